/*
 * Forwards a configuration change to the floating-window SDK, taking the Activity from args[0] and
 * the new Configuration from args[1]. A wrong type or a short argument array is caught and
 * reported through ErrorUtils.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.misaza.sdk.floating.FloatingManager;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginListener;

public class OnConfigurationChangedPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... args) {
        try {
            Activity activity = (Activity) args[0];
            Log.d(PluginManager.TAG, "call OnConfigurationChangedPlugin, activity = " + activity);
            FloatingManager.onConfigurationChanged(activity, (Configuration)args[1]);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
