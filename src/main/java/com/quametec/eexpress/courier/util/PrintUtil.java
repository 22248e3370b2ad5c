/*
 * Thin wrappers over Log.i and Toast. The log methods write a fixed message in place of null,
 * under the tag info unless a key is given. toastForCancle keeps the toast it shows in a static
 * field so that cancleToast can dismiss it, while toast and toastLong keep nothing.
 */
package com.quametec.eexpress.courier.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class PrintUtil {

	
	/*
	 * 打印方法
	 */
	public static void logI(Object printContent){
		if(printContent == null) {
			Log.i("info", "值为null");
		}else {
			Log.i("info", printContent.toString());
		}
		
	}
	
	public static void logI(String key, Object printContent ){
		if(printContent == null) {
			Log.i(key, "值为null");
		}else {
			Log.i(key, printContent.toString());
		}
	}
	
	
	/*
	 * Toast
	 */
	private static Toast toast;
	public static void toast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
	
	public static void toastLong(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * 显示可通过cancleToast取消的toast
	 */
	public static void toastForCancle(Context context, String content) {
		toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Only the toast from the most recent toastForCancle call can be cancelled, because each call
	 * replaces the stored reference.
	 */
	public static void cancleToast() {
		if(null != toast) {
			toast.cancel();
		}
	}
}
