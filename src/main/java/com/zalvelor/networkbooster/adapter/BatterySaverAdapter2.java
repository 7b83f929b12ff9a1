/*
 * Presents a whole list of AppTrafficInfo entries as a single list row that contains an
 * ExpandGridView. The grid itself is driven by a BatterySaverAdapter built over the same list.
 * getView inflates battery_saver_item once, switches that layout into its grid mode by showing the
 * grid section and hiding the content section, and attaches the grid adapter. recycle empties the
 * list.
 */
package com.zalvelor.networkbooster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.AppTrafficInfo;
import com.zalvelor.networkbooster.view.ExpandGridView;

import java.util.List;

final public class BatterySaverAdapter2 extends BaseAdapter {

    private List<AppTrafficInfo> appList;
    /**
     * Built on the first getView and reused afterwards, so every bind hands the grid the same
     * adapter instance instead of a new one.
     */
    private BatterySaverAdapter gridAdapter=null;
    private Context context;

    public BatterySaverAdapter2(Context context, List<AppTrafficInfo> list) {
        this.appList = list;
        this.context = context;
    }

    public int getCount() {
        // A single row hosts the whole grid
        return 1;
    }

    public AppTrafficInfo getItem(int position) {
        // Bounds-checked, so a null list or a position past the end yields null rather than an
        // exception.
        return (appList != null && position < appList.size()) ? appList.get(position) : null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        getItem(position);
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.battery_saver_item,
                    null);
        }

        convertView.findViewById(R.id.grid_layout).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.content_layout).setVisibility(View.GONE);

        ExpandGridView gridView = (ExpandGridView) convertView.findViewById(R.id.grid_view);
        gridView.setVisibility(View.VISIBLE);

        if (gridAdapter==null){
            gridAdapter = new BatterySaverAdapter(context,appList);
        }

        gridView.setAdapter(gridAdapter);

        convertView.findViewById(R.id.first_item_margin_view).setVisibility(View.GONE);
        convertView.findViewById(R.id.item_margin_view).setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Clears the list passed to the constructor, which is the same list object handed to the grid
     * adapter.
     */
    public void recycle() {
        if (appList != null) {
            appList.clear();
        }
    }
}
