/*
 * Shows one scanned network device: an icon, an editable remark, a known/stranger toggle and a
 * list of details drawn by DeviceInfoAdapter. Callers must call setData before show, since show
 * does nothing while no device is set. setData fills the rows list the adapter reads and clears
 * the device's new flag in DeviceRepository. The known toggle is written at once and the remark on
 * dismiss; a stored remark and a cleared new flag both notify DevicesProvider.CONTENT_URI
 * observers.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.adapter.DeviceListAdapter;
import com.zalvelor.networkbooster.database.DeviceInfo;
import com.zalvelor.networkbooster.database.DeviceRepository;
import com.zalvelor.networkbooster.database.DevicesProvider;

import java.util.ArrayList;
import java.util.List;

public final class DeviceInfoDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	private DeviceInfoAdapter adapter;
	private ListView infoList;
	private ImageView icon;
	private Button closeButton;

	DeviceInfo device;
	TextView knownView;
	EditText remarkEdit;
	final List<DeviceInfoRow> rows = new ArrayList<DeviceInfoRow>();

	public DeviceInfoDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int maxWidth = (int) (dm.widthPixels - TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, dm));
		// Same sizing as the other dialogs: 339dp, but never wider than the screen minus 16dp.
		int pxPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				339, dm);
		if (pxPadding > maxWidth) {
			pxPadding = maxWidth;
		}
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(pxPadding,
				ViewGroup.LayoutParams.FILL_PARENT);

		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_device_info, null);

		setContentView(view, param);

		this.context = context;

		icon = (ImageView) findViewById(R.id.wifi_icon_view);
		remarkEdit = (EditText) findViewById(R.id.et_remark);
		knownView = (TextView) findViewById(R.id.tv_known);
		closeButton = (Button) findViewById(R.id.btn_close);
		infoList = (ListView) findViewById(R.id.lv_infos);

		// The adapter holds this dialog and reads rows on each getCount and getView.
		adapter = new DeviceInfoAdapter(this);
		infoList.setAdapter(adapter);

		// 清理备注框焦点
		knownView.requestFocus();

		// 点击事件
		closeButton.setOnClickListener(this);
		knownView.setOnClickListener(this);

		// 关闭时保存备注
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// This runs on every dismissal, from the close button or any other path, and
				// observers are only notified when the repository reports the remark was stored.
				if ((device != null) && (DeviceRepository.getInstance(getContext()).setDeviceRemark(device.mac, remarkEdit.getText().toString()))) {
					getContext().getContentResolver().notifyChange(DevicesProvider.CONTENT_URI, null);
				}
			}
		});
	}

	/**
	 * 设置显示的设备数据
	 */
	public final void setData(DeviceInfo device, String currWifiKey) {
		this.device = device;
		// Rows are cleared first, so a null device leaves the list empty.
		rows.clear();
		if (this.device != null) {
			// 备注
			remarkEdit.setText(this.device.remark);
			// 已知
			updateKnownView(this.device.isKnown);
			// 图标
			if (device.deviceType == 2) {
				DeviceListAdapter.setDeviceImag(getContext(), icon, R.string.icon_squatters_gateway, R.color.devides_icon_gateway_color);
			} else {
				Object[] ds = DeviceListAdapter.getCategoryAttribute(this.device.category);
				if (ds != null) {
					if (this.device.category == 4) {
						icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.windows));
					} else {
						DeviceListAdapter.setDeviceImag(getContext(), icon, (Integer)ds[1], (Integer) ds[2]);
					}
				}
			}
			//信息列表
			rows.add(new DeviceInfoRow(this, DeviceInfoAdapter.TYPE_CATEGORY, device.category));//分类
			rows.add(new DeviceInfoRow(this, DeviceInfoAdapter.TYPE_VENDOR, device.vendor));// 制造商
			rows.add(new DeviceInfoRow(this, DeviceInfoAdapter.TYPE_IP, device.ip));// IP
			// The NetBIOS name row appears only when non-empty, so the list holds six or seven
			// rows.
			if (!TextUtils.isEmpty(device.netBiosName)) {
				rows.add(new DeviceInfoRow(this, DeviceInfoAdapter.TYPE_NETBIOS_NAME, device.netBiosName));// NetBiosName
			}
			rows.add(new DeviceInfoRow(this, DeviceInfoAdapter.TYPE_MAC, device.mac)); // Mac
			rows.add(new DeviceInfoRow(this, DeviceInfoAdapter.TYPE_FIRST_SCAN_TIME, this.device.getFirstScanTime())); // 首次扫描时间
			rows.add(new DeviceInfoRow(this, DeviceInfoAdapter.TYPE_LAST_SCAN_TIME, this.device.getUpdateScanTime())); // 最后一次扫描时间

			// Opening a new device clears its new mark for currWifiKey and tells observers.
			if (device.isNew) {
				DeviceRepository.getInstance(getContext()).clearWifiDeviceNew(device.mac, currWifiKey);
				getContext().getContentResolver().notifyChange(DevicesProvider.CONTENT_URI, null);
			}
		}
	}

	@Override
	public void show() {
		// Without a device the dialog stays hidden.
		if (device != null) {
			super.show();
			// The remark field is disabled while the dialog appears and, 500ms later, focus moves
			// to the known label before it is re-enabled, so the remark box does not start
			// focused.
			remarkEdit.setEnabled(false);
			remarkEdit.postDelayed(new Runnable() {
				@Override
				public void run() {
					remarkEdit.clearFocus();
					knownView.requestFocus();
					remarkEdit.setEnabled(true);
				}
			}, 500);
		}
	}

	// 更新已知视图
	private void updateKnownView(boolean known) {
		if (known) {
			knownView.setText(getContext().getString(R.string.device_know));
			knownView.setBackgroundResource(R.drawable.selector_device_known);
		} else {
			knownView.setText(getContext().getString(R.string.device_strange));
			knownView.setBackgroundResource(R.drawable.selector_device_stranger);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_known:
			// Category 1 devices can't be toggled. The local flag and label change only after the
			// repository confirms the write.
			if (device != null && device.category != 1 ) {
				if (!device.isKnown) {
					if (DeviceRepository.getInstance(getContext()).setDeviceKnow(device.mac, true)) {
						device.isKnown = true;
						updateKnownView(device.isKnown);
					}
				} else {
					if (DeviceRepository.getInstance(getContext()).setDeviceKnow(device.mac, false)) {
						device.isKnown = false;
						updateKnownView(device.isKnown);
					}
				}
			}
			break;
		case R.id.btn_close:
			dismiss();
			break;
		}

	}
}
