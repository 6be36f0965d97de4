// Stand-in for GameAnalytics: records each event as one line in GameAnalytics.events and logs it
// under tag "GameAnalytics".
package com.gameanalytics.sdk;

import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;

public final class GameAnalytics {
    /** Recorded events, oldest first; tests read and clear it. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private GameAnalytics() {}

    public static void addAdEvent(GAAdAction action, GAAdType type, String adSdkName, String adPlacement) {
        record("ad " + action + " " + type + " " + adSdkName + " " + adPlacement);
    }

    public static void addImpressionMaxEvent(String version, JSONObject data) {
        record("impression max " + version + " " + data);
    }

    private static void record(String line) {
        events.add(line);
        Log.i("GameAnalytics", line);
    }
}
