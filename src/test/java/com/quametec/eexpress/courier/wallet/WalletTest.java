/*
 * Robolectric tests that drive the courier app from MainActivity through my centre into the
 * wallet, account, bill and profile screens by tapping views, handing results back between
 * Activities and polling with AppDriver. They then check balances, lists and toasts on screen, and
 * re-read the same data straight from the server through HttpUtil. Every test calls
 * AppDriver.loggedIn first. The seeded data the assertions rely on is a 100.00 balance, one bank
 * account, and one 订单收入 ledger entry. open() stores my centre in a field so a test can later
 * return the wallet's result to it.
 */
package com.quametec.eexpress.courier.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.quametec.eexpress.courier.AppDriver;
import com.quametec.eexpress.courier.MainActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.mycenter.money.MoneyDetailActivity;
import com.quametec.eexpress.courier.mycenter.money.RechargeMoneyActivity;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * My centre as last opened by open(); it is null until open runs and is only used to hand the
     * wallet's result back to it.
     */
    private Activity center;

    /** The home screen's 我的中心 tile, then the given tile of my centre. */
    private Activity open(int tile) {
        Activity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        center = click(main, R.id.tv_main_mycenter);
        return click(center, tile);
    }

    /**
     * The click's effect is read back as whatever AppDriver.next yields within 5000 ms, which the
     * callers treat as the Activity that the click started.
     */
    private static Activity click(Activity from, int id) {
        from.findViewById(id).performClick();
        return AppDriver.next(5000);
    }

    /** Hands the finished child's result to the Activity that started it. */
    private static void back(Activity parent, Activity child) {
        // The child must already have called finish; its launch intent tells Robolectric which
        // startActivityForResult request the result answers.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Exact text match, polled with a 5000 ms limit, so "100.0" would not satisfy a wait for
     * "100.00".
     */
    private static void waitText(Activity a, int id, String s) {
        AppDriver.waitFor(() -> text(a, id).equals(s), 5000);
    }

    private static void waitToast(String s) {
        // Calling equals on the expected text means the check does not throw while no toast has
        // shown yet.
        AppDriver.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** The wallet with its balance shown and the seed's bank account chosen by a tap in 账户管理. */
    private Activity walletWithAccount() {
        Activity wallet = open(R.id.lin_mycenter_acount);
        // Waiting for the balance first makes sure the wallet has loaded its data before the
        // account screen is opened over it.
        waitText(wallet, R.id.tv_account_amount, "100.00");
        Activity accounts = click(wallet, R.id.tv_acount_chose);
        ListView bank = bankList(accounts, 1);
        // Row 0 is the seeded bank account; tapping it sets the account screen's result, which
        // back() then delivers to the wallet.
        bank.performItemClick(bank.getChildAt(0), 0, 0);
        back(wallet, accounts);
        return wallet;
    }

    private static ListView bankList(Activity accounts, int rows) {
        ListView bank = accounts.findViewById(R.id.lv_bank);
        // Both counts are needed: getCount is the adapter's rows, while getChildAt, used by taps
        // and swipes, only sees rows already laid out.
        AppDriver.waitFor(() -> bank.getCount() == rows && bank.getChildCount() == rows, 5000);
        return bank;
    }

    private static JSONObject call(Consumer<JsonHttpResponseHandler> request) {
        // A one-element array lets the anonymous handler store the reply in a variable the
        // enclosing method can read.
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
        // The gesture starts 10 px inside the right edge at the row's vertical middle, so the list
        // maps the down event to that row.
        float x = list.getWidth() - 10, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Moves of 100 and 300 px to the left with no vertical change exceed the touch slop and
        // outweigh vertical motion, so the list treats them as a left swipe rather than a scroll.
        float[] xs = {x, x - 100, x - 300, x - 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            // Every event shares down time t and is spaced 20 ms apart, as in one continuous
            // gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        // The row's menu item is the last child of the row's wrapper view; it must now be visible
        // and labelled 删除 before it is tapped.
        View delete = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals("删除", ((TextView) delete).getText().toString());
        delete.performClick();
    }

    @Test
    public void withdrawalToChosenAccountLowersBalanceAndIsRecorded() throws Exception {
        AppDriver.loggedIn();
        Activity wallet = walletWithAccount();
        assertEquals("6222020200000000001", text(wallet, R.id.tv_acount_chose));
        // Withdrawing 30 from the seeded 100.00 should leave 70.00.
        type(wallet, R.id.et_export_money, "30");
        wallet.findViewById(R.id.bt_export_post).performClick();
        waitText(wallet, R.id.tv_account_amount, "70.00");
        ListView record = wallet.findViewById(R.id.lv_export_money);
        AppDriver.waitFor(() -> record.getChildCount() == 1, 5000);
        assertTrue(AppDriver.texts(record).containsAll(Arrays.asList("6222020200000000001", "30.00元", "已提交")));
        // The most recent dialog is taken to be the confirmation the wallet showed after the
        // withdrawal.
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(done.getWindow().getDecorView()).contains("提现申请已提交，请等待处理"));
        done.findViewById(R.id.dialog_money_export_post).performClick();
        assertFalse(done.isShowing());
        // Leaving by the title's back arrow finishes the wallet, and my centre must then show the
        // lowered balance too.
        wallet.findViewById(R.id.title_iv_left).performClick();
        back(center, wallet);
        waitText(center, R.id.tv_mycenter_acount_money, "70.00");
    }

    @Test
    public void withdrawalAboveBalanceIsRefusedAlsoAfterAWithdrawal() throws Exception {
        AppDriver.loggedIn();
        Activity wallet = walletWithAccount();
        // 100.01 is above the 100.00 balance. The toast is asserted without waiting, so this
        // refusal has to happen inside the click.
        type(wallet, R.id.et_export_money, "100.01");
        wallet.findViewById(R.id.bt_export_post).performClick();
        assertEquals("提现金额不能大于账户余额", ShadowToast.getTextOfLatestToast());
        type(wallet, R.id.et_export_money, "60");
        wallet.findViewById(R.id.bt_export_post).performClick();
        waitText(wallet, R.id.tv_account_amount, "40.00");
        // 40.5 would have passed against the first 100.00 but exceeds the 40.00 left after the 60
        // withdrawal, so the limit must follow the updated balance.
        type(wallet, R.id.et_export_money, "40.5");
        wallet.findViewById(R.id.bt_export_post).performClick();
        assertEquals("提现金额不能大于账户余额", ShadowToast.getTextOfLatestToast());
        // The server confirms that only the 60 was taken: 100 − 60 = 40.00.
        assertEquals("40.00", call(HttpUtil::getUseInfo).getJSONObject("data").getString("MONEY"));
    }

    @Test
    public void withdrawalWithoutAmountOrAccountIsRefused() throws Exception {
        AppDriver.loggedIn();
        Activity wallet = open(R.id.lin_mycenter_acount);
        waitText(wallet, R.id.tv_account_amount, "100.00");
        // No amount has been typed yet.
        wallet.findViewById(R.id.bt_export_post).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(wallet, R.id.et_export_money, "10");
        Activity accounts = click(wallet, R.id.tv_acount_chose);
        bankList(accounts, 1);
        // The account screen is left by its back arrow without a row being tapped, so the wallet
        // has an amount but no account.
        accounts.findViewById(R.id.title_iv_left).performClick();
        back(wallet, accounts);
        wallet.findViewById(R.id.bt_export_post).performClick();
        assertEquals("请选择提现账户", ShadowToast.getTextOfLatestToast());
        // An empty record list on the server shows that neither refusal sent a withdrawal.
        assertEquals(0, call(HttpUtil::getExportMoneyRecord).getJSONArray("data").length());
    }

    @Test
    public void billListsTheLedgerAndPagesOnPullUp() throws Exception {
        AppDriver.loggedIn();
        // Ten withdrawals made through HttpUtil, plus the seeded 订单收入 entry, give an 11-entry
        // ledger: a first page of 10 and a second page of 1.
        for (int i = 0; i < 10; i++) {
            call(h -> HttpUtil.sendExportMoneyRequest("1", "1", h));
        }
        Activity wallet = open(R.id.lin_mycenter_acount);
        // The recharge button must open RechargeMoneyActivity; that screen is not used further.
        assertTrue(click(wallet, R.id.bt_getmoney_request) instanceof RechargeMoneyActivity);
        Activity bill = click(wallet, R.id.title_tv_right);
        assertTrue(bill instanceof MoneyDetailActivity);
        PullToRefreshListView list = bill.findViewById(R.id.lv_acount_detail);
        ListView lv = list.getRefreshableView();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the wrapped
        // adapter's count is the number of data rows without header or footer views.
        IntSupplier rows = () -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
        AppDriver.waitFor(() -> rows.getAsInt() == 10, 5000);
        pullUp(list);
        AppDriver.waitFor(() -> rows.getAsInt() == 11, 5000);
        // AppDriver.texts reads what is shown, so each try scrolls to row 11 to get the last entry
        // laid out before looking for 订单收入.
        AppDriver.waitFor(() -> {
            lv.setSelection(11);
            return AppDriver.texts(lv).contains("订单收入");
        }, 5000);
        // A third page is empty: the no-more-data toast must appear and the row count must stay at
        // 11.
        pullUp(list);
        waitToast("没有新的数据了");
        assertEquals(11, rows.getAsInt());
    }

    /** Drags the list up from its end, as a finger does. */
    private static void pullUp(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        AppDriver.waitFor(() -> {
            // The list is scrolled to its end first, because a pull from the end only starts once
            // the last rows are visible. lv.getCount includes header and footer views.
            lv.setSelection(lv.getCount() - 2);
            return lv.getLastVisiblePosition() >= lv.getCount() - 2;
        }, 2000);
        long t = SystemClock.uptimeMillis();
        // The finger goes down 10 px above the list's bottom and moves up by 40, 80 and then 400
        // px, a drag from the end. It is released at the same spot so the list starts loading the
        // next page.
        float x = 10, y = list.getHeight() - 10;
        float[] ys = {y, y - 40, y - 80, y - 400, y - 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void addedBankAccountIsListedAndAlipayAccountDeletedBySwipe() throws Exception {
        AppDriver.loggedIn();
        // A type-"2" account is added directly on the server, so the account screen opens with one
        // alipay row next to the seeded bank row.
        call(h -> HttpUtil.acountAdd("2", "zhangsan@example.com", "", "", h));
        Activity wallet = open(R.id.lin_mycenter_acount);
        Activity accounts = click(wallet, R.id.tv_acount_chose);
        bankList(accounts, 1);
        Activity add = click(accounts, R.id.title_tv_right);
        // The bank-add control must reveal the bank fields before they are filled in.
        add.findViewById(R.id.tv_bank_add).performClick();
        assertTrue(add.findViewById(R.id.et_bank_num).isShown());
        type(add, R.id.et_bank_acount_people, "张三");
        type(add, R.id.et_bank_num, "6225880100000002");
        // The bank chooser returns the tapped bank through back(), and the add screen shows its
        // name.
        Activity banks = click(add, R.id.et_bank_chose);
        banks.findViewById(R.id.zhaoshangyinhang).performClick();
        back(add, banks);
        assertEquals("招商银行", text(add, R.id.et_bank_chose));
        type(add, R.id.et_bank_acount_start, "北京分行");
        // Clearing the card number checks that incomplete details are refused at once. The number
        // is then typed again.
        type(add, R.id.et_bank_num, "");
        add.findViewById(R.id.title_tv_right).performClick();
        assertEquals("请填写完整的银行账户信息", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_bank_num, "6225880100000002");
        add.findViewById(R.id.title_tv_right).performClick();
        waitToast("添加成功!");
        // After the add screen finishes, the account screen must reload: two bank rows, with bank
        // name and branch shown together.
        back(accounts, add);
        ListView bank = bankList(accounts, 2);
        assertTrue(AppDriver.texts(bank).containsAll(Arrays.asList("6225880100000002", "招商银行北京分行")));
        ListView alipay = accounts.findViewById(R.id.lv_zhifubao);
        assertEquals("[zhangsan@example.com]", AppDriver.texts(alipay).toString());
        // Swipe-deleting the only alipay row leaves that list empty.
        swipeDelete(alipay, 0);
        waitToast("删除成功!");
        assertEquals(0, alipay.getCount());
        JSONArray left = accountsOnServer();
        // The server keeps the seeded bank account and the new one, in that order, with the alipay
        // account gone.
        assertEquals(2, left.length());
        assertEquals("6225880100000002", left.getJSONObject(1).getString("BANKNO"));
    }

    @Test
    public void twoDeletesInARowDeleteBothAccounts() throws Exception {
        AppDriver.loggedIn();
        // Two more bank accounts on the server make three bank rows: the seeded one first, then
        // these two in the order added.
        call(h -> HttpUtil.acountAdd("1", "6225880100000002", "张三", "招商银行", h));
        call(h -> HttpUtil.acountAdd("1", "6225880100000003", "张三", "中国银行", h));
        Activity wallet = open(R.id.lin_mycenter_acount);
        Activity accounts = click(wallet, R.id.tv_acount_chose);
        ListView bank = bankList(accounts, 3);
        swipeDelete(bank, 0);
        waitToast("删除成功!");
        // Clearing the toasts keeps the second waitToast from being satisfied by the first
        // deletion's toast.
        ShadowToast.reset();
        // The list must be laid out again with two rows before the next swipe, or getChildAt(0)
        // could still be the deleted row.
        AppDriver.waitFor(() -> bank.getChildCount() == 2, 5000);
        swipeDelete(bank, 0);
        waitToast("删除成功!");
        JSONArray left = accountsOnServer();
        assertEquals(1, left.length());
        // Deleting row 0 twice removes the seeded account and then the first one added, so only
        // …0003 remains.
        assertEquals("6225880100000003", left.getJSONObject(0).getString("BANKNO"));
        bank.performItemClick(bank.getChildAt(0), 0, 0);
        // Tapping the remaining row puts its number into the result intent under "num".
        assertEquals("6225880100000003", shadowOf(accounts).getResultIntent().getStringExtra("num"));
    }

    /** My centre's 个人资料 with the courier's profile shown. */
    private Activity userInfo() {
        Activity edit = open(R.id.lin_mycenter_user_info);
        // Waiting for the name makes sure the profile has loaded from the server before any field
        // is changed.
        waitText(edit, R.id.et_userinfo_name, "张三");
        return edit;
    }

    /** Taps a get-code button and returns the code that the phone received (the stand-in's SMS); no toast shows it. */
    private static String code(Activity edit, int button, int phone) throws Exception {
        // Toasts are cleared so that shownToastCount counts only what this tap produced.
        ShadowToast.reset();
        edit.findViewById(button).performClick();
        AppDriver.waitFor(() -> "获取成功,请注意短信查收~".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(1, ShadowToast.shownToastCount());
        // The phone number is read from the given field at that moment, so the code matches
        // whichever number the button sent to.
        return new JSONObject(AppDriver.admin("smsCode?phonenum=" + text(edit, phone))).getJSONObject("data").getString("code");
    }

    private static void submit(Activity edit, String refusal) {
        edit.findViewById(R.id.title_tv_right).performClick();
        // Asserted without waiting, so this refusal must be shown during the click itself.
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userInfoChangesNameAndPhoneWithCodes() throws Exception {
        AppDriver.loggedIn();
        Activity edit = userInfo();
        assertEquals("13800000001", text(edit, R.id.et_userinfo_phone));
        assertEquals("李四", text(edit, R.id.et_userinfo_contact_people));
        type(edit, R.id.et_userinfo_name, "张小三");
        // Ticking the phone box reveals the new-number field.
        edit.findViewById(R.id.cb_phone_right).performClick();
        assertTrue(edit.findViewById(R.id.et_userinfo_new_phone).isShown());
        type(edit, R.id.et_userinfo_new_phone, "13800000098");
        edit.findViewById(R.id.cb_phone_right).performClick(); // 手机号无需修改: the hidden new number is not sent
        edit.findViewById(R.id.title_tv_right).performClick();
        waitToast("提交成功!");
        // The name change went through but the phone on the server stayed the old one.
        assertEquals("13800000001", call(HttpUtil::getUseInfo).getJSONObject("data").getString("MOBILE"));
        edit.findViewById(R.id.cb_phone_right).performClick();
        type(edit, R.id.et_userinfo_code, code(edit, R.id.bt_userinfo_getcode, R.id.et_userinfo_phone));
        Button again = edit.findViewById(R.id.bt_userinfo_getcode);
        // Right after a code is requested, the button shows a countdown in seconds and cannot be
        // tapped.
        assertTrue(again.getText().toString().endsWith("秒") && !again.isClickable());
        // Advancing the main looper's clock by 7 seconds runs the countdown out and restores the
        // button's label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("获取验证码", again.getText().toString());
        type(edit, R.id.et_userinfo_new_phone, "13800000099");
        // The new number needs its own code, requested by the second button.
        type(edit, R.id.et_userinfo_newcode, code(edit, R.id.bt_userinfo_getnewcode, R.id.et_userinfo_new_phone));
        edit.findViewById(R.id.title_tv_right).performClick();
        waitToast("提交成功!");
        JSONObject me = call(HttpUtil::getUseInfo).getJSONObject("data");
        assertEquals("张小三", me.getString("COURIERNAME"));
        assertEquals("13800000099", me.getString("MOBILE"));
    }

    @Test
    public void userInfoRefusesWrongFields() throws Exception {
        AppDriver.loggedIn();
        Activity edit = userInfo();
        // A one-character contact name is refused.
        type(edit, R.id.et_userinfo_contact_people, "x");
        submit(edit, "请输入正确的联络人姓名!");
        type(edit, R.id.et_userinfo_contact_people, "李四");
        // A five-digit emergency phone is refused before any request is made.
        type(edit, R.id.et_userinfo_contact__phone, "12345");
        submit(edit, "请输入正确的紧急联络人手机号码!");
        type(edit, R.id.et_userinfo_contact__phone, "13900000001");
        edit.findViewById(R.id.cb_phone_right).performClick();
        String code = code(edit, R.id.bt_userinfo_getcode, R.id.et_userinfo_phone);
        // Prefixing zeros makes the old-number code wrong while leaving the new-number code "1234"
        // wrong as well.
        type(edit, R.id.et_userinfo_code, "0000" + code);
        type(edit, R.id.et_userinfo_new_phone, "13800000099");
        type(edit, R.id.et_userinfo_newcode, "1234");
        edit.findViewById(R.id.title_tv_right).performClick(); // the stand-in checks the codes
        // The refusal names the old number, so the server checks the old number's code first.
        waitToast("请核对13800000001所对应的验证码");
        type(edit, R.id.et_userinfo_code, code);
        // A new number equal to the old one is refused during the click, before any request.
        type(edit, R.id.et_userinfo_new_phone, "13800000001");
        submit(edit, "要修改的手机号码不能与旧手机号码相同!");
        type(edit, R.id.et_userinfo_new_phone, "13800000099");
        edit.findViewById(R.id.title_tv_right).performClick();
        // With the old code now right, the refusal moves on to the new number's code, "1234".
        waitToast("请核对13800000099所对应的验证码");
        // None of the refused submits changed the phone on the server.
        assertEquals("13800000001", call(HttpUtil::getUseInfo).getJSONObject("data").getString("MOBILE"));
    }

    @Test
    public void photoTakenIsCroppedUploadedAndShown() throws Exception {
        AppDriver.loggedIn();
        Activity edit = userInfo();
        ImageView shown = edit.findViewById(R.id.iv_userinfo_photo);
        AppDriver.waitFor(() -> shown.getDrawable() != null, 5000); // the empty head photo of getUserinfo
        shown.performClick();
        // The dialog's bottom button must start the camera capture intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_bottom).performClick();
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 64×48 red bitmap is returned as the camera's "data" extra, and the app must then start
        // a crop.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test takes the cropper's place by writing a JPEG to the crop intent's EXTRA_OUTPUT
        // file before reporting success.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        // The crop result carries no intent, so the app has to read the cropped picture from that
        // file.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        // Upload and saving the photo URL may take longer, hence the 10000 ms limit.
        AppDriver.waitFor(() -> SharedPrefUtil.getPhotoUrl().length() > 0, 10000);
        HttpURLConnection c = (HttpURLConnection) new URL(SharedPrefUtil.getPhotoUrl()).openConnection();
        try (InputStream in = c.getInputStream()) {
            byte[] jpeg = in.readAllBytes();
            // The downloaded bytes must start with FF D8, the JPEG start-of-image marker.
            assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        }
        AppDriver.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable, 5000);
    }

    @Test
    public void datePickerAndTimePickerHandOverThePickedValues() throws Exception {
        AppDriver.loggedIn();
        // MainActivity here only hosts the dialogs; nothing is clicked in it.
        Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        String[] got = new String[2];
        DialogUtil.myDatePickerDialog(a, (year, month, day) -> got[0] = year + "-" + month + "-" + day);
        Dialog date = ShadowDialog.getLatestDialog();
        NumberPicker year = date.findViewById(R.id.wv_birth_year);
        // The year picker opens on the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), year.getValue());
        year.setValue(2024);
        ((NumberPicker) date.findViewById(R.id.wv_birth_month)).setValue(2);
        ((NumberPicker) date.findViewById(R.id.wv_birth_day)).setValue(28);
        date.findViewById(R.id.btn_myinfo_sure).performClick();
        // The month is passed on as picked: 2 gives "2", with no zero-padding and no zero-based
        // shift.
        assertEquals("2024-2-28", got[0]);
        assertFalse(date.isShowing());
        DialogUtil.myTimePickerDialog(a, (day, hour, minute) -> got[1] = day + " " + hour + ":" + minute);
        Dialog time = ShadowDialog.getLatestDialog();
        ((NumberPicker) time.findViewById(R.id.wv_day)).setValue(1);
        ((NumberPicker) time.findViewById(R.id.wv_hour)).setValue(9);
        ((NumberPicker) time.findViewById(R.id.wv_minute)).setValue(5);
        time.findViewById(R.id.btn_myinfo_sure).performClick();
        // The callback only concatenates, so the dialog hands over labels: day 1 arrives as 明天,
        // and hour 9 and minute 5 arrive padded as 09 and 05.
        assertEquals("明天 09:05", got[1]);
    }
}
