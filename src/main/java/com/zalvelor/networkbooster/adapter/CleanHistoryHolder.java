package com.zalvelor.networkbooster.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one clean-history row, kept in the row's tag.
 */
final class CleanHistoryHolder {
	ImageView iconView;
	TextView nameText;
	TextView maxSpeedText;
	TextView mobileDataText;
	TextView blockTimesText;
	TextView ignoreText;
}
