/*
 * Wraps a microarray with a name, status bit flags and a composite display name: an attribute name
 * and a short name joined by "$_#". getDisplayName looks up the short name in the array attribute
 * given by getAttributeName, then stores it in both name and displayName. getAttributeName parses
 * that prefix back out. Color and polarity are read from the wrapped array, so setArray must be
 * called first.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.exception.CGHException;

import java.util.HashMap;

public class MicroArrayInfo
{
    public static final int SELECTED = 1;
    public static final int CALIBRATION = 2;
    public static final int FILTERED = 4;

    private int status;
    private String displayName;

    public HashMap arrayInfo;
    public String name;
    public IMicroArray microArray;

    public MicroArrayInfo()
    {
        // A new instance has only the FILTERED bit, so isSelected stays false until SELECTED is
        // also set.
        status = FILTERED;
    }

    public HashMap getArrayInfo()
    {
        return arrayInfo;
    }

    public String getArrayInfo(String str)
    {
        return null;
    }

    public IMicroArray getArray()
    {
        return microArray;
    }

    public void setArray(IMicroArray array)
    {
        microArray = array;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String str)
    {
        name = str;
    }

    public String getDisplayName()
    {
        String shortName = this.name;
        String attributeName = getAttributeName();
        try
        {   //see if display name is defined
            String val = this.microArray.getAttribute(attributeName);
            if(val != null && val.trim().length() > 0)
                shortName = val;
            else if(this.microArray instanceof MicroArray)
            {   //see if it is defined in the system, not local.
                val = this.microArray.getAttribute("Global Display Name");
                if(val != null && val.trim().length() > 0)
                    shortName = val;
            }
            //we have something for the name
            //now set the value for the displayName
            displayName = attributeName + "$_#" + shortName;
        }
        catch(CGHException e)
        {
            // If the lookup fails, displayName is reset to the default attribute and name is left
            // unchanged.
            displayName = "Global Display Name" + "$_#" + this.name;
            //don't care if it fails, since all we are doing
            //is determining the name to set the display name
            //just return the default.
            return this.name;
        }

        // Overwrites name with the resolved short name, so later fallbacks and name ordering use
        // it.
        this.name = shortName;
        return shortName;
    }

    public void setDisplayName(String str)
    {
        displayName = str;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getColor()
    {
        return microArray.getDisplayColor();
    }

    public void setColor(int color)
    {
        microArray.setDisplayColor(color);
    }

    public int getPolarity()
    {
        return microArray.getAttribute("Polarity", 1);
    }

    public boolean isSelected()
    {
        // Both bits must be set: status 5 counts as selected, while status 1 or 4 does not.
        int selection = SELECTED | FILTERED;
        return (getStatus() & selection) == selection;
    }

    public String getAttributeName()
    {
        String attributeName = "Global Display Name";
        // With no "$_#" separator, for example a value set through setDisplayName, the default
        // attribute name is kept.
        if(displayName != null && displayName.length() > 0)
            if(displayName.indexOf("$_#") != -1)
                attributeName = displayName.substring(0, displayName.indexOf("$_#"));

        return attributeName;
    }

    public String getCompleteName()
    {
        return displayName;
    }
}
