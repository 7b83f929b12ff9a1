/*
 * Fills in a scanned device's missing details on a pool thread. It asks the host for its NetBIOS
 * names over UDP, tries a reverse DNS lookup, looks up the vendor from the MAC, classifies the
 * device and saves the result. It then takes the MAC off the manager's pending list and hands the
 * DeviceInfo to the manager's handler, which calls the listener on the handler's thread.
 */
package com.zalvelor.networkbooster.manager;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalvelor.networkbooster.database.DeviceRepository;
import com.zalvelor.networkbooster.database.VendorDatabase;
import com.zalvelor.networkbooster.eventbus.message.EventScanWifiDeviceUpdate;
import com.zalvelor.networkbooster.utils.AppLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

final class DeviceInfoQueryTask implements Runnable {

    DeviceInfoQueryTask(DeviceQueryManager manager, EventScanWifiDeviceUpdate.DeviceInfo deviceInfo, String sourceMac, boolean isSelf) {
        queryManager = manager;
        info = deviceInfo;
        group = sourceMac;
        this.isSelf = isSelf;
    }

    final DeviceQueryManager queryManager;
    EventScanWifiDeviceUpdate.DeviceInfo info;
    String group;
    boolean isSelf;

    /**
     * Sends the fixed query below to UDP port 137 and waits up to 300 ms for one reply; a timeout
     * or a lookup failure propagates after the socket is closed.
     */
    private static String[] queryNetbiosNames(String host) throws IOException {
        DatagramSocket _socket = new DatagramSocket();
        byte[] msg = new byte[] { 0, 0, // Transaction ID相关
                0, 0, // Flags
                0, 1, // Questions
                0, 0, // Answer RRs
                0, 0, // Authority RRs
                0, 0, // Additional RRs

                32, // Query Name Length (NetBIOS name)
                67, 75, 65, 65, 65, 65, 65, 65, // CKAAAAAA
                65, 65, 65, 65, 65, 65, 65, 65, // AAAAAAAA
                65, 65, 65, 65, 65, 65, 65, 65, // AAAAAAAA
                65, 65, 65, 65, 65, 65, 65, 65, // AAAAAAAA
                0,
                0, 33, // Question Type: NBSTAT (33)
                0, 1, // Question Class: IN (0x0001)
        };
        byte[] receiveData = new byte[256];
        try {
            _socket.setSoTimeout(300);
            InetAddress address = InetAddress.getByName(host);

            DatagramPacket p = new DatagramPacket(msg, msg.length,address,137);
            _socket.send(p);

            p = new DatagramPacket(receiveData , receiveData.length);
            _socket.receive(p);
        } finally {
            _socket.close();
        }

        ByteArrayInputStream _is = new ByteArrayInputStream(receiveData);
        // Skips 56 bytes of reply header to reach the name-count byte that follows.
        _is.skip(50);
        _is.skip(4);
        _is.skip(2);

        int nons = _is.read();
        String[] tmp = new String[nons];
        for(int i=0;i<nons;i++){
            // Each entry takes 18 bytes; only the first 16 form the name, which is trimmed of
            // padding spaces.
            byte[] name = new byte[18];
            _is.read(name);
            // Decodes with GBK for zh-CN, Big5 for other zh locales and UTF-8 otherwise, following
            // the device's default locale.
            String charset = "UTF-8";
            Locale locale = Locale.getDefault();
            if(locale.getLanguage().equalsIgnoreCase("zh")){
                if(locale.getCountry().equalsIgnoreCase("CN"))//简体
                {
                    charset = "GBK";
                }
                else {//繁体
                    charset = "Big5";
                }
            }
            tmp[i] = new String(name,0,16,charset).trim();
        }
        return tmp;
    }

    @Override
    public final void run() {
        Log.d("DeviceQuery","InfoQuery start! mac:"+info.mac+", ip:"+info.ip);
        // Queried only when the name is unknown; the first returned name becomes netbiosName and
        // the last becomes workgroup, so a single entry fills both. Any failure, an empty name
        // list included, is swallowed and leaves both fields unchanged.
        if(info.netbiosName == null){
            try {
                String[] names = queryNetbiosNames(info.ip);
                    info.netbiosName = names[0];
                    info.workgroup = names[names.length -1];
            } catch (Exception ex) {
            }
        }
        if(info.hostName == null) {
            try {
                InetAddress addr = InetAddress.getByName(info.ip);
                // getHostName returns the address text itself when reverse lookup finds no name,
                // so that case stores null.
                info.hostName = info.ip.equals(addr.getHostName()) ? null : addr.getHostName();
            } catch (UnknownHostException ex) {
            }
        }
        if(TextUtils.isEmpty(info.vendor)){
            info.vendor = VendorDatabase.getInstance(queryManager.context).queryName(info.mac);
        }
        // Runs after all three lookups because classification reads netbiosName, workgroup, vendor
        // and hostName.
        info.category = DeviceQueryManager.deviceClassify(info);
        DeviceRepository.getInstance(queryManager.context).saveDeviceInfo(info.mac, info.netbiosName, info.hostName, info.vendor, info.category,
                group, isSelf);
        AppLog.debug("DeviceQuery","InfoQuery Success! mac:"+info.mac+", netbiosName:"+info.netbiosName
        +", hostName:"+info.hostName+", vendor:"+info.vendor+", categrory:"+info.category);
        // Removing the MAC lets a later addQuery for the same device queue a new task.
        queryManager.getQueriedMacs().remove(info.mac);
        Message msg = new Message();
        // QueryResultHandler acts only on what 1.
        msg.what = 1;
        msg.obj = info;
        queryManager.handler.sendMessage(msg);
    }
}
