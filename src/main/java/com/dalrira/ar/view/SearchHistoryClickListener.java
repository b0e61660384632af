/*
 * Handles a tap on a history row by copying that record into the search box, placing the cursor
 * after it and searching for the box's text.
 */
package com.dalrira.ar.view;

import android.view.View;
import android.widget.AdapterView;

final class SearchHistoryClickListener implements AdapterView.OnItemClickListener {

    private SearchListView searchList;

    SearchHistoryClickListener(SearchListView searchList) {
        this.searchList = searchList;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // The position indexes historyRecords directly, so rows must map one-to-one onto that
        // array.
        searchList.searchInput.setText(searchList.historyRecords[position]);
        // Moves the cursor to the end of the inserted text.
        searchList.searchInput.setSelection(searchList.searchInput.length());
        // searchKeyword is static and takes the SearchListView as its first argument.
        SearchListView.searchKeyword(searchList, searchList.searchInput.getText().toString());
    }
}
