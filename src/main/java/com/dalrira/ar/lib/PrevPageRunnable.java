/*
 * Requests the previous page of search results when one exists. Otherwise it stops the list's
 * previous-page loading state and shows a first-page toast.
 */
package com.dalrira.ar.lib;

import com.dalrira.ar.lib.mgr.downloader.AMapDownloadMgrImpl;
import com.dalrira.ar.lib.utils.ToastUtil;

final class PrevPageRunnable implements Runnable {
    private ArLayerView layerView;

    PrevPageRunnable(ArLayerView view) {
        layerView = view;
    }

    @Override
    public final void run() {
        ArContext arContext = layerView.getArViewDataHolder().getArContext();
        // Assumes the context's download manager is the AMap implementation. Any other type fails
        // this cast.
        AMapDownloadMgrImpl downloadMgr = (AMapDownloadMgrImpl)arContext.getDownloadManager();
        if (downloadMgr.hasPrevPage()) {
            downloadMgr.prevSearch();
        } else {
            layerView.markerListView.stopLoadPrevPage();
            ToastUtil.show(layerView.mContext, arContext.getResourceReflector().getString(
                            "ar_tips_already_firstpage"));
        }
    }
}
