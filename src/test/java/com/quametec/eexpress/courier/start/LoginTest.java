/*
 * Tests the login screen: an approved courier reaches home and skips login on the next start,
 * couriers under review or rejected land on the status screen, and bad input is refused with a
 * toast. getCodeAndLogin is shared with RegisterTest. It clears the token, asks for a code, reads
 * the code the server issued through an admin call, checks that no toast showed that code, and
 * then taps login with it or with a given wrong code.
 */
package com.quametec.eexpress.courier.start;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.quametec.eexpress.courier.AppDriver;
import com.quametec.eexpress.courier.MainActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Approved (2): home screen, and the next start goes straight there. */
    @Test
    public void approvedCourierReachesHomeAndNextStartGoesStraightThere() throws Exception {
        AppDriver.fresh();
        AppDriver.launch();
        getCodeAndLogin(AppDriver.next(15000), "13800000001");
        assertTrue(AppDriver.next(5000) instanceof MainActivity);
        // Logging in stores the courier id that the server returned.
        assertEquals("7", SharedPrefUtil.getCustomerId());
        AppDriver.launch();
        // On the second launch, the screen after the first one is home, reached within 1 second
        // with no login step.
        AppDriver.next(15000);
        assertTrue(AppDriver.next(1000) instanceof MainActivity);
    }

    /** Under review (1) or rejected (3): the status screen with the data sent; its 快递员条件 opens the agreement. */
    @Test
    public void underReviewOrRejectedSeesStatusScreen() throws Exception {
        AppDriver.fresh();
        Activity check = null;
        for (String status : new String[] {"1", "3"}) {
            // The same courier is set to status 1, then 3, and logs in again from a new login
            // screen each time.
            AppDriver.admin("courier?userid=8&status=" + status);
            getCodeAndLogin(AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)),
                    "13800000002");
            // screen is a separate final copy because check is reassigned each pass and a lambda
            // cannot capture it.
            Activity screen = check = AppDriver.next(5000);
            assertTrue(check instanceof CheckCourierActivity);
            AppDriver.waitFor(() -> AppDriver.texts(screen.getWindow().getDecorView()).contains("王五"), 5000);
            List<String> texts = AppDriver.texts(check.getWindow().getDecorView());
            // The whole text list is the failure message, so a wrong status shows what was on
            // screen.
            assertTrue(texts.toString(), texts.contains(status.equals("1") ? "审核中" : "审核失败"));
            assertTrue(texts.contains("110101199202022345"));
            // The vehicle box is ticked from the data the courier sent, not by the test.
            assertTrue(((CheckBox) check.findViewById(R.id.cb_bus)).isChecked());
        }
        // The agreement link is tapped on the last status screen, the rejected one.
        check.findViewById(R.id.tv_checkReg_condition).performClick();
        Activity agreement = AppDriver.next(1000);
        WebView web = (WebView) agreement.findViewById(R.id.webView_agreement);
        assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
        // The loaded asset is also read straight from assets to check what it contains.
        assertTrue(new String(agreement.getAssets().open("agreement.html").readAllBytes(), "UTF-8").contains("审核通过后方可接单"));
    }

    /** A wrong phone number, an empty code or a wrong code: a toast, and no screen opens. */
    @Test
    public void wrongInputGoesNowhere() throws Exception {
        AppDriver.fresh();
        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("1380000");
        login.findViewById(R.id.bt_login_getcode).performClick();
        assertEquals("手机号码不正确!", ShadowToast.getTextOfLatestToast());
        // Logging in with no code shows a separate combined toast.
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("手机号或验证码不正确", ShadowToast.getTextOfLatestToast());
        // A code with a letter in it makes the server reply with the wrong-code toast.
        getCodeAndLogin(login, "13800000001", "0000x");
        AppDriver.waitFor(() -> "验证码输入不正确,请重新输入!".equals(ShadowToast.getTextOfLatestToast()), 5000);
        AppDriver.waitFor(() -> true, 500);
        // No screen may start after any of the three refusals.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static void getCodeAndLogin(Activity login, String phone) throws Exception {
        // A null code means the real SMS code is typed.
        getCodeAndLogin(login, phone, null);
    }

    /** Types the phone, asks for the code, types the code the phone received (the stand-in's SMS) and taps 登录. */
    static void getCodeAndLogin(Activity login, String phone, String code) throws Exception {
        // Old toasts are cleared so the wait below only matches the toast for this request.
        ShadowToast.reset();
        // The token is emptied so the check further down proves that asking for a code did not set
        // one.
        SharedPrefUtil.setToken("");
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.bt_login_getcode).performClick();
        AppDriver.waitFor(() -> "获取成功,请注意短信查收~".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After a code request the button shows a seconds countdown.
        assertTrue(((Button) login.findViewById(R.id.bt_login_getcode)).getText().toString().matches("\\d+秒"));
        String sms = new JSONObject(AppDriver.admin("smsCode?phonenum=" + phone)).getJSONObject("data").getString("code");
        // At least one second of wall-clock time is allowed to pass before the checks below.
        long until = System.currentTimeMillis() + 1000;
        AppDriver.waitFor(() -> System.currentTimeMillis() > until, 2000);
        assertEquals("no token before 登录", "", SharedPrefUtil.getToken());
        // Each toast's text is read from the private text field of ShadowToast through reflection,
        // to prove the code never appeared in a toast.
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            assertFalse(String.valueOf(text.get(shadowOf(t))).contains(sms));
        }
        ((EditText) login.findViewById(R.id.et_login_input_code)).setText(code != null ? code : sms);
        login.findViewById(R.id.bt_login).performClick();
    }
}
