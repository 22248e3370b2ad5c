/*
 * Shows the registration service agreement: the title is set, then the WebView loads
 * agreement.html from the app's assets, so the text changes only with a new build.
 */
package com.quametec.eexpress.courier.mycenter;

import android.os.Bundle;
import android.webkit.WebView;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.util.TitleUtils;

/*****
 * 注册服务协议
 * */
public class AgreenMentActivity extends BaseActivity{
	private WebView webView_agreement;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		TitleUtils.setCommonTitleWithResultOk(this, "《注册服务契约条款》", "");
		webView_agreement = (WebView) findViewById(R.id.webView_agreement);
		webView_agreement.loadUrl("file:///android_asset/agreement.html");
	}

}
