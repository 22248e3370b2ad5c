/*
 * Turns a string into lowercase toneless pinyin one character at a time; for example "重庆" becomes
 * "chongqing". A fixed table gives the reading for four characters before pinyin4j is asked, and
 * pinyin4j's first reading is used for every other character.
 */
package com.quametec.eexpress.courier.start.city;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音
 */
public class CharacterParser {

    //城市名里的多音字(重庆、长沙、厦门、成都)
    private static final Map<Character, String> CITY_READINGS = new HashMap<>();
    static {
        // These readings apply wherever the characters occur, not only in city names: "长" always
        // gives chang.
        CITY_READINGS.put('重', "chong");
        CITY_READINGS.put('长', "chang");
        CITY_READINGS.put('厦', "xia");
        CITY_READINGS.put('都', "du");
    }
    private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 汉字转为小写全拼,其他字符原样保留
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String pinyin = CITY_READINGS.get(c);
            if (pinyin == null) {
                try {
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    // A null array, as for non-Chinese characters, or an exception keeps the
                    // character as it is, case included.
                    pinyin = pinyins != null ? pinyins[0] : String.valueOf(c);
                } catch (Exception e) {
                    pinyin = String.valueOf(c);
                }
            }
            sb.append(pinyin);
        }
        return sb.toString();
    }
}
