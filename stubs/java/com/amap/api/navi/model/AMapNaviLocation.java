package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviLocation: one GPS fix, of which the app reads
 * nothing.
 */
public class AMapNaviLocation {
}
