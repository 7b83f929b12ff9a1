/*
 * Queues detail queries for scanned devices on a thread pool, skipping MACs already pending, and
 * sorts devices into int categories. Tasks report back through the handler, which passes results
 * to the listener set by setOnDevicesQueryListener; the tasks use context for database access.
 */
package com.zalvelor.networkbooster.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;
import com.zalvelor.networkbooster.utils.NetworkConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeviceQueryManager {

    private ExecutorService executor = Executors.newFixedThreadPool(5);
    DeviceQueryListener listener;
    /**
     * MACs queued but not yet finished; DeviceInfoQueryTask removes its MAC when it is done.
     */
    private List<String> queriedMacs = new ArrayList<>();
    /**
     * Created with the manager, so it binds to the Looper of the constructing thread, which must
     * have one.
     */
    Handler handler = new QueryResultHandler(this);
    Context context;

    public DeviceQueryManager(Context context){
        this.context = context;
    }

    public final void setOnDevicesQueryListener(DeviceQueryListener l) {
        this.listener = l;
    }

    final synchronized List<String> getQueriedMacs() {
        return queriedMacs;
    }

    public final void shutdown() {
        executor.shutdown();
    }

    public final void addQuery(EventScanWifiDeviceUpdate.DeviceInfo deviceInfo, String group, String selfIp){
        // Ignores null devices, devices without a MAC or IP, and MACs already pending.
        if(deviceInfo != null && !TextUtils.isEmpty(deviceInfo.mac) &&  !TextUtils.isEmpty(deviceInfo.ip) && !getQueriedMacs().contains(deviceInfo.mac)){
                getQueriedMacs().add(deviceInfo.mac);
            // After shutdown a new single-thread pool replaces the original five-thread pool, so
            // later queries run one at a time.
            if(executor.isShutdown()){
                executor = Executors.newFixedThreadPool(1);
            }
            executor.submit(new DeviceInfoQueryTask(this,deviceInfo,group, deviceInfo.ip.equals(selfIp)));
        }
    }

    public static int deviceClassify(EventScanWifiDeviceUpdate.DeviceInfo deviceInfo) {
        // Starts at 5 and keeps that value when no rule matches. Brand maps are keyed by the
        // lower-cased first word of vendor; for example, vendor "Xyz Corp" gives key "xyz".
        int classify = 5;
        if ("My Device".equals(deviceInfo.netbiosName)) {
            classify = 1;
        } else {
            if(deviceInfo.vendor != null){
                // An exact vendor match here gives 2 when a NetBIOS name is known and 3 otherwise.
                if(deviceInfo.vendor.equals("Apple")){
                    classify = deviceInfo.netbiosName != null? 2: 3;
                }else {
                    // && binds tighter than ||, so a router brand with no workgroup, or a mobile
                    // brand with a workgroup, gives 6.
                    if(NetworkConfig.routerBrands.containsKey(deviceInfo.vendor.split(" ")[0].toLowerCase())
                            && deviceInfo.workgroup == null ||
                            NetworkConfig.mobileBrands.containsKey(deviceInfo.vendor.split(" ")[0].toLowerCase()) && deviceInfo.workgroup != null){
                        classify = 6;
                    }else if(deviceInfo.vendor.startsWith("Android")){
                        classify = 5;
                    }else if(NetworkConfig.pcBrands.containsKey(deviceInfo.vendor.split(" ")[0].toLowerCase())  || deviceInfo.netbiosName != null && deviceInfo.netbiosName.toLowerCase().endsWith("pc") || deviceInfo.workgroup != null && deviceInfo.workgroup.toLowerCase().equals("workgroup")){
                        classify = 4;
                    }else if((deviceInfo.hostName == null || !deviceInfo.hostName.toLowerCase().startsWith("android")) && !NetworkConfig.phoneBrands.containsKey(deviceInfo.vendor.split(" ")[0].toLowerCase())){
                        classify = 0;
                    }
                }
            }else {
                // With no vendor, a workgroup plus a name ending in pc, or a workgroup equal to
                // "workgroup" in any case, gives 4.
                if(deviceInfo.workgroup != null && deviceInfo.netbiosName != null && deviceInfo.netbiosName.toLowerCase().endsWith("pc") || (deviceInfo.workgroup != null && deviceInfo.workgroup.toLowerCase().equals("workgroup"))){
                    classify = 4;

                }else if(deviceInfo.hostName == null || !deviceInfo.hostName.toLowerCase().startsWith("android")){
                    classify = 0;
                }
            }
        }
        return classify;
    }
}
