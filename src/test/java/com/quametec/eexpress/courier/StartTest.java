package com.quametec.eexpress.courier;

import android.app.Activity;

import com.quametec.eexpress.courier.start.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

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
}
