package com.zalvelor.networkbooster.utils;

import java.io.Serializable;

public final class SpeedTestResultInfo implements Serializable{
   // True when the test ran on mobile data (CheckAllActivity gives 3000 ms there, 6000 on Wi-Fi).
   public boolean isMobileOrWifi;
   // The speed-test site (the URL downloaded).
   public String siteName; 
   public SpeedTestResultInfo(int socketTimeout, String url) {
       this.isMobileOrWifi = socketTimeout == 3000;
       this.siteName = url;
   }
   
   public SpeedTestResultInfo(boolean isMobileOrWifi, String url){
       this.isMobileOrWifi = isMobileOrWifi;
       this.siteName = url;
   }
   
}
