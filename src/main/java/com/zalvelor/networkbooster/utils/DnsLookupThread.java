/*
 * Resolves one host on its own thread and reports the outcome to the owning DnsSpeedChecker
 * through that checker's handler as a what=1 message. arg1 is 1 with the DnsLookupResult in obj,
 * or 0 when the lookup failed.
 */
package com.zalvelor.networkbooster.utils;

import android.os.Message;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

final class DnsLookupThread extends Thread {
    
    final DnsSpeedChecker owner;
    final String host;
    
    public DnsLookupThread(DnsSpeedChecker fatherObj, String url){
        this.owner = fatherObj;
        this.host = url;
    }
    
  @Override
    public void run() {
        DnsLookupResult result = null ;
        try {
            result = SpeedTestUtils.dnsLookUp(host);
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        
        if(owner.timedOut){
            Map<String, String> params = new HashMap<String, String>();
            params.put("dns速率检测超时", host);
        }
        
        // No message is sent once this thread is interrupted or the checker is recycled. A lookup
        // that resolves after the checker's timeout flag is set still reports arg1 0, so late
        // answers count as failures.
        if(!isInterrupted() && !owner.recycled){
            Message msg = new Message();
            if (!owner.timedOut && result != null) {
                msg.arg1 = 1;
                msg.obj = result;
            }else{
                msg.arg1 = 0;
            }
            msg.what = 1;
            owner.handler.sendMessage(msg);
        }
        super.run();
    }
  
  
}
