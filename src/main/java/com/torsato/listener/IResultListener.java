package com.torsato.listener;

/**
 * Generic callback that receives one string result.
 */
public interface IResultListener {
    void onRet(String result);
}
