/*
 * Lets a courier view and edit their profile: phone number, emergency contact and avatar. Creating
 * the screen finds the views and requests the profile, whose response fills the fields; the avatar
 * comes from a stored URL or, if none is stored, from a second request. Submitting reads every
 * field, validates it in remindUseMessage and posts it in submitUpdate. When the keep-phone
 * checkbox is off, that path needs SMS codes for both the old and the new number, each fetched
 * from its own button. A new avatar flows from a picker dialog through CameraProxy back into
 * onSuccess, and is then shrunk, cached, uploaded and stored as the photo URL.
 */
package com.quametec.eexpress.courier.mycenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.camera.CameraProxy;
import com.quametec.eexpress.courier.camera.CameraResult;
import com.quametec.eexpress.courier.entity.User;
import com.quametec.eexpress.courier.listener.BaseImageLoaderListener;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.BitmapUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.MyCountDownTimer;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * 用户信息修改
 *
 */
public class UserInfoEditActivity extends BaseActivity implements CameraResult {
	private ImageView iv_userinfo_usephoto;
	private CheckBox cb_phone_right;
	private ImageButton title_iv_left;
	private EditText et_userinfo_name, et_userinfo_phone, et_userinfo_newphone, et_userinfo_IDCard,
			et_userinfo_bank_num, et_userinfo_contact_people, et_userinfo_contact_phone,
			et_userinfo_code,et_userinfo_newcode;
	private Button bt_userinfo_getcode,bt_userinfo_getnewcode;
	private TextView title_tv_right;
	private RelativeLayout layout_userinfo_code,layout_userinfo_newcode;
	/**
	 * Built in onCreate with this activity as both context and CameraResult, so picked or captured
	 * images return through onSuccess and onFail.
	 */
	private CameraProxy cameraProxy;
	private String picinfoid;
	/**
	 * Avatar URL cached in SharedPrefUtil and read when the profile loads; if it is null or empty,
	 * getUserInfo fetches the picture address from the server instead.
	 */
	private String user_head_photo;
	/**
	 * Written both by the old-number code button and by getUserInput, then compared with
	 * user_new_phone when validating and when choosing the number to submit.
	 */
	private String user_phone;
	private LinearLayout layout_userinfo_newphone;
	private User us = new User();
	private Gson gson = new Gson();
	private String userinfo_usname;
	private String userinfo_vrcode;
	private String userinfo_IDCard;
	private String userinfo_bankNum;
	private String userinfo_contactPeople;
	private String userinfo_contactPhone;
	private String title_right;
	private String invitationCode;
	private String vrcode;
	private String comment;
	private String user_new_phone;
	private String new_vrcode;
	private String userinfo_new_vrcode;
	/**
	 * Number actually sent by submitUpdate, either user_new_phone or user_phone.
	 */
	private String mobile;
	/**
	 * Checkbox state at its last click; only the row visibility uses it, while validation and
	 * submit read the checkbox directly.
	 */
	private boolean flag;
	private MyCountDownTimer countDown,countDownNew;
	/**
	 * Total span and step in milliseconds handed to each MyCountDownTimer: 6000 at 1000 per step
	 * gives six steps.
	 */
	private int millisInFuture=6000;
	private int countDownInterval=1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_edit);
        cameraProxy=new CameraProxy(this, this);
        touchToHideSoftInputWhenScrollView();
		// findViews must run before setListeners and also starts the profile request, so every
		// view is assigned before any callback can touch it.
		findViews();
		setListeners();
	}

	private void findViews() {
		iv_userinfo_usephoto = (ImageView) findViewById(R.id.iv_userinfo_photo);
		cb_phone_right = (CheckBox) findViewById(R.id.cb_phone_right);
		title_iv_left = (ImageButton) findViewById(R.id.title_iv_left);
		et_userinfo_name = (EditText) findViewById(R.id.et_userinfo_name);
		et_userinfo_phone = (EditText) findViewById(R.id.et_userinfo_phone);
		et_userinfo_newphone=(EditText) findViewById(R.id.et_userinfo_new_phone);
		et_userinfo_IDCard = (EditText) findViewById(R.id.et_userinfo_IDCard);
		et_userinfo_bank_num = (EditText) findViewById(R.id.et_userinfo_bank_num);
		et_userinfo_contact_people = (EditText) findViewById(R.id.et_userinfo_contact_people);
		et_userinfo_contact_phone = (EditText) findViewById(R.id.et_userinfo_contact__phone);
		et_userinfo_code=(EditText) findViewById(R.id.et_userinfo_code);
		et_userinfo_newcode=(EditText) findViewById(R.id.et_userinfo_newcode);
		
		bt_userinfo_getcode=(Button) findViewById(R.id.bt_userinfo_getcode);
		bt_userinfo_getnewcode=(Button) findViewById(R.id.bt_userinfo_getnewcode);
		
		title_tv_right=(TextView) findViewById(R.id.title_tv_right);
		layout_userinfo_code=(RelativeLayout)findViewById(R.id.layout_userinfo_code);
		layout_userinfo_newphone=(LinearLayout) findViewById(R.id.layout_userinfo_newphone);
		layout_userinfo_newcode=(RelativeLayout) findViewById(R.id.layout_userinfo_newcode);
		// Runs last so that the response callback's setText calls find every EditText already
		// assigned.
		sendUseridgetCourierInfo();
	}

	private void setListeners() {
		// The activity is the click listener for these six views, and DialogUtil is also handed
		// this, so dialog buttons end up in the same onClick.
		iv_userinfo_usephoto.setOnClickListener(this);
		bt_userinfo_getcode.setOnClickListener(this);
		bt_userinfo_getnewcode.setOnClickListener(this);

		title_tv_right.setOnClickListener(this);
		cb_phone_right.setOnClickListener(this);
		title_iv_left.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.title_tv_right:
			title_right = title_tv_right.getText().toString();
			// Submits only while the right title reads "提交"; any other title text makes the click
			// do nothing.
			if(title_right.equals("提交")){
				getUserInput();
			}
			break;
		case R.id.iv_userinfo_photo:
			comment="头像";
			DialogUtil.selectPicFromExternalDialog(this,this);
			break;
		case R.id.cb_phone_right:
			flag=cb_phone_right.isChecked();
			// Checked means the phone number stays as is, so the old-code, new-phone and new-code
			// rows are hidden; remindUseMessage then skips their checks.
			if(flag){
				layout_userinfo_code.setVisibility(View.GONE);
				layout_userinfo_newphone.setVisibility(View.GONE);
				layout_userinfo_newcode.setVisibility(View.GONE);
			}else{
				layout_userinfo_code.setVisibility(View.VISIBLE);
				layout_userinfo_newphone.setVisibility(View.VISIBLE);
				layout_userinfo_newcode.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bt_userinfo_getcode:
			user_phone = et_userinfo_phone.getText().toString().trim();
			boolean checkPhoneNum = StringUtil.isPhoneNumber(user_phone);
			// The number is validated before anything happens; an invalid one only shows a toast
			// and starts no request or countdown.
			if (checkPhoneNum) {
				getvrcode();
				startCountDomn();
			} else {
				PrintUtil.toast(activityContext, "请填写正确的手机号");
			}
			break;
		case R.id.bt_userinfo_getnewcode:
			user_new_phone = et_userinfo_newphone.getText().toString().trim();
			boolean checkPhoneNumNew=StringUtil.isPhoneNumber(user_new_phone);
			if(checkPhoneNumNew){
				getNewvrCode();
				// The countdown starts right after the request is sent, not after the server
				// answers.
				startCountDomnNew();
			}else{
				PrintUtil.toast(activityContext, "请填写正确的手机号");
			}
			break;
		// Buttons of the dialog opened by dialog_again_login. Left clears the logged-in flag and
		// exits the app; right also deletes OrderRobServcie entries for "0", logs out and opens
		// LoginActivity.
		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			break;
		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			new OrderRobServcie(activityContext).delete("0");
			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(activityContext, LoginActivity.class);
			finish();
			break;
		case R.id.dialog_bt_top:
			DialogUtil.cancleSelectPicDialog();
			// Top button picks from the album and bottom uses the camera; each gets a new
			// external-cache path named by the current time in milliseconds, so earlier crops are
			// not overwritten.
			cameraProxy.getPhoto2AlbumCrop(new File(getExternalCacheDir(),
					System.currentTimeMillis() + ".jpg").getAbsolutePath());
			break;
		case R.id.dialog_bt_bottom:
			DialogUtil.cancleSelectPicDialog();
			cameraProxy.getPhoto2CameraCrop(new File(getExternalCacheDir(),
					System.currentTimeMillis() + ".jpg").getAbsolutePath());
			break;
		}
	}
	
	/**
	 * Copies every field into member strings before validating, so remindUseMessage and
	 * submitUpdate work on one consistent snapshot of the form.
	 */
	protected void getUserInput() {
		userinfo_usname=StringUtil.getEdittextToString(et_userinfo_name);
		user_phone=StringUtil.getEdittextToString(et_userinfo_phone);
		user_new_phone=StringUtil.getEdittextToString(et_userinfo_newphone);
		userinfo_vrcode = StringUtil.getEdittextToString(et_userinfo_code);
		userinfo_new_vrcode=StringUtil.getEdittextToString(et_userinfo_newcode);;
		userinfo_IDCard = StringUtil.getEdittextToString(et_userinfo_IDCard);
		userinfo_bankNum = StringUtil.getEdittextToString(et_userinfo_bank_num);
		userinfo_contactPeople = StringUtil.getEdittextToString(et_userinfo_contact_people);
		userinfo_contactPhone = StringUtil.getEdittextToString(et_userinfo_contact_phone);
		remindUseMessage();
	}
	private void submitUpdate() {
		String cityid=SharedPrefUtil.getCityId();
		DialogUtil.showLoadingDialog(activityContext, "正在修改信息..");
		boolean checkPhoneNumNew=StringUtil.isPhoneNumber(user_new_phone);
		// The new number is sent only when the checkbox is off, it is a valid phone number and it
		// differs from the old one; for example, unchecked with old A and a valid new B sends B,
		// while any failed condition sends A.
		if(!cb_phone_right.isChecked()&&checkPhoneNumNew&&!user_new_phone.equals(user_phone)){			
			mobile=user_new_phone;
		}else{
			mobile=user_phone;
		}
		// Both verification codes are always passed, even when the checkbox hid their rows.
		HttpUtil.submitUserInfo(cityid, userinfo_contactPhone, userinfo_contactPeople, userinfo_usname, mobile, userinfo_vrcode, userinfo_new_vrcode, new BaseJsonHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if(JsonUtil.isSuccess(response)){
						DialogUtil.cancleLoadingDialog();
						String NOTIFY = response.getString("NOTIFY");
						// NOTIFY equal to "1" turns the stored message flag on; any other value
						// turns it off.
						if(NOTIFY!=null&&NOTIFY.equals("1")){
							SharedPrefUtil.setMsgStatu(true);
						}else{
							SharedPrefUtil.setMsgStatu(false);
						}
						PrintUtil.toastLong(activityContext,"提交成功!");
					}else if(JsonUtil.isFailure(response)){
						DialogUtil.cancleLoadingDialog();
						// A failure response opens the re-login dialog with this activity as
						// listener, and its buttons are handled in onClick.
						DialogUtil.dialog_again_login(activityContext,UserInfoEditActivity.this);
					}else{
						DialogUtil.cancleLoadingDialog();
						JsonUtil.toastWrongMsg(activityContext, response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        });		
	}
	/**
	 * Requests an SMS code for the old number through getLoginCode; getNewvrCode does the same for
	 * user_new_phone, and both show the same toasts and re-login handling.
	 */
	private void getvrcode() {
		DialogUtil.showLoadingDialog(activityContext, "正在获取验证码..");
		HttpUtil.getLoginCode(user_phone, new BaseJsonHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				DialogUtil.cancleLoadingDialog();
				try {
					if(JsonUtil.isSuccess(response)){
						PrintUtil.toastLong(activityContext, "获取成功,请注意短信查收~");
					}else if(JsonUtil.isFailure(response)){
						DialogUtil.cancleLoadingDialog();
						DialogUtil.dialog_again_login(activityContext,UserInfoEditActivity.this);
					}else{
						DialogUtil.cancleLoadingDialog();
						JsonUtil.toastWrongMsg(activityContext, response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        });
	}
	private void getNewvrCode() {
		DialogUtil.showLoadingDialog(activityContext, "正在获取验证码..");
		HttpUtil.getLoginCode(user_new_phone, new BaseJsonHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				DialogUtil.cancleLoadingDialog();
				try {
					if(JsonUtil.isSuccess(response)){
						PrintUtil.toastLong(activityContext, "获取成功,请注意短信查收~");
					}else if(JsonUtil.isFailure(response)){
						DialogUtil.cancleLoadingDialog();
						DialogUtil.dialog_again_login(activityContext,UserInfoEditActivity.this);
					}else{
						DialogUtil.cancleLoadingDialog();
						JsonUtil.toastWrongMsg(activityContext, response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        });
	}
	
	/**
	 * 调取个人信息
	 */
	private void sendUseridgetCourierInfo() {
		// Read before the request so that the callback can decide between the cached avatar and
		// getUserInfo.
		user_head_photo=SharedPrefUtil.getPhotoUrl();
		DialogUtil.showLoadingDialog(activityContext,"正在调取账号信息.");
		HttpUtil.sendUseridgetStatu(new BaseJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				DialogUtil.cancleLoadingDialog();
				try {
					// Any non-success response shows either the re-login dialog or the server's
					// message and returns, so no field is filled.
					if(!JsonUtil.isSuccess(response)){
						if(JsonUtil.isFailure(response)){
							DialogUtil.cancleLoadingDialog();
							DialogUtil.dialog_again_login(activityContext,UserInfoEditActivity.this);
						}else{
							DialogUtil.cancleLoadingDialog();
							JsonUtil.toastWrongMsg(activityContext, response);
						}
						return;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}
					try {
						String NOTIFY = response.getString("NOTIFY");
						if(NOTIFY!=null&&NOTIFY.equals("1")){
							SharedPrefUtil.setMsgStatu(true);
						}else{
							SharedPrefUtil.setMsgStatu(false);
						}
						response.getString("data");
						JSONObject datas = response.getJSONObject("data");
						et_userinfo_name.setText(datas.optString("NAME"));
						et_userinfo_phone.setText(datas.optString("MOBILE"));
						// The ID number is shown only in the form returned by handleIdNumShow, not
						// as it came from the server.
						String idcard=StringUtil.handleIdNumShow(datas.optString("IDCARD"));
						et_userinfo_IDCard.setText(idcard);
						et_userinfo_contact_people.setText(datas.optString("CONTACTNAME"));
						et_userinfo_contact_phone.setText(datas.optString("CONTACTMOBILE"));
						// Without a cached avatar URL a second request fetches the picture
						// address; otherwise the cached URL is loaded straight away.
						if(user_head_photo==null||user_head_photo.length()<=0){
							getUserInfo();
						}else{
							BitmapUtil.showImgForNetPath(user_head_photo,iv_userinfo_usephoto);
						}
					} catch (Exception e) {
					}
			}
		});
	}
	
	/**
	 * 校验用户输入，通过后提交修改
	 */
	private void remindUseMessage() {
		// Checks run in order and the first failure toasts and returns without submitting; the old
		// code, new number (valid and different from the old) and new code are checked only when
		// the checkbox is off, while contact name and contact phone are always checked.
		if(!cb_phone_right.isChecked()){
			if(userinfo_vrcode == null||userinfo_vrcode.equals("")||userinfo_vrcode.length() <= 0){
				PrintUtil.toast(activityContext, "请核对"+user_phone+"所对应的验证码");
				return;
			}
				if(!StringUtil.isPhoneNumber(user_new_phone)){
					PrintUtil.toast(activityContext, "请输入正确的电话号码!");
					return;
				}
				if(user_new_phone.equals(user_phone)){
					PrintUtil.toast(activityContext, "要修改的手机号码不能与旧手机号码相同!");
					return;
				}
				if(userinfo_new_vrcode==null||userinfo_new_vrcode.equals("")||userinfo_new_vrcode.length()<=0){
					PrintUtil.toast(activityContext, "请核对"+user_new_phone+"所对应的验证码");
					return;
				}
		}
		if (!StringUtil.checkName(userinfo_contactPeople)) {
			PrintUtil.toast(activityContext, "请输入正确的联络人姓名!");
			return;
		}
		if (!StringUtil.isPhoneNumber(userinfo_contactPhone)) {
			PrintUtil.toast(activityContext, "请输入正确的紧急联络人手机号码!");
			return;
		}
		submitUpdate();
	}
	
	private void startCountDomn(){
		// The timer is given the button and the label "获取验证码", and the button switches to the
		// shape_get_not_code background while it runs.
		countDown=new MyCountDownTimer(millisInFuture, countDownInterval,bt_userinfo_getcode,"获取验证码");
		bt_userinfo_getcode.setBackgroundResource(R.drawable.shape_get_not_code);
		countDown.start();
	}
	
	private void startCountDomnNew(){
		countDownNew=new MyCountDownTimer(millisInFuture, countDownInterval,bt_userinfo_getnewcode,"获取验证码");
		bt_userinfo_getnewcode.setBackgroundResource(R.drawable.shape_get_not_code);
		countDownNew.start();
	}
	
	@Override
	protected void onDestroy() {
		// Timers exist only after a code was requested, hence the null checks; both are cancelled
		// before super.onDestroy.
		if(countDown!=null){
			countDown.cancel();
		}
		if(countDownNew!=null){
			countDownNew.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CameraProxy receives every result first and reports back through onSuccess or onFail.
		cameraProxy.onResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
		@Override
		public void onSuccess(String path) {
			if(path != null){
				BitmapUtil.showLocalImg(path, iv_userinfo_usephoto);
				getBitmap(path);
			}
		}
		
		
		private void getBitmap(String picPath) {
			  // Loads the image at a 300 by 150 target size, saves it as a new cache JPEG and
			  // uploads that file.
			  BitmapUtil.getLocalImage(picPath, new ImageSize(300,150), new BaseImageLoaderListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						File loc = new File(getExternalCacheDir(),
								System.currentTimeMillis() + ".jpg");
						BitmapUtil.saveImage(loadedImage, loc);
						HttpUtil.sendNoSafeImafe(loc, new BaseJsonHttpResponseHandler(UserInfoEditActivity.this) {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									JSONObject response) {
								try {
									if(JsonUtil.isSuccess(response)){
										DialogUtil.cancleLoadingDialog();
										String datas=response.getString("data");
										// The server's relative path has backslashes turned into
										// slashes and is prefixed with host plus "/app/esdphp/";
										// for example, "up\a.jpg" is stored as host +
										// "/app/esdphp/up/a.jpg".
										datas=datas.replace('\\', '/');
										SharedPrefUtil.setPhotoUrl(HttpUtil.host + "/app/esdphp/"+datas);
									}else if(JsonUtil.isFailure(response)){
										DialogUtil.cancleLoadingDialog();
										DialogUtil.dialog_again_login(activityContext,UserInfoEditActivity.this);
									}else{
										DialogUtil.cancleLoadingDialog();
										JsonUtil.toastWrongMsg(activityContext, response);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
			  });
		}
		/**
		 * 获取用户信息
		 */
		private void getUserInfo() {
			// Unlike the other handlers, any non-success response here only toasts the server
			// message and never offers re-login.
			HttpUtil.getUseInfo(new BaseJsonHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					DialogUtil.cancleLoadingDialog();
					try {
						if(JsonUtil.isSuccess(response)){
							String NOTIFY = response.getString("NOTIFY");
							if(NOTIFY!=null&&NOTIFY.equals("1")){
								SharedPrefUtil.setMsgStatu(true);
							}else{
								SharedPrefUtil.setMsgStatu(false);
							}
							JSONObject data=response.getJSONObject("data");
							// HEADPIC is shown without being cached; only an upload in getBitmap
							// stores a new photo URL.
							String url=data.getString("HEADPIC");	
							BitmapUtil.showImgForNetPath(url,iv_userinfo_usephoto);
						}else{
							JsonUtil.toastWrongMsg(activityContext, response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The first back press sets RESULT_OK and finishes, the same as the left title button;
	    // repeated key events and other keys go to the default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        setResult(RESULT_OK);
	        this.finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void onFail(String msg) {
		// A failed pick or crop is only logged, so the avatar on screen stays unchanged.
		PrintUtil.logI("修改头像未成功,请重新上传");
	}
}
