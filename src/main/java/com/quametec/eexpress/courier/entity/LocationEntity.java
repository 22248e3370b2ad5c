/*
 * Mutable holder for one location fix: longitude, latitude, city name and city code.
 * BaiduMapLocationUtil fills every field from a fix before passing it on. Longitude and latitude
 * are plain doubles that stay 0 until set.
 */
package com.quametec.eexpress.courier.entity;

/**
 * 定位结果(百度坐标bd09ll)
 */
public class LocationEntity {

    private double longitude;
    private double latitude;
    private String city;
    /** 百度城市编码, 作为cityid发给服务器 **/
    private String citycode;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }
}
