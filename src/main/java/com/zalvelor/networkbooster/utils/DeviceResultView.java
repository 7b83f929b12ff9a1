/*
 * Drives the header of a device-scan screen. It switches the header between a scanning state and a
 * result state and fills the titles from counts that DeviceRepository returns for the current
 * SSID. The constructor looks up the views, starts in the result layout and builds three coloured
 * icons. Repository queries use whatever ssid holds, which is the empty string until setSSID is
 * called. The last-scan time is kept in resultTimeView's tag: reloadResultTime writes it, and
 * updateResultTime and getLastUpdateTime read it.
 */
package com.zalvelor.networkbooster.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.database.DeviceRepository;
import com.zalvelor.networkbooster.view.BatteryProgressBar;
import com.zalvelor.networkbooster.view.FontIconView;

public final class DeviceResultView {
    public final TextView subTitle;
    public final BatteryProgressBar progressBar;
    public final Button detectButton;
    public final LinearLayout actionHeader;
    public final LinearLayout progressHeader;
    public final TextView progressHint;
    public final TextView mainTitle;
    public final RelativeLayout promptInfoLayout;
    public final TextView resultTimeView;
    /**
     * 有入侵者 的图标
     */
    final Drawable strangerIcon;
    final Drawable onlineIcon;
    final Drawable newDeviceIcon;
    final Activity activity;
    /**
     * The three counts hold the values from the latest reloadStrangeResult; in progress mode
     * onDataUpdate refreshes only onlineCount.
     */
    public int strangerCount;
    /**
     * 在线用户数
     */
    public int onlineCount;
    public int newDeviceCount;
    /**
     * Never null, because setSSID turns null into the empty string and the title code calls
     * replaceAll on it.
     */
    private String ssid = "";

    public DeviceResultView(Activity activity) {
        this.activity = activity;
        this.promptInfoLayout = (RelativeLayout) activity.findViewById(R.id.ll_device_prompt_info);
        this.mainTitle = (TextView) activity.findViewById(R.id.tv_main_title);
        this.subTitle = (TextView) activity.findViewById(R.id.tv_sub_title);
        this.progressHeader = (LinearLayout) activity.findViewById(R.id.ll_header_device_progress);
        this.progressBar = (BatteryProgressBar) activity.findViewById(R.id.device_progress);
        this.progressHint = (TextView) activity.findViewById(R.id.tv_progress_hint);
        this.actionHeader = (LinearLayout) activity.findViewById(R.id.ll_header_device_action);
        this.detectButton = (Button) activity.findViewById(R.id.btn_detect);
        this.resultTimeView = (TextView) activity.findViewById(R.id.tv_result_time);
        // Until reloadResultTime stores the scan time in the tag, the time is 0 and
        // updateResultTime shows no text.
        this.resultTimeView.setTag(0L); //存储lastUpdateTime，用作updateResultTime的判断条件
        // The header starts in result mode. progressBar and progressHint are made visible so that
        // later showing progressHeader alone reveals them.
        this.progressHeader.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressHint.setVisibility(View.VISIBLE);
        this.actionHeader.setVisibility(View.VISIBLE);
        this.subTitle.setVisibility(View.VISIBLE);

        // Converts 20 dp to pixels for this display, for example 40 px at a density of 2.0; the
        // cast drops any fraction.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        strangerIcon = createIcon(iconSize, Color.parseColor("#ffb600"));
        onlineIcon = createIcon(iconSize, Color.parseColor("#86c737"));
        newDeviceIcon = createIcon(iconSize, Color.parseColor("#ff4628"));
    }

    public final void setSSID(String ssid) {
        this.ssid = ssid;
        if (this.ssid == null) {
            this.ssid = "";
        }
    }

    public final String getSSID() {
        return ssid;
    }

    /**
     * Hiding subTitle also marks progress mode for onDataUpdate, which tests subTitle's
     * visibility.
     */
    public final void setHeaderProgressMode() {
        this.progressHeader.setVisibility(View.VISIBLE);
        this.progressHint.setText(R.string.device_scan_status_scanning);
        this.actionHeader.setVisibility(View.GONE);
        this.subTitle.setVisibility(View.GONE);
    }

    public final void setHeaderResultMode(String articleId) {
        this.progressHeader.setVisibility(View.GONE);
        this.actionHeader.setVisibility(View.VISIBLE);
        this.subTitle.setVisibility(View.VISIBLE);
        // The counts depend only on ssid; articleId is used only for the last-scan time lookup.
        reloadStrangeResult();

        reloadResultTime(articleId);
    }

    /**
     * 入侵者
     */
    public final void reloadStrangeResult() {
        DeviceRepository repository = DeviceRepository.getInstance(activity);
        strangerCount = repository.getStrangerCount(ssid);
        onlineCount = repository.getOnlineCount(ssid);
        newDeviceCount = repository.getWifiDeviceNewCount(ssid);
        // The cases are checked in priority order: any new device wins over strangers, and the
        // online-count message appears only when both counts are 0. For example, newDeviceCount 2
        // with strangerCount 5 shows the plural new-device title with 2 and does not mention the
        // strangers.
        if (newDeviceCount > 0) {
            if (newDeviceCount == 1) {
                // Double quotes are removed from the SSID before display, so "Home" shows as Home.
                // A single new device uses a message with no count.
                mainTitle.setText(Html.fromHtml(activity.getString(R.string.device_result_main_newdev_single, ssid.replaceAll("\"", ""))));
            } else {
                mainTitle.setText(Html.fromHtml(activity.getString(R.string.device_result_main_newdev, newDeviceCount, ssid.replaceAll("\"", ""))));
            }
            // Html.fromHtml renders the appended font and u tags, so the trailing more text is
            // underlined in the same colour as the icon set at the subtitle's right end.
            subTitle.setText(Html.fromHtml(activity.getString(R.string.device_result_sub_newdev) + " <font color=\"#ff4628\"><u>" + activity.getString(R.string.device_result_sub_more) + "</u></font>"));
            subTitle.setCompoundDrawables(null, null, newDeviceIcon, null);
        } else if (strangerCount > 0) {
            mainTitle.setText(Html.fromHtml(activity.getString(R.string.device_result_main_stranger, strangerCount, ssid.replaceAll("\"", ""))));
            subTitle.setText(Html.fromHtml(activity.getString(R.string.device_result_sub_stranger) + " <font color=\"#ffb600\"><u>" + activity.getString(R.string.device_result_sub_more) + "</u></font>"));
            subTitle.setCompoundDrawables(null, null, strangerIcon, null);
        } else {
            mainTitle.setText(Html.fromHtml(activity.getString(R.string.device_result_main_no_stranger, onlineCount, ssid.replaceAll("\"", ""))));
            subTitle.setText(Html.fromHtml(activity.getString(R.string.device_result_sub_no_stranger) + " <font color=\"#86c737\"><u>" + activity.getString(R.string.device_result_sub_more) + "</u></font>"));
            subTitle.setCompoundDrawables(null, null, onlineIcon, null);
        }
    }

    private Drawable createIcon(int size, int color) {
        // Every icon is the same icomoon glyph drawn as a size-by-size bitmap; only the colour
        // differs.
        Bitmap bitmap = FontIconView.toBitmap(activity, "icomoon", activity.getString(R.string.icon_sideslip_about), size, color);
        Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        // setCompoundDrawables uses the drawable's bounds as given, so without these bounds the
        // icon would not be drawn at the 20 dp size.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    public final void onDataUpdate() {
        // A visible subtitle means result mode, so the full titles are rebuilt. In progress mode
        // only the online count is re-read and shown in the no-stranger title.
        if (subTitle.getVisibility() == View.VISIBLE) {
            reloadStrangeResult();
        } else {
            onlineCount = DeviceRepository.getInstance(activity).getOnlineCount(ssid);
            mainTitle.setText(Html.fromHtml(activity.getString(R.string.device_result_main_no_stranger, onlineCount, ssid.replaceAll("\"", ""))));
        }
    }

    /**
     * "上次扫描"
     */
    public final void reloadResultTime(String artcileId) {
        DeviceRepository repository = DeviceRepository.getInstance(activity);
        long lastUpdateTime = repository.getLastUpdateTime(ssid, artcileId);
        // Keeping the time in the tag lets later updateResultTime calls redraw the elapsed text
        // without querying the repository again.
        resultTimeView.setTag(lastUpdateTime);
        updateResultTime();
    }

    public final long getLastUpdateTime() {
        // The unboxing cast needs a Long tag. The constructor's 0L provides one until
        // reloadResultTime replaces it.
        return (Long) resultTimeView.getTag();
    }

    /**
     * "上次扫描"
     */
    public final void updateResultTime() {
        long lastUpdateTime = 0;
        try {
            // A missing tag or one that is not a Long is caught and treated as 0, so the label is
            // cleared instead of an exception escaping.
            lastUpdateTime = (Long) resultTimeView.getTag();
        } catch (Exception e) {
        }

        // Only a positive time shows the last-scan label followed by the text
        // AppUtils.getDuringTime builds from it; 0 or a negative value clears the label.
        if (lastUpdateTime > 0) {
            resultTimeView.setText(activity.getString(R.string.device_title_last_scan) + AppUtils.getDuringTime(activity, lastUpdateTime));
        } else {
            resultTimeView.setText("");
        }
    }
}
