/*
 * Bottom sheet of actions for one Wi-Fi network. setData shows red tips on the rubnet, speed-test
 * and signal-improve entries, greys out the forget entry for one encryption mode, and shows only
 * the action groups that suit the network's title flag or type. Every registered item sends its
 * view and the network to the OperateClickListener, which tells the actions apart by view id, and
 * then the dialog closes.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.DevicesNeoActivity;
import com.zalvelor.networkbooster.beans.WifiInfo2;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.view.RedTipFontIconView;

public final class WifiOperationDialog extends Dialog implements View.OnClickListener {


	private View root;
	private OperateClickListener listener;
	WifiInfo2 network;
	private RedTipFontIconView rubnetIcon;
	private RedTipFontIconView signalImproveIcon;
	private RedTipFontIconView speedTestIcon;
	private TextView nameView;
	private LinearLayout savePasswordLayout;
	private LinearLayout connectedLayout;
	private LinearLayout needPasswordLayout;

	public WifiOperationDialog(Context context, WifiInfo2 network, OperateClickListener listener) {
		super(context, R.style.CustomProgressDialog);
		this.listener = listener;
		// Anchored to the bottom with the operation_list_style animation and stretched to full
		// width through the window attributes.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.operation_list_style);
		root = LayoutInflater.from(context).inflate(
				R.layout.dialog_operating_list, null);
		setContentView(root);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);

		// These listeners are set before setData, which matters because setOnClickListener makes a
		// view clickable again; the later setClickable(false) on the forget entry therefore
		// sticks.
		findViewById(R.id.wifi_todo_connect).setOnClickListener(this);
		findViewById(R.id.wifi_todo_remove_password).setOnClickListener(this);
		findViewById(R.id.wifi_todo_modify_password).setOnClickListener(this);
		findViewById(R.id.wifi_todo_safe_check).setOnClickListener(this);
		findViewById(R.id.wifi_todo_single_improve).setOnClickListener(this);
		findViewById(R.id.wifi_todo_speed_test).setOnClickListener(this);
		findViewById(R.id.wifi_todo_rubnet_check).setOnClickListener(this);
		findViewById(R.id.wifi_todo_remove_password2).setOnClickListener(this);
		findViewById(R.id.wifi_todo_disconnect).setOnClickListener(this);
		findViewById(R.id.button10).setOnClickListener(this);
		rubnetIcon = (RedTipFontIconView)findViewById(R.id.text_rubnet);
		signalImproveIcon = (RedTipFontIconView)findViewById(R.id.signal_improve_icon);
		speedTestIcon = (RedTipFontIconView)findViewById(R.id.speed_test_icon);
		nameView = (TextView)findViewById(R.id.name);
		needPasswordLayout = (LinearLayout)findViewById(R.id.need_password);
		savePasswordLayout = (LinearLayout)findViewById(R.id.save_password);
		connectedLayout = (LinearLayout)findViewById(R.id.connected);

		this.network = network;

		if(network == null) {
			dismiss();
		} else {
			setData(context, network);
		}
	}


	public void setData(Context context, WifiInfo2 network) {
		this.network = network;
		long lastCheckRubnetTime = DevicesNeoActivity
				.getLastUpdateTime(context);
		// Long.MAX_VALUE gives no tip; any other time not from today shows one.
		if ((lastCheckRubnetTime != Long.MAX_VALUE)
				&& (!AppUtils.thisTimeIsToday(lastCheckRubnetTime))) {
			rubnetIcon.setShowRedTip(true);
		} else {
			rubnetIcon.setShowRedTip(false);
		}

		if(network.getHistorySpeed() == 0) {
			speedTestIcon.setShowRedTip(true);
		} else {
			speedTestIcon.setShowRedTip(false);
		}

		// For encryption mode 1 the forget entry is greyed and made unclickable; otherwise it is
		// coloured and clickable.
		if(network.getEncryptionMode() == 1) {
			((TextView)findViewById(R.id.forget_icon)).setTextColor(0xff8791a0);
			findViewById(R.id.wifi_todo_remove_password2).setClickable(false);
		} else {
			((TextView)findViewById(R.id.forget_icon)).setTextColor(0xff80bc20);
			findViewById(R.id.wifi_todo_remove_password2).setClickable(true);
		}
		final String ONE_CLICK_ACCELERATED_PREFS = "wifiAcceleration";
		final String KEY_BSSID = "KEY_BSSID";
		String bssid = context.getSharedPreferences(
				ONE_CLICK_ACCELERATED_PREFS, Context.MODE_PRIVATE).getString(
				KEY_BSSID, "");
		// An empty saved BSSID never counts as accelerated. Example: a level of -72 without a
		// matching saved BSSID shows the tip, while -55 or a matching BSSID hides it.
		boolean hasOneClickAccelerated = bssid.equals(network.getBssid()) && !TextUtils.isEmpty(bssid);
		if (( !hasOneClickAccelerated) && (network.getLevel() < -60)) {
			signalImproveIcon.setShowRedTip(true);
		} else {
			signalImproveIcon.setShowRedTip(false);
		}

		// All three groups are reset to visible first so a reused dialog doesn't keep an earlier
		// network's hidden groups. A title row hides both password groups; type 1 or 2 keeps only
		// the saved-password group, type 3 only the need-password group, and any other type keeps
		// all three.
		needPasswordLayout.setVisibility(View.VISIBLE);
		savePasswordLayout.setVisibility(View.VISIBLE);
		connectedLayout.setVisibility(View.VISIBLE);

		if(network.isTitle()) {
			needPasswordLayout.setVisibility(View.GONE);
			savePasswordLayout.setVisibility(View.GONE);
		} else {
			switch(network.getType()) {
				case 1:
					connectedLayout.setVisibility(View.GONE);
					needPasswordLayout.setVisibility(View.GONE);
					break;
				case 2:
					connectedLayout.setVisibility(View.GONE);
					needPasswordLayout.setVisibility(View.GONE);
					break;
				case 3:
					connectedLayout.setVisibility(View.GONE);
					savePasswordLayout.setVisibility(View.GONE);
					break;
			}
		}


		nameView.setText(network.getSsid());
	}

	@Override
	public void onClick(View v) {
		listener.onOperateClick(v, network);
		dismiss();
	}

	@Override
	public View findViewById(int id) {
		return root.findViewById(id);
	}
}
