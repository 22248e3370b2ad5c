/*
 * Shows one buy order to the courier and lets them act on it. It reads an order ID from the
 * launching intent, fetches the order with HttpUtil.getOrderDetail, and fills the address, price,
 * time, distance, rating and cart views from the JSON reply. The server status code can be
 * overridden by the latest attached add-on record; getOrderStatuStr turns it into a label and also
 * shows or hides whole sections. For in-service orders it loads the city's weight tiers, so the
 * courier can pick a weight, enter a goods total and submit an add-on order priced by the tier
 * price minus the order's weight price. onClick handles both screen buttons and dialog buttons,
 * and the navigation, sign-in, add-on and cancel actions all read the fields that orderDetail
 * writes.
 */
package com.quametec.eexpress.courier.myorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.quametec.eexpress.courier.adapter.ShopItemAdapter;
import com.quametec.eexpress.courier.adapter.WeightAdapter;
import com.quametec.eexpress.courier.baiduapi.ShowMapActivity;
import com.quametec.eexpress.courier.entity.LocationEntity;
import com.quametec.eexpress.courier.entity.Shop;
import com.quametec.eexpress.courier.entity.ShopItem;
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
import com.quametec.eexpress.courier.view.GoodsListView;
import com.quametec.eexpress.courier.view.MoreTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 买单详情
 */

@SuppressLint("ResourceAsColor")
public class OrderDetailBuyActivity extends BaseActivity implements
                AdapterView.OnItemClickListener, View.OnClickListener {

        /**
         * Tappable row that expands or collapses the add-on panel order_add. getOrderStatuStr
         * makes it visible only for statuses 3 and 4, and onClick refuses the tap for any other
         * loaded status.
         */
        private RelativeLayout layout_order_add;
        private RadioGroup layout_order_weightlist;
        /**
         * Weight price of the order, parsed from PRICEWEIGHT in the detail reply. The add-on price
         * difference subtracts it from the chosen tier price, and it stays null until a detail
         * reply has been parsed.
         */
        private Double weight_order_price;
        private ImageButton title_iv_left;
        /**
         * Order ID chosen by setParams from the intent extras. It keys the detail request, the
         * add-on submission and the cancel request, and it stays null when the activity starts
         * without extras.
         */
        private String orderid;
        private TextView tv_title_right;
        private TextView tv_ispreorder;
        private TextView tv_order_start_time;
        private ImageView iv_received_phone;
        private ImageView iv_navigation;
        private TextView tv_navigation;
        private TextView received_phone_num;
        /**
         * Shows the appointment or real-time marker, chosen from ISPREORDER in orderDetail.
         */
        private TextView tv_order_shishi;
        /**
         * Completion time from ENDTIME. Its row is made visible for signed, rated and cancelled
         * orders.
         */
        private TextView tv_order_complete_time;
        private TextView tv_order_detail_evalution_tags;
        /**
         * Rating text of a rated order, filled from evaluate.CONTENT only when the status is 6.
         */
        private MoreTextView tv_evaluation_good_comment;
        /**
         * Freight label. It switches between paid-freight wording for statuses 2 to 4 and
         * total-freight wording for every other status.
         */
        private TextView tv_freight_all_name;
        /**
         * Freight amount. It starts as the raw PRICEWEIGHT and is then recomputed by the
         * status-dependent freight block in orderDetail.
         */
        private TextView tv_freight_all_num;
        /**
         * Elapsed time between creation and end, written by StringUtil.formatSecond for statuses 5
         * and 6.
         */
        private TextView tv_order_detail_expend_time;
        /**
         * Courier's share from data.courier_split, written only when the status is outside 2 to 4.
         */
        private TextView tv_order_detail_getmoney;
        /**
         * Grand total: the attached goods sum plus the order TOTAL.
         */
        private TextView tv_order_press_all;
        private TextView tv_order_detail_phone;
        private EditText et_order_num;
        /**
         * Delivery duration text built from data.minutes in hour and minute units.
         */
        private TextView tv_order_detail_sendTime;
        private TextView tv_order_detail_tags;
        /**
         * Distance in km from the courier's position to the receiver, shown only when the courier
         * position is known.
         */
        private TextView tv_fajian_to_shoujian;
        private TextView tv_order_detail_totalweight;
        private TextView tv_order_detail_weight;
        private TextView tv_order_detail_goodsname;
        private TextView tv_order_get_houttime;
        private TextView tv_order_hourtime;
        /**
         * Submit button of the add-on form. It validates the input and opens a confirm dialog
         * rather than sending the request directly.
         */
        private Button bt_order_detail_weightAdd_post;
        /**
         * Sum of ORIGIN over all attached records, or "0" when there are none.
         */
        private TextView tv_goods_price;
        /**
         * Input where the courier enters the goods total for an add-on order; it is parsed only
         * when the submit button is pressed.
         */
        private EditText et_goods_total_price;
        /**
         * Goods total parsed from et_goods_total_price on submit. sendAddOrderInfo sends it as
         * text such as "30.0", so it must be set before the confirm dialog's button triggers that
         * call.
         */
        private Double total_goods_price;
        /**
         * Grand total shown in the add-on confirm dialog, built as goods total plus weight
         * difference and converted to a string.
         */
        private String total_price;
        private LinearLayout lin_order_freight_all;
        private LinearLayout lin_order_detail_singin;
        private LinearLayout lin_order_price_all;
        private LinearLayout lin_order_detail_start_time;
        private LinearLayout order_add;
        /**
         * Checkbox tied to the add-on row with inverted meaning: checked means the panel is
         * collapsed, and each tap flips both the panel and the box.
         */
        private CheckBox cb_orderDetail_right;
        /**
         * Pull-to-refresh container. Each pull re-runs orderDetail, and every branch of that
         * success callback, including the exception catch, calls onRefreshComplete so the spinner
         * stops.
         */
        private PullToRefreshScrollView pullToRefreshScrollView;
        private LinearLayout lin_order_detail_evalution;

        private TextView order_num;
        private TextView send_address;
        private TextView received_people_name;
        private TextView received_address;
        private TextView tv_order_status;
        private TextView tv_order_final_received;

        private TextView bt_order_add;
        private LinearLayout lin_order_detail_balance;
        private LinearLayout lin_order_detail_freight;
        private LinearLayout lin_order_detail_evalution_name;
        private LinearLayout lin_order_detail_press_getmoney;
        private LinearLayout lin_order_detail_complete_time;
        private LinearLayout lin_order_goods_price;
        private LinearLayout lin_order_detail_expend_time;

        /**
         * Order ID as echoed by the detail reply, forwarded to the map and sign-in screens by
         * getDataToRegisted. The requests themselves use orderid, not this field.
         */
        private String order_ID;
        private String userid;
        /**
         * Order status code as a string. orderDetail sets it from STATUS and may rewrite it from
         * the last attached record, and onClick allows the add-on and sign-in actions only while
         * it is "3" or "4".
         */
        private String order_statu;
        /**
         * Label last returned by getOrderStatuStr for a non-empty code. The freight block of
         * orderDetail compares it with the pending-payment label, so getOrderStatuStr must run
         * before that comparison.
         */
        private String status_str;
        private String order_send_people_address;
        private String order_received_people_name;
        private String order_received_people_address;
        private String order_received_people_phone;

        /**
         * Weight tier currently chosen. It is either preselected in getWeight, because its ID
         * matches the order's weight, or picked by the courier in onItemClick.
         */
        private Weight weight_selected;
        /**
         * ID of the chosen tier, sent as the weight argument of the add-on request.
         */
        private String weight_selected_weightID;
        /**
         * Set to "+" by sendAddOrderInfo just before it is sent with the add-on request.
         */
        private String weight_comment_orderAdd_weightprice;
        /**
         * Price of the chosen tier. It is null until a tier is matched or tapped, and the submit
         * handler refuses to continue while it is null.
         */
        private Double weight_selectrd_price;

        /**
         * List of weight tiers; its item clicks drive the selection in onItemClick.
         */
        private ListView listView;
        private WeightAdapter adapter;
        /**
         * Position the weight adapter reports as selected after the last tap. It is used to index
         * weights.
         */
        private int ck_id;
        private CheckBox bt_weight;
        /**
         * Tiers parsed from the getUserWeight reply. onItemClick indexes it with the adapter's
         * selected position, which assumes the adapter shows the tiers in this list's order.
         */
        private List<Weight> weights;
        /**
         * Empty list given to WeightAdapter at construction. Later tiers reach the adapter through
         * its clear and add calls.
         */
        private List<Weight> data;
        /**
         * Holds each tier ID in turn while getWeight scans the reply.
         */
        private String weightID_weight;
        /**
         * Weight ID of the last loaded order. Because it is static, getWeightsID returns the value
         * from whichever instance loaded most recently, and getWeight matches tier IDs against it.
         */
        private static String weightID_order;

        /**
         * Receives message code 9527, which getShopName posts after each shop lookup; the
         * constructor defines how the cart is then redrawn.
         */
        private Handler handler;
        /**
         * Count of 9527 messages received. The cart is redrawn when the count equals the number of
         * cart items, and only the constructor sets it to zero.
         */
        private int index;
        /**
         * Cart items parsed from data.cart. orderDetail replaces the whole list on each load.
         */
        private List<ShopItem> lssi = new ArrayList<ShopItem>();

        /**
         * Empty backing list given to ShopItemAdapter at construction.
         */
        private List<ShopItem> data_lssi = new ArrayList<ShopItem>();
        private ShopItemAdapter shopItemAdapter;
        /**
         * Cart list. Its height is recomputed from its rows with setListViewHeightBasedOnChildren
         * after each content change, so every row shows.
         */
        private GoodsListView goodsListView;

        /**
         * Courier position built once in findViews as LatLng(latitude, longitude). It is null when
         * the application has no location entity.
         */
        private LatLng ptCourier;
        /**
         * Courier longitude from the location entity. A value of 0.0 means no position: it turns
         * off the distance display and leaves courier coordinates out of the navigation bundle.
         */
        private Double courierX = 0.0;
        /**
         * Courier latitude, where 0.0 has the same meaning as for courierX.
         */
        private Double courierY = 0.0;
        /**
         * Sender and receiver coordinates from the reply, with X as longitude and Y as latitude.
         * They are read only when the courier position is positive, and getDataToRegisted forwards
         * them only if all four are set.
         */
        private Double SLOCX;
        private Double SLOCY;
        private Double RLOCX;
        private Double RLOCY;

        /**
         * Sets up fields that need no views: it resets the message counter, creates the backing
         * list for the weight adapter and builds the handler that redraws the cart after shop
         * names arrive.
         */
        public OrderDetailBuyActivity() {
                index = 0;
                data = new ArrayList<Weight>();
                // Created without an explicit looper, so it binds to the looper of the thread that
                // constructs the activity, and messages are handled on that thread.
                handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // 9527 is the code getShopName posts after rewriting one cart
                                // item's shop field; all other codes are ignored.
                                if (msg.what == 9527) {
                                        index++;
                                        // Redraws only when the count reaches the cart size. For
                                        // example, with 3 items the first two messages just raise
                                        // the count, and the third clears and reloads the adapter
                                        // from lssi once.
                                        if (lssi.size() == index) {
                                                if (shopItemAdapter != null) {
                                                        shopItemAdapter.clear();
                                                }
                                                shopItemAdapter.add(lssi);
                                                shopItemAdapter.notifyDataSetChanged();
                                                // Recomputes the list height from its rows after the
                                                // new data is in, so the full cart shows.
                                                StringUtil
                                                                .setListViewHeightBasedOnChildren(goodsListView);
                                        }
                                }
                        }

                };

        }

        /**
         * The call order matters. setParams must set orderid before orderDetail sends it, and
         * findViews must bind the views before setViews attaches listeners and adapters to them.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_order_detail_buy);
                setParams();
                findViews();
                setViews();
                orderDetail();
                // Sets the title and the right-hand cancel text. Once the detail reply is handled,
                // getOrderStatuStr rewrites that right-hand text for statuses 2 to 7.
                setLoginTitle();
        }

        /**
         * Single click handler for the screen's views and for buttons inside DialogUtil dialogs,
         * which receive this activity as their listener. That is why dialog button IDs appear here
         * next to view IDs.
         */
        @Override
        public void onClick(View v) {
                Bundle bundle;
                String goods_price;
                double chajia;
                switch (v.getId()) {
                // The back arrow opens the order list screen and closes this one, the same as the
                // hardware back key handled in onKeyDown.
                case R.id.title_iv_left:
                        ActivityUtil.startActivity(activityContext,
                                        MyOrderActivity.class);
                        finish();
                        break;

                // The right title text doubles as the cancel entry. The cancel dialog opens only
                // while the text reads "取消订单": setLoginTitle sets it first, getOrderStatuStr keeps
                // it for statuses 3 and 4, and it is blanked for 2, 5, 6 and 7.
                case R.id.title_tv_right:
                        String title_right = tv_title_right.getText().toString()
                                        .trim();
                        if (title_right != null && title_right.length() > 0) {
                                if (title_right.equals("取消订单")) {
                                        DialogUtil.dialog_order_cancel(
                                                        activityContext, this);
                                }
                        }
                        break;

                // Reads the number shown in the receiver phone view, refreshes the cached field
                // from it and dials it; an empty view does nothing.
                case R.id.iv_received_phone:
                        order_received_people_phone = received_phone_num
                                        .getText().toString().trim();
                        if (order_received_people_phone != null
                                        && order_received_people_phone.length() > 0) {
                                ActivityUtil.openDial(this,
                                                order_received_people_phone);
                        }
                        break;
                // The navigation text and the navigation icon both open the map screen with the
                // same bundle of courier, sender and receiver data.
                case R.id.tv_navigation:
                        bundle = getDataToRegisted();
                        ActivityUtil.startActivityWithData(activityContext,
                                        ShowMapActivity.class, bundle);
                        break;

                case R.id.iv_navigation:
                        bundle = getDataToRegisted();
                        ActivityUtil.startActivityWithData(activityContext,
                                        ShowMapActivity.class, bundle);
                        break;

                case R.id.layout_order_add:
                        // With no status loaded the tap is ignored. With a status other than 3 or
                        // 4, a toast explains why, and the row is disabled; no code in this class
                        // enables it again.
                        if (order_statu != null && order_statu.length() > 0) {
                                if (!order_statu.equals("4")
                                                && !order_statu.equals("3")) {
                                        layout_order_add.setEnabled(false);
                                        PrintUtil.toast(activityContext,
                                                        "当前订单状态无法补全订单哦!");
                                        return;
                                }

                                // Inverted toggle. A checked box means collapsed, so a checked box
                                // shows the panel and unchecks itself, while an unchecked box
                                // hides the panel and checks itself.
                                boolean isChecked = cb_orderDetail_right
                                                .isChecked();
                                if (isChecked) {
                                        order_add.setVisibility(View.VISIBLE);
                                        cb_orderDetail_right.setChecked(false);
                                } else {
                                        order_add.setVisibility(View.GONE);
                                        cb_orderDetail_right.setChecked(true);
                                }

                        }
                        break;
                // Validates the add-on form and opens the confirm dialog. The request itself is
                // sent from that dialog's dialog_bt button through sendAddOrderInfo.
                case R.id.bt_order_detail_weightAdd_post:
                        goods_price = et_goods_total_price.getText().toString()
                                        .trim();
                        // Empty input gets the same toast as input that Double.valueOf cannot
                        // parse, such as "abc".
                        if (!goods_price.equals("") && goods_price.length() > 0) {
                                try {
                                        total_goods_price = Double
                                                        .valueOf(goods_price);
                                } catch (NumberFormatException e) {
                                        PrintUtil.toast(activityContext, "请输入商品总价");
                                        return;
                                }
                                // A null price means getWeight found no tier matching the order's
                                // weight and the courier has not tapped one.
                                if (weight_selectrd_price == null) {
                                        PrintUtil.toast(activityContext, "请选择重量");
                                        return;
                                }
                                // 重量差价
                                chajia = weight_selectrd_price
                                                - weight_order_price;
                                // Worked example: tier price 15.0, order weight price 10.0 and
                                // goods "30" give chajia 5.0 and total_price "35.0". A lighter
                                // tier gives a negative difference, for example 8.0 minus 10.0 is
                                // -2.0, giving "28.0".
                                total_price = total_goods_price + chajia + "";
                                // If either price is exactly zero, no dialog opens and the courier
                                // sees nothing.
                                if (weight_selectrd_price != 0
                                                && weight_order_price != 0) {
                                        DialogUtil.dialog_weight_buy(
                                                        activityContext,
                                                        total_price,
                                                        goods_price, chajia + "",
                                                        this);
                                }
                        } else {
                                PrintUtil.toast(activityContext, "请输入商品总价");
                        }
                        break;

                // Sign-in is allowed only for statuses 3 and 4. For any other loaded status the
                // view is disabled after a toast, and with no status loaded the tap is ignored.
                case R.id.tv_order_final_received:
                        if (order_statu != null && order_statu.length() > 0) {
                                if (!order_statu.equals("4")
                                                && !order_statu.equals("3")) {
                                        PrintUtil.toast(activityContext,
                                                        "当前订单状态无法进行签收!");
                                        tv_order_final_received.setEnabled(false);
                                        return;
                                }
                                // Request code 4 is the code onActivityResult matches to reload
                                // the order after a successful sign-in.
                                bundle = getDataToRegisted();
                                ActivityUtil.startActivityWithDataForResult(
                                                activityContext,
                                                OrderSignInActivity.class,
                                                bundle, 4);
                        }
                        break;

                // Opens a confirm dialog first; the actual call is placed from
                // dialog_btn_right_call.
                case R.id.tv_order_detail_phone:
                        DialogUtil.dialog_call(activityContext, this);
                        break;

                // Exit button of the login-expired dialog shown by dialog_again_login. It closes
                // the dialog, clears the logged-in flag and exits the application.
                case R.id.dialog_btn_left_exit:
                        DialogUtil.cancleDialogAgainLogin();
                        SharedPrefUtil.setLogined(false);
                        BaseApplication.getInstance().exitApp();
                        break;

                // Re-login button. It clears the logged-in flag, calls delete with "0" on the
                // local order store, logs out through the application object, opens the login
                // screen and closes this one.
                case R.id.dialog_btn_right_againLogin:
                        DialogUtil.cancleDialogAgainLogin();
                        SharedPrefUtil.setLogined(false);
                        // 清除所有订单列表
                        OrderRobServcie dbs = new OrderRobServcie(activityContext);
                        dbs.delete("0");
                        BaseApplication.getInstance().exitLogin();
                        ActivityUtil.startActivity(activityContext,
                                        LoginActivity.class);
                        finish();
                        break;

                case R.id.dialog_btn_left_call:
                        DialogUtil.cancleDialogCall();
                        break;

                // Calls the number currently shown in tv_order_detail_phone, then closes the call
                // dialog.
                case R.id.dialog_btn_right_call:
                        String phone = tv_order_detail_phone.getText()
                                        .toString().trim();
                        ActivityUtil.makeCallPhone(activityContext, phone);
                        DialogUtil.cancleDialogCall();
                        break;
                // Declines the cancel dialog; its right button runs OrdeCancle instead.
                case R.id.dialog_btn_left_buy:
                        DialogUtil.cancleDialogBuy();
                        break;

                case R.id.dialog_btn_right_buy:
                        OrdeCancle();
                        break;

                // Confirm button of the add-on dialog. It closes the dialog, then submits using
                // the goods total and tier validated in the submit branch.
                case R.id.dialog_bt:
                        DialogUtil.cancleDialogWeithtBuy();
                        sendAddOrderInfo();
                        break;

                default:
                        break;
                }
        }

        /**
         * Shared item listener for the weight list and the cart list; only taps on the weight list
         * change any state.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                // 商品列表的点击不改变重量
                if (parent != listView) {
                        return;
                }
                // The adapter keeps a single selected row. After marking the row, the selected
                // position is read back and used to look up the tier, its price and its ID, which
                // replace any preselected tier.
                adapter.setOneSelect(position);
                adapter.notifyDataSetChanged();
                ck_id = adapter.getSelectPos();
                weight_selected = weights.get(ck_id);
                weight_selectrd_price = weight_selected.getPRICE();
                weight_selected_weightID = weight_selected.getID();
        }

        /**
         * Binds every view by ID and reads the courier's last known position once, so the distance
         * and navigation data use the position at screen creation, not a live one.
         */
        private void findViews() {
                tv_order_shishi = (TextView) findViewById(R.id.tv_order_shishi);
                tv_fajian_to_shoujian = (TextView) findViewById(R.id.tv_fajian_to_shoujian);
                pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_content);
                tv_order_detail_getmoney = (TextView) findViewById(R.id.tv_order_detail_getmoney);
                tv_order_press_all = (TextView) findViewById(R.id.tv_order_press_all);
                tv_order_detail_phone = (TextView) findViewById(R.id.tv_order_detail_phone);
                tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
                title_iv_left = (ImageButton) findViewById(R.id.title_iv_left);
                tv_evaluation_good_comment = (MoreTextView) findViewById(R.id.tv_evaluation_good_comment);
                tv_order_detail_evalution_tags = (TextView) findViewById(R.id.tv_order_detail_evalution_tags);
                tv_freight_all_name = (TextView) findViewById(R.id.tv_freight_all_name);
                tv_navigation = (TextView) findViewById(R.id.tv_navigation);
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
                lin_order_price_all = (LinearLayout) findViewById(R.id.lin_order_price_all);
                lin_order_detail_press_getmoney = (LinearLayout) findViewById(R.id.lin_order_detail_press_getmoney);
                lin_order_goods_price = (LinearLayout) findViewById(R.id.lin_order_goods_price);
                lin_order_detail_evalution_name = (LinearLayout) findViewById(R.id.lin_order_detail_evalution_name);
                lin_order_detail_evalution = (LinearLayout) findViewById(R.id.lin_order_detail_evalution);
                et_order_num = (EditText) findViewById(R.id.et_order_num);
                et_goods_total_price = (EditText) findViewById(R.id.et_goods_total_price);
                tv_order_status = (TextView) findViewById(R.id.tv_order_statu);
                send_address = (TextView) findViewById(R.id.send_address);
                received_people_name = (TextView) findViewById(R.id.received_people_name);
                received_address = (TextView) findViewById(R.id.received_address);
                received_phone_num = (TextView) findViewById(R.id.received_phone_num);
                tv_order_final_received = (TextView) findViewById(R.id.tv_order_final_received);
                iv_received_phone = (ImageView) findViewById(R.id.iv_received_phone);
                layout_order_add = (RelativeLayout) findViewById(R.id.layout_order_add);
                tv_title_right = (TextView) findViewById(R.id.title_tv_right);
                order_add = (LinearLayout) findViewById(R.id.order_add);

                listView = (ListView) findViewById(R.id.lv_weight);
                goodsListView = (GoodsListView) findViewById(R.id.lv_order_detail_buy);
                cb_orderDetail_right = (CheckBox) findViewById(R.id.cb_orderDetail_right);
                bt_order_detail_weightAdd_post = (Button) findViewById(R.id.bt_order_detail_weightAdd_post);

                // A null location entity leaves courierX and courierY at 0.0 and ptCourier null,
                // which later turns off the distance calculation.
                LocationEntity locationEntity = BaseApplication.getInstance()
                                .getLocationEntity();
                if (locationEntity != null) {
                        courierX = locationEntity.getLongitude();
                        courierY = locationEntity.getLatitude();
                        // LatLng takes latitude first, hence Y before X.
                        ptCourier = new LatLng(courierY, courierX);
                }
                // Bound here, but no listener or later use of it appears in this class.
                bt_weight = (CheckBox) findViewById(R.id.bt_weight);

        }

        /**
         * Wires click listeners, creates both adapters over empty lists and hooks pull-to-refresh
         * to reload the details.
         */
        private void setViews() {
                iv_received_phone.setOnClickListener(this);
                tv_navigation.setOnClickListener(this);
                iv_navigation.setOnClickListener(this);
                tv_order_final_received.setOnClickListener(this);
                tv_title_right.setOnClickListener(this);
                tv_order_detail_phone.setOnClickListener(this);
                title_iv_left.setOnClickListener(this);
                layout_order_add.setOnClickListener(this);

                listView.setOnItemClickListener(this);
                // The cart list shares onItemClick, which returns early for it.
                goodsListView.setOnItemClickListener(this);
                bt_order_detail_weightAdd_post.setOnClickListener(this);

                // 初始化重量列表和订单商品列表
                adapter = new WeightAdapter(activityContext, data);
                shopItemAdapter = new ShopItemAdapter(activityContext, data_lssi);
                listView.setAdapter(adapter);
                goodsListView.setAdapter(shopItemAdapter);
                // 下拉刷新订单详情
                pullToRefreshScrollView
                                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                                        @Override
                                        public void onRefresh(
                                                        PullToRefreshBase<ScrollView> refreshView) {
                                                orderDetail();
                                        }
                                });
        }

        // 获取订单详情
        private void orderDetail() {
                // Requests the order by orderid and, on success, fills every section of the screen
                // from data.order, data.attached, data.cart, data.minutes and related keys. A
                // missing key or unparsable number throws into the catch, which logs the error and
                // stops the spinner, leaving the views filled up to that point.
                DialogUtil.showLoadingDialog(activityContext, "正在调取订单信息.");

                // The anonymous handler's callback is what updates the fields, so the state that
                // clicks read is only current after it has run.
                HttpUtil.getOrderDetail(orderid,
                                new BaseJsonHttpResponseHandler(this) {

                                        @Override
                                        public void onSuccess(int statusCode,
                                                        Header[] headers,
                                                        JSONObject response) {
                                                // The loading dialog is closed at the start of the
                                                // callback, so the cancel calls in the later
                                                // branches repeat it.
                                                DialogUtil.cancleLoadingDialog();
                                                try {
                                                        // Three outcomes: JsonUtil.isSuccess fills the
                                                        // screen, JsonUtil.isFailure shows the login-expired
                                                        // dialog, and anything else toasts the server's
                                                        // message.
                                                        if (JsonUtil.isSuccess(response)) {
                                                                // NOTIFY "1" sets the message flag in shared
                                                                // preferences and any other value clears it. The
                                                                // same step runs in each success branch of this
                                                                // class's request handlers.
                                                                String NOTIFY = response
                                                                                .getString("NOTIFY");
                                                                if (NOTIFY != null
                                                                                && NOTIFY.equals("1")) {
                                                                        SharedPrefUtil
                                                                                        .setMsgStatu(true);
                                                                } else {
                                                                        SharedPrefUtil
                                                                                        .setMsgStatu(false);
                                                                }
                                                                // data.order holds the main order fields, while
                                                                // data.attached holds the add-on records read
                                                                // further down.
                                                                JSONObject datas = response
                                                                                .getJSONObject("data");
                                                                JSONObject orders = datas
                                                                                .getJSONObject("order");
                                                                et_order_num.setText(orders
                                                                                .getString("ID"));
                                                                order_ID = orders
                                                                                .getString("ID");
                                                                order_send_people_address = orders
                                                                                .getString("SADDRESS");
                                                                send_address.setText(order_send_people_address);
                                                                order_received_people_name = orders
                                                                                .getString("RNAME");
                                                                received_people_name
                                                                                .setText(order_received_people_name);
                                                                order_received_people_address = orders
                                                                                .getString("RADDRESS");
                                                                received_address.setText(order_received_people_address);

                                                                order_received_people_phone = orders
                                                                                .getString("RMOBILE");
                                                                received_phone_num
                                                                                .setText(order_received_people_phone);
                                                                // First shows the raw weight price; the freight
                                                                // block below overwrites it on most status paths.
                                                                tv_freight_all_num
                                                                                .setText(orders.getString("PRICEWEIGHT"));
                                                                // The start time is written here and again in the
                                                                // pre-order block, which chooses PREORDERTIME or
                                                                // CREATETIME, so the second write is the one shown.
                                                                tv_order_start_time
                                                                                .setText(orders.getString("CREATETIME"));
                                                                tv_order_complete_time
                                                                                .setText(orders.getString("ENDTIME"));

                                                                // Raw server status. For 3 or 4, the last attached
                                                                // record can replace it before any label or layout
                                                                // is chosen.
                                                                order_statu = orders
                                                                                .getString("STATUS");
                                                                // 附加订单列表，最后一条的状态决定当前订单状态
                                                                List<OrderDetail> lsod = new ArrayList<OrderDetail>();
                                                                // lsod is filled only for statuses 3 and 4. For
                                                                // other statuses it stays empty, and the freight
                                                                // block relies on that.
                                                                if (order_statu
                                                                                .equals("3")
                                                                                || order_statu
                                                                                                .equals("4")) {
                                                                        // The length check reads the attached key directly,
                                                                        // so a reply without it throws here into the catch.
                                                                        if (datas.getJSONArray("attached")
                                                                                        .length() > 0) {
                                                                                JSONArray attached = datas
                                                                                                .getJSONArray("attached");
                                                                                if (attached
                                                                                                .length() > 0) {
                                                                                        // Gson maps each attached JSON object onto
                                                                                        // OrderDetail fields through a typed list.
                                                                                        Gson gson_add = new Gson();
                                                                                        lsod = gson_add.fromJson(
                                                                                                        attached.toString(),
                                                                                                        new TypeToken<List<OrderDetail>>() {
                                                                                                        }.getType());
                                                                                        // Only the newest attached record, the last element
                                                                                        // of the array, decides the override.
                                                                                        String attachedStatu = lsod
                                                                                                        .get(lsod
                                                                                                                        .size() - 1)
                                                                                                        .getSTATUS();
                                                                                        // A last attached status "1" turns the order into
                                                                                        // "2" (pending payment), and "2" turns it into "4";
                                                                                        // any other value keeps the server status. For
                                                                                        // example, STATUS "3" with a last attached STATUS
                                                                                        // "1" is shown as pending payment.
                                                                                        if (attachedStatu
                                                                                                        .equals("1")) {
                                                                                                order_statu = "2";
                                                                                        } else if (attachedStatu
                                                                                                        .equals("2")) {
                                                                                                order_statu = "4";
                                                                                        }

                                                                                }
                                                                        }
                                                                }
                                                                // getOrderStatuStr returns the label, switches
                                                                // section visibility and sets status_str for the
                                                                // freight block below, so this call must stay before
                                                                // that block.
                                                                tv_order_status
                                                                                .setText(getOrderStatuStr(order_statu));

                                                                // The same array is parsed again without the status
                                                                // filter, so the goods price covers every attached
                                                                // record whatever the order status.
                                                                Gson gs_al = new Gson();
                                                                List<OrderDetail> lsel_All = gs_al.fromJson(
                                                                                datas.getJSONArray(
                                                                                                "attached")
                                                                                                .toString(),
                                                                                new TypeToken<List<OrderDetail>>() {
                                                                                }.getType());
                                                                Double value = 0.0;
                                                                if (lsel_All
                                                                                .size() > 0) {
                                                                        for (int i = 0; i < lsel_All
                                                                                        .size(); i++) {
                                                                                // Sums every attached ORIGIN. For example, "12.5"
                                                                                // and "7.5" give 20.0, which
                                                                                // StringUtil.getDoubleValue formats for
                                                                                // tv_goods_price; an empty array shows "0".
                                                                                value = value
                                                                                                + Double.valueOf(lsel_All
                                                                                                                .get(i)
                                                                                                                .getORIGIN());
                                                                        }
                                                                        tv_goods_price
                                                                                        .setText(StringUtil
                                                                                                        .getDoubleValue(value));
                                                                } else {
                                                                        tv_goods_price
                                                                                        .setText("0");
                                                                }

                                                                // 订单的总价格
                                                                double total_price = Double
                                                                                .valueOf(orders.getString("TOTAL"));

                                                                // 运费名称和金额的设置--start
                                                                if (order_statu
                                                                                .equals("2")
                                                                                || order_statu
                                                                                                .equals("3")
                                                                                || order_statu
                                                                                                .equals("4")) {
                                                                        // Statuses 2, 3 and 4 label the amount as freight
                                                                        // already paid. Every other status, including 5 and
                                                                        // 6, labels it as the freight total and also fills
                                                                        // the courier share and the grand total.
                                                                        tv_freight_all_name
                                                                                        .setText("已支付运费:");
                                                                        // When attached records exist and the server status
                                                                        // was 3 or 4, the latest record decides the amount.
                                                                        // When the server status was 2, lsod is empty and
                                                                        // the amount keeps the weight price set earlier.
                                                                        if (datas.getJSONArray(
                                                                                        "attached")
                                                                                        .length() > 0) {
                                                                                // Guards against an empty lsod, which happens
                                                                                // whenever the server status was neither 3 nor 4.
                                                                                if (lsod.size() > 0) {
                                                                                        OrderDetail orderDetailadd = lsod
                                                                                                        .get(lsod.size() - 1);
                                                                                        // 总价格
                                                                                        double addOrderPrice = Double
                                                                                                        .valueOf(orderDetailadd
                                                                                                                        .getTOTAL());
                                                                                        // 商品价格
                                                                                        double addOrderGoodsPrice = Double
                                                                                                        .valueOf(orderDetailadd
                                                                                                                        .getORIGIN());

                                                                                        // While pending payment, the latest add-on's own
                                                                                        // freight (its TOTAL minus its ORIGIN) is taken off
                                                                                        // the order TOTAL. For example, order TOTAL 50 with
                                                                                        // add-on TOTAL 30 and ORIGIN 25 gives 50 minus 5,
                                                                                        // which is 45; in every other case the order TOTAL
                                                                                        // is shown unchanged.
                                                                                        if (status_str
                                                                                                        .equals("待支付")) {
                                                                                                // 显示运费总价
                                                                                                tv_freight_all_num
                                                                                                                .setText(StringUtil
                                                                                                                                .getDoubleValue(total_price
                                                                                                                                                - (addOrderPrice - addOrderGoodsPrice)));
                                                                                        } else {

                                                                                                tv_freight_all_num
                                                                                                                .setText(StringUtil
                                                                                                                                .getDoubleValue(total_price));
                                                                                        }

                                                                                }
                                                                        } else {
                                                                                // With no attached records, a pending-payment order
                                                                                // shows 0 and an in-service order shows the order
                                                                                // TOTAL.
                                                                                if (order_statu
                                                                                                .equals("2")) {
                                                                                        tv_freight_all_num
                                                                                                        .setText("0");

                                                                                } else if (order_statu
                                                                                                .equals("3")
                                                                                                || order_statu
                                                                                                                .equals("4")) {
                                                                                        tv_freight_all_num
                                                                                                        .setText(StringUtil
                                                                                                                        .getDoubleValue(total_price));
                                                                                }
                                                                        }
                                                                } else {

                                                                        // Statuses outside 2 to 4, such as signed or rated
                                                                        // orders, show the total-freight label with the full
                                                                        // order TOTAL.
                                                                        tv_freight_all_name
                                                                                        .setText("运费合计:");
                                                                        tv_freight_all_num
                                                                                        .setText(StringUtil
                                                                                                        .getDoubleValue(total_price));
                                                                        // The courier's share comes from data.courier_split,
                                                                        // outside the order object.
                                                                        tv_order_detail_getmoney
                                                                                        .setText(datas.getString("courier_split"));
                                                                        // Reads back the goods sum written to tv_goods_price
                                                                        // above, so that text must parse as a number, such
                                                                        // as "0" when there are no records.
                                                                        Double pright_price = Double.valueOf(tv_goods_price
                                                                                        .getText().toString()
                                                                                        .trim());

                                                                        // The grand total is goods sum plus order TOTAL; for
                                                                        // example, goods 20.0 and TOTAL 15.0 give 35.0.
                                                                        tv_order_press_all
                                                                                        .setText(StringUtil
                                                                                                        .getDoubleValue(pright_price
                                                                                                                        + total_price));

                                                                }

                                                                // 运费名称和金额的设置--end

                                                                if (order_statu
                                                                                .equals("6")) {
                                                                        // Only rated orders (status 6) read data.evaluate; a
                                                                        // reply without that object throws into the catch.
                                                                        JSONObject evaluate = datas
                                                                                        .getJSONObject("evaluate");
                                                                        tv_order_detail_evalution_tags
                                                                                        .setText(evaluate
                                                                                                        .getString("TAGS"));
                                                                        tv_evaluation_good_comment
                                                                                        .setText(evaluate
                                                                                                        .getString("CONTENT"));
                                                                        // TYPE of the evaluation decides whether the tag
                                                                        // rows are shown.
                                                                        String type = evaluate
                                                                                        .getString("TYPE");
                                                                        // TYPE "1" shows both tag views and "2" hides them;
                                                                        // any other value leaves their visibility as it was.
                                                                        if (type.equals("1")) {
                                                                                tv_order_detail_tags
                                                                                                .setVisibility(View.VISIBLE);
                                                                                tv_order_detail_evalution_tags
                                                                                                .setVisibility(View.VISIBLE);
                                                                        } else if (type.equals("2")) {
                                                                                tv_order_detail_tags
                                                                                                .setVisibility(View.GONE);
                                                                                tv_order_detail_evalution_tags
                                                                                                .setVisibility(View.GONE);
                                                                        }

                                                                }

                                                                // Overrides the start time written earlier:
                                                                // pre-orders show PREORDERTIME under an appointment
                                                                // label, and the rest show CREATETIME under a start
                                                                // label.
                                                                String s = orders.getString("ISPREORDER");
                                                                if (s.equals("1")) {// 如果订单实时下单的状态值为1，则表示为预约下单
                                                                        tv_order_shishi.setText("预约");
                                                                        tv_ispreorder
                                                                                        .setText("预约时间:");
                                                                        tv_order_start_time
                                                                                        .setText(orders.getString("PREORDERTIME"));
                                                                } else {
                                                                        tv_order_shishi.setText("实时");
                                                                        tv_ispreorder
                                                                                        .setText("开始时间:");
                                                                        tv_order_start_time
                                                                                        .setText(orders.getString("CREATETIME"));
                                                                }

                                                                // 时长的计算
                                                                int time = Integer
                                                                                .valueOf(datas.getString("minutes"));
                                                                // Formats data.minutes: the hour is time / 60 and
                                                                // the minute is time % 60, because 1440 is a
                                                                // multiple of 60 and the % 1440 step leaves that
                                                                // remainder unchanged. For example, 135 gives
                                                                // "2小时15分钟", 120 gives "2小时" and 45 gives "45分钟";
                                                                // hours do not wrap, so 1500 gives "25小时".
                                                                String hour = (time / 60) + "";
                                                                String minute = (time % 1440 % 60) + "";

                                                                // Under 60 minutes only minutes are shown; whole
                                                                // hours drop the minute part.
                                                                if (time >= 60) {
                                                                        if (minute.equals("0")) {
                                                                                tv_order_detail_sendTime
                                                                                                .setText(hour
                                                                                                                + "小时");
                                                                        } else {
                                                                                tv_order_detail_sendTime
                                                                                                .setText(hour
                                                                                                                + "小时"
                                                                                                                + minute
                                                                                                                + "分钟");
                                                                        }
                                                                } else {

                                                                        tv_order_detail_sendTime
                                                                                        .setText(minute
                                                                                                        + "分钟");
                                                                }
                                                                // Elapsed time is computed only for signed (5) and
                                                                // rated (6) orders, which have an end time.
                                                                if (order_statu
                                                                                .equals("5")
                                                                                || order_statu
                                                                                                .equals("6")) {
                                                                        // formatSecond writes its result straight into the
                                                                        // passed view.
                                                                        StringUtil.formatSecond(
                                                                                        orders.getString("CREATETIME"),
                                                                                        orders.getString("ENDTIME"),
                                                                                        tv_order_detail_expend_time);
                                                                }
                                                                // Stored before getWeight runs so that its tier
                                                                // matching can find the order's current weight.
                                                                weightID_order = orders
                                                                                .getString("WEIGHT");
                                                                String weighr_price = orders
                                                                                .getString("PRICEWEIGHT");
                                                                // Base price that onClick subtracts from the chosen
                                                                // tier price to get the add-on difference.
                                                                weight_order_price = Double
                                                                                .valueOf(weighr_price);

                                                                // 重量列表获取
                                                                if (order_statu
                                                                                .equals("3")
                                                                                || order_statu
                                                                                                .equals("4")) {
                                                                        // Only orders that are in service (3 or 4 after the
                                                                        // attached override) load the tiers the add-on form
                                                                        // needs.
                                                                        getWeight();
                                                                }

                                                                // The distance needs a positive courier position.
                                                                // Otherwise the order coordinates are not read at
                                                                // all, so navigation receives none.
                                                                if (courierY > 0 && courierX > 0) {

                                                                        // getDouble throws if any coordinate is missing or
                                                                        // not numeric, which ends the fill in the catch.
                                                                        SLOCX = orders.getDouble("SLOCX");
                                                                        SLOCY = orders.getDouble("SLOCY");
                                                                        RLOCX = orders.getDouble("RLOCX");
                                                                        RLOCY = orders.getDouble("RLOCY");

                                                                        LatLng ptshoujian = new LatLng(RLOCY,
                                                                                        RLOCX);
                                                                        // DistanceUtil gives metres, divided by 1000 for the
                                                                        // km label; for example, 2350 metres becomes 2.35
                                                                        // before formatting.
                                                                        String me_to_shoujian = StringUtil
                                                                                        .getDoubleValue(DistanceUtil
                                                                                                        .getDistance(ptCourier,
                                                                                                                        ptshoujian)
                                                                                                        / 1000);
                                                                        // The label shows only the courier-to-receiver
                                                                        // distance; the sender coordinates are kept for
                                                                        // navigation.
                                                                        tv_fajian_to_shoujian.setText(me_to_shoujian
                                                                                        + "km");

                                                                }

                                                                Gson gsonitem = new Gson();
                                                                JSONArray cart = datas
                                                                                .getJSONArray("cart");
                                                                // Replaces lssi with a new list, and the handler's
                                                                // redraw reads lssi, so it sees this new list.
                                                                lssi = gsonitem
                                                                                .fromJson(cart.toString(),
                                                                                                new TypeToken<List<ShopItem>>() {
                                                                                                }.getType());

                                                                // Clear then add swaps in the new cart items, and
                                                                // the height is then recomputed so all rows show.
                                                                if (shopItemAdapter != null) {
                                                                        shopItemAdapter.clear();
                                                                }
                                                                shopItemAdapter.add(lssi);
                                                                shopItemAdapter
                                                                                .notifyDataSetChanged();
                                                                StringUtil.setListViewHeightBasedOnChildren(goodsListView);
                                                                // Stops the spinner only after the views are filled.
                                                                // The other branches and the catch also stop it, so
                                                                // a handled reply does not leave it running.
                                                                pullToRefreshScrollView
                                                                                .onRefreshComplete();
                                                        } else if (JsonUtil
                                                                        .isFailure(response)) {
                                                                DialogUtil.cancleLoadingDialog();
                                                                pullToRefreshScrollView
                                                                                .onRefreshComplete();
                                                                // JsonUtil.isFailure leads to the login-expired
                                                                // dialog, whose buttons come back to onClick as
                                                                // dialog_btn_left_exit or
                                                                // dialog_btn_right_againLogin.
                                                                DialogUtil.dialog_again_login(activityContext, OrderDetailBuyActivity.this);
                                                        } else {
                                                                DialogUtil.cancleLoadingDialog();
                                                                pullToRefreshScrollView
                                                                                .onRefreshComplete();
                                                                JsonUtil.toastWrongMsg(
                                                                                activityContext, response);

                                                        }

                                                } catch (Exception e) {
                                                        // Any JSON or number error ends here: views already
                                                        // set keep their values, and the spinner is stopped.
                                                        e.printStackTrace();
                                                        pullToRefreshScrollView
                                                                        .onRefreshComplete();
                                                }

                                        }
                                });

        }

        // 获取店铺名称
        private void getShopName(final ShopItem itme) {
                // Looks up the shop for one cart item by its SHOPID, stores the shop's name in
                // that field and posts 9527, so the handler can redraw once every item has
                // reported. A failed lookup posts nothing.
                HttpUtil.getShopInfo(itme.getSHOPID(),
                                new BaseJsonHttpResponseHandler(this) {

                                        @Override
                                        public void onSuccess(int statusCode,
                                                        Header[] headers,
                                                        JSONObject response) {
                                                try {
                                                        if (JsonUtil.isSuccess(response)) {
                                                                String NOTIFY = response
                                                                                .getString("NOTIFY");
                                                                if (NOTIFY != null
                                                                                && NOTIFY.equals("1")) {
                                                                        SharedPrefUtil
                                                                                        .setMsgStatu(true);
                                                                } else {
                                                                        SharedPrefUtil
                                                                                        .setMsgStatu(false);
                                                                }
                                                                // Gson maps the data object onto Shop to read its
                                                                // name.
                                                                Gson gson = new Gson();
                                                                Shop shop = gson.fromJson(
                                                                                response.getString("data"),
                                                                                Shop.class);
                                                                String name = shop.getNAME();
                                                                // The name is stored in the SHOPID field itself, so
                                                                // afterwards the field holds a display name instead
                                                                // of an ID.
                                                                itme.setSHOPID(name);
                                                                // Message.obtain takes a pooled message, and
                                                                // sendToTarget queues it to the handler, where the
                                                                // counter is raised.
                                                                Message.obtain(
                                                                                handler,
                                                                                9527)
                                                                                .sendToTarget();
                                                        } else if (JsonUtil
                                                                        .isFailure(response)) {
                                                                // An expired login during a shop lookup shows the
                                                                // same re-login dialog as the detail request.
                                                                DialogUtil.cancleLoadingDialog();
                                                               DialogUtil.dialog_again_login(activityContext, OrderDetailBuyActivity.this);
                                                        } else {
                                                                DialogUtil.cancleLoadingDialog();
                                                                JsonUtil.toastWrongMsg(
                                                                                activityContext, response);

                                                        }
                                                } catch (Exception e) {
                                                        e.printStackTrace();
                                                }

                                        }

                                });

        }

        private void setLoginTitle() {
                // TitleUtils sets the title "订单详情" and the right text "取消订单"; onClick checks that
                // right text before offering cancellation.
                TitleUtils.setCommonTitleWithResultOk(this, "订单详情", "取消订单");

        }

        // 获取所有重量信息
        private void getWeight() {
                // Clears old tiers, then fetches the tiers for the saved city. The tier whose ID
                // equals the order's weight ID is preselected, and its ID and price become the
                // current choice.
                if (adapter != null) {
                        adapter.clear();
                }

                // The city ID comes from shared preferences, so the tier list depends on the
                // stored city rather than on the order.
                String cityid = SharedPrefUtil.getCityId();
                HttpUtil.getUserWeight(cityid,
                                new BaseJsonHttpResponseHandler(this) {

                                        @Override
                                        public void onSuccess(int statusCode,
                                                        Header[] headers,
                                                        JSONObject response) {
                                                try {
                                                        if (JsonUtil.isSuccess(response)) {
                                                                String NOTIFY = response
                                                                                .getString("NOTIFY");
                                                                if (NOTIFY != null
                                                                                && NOTIFY.equals("1")) {
                                                                        SharedPrefUtil
                                                                                        .setMsgStatu(true);
                                                                } else {
                                                                        SharedPrefUtil
                                                                                        .setMsgStatu(false);
                                                                }
                                                                JSONArray we = response
                                                                                .getJSONObject("data")
                                                                                .getJSONArray("weights");
                                                                Gson gson = new Gson();
                                                                // Gson gives the typed list, and the raw array is
                                                                // scanned in parallel below. Both come from the same
                                                                // array, so index i names the same tier in each.
                                                                weights = gson.fromJson(
                                                                                we.toString(),
                                                                                new TypeToken<List<Weight>>() {
                                                                                }.getType());

                                                                // -1 means no tier matched; it is still passed to
                                                                // the adapter as the selected position.
                                                                int id_w_o = -1;

                                                                for (int i = 0; i < we.length(); i++) {
                                                                        JSONObject weight = (JSONObject) we
                                                                                        .get(i);
                                                                        weightID_weight = weight
                                                                                        .getString("ID");
                                                                        // On a match, that tier becomes the current choice;
                                                                        // for example, order WEIGHT "3" selects the tier
                                                                        // with ID "3". With duplicate IDs the last match
                                                                        // wins, and with no match any earlier choice stays.
                                                                        if (weightID_weight.equals(weightID_order)) {
                                                                                id_w_o = i;
                                                                                weight_selected = weights
                                                                                                .get(id_w_o);
                                                                                weight_selected_weightID = weight_selected
                                                                                                .getID();
                                                                                weight_selectrd_price = weight_selected
                                                                                                .getPRICE();
                                                                        }

                                                                }
                                                                // If two requests overlap, each reply clears before
                                                                // adding, so the list holds one reply's tiers rather
                                                                // than both.
                                                                if (adapter != null) {
                                                                        adapter.clear();
                                                                }

                                                                // Passes the preselected position so the matching
                                                                // row shows as chosen before the courier taps
                                                                // anything.
                                                                adapter.add(weights,
                                                                                id_w_o);
                                                                adapter.notifyDataSetChanged();
                                                                // Recomputes the list height from its rows so every
                                                                // tier shows.
                                                                StringUtil.setListViewHeightBasedOnChildren(listView);

                                                        } else if (JsonUtil
                                                                        .isFailure(response)) {
                                                                // An expired login while loading tiers shows the
                                                                // same re-login dialog as the other requests.
                                                                DialogUtil.cancleLoadingDialog();
                                                               DialogUtil.dialog_again_login(activityContext, OrderDetailBuyActivity.this);
                                                        } else {
                                                                DialogUtil.cancleLoadingDialog();
                                                                JsonUtil.toastWrongMsg(
                                                                                activityContext, response);

                                                        }
                                                } catch (Exception e) {
                                                        e.printStackTrace();
                                                }

                                        }
                                });

        }

        /**
         * Builds the extras for the map and sign-in screens from the fields orderDetail filled;
         * before any reply arrives, the order values in it are null.
         */
        private Bundle getDataToRegisted() {
                Bundle bundle = new Bundle();

                // Courier coordinates are added only when both are set and non-zero.
                if (courierX != null && courierX != 0 && courierY != null
                                && courierY != 0) {
                        bundle.putDouble("courierX", courierX);
                        bundle.putDouble("courierY", courierY);
                }

                // Fixed type_detail label passed to both receiving screens.
                String type_detail = "商城详情";
                bundle.putString("type_detail", type_detail);
                bundle.putString("order_received_people_name",
                                order_received_people_name);
                bundle.putString("order_received_people_phone",
                                order_received_people_phone);
                bundle.putString("order_ID", order_ID);
                bundle.putString("order_statu", order_statu);
                bundle.putString("order_received_people_address",
                                order_received_people_address);
                bundle.putString("userid", userid);
                // Sender and receiver coordinates go in only as a complete set of four, and
                // orderDetail sets them only when the courier position was positive.
                if (SLOCX != null && SLOCY != null && RLOCX != null
                                && RLOCY != null) {
                        bundle.putDouble("SLOCX", SLOCX);
                        bundle.putDouble("SLOCY", SLOCY);
                        bundle.putDouble("RLOCX", RLOCX);
                        bundle.putDouble("RLOCY", RLOCY);
                }

                return bundle;
        }

        // 获取Intent传递过来的参数
        private Bundle getLoginParams() {
                // Returns the launch extras, which are null when the intent carried none.
                Bundle bundle = getIntent().getExtras();
                return bundle;
        }

        // 设置传递过来的参数
        private void setParams() {
                // Chooses the order ID by launch source. type_activity "1" reads an OrderDetail
                // under "rob1", "签收界面1" reads "orderid", and any other type, or no type, reads
                // "robSuccess".
                Bundle bundle = getLoginParams();
                if (bundle != null) {
                        String type_activity = bundle
                                        .getString("type_activity");
                        if (type_activity != null) {
                                if (type_activity.equals("1")) {
                                        OrderDetail rob = (OrderDetail) bundle
                                                        .getSerializable("rob1");
                                        orderid = rob.getID();
                                } else if (type_activity
                                                .equals("签收界面1")) {
                                        orderid = bundle.getString("orderid");

                                } else {
                                        orderid = bundle.getString("robSuccess");
                                }
                        } else {
                                orderid = bundle.getString("robSuccess");
                        }
                        // A non-null "JPUSH_order_pay" extra overrides whichever ID the branches
                        // above chose.
                        String JPUSH_order_pay = bundle
                                        .getString("JPUSH_order_pay");
                        if (JPUSH_order_pay != null) {
                                orderid = JPUSH_order_pay;
                        }
                }
        }

        /**
         * 获取订单状态字符串，并按状态显示或隐藏相应的布局
         */
        private String getOrderStatuStr(String s) {
                // Maps a status code to its label and shows or hides the detail sections for it.
                // For example, "3" returns "服务中", shows the add-on, sign-in and freight rows, and
                // hides the completion, elapsed and rating rows. Code "1" only changes the label,
                // unknown codes are returned unchanged, and null or empty input is returned as
                // given.
                if (s != null && s.length() > 0) {
                        if (s.equals("1")) {
                                s = "待抢单";
                        } else if (s.equals("2")) { // 待支付
                                // Pending payment: a blank right title turns off cancelling, the
                                // completion, rating, add-on, sign-in and total rows are hidden,
                                // and the status turns red.
                                s = "待支付";
                                tv_title_right.setText("");
                                lin_order_detail_complete_time
                                                .setVisibility(View.GONE);
                                lin_order_detail_expend_time
                                                .setVisibility(View.GONE);
                                lin_order_detail_evalution_name
                                                .setVisibility(View.GONE);
                                lin_order_detail_evalution
                                                .setVisibility(View.GONE);
                                layout_order_add.setVisibility(View.GONE);
                                lin_order_detail_singin
                                                .setVisibility(View.GONE);
                                lin_order_goods_price.setVisibility(View.GONE);
                                lin_order_price_all.setVisibility(View.GONE);
                                lin_order_detail_press_getmoney
                                                .setVisibility(View.GONE);
                                tv_order_status.setTextColor(Color.RED);
                                lin_order_detail_start_time
                                                .setVisibility(View.VISIBLE);
                                lin_order_detail_balance
                                                .setVisibility(View.VISIBLE);
                                lin_order_detail_freight
                                                .setVisibility(View.VISIBLE);
                        } else if (s.equals("3")) {
                                // Status 3 restores the cancel text, colours the status green and
                                // shows the add-on and sign-in rows.
                                s = "服务中";
                                tv_title_right.setText("取消订单");
                                tv_order_status.setTextColor(getResources()
                                                .getColor(R.color.green));
                                lin_order_goods_price.setVisibility(View.GONE);
                                lin_order_detail_complete_time
                                                .setVisibility(View.GONE);
                                lin_order_detail_expend_time
                                                .setVisibility(View.GONE);
                                lin_order_price_all.setVisibility(View.GONE);
                                lin_order_detail_press_getmoney
                                                .setVisibility(View.GONE);
                                lin_order_detail_evalution_name
                                                .setVisibility(View.GONE);
                                lin_order_detail_evalution
                                                .setVisibility(View.GONE);
                                lin_order_detail_start_time
                                                .setVisibility(View.VISIBLE);
                                lin_order_detail_balance
                                                .setVisibility(View.VISIBLE);
                                lin_order_detail_freight
                                                .setVisibility(View.VISIBLE);
                                lin_order_freight_all
                                                .setVisibility(View.VISIBLE);
                                layout_order_add.setVisibility(View.VISIBLE);
                                lin_order_detail_singin
                                                .setVisibility(View.VISIBLE);
                        } else if (s.equals("4")) {
                                // Same label and layout as status 3; "4" is also what a last
                                // attached STATUS "2" maps to.
                                s = "服务中";
                                tv_title_right.setText("取消订单");
                                tv_order_status.setTextColor(getResources()
                                                .getColor(R.color.green));
                                lin_order_detail_complete_time
                                                .setVisibility(View.GONE);
                                lin_order_detail_expend_time
                                                .setVisibility(View.GONE);
                                lin_order_price_all.setVisibility(View.GONE);
                                lin_order_detail_press_getmoney
                                                .setVisibility(View.GONE);
                                lin_order_detail_evalution_name
                                                .setVisibility(View.GONE);
                                lin_order_goods_price.setVisibility(View.GONE);
                                lin_order_detail_evalution
                                                .setVisibility(View.GONE);
                                lin_order_detail_start_time
                                                .setVisibility(View.VISIBLE);
                                lin_order_detail_balance
                                                .setVisibility(View.VISIBLE);
                                lin_order_detail_freight
                                                .setVisibility(View.VISIBLE);
                                lin_order_freight_all
                                                .setVisibility(View.VISIBLE);
                                layout_order_add.setVisibility(View.VISIBLE);
                                lin_order_detail_singin
                                                .setVisibility(View.VISIBLE);
                        } else if (s.equals("5")) { // 已签收
                                // Signed: the totals, goods price, completion and elapsed rows
                                // show, while the rating rows stay hidden until the order is
                                // rated.
                                s = "已签收";
                                tv_title_right.setText("");
                                lin_order_detail_evalution_name
                                                .setVisibility(View.GONE);
                                lin_order_detail_evalution
                                                .setVisibility(View.GONE);
                                layout_order_add.setVisibility(View.GONE);
                                lin_order_detail_singin
                                                .setVisibility(View.GONE);
                                tv_order_status.setTextColor(getResources()
                                                .getColor(R.color.green));
                                lin_order_detail_complete_time
                                                .setVisibility(View.VISIBLE);
                                lin_order_detail_expend_time
                                                .setVisibility(View.VISIBLE);
                                lin_order_detail_freight
                                                .setVisibility(View.VISIBLE);
                                lin_order_freight_all
                                                .setVisibility(View.VISIBLE);
                                lin_order_price_all.setVisibility(View.VISIBLE);
                                lin_order_detail_press_getmoney
                                                .setVisibility(View.VISIBLE);
                                lin_order_goods_price.setVisibility(View.VISIBLE);
                        } else if (s.equals("6")) { // 已评价
                                // Rated: the same rows as signed, plus the rating rows.
                                s = "已评价";
                                tv_title_right.setText("");
                                layout_order_add.setVisibility(View.GONE);
                                lin_order_detail_singin
                                                .setVisibility(View.GONE);
                                tv_order_status.setTextColor(getResources()
                                                .getColor(R.color.green));
                                lin_order_detail_complete_time
                                                .setVisibility(View.VISIBLE);
                                lin_order_detail_start_time
                                                .setVisibility(View.VISIBLE);
                                lin_order_detail_expend_time
                                                .setVisibility(View.VISIBLE);
                                lin_order_detail_freight
                                                .setVisibility(View.VISIBLE);
                                lin_order_freight_all
                                                .setVisibility(View.VISIBLE);
                                lin_order_price_all.setVisibility(View.VISIBLE);
                                lin_order_detail_press_getmoney
                                                .setVisibility(View.VISIBLE);
                                lin_order_detail_evalution_name
                                                .setVisibility(View.VISIBLE);
                                lin_order_detail_evalution
                                                .setVisibility(View.VISIBLE);
                                lin_order_goods_price.setVisibility(View.VISIBLE);
                        } else if (s.equals("7")) { // 已取消
                                // Cancelled: most sections are hidden, the completion row stays
                                // visible and the status turns red.
                                s = "已取消";
                                tv_title_right.setText("");
                                tv_order_status.setTextColor(Color.RED);
                                lin_order_detail_expend_time
                                                .setVisibility(View.GONE);
                                lin_order_detail_start_time
                                                .setVisibility(View.GONE);
                                lin_order_detail_balance
                                                .setVisibility(View.GONE);
                                lin_order_detail_freight
                                                .setVisibility(View.GONE);
                                lin_order_detail_evalution_name
                                                .setVisibility(View.GONE);
                                lin_order_detail_evalution
                                                .setVisibility(View.GONE);
                                layout_order_add.setVisibility(View.GONE);
                                lin_order_detail_singin
                                                .setVisibility(View.GONE);
                                lin_order_goods_price.setVisibility(View.GONE);

                                tv_order_status.setTextColor(Color.RED);
                                lin_order_detail_complete_time
                                                .setVisibility(View.VISIBLE);
                        }
                        // Only a non-empty input reaches this assignment, so status_str keeps its
                        // previous label when called with null or "".
                        status_str = s;
                }
                return s;
        }

        /**
         * Handles the result of the sign-in screen started from onClick.
         */
        @Override
        protected void onActivityResult(int requestcode, int resultcode,
                        Intent data) {
                super.onActivityResult(requestcode, resultcode, data);
                if (resultcode == RESULT_OK) {
                        switch (requestcode) {
                        // Request code 4 with RESULT_OK means sign-in finished, so the order is
                        // reloaded and the add-on row hidden; other results leave the screen as it
                        // is.
                        case 4:
                                orderDetail();
                                layout_order_add.setVisibility(View.GONE);
                                break;

                        default:
                                break;
                        }
                }
        }

        /**
         * Lets other classes read the weight ID of the most recently loaded order; it is null
         * until some instance has parsed a detail reply.
         */
        public static String getWeightsID() {
                return weightID_order;
        }

        /**
         * Submits the add-on order with the chosen tier, orderid and the goods total from the
         * form. On success it collapses the panel, reloads the details and shows the
         * pending-payment label at once.
         */
        private void sendAddOrderInfo() {
                weight_comment_orderAdd_weightprice = "+";

                DialogUtil.showLoadingDialog(activityContext, "正在提交补单信息..");

                // Argument order is tier ID, the "+" marker, order ID, then goods total as text
                // such as "30.0". The total_price that includes the weight difference is shown in
                // the dialog but not sent.
                HttpUtil.sendAddOrderInfo(weight_selected_weightID,
                                weight_comment_orderAdd_weightprice, orderid,
                                total_goods_price + "",
                                new BaseJsonHttpResponseHandler(this) {

                                        @Override
                                        public void onSuccess(int statusCode,
                                                        Header[] headers,
                                                        JSONObject response) {
                                                // The loading dialog is closed before the reply is
                                                // parsed, so a parse error does not leave it open.
                                                DialogUtil.cancleLoadingDialog();
                                                try {
                                                        if (JsonUtil.isSuccess(response)) {
                                                                String NOTIFY = response
                                                                                .getString("NOTIFY");
                                                                if (NOTIFY != null
                                                                                && NOTIFY.equals("1")) {
                                                                        SharedPrefUtil
                                                                                        .setMsgStatu(true);
                                                                } else {
                                                                        SharedPrefUtil
                                                                                        .setMsgStatu(false);
                                                                }
                                                                // The success toast appears before data is read, so
                                                                // if data or orderattached is absent the toast still
                                                                // shows while the panel stays open.
                                                                PrintUtil.toast(
                                                                                activityContext,
                                                                                "补单成功");
                                                                JSONObject datas = response
                                                                                .getJSONObject("data");
                                                                JSONObject attached = datas
                                                                                .getJSONObject("orderattached");

                                                                // The value is discarded, but org.json getString
                                                                // throws when STATUS is absent, which skips the
                                                                // panel reset and reload and lands in the catch.
                                                                attached.getString("STATUS");

                                                                // Checked means collapsed for this checkbox,
                                                                // matching the panel hidden just below.
                                                                cb_orderDetail_right
                                                                                .setChecked(true);
                                                                order_add.setVisibility(View.GONE);
                                                                // Starts a full reload; the pending-payment label
                                                                // set next shows until the reply arrives and
                                                                // orderDetail writes its own status.
                                                                orderDetail();
                                                                tv_order_status
                                                                                .setText(getOrderStatuStr("2"));
                                                        } else if (JsonUtil
                                                                        .isFailure(response)) {
                                                                DialogUtil.cancleLoadingDialog();
                                                                DialogUtil.dialog_again_login(activityContext, OrderDetailBuyActivity.this);
                                                        } else {
                                                                DialogUtil.cancleLoadingDialog();
                                                                JsonUtil.toastWrongMsg(
                                                                                activityContext, response);

                                                        }
                                                } catch (Exception e) {
                                                        e.printStackTrace();
                                                }

                                        }

                                });

        }

        // 订单取消-start
        private void OrdeCancle() {

                // Cancels the order with the fixed comment "取消订单". On success it closes the cancel
                // dialog and opens the order-grab screen; this method does not call finish.
                DialogUtil.showLoadingDialog(activityContext, "正在取消..");

                String comment = "取消订单";

                // The request uses orderid from the intent, not order_ID from the reply.
                HttpUtil.OrderCancel(orderid, comment,
                                new BaseJsonHttpResponseHandler(this) {

                                        @Override
                                        public void onSuccess(int statusCode,
                                                        Header[] headers,
                                                        JSONObject response) {
                                                try {
                                                        if (JsonUtil.isSuccess(response)) {
                                                                // Here the loading dialog is closed inside each
                                                                // reply branch, so the catch path leaves it open.
                                                                DialogUtil.cancleLoadingDialog();
                                                                String NOTIFY = response
                                                                                .getString("NOTIFY");
                                                                if (NOTIFY != null
                                                                                && NOTIFY.equals("1")) {
                                                                        SharedPrefUtil
                                                                                        .setMsgStatu(true);
                                                                } else {
                                                                        SharedPrefUtil
                                                                                        .setMsgStatu(false);
                                                                }
                                                                JSONObject datas = response
                                                                                .getJSONObject("data");
                                                                JSONObject attached = datas
                                                                                .getJSONObject("order");

                                                                // The value is unused, but a missing STATUS throws
                                                                // and skips both the dialog close and the
                                                                // navigation.
                                                                attached.getString("STATUS");
                                                                DialogUtil.cancleDialogBuy();
                                                                ActivityUtil.startActivity(
                                                                                activityContext,
                                                                                OrderRobActivity.class);
                                                        } else if (JsonUtil
                                                                        .isFailure(response)) {
                                                                DialogUtil.cancleLoadingDialog();
                                                                DialogUtil.dialog_again_login(activityContext, OrderDetailBuyActivity.this);
                                                        } else {
                                                                DialogUtil.cancleLoadingDialog();
                                                                JsonUtil.toastWrongMsg(
                                                                                activityContext,
                                                                                response);

                                                        }
                                                } catch (Exception e) {
                                                        e.printStackTrace();
                                                }

                                        }

                                });

        }

        // 订单取消-end

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {

                // The first back press opens the order list and closes this screen, matching the
                // title back arrow.
                if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0) {
                        ActivityUtil.startActivity(activityContext,
                                        MyOrderActivity.class);
                        finish();
                        return true;
                }
                // Other keys, and repeated back events from a held key, get the default handling.
                return super.onKeyDown(keyCode, event);
        }

}
