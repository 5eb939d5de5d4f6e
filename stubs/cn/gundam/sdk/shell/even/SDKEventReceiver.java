package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the UC game SDK: a receiver whose @Subscribe methods get the SDK's events.
 */
public abstract class SDKEventReceiver {
}
