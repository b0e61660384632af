package com.amap.api.services.poisearch;

/**
 * Stand-in for the AMap search SDK's Discount: a discount offer of a place. The places file holds
 * none, so PoiItemDetail's list is empty.
 */
public class Discount {

    public String getDetail() {
        return "";
    }
}
