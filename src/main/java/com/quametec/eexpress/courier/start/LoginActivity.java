/*
 * Runs the courier sign-in screen, which uses a phone number and an SMS code and switches between
 * login and register modes. The bottom button's label (登录 or 注册) acts as the mode state, and the
 * click handler, getToken and getDataToRegisted all read it. Requesting a code checks the number,
 * asks the server for an SMS and starts a 60-second countdown; the reply sets isRegisted.
 * Submitting sends the number, city id, code, push id and invitation code to the server, then
 * saves the returned user id and token. In register mode, with the agreement checked, it opens
 * RegisterActivity; in login mode it branches on isRegisted and, for registered users, on the
 * account status returned by a second request.
 */
package com.quametec.eexpress.courier.start;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.MainActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.entity.LocationEntity;
import com.quametec.eexpress.courier.entity.Register;
import com.quametec.eexpress.courier.entity.User;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.mycenter.AgreenMentActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.ConstUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.MyCountDownTimer;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.StringUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/* 登录界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_login_to_register, tv_login_condition;
    private EditText et_login_phone, et_login_input_code, et_login_invitate_code;
    private Button bt_login_getcodes, bt_login;
    /**
     * phonenum holds the number last requested or submitted; btLoinText is the button label
     * captured when the user submits, and getToken's callback reads it later to choose a path.
     */
    private String phonenum = "", btLoinText, invitate_code = "";
    private User us = new User();
    private String data;
    private String vrcode;
    private String inputvrcode;
    private String oldPhone;
    private Gson gson = new Gson();
    /**
     * Set only from a successful code-request reply; isinputVfode treats 1 as registered and 2 as
     * unregistered, and 0, the int default, as no usable code request yet.
     */
    private int isRegisted;
    /**
     * With a one-second interval this gives the code button a countdown of 60 ticks (60000 /
     * 1000).
     */
    private int millisInFuture = 1000 * 60;
    private int countDownInterval = 1000;
    private TextView title_tv_title;
    /**
     * courierStatu and the related fields below are filled from the status reply and forwarded to
     * the next screen by getDataToRegisted.
     */
    private String courierStatu, userid, registerTime, token;
    private String username, IDCard, contactName, contactMoile, car, regPhone, cityid, code, activity_type;
    private Register register;
    private LinearLayout layout_invitate_code, layout_agreement;
    private CheckBox bt_reg_check;
    private Bundle toRegbundle;
    /**
     * Carries the mode label in the bundles passed between this screen and the registration
     * screen.
     */
    private String isOpen = "";
    private boolean logined;
    //获取短信验证码的倒计时控制
    private MyCountDownTimer countDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViews();
        setViews();
        setLoginTitle();
        setParams();
        // This check runs after setParams. A user already marked logged in (set when status is 2)
        // skips the form, and finish keeps this screen out of the back stack.
        logined = SharedPrefUtil.getIsLogined();
        if (logined) {
            ActivityUtil.startActivity(activityContext, MainActivity.class);
            finish();
        }

    }

    /*
    * 设置button监听器
    */
    private void setViews() {
        bt_login_getcodes.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_login_to_register.setOnClickListener(this);
        tv_login_condition.setOnClickListener(this);
        //开启单选按钮的监听事件
        bt_reg_check.setOnClickListener(this);
        et_login_phone.setOnClickListener(this);
    }


    /*
    * 页面布局找id
    */
    private void findViews() {
        tv_login_to_register = (TextView) findViewById(R.id.tv_login_to_register);
        tv_login_condition = (TextView) findViewById(R.id.tv_login_condition);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        title_tv_title = (TextView) findViewById(R.id.title_tv_title);
        et_login_input_code = (EditText) findViewById(R.id.et_login_input_code);
        et_login_invitate_code = (EditText) findViewById(R.id.et_login_invitation_code);
        bt_login_getcodes = (Button) findViewById(R.id.bt_login_getcode);
        bt_login = (Button) findViewById(R.id.bt_login);
        layout_invitate_code = (LinearLayout) findViewById(R.id.layout_login_InvitateCode);
        layout_agreement = (LinearLayout) findViewById(R.id.layout_login_Agreement);
        bt_reg_check = (CheckBox) findViewById(R.id.bt_login_check);

        //初始化注册协议按钮的选中状态
        SharedPrefUtil.setAgreementStatu(false);
        //设置单选按钮监听
        bt_reg_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //如果选中，状态为true
                if (bt_reg_check.isChecked()) {
                    SharedPrefUtil.setAgreementStatu(true);
                } else {
                    //未选中状态为false
                    SharedPrefUtil.setAgreementStatu(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_login_phone: {
                et_login_input_code.clearFocus();
                // Restores the focus that getting a code removed from the phone field, so the user
                // can edit the number again.
                et_login_phone.setFocusable(true);
                et_login_phone.setFocusableInTouchMode(true);
                et_login_phone.requestFocus();
                break;
            }
            case R.id.bt_login_getcode: {
                // Keeps the previous number so a change can be detected after the new one is read.
                oldPhone = phonenum;
                phonenum = et_login_phone.getText().toString().trim();
                boolean checkPhoneNum = StringUtil.isPhoneNumber(phonenum);
                if (!(phonenum == null || phonenum.length() <= 0) && checkPhoneNum) {
                    //获取验证码
                    et_login_phone.setFocusable(false);
                    et_login_input_code.setFocusable(true);
                    getvrcode();
                    startCountDomn();
                } else {
                    PrintUtil.toast(this, "手机号码不正确!");
                }
                // If the number differs from the one used before, the register layout no longer
                // applies, so the screen returns to login mode. Example: request for A, switch to
                // register, then request for B gives login mode. This also runs when the new
                // number failed validation.
                if (!(oldPhone == null || oldPhone.length() <= 0)) {
                    if (!phonenum.equals(oldPhone)) {
                        hideLayout();
                        title_tv_title.setText("登录");
                    }
                }
                break;
            }
            case R.id.tv_login_condition:
                //点击阅读注册协议
                ActivityUtil.startActivity(activityContext, AgreenMentActivity.class);
                break;
            case R.id.tv_login_to_register: {
                title_tv_title.setText("注册");
                showLayout();
                break;
            }
            case R.id.bt_login:
                //先判断手机号是否为空和验证码输入框是否为空
                phonenum = et_login_phone.getText().toString().trim();
                invitate_code = et_login_invitate_code.getText().toString().trim();
                // The label, not a separate flag, decides the mode; the login branch returns at
                // once, the register branch breaks out, and any other label returns without
                // action.
                btLoinText = bt_login.getText().toString().trim();
                inputvrcode = et_login_input_code.getText().toString().trim();
                if (btLoinText.equals("登录")) {
                    if ((phonenum == null || phonenum.length() <= 0) || inputvrcode.equals("")) {
                        PrintUtil.toast(this, "手机号或验证码不正确");
                    } else {
                        getToken();//服务器校验验证码,通过后再验证注册状态
                    }
                    return;
                }
                if (btLoinText.equals("注册")) {
                    if ((phonenum == null || phonenum.length() <= 0) || inputvrcode.equals("")) {
                        PrintUtil.toast(this, "手机号或验证码不正确");
                    } else
                        getToken();//服务器校验验证码,通过后选中->进入注册页面
                } else
                    return;
                break;
        }
    }

    //获取短信验证码
    private void getvrcode() {
        DialogUtil.showLoadingDialog(activityContext, "正在获取验证码..");
        HttpUtil.getLoginCode(phonenum, new BaseJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The dialog is closed before the branches, so a reply matching none of the three
                // checks closes it silently.
                DialogUtil.cancleLoadingDialog();
                try {
                    if (JsonUtil.isSuccess(response)) {
                        DialogUtil.cancleLoadingDialog();
                        data = response.getString("data");
                        us = gson.fromJson(data, User.class);
                        // Stored for isinputVfode, which runs only after the server has accepted
                        // the code.
                        isRegisted = us.getIsregisted();//是否注册
                        PrintUtil.toastLong(activityContext, "获取成功,请注意短信查收~");
                    } else if (JsonUtil.isFailure(response)) {
                        DialogUtil.cancleLoadingDialog();
                        JsonUtil.toastWrongMsg(activityContext, response);
                    } else if (JsonUtil.isFailure2(response)) {
                        DialogUtil.cancleLoadingDialog();
                        String msg = response.getString("msg");
                        if (!(msg == null || msg.length() <= 0)) {
                            PrintUtil.toast(activityContext, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取用户所在的城市id,以用户输入的验证码登录(服务器校验)
    private void getToken() {
        // The location entity is set by the splash screen once a fix arrives; without it the city
        // id saved earlier is used, and it may be absent on a first run with no fix.
        LocationEntity city = BaseApplication.getInstance().getLocationEntity();
        if (city != null) {
            SharedPrefUtil.setCity(city.getCity());//城市
            SharedPrefUtil.setCityId(city.getCitycode());
        }
        //实体对象为空，还是用到了上次保存的citycode
        cityid = SharedPrefUtil.getCityId();
        invitate_code = et_login_invitate_code.getText().toString().trim();
        // phoneno is the JPush registration ID of this device, sent so the server can address
        // pushes to it.
        String phonetype = ConstUtil.APP_TYPE, userType = ConstUtil.USER_TYPE, phoneno = JPushInterface.getRegistrationID(activityContext);
        HttpUtil.sendVfcodegetToken(phonenum, cityid, inputvrcode, phonetype, userType, phoneno, invitate_code, new BaseJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
                try {
                    if (JsonUtil.isSuccess(response)) {
                        data = response.getString("data");
                        us = gson.fromJson(data, User.class);
                        //获取快递员id,手动储存
                        userid = us.getUserid();
                        // User id and token are saved before branching; getDataToRegisted reads
                        // the id back from preferences.
                        SharedPrefUtil.setCustomerId(userid);
                        //获取token,手动储存
                        token = us.getToken();
                        SharedPrefUtil.setToken(token);
                        // Uses the label captured at click time, so a mode change made while the
                        // request was pending does not affect this branch.
                        if (btLoinText.equals("注册")) {
                            isAgree();//选中->进入注册页面
                        } else {
                            isinputVfode();
                        }
                    } else {
                        // Every non-success reply is reported as a wrong code, whatever the
                        // server's message.
                        PrintUtil.toastLong(LoginActivity.this, "验证码输入不正确,请重新输入!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取用户状态
     */
    private void getcourierStatu() {
        DialogUtil.showLoadingDialog(activityContext, "正在调取账号信息.");
        HttpUtil.sendUseridgetStatu((new BaseJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
                try {
                    if (JsonUtil.isSuccess(response)) {
                        //取消dialog
                        DialogUtil.cancleLoadingDialog();
                    } else {
                        DialogUtil.cancleLoadingDialog();
                        JsonUtil.toastWrongMsg(activityContext, response);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // NOTIFY equal to "1" turns the stored message flag on; any other value turns
                    // it off. A missing key throws into the empty catch below, so no navigation
                    // happens.
                    String NOTIFY = response.getString("NOTIFY");
                    if (NOTIFY != null && NOTIFY.equals("1")) {
                        SharedPrefUtil.setMsgStatu(true);
                    } else {
                        SharedPrefUtil.setMsgStatu(false);
                    }
                    String data = response.getString("data");
                    // An empty data value, or one that is the literal text "null", means the
                    // number has no courier record, so the user is sent to registration.
                    if ("null".equals(data) || TextUtils.isEmpty(data)) {
                        PrintUtil.toast(LoginActivity.this, "您还未注册成为快递员!");
                        Bundle bundle = getDataToRegisted();
                        ActivityUtil.startActivityWithData(activityContext, RegisterActivity.class, bundle);
                        finish();
                    } else {
                        JSONObject obj = response.getJSONObject("data");
                        // These values travel to the next screen through getDataToRegisted.
                        courierStatu = obj.getString("STATUS");
                        registerTime = obj.getString("REGTIME");
                        IDCard = obj.getString("IDCARD");
                        contactName = obj.getString("CONTACTNAME");
                        contactMoile = obj.getString("CONTACTMOBILE");
                        username = obj.getString("NAME");
                        car = obj.getString("CAR");
                        getCourierStatuToNext(courierStatu);
                    }
                } catch (Exception e) {
                }
            }
        }));
    }

    //进入下一个页面的第二环节
    private void getCourierStatuToNext(String statu) {
        // Status "1" (under review) and "3" both open CheckCourierActivity, and only "1" shows a
        // toast. Status "2" marks the user logged in and opens MainActivity. Any other value or
        // null does nothing.
        if (statu != null && statu.equals("1")) {
            //审核中
            PrintUtil.toast(activityContext, "您的申请正在审核,请耐心等待..");
            Bundle bundle = getDataToRegisted();
            ActivityUtil.startActivityWithData(activityContext, CheckCourierActivity.class, bundle);
        } else if (statu != null && statu.equals("2")) {
            SharedPrefUtil.setCustomerStatu("1");
            ActivityUtil.startActivity(activityContext, MainActivity.class);
            SharedPrefUtil.setLogined(true);
            //通过审核,跳到首页
        } else if (statu != null && statu.equals("3")) {
            Bundle bundle = getDataToRegisted();
            ActivityUtil.startActivityWithData(activityContext, CheckCourierActivity.class, bundle);
        }
    }

    //验证码已由服务器校验通过,按注册状态进入下一步
    private void isinputVfode() {
        // Called only after the server has accepted the code. Flag 2 switches to register mode, so
        // the user checks the agreement and submits again; any value other than 0, 1 or 2 does
        // nothing.
        if (isRegisted != 0 && isRegisted == 1) {
            getcourierStatu();
        } else if (isRegisted != 0 && isRegisted == 2) {
            PrintUtil.toast(activityContext, "您尚未未注册,点击注册加入我们吧!");
            showLayout();
            title_tv_title.setText("注册");
        } else if (isRegisted == 0) {
            PrintUtil.toastLong(LoginActivity.this, "请输入手机号和验证码");
        }
    }

    private void istvReg(String inputCode) {
        // Checks inputCode against vrcode locally and then branches like isinputVfode, except that
        // flag 2 has no case here.
        if (vrcode.equals(inputCode)) {
            if (isRegisted != 0 && isRegisted == 1) {
                getcourierStatu();
            } else if (isRegisted == 0) {
                PrintUtil.toastLong(LoginActivity.this, "请输入手机号和验证码");
            }
        } else {
            PrintUtil.toastLong(LoginActivity.this, "验证码输入不正确,请重新输入!");
        }
    }

    //切换为注册布局
    private void showLayout() {
        layout_invitate_code.setVisibility(View.VISIBLE);
        layout_agreement.setVisibility(View.VISIBLE);
        tv_login_to_register.setVisibility(View.GONE);
        // This label is what onClick and getToken read as the current mode.
        bt_login.setText("注册");
    }

    //切换为登录布局
    private void hideLayout() {
        layout_invitate_code.setVisibility(View.GONE);
        layout_agreement.setVisibility(View.GONE);
        tv_login_to_register.setVisibility(View.VISIBLE);
        bt_login.setText("登录");
    }

    private void setLoginTitle() {
        TitleUtils.setCommonTitleWithResultOk(this, "登录");
    }

    /**
     * 设置计时器
     */
    private void startCountDomn() {
        // The countdown gets the button and the text "获取验证码" along with the duration and interval;
        // the background switches to the not-available shape while it runs.
        countDown = new MyCountDownTimer(millisInFuture, countDownInterval, bt_login_getcodes, "获取验证码");
        bt_login_getcodes.setBackgroundResource(R.drawable.shape_get_not_code);
        countDown.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep ticking on this button after the activity is
        // gone.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }


    //查询是否同意注册协议
    private boolean isAgree() {
        // Reads the checkbox itself rather than the stored agreement flag.
        if (bt_reg_check.isChecked()) {
            toRegbundle = getDataToRegisted();
            ActivityUtil.startActivityWithData(activityContext, RegisterActivity.class, toRegbundle);
            finish();
            return true;
        } else {
            PrintUtil.toast(activityContext, "请先阅读注册协议!");
        }
        return false;
    }

    //封装数据
    private Bundle getDataToRegisted() {
        Bundle bundle = new Bundle();
        // Re-read from preferences, where getToken stored the id taken from the server reply.
        userid = SharedPrefUtil.getCustomerId();
        bundle.putString("userid", userid);
        bundle.putString("username", username);
        bundle.putString("courierStatu", courierStatu);
        bundle.putString("phonenum", phonenum);
        bundle.putString("cityid", cityid);
        bundle.putString("IDCard", IDCard);
        bundle.putString("contactName", contactName);
        bundle.putString("contactMoile", contactMoile);
        bundle.putString("car", car);
        // Sends the current mode label so a screen that comes back here can restore it through
        // setParams.
        isOpen = bt_login.getText().toString().trim();
        bundle.putString("isOpen", isOpen);
        // Present only when this screen was opened from the registration screen with a Register
        // object.
        if (register != null) {
            bundle.putSerializable("register", register);
        }
        return bundle;
    }

    private Bundle getRegParams() {
        Bundle bundle = this.getIntent().getExtras();
        return bundle;
    }

    private void setParams() {
        Bundle bundle = getRegParams();
        if (bundle != null) {
            activity_type = bundle.getString("activity_type");
            //注册过来的
            if (activity_type != null && activity_type.equals("注册界面")) {
                register = (Register) bundle.getSerializable("register");
                regPhone = register.getPhone();//获取注册时填写的手机号
                if (regPhone != null && regPhone.length() > 0) {
                    et_login_phone.setText(regPhone);
                }
                isOpen = bundle.getString("isOpen");
                if (isOpen != null && isOpen.length() > 0) {
                    // Restores the mode the registration screen sent back; an empty or unknown
                    // label keeps the default layout.
                    if (isOpen.equals("登录")) {
                        hideLayout();
                        title_tv_title.setText("登录");
                    } else if (isOpen.equals("注册")) {
                        showLayout();
                        title_tv_title.setText("注册");
                    }
                }
            }
        }
    }
}
