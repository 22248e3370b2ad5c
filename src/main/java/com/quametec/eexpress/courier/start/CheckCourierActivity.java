/*
 * Shows the courier's registration details and review status, loaded from local storage and from
 * the server. onCreate binds the views, fills the head and ID card photos, then calls getUserInfo.
 * Its response fills the form, sets the message flag and stores courierStatu. That status then
 * drives the title through setcheckRegTitle and what the next button does in onClick.
 */
package com.quametec.eexpress.courier.start;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.MainActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.mycenter.AgreenMentActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.BitmapUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 骑士注册信息及审核状态
 * 
 */
public class CheckCourierActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_chose_city;
	private TextView tv_checkReg_condition;

	private String user_head_photo;
	private CheckBox cb_electrombile;
	private CheckBox cb_bus;
	private CheckBox cb_car;
	private ImageView iv_checkReg_usephoto;
	private ImageView iv_checkReg_ID_photo;
	private ImageView iv_checkReg_ID_Photo_back;
	private EditText et_checkReg_name;
	private EditText et_checkReg_phone;
	private EditText et_checkReg_IDCard;
	private EditText et_checkReg_bank_num;
	private EditText et_checkReg_contact_people;
	private EditText et_checkReg_contact_phone;
	private EditText et_checkReg_vfcode;
	private EditText et_checkReg_passwd;
	private EditText et_checkReg_repeat_passwd;
	private Button bt_checkReg_next;
	private EditText et_checkReg_invitationcode;
	private Button bt_checkReg_getvfcode;

	private String ID_card_photo;
	private String ID_card_photo_back;
	/**
	 * STATUS from the server. It is null until getUserInfo succeeds. Codes handled: "1" under
	 * review, "2" allowed into the main screen, "3" review failed.
	 */
	private String courierStatu;
	/**
	 * Title label chosen in setcheckRegTitle, assigned only for statuses "1" and "3".
	 */
	private String statu;
	private String loginUserid;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_register);
		findViews();

		touchToHideSoftInputWhenScrollView();

		// The request starts after findViews because its response writes into the bound views.
		getUserInfo();

	}

	private void findViews() {
		tv_chose_city = (TextView) findViewById(R.id.tv_checkReg_city);
		tv_checkReg_condition = (TextView) findViewById(R.id.tv_checkReg_condition);
		cb_electrombile = (CheckBox) findViewById(R.id.cb_electrombile);
		cb_bus = (CheckBox) findViewById(R.id.cb_bus);
		cb_car = (CheckBox) findViewById(R.id.cb_car);
		iv_checkReg_usephoto = (ImageView) findViewById(R.id.iv_checkReg_photo);
		iv_checkReg_ID_photo = (ImageView) findViewById(R.id.ID_photo);
		iv_checkReg_ID_Photo_back = (ImageView) findViewById(R.id.ID_photo_back);
		et_checkReg_name = (EditText) findViewById(R.id.et_checkReg_name);
		et_checkReg_phone = (EditText) findViewById(R.id.et_checkReg_phone);
		et_checkReg_IDCard = (EditText) findViewById(R.id.et_checkReg_IDCard);
		et_checkReg_bank_num = (EditText) findViewById(R.id.et_checkReg_bank_num);
		et_checkReg_contact_people = (EditText) findViewById(R.id.et_checkReg_contact_people);
		et_checkReg_contact_phone = (EditText) findViewById(R.id.et_checkReg_contact_phone);
		
		et_checkReg_name = (EditText) findViewById(R.id.et_checkReg_name);
		bt_checkReg_next = (Button) findViewById(R.id.bt_checkReg_next);
		// btn宽度
		bt_checkReg_next
				.setWidth(ActivityUtil.getScreenWidthMetrics(activityContext) * 3 / 5);

		user_head_photo = SharedPrefUtil.getPhotoUrl();
		BitmapUtil.showImgForNetPath(user_head_photo, iv_checkReg_usephoto);
		// ID card bitmaps come from the application instance. Any exception is swallowed, and the
		// image views keep their layout defaults.
		try {
			Bitmap bitmap_IDCard = BaseApplication.getInstance()
					.getUserPhotoIDCard();
			iv_checkReg_ID_photo.setImageBitmap(bitmap_IDCard);
			Bitmap bitmap_IDCard_back = BaseApplication.getInstance()
					.getUserPhotoIDCardBack();
			iv_checkReg_ID_Photo_back.setImageBitmap(bitmap_IDCard_back);

		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_checkReg_condition:// 快递条件
			ActivityUtil.startActivity(activityContext, AgreenMentActivity.class);
			break;
		
		case R.id.bt_checkReg_next:// 我要抢单
			// Until the status has loaded, or while it is empty, tapping next does nothing.
			if (courierStatu != null && courierStatu.length() > 0) {

				// Only "2" opens the main screen. Any other non-empty status, including "1" and
				// "3", shows the please-wait toast.
				if (courierStatu.equals("2")) {
					ActivityUtil.startActivity(activityContext, MainActivity.class);
				} else {
					PrintUtil.toast(activityContext, "您的申请正在审核,请耐心等待");
				}

			}
			break;
		}
	}

	/**
	 * 根据审核状态设置标题
	 */
	private void setcheckRegTitle() {
		// The literal text "null" is treated like a missing status, and every such case falls to
		// an empty label.
		if (courierStatu != null && !courierStatu.equals("")
				&& !courierStatu.equals("null") && courierStatu.length() > 0) {

			// Only "1" and "3" put a status label in the title; "2" and any unknown code leave it
			// blank.
			if (courierStatu.equals("1")) {
				statu = "审核中";
				TitleUtils.setCommonTitleWithResultOk(this, "注册信息", statu);
			} else if (courierStatu.equals("3")) {
				statu = "审核失败";
				TitleUtils.setCommonTitleWithResultOk(this, "注册信息", statu);
			} else {
				TitleUtils.setCommonTitleWithResultOk(this, "注册信息", "");
			}
		} else {
			TitleUtils.setCommonTitleWithResultOk(this, "注册信息", "");
		}

	}

	/**
	 * 获取手机用户信息
	 */
	private void getUserInfo() {
		DialogUtil.showLoadingDialog(activityContext, "正在获取用户信息..");
		HttpUtil.sendUseridgetStatu(new BaseJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// The dialog is dismissed before parsing, so an exception below cannot leave it on
				// screen.
				DialogUtil.cancleLoadingDialog();
				try {

					if (JsonUtil.isSuccess(response)) {

						String NOTIFY = response.getString("NOTIFY");
						// NOTIFY "1" turns the home red-dot flag on; any other value turns it off.
						if (NOTIFY != null && NOTIFY.equals("1")) {
							//显示首页小红点
							SharedPrefUtil.setMsgStatu(true);
						}else{
							SharedPrefUtil.setMsgStatu(false);
						}
						JSONObject data = response.getJSONObject("data");
						// The status must be stored before setcheckRegTitle, which reads it.
						courierStatu = data.getString("STATUS");

						setcheckRegTitle();

						// City comes from local preferences, not from this response.
						tv_chose_city.setText(SharedPrefUtil.getCity());
						et_checkReg_name.setText(data.getString("NAME"));
						et_checkReg_phone.setText(data.getString("MOBILE"));
						String car = data.getString("CAR");
						// CAR "1", "2" and "3" check exactly one of the electric, bus and car
						// boxes. Any other value leaves all three boxes as they were.
						if (car != null && car.length() > 0) {
							if (car.equals("1")) {
								cb_electrombile.setChecked(true);
								cb_bus.setChecked(false);
								cb_car.setChecked(false);
							} else if (car.equals("2")) {
								cb_bus.setChecked(true);
								cb_electrombile.setChecked(false);
								cb_car.setChecked(false);
							} else if (car.equals("3")) {
								cb_car.setChecked(true);
								cb_bus.setChecked(false);
								cb_electrombile.setChecked(false);
							}
						}
						String IDcard = data.getString("IDCARD");
						et_checkReg_IDCard.setText(IDcard);
						et_checkReg_contact_people.setText(data
								.getString("CONTACTNAME"));
						et_checkReg_contact_phone.setText(data
								.getString("CONTACTMOBILE"));
					} else {
						// On a failed response the server's error message is toasted and no fields
						// are filled.
						JsonUtil.toastWrongMsg(activityContext, response);
					}
				} catch (Exception e) {
					// A missing key makes getString throw, which stops the filling midway; fields
					// already set keep their values.
					e.printStackTrace();
				}
			}
		});
	}

}
