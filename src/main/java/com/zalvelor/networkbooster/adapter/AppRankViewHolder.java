/*
 * Holds the four child views of one rank row so getView can skip repeated findViewById calls.
 */
package com.zalvelor.networkbooster.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AppRankViewHolder {

	ImageView icon;
	TextView name;
	TextView flowSize;
	TextView number;
}
