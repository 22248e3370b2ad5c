/*
 * Shows the details of one order that the courier can grab, taken from the "rob2" extra of the
 * launching Intent. It then fetches that order's cart items from the server and lists them.
 * onCreate binds the views through findViews, which ends in setParams. setParams fills the fields
 * and starts the detail request before setViews has created the adapter, so the response callback
 * relies on setViews having run by the time it arrives. The grab button sends a second request,
 * and every way out reports back to the caller through setResult with a "type" extra: "1" for
 * cancel, "0" for a grabbed order, "2" for a failed grab.
 */
package com.quametec.eexpress.courier.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.adapter.ShopItemAdapter;
import com.quametec.eexpress.courier.entity.OrderRob;
import com.quametec.eexpress.courier.entity.ShopItem;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.StringUtil;
import com.quametec.eexpress.courier.util.TitleUtils;
import com.quametec.eexpress.courier.view.GoodsListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRobDetailBuyActivity extends BaseActivity {
	private EditText order_rob_detail_orderid;
	private TextView tv_me_to_fajian,tv_fajian_to_shoujian;
	private TextView tv_orderRob_detail_statu,tv_orderRob_detail_time,tv_orderRob_detail_sendTime,tv_orderRob_detail_sendname,tv_orderRob_detail_sendphone,tv_orderRob_detail_sendaddress;
	private TextView tv_orderRob_detail_receivedname,tv_orderRob_detail_receivedphone,tv_orderRob_detail_receivedaddress;
	private TextView tv_orderRob_detail_sendmoney;
	private GoodsListView listView;
	private ImageView imageView4;
	private Button bt_orderRob_detail_cancel,bt_orderRob_detail_get;

	/**
	 * lssi is replaced by each parsed cart list, while data_lssi is the list handed to
	 * ShopItemAdapter when it is built in setViews.
	 */
	private List<ShopItem> lssi = new ArrayList<ShopItem>();
	private List<ShopItem> data_lssi = new ArrayList<ShopItem>();
	private ShopItemAdapter shopItemAdapter;
	/**
	 * Copied from the "rob2" extra in setParams and used as the key for both the detail request
	 * and the grab request.
	 */
	private String orderid;
	private OrderRob orderRob;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of these calls matters: findViews binds views and fills them, setViews
		// attaches listeners and the adapter, and setLoginTitle sets the header.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_rob_detail_buy);
		findViews();
		setViews();
		setLoginTitle();
	}
	@Override
	public void onClick(View v) {
		// Besides the two order buttons, this handles the two buttons of the re-login dialog,
		// which isRobSuccess opens with this activity passed in.
		switch(v.getId()){
		case R.id.bt_orderRob_detail_cancel:
			// Cancelling raises the order-cancel flag and returns type "1" to the caller without
			// any server call.
			SharedPrefUtil.setOrderCancelStatu(true);
			Intent data = new Intent();
			data.putExtra("type", "1");
			OrderRobDetailBuyActivity.this.setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.bt_orderRob_detail_get:
			isRobSuccess();
			break;
		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			break;
		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			// Before returning to LoginActivity, the records that OrderRobServcie keys by "0" are
			// deleted and the login session is ended.
			new OrderRobServcie(activityContext).delete("0");
			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(activityContext, LoginActivity.class);
			finish();
			break;
		}
	}
	private void setViews() {
		bt_orderRob_detail_cancel.setOnClickListener(this);
		bt_orderRob_detail_get.setOnClickListener(this);
		shopItemAdapter = new ShopItemAdapter(activityContext,data_lssi);
		listView.setAdapter(shopItemAdapter);
		// The list is still empty here, so this height is recomputed in orderDetail once the cart
		// items arrive.
		ActivityUtil.setListViewHeightBasedOnChildren(listView);
	}
	private void findViews() {
		order_rob_detail_orderid = (EditText) findViewById(R.id.order_rob_detail_orderid);
		tv_me_to_fajian = (TextView) findViewById(R.id.tv_me_to_fajian);
		tv_fajian_to_shoujian = (TextView) findViewById(R.id.tv_fajian_to_shoujian);
		tv_orderRob_detail_statu = (TextView) findViewById(R.id.tv_orderRob_detail_statu);
		tv_orderRob_detail_time = (TextView) findViewById(R.id.tv_orderRob_detail_time);
		tv_orderRob_detail_sendname = (TextView) findViewById(R.id.tv_orderRob_detail_sendname);
		tv_orderRob_detail_sendphone = (TextView) findViewById(R.id.tv_orderRob_detail_sendphone);
		tv_orderRob_detail_sendaddress = (TextView) findViewById(R.id.tv_orderRob_detail_sendaddress);
		tv_orderRob_detail_receivedname = (TextView) findViewById(R.id.tv_orderRob_detail_receivedname);
		tv_orderRob_detail_receivedphone = (TextView) findViewById(R.id.tv_orderRob_detail_receivedphone);
		tv_orderRob_detail_receivedaddress = (TextView) findViewById(R.id.tv_orderRob_detail_receivedaddress);
		tv_orderRob_detail_sendTime = (TextView) findViewById(R.id.tv_orderRob_detail_sendTime);
		tv_orderRob_detail_sendmoney = (TextView) findViewById(R.id.tv_orderRob_detail_sendmoney);
		listView = (GoodsListView) findViewById(R.id.lv_order_detail_buy);
		imageView4 = (ImageView) findViewById(R.id.imageView4);
		bt_orderRob_detail_cancel = (Button) findViewById(R.id.bt_orderRob_detail_cancel);
		bt_orderRob_detail_get = (Button) findViewById(R.id.bt_orderRob_detail_get);
		setParams();
	}
	private void setLoginTitle() {
		TitleUtils.setCommonTitle(activityContext,"抢单详情",null,null);
	}
	private Bundle getLoginParams() {
		Bundle b = this.getIntent().getExtras();
		return b;
	}
	private void setParams() {
		// With no extras, nothing is filled in and no request is sent; with extras, "rob2" must
		// hold an OrderRob or the getters below fail.
		Bundle b = getLoginParams();
		if (b != null) {
			orderRob = (OrderRob) b.getSerializable("rob2");
			orderid = orderRob.getORDERID();
			order_rob_detail_orderid.setText(orderRob.getORDERID());
			tv_orderRob_detail_statu.setText(getOrderStatuStr(orderRob.getSTATUS()));
			tv_orderRob_detail_time.setText(orderRob.getCREATETIME());
			// The sender address goes through ReplaceNumber and the receiver phone through
			// hidePhoneNum before display, while the receiver name is shown as is.
			tv_orderRob_detail_sendaddress.setText(StringUtil.ReplaceNumber(orderRob.getSADDRESS()));
			tv_orderRob_detail_receivedname.setText(orderRob.getRNAME());
			tv_orderRob_detail_receivedphone.setText(StringUtil.hidePhoneNum(orderRob.getRMOBILE()));
			tv_orderRob_detail_receivedaddress.setText(StringUtil.ReplaceNumber(orderRob.getRADDRESS()));
			tv_orderRob_detail_sendmoney.setText(orderRob.getPrice()+"元");
			
			tv_me_to_fajian.setText(orderRob.getMe_to_fajian()+"km");
			tv_fajian_to_shoujian.setText(orderRob.getFajian_to_shoujian()+"km");
			
			// MINUTES must parse as an integer, or a NumberFormatException ends onCreate. For
			// example, 135 gives hour "2" and minute 135 % 1440 % 60 = 15, shown as "2小时15分钟". 120
			// gives minute "0", shown as "2小时". 45 is under 60 and is shown as "45分钟".
			int time = Integer.valueOf(orderRob.getMINUTES());
			String hour = String.valueOf((time / 60));
			String minute = String.valueOf((time % (24 * 60) % 60));
			if (time >= 60) {
				if(minute.equals("0")){
					tv_orderRob_detail_sendTime.setText(hour + "小时");
				}else{
					tv_orderRob_detail_sendTime.setText(hour + "小时" + minute + "分钟");
				}
			} else {
				tv_orderRob_detail_sendTime.setText(minute + "分钟");
			}
			orderDetail();
		}
	}
	/**
	 * Maps status codes "1" through "7" to display labels, with "3" and "4" sharing one label. A
	 * null, empty or unlisted code is returned unchanged.
	 */
	private String getOrderStatuStr(String STATUS) {
		if(STATUS!=null&&STATUS.length()>0){
			if(STATUS.equals("1")){
				STATUS = "待抢单";
			}else if(STATUS.equals("2")){
				STATUS = "待支付";
			}else if(STATUS.equals("3")){
				STATUS = "服务中";
			}else if(STATUS.equals("4")){
				STATUS = "服务中";
			}else if(STATUS.equals("5")){
				STATUS = "已签收";
			}else if(STATUS.equals("6")){
				STATUS = "已评价";
			}else if(STATUS.equals("7")){
				STATUS = "已取消";
			}
		}
		
		return STATUS;
	}
	/**
	 * 
	 *@Description 抢单
	 */
	private void isRobSuccess() {
		// The JsonUtil checks run in a fixed order (success, isFailure2, isFailure, then anything
		// else), and each branch closes the loading dialog first. Any exception, such as a missing
		// NOTIFY field, is only printed, and the screen stays open.
		HttpUtil.getRobOrderisSuccess(orderid,new BaseJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							if (JsonUtil.isSuccess(response)) {
								DialogUtil.cancleLoadingDialog();
								DialogUtil.dialog_order_success(activityContext, OrderRobDetailBuyActivity.this);
								// NOTIFY equal to "1" sets the message flag, and any other value
								// clears it.
								String NOTIFY = response.getString("NOTIFY");
								if(NOTIFY!=null&&NOTIFY.equals("1")){
									SharedPrefUtil.setMsgStatu(true);
								}else{
									SharedPrefUtil.setMsgStatu(false);
								}
								// A grabbed order returns type "0" with type_order "2" and closes
								// this screen.
								Intent data = new Intent();
								data.putExtra("type", "0");
								data.putExtra("type_order", "2");
								OrderRobDetailBuyActivity.this.setResult(RESULT_OK, data);
								finish();
							}else if(JsonUtil.isFailure2(response)){
								DialogUtil.cancleLoadingDialog();
								DialogUtil.dialog_order_fail(activityContext, OrderRobDetailBuyActivity.this);
								// A failed grab raises the order-cancel flag and returns type "2"
								// with type_order "2".
								SharedPrefUtil.setOrderCancelStatu(true);
								Intent data = new Intent();
								data.putExtra("type", "2");
								data.putExtra("type_order", "2");
								OrderRobDetailBuyActivity.this.setResult(RESULT_OK, data);
								finish();
							}else if(JsonUtil.isFailure(response)){
								DialogUtil.cancleLoadingDialog();
								// This branch keeps the screen open and shows the re-login dialog,
								// whose buttons come back to onClick as dialog_btn_left_exit or
								// dialog_btn_right_againLogin.
								DialogUtil.dialog_again_login(activityContext, OrderRobDetailBuyActivity.this);
							}else{
								DialogUtil.cancleLoadingDialog();
								JsonUtil.toastWrongMsg(activityContext, response);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	private void orderDetail() {
		// The loading dialog opened here is closed in both the success and error branches, but not
		// when the handler throws.
		DialogUtil.showLoadingDialog(activityContext, "正在调取订单信息.");
		HttpUtil.getOrderDetail(orderid,new BaseJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							if (JsonUtil.isSuccess(response)) {
								DialogUtil.cancleLoadingDialog();
								String NOTIFY = response.getString("NOTIFY");
								if(NOTIFY!=null&&NOTIFY.equals("1")){
									SharedPrefUtil.setMsgStatu(true);
								}else{
									SharedPrefUtil.setMsgStatu(false);
								}
								JSONObject datas = response.getJSONObject("data");
								// Its result is discarded, yet it still requires "data" to contain
								// an "order" object. If that object is absent, a JSONException
								// skips the cart update.
								datas.getJSONObject("order");
								Gson gson_shop = new Gson();
								JSONArray jsonarray_shop = datas.getJSONArray("cart");
								// Gson needs the TypeToken to know the element type, so that the
								// "cart" array becomes a List of ShopItem rather than raw maps.
								lssi = gson_shop.fromJson(jsonarray_shop.toString(),new TypeToken<List<ShopItem>>() {}.getType());
								if (shopItemAdapter != null) {
									// Clearing first means a repeated response replaces the listed
									// items instead of appending to them.
									shopItemAdapter.clear();
								}
								shopItemAdapter.add(lssi);
								shopItemAdapter.notifyDataSetChanged();
								// The list height is recomputed from its new children, replacing
								// the empty-list sizing done in setViews.
								StringUtil.setListViewHeightBasedOnChildren(listView);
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
