/*
 * Util gathers shared helpers for plotting: fixed log-scale constants, a ten-color overlay palette
 * served in rotation, operating-system flags, a label-keyed data-type class and functions that
 * compress large log values into a narrower range. The distort and generalizedDistort functions
 * keep values near zero as they are and bend larger magnitudes along a curve that flattens toward
 * a limit. Each of them splits off the sign and applies the curve to the magnitude. colorIndex is
 * static, so every caller of getOverlayColor advances one shared cycle.
 */
package com.telvizo.cgh.util;

import java.awt.Color;
import java.io.Serializable;

public class Util {

	
	public static class CONSTANTS {
		
		/**
		 * Dividing log(2) by itself gives exactly 1.0, so log4 to log32 are 2 to 5, and log2 is
		 * also the threshold below which distort(double, double) leaves values unchanged.
		 */
		public static double log2 = Math.log(2)/Math.log(2);
		public static double log4 = 2 * log2;
		public static double log8 = 3 * log2;
		public static double log16 = 4 * log2;
		public static double log32 = 5* log2;
		
		public static double MAXLOGFOLD = log16;
		/**
		 * MAXLOGFOLD is 4, so this is 1 + 3/(1 + 9/16) = 2.92. It calls distort while CONSTANTS is
		 * still initializing, so log2 must stay declared above it.
		 */
		public static double DISTORTED_MAXLOGFOLD = Util.distort(MAXLOGFOLD); 
	}
		
	public static  int colorIndex =  0 ;
	private static int maxColorCount = 9;
	
 
	public static Color[] OVERLAYCOLORS = new Color[]{new Color(0,0,255),
											   new Color(204,0,0),
											   new Color(0,128,0),
											   new Color(204,153,0),
											   new Color(102,0,51),
											   new Color(0,51,102),
											   new Color(255, 0, 102),
											   new Color(102, 51, 0),
											   new Color(255, 173, 103),
											   new Color(95, 95, 95),
    };
	
	public static Color[] LITE_OVERLAYCOLORS = new Color[] {
	 new Color(128,128,255), new Color(255,128,128), new Color(128,255,128), Color.magenta, 
	   Color.cyan, Color.yellow, Color.orange, Color.pink
   
	};
	
	/**
	 * The index is incremented before it is read, so the first call returns entry 1 and entry 0
	 * comes only after entry 9. maxColorCount of 9 is the last index of the ten-entry array.
	 */
	public static Color getOverlayColor()
	{
	
		colorIndex ++;
		
		if (colorIndex > maxColorCount)
			colorIndex = 0;
		return OVERLAYCOLORS[colorIndex];
		
	}
	
	
	/**
	 * These flags are evaluated once, when the class loads, from the system properties.
	 */
	public static boolean isMacOS=System.getProperty("os.name").toLowerCase().startsWith("mac");
	public static boolean isMacLeopard=System.getProperty("os.version").toLowerCase().startsWith("10.5");
	
	public static boolean isMacSnowLeopard=System.getProperty("os.version").toLowerCase().startsWith("10.6");
	
	public static boolean isWin32=System.getProperty("os.name").toLowerCase().startsWith("windows");
	public static boolean isLinux=System.getProperty("os.name").toLowerCase().startsWith("linux");
	
	public static boolean isWinXp=System.getProperty("os.name").toLowerCase().startsWith("windows xp");
	public static void makeModal()
	{
		
	}
	
	public static void makeUnModal()
	{
		
	}
	
	 
    
    
 public static class DATATYPE implements Serializable {
    	
    	public static  DATATYPE ratio  = new  DATATYPE("ratio");
    	public static  DATATYPE log10ratio  = new  DATATYPE("log10 ratio");
    	public static  DATATYPE log2ratio  = new  DATATYPE("log2 ratio");
    	public static  DATATYPE logeratio  = new  DATATYPE("ln ratio");
    	static  DATATYPE intensity = new  DATATYPE("intensity");
    	private String label;

    	@Override
		public String toString() {
    		
			return label;
		}

		private  DATATYPE(String label)
    	{
    	
    		this.label = label;
    		
    	}
    	
    	/**
    	 * The string must match a label exactly, case included, and the shared instance is
    	 * returned; an unknown or null string gives null.
    	 */
    	public static DATATYPE getDataType(String str)
    	{
    		
    		if (DATATYPE.ratio.toString().equals(str))
    			return DATATYPE.ratio;
    		else if (DATATYPE.log10ratio.toString().equals(str))
    			return DATATYPE.log10ratio;
    		else if (DATATYPE.log2ratio.toString().equals(str))
    			return DATATYPE.log2ratio;
    		else if (DATATYPE.logeratio.toString().equals(str))
    			return DATATYPE.logeratio;
    		else if (DATATYPE.intensity.toString().equals(str))
    			return DATATYPE.intensity;
    		else return null;
    		
    	}
    	
    	
    	/**
    	 * Only ratio, log10 ratio and log2 ratio are recognized; ln ratio and intensity give -1,
    	 * like unknown labels.
    	 */
    	public static int getDataTypeInt(String str)
    	{
    		if (DATATYPE.ratio.toString().equals(str))
    			return 0;
    		else if (DATATYPE.log10ratio.toString().equals(str))
    			return 10;
    		else if (DATATYPE.log2ratio.toString().equals(str))
    			return 2;
    		
    		else
    			return -1 ;
    	}
    	
 }
    
    public static enum DistortType {
    	SIMPLE_DISTORT_8,
    	SIMPLE_DISTORT_16,
    	MAXFOLD_DISTORT,
    	
    }
    

  
    
        
    /**
     * For example, distort(10) is clamped to 4 and returns 2.92.
     */
    public static double distort(double value) {    
        return distort(value, CONSTANTS.MAXLOGFOLD);        
    }
    
    
    /**
     * Does the distortion of the data based on the type; only simple-8 is handled,
     * any other type yields 0
     * @param logVal the log value to distort
     * @param distortType the kind of distortion to apply
     * @return the distorted value
     */
    
    public static double distort(double logVal, DistortType distortType) {
       
    	// Any type other than SIMPLE_DISTORT_8 skips the block and returns this 0.
    	double value = 0 ;
    	if (distortType == DistortType.SIMPLE_DISTORT_8)
    	{
    	    // Values up to 2, negatives included, pass through unchanged. For example 3 gives 1 +
    	    // 1.5 = 2.5, 6 gives 3 + 0.5 = 3.5, and 8 or more gives 4.
    	    if (logVal <= 2)
    	    	return logVal;
            else if(logVal >= 8)
            {
            	value = 4 ;
            }        
            else if(logVal <= 8 && logVal >= 4)
            { 
                value = 3 + (logVal - 4) * (1.0/4);  
            }
            else if(logVal > 2  && logVal < 4)
            { 
                value = 1 + (logVal) * (0.5);  
            }
    	}
    
    	
    	return value;
      
        
    }
    
    public static double generalizedDistort(double logVal, double maxLimit)
	{
	
		// The magnitude is curved and x restores the sign, so -3 and 3 map to mirror-image
		// results.
		int x = logVal< 0 ?-1:1;
		logVal = logVal < 0? (logVal * -1):logVal;
		if(0 <= (Math.abs(logVal))&&(Math.abs(logVal) < ((double)1))){
			return x*(logVal);
		}
		if(Math.abs(logVal) > maxLimit && maxLimit == 1){
			return x*maxLimit;
		}
		// For example, 3 with a limit of 4 gives 1 + 2/(1 + 4/16) = 2.6.
		if(Math.abs(maxLimit) > 1 && ((double)1) < Math.abs(logVal) && (Math.abs(logVal) <=
				maxLimit)){

			double value = ((double)1)+(logVal-((double)1))/
			(1+(logVal-((double)1))*(logVal-(((double)1)))/(maxLimit*maxLimit));
			
			return x*value;
		}
		// Past the limit the result is held at the curve's value at maxLimit, which is 2.92 for a
		// limit of 4.
		if(Math.abs(logVal) > maxLimit&&((maxLimit) > 1)){
			double value = (((double)1)+(maxLimit-((double)1))/
					(1+(maxLimit-((double)1))*(maxLimit-(((double)1)))/(maxLimit*maxLimit)));
			
			return x*value;
		}
		
		// This is reached when the magnitude is exactly 1, or when maxLimit is below 1 and the
		// magnitude is at least 1.
		return x*logVal;
	}
	
	static double getConvertibleLogVal(double logVal)
	{
		// The value is floored and then lowered by 1 while logifyValue of it has a fractional part
		// above its int truncation.
		logVal = Math.floor(logVal);
		while(true)
		{
			if(CGHUtil.logifyValue(logVal, DATATYPE.ratio)  > (int)CGHUtil.logifyValue(logVal, DATATYPE.ratio))
			{
				logVal = logVal-1;
			}
			else
			{
				break;
			}
		}
		return logVal;
	}
	
    /**
     * @param logVal the calculated log value of log of the current ratio
     * @param maxLimit the upper limit of the absolute log value
     * @return the manipulated logVal value based on a distortion function
     * 
     */
    public static double distort(double logVal, double maxLimit)
    {
    	double originalVal = logVal;
    	int x = logVal< 0 ?-1:1;
		logVal = logVal < 0? (logVal * -1):logVal;
		
    	// Clamping makes every magnitude beyond maxLimit map to the same top value.
    	if(logVal > maxLimit){
			logVal = maxLimit;
		}
		// Magnitudes up to 1.0 skip the curve, and originalVal is returned with its sign intact.
		if( logVal > CONSTANTS.log2)
		{
			// For example, -3 with a limit of 4 gives -(1 + 2/1.25) = -2.6.
			double value = CONSTANTS.log2+(logVal-CONSTANTS.log2)/
			               (1+(logVal-CONSTANTS.log2)*(logVal-(CONSTANTS.log2))/(maxLimit*maxLimit));
			
			return x*value;
		}
		return originalVal;

    	
    }

	
	
}
