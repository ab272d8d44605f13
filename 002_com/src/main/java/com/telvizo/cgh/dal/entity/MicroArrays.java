package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Facade over the persistence store for micro arrays, with a soft-reference cache keyed by id, and
 * by name for lookups through getMicroArrayByName.
 */
public class MicroArrays {

	private ArrayList safDataList;

	/**
	 * True only while safDataList was built after the last add, delete, remove or reset; any of
	 * these sets it false so the next SAF request rebuilds.
	 */
	private boolean sameList = true;

	private static Logger objLogger = Logger.getLogger(MicroArrays.class.getName());

	 /**
	  * Entries may be dropped under memory pressure, so every read here must be ready to fall back
	  * to the persistence store.
	  */
	 private transient SoftHashMap softmap = null;

	/**
	 * Default constructor
	 */
	public MicroArrays() {
	    softmap = new SoftHashMap(0);
	}




	/**
	 * Marks the cached SAF list as out of date.
	 * 
	 * @param mArray
	 *            the micro array that was added
	 */
	public void addMicroArray(MicroArray mArray) {
		sameList = false;
	}

	/**
	 * Reads the cache only; returns null on a miss without asking the persistence store.
	 */
	public MicroArray checkNgetMA_fromCacheOnly(String sMAID)
	{
	   MicroArray ma = (MicroArray) softmap.get(sMAID);

	   return ma;
	}

	/**
	 * The id of the array is the cache key, so a later put with the same id replaces the earlier
	 * entry.
	 */
	public void checkNPutMA_InCacheOnly(MicroArray ma)
	{
	   String sMAID = ma.getId();

	   softmap.put(sMAID, ma);
	}

	/**
	 * Cache first, then the persistence store. An id of the form "SNP#x" looks up x and returns
	 * the SNP array of that wrapper; the wrapper itself is what gets cached under x.
	 */
	public MicroArray getMicroArrayByID(String id) {
		MicroArray microArray = null;

		boolean getSNP = false;

		if(id == null)
		{
			return null;
		}

		// ids prefixed with "SNP#" ask for the SNP array of a wrapper
		if (id.startsWith("SNP#"))
		{
			getSNP = true;
			id = id.substring("SNP#".length());
		}

	    microArray = (MicroArray) softmap.get(id);

	    if (microArray != null) {

	    	// On a cache hit with the SNP prefix, a cached entry that is not a MicroArrayWrapper is
	    	// returned as is, as on the store path.
	    	if (getSNP == false || !(microArray instanceof MicroArrayWrapper))
			{
		        return microArray;
			}
			else
			{
				microArray = (MicroArray) ((MicroArrayWrapper)microArray).getSnpArray();
				return microArray;
			}
	    }


		try {
			PersistenceManager pStore = PersistenceManager.getReference();
			microArray = (MicroArray) pStore.getValue("MicroArray", null,
					"GET_BY_ID", id);

			if(microArray != null)
			{
				// The full object is cached under the bare id even when the caller asked for the
				// SNP array, so later plain lookups hit it.
				softmap.put(id,microArray);
			}else
			{
				return null;
			}
			// On a store hit, a non-wrapper asked for with the SNP prefix is returned as is
			// instead of failing the cast.
			if (getSNP == false || !(microArray instanceof MicroArrayWrapper))
			{
				return microArray;
			}
			else
			{
				microArray = (MicroArray) ((MicroArrayWrapper)microArray).getSnpArray();
				return microArray;
			}

		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		return null;
	}



/**
 * This method will read all the microarrays related to designId.
 */

	public MicroArray[] getMicroArraysByDesign(String designId)
	{
		Object microArrays = null;
		try {
			microArrays = PersistenceManager.getReference().getValue("MicroArray",
					null, "GET_BY_DESIGNID", designId);
			if( microArrays == null)
			{
				return null;
			}
			microArrays = (MicroArray[]) microArrays;
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}

		return (MicroArray[])microArrays;
	}

/**
 * This method will read all the microarray Names and IDs related to designId.
 */

	public ArrayList<String[]> getMaIDNamesByDesign(String designId)
	{

		Object maIDNames = null;
		try {
			maIDNames = PersistenceManager.getReference().getValue("MicroArray",
					null, "GET_MA_ID_NAMES_BY_DESIGNID", designId);
			// An empty result is reported as null, the same as no result, so callers check only
			// for null.
			if( maIDNames == null || ((ArrayList<String>)maIDNames).isEmpty() )
			{
				return null;
			}
			maIDNames =  (ArrayList<String[]>)maIDNames;
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}

		return (ArrayList<String[]>)maIDNames;
	}

	/**
	 * This method will return the number of microarrays as an int value.
	 */

	public int size() {
		Object microArrays = null;
		try {
			microArrays = PersistenceManager.getReference().getValue("MicroArray",
					null, "GET_SIZE", "false");
			if( microArrays == null)
			{
				return 0;
			}
			microArrays = (Integer) microArrays;
		} catch (Throwable ex) {
			ex.printStackTrace();
			return 0;
		}

		return ((Integer)microArrays).intValue();
	}

	/**
	 * This method will return the micro array at the specified position.
	 * 
	 * @param index
	 *            the position of the micro array
	 * @return the microarray at this position, or null if out of range
	 */
	public MicroArray get(int index) {
		// Loads the full list for each call, so looping over get(i) costs one full load per index.
		// A negative index throws ArrayIndexOutOfBoundsException and a null list throws
		// NullPointerException.
		LinkedHashMap ml = getMicroArrayList();
		String[] keys = (String[]) ml.keySet().toArray(new String[]{});
		if(index < keys.length)
			return (MicroArray)ml.get(keys[index]);
		else
			return null;
	}

	/**
	 * Returns a LinkedHashMap of all the microArrays.
	 * 
	 * @deprecated
	 * @return all the microArrays
	 */
	@Deprecated
	public LinkedHashMap<String,MicroArray> getMicroArrayList() {
		objLogger.debug("getMicroArrayList started");
		LinkedHashMap<String,MicroArray> microArrayList = null;
		try {
			// Returns null if the store gives nothing or the query fails; the map keeps the order
			// of the store.
			Object  values = PersistenceManager.getReference().getValue("MicroArray", null, "ALL_FULL", null);
			if(values != null)
				microArrayList = (LinkedHashMap<String,MicroArray>)values;

		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		objLogger.debug("getMicroArrayList ended");
		return microArrayList;
	}

	/**
	 * 
	 * @deprecated
	 * 
	 * Return the first microArray which matches the name specified.
	 * 
	 * @param name
	 *            of the microArray
	 * @return the microArray object or null if none found
	 */
	@Deprecated
	public MicroArray getMicroArrayByName(String name) {
		try {
			// The same soft cache is keyed by ids and by names, so a name equal to some id would
			// return that array.
			Object o = softmap.get(name);
			if (o != null) {
				return (MicroArray) o;
			} else {
				PersistenceManager pStore = PersistenceManager.getReference();
				Object obj = (Object)pStore.getValue( "MicroArray",null, "GET_BY_NAME", name);
				if(obj == null )
				{
					return null;
				}
				ArrayList<MicroArray> microArrays = ((ArrayList<MicroArray>)obj);

			    // returning only the first;
				if(microArrays.isEmpty() )
				{
					return null;
				}
			    // Only the first match is cached and returned; later arrays with the same name are
			    // reachable only through getMicroArraysByName.
			    o =(MicroArray)microArrays.get(0);
				softmap.put(name, o);
				return (MicroArray)o;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}

	}

	/**
	 * 
	 * Return all microArrays list which matches name
	 * 
	 * @param name
	 * @return
	 */
	public ArrayList<MicroArray> getMicroArraysByName(String name)
	{
		try {
			PersistenceManager pStore = PersistenceManager.getReference();
		Object obj = (Object) pStore.getValue("MicroArray", null, "GET_BY_NAME", name);
			if (obj == null) {
				return null;
			}
		ArrayList<MicroArray> microArrays = ((ArrayList<MicroArray>) obj);
			return microArrays;
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * 
	 * Return microarray which matches the barcode
	 * 
	 * @param barcode
	 * @return
	 */
	public MicroArray getMicroArrayByBarcode(String barcode)
	{
		Object microArray = null;
		try {
			microArray = PersistenceManager.getReference().getValue("MicroArray",
					null, "GET_BY_BARCODE", barcode);
			if( microArray == null)
			{
				return null;
			}
			microArray = (MicroArray) microArray;
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}

		return (MicroArray)microArray;
	}

	/**
	 * This method will return the micro array by name and ID
	 * @param name The micro Array name to look for 
	 * @param id The design ID
	 * @return
	 */
	public MicroArray getMicroArrayByNameAndID(String name, String id) {
		// check if one exists with the same name and designId;
		MicroArray[] matchingNameArrays = getAllMicroArraysWithThisName(name);
		if (matchingNameArrays == null) {
			return null;
		}
		for (int i = 0; i < matchingNameArrays.length; i++) {
			MicroArray currentArray = matchingNameArrays[i];
			String currentArrayDesignId = currentArray.getDesignIdentifier();
			if (currentArrayDesignId.equals(id)) {
				return currentArray;
			}
		}
		return null;
	}
	
	/**
	 * This method will return the micro array by name and genome build
	 * @param name The micro Array name to look for 
	 * @param genomeBuild The genome build to check
	 * @return
	 */
	public MicroArray getMicroArrayByNameAndGenomeBuild(String name, String genomeBuild) {
		if (genomeBuild != null) {
			// check if one exists with the same name and genome build;
			MicroArray[] microArrays = getAllMicroArraysWithThisName(name);
			if (microArrays == null) {
				return null;
			}
			for (int i = 0; i < microArrays.length; i++) {
				MicroArray currentArray = microArrays[i];
				// Assumes every array has a design with a non-null genome build; a null one
				// throws.
				String build = currentArray.getDesign().getGenomeBuild();
				if (build.equals(genomeBuild)) {
					return currentArray;
				}
			}
		}
		return null;
	}
	
	/**
	 * This method will return all the micro arrays by name
	 * 
	 * @param name
	 *            The micro Array name to look for
	 * @return
	 */
	public MicroArray[] getAllMicroArraysWithThisName(String name) {

		Object microArrays = null;
		try {
			microArrays = PersistenceManager.getReference().getValue(
					"MicroArray", null, "GET_BY_NAME", name);
			if( microArrays == null)
			{
				return null;
			}
			microArrays =((ArrayList<MicroArray>)microArrays).toArray( new MicroArray[]{});
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}

		return (MicroArray[]) microArrays;
	}

	/**
	 * Get names of all the microArrays.
	 * 
	 * @return String array of microArray names
	 */
	public String[] getAllMicroArrayNames() {
		Object names = null;
		try {
			names = PersistenceManager.getReference().getValue("MicroArray", null, "NAME_LIST", "false");
			if( names == null)
			{
				return null;
			}
			names = (String[])names;
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}

		return (String[]) names;
	}

	/**
	 * Remove the microArray from the cache and delete it permanently.
	 * 
	 * @param microArrayToDelete
	 *            id of the microArray to be removed
	 */
	public void deleteMicroArray(String microArrayToDelete) {
		String id = microArrayToDelete;
		// Looked up before deletion so the name is still known and its entry in the name cache can
		// be dropped too.
		MicroArray ma = getMicroArrayByID(microArrayToDelete);
		// Stays empty when the id is not found, so only the id entry is removed from the cache.
		String mas = "";
		if(ma != null)
		{
			mas = ma.getName();

			// delete in DB
			ma.delete();
		}
		softmap.remove(id);
		softmap.remove(mas);

		sameList = false;
	}

	/**
	 * This method will remove the Microarray by specified id.
	 * 
	 * @param maId
	 *            the microarray id to remove
	 * @return true if removed
	 */
	public boolean remove(String maId) {
		boolean removed = true;
		// Only clears the cache entry and the SAF flag; nothing is deleted from the store, and the
		// result is always true.
		softmap.remove(maId);
		sameList = false;
		return removed;
	}

	/**
	 * Returns the ids of the microarrays whose attribute has the given value.
	 * 
	 * @param attributesName
	 * @param attributesValue
	 * @return
	 */
	public ArrayList<String> getMaIDByAttribute(String attributesName,
			String attributesValue) {

		// Values go into the SQL text with single quotes doubled; a null name or value is joined
		// in as the text "null".
		ArrayList<String> microArrayIds = AbstractPersistenceType.getInstance()
				.executeSQLquery("select microarray_id from dna_microarray_metadata where attribute_name='" + 
						escapeSqlLiteral(attributesName) + "' and value='" +
						escapeSqlLiteral(attributesValue) + "';");

		if (microArrayIds != null && microArrayIds.size() > 0)
			return microArrayIds;
		else
			return new ArrayList<String>();

	}

	/**
	 * Doubles single quotes so the value can be embedded in a SQL string literal.
	 */
	private static String escapeSqlLiteral(String value) {
		// Example: O'Brien becomes O''Brien, which is read back as a single quote inside a quoted
		// literal.
		if (value == null)
			return null;
		return value.replace("'", "''");
	}
	
	/**
	 * Returns null if none found
	 * 
	 * @param attributesName
	 * @param attributesValue
	 * @return
	 */
	public MicroArray[] getMicroArrayByAttribute(String attributesName,
			String attributesValue) {
		
		ArrayList<String> attNames = new ArrayList<String>();
		attNames.add(attributesName);
		ArrayList<String> attValues = new ArrayList<String>();
		attValues.add(attributesValue);
		return getMicroArrayByAttribute(attNames, attValues, false);
	}
	
	/**
	 * Returns the cgh microArrays whose attributes match the values passed in,
	 * or null if none match.
	 * 
	 * @param attributesName
	 *            An arrayList of attribute names
	 * @param attributesValue
	 *            an ArrayList of attribute values
	 * @param any
	 *            set to true if the microArray should match any of the
	 *            attributes being compared set to false if it should match all
	 *            the attributes
	 * @return
	 */
	public MicroArray[] getMicroArrayByAttribute(
			ArrayList<String> attributesName,
			ArrayList<String> attributesValue, boolean any) {

		if (attributesName == null || attributesValue == null) {
			return null;
		}

		// The lists are paired by position, so unequal sizes cannot be matched.
		if (attributesName.size() != attributesValue.size()) {
			objLogger.error("error attributesName.size() != attributesValue.size()");
			return null;
		}
		LinkedHashMap<String,MicroArray> microArrayList = getMicroArrayList();
		ArrayList<MicroArray> matchingMicroArrays = new ArrayList<MicroArray>();
		if (microArrayList != null) {
			Iterator<Map.Entry<String, MicroArray>> iterator = microArrayList.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, MicroArray> nextValue = iterator.next();
				MicroArray ma = nextValue.getValue();
					// Only arrays whose design type is exactly "cgh" are taken into account;
					// others are skipped without checking attributes.
					if(ma.getDesign().getType().equals("cgh"))
					{
						// compare each requested attribute with the micro array's value;
						boolean matchAll = true;
						int index = 0;
	
						for (Iterator iterator1 = attributesName.iterator(); iterator1
								.hasNext();) {
							String nameOfAttribute = (String) iterator1.next();
							String valueOfAttribute = (String) attributesValue
									.get(index);
	
							String ma_attribute = ma.getAttribute(nameOfAttribute);
							// Sample attributes hold ids, so both sides become reference names
							// before they are compared.
							if (nameOfAttribute.equals("Green Sample")
									|| nameOfAttribute.equals("Red Sample")) {
								if (ma_attribute != null) {
									ma_attribute = CGHUtil
											.getGenotypesReferenceNameForId(ma_attribute);
								}
								valueOfAttribute = CGHUtil
										.getGenotypesReferenceNameForId(valueOfAttribute);
							}
	
							// A missing attribute on the array counts as a mismatch; a null
							// requested value throws when it is trimmed.
							if (ma_attribute != null
									&& ma_attribute.trim().equals(
											valueOfAttribute.trim())) {
								// In any mode the first matching attribute adds the array and ends
								// the loop, so an array is added at most once.
								if (any) {
									matchingMicroArrays.add(ma);
									break;
								}
							} else {
								matchAll = false;
							}
							index++;
						}
						if (!any && matchAll) {
							// involves matching all the attributes;
							matchingMicroArrays.add(ma);
						}
					}
			}
		}

		if (matchingMicroArrays.size() == 0)
			return null;
		else
			return matchingMicroArrays.toArray(new MicroArray[] {});
	}




	/*
	 * delete all micro arrays with name
	 */
	public void deleteAllMicroArraysWithThisName(String name)
	{
		// The lookup returns null when no array has this name; nothing is deleted then.
		MicroArray[] arrays = getAllMicroArraysWithThisName(name);
		if (arrays == null) {
			return;
		}
		for (int i = 0; i < arrays.length; i++) {
			MicroArray array = arrays[i];
			deleteMicroArray(array.getId());
		} 
	    
	}


	/**
	 * for SAF List
	 * @return
	 */
	public ArrayList<SAFRowData> getSAFDataListForMicroArrays() {

		objLogger.debug("getSAFDataListForMicroArrays started");
		boolean refreshList = true;

		// Check if current list contains latest information. If not refresh list.
		if (sameList && safDataList != null) {
			return safDataList;
		}
		// Create new SAF list and return.

		LinkedHashMap<String,MicroArray> microArrayList = getMicroArrayList();
		safDataList = new ArrayList<SAFRowData>();
	
		// If the full list could not be loaded, an empty list is returned and rebuilt on the next
		// request.
		String keys[] = microArrayList == null ? new String[0] : (String[])microArrayList.keySet().toArray(new String[]{});
	

		for(int i=0; i< keys.length; i++)
		{
			MicroArray ma = (MicroArray)microArrayList.get(keys[i]) ;
	
			safDataList.add(ma.getSAFRowData());
		}
		
		sameList = refreshList && microArrayList != null;

		objLogger.debug("getSAFDataListForMicroArrays e");
		return safDataList;
	}

	public List<String> getAllMAIDS()

	{
		List<String> ids  = null;
		
		try
		{
				Object o = PersistenceManager.getReference().getValue("MicroArray", null, 
							"GET_FULL_IDS", null);
			
			if(o != null)
				ids = (List<String>) o;
		}
		catch (Throwable e) {
		
			e.printStackTrace();
		}
		
		return ids;
	}
	
	/**
	 * Get attribute names of first MicroArray in the linkedHashMap.
	 * 
	 * @return ArrayList of attribute names;
	 */
	public ArrayList getMicroArrayAttributeNames() {
		// Get list of microArrays from db.
		LinkedHashMap microArrayList = getMicroArrayList();
		// The names come from the first array only; other arrays may have different attributes.
		if (microArrayList != null && microArrayList.size() > 0) {
			// Get key array.
			String[] maArrayKeys = (String[]) microArrayList.keySet().toArray(
					new String[] {});
			MicroArray ma = (MicroArray) microArrayList.get(maArrayKeys[0]);
			// Iterate over micro array attributes and store names as strings.
			ArrayList attributeNames = new ArrayList();
			String[] maAttributeKeys = (String[]) ma.getAttributes().keySet()
					.toArray(new String[] {});
			for (int i = 0; i < maAttributeKeys.length; i++) {
				attributeNames.add(maAttributeKeys[i]);
			}
			
			return attributeNames;
		} else
			return null;
	}

	/**
	 * Marks the SAF list as out of date.
	 */

	public void resetFlagSAFList()

	{
		sameList = false;

	}

	

}
