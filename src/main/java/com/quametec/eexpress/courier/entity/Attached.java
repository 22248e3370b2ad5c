/*
 * Serializable holder for an order's payment status string, which can only be read.
 */
package com.quametec.eexpress.courier.entity;

import java.io.Serializable;

/**
 * 订单附加信息 (订单的 attached)
 */
public class Attached implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 1待支付 2已支付 **/
    private String STATUS;

    public String getSTATUS() {
        return STATUS;
    }
}
