/*
 * Stand-in for the Unity player (the engine is not rebuilt here): it holds the current activity and
 * logs each message that the game would receive, one line with tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
