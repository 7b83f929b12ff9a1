/*
 * Caches the icon, title, summary, checkbox and progress bar views of one list row so an adapter
 * can look them up once. The byte constructor only exposes the private one to the package.
 */
package com.zalvelor.networkbooster.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelor.networkbooster.view.BatteryProgressBar;

final class ListItemViewHolder
{
	ImageView iconView;
	TextView summaryView;
	CheckBox checkBox;
	TextView titleView;
	BatteryProgressBar progressBar;

	private ListItemViewHolder()
	{
	}

	ListItemViewHolder(byte byte0)
	{
		this();
	}
}
