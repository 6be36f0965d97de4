package com.BrabeLix.IndianChef;

/**
 * App-wide settings.
 */
public class Utility {
    // Log tag shared by the app's classes.
    public static final String LOG_TAG = "IndianChef";
    // Developer builds report purchases to the sandbox environment.
    public static boolean ISDeveloperBuild = false;
}
