/*
 * Touch listener that expands the navigation map on each touch event and returns true, consuming
 * the event so the touched view does not handle it further.
 */
package com.dalrira.ar.view;

import android.view.MotionEvent;
import android.view.View;

final class NavigationTouchConsumer implements View.OnTouchListener {

    private NavigationView navigationView;

    NavigationTouchConsumer(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        navigationView.expandMapView();
        return true;
    }
}
