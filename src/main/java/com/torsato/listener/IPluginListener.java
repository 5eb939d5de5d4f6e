/*
 * Single entry point through which a plug-in receives the node's arguments, untyped.
 */
package com.torsato.listener;

public interface IPluginListener {
    void invokePlugin(Object... args);
}
