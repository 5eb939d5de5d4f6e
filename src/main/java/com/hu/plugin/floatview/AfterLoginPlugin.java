/*
 * Reacts to the host's login by hiding the floating window and, on success, passing a login notice
 * and the last role's name to FloatingManager.loginSucceed. args[0] is the Activity, args[1] the
 * login status and args[3] a JSONObject from the login result.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.misaza.sdk.floating.FloatingManager;
import com.torsato.TorsaTo;
import com.torsato.common.PluginStatus;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginListener;

import org.json.JSONObject;

/**
 * 登录成功后
 */
public class AfterLoginPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... args) {
        try {
            final Activity activity = (Activity) args[0];
            Log.d(PluginManager.TAG, "call AfterLoginPlugin, activity = " + activity);
            // Hiding runs on every call, so the window stays hidden even when the channel check
            // returns early or the login failed.
            FloatingManager.hide(activity);
            // A getCi value of 18 stops here, after the window is hidden.
            if (TorsaTo.getInstance().getCi() == 18) {
                Log.d(PluginManager.TAG, "not support");
                return;
            }
            // The status is compared by reference with ==, so args[1] must be the very
            // PluginStatus.LOGIN_SUCCESS object.
            if (args[1] == PluginStatus.LOGIN_SUCCESS) {
                JSONObject jsonObject = (JSONObject) args[3];
                if (null != jsonObject) {
                    String roleName;
                    JSONObject lastRole = jsonObject.optJSONObject("lastRole");
                    if(lastRole != null){
                        // Falls back to roleId when roleName is missing or empty; for example,
                        // {"roleId":"1001"} gives "1001".
                        if(!TextUtils.isEmpty(lastRole.optString("roleName"))){
                            roleName = lastRole.optString("roleName");
                        }else{
                            roleName = lastRole.optString("roleId");
                        }
                        // A pClose of 1 becomes true. Any other value, or a missing key (optInt
                        // then gives 0), becomes false.
                        FloatingManager.loginSucceed(activity, jsonObject.optString("title"), jsonObject.optString("content"), jsonObject.optInt("pClose") == 1, jsonObject.optString("pkgName")
                        , jsonObject.optString("url"), roleName, TorsaTo.getInstance().getUserInfo().getToken());
                    }else {
                        Log.e(PluginManager.TAG, "no last role");
                    }
                }
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
