/*
 * Owns the floating ball view and its taps. The single instance keeps the Activity it was first
 * created with. init must run before getView, show, hide or setTabVisible, since it inflates the
 * view they use. init also publishes the activity and hasConfig in FloatingState, and destroy
 * clears hasConfig and drops the instance so the next getInstance binds a new activity.
 */
package com.misaza.sdk.floating.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.misaza.sdk.floating.page.router.PageRouter;
import com.misaza.sdk.floating.ui.dialog.WebDialog;
import com.misaza.sdk.floating.util.FloatingState;
import com.misaza.sdk.floating.util.ResourceUtil;
import com.misaza.sdk.floating.view.activity.GiftActivity;

/**
 * 悬浮球：一个实例，由第一个请求它的 Activity 创建，destroy 后丢弃
 */
public class FloatingButtonController {
    private static FloatingButtonController instance;
    private final Activity activity;
    private View view;

    private FloatingButtonController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Later calls return the first instance and ignore their activity argument until destroy runs.
     */
    public static synchronized FloatingButtonController getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatingButtonController(activity);
        }
        return instance;
    }

    /**
     * Creates the float, hidden. A tap opens the page when there is one; the gift tab opens
     * the gift screen.
     */
    public void init() {
        // Inflated with no parent; FloatingViewHelper attaches it to an activity's content.
        view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "u_float_button"), null);
        view.setVisibility(View.GONE);
        view.findViewById(ResourceUtil.getId(activity, "u_float_ball")).setOnClickListener(v -> {
            // visible and url are read on every tap, so they can change after init; while visible
            // is false, the ball does nothing.
            if (FloatingState.visible) {
                PageRouter.start(activity, WebDialog.class, PageRouter.builder().put("url", FloatingState.url));
            }
        });
        // Opens GiftActivity from the stored activity.
        view.findViewById(ResourceUtil.getId(activity, "u_float_tab_gift")).setOnClickListener(
                v -> activity.startActivity(new Intent(activity, GiftActivity.class)));
        FloatingState.activity = activity;
        FloatingState.hasConfig = true;
    }

    public View getView() {
        return view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public void setTabVisible(String tab, boolean visible) {
        // The view id is built from the tab name, so the tab "gift" maps to the u_float_tab_gift
        // view.
        view.findViewById(ResourceUtil.getId(activity, "u_float_tab_" + tab)).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The view stays attached; FloatingViewHelper.release detaches it.
     */
    public void destroy() {
        FloatingState.hasConfig = false;
        instance = null;
    }
}
