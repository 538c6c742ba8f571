package com.galtalix.platform.core.user;

/**
 * The game's role: its server, its id and what kind of event the game reports with it.
 */
public class RoleInfo {
    private String serverId = "";
    private String roleId = "";
    private String dataType = "";

    public RoleInfo() {
    }

    public RoleInfo(String serverId, String roleId, String dataType) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.dataType = dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getDataType() {
        return dataType;
    }
}
