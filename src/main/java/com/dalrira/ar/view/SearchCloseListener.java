/*
 * Close button handler that clears the search input first and then hides the whole search view.
 */
package com.dalrira.ar.view;

import android.view.View;

final class SearchCloseListener implements View.OnClickListener {

    private SearchListView searchList;

    SearchCloseListener(SearchListView searchList) {
        this.searchList = searchList;
    }

    @Override
    public final void onClick(View v) {
        searchList.clearInput();
        searchList.setVisibility(View.INVISIBLE);
    }
}
