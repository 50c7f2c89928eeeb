package com.cyrenix.project_base.http.request;

/** Asks for the user's real-name record. */
public class RealNameAuthRequest {
    public String yxuserid;
}
