/*
 * Shows one order that a courier can grab, using the OrderRob passed in the launching intent, and
 * sends the courier's choice back to the caller through setResult. The "type" extra is "0" when
 * the server accepts the grab, "1" when the courier abandons the order, and "2" when the server
 * refuses the grab. onCreate binds the views and fills them from the intent before it attaches
 * listeners. The activity is the click listener for its own two buttons. It is also the listener
 * for the re-login dialog opened from the grab response, so onClick handles those dialog button
 * ids too.
 */
package com.quametec.eexpress.courier.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class OrderRobDetailActivity extends BaseActivity {

	
	private EditText order_rob_detail_orderid;//订单号
	private TextView tv_orderRob_detail_statu;// 订单状态
	private TextView tv_me_to_fajian;//我到发件人的距离
	private TextView tv_fajian_to_shoujian;//发件人到收件人的距离
	private TextView tv_orderRob_detail_time;//下单时间
	private TextView tv_orderRob_detail_sendname;//发件人姓名
	private TextView tv_orderRob_detail_sendphone;//发件人手机号
	private TextView tv_orderRob_detail_sendaddress;//发件人地址
	private TextView tv_orderRob_detail_receivedname;//收件人姓名
	private TextView tv_orderRob_detail_receivedphone;//收件人手机号
	private TextView tv_orderRob_detail_receivedaddress;//收件人地址
	
	private TextView tv_orderRob_detail_remind;// 订单备注
	private TextView tv_orderRob_detail_weight;// 物品重量
	private TextView tv_orderRob_detail_goodsname;// 物品名称
	private TextView tv_orderRob_detail_sendTime;// 预计送达
	private TextView tv_orderRob_detail_sendmoney;// 运费
	private Button bt_orderRob_detail_cancel;// 否定
	private Button bt_orderRob_detail_get;// 肯定
	/**
	 * Set from the order in setParams and sent to the server by isRobSuccess, so the detail screen
	 * and the grab request always refer to the same order.
	 */
	private String orderid;
	private OrderRob orderRob;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_rob_detail_expressl);
		findViews();
		setViews();
		setLoginTitle();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_orderRob_detail_get:
			isRobSuccess();
			break;
		case R.id.bt_orderRob_detail_cancel:
			// Abandoning involves no server call: it returns "1" to the caller and sets the shared
			// order-cancel flag before closing.
			Intent data = new Intent();
			//1. 弃单
			data.putExtra("type", "1");
			this.setResult(RESULT_OK, data);
			SharedPrefUtil.setOrderCancelStatu(true);
			this.finish();
			break;
		// These two ids come from the re-login dialog shown when the grab response calls for
		// logging in again; both clear the logged-in flag, then either quit the app or go back to
		// the login screen.
		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			// 退出APP
			BaseApplication.getInstance().exitApp();
			break;
		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			// Deletes the locally stored orders keyed "0" before logging out, so the next account
			// does not see them.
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

	private void findViews() {
		order_rob_detail_orderid=(EditText)findViewById(R.id.order_rob_detail_orderid);
		tv_orderRob_detail_statu=(TextView)findViewById(R.id.tv_orderRob_detail_statu);
		tv_me_to_fajian=(TextView)findViewById(R.id.tv_me_to_fajian);
		tv_fajian_to_shoujian=(TextView)findViewById(R.id.tv_fajian_to_shoujian);
		tv_orderRob_detail_time=(TextView)findViewById(R.id.tv_orderRob_detail_time);
		tv_orderRob_detail_sendname=(TextView)findViewById(R.id.tv_orderRob_detail_sendname);
		tv_orderRob_detail_sendphone=(TextView)findViewById(R.id.tv_orderRob_detail_sendphone);
		tv_orderRob_detail_sendaddress=(TextView)findViewById(R.id.tv_orderRob_detail_sendaddress);
		tv_orderRob_detail_receivedname=(TextView)findViewById(R.id.tv_orderRob_detail_receivedname);
		tv_orderRob_detail_receivedphone=(TextView)findViewById(R.id.tv_orderRob_detail_receivedphone);
		tv_orderRob_detail_receivedaddress=(TextView)findViewById(R.id.tv_orderRob_detail_receivedaddress);
		tv_orderRob_detail_remind=(TextView)findViewById(R.id.tv_orderRob_detail_remind);
		tv_orderRob_detail_weight=(TextView)findViewById(R.id.tv_orderRob_detail_weight);
		tv_orderRob_detail_sendmoney=(TextView)findViewById(R.id.tv_orderRob_detail_sendmoney);
		tv_orderRob_detail_goodsname=(TextView)findViewById(R.id.tv_orderRob_detail_goodsname);
		tv_orderRob_detail_sendTime=(TextView)findViewById(R.id.tv_orderRob_detail_sendTime);
		tv_orderRob_detail_sendmoney=(TextView)findViewById(R.id.tv_orderRob_detail_sendmoney);// 运费
		bt_orderRob_detail_cancel=(Button)findViewById(R.id.bt_orderRob_detail_cancel);// 否定
		bt_orderRob_detail_get=(Button)findViewById(R.id.bt_orderRob_detail_get);// 肯定
		// Filling runs here, after every view has been found, because setParams writes into those
		// fields.
		setParams();
		
	}

	private void setLoginTitle() {
		TitleUtils.setCommonTitle(
				activityContext, "抢单详情", null, null);
	}
	
	private Bundle getLoginParams() {
		Bundle params = getIntent().getExtras();
		return params;
	}
	
	private void setParams(){
		Bundle params=getLoginParams();
		if(params!=null){
			// The caller must put an OrderRob under "rob2"; without extras the screen stays blank,
			// and orderid stays unset.
			orderRob=(OrderRob)params.getSerializable("rob2");
			orderid=orderRob.getORDERID();
			order_rob_detail_orderid.setText(orderRob.getORDERID());
			tv_orderRob_detail_statu.setText(getOrderStatuStr(orderRob.getSTATUS()));
			tv_orderRob_detail_time.setText(orderRob.getCREATETIME());
			tv_orderRob_detail_sendaddress.setText(StringUtil.ReplaceNumber(orderRob.getSADDRESS()));
			tv_orderRob_detail_receivedname.setText(orderRob.getRNAME());
			tv_orderRob_detail_sendphone.setText(StringUtil.hidePhoneNum(orderRob.getSMOBILE()));
			tv_orderRob_detail_receivedphone.setText(StringUtil.hidePhoneNum(orderRob.getRMOBILE()));
			tv_orderRob_detail_receivedaddress.setText(StringUtil.ReplaceNumber(orderRob.getRADDRESS()));
			String min_weight=orderRob.getMIN_WEIGHT();
			String max_weight=orderRob.getMAX_WEIGHT();
			tv_orderRob_detail_weight.setText(min_weight+"~"+max_weight+"kg");// 物品重量
			tv_orderRob_detail_goodsname.setText(orderRob.getCONTENT());// 物品名称
			tv_orderRob_detail_sendTime.setText(orderRob.getPREORDERTIME());// 预计送达
			tv_orderRob_detail_sendname.setText(orderRob.getSNAME());//发件人名称
			tv_orderRob_detail_sendmoney.setText(orderRob.getPrice());// 运费
			tv_me_to_fajian.setText(orderRob.getMe_to_fajian()+"km");// 我到发件人的距离
			tv_fajian_to_shoujian.setText(orderRob.getFajian_to_shoujian()+"km");// 发件人到收件人的距离
			// The literal text "null" is treated like a missing or empty remark and shown as "no
			// requirements".
			if(orderRob.getCOMMENT()!=null&&!(orderRob.getCOMMENT().equals("null"))&&!(orderRob.getCOMMENT().equals(""))){
				tv_orderRob_detail_remind.setText(orderRob.getCOMMENT());// 订单备注
			}else{
				tv_orderRob_detail_remind.setText("无要求");// 订单备注
			}
			
			// MINUTES must be a decimal integer string. The resulting text replaces the
			// PREORDERTIME set a few lines above. For example, 150 gives hour "2" and minu "30",
			// shown as "2小时30分钟"; 120 gives "2小时"; 45 gives "45分钟". The 24*60 modulus does not
			// change the minute value, because 1440 is a multiple of 60. So 1500 gives "25小时".
			int time=Integer.valueOf(orderRob.getMINUTES());
			String hour=time/60+"";
			String minu=time%(24*60)%60+"";
			if(time>=60){
				if(minu.equals("0")){
					tv_orderRob_detail_sendTime.setText(hour+"小时");
				}else{
					tv_orderRob_detail_sendTime.setText(hour+"小时"+minu+"分钟");
				}
			}else{
				tv_orderRob_detail_sendTime.setText(minu+"分钟");
			}
		}
	}
	//获取对应的订单状态字符串
	private String getOrderStatuStr(String STATUS) {
	// Maps codes "1" to "7" to display text, with "3" and "4" both shown as in service. Null,
	// empty or unknown codes are returned unchanged.
	if(STATUS!=null&& STATUS.length()>0){
		if (STATUS.equals("1")) {
			STATUS="待抢单";
		} else if (STATUS.equals("2")) {
			STATUS="待支付";
		} else if (STATUS.equals("3")) {
			STATUS="服务中";
		} else if (STATUS.equals("4")) {
			STATUS="服务中";
		} else if (STATUS.equals("5")) {
			STATUS="已签收";
		} else if (STATUS.equals("6")) {
			STATUS="已评价";
		} else if (STATUS.equals("7")) {
			STATUS="已取消";
		}
	}
		return STATUS;
	}
	
	//测试该订单是否为可接单状态
	private void isRobSuccess(){
		 // Asks the server whether this order can still be grabbed. The branches below are tried
		 // in order, so the first check that matches decides the outcome.
		 HttpUtil.getRobOrderisSuccess(orderid,new BaseJsonHttpResponseHandler(OrderRobDetailActivity.this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if (JsonUtil.isSuccess(response)) {
						// 成功
						DialogUtil.cancleLoadingDialog();
						DialogUtil.dialog_order_success(activityContext, OrderRobDetailActivity.this);
						// getString throws if NOTIFY is absent. The catch below then only logs the
						// error, so this screen stays open with the success dialog already shown.
						String NOTIFY=response.getString("NOTIFY");
						// Only the value "1" turns the shared message flag on; any other value
						// turns it off.
						if(NOTIFY!=null&&NOTIFY.equals("1")){
							SharedPrefUtil.setMsgStatu(true);
						}else{
							SharedPrefUtil.setMsgStatu(false);
						}
						Intent data = new Intent();
						// The caller reads "type" "0" together with "type_order" "1" as a
						// successful grab.
						data.putExtra("type", "0");
						data.putExtra("type_order", "1");
						setResult(RESULT_OK, data);
						finish();
					}else if (JsonUtil.isFailure2(response)) {
						//失败
						DialogUtil.cancleLoadingDialog();
						DialogUtil.dialog_order_fail(activityContext, OrderRobDetailActivity.this);
						Intent data = new Intent();
						// A refused grab returns "2" and also sets the shared cancel flag, the
						// same flag the abandon button sets.
						data.putExtra("type", "2");
						data.putExtra("type_order", "1");
						setResult(RESULT_OK, data);
						SharedPrefUtil.setOrderCancelStatu(true);
						finish();
					}else if(JsonUtil.isFailure(response)){
						//重新登陆
						DialogUtil.cancleLoadingDialog();
						// Passes this activity as the dialog's listener. Its buttons come back to
						// onClick as dialog_btn_left_exit or dialog_btn_right_againLogin.
						DialogUtil.dialog_again_login(activityContext, OrderRobDetailActivity.this);
				}else{
						DialogUtil.cancleLoadingDialog();
						// For any other response, the loading dialog is closed and the server's
						// message is shown; the activity stays open so the courier can try again.
						JsonUtil.toastWrongMsg(activityContext, response);
				}
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
			}
		});
		
	}
	
}
