/*
 * Shows a two-button guide dialog about the floating window. OK calls the PopupWindowListener's
 * openPopupWindow, if a listener was set, and then dismisses; cancel only dismisses. The views are
 * wired in onCreate, so the listener only needs to be set before the user taps OK.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;

/**
 * 设置Dialog
 */
public final class SettingGuildPopupDialog extends Dialog implements
		View.OnClickListener {
	private PopupWindowListener listener;

	public SettingGuildPopupDialog(Context context) {
		super(context, R.style.ProcessCleanDialog);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_setting_guild_popup);
		findViewById(R.id.cancel_button).setOnClickListener(this);
		((TextView) findViewById(R.id.ok_button)).setOnClickListener(this);
	}

	@Override
	public final void onClick(final View view) {
		switch (view.getId()) {
		case R.id.cancel_button:
			dismiss();
			break;
		case R.id.ok_button:// 浮动窗管理
			// With no listener set, OK only dismisses.
			if(listener!=null) {
				listener.openPopupWindow();
			}
			dismiss();
			break;

		default:
			break;
		}
	}

	public final void setListener(PopupWindowListener listener) {
		this.listener = listener;
	}

}
