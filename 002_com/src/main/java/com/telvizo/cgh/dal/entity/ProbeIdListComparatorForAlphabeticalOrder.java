package com.telvizo.cgh.dal.entity;

import java.util.Comparator;

/**
 * This class is used to sort the probe id lists by name in alphabetical order
 *
 */
public class ProbeIdListComparatorForAlphabeticalOrder implements
	Comparator<ProbeIdList> {

    /**
     * Orders by String.compareTo, which is case-sensitive, so "Zeta" sorts before "alpha".
     */
    @Override
    public int compare(ProbeIdList obj1, ProbeIdList obj2) {
	return obj1.getName().compareTo(obj2.getName());
    }
}
