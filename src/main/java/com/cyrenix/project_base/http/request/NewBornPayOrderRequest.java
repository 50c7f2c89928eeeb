/*
 * Serializable payment-order request: the user, an amount held as text, the bound-card agreement
 * number and further string fields.
 */
package com.cyrenix.project_base.http.request;

import java.io.Serializable;

public class NewBornPayOrderRequest implements Serializable {

    public String userId;
    public String money;
    public String bindCardAgrNo;
    public String variate;
    public String busitype;
    public String phonetype;
}
