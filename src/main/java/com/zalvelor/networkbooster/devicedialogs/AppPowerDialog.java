/*
 * Shows one app's memory use, icon, package name and share of battery energy, and lets the user
 * add that app to a whitelist. The constructor stores the context and the app record. onCreate
 * then finds the views, looks up the app's running pid through ActivityManager, and reads energy
 * records through the DAO from DaoFactory. A click on the add layout dismisses the dialog, saves a
 * whitelist item for the process name, posts an EventLabel on the default EventBus, and then calls
 * the ItemDeleteListener. That listener is only called if setListener was used before the click.
 */
package com.zalvelor.networkbooster.devicedialogs;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.beans.AppTrafficInfo;
import com.zalvelor.networkbooster.database.BatteryUsage;
import com.zalvelor.networkbooster.database.BatteryUsageDao;
import com.zalvelor.networkbooster.database.DaoFactory;
import com.zalvelor.networkbooster.database.PackageInfo2;
import com.zalvelor.networkbooster.database.WhiteListDao;
import com.zalvelor.networkbooster.database.WhiteListItem;
import com.zalvelor.networkbooster.eventbus.message.EventLabel;
import com.zalvelor.networkbooster.utils.AppUtils;
import com.zalvelor.networkbooster.utils.AppUtils2;
import de.greenrobot.event.EventBus;

public final class AppPowerDialog extends Dialog {
    /**
     * App record given to the constructor. Its processName drives the pid, icon, energy and
     * whitelist lookups, while its packageName is only shown as the title.
     */
    AppTrafficInfo appInfo = null;
    private Context context = null;
    private ImageView iconView;
    private TextView nameTextView;
    private TextView consumptionTextView;
    private View addLayout;
    ItemDeleteListener itemDeleteListener = null;
    public AppPowerDialog(Context context,AppTrafficInfo trafficInfo) {
        super(context, R.style.ProcessCleanDialog);
        // Makes the window background transparent, so only the dialog layout's own background is
        // drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = context;
        this.appInfo = trafficInfo;
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_saver_dialog);
        iconView = (ImageView)this.findViewById(R.id.battery_saver_dialog_title_image);
        nameTextView = (TextView)this.findViewById(R.id.battery_saver_dialog_title_text);
        consumptionTextView = (TextView)this.findViewById(R.id.battery_saver_dialog_scale_text);
        addLayout = this.findViewById(R.id.battery_saver_dialog_add_layout);

        TextView memoryView = (TextView)this.findViewById(R.id.memory_info);
        String pname = appInfo.processName;
        ActivityManager activityManager = (ActivityManager)this.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // pid of the app's running process, -1 if it is not running
        int pid = -1;

        // Entries that don't match leave pid unchanged. If several running processes share the
        // name, the pid of the last one in the list is kept.
        for(ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            pid = pname.equals(info.processName)?info.pid:pid;
        }

        if(pid == -1) {
            memoryView.setText(this.getContext().getString(R.string.memory) + ": N/A");
        } else {
            // Memory size is looked up by pid and formatted in human-readable units, such as
            // "12.34 MB".
            long used = AppUtils2.getMemorySizebyPid(context, pid);
            memoryView.setText(this.getContext().getString(R.string.memory) + ": " + Formatter.formatFileSize(context, used));
        }

        Drawable icon = AppUtils.getPackageIcon(context,appInfo.processName);
        // If the icon lookup returns null, the platform's default app icon is shown instead.
        if(icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            iconView.setImageResource(android.R.drawable.sym_def_app_icon);
        }

        nameTextView.setText(appInfo.packageName);

        String pkg = appInfo.processName;
        BatteryUsageDao object = (BatteryUsageDao)DaoFactory.getInstance().createItemDao(1);
        BatteryUsage batteryUsage = object.findByPkgName(pkg);
        String ENERGY_PKG= "com.zalvelor.battery";
        BatteryUsage batterySys = object.findByPkgName(ENERGY_PKG);
        // uid -1 holds the total usage
        BatteryUsage batteryFull = object.findItemByUid(-1);
        // The share needs both the app's record and the total record; if either is missing, "N/A"
        // is shown.
        if(batteryFull != null && batteryUsage != null) {
            // Stays 0 when the total is zero or not positive, which shows as "0.0%".
            float currEnergy = 0.0F;
            // share of the total, without the battery app's own usage when it is known
            if(batterySys == null) {
                if(batteryFull.currentEnergy != 0L) {
                    currEnergy = (float)batteryUsage.currentEnergy / (float)batteryFull.currentEnergy;
                }
            } else if(batteryFull.currentEnergy > 0L) {
                // Example: the app has 30, the total has 200 and the battery app has 50. That
                // gives 30 / (200 - 50) = 0.2.
                currEnergy = (float)batteryUsage.currentEnergy / (float)(batteryFull.currentEnergy - batterySys.currentEnergy);
            }

            // The fraction is scaled to percent with one decimal place, so 0.2 is shown as "
            // 20.0%" after the label.
            consumptionTextView.setText(this.getContext().getString(R.string.consumption_rate) + String.format(" %.1f", new Object[]{Float.valueOf(currEnergy * 100.0F)}) + "%");
        } else {
            consumptionTextView.setText(this.getContext().getString(R.string.consumption_rate) + " N/A");
        }

        addLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog is dismissed first; the whitelist save, the event and the listener
                // call all run after it is gone.
                dismiss();
                DaoFactory.getInstance().createItemDao(5);
                WhiteListDao mWhiteListDao = new WhiteListDao();
                WhiteListItem item = new WhiteListItem();
                item.setDescription("扫描添加");
                PackageInfo2 pkgInfo = new PackageInfo2();
                pkgInfo.setPackagsname(appInfo.processName);
                item.setPackageinfo(pkgInfo);
                item.setTimestamp(System.currentTimeMillis());
                item.setType(203);
                // The saved item holds the process name in a PackageInfo2, the current time in
                // milliseconds and type 203.
                mWhiteListDao.saveItem(item);
                    // Posts the process name on the default EventBus, so subscribers learn which
                    // app was added.
                    EventBus.getDefault().post(new EventLabel(appInfo.processName));
                // With no listener set, the whitelist save and the event still happen.
                if(AppPowerDialog.this.itemDeleteListener != null) {
                    AppPowerDialog.this.itemDeleteListener.delItem(appInfo);
                }

            }
        });
    }

    public void setListener(ItemDeleteListener itemDeleteListener) {
        this.itemDeleteListener = itemDeleteListener;
    }

}
