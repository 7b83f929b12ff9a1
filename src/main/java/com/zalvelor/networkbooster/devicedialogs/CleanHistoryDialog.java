/*
 * Shows an installed app's details from the cleaning history and lets the user stop it, uninstall
 * it, or toggle it in the ignore list. The constructor sizes and inflates the dialog, binds the
 * views, fills them through initData, and wires four controls to onClick. The ignore toggle keeps
 * three places in step: the WhiteListDao store, the ApplicationInfo2 ignore flag, and the caller's
 * ignoreMap, which is changed in place. It then notifies the IgnoreListener. Stop, uninstall and
 * ignore clicks all reach one shared dismiss at the end of onClick, while cancel dismisses on its
 * own.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.ApplicationInfo2;
import com.zalvelor.networkbooster.database.PackageInfo2;
import com.zalvelor.networkbooster.database.WhiteListDao;
import com.zalvelor.networkbooster.database.WhiteListItem;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.DateUtils;
import com.zalvelor.networkbooster.utils.FileSizeUtils;
import com.zalvelor.networkbooster.utils.LanguageManager;
import com.zalvelor.networkbooster.view.FontIconView;

import java.util.Map;

/**
 * initData is public and reassigns appInfo, so an open dialog can be pointed at another app
 * without building a new one.
 */
public final class CleanHistoryDialog extends Dialog implements android.view.View.OnClickListener {

    private Context               context;
    private final PackageManager  packageManager;

    // 此次显示的app信息
    private ApplicationInfo2      appInfo;

    private ImageView             appIcon;                           // 应用图标
    private TextView              appNameView;                       // 应用名称
    private TextView              versionView;                       // 应用版本号
    private TextView              appSizeView;                       // 应用大小
    private TextView              installTimeView;                   // 安装时间

    // 下面的元素在底部
    private View                  stopAppLayout;                     // 停止
    private View                  uninstallAppLayout;                // 卸载应用
    private Button                cancelButton;

    private TextView              stopTextView;
    private FontIconView          stopIconView;

    private TextView              ignoreTextView;

    private TextView              ignoreIconView;

    private TextView              wifiStateView;

    private LinearLayout          ignoreLayout;

    /**
     * This is the caller's map, keyed and valued by package name. Only the reference is stored, so
     * the puts and removes in onClick are visible to the caller.
     */
    private Map<String, String>   ignoreMap;

    /**
     * This listener is optional. It is notified after every ignore-row click, including clicks
     * made while appInfo is null.
     */
    private IgnoreListener        cleanListener;

    /**
     * 构造函数
     *
     * @param context context
     */
    public CleanHistoryDialog(Context context, ApplicationInfo2 appInfo,
            Map<String, String> ignoreMap) {
        super(context, R.style.CustomProgressDialog);
        // The title feature is requested before any content is set, as Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        float paddingDp = 16;
        float maxPaddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                paddingDp, dm);
        int screenWith = (int) (widthPixels - maxPaddingPx);

        // The width is 339dp, capped at the screen width minus 16dp. For example, a 360px screen
        // at density 1 gives min(339, 344) = 339px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 339, dm);
        if (width > screenWith) {
            width = screenWith;
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_clean_history,
                null), params);

        this.context = context;
        this.appInfo = appInfo;

        // 获得packagemanager
        this.packageManager = this.context.getPackageManager();

        // This must come before initData, which reads LanguageManager's locale to format the
        // install date.
        LanguageManager.init(this.context);

        // The map is stored by reference and is read only by the ignore toggle in onClick, not by
        // initData.
        this.ignoreMap = ignoreMap;

        this.ignoreIconView = (TextView) this.findViewById(R.id.add_to_ignore_list_icon);
        this.ignoreTextView = (TextView) this.findViewById(R.id.add_to_ignore_list_text);
        this.appIcon = (ImageView) this.findViewById(R.id.iv_app_icon);
        this.appNameView = (TextView) this.findViewById(R.id.tv_app_name);
        this.versionView = (TextView) this.findViewById(R.id.tv_version);
        this.appSizeView = (TextView) this.findViewById(R.id.tv_app_size);
        this.installTimeView = (TextView) this.findViewById(R.id.tv_app_install_time);
        this.stopAppLayout = this.findViewById(R.id.ll_stop_app);
        this.uninstallAppLayout = this.findViewById(R.id.ll_uninstall_app);
        this.cancelButton = (Button) this.findViewById(R.id.btn_cancel);
        this.stopTextView = (TextView) this.findViewById(R.id.tv_stop);
        this.stopIconView = (FontIconView) this.findViewById(R.id.iv_stop);
        this.wifiStateView = (TextView) this.findViewById(R.id.wifi_state);
        this.ignoreLayout = (LinearLayout) this.findViewById(R.id.add_to_ignore_list_layout);

        // 初始化模型数据
        this.initData(appInfo);

        // 初始化listener
        this.stopAppLayout.setOnClickListener(this);
        this.uninstallAppLayout.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.ignoreLayout.setOnClickListener(this);

    }

    /**
     * 初始化应用程序的各种信息
     */
    public void initData(ApplicationInfo2 appInfo) {
        // The field is reassigned first, so onClick always acts on the app most recently passed
        // in.
        this.appInfo = appInfo;

        // When appInfo is null, nothing is filled in and the views keep whatever they last showed.
        if (this.appInfo != null) {
            // 获取应用图标
            try {
                // The icon is always fetched by package name. A missing package or an
                // out-of-memory error is only logged, and the current image stays.
                if (this.packageManager != null) {
                    android.content.pm.ApplicationInfo tApplicationInfo = this.packageManager.getApplicationInfo(
                            appInfo.getpName(), PackageManager.GET_ACTIVITIES);
                    Drawable icon = tApplicationInfo.loadIcon(this.packageManager);
                    this.appIcon.setImageDrawable(icon);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            // 设置App名
            this.appNameView.setText(this.appInfo.getName());
            // 设置版本号
            this.versionView.setText(this.appInfo.getVresion());
            // 设置app大小
            this.appSizeView.setText(FileSizeUtils.formatFileSize(this.context,
                    this.appInfo.getSize()));
            // 设置开始使用日期
            this.installTimeView.setText(DateUtils.formatDate(this.appInfo.getDate(), "yyyy/MM/dd",
                    LanguageManager.get().getLocale()));

            // Stop is enabled only while AppUtils reports the package as running. This state is
            // read once per initData call and does not refresh while the dialog is open.
            if (AppUtils.isAppRunning(context, appInfo.getpName())) {
                this.stopAppLayout.setEnabled(true);
                this.stopTextView.setTextColor(this.context.getResources().getColor(
                        R.color.data_usage_app_info_operation));
                this.stopTextView.setText(R.string.stop_app);
                this.stopIconView.setTextColor(this.context.getResources().getColor(
                        R.color.data_usage_app_info_operation));
            } else {
                this.stopAppLayout.setEnabled(false);
                this.stopTextView.setTextColor(this.context.getResources().getColor(
                        R.color.data_usage_app_info_content));
                this.stopTextView.setText(R.string.stopped_app);
                this.stopIconView.setTextColor(this.context.getResources().getColor(
                        R.color.data_usage_app_info_content));
            }

            // The ignore row's label and icon glyph follow the current flag, so a click on it
            // flips whichever state is shown.
            if (appInfo.isIgnore()) {
                this.ignoreTextView.setText(R.string.remove_from_ignore_list);
                this.ignoreIconView.setText(R.string.icon_error);
            } else {
                this.ignoreTextView.setText(R.string.add_to_ignore_list);
                this.ignoreIconView.setText(R.string.icon_plus);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Cases that return skip the shared dismiss at the bottom, and cases that break reach it.
        switch (v.getId()) {
        // 关闭按钮
            case R.id.btn_cancel:
                this.dismiss();
                return;
            // 停止
            case R.id.ll_stop_app:
                if (this.appInfo != null) {
                    // This opens the system details page for the package, passing 1 as given.
                    ApplicationEx.showInstalledAppDetails(this.context, this.appInfo.getpName(), 1);
                } else {
                    // A null appInfo returns early, which leaves the dialog open.
                    return;
                }
                break;
            // 卸载
            case R.id.ll_uninstall_app:
                if (this.appInfo != null) {
                    Uri uri = Uri.parse("package:" + this.appInfo.getpName());
                    // A package: URI with ACTION_DELETE starts the system uninstall prompt. The
                    // dialog then closes, whatever the user picks.
                    this.context.startActivity(new Intent(Intent.ACTION_DELETE, uri));
                } else {
                    return;
                }
                break;

            case R.id.add_to_ignore_list_layout:
                // A null appInfo skips the store and flag changes, but control still reaches the
                // listener call and the dismiss.
                if (this.appInfo != null) {
                    WhiteListDao whitlistDao = new WhiteListDao();
                    // The current flag decides the direction: an ignored app is removed from the
                    // list and any other app is added.
                    if (this.appInfo.isIgnore()) {
                        // 说明现在是已经在忽略列表中，点击就取消了
                        PackageInfo2 info = new PackageInfo2();
                        // Only the package name is set on the PackageInfo2 handed to deleteItem.
                        info.setPackagsname(this.appInfo.getpName());
                        whitlistDao.deleteItem(info);

                        // 修改本地的标志位
                        this.appInfo.setIgnore(false);
                        // The local flag and the caller's map are updated right after the store
                        // call, so later reads of isIgnore and ignoreMap reflect the toggle.
                        ignoreMap.remove(appInfo.getpName());
                    } else {
                        // The new entry gets an empty description, the current time in
                        // milliseconds, type 204 as given, and a PackageInfo2 that carries only
                        // the package name.
                        WhiteListItem item = new WhiteListItem();
                        item.setDescription("");
                        item.setTimestamp(System.currentTimeMillis());
                        item.setType(204);

                        PackageInfo2 info = new PackageInfo2();
                        info.setPackagsname(this.appInfo.getpName());

                        item.setPackageinfo(info);
                        whitlistDao.saveItem(item);
                        // 修改本地的标志位
                        this.appInfo.setIgnore(true);
                        // The key and value are both the package name, so adding the same app
                        // again just overwrites the same entry.
                        ignoreMap.put(appInfo.getpName(), appInfo.getpName());
                    }
                }
                // The listener runs after the store and map updates, so a callback that reads
                // ignoreMap sees the new state.
                if (cleanListener != null) {
                    cleanListener.onClickIgnoreButton();
                }
                break;

            default:
                return;
        }
        // This is the shared dismiss for the stop, uninstall and ignore cases.
        this.dismiss();

    }

    /**
     * This replaces any earlier listener. Passing null turns the callback off.
     */
    public void setListener(IgnoreListener listener) {
        this.cleanListener = listener;
    }

}
