/*
 * Carries one payment order as a plain Serializable holder: a description, an order number, a
 * total kept as text, an integer payment type and a call string, with accessors and a toString for
 * logging.
 */
package com.cyrenix.project_base.http.bean;

import java.io.Serializable;

public class JsPayBean implements Serializable {

    private String order_goods_desc;
    private String payorder_no;
    /**
     * The total stays a String, so no rounding or numeric parsing happens here; callers convert it
     * themselves.
     */
    private String total_fee;
    private int pay_type;
    private String callStr;

    public String getOrder_goods_desc() {
        return order_goods_desc;
    }

    public void setOrder_goods_desc(String order_goods_desc) {
        this.order_goods_desc = order_goods_desc;
    }

    public String getPayorder_no() {
        return payorder_no;
    }

    public void setPayorder_no(String payorder_no) {
        this.payorder_no = payorder_no;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getCallStr() {
        return callStr;
    }

    public void setCallStr(String callStr) {
        this.callStr = callStr;
    }

    /**
     * Null fields print as the text null; total_fee and pay_type are written without quotes,
     * unlike the other text fields.
     */
    @Override
    public String toString() {
        return "JsPayBean{" +
                "order_goods_desc='" + order_goods_desc + '\'' +
                ", payorder_no='" + payorder_no + '\'' +
                ", total_fee=" + total_fee +
                ", pay_type=" + pay_type +
                ", callStr='" + callStr + '\'' +
                '}';
    }
}
