/*
 * Static helpers that start the app's third-party libraries: Umeng update checks, Baidu Map,
 * Universal Image Loader and JPush push messages. Each method takes a Context and, apart from the
 * empty initShareSDK, calls into one library. The class keeps no state, so callers choose when and
 * in what order these run.
 */
package com.quametec.eexpress.courier.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SDKUtil {

	/**
	 * 
	 * @Description:初始化ShareSDK
	 * @param @param context
	 */
	public static void initShareSDK(Context context) {
	}

	/**
	 * 
	 * @Description:友盟更新SDK
	 * @param @param context
	 */
	public static void update(Context context) {
		// Starts an update check; the next call allows checks over mobile data as well as Wi-Fi.
		UmengUpdateAgent.update(context);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
	}

	public static void forceUpdate(final Context context) {
		UmengUpdateAgent.forceUpdate(context);
		// Whatever the status, the listener closes the loading dialog that DialogUtil shows. It
		// opens Umeng's update dialog only in the update-available case, and the other statuses
		// fall through silently.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// This runs first for every status, so the loading dialog never stays on screen
				// after the check returns, even on timeout.
				DialogUtil.cancleLoadingDialog();
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break;
				case 1: // has no update
					break;
				case 2: // none wifi
					break;
				case 3: // time out
					break;
				}
			}
		});
	}

	/**
	 * 
	 * @Description:百度地图初始化
	 * @param @param context
	 */
	public static void initBaiduMapSdk(Context context) {
		SDKInitializer.initialize(context);
	}

	/**
	 * 
	 * @Description:用于初始化UniversalImageloader全局图片加载框架
	 * @param @param context
	 */
	public static void initImageLoader(Context context) {
		// The pool has five threads for loading. The ImageLoader singleton must be initialised
		// once like this before anything is displayed through it.
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(context).threadPoolSize(5)
						.build());
	}

	/**
	 * 
	 * @Description:初始化推送sdk极光推送
	 * @param @param context
	 */
	public static void initJPush(Context context) {
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(context); // 初始化 JPush
	}
}
