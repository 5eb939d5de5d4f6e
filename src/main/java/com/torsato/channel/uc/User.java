/*
 * Channel account handling built on UCGameSdk. Login, logout and role reports go to the SDK, and
 * its outcomes come back through the success and failure callbacks here, which forward to TorsaTo.
 * A successful SDK login is not final: the credentials go to TorsaTo.checkLogin, and a rejection
 * there re-enters loginFailed. Every SDK call catches and logs its own exceptions, so callers
 * never see a failure from the call itself.
 */
package com.torsato.channel.uc;

import android.app.Activity;
import android.util.Log;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.torsato.TorsaTo;
import com.torsato.base.IUserBase;
import com.torsato.bean.RoleInfo;
import com.torsato.error.ErrorUtils;

public class User implements IUserBase {
    public static String TAG = Sdk.TAG_PRE + "user";
    /**
     * Set, together with the time in sLoginFailedTime, each time loginFailed runs; nothing in this
     * class clears either value.
     */
    public static boolean sIsLoginFailed = false;
    public static long sLoginFailedTime = 0;
    /**
     * volatile so that the double-checked getInstance never hands another thread a partly built
     * instance.
     */
    private volatile static User instance = null;

    @Override
    public void login(Activity activity) {
        Log.d(TAG, "login");
        try {
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        try {
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo) {
        Log.d(TAG, "submitRoleInfo");
        // The role is stored before the SDK call, so it is kept even when the submission below
        // throws. A null role is stored too, and then fails inside the try, where the exception is
        // only logged.
        RoleInfoUtil.setRoleInfo(roleInfo);
        try {
            SDKParams params = new SDKParams();
            // vipLevel is not sent, and serverId and serverName go out under the zone keys.
            params.put("roleId", roleInfo.getRoleId());
            params.put("roleName", roleInfo.getRoleName());
            params.put("roleLevel", roleInfo.getRoleLevel());
            params.put("zoneId", roleInfo.getServerId());
            params.put("zoneName", roleInfo.getServerName());
            UCGameSdk.defaultSdk().submitRoleData(activity, params);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    // UC 只给 sid，作为 token 交给服务器校验
    public void loginSuccess(Activity activity, String uid, String userName, String token) {
        Log.d(TAG, "loginSuccess");
        // The lambda routes a rejected check into loginFailed, so SDK failures and server failures
        // take the same path.
        TorsaTo.getInstance().checkLogin(activity, uid, userName, token, msg -> loginFailed(msg));
    }

    public void loginFailed(String msg) {
        Log.e(TAG, "loginFailed msg:" + msg);
        sIsLoginFailed = true;
        sLoginFailedTime = System.currentTimeMillis();
        TorsaTo.getInstance().loginFailed(msg);
    }

    public void logoutSuccess() {
        Log.d(TAG, "logoutSuccess");
        TorsaTo.getInstance().logoutSuccess();
    }

    public void logoutFailed(String msg) {
        Log.e(TAG, "logoutFailed msg:" + msg);
        TorsaTo.getInstance().logoutFailed(msg);
    }

    private User() {
    }

    public static User getInstance() {
        if (null == instance) {
            synchronized (User.class) {
                // This second check, inside the lock, stops two threads that both saw null from
                // each creating an instance.
                if (null == instance) {
                    instance = new User();
                }
            }
        }

        return instance;
    }
}
