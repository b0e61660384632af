package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK's RegeocodeAddress: the address of a point, city and street
 * address together, or null when no place lies near it; and the city the point lies in.
 */
public class RegeocodeAddress {
    private final String formatAddress;
    private final String city;

    RegeocodeAddress(String formatAddress, String city) {
        this.formatAddress = formatAddress;
        this.city = city;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }
}
