/*
 * Feeds SettingActivity's languages list to a list view, one row per language. Each row shows the
 * language name and a tick when it matches the current locale. Count and items come straight from
 * that list, and each id equals its position.
 */
package com.zalvelor.networkbooster.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;

final class LanguageListAdapter extends BaseAdapter
{
	final SettingActivity activity;

	LanguageListAdapter(SettingActivity settingactivity)
	{
		this.activity = settingactivity;

	}

	@Override
	public final int getCount()
	{
		return this.activity.languages.size();
	}

	@Override
	public final Object getItem(int i)
	{
		return this.activity.languages.get(i);
	}

	@Override
	public final long getItemId(int i)
	{
		return i;
	}

	@Override
	public final View getView(int i, View convertView, ViewGroup viewGroup)
	{
		// A fresh row is inflated on every call and convertView is not reused, so no row keeps a
		// tick from another position.
		convertView = View.inflate(this.activity, R.layout.item_list_language, null);
		TextView tv = (TextView)convertView.findViewById(R.id.tv_country);
		ImageView iv = (ImageView)convertView.findViewById(R.id.iv_checked);

		tv.setText(this.activity.languages.get(i).getLanguageName());

		// Matches when the current locale's lower-cased language code ends with the language's
		// short name, for example "en" with "en". Only then is the tick background set.
		if (!this.activity.getResources().getConfiguration().locale.getLanguage().toLowerCase().endsWith(this.activity.languages.get(i).getShortName())) {
			
		}else{

		iv.setBackgroundResource(R.drawable.language_tick);
		}
		return convertView;
	}
}
