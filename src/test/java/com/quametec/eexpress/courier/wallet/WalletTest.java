package com.quametec.eexpress.courier.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.quametec.eexpress.courier.AppDriver;
import com.quametec.eexpress.courier.MainActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.mycenter.money.MoneyDetailActivity;
import com.quametec.eexpress.courier.mycenter.money.RechargeMoneyActivity;
import com.quametec.eexpress.courier.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;
import java.util.function.IntSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private Activity center;

    /** The home screen's 我的中心 tile, then the given tile of my centre. */
    private Activity open(int tile) {
        Activity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        center = click(main, R.id.tv_main_mycenter);
        return click(center, tile);
    }

    private static Activity click(Activity from, int id) {
        from.findViewById(id).performClick();
        return AppDriver.next(5000);
    }

    /** Hands the finished child's result to the Activity that started it. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void waitText(Activity a, int id, String s) {
        AppDriver.waitFor(() -> text(a, id).equals(s), 5000);
    }

    private static void waitToast(String s) {
        AppDriver.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** The wallet with its balance shown and the account at the given row of the bank list chosen. */
    private Activity walletWithAccount(int row) {
        Activity wallet = open(R.id.lin_mycenter_acount);
        waitText(wallet, R.id.tv_account_amount, "100.00");
        Activity accounts = click(wallet, R.id.tv_acount_chose);
        ListView bank = bankList(accounts, row + 1);
        bank.performItemClick(bank.getChildAt(row), row, row);
        back(wallet, accounts);
        return wallet;
    }

    private static ListView bankList(Activity accounts, int rows) {
        ListView bank = accounts.findViewById(R.id.lv_bank);
        AppDriver.waitFor(() -> bank.getCount() == rows && bank.getChildCount() == rows, 5000);
        return bank;
    }

    private static JSONObject call(Consumer<JsonHttpResponseHandler> request) {
        final JSONObject[] reply = new JSONObject[1];
        request.accept(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                reply[0] = response;
            }
        });
        AppDriver.waitFor(() -> reply[0] != null, 5000);
        return reply[0];
    }

    private static JSONArray accountsOnServer() throws Exception {
        return call(HttpUtil::getAcountList).getJSONArray("data");
    }

    /** Swipes the row left as a finger does and taps its 删除 item. */
    private static void swipeDelete(ListView list, int row) {
        View v = list.getChildAt(row);
        float x = list.getWidth() - 10, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {x, x - 100, x - 300, x - 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        View delete = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
    }

    @Test
    public void withdrawalToChosenAccountLowersBalanceAndIsRecorded() throws Exception {
        AppDriver.loggedIn();
        Activity wallet = walletWithAccount(0);
        assertEquals("6222020200000000001", text(wallet, R.id.tv_acount_chose));
        type(wallet, R.id.et_export_money, "30");
        wallet.findViewById(R.id.bt_export_post).performClick();
        waitText(wallet, R.id.tv_account_amount, "70.00");
        ListView record = wallet.findViewById(R.id.lv_export_money);
        AppDriver.waitFor(() -> record.getChildCount() == 1, 5000);
        assertTrue(AppDriver.texts(record).containsAll(java.util.Arrays.asList("6222020200000000001", "30.00元", "已提交")));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(done.getWindow().getDecorView()).contains("提现申请已提交，请等待处理"));
        done.findViewById(R.id.dialog_money_export_post).performClick();
        assertTrue(!done.isShowing());
        wallet.findViewById(R.id.title_iv_left).performClick();
        back(center, wallet);
        waitText(center, R.id.tv_mycenter_acount_money, "70.00");
    }

    @Test
    public void withdrawalAboveBalanceIsRefusedAlsoAfterAWithdrawal() throws Exception {
        AppDriver.loggedIn();
        Activity wallet = walletWithAccount(0);
        type(wallet, R.id.et_export_money, "100.01");
        wallet.findViewById(R.id.bt_export_post).performClick();
        assertEquals("提现金额不能大于账户余额", ShadowToast.getTextOfLatestToast());
        type(wallet, R.id.et_export_money, "60");
        wallet.findViewById(R.id.bt_export_post).performClick();
        waitText(wallet, R.id.tv_account_amount, "40.00");
        type(wallet, R.id.et_export_money, "40.5");
        wallet.findViewById(R.id.bt_export_post).performClick();
        assertEquals("提现金额不能大于账户余额", ShadowToast.getTextOfLatestToast());
        assertEquals("40.00", call(HttpUtil::getUseInfo).getJSONObject("data").getString("MONEY"));
    }

    @Test
    public void withdrawalWithoutAmountOrAccountIsRefused() throws Exception {
        AppDriver.loggedIn();
        Activity wallet = open(R.id.lin_mycenter_acount);
        waitText(wallet, R.id.tv_account_amount, "100.00");
        wallet.findViewById(R.id.bt_export_post).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(wallet, R.id.et_export_money, "10");
        Activity accounts = click(wallet, R.id.tv_acount_chose);
        bankList(accounts, 1);
        accounts.findViewById(R.id.title_iv_left).performClick();
        back(wallet, accounts);
        wallet.findViewById(R.id.bt_export_post).performClick();
        assertEquals("请选择提现账户", ShadowToast.getTextOfLatestToast());
        assertEquals(0, call(HttpUtil::getExportMoneyRecord).getJSONArray("data").length());
    }

    @Test
    public void billListsTheLedgerAndPagesOnPullUp() throws Exception {
        AppDriver.loggedIn();
        for (int i = 0; i < 10; i++) {
            call(h -> HttpUtil.sendExportMoneyRequest("1", "1", h));
        }
        Activity wallet = open(R.id.lin_mycenter_acount);
        assertTrue(click(wallet, R.id.bt_getmoney_request) instanceof RechargeMoneyActivity);
        Activity bill = click(wallet, R.id.title_tv_right);
        assertTrue(bill instanceof MoneyDetailActivity);
        PullToRefreshListView list = bill.findViewById(R.id.lv_acount_detail);
        ListView lv = list.getRefreshableView();
        IntSupplier rows = () -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
        AppDriver.waitFor(() -> rows.getAsInt() == 10, 5000);
        pullUp(list);
        AppDriver.waitFor(() -> rows.getAsInt() == 11, 5000);
        AppDriver.waitFor(() -> {
            lv.setSelection(11);
            return AppDriver.texts(lv).contains("订单收入");
        }, 5000);
        pullUp(list);
        waitToast("没有新的数据了");
        assertEquals(11, rows.getAsInt());
    }

    /** Drags the list up from its end, as a finger does. */
    private static void pullUp(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        AppDriver.waitFor(() -> {
            lv.setSelection(lv.getCount() - 2);
            return lv.getLastVisiblePosition() >= lv.getCount() - 2;
        }, 2000);
        long t = SystemClock.uptimeMillis();
        float x = 10, y = list.getHeight() - 10;
        float[] ys = {y, y - 40, y - 200, y - 400, y - 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
            System.out.println("PULL " + i + " " + list.getState() + " " + lv.getFirstVisiblePosition() + "-" + lv.getLastVisiblePosition() + "/" + lv.getCount() + " " + lv.getChildAt(lv.getChildCount() - 1).getBottom() + " " + lv.getBottom() + " " + list.getHeight());
        }
    }

    @Test
    public void addedBankAccountIsListedAndDeletedBySwipe() throws Exception {
        AppDriver.loggedIn();
        Activity wallet = open(R.id.lin_mycenter_acount);
        Activity accounts = click(wallet, R.id.tv_acount_chose);
        bankList(accounts, 1);
        Activity add = click(accounts, R.id.title_tv_right);
        add.findViewById(R.id.tv_bank_add).performClick();
        assertTrue(add.findViewById(R.id.et_bank_num).isShown());
        type(add, R.id.et_bank_acount_people, "张三");
        type(add, R.id.et_bank_num, "6225880100000002");
        Activity banks = click(add, R.id.et_bank_chose);
        banks.findViewById(R.id.zhaoshangyinhang).performClick();
        back(add, banks);
        assertEquals("招商银行", text(add, R.id.et_bank_chose));
        type(add, R.id.et_bank_acount_start, "北京分行");
        add.findViewById(R.id.title_tv_right).performClick();
        waitToast("添加成功!");
        back(accounts, add);
        ListView bank = bankList(accounts, 2);
        assertTrue(AppDriver.texts(bank).containsAll(java.util.Arrays.asList("6225880100000002", "招商银行北京分行")));
        swipeDelete(bank, 1);
        waitToast("删除成功!");
        assertEquals(1, bank.getCount());
        JSONArray left = accountsOnServer();
        assertEquals(1, left.length());
        assertEquals("1", left.getJSONObject(0).getString("ID"));
    }

    @Test
    public void twoDeletesInARowDeleteBothAccounts() throws Exception {
        AppDriver.loggedIn();
        call(h -> HttpUtil.acountAdd("1", "6225880100000002", "张三", "招商银行", h));
        call(h -> HttpUtil.acountAdd("1", "6225880100000003", "张三", "中国银行", h));
        Activity wallet = open(R.id.lin_mycenter_acount);
        Activity accounts = click(wallet, R.id.tv_acount_chose);
        ListView bank = bankList(accounts, 3);
        swipeDelete(bank, 0);
        waitToast("删除成功!");
        ShadowToast.reset();
        AppDriver.waitFor(() -> bank.getChildCount() == 2, 5000);
        swipeDelete(bank, 0);
        waitToast("删除成功!");
        JSONArray left = accountsOnServer();
        assertEquals(1, left.length());
        assertEquals("6225880100000003", left.getJSONObject(0).getString("BANKNO"));
        bank.performItemClick(bank.getChildAt(0), 0, 0);
        assertEquals("6225880100000003", shadowOf(accounts).getResultIntent().getStringExtra("num"));
    }
}
