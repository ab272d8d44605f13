package com.telvizo.cgh.ui.components.graphicComponents;

public final class SorterUtil
{

    /**
     * Comparison ignores case and leading or trailing whitespace, for example " Abc" equals "abc".
     * The result is reduced to -1, 0 or 1. Null arguments throw.
     */
    public static int stringComparator(Object o1, Object o2)
    {
        String s1 = o1.toString();
        String s2 = o2.toString();
        int result = s1.trim().toLowerCase().compareTo(s2.trim().toLowerCase());
            
        if (result < 0)
            return -1;
            
	if (result > 0)
            return 1;
            
	return 0;
    }
	
    public static int longComparator(Object a, Object b)
    {	
        // No null check: a and b must both be Long values
        long l0 = ((Long)a).longValue();
        long l1 = ((Long)b).longValue();

        if (l0 < l1)
            return -1;        
        if (l0 > l1)
            return 1;
           
        return 0;
    }
	
    public static int doubleComparator(Object a, Object b)
    {	
        // No null check: a and b must both be Double values
        double d0 = ((Double)a).doubleValue();
        double d1 = ((Double)b).doubleValue();
        
        // NaN sorts before every other value
        if (Double.isNaN(d0) && Double.isNaN(d1))
        	return 0;
        
        if (Double.isNaN(d0))
        	return -1;
        
        if (Double.isNaN(d1))
        	return 1;
		
        if (d0 < d1)
            return -1;        
        if (d0 > d1)
            return 1;
            		
        return 0;
    }
	
    public static int intComparator(Object a, Object b)
    {	
        // No null check: a and b must both be Number values
        int i0 = ((Number)a).intValue();
        int i1 = ((Number)b).intValue();
        
        if (i0 < i1)
            return -1;        
        if (i0 > i1)
            return 1;
            
        return 0;
     }

}
