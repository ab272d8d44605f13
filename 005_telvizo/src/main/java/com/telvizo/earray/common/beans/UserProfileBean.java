package com.telvizo.earray.common.beans;

import java.io.Serializable;

/**
 * Profile of the logged-in user, kept in the application context under "earrayUserProfile".
 */
public class UserProfileBean implements Serializable {

    private String userId;

    public UserProfileBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Shows only the user id, so logging this bean prints no other profile data.
     */
    public String toString() {
        return "UserProfileBean[userId=" + userId + "]";
    }
}
