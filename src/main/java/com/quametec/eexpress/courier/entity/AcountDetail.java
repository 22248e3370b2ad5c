/*
 * Holds one account entry as seven plain string fields, each read and written through a matching
 * getter and setter with no checks or conversion, so amounts, times and the remaining balance stay
 * unparsed text.
 */
package com.quametec.eexpress.courier.entity;

public class AcountDetail {

    private String ID;
    private String TYPE;
    private String TOTAL;
    private String CREATETIME;
    private String REASON;
    private String REMAIN;

    /**
     * Declared apart from the other six fields but handled the same way; it is kept as raw text
     * and this class never interprets it.
     */
    private String ATTACHINFO;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String tYPE) {
        TYPE = tYPE;
    }

    public String getTOTAL() {
        return TOTAL;
    }

    public void setTOTAL(String tOTAL) {
        TOTAL = tOTAL;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String cREATETIME) {
        CREATETIME = cREATETIME;
    }

    public String getREASON() {
        return REASON;
    }

    public void setREASON(String rEASON) {
        REASON = rEASON;
    }

    public String getREMAIN() {
        return REMAIN;
    }

    public void setREMAIN(String rEMAIN) {
        REMAIN = rEMAIN;
    }

    public String getATTACHINFO() {
        return ATTACHINFO;
    }

    public void setATTACHINFO(String aTTACHINFO) {
        ATTACHINFO = aTTACHINFO;
    }

    /**
     * Concatenates every field in declaration order; a null field prints as the word null rather
     * than failing.
     */
    @Override
    public String toString() {
        return "AcountDetali [ID=" + ID + ", TYPE=" + TYPE + ", TOTAL=" + TOTAL + ", CREATETIME=" + CREATETIME
                + ", REASON=" + REASON + ", REMAIN=" + REMAIN + ", ATTACHINFO=" + ATTACHINFO + "]";
    }

}
