/*
 * Keeps the rows of a sample table in one shared object as parallel lists, where index i of each
 * column list describes the same row. Rows are appended through setAllValues, which calls init
 * when the columns are null. Rows are removed through removeElementByRow, which deletes the same
 * index from every column. The single-value overloads without a row argument append, so they need
 * init first; the overloads that take a row replace in place. Three lists of row indices, one per
 * type constant, are kept in step by setCount, and rowTypeMap caches each row's position within
 * its type's list. setAllGDNs recomputes the name checks after removals, clears and
 * setSampleParameters, and getOtherValuesByType turns the rows of one type into a single string
 * per workflow key.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Only getInstance is synchronized, so the shared lists below are read and written without
 * locking.
 */
public class SampleParameters {
	private static SampleParameters instance;
	public static final String NA = "NA";
	/**
	 * The three type values choose which row-index list setCount, getActualRow and
	 * refreshRowTypeHashMap work on; a type outside 0 to 2 matches none of them.
	 */
	public static final int SELECT_IMPORTD_DATA = 0;//Values set based on data_type
	public static final int IMPORT_FE_FILES = 1;
	public static final int IMAGE_FILES = 2;
	/**
	 * getStatusByValue and setOtherColumns map these labels to codes: Not Extracted 0, Success 1,
	 * Error 2, Warning 3, Imported 4, Extracted 5, Raw Image 6.
	 */
	public static final String NOT_EXTRACTED = "Not Extracted";
	public static final String SUCCESS = "Success";
	public static final String ERROR = "Error";
	public static final String WARNING = "Warning";
	public static final String IMPORTED = "Imported";
	public static final String EXTRACTED = "Extracted";
	public static final String RAW_IMAGE = "Raw Image";
	public static final String NOT_FOUND = "Not Found";
	/**
	 * Returned by the PROTOCOL_ASSOCIATION_FE branch of getOtherValuesByType when no protocol can
	 * be read for a row; it is static but not final, so other code can reassign it.
	 */
	public static String automaticallyDetermine = "<Automatically Determine>";
	/**
	 * Despite the names, these three lists hold row indices rather than counts. Each holds the
	 * rows of one type, in the order they were added. For example, if feFileCount is [0,2,5], row
	 * 5 is the third row of type IMPORT_FE_FILES, which is the position getActualRow returns.
	 */
	private ArrayList<Integer> imageFileCount = new ArrayList<Integer>();
	public ArrayList<Integer> feFileCount = new ArrayList<Integer>();
	public ArrayList<Integer> reanalyzedFileCount = new ArrayList<Integer>();

	/**
	 * These column lists stay null until init and are nulled again by clearAll; getLength takes
	 * the row count from globalDisplayName alone.
	 */
	public ArrayList<String> globalDisplayName;
	public ArrayList<String> designFile; 
	public ArrayList<String> designStatus;
	public ArrayList<String> genomeBuild;
	public ArrayList<String> analysisMethod;
	public ArrayList<String> arrayID;
	public ArrayList<String> reference;

	/**
	 * One map per row for values with no dedicated column; setAllValues seeds each new map with
	 * the key "#" holding that row's index at creation.
	 */
	public ArrayList<HashMap<String, Object>> otherValues = null;
	public ArrayList<String> imageName;
	public ArrayList<String> imageNote;
	/**
	 * Created eagerly, unlike the other columns, but init replaces it and clearAll nulls it like
	 * the rest.
	 */
	public ArrayList<Integer> type = new ArrayList<Integer>();
	public ArrayList<String> greenSample;
	public ArrayList<String> redSample;
	public ArrayList<String> gender;
	public ArrayList<Integer> polarity;
	public ArrayList<Integer> status; 
	public ArrayList<String> filePath;
	public ArrayList<Boolean> isIvfs;
	public ArrayList<String> ivfGreenSampleName;
	public ArrayList<String> ivfRedSampleName;

	/**
	 * Replaced with an empty map by removeElementByRow and clearAll; nothing else here reads or
	 * writes it.
	 */
	public HashMap<Integer, String> describeTableModelMap = new HashMap<Integer, String>();
	/**
	 * Maps a table row to its position within its type's row-index list. refreshRowTypeHashMap
	 * builds it incrementally, and setting it to null forces a rebuild from row 0.
	 */
	public HashMap<Integer, Integer> rowTypeMap = null;

	/**
	 * Filled by setAllGDNs: allGDNs mirrors the display names row by row, repeatedGDNs holds names
	 * that occur more than once in the table, duplicateGDNs holds names the persistence layer
	 * reports as already present, and the two row lists give the matching row indices.
	 */
	public ArrayList<String> allGDNs = new ArrayList<String>();
	public ArrayList<String> duplicateGDNs = new ArrayList<String>();
	public ArrayList<String> repeatedGDNs = new ArrayList<String>();
	public ArrayList<Integer> duplicateGDNRows = new ArrayList<Integer>();
	public ArrayList<Integer> repeatedGDNRows = new ArrayList<Integer>();
	public ArrayList<String> GDNsWithSpclChar = new ArrayList<String>();

	private SampleParameters(){		
	}

	/**
	 * Lazily creates the single instance; synchronization makes concurrent first calls receive the
	 * same object.
	 */
	public synchronized static SampleParameters getInstance(){
		if (instance==null){
			instance = new SampleParameters();
		}
		return instance;
	}

	/**
	 * Returns 0 before init and after clearAll, which lets setAllGDNs, setValueByKey and the
	 * counting loops run safely on an empty table.
	 */
	public int getLength(){
		if (globalDisplayName==null){
			return 0;
		}
		return globalDisplayName.size();
	}

	public ArrayList<String> getGlobalDisplayName() {
		return globalDisplayName;
	}
	public String getGlobalDisplayNameById(int id) {
		return globalDisplayName.get(id);
	}

	public void setGlobalDisplayName(ArrayList<String> globalDisplayName) {
		this.globalDisplayName = globalDisplayName;
	}

	/**
	 * Replaces the name of an existing row; the index must already exist.
	 */
	public void setGlobalDisplayNameById(String globalDisplayName,int id) {
		this.globalDisplayName.set(id, globalDisplayName);
	}

	/**
	 * Despite the name, this overload appends a name for a new row. Like every value-only overload
	 * below, it must be called in column order with the other appenders so the lists stay the same
	 * length.
	 */
	public void setGlobalDisplayNameById(String globalDisplayName) {
		this.globalDisplayName.add(globalDisplayName);
	}

	public ArrayList<String> getDesignFile() {
		return designFile;
	}
	public String getDesignFile(int id) {
		return designFile.get(id);
	}
	public void setDesignFile(ArrayList<String> designFile) {
		this.designFile = designFile;
	}

	public void setDesignFile(String designFile) {
		this.designFile.add(designFile);
	}

	public void setDesignFile(String designFile, int row) {
		this.designFile.set(row, designFile);
	}
	public String getDesignStatus(int id) {
		return designStatus.get(id);
	}

	public void setDesignStatus(ArrayList<String> designStatus) {
		this.designStatus = designStatus;
	}

	public void setDesignStatus(String designStatus) {
		this.designStatus.add(designStatus);
	}

	public void setDesignStatus(String designStatus, int row) {
		this.designStatus.set(row, designStatus);
	}
	public String getGenomeBuild(int id) {
		return genomeBuild.get(id);
	}

	public void setGenomeBuild(ArrayList<String> genomeBuild) {
		this.genomeBuild = genomeBuild;
	}

	public void setGenomeBuild(String genomeBuild) {
		this.genomeBuild.add(genomeBuild);
	}

	public void setGenomeBuild(String genomeBuild, int row) {
		this.genomeBuild.set(row, genomeBuild);
	}
	public String getAnalysisMethod(int id) {
		return analysisMethod.get(id);
	}

	public void setAnalysisMethod(ArrayList<String> analysisMethod) {
		this.analysisMethod = analysisMethod;
	}

	/**
	 * Stored trimmed, for example " CBS " becomes "CBS"; a null argument throws a
	 * NullPointerException from trim.
	 */
	public void setAnalysisMethodById(String analysisMethod) {
		this.analysisMethod.add(analysisMethod.trim());
	}

	public void setAnalysisMethodById(String analysisMethod,int row) {
		this.analysisMethod.set(row, analysisMethod.trim());
	}

	public ArrayList<Integer> getType() {
		return type;
	}

	public Integer getType(int id) {
		return type.get(id);
	}
	/**
	 * Appends; the overload with a row replaces.
	 */
	public void setType(Integer type) {
		this.type.add(type);
	}

	public void setType(Integer type,int row) {
		this.type.set(row,type);
	}

	public String getArrayId(int id) {
		return arrayID.get(id);
	}

	public ArrayList<String> getArrayId() {
		return arrayID;
	}

	public void setArrayId(ArrayList<String> arrayID) {
		this.arrayID = arrayID;
	}

	public void setArrayId(String arrayID) {
		this.arrayID.add(arrayID);
	}

	public void setArrayId(String arrayID, int row) {
		this.arrayID.set(row,arrayID);
	}

	/**
	 * The stored Integer is unboxed, so a null element would throw instead of returning a value.
	 */
	public int getStatus(int id) {
		return status.get(id);
	}

	public void setStatus(ArrayList<Integer> status) {
		this.status = status;
	}

	public void setStatus(int status) {
		this.status.add(status);
	}

	public void setStatus(int status, int row) {
		this.status.set(row, status);
	}

	public String getGreenSample(int id) {
		return greenSample.get(id);
	}

	public void setGreenSample(ArrayList<String> greenSample) {
		this.greenSample = greenSample;
	}

	public void setGreenSample(String greenSample) {
		this.greenSample.add(greenSample);
	}

	public void setGreenSample(String greenSample, int row) {
		this.greenSample.set(row, greenSample);
	}

	public String getRedSample(int id) {
		return redSample.get(id);
	}

	public void setRedSample(ArrayList<String> redSample) {
		this.redSample = redSample;
	}

	public void setRedSample(String redSample) {
		this.redSample.add(redSample);
	}

	public void setRedSample(String redSample, int row) {
		this.redSample.set(row, redSample);
	}

	public int getPolarity(int id) {
		return polarity.get(id);
	}

	public void setPolarity(ArrayList<Integer> polarity) {
		this.polarity = polarity;
	}

	public void setPolarity(int polarity) {
		this.polarity.add(polarity);
	}

	public void setPolarity(int polarity, int row) {
		this.polarity.set(row, polarity);
	}

	public String getGender(int id) {
		return gender.get(id);
	}

	public void setGender(ArrayList<String> gender) {
		this.gender = gender;
	}

	public void setGender(String gender) {
		// A null gender is stored as an empty string when appending; the replacing overload below
		// stores the value as given.
		this.gender.add(gender==null?"":gender);
	}

	public void setGender(String gender, int row) {
		this.gender.set(row, gender);
	}

	public String getReference(int id) {
		return reference.get(id);
	}

	public void setReference(ArrayList<String> reference) {
		this.reference = reference;
	}

	public void setReference(String reference) {
		this.reference.add(reference);
	}

	public void setReference(String reference, int row) {
		// Only the replacing overload translates the plain labels into the localized reference
		// messages. "Green Sample" must match exactly, while "Red Sample" matches in any letter
		// case; any other text is stored unchanged.
		if(reference.equals("Green Sample")) {
			reference = CGHMessages.getMessage(CYTOMessageKeys.NEW_GREEN_SAMPLE);
		} else if(reference.equalsIgnoreCase("Red Sample")) {
			reference = CGHMessages.getMessage(CYTOMessageKeys.NEW_RED_SAMPLE);
		}
		this.reference.set(row, reference);
	}

	public ArrayList<String> getImageName() {
		return imageName;
	}
	public String getImageName(int id) {
		return imageName.get(id);
	}
	public void setImageName(String imageName) {
		this.imageName.add(imageName);
	}

	public void setImageName(String imageName, int row) {
		this.imageName.set(row, imageName);
	}

	public ArrayList<String> getImageNote() {
		return imageNote;
	}
	public String getImageNote(int row) {
		return imageNote.get(row);
	}
	public void setImageNote(String imageNote) {
		// A null note is stored as an empty string when appending; the replacing overload stores
		// null as given.
		this.imageNote.add(imageNote==null?"":imageNote);
	}

	public void setImageNote(String imageNote, int row) {
		this.imageNote.set(row, imageNote);
	}
	public ArrayList<String> getFilePath() {
		return filePath;
	}

	public String getFilePath(int row) {
		// Returns null instead of throwing when the columns have been cleared.
		if(filePath == null)
			return null;
		return filePath.get(row);
	}

	/**
	 * Unboxes the stored Boolean; rows added with fewer than 17 columns in setAllValues never
	 * append to isIvfs, so their indices may be absent.
	 */
	public boolean isIVF(int row) {
		return isIvfs.get(row);
	}

	public void setIvf(boolean isIvf) {
		this.isIvfs.add(isIvf);
	}

	public String getIvfGreenSampleName(int row) {
		return ivfGreenSampleName.get(row);
	}

	public String getIvfRedSampleName(int row) {
		return ivfRedSampleName.get(row);
	}

	public void setIvfGreenSampleName(String ivfGreenSampleName) {
		this.ivfGreenSampleName.add(ivfGreenSampleName);
	}

	public void setIvfRedSampleName(String ivfRedSampleName) {
		this.ivfRedSampleName.add(ivfRedSampleName);
	}

	public void setFilePath(String filePath) {
		this.filePath.add(filePath);
	}

	public void setFilePath(String filePath, int row) {
		this.filePath.set(row, filePath);
	}

	public HashMap<String, Object> getOtherValues(int row) {
		return otherValues.get(row);
	}

	public ArrayList<HashMap<String, Object>> getOtherValues() {
		return otherValues;
	}


	/**
	 * Reads one entry of a row's extra-value map as text. It returns "" when the key is absent or
	 * maps to null, and otherwise the value's toString.
	 */
	private String getOtherValues(String key, int row)  {
		String value = "";
		if(getOtherValues(row).get(key) != null)
			value = getOtherValues(row).get(key).toString();
		return value;
	}

	public void setOtherValues(HashMap<String, Object> otherValue) {
		this.otherValues.add(otherValue);
	}

	public void setOtherValues(HashMap<String, Object> otherValue, int row) {
		this.otherValues.set(row,otherValue);
	}

	/**
	 * Mutates the row's map in place; storing it back at the same index keeps the list pointing at
	 * the same object.
	 */
	public void setOtherValues(String key,String value,int row) {
		HashMap<String, Object> hash =  getOtherValues(row);
		hash.put(key, (Object)value);
		setOtherValues(hash,row);
	}

	public ArrayList<String> getAllGDNs() {		
		return this.allGDNs;
	}

	/**
	 * Rebuilds all six name-check lists from scratch, so callers may run it any number of times.
	 */
	public void setAllGDNs() {

		ArrayList<String> globalDisplayNames = getGlobalDisplayName();
		this.allGDNs.clear();
		this.repeatedGDNs.clear();
		this.duplicateGDNs.clear();
		this.repeatedGDNRows.clear();
		this.duplicateGDNRows.clear();
		this.GDNsWithSpclChar.clear();
		// Rows of type SELECT_IMPORTD_DATA add an empty placeholder so allGDNs stays index-aligned
		// with the rows, but their real names are still checked for special characters.
		for(int i=0; i<getLength(); i++){
			if(!getType(i).equals(SELECT_IMPORTD_DATA))
				this.allGDNs.add(globalDisplayNames.get(i));
			else
				this.allGDNs.add("");
			if(CGHUtil.checkSpecialCharsInName(globalDisplayNames.get(i)))
				this.GDNsWithSpclChar.add(globalDisplayNames.get(i));
		}
		// A set smaller than the list means some value repeats. Because placeholders are "", a
		// table where only placeholders repeat passes this test yet records nothing below.
		if(getLength() > 1){
			HashSet<String> set = new HashSet<>(this.allGDNs);
			ArrayList<String> sourceList = new ArrayList<>(set);
			if(sourceList.size()< this.allGDNs.size()){
				sourceList.clear();
				// First occurrences go into sourceList and later ones are recorded. For example,
				// ["A","","A","B"] gives repeatedGDNs [A] and repeatedGDNRows [2], since "" is
				// skipped in both branches.
				for(int i=0; i<this.allGDNs.size();i++){
					if(!sourceList.contains(this.allGDNs.get(i)) && !this.allGDNs.get(i).equals(""))
						sourceList.add(this.allGDNs.get(i));
					else if(!this.allGDNs.get(i).equals("")){
						this.repeatedGDNs.add(this.allGDNs.get(i));
						this.repeatedGDNRows.add(i);
					}
				}
			}
		}

		// Each entry, placeholders included, is trimmed and counted in the persistence layer. A
		// count above zero marks it as already present. A failing lookup is printed and that row
		// is simply not marked.
		for(int i=0; i<this.allGDNs.size(); i++){
			try {
				Integer count = (Integer)PersistenceManager.getReference().getValue("WorkflowStatus", this.allGDNs.get(i).trim(), "IS_MICROARRAY_WITH_GDN_PRESENT", null);
				if(count.intValue() > 0){
					this.duplicateGDNs.add(this.allGDNs.get(i).trim());
					this.duplicateGDNRows.add(i);
				}
			} catch (CGHException | IncompleteImportException e) {
				e.printStackTrace();
			} 
		}
	}

	/**
	 * @return the imageFileCount
	 */
	public ArrayList<Integer> getImageFileCount() {
		return imageFileCount;
	}
	/**
	 * @return the repeatedGDNRows
	 */
	public ArrayList<Integer> getRepeatedGDNRows() {
		return repeatedGDNRows;
	}
	/**
	 * @return the duplicateGDNRows
	 */
	public ArrayList<Integer> getDuplicateGDNRows() {
		return duplicateGDNRows;
	}
	/**
	 * @return the duplicateGDNs
	 */
	public ArrayList<String> getDuplicateGDNs() {
		return duplicateGDNs;
	}
	/**
	 * @return the repeatedGDNs
	 */
	public ArrayList<String> getRepeatedGDNs() {
		return repeatedGDNs;
	}

	/**
	 * @return the GDNsWithSpclChar
	 */
	public ArrayList<String> getGDNsContainingSpclChar() {
		return GDNsWithSpclChar;
	}

	/**
	 * Replaces every column with a fresh empty list and so drops existing rows. It does not reset
	 * the three row-index lists, rowTypeMap or the name-check lists.
	 */
	public void init(){
		globalDisplayName = new ArrayList<String>();
		designStatus = new ArrayList<String>();
		designFile = new ArrayList<String>();
		genomeBuild = new ArrayList<String>();
		greenSample = new ArrayList<String>();
		redSample = new ArrayList<String>();
		status = new ArrayList<Integer>();
		polarity = new ArrayList<Integer>();
		gender = new ArrayList<String>();
		analysisMethod = new ArrayList<String>();
		reference = new ArrayList<String>();
		arrayID = new ArrayList<String>();
		type = new ArrayList<Integer>();
		imageName = new ArrayList<String>();
		imageNote = new ArrayList<String>();
		filePath = new ArrayList<String>();
		isIvfs = new ArrayList<Boolean>();
		ivfGreenSampleName = new ArrayList<String>();
		ivfRedSampleName = new ArrayList<String>();
		otherValues = new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * The indices must be in ascending order, because each removal shifts later rows down by one.
	 */
	public void removeElementByRow(int[] rows) {
		if(rows == null)
			return;
		if(globalDisplayName != null){
			describeTableModelMap = new HashMap<Integer, String>();
			for (int i=0;i<rows.length;i++){
				// Subtracting the number of rows already removed maps an original index to its
				// current one. For example, {2,5} removes row 2 and then current row 4, which was
				// originally row 5.
				int curRow = rows[i] - i;
				// A value of -1 arises only when rows[i] equals i-1. For example, {0,0} gives -1
				// on the second pass, so row 0 is removed again, which is the row originally at
				// index 1.
				if(curRow==-1){
					curRow = 0;
				}
				// setCount must run before the columns shrink, since it reads this row's type and
				// renumbers the index lists to match the shift.
				setCount(curRow, getType(curRow),false);
				globalDisplayName.remove(curRow);
				analysisMethod.remove(curRow);
				genomeBuild.remove(curRow);
				arrayID.remove(curRow);
				designFile.remove(curRow);
				designStatus.remove(curRow);
				status.remove(curRow);
				reference.remove(curRow);
				polarity.remove(curRow);
				greenSample.remove(curRow);
				redSample.remove(curRow);
				gender.remove(curRow);
				type.remove(curRow);
				imageName.remove(curRow);
				imageNote.remove(curRow);
				filePath.remove(curRow);
				isIvfs.remove(curRow);
				ivfGreenSampleName.remove(curRow);
				ivfRedSampleName.remove(curRow);
				otherValues.remove(curRow);
			}
			// The cached positions are stale after the shift, and refreshRowTypeHashMap only adds
			// entries beyond its current size, so the map is dropped and rebuilt from row 0.
			rowTypeMap = null;
			refreshRowTypeHashMap();
			setAllGDNs();
		}
	}

	/**
	 * After this, getLength is 0 and the appending overloads cannot be used until init runs;
	 * setAllValues calls init on its own. With no rows, the final setAllGDNs only empties the
	 * name-check lists.
	 */
	public void clearAll(){
		analysisMethod = null;
		designFile = null;
		designStatus = null;
		genomeBuild= null;
		globalDisplayName=null;
		arrayID = null;
		status = null;
		polarity = null;
		reference = null;
		greenSample = null;
		redSample = null;
		gender = null;
		type = null;
		imageName = null;
		imageNote = null;
		filePath = null;
		isIvfs = null;
		ivfGreenSampleName = null;
		ivfRedSampleName = null;
		otherValues = null;
		imageFileCount = new ArrayList<Integer>();
		feFileCount = new ArrayList<Integer>();
		reanalyzedFileCount = new ArrayList<Integer>();
		rowTypeMap = null;
		describeTableModelMap = new HashMap<Integer, String>();
		setAllGDNs();
	}

	/**
	 * Prints the first length rows to standard output; a length above getLength throws an
	 * IndexOutOfBoundsException.
	 */
	public void displayAll(int length,String comment){
		System.out.println(comment);
		for (int i=0;i<length;i++){
			System.out.println("ARRAY ID : " + getArrayId(i));
			System.out.println("GlobalDisplayName : " + getGlobalDisplayNameById(i));			
			System.out.println("AnalysisMethod : " + getAnalysisMethod(i));
			System.out.println("DesignFile : " + getDesignFile(i));
			System.out.println("DesignStatus : " + getDesignStatus(i));
			System.out.println("GenomeBuild : " + getGenomeBuild(i));
			System.out.println("Status : " + getStatus(i));
			System.out.println("Polarity : " + getPolarity(i));
			System.out.println("Reference: " + getReference(i));
			System.out.println("GreenSample : " + getGreenSample(i));
			System.out.println("RedSample : " + getRedSample(i));
			System.out.println("Gender : " + getGender(i));
			System.out.println("Type : " + getType(i));
			System.out.println("Image name: " + getImageName(i));
			System.out.println("Image Note: " + getImageNote(i));
			System.out.println("File Path: " + getFilePath(i));
			System.out.println("Is IVF : " + isIVF(i));
			System.out.println("Single Cell Green Sample : " + getIvfGreenSampleName(i));
			System.out.println("Single Cell Red Sample : " + getIvfRedSampleName(i));
		}
	}

	/**
	 * Column names match in any letter case, and an unknown name changes nothing.
	 */
	public void setOtherColumns(String colName,String value,int row){
		if (colName.equalsIgnoreCase("Array ID")){
			setArrayId(value,row);
		}
		else if (colName.equalsIgnoreCase("Red Sample")){
			setRedSample(value,row);
		}
		else if (colName.equalsIgnoreCase("Green Sample")){
			setGreenSample(value,row);
		}
		else if (colName.equalsIgnoreCase("Polarity")){
			// A non-numeric polarity throws a NumberFormatException before the reference is
			// touched. Any text other than exactly "1" selects the red-sample reference.
			setPolarity(Integer.parseInt(value),row);
			if (value.equalsIgnoreCase("1"))
				setReference(CGHMessages.getMessage(CYTOMessageKeys.NEW_GREEN_SAMPLE),row);
			else 
				setReference(CGHMessages.getMessage(CYTOMessageKeys.NEW_RED_SAMPLE),row);

		}
		else if (colName.equalsIgnoreCase("Status")){
			try{
				// Numeric text is stored as is. Otherwise the label is mapped to its code, and any
				// other text, "Not Extracted" included, becomes 0.
				setStatus(Integer.parseInt(value),row);
			} catch(NumberFormatException e){
				if(value.equalsIgnoreCase("Success")){
					setStatus(1,row);					
				}
				else if(value.equalsIgnoreCase("Error")){
					setStatus(2,row);
				}
				else if(value.equalsIgnoreCase("Warning")){
					setStatus(3,row);
				}
				else if(value.equalsIgnoreCase("Imported")){
					setStatus(4,row);
				}
				else if(value.equalsIgnoreCase("Extracted")){
					setStatus(5,row);
				}
				else if(value.equalsIgnoreCase("Raw Image")){
					setStatus(6,row);
				}
				else{
					setStatus(0,row);
				}
			}
		}

	}

	/**
	 * Labels match in any letter case; unknown text returns 0, the same code as "Not Extracted".
	 */
	public int getStatusByValue(String value){
		int status = 0;
		if (value.equalsIgnoreCase("Not Extracted")){
			status = 0;
		}
		if (value.equalsIgnoreCase("Success")){
			status = 1;
		}
		if (value.equalsIgnoreCase("Error")){
			status = 2;
		}
		if (value.equalsIgnoreCase("Warning")){
			status = 3;
		}
		if (value.equalsIgnoreCase("Imported")){
			status = 4;
		}
		if (value.equalsIgnoreCase("Extracted")){
			status = 5;
		}
		if (value.equalsIgnoreCase("Raw Image")){
			status = 6;
		}
		return status;
	}

	/**
	 * Codes outside 0 to 6 return an empty string.
	 */
	public String getStatusByValue(int value){
		String status = "";
		if (value==0){
			status = "Not Extracted";
		}
		if (value==1){
			status = "Success";
		}
		if (value==2){
			status = "Error";
		}
		if (value==3){
			status = "Warning";
		}
		if (value==4){
			status = "Imported";
		}
		if (value==5){
			status = "Extracted";
		}
		if (value==6){
			status = "Raw Image";
		}
		return status;
	}

	/**
	 * The selected stored rows come first, in the order given, followed by the rows of value.
	 * Cells 0 to 14 follow the column order that setAllValues reads, and cell 15 is left null.
	 */
	public Object[][] addToTableValues(int[] rows,Object[][] value){
		Object[][] addNewValues = new Object[rows.length+value.length][16];
		for (int i=0;i<rows.length;i++){
			addNewValues[i][0] = getGlobalDisplayNameById(rows[i]);
			addNewValues[i][1] = getType(rows[i]);
			addNewValues[i][2] = getPolarity(rows[i]);
			addNewValues[i][3] = getAnalysisMethod(rows[i]);
			addNewValues[i][4] = getDesignFile(rows[i]);
			addNewValues[i][5] = getGenomeBuild(rows[i]);
			addNewValues[i][6] = getDesignStatus(rows[i]);
			addNewValues[i][7] = getArrayId(rows[i]);
			addNewValues[i][8] = getGreenSample(rows[i]);
			addNewValues[i][9] = getRedSample(rows[i]);
			addNewValues[i][10] = getGender(rows[i]);
			addNewValues[i][11] = getReference(rows[i]);
			addNewValues[i][12] = getStatus(rows[i]);
			addNewValues[i][13] = getImageName(rows[i]);
			addNewValues[i][14] = getImageNote(rows[i]);
		}
		// Only references to the rows of value are copied, so the returned table shares those
		// inner arrays with the caller.
		System.arraycopy(value, 0, addNewValues, rows.length, value.length);
		return addNewValues;
	}

	/**
	 * Sets all parameters of SamplesParameters class
	 * @param length
	 * @param value
	 */
	public void setAllValues(int length,Object[][] value){
		// Lets callers append right after clearAll or on first use without calling init
		// themselves.
		if (getGlobalDisplayName()==null){
			init();
		}
		// size is the index the next appended row will receive, and it advances once per row.
		int size = getLength();
		System.out.println("current row:: " + size);
		for (int i = 0;i<length;i++){
			// The width of the first row decides which columns are read; columns past 18 are
			// ignored. With fewer than 19 columns, the IVF lists get nothing appended for these
			// rows, and a row narrower than value[0] throws.
			for (int j=0;j<value[0].length;j++){
				switch(j){
				case 0:	
					setGlobalDisplayNameById((String) value[i][j]);
					break;
				case 1: 
					// Going through toString accepts either an Integer or numeric text in the
					// type, polarity and status cells.
					setType(Integer.parseInt(value[i][j].toString()));
					break;
				case 2:
					setPolarity(Integer.parseInt(value[i][j].toString()));
					break;
				case 3: 
					setAnalysisMethodById((String) value[i][j]);
					break;
				case 4: 
					setDesignFile((String) value[i][j]);
					break;
				case 5:	
					setGenomeBuild((String) value[i][j]);
					break;	
				case 6:
					setDesignStatus((String) value[i][j]);					
					break;
				case 7: 
					setArrayId((String) value[i][j]);
					break;
				case 8: 
					setGreenSample((String) value[i][j]);
					break;	
				case 9:	
					setRedSample((String) value[i][j]);
					break;
				case 10: 
					setGender((String) value[i][j]);
					break;
				case 11: 
					setReference((String) value[i][j]);
					break;
				case 12: 
					setStatus(Integer.parseInt(value[i][j].toString()));
					break;
				case 13: 
					setImageName((String) value[i][j]);
					break;	
				case 14:	
					setImageNote((String) value[i][j]);
					break;	
				case 15:	
					setFilePath((String) value[i][j]);
					break;	
				case 16:	
					setIvf((Boolean) value[i][j]);
					break;	
				case 17:	
					setIvfGreenSampleName((String) value[i][j]);
					break;	
				case 18:	
					setIvfRedSampleName((String) value[i][j]);
					break;
				}
			}
			// Each row gets its own map, seeded with "#" set to its starting index.
			HashMap<String ,Object> hash = new HashMap<String, Object>();
			hash.put("#", size);
			setOtherValues(hash);
			// Registers the new row in its type's index list. The post-increment reads this row's
			// type and then moves size on to the next index.
			setCount(size,getType(size++),true);
		}
	}

	/**
	 * row is an Integer, so remove(row) below calls List.remove(Object) and deletes that value
	 * rather than the element at that position.
	 */
	private void setCount(Integer row,Integer type, boolean isAdd){

		boolean isRowFound = false;		// if a row with particular 'type' is found
		if (type==IMAGE_FILES){
			if (isAdd == true){
				if (!getImageFileCount().contains(row)){
					getImageFileCount().add(row);
				}
			} else {
				if(getImageFileCount().contains(row)){
					isRowFound = true;
				}
				getImageFileCount().remove(row);
			}
		}
		else if (type==IMPORT_FE_FILES){
			if (isAdd == true){
				if (!feFileCount.contains(row)){
					feFileCount.add(row);
				}
			} else {
				if(feFileCount.contains(row)){
					isRowFound = true;
				}
				feFileCount.remove(row);
			}
		}
		else if (type==SELECT_IMPORTD_DATA){
			if (isAdd == true){
				if (!reanalyzedFileCount.contains(row)){
					reanalyzedFileCount.add(row);
				}
			} else {
				if(reanalyzedFileCount.contains(row)){
					isRowFound = true;
				}
				reanalyzedFileCount.remove(row);
			}
		}

		// After a removal, every stored index above the removed row drops by one in all three
		// lists, matching the shift of the columns. For example, removing image row 1 turns
		// feFileCount [0,2,3] into [0,1,2].
		if(!isAdd && isRowFound){
			ArrayList<Integer> tempCountfeFileCount = new ArrayList<Integer>();
			for (Integer num : feFileCount) {
				if(num>row){
					tempCountfeFileCount.add(num-1);
				} else {
					tempCountfeFileCount.add(num);
				}
			}
			feFileCount = tempCountfeFileCount;
			ArrayList<Integer> tempCountimageFileCount = new ArrayList<Integer>();
			for (Integer num : getImageFileCount()) {
				if(num>row){
					tempCountimageFileCount.add(num-1);
				} else {
					tempCountimageFileCount.add(num);
				}
			}
			imageFileCount = tempCountimageFileCount;
			ArrayList<Integer> tempCountreanalyzedFileCount = new ArrayList<Integer>();
			for (Integer num : reanalyzedFileCount) {
				if(num>row){
					tempCountreanalyzedFileCount.add(num-1);
				} else {
					tempCountreanalyzedFileCount.add(num);
				}
			}
			reanalyzedFileCount = tempCountreanalyzedFileCount;
		}
	}

	/**
	 * Replaces the design columns for one row and stores designIds under "WF_DESIGN_FILE_PATHS",
	 * the key that getOtherValuesByType reads back. The analysis method is filled only when it is
	 * currently empty.
	 */
	public void refreshDesignStatus(String designIds, String designFile, String genomeBuilds, String designStatus, Object analysisMethod,int row) {
		setDesignFile(designFile, row);
		setGenomeBuild(genomeBuilds, row);		
		setDesignStatus(designStatus, row);
		setOtherValues("WF_DESIGN_FILE_PATHS", designIds, row);
		if(getAnalysisMethod(row).equals("")) {
			setAnalysisMethodById(analysisMethod.toString(), row);
		}
	}

	/**
	 * Sets value of sample paramiter attribute based on key
	 * @param key
	 * @param value
	 * @param row
	 */
	public void setValueByKey(String key, String value, int row){
		// Keys must match exactly, including letter case. With no rows, the call does nothing.
		if(getLength()==0)
			return;
		if (key.equals("Global Display Name")) {
			setGlobalDisplayNameById(value, row);
		} else if (key.equals("Green Sample")) {
			setGreenSample(value, row);
		} else if (key.equals("Red Sample")) {
			setRedSample(value, row);
		} else if (key.equals("Status")) {
			setStatus(Integer.parseInt(value), row);
		} else if (key.equals("Array ID")) {
			setArrayId(value, row);
		} else if (key.equals("Polarity")) {
			setPolarity(Integer.parseInt(value), row);
			// The parsed number decides the reference: 1 selects the green-sample message and any
			// other value the red one.
			if (Integer.parseInt(value) == 1) {
				setReference(CGHMessages.getMessage(CYTOMessageKeys.NEW_GREEN_SAMPLE), row);
			}
			else {
				setReference(CGHMessages.getMessage(CYTOMessageKeys.NEW_RED_SAMPLE), row);
			}
		} else if (key.equals("Image Note")) {
			setImageNote(value, row);
		} else if (key.equals("Gender")) {
			setGender(value, row);
		} else if (key.equals("Image Name")) {
			setImageName(value, row);
		} else if (key.equals("Analysis Method")) {
			setAnalysisMethodById(value, row);
		} else {
			// Any other key is stored in the row's extra-value map; the row must exist.
			HashMap<String, Object> hash = getOtherValues().get(row);
			hash.put(key, value);
			setOtherValues(hash, row);
		}

	}

	/**
	 * 
	 * @param type
	 * @param key
	 * @return Other Values as per keys
	 */
	public String getOtherValuesByType(int type,String key)  {
		// Most branches fill one slot per row of the given type, in row order, into an array sized
		// by getCount(type), so the index cannot overrun it. A null or empty key returns the text
		// "null"; the WF_INPUT_ARRAYS branch and the last branch return directly.
		String imageArray [] = new String[]{};
		if (key!=null && !key.equals("")){
			if (key.equals("WF_FE_FILES_MAPPED_SAF_ROW") || key.equals("WF_HEADERS_FE_IMPORT")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getGlobalDisplayNameById(i);
					}
				}
			}
			else if (key.equals("WF_FILES_FE_IMPORT")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getFilePath(i);
					}
				}
			}
			else if (key.equals("WF_ANALYSIS_METHODS")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getAnalysisMethod(i);
					}
				}
			}
			else if (key.equals("WF_POLARITIES_FE_IMPORT")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = String.valueOf(getPolarity(i));
					}
				}
			}
			else if (key.equals("WF_BARCODES_FE_IMPORT")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getArrayId(i);
					}
				}
			}
			else if (key.equals("WF_AMADIDS_FE_IMPORT") ){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getDesignFile(i);
					}	
				}
			}
			else if (key.equals("WF_AMADIDS_BUILD_FE_IMPORT")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getGenomeBuild(i);
					}	
				}
			}
			else if (key.equals("WF_FE_IMPORT_GREEN_SAMPLE")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getGreenSample(i);
					}	
				}
			}
			else if (key.equals("WF_FE_IMPORT_RED_SAMPLE")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getRedSample(i);
					}	
				}
			} 
			else if (key.equals("FE_IMPORT_PATH")){
				// Uses only the last row's path, whatever its type, and leaves the single slot
				// null when that path is null.
				imageArray = new String[1];
				if (filePath!=null && filePath.get(getLength()-1)!=null){
					imageArray[0] = filePath.get(getLength()-1);
				}
			}
			else if (key.equals("WS_OVER_WRITE_IMPORT_FILES")){
				imageArray = new String[1];
				imageArray[0] = "false";
			}
			else if (key.equals("EXECUTE_WF_PER_ARRAY")){
				imageArray = new String[1];
				imageArray[0] = "true";
			}
			else if (key.equals("WF_DESIGN_FILE_PATHS") || key.equals("WF_FILES_DESIGN_IMPORT")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getOtherValues("WF_DESIGN_FILE_PATHS", i);
					}
				}
			}
			else if (key.equals("WF_DESIGN_IDS")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getDesignFile(i);
					}
				}
			}
			else if (key.equals("WF_INPUT_ARRAYS")){ 
				// Returns the workspace selection unchanged, or "" when it is absent, without
				// looking at the rows.
				if(WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_ARRAY_IDS) != null){
					return (String) WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_ARRAY_IDS); 
				} else {
					return ""; 
				}
			}
			else if (key.equals("ARRAYID_IMPORT_FE")){ 
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getArrayId(i);
					}
				}
			} else if(key.equals("IMAGE_LIST_FE")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getImageName(i);
					}
				}			
			}
			else if(key.equals("IMAGE_PACK_INFO")){
				// Collects the distinct image names of rows of this type. Then, for each distinct
				// file path among all rows whose bare name is one of them, it counts the rows of
				// this type with that image name, ignoring letter case. The result is one count
				// per path, in file-path order.
				ArrayList<String> imageArrlst = new ArrayList<String>();
				ArrayList<String> fPaths = new ArrayList<String>();
				ArrayList<String> finalArrayList = new ArrayList<String>();

				for(int i=0; i<getLength(); i++){
					if(getType(i).equals(type)){
						String imageName = getImageName(i);
						if(!imageArrlst.contains(imageName))
							imageArrlst.add(imageName);
					}
				}
				if(getFilePath() != null && getFilePath().size()!=0){
					for(int j=0; j<getFilePath().size(); j++){
						if(imageArrlst.contains(getNameWithoutPath(getFilePath().get(j)))){
							if(!fPaths.contains(getFilePath(j))){
								fPaths.add(getFilePath(j));
								int count = 0;
								for(int i=0; i<getLength(); i++){
									String imageName = getImageName(i);
									if(imageName != null){
										// For example, two rows of this type with image "slide1"
										// and a path ".../slide1.tif" on both rows give a single
										// entry "2", because the second copy of the path is
										// skipped.
										if(imageName.equalsIgnoreCase(getNameWithoutPath(getFilePath().get(j)))){
											if(getType(i).equals(type))
												count++;
										}
									}
								}
								finalArrayList.add(Integer.toString(count));
							}
						}
					}
				}
				imageArray = CGHUtil.convertArrayListToStringArray(finalArrayList);
			}
			else if(key.equals("WS_IMAGE_FILES_FE_IMPORT")){
				// Uses the same tests and the same order as IMAGE_PACK_INFO, so the paths listed
				// here line up one-to-one with the counts produced there.
				ArrayList<String> imageArrlst = new ArrayList<String>();
				ArrayList<String> fPaths = new ArrayList<String>();
				for(int i=0; i<getLength(); i++){
					if(getType(i).equals(type)){
						String imageName = getImageName(i);
						if(!imageArrlst.contains(imageName))
							imageArrlst.add(imageName);
					}
				}
				if(getFilePath() != null && getFilePath().size()!=0){
					for(int i=0; i<getFilePath().size(); i++){
						if(imageArrlst.contains(getNameWithoutPath(getFilePath(i)))){
							if(!fPaths.contains(getFilePath(i))){
								fPaths.add(getFilePath(i));
							}
						}
					}
				}
				imageArray = CGHUtil.convertArrayListToStringArray(fPaths);
			}
			else if (key.equals("GT_ASSOCIATION_FE")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						String designFileVal = getDesignFile(i);
						// A blank or null design is written as the literal text "null".
						if(designFileVal != null && designFileVal.trim().length() > 0)
							imageArray[index++] = designFileVal;
						else
							imageArray[index++] = "null";
					}
				}
			}
			else if (key.equals("PROTOCOL_ASSOCIATION_FE")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						try{
							// A null protocol or any exception while reading it falls back to
							// automaticallyDetermine, so each row still fills its slot.
							String txtProtocolVal = CGHUtil.getProtocolFromPackInfo(getPackInfo(i, type));
							if(txtProtocolVal != null){
								imageArray[index++] = txtProtocolVal;							
							} else {
								imageArray[index++] = automaticallyDetermine;
							}
						} catch(Exception e) {
							imageArray[index++] = automaticallyDetermine;
						}
					}
				}
			}
			else if (key.equals("SAMPLE_ID_ASSOCIATION_FE")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = "null";
					}
				}
			}
			else if (key.equals("GLOBAL_DISP_NAME_ASSOCIATION_FE")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getGlobalDisplayNameById(i);
					}
				}
			}
			else if (key.equals("IS_GLOBAL_DISP_NAME_CHANGED")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = "false";
					}
				}
			}
			else if (key.equals("IMAGE_NOTES_ASSOCIATION_FE")){
				imageArray = new String[getCount(type)];
				int index=0;
				for (int i=0;i<getLength();i++){
					if (getType(i).equals(type)){
						imageArray[index++] = getImageNote(i);
					}
				}
			}
			else if(key != ""){
				String designFileVal = "";
				StringBuilder builder = new StringBuilder();
				ArrayList<String> tempdesignFilePaths = new ArrayList<String>();
				for(int i=0; i<getLength(); i++){
					if (getType(i).equals(type)){
						// Each matching row's extra value for this key is appended with no
						// separator of its own.
						if(!tempdesignFilePaths.contains(getDesignFile(i))){
							designFileVal = getOtherValues(key,i);
							builder.append(designFileVal);
						}
					}
				}
				String orderedDesignFiles = builder.toString();
				// The last character is dropped. For example, row values "a," and "b," give "a,b".
				if(orderedDesignFiles.length()>0){
					return orderedDesignFiles.substring(0,(orderedDesignFiles.length()-1));
				} else {
					return "";
				}
			}
		}
		else{
			return "null";
		}
		return CGHUtil.convertStringArrayToString(imageArray);
	}

	/**
	 * The type argument matters only in the fallback count below.
	 */
	public String getPackInfo(int row, int type) {
		try {
			// The first choice is the design's "NumArrays" general-info value, parsed as an
			// integer. Text that does not parse throws and falls through to the count.
			Design d = WorkSpace.getInstance().getDesigns().getDesignById(getDesignFile(row));
			if(d != null){
				HashMap<String, Object> gi = d.getGeneralInfo();
				if(gi!=null){
					Object num = gi.get("NumArrays");
					if(num!=null){
						return Integer.valueOf(num.toString()).toString();
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		try{
			// The fallback counts rows of this type whose image name matches this row's file name
			// without directory and extension. A count of zero, or any exception, yields "1".
			int count = 0;
			for(int i=0; i<getLength(); i++){
				String imageName = getImageName(i);
				if(imageName != null){
					if(imageName.equalsIgnoreCase(getNameWithoutPath(getFilePath().get(row)))){
						if(getType(i).equals(type))
							count++;
					}
				}
			}			
			if(count == 0){
				return "1";
			} else {
				return count+"";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "1"; 
		}				
	}

	/**
	 * 
	 * @param type
	 * @return int number of rows with same 'type'
	 */
	public int getCount(int type){
		// Used to size the per-type arrays in getOtherValuesByType.
		int counter=0;
		for (int i=0;i<getLength();i++){
			if (getType(i).equals(type)){
				counter++;
			}
		}
		return counter;
	}

	public int getActualRow(int row,int type){
		// Gives the row's position within its type's index list; for example, with feFileCount
		// [0,2,5], row 5 of type IMPORT_FE_FILES gives 2.
		ArrayList<Integer> fileCounts = new ArrayList<Integer>();
		if (type==IMAGE_FILES){
			fileCounts = getImageFileCount();
		}
		else if (type==IMPORT_FE_FILES){
			fileCounts = feFileCount;
		}
		else if (type==SELECT_IMPORTD_DATA){
			fileCounts = reanalyzedFileCount;
		}
		// Returns -1 when the row is not listed for that type, or when the type is none of the
		// three known values, since fileCounts then stays empty.
		return fileCounts.indexOf(row);
	}

	public int[] getActualRow(int[] viewRow,int type){
		// rowTypeMap must have been built by refreshRowTypeHashMap first, or this line throws.
		Set<Integer> keys = rowTypeMap.keySet();	
		ArrayList<Integer> keyList = new ArrayList<Integer>(keys);
		ArrayList<Integer> actRow = new ArrayList<Integer>();

		// View rows missing from the map or of another type are skipped, so the result can be
		// shorter than viewRow.
		for(int row: viewRow){
			if(keyList.contains(row) && type == getType(Integer.valueOf(row))){
				actRow.add(rowTypeMap.get(row));
			}
		}

		if(!actRow.isEmpty()){
			int[] result = new int[actRow.size()];

			int i=0;
			for(int row : actRow){
				result[i++] = row;
			}
			return result;
		} else {
			// Returns null, not an empty array, when no row matched.
			return null;
		}
	}

	// Without a path separator the name is returned unchanged, extension included
	private String getNameWithoutPath(String filePath){
		String fileName = filePath;
		if (filePath!=null){
			StringBuilder fileNameBuff = new StringBuilder();
			// The separator comes from the running system, and the text after the last dot is cut.
			// For example, "/data/slide1.tif" gives "slide1" where the separator is "/". Null
			// input returns null.
			int index =  filePath.lastIndexOf(System.getProperty("file.separator"));
			if (index>-1){
				fileNameBuff.append(filePath.substring(index+1));
			}
			else {
				return filePath;
			}
			fileName = fileNameBuff.toString();
			index =  fileName.lastIndexOf(".");
			if (index>-1){
				fileName = fileName.substring(0,index);
			}
		}

		return fileName;
	}	



	/**
	 * Sets sample parameters based on param details
	 * @param TABLE_ROW_COUNT
	 * @param rowData
	 * @return
	 */
	public Object[][] setSampleParameters(int TABLE_ROW_COUNT, Object[][] rowData) {
		// Appends the given rows. It then returns a three-column summary (name, analysis method,
		// design file) covering every stored row, not only the new ones, and refreshes the name
		// checks.
		Object[][] rows;
		setAllValues(TABLE_ROW_COUNT, rowData);
		rows = new Object[getLength()][3];
		for (int i=0;i<getLength();i++){
			rows[i][0] = getGlobalDisplayNameById(i);
			rows[i][1] = getAnalysisMethod(i);
			rows[i][2] = getDesignFile(i);
		}
		setAllGDNs();
		return rows;
	}

	/**
	 * Copies eight extra-value keys from row select to row actualRow. A key absent at the source
	 * arrives as an empty string, because the private reader returns "".
	 */
	public void setDesignInfo(int select, int actualRow) {
		setOtherValues("WF_FILES_DESIGN_IMPORT", getOtherValues("WF_FILES_DESIGN_IMPORT", select), actualRow);
		setOtherValues("WF_AXON_DESIGN_SPECIES", getOtherValues("WF_AXON_DESIGN_SPECIES", select), actualRow);
		setOtherValues("WF_AXON_DESIGN_", getOtherValues("WF_AXON_DESIGN_", select), actualRow);
		setOtherValues("WF_AXON_DESIGN_GENOMES", getOtherValues("WF_AXON_DESIGN_GENOMES", select), actualRow);
		setOtherValues("WF_DESIGN_TYPES", getOtherValues("WF_DESIGN_TYPES", select), actualRow);
		setOtherValues("WF_IS_SNP_DESIGNS", getOtherValues("WF_IS_SNP_DESIGNS", select), actualRow);
		setOtherValues("WF_DESIGN_GENOME_BUILDS", getOtherValues("WF_DESIGN_GENOME_BUILDS", select), actualRow);
		setOtherValues("WF_DESIGN_ID_FILE_MAP", getOtherValues("WF_DESIGN_ID_FILE_MAP", select), actualRow);
	}

	public void refreshRowTypeHashMap() {
		// Entries are only added, from the current map size up to getLength. Existing entries are
		// assumed still valid, which is why removeElementByRow nulls the map first. For example, a
		// map of 3 entries with 5 rows gains entries for rows 3 and 4.
		if(rowTypeMap == null)
			rowTypeMap = new HashMap<Integer, Integer>();
		if(rowTypeMap.size()!=getLength()){
			int countRows = rowTypeMap.size();

			for(int i = countRows ;i<getLength();i++){
				rowTypeMap.put(i, getActualRow(i,getType(i)));
			}
		}
	}
	/**
	 * @param attrName
	 * @param row
	 * @return attribute corresponding to row
	 */
	public String getAttribute(String attrName, int row) {
		// A null attrName throws in the string switch. Any name not listed is read from the row's
		// extra-value map, giving "" when absent.
		String attribtueStr="";
		switch(attrName){
		case "Global Display Name":
			attribtueStr=getGlobalDisplayNameById(row);
			break;
		case "Status":
			attribtueStr=""+getStatus(row);
			break;
		case "Array ID":
			attribtueStr=getArrayId(row);
			break;
		case "Polarity":
			attribtueStr=""+getPolarity(row);
			break;
		case "Image Note":
			attribtueStr=getImageNote(row);
			break;
		case "Gender":
			attribtueStr=getGender(row);
			break;
		case "Green Sample":
			attribtueStr=getGreenSample(row);
			break;
		case "Red Sample":
			attribtueStr=getRedSample(row);
			break;
		default:
			attribtueStr=getOtherValues(attrName,row);
			break;
		}
		return attribtueStr;
	}
}
