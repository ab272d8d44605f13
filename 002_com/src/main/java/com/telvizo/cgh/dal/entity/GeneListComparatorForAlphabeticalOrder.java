/*
 * Orders gene lists by their names using case-sensitive natural String ordering.
 */
package com.telvizo.cgh.dal.entity;

import java.util.Comparator;

public class GeneListComparatorForAlphabeticalOrder implements Comparator<GeneList> {
	
	@Override
	public int compare(GeneList geneListOne, GeneList geneListTwo) {
		return (geneListOne.getName().compareTo(geneListTwo.getName()));
	}

}
