/*
 * Restores the category flag to the "ar_menu_down" drawable whenever the category popup is
 * dismissed, undoing the icon change made when the menu opened.
 */
package com.dalrira.ar.lib;

import android.widget.PopupWindow;

final class MenuDismissListener implements PopupWindow.OnDismissListener {

    private ArLayerView layerView;

    MenuDismissListener(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void onDismiss() {
        ArContext arContext = layerView.getArViewDataHolder().getArContext();
        int flagID = arContext.getResourceReflector().getDrawableID("ar_menu_down");
        layerView.categoryFlag.setBackgroundResource(flagID);
    }
}
