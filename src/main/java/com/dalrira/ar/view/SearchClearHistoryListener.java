/*
 * Clear-history button handler: passes a null record to the search view's history store, reloads
 * the records, then shows either the empty-history message or the history grid with its clear
 * button.
 */
package com.dalrira.ar.view;

import android.view.View;

final class SearchClearHistoryListener implements View.OnClickListener {
    private SearchListView searchList;

    SearchClearHistoryListener(SearchListView searchList) {
        this.searchList = searchList;
    }

    @Override
    public final void onClick(View v) {
        SearchListView.addHistoryRecord(searchList.mArContext, null);
        // Reloading after the write lets historyRecords reflect it before the check below.
        searchList.refreshHistory();

        // A null or empty array counts as no history.
        if(searchList.historyRecords == null || searchList.historyRecords.length == 0){
            searchList.historyEmpty.setVisibility(View.VISIBLE);
            searchList.historyGrid.setVisibility(View.GONE);
            searchList.historyClear.setVisibility(View.GONE);
        }else{
            searchList.historyEmpty.setVisibility(View.GONE);
            searchList.historyGrid.setVisibility(View.VISIBLE);
            searchList.historyClear.setVisibility(View.VISIBLE);
        }
    }
}
