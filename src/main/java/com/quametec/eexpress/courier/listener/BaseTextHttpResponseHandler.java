/*
 * The text-response counterpart of BaseJsonHttpResponseHandler: a failure cancels the loading
 * dialog and toasts a poor-network message using the stored context.
 */
package com.quametec.eexpress.courier.listener;

import android.content.Context;

import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class BaseTextHttpResponseHandler extends TextHttpResponseHandler{

	protected Context context;
	
	public BaseTextHttpResponseHandler(Context context){
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		DialogUtil.cancleLoadingDialog();
		PrintUtil.toast(context, "当前网络状态不佳,请稍后再试");
		
	}

	/**
	 * The body is empty, so a subclass that needs the response text must override this.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		
	}


}
