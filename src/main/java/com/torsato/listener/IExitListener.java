/*
 * Callbacks for the exit flow: success, or failure with a message.
 */
package com.torsato.listener;

public interface IExitListener {
    void onSuccess();

    void onFailed(String msg);
}
