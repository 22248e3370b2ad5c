/*
 * Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK). Only the scan span matters to the
 * stand-in LocationClient; the other options are accepted and ignored.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; 0 = one fix only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setProdName(String prodName) {
    }
}
