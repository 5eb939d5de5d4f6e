/*
 * Checks the OAID plugin and the update files through the running application. oaid() asks
 * Utils.getOaid and waits for its callback. Its answer is compared with the saved preference and
 * with TorsaTo's device id. Below SDK level 23 the tests expect OAID to be off and the device id
 * to fall back to ANDROID_ID. Other tests check how UpdateFiles picks a download's file and
 * status, and how application creation removes older update files.
 */
package com.misaza.dragon.unityproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.hu.plugin.oaid.Utils;
import com.torsato.TorsaTo;
import com.torsato.common.PluginNode;
import com.torsato.common.PluginUtils;
import com.torsato.update.DownloadInfo;
import com.torsato.update.UpdateFiles;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

public class OaidAndUpdateTest extends GameTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private String oaid() {
        AtomicReference<String> answer = new AtomicReference<>();
        // Waits only for a non-null answer, so an empty string counts as an answer.
        Utils.getOaid(app, answer::set);
        await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void oaidIsAskedOnceSavedAndIsTheDeviceId() {
        // Checked before start(), so application creation alone has already initialised the OAID
        // library.
        assertTrue(PluginUtils.getInstance().isInitOaidLibSuccess());
        start();
        String saved = app.getSharedPreferences("g_hu_sp", 0).getString("hu_oaid", "");
        // saved is read once, right after start, so the preference must already be set by then;
        // the wait is only for the device id to match it.
        await(() -> !saved.isEmpty() && saved.equals(TorsaTo.getInstance().getDeviceId(activity)));
        assertEquals(saved, oaid());
        // Exactly one InitSdk log, although the application, start() and oaid() all ask for the
        // identifier.
        assertEquals(1, count("MdidSdkHelper", "InitSdk"));
    }

    @Test
    public void belowApi23TheFlagIsOffAndTheDeviceIdIsAndroidId() {
        // Level 22 is set only while APPLICATION_CREATE is run again, then set back to 35 so the
        // rest of the test runs at the current level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        PluginUtils.getInstance().invokePlugin(PluginNode.APPLICATION_CREATE, app);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        assertFalse(PluginUtils.getInstance().isInitOaidLibSuccess());
        // The answer must be "" and not null, or the await in oaid() would time out.
        assertEquals("", oaid());

        // Set before start so the device id can fall back to this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        start();
        assertEquals("android-1", TorsaTo.getInstance().getDeviceId(activity));
        assertEquals(0, count("MdidSdkHelper", "InitSdk"));
    }

    @Test
    public void downloadInfoPicksTheFolderAndTheStatus() throws Exception {
        String url = "http://127.0.0.1:18080/float/official.apk";
        String name = "hero/Update67b69fc69928cc9b8f153c4ecd4a678f";
        // Storage is mounted, but without WRITE_EXTERNAL_STORAGE the internal files directory is
        // still the one chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadInfo partial = new UpdateFiles().getDownloadInfo(app, url);
        // With no file on disk, the expected path is the name with .apk added.
        assertEquals(new File(app.getFilesDir(), name + ".apk"), partial.getFile());
        // A 5-byte file without the .apk suffix is reported as status 0 with 5 bytes downloaded.
        write(new File(app.getFilesDir(), name), 5);
        partial = new UpdateFiles().getDownloadInfo(app, url);
        assertEquals(0, partial.getStatus());
        assertEquals(5, partial.getDownloadedSize());

        // Once the permission is granted, the Downloads folder in external files is chosen
        // instead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File external = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + ".apk");
        write(external, 7);
        DownloadInfo complete = new UpdateFiles().getDownloadInfo(app, url);
        assertEquals(external, complete.getFile());
        // A 7-byte file that ends in .apk gives status 4, with total and downloaded sizes both 7.
        assertEquals(4, complete.getStatus());
        assertEquals(7, complete.getTotalSize());
        assertEquals(7, complete.getDownloadedSize());
    }

    @Test
    public void appCreateRemovesStaleUpdatesAndKeepsNewOnes() throws Exception {
        File stale = write(new File(app.getFilesDir(), "hero/Update1.apk"), 1);
        File fresh = write(new File(app.getFilesDir(), "hero/Update2"), 1);
        // Only the stale file gets a time (1000 ms) before the package's lastUpdateTime (5000 ms);
        // the fresh file keeps its current time.
        stale.setLastModified(1000);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = 5000;
        // onCreate is called again by hand, and the deletion is awaited because it finishes after
        // onCreate returns.
        app.onCreate();
        await(() -> !stale.exists());
        assertTrue(fresh.exists());
    }

    private static File write(File file, int size) throws Exception {
        // The hero subfolder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
