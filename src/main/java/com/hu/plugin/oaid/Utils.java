/*
 * Fetches the device OAID on a background thread and reports it to the listener, or an empty
 * string when it is unavailable. It checks the init flag and API level first, then the value
 * cached through SpUtils. Only on a cache miss does it ask MdidSdkHelper, storing any non-empty
 * result for later calls. The static OAID field holds the last value found.
 */
package com.hu.plugin.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.torsato.common.PluginUtils;
import com.torsato.listener.IResultListener;

/**
 * 工具类
 */
public class Utils {

    final static public String TAG = "plugin.oaid25";
    final static public String SHARED_PREFERENCES_KEY_OAID = "hu_oaid";
    /**
     * API level below which the lookup is skipped and ApplicationCreatePlugin clears the init
     * flag.
     */
    final static public int OAID_MIN_SDK_VERSION = 23;

    /**
     * Last OAID found, from the cache or the SDK; it starts empty.
     */
    static String OAID = "";

    public static void getOaid(final Context context, final IResultListener listener) {
        Log.d(TAG, "getOaid 01");
        // Each call starts a new thread, so the listener's onRet never runs on the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(PluginUtils.getInstance().isInitOaidLibSuccess() && Build.VERSION.SDK_INT >= OAID_MIN_SDK_VERSION){
                        Log.d(TAG, "getOaid 02");
                        // 先从本地文件中取oaid
                        String oaidStr = (String)SpUtils.getSpData(context, SHARED_PREFERENCES_KEY_OAID, "");
                        // A cached non-empty value is returned without calling the SDK.
                        if(!TextUtils.isEmpty(oaidStr)){
                            Log.d(TAG, "getOaid 03");
                            OAID = oaidStr;
                            if(null != listener){
                                listener.onRet(OAID);
                            }
                        }else {
                            Log.d(TAG, "getOaid 04");
                            // In this branch the listener is called only from OnSupport, so the
                            // result arrives whenever the SDK invokes that callback.
                            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                                @Override
                                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                                    Log.d(TAG, "getOaid 04 idSupplier.isSupported =>" + idSupplier.isSupported());
                                    if (idSupplier.isSupported()) {
                                        OAID = idSupplier.getOAID();
                                        Log.d(TAG, "getOaid 05 OAID =>" + OAID);

                                        // 放入内存或文件
                                        if(!TextUtils.isEmpty(OAID)){
                                            SpUtils.saveSpData(context, SHARED_PREFERENCES_KEY_OAID, OAID);
                                        }

                                        if(null != listener){
                                            listener.onRet(OAID);
                                        }
                                    } else {
                                        Log.d(TAG, "getOaid 06");
                                        if(null != listener){
                                            listener.onRet("");
                                        }
                                    }
                                }
                            });
                        }
                    }else{
                        // A false init flag or an API level below 23 reports an empty string.
                        if(null != listener){
                            listener.onRet("");
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including one from SpUtils or InitSdk, reports an empty
                    // string.
                    if(null != listener){
                        listener.onRet("");
                    }
                }
            }
        }).start();
    }

}
