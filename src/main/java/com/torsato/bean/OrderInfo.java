/*
 * Mutable order holder passed to IPayBase.pay. Every field starts null, or 0.0 for amount, until a
 * setter runs, and no setter validates its input.
 */
package com.torsato.bean;

/**
 * 订单信息，由游戏填写
 */
public class OrderInfo {
    /**
     * The game's own order id and the SDK-side order id are kept apart, and neither setter links
     * or checks the other.
     */
    private String cpOrderId;
    private String sdkOrderId;
    /**
     * Amount is a double, so a value such as 0.1 is stored as a binary approximation, not an exact
     * decimal.
     */
    private double amount;
    private String callbackUrl;
    private String serverMessage;
    private String extraParams;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }
}
