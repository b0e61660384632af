/*
 * Shows the pull-up tips for the length of an animation. At the start it hides the POI info panel
 * and makes the tip text and icon visible and opaque, and at the end it hides both again.
 */
package com.dalrira.ar.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FadeInAnimatorListener extends AnimatorListenerAdapter {

    private ArLayerView layerView;

    FadeInAnimatorListener(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // INVISIBLE rather than GONE keeps their layout space, so nearby views do not shift.
        layerView.pullUpTipsText.setVisibility(View.INVISIBLE);
        layerView.pullUpTipsIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        layerView.poiInfoRoot.setVisibility(View.INVISIBLE);
        layerView.pullUpTipsText.setAlpha(255f);
        layerView.pullUpTipsIcon.setAlpha(255);
        layerView.pullUpTipsText.setVisibility(View.VISIBLE);
        layerView.pullUpTipsIcon.setVisibility(View.VISIBLE);
    }
}
