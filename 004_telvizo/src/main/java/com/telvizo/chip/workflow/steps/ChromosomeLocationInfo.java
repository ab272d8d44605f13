/*
 * Holds one measured position: a name, an integer location, an untyped value, an optional error
 * and, with the four-argument constructor, a chromosome name. Instances order by location alone,
 * so sorting arranges them by position, and entries at equal locations compare as 0 whatever their
 * names or values.
 */
package com.telvizo.chip.workflow.steps;

class ChromosomeLocationInfo implements Comparable
{
    private String iChromosomeName;
    private String  iName;
    private int     iLocation;
    private Object  iData;
    private boolean isErrorSetFlag;
    /**
     * Stays -1 until an error is supplied by the error constructor or SetError; use isErrorSet to
     * tell whether it is real.
     */
    private double iError = -1;      
    
    ChromosomeLocationInfo(String name, int location, Object data)
    {
        iName     = name;
        iLocation = location;
        iData     = data;
        isErrorSetFlag = false; 

    }
    ChromosomeLocationInfo(String chrName, String name, int location, Object data)
    {
    	iChromosomeName = chrName;
        iName     = name;
        iLocation = location;
        iData     = data;
        isErrorSetFlag = false; 

    }    
    ChromosomeLocationInfo(String name, int location, Object data, double error)
    {
    	iName  = name;
        iLocation  = location;
        iData      = data;
        iError     = error;
        isErrorSetFlag = true; 

    }
    /**
     * The copy carries only name, location and data, so its chromosome name is null and its error
     * unset.
     */
    public ChromosomeLocationInfo Copy()
    {
        return new ChromosomeLocationInfo(iName, iLocation, iData);
    }

    public int compareTo(Object o)
    {
        ChromosomeLocationInfo cmpInfo = (ChromosomeLocationInfo) o;
        int cmpLocation = cmpInfo.GetLocation();

        if (iLocation > cmpLocation)
        {
            return 1;
        }
        else if (iLocation < cmpLocation)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }

    public String GetChromosomeName() {return iChromosomeName;}
    public String GetName() {return iName;}
    public int    GetLocation() {return iLocation;}
    public Object GetValue() {return iData;}
    public void SetValue(Object data) {iData = data;}
    public boolean isErrorSet(){return isErrorSetFlag;};    
    public double GetError() {return iError;};
    public void SetError(double error) {
    	iError = error;
    	isErrorSetFlag = true;

    }
    
}
