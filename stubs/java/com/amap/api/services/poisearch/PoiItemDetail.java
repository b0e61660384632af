package com.amap.api.services.poisearch;

import com.amap.api.services.core.PlacesFile;
import com.amap.api.services.core.PoiItem;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's PoiItemDetail: a place of the places file with its deep type
 * and, where the line has a photo, the Dining, Hotel, Cinema or Scenic holding it. The file holds
 * no group-buys or discounts.
 */
public class PoiItemDetail extends PoiItem {

    public enum DeepType {
        DINING, HOTEL, CINEMA, SCENIC
    }

    private final DeepType deepType;
    private Dining dining;
    private Hotel hotel;
    private Cinema cinema;
    private Scenic scenic;

    PoiItemDetail(String[] place) {
        super(place);
        String type = place[PlacesFile.DEEP_TYPE];
        deepType = type.isEmpty() ? null : DeepType.valueOf(type);
        if (deepType != null && !place[PlacesFile.PHOTO].isEmpty()) {
            List<Photo> photos = Collections.singletonList(new Photo(place[PlacesFile.PHOTO]));
            switch (deepType) {
            case DINING:
                dining = new Dining(photos);
                break;
            case HOTEL:
                hotel = new Hotel(photos);
                break;
            case CINEMA:
                cinema = new Cinema(photos);
                break;
            case SCENIC:
                scenic = new Scenic(photos);
                break;
            }
        }
    }

    /** The deep type, or null when the line gives none. */
    public DeepType getDeepType() {
        return deepType;
    }

    public Dining getDining() {
        return dining;
    }

    public Hotel getHotel() {
        return hotel;
    }

    public Cinema getCinema() {
        return cinema;
    }

    public Scenic getScenic() {
        return scenic;
    }

    public List<Groupbuy> getGroupbuys() {
        return Collections.emptyList();
    }

    public List<Discount> getDiscounts() {
        return Collections.emptyList();
    }
}
