/*
 * Shows one app's traffic details in a fixed-width dialog with no title bar, and lets the user
 * open the app's system details page or uninstall it. The constructor sizes the window, inflates
 * the layout, binds the views, fills them from the TrafficRankInfo through initData, and then
 * wires the three bottom controls to onClick. The stop row is enabled only when the info's
 * selected flag is set, so its click handler can fire only for such apps. Stop and uninstall
 * dismiss the dialog after launching their screen, and cancel only dismisses.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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
import com.zalvelor.networkbooster.utils.FileSizeUtils;
import com.zalvelor.networkbooster.utils.DateUtils;
import com.zalvelor.networkbooster.utils.LanguageManager;
import com.zalvelor.networkbooster.view.FontIconView;

/**
 * Each instance is bound to the TrafficRankInfo passed to the constructor, and no setter replaces
 * it, so showing another app needs a new dialog.
 */
public final class AppTrafficInfoDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;
    private final PackageManager packageManager;

    // 此次显示的app信息
    private TrafficRankInfo trafficRankInfo;

    private ImageView      appIcon;                           // 应用图标
    private TextView       appNameView;                       // 应用名称
    private TextView       versionView;                       // 应用版本号
    private TextView       appSizeView;                       // 应用大小
    private TextView       installTimeView;                   // 安装时间

    private TextView       totalUsageView;                    // 总流量使用
    private TextView       carrierUsageView;                  // 运营商使用

    // 下面的元素在底部
    private View           stopAppLayout;                     // 停止
    private View           uninstallAppLayout;                // 卸载应用
    private Button         cancelButton;

    private TextView       stopTextView;
    private FontIconView   stopIconView;

    /**
     * 构造函数
     *
     * @param context context
     */
    public AppTrafficInfoDialog(Context context, TrafficRankInfo trafficRankInfo) {
        super(context, R.style.CustomProgressDialog);
        // The no-title feature has to be requested before setContentView below, because Android
        // refuses window features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The width is 339dp, capped at the screen width minus 16dp. For example, a 480px screen
        // at density 1.5 gives 480 - 24 = 456px, and 339dp becomes 508px, so the dialog is clamped
        // to 456px.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        float paddingDp = 16;
        float maxPaddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                paddingDp, dm);
        int screenWith = (int) (widthPixels - maxPaddingPx);

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 339, dm);
        // On a 1080px screen at density 3 the cap is 1080 - 48 = 1032px and 339dp is 1017px, so
        // 1017px is kept.
        if (width > screenWith) {
            width = screenWith;
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(LayoutInflater.from(context).inflate(
                R.layout.dialog_app_traffic_info, null), params);

        // context and packageManager are assigned before initData runs, because initData reads
        // both.
        this.context = context;
        this.trafficRankInfo = trafficRankInfo;
        // 获得packagemanager
        this.packageManager = this.context.getPackageManager();

        // This must run before initData, which formats the install date with LanguageManager's
        // current locale.
        LanguageManager.init(this.context);

        // 初始化UI
        // 标题
        this.appIcon = (ImageView) this.findViewById(R.id.iv_app_icon);
        this.appNameView = (TextView) this.findViewById(R.id.tv_app_name);
        this.versionView = (TextView) this.findViewById(R.id.tv_version);
        this.appSizeView = (TextView) this.findViewById(R.id.tv_app_size);
        this.installTimeView = (TextView) this.findViewById(R.id.tv_app_install_time);
        // 流量信息
        this.totalUsageView = (TextView) this.findViewById(R.id.tv_total_usage);
        this.carrierUsageView = (TextView) this.findViewById(R.id.tv_carrier_usage);
        // 底部button和layout
        this.stopAppLayout = this.findViewById(R.id.ll_stop_app);
        this.uninstallAppLayout = this.findViewById(R.id.ll_uninstall_app);
        this.cancelButton = (Button) this.findViewById(R.id.btn_cancel);

        this.stopTextView = (TextView) this.findViewById(R.id.tv_stop);
        this.stopIconView = (FontIconView) this.findViewById(R.id.iv_stop);

        // 初始化模型数据
        this.initData();

        // 初始化listener
        this.stopAppLayout.setOnClickListener(this);
        this.uninstallAppLayout.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

    }

    /**
     * 初始化应用程序的各种信息
     */
    public void initData() {

        // A null info leaves every view at its layout default. The click listeners are still
        // attached, and stop and uninstall clicks then return without dismissing.
        if (this.trafficRankInfo != null) {
            // 获取应用图标
            if (this.trafficRankInfo.icon != null) {
                // An icon already held by the info is used as is, which avoids a PackageManager
                // lookup.
                this.appIcon.setImageDrawable(this.trafficRankInfo.icon);
            } else {
                // Otherwise the icon is looked up by package name. An unknown package
                // (NameNotFoundException) or an out-of-memory error while loading the drawable is
                // only logged, and the layout's default image stays.
                try {
                    if (this.packageManager != null) {
                        android.content.pm.ApplicationInfo tApplicationInfo = this.packageManager.getApplicationInfo(this.trafficRankInfo.getPname(),
                                PackageManager.GET_ACTIVITIES);
                        Drawable icon = tApplicationInfo.loadIcon(this.packageManager);
                        this.appIcon.setImageDrawable(icon);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            // 设置App名
            this.appNameView.setText(this.trafficRankInfo.label);
            // 设置版本号
            this.versionView.setText(this.trafficRankInfo.versionName);
            // 设置app大小
            this.appSizeView.setText(FileSizeUtils
                    .formatFileSize(this.context, this.trafficRankInfo.appSize));
            // 设置开始使用日期
            this.installTimeView.setText(DateUtils.formatDate(
                    this.trafficRankInfo.firstInstallTime, "yyyy/MM/dd",
                    LanguageManager.get().getLocale()));

            // 总流量使用
            this.totalUsageView.setText(FileSizeUtils.formatFileSize(context,
                    trafficRankInfo.getTotalTraffic()));
            // 运营商流量
            this.carrierUsageView.setText(FileSizeUtils.formatFileSize(context,
                    trafficRankInfo.getMobileTraffic()));

            // The selected flag alone decides whether the stop row is live. The text and icon
            // colours switch together so that both halves of the row look the same.
            if (trafficRankInfo.selected) {
                this.stopAppLayout.setEnabled(true);
                this.stopTextView.setTextColor(this.context.getResources().getColor(
                        R.color.data_usage_app_info_operation));
                this.stopTextView.setText(R.string.stop_app);
                this.stopIconView.setTextColor(this.context.getResources().getColor(
                        R.color.data_usage_app_info_operation));
            } else {
                // A disabled view does not fire its click listener, so onClick never receives
                // ll_stop_app for an unselected app.
                this.stopAppLayout.setEnabled(false);
                this.stopTextView.setTextColor(this.context.getResources().getColor(
                        R.color.data_usage_app_info_content));
                this.stopTextView.setText(R.string.stopped_app);
                this.stopIconView.setTextColor(this.context.getResources().getColor(
                        R.color.data_usage_app_info_content));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every case breaks, so the method ends after one action. Only the null-info branches
        // leave the dialog open.
        switch (v.getId()) {
        // 关闭按钮
            case R.id.btn_cancel:
                this.dismiss();
                break;
            // 停止
            case R.id.ll_stop_app:
                // This opens the system details page for the package through ApplicationEx,
                // passing 1 as given. When the info is null, the branch breaks before the dismiss,
                // so the dialog stays open.
                if (this.trafficRankInfo != null) {
                    ApplicationEx.showInstalledAppDetails(this.context,
                            this.trafficRankInfo.getPname(), 1);
                } else {
                    break;
                }
                this.dismiss();
                break;
            // 卸载
            case R.id.ll_uninstall_app:
                if (this.trafficRankInfo != null) {
                    // A package: URI with ACTION_DELETE brings up the system uninstall prompt for
                    // that package. The dialog is dismissed right after the activity starts,
                    // whatever the user chooses there.
                    Uri uri = Uri.parse("package:" + this.trafficRankInfo.getPname());
                    this.context.startActivity(new Intent(Intent.ACTION_DELETE, uri));
                } else {
                    break;
                }
                this.dismiss();
                break;
            default:
                break;
        }

    }

}
