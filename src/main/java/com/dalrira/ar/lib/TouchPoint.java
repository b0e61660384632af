/*
 * Wraps the x and y of a touch in the TypedValue shape, marked by type 0.
 */
package com.dalrira.ar.lib;

/**
 * A TypedValue whose type tag is 0 and which carries a touch position.
 */
final class TouchPoint extends TypedValue {

    public float x;
    public float y;

    public TouchPoint(float x, float y) {
        this.type = 0;
        this.x = x;
        this.y = y;
    }
}
