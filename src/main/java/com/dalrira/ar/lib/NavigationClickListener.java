/*
 * Starts navigation from the device's current location to the POI stored on the navigation button.
 * It checks the network, then the tag, the navigation view and the location, and stops at the
 * first one that is missing.
 */
package com.dalrira.ar.lib;

import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.dalrira.ar.lib.marker.POIMarker;
import com.dalrira.ar.lib.utils.ArLog;
import com.dalrira.ar.lib.utils.ArUtils;
import com.dalrira.ar.lib.utils.ToastUtil;

final class NavigationClickListener implements View.OnClickListener {
    private ArLayerView layerView;

    NavigationClickListener(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void onClick(View v) {
        // This check comes first, so without a connection only the toast appears, even when no POI
        // is set.
        if (!ArUtils.isNetworkConnected(layerView.mContext)) {
            ToastUtil.show(layerView.mContext, layerView.getArViewDataHolder().getArContext()
                    .getResourceReflector().getString("ar_tips_checknetwork"));
            return;
        }
        // The tag must be a POIMarker or null. Any other type throws ClassCastException here.
        POIMarker poiMarker = (POIMarker) layerView.poiNavigationButton.getTag();
        if (poiMarker != null) {
            // A missing navigation view is treated as a setup error and throws, while a missing
            // location below is only logged.
            if (layerView.navigationView == null) {
                ArLog.e("ArLayerView", "error, please init the navigation view first!");
                throw new RuntimeException("please init the navigation view first");
            }

            AMapLocation currentLocation = (AMapLocation) layerView.getArViewDataHolder()
                    .getArContext().getLocationFinder().getCurrentLocation();
            if (currentLocation != null) {
                NaviLatLng origins = new NaviLatLng(currentLocation.getLatitude(),
                        currentLocation.getLongitude());
                NaviLatLng destination = new NaviLatLng(poiMarker.getLatitude(), poiMarker.
                        getLongitude());
                layerView.poiInfoRoot.setVisibility(View.INVISIBLE);
                layerView.navigationView.startNavigation(origins, destination);
            } else {
                ArLog.e("ArLayerView", "cannot start navigation, unknow current location!");
            }
        }
    }
}
