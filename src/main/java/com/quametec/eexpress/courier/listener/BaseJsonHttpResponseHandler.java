/*
 * A shared loopj JSON response handler that turns a failure into one behaviour: it dismisses the
 * loading dialog and toasts a poor-network message. The three failure overloads, for a text, array
 * or object error body, all do the same. Subclasses add onSuccess and may override a failure
 * overload, calling super to keep this behaviour.
 */
package com.quametec.eexpress.courier.listener;

import android.content.Context;

import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseJsonHttpResponseHandler extends JsonHttpResponseHandler{

	protected Context context;
	
	public BaseJsonHttpResponseHandler(Context context){
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		DialogUtil.cancleLoadingDialog();
		PrintUtil.toast(context, "当前网络状态不佳,请稍后再试");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONArray errorResponse) {
		DialogUtil.cancleLoadingDialog();
		PrintUtil.toast(context, "当前网络状态不佳,请稍后再试");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		DialogUtil.cancleLoadingDialog();
		PrintUtil.toast(context, "当前网络状态不佳,请稍后再试");
	}
}
