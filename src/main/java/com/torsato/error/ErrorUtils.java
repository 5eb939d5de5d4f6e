/*
 * Logs an exception's full stack trace at error level under one fixed tag.
 */
package com.torsato.error;

import android.util.Log;

/**
 * 异常工具类
 */
public class ErrorUtils {
    public static final String TAG = "torsato.error";

    public static void printExceptionInfo(Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
