/*
 * Holds the text view of one dropdown list row.
 */
package com.dalrira.ar.view;

import android.widget.TextView;

final class DropdownViewHolder {
    TextView textView;

    DropdownViewHolder(DropdownListAdapter adapter) {
    }
}
