/*
 * Read-only record of one evaluation: order ID, creation time, type, tags and text, all strings.
 * With no setters or constructor, its fields can only be filled by reflection.
 */
package com.quametec.eexpress.courier.entity;

/**
 * 评价 (userinfo/getEvaluatesByPage)
 */
public class Evaluation {

    private String ORDERID;
    private String CREATETIME;
    /** 1好评 2差评 **/
    private String TYPE;
    private String TAGS;
    private String CONTENT;

    public String getORDERID() {
        return ORDERID;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public String getTYPE() {
        return TYPE;
    }

    public String getTAGS() {
        return TAGS;
    }

    public String getCONTENT() {
        return CONTENT;
    }
}
