package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for the analytics SDK's game report helper: events are logged, not sent.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        Log.i("GameReportHelper", "register " + method + " " + success);
    }
}
