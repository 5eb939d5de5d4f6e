/*
 * Shows a role and one button for the app named by apk_pkg_name. The button label depends on
 * whether that package is installed. A click goes through AppUtil.downloadApk, which either
 * launches the installed app or enqueues apk_url for download. The close control appears only when
 * key_show_close is Boolean.TRUE.
 */
package com.misaza.sdk.floating.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.misaza.sdk.floating.util.AppUtil;
import com.misaza.sdk.floating.util.ResourceUtil;

import java.util.Map;

/**
 * 绑定账号对话框：显示角色，按钮打开或下载官方版
 */
public class BindAccountDialog extends Dialog {

    public BindAccountDialog(final Activity activity, Map<String, Object> params) {
        super(activity);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(activity, "u_float_dialog_bind"));
        final String pkgName = (String) params.get("apk_pkg_name");
        final String url = (String) params.get("apk_url");
        ((TextView) findView("u_float_bind_role")).setText((String) params.get("role_info"));

        TextView button = (TextView) findView("u_float_bind_download");
        // The label is chosen once when the dialog is built, so installing the app while the
        // dialog is open does not change it, but each click checks again.
        String text = AppUtil.isInstalled(activity, pkgName) ? "u_float_open_official_app" : "u_float_download_official_apk";
        button.setText(ResourceUtil.getString(activity, text));
        button.setOnClickListener(v -> AppUtil.downloadApk(activity, pkgName, url));

        View close = findView("u_float_bind_close");
        close.setVisibility(Boolean.TRUE.equals(params.get("key_show_close")) ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> dismiss());
    }

    private View findView(String name) {
        return findViewById(ResourceUtil.getId(getContext(), name));
    }
}
