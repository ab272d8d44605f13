/*
 * Marks a combined array as SNP data through ISNPMicroArray, and both constructors only hand over
 * to CombinedMicroArray.
 */
package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;

public class CombinedSNPMicroArray extends CombinedMicroArray implements
		ISNPMicroArray {

	public CombinedSNPMicroArray() {

	}
	
	public CombinedSNPMicroArray(ArrayList toBeCombinedArrayInfo)
	{
		super(toBeCombinedArrayInfo);
	}
}
