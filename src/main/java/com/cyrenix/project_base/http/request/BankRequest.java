/*
 * Request body that carries only the user id for a bank call.
 */
package com.cyrenix.project_base.http.request;

public class BankRequest {
    public String userId;
}
