/*
 * Lets AR code ask its host to show a marker's details.
 */
package com.dalrira.ar.lib;

import com.dalrira.ar.lib.marker.Marker;

public interface ArContextInterface {

    public void showPoiInfo(Marker marker);
}
