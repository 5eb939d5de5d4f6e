/*
 * Callback fired when the user agrees to the protocol.
 */
package com.torsato.listener;

public interface IProtocolListener {
    void onAgree();
}
