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
import com.zalvelor.networkbooster.beans.ApplicationInfo2;
import com.zalvelor.networkbooster.utils.AppUtils;

import java.util.List;

/**
 * Rows for cleaned apps showing the ignore mark, mobile data used, peak download speed and block
 * count.
 */
public final class CleanHistoryAdapter extends BaseAdapter {
	Context context;
	List<ApplicationInfo2> items;
	PackageManager packageManager;

	public CleanHistoryAdapter(Context context, List<ApplicationInfo2> items) {
		this.context = context;
		this.items = items;
		// The package manager is fetched once and reused for every icon lookup.
		this.packageManager = this.context.getPackageManager();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ApplicationInfo2.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApplicationInfo2 appInfo = items.get(position);
		CleanHistoryHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_clean_history, null);
			holder = new CleanHistoryHolder();
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.blockTimesText = (TextView) convertView
					.findViewById(R.id.block_times);
			holder.maxSpeedText = (TextView) convertView
					.findViewById(R.id.max_download_speed);
			holder.mobileDataText = (TextView) convertView
					.findViewById(R.id.use_mobile_data);
			holder.ignoreText = (TextView) convertView
					.findViewById(R.id.ignore_text);
			convertView.setTag(holder);
		} else {
			holder = (CleanHistoryHolder) convertView.getTag();
		}
		if(packageManager!=null){
			try {
				// If the package is not installed, the exception is logged and the default
				// icon is shown.
				ApplicationInfo info = packageManager.getApplicationInfo(
						appInfo.getpName(),
						PackageManager.GET_ACTIVITIES);
				holder.iconView.setImageDrawable(info.loadIcon(packageManager));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				holder.iconView.setImageDrawable(packageManager.getDefaultActivityIcon());
			}
		}
		if (appInfo.isIgnore()) {
			holder.ignoreText.setText(R.string.ignored);
		} else {
			// The text is cleared explicitly so a recycled row does not keep the "ignored" mark.
			holder.ignoreText.setText("");
		}
		holder.mobileDataText.setText(AppUtils.formatDataUseSize(appInfo
				.getUseData()));
		holder.maxSpeedText.setText(AppUtils.formatDataUseSize(appInfo
				.getMaxDownloadSpeed()) + "/s");
		// The text is the blocked label, a space, then the clean count.
		holder.blockTimesText.setText(context.getResources().getString(
				R.string.blocked)
				+ " " + appInfo.getCleanTimes());
		holder.nameText.setText(appInfo.getName());
		return convertView;
	}

}
