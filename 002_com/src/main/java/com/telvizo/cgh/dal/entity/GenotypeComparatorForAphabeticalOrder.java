/*
 * Sorts GenotypeReference objects alphabetically by name, ignoring letter case.
 */
package com.telvizo.cgh.dal.entity;

import java.util.Comparator;

public class GenotypeComparatorForAphabeticalOrder implements Comparator<GenotypeReference> {
    public int compare(GenotypeReference g1, GenotypeReference g2) {
        String name1 = g1.getName().toLowerCase();
        String name2 = g2.getName().toLowerCase();
        // Lowercasing both names makes "Alpha" and "alpha" compare equal, returning zero.
        return name1.compareTo(name2);
    }

}
