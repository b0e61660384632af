/*
 * Switches the AR layer into search mode on click, without looking at which view was clicked.
 */
package com.dalrira.ar.lib;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    private ArLayerView layerView;

    SearchClickListener(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void onClick(View v) {
        layerView.enterSearchMode();
    }
}
