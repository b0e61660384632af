/*
 * Shows a non-cancelable calibration prompt with a guide animation, built from named resources
 * through ResourceReflector. show queues a ShowDialogTask on a Handler with a 200 ms delay, and it
 * can also queue an empty message that makes DialogHandler call hide after
 * Configuration.CALIBRATION_TIMEOUT. hide tears down the handler and dialog and clears the shared
 * instance, so after it this object can no longer show, and the next getInstance builds a new one.
 */
package com.dalrira.ar.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dalrira.ar.lib.Configuration;
import com.dalrira.ar.lib.utils.ArLog;
import com.dalrira.ar.lib.utils.ResourceReflector;

public class CalibrationDialog {

    final String TAG = this.getClass().getSimpleName();

    private static CalibrationDialog instance = null;

    AlertDialog dialog = null;
    AnimationDrawable animation = null;

    private DialogHandler dialogHandler;

    /**
     * Any message closes the dialog if it is showing; the only sender is the auto-close path in
     * show.
     */
    private class DialogHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    hide();
                }
            }
        }
    }

    /**
     * Checks the state again when it runs, because it may have changed during the delay, and
     * starts the animation before showing.
     */
    private class ShowDialogTask implements Runnable {
        @Override
        public void run() {
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    if (animation != null) {
                        animation.start();
                    }
                    dialog.show();
                }
            }
        }
    }

    private Runnable showTask = new ShowDialogTask();

    public static synchronized CalibrationDialog getInstance(final Context context) {
        if (CalibrationDialog.instance == null) {
            CalibrationDialog.instance = new CalibrationDialog(context);
        }
        return CalibrationDialog.instance;
    }

    /**
     * Creates the Handler on the calling thread's Looper, so construction must happen on a thread
     * that has one, normally the main thread.
     */
    public CalibrationDialog(final Context context) {
        ResourceReflector reflector = ResourceReflector.getInstance(context);
        if (this.dialog == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View contentView = inflater.inflate(reflector.getLayoutID("ar_layout_calibration_dialog_view"), null);
            ImageView iv = (ImageView) contentView.findViewById(reflector.getViewID("anim_guide"));
            this.animation = (AnimationDrawable) iv.getDrawable();
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(reflector.getString("ar_string_calibration_title"));
            builder.setView(contentView);
            this.dialog = builder.create();
            this.dialog.setCancelable(false);
        }
        if (dialogHandler == null) {
            this.dialogHandler = new DialogHandler();
        }

    }

    /**
     * Cancels a pending show first, then stops the animation and dismisses; any exception from
     * stopping or dismissing is only logged, and the instance is cleared either way.
     */
    public synchronized void hide() {
        if (dialogHandler != null) {
            dialogHandler.removeCallbacks(showTask);
            dialogHandler = null;
        }
        if (this.dialog != null) {
            try {
                if (animation != null) {
                    this.animation.stop();
                }
                this.dialog.dismiss();
                this.dialog = null;
            } catch (Exception e) {
                ArLog.e(TAG, e.getMessage());
            }
        }
        instance = null;
    }

    /**
     * Removing the pending task first means that repeated calls within 200 ms show the dialog
     * once. Each auto-close call adds another timeout message without removing earlier ones.
     */
    public synchronized void show(boolean autoclose) {
        if (dialogHandler != null) {
            dialogHandler.removeCallbacks(showTask);
        }
        if (this.dialog != null) {
            ArLog.d(TAG, "!mCalibrationDialog.isShowing()" + !this.dialog.isShowing());
            if (!this.dialog.isShowing()) {
                if (dialogHandler != null) {
                    dialogHandler.postDelayed(showTask, 200);
                    if (autoclose) {
                        dialogHandler.sendEmptyMessageDelayed(0, Configuration.CALIBRATION_TIMEOUT);
                    }
                }
            }
        }
    }
}
