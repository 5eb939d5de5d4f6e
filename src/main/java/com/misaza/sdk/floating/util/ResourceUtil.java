/*
 * Looks up this app's resources by name and type at run time. getIdentifier returns 0 for an
 * unknown name, and the id getters pass that 0 on. getString then fails on that 0.
 */
package com.misaza.sdk.floating.util;

import android.content.Context;

/**
 * 按名字取资源
 */
public class ResourceUtil {
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }
}
