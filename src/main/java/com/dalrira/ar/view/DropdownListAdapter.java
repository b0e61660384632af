/*
 * Shows a list of strings in an inflated item layout, one TextView per row. It keeps its own list
 * rather than passing it to ArrayAdapter, so getCount and getItem read that list directly, and
 * rows are recycled through a holder stored in each view's tag.
 */
package com.dalrira.ar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.utils.ArLog;

import java.util.List;

/**
 * The adapter for a dropdown list of strings.
 * 
 */
public class DropdownListAdapter extends ArrayAdapter {

    private int itemLayout;

    private List items;
    
    private DropdownViewHolder holder;

    public DropdownListAdapter(ArContext context, int itemLayout, List items) {
        super(context, itemLayout);
        this.itemLayout = itemLayout;
        this.items = items;
    }

    @Override
    public int getCount() {
        int itemCount = 0;
        if (items != null) {
            itemCount = items.size();
        } else {
            ArLog.e("MarkerListAdapter", "MarkerListAdapter got no marker data");
        }
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Every row reports ID 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * The context must be an ArContext for the view-ID lookup. Each item is cast to String, and a
     * position past the end of the list is logged and leaves the row's old text.
     */
    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            view = layoutInflater.inflate(itemLayout, null);
            holder = new DropdownViewHolder(this);
            holder.textView = (TextView) view.findViewById(((ArContext)(this.getContext())).getResourceReflector().getViewID("ar_layout_dropdown_list_item_container"));
            view.setTag(holder);
        } else {
            holder = (DropdownViewHolder) view.getTag();
        }

        if (pos < items.size()) {
            holder.textView.setText((String) items.get(pos));
        } else {
            ArLog.e("MarkerListAdapter", pos + " > " + items.size());
        }

        return view;
    }
}
