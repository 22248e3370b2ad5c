/*
 * Shows one grab-order's details, passed in the launching intent, and lets the courier either back
 * out or try to claim it, reporting the outcome to the caller through setResult. onCreate binds
 * the views, and binding ends by filling them from the intent's OrderRob. It then wires the two
 * buttons and sets the title. A claim sends the stored order id to the server, and the JSON reply
 * picks one of four branches: claimed, already taken, re-login, or error toast. onClick also
 * handles the two buttons of the re-login dialog, which is shown with this activity passed in, so
 * those clicks return here.
 */
package com.quametec.eexpress.courier.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.entity.OrderRob;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.StringUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 抢单-详情
 */
public class OrderRobDetailMadeActivity extends BaseActivity {
	private EditText order_rob_detail_orderid;// 订单号id
	private TextView tv_orderRob_detail_statu, tv_me_to_fajian,
			tv_fajian_to_shoujian, tv_orderRob_detail_sendTime,
			tv_orderRob_detail_time, tv_fa;
	private TextView tv_orderRob_detail_sendname,
			tv_orderRob_detail_sendphone;// 发件人

	private TextView tv_orderRob_detail_sendaddress;

	private TextView tv_orderRob_detail_receivedname,
			tv_orderRob_detail_receivedphone;// 收件人

	private TextView tv_orderRob_detail_receivedaddress;// 目的地

	private TextView tv_orderRob_detail_comment;// 物品信息

	private TextView tv_orderRob_detail_sendmoney;// 价格

	/**
	 * Switched in setParams between the buy-order image and the pickup image.
	 */
	private ImageView iv_intance;

	private Button bt_orderRob_detail_cancel;// 取消

	private Button bt_orderRob_detail_get;// 获取抢单

	private String type;// 订单类型
	private OrderRob orderRob;// 抢单对象
	/**
	 * Copied from orderRob in setParams and sent as the only order argument of the claim request,
	 * so setParams must have run before a claim.
	 */
	private String orderid;// 订单号

	private RelativeLayout lin_sendAddress;// 发件目的地布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_rob_detail_made);
		// findViews must come before setViews, because setViews uses the button fields and
		// findViews is also what fills the screen with data.
		findViews();
		setViews();
		setLoginTitle();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_orderRob_detail_cancel:
			// The cancel button sets the shared cancel flag and returns result "1". The other
			// result codes set here are "0" for claimed and "2" for already taken.
			SharedPrefUtil.setOrderCancelStatu(true);
			Intent intent = new Intent();
			intent.putExtra("type", "1");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.bt_orderRob_detail_get:
			isRobSuccess();
			break;
		case R.id.dialog_btn_left_exit:
			// 直接退出
			DialogUtil.cancleDialogAgainLogin();

			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			break;
		case R.id.dialog_btn_right_againLogin:
			// 重新登录
			DialogUtil.cancleDialogAgainLogin();

			// Unlike the exit button, re-login also clears the local grab-order table, through a
			// delete call with argument "0", before opening the login screen.
			SharedPrefUtil.setLogined(false);
			// 清空抢单数据库表
			new OrderRobServcie(activityContext).delete("0");

			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(activityContext, LoginActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	private void setViews() {
		bt_orderRob_detail_cancel.setOnClickListener(this);
		bt_orderRob_detail_get.setOnClickListener(this);

	}

	/**
	 * setParams reads many of these fields, so it has to stay after all the findViewById calls.
	 */
	private void findViews() {
		order_rob_detail_orderid = (EditText) findViewById(R.id.order_rob_detail_orderid);

		tv_orderRob_detail_statu = (TextView) findViewById(R.id.tv_orderRob_detail_statu);

		tv_me_to_fajian = (TextView) findViewById(R.id.tv_me_to_fajian);

		tv_fa = (TextView) findViewById(R.id.tv_fa);

		tv_orderRob_detail_sendTime = (TextView) findViewById(R.id.tv_orderRob_detail_sendTime);

		tv_orderRob_detail_time = (TextView) findViewById(R.id.tv_orderRob_detail_time);

		tv_fajian_to_shoujian = (TextView) findViewById(R.id.tv_fajian_to_shoujian);

		tv_orderRob_detail_statu = (TextView) findViewById(R.id.tv_orderRob_detail_statu);

		tv_orderRob_detail_sendname = (TextView) findViewById(R.id.tv_orderRob_detail_sendname);

		tv_orderRob_detail_sendphone = (TextView) findViewById(R.id.tv_orderRob_detail_sendphone);

		tv_orderRob_detail_sendaddress = (TextView) findViewById(R.id.tv_orderRob_detail_sendaddress);

		tv_orderRob_detail_receivedname = (TextView) findViewById(R.id.tv_orderRob_detail_receivedname);

		tv_orderRob_detail_receivedphone = (TextView) findViewById(R.id.tv_orderRob_detail_receivedphone);

		tv_orderRob_detail_receivedaddress = (TextView) findViewById(R.id.tv_orderRob_detail_receivedaddress);

		tv_orderRob_detail_comment = (TextView) findViewById(R.id.tv_orderRob_detail_comment);

		tv_orderRob_detail_sendmoney = (TextView) findViewById(R.id.tv_orderRob_detail_sendmoney);

		iv_intance = (ImageView) findViewById(R.id.iv_intance);

		bt_orderRob_detail_cancel = (Button) findViewById(R.id.bt_orderRob_detail_cancel);

		bt_orderRob_detail_get = (Button) findViewById(R.id.bt_orderRob_detail_get);

		lin_sendAddress = (RelativeLayout) findViewById(R.id.lin_sendAddress);

		setParams();// 设置数据
	}

	// 设置标题
	private void setLoginTitle() {
		TitleUtils.setCommonTitle(activityContext, "抢单详情", null, null);
	}

	/**
	 * 设置填充数据参数
	 * */
	private Bundle getLoginParams() {
		// Returns null when the intent carries no extras, and setParams then leaves every view
		// unfilled.
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		return b;
	}

	private void setParams() {
		Bundle b = getLoginParams();
		if (b != null) {
			// The order is expected under the "rob2" key as a Serializable OrderRob.
			orderRob = (OrderRob) b.getSerializable("rob2");
			orderid = orderRob.getORDERID();// 赋值
			order_rob_detail_orderid.setText(orderRob.getORDERID());// 订单号

			tv_orderRob_detail_statu.setText(getOrderStatuStr(orderRob
					.getSTATUS()));

			// 下单时间
			tv_orderRob_detail_time.setText(orderRob.getCREATETIME());

			// 发件人地址
			tv_orderRob_detail_sendaddress.setText(StringUtil
					.ReplaceNumber(orderRob.getSADDRESS()));

			// 收件人
			tv_orderRob_detail_receivedname.setText(orderRob.getRNAME());
			// 收件人
			tv_orderRob_detail_receivedphone.setText(StringUtil
					.hidePhoneNum(orderRob.getRMOBILE()));
			// 目的地
			tv_orderRob_detail_receivedaddress.setText(StringUtil
					.ReplaceNumber(orderRob.getRADDRESS()));

			// 物品信息
			tv_orderRob_detail_comment.setText(orderRob.getCOMMENT());
			// 价格
			tv_orderRob_detail_sendmoney.setText(orderRob.getPrice());
			// 距离发件人
			tv_me_to_fajian.setText(orderRob.getMe_to_fajian() + "km");

			// 判断是否是买件订单
			if (orderRob.getMe_to_shoujian() != null
					&& orderRob.getMe_to_shoujian().length() > 0) {

				// A non-empty me_to_shoujian value marks a buy order. Only that distance is shown,
				// and the pickup address, its label and the courier-to-sender distance are hidden.
				// Any other order shows the sender-to-receiver distance and all pickup views.
				tv_fajian_to_shoujian.setText(orderRob.getMe_to_shoujian()
						+ "km");
				iv_intance.setImageResource(R.drawable.order_detail_buy_intance);
				// 买件详情隐藏取件地址
				lin_sendAddress.setVisibility(View.GONE);

				tv_fa.setVisibility(View.GONE);

				tv_me_to_fajian.setVisibility(View.GONE);

			} else {
				// 发件人到收件人的距离
				tv_fajian_to_shoujian.setText(orderRob
						.getFajian_to_shoujian() + "km");

				// 显示取件信息
				iv_intance.setImageResource(R.drawable.me_mailding_receive);
				lin_sendAddress.setVisibility(View.VISIBLE);
				tv_fa.setVisibility(View.VISIBLE);
				tv_me_to_fajian.setVisibility(View.VISIBLE);
			}

			// MINUTES must be a decimal integer string, or Integer.valueOf throws here. Take 135:
			// h is "2" and payout_mm is (135 % 1440) % 60 = "15", giving "2小时15分钟". 120 gives
			// "2小时", and 45 gives "45分钟". The outer % 1440 leaves the remainder mod 60 unchanged,
			// and hours are not capped: 1500 gives "25小时".
			int times = Integer.valueOf(orderRob.getMINUTES());// 分钟，转换成小时

			String h = times / 60 + "";
			String payout_mm = (times % (24 * 60)) % 60 + "";// 分钟
			if (times >= 60) {
				// 小时
				// 判断是否有分钟
				if (payout_mm.equals("0")) {
					// 没有分钟
					tv_orderRob_detail_sendTime.setText(h + "小时");
				} else {
					tv_orderRob_detail_sendTime.setText(h + "小时" + payout_mm
							+ "分钟");
				}

			} else {
				// 小于1个小时
				tv_orderRob_detail_sendTime.setText(payout_mm + "分钟");
			}

		}

	}

	/**
	 * 跟据返回订单的状态码返回供用户看到的状态说明
	 */
	private String getOrderStatuStr(String status) {
		// Null or empty input is returned as is. Any code outside 1 to 7 is also returned
		// unchanged, as the raw code.
		if (status != null && status.length() > 0) {
			// 1待抢单、2待支付、3服务中、4服务中、5已签收、6已评价、7已取消
			if (status.equals("1")) {
				status = "待抢单";
			} else if (status.equals("2")) {
				status = "待支付";
			} else if (status.equals("3")) {
				status = "服务中";
			} else if (status.equals("4")) {
				status = "服务中";
			} else if (status.equals("5")) {
				status = "已签收";
			} else if (status.equals("6")) {
				status = "已评价";
			} else if (status.equals("7")) {
				status = "已取消";
			}
		}
		return status;
	}

	// 抢单
	private void isRobSuccess() {
		// The handler is built with this activity, and every branch below cancels the loading
		// dialog before acting.
		type = orderRob.getTYPE();
		HttpUtil.getRobOrderisSuccess(orderid, new BaseJsonHttpResponseHandler(
				OrderRobDetailMadeActivity.this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				try {
					// The branches are tested in order: success, then isFailure2 for a taken
					// order, then isFailure for an expired login. Any other reply only shows the
					// server's error message and keeps the activity open with no result.
					if (JsonUtil.isSuccess(response)) {
						// 抢单成功
						DialogUtil.cancleLoadingDialog();

						// 提示用户联系下单用户
						DialogUtil.dialog_order_success(activityContext,
								OrderRobDetailMadeActivity.this);

						// 是否有未读通知消息
						String NOTIFY = response.getString("NOTIFY");
						// Only the exact string "1" turns the unread-message flag on. Any other
						// NOTIFY value turns it off. If the NOTIFY key is missing, getString
						// throws before setResult, so no result is returned.
						if (NOTIFY != null && NOTIFY.equals("1")) {
							SharedPrefUtil.setMsgStatu(true);

						} else {
							SharedPrefUtil.setMsgStatu(false);

						}
						Intent intent = new Intent();
						intent.putExtra("type", "0");
						intent.putExtra("type_order", "3");

						setResult(RESULT_OK, intent);
						finish();

					} else if (JsonUtil.isFailure2(response)) {
						// 抢单已被抢
						DialogUtil.cancleLoadingDialog();
						SharedPrefUtil.setOrderCancelStatu(true);

						// 抢单失败
						DialogUtil.dialog_order_fail(activityContext,
								OrderRobDetailMadeActivity.this);

						Intent intent = new Intent();
						intent.putExtra("type", "2");
						intent.putExtra("type_order", "3");
						setResult(RESULT_OK, intent);
						finish();

					} else if (JsonUtil.isFailure(response)) {
						// 重新登录
						DialogUtil.cancleLoadingDialog();
						// No result is set and the activity stays open. The dialog's two buttons
						// are handled in onClick.
						DialogUtil.dialog_again_login(activityContext,
								OrderRobDetailMadeActivity.this);
					} else {
						DialogUtil.cancleLoadingDialog();
						JsonUtil.toastWrongMsg(activityContext, response);
					}

				} catch (Exception e) {
					// Any exception in the reply handling is only printed. The activity then stays
					// open and the caller gets no result.
					e.printStackTrace();
				}
			}
		});
	}
}
