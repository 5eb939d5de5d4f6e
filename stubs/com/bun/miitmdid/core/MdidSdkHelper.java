package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the MSA OAID SDK: a device that supports OAID and answers a new random id on
 * every ask.
 */
public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = UUID.randomUUID().toString();
        // Logs whatever isLogOn says; in the MSA SDK that flag turns the SDK's own logging on or
        // off.
        Log.i("MdidSdkHelper", "InitSdk answers " + oaid);
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
