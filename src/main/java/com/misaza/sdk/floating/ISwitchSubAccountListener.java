/*
 * WebDialog reports the sub-account switch result here, on the main thread.
 */
package com.misaza.sdk.floating;

/**
 * 切换子账号回调
 */
public interface ISwitchSubAccountListener {
    void onSuccess(boolean success);
}
