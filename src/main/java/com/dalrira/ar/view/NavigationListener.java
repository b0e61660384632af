/*
 * Callbacks for navigation: a request to route to a point with a marker listener, plus start, end
 * and location change events.
 */
package com.dalrira.ar.view;

import com.amap.api.navi.model.NaviLatLng;
import com.dalrira.ar.lib.marker.LocalMarker.INavigationMarkerListener;

public interface NavigationListener {
    void onNavigationTo(NaviLatLng navigationPoint, INavigationMarkerListener listener);

    void onNavigationStart();

    void onNavigationEnd();

    void onLocationChange();
}
