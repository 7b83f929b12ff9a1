/*
 * Supplies one text row per string of an array resource to the failure screen's ListView. The
 * owning view calls setData() with a resource id and then notifyDataSetChanged().
 */
package com.zalvelor.networkbooster.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;

final class SpFailedAdapter extends BaseAdapter {
    final SpFailedView owner;
    final LayoutInflater inflater;
    String[] contents = null;

    public SpFailedAdapter(SpFailedView owner) {
        super();
        this.owner = owner;
        // Uses the owner's activity at construction time, so the owner must hold a non-null
        // activity before creating this adapter.
        this.inflater = (LayoutInflater) owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 为ListView设置数据。
     * 
     * @param resId ListView要显示的文字内容所对应的数组资源id
     */
    public final void setData(int resId) {
        contents = owner.activity.getResources().getStringArray(resId);
    }

    @Override
    public final int getCount() {
        // Before setData() is called, the list shows no rows.
        return contents != null ? contents.length : 0;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Otherwise it inflates a new row with no parent,
        // and the list attaches it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_save_result_spfailed, null);
        }
        TextView content = (TextView) convertView.findViewById(R.id.tv_content);
        content.setText(contents[position]);
        return convertView;
    }
}
