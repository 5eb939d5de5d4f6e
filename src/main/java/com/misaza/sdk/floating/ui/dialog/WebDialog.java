/*
 * Floating page that loads the params url in a WebView with JavaScript enabled and exposes itself
 * to the page as the object floating. Page calls arrive on a WebView background thread. Each
 * method therefore posts to the main looper and then forwards to the listener currently held in
 * FloatingState, doing nothing when none is set.
 */
package com.misaza.sdk.floating.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.misaza.sdk.floating.util.FloatingState;

import java.util.Map;

/**
 * 悬浮页面：WebView 打开 url，页面通过 JavaScript 对象 "floating" 回调
 */
public class WebDialog extends Dialog {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WebDialog(Activity activity, Map<String, Object> params) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "floating");
        webView.loadUrl((String) params.get("url"));
        setContentView(webView);
    }

    @JavascriptInterface
    public void switchSubAccount(final boolean success) {
        handler.post(() -> {
            // The listener is read when the posted task runs, so one set in the meantime still
            // receives the result.
            if (FloatingState.switchSubAccountListener != null) {
                FloatingState.switchSubAccountListener.onSuccess(success);
            }
        });
    }

    @JavascriptInterface
    public void channelInfo(final boolean success, final String channelId, final String channelName, final String channelImgId) {
        handler.post(() -> {
            if (FloatingState.channelInfoListener != null) {
                FloatingState.channelInfoListener.onSuccess(success, channelId, channelName, channelImgId);
            }
        });
    }
}
