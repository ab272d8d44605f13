/*
 * Holds one logged-in user's record: person id, user name, login time and the entity and
 * sub-entity currently selected. It is a plain bean with no logic; every field stays null until
 * its setter is called.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.Date;

public class DnaLoggedUsersInfo implements Serializable
{

    private String personId;
    private String selectedEntity;
    private String selectedSubEntity;
    private String userName;
    /**
     * Keeps the Date reference it is given, and the getter returns that same object, so changing
     * it outside changes this bean.
     */
    private Date loginTime;

    /** default constructor */
    public DnaLoggedUsersInfo()
    {
    }

    public String getPersonId()
    {
        return this.personId;
    }

    public void setPersonId(String id)
    {
        this.personId = id;
    }

    public String getSelectedEntity()
    {
        return this.selectedEntity;
    }

    public void setSelectedEntity(String entity)
    {
        this.selectedEntity = entity;
    }

    public String getSelectedSubEntity()
    {
        return this.selectedSubEntity;
    }

    public void setSelectedSubEntity(String subEntity)
    {
        this.selectedSubEntity = subEntity;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public Date getLoginTime()
    {
        return this.loginTime;
    }

    public void setLoginTime(Date time)
    {
        this.loginTime = time;
    }
}
