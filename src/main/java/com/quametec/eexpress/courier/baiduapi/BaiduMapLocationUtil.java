/*
 * Wraps a location client that reports fixes to one listener as LocationEntity objects. Callers
 * set the scan span and listener, then call initLocation, then startLocation and stopLocation.
 * initLocation creates the client, so start and stop need it to have run first, and the scan span
 * is copied into the options only there. The started flag gates delivery, so fixes that arrive
 * after stopLocation are dropped.
 */
package com.quametec.eexpress.courier.baiduapi;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quametec.eexpress.courier.entity.LocationEntity;

/**
 * 百度定位: 定位成功后把经纬度、城市和城市编码交给监听者
 */
public class BaiduMapLocationUtil {

    private Context context;
    private LocationClient locationClient;
    private int scanspan;
    private boolean started;
    private OnBaiduMapLocationSuccessListener listener;

    public BaiduMapLocationUtil(Context context) {
        this.context = context;
    }

    public void setBaiduLocationScanspan(int scanspan) {
        this.scanspan = scanspan;
    }

    public void setOnBaiduMapLocationSuccessListener(OnBaiduMapLocationSuccessListener listener) {
        this.listener = listener;
    }

    public void initLocation() {
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A fix is dropped silently when delivery is off or nobody listens. It is also
                // dropped when it lacks a city or its longitude is 0 or Double.MIN_VALUE, so the
                // listener sees only fixes with a city and a usable longitude.
                if (!started || listener == null || location == null || location.getCity() == null
                        || location.getLongitude() == 0 || location.getLongitude() == Double.MIN_VALUE) {
                    return;
                }
                LocationEntity loc = new LocationEntity();
                loc.setLongitude(location.getLongitude());
                loc.setLatitude(location.getLatitude());
                loc.setCity(location.getCity());
                loc.setCitycode(location.getCityCode());
                listener.onBaiduMapLocationSuccessListener(loc);
            }
        });
        LocationClientOption ops = new LocationClientOption();
        ops.setOpenGps(true);
        ops.setCoorType("bd09ll");
        ops.setScanSpan(scanspan);
        // Address data is requested so that the city and city code read above are filled in.
        ops.setIsNeedAddress(true);
        ops.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClient.setLocOption(ops);
    }

    public void startLocation() {
        started = true;
        locationClient.start();
    }

    // 停止定位, 之后不再回调
    public void stopLocation() {
        started = false;
        locationClient.stop();
    }

    public interface OnBaiduMapLocationSuccessListener {
        void onBaiduMapLocationSuccessListener(LocationEntity loc);
    }
}
