package com.dalrira.ar.lib.mgr.location;

import android.location.Location;

/**
 * Gets each new location fix.
 */
public interface IAMapLoactionChangedListener {

    void onAMapLocationChanged(Location location);
}
