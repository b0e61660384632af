/*
 * One-shot layout listener that copies the header content's laid-out height into the list's
 * pull-refresh height, then unregisters itself so later layouts leave that value unchanged.
 */
package com.dalrira.ar.view;

import android.view.ViewTreeObserver;

final class XListViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private XListView listView;

    XListViewLayoutListener(XListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onGlobalLayout() {
        listView.pullRefreshHeight = listView.headerContent.getHeight();
        listView.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
    }
}
