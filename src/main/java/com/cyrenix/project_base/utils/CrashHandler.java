package com.cyrenix.project_base.utils;

/** HttpClient only locks on this class while it builds its single instance. */
public class CrashHandler {
}
