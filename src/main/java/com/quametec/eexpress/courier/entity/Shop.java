/*
 * Holds one shop's record as plain strings: identifiers, name, address, city, coordinates, opening
 * and closing times and status. Getters and setters pass values through unchanged, so times and
 * coordinates must be parsed by the caller, and any field is null until it is set.
 */
package com.quametec.eexpress.courier.entity;

public class Shop {

    /** 商家编号 **/
    private String ID;
    /** 所属商家编号 **/
    private String SELLERID;
    /** 商家名称 **/
    private String NAME;
    /** 商家地址 **/
    private String ADDRESS;

    /**
     * City identifier, kept as text like ID and SELLERID.
     */
    private String CITYID;
    /** 商家经度 **/
    private String LOCX;
    /** 商家纬度 **/
    private String LOCY;
    /** 营业开始时间 **/
    private String OPENTIME;
    /** 营业结束时间 **/
    private String CLOSETIME;
    /** 状态 **/
    private String STATUS;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getSELLERID() {
        return SELLERID;
    }

    public void setSELLERID(String sELLERID) {
        SELLERID = sELLERID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String nAME) {
        NAME = nAME;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String aDDRESS) {
        ADDRESS = aDDRESS;
    }

    public String getCITYID() {
        return CITYID;
    }

    public void setCITYID(String cITYID) {
        CITYID = cITYID;
    }

    /**
     * LOCX holds longitude and LOCY latitude, per the field comments; as strings they keep
     * whatever precision the source supplied.
     */
    public String getLOCX() {
        return LOCX;
    }

    public void setLOCX(String lOCX) {
        LOCX = lOCX;
    }

    public String getLOCY() {
        return LOCY;
    }

    public void setLOCY(String lOCY) {
        LOCY = lOCY;
    }

    /**
     * Opening and closing times are separate strings with no format enforced, so a range crossing
     * midnight is not detected here.
     */
    public String getOPENTIME() {
        return OPENTIME;
    }

    public void setOPENTIME(String oPENTIME) {
        OPENTIME = oPENTIME;
    }

    public String getCLOSETIME() {
        return CLOSETIME;
    }

    public void setCLOSETIME(String cLOSETIME) {
        CLOSETIME = cLOSETIME;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String sTATUS) {
        STATUS = sTATUS;
    }

}
