/*
 * Removes the marker list from the layout only when the hide animation ends, so the list stays on
 * screen while it animates out.
 */
package com.dalrira.ar.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideAnimatorListener extends AnimatorListenerAdapter {
    private ArLayerView layerView;

    HideAnimatorListener(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        layerView.markerListView.setVisibility(View.GONE);
    }
}
