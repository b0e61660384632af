package com.amap.api.services.poisearch;

/**
 * Stand-in for the AMap search SDK's Groupbuy: a group-buy offer of a place. The places file holds
 * none, so PoiItemDetail's list is empty.
 */
public class Groupbuy {

    public String getDetail() {
        return "";
    }
}
