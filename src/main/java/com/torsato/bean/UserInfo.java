/*
 * Immutable login result: the constructor fixes all four values and only getters follow, so a
 * shared instance cannot change under its readers.
 */
package com.torsato.bean;

/**
 * 登录用户信息，由服务器的登录校验结果生成
 */
public class UserInfo {
    private final String uid;
    private final String username;
    private final String token;
    private final boolean isFirstLogin;

    public UserInfo(String uid, String username, String token, boolean isFirstLogin) {
        this.uid = uid;
        this.username = username;
        this.token = token;
        this.isFirstLogin = isFirstLogin;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public boolean getIsFirstLogin() {
        return isFirstLogin;
    }
}
