/*
 * Stand-in for the Baidu location SDK: one location result. LocationClient fills it from Android's
 * LocationManager (coordinates are always WGS84, whatever coordinate type was asked) and Geocoder
 * (address). The locType codes are the SDK's.
 */
package com.baidu.location;

public class BDLocation {
    /** A fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** The request's options could not be met. */
    public static final int TypeCriteriaException = 62;
    /** The network failed while locating. */
    public static final int TypeNetWorkException = 63;
    /** A last known fix the system had already. */
    public static final int TypeCacheLocation = 65;
    /** A fix from the network provider (or another non-GPS provider). */
    public static final int TypeNetWorkLocation = 161;
    /** No location could be had (no provider, no permission, no fix in time). */
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude;
    private double longitude;
    private Address address = new Address.Builder().build();

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddr(Address address) {
        this.address = address;
    }
}
