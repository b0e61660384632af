/*
 * Runnable that shows the calibration dialog's inner dialog and then starts its animation, each
 * only if present; any exception from this is logged under the dialog's tag instead of being
 * thrown.
 */
package com.dalrira.ar.view;

import com.dalrira.ar.lib.utils.ArLog;

final class ShowDialogTask implements Runnable {

    private CalibrationDialog dialog;

    ShowDialogTask(CalibrationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (dialog.dialog != null) {
            try {
                dialog.dialog.show();
                if (dialog.animation != null) {
                    dialog.animation.start();
                }
            } catch (Exception e) {
                ArLog.e(dialog.TAG, e.getMessage());
            }
        }
    }
}
