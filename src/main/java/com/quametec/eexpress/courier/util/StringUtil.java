/*
 * Helpers that format, mask and validate display text, turn two timestamps into a duration text,
 * drop repeated orders from a list and delegate list sizing. The masking and check helpers return
 * empty text or false on null input instead of throwing, and formatSecond leaves the TextView
 * untouched when a time cannot be used.
 */
package com.quametec.eexpress.courier.util;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quametec.eexpress.courier.entity.OrderRob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StringUtil {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // 保留两位小数
    public static String getDoubleValue(double value) {
        // Locale.US fixes the decimal separator: 3.456 gives "3.46" everywhere, where some locales
        // would write a comma.
        return String.format(Locale.US, "%.2f", value);
    }

    // 抢单前隐藏地址中的数字
    public static String ReplaceNumber(String address) {
        // Each digit becomes one asterisk, so the length is kept: "Room 12" gives "Room **".
        return address == null ? "" : address.replaceAll("\\d", "*");
    }

    // 138****1234
    public static String hidePhoneNum(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        // Keeps the first 3 and last 4 characters: 13800001234 gives 138****1234. Input longer
        // than 11 characters also gets exactly four asterisks, and shorter input is returned as
        // is.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    // 身份证号只显示前4位和后4位
    public static String handleIdNumShow(String idcard) {
        if (idcard == null || idcard.length() <= 8) {
            return idcard == null ? "" : idcard;
        }
        StringBuilder sb = new StringBuilder(idcard.substring(0, 4));
        // Starting at 8 adds length minus 8 asterisks, one for each hidden middle character: an
        // 18-character number shows 4 characters, 10 asterisks and 4 characters.
        for (int i = 8; i < idcard.length(); i++) {
            sb.append('*');
        }
        return sb.append(idcard.substring(idcard.length() - 4)).toString();
    }

    // 大陆手机号
    public static boolean isPhoneNumber(String phone) {
        // Exactly 11 digits, starting with 1, with a second digit of 3 to 9.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    // 联络人姓名: 2个以上汉字或英文字母
    public static boolean checkName(String name) {
        // Accepts either 2 to 20 characters from U+4E00 to U+9FA5 plus the middle dot, or a Latin
        // letter followed by 1 to 39 letters or spaces. Names that mix the two scripts fail.
        return name != null && name.matches("^([\\u4e00-\\u9fa5·]{2,20}|[a-zA-Z][a-zA-Z ]{1,39})$");
    }

    public static String getEdittextToString(EditText editText) {
        return editText.getText().toString().trim();
    }

    // 耗时: 结束时间减开始时间, 显示为x小时y分钟
    public static void formatSecond(String start, String end, TextView textView) {
        long startMs = getTimeMS(start);
        long endMs = getTimeMS(end);
        // An unparsable start gives 0 and stops here. An unparsable end also gives 0, which is
        // below startMs, so it stops too.
        if (startMs == 0 || endMs < startMs) {
            return;
        }
        // Leftover seconds are dropped, not rounded: 125 minutes 50 seconds shows as 2小时5分钟.
        long minutes = (endMs - startMs) / 60000;
        textView.setText(minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分钟" : minutes + "分钟");
    }

    // yyyy-MM-dd HH:mm:ss 转毫秒, 出错返回0
    public static long getTimeMS(String time) {
        try {
            // A new SimpleDateFormat per call avoids sharing that non-thread-safe class. A null or
            // wrongly shaped string lands in the catch and gives 0.
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // 按订单号去重, 保持顺序
    public static List<OrderRob> removeDuplicate(List<OrderRob> list) {
        Set<String> ids = new HashSet<String>();
        List<OrderRob> result = new ArrayList<OrderRob>();
        for (OrderRob orderRob : list) {
            // Set.add returns false for an id already seen, so the first OrderRob for each ORDERID
            // is kept and later ones are dropped. A null ORDERID is kept once as well.
            if (ids.add(orderRob.getORDERID())) {
                result.add(orderRob);
            }
        }
        return result;
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ActivityUtil.setListViewHeightBasedOnChildren(listView);
    }
}
