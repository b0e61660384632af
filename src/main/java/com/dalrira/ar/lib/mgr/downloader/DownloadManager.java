/*
 * Contract for the place search: switchOn and switchOff control it, getNextResult hands out the
 * pages, and a single IDataUpdateListener hears of each one.
 */
package com.dalrira.ar.lib.mgr.downloader;

/**
 * Searches for places page by page and tells its listeners when a page arrives.
 */
public interface DownloadManager {

    DownloadResult getNextResult();

    int getResultPageSize();

    DownloadManagerState getState();

    void resetActivity();

    void setDataUpdateListener(IDataUpdateListener listener);

    void switchOff();

    void switchOn();
}
