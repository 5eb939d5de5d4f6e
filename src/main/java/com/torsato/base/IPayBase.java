/*
 * Payment contract for a channel: it starts a payment for an order on behalf of a role, and it
 * reports the channel's payment parameters as a string.
 */
package com.torsato.base;

import android.app.Activity;

import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;

/**
 * 渠道支付接口
 */
public interface IPayBase {
    void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);

    String getChannelPayParams();
}
