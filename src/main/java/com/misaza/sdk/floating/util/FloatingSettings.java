/*
 * Process-wide store of the values sent with every floating server request. Each setter writes one
 * entry under the server's parameter name, so setting a field again replaces the old value.
 * getParams hands out a copy for GiftManager to extend. Fields never set are absent from the
 * request body.
 */
package com.misaza.sdk.floating.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮 SDK 配置：渠道、产品和当前角色的值，按服务器的参数名保存
 */
public class FloatingSettings {
    private static FloatingSettings instance;
    /**
     * Keyed by the exact parameter names sent in the request body, so renaming a key changes what
     * the server receives.
     */
    private final Map<String, String> values = new HashMap<>();

    public static synchronized FloatingSettings getInstance() {
        if (instance == null) {
            instance = new FloatingSettings();
        }
        return instance;
    }

    /**
     * Returns a new map each time, so callers may add entries such as gift_id without touching the
     * stored values.
     */
    public Map<String, String> getParams() {
        return new HashMap<>(values);
    }

    public String getChannelId() {
        // Null until setChannelId has run.
        return values.get("channel_id");
    }

    public void setProductId(String value) {
        values.put("u_product_id", value);
    }

    public void setProductKey(String value) {
        values.put("u_product_key", value);
    }

    public void setChannelId(String value) {
        values.put("channel_id", value);
    }

    public void setChannelImgId(String value) {
        values.put("channel_img_id", value);
    }

    public void setChannelName(String value) {
        values.put("channel_name", value);
    }

    public void setVersionCode(String value) {
        values.put("u_version_code", value);
    }

    public void setVersionName(String value) {
        values.put("u_version_name", value);
    }

    public void setCVersionName(String value) {
        values.put("c_version_name", value);
    }

    public void setCnProjectId(String value) {
        values.put("cn_project_id", value);
    }

    public void setCnProductId(String value) {
        values.put("cn_product_id", value);
    }

    public void setDeviceId(String value) {
        values.put("u_device_id", value);
    }

    public void setPushRegId(String value) {
        values.put("push_reg_id", value);
    }

    public void setThirdChannelId(String value) {
        values.put("third_channel_id", value);
    }

    public void setChannelType(String value) {
        values.put("channel_type", value);
    }

    public void setAccessToken(String value) {
        values.put("access_token", value);
    }

    /**
     * The role and server values describe the current role; setting them on a role change
     * overwrites the previous role's values.
     */
    public void setRoleId(String value) {
        values.put("role_id", value);
    }

    public void setRoleName(String value) {
        values.put("role_name", value);
    }

    public void setServerId(String value) {
        values.put("server_id", value);
    }

    public void setServerName(String value) {
        values.put("server_name", value);
    }

    public void setCUid(String value) {
        values.put("c_uid", value);
    }
}
