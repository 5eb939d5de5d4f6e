package com.reyun.tracking.sdk;

import android.util.Log;

/**
 * Stand-in for the tracking SDK: its shutdown is logged.
 */
public class Tracking {
    public static void exitSdk() {
        Log.i("Tracking", "exitSdk");
    }
}
