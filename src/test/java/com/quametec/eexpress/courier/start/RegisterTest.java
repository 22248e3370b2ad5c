/*
 * Tests courier registration: a new number is sent from login to the register form, picks photos
 * and a city, registers, is approved through an admin call and then logs in to home. Other tests
 * check that a malformed ID number is refused before anything is sent, and that an expired token
 * brings up the re-login dialog. pickPhoto answers the album or camera intent and then the crop
 * intent the form starts, and fill sets the four text fields; SelectCityTest reuses both.
 */
package com.quametec.eexpress.courier.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametec.eexpress.courier.AppDriver;
import com.quametec.eexpress.courier.MainActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** A new number registers with its photos and a picked city, is approved by the admin call, logs in and reaches home. */
    @Test
    public void newNumberRegistersIsApprovedAndReachesHome() throws Exception {
        AppDriver.fresh();
        AppDriver.launch();
        Activity login = AppDriver.next(15000);
        LoginTest.getCodeAndLogin(login, "13800000099");
        // An unknown number gets the not-registered toast; ticking the box and tapping login again
        // opens the form.
        AppDriver.waitFor(() -> "您尚未未注册,点击注册加入我们吧!".equals(ShadowToast.getTextOfLatestToast()), 5000);
        ((CheckBox) login.findViewById(R.id.bt_login_check)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
        Activity reg = AppDriver.next(5000);
        assertTrue(reg instanceof RegisterActivity);
        // The form arrives with the phone number already filled in.
        assertEquals("13800000099", text(reg, R.id.et_register_phone));

        // The portrait comes from the album and both ID photos from the camera, so both paths are
        // covered.
        pickPhoto(reg, R.id.iv_register_photo, false);
        pickPhoto(reg, R.id.ID_photo, true);
        pickPhoto(reg, R.id.ID_photo_back, true);
        SelectCityTest.pickCity(reg, "杭州");
        assertEquals("杭州", text(reg, R.id.tv_register_city));
        fill(reg, "王小明", "110101199505051234", "王大明", "13900000099");
        reg.findViewById(R.id.cb_car).performClick();
        reg.findViewById(R.id.bt_register_next).performClick();
        // Registering returns to login with the same number filled in.
        Activity back = AppDriver.next(5000);
        assertTrue(back instanceof LoginActivity);
        assertEquals("13800000099", text(back, R.id.et_login_phone));

        // Approval by phone number returns the profile as the server stored it; CAR and CITYID are
        // the values the form sent for the car box and the picked city.
        String profile = AppDriver.admin("courier?phonenum=13800000099&status=2");
        assertTrue(profile, profile.contains("\"NAME\":\"王小明\"") && profile.contains("\"CAR\":\"3\"")
                && profile.contains("\"CONTACTMOBILE\":\"13900000099\"") && profile.contains("\"CITYID\":\"179\""));
        LoginTest.getCodeAndLogin(back, "13800000099");
        assertTrue(AppDriver.next(5000) instanceof MainActivity);
    }

    /** A malformed field is refused with its toast, and nothing is sent. */
    @Test
    public void malformedIdCardIsRefused() throws Exception {
        AppDriver.fresh();
        Activity reg = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("phonenum", "13800000099"));
        // The ID number has 17 digits, one short of the 18 in the passing test; no photos or city
        // are set, and the ID check still rejects the form.
        fill(reg, "王小明", "11010119950505123", "王大明", "13900000099");
        reg.findViewById(R.id.cb_car).performClick();
        reg.findViewById(R.id.bt_register_next).performClick();
        assertEquals("请输入正确的身份证号!", ShadowToast.getTextOfLatestToast());
        // No dialog means the form sent no request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The server refuses the sign (token expired): the re-login dialog, whose right button opens the login screen. */
    @Test
    public void refusedSignOffersReLogin() throws Exception {
        AppDriver.fresh();
        // A stored customer id with the token expired makes the server refuse the signed
        // registration.
        SharedPrefUtil.setCustomerId("7");
        SharedPrefUtil.setToken("expired");
        Activity reg = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("phonenum", "13800000001"));
        pickPhoto(reg, R.id.iv_register_photo, false);
        pickPhoto(reg, R.id.ID_photo, false);
        pickPhoto(reg, R.id.ID_photo_back, false);
        fill(reg, "张三", "110101199001011234", "李四", "13900000001");
        reg.findViewById(R.id.cb_electrombile).performClick();
        reg.findViewById(R.id.bt_register_next).performClick();
        // The re-login dialog appears after the server's answer, so the test waits for its button.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right_againLogin) != null, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right_againLogin).performClick();
        assertTrue(AppDriver.next(1000) instanceof LoginActivity);
    }

    /** The photo dialog, then the album or the camera and the crop answer as the test says (CameraProxy). */
    static void pickPhoto(Activity reg, int id, boolean camera) throws Exception {
        ImageView iv = (ImageView) reg.findViewById(id);
        iv.performClick();
        // The camera uses the dialog's bottom button and the album its top one.
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.dialog_bt_bottom : R.id.dialog_bt_top).performClick();
        ShadowActivity sa = shadowOf(reg);
        // getNextStartedActivity removes the intent it returns, so the next call below returns the
        // crop intent.
        Intent pick = sa.getNextStartedActivity();
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Intent answer = new Intent();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
            // The camera answers with the bitmap in the data extra; the album answers with a file
            // URI for a saved JPEG.
            answer.putExtra("data", bmp);
        } else {
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File f = new File(reg.getCacheDir(), "album.jpg");
            save(bmp, f);
            answer.setData(Uri.fromFile(f));
        }
        sa.receiveResult(pick, Activity.RESULT_OK, answer);
        Intent crop = sa.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped image is written to the output path the crop intent asked for before the OK
        // result is returned.
        save(bmp, new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        sa.receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The photo counts as picked once the image view has a drawable.
        AppDriver.waitFor(() -> iv.getDrawable() != null, 5000);
    }

    private static void save(Bitmap bmp, File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes the bitmap as a JPEG at quality 90; try-with-resources closes the file.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static void fill(Activity reg, String name, String idcard, String contact, String contactPhone) {
        ((EditText) reg.findViewById(R.id.et_register_name)).setText(name);
        ((EditText) reg.findViewById(R.id.et_register_IDCard)).setText(idcard);
        ((EditText) reg.findViewById(R.id.et_register_eg_people)).setText(contact);
        ((EditText) reg.findViewById(R.id.et_reg_contact_phone)).setText(contactPhone);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
