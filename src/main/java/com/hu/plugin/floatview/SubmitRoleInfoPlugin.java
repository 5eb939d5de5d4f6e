/*
 * Shows the floating window once the host submits role info with status 1. It passes the user
 * token and uid plus the role and server fields of the RoleInfo in args[1]. args[0] is the
 * Activity and args[3] the status; any other status does nothing.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.util.Log;

import com.misaza.sdk.floating.FloatingManager;
import com.torsato.TorsaTo;
import com.torsato.bean.RoleInfo;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交角色信息
 */
public class SubmitRoleInfoPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... args) {
        try {
            Activity activity = (Activity) args[0];
            Log.d(PluginManager.TAG, "call SubmitRoleInfoPlugin, activity = " + activity);
            final RoleInfo roleInfo = (RoleInfo) args[1];
            // The cast unboxes an Integer. A null or non-Integer value throws, and the catch below
            // then skips the show call.
            int status = (int) args[3];
            if(status == 1){
                Map<String, String> showParams = new HashMap<>();
                showParams.put("access_token", TorsaTo.getInstance().getUserInfo().getToken());
                showParams.put("role_id", roleInfo.getRoleId());
                showParams.put("role_name", roleInfo.getRoleName());
                showParams.put("server_id", roleInfo.getServerId());
                showParams.put("server_name", roleInfo.getServerName());
                showParams.put("c_uid", TorsaTo.getInstance().getUserInfo().getUid());
                FloatingManager.show(activity, showParams);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
