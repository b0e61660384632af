/*
 * Checks the small pieces the AR projection rests on, each with numbers worked by hand: the order
 * in which Matrix multiplies and how it inverts, where Camera puts a point ahead of it on screen,
 * how PhysicalPlace turns a place into a vector from the fix, and how ArState reads a bearing from
 * a rotation matrix. The two helpers build and compare 3×3 matrices row by row, a1 to c3, so the
 * literal lists in each test read as rows.
 */
package com.dalrira.ar.lib.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.dalrira.ar.lib.ArState;
import com.dalrira.ar.lib.reality.PhysicalPlace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the AR view's projection rests on: matrix order, camera axes, world axes and the heading. */
@RunWith(RobolectricTestRunner.class)
public class ProjectionTest {

    /** Rule: prod multiplies on the right (this = this * n), invert gives the inverse, a singular matrix stays. */
    @Test
    public void matrixProductOrderAndInverse() {
        // a*b gives first row 1·1+2·3 = 7 and 2·1 = 2, and second row 3, 1; b*a would instead give
        // first row 1, 2, so the expected 7, 2 proves the right-hand product.
        Matrix a = matrix(1, 2, 0, 0, 1, 0, 0, 0, 1);
        Matrix b = matrix(1, 0, 0, 3, 1, 0, 0, 0, 2);
        a.prod(b);
        assertMatrix(a, 7, 2, 0, 3, 1, 0, 0, 0, 2);

        // The product's upper 2×2 block has determinant 7·1 − 2·3 = 1, so its inverse exists and
        // multiplying by it must give the identity.
        Matrix inverse = matrix(7, 2, 0, 3, 1, 0, 0, 0, 2);
        inverse.invert();
        a.prod(inverse);
        assertMatrix(a, 1, 0, 0, 0, 1, 0, 0, 0, 1);

        // The second row is twice the first, so the determinant is 0 and invert leaves every
        // element as it was.
        Matrix singular = matrix(1, 2, 3, 2, 4, 6, 0, 0, 1);
        singular.invert();
        assertMatrix(singular, 1, 2, 3, 2, 4, 6, 0, 0, 1);
    }

    /** Rule: the camera looks along -z, +x right, +y up; straight ahead is the view's centre plus the offsets. */
    @Test
    public void cameraProjectsWithMinusZAhead() {
        // A 1080×1920 view has its centre at 540, 960, where a point straight ahead must land.
        Camera camera = new Camera(1080, 1920, true);
        MixVector out = new MixVector();
        camera.projectPoint(new MixVector(0, 0, -10), out, 0, 0);
        assertEquals(540, out.x, 0.01);
        assertEquals(960, out.y, 0.01);
        assertTrue(out.z < 0);

        // A point at half the view angle off-axis, 10 units ahead, reaches the right edge at x =
        // 1080; the same offset upward moves y up by the same 540 pixels, so both axes share one
        // scale.
        float edge = (float) Math.tan(Camera.DEFAULT_VIEW_ANGLE / 2) * 10;
        camera.projectPoint(new MixVector(edge, edge, -10), out, 0, 0);
        assertEquals(1080, out.x, 0.5);
        assertEquals(960 - 540, out.y, 0.5);

        // Offsets are added straight to the screen position: 540+10 and 960−20.
        camera.projectPoint(new MixVector(0, 0, -10), out, 10, -20);
        assertEquals(550, out.x, 0.01);
        assertEquals(940, out.y, 0.01);
    }

    /** Rule: places lie east in x and north in -z from the fix; the heading is clockwise from north. */
    @Test
    public void worldAxesAndHeading() {
        Location here = new Location("gps");
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        MixVector v = new MixVector();
        // 0.009° of latitude is about 1000 m, which appears as z = −1000 since north is −z.
        PhysicalPlace.convLocToVec(here, new PhysicalPlace(39.909, 116.4, 0), v);
        assertEquals(0, v.x, 0.01);
        assertEquals(-1000, v.z, 5);
        // 0.01° of longitude at 39.9° is about 1113 m × cos 39.9° ≈ 853 m, west, so x is negative;
        // the place's 30 m height goes into y.
        PhysicalPlace.convLocToVec(here, new PhysicalPlace(39.9, 116.39, 30), v);
        assertEquals(-853, v.x, 5);
        assertEquals(30, v.y, 0.01);
        assertEquals(0, v.z, 0.01);

        ArState state = new ArState();
        state.calcPitchBearing(matrix(1, 0, 0, 0, 1, 0, 0, 0, 1));
        assertEquals(0, state.getCurBearing(), 0.01);
        // A 90° turn about the y axis reads as bearing 90, and the opposite turn as 270, so the
        // bearing stays within 0 to 360.
        state.calcPitchBearing(matrix(0, 0, 1, 0, 1, 0, -1, 0, 0));
        assertEquals(90, state.getCurBearing(), 0.01);
        state.calcPitchBearing(matrix(0, 0, -1, 0, 1, 0, 1, 0, 0));
        assertEquals(270, state.getCurBearing(), 0.01);
    }

    private static Matrix matrix(float... v) {
        Matrix m = new Matrix();
        m.set(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]);
        return m;
    }

    /**
     * Compares element by element within 1e-5, naming the index that differs.
     */
    private static void assertMatrix(Matrix m, float... v) {
        float[] actual = {m.a1, m.a2, m.a3, m.b1, m.b2, m.b3, m.c1, m.c2, m.c3};
        for (int i = 0; i < 9; i++) {
            assertEquals("element " + i + " of " + m, v[i], actual[i], 1e-5);
        }
    }
}
