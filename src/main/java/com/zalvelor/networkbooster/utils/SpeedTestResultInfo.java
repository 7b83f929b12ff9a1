package com.zalvelor.networkbooster.utils;

import java.io.Serializable;

public final class SpeedTestResultInfo implements Serializable{
   public boolean isTimeout;
   public String url; 
   public SpeedTestResultInfo(int socketTimeout, String url) {
       this.isTimeout = socketTimeout == 3000;
       this.url = url;
   }
   
   public SpeedTestResultInfo(boolean isTimeout, String url){
       this.isTimeout = isTimeout;
       this.url = url;
   }
   
}
