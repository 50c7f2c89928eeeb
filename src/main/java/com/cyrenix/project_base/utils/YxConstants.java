package com.cyrenix.project_base.utils;

public class YxConstants {
    /** The app id registered with the WeChat open platform. */
    public static final String WX_APP_ID = "wx5f2a9c1d7e3b4a60";
}
