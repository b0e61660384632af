/*
 * Holds the title and subtitle text views of one marker list row.
 */
package com.dalrira.ar.view;

import android.widget.TextView;

final class MarkerViewHolder {
    TextView titleView;
    TextView subtitleView;

    MarkerViewHolder(MarkerListAdapter adapter) {
    }
}
