package com.telvizo.cgh.importer;

import java.util.Comparator;

/**
 * Create a Comparator object to compare the stop of segments and see which one is greater than or less than each other
 * 
 * 
 */
public class StopIntervalSorter implements Comparator<Integer> {

    /**
     * Returns a Integer
     *
     * @return -1 if first value is > than second value 0 if they are == to each
     * other and 1 if the first value is < than the second value.
     */
    @Override
    public int compare(Integer value1, Integer value2) {
        int x, y;
        x = value1 != null ? value1.intValue() : 0;
        y = value2 != null ? value2.intValue() : 0;
        // The order is reversed, so larger values sort first and the list is descending.
        if (x > y) {
            return -1;
        } else if (x < y) {
            return 1;
        } else {
            return 0;
        }
    }
}
