/*
 * Stand-in for the Baidu location SDK: the options of a LocationClient (the setters the app calls).
 */
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;
    boolean openGps;
    int scanSpan;
    String coorType = "gcj02";

    /** Whether results carry an address (from Geocoder). */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Whether the GPS provider may be asked besides the network one. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** 0 (or below 1000): one result per start(); else a result every scanSpan ms while started. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Kept for the API only: the stand-in always gives Android's WGS84 coordinates. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
