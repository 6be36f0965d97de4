// Stand-in for the Unity engine: delivers messages to the game by keeping them in
// UnityPlayer.messages and logging them under tag "Unity".
package com.unity3d.player;

import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UnityPlayer {
    /** Delivered messages as "gameObject.methodName(message)", oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    private UnityPlayer() {}

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + "(" + message + ")";
        messages.add(line);
        Log.i("Unity", line);
    }
}
