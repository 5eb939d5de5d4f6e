/*
 * Registers the OAID plug-ins with TorsaTo: it logs, then adds one ApplicationCreatePlugin under
 * the APPLICATION_CREATE node of the shared PluginUtils.
 */
package com.hu.plugin.oaid;

import android.util.Log;

import com.torsato.common.PluginNode;
import com.torsato.common.PluginUtils;
import com.torsato.listener.IPluginInitListener;

/**
 * 插件管理类
 */
public class PluginManager implements IPluginInitListener {

    @Override
    public void registerPlugins(PluginUtils pluginUtils) {
        Log.d(Utils.TAG, "=>registerPlugins");
        pluginUtils.addPlugin(PluginNode.APPLICATION_CREATE, new ApplicationCreatePlugin());
    }
}
