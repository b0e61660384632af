/*
 * Hides the calibration dialog when a message whose what is zero arrives on this handler's looper;
 * any other message code is ignored.
 */
package com.dalrira.ar.view;

import android.os.Handler;
import android.os.Message;

final class DialogHandler extends Handler {

    private CalibrationDialog dialog;

    DialogHandler(CalibrationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // Request to hide the dialog
        case 0:
            dialog.hide();
            break;
        default:
            break;
        }
    }
}
