package com.amap.api.services.poisearch;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's Dining: the dining details of a place.
 * The places file gives only its photo, so the rest is empty.
 */
public class Dining extends DeepInfo {

    Dining(List<Photo> photos) {
        super(photos);
    }

    public String getTag() {
        return "";
    }

    public String getRecommend() {
        return "";
    }

    public String getRating() {
        return "";
    }
}
