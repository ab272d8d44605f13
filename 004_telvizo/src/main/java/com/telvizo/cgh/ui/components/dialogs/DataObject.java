/*
 * Holds four mutable strings for one array entry: its set attribute, its name, its design ID and
 * its design type. The constructor takes them in that order, and the fourth argument fills
 * designType. The fields are package-private, so same-package code can read them directly or
 * through the getters and setters.
 */
package com.telvizo.cgh.ui.components.dialogs;

class DataObject {
    String arraySetAttribute;
    String arrayName;
    String designID;
    String designType;

    public DataObject(String arraySetAtt, String arrayNam, String designId, String msType) {
        arrayName = arrayNam;
        arraySetAttribute = arraySetAtt;
        designID = designId;
        designType = msType;
    }

    public String getArrayName() {
        return arrayName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    public String getArraySetAttribute() {
        return arraySetAttribute;
    }

    public void setArraySetAttribute(String arraySetAttribute) {
        this.arraySetAttribute = arraySetAttribute;
    }

    public String getDesignID() {
        return designID;
    }

    public void setDesignID(String designID) {
        this.designID = designID;
    }

    public String getDesignType() {
        return designType;
    }

    public void setDesignType(String designType) {
        this.designType = designType;
    }
}
