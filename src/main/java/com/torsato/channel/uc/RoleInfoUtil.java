/*
 * Static slot for the role last passed to User.submitRoleInfo. It reads null until the first
 * submission, and each later call replaces it.
 */
package com.torsato.channel.uc;

import com.torsato.bean.RoleInfo;

/**
 * 渠道当前角色
 */
public class RoleInfoUtil {
    private static RoleInfo roleInfo;

    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static void setRoleInfo(RoleInfo info) {
        roleInfo = info;
    }
}
