/*
 * Holds the process-wide session in one eager singleton. PlatformConnection.loginVerify sets the
 * user fields, and FCManager.setRoleInfo sets the role.
 */
package com.galtalix.platform.core.user;

/**
 * The signed-in user as the game's server answered it, and the role the game gave.
 */
public class UserSession {
    /**
     * Shared by every caller; nothing here resets it between logins.
     */
    private static UserSession instance = new UserSession();

    /**
     * The game server's user id, null until loginVerify succeeds.
     */
    private String userId;
    /**
     * The channel's own user id and token, copied from loginVerify's arguments.
     */
    private String sdkUserId;
    private String sdkAccessToken;
    /**
     * Starts as "", not null, so a reader before login gets an empty string.
     */
    private String ext = "";
    /**
     * A default RoleInfo with empty strings, so getRoleInfo is non-null until setRoleInfo is given
     * null.
     */
    private RoleInfo roleInfo = new RoleInfo();
    /**
     * Write-only in this class: there is no getter.
     */
    private String payChannel;
    private int aofeiChannelId;
    /**
     * These start as "" and 0, and this class has no setters for them.
     */
    private String netEaseChannel = "";
    private String netEaseAppChannel = "";
    private String netEasePayChannel = "";
    private String netEasePlatform = "";
    private String netEaseUsername = "";
    private int netEaseAid;

    public static UserSession instance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public String getSdkAccessToken() {
        return sdkAccessToken;
    }

    public void setSdkAccessToken(String sdkAccessToken) {
        this.sdkAccessToken = sdkAccessToken;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setAofeiChannelId(int aofeiChannelId) {
        this.aofeiChannelId = aofeiChannelId;
    }

    public String getNetEaseChannel() {
        return netEaseChannel;
    }

    public String getNetEaseAppChannel() {
        return netEaseAppChannel;
    }

    public String getNetEasePayChannel() {
        return netEasePayChannel;
    }

    public String getNetEasePlatform() {
        return netEasePlatform;
    }

    public String getNetEaseUsername() {
        return netEaseUsername;
    }

    public int getNetEaseAid() {
        return netEaseAid;
    }
}
