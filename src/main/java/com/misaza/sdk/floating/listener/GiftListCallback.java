/*
 * Result of GiftManager's list and receive requests; onSuccess gets the parsed list, on the main
 * thread.
 */
package com.misaza.sdk.floating.listener;

import com.misaza.sdk.floating.bean.GiftItem;

import java.util.List;

/**
 * 礼包列表回调
 */
public interface GiftListCallback {
    void onSuccess(List<GiftItem> gifts);

    void onFail(int code, String message);
}
