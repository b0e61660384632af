/*
 * Values that a download manager reports from getState.
 */
package com.dalrira.ar.lib.mgr.downloader;

/**
 * State of a download manager.
 */
public enum DownloadManagerState {
    Confused, OffLine
}
