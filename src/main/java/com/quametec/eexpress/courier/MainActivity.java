/*
 * Courier home screen. onCreate inflates the layout, sizes the ad banner and wires the tiles to
 * this activity's onClick. It shows the cached city and sends three requests: app version,
 * order-grab range and banner list. It also reads the stored message status and starts
 * LocationService. onClick also handles buttons of dialogs that DialogUtil builds with this
 * activity as listener, such as update, call and re-login. Each response handler follows the same
 * pattern: parse "data" on success, show the re-login dialog on failure, toast the server message
 * otherwise. onResume and onPause drive banner cycling and refresh the unread dot, and back needs
 * two presses within 5 seconds.
 */
package com.quametec.eexpress.courier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.entity.ADInfo;
import com.quametec.eexpress.courier.invite.InviteActivity;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.mycenter.MyCenterActivity;
import com.quametec.eexpress.courier.mycenter.NoticeActivity;
import com.quametec.eexpress.courier.myorder.MyOrderActivity;
import com.quametec.eexpress.courier.order.OrderRobActivity;
import com.quametec.eexpress.courier.service.LocationService;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.view.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	private TextView tv_main_right;
	private TextView tv_main_phone;
	private TextView tv_main_web;
	private TextView tv_location_city;
	private LinearLayout tv_main_order;
	private LinearLayout tv_main_myorder;
	private LinearLayout tv_main_invate;
	private LinearLayout tv_main_mycenter;
	private ImageView iv_main_msg;
	private ImageCycleView mAdView;
	/**
	 * Banners parsed from the server accumulate here and are handed to the cycle view.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private ArrayList<ADInfo> banners = new ArrayList<ADInfo>();
	/**
	 * Download link from the version response; the right update button opens it.
	 */
	private String update;
	/**
	 * Local version code as a string, compared as text with the server's "v".
	 */
	private String cv;
	/**
	 * Mirrors the stored message status and decides whether the unread-message dot is visible.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViews();
		setViews();
	}

	private void findViews() {
		iv_main_msg = (ImageView) findViewById(R.id.iv_main_msg);
		tv_main_right = (TextView) findViewById(R.id.tv_main_right);
		tv_main_order = (LinearLayout) findViewById(R.id.tv_main_order);
		tv_main_myorder = (LinearLayout) findViewById(R.id.tv_main_myorder);
		tv_main_invate = (LinearLayout) findViewById(R.id.tv_main_invate);
		tv_main_mycenter = (LinearLayout) findViewById(R.id.tv_main_mycenter);
		tv_main_phone = (TextView) findViewById(R.id.tv_main_phone);
		tv_main_web = (TextView) findViewById(R.id.tv_main_web);
		tv_location_city = (TextView) findViewById(R.id.tv_location_city);
		// The banner is then sized to screen width by width * 3 / 5 in integer math, so 1080 px
		// wide gives 648 px high.
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);
		// 获取屏幕宽度
		int width = ActivityUtil.getScreenWidthMetrics(this);
		// 设置广告栏高度为屏幕宽度的3/5
		mAdView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 3 / 5));
	}

	private void setViews() {
		tv_main_order.setOnClickListener(this);
		tv_main_right.setOnClickListener(this);
		tv_main_myorder.setOnClickListener(this);
		tv_main_invate.setOnClickListener(this);
		tv_main_mycenter.setOnClickListener(this);
		tv_main_phone.setOnClickListener(this);
		tv_main_web.setOnClickListener(this);
		// The layout's default city text stays unless a non-empty city was stored earlier.
		String city = SharedPrefUtil.getCity();
		if (city != null && city.length() > 0) {
			tv_location_city.setText(city);
		}
		getNewVersion();
		// Saves the order-grab range that the order-hall tile checks before it opens.
		getCitySplit();
		flag = SharedPrefUtil.getMsgStatu();
		if (flag) {
			iv_main_msg.setVisibility(View.VISIBLE);
		} else {
			iv_main_msg.setVisibility(View.GONE);
		}
		getBannerUrl();
		// Started on every creation of this screen; exitApp is what stops it.
		Intent i = new Intent(activityContext, LocationService.class);
		startService(i);
	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity close the dialog behind dialog_btn_left before the cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_main_right: // 消息通知
			ActivityUtil.startActivity(activityContext, NoticeActivity.class);
			break;
		case R.id.tv_main_order: // 抢单大厅
			// The order hall opens only when a non-empty range is stored, for example by
			// getCitySplit; otherwise the tap is ignored without a message.
			if (SharedPrefUtil.getCitySplite() != null
					&& SharedPrefUtil.getCitySplite().length() > 0) {
				ActivityUtil.startActivityLongTime(activityContext,
						OrderRobActivity.class);
			}
			break;
		case R.id.tv_main_myorder: // 我的订单
			ActivityUtil.startActivity(activityContext, MyOrderActivity.class);
			break;
		case R.id.tv_main_invate: // 邀请好友
			ActivityUtil.startActivity(activityContext, InviteActivity.class);
			break;
			
		case R.id.tv_main_mycenter: // 我的中心
			ActivityUtil.startActivity(activityContext, MyCenterActivity.class);
			break;
		case R.id.tv_main_phone: // 客服电话
			DialogUtil.dialog_call(activityContext, MainActivity.this);
			break;
		case R.id.tv_main_web: // 公司官网
			ActivityUtil.openUrlByDefaultBrowser(activityContext,
					"http://www.courier-site.example");
			break;
			
		// Exit clears the logged-in flag, finishes every stacked activity and stops
		// LocationService.
		case R.id.dialog_btn_left_exit: // 退出程序
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			break;
		case R.id.dialog_btn_right_againLogin: // 返回登录页面
			DialogUtil.cancleDialogAgainLogin();
			// Re-login clears the logged-in flag and the local order rows, finishes stacked
			// screens, then opens LoginActivity.
			SharedPrefUtil.setLogined(false);
			// 清除本地订单信息
			OrderRobServcie service = new OrderRobServcie(activityContext);
			service.delete("0");
			// 退出登录
			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(activityContext, LoginActivity.class);
			this.finish();
			break;
		case R.id.dialog_btn_left_call:
			DialogUtil.cancleDialogCall();
			break;
		case R.id.dialog_btn_right_call:
			// Dials whatever number the phone label shows, with surrounding spaces trimmed.
			String phone = this.tv_main_phone.getText().toString().trim();
			// 拨打电话
			ActivityUtil.makeCallPhone(activityContext, phone);
			DialogUtil.cancleDialogCall();
			break;
		case R.id.dialog_btn_left_update:
			DialogUtil.cancleDialogUpdarteApp();
			break;
		case R.id.dialog_btn_right_update:
			// With no update link from the version response, the dialog stays open and nothing
			// happens.
			if (this.update != null && this.update.length() > 0) {
				DialogUtil.cancleDialogUpdarteApp();
				ActivityUtil.openUrlByDefaultBrowser(activityContext,
						this.update);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True means the next back press only warns; false means a second press within the window
	 * exits.
	 */
	private boolean isExit = true;
	private Handler handler = new Handler();

	/**
	 * 二次点击返回键检出应用程序
	 */
	@Override
	public void onBackPressed() {
		if (isExit) {
			PrintUtil.toast(this, "再按一次退出应用");
			isExit = false;
			// Re-arms after 5000 ms, so presses 5 or more seconds apart each show the toast again
			// instead of exiting.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = true;
				}
			}, 5000);

		} else {
			BaseApplication.getInstance().exitApp();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with pushImageCycle in onPause and onDestroy.
		mAdView.startImageCycle();
		// Re-read on every resume so the dot follows the stored status when the user comes back to
		// this screen.
		flag = SharedPrefUtil.getMsgStatu();
		if (flag) {
			iv_main_msg.setVisibility(View.VISIBLE);
		} else {
			iv_main_msg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAdView.pushImageCycle();
		flag = SharedPrefUtil.getMsgStatu();
		if (flag) {
			iv_main_msg.setVisibility(View.VISIBLE);
		} else {
			iv_main_msg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdView.pushImageCycle();
	}

	/**
	 * 检查新版本
	 */
	private void getNewVersion() {
		String type = "2";
		// Concatenation turns the version code into text, for example 12 becomes "12".
		this.cv = ActivityUtil.getVerCode(activityContext) + "";
		HttpUtil.getVersion(type, cv, new BaseJsonHttpResponseHandler(MainActivity.this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// 结束"获取中"状态
				DialogUtil.cancleLoadingDialog();
				try {
						if (JsonUtil.isSuccess(response)) {
							JSONObject data = response.getJSONObject("data");
							String version = data.getString("v");
							// Stored before the comparison, so the update dialog's right button
							// already has the link when it is pressed.
							update = data.getString("update");
							// Any textual difference shows the update dialog, not only a higher
							// server version: "12" against "11" shows it, and so does "12" against
							// "012".
							if (!cv.equals(version)) {
								DialogUtil.dialog_update_app(activityContext, MainActivity.this);
							}
						} else if (JsonUtil.isFailure(response)) { // 账号未登录
							// Failure means the account is not logged in. The dialog's exit and
							// re-login buttons come back to onClick here.
							DialogUtil.cancleLoadingDialog();
							DialogUtil.dialog_again_login(activityContext, MainActivity.this);
						} else {
							DialogUtil.cancleLoadingDialog();
							JsonUtil.toastWrongMsg(activityContext, response);
						}
				} catch (Exception e) {
					// A missing "data", "v" or "update" key throws a JSONException that is printed
					// and ignored, so no dialog appears.
					e.printStackTrace();
				}
			}

			
		});
		
	}
	
	/**
	 * Banner taps do nothing; images load through Universal Image Loader by URL.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};
	
	private void getBannerUrl() {
		String type = "2";
		String cityid = SharedPrefUtil.getCityId();
		HttpUtil.getBanner(type, cityid, new BaseJsonHttpResponseHandler(MainActivity.this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// 结束"获取中"状态
				DialogUtil.cancleLoadingDialog();
				try {
						if (JsonUtil.isSuccess(response)) {
							JSONArray datas = response.getJSONArray("data");
							// Gson maps the data array onto ADInfo objects, and each one's display
							// URL is then copied from its SRC field.
							List<ADInfo> adInfos = new Gson().fromJson(datas.toString(), new TypeToken<List<ADInfo>>(){}.getType());
							for (int i = 0; i < adInfos.size(); i++) {
								ADInfo info = adInfos.get(i);
								info.setUrl(info.getSRC());
								// Appended without clearing, which stays correct because
								// getBannerUrl runs once per onCreate.
								infos.add(info);
							}
							mAdView.setImageResources(infos, mAdCycleViewListener);
						} else if (JsonUtil.isFailure(response)) { // 账号未登录
							DialogUtil.cancleLoadingDialog();
							DialogUtil.dialog_again_login(activityContext, MainActivity.this);
						} else {
							DialogUtil.cancleLoadingDialog();
							JsonUtil.toastWrongMsg(activityContext, response);
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			
		});
		
	}

	// 获得抢单范围
	private void getCitySplit() {
		String cityid = SharedPrefUtil.getCityId();
		HttpUtil.getCitySplit(cityid, new BaseJsonHttpResponseHandler(
				MainActivity.this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
						if (JsonUtil.isSuccess(response)) {
							JSONObject date = response.getJSONObject("data");
							// The range comes from data.COURIER and is persisted, which makes the
							// order-hall tile open on later taps.
							String split = date.getString("COURIER");
							SharedPrefUtil.setCitySplite(split);
						} else if (JsonUtil.isFailure(response)) { // 账号未登录
							DialogUtil.cancleLoadingDialog();
							DialogUtil.dialog_again_login(activityContext,
									MainActivity.this);
						} else {
							DialogUtil.cancleLoadingDialog();
							JsonUtil.toastWrongMsg(activityContext, response);
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}
}
