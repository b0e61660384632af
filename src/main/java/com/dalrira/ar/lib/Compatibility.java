/*
 * Calls two framework methods through reflection so that a missing method or a failed call falls
 * back to a default instead of crashing. The static block looks up both methods once, and
 * getRotation and getSupportedPreviewSizes then invoke the cached Method objects.
 */
package com.dalrira.ar.lib;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class Compatibility {

    private static Method getSupportedPreviewSizesMethod;
    private static Method getRotationMethod;

    static {
        // If the first lookup throws, the second is skipped too and both fields stay null. The
        // exception is swallowed.
        try {
            getSupportedPreviewSizesMethod = Camera.Parameters.class
                    .getMethod("getSupportedPreviewSizes");
            getRotationMethod = Display.class.getMethod("getRotation");
        } catch (NoSuchMethodException ignored) {
        }
    }

    public static int getRotation(Activity act) {
        try {
            WindowManager windowManager = (WindowManager) act
                    .getSystemService(act.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // If getRotationMethod is null this throws, and the catch below turns that into the
            // ROTATION_90 default.
            Object value = getRotationMethod.invoke(display);
            if (value != null) {
                return (Integer) value;
            }
        } catch (Exception ignored) {
        }
        // Returned on any exception or null result, so callers get a rotation constant even when
        // the call fails.
        return Surface.ROTATION_90;
    }

    @SuppressWarnings("rawtypes")
    public static List getSupportedPreviewSizes(Camera.Parameters params) {
        try {
            Object v = getSupportedPreviewSizesMethod.invoke(params);
            if (v != null) {
                return (List) v;
            }
        } catch (InvocationTargetException ite) {
            /*
             * Get the real cause of the failure
             */
            Throwable cause = ite.getCause();
            // Rethrows an unchecked cause or Error unchanged, and wraps a checked cause in a
            // RuntimeException.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            } else {
                throw new RuntimeException(ite);
            }
        } catch (IllegalAccessException ie) {
        }
        // Reached when the call returns null or access is denied.
        return null;
    }

}
