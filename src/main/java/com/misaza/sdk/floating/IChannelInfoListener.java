/*
 * Receives the channel account picked in WebDialog, delivered on the main thread.
 */
package com.misaza.sdk.floating;

/**
 * 渠道信息回调：页面上选择渠道账号的结果
 */
public interface IChannelInfoListener {
    void onSuccess(boolean success, String channelId, String channelName, String channelImgId);
}
