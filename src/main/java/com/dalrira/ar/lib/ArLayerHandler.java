package com.dalrira.ar.lib;

import android.os.Handler;
import android.os.Message;

import com.dalrira.ar.lib.utils.ToastUtil;
import com.dalrira.ar.view.CalibrationDialog;

/**
 * Runs layer actions on the handler's thread by message code: 0 shows the scanning dialog, 1 hides
 * it, 2 shows the data views, and 3 handles calibration timeout. Other codes are ignored.
 */
final class ArLayerHandler extends Handler {

    private ArLayerView layerView;

    ArLayerHandler(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void handleMessage(Message m) {
        super.handleMessage(m);
        switch (m.what) {
            case 0:
                layerView.showScanning();
                break;
            case 1:
                layerView.hideScanning();
                break;
            case 2:
                layerView.showDataViews();
                break;
            case 3:
                // calibration timed out
                if (!layerView.calibrationDoneFlag) {
                    layerView.setCalibrationDoneFlag(true);
                    CalibrationDialog calibrationController = CalibrationDialog
                            .getInstance(layerView.mContext);
                    calibrationController.hide();
                    ToastUtil.show(
                            layerView.mContext,
                            layerView.getArViewDataHolder().getArContext()
                                    .getResourceReflector()
                                    .getString("ar_string_calibration_tips"));
                }
                break;
            default:
                break;
        }
    }
}
