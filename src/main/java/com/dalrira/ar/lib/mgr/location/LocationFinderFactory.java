/*
 * Each call builds a new AMapLocationMgrImpl; its switchOn and listener setters can be reached
 * only by casting.
 */
package com.dalrira.ar.lib.mgr.location;

import com.dalrira.ar.lib.ArContext;

/**
 * Makes the location finder of a context.
 */
public class LocationFinderFactory {

    public static LocationFinder makeLocationFinder(ArContext arContext) {
        return new AMapLocationMgrImpl(arContext);
    }
}
