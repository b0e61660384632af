/*
 * Callback to which a download manager reports each search outcome.
 */
package com.dalrira.ar.lib.mgr.downloader;

/**
 * Hears when a search page has arrived (errorCode 0) or failed.
 */
public interface IDataUpdateListener {

    void onDataUpdated(int errorCode);
}
