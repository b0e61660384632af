/*
 * Reacts to each edit of the search input: empty text shows the history and hot word panel, while
 * other text hides it, shows the clear button and, when tips are enabled, requests input tips for
 * the trimmed text in the current city. Results arrive later through searchList.tipsListener.
 */
package com.dalrira.ar.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;

final class SearchInputWatcher implements TextWatcher {

    private SearchListView searchList;

    SearchInputWatcher(SearchListView searchList) {
        this.searchList = searchList;
    }

    @Override public void afterTextChanged(Editable s) {}
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        // Trimmed first, so input of only spaces counts as empty.
        String newText = cs.toString().trim();
        if (TextUtils.isEmpty(newText)) {
            searchList.clearButton.setVisibility(View.INVISIBLE);
            searchList.tipsList.setVisibility(View.INVISIBLE);
            searchList.historyHotwordLayout.setVisibility(View.VISIBLE);
        } else {
            if(searchList.clearButton.getVisibility() == View.INVISIBLE){
                searchList.clearButton.setVisibility(View.VISIBLE);
            }
            searchList.historyHotwordLayout.setVisibility(View.GONE);
            // When tipsEnabled is false, the tips request and the tips list are skipped.
            if (searchList.tipsEnabled) {
                // A new Inputtips object is built per change, so each edit sends its own request.
                Inputtips inputTips = new Inputtips(searchList.mArContext,
                        searchList.tipsListener);
                try {
                    inputTips.requestInputtips(newText, searchList.mArContext.getCity());
                } catch (AMapException e) {
                    e.printStackTrace();
                }
                // The list is shown before results return; the result listener hides it again if
                // the lookup yields nothing.
                searchList.tipsList.setVisibility(View.VISIBLE);
            }
        }
    }
}
