/*
 * Collects a courier's registration: text fields, one vehicle choice, a city and three photos
 * (head, ID front, ID back). Tapping a photo slot remembers it and opens a pick dialog, and
 * CameraProxy then runs the album or camera flow and the crop. onSuccess reloads the picture at a
 * smaller target size and re-saves it. uploadImage sends it and, on success, stores the returned
 * picture ID in SharedPrefUtil and shows the picture in the slot. submit checks every field and
 * that all three slots show an image before registed sends the form and hands it to LoginActivity.
 */
package com.quametec.eexpress.courier.start;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.camera.CameraProxy;
import com.quametec.eexpress.courier.camera.CameraResult;
import com.quametec.eexpress.courier.entity.Register;
import com.quametec.eexpress.courier.listener.BaseImageLoaderListener;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.BitmapUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.StringUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 快递员注册:填写资料,上传头像和身份证照片
 */
public class RegisterActivity extends BaseActivity implements CameraResult {

    /**
     * Every result goes to CameraProxy first, so this code must differ from the codes it handles,
     * or a city result would be taken as a picture.
     */
    private static final int REQUEST_CODE_OF_SELECT_CITY = 5;

    private EditText et_register_name, et_register_phone, et_register_IDCard,
            et_register_eg_people, et_reg_contact_phone;
    private CompoundButton cb_electrombile, cb_bus, cb_car;
    private CameraProxy cameraProxy;
    //正在选择图片的ImageView
    private ImageView iv_selected;
    //在城市列表中选择的城市代码
    private String cityid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        TitleUtils.setCommonTitleWithResultOk(this, "注册");
        touchToHideSoftInputWhenScrollView();
        // This activity is both the CameraResult that gets the cropped path and the activity that
        // launches the pick, camera and crop screens.
        cameraProxy = new CameraProxy(this, this);
        et_register_name = (EditText) findViewById(R.id.et_register_name);
        et_register_phone = (EditText) findViewById(R.id.et_register_phone);
        et_register_IDCard = (EditText) findViewById(R.id.et_register_IDCard);
        et_register_eg_people = (EditText) findViewById(R.id.et_register_eg_people);
        et_reg_contact_phone = (EditText) findViewById(R.id.et_reg_contact_phone);
        cb_electrombile = (CompoundButton) findViewById(R.id.cb_electrombile);
        cb_bus = (CompoundButton) findViewById(R.id.cb_bus);
        cb_car = (CompoundButton) findViewById(R.id.cb_car);
        // The phone number is prefilled from the phonenum extra.
        et_register_phone.setText(getIntent().getStringExtra("phonenum"));
        ((TextView) findViewById(R.id.tv_register_city)).setText(SharedPrefUtil.getCity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_register_photo:
        case R.id.ID_photo:
        case R.id.ID_photo_back:
            // Each tap overwrites the slot, so only the slot tapped last receives the next
            // picture.
            iv_selected = (ImageView) v;
            DialogUtil.selectPicFromExternalDialog(this, this);
            break;
        case R.id.dialog_bt_top:
            DialogUtil.cancleSelectPicDialog();
            // The top dialog button picks from the album and the bottom one uses the camera. Each
            // pick gets a new millisecond-named file in the external cache directory as its crop
            // target.
            cameraProxy.getPhoto2AlbumCrop(new File(getExternalCacheDir(),
                    System.currentTimeMillis() + ".jpg").getAbsolutePath());
            break;
        case R.id.dialog_bt_bottom:
            DialogUtil.cancleSelectPicDialog();
            cameraProxy.getPhoto2CameraCrop(new File(getExternalCacheDir(),
                    System.currentTimeMillis() + ".jpg").getAbsolutePath());
            break;
        case R.id.tv_register_city:
            ActivityUtil.startActivityForResult(activityContext, SelectCityActivity.class, REQUEST_CODE_OF_SELECT_CITY);
            break;
        case R.id.bt_register_next:
            submit();
            break;
        // These are the two buttons of the log-in-again dialog raised by failed requests. Both
        // mark the user logged out; exit then closes the app, and the other opens login.
        case R.id.dialog_btn_left_exit:
            DialogUtil.cancleDialogAgainLogin();
            SharedPrefUtil.setLogined(false);
            BaseApplication.getInstance().exitApp();
            break;
        case R.id.dialog_btn_right_againLogin:
            DialogUtil.cancleDialogAgainLogin();
            SharedPrefUtil.setLogined(false);
            ActivityUtil.startActivity(activityContext, LoginActivity.class);
            finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with codes CameraProxy does not handle are ignored there.
        cameraProxy.onResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OF_SELECT_CITY && resultCode == RESULT_OK) {
            // The city screen returns code and name extras; the code is used when registering.
            cityid = data.getStringExtra("code");
            ((TextView) findViewById(R.id.tv_register_city)).setText(data.getStringExtra("name"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(String path) {
        // Captured now, so a slot tapped while the image loads does not change where this picture
        // goes.
        final ImageView iv = iv_selected;
        // Loads the cropped file with a 300 by 150 target size. The loaded bitmap, not the crop
        // file, is saved to a new cache file and uploaded.
        BitmapUtil.getLocalImage(path, new ImageSize(300, 150), new BaseImageLoaderListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                File loc = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                BitmapUtil.saveImage(loadedImage, loc);
                uploadImage(iv, loadedImage, loc);
            }
        });
    }

    @Override
    public void onFail(String errorMsg) {
        // Failed or cancelled picks are only logged; the user sees nothing.
        PrintUtil.logI(errorMsg);
    }

    /**
     * 上传头像或身份证照片,成功后显示并保存
     */
    private void uploadImage(final ImageView iv, final Bitmap bitmap, File file) {
        final int id = iv.getId();
        // The label follows the slot: head photo, ID front, and any other id counts as ID back.
        String comment = id == R.id.iv_register_photo ? "头像" : id == R.id.ID_photo ? "身份证正面" : "身份证反面";
        DialogUtil.showLoadingDialog(activityContext, "正在上传图片..");
        // Uploaded under the customer ID from SharedPrefUtil.
        HttpUtil.sendRegImage(SharedPrefUtil.getCustomerId(), comment, file, new BaseJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                DialogUtil.cancleLoadingDialog();
                try {
                    if (JsonUtil.isSuccess(response)) {
                        JSONObject data = response.getJSONObject("data");
                        String picinfoid = data.getString("picinfoid");
                        // The picture ID goes to the preference that matches the slot. For the
                        // head photo, a full URL is also built from host plus the returned
                        // relative url, and submit reads it back.
                        if (id == R.id.iv_register_photo) {
                            SharedPrefUtil.setHeadPhotoId(picinfoid);
                            SharedPrefUtil.setPhotoUrl(HttpUtil.host + "/app/esdphp/" + data.getString("url"));
                            BaseApplication.getInstance().setUserPhoto(bitmap);
                        } else if (id == R.id.ID_photo) {
                            SharedPrefUtil.setIDcard(picinfoid);
                            BaseApplication.getInstance().setUserPhotoIDCard(bitmap);
                        } else {
                            SharedPrefUtil.setIDcardBack(picinfoid);
                            BaseApplication.getInstance().setUserPhotoIDCardBack(bitmap);
                        }
                        // The slot is set only after a successful upload, and hasImage checks
                        // exactly this drawable.
                        iv.setImageBitmap(bitmap);
                    } else if (JsonUtil.isFailure(response)) {
                        DialogUtil.dialog_again_login(activityContext, RegisterActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(activityContext, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 校验用户输入,通过后提交注册
     */
    private void submit() {
        // Fields are read into a Register first and checked from it, so the object sent and passed
        // on matches what was validated.
        final Register register = new Register();
        register.setRegName(StringUtil.getEdittextToString(et_register_name));
        register.setPhone(StringUtil.getEdittextToString(et_register_phone));
        register.setRegidCard(StringUtil.getEdittextToString(et_register_IDCard));
        register.setRegcontactPeople(StringUtil.getEdittextToString(et_register_eg_people));
        register.setRegcontactPhone(StringUtil.getEdittextToString(et_reg_contact_phone));
        // The first checked box wins, in the order cb_electrombile, bus, car. Bus and car both
        // checked give "2", and none checked gives an empty string that fails the vehicle check.
        register.setRegChoseVehicle(cb_electrombile.isChecked() ? "1" : cb_bus.isChecked() ? "2" : cb_car.isChecked() ? "3" : "");
        register.setRegHeadPhotoUrl(SharedPrefUtil.getPhotoUrl());
        // Checks run top to bottom, and only the first failure is shown.
        if (!StringUtil.checkName(register.getRegName())) {
            PrintUtil.toast(activityContext, "请输入正确的姓名!");
        } else if (!StringUtil.isPhoneNumber(register.getPhone())) {
            PrintUtil.toast(activityContext, "请输入正确的手机号码!");
        } else if (!register.getRegidCard().matches("\\d{15}|\\d{17}[0-9Xx]")) {
            PrintUtil.toast(activityContext, "请输入正确的身份证号!");
        } else if (!StringUtil.checkName(register.getRegcontactPeople())) {
            PrintUtil.toast(activityContext, "请输入正确的联络人姓名!");
        } else if (!StringUtil.isPhoneNumber(register.getRegcontactPhone())) {
            PrintUtil.toast(activityContext, "请输入正确的紧急联络人手机号码!");
        } else if (register.getRegChoseVehicle().length() == 0) {
            PrintUtil.toast(activityContext, "请选择交通工具!");
        } else if (!hasImage(R.id.iv_register_photo) || !hasImage(R.id.ID_photo) || !hasImage(R.id.ID_photo_back)) {
            PrintUtil.toast(activityContext, "请上传头像和身份证正反面照片!");
        } else {
            registed(register);
        }
    }

    private boolean hasImage(int id) {
        return ((ImageView) findViewById(id)).getDrawable() != null;
    }

    private void registed(final Register register) {
        DialogUtil.showLoadingDialog(activityContext, "正在提交注册信息..");
        // A city picked on the city screen wins; otherwise the city ID saved in SharedPrefUtil is
        // sent.
        HttpUtil.registed(cityid != null ? cityid : SharedPrefUtil.getCityId(), register.getRegcontactPhone(), register.getRegcontactPeople(),
                register.getRegidCard(), register.getRegName(), register.getPhone(), register.getRegChoseVehicle(),
                new BaseJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                DialogUtil.cancleLoadingDialog();
                try {
                    if (JsonUtil.isSuccess(response)) {
                        PrintUtil.toastLong(activityContext, "注册成功,请登录查看审核状态");
                        // LoginActivity gets the whole Register object plus the activity_type and
                        // isOpen strings.
                        Bundle bundle = new Bundle();
                        bundle.putString("activity_type", "注册界面");
                        bundle.putSerializable("register", register);
                        bundle.putString("isOpen", "登录");
                        ActivityUtil.startActivityWithData(activityContext, LoginActivity.class, bundle);
                        // This screen finishes, so back does not return to the sent form.
                        finish();
                    } else if (JsonUtil.isFailure(response)) {
                        DialogUtil.dialog_again_login(activityContext, RegisterActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(activityContext, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
