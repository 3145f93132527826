package com.google.android.play.core.install.model;

/**
 * Stand-in for Play's update types (an app-store service, not served here).
 */
public class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;
}
