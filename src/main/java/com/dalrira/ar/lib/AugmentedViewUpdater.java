package com.dalrira.ar.lib;

/**
 * Eases the compass toward the sensor azimuth and reposts itself while the compass exists and
 * loading is false.
 */
final class AugmentedViewUpdater implements Runnable {
    private ArLayerView layerView;

    AugmentedViewUpdater(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void run() {
        if (layerView.compassView != null && !layerView.loading) {
            if (!layerView.calibrationDoneFlag) {
                layerView.checkCalibration();
            }
            // update the rotation data
            if (layerView.compassAzimuth != layerView.azimuth) {
                // Takes the short way round: with azimuth 350 and compassAzimuth 10, diff becomes
                // -10, a 20 degree turn instead of 340.
                float diff = layerView.azimuth;
                if (diff - layerView.compassAzimuth > 180) {
                    diff -= 360;
                } else if (diff - layerView.compassAzimuth < -180) {
                    diff += 360;
                }
                float step = diff - layerView.compassAzimuth;
                float ratio = Math.abs(step) > 1 ? 0.4f : 0.3f;
                float acc = layerView.accelerateInterpolator.getInterpolation(ratio);
                // Moves part of the way toward the target, then wraps the result back into range
                // through normalizeAngle.
                layerView.compassAzimuth = layerView.normalizeAngle(
                        acc * step + layerView.compassAzimuth);
                layerView.compassView.updateDirection(layerView.compassAzimuth);
            }
            if (layerView.tilt != layerView.pitch) {
                layerView.compassView.updateAngle(layerView.pitch);
                layerView.tilt = layerView.pitch;
            }

            // update the augmented reality view each 1/35 second
            layerView.mHandler.postDelayed(layerView.mAugmentedViewUpdater, 28);
        }
    }
}
