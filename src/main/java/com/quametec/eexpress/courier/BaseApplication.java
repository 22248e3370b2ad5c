/*
 * Process-wide application object. onCreate keeps a static reference for getInstance and
 * initializes the Baidu map, image loader, JPush and ShareSDK SDKs only when the process name
 * equals the package name. BaseActivity pushes each screen onto the static stack on create and
 * removes it on destroy. exitApp finishes every stacked activity, clears the stack and stops
 * LocationService, while exitLogin does the same without stopping the service. The object also
 * carries state other screens share: three photo bitmaps, a location entity, a registration name
 * and a flag that starts true.
 */
package com.quametec.eexpress.courier;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.quametec.eexpress.courier.entity.LocationEntity;
import com.quametec.eexpress.courier.service.LocationService;
import com.quametec.eexpress.courier.util.SDKUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 全局Application：初始化第三方SDK，并维护Activity栈以便统一关闭。
 */
public class BaseApplication extends Application {
	
	/**
	 * Static and public, so it lives as long as the process and holds strong references to every
	 * registered activity until it is cleared or they remove themselves.
	 */
	public static Stack<Activity> activityStack = new Stack<Activity>();// Activity栈
	private static BaseApplication application;// Application全局唯一引用
	private Bitmap userPhoto;
	private Bitmap userPhotoIDCard;
	private Bitmap userPhotoIDCardBack;
	private boolean flag = true;
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	private LocationEntity locationEntity;
	private String regName;

	public static BaseApplication getInstance() {
		return application;
	}

	public Bitmap getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(Bitmap userPhoto) {
		this.userPhoto = userPhoto;
	}

	public Bitmap getUserPhotoIDCard() {
		return userPhotoIDCard;
	}

	public void setUserPhotoIDCard(Bitmap userPhotoIDCard) {
		this.userPhotoIDCard = userPhotoIDCard;
	}

	public Bitmap getUserPhotoIDCardBack() {
		return userPhotoIDCardBack;
	}

	public void setUserPhotoIDCardBack(Bitmap userPhotoIDCardBack) {
		this.userPhotoIDCardBack = userPhotoIDCardBack;
	}

	public LocationEntity getLocationEntity() {
		return locationEntity;
	}

	public void setLocationEntity(LocationEntity locationEntity) {
		this.locationEntity = locationEntity;
	}

	public String getRegName() {
		return regName;
	}

	public void setRegName(String regName) {
		this.regName = regName;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the process check, so getInstance is non-null even in processes where SDK
		// setup is skipped.
		application = this;
		
		//避免重复加载Application
		if(notProcessAppName()){
			return; 
		}
		
		//初始化百度地图
		SDKUtil.initBaiduMapSdk(this);

		//初始化图片加载框架
		SDKUtil.initImageLoader(this);
		
		//初始化极光推送
		SDKUtil.initJPush(this);
		
		// 初始化分享
		SDKUtil.initShareSDK(this);
	}
	
	
	/**
	 * 避免重复加载Application
	 * @return 当前进程名与包名不一致时返回true
	 */
	private boolean notProcessAppName() {
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// A null name (pid not found among running processes) counts as a foreign process. A
		// process whose name is the package name plus a suffix also differs from the package name,
		// so setup is skipped there too.
		if (processAppName == null || !processAppName.equalsIgnoreCase(getPackageName())) {
			return true;
		}
		return false;
	}
	
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) BaseApplication.this
				.getSystemService(ACTIVITY_SERVICE);
		// The loop returns the name of the first entry whose pid matches, or null when none does.
		List processes = am.getRunningAppProcesses();
		Iterator i = processes.iterator();
		ActivityManager.RunningAppProcessInfo info;
		while (i.hasNext()) {
			info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}
	
	/**
	 * 将Activity存进Activity栈，便于统一finish掉
	 * @param activity
	 */
	public void addActivity(Activity activity){
		activityStack.push(activity);
	}
	
	/**
	 * 将已销毁的Activity移出Activity栈
	 * @param activity
	 */
	public void removeActivity(Activity activity){
		// Stack.remove drops the first matching entry, and an activity that is not in the stack
		// leaves it unchanged.
		activityStack.remove(activity);
	}
	
	/**
	 * 关闭所有Activity，清空堆栈
	 */
	public void exitApp() {
		// The intent only names LocationService so that stopService can stop it after every screen
		// has been told to finish.
		Intent intent = new Intent(
				BaseApplication.this.getApplicationContext(),
				LocationService.class);
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		// finish() only requests destruction. The stack is emptied here, so the later
		// removeActivity calls from each onDestroy find nothing to remove.
		activityStack.clear();
		stopService(intent);
		// Only a hint to the VM; collection is not guaranteed.
		System.gc();
	}
	/**
	 *登出 
	 */
	public void exitLogin() {
		// Same finish-and-clear loop as exitApp, but LocationService is left running.
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
	
}
