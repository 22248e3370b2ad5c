/*
 * Lists orders a courier can grab and keeps that list current. Each server fetch sends the cursor
 * maxOrderId, stores the ORDERID of the last returned order back into that field and preferences,
 * and hands the batch to a fresh GetSQLiteDataTask together with the shared adapter and the two
 * container layouts. A two-minute Timer reruns that task without a server call, posting through a
 * main-thread Handler. Taps on list rows, the title button and dialogs all land in onClick, which
 * opens detail screens, ignores an order, or claims it from the server. The field robs carries the
 * tapped order into the async claim callback and into onActivityResult.
 */
package com.quametec.eexpress.courier.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.adapter.OrderRobAdapter;
import com.quametec.eexpress.courier.asynctask.GetSQLiteDataTask;
import com.quametec.eexpress.courier.entity.OrderRob;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.myorder.OrderDetailBuyActivity;
import com.quametec.eexpress.courier.myorder.OrderDetailExpressActivity;
import com.quametec.eexpress.courier.myorder.OrderDetailMadeActivity;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.ConstUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRobActivity extends BaseActivity implements View.OnClickListener {

	private OrderRobAdapter adapter;
	/**
	 * Last order tapped for detail or claim; the claim callback and onActivityResult read this
	 * field rather than a captured copy, so it must still hold that order when they run.
	 */
	private OrderRob robs;
	private ListView listview;
	private PullToRefreshListView order_rob_list_shopping;// 列表数据
	private TextView title_right;
	private LinearLayout lin;
	private LinearLayout order_rob_no_lin;
	/**
	 * Replaced by a new instance on every server response and every timer tick.
	 */
	private GetSQLiteDataTask task;
	private String order_type;
	private OrderRobServcie robServcie;
	/**
	 * Backing list handed to the adapter; orderNumItem uses its size to choose between the list
	 * and the empty layout.
	 */
	private List<OrderRob> data = new ArrayList<OrderRob>();
	/**
	 * Only the latest server batch, replaced on each successful response.
	 */
	private List<OrderRob> orderRobs = new ArrayList<OrderRob>();
	/**
	 * Cursor sent with each fetch; the default is overwritten from preferences in onCreate, so it
	 * survives restarts.
	 */
	private String maxOrderId = "0";
	/**
	 * One timer per activity, cancelled in onDestroy; a cancelled java.util.Timer cannot be
	 * scheduled again.
	 */
	private Timer mtimer = new Timer();
	private TimerTask mtask;
	private Handler mhandler;
	/**
	 * Read only by orderNum, which runs once from findview; with the default true the list layout
	 * starts visible.
	 */
	private boolean isupdate = true;

	public String getMaxOrderId() {
		return maxOrderId;
	}

	public void setMaxOrderId(String maxOrderId) {
		this.maxOrderId = maxOrderId;
	}

	public boolean isIsupdate() {
		return isupdate;
	}

	public void setIsupdate(boolean isupdate) {
		this.isupdate = isupdate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_rob);
		// The service and cursor must exist before setView, because setView sends the first fetch
		// at once; findview must precede setView because setView uses the views.
		robServcie = new OrderRobServcie(OrderRobActivity.this);

		maxOrderId = SharedPrefUtil.getCustomerMaxOrderID();
		findview();
		setView();
		setRegTitle();
	}

	private void setView() {
		// Lets the list scroll while the refresh spinner is showing.
		order_rob_list_shopping.setScrollingWhileRefreshingEnabled(true);
		order_rob_list_shopping.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrderRobList();
				// Shown as soon as the request is sent, before any response arrives.
				Toast.makeText(activityContext, "刷新成功!", Toast.LENGTH_SHORT).show();
			}
		});

		title_right.setOnClickListener(this);
		// Passing this activity means onClick receives the row buttons, which must carry their
		// OrderRob as the view tag.
		adapter = new OrderRobAdapter(activityContext, data, this);
		listview.setAdapter(adapter);

		// The timer's first tick fires with no delay, so a server fetch and a local reload start
		// together.
		getOrderRobList();
		getUrlData();
	}

	private void setRegTitle() {
		TitleUtils.setCommonTitleWithResultOk(this, "抢单", "刷新");
	}

	private void getOrderRobList() {
		HttpUtil.getRobOrderDetail(maxOrderId, new BaseJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Stopped first so the spinner ends even if the parsing below throws.
					order_rob_list_shopping.onRefreshComplete();
					if (JsonUtil.isSuccess(response)) {
						// A missing NOTIFY key throws, and the catch below then skips the rest of
						// the handling.
						String NOTIFY = response.getString("NOTIFY");
						if (NOTIFY != null && NOTIFY.equals("1")) {
							SharedPrefUtil.setMsgStatu(true);
						} else {
							SharedPrefUtil.setMsgStatu(false);
						}
						JSONObject datas = response.getJSONObject("data");
						// Read as text first so a JSON null, which org.json returns as the text
						// "null", or an empty value is skipped instead of being parsed as an
						// array.
						String data =datas.getString("signorders");
						// Reset so an empty answer passes an empty list to the task.
						orderRobs = new ArrayList<OrderRob>();
						if(!"null".equals(data) && !TextUtils.isEmpty(data)){
							JSONArray orders = datas.getJSONArray("signorders");
							Gson gson = new Gson();
							orderRobs = gson.fromJson(orders.toString(), new TypeToken<List<OrderRob>>() {
							}.getType());
							// Each pass overwrites the cursor, so it ends at the last element's
							// ID; for orders 101, 102, 105 it becomes "105", regardless of which
							// ID is largest.
							for (int i = 0; i < orderRobs.size(); i++) {
								OrderRob rob = orderRobs.get(i);
								setMaxOrderId(rob.getORDERID());
								SharedPrefUtil.setCustomerMaxOrderID(rob.getORDERID());
							}
						}
						PrintUtil.logI("最大ID为" + maxOrderId);
						PrintUtil.logI("返回的长度为" + orderRobs.size());
						// The batch, the adapter and both layouts go to a fresh task each time.
						task = new GetSQLiteDataTask(activityContext, adapter);
						task.setNewOrderRob(orderRobs);
						task.setLin(lin);
						task.setOrder_rob_no_lin(order_rob_no_lin);
						task.execute();
					} else if (JsonUtil.isFailure(response)) {
						DialogUtil.cancleLoadingDialog();
						// This activity is the dialog's listener, so its exit and re-login buttons
						// come back to onClick.
						DialogUtil.dialog_again_login(activityContext, OrderRobActivity.this);
					} else {
						DialogUtil.cancleLoadingDialog();
						JsonUtil.toastWrongMsg(activityContext, response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// On a network failure only the spinner is stopped; the list is left as it was.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				order_rob_list_shopping.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv_right:
			Toast.makeText(activityContext, "刷新成功!", Toast.LENGTH_SHORT).show();
			getOrderRobList();
			break;
		case R.id.iv_look_orderRob_detail:
			robs = (OrderRob) v.getTag();
			// A null type or one outside 1 to 3 opens nothing, but robs has already been replaced.
			String type2 = robs.getTYPE();
			Bundle bundle = new Bundle();
			bundle.putSerializable("rob2", robs);
			if (type2 != null && type2.equals("1")) {
				// This request code makes onActivityResult remove the order when the detail screen
				// returns RESULT_OK.
				ActivityUtil.startActivityWithDataForResult(activityContext, OrderRobDetailActivity.class, bundle,
						ConstUtil.REQUEST_CODE_OF_REMOVCE_ITEM);
			} else if (type2 != null && type2.equals("2")) {
				ActivityUtil.startActivityWithDataForResult(activityContext, OrderRobDetailBuyActivity.class, bundle,
						ConstUtil.REQUEST_CODE_OF_REMOVCE_ITEM);
			} else if (type2 != null && type2.equals("3")) {
				ActivityUtil.startActivityWithDataForResult(activityContext, OrderRobDetailMadeActivity.class, bundle,
						ConstUtil.REQUEST_CODE_OF_REMOVCE_ITEM);
			}
			break;
		case R.id.bt_order_cancel:
			// Ignoring an order only removes it from the adapter and the local store; nothing is
			// sent to the server.
			OrderRob rob = (OrderRob) v.getTag();
			adapter.remove(rob);
			robServcie.deleteOneOrder(rob);
			adapter.notifyDataSetChanged();
			Toast.makeText(activityContext, "已忽略此订单!", Toast.LENGTH_SHORT).show();
			orderNumItem();
			break;
		case R.id.bt_order_rob:
			robs = (OrderRob) v.getTag();
			// Captured as finals for the callback, but the removal below reads robs itself.
			final String orderid = robs.getORDERID();
			final String type = robs.getTYPE();
			DialogUtil.showLoadingDialog(this, "正在抢单..");
			HttpUtil.getRobOrderisSuccess(orderid, new BaseJsonHttpResponseHandler(OrderRobActivity.this) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						if (JsonUtil.isSuccess(response)) {
							DialogUtil.cancleLoadingDialog();
							String NOTIFY = response.getString("NOTIFY");
							if (NOTIFY != null && NOTIFY.equals("1")) {
								SharedPrefUtil.setMsgStatu(true);
							} else {
								SharedPrefUtil.setMsgStatu(false);
							}
							// On success the order leaves the list and store, then the matching
							// detail screen opens with the ID under "robSuccess"; this screen
							// finishes only for types 1 to 3.
							DialogUtil.dialog_order_success(activityContext, OrderRobActivity.this);

							adapter.remove(robs);
							robServcie.deleteOneOrder(robs);
							adapter.notifyDataSetChanged();
							Bundle bundle = new Bundle();
							bundle.putString("robSuccess", robs.getORDERID());

							if (type != null && type.equals("1")) {
								ActivityUtil.startActivityWithDataLongTime(activityContext,
										OrderDetailExpressActivity.class, bundle);
								finish();
							} else if (type != null && type.equals("2")) {
								ActivityUtil.startActivityWithDataLongTime(activityContext,
										OrderDetailBuyActivity.class, bundle);
								finish();
							} else if (type != null && type.equals("3")) {
								ActivityUtil.startActivityWithDataLongTime(activityContext,
										OrderDetailMadeActivity.class, bundle);
								finish();
							}
						} else if (JsonUtil.isFailure2(response)) {
							DialogUtil.cancleLoadingDialog();
							DialogUtil.dialog_order_fail(activityContext, OrderRobActivity.this);
							// This failure also drops the order locally and rechecks whether the
							// empty layout should show.
							adapter.remove(robs);
							robServcie.deleteOneOrder(robs);
							adapter.notifyDataSetChanged();
							orderNumItem();
						} else if (JsonUtil.isFailure(response)) {
							DialogUtil.cancleLoadingDialog();
							DialogUtil.dialog_again_login(activityContext, OrderRobActivity.this);
						} else {
							DialogUtil.cancleLoadingDialog();
							JsonUtil.toastWrongMsg(activityContext, response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;

		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			// Clears the login flag before the whole app exits.
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			break;
		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			OrderRobServcie service = new OrderRobServcie(activityContext);
			// Clears stored orders through the service before the session ends and the login
			// screen opens.
			service.delete("0");
			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(activityContext, LoginActivity.class);
			finish();
			break;
		}
	}

	private void findview() {

		lin = (LinearLayout) findViewById(R.id.order_rob_lin);
		order_rob_no_lin = (LinearLayout) findViewById(R.id.order_rob_no_lin);
		order_rob_list_shopping = (PullToRefreshListView) findViewById(R.id.order_rob_list_shopping);
		// The adapter is set on this inner ListView, not on the refresh wrapper.
		listview = order_rob_list_shopping.getRefreshableView();
		title_right = (TextView) findViewById(R.id.title_tv_right);
		orderNum();
	}

	@Override
	protected void onActivityResult(int requestcode, int resultCode, Intent data) {
		super.onActivityResult(requestcode, resultCode, data);
		// Any other result code leaves the list untouched.
		if (resultCode == RESULT_OK) {
			switch (requestcode) {
			case ConstUtil.REQUEST_CODE_OF_REMOVCE_ITEM:
				// Removal happens for both result types before the extras are examined.
				adapter.remove(robs);
				robServcie.deleteOneOrder(robs);
				adapter.notifyDataSetChanged();
				orderNumItem();
				if (data != null) {
					// Type "1" shows a toast only when the cancel flag is set, then clears it so
					// it is not shown again.
					if (data.getStringExtra("type").equals("1")) {
						boolean cancel = SharedPrefUtil.getOrderCancelStatu();
						if (cancel) {
							PrintUtil.toast(activityContext, "成功忽略");
							SharedPrefUtil.setOrderCancelStatu(false);
						}
					} else if (data.getStringExtra("type").equals("0")) {
						robServcie.deleteOneOrder(robs);
						Bundle bundles = new Bundle();
						bundles.putString("robSuccess", robs.getORDERID());
						if (data.getStringExtra("type_order").equals("1")) {
							ActivityUtil.startActivityWithData(activityContext, OrderDetailExpressActivity.class,
									bundles);
						} else if (data.getStringExtra("type_order").equals("2")) {
							ActivityUtil.startActivityWithData(activityContext, OrderDetailBuyActivity.class, bundles);
						} else if (data.getStringExtra("type_order").equals("3")) {
							ActivityUtil.startActivityWithData(activityContext, OrderDetailMadeActivity.class, bundles);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Chooses visibility from the isupdate flag, whereas orderNumItem uses the size of data.
	 */
	private void orderNum() {
		if (isupdate) {
			order_rob_no_lin.setVisibility(View.GONE);
			lin.setVisibility(View.VISIBLE);
		} else {
			order_rob_no_lin.setVisibility(View.VISIBLE);
			lin.setVisibility(View.GONE);
		}
	}

	private void orderNumItem() {
		if (data.size() > 0) {
			order_rob_no_lin.setVisibility(View.GONE);
			lin.setVisibility(View.VISIBLE);
		} else {
			order_rob_no_lin.setVisibility(View.VISIBLE);
			lin.setVisibility(View.GONE);
		}
	}

	/**
	 * 每两分钟从本地数据库刷新抢单列表
	 */
	private void getUrlData() {
		// Created on the main thread, so handleMessage runs there; only what == 1 is handled.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					task = new GetSQLiteDataTask(activityContext, adapter);
					task.setLin(lin);
					task.setOrder_rob_no_lin(order_rob_no_lin);
					task.execute();
					break;
				}
			}
		};
		mtask = new TimerTask() {
			@Override
			public void run() {
				// The timer thread does not touch views itself; it only posts to the handler.
				mhandler.sendEmptyMessage(1);
			}
		};
		// No initial delay, then every 120000 ms (2 × 60 × 1000).
		mtimer.schedule(mtask, 0, 2 * 60 * 1000);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes the claim-success dialog when this screen comes back into view.
		DialogUtil.cancleDialogOrderRobSuccess();
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first so no new messages arrive, then any queued message is
		// dropped.
		mtimer.cancel();
		mhandler.removeMessages(1);
		super.onDestroy();
	}
}
