/*
 * Lets the user pick one of twelve banks and hands the choice back to the activity that started
 * this one. onCreate looks up the twelve row layouts and registers this activity as the click
 * listener for each of them. A click stores the bank's display name in text, wraps it in an Intent
 * under the key "yinhang", sets that as an OK result and finishes. The caller must start this
 * screen for a result to receive the name, and clicks with any other id are ignored.
 */
package com.quametec.eexpress.courier.mycenter.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.mycenter.MyAcountAddActivity;

public class SelectBankActivity extends BaseActivity {
	private MyAcountAddActivity acountAddActivity;

	/**
	 * One row per bank. Each is used only as a click target, and its id picks the name that is
	 * returned.
	 */
	private LinearLayout GSYH, ZSYH, GDYH, ZXYH, NYYH, ZGYH, PAYH, JSYH, JTYH,
			XYYH, MSYH, YZYH;

	/**
	 * Name of the bank last clicked. getText reads it, so it must be set before getText is called.
	 */
	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_bank);
		findView();
		setView();
	}

	private void setView() {
		// setOnClickListener accepts this through BaseActivity, so every row's click reaches the
		// onClick override below.
		GSYH.setOnClickListener(this);
		ZSYH.setOnClickListener(this);
		GDYH.setOnClickListener(this);
		ZXYH.setOnClickListener(this);
		NYYH.setOnClickListener(this);
		ZGYH.setOnClickListener(this);
		PAYH.setOnClickListener(this);
		JSYH.setOnClickListener(this);
		JTYH.setOnClickListener(this);
		XYYH.setOnClickListener(this);
		MSYH.setOnClickListener(this);
		YZYH.setOnClickListener(this);
	}

	private void findView() {
		// Each id must exist in select_bank, or the field stays null and setView fails when it
		// registers the listener.
		GSYH = (LinearLayout) findViewById(R.id.gongshangyinhang);
		ZSYH = (LinearLayout) findViewById(R.id.zhaoshangyinhang);
		GDYH = (LinearLayout) findViewById(R.id.guangdayinhang);
		ZXYH = (LinearLayout) findViewById(R.id.zhongxinyinhang);
		NYYH = (LinearLayout) findViewById(R.id.nongyeyinhang);
		ZGYH = (LinearLayout) findViewById(R.id.zhongguoyinhang);
		PAYH = (LinearLayout) findViewById(R.id.pinganyinhang);
		JSYH = (LinearLayout) findViewById(R.id.jiansheyinhang);
		JTYH = (LinearLayout) findViewById(R.id.jiaotongyinhang);
		XYYH = (LinearLayout) findViewById(R.id.xingyeyinhang);
		MSYH = (LinearLayout) findViewById(R.id.minshengyinhang);
		YZYH = (LinearLayout) findViewById(R.id.youzhengyinhang);

	}

	/**
	 * Result Intent of the latest click. It is kept as a field although each case rebuilds it.
	 */
	private Intent intent;

	@Override
	public void onClick(View v) {
		// Every case runs the same steps in order: set text, build the Intent from it, set
		// RESULT_OK, then finish, so the caller gets exactly one name. E.g. clicking the
		// gongshangyinhang row returns "中国工商银行" under "yinhang".
		switch (v.getId()) {
		case R.id.gongshangyinhang:
			text = "中国工商银行";
			intent = getText();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.zhaoshangyinhang:
			text = "招商银行";
			intent = getText();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.guangdayinhang:
			text = "中国光大银行";
			intent = getText();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.zhongxinyinhang:
			text = "中信银行";
			intent = getText();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.nongyeyinhang:
			text = "中国农业银行";
			intent = getText();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.zhongguoyinhang:
			text = "中国银行";
			intent = getText();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.pinganyinhang:
			text = "平安银行";
			intent = getText();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.jiansheyinhang:
			text = "中国建设银行";
			intent = getText();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.jiaotongyinhang:
			text = "交通银行";
			intent = getText();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.xingyeyinhang:
			text = "兴业银行";
			intent = getText();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.minshengyinhang:
			text = "民生银行";
			intent = getText();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.youzhengyinhang:
			text = "邮政银行";
			intent = getText();
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a new result Intent that carries only the current text under "yinhang". The local
	 * intent shadows the field of the same name.
	 */
	private Intent getText() {
		Intent intent = new Intent();
		intent.putExtra("yinhang", text);
		return intent;
	}
}
