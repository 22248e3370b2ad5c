/*
 * Checks how the app handles broadcasts and an expired session: opening a push notification of
 * each type starts the matching screen, losing connectivity is toasted once, and a refused token
 * brings a re-login dialog. The dialog's exit button finishes the open screens and stops
 * LocationService; its re-login button also empties the local order cache and starts
 * LoginActivity.
 */
package com.quametec.eexpress.courier.home;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.quametec.eexpress.courier.AppDriver;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.entity.OrderRob;
import com.quametec.eexpress.courier.invite.InviteActivity;
import com.quametec.eexpress.courier.invite.InviteListActivity;
import com.quametec.eexpress.courier.mycenter.NoticeActivity;
import com.quametec.eexpress.courier.myorder.OrderDetailBuyActivity;
import com.quametec.eexpress.courier.myorder.OrderDetailExpressActivity;
import com.quametec.eexpress.courier.myorder.OrderDetailMadeActivity;
import com.quametec.eexpress.courier.order.OrderRobActivity;
import com.quametec.eexpress.courier.service.LocationService;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void openedPushOfEachTypeOpensItsScreen() throws Exception {
        AppDriver.loggedIn();
        // Each row is type, order id, order type, matched by index to screens: types 1 and 2 carry
        // no order, while type 3 with order types 1, 2 and 3 must open the express, buy and made
        // detail screens in that order.
        String[][] pushes = {{"1", "", ""}, {"2", "", ""}, {"3", "901", "1"}, {"3", "902", "2"}, {"3", "903", "3"}};
        Class<?>[] screens = {NoticeActivity.class, OrderRobActivity.class, OrderDetailExpressActivity.class,
                OrderDetailBuyActivity.class, OrderDetailMadeActivity.class};
        for (int i = 0; i < pushes.length; i++) {
            // The extra is a JSON object with the keys type, orderid and order_type; the values
            // are plain digits or empty, so no escaping is needed.
            String extra = "{\"type\":\"" + pushes[i][0] + "\",\"orderid\":\"" + pushes[i][1]
                    + "\",\"order_type\":\"" + pushes[i][2] + "\"}";
            app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                    .putExtra(JPushInterface.EXTRA_EXTRA, extra));
            // The broadcast is delivered on the main looper, so it is idled before the started
            // Intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(app()).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only pushes that carry an order id open the detail screen and wait for it to show
            // that id, which it gets from the server.
            if (pushes[i][1].length() > 0) {
                final Activity detail = AppDriver.start(opened);
                final String order = pushes[i][1];
                AppDriver.waitFor(() -> AppDriver.texts(detail.getWindow().getDecorView()).contains(order), 10000);
            }
        }
    }

    @Test
    public void lostConnectionIsToldOnce() throws Exception {
        AppDriver.loggedIn();
        // With no active network the next CONNECTIVITY_ACTION is seen as a lost connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无法连接服务器，请先检查网络设置~", ShadowToast.getTextOfLatestToast());
        // A second identical broadcast must not toast again, so the count of toasts shown in this
        // test stays at 1.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Waits for a new re-login dialog (one other than the given one). */
    private static Dialog reloginDialog(final Dialog previous) {
        // The identity check skips the dialog from an earlier round, and the re-login button's id
        // tells this dialog apart from others; with null any such dialog counts.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right_againLogin) != null, 10000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void unauthorizedReplyOffersReloginOrExit() throws Exception {
        AppDriver.loggedIn();
        // A token the server does not accept makes the next request come back unauthorised.
        SharedPrefUtil.setToken("refused");
        // One order is put in the local cache so the re-login path can later be seen to empty it.
        new OrderRobServcie(app()).saveObject(new Gson().fromJson("{\"ORDERID\":\"1001\"}", OrderRob.class));
        assertEquals(1, new OrderRobServcie(app()).getObject().size());
        // Two screens are opened so the exit button can be seen to finish more than one.
        Activity list = AppDriver.start(new Intent(app(), InviteListActivity.class));
        Activity invite = AppDriver.start(new Intent(app(), InviteActivity.class));
        Dialog dialog = reloginDialog(null);
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("登录已失效，请重新登录"));
        // Exit must finish both screens, clear the logged-in flag and stop LocationService.
        dialog.findViewById(R.id.dialog_btn_left_exit).performClick();
        assertTrue(list.isFinishing() && invite.isFinishing());
        assertFalse(SharedPrefUtil.getIsLogined());
        assertEquals(LocationService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        // The flag is set again so the next screen runs as logged in and its request meets the
        // same refused token.
        SharedPrefUtil.setLogined(true);
        invite = AppDriver.start(new Intent(app(), InviteActivity.class));
        // Passing the first dialog makes the helper wait for a new one instead of returning the
        // old.
        reloginDialog(dialog).findViewById(R.id.dialog_btn_right_againLogin).performClick();
        assertTrue(invite.isFinishing());
        assertFalse(SharedPrefUtil.getIsLogined());
        // Re-login must empty the cached orders as well as start LoginActivity.
        assertTrue(new OrderRobServcie(app()).getObject().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
