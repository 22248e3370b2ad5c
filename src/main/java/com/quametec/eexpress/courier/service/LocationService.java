/*
 * Runs in the background and reports the device position to the server about once a minute while
 * the saved courier status is "1". onCreate sets up the location client once, each start command
 * calls start, and onDestroy stops it. Each fix reaches the inner listener, which checks it and
 * passes it to uploadMyLocation.
 */
package com.quametec.eexpress.courier.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quametec.eexpress.courier.entity.LocationEntity;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class LocationService extends Service {

	/**
	 * Scan span in milliseconds for setScanSpan: 1000*60 = 60000, so one fix per minute.
	 */
	private int interval=1000*60;
	private LocationClient locationClient;
	@Override
	public IBinder onBind(Intent arg0) {
		// The service is only started, never bound, so binders get null.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initLocation();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		startLocation();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// The listener and options must be in place before start() runs in onStartCommand, so this
		// setup lives in onCreate.
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption ops = new LocationClientOption();
		ops.setOpenGps(true);
		// Fixes arrive in the bd09ll coordinate system, so the uploaded values are in that system
		// too.
		ops.setCoorType("bd09ll");
		ops.setScanSpan(interval);
		ops.setIsNeedAddress(true);
		ops.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		ops.setNeedDeviceDirect(true);
		ops.setProdName("e专弟");
		locationClient.setLocOption(ops);
	}

	/**
	 * 开启定位服务
	 */
	private void startLocation() {
		locationClient.start();
	}
	
	/**
	 * 停止定位服务
	 */
	private void stopLocation() {
		locationClient.stop();
	}
	
	@Override
	public void onDestroy() {
		stopLocation();
		super.onDestroy();
	}


	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix, or a longitude of 0 or Double.MIN_VALUE, counts as no fix and is
			// dropped. Only longitude is tested; latitude passes through as it is.
			if (location != null
					&& location.getLongitude() != 0
					&& location.getLongitude() != Double.MIN_VALUE) {
				LocationEntity loc = new LocationEntity();
				loc.setLongitude(location.getLongitude());
				loc.setLatitude(location.getLatitude());
				uploadMyLocation(loc);
			}
		}
	}
	
	private void uploadMyLocation(LocationEntity loc){
		
		// String concatenation turns the doubles into text; y is latitude and x is longitude.
		String locy=loc.getLatitude()+"";
		String locx=loc.getLongitude()+"";
		
		String isonline = SharedPrefUtil.getCustomerStatu();
		// A null status, or any value but "1", drops the fix without uploading.
		if(isonline!=null&&isonline.equals("1")){
			
			HttpUtil.sendXY(locx, locy, isonline,new BaseJsonHttpResponseHandler(this) {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						// The result of isSuccess is ignored; any exception is only printed.
						JsonUtil.isSuccess(response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
			});
		}
	}
}
