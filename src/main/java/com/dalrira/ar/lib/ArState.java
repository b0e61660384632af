/*
 * Keeps the AR view's shared per-frame state: a status that moves between the three constants
 * below, the compass bearing that calcPitchBearing derives from the camera transform, and whether
 * the details view is shown.
 */
package com.dalrira.ar.lib;

import com.dalrira.ar.lib.render.Matrix;

/**
 * Frame status of the AR view, the heading of the camera, and the details-view flag.
 */
public class ArState {

    public static final int NOT_STARTED = 0;
    public static final int PROCESSING = 1;
    public static final int DONE = 2;

    public int status = NOT_STARTED;

    private float curBearing;
    private boolean detailsView;

    /**
     * The transform turns world vectors (x east, y up, z south) into camera space, so its third
     * row negated is the camera's viewing direction in the world. The bearing is in degrees
     * clockwise from north (0 to 360); the pitch is shown from the sensors directly.
     */
    public void calcPitchBearing(Matrix transform) {
        float east = -transform.c1;
        float north = transform.c3;
        // atan2 gives -180 to 180 degrees; adding 360 and taking the remainder moves the result
        // into 0 to 360. A camera facing west (east -1, north 0) gives -90 + 360 = 270.
        curBearing = (float) ((Math.toDegrees(Math.atan2(east, north)) + 360) % 360);
    }

    public float getCurBearing() {
        return curBearing;
    }

    public boolean isDetailsView() {
        return detailsView;
    }

    public void setDetailsView(boolean detailsView) {
        this.detailsView = detailsView;
    }
}
