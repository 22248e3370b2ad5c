/*
 * Static helpers for screens. They start activities with a fixed pair of transition animations,
 * read the screen size, convert dp to pixels, read the app's own version and hide the keyboard.
 * They also hand phone numbers, links and SMS text to other apps, and size a ListView to fit all
 * its rows. Every start method builds its intent in newIntent, which attaches the optional bundle,
 * and sets the transition right after the start call.
 */
package com.quametec.eexpress.courier.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quametec.eexpress.courier.R;

public class ActivityUtil {

    /**
     * Starts cls with no extras and the standard start_enter/start_exit transition.
     */
    public static void startActivity(Activity activity, Class<?> cls) {
        startActivityWithData(activity, cls, null);
    }

    /**
     * Same as startActivity, but with the longtime animation pair.
     */
    public static void startActivityLongTime(Activity activity, Class<?> cls) {
        startActivityWithDataLongTime(activity, cls, null);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        startActivityWithDataForResult(activity, cls, null, requestCode);
    }

    public static void startActivityWithData(Activity activity, Class<?> cls, Bundle bundle) {
        activity.startActivity(newIntent(activity, cls, bundle));
        // overridePendingTransition has to follow the start call directly, or it does not apply to
        // that transition.
        activity.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    public static void startActivityWithDataLongTime(Activity activity, Class<?> cls, Bundle bundle) {
        activity.startActivity(newIntent(activity, cls, bundle));
        activity.overridePendingTransition(R.anim.start_enter_longtime, R.anim.start_exit_longtime);
    }

    public static void startActivityWithDataForResult(Activity activity, Class<?> cls, Bundle bundle,
            int requestCode) {
        activity.startActivityForResult(newIntent(activity, cls, bundle), requestCode);
        activity.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * A null bundle leaves the intent without extras; otherwise the bundle's entries are added to
     * the intent's extras.
     */
    private static Intent newIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public static int getScreenWidthMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5, where a plain cast would give 4.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 asks only for basic package data, which already holds versionCode and
        // versionName.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    // 版本号
    public static int getVerCode(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup declares a checked exception, and 0 is returned in its place.
            return 0;
        }
    }

    // 版本名称
    public static String getVerName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On the same exception the name falls back to an empty string.
            return "";
        }
    }

    // 隐藏软键盘
    public static void hindSoftInput(Activity activity) {
        // The focused view supplies the window token; with nothing focused, the keyboard is left
        // as it is.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 直接拨打电话
    public static void makeCallPhone(Context context, String phone) {
        // ACTION_CALL places the call at once and needs the CALL_PHONE permission; without it,
        // startActivity throws a SecurityException.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    // 打开拨号界面
    public static void openDial(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer, so no permission is needed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    // 用默认浏览器打开网页
    public static void openUrlByDefaultBrowser(Context context, String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles the URI,
        // for example a URL with no scheme.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // 发送短信
    public static void sendShortMessage(Context context, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        // sms_body is the extra that messaging apps read as the prefilled text.
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    // ScrollView中的ListView: 按所有子项计算高度
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built fresh without a convertView, so getView runs once per row on every
        // call.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // A spec of 0 is UNSPECIFIED in both directions, so each row reports its natural size.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only fall between rows: 5 rows of 100 px with a 2 px divider give 500 + 2*4 =
        // 508. With 0 rows, max keeps the divider part at 0 instead of -2.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
