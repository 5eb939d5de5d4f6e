package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK: the order that a pay event carries.
 */
public class OrderInfo {
}
