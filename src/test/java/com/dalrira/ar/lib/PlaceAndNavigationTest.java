/*
 * Drives the AR layer end to end on a simulated phone: each test seeds the place search with
 * pipe-separated records, starts the app at a latitude fix, taps a marker's label and then checks
 * the place panel, dialling, walking navigation, address lookup and the place detail dialog. The
 * helpers share the phone and layer fields that open sets, so open, or the start sequence in
 * getAddressShowsToast, must run before marker, tap or tapLabel. Place records carry an id, name,
 * category, latitude, longitude, address, semicolon-separated phone numbers and city. All
 * distances in the assertions follow from the latitude gaps between the fix and these records, at
 * roughly 111 m per thousandth of a degree.
 */
package com.dalrira.ar.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.model.NaviInfo;
import com.amap.api.services.core.LatLonPoint;
import com.android.ar.followme.R;
import com.dalrira.ar.Phone;
import com.dalrira.ar.lib.gui.PaintScreen;
import com.dalrira.ar.lib.marker.Marker;
import com.dalrira.ar.lib.marker.POIMarker;
import com.dalrira.ar.lib.mgr.downloader.AMapDownloadMgrImpl;
import com.dalrira.ar.lib.utils.ArUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** Jobs 6, 7, 8, 14 and 15 of the guide: the place panel, dialling, walking there, addresses, details. */
@RunWith(RobolectricTestRunner.class)
public class PlaceAndNavigationTest {
    /**
     * Two phone numbers, so the dial test can show that only the first one, 010-1, is dialled.
     */
    private static final String NORTH = "P1|北边酒店|住宿服务;酒店|39.9117|116.3975|北路1号|010-1;010-2|北京市||";
    /**
     * Empty phone field, which dims and disables the dial button for this place.
     */
    private static final String NO_TEL = "P2|东北酒店|住宿服务;酒店|39.91224|116.39831|东路2号||北京市||";
    private Phone phone;
    private ArLayerView layer;

    /** Starts the app at a fix, facing north, with the search's markers drawn. */
    private void open(double lat, String... places) throws Exception {
        // Places are seeded before start, so the first search after the fix already returns them.
        Phone.places(places);
        phone = new Phone().start();
        layer = phone.layer();
        phone.fix(lat, Phone.LON).idle(3000);
        for (int i = 0; i < 3; i++) {
            phone.heading(0);
        }
        // Two frames follow the idle, so every marker has a screen position and visibility before
        // a test taps it.
        phone.idle(1500);
        phone.draw();
        phone.draw();
    }

    private POIMarker marker(String id) {
        // Searches the data handler's current markers by id, failing the test with that id when
        // the place was not loaded.
        for (Object m : layer.getArViewHelper().getDataHandler().getMarkerList()) {
            if (((POIMarker) m).getID().equals(id)) {
                return (POIMarker) m;
            }
        }
        throw new AssertionError(id);
    }

    /** A touch on the layer, then the frame that tests it. */
    private void tap(float x, float y) {
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        phone.draw();
    }

    private void tapLabel(String id) {
        phone.draw();
        POIMarker m = marker(id);
        // A label that is not visible cannot be hit, so the tap would only hide the panel.
        assertTrue(m.isVisible());
        tap(m.cMarker.x, m.cMarker.y - 1);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sends only ACTION_DOWN; the map's touch layer and pickup view react to the press alone, as
     * the navigation test shows.
     */
    private static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    /**
     * Reads what the most recently created TextToSpeech instance has spoken, in order.
     */
    private List<String> spokenList() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** Job 6: a tap on a label shows its panel, a tap on nothing hides it. */
    @Test
    public void tapMarkerShowsPlacePanel() throws Exception {
        open(Phone.LAT, NORTH);
        tapLabel("P1");
        assertEquals(View.VISIBLE, layer.poiInfoRoot.getVisibility());
        assertEquals("北边酒店", text(layer.topLayout, R.id.ar_layout_poi_summary_poi_name));
        // The panel writes distances with two decimals and "m", while the detail dialog writes "米"
        // or "公里".
        assertEquals("333.10m", text(layer.topLayout, R.id.ar_layout_poi_summary_distance));
        assertEquals("北路1号", text(layer.topLayout, R.id.ar_layout_poi_summary_address));
        assertTrue(layer.telephoneButton.isEnabled());
        // a path frame without a navigation marker still places the selected label
        layer.getArViewHelper().drawPath(null, null, (PaintScreen) Phone.field(layer.augmentedView, "paintScreen"));
        assertTrue(marker("P1").isVisible());
        // A point with no label under it hides the panel again.
        tap(100, 1500);
        assertEquals(View.INVISIBLE, layer.poiInfoRoot.getVisibility());
    }

    /** Job 7: the dial button dials the first number; without one it is dimmed and disabled. */
    @Test
    public void dialButtonOpensDialer() throws Exception {
        open(Phone.LAT, NORTH, NO_TEL);
        tapLabel("P1");
        // Full opacity for a place that has a number; a place without one drops to 0.3 below.
        assertEquals(1f, layer.telephoneButton.getAlpha(), 0);
        layer.telephoneButton.performClick();
        Intent dial = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-1", dial.getDataString());
        tapLabel("P2");
        assertEquals("东北酒店", text(layer.topLayout, R.id.ar_layout_poi_summary_poi_name));
        assertEquals(0.3f, layer.telephoneButton.getAlpha(), 0);
        assertFalse(layer.telephoneButton.isEnabled());
        layer.telephoneButton.performClick();
        // A disabled button starts no activity, so nothing is queued after the click.
        assertNull(shadowOf(phone.activity).getNextStartedActivity());
    }

    /** Job 8: tips once, route, prompts, guide bar, path, small map, pause and resume, arrival, exit. */
    @Test
    public void navigateButtonWalksThere() throws Exception {
        open(Phone.LAT, NORTH);
        // With no route planned the guide list is empty, so an update for index 0 only produces
        // the error toast.
        layer.navigationView.onNaviInfoUpdate(new NaviInfo(0));
        assertEquals("Current Path Index 0 >= guides size 0", ShadowToast.getTextOfLatestToast());
        tapLabel("P1");
        layer.poiNavigationButton.performClick();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("步行导航时请注意周围交通安全", shadowOf(tips).getTitle());
        ((CheckBox) tips.findViewById(R.id.checkbox)).setChecked(true);
        // The negative button of the tips dialog goes on to plan the route rather than cancelling.
        tips.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.idle(100);
        assertFalse(phone.activity.getSharedPreferences("ARLIB_PREFS", Context.MODE_PRIVATE)
                .getBoolean("SHOW_NAVIGATION_TIPS", true));
        View nav = layer.navigationView;
        assertEquals(View.VISIBLE, nav.getVisibility());
        // the start prompt came while 路线规划成功 was being spoken, so it is only shown
        assertEquals(Arrays.asList("路线规划成功"), spokenList());
        assertTrue(text(nav, R.id.ar_layout_navigation_tips).startsWith("开始导航"));
        View map = (View) Phone.field(nav, "mapContainer");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) map.getLayoutParams();
        // The small map is a 64 dp window in the bottom-left corner; a press on its touch layer
        // widens it to full width and the pickup view shrinks it back.
        int small = ArUtils.dip2px(phone.activity, 64);
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, params.gravity);
        assertEquals(small, params.width);
        assertTrue(map.isAttachedToWindow());
        touch(map.findViewById(R.id.touchlayer));
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        touch(map.findViewById(R.id.pickup));
        assertEquals(small, params.width);
        // 0.002° south of P1 at 39.9117 is about 222 m, which the guide bar writes as a number
        // containing 22 followed by 米.
        phone.fix(39.9097, Phone.LON).idle(100);
        phone.draw();
        assertTrue(text(nav, R.id.ar_layout_navigation_distance).matches(".*22.*米"));
        // The navigation marker is read by reflection from the augmented view; it stays drawn
        // while the route is active.
        Marker target = (Marker) Phone.field(layer.augmentedView, "navigationMarker");
        assertTrue(target.isVisible());
        layer.showPoiInfo(target);
        assertEquals(View.VISIBLE, layer.poiInfoRoot.getVisibility());
        // The navigation marker has no phone number, so the panel opened for it keeps the dial
        // button disabled.
        assertFalse(layer.telephoneButton.isEnabled());
        // While paused, a fix at P1 itself must not end the walk.
        phone.controller.pause();
        phone.fix(39.9117, Phone.LON).idle(100);
        assertNotEquals("已到达目的地", text(nav, R.id.ar_layout_navigation_tips));
        phone.controller.resume();
        // After resuming, the walk restarts 222 m away; the longer idle lets the layer stack the
        // guide view above the top layout.
        phone.fix(39.9097, Phone.LON).idle(1500);
        assertTrue(layer.indexOfChild(nav) > layer.indexOfChild(layer.topLayout));
        // Reaching P1's own latitude ends the walk: the tips read 已到达目的地 and the arrival sentence
        // is spoken after the route announcement.
        phone.fix(39.9117, Phone.LON).idle(100);
        assertEquals("已到达目的地", text(nav, R.id.ar_layout_navigation_tips));
        assertEquals(Arrays.asList("路线规划成功", "已到达目的地附近，本次导航结束"), spokenList());
        // Exiting hides the guide view and removes the small map's window.
        nav.findViewById(R.id.ar_layout_navigation_exit).performClick();
        phone.idle(100);
        assertEquals(View.INVISIBLE, nav.getVisibility());
        assertFalse(map.isAttachedToWindow());
    }

    /** Job 8: 50 m or closer gives the too-near dialog; with the tips turned off the route starts at once. */
    @Test
    public void navigateTooNearAndTipsTurnedOff() throws Exception {
        // 39.9115 is 0.0002° south of P1, about 22 m north-south, which is within the 50 m limit.
        open(39.9115, NORTH);
        tapLabel("P1");
        layer.poiNavigationButton.performClick();
        AlertDialog near = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("距离太近，无需导航", shadowOf(near).getMessage());
        assertEquals(View.INVISIBLE, layer.navigationView.getVisibility());
        // Turning the tips off through the stored preference makes the next navigation skip the
        // tips dialog.
        phone.activity.getSharedPreferences("ARLIB_PREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("SHOW_NAVIGATION_TIPS", false).commit();
        // Moving back to the usual fix puts P1 far enough away to navigate.
        phone.fix(Phone.LAT, Phone.LON).idle(100);
        tapLabel("P1");
        layer.poiNavigationButton.performClick();
        phone.idle(100);
        // No new dialog appears, so the latest one is still the too-near dialog from before.
        assertSame(near, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, layer.navigationView.getVisibility());
        assertTrue(text(layer.navigationView, R.id.ar_layout_navigation_tips).startsWith("开始导航"));
    }

    /** Job 14: the address of a point within 200 m is shown as a toast; farther points give none; errors. */
    @Test
    public void getAddressShowsToast() throws Exception {
        Phone.places(NORTH);
        phone = new Phone().start();
        // 0.0007° south of P1 is about 78 m, inside 200 m, so the toast joins the city and the
        // address.
        phone.layer().getAddress(new LatLonPoint(39.9110, 116.3975));
        phone.idle(100);
        assertEquals("北京市北路1号", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        // 0.003° south is about 333 m, beyond 200 m, so the toast count must not change.
        phone.layer().getAddress(new LatLonPoint(39.9087, 116.3975));
        phone.idle(100);
        assertEquals(shown, ShadowToast.shownToastCount());
        // Pointing the place source at a missing file makes the lookup fail, reported as a network
        // error; this comes last because the property stays set for the rest of the test.
        System.setProperty("amap.places", "/nonexistent/places.txt");
        phone.layer().getAddress(new LatLonPoint(39.9110, 116.3975));
        phone.idle(100);
        assertEquals("网络错误，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    /** Job 15: a loading dialog, then the summary with the HTTP photo, address, distance; 导航 walks there. */
    @Test
    public void poiDetailShowsSummaryWithPhoto() throws Exception {
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk"
                + "+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        // Port 0 lets the system choose a free local port, read back below to build the photo
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves the fixed image bytes with their exact length, so the client can read the whole
        // body before the exchange closes.
        server.createContext("/p.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            // The replacement fills P1's two trailing fields with a category and the photo URL; P3
            // keeps them empty and so has no photo.
            open(Phone.LAT, NORTH.replace("北京市||", "北京市|HOTEL|http://127.0.0.1:"
                    + server.getAddress().getPort() + "/p.png"), "P3|远方酒店|住宿服务;酒店|39.9231|116.3975|远路3号||北京市||");
            AMapDownloadMgrImpl mgr = (AMapDownloadMgrImpl) layer.getArViewDataHolder().getArContext()
                    .getDownloadManager();
            // Starts the detail lookup; a loading dialog is shown at once while the photo is
            // fetched.
            mgr.doSearchPoiDetail("P1");
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // The photo comes over a real socket off the main thread, so the loop sleeps and
            // drains the main looper until a newer dialog replaces the loading one, giving up
            // after 10 s.
            long end = System.currentTimeMillis() + 10000;
            while (ShadowDialog.getLatestDialog() == loading && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(loading.isShowing());
            Dialog summary = ShadowDialog.getLatestDialog();
            View shown = summary.getWindow().getDecorView();
            ImageView photo = shown.findViewById(R.id.ar_layout_poi_summary_poi_photo);
            assertEquals(View.VISIBLE, photo.getVisibility());
            // A width of 1 shows the served bytes were decoded into the bitmap the photo view now
            // holds.
            assertEquals(1, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
            assertEquals("北路1号", text(shown, R.id.ar_layout_poi_summary_poi_address));
            assertEquals("333.10米", text(shown, R.id.ar_layout_poi_summary_distance));
            shown.findViewById(R.id.ar_layout_poi_summary_btn_navigation).performClick();
            // Choosing 导航 closes the summary and asks again with the address in a confirm dialog
            // before planning.
            assertFalse(summary.isShowing());
            AlertDialog navigation = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("北路1号", shadowOf(navigation).getMessage());
            assertEquals("导航", navigation.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            navigation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            phone.idle(100);
            // The tips dialog shows again here, because only the earlier test turned the
            // preference off.
            AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("步行导航时请注意周围交通安全", shadowOf(tips).getTitle());
            tips.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            phone.idle(100);
            assertEquals(View.VISIBLE, layer.navigationView.getVisibility());
            assertTrue(text(layer.navigationView, R.id.ar_layout_navigation_tips).startsWith("开始导航"));
            // P3 has no photo URL, so its summary is built without a download and the photo view
            // is gone.
            mgr.doSearchPoiDetail("P3");
            phone.idle(100);
            shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            photo = shown.findViewById(R.id.ar_layout_poi_summary_poi_photo);
            assertEquals(View.GONE, photo.getVisibility());
            // P3 lies 0.0114° beyond P1, about 1.27 km, which added to 333 m gives the 1.60 km
            // shown.
            assertEquals("1.60公里", text(shown, R.id.ar_layout_poi_summary_distance));
            phone.fix(39.9097, Phone.LON).idle(100);
            phone.draw();
            assertTrue(((Marker) Phone.field(layer.augmentedView, "navigationMarker")).isVisible());
        } finally {
            // Stopping with no delay frees the port even when an assertion above fails.
            server.stop(0);
        }
    }
}
