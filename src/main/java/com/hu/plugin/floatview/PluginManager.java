/*
 * Registers one listener per host lifecycle node, so the floating-window plugins run at init,
 * login, role submission, logout, configuration change and destroy. Each registration creates a
 * new listener instance, and the plugins themselves keep no fields.
 */
package com.hu.plugin.floatview;

import android.util.Log;

import com.torsato.common.PluginNode;
import com.torsato.common.PluginUtils;
import com.torsato.listener.IPluginInitListener;

/**
 * 插件管理类
 */
public class PluginManager implements IPluginInitListener {

    /**
     * Log tag shared by every floatview plugin class.
     */
    public static final String TAG = "plugin.floatview";

    @Override
    public void registerPlugins(PluginUtils pluginUtils) {
        Log.d(TAG, "=>registerPlugins");
        pluginUtils.addPlugin(PluginNode.AFTER_INIT, new AfterInitPlugin());
        pluginUtils.addPlugin(PluginNode.AFTER_LOGIN, new AfterLoginPlugin());
        pluginUtils.addPlugin(PluginNode.SUBMIT_ROLE_INFO, new SubmitRoleInfoPlugin());
        pluginUtils.addPlugin(PluginNode.AFTER_LOGOUT, new AfterLogoutPlugin());
        pluginUtils.addPlugin(PluginNode.ON_CONFIGURATION_CHANGED, new OnConfigurationChangedPlugin());
        pluginUtils.addPlugin(PluginNode.ON_DESTROY, new OnDestroyPlugin());
        Log.d(TAG, "<=registerPlugins");
    }
}
