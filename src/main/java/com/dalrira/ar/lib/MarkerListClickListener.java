/*
 * Refills the marker list with the data handler's current markers when the list, helper and
 * handler all exist, then shows the list even if that refresh was skipped.
 */
package com.dalrira.ar.lib;

import android.view.View;

final class MarkerListClickListener implements View.OnClickListener {
    private ArLayerView layerView;

    MarkerListClickListener(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void onClick(View v) {
        if (layerView.markerListView != null && layerView.arViewHelper != null
                && layerView.arViewHelper.getDataHandler() != null) {
            layerView.markerListView.setData(layerView.arViewHelper.getDataHandler().getMarkerList());
        }
        layerView.showMarkerList();
    }
}
