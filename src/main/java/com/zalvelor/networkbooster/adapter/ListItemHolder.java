package com.zalvelor.networkbooster.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one ignore-list row, kept in the row's tag.
 */
final class ListItemHolder {
	ImageView icon;
	TextView nameText;
	TextView diffText;
	View okLayout;
}
