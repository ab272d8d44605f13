/*
 * Imports array data files listed in the workspace into MicroArray objects, one per file, each
 * tied to a design found by the file's design id. doJob reads file names, model system names and
 * polarities from parallel workspace arrays. It first loads the column names and types through
 * readColumnNTypes, which fills the columnNames and columnTypes fields used by every later
 * openFile call. For each file it opens the data with AxonArrayImporter, resolves the array and
 * design, and reads the data by chromosome into a compressed file, which is renamed to a folder
 * named after the array id. New arrays are registered in the workspace, and in the database under
 * RDBMS. All collected arrays end up in the workspace under ARRAYS_ERROR_MODEL.
 */
package com.telvizo.chip.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.ImportDataFilesParamPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.XMLHelper;
import com.telvizo.chip.importer.AxonArrayImporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WAxonArrayImporter extends Worker {

    private static Logger objLogger =
        Logger.getLogger(WAxonArrayImporter.class.getName());

    /**
     * Set alongside errorCode on some failure paths and on the cancel path.
     */
    private String errorMessage="";
    
    /**
     * Filled by readColumnNTypes; the two arrays are parallel, so entry i of columnTypes is the
     * type code of column i.
     */
    String[] columnNames = null;
    int[] columnTypes = null;

	public boolean doJob(){
		 objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
	        // ret becomes true once a file is fully imported, or when the loop ends with nothing
	        // collected; most failures return early with errorCode set.
	        boolean ret = false;
	        MicroArray array = null;
	        Design design = null;

	        WorkSpace workSpace = WorkSpace.getInstance();

	        if (workSpace != null) {
	        	String[] fileNames = (String[]) workSpace.get(CGHWorkspaceKeys.FILES_FE_IMPORT);
	        	
	        	// An empty file list counts as success with nothing done, while a missing list is
	        	// error 6026.
	        	if(fileNames==null || fileNames.length==0) {
	        		if(fileNames!=null && fileNames.length==0) {
	        			return true;
	        		}
	        		ret = false;
	        		errorCode=6026;
	        		objLogger.error(CGHUtil.getDebugMsg(1010, "File Name is null."));
	        		errorMessage = "File Name is null.";	      
	        		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
	        		return ret;
	        	}
	        	// modelSystems and polarities are indexed with the same i as fileNames, so both
	        	// must hold at least as many entries as fileNames.
	        	String[] modelSystems = (String[]) workSpace.get(CGHWorkspaceKeys.HEADERS_FE_IMPORT);
	        	Integer[] polarities = (Integer[]) workSpace.get(CGHWorkspaceKeys.POLARITIES_FE_IMPORT);
	        	
	        	ArrayList microArrayList = new ArrayList();
	        	
	        	// Caches the per-chromosome feature lists for each design id, so several files on
	        	// the same design build them only once per call.
	        	HashMap columnIndexListBydesignName = new HashMap();
	        	
	        	// A missing list of model system names is treated as a cancelled action and
	        	// reported as success.
	        	if(modelSystems==null) {
	        		ret = true;
	        		errorMessage="Action Canceled.";
	        		return ret;
	        	}
	    		boolean ignoreError=false;
	    		boolean testYes=false;
	    		// Button labels for the skip dialog; the chosen index, 0 to 3, selects the action
	    		// taken after a 6026 read error.
	    		String[] options={CGHMessages.getMessage(9000),
	    				CGHMessages.getMessage(9001),
	    				CGHMessages.getMessage(9002),
	    				CGHMessages.getMessage(9003)};
	    		
	    		try {
	    			readColumnNTypes() ;
	    			if(columnNames == null || columnNames.length == 0) {
	    				objLogger.fatal("Column headers is null.");
	    				errorCode=6023;
	    				return false;
	    			}
	    		} catch(Exception e) {
	    			// Any failure while loading the column configuration returns ret, still false
	    			// here, without setting errorCode.
	    			objLogger.fatal("Error while fetching column header names.");
					return ret;
	    		}


	    		
	    		for (int i = 0; i < fileNames.length; i++)
	    		{
					// Load the MicroArray importer
	    			CGHUtil.setProgressMessage("Importing " + modelSystems[i] + "...");
	    			
	    			AxonArrayImporter axonArrayImporter = new AxonArrayImporter();
	    			if(axonArrayImporter != null){
	    				 // Start the array import	    
	    				
	    				try {
	    					// The error message below assumes a failure here is a missing column,
	    					// which the importer names in errorString.
	    					axonArrayImporter.openFile(fileNames[i],columnNames,columnTypes);
	    					axonArrayImporter.setPolarity(polarities[i]);
	    				} catch(CGHException e) {
							ret = false;
							errorMessage="" + e.getMessage() + "\n" 
											+ "Array file '" + fileNames[i] 
											+ "' is missing column '" 
											+ axonArrayImporter.errorString + "'";
		            		errorCode=e.getErrorCode();
		            		return ret;
	    				}
	    				array = new MicroArray();	    					    	
	    				
	    				AbstractPersistenceType.getInstance().resetAxonHelper();

	    				Design[] qwDesigns = null;
	    				design = null;
	    				String arrayId = null;
	    				// Without a barcode the array keeps no name or id, and errorCode 6022 is
	    				// set. The import then stops and reports failure.
	    				if(axonArrayImporter.getBarCode() != null) {
	    					array.setName(modelSystems[i]);
	    					array.setFeFileName(ImportDataFilesParamPanel.getNameWithoutPath(fileNames[i]));
	    					// An array already in the workspace under this model system name is
	    					// reused together with its id. A re-import therefore replaces that
	    					// array's data folder instead of creating a second array.
	    					MicroArray alreadyImportedArray = workSpace.getMicroArrays().getMicroArrayByName(modelSystems[i]);
	    					if(alreadyImportedArray == null) {
	    						arrayId = CGHUtil.getUniqueId(array);
	    						array.setId(arrayId);
	    					}
	    					else {
	    						arrayId = alreadyImportedArray.getId();
	    						array = alreadyImportedArray;
	    					}
	    				} else {
	    					errorCode = 6022;
	    					objLogger.error("Barcode value not found in array file.");
	    					return false;
	    				}
	    					
	    				
	    				// associate design with array
	    				String designID = axonArrayImporter.getAmadid();
	    				if(designID!=null) {
	    					qwDesigns = (Design[]) workSpace.getDesigns().getAllDesignsByName(designID);
	    					if(qwDesigns!=null){
	        					// When several designs share the name, the last one in the
	        					// returned array is used.
	        					design = qwDesigns[qwDesigns.length - 1];
	    					}

	        				if (design != null)
	        				{
	        					try
	        					{
	        						// Failures while attaching the design or its spike-in and
	        						// control features are only logged, and the import of this
	        						// file continues.
	        						array.setDesign(design);
	        						axonArrayImporter.setSpikinFeatures(design.getSpikinFeatures());
	        						axonArrayImporter.setControlProbesFeatures(design.getControlProbeFeatures());
	        					} 
	        					catch (CGHException ex) 
	        					{
	        						objLogger.error(ex);
	        					} 
	        					catch (IncompleteImportException ex) 
	        					{
	        						objLogger.error(ex);
	        					}
	        					

	        					if(columnNames == null) {
	        						objLogger.fatal("Column headers is null.");
	        						errorCode=6023;
	        						return false;
	        					}
	        						

	        					// read microarray data (timeConsuming...)	
	        					
	        					HashMap listByChromo = null;
	        					try
	        					{
	        						// sort chromosomes in the list according to 1,2,...,chrX,chrY and put ControlProbes as chr0 
	        						String[] chromoStr = design.getChrNames();
	        						// Maps chrX to chr23, chrY to chr24 and ControlProbes to chr0,
	        						// then compares by length before text. For example, chrX
	        						// (chr23) sorts after chr22 by text, and chr0 sorts first
	        						// among the four-character names.
	        						Arrays.sort(chromoStr, new Comparator(){
	        									public int compare(Object a, Object b){
	        										String aS = a.toString();
	        										String bS = b.toString();
	        										
	        										if(aS.equals("chrX")){
	        											aS="chr23";
	        										}else if(aS.equals("chrY")){
	        											aS="chr24";
	        										}else if(aS.equals("ControlProbes")){
	        											aS="chr0";
	        										}	        										
	        										if(bS.equals("chrX")){
	        											bS="chr23";
	        										}else if(bS.equals("chrY")){
	        											bS="chr24";
	        										}else if(bS.equals("ControlProbes")){
	        											bS="chr0";
	        										}
	        										// shorter names first, so that chr10 comes after chr9
	        										if(aS.length()>bS.length())
	        												return 1;
	        										else if(aS.length()<bS.length()){
	        												return -1;
	        										}else{
	        											return aS.compareTo(bS);
	        										}        										
	        									}
	        								}
	        						); 
	        						// Reuses the per-chromosome lists built for an earlier file
	        						// with the same design id.
	        						listByChromo = (HashMap) columnIndexListBydesignName.get(designID);	        					
        							File compressedFile = null;
	        						if(listByChromo == null){
	        							
	        							listByChromo = new HashMap();
	        							for(int counter = 0; counter < chromoStr.length; ++counter)
	        							{
	        								// Each chromosome name maps to the list design.getData
	        								// returns for Block on that chromosome.
	        								ArrayList list = design.getData("Block", chromoStr[counter]);
	        								listByChromo.put(chromoStr[counter], list);
		        						}
	        							columnIndexListBydesignName.put(designID, listByChromo);
	        						}
	        							try {
	        								
	        									
	        								// Without RDBMS persistence the columns are read
	        								// without the array id; with it, the id is passed as
	        								// well.
	        								if(!CGHUtil.isRDBMS()){
	        									compressedFile = axonArrayImporter.readMicroArrayDataColumns(listByChromo, columnNames);
		        								
	        								}else{
	        									compressedFile = axonArrayImporter.readMicroArrayDataColumns(listByChromo, columnNames,array.getId());	        									
		        							}
	        									        								
	        							} catch(CGHException ce) {
	        								errorCode = ce.getErrorCode();
	        								// Error 6026 can be skipped per array only in a
	        								// multi-file import. Options 2 and 3 stop the import as
	        								// success, handing on the arrays imported so far under
	        								// key 6000, 0 and 1 skip this file (1 also
	        								// suppresses later prompts), and closing the dialog
	        								// (-1) fails. ignoreError is never set to true here.
	        								if(errorCode==6026) {
	            								// With a single file, a 6026 error becomes 21384 and
	            								// execution carries on below without skipping the
	            								// file.
	            								if(fileNames.length>1) {
	            									int result = 0;
	            									// After the user picks option 1 once, result stays
	            									// 0, so later 6026 files are skipped without a
	            									// dialog.
	            									if((ignoreError)||(testYes)) {
	            										if(ignoreError)result = 2;
	            									}else {
		            									String message[] = new String[2];
		            									String[] args={array.getName()};
		            									message[0]=CGHMessages.getPattern(21382,args);
		            									message[1]=CGHMessages.getMessage(21383);
					            						// showOptionDialog returns the index of the chosen
					            						// label, or -1 when the dialog is closed; options[2]
					            						// is the preselected button.
					            						result=JOptionPane.showOptionDialog(CGHUIManager.frame, 
												       			message, 
												       			CGHMessages.getErrorMessage(5157),
												       			JOptionPane.OK_CANCEL_OPTION, 
						       									JOptionPane.QUESTION_MESSAGE, 
						       									null, 
						       									options, 
						       									options[2]);
	            									}
	            									if(result==2)
	            										break;
	            									else if(result==3)
	            										break;
	            									else{
	            										// skip this array and go on with the next file
	            										if(result==1) {
	            											testYes=true;
	            											continue;
	            										}
	            										else if(result==0)
	            											continue;
	            										else if(result==-1)
		            										return false;
	            									}	            										
	            								} else {
	            									errorCode = 21384;
	            								}
	        								} else {
	        									objLogger.error(ce);
	        									return false;
	        								}
	    								}

										
	        							// The compressed output's folder, with its trailing
	        							// separator, is joined with the array id. For example,
	        							// /data/tmp/x.gz with id A1 gives the directory
	        							// /data/tmp/A1.
	        							String compressedFileName = compressedFile.getAbsolutePath();	        						
	        							String folderName = compressedFileName.substring(0,compressedFileName.lastIndexOf(System.getProperty("file.separator")) + 1);	 
	        							File directoryFile = new File(folderName + arrayId);
	        							// An existing directory for this id, left by an earlier
	        							// import of the same array, is deleted before the
	        							// compressed output is renamed onto that path.
	        							if (directoryFile.exists())
	        								SerializationUtil.deleteDir(directoryFile);
	        							
	        							compressedFile.renameTo(directoryFile);
	        							array.setCghVersion("6.7");
	        							array.setFileFormat("Flat1D");						
										// For a re-import, these attributes are set on the
										// workspace array that was found by name earlier.
										array.setAttribute("Polarity", polarities[i].toString());
										array.setAttribute("Model System", CGHMessages.getMessage(9002));
										array.setAttribute("Barcode", axonArrayImporter.getBarCode());
										array.setBarCode(axonArrayImporter.getBarCode());
										array.setAttribute("isMultiPack", CGHUtil.isMultiPack(axonArrayImporter.getBarCode())?"YES":"NO");
					
							
										// Decides by id whether the array is added as new or only
										// has the polarity of the stored array updated.
										MicroArray alreadyImportedArray = workSpace.getMicroArrays().getMicroArrayByID(array.getId());
										
										
										HashMap fileMapVal = axonArrayImporter.getSampleInfo();
										
										if(alreadyImportedArray == null) {

											String[] sampleInfoAttributes = CGHConstants.DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY;
											// Only those default sample-info attributes that the
											// file actually provides are copied onto a new array.
											if( sampleInfoAttributes != null && sampleInfoAttributes.length>0 && fileMapVal != null){
												for(int a=0;a<sampleInfoAttributes.length;a++){
													Object attributeValue = fileMapVal.get(sampleInfoAttributes[a]);
													if(attributeValue != null){
														array.setAttribute(sampleInfoAttributes[a], attributeValue.toString());
													}
												}
											}								
											// only add the array if it is a new array not array replacing older one
											workSpace.getMicroArrays().addMicroArray(array);
											
											// RDBMS related code
				        					if (AbstractPersistenceType.getInstance().isRDBMS())
				        					{
				        						PersistenceManager pm = PersistenceManager.getReference();
				        						HashMap properties = new HashMap();
				        						properties.put("IN_TRANSACTION","IN_TRANSACTION");
				        						// If the database save fails, the array is removed
				        						// from the workspace again, so the two stay in step,
				        						// and the whole import stops.
				        						try {
				        						pm.setValue("MicroArray", array.getId(), null,array,properties);
				        						} catch (CGHException e) {
													e.printStackTrace();
													errorCode = e.getErrorCode();
													workSpace.getMicroArrays().remove(array.getId());
													return false;
												}	        						
				        					}
				        					microArrayList.add(array);
				        					
				        					array.setAttribute("ManualQCFlag", "");
										}else{
											
											// If Array already imported.
											alreadyImportedArray.setAttribute("Polarity", polarities[i].toString());
											microArrayList.add(alreadyImportedArray);
										}										

										// Success message 6024 is recorded after each imported
										// file and stays in the workspace even if a later file
										// fails.
										workSpace.set(CGHWorkspaceKeys.SUCCESS_MESSAGE, new Integer(6024));
										
										ret = true;
	        							
	        						}
	        						catch (CGHException e)
	        						{
	        							objLogger.fatal("Error while calling microArray.writeData(ALL, writeIn) method.");
	        							objLogger.fatal(e.toString());
	        							return false;
	        						}
	        						catch (Exception e)
	        						{
	        							objLogger.fatal("Error while calling microArray.writeData(ALL, writeIn) method.");
	        							objLogger.fatal(new CGHException(1001, e).toString());
	        							return false;
	        						}
	        						
	        						// Releases the importer's resources and drops the local
	        						// chromosome map reference; the cached copy in
	        						// columnIndexListBydesignName remains for later files.
	        						axonArrayImporter.freeResources();
	        						listByChromo = null;
	        						System.gc();	        	
	        					} else {
									errorCode = 5153;
									objLogger.error(CGHUtil.getDebugMsg(1010, "Import Design("+designID+") before importing array."));
									errorMessage="Import Design("+designID+") before importing array.";
	    							return false;
								}
	    					
	    				} else {
							errorCode = 6018;
							return false;
						}
	    			} else {
	    				ret = false;
	    				objLogger.debug(CGHUtil.getDebugMsg(1010, "Could not instantiate AxonArrayImporter importer."));
	    				errorMessage = "Could not instantiate AxonArrayImporter importer.";
	    			}
	    		}
	        	
	        	
	        	// Every array gathered, whether new or re-imported, is handed on for error-model
	        	// processing, and the QC list is set to an empty array.
	        	if(microArrayList!=null && microArrayList.size()>0){
	        		array = null;
	        		design = null;
	        		
	        		workSpace.set(CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION, new MicroArray[0]);
	        		workSpace.set(CGHWorkspaceKeys.ARRAYS_ERROR_MODEL,
			    			(MicroArray[]) microArrayList.toArray(new MicroArray[0]));
	        		
	        	}else{
	        		// When nothing was collected, for example because the dialog stopped the loop
	        		// before any file was imported, the call still reports success with empty
	        		// lists.
	        		workSpace.set(CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION, new MicroArray[0]);
	        		workSpace.set(CGHWorkspaceKeys.ARRAYS_ERROR_MODEL, new MicroArray[0]);
	        		ret=true;
	        	}	        		 		
	        }

										
			objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
			


	        return ret;
	}

	/**
	 * Reads the children of the AxonDesign/Columns element in the XML file named by the
	 * FEARRAY_COLUMNS property, defaulting to config/FEArrayColumns.xml.
	 */
	private void readColumnNTypes() {
		
		ArrayList columnNameList = new ArrayList();
		ArrayList columnTypeList = new ArrayList();
		
		String fileName = CGHUtil.getProperty("FEARRAY_COLUMNS", 
											"config/FEArrayColumns.xml");
    	Element rootElement = XMLHelper.getRootElement(fileName);
    	// If the AxonDesign element is absent, getChild returns null and the next line throws;
    	// doJob catches that and returns false.
    	Element prodType = rootElement.getChild("AxonDesign");
		Element columnsElement = prodType.getChild("Columns");
		if (columnsElement != null) {
			List columnList = columnsElement.getChildren();
			int columnCount = columnList.size();
			for (int counter = 0; counter < columnCount; ++counter) {
				Element columnElement = (Element) columnList.get(counter);
				String colName = columnElement.getAttributeValue("name");
				String colType = columnElement.getAttributeValue("dataType");
				// A column needs both the name and dataType attributes. Type codes are: string or
				// text 2, boolean 4, float 1 and int 0. Any other type drops the column, so names
				// and codes stay aligned.
				if(colName != null && colType != null) {
					if(colType.equalsIgnoreCase("string") || 
							colType.equalsIgnoreCase("text")){
						columnNameList.add(colName);
						columnTypeList.add(Integer.valueOf(2));
					}
					if(colType.equalsIgnoreCase("boolean")){
						columnNameList.add(colName);
						columnTypeList.add(Integer.valueOf(4));
					}
					if(colType.equalsIgnoreCase("float")){
						columnNameList.add(colName);
						columnTypeList.add(Integer.valueOf(1));
					}
					if(colType.equalsIgnoreCase("int")){
						columnNameList.add(colName);
						columnTypeList.add(Integer.valueOf(0));
					}
				}
			}
		}
		// Without a Columns element both arrays come out empty, which doJob reports as error 6023.
		columnNames = (String[]) columnNameList.toArray(new String[0]);
		columnTypes = new int[columnTypeList.size()];
		for(int i=0;i<columnTypeList.size();i++){
			columnTypes[i] = ((Integer)columnTypeList.get(i)).intValue();
		}		
	}	
}
