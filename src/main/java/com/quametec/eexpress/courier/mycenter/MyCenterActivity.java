/*
 * Shows the courier's personal center. On creation it binds the views, attaches the row click
 * listeners and requests the courier's profile, then fills in the name, phone, order count,
 * balance, invite amount, star rating and photo from the reply. Each row click opens a related
 * screen. A RESULT_OK from the profile-edit or account-balance screen calls getUserInfo again to
 * refresh the numbers. When the server reports a failed session, a re-login dialog is opened with
 * this activity passed in, and onClick handles that dialog's exit and re-login button ids.
 */
package com.quametec.eexpress.courier.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.mycenter.money.AccountBalanceActivity;
import com.quametec.eexpress.courier.myorder.MyOrderActivity;
import com.quametec.eexpress.courier.myorder.MyOrderSummaryActivity;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.BitmapUtil;
import com.quametec.eexpress.courier.util.ConstUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyCenterActivity extends BaseActivity{
	private LinearLayout lin_mycenter_user_info;
	private LinearLayout lin_order_summary,lin_mycenter_acount,lin_order_percentage;
	private LinearLayout lin_mycenter_myorder,lin_mycenter_evalutation,lin_mycenter_message,lin_mycenter_suggestion_feedback,lin_mycenter_about_us,lin_mycenter_set;
	private String user_head_photo;
	private TextView tv_mycenter_name ;
	private TextView tv_mycenter_phone ;
	private TextView tv_mycenter_order_summary_num ;
	private TextView tv_mycenter_acount_money ;
	private TextView tv_mycenter_percentage ;
	private RatingBar rb_courier_level;
	private ImageView iv_mycenter_photo;//头像
	
	/**
	 * HEADPIC from the latest profile reply; it is shown only when no photo URL is saved in
	 * SharedPrefUtil.
	 */
	private String url;
	/**
	 * findView must run before setView, because setView dereferences the layout fields that
	 * findView assigns. findView also starts the profile request, so the request is already under
	 * way before the listeners are attached.
	 */
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center);
		findView();
		setView();
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves every row. The two dialog_btn ids are not registered in setView;
		// they arrive from the re-login dialog that getUserInfo opens with this activity.
		switch (v.getId()) {
		case R.id.lin_mycenter_user_info:
			// Started for a result with MYCENTER_TO_USERINFO, so that onActivityResult can reload
			// the profile when the edit screen returns RESULT_OK.
			ActivityUtil.startActivityForResult(activityContext, UserInfoEditActivity.class, ConstUtil.MYCENTER_TO_USERINFO);
			break;
		case R.id.lin_order_summary:
			ActivityUtil.startActivity(activityContext, MyOrderSummaryActivity.class);
			break;
		case R.id.lin_mycenter_acount:
			ActivityUtil.startActivityForResult(activityContext, AccountBalanceActivity.class, ConstUtil.MYCENTER_ACCOUNTBALANCE);
			break;
		case R.id.lin_mycenter_myorder:
			ActivityUtil.startActivity(activityContext, MyOrderActivity.class);
			break;
		case R.id.lin_mycenter_evalutation:
			ActivityUtil.startActivity(activityContext, FeedBackActivity.class);
			break;
		case R.id.lin_mycenter_message:
			ActivityUtil.startActivity(activityContext, NoticeActivity.class);
			break;
		case R.id.lin_mycenter_suggestion_feedback:
			// Opened for a result, but onActivityResult has no case for MYCENTER_TO_SUGGEST, so
			// returning from this screen triggers no refresh.
			ActivityUtil.startActivityForResult(activityContext, SuggestionAndFeedbackActivity.class, ConstUtil.MYCENTER_TO_SUGGEST);
			break;
		case R.id.lin_mycenter_about_us:
			ActivityUtil.startActivity(activityContext, AboutUsActivity.class);
			break;
		case R.id.lin_mycenter_set:
			ActivityUtil.startActivity(activityContext, SettingsActivity.class);
			break;
		// The login flag is cleared before exitApp, so the next launch does not treat the courier
		// as logged in.
		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			break;
		// Log-out path: close the dialog, clear the login flag, call delete("0") on a new
		// OrderRobServcie, run exitLogin, open LoginActivity, then finish this screen so Back does
		// not return to it.
		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			OrderRobServcie orderRobSVC = new OrderRobServcie(activityContext);
			orderRobSVC.delete("0");
			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(activityContext,LoginActivity.class);
			finish();
			break;
		default:
			break;
		}
		
	}
	
	
	private void setView() {
		lin_mycenter_user_info.setOnClickListener(this);
		lin_order_summary.setOnClickListener(this);
		lin_mycenter_acount.setOnClickListener(this);
		lin_mycenter_set.setOnClickListener(this);
		lin_mycenter_myorder.setOnClickListener(this);
		lin_mycenter_evalutation.setOnClickListener(this);
		lin_mycenter_message.setOnClickListener(this);
		lin_mycenter_suggestion_feedback.setOnClickListener(this);
		lin_mycenter_about_us.setOnClickListener(this);
	}
	private void findView() {
		// Sets the title first. findView ends by calling getUserInfo, so every field it reads must
		// already be bound by then.
		TitleUtils.setCommonTitleWithResultOk(this, "个人中心", "");
		iv_mycenter_photo = (ImageView)findViewById(R.id.iv_mycenter_photo);
		rb_courier_level = (RatingBar)findViewById(R.id.rb_courier_level);
		tv_mycenter_name = (TextView)findViewById(R.id.tv_mycenter_name);
		tv_mycenter_phone = (TextView)findViewById(R.id.tv_mycenter_phone);
		tv_mycenter_order_summary_num = (TextView)findViewById(R.id.tv_mycenter_order_summary_num);
		tv_mycenter_acount_money = (TextView)findViewById(R.id.tv_mycenter_acount_money);
		tv_mycenter_percentage = (TextView)findViewById(R.id.tv_mycenter_percentage);
		lin_mycenter_user_info = (LinearLayout) findViewById(R.id.lin_mycenter_user_info);
		lin_order_summary = (LinearLayout) findViewById(R.id.lin_order_summary);
		lin_mycenter_acount = (LinearLayout) findViewById(R.id.lin_mycenter_acount);
		lin_order_percentage = (LinearLayout) findViewById(R.id.lin_order_percentage);
		lin_mycenter_myorder = (LinearLayout) findViewById(R.id.lin_mycenter_myorder);
		lin_mycenter_evalutation = (LinearLayout) findViewById(R.id.lin_mycenter_evalutation);
		lin_mycenter_message = (LinearLayout) findViewById(R.id.lin_mycenter_message);
		lin_mycenter_suggestion_feedback = (LinearLayout) findViewById(R.id.lin_mycenter_suggestion_feedback);
		lin_mycenter_about_us = (LinearLayout) findViewById(R.id.lin_mycenter_about_us);
		lin_mycenter_set = (LinearLayout) findViewById(R.id.lin_mycenter_set);
		getUserInfo();
	}
	//获取快递员用户信息
	private void getUserInfo() {

		// The loading dialog is closed at the top of onSuccess and in onFailure, so it is
		// dismissed whichever way the request ends.
		DialogUtil.showLoadingDialog(activityContext, "正在获取用户信息..");
		HttpUtil.getUseInfo(new BaseJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				DialogUtil.cancleLoadingDialog();
				// Any exception inside this block is printed and dropped, for example a missing
				// key or a STAR value that is not numeric. The views set before the failing step
				// keep their new text, and the later ones keep their old values. For example, STAR
				// "abc" throws at Float.valueOf, so the rating and the photo are not updated.
				try {
					if (JsonUtil.isSuccess(response)) {
						String NOTIFY = response.getString("NOTIFY");
						// NOTIFY "1" sets the message flag to true; any other value, such as "0",
						// sets it to false. NoticeActivity clears the flag again when it opens.
						if(NOTIFY!=null&&NOTIFY.equals("1")){
							SharedPrefUtil.setMsgStatu(true);
						}else{
							SharedPrefUtil.setMsgStatu(false);
						}
						JSONObject data = response.getJSONObject("data");
						tv_mycenter_name.setText(data.getString("COURIERNAME"));
						tv_mycenter_phone.setText(data.getString("MOBILE"));
						tv_mycenter_order_summary_num.setText(data.getString("ORDERNUM"));
						tv_mycenter_acount_money.setText(data.getString("MONEY"));
						tv_mycenter_percentage.setText(data.getString("INVITEMONEY"));
						// STAR arrives as a string and is parsed to a float for the RatingBar,
						// e.g. "4.5" becomes 4.5f.
						float star = Float.valueOf(data.getString("STAR"));
						rb_courier_level.setRating(star);
						url = data.getString("HEADPIC");
						// A non-empty saved photo URL takes precedence over HEADPIC. If both are
						// null or empty, no image is loaded and the view keeps its layout default.
						String SDUrl = SharedPrefUtil.getPhotoUrl();
						if(SDUrl!=null&&SDUrl.length()>0){
							BitmapUtil.showImgForNetPath(SDUrl, iv_mycenter_photo);
						}else{
							if(url!=null&&url.length()>0){
								BitmapUtil.showImgForNetPath(url, iv_mycenter_photo) ;
							}
						}
						
					} else if (JsonUtil.isFailure(response)) {

						DialogUtil.cancleLoadingDialog();
						DialogUtil.dialog_again_login(activityContext, MyCenterActivity.this);
						
					} else {

						DialogUtil.cancleLoadingDialog();
						JsonUtil.toastWrongMsg(activityContext, response);

					}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				DialogUtil.cancleLoadingDialog();
				
				PrintUtil.logI("aaaaaaaaaaaaaaaaaaaa");
			}




		});
	}
	
	@Override
	protected void onActivityResult(int requestcode, int resultCode, Intent data) {
		super.onActivityResult(requestcode, resultCode, data);
		// Only RESULT_OK results are handled, and only the user-info and account-balance request
		// codes reload the profile. Every other result is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestcode) {
				case ConstUtil.MYCENTER_TO_USERINFO:
					getUserInfo();//返回刷新数据
					break;
				case ConstUtil.MYCENTER_ACCOUNTBALANCE://账户余额界面设置返回刷新个人中心数据
					getUserInfo();
					break;
				default:
					break;
			}

		}
	}
}
