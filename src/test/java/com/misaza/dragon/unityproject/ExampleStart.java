/*
 * Runs the whole game flow once and prints each step, together with the messages logged under the
 * Unity tag since the previous step. The flow accepts the privacy dialog, inits, logs in, submits
 * a role so the float appears, opens the gift screen and lists its gifts, then exits.
 */
package com.misaza.dragon.unityproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.misaza.sdk.floating.bean.GiftItem;
import com.misaza.sdk.floating.ui.FloatingButtonController;
import com.misaza.sdk.floating.util.ResourceUtil;
import com.misaza.sdk.floating.view.activity.GiftActivity;
import com.torsato.TorsaTo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the app under Robolectric with the stand-in server. It plays the Unity
 * game's part, calls TorsaTo as the game's scripts would and prints what reaches Unity.
 * Not in the default test run: mvn -q test -Dtest=ExampleStart
 */
public class ExampleStart extends GameTestBase {
    /**
     * Index into the Unity log list. It persists between show calls, so each call prints only the
     * entries added since the last one.
     */
    private int shown;

    private void show(String step) {
        System.out.println("== " + step);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        for (; shown < logs.size(); shown++) {
            System.out.println("   Unity <- " + logs.get(shown).msg);
        }
    }

    @Test
    public void play() {
        launch();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        show("MainActivity up, privacy dialog: " + shadowOf(privacy).getTitle());
        // Accepting the privacy dialog lets init proceed, and the run waits for InitSuccess before
        // it logs in.
        click(privacy, DialogInterface.BUTTON_POSITIVE);
        awaitUnity("InitSuccess");
        show("同意 → init");
        login();
        show("TorsaTo.login");
        TorsaTo.getInstance().submitRoleInfo(activity, TorsaToTest.role(), 1);
        View ball = FloatingButtonController.getInstance(activity).getView();
        await(() -> ball.getVisibility() == View.VISIBLE);
        show("TorsaTo.submitRoleInfo(status 1): the float shows on the game screen");

        ball.findViewById(ResourceUtil.getId(activity, "u_float_tab_gift")).performClick();
        // Robolectric records started activities instead of launching them, so the gift screen is
        // built by hand from the intent that the tab click sent.
        GiftActivity gifts = Robolectric.buildActivity(GiftActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) gifts.findViewById(ResourceUtil.getId(gifts, "u_float_gift_list"));
        // The list has no adapter right after setup, so the run waits for one before it reads the
        // count and items.
        await(() -> list.getAdapter() != null);
        show("gift tab → GiftActivity, " + list.getAdapter().getCount() + " gifts:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GiftItem gift = (GiftItem) list.getAdapter().getItem(i);
            System.out.println("   " + gift.getTitle() + " " + gift.getCurrent() + "/" + gift.getTotal());
        }
        TorsaTo.getInstance().exit(activity);
        awaitUnity("USdkExitGame");
        show("TorsaTo.exit");
    }
}
