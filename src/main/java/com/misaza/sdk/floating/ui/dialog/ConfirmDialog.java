/*
 * Two-button prompt driven entirely by the params map. The four texts come from keys, with null
 * shown as empty. Both buttons call the DialogButtonListener without closing the dialog, so the
 * listener decides when to dismiss. Close is hidden unless key_show_close is TRUE, back is shown
 * unless key_show_back is FALSE, and both dismiss.
 */
package com.misaza.sdk.floating.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.misaza.sdk.floating.listener.DialogButtonListener;
import com.misaza.sdk.floating.util.ResourceUtil;

import java.util.Map;

/**
 * 确认对话框：标题、提示、左右两个按钮；可选关闭和返回控件
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Activity activity, Map<String, Object> params) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(activity, "u_float_dialog_confirm"));
        // Looked up once at build time and captured by both click lambdas.
        final DialogButtonListener listener = (DialogButtonListener) params.get("dialog_button_click_listener");
        setText("u_float_dialog_title", params.get("key_dialog_title"));
        setText("u_float_dialog_tips", params.get("key_dialog_tips"));
        setText("u_float_dialog_left", params.get("key_dialog_left_btn_text"));
        setText("u_float_dialog_right", params.get("key_dialog_right_btn_text"));
        findView("u_float_dialog_left").setOnClickListener(v -> listener.onLeftClick());
        findView("u_float_dialog_right").setOnClickListener(v -> listener.onRightClick());

        View close = findView("u_float_dialog_close");
        close.setVisibility(Boolean.TRUE.equals(params.get("key_show_close")) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> dismiss());
        View back = findView("u_float_dialog_back");
        // Back has the opposite default from close: with no key_show_back, it stays visible.
        back.setVisibility(Boolean.FALSE.equals(params.get("key_show_back")) ? View.GONE : View.VISIBLE);
        back.setOnClickListener(v -> dismiss());
        // Back and a touch outside do not close a dialog that forbids it.
        setCancelable(!Boolean.TRUE.equals(params.get("dialog_forbid_close")));
    }

    private View findView(String name) {
        return findViewById(ResourceUtil.getId(getContext(), name));
    }

    /**
     * Any object is shown through toString, so non-string values such as numbers work too; null
     * becomes an empty string.
     */
    private void setText(String name, Object text) {
        ((TextView) findView(name)).setText(text == null ? "" : text.toString());
    }
}
