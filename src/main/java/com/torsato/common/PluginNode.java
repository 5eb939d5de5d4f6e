/*
 * Names of the points where plug-ins can hook in. They serve as the String keys PluginUtils groups
 * listeners by, so a node matches only exactly equal text.
 */
package com.torsato.common;

/**
 * 插件节点
 */
public class PluginNode {
    public static final String APPLICATION_CREATE = "application_create";
    public static final String AFTER_INIT = "after_init";
    public static final String AFTER_LOGIN = "after_login";
    public static final String SUBMIT_ROLE_INFO = "submit_role_info";
    public static final String AFTER_LOGOUT = "after_logout";
    public static final String ON_CONFIGURATION_CHANGED = "on_configuration_changed";
    public static final String ON_DESTROY = "on_destroy";
}
