/*
 * Holds one region compared between two groups, with per-group gain and loss counts and p-values.
 * Every p-value array passed to the constructor or setPVals is normalized in place by
 * modifiedPVals before it is stored.
 */
package com.telvizo.labs.cgh.analysis;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DifferentialAberration {

	public static int GROUP_A = 0;
	public static int GROUP_B = 1;
	
	public String chr;
	public int begPos;
	public int endPos;
	public double[] pVals;
	public int noOfProbes;
	public int[] numOfGains;
	public int[] numOfLosses;
	
	/**
	 * The gain and loss arrays are stored as passed, while the p-value array is modified in place,
	 * so the caller's array changes as well.
	 */
	public DifferentialAberration(String chr,int begPos,int endPos,int noOfProbes, int[] numOfGains,int[] numOfLosses,double[] pVals){
		this.chr = chr;
		this.begPos = begPos;
		this.endPos = endPos;
		this.noOfProbes = noOfProbes;
		this.numOfGains = numOfGains;
		this.numOfLosses = numOfLosses;
		
		this.pVals = modifiedPVals(pVals);
	} // DifferentialAberration constructor

public double[] getPVals() {
	return pVals;
}

public void setPVals(double[] pVals) {
	this.pVals = modifiedPVals(pVals);
}
// negative p-values become 0, the rest are floored to 8 decimal places (in place)
private double[] modifiedPVals(double[] pValsList ){
	
	// A null array is returned unchanged.
	if(pValsList==null){
		return pValsList;
	}
	
	// US symbols make the formatted text use '.' as the decimal separator, which Double.valueOf
	// can parse whatever the default locale is.
	DecimalFormat decimalFormat = new DecimalFormat("#.########", DecimalFormatSymbols.getInstance(Locale.US));
	// FLOOR truncates toward lower values, so 0.123456789 becomes 0.12345678; the '#' pattern
	// drops trailing zeros, so 0.5 stays 0.5.
	decimalFormat.setRoundingMode(RoundingMode.FLOOR);

	for(int i =0;i<pValsList.length;i++){
		double pVal = pValsList[i];
		if(pVal <  0){
			pValsList[i] = 0;
		}else{
			pValsList[i] = Double.valueOf((decimalFormat.format(pVal)));
		}
	}	
	return pValsList;
}

public int[] getNumOfGains() {
	return numOfGains;
}

public void setNumOfGains(int[] numOfGains) {
	this.numOfGains = numOfGains;
}

public int[] getNumOfLosses() {
	return numOfLosses;
}

public void setNumOfLosses(int[] numOfLosses) {
	this.numOfLosses = numOfLosses;
}
	
}
