/*
 * Immutable gift record built from one element of a server gift list. Every field is read with the
 * opt getters, so a missing key never throws. Missing ints become 0, missing strings become an
 * empty string, and a missing expireTime becomes -1.
 */
package com.misaza.sdk.floating.bean;

import org.json.JSONObject;

/**
 * 礼包，从服务器的 JSON 读出；expireTime 为毫秒，-1 表示无期限
 */
public class GiftItem {
    private final int id;
    private final String title;
    private final String desc;
    private final int current;
    private final int total;
    private final int status;
    private final int received;
    private final int limit;
    private final String value;
    private final long expireTime;
    private final String code;

    public GiftItem(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
        desc = json.optString("desc");
        current = json.optInt("current");
        total = json.optInt("total");
        status = json.optInt("status");
        received = json.optInt("received");
        limit = json.optInt("limit");
        value = json.optString("value");
        // The explicit -1 default keeps a missing expireTime apart from a real value of 0 ms.
        expireTime = json.optLong("expireTime", -1);
        code = json.optString("code");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    public int getStatus() {
        return status;
    }

    public int getReceived() {
        return received;
    }

    public int getLimit() {
        return limit;
    }

    public String getValue() {
        return value;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getCode() {
        return code;
    }
}
