package com.amap.api.services.poisearch;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's Cinema: the cinema details of a place.
 * The places file gives only its photo, so the rest is empty.
 */
public class Cinema extends DeepInfo {

    Cinema(List<Photo> photos) {
        super(photos);
    }

    public String getParking() {
        return "";
    }

    public String getIntro() {
        return "";
    }

    public String getRating() {
        return "";
    }
}
