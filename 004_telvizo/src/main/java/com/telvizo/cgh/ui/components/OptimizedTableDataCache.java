/*
 * Supplies the cell values of a table for one chromosome of a design. The first noOfDesignColumns
 * columns come from design data and the rest from the selected micro arrays. getData turns a
 * column index into either a design column id or an array offset. When signal intensity is shown,
 * each array takes three columns instead of one. Design columns such as Accession, GeneName,
 * FeatureNum and NumPMHits sit in a soft map that reloads a value from the design when the garbage
 * collector has cleared it. Serialization keeps only the design id; readObject rebuilds the
 * design, the arrays and the map from the workspace.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.chip.result.EventResult;
import com.telvizo.chip.result.EventResults;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * <p>
 * OptimizedTableDataCache class is responsible for caching data of tables. It
 * is based on the TableDataCache class, but fetches the data per cell: probe
 * data comes from the design and array values from the micro arrays, while
 * further design columns are loaded lazily into a soft cache.
 * </p>
 */
public class OptimizedTableDataCache extends TableDataCache{
	private static Logger objLogger = Logger.getLogger(OptimizedTableDataCache.class.getName());

	/**
	 * Transient, so it is null after deserialization until readObject looks it up again by
	 * serializedDesignId.
	 */
	private transient Design design;
	private transient MicroArrayInfo[] mArrayInfos;
	private boolean showSignalIntensity = false;
	private String chrName;
	/**
	 * Transient, so readObject rebuilds it with createReloadingMap; its get override reads design
	 * and chrName from this object.
	 */
	private transient SoftHashMap map = null;

	/**
	 * Count of leading design columns. Array columns start at this index, so every array column
	 * index is offset by it.
	 */
	private int noOfDesignColumns;
	/**
	 * Set only as a side effect when the soft map loads NumPMHits. It stays 0 until then.
	 */
	private int numPMHitsLength;	
	private String serializedDesignId = null;
	/**
	 * Defaults to true, so the property-listed columns are dropped unless the workspace says
	 * otherwise.
	 */
	boolean disableDesignCol = true;	
	/**
	 * Constructor. Used to initialize the table cache data.
	 *
	 * @param design
	 * @param mArrayInfos
	 * @param chrName
	 * @throws CGHException
	 */
	public OptimizedTableDataCache(Design design, MicroArrayInfo[] mArrayInfos, String chrName) throws CGHException{
		WorkSpace objWS = WorkSpace.getInstance();
		init();
		this.design = design;
		this.mArrayInfos = mArrayInfos;
		this.chrName = chrName;

		Object obj = null;

		try{
			// A missing key unboxes null and a wrong type fails the cast; either is caught and
			// leaves intensities off.
			showSignalIntensity = (Boolean)objWS.get(CGHWorkspaceKeys.SHOW_SIGNAL_INTENSITY_IN_TABLE);
		}catch (Throwable t) {
			showSignalIntensity= false;
		}		
	    try {	
	    	// Read before getDesignColumnNameIds below, which uses this field to filter the design
	    	// columns.
	    	disableDesignCol = ((Boolean) objWS.get(CGHWorkspaceKeys.DISABLE_DESIGN_COLUMN_IN_TABLE)).booleanValue();
	    } catch (Throwable t) {
	    	disableDesignCol = true;
	    }
	    
		// check if this is a old version 
		if(design!=null && CGHUtil.isOldVersion(design.getCghVersion())){
			showSignalIntensity = false;
		}
		
		//The ArrayList first will have the actual column name and second will have the column Id
		ArrayList[] columnNamesAndIds = getDesignColumnNameIds(design,chrName);
		// Taken before the array names are appended, so it counts only the design columns.
		noOfDesignColumns = columnNamesAndIds[0].size();
		
		// Each array adds one column, or three (log ratio, red, green) with intensities on, and
		// each of those columns carries the array id. Example: 4 design columns and 2 arrays with
		// intensities give 10 columns, and indices 4 to 6 belong to array 0.
		for(int i=0 ; i < mArrayInfos.length ; i++){
			//Second of is the ArrayId
			columnNamesAndIds[0].add(mArrayInfos[i].getName());
			columnNamesAndIds[1].add(mArrayInfos[i].getArray().getId());
			if(showSignalIntensity){
				columnNamesAndIds[0].add("RED_INTENSITY_" + mArrayInfos[i].getName());
				columnNamesAndIds[1].add(mArrayInfos[i].getArray().getId());

				columnNamesAndIds[0].add("GREEN_INTENSITY_"+ mArrayInfos[i].getName());
				columnNamesAndIds[1].add(mArrayInfos[i].getArray().getId());
			}
		}
		columnNames =	(String[])columnNamesAndIds[0].toArray(new String[0]);
		columnIds = (String[])columnNamesAndIds[1].toArray(new String[0]);

		// Cache map which loads the requested design column on a miss.
		map = createReloadingMap();

	   this.serializedDesignId = design.getId();
	
	}
	
	/**
	 * Get the list of the design columns which are to be shown
	 */
	private ArrayList[] getDesignColumnNameIds(Design design,String chrName) throws CGHException{
		// Two parallel lists in the same order: index 0 holds display names and index 1 holds
		// column ids.
		ArrayList[] ret = new ArrayList[]{new ArrayList(),new ArrayList()};
		String[] designCols = design.getHeaderNamesForTables();
		//Drop the design columns disabled by property
		designCols = disableDesignCol(disableDesignCol,designCols);
		HashMap designColHeaderNameMap = design.getAllDisplayNames();
		for( int i = 0,n=designCols.length; i < n; i++ ){
			// A column id with no display name adds null as its header.
			ret[0].add(designColHeaderNameMap.get(designCols[i]));
			ret[1].add(designCols[i]);
		}

		return ret;
	}
	
	/**
	 * Removes the columns listed in the DISABLE_DESIGN_COLUMN property from the
	 * headers when eColumns is set.
	 * 
	 * @param eColumns whether the disabled columns are to be removed
	 * @param headers the design column headers
	 * @return the remaining headers
	 */
	private String[] disableDesignCol(boolean eColumns, String headers[]){
    	if( eColumns ){
    		ArrayList existingHeaders = new ArrayList();
    		// The property is split on commas without trimming, so each entry must equal a header
    		// exactly, spaces and case included.
    		String[] disabledColumns = CGHUtil.getProperty("DISABLE_DESIGN_COLUMN", "Description,GeneName,Accession").split(",");    		
    		List<String> list = java.util.Arrays.asList(disabledColumns);
    		for(int i=0 ; i <headers.length ; i++){
    			if(!list.contains(headers[i]))
    				existingHeaders.add(headers[i]);
    		}
    		return (String[]) existingHeaders.toArray(new String[0]);
    	}
    	
    	return headers;
	}
	

	/*
	 * @see com.telvizo.cgh.ui.components.TableDataCache#getData(int, int)
	 */
	public synchronized  Object getData(int rowIndex, int columnIndex){
			
		int iRowIndex = rowIndex;
		int iColumnIndex = columnIndex;

		try{

			//If the table is not in proper state, return empty string 
			if(columnNames == null || mArrayInfos == null || noOfDesignColumns <= 0 || iColumnIndex >= columnNames.length)
				return "";
	
		    // Design columns are chosen by id, not by position. An id not handled below shows as
		    // an empty cell.
		    if( iColumnIndex < noOfDesignColumns){
		    	if(columnIds[iColumnIndex].equals("ChrName")) {
		    		return chrName;
		    	}
		    	else if(columnIds[iColumnIndex].equals( "ProbeName")){	    		
					String probenames[] = (String[])design.getDataPrimitive("ProbeName", chrName);
		    		// Without expand mode the plain probe name is returned, and NumPMHits is never
		    		// loaded.
		    		if(!showExpandInTable)
		    			return probenames[iRowIndex];
					// This get must run before the length check, because loading NumPMHits is what
					// sets numPMHitsLength.
					Object tmpNumPMhits = map.get("NumPMHits");
					// A probe with more than one hit is wrapped with its hit count; a count of 0
					// or 1 keeps the plain name.
					if(numPMHitsLength >= iRowIndex && tmpNumPMhits != null)
					if(((Integer)((ArrayList)tmpNumPMhits).get(iRowIndex)) > 1 )				
    		   	  		return changedNonUniqueProbeString(probenames[iRowIndex], ((Integer)((ArrayList)tmpNumPMhits).get(iRowIndex)));
					else
	    		   	  return probenames[iRowIndex];
		    		return probenames[iRowIndex];
				}
		    	else if(columnIds[iColumnIndex].equals("Start"))
					return ((int[])design.getDataPrimitive("Start", chrName))[iRowIndex];
				else if(columnIds[iColumnIndex].equals("Stop"))
					return ((int[])design.getDataPrimitive("Stop", chrName))[iRowIndex];
				else if(columnIds[iColumnIndex].equals("Description")){
					Object descriptions = null;
					// Read straight from the design rather than through the soft map; a short or
					// missing array shows an empty cell.
					descriptions = (String[])design.getDataPrimitive("Description", chrName);
					if(descriptions!=null){
	        			if(((String[])descriptions).length > iRowIndex)
	        				return ((String[])descriptions)[iRowIndex];
	            		else
	            			return "";
	            	}else
	            		return "";
				}
				else if(columnIds[iColumnIndex].equals("Accession")){
	        		Object accessions = null;
	        		// Goes through the soft map, so a cleared value is reloaded from the design on
	        		// this call.
	        		accessions = map.get("Accession");
	        		if(accessions!=null){
	        			if(((ArrayList)accessions).size()>iRowIndex)
	            			return ((ArrayList)accessions).get(iRowIndex);
	            		else
	            			return "";
	            	}else
	            		return "";
				}
				else if(columnIds[iColumnIndex].equals("FeatureNum")){
	        		Object featureNums = null;
	        		featureNums = map.get("FeatureNum");
	        		if(featureNums!=null)
	        			return ((ArrayList)featureNums).get(iRowIndex);
	        		else
	        			return "";
				}
				else if(columnIds[iColumnIndex].equals("GeneName")){
	        		Object geneNames = null;
	        		geneNames = map.get("GeneName");
	        		if(geneNames!=null){
	        			if(((ArrayList)geneNames).size()>iRowIndex)
	            			return ((ArrayList)geneNames).get(iRowIndex);
	            		else
	            			return "";
	            	}else
	            		return "";
				}
				else
					return "";
			}else {
				// The offset from noOfDesignColumns indexes mArrayInfos directly when each array
				// has a single column.
				if(!showSignalIntensity){
					/** Code for Chip*/
					 if(CGHUtil.isChIP()){
						// In ChIP mode the cell pairs the normalized log ratio with the
						// bound-probe flag for this row.
						boolean isBindingSite = getBoundProbesOnUserSelection(mArrayInfos[iColumnIndex-noOfDesignColumns].getArray(),this.chrName,iRowIndex);
						float logRatios = getRatiosDependingOnUserSelection(mArrayInfos[iColumnIndex-noOfDesignColumns].getArray(),this.chrName,true)[iRowIndex];
				    	return new BoundProbeCellValue(logRatios,isBindingSite); 
					}else{
						return mArrayInfos[iColumnIndex-noOfDesignColumns].getArray().getLogRatios(chrName)[iRowIndex];
					}
				}else{
					// Three columns per array: the quotient picks the array and the remainder
					// picks log ratio, red or green. Example: with 4 design columns, column 8
					// gives offset 4, so arrPos 1 and var 1, the red signal of array 1.
					int arrPos = (iColumnIndex-noOfDesignColumns)/3 ;
					int var = (iColumnIndex-noOfDesignColumns)%3;		
					IMicroArray arrayToIterate = mArrayInfos[arrPos].getArray();
					switch (var) {
						case 0:{
							if(CGHUtil.isChIP()){
								boolean isBindingSite = getBoundProbesOnUserSelection(arrayToIterate,this.chrName,iRowIndex);
								float logRatios = getRatiosDependingOnUserSelection(arrayToIterate,this.chrName,true)[iRowIndex];
						    	return new BoundProbeCellValue(logRatios,isBindingSite);
							}else{
								return arrayToIterate.getLogRatios(chrName)[iRowIndex];
							}	
						}
						case 1:{
							// A combined array with one member shows that member's value as is.
							// With several members the values are joined as "[a] [b]".
							if(!(arrayToIterate instanceof CombinedMicroArray))
								return getRedSignalValue(iRowIndex, arrayToIterate);
	
							ArrayList<MicroArrayInfo> tmpmicroArrayInfoist = ((CombinedMicroArray)arrayToIterate).getMicroArrayInfoList();
	
							if(tmpmicroArrayInfoist.size()==1){
								return getRedSignalValue(iRowIndex, tmpmicroArrayInfoist.get(0).getArray());
							}else{
								String returnValue = "[";
								for(Iterator<MicroArrayInfo> microItr = tmpmicroArrayInfoist.iterator();microItr.hasNext();){
								    MicroArrayInfo microArrayInfo = microItr.next();
									returnValue += getRedSignalValue(iRowIndex, microArrayInfo.getArray())+ "]";
									if(microItr.hasNext())
										returnValue +=" [";
								}
								return returnValue;
							}
						}
					case 2:{
						if(!(arrayToIterate instanceof CombinedMicroArray))
							return getGreenSignalValue(iRowIndex, arrayToIterate);
	
						ArrayList<MicroArrayInfo> tmpmicroArrayInfoist = ((CombinedMicroArray)arrayToIterate).getMicroArrayInfoList();
	
						if(tmpmicroArrayInfoist.size()==1){
							return getGreenSignalValue(iRowIndex, tmpmicroArrayInfoist.get(0).getArray());
						}else{
							String returnValue = "[";
							for(Iterator<MicroArrayInfo> microItr = tmpmicroArrayInfoist.iterator();microItr.hasNext();){
							    MicroArrayInfo microArrayInfo = microItr.next();
								returnValue += getGreenSignalValue(iRowIndex, microArrayInfo.getArray())+ "]";
								if(microItr.hasNext())
									returnValue +=" [";
							}
							return returnValue;
						}
					}
					default:
						return "";
					}
				}
			}
		}catch(Exception e ){
			// Any failure, including an index past an array's end, is logged and the cell falls
			// through to an empty string.
			objLogger.fatal(e.getMessage());
			objLogger.fatal("Error reading column " + getColumnsNames()[iColumnIndex] + "(, " + iRowIndex + "," + iColumnIndex + ")");
		}
		return "";
	}
	
	/** Returns value from the mircoarray according user input */
	protected float[] getRatiosDependingOnUserSelection( IMicroArray mArray,String chrName,boolean isLog)throws CGHException, IncompleteImportException{
		// isLog chooses between the log and linear normalized ratio; all other arguments are the
		// same for both.
		float[] ratios = null;
		if(isLog)
			ratios = mArray.getNormalizedSignalRatioLOG(-1, chrName, false, false,true,true);
		else
			ratios = mArray.getNormalizedSignalRatio( -1, chrName, false, false,true,true);
					 
		return ratios;
	}
		
	/** Returns boolean for bound probe*/
	protected boolean getBoundProbesOnUserSelection(IMicroArray mArray,String chrName, int probeIndex)throws CGHException, IncompleteImportException{
		// The result is true only when ChIP event detection is on, an experiment is selected that
		// includes this array, and the event results mark the probe as bound.
		WorkSpace ws = WorkSpace.getInstance();
		boolean showOutlierProbes = false;
		boolean filterExperimentApplied = false;

		try {
			showOutlierProbes = ((Boolean)ws.get(CGHWorkspaceKeys.DO_CHIP_EVENT_DETECTION)).booleanValue();
			Experiment expr = ws.getSelectedExperiment();
			if( expr != null ){
				filterExperimentApplied = true;
				// An array outside the selected experiment is never shown as bound.
				if( !expr.isArraySelected(mArray.getId()) )
					return false;
			}
		} catch (Throwable e) {
			// A missing or wrong-typed detection flag turns detection off.
			showOutlierProbes = false;
		}
		if(!showOutlierProbes || filterExperimentApplied != true)
			return false;
		
		EventResults evntResults = (EventResults)ws.get(CGHWorkspaceKeys.EVENT_RESULTS);
		if(evntResults!=null){
			try {
				EventResult evntResult = (EventResult)evntResults.getResultById(mArray.getId());
				if(evntResult == null)
					return false;
				// An index past the bound-region array throws, and the handler below turns that
				// into false.
				return (evntResult.getIsBoundRegion(chrName))[probeIndex];
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * ChIP mode reads normalized green values; other modes read the raw green signal.
	 */
	private Object getGreenSignalValue(int iRowIndex,IMicroArray arrayToIterate)throws CGHException, IncompleteImportException {
		if(CGHUtil.isChIP()){
			return arrayToIterate.getNormalizedGreenSignalValue(-1, false, this.chrName, true, true)[iRowIndex];
		}else{
			return arrayToIterate.getGreenSignalValue(this.chrName, true, true)[iRowIndex];
		}	
	}
	/**
	 * Mirrors getGreenSignalValue for the red channel.
	 */
	private Object getRedSignalValue(int iRowIndex,IMicroArray arrayToIterate)throws CGHException, IncompleteImportException {
		if(CGHUtil.isChIP()){
			return arrayToIterate.getNormalizedRedSignalValue(-1,false, this.chrName, true, true)[iRowIndex];
		}else{
			return arrayToIterate.getRedSignalValue(this.chrName, true, true)[iRowIndex];
		}	
	}

	/*
	 * @see com.telvizo.cgh.ui.components.TableDataCache#getRowCount()
	 */
	public int getRowCount() { 
		// The row count equals the number of probe names for the chromosome. It is 0 when the
		// design or chromosome is unset, or when any read fails.
		if(design==null||chrName==null)
			return 0;
		int size = 0;
	    try { 
	    	ArrayList probenames = design.getData("ProbeName", chrName);
	    	if(probenames != null && probenames instanceof ArrayList) {
	    		size = probenames.size();
	    	}
	    } catch (CGHException e) {
	      
	    } catch (IncompleteImportException e) {
	        
	    } catch (Throwable e){
	    }
		return size;
	}

	public int getColumnCount() {
		// Column ids come from the constructor, so this is 0 until they are built.
		if(columnIds == null)
			return 0;
		return columnIds.length;
	}
	
	/**
	 * Deserialization for serializable classes.
	 */
	 private void readObject(ObjectInputStream in) { 
	  	try {
			// Restores the non-transient fields, including chrName, serializedDesignId and the
			// column count, before they are used below.
			in.defaultReadObject();
			WorkSpace ws = WorkSpace.getInstance();
			if(design == null){
				design = ws.getDesigns().getDesignById(serializedDesignId);
			}
			// With no selected experiment, mArrayInfos stays null and getData returns empty cells.
			Experiment selectedExperiment = ws.getSelectedExperiment();
			if(selectedExperiment != null)
				mArrayInfos = selectedExperiment.getArraysForDesign(design.getId());

			Object columnData = null;
			if(map == null) {
				// The restored map reloads design columns on a miss; the main columns are also
				// filled here at once.
				map = createReloadingMap();
			}
			// Each get already reloads Accession, GeneName and FeatureNum on a miss. Homology is
			// not a reloading key, so its get stores null and it is loaded here instead.
			if(map != null){
				if(map.get("Accession") == null){
					columnData = design.getData("Accession",chrName);
					map.put("Accession",columnData);
				}
				if(map.get("Homology") == null){
					columnData = design.getData("Homology", chrName);
					map.put("Homology",columnData);
				}
				if(map.get("GeneName") == null){
					columnData = design.getData("GeneName",chrName);
					map.put("GeneName",columnData);
				}
				if(map.get("FeatureNum") == null){
					columnData = design.getData("FeatureNum",chrName);
					map.put("FeatureNum",columnData);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
	 }
		 
	 /**
	  * serialization for the serializable classes
	  */
	  private void writeObject(ObjectOutputStream out) {
		 	try {
		 		// The id is refreshed before the default write so the stored id matches the
		 		// current design.
		 		serializedDesignId = design.getId();
		 		out.defaultWriteObject();
		 	} catch (IOException e) {
		 		e.printStackTrace();
			}
		}
	
	/**
	 * Overrides get so that a missing or cleared soft reference is reloaded from the design for
	 * Accession, GeneName, FeatureNum and NumPMHits. Any other key, or a failed load, stores and
	 * returns null. Loading NumPMHits also updates numPMHitsLength.
	 */
	private SoftHashMap createReloadingMap(){
		return new SoftHashMap(0){
			public Object get(Object key){
				SoftReference ref = (SoftReference) hash.get(key);
				Object data = ref != null ? ref.get() : null;
				if(data == null && key != null){
					try {
						if("Accession".equals(key) || "GeneName".equals(key) || "FeatureNum".equals(key)){
							data = design.getData((String)key, chrName);
						}else if("NumPMHits".equals(key)){
							data = design.getData("NumPMHits", chrName);
							if(data != null)
								numPMHitsLength = ((ArrayList)data).size();
						}
					} catch (CGHException e) {
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}
					// The loaded value, null included, is put back under a fresh soft reference,
					// so memory pressure can clear it again.
					put(key, data);
				}
				return data;
			}
		};
	}

	public boolean isShowSignalIntensity() {
		return showSignalIntensity;
	}
	
	public String getChrName() {
		return chrName;
	}
	public Design getDesign() {
		return design;
	}

	/**
	 * Serializable cell value for ChIP tables that carries the log ratio together with the bound
	 * flag.
	 */
	public static class BoundProbeCellValue implements Serializable{
		float log;
		boolean isBound = false;
		public BoundProbeCellValue(float numericValue,boolean bounddProbeFlag) {
			this.log = numericValue;
			this.isBound = bounddProbeFlag;
		}
		/**
		 * Only the number appears as text; the bound flag is not part of the string.
		 */
		public String toString() {
    		return ""+log;
    	}
	}

	/**
	 * Wraps a probe name with its hit count so the cell can be told apart from a plain probe name.
	 */
	private Object changedNonUniqueProbeString(String probeName, int probeHits) {
		 return new ProbeExpandedString(probeName,probeHits);
	}
	
}
