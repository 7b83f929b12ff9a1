package com.zalvelor.networkbooster.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.home.WifiConnectFragment;
import com.zalvelor.networkbooster.utils.DateUtils;
import com.zalvelor.networkbooster.utils.FileSizeUtils;
import com.zalvelor.networkbooster.utils.NetworkUtils;

/**
 * Cards shown while Wi-Fi is off. Position 0 opens Wi-Fi, 1 shows the data plan, 2 shows the usage
 * report.
 */
public final class WifiOffAdapter extends BaseAdapter{
    Context context;
    WifiConnectFragment host;

    public WifiOffAdapter(Context context, WifiConnectFragment host){
        this.context=context;
        this.host=host;
    }

    @Override
    public int getCount() {
        // The two data cards appear only if FileSizeUtils.isSupport() and the SIM check both pass;
        // otherwise only the Wi-Fi card is shown.
        return (FileSizeUtils.isSupport()&& NetworkUtils.isSimNormal(context))? 3:1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so no text or listener carries over from
        // convertView.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_on_wifi_close, null);
        final TextView icon, title,describe,button;
        icon = (TextView) convertView.findViewById(R.id.item_icon);
        title = (TextView) convertView.findViewById(R.id.speed_boost_title);
        describe = (TextView) convertView.findViewById(R.id.speed_boost_describe);
        button = (TextView) convertView.findViewById(R.id.right_button);

        switch (position){
            case 0:
                icon.setBackgroundResource(R.drawable.shape_orange_circle2);
                icon.setText(R.string.icon_wifi_notconn);
                title.setText(R.string.wifi_closed);
                describe.setText(R.string.see_more);
                button.setText(R.string.open_wifi);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.openWifi();
                    }
                });
                break;
            case 1:

                //本月剩余流量
                me.dozen.dpreference.DPreference pref = new me.dozen.dpreference.DPreference(context, "com.powerwifi_dpref");
                // A total of -1 means no plan is set. A negative used value is clamped to 0.
                long total = pref.getPrefLong("total_data_flow", -1);
                long used = pref.getPrefLong("use_data_flow", 0);
                if (used < 0) {
                    used = 0;
                }
                icon.setText(R.string.icon_traffic);
                icon.setBackgroundResource(R.drawable.shape_violet_circle);
                if(total<0){
                    title.setText(R.string.data_plan_noneset_title);
                    describe.setText(Html.fromHtml(context.getResources().getString(
                            R.string.data_plan_noneset_content,
                            FileSizeUtils.formatFileSize(context,host.getUsedDataSize())
                    )));
                    button.setText(R.string.data_plan_noneset_btn);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The context must be an Activity for this cast.
                            Navigator.toDataMonitorSetting((Activity)context, 0);
                        }
                    });
                }else{
                    // Half of total is added before the long division, so the percent rounds to
                    // the nearest value. For example, used 2999 of total 10000 gives 30. total
                    // must be positive here, since 0 would throw ArithmeticException.
                    int fraction = (int)((100L*used+total/2)/total);
                    title.setText(Html.fromHtml(context.getResources().getString(R.string.data_plan_overused_title,fraction)));
                    describe.setText(Html.fromHtml(context.getResources().getString(
                            R.string.data_plan_left_content,
                            FileSizeUtils.formatFileSize(context,total-used)
                    )));
                    button.setText(R.string.data_usage_today_btn);
                    // The context must implement View.OnClickListener, or this cast throws.
                    if(context!=null)convertView.setOnClickListener((View.OnClickListener)context);
                }
                break;
            case 2:
                icon.setBackgroundResource(R.drawable.shape_grass_green_circle);
                icon.setText(R.string.icon_traffic_report);
                title.setText(R.string.data_usage_report_title);
                // Saturdays show the weekly flow and other days show today's. A zero value falls
                // back to the generic description.
                if(DateUtils.isSaturday()){
                    if(host.getFlowWeek() != 0){
                        if(context!=null)describe.setText(Html.fromHtml(context.getString(R.string.data_usage_week_title, FileSizeUtils.formatFileSize(context,host.getFlowWeek()))));
                    }else{
                        describe.setText(R.string.data_usage_report_des);
                    }
                }else{
                    if(host.getFlowToday()!=0){
                        if(context!=null)describe.setText(Html.fromHtml(context.getString(R.string.data_usage_today_title, FileSizeUtils.formatFileSize(context,host.getFlowToday()))));
                    }else{
                        describe.setText(R.string.data_usage_report_des);
                    }
                }
                button.setText(R.string.data_usage_report_ckeck);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(context!=null)Navigator.toDataUsageReport(context);
                    }
                });
                break;
        }
        return convertView;



    }

}
