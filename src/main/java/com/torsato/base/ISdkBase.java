/*
 * Channel SDK contract covering init and exit on an Activity, version reporting, whether the
 * channel shows its own exit dialog, and extension calls selected by an int type.
 */
package com.torsato.base;

import android.app.Activity;

/**
 * 渠道SDK基础接口
 */
public interface ISdkBase {
    void init(Activity activity);

    void exit(Activity activity);

    String getChannelVersion();

    boolean isChannelHasExitDialog();

    boolean callExtendApi(Activity activity, int apiType);
}
