/*
 * Handles taps on the marker list: hides the list, marks the tapped point of interest as selected
 * in the data handler, and asks the AR context to show its details.
 */
package com.dalrira.ar.view;

import android.view.View;
import android.widget.AdapterView;

import com.dalrira.ar.lib.marker.POIMarker;

final class MarkerItemClickListener implements AdapterView.OnItemClickListener {

    private MarkerListView markerList;

    MarkerItemClickListener(MarkerListView markerList) {
        this.markerList = markerList;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        markerList.mArContext
                .getDownloadManager();
        // The list has a header row, so positions are shifted by one
        POIMarker marker = (POIMarker) markerList.adapter
                .getItem(position - 1);
        // A null item means no marker sits at that row, so the tap is ignored.
        if (marker != null) {
            markerList.setVisibility(View.INVISIBLE);
            // The selection is recorded by marker ID before the info panel opens.
            markerList.dataHandler.setSelectedMarker(marker.getID());
            // Exceptions while showing the info are printed and not rethrown.
            try {
                markerList.mArContext.showPoiInfo(marker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
