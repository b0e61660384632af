/*
 * Loads the hot words when the search input gains focus and none are loaded yet; losing focus, or
 * gaining it with words present, does nothing.
 */
package com.dalrira.ar.view;

import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener {
    private SearchListView searchList;

    SearchFocusListener(SearchListView searchList) {
        this.searchList = searchList;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (searchList.hotwords == null || searchList.hotwords.size() <= 0) {
                searchList.loadHotwords();
            }
        }
    }
}
