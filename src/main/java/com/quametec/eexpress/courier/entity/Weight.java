/*
 * Describes one weight band with its start and end values as strings and a per-kilogram price as a
 * Double.
 */
package com.quametec.eexpress.courier.entity;

public class Weight {

    /** 区间id **/
    private String ID;
    /** 区间开始值 **/
    private String MINWEIGHT;
    /** 区间结束值 **/
    private String MAXWEIGHT;
    /** 价格kg **/
    private Double PRICE;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getMINWEIGHT() {
        return MINWEIGHT;
    }

    public void setMINWEIGHT(String mINWEIGHT) {
        MINWEIGHT = mINWEIGHT;
    }

    public String getMAXWEIGHT() {
        return MAXWEIGHT;
    }

    public void setMAXWEIGHT(String mAXWEIGHT) {
        MAXWEIGHT = mAXWEIGHT;
    }

    /**
     * PRICE is a boxed Double, so it can be null, and unboxing an unset value throws
     * NullPointerException.
     */
    public Double getPRICE() {
        return PRICE;
    }

    public void setPRICE(Double pRICE) {
        PRICE = pRICE;
    }

    /**
     * Prints all four fields; a null price appears as null.
     */
    @Override
    public String toString() {
        return "Weight [ID=" + ID + ", MINWEIGHT=" + MINWEIGHT + ", MAXWEIGHT=" + MAXWEIGHT + ", PRICE=" + PRICE + "]";
    }

}
