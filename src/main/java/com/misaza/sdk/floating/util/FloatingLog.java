/*
 * Gated logging for the floating SDK. Nothing is written until setEnabled(true), since enabled
 * starts false.
 */
package com.misaza.sdk.floating.util;

import android.util.Log;

/**
 * 悬浮 SDK 日志
 */
public class FloatingLog {
    private static boolean enabled;

    /**
     * One static switch shared by every caller.
     */
    public static void setEnabled(boolean enabled) {
        FloatingLog.enabled = enabled;
    }

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
