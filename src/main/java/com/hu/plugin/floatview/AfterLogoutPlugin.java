/*
 * Hides the floating window for the Activity in args[0] when the host reports a logout. Failures,
 * such as a non-Activity argument, are only reported through ErrorUtils.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.util.Log;

import com.misaza.sdk.floating.FloatingManager;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginListener;

/**
 * 登出插件
 */
public class AfterLogoutPlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... args) {
        try {
            Activity activity = (Activity) args[0];
            Log.d(PluginManager.TAG, "call AfterLogoutPlugin, activity = " + activity);
            FloatingManager.hide(activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
