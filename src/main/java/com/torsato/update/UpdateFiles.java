/*
 * Finds the update APK files for a download URL and removes stale ones after the app has been
 * updated. getDownloadInfo names the file from a checksum of the URL. It picks the external
 * downloads directory when that is writable and the internal files directory otherwise, then
 * reports either a finished .apk or a temp file that a download can continue. scheduleCleanup
 * reads the package's last update time and runs CleanupTask on TaskExecutor, which deletes older
 * Update files from the internal hero directory.
 */
package com.torsato.update;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.torsato.util.Checksum;
import com.torsato.util.PermissionUtil;
import com.torsato.util.TaskExecutor;

import java.io.File;

public class UpdateFiles {
    private static final String UPDATE_PREFIX = "Update";
    private static final String HERO_DIR_NAME = "/hero";
    private static final String APK_EXTENSION = ".apk";

    public static void scheduleCleanup(Context context) {
        try {
            // The time the installed package was last updated. Update files modified before it are
            // treated as stale. If the package lookup fails, no cleanup is scheduled.
            long lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            File file = context.getFilesDir();
            TaskExecutor.getInstance().execute(new CleanupTask(file, lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean isExternalStorageWritable(Context context) {
        String state = Environment.getExternalStorageState();
        // External storage counts only when it is mounted. Below Android M the write permission is
        // granted at install time; from M on it is checked at runtime through PermissionUtil.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            } else {
                return PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return false;
    }

    public DownloadInfo getDownloadInfo(Context context, String url) {
        // The same URL always maps to the same name, provided Checksum.compute is deterministic,
        // so a repeated request finds the earlier download.
        String name = UPDATE_PREFIX + Checksum.compute(url);

        File dir;
        if (isExternalStorageWritable(context)) {
            dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), HERO_DIR_NAME);
        } else {
            dir = new File(context.getFilesDir(), HERO_DIR_NAME);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, name + APK_EXTENSION);
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setFile(file);
        // A finished .apk sets both the total and the downloaded size to its length and sets
        // status 4.
        if (file.exists()) {
            info.setTotalSize(file.length());
            info.setDownloadedSize(file.length());
            info.setStatus(4);
        } else {
            // partially downloaded file without the .apk extension
            File temp = new File(dir, name);
            // A temp file of 300 KB gives a downloaded size of 300 KB. The total size stays unset
            // in this branch.
            if (temp.exists()) {
                info.setDownloadedSize(temp.length());
            }
            // The temp file is set even when it does not exist yet, so the downloader has a path
            // to write to. Status is then 0.
            info.setTempFile(temp);
            info.setStatus(0);
        }
        return info;
    }

    /**
     * Deletes the update packages in filesDir/hero that are older than the installed app.
     */
    private static class CleanupTask implements Runnable {
        private final File filesDir;
        private final long lastUpdateTime;

        CleanupTask(File filesDir, long lastUpdateTime) {
            this.filesDir = filesDir;
            this.lastUpdateTime = lastUpdateTime;
        }

        @Override
        public void run() {
            // Scans only filesDir/hero. Files placed under the external downloads directory are
            // not examined.
            File[] files = new File(filesDir, HERO_DIR_NAME).listFiles();
            // listFiles returns null when the directory is missing or cannot be read, so there is
            // nothing to delete.
            if (files == null) {
                return;
            }
            for (File file : files) {
                // Both finished .apk files and temp files start with the prefix, so both are
                // removed when old. With lastUpdateTime 1000, a file modified at 900 is deleted
                // and one modified at 1200 is kept.
                if (file.getName().startsWith(UPDATE_PREFIX) && file.lastModified() < lastUpdateTime) {
                    file.delete();
                }
            }
        }
    }
}
