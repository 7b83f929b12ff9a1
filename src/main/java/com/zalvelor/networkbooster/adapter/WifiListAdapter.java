package com.zalvelor.networkbooster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.WifiInfo2;
import com.zalvelor.networkbooster.devicedialogs.WifiOperationDialog;
import com.zalvelor.networkbooster.home.WifiConnectFragment;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.view.RedTipFontIconView;
import com.zalvelor.networkbooster.view.WifiIconView;

import java.util.List;

/**
 * Wi-Fi list adapter. Label rows and network rows share one recycled layout and are told apart by
 * toggling which inner layout is visible.
 */
public final class WifiListAdapter extends BaseAdapter {

    // 列表装wifi对象
    private List<WifiInfo2> items;
    //上下文
    Context context;
    //宿主Fragment
    WifiConnectFragment host;

    public WifiListAdapter(List<WifiInfo2> items, Context context, WifiConnectFragment host) {
        this.items = items;
        this.context = context;
        this.host = host;
    }

    @Override
    public int getCount() {
        // items must not be null; there is no guard here.
        return items.size();
    }

    @Override
    public WifiInfo2 getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WifiInfo2 wifiItem = items.get(position);
        WifiViewHolder holder = null;
        if (null == convertView) {
            holder = new WifiViewHolder();
            // 获取view从布局文件
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_connect, null);
            //从布局文件寻找各个控件
            // wifi名称
            holder.nameText = (TextView) convertView.findViewById(R.id.wifi_name);
            // wifi的信号图标
            holder.signalIcon = (WifiIconView) convertView.findViewById(R.id.wifi_icon);
            // label
            holder.labelText = (TextView) convertView.findViewById(R.id.label);
            // view的林行布局
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_linearLayout);
            // lable的线性布局
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.label_linearLayout);
            // 控件的详情
            holder.detailIcon = (RedTipFontIconView) convertView.findViewById(R.id.wifi_detail);
            // 控件的当前状态
            holder.stateText = (TextView) convertView.findViewById(R.id.wifi_state);
            // 连接的进度条
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.connecting_progressBar);
            // 装view的holder
            convertView.setTag(holder);
        } else {
            // 从tag获得view
            holder = (WifiViewHolder) convertView.getTag();
        }
        //设置图标
        switch (wifiItem.getStatus()) {
            // Every status case sets the visibility of both the progress bar and the detail icon,
            // so a recycled row drops its old state. Statuses outside 1–5 leave the views as they
            // were. Status 1 hides both.
            case 1:
                holder.progressBar.setVisibility(View.GONE);
                holder.detailIcon.setVisibility(View.GONE);
                break;
            case 2:
                holder.progressBar.setVisibility(View.GONE);
                holder.detailIcon.setVisibility(View.VISIBLE);
                // Size scales with the host density; for example, 10 × 2.0 gives 20.
                holder.detailIcon.setTextSize(10 * host.getDensity());
                holder.detailIcon.setTextColor(Color.LTGRAY);
                holder.detailIcon.setShowRedTip(false);
                holder.detailIcon.setText(R.string.icon_menu);
                break;
            case 3:
                holder.progressBar.setVisibility(View.GONE);
                holder.detailIcon.setVisibility(View.VISIBLE);
                holder.detailIcon.setText(R.string.icon_big_good);
                holder.detailIcon.setTextSize(14 * host.getDensity());
                holder.detailIcon.setTextColor(0xff80bc20);
                // Status 3 and status 4 draw the same icon and differ only in the red tip.
                holder.detailIcon.setShowRedTip(true);
                break;
            case 4:
                holder.progressBar.setVisibility(View.GONE);
                holder.detailIcon.setVisibility(View.VISIBLE);
                holder.detailIcon.setText(R.string.icon_big_good);
                holder.detailIcon.setTextSize(14 * host.getDensity());
                holder.detailIcon.setTextColor(0xff80bc20);
                holder.detailIcon.setShowRedTip(false);
                break;
            // 连接中
            case 5:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.detailIcon.setVisibility(View.GONE);
                break;
        }
        //如果是分割文本
        if (wifiItem.isLabel()) {
            // Only the first row hides back_TextView. Labels further down the list show it.
            if (position == 0) {
                convertView.findViewById(R.id.back_TextView).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.back_TextView).setVisibility(View.VISIBLE);
            }
            holder.itemLayout.setVisibility(View.GONE);
            holder.labelLayout.setVisibility(View.VISIBLE);
            holder.labelText.setText(wifiItem.getLabelText());
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.labelLayout.setVisibility(View.GONE);
            holder.signalIcon.setStyle(wifiItem.getType());
            // The level is set only while the host activity is alive. Otherwise a recycled row
            // keeps its previous signal level.
            if (host.getActivity() != null && !host.getActivity().isFinishing()) {
                holder.signalIcon.setLevel(AppUtils.levelPercentAndSingleImprove(host.getActivity(), wifiItem.getLevel(), wifiItem.getBssid()));
            }
            //设置显示文本
            holder.nameText.setText(wifiItem.getSsid());
            //检测状态
            String state = "";
            // Results 1–5 each map to a message; any other value leaves state empty.
            switch (wifiItem.getSafeTestResult()) {
                case 1:
                    state = getStringRes(R.string.wifi_not_encryption);
                    break;
                case 2:
                    state = getStringRes(R.string.dns_hijacking);
                    break;
                case 3:
                    state = getStringRes(R.string.arp_attack);
                    break;
                case 4:
                    state = getStringRes(R.string.ssl_hijacking);
                    break;
                case 5:
                    state = getStringRes(R.string.wifi_safe);
                    break;
            }
            // Speed is added only when it is nonzero and the activity is alive. It is joined with
            // ", " after a safety message. Example: "<safe text>, <speed label>1.2MB/s".
            if (wifiItem.getHistorySpeed() != 0 && host.getActivity() != null && !host.getActivity().isFinishing()) {
                if (TextUtils.isEmpty(state)) {
                    state += getStringRes(R.string.speed) + AppUtils.formatDataUseSize(wifiItem.getHistorySpeed()) + "/s";
                } else {
                    state += ", " + getStringRes(R.string.speed) + AppUtils.formatDataUseSize(wifiItem.getHistorySpeed()) + "/s";
                }
            }
            // An empty state hides the status line entirely.
            if (state == "") {
                holder.stateText.setVisibility(View.GONE);
            } else {
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText(state);
            }
            // The listener is rebound on every call so it captures this row's wifiItem. An
            // existing host dialog is dismissed, refilled and shown again; otherwise a new dialog
            // is created.
            holder.detailIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WifiOperationDialog dialog = host.getOperationListDialog();
                    if (dialog == null) {
                        new WifiOperationDialog(host.getActivity(), wifiItem, host).show();
                    } else {
                        dialog.dismiss();
                        dialog.setData(context, wifiItem);
                        dialog.show();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Strings are resolved through the host fragment, which throws IllegalStateException if the
     * fragment is not attached.
     */
    private String getStringRes(int resId) {
        return host.getString(resId);
    }
}
