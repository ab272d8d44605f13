/*
 * Shared helpers for the CGH views: cycling overlay colors, platform flags read once from system
 * properties, a fixed set of data-type labels, log-scale constants, and functions that compress
 * large values. The distort functions pass magnitudes up to a pivot of 1 through unchanged and
 * bend larger ones along pivot + extra / (1 + extra² / max²), which rises ever more slowly and
 * keeps the input's sign.
 */
package com.telvizo.cgh.util;

import java.awt.Color;

public class Util {
    public static int colorIndex = 0 ;
    private static int maxColorCount = 9;

    public static Color[] OVERLAYCOLORS =
            new Color[] {
            	new Color(0, 0, 255),
            	new Color(204, 0, 0),
            	new Color(0, 128, 0),
            	new Color(204, 153, 0),
            	new Color(102, 0, 51),
				new Color(0, 51, 102),
				new Color(255, 0, 102),
				new Color(102, 51, 0),
				new Color(255, 173, 103),
				new Color(95, 95, 95)
            };

    public static Color[] LITE_OVERLAYCOLORS =
                             new Color[] {new Color(128, 128, 255),
                                          new Color(255, 128, 128),
                                          new Color(128, 255, 128),
                                          Color.magenta,
                                          Color.cyan,
                                          Color.yellow,
                                          Color.orange,
                                          Color.pink,
                            };

    /**
     * Each flag is computed once when the class loads. The Mac version flags test only the
     * os.version prefix and never check os.name.
     */
    public static boolean isMacOS  		= System.getProperty("os.name").toLowerCase().startsWith("mac");
    public static boolean isMacLeopard  = System.getProperty("os.version").toLowerCase().startsWith("10.5");
    public static boolean isMacSnowLeopard  = System.getProperty("os.version").toLowerCase().startsWith("10.6");
    public static boolean isWin32 		= System.getProperty("os.name").toLowerCase().startsWith("windows");
    public static boolean isLinux 		= System.getProperty("os.name").toLowerCase().startsWith("linux");


    public Util() {

    }

    /**
     * The index advances before it is read, so the first call after load returns OVERLAYCOLORS[1],
     * not [0]. Once the index passes maxColorCount (9) it wraps to 0, so all ten colors are used
     * in turn.
     */
    public static Color getOverlayColor() {
      ++colorIndex;
      if (colorIndex > maxColorCount) colorIndex = 0;
      return OVERLAYCOLORS[colorIndex];
    }

    public static void makeModal() {
    }

    public static void makeUnModal() {
    }

    /**
     * The constructor is private, so the static constants below are the only instances and can be
     * compared with ==.
     */
    public static class DATATYPE {
       private String name;
       public static DATATYPE ratio     = new DATATYPE( "ratio");
       public static DATATYPE log10ratio= new DATATYPE( "log10 ratio");
       public static DATATYPE log2ratio = new DATATYPE( "log2 ratio");
       public static DATATYPE logeratio = new DATATYPE( "ln ratio");
       static DATATYPE intensity 		= new DATATYPE( "intensity");

       private DATATYPE(String name) {
           this.name = name;
       }
       public String toString() {return name;}

       /**
        * Matches the label exactly and case-sensitively; any other text, including null, yields
        * null.
        */
       public static DATATYPE getDataType(String type_name) {
       	if ("ratio".equals(type_name)) return ratio;
       	else if ("log10 ratio".equals(type_name)) return log10ratio;
       	else if ("log2 ratio".equals(type_name)) return log2ratio;
       	else if ("ln ratio".equals(type_name)) return logeratio;
       	else if ("intensity".equals(type_name)) return intensity;

       	return null;
       }
       
       /**
        * Only three labels get codes: ratio 0, log10 ratio 10 and log2 ratio 2. ln ratio,
        * intensity and anything else give -1.
        */
       public static int getDataTypeInt(String type_name) {
       	if ("ratio".equals(type_name)) return 0;
       	else if ("log10 ratio".equals(type_name)) return 10;
       	else if ("log2 ratio".equals(type_name)) return 2;
       
       	return -1;
       }
    }
    public static class  CONSTANTS {
    	/**
    	 * log2 evaluates to exactly 1.0, so the constants below come to 2, 3, 4 and 5, and
    	 * MAXLOGFOLD is 4.0.
    	 */
    	public static double log2          		= Math.log(2.0)/Math.log(2.0);
    	public static double log4               = 2 * log2;
   		public static double log8               = 3 * log2;
    	public static double log16				= 4 * log2;
    	public static double log32				= 5 * log2;
    	public static double MAXLOGFOLD			= log16;
    	/**
    	 * Static fields initialize in textual order, and distort reads log2, so log2 and
    	 * MAXLOGFOLD must stay above this line. The value comes to 1 + 3 / (1 + 9/16) = 2.92.
    	 */
    	public static double DISTORTED_MAXLOGFOLD= Util.distort(MAXLOGFOLD);
    }
    
    /**
     * The magnitude is clamped to maxval, and only the part above log2 (1.0) is bent. For linear 3
     * and maxval 4, extra is 2, giving 1 + 2 / 1.25 = 2.6; -3 gives -2.6.
     */
    public static double distort(double linear, double maxval) {
    	double temp = (double)Math.abs(linear);
    	if (temp > maxval) temp = maxval;
    	if (temp > CONSTANTS.log2) {
        	int signflag 	= (linear < 0.0) ? -1:1;
        	double extra = temp - CONSTANTS.log2;
        return signflag*(CONSTANTS.log2 + (extra/(1 + (extra*extra)/(maxval*maxval))));

    	}
    	return linear;
    }    
    
    /**
     * Values beyond maxfold take the curve's value at maxfold, so with maxfold 4 an input of 10
     * returns 2.92. A maxfold of exactly 1 clamps larger magnitudes to ±1, and a magnitude of
     * exactly 1 reaches the last branch and returns ±1.
     */
    public static double generalizedDistort(double linear, double maxfold) {
    	double  temp= (linear < 0.0) ? linear*-1.0:linear;
    	int signflag= (linear < 0.0) ? -1:1;
        if (0.0 <= Math.abs(temp) && Math.abs(temp) < 1.0)
        {
            return(signflag * temp);
        }
        else if(Math.abs(temp) > maxfold && maxfold == 1.0)
        {
            return(signflag * maxfold);
        }else if ( Math.abs(maxfold) > 1.0 && 1.0 < Math.abs(temp) && Math.abs(temp) <= maxfold){
            return(signflag * (1 + ((temp - 1)/(1 + (temp - 1) * (temp - 1)/(maxfold * maxfold)))));
        }else if(Math.abs(temp) > maxfold && maxfold> 1.0){
            return(signflag * (1 + (maxfold - 1)/(1. + (maxfold - 1.) * (maxfold - 1.) / (maxfold * maxfold))));
        }else {
        	return(signflag * temp);
        }
    }    
    public static double distort(double linear) {
    	return distort(linear, CONSTANTS.MAXLOGFOLD);
    }
    public enum DistortType { SIMPLE_DISTORT_8, SIMPLE_DISTORT_16, MAXFOLD_DISTORT}
    /**
     * For SIMPLE_DISTORT_8, values up to 2 pass through, and 2 to 4 map to linear/2 + 1 (3 gives
     * 2.5). Values from 4 to 8 map to 3 + (linear - 4)/4 (6 gives 3.5), and 8 or more give 4, so
     * the pieces meet at 3 and 4.
     */
    public static double distort(double linear, DistortType distort_type) {
    	double temp = 0.0;
    	if (distort_type == DistortType.SIMPLE_DISTORT_8) {
    		if (linear <= 2.0 ) return linear; 
    		if (linear >= 8.0) {
    			temp = 2.0 + 2.0;
    		}
    		else if ((linear <= 8.0) && (linear >= 4.0)) temp = 3 +((linear - 4) *.25);
    		else if ((linear > 2.0) && (linear < 4)) temp = (linear/2.0) + 1.0; 
    	}
    	return temp;
    }
   /**
    * Starts at the floor of logData and steps down by whole units until CGHUtil.logifyValue for
    * the ratio type no longer exceeds its own int truncation.
    */
   static double getConvertibleLogVal(double logData) {
    	double tempData = Math.floor(logData);
    	while (CGHUtil.logifyValue(tempData, DATATYPE.ratio) > (int) CGHUtil.logifyValue(tempData, DATATYPE.ratio)) {
    		tempData -= 1.0;
    	}
    	return tempData;
    }
}
