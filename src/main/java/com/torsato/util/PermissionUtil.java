/*
 * Reports whether this process itself holds a permission, by checking its own pid and uid; any
 * result other than granted yields false.
 */
package com.torsato.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 权限工具类
 */
public class PermissionUtil {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
