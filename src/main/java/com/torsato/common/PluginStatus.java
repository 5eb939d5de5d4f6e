/*
 * The two login outcomes a plug-in can be told about.
 */
package com.torsato.common;

/**
 * 插件收到的登录状态
 */
public enum PluginStatus {
    LOGIN_SUCCESS, LOGIN_FAILED
}
