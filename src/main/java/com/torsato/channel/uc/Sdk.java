/*
 * Initializes the channel SDK and handles exit, reporting the outcomes to the game's init and exit
 * listeners. init() goes through doChannelInit, which registers a one-shot receiver before calling
 * initSdk. That receiver unregisters itself on either result and forwards it to initSuccess or
 * initFailed. Every failure path, whether a thrown exception or the SDK's failure event, also
 * unregisters the receiver. TAG_PRE is static and is computed from TorsaTo when the class loads,
 * and the Lifecycle and Pay tags are built from it.
 */
package com.torsato.channel.uc;

import android.app.Activity;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.torsato.TorsaTo;
import com.torsato.base.ISdkBase;
import com.torsato.error.ErrorUtils;

public class Sdk implements ISdkBase {
    public static String TAG_PRE = "torsato." + TorsaTo.getInstance().getCcn() + ".";
    public String TAG = TAG_PRE + "sdk";
    private volatile static Sdk instance = null;
    /**
     * isChannelHasExitDialog returns this value, and no shown code changes it from true.
     */
    private boolean isChannelHasExitDialog = true; // 渠道是否有退出弹框依据每个渠道而定

    @Override
    public void init(Activity activity) {
        Log.d(TAG, "init");
        try {
            // Any exception doChannelInit lets escape ends up here. For example, a
            // NumberFormatException from parsing the game id unregisters the receiver and is
            // reported as an init failure with the exception's message.
            doChannelInit(activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mInitEventReceiver);
            initFailed(e.getMessage());
        }
    }

    @Override
    public void exit(final Activity activity) {
        Log.d(TAG, "exit");
        try {
            // An exit requested within 1000 ms of a recorded login failure is swallowed once and
            // the flags are cleared. With a failure at time t, an exit at t+400 ms does nothing,
            // while one at t+1500 ms reaches the SDK.
            if (User.sIsLoginFailed && System.currentTimeMillis() - User.sLoginFailedTime < 1000) {
                User.sIsLoginFailed = false;
                User.sLoginFailedTime = 0;
                Log.d(TAG, "exit...return, do nothing");
                return;
            }
            // Passes no listener here. The exit result arrives through Lifecycle's receiver, which
            // calls exitSuccess.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public String getChannelVersion() {
        // A fixed channel version string, returned as is.
        return "9.3.5.6";
    }

    @Override
    public boolean isChannelHasExitDialog() {
        return isChannelHasExitDialog;
    }

    @Override
    public boolean callExtendApi(Activity activity, int apiType) {
        // No extended APIs are handled, so every apiType gets false.
        return false;
    }

    // UC 渠道的初始化方法
    public void doChannelInit(Activity activity) {
        try {
            Log.d(TAG_PRE, "doChannelInit");
            // Registered before initSdk so that a receiver is already in place when the SDK
            // reports the init result.
            UCGameSdk.defaultSdk().registerSDKEventReceiver(mInitEventReceiver);
            ParamInfo gameInfo = new ParamInfo();

            // The channel_game_id custom parameter must be a decimal integer. A missing or
            // non-numeric value throws NumberFormatException, which the catch below does not
            // handle, so it propagates to init().
            int gameId = Integer.parseInt(TorsaTo.getInstance().getCustomParams("channel_game_id"));
            gameInfo.setGameId(gameId);

            // The orientation sent to the SDK follows the game's landscape setting.
            if (TorsaTo.getInstance().isLandScape()) {
                gameInfo.setOrientation(UCOrientation.LANDSCAPE);
            } else {
                gameInfo.setOrientation(UCOrientation.PORTRAIT);
            }

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("gameParams", gameInfo);
            sdkParams.put("game_had_request_permission", true);
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            ErrorUtils.printExceptionInfo(e);
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mInitEventReceiver);
            initFailed(e.getMessage());
        }
    }

    /**
     * Receiver used only while init is in flight. Each of its handlers removes it before
     * reporting, so at most one init result is forwarded.
     */
    private SDKEventReceiver mInitEventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.d(TAG_PRE, "channel init success");
            // 渠道回调成功时跟上unregisterSDKEventReceiver
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mInitEventReceiver);
            initSuccess();
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            Log.e(TAG_PRE, "channel init  failed:" + msg);
            // 渠道回调成功或者失败时跟上unregisterSDKEventReceiver
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mInitEventReceiver);
            initFailed(msg);
        }
    };

    public void initSuccess() {
        Log.d(TAG, "initSuccess");
        // With no init listener set, the result is only logged.
        if (TorsaTo.getInstance().getInitListener() != null) {
            TorsaTo.getInstance().getInitListener().onSuccess();
        }
    }

    public void initFailed(String msg) {
        Log.e(TAG, "initFailed msg:" + msg);
        if (TorsaTo.getInstance().getInitListener() != null) {
            TorsaTo.getInstance().getInitListener().onFailed(msg);
        }
    }

    public void exitSuccess() {
        Log.d(TAG, "exitSuccess");
        if (TorsaTo.getInstance().getExitListener() != null) {
            TorsaTo.getInstance().getExitListener().onSuccess();
        }
    }

    /**
     * Reports the failure message to the exit listener, when one is set.
     */
    public void exitFailed(String msg) {
        Log.e(TAG, "exitFailed msg:" + msg);
        if (TorsaTo.getInstance().getExitListener() != null) {
            TorsaTo.getInstance().getExitListener().onFailed(msg);
        }
    }

    private Sdk() {
    }

    /**
     * Uses the same double-checked locking as the other singletons in this package.
     */
    public static Sdk getInstance() {
        if (instance == null) {
            synchronized (Sdk.class) {
                if (instance == null) {
                    instance = new Sdk();
                }
            }
        }

        return instance;
    }
}
