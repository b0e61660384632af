/*
 * Holds one search page's markers in a list of its own; the message passed in with them is not
 * kept.
 */
package com.dalrira.ar.lib.mgr.downloader;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of search results as markers.
 */
public class DownloadResult {

    private List markers;

    /**
     * Keeps a copy, as the caller refills its list for the next page.
     */
    public void setAccomplish(String message, List markers) {
        this.markers = new ArrayList(markers);
    }

    public List getMarkers() {
        // Null until setAccomplish runs.
        return markers;
    }
}
