package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's PoiItem: one place of the places file (see PlacesFile).
 * Fields the file does not have answer empty strings, false or null.
 */
public class PoiItem {
    private final String poiId;
    private final String title;
    private final String typeDes;
    private final LatLonPoint latLonPoint;
    private final String snippet;
    private final String tel;
    private final String cityName;
    private int distance = -1;

    /**
     * Built from one split places-file line, whereas the SDK's PoiItem is built from an id, a
     * point, a title and a snippet.
     */
    public PoiItem(String[] place) {
        poiId = place[PlacesFile.ID];
        title = place[PlacesFile.NAME];
        typeDes = place[PlacesFile.TYPE];
        latLonPoint = new LatLonPoint(Double.parseDouble(place[PlacesFile.LAT]),
                Double.parseDouble(place[PlacesFile.LON]));
        snippet = place[PlacesFile.ADDRESS];
        tel = place[PlacesFile.TEL];
        cityName = place[PlacesFile.CITY];
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    /** Telephone numbers, separated by ';'. */
    public String getTel() {
        return tel;
    }

    public String getCityName() {
        return cityName;
    }

    /** Metres from the centre of a bounded search; -1 otherwise. */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getEmail() {
        return "";
    }

    public String getWebsite() {
        return "";
    }

    public String getDirection() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getAdName() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getProvinceCode() {
        return "";
    }

    public String getProvinceName() {
        return "";
    }

    public LatLonPoint getEnter() {
        return null;
    }

    public LatLonPoint getExit() {
        return null;
    }

    public boolean isDiscountInfo() {
        return false;
    }

    public boolean isGroupbuyInfo() {
        return false;
    }

    public boolean isIndoorMap() {
        return false;
    }
}
