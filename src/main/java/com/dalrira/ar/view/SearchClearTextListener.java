/*
 * Clear-text button handler: empties the search input, hides the suggestion list and brings back
 * the history and hot word panel.
 */
package com.dalrira.ar.view;

import android.view.View;

final class SearchClearTextListener implements View.OnClickListener {

    private SearchListView searchList;

    SearchClearTextListener(SearchListView searchList){
        this.searchList = searchList;
    }

    @Override
    public final void onClick(View v) {
        searchList.searchInput.setText("");
        searchList.tipsList.setVisibility(View.INVISIBLE);
        searchList.historyHotwordLayout.setVisibility(View.VISIBLE);
    }
}
