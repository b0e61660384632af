/*
 * Close button listener that hides the marker list by making it invisible, leaving its contents
 * and adapter in place.
 */
package com.dalrira.ar.view;

import android.view.View;

final class MarkerListCloseListener implements View.OnClickListener {

    private MarkerListView markerList;

    MarkerListCloseListener(MarkerListView markerList) {
        this.markerList = markerList;
    }

    @Override
    public final void onClick(View v) {
        markerList.setVisibility(View.INVISIBLE);
    }
}
