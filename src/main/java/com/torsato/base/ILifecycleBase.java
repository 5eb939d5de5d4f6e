/*
 * Lifecycle hooks that a channel implementation receives. There is one call at application start
 * with a Context, then the Activity callbacks, which include new intents and activity results with
 * their request and result codes.
 */
package com.torsato.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 渠道生命周期接口
 */
public interface ILifecycleBase {
    void onApplicationInit(Context context);

    void onCreate(Activity context);

    void onStart(Activity context);

    void onResume(Activity context);

    void onPause(Activity context);

    void onStop(Activity context);

    void onDestroy(Activity context);

    void onRestart(Activity context);

    void onNewIntent(Activity context, Intent intent);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);
}
