/*
 * Exercises the home screen: login by SMS code into MainActivity, banner cycling, the targets of
 * tiles and links, the update dialog, exit on a second back press and the side menu. Server-side
 * effects are read straight out of the StubServer's private maps by reflection through stub and
 * courier7, so these tests depend on its field names and on the fields of user 7. Replies arrive
 * on other threads, so most checks go through AppDriver.waitFor.
 */
package com.quametec.eexpress.courier.home;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quametec.eexpress.courier.AppDriver;
import com.quametec.eexpress.courier.MainActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.asynctask.GetPicTask;
import com.quametec.eexpress.courier.invite.InviteActivity;
import com.quametec.eexpress.courier.mycenter.MyCenterActivity;
import com.quametec.eexpress.courier.mycenter.NoticeActivity;
import com.quametec.eexpress.courier.myorder.MyOrderActivity;
import com.quametec.eexpress.courier.order.OrderRobActivity;
import com.quametec.eexpress.courier.service.LocationService;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.view.MySlidingMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** A field of the stand-in's state (what the server keeps). */
    private static Object stub(String map, String key) throws Exception {
        // getDeclaredField searches only the server's own runtime class, not its superclasses, and
        // the field's value must be a Map or the cast fails.
        Field f = AppDriver.server().getClass().getDeclaredField(map);
        f.setAccessible(true);
        return ((Map<?, ?>) f.get(AppDriver.server())).get(key);
    }

    /**
     * Reads one String field of user "7"; checked exceptions are wrapped in RuntimeException so
     * the method can be called inside BooleanSupplier lambdas, which cannot throw them.
     */
    private static String courier7(String name) {
        try {
            Object u = stub("users", "7");
            Field f = u.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (String) f.get(u);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Waiting for the adapter means the banner reply has been applied before the page count or
     * current page is read.
     */
    private static ViewPager banner(Activity main) {
        final ViewPager pager = (ViewPager) main.findViewById(R.id.pager_banner);
        AppDriver.waitFor(() -> pager.getAdapter() != null, 10000);
        return pager;
    }

    @Test
    public void approvedCourierLogsInToHomeWithBannersUnreadDotAndPosition() throws Exception {
        AppDriver.fresh();
        AppDriver.launch();
        Activity login = AppDriver.next(15000);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000001");
        // The toast marks the reply to the code request; only after it can the code be read back
        // from the server's codes map under the same phone number.
        login.findViewById(R.id.bt_login_getcode).performClick();
        AppDriver.waitFor(() -> "获取成功,请注意短信查收~".equals(ShadowToast.getTextOfLatestToast()), 10000);
        ((EditText) login.findViewById(R.id.et_login_input_code)).setText((String) stub("codes", "13800000001"));
        login.findViewById(R.id.bt_login).performClick();
        Activity main = AppDriver.next(10000);

        assertTrue(main instanceof MainActivity);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_msg).getVisibility());
        // The test expects exactly two banner pages.
        assertEquals(2, banner(main).getAdapter().getCount());
        // Robolectric records started services without running them, so the popped Intent is used
        // to build LocationService by hand and deliver one start command.
        Intent service = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        // The position report reaches the server on another thread; the wait is on the longitude
        // alone, and latitude and the online flag are checked only once it has arrived.
        AppDriver.waitFor(() -> "116.404".equals(courier7("locx")), 10000);
        assertEquals("39.915", courier7("locy"));
        assertEquals("1", courier7("online"));
    }

    @Test
    public void bannerCyclesOnlyWhileShown() throws Exception {
        AppDriver.loggedIn();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = banner(home.get());
        // idleFor advances the looper's clock by 3 s without real waiting; by then the banner must
        // have moved from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        // After pause another 3 s must leave the page at 1, so cycling has to stop while the
        // screen is not in front.
        home.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void tilesHotlineAndSiteOpenTheirTargets() throws Exception {
        AppDriver.loggedIn();
        Activity main = AppDriver.start(new Intent(app(), MainActivity.class));
        // Waits until the split city setting has been stored by a start-up reply before any tile
        // is clicked.
        AppDriver.waitFor(() -> SharedPrefUtil.getCitySplite().length() > 0, 10000);
        // tiles and screens are parallel arrays: clicking the i-th tile must start the i-th
        // screen, each Intent popped in turn.
        int[] tiles = {R.id.tv_main_order, R.id.tv_main_myorder, R.id.tv_main_invate, R.id.tv_main_mycenter,
                R.id.tv_main_right};
        Class<?>[] screens = {OrderRobActivity.class, MyOrderActivity.class, InviteActivity.class,
                MyCenterActivity.class, NoticeActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.tv_main_web).performClick();
        assertEquals("http://www.courier-site.example", shadowOf(app()).getNextStartedActivity().getDataString());
        main.findViewById(R.id.tv_main_phone).performClick();
        // The hotline tile first shows a dialog; only its call button starts an ACTION_CALL Intent
        // with the tel URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right_call).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void newerVersionOffersDownloadAndSameVersionShowsNoDialog() throws Exception {
        AppDriver.loggedIn();
        AppDriver.start(new Intent(app(), MainActivity.class));
        // With the server's initial version, 1.5 s of looper running must pass without any dialog;
        // the condition is only the clock and the 3 s limit keeps waitFor from throwing.
        final long settled = System.currentTimeMillis() + 1500;
        AppDriver.waitFor(() -> System.currentTimeMillis() > settled, 3000);
        assertNull(ShadowDialog.getLatestDialog());

        // Raises the server's version to 2 with a download link, so a newly started MainActivity
        // must offer the update.
        AppDriver.admin("version?v=2&update=http://dl.example/courier.apk");
        AppDriver.start(new Intent(app(), MainActivity.class));
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.dialog_btn_right_update).performClick();
        // The download button must close the dialog and start an Intent whose data is the download
        // link.
        assertFalse(update.isShowing());
        assertEquals("http://dl.example/courier.apk", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceExitsAndStopsPositionService() throws Exception {
        AppDriver.loggedIn();
        Activity main = AppDriver.start(new Intent(app(), MainActivity.class));
        // The first back press only toasts and keeps the screen; the second finishes it and must
        // stop LocationService, which getNextStoppedService reports.
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(LocationService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    /** No screen builds the side menu or picks with GetPicTask: the menu shows name and photo; an unanswered pick gives no path. */
    @Test
    public void sideMenuShowsUserAndUnansweredPickGivesNoPath() throws Exception {
        AppDriver.loggedIn();
        Activity main = AppDriver.start(new Intent(app(), MainActivity.class));
        // The menu is built by hand on top of MainActivity, then given a name and a 4x4 photo
        // before it is shown.
        MySlidingMenuView menu = new MySlidingMenuView(main);
        menu.initSlidingMenu();
        menu.setUserName("张三");
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        menu.setUserPhoto(photo);
        menu.showMenu();
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("张三"));
        ImageView iv = (ImageView) menu.getSlidingMenu().findViewById(R.id.iv_mycenter_photo);
        // assertSame checks that the very Bitmap passed in is the one the image view draws.
        assertSame(photo, ((BitmapDrawable) iv.getDrawable()).getBitmap());
        // A content URI that no provider answers; the task must return null, and get waits at most
        // 5 s before throwing TimeoutException.
        Intent picked = new Intent().setData(Uri.parse("content://nowhere/1"));
        assertNull(new GetPicTask(main, iv).execute(picked).get(5, TimeUnit.SECONDS));
    }
}
