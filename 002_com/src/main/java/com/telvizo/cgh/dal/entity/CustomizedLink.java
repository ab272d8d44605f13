/*
 * Holds a user-defined link's name and description with an id, a creator and a disabled flag. The
 * two-argument constructor chains to the no-argument one for the id, then takes the creator from
 * the persistence layer's owner.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.util.CGHUtil;

public class CustomizedLink
{
    private String id;

    private String urlname;

    private String urldesc;

    private String creator;

    private boolean isdisable;

    public CustomizedLink()
    {
        // Both constructors reach this line, so the id is set before any other field.
        setId(CGHUtil.getUniqueId(this));
    }

    /**
     * @param paramUrlName
     * @param paramUrlDesc
     */
    public CustomizedLink(String paramUrlName, String paramUrlDesc)
    {
        this();
        this.urldesc = paramUrlDesc;
        this.urlname = paramUrlName;
        // The creator is read once, at construction; setCreator can replace it later.
        creator = AbstractPersistenceType.getInstance().getOwnerId();
        // New links start enabled; setdisable(true) changes this, and isdisable() reports it.
        isdisable = false;
    }

    /**
     * 
     * @return get property id.
     */
    public String getId()
    {
        return (this.id);
    }

    /**
     * 
     * @return gets the url name.
     */
    public String getUrlname()
    {
        return (this.urlname);
    }

    /**
     * 
     * @return the url description.
     */
    public String getUrldesc()
    {
        return (this.urldesc);
    }

    public String getCreator()
    {
        return creator;
    }

    public boolean isdisable()
    {
        return isdisable;
    }

    public void setId(String newId)
    {
        this.id = newId;
    }

    public void setUrlname(String newUrlname)
    {
        this.urlname = newUrlname;
    }

    public void setUrldesc(String newUrldesc)
    {
        this.urldesc = newUrldesc;
    }

    public void setCreator(String newCreator)
    {
        this.creator = newCreator;

    }

    public void setdisable(boolean newisdisable)
    {
        this.isdisable = newisdisable;

    }
}
