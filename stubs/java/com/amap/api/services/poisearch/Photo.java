package com.amap.api.services.poisearch;

/**
 * Stand-in for the AMap search SDK's Photo: the address of a place's photo.
 */
public class Photo {
    private final String url;

    Photo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
