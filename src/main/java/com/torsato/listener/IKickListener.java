/*
 * Callback that tells the game it was kicked, with a code and message.
 */
package com.torsato.listener;

public interface IKickListener {
    void onKick(int code, String msg);
}
