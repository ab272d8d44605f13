package com.telvizo.cgh.dal.entity;

import java.util.Comparator;

/**
 * comparator implementation for sorting the microarrays on the basis of their names.
 * 
 */
class MicroArrayComparator implements Comparator {

    /**
     * Name order folded to -1, 0 or 1; "A" against "C" gives -1 instead of the raw difference.
     */
    public int compare(Object m1, Object m2) {
        MicroArray microArray1 = (MicroArray) m1;
        MicroArray microArray2 = (MicroArray) m2;
        int r = microArray1.getName().compareTo(microArray2.getName());
        if(r < 0)
            return -1;
        else if(r == 0)
            return 0;
        else
            return 1;

    }

}
