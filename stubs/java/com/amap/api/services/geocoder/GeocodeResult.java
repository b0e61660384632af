package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK's GeocodeResult, the answer to an address search, which
 * nothing here asks for.
 */
public class GeocodeResult {
}
