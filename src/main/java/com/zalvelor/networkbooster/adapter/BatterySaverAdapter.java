/*
 * Shows a grid of app icons from a list of AppTrafficInfo items, and a tap on a cell opens an
 * AppPowerDialog for that app. The adapter keeps the list it was given rather than a copy, so
 * removing an entry through the dialog's delete callback also changes the caller's list. Icons are
 * loaded lazily and stored back on each item. The item is carried on the cell view as its tag so
 * the click handler can find it.
 */
package com.zalvelor.networkbooster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.AppTrafficInfo;
import com.zalvelor.networkbooster.devicedialogs.AppPowerDialog;
import com.zalvelor.networkbooster.devicedialogs.ItemDeleteListener;
import com.zalvelor.networkbooster.utils.AppUtils;

import java.util.List;

public final class BatterySaverAdapter extends BaseAdapter {
    Context context;
    List<AppTrafficInfo> items;

    /**
     * One listener is shared by every dialog this adapter opens. List.remove drops the first entry
     * equal to info, and the refresh makes the grid drop that cell.
     */
    ItemDeleteListener deleteListener = new ItemDeleteListener() {

        @Override
        public void delItem(AppTrafficInfo info) {
            items.remove(info);

            notifyDataSetChanged();
        }

    };

    public BatterySaverAdapter(Context context, List<AppTrafficInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (items == null) ? null : items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.buttery_saver_gridview_item, null);
        }

        AppTrafficInfo item = (AppTrafficInfo) getItem(position);

        final ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_icon);
        // The looked-up icon is cached on the item so later binds skip the package lookup. If the
        // lookup still yields null, the platform's default app icon is shown.
        if (item.icon == null) {
            item.icon = AppUtils.getPackageIcon(context, item.packageName);
        }
        if (item.icon != null) {
            imageView.setImageDrawable(item.icon);
        } else {
            imageView.setImageResource(android.R.drawable.sym_def_app_icon);
        }

        convertView.setTag(item);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set during binding, not the position, decides which app the dialog
                // shows, so a recycled view opens the item it currently displays.
                AppTrafficInfo info = (AppTrafficInfo) v.getTag();

                AppPowerDialog dialog = new AppPowerDialog(context, info);
                dialog.show();
                dialog.setListener(deleteListener);
            }
        });
        return convertView;
    }

}
