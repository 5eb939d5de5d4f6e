package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine: a message for the game's scripts is logged under the tag "Unity".
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String msg) {
        // No script method is ever called.
        Log.i("Unity", gameObject + "." + method + "(" + msg + ")");
    }
}
