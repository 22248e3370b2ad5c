/*
 * Stand-in for com.baidu.location.BDLocation (Baidu location SDK): one fix, as delivered by LocationClient.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    double longitude;
    double latitude;
    String city;
    String cityCode;
    int locType = TypeNetWorkLocation;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getLocType() {
        return locType;
    }
}
