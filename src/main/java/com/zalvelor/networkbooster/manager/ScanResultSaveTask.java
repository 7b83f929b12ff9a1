/*
 * Runnable that saves one scan result through DeviceRepository, then inserts into DevicesProvider,
 * for a full or a partial scan as chosen by the constructor. Only a full scan notifies the
 * ScanFinishListener, which runs on the thread executing this task.
 */
package com.zalvelor.networkbooster.manager;

import android.content.Context;

import com.zalvelor.networkbooster.database.DeviceRepository;
import com.zalvelor.networkbooster.database.DevicesProvider;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;

public final class  ScanResultSaveTask  implements  Runnable {

    public ScanResultSaveTask(EventScanWifiDeviceUpdate scanResult, String ssidMac, boolean scanFinish,
                       String password, boolean secured, Context context, ScanFinishListener listener){
        this.scanResult = scanResult;
        this.mac = ssidMac;
        this.fullScan = scanFinish;
        this.context = context;
        // The password argument is kept in name and passed as the fourth argument of
        // setScanStatusFinish.
        this.name = password;
        this.listener = listener;
        this.secured = secured;
    }
    EventScanWifiDeviceUpdate scanResult;
    String mac;
    boolean fullScan;
    boolean secured;
    String name;
    Context context;
    private ScanFinishListener listener;

    @Override
    public final void run() {
        // A null scan result makes the run do nothing.
        if(scanResult != null) {
            // A full scan records allDevices and marks the other records of the ssid. A partial
            // scan records incrementalDevices instead.
            if (fullScan) {
                DeviceRepository.getInstance(context).setScanStatusFinish(scanResult.allDevices, scanResult.ssid, mac, name, context, secured);
                DeviceRepository.getInstance(context).setOtherScaned(scanResult.ssid);
                // Runs after the repository writes. The listener receives the ssid last.
                context.getContentResolver().insert(DevicesProvider.CONTENT_URI, null);

                if (listener != null) {
                    listener.onScanFinish(scanResult.ssid);
                }

            } else {
                DeviceRepository.getInstance(context).setScanStatusFinish(scanResult.incrementalDevices, scanResult.ssid, mac, name, context, secured);
                context.getContentResolver().insert(DevicesProvider.CONTENT_URI, null);

                // Pauses the running thread 50 ms after each partial save; an interrupt ends the
                // pause early and is discarded without the interrupt flag being restored.
                try {
                    Thread.sleep(50);
                }catch (InterruptedException e){}
            }
        }
    }
}
