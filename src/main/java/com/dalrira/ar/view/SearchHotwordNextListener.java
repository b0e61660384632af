/*
 * Click handler that asks the shared SearchListView's hotwordAdapter to rotate, and ignores the
 * click while that adapter is still null.
 */
package com.dalrira.ar.view;

import android.view.View;

final class SearchHotwordNextListener implements View.OnClickListener {
    private SearchListView searchList;

    SearchHotwordNextListener(SearchListView searchList) {
        this.searchList = searchList;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing until the adapter exists. rotate() advances the page of words.
        if (searchList.hotwordAdapter != null) {
            searchList.hotwordAdapter.rotate();
        }
    }
}
