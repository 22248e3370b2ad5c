/*
 * Lets a courier confirm that a recipient has received an order. onCreate inflates the layout,
 * findViews binds the widgets and then calls setParams, which copies recipient details, order id,
 * order status and type_detail from the launching intent's extras into fields and text views. The
 * request button calls sendSignIn to ask the server for a sign-in code, and the confirm button
 * reads the entered code and calls SignIn. SignIn submits that code with a comment built from the
 * checked radio button. Both responses store the NOTIFY flag through SharedPrefUtil, and a failure
 * response opens a re-login dialog whose buttons are handled by onClick.
 */
package com.quametec.eexpress.courier.myorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * Acts as the click listener for its own buttons and, because it is passed to dialog_again_login,
 * for the re-login dialog's exit and login buttons too.
 */
public class OrderSignInActivity extends BaseActivity {
    private TextView tv_sign_in_name;
    private TextView tv_sign_in_phone;
    private TextView tv_sign_in_address;
    private RadioButton radio_sign_in_myself;
    private RadioButton radio_sign_in_agent;
    private RadioButton radio_sign_in_guard;
    private RadioButton radio_sign_in_government;
    private RadioButton radio_sign_in_other;
    /**
     * Its trimmed text is what onClick stores in code and SignIn sends as the sign-in code.
     */
    private EditText et_sign_in_remark;
    private TextView tv_title_right;

    private Button bt_sign_in_up_request;
    private Button bt_sign_in__ok;

    private String et_remark;
    private String userid;
    private String orderid;
    private String order_bstatu;
    /**
     * Set in onClick just before SignIn runs, so it holds the latest trimmed input when the
     * sign-in request is built.
     */
    private String code;
    private String received_people_name;
    private String received_phone_num;
    private String received_address;
    /**
     * Rebuilt on each SignIn call from the checked radio button's label.
     */
    private String comment;
    private ImageView imageView;
    private String picinfoid;
    /**
     * Read from the extras; after a successful sign-in it decides whether the screen closes with
     * RESULT_OK.
     */
    private String type_detail;// 详情判断
    private String title_right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_msg);
        // findViews runs before setViews because setViews attaches listeners to the buttons and
        // title view that findViews looks up.
        findViews();
        setViews();
        setLoginTitle();
    }

    private void setViews() {
        bt_sign_in_up_request.setOnClickListener(this);
        bt_sign_in__ok.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
    }

    private void findViews() {
        tv_sign_in_name = (TextView) findViewById(R.id.tv_sign_in_name);
        tv_sign_in_phone = (TextView) findViewById(R.id.tv_sign_in_phone);
        tv_sign_in_address = (TextView) findViewById(R.id.tv_sign_in_address);
        radio_sign_in_myself = (RadioButton) findViewById(R.id.radio_sign_in_myself);
        radio_sign_in_agent = (RadioButton) findViewById(R.id.radio_sign_in_agent);
        radio_sign_in_guard = (RadioButton) findViewById(R.id.radio_sign_in_guard);
        radio_sign_in_government = (RadioButton) findViewById(R.id.radio_sign_in_government);
        radio_sign_in_other = (RadioButton) findViewById(R.id.radio_sign_in_other);
        et_sign_in_remark = (EditText) findViewById(R.id.et_sign_in_remark);
        bt_sign_in_up_request = (Button) findViewById(R.id.bt_sign_in_up_request);
        bt_sign_in__ok = (Button) findViewById(R.id.bt_sign_in__ok);
        tv_title_right = (TextView) findViewById(R.id.title_tv_right);
        // setParams is called only after every view lookup, since it writes the recipient name,
        // phone and address into those text views.
        setParams();

    }

    private void setLoginTitle() {
        TitleUtils.setCommonTitleWithResultOk(this, "收件人签收", "");
    }

    private Bundle getLoginParams() {
        Bundle bundle = getIntent().getExtras();
        return bundle;
    }

    /**
     * Without extras nothing is read, so orderid, order_bstatu and type_detail stay null and the
     * three recipient text views are left unset.
     */
    private void setParams() {
        Bundle bundle = getLoginParams();
        if (bundle != null) {
            type_detail = bundle.getString("type_detail");
            received_people_name = bundle
                    .getString("order_received_people_name");
            received_address = bundle
                    .getString("order_received_people_address");
            received_phone_num = bundle
                    .getString("order_received_people_phone");
            orderid = bundle.getString("order_ID");
            order_bstatu = bundle.getString("order_statu");
            tv_sign_in_name.setText(received_people_name);
            tv_sign_in_phone.setText(received_phone_num);
            tv_sign_in_address.setText(received_address);
        }
    }

    /**
     * Asks the server to send the sign-in code for orderid and shows a loading dialog until a JSON
     * response arrives. A success response updates the message flag from NOTIFY, which is true
     * only for the string "1", and shows a sent toast. A failure response opens the re-login
     * dialog, and any other response toasts the server's error message.
     */
    private void sendSignIn() {
        DialogUtil.showLoadingDialog(activityContext, "正在获取签收码..");
        HttpUtil.sendSignIn(orderid,
                new BaseJsonHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            if (JsonUtil.isSuccess(response)) {
                                DialogUtil.cancleLoadingDialog();
                                String NOTIFY = response.getString("NOTIFY");
                                if (NOTIFY != null && NOTIFY.equals("1")) {
                                    SharedPrefUtil.setMsgStatu(true);
                                } else {
                                    SharedPrefUtil.setMsgStatu(false);
                                }
                                PrintUtil.toast(activityContext, "已发送");
                            } else if (JsonUtil.isFailure(response)) {// 提示重新登录
                                DialogUtil.cancleLoadingDialog();
                                DialogUtil.dialog_again_login(activityContext,OrderSignInActivity.this);
                            } else {
                                DialogUtil.cancleLoadingDialog();
                                JsonUtil.toastWrongMsg(activityContext, response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // HTTP-level failures are left entirely to BaseJsonHttpResponseHandler's own
                    // handling.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                    }

                });
    }

    /**
     * Submits the sign-in for orderid with the current order_bstatu, the fixed "0" argument, the
     * entered code and the built comment.
     */
    private void SignIn() {
        DialogUtil.showLoadingDialog(activityContext, "正在签收..");
        // 签收人: 选中的单选项, 如"本人" -> "本人签收"
        RadioButton signer = (RadioButton) findViewById(((RadioGroup) findViewById(R.id.radio_sign_in)).getCheckedRadioButtonId());
        comment = signer.getText() + "签收";
        HttpUtil.SignIn(orderid, order_bstatu, "0", code, comment, new BaseJsonHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // The loading dialog is dismissed first, so every parsed response
                            // clears it whatever the outcome.
                            DialogUtil.cancleLoadingDialog();
                            // optString yields an empty string when NOTIFY is missing, which
                            // clears the flag. Unlike sendSignIn, the flag is updated before the
                            // success check, so it applies to failure responses as well.
                            String NOTIFY = response.optString("NOTIFY");
                            if (NOTIFY != null && NOTIFY.equals("1")) {
                                SharedPrefUtil.setMsgStatu(true);
                            } else {
                                SharedPrefUtil.setMsgStatu(false);
                            }
                            if (JsonUtil.isSuccess(response)) {
                                PrintUtil.toast(activityContext, "签收成功");
                                // All three accepted type_detail values end the same way:
                                // RESULT_OK is set for the caller and the screen finishes. Any
                                // other value leaves the screen open after the toast.
                                if (type_detail.equals("快件详情")) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else if (type_detail.equals("商城详情")) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else if (type_detail.equals("帮我买详情")) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            } else if (JsonUtil.isFailure(response)) {// 提示重新登录
                                DialogUtil.cancleLoadingDialog();
                                // A failure response is reported as a wrong code and also opens
                                // the re-login dialog, whose buttons come back to onClick.
                                PrintUtil.toast(activityContext, "请输入正确的签收码");
                                DialogUtil.dialog_again_login(activityContext,OrderSignInActivity.this);
                            } else {
                                DialogUtil.cancleLoadingDialog();
                                JsonUtil.toastWrongMsg(activityContext, response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sign_in_up_request:
                sendSignIn();
                break;
            case R.id.bt_sign_in__ok:
                // An empty or whitespace-only entry is rejected with a toast and no request is
                // sent. A non-empty entry such as "  1234 " is sent as "1234".
                code = et_sign_in_remark.getText().toString().trim();
                if (code != null && code.length() > 0) {
                    SignIn();
                } else {
                    PrintUtil.toast(activityContext, "请输入短信签收码");
                }
                break;
            // Exit button of the re-login dialog: the stored login flag is cleared before the
            // whole app is closed.
            case R.id.dialog_btn_left_exit:
                DialogUtil.cancleDialogAgainLogin();
                SharedPrefUtil.setLogined(false);
                BaseApplication.getInstance().exitApp();
                break;
            case R.id.dialog_btn_right_againLogin:
                // 关闭重新登录对话框
                DialogUtil.cancleDialogAgainLogin();
                // 标记为未登录
                SharedPrefUtil.setLogined(false);
                // 清除数据库数据
                OrderRobServcie os = new OrderRobServcie(activityContext);
                // delete is called with "0" before exitLogin and the start of the login screen.
                // This activity then finishes, so back navigation does not return to it.
                os.delete("0");
                BaseApplication.getInstance().exitLogin();
                ActivityUtil.startActivity(activityContext, LoginActivity.class);
                finish();
                break;
        }
    }

    /**
     * Returns an empty bundle when orderid is null or empty; otherwise the bundle carries orderid
     * and the type_activity label.
     */
    private Bundle getData() {
        Bundle bundle = new Bundle();
        if (orderid != null && orderid.length() > 0) {
            bundle.putString("orderid", orderid);
            bundle.putString("type_activity", "签收界面1");
        }
        return bundle;
    }

}
