package com.amap.api.services.poisearch;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's Hotel: the hotel details of a place.
 * The places file gives only its photo, so the rest is empty.
 */
public class Hotel extends DeepInfo {

    Hotel(List<Photo> photos) {
        super(photos);
    }

    public String getLowestPrice() {
        return "";
    }

    public String getHealthRating() {
        return "";
    }

    public String getStar() {
        return "";
    }
}
