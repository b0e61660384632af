/*
 * List adapter over the suggestion strings from an input tip lookup, inflating one dropdown row
 * per item by resource name through the AR context's resource reflector.
 */
package com.dalrira.ar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrira.ar.lib.ArContext;

import java.util.List;

final class TipsAdapter extends BaseAdapter{
    private List items;
    private ArContext mArContext;

    public TipsAdapter(SearchListView searchView, ArContext context, List items){
        this.items = items;
        this.mArContext = context;
    } 

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are cast to String, so the list must hold strings; the suggestion click listener
        // reads them as such.
        return items == null ? null : (String)items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View v;
        // A recycled row view is reused as is; only its text is replaced below.
        if(convertView == null){
            int layoutResId = mArContext.getResourceReflector().getLayoutID("ar_layout_dropdown_list_item");
            v = LayoutInflater.from(mArContext).inflate(layoutResId, null);
        }else{
            v = convertView;
        }
        
        TextView tv = (TextView) v.findViewById(mArContext.getResourceReflector().getViewID("ar_layout_dropdown_list_item_container"));
        tv.setText((CharSequence)items.get(position));
        return v;
    }
}
