/*
 * Groups location strings by the text before the first ':' in a map shared by all instances, and
 * keeps the rest of each string as that key's value list. sort then replaces each list with an
 * array ordered by the number before '-'. All entries must be added before sort runs, and sort can
 * run only once. After sorting, the values are Object[] rather than ArrayList, so the ArrayList
 * casts in add and sort would fail.
 */
package com.telvizo.cgh.importer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

class SortingColumn1 
{
	
     static HashMap  chromosome; 
     
     ArrayList indexes;
     String obj[][] = null;
	 public SortingColumn1() 
	 {
        // Creating an instance clears the shared map for every instance.
        chromosome  =  new HashMap();
        indexes    = new ArrayList();
	}
     public HashMap getChromosome()
	 {
	    return chromosome;	
	 }
     public Object [] getSortedArray()
     {
    	 return obj;
     }

    public void add(String tmp)
    {
	   int first; 
	 tmp = tmp.trim();
         // Skips empty strings, entries starting with "noprobe" or "unmapped" in any case, and
         // entries containing "random" after the first character.
         if((tmp.toLowerCase().startsWith("noprobe")) || (tmp.toLowerCase().startsWith("unmapped")) || (tmp.toLowerCase().indexOf("random") > 0) || (tmp.length() < 1))
   	    return;
  	 
	 first = tmp.indexOf(':');
	 if(first != -1)
	 {
	      // "chr2:1500-1560" is stored under key "chr2" as "1500-1560". Strings without ':' are
	      // dropped.
	      String key = tmp.substring(0,first);
	      ArrayList al = (ArrayList)chromosome.get(key);
	      if(al != null)
	      {
		    al.add(tmp.substring(first+1));
		 }
		 else 
		 {
	  	     ArrayList tmpList = new ArrayList();
	 	       tmpList.add(tmp.substring(first+1));
		     chromosome.put(key, tmpList);
		 }      
	
	 }
    }
 
 
 public boolean  sort()
 {

	 
	    for(String key : (Set<String>) chromosome.keySet()) 
		{
			Object[] tmpArray=((ArrayList) chromosome.get(key)).toArray();
	             Arrays.sort(tmpArray,new Comparator(){
	            	
	            // Compares only the start value before '-'. For example, "900-950" sorts before
	            // "1500-1560". A value with no '-' or a non-numeric start counts as equal to
	            // everything, and Arrays.sort is stable, so such values keep their relative order.
	            public int compare(Object o1,Object o2)
	            {
	            	 String tmp1 = o1.toString();
	            	 String tmp2 = o2.toString();
	            	 int   index2 ;
	            	 int   index3 ;
	            	 index2 = tmp1.indexOf('-');
	            	 index3 = tmp2.indexOf('-');
	            	 if(index2 < 0 || index3 < 0)
	            	 {
	            		 return 0;
	            	 }
	                 try
	            	 {
	            		 
	            	 double d1=Double.parseDouble(tmp1.substring(0, index2));
	                 double d2=Double.parseDouble(tmp2.substring(0, index3));
	                 if(d1<d2)
	                 {
	               	  return -1;
	                 }
	                 else if(d1==d2)
	                 {
	               	  return 0;
	                 }
	                 else if(d1 > d2)
	                 {
	               	  return 1;
	                 }
	              }
	            	 catch (NumberFormatException  nfe)
	            	 {
	            		 
	            		 return 0;
	            	 }	
	            	
	            	 return 0;
	         	}
	             });
	 
	     
	    
	          // Replacing the value of an existing key is not a structural change, so the key set
	          // iteration continues normally.
	          chromosome.put(key, tmpArray);
	    }
	    return true;
  }
  
 
 
 public ArrayList getindexes()
 {
	 return indexes;
 }
}
