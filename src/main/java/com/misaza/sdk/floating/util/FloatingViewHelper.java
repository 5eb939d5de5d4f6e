/*
 * Attaches the single floating ball view to an activity's content, pinned to the left edge and
 * vertically centred, and detaches it again. show depends on FloatingButtonController.init having
 * inflated the view.
 */
package com.misaza.sdk.floating.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.misaza.sdk.floating.ui.FloatingButtonController;

/**
 * 把悬浮球加到游戏界面上
 */
public class FloatingViewHelper {
    private static FloatingViewHelper instance;
    private View view;

    public static synchronized FloatingViewHelper getInstance() {
        if (instance == null) {
            instance = new FloatingViewHelper();
        }
        return instance;
    }

    public void show(Activity activity) {
        View floatView = FloatingButtonController.getInstance(activity).getView();
        // A view can have only one parent, so a view already attached, even to another activity,
        // is left where it is.
        if (floatView.getParent() == null) {
            activity.addContentView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        view = floatView;
    }

    public void release() {
        // Removes the view from whatever parent holds it and forgets it; a second release does
        // nothing.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
