/*
 * Warns the user once when connectivity is lost. It uses a flag held on BaseApplication as the
 * "warning armed" state. A disconnect while the flag is true shows a toast and clears the flag,
 * and a Wi-Fi or mobile connection sets it again. Repeated disconnect broadcasts therefore toast
 * only once until a network returns.
 */
package com.quametec.eexpress.courier.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.util.ConstUtil;
import com.quametec.eexpress.courier.util.NetUtil;
import com.quametec.eexpress.courier.util.PrintUtil;

/**
 *	注册网络变换监听
 */
public class MyNetRecriver extends BroadcastReceiver {

	/**
	 * Re-read from BaseApplication on each broadcast. The application's flag, not this field, is
	 * what persists between broadcasts.
	 */
	boolean flag;

	@Override
	public void onReceive(Context context, Intent intent) {
		flag = BaseApplication.getInstance().isFlag();
		switch (NetUtil.getNetWorkType(context)) {
		case ConstUtil.NETWORK_TYPE_DISCONNECTED:
			// 网络无连接
			if (flag) {
				PrintUtil.toastLong(context, "无法连接服务器，请先检查网络设置~");
				BaseApplication.getInstance().setFlag(false);
			}
			break;
		case ConstUtil.NETWORK_TYPE_WIFI:
			// wifi网络
			BaseApplication.getInstance().setFlag(true);
			break;
		case ConstUtil.NETWORK_TYPE_MOBILE:
			// 移动网络
			BaseApplication.getInstance().setFlag(true);
			break;
		// Any other network type leaves the application flag unchanged.
		default:
			break;
		}
	}
}
