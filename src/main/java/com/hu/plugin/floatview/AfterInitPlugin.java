/*
 * Initializes the floating-window SDK after the host finishes its own init, then connects two SDK
 * callbacks back to the host's login and logout. invokePlugin expects an Activity in args[0]. It
 * builds a string map of product, channel, version and device values from the TorsaTo singleton
 * and passes it to FloatingManager.init. It then registers a sub-account switch listener and a
 * channel info listener. Both listeners capture the same Activity, so they act on it whenever the
 * SDK calls back later. Any exception, including a wrong args[0] type, is caught and reported
 * through ErrorUtils, and the steps after it are skipped.
 */
package com.hu.plugin.floatview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.misaza.sdk.floating.FloatingManager;
import com.misaza.sdk.floating.IChannelInfoListener;
import com.misaza.sdk.floating.ISwitchSubAccountListener;
import com.torsato.TorsaTo;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IPluginListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化插件
 */
public class AfterInitPlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... args) {
        try {
            final Activity activity = (Activity) args[0];
            Log.d(PluginManager.TAG, "call AfterInitPlugin, activity = " + activity);
            // The keys are the names FloatingManager.init receives. Numeric host values go through
            // String.valueOf so that every map value is a String.
            Map<String, String> initParams = new HashMap<>();
            initParams.put("u_product_id", TorsaTo.getInstance().getCustomParams("_hu_pid_"));
            initParams.put("u_product_key", TorsaTo.getInstance().getCustomParams("_hu_pk_"));
            initParams.put("channel_id", String.valueOf(TorsaTo.getInstance().getCi()));
            initParams.put("channel_img_id", String.valueOf(TorsaTo.getInstance().getCii()));
            initParams.put("channel_name", TorsaTo.getInstance().getCcn());
            initParams.put("third_channel_id", String.valueOf(TorsaTo.getInstance().getTci()));
            initParams.put("u_version_code", TorsaTo.getInstance().getTorsaToVersionCode());
            initParams.put("u_version_name", TorsaTo.getInstance().getTorsaToVersionName());
            initParams.put("c_version_name", TorsaTo.getInstance().getChannelSdkVersionName());
            initParams.put("cn_project_id", TorsaTo.getInstance().getProjectId(activity));
            initParams.put("cn_product_id", TorsaTo.getInstance().getCustomParams("channel_product_id"));
            initParams.put("u_device_id", TorsaTo.getInstance().getDeviceId(activity));
            initParams.put("push_reg_id", TorsaTo.getInstance().getPushRegId());
            // Init runs before the listeners are set, so if it throws, the catch block skips both
            // registrations.
            FloatingManager.init(activity, initParams);

            // 官方sdk渠道切换子账号回调
            FloatingManager.setSwitchSubAccountListener(new ISwitchSubAccountListener() {
                @Override
                public void onSuccess(boolean success) {
                    // A successful switch starts a fresh host login on the captured activity; a
                    // failed one logs the user out.
                    if (success) {
                        TorsaTo.getInstance().login(activity);
                    } else {
                        TorsaTo.getInstance().logout(activity);
                    }
                }
            });
            FloatingManager.setChannelInfoListener(new IChannelInfoListener() {
                @Override
                public void onSuccess(boolean success, final String channelId, String channelName, String channelImgId) {
                    // The callback's channelId is compared as a string with the host's
                    // getChannelId value. A match means the user stays on this channel, and only
                    // login or logout follows.
                    if (channelId.equals(String.valueOf(TorsaTo.getInstance().getChannelId()))) {
                        if (success) {
                           TorsaTo.getInstance().login(activity);
                        } else {
                           TorsaTo.getInstance().logout(activity);
                        }
                    } else {
                        // On a different channel, the channel id and image id are parsed to int
                        // and handed to soci with the name. A non-numeric id throws
                        // NumberFormatException before the dialog is built.
                        TorsaTo.getInstance().soci(Integer.parseInt(channelId), channelName, Integer.parseInt(channelImgId));
                        // The dialog cannot be cancelled, so its button is the only way out. The
                        // button dismisses the dialog, finishes the activity and ends the process
                        // with System.exit(0).
                        new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("您是渠道迁移高级用户，为了保证\n您的账号安全，请重启游戏").setCancelable(false).setPositiveButton("重  启", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                activity.finish();
                                System.exit(0);
                            }
                        }).show();
                    }
                }
            });
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
