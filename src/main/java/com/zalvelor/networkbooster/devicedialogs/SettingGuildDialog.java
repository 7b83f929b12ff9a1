/*
 * Shows a two-button guide dialog. OK calls the SettingGuildListener's opensystemsting, if a
 * listener was set, and then dismisses; cancel only dismisses. The layout and the click wiring are
 * set up in onCreate, so setListener can be called at any point before the user taps OK.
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
public final class SettingGuildDialog extends Dialog implements
		View.OnClickListener {
	private Context context;
	private SettingGuildListener listener;

	public SettingGuildDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_setting_guild);
		findViewById(R.id.cancel_button).setOnClickListener(this);
		((TextView) findViewById(R.id.ok_button)).setOnClickListener(this);
	}

	@Override
	public final void onClick(final View view) {
		switch (view.getId()) {
		case R.id.cancel_button:
			dismiss();
			break;
		case R.id.ok_button:
			// With no listener set, OK just closes the dialog like cancel.
			if(listener!=null) {
				listener.opensystemsting();
			}
			// Dismisses after the callback, so the listener runs while the dialog is still
			// showing.
			dismiss();
			break;

		default:
			break;
		}
	}

	public final void setListener(SettingGuildListener listener) {
		this.listener = listener;
	}

}
