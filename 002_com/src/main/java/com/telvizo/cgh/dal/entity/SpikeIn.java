/*
 * Holds one spike-in record in public fields and renders all of them as a single brace-wrapped
 * text line.
 */
package com.telvizo.cgh.dal.entity;

public class SpikeIn {

	public String id;
	public String[] probeNames;
	public double expectedValue;
	public int featureCount;
	
	@Override
	public String toString() {
		String names = "";
		// A null array prints as null and an empty array as nothing, while ["a","b"] prints as "a,
		// b".
		if(null == probeNames) {
			names=null;
		}else {
			for(int i=0;i<probeNames.length;i++) {
				names= names+probeNames[i];
				if(i!=probeNames.length-1) {
					names= names+", ";
				}
			}
		}
		return "{id="+id+", probeNames = "+names+", Expected Value ="+expectedValue + ",  featureCount="+featureCount+"}";
	}
}
