/*
 * Lists POI markers, each row showing the marker's title and its distance formatted by
 * ArUtils.formatDist. The list may start null, in which case getCount reports zero rows; setData
 * swaps in a new list and notifies the attached list view to redraw.
 */
package com.dalrira.ar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.marker.POIMarker;
import com.dalrira.ar.lib.utils.ArLog;
import com.dalrira.ar.lib.utils.ArUtils;

import java.util.List;

/**
 * The marker list adapter.
 * 
 */
public class MarkerListAdapter extends BaseAdapter {

    private ArContext mArContext;

    private List markers;

    private MarkerViewHolder holder;

    public MarkerListAdapter(ArContext context, List markers) {
        this.mArContext = context;
        this.markers = markers;
    }

    @Override
    public int getCount() {
        int list_markers_size = 0;
        if (markers != null) {
            list_markers_size = markers.size();
        } else {
            ArLog.e("MarkerListAdapter", "MarkerListAdapter got no marker data");
        }
        return list_markers_size;
    }

    @Override
    public Object getItem(int position) {
        if (markers != null) {
            return markers.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * New rows are inflated from layout and view IDs resolved by name, while recycled rows reuse
     * the holder in their tag. Items must be POIMarker instances.
     */
    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mArContext);
            int id = mArContext.getResourceReflector().getLayoutID("ar_layout_marker_list_item");
            view = layoutInflater.inflate(id, null);
            holder = new MarkerViewHolder(this);
            id = mArContext.getResourceReflector().getViewID("ar_layout_marker_list_item_address");
            holder.titleView = (TextView) view.findViewById(id);
            id = mArContext.getResourceReflector().getViewID("ar_layout_marker_list_item_distance");
            holder.subtitleView = (TextView) view.findViewById(id);
            view.setTag(holder);
        } else {
            holder = (MarkerViewHolder) view.getTag();
        }
        
        // A position beyond the current list is logged, and the recycled row keeps its previous
        // text.
        if (pos < markers.size()) {
            POIMarker marker = (POIMarker) markers.get(pos);
            holder.titleView.setText(marker.getTitle());
            // The distance is narrowed to float before formatting.
            holder.subtitleView.setText(ArUtils.formatDist((float) marker.getDistance()));
        } else {
            ArLog.e("MarkerListAdapter", pos + " > " + markers.size());
        }
        
        return view;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list also show up
     * after the next notify.
     */
    public void setData(List markers) {
        this.markers = markers;
        this.notifyDataSetChanged();
    }
}
