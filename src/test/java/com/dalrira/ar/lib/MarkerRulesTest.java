/*
 * Tests the rules behind placing POI markers: how distances are written, how overlapping labels
 * are stacked and hit, and how markers are ordered and selected. open() puts three hotels north of
 * the fix point, holds the phone facing north and draws twice. After that, cMarker positions,
 * label layers and label rectangles can be read. The private fields label and selected are read by
 * reflection.
 */
package com.dalrira.ar.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.ar.followme.R;
import com.dalrira.ar.Phone;
import com.dalrira.ar.lib.data.DataHandler;
import com.dalrira.ar.lib.marker.POIMarker;
import com.dalrira.ar.lib.utils.ArUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the place jobs: distance texts, label layers and hit test, marker order and selection. */
@RunWith(RobolectricTestRunner.class)
public class MarkerRulesTest {
    private Phone phone;
    private ArLayerView layer;
    private DataHandler places;
    private POIMarker a, b, d;

    /** A 300 m north; D 600 m north behind it; B 600 m a little east, its ring through A's label. */
    private void open() throws Exception {
        // From the fix point A is about 300 m away, D about 600 m, and B about 602 m with some 70
        // m of it eastward. That gives the DataHandler order A, D, B.
        Phone.places("A|甲酒店|酒店|39.9114|116.3975|a||北京市||",
                "B|乙酒店|酒店|39.91408|116.39830|b||北京市||",
                "D|丁酒店|酒店|39.91410|116.3975|d||北京市||");
        phone = new Phone().start();
        layer = phone.layer();
        phone.fix(Phone.LAT, Phone.LON).idle(3000);
        for (int i = 0; i < 3; i++) {
            phone.heading(0);
        }
        phone.idle(1500);
        phone.draw();
        phone.draw();
        places = layer.getArViewHelper().getDataHandler();
        a = (POIMarker) places.getMarker(0);
        d = (POIMarker) places.getMarker(1);
        b = (POIMarker) places.getMarker(2);
    }

    private void tap(float x, float y) {
        // A down and an up at one point make a tap; the draw after it runs a frame with the new
        // selection.
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        phone.draw();
    }

    private static RectF label(POIMarker m) {
        return (RectF) Phone.field(m, "label");
    }

    private static boolean selected(POIMarker m) {
        return (Boolean) Phone.field(m, "selected");
    }

    private String text(int id) {
        return ((TextView) layer.topLayout.findViewById(id)).getText().toString();
    }

    /** Distance texts: the panel's m/km with two decimals, ArUtils.formatDist, the guide bar's "@#". */
    @Test
    public void distanceTexts() throws Exception {
        phone = new Phone().start();
        layer = phone.layer();
        POIMarker m = new POIMarker(layer.getArViewDataHolder().getArContext(), null, "X", "名", 39.9, 116.4,
                0, null, 123, -1, "址", "1", 850);
        // Under 1000 m the panel shows metres with two decimals; from 1000 m on it shows
        // kilometres, so 1234.5 gives 1.23km.
        String[][] panel = {{"999.99", "999.99m"}, {"1000", "1.00km"}, {"1234.5", "1.23km"}};
        for (String[] c : panel) {
            m.setDistance(Double.parseDouble(c[0]));
            layer.showPoiInfo(m);
            assertEquals(c[1], text(R.id.ar_layout_poi_summary_distance));
        }
        // formatDist drops the decimals for metres: 850.4 gives 850m.
        assertEquals("850m", ArUtils.formatDist(850.4f));
        assertEquals("1.00km", ArUtils.formatDist(1000f));
        assertEquals("1.23km", ArUtils.formatDist(1234.5f));
        TextView guide = layer.navigationView.findViewById(R.id.ar_layout_navigation_distance);
        layer.navigationView.onUpdate(456);
        // The guide bar shows 456 m as 460, and 1234 m as 1.2 in kilometres.
        assertEquals("460米", guide.getText().toString());
        layer.navigationView.onUpdate(1234);
        assertEquals("1.2公里", guide.getText().toString());
    }

    /** Label layers and hit test: an overlapping label stands one layer up; hits on the label, not off it. */
    @Test
    public void labelLayersAndHitTest() throws Exception {
        open();
        assertEquals("D", d.getID());
        assertTrue(a.interlaceWith(d));
        assertFalse(a.interlaceWith(b));
        assertEquals(0, a.getLayer());
        // D stands straight behind A, so their labels overlap and D's is lifted to layer 1; B, off
        // to the side, stays on layer 0.
        assertEquals(1, d.getLayer());
        assertEquals(0, b.getLayer());
        float x = a.cMarker.x, y = a.cMarker.y;
        assertEquals(x, d.cMarker.x, 1);
        // One pixel above the marker point lies inside A's label; 40 px below it does not.
        assertTrue(a.hitTest(x, y - 1));
        assertFalse(a.hitTest(x, y + 40));
        assertFalse(d.hitTest(x, y - 1));
        RectF up = label(d);
        // D is hit on its lifted label, and that spot is not in A's label.
        assertTrue(d.hitTest(up.centerX(), up.centerY()));
        assertFalse(a.hitTest(up.centerX(), up.centerY()));
    }

    /** Marker order and selection: sorted by distance, the first hit in order wins, a new pick clears the old. */
    @Test
    public void markerOrderAndSelection() throws Exception {
        open();
        assertTrue(a.getDistance() < d.getDistance() && d.getDistance() < b.getDistance());
        float x = a.cMarker.x, y = a.cMarker.y - 1;
        // B also contains the point, yet the tap selects A, the first in distance order.
        assertTrue(b.hitTest(x, y));
        tap(x, y);
        assertSame(a, places.getSelectedMarker());
        assertTrue(selected(a));
        tap(label(d).centerX(), label(d).centerY());
        assertSame(d, places.getSelectedMarker());
        assertFalse(selected(a));
        assertTrue(selected(d));
        // A tap on empty screen clears the selection.
        tap(100, 1500);
        assertNull(places.getSelectedMarker());
        assertFalse(selected(d));
        // Moving the fix to D's latitude puts D about 0 m away, B about 70 m and A about 300 m,
        // and the marker order follows.
        phone.fix(39.9141, Phone.LON).idle(100);
        assertSame(d, places.getMarker(0));
        assertSame(b, places.getMarker(1));
        assertSame(a, places.getMarker(2));
    }
}
