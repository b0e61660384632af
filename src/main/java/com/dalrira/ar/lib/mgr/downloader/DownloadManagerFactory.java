/*
 * Every call builds a new AMapDownloadMgrImpl and returns it as a DownloadManager.
 */
package com.dalrira.ar.lib.mgr.downloader;

import com.dalrira.ar.lib.ArContext;

/**
 * Makes the download manager of a context.
 */
public class DownloadManagerFactory {

    public static DownloadManager makeDownloadManager(ArContext arContext) {
        return new AMapDownloadMgrImpl(arContext);
    }
}
