package com.telvizo.cgh.algorithm.cbs;

import java.util.ArrayList;

/**
 * Useful operations for R style segment start and end values.
 */
public class CBSUtils {
    /**
     * print array to std out. each element on new line.
     * @param al
     */
    public static void printArray(ArrayList al) {
       printArray(al,true);
    }

    /**
     * print array to std out.
     * @param al
     * @param newLine if true then each element is new line, else tab separated
     */
    public static void printArray(ArrayList al, boolean newLine) {
        if (al == null) {
            System.out.println("null");
            return;
        }
        for (int i = 0; i < al.size(); i++) {
            System.out.print(al.get(i) + (newLine ? "\n" : "\t"));
        }
    }

    /**
     * print array to std out.
     * @param ds
     */
    public static void printArray(double[] ds) {
        if (ds == null) {
            System.out.print("null");
        } else {
            for (int i = 0; i < ds.length; i++) {
                System.out.print(ds[i] + " ");
            }
        }
        System.out.println("");
    }

    /**
     * print array to std out.
     * @param ds
     */
      public static void printArray(float[] ds) {
          if (ds == null) {
              System.out.print("null");
          } else {
              for (int i = 0; i < ds.length; i++) {
                  System.out.print(ds[i] + " ");
              }
          }
          System.out.println("");
      }

    /**
     * print array to std out.
     * @param ds
     */
     public static void printArray(int[] ds) {
         if (ds == null) {
             System.out.print("null");
         } else {
             for (int i = 0; i < ds.length; i++) {
                 System.out.print(ds[i] + " ");
             }
         }
         System.out.println("");
     }
    /**
     * returns the difference between consecutive elements of an array. Similar to diff in R.
     * @param al
     * @return
     */
    public static int[] diff(int al[]) {
       // The result is one shorter than the input, e.g. {0,4,10} gives {4,6}. An empty input makes
       // the array size -1 and throws.
       int iDiff[] = new int[al.length-1];
        int nPos = 1;
        for (int i = 0; i < iDiff.length; i++) {
            iDiff[i] = al[nPos] - al[nPos-1];
            nPos++;
        }
        return iDiff;
    }


    /**
     * compute mean from starti to end as starti is range begin, end is range end.
     * @param ds   input array
     * @param starti   beginning of range (inclusive)
     * @param endi  last pos of range (not inclusive)
     * @return mean value of desired range
     */
    public static double mean(double[] ds, int starti, int endi) {
        // The bounds must satisfy 0 <= starti <= endi <= length.
        if (endi > ds.length || endi < 0 ||  starti >ds.length || starti < 0 || endi < starti) {
            throw new IllegalArgumentException("something wrong with the args " +  "starti = " + starti +
                    "; endi =" + endi);
        }
        double dMean = 0;
        for (int i = starti; i < endi; i++) {
            // Reads ds[i], so positions are 0-based.
            dMean+=ds[i];
        }
        // When endi equals starti, the sum is divided by zero and the result is NaN.
        return dMean/(endi - starti);
    }

    /**
     * compute mean from starti to end as starti is range begin, end is range end.
     * @param ds   input array
     * @param starti   beginning of range (inclusive)
     * @param endi  last pos of range (not inclusive)
     * @return mean value of desired range
     */
    public static float mean(float[] ds, int starti, int endi) {
        if (endi > ds.length || endi < 0 ||  starti >ds.length || starti < 0 || endi < starti) {
            throw new IllegalArgumentException("something wrong with the args " +  "starti = " + starti +
                    "; endi =" + endi);
        }
        float dMean = 0;
        for (int i = starti; i < endi; i++) {
            dMean+=ds[i];
        }
        return dMean/(endi - starti);
    }

    /**
     * analog to c() in R language. usage int[] b = cint(new int[]{1,2},3);
     * @param al
     * @param nVal
     * @return al + nval
     */
    public static int[] cint(int al[], int nVal) {
        // A null or empty array yields a one-element array holding only nVal.
        if (al == null || al.length < 1) {
            return new int[]{nVal};
        }
        int iNewVals[] = new int[al.length + 1];
        System.arraycopy(al, 0, iNewVals, 0, al.length);
        iNewVals[al.length] = nVal;
        return iNewVals;
    }

    /**
     * analog to c() in R language. usage int[] b = cint(3,new int[]{5,6,7});
     * @param nVal
     * @param al add this value to beginning of array, then return array + nval
     * @return nVal + al
     */
    public static int[] cint(int nVal, int[] al) {
        // al must be non-null; there is no null check here.
        int iNewVals[] = new int[al.length + 1];
        iNewVals[0] = nVal;
        System.arraycopy(al, 0, iNewVals, 1, al.length);
        return iNewVals;
    }
    
    /**
     * similar method to seq method in R
     * @param nStart
     * @param nEnd
     * @param nIncr
     * @return array of elements between nStart and nEnd using nIncr as step.
     */
    public static int[] seq(int nStart, int nEnd,int nIncr) {
        // Length is (nEnd-nStart)/nIncr + 1 with values stepping by nIncr from nStart, e.g. seq(0,10,3)
        // gives {0,3,6,9}. nIncr 0 throws ArithmeticException.
        int iSeq[] = new int[((nEnd-nStart)/nIncr)+1];
        for (int i = 0; i < iSeq.length; i++) {
            iSeq[i] = nStart + (i*nIncr);

        }
        return iSeq;
    }

    /**
     * returns a sub array of input that contains elements
     * from nStart to nEnd (1-based, inclusive).
     * @param nStart 
     * @param nEnd 
     * @return new array containing values originally in dInput.
     */
    public static double[] getSubArray(double[] dInput, int nStart, int nEnd) {
        // nEnd must be greater than nStart, so a single-element range is rejected. Example: (2,4)
        // copies input indices 1 to 3.
        if (nEnd <= nStart)
        throw new IllegalArgumentException( "endi (" + nEnd + ") > starti (" + nStart + ")");
        double dOut[] = new double[nEnd-nStart+1];
        System.arraycopy(dInput,nStart-1,dOut,0,nEnd-nStart+1);
        return dOut;
    }
    
    /**
         * returns a sub array of input that contains elements
         * from nStart to nEnd (1-based, inclusive).
         * @param nStart
         * @param nEnd
         * @return new array containing values originally in dInput.
         */
        public static float[] getSubArray(float[] dInput, int nStart, int nEnd) {
            // nEnd must be greater than nStart, so a single-element range is rejected. Example:
            // (2,4) copies input indices 1 to 3.
            if (nEnd <= nStart)
            throw new IllegalArgumentException( "endi (" + nEnd + ") > starti (" + nStart + ")");
            float dOut[] = new float[nEnd-nStart+1];
            System.arraycopy(dInput,nStart-1,dOut,0,nEnd-nStart+1);
            return dOut;
        }
}
