package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Progress of a LAN device scan, posted sticky by the scanner. loop counts the batches from 0;
 * -1 marks the final batch and -2 an update without progress. scanFlag echoes the flag of the
 * EventDeviceRefresh that started the scan. allDevices holds every device found so far and
 * incrementalDevices those found since the previous update, both keyed by MAC.
 */
public class EventScanWifiDeviceUpdate implements Parcelable {

    public int loop;
    public int scanFlag;
    public String ssid;
    public String gateway;
    public HashMap<String, DeviceInfo> allDevices = new HashMap<String, DeviceInfo>();
    public HashMap<String, DeviceInfo> incrementalDevices = new HashMap<String, DeviceInfo>();
    public int maxProgress;
    public int progress;

    public EventScanWifiDeviceUpdate() {
    }

    protected EventScanWifiDeviceUpdate(Parcel in) {
        loop = in.readInt();
        scanFlag = in.readInt();
        ssid = in.readString();
        gateway = in.readString();
        allDevices = readDevices(in);
        incrementalDevices = readDevices(in);
        maxProgress = in.readInt();
        progress = in.readInt();
    }

    /**
     * A map travels as its size (-1 for null) followed by key and device, pair by pair.
     */
    private static void writeDevices(Parcel dest, HashMap<String, DeviceInfo> devices) {
        if (devices == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(devices.size());
        for (Map.Entry<String, DeviceInfo> entry : devices.entrySet()) {
            dest.writeString(entry.getKey());
            entry.getValue().writeToParcel(dest, 0);
        }
    }

    private static HashMap<String, DeviceInfo> readDevices(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        HashMap<String, DeviceInfo> devices = new HashMap<String, DeviceInfo>();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            devices.put(key, new DeviceInfo(in));
        }
        return devices;
    }

    public static final Creator<EventScanWifiDeviceUpdate> CREATOR = new Creator<EventScanWifiDeviceUpdate>() {
        @Override
        public EventScanWifiDeviceUpdate createFromParcel(Parcel in) {
            return new EventScanWifiDeviceUpdate(in);
        }

        @Override
        public EventScanWifiDeviceUpdate[] newArray(int size) {
            return new EventScanWifiDeviceUpdate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loop);
        dest.writeInt(scanFlag);
        dest.writeString(ssid);
        dest.writeString(gateway);
        writeDevices(dest, allDevices);
        writeDevices(dest, incrementalDevices);
        dest.writeInt(maxProgress);
        dest.writeInt(progress);
    }

    /**
     * One device seen by the scan. The names, vendor and category are filled in by the device
     * queries after the scan.
     */
    public static class DeviceInfo implements Parcelable {
        public String mac;
        public String ip;
        public String vendor;
        public String hostName;
        public String netbiosName;
        public String workgroup;
        public long lastScanTime;
        public int category;

        public DeviceInfo() {
        }

        protected DeviceInfo(Parcel in) {
            mac = in.readString();
            ip = in.readString();
            vendor = in.readString();
            hostName = in.readString();
            netbiosName = in.readString();
            workgroup = in.readString();
            lastScanTime = in.readLong();
            category = in.readInt();
        }

        public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
            @Override
            public DeviceInfo createFromParcel(Parcel in) {
                return new DeviceInfo(in);
            }

            @Override
            public DeviceInfo[] newArray(int size) {
                return new DeviceInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mac);
            dest.writeString(ip);
            dest.writeString(vendor);
            dest.writeString(hostName);
            dest.writeString(netbiosName);
            dest.writeString(workgroup);
            dest.writeLong(lastScanTime);
            dest.writeInt(category);
        }
    }
}
