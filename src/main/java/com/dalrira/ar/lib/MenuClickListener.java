/*
 * Opens the category popup below the category button and switches the flag icon to the
 * "ar_menu_up" drawable. MenuDismissListener switches it back when the popup closes.
 */
package com.dalrira.ar.lib;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    private ArLayerView layerView;

    MenuClickListener(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void onClick(View v) {
        if (layerView.categoryPopup != null) {
            layerView.categoryPopup.showAsDropDown(layerView.categoryButton, 0, 0);
        }
        ArContext arContext = layerView.getArViewDataHolder().getArContext();
        // The flag changes even when no popup exists.
        int flagID = arContext.getResourceReflector().getDrawableID("ar_menu_up");
        layerView.categoryFlag.setBackgroundResource(flagID);
    }
}
