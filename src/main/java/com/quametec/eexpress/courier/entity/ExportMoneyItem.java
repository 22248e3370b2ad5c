/*
 * Carries one request record: amount, account holder, bank account and bank, apply and finish
 * times, status and operator, all as strings with plain getters and setters. Nothing validates or
 * converts the values, so a caller that needs the amount as a number or the times as dates must
 * parse them itself, and any field stays null until its setter runs.
 */
package com.quametec.eexpress.courier.entity;

public class ExportMoneyItem {

    /** 请求编号 */
    private String ID;
    /** 金额 **/
    private String TOTAL;
    /** 账户名 **/
    private String NAME;
    /** 银行账号 **/
    private String BANKNO;
    /** 所属银行 **/
    private String BANK;
    /** 申请时间 **/
    private String APPLYTIME;
    /** 状态 **/
    private String STATUS;
    /** 完成时间 **/
    private String FINISHTIME;
    /** 操作人 **/
    private String OPERATOR;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    /**
     * The amount is stored as the exact text it was set with, with no rounding or currency
     * handling.
     */
    public String getTOTAL() {
        return TOTAL;
    }

    public void setTOTAL(String tOTAL) {
        TOTAL = tOTAL;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String nAME) {
        NAME = nAME;
    }

    public String getBANKNO() {
        return BANKNO;
    }

    public void setBANKNO(String bANKNO) {
        BANKNO = bANKNO;
    }

    public String getBANK() {
        return BANK;
    }

    public void setBANK(String bANK) {
        BANK = bANK;
    }

    public String getAPPLYTIME() {
        return APPLYTIME;
    }

    public void setAPPLYTIME(String aPPLYTIME) {
        APPLYTIME = aPPLYTIME;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String sTATUS) {
        STATUS = sTATUS;
    }

    public String getFINISHTIME() {
        return FINISHTIME;
    }

    public void setFINISHTIME(String fINISHTIME) {
        FINISHTIME = fINISHTIME;
    }

    public String getOPERATOR() {
        return OPERATOR;
    }

    public void setOPERATOR(String oPERATOR) {
        OPERATOR = oPERATOR;
    }

    /**
     * Prints all nine fields, so the bank account number appears in full wherever this string is
     * logged.
     */
    @Override
    public String toString() {
        return "ExportMoneyItem [ID=" + ID + ", TOTAL=" + TOTAL + ", NAME=" + NAME + ", BANKNO=" + BANKNO + ", BANK="
                + BANK + ", APPLYTIME=" + APPLYTIME + ", STATUS=" + STATUS + ", FINISHTIME=" + FINISHTIME
                + ", OPERATOR=" + OPERATOR + "]";
    }

}
