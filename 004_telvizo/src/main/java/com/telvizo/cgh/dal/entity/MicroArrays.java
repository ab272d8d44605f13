package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Holds full microarrays and half microarrays in two separate maps keyed by id; both keep
 * insertion order, so index-based access follows the order of adding.
 */
public class MicroArrays 
{
	/**
	 * Full microarrays by id; get(n), size() and every by-name search read only this map.
	 */
	private LinkedHashMap<String, MicroArray> microArrayList;
	
	/**
	 * Half microarrays by id; only the *Half* methods, the barcode search and the SAF list read
	 * this map.
	 */
	private LinkedHashMap<String, MicroArray> halfList;
	
	//Cached SAF row data of the full and half MicroArray objects
	private ArrayList safDataList;
	
	///when set to true it indicates 'safDataList' is up to date with the collections
	private boolean sameList = true;
	
	private static Logger objLogger = 
		Logger.getLogger(MicroArrays.class.getName());
	
	public MicroArrays()
	{
		microArrayList = new LinkedHashMap<String, MicroArray>();
		
		halfList = new LinkedHashMap<String, MicroArray>();
	}
        
        public void addMicroArray(MicroArray aMicroArray)
	{
		// A duplicate id replaces the earlier entry but keeps its original position in the
		// iteration order.
		this.microArrayList.put(aMicroArray.getId(), aMicroArray);
		// Marks the cached SAF list as stale so the next getSAFDataListForMicroArrays rebuilds it.
		sameList = false;
		checkForEarrayRefresh(aMicroArray);
	}
        public void addHalfMicroArray(MicroArray aMicroArray)
	{
		// This does not clear sameList, so a half array added here is missing from a cached SAF
		// list until resetFlagSAFList is called.
		this.halfList.put(aMicroArray.getId(), aMicroArray);
	}
	
	public void addMicroArrays(MicroArrays aMicroArrays)
	{
		if (aMicroArrays != null)
		{
			// Reads the other collection's full map directly; its half arrays are not copied.
			Set set = aMicroArrays.microArrayList.keySet();
			Iterator iter = set.iterator();
			for(;iter.hasNext();)
			{
				String objKey = (String)iter.next();
				MicroArray ma = aMicroArrays.getMicroArrayByID(objKey);
				this.microArrayList.put(objKey, ma);
				checkForEarrayRefresh(ma);
			}
			
			sameList = false;
		}
	}
	
	/**
	 * Sets the shared static refresh flag once any array with an eArray design is seen; it only
	 * ever sets the flag, never clears it.
	 */
	public void checkForEarrayRefresh(MicroArray aPMicroArray)
	{
		if (aPMicroArray !=null)
		{
			if (AbstractNavigatorDataWorker.isEArrayRefresh == false)
			{
				Design design = aPMicroArray.getDesign();
				if (design != null)
				{
					if (design.isEarrayDesign()) {
						AbstractNavigatorDataWorker.isEArrayRefresh = true;
					}
				}
			} 
		}
	}
	/**
	 * Reads the held arrays only; returns null on a miss without asking the persistence store.
	 */
	public MicroArray checkNgetMA_fromCacheOnly(String sMAID)
	{
	   return this.microArrayList.get(sMAID);
	}

	/**
	 * The id of the array is the key, so a later put with the same id replaces the earlier
	 * entry.
	 */
	public void checkNPutMA_InCacheOnly(MicroArray ma)
	{
	   this.microArrayList.put(ma.getId(), ma);
	   sameList = false;
	}

	public boolean isHalf(String MAId)
	{
		return halfList.containsKey(MAId);
	}
	
	/**
	 * Gets the MicroArray with the id given as parameter
	 * @param id
	 * @return
	 */
	public MicroArray getMicroArrayByID(String id)
	{
		// An id prefixed "SNP#" is looked up without the prefix, and a wrapper hit is unwrapped to
		// its SNP array, e.g. "SNP#A1" finds "A1" and returns its getSnpArray().
		boolean isSNPArray = false;
		// A null id throws here, before the later null check is reached.
		if (id.startsWith("SNP#")) 
		{
			isSNPArray = true;
			id = id.substring("SNP#".length());
		}
		MicroArray ma = null;
		
		if(id != null)
		{
		 ma = this.microArrayList.get(id);
		 
		 if (ma == null && halfList.get(id) != null)
		 return halfList.get(id);
		 // an array saved by another process (a workflow run) is read from the persistence store, which adds it here
		 if (ma == null) {
		   try {
		     ma = (MicroArray) PersistenceManager.getReference().getValue("MicroArray", null, "GET_BY_ID", id);
		   } catch (Exception e) {
		     objLogger.error(e);
		   }
		   if (ma == null)
		     return null;
		 }
		 
		 if (isSNPArray) 
		 {
			 if (ma instanceof MicroArrayWrapper) 
			 {
				 if (ma != null) 
				 {
					 ma = (MicroArray)((MicroArrayWrapper)ma).getSnpArray();
				 }
			 }
		 }
		}
		
		else
		{
			return null;
		}
		
		return ma;
	}
	
	public MicroArray[] getMicroArraysByDesign(String designId){
		ArrayList list = new ArrayList();
		MicroArray ma;
		for (int i=0; i < this.size(); i++) {
			ma = get(i);
			if (ma.getDesignIdentifier().equals(designId)) {
				list.add(ma);
			}
		}
		return (MicroArray[])list.toArray(new MicroArray[0]);
	}
	
	public int size() {
		return this.microArrayList.size();
	}
	public int sizeHalf() {
		return this.halfList.size();
	}
	
	/**
	 * Builds a key array on every call, so looping with getHalf(i) costs quadratic time; a
	 * negative n throws instead of returning null.
	 */
	public MicroArray getHalf(int n)
	{
	   String[] keys = halfList.keySet().toArray(new String[0]);
	   if(n<keys.length)
	   	return halfList.get(keys[n]);
	   else
	   	return null;
	}
	
	
	
	/**
	 * Same cost as getHalf: each call copies all keys, so the get(i) loops below are quadratic in
	 * size().
	 */
	public MicroArray get(int n) {
	   String[] keys = microArrayList.keySet().toArray(new String[0]);
	   if (n < keys.length) {
	   	return microArrayList.get(keys[n]);
	   } else {
	   	return null;
	   }
	}
	
	public HashMap<String, MicroArray> getMicroArrayList()
	{
		// Returns the live map, so callers' changes act on this collection directly and do not
		// mark the SAF cache stale.
		return microArrayList;
	}
	
	public HashMap<String, MicroArray> getHalfMicroArrayList()
	{
		return halfList;
	}
        
        public HashMap<String, MicroArray> getFullnHalfMicroArrayList()
	{
            HashMap<String,MicroArray> hm = new HashMap<String, MicroArray>();
            hm.putAll(this.microArrayList);
            // Half entries overwrite full entries with the same id in this merged copy.
            hm.putAll(this.halfList);
		return hm;
	}
	
	public void setMicroArrayList(LinkedHashMap<String, MicroArray> microArrayList) {
	   // Replacing the maps does not reset sameList, so the SAF cache can still describe the old
	   // contents.
	   this.microArrayList = microArrayList;

	}
	
	
	public void setHalfMicroArrayList(LinkedHashMap<String, MicroArray> halfList) {
	   this.halfList = halfList;

	}
	
	
	
	/**
	 * Gets the MicroArray with the name given
	 * @param name
	 * @return
	 */
	@Deprecated
	public MicroArray getMicroArrayByName(String name)
	{
		MicroArray microArray;
	
		for(int i = 0; i < size(); i++)
		{
			microArray = get(i);
		
			if(microArray.getName().equals(name))
			{
				return microArray;
			}		
		}
		
		//microArray does not exist with this name
		return null;
	}
	
	@Deprecated	public MicroArray getHalfMicroArrayByName(String name)
	{
		MicroArray halfMicroArray;
	
		for(int i = 0; i < sizeHalf(); i++)
		{
			halfMicroArray = getHalf(i);
		
			if(halfMicroArray.getName().equals(name))
			{
				return halfMicroArray;
			}		
		}
		
//		 microArray does not exist with this name
		return null;
	}
	
	public MicroArray getHalfMicroArrayById(String id)
	{
		MicroArray halfMicroArray;
	
		for(int i = 0; i < sizeHalf(); i++)
		{
			halfMicroArray = getHalf(i);
		
			if(halfMicroArray.getId().equals(id))
			{
				return halfMicroArray;
			}		
		}
		
//		 microArray does not exist with this id
		return null;
	}

	/**
	 * Gets the microArray with the barCode given
	 * 
	 * @param barCode
	 * 			microarray barcode
	 * @return  the microarray entity 
	 */
	public MicroArray getMicroArrayByBarcode(String barCode)
	{
		MicroArray microArray;
	
		// Full arrays are searched before half arrays, so a barcode present in both returns the
		// full one.
		for(int i = 0; i < size(); i++)
		{
			 microArray = get(i);
		
			 if(microArray.getBarCode().equals(barCode))
			 {
			 	return microArray;
			 }		
		}
		
		for (int i = 0; i < sizeHalf(); i++) 
		{
			
			microArray = getHalf(i);
			
			if (microArray.getBarCode().equals(barCode)) 
			{
				return microArray;
			}
		}
		
		
		//microArray does not exist with this barcode
		return null;
	}
	
	
	
	/**
	 * Gets the MicroArray with the name and Array Design ID pair given
	 * @param name
	 * @param designId
	 * @return
	 */
	public MicroArray getMicroArrayByNameAndID(String name, String designId)
	{
		MicroArray matchingMicroArray = null;
		
		MicroArray[] microArrays = getAllMicroArraysWithThisName(name);
		
		int i = 0;
		while(i < microArrays.length)
		{
			if(microArrays[i].getDesignIdentifier().equals(designId))
			{
				matchingMicroArray = microArrays[i];
				break;
			}
			i++;
		}
		
		//microArray does not exist with this name-designId pair
		return matchingMicroArray;
	}
	
	/**
	 * Gets the MicroArray with the name and genome build given
	 * @param name
	 * @param genomeBuild
	 * @return
	 */
	public MicroArray getMicroArrayByNameAndGenomeBuild(String name, String genomeBuild)
	{
		MicroArray matchingMicroArray = null;		
		
		// A null build always gives null; an array with no design throws in the loop.
		if(genomeBuild != null)
		{
			MicroArray[] microArrays = getAllMicroArraysWithThisName(name);
			
			int i = 0;
			while(i < microArrays.length)
			{
				if(microArrays[i].getDesign().getGenomeBuild().equals(genomeBuild))
				{
					matchingMicroArray = microArrays[i];
					break;
				}
				i++;
			}
			
			//microArray does not exist with this name-genomeBuild pair
		}
				
		return matchingMicroArray;
	}
	
	/**
	 * Gets an array of MicroArrays with the name given
	 * @param name
	 * @return
	 */
	public MicroArray[] getAllMicroArraysWithThisName(String name)
	{
		MicroArray microArray;
		ArrayList microArrayList = new ArrayList();
		
		for(int i = 0; i < size(); i++)
		{
			microArray = get(i);
		
			if(microArray.getName().equals(name))
			{
				microArrayList.add(microArray);
			}
		}
		
		return (MicroArray[]) microArrayList.toArray(new MicroArray[0]);
	}
	
    
	
	/**
	 * Gets an array of MicroArrays with the name given
	 * @param name
	 * @return
	 */
	public MicroArray[] getHalfAllMicroArraysWithThisName(String name)
	{
		MicroArray halfMicroArray;
		ArrayList microArrayList = new ArrayList();
		
		for(int i = 0; i < sizeHalf(); i++)
		{
			halfMicroArray = getHalf(i);
			
			if(halfMicroArray.getName().equals(name))
			{
				microArrayList.add(halfMicroArray);
			}
		}
		
		return (MicroArray[]) microArrayList.toArray(new MicroArray[0]);
	}
	
	/**
	 * Gets an array of all MicroArray names
	 * @return
	 */
	public String[] getAllMicroArrayNames()
	{
		String[] sampleNames = new String[microArrayList.size()];
		for(int i = 0; i < size(); i++)
		{		
			sampleNames[i] = get(i).getName();
		}
			
		return sampleNames;
	}
	
	public String[] getHalfAllMicroArrayNames()
	{
		String[] halfSampleNames = new String[halfList.size()];
		for(int i = 0; i < sizeHalf(); i++)
		{		
			halfSampleNames[i] = getHalf(i).getName();
		}
			
		return halfSampleNames;
	}
	
	public void deleteMicroArray(String id)
	{
		
		// The lookup goes through getMicroArrayByID, so an "SNP#" prefix selects the wrapped SNP
		// array to delete.
		MicroArray ma = getMicroArrayByID(id);
		checkForEarrayRefresh(ma);
		if(ma != null)
		{
		 ma.delete();
		}
		// Removes both the plain id and its "_expanded" form from both maps, e.g. "A1_expanded"
		// removes "A1" and "A1_expanded".
		microArrayList.remove(id.replaceAll("_expanded",""));
		microArrayList.remove(id.replaceAll("_expanded","") + "_expanded");
		
		halfList.remove(id.replaceAll("_expanded",""));
		halfList.remove(id.replaceAll("_expanded","") + "_expanded");
		
		sameList = false;
	}
	
	public boolean remove(String id) {
		MicroArray ma = null;
		if (id != null) {
			ma = microArrayList.remove(id);
			checkForEarrayRefresh(ma);
			halfList.remove(id);
		}
		sameList = false;
		// Always returns true, even when nothing was removed or the id was null.
		return true;
	}
	
	public void clear() {
		if (microArrayList != null) {
			// Only the full map is emptied, and sameList is not reset.
			microArrayList.clear();
		}
	}
	
	
	public MicroArray[] getMicroArrayByAttribute(String attributeName, String attributeValue){
		ArrayList tempList = new ArrayList();
		tempList.add(attributeName);
		ArrayList vList = new ArrayList();
		vList.add(attributeValue);
		return getMicroArrayByAttribute(tempList, vList, false);		
	}
	
	public MicroArray[] getMicroArrayByAttribute(ArrayList <String> attributesName, ArrayList <String> attributesValue, boolean any){
		
	if(attributesName == null || attributesValue == null)
		return null;

	if(attributesName.size() != attributesValue.size()){
		objLogger.error("error attributesName.size() != attributesValue.size()");
		return null;
	}
	
	ArrayList microArrayList = new ArrayList();
	MicroArray microArray;
	
	
	for(int i = 0; i < size(); i++)
	{
		microArray = get(i);
	
		// Only arrays whose design type is "cgh" are ever matched.
		if (microArray.getDesign().getType().equals("cgh")) {
			boolean inAllAttributes = true;
			int counter = 0;
			
			//tests the presence of every attribute on the microArray
			for (String attributeName : attributesName) {
				String attributeValue = attributesValue.get(counter);
				String value = microArray.getAttribute(attributeName);
				
				// Sample attributes are compared by the reference name the ids map to, on both
				// sides.
				if (attributeName.equals("Green Sample") || attributeName.equals("Red Sample"))
				{
					if( value != null)
					{
						value = CGHUtil.getGenotypesReferenceNameForId(value);
					}
					attributeValue = CGHUtil.getGenotypesReferenceNameForId(attributeValue);
					
				}
				if ((value != null)&&((value).trim().equals(attributeValue.trim()))) {
					// In "any" mode the first matching attribute adds the array and stops the
					// loop, so each array is added at most once.
					if (any) {
						//if the attribute is found and this is the any search
						microArrayList.add(microArray);
						break;
					} 
				} else {
					inAllAttributes = false;
				}
				counter++;
			}
	
			//if the search only takes in account the AND relation
			if (!any && inAllAttributes) {
				//microArray have all the attributes, then we add it to the result list
				microArrayList.add(microArray);
			}
		}
	}
	
	// No match gives null rather than an empty array, so callers must check for null.
	if(microArrayList.size() == 0){
		return null;
	}
	else{
		return (MicroArray[]) microArrayList.toArray(new MicroArray[0]);
	}
		
	}
	
	
	public MicroArray[] getHalfMicroArrayByAttribute(String attributeName, String attributeValue){
		ArrayList microArrayList = new ArrayList();
		MicroArray halfmicroArray;
		for(int i = 0; i < sizeHalf(); i++)
		{
			halfmicroArray = getHalf(i);
			if (halfmicroArray.getAttribute(attributeName) != null && halfmicroArray.getAttribute(attributeName).trim().equals(attributeValue.trim()))
			microArrayList.add(halfmicroArray);
			
		}
		if(microArrayList.size() == 0){
			return null;
		}
		else{
			return (MicroArray[]) microArrayList.toArray(new MicroArray[0]);
		}
		
	}
	
	
	public void deleteAllMicroArraysWithThisName(String name)
	{
		MicroArray[] microArrayArray = getAllMicroArraysWithThisName(name);
		
		//delete microArrays one by one
		for(int i = 0; i < microArrayArray.length; i++)
		{
			deleteMicroArray(microArrayArray[i].getId());
		}
		
		//delete half microArrays one by one
		MicroArray[] halfmicroArrayArray = getHalfAllMicroArraysWithThisName(name);
		
		for(int i = 0; i < halfmicroArrayArray.length; i++)
		{
			deleteMicroArray(halfmicroArrayArray[i].getId());
		}
		
		
	}
	
	/**
	 * this is used to forcefully flush the cache of all full MA's in the workspace.
	 */
	public static void flushCache4All(){
		MicroArrays mas = WorkSpace.getInstance().getMicroArrays();
		if (null != mas ){
			HashMap<String, MicroArray> mal = mas.getMicroArrayList();
			if (null != mal){
				Set ks = mal.keySet();
				if(!ks.isEmpty()){
					for(Iterator it = ks.iterator(); it.hasNext();){
						String key = (String) it.next();
						MicroArray ma = mal.get(key);
						if (null != ma)
							ma.flush();
				}
			}	
		}
	}
		
	}
	
	
	/**
	 * Returns the SAF row data of all full and half MicroArray objects.
	 * 
	 * NOTE:  Constructs the 'safDataList' from scratch only if there was a change to Microarrays collection,
	 *      in all other cases this will just return from old cached list
	 */
	public ArrayList <SAFRowData> getSAFDataListForMicroArrays(){
		///Special Case
		if((sameList) && (safDataList!=null))
			return this.safDataList;
		
		
		String key[] = microArrayList.keySet().toArray(new String[0]);
		MicroArray ma = null;
		
		///Instantiate the collection
		this.safDataList = new ArrayList<SAFRowData>();
		
		PersistenceManager.getReference();//The handle to DAL
		for(int i=0;i<key.length;i++){
			ma = microArrayList.get(key[i]);
				this.safDataList.add( ma.getSAFRowData());
		}
	
                key = halfList.keySet().toArray(new String[0]);
                for(int i=0;i<key.length;i++){
			ma = halfList.get(key[i]);
				this.safDataList.add( ma.getSAFRowData());
                }
		sameList = true;
		
		return this.safDataList;
	}
	
	
	
	/**
	 * This method will set the SAFDataList (MicroArray) collection from old workspace to the current workspace object
	 * @param oldSafDatList
	 */
	public void setSAFDataListForMicroArrays(ArrayList oldSafDatList){
		if( oldSafDatList != null){
     		if (oldSafDatList.size() > 0){
     			for(int i=0; i<oldSafDatList.size();i++){
     				SAFRowData rowData = (SAFRowData) oldSafDatList.get(i);	
     				if (rowData!= null ){
     					// Rows whose array id is not in either map are skipped.
     					MicroArray ma = getMicroArrayByID(rowData.getArrayID());
         				if (ma !=null) {
         					ma.setSAFRowData(rowData);
         				}
     				}
     			}
     		}
		}
	}
	
	/**
	 * Utility API to return all the Shared MAIds
	 * @return all the shared MA's
	 */
	public List<String> getAllSharedMAIDS(){
		
		ArrayList<String> list = new ArrayList<String>(this.microArrayList.size());
		MicroArray ma ; 
		for(int i=0; i<this.size(); i++){
			ma = this.get(i);
			if(ma.isShared()){
				list.add(ma.getId());
			}
		}
		
		return list;
		
	}
	
	/**
	 * Returns the ids of all the full MA's
	 */
	public List<String> getAllMAIDS(){
		
		ArrayList<String> list = new ArrayList<String>(this.microArrayList.size());
	
		for(int i=0; i<this.size(); i++){
			list.add(this.get(i).getId());
		}
		
		return list;
		
	}
	
	/**
	 * Returns the combined list of ma ids from full and half lists.
	 * @return
	 */
	public List<String> getFullAndHalfMAIDS(){
		
		ArrayList<String> list = new ArrayList<String>(this.microArrayList.size() + this.halfList.size());
		Iterator iter = this.microArrayList.keySet().iterator();
		while (iter.hasNext()) {
			String id = (String) iter.next();
			list.add(id);
		}
		Iterator halfIter = this.halfList.keySet().iterator();
		while (halfIter.hasNext()) {
			String id = (String) halfIter.next();
			list.add(id);
		}
		
		
		return list;
		
	}
	
	/**
	 * Returns all the Attributes Names of the first Microarray in the MicroArrays collection
	 * @return
	 */
	public ArrayList getMicroArrayAttributeNames(){
		if ((microArrayList == null)||(microArrayList.size()<=0)){
			return null;
		}
		String ma_key[] = microArrayList.keySet().toArray(new String[0]);
		// Only the first full array's attribute names are returned; other arrays may have
		// different attributes.
		MicroArray ma = microArrayList.get(ma_key[0]);
		
		ArrayList list = new ArrayList();
		
		String[] str = ma.getAttributes().keySet().toArray(new String[0]);
		for(int i=0;i<str.length;i++){
			list.add(str[i]);
		}
			
		
		return list;
	}
	
	public void resetFlagSAFList(){
		sameList = false;
	}
	

	// --- members moved from the 002_com copy, which its callers use ---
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

	public ArrayList<String> getMaIDByAttribute(String attributesName,
			String attributesValue) {

		// Values go into the SQL text with single quotes doubled; a null name or value is joined
		// in as the text "null".
		ArrayList<String> microArrayIds = com.telvizo.cgh.dal.persistence.AbstractPersistenceType.getInstance()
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
}
