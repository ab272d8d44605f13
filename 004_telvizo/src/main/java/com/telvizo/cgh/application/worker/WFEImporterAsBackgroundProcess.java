/*
 * Prepares a batch of microarray imports from inputs left in the WorkSpace, then passes the file
 * import to one or two separate Java processes started in the background. doJob can first refuse
 * to run when an id recorded as incomplete by the PersistenceManager is already an array in the
 * workspace. It then reads the file list, sample names, polarities, barcodes, design names and
 * sample-info maps, which share file indexes. For each file it picks a design, creates or reuses a
 * MicroArray, sets its attributes, registers it, and records a row of four arguments. Those rows,
 * the column headers and a process config file form the command lines, and after launch the new
 * ids join the incomplete set that the opening check reads.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.ImportDataFilesParamPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * doJob reports success through its boolean and, on most failures, also sets the errorCode field
 * inherited from Worker.
 */
public class WFEImporterAsBackgroundProcess extends Worker {

    private static Logger objLogger = Logger.getLogger(WFEImporterAsBackgroundProcess.class.getName());

    /**
     * files and processConfig are reloaded on every doJob call, files from the WorkSpace and
     * processConfig from the config file.
     */
    private String[] files = null;
    private Properties processConfig = null;
    private int ARGS_CNT = 4; // # of expected fields for each of the microArrays
    // to be imported.
    private Design[] allDesign;
    
   /**
    * Runs synchronously up to the launch of the importer processes, so every array is in the
    * workspace before its process starts, and each process receives the array ids through the
    * argument rows.
    */
   public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
       // This is the same incomplete set that this method adds its new array ids to at the end of
       // a successful launch.
       HashSet hs=PersistenceManager.getReference().getIncompleteEntities();
        ArrayList a=new ArrayList();
       if(hs!=null&&hs.size()>0){
            HashSet hs2=PersistenceManager.getReference().getCorruptedEntities();
            // The check runs only when the corrupted set is null or smaller than the incomplete
            // set; for example, 3 incomplete and 3 corrupted ids skip it entirely.
            if(hs2==null||(hs2!=null&&hs2.size()<hs.size())){
	    	    for(String s:(HashSet<String>)hs){
	    	        // Any incomplete id that is still an array in the workspace stops the job with
	    	        // 21064 before any input is read. Ids that are not present are gathered in a.
	    	        if(WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(s)!=null){
	    	        errorCode=21064;
	    	        return false;
	    	        }
	    	        a.add(s);
	    	    }
            
	    	    // The gathered ids are removed only after the loop, because removing them from the
	    	    // HashSet while iterating over it would throw ConcurrentModificationException.
	    	    for(int i=0;i<a.size();i++){
	    		    hs.remove(a.get(i));
	    	        
	    	    }
	    }
    	   
   }
       
       
       
        WorkSpace workSpace = WorkSpace.getInstance();
        boolean returnValue = false;
        if (workSpace != null) {

            // The inputs below are parallel arrays indexed like files, so they must be non-null
            // and at least files.length long; only sampleNames is checked.
            files = (String[]) workSpace.get(CGHWorkspaceKeys.FILES_FE_IMPORT);

            if (files != null && files.length != 0) {

                
                String sampleNames[] = (String[]) workSpace
                        .get(CGHWorkspaceKeys.HEADERS_FE_IMPORT);

                Integer polarities[] = (Integer[]) workSpace
                        .get(CGHWorkspaceKeys.POLARITIES_FE_IMPORT);

                String barcodeList[] = (String[]) workSpace
                        .get(CGHWorkspaceKeys.BARCODES_FE_IMPORT);


                String designNames[] = (String[]) workSpace
                        .get(CGHWorkspaceKeys.AMADIDS_FE_IMPORT);

                HashMap sampleInfoMap[] = (HashMap[]) workSpace
                        .get(CGHWorkspaceKeys.SAMPLEINFOS_FE_IMPORT);

                if (sampleNames == null ) {
                    errorCode = 1000;
                    return false;
                }

                try {

                    // The path comes from the application property PROCRESS_CONFIG_FEIMPORT. The
                    // file supplies JAVA, HEAP_SIZE, CLASSPATH_SWITCH, CLASSPATH, IMPORTER_CLASS,
                    // SPLIT_PROCESS and WORKING_DIRECTORY for the command lines.
                    FileInputStream inputStream = new FileInputStream(CGHUtil
                            .getProperty("PROCRESS_CONFIG_FEIMPORT"));
                    processConfig = new Properties();
                    
                    processConfig.clear();
                    processConfig.load(inputStream);

                } catch (FileNotFoundException e) {
                    // A missing or unreadable config file ends the job with 1001 before any array
                    // is created.
                    objLogger.fatal((new CGHException(1001, e)).toString());
                    errorCode = 1001;
                    return false;
                } catch (IOException e) {
                    objLogger.fatal((new CGHException(1001, e)).toString());
                    errorCode = 1001;
                    return false;
                }

                MicroArray mArray = null;

                
                String[] newMArrayArr = new String[files.length];


             
                // Holds one row per file plus a final row for the column headers; with 3 files,
                // rows 0 to 2 hold the file arguments and row 3 holds the headers.
                String[][] arrArgParams = new String[files.length + 1][];
                String[] headers = null;
                try {
                    // Uses format version 6.7, the same version string set on each array and used
                    // for the column log info.
                    headers = MicroArray.getAllHeaderNames("6.7");
                } catch (CGHException e) {
                    errorCode = 6023;
                    returnValue = false;
                }
                // add the column headers to the end of arrArgParams array
                arrArgParams[files.length] = new String[headers.length];
                for (int h = 0; h < headers.length; h++)
                    arrArgParams[files.length][h] = headers[h];

                /**
                 * This loop prepares the values of arguments for each of the
                 * microArrays that need to be imported. Each row of
                 * arrArgParams will contain four values for each micro array
                 * imported: File Name, Polarity, ID and Design Id. One extra
                 * row is added to the arrArgParams to contain the column
                 * headers.
                 */
                for (int i = 0; i < files.length; i++) {
                    double progressItemPercentage = 100.0 / files.length;
                    
                    HashMap columnLogInfo_HashTab = null;
                    try {
                        // Fetched again for each file. On failure it stays null and errorCode
                        // takes the exception's code, while the loop carries on.
                        columnLogInfo_HashTab = MicroArray
                                .getColumnsLogInfo("6.7");
                    } catch (CGHException cghe) {
                        objLogger
                                .fatal("CGH Error while fetching header names.");
                        errorCode = cghe.getErrorCode();
                    }

                    mArray = new MicroArray();
                    Design design = null;
                    // Fetches every design that shares designNames[i]. The last one becomes the
                    // array's design, and the others get copies of the array further down.
                    Design designs[] = (Design[]) workSpace
                            .getDesigns().getAllDesignsByName(designNames[i]);

                    String expandedDesignName = null;

                    // A null design name sets 6022 and skips the design lookup and this file's
                    // argument row; the attribute step below still runs.
                    if (designNames[i] == null) {
                        errorCode = 6022;
                    } else {

                        // If no design has the plain name and non-unique probes are expanded, the
                        // lookup is retried with the suffix _expanded, so a name X becomes
                        // X_expanded.
                        if ((designs.length <= 0)
                                && (Design.isNonUniqueProbesExpanded())) {
                            // try with the expanded design Name
                            expandedDesignName = designNames[i] + "_expanded";
                            designs = (Design[]) workSpace
                                    .getDesigns().getAllDesignsByName(
                                            expandedDesignName);
                        }
                        // This design found by id is replaced below whenever designs is non-empty,
                        // and the method returns when designs is empty.
                        design = workSpace.getDesigns().getDesignById(
                                designNames[i]);

                        if (designs.length <= 0) {
                            objLogger.debug(CGHUtil.getDebugMsg(1010,
                                    "Import Design(" + designNames[i]
                                            + ") before importing array."));
                            // Finding no design under either name ends the job with 5153. Arrays
                            // already registered for earlier files in this call stay in the
                            // workspace.
                            errorCode = 5153;
                            return false;
                        } else {
                            design = designs[designs.length - 1];
                        }

                        // A DesignWrapper design needs a MicroArrayWrapper so that an SNP
                        // companion array can be attached below.
                        if (design instanceof DesignWrapper) {
                            mArray = new MicroArrayWrapper();
                        }
                        mArray.setDesign(design);

                        int arrArgIndex = 0;
                        String micArrayId = null;
                        // The name and id are assigned only when there is a barcode; without one,
                        // micArrayId stays null and goes into the argument row as null.
                        if (barcodeList[i] != null) {
                            mArray.setName(sampleNames[i]);

                            mArray.setFeFileName(ImportDataFilesParamPanel
                                    .getNameWithoutPath(files[i]));
                            MicroArray tempArray = workSpace
                                    .getMicroArrays()
                                    .getMicroArrayByName(sampleNames[i]);
                            // A sample name already in the workspace reuses that array and its id,
                            // leaving newMArrayArr[i] null. Only ids created here are recorded for
                            // the cleanup and the incomplete set at the end.
                            if (tempArray == null) {
                                micArrayId = CGHUtil.getUniqueId(mArray);
                                mArray.setId(micArrayId);
                                newMArrayArr[i] = micArrayId;
                            } else {
                                mArray = tempArray;
                                micArrayId = tempArray.getId();
                            }
                        }

                        // The row layout has ARGS_CNT = 4 entries, in this order: file path,
                        // polarity, array id, design id.
                        arrArgParams[i] = new String[ARGS_CNT];
                        arrArgParams[i][arrArgIndex++] = files[i];
                        arrArgParams[i][arrArgIndex++] = polarities[i]
                                .toString();
                        
                        arrArgParams[i][arrArgIndex++] = micArrayId;
                        
                        arrArgParams[i][arrArgIndex++] = design.getId();
                        
                    }
                    if (headers != null) {
                        try {
                            HashMap map = new HashMap();
                            map
                                    .put("SourceDataType",
                                            Util.DATATYPE.log10ratio);
                            map.put("FEColumnsLogInfo", columnLogInfo_HashTab);
                            mArray.setCghVersion("6.7");
                            mArray.setFileFormat("Flat1D");
                            // Polarity is stored as the text of the Integer; for example, 1
                            // becomes "1".
                            mArray.setAttribute("Polarity", polarities[i]
                                    .toString());
                            if (barcodeList[i] != null) {
                                mArray.setAttribute("Barcode",
                                        barcodeList[i]);
                                mArray.setBarCode(barcodeList[i]);
                                // isMultiPack is stored as YES or NO, depending on what
                                // CGHUtil.isMultiPack returns for the barcode.
                                mArray
                                .setAttribute(
                                        "isMultiPack",
                                        CGHUtil.isMultiPack(barcodeList[i])?"YES":"NO");
                            }
                            WFEImporter.mapSAFRow(mArray); // maps the SAF row
                            // to corresponding
                            // sample attributes
                            mArray.setAttribute("Model System", CGHMessages
                                    .getMessage(9002)); // assign a dummy value
                            // for Model System
                            // attribute
                            
                           

                           if(mArray instanceof MicroArrayWrapper){
			   // The companion takes the parent's id and name prefixed with SNP#, so id A1 gives
			   // SNP#A1. It also takes the same design, barcode and file name, and the parent's
			   // attributes as they stand at this point.
			   SNPMicroArray snpMArray = new SNPMicroArray();
			   snpMArray.setId("SNP#" + mArray.getId());
			   snpMArray.setName("SNP#" + mArray.getName());
			   snpMArray.setDesign(mArray.getDesign());
			   snpMArray.setBarCode(mArray.getBarCode());
			   snpMArray.setCghVersion("6.7");
			   snpMArray.setFileFormat("Flat1D");
			   snpMArray.setFeFileName(ImportDataFilesParamPanel
			   .getNameWithoutPath(files[i]));
			   snpMArray.setAttributes(mArray.getCopyOfAttributes());
			   // Import_Type FULL is set only on the companion, not on the parent array.
			   snpMArray.setAttribute("Import_Type", "FULL");
			   MicroArrayWrapper mArrayWrapper = (MicroArrayWrapper)mArray;
			   mArrayWrapper.setSnpArray(snpMArray);
				}



		       // An array with this id already in the workspace is fetched again and only its
		       // Polarity is refreshed. It is not added again and gets no sample-info attributes
		       // or design copies.
		       if(WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(mArray.getId())!=null){
				   mArray= WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(mArray.getId());
				   mArray.setAttribute("Polarity", polarities[i]
								.toString());
				}else{
				    	// Sample-info attributes are copied only for keys listed in
				    	// DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY whose value in
				    	// sampleInfoMap[i] is non-null, and each value is stored through toString.
				    	if (CGHConstants.DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY!=null && CGHConstants.DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY.length>0 && sampleInfoMap[i]!=null){
				    		for(int t=0;t<CGHConstants.DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY.length;t++){
				    			Object attributeValue=sampleInfoMap[i].get(CGHConstants.DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY[t]);
				    			if(attributeValue!=null){
				    				mArray.setAttribute(CGHConstants.DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY[t], attributeValue.toString());
				    			}
				    			
				    		}
				    		
				    	}

					    
					    mArray.setAttribute("ManualQCFlag", "");
					    MicroArrays microArrayHandler = WorkSpace
					    		.getInstance().getMicroArrays();
					    // The array is added to the workspace before any database entry is written
					    // for it.
					    microArrayHandler.addMicroArray(mArray);
					    
					    Object transaction = null;
					   
					    // in case of RDBMS persistence, the arrays are
					    // also entered into the database
					    if (AbstractPersistenceType.getInstance().isRDBMS()) {
					    	PersistenceManager.getReference();

					    	HashMap propertiesForWorkFlow = new HashMap();
					    	propertiesForWorkFlow.put("IS_FIRST_TIME", true);
					    	
					    	// Each entry of designs whose getId() is not the same reference, by
					    	// !=, as the chosen design's id gets a copy of the array bound to that
					    	// design.
					    	for (int t = 0; t < designs.length; t++) {
					    		if (designs[t].getId() != design.getId()) {
					    			MicroArray duplicateArray = mArray
					    					.getCopy();
					    			duplicateArray.setDesign(designs[t]);
					    			microArrayHandler.addMicroArray(duplicateArray);
					    			CGHUtil.addMicroarrayEntryInDatabase(duplicateArray);
					    		}
					    	}
					    	CGHUtil.addMicroarrayEntryInDatabase(mArray);
					    
					    } else {
					    	for (int t = 0; t < designs.length; t++) {
					    		if (designs[t].getId() != design.getId()) {
					    			MicroArray duplicateArray = mArray
					    					.getCopy();									
					    			duplicateArray.setDesign(designs[t]);
					    			microArrayHandler.addMicroArray(duplicateArray);
					    		}
					    	}

					     }

                        }
		       // Success message and returnValue are set again for every file, so after the loop
		       // returnValue reflects only the last file; an earlier failure followed by a later
		       // success still gives true.
		       workSpace.set(CGHWorkspaceKeys.SUCCESS_MESSAGE, new Integer(6024));
		       returnValue = true;
                        } catch (Exception e) {
                            objLogger.fatal("Error while calling microArray.writeData(ALL, writeIn) method.");
                            objLogger.fatal((new CGHException(1001, e)).toString());
                            // An exception while setting attributes or registering the array marks
                            // the result false, but the loop continues with the next file.
                            returnValue = false;
                        }
                    	} else {
                        objLogger.fatal("Column headers is null.");
                         errorCode = 6023;
                         returnValue = false;
                        }

                }

                Object transaction = null;

                // build the command lines for the importer processes
                int firstProcessFiles = files.length;
                // With SPLIT_PROCESS true (case-insensitive), the first process gets
                // files.length/2 rounded down and the second gets the rest, so 5 files give 2 and
                // 3. Without it, the first process gets all files and the second gets none.
                boolean splitProcess = "true".equalsIgnoreCase(processConfig.getProperty("SPLIT_PROCESS"));
                if(splitProcess){
                	firstProcessFiles = files.length/2;
                }
                
                int secondProcessFiles = files.length - firstProcessFiles;
                
                // Each command line holds 6 leading entries (java, heap size, classpath switch,
                // classpath, importer class, file count), 4 per file, the headers, and the
                // application type. For example, 2 files and 10 headers give 7 + 2*4 + 10 = 25
                // entries.
                String args1[] = new String[7 + firstProcessFiles * ARGS_CNT + headers.length];
                String args2[] = new String[7 + secondProcessFiles * ARGS_CNT + headers.length];
                
                int argIndex1 = 0;
                int argIndex2 = 0;
                // Both command lines share the JVM settings from processConfig and differ only in
                // the file count and the file rows.
                args1[argIndex1++] = processConfig.getProperty("JAVA");
                args1[argIndex1++] = processConfig.getProperty("HEAP_SIZE");
                args1[argIndex1++] = processConfig
                        .getProperty("CLASSPATH_SWITCH");
                args1[argIndex1++] = processConfig.getProperty("CLASSPATH");
                args1[argIndex1++] = processConfig.getProperty("IMPORTER_CLASS");
                args1[argIndex1++] = Integer.toString(firstProcessFiles);
                
                args2[argIndex2++] = processConfig.getProperty("JAVA");
                args2[argIndex2++] = processConfig.getProperty("HEAP_SIZE");
                args2[argIndex2++] = processConfig
                        .getProperty("CLASSPATH_SWITCH");
                args2[argIndex2++] = processConfig.getProperty("CLASSPATH");
                args2[argIndex2++] = processConfig.getProperty("IMPORTER_CLASS");
                args2[argIndex2++] = Integer.toString(secondProcessFiles);
		
                transaction = null;
                
                // File rows 0 to firstProcessFiles-1 go to the first process and the remaining
                // rows to the second, so each file row lands on exactly one command line.
                for (int i = 0; i < firstProcessFiles; i++) {
                    String[] arg = arrArgParams[i];
                    for (int j = 0; j < arg.length; j++) {
                        args1[argIndex1++] = arg[j];
                    }
                }
                
                for (int i = firstProcessFiles; i < files.length; i++) {
                    String[] arg = arrArgParams[i];
                    for (int j = 0; j < arg.length; j++) {
                        args2[argIndex2++] = arg[j];
                    }
                }

                // append the column headers from the last row of the arrArgParams
                String[] tempArg = arrArgParams[files.length];
                // The header row is appended to both command lines, after their file rows.
                for (int i = 0; i < tempArg.length; i++) {
                    args1[argIndex1++] = tempArg[i];
                    args2[argIndex2++] = tempArg[i];
                }

                // The application type fills the last slot of each command line, which the array
                // sizes count as the seventh fixed entry.
                args1[argIndex1++] = Integer.toString(CGHUtil
                        .getApplicationType());

                args2[argIndex2++] = Integer.toString(CGHUtil
                        .getApplicationType());

                try {
		    	  // Start up to two importer processes
	    		ProcessBuilder pb = new ProcessBuilder(args1);
            	// A WORKING_DIRECTORY that is set and not blank becomes the process working
            	// directory; otherwise the current user.dir is used. Relative CLASSPATH entries
            	// resolve against this directory.
            	String workingDirectory = processConfig.getProperty("WORKING_DIRECTORY");
            	if(workingDirectory!=null&&workingDirectory.trim().length()>0){
            		pb.directory(new File(workingDirectory));
            	}else{
	    			pb.directory(new File(System.getProperty("user.dir")));
            	}


		ProcessBuilder pb2 = new ProcessBuilder(args2);
            	String workingDirectory2 = processConfig.getProperty("WORKING_DIRECTORY");
            	if(workingDirectory2!=null&&workingDirectory2.trim().length()>0){
            		pb2.directory(new File(workingDirectory2));
            	}else{
            		pb2.directory(new File(System.getProperty("user.dir")));
            	}

		// Starting the processes on a separate thread lets doJob return without waiting. pb, pb2,
		// splitProcess and secondProcessFiles are read inside the anonymous class, so they must
		// stay effectively final. An IOException from start is only printed there and never
		// reaches the catch below or returnValue.
		Thread internalThread = new Thread (new Runnable () {
					public void run() {

                                try {
								pb.start();
								// The process is registered right after the first start and before
								// the second process starts.
								CGHUtil.registerProcess("Bckgrd_Import","12345");
								// The second process starts only when splitting is on and it has
								// files; for example, a single file with splitting on gives the
								// first process 0 files and the second process 1.
								if(splitProcess == true && secondProcessFiles > 0){
									pb2.start();
								}

                                }catch (IOException e) {
						e.printStackTrace();
					}
				      
					}
				});

		// Minimum priority applies only to the short-lived launching thread, not to the
		// operating-system processes it starts.
		internalThread.setPriority(Thread.MIN_PRIORITY);
		internalThread.start();

            } // end of try block
            catch (Exception e) {
                e.printStackTrace();
                // If building the launcher fails, every id created in this call is removed from
                // the workspace; together the two loops cover indexes 0 to files.length-1.
                for (int j = 0; j < firstProcessFiles; j++) {
                    workSpace.getMicroArrays().remove(newMArrayArr[j]);
                }
                for (int j = firstProcessFiles; j < files.length; j++) {
                    workSpace.getMicroArrays().remove(newMArrayArr[j]);
                }
                returnValue = false;
            }
            // Only on success is progress set to 100 and each entry of newMArrayArr added to the
            // incomplete set that the check at the start of doJob reads on the next call.
            if (returnValue) {
	    	CGHUtil.setProgressPercentage(100);
            for(int j=0;j<files.length;j++){
            	PersistenceManager.getReference().addIncompleteEntities(newMArrayArr[j]);
            }
            }

        } else if (files != null && files.length == 0) {
            // An empty file list returns true without doing anything.
            returnValue = true;
        } else {

            // A null file list fails with 6026.
            errorCode = 6026;
            returnValue = false;
            objLogger.debug(CGHUtil.getDebugMsg(1010, "File Name is null."));
        }
        }

        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

        return returnValue;

    }

    /**
     * Reads a stream on its own thread and prints each line to standard output prefixed by type
     * and >; type OUT with the line done prints OUT>done.
     */
    static class StreamGobbler extends Thread {
        InputStream is;

        String type;

        StreamGobbler(InputStream is, String type) {
            this.is = is;
            this.type = type;
        }

        /**
         * Reading stops at end of stream; an IOException ends the loop and is printed.
         */
        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                while ((line = br.readLine()) != null)
                    System.out.println(type + ">" + line);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
    }
}
}
