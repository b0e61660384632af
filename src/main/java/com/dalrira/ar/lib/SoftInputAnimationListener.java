/*
 * Brings up the soft keyboard for the search list once an animation ends, so input appears only
 * after the animation has finished. Start and repeat are ignored.
 */
package com.dalrira.ar.lib;

import android.view.animation.Animation;

final class SoftInputAnimationListener implements Animation.AnimationListener {
    private ArLayerView layerView;

    SoftInputAnimationListener(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        layerView.searchListView.showSoftInput();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
