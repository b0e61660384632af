/*
 * Starts a keyword search with the text of the tapped suggestion row.
 */
package com.dalrira.ar.view;

import android.view.View;
import android.widget.AdapterView;

final class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {

    private SearchListView searchList;

    SearchSuggestionClickListener(SearchListView searchList) {
        this.searchList = searchList;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // If no tips adapter has been set yet, taps are ignored.
        if(searchList.tipsAdapter != null){
            String newText = (String) searchList.tipsAdapter.getItem(position);
            SearchListView.searchKeyword(searchList, newText);
        }
    }
}
