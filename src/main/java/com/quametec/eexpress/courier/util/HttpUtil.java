/*
 * Sends the app's form-encoded POST requests to one server through a single shared
 * AsyncHttpClient. Each endpoint method packs its arguments into a list of key/value pairs and
 * hands it, with a path, to post. post adds a timestamp in seconds and, when one is stored, the
 * customer id; it then sorts the pairs by key and signs their concatenation with the stored token
 * before posting to the base url plus path. The two upload methods skip post and send a multipart
 * file without any signature. Results reach the caller only through the response handler it passes
 * in.
 */
package com.quametec.eexpress.courier.util;

import android.util.Pair;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 网络请求工具类
 * 
 */
public class HttpUtil {

	/**
	 * Single client shared by every request in this class; getInstance re-applies the timeouts to
	 * it before each use.
	 */
	private static AsyncHttpClient httpClient = new AsyncHttpClient();
	// 10秒的超时时长
	private static int time = 10 * 1000;
	/**
	 * Server root, read from the system property eexpress.server with a built-in fallback. It is
	 * public and mutable, but url below is computed from it once when the class loads, so changing
	 * host afterwards does not move any request.
	 */
	public static String host = System.getProperty("eexpress.server", "http://203.0.113.10");
	/**
	 * Base of every request. Endpoint paths such as app/login are appended straight after it, so
	 * it has to end with a slash.
	 */
	private static String url = host + "/app/esdphp/index.php/";

	/**
	 * Returns the shared client after setting both the connect and the response timeout to time
	 * (10,000 ms). The settings are rewritten on every call, so a new value of time takes effect
	 * on the next request.
	 */
	private static AsyncHttpClient getInstance() {
		httpClient.setConnectTimeout(time);
		httpClient.setTimeout(time);
		return httpClient;
	}

	/**
	 * 网络请求
	 * 
	 * @param type
	 * @param parms
	 * @param responseHandler
	 */
	public static RequestHandle post(String type,
			List<Pair<String, String>> parms,
			ResponseHandlerInterface responseHandler) {

		// Seconds since the epoch (milliseconds divided by 1000, truncated). The pair is added to
		// the caller's own list, so post mutates parms; passing the same list twice would add a
		// second timestamp pair and sign both.
		String timestamp = String.valueOf(Calendar.getInstance()
				.getTimeInMillis() / 1000);
		Pair<String, String> pair = null;
		pair = new Pair<String, String>("timestamp", timestamp);
		parms.add(pair);

		// The userid pair is added only when the stored customer id is non-null and non-empty;
		// otherwise the request is signed and sent without it.
		String userid = SharedPrefUtil.getCustomerId();
		if (userid != null && userid.length() > 0) {
			pair = new Pair<String, String>("userid", userid);
			parms.add(pair);
		}

		RequestParams params = new RequestParams();

		// 按照名称排序
		Comparator<Pair<String, String>> comp = new SortComparator();
		// Sorting by key makes the signed string independent of the order in which a wrapper added
		// its pairs. Keys are compared with String.compareTo, so uppercase letters sort before
		// lowercase ones.
		Collections.sort(parms, comp);

		String temp = "";
		// Builds the signing input by concatenating key then value for each pair, with no
		// separators, while copying the same pairs into the request parameters. Example: cityid=5,
		// phonenum=123, timestamp=1000, userid=7 sort in that order and give
		// cityid5phonenum123timestamp1000userid7. A null value is appended as the text null.
		for (Pair<String, String> p : parms) {
			temp += p.first;
			temp += p.second;
			params.put(p.first, p.second);
		}
		// The path is appended as given, with nothing added or removed between url and type.
		String targetUrl = url + type;
		// The signature covers every pair in parms, including the timestamp and userid added
		// above.
		String signKey = createSignKey(temp);

		// 添加sign签名
		params.put("sign", signKey);

		// The returned handle lets a caller cancel the request; the wrappers below return void and
		// do not pass it on.
		return getInstance().post(targetUrl, params, responseHandler);
	}

	/**
	 * 创建签名：参数串加token后取MD5
	 * 
	 * @param params
	 * @return
	 */
	private static String createSignKey(String params) {
		// Appends the stored token to the concatenated pairs and returns MD5Util's digest of the
		// resulting bytes. Continuing the example, cityid5phonenum123timestamp1000userid7 followed
		// by the token is what gets hashed. String.getBytes uses the platform default charset, so
		// non-ASCII values are hashed in that encoding.
		String token = SharedPrefUtil.getToken();
		params += token;

		return MD5Util.getMessageDigest(params.getBytes());
	}

	/**
	 * 验证码验证
	 * 
	 * @param phonenum
	 * @param vrcode
	 * @param cityid
	 * 
	 * @param responseHandler
	 */
	public static void login(String phonenum, String vrcode, String cityid,
			ResponseHandlerInterface responseHandler) {

		// Uses the same app/login path as sendVfcodegetToken, but sends only the phone number, the
		// code and the city.
		String types = "app/login";
		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("phonenum", phonenum);
		parms.add(pair);
		pair = new Pair<String, String>("vrcode", vrcode);
		parms.add(pair);
		pair = new Pair<String, String>("cityid", cityid);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * H5登录
	 * 
	 * @param responseHandler
	 */
	public static void loginH5(ResponseHandlerInterface responseHandler) {

		// The list starts empty, so the request carries only what post adds: timestamp, userid
		// when stored, and sign.
		String types = "userinfo/loginH5";
		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 得到消息和公告的请求 参数：cityid
	 * 
	 * @param cityid
	 * @param responseHandler
	 */
	public static void getMsgAndNotice(String cityid,
			ResponseHandlerInterface responseHandler) {

		// After sorting, the signed string is cityid, then timestamp, then userid when one is
		// present.
		String types = "userinfo/msglist";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("cityid", cityid);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 得到统计数据的请求
	 * 
	 * @param responseHandler
	 */
	public static void getTodayAndMonthOrder(
			ResponseHandlerInterface responseHandler) {
		// Parameterless like loginH5; when no customer id is stored, the server receives no userid
		// at all.
		String types = "corder/statis";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();

		post(types, parms, responseHandler);

	}

	/**
	 * 
	 * 得到版本信息
	 * 
	 * @param cv
	 * @param type
	 * 
	 * @param responseHandler
	 */
	public static void getVersion(String type, String cv,
			ResponseHandlerInterface responseHandler) {

		// After sorting, the keys run cv, timestamp, type, userid, because timestamp and type
		// share the prefix t and i sorts before y.
		String types = "app/version";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("type", type);
		parms.add(pair);
		pair = new Pair<String, String>("cv", cv);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 *
	 * 发送联系消息
	 *
	 * @param content
	 * @param responseHandler
	 */
	public static void sendRs(String content, ResponseHandlerInterface responseHandler) {

		// The content text is signed verbatim, so any character outside ASCII is hashed with the
		// default charset (see createSignKey).
		String types = "userinfo/contact";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;
		pair = new Pair<String, String>("content", content);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 *
	 * 得到城市划分信息
	 *
	 * @param cityid
	 * @param responseHandler
	 */
	public static void getCitySplit(String cityid, ResponseHandlerInterface responseHandler) {

		// Same single cityid field as getMsgAndNotice, sent to a different path.
		String types = "cityinfo/citySplit";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;
		pair = new Pair<String, String>("cityid", cityid);
		parms.add(pair);

		post(types, parms, responseHandler);
	}



	/**
	 * 
	 * 登陆请求验证码
	 * 
	 * @param phonenum
	 * @param responseHandler
	 */
	public static void getLoginCode(String phonenum,
			ResponseHandlerInterface responseHandler) {
		// When no customer id is stored yet, this request is signed from phonenum and timestamp
		// alone.
		String types = "app/getLoginCode";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("phonenum", phonenum);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 验证码登录
	 * 
	 * @param phonenum
	 * @param cityid
	 * @param phonetype
	 * @param type
	 * @param vrcode
	 * @param phoneno
	 * @param invite_code
	 * @param responseHandler
	 */
	public static void sendVfcodegetToken(String phonenum, String cityid,
			String vrcode, String phonetype, String type, String phoneno,
			String invite_code, ResponseHandlerInterface responseHandler) {

		// Shares the app/login path with login but sends seven fields. The order in which they are
		// added below does not matter, because post sorts them into cityid, invite_code, phoneno,
		// phonenum, phonetype, timestamp, type, userid (when stored), vrcode.
		String types = "app/login";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("cityid", cityid);
		parms.add(pair);

		pair = new Pair<String, String>("phonenum", phonenum);
		parms.add(pair);

		pair = new Pair<String, String>("phonetype", phonetype);
		parms.add(pair);

		pair = new Pair<String, String>("phoneno", phoneno);
		parms.add(pair);

		pair = new Pair<String, String>("vrcode", vrcode);
		parms.add(pair);

		pair = new Pair<>("type", type);
		parms.add(pair);

		pair = new Pair<>("invite_code", invite_code);
		parms.add(pair);

		post(types, parms, responseHandler);

	}

	/**
	 * 请求快递员状态
	 * 
	 * @param responseHandler
	 */
	public static void sendUseridgetStatu(
			ResponseHandlerInterface responseHandler) {

		// Parameterless: the server identifies the courier only through the userid that post adds.
		String types = "userinfo/courierStatus";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();

		post(types, parms, responseHandler);

	}

	/**
	 * 
	 * 上传坐标数据
	 * 
	 * @param locx
	 * @param locy
	 * @param isonline
	 * @param responseHandler
	 */
	public static void sendXY(String locx, String locy, String isonline,
			ResponseHandlerInterface responseHandler) {

		// Coordinates arrive as strings and are sent and signed exactly as the caller formatted
		// them, so the number of decimal places is part of the signed text.
		String types = "corder/postPos";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("locx", locx);
		parms.add(pair);

		pair = new Pair<String, String>("locy", locy);
		parms.add(pair);

		pair = new Pair<String, String>("isonline", isonline);
		parms.add(pair);

		post(types, parms, responseHandler);

	}

	/**
	 * 上传照片（不带签名）
	 * 
	 * @param file
	 * @param responseHandler
	 */
	public static void sendNoSafeImafe(File file,
			ResponseHandlerInterface responseHandler) {

		// Bypasses post, so no timestamp, userid or sign is added. The file goes as a multipart
		// part named file to upload/outerPicture.
		try {
			RequestParams params = new RequestParams();
			params.put("file", file);

			getInstance().post(url + "upload/outerPicture", params,
					responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception thrown while building or sending the request is reported to the handler
			// as a failure with status 0 and no headers or body, instead of reaching the caller.
			responseHandler.sendFailureMessage(0, null, null, e);
		}

	}

	/**
	 * 
	 * 快递员快速注册
	 * 
	 * @param cityid
	 * @param contact_mobile
	 * @param contact_name
	 * @param idcard
	 * @param username
	 * @param phonenum
	 * @param car
	 * @param responseHandler
	 */
	public static void registed(String cityid, String contact_mobile,
			String contact_name, String idcard, String username,
			String phonenum, String car, ResponseHandlerInterface responseHandler) {

		// username is sent under the key name, not username.
		String types = "userinfo/courierRegist";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("cityid", cityid);
		parms.add(pair);

		pair = new Pair<String, String>("contact_mobile", contact_mobile);
		parms.add(pair);

		pair = new Pair<String, String>("contact_name", contact_name);
		parms.add(pair);

		pair = new Pair<String, String>("idcard", idcard);
		parms.add(pair);

		// The key is name; the server never receives a field called username.
		pair = new Pair<String, String>("name", username);
		parms.add(pair);

		pair = new Pair<String, String>("phonenum", phonenum);
		parms.add(pair);

		pair = new Pair<String, String>("car", car);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 提交信息
	 * 
	 * @param cityid
	 * @param contact_mobile
	 * @param contact_name
	 * @param username
	 * @param phonenum
	 * @param vrcode 旧手机号收到的验证码(换手机号时由服务器校验)
	 * @param new_vrcode 新手机号收到的验证码
	 * @param responseHandler
	 */
	public static void submitUserInfo(String cityid, String contact_mobile,
			String contact_name, String username, String phonenum,
			String vrcode, String new_vrcode,
			ResponseHandlerInterface responseHandler) {

		// Sends the registration fields minus idcard and car, plus the two verification codes;
		// username again goes out as name.
		String types = "userinfo/editInfo";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("cityid", cityid);
		parms.add(pair);

		pair = new Pair<String, String>("contact_mobile", contact_mobile);
		parms.add(pair);

		pair = new Pair<String, String>("contact_name", contact_name);
		parms.add(pair);

		pair = new Pair<String, String>("name", username);
		parms.add(pair);

		pair = new Pair<String, String>("phonenum", phonenum);
		parms.add(pair);

		pair = new Pair<String, String>("vrcode", vrcode);
		parms.add(pair);

		pair = new Pair<String, String>("new_vrcode", new_vrcode);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 得到订单详情
	 * 
	 * @param orderid
	 * @param responseHandler
	 */
	public static void getOrderDetail(String orderid,
			ResponseHandlerInterface responseHandler) {

		// One orderid pair; together with post's additions, the signed keys are orderid, timestamp
		// and userid.
		String types = "corder/getOrderinfo";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("orderid", orderid);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 得到加价
	 * 
	 * @param cityid
	 * @param responseHandler
	 */
	public static void getUserWeight(String cityid,
			ResponseHandlerInterface responseHandler) {

		// The path lives under order/, not corder/ like the other order calls.
		String types = "order/getWeightinfo";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("cityid", cityid);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 注册时后上传照片的请求和图片
	 * 
	 * @param userid
	 * @param comment
	 * @param file
	 * @param responseHandler
	 */
	public static void sendRegImage(String userid, String comment, File file,
			ResponseHandlerInterface responseHandler) {
		// An unsigned multipart upload like sendNoSafeImafe. Because post's stored-id step is not
		// used here, the caller must pass userid itself.
		try {
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("comment", comment);
			params.put("file", file);

			getInstance().post(url + "upload/picture", params,
					responseHandler);

		} catch (Exception e) {
			e.printStackTrace();
			// Failures are reported the same way as in sendNoSafeImafe: status 0, no headers or
			// body, and the exception.
			responseHandler.sendFailureMessage(0, null, null, e);
		}

	}

	/**
	 * 
	 * 得到审核后照片
	 * 
	 * @param picinfoid
	 * @param responseHandler
	 */
	public static void getUserImage(String picinfoid,
			AsyncHttpResponseHandler responseHandler) {

		// Accepts the narrower AsyncHttpResponseHandler type, which is then passed to post as a
		// ResponseHandlerInterface.
		String types = "userinfo/userImg";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("picinfoid", picinfoid);
		parms.add(pair);

		post(types, parms, responseHandler);

	}

	/**
	 * Sends a picture address to corder/setHeadpic. Inside this method, the parameter url hides
	 * the static base url; post still reads the field, but code added here that needs the base
	 * address must refer to HttpUtil.url.
	 */
	public static void getUserImagePhoto(String url,
			ResponseHandlerInterface responseHandler) {

		String types = "corder/setHeadpic";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("url", url);
		parms.add(pair);

		post(types, parms, responseHandler);

	}

	/**
	 * 
	 * 得到抢单的请求
	 * 
	 * @param maxOrderId
	 * @param responseHandler
	 */
	public static void getRobOrderDetail(String maxOrderId,
			ResponseHandlerInterface responseHandler) {
		// maxOrderId is forwarded as the caller gives it; this method neither parses nor checks
		// it.
		String types = "corder/getSignOrders";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;
		pair = new Pair<String, String>("maxOrderId", maxOrderId);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 抢单 corder/signOrder orderid
	 * 
	 * @param orderid
	 * @param responseHandler
	 * 
	 */
	public static void getRobOrderisSuccess(String orderid,
			ResponseHandlerInterface responseHandler) {

		// Single orderid field, like getOrderDetail, but sent to corder/signOrder.
		String types = "corder/signOrder";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("orderid", orderid);
		parms.add(pair);

		post(types, parms, responseHandler);

	}

	/**
	 * 
	 * 得到取件码的请求
	 * 
	 * @param orderid
	 * @param responseHandler
	 */
	public static void sendSignIn(String orderid,
			ResponseHandlerInterface responseHandler) {

		// Despite the method name, this requests corder/getReceiveCode for the order.
		String types = "corder/getReceiveCode";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("orderid", orderid);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 提交收货码和照片
	 * 
	 * corder/receiveOrder orderid status picinfoid code comment
	 * 
	 * @param responseHandler
	 */
	public static void SignIn(String orderid, String status, String picinfoid,
			String code, String comment, ResponseHandlerInterface responseHandler) {

		// All five fields are always sent, even when the caller passes empty strings for picinfoid
		// or comment.
		String types = "corder/receiveOrder";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("orderid", orderid);
		parms.add(pair);

		pair = new Pair<String, String>("status", status);
		parms.add(pair);

		pair = new Pair<String, String>("picinfoid", picinfoid);
		parms.add(pair);

		pair = new Pair<String, String>("code", code);
		parms.add(pair);

		pair = new Pair<String, String>("comment", comment);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 添加单号和重量，以及修加价格
	 * 
	 * @param weight
	 * @param comment
	 * @param orderid
	 * @param total
	 * @param responseHandler
	 */

	public static void sendAddOrderInfo(String weight, String comment,
			String orderid, String total,
			ResponseHandlerInterface responseHandler) {
		// Sorted keys: comment, orderid, timestamp, total, userid, weight, since ti sorts before
		// to.
		String types = "corder/attachOrder";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;
		pair = new Pair<String, String>("weight", weight);
		parms.add(pair);

		pair = new Pair<String, String>("comment", comment);
		parms.add(pair);

		pair = new Pair<String, String>("orderid", orderid);
		parms.add(pair);

		pair = new Pair<String, String>("total", total);
		parms.add(pair);

		post(types, parms, responseHandler);

	}

	/**
	 * 补单, 另带上编辑后的货物名称(快件)
	 * @param content 货物名称
	 */
	public static void sendAddOrderInfo(String weight, String comment,
			String orderid, String total, String content,
			ResponseHandlerInterface responseHandler) {
		// Same endpoint and fields as the four-argument overload, plus content. With content
		// present, the signed string puts content and its value between comment and orderid,
		// because comm sorts before cont.
		String types = "corder/attachOrder";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;
		pair = new Pair<String, String>("weight", weight);
		parms.add(pair);

		pair = new Pair<String, String>("comment", comment);
		parms.add(pair);

		pair = new Pair<String, String>("orderid", orderid);
		parms.add(pair);

		pair = new Pair<String, String>("total", total);
		parms.add(pair);

		pair = new Pair<String, String>("content", content);
		parms.add(pair);

		post(types, parms, responseHandler);

	}

	/**
	 * 
	 * 得到商家信息
	 * 
	 * @param shopid
	 * @param responseHandler
	 */
	public static void getShopInfo(String shopid,
			ResponseHandlerInterface responseHandler) {
		// One shopid pair, signed together with the timestamp and the optional userid.
		String types = "shop/shopInfo";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("shopid", shopid);
		parms.add(pair);

		post(types, parms, responseHandler);

	}

	/**
	 * 
	 * 得到我的主页界面信息的请求
	 * 
	 * @param responseHandler
	 */
	public static void getUseInfo(ResponseHandlerInterface responseHandler) {
		// Parameterless; identifies the user only through post's userid pair.
		String types = "userinfo/getUserinfo";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();

		post(types, parms, responseHandler);

	}

	/**
	 * 
	 * 发送提现请求
	 * 
	 * @param total
	 * @param bankid
	 * @param responseHandler
	 */
	public static void sendExportMoneyRequest(String total, String bankid,
			ResponseHandlerInterface responseHandler) {

		// total and bankid are strings, so the amount is signed exactly as the caller formatted
		// it.
		String types = "account/withdraw";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("total", total);
		parms.add(pair);

		pair = new Pair<String, String>("bankid", bankid);
		parms.add(pair);

		post(types, parms, responseHandler);

	}

	/**
	 * 
	 * 得到提现记录的请求
	 * 
	 * @param responseHandler
	 */
	public static void getExportMoneyRecord(
			ResponseHandlerInterface responseHandler) {

		// Parameterless; like the other list calls without paging, it relies on post's userid.
		String types = "account/withdrawList";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();

		post(types, parms, responseHandler);

	}

	/**
	 * 
	 * 订单取消的请求
	 * 
	 * @param orderid
	 * @param comment
	 * @param responseHandler
	 */
	public static void OrderCancel(String orderid, String comment,
			ResponseHandlerInterface responseHandler) {

		// After sorting, comment precedes orderid in the signed string.
		String types = "corder/cancelOrder";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("orderid", orderid);
		parms.add(pair);

		pair = new Pair<String, String>("comment", comment);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 得到评论的请求
	 * 
	 * @param page
	 * @param type
	 * @param courierid
	 * @param responseHandler
	 *            userinfo/getEvaluatesByPage page
	 */
	public static void getEvaluates(String page, String type,
			String courierid, ResponseHandlerInterface responseHandler) {

		// Sorted keys: courierid, page, timestamp, type, userid.
		String types = "userinfo/getEvaluatesByPage";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("page", page);
		parms.add(pair);

		pair = new Pair<String, String>("type", type);
		parms.add(pair);

		pair = new Pair<String, String>("courierid", courierid);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 得到账单的请求
	 * 
	 * @param page
	 * @param responseHandler
	 */
	public static void getAcountMoneyList(String page,
			ResponseHandlerInterface responseHandler) {

		// page is a string and is sent unchanged; the server decides how it is interpreted.
		String types = "account/detailByPage";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("page", page);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 得到银行列表的请求
	 * 
	 * @param responseHandler
	 */
	public static void getAcountList(ResponseHandlerInterface responseHandler) {

		// Parameterless request for the stored user's bank list.
		String types = "account/bankList";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 添加银行的请求
	 * 
	 * @param type
	 * @param bankno
	 * @param name
	 * @param bank
	 * @param responseHandler
	 */
	public static void acountAdd(String type, String bankno, String name,
			String bank, ResponseHandlerInterface responseHandler) {
		// Sorted keys: bank, bankno, name, timestamp, type, userid. bank sorts before bankno
		// because it is a prefix of it.
		String types = "account/addBank";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("type", type);
		parms.add(pair);

		pair = new Pair<String, String>("bankno", bankno);
		parms.add(pair);

		pair = new Pair<String, String>("name", name);
		parms.add(pair);

		pair = new Pair<String, String>("bank", bank);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 删除银行卡的请求
	 * 
	 * @param bankid
	 * @param responseHandler
	 */
	public static void acountDelete(String bankid,
			ResponseHandlerInterface responseHandler) {

		// One bankid pair, which matches the id that sendExportMoneyRequest sends.
		String types = "account/delBank";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("bankid", bankid);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 得到所有的订单列表请求（除去接单时）
	 * 
	 * @param page
	 * @param status
	 * @param responseHandler
	 */
	public static void getOrderAll(String page, String status,
			ResponseHandlerInterface responseHandler) {

		// Sorted keys: page, status, timestamp, userid.
		String types = "corder/getOrdersByPage";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("page", page);
		parms.add(pair);

		pair = new Pair<String, String>("status", status);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 得到轮播图的请求
	 * 
	 * @param type
	 * @param cityid
	 * @param responseHandler
	 *            app/getIndexBannerByCityIDAndType
	 */
	public static void getBanner(String type, String cityid,
			ResponseHandlerInterface responseHandler) {

		// Sorted keys: cityid, timestamp, type, userid.
		String types = "app/getIndexBannerByCityIDAndType";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();
		Pair<String, String> pair = null;

		pair = new Pair<String, String>("type", type);
		parms.add(pair);

		pair = new Pair<String, String>("cityid", cityid);
		parms.add(pair);

		post(types, parms, responseHandler);
	}

	/**
	 * 
	 * 得到邀请码的请求
	 * 
	 * @param responseHandler
	 *            userinfo/getInvitecode
	 */
	public static void getUserCode(ResponseHandlerInterface responseHandler) {

		// Parameterless; the signature covers only the timestamp and the optional userid.
		String types = "userinfo/getInvitecode";

		ArrayList<Pair<String, String>> parms = new ArrayList<Pair<String, String>>();

		post(types, parms, responseHandler);
	}

	/**
	 * 按参数名排序
	 */
	private static class SortComparator implements
			Comparator<Pair<String, String>> {

		// 传入的是Pair<String, String>泛型的对象
		@Override
		public int compare(Pair<String, String> lhs, Pair<String, String> rhs) {
			// Orders by key only; values never affect the order. Collections.sort is stable, so
			// pairs with equal keys keep their insertion order. A null key would throw here.
			return lhs.first.toString().compareTo(rhs.first.toString());
		}

	}

}
