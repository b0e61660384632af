package com.amap.api.services.poisearch;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's Scenic: the scenic-spot details of a place.
 * The places file gives only its photo, so the rest is empty.
 */
public class Scenic extends DeepInfo {

    Scenic(List<Photo> photos) {
        super(photos);
    }

    public String getPrice() {
        return "";
    }

    public String getRecommend() {
        return "";
    }

    public String getRating() {
        return "";
    }
}
