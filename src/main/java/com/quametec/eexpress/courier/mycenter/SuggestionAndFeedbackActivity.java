/*
 * Screen where the courier types feedback against a displayed 200-character count and submits it
 * through HttpUtil.sendRs. A text watcher keeps the remaining-count label current. The title's
 * right button checks and sends the trimmed text while a loading dialog shows. The response
 * handler stores the NOTIFY flag and reports success, shows an error, or opens a re-login dialog.
 * Leaving through the back arrow or the back key sets RESULT_OK, and onClick handles the re-login
 * dialog's two button ids.
 */
package com.quametec.eexpress.courier.mycenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class SuggestionAndFeedbackActivity extends BaseActivity implements
		OnClickListener {

	private EditText et_sf;
	private TextView tv_mind;

	private TextView title_right;// 发布按钮
	private ImageButton title_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_suggestion_feedback);

		TitleUtils.setCommonTitleWithResultOk(
				SuggestionAndFeedbackActivity.this, "建议与反馈", "提交");

		et_sf = (EditText) findViewById(R.id.et_sf);
		tv_mind = (TextView) findViewById(R.id.tv_mind);
		title_right = (TextView) findViewById(R.id.title_tv_right);
		title_left = (ImageButton) findViewById(R.id.title_iv_left);

		title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				finish();
			}
		});
		et_sf.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The count uses the untrimmed length and is recomputed on every edit: with 150
				// characters typed the label reads 200 - 150 = 50.
				tv_mind.setText("还可以输入" + (200 - arg0.length()) + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimming gives input of only spaces a length of 0, so it is rejected below
				// without a request being sent.
				final String content = et_sf.getText().toString().trim();
				final BaseJsonHttpResponseHandler jsonHttpResponseHandler = new BaseJsonHttpResponseHandler(
						activityContext) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// The loading dialog is dismissed first on every response path; the later
						// cancel calls in the other branches repeat this.
						DialogUtil.cancleLoadingDialog();
						try {
							if (JsonUtil.isSuccess(response)) {
								String NOTIFY = response.optString("NOTIFY");
								// Any NOTIFY value other than "1" stores false, including the
								// empty string that optString returns for a missing key.
								if (NOTIFY != null && NOTIFY.equals("1")) {
									SharedPrefUtil.setMsgStatu(true);
								} else {
									SharedPrefUtil.setMsgStatu(false);
								}
								PrintUtil.toast(activityContext, "上传成功!");
								// The result is set to OK, but the activity stays open until the
								// user leaves it.
								setResult(RESULT_OK);
							} else if (JsonUtil.isFailure(response)) {
								DialogUtil.cancleLoadingDialog();
								// A failure response opens the re-login dialog with this activity,
								// whose onClick handles that dialog's buttons.
								DialogUtil.dialog_again_login(activityContext,
										SuggestionAndFeedbackActivity.this);
							} else {
								DialogUtil.cancleLoadingDialog();
								JsonUtil.toastWrongMsg(activityContext,
										response);
							}
						} catch (Exception e) {
							// Exceptions raised while handling the response are only printed and
							// the user sees no message; the loading dialog was already cancelled
							// above.
							e.printStackTrace();
						}
					}
				};
				// The loading dialog is shown only when a request is actually sent.
				if (content.length() > 0) {
					DialogUtil.showLoadingDialog(activityContext, "正在上传您的反馈..");
					HttpUtil.sendRs(content, jsonHttpResponseHandler);
				} else {
					PrintUtil.toast(activityContext, "您还没有输入你的反馈");
				}
			}
		});

	}

	/**
	 * 重写onKeyDown 点击回退键所触发的事件
	 * 
	 * @Title: onKeyDown
	 * @param @param keyCode
	 * @param @param event
	 * @param @return
	 * 
	 * @return boolean 是否响应回退事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isStop = false;
		// Only the first event of the back key, with a repeat count of 0, is consumed here;
		// repeats from a held key and all other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			isStop = true;
		} else
			isStop = super.onKeyDown(keyCode, event);
		return isStop;
	}

	@Override
	public void onClick(View v) {
		// The superclass runs first, so BaseActivity's own click handling applies to every view
		// before the dialog ids are checked.
		super.onClick(v);
		switch (v.getId()) {
		// Exit button: it clears the login flag and quits the app without deleting any local
		// records.
		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			break;
		// Re-login button: it repeats the logout sequence used in SettingsActivity and then opens
		// LoginActivity.
		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			OrderRobServcie orderRobServcie = new OrderRobServcie(
					activityContext);
			orderRobServcie.delete("0");
			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(activityContext, LoginActivity.class);
			finish();
			break;
		default:
			break;
		}
	}
}
