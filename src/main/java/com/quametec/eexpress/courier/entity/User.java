/*
 * One class serves both login data (code, registration flag, user ID, token) and message entries
 * (type, order ID, time, title, content). Whatever is not set keeps its default: null for the
 * strings, 0 for isregisted.
 */
package com.quametec.eexpress.courier.entity;

/**
 * 登录验证码/token (app/getLoginCode, app/login) 以及消息列表 (userinfo/msglist) 的数据
 */
public class User {

    /** 验证码 **/
    private String vrcode;
    /** 1已注册 2未注册 **/
    private int isregisted;
    private String userid;
    private String token;
    /** 1消息 2、3公告 **/
    private String TYPE;
    private String ORDERID;
    private String CREATETIME;
    private String TITLE;
    private String CONTENT;

    public String getVrcode() {
        return vrcode;
    }

    public int getIsregisted() {
        return isregisted;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public String getTYPE() {
        return TYPE;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public String getTITLE() {
        return TITLE;
    }

    public String getCONTENT() {
        return CONTENT;
    }
}
