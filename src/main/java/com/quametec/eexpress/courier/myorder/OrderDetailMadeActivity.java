/*
 * Shows one order's details to the courier and lets them extend it with a heavier weight and a
 * goods price, or move on to signing it off. onCreate binds the views, reads the order id from the
 * launch extras and starts orderDetail, whose response handler fills the screen. That handler
 * passes the status code, which the last attached record can override, to getOrderStatuStr; it
 * returns the label, shows or hides sections and stores status_str. For statuses 3 and 4 it also
 * calls getWeight, which loads the weight options that list clicks choose from. The submit button
 * opens a confirm dialog whose button calls sendAddOrderInfo, which posts and reloads. Dialog
 * buttons come back to the same onClick.
 */
package com.quametec.eexpress.courier.myorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.quametec.eexpress.courier.order.OrderRobActivity;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.StringUtil;
import com.quametec.eexpress.courier.util.TitleUtils;
import com.quametec.eexpress.courier.view.MoreTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *代客下单时我的订单详细活动
 *
 */
@SuppressLint("ResourceAsColor")
public class OrderDetailMadeActivity extends BaseActivity implements 
AdapterView.OnItemClickListener,View.OnClickListener{
	
	private TextView order_detail_made_goods, tv_title_right,
			order_num, tv_order_made, received_people_name,tv_order_shishi,tv_fa,tv_freight_all_name,tv_ispreorder,
			received_address, received_phone_num, tv_order_detail_tags,tv_order_final_received,
			tv_order_hourtime, tv_order_get_houttime, tv_order_detail_sendTime,tv_me_to_fajian,tv_fajian_to_shoujian,
			tv_order_detail_phone, tv_order_detail_getmoney, tv_order_detail_expend_time,tv_freight_all_num,
			tv_order_press_all, tv_order_detail_evalution_tags, tv_order_status, tv_order_start_time,send_address,
			tv_order_complete_time,tv_order_detail_goodsname,tv_order_detail_weight,tv_order_detail_totalweight,tv_order_detail_remind;
	
	private TextView tv_goods_price,tv_navigation;
	private EditText et_order_num,et_goods_total_price;
	private MoreTextView tv_evaluation_good_comment;
	private ImageButton title_iv_left;
	private LinearLayout lin_order_detail_complete_time, lin_order_freight_all,
			lin_order_detail_press_getmoney,lin_order_price_all,lin_order_goods_price,
			lin_order_detail_expend_time, lin_order_detail_evalution_name, lin_order_detail_evalution, 
			lin_order_detail_start_time, lin_order_detail_balance, lin_order_detail_freight, lin_order_detail_singin;
	
	
	private RelativeLayout layout_order_add,lin_send;
	private RadioGroup layout_order_weightlist;
	private TextView bt_order_add;
	private ImageView iv_received_phone,iv_navigation,iv_intance;
	private CheckBox cb_orderDetail_right,bt_weight;
	private LinearLayout order_add;
	/**
	 * order_statu holds the status code that drives the screen and may be overridden by attached
	 * records; status_str holds the label last returned by getOrderStatuStr and is read when the
	 * freight amount is worked out.
	 */
	private String order_ID,order_statu,
			status_str,order_received_people_phone,userid,order_received_people_name,order_received_people_address,order_send_people_address;
	
	/**
	 * Order id used by every request on this screen; setParams sets it from the launch extras, and
	 * it stays null when there are none.
	 */
	private String  orderid;
	private int ck_id;
	/**
	 * Static, so it is shared by every instance of this screen; it holds the WEIGHT id of the
	 * loaded order, and getWeight compares each option's ID against it.
	 */
	private static String weightID_order;
	private String weight_selected_weightID,weight_comment_orderAdd_weightprice,weightID_weight;
	private List<Weight> weights;
	private WeightAdapter adapter ;
	/**
	 * Longitude (X) and latitude (Y) pairs for the courier, sender (S) and receiver (R); the
	 * courier pair comes from findViews and the others from the order response.
	 */
	private Double courierY,courierX,SLOCX,SLOCY,RLOCX,RLOCY,i_weight;
	private LatLng ptCourier;
	private Weight weight_selected;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ListView listView;
	/**
	 * Backing list handed to the WeightAdapter when it is created in setViews.
	 */
	private List<Weight> data = new ArrayList<Weight>();
	/**
	 * The selected weight price stays null until getWeight matches the order's weight or the user
	 * taps an option; the submit branch refuses to continue while it is null.
	 */
	private Double weight_selectrd_price,total_goods_price; 
	/**
	 * Price of the order's current weight, parsed from PRICEWEIGHT, used as the baseline that the
	 * selected weight price is compared against.
	 */
	private Double weight_order_price;
	/**
	 * String form of the new total, passed to the confirm dialog on submit.
	 */
	private String total_price;
	private Button bt_order_detail_weightAdd_post;
	
    /**
     * The order of steps matters: views must be bound before listeners are set, and setParams must
     * set orderid before setViews starts the first orderDetail request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_custom_made);
        findViews();
        setParams();
        setViews();
        setLoginTitle();
       
    }

    /**
     * Single click handler for the page's own views and for the buttons of dialogs opened with
     * this activity as their listener, so one switch covers both.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        //返回按钮
	        case R.id.title_iv_left:
	        	// Back in the title bar opens the order list and finishes this screen, as
	        	// onKeyDown does for the hardware back key.
	        	ActivityUtil.startActivity(activityContext, MyOrderActivity.class);
	        	finish();
	        break;
        //标题栏右侧的取消订单按钮
	        case R.id.title_tv_right:
	        	// Acts only when the right title text is still the cancel-order label set by
	        	// setLoginTitle; getOrderStatuStr blanks it for statuses 2 to 7, so the tap does
	        	// nothing there.
	        	String title_right = tv_title_right.getText().toString().trim();
	        		if(title_right != null && title_right.length() > 0)
	        		{
	        			if(title_right.equals("取消订单"))
	        			{
							DialogUtil.dialog_order_cancel(activityContext, this);
	        			}
	        		}
	        break;
	        case R.id.iv_received_phone:
	        	// Reads the number from the view that orderDetail filled and dials only if it is
	        	// non-empty.
	        	order_received_people_phone = received_phone_num.getText().toString().trim();
	        		if(order_received_people_phone != null && order_received_people_phone.length() > 0)
	        		{
	        			ActivityUtil.openDial(this, order_received_people_phone);
	        		}
	        break;
	        
	      //点击导航文字打开地图页面
	        case R.id.tv_navigation:
	        	// Builds the map bundle from the current fields; before the first response
	        	// arrives, the sender and receiver coordinates are not in it.
	        	Bundle bundle2 = getDataToRegisted();
	        	ActivityUtil.startActivityWithData(activityContext, ShowMapActivity.class, bundle2 );
	        	
	        break;
	      //点击导航图标打开地图页面
	        case R.id.iv_navigation:
	        	Bundle bundle = getDataToRegisted();
	        	ActivityUtil.startActivityWithData(activityContext, ShowMapActivity.class, bundle );
	       break;
	      //展开或收起补单布局
	        case R.id.layout_order_add:
	        	// Toggles the add-order panel only for status 3 or 4. The checkbox runs inverted:
	        	// checked means collapsed, so a checked box opens the panel and unchecks it.
	        	// Before the first response order_statu is null and the tap does nothing.
	        	if(order_statu != null && order_statu.length() > 0)
	        	{
	        		if(order_statu.equals("4") || order_statu.equals("3"))
	        		{
	        			boolean isChecked = cb_orderDetail_right.isChecked();
	        			if(isChecked)
	        			{
	        				order_add.setVisibility(View.VISIBLE);
	        				cb_orderDetail_right.setChecked(false);
	        			}else
	        			{
	        				order_add.setVisibility(View.GONE);
	        				cb_orderDetail_right.setChecked(true);
	        			}
	        		}
	        		else
	        		{
		        		// For other statuses the row is disabled and nothing in this class enables
		        		// it again.
		        		layout_order_add.setEnabled(false);
		        		PrintUtil.toast(activityContext, "当前订单状态无法补全订单!");
	        		}
	        	}
	        	
	        	
	        break;
	      //补单界面提交
	        case R.id.bt_order_detail_weightAdd_post:
	        	// Submit: an empty goods price only shows a toast; both checks in the condition
	        	// test for an empty string.
	        	String goods_price = et_goods_total_price.getText().toString().trim();
	        	if(goods_price.equals("") && goods_price.length() <= 0)
	        	{
	        		PrintUtil.toast(activityContext, "请输入商品总价");
	        	}else
	        	{
	        		if(!goods_price.equals("") && goods_price.length() > 0)
		        	{
		        		try
		        		{
		        			// A value that cannot be parsed shows the same toast, and the break
		        			// leaves the whole switch, so no price is computed.
		        			total_goods_price = Double.valueOf(goods_price);
		        		}catch (NumberFormatException e)
		        		{
		        			PrintUtil.toast(activityContext, "请输入商品总价");
		        			break;
		        		}
						
		        	}
					// Blocks the submit until a weight is chosen, either matched in getWeight or
					// tapped in the list.
					if(weight_selectrd_price == null)
					{
						PrintUtil.toast(activityContext, "请选择重量");
						break;
					}
					// New total is selected weight price minus order weight price plus goods
					// price; for example 15.0 - 10.0 + 30.0 gives "35.0", and the 5.0 difference
					// is passed as the extra weight charge. If either price is zero, no dialog
					// opens and nothing else happens.
					total_price = weight_selectrd_price - weight_order_price + total_goods_price+"";
					if(weight_selectrd_price != 0 && weight_order_price !=0)
					{
						DialogUtil.dialog_weight_buy(activityContext,total_price, goods_price,(weight_selectrd_price - weight_order_price)+"", this);
					}
	        	}
	        	
	        break;
	      //订单末端的签收按钮
	        case R.id.tv_order_final_received:
	        	
	        		// Sign-off is allowed only for status 3 or 4; otherwise the button is
	        		// disabled. Request code 4 is what onActivityResult looks for to reload
	        		// afterwards.
	        		if(order_statu != null && order_statu.length() > 0)
	        		{
	        			if(!order_statu.equals("4") && !order_statu.equals("3"))
	        			{
	        				PrintUtil.toast(activityContext, "当前订单状态无法进行签收!");
	        				tv_order_final_received.setEnabled(false);
	        				
	        			}else
	        			{
	        				Bundle bundles = getDataToRegisted();
	        				ActivityUtil.startActivityWithDataForResult(activityContext, OrderSignInActivity.class,bundles, 4);
	        			}
	        		}
	        break;
	        case R.id.tv_order_detail_phone:
	        	
					// The call dialog's confirm button comes back here as dialog_btn_right_call.
					DialogUtil.dialog_call(activityContext, this);
	        	
	        break;
	        case R.id.dialog_btn_left_exit://退出应用
	        	// Exit from the relogin dialog closes the dialog, clears the logged-in flag and
	        	// exits the whole app.
	        	DialogUtil.cancleDialogAgainLogin();
				SharedPrefUtil.setLogined(false);
				BaseApplication.getInstance().exitApp();
			break;
	        case R.id.dialog_btn_right_againLogin:// 重新登录
	        	// Relogin closes the dialog, clears the logged-in flag, deletes local rob records
	        	// with the "0" argument, logs out, then opens the login screen and finishes this
	        	// one.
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
	        	// Dials whatever number is shown in tv_order_detail_phone at the moment of the
	        	// tap, then closes the dialog.
	        	String phone = tv_order_detail_phone.getText().toString()
	                    .trim();
	        	ActivityUtil.makeCallPhone(activityContext, phone);
				DialogUtil.cancleDialogCall();
			break;
			case R.id.dialog_btn_left_buy:
				DialogUtil.cancleDialogBuy();
			break;
			case R.id.dialog_btn_right_buy:
				// Opens the order-grab screen; this branch neither closes the dialog nor finishes
				// this screen.
				ActivityUtil.startActivity(activityContext, OrderRobActivity.class);
			break;
			// Confirm button of the weight-buy dialog: the dialog closes before the add-order
			// request is posted.
			case R.id.dialog_bt:
				DialogUtil.cancleDialogWeithtBuy();
				sendAddOrderInfo();
			break;
        }
    }

	/**
	 * Wires every listener to this activity and creates the weight adapter before the first fetch,
	 * because the weight response handler in getWeight fills that adapter.
	 */
	private void setViews() {
        iv_received_phone.setOnClickListener(this);
        tv_order_final_received.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        layout_order_add.setOnClickListener(this);
        tv_navigation.setOnClickListener(this);
        title_iv_left.setOnClickListener(this);
        iv_navigation.setOnClickListener(this);
        tv_order_detail_phone.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        bt_order_detail_weightAdd_post.setOnClickListener(this);
       adapter = new WeightAdapter(activityContext, data);
        listView.setAdapter(adapter);
        orderDetail();
        
        // Pull-to-refresh runs the full detail fetch again; each branch of that fetch's handler,
        // the catch included, calls onRefreshComplete to stop the indicator.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				orderDetail();
			}
		});
    }

    /**
     * Binds all views once and takes a snapshot of the courier's location for the distance
     * figures; pull-to-refresh does not take a new one.
     */
    private void findViews() {
    	tv_order_shishi = (TextView) findViewById(R.id.tv_order_shishi);
    	tv_fa = (TextView) findViewById(R.id.tv_fa);
    	pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_content);
    	tv_me_to_fajian = (TextView) findViewById(R.id.tv_me_to_fajian);
    	tv_fajian_to_shoujian = (TextView) findViewById(R.id.tv_fajian_to_shoujian);
    	tv_order_detail_getmoney = (TextView) findViewById(R.id.tv_order_detail_getmoney);
    	tv_order_press_all = (TextView) findViewById(R.id.tv_order_press_all);
    	title_iv_left = (ImageButton) findViewById(R.id.title_iv_left);
        tv_order_detail_phone = (TextView) findViewById(R.id.tv_order_detail_phone);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_freight_all_name = (TextView) findViewById(R.id.tv_freight_all_name);
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        tv_evaluation_good_comment = (MoreTextView) findViewById(R.id.tv_evaluation_good_comment);
        iv_navigation = (ImageView) findViewById(R.id.iv_navigation);
        tv_order_detail_sendTime = (TextView) findViewById(R.id.tv_order_detail_sendTime);
        tv_freight_all_num = (TextView) findViewById(R.id.tv_freight_all_num);
        tv_ispreorder = (TextView) findViewById(R.id.tv_ispreorder);
        tv_order_detail_tags = (TextView) findViewById(R.id.tv_order_detail_tags);
        tv_order_complete_time = (TextView) findViewById(R.id.tv_order_complete_time);
        tv_order_detail_expend_time = (TextView) findViewById(R.id.tv_order_detail_expend_time);
        lin_order_detail_start_time = (LinearLayout) findViewById(R.id.lin_order_detail_start_time);
        lin_order_detail_singin = (LinearLayout) findViewById(R.id.lin_order_detail_singin);
        lin_order_freight_all = (LinearLayout) findViewById(R.id.lin_order_freight_all);
        tv_order_start_time = (TextView) findViewById(R.id.tv_order_start_time);
        lin_order_detail_complete_time = (LinearLayout) findViewById(R.id.lin_order_detail_complete_time);
        lin_order_detail_expend_time = (LinearLayout) findViewById(R.id.lin_order_detail_expend_time);
        lin_order_detail_balance = (LinearLayout) findViewById(R.id.lin_order_detail_balance);
        lin_order_detail_freight = (LinearLayout) findViewById(R.id.lin_order_detail_freight);
        lin_send = (RelativeLayout) findViewById(R.id.lin_send);
        lin_order_price_all = (LinearLayout) findViewById(R.id.lin_order_price_all);
        lin_order_detail_press_getmoney = (LinearLayout) findViewById(R.id.lin_order_detail_press_getmoney);
        lin_order_goods_price = (LinearLayout) findViewById(R.id.lin_order_goods_price);
        lin_order_detail_evalution_name = (LinearLayout) findViewById(R.id.lin_order_detail_evalution_name);
        lin_order_detail_evalution = (LinearLayout) findViewById(R.id.lin_order_detail_evalution);
        et_order_num = (EditText) findViewById(R.id.et_order_num);//订单号
        et_goods_total_price = (EditText) findViewById(R.id.et_goods_total_price);//商品总价
        tv_order_status = (TextView) findViewById(R.id.tv_order_statu);// 订单状态
        tv_order_made = (TextView) findViewById(R.id.tv_order_made);// 订单备注
        tv_order_detail_evalution_tags = (TextView) findViewById(R.id.tv_order_detail_evalution_tags);// 评价标签
        send_address = (TextView) findViewById(R.id.send_address_made);
        received_people_name = (TextView) findViewById(R.id.received_people_name_made);
        received_address = (TextView) findViewById(R.id.received_address_made);
        received_phone_num = (TextView) findViewById(R.id.received_phone_num_made);
        tv_order_final_received = (TextView) findViewById(R.id.tv_order_final_received);//订单签收
        iv_received_phone = (ImageView) findViewById(R.id.iv_received_phone);
        iv_intance = (ImageView) findViewById(R.id.iv_intance);
        layout_order_add = (RelativeLayout) findViewById(R.id.layout_order_add);
        tv_title_right = (TextView) findViewById(R.id.title_tv_right);
        order_add = (LinearLayout) findViewById(R.id.order_add);//补单布局
        listView = (ListView) findViewById(R.id.lv_weight);
        cb_orderDetail_right = (CheckBox) findViewById(R.id.cb_orderDetail_right);
        bt_order_detail_weightAdd_post = (Button) findViewById(R.id.bt_order_detail_weightAdd_post);
        // If the app has no location yet, courierX, courierY and ptCourier stay null.
        LocationEntity locationEntity  = BaseApplication.getInstance().getLocationEntity();
		if(locationEntity != null)
		{
			courierX = locationEntity.getLongitude();
		    courierY = locationEntity.getLatitude();
			// LatLng takes latitude first, so the Y value goes before the X value.
			ptCourier = new LatLng(courierY,courierX);
		}
		bt_weight = (CheckBox) findViewById(R.id.bt_weight);
    }

    /**
     * Shows a loading dialog and requests the order by orderid; the handler closes the dialog
     * first and then fills every section from the response.
     */
    private void orderDetail() {
    	DialogUtil.showLoadingDialog(activityContext, "正在调取订单信息.");
		HttpUtil.getOrderDetail(orderid,new BaseJsonHttpResponseHandler(this){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) 
			{
				DialogUtil.cancleLoadingDialog();
				try
				{
					if(JsonUtil.isSuccess(response)){
						// The NOTIFY flag in each response sets the stored message status; only
						// the value "1" sets it to true.
						String NOTIFY = response.getString("NOTIFY");
						if(NOTIFY != null && NOTIFY.equals("1"))
						{
							SharedPrefUtil.setMsgStatu(true);
						} else
						{
							SharedPrefUtil.setMsgStatu(false);
						}
						JSONObject datas = response.getJSONObject("data");
						JSONObject orders = datas.getJSONObject("order");
						//单据号设置
						et_order_num.setText(orders.getString("ID"));
						//寄件人地址
						order_send_people_address = orders.getString("SADDRESS");
						// SADDRESS equal to "n/a" marks an order with no sender; the sender row is
						// hidden, and the distance section below then shows a single leg.
						if(order_send_people_address.equals("n/a"))
						{
							lin_send.setVisibility(View.GONE);
						}else
						{
							lin_send.setVisibility(View.VISIBLE);
							send_address.setText(order_send_people_address);
						}
						//订单备注
						tv_order_made.setText(orders.getString("COMMENT"));
						// The order's ID, receiver name, address and phone are kept in fields so
						// that getDataToRegisted can pass them to the map and sign-off screens.
						order_ID = orders.getString("ID");
						order_received_people_name = orders.getString("RNAME");
						//收件人名称
						received_people_name.setText(order_received_people_name);
						//收件人地址
						order_received_people_address  = orders.getString("RADDRESS");
						received_address.setText(order_received_people_address);
						//收件人手机号码
						order_received_people_phone = orders.getString("RMOBILE");
						received_phone_num.setText(order_received_people_phone);
						// Starts with the city split from preferences; only the branch for
						// statuses other than 2, 3 and 4 replaces it with the response's
						// courier_split.
						tv_order_detail_getmoney.setText(
								SharedPrefUtil.getCitySplite());
						
						//订单开始时间
						tv_order_start_time.setText(orders.getString("STARTTIME"));
						//订单结束时间
						tv_order_complete_time.setText(orders.getString("ENDTIME"));
						//订单花费时间
						tv_order_detail_expend_time.setText(datas.getString("minutes"));
						//订单状态
						order_statu = orders.getString("STATUS");
						List<OrderDetail> lsod = new ArrayList<OrderDetail>();
						// For status 3 or 4 with attachments, the STATUS of the last attached
						// record overrides the status: "1" is shown as 2 (awaiting payment) and
						// "2" as 4. For example, status 3 with a last attachment of "1" shows as
						// awaiting payment. Otherwise lsod stays empty.
						if(order_statu.equals("3")||order_statu.equals("4"))
						{
							if(datas.getJSONArray("attached").length() > 0)
							{
								JSONArray attached = datas.getJSONArray("attached");
								if(attached.length() > 0)
								{
									Gson gson = new Gson();
									lsod = gson.fromJson(
											attached.toString(), new TypeToken<List<OrderDetail>>() {}.getType());
									String attachedStatu = lsod.get(lsod.size()-1).getSTATUS();
									if(attachedStatu.equals("1")){
										order_statu = "2";
									}else if(attachedStatu.equals("2")){
										order_statu = "4";
									}
								}
							}
						}
						// getOrderStatuStr also switches the layout sections and sets status_str,
						// which the freight branch below relies on, so it must run before that
						// branch.
						tv_order_status.setText(getOrderStatuStr(order_statu));
						Gson gson = new Gson();
						// Goods price is the sum of ORIGIN over all attachments; for example
						// "12.5" and "7.5" show as 20. With no attachments it shows "0".
						List<OrderDetail> lsel_All = gson.fromJson(
								datas.getJSONArray("attached").toString(), new TypeToken<List<OrderDetail>>() {}.getType());
						Double value = 0.0;
						if(lsel_All.size() > 0)
						{
							for(int i = 0; i < lsel_All.size(); i++)
							{
								value += Double.valueOf(lsel_All.get(i).getORIGIN());
								
							}
							tv_goods_price.setText(StringUtil.getDoubleValue(value));
						}else
						{
							tv_goods_price.setText("0");
						}
						//订单价格
						double total_price = Double.valueOf(orders.getString("TOTAL"));
						
							// For statuses 2 to 4 the row reads as paid freight. With no
							// attachments, status 2 shows 0 and statuses 3 and 4 show TOTAL. lsod
							// can only be non-empty when the server status was 3 or 4.
							if( order_statu.equals("2") || order_statu.equals("3") || order_statu.equals("4"))
							{
								tv_freight_all_name.setText("已支付运费:");
								if(datas.getJSONArray("attached").length() <= 0)
								{
									if(order_statu.equals("2"))
									{
										tv_freight_all_num.setText("0");
									}else if(order_statu.equals("3")|| order_statu.equals("4") )
									{
										tv_freight_all_num.setText(total_price+"");
									}
								}else
								{
									if(lsod.size() > 0)
									{
										OrderDetail orderDetailadd = lsod.get(lsod.size()-1);
										double addOrderPrice = Double.valueOf(orderDetailadd.getTOTAL());
										double addOrderGoodsPrice = Double.valueOf(orderDetailadd.getORIGIN());
										// While the label is awaiting payment, the part still
										// unpaid on the last attachment is taken off; for example
										// TOTAL 50, attachment TOTAL 35 and ORIGIN 30 give 50 -
										// (35 - 30) = 45.
										if(status_str.equals("待支付"))
										{
											tv_freight_all_num.setText(StringUtil.getDoubleValue(
													total_price-(addOrderPrice-addOrderGoodsPrice)));
										}else
										{
											tv_freight_all_num.setText(total_price+"");
										}
									}
								}
							}else
							{
								// For other statuses the overall figure is the goods price read
								// back from its view plus TOTAL; for example "20" and 15.0 add up
								// to "35.0" before the empty string is appended.
								tv_freight_all_name.setText("运费合计:");
								tv_freight_all_num.setText(total_price+"");
								tv_order_detail_getmoney.setText(datas.getString("courier_split"));
								Double pright_price = Double.valueOf(tv_goods_price.getText().toString().trim());
								tv_order_press_all.setText(pright_price + total_price+"");
							}
						// Only status 6 reads the evaluation: TYPE "1" shows the tag views, "2"
						// hides them, and any other value leaves them as they were.
						if(order_statu.equals("6")){
							JSONObject evaluate = datas.getJSONObject("evaluate");
							tv_order_detail_evalution_tags.setText(
									evaluate.getString("TAGS"));//订单评价的标签
							tv_evaluation_good_comment.setText(evaluate.getString("CONTENT"));//评价内容
							String type = evaluate.getString("TYPE");
							if(type.equals("1"))
							{
								tv_order_detail_tags.setVisibility(View.VISIBLE);
								tv_order_detail_evalution_tags.setVisibility(View.VISIBLE);
							}else if(type.equals("2"))
							{
								tv_order_detail_tags.setVisibility(View.GONE);
								tv_order_detail_evalution_tags.setVisibility(View.GONE);
							}
						}
						
						//是否是预约
						String s = orders.getString("ISPREORDER");
						if(s.equals("1"))
						{
							tv_order_shishi.setText("预约");
							//框内文字
							tv_ispreorder.setText("预约时间:");
							//开始时间及预约时间时间
							tv_order_start_time.setText(orders.getString("PREORDERTIME"));
						}else
						{
							tv_order_shishi.setText("实时");
							//框内文字
							tv_ispreorder.setText("开始时间:");
							//开始时间及预约时间时间
							tv_order_start_time.setText(orders.getString("CREATETIME"));
						}
						//订单配送时间
						int time = Integer.valueOf(datas.getString("minutes"));
						String hour = time/60+"";
						String minute = (time % (24*60))%60+"";
						if(time >= 60)
						{
							if(minute.equals("0"))
							{
								tv_order_detail_sendTime.setText(hour + "小时");
							}else
							{
								tv_order_detail_sendTime.setText(hour + "小时" +minute+ "分钟");
							}
						}else
						{
							tv_order_detail_sendTime.setText(minute + "分钟");
						}
						// For statuses 5 and 6, the expend time is worked out again from
						// CREATETIME and ENDTIME, replacing the raw minutes set earlier.
						if(order_statu.equals("5") || order_statu.equals("6"))
						{
							StringUtil.formatSecond(orders.getString("CREATETIME"), orders.getString("ENDTIME"), tv_order_detail_expend_time);
						}
						// The order's weight id and price are stored for getWeight matching and
						// for the price difference on submit. The weight list loads only when the
						// status is still 3 or 4 after any override, so an order shown as awaiting
						// payment loads no weight options.
						weightID_order = orders.getString("WEIGHT");
						String weighr_price = orders.getString("PRICEWEIGHT");
						weight_order_price = Double.valueOf(weighr_price);
						if(order_statu.equals("3") || order_statu.equals("4"))
						{
							getWeight();
						}
						
					    // RLOCX is longitude and RLOCY latitude, hence the reversed order in the
					    // LatLng below.
					    RLOCX = orders.getDouble("RLOCX");
					    RLOCY = orders.getDouble("RLOCY");
					  //收件人位置
					   
						LatLng ptshoujian = new LatLng(RLOCY,RLOCX);
						// With a sender there are two legs, courier to sender and sender to
						// receiver; without one, the courier-to-receiver leg goes into the second
						// text view. getDistance gives metres, so 2345 becomes 2.345 before
						// formatting and "km" is appended.
						if(!order_send_people_address.equals("n/a"))
						{
							tv_fa.setVisibility(View.VISIBLE);
							tv_me_to_fajian.setVisibility(View.VISIBLE);
							iv_intance.setImageResource(R.drawable.me_mailding_receive);
							 SLOCX = orders.getDouble("SLOCX");
							 SLOCY = orders.getDouble("SLOCY");
							
							 LatLng ptfajian = new LatLng(SLOCY,SLOCX);
						
							 //我到发件地的路程				
							 String me_to_fajian = StringUtil.getDoubleValue(DistanceUtil.getDistance(ptCourier, ptfajian)/1000);
							 //发件地到收件地的路程
							 String fajian_to_shoujian = StringUtil.getDoubleValue((DistanceUtil.getDistance(ptfajian, ptshoujian)/1000));
							 tv_me_to_fajian.setText(me_to_fajian+"km");
							 tv_fajian_to_shoujian.setText(fajian_to_shoujian+"km");
						}else
						{
							tv_fa.setVisibility(View.GONE);
							tv_me_to_fajian.setVisibility(View.GONE);
							iv_intance.setImageResource(R.drawable.order_detail_buy_intance);
							 //我到收件地的路程				
							 String me_to_shoujian = StringUtil.getDoubleValue(DistanceUtil.getDistance(ptCourier, ptshoujian)/1000);
							 tv_fajian_to_shoujian.setText(me_to_shoujian+"km");
						}
						pullToRefreshScrollView.onRefreshComplete();
					}else if(JsonUtil.isFailure(response))
					{
						// A failure response opens the relogin dialog, whose two buttons are
						// handled in onClick.
						DialogUtil.cancleLoadingDialog();
						pullToRefreshScrollView.onRefreshComplete();
						DialogUtil.dialog_again_login(activityContext, OrderDetailMadeActivity.this);
					}else
					{
						DialogUtil.cancleLoadingDialog();
						pullToRefreshScrollView.onRefreshComplete();
						JsonUtil.toastWrongMsg(activityContext, response);
					}
				}catch (Exception e) {
					e.printStackTrace();
					pullToRefreshScrollView.onRefreshComplete();
				}
			}
		});
	}

    private void setLoginTitle(){
    	// Sets the page title and the cancel-order label that onClick compares against.
    	TitleUtils.setCommonTitleWithResultOk(this, "订单详情", "取消订单");
    }
   
    /**
     * Clears the options, requests the weights for the stored city id, and marks the option whose
     * ID equals the order's weight.
     */
    private void getWeight(){
    	if(adapter != null)
    	{
    		adapter.clear();
    	}
    	String cityid = SharedPrefUtil.getCityId();
		HttpUtil.getUserWeight(cityid,new BaseJsonHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) 
			{
				try
				{
					if (JsonUtil.isSuccess(response)) {
						
							String NOTIFY = response.getString("NOTIFY");
							if (NOTIFY != null && NOTIFY.equals("1")) {
								SharedPrefUtil.setMsgStatu(true);
							} else {
								SharedPrefUtil.setMsgStatu(false);
							}
						JSONObject data = response.getJSONObject("data");
						JSONArray weStrings = data.getJSONArray("weights");
						Gson gson = new Gson();
						// The Gson list and the raw JSONArray come from the same array, so index i
						// refers to the same option in both; the raw objects are used only to
						// compare IDs.
						weights = gson.fromJson(weStrings.toString(), new TypeToken<List<Weight>>() {
						}.getType());
						int id_w_o = -1;
						for(int i = 0; i < weStrings.length(); i++)
						{
							JSONObject weight = (JSONObject) weStrings.get(i);
							weightID_weight = weight.getString("ID");
							// On a match, the matched option's id and price become the current
							// selection, so a submit works without the user tapping the list.
							if(weightID_weight.equals(weightID_order))
							{
								id_w_o = i;
								weight_selected = weights.get(id_w_o);
								weight_selected_weightID = weight_selected.getID();
								weight_selectrd_price = weight_selected.getPRICE();
							}
						}
						if(adapter != null)
						{
							adapter.clear();
						}
						
				        // The adapter receives the index to mark as selected, which is -1 when no
				        // option matched.
				        adapter.add(weights,id_w_o);
				        adapter.notifyDataSetChanged();
						// Called after the data changes, so the list is measured with its new
						// rows.
						StringUtil.setListViewHeightBasedOnChildren(listView);
					}  else if (JsonUtil.isFailure(response)) {
						DialogUtil.cancleLoadingDialog();
						DialogUtil.dialog_again_login(activityContext, OrderDetailMadeActivity.this);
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

	/**
	 * Picks the order id by how the screen was started: "1" takes the ID of the serialized
	 * OrderDetail under "rob1", "签收界面" reads "orderid", and anything else, null included, reads
	 * "robSuccess". A "JPUSH_order_pay" extra, when present, overrides all of them.
	 */
	private void setParams(){
	    Bundle bundle = getLoginParams();
	    if(bundle !=null)
	    {
		    String type_activity = bundle.getString("type_activity");
		    if(type_activity != null && type_activity.equals("1"))
		    {
		  	    OrderDetail orderDetail = (OrderDetail) bundle.getSerializable("rob1");
		  	    orderid = orderDetail.getID();
		    }else if(type_activity != null && type_activity.equals("签收界面"))
		    {
		    	orderid = bundle.getString("orderid");
		    }else
		    {
		    	orderid = bundle.getString("robSuccess");
		    }
		    
		    String receiver = bundle.getString("JPUSH_order_pay");
			if(receiver != null)
			{
				orderid = receiver;
			}
	    }
    }
	/**
	 * Builds the bundle for the map and sign-off screens. Courier and sender coordinates are added
	 * only when both are non-null and non-zero, receiver coordinates only when non-null, and the
	 * string fields are put in as they are, null included.
	 */
	private Bundle getDataToRegisted() {
		Bundle bundle = new Bundle();
		if(courierX != null && courierX !=0 &&
				 courierY != null &&courierY !=0)
		{
			bundle.putDouble("courierX", courierX);
			bundle.putDouble("courierY", courierY);
		}
		if(SLOCX != null && SLOCX !=0 &&
				SLOCY !=null && SLOCY !=0)
		{
			bundle.putDouble("SLOCX", SLOCX);
			bundle.putDouble("SLOCY", SLOCY);
		}
		String type_detail = "帮我买详情";
		bundle.putString("type_detail", type_detail);
		if(RLOCX != null && RLOCY != null)
		{
			bundle.putDouble("RLOCX", RLOCX);
			bundle.putDouble("RLOCY", RLOCY);
		}
		bundle.putString("order_received_people_name", order_received_people_name);
		bundle.putString("order_received_people_phone", order_received_people_phone);
		bundle.putString("order_ID", order_ID);
		bundle.putString("order_statu", order_statu);
		bundle.putString("order_received_people_address", order_received_people_address);
		bundle.putString("userid", userid);
	    return bundle;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view,  int position, long arg3) {
		
		// The adapter keeps a single selection; its position is read back and used to index
		// weights, the same list the adapter holds, so the submit uses the tapped option's price
		// and id.
		adapter.setOneSelect(position);
		adapter.notifyDataSetChanged();
	    ck_id = adapter.getSelectPos();
	    weight_selected = weights.get(ck_id);
	    weight_selectrd_price = weight_selected.getPRICE();
	    weight_selected_weightID = weight_selected.getID();
	}
    /**
     * Returns null when the screen was started without extras, which setParams checks for.
     */
    private Bundle getLoginParams(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		return bundle;
    }
    @Override
    protected void onActivityResult(int requestcode, int resultCode, Intent data) {
    	// Only an OK result for request code 4 (sign-off) reloads the order. The row is hidden at
    	// once, but the reload's handler runs later and getOrderStatuStr shows the row again if
    	// the status is still 3 or 4.
    	super.onActivityResult(requestcode, resultCode, data);
    	if(resultCode == RESULT_OK)
    	{
    		switch (requestcode) {
    		case 4:
    			orderDetail();
    			layout_order_add.setVisibility(View.GONE);
    		break;
    		}
    	}
    }
    
    /**
	 * 根据订单状态码返回状态文字，并切换对应布局的显示
	 */
	private String getOrderStatuStr(String str) {
		// A null or empty code is returned unchanged and leaves status_str as it was; an unknown
		// code is returned unchanged but is still stored in status_str. Code 1 changes only the
		// label.
		if (str != null && str.length() > 0) {
			if(str.equals("1"))
			{
				str = "待抢单";
			}else if (str.equals("2")) {
				str = "待支付"; 
				
				tv_title_right.setText("");
				lin_order_detail_complete_time.setVisibility(View.GONE);
				lin_order_detail_expend_time.setVisibility(View.GONE);
				lin_order_detail_evalution_name.setVisibility(View.GONE);
				lin_order_detail_evalution.setVisibility(View.GONE);
				layout_order_add.setVisibility(View.GONE);
				lin_order_detail_singin.setVisibility(View.GONE);
				lin_order_goods_price.setVisibility(View.GONE);
				lin_order_price_all.setVisibility(View.GONE);
				lin_order_detail_press_getmoney.setVisibility(View.GONE);
				tv_order_status.setTextColor(Color.RED);
				
				lin_order_detail_start_time.setVisibility(View.VISIBLE);
				lin_order_detail_balance.setVisibility(View.VISIBLE);
				lin_order_detail_freight.setVisibility(View.VISIBLE);
			} else if (str.equals("3")) {
				str = "服务中";
				
				tv_title_right.setText("");
				tv_order_status.setTextColor( getResources().getColor(R.color.green));
				lin_order_goods_price.setVisibility(View.GONE);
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
				
			}else if (str.equals("4")) {
				// Code 4 gets the same label and the same section layout as code 3.
				str = "服务中";
				
				tv_title_right.setText("");
				tv_order_status.setTextColor( getResources().getColor(R.color.green));
				
				lin_order_detail_complete_time.setVisibility(View.GONE);
				lin_order_detail_expend_time.setVisibility(View.GONE);
				 
				lin_order_price_all.setVisibility(View.GONE);
				lin_order_detail_press_getmoney.setVisibility(View.GONE);
				
				lin_order_detail_evalution_name.setVisibility(View.GONE);
				lin_order_goods_price.setVisibility(View.GONE);
				lin_order_detail_evalution.setVisibility(View.GONE);
				
				lin_order_detail_start_time.setVisibility(View.VISIBLE);
				lin_order_detail_balance.setVisibility(View.VISIBLE);
				lin_order_detail_freight.setVisibility(View.VISIBLE);
				lin_order_freight_all.setVisibility(View.VISIBLE);
				layout_order_add.setVisibility(View.VISIBLE);
				lin_order_detail_singin.setVisibility(View.VISIBLE);
			}
			else if (str.equals("5")) {
				str = "已签收";
				
				tv_title_right.setText("");
				tv_order_status.setTextColor( getResources().getColor(R.color.green));
				lin_order_detail_evalution_name.setVisibility(View.GONE);
				lin_order_detail_evalution.setVisibility(View.GONE);
				layout_order_add.setVisibility(View.GONE);
				lin_order_detail_singin.setVisibility(View.GONE);
				
				
				lin_order_detail_complete_time.setVisibility(View.VISIBLE);
				lin_order_detail_expend_time.setVisibility(View.VISIBLE);
				lin_order_detail_freight.setVisibility(View.VISIBLE);
				lin_order_freight_all.setVisibility(View.VISIBLE);
				lin_order_price_all.setVisibility(View.VISIBLE);
				lin_order_detail_press_getmoney.setVisibility(View.VISIBLE);
				lin_order_goods_price.setVisibility(View.VISIBLE);
			}
			else if (str.equals("6")) {
				str = "已评价";
				
				tv_title_right.setText("");
				tv_order_status.setTextColor( getResources().getColor(R.color.green));
				layout_order_add.setVisibility(View.GONE);
				lin_order_detail_singin.setVisibility(View.GONE);
				
				
				lin_order_detail_complete_time.setVisibility(View.VISIBLE);
				lin_order_detail_start_time.setVisibility(View.VISIBLE);
				lin_order_detail_expend_time.setVisibility(View.VISIBLE);
				lin_order_detail_freight.setVisibility(View.VISIBLE);
				lin_order_freight_all.setVisibility(View.VISIBLE);
				lin_order_price_all.setVisibility(View.VISIBLE);
				lin_order_detail_press_getmoney.setVisibility(View.VISIBLE);
				lin_order_detail_evalution_name.setVisibility(View.VISIBLE);
				lin_order_detail_evalution.setVisibility(View.VISIBLE);
				lin_order_goods_price.setVisibility(View.VISIBLE);
			}
			
			else if (str.equals("7")) {
				str = "已取消";
				
				tv_title_right.setText("");
				tv_order_status.setTextColor(Color.RED);
				lin_order_detail_expend_time.setVisibility(View.GONE);
				lin_order_detail_start_time.setVisibility(View.GONE);
				lin_order_detail_balance.setVisibility(View.GONE);
				lin_order_detail_freight.setVisibility(View.GONE);
				lin_order_detail_evalution_name.setVisibility(View.GONE);
				lin_order_detail_evalution.setVisibility(View.GONE);
				layout_order_add.setVisibility(View.GONE);
				lin_order_detail_singin.setVisibility(View.GONE);
				lin_order_goods_price.setVisibility(View.GONE);
				
				tv_order_status.setTextColor(Color.RED);
				lin_order_detail_complete_time.setVisibility(View.VISIBLE);
			}
			// Stores the label, not the code; the freight computation in orderDetail compares it
			// with the awaiting-payment label.
			status_str = str;
		}
		return str;
	}
	
	/**
	 * Posts the selected weight id, a "+" marker, the order id and the goods price, all fixed at
	 * submit time.
	 */
	private void sendAddOrderInfo() {
		weight_comment_orderAdd_weightprice = "+";
		DialogUtil.showLoadingDialog(activityContext, "正在提交补单信息..");
		HttpUtil.sendAddOrderInfo(weight_selected_weightID,weight_comment_orderAdd_weightprice,
				orderid,total_goods_price+"",new BaseJsonHttpResponseHandler(this){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						if(JsonUtil.isSuccess(response))
						{
							DialogUtil.cancleLoadingDialog();
							String NOTIFY = response.getString("NOTIFY");
							if (NOTIFY != null && NOTIFY.equals("1")) {
								SharedPrefUtil.setMsgStatu(true);
							} else {
								SharedPrefUtil.setMsgStatu(false);
							}
							PrintUtil.toast(activityContext, "补单成功");
							JSONObject data = response.getJSONObject("data");
							JSONObject orderattached = data.getJSONObject("orderattached");
							// The value is not kept, but getString throws if STATUS is absent, and
							// the catch then skips the collapse and reload below.
							orderattached.getString("STATUS");
							
							
							// Collapses the panel with the checkbox back in its checked, collapsed
							// state, reloads, and shows the awaiting-payment label and layout at
							// once; the reload's response later overwrites them with the server's
							// state.
							order_add.setVisibility(View.GONE);
							cb_orderDetail_right.setChecked(true);
							orderDetail();
							tv_order_status.setText(getOrderStatuStr("2"));
						}else if(JsonUtil.isFailure(response))
						{
							DialogUtil.cancleLoadingDialog();
							DialogUtil.dialog_again_login(activityContext, OrderDetailMadeActivity.this);
						}else
						{
							DialogUtil.cancleLoadingDialog();
							JsonUtil.toastWrongMsg(activityContext, response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
			
		});
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean tf = false;
		// Only the first press of back is handled, going to the order list and finishing; repeats
		// and other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			ActivityUtil.startActivity(activityContext, MyOrderActivity.class);
        	finish();
			tf = true;
		} else {
			tf = super.onKeyDown(keyCode, event);
		}
		return tf;
	}
   
    
}
