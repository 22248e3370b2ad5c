/*
 * Robolectric tests that drive the courier app's order screens end to end, from the home tile
 * through the two order lists, the detail screens, supplements, signing, cancelling and the map.
 * Each test logs in through AppDriver and grabs orders through the app's own HttpUtil. It changes
 * server-side state, such as paying a supplement, reading a receipt code or adding orders, through
 * AppDriver.admin, then asserts on visible texts, toasts, dialogs and started intents. Replies
 * arrive asynchronously, so almost every check polls through AppDriver.waitFor. The list helpers
 * need a live my-orders activity whose pager fragments exist. back() and open() each hand over a
 * new activity, which callers must keep using.
 */
package com.quametec.eexpress.courier.myorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quametec.eexpress.courier.AppDriver;
import com.quametec.eexpress.courier.OrderDetail;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.baiduapi.ShowMapActivity;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.order.OrderRobActivity;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, reached from the home screen's 我的订单 tile, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    @Test
    public void grabbedOrdersShowInServiceAndRowOpensDetailOfItsType() throws Exception {
        AppDriver.loggedIn();
        // Grabbing moves these three extra orders into the courier's in-service tab, next to the
        // preset 901 and 902.
        for (String id : new String[] {"1001", "1002", "1003"}) {
            grab(id);
        }
        Activity my = myOrders();
        // The expected order puts the most recently grabbed order first: 1003, 1002, 1001, then
        // 902 and 901. Tab 1 holds the finished orders 904 and 903.
        assertEquals(Arrays.asList("1003", "1002", "1001", "902", "901"), ids(my, 0));
        assertEquals(Arrays.asList("904", "903"), ids(my, 1));
        assertEquals("已评价", status(my, 1, "904"));
        // Indexed in step with the ids built below: i = 0 opens "1001" and expects the express
        // screen, i = 2 opens "1003" and expects the made screen.
        Class<?>[] screens = {OrderDetailExpressActivity.class, OrderDetailBuyActivity.class, OrderDetailMadeActivity.class};
        for (int i = 0; i < 3; i++) {
            Activity detail = open(my, 0, "100" + (i + 1));
            assertEquals(screens[i], detail.getClass());
            waitText(detail, "100" + (i + 1));
            // back() returns a newly started my-orders activity, so `my` must be replaced before
            // the next row is opened.
            my = back(detail);
        }
    }

    @Test
    public void detailShowsOrderActionsByStatusAndDials() throws Exception {
        AppDriver.loggedIn();
        Activity detail = open(myOrders(), 0, "901");
        waitText(detail, "服务中");
        assertTrue(texts(detail).containsAll(Arrays.asList("王先生", "13700000000", "赵女士", "北京市朝阳区建国路88号",
                "文件", "无要求", "15.00", "补单", "收件人签收")));
        tap(detail, R.id.iv_send_phone);
        // getNextStartedActivity pops the oldest unread started intent, so the dial intent must be
        // the first one started after the tap.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000000", dial.getDataString());

        // 904 lives in the finished tab, index 1; its detail must hide the in-service actions
        // checked just above.
        detail = open(back(detail), 1, "904");
        waitText(detail, "已评价");
        assertTrue(texts(detail).containsAll(Arrays.asList("准时送达", "服务很好")));
        assertFalse(texts(detail).contains("补单") || texts(detail).contains("收件人签收"));
        TextView note = (TextView) detail.findViewById(R.id.tv_evaluation_good_comment);
        // The comment view starts folded; the tap must raise its line limit above the folded
        // value.
        int folded = note.getMaxLines();
        tap(detail, R.id.tv_evaluation_good_comment);
        assertTrue(note.getMaxLines() > folded);
    }

    @Test
    public void supplementOfExpressOrderIsUnpaid() throws Exception {
        AppDriver.loggedIn();
        Activity detail = open(myOrders(), 0, "901");
        waitText(detail, "服务中");
        // This tap makes the goods name editable, so the name typed next travels with the
        // supplement and must show after the detail reloads.
        tap(detail, R.id.iv_ament);
        ((EditText) detail.findViewById(R.id.good_name)).setText("合同文件");
        // Express orders have no goods-price field, so no amount is typed.
        Dialog dialog = supplement(detail, null);
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("用户还需支付: 费用15.0元"));
        dialog.findViewById(R.id.dialog_bt).performClick();
        AppDriver.waitFor(() -> "补单成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After success the detail reloads. It shows the unpaid status and the 10~20kg weight that
        // supplement() picked.
        waitText(detail, "待支付");
        waitText(detail, "10~20kg");
        TextView goodsName = (TextView) detail.findViewById(R.id.tv_order_detail_goodsname);
        AppDriver.waitFor(() -> "合同文件".equals(goodsName.getText().toString()), 5000);
        // The sign action stays hidden while a supplement is unpaid.
        assertFalse(texts(detail).contains("收件人签收"));
    }

    @Test
    public void statusShowsUnpaidSupplementUntilPaid() throws Exception {
        AppDriver.loggedIn();
        grab("1003");
        Activity detail = open(myOrders(), 0, "1003");
        waitText(detail, "服务中");
        // The dialog lists the typed goods amount, 20, the weight fee, 15.0, and their sum, 35.0.
        Dialog dialog = supplement(detail, "20");
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("20 元", "15.0 元", "35.0 元")));
        dialog.findViewById(R.id.dialog_bt).performClick();
        waitText(detail, "待支付");
        final Activity my2 = back(detail);
        assertEquals("待支付", status(my2, 0, "1003"));

        // Pays the supplement on the server side. Only a pull-down reload of the list brings the
        // new status to the app.
        AppDriver.admin("payAttached?orderid=1003");
        pull(list(my2, 0), true);
        AppDriver.waitFor(() -> "服务中".equals(status(my2, 0, "1003")), 5000);
        detail = open(my2, 0, "1003");
        waitText(detail, "服务中");
        assertTrue(texts(detail).contains("收件人签收"));
    }

    @Test
    public void signInWithReceiptCodeMovesOrderToFinishedList() throws Exception {
        AppDriver.loggedIn();
        Activity detail = open(myOrders(), 0, "902");
        waitText(detail, "服务中");
        tap(detail, R.id.tv_order_final_received);
        Activity sign = AppDriver.next(5000);
        assertTrue(texts(sign).containsAll(Arrays.asList("赵女士", "13600000000", "北京市朝阳区建国路88号")));
        tap(sign, R.id.bt_sign_in_up_request);
        AppDriver.waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
        ((EditText) sign.findViewById(R.id.et_sign_in_remark)).setText(receiptCode("902"));
        tap(sign, R.id.radio_sign_in_guard);
        assertTrue(((RadioButton) sign.findViewById(R.id.radio_sign_in_guard)).isChecked());
        tap(sign, R.id.bt_sign_in__ok);
        AppDriver.waitFor(sign::isFinishing, 5000);
        assertEquals("签收成功", ShadowToast.getTextOfLatestToast());
        assertEquals("门卫签收", new JSONObject(AppDriver.admin("receiveCode?orderid=902")).getJSONObject("data").getString("comment"));
        // Robolectric does not route the finished sign screen's result back by itself, so it is
        // handed to the detail screen here, which then reloads.
        shadowOf(detail).receiveResult(sign.getIntent(), shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        waitText(detail, "已签收");
        Activity my = back(detail);
        // After signing, 902 leaves the in-service tab and appears in the finished tab.
        assertEquals(Arrays.asList("901"), ids(my, 0));
        assertEquals("已签收", status(my, 1, "902"));
    }

    @Test
    public void signInRefusesEmptyCodeWrongCodeAndUnpaidSupplement() throws Exception {
        AppDriver.loggedIn();
        Activity detail = open(myOrders(), 0, "901");
        waitText(detail, "服务中");
        tap(detail, R.id.lin_order_detail_singin);
        Activity sign = AppDriver.next(5000);
        // The empty-code check runs locally, so its toast is readable at once without waiting.
        tap(sign, R.id.bt_sign_in__ok);
        assertEquals("请输入短信签收码", ShadowToast.getTextOfLatestToast());
        tap(sign, R.id.bt_sign_in_up_request);
        AppDriver.waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
        String code = receiptCode("901");
        ((EditText) sign.findViewById(R.id.et_sign_in_remark)).setText(code + "9");
        tap(sign, R.id.bt_sign_in__ok);
        AppDriver.waitFor(() -> "签收码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(sign.isFinishing());

        // The sign entry is hidden once a supplement is pending, so the same sign intent is
        // restarted directly below instead of through a tap.
        sign.finish();
        supplement(detail, null).findViewById(R.id.dialog_bt).performClick();
        waitText(detail, "待支付");
        assertFalse(detail.findViewById(R.id.lin_order_detail_singin).isShown());
        sign = AppDriver.start(sign.getIntent());
        // Clears the earlier "已发送" toast so the wait below can only match the new one.
        ShadowToast.reset();
        tap(sign, R.id.bt_sign_in_up_request);
        AppDriver.waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
        ((EditText) sign.findViewById(R.id.et_sign_in_remark)).setText(receiptCode("901"));
        tap(sign, R.id.bt_sign_in__ok);
        AppDriver.waitFor(() -> "补单尚未支付,不能签收".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(sign.isFinishing());
    }

    @Test
    public void cancelledOrderShowsCancelled() throws Exception {
        AppDriver.loggedIn();
        Activity detail = open(myOrders(), 0, "902");
        waitText(detail, "服务中");
        tap(detail, R.id.title_tv_right);
        // Confirming the cancel dialog sends the courier to the order-grab hall, which shows as
        // the next started intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right_buy).performClick();
        Intent hall = nextIntent();
        assertEquals(OrderRobActivity.class.getName(), hall.getComponent().getClassName());
        Activity my = back(detail);
        assertEquals(Arrays.asList("901"), ids(my, 0));
        assertEquals("已取消", status(my, 1, "902"));
    }

    @Test
    public void mapShowsPointsReceiverAndDistances() throws Exception {
        AppDriver.loggedIn();
        Activity detail = open(myOrders(), 0, "902");
        waitText(detail, "矿泉水");
        tap(detail, R.id.tv_navigation);
        Activity map = AppDriver.next(5000);
        assertEquals(ShowMapActivity.class, map.getClass());
        List<String> texts = texts(map);
        assertTrue(texts.containsAll(Arrays.asList("商城详情  订单号：902", "收件人：赵女士  13600000000",
                "收件地址：北京市朝阳区建国路88号")));
        // Searching the joined list also finds the distance line when it sits inside a longer
        // text.
        assertTrue(texts.toString().contains("我的位置 → 收件地：5.66km"));
    }

    @Test
    public void bothListsPageUpAndReloadOnPullDown() throws Exception {
        AppDriver.loggedIn();
        // 18 new orders, with every even-numbered one cancelled, give 9 more in each tab: 11 in
        // service with 901 and 902, and 11 finished with 903 and 904. With pages of 10, the first
        // load shows 10 per tab.
        for (int i = 0; i < 18; i++) {
            String id = new JSONObject(AppDriver.admin("addOrder?TYPE=1")).getJSONObject("data").getString("ID");
            grab(id);
            if (i % 2 == 0) {
                call(h -> HttpUtil.OrderCancel(id, "取消订单", h));
            }
        }
        Activity my = myOrders();
        for (int tab = 0; tab < 2; tab++) {
            final int t = tab;
            PullToRefreshListView list = list(my, tab);
            assertEquals(10, ids(my, tab).size());
            pull(list, false);
            // One pull-up loads the eleventh order; a second pull-up finds nothing more and only
            // shows a toast.
            AppDriver.waitFor(() -> ids(my, t).size() == 11, 5000);
            pull(list, false);
            AppDriver.waitFor(() -> "没有新的数据了".equals(ShadowToast.getTextOfLatestToast()), 5000);
            ShadowToast.reset();
            assertEquals(11, ids(my, tab).size());
            pull(list, true);
            // A pull-down reloads from the first page, dropping back to 10 rows.
            AppDriver.waitFor(() -> ids(my, t).size() == 10, 5000);
        }
        synchronized (AppDriver.server()) { // the stand-in answers nothing: both requests time out
            pull(list(my, 0), false);
            pull(list(my, 1), true);
            // Both lists must leave the refreshing state after their requests fail, with the
            // 15-second wait covering the timeouts.
            AppDriver.waitFor(() -> !list(my, 0).isRefreshing() && !list(my, 1).isRefreshing(), 15000);
        }
        // After the failures each list still pages normally, so a pull-up reaches 11 again.
        pull(list(my, 0), false);
        AppDriver.waitFor(() -> ids(my, 0).size() == 11, 5000);
        pull(list(my, 1), false);
        AppDriver.waitFor(() -> ids(my, 1).size() == 11, 5000);
        // 903 is a made order and must open its own detail type from the finished tab.
        Activity detail = open(my, 1, "903");
        assertEquals(OrderDetailMadeActivity.class, detail.getClass());
        waitText(detail, "已签收");
    }

    @Test
    public void listsStopRefreshingWhenSessionHasExpired() throws Exception {
        AppDriver.loggedIn();
        final Activity my = myOrders();
        // A token the server refuses makes both reloads fail as an expired session.
        SharedPrefUtil.setToken("0");
        pull(list(my, 0), true);
        pull(list(my, 1), true);
        AppDriver.waitFor(() -> !list(my, 0).isRefreshing() && !list(my, 1).isRefreshing(), 5000);
        // The re-login dialog must appear, and no "正在获取订单..." loading dialog may be left showing.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right_againLogin).isShown());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && AppDriver.texts(d.getWindow().getDecorView()).contains("正在获取订单..."));
        }
    }

    @Test
    public void listsAndSummaryWorkAfterTheirScreensAreRecreated() throws Exception {
        AppDriver.loggedIn();
        AppDriver.launch();
        AppDriver.next(15000);
        tap(AppDriver.next(5000), R.id.tv_main_myorder);
        // The my-orders intent started by the tile tap is rebuilt through an ActivityController so
        // the screen can be recreated. The recreated instance must still fill both lists.
        ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class, nextIntent()).setup();
        orders.recreate();
        final Activity my = orders.get();
        AppDriver.waitFor(() -> ids(my, 0).size() > 0 && ids(my, 1).size() > 0, 5000);
        tap(my, R.id.title_tv_right);
        ActivityController<MyOrderSummaryActivity> summary =
                Robolectric.buildActivity(MyOrderSummaryActivity.class, nextIntent()).setup();
        summary.recreate();
        // The recreated summary screen still loads its count.
        waitText(summary.get(), "2票");
        assertEquals(OrderDetailExpressActivity.class, open(my, 0, "901").getClass());
    }

    @Test
    public void supplementAsksForGoodsPriceAndWeightAndGoodsListLeavesTheWeight() throws Exception {
        AppDriver.loggedIn();
        grab("1003");
        Activity my = myOrders();
        String token = SharedPrefUtil.getToken();
        for (String id : new String[] {"901", "1003", "902"}) {
            Intent row = row(my, 0, id);
            // The detail is created while the token is valid, so its order request succeeds before
            // the token is swapped.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(row.getComponent().getClassName()).asSubclass(Activity.class), row).create();
            SharedPrefUtil.setToken("0"); // the order was asked for; the weight list, asked for once it comes, is refused
            Activity detail = screen.start().postCreate(null).resume().visible().get();
            waitText(detail, "服务中");
            // The token is restored before any further request.
            SharedPrefUtil.setToken(token);
            tap(detail, R.id.layout_order_add);
            // Only the buy and made orders, 1003 and 902, have a goods-price field; "." must be
            // refused as no price.
            if (!id.equals("901")) {
                EditText price = (EditText) detail.findViewById(R.id.et_goods_total_price);
                price.setText(".");
                tap(detail, R.id.bt_order_detail_weightAdd_post);
                assertEquals("请输入商品总价", ShadowToast.getTextOfLatestToast());
                price.setText("20");
            }
            ShadowToast.reset();
            tap(detail, R.id.bt_order_detail_weightAdd_post);
            // With no weight picked, submitting is refused even when a valid price is present.
            assertEquals("请选择重量", ShadowToast.getTextOfLatestToast());
            my = back(detail);
        }
        Activity detail = open(my, 0, "902");
        waitText(detail, "服务中");
        // Picks a weight and a price, then dismisses the confirm dialog without submitting.
        supplement(detail, "20").dismiss();
        ListView goods = (ListView) detail.findViewById(R.id.lv_order_detail_buy);
        // Tapping a goods row must keep the chosen weight: resubmitting shows the same 20 + 15.0 =
        // 35.0 dialog.
        goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
        tap(detail, R.id.bt_order_detail_weightAdd_post);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .containsAll(Arrays.asList("20 元", "15.0 元", "35.0 元")));
    }

    @Test
    public void goodsPriceOfSignedOrderSumsAllSupplements() throws Exception {
        AppDriver.loggedIn();
        grab("1002");
        grab("1003");
        Activity my = myOrders();
        for (String id : new String[] {"1002", "1003"}) {
            Activity detail = open(my, 0, id);
            // Two paid supplements of 20 and 30 should add up to a goods price of 50.00 on the
            // signed order.
            for (String goods : new String[] {"20", "30"}) {
                waitText(detail, "服务中");
                supplement(detail, goods).findViewById(R.id.dialog_bt).performClick();
                waitText(detail, "待支付");
                AppDriver.admin("payAttached?orderid=" + id);
                // The detail is reopened through the list so it reloads the state paid on the
                // server.
                detail = open(back(detail), 0, id);
            }
            waitText(detail, "服务中");
            tap(detail, R.id.tv_order_final_received);
            Activity sign = AppDriver.next(5000);
            tap(sign, R.id.bt_sign_in_up_request);
            AppDriver.waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
            ((EditText) sign.findViewById(R.id.et_sign_in_remark)).setText(receiptCode(id));
            tap(sign, R.id.bt_sign_in__ok);
            AppDriver.waitFor(sign::isFinishing, 5000);
            shadowOf(detail).receiveResult(sign.getIntent(), shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
            waitText(detail, "已签收");
            assertEquals("50.00", ((TextView) detail.findViewById(R.id.tv_goods_price)).getText().toString());
            my = back(detail);
        }
    }

    // ---------------------------------------------------------------- helpers

    private interface Call {
        /**
         * Lets a lambda hand the test's response handler to one HttpUtil request method.
         */
        void run(BaseJsonHttpResponseHandler handler);
    }

    /** Runs a request through the app's HttpUtil (signed as the logged-in courier) and waits for its reply. */
    private static void call(Call call) {
        // An array so the anonymous handler can flip the flag. Only a successful reply sets it, so
        // any other outcome leaves the wait unmet after 5000 ms.
        final boolean[] done = new boolean[1];
        call.run(new BaseJsonHttpResponseHandler(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                done[0] = true;
            }
        });
        AppDriver.waitFor(() -> done[0], 5000);
    }

    private static void grab(String id) {
        // Grabs the order as the logged-in courier and waits for the reply.
        call(h -> HttpUtil.getRobOrderisSuccess(id, h));
    }

    private static String receiptCode(String id) throws Exception {
        // Reads the order's current receipt code from the server's admin reply under data.code.
        return new JSONObject(AppDriver.admin("receiveCode?orderid=" + id)).getJSONObject("data").getString("code");
    }

    /** Launcher → login → home, then the 我的订单 tile. */
    private static Activity myOrders() {
        AppDriver.launch();
        // The first wait takes the intermediate screen after the launcher; the second takes the
        // home screen.
        AppDriver.next(15000);
        Activity main = AppDriver.next(5000);
        tap(main, R.id.tv_main_myorder);
        final Activity my = AppDriver.next(5000);
        // Both tabs load asynchronously, so the screen is returned only once each shows at least
        // one order.
        AppDriver.waitFor(() -> ids(my, 0).size() > 0 && ids(my, 1).size() > 0, 5000);
        return my;
    }

    private static PullToRefreshListView list(Activity my, int tab) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
        // tab number is the pager position. The fragment's view must already exist.
        return (PullToRefreshListView) ((FragmentActivity) my).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpage_order + ":" + tab).getView()
                .findViewById(R.id.order_list_shopping);
    }

    private static List<String> ids(Activity my, int tab) {
        ListView lv = list(my, tab).getRefreshableView();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Header rows are not OrderDetail items and are skipped, so the list holds only order
            // IDs in displayed order.
            if (lv.getAdapter().getItem(i) instanceof OrderDetail) {
                ids.add(((OrderDetail) lv.getAdapter().getItem(i)).getID());
            }
        }
        return ids;
    }

    /** The status text of an order's row. */
    private static String status(Activity my, int tab, String id) {
        ListView lv = list(my, tab).getRefreshableView();
        // Adding the header count turns a data index into an adapter position: with one header,
        // the first order sits at position 1. A missing id gives -1 and so a header position,
        // which is not checked here.
        int pos = ids(my, tab).indexOf(id) + lv.getHeaderViewsCount();
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.tv_myorder_statu)).getText().toString();
    }

    /** Taps an order's row; returns the detail screen it opens. */
    private static Activity open(Activity my, int tab, String id) {
        return AppDriver.start(row(my, tab, id));
    }

    /** Taps an order's row; returns the Intent of the detail screen it opens. */
    private static Intent row(Activity my, int tab, String id) {
        ListView lv = list(my, tab).getRefreshableView();
        int pos = ids(my, tab).indexOf(id) + lv.getHeaderViewsCount();
        // An id absent from the tab makes pos fall below the header count, and the assertion fails
        // with the id as its message.
        assertTrue(id, pos >= lv.getHeaderViewsCount());
        // The click handler starts the detail screen; its intent is collected by nextIntent().
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        return nextIntent();
    }

    /** The Back key of a detail screen, which opens my orders again. */
    private static Activity back(Activity detail) {
        // Calls onKeyDown directly, so the screen's own Back handling runs and restarts the list
        // screen.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        final Activity my = AppDriver.next(5000);
        AppDriver.waitFor(() -> ids(my, 0).size() > 0 && ids(my, 1).size() > 0, 5000);
        return my;
    }

    /** Opens the 补单 part, picks 10~20kg, types the goods amount (buy, made) and submits; returns the confirm dialog. */
    private static Dialog supplement(Activity detail, String goods) {
        tap(detail, R.id.layout_order_add);
        final ListView weights = (ListView) detail.findViewById(R.id.lv_weight);
        // The weight choices arrive from the server; position 2 is then clicked, the 10~20kg
        // choice.
        AppDriver.waitFor(() -> weights.getAdapter().getCount() == 3 && weights.isShown(), 5000);
        weights.performItemClick(weights.getAdapter().getView(2, null, weights), 2, 2);
        if (goods != null) {
            ((EditText) detail.findViewById(R.id.et_goods_total_price)).setText(goods);
        }
        tap(detail, R.id.bt_order_detail_weightAdd_post);
        // The submit's confirm dialog is the most recently created one.
        return ShadowDialog.getLatestDialog();
    }

    /** Scrolls the list to its top (bottom), then a pull gesture down (up) there: reload (next page). */
    private static void pull(PullToRefreshListView view, boolean down) {
        // Lets the main looper run 500 ms of pending work, so an earlier refresh can finish before
        // a new gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView lv = view.getRefreshableView();
        // Scrolling half a height once per item is enough to reach the top or the bottom.
        for (int i = 0; i < lv.getCount(); i++) {
            lv.scrollListBy(down ? -lv.getHeight() / 2 : lv.getHeight() / 2);
        }
        // The touch starts 50 px inside the pulled edge and moves 60 px per step. Five steps make
        // 300 px, with the up event at t + 60 ms.
        float x = view.getWidth() / 2f, y = down ? 50 : view.getHeight() - 50, dy = down ? 60 : -60;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy * 5, 0));
        // The gesture must have started a refresh; otherwise the caller's wait would be
        // meaningless.
        assertTrue(view.isRefreshing());
    }

    private static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        // isShown also needs every parent visible, so hidden actions fail here with their resource
        // name.
        assertTrue(screen.getResources().getResourceEntryName(id) + " not shown", view.isShown());
        view.performClick();
    }

    private static Intent nextIntent() {
        final Intent[] next = new Intent[1];
        // The intent is saved inside the lambda because getNextStartedActivity removes it from the
        // queue.
        AppDriver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    private static List<String> texts(Activity screen) {
        return AppDriver.texts(screen.getWindow().getDecorView());
    }

    private static void waitText(final Activity screen, final String text) {
        // Waits up to 5000 ms until some text on the screen equals the given string exactly.
        AppDriver.waitFor(() -> texts(screen).contains(text), 5000);
    }
}
