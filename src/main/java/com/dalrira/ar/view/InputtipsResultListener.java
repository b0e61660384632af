/*
 * Receives input tip results for the search view and shows the tip names in its suggestion list,
 * or hides that list when the lookup fails or returns nothing.
 */
package com.dalrira.ar.view;

import android.view.View;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

final class InputtipsResultListener implements Inputtips.InputtipsListener {

    private SearchListView searchList;

    InputtipsResultListener(SearchListView searchList) {
        this.searchList = searchList;
    }

    @Override
    public final void onGetInputtips(List<Tip> tipList, int rCode) {
        // Result code zero counts as success; a null or empty list is handled like a failure.
        if (rCode == 0 && tipList != null
                && tipList.size() > 0) {
            List<String> tips = new ArrayList<>();
            for (int i = 0; i < tipList.size(); i++) {
                tips.add(tipList.get(i).getName());
            }
            // A new adapter replaces the previous one on each result, so earlier tips are dropped.
            searchList.tipsAdapter = new TipsAdapter(searchList, searchList.mArContext, tips);
            searchList.tipsList.setAdapter(searchList.tipsAdapter);
            searchList.tipsList.setVisibility(View.VISIBLE);

            searchList.tipsAdapter.notifyDataSetChanged();
        } else {
            searchList.tipsList.setVisibility(View.INVISIBLE);
        }
    }

}
