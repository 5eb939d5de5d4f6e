/*
 * Fakes the channel SDK in-process: each call logs an event number and posts it to the main
 * looper. There every registered receiver's @Subscribe method for that number is called by
 * reflection, with the arguments padded with null or cut to fit its parameters. Each login sends a
 * new session name.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here): one stand-in
 * account, events sent on the main looper to every registered receiver's @Subscribe methods.
 * Pay answers unpaid unless a test calls answerPaid(true).
 */
public class UCGameSdk {
    public static final String TAG = "UCGameSdk";
    public static final String ACCOUNT = "ucplayer";
    private static final UCGameSdk sdk = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int sessions;
    private boolean paid;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        ParamInfo gameParams = (ParamInfo) params.get("gameParams");
        if (gameParams == null || gameParams.getGameId() == 0) {
            send(2, "初始化失败：缺少游戏ID");
        } else {
            send(1);
        }
    }

    public void login(Activity activity, SDKParams params) {
        send(4, ACCOUNT + "-" + (++sessions));
    }

    public void logout(Activity activity, SDKParams params) {
        send(13);
    }

    public void pay(Activity activity, SDKParams params) {
        send(paid ? 7 : 8, new OrderInfo());
    }

    /**
     * Only a test's own call makes the stand-in answer paid.
     */
    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    public void exit(Activity activity, SDKParams params) {
        send(15, "exit");
    }

    public void submitRoleData(Activity activity, SDKParams params) {
        Log.i(TAG, "submitRoleData " + params);
    }

    private void send(final int event, final Object... args) {
        Log.i(TAG, "event " + event + " " + Arrays.toString(args));
        handler.post(() -> {
            for (SDKEventReceiver receiver : receivers) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        try {
                            method.setAccessible(true);
                            method.invoke(receiver, Arrays.copyOf(args, method.getParameterTypes().length));
                        } catch (Exception e) {
                            Log.e(TAG, "event " + event, e);
                        }
                    }
                }
            }
        });
    }
}
