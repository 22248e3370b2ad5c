/*
 * Holds a single shop name string with a plain getter and setter.
 */
package com.quametec.eexpress.courier.entity;

public class ShopMsg {

    private String NAME;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }
}
