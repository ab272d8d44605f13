/*
 * Holds one microarray with its name, an info map, selection status bits and a display string of
 * the form attribute$_#value. getDisplayName resolves the shown name by reading the attribute
 * named in that string from the array, then rewrites both the string and name. getAttributeName
 * parses the attribute part back out, so the two methods share the displayName state. Colour and
 * polarity calls go straight to the wrapped array, so microArray must be set before they are used.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.exception.CGHException;

import java.util.HashMap;

public class MicroArrayInfo {

    public static final int SELECTED = 0x01;
    public static final int CALIBRATION = 0x02;
    public static final int FILTERED = 0x04;

    /**
     * Starts with only FILTERED set (0x04), so a new instance is not selected until SELECTED is
     * OR-ed in.
     */
    private int status = FILTERED;
    public IMicroArray microArray;
    public String name;
    public HashMap arrayInfo;
    private String displayName;

    public HashMap getArrayInfo() {
        return arrayInfo;
    }

    public String getArrayInfo(String key) {
        return null;
    }

    public IMicroArray getArray() {
        return microArray;
    }

    public void setArray(IMicroArray array) {
        this.microArray = array;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        String tempName = this.name;
        String attributeName = getAttributeName();

        // The attribute name was taken before displayName is rewritten below, so the lookup uses
        // the previous choice. If that attribute is blank, a MicroArray instance falls back to the
        // global display name attribute; otherwise the current name is kept.
        try {
            String attributeVal = this.microArray.getAttribute(attributeName);
            if (attributeVal != null && attributeVal.trim().length() > 0) {
                tempName = attributeVal;
            }
            else {
                //If the user chooses to remove the displayname which is selected
                if (microArray instanceof MicroArray) {
                    attributeVal = this.microArray.getAttribute("Global Display Name");
                    if (attributeVal != null && attributeVal.trim().length() > 0) {
                        tempName = attributeVal;
                    }
                }

            }
            displayName = attributeName + "$_#" + tempName;
        }
        catch (CGHException e) {

            // On failure the choice resets to the global attribute paired with the unchanged name,
            // and name itself is not overwritten.
            displayName = "Global Display Name" + "$_#" + this.name;
            return tempName;
        }
        this.name = tempName;
        return tempName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getColor() {
        return this.microArray.getDisplayColor();
    }

    public void setColor(int rgbVal) {
        this.microArray.setDisplayColor(rgbVal);
    }

    public int getPolarity() {
        // Reads the Polarity attribute of the wrapped array, passing 1 as the second argument.
        return this.microArray.getAttribute("Polarity", 1);
    }

    /**
     * Both bits are required: status 0x05 gives 0x05 & 0x05 = 0x05, which is true; status 0x01
     * gives 0x01, which is false.
     */
    public boolean isSelected() {
        int checkStatus = SELECTED;
        checkStatus = checkStatus | FILTERED;
        return (this.getStatus() & checkStatus) == checkStatus;
    }

    /**
     * Returns the name of the attribute used as display name, taken from the part of the
     * complete name before the separator; defaults to the global display name attribute.
     */
    public String getAttributeName() {
        String attributeName = "Global Display Name";
        if (displayName != null && displayName.length() > 0
                && displayName.indexOf("$_#") != -1) {
            // Takes the text up to the first separator, so "Sample$_#A1" yields "Sample".
            attributeName = displayName.substring(0, displayName.indexOf("$_#"));

        }
        return attributeName;
    }

    /**
     * Returns the complete name string, i.e the format will be displayattributename$_#value
     */
    public String getCompleteName() {
        return this.displayName;
    }

}
