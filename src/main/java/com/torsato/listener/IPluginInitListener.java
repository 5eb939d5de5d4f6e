/*
 * Hook handed the PluginUtils registry so that an implementation can add its listeners.
 */
package com.torsato.listener;

import com.torsato.common.PluginUtils;

public interface IPluginInitListener {
    void registerPlugins(PluginUtils pluginUtils);
}
