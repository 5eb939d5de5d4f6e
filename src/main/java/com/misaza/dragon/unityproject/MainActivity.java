/*
 * Hosts the Unity player and connects it to the TorsaTo SDK. onCreate sets up a UsdkListener for
 * this activity before TorsaTo sees the activity. After that, every lifecycle callback goes to the
 * TorsaTo singleton after the superclass call, except onDestroy, which forwards first.
 * AndroidCallUnity is the static path back into Unity, and CheckPermission asks at run time for
 * whichever listed permissions are still missing.
 */
package com.misaza.dragon.unityproject;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.torsato.TorsaTo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏主界面：Unity 画面，生命周期交给 TorsaTo，SDK 结果经 UsdkListener 发给 Unity
 */
public class MainActivity extends UnityPlayerActivity {
    /**
     * Name of the Unity GameObject that receives every AndroidCallUnity message, so it has to
     * match the object's name in the Unity scene.
     */
    private static final String UNITY_OBJECT = "SdkManager";
    private static final String[] DANGEROUS_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Marks this class's permission request in the permission result callback.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listener setup comes before the TorsaTo calls below, because init may show the protocol
        // dialog and start the channel SDK, whose results go through the listeners installed here.
        UsdkListener usdkListener = new UsdkListener();
        usdkListener.SetActivity(this);
        usdkListener.initListener();
        // onCreate records this activity and forwards to the channel lifecycle; init then shows
        // the privacy prompt on first run or goes straight to channel init.
        // TorsaTo.onApplicationInit must already have run, because both calls use the adapters and
        // the preferences context it sets.
        TorsaTo.getInstance().onCreate(this);
        TorsaTo.getInstance().init(this);
    }

    /**
     * Static so SDK callbacks can reach Unity without holding the activity; the message goes to
     * the named method on the SdkManager object.
     */
    public static void AndroidCallUnity(String method, String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, msg);
    }

    public void CheckPermission() {
        // Before API 23 (M), permissions are granted at install time, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Only permissions not yet granted are requested; when all are granted, no dialog is
        // shown.
        List<String> missing = new ArrayList<>();
        for (String permission : DANGEROUS_PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TorsaTo.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TorsaTo.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TorsaTo.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TorsaTo.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TorsaTo.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, this runs before super.onDestroy, while the activity has not
        // yet been torn down.
        TorsaTo.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TorsaTo.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TorsaTo.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // TorsaTo passes configuration changes only to ON_CONFIGURATION_CHANGED plug-ins, not to
        // the channel lifecycle.
        TorsaTo.getInstance().onConfigurationChanged(this, newConfig);
    }
}
