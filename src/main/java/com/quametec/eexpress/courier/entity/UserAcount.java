/*
 * Read-only withdrawal account with ID, type, holder name, number and bank, all strings, so the
 * type code compares as text such as "1".
 */
package com.quametec.eexpress.courier.entity;

/**
 * 提现账户 (account/bankList)
 */
public class UserAcount {

    private String ID;
    /** 1银行卡 2支付宝 **/
    private String TYPE;
    /** 户名 **/
    private String NAME;
    /** 卡号或支付宝账号 **/
    private String BANKNO;
    /** 开户行 **/
    private String BANK;

    public String getID() {
        return ID;
    }

    public String getTYPE() {
        return TYPE;
    }

    public String getNAME() {
        return NAME;
    }

    public String getBANKNO() {
        return BANKNO;
    }

    public String getBANK() {
        return BANK;
    }
}
