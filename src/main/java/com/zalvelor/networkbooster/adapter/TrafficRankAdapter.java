/*
 * Ranks apps by network traffic in a list whose rows show an icon, a label, a headline traffic
 * figure and a secondary figure, taken from TrafficRankInfo entries. getView resolves each row's
 * icon and name colour from the entry's category and caches loaded data on the entry itself. It
 * then formats total and mobile traffic in the order chosen by sortByTotal. Tapping a category 0
 * row opens an AppTrafficInfoDialog and posts the row index on the default EventBus. Whether
 * mobile data figures are shown is fixed at construction from the SIM and FileSizeUtils support
 * checks.
 */
package com.zalvelor.networkbooster.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelor.networkbooster.ApplicationEx;
import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.devicedialogs.AppTrafficInfoDialog;
import com.zalvelor.networkbooster.domain.TrafficRankInfo;
import com.zalvelor.networkbooster.eventbus.message.EventPosition;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.FileSizeUtils;
import com.zalvelor.networkbooster.utils.NetworkUtils;
import com.zalvelor.networkbooster.view.BatteryProgressBar;
import com.zalvelor.networkbooster.view.FontIconView;
import de.greenrobot.event.EventBus;

import java.util.List;

public final class TrafficRankAdapter extends BaseAdapter {


    /**
     * Entries are mutated during binding: icon and selected are written back into them.
     */
    private List<TrafficRankInfo> trafficList;
    private final ApplicationEx application;
    Context context;
    /**
     * When true, total traffic is the headline figure and mobile traffic comes second; false swaps
     * them.
     */
    private boolean sortByTotal;
    /**
     * Computed once in the constructor. When false, rows hide their data_layout at inflation.
     */
    private boolean simSupported;

    public TrafficRankAdapter(Context context, List<TrafficRankInfo> list, boolean flag)
    {
        sortByTotal = true;
        simSupported = true;
        this.context = context;
        trafficList = list;
        sortByTotal = flag;
        application = ApplicationEx.getInstance();
        simSupported = FileSizeUtils.isSupport() && NetworkUtils.isSimNormal(context);
    }

    /**
     * Affects only rows bound afterwards; rows already on screen keep their text until the list
     * rebinds them.
     */
    public void setSortTotal(boolean flag)
    {
        sortByTotal = flag;
    }

    public int getCount()
    {
        // flag is false, so the count equals the list size and no extra leading row is added.
        boolean flag = false;
        int i = trafficList.size();
        return flag ? i + 1 : i;
    }

    public int getItemViewType(int i)
    {
        // The condition is constant false, so every position reports type 0 and getView takes the
        // item_flowlist branch.
        return (false && i == 0) ? 1 : 0;
    }

    public int getViewTypeCount()
    {
        return 2;
    }

    public Object getItem(int i)
    {
        return trafficList.get(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(final int position, View view, ViewGroup viewgroup)
    {
        int i = getItemViewType(position);
        if(i == 1)
        {
            if(view == null)
            {
                view = LayoutInflater.from(context).inflate(R.layout.facebook_listview_ad, viewgroup, false);
                if((context instanceof Activity) && !((Activity)context).isFinishing())
                {
                }
            }
        } else
        {
            // A holder is built only for freshly inflated rows and kept in the tag, and recycled
            // rows reuse it.
            if(view == null)
            {
                view = LayoutInflater.from(context).inflate(R.layout.item_flowlist, viewgroup, false);
                TrafficItemHolder holder = new TrafficItemHolder();
                holder.flowSizeText = (TextView)view.findViewById(R.id.flow_size);
                holder.icon = (ImageView)view.findViewById(R.id.process_icon);
                holder.nameText = (TextView)view.findViewById(R.id.tv_processname);
                holder.batteryBar = (BatteryProgressBar)view.findViewById(R.id.ranking_battery_progress);
                holder.dataTrafficText = (TextView)view.findViewById(R.id.tv_data_trafffic);
                holder.wifiTrafficText = (TextView)view.findViewById(R.id.tv_wifi_traffic);
                holder.appItemLayout = (ViewGroup)view.findViewById(R.id.traffic_app_item);
                // simSupported does not change after construction, so every inflated row treats
                // this layout alike.
                if(!simSupported)
                    view.findViewById(R.id.data_layout).setVisibility(View.GONE);
                view.setTag(holder);
            }
            if(position < getCount())
            {
                TrafficItemHolder holder1 = (TrafficItemHolder)view.getTag();
                // j is the list index. It equals position because the shift for a leading row is
                // disabled.
                int j = position;
                if(false)
                    j = position - 1;
                final TrafficRankInfo info = trafficList.get(j);
                // Exceptions here, such as PackageManager.NameNotFoundException for a removed
                // package, and an OutOfMemoryError while decoding icons, are logged and binding
                // continues.
                try
                {
                    PackageManager packagemanager = context.getPackageManager();
                    if(packagemanager != null)
                    {
                        // category 0 entries are resolved through PackageManager. Categories 1 and
                        // 2 get a font-icon bitmap of size 36 and a matching name colour. Other
                        // values leave the icon the recycled row already had.
                        if(info.category == 0)
                        {
                            // Throws for a package that is no longer installed. The row then
                            // keeps the default icon and colour set here.
                            holder1.icon.setImageDrawable(packagemanager.getDefaultActivityIcon());
                            holder1.nameText.setTextColor(context.getResources().getColor(R.color.result_pc_download_title_color));
                            ApplicationInfo applicationinfo = packagemanager.getApplicationInfo(info.getPname(), PackageManager.GET_ACTIVITIES);
                            // The icon is cached on the entry, so later binds skip loadIcon.
                            if(info.icon == null)
                                info.icon = applicationinfo.loadIcon(packagemanager);
                            holder1.icon.setImageDrawable(info.icon);
                            holder1.nameText.setTextColor(context.getResources().getColor(R.color.result_pc_download_title_color));
                            // appSize 0 is treated as not loaded: the package size lookup runs,
                            // and whether the app is running is stored in selected.
                            if(info.appSize == 0L)
                            {
                                TrafficRankInfo.setPacakgeSize(info.getPname(), info, packagemanager);
                                info.selected = AppUtils.isAppRunning(context, info.getPname());
                            }
                        } else
                        if(info.category == 1)
                        {
                            holder1.icon.setImageBitmap(FontIconView.toBitmap(context, "squatters", context.getResources().getString(R.string.icon_squatters_android_machine), 36, context.getResources().getColor(R.color.data_usage_flow_sys)));
                            holder1.nameText.setTextColor(context.getResources().getColor(R.color.data_usage_flow_sys));
                        } else
                        if(info.category == 2)
                        {
                            holder1.icon.setImageBitmap(FontIconView.toBitmap(context, "icomoon", context.getResources().getString(R.string.icon_uninstall_app), 36, context.getResources().getColor(R.color.data_usage_app_info_content)));
                            holder1.nameText.setTextColor(context.getResources().getColor(R.color.data_usage_app_info_content));
                        }
                    }
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                catch(OutOfMemoryError outofmemoryerror)
                {
                    outofmemoryerror.printStackTrace();
                }
                // Set after the try, so the label appears even when the lookup above failed.
                holder1.nameText.setText(info.label);
                holder1.batteryBar.setVisibility(View.GONE);
                holder1.dataTrafficText.setVisibility(View.VISIBLE);
                // With 120 MB total and 30 MB mobile, true shows formatted 120 MB as the headline
                // and 30 MB inside carrier_usage_fmt. False shows 30 MB as the headline and 120 MB
                // inside data_usage_fmt.
                if(sortByTotal)
                {
                    holder1.flowSizeText.setText(FileSizeUtils.formatFileSize(context, info.getTotalTraffic()));
                    String s = context.getString(R.string.carrier_usage_fmt);
                    TextView textview = holder1.dataTrafficText;
                    Object aobj[] = new Object[1];
                    aobj[0] = FileSizeUtils.formatFileSize(context, info.getMobileTraffic());
                    textview.setText(String.format(s, aobj));
                } else
                {
                    holder1.flowSizeText.setText(FileSizeUtils.formatFileSize(context, info.getMobileTraffic()));
                    String s1 = context.getString(R.string.data_usage_fmt);
                    TextView textview1 = holder1.dataTrafficText;
                    Object aobj1[] = new Object[1];
                    aobj1[0] = FileSizeUtils.formatFileSize(context, info.getTotalTraffic());
                    textview1.setText(String.format(s1, aobj1));
                }
                // A new listener is set on every bind and replaces the one from the row's earlier
                // item, so a recycled view acts on its current entry.
                final int clickPosition = j;
                view.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view1)
                    {
                        // Only category 0 rows react: the dialog is shown and the entry's list
                        // index is posted as an EventPosition.
                        if(info.category == 0)
                        {
                            AppTrafficInfoDialog appinfodialog = new AppTrafficInfoDialog(context, info);
                            appinfodialog.show();
                            EventBus.getDefault().post(new EventPosition(clickPosition));
                        }
                    }
                });
            }
        }
        return view;
    }

}
