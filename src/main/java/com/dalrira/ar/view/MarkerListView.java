/*
 * Builds a panel with a title bar, a back button and a paging XListView of markers by inflating a
 * named layout into this LinearLayout. The caller's IXListViewListener receives the list's paging
 * requests, and setData, stopLoadPrevPage and stopLoadNextPage pass the results back to the
 * adapter and the list.
 */
package com.dalrira.ar.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.data.DataHandler;

import java.util.List;

/**
 * A list of markers with a title bar.
 *
 */
public class MarkerListView extends LinearLayout {

    ArContext mArContext;
    private XListView.IXListViewListener listener;
    DataHandler dataHandler;

    private View contentView;
    private View backButton;
    private TextView titleView;
    private XListView listView;
    MarkerListAdapter adapter;

    /**
     * The adapter starts with no data, so the list stays empty until setData; pull-to-load is
     * switched on for paging.
     */
    public MarkerListView(ArContext context, XListView.IXListViewListener listener, DataHandler dataHandler) {
        super(context);
        this.mArContext = context;
        this.listener = listener;
        this.dataHandler = dataHandler;
        int id = mArContext.getResourceReflector().getLayoutID("ar_layout_marker_listview");
        // Passing this as the root attaches the inflated layout as a child, and the returned
        // contentView is this view itself.
        contentView = LayoutInflater.from(mArContext).inflate(id, this);
        id = mArContext.getResourceReflector().getViewID("ar_layout_marker_list_title_back");
        backButton = contentView.findViewById(id);
        backButton.setOnClickListener(new MarkerListCloseListener(this));
        id = mArContext.getResourceReflector().getViewID("ar_layout_marker_list_title_text");
        titleView = (TextView) contentView.findViewById(id);
        id = mArContext.getResourceReflector().getViewID("marker_listview");
        listView = (XListView) contentView.findViewById(id);
        adapter = new MarkerListAdapter(mArContext, null);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this.listener);
        listView.setPullLoadEnable(true);
        listView.setOnItemClickListener(new MarkerItemClickListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Always reports the touch as handled, so touches on the panel do not fall through to views
     * behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    public void setData(List markers) {
        if (adapter != null) {
            adapter.setData(markers);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void stopLoadPrevPage() {
        if (listView != null) {
            listView.stopLoadPrevPage();
        }
    }

    public void stopLoadNextPage() {
        if (listView != null) {
            listView.stopLoadNextPage();
        }
    }

    /**
     * Only this view itself becoming INVISIBLE ends both loading states in the list; GONE and
     * changes on ancestors are ignored.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == INVISIBLE) {
            listView.stopLoadNextPage();
            listView.stopLoadPrevPage();
        }
    }
}
