/*
 * Entry point between the game and one channel SDK. onApplicationInit loads torsato.properties,
 * registers the plug-ins it lists, and picks four channel adapter singletons by channel name; most
 * other methods forward to those adapters, so it must run first. checkLogin, loginFailed,
 * logoutSuccess and logoutFailed bring channel results back: they run AFTER_LOGIN or AFTER_LOGOUT
 * plug-ins, then pick the game listener. Server calls post JSON to server_url plus a path off the
 * main thread, and values saved by soci take precedence over the packaged ci, ccn and cii.
 */
package com.torsato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.hu.plugin.oaid.Utils;
import com.torsato.base.ILifecycleBase;
import com.torsato.base.IPayBase;
import com.torsato.base.ISdkBase;
import com.torsato.base.IUserBase;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.common.PluginNode;
import com.torsato.common.PluginStatus;
import com.torsato.common.PluginUtils;
import com.torsato.error.ErrorUtils;
import com.torsato.listener.IExitListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.IKickListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IPayListener;
import com.torsato.listener.IPluginInitListener;
import com.torsato.listener.IProtocolListener;
import com.torsato.listener.IResultListener;
import com.torsato.listener.ISwitchAccountListener;
import com.torsato.update.UpdateFiles;
import com.torsato.util.TaskExecutor;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

/**
 * TorsaTo SDK 入口：读取渠道配置，加载渠道适配器和插件，把结果交给游戏的监听器
 */
public class TorsaTo {
    /**
     * Preferences file holding the protocol choice and the soci values.
     */
    private static final String SP_NAME = "torsato_sp";
    private static TorsaTo instance;

    /**
     * Filled once from the torsato.properties asset; the numeric getters parse their key from it
     * and throw if it is missing or not a number.
     */
    private final Properties config = new Properties();
    /**
     * Brings checkLogin's server answer back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Activity activity;
    private ISdkBase sdk;
    private IUserBase user;
    private IPayBase pay;
    private ILifecycleBase lifecycle;
    private UserInfo userInfo;
    /**
     * volatile, so a value written from the OAID callback's thread is seen by getDeviceId; empty
     * until a value arrives.
     */
    private volatile String oaid = "";
    /**
     * Set by logout and consumed by logoutSuccess or logoutFailed, to tell a requested logout from
     * a kick.
     */
    private boolean logoutRequested;

    private IInitListener initListener;
    private ILoginListener loginListener;
    private ISwitchAccountListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IExitListener exitListener;
    private IPayListener payListener;
    private IKickListener kickListener;
    private IProtocolListener protocolListener;

    public static synchronized TorsaTo getInstance() {
        if (instance == null) {
            instance = new TorsaTo();
        }
        return instance;
    }

    /**
     * Must run before every other method, since it sets the context used by prefs and the adapters
     * that the forwarding methods call.
     */
    public void onApplicationInit(Context context) {
        this.context = context;
        try {
            config.load(new InputStreamReader(context.getAssets().open("torsato.properties"), "UTF-8"));
            // plugins is a comma-separated list of class names, trimmed, with blanks skipped:
            // "a.B, ,c.D" registers a.B and c.D. Each class needs a public no-argument constructor
            // and must implement IPluginInitListener.
            for (String plugin : config.getProperty("plugins", "").split(",")) {
                if (!TextUtils.isEmpty(plugin.trim())) {
                    ((IPluginInitListener) Class.forName(plugin.trim()).newInstance()).registerPlugins(PluginUtils.getInstance());
                }
            }
            // Adapters are found by package name: with channel set to demo, the classes are
            // com.torsato.channel.demo.Sdk, User, Pay and Lifecycle, each with a static
            // getInstance.
            String adapter = "com.torsato.channel." + getChannelName() + ".";
            sdk = (ISdkBase) adapter(adapter + "Sdk");
            user = (IUserBase) adapter(adapter + "User");
            pay = (IPayBase) adapter(adapter + "Pay");
            lifecycle = (ILifecycleBase) adapter(adapter + "Lifecycle");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // APPLICATION_CREATE plug-ins, such as the one PluginManager registers, run before the
        // channel's own onApplicationInit.
        PluginUtils.getInstance().invokePlugin(PluginNode.APPLICATION_CREATE, context);
        lifecycle.onApplicationInit(context);
        UpdateFiles.scheduleCleanup(context);
    }

    /**
     * Calls the class's static getInstance; the null target works because the method is static.
     */
    private static Object adapter(String className) throws Exception {
        return Class.forName(className).getMethod("getInstance").invoke(null);
    }

    /**
     * 首次启动先弹隐私协议，同意后记住选择，再初始化渠道
     */
    public void init(final Activity activity) {
        this.activity = activity;
        // The stored agreement skips the dialog on later launches.
        if (prefs().getBoolean("protocol_agreed", false)) {
            onProtocolAgreed(activity);
            return;
        }
        // Not cancelable, so the player must choose: agreeing stores the flag and continues, and
        // refusing finishes the activity with nothing initialised.
        new AlertDialog.Builder(activity).setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意用户协议与隐私政策后开始游戏")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    prefs().edit().putBoolean("protocol_agreed", true).apply();
                    onProtocolAgreed(activity);
                })
                .setNegativeButton("不同意", (dialog, which) -> activity.finish())
                .show();
    }

    private void onProtocolAgreed(Activity activity) {
        if (protocolListener != null) {
            protocolListener.onAgree();
        }
        // The OAID lookup starts before channel init, and its result is stored whenever the
        // callback runs; until then, getDeviceId falls back to ANDROID_ID.
        Utils.getOaid(activity, result -> oaid = result);
        sdk.init(activity);
    }

    public void login(Activity activity) {
        user.login(activity);
    }

    public void logout(Activity activity) {
        // Set before the channel call, so a logoutSuccess raised synchronously is still seen as
        // requested.
        logoutRequested = true;
        user.logout(activity);
    }

    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        pay.pay(activity, orderInfo, roleInfo);
    }

    public void exit(Activity activity) {
        sdk.exit(activity);
    }

    /**
     * status 1: the player entered the game with this role.
     */
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int status) {
        user.submitRoleInfo(activity, roleInfo);
        // Without a logged-in user there is no token, so only the channel and the plug-ins hear of
        // the role.
        if (userInfo != null) {
            final Map<String, String> params = new HashMap<>();
            params.put("token", userInfo.getToken());
            params.put("roleId", roleInfo.getRoleId());
            params.put("roleName", roleInfo.getRoleName());
            // Sent in the background; the server answer is not used.
            TaskExecutor.getInstance().execute(() -> post("role", params));
        }
        // Plug-ins receive the status, the role and userInfo, which is null before login.
        PluginUtils.getInstance().invokePlugin(PluginNode.SUBMIT_ROLE_INFO, activity, roleInfo, userInfo, status);
    }

    /**
     * 渠道登录成功后由服务器校验；失败交给 failed，由渠道记录后调用 loginFailed
     */
    public void checkLogin(final Activity activity, String uid, String userName, String token, final IResultListener failed) {
        final Map<String, String> params = new HashMap<>();
        // The packaged ci value, not one that soci may have saved.
        params.put("channel_id", String.valueOf(getChannelId()));
        params.put("uid", uid);
        params.put("username", userName);
        params.put("token", token);
        // The OAID if known, else ANDROID_ID.
        params.put("device_id", getDeviceId(activity));
        params.put("project_id", getProjectId(activity));
        TaskExecutor.getInstance().execute(() -> {
            final JSONObject answer = post("login", params);
            // Back on the main thread, which is the only place userInfo and the game listeners are
            // touched here.
            mainHandler.post(() -> {
                JSONObject data = answer == null ? null : answer.optJSONObject("data");
                // Fails on no answer, a non-zero or missing code, or no data object. With no
                // answer, the message is the network hint; otherwise it is the server's msg.
                if (answer == null || answer.optInt("code", -1) != 0 || data == null) {
                    failed.onRet(answer == null ? "登录校验失败，请检查网络" : answer.optString("msg"));
                    return;
                }
                // A user already held means this login replaces them, so the switch-account
                // listener is told instead of the login listener.
                boolean switching = userInfo != null;
                userInfo = new UserInfo(data.optString("uid"), data.optString("username"), data.optString("token"), data.optBoolean("isFirstLogin"));
                // AFTER_LOGIN plug-ins receive the raw data object and run before the game
                // listener.
                PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_SUCCESS, userInfo, data);
                if (switching && switchAccountListener != null) {
                    switchAccountListener.onSuccess(userInfo);
                } else if (!switching && loginListener != null) {
                    loginListener.onSuccess(userInfo);
                }
            });
        });
    }

    /**
     * Picks the listener the same way checkLogin does: with a user already held it is a failed
     * switch, otherwise a failed login. Plug-ins run first with no user.
     */
    public void loginFailed(String msg) {
        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_FAILED, null, null);
        if (userInfo != null && switchAccountListener != null) {
            switchAccountListener.onFailed(msg);
        } else if (userInfo == null && loginListener != null) {
            loginListener.onFailed(msg);
        }
    }

    /**
     * A logout that logout() asked for goes to the logout listener; one the channel made by
     * itself is a kick.
     */
    public void logoutSuccess() {
        boolean requested = logoutRequested;
        // Cleared before the listeners run, so the next logout starts from false.
        logoutRequested = false;
        // Dropping the user means the next checkLogin counts as a fresh login, not a switch.
        userInfo = null;
        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGOUT, activity);
        if (requested && logoutListener != null) {
            logoutListener.onSuccess();
        } else if (!requested && kickListener != null) {
            // A kick is reported with code 0.
            kickListener.onKick(0, "账号已在渠道退出登录");
        }
    }

    public void logoutFailed(String msg) {
        // The user is kept; only the request flag is reset.
        logoutRequested = false;
        if (logoutListener != null) {
            logoutListener.onFailed(msg);
        }
    }

    /**
     * Synchronous, so callers run it on TaskExecutor. Returns null on any failure, including an
     * HTTP error status or an empty body, and callers treat null as a network failure.
     */
    private JSONObject post(String path, Map<String, String> params) {
        try {
            // The path is appended to server_url as is, e.g. server_url + "login".
            HttpURLConnection conn = (HttpURLConnection) new URL(getCustomParams("server_url") + path).openConnection();
            conn.setDoOutput(true);
            conn.getOutputStream().write(new JSONObject(params).toString().getBytes("UTF-8"));
            return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return null;
        }
    }

    public void onCreate(Activity activity) {
        // Keeps the latest created activity for plug-in calls such as AFTER_LOGIN and AFTER_INIT.
        this.activity = activity;
        lifecycle.onCreate(activity);
    }

    public void onStart(Activity activity) {
        lifecycle.onStart(activity);
    }

    public void onResume(Activity activity) {
        lifecycle.onResume(activity);
    }

    public void onPause(Activity activity) {
        lifecycle.onPause(activity);
    }

    public void onStop(Activity activity) {
        lifecycle.onStop(activity);
    }

    public void onRestart(Activity activity) {
        lifecycle.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        lifecycle.onDestroy(activity);
        // ON_DESTROY plug-ins run after the channel's own onDestroy.
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_DESTROY, activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        lifecycle.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lifecycle.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Only plug-ins hear of configuration changes; the channel lifecycle is not told.
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_CONFIGURATION_CHANGED, activity, newConfig);
    }

    /**
     * 保存渠道迁移后的渠道信息，getCi/getCcn/getCii 之后返回它们
     */
    public void soci(int ci, String ccn, int cii) {
        // apply writes to disk in the background, but the getters see the new values straight
        // away.
        prefs().edit()
                .putInt("ci", ci).putString("ccn", ccn).putInt("cii", cii).apply();
    }

    private SharedPreferences prefs() {
        // Uses the context saved by onApplicationInit, so it works only after that call.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getCustomParams(String key) {
        return config.getProperty(key);
    }

    public int getChannelId() {
        // The packaged value; getCi, by contrast, prefers a value saved by soci.
        return Integer.parseInt(config.getProperty("ci"));
    }

    public int getCi() {
        // After soci(12, ...) this returns 12. The packaged ci is parsed as the default in every
        // case, so it must exist and be numeric even when a saved value is present.
        return prefs().getInt("ci", getChannelId());
    }

    public String getCcn() {
        return prefs().getString("ccn", config.getProperty("ccn"));
    }

    public int getCii() {
        // Same rule as getCi: cii from the properties is parsed as the default in every case.
        return prefs().getInt("cii", Integer.parseInt(config.getProperty("cii")));
    }

    public int getTci() {
        return Integer.parseInt(config.getProperty("tci"));
    }

    public String getChannelName() {
        return config.getProperty("channel");
    }

    public String getTorsaToVersionCode() {
        // Fixed version strings, not read from config.
        return "1";
    }

    public String getTorsaToVersionName() {
        return "1.0.0";
    }

    public String getChannelSdkVersionName() {
        // Asked of the channel Sdk adapter on every call.
        return sdk.getChannelVersion();
    }

    public String getProjectId(Activity activity) {
        return config.getProperty("project_id");
    }

    /**
     * The OAID when one was found, else ANDROID_ID.
     */
    public String getDeviceId(Activity activity) {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        // Fallback when no OAID has arrived yet.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * No push plug-in in this build.
     */
    public String getPushRegId() {
        return "";
    }

    public boolean isLandScape() {
        // Only the exact value landscape returns true; any other value, or no key, returns false.
        return "landscape".equals(config.getProperty("orientation"));
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * AFTER_INIT plug-ins run before the game hears of the init success.
     */
    public void setInitListener(final IInitListener listener) {
        // getInitListener returns this wrapper, so results reported through it reach the
        // AFTER_INIT plug-ins before the game's listener.
        initListener = new IInitListener() {
            @Override
            public void onSuccess() {
                // Uses the activity saved by init or onCreate.
                PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT, activity);
                listener.onSuccess();
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(msg);
            }
        };
    }

    public IInitListener getInitListener() {
        return initListener;
    }

    /**
     * The login, switch, logout, kick and protocol listeners may stay null, since their call sites
     * check before use.
     */
    public void setLoginListener(ILoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public IExitListener getExitListener() {
        return exitListener;
    }

    public void setExitListener(IExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
    }

    public void setKickListener(IKickListener kickListener) {
        this.kickListener = kickListener;
    }

    public void setProtocolListener(IProtocolListener protocolListener) {
        this.protocolListener = protocolListener;
    }
}
