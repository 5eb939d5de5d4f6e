/*
 * Talks to the floating server for page info and gifts. Each public method names a path and a
 * success handler, and request does the rest. It posts the settings parameters as JSON to the
 * u_float_host string plus the path on a new thread, then returns to the main thread. There, a
 * missing answer becomes onFail -1, a non-zero code becomes onFail with the server's code, and a
 * parsing error becomes onFail -2. Only code 0 reaches the handler. fetchFloatingInfo also stores
 * the page url in FloatingState for the floating ball.
 */
package com.misaza.sdk.floating.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.misaza.sdk.floating.bean.FloatingInfo;
import com.misaza.sdk.floating.bean.GiftItem;
import com.misaza.sdk.floating.listener.FloatingInfoListener;
import com.misaza.sdk.floating.listener.GiftListCallback;
import com.misaza.sdk.floating.listener.GiftReceiveCallback;
import com.misaza.sdk.floating.util.FloatingLog;
import com.misaza.sdk.floating.util.FloatingSettings;
import com.misaza.sdk.floating.util.FloatingState;
import com.misaza.sdk.floating.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * 悬浮服务器请求：悬浮信息和礼包；请求在后台线程，回调在主线程
 */
public class GiftManager {
    private static final String TAG = "sdk.f";
    private static GiftManager instance;
    /**
     * Bound to the main looper, so every callback runs on the UI thread, whichever thread made the
     * request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Works like a listener but may throw, so a JSON parsing failure inside a handler is caught
     * and becomes a -2 failure.
     */
    private interface Success {
        void onSuccess(JSONObject answer) throws Exception;
    }

    private interface Fail {
        void onFail(int code, String message);
    }

    public static synchronized GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    public void fetchFloatingInfo(Activity activity, final FloatingInfoListener listener) {
        request(activity, "info", null, answer -> {
            // A missing data object throws here and reaches onFail as -2. The url is cached before
            // the listener runs, so the ball's tap handler can open it.
            FloatingInfo info = new FloatingInfo(answer.getJSONObject("data"));
            FloatingState.url = info.getUrl();
            listener.onSuccess(info);
        }, listener::onFail);
    }

    public void fetchGiftList(Activity activity, GiftListCallback callback) {
        request(activity, "gifts", null, answer -> callback.onSuccess(gifts(answer)), callback::onFail);
    }

    public void fetchMyGiftList(Activity activity, GiftListCallback callback) {
        request(activity, "my_gifts", null, answer -> callback.onSuccess(gifts(answer)), callback::onFail);
    }

    public void receiveGift(Activity activity, int giftId, GiftListCallback callback) {
        // The gift id travels as the gift_id parameter, and the answer is read as a fresh gift
        // list.
        request(activity, "receive", String.valueOf(giftId), answer -> callback.onSuccess(gifts(answer)), callback::onFail);
    }

    public void checkReceive(Activity activity, GiftReceiveCallback callback) {
        // A missing data object or status throws and becomes onFail(-2).
        request(activity, "check_receive", null, answer -> callback.onSuccess(answer.getJSONObject("data").getInt("status")), callback::onFail);
    }

    /**
     * Parses the data array into GiftItems in server order; an empty array gives an empty list,
     * and a missing one throws.
     */
    private static List<GiftItem> gifts(JSONObject answer) throws Exception {
        JSONArray data = answer.getJSONArray("data");
        List<GiftItem> gifts = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            gifts.add(new GiftItem(data.getJSONObject(i)));
        }
        return gifts;
    }

    private void request(Activity activity, String path, String giftId, final Success success, final Fail fail) {
        // The path is appended as is, so with a host ending in '/', fetchGiftList posts to host +
        // "gifts".
        final String url = ResourceUtil.getString(activity, "u_float_host") + path;
        // getParams returns a copy, so adding gift_id here never leaks into later requests.
        final Map<String, String> params = FloatingSettings.getInstance().getParams();
        if (giftId != null) {
            params.put("gift_id", giftId);
        }
        // The blocking network calls run off the main thread, one new thread per request.
        new Thread(() -> {
            JSONObject answer = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Writing to the output stream makes this a POST; the body is the params map as
                // one JSON object in UTF-8.
                conn.setDoOutput(true);
                conn.getOutputStream().write(new JSONObject(params).toString().getBytes("UTF-8"));
                // The \\A delimiter makes Scanner return the whole response as one token. An empty
                // body or an HTTP error status throws, is logged, and leaves answer null.
                answer = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                FloatingLog.logError(TAG, path + ": " + e);
            }
            // Copied into a final local so the main-thread lambda can capture it.
            final JSONObject result = answer;
            handler.post(() -> {
                // The try also covers the success handler and the caller code it runs; anything
                // thrown there is reported as onFail(-2).
                try {
                    if (result == null) {
                        fail.onFail(-1, "网络错误");
                    } else if (result.optInt("code", -1) != 0) {
                        // A missing code counts as -1, so such an answer fails with -1 and its
                        // msg.
                        fail.onFail(result.optInt("code", -1), result.optString("msg"));
                    } else {
                        success.onSuccess(result);
                    }
                } catch (Exception e) {
                    fail.onFail(-2, "数据错误");
                }
            });
        }).start();
    }
}
