/*
 * Lets the floating-window SDK tear down its state for the Activity in args[0] when the host
 * signals destruction. Exceptions are caught and reported through ErrorUtils, so none reaches the
 * caller.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.util.Log;

import com.misaza.sdk.floating.FloatingManager;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginListener;

/**
 * 销毁插件
 */
public class OnDestroyPlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... args) {
        try {
            final Activity activity = (Activity) args[0];
            Log.d(PluginManager.TAG, "call OnDestroyPlugin, activity = " + activity);

            FloatingManager.destroy(activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
