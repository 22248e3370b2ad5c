/*
 * Read-only line of a shop order: product name, quantity and shop name as strings, an image path,
 * and a shop ID, which is the only field that can also be set.
 */
package com.quametec.eexpress.courier.entity;

/**
 * 商城订单的商品 (corder/getOrderinfo 的 cart)
 */
public class ShopItem {

    private String NAME;
    private String NUM;
    private String SHOPNAME;
    /** 图片相对路径 **/
    private String IMGS;
    private String SHOPID;

    public String getNAME() {
        return NAME;
    }

    public String getNUM() {
        return NUM;
    }

    public String getSHOPNAME() {
        return SHOPNAME;
    }

    public String getIMGS() {
        return IMGS;
    }

    public String getSHOPID() {
        return SHOPID;
    }

    public void setSHOPID(String sHOPID) {
        SHOPID = sHOPID;
    }
}
