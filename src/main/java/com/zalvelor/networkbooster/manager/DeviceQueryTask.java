/*
 * Runnable that takes a batch of scanned devices keyed by MAC and asks DeviceRepository for a list
 * of those MACs. Each device whose MAC is absent from that list goes to
 * DeviceQueryManager.addQuery together with the source addresses.
 */
package com.zalvelor.networkbooster.manager;

import android.content.Context;

import com.zalvelor.networkbooster.database.DeviceRepository;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;

import java.util.HashMap;
import java.util.List;

/**
 * 对需要查询名字和厂商的设备进行扫描
 **/
public final class DeviceQueryTask implements Runnable{

    DeviceQueryManager queryManager;
    String sourceIp;
    String sourceMac;
    Context context;
    HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> deviceMap;

    public DeviceQueryTask(HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> deviceMap, DeviceQueryManager manager,String sourceIp, String sourceMac,Context context){
            this.deviceMap = deviceMap;
            queryManager = manager;
            this.sourceIp = sourceIp;
            this.sourceMac = sourceMac;
            this.context = context;
    }

    @Override
    public final void run(){
        // A null manager or a null map makes the run do nothing.
        if(this.queryManager != null && this.deviceMap != null){
            // Map keys must match the MAC strings the repository returns, since list membership
            // decides which devices are queued.
            List<String> queriedMacs = DeviceRepository.getInstance(this.context).getInNeedQueryDeviceMac(deviceMap.keySet());
            for(String mac : deviceMap.keySet()){
                if(!queriedMacs.contains(mac)){
                    queryManager.addQuery(deviceMap.get(mac), sourceIp, sourceMac);
                }
            }
        }
    }
}
