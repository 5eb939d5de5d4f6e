/*
 * Static entry point for a floating-button overlay. init stores the host's configuration map in
 * the FloatingSettings singleton and prepares the per-activity FloatingButtonController. show adds
 * session values (token, role, server) and, if FloatingState.hasConfig is true, fetches floating
 * info from GiftManager before revealing the button and view. Other classes share state through
 * FloatingState (activity, config flag, visibility, listeners) and FloatingSettings. init has to
 * come before show, because show reads the channel id that init stored; hide and destroy take the
 * overlay down, and destroy also drops the stored activity and helper state.
 */
package com.misaza.sdk.floating;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.misaza.sdk.floating.bean.FloatingInfo;
import com.misaza.sdk.floating.manager.GiftManager;
import com.misaza.sdk.floating.util.AppUtil;
import com.misaza.sdk.floating.util.FloatingLog;
import com.misaza.sdk.floating.util.FloatingSettings;
import com.misaza.sdk.floating.util.FloatingState;
import com.misaza.sdk.floating.util.FloatingViewHelper;
import com.misaza.sdk.floating.util.ResourceUtil;
import com.misaza.sdk.floating.ui.FloatingButtonController;
import com.misaza.sdk.floating.ui.dialog.BindAccountDialog;
import com.misaza.sdk.floating.ui.dialog.ConfirmDialog;
import com.misaza.sdk.floating.page.router.PageRouter;
import com.misaza.sdk.floating.listener.DialogButtonListener;
import com.misaza.sdk.floating.listener.FloatingInfoListener;

import java.util.Map;

/**
 * 悬浮管理器
 */

public class FloatingManager {

    /**
     * 初始化配置
     */
    private static void applyConfig(Map<String, String> params) {
        // Each value is read by key from the map; a missing key passes null to the setter, since
        // Map.get returns null for an absent key.
        FloatingSettings.getInstance().setProductId(params.get("u_product_id"));
        FloatingSettings.getInstance().setProductKey(params.get("u_product_key"));

        FloatingSettings.getInstance().setChannelId(params.get("channel_id"));
        FloatingSettings.getInstance().setChannelImgId(params.get("channel_img_id"));
        FloatingSettings.getInstance().setChannelName(params.get("channel_name"));

        FloatingSettings.getInstance().setVersionCode(params.get("u_version_code"));
        FloatingSettings.getInstance().setVersionName(params.get("u_version_name"));

        FloatingSettings.getInstance().setCVersionName(params.get("c_version_name"));
        FloatingSettings.getInstance().setCnProjectId(params.get("cn_project_id"));
        FloatingSettings.getInstance().setCnProductId(params.get("cn_product_id"));

        FloatingSettings.getInstance().setDeviceId(params.get("u_device_id"));
        FloatingSettings.getInstance().setPushRegId(params.get("push_reg_id"));

        FloatingSettings.getInstance().setThirdChannelId(params.get("third_channel_id"));
    }

    /**
     * 销毁
     */
    public static void destroy(Activity activity) {
        // Drops the shared activity reference before releasing AppUtil, the view helper and the
        // controller.
        FloatingState.activity = null;

        AppUtil.clear();

        FloatingViewHelper.getInstance().release();

        FloatingButtonController.getInstance(activity).destroy();
    }

    /**
     * 隐藏
     */
    public static void hide(Activity activity) {
        // Without config the call does nothing and leaves visible unchanged; with config, visible
        // is cleared before the button is hidden.
        if (FloatingState.hasConfig) {
            FloatingState.visible = false;
            FloatingButtonController.getInstance(activity).hide();
        }
    }

    /**
     * 初始化
     */
    public static void init(Activity activity, Map<String, String> params) {
        // Logging is switched on unconditionally on every init.
        FloatingLog.setEnabled(true);

        // AppUtil is initialised before the config is applied and before the controller for this
        // activity is set up.
        AppUtil.init(activity);

        applyConfig(params);

        FloatingButtonController.getInstance(activity).init();
    }

    /**
     * 登录成功
     */
    public static void loginSucceed(final Activity activity, String apkName,String apkDesc, final boolean showClose, final String apkPkgName, final String apkUrl, final String roleInfo, String accessToken) {
        FloatingSettings.getInstance().setAccessToken(accessToken);

        // The left button opens BindAccountDialog with the same close flag, role info, apk url and
        // package name. The right button calls AppUtil.downloadApk with the package name and url,
        // whichever label it shows.
        DialogButtonListener buttonListener = new DialogButtonListener() {
            @Override
            public void onLeftClick() {
                PageRouter.start(activity, BindAccountDialog.class, PageRouter.builder()
                        .put("key_show_close", showClose)
                        .put("role_info", roleInfo)
                        .put("apk_url", apkUrl)
                        .put("apk_pkg_name", apkPkgName));
            }

            @Override
            public void onRightClick() {
                AppUtil.downloadApk(activity, apkPkgName, apkUrl);
            }
        };
        String downloadText = ResourceUtil.getString(activity, "u_float_download_official_apk");
        // The right button label is the open-app string when the package is installed, and the
        // download string otherwise.
        boolean installed = AppUtil.isInstalled(activity, apkPkgName);
        String rightBtnText = installed ? ResourceUtil.getString(activity, "u_float_open_official_app") : downloadText;

        // The confirm dialog shows no back button and sets dialog_forbid_close to true, while
        // key_show_close follows the caller's showClose.
        PageRouter.start(activity, ConfirmDialog.class, PageRouter.builder()
                .put("key_dialog_title",apkName)
                .put("key_show_back", Boolean.FALSE)
                .put("key_show_close", showClose)
                .put("key_dialog_tips", apkDesc)
                .put("key_dialog_left_btn_text", ResourceUtil.getString(activity, "u_float_bind"))
                .put("key_dialog_right_btn_text", rightBtnText)
                .put("dialog_button_click_listener", buttonListener)
                .put("dialog_forbid_close", Boolean.TRUE));
    }

    /**
     * 在Activity的onConfigurationChanged中调用
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        PageRouter.onConfigChanged(activity, newConfig);
    }

    /**
     * 设置渠道信息监听器
     */
    public static void setChannelInfoListener(IChannelInfoListener infoListener) {
        FloatingState.channelInfoListener = infoListener;
    }

    /**
     * 设置切换子账号监听器
     */
    public static void setSwitchSubAccountListener(ISwitchSubAccountListener accountListener) {
        FloatingState.switchSubAccountListener = accountListener;
    }

    /**
     * 显示
     */
    public static void show(final Activity activity, Map<String, String> params) {
        String channelType = "0";
        // Maps the channel id to a channel type: "18" gives "1", "160" gives "2", and "0", "6" or
        // any other id keep "0". For example, channel id "160" stores type "2".
        if (!FloatingSettings.getInstance().getChannelId().equals("0") && !FloatingSettings.getInstance().getChannelId().equals("6")) {
            if (FloatingSettings.getInstance().getChannelId().equals("18")) {
                channelType = "1";
            } else if (FloatingSettings.getInstance().getChannelId().equals("160")) {
                channelType = "2";
            }
        }

        FloatingSettings.getInstance().setChannelType(channelType);
        // These session values are stored even when the config check below returns early.
        FloatingSettings.getInstance().setAccessToken(params.get("access_token"));
        FloatingSettings.getInstance().setRoleId(params.get("role_id"));
        FloatingSettings.getInstance().setRoleName(params.get("role_name"));
        FloatingSettings.getInstance().setServerId(params.get("server_id"));
        FloatingSettings.getInstance().setServerName(params.get("server_name"));
        FloatingSettings.getInstance().setCUid(params.get("c_uid"));

        // Without config nothing is fetched or shown, and only an info line is logged.
        if (!FloatingState.hasConfig) {
            FloatingLog.logInfo("sdk.f", "has no config");
            return;
        }

        GiftManager.getInstance().fetchFloatingInfo(activity, new FloatingInfoListener() {
            @Override
            public void onSuccess(FloatingInfo floatingInfo) {
                FloatingButtonController.getInstance(activity).show();

                FloatingViewHelper.getInstance().show(activity);

                // The button and view are shown first. visible then records whether the fetched
                // info has a non-empty url, so an empty url leaves visible false even though both
                // were shown.
                FloatingState.visible = !TextUtils.isEmpty(floatingInfo.getUrl());
            }

            @Override
            public void onFail(int errorCode, String message) {
                // On a fetch failure nothing is shown and visible keeps its previous value.
                FloatingLog.logInfo("sdk.f", "show fail, code:" + errorCode + ",msg:" + message);
            }
        });
    }

}
