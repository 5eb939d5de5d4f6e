/*
 * Result of GiftManager.fetchFloatingInfo, always called on the main thread.
 */
package com.misaza.sdk.floating.listener;

import com.misaza.sdk.floating.bean.FloatingInfo;

/**
 * 悬浮信息回调
 */
public interface FloatingInfoListener {
    void onSuccess(FloatingInfo floatingInfo);

    void onFail(int code, String message);
}
