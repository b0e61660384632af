/*
 * Mutable 3D vector. Every operation overwrites this vector and leaves its operand unchanged, and
 * prod applies a Matrix with its rows as written.
 */
package com.dalrira.ar.lib.render;

/**
 * A 3D float vector.
 */
public class MixVector {

    public float x, y, z;

    public MixVector() {
        this(0, 0, 0);
    }

    public MixVector(float x, float y, float z) {
        set(x, y, z);
    }

    /**
     * Copies v's components, so the two vectors stay independent.
     */
    public MixVector(MixVector v) {
        set(v);
    }

    public void set(MixVector v) {
        set(v.x, v.y, v.z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void add(MixVector v) {
        set(x + v.x, y + v.y, z + v.z);
    }

    /**
     * Subtracts v from this vector, not the other way round.
     */
    public void sub(MixVector v) {
        set(x - v.x, y - v.y, z - v.z);
    }

    /**
     * Replaces this vector with m * this.
     */
    public void prod(Matrix m) {
        set(m.a1 * x + m.a2 * y + m.a3 * z, m.b1 * x + m.b2 * y + m.b3 * z, m.c1 * x + m.c2 * y + m.c3 * z);
    }

    @Override
    public String toString() {
        // For example, "<1.0, 0.0, -10.0>".
        return "<" + x + ", " + y + ", " + z + ">";
    }
}
