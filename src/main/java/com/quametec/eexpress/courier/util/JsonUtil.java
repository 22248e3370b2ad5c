/*
 * Reads the status code from a server response and answers the success, relogin and message
 * checks, and can toast the server's message. A null response counts as code 0, so it matches none
 * of the checks.
 */
package com.quametec.eexpress.courier.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * 服务器返回信封: {"code":..., "msg":"...", "data":..., "NOTIFY":"0"/"1"}
 */
public class JsonUtil {

    private static int code(JSONObject response) {
        // optInt gives 0 when code is missing or not a number, the same as for a null response.
        return response == null ? 0 : response.optInt("code");
    }

    // 请求成功
    public static boolean isSuccess(JSONObject response) {
        return code(response) == 200;
    }

    // 未登录或签名错误、TOKEN过期, 需重新登录
    public static boolean isFailure(JSONObject response) {
        return code(response) == 401;
    }

    // 带提示信息的失败
    public static boolean isFailure2(JSONObject response) {
        return code(response) == 402;
    }

    // 提示服务器返回的错误信息
    public static void toastWrongMsg(Context context, JSONObject response) {
        // isNull also catches a JSON null, which optString would turn into the text "null". An
        // empty message falls back to ConstUtil.HTTP_ERROR_ON_FAILURE.
        String msg = response == null || response.isNull("msg") ? "" : response.optString("msg");
        PrintUtil.toast(context, msg.length() > 0 ? msg : ConstUtil.HTTP_ERROR_ON_FAILURE);
    }
}
