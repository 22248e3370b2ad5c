/*
 * Form for adding one payout account, either a zhifubao number or a bank account (bank name,
 * branch text, holder and number). Two checkboxes each hide their own section, and unchecking one
 * shows its section and checks the other. The bank name is filled from a "yinhang" extra, either
 * from the starting Intent or from SelectBankActivity's result. On confirm, onClick decides the
 * type from which fields are filled, and acountAdd posts it. Success returns RESULT_OK, which
 * makes MyAcountActivity refetch.
 */
package com.quametec.eexpress.courier.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.mycenter.money.SelectBankActivity;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.ConstUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyAcountAddActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private CheckBox tv_zhifubao_add;
	private TextView title_right;
	private EditText et_zhifubao_num;
	private EditText et_bank_num;
	private EditText et_bank_acount_people;

	private EditText et_bank_chose;
	private EditText et_bank_acount_start;

	private CheckBox tv_bank_add;

	/**
	 * Request values gathered by onClick; for type "2", acountAdd overwrites them.
	 */
	private String name;
	private String bank;
	private String zhifubaono;
	private String bankno;

	private LinearLayout lin_bank;
	private LinearLayout et_zhifubao_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_count_add);
		findViewById();
		setView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv_right: {

			String ok = title_right.getText().toString();

			// All fields are read whether or not their section is visible, so hidden text still
			// counts in the checks below.
			String bank_name = et_bank_chose.getText().toString().trim();
			String bank_star = et_bank_acount_start.getText().toString().trim();
			zhifubaono = et_zhifubao_num.getText().toString().trim();
			name = et_bank_acount_people.getText().toString().trim();
			bank = bank_name + bank_star;
			bankno = et_bank_num.getText().toString().trim();
			// 数据判断
			// 银行账户信息全空
			if ((bank_star == null || bank_star.length() <= 0) && (name == null || name.length() <= 0) && (bankno == null || bankno.length() <= 0)) {
				if (zhifubaono == null || zhifubaono.length() <= 0) {
					PrintUtil.toast(activityContext, "请填写要添加的账户信息");
				} else {
					acountAdd("2");
				}

			} else {
				// bank is the bank name joined with the branch text. For example, with a bank
				// chosen but no branch text, bank is still non-empty, so a filled holder and
				// number are enough for type "1".
				if (name == null || name.length() <= 0 || bank == null || bank.length() <= 0 || bankno == null || bankno.length() <= 0) {
					PrintUtil.toast(activityContext, "请填写完整的银行账户信息");
				} else {
					acountAdd("1");
				}
			}

			break;
		}
		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			break;

		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			OrderRobServcie robServcie = new OrderRobServcie(activityContext);
			robServcie.delete("0");
			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(activityContext, LoginActivity.class);
			finish();
			break;
		// Tapping the bank-name field opens the bank picker; its result arrives in
		// onActivityResult.
		case R.id.et_bank_chose:
			ActivityUtil.startActivityForResult(activityContext, SelectBankActivity.class, ConstUtil.REQUEST_CODE_OF_SELECT_BANK);
			break;
		}
	}

	// 添加账户
	private void acountAdd(String type) {
		// Type "2" reuses the bank request fields: the zhifubao number goes in as bankno, and the
		// holder and bank are sent empty.
		if (type.equals("2")) {
			bankno = zhifubaono;
			name = "";
			bank = "";
		}
		try {
			DialogUtil.showLoadingDialog(activityContext, "正在添加账户...");
			HttpUtil.acountAdd(type, bankno, name, bank, new BaseJsonHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					DialogUtil.cancleLoadingDialog();
					try {
						if (JsonUtil.isSuccess(response)) {
							String NOTIFY = response.getString("NOTIFY");
							if (NOTIFY != null && NOTIFY.equals("1")) {
								SharedPrefUtil.setMsgStatu(true);
							} else {
								SharedPrefUtil.setMsgStatu(false);
							}
							PrintUtil.toast(activityContext, "添加成功!");
							// RESULT_OK tells MyAcountActivity to reload its lists. A response
							// that is neither success nor failure only closes the loading dialog
							// and keeps the form open.
							setResult(RESULT_OK);
							finish();
						} else if (JsonUtil.isFailure(response)) {
							DialogUtil.dialog_again_login(activityContext, MyAcountAddActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The checkbox, title-button and bank-field events all come back to this activity's own
	 * listener methods.
	 */
	private void setView() {
		tv_zhifubao_add.setOnCheckedChangeListener(this);
		tv_bank_add.setOnCheckedChangeListener(this);
		title_right.setOnClickListener(this);
		et_bank_chose.setOnClickListener(this);
	}

	/**
	 * This no-argument overload binds the views; the calls inside resolve to
	 * Activity.findViewById(int). The title is set before lookup so that title_tv_right can be
	 * found.
	 */
	private void findViewById() {
		TitleUtils.setCommonTitleWithResultOk(MyAcountAddActivity.this, "账户添加", "确定");
		tv_zhifubao_add = (CheckBox) findViewById(R.id.tv_zhifubao_add);
		title_right = (TextView) findViewById(R.id.title_tv_right);
		tv_bank_add = (CheckBox) findViewById(R.id.tv_bank_add);
		et_zhifubao_num = (EditText) findViewById(R.id.et_zhifubao_num);
		et_bank_acount_people = (EditText) findViewById(R.id.et_bank_acount_people);
		et_bank_num = (EditText) findViewById(R.id.et_bank_num);
		et_bank_chose = (EditText) findViewById(R.id.et_bank_chose);
		et_bank_acount_start = (EditText) findViewById(R.id.et_bank_acount_start);
		lin_bank = (LinearLayout) findViewById(R.id.lin_bank);
		et_zhifubao_layout = (LinearLayout) findViewById(R.id.et_zhifubao_layout);
		// Runs last because it writes into et_bank_chose, which must already be bound.
		setParams();

	}

	/**
	 * Unchecking one box shows its section and checks the other box, which hides the other
	 * section. Checking a box only hides its own section.
	 */
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
		switch (arg0.getId()) {
		case R.id.tv_zhifubao_add:
			if (tv_zhifubao_add.isChecked()) {
				et_zhifubao_layout.setVisibility(View.GONE);
			} else {
				et_zhifubao_layout.setVisibility(View.VISIBLE);
				tv_bank_add.setChecked(true);
				lin_bank.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_bank_add:
			if (tv_bank_add.isChecked()) {
				lin_bank.setVisibility(View.GONE);
			} else {
				lin_bank.setVisibility(View.VISIBLE);
				tv_zhifubao_add.setChecked(true);
				et_zhifubao_layout.setVisibility(View.GONE);
			}
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestcode, int resultCode, Intent data) {
		super.onActivityResult(requestcode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestcode) {
			case ConstUtil.REQUEST_CODE_OF_SELECT_BANK:
				// Puts the picked bank name from the "yinhang" extra into the bank-name field.
				et_bank_chose.setText(data.getStringExtra("yinhang"));
				break;

			default:
				break;
			}
		}
	}

	// 得到参数
	private void setParams() {
		// The starting Intent may carry a preselected bank under "yinhang"; without extras, the
		// field keeps its layout text.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			et_bank_chose.setText(bundle.getString("yinhang"));
		}

	}
}
