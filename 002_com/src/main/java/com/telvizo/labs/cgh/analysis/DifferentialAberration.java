/*
 * Holds one region compared between two groups: chromosome, position bounds, probe count,
 * per-group gain and loss counts, and four p-values; both the constructor and setPVals route
 * p-values through modifiedPVals, which rewrites the passed array in place.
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
	public double[] pVals; //0: GA:Gain  1: GA:Loss  2: GB:Gain  3:GB:Loss
	public int noOfProbes;
	public int numOfGains[];
	public int numOfLosses[];
	
	
	
	public DifferentialAberration(String chr, int begPos, int endPos,
			int noOfProbes, int[] numOfGains, int[] numOfLosses, double[]pval) {
		super();
		this.chr = chr;
		this.begPos = begPos;
		this.endPos = endPos;
		this.noOfProbes = noOfProbes;
		this.numOfGains = numOfGains;
		this.numOfLosses = numOfLosses;
		this.pVals = modifiedPVals(pval);
	}

	
	public double[] getPVals() {
		return pVals;
	}


	public void setPVals(double[] vals) {
		this.pVals = modifiedPVals(vals);
	}

	private double[] modifiedPVals(double[] vals) {
        if (vals == null) return vals;
    	
		// English symbols keep a dot as the decimal separator, so Double.valueOf can parse the
		// formatted text under any default locale.
		DecimalFormat df = new DecimalFormat("#.########",DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		df.setRoundingMode(RoundingMode.FLOOR);
		
        for (int i = 0; i < vals.length; i ++) {
        	double d = vals[i];
        	// Negative values become 0; others are truncated toward floor at eight decimals, e.g.
        	// 0.123456789 becomes "0.12345678" and then 0.12345678.
        	if (d < 0) {
        		vals[i] = 0;
        	} else {
        		vals[i] = Double.valueOf(df.format(d));
        	}
        }
        
        return vals;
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
