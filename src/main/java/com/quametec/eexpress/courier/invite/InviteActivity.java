/*
 * Shows the courier's invitation code and lets them share it by text message. onCreate builds the
 * screen and calls getUserCode, whose callback fills in the code and builds the share text; until
 * both are set, the share button does nothing. When the server reports the login as invalid, a
 * re-login dialog opens with this activity as its listener, so onClick below handles that dialog's
 * exit and re-login buttons.
 */
package com.quametec.eexpress.courier.invite;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements OnClickListener{

	
	private TextView textView ;
	private Button button;
	/**
	 * Invitation code from the server and the share text built from it; both stay null until a
	 * successful response arrives.
	 */
	private String data;
	private String msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invatation_code);
		TitleUtils.setCommonTitleWithResultOk(this, "邀请码");
		textView = (TextView) findViewById(R.id.tv_invate);
		button = (Button) findViewById(R.id.bt_invate);
		
		// The code is requested before the button listener is set, but the listener checks data
		// and msg, so a tap before the response arrives is ignored.
		getUserCode();
		
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (data != null && data.length() > 0 && msg != null && msg.length() > 0 ){
					ActivityUtil.sendShortMessage(activityContext, "", msg);

				}
				
				
			}
		});
	}
	

	
	/*******
	 * 获取邀请码
	 ******/
	private void getUserCode() {
		DialogUtil.showLoadingDialog(activityContext, "正在读取您的邀请码..");
		HttpUtil.getUserCode(new BaseJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				DialogUtil.cancleLoadingDialog();
				// A missing "data" key throws and is only logged here; the loading dialog has
				// already been cancelled above.
				try {
					if (JsonUtil.isSuccess(response)) {
						data= response.getString("data");
						textView.setText(data);
						msg = "使用我的邀请码"+data+",三小时必达的极速快递，优选代购棒棒哒！点击http://XXXXX链接下载e速递app。";
					} else if (JsonUtil.isFailure(response)) {

						DialogUtil.cancleLoadingDialog();
						DialogUtil.dialog_again_login(activityContext,
								InviteActivity.this);
					} else {
						DialogUtil.cancleLoadingDialog();
						JsonUtil.toastWrongMsg(activityContext, response);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// This replaces the base handler's JSONObject failure without calling super, so only
			// this message is toasted.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				DialogUtil.cancleLoadingDialog();
				PrintUtil.toast(activityContext,
						"网络状态不佳,请稍后再试~");
			}
		});
	}
	
	/********
	 * 对话框按钮事件处理
	 *************/
	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first; the switch then handles the two buttons of the
		// re-login dialog.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			
			break;
		// 重新登陆
		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			new OrderRobServcie(activityContext).delete("0");// 清除订单抢单
			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(activityContext, LoginActivity.class);
			this.finish();
			break;
		}
	}
}
