/*
 * Answers connectivity and GPS questions using system services, and opens the matching system
 * settings screens. Each network query has an Activity overload and a Context overload with
 * identical logic. getNetWorkType first asks checkNetworkIfAvailable and only then reads the type
 * of the active network. Both settings methods start a settings intent and apply the app's
 * start_enter/start_exit animation.
 */
package com.quametec.eexpress.courier.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.quametec.eexpress.courier.R;

public class NetUtil {

	//判断网络是否连接
	public static boolean checkNetworkIfAvailable(Activity activity) {
		// Returns false when the connectivity service is absent or there is no active network.
		// Otherwise the result comes from isAvailable(), not from isConnected().
		boolean netState = false;
		// 获得网络状态管理器
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			netState = false;
		} else {
			// 获取当前活动网络
			NetworkInfo netWorkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (netWorkInfo != null) {// 判断网络是否可用
				// 如果当前的网络连接成功并且网络连接可用
				if (netWorkInfo.isAvailable()) {
					netState = true;
				}
			}
		}
		return netState;
	}
	
	/**
	 * 获取当前网络类型
	 * @param activity
	 * @return 0：没有网络   1：WIFI网络   2：其他网络
	 */
	public static int getNetWorkType(Activity activity) {
		int mNetWorkType = ConstUtil.NETWORK_TYPE_DISCONNECTED;
		// 获得网络状态管理器
		if(checkNetworkIfAvailable( activity )) {
			ConnectivityManager connectivityManager = (ConnectivityManager) activity
					.getSystemService( Context.CONNECTIVITY_SERVICE );
			
			// Fetches the active network again, relying on it still being present right after the
			// check above.
			int type = connectivityManager.getActiveNetworkInfo().getType();
			
			if(type == ConnectivityManager.TYPE_WIFI) {
				// Any type other than TYPE_WIFI, including ethernet, is reported as
				// NETWORK_TYPE_MOBILE.
				mNetWorkType = ConstUtil.NETWORK_TYPE_WIFI;
			}else {
				mNetWorkType = ConstUtil.NETWORK_TYPE_MOBILE;
			}
		}
		return mNetWorkType;
	}
	
	/**
	 * 设置网络
	 */
	public static void openSystemSettings(Activity activity) {
		// ACTION_SETTINGS opens the top-level settings screen, not a network-specific page.
		Intent mIntent = new Intent( Settings.ACTION_SETTINGS );
		activity.startActivity( mIntent );
		activity.overridePendingTransition( R.anim.start_enter, R.anim.start_exit );
	}
	
	
	/*
	 * 判断GPS是否启用
	 */
	public static boolean isGpsEnabled(Context mContext) {
		LocationManager lm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		// Checks only the GPS provider; network-based location is not considered.
		boolean enabled = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		return enabled;
	}
	
	/*
	 * 跳转到系统GPS设置
	 */
	public static void setGps(Activity activity) {
		Intent mIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
		activity.startActivity( mIntent );
		activity.overridePendingTransition( R.anim.start_enter, R.anim.start_exit );
	}
	
	
	
	//判断网络是否连接
		public static boolean checkNetworkIfAvailable(Context context) {
			// Same logic as the Activity overload. Calls made with an Activity resolve to that
			// overload; any other Context lands here.
			boolean netState = false;
			// 获得网络状态管理器
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				netState = false;
			} else {
				// 获取当前活动网络
				NetworkInfo netWorkInfo = connectivityManager
						.getActiveNetworkInfo();
				if (netWorkInfo != null) {// 判断网络是否可用
					// 如果当前的网络连接成功并且网络连接可用
					if (netWorkInfo.isAvailable()) {
						netState = true;
					}
				}
			}
			return netState;
		}
		
		/**
		 * 获取当前网络类型
		 * @param context
		 * @return 0：没有网络   1：WIFI网络   2：其他网络
		 */
		public static int getNetWorkType(Context context) {
			int mNetWorkType = ConstUtil.NETWORK_TYPE_DISCONNECTED;
			// 获得网络状态管理器
			if(checkNetworkIfAvailable( context )) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService( Context.CONNECTIVITY_SERVICE );
				
				int type = connectivityManager.getActiveNetworkInfo().getType();
				
				if(type == ConnectivityManager.TYPE_WIFI) {
					mNetWorkType = ConstUtil.NETWORK_TYPE_WIFI;
				}else {
					mNetWorkType = ConstUtil.NETWORK_TYPE_MOBILE;
				}
			}
			return mNetWorkType;
		}
}
