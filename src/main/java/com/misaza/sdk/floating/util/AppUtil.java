/*
 * Helpers for the official app prompt, toasts and the clipboard. init registers one
 * download-complete receiver on the application context. downloadApk either launches the installed
 * package or enqueues its APK and remembers the download id. When DownloadManager reports that id
 * complete, the receiver opens the system installer for the file. init calls clear first, so
 * repeated calls never leave two receivers registered.
 */
package com.misaza.sdk.floating.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 应用工具：官方版的打开和下载安装、提示、剪贴板
 */
public class AppUtil {
    private static final String TAG = "sdk.f";
    /**
     * The application context, so the receiver does not hold the activity passed to init.
     */
    private static Context receiverContext;
    private static BroadcastReceiver downloadReceiver;
    /**
     * Id of the last enqueued download, or -1 before any. A new download replaces it, so
     * completions of earlier downloads are ignored.
     */
    private static long downloadId = -1;

    public static void init(Activity activity) {
        clear();
        receiverContext = activity.getApplicationContext();
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == -1 || id != downloadId) {
                    return;
                }
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // NEW_TASK is required because the receiver's context is not an activity; the read
                // grant lets the installer open the downloaded file's uri.
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(manager.getUriForDownloadedFile(id), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // API 33 added the export flag to registerReceiver; below that level, only the
        // two-argument form exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            receiverContext.registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            receiverContext.registerReceiver(downloadReceiver, filter);
        }
    }

    public static void clear() {
        // Does nothing when no receiver is registered, so it can run before the first init.
        if (downloadReceiver != null) {
            receiverContext.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    public static void downloadApk(Activity activity, String pkgName, String url) {
        // An installed package is launched instead of downloaded, which lets BindAccountDialog's
        // button use this for both of its labels.
        if (isInstalled(activity, pkgName)) {
            activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(pkgName));
            return;
        }
        FloatingLog.logInfo(TAG, "download " + url);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id is stored so the receiver can match the completion broadcast; without a prior
        // init, the download finishes but no installer opens.
        downloadId = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    public static boolean isInstalled(Context context, String pkgName) {
        // A null or empty package name counts as not installed.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text becomes the primary clip under the label gift_code.
        clipboard.setPrimaryClip(ClipData.newPlainText("gift_code", text));
    }
}
