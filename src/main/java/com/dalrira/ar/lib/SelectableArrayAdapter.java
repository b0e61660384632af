/*
 * Array adapter that colours the selected row's text orange and every other row white.
 */
package com.dalrira.ar.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrira.ar.lib.utils.ArLog;

final class SelectableArrayAdapter extends ArrayAdapter {
    /**
     * Starts at 6, so row 6 is highlighted until setSelectedIndex is first called.
     */
    private int selectedIndex = 6;

    public SelectableArrayAdapter(ArLayerView view, Context context, int textViewResourceId,
            Object[] objects) {
        super(context, textViewResourceId, objects);
    }

    public final void setSelectedIndex(int position) {
        selectedIndex = position;
        // Redraws the list so the colour change appears at once.
        this.notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Assumes the row layout's root is a TextView. If it is not, this cast throws.
        TextView v = (TextView) super.getView(position, convertView, parent);
        ArLog.d("ArLayerView", "mSelectedIndex " + selectedIndex);
        if (v != null) {
            if (selectedIndex == position) {
                v.setTextColor(Color.argb(255, 255, 144, 0));
            } else {
                v.setTextColor(Color.WHITE);
            }
        }
        return v;
    }
}
