/*
 * Shows the courier's account balance history as a list that grows at the bottom, one page at a
 * time. onCreate sets the title, builds the list and loads page 0. Each pull-up at the end of the
 * list raises the shared page counter and loads the next page, whose entries are parsed from JSON
 * and added to the adapter. A failure response opens the re-login dialog with this activity as its
 * click listener, so onClick handles that dialog's exit and re-login buttons.
 */
package com.quametec.eexpress.courier.mycenter.money;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.adapter.AcountListAdapter;
import com.quametec.eexpress.courier.entity.AcountDetail;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MoneyDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private AcountListAdapter adapter;
	private PullToRefreshListView listView;

	private List<AcountDetail> data = new ArrayList<AcountDetail>();

	/**
	 * Zero-based page index sent to the server. It is only ever raised, once per pull-up, so the
	 * first pull after page 0 requests "1", the next "2", and so on.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_detail);
		setLoginTitle();
		findView();
		getlist();
	}

	/**
	 * 控件查找
	 * */
	private void findView() {
		listView = (PullToRefreshListView) findViewById(R.id.lv_acount_detail);
		// Only pulling up from the bottom triggers a refresh, and this screen uses that refresh to
		// load more rows rather than to reload.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter = new AcountListAdapter(activityContext, data);
		listView.setAdapter(adapter);

		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> listView) {
				// Raised before the request so that getlist reads the next page number.
				page++;
				getlist();
			}
		});

	}

	/**
	 * 网络请求
	 * */
	private void getlist() {
		// The page is sent as a decimal string, e.g. page 2 becomes "2".
		HttpUtil.getAcountMoneyList(page + "",
				new BaseJsonHttpResponseHandler(this) {
					public void onSuccess(int statusCode,
							Header[] headers,
							JSONObject response) {
						try {
							if (JsonUtil.isSuccess(response)) {
								// Ends the pull indicator on this branch before any parsing, so it
								// also stops when the page turns out empty.
								listView.onRefreshComplete();
								// getString throws if NOTIFY is absent, and the catch below then
								// swallows the exception, so no rows from this response are added.
								// A value of "1" sets the stored message flag and anything else
								// clears it.
								String NOTIFY = response.getString("NOTIFY");
								if (NOTIFY != null && NOTIFY.equals("1")) {
									SharedPrefUtil.setMsgStatu(true);
								} else {
									SharedPrefUtil.setMsgStatu(false);
								}
								// 处理data
								JSONArray details = response.getJSONObject(
										"data").getJSONArray("details");
								Gson gson = new Gson();
								List<AcountDetail> lsad = gson
										.fromJson(
												details.toString(),
												new TypeToken<List<AcountDetail>>() {
												}.getType());
								// An empty details array means there are no more rows: the user
								// gets a toast and the adapter is left unchanged.
								if (lsad != null && lsad.size() > 0) {
									adapter.add(lsad);
									adapter.notifyDataSetChanged();
								} else {
									PrintUtil.toast(context, "没有新的数据了");
									return;
								}
							} else if (JsonUtil.isFailure(response)) {
								listView.onRefreshComplete();
								DialogUtil.cancleLoadingDialog();
								DialogUtil
										.dialog_again_login(activityContext,
												MoneyDetailActivity.this);
								return;
							} else {
								listView.onRefreshComplete();
								DialogUtil.cancleLoadingDialog();
								JsonUtil.toastWrongMsg(activityContext,
										response);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Exit clears the logged-in flag, then closes the whole app through the application
		// object.
		case R.id.dialog_btn_left_exit:// 退出程序
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			break;
		// Re-login clears the logged-in flag and deletes stored records through OrderRobServcie
		// with the argument "0". It then ends the login through the application, opens
		// LoginActivity and closes this screen.
		case R.id.dialog_btn_right_againLogin:// 重新登录
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			new OrderRobServcie(activityContext).delete("0");
			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(activityContext, LoginActivity.class);
			finish();
			break;
		}

	}

	private void setLoginTitle() {
		TitleUtils.setCommonTitleWithResultOk(this, "余额明细");
	}
}
