/*
 * Runs a keyword search when Enter is released in the search input, hiding the suggestion list
 * first.
 */
package com.dalrira.ar.view;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {
    private SearchListView searchList;

    SearchKeyListener(SearchListView searchList) {
        this.searchList = searchList;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only ACTION_UP counts, so one Enter press searches once rather than on both down and up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            searchList.tipsList.setVisibility(View.INVISIBLE);

            if (!TextUtils.isEmpty(searchList.searchInput.getText())) {
                SearchListView.searchKeyword(searchList, searchList.searchInput.getText()
                        .toString());
            }
            // Enter is reported as handled even with empty input; every other key returns false.
            handled = true;
        }

        return handled;
    }
}
