/*
 * Feeds the history list: getCount caps the rows at six, and getView fills an ar_hotword_item row
 * with historyRecords[position]. As with any BaseAdapter, a changed array shows only after
 * notifyDataSetChanged.
 */
package com.dalrira.ar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows up to six entries of searchList.historyRecords, reading the array live on every call.
 */
final class HistoryAdapter extends BaseAdapter {

    /**
     * SearchHistoryClickListener reads the same array, so rows and taps index it the same way.
     */
    private SearchListView searchList;

    HistoryAdapter(SearchListView searchList) {
        this.searchList = searchList;
    }

    @Override
    public final int getCount() {
        // At most six history records are shown
        if(searchList.historyRecords == null){
            // No history means no rows.
            return 0;
        }else if(searchList.historyRecords.length <= 6){
            return searchList.historyRecords.length;
        }else{
            return 6;
        }
    }

    @Override
    public final Object getItem(int position) {
        // Null history returns null. Otherwise the position must lie within the array.
        return searchList.historyRecords == null ? null : searchList.historyRecords[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        // Inflates only when no view is given to recycle.
        if (convertView == null) {
            // The layout and view ids are resolved from their names each time getView runs.
            int layoutResId = this.searchList.mArContext.getResourceReflector().getLayoutID("ar_hotword_item");
            // Because no parent is given, the root view's layout_ attributes are not applied.
            view = LayoutInflater.from(searchList.mArContext).inflate(layoutResId, null);
        } else {
            view = convertView;
        }

        TextView tv = (TextView) view.findViewById(this.searchList.mArContext.getResourceReflector().getViewID("hotword_item_text"));
        // Expects historyRecords to be non-null and to hold at least position + 1 entries.
        tv.setText(searchList.historyRecords[position]);

        return view;
    }

}
