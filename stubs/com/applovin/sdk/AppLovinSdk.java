// Stand-in for the AppLovin MAX SDK: AppLovinSdk, one instance per application context.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    public static final String VERSION = "13.0.0-standin";

    private static final Map<Context, AppLovinSdk> INSTANCES = new HashMap<>();

    private final AppLovinSdkConfiguration configuration;

    private AppLovinSdk(Context appContext) {
        this.configuration = new AppLovinSdkConfiguration(appContext);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return INSTANCES.computeIfAbsent(app, AppLovinSdk::new);
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }
}
