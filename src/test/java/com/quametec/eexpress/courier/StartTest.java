/*
 * Checks the start sequence: from the launcher the app reaches LoginActivity with its login text,
 * and a logo screen left during its wait opens nothing afterwards.
 */
package com.quametec.eexpress.courier;

import android.app.Activity;
import android.os.Looper;

import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.start.LogoActivity;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherReachesLoginScreen() {
        AppDriver.server();
        Activity logo = AppDriver.launch();
        Activity login = AppDriver.next(15000);
        assertTrue(login instanceof LoginActivity);
        assertTrue(AppDriver.texts(login.getWindow().getDecorView()).contains("登录"));
    }

    /** Leaving the logo screen during its wait: no login screen opens, and the screen leaves the app's stack. */
    @Test
    public void leavingLogoDuringWaitOpensNoLogin() throws Exception {
        // fresh() empties the preferences, so the city asserted below can only have been written
        // by the logo screen while it was set up and the main looper idled.
        AppDriver.fresh();
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市", SharedPrefUtil.getCity());
        // Back is pressed before the controller tears the screen down, and both together must
        // remove it from BaseApplication.activityStack.
        logo.get().onBackPressed();
        logo.pause().stop().destroy();
        assertFalse(BaseApplication.activityStack.contains(logo.get()));
        // The condition is only the clock, so waitFor just keeps idling the main looper for 5 s,
        // giving any delayed start posted by the logo screen time to run; the 6000 ms limit leaves
        // room so it does not throw.
        long end = System.currentTimeMillis() + 5000;
        AppDriver.waitFor(() -> System.currentTimeMillis() > end, 6000);
        // Null means no Activity was started at all, neither during the wait nor after it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
