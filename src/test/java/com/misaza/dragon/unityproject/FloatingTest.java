package com.misaza.dragon.unityproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.sdk.floating.FloatingManager;
import com.misaza.sdk.floating.bean.GiftItem;
import com.misaza.sdk.floating.gift.GiftListAdapter;
import com.misaza.sdk.floating.gift.MyGiftListAdapter;
import com.misaza.sdk.floating.ui.FloatingButtonController;
import com.misaza.sdk.floating.ui.dialog.WebDialog;
import com.misaza.sdk.floating.util.FloatingSettings;
import com.misaza.sdk.floating.util.FloatingState;
import com.misaza.sdk.floating.util.ResourceUtil;
import com.misaza.sdk.floating.view.activity.GiftActivity;
import com.torsato.TorsaTo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The floating SDK's features through the floatview plug-ins, from MainActivity.
 */
public class FloatingTest extends GameTestBase {

    private View floatView() {
        return FloatingButtonController.getInstance(activity).getView();
    }

    private View find(Object root, String name) {
        // Dialogs are searched through their window's decor view, and any other root must be a
        // View. Ids are resolved by name against the main activity's resources.
        View view = root instanceof Dialog ? ((Dialog) root).getWindow().getDecorView() : (View) root;
        return view.findViewById(ResourceUtil.getId(activity, name));
    }

    private String text(Object root, String name) {
        return ((TextView) find(root, name)).getText().toString();
    }

    /**
     * The status is passed straight to submitRoleInfo; the first test shows that 1 attaches the
     * float and 2 does not.
     */
    private void enterGame(int status) {
        TorsaTo.getInstance().submitRoleInfo(activity, TorsaToTest.role(), status);
    }

    /** Starts, logs in and enters the game with a role, so that the float shows. */
    private void enterGame() {
        start();
        login();
        enterGame(1);
        // Visibility changes only after submission returns, so the helper waits instead of
        // asserting at once.
        await(() -> floatView().getVisibility() == View.VISIBLE);
    }

    @Test
    public void initCreatesTheFloatHiddenAndEnteringTheGameShowsIt() {
        // Right after start, the float view already exists but stays GONE, before any login.
        start();
        assertEquals("160", FloatingSettings.getInstance().getChannelId());
        assertEquals(View.GONE, floatView().getVisibility());
        login();
        enterGame(2);
        // Status 2 leaves the float unattached, so its view has no parent.
        assertNull(floatView().getParent());
        enterGame(1);
        await(() -> floatView().getVisibility() == View.VISIBLE);
        // Status 1 attaches the view and sets FloatingState.visible.
        assertTrue(floatView().getParent() != null && FloatingState.visible);
    }

    @Test
    public void showWithoutConfigStoresTheChannelTypeAndShowsNothing() {
        Activity bare = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pair is a channel id and the channel_type it must map to. The id also serves as the
        // assertion message.
        for (String[] idType : new String[][]{{"18", "1"}, {"160", "2"}, {"6", "0"}, {"5", "0"}}) {
            FloatingSettings.getInstance().setChannelId(idType[0]);
            // An empty params map on an Activity without float config: only the stored channel
            // type changes.
            FloatingManager.show(bare, new HashMap<String, String>());
            assertEquals(idType[0], idType[1], FloatingSettings.getInstance().getParams().get("channel_type"));
        }
        FloatingManager.hide(bare);
        // Hiding on the bare Activity logs has no config under sdk.f, and no float view is ever
        // built for it.
        assertTrue(logged("sdk.f", "has no config"));
        assertNull(FloatingButtonController.getInstance(bare).getView());
    }

    @Test
    public void loginWithALastRoleOpensTheNoticeAndBindDownloadsTheOfficialApp() {
        enterGame();
        // A second login after a role was entered brings up the notice and hides the float.
        login();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, floatView().getVisibility());
        assertEquals("官方版上线", text(notice, "u_float_dialog_title"));
        assertEquals("请绑定账号，下载官方版继续游戏", text(notice, "u_float_dialog_tips"));
        assertEquals("绑定", text(notice, "u_float_dialog_left"));
        assertEquals("下载官方版", text(notice, "u_float_dialog_right"));
        assertEquals(View.VISIBLE, find(notice, "u_float_dialog_close").getVisibility());
        assertEquals(View.GONE, find(notice, "u_float_dialog_back").getVisibility());
        // Back is swallowed, so the notice stays showing and only its close button can dismiss it.
        notice.onBackPressed();
        assertTrue(notice.isShowing());

        // The left button opens the bind dialog, which shows the entered role's name.
        find(notice, "u_float_dialog_left").performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        assertEquals("Hero", text(bind, "u_float_bind_role"));
        find(bind, "u_float_bind_download").performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download button queues one DownloadManager request for the APK under the server's
        // float path.
        assertEquals("http://127.0.0.1:18080/float/official.apk", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());

        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission request of the first launch
        }
        // Posting the completion broadcast for download id 0 and idling the main looper lets the
        // receiver run, after which an activity is started for the APK MIME type.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        ShadowLooper.idleMainLooper();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void noticeOpensTheOfficialAppWhenInstalled() {
        PackageInfo official = new PackageInfo();
        official.packageName = "com.misaza.dragon.official";
        // The package is installed before entering the game, so the notice offers to open it
        // rather than download it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(official);
        enterGame();
        login();
        assertEquals("打开官方版", text(ShadowDialog.getLatestDialog(), "u_float_dialog_right"));
    }

    @Test
    public void thePageSwitchesAccountsAndMigratesChannels() {
        enterGame();
        // Tapping the ball opens a WebDialog whose first content child is the WebView loading the
        // float page.
        find(floatView(), "u_float_ball").performClick();
        WebDialog page = (WebDialog) ShadowDialog.getLatestDialog();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:18080/float/page", shadowOf(web).getLastLoadedUrl());

        // true yields a SwitchAccount message, and false yields LogOut.
        page.switchSubAccount(true);
        awaitUnity("SwitchAccount");
        page.switchSubAccount(false);
        awaitUnity("LogOut");
        // With the current channel id, 160, connecting logs in again, so LogIn reaches 2 counting
        // the one from enterGame; disconnecting then logs out a second time.
        page.channelInfo(true, "160", "uc", "3");
        await(() -> unity("LogIn").size() == 2);
        page.channelInfo(false, "160", "uc", "3");
        await(() -> unity("LogOut").size() == 2);

        // A different channel id is stored as ci, ccn and cii while getChannelId keeps 160, and a
        // non-cancelable restart dialog appears.
        page.channelInfo(true, "6", "official", "8");
        // Runs the work queued on the main thread before the asserts read the result.
        ShadowLooper.idleMainLooper();
        assertEquals(6, TorsaTo.getInstance().getCi());
        assertEquals("official", TorsaTo.getInstance().getCcn());
        assertEquals(8, TorsaTo.getInstance().getCii());
        assertEquals(160, TorsaTo.getInstance().getChannelId());
        AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", shadowOf(restart).getTitle().toString());
        assertFalse(shadowOf(restart).isCancelable());
    }

    @Test
    public void giftScreenReceivesAGiftAndHidesTheTabWhenNoneIsLeft() {
        enterGame();
        // The gift tab starts GiftActivity by intent, and the activity is built from that intent
        // because Robolectric does not launch it.
        find(floatView(), "u_float_tab_gift").performClick();
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) gifts.findViewById(ResourceUtil.getId(gifts, "u_float_gift_list"));
        ListView mine = (ListView) gifts.findViewById(ResourceUtil.getId(gifts, "u_float_my_gift_list"));
        await(() -> list.getAdapter() != null && mine.getAdapter() != null);
        // Nothing has been received yet, so the received list is empty while the available list
        // has entries.
        assertEquals(0, mine.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("新手礼包", text(first, "u_float_get_gift_item_title"));
        // The server data for the first gift starts at 37 percent left, with its button enabled.
        assertEquals("剩余37%", text(first, "u_float_get_gift_item_rest"));
        assertTrue(find(first, "u_float_get_gift_item_btn").isEnabled());

        // Receiving adds one code to the received list, shows a success toast, drops the remainder
        // to 36 percent and disables the button.
        find(first, "u_float_get_gift_item_btn").performClick();
        await(() -> mine.getAdapter().getCount() == 1);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        View received = list.getAdapter().getView(0, null, list);
        assertEquals("剩余36%", text(received, "u_float_get_gift_item_rest"));
        assertFalse(find(received, "u_float_get_gift_item_btn").isEnabled());
        View code = mine.getAdapter().getView(0, null, mine);
        // The received code shows 3 days left.
        assertEquals("3天", text(code, "u_float_txt_gift_reset_day"));
        // With nothing left to receive, the float hides its gift tab.
        await(() -> find(floatView(), "u_float_tab_gift").getVisibility() == View.GONE);

        // Copy puts the activation code text on the clipboard and shows a success toast.
        find(code, "u_float_my_gift_copy_activation_code").performClick();
        ClipboardManager clipboard = (ClipboardManager) gifts.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(code, "u_float_txt_activation_code"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The second gift is exhausted on the server, which yields the all-claimed toast.
        find(list.getAdapter().getView(1, null, list), "u_float_get_gift_item_btn").performClick();
        await(() -> "礼包已领完".equals(ShadowToast.getTextOfLatestToast()));
        // With a forged access token, the server refuses with the token-not-issued toast.
        // performClick runs the listener even though this button is disabled.
        FloatingSettings.getInstance().setAccessToken("forged");
        find(received, "u_float_get_gift_item_btn").performClick();
        await(() -> "token未签发".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adaptersComputePercentDaysLeftAndTheReceiveRule() throws Exception {
        start();
        // Row 1 has status 1 and received 0 of limit 1, row 2 has received equal to its limit, and
        // row 3 has status 0.
        GiftListAdapter gifts = new GiftListAdapter(activity, Arrays.asList(
                gift("{current:37,total:120,status:1,received:0,limit:1}"),
                gift("{current:5,total:0,status:1,received:1,limit:1}"),
                gift("{current:5,total:10,status:0,received:0,limit:1}")));
        // 37 of 120 is 30.8 percent and shows as 30, so the percent is truncated; row 1 is the
        // only receivable row.
        assertEquals("剩余30%", text(gifts.getView(0, null, null), "u_float_get_gift_item_rest"));
        assertTrue(find(gifts.getView(0, null, null), "u_float_get_gift_item_btn").isEnabled());
        // A total of 0 gives 0 percent rather than a division error, and received at its limit
        // disables the button.
        assertEquals("剩余0%", text(gifts.getView(1, null, null), "u_float_get_gift_item_rest"));
        assertFalse(find(gifts.getView(1, null, null), "u_float_get_gift_item_btn").isEnabled());
        // Row 3 is drawn into row 1's recycled, enabled view and still comes out disabled, so the
        // adapter sets the enabled state on every bind.
        assertFalse(find(gifts.getView(2, gifts.getView(0, null, null), null), "u_float_get_gift_item_btn").isEnabled());

        long now = System.currentTimeMillis();
        // expireTime -1 shows no limit and a past time shows expired. Now plus 104,000,000 ms,
        // about 1.2 days, shows 2 days, so partial days round up.
        MyGiftListAdapter mine = new MyGiftListAdapter(activity, Arrays.asList(
                gift("{expireTime:-1}"), gift("{expireTime:" + (now - 1000) + "}"), gift("{expireTime:" + (now + 104000000L) + "}")));
        assertEquals("无限制", text(mine.getView(0, null, null), "u_float_txt_gift_reset_day"));
        assertEquals("已过期", text(mine.getView(1, null, null), "u_float_txt_gift_reset_day"));
        assertEquals("2天", text(mine.getView(2, null, null), "u_float_txt_gift_reset_day"));
    }

    /**
     * Builds a GiftItem from lenient JSON text; org.json accepts the unquoted keys used above.
     */
    private static GiftItem gift(String json) throws Exception {
        return new GiftItem(new JSONObject(json));
    }

    @Test
    public void logoutHidesRotationResizesAndDestroyRemovesTheFloat() {
        enterGame();
        find(floatView(), "u_float_ball").performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        // The page dialog is 288 wide in the default configuration and 480 after the switch to
        // landscape with screenWidthDp 800.
        assertEquals(288, page.getWindow().getAttributes().width);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        config.screenWidthDp = 800;
        controller.configurationChange(config);
        assertEquals(480, page.getWindow().getAttributes().width);

        // Logout reaches Unity as LogOut and hides the float.
        TorsaTo.getInstance().logout(activity);
        awaitUnity("LogOut");
        assertEquals(View.GONE, floatView().getVisibility());

        View view = floatView();
        // Pausing, stopping and destroying the activity detaches the view and clears hasConfig,
        // and the next lookup returns a new view instead of the old one.
        controller.pause().stop().destroy();
        assertNull(view.getParent());
        assertFalse(FloatingState.hasConfig);
        assertTrue(view != floatView());
    }
}
