/*
 * Payment outcome callbacks, each carrying the order id; success also adds cpOrderId and extra.
 */
package com.torsato.listener;

public interface IPayListener {
    void onSuccess(String orderId, String cpOrderId, String extra);

    void onFailed(String orderId, String msg);

    void onCancel(String orderId);
}
