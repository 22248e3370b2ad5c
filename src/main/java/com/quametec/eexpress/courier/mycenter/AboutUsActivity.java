/*
 * Builds the About Us screen. findView sets the title and looks up the five text views, then
 * setView registers the activity as their click listener and shows the app's version name.
 * findView must run first, because setView uses the fields it assigns. onClick acts only on the
 * agreement, phone and website rows; clicks on the other rows match no case.
 */
package com.quametec.eexpress.courier.mycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

/*******
 * 关于我们(版本，协议，文档，电话，网址)
 */
public class AboutUsActivity extends BaseActivity {

	private TextView tv_version;
	private TextView tv_agreement;
	private TextView tv_wenxin;
	private TextView tv_phone;
	private TextView tv_wangzhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		findView();
		setView();
	}

	private void setView() {
		tv_version.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		tv_wenxin.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		tv_wangzhi.setOnClickListener(this);
		tv_version.setText(ActivityUtil.getVerName(activityContext));
	}

	private void findView() {
		TitleUtils.setCommonTitleWithResultOk(this, "关于我们", "");
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_wenxin = (TextView) findViewById(R.id.tv_wenxin);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_wangzhi = (TextView) findViewById(R.id.tv_wangzhi);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 协议
		case R.id.tv_agreement:
			ActivityUtil.startActivity(activityContext,
					AgreenMentActivity.class);
			break;
		// 拨打电话
		case R.id.tv_phone:
			// This dials whatever number the layout shows in tv_phone, trimmed, so changing the
			// displayed number changes the dialled one.
			ActivityUtil.openDial(activityContext, tv_phone.getText().toString()
					.trim());
			break;
		// 网址
		case R.id.tv_wangzhi:
			// 调用手机默认浏览器
			ActivityUtil.openUrlByDefaultBrowser(activityContext,
					"http://www.app-site.example");
			break;
		}
	}

}
