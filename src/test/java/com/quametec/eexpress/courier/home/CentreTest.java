/*
 * Drives the my-centre sub-screens for a logged-in courier: the invite code and its SMS share,
 * clearing the cache and logging out in settings, the about screen's links, and sending feedback.
 * Each test starts from AppDriver.loggedIn, opens the screen directly by Intent instead of through
 * the home screen, and checks what the screen started by popping Robolectric's list of started
 * Intents in order.
 */
package com.quametec.eexpress.courier.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quametec.eexpress.courier.AppDriver;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.invite.InviteActivity;
import com.quametec.eexpress.courier.invite.InviteListActivity;
import com.quametec.eexpress.courier.mycenter.AboutUsActivity;
import com.quametec.eexpress.courier.mycenter.AgreenMentActivity;
import com.quametec.eexpress.courier.mycenter.SettingsActivity;
import com.quametec.eexpress.courier.mycenter.SuggestionAndFeedbackActivity;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CentreTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds and sets up the screen through AppDriver.start, so no home screen or click is
     * involved.
     */
    private static Activity open(Class<?> screen) {
        return AppDriver.start(new Intent(app(), screen));
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so successive calls check successive
     * starts; it gives null when none are left.
     */
    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void inviteShowsCodeAndSharesItBySms() throws Exception {
        AppDriver.loggedIn();
        final Activity invite = open(InviteActivity.class);
        final TextView code = (TextView) invite.findViewById(R.id.tv_invate);
        // The code comes from the server on another thread; waiting for a non-empty field keeps
        // the assertion from reading it too early.
        AppDriver.waitFor(() -> code.length() > 0, 10000);
        assertEquals("EX0007", code.getText().toString());
        invite.findViewById(R.id.bt_invate).performClick();
        // The share must be an ACTION_SENDTO Intent whose sms_body extra contains the same code
        // shown on screen.
        Intent sms = next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("EX0007"));
        // A freshly opened invite list must show the empty-list text, since the server holds no
        // invitations for this courier.
        assertTrue(AppDriver.texts(open(InviteListActivity.class).getWindow().getDecorView()).contains("暂无邀请记录"));
    }

    @Test
    public void settingsClearCacheAndLogOut() throws Exception {
        AppDriver.loggedIn();
        Activity settings = open(SettingsActivity.class);
        // A file created in the app's cache directory lets the test see that clearing really
        // deletes files there, not only that the toast appears.
        File cached = new File(app().getCacheDir(), "banner.jpg");
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.tv_clear).performClick();
        assertFalse(cached.exists());
        assertEquals("清除成功!", ShadowToast.getTextOfLatestToast());
        // Logging out must clear the logged-in flag, finish the settings screen and start
        // LoginActivity, checked in that order.
        settings.findViewById(R.id.tv_tuichu).performClick();
        assertFalse(SharedPrefUtil.getIsLogined());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndOpensAgreementHotlineAndSite() throws Exception {
        AppDriver.loggedIn();
        Activity about = open(AboutUsActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.tv_agreement).performClick();
        assertEquals(AgreenMentActivity.class.getName(), next().getComponent().getClassName());
        about.findViewById(R.id.tv_phone).performClick();
        // For the hotline and site rows only the data URI of the started Intent is checked, not
        // its action.
        assertEquals("tel:400-000-0000", next().getDataString());
        about.findViewById(R.id.tv_wangzhi).performClick();
        assertEquals("http://www.app-site.example", next().getDataString());
    }

    @Test
    public void suggestionIsSentAndEmptyOneRefused() throws Exception {
        AppDriver.loggedIn();
        Activity suggest = open(SuggestionAndFeedbackActivity.class);
        // The first click with an empty field must only toast and send nothing.
        suggest.findViewById(R.id.title_tv_right).performClick();
        assertEquals("您还没有输入你的反馈", ShadowToast.getTextOfLatestToast());
        ((EditText) suggest.findViewById(R.id.et_sf)).setText("希望增加夜间订单");
        suggest.findViewById(R.id.title_tv_right).performClick();
        // The success toast appears only after the server replies, hence the wait instead of an
        // immediate assertion.
        AppDriver.waitFor(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
