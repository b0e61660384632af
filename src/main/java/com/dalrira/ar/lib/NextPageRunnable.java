/*
 * Requests the next page of search results when the download manager has one. Otherwise it ends
 * the list's next-page loading state and shows a last-page toast.
 */
package com.dalrira.ar.lib;

import com.dalrira.ar.lib.mgr.downloader.AMapDownloadMgrImpl;
import com.dalrira.ar.lib.utils.ToastUtil;

final class NextPageRunnable implements Runnable {
    private ArLayerView layerView;

    NextPageRunnable(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void run() {
        ArContext arContext = layerView.getArViewDataHolder().getArContext();
        // The cast assumes the AMap implementation. Any other manager type throws
        // ClassCastException here.
        AMapDownloadMgrImpl downloadMgr = (AMapDownloadMgrImpl) arContext.getDownloadManager();
        if (downloadMgr.hasNextPage()) {
            downloadMgr.nextSearch();
        } else {
            layerView.markerListView.stopLoadNextPage();
            ToastUtil.show(layerView.mContext, arContext.getResourceReflector().getString(
                            "ar_tips_already_lastpage"));
        }
    }
}
