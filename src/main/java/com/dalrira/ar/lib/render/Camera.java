/*
 * Holds the world-to-camera transform and the camera position lco, and turns camera-space points
 * into pixels using a focal length set from the view width and angle.
 */
package com.dalrira.ar.lib.render;

/**
 * A pinhole camera at lco that looks along -z, with +x to the right and +y up. transform turns
 * world vectors (x east, y up, z south) into camera space.
 */
public class Camera {

    /**
     * Horizontal field of view, in radians.
     */
    public static final float DEFAULT_VIEW_ANGLE = (float) Math.toRadians(45);

    public Matrix transform = new Matrix();
    public MixVector lco = new MixVector();

    private int width, height;
    /**
     * Focal length in pixels: a 1080 px width at 45° gives 540 / tan(22.5°) ≈ 1304.
     */
    private float dist;

    /**
     * With init the transform starts as the identity (facing north), otherwise as zeros.
     */
    public Camera(int width, int height, boolean init) {
        this.width = width;
        this.height = height;
        if (init) {
            transform.toIdentity();
        }
        // Must come after the width is assigned, because setViewAngle reads it.
        setViewAngle(DEFAULT_VIEW_ANGLE);
    }

    public void setViewAngle(float viewAngle) {
        dist = (width / 2f) / (float) Math.tan(viewAngle / 2);
    }

    /**
     * Projects a camera-space point to the screen; the view's centre plus addX, addY lies straight
     * ahead. prjPoint.z keeps the camera-space z, so points in front have z below 0.
     */
    public void projectPoint(MixVector orgPoint, MixVector prjPoint, float addX, float addY) {
        // For example, the point 1, 0, -10 with dist 1304 and width 1080 lands at x = 130.4 + 540
        // = 670.4. A z of 0 divides by zero.
        prjPoint.x = dist * orgPoint.x / -orgPoint.z + addX + width / 2f;
        // Negated because screen y grows downwards.
        prjPoint.y = -dist * orgPoint.y / -orgPoint.z + addY + height / 2f;
        prjPoint.z = orgPoint.z;
    }
}
