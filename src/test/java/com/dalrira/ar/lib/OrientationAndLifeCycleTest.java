/*
 * Robolectric tests of how sensor readings turn the AR view, compass and radar. They also cover
 * compass calibration, leaving the app, pause and resume, and pull-up gestures. located() starts a
 * Phone with one hotel 700 m north and a first fix. hold() feeds readings for a true heading and
 * tilt, and frame() draws onto a canvas that records texts and radar circles. check() bypasses the
 * sensors and calls checkCalibration directly.
 */
package com.dalrira.ar.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.ar.followme.R;
import com.dalrira.ar.MainActivity;
import com.dalrira.ar.Phone;
import com.dalrira.ar.lib.marker.LocalMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** Jobs 9 to 13 (orientation, calibration, leave, life cycle, pull-up) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrientationAndLifeCycleTest {

    /** A hotel 700 m due north of Phone.LAT, Phone.LON. */
    private static final String NORTH = "N1|北面酒店|住宿服务;宾馆酒店|" + (Phone.LAT + 0.0063) + "|" + Phone.LON
            + "|东城区北街1号|010-1|北京市||";
    private static final String TITLE = "北面酒店";

    /** Job 9: places stand where they are, the radar and compass turn, a flat phone hides markers, D-pad keys. */
    @Test
    public void readingsTurnTheViewCompassAndRadar() {
        Phone phone = located();
        hold(phone, 0, 0, 3);
        phone.idle(1500);
        Frame frame = frame(phone);
        LocalMarker place = (LocalMarker) phone.layer().getArViewHelper().getDataHandler().getMarker(0);
        // Upright and facing north, the title is drawn and the marker sits within 20 px of the
        // screen's centre line. The radar dot lies straight above the radar centre.
        assertTrue(frame.texts.contains(TITLE));
        assertEquals(Phone.WIDTH / 2f, place.cMarker.x, 20);
        assertTrue(frame.dot[1] < -3 && Math.abs(frame.dot[0]) < 2);

        // Tilt 90 lays the phone flat with the screen up, and the title is no longer drawn;
        // standing it up again brings it back.
        hold(phone, 0, 90, 1);
        assertFalse(frame(phone).texts.contains(TITLE));
        hold(phone, 0, 0, 1);
        assertTrue(frame(phone).texts.contains(TITLE));

        float x = place.cMarker.x, y = place.cMarker.y;
        // Each D-pad key shifts the marker 10 px on the next frame: right adds 10 to x, up takes
        // 10 from y.
        key(phone, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(phone, KeyEvent.KEYCODE_DPAD_UP);
        frame(phone);
        assertEquals(x + 10, place.cMarker.x, 0.01);
        assertEquals(y - 10, place.cMarker.y, 0.01);

        // After the camera key, a turn to 135 degrees leaves the marker where it was. The centre
        // key lets the view follow again: the title leaves the screen and the radar dot moves left
        // of centre.
        key(phone, KeyEvent.KEYCODE_CAMERA);
        hold(phone, 135, 0, 8);
        assertTrue(frame(phone).texts.contains(TITLE));
        assertEquals(x + 10, place.cMarker.x, 0.01);
        key(phone, KeyEvent.KEYCODE_DPAD_CENTER);
        frame = frame(phone);
        assertFalse(frame.texts.contains(TITLE));
        assertTrue(frame.dot[0] < -3);

        // At heading 90 and tilt 40 the needle reads normalizeAngle(declination - 90), and the
        // compass leans back 90 - 40 = 50 degrees about x.
        hold(phone, 90, 40, 1);
        phone.idle(3000);
        float needle = (Float) Phone.field(phone.layer().compassView, "angle");
        assertEquals(ArLayerView.normalizeAngle(declination() - 90), needle, 0.5);
        assertEquals(50, phone.layer().compassView.getRotationX(), 0.5);
    }

    /** Job 10: 50 bad readings show the calibration dialog animating; 50 good ones hide it, toast and vibrate. */
    @Test
    public void calibrationShowsUntilGoodReadings() {
        Phone phone = located();
        // A field of 5 µT is under 20; after 1.7 s on the looper the dialog is up with its guide
        // animation running.
        phone.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 0, 5).idle(1700);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView guide = dialog.findViewById(R.id.anim_guide);
        assertTrue(((AnimationDrawable) guide.getDrawable()).isRunning());

        // (0, -40, -22) has a strength of about 45.7 µT, inside 20..70, so the dialog closes with
        // a toast and a 200 ms vibration.
        phone.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, -40, -22).idle(1700);
        assertFalse(dialog.isShowing());
        assertEquals("指南针校准成功", ShadowToast.getTextOfLatestToast());
        Vibrator vibrator = (Vibrator) phone.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    /** Job 10: an unanswered calibration dialog closes after 10 s with a tip and is not asked again. */
    @Test
    public void calibrationTimesOutOnce() {
        Phone phone = located();
        phone.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 0, 5).idle(1700);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // 10 s without an answer closes the dialog with the not-calibrated toast.
        phone.idle(10000);
        assertFalse(dialog.isShowing());
        assertEquals("指南针未校准，方向可能不准确", ShadowToast.getTextOfLatestToast());
        // After the timeout, good readings bring no success toast and bad ones do not open the
        // dialog again; the latest dialog is the same closed one.
        phone.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, -40, -22).idle(1700);
        assertEquals("指南针未校准，方向可能不准确", ShadowToast.getTextOfLatestToast());
        phone.sensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 0, 5).idle(1700);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
    }

    /** Rule: checkCalibration counts consecutive readings; accuracy 0 or a field outside 20..70 µT is bad. */
    @Test
    public void calibrationCountsConsecutiveReadings() {
        ArLayerView layer = new Phone().start().layer();
        // Each run of 49 bad checks is broken by one good one, so 20 and 70 count as good while
        // 19.9 and 70.1 count as bad.
        check(layer, 49, 3, 19.9f);
        check(layer, 1, 3, 20f);
        check(layer, 49, 3, 70.1f);
        check(layer, 1, 3, 70f);
        check(layer, 49, 0, 45f);
        assertFalse(layer.calibrating);
        // Accuracy 0 is bad whatever the field, and the fiftieth bad check in a row starts
        // calibrating.
        check(layer, 1, 0, 45f);
        assertTrue(layer.calibrating);

        // While calibrating, one bad check restarts the run of good ones. After three runs of 49
        // good plus 1 bad, 24 + 25 = 49 good still leave it calibrating, and the fiftieth ends it
        // with the success toast.
        for (float bad : new float[] {19.9f, 70.1f}) {
            check(layer, 49, 3, 45f);
            check(layer, 1, 3, bad);
        }
        check(layer, 49, 3, 45f);
        check(layer, 1, 0, 45f);
        check(layer, 24, 3, 20f);
        check(layer, 25, 3, 70f);
        assertTrue(layer.calibrating);
        check(layer, 1, 3, 20f);
        assertFalse(layer.calibrating);
        assertEquals("指南针校准成功", ShadowToast.getTextOfLatestToast());
    }

    /** Job 11: the quit button leaves search mode there; otherwise it asks 确定退出实景导航吗？ and finishes. */
    @Test
    public void quitButtonAsksThenFinishes() {
        Phone phone = new Phone().start();
        ArLayerView layer = phone.layer();
        View quit = layer.findViewById(R.id.ar_layout_top_btn_quit);
        // The search button enters search mode; there, quit only hides the search list and shows
        // no new alert.
        layer.findViewById(R.id.ar_layout_top_btn_search).performClick();
        AlertDialog scanning = ShadowAlertDialog.getLatestAlertDialog();
        quit.performClick();
        assertEquals(View.INVISIBLE, layer.searchListView.getVisibility());
        assertSame(scanning, ShadowAlertDialog.getLatestAlertDialog());

        // In normal mode quit asks first, and the positive button finishes the activity once the
        // looper runs.
        quit.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出实景导航吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle(10);
        assertTrue(phone.activity.isFinishing());
    }

    /** Job 11: with nothing open, a second Back within 2 s finishes; one after more than 2 s does not. */
    @Test
    public void twoBackPressesWithinTwoSecondsFinish() throws Exception {
        Phone phone = new Phone().start();
        // The first Back returns false and does not finish.
        assertFalse(back(phone));
        Field last = MainActivity.class.getDeclaredField("mLastBackClickTime");
        last.setAccessible(true);
        // Back-dating the last press by 2.1 s makes the next press count as a first press again,
        // so only the one after it finishes.
        last.setLong(phone.activity, System.currentTimeMillis() - 2100);
        back(phone);
        assertFalse(phone.activity.isFinishing());
        assertTrue(back(phone));
        assertTrue(phone.activity.isFinishing());
    }

    /** Rule: Back closes the list, then search mode, then the details view; onBackPress keeps that order. */
    @Test
    public void backKeyOrder() {
        Phone phone = located();
        hold(phone, 0, 0, 1);
        phone.idle(1500);
        ArLayerView layer = phone.layer();
        // With search mode on and the results list open, Back first closes the list, then leaves
        // search mode, then closes the details view, returning true each time.
        layer.findViewById(R.id.ar_layout_top_btn_search).performClick();
        layer.findViewById(R.id.ar_layout_top_btn_showhide_resultslist).performClick();
        assertTrue(back(phone));
        assertFalse(layer.markerListShowing);
        assertEquals(View.VISIBLE, layer.searchListView.getVisibility());
        assertTrue(back(phone));
        assertEquals(View.INVISIBLE, layer.searchListView.getVisibility());
        layer.getArViewHelper().setDetailsView(true);
        assertTrue(back(phone));
        assertFalse(layer.getArViewHelper().isDetailsView());
        assertFalse(phone.activity.isFinishing());
        // With nothing left to close, the layer's onKeyDown returns false for Back.
        assertFalse(layer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        layer.findViewById(R.id.ar_layout_top_btn_search).performClick();
        layer.findViewById(R.id.ar_layout_top_btn_showhide_resultslist).performClick();
        // onBackPress follows the same order, and returns false once the layer is back in
        // NORMAL_MODE.
        assertTrue(layer.onBackPress());
        assertFalse(layer.markerListShowing);
        assertTrue(layer.onBackPress());
        assertEquals(ArContext.Mode.NORMAL_MODE, layer.getArViewHelper().getContext().getCurMode());
        assertFalse(layer.onBackPress());
    }

    /** Job 12: resumed, the screen stays on; pause stops location, sensors and the refresh timer; resume restarts them. */
    @Test
    public void pauseStopsAndResumeRestarts() throws Exception {
        Phone phone = located();
        hold(phone, 0, 0, 1);
        phone.idle(1500);
        frame(phone);
        frame(phone);
        ArLayerView layer = phone.layer();
        ArViewHelper helper = layer.getArViewHelper();
        // Running means the layer is a sensor listener, a location listener is registered and the
        // latest wake lock is held.
        assertRunning(phone, true);
        assertTrue(timerRunning(helper));

        phone.controller.pause();
        assertRunning(phone, false);
        assertFalse(timerRunning(helper));
        phone.controller.resume();
        assertRunning(phone, true);
        // the first fix after resume sets the declination again and runs no new search
        Phone.places(NORTH.replace(TITLE, "改名酒店"));
        phone.fix(Phone.LAT, Phone.LON).idle(1500);
        hold(phone, 0, 0, 3);
        phone.idle(1500);

        frame(phone);
        frame(phone);
        assertEquals(List.of(TITLE), phone.titles());
        // The marker is again within 20 px of the centre line, so the declination from the new fix
        // is applied.
        assertEquals(Phone.WIDTH / 2f, ((LocalMarker) helper.getDataHandler().getMarker(0)).cMarker.x, 20);
        assertTrue(timerRunning(helper));
        // One refresh run by hand leaves the helper's state at NOT_STARTED.
        new RefreshTask(helper).run();
        assertEquals(ArState.NOT_STARTED, ((ArState) Phone.field(helper, "state")).status);

        // Destroy also drops the navigation view.
        phone.controller.pause().stop().destroy();
        assertRunning(phone, false);
        assertNull(layer.navigationView);
    }

    /** Job 13: a press in the bottom 100 px reports pull-up start, move and end as distances from the bottom. */
    @Test
    public void pullUpReportsDistanceFromBottom() {
        Phone phone = new Phone().start();
        List<String> calls = new ArrayList<>();
        phone.layer().setArViewGestureListener(new SimpleArViewEventListener() {
            @Override
            public void onPullUpStart(int offset) {
                calls.add("start " + offset);
            }

            @Override
            public void onPullUpMove(int offset) {
                calls.add("move " + offset);
            }

            @Override
            public void onPullUpEnd(int offset) {
                calls.add("end " + offset);
            }
        });
        int h = phone.layer().getHeight();
        // Offsets are measured from the bottom: a press 40 px up starts a pull-up and reports 40,
        // then the move reports 140 and the release 300.
        touch(phone, MotionEvent.ACTION_DOWN, h - 40);
        touch(phone, MotionEvent.ACTION_MOVE, h - 140);
        touch(phone, MotionEvent.ACTION_UP, h - 300);
        // A press 101 px up is outside the bottom 100 px: no start and no move follow, and the
        // only call for it is end 0.
        touch(phone, MotionEvent.ACTION_DOWN, h - 101);
        touch(phone, MotionEvent.ACTION_MOVE, h - 200);
        assertEquals(List.of("start 40", "move 140", "end 300", "end 0"), calls);
    }

    /** Job 13: after the first results the pull-up tips animate once. */
    @Test
    public void pullUpTipsAnimateOnce() {
        Phone phone = located();
        ShadowChoreographer.setPaused(true);
        hold(phone, 0, 0, 1);
        ArLayerView layer = phone.layer();
        phone.idle(1100);
        // The tips are on show 1.1 s after the first results and gone 5.5 s later, and a second
        // search does not show them again.
        assertEquals(View.VISIBLE, layer.pullUpTipsIcon.getVisibility());
        assertEquals(View.VISIBLE, layer.pullUpTipsText.getVisibility());
        phone.idle(5500);
        assertEquals(View.INVISIBLE, layer.pullUpTipsIcon.getVisibility());
        layer.doSearchNearby("宾馆");
        phone.idle(100).idle(1100);
        assertEquals(View.INVISIBLE, layer.pullUpTipsIcon.getVisibility());
    }

    /** Rule: normalizeAngle wraps degrees into 0..360. */
    @Test
    public void normalizeAngleWraps() {
        assertEquals(270f, ArLayerView.normalizeAngle(-90), 0);
        assertEquals(45f, ArLayerView.normalizeAngle(45), 0);
        assertEquals(0f, ArLayerView.normalizeAngle(360), 0);
        assertEquals(10f, ArLayerView.normalizeAngle(-710), 0.001);
    }

    private static Phone located() {
        try {
            Phone.places(NORTH);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Only 50 ms on the looper; tests that need the search results idle longer themselves.
        return new Phone().start().fix(Phone.LAT, Phone.LON).idle(50);
    }

    private static float declination() {
        long now = System.currentTimeMillis();
        // At height 0 and the current time, for the fix point.
        return new GeomagneticField((float) Phone.LAT, (float) Phone.LON, 0, now).getDeclination();
    }

    /**
     * Readings of a phone facing this true heading, its top tilted back by tilt degrees from upright (90 is flat,
     * screen up), in a field of 22 µT north and 40 µT down.
     */
    private static void hold(Phone phone, double heading, double tilt, int times) {
        // The field below is magnetic, so the true heading is turned by the declination: a =
        // heading - declination.
        double a = Math.toRadians(heading - declination()), t = Math.toRadians(tilt);
        for (int i = 0; i < times; i++) {
            // Gravity is (0, 9.81 cos t, 9.81 sin t): tilt 0 gives upright, (0, 9.81, 0), and tilt
            // 90 gives flat, (0, 0, 9.81).
            phone.sensor(Sensor.TYPE_ACCELEROMETER, 0f, (float) (9.81 * Math.cos(t)), (float) (9.81 * Math.sin(t)));
            // The field of Phone.heading turned about x by the tilt. A heading equal to the
            // declination with tilt 0 gives (0, -40, -22). At tilt 90 it gives (0, 22, -40), with
            // north along the top and down through the back.
            phone.sensor(Sensor.TYPE_MAGNETIC_FIELD, (float) (-22 * Math.sin(a)),
                    (float) (-40 * Math.cos(t) + 22 * Math.cos(a) * Math.sin(t)),
                    (float) (-22 * Math.cos(a) * Math.cos(t) - 40 * Math.sin(t)));
        }
    }

    private static void check(ArLayerView layer, int times, int accuracy, float field) {
        // Sets the fields checkCalibration reads, with the whole field on z, so its strength is
        // exactly field.
        layer.sensorAccuracy = accuracy;
        layer.magneticValues = new float[] {0, 0, field};
        for (int i = 0; i < times; i++) {
            layer.checkCalibration();
        }
    }

    /** Sends a key to the layer, as a host forwards it, and runs the frame that takes it. */
    private static void key(Phone phone, int code) {
        // The frame drawn after the key is the one that applies it.
        phone.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        frame(phone);
    }

    private static boolean back(Phone phone) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Calls onKeyDown directly and returns whether Back was consumed.
        return phone.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
    }

    private static void touch(Phone phone, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        phone.activity.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void assertRunning(Phone phone, boolean running) {
        SensorManager sensors = (SensorManager) phone.activity.getSystemService(Context.SENSOR_SERVICE);
        assertEquals(running, shadowOf(sensors).hasListener(phone.layer()));
        assertEquals(running, !shadowOf(Phone.locationManager()).getLocationUpdateListeners().isEmpty());
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        assertEquals(running, ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** A cancelled Timer refuses new tasks; a probe an hour ahead never runs in the test. */
    private static boolean timerRunning(ArViewHelper helper) {
        Timer timer = (Timer) Phone.field(helper, "refreshTimer");
        if (timer == null) {
            return false;
        }
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 3600000L);
            return true;
        } catch (IllegalStateException cancelled) {
            return false;
        }
    }

    /** Draws the window (one AR frame), noting the texts drawn and the radar dot's offset from the radar centre. */
    private static Frame frame(Phone phone) {
        // Lays out and draws one frame into a Frame, then makes the dot relative to the radar
        // centre; a dot above the centre has negative y.
        phone.layout();
        Frame frame = new Frame();
        phone.root().draw(frame);
        frame.dot[0] -= frame.centre[0];
        frame.dot[1] -= frame.centre[1];
        return frame;
    }

    /**
     * Records instead of painting: drawText keeps only the string, and filled circles are mapped
     * through the current matrix into window coordinates. A radius over 10 is taken as the radar
     * centre and a smaller one as the dot, with the last of each kind winning.
     */
    private static final class Frame extends Canvas {
        final List<String> texts = new ArrayList<>();
        final float[] centre = new float[2], dot = new float[2];

        Frame() {
            super(Bitmap.createBitmap(Phone.WIDTH, Phone.HEIGHT, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            if (paint.getStyle() == Paint.Style.FILL && radius > 0) {
                float[] point = {cx, cy};
                getMatrix().mapPoints(point);
                System.arraycopy(point, 0, radius > 10 ? centre : dot, 0, 2);
            }
        }
    }
}
