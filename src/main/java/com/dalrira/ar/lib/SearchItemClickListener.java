/*
 * Runs a nearby search for the tapped category. It updates the category label, starts the search,
 * marks the row selected in the adapter and closes the popup.
 */
package com.dalrira.ar.lib;

import android.view.View;
import android.widget.AdapterView;

import com.dalrira.ar.lib.utils.ArLog;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {

    private ArLayerView layerView;

    SearchItemClickListener(ArLayerView view) {
        layerView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows past the end of the category array are ignored.
        if (position < layerView.categorys.length) {
            layerView.categoryText.setText(layerView.categorys[position]);
            layerView.doSearchNearby(layerView.categorys[position]);
            layerView.categoryAdapter.setSelectedIndex(position);
            layerView.categoryPopup.dismiss();
            ArLog.d("ArLayerView", "clicked " + layerView.categorys[position]);
        }
    }
}
