/*
 * Starts a channel payment from the game's order and sends the asynchronous result back to the
 * game's pay listener. pay() stores the order and its SDK order id in the singleton, copies the
 * role into the cached role info, builds SDKParams and calls the SDK. Lifecycle's receiver later
 * calls paySuccess or payCancel, and both read that stored order. The singleton holds one order at
 * a time, so a second pay() before the first result arrives replaces the order those callbacks
 * report.
 */
package com.torsato.channel.uc;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.torsato.TorsaTo;
import com.torsato.base.IPayBase;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.error.ErrorUtils;

import org.json.JSONObject;

public class Pay implements IPayBase {
    public static String TAG = Sdk.TAG_PRE + "pay";
    private volatile static Pay instance = null;
    /**
     * The last order passed to pay(). It is read by the result callbacks and by getOrderId.
     */
    private OrderInfo orderInfo;
    /**
     * The SDK-side order id of the last order. It may be empty, in which case getOrderId falls
     * back to the cp order id.
     */
    private String orderId;

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        Log.d(TAG, "pay");
        // A null order fails at once. payFailed copes with an order that was never stored by
        // reporting an empty cp order id.
        if (orderInfo == null) {
            payFailed("没有订单信息");
            return;
        }

        orderId = orderInfo.getSdkOrderId();
        this.orderInfo = orderInfo;
        updateRoleInfo(roleInfo);

        try {
            SDKParams params = new SDKParams();
            params.put("notifyUrl", orderInfo.getCallbackUrl());
            // The int cast drops any fractional part before ".00" is appended, so an amount of 12
            // is sent as "12.00".
            params.put("amount", (int) orderInfo.getAmount() + ".00");
            // Sends the SDK order id when it is set, otherwise the game's cp order id.
            params.put("cpOrderId", getOrderId());
            // Sends the uid of the user TorsaTo holds as logged in.
            params.put("accountId", TorsaTo.getInstance().getUserInfo().getUid());
            params.put("signType", "MD5");

            // serverMessage must be a JSON object. Invalid JSON throws inside the try, so the SDK
            // pay call is skipped and no listener callback fires. A missing sign is only logged,
            // and the payment is still sent without it.
            String serverMsg = orderInfo.getServerMessage();
            if (!TextUtils.isEmpty(serverMsg)) {
                JSONObject obj = new JSONObject(serverMsg);
                String sign = obj.optString("sign");
                if (!TextUtils.isEmpty(sign)) {
                    params.put("sign", sign);
                } else {
                    Log.e(TAG, "do pay but sign is empty");
                }
            } else {
                Log.e(TAG, "do pay but server message is empty");
            }

            UCGameSdk.defaultSdk().pay(activity, params);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

    }

    @Override
    public String getChannelPayParams() {
        // Always null; this channel supplies no extra pay parameters.
        return null;
    }

    public String getOrderId() {
        // Returns the SDK order id unless it is empty, in which case it returns orderInfo's cp
        // order id.
        return (TextUtils.isEmpty(orderId)) ? orderInfo.getCpOrderId() : orderId;
    }

    private void updateRoleInfo(RoleInfo payRoleInfo) {
        try {
            // The cached role is updated only if one already exists. A null payRoleInfo throws
            // inside the try and is only logged.
            RoleInfo roleInfo = RoleInfoUtil.getRoleInfo();
            if (roleInfo != null) {
                roleInfo.setServerId(payRoleInfo.getServerId());
                roleInfo.setServerName(payRoleInfo.getServerName());
                roleInfo.setRoleId(payRoleInfo.getRoleId());
                roleInfo.setRoleName(payRoleInfo.getRoleName());
                roleInfo.setRoleLevel(payRoleInfo.getRoleLevel());
                roleInfo.setVipLevel(payRoleInfo.getVipLevel());
                RoleInfoUtil.setRoleInfo(roleInfo);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void paySuccess() {
        Log.d(TAG, "paySuccess");
        if (TorsaTo.getInstance().getPayListener() != null) {
            // Reports the stored SDK order id together with the cp order id and extra params of
            // the stored order.
            TorsaTo.getInstance().getPayListener().onSuccess(orderId, orderInfo.getCpOrderId(), orderInfo.getExtraParams());
        }
    }

    public void payFailed(String msg) {
        Log.e(TAG, "payFailed msg:" + msg);
        if (TorsaTo.getInstance().getPayListener() != null) {
            // no order may have been stored yet when pay() is called without one
            String cpOrderId = orderInfo == null ? "" : orderInfo.getCpOrderId();
            TorsaTo.getInstance().getPayListener().onFailed(cpOrderId, msg);
        }
    }

    public void payCancel() {
        Log.d(TAG, "payCancel");
        if (TorsaTo.getInstance().getPayListener() != null) {
            // Reports only the cp order id, and only when a pay listener is set.
            TorsaTo.getInstance().getPayListener().onCancel(orderInfo.getCpOrderId());
        }
    }

    private Pay() {

    }

    /**
     * Uses the same double-checked locking as the other singletons in this package.
     */
    public static Pay getInstance() {
        if (null == instance) {
            synchronized (Pay.class) {
                if (null == instance) {
                    instance = new Pay();
                }
            }
        }

        return instance;
    }
}
