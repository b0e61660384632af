package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviInfo, the older guidance state; only its type is
 * used (the stand-in engine reports NaviInfo instead).
 */
public class AMapNaviInfo {
}
