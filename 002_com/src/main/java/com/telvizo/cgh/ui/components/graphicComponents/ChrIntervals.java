package com.telvizo.cgh.ui.components.graphicComponents;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ChrIntervals
{
    private ArrayList<ChrInterval> intervalList = new ArrayList<ChrInterval>();

    public ChrIntervals()
    {
    }

    // Parses the "::"-separated form that toString writes; each piece goes to ChrInterval, so a
    // null input throws before any interval is added. An empty string, written for no intervals,
    // gives none.
    public ChrIntervals(String sIntervals)
    {
        String[] strArray = sIntervals.isEmpty() ? new String[0] : sIntervals.split("::");
        for (int i = 0; i < strArray.length; i++)
        {
            intervalList.add(new ChrInterval(strArray[i]));
        }
    }

    // Joins intervals with "::" and no trailing separator, the inverse of the string constructor;
    // an empty list gives an empty string.
    public String toString()
    {
        String tmpStr = "";
        for (int i = 0; i < intervalList.size() - 1; i++)
        {
            tmpStr += intervalList.get(i).toString() + "::";
        }
        if (!intervalList.isEmpty())
        {
            tmpStr += intervalList.get(intervalList.size() - 1);
        }
        return tmpStr;
    }

    // Returns the live backing list, so edits through it change this object.
    public ArrayList getIntervalList()
    {
        return intervalList;
    }

    public void setIntervalList(ArrayList<ChrInterval> intervalList)
    {
        this.intervalList = intervalList;
    }

    public boolean add(ChrInterval sizeAndAdmt)
    {
        intervalList.add(sizeAndAdmt);
        return true;
    }

    public boolean add(ChrInterval sizeAndAdmt, int i)
    {
        intervalList.add(i, sizeAndAdmt);
        return true;
    }

    // Drops the last interval; throws on an empty list.
    public void remove()
    {
        intervalList.remove(intervalList.size() - 1);
    }

    public void removeIntervalAt(int in)
    {
        intervalList.remove(in);
    }

    public int size()
    {
        return intervalList.size();
    }

    public void clear()
    {
        intervalList.clear();
    }

    public ChrInterval get(int in)
    {
        return intervalList.get(in);
    }

    // True when any interval on the named chromosome holds the position, with both start and stop
    // inclusive; an empty list gives false.
    public boolean isRegionInBounds(String inputChr, int inputPos)
    {
        Iterator<ChrInterval> li = intervalList.iterator();
        while (li.hasNext())
        {
            ChrInterval tmpInterval = li.next();        
            if (tmpInterval.chrName.equals(inputChr) && tmpInterval.start <= inputPos && inputPos <= tmpInterval.stop)
            {
                return true;
            }
        }
        return false;
    }
}
