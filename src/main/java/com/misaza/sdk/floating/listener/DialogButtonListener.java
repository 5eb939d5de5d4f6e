/*
 * Receives clicks on ConfirmDialog's left and right buttons; neither click closes the dialog.
 */
package com.misaza.sdk.floating.listener;

/**
 * 对话框按钮回调
 */
public interface DialogButtonListener {
    void onLeftClick();

    void onRightClick();
}
