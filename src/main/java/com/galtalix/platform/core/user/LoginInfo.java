package com.galtalix.platform.core.user;

/**
 * What the game gets on a login: the server's user id and token, the ids of the channels bound to
 * that user and the name.
 */
public class LoginInfo {
    private String userId;
    private String token;
    private String ext;
    private String username;

    public LoginInfo(String userId, String token, String ext, String username) {
        this.userId = userId;
        this.token = token;
        this.ext = ext;
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getExt() {
        return ext;
    }

    public String getUsername() {
        return username;
    }
}
