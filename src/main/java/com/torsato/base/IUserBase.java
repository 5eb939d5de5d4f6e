/*
 * Account contract for a channel: login, logout and reporting the current game role, each tied to
 * an Activity.
 */
package com.torsato.base;

import android.app.Activity;

import com.torsato.bean.RoleInfo;

/**
 * 渠道用户接口
 */
public interface IUserBase {
    void login(Activity activity);

    void logout(Activity activity);

    void submitRoleInfo(Activity activity, RoleInfo roleInfo);
}
