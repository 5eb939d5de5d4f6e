/*
 * Result of GiftManager.checkReceive; onSuccess receives the data.status value.
 */
package com.misaza.sdk.floating.listener;

/**
 * 可领取状态回调；1001 表示还有可领取的礼包
 */
public interface GiftReceiveCallback {
    void onSuccess(int code);

    void onFail(int code, String message);
}
