package cn.gundam.sdk.shell.exception;

/**
 * Stand-in for the UC game SDK: thrown when a call needs an activity and has none.
 */
public class AliLackActivityException extends Exception {
}
