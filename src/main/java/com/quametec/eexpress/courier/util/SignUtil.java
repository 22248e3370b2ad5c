/*
 * Builds request signatures by joining each parameter name with its value in alphabetical order of
 * the names, appending the token, and hashing the result with MD5Util.md5.
 */
package com.quametec.eexpress.courier.util;

public class SignUtil{
	/**
	 * Both methods share this field. If hashing throws, a method returns the last signature stored
	 * by either method, or null if none has succeeded.
	 */
	private static String sign;

	/**
	 * @Description: 获取 更该接单状态sign值
	 * @return sign
	 */
	public static String getCourierStatuSign(String userid, String token,
			String timestamp) {
		try {
			// For example, userid "7", timestamp "100" and token "t" give "timestamp100userid7t",
			// which is then hashed.
			String string1 = "timestamp" + timestamp + "userid" + userid;

			string1 += token;
			sign = MD5Util.md5(string1);
			PrintUtil.logI(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * @Description:生成sign
	 * @return sign
	 */
	public static String sendRegSign(String IDCard, String cityid,
			String contactPeople, String contactPhone, String loginPhonenum,
			String timestamp, String userid, String usname, String token) {
		try {
			String string = "IDCard" + IDCard + "cityid" + cityid
					+ "contactPeople" + contactPeople + "contactPhone"
					+ contactPhone + "loginPhonenum" + loginPhonenum
					+ "timestamp" + timestamp + "userid" + userid + "usname"
					+ usname;

			string += token;
			sign = MD5Util.md5(string);
			PrintUtil.logI("string3------>" + sign);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

}
