package com.telvizo.auth.beans;

import com.telvizo.earray.common.beans.UserProfileBean;

/**
 * Profile of a user who logged in through the authentication service: the user id with the
 * user name, domain and password used for that login.
 */
public class AuthUserProfileBean extends UserProfileBean {

    private String userName;
    private String userDomain;
    /**
     * Held as plain text exactly as set for the login; nothing in this class clears or masks it.
     */
    private String userPassword;
    /** Person id of the user in the application database. */
    private String applicationUsrId;

    public AuthUserProfileBean() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getApplicationUsrId() {
        return applicationUsrId;
    }

    public void setApplicationUsrId(String applicationUsrId) {
        this.applicationUsrId = applicationUsrId;
    }

    /**
     * Leaves out userPassword and applicationUsrId, so logging a profile through toString never
     * prints the password.
     */
    public String toString() {
        return "AuthUserProfileBean[userId=" + getUserId() + ", userName=" + userName + ", userDomain=" + userDomain + "]";
    }
}
