/*
 * A bean for the role the game reports: ids and names of role and server, the role's level, and
 * four time values, with plain getters and setters. Each setter stores its value unchanged and
 * nothing is checked, so a missing field is only noticed where it is read.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

public class GameRoleInfo {
    private String roleId;
    private String roleName;
    /**
     * roleLevel reads 0 until it is set; setRoleLevel accepts any int, negatives included.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    /**
     * roleCTime has the same long type as CanaryConfigReqInput.roleCTime, so it copies over
     * without conversion; it stays 0 until it is set.
     */
    private long roleCTime;
    /**
     * The login and logout times are strings kept exactly as given, unlike the long roleCTime and
     * registerTime, so no format is enforced here.
     */
    private String loginTime;
    private String lastLogoutTime;
    private long registerTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLastLogoutTime() {
        return lastLogoutTime;
    }

    public void setLastLogoutTime(String lastLogoutTime) {
        this.lastLogoutTime = lastLogoutTime;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }
}
