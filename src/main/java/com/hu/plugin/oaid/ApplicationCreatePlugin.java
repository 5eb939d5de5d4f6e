/*
 * Runs at application creation and, on devices below OAID_MIN_SDK_VERSION, marks the OAID library
 * as not initialized; Utils.getOaid checks this flag before it queries identifiers. invokePlugin
 * takes a Context from args[0] and returns early on null.
 */
package com.hu.plugin.oaid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.torsato.common.PluginUtils;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginListener;

/**
 * 应用初始化插件
 */
public class ApplicationCreatePlugin implements IPluginListener {

    /**
     * Returns 0 when the package lookup throws NameNotFoundException.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return versionCode;
    }

    private void initOaidLibrary(Context context) {
        try {
            Log.d(Utils.TAG, "initOaidLibrary");
            // Below API 23 the flag is set to false. On API 23 and above, this method leaves the
            // flag as it was.
            if (Build.VERSION.SDK_INT < Utils.OAID_MIN_SDK_VERSION) {
                PluginUtils.getInstance().setInitOaidLibSuccess(false);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void invokePlugin(Object... args) {
        try {
            Log.d(Utils.TAG, "call ApplicationCreatePlugin");
            Context context = (Context) args[0];
            Log.d(Utils.TAG, "call ApplicationCreatePlugin, context = " + context);
            if (null == context) {
                return;
            }

            initOaidLibrary(context);

        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
