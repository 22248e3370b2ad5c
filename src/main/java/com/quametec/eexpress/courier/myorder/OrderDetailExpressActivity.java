/*
 * Shows a courier the details of one express order and lets them act on it. setParams takes the
 * order ID from the launching intent. orderDetail fetches the order, fills the views, then calls
 * getWeight to load the city's weight tiers with the order's current tier preselected.
 * getOrderStatuStr turns a status code into a label and shows or hides the status-dependent rows;
 * it stores the label in status_str, which the freight display reads right after. Picking another
 * weight and submitting shows the price difference in a dialog, and its confirm button makes
 * sendAddOrderInfo post the supplement and reload the order.
 */
package com.quametec.eexpress.courier.myorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.OrderDetail;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.adapter.WeightAdapter;
import com.quametec.eexpress.courier.baiduapi.ShowMapActivity;
import com.quametec.eexpress.courier.entity.LocationEntity;
import com.quametec.eexpress.courier.entity.Weight;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.StringUtil;
import com.quametec.eexpress.courier.view.MoreTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one express order: a single onClick switch handles taps on its own views and on the
 * buttons of the DialogUtil dialogs it opens, and onItemClick handles the weight list.
 */
@SuppressLint("ResourceAsColor")
public class OrderDetailExpressActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * order_statu is the server status code, rewritten from the last attachment for codes 3 and 4.
	 * orderid is the ID taken from the intent and used for requests. order_ID is the ID the server
	 * returned, passed on to the map and sign-in screens.
	 */
	private String order_statu, orderid, order_ID;
	private TextView tv_order_complete_time, tv_order_detail_expend_time, tv_order_detail_weight, tv_order_detail_remind,
			tv_order_detail_evalution_tags, tv_order_detail_goodsname, tv_order_press_all, tv_navigation;
	private String order_send_people_address;
	private TextView tv_order_detail_sendTime;
	private String order_send_people_phone;
	private String order_received_people_address;
	private String order_received_people_phone, order_received_people_name;
	private TextView received_people_name, received_address, received_phone_num, send_address, send_people_name,
			send_people_phone, tv_order_start_time, tv_order_detail_getmoney;
	private EditText et_order_num, good_name;
	private TextView tv_order_status;
	private ImageView iv_navigation, iv_ament, iv_received_phone, iv_send_phone;
	private RelativeLayout layout_order_add;
	private ImageButton title_iv_left;
	private TextView tv_title_right,tv_me_to_fajian,tv_fajian_to_shoujian, tv_shishi;
	private LinearLayout order_add;
	private MoreTextView tv_evaluation_good_comment;
	private LinearLayout lin_order_detail_expend_time, lin_order_detail_complete_time, lin_order_detail_singin,
			lin_order_detail_balance, lin_order_detail_start_time, lin_order_detail_evalution_name, lin_order_detail_press_getmoney,
			lin_order_detail_evalution, lin_order_detail_freight, order_detail_express, lin_order_freight_all, lin_order_price_all;
	private TextView tv_freight_all_name, tv_freight_all_num, tv_ispreorder, tv_order_final_received, tv_order_detail_phone;
	private TextView tv_order_detail_tags, bt_order_add, order_num, tv_order_hourtime;
	private RadioGroup layout_order_weightlist;
	private CheckBox bt_weight;
	private List<Weight> weights;
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Label last produced by getOrderStatuStr; orderDetail reads it to decide whether the paid
	 * freight excludes the last attachment's total.
	 */
	private String status_str;
	private Button bt_order_detail_weightAdd_post;
	private ListView listView;
	private CheckBox cb_orderDetail_right;
	/**
	 * Selected tier price minus the order's tier price; its sign picks the dialog text and the
	 * comment sent with the supplement.
	 */
	private double priceDifference;
	private String weight_comment_orderAdd_weightprice;
	/**
	 * X values are longitudes and Y values are latitudes. They are used that way when building
	 * LatLng points and when filling the courier fields from LocationEntity.
	 */
	private Double RLOCX, RLOCY, SLOCY, SLOCX, courierX, courierY;
	private WeightAdapter adapter;
	private Weight weight_selected;
	private Double weight_selectrd_price;
	private String weight_selected_weightID;
	/**
	 * Static, so every instance of this activity shares it; the most recent orderDetail response
	 * overwrites it before getWeight compares tier IDs against it.
	 */
	private static String weightID_order;
	private String weightID_weight;
	/**
	 * Price of the order's own weight tier from PRICEWEIGHT, the base for priceDifference.
	 */
	private Double weight_order_price;
	// 重量列表适配器的数据
	private List<Weight> data = new ArrayList<Weight>();
	/**
	 * Position the adapter reports as selected after the last list tap.
	 */
	private int ck_id;

	/**
	 * setParams must run before orderDetail, because the request needs orderid. findViews must run
	 * before setViews, because listeners attach to the fields it assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_express);
		setParams();
		findViews();
		setViews();
		orderDetail();
	}

	@Override
	public void onClick(View v) {
		// Dialog buttons arrive here as well, because the DialogUtil helpers are given this
		// activity as their click listener.
		switch (v.getId()) {
		// 左上角返回图标的单机响应事件
		case R.id.title_iv_left:
			// 1.通过ActivityUtil的startActivity（）方法，启动MyorderActivity
			ActivityUtil.startActivity(activityContext, MyOrderActivity.class);
			// 2.摧毁页面
			finish();
			break;
		case R.id.title_tv_right:
			String title_right = tv_title_right.getText().toString().trim();
			// The cancel dialog opens only while the right title reads "取消订单". getOrderStatuStr
			// clears that text for codes 2 to 7, so in those states the tap does nothing.
			if (title_right != null && title_right.length() > 0 && title_right.equals("取消订单")) {
				DialogUtil.dialog_order_cancel(activityContext, this);

			}
			break;
		// 接收方电话的点击事件
		case R.id.iv_received_phone:
			// 1.获取界面上的收件人电话
			order_received_people_phone = received_phone_num.getText().toString().trim();
			// 2.判断电话是否为空
			if (order_received_people_phone != null && order_received_people_phone.length() > 0) {
				// 3.调用ActivityUtil中的方法拨打电话
				ActivityUtil.openDial(this, order_received_people_phone);

			}
			break;
		// 导航：打开地图
		case R.id.tv_navigation:
			// Both navigation controls open the same map screen with the same bundle from
			// getDataToRegisted.
			Bundle bundle2 = getDataToRegisted();
			ActivityUtil.startActivityWithData(activityContext, ShowMapActivity.class, bundle2);
			break;
		case R.id.iv_navigation:
			Bundle bundle = getDataToRegisted();
			ActivityUtil.startActivityWithData(activityContext, ShowMapActivity.class, bundle);
			break;
		case R.id.layout_order_add:
			// Only for statuses 3 and 4. The checkbox is kept as the inverse of the panel: checked
			// means hidden. A tap while checked shows the panel and unchecks the box, and the
			// other way round.
			if (order_statu != null && order_statu.length() > 0) {
				if (order_statu.equals("4") || order_statu.equals("3")) {
					boolean isChecked = cb_orderDetail_right.isChecked();
					if (isChecked) {
						order_add.setVisibility(View.VISIBLE);
						cb_orderDetail_right.setChecked(false);
					} else {
						order_add.setVisibility(View.GONE);
						cb_orderDetail_right.setChecked(true);
					}
				} else {
					// Nothing in this class re-enables the row, so it stays disabled for the rest
					// of this screen's life.
					layout_order_add.setEnabled(false);
					PrintUtil.toast(activityContext, "当前订单状态无法补全订单!");
				}
			}
			break;
		// 重量变更-提交
		case R.id.bt_order_detail_weightAdd_post:
			// Null until a list row is tapped, or until getWeight finds the order's own tier, so
			// without either the submit stops with a prompt.
			if (weight_selectrd_price == null) {
				PrintUtil.toast(activityContext, "请选择重量");
				break;
			}
			// Example: selected tier 15, order tier 12 gives 3.0, so the else branch shows
			// "用户还需支付: 费用3.0元". Selected 10 gives -2.0, and the negation shows 2.0 to refund. The
			// comment chosen here is what sendAddOrderInfo sends when the dialog is confirmed.
			priceDifference = weight_selectrd_price - weight_order_price;
			if (weight_selectrd_price != null && weight_selectrd_price != 0 && weight_order_price != 0 && weight_order_price != null
					&& priceDifference == 0) {
				DialogUtil.dialog_weight(activityContext, "核对完成,快递费不变!", this);
				weight_comment_orderAdd_weightprice = "费用不变";
			} else if (priceDifference < 0) {
				DialogUtil.dialog_weight(activityContext, "需退还用户: 费用" + -priceDifference + "元", this);
				weight_comment_orderAdd_weightprice = "退还用户费用";
			} else {
				DialogUtil.dialog_weight(activityContext, "用户还需支付: 费用" + priceDifference + "元", this);
				weight_comment_orderAdd_weightprice = "用户补足运费";
			}
			break;
		// 签收按钮响应事件
		case R.id.lin_order_detail_singin:
			// Request code 4 is the one onActivityResult matches, so a successful sign-in reloads
			// this order.
			if (order_statu != null && order_statu.length() > 0) {
				if (order_statu.equals("4") || order_statu.equals("3")) {
					Bundle bundles = getDataToRegisted();
					ActivityUtil.startActivityWithDataForResult(activityContext, OrderSignInActivity.class, bundles, 4);
				} else {
					PrintUtil.toast(activityContext, "当前订单状态无法进行签收!");
					lin_order_detail_singin.setEnabled(false);

				}
			}
			break;
		case R.id.tv_order_detail_phone:
			DialogUtil.dialog_call(activityContext, this);
			break;
		// 点击界面，隐藏键盘
		case R.id.order_detail_express:
			// Tapping the page background hides the soft keyboard opened by the goods-name edit.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		// 发件方电话
		case R.id.iv_send_phone:
			// 1.获取界面上的发件人电话
			order_send_people_phone = send_people_phone.getText().toString().trim();
			// 2.判断电话是否为空
			if (order_send_people_phone != null && order_send_people_phone.length() > 0) {
				// 3.调用ActivityUtil中的方法拨打电话
				ActivityUtil.openDial(this, order_send_people_phone);

			}
			break;
		// 内容货物编辑框编辑
		case R.id.iv_ament:
			// good_name is locked in findViews and locked again after a successful supplement;
			// this unlocks it and selects its text for editing.
			good_name.setEnabled(true);
			good_name.requestFocus();
			good_name.selectAll();
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard state, so a second tap while it is already open
			// hides it again.
			imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		// Exit leaves the app. The re-login button below also deletes stored rob-order data and
		// opens the login screen.
		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			break;
		// 点击弹框再次登陆-确定
		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			new OrderRobServcie(activityContext).delete("0");
			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(activityContext, LoginActivity.class);
			finish();
			break;
		case R.id.dialog_btn_left_call:
			DialogUtil.cancleDialogCall();
			break;
		case R.id.dialog_btn_right_call:
			String phone = tv_order_detail_phone.getText().toString().trim();
			ActivityUtil.makeCallPhone(activityContext, phone);
			DialogUtil.cancleDialogCall();
			break;
		// 重量提交弹窗-确定
		case R.id.dialog_bt:
			// Confirm in the weight dialog: the dialog closes first, then the supplement is sent
			// using the comment set when the submit button was pressed.
			DialogUtil.cancleDialogWeitht();
			sendAddOrderInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Must follow findViews. The adapter wraps the data list, and getWeight later fills it through
	 * adapter.add.
	 */
	private void setViews() {
		iv_navigation.setOnClickListener(this);
		iv_received_phone.setOnClickListener(this);
		iv_send_phone.setOnClickListener(this);
		tv_navigation.setOnClickListener(this);
		lin_order_detail_singin.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		tv_order_detail_phone.setOnClickListener(this);
		iv_ament.setOnClickListener(this);
		layout_order_add.setOnClickListener(this);
		title_iv_left.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		bt_order_detail_weightAdd_post.setOnClickListener(this);
		order_detail_express.setOnClickListener(this);
		// 把需要适配的数据传给适配器
		adapter = new WeightAdapter(activityContext, data);
		// 设置listView的适配器，应用适配器
		listView.setAdapter(adapter);
		// 下拉刷新
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				orderDetail();
			}
		});
	}

	private void findViews() {
		tv_shishi = (TextView) findViewById(R.id.tv_order_shishi);
		// 下拉刷新ScrollView
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view_root);
		// 快递助手中的下方的导航条
		tv_navigation = (TextView) findViewById(R.id.tv_navigation);
		//我到发件人的距离 
		tv_me_to_fajian = (TextView) findViewById(R.id.tv_me_to_fajian);
		tv_fajian_to_shoujian = (TextView) findViewById(R.id.tv_fajian_to_shoujian);
		// 骑手分成
		tv_order_detail_getmoney = (TextView) findViewById(R.id.tv_order_detail_getmoney);
		// 货物标签
		tv_order_detail_tags = (TextView) findViewById(R.id.tv_order_detail_tags);
		tv_order_complete_time = (TextView) findViewById(R.id.tv_order_complete_time);
		tv_order_detail_expend_time = (TextView) findViewById(R.id.tv_order_detail_expend_time);
		lin_order_detail_start_time = (LinearLayout) findViewById(R.id.lin_order_detail_start_time);
		lin_order_detail_singin = (LinearLayout) findViewById(R.id.lin_order_detail_singin);
		// 总运费
		lin_order_freight_all = (LinearLayout) findViewById(R.id.lin_order_freight_all);
		// 开始时间
		tv_order_start_time = (TextView) findViewById(R.id.tv_order_start_time);
		// 完成时间
		lin_order_detail_complete_time = (LinearLayout) findViewById(R.id.lin_order_detail_complete_time);
		// 耗时
		lin_order_detail_expend_time = (LinearLayout) findViewById(R.id.lin_order_detail_expend_time);
		// 重量
		tv_order_detail_weight = (TextView) findViewById(R.id.tv_order_detail_weight);
		tv_order_detail_goodsname = (TextView) findViewById(R.id.tv_order_detail_goodsname);
		// 备注
		tv_order_detail_remind = (TextView) findViewById(R.id.tv_order_detail_remind);
		// 要求x分钟内送达
		tv_order_detail_sendTime = (TextView) findViewById(R.id.tv_order_detail_sendTime);
		lin_order_detail_balance = (LinearLayout) findViewById(R.id.lin_order_detail_balance);
		// 运费信息数据
		lin_order_detail_freight = (LinearLayout) findViewById(R.id.lin_order_detail_freight);
		// 文字变化显示的
		tv_freight_all_name = (TextView) findViewById(R.id.tv_freight_all_name);
		// 数字变化显示的
		tv_freight_all_num = (TextView) findViewById(R.id.tv_freight_all_num);
		// 快递界面布局
		order_detail_express = (LinearLayout) findViewById(R.id.order_detail_express);
		// 预约时间/开始时间的标签
		tv_ispreorder = (TextView) findViewById(R.id.tv_ispreorder);
		// 最终金额
		lin_order_price_all = (LinearLayout) findViewById(R.id.lin_order_price_all);
		// 骑手出账
		lin_order_detail_press_getmoney = (LinearLayout) findViewById(R.id.lin_order_detail_press_getmoney);
		// 最终金额-数据
		tv_order_press_all = (TextView) findViewById(R.id.tv_order_press_all);
		// 骑手分成-数据
		tv_order_detail_getmoney = (TextView) findViewById(R.id.tv_order_detail_getmoney);
		// 评价
		lin_order_detail_evalution_name = (LinearLayout) findViewById(R.id.lin_order_detail_evalution_name);
		lin_order_detail_evalution = (LinearLayout) findViewById(R.id.lin_order_detail_evalution);
		// 货物评价
		tv_order_detail_evalution_tags = (TextView) findViewById(R.id.tv_order_detail_evalution_tags);
		// 评论
		tv_evaluation_good_comment = (MoreTextView) findViewById(R.id.tv_evaluation_good_comment);
		// 联系电话
		tv_order_detail_phone = (TextView) findViewById(R.id.tv_order_detail_phone);
		// 订单的编号
		et_order_num = (EditText) findViewById(R.id.et_order_num);
		// 上传货物名字
		good_name = (EditText) findViewById(R.id.good_name);
		// 设置不可编辑
		good_name.setEnabled(false);
		// 订单的状态
		tv_order_status = (TextView) findViewById(R.id.tv_order_statu);
		// 发件人的地址
		send_address = (TextView) findViewById(R.id.send_address);
		// 发件人的名字
		send_people_name = (TextView) findViewById(R.id.send_people_name);
		// 发件人的手机号码
		send_people_phone = (TextView) findViewById(R.id.send_phone_num);
		// 收件人的名字
		received_people_name = (TextView) findViewById(R.id.received_people_name);
		// 收件人的地址
		received_address = (TextView) findViewById(R.id.received_address);
		// 收件人的手机号码
		received_phone_num = (TextView) findViewById(R.id.received_phone_num);
		// 最终收件方
		tv_order_final_received = (TextView) findViewById(R.id.tv_order_final_received);
		// 快递助手中的图标iv_navigation
		iv_navigation = (ImageView) findViewById(R.id.iv_navigation);
		// 货物名字后面的编辑框
		iv_ament = (ImageView) findViewById(R.id.iv_ament);
		// 收件人电话的图标
		iv_received_phone = (ImageView) findViewById(R.id.iv_received_phone);
		// 发件人电话的图标
		iv_send_phone = (ImageView) findViewById(R.id.iv_send_phone);
		// 补录的布局
		layout_order_add = (RelativeLayout) findViewById(R.id.layout_order_add);
		// 取消订单
		tv_title_right = (TextView) findViewById(R.id.title_tv_right);
		// 左上角图标id
		title_iv_left = (ImageButton) findViewById(R.id.title_iv_left);
		// 点击补录后才出现的布局按钮
		order_add = (LinearLayout) findViewById(R.id.order_add);
		// 重量集合布局
		listView = (ListView) findViewById(R.id.lv_weight);
		cb_orderDetail_right = (CheckBox) findViewById(R.id.cb_orderDetail_right);
		// 重量变更-提交
		bt_order_detail_weightAdd_post = (Button) findViewById(R.id.bt_order_detail_weightAdd_post);
		// The courier position is read once here. Pull-to-refresh reloads do not update it, so
		// distances always use the position from screen creation.
		LocationEntity locationEntity = BaseApplication.getInstance().getLocationEntity();
		if (locationEntity != null) {
			courierX = locationEntity.getLongitude();
			courierY = locationEntity.getLatitude();
		}

		// 勾选框
		bt_weight = (CheckBox) findViewById(R.id.bt_weight);
	}

	/**
	 * Loads the order and renders every section. Several values must be set in order:
	 * getOrderStatuStr sets status_str before the freight block reads it, and weightID_order is
	 * set before getWeight needs it. A missing key or bad number throws, and the catch below stops
	 * rendering partway.
	 */
	private void orderDetail() {
		DialogUtil.showLoadingDialog(activityContext, "正在调取订单信息.");
		HttpUtil.getOrderDetail(orderid, new BaseJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				DialogUtil.cancleLoadingDialog();// 关闭加载dialog
				try {
					if (JsonUtil.isSuccess(response)) {
						pullToRefreshScrollView.onRefreshComplete();
						// Every handler here copies the NOTIFY flag ("1" means messages waiting)
						// into shared preferences.
						String NOTIFY = response.getString("NOTIFY");
						if (NOTIFY != null && NOTIFY.equals("1")) {
							SharedPrefUtil.setMsgStatu(true); // 0:没信息，1:有信息
						} else {
							SharedPrefUtil.setMsgStatu(false); // 0:没信息，1:有信息
						}
						JSONObject datas = response.getJSONObject("data");
						JSONObject order = datas.getJSONObject("order");
						// 物品内容
						good_name.setText(order.getString("CONTENT"));
						// 订单编号
						et_order_num.setText(order.getString("ID"));
						// 订单ID
						order_ID = order.getString("ID");
						// 发件人地址
						order_send_people_address = order.getString("SADDRESS");
						send_address.setText(order_send_people_address);
						// 发件人姓名
						send_people_name.setText(order.getString("SNAME"));
						// 发件人电话
						send_people_phone.setText(order.getString("SMOBILE"));
						// 收件人姓名
						order_received_people_name = order.getString("RNAME");
						received_people_name.setText(order_received_people_name);
						// 收件人地址
						order_received_people_address = order.getString("RADDRESS");
						received_address.setText(order_received_people_address);
						// 收件人电话
						order_received_people_phone = order.getString("RMOBILE");
						received_phone_num.setText(order_received_people_phone);
						// 完成时间
						tv_order_complete_time.setText(order.getString("ENDTIME"));
						// 货物名字
						tv_order_detail_goodsname.setText(order.getString("CONTENT"));
						// 备注
						String remind = order.getString("COMMENT");
						// The server can send the literal text "null" for an empty comment; that,
						// or an empty string, shows the "无要求" placeholder.
						if (!remind.equals("null") && remind != null && !remind.equals("")) {
							tv_order_detail_remind.setText(order.getString("COMMENT"));
						} else {
							tv_order_detail_remind.setText("无要求");
						}
						// 订单状态
						order_statu = order.getString("STATUS");
						List<OrderDetail> lsod = new ArrayList<OrderDetail>();
						// Attachments are read only for codes 3 and 4. If the last attachment's
						// STATUS is "1" the order is shown as 2 (待支付); if it is "2" the order is
						// shown as 4. For example, code 3 with last attachment status "1" becomes
						// "2".
						if ((order_statu.equals("3") || order_statu.equals("4"))
								&& datas.getJSONArray("attached").length() > 0) {
							JSONArray attached = datas.getJSONArray("attached");
							if (attached.length() > 0) {
								lsod = new Gson().fromJson(attached.toString(),
										new TypeToken<List<OrderDetail>>() {
										}.getType());
								String attachedStatu = lsod.get(lsod.size() - 1)
										.getSTATUS();
								if (attachedStatu.equals("1")) {
									order_statu = "2";
								} else if (attachedStatu.equals("2")) {
									order_statu = "4";
								}
							}
						}
						tv_order_status.setText(getOrderStatuStr(order_statu));
						// TOTAL arrives as a string. A non-numeric value throws
						// NumberFormatException, which the catch below handles.
						double total_price = Double.valueOf(order.getString("TOTAL"));
						// 待支付-服务中
						if (order_statu.equals("2") || order_statu.equals("3") || order_statu.equals("4")) {
							tv_freight_all_name.setText("已支付运费:");
							// lsod is filled only when the original code was 3 or 4. So for an
							// original code 2 that has attachments, the amount text is left as it
							// was.
							if (datas.getJSONArray("attached").length() > 0) {
								if (lsod.size() > 0) {
									double addOrderPrice = Double.valueOf(lsod.get(lsod.size() - 1).getTOTAL());
									// While waiting for payment, the paid freight excludes the
									// last attachment. Example: TOTAL 25 with attachment TOTAL 5
									// shows 20.
									if (status_str.equals("待支付")) {
										tv_freight_all_num.setText(StringUtil.getDoubleValue((total_price - addOrderPrice)));
									} else {
										tv_freight_all_num.setText(StringUtil.getDoubleValue(total_price));
									}
								}
							} else {
								if (order_statu.equals("2")) {
									tv_freight_all_num.setText("0");
								} else if (order_statu.equals("3") || order_statu.equals("4")) {
									tv_freight_all_num.setText(StringUtil.getDoubleValue(total_price));
								}
								// priceDifference is reset only when there are no attachments;
								// otherwise it keeps its last value until the next submit
								// recomputes it.
								priceDifference = 0;
							}
						} else { // 其他状态
							tv_freight_all_name.setText("运费合计:");
							tv_freight_all_num.setText(StringUtil.getDoubleValue(total_price));
							// The courier's share and the final amount are filled only for codes
							// outside 2, 3 and 4.
							tv_order_detail_getmoney.setText(datas.getString("courier_split"));
							tv_order_press_all.setText(StringUtil.getDoubleValue(total_price));
						}
						// 评价
						if (order_statu.equals("6")) {
							JSONObject evaluate = datas.getJSONObject("evaluate");
							tv_order_detail_evalution_tags.setText(evaluate.getString("TAGS"));
							tv_evaluation_good_comment.setText(evaluate.getString("CONTENT"));
							// 评价的类型
							String type = evaluate.getString("TYPE");
							if (type.equals("1")) {
								tv_order_detail_tags.setVisibility(View.VISIBLE);
								tv_order_detail_evalution_tags.setVisibility(View.VISIBLE);
							} else if (type.equals("2")) {
								tv_order_detail_tags.setVisibility(View.GONE);
								tv_order_detail_evalution_tags.setVisibility(View.GONE);
							}
						}

						// 预约-即时
						String s = order.getString("ISPREORDER");
						// "1" marks a scheduled order, showing the scheduled time; otherwise the
						// creation time is shown as the start.
						if (s.equals("1")) {
							tv_shishi.setText("预约");
							tv_ispreorder.setText("预约时间:");
							tv_order_start_time.setText(order.getString("PREORDERTIME"));
						} else {
							tv_shishi.setText("实时");
							tv_ispreorder.setText("开始时间:");
							tv_order_start_time.setText(order.getString("CREATETIME"));
						}
						// 要求送达的时长
						int time = Integer.valueOf(datas.getString("minutes"));
						String hour = new StringBuilder().append(time / 60).toString();
						// 1440 is a multiple of 60, so this equals time % 60. Hours are not
						// reduced: 1500 minutes gives "25小时".
						String minute = new StringBuilder().append((time % 1440) % 60).toString();
						if (time >= 60) {
							if (minute.equals("0")) {
								tv_order_detail_sendTime.setText(new StringBuilder().append(hour).append("小时")
										.toString());
							} else {
								tv_order_detail_sendTime.setText(new StringBuilder().append(hour).append("小时")
										.append(minute).append("分钟").toString());
							}
						} else {
							tv_order_detail_sendTime.setText(new StringBuilder().append(minute).append("分钟")
									.toString());
						}
						// 计算耗时
						if (order_statu.equals("5") || order_statu.equals("6")) {
							StringUtil.formatSecond(
									order.getString("CREATETIME"),
									order.getString("ENDTIME"),
									tv_order_detail_expend_time);
						}

						// The weight request is issued right after this assignment, and its
						// callback compares each tier ID against this value.
						weightID_order = order.getString("WEIGHT");
						getWeight();
						weight_order_price = order.getDouble("PRICEWEIGHT");

						SLOCX = order.getDouble("SLOCX");
						SLOCY = order.getDouble("SLOCY");
						RLOCX = order.getDouble("RLOCX");
						RLOCY = order.getDouble("RLOCY");
						
						// Distances are shown only when a courier position exists with both
						// coordinates positive; otherwise the two distance views keep their
						// previous text.
						if(courierY != null && courierX != null && courierY>0 && courierX>0){
							LatLng  ptCourier = new LatLng(courierY,courierX);
							LatLng ptfajian = new LatLng(SLOCY,SLOCX);
							LatLng ptshoujian = new LatLng(RLOCY,RLOCX);
							
							// LatLng takes latitude first, hence the Y values first. The distance
							// is divided by 1000 to match the "km" suffix, e.g. 2350 gives 2.35
							// before formatting.
							String me_to_fajian = StringUtil.getDoubleValue(DistanceUtil.getDistance(ptCourier, ptfajian)/1000);
							String fajian_to_shoujian = StringUtil.getDoubleValue(DistanceUtil.getDistance(ptfajian, ptshoujian)/1000);
							
							tv_me_to_fajian.setText(new StringBuilder().append(me_to_fajian).append("km").toString());
							tv_fajian_to_shoujian.setText(new StringBuilder().append(fajian_to_shoujian).append("km").toString());
							
						}
						

						
					} else if (JsonUtil.isFailure(response)) {
						// A failure response is answered with the re-login dialog, whose buttons
						// come back to onClick.
						DialogUtil.cancleLoadingDialog();
						pullToRefreshScrollView.onRefreshComplete();
						DialogUtil.dialog_again_login(activityContext, OrderDetailExpressActivity.this);
					} else {
						DialogUtil.cancleLoadingDialog();// 关闭加载dialog
						pullToRefreshScrollView.onRefreshComplete();
						JsonUtil.toastWrongMsg(activityContext, response);
					}
				} catch (Exception e) {
					e.printStackTrace();
					pullToRefreshScrollView.onRefreshComplete();
				}
			}

		});
	}

	/**
	 * Reloads the city's weight tiers and marks the order's own tier. It clears the adapter first
	 * so repeated reloads do not stack rows.
	 */
	private void getWeight() {
		if (adapter != null) {
			adapter.clear();
		}
		String cityid = SharedPrefUtil.getCityId();
		HttpUtil.getUserWeight(cityid, new BaseJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (JsonUtil.isSuccess(response)) {
						String NOTIFY = response.getString("NOTIFY");
						if (NOTIFY != null && NOTIFY.equals("1")) {
							SharedPrefUtil.setMsgStatu(true); // 0:没信息，1:有信息
						} else {
							SharedPrefUtil.setMsgStatu(false); // 0:没信息，1:有信息
						}
						JSONObject datas = response.getJSONObject("data");
						JSONArray weStrings = datas.getJSONArray("weights");
						Gson gson = new Gson();
						weights = gson.fromJson(weStrings.toString(), new TypeToken<List<Weight>>() {
						}.getType());
						// Stays -1 if no tier ID equals weightID_order. The loop does not break,
						// so if several match, the last one wins.
						int id_w_o = -1;
						// The raw array and the Gson list share indexes, so position i in the JSON
						// gives the same tier in weights.
						for (int i = 0; i < weStrings.length(); i++) {
							JSONObject weight = (JSONObject) weStrings.get(i);
							// weightID
							weightID_weight = weight.getString("ID");
							// A match also fills the weight label, for example "1~5kg", and sets
							// the selected ID and price. This lets submitting without tapping the
							// list compare against the order's own tier.
							if (weightID_weight.equals(weightID_order)) {
								id_w_o = i;
								// 初始选中的重量
								weight_selected = weights.get(id_w_o);
								tv_order_detail_weight.setText(weight_selected.getMINWEIGHT() + "~"
										+ weight_selected.getMAXWEIGHT() + "kg");
								weight_selected_weightID = weight_selected.getID();
								weight_selectrd_price = weight_selected.getPRICE();
							}
						}
						// The adapter receives the parsed tiers with the matched index, or -1 when
						// none matched.
						adapter.add(weights, id_w_o);
						adapter.notifyDataSetChanged();
						StringUtil.setListViewHeightBasedOnChildren(listView);
					} else if (JsonUtil.isFailure(response)) {
						DialogUtil.cancleLoadingDialog();
						DialogUtil.dialog_again_login(activityContext, OrderDetailExpressActivity.this);
					} else {
						DialogUtil.cancleLoadingDialog();// 关闭加载dialog
						JsonUtil.toastWrongMsg(activityContext, response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Posts the supplement: selected tier ID, price comment, orderid, and the edited goods name.
	 * On success it hides the panel and restores the checked box, reloads the order, and relocks
	 * the name field. It then shows 待支付 at once, which also hides the supplement and sign-in rows
	 * until the reload brings the server's status.
	 */
	private void sendAddOrderInfo() {
		DialogUtil.showLoadingDialog(activityContext, "正在提交补单信息..");
		HttpUtil.sendAddOrderInfo(weight_selected_weightID, weight_comment_orderAdd_weightprice, orderid, "0",
				good_name.getText().toString().trim(),
				new BaseJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							if (JsonUtil.isSuccess(response)) {
								DialogUtil.cancleLoadingDialog();
								String NOTIFY = response.getString("NOTIFY");
								if (NOTIFY != null && NOTIFY.equals("1")) {
									SharedPrefUtil.setMsgStatu(true); // 0:没信息，1:有信息
								} else {
									SharedPrefUtil.setMsgStatu(false); // 0:没信息，1:有信息
								}
								PrintUtil.toast(activityContext, "补单成功");
								JSONObject datas = response.getJSONObject("data");
								JSONObject order = datas.getJSONObject("orderattached");
								@SuppressWarnings("unused")
								String status = order.getString("STATUS");
								order_add.setVisibility(View.GONE);
								cb_orderDetail_right.setChecked(true);
								orderDetail();
								good_name.setEnabled(false);

								tv_order_status.setText(getOrderStatuStr("2"));
							} else if (JsonUtil.isFailure(response)) {
								DialogUtil.cancleLoadingDialog();
								DialogUtil.dialog_again_login(activityContext, OrderDetailExpressActivity.this);
							} else {
								DialogUtil.cancleLoadingDialog();// 关闭加载dialog
								JsonUtil.toastWrongMsg(activityContext, response);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Builds the extras for the map and sign-in screens. Courier coordinates go in only when both
	 * are non-null and non-zero. Order coordinates go in only after orderDetail has stored all
	 * four. Before a successful load, the string values are null.
	 */
	private Bundle getDataToRegisted() {
		Bundle bundle = new Bundle();
		if (courierX != null && courierX != 0 && courierY != null && courierY != 0) {
			bundle.putDouble("courierX", courierX);
			bundle.putDouble("courierY", courierY);
		}
		String type_detail = "快件详情";
		bundle.putString("type_detail", type_detail);
		bundle.putString("order_received_people_name", order_received_people_name);
		bundle.putString("order_received_people_phone", order_received_people_phone);
		bundle.putString("order_ID", order_ID);
		bundle.putString("order_statu", order_statu);
		bundle.putString("order_received_people_address", order_received_people_address);
		if (SLOCX != null && SLOCY != null && RLOCX != null && RLOCY != null) {
			bundle.putDouble("SLOCX", SLOCX);
			bundle.putDouble("SLOCY", SLOCY);
			bundle.putDouble("RLOCX", RLOCX);
			bundle.putDouble("RLOCY", RLOCY);
		}
		return bundle;
	}

	/**
	 * The adapter decides the selected position. weights is then indexed with it, which matches
	 * because the adapter was filled from the same list in the same order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setOneSelect(position);
		adapter.notifyDataSetChanged();
		ck_id = adapter.getSelectPos();
		weight_selected = weights.get(ck_id);
		weight_selectrd_price = weight_selected.getPRICE();
		weight_selected_weightID = weight_selected.getID();
	}

	/**
	 * Maps a status code to its label and, as a side effect, sets the status colour and which rows
	 * are visible. Code "1" changes only the label. Null, empty or unknown codes come back
	 * unchanged with no layout change, and null or empty also leaves status_str as it was.
	 */
	private String getOrderStatuStr(String str) {
		if (str != null && str.length() > 0) {
			if (str.equals("1")) {
				str = "待抢单";
			} else if (str.equals("2")) {
				str = "待支付";
				tv_title_right.setText("");
				lin_order_detail_complete_time.setVisibility(View.GONE);
				lin_order_detail_expend_time.setVisibility(View.GONE);
				lin_order_detail_evalution_name.setVisibility(View.GONE);
				lin_order_detail_evalution.setVisibility(View.GONE);
				layout_order_add.setVisibility(View.GONE);
				lin_order_detail_singin.setVisibility(View.GONE);
				lin_order_price_all.setVisibility(View.GONE);
				lin_order_detail_press_getmoney.setVisibility(View.GONE);
				tv_order_status.setTextColor(Color.RED);
				lin_order_detail_start_time.setVisibility(View.VISIBLE);
				lin_order_detail_balance.setVisibility(View.VISIBLE);
				lin_order_detail_freight.setVisibility(View.VISIBLE);
			} else if (str.equals("3")) {
				str = "服务中";
				tv_title_right.setText("");
				tv_order_status.setTextColor(getResources().getColor(R.color.green));
				lin_order_detail_complete_time.setVisibility(View.GONE);
				lin_order_detail_expend_time.setVisibility(View.GONE);
				lin_order_price_all.setVisibility(View.GONE);
				lin_order_detail_press_getmoney.setVisibility(View.GONE);
				lin_order_detail_evalution_name.setVisibility(View.GONE);
				lin_order_detail_evalution.setVisibility(View.GONE);
				lin_order_detail_start_time.setVisibility(View.VISIBLE);
				lin_order_detail_balance.setVisibility(View.VISIBLE);
				lin_order_detail_freight.setVisibility(View.VISIBLE);
				lin_order_freight_all.setVisibility(View.VISIBLE);
				layout_order_add.setVisibility(View.VISIBLE);
				lin_order_detail_singin.setVisibility(View.VISIBLE);
			} else if (str.equals("4")) {
				str = "服务中";
				tv_title_right.setText("");
				tv_order_status.setTextColor(getResources().getColor(R.color.green));
				lin_order_detail_complete_time.setVisibility(View.GONE);
				lin_order_detail_expend_time.setVisibility(View.GONE);
				lin_order_price_all.setVisibility(View.GONE);
				lin_order_detail_press_getmoney.setVisibility(View.GONE);
				lin_order_detail_evalution_name.setVisibility(View.GONE);
				lin_order_detail_evalution.setVisibility(View.GONE);
				lin_order_detail_start_time.setVisibility(View.VISIBLE);
				lin_order_detail_balance.setVisibility(View.VISIBLE);
				lin_order_detail_freight.setVisibility(View.VISIBLE);
				lin_order_freight_all.setVisibility(View.VISIBLE);
				layout_order_add.setVisibility(View.VISIBLE);
				lin_order_detail_singin.setVisibility(View.VISIBLE);
			} else if (str.equals("5")) {
				str = "已签收";
				tv_title_right.setText("");
				lin_order_detail_evalution_name.setVisibility(View.GONE);
				lin_order_detail_evalution.setVisibility(View.GONE);
				layout_order_add.setVisibility(View.GONE);
				lin_order_detail_singin.setVisibility(View.GONE);
				tv_order_status.setTextColor(getResources().getColor(R.color.green));
				lin_order_detail_complete_time.setVisibility(View.VISIBLE);
				lin_order_detail_expend_time.setVisibility(View.VISIBLE);
				lin_order_detail_freight.setVisibility(View.VISIBLE);
				lin_order_freight_all.setVisibility(View.VISIBLE);
				lin_order_price_all.setVisibility(View.VISIBLE);
				lin_order_detail_press_getmoney.setVisibility(View.VISIBLE);
			} else if (str.equals("6")) {
				str = "已评价";
				tv_title_right.setText("");
				layout_order_add.setVisibility(View.GONE);
				lin_order_detail_singin.setVisibility(View.GONE);
				tv_order_status.setTextColor(getResources().getColor(R.color.green));
				lin_order_detail_complete_time.setVisibility(View.VISIBLE);
				lin_order_detail_start_time.setVisibility(View.VISIBLE);
				lin_order_detail_expend_time.setVisibility(View.VISIBLE);
				lin_order_detail_freight.setVisibility(View.VISIBLE);
				lin_order_freight_all.setVisibility(View.VISIBLE);
				lin_order_price_all.setVisibility(View.VISIBLE);
				lin_order_detail_press_getmoney.setVisibility(View.VISIBLE);
				lin_order_detail_evalution_name.setVisibility(View.VISIBLE);
				lin_order_detail_evalution.setVisibility(View.VISIBLE);
			} else if (str.equals("7")) {
				str = "已取消";
				tv_title_right.setText("");
				tv_order_status.setTextColor(Color.RED);
				lin_order_detail_complete_time.setVisibility(View.GONE);
				lin_order_detail_expend_time.setVisibility(View.GONE);
				lin_order_detail_start_time.setVisibility(View.GONE);
				lin_order_detail_balance.setVisibility(View.GONE);
				lin_order_detail_freight.setVisibility(View.GONE);
				lin_order_detail_evalution_name.setVisibility(View.GONE);
				lin_order_detail_evalution.setVisibility(View.GONE);
				layout_order_add.setVisibility(View.GONE);
				lin_order_detail_singin.setVisibility(View.GONE);
				// Same row as the first line of this branch; the later call wins, so a cancelled
				// order ends with the completion-time row visible.
				lin_order_detail_complete_time.setVisibility(View.VISIBLE);
			}
			status_str = str;
		}
		return str;
	}

	/**
	 * Choosing orderid: type_activity "1" takes the ID of the serialized rob1 order, "签收界面" takes
	 * the orderid extra, and anything else takes robSuccess. A JPUSH_order_pay extra overrides all
	 * of these. With no extras at all, orderid stays null.
	 */
	private void setParams() {
		Bundle bundle = getLoginParams();
		if (bundle != null) {
			String type_activity = bundle.getString("type_activity");
			if (type_activity != null && type_activity.equals("1")) {
				OrderDetail rob1 = (OrderDetail) bundle.getSerializable("rob1");
				orderid = rob1.getID();
			} else if (type_activity != null && type_activity.equals("签收界面")) {
				orderid = bundle.getString("orderid");
			} else {
				orderid = bundle.getString("robSuccess");
			}
			// 极光推送
			String JPUSH_order_pay = bundle.getString("JPUSH_order_pay");
			if (JPUSH_order_pay != null) {
				orderid = JPUSH_order_pay;
			}
		}
	}

	private Bundle getLoginParams() {
		Bundle bundle = getIntent().getExtras();
		return bundle;
	}

	/**
	 * Request code 4 comes from the sign-in launch. Only RESULT_OK reloads the order; other
	 * results change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:
				orderDetail();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press returns to the order list and closes this screen, the same as the
		// title back icon. Returning true consumes the event. Repeated key events fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ActivityUtil.startActivity(activityContext, MyOrderActivity.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
