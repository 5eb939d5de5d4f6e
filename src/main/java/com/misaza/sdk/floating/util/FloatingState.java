package com.misaza.sdk.floating.util;

import android.app.Activity;

import com.misaza.sdk.floating.IChannelInfoListener;
import com.misaza.sdk.floating.ISwitchSubAccountListener;

/**
 * 悬浮窗运行状态
 */
public class FloatingState {
    public static Activity activity;
    /**
     * True once the float has been created with the channel config.
     */
    public static boolean hasConfig;
    /**
     * True while the float may open its page: the last fetch gave a url.
     */
    public static boolean visible;
    public static String url;
    public static IChannelInfoListener channelInfoListener;
    public static ISwitchSubAccountListener switchSubAccountListener;
}
