/*
 * Callback given each new fix, in the form of the AMapLocation it becomes.
 */
package com.dalrira.ar.lib.mgr.location;

import android.location.Location;

/**
 * Gets each new location fix.
 */
public interface IAMapLocationChangedListener {

    void onAMapLocationChanged(Location location);
}
