/*
 * Static fields shared by the ball controller, GiftManager and WebDialog: the url set by
 * fetchFloatingInfo, the visible flag checked on taps, and the listeners WebDialog calls.
 */
package com.misaza.sdk.floating.util;

import android.app.Activity;

import com.misaza.sdk.floating.IChannelInfoListener;
import com.misaza.sdk.floating.ISwitchSubAccountListener;

/**
 * 悬浮窗运行状态
 */
public class FloatingState {
    public static Activity activity;
    public static boolean hasConfig;
    public static boolean visible;
    public static String url;
    public static IChannelInfoListener channelInfoListener;
    public static ISwitchSubAccountListener switchSubAccountListener;
}
