/*
 * Handles a tap on an item of the hot-word list. The chosen word is written into searchInput while
 * input tips are switched off, and the cursor goes to its end. Tips are then switched back on, and
 * SearchListView.searchKeyword searches the input's text.
 */
package com.dalrira.ar.view;

import android.view.View;
import android.widget.AdapterView;

final class SearchHotwordClickListener implements AdapterView.OnItemClickListener {

    private SearchListView searchList;

    SearchHotwordClickListener(SearchListView searchList) {
        super();
        this.searchList = searchList;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Suppress input tips while the text is set programmatically
        searchList.tipsEnabled = false;
        // The text comes from hotwordAdapter, and setting it with tipsEnabled off sends no tip request.
        searchList.searchInput.setText((CharSequence) searchList.hotwordAdapter
                .getItem(position));
        // The cursor is put at the end so that further typing extends the chosen word.
        searchList.searchInput.setSelection(searchList.searchInput.length());
        // Turned back on before the search, so later typing shows tips again.
        searchList.tipsEnabled = true;

        SearchListView.searchKeyword(searchList, searchList.searchInput.getText()
                .toString());
    }
}
