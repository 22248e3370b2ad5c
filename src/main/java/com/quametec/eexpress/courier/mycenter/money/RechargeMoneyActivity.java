/*
 * Inflates activity_recharge_money and does nothing more: no views are looked up and no listeners
 * are set.
 */
package com.quametec.eexpress.courier.mycenter.money;

import android.os.Bundle;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.R;

/**
 * 充值提现页面
 */
public class RechargeMoneyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_money);
	}

}
