/*
 * Supplies the data tab and the attribute tab for a genotype reference node, found by the node's
 * name in the inherited ws workspace. readData collects columns in a fixed order and turns them
 * into rows, and readAttributes turns the reference's header info into attribute and value pairs.
 * Each getter turns import and read failures into a NullPointerException that carries a message,
 * and both labels pass through transformKey.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GenotypeReferenceNodeType extends NodeTypeData{

	private static Logger objLogger = Logger.getLogger(GenotypeReferenceNodeType.class.getName());

	/**
	 * Set again at the start of getData and getAttributes from the latest lookup, and read by
	 * readData and readAttributes.
	 */
	private GenotypeReference genotypeReference;

	/**
	 * Constructor
	 * @param nodeType nodeType
	 * @param nodeName nodeName
	 */
	public GenotypeReferenceNodeType(final String nodeType,final String nodeName) { 
		super(nodeType,nodeName);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.dna.navigator.nodetype.NodeTypeData#getData()
	 */
	@Override
	public Map getData() {
		genotypeReference= ws.getGenotypeReferences().getGenotypeReference(nodeName);
		ArrayList actualData = new ArrayList();
		ArrayList colNamesLists=new ArrayList();
		try {
			// readData fills colNamesLists with the headers and actualData with one list per
			// column, then returns the rows, which replace actualData as the table's data.
			actualData =(ArrayList)readData(colNamesLists,actualData);	
		} catch (IncompleteImportException err) {
			objLogger.error( "Corrupted data"+err);
			throw new NullPointerException("Setup unsuccessful, failed to create data");
		}catch(CGHException cghErr){
			throw new NullPointerException(cghErr.getMessage());
		}catch(ArrayIndexOutOfBoundsException err){
			objLogger.error( "Err occured while fetching headers from Genotype reference file: "+ err);
			throw new NullPointerException("Setup unsuccessful, failed to create data");
		}
		Map data=new HashMap();
		data.put("Column_Names",colNamesLists);
		data.put("Actual_Data",actualData);
		return data;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.dna.navigator.nodetype.NodeTypeData#getAttributes()
	 */
	@Override
	public Map getAttributes() {

		genotypeReference= ws.getGenotypeReferences().getGenotypeReference(nodeName);
		Map detail = null;
		List header=null;
		try {
			// Fails if the reference has no header info, so a partly imported reference shows an
			// error rather than an empty tab.
			header =readAttributes();
		} catch (IncompleteImportException err) {
			objLogger.error( "Corrupted data"+err);
			throw new NullPointerException("Setup unsuccessful, failed to create data");
		}catch(CGHException cghErr){
			throw new NullPointerException(cghErr.getMessage());
		}
		catch(ArrayIndexOutOfBoundsException err){
			objLogger.error( "Err occured while fetching headers from Genotype reference file: "+ err);
			throw new NullPointerException("Setup unsuccessful, failed to create data");
		}
		List attributeColNames=new ArrayList();
		attributeColNames.add(CGHMessages.getMessage("Attribute"));
		attributeColNames.add(CGHMessages.getMessage("Value"));
		detail = new HashMap();
		detail.put("Column_Names",attributeColNames);
		detail.put("Actual_Data",header);
		return detail;

	}

	/**
	 * Returns one row per header entry, in the insertion order of the LinkedHashMap, and then one
	 * extra row saying whether the entity type is 3 ("Yes") or anything else ("No").
	 */
	private List<List> readAttributes() throws CGHException,
	ArrayIndexOutOfBoundsException,IncompleteImportException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "readAttributes"));

		List<List> attributeList=new ArrayList<List>();
		List<Object> attribute=null;
		LinkedHashMap<String, String> headerInfo=genotypeReference.getHeaderInfoMap();
		if(headerInfo==null){
			throw new IncompleteImportException();
		}

		for(String keySet:headerInfo.keySet()){
			attribute=new ArrayList<Object>();
			attribute.add(transformKey(keySet));
			attribute.add(headerInfo.get(keySet));
			attributeList.add(attribute);
		}

		attribute=new ArrayList<Object>();
		attribute.add(transformKey("AGILENT_GENOTYPE_REFERENCE"));
		if(genotypeReference.getEntityType()==3){
			attribute.add("Yes");
		}else{
			attribute.add("No");
		}
		attributeList.add(attribute);

		objLogger.debug(CGHUtil.getDebugMsg(1131, "readAttributes"));
		return attributeList;
	}

	/**
	 * Replaces underscores with spaces, lowercases, then subtracts 32 from the first character and
	 * from each character after a space, which turns a lowercase ASCII letter into its capital;
	 * for example, "IS_DOUBLY_CUT" becomes "Is Doubly Cut". The key must be non-empty and
	 * non-null.
	 */
	public String transformKey(String key){
		key=key.replaceAll("_"," ").toLowerCase();
		char[] charArray = key.toCharArray();
		for(int c=0;c < charArray.length;c++){
			if(c!=0){
				if(charArray[c-1]==" ".toCharArray()[0]){
					charArray[c]-=32 ;
				}
			}else{
				charArray[c]-=32 ;
			}
		}
		key = new String(charArray);
		return key;
	}

	/**
	 * Columns come in three groups: the required columns not used with a name, then any optional
	 * columns that are present, then the required columns used with a name. The headers and
	 * columns are added in step, so index n of colNames labels column n.
	 */
	private List<List> readData(List<String> colNames,List<List> actualData) throws CGHException,ArrayIndexOutOfBoundsException
	,IncompleteImportException{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "readData"));

		ArrayList data = null;
		// Each column in this group must exist, or the whole read fails as an incomplete import.
		for(String eachHeader : GenotypeReferences.mandatorycolumnNotUsedWithName){
			data = (ArrayList)genotypeReference.getData(eachHeader);	
			if(data == null){
				throw new IncompleteImportException();
			}
			colNames.add(transformKey(eachHeader));	
			actualData.add(data);
		}

		// Cloning keeps the shared static list unchanged; removing both required groups leaves
		// only the optional columns, and any that are absent are skipped.
		ArrayList<String> toalHeaderList=(ArrayList<String>)GenotypeReferences.columnToImport.clone();
		toalHeaderList.removeAll(GenotypeReferences.mandatorycolumnUsedWithName);
		toalHeaderList.removeAll(GenotypeReferences.mandatorycolumnNotUsedWithName);

		for(String eachHeader : toalHeaderList){
			data = (ArrayList)genotypeReference.getData(eachHeader);	
			if(data != null){
				colNames.add(transformKey(eachHeader));	
				actualData.add(data);
			}				
		}

		for(String eachHeader : GenotypeReferences.mandatorycolumnUsedWithName){
			data = (ArrayList)genotypeReference.getData(eachHeader);	
			if(data == null){
				// IS_DOUBLY_CUT is the one required column that may be absent, but only when both
				// CUT_ALLELE and UNCUT_ALLELE are present; in that case it simply gets no column.
				if ( eachHeader.equals( "IS_DOUBLY_CUT" ) ) {
					ArrayList cutAllele = (ArrayList)genotypeReference.getData( "CUT_ALLELE" );	
					ArrayList unCutAllele = (ArrayList)genotypeReference.getData( "UNCUT_ALLELE" );	
					if ( cutAllele == null || unCutAllele == null ) {
						throw new IncompleteImportException();
					}
				} else{
					throw new IncompleteImportException();
				}
			}else{
				colNames.add(transformKey(eachHeader));	
				actualData.add(data);
			}							
		}

		//create a row (data obtained in a row)
		List row = null;
		//form the List which is tobe returned
		ArrayList list = new ArrayList();
		Object val = null;
		//forming data: turn the column lists into row lists
		for(int rowNum = 0; rowNum < actualData.get(0).size(); rowNum++){
			row = new ArrayList();
			for(int col = 0; col < actualData.size(); col++){
				val = actualData.get(col).get(rowNum);
				row.add(val);
			}
			list.add(row);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "readData"));
		return list;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.dna.navigator.nodetype.NodeTypeData#getListofTabs()
	 */
	@Override
	public List<String> getListofTabs() {
		// Adds two labels to the inherited listOfTabs on each call and returns that list.
		listOfTabs.add(CGHMessages.getMessage(5108));
		listOfTabs.add(CGHMessages.getMessage(6084));
		return listOfTabs;
	}

	@Override
	public Map getSummary() {
		return null;
	}


	@Override
	public Map getSpikeInDetails() {
		return null;
	}

}
