/*
 * Reads and writes single values in the private SharedPreferences file "g_hu_sp". It chooses the
 * typed accessor from the runtime class of the default or stored value. Utils uses it to cache the
 * OAID between calls.
 */
package com.hu.plugin.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsato.error.ErrorUtils;

/**
 * SharedPreferences工具类
 */
public class SpUtils {
    private static String mFileName = "g_hu_sp";

    /**
     * Supported types are String, Integer, Boolean, Float and Long. Any other type, or a null
     * default that throws in getClass, returns null. A stored value whose type differs from the
     * default's throws ClassCastException, which is caught and also gives null.
     */
    public static Object getSpData(Context context, String key, Object defaultValue) {
        Object object = null;
        try {
            String type = defaultValue.getClass().getSimpleName();
            SharedPreferences pref = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
            if ("String".equals(type)) {
                object = pref.getString(key, (String) defaultValue);
            } else if ("Integer".equals(type)) {
                object = pref.getInt(key, (Integer) defaultValue);
            } else if ("Boolean".equals(type)) {
                object = pref.getBoolean(key, (Boolean) defaultValue);
            } else if ("Float".equals(type)) {
                object = pref.getFloat(key, (Float) defaultValue);
            } else if ("Long".equals(type)) {
                object = pref.getLong(key, (Long) defaultValue);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return object;
    }

    /**
     * An unsupported type writes nothing but still commits. commit writes synchronously on the
     * calling thread, and a null object throws in getClass and is only reported.
     */
    public static void saveSpData(Context context, String key, Object object) {
        try {
            String type = object.getClass().getSimpleName();
            SharedPreferences.Editor editor = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE).edit();
            if ("String".equals(type)) {
                editor.putString(key, (String) object);
            } else if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) object);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) object);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) object);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) object);
            }
            editor.commit();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
