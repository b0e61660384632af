/*
 * Shows the search view's hot words six at a time, starting at a rotating offset into
 * searchList.hotwords and wrapping around its end. getItem and getView read that list directly and
 * getCount reports zero when it is null or empty, so rows are only requested while words exist.
 */
package com.dalrira.ar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class RotatingHotwordAdapter extends BaseAdapter {

    /**
     * Index in hotwords of the word shown in slot zero; only rotate changes it.
     */
    private int offset = 0;
    private SearchListView searchList;

    RotatingHotwordAdapter(SearchListView searchList) {
        this.searchList = searchList;
    }

    @Override
    public final int getCount() {
        // Six slots while there are hot words; the hotword list is cycled through to fill them
        return searchList.hotwords == null || searchList.hotwords.isEmpty() ? 0 : 6;
    }

    @Override
    public final Object getItem(int position) {
        int idx = offset + position;
        // Indices past the end wrap by modulo, e.g. 8 words with offset 6: position 3 gives 9, and
        // 9 % 8 = 1. With fewer than six words the same word fills several slots.
        idx = (idx > searchList.hotwords.size() - 1) ? idx % searchList.hotwords.size() : idx;
        return searchList.hotwords.get(idx);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            int layoutResId = this.searchList.mArContext.getResourceReflector().getLayoutID("ar_hotword_item");
            view = LayoutInflater.from(searchList.mArContext).inflate(layoutResId, null);
        } else {
            view = convertView;
        }
        TextView tv = (TextView) view.findViewById(this.searchList.mArContext.getResourceReflector().getViewID("hotword_item_text"));
        // Same wrapping as getItem, so the text shown matches the item at this position.
        position = offset + position;
        position = position >= searchList.hotwords.size() ? position % searchList.hotwords.size() : position;
        tv.setText((String) searchList.hotwords.get(position));

        return view;
    }

    /** Advances the shown window of hotwords by one page of six. */
    public final void rotate() {
        if (searchList.hotwords == null || searchList.hotwords.isEmpty()) {
            return;
        }

        // E.g. with 14 words the offset goes 0, 6, 12, then 18 % 14 = 4.
        int idx = offset + 6;
        if (idx >= searchList.hotwords.size()) {
            this.offset = idx % searchList.hotwords.size();
        } else {
            this.offset = idx;
        }

        // Redraws the rows so they show the new window.
        notifyDataSetChanged();
    }
}
