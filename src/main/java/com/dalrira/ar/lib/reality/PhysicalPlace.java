/*
 * Stores a place's coordinates and turns a place into an offset in metres from an observer, using
 * the east, up, south axes that Camera.transform takes.
 */
package com.dalrira.ar.lib.reality;

import android.location.Location;

import com.dalrira.ar.lib.render.MixVector;

/**
 * A geographic place: latitude and longitude in degrees, altitude in metres.
 */
public class PhysicalPlace {

    private double latitude;
    private double longitude;
    private double altitude;

    public PhysicalPlace(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /**
     * Sets out to the place seen from origin: metres east in x, the altitude difference in y and
     * metres north as negative z.
     */
    public static void convLocToVec(Location origin, PhysicalPlace place, MixVector out) {
        float[] north = new float[1];
        float[] east = new float[1];
        // The distance along the origin's meridian to the place's latitude gives the north part;
        // the next line measures along the origin's parallel to get the east part.
        Location.distanceBetween(origin.getLatitude(), origin.getLongitude(), place.latitude, origin.getLongitude(), north);
        Location.distanceBetween(origin.getLatitude(), origin.getLongitude(), origin.getLatitude(), place.longitude, east);
        // Location.distanceBetween returns an unsigned distance, so the sign comes from comparing
        // coordinates. A place about 0.001° south of the origin gives north ≈ -111 m, which
        // becomes z ≈ +111.
        if (place.latitude < origin.getLatitude()) {
            north[0] = -north[0];
        }
        if (place.longitude < origin.getLongitude()) {
            east[0] = -east[0];
        }
        out.set(east[0], (float) (place.altitude - origin.getAltitude()), -north[0]);
    }
}
