/*
 * Opens floating pages and keeps them sized to the screen. start builds a Dialog subclass by
 * reflection through its (Activity, Map) constructor, shows it, and sets its width. It then tracks
 * the page in a static list until the page is dismissed, and onConfigChanged resizes every tracked
 * page for the new orientation. A failure to build or show a page is only logged.
 */
package com.misaza.sdk.floating.page.router;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.misaza.sdk.floating.util.FloatingLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面路由：页面是带 (Activity, Map) 构造器的 Dialog，打开时按屏幕方向定宽
 */
public class PageRouter {
    /**
     * Open pages: each is added after show and removed by its own dismiss listener. The list is
     * shared by all activities.
     */
    private static final List<Dialog> pages = new ArrayList<>();

    public static class Builder {
        /**
         * Handed to the page constructor as is, so pages read their options by key from this map.
         */
        private final Map<String, Object> params = new HashMap<>();

        public Builder put(String key, Object value) {
            params.put(key, value);
            return this;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void start(Activity activity, Class<? extends Dialog> pageClass, Builder builder) {
        try {
            // The page class must declare a public constructor taking exactly (Activity, Map);
            // otherwise getConstructor throws and the failure is only logged.
            final Dialog page = pageClass.getConstructor(Activity.class, Map.class).newInstance(activity, builder.params);
            page.setOnDismissListener(dialog -> pages.remove(page));
            // The page is sized after show, using the activity's current configuration.
            page.show();
            size(page, activity.getResources().getConfiguration());
            pages.add(page);
        } catch (Exception e) {
            FloatingLog.logError("sdk.f", "start " + pageClass.getSimpleName() + " failed: " + e);
        }
    }

    public static void onConfigChanged(Activity activity, Configuration config) {
        for (Dialog page : pages) {
            size(page, config);
        }
    }

    /**
     * Landscape pages take 60% of the screen width, portrait pages 90%.
     */
    private static void size(Dialog page, Configuration config) {
        float share = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.6f : 0.9f;
        float density = page.getContext().getResources().getDisplayMetrics().density;
        // screenWidthDp times density gives pixels; for example, 800 dp at density 2.5 in
        // landscape gives 800 × 2.5 × 0.6 = 1200 px, with any fraction cut off by the cast. The
        // height wraps the content.
        page.getWindow().setLayout((int) (config.screenWidthDp * density * share), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
