package com.amap.api.services.core;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the AMap search SDK (no such class in the SDK): the places file that
 * replaces the search web service (system property amap.places, default stubs/places.txt), one
 * place a line, id|name|type|lat|lon|address|tel|city|deepType|photoUrl.
 */
public final class PlacesFile {
    public static final int ID = 0, NAME = 1, TYPE = 2, LAT = 3, LON = 4, ADDRESS = 5, TEL = 6,
            CITY = 7, DEEP_TYPE = 8, PHOTO = 9;

    private PlacesFile() {
    }

    /** The places, each split into its fields, in file order. */
    public static List<String[]> read() throws IOException {
        List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("amap.places",
                "stubs/places.txt")), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                places.add(line.split("\\|", -1));
            }
        }
        return places;
    }

    /** Metres between two points, rounded. */
    public static int distance(LatLonPoint a, LatLonPoint b) {
        float[] results = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(),
                b.getLongitude(), results);
        return Math.round(results[0]);
    }

    /** Runs the answer on the main thread later, as the SDK's answers arrive. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
