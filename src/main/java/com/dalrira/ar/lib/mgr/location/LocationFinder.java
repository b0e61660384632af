/*
 * Read side of positioning, handed out by LocationFinderFactory; the implementation refreshes the
 * fix and the magnetic field on each update.
 */
package com.dalrira.ar.lib.mgr.location;

import android.hardware.GeomagneticField;
import android.location.Location;

/**
 * Gives the latest location fix.
 */
public interface LocationFinder {

    /**
     * The latest fix, an AMapLocation, or null before one.
     */
    Location getCurrentLocation();

    /**
     * The earth's magnetic field at the latest fix, or null before one.
     */
    GeomagneticField getGeomagneticField();

    /**
     * AMapLocationMgrImpl only stores this value.
     */
    void setDestStation(String destStation);
}
