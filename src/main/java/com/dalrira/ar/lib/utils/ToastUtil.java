/*
 * Shows text as a short toast; it must be called from a thread with a Looper, such as the main
 * thread.
 */
package com.dalrira.ar.lib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
