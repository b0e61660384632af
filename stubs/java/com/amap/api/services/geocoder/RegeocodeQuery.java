package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's RegeocodeQuery: a point and the radius in metres to look for
 * its address in. The coordinate type is not needed, as the places file has one.
 */
public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
