/*
 * Runs the order-grabbing hall under Robolectric from launch through login and home, and sets up
 * or changes server state through AppDriver.admin calls. Each test compares two views of the same
 * orders: ids() reads the list adapter in display order, and cached() reads the SQLite cache
 * through OrderRobServcie, so screen and cache can be checked against each other. The helpers
 * stand in for the user: pullDown sends raw touch events, refresh taps the title button and waits
 * on a DataSetObserver, and row() inflates a single adapter row so its text views can be read.
 * otherCourierTakes grabs an order as a second courier through a signed HTTP request, which lets a
 * test check whether the server still holds that order as open.
 */
package com.quametec.eexpress.courier.order;

import android.app.Activity;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quametec.eexpress.courier.AppDriver;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.entity.OrderRob;
import com.quametec.eexpress.courier.myorder.OrderDetailBuyActivity;
import com.quametec.eexpress.courier.myorder.OrderDetailExpressActivity;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grab-order hall: from the home screen's 抢单大厅 tile, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderRobTest {

    @Test
    public void hallListsNewOrdersAndRefreshAddsLaterOnes() throws Exception {
        AppDriver.loggedIn();
        Activity hall = hall();
        // The hall starts with the three seeded orders, shown in id order.
        assertEquals(Arrays.asList("1001", "1002", "1003"), ids(hall));

        // admin replies with JSON whose data.ID is the new order's id; that order only reaches the
        // hall through the pull-to-refresh below.
        String id = json(AppDriver.admin("addOrder?TYPE=2"), "ID");
        pullDown(hall);
        AppDriver.waitFor(() -> ids(hall).size() == 4, 5000);
        // The new order goes to the top of the list but to the end of the cache, so the screen
        // order and the stored order differ on purpose.
        assertEquals(Arrays.asList(id, "1001", "1002", "1003"), ids(hall));
        assertEquals(Arrays.asList("1001", "1002", "1003", id), cached());
    }

    @Test
    public void pullWhileTheServerIsUnreachableEndsTheRefresh() throws Exception {
        AppDriver.loggedIn();
        Activity hall = hall();
        // The server is stopped before the pull, so the refresh the gesture starts cannot get a
        // reply.
        AppDriver.server().stop();
        pullDown(hall);
        PullToRefreshListView ptr = (PullToRefreshListView) hall.findViewById(R.id.order_rob_list_shopping);
        // The refreshing state starts at once on the pull, before any network result, and is only
        // cleared after the network-failure toast appears.
        assertTrue(ptr.isRefreshing());
        AppDriver.waitFor(() -> "当前网络状态不佳,请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(ptr.isRefreshing());
    }

    @Test
    public void detailScreensShowEachTypeAndGivingUpLeavesTheHall() throws Exception {
        AppDriver.loggedIn();
        Activity hall = hall();
        Activity detail = null;
        // Each seeded order opens its own detail screen; after the loop, detail holds the screen
        // for 1003.
        for (String id : new String[] { "1001", "1002", "1003" }) {
            row(hall, id).findViewById(R.id.iv_look_orderRob_detail).performClick();
            detail = AppDriver.next(5000);
            View root = detail.getWindow().getDecorView();
            // Only 1002 has to wait for its quantity line to load; for the other ids the first
            // clause is true, so the wait ends at once.
            AppDriver.waitFor(() -> !id.equals("1002") || AppDriver.texts(root).contains("数量 :2"), 5000);
            assertTrue(AppDriver.texts(root).containsAll(Arrays.asList("抢单详情", id, "待抢单")));
        }
        // This distance belongs to the last detail opened, 1003.
        assertEquals("5.66km", text(detail.getWindow().getDecorView(), R.id.tv_fajian_to_shoujian));

        detail.findViewById(R.id.bt_orderRob_detail_cancel).performClick();
        // Robolectric does not deliver activity results by itself, so the detail's result code and
        // intent are passed back to the hall by hand.
        shadowOf(hall).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("成功忽略", ShadowToast.getTextOfLatestToast());
        // Ignoring 1003 removes it from both the list and the cache.
        assertEquals(Arrays.asList("1001", "1002"), ids(hall));
        assertEquals(Arrays.asList("1001", "1002"), cached());

        // a refresh that finds no new orders does not bring the given-up one back
        refresh(hall);
        assertEquals(Arrays.asList("1001", "1002"), ids(hall));
        assertEquals(Arrays.asList("1001", "1002"), cached());
        // Ignoring only drops the order locally: the server still accepts another courier's grab
        // of 1003, which otherCourierTakes checks through code 200.
        otherCourierTakes("1003");
    }

    @Test
    public void grabFromDetailOrRowLeadsToThatOrderInMyOrders() throws Exception {
        AppDriver.loggedIn();
        Activity hall = hall();
        row(hall, "1002").findViewById(R.id.iv_look_orderRob_detail).performClick();
        Activity detail = AppDriver.next(5000);
        detail.findViewById(R.id.bt_orderRob_detail_get).performClick();
        // Grabbing from the detail screen finishes it; the test then hands its result back to the
        // hall, which opens the grabbed order.
        AppDriver.waitFor(() -> detail.isFinishing(), 5000);
        shadowOf(hall).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Activity mine = AppDriver.next(5000);
        assertTrue(mine instanceof OrderDetailBuyActivity);
        // The hall passes the grabbed id to the opened screen as the robSuccess extra.
        assertEquals("1002", mine.getIntent().getStringExtra("robSuccess"));

        // A grab straight from the row shows the success dialog, then opens the order screen and
        // finishes the hall.
        row(hall, "1001").findViewById(R.id.bt_order_rob).performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_order_rob_success) != null, 5000);
        mine = AppDriver.next(5000);
        assertTrue(mine instanceof OrderDetailExpressActivity && hall.isFinishing());
        View root = mine.getWindow().getDecorView();
        AppDriver.waitFor(() -> AppDriver.texts(root).containsAll(Arrays.asList("1001", "服务中")), 5000);
        // Both grabbed orders, 1002 and 1001, have left the cache.
        assertEquals(Arrays.asList("1003"), cached());
    }

    @Test
    public void expiredOrderLeavesOnlyItself() throws Exception {
        AppDriver.loggedIn();
        // The creation time is set three minutes in the past, in the server's date format.
        String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3 * 60 * 1000));
        String id = json(AppDriver.admin("addOrder?CREATETIME=" + URLEncoder.encode(old, "UTF-8")), "ID");
        Activity hall = hall();
        // The order appears in the cache before it shows in the list, so the wait is on the cache
        // size of 4.
        AppDriver.waitFor(() -> cached().size() == 4, 5000);

        // Tapping refresh drops only the old order from both the list and the cache; the three
        // current ones stay.
        hall.findViewById(R.id.title_tv_right).performClick();
        AppDriver.waitFor(() -> !ids(hall).contains(id), 5000);
        assertEquals(Arrays.asList("1001", "1002", "1003"), ids(hall));
        assertEquals(Arrays.asList("1001", "1002", "1003"), cached());
    }

    @Test
    public void grabRefusedWhenTakenByAnotherOrCourierNotApproved() throws Exception {
        AppDriver.loggedIn();
        Activity hall = hall();
        // 1001 is taken on the server first, so the hall's grab of it fails.
        otherCourierTakes("1001");
        row(hall, "1001").findViewById(R.id.bt_order_rob).performClick();
        AppDriver.waitFor(() -> !ids(hall).contains("1001"), 5000);
        // A refused grab shows a dialog (the one holding imageView1) and removes the order from
        // both list and cache.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imageView1));
        assertEquals(Arrays.asList("1002", "1003"), cached());

        // With courier 7 set to status 1, a grab also removes the row but opens no screen.
        AppDriver.admin("courier?userid=7&status=1");
        row(hall, "1002").findViewById(R.id.bt_order_rob).performClick();
        AppDriver.waitFor(() -> !ids(hall).contains("1002"), 5000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The server still lets courier 8 grab 1002, so the refused grab left it open.
        otherCourierTakes("1002");
    }

    @Test
    public void distanceAndIncomeForKnownPoints() throws Exception {
        AppDriver.loggedIn();
        // the courier stands at 116.404,39.915; 0.1 degree of latitude is 11.12 km
        String pts = "&SLOCX=116.404&SLOCY=40.015&RLOCX=116.404&RLOCY=40.215&COURIER_SPLIT=25";
        String express = json(AppDriver.admin("addOrder?TYPE=1" + pts), "ID");
        String buy = json(AppDriver.admin("addOrder?TYPE=2" + pts), "ID");
        String made = json(AppDriver.admin("addOrder?TYPE=3&SADDRESS=n/a" + pts), "ID");
        String nowhere = json(AppDriver.admin("addOrder?TYPE=3&SADDRESS=n/a&RLOCX=&RLOCY=&COURIER_SPLIT=25"), "ID");
        Activity hall = hall();

        View row = row(hall, express);
        assertEquals("11.12km", text(row, R.id.iv_from_courier_to_sendAddress));
        // For express and buy rows the second distance is sender to receiver (22.24 km), not
        // courier to receiver.
        assertEquals("22.24km", text(row, R.id.iv_from_courier_to_receivedAddress));
        assertEquals("20.00元", text(row, R.id.tv_except_get_money));
        row = row(hall, buy);
        assertEquals("11.12km", text(row, R.id.tv_order_rob_intance_saddress));
        assertEquals("22.24km", text(row, R.id.iv_from_courier_to_receivedAddress));
        // A type-3 order with SADDRESS n/a shows the 距你 label and measures from the courier
        // straight to the receiver: 33.36 km.
        row = row(hall, made);
        assertEquals("距你", text(row, R.id.tv_jufajian_name));
        assertEquals("33.36km", text(row, R.id.iv_from_courier_to_receivedAddress));
        assertEquals("20.00元", text(row, R.id.tv_except_get_money));
        // no receiver point: the map SDK's unknown distance (-1 m), not the row before's
        row = row(hall, nowhere);
        // An empty receiver point gives -1 m; -1 / 1000 = -0.001 km, which two decimals render as
        // -0.00.
        assertEquals("-0.00km", text(row, R.id.iv_from_courier_to_receivedAddress));
    }

    @Test
    public void grabOfAnOrderTheServerNoLongerHasShowsItsMessage() throws Exception {
        AppDriver.loggedIn();
        // The creation time is now, so the cached order is not dropped as expired before the grab.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // left in the local cache by an earlier session
        new OrderRobServcie(RuntimeEnvironment.getApplication()).saveObject(new Gson().fromJson("{ORDERID:'999',TYPE:'3',"
                + "STATUS:'1',MINUTES:'30',SADDRESS:'n/a',RLOCX:'116.404',RLOCY:'39.925',COURIER_SPLIT:'10',CREATETIME:'" + now + "'}", OrderRob.class));
        Activity hall = hall();
        AppDriver.waitFor(() -> ids(hall).contains("999"), 5000);

        row(hall, "999").findViewById(R.id.bt_order_rob).performClick();
        // The grab shows a loading dialog; the server's answer arrives once that dialog is closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        AppDriver.waitFor(() -> !loading.isShowing(), 5000);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());

        // The toasts are cleared so the second check only passes on a toast from the detail
        // screen's grab.
        ShadowToast.reset();
        row(hall, "999").findViewById(R.id.iv_look_orderRob_detail).performClick();
        AppDriver.next(5000).findViewById(R.id.bt_orderRob_detail_get).performClick();
        AppDriver.waitFor(() -> ShadowToast.shownToastCount() > 0, 5000);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheHallStopsItsRefreshTimer() throws Exception {
        AppDriver.loggedIn();
        Activity main = home();
        // Timer threads that exist before the hall opens are left out, so exactly one new thread
        // can be linked to the hall.
        Set<Thread> before = timers();
        main.findViewById(R.id.tv_main_order).performClick();
        // The hall is built with Robolectric.buildActivity from the intent home started, so the
        // test can drive its lifecycle through to destroy.
        ActivityController<OrderRobActivity> hall = Robolectric.buildActivity(OrderRobActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Set<Thread> timer = timers();
        timer.removeAll(before);
        assertEquals(1, timer.size());

        hall.get().onBackPressed();
        hall.pause().stop().destroy();
        Thread thread = timer.iterator().next();
        // After destroy, the hall's timer thread must end within 5 seconds.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    /** Launcher → login (kept) → home; 抢单大厅 once the city's share is known; waits for the first orders. */
    private static Activity hall() throws Exception {
        // The hall counts as ready once at least one order row is listed.
        home().findViewById(R.id.tv_main_order).performClick();
        Activity hall = AppDriver.next(5000);
        AppDriver.waitFor(() -> ids(hall).size() > 0, 5000);
        return hall;
    }

    /** Launcher → login (kept) → home, once the city's share is known. */
    private static Activity home() {
        AppDriver.launch();
        // The first activity started after launch is skipped; the second one is the home screen.
        AppDriver.next(15000);
        Activity main = AppDriver.next(5000);
        // Waits until the city share has been stored in SharedPrefUtil, so screens that read it
        // find a value.
        AppDriver.waitFor(() -> SharedPrefUtil.getCitySplite().length() > 0, 5000);
        return main;
    }

    /** The running java.util.Timer threads. */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-N; any other thread whose name starts with
            // this prefix would be counted too.
            if (t.getName().startsWith("Timer-")) {
                timers.add(t);
            }
        }
        return timers;
    }

    /** Taps 刷新 and waits until the list is redrawn from the reply. */
    private static void refresh(Activity hall) {
        // A one-element array lets the anonymous observer set a flag that the wait lambda can
        // read.
        boolean[] changed = new boolean[1];
        // The observer is registered before the tap, so a quick reply cannot change the data
        // before anyone is listening.
        list(hall).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        hall.findViewById(R.id.title_tv_right).performClick();
        AppDriver.waitFor(() -> changed[0], 5000);
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pullDown(Activity hall) {
        View ptr = hall.findViewById(R.id.order_rob_list_shopping);
        long t = SystemClock.uptimeMillis();
        // Every event uses the same timestamp t; the finger goes down at y 50 and is dragged 600
        // px in 10 px steps (60 moves) before it lifts at 650.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 650; y += 10) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
    }

    private static ListView list(Activity hall) {
        return ((PullToRefreshListView) hall.findViewById(R.id.order_rob_list_shopping)).getRefreshableView();
    }

    private static List<String> ids(Activity hall) {
        List<String> ids = new ArrayList<String>();
        ListAdapter a = list(hall).getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Only OrderRob items are collected, so any other kind of adapter item is skipped.
            if (a.getItem(i) instanceof OrderRob) {
                ids.add(((OrderRob) a.getItem(i)).getORDERID());
            }
        }
        return ids;
    }

    private static View row(Activity hall, String id) {
        ListAdapter a = list(hall).getAdapter();
        // The adapter position is the list index plus the header count; passing a null convertView
        // makes the adapter build a fresh row.
        return a.getView(ids(hall).indexOf(id) + list(hall).getHeaderViewsCount(), null, list(hall));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The order ids in the local cache (SQLite), in their stored order. */
    private static List<String> cached() {
        List<String> ids = new ArrayList<String>();
        for (OrderRob o : new OrderRobServcie(RuntimeEnvironment.getApplication()).getObject()) {
            ids.add(o.getORDERID());
        }
        return ids;
    }

    private static String json(String reply, String key) throws Exception {
        // Reads the named string field from the reply's data object.
        return new JSONObject(reply).getJSONObject("data").getString(key);
    }

    /** Courier 8, approved, grabs the order from its own phone (a signed corder/signOrder). */
    private static void otherCourierTakes(String orderid) throws Exception {
        // Courier 8 is set to approved (status 2) before grabbing.
        AppDriver.admin("courier?userid=8&status=2");
        StringBuilder sign = new StringBuilder();
        // The sign is the MD5 of the parameters joined in a fixed order plus a fixed key.
        for (byte b : MessageDigest.getInstance("MD5").digest(("orderid" + orderid + "userid8"
                + "0123456789abcdef0123456789abcdef").getBytes(StandardCharsets.UTF_8))) {
            // b & 0xff turns a negative byte into 0 to 255, so each byte becomes two lowercase hex
            // digits.
            sign.append(String.format("%02x", b & 0xff));
        }
        URL url = new URL("http://127.0.0.1:" + AppDriver.server().port()
                + "/app/esdphp/index.php/corder/signOrder?orderid=" + orderid + "&userid=8&sign=" + sign);
        try (InputStream in = url.openStream()) {
            // The reply's JSON code must be 200; anything else fails the calling test.
            assertEquals(200, new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("code"));
        }
    }
}
