/*
 * Hands the process's Application to the TorsaTo singleton once, at process start, before any
 * activity runs.
 */
package com.torsato;

import android.app.Application;

/**
 * 应用入口：初始化 TorsaTo SDK
 */
public class TorsaToApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TorsaTo.getInstance().onApplicationInit(this);
    }
}
