/*
 * Process-wide registry that keeps a list of plug-in listeners for each node name, in the order
 * they were added. When a node is invoked, it calls those listeners in that order with arbitrary
 * arguments. A node with no listeners is a no-op. It also holds the initOaidLibSuccess flag, which
 * stays true until it is set otherwise.
 */
package com.torsato.common;

import com.torsato.listener.IPluginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件管理：按节点保存插件，节点触发时依次调用
 */
public class PluginUtils {
    private static PluginUtils instance;
    private final Map<String, List<IPluginListener>> plugins = new HashMap<>();
    private boolean initOaidLibSuccess = true;

    public static synchronized PluginUtils getInstance() {
        if (instance == null) {
            instance = new PluginUtils();
        }
        return instance;
    }

    public void addPlugin(String node, IPluginListener listener) {
        List<IPluginListener> listeners = plugins.get(node);
        if (listeners == null) {
            listeners = new ArrayList<>();
            plugins.put(node, listeners);
        }
        // Duplicates are not filtered, so a listener added twice runs twice on each invoke.
        listeners.add(listener);
    }

    public void invokePlugin(String node, Object... args) {
        List<IPluginListener> listeners = plugins.get(node);
        if (listeners != null) {
            for (IPluginListener listener : listeners) {
                // A listener that throws ends the loop, so the later listeners for that node are
                // skipped.
                listener.invokePlugin(args);
            }
        }
    }

    public boolean isInitOaidLibSuccess() {
        return initOaidLibSuccess;
    }

    public void setInitOaidLibSuccess(boolean initOaidLibSuccess) {
        this.initOaidLibSuccess = initOaidLibSuccess;
    }
}
