/*
 * Stand-in for com.baidu.location.BDLocation (Baidu location SDK): one fix, as delivered by LocationClient.
 */
package com.baidu.location;

public class BDLocation {

    double longitude;
    double latitude;
    String city;
    String cityCode;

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
}
