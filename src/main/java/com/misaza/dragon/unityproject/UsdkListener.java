/*
 * Bridges the TorsaTo SDK to the Unity side: initListener registers one anonymous listener per SDK
 * event on the TorsaTo singleton, and each callback turns its result into a message name plus a
 * string payload for MainActivity.AndroidCallUnity, sent through SendMessage. The only shared
 * state is mActivity, which SetActivity has to set before the protocol-agreement callback fires if
 * that callback is to start the activity's permission check. Login and account-switch success also
 * emit a separate BdcUserId message with the bare uid, ahead of the pipe-joined user record.
 */
package com.misaza.dragon.unityproject;

import com.bytedance.applog.GameReportHelper;
import com.torsato.TorsaTo;
import com.torsato.bean.UserInfo;
import com.torsato.listener.IExitListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.IKickListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IPayListener;
import com.torsato.listener.IProtocolListener;
import com.torsato.listener.ISwitchAccountListener;
import com.reyun.tracking.sdk.Tracking;

public class UsdkListener {
    /**
     * Used only by the protocol callback; it stays null until SetActivity is called.
     */
    private MainActivity mActivity;

    public void SetActivity(MainActivity activity)
    {
        mActivity = activity;
    }


    /**
     * Registers every TorsaTo callback. Each result reaches Unity only through SendMessage, keyed
     * by the message name.
     */
    public void initListener() {
        SdkInitListener();
        SdkLogInListener();
        SdkSwitchAccount();
        SdkLogOutListener();
        SdkExitListener();
        SdkPayListener();
        SdkKickListener();
        SdkProtocolListener();
    }

    private void SdkInitListener() {
        TorsaTo.getInstance().setInitListener(new IInitListener() {
            @Override
            public void onSuccess() {
                SendMessage("InitSuccess", "0");
            }

            @Override
            public void onFailed(final String msg) {
                SendMessage("InitFail", msg);
            }
        });
    }

    private void SdkLogInListener() {
        TorsaTo.getInstance().setLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(UserInfo userinfo) {

                String username = userinfo.getUsername();
                String token = userinfo.getToken();
                String uid = userinfo.getUid();
                // Payload is uid, username and token joined by pipes: uid 42, name ann and token
                // t9 give "42|ann|t9". Unity has to split on the pipe, so a pipe inside any field
                // would shift the parts.
                String info = String.format("%s|%s|%s", uid, username, token);

                // BdcUserId is sent first, so Unity has the uid before it handles the LogIn
                // record.
                SendMessage("BdcUserId", uid);
                SendMessage("LogIn", info);

                // Only a first login is reported to GameReportHelper as a registration, tagged
                // with the SDK's channel name.
                if (userinfo.getIsFirstLogin()) {
                    GameReportHelper.onEventRegister(TorsaTo.getInstance().getChannelName(), true);
                }

            }

            @Override
            public void onFailed(final String msg) {

                SendMessage("LogInFail", msg);
            }

            @Override
            public void onCancel() {
                // Cancellation reuses the LogInFail key with a fixed literal payload, so Unity can
                // tell it from a failure only by the payload.
                SendMessage("LogInFail", "取消");
            }
        });
    }

    private void SdkSwitchAccount() {
        TorsaTo.getInstance().setSwitchAccountListener(new ISwitchAccountListener() {
            @Override
            public void onSuccess(UserInfo userinfo) {

                String username = userinfo.getUsername();
                String token = userinfo.getToken();
                String uid = userinfo.getUid();
                // Same uid|username|token layout as login, but no first-login registration report
                // is made on a switch.
                String info = String.format("%s|%s|%s", uid, username, token);

                SendMessage("BdcUserId", uid);
                SendMessage("SwitchAccount", info);
            }

            @Override
            public void onFailed(String msg) {
                SendMessage("SwitchAccountFail", msg);
            }

            @Override
            public void onCancel() {
                SendMessage("SwitchAccountFail", "取消");
            }
        });
    }

    private void SdkLogOutListener() {
        TorsaTo.getInstance().setLogoutListener(new ILogoutListener() {
            @Override
            public void onSuccess() {
                SendMessage("LogOut", "1");
            }

            @Override
            public void onFailed(String msg) {
                SendMessage("LogOutFail", msg);
            }
        });
    }

    private void SdkExitListener() {
        TorsaTo.getInstance().setExitListener(new IExitListener() {
            @Override
            public void onSuccess() {
                SendMessage("USdkExitGame", "1");
                // Unity is notified before the tracking SDK is shut down.
                Tracking.exitSdk();
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    private void SdkPayListener() {
        TorsaTo.getInstance().setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String orderId,String productId, String extra) {
                // Order id, product id and extra are joined directly into one string, with no
                // separator between them.
                SendMessage("PaySuccess", orderId+productId+extra);
            }

            @Override
            public void onFailed(String orderId,final String msg) {

                // Failure payload is the order id followed at once by the SDK message;
                // cancellation below sends only the order id, under the same PayFail key.
                SendMessage("PayFail", orderId+msg);
            }

            @Override
            public void onCancel(String orderId) {
                SendMessage("PayFail", orderId);
            }
        });
    }

    private void SdkKickListener() {
        TorsaTo.getInstance().setKickListener(new IKickListener() {
            @Override
            public void onKick(int code, String msg) {
                // Only kicks with code 0 reach Unity; any other code is dropped here.
                if (code == 0) {
                    SendMessage("USdkKick", msg);
                }
            }
        });
    }

    private void SdkProtocolListener() {
        TorsaTo.getInstance().setProtocolListener(new IProtocolListener() {
            @Override
            public void onAgree() {
                // The permission check runs before Unity is told of the agreement; with no
                // activity set it is skipped, but the message is still sent.
                if (mActivity != null) {
                    mActivity.CheckPermission();
                }
                SendMessage("SdkProtocol", "1");
            }
        });
    }

    private void SendMessage(String method, String msg) {
        // Every callback funnels through this static call, with the first argument as the message
        // key that AndroidCallUnity receives.
        MainActivity.AndroidCallUnity(method, msg);
    }
}
