/*
 * Tests the my-centre area and the lists behind it, mostly by clicking from a freshly built
 * MainActivity so the screens get the same Intents the app sends. The server's state is shaped
 * through AppDriver.admin before screens load, and because replies come back off the main thread
 * almost every check goes through waitFor, which idles the main looper for up to 5 s. Tab pages
 * are found by the fragment tag that FragmentPagerAdapter uses, and list sizes leave out header
 * and footer views. evaluated() runs a whole order through the app's own HttpUtil calls to give
 * the lists more rows.
 */
package com.quametec.eexpress.courier.mycenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.quametec.eexpress.courier.AppDriver;
import com.quametec.eexpress.courier.MainActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.entity.Evaluation;
import com.quametec.eexpress.courier.mycenter.money.AccountBalanceActivity;
import com.quametec.eexpress.courier.myorder.MyOrderActivity;
import com.quametec.eexpress.courier.myorder.MyOrderSummaryActivity;
import com.quametec.eexpress.courier.myorder.OrderSignInActivity;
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

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My centre, evaluations, messages and notices, order statistics, reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {

    @Test
    public void myCentreShowsTheStandInsFiguresAndOpensEachRow() throws Exception {
        AppDriver.loggedIn();
        // open clicks the tile on a new home screen and builds whatever Activity that click
        // starts.
        Activity center = open(home().get(), R.id.tv_main_mycenter);
        // Waits for the profile text first; the figures checked next also come from the server, so
        // reading them earlier could find the fields still empty.
        waitForText(center, "张三");
        List<String> texts = AppDriver.texts(center.getWindow().getDecorView());
        // Passing texts.toString() as the message prints the whole screen's texts if the check
        // fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("13800000001", "2", "100.00", "0.00")));
        // The rating is a float, so it is compared with a 0.01 tolerance.
        assertEquals(5f, ((RatingBar) center.findViewById(R.id.rb_courier_level)).getRating(), 0.01);
        // rows and screens are parallel arrays: clicking the i-th row must start the i-th screen,
        // each Intent popped in turn.
        int[] rows = {R.id.lin_mycenter_user_info, R.id.lin_mycenter_acount, R.id.lin_order_summary,
                R.id.lin_mycenter_myorder, R.id.lin_mycenter_evalutation, R.id.lin_mycenter_message,
                R.id.lin_mycenter_suggestion_feedback, R.id.lin_mycenter_set, R.id.lin_mycenter_about_us};
        Class<?>[] screens = {UserInfoEditActivity.class, AccountBalanceActivity.class, MyOrderSummaryActivity.class,
                MyOrderActivity.class, FeedBackActivity.class, NoticeActivity.class,
                SuggestionAndFeedbackActivity.class, SettingsActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            center.findViewById(rows[i]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void evaluationsShowTheCountsAndEachTypeInItsTab() throws Exception {
        AppDriver.loggedIn();
        // Adds a bad evaluation for order 903 next to the good one the server already holds for
        // 904, so each tab should hold exactly one row.
        AppDriver.admin("addEvaluation?orderid=903&type=2&content=" + enc("送得太慢"));
        // Two clicks in a row: home to my centre, then my centre to evaluations.
        Activity feedback = open(open(home().get(), R.id.tv_main_mycenter), R.id.lin_mycenter_evalutation);
        waitForText(feedback, "送得太慢");
        waitForText(feedback, "服务很好");
        // The tab labels carry the counts, 1 good and 1 bad.
        assertEquals("好评1条", ((TextView) feedback.findViewById(R.id.radio_good)).getText().toString());
        assertEquals("差评1条", ((TextView) feedback.findViewById(R.id.radio_bad)).getText().toString());
        // Page 0 is the good tab and page 1 the bad one; each must hold its own order and not the
        // other's.
        List<String> good = AppDriver.texts(tab(feedback, R.id.viewpage_evalution, 0));
        List<String> bad = AppDriver.texts(tab(feedback, R.id.viewpage_evalution, 1));
        assertTrue(good.toString(), good.containsAll(Arrays.asList("904", "准时送达", "服务很好")));
        assertFalse(good.toString(), good.contains("903"));
        assertTrue(bad.toString(), bad.containsAll(Arrays.asList("903", "送得太慢")));
        assertFalse(bad.toString(), bad.contains("904"));
    }

    @Test
    public void evaluationsLoadTheNextPageOnPullUpUntilNoneAreLeft() throws Exception {
        AppDriver.loggedIn();
        // Ten more good evaluations on new orders, which with the one for 904 makes 11 in the good
        // tab.
        for (int i = 0; i < 10; i++) {
            evaluated();
        }
        Activity feedback = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        PullToRefreshListView list = (PullToRefreshListView) tab(feedback, R.id.viewpage_evalution, 0)
                .findViewById(R.id.order_list_shopping);
        ListView items = list.getRefreshableView();
        waitFor(() -> count(items) > 0);
        // The first load must stop at exactly 10 rows, leaving one for the next page.
        assertEquals(10, count(items));
        pullUp(list);
        // Pulling up must add only the remaining row; with H header views the 11th row is at
        // position H + 10 and must be order 904.
        waitFor(() -> count(items) == 11);
        assertEquals("904", ((Evaluation) items.getItemAtPosition(items.getHeaderViewsCount() + 10)).getORDERID());
        // The count is saved so the wait recognises a new toast even if its text matches an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        pullUp(list);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // With nothing left the pull must only toast and leave the list at 11 rows.
        assertEquals("没有新的数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(11, count(items));
    }

    @Test
    public void messagesAndNoticesEachInTheirTab() throws Exception {
        AppDriver.loggedIn();
        // Adds a message for user 7 about order 901; the text is URL-encoded because it goes into
        // the query string.
        AppDriver.admin("addMessage?userid=7&orderid=901&title=" + enc("补单已支付") + "&content=" + enc("订单901的补单已支付"));
        Activity notice = open(home().get(), R.id.tv_main_right);
        waitForText(notice, "订单901的补单已支付");
        // The notices tab loads on its own request, so it gets its own wait after the messages tab
        // has shown the new text.
        waitFor(() -> AppDriver.texts(tab(notice, R.id.viewpage_my_msg, 1)).contains("系统公告"));
        List<String> messages = AppDriver.texts(tab(notice, R.id.viewpage_my_msg, 0));
        List<String> notices = AppDriver.texts(tab(notice, R.id.viewpage_my_msg, 1));
        // Messages and notices must each stay in their own tab: neither list may show a row of the
        // other kind.
        assertTrue(messages.toString(), messages.containsAll(Arrays.asList("补单已支付", "901", "新的评价", "904")));
        assertFalse(messages.toString(), messages.contains("系统公告"));
        assertTrue(notices.toString(), notices.containsAll(Arrays.asList("系统公告", "欢迎使用E快递快递员端")));
        assertFalse(notices.toString(), notices.contains("新的评价"));
    }

    @Test
    public void tabScreensComeBackAfterRecreationWithoutRepeatingRows() throws Exception {
        AppDriver.loggedIn();
        AppDriver.admin("addEvaluation?orderid=903&type=2&content=" + enc("送得太慢"));
        // An ActivityController is kept so the screen can be recreated later.
        ActivityController<FeedBackActivity> feedback = Robolectric.buildActivity(FeedBackActivity.class).setup();
        waitFor(() -> rows(feedback.get(), R.id.viewpage_evalution, 0) == 1 && rows(feedback.get(), R.id.viewpage_evalution, 1) == 1);
        // recreate destroys and rebuilds the screen; each tab must come back to 1 row, not 2,
        // which would mean rows were added again to the restored fragments.
        feedback.recreate();
        waitFor(() -> rows(feedback.get(), R.id.viewpage_evalution, 0) == 1 && rows(feedback.get(), R.id.viewpage_evalution, 1) == 1);

        ActivityController<NoticeActivity> notice = Robolectric.buildActivity(NoticeActivity.class).setup();
        // The loading dialogs closing marks that both lists have finished before their row counts
        // are taken.
        waitFor(() -> !loading("正在获取消息..").isShowing() && !loading("正在获取公告信息..").isShowing());
        int messages = rows(notice.get(), R.id.viewpage_my_msg, 0), notices = rows(notice.get(), R.id.viewpage_my_msg, 1);
        assertTrue(messages > 0 && notices > 0);
        notice.recreate();
        waitFor(() -> rows(notice.get(), R.id.viewpage_my_msg, 0) == messages && rows(notice.get(), R.id.viewpage_my_msg, 1) == notices);
        // the pages' views made anew, as a pager does for a page it has left
        FragmentManager fm = notice.get().getSupportFragmentManager();
        // Detaching and then attaching each page fragment destroys and rebuilds its view while
        // keeping the fragment; executePendingTransactions runs each step at once, so the attach
        // finds the fragment already detached.
        for (int page = 0; page < 2; page++) {
            fm.beginTransaction().detach(fragment(notice.get(), R.id.viewpage_my_msg, page)).commit();
            fm.executePendingTransactions();
            fm.beginTransaction().attach(fragment(notice.get(), R.id.viewpage_my_msg, page)).commit();
            fm.executePendingTransactions();
        }
        // After the views are rebuilt and reloaded, the counts must equal those taken before.
        waitFor(() -> !loading("正在获取消息..").isShowing() && !loading("正在获取公告信息..").isShowing());
        assertEquals(messages, rows(notice.get(), R.id.viewpage_my_msg, 0));
        assertEquals(notices, rows(notice.get(), R.id.viewpage_my_msg, 1));
    }

    @Test
    public void listsStopLoadingWhenTheSessionHasExpired() throws Exception {
        AppDriver.loggedIn();
        AppDriver.admin("addEvaluation?orderid=903&type=2&content=" + enc("送得太慢"));
        Activity feedback = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        waitFor(() -> rows(feedback, R.id.viewpage_evalution, 0) == 1 && rows(feedback, R.id.viewpage_evalution, 1) == 1);
        // A token the server refuses makes the next page requests fail.
        SharedPrefUtil.setToken("x");
        for (int page = 0; page < 2; page++) {
            PullToRefreshListView list = (PullToRefreshListView) tab(feedback, R.id.viewpage_evalution, page)
                    .findViewById(R.id.order_list_shopping);
            pullUp(list);
            // pullUp must start a refresh right away, and the wait checks that the refresh ends
            // even though the reply is a failure.
            assertTrue(list.isRefreshing());
            waitFor(() -> !list.isRefreshing());
        }
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class));
        // The notice screen's loading dialog must also close when its request is refused.
        waitFor(() -> !loading("正在获取公告信息..").isShowing());
    }

    @Test
    public void unreadDotShowsUntilTheMessagesAreRead() throws Exception {
        AppDriver.loggedIn();
        ActivityController<MainActivity> home = home();
        View dot = home.get().findViewById(R.id.iv_main_msg);
        open(home.get(), R.id.tv_main_mycenter);
        // Opening my centre must set the message flag; the wait uses getMsgStatu directly as the
        // condition.
        waitFor(SharedPrefUtil::getMsgStatu);
        // Pausing and resuming the home screen makes it apply the flag's current value to the dot.
        home.pause().resume();
        assertEquals(View.VISIBLE, dot.getVisibility());

        Activity notice = open(home.get(), R.id.tv_main_right);
        // Once the notice screen has loaded, the dot must be gone after the home screen resumes.
        waitForText(notice, "系统公告");
        home.pause().resume();
        assertEquals(View.GONE, dot.getVisibility());

        // Visiting my centre again must not bring the dot back.
        Activity center = open(home.get(), R.id.tv_main_mycenter);
        waitForText(center, "张三");
        home.pause().resume();
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void statisticsCountAnOrderSignedToday() throws Exception {
        AppDriver.loggedIn();
        Activity summary = open(open(home().get(), R.id.tv_main_mycenter), R.id.lin_order_summary);
        // Six strings: order count, delivery fees and total for today, then the same for the
        // month. Before signing both read 2, 30.00 and 50.0; signing order 901 must raise them to
        // 3, 45.00 and 65.0, so that order adds 15.00 to the fees and 15.0 to the total.
        List<String> before = Arrays.asList("2票", "30.00元", "50.0元", "2票", "30.00元", "50.0元");
        waitFor(() -> before.equals(figures(summary)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSignInActivity.class);
        // The sign-in screen is given the detail type, the order id 901 and the status "3" as
        // extras.
        intent.putExtra("type_detail", "快件详情");
        intent.putExtra("order_ID", "901");
        intent.putExtra("order_statu", "3");
        Activity signIn = AppDriver.start(intent);
        signIn.findViewById(R.id.bt_sign_in_up_request).performClick();
        // The toast marks the server's reply to the code request; the code is then read back
        // through the admin call for order 901.
        waitFor(() -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = new JSONObject(AppDriver.admin("receiveCode?orderid=901")).getJSONObject("data").getString("code");
        ((TextView) signIn.findViewById(R.id.et_sign_in_remark)).setText(code);
        signIn.findViewById(R.id.bt_sign_in__ok).performClick();
        // A successful sign-in finishes the screen.
        waitFor(signIn::isFinishing);

        // A new summary screen is started so the figures are loaded again.
        Activity after = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderSummaryActivity.class));
        List<String> expected = Arrays.asList("3票", "45.00元", "65.0元", "3票", "45.00元", "65.0元");
        waitFor(() -> expected.equals(figures(after)));
    }

    private static String enc(String s) {
        // Encodes the text as UTF-8 for use in an admin query string.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static ActivityController<MainActivity> home() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        // Waits up to 5 s for the Activity the click starts and builds it.
        return AppDriver.next(5000);
    }

    private static void waitFor(BooleanSupplier condition) {
        AppDriver.waitFor(condition, 5000);
    }

    private static void waitForText(Activity activity, String text) {
        waitFor(() -> AppDriver.texts(activity.getWindow().getDecorView()).contains(text));
    }

    /** The view of the fragment on the given page of the screen's ViewPager. */
    private static View tab(Activity activity, int pager, int page) {
        // fragment returns null for a page that was never created, in which case this throws
        // NullPointerException; getView is null while the page has no view.
        return fragment(activity, pager, page).getView();
    }

    /** The fragment that the screen's ViewPager shows on the given page (also one restored after recreation). */
    private static Fragment fragment(Activity activity, int pager, int page) {
        // The tag has the form android:switcher:<pager id>:<page>, which lets a fragment restored
        // after recreation be found the same way.
        return ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager + ":" + page);
    }

    /** The rows of the list on the given page. */
    private static int rows(Activity activity, int pager, int page) {
        View view = tab(activity, pager, page);
        // Gives -1 while the page has no view, so waits comparing with a count keep waiting
        // instead of throwing.
        return view == null ? -1 : count(((PullToRefreshListView) view.findViewById(R.id.order_list_shopping)).getRefreshableView());
    }

    /** The latest loading dialog shown with the given message. */
    private static Dialog loading(String message) {
        // Goes through every dialog shown so far and keeps the last match, so the newest dialog
        // with that message wins; null if none was shown.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(R.id.message);
            if (m != null && message.equals(m.getText().toString())) {
                found = d;
            }
        }
        return found;
    }

    /** Order count, delivery fees and total of the today tab, then of the month tab. */
    private static List<String> figures(Activity summary) {
        List<String> out = new ArrayList<>();
        // i = 0 is the today tab and i = 1 the month tab, each giving count, fees and total in
        // that order.
        for (int i = 0; i < 2; i++) {
            View page = tab(summary, R.id.viewpage_order, i);
            for (int id : new int[]{R.id.tv_summary_order_sum, R.id.tv_carriage_sum, R.id.tv_order_summary_money_sum}) {
                out.add(((TextView) page.findViewById(id)).getText().toString());
            }
        }
        return out;
    }

    private static int count(ListView items) {
        // For example, 10 rows with one header and one footer give getCount 12 and a result of 10.
        return items.getCount() - items.getHeaderViewsCount() - items.getFooterViewsCount();
    }

    /** Scrolls the list to its end and drags it up as a finger does. */
    private static void pullUp(PullToRefreshListView list) {
        ListView items = list.getRefreshableView();
        // Selects the last data row so the list sits at its end, which the pull-up needs; 100 ms
        // of looper time lets the selection be laid out.
        items.setSelection(items.getCount() - 1 - items.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // Starts 10 px above the list's bottom and moves up 40, 60 and 300 px, ending where the
        // last move did; with a height of 800 the points are 790, 750, 730, 490, 490.
        float y = list.getHeight() - 10;
        float[] ys = {y, y - 40, y - 60, y - 300, y - 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // All events share downTime t so they form one gesture, 20 ms apart; each is recycled
            // once dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 10, ys[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Runs a request of the app's HttpUtil and waits for the stand-in's reply. */
    private static void call(Consumer<JsonHttpResponseHandler> request) {
        // The array lets the anonymous handler store the reply; only onSuccess with a JSONObject
        // fills it, so any other reply makes the wait time out after 5 s.
        final JSONObject[] reply = new JSONObject[1];
        request.accept(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                reply[0] = response;
            }
        });
        waitFor(() -> reply[0] != null);
    }

    /** A new order, taken and signed by courier 7, then given a good evaluation by its customer. */
    private static void evaluated() throws Exception {
        // Creates a type 1 order on the server and takes the new order's ID from the reply.
        String id = new JSONObject(AppDriver.admin("addOrder?TYPE=1")).getJSONObject("data").getString("ID");
        // Each call waits for its reply, so taking the order, asking for the sign-in code, signing
        // and evaluating happen strictly in that order.
        call(h -> HttpUtil.getRobOrderisSuccess(id, h));
        call(h -> HttpUtil.sendSignIn(id, h));
        String code = new JSONObject(AppDriver.admin("receiveCode?orderid=" + id)).getJSONObject("data").getString("code");
        // Signs with the code read from the server; the other arguments are passed exactly as
        // given.
        call(h -> HttpUtil.SignIn(id, "3", "0", code, "", h));
        // The evaluation has type 1, which the tests treat as good.
        AppDriver.admin("addEvaluation?orderid=" + id + "&type=1");
    }
}
