package com.telvizo.cgh.dal.entity;

import com.telvizo.labs.cgh.Interval;

import java.io.Serializable;

/**
 * CustomInterval.java This class is used to store User defined Intervals or Mask Intervals along with their
 * type. This class is used by 1. FLOC: During creation of User defined Intervals or mask intervals. This
 * class is used to by FLOC to composite these User defined Intervals or Mask Intervals. 2. GUI: During the
 * creation of User defined Intervals or Mask Intervals in Workflow. This class is also used to store the
 * newly created User define Intervals (Mask Interval based on probes).
 */
public class CustomInterval implements Comparable, Serializable
{
    // Interval data present in the particular object of below data structure
    public Interval data = null;
    // Type of the interval (User defined Intervals or Mask Intervals).
    public String type = "";

    /**
     * Sort list based on chr start position.
     */
    @Override
    public int compareTo(Object other)
    {
        // Both data fields must be set; a null data on either side throws NullPointerException.
        Integer intCompareTo = ((CustomInterval) other).data.begPos;
        Integer intCompare = data.begPos;
        // Orders by begin position only, so intervals starting at the same position compare equal
        // whatever their type.
        return (intCompare.compareTo(intCompareTo));
    }
}
