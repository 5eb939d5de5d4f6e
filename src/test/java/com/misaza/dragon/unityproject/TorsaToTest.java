/*
 * Follows each TorsaTo call made from MainActivity to the message that reaches Unity: launch
 * settings and plugins, the privacy dialog, init, login and its server check, account switching,
 * logout and channel kick, pay, exit, role submission and lifecycle. Most tests first use start
 * and login, then call TorsaTo, User or UCGameSdk directly to set off channel events. The Unity
 * messages they produce are compared in order.
 */
package com.misaza.dragon.unityproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.misaza.sdk.floating.util.FloatingState;
import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.channel.uc.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Properties;

import cn.uc.gamesdk.UCGameSdk;

/**
 * Each TorsaTo call from MainActivity to the message that reaches Unity.
 */
public class TorsaToTest extends GameTestBase {

    @Test
    public void launchReadsSettingsAndRegistersPlugins() {
        start();
        assertEquals("uc", TorsaTo.getInstance().getChannelName());
        assertEquals("1234567", TorsaTo.getInstance().getCustomParams("channel_game_id"));
        assertTrue(logged("plugin.oaid25", "call ApplicationCreatePlugin"));
        // hasConfig is cleared in teardown, so true here comes from this launch.
        assertTrue(FloatingState.hasConfig);
    }

    @Test
    public void privacyAgreementIsAskedOnceAndAsksForPermissions() {
        launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Checking the button text confirms the latest dialog is the agreement before it is
        // accepted.
        assertEquals("同意", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("1"), unity("SdkProtocol"));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));

        // A second launch in the same test shows no new dialog but still reports SdkProtocol, so
        // acceptance is remembered and reported again on each launch.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(2, unity("SdkProtocol").size());
    }

    @Test
    public void refusingThePrivacyAgreementFinishes() {
        launch();
        // Refusing finishes the activity without ever reporting SdkProtocol.
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertTrue(unity("SdkProtocol").isEmpty());
    }

    @Test
    public void initRunsThePluginsBeforeUnityHearsAndReportsUcFailure() {
        start();
        assertEquals("0", unity("InitSuccess").get(0));
        assertTrue(logged("plugin.floatview", "call AfterInitPlugin"));

        // A game id of 0 makes UCGameSdk.initSdk send event 2 with this text, and the test expects
        // it to reach InitFail unchanged.
        ReflectionHelpers.<Properties>getField(TorsaTo.getInstance(), "config").setProperty("channel_game_id", "0");
        TorsaTo.getInstance().init(activity);
        assertEquals("初始化失败：缺少游戏ID", awaitUnity("InitFail"));
    }

    @Test
    public void loginSendsTheCheckedUserAndReportsOnlyTheFirstRegistration() {
        start();
        login();
        String token = TorsaTo.getInstance().getUserInfo().getToken();
        assertEquals("ucplayer", unity("BdcUserId").get(0));
        // The payload is user id, user id and token joined by "|", with the id taken from the
        // checked user.
        assertEquals("ucplayer|ucplayer|" + token, unity("LogIn").get(0));
        assertTrue(logged("GameReportHelper", "register uc true"));

        TorsaTo.getInstance().logout(activity);
        awaitUnity("LogOut");
        login();
        assertEquals(2, unity("LogIn").size());
        // count matches the substring, so this also proves the second login reported no further
        // registration.
        assertEquals(1, count("GameReportHelper", "register"));
    }

    @Test
    public void refusedOrUnansweredLoginCheckFails() {
        start();
        // Empty session values fail the check, and AfterLoginPlugin still runs on that failure.
        User.getInstance().loginSuccess(activity, "", "", "");
        assertEquals("登录校验失败：token为空", awaitUnity("LogInFail"));
        assertTrue(logged("plugin.floatview", "call AfterLoginPlugin"));

        ReflectionHelpers.<Properties>getField(TorsaTo.getInstance(), "config").setProperty("server_url", "http://127.0.0.1:1/");
        TorsaTo.getInstance().login(activity);
        // The first LogInFail came from the empty-token call above.
        await(() -> unity("LogInFail").size() == 2);
        assertEquals("登录校验失败，请检查网络", unity("LogInFail").get(1));
        assertNull(TorsaTo.getInstance().getUserInfo());
    }

    @Test
    public void loginWhileLoggedInIsASwitch() {
        start();
        login();
        login();
        // A second login while logged in gives SwitchAccount with the LogIn payload format, and
        // LogIn stays at one.
        assertEquals("ucplayer|ucplayer|" + TorsaTo.getInstance().getUserInfo().getToken(), awaitUnity("SwitchAccount"));
        assertEquals(1, unity("LogIn").size());

        User.getInstance().loginSuccess(activity, "", "", "");
        // A failed check while logged in is reported as SwitchAccountFail, not LogInFail.
        assertEquals("登录校验失败：token为空", awaitUnity("SwitchAccountFail"));
    }

    @Test
    public void askedLogoutIsLogOutAndChannelLogoutIsAKick() {
        start();
        login();
        TorsaTo.getInstance().logout(activity);
        assertEquals("1", awaitUnity("LogOut"));
        assertNull(TorsaTo.getInstance().getUserInfo());
        assertTrue(unity("USdkKick").isEmpty());

        login();
        // Calling the channel directly sends event 13, which is reported as USdkKick while LogOut
        // keeps its single entry.
        UCGameSdk.defaultSdk().logout(activity, null);
        assertEquals("账号已在渠道退出登录", awaitUnity("USdkKick"));
        assertEquals(1, unity("LogOut").size());
        assertNull(TorsaTo.getInstance().getUserInfo());
        assertTrue(logged("plugin.floatview", "call AfterLogoutPlugin"));
    }

    @Test
    public void payAnswersUnpaidUnlessTheTestPays() {
        start();
        login();
        TorsaTo.getInstance().pay(activity, null, null);
        // A null order fails at once with this text.
        assertEquals("没有订单信息", awaitUnity("PayFail"));

        OrderInfo order = new OrderInfo();
        order.setCpOrderId("cp1");
        order.setSdkOrderId("sdk1");
        order.setAmount(6);
        order.setExtraParams("x");
        TorsaTo.getInstance().pay(activity, order, new RoleInfo());
        await(() -> unity("PayFail").size() == 2);
        // answerPaid is false after teardown, so the SDK answers unpaid and PayFail carries the cp
        // order id.
        assertEquals("cp1", unity("PayFail").get(1));

        UCGameSdk.defaultSdk().answerPaid(true);
        TorsaTo.getInstance().pay(activity, order, new RoleInfo());
        // The success payload joins the sdk order id, cp order id and extra params: "sdk1" + "cp1"
        // + "x".
        assertEquals("sdk1cp1x", awaitUnity("PaySuccess"));
    }

    @Test
    public void exitIsIgnoredRightAfterAFailedLogin() {
        start();
        User.getInstance().loginFailed("cancelled");
        TorsaTo.getInstance().exit(activity);
        // Runs any posted events, so an empty result means exit really sent nothing.
        ShadowLooper.idleMainLooper();
        assertTrue(unity("USdkExitGame").isEmpty());

        // Only the exit right after the failed login is ignored; this one goes through.
        TorsaTo.getInstance().exit(activity);
        assertEquals("1", awaitUnity("USdkExitGame"));
        assertTrue(logged("Tracking", "exitSdk"));
    }

    @Test
    public void submittedRoleReachesUcThePluginsAndTheNextLogin() {
        start();
        login();
        assertTrue(logged("plugin.floatview", "no last role"));
        TorsaTo.getInstance().submitRoleInfo(activity, role(), 2);
        // The UC log shows the params map, so "roleName=Hero" means the role name reached UC under
        // that key.
        assertTrue(logged("UCGameSdk", "roleName=Hero"));
        assertTrue(logged("plugin.floatview", "call SubmitRoleInfoPlugin"));

        login();
        // The second login runs AfterLoginPlugin again, but "no last role" stays at one, so that
        // login already had the submitted role.
        assertEquals(2, count("plugin.floatview", "call AfterLoginPlugin"));
        assertEquals(1, count("plugin.floatview", "no last role"));
    }

    @Test
    public void lifecycleReachesUc() {
        start();
        // Drives the activity through pause, stop and destroy so the lifecycle calls reach UC.
        controller.pause().stop().destroy();
        assertTrue(logged("torsato.uc.lifecycle", "onStop"));
        assertTrue(logged("torsato.uc.lifecycle", "onDestroy"));
    }

    /**
     * Builds a role with fixed ids and names; only the role name is checked in these tests.
     */
    static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setServerId("s1");
        role.setServerName("S1");
        return role;
    }
}
