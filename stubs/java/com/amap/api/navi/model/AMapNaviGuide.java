package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviGuide: the point that ends one step of a route.
 */
public class AMapNaviGuide {
    private final NaviLatLng coord;

    public AMapNaviGuide(NaviLatLng coord) {
        this.coord = coord;
    }

    public NaviLatLng getCoord() {
        return coord;
    }
}
