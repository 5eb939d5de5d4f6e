/*
 * Login outcome callbacks: success with the user, failure with a message, or cancel.
 */
package com.torsato.listener;

import com.torsato.bean.UserInfo;

public interface ILoginListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(String msg);

    void onCancel();
}
