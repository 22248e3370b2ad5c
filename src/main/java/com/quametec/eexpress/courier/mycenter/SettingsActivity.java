/*
 * Settings screen offering two actions: clearing the app cache and logging out. Both text views
 * are registered with the activity itself, so their clicks reach onClick, which switches on the
 * view id. Logging out clears the login flag, deletes local records through OrderRobServcie, calls
 * the application's exitLogin, opens LoginActivity and closes this screen.
 */
package com.quametec.eexpress.courier.mycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DataClearUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

/**
 * @Description: 设置界面
 * 
 * @File: SettingsActivity.java
 * @Package com.quametec.eexpress.courier.mycenter
 * 
 */
public class SettingsActivity extends BaseActivity {
	// 清除缓存
	TextView tv_clear;
	// 退出
	TextView tv_tuichu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		findView();
	}

	/**
	 * 初始化View
	 */
	private void findView() {

		TitleUtils.setCommonTitleWithResultOk(this, "设置", "");

		// These lookups must run after setContentView in onCreate; before it findViewById returns
		// null and the listener calls below would throw.
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_tuichu = (TextView) findViewById(R.id.tv_tuichu);

		tv_clear.setOnClickListener(this);
		tv_tuichu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clear:// 清除缓存

			// The success toast is shown as soon as this call returns; no result is checked.
			DataClearUtil.clearAllCache(activityContext);
			PrintUtil.toast(activityContext, "清除成功!");

			break;
		case R.id.tv_tuichu:// 退出

			// Logout runs in this order: login flag cleared, stored records deleted, application
			// session ended, then LoginActivity started. finish() comes last so this screen is not
			// left behind the login screen.
			SharedPrefUtil.setLogined(false);
			OrderRobServcie orderRobServcie = new OrderRobServcie(
					activityContext);
			orderRobServcie.delete("0");
			BaseApplication.getInstance().exitLogin();

			ActivityUtil.startActivity(activityContext, LoginActivity.class);

			finish();

			break;

		default:
			break;
		}
	}
}
