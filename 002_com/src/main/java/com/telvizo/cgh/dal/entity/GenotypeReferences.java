/*
 * Manages the stored set of GenotypeReference entities. Lookups by name or id go to
 * PersistenceManager under the entity type GenotypeReference, and each result is cached in a soft
 * map under both the entity's id and its name, so either key finds it later. addGenotypeReference
 * stores an entity under the Master key without caching it. delete drops both cache keys before
 * removing the entity from persistence. Static lists name the import columns and the mandatory
 * ones.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GenotypeReferences 
{
	private static Logger objLogger = Logger.getLogger(GenotypeReferences.class.getName());
	
	/**
	 * Holds each cached reference twice, under its id and under its name, so every put and remove
	 * path handles both keys.
	 */
	private transient SoftHashMap softmap = null;
    
    /**
     * Filled once by the static block and shared by every instance.
     */
    public static ArrayList<String> columnToImport = new ArrayList<String>();
    
    public static ArrayList<String> mandatorycolumnNotUsedWithName = new ArrayList<String>();
    
    public static ArrayList<String> mandatorycolumnUsedWithName = new ArrayList<String>();
    
    
    /**
     * The two mandatory lists split the required columns, PROBE_ID and SNP_ID in one and GENOTYPE
     * and IS_DOUBLY_CUT in the other, all four also appearing in columnToImport.
     */
    static
    {
        columnToImport.add("PROBE_ID");
        columnToImport.add("SNP_ID");
        columnToImport.add("CUT_ALLELE");
        columnToImport.add("UNCUT_ALLELE");
        columnToImport.add("GENOTYPE");
        columnToImport.add("IS_DOUBLY_CUT");
        
        
        mandatorycolumnNotUsedWithName.add("PROBE_ID");
        mandatorycolumnNotUsedWithName.add("SNP_ID");
        
        mandatorycolumnUsedWithName.add("GENOTYPE");
        mandatorycolumnUsedWithName.add("IS_DOUBLY_CUT");
        
    }
    
    public GenotypeReferences()
    {
    	softmap = new SoftHashMap(0);
    }
    
    /**
     * Reads only the soft map, so it returns null for a reference never loaded or one whose entry
     * the map has let go; since names are also keys, a name works here too.
     */
    public GenotypeReference checkNgetGTREF_fromCacheOnly(String id){
    	return (GenotypeReference)softmap.get(id);
    }
    
    /**
     * Caches under id and name without writing to persistence, matching the keys that
     * getGenotypeReference and getGenotypeReferenceWithId look up.
     */
    public void checkNPutGTREF_InCacheOnly(GenotypeReference geno){
    	softmap.put(geno.getId(),geno);
    	   softmap.put(geno.getName(),
    			   geno);
     
    }
    
    
    /**
     * Returns what persistence gives for the All key, cast to a list of references; any failure is
     * logged and gives null, and results are not cached.
     */
    public ArrayList<GenotypeReference> getAllGenotypeReference()
    {
    	objLogger.debug(CGHUtil.getDebugMsg(1130,"getAllGenotypeReference"));
        List als = null;
        try 
        {
			Object object = PersistenceManager.getReference().getValue("GenotypeReference", null, "All", null);

			if(object==null)
				als= null;
			else
				als= (List)object;
		}
        catch (Throwable e)
		{
			objLogger.error(new CGHException(1000,e));
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,"getAllGenotypeReference"));
        return (ArrayList<GenotypeReference>)als;
    }
    
    /* Add new GenotypesReference to data model */
    public boolean addGenotypeReference(GenotypeReference g)
    {
    	// Null input returns false without touching persistence; a CGHException while storing
    	// under the Master key is logged and also gives false.
    	if(null == g)
    		return false;
    	
    	try {
			PersistenceManager.getReference().setValue("GenotypeReference", g.getId(), 
					"Master", g, null);
		} catch (CGHException e)
		{
			objLogger.error(new CGHException(1000,e));
			e.printStackTrace();
			return false;
		}
		return true;
    }
    
    /*Delete the GenotypeReference, identified by its id, and drop it from the cache */    
    public boolean delete(GenotypeReference g)    
    {
    	// Returns false only for null input; a CGHException from the persistence delete is printed
    	// and the call still returns true.
    	if(null == g)
    		return false;
    	
    	try
    	{
    		softmap.remove(g.getId());
    		softmap.remove(g.getName());
    		
    		PersistenceManager.getReference().delete("GenotypeReference", g.getId());
    	} catch (CGHException e)
    	{
    		e.printStackTrace();
    	}
    	return true;
    }
        

    /**
     * Tries the cache by name first; on a miss it queries persistence by name and caches the
     * result under both its id and name. A null name, no match or any failure gives null.
     */
    public GenotypeReference getGenotypeReference(String name)
    {
    	if(name!=null){
    		GenotypeReference geno = (GenotypeReference)softmap.get(name);
    		if(geno!=null) return geno;  
    		objLogger.debug(CGHUtil.getDebugMsg(1130,"getGenotypeReference"));

    		try {
    			Object object = PersistenceManager.getReference().getValue("GenotypeReference", null, "name", name);
    			if(object!=null){
    				softmap.put(((GenotypeReference)object).getId(),object);
    				softmap.put(name,object);
    				return (GenotypeReference )object;
    			}
				
			} catch (Throwable e) {
				objLogger.error(new CGHException(1000,e));
				
			}

    	objLogger.debug(CGHUtil.getDebugMsg(1131,"getGenotypeReference"));
    	}	
    	 return null;    	
    }
    
    public GenotypeReference getGenotypeReferenceWithId(String id)
    {
    	// Blank or whitespace-only ids give null; otherwise the cache by id is tried before a
    	// persistence identifier lookup, whose result is cached under id and name.
    	if(id!=null && id.trim().length() > 0)
        {
		    GenotypeReference geno = (GenotypeReference)softmap.get(id);
		    		if(geno!=null) return geno;  
		    		try {
						Object object = PersistenceManager.getReference().getValue("GenotypeReference", id, "identifier", id);

						if(object==null)return null;
						else{
							softmap.put(id,object);
							softmap.put(((GenotypeReference)object).getName(),object);
							return (GenotypeReference)object;
						}

					} catch (Throwable e) {
						objLogger.error(new CGHException(1000,e));
					}
        }
	    return null;
    }
    public boolean isGenotypeReferenceWithIdPresent(String id)
    {
    	// Always asks persistence and neither reads nor fills the cache; blank ids and failures
    	// give false.
    	objLogger.debug(CGHUtil.getDebugMsg(1130,"isGenotypeReferenceWithIdPresent"));
    	if(id!=null && id.trim().length() > 0)
        {

    		try {
				Object object = PersistenceManager.getReference().getValue("GenotypeReference", id, "identifier", id);
				if(object==null)
					return false;
				else
					return true;

			} catch (Throwable e) {
				objLogger.error(new CGHException(1000,e));
			}
        }
    	objLogger.debug(CGHUtil.getDebugMsg(1131,"isGenotypeReferenceWithIdPresent"));
    	return false;	
    }
    /**
     * Uses the same persistence name query as getGenotypeReference but caches nothing; true only
     * when a reference with that name is found.
     */
    public boolean isValidGenotypeReference(String name)
    {
    	objLogger.debug(CGHUtil.getDebugMsg(1130,"isValidGenotypeReference"));
    	if(name!=null && name.trim().length() > 0) {
    		try {
    			Object object = PersistenceManager.getReference().getValue("GenotypeReference",  null, "name", name);
    			if(object == null)
    				return false;
    			return true;
			} catch (Throwable e) {
				objLogger.error(new CGHException(1000,e));
			}

			objLogger.debug(CGHUtil.getDebugMsg(1131,"isValidGenotypeReference"));
    	}
        return false;
    }
    
    /**
     * Returns the names list persistence stores under ALL_GENOTYPE_REF_NAMES, or null when there
     * is none or the read fails.
     */
    public ArrayList<String> getAllGenotypesReferenceNames()
    {
        ArrayList<String> alGenotypesReferenceNames = null;
        objLogger.debug(CGHUtil.getDebugMsg(1130,"getAllGenotypesReferenceNames"));
    	try
    	{
    		Object object = PersistenceManager.getReference().getValue("GenotypeReference",null,"ALL_GENOTYPE_REF_NAMES",null);
    		if(object!=null)
    			alGenotypesReferenceNames = (ArrayList<String>)object;
    	}
    	catch (Throwable e) 
    	{
    		objLogger.error(new CGHException(1000,e));
		}
    	objLogger.debug(CGHUtil.getDebugMsg(1131,"getAllGenotypesReferenceNames"));
    	return alGenotypesReferenceNames;
    }
}
