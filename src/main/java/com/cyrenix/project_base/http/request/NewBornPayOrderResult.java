package com.cyrenix.project_base.http.request;

import java.io.Serializable;

/** A card recharge order: rechargeid to confirm it with, tradeno to query its status by. */
public class NewBornPayOrderResult implements Serializable {
    public String tradeno;
    public String rechargeid;
}
