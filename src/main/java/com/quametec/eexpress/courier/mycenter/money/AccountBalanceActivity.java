/*
 * Shows the balance and withdrawal records and submits withdrawals. On create it starts two
 * requests at once: one fills money and the balance label, and the other fills the record list. A
 * withdrawal is checked against the input, the chosen account and money, and after it succeeds
 * both are fetched again. The account comes back from MyAcountActivity through onActivityResult. A
 * failure status from the server opens the log-in-again dialog, and that dialog's two buttons land
 * in onClick.
 */
package com.quametec.eexpress.courier.mycenter.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.adapter.ExportMoneyListAdapter;
import com.quametec.eexpress.courier.entity.ExportMoneyItem;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.mycenter.MyAcountActivity;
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

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 账户余额：余额、提现、提现记录
 */
public class AccountBalanceActivity extends BaseActivity {
	private TextView tv_account_amount;
	private TextView tv_acount_chose;
	private EditText et_export_money;
	private ExportMoneyListAdapter adapter;
	/**
	 * Shared with the adapter, which gets it at creation; the list is refreshed through the
	 * adapter's clear and add.
	 */
	private List<ExportMoneyItem> records = new ArrayList<ExportMoneyItem>();
	/**
	 * Last balance parsed from the server. It stays 0 until getMoney succeeds, so before that any
	 * amount fails the balance check.
	 */
	private double money;
	/**
	 * Chosen account ID, null until one is picked.
	 */
	private String id_chose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_balance);
		TitleUtils.setCommonTitleWithResultOk(this, "账户余额", "明细", this);
		setSetResultOk(true);
		tv_account_amount = (TextView) findViewById(R.id.tv_account_amount);
		tv_acount_chose = (TextView) findViewById(R.id.tv_acount_chose);
		et_export_money = (EditText) findViewById(R.id.et_export_money);
		tv_acount_chose.setOnClickListener(this);
		findViewById(R.id.bt_export_post).setOnClickListener(this);
		findViewById(R.id.bt_getmoney_request).setOnClickListener(this);
		adapter = new ExportMoneyListAdapter(activityContext, records);
		((ListView) findViewById(R.id.lv_export_money)).setAdapter(adapter);
		getMoney();
		getRecord();
	}

	// 余额
	private void getMoney() {
		// Only the balance request shows the loading dialog.
		DialogUtil.showLoadingDialog(activityContext, "正在获取余额..");
		HttpUtil.getUseInfo(new BaseJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				DialogUtil.cancleLoadingDialog();
				try {
					if (JsonUtil.isSuccess(response)) {
						String MONEY = response.getJSONObject("data").getString("MONEY");
						// Parsed before the label is set, so a value that is not a number throws,
						// is caught, and leaves both money and the label as they were.
						money = Double.parseDouble(MONEY);
						tv_account_amount.setText(MONEY);
					} else if (JsonUtil.isFailure(response)) {
						DialogUtil.dialog_again_login(activityContext, AccountBalanceActivity.this);
					} else {
						JsonUtil.toastWrongMsg(activityContext, response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 提现记录
	private void getRecord() {
		HttpUtil.getExportMoneyRecord(new BaseJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (JsonUtil.isSuccess(response)) {
						List<ExportMoneyItem> list = new Gson().fromJson(response.getJSONArray("data").toString(),
								new TypeToken<List<ExportMoneyItem>>() {
								}.getType());
						// The fetched list replaces all shown records rather than adding to them.
						adapter.clear();
						adapter.add(list);
						adapter.notifyDataSetChanged();
					} else if (!JsonUtil.isFailure(response)) {
						JsonUtil.toastWrongMsg(activityContext, response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 提现
	private void exportMoney() {
		String total = et_export_money.getText().toString().trim();
		// Accepts only digits with an optional dot and decimals. "12.5" gives 12.5 and "12." gives
		// 12.0, while ".5", "-3" or an empty field give 0 and are rejected below.
		double amount = total.matches("\\d+(\\.\\d*)?") ? Double.parseDouble(total) : 0;
		// Checks run in order amount, account, balance, and only the first failure is shown.
		if (amount <= 0) {
			PrintUtil.toast(activityContext, "请输入提现金额");
		} else if (id_chose == null) {
			PrintUtil.toast(activityContext, "请选择提现账户");
		} else if (amount > money) {
			PrintUtil.toast(activityContext, "提现金额不能大于账户余额");
		} else {
			DialogUtil.showLoadingDialog(activityContext, "正在提交..");
			// The trimmed text is sent as typed, not the parsed number.
			HttpUtil.sendExportMoneyRequest(total, id_chose, new BaseJsonHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					DialogUtil.cancleLoadingDialog();
					try {
						if (JsonUtil.isSuccess(response)) {
							et_export_money.setText("");
							// Both balance and records are fetched again so the screen shows the
							// new state.
							getMoney();
							getRecord();
							DialogUtil.dialog_money_export(activityContext, AccountBalanceActivity.this);
						} else if (JsonUtil.isFailure(response)) {
							DialogUtil.dialog_again_login(activityContext, AccountBalanceActivity.this);
						} else {
							JsonUtil.toastWrongMsg(activityContext, response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv_right:
			ActivityUtil.startActivity(activityContext, MoneyDetailActivity.class);
			break;
		case R.id.bt_getmoney_request:
			ActivityUtil.startActivity(activityContext, RechargeMoneyActivity.class);
			break;
		case R.id.tv_acount_chose:
			ActivityUtil.startActivityForResult(activityContext, MyAcountActivity.class,
					ConstUtil.EXPORTMONEY_TO_MYACOUNT);
			break;
		case R.id.bt_export_post:
			exportMoney();
			break;
		case R.id.dialog_money_export_post:
			DialogUtil.cancleDialogMoneyExport();
			break;
		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			// Exit marks the user logged out and closes the app.
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			break;
		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			// Log in again also clears the logged-in flag. It then calls OrderRobServcie.delete
			// with "0" and exitLogin, and opens the login screen before this screen finishes.
			new OrderRobServcie(activityContext).delete("0");
			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(activityContext, LoginActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestcode, int resultCode, Intent data) {
		super.onActivityResult(requestcode, resultCode, data);
		// 账户管理界面选中的账户(返回键也回RESULT_OK, 但不带数据)
		if (requestcode == ConstUtil.EXPORTMONEY_TO_MYACOUNT && resultCode == RESULT_OK && data != null
				&& data.getStringExtra("id_chose") != null) {
			id_chose = data.getStringExtra("id_chose");
			// The label shows the num extra sent back with the account.
			tv_acount_chose.setText(data.getStringExtra("num"));
		}
	}
}
