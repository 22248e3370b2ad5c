/*
 * Hashes bytes, or a string as UTF-8, with MD5 and returns 32 lowercase hex digits, or null when
 * the platform has no MD5.
 */
package com.quametec.eexpress.courier.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    // 小写32位十六进制MD5
    public static String getMessageDigest(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR with 0x100 forces a third hex digit so that small bytes keep their leading
                // zero: 0x0a becomes 0x10a, then "10a", then "0a".
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String md5(String s) {
        // A fixed charset makes the same text hash the same regardless of the device's default
        // charset; a null string throws.
        return getMessageDigest(s.getBytes(Charset.forName("UTF-8")));
    }
}
