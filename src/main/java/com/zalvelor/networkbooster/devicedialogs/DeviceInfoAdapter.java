/*
 * Renders the detail rows of a DeviceInfoDialog as title and value pairs in its ListView. It reads
 * the dialog's rows list directly by position, so the dialog owns and rebuilds that list while the
 * adapter only maps each row type to a title string and a text value.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.adapter.DeviceListAdapter;

final class DeviceInfoAdapter extends BaseAdapter {
	private final DeviceInfoDialog owner;
	
	public DeviceInfoAdapter(DeviceInfoDialog owner) {
		this.owner = owner;
		DisplayMetrics dm = owner.getContext().getResources().getDisplayMetrics();
		// 32dp converted to pixels and used as each row's height, e.g. 64px at density 2.0.
		padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, dm);
	}
	
	public final int getCount() {
		return owner.rows.size();
	}

	/**
	 * Items and ids are unused; rows are looked up only by position in getView.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View result;
		DeviceInfoHolder holder;
		// A new row view caches its two TextViews in a DeviceInfoHolder tag so recycled views skip
		// the findViewById lookups.
		if(convertView == null) {
			result = owner.getLayoutInflater().inflate(R.layout.item_device_info, null);
			// Each row fills the width at the fixed height.
			result.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding));
			holder = new DeviceInfoHolder(this);
			holder.titleView = (TextView)result.findViewById(R.id.tv_title);
			holder.contentView = (TextView)result.findViewById(R.id.tv_content);
			result.setTag(holder);
		} else {
			result = convertView;
			holder = (DeviceInfoHolder)convertView.getTag();
		}
		
		DeviceInfoRow row = owner.rows.get(position);
		if (row != null) {
			switch(row.type) {
			case TYPE_CATEGORY:
				holder.titleView.setText(R.string.device_info_title_category);
				// The category value is an int code; element 0 of its attribute array is a string
				// resource id, and an unknown code leaves the value blank.
				Object[] ds = DeviceListAdapter.getCategoryAttribute((int) row.value);
				if (ds != null) {
					holder.contentView.setText((int)ds[0]);
				} else {
					holder.contentView.setText("");
				}
				break;
			case TYPE_VENDOR:
				holder.titleView.setText(R.string.device_info_title_vendor);
				holder.contentView.setText((String) row.value);
				break;
			case TYPE_IP:
				holder.titleView.setText(R.string.device_info_title_ip);
				holder.contentView.setText((String) row.value);
				break;
			case TYPE_NETBIOS_NAME:
				holder.titleView.setText(R.string.device_info_title_netbios_name);
				holder.contentView.setText((String) row.value);
				break;
			case TYPE_MAC:
				holder.titleView.setText(R.string.device_info_title_mac);
				holder.contentView.setText((String) row.value);
				break;
			case TYPE_FIRST_SCAN_TIME:
				holder.titleView.setText(R.string.device_info_title_firstscan);
				holder.contentView.setText((String) row.value);
				break;
			case TYPE_LAST_SCAN_TIME:
				holder.titleView.setText(R.string.device_info_title_lastscan);
				holder.contentView.setText((String) row.value);
				break;
			// Unknown types and null rows blank both texts so a recycled view never keeps the
			// previous row's content.
			default:
				holder.titleView.setText("");
				holder.contentView.setText("");
				break;
			}
		} else {
			holder.titleView.setText("");
			holder.contentView.setText("");
		}
		return result;
	}
	
	private int padding;
	/**
	 * Only distinct values matter for the switch; display order comes from the order
	 * DeviceInfoDialog adds rows.
	 */
	static final int TYPE_MAC = 1;
	static final int TYPE_IP = 2;
	static final int TYPE_VENDOR = 4;
	static final int TYPE_CATEGORY = 3;
	static final int TYPE_NETBIOS_NAME = 5;
	static final int TYPE_FIRST_SCAN_TIME = 6;
	static final int TYPE_LAST_SCAN_TIME = 7;
}
