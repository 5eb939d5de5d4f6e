/*
 * Bridges the Android activity lifecycle to the channel SDK's event bus. onCreate remembers the
 * activity and registers a receiver, onDestroy unregisters it, and the other lifecycle hooks only
 * log. While the receiver is registered, it turns asynchronous SDK events into calls on the User,
 * Pay and Sdk singletons, and those singletons report results to the game's listeners. One shared
 * instance is handed out through getInstance.
 */
package com.torsato.channel.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.uc.gamesdk.UCGameSdk;

import com.torsato.base.ILifecycleBase;

public class Lifecycle implements ILifecycleBase {
    /**
     * Built from Sdk.TAG_PRE, so the first use of this class also loads Sdk, which reads the
     * channel name from TorsaTo.
     */
    public static String TAG = Sdk.TAG_PRE + "lifecycle";
    private volatile static Lifecycle instance = null;
    /**
     * Set only in onCreate. It stays null until then, and the login handler passes it on as it is.
     */
    private Activity mActivity = null;

    // 订阅方法，异步回调
    SDKEventReceiver mReceiver = new SDKEventReceiver() {
        // The SDK matches these private handlers to events only by the numeric @Subscribe code. A
        // handler with an empty body receives its event and does nothing with it.
        @Subscribe(event = 1)
        private void onInitSucc() {
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // Passes the activity remembered in onCreate, two empty strings and the sid delivered
            // by the SDK.
            User.getInstance().loginSuccess(mActivity, "", "", sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            User.getInstance().loginFailed(msg);
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo order) {
            Log.i(TAG, "pay create succ");
            // The order-created event is reported to the game as a payment success. The OrderInfo
            // argument is not read; Pay reports the order it stored in pay().
            Pay.getInstance().paySuccess();
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo order) {
            Log.i(TAG, "pay exit");
            // Reports a cancel for the order that Pay stored in its last pay() call.
            Pay.getInstance().payCancel();
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            User.getInstance().logoutSuccess();
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            User.getInstance().logoutFailed("");
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            // The exit outcome reaches the game here, not from the call in Sdk.exit.
            Sdk.getInstance().exitSuccess();
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
        }
    };

    @Override
    public void onApplicationInit(Context context) {
        Log.d(TAG, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity context) {
        Log.d(TAG, "onCreate");
        // Stored before registering so that a login event arriving later has an activity to pass
        // on.
        mActivity = context;

        // 注册事件方法，异步回调
        UCGameSdk.defaultSdk().registerSDKEventReceiver(mReceiver);
    }

    @Override
    public void onStart(Activity context) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onResume(Activity context) {
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause(Activity context) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop(Activity context) {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy(Activity context) {
        Log.d(TAG, "onDestroy");
        // Pairs with the registration in onCreate. A recreated activity registers the same
        // receiver again in its own onCreate.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mReceiver);
    }

    @Override
    public void onRestart(Activity context) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    private Lifecycle() {
    }

    /**
     * Double-checked locking. The volatile field ensures a thread that skips the lock sees a fully
     * built instance.
     */
    public static Lifecycle getInstance() {
        if (null == instance) {
            synchronized (Lifecycle.class) {
                if (null == instance) {
                    instance = new Lifecycle();
                }
            }
        }

        return instance;
    }
}
