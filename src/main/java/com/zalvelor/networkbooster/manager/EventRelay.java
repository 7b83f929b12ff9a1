package com.zalvelor.networkbooster.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zalvelor.networkbooster.database.DeviceRepository;
import com.zalvelor.networkbooster.eventbus.message.EventAppInfo;
import com.zalvelor.networkbooster.eventbus.message.EventDeviceRefresh;
import com.zalvelor.networkbooster.eventbus.message.EventMarker;
import com.zalvelor.networkbooster.eventbus.message.EventNetworkStateChanged;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdateNew;
import com.zalvelor.networkbooster.eventbus.message.EventWeakerSignal;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;
import com.zalvelor.networkbooster.utils.AppLog;
import com.zalvelor.networkbooster.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Turns what the remote service sees into what the screens and PushToolsBar wait for:
 * a Wi-Fi connect becomes a record update and EventAppInfo type 3 (news toast), a weak signal at a
 * marker becomes EventWeakerSignal, and EventDeviceRefresh runs a LAN scan that posts
 * EventScanWifiDeviceUpdate batches (loop 0 ..., then -1 with all devices) and
 * EventScanWifiDeviceUpdateNew for devices never stored for this Wi-Fi.
 */
public final class EventRelay {
    /** At or below this RSSI (dBm) the connected Wi-Fi counts as weak. */
    static final int WEAK_RSSI = -75;
    /** Port of the probe each LAN address gets, so that it answers ARP (NetBIOS name service). */
    static final int PROBE_PORT = 137;
    /** Probes between two progress batches. */
    static final int BATCH = 32;
    /** Setting: wait after the last probe before the ARP table is read. */
    public static long arpSettleMillis = 1000;

    private Context context;
    private WifiManager wifiManager;
    private NetworkMonitor networkMonitor;
    private boolean wifiConnected;
    private final AtomicBoolean scanning = new AtomicBoolean(false);

    public EventRelay() {
    }

    public final void onCreate(Context app) {
        this.context = app;
        this.wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        this.networkMonitor = new NetworkMonitor();
        this.networkMonitor.onCreate(app);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** A new Wi-Fi connection: the record counts it, and PushToolsBar may show the news toast. */
    public final void onEvent(EventNetworkStateChanged event) {
        NetworkInfo info = event.intent == null ? null : (NetworkInfo) event.intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
            return;
        }
        if (!info.isConnected()) {
            wifiConnected = false;
            return;
        }
        if (wifiConnected) {
            return;
        }
        wifiConnected = true;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            networkMonitor.updateState(wifiInfo.getSSID(), 2);
        }
        EventBus.getDefault().post(new EventAppInfo().setType(3));
    }

    /** Checked about every 5 minutes. */
    public final void onEvent(EventMarker event) {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && info.getSupplicantState() == SupplicantState.COMPLETED
                && !WifiConnectionHelper.isInvalidSSID(info) && info.getRssi() <= WEAK_RSSI) {
            EventBus.getDefault().post(new EventWeakerSignal());
        }
    }

    /** A scan request from the devices screen; ignored while a scan runs. */
    public final void onEvent(final EventDeviceRefresh event) {
        if (!scanning.compareAndSet(false, true)) {
            return;
        }
        new Thread("LanScan") {
            @Override
            public void run() {
                try {
                    scan(event.scanFlag);
                } finally {
                    scanning.set(false);
                }
            }
        }.start();
    }

    /**
     * Probes every address of the Wi-Fi's subnet (at most the /24 around our address), then reads
     * the ARP table for the addresses that answered.
     */
    final void scan(int scanFlag) {
        WifiInfo info = wifiManager.getConnectionInfo();
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        int ip = dhcp != null && dhcp.ipAddress != 0 ? dhcp.ipAddress : (info != null ? info.getIpAddress() : 0);
        if (info == null || ip == 0) {
            AppLog.debug("EventRelay(remote)", "LAN scan: no Wi-Fi address");
            return;
        }
        String ssid = info.getSSID();
        if ("<unknown ssid>".equals(ssid)) {
            ssid = "";
        }
        String gateway = dhcp != null && dhcp.gateway != 0 ? WifiConnectionHelper.intToIp(dhcp.gateway) : "";
        long self = toHostOrder(ip);
        long mask = dhcp != null && dhcp.netmask != 0 ? toHostOrder(dhcp.netmask) : 0xFFFFFF00L;
        // Wider subnets are cut to the /24 around our address.
        mask |= 0xFFFFFF00L;
        long network = self & mask;
        int hosts = (int) (~mask & 0xFFFFFFFFL) - 1;

        EventScanWifiDeviceUpdate start = newUpdate(scanFlag, 0, ssid, gateway, hosts, 0);
        RemoteEvent.postRemoteAndLoal(start, true);

        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            byte[] message = new byte[50];
            for (int i = 1; i <= hosts; i++) {
                long address = network + i;
                if (address != self) {
                    try {
                        socket.send(new DatagramPacket(message, message.length, InetAddress.getByName(longToIp(address)), PROBE_PORT));
                    } catch (IOException ignored) {
                    }
                }
                if (i % BATCH == 0 && i < hosts) {
                    RemoteEvent.postRemoteAndLoal(newUpdate(scanFlag, 0, ssid, gateway, hosts, i), true);
                }
            }
        } catch (IOException e) {
            AppLog.debug("EventRelay(remote)", "LAN scan: " + e.getMessage());
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        try {
            Thread.sleep(arpSettleMillis);
        } catch (InterruptedException ignored) {
        }

        long now = System.currentTimeMillis();
        HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> devices = new HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo>();
        if (!TextUtils.isEmpty(info.getMacAddress())) {
            devices.put(info.getMacAddress(), newDevice(info.getMacAddress(), longToIp(self), now));
        }
        try {
            Scanner scanner = new Scanner(new String(FileUtils.readFile(WifiConnectionHelper.arpTablePath)));
            while (scanner.hasNextLine()) {
                String[] fields = scanner.nextLine().trim().split("\\s+");
                // IP address, HW type, flags, HW address, mask, device; complete entries only.
                if (fields.length < 4 || !"0x2".equals(fields[2]) || "00:00:00:00:00:00".equals(fields[3])) {
                    continue;
                }
                long address = ipToLong(fields[0]);
                if (address < 0 || (address & mask) != network) {
                    continue;
                }
                String mac = fields[3].toLowerCase();
                devices.put(mac, newDevice(mac, fields[0], now));
            }
        } catch (IOException e) {
            AppLog.debug("EventRelay(remote)", "LAN scan: no ARP table " + e.getMessage());
        }

        // Devices this Wi-Fi's table has never held are new; they wait in the repository until
        // the devices screen takes them.
        int newCount = 0;
        if (!TextUtils.isEmpty(ssid) && !devices.isEmpty()) {
            List<String> stored = DeviceRepository.getInstance(context).getStoreDevice(devices.keySet(), ssid);
            HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo> fresh = new HashMap<String, EventScanWifiDeviceUpdate.DeviceInfo>();
            for (EventScanWifiDeviceUpdate.DeviceInfo device : devices.values()) {
                if ((stored == null || !stored.contains(device.mac)) && !device.mac.equals(info.getMacAddress())
                        && !device.ip.equals(gateway)) {
                    fresh.put(device.mac, device);
                }
            }
            if (!fresh.isEmpty()) {
                newCount = DeviceRepository.getInstance(context).saveNewDevices(fresh, ssid);
            }
        }

        EventScanWifiDeviceUpdate batch = newUpdate(scanFlag, 0, ssid, gateway, hosts, hosts);
        batch.incrementalDevices = devices;
        RemoteEvent.postRemoteAndLoal(batch, true);
        EventScanWifiDeviceUpdate last = newUpdate(scanFlag, -1, ssid, gateway, hosts, hosts);
        last.allDevices = devices;
        RemoteEvent.postRemoteAndLoal(last, true);
        if (newCount > 0) {
            EventBus.getDefault().post(new EventScanWifiDeviceUpdateNew(newCount));
        }
    }

    private static EventScanWifiDeviceUpdate newUpdate(int scanFlag, int loop, String ssid, String gateway, int max, int progress) {
        EventScanWifiDeviceUpdate update = new EventScanWifiDeviceUpdate();
        update.scanFlag = scanFlag;
        update.loop = loop;
        update.ssid = ssid;
        update.gateway = gateway;
        update.maxProgress = max;
        update.progress = progress;
        return update;
    }

    private static EventScanWifiDeviceUpdate.DeviceInfo newDevice(String mac, String ip, long time) {
        EventScanWifiDeviceUpdate.DeviceInfo device = new EventScanWifiDeviceUpdate.DeviceInfo();
        device.mac = mac;
        device.ip = ip;
        device.lastScanTime = time;
        return device;
    }

    /** WifiManager's little-endian int to a number whose top byte is the first octet. */
    private static long toHostOrder(int ip) {
        return ((ip & 0xFFL) << 24) | ((ip >> 8 & 0xFFL) << 16) | ((ip >> 16 & 0xFFL) << 8) | (ip >>> 24 & 0xFFL);
    }

    private static String longToIp(long ip) {
        return (ip >> 24 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip & 0xFF);
    }

    private static long ipToLong(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        long value = 0;
        try {
            for (String part : parts) {
                value = (value << 8) | (Integer.parseInt(part) & 0xFF);
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return value;
    }
}
