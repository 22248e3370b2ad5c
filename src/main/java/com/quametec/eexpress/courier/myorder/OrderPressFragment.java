/*
 * Shows a paged, pull-to-refresh list of orders fetched with status "100", attaching each order's
 * attached entries and adjusting its status from the last one before display. onCreateView sets up
 * the list and adapter, enables both pull directions, starts the first load, and routes taps to a
 * detail screen chosen by the order's TYPE. Pull gestures change the shared page counter before
 * calling getOrders, whose callbacks either replace or append rows and roll the page back on
 * failure. A failed-session response opens a re-login dialog whose buttons are handled in onClick.
 */
package com.quametec.eexpress.courier.myorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.OrderDetail;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.adapter.MyOrderListExpressAdapter;
import com.quametec.eexpress.courier.entity.Attached;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OrderPressFragment extends Fragment implements  View.OnClickListener{
	private PullToRefreshListView listView;
	private MyOrderListExpressAdapter adapter;
	/**
	 * List handed to the adapter when it is built, and indexed by the item click handler to find
	 * the tapped order.
	 */
	private List<OrderDetail> data = new ArrayList<OrderDetail>();
	/**
	 * Zero-based page index sent with each request: pull-down sets it to 0, pull-up adds one, and
	 * a failed request subtracts one if it is above 0.
	 */
	private int page = 0;
	/**
	 * Replaced on every successful response by that page's parsed orders, which are then enriched
	 * and passed to the adapter.
	 */
	private List<OrderDetail> lsel_All = new ArrayList<OrderDetail>();
	private Context context ;

	/**
	 * The context kept here is overwritten with getActivity() in onCreateView, so it is used only
	 * until the view exists.
	 */
	public  OrderPressFragment(Context context){
		this.context = context;
	}
	// 系统恢复Fragment时使用
	public  OrderPressFragment(){
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.activity_evulation_list,
				container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.order_list_shopping);
		adapter = new MyOrderListExpressAdapter(context, data);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The first request always uses page 0.
		getOrders();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The list is cleared only when this first-page request returns at least one
				// order.
				page = 0;
				getOrders();

			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: with pages 0 to 2 loaded, pull-up asks for page 3, and a failed request
				// sets page back to 2.
				page++;
				getOrders();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (data.size() > 0) {
					// The pull-to-refresh header occupies row 0, so one is subtracted to reach the
					// order's index in data.
					OrderDetail robs = data.get(position - 1);
					String type = robs.getTYPE();
					String type_activity = "1";
					// TYPE "1", "2" and "3" open the express, buy and made detail screens, each
					// with the order under "rob1" and "type_activity" "1", then finish the host
					// activity. Other or null types are ignored.
					if (type != null && type.equals("1")) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("rob1", robs);
						bundle.putString("type_activity", type_activity);
						ActivityUtil.startActivityWithData((Activity) context,
								OrderDetailExpressActivity.class, bundle);
						getActivity().finish();
					}else if (type != null && type.equals("2")) {
						Bundle bundle = new Bundle();
						bundle.putString("type_activity", type_activity);
						bundle.putSerializable("rob1", robs);
						ActivityUtil.startActivityWithData((Activity) context,
								OrderDetailBuyActivity.class, bundle);
						getActivity().finish();
					}else if (type != null && type.equals("3")) {
						Bundle bundle = new Bundle();
						bundle.putString("type_activity", type_activity);
						bundle.putSerializable("rob1", robs);
						ActivityUtil.startActivityWithData((Activity) context,
								OrderDetailMadeActivity.class, bundle);
						getActivity().finish();
					}
				}
			}
		});
		return view;
	}
	/**
	 * 获取数据
	 */
	
	private void getOrders() {
		// Sent with the page number to choose which orders the server lists.
		String status = "100";
		// This dialog is opened with showLoadingDialog2, and the result paths close it with
		// cancleLoadingDialog2.
		DialogUtil.showLoadingDialog2(context, "正在获取订单...");
		HttpUtil.getOrderAll(page + "", status, new BaseJsonHttpResponseHandler(context) {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								DialogUtil.cancleLoadingDialog();
								try {
									if (JsonUtil.isSuccess(response)) {
										DialogUtil.cancleLoadingDialog2();
										String NOTIFY = response.getString("NOTIFY");
										// NOTIFY "1" sets the message flag, and any other value
										// clears it. A missing key throws and lands in the catch
										// block.
										if(NOTIFY!=null && NOTIFY.equals("1")){
											SharedPrefUtil.setMsgStatu(true);
										}else {
											SharedPrefUtil.setMsgStatu(false);
										}
										JSONObject dataJ = response.getJSONObject("data");
										JSONArray orders = dataJ.getJSONArray("orders");
										lsel_All = new Gson().fromJson(orders.toString(), new TypeToken<List<OrderDetail>>() {}.getType());
										// Gson keeps the array order, so index i of the parsed
										// list matches the raw JSON object at index i, from which
										// the attached array is read. An order with no attached
										// key makes getJSONArray throw, and the catch block then
										// drops the whole page.
										for (int i = 0; i < lsel_All.size(); i++) {
											JSONObject objJ = orders.getJSONObject(i);
											
											 JSONArray array = objJ.getJSONArray("attached");
											 //该订单的附加信息
											 if (array.length() != 0) {
												 // Only non-empty attached arrays are parsed and
												 // stored on the order.
												 List<Attached> lsel  = new Gson().fromJson(array.toString(), new TypeToken<List<Attached>>() {}.getType());
													lsel_All.get(i).setLsac(lsel);
											}
										}
										//按最后一条附加信息更新订单状态
										for (int i = 0; i < lsel_All.size(); i++) {
											List<Attached> list = lsel_All.get(i).getLsac();
											if (list != null) {
												// Example: if the last attached entry has STATUS
												// "1", the order's STATUS becomes "2". If it has
												// "2", the order's becomes "4". Any other value
												// keeps the status sent by the server.
												Attached temp = list.get(list.size()-1);
												if (temp.getSTATUS().equals("1")) {
													lsel_All.get(i).setSTATUS("2");
												}else if(temp.getSTATUS().equals("2")){
													lsel_All.get(i).setSTATUS("4");
												}
											}
										}
										// Example: page 0 with 3 orders replaces the list with
										// those 3, page 4 with none keeps the list and shows a
										// toast, and page 0 with none keeps the list silently.
										if (lsel_All.size() > 0) {
											if (page == 0 && adapter != null) {
												adapter.clear();
											}
											adapter.add(lsel_All);
										} else {
											if (page == 0) {

											} else {
												PrintUtil.toast(context, "没有新的数据了");
											}
										}
										adapter.notifyDataSetChanged();
										listView.onRefreshComplete();
									} else if (JsonUtil.isFailure(response)) {
										DialogUtil.cancleLoadingDialog2();
										listView.onRefreshComplete();
										// This fragment is passed as the click listener, so the
										// dialog's buttons are handled by onClick below.
										DialogUtil.dialog_again_login(context, OrderPressFragment.this);
									} else {
										DialogUtil.cancleLoadingDialog2();
										listView.onRefreshComplete();
										JsonUtil.toastWrongMsg(context, response);
									}
								} catch (Exception e) {
									// On any parse error the spinner stops, while the list and
									// page counter stay as they were.
									e.printStackTrace();
									listView.onRefreshComplete();
								}
							}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							DialogUtil.cancleLoadingDialog2();
							listView.onRefreshComplete();
							// 上拉加载失败, 页码退回
							if (page > 0) {
								page--;
							}
						}

						// 网络不通(没有返回内容)时调用的是这个onFailure
						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							// Forwards to the string overload with a null body, so dialog closing,
							// spinner stopping and page rollback are shared with the other failure
							// path.
							onFailure(statusCode, headers, (String) null, throwable);
						}
					});
	
	}
	@Override
	public void onClick(View v) {
		// Handles the two buttons of the re-login dialog. Both first dismiss it and set the
		// logged-in flag to false.
		switch (v.getId()) {
		// Exit closes every activity through exitApp without opening the login screen.
		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			//退出所有activity
			BaseApplication.getInstance().exitApp();
			break;
		// Re-login deletes cached orders through OrderRobServcie with "0", clears login state
		// through exitLogin, starts LoginActivity, and finishes the host activity.
		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			//清除缓存
			new OrderRobServcie(context).delete("0");
			BaseApplication.getInstance().exitLogin();
			//跳转到LoginActivity
			ActivityUtil.startActivity(getActivity(), LoginActivity.class);
			getActivity().finish();
			break;

		default:
			break;
		}
	
	}
}
