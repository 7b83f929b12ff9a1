/*
 * Summarises a manual device scan: counts of online, online stranger, offline stranger and newly
 * found devices, the scan time, and a status icon coloured by how serious the result is. The
 * constructor sizes and inflates the layout and binds views; setData can then be called any number
 * of times to refresh them.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.database.DeviceInfo;
import com.zalvelor.networkbooster.view.FontIconView;

import java.util.Date;

/**
 * 手动扫描结果对话框
 */
public final class ManualScanResultDialog extends Dialog implements
		android.view.View.OnClickListener {

	public ManualScanResultDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 339dp wide unless the screen minus 16dp is narrower, e.g. 568px instead of 678px on a
		// 600px screen at density 2.0.
		int maxWidth = (int) (dm.widthPixels - TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, dm));
		int pxPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				339, dm);
		if (pxPadding > maxWidth) {
			pxPadding = maxWidth;
		}
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(pxPadding,
				ViewGroup.LayoutParams.FILL_PARENT);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_devices_manual, null);
		setContentView(view, param);

		this.context = context;
		closeButton = (Button) findViewById(R.id.btn_close);
		onlineView = (TextView) findViewById(R.id.tv_result_online);
		strangerView = (TextView) findViewById(R.id.tv_result_stranger);
		offlineStrangerView = (TextView)findViewById(R.id.tv_result_offlione_stranger);
		newDeviceView =  (TextView)findViewById(R.id.tv_result_newdev);
		timeView = (TextView) findViewById(R.id.tv_time);
		iconView = (FontIconView) findViewById(R.id.font_icon_view);

		closeButton.setOnClickListener(this);
	}

	TextView onlineView;//在线设备
	TextView offlineStrangerView;//离线陌生设备
	TextView strangerView;//在线陌生设备
	TextView newDeviceView;//新设备数量
	TextView timeView;
	FontIconView iconView;
	Button closeButton;
	private Context context;

	/**
	 * 设置手动扫描数据
	 */
	public final void setData(int onlineCount, int strangerCount, int offlineStrangerCount,int newDeviceCount, long time) {
		// Views are bound together in the constructor, so checking one stands for all of them.
		if (onlineView == null) {
			return;
		}

		// All four counts share one format string and differ only in the number filled in.
		onlineView.setText(getContext().getString(R.string.device_manual_result_content, Integer.valueOf(onlineCount)));//设置在线设备数量
		strangerView.setText(getContext().getString(R.string.device_manual_result_content, Integer.valueOf(strangerCount)));//设置在线陌生设备数量
		offlineStrangerView.setText(getContext().getString(R.string.device_manual_result_content, Integer.valueOf(offlineStrangerCount)));//设置离线陌生设备数量
		newDeviceView.setText(getContext().getString(R.string.device_manual_result_content, Integer.valueOf(newDeviceCount)));//设置新发现设备数量

		// A zero or negative time means no scan time, so the line is blanked.
		if (time > 0) {
			timeView.setText(getContext().getString(
					R.string.device_manual_result_time,DeviceInfo.DATE_FORMAT.format(new Date(time))));
		} else {
			timeView.setText("");
		}

		// Colour priority: any new device wins, then any online stranger; offline strangers don't
		// affect it. For example 0 new and 2 strangers gives yellow, while 1 new and 2 strangers
		// gives red.
		if (newDeviceCount > 0) {
			iconView.setTextColor(Color.parseColor("#ff4628"));//红色
		} else if (strangerCount > 0) {
			iconView.setTextColor(Color.parseColor("#ffb600"));//黄色
		} else {
			iconView.setTextColor(Color.parseColor("#86c737"));//绿色
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			dismiss();
			break;
		}

	}
}
