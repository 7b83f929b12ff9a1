/*
 * Shows a dialog with details of one installed app and lets the user toggle it on the ignore list,
 * open its system details page, or request its uninstall. The constructor sizes and inflates the
 * layout, looks up every view, then fills them through initData, which can be called again later
 * with another AppInfo2 to refresh the same dialog. Each action in onClick works on the app held
 * in the app field and then dismisses the dialog; the ignore action also notifies the registered
 * IgnoreButtonClickListener so the caller can react.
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
import com.zalvelor.networkbooster.beans.AppInfo2;
import com.zalvelor.networkbooster.database.PackageInfo2;
import com.zalvelor.networkbooster.database.WhiteListDao;
import com.zalvelor.networkbooster.database.WhiteListItem;
import com.zalvelor.networkbooster.utils.DateUtils;
import com.zalvelor.networkbooster.utils.FileSizeUtils;
import com.zalvelor.networkbooster.utils.LanguageManager;
import com.zalvelor.networkbooster.view.FontIconView;

public final class AppDetailDialog extends Dialog implements View.OnClickListener {
	private final PackageManager packageManager;
	private TextView appName;
	private TextView ignoreIcon;
	private ImageView appIcon;
	private TextView appVersion;
	private TextView createTime;
	private TextView totalUsageAmount;
	private TextView carrierUsageAmount;
	private View stopAppLayout;
	private View uninstallAppLayout;
	private Button cancel;
	private AppInfo2 app;
	private FontIconView stopIcon;
	private Context context;
	private TextView stopText;
	private TextView appSize;
	private TextView wifiSate;
	private IgnoreButtonClickListener listener;
	private TextView ignoreText;

	public AppDetailDialog(Context context, AppInfo2 appInfo2) {
		super(context, R.style.CustomProgressDialog);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The width is 339dp capped at the screen width minus 16dp; for example at density 2.0 a
		// 600px-wide screen gives maxWidth 568 and the 678px width is cut to 568, while a 720px
		// screen keeps 678.
		int maxWidth = (int) (dm.widthPixels - TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, dm));
		int pxPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				339, dm);
		if (pxPadding > maxWidth) {
			pxPadding = maxWidth;
		}

		// The title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(pxPadding,
				ViewGroup.LayoutParams.FILL_PARENT);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_network_speed, null);
		setContentView(view, param);
		this.context = context;
		app = appInfo2;
		// packageManager and the LanguageManager init must be ready before initData below, which
		// uses them to load the icon and to format the install date.
		packageManager = this.context.getPackageManager();
		LanguageManager.init(this.context);

		 ignoreIcon = (TextView) findViewById(R.id.add_to_ignore_list_icon);
		 appIcon = (ImageView) findViewById(R.id.iv_app_icon);
		appName = (TextView) findViewById(R.id.tv_app_name);
		appVersion = (TextView) findViewById(R.id.tv_version);
		 appSize = (TextView) findViewById(R.id.tv_app_size);
		createTime = (TextView) findViewById(R.id.tv_app_install_time);
		totalUsageAmount = (TextView) findViewById(R.id.tv_total_usage);
		carrierUsageAmount = (TextView) findViewById(R.id.tv_carrier_usage);
		stopAppLayout = findViewById(R.id.ll_stop_app);
		uninstallAppLayout = findViewById(R.id.ll_uninstall_app);
		cancel = (Button) findViewById(R.id.btn_cancel);
		stopText = (TextView) findViewById(R.id.tv_stop);
		stopIcon = (FontIconView) findViewById(R.id.iv_stop);
		 wifiSate = (TextView) findViewById(R.id.wifi_state);
		 ignoreText = (TextView) findViewById(R.id.add_to_ignore_list_text);

		initData(appInfo2);


		stopAppLayout.setOnClickListener(this);

		uninstallAppLayout.setOnClickListener(this);

		cancel.setOnClickListener(this);

		findViewById(R.id.add_to_ignore_list_layout).setOnClickListener(this);
	}

	public void initData(AppInfo2 info) {
		app = info;
		if (app != null) {

			try {
				if (packageManager != null) {

					// getApplicationInfo throws when the package is not installed; the catches
					// keep that, or an OutOfMemoryError while loading a large icon, from stopping
					// the text fields below from being filled, and the icon view then keeps
					// whatever it showed before.
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
							app.getpName(), PackageManager.GET_ACTIVITIES);

					appIcon.setImageDrawable(applicationInfo
							.loadIcon(packageManager));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			appName.setText(app.getName());

			appVersion.setText(app.getVresion());

			appSize.setText(FileSizeUtils.formatFileSize(context,app.getSize()));


			createTime.setText(DateUtils.formatDate(app.getDate(),
					"yyyy/MM/dd", LanguageManager.get().getLocale()));


			// Label and icon show the action the button will take: an ignored app offers removal,
			// any other app offers adding.
			if(app.isIgnoreApp()) {
				ignoreText.setText(R.string.remove_from_ignore_list);
				ignoreIcon.setText(R.string.icon_error);
			} else {
				ignoreText.setText(R.string.add_to_ignore_list);
				ignoreIcon.setText(R.string.icon_plus);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_to_ignore_list_layout:
				// Toggles the whitelist entry by package name: an ignored app's entry is deleted,
				// otherwise a new item stamped with the current time is saved. The listener runs
				// and the dialog closes even when app is null.
				WhiteListDao whiteListDao = new WhiteListDao();
				if(app != null) {
					if(app.isIgnoreApp()) {
						PackageInfo2 packageInfo = new PackageInfo2();
						packageInfo.setPackagsname(app.getpName());
						whiteListDao.deleteItem(packageInfo);
					} else{
						WhiteListItem whiteListItem = new WhiteListItem();
						whiteListItem.setDescription("");
						whiteListItem.setTimestamp(System.currentTimeMillis());
						whiteListItem.setType(204);
						PackageInfo2 packageInfo = new PackageInfo2();
						packageInfo.setPackagsname(app.getpName());
						whiteListItem.setPackageinfo(packageInfo);
						whiteListDao.saveItem(whiteListItem);
					}
				}
				if (listener != null) {
					listener.onIgnoreButtonClick();
				}
				dismiss();
				break;
			case R.id.ll_stop_app:

				if(app != null) {
					ApplicationEx.showInstalledAppDetails(context, app.getpName(), 1);
					dismiss();
				}
				break;

			case R.id.ll_uninstall_app:
				if(app != null) {
					// ACTION_DELETE with a package: URI asks the system to show its uninstall
					// confirmation for that package.
					Uri selectPackage = Uri.parse("package:" + app.getpName());
					Intent deleteIntent = new Intent(Intent.ACTION_DELETE, selectPackage);
					context.startActivity(deleteIntent);
					dismiss();
				}
				break;
			case R.id.btn_cancel:
				dismiss();
				break;

		}
	}

	/**
	 * Set this before the ignore button is tapped; a null listener is skipped.
	 */
	public void setIgnoreButtonClickListener(IgnoreButtonClickListener listener) {
		this.listener = listener;
	}


}
