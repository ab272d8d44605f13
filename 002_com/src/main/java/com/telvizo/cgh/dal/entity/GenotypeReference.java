/*
 * Gives access to one genotype reference sample. Its columns, such as SNP_ID, GENOTYPE,
 * CUT_ALLELE, UNCUT_ALLELE and IS_DOUBLY_CUT, and a HEADER_INFO map are stored through
 * PersistenceManager under the entity type GenotypeReference and this object's id. getData reads a
 * whole column and keeps it in a soft cache, and its overload realigns a column to a caller's SNP
 * id order by binary search over the SNP_ID column, filling misses with placeholder values. The
 * getDataChrWise overloads ask a DesignWrapper for each chromosome's SNP ids and pass them through
 * that lookup or the uncut-allele counter, optionally narrowing the result to pseudoautosomal
 * probes. setData writes to persistence and clearCache drops cached columns.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

public class GenotypeReference extends CGHEntity
{
	private static Logger objLogger = Logger.getLogger(GenotypeReference.class.getName());
	
	/**
	 * Set from CGHUtil.getUniqueId at construction; every persistence read and write of this
	 * entity's data is keyed by it, so changing it points later calls at another stored entity.
	 */
	private String id;
	
	private String name;
	
	/**
	 * Soft cache of column lists keyed by data name, filled by getData; it is transient, so it is
	 * null after deserialization and getData recreates it on demand.
	 */
	private transient SoftHashMap cache = new SoftHashMap();
	
	/**
	 * Tri-state: null means the gender has not yet been read from the header; isGenderMale fills
	 * it once and reuses it.
	 */
	private Boolean isGenderMale = null;
	/**
	 * Starts with a generated id and an empty name, both replaceable through setId and setName.
	 */
	public GenotypeReference()
	{
		id = CGHUtil.getUniqueId(this);
		name = "";
	}
	
	@Override
	public String getId()
	{
		return id;
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	@Override
	public void setId(String id)
	{
		this.id = id;
	}
	
	@Override
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Reads the stored HEADER_INFO map and returns the value for headerKey, or null when no map is
	 * stored or the key is absent; nothing is cached, so each call goes to persistence.
	 */
	public String getHeaderInfo(String headerKey) throws CGHException, IncompleteImportException
	{
		HashMap map = (HashMap)PersistenceManager.getReference().getValue("GenotypeReference", getId(), "HEADER_INFO", null);
	    if(map!=null)
	    	return (String)map.get(headerKey);
	    else
	    	return null;
	}
	/**
	 * Returns the same stored HEADER_INFO object as getHeaderInfo, typed as a LinkedHashMap so
	 * header entries come back in insertion order; null if none is stored.
	 */
	public LinkedHashMap<String, String> getHeaderInfoMap() throws CGHException, IncompleteImportException
	{
		return (LinkedHashMap<String, String>)PersistenceManager.getReference().getValue("GenotypeReference", getId(), "HEADER_INFO", null);
	}
	
	/**
	 * Computes the gender once: true only when the GENDER header equals MALE ignoring case; a
	 * missing header or any other value gives false.
	 */
	public boolean isGenderMale()
	{
		if(isGenderMale == null)
		{
			ArrayList headerinfo = null;
			try
			{
				String info = getHeaderInfo("GENDER");
				if(info != null)
				{	if("MALE".equalsIgnoreCase(info))
					isGenderMale = true;
				else
					isGenderMale = false;
				}
				else isGenderMale = false;	
			}
			catch(Exception e)
			{
				// On a read failure the trace is printed and the field stays null, so a later call
				// tries the lookup again.
				e.printStackTrace();
			}
		}
		return isGenderMale;
	}
	
	/**
	 * Checks the soft cache first and falls back to persistence; only non-null results are cached,
	 * so a missing column is requested from persistence again on every call.
	 */
	public ArrayList<String> getData(String dataName) throws CGHException,IncompleteImportException
    {
        if(cache == null)
        {
            cache = new SoftHashMap();
        }
        ArrayList<String> alData =(ArrayList<String>)cache.get(dataName);
        if(alData ==null)
        {
            Object object = PersistenceManager.getReference().getValue("GenotypeReference", getId(), dataName,null);
            if(object!=null)
            {
                alData=(ArrayList<String>)object;
                cache.put(dataName,alData);
            }
            else
            {
                return null;
            }
        }
        
        return alData;
    }
	
	/**
	 * Method to get the data for a particular column type , given a set of snpIds to lookup against
	 */
	public ArrayList<String> getData (String dataType, ArrayList<String> alSnpIds) throws CGHException,IncompleteImportException
	{
        // A null SNP list gives null, while a missing SNP_ID or target column gives an empty list.
        if(alSnpIds == null)
        {
            return null;
        }
        // Always keep SNP_ID entry in the cache for lookup
        ArrayList<String> alSnpIdsInFILE = getData("SNP_ID");
        
        
        ArrayList<String> alTargetData = getData(dataType);
        
        ArrayList<String> alData = new ArrayList<String>(alSnpIds.size());
        
        if((alSnpIdsInFILE == null) || (alTargetData == null)) return alData;
        
        String strSnpId;
        
        int position;
        
        for(Iterator<String> it = alSnpIds.iterator(); it.hasNext();)
        {
        	strSnpId = it.next();
        	
        	// Binary search requires the SNP_ID column to be sorted in natural String order, and a
        	// hit's index is used directly in the target column, so both columns must be
        	// row-aligned. Example: SNP_ID [rs1, rs5, rs9] with GENOTYPE [AA, AB, BB] and request
        	// [rs5, rs7] gives [AB, NN].
        	position = Collections.binarySearch(alSnpIdsInFILE, strSnpId);
        	
        	if(position >= 0)
        	{
        		alData.add(alTargetData.get(position));
        	}
        	else
        	{
        		// Adding dummy values for SNPIDs that are not present in the data file.
        		if(dataType.equalsIgnoreCase("GENOTYPE"))
        			alData.add("NN");
        		else if(dataType.equalsIgnoreCase("CUT_ALLELE") || dataType.equalsIgnoreCase("UNCUT_ALLELE"))
        			alData.add("N");
        		else if(dataType.equalsIgnoreCase("IS_DOUBLY_CUT"))
        			alData.add("1");
        		else
        			alData.add("");
        	}
        }
        
        return alData;
	}	
	
	/**
	 * Groups row indexes by value, each index list in ascending order. Example: [AA, AB, AA] gives
	 * {AA=[0, 2], AB=[1]}. Null input gives null, and a null element becomes a null key.
	 */
	public HashMap<String, ArrayList<Integer>> getUniqueDataMap(ArrayList<String> data)
	{
		if(data == null)
		{
			return null;
		}
		
		HashMap<String, ArrayList<Integer>> uniqueDataMap = new HashMap<String, ArrayList<Integer>>();
				
		int index = 0;
					
		for(String dataValue : data)
		{
			if(uniqueDataMap.containsKey(dataValue))
			{
				ArrayList indexList = uniqueDataMap.get(dataValue);
				
				indexList.add(index);
			}
			else
			{
				ArrayList indexList = new ArrayList();
				indexList.add(index);
				
				uniqueDataMap.put(dataValue, indexList);
			}
			
			index++;
		}
		
		return uniqueDataMap;
	}
	
	/**
	 * Writes straight to persistence; the soft cache is not touched, so a cached column of the
	 * same name keeps its old value until clearCache is called.
	 */
	public void setData(String dataName,Object objData) throws CGHException
	{
		 PersistenceManager.getReference().setValue("GenotypeReference",getId(),dataName,objData,null);
	}
	
	// Counts, per row, the alleles differing from the cut allele; -1 marks genotypes containing "N"
	public int[] nUncut(int numOfRow,String[] alRowData,String[] alCutAllele)
	{
		// Both arrays need at least numOfRow entries, and each cut allele must be non-empty
		// because only its first character is compared. Example: with cut allele A, AA gives 0, AB
		// gives 1 and BB gives 2.
		int[] iuncut = new int[numOfRow];
		
		 String strGT ;
		 
			for(int ii = 0; ii< numOfRow;ii++)
			{
				strGT = alRowData[ii];
				// Case-sensitive: only an uppercase N marks the row as missing.
				if(strGT.indexOf("N")!=-1)
						iuncut[ii] = -1;
				else
				{
					// Genotypes - and -- are skipped and keep the default count of 0.
					if((strGT.equalsIgnoreCase("-"))||(strGT.equalsIgnoreCase("--")))
						continue;
					
					char[] charArray = strGT.toCharArray();
					String cutAllele = alCutAllele[ii];
					
					char chCutAllele =cutAllele.toCharArray()[0]; 
					
					for(int iCnt = 0; iCnt< charArray.length; iCnt++)
					{
							if(charArray[iCnt] != chCutAllele)
							{
								iuncut[ii]++;
							}
					}
				}
			}
			return iuncut;
	}
	
	   /**
	    * Same counting as the array version, but over this chromosome's CUT_ALLELE and GENOTYPE
	    * columns fetched through getDataChrWise; a null genotype is also marked -1.
	    */
	   private  ArrayList<Integer> nUncut(String strDataType, String strChrID,DesignWrapper designWrapper, boolean filterWithDoublyCut)
		{
		 // Both columns are aligned to the same design SNP list for the chromosome, so index ii
		 // names the same SNP in each.
		 ArrayList<String> alCutAllele = getDataChrWise("CUT_ALLELE", strChrID, designWrapper,false,filterWithDoublyCut);
		 ArrayList<String> alGenotype = getDataChrWise("GENOTYPE", strChrID,designWrapper,false,filterWithDoublyCut);
		 
		 int iuncut[] = new int[alGenotype.size()];
		 
		 String strGT ;
		 
			for(int ii = 0; ii< iuncut.length;ii++)
			{
				strGT = alGenotype.get(ii);
				if((strGT == null)||(strGT.indexOf("N")!=-1))
							iuncut[ii] = -1;
				else
					{
							if((strGT.equalsIgnoreCase("-"))||(strGT.equalsIgnoreCase("--")))
								continue;
							
							char[] charArray = strGT.toCharArray();
							String cutAllele = alCutAllele.get(ii);
							
							char chCutAllele =cutAllele.toCharArray()[0]; 
							
							for(int iCnt = 0; iCnt< charArray.length; iCnt++)
							{
									if(charArray[iCnt] != chCutAllele)
									{
										iuncut[ii]++;
									}
							}
					}
			}
		 return new ArrayList(Arrays.asList(iuncut));
		}
        
    /**
     * Null arguments give null. Otherwise returns the dataType values for the SNP ids the design
     * keeps on chrNum, in the design's order; NunCut in any case is routed to the uncut counts
     * instead of a stored column. Any exception is printed and logged and null is returned.
     */
    public ArrayList getDataChrWise(String dataType, String chrNum, DesignWrapper designWrapper,boolean getPseudoAutosomalInfo, boolean filterWithDoublyCut)    
    {
        if(dataType ==null || designWrapper == null || chrNum== null)
        {
            return null;
        }
        try
        {
            // A null SNP list is logged and ends the call with null before any column is read.
            ArrayList<String> uniqueSnpIdToKeep = designWrapper.getUniqueSnpIdArraylist(chrNum, filterWithDoublyCut);
            
            if(uniqueSnpIdToKeep == null)
            {
            	objLogger.error("Gene_Names(SNPIds) are null for design: " + 
            			        				designWrapper.getId() + 
            			        				 " for chromosome:" +
            			        				 chrNum);
            	return null;
            }
            
            ArrayList data = null;
            if(dataType.equalsIgnoreCase("NunCut"))
            {
                data = nUncut(dataType, chrNum, designWrapper,filterWithDoublyCut);
            }
            else
            {
            	data = getData(dataType,uniqueSnpIdToKeep);
            }
            if(!getPseudoAutosomalInfo)
            	return data;
            
            // These indexes point into data, so both must come from the same chromosome and
            // doubly-cut setting. Example: flags [0, 1, 1, 0] give indexes [1, 2], so trimmed
            // holds data[1] and data[2].
            ArrayList alPseudo = getPseudoAutosomalProbesForDesign(designWrapper, chrNum, filterWithDoublyCut);
            
            // filter data for pseudoautosomal probes only
            ArrayList trimmed = new ArrayList();
            for(int i=0;i<alPseudo.size();i++)
            	trimmed.add(data.get(((Integer)alPseudo.get(i)).intValue()));
            
            return trimmed;
        }
        catch(Exception throwable)
        {           
    		throwable.printStackTrace();
    	    objLogger.error(new CGHException(1000,throwable));
        }
        return null;
    }
    
    /**
     * Reads the design's IsPseudoautosomal values for chrName, passing this reference, and returns
     * the positions whose element is the Integer 1. A list, float[] or double[] result is
     * accepted; any other type leaves the result empty, and any exception yields an empty list.
     */
    public ArrayList<Integer> getPseudoAutosomalProbesForDesign(DesignWrapper designWrapper, String chrName, boolean filterWithDoublyCut)
    {
    	try
    	{
    		Object oPseudoAutosomalInfo = designWrapper.getDataWithDoublyCutOptions("IsPseudoautosomal", 
    				chrName, this, 0,filterWithDoublyCut); 
	    	
	        ArrayList alResults = new ArrayList();
	        if(oPseudoAutosomalInfo instanceof ArrayList)
	        {
	            alResults = (ArrayList)oPseudoAutosomalInfo;
	        }
	        else if(oPseudoAutosomalInfo instanceof float[])
	        {
	        	alResults = CGHUtil.floatArrayToArrayList((float[])oPseudoAutosomalInfo);
	        }
	        else if(oPseudoAutosomalInfo instanceof double[])
	        {
	            alResults = CGHUtil.doubleArrayToArrayList((double[])oPseudoAutosomalInfo);
	        }
	        
        	ArrayList alPseudo = new ArrayList();
        	for(int i=0; i<alResults.size(); i++)
        	{
        		Object oData = alResults.get(i);
        		if(oData instanceof Integer && ((Integer)oData).intValue()==1)
        			alPseudo.add(Integer.valueOf(i));
        	}
        	return alPseudo;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return new ArrayList<Integer>();
    }
    
    
    /**
     * Adds one entry per name in chrNames, in the given order, each holding the unfiltered
     * single-chromosome result, which is null for a chromosome that failed. With
     * filterWithPseudoautosomes, adds one Pseudo_-prefixed entry per name from
     * CGHUtil.get_Autosomal_NonAutosomal_Chromosomes holding pseudoautosomal entries only; errors
     * in that step are printed and the plain entries are still returned.
     */
    public LinkedHashMap<String, ArrayList> getDataChrWise(String dataType, String[] chrNames, DesignWrapper designWrapper,boolean filterWithPseudoautosomes,boolean filterWithDoublyCut)
    {
        if(dataType ==null || designWrapper == null || chrNames== null)
        {
            return null;
        }
        LinkedHashMap<String, ArrayList> alChrWiseData = new LinkedHashMap<String, ArrayList>();
		for(int i =0; i < chrNames.length; i++)
		{
			alChrWiseData.put(chrNames[i],getDataChrWise(dataType, chrNames[i], designWrapper,false,filterWithDoublyCut));
		}
		if(filterWithPseudoautosomes)
		{
			try
			{
				String[] s =  CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(designWrapper,false);
				
				for(int j=0;j<s.length;j++)
				{
					alChrWiseData.put("Pseudo_"+s[j],getDataChrWise(dataType, chrNames[j], designWrapper,true,filterWithDoublyCut));				
				}
				
			} catch (CGHException e)
			{
				e.printStackTrace();
			} catch (IncompleteImportException e)
			{
				e.printStackTrace();
			}
		}
		
        return alChrWiseData;
    }
    
    

    /**
     * Covers every chromosome the design reports and always adds the Pseudo_ entries. A failure
     * reading the chromosome names is printed and logged and gives null.
     */
    public LinkedHashMap<String, ArrayList> getDataChrWise(String dataType, DesignWrapper designWrapper, boolean filterWithDoublyCut)
    {
        if(designWrapper == null)
        {
            return null;
        }
        String[] chrNames;
        LinkedHashMap<String, ArrayList> alChrWiseData = null;
        try
        {
            chrNames = designWrapper.getChrNames();
            alChrWiseData = getDataChrWise(dataType, chrNames, designWrapper,true,filterWithDoublyCut);
        }
        catch (CGHException cghe)
        {
        	cghe.printStackTrace();
        	objLogger.error(cghe);
            return null;
        }
        catch (IncompleteImportException iie)
        {
        	iie.printStackTrace();
        	objLogger.error(new CGHException(1000,iie));
            return null;
        }
        return alChrWiseData;
    }
    
    
    /**
     * Empties the soft cache so the next getData call reloads from persistence, for example after
     * setData has changed a column.
     */
    public void clearCache() 
    {
    	cache.clear();
    }
	
}
