/*
 * In search mode the exit button only leaves search. Otherwise it reports onArExit to the event
 * listener, if one is set.
 */
package com.dalrira.ar.lib;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    private ArLayerView layerView;

    ExitClickListener(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void onClick(View v) {
        if ((layerView.getArViewDataHolder().getArContext()).getCurMode() == 
                ArContext.Mode.SEARCH_MODE) {
            layerView.exitSearchMode();
        } else {
            if (layerView.eventListener != null) {
                layerView.eventListener.onArExit();
            }
        }
    }
}
