/*
 * Touch listener that shrinks the navigation map on each touch event but returns false, so the
 * touched view still handles the event itself.
 */
package com.dalrira.ar.view;

import android.view.MotionEvent;
import android.view.View;

final class NavigationTouchListener implements View.OnTouchListener {

    private NavigationView navigationView;

    NavigationTouchListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        navigationView.contractMapView();
        return false;
    }
}
