/*
 * Shows a data-usage report for one app: its icon, label, version, size, install date and carrier
 * traffic. It also offers actions to open the app's details page to stop it, or to uninstall it.
 * All setup happens in the constructor rather than in onCreate: sizing, inflating the layout,
 * finding the views, filling them through initData and wiring the clicks. onClick dismisses after
 * cancel, a stop request or an uninstall request. It returns without dismissing when the record is
 * null or the view id is not one of these.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.utils.DateUtils;
import com.zalvelor.networkbooster.utils.FileSizeUtils;
import com.zalvelor.networkbooster.utils.LanguageManager;
import com.zalvelor.networkbooster.view.FontIconView;

public final class TrafficReportDialog extends Dialog implements
		View.OnClickListener {
	private TrafficRankInfo trafficRankInfo;
	/**
	 * Stored from the constructor; none of the shown code reads it.
	 */
	private boolean isSystemApp;
	private Context context;
	private final PackageManager packageManager;
	private ImageView iconView;
	private TextView nameView;
	private TextView versionView;
	private TextView sizeView;
	private TextView installTimeView;
	private TextView carrierUsageView;
	private View stopAppLayout;
	private View uninstallAppLayout;
	private Button cancelButton;
	private TextView stopTextView;
	private FontIconView stopIconView;

	public TrafficReportDialog(Context context, boolean isSystemApp, TrafficRankInfo trafficRankInfo) {
		super(context, R.style.CustomProgressDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 339dp wide, but no wider than the screen minus 16dp
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Available width in pixels is the display width minus a 16dp margin.
		int screenWidth = (int) (dm.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f,dm));
		int dw = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 339f,dm);
		// Example at density 2.0: a 720px screen gives 688 available and 678 wanted, so w = 678. A
		// 600px screen gives 568 available, so w = 568.
		int w = dw <= screenWidth ? dw : screenWidth;
        // Width is the clamped value and height is MATCH_PARENT.
        ViewGroup.LayoutParams layoutParams =  new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_traffic_report, null);

		setContentView(contentView, layoutParams);
		this.context = context;
		this.trafficRankInfo = trafficRankInfo;
		packageManager = this.context.getPackageManager();
		this.isSystemApp = isSystemApp;
		// Must run before initData, because initData formats the install date with
		// LanguageManager.get().getLocale().
		LanguageManager.init(this.context);

		iconView = (ImageView) findViewById(R.id.iv_app_icon);
		nameView = (TextView) findViewById(R.id.tv_app_name);
		versionView = (TextView) findViewById(R.id.tv_version);
		sizeView = (TextView) findViewById(R.id.tv_app_size);
		installTimeView = (TextView) findViewById(R.id.tv_app_install_time);
		carrierUsageView = (TextView) findViewById(R.id.tv_carrier_usage);
		stopAppLayout = findViewById(R.id.ll_stop_app);
		uninstallAppLayout = findViewById(R.id.ll_uninstall_app);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		stopTextView = (TextView) findViewById(R.id.tv_stop);
		stopIconView = (FontIconView) findViewById(R.id.iv_stop);
		initData();

		stopAppLayout.setOnClickListener(this);
		uninstallAppLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void initData() {
		// With a null record no views are filled, so they keep their layout defaults.
		if (trafficRankInfo != null) {
			if (trafficRankInfo.icon != null) {
				iconView.setImageDrawable(trafficRankInfo.icon);
			} else {
				// If the record has no icon, the icon is loaded from the PackageManager. Any
				// exception, or an OutOfMemoryError, is logged and the icon view is left unset.
				try {
					if (packageManager != null) {
						ApplicationInfo info = packageManager
								.getApplicationInfo(trafficRankInfo.getPname(),
										PackageManager.GET_ACTIVITIES);
						iconView.setImageDrawable(info
								.loadIcon(packageManager));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
			nameView.setText(trafficRankInfo.label);
			versionView.setText(trafficRankInfo.versionName);
			sizeView.setText(FileSizeUtils.formatFileSize(context, trafficRankInfo.appSize));
			// Formats the first install time as year/month/day in the app's chosen locale.
			installTimeView.setText(DateUtils.formatDate(trafficRankInfo.firstInstallTime, "yyyy/MM/dd", LanguageManager.get().getLocale()));
			carrierUsageView.setText(FileSizeUtils.formatFileSize(context, trafficRankInfo.sysTraffic));
			// A selected record enables the stop action, with the operation color and the "stop"
			// text. Otherwise the action is disabled, grayed with the content color and labelled
			// as stopped.
			if (trafficRankInfo.selected) {
				stopAppLayout.setEnabled(true);
				stopTextView.setTextColor(context.getResources().getColor(R.color.data_usage_app_info_operation));
				stopTextView.setText(R.string.stop_app);
				stopIconView.setTextColor(context.getResources().getColor(R.color.data_usage_app_info_operation));
			} else {
				stopAppLayout.setEnabled(false);
				stopTextView.setTextColor(context.getResources().getColor(R.color.data_usage_app_info_content));
				stopTextView.setText(R.string.stopped_app);
				stopIconView.setTextColor(context.getResources().getColor(R.color.data_usage_app_info_content));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each case that breaks falls through to the dismiss below; a return leaves the dialog
		// open.
		switch (v.getId()) {
			case R.id.btn_cancel:
				break;
			case R.id.ll_stop_app:
				if (trafficRankInfo != null){
					// Opens the system page for the package, where the user can stop the app.
					ApplicationEx.showInstalledAppDetails(context, trafficRankInfo.getPname(), 1);
					break;
				}
				return;
			case R.id.ll_uninstall_app:
				if (trafficRankInfo == null) {
					return;
				}
				// A "package:" URI with ACTION_DELETE asks the system to start uninstalling that
				// package.
				Uri packageURI = Uri.parse("package:" + trafficRankInfo.getPname());
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
				context.startActivity(uninstallIntent);
				break;
			default:
				return;
		}
		dismiss();
	}
}
