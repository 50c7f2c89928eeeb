/*
 * Plain holder read through its two public fields; there are no getters.
 */
package com.cyrenix.project_base.http.result;

import java.io.Serializable;

/** The user's real-name record. */
public class RealNameAuthResult implements Serializable {
    public String realname;
    public String idcard;
}
