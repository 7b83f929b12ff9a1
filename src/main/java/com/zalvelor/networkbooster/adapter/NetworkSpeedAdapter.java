/*
 * Lists apps with their download and upload speed text, an ignored marker and the icon of the
 * installed package. Row views are reused through a NetworkSpeedViewHolder stored in the view's
 * tag, which is created when a row is first inflated. The app list is kept by reference and read
 * on each call, so its current contents decide the rows.
 */
package com.zalvelor.networkbooster.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.AppInfo2;

import java.util.List;

//网络加速
public final class NetworkSpeedAdapter extends BaseAdapter {
    Context context;
    List<AppInfo2> apps;
    PackageManager packageManager;

    public NetworkSpeedAdapter(Context context, List<AppInfo2> apps) {
        this.context = context;
        this.apps = apps;
        packageManager = context.getPackageManager();
    }

    @Override
    public final int getCount() {
        return apps.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, not the AppInfo2 at that position.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        NetworkSpeedViewHolder viewHolder;

        AppInfo2 appInfo = apps.get(position);
        if (convertView == null) {
            // The view is inflated without a parent, so the layout params of the item layout's
            // root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_network_speed, null);
            viewHolder = new NetworkSpeedViewHolder(this);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.downSpeedView = (TextView) convertView.findViewById(R.id.tv_flow_size);
            viewHolder.ignoreText = (TextView) convertView.findViewById(R.id.ignore_text);
            viewHolder.upSpeedView = (TextView) convertView.findViewById(R.id.tv_flow_size_upload);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries its holder, so the view lookups are skipped.
            viewHolder = (NetworkSpeedViewHolder) convertView.getTag();
        }

        // The icon is looked up on every bind. If the package is not found, the default
        // icon is shown.
        if (packageManager != null) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appInfo.getpName(),
                        PackageManager.GET_ACTIVITIES);
                viewHolder.iconView.setImageDrawable(applicationInfo.loadIcon(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                viewHolder.iconView.setImageDrawable(packageManager.getDefaultActivityIcon());
                e.printStackTrace();
            }
        }


        // The text is set in both branches so a recycled row never keeps another app's ignored
        // marker.
        if (appInfo.isIgnoreApp()) {
            viewHolder.ignoreText.setText(R.string.ignored);
        } else {
            viewHolder.ignoreText.setText("");
        }
        // Speeds are shown as the strings the AppInfo2 already holds; no formatting happens here.
        viewHolder.downSpeedView.setText(appInfo.getDownSpeed());
        viewHolder.upSpeedView.setText(appInfo.getUpSpeed());
        viewHolder.nameView.setText(appInfo.getName());
        return convertView;
    }
}
