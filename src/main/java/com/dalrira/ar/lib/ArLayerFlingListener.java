/*
 * Forwards fling gestures to the layer view's event listener when one is set. The listener's
 * return value is ignored, and the result comes from SimpleOnGestureListener, which returns false.
 */
package com.dalrira.ar.lib;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ArLayerFlingListener extends GestureDetector.SimpleOnGestureListener {
    private ArLayerView layerView;

    ArLayerFlingListener(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (layerView.eventListener != null) {
            layerView.eventListener.onFling(e1, e2, velocityX, velocityY);
        }

        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
