package com.dalrira.ar.view;

import android.view.View;

final class SearchHistoryMoreListener implements View.OnClickListener {
    private SearchListView searchList;

    SearchHistoryMoreListener(SearchListView searchList) {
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
