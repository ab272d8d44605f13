/*
 * Holds one row of a SAF file. It has fixed fields for array ID, red and green sample, polarity,
 * file name, run status and color count, plus a map of any other named columns. setOtherColumns,
 * getOtherValues and removeOtherColumns send the five names Array ID, Red Sample, Green Sample,
 * Polarity and Status, in any case, to the fixed fields, and every other name to the map, so
 * callers can handle all columns by name. Row identity rests only on the system ID, which equals
 * and hashCode compare, and getCopy builds a new row with a fresh ID.
 */
package com.telvizo.sampleutility.dal.persistence;

import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This is a databean class for SAF file row data.
 */
public class SAFRowData implements Serializable {

	public static final String SUCCESS = "Success";

	public static final String WARNING = "Warning";

	public static final String ERROR = "Error";

	public static final String NOT_EXTRACTED = "Not Extracted";
	
	public static final  String ANALYZED ="Analyzed";

	public static final  String CHECK_OUT = "Check Out";
	
	public static final  String CHECK_IN = "Check In";

	public static final String REVIEWED = "Reviewed";
	
	public static final String HASH = "#";
	
	public static final String REVIEWED_HASH = REVIEWED+HASH;
	
	public static final String CHECKIN_HASH = CHECK_IN+HASH;
	
	public static final String CHECKOUT_HASH = CHECK_OUT+HASH;

	public static final String IMPORTED = "Imported";
	
	public static final String EXTRACTED = "EXTRACTED";

	public static final String NA = "NA";
	
	public static String[] safRowStatus = {NA, IMPORTED, SUCCESS, WARNING, NOT_EXTRACTED, EXTRACTED,
			ERROR};

	/**
	 * Two entries here are the literal texts "Checked In" and "Checked Out", not the CHECK_IN and
	 * CHECK_OUT constants.
	 */
	public static String[] safRowStatusForSampleMangerSearch = {IMPORTED, SUCCESS, ANALYZED, "Checked In", "Checked Out",REVIEWED,WARNING, NOT_EXTRACTED, EXTRACTED,NA,
			ERROR};
	
	/**
	 * Built once when the class loads, from each label passed through
	 * CGHUtil.getCorrectTriageStatus.
	 */
	public static String[] recordStatus = {ANALYZED, CGHUtil.getCorrectTriageStatus(CHECK_IN), CGHUtil.getCorrectTriageStatus(CHECK_OUT),REVIEWED
	};
	
	private String arrayID = null;
	
	private String redSample = null;
	
	private String greenSample = null;

	private String polarity = null;
	
	private String fileName = null;
	
	/**
	 * Numeric run status: 0 when unset or unrecognised, or 1 to 5 from the label mapping in
	 * setOtherColumns.
	 */
	private int feRunStatus = 0;
	
	/**
	 * Defaults to 1, so a new row counts as one-color until setColor changes it.
	 */
	private int numColors = 1;
	
	private String systemID;
	
	private boolean isReadOnly = false;
	
	 private boolean isVisible = true;
	 
	 private HashMap<String, String> otherColumns = new HashMap<String, String>();
	
	/**
	 * The ID comes from CGHUtil.getUniqueId for this instance, so two rows built this way differ
	 * in identity even when their column data match.
	 */
	public SAFRowData(){
		systemID = CGHUtil.getUniqueId(this);
	}
	
	
	public SAFRowData(String systemId){
		this.systemID = systemId;
	}
	
	
	public void setID(String id){
		this.systemID = id;
	}
	
	public String getID(){
		return this.systemID;
	}
	
	
	public int getFERunStatus() {
		return feRunStatus;
	}


	public void setFERunStatus(int feRunStatus) {
		this.feRunStatus = feRunStatus;
	}


	public void setArrayID(String array){
		this.arrayID = array;
	}
	
	
	public void setRedSample(String sample){
		this.redSample = sample;
	}
	
	
	public void setGreenSample(String sample){
		this.greenSample = sample;
	}

	
	public void setPolarity(String pol){
		this.polarity = pol;
	}
	
	
	public void setFileName(String name){
		this.fileName = name;
	}
	
	
	public int getColor() {
		return numColors;
	}

	
	public void setColor(int Colors) {
		this.numColors = Colors;
	}

	
	/**
	 * True only for a count of exactly 1; both 0 and 2 give false.
	 */
	public boolean isOneColor() {
		if (this.getColor() == 1)
			return true;
		else
			return false;
	}
	
	
	/**
	 * The key must be non-null, since equalsIgnoreCase is called on it. Names compare without
	 * case, so "array id" also sets the fixed field and never enters the map.
	 */
	public void setOtherColumns(String key , String val){
		if(key.equalsIgnoreCase("Array ID")){
			this.setArrayID(val);
		}else if(key.equalsIgnoreCase("Red Sample")){
			this.setRedSample(val);
		}else if(key.equalsIgnoreCase("Green Sample")){
			this.setGreenSample(val);
		}else if(key.equalsIgnoreCase("Polarity")){
			this.setPolarity(val);
		}else if(key.equalsIgnoreCase("Status")){
			// Status accepts a number or a label: "7" stores 7, "warning" fails to parse and maps
			// to 3, and an unknown label such as "Done" stores 0.
			try{
				this.setFERunStatus(Integer.parseInt(val));
			}catch (NumberFormatException e) {
				if(val.equalsIgnoreCase(SAFRowData.SUCCESS)){
					this.setFERunStatus(1);
				}else if(val.equalsIgnoreCase(SAFRowData.ERROR)){
					this.setFERunStatus(2);
				}else if(val.equalsIgnoreCase(SAFRowData.WARNING)){
					this.setFERunStatus(3);
				}else if(val.equalsIgnoreCase(SAFRowData.IMPORTED)){
					this.setFERunStatus(4);
				}else if(val.equalsIgnoreCase(SAFRowData.EXTRACTED)){
					this.setFERunStatus(5);
				}else {
				this.setFERunStatus(0);
				}

			}
		}else{
			// put replaces any earlier value under the same key, and these keys match with case,
			// unlike the fixed names above.
			otherColumns.put(key,val);
		}
		
	}
	
	
	public String getArrayID(){
		return this.arrayID;
	}
	
	
	/**
	 * A null sample comes back as a single space, so callers never see null here.
	 */
	public String getRedSample(){
		if(redSample == null)
			return " ";
			
		return this.redSample;
	}
	
	
	public String getGreenSample(){
		if(greenSample == null)
			return " ";
		
		return this.greenSample;
	}
	
	
	public String getPolarity(){
		return this.polarity;
	}
	
	
	public String getFileName(){
		return this.fileName;
	}
	
	
	/**
	 * Lists only map keys, never the five fixed names, in the HashMap's iteration order rather
	 * than insertion order.
	 */
	public String[] getOtherColumns(){
		String[] listCols = new String[otherColumns.size()];
		
		Set set = otherColumns.keySet();
		int i= 0;
		for(Iterator iter=set.iterator(); iter.hasNext(); i++){
			listCols[i] = iter.next().toString();
		}
		return listCols;
	}

	
	public String getOtherValues(String key){
		if(key.equalsIgnoreCase("Array ID")){
			return this.getArrayID();
		}else if(key.equalsIgnoreCase("Red Sample")){
			return this.getRedSample();
		}else if(key.equalsIgnoreCase("Green Sample")){
			return this.getGreenSample();
		}else if(key.equalsIgnoreCase("Polarity")){
			return this.getPolarity();
		}else if(key.equalsIgnoreCase("Status")){
			// Status comes back as its number, so a row set with "Success" returns "1".
			return Integer.toString(this.getFERunStatus());
		}else{
			return otherColumns.get(key);
		}
	}
	
	
	public void removeOtherColumns(String key){
		// Fixed columns are kept; only map entries can be removed.
		if(key.equalsIgnoreCase("Array ID")){
			// Wont do anything. we cant remove array col.
		}else if(key.equalsIgnoreCase("Red Sample")){
			// Wont do anything. we cant remove red col.
		}else if(key.equalsIgnoreCase("Green Sample")){
			// Wont do anything. we cant remove green col.
		}else if(key.equalsIgnoreCase("Polarity")){
			// Wont do anything. we cant remove polarity col.
		}else if(key.equalsIgnoreCase("Status")){
			// Wont do anything. we cant remove Status col.
		}else{
			 otherColumns.remove(key);
		}
		
	}


	public boolean isVisible() {
		return isVisible;
	}


	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}


	public boolean isReadOnly() {
		return isReadOnly;
	}


	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}


	/**
	 * Two rows are equal when both IDs are null or the IDs match; column data plays no part.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SAFRowData other = (SAFRowData) obj;
		if (systemID == null) {
			if (other.systemID != null)
				return false;
		} else if (!systemID.equals(other.systemID))
			return false;
		return true;
	}


	@Override
	public int hashCode() {
		// Hashes only the ID, as equals compares it, and gives 0 when the ID is null.
		return (systemID == null) ? 0 : systemID.hashCode();
	}


	/**
	 * The copy gets a new ID from the no-arg constructor, so it is not equal to this row. Run
	 * status, file name and the visible and read-only flags stay at their defaults. A null red or
	 * green sample arrives as " " because the getters substitute it.
	 */
	public SAFRowData getCopy() {
		SAFRowData safRowData = new SAFRowData();
		
		safRowData.setArrayID(this.getArrayID());
		safRowData.setGreenSample(this.getGreenSample());
		safRowData.setRedSample(this.getRedSample());
		safRowData.setPolarity(this.getPolarity());
		safRowData.setColor(this.getColor());
		
		// These keys never match a fixed name, since setOtherColumns diverts those names, so the
		// loop below puts each one back into the copy's map.
		String otherColumns[] = this.getOtherColumns();
		
		if(otherColumns != null && otherColumns.length>0){
			
			for (String attribute : otherColumns) {
				
				safRowData.setOtherColumns(attribute, this.getOtherValues(attribute));
				
				
			}
			
		}

		return safRowData;
	}
}
