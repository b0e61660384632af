/*
 * Defines what the AR layer needs from its host view: the paint surface and its size, showing a
 * marker's POI details, redraw requests, the helper link, and entry points for navigation and for
 * nearby or city search.
 */
package com.dalrira.ar.lib;

import android.os.Bundle;

import com.amap.api.navi.model.NaviLatLng;
import com.dalrira.ar.lib.gui.PaintScreen;
import com.dalrira.ar.lib.marker.Marker;

public interface ArViewInterface {

    public PaintScreen getPaintScreen();

    public void setPaintScreen(PaintScreen paintScreen);

    public int getArViewWidth();

    public int getArViewHeight();

    public void showPoiInfo(Marker pm);

    public void refresh();

    public void setArViewHelper(ArViewHelper helper);

    public ArViewHelper getArViewHelper();

    public void startNavi(NaviLatLng start, NaviLatLng end, Bundle origins);

    public void doSearchNearby(String label);

    public void doSearchCity(String keyword);
}
