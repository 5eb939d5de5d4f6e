/*
 * Holds the page url read from a floating-info JSON object; a missing url becomes an empty string.
 */
package com.misaza.sdk.floating.bean;

import org.json.JSONObject;

/**
 * 悬浮信息
 */
public class FloatingInfo {
    private final String url;

    public FloatingInfo(JSONObject json) {
        url = json.optString("url");
    }

    public String getUrl() {
        return url;
    }
}
