/*
 * Builds the tables shown in the tabs of a microarray navigator node: per-chromosome
 * feature-extraction rows, header statistics and parameters, attributes, and SNP rows grouped by
 * gene name, plus all-chromosome versions of the feature and SNP tables. Each public data method
 * first calls getWhichMicroArray, which resolves the node id through the workspace into the
 * microArray field that the rest of the method reads. The tables come back as a map whose
 * "Column_Names" entry is the header list and whose "Actual_Data" entry holds one list of string
 * cells per row; the all-chromosome methods also add "Design_Name". The selected chromosome, the
 * chromosome name list and the show-all-columns flags are read from and written to the shared
 * workspace, and the design's chromosomes field is set while log ratios are fetched and cleared
 * afterwards. Every table method except getAttributes returns null when the array's CGH version
 * does not compare above 3.0.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.snp.misc.SNPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class MicroArrayNodeType extends NodeTypeData {
	private static Logger objLogger = Logger.getLogger(MicroArrayNodeType.class.getName());
	public static final String EMPTY_STRING = "";
	/**
	 * Columns whose stored values are 1/0 flags. The table builders show "1" as "true" and "0" as
	 * "false" for these names and leave any other value as read. None of these names is in the
	 * six-column default set, so the conversion only applies when all columns are shown or in the
	 * all-chromosome tables.
	 */
	private String[] booleanDataTypeColumnNames = new String[] {"gIsPosAndSignif", "gIsSaturated", "rIsSaturated", "gIsFeatNonUnifOL",
			"rIsFeatNonUnifOL", "gIsBGNonUnifOL", "rIsBGNonUnifOL", "rIsPosAndSignif", "gIsWellAboveBG", "rIsWellAboveBG" };
	/**
	 * 
	 * @param  String nodeId,String nodeName
	 * @return NA
	 * @purpose MicroarrayNodeType constructor
	 */ 
	public MicroArrayNodeType(String nodeId, String nodeName) {
		super(nodeId, nodeName);
	}

	/**
	 * Always returns null; this node type supplies its data through the tab-specific methods
	 * below.
	 */
	public Map getData() {
		return null;
	}

	/**
	 * Set by getWhichMicroArray at the start of each data method and read for the rest of that
	 * method. When the lookup finds nothing, the value left by an earlier call stays in place.
	 */
	private MicroArray	microArray;

	/**
	 * 
	 * @param  NA
	 * @return Map containing Column_Names,Actual_Data of  Feature Extraction Tab.
	 * @purpose get the  Feature Extraction data
	 * 			 
	 */
	public Map getFEFeatures() {

		// Refreshes microArray before any line below reads it.
		getWhichMicroArray();
		List columnNameList = new ArrayList();
		List tableDataList = new ArrayList();

		// One-cell placeholder table. It is replaced once the first column's row count is known,
		// and it is what remains when there is no column list.
		String[][] actualData = new String[1][1];
		// Only arrays whose CGH version compares above 3.0 get a table. For example "3.1" passes,
		// while "3.0" falls through to the null return at the end.
		if (CGHUtil.compareCGHVersions(microArray.getCghVersion(), "3.0") > 0) {

			String selectedChr;
			//get the last selected CHR
			Object selectedChrKey = WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_CHROMOSOME_FOR_FE_FEATURE_TABLE);
			
			// With no stored selection the method defaults to chr1, publishes the design's
			// chromosome names to the workspace, and switches to the design's first chromosome
			// when that name is not chr1 (compared ignoring case). For example, a design whose
			// list starts with "chr2" gives "chr2".
			if (selectedChrKey == null  || selectedChrKey.toString().isEmpty())
			{
				selectedChr = "chr1"; //Return chr1 if no value found in WS
				String[] chrNames = null;
				try {
					// A failure here leaves chrNames null, so selectedChr stays "chr1" and null is
					// stored as the name list.
					chrNames = microArray.getDesign().getChrNames();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//set chromosome names list
				WorkSpace.getInstance().set(CytoWorkspaceKeys.CHROMOSOME_NAMES_LIST ,chrNames);
				if(chrNames != null && chrNames.length> 0 && !chrNames[0].equalsIgnoreCase(selectedChr))
				{
					selectedChr = chrNames[0];//use the first chromosome of the design
				}
			}
			else
			{
				// Any exception raised while reading the stored value falls back to "chr1".
				try
				{                                                                                                                   
					selectedChr= selectedChrKey.toString(); //get the selected chr from WS
				}catch(NumberFormatException nfe) 
				{
					selectedChr = "chr1";
				}
				catch(Exception e) 
				{
					selectedChr = "chr1";
				}	
			}//end
			
			// now, get display names
			HashMap dispNames = null;
			try {
				// Display names are looked up with the fixed key "3.1", whatever the array's own
				// version is. Without them the method returns null.
				dispNames = MicroArray.getDisplayNames("3.1");
			} catch (CGHException e) {
				e.printStackTrace();
			}
			if (dispNames != null) {
				// Let's get actual column names/data
				String[] cols = null;
				try {
					// The workspace flag chooses between the six base columns and the full
					// 21-column set. The full set requires a directory named after the array id
					// under the common storage path.
					Boolean showAll = (Boolean) ws.get(CytoWorkspaceKeys.SHOW_ALL_COLUMNS_DATA_FOR_MICROARRAY);
					if (showAll != null && showAll) {
						// show all columns information selected
						String storePath = AbstractPersistenceType.getInstance().getCommonStoragePathFromNewDB();
						boolean dirExists = true;
						File dirFile = new File(storePath + "MicroArrays" + File.separator + microArray.getId());
						if (!dirFile.exists()) { // additional columns data is not imported
							dirExists = false;
						}
						// When the directory is missing, the user sees an error, the base columns
						// are used, and the flag is cleared so the next call goes straight to the
						// base columns.
						if (!dirExists) { // if the additional data directory does not exist.
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Additional columns data does not exists", "Error", JOptionPane.ERROR_MESSAGE);
							cols = new String[] { "FeatureNum", "ProbeName", "LogRatio", "LogRatioError", "gProcessedSignal", "rProcessedSignal" };
							ws.set(CytoWorkspaceKeys.SHOW_ALL_COLUMNS_DATA_FOR_MICROARRAY, false);
						} else
							cols = new String[] { "FeatureNum", "ProbeName", "gIsPosAndSignif", "LogRatio", "LogRatioError", "PValueLogRatio", "gProcessedSignal",
									"rProcessedSignal", "gMedianSignal", "rMedianSignal", "gBGSubSignal", "rBGSubSignal", "gIsSaturated", "rIsSaturated", "gIsFeatNonUnifOL",
									"rIsFeatNonUnifOL", "gIsBGNonUnifOL", "rIsBGNonUnifOL", "rIsPosAndSignif", "gIsWellAboveBG", "rIsWellAboveBG" };

					} else
						cols = new String[] { "FeatureNum", "ProbeName", "LogRatio", "LogRatioError", "gProcessedSignal", "rProcessedSignal" };
				} catch (Exception e) {
					// An exception here leaves cols null, which produces the single unnamed column
					// below.
					e.printStackTrace();
				}
				String[] colNames = null;
				if (cols != null) {
					Design design = microArray.getDesign();
					// array containing raw data for each column
					ArrayList arrayList = null;
					Object rlts = null;
					// get col names and data for the microarray
					colNames = new String[cols.length + 1];
					// i is the output column index and runs one ahead of j once the row-number
					// column is added. x is the row cursor within the current column and is reset
					// after every column.
					int i = 0, x = 0;
					for (int j = 0; j < cols.length; j++) {
						String dbname = cols[j];
						arrayList = null;
						// Probe names are taken from the design rather than from the array, for
						// the selected chromosome only.
						if (dbname.equals("ProbeName")) {
							try {
								arrayList = design.getUnReplicatedData(dbname, selectedChr);
							} catch (CGHException ce) {
								objLogger.fatal((new CGHException(1001, ce)).toString());
							} catch (IncompleteImportException iie) {
								objLogger.fatal(iie.toString());
							}
						} else {
							try {
								rlts = null;
								if (dbname.equals("LogRatio")) {
									// The log-ratio call is limited to the selected chromosome
									// through the design's chromosomes field. The float result is
									// converted to a list so that it is handled like the other
									// columns.
									design.chromosomes = new String[] { selectedChr };
									rlts = CGHUtil.floatArrayToArrayList(microArray.getUnNormalizedLogRatios(false, false, design.chromosomes, null));
								} else if (dbname.equalsIgnoreCase("LogRatioError") || dbname.equalsIgnoreCase("gProcessedSignal") || dbname.equalsIgnoreCase("rProcessedSignal")) {
									HashMap paramHash = new HashMap();
									paramHash.put("chromosome", selectedChr);
									paramHash.put("cghversion", microArray.getCghVersion());
									paramHash.put("FileFormat", microArray.getFileFormat());
									rlts = CGHUtil.floatArrayToArrayList((float[]) PersistenceManager.getReference().getValue("MicroArray", microArray.getId(),
											dbname, paramHash));
								} else if (dbname.equals("FeatureNum")) {
									// FeatureNum is read from the array first. The method falls
									// back to the design's data when the array returns null or
									// throws.
									try {
										rlts = microArray.getRawDataPerChr(dbname, selectedChr);
										if (rlts == null)
											rlts = design.getUnReplicatedData(dbname, selectedChr);
									} catch (Exception e) {
										rlts = design.getUnReplicatedData(dbname, selectedChr);
									}
								} else {
									rlts = microArray.getRawDataPerChr(dbname, selectedChr);
								}

								// Only list results are used. Any other type, or a logged
								// exception, leaves the column empty.
								if (rlts instanceof ArrayList)
									arrayList = (ArrayList) rlts;
							} catch (CGHException ce) {
								objLogger.fatal(ce.toString());
							} catch (IncompleteImportException iie) {
								objLogger.fatal(iie.toString());
							}
						}
						// An empty column still gets a header; its cells stay null and are shown
						// later as empty strings.
						if (arrayList == null || arrayList.size() == 0)
							arrayList = new ArrayList();

						// The first column processed, FeatureNum, fixes the row count for the
						// whole table and fills column 0 with 1-based row numbers. For example, 4
						// features give rows numbered 1 to 4.
						if (i == 0) {
							actualData = new String[arrayList.size()][colNames.length];
							int listSize = arrayList.size();
							for (int k = 0; k < listSize; k++)
								actualData[k][i] = Integer.toString(k + 1);
							colNames[i] = CGHMessages.getMessage(5141);
							i = i + 1;
						}
						// Because i equals j + 1 from here on, cols[i - 1] is the current column.
						// ProbeName keeps its raw name as the header, and every other column uses
						// its display name.
						String col = cols[i - 1];
						if (col != null && col.equals("ProbeName"))
							colNames[i] = col;
						else
							colNames[i] = dispNames.get(col).toString();

						// For nested-format versions a feature id keeps only the text before its
						// first '.', so "57.2" becomes "57".
						if (dbname.equals("FeatureNum") && CGHUtil.isNestedFormat(microArray.getCghVersion())) {
							Iterator itr = arrayList.iterator();
							while (itr.hasNext()) {
								String featureID = itr.next().toString();
								actualData[x][i] = featureID.substring(0, featureID.indexOf('.'));
								x = x + 1;
							}
						} else {
							Iterator itr = arrayList.iterator();
							while (itr.hasNext()) {
								String strVal = itr.next().toString();
								if(Arrays.asList(booleanDataTypeColumnNames).contains(dbname)){
									if(strVal.equals("1"))
										strVal = String.valueOf(Boolean.TRUE);
									else if(strVal.equals("0"))
										strVal = String.valueOf(Boolean.FALSE);
								}
								actualData[x][i] = strVal;
								x = x + 1;
							}
						}
						x = 0;
						i++;
					}
					// Clears the chromosome limit that was set for the log-ratio fetch, so it does
					// not stay on the design object.
					design.chromosomes = null;
				} else { // no column names available
					// With no column list, the table has one unnamed column. Together with the
					// placeholder data this gives one row holding one empty cell.
					colNames = new String[1];
				}
				// construct map
				for (int i = 0; i < colNames.length; i++) {
					columnNameList.add(colNames[i]);
				}
				// Null cells, which come from empty columns or from columns shorter than the row
				// count, become EMPTY_STRING, so every row has one entry per column.
				for (int i = 0; i < actualData.length; i++) {
					List list = new ArrayList();
					for (int j = 0; j < colNames.length; j++) {
						String cellValue = actualData[i][j];
						list.add(cellValue == null ? EMPTY_STRING : cellValue);
					}
					tableDataList.add(list);
				}
				Map map = new HashMap();
				map.put("Column_Names", columnNameList);
				map.put("Actual_Data", tableDataList);
				return map;
			}
		}

		return null;
	}

	/**
	 * 
	 * @param  NA
	 * @return Map containing Column Names,Actual Data of Feature Extraction Headers
	 * @purpose get the Feature Extract Headers
	 */
	public Map getFEHeaders(){

		// Builds the header table from the array's sample info, with one row per stored name/value
		// pair.
		getWhichMicroArray();
		if (CGHUtil.compareCGHVersions(microArray.getCghVersion(), "3.0") > 0) {
			//create list for column names
			List columnNameList=new ArrayList();
			
			//add column names
			columnNameList.add(CGHMessages.getMessage(5141));
			// Four headers, matching the order of the row cells below: row number, name, value and
			// the Stats/Params category.
			columnNameList.add(CGHMessages.getMessage(5010));
			columnNameList.add(CGHMessages.getMessage("Value"));
			columnNameList.add(CGHMessages.getMessage(32144));
			
			List actualData=new ArrayList();
			
			HashMap hmap=null;
			try {
				// On either lookup failure the error is logged and an empty map is used. The tab
				// then shows headers with no rows instead of getting null.
				hmap=microArray.getSampleInfo();
			} catch (CGHException ce) {
				objLogger.fatal(ce.toString());				
				hmap =new HashMap();
			} catch (IncompleteImportException iie) {
				objLogger.fatal(iie.toString());
				hmap =new HashMap();
			}
			
			if (hmap != null) {		
				//Get the handle to an instance of PersistenceType
				AbstractPersistenceType persistenceType=AbstractPersistenceType.getInstance();
				//Iterate through the SampleInfo hashmap to extract the Display names from it.
				Set set = hmap.entrySet();
				Iterator iter= set.iterator();
				int count = 0;
			
				while (iter.hasNext()) {
					Map.Entry me = (Map.Entry) iter.next();
					String pMetVal = (String) me.getKey();	
					String careerAttribute="";
					//check for the db				
					if(persistenceType.isRDBMS()){
						// For an RDBMS store the key is a column name and is mapped to its display
						// name. For any other store the key is shown as it is.
						careerAttribute=persistenceType.getDisplayNameForColumnName(pMetVal);
					}else{
						careerAttribute=pMetVal;
					}										
					MicroArraySampleInfo msi = (MicroArraySampleInfo) me.getValue();																			
					List row=new ArrayList();
					// Rows follow the map's own iteration order and are numbered from 1.
					row.add(Integer.toString(count+1));//set the feature number					
					row.add(careerAttribute);//set the column name
					row.add(msi.value);//set the value for the column name
					// The fourth cell records whether the entry is a statistic or a parameter.
					if(msi.isStat)
						row.add("Stats");
					else
						row.add("Params");					
					actualData.add(row);
					count=count+1;
				}
			}			
			Map map=new HashMap();
			map.put("Column_Names",columnNameList);
			map.put("Actual_Data",actualData);
			return map;
		}
		return null;
	}
	
	/**
	 * 
	 * @param  NA
	 * @return Map containing Column Names,Actual Data of Attributes Tab
	 * @purpose get the Attributes
	 */
	public Map getAttributes(){
		// This method has no version check, so it returns a table for any array that was resolved.
		getWhichMicroArray();
		List columnNameList=new ArrayList();	
		
		columnNameList.add(CGHMessages.getMessage("Attribute"));
		columnNameList.add(CGHMessages.getMessage("Value"));
		
		List actualData = new ArrayList();
		
		// One row per configured attribute, with the value read from the array by the attribute's
		// name.
		MicroArrayAttribute[] attributes=CGHUtil.getMicroArrayAttributesForProperties();
		for (int i = 0; i < attributes.length; i++) {
			List tempMainList=new ArrayList();	
			tempMainList.add(attributes[i].getName());
			tempMainList.add(microArray.getAttribute(attributes[i].getName()));			
			actualData.add(tempMainList);			
		}
		List row=new ArrayList();
		row.add("Imported By");
		// The owner id is resolved to a user name. A null name is shown as an empty cell, and this
		// row always comes last.
		String ownerName = AbstractPersistenceType.getInstance().getUserNameForPersonId(microArray.getOwner_id());
		ownerName = ownerName == null ? "" : ownerName;
		row.add(ownerName);			
		actualData.add(row);
		
		Map map=new HashMap();
		map.put("Column_Names",columnNameList);
		map.put("Actual_Data",actualData);
		return map;
	}
	
	/**
	 * 
	 * @param  NA
	 * @return Map containing Column Names,Actual Data of SNP Data Tab
	 * @purpose get the SNP Data
	 */
	public Map getSNPData() {
		getWhichMicroArray();// get microArray vo from ws or from DB
		IMicroArray snpData = null;
		SNPDesign sDesign = null;
		// SNP tables need a wrapper array whose SNP array uses either a DesignWrapper, whose SNP
		// design is taken, or an SNPDesign directly. Any other case returns null before any table
		// work starts.
		if (microArray instanceof IMicroArrayWrapper) { 
			snpData = ((IMicroArrayWrapper) microArray).getSnpArray();
			Design design = snpData.getDesign();
			if (design instanceof DesignWrapper) {
				sDesign = ((DesignWrapper) design).getSnpDesign();
			} else if (design instanceof SNPDesign) {
				sDesign = (SNPDesign) design;
			} else {
				return null; // not a SNP data
			}
		} else
			return null;

		List columnNameList=new ArrayList();
		List tableDataList=new ArrayList();
		
		String[][] actualData=new String[1][1];
		
		
		String[] colNames = null;
		int x = 0;
		
		String selectedChr;
		LinkedHashMap genHm = null; // for SortedData

		// Same version rule as the feature table: the version must compare above 3.0, otherwise
		// the method returns null.
		if (CGHUtil.compareCGHVersions(microArray.getCghVersion(), "3.0") > 0) {
			
			//get the last selected CHR
			Object selectedChrKey = WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_CHROMOSOME_FOR_SNP_DATA_TAB);
			
			// Same defaulting as the feature table, but it uses the SNP tab's own workspace key
			// and takes the chromosome names from the SNP design.
			if (selectedChrKey == null  || selectedChrKey.toString().isEmpty())
			{
				selectedChr = "chr1"; //Return chr1 if no value found in WS
				String[] chrNames = null;
				try {
					chrNames = sDesign.getChrNames();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//set chromosome names list
				WorkSpace.getInstance().set(CytoWorkspaceKeys.CHROMOSOME_NAMES_LIST ,chrNames);
				if(chrNames != null && chrNames.length> 0 && !chrNames[0].equalsIgnoreCase(selectedChr))
				{
					selectedChr = chrNames[0];//use the first chromosome of the design
				}
			}
			else
			{
				try
				{                                                                                                                   
					selectedChr= selectedChrKey.toString(); //get the selected chr from WS
				}catch(NumberFormatException nfe) 
				{
					selectedChr = "chr1";
				}
				catch(Exception e) 
				{
					selectedChr = "chr1";
				}	
			}//end
			
			// now, get display names
			HashMap dispNames = null;
			try {
				dispNames = MicroArray.getDisplayNames("3.1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (dispNames != null) {
				// Let's get actual column names
				String[] cols = null;
				try {
					// The SNP tab has its own show-all flag, separate from the feature tab's flag.
					Boolean showAll = (Boolean) ws.get(CytoWorkspaceKeys.SHOW_ALL_COLUMNS_DATA_FOR_MICROARRAY_FOR_SNPTAB);
					if (showAll != null && showAll) {
						// show all columns information selected
						String storePath = AbstractPersistenceType.getInstance().getCommonStoragePathFromNewDB();
						boolean dirExists = true;
						String bc = snpData.getId();
						// The directory name is the SNP array id with its first four characters
						// removed.
						File dirFile = new File(storePath + "MicroArrays" + File.separator + bc.substring(4));
						if (!dirFile.exists()) { // additional columns data is not imported
							dirExists = false;
						}
						if (!dirExists) { // if the additional data directory does not exist.
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Additional columns data does not exists", "Error", JOptionPane.ERROR_MESSAGE);
							cols = new String[] { "FeatureNum", "ProbeName", "LogRatio", "LogRatioError", "gProcessedSignal", "rProcessedSignal" };
							ws.set(CytoWorkspaceKeys.SHOW_ALL_COLUMNS_DATA_FOR_MICROARRAY_FOR_SNPTAB, false);
						} else
							cols = new String[] { "FeatureNum", "ProbeName", "gIsPosAndSignif", "LogRatio", "LogRatioError", "PValueLogRatio", "gProcessedSignal",
									"rProcessedSignal", "gMedianSignal", "rMedianSignal", "gBGSubSignal", "rBGSubSignal", "gIsSaturated", "rIsSaturated", "gIsFeatNonUnifOL",
									"rIsFeatNonUnifOL", "gIsBGNonUnifOL", "rIsBGNonUnifOL", "rIsPosAndSignif", "gIsWellAboveBG", "rIsWellAboveBG" };
					} else
						cols = new String[] { "FeatureNum", "ProbeName", "LogRatio", "LogRatioError", "gProcessedSignal", "rProcessedSignal" };
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (cols != null) {
					// get col names and data for each CGH+SNP microarray
					colNames = new String[cols.length + 2];
					int i = 0;
					for (int j = 0; j < cols.length; j++) {
						String dbname = cols[j];
						ArrayList arrayList = null;
						if (dbname.equals("ProbeName")) {
							try {
								arrayList = sDesign.getUnReplicatedData(dbname, selectedChr);
							} catch (CGHException ce) {
								objLogger.fatal((new CGHException(1001, ce)).toString());
							} catch (IncompleteImportException iie) {
								objLogger.fatal(iie.toString());
							}
						} else {
							try {
								Object rlts = null;
								if (dbname.equals("LogRatio")) {
									// The SNP array takes the chromosome as an argument, so the
									// design's chromosomes field is not touched in this method.
									rlts = CGHUtil.floatArrayToArrayList(snpData.getUnNormalizedLogRatios(selectedChr, false, false, null));
								} else {
									if (dbname.equalsIgnoreCase("LogRatioError") || dbname.equalsIgnoreCase("gProcessedSignal") || dbname.equalsIgnoreCase("rProcessedSignal")) {
										// These three columns come from the SNP array's raw data
										// as floats and are converted to lists.
										rlts = CGHUtil.floatArrayToArrayList((float[]) snpData.getRawData(dbname, selectedChr));

									} else if (dbname.equals("FeatureNum")) {
										try {
											rlts = snpData.getRawData(dbname, selectedChr);
											if (rlts == null)
												rlts = sDesign.getUnReplicatedData(dbname, selectedChr);
										} catch (Exception e) {
											rlts = sDesign.getUnReplicatedData(dbname, selectedChr);
										}
									} else
										rlts = snpData.getRawData(dbname, selectedChr);
								}
								if (rlts instanceof ArrayList)
									arrayList = (ArrayList) rlts;
							} catch (CGHException ce) {
								objLogger.fatal(ce.toString());
							} catch (IncompleteImportException iie) {
								objLogger.fatal(iie.toString());
							}
						}
						if (arrayList == null || arrayList.size() == 0)
							arrayList = new ArrayList();

						// On the first column the rows are laid out by gene name instead of by
						// feature count.
						if (i == 0) {
							// rows are the distinct gene names of the chromosome
							ArrayList pFeatures = null;
							try {
								pFeatures = sDesign.getUnReplicatedData("GeneName", selectedChr);
								if (pFeatures != null) {
									// Sort based on Gene Name
									ArrayList generalList = pFeatures;
									// genHm maps each gene name to the positions where it occurs,
									// in first-seen order. For example, the GeneName list [A, B,
									// A, C] gives {A:[0,2], B:[1], C:[3]}, which yields three rows
									// A, B and C, numbered 1 to 3.
									genHm = new LinkedHashMap();
									for (int k = 0; k < generalList.size(); k++) {
										String generalValue = (String) generalList.get(k);
										if (genHm.containsKey(generalValue)) {
											ArrayList ar = (ArrayList) genHm.get(generalValue);
											ar.add(Integer.valueOf(k));
										} else {
											ArrayList ar = new ArrayList();
											ar.add(Integer.valueOf(k));
											genHm.put(generalValue, ar);
										}
									}// for
									Set keys = genHm.keySet();
									ArrayList genelist = new ArrayList();
									genelist.addAll(keys);
									pFeatures = genelist;
								}
							} catch (CGHException ce) {
								objLogger.fatal(ce.toString());
							} catch (IncompleteImportException iie) {
								objLogger.fatal(iie.toString());
							}
							// The row count is the number of distinct gene names on the
							// chromosome.
							actualData = new String[pFeatures.size()][colNames.length];
							int listSize = pFeatures.size();
							for (int k = 0; k < listSize; k++)
								actualData[k][i] = Integer.toString(k + 1);
							colNames[i] = CGHMessages.getMessage(5141);
							i = i + 1;

							// displayes gene names
							Iterator itr = pFeatures.iterator();
							while (itr.hasNext()) {
								actualData[x][i] = itr.next().toString();
								x = x + 1;
							}
							// The gene-name column sits at index 1, right after the row numbers.
							colNames[i] = CGHMessages.getMessage(31601);
							i = i + 1;
							x = 0;

						}

						// Because i equals j + 2 from here on, cols[i - 2] is the current column.
						String col = cols[i - 2];
						if (col != null && col.equals("ProbeName"))
							colNames[i] = col;
						else
							colNames[i] = dispNames.get(col).toString();

						// Empty columns keep their header but leave their cells null.
						if (!arrayList.isEmpty()) {
							// Sort data based on Gene Name
							ArrayList orderData = SNPUtil.getOrderData(genHm, arrayList, dbname);

							// The reordered values are written row by row through x, so entry n
							// lands on the nth gene row.
							if (dbname.equals("FeatureNum") && CGHUtil.isNestedFormat(snpData.getCghVersion())) {
								Iterator itr = orderData.iterator();
								while (itr.hasNext()) {
									String featureID = itr.next().toString();
									actualData[x][i] = featureID.substring(0, featureID.indexOf('.'));
									x = x + 1;
								}
							} else {
								Iterator itr = orderData.iterator();
								while (itr.hasNext()) {
									String strVal = itr.next().toString();
									if(Arrays.asList(booleanDataTypeColumnNames).contains(dbname)){
										//Sorted data can hold comma separated values, so each value is converted separately
										if(strVal.contains(",")){
											String[] splittedStrVal = strVal.split(",");//expected output as {"1","1","0"}
											StringBuilder sbBooleanStrVal = new StringBuilder();
											for (String ss : splittedStrVal) {
												if(ss.trim().equals("1"))
													sbBooleanStrVal.append(String.valueOf(Boolean.TRUE));
												else if(ss.trim().equals("0"))
													sbBooleanStrVal.append(String.valueOf(Boolean.FALSE));
												// A comma follows every token, including the last
												// one, and the substring below removes that final
												// comma. A token other than 1 or 0 adds nothing
												// except its comma.
												sbBooleanStrVal.append(",");
											}									
											strVal = sbBooleanStrVal.toString();
											strVal = strVal.substring(0,strVal.length()-1); //expected output as true,true,false
										}else{
											if(strVal.equals("1"))
												strVal = String.valueOf(Boolean.TRUE);
											else if(strVal.equals("0"))
												strVal = String.valueOf(Boolean.FALSE);
										}
									}
									actualData[x][i] = strVal;
									x = x + 1;
								}
							}
						}
						x = 0;
						i++;
					}
				} else {
					// With no column list, the table has one unnamed column.
					colNames = new String[1];
				}
				
				// construct data map
				for (int i = 0; i < colNames.length; i++) {
					columnNameList.add(colNames[i]);					
				}
				// Null cells become EMPTY_STRING, so every row has one entry per column.
				for (int i = 0; i < actualData.length; i++) {
					List row=new ArrayList();
					for (int j = 0; j < colNames.length; j++) {
						String str=actualData[i][j];
						row.add(str==null?EMPTY_STRING:str);
					}
					tableDataList.add(row);
				}
				
				Map map = new HashMap();
				map.put("Column_Names", columnNameList);
				map.put("Actual_Data", tableDataList);
				return map;
			}
		}
		return null;
	}

	/**
	 * 
	 * @param  NA
	 * @return void
	 * @purpose find the microarray of this node in the workspace and store it
	 */
	private void getWhichMicroArray(){
		String microArrayId = null;
		// Nodes under the "Only Stats & Params" parent use the array id as their node id. Other
		// nodes sit under a design node and use the array's name.
		if (nodeParent.getId().equals("Only Stats & Params")) {
			MicroArray ma = ws.getMicroArrays().getMicroArrayByID(nodeId);
			if (ma != null)
				microArrayId = ma.getId();
		} else {
			String nodeParentID = nodeParent.getId();
			// Each entry is an [id, name] pair for an array of that design. The first pair whose
			// name equals nodeId supplies the id.
			List maBarcodes = ws.getMicroArrays().getMaIDNamesByDesign(nodeParentID);
			Iterator itr = maBarcodes.iterator();
			while (itr.hasNext()) {
				String[] bcNameIDs = (String[]) itr.next();
				if (bcNameIDs[1].equals(nodeId)) {
					microArrayId = bcNameIDs[0];
					break;
				}
			}
		}
		// When nothing matches, microArray is left as it was.
		if (microArrayId != null)
			this.microArray = ws.getMicroArrays().getMicroArrayByID(microArrayId);
	}
	/**
	 * 
	 * @param  NA
	 * @return List containing name of the tab to be displayed on right side when node is selected
	 * @purpose get the tabs to be displayed on clicking the right side of given node(microarray)
	 */
	public List<String> getListofTabs() {
		getWhichMicroArray();

		// Entries are appended to the inherited listOfTabs rather than replacing its contents.
		// Three tabs are always added, and a fourth is added for SNP-capable arrays.
		listOfTabs.add(CGHMessages.getMessage(5108));
		listOfTabs.add(CGHMessages.getMessage(5139));
		listOfTabs.add(CGHMessages.getMessage(5140));
		Object design = null;
		// Only wrapper arrays are inspected. For any other array the design stays null, and null
		// fails both instanceof tests below.
		if (microArray instanceof IMicroArrayWrapper)
			design = ((IMicroArrayWrapper) microArray).getSnpArray().getDesign();
		if (design instanceof DesignWrapper)
			listOfTabs.add(CGHMessages.getMessage(31600));
		else if (design instanceof SNPDesign)
			listOfTabs.add(CGHMessages.getMessage(31600));
		return listOfTabs;
	}
	
	/**
	 * 
	 * @param  NA
	 * @return null
	 * @purpose get the summary
	 */
	public Map getSummary() {	
		// Always returns null; this node type has no summary tab.
		return null;
	}

	/**
	 * 
	 * @param  NA
	 * @return null
	 * @purpose get the Spike In Details
	 */
	public Map getSpikeInDetails() {		
		// Always returns null; this node type has no spike-in tab.
		return null;
	}

	/**
	 * 
	 * @param  NA
	 * @return Map containing Design Name, Column Names, Actual Data
	 * @purpose get all the FE features
	 */
	public Map getAllFEFeaturesData() {
		// Builds one combined feature table across every chromosome of the array's design.
		getWhichMicroArray();
		List columnNameList=new ArrayList();
		Map tableDataMap = new LinkedHashMap();		
		String[] columnNames=null;
		String[][] actualData=null;
		
		// Same version rule as the per-chromosome table: the version must compare above 3.0,
		// otherwise the method returns null.
		if (CGHUtil.compareCGHVersions(microArray.getCghVersion(), "3.0") > 0) {
			// get display names
			HashMap dispNames = null;
			try {
				dispNames = MicroArray.getDisplayNames("3.1");
			} catch (CGHException e) {
				e.printStackTrace();
			}
			if (dispNames != null) {
				// get chromosome names
				String[] chromosomes = null;
				try {
					// The chromosome list comes from the array's design, and each chromosome
					// produces its own block, stored in tableDataMap.
					chromosomes = microArray.getDesign().getChrNames();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// feature numbers continue across chromosomes
				int featureNo = 0;
				// Chromosomes are processed in design order, and featureNo keeps counting across
				// them. For example, chr1 with 3 features gives rows 1 to 3, and chr2 with 2
				// features gives rows 4 and 5.
				for (String selectedChr : chromosomes) {
					
					actualData=new String[1][1];	
					
					String[] cols = null;
					try {
						// Always uses the full 21 columns. The show-all flag and the
						// additional-data directory are not consulted here.
						cols = new String[] { "FeatureNum", "ProbeName", "gIsPosAndSignif", "LogRatio", "LogRatioError", "PValueLogRatio", "gProcessedSignal",
								"rProcessedSignal", "gMedianSignal", "rMedianSignal", "gBGSubSignal", "rBGSubSignal", "gIsSaturated", "rIsSaturated", "gIsFeatNonUnifOL",
								"rIsFeatNonUnifOL", "gIsBGNonUnifOL", "rIsBGNonUnifOL", "rIsPosAndSignif", "gIsWellAboveBG", "rIsWellAboveBG" };
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (cols != null) {
						Design design=microArray.getDesign();
						// array containing raw data for each column
						ArrayList arrayList = null;
						Object rlts = null;
						// get col names and data for the microarray
						columnNames = new String[cols.length + 1];
						int i = 0, x = 0;
						for (int j = 0; j < cols.length; j++) {
							String dbname = cols[j];
							arrayList = null;
							if (dbname.equals("ProbeName")) {
								try {
									arrayList = design.getUnReplicatedData(dbname, selectedChr);
								} catch (CGHException ce) {
									objLogger.fatal((new CGHException(1001, ce)).toString());
								} catch (IncompleteImportException iie) {
									objLogger.fatal(iie.toString());
								}
							} else {
								try {
									rlts = null;
									if (dbname.equals("LogRatio")) {
										// The limit is set for each chromosome and cleared after
										// that chromosome's columns are done.
										design.chromosomes = new String[] { selectedChr };
										rlts = CGHUtil.floatArrayToArrayList(microArray.getUnNormalizedLogRatios(false, false, design.chromosomes, null));
									} else {
										if (dbname.equalsIgnoreCase("LogRatioError") || dbname.equalsIgnoreCase("gProcessedSignal") || dbname.equalsIgnoreCase("rProcessedSignal")) {
											HashMap paramHash = new HashMap();
											paramHash.put("chromosome", selectedChr);
											paramHash.put("cghversion", microArray.getCghVersion());
											paramHash.put("FileFormat", microArray.getFileFormat());
											rlts = CGHUtil.floatArrayToArrayList((float[]) PersistenceManager.getReference().getValue("MicroArray", microArray.getId(),
													dbname, paramHash));

										} else if (dbname.equals("FeatureNum")) {
											try {
												rlts = microArray.getRawDataPerChr(dbname, selectedChr);
												if (rlts == null)
													rlts = design.getUnReplicatedData(dbname, selectedChr);
											} catch (Exception e) {
												rlts = design.getUnReplicatedData(dbname, selectedChr);
											}
										} else
											rlts = microArray.getRawDataPerChr(dbname, selectedChr);
									}
									if (rlts instanceof ArrayList)
										arrayList = (ArrayList) rlts;
								} catch (CGHException ce) {
									objLogger.fatal(ce.toString());
								} catch (IncompleteImportException iie) {
									objLogger.fatal(iie.toString());
								}
							}
							if (arrayList == null || arrayList.size() == 0)
								arrayList = new ArrayList();

							if (i == 0) {
								// Each chromosome's FeatureNum list sets the row count of that
								// chromosome's block.
								actualData = new String[arrayList.size()][columnNames.length];
								int listSize = arrayList.size();
								for (int k = 0; k < listSize; k++) {
									// actualData is a table
									actualData[k][i] = Integer.toString(featureNo + 1);
									featureNo++;
								}
								columnNames[i] = CGHMessages.getMessage(5141);
								i = i + 1;
							}
							String col = cols[i - 1];
							if (col != null && col.equals("ProbeName"))
								columnNames[i] = col;
							else
								columnNames[i] = dispNames.get(col).toString();

							if (dbname.equals("FeatureNum") && CGHUtil.isNestedFormat(microArray.getCghVersion())) {
								Iterator itr = arrayList.iterator();
								while (itr.hasNext()) {
									String featureID = itr.next().toString();
									//keep only the part before the first '.'
									actualData[x][i] = featureID.substring(0, featureID.indexOf('.'));
									x = x + 1;
								}
							} else {
								Iterator itr = arrayList.iterator();
								while (itr.hasNext()) {
									String strVal = itr.next().toString();
									if(Arrays.asList(booleanDataTypeColumnNames).contains(dbname)){
										if(strVal.equals("1"))
											strVal = String.valueOf(Boolean.TRUE);
										else if(strVal.equals("0"))
											strVal = String.valueOf(Boolean.FALSE);
									}
									actualData[x][i] = strVal;
									x = x + 1;
								}
							}
							x = 0;
							i++;
						}
						// Clears the chromosome limit before the next chromosome sets its own.
						design.chromosomes = null;
					} else { // no data case
						columnNames = new String[1];
					}
					// construct map
					for (int i = 0; i < columnNames.length; i++) {
						// Every chromosome rebuilds the same header names, so only names not yet
						// in the list are added and the header list is built only once.
						if (columnNameList.indexOf(columnNames[i]) == -1)
							columnNameList.add(columnNames[i]);
					}
					// The LinkedHashMap keeps insertion order, so the blocks come out in the
					// design's chromosome order.
					tableDataMap.put(selectedChr, actualData);
				}				
				List tableDataList=new ArrayList();
				Set set = tableDataMap.entrySet();
				Iterator itr = set.iterator();
				while (itr.hasNext()) {
					Map.Entry me = (Map.Entry) itr.next();
					String[][] tempActualData = (String[][]) me.getValue();
					for (int i = 0; i < tempActualData.length; i++) {
						List row=new ArrayList();
						// Row width comes from columnNames as left by the last chromosome
						// processed.
						for (int j = 0; j < columnNames.length; j++) {
							String str=tempActualData[i][j];
							row.add(str==null?EMPTY_STRING:str);
						}
						tableDataList.add(row);
					}
				}			
				Map map = new HashMap();
				// Design_Name is the barcode followed by an underscore.
				map.put("Design_Name", microArray.getBarCode() + "_");
				map.put("Column_Names", columnNameList);
				map.put("Actual_Data", tableDataList);
				return map;
			}
		}		
		return null;
	}

	/**
	 * 
	 * @param  NA
	 * @return Map containing Design Name, Column Names, Actual Data
	 * @purpose get the SNP data of all chromosomes
	 */
	public Map getAllDesignSNPData() {
		// Builds one combined SNP table, grouped by gene, across every chromosome.
		getWhichMicroArray();// get microArray vo from ws or from DB
		IMicroArray snpData = null;
		SNPDesign sDesign = null;
		// Same SNP check as the per-chromosome SNP table; arrays without an SNP design return
		// null.
		if (microArray instanceof IMicroArrayWrapper) {
			snpData = ((IMicroArrayWrapper) microArray).getSnpArray();
			Design design = snpData.getDesign();
			if (design instanceof DesignWrapper) {
				sDesign = ((DesignWrapper) design).getSnpDesign();
			} else if (design instanceof SNPDesign) {
				sDesign = (SNPDesign) design;
			} else {
				return null;
			}
		} else {
			return null;
		}
		List columnNameList=new ArrayList();
		Map tableDataMap = new LinkedHashMap();		
		
		String[] columnNames=null;
		String[][] actualData=new String[1][1];		
		LinkedHashMap genHm = null; // for SortedData

		if (CGHUtil.compareCGHVersions(microArray.getCghVersion(), "3.0") > 0) {
			// now, get display names
			HashMap dispNames = null;
			try {
				dispNames = MicroArray.getDisplayNames("3.1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (dispNames != null) {
				// get chromosome names
				String[] chromosomes = null;
				try {
					// Chromosome names come from the wrapper array's design, while the data for
					// each chromosome is read through the SNP array and the SNP design.
					chromosomes = microArray.getDesign().getChrNames();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// x is shared by all chromosomes and reset to 0 after each column.
				int x = 0;
				// feature numbers continue across chromosomes
				int featureNo = 0;
				for (String selectedChr : chromosomes) {
					
					// get actual column names
					String[] cols = null;
					try {
						// Always uses the full 21 columns, whatever the SNP tab's show-all flag
						// says.
						cols = new String[] { "FeatureNum", "ProbeName", "gIsPosAndSignif", "LogRatio", "LogRatioError", "PValueLogRatio", "gProcessedSignal",
								"rProcessedSignal", "gMedianSignal", "rMedianSignal", "gBGSubSignal", "rBGSubSignal", "gIsSaturated", "rIsSaturated", "gIsFeatNonUnifOL",
								"rIsFeatNonUnifOL", "gIsBGNonUnifOL", "rIsBGNonUnifOL", "rIsPosAndSignif", "gIsWellAboveBG", "rIsWellAboveBG" };
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (cols != null) {
						// get col names and data for each CGH+SNP microarray
						columnNames = new String[cols.length + 2];
						int i = 0;
						for (int j = 0; j < cols.length; j++) {
							String dbname = cols[j];
							ArrayList arrayList = null;
							if (dbname.equals("ProbeName")) {
								try {
									arrayList = sDesign.getUnReplicatedData(dbname, selectedChr);
								} catch (CGHException ce) {
									objLogger.fatal((new CGHException(1001, ce)).toString());
								} catch (IncompleteImportException iie) {
									objLogger.fatal(iie.toString());
								}
							} else {
								try {
									Object rlts = null;
									if (dbname.equals("LogRatio")) {
										rlts = CGHUtil.floatArrayToArrayList(snpData.getUnNormalizedLogRatios(selectedChr, false, false, null));
									} else {
										if (dbname.equalsIgnoreCase("LogRatioError") || dbname.equalsIgnoreCase("gProcessedSignal") || dbname.equalsIgnoreCase("rProcessedSignal")) {
											rlts = CGHUtil.floatArrayToArrayList((float[]) snpData.getRawData(dbname, selectedChr));
										} else if (dbname.equals("FeatureNum")) {
											try {
												rlts = snpData.getRawData(dbname, selectedChr);
												if (rlts == null)
													rlts = sDesign.getUnReplicatedData(dbname, selectedChr);
											} catch (Exception e) {
												rlts = sDesign.getUnReplicatedData(dbname, selectedChr);
											}
										} else
											rlts = snpData.getRawData(dbname, selectedChr);
									}
									if (rlts instanceof ArrayList)
										arrayList = (ArrayList) rlts;
								} catch (CGHException ce) {
									objLogger.fatal(ce.toString());
								} catch (IncompleteImportException iie) {
									objLogger.fatal(iie.toString());
								}
							}
							if (arrayList == null || arrayList.size() == 0)
								arrayList = new ArrayList();

							if (i == 0) {
								ArrayList pFeatures = null;
								try {
									pFeatures = sDesign.getUnReplicatedData("GeneName", selectedChr);
									if (pFeatures != null) {
										// Sort based on Gene Name
										ArrayList generalList = pFeatures;
										// genHm is rebuilt for each chromosome, so ordering uses
										// that chromosome's gene positions only.
										genHm = new LinkedHashMap();
										for (int k = 0; k < generalList.size(); k++) {
											String generalValue = (String) generalList.get(k);
											if (genHm.containsKey(generalValue)) {
												ArrayList ar = (ArrayList) genHm.get(generalValue);
												ar.add(Integer.valueOf(k));
											} else {
												ArrayList ar = new ArrayList();
												ar.add(Integer.valueOf(k));
												genHm.put(generalValue, ar);
											}
										}// for
										Set keys = genHm.keySet();
										ArrayList genelist = new ArrayList();
										genelist.addAll(keys);
										pFeatures = genelist;
									}
								} catch (CGHException ce) {
									objLogger.fatal(ce.toString());
								} catch (IncompleteImportException iie) {
									objLogger.fatal(iie.toString());
								}
								actualData = new String[pFeatures.size()][columnNames.length];
								int listSize = pFeatures.size();
								for (int k = 0; k < listSize; k++) {
									// Row numbers continue across chromosomes, with one number per
									// distinct gene name.
									actualData[k][i] = Integer.toString(featureNo + 1);
									featureNo++;
								}
								columnNames[i] = CGHMessages.getMessage(5141);
								i = i + 1;

								// displayes gene names
								Iterator itr = pFeatures.iterator();
								while (itr.hasNext()) {
									actualData[x][i] = itr.next().toString();
									x = x + 1;
								}
								columnNames[i] = CGHMessages.getMessage(31601);
								i = i + 1;
								x = 0;

							}

							// Because i equals j + 2 from here on, cols[i - 2] is the current
							// column.
							String col = cols[i - 2];
							if (col != null && col.equals("ProbeName"))
								columnNames[i] = col;
							else
								columnNames[i] = dispNames.get(col).toString();

							if (!arrayList.isEmpty()) {
								// Sort data based on GeneName
								ArrayList orderData = SNPUtil.getOrderData(genHm, arrayList, dbname);

								if (dbname.equals("FeatureNum") && CGHUtil.isNestedFormat(snpData.getCghVersion())) {
									Iterator itr = orderData.iterator();
									while (itr.hasNext()) {
										String featureID = itr.next().toString();
										//keep only the part before the first '.'
										actualData[x][i] = featureID.substring(0, featureID.indexOf('.'));
										x = x + 1;
									}
								} else {
									Iterator itr = orderData.iterator();
									while (itr.hasNext()) {
										String strVal = itr.next().toString();
										if(Arrays.asList(booleanDataTypeColumnNames).contains(dbname)){
											//Sorted data can hold comma separated values, so each value is converted separately
											if(strVal.contains(",")){
												String[] splittedStrVal = strVal.split(",");//expected output as {"1","1","0"}
												StringBuilder sbBooleanStrVal = new StringBuilder();
												for (String ss : splittedStrVal) {
													if(ss.trim().equals("1"))
														sbBooleanStrVal.append(String.valueOf(Boolean.TRUE));
													else if(ss.trim().equals("0"))
														sbBooleanStrVal.append(String.valueOf(Boolean.FALSE));
													// A comma follows every token, and the substring
													// below drops the final one.
													sbBooleanStrVal.append(",");
												}									
												strVal = sbBooleanStrVal.toString();
												strVal = strVal.substring(0,strVal.length()-1); //expected output as true,true,false
											}else{
												if(strVal.equals("1"))
													strVal = String.valueOf(Boolean.TRUE);
												else if(strVal.equals("0"))
													strVal = String.valueOf(Boolean.FALSE);
											}
										}
										actualData[x][i] = strVal;
										x = x + 1;
									}
								}
							}
							x = 0;
							i++;
						}
					} else { // no data case
						columnNames = new String[1];
					}
					// construct map
					for (int i = 0; i < columnNames.length; i++) {
						// Only header names not already in the list are added, so the headers
						// appear once although each chromosome rebuilds them.
						if (columnNameList.indexOf(columnNames[i]) == -1)
							columnNameList.add(columnNames[i]);
					}
					// Blocks are kept in chromosome order for the concatenation below.
					tableDataMap.put(selectedChr, actualData);
				}
				List tableDataList=new ArrayList();
				Set set = tableDataMap.entrySet();
				Iterator itr = set.iterator();
				while (itr.hasNext()) {
					Map.Entry me = (Map.Entry) itr.next();
					String[][] tempActualData = (String[][]) me.getValue();
					for (int i = 0; i < tempActualData.length; i++) {
						List row=new ArrayList();
						// Row width comes from columnNames as left by the last chromosome; null
						// cells become empty strings.
						for (int j = 0; j < columnNames.length; j++) {
							String str=tempActualData[i][j];
							row.add(str==null?EMPTY_STRING:str);
						}
						tableDataList.add(row);
					}
				}			
				Map map = new HashMap();
				// Design_Name is the barcode followed by an underscore, as in the feature table.
				map.put("Design_Name", microArray.getBarCode() + "_");
				map.put("Column_Names", columnNameList);
				map.put("Actual_Data", tableDataList);
				return map;
			}
		}
		return null;
	}

}
