package com.zalvelor.networkbooster.manager;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.utils.FileUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

/**
 * Wi-Fi engine behind the Wi-Fi list, connect dialogs, operations and the security check: a
 * wrapper of WifiManager that turns Wi-Fi broadcasts into WifiStateListener callbacks.
 */
public final class WifiConnectionHelper {
    /** Setting: the ARP table the checks and scans read. */
    public static String arpTablePath = System.getProperty("networkbooster.arp.path", "/proc/net/arp");

    private final WifiManager wifiManager;
    private WifiStateListener listener;

    public WifiConnectionHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** "\"Home\"" gives "Home"; null gives "". */
    public static String removeQuotedString(String string) {
        if (string == null) {
            return "";
        }
        if (string.length() > 1 && string.startsWith("\"") && string.endsWith("\"")) {
            return string.substring(1, string.length() - 1);
        }
        return string;
    }

    /** "Home" gives "\"Home\""; an already quoted name stays as it is; null gives "". */
    public static String convertToQuotedString(String string) {
        if (string == null) {
            return "";
        }
        if (string.length() > 1 && string.startsWith("\"") && string.endsWith("\"")) {
            return string;
        }
        return "\"" + string + "\"";
    }

    /** The unquoted SSID, or "" when there is no usable one ("<unknown ssid>", "0x"). */
    public static String convertValidString(String ssid) {
        String name = removeQuotedString(ssid);
        if ("<unknown ssid>".equals(name) || "0x".equals(name)) {
            return "";
        }
        return name;
    }

    public static boolean isSameSSID(String ssid1, String ssid2) {
        String name = convertValidString(ssid1);
        return !TextUtils.isEmpty(name) && name.equals(convertValidString(ssid2));
    }

    public static boolean isInvalidSSID(WifiInfo info) {
        return info == null || TextUtils.isEmpty(convertValidString(info.getSSID()));
    }

    /** Network code used across the app: 4096 Wi-Fi, 8193/8194/8196 mobile 2G/3G/4G, 268435458 none. */
    public static int getType(NetworkInfo info) {
        return new EventConnectionTypeChanged(info).networkType;
    }

    public final void setWifiStateListener(WifiStateListener listener) {
        this.listener = listener;
    }

    public final WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    public final int getWifiState() {
        return wifiManager.getWifiState();
    }

    public final void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public final void closeWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public final void startScan() {
        wifiManager.startScan();
    }

    public final List<ScanResult> getWifiList() {
        return wifiManager.getScanResults();
    }

    /** Saved configurations; never null. */
    public final List<WifiConfiguration> getConfiguration() {
        List<WifiConfiguration> list = null;
        try {
            list = wifiManager.getConfiguredNetworks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list != null ? list : new ArrayList<WifiConfiguration>();
    }

    /**
     * Builds a configuration; encryptionMode as in the Wi-Fi list: 1 open, 2 WEP, 3 WPA.
     */
    public final WifiConfiguration createWifiInfo(String ssid, String password, int encryptionMode) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = convertToQuotedString(ssid);
        switch (encryptionMode) {
            case 2:
                config.wepKeys[0] = convertToQuotedString(password);
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case 3:
                config.preSharedKey = convertToQuotedString(password);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    public final boolean connectNetwork(WifiConfiguration config) {
        int netId = config.networkId;
        if (netId == -1) {
            netId = wifiManager.addNetwork(config);
        }
        if (netId == -1) {
            return false;
        }
        boolean ok = wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
        return ok;
    }

    /** Removes the saved configurations of the same SSID first (a changed password), then connects. */
    public final boolean connectNetworkAndDeleteOldConfi(WifiConfiguration config) {
        for (WifiConfiguration old : getConfiguration()) {
            if (isSameSSID(old.SSID, config.SSID) && old.networkId != config.networkId) {
                wifiManager.removeNetwork(old.networkId);
            }
        }
        config.networkId = -1;
        return connectNetwork(config);
    }

    public final int addNetWorkNotConnect(WifiConfiguration config) {
        int netId = wifiManager.addNetwork(config);
        wifiManager.saveConfiguration();
        return netId;
    }

    /** Removes every saved configuration whose SSID is exactly ssid (quoted or not, as given). */
    public final boolean deleteNetWork(String ssid) {
        boolean removed = false;
        for (WifiConfiguration config : getConfiguration()) {
            if (config.SSID != null && config.SSID.equals(ssid)) {
                removed |= deleteNetWork(config);
            }
        }
        return removed;
    }

    public final boolean deleteNetWork(WifiConfiguration config) {
        boolean removed = wifiManager.removeNetwork(config.networkId);
        wifiManager.saveConfiguration();
        return removed;
    }

    public final void disConnectionWifi(WifiConfiguration config) {
        wifiManager.disableNetwork(config.networkId);
        wifiManager.disconnect();
    }

    /**
     * Turns a Wi-Fi broadcast into the matching WifiStateListener callback.
     */
    public final void handleEvent(Intent intent) {
        if (listener == null || intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        listener.onEnabled();
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        listener.onEnabling();
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        listener.onDisabled();
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        listener.onDisabling();
                        break;
                    default:
                        listener.onUnknown();
                        break;
                }
                break;
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                listener.onScanResultAvailable();
                break;
            case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
                    listener.onPasswordError();
                }
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION: {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    break;
                }
                switch (info.getDetailedState()) {
                    case CONNECTED:
                        listener.onConnected(info);
                        break;
                    case CONNECTING:
                    case AUTHENTICATING:
                        listener.onConnecting();
                        break;
                    case OBTAINING_IPADDR:
                        listener.onObtainAddress();
                        break;
                    case SCANNING:
                        listener.onScanning();
                        break;
                    case DISCONNECTED:
                        listener.onDisconnected();
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Encryption of the connected network, from its scan result: 1 open, 2 WEP, 3 WPA/WPA2/WPA3
     * (enterprise and OWE included, since they list WPA or RSN), 0 another kind (EAP or OWE listed
     * without WPA or RSN), -1 unknown (not connected or not in the scan results).
     */
    public final int getEncryptionType() {
        WifiInfo info = getConnectionInfo();
        if (info == null || info.getSupplicantState() != SupplicantState.COMPLETED) {
            return -1;
        }
        List<ScanResult> results = getWifiList();
        if (results == null) {
            return -1;
        }
        for (ScanResult result : results) {
            boolean same = info.getBSSID() != null ? info.getBSSID().equalsIgnoreCase(result.BSSID)
                    : isSameSSID(info.getSSID(), result.SSID);
            if (!same) {
                continue;
            }
            String caps = result.capabilities == null ? "" : result.capabilities;
            if (caps.contains("WPA") || caps.contains("RSN") || caps.contains("SAE")) {
                return 3;
            }
            if (caps.contains("WEP")) {
                return 2;
            }
            if (caps.contains("EAP") || caps.contains("OWE")) {
                return 0;
            }
            return 1;
        }
        return -1;
    }

    /**
     * True when DNS answers as it should: the check name resolves, and only to public addresses (a
     * hijacking resolver answers with a local or private address).
     */
    public final boolean checkDns() {
        try {
            // Setting networkbooster.dnscheck.host: the name resolved.
            InetAddress[] addresses = InetAddress.getAllByName(System.getProperty("networkbooster.dnscheck.host", "www.google.com"));
            if (addresses == null || addresses.length == 0) {
                return false;
            }
            for (InetAddress address : addresses) {
                if (address.isLoopbackAddress() || address.isSiteLocalAddress() || address.isLinkLocalAddress()
                        || address.isAnyLocalAddress()) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True when an ARP spoof is seen: in the ARP table the gateway's MAC address also answers for
     * another IP address.
     */
    public final boolean checkArp() {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return false;
        }
        String gateway = intToIp(dhcp.gateway);
        byte[] table;
        try {
            table = FileUtils.readFile(arpTablePath);
        } catch (IOException e) {
            return false;
        }
        Map<String, List<String>> ipsByMac = new HashMap<String, List<String>>();
        String gatewayMac = null;
        Scanner scanner = new Scanner(new String(table));
        while (scanner.hasNextLine()) {
            String[] fields = scanner.nextLine().trim().split("\\s+");
            // IP address, HW type, flags, HW address, mask, device; only complete entries (0x2).
            if (fields.length < 4 || !"0x2".equals(fields[2]) || "00:00:00:00:00:00".equals(fields[3])) {
                continue;
            }
            String mac = fields[3].toLowerCase();
            List<String> ips = ipsByMac.get(mac);
            if (ips == null) {
                ips = new ArrayList<String>();
                ipsByMac.put(mac, ips);
            }
            ips.add(fields[0]);
            if (gateway.equals(fields[0])) {
                gatewayMac = mac;
            }
        }
        return gatewayMac != null && ipsByMac.get(gatewayMac).size() > 1;
    }

    /**
     * True when HTTPS is intercepted: the TLS handshake with the check address fails on its
     * certificate. Other failures (no network) tell nothing and give false.
     */
    public final boolean checkHttpsHook() {
        HttpURLConnection connection = null;
        try {
            // Setting networkbooster.httpscheck.url: the address opened.
            connection = (HttpURLConnection) new URL(System.getProperty("networkbooster.httpscheck.url", "https://www.google.com/")).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).getServerCertificates();
            }
            return false;
        } catch (SSLException e) {
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** WifiManager keeps IPv4 addresses as little-endian ints: 0x0100A8C0 is 192.168.0.1. */
    static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }
}
