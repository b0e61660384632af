/*
 * Plays the device around the app under Robolectric. The constructor grants permissions, enables
 * GPS, registers an accelerometer and a magnetometer, and nulls the static instance field of five
 * classes. start() then launches MainActivity; sensor(), heading(), layer(), root() and draw() go
 * through activity, so they need start() first. fix() and sensor() push readings into the shadow
 * services, idle() runs what they posted, and draw() renders the window. The places file is handed
 * over through the amap.places system property.
 */
package com.dalrira.ar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.navi.AMapNavi;
import com.dalrira.ar.lib.ArLayerView;
import com.dalrira.ar.lib.TTSController;
import com.dalrira.ar.lib.data.DataHandler;
import com.dalrira.ar.lib.utils.ResourceReflector;
import com.dalrira.ar.view.CalibrationDialog;
import com.dalrira.ar.view.RunningEarthView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: does the phone's part for the app under Robolectric (places, GPS, sensors, screen). */
public final class Phone {
    /**
     * The default fix point, and the screen size that layout() and draw() force on the window.
     */
    public static final double LAT = 39.9087, LON = 116.3975;
    public static final int WIDTH = 1080, HEIGHT = 1920;

    /**
     * Created once per Phone and registered in the constructor; sensor() sends through these same
     * objects, so the events match the sensors the app listens to.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    /** Writes the places file that the AMap search stand-in reads and points it there. */
    public static void places(String... lines) throws IOException {
        File file = File.createTempFile("places", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        // The property outlives this call, so later Phones in the same JVM read this file until
        // another call replaces it.
        System.setProperty("amap.places", file.getPath());
    }

    /** Gives the app its permissions, a GPS provider and the two sensors, and clears the app's singletons. */
    public Phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        // Each Phone starts from fresh singletons; a class without a static field named instance
        // fails the test with an AssertionError.
        for (Class<?> c : new Class<?>[] {ResourceReflector.class, TTSController.class, RunningEarthView.class,
                CalibrationDialog.class, AMapNavi.class}) {
            clearStatic(c, "instance");
        }
    }

    /** Creates, starts and resumes MainActivity and lays its window out at phone size. */
    public Phone start() {
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        layout();
        return this;
    }

    public static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A GPS fix at this point; the clock moves on so the request's minimum interval lets it through. */
    public Phone fix(double lat, double lon) {
        // Each call moves the simulated clock 6 s on, so two fixes in a row are also 6 s apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        return this;
    }

    /** The sensor readings of a phone turned by heading degrees clockwise from north, held upright. */
    public Phone heading(double degrees) {
        // At 0 degrees the gravity reading is (0, 9.81, 0), the phone upright, and the field is
        // (0, -40, -22) µT. That is 40 down along -y and 22 north along -z, the way the back of
        // the phone faces. At 90 degrees the field becomes (-22, -40, about 0).
        double a = Math.toRadians(degrees);
        // the horizontal field points north: in device axes x is right, z out of the screen
        sensor(Sensor.TYPE_ACCELEROMETER, 0f, 9.81f, 0f);
        return sensor(Sensor.TYPE_MAGNETIC_FIELD, (float) (-22 * Math.sin(a)), -40f, (float) (-22 * Math.cos(a)));
    }

    /** Sends one reading to the app's listeners 30 ms (wall clock, which the AR layer reads) after the last. */
    public Phone sensor(int type, float... values) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Any type other than the accelerometer is sent as the magnetometer.
        Sensor sensor = type == Sensor.TYPE_ACCELEROMETER ? accelerometer : magnetometer;
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of sending the reading early.
            throw new AssertionError(e);
        }
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        return this;
    }

    /** Runs the main looper for this long. */
    public Phone idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        return this;
    }

    public ArLayerView layer() {
        // Takes the first ArLayerView in drawing order; with none, as after a start without
        // network, get(0) throws IndexOutOfBoundsException.
        return find(activity.getWindow().getDecorView(), ArLayerView.class).get(0);
    }

    public View root() {
        return activity.getWindow().getDecorView();
    }

    public Phone layout() {
        View root = root();
        // EXACTLY specs make the decor view 1080 by 1920, whatever display Robolectric emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        return this;
    }

    /** Draws the window as the screen would, which also runs the AR view's frame. */
    public Bitmap draw() {
        // Lays out first, so anything changed since the last layout is measured before it is
        // drawn; every call draws into a new bitmap.
        layout();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root().draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The titles of the places the AR view holds, in its order. */
    public List<String> titles() {
        // Read from the DataHandler in index order, which the tests expect to be nearest first.
        DataHandler places = layer().getArViewHelper().getDataHandler();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < places.getMarkerCount(); i++) {
            titles.add(places.getMarker(i).getTitle());
        }
        return titles;
    }

    /** The views of this class under root, in drawing order. */
    public static <T> List<T> find(View root, Class<T> type) {
        // Depth-first with the root before its children, so a match nested in a group comes before
        // that group's later siblings.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }

    public static Object field(Object owner, String name) {
        try {
            // Looks only at fields declared by the owner's own runtime class, not inherited ones;
            // any reflection failure becomes an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clearStatic(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // A null owner is what Field.set takes for a static field.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
