/*
 * Names the user and the bound-card agreement number for an unbind call.
 */
package com.cyrenix.project_base.http.request;

public class NewBornPayUnbindRequest {
    public String userId;
    public String bindCardAgrNo;
}
