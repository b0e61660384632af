package com.amap.api.services.poisearch;

import java.util.List;

/**
 * Part of the stand-in for the AMap search SDK (no such class in the SDK): what Dining, Hotel,
 * Cinema and Scenic share. The places file gives only their photo.
 */
abstract class DeepInfo {
    private final List<Photo> photos;

    DeepInfo(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public String getDeepsrc() {
        return "";
    }
}
