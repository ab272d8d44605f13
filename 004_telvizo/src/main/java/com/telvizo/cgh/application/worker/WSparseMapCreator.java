/*
 * Builds a sparse map that lines up the start positions of several microarrays, with one row per
 * distinct start value and one column per array. Each cell holds that array's running index at
 * that start, or -1 where the array has no entry. createSparseMap collects and sorts chromosome
 * names from every array's design, then merges each chromosome's sorted starts, read from
 * per-array binary Start files or from the persistence layer. createSparseMapOld does the same
 * merge from data held by the designs. The result goes through a SparseWrapper, optionally into
 * the SparseManager cache, and into workspace slots 701 (key), 700 (rows) and 4005 (flag), which
 * updateSparseMapForIntraReplicate later reads back.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.SparseManager;
import com.telvizo.cgh.common.SparseWrapper;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * <p> WSparseMapCreator description.
 *
 */

public class WSparseMapCreator extends Worker
{

    /**
     * instance variable for logging
     */
    private static Logger objLogger = Logger
            .getLogger(WSparseMapCreator.class
                    .getName());
    
    private final static String ArrayList = null;
    
    /**
     * <code>doJob</code> only logs entry and exit; the sparse map is
     * built through the static methods of this class.
     *
     * @see com.telvizo.cgh.application.worker.Worker@doJob()
     */
    public boolean doJob ()
    {
        // doJob always returns false, so a caller that checks its result sees the job as not done.
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return false ;
    }

    /**
     *
     * <code>createSparseMap</code> creates a sparse map.
     * If the sparse map for given microarraysIds is already cached then
     * the cached sparse map is used.
     * 
     * 1. if no microarray has a replication composite, the intra array replication flag is false.
     * 
     * 2. if one or more microarrays have a replication composite, the intra array replication
     * flag is true and updateSparseMapForIntraReplicate() is called.
     * 
     * The sparse key, sparse map and replication flag are stored in the workspace.
     * 
     * @param microarraysIds array of ids
     * @return true if the sparse map was stored, false if no ids or no workspace are available.
     */
    public static boolean createSparseMap(String[] microarraysIds)
    {
        WorkSpace objWorkSpace = WorkSpace.getInstance();

        // Returns before the cache is touched when there are no ids or no workspace, so the code
        // below can size every per-array buffer from microarraysIds.length.
        if (null == microarraysIds || microarraysIds.length == 0 || null == objWorkSpace)
        {
            return false;
        }      
        SparseWrapper sparseWrapper = null;
        ArrayList sparseMap =  new ArrayList();
        
        try {
		    // The cache is consulted only when the CACHE_SPARSE_MAP property is true (default
		    // false); a CGHException here is printed and the map is then built from scratch.
		    if(CGHUtil.getProperty("CACHE_SPARSE_MAP", false))
		    {
		    	sparseWrapper = SparseManager.getInstance().get(microarraysIds);
		    }
	   }catch(CGHException e)
	   {
		   e.printStackTrace();
	   }

        // A cached wrapper is reused only if its sparse key is non-empty; otherwise, including
        // whenever caching is off, the whole map is rebuilt.
        if(null == sparseWrapper || null == sparseWrapper.getSparseKey()||sparseWrapper.getSparseKey().length==0)
        {
           
        	objLogger.info("creating  sparse map  ");
            // order by length then by name, chrX and chrY sorted as chr23 and chr24.
             TreeSet chNames = new TreeSet(new  Comparator()
            {
                // Length decides first, so chr9 (4 characters) sorts before chr10 (5), where plain
                // compareTo would put chr10 first because '1' is below '9'. The TreeSet keeps one
                // copy of names that compare equal, so a chromosome shared by several arrays is
                // merged once.
                public int compare(Object a, Object b)
                {
                    String fstr = a.toString();
                    String sstr = b.toString();
                    if (fstr.equals("chrX"))
                    {
                        fstr = "chr23";
                    }
                    else if (fstr.equals("chrY"))
                    {
                        fstr = "chr24";
                    }
                    if (sstr.equals("chrX"))
                    {
                        sstr = "chr23";
                    }
                    else if (sstr.equals("chrY"))
                    {
                        sstr = "chr24";
                    }
                    if (fstr.length() > sstr.length())
                    {
                        return 1;
                    }
                    else if (fstr.length() < sstr.length())
                    {
                        return -1;
                    }
                    return fstr.compareTo(sstr);
                }
            });

            // gather all chromomes for all the arrays of this id.
            Design[] designs = new Design[microarraysIds.length];

            for (int i = 0; i < microarraysIds.length; i++)
            {
                // The result is used without a null check, so every id must name a design already
                // loaded in the workspace.
                designs[i] = objWorkSpace.getDesigns().getDesignById(microarraysIds[i]);

                try
                {
                    // For designs that CGHUtil.isOldVersion reports as old, a name without "chr"
                    // gets it prepended, e.g. "7" becomes "chr7", so it falls into the same set
                    // entry as the other designs' names.
                    if(!CGHUtil.isOldVersion(designs[i].getCghVersion())){
                    	chNames.addAll(designs[i].getUnReplicatedData("ChrName"));
                    }
                    else{
                    	Iterator iter = designs[i].getUnReplicatedData("ChrName").iterator();
		            	while (iter.hasNext())
		            	{
		            		String chromosomeValue = iter.next().toString();
		            		if (!chromosomeValue.contains("chr")){
		            			chromosomeValue = "chr"+chromosomeValue;
		            		}
		            		chNames.add(chromosomeValue);
                    	}
                    	 
                    }
                }
                catch (CGHException cghExcep)
                {
                    cghExcep.printStackTrace();
                    // A failure reading any design's names ends the build and returns false before
                    // anything is written to the workspace.
                    return false;
                }
                catch(IncompleteImportException e){
                	objLogger.fatal(e.toString());
                	return false;
                }
            }
          
            
            // Per-array merge state, indexed like microarraysIds: in holds the open Start streams,
            // startIndexs the current pending start (Integer.MAX_VALUE once exhausted) and
            // nstartsPerArray the next index to hand out. nstartsPerArray is never reset between
            // chromosomes, so each array's indexes keep counting across chromosomes in chNames
            // order.
            DataInputStream[] in = new DataInputStream[microarraysIds.length];
            ArrayList aModel = new ArrayList();
            ArrayList starts = new ArrayList();
            
            
            int[] startIndexs = new int[microarraysIds.length];
            int[] nstartsPerArray = new int[microarraysIds.length];
            
            Iterator[] iter = new Iterator[microarraysIds.length];
            String fileName = null;
                   
	            try{
		            	Iterator chIt = chNames.iterator();
		            	while (chIt.hasNext()){
		            		
		            		String chr = chIt.next().toString();
		            	    // completedArrays[j] true means array j's current value is still
		            	    // pending or its input is used up, so it is not read again; it and
		            	    // treversedCount, the count of used-up arrays, restart for each
		            	    // chromosome.
		            	    starts.clear();
		            	    boolean[] completedArrays = new boolean[microarraysIds.length];
		            	    int treversedCount = 0;
		            	    
		            	    // Without RDBMS storage the starts come from one binary file per array
		            	    // and chromosome; the else branch asks the PersistenceManager instead.
		            	    if (!AbstractPersistenceType.getInstance().isRDBMS())
		                    {
		            	    // open the start file of each array
			            	    for (int j=0;j<microarraysIds.length;j++){
			            	    	// get file and read first thing (which is metadata in start file...)
			            	    	fileName = SerializationUtil.getBinaryFileName(0, microarraysIds[j], chr,"Start");
			            	    	File file = new File(fileName);
			            			if (file != null && file.exists()) {
			            				in[j] = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
			            				// Each later readInt yields one start; the merge takes the
			            				// smallest pending value each round, so rows come out in
			            				// position order only if each file lists its starts
			            				// ascending.
			            				in[j].readInt();   // that should give me the number of starts
			            			}
			            			else {
			            				 // A missing file counts the array as used up from the
			            				 // start; its MAX_VALUE never equals a real minimum, so
			            				 // its column is -1 in every row of this chromosome.
			            				 in[j]=null;
			            				 completedArrays[j] = true;
			            				 treversedCount++;
			            				 startIndexs[j]= Integer.MAX_VALUE;    				 
			            			}       			          			  			
			            	    }		            	    	 
		            	   
		            	    
			            	    while (true){
			            	    	
			            	    	 // Refill step: only arrays whose previous value was consumed
			            	    	 // (flag false) read their next int, and EOF marks the array
			            	    	 // as used up.
			            	    	 for (int j=0;j<microarraysIds.length;j++){
			            	    		 if (!completedArrays[j]) {
			            	    			 try {
			            	    				 // The flag is set before the read so that an array
			            	    				 // that hits EOF stays marked and is never read
			            	    				 // again.
			            	    				 completedArrays[j]=true;
				            	    		     startIndexs[j] = in[j].readInt();
				            	    		}
					            	    	catch(EOFException exception)
					            	    	{
					            	    		treversedCount++;
					            	    		startIndexs[j]= Integer.MAX_VALUE;
					            	    	}      
			            	    		 }
			            	    	 }
			            	    		 
							     // if weve done them all or all remaining have EOF break
							    if (treversedCount==microarraysIds.length){
							    		  // The loop ends only after every array has hit EOF or
							    		  // has no file. The streams opened above are closed
							    		  // here.
							    		  closeStreams(in);
							    		  break;
							    	  }	    		 
			            	    	 // Find smallest Start value
			            	    	 int minStart = getSmallest(startIndexs);
			            	    	
			            	    	 // Emit step: each array whose value equals the minimum gets
			            	    	 // its next running index and is cleared for refilling; the
			            	    	 // rest get -1 and keep their value for later rounds. Example
			            	    	 // with A starts 10,20 and B starts 10,30 on the first
			            	    	 // chromosome: rows [0,0], [1,-1], [-1,1].
			            	    	 ArrayList row = new ArrayList();
			   	            	  for (int j=0;j<microarraysIds.length;j++){
				            	     	if (startIndexs[j] == minStart){
				            	    		 row.add(nstartsPerArray[j]++);
				            	    		 completedArrays[j]=false;
				            	    	 }
				            	    	 else {
				            	    		 row.add(-1);
				            	    	 }
				             	      }
			   	            	   sparseMap.add(row); 
		            	   }// outer while
			            	    
			            	 
		                 }// outer if
		            	    else
		            	    {		            	    	
				            	    	    
		            	    	// Each array's starts for this chromosome come from getValue with
		            	    	// a chromosome criterion; a failure or an empty list marks the
		            	    	// array used up, and an empty list is still added so aModel.get(j)
		            	    	// lines up with array j.
		            	    	PersistenceManager persistenceManager = PersistenceManager.getReference();   
		            	    	for (int j=0;j<microarraysIds.length;j++){
			            	    	
		            	    		HashMap criteria = new HashMap();
		            	    		
			            	    	criteria.put("chromosome",chr);
			            	    	
			            	    	ArrayList chrStarts = null;
			            	    	try
			                        {
			                        	chrStarts = (ArrayList)persistenceManager.getValue("Design", microarraysIds[j], "Start", criteria);
			                        }
			                        catch (CGHException cgh)
			                        {
			                        	chrStarts = null;
			                        }
			                        catch (IncompleteImportException iie)
			                        {
			                        	chrStarts = null;
			                        }
			                        
			                        if (chrStarts != null && chrStarts.size() > 0){
			                        	aModel.add(chrStarts);
			                        }
				                      else{			                      	
				                      	completedArrays[j]=true;
				            	    	startIndexs[j]= Integer.MAX_VALUE;
				            	    	treversedCount++;
				            	    	aModel.add(new ArrayList());
				                      }
			                 } // for
		            	    	
		            	   // Iterators stand in for the file streams, and hasNext() false plays
		            	   // the part of EOF in the same refill and emit steps.
		            	   for (int j=0;j<microarraysIds.length;j++) {
		            		   iter[j]=((ArrayList)aModel.get(j)).iterator();
		            	   }			                        	
		            	   								            	    	 
				            	    while (true){
				            	    	 for (int j=0;j<microarraysIds.length;j++){
				            	    		 if (!completedArrays[j]) {
				            	    			 completedArrays[j]=true;
				            	    			 if (iter[j].hasNext()) {
				            	    				 // Values are cast to Integer, so getValue must
				            	    				 // return a list of Integer objects.
				            	    				 startIndexs[j] = ((Integer)iter[j].next()).intValue();
					            	    		}
						            	    	else
						            	    	{
						            	    		treversedCount++;
						            	    		startIndexs[j]= Integer.MAX_VALUE;
						            	    	}      
				            	    		 }
				            	    	 }				            	    		
								     // if weve done them all or all remaining are exhausted break
								    if (treversedCount==microarraysIds.length){
				            	    		// aModel is emptied after each chromosome because the
				            	    		// next chromosome appends its per-array lists again
				            	    		// from index 0.
				            	    		aModel = new ArrayList();
								    		  break;
								    	  }	    		 
				            	    	 // Find smallest Start value
				            	    	 int minStart = getSmallest(startIndexs);
				            	    	
				            	    	 ArrayList row = new ArrayList();
				   	            	  for (int j=0;j<microarraysIds.length;j++){
				            	    		 if (startIndexs[j] == minStart) {
				            	    			 row.add(nstartsPerArray[j]++);
				            	    			 completedArrays[j]=false;
				            	    		 }
				            	    		 else{
				            	    			 row.add(-1);
				            	    		 }
				             	              
				                          }// for
				   	            	   sparseMap.add(row); 	
				            	    }// while (true)		            	    				           	    						            	    	
		            	    } // else
		            }// inner while chrom
		            	
		            try
		            {
		                // The wrapper takes the merged rows and the current Design.isReplicateOn()
		                // setting, and is cached under the id array only when CACHE_SPARSE_MAP is
		                // on.
		                sparseWrapper = new SparseWrapper(microarraysIds,sparseMap,Design.isReplicateOn());
		                if (CGHUtil.getProperty("CACHE_SPARSE_MAP", false))
		                {
		                	SparseManager.getInstance().put(microarraysIds, sparseWrapper);
		                }
		            	objLogger.info("Sparse map created.");
		            }
		            catch(CGHException e)
		            {
		                e.printStackTrace();
		            }
		     }//try
	            
	            catch(FileNotFoundException exception )	{
	            		exception.printStackTrace();
	            }	    	 
	            catch(IOException exception)
	            {
	            	exception.printStackTrace();
	            }
	            finally
	            {
	            	// This also runs after the in-loop closeStreams call; slots closed there were
	            	// set to null, so no stream is closed twice.
	            	closeStreams(in);
	            }
        }

            // The key, the rows and the replicate flag are published to workspace slots 701, 700
            // and 4005, where updateSparseMapForIntraReplicate reads them back.
            objWorkSpace.set(701, sparseWrapper.getSparseKey() );
            objWorkSpace.set(700,sparseWrapper.getSparseMap());
            objWorkSpace.set(4005,new Boolean(sparseWrapper.isIntraArrayReplicateConForSparse()));
       
        // Setting the flag to false first makes updateSparseMapForIntraReplicate see it differ
        // from Design.isReplicateOn() when replication is on, so replicate locations get blanked;
        // with replication off both agree and the map stays as built.
        if(sparseWrapper.isIntraArrayReplicateConForSparse()){
        	objWorkSpace.set(4005,new Boolean(false));
        	updateSparseMapForIntraReplicate();
        }
        
       return true;
    }
    

	 
	    /**
	     * Builds the same kind of map from starts held by the Design objects, but a matching cell
	     * holds the array's position within this chromosome's start list plus the offset from
	     * getStartIndexForChr, not a running count. Example with offsets A=0, B=100, A starts 5,8
	     * and B starts 5: rows [0,100] then [1,-1]. Caching and workspace publishing work as in
	     * createSparseMap.
	     */
	    public static boolean createSparseMapOld(String[] microarraysIds)
	    {
	        WorkSpace objWorkSpace = WorkSpace.getInstance();
	
	        if (null == microarraysIds || microarraysIds.length == 0 || null == objWorkSpace)
	        {
	            return false;
	        }
	
	        SparseWrapper sparseWrapper = null;
	        
	        try {
	        	 if(CGHUtil.getProperty("CACHE_SPARSE_MAP", false))
	        	 {
	        		 sparseWrapper = SparseManager.getInstance().get(microarraysIds);
	        	 }
	        }catch(CGHException e)
	        {
	   		   e.printStackTrace();
	        }
	        
	        if(null == sparseWrapper || null == sparseWrapper.getSparseKey()||sparseWrapper.getSparseKey().length==0)
	        {
	           
	        	objLogger.info("creating  sparse map  ");
		        
		        ArrayList sparseMap =  new ArrayList();
		        
	    		// order by length then by name, chrX and chrY sorted as chr23 and chr24.
	    		TreeSet chNames = new TreeSet(new  Comparator()
		        {
		            public int compare(Object a, Object b)
		            {
		                String fstr = a.toString();
		                String sstr = b.toString();
	
		                if (fstr.equals("chrX"))
		                {
		                    fstr = "chr23";
		                }
		                else if (fstr.equals("chrY"))
		                {
		                    fstr = "chr24";
		                }
	
		                if (sstr.equals("chrX"))
		                {
		                    sstr = "chr23";
		                }
		                else if (sstr.equals("chrY"))
		                {
		                    sstr = "chr24";
		                }
		                if (fstr.length() > sstr.length())
		                {
		                    return 1;
		                }
		                else if (fstr.length() < sstr.length())
		                {
		                    return -1;
		                }
		                return fstr.compareTo(sstr);
		            }
		        });
	
	
	            // gather all chromomes for all the arrays of this id.
	            Design[] designs = new Design[microarraysIds.length];
	
	            for (int i = 0; i < microarraysIds.length; i++)
	            {
	                designs[i] = objWorkSpace.getDesigns().getDesignById(microarraysIds[i]);
	                try
	                {
	                    if(!CGHUtil.isOldVersion(designs[i].getCghVersion())){
	                    	chNames.addAll(designs[i].getUnReplicatedData("ChrName"));
	                    }
	                    else{
	                    	Iterator iter = designs[i].getUnReplicatedData("ChrName").iterator();
			            	while (iter.hasNext())
			            	{
			            		// Names from old designs always get chr prepended here, while
			            		// createSparseMap adds it only when the name lacks chr.
			            		chNames.add("chr"+iter.next());
	                    	}
	                    	 
	                    }
	                }
	                catch (CGHException cghExcep)
	                {
	                    cghExcep.printStackTrace();
	                    return false;
	                }
	                catch(IncompleteImportException e){
	                	objLogger.fatal(e.toString());
	                	return false;
	                }
	            }
	            
	            
	            Iterator chIt = chNames.iterator();
	            while (chIt.hasNext()){
	            	
	            	String chr = chIt.next().toString();
	            	
	            	Integer[][] startLocs = new Integer[microarraysIds.length][];
	  
	                int[] offSets = new int[microarraysIds.length];
	            	for (int j=0;j<microarraysIds.length;j++){
	            		 ArrayList listStarts = null;
	                     try
	                     {
	                    	 // A failed lookup is logged and leaves startLocs[j] null; a failed
	                    	 // start-index lookup leaves offSets[j] at 0.
	                    	 listStarts =  designs[j].getUnReplicatedData("Start", chr);
	                     }
	                    	 
	                   catch (CGHException ch)
	                   {
	                    	objLogger.fatal(ch.toString());
	                   }
	                   catch(IncompleteImportException e)
	                   {
	                    	objLogger.fatal(e.toString());
	                   }
	                   
	                   if(listStarts !=null){
	           				 startLocs[j]= (Integer[]) listStarts.toArray(new Integer[0]);
	           			 }
	                   
	                   Integer startIndex = null;
	                   try
	                   {
	                       startIndex = designs[j].getStartIndexForChr(chr);
	                   }
	                   catch (CGHException ch)
	                   {
	                       objLogger.fatal(ch.toString());
	                   }
	                   catch(IncompleteImportException e)
	                   {
	                   	objLogger.fatal(e.toString());
	                   }
	                   
	                   if(startIndex!=null){
	            	       offSets[j] = startIndex.intValue();
	                   }
	            	}  
	            	   
	            	    int[] temps = new int[microarraysIds.length];
	            	    int[] indexs = new int[microarraysIds.length];
	            	    boolean[] isOver = new boolean[microarraysIds.length];
	            	    
	            	    Integer[] intergers = new Integer[microarraysIds.length];
	            	    
	            	    for (int j=0;j<microarraysIds.length;j++){
	            	    	 indexs[j] = 0;
	            	    	 isOver[j] = false;
	            	    }
	            	  boolean iterateLimitReached = false;
	            	  while(!iterateLimitReached)
	            	  {
	            		  // Each round loads every array's next unused start, substituting
	            		  // Integer.MAX_VALUE once its list is used up so it can never be the
	            		  // minimum.
	            		  for (int j=0;j<microarraysIds.length;j++){
	            			  if(indexs[j] < startLocs[j].length)
	            			  {
	            			  	intergers[j]= startLocs[j][indexs[j]];
	            			  }
	            			  else
	            			  {
	            				  isOver[j] = true;
	            			  	intergers[j] = new Integer(Integer.MAX_VALUE);
	            			  }
	            		  }
	            		  
	            		  // This is the check that ends the loop, as soon as every array has run
	            		  // past its list.
	            		  if(allMax_Values(intergers))
                        {
                           break;
                        }
	            		  
	            		  int dataStart = getSmallest(intergers);
	            		  for (int j=0;j<microarraysIds.length;j++){
	            			  // intergers[j] is an Integer and dataStart an int, so == unboxes and
	            			  // compares values, not object identity.
	            			  if(intergers[j] == dataStart)
	            			  {
	            			   	temps[j] = indexs[j] +offSets[j];
	            			   	indexs[j]=indexs[j]+1;
	            			  }
	            			  else
	            			  {
	            			   temps[j] = -1;
	            			  }
	            		  
	            		  }
	            		  
	            		  
		            	  ArrayList row = new ArrayList();
		            	  for(int j=0;j<temps.length;j++)
		            	  {
		            		   row.add(new Integer(temps[j]));
		            	  }
		            	  sparseMap.add(row);
	            		  
	            		  iterateLimitReached = isOver[0];
	            		  for (int j = 1; j < microarraysIds.length; j++)
	            		  {
	            			  iterateLimitReached = iterateLimitReached && isOver[j];
	            		  }
	            		  
	            	  }
	            	 
	            	
	            }// while
	
		            try
		            {
		                sparseWrapper = new SparseWrapper(microarraysIds,sparseMap,Design.isReplicateOn());
		                if (CGHUtil.getProperty("CACHE_SPARSE_MAP", false))
		                {
		                	SparseManager.getInstance().put(microarraysIds, sparseWrapper);
		                }
		            }
		            catch(CGHException e)
		            {
		                e.printStackTrace();
		            }
	        }
	           
	            
	            objWorkSpace.set(701, sparseWrapper.getSparseKey() );
	            objWorkSpace.set(700,sparseWrapper.getSparseMap());
	            objWorkSpace.set(4005,new Boolean(sparseWrapper.isIntraArrayReplicateConForSparse()));
	       
	        if(sparseWrapper.isIntraArrayReplicateConForSparse())
	        {
	        	objWorkSpace.set(4005,new Boolean(false));
	        	updateSparseMapForIntraReplicate();
	        }
	      
	       return true;
	    }


    /**
     * True when every entry equals Integer.MAX_VALUE, the marker for a used-up array, and also for
     * an empty array; a null entry throws on unboxing.
     */
    private static boolean allMax_Values(Integer[] vals){
    	
    	for (int i=0;i<vals.length;i++){
    		if (vals[i].intValue()<Integer.MAX_VALUE){
    			return false;
    		}
    	}
    	return true;
    }

	    
	    
		    
		    /*
		     * Debug file
		     */
		    private static void saveSparseMap()
		    {
		        // Writes the key ids, the replicate flag and each row as comma-and-tab separated
		        // text; writeChars emits each character as two big-endian bytes, so the file is
		        // UTF-16 text. Slot 4005 must hold a Boolean and slot 701 a String array, or the
		        // casts fail.
		        WorkSpace objWorkSpace = WorkSpace.getInstance();
		        try
		        {
		        	DataOutputStream outSparseFile = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File("D:/SparseMap"))));
		        	
		            String[] microarraysId = (String[]) objWorkSpace.get(701);
		            outSparseFile.writeChars("Amdids=");
		            for (int i = 0; i < microarraysId.length; i++)
		            {
		                outSparseFile.writeChars(microarraysId[i] + ",");
		            }
		            outSparseFile.writeChars("\n");
	
		            outSparseFile.writeChars("Intra Array flag=" + ((Boolean)objWorkSpace.get(4005)).booleanValue());
		            outSparseFile.writeChars("\n");
	
		            ArrayList objList = (ArrayList)objWorkSpace.get(700);
	
		            Iterator iterList = objList.iterator();
	
		            while(iterList.hasNext())
		            {
		                ArrayList rowvalue = (ArrayList) iterList.next();
	
		                Integer[] rowdata = (Integer[]) rowvalue.toArray(new Integer[0]);
	
		                for (int i = 0; i < rowdata.length; i++)
		                {
		                    outSparseFile.writeChars(rowdata[i].toString() + ",\t");
		                }
		                outSparseFile.writeChars("\n");
		            }
		            outSparseFile.close();
		        }
		        catch (FileNotFoundException fnfExceptn)
		        {
		            fnfExceptn.printStackTrace();
		        }
		        catch (IOException exp)
		        {
		            exp.printStackTrace();
		        }
		    }
		    
	    /**
	     * Closes each open stream and nulls its slot, so a second call on the same array, as
	     * createSparseMap makes from both its loop and its finally block, skips slots already
	     * closed; a close failure is printed and the remaining streams are still closed.
	     */
	    private static void closeStreams(DataInputStream[] streams)
	    {
	    	for (int j = 0; j < streams.length; j++) {
	    		if (streams[j] != null) {
	    			try {
	    				streams[j].close();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
	    			streams[j] = null;
	    		}
	    	}
	    }

	    /**
	     * Copies the values to an int array and sorts it to take the first element, so it costs
	     * O(n log n); an empty array throws ArrayIndexOutOfBoundsException and a null entry throws
	     * NullPointerException.
	     */
	    public static int getSmallest(Integer[] intCol)
	    {
	    	
	    	int[] newArray = new int[intCol.length];
	    	
	    	for (int i=0;i<newArray.length;i++){
	    		newArray[i]=intCol[i].intValue();
	    	}
	    	
	    	Arrays.sort(newArray);
	    	return newArray[0];
	    }
	    
	    
	    /**
	     * Linear scan starting from Integer.MAX_VALUE, so an empty array or one holding only
	     * MAX_VALUE yields MAX_VALUE; createSparseMap calls it only after checking that at least
	     * one array still has a real start.
	     */
	    public static int getSmallest(int[] temp)
	    {
		 	    	 
        int min = Integer.MAX_VALUE;

        for (int idNo = 0; idNo < temp.length; idNo++)
        {
            if (temp[idNo] < min)
            {
                min = temp[idNo];
            }
        }
        
        return min;
    }	    

	    /**
	     * Acts only when the flag in slot 4005 differs from Design.isReplicateOn(). If replication
	     * is off, it rebuilds the map through createSparseMap; if it is on, it blanks replicate
	     * locations in the stored rows and renumbers them. Slots 700, 701 and 4005 must already be
	     * set, since the flag is unboxed without a null check.
	     */
	    public static void updateSparseMapForIntraReplicate()
	    {
	        WorkSpace objWorkSpace = WorkSpace.getInstance();
	        Boolean repCheckedFlag = (Boolean)objWorkSpace.get(4005);
	        ArrayList sparseMap = (ArrayList)objWorkSpace.get(700);
	        String[] keyArray = (String[])objWorkSpace.get(701);
	        boolean isReplicateOn = Design.isReplicateOn();
	        ArrayList[] replicateLocs;
	
	        if(repCheckedFlag.booleanValue() != isReplicateOn)
	        {
	            ArrayList duplicatesRemovedSparseMap = new ArrayList();
	            
	            if(!isReplicateOn)
	            {
	            	createSparseMap(keyArray);
	                return;
	            }            
	            replicateLocs = new ArrayList[keyArray.length];
	            for (int keyNo = 0; keyNo < keyArray.length; keyNo++)
	            {
	            
	                Design design = objWorkSpace.getDesigns().getDesignById(keyArray[keyNo]);
	                replicateLocs[keyNo] = new ArrayList();
	
	                if(design != null)
	                {
	                    ArrayList arrList = new ArrayList();
	                    try
	                    {
		    					String[] chNames = design.getChrNames();
		    					
		    	                // The shifts below write into the lists of the map returned by
		    	                // CGHUtil.deepCopy rather than into the one returned by
		    	                // getReplicateIndexes.
		    	                HashMap repmap =  (HashMap) CGHUtil.deepCopy(design.getReplicateIndexes());
		    	                
		    	                int offset = 0;
		                        
		    	                if(repmap != null && repmap.size()>0)
		                        {
			    	                // Chromosomes are taken in getChrNames order, and the groups
			    	                // of each one after the first get offset added, one past the
			    	                // last value of the previous chromosome's last group. Example:
			    	                // chr1 groups [[0,1],[4,5]] give offset 6, so a chr2 group
			    	                // [2,3] becomes [8,9] and the next offset is 10.
			    	                for(int i=0;i < chNames.length;i++)
			    	                {
			    	                    ArrayList locList = (ArrayList) repmap.get(chNames[i]);
			    	                    
			    	                    if(offset>0 && locList != null)
			    	                    {
			    	                        for(int rowIndex =0;rowIndex < locList.size();rowIndex++)
			    	                        {
			    	                            ArrayList innerList  = (ArrayList) locList.get(rowIndex);
			    	                            for (int colIndex = 0;colIndex < innerList.size();colIndex++)
			    	                            {
			    	                                int value = ((Integer) innerList.get(colIndex)).intValue();
			    	                            	innerList.set(colIndex,value+offset);
			    	                            }
			    	                        }
			    	                        
			    	                    }
			    	                    
			    	                    if(locList != null)
			    	                    {
			    	                    	ArrayList lastRow = (ArrayList)locList.get(locList.size()-1);
			    	                    	if(lastRow != null)
			    	                    	{
			    	                        	offset = ((Integer)lastRow.get(lastRow.size()-1)).intValue() + 1;
			    	                    	}
			    	                    }
			    	            		// If a chromosome has no replicate entry, locList is null,
			    	            		// and nothing is added.
			    	            		if(locList != null)
			    	            		{
			    	            			arrList.addAll(locList);
			    	            		}
			    	                }
		                        }
	                    }
	                    catch(CGHException e){
	                    	objLogger.fatal(e.toString());
	                    	// On a lookup failure this array contributes no replicate locations,
	                    	// so no cell in its column is blanked.
	                    	arrList = new ArrayList();
	                    	
	                    }
	                    catch(IncompleteImportException e)
	                    {
	                    	objLogger.fatal(e.toString());
	                    	arrList = new ArrayList();
	                    }
	                    
	                    Iterator itr = arrList.iterator();
	                    
	                    
	
	                    while(itr.hasNext())
	                    {
	                        ArrayList locList = (ArrayList)itr.next();
	                        Integer[] locs = (Integer[])locList.toArray(new Integer[0]);
	                        // the first location of each replicate group is kept
	                        for (int i = 1; i < locs.length; i++)
	                        {
	                            // The kept location is the group's first element as listed, not
	                            // necessarily its smallest value, since the group is not sorted
	                            // here.
	                            replicateLocs[keyNo].add(locs[i]);
	                        }
	                    }
	                    
	                }
	            }
	            Iterator iter = sparseMap.iterator();
	
	            while(iter.hasNext())
	            {
	                ArrayList rows = new ArrayList();
	
	                // Column i of each row is checked against replicateLocs[i]; indexOf compares
	                // Integers by value, so a cell equal to any non-first replicate location
	                // becomes -1. Rows must have keyArray.length cells for the columns to line up.
	                Integer[] rowData = (Integer[]) ((ArrayList)iter.next()).toArray(new Integer[0]);
	
	                for (int i = 0; i < rowData.length; i++)
	                {
	                    if(replicateLocs[i].indexOf(rowData[i]) == -1)
	                    {                    
	                        rows.add(rowData[i]);
	                    }
	                    else
	                    {
	                        rows.add(new Integer(-1));
	                    }
	                }
	                //empty row check
	                boolean isEmptyRow = true;
	                Iterator iterRows = rows.iterator();
	                while(iterRows.hasNext())
	                {
	                    Integer val = (Integer)iterRows.next();
	                    if(val.intValue() != -1)
	                    {
	                        isEmptyRow = false;
	                    }
	                }
	                // A row left with only -1 cells is dropped, since no array has data there any
	                // more.
	                if(!isEmptyRow)
	                {
	                    duplicatesRemovedSparseMap.add(rows);
	                }            
	            }
	
	            // A second pass renumbers each column so its remaining values run 0, 1, 2 and so
	            // on in row order, closing the gaps left by blanked cells. Example: a column of
	            // 0,1,2,3 with 2 blanked keeps 0,1,3, which become 0,1,2.
	            int [] arrayId = new int[keyArray.length];
	
	            for(int i=0;i<arrayId.length;i++)
	            {
	                arrayId[i] = 0;
	            }
	
	            ArrayList updatedSparseMap = new ArrayList();
	            Iterator iterSparse = duplicatesRemovedSparseMap.iterator();
	            while(iterSparse.hasNext())
	            {
	                ArrayList rows = new ArrayList();
	
	                Integer[] rowValues = (Integer[]) ((ArrayList)iterSparse.next()).toArray(new Integer[0]);
	
	
	                for (int i = 0; i < rowValues.length; i++)
	                {
	                    if(rowValues[i].intValue() == -1)
	                    {
	                        rows.add(new Integer(-1));
	                    }
	                    else if(rowValues[i].intValue() > -1)
	                    {
	                        rowValues[i] =  new Integer(arrayId[i]);
	                        rows.add(rowValues[i]);
	                        arrayId[i] = arrayId[i]+1;
	                    }
	               }
	
	
	                updatedSparseMap.add(rows);
	            }
	            
	            ArrayList objVector = updatedSparseMap;
	            // The renumbered rows replace slot 700 and the flag is set to isReplicateOn, so a
	            // second call with the same setting does nothing.
	            objWorkSpace.set(701, keyArray);
	            objWorkSpace.set(700, objVector);
	            objWorkSpace.set(4005,new Boolean(isReplicateOn));
	        }
	    }
	    
	 
     /**
      * Collapses each of the design's replicate groups onto its smallest index: the value at that
      * index, taken relative to start, becomes the largest value found among the group's
      * positions, while the other positions keep their values. Works on a shallow clone, so set
      * never changes originalList. A start of -1 means rowData begins at index 0 and all groups
      * are used; otherwise groups first pass through design.getValidIndexes over start to
      * start+stop.
      */
     public static ArrayList<Integer> getChrStopCombiningReplicates(Design design, 
     		ArrayList originalList, int start, int stop)
     {
         ArrayList rowData = (ArrayList)originalList.clone(); 
         ArrayList replicateList = new ArrayList();
         try
		 {
			String[] chrNames = design.getChrNames();
            HashMap repmap = design.getReplicateIndexes();
            
            for(int idIndex =0;idIndex < chrNames.length;idIndex++)
            {
                Collection colList = (Collection)repmap.get(chrNames[idIndex]);
                if(colList != null)
                {
                    replicateList.addAll(colList);
                }
            }			              
		 }
		 catch(CGHException e)
		 {
		 	replicateList = new ArrayList();
		 }
		 catch(IncompleteImportException e)
		 {
		 	replicateList = new ArrayList();
		 }		 
		 if(start != -1)
		 {
		 	replicateList = design.getValidIndexes(replicateList,start,start+stop);	
		 }
		 else
		 {
		 	start = 0;
		 }
		 if(null != replicateList && 0 < replicateList.size())
         {
         	ArrayList uniqueRepReplicateList = new ArrayList();
         	for(int i=0;i<replicateList.size();i++)
         	{
         		ArrayList tempList = (ArrayList)replicateList.get(i);
         		Integer[] tempArray = (Integer[])tempList.toArray(new Integer[0]);
         		Arrays.sort(tempArray);
         		
	            // maxLOGR stays -1 when the first index lies beyond rowData, and then nothing is
	            // written back. Example: start 100, group [105,102], rowData[2]=7 and rowData[5]=9
	            // sort to [102,105], and rowData[2] is set to 9.
	            int maxLOGR = -1;
	            if(tempArray[0].intValue()-start < rowData.size())
	            {
		            maxLOGR = ((Integer)rowData.get(tempArray[0].intValue()-start)).intValue();
	            }
	            for(int k=1;k < tempArray.length;k++)
	            {
	                if(tempArray[k].intValue()-start<rowData.size()&&
	                		((((Integer)rowData.get(tempArray[k].intValue()-start)).intValue()>maxLOGR)))
	                {
	                    //logratio value from datastore is greater than
	                    //max log ratio assign this index as maximum index
	                    maxLOGR = ((Integer)rowData.get(tempArray[k].intValue()-start)).intValue();
	                }
	                uniqueRepReplicateList.add(tempArray[k]);
	            }
	            if(tempArray[0].intValue()-start<rowData.size())
	            {
	            	rowData.set(tempArray[0].intValue()-start,maxLOGR);
	            }
         	}
         }	     
         return rowData;
     }
}
