/*
 * Base for Robolectric tests that run MainActivity and read back what the game sent to Unity from
 * the log. Each test first calls StandInServer.start(). launch builds the activity; start also
 * accepts the first dialog and waits for InitSuccess; login waits for a new LogIn or SwitchAccount
 * message. Unity messages are log lines tagged Unity of the form SdkManager.method(args), and
 * await idles the main looper until a condition holds. After each test the SDK classes' static
 * fields are reset, so the next test starts from nothing.
 */
package com.misaza.dragon.unityproject;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.torsato.TorsaTo;
import com.torsato.channel.uc.User;
import com.torsato.common.PluginUtils;
import com.misaza.sdk.floating.page.router.PageRouter;
import com.misaza.sdk.floating.ui.FloatingButtonController;
import com.misaza.sdk.floating.util.AppUtil;
import com.misaza.sdk.floating.util.FloatingState;
import com.misaza.sdk.floating.util.FloatingViewHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import cn.uc.gamesdk.UCGameSdk;
import standin.StandInServer;

/**
 * Starts the game as a player would: the manifest's application, MainActivity, the stand-in
 * server. The SDK's singletons outlive a test, so each test drops them afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Null until launch runs; subclasses use it to drive the activity's later lifecycle steps.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void dropSingletons() {
        // ReflectionHelpers fails when a class has no static field with this name, so renaming
        // such a field breaks every test's teardown.
        for (Class<?> type : new Class<?>[]{TorsaTo.class, PluginUtils.class, FloatingButtonController.class, FloatingViewHelper.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        ReflectionHelpers.setStaticField(FloatingState.class, "hasConfig", false);
        ReflectionHelpers.setStaticField(FloatingState.class, "visible", false);
        ReflectionHelpers.setStaticField(User.class, "sIsLoginFailed", false);
        ReflectionHelpers.setStaticField(AppUtil.class, "downloadReceiver", null);
        // The list is cleared in place, so the field must hold a mutable List.
        ReflectionHelpers.<List<?>>getStaticField(PageRouter.class, "pages").clear();
        // UCGameSdk keeps a single static instance across tests, so a test that made it answer
        // paid would otherwise leak into the next.
        UCGameSdk.defaultSdk().answerPaid(false);
    }

    protected void launch() {
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // returning.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    protected void start() {
        launch();
        // Takes the latest dialog to be the one MainActivity shows at launch, presses its positive
        // button, then waits for the InitSuccess message.
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        awaitUnity("InitSuccess");
    }

    protected void login() {
        // A login while logged in is reported as SwitchAccount, so both are counted. For example,
        // after one login the count is 1, and the next login finishes when SwitchAccount brings it
        // to 2.
        int before = unity("LogIn").size() + unity("SwitchAccount").size();
        TorsaTo.getInstance().login(activity);
        await(() -> unity("LogIn").size() + unity("SwitchAccount").size() > before);
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs whatever the click listener posted to the main looper, so its effects are visible
        // when click returns.
        ShadowLooper.idleMainLooper();
    }

    protected static List<String> unity(String method) {
        List<String> messages = new ArrayList<>();
        // The "(" keeps a method from also matching longer names that begin the same way, such as
        // LogIn and LogInFail.
        String prefix = "SdkManager." + method + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                // Cuts off the prefix and the final character, taken to be ")". So
                // "SdkManager.LogIn(a|b|c)" gives "a|b|c".
                messages.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return messages;
    }

    protected static String awaitUnity(String method) {
        // Returns the latest matching message even if it was there before the call, so it does not
        // wait for a new one.
        await(() -> !unity(method).isEmpty());
        List<String> messages = unity(method);
        return messages.get(messages.size() - 1);
    }

    protected static boolean logged(String tag, String text) {
        return count(tag, text) > 0;
    }

    protected static int count(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A substring match, so a text such as "register" counts every message under the tag
            // that contains it.
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    protected static void await(BooleanSupplier done) {
        // At most 500 rounds of running main-looper tasks and sleeping 10 ms, about five seconds,
        // which gives background threads time to finish.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            LockSupport.parkNanos(10000000);
        }
        // Checks once more, so a timeout fails the test here instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }
}
