package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.persistence.CacheManager;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.QCMetricsTableModel;
import com.telvizo.dna.workflow.run.SystemTrayIcon;
import com.telvizo.snp.misc.SNPQCmetrics;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.xerces.impl.dv.util.Base64;

public class CGHUtil {
    private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
    public static WorkSpace ws = WorkSpace.getInstance();
    private static final String HashMap = null;
    
    /**
     * Return model for CGHSNPPlotDialog.
     * 
     * @param record
     * 
     * @return QCMetricsTableModel (qcModel)
     */
     public static QCMetricsTableModel getModelForCGHSNPFitDialog(com.telvizo.cgh.dal.entity.Record record) {
        QCMetricsTableModel qcModel = null;

        try {
            ArrayList arrSnpQCMetrics = new ArrayList();
            ArrayList probeId = new ArrayList();
            ArrayList corColumnCount = new ArrayList();

            if (record != null) {
                RecordQCMetrics metrics = (RecordQCMetrics) PersistenceManager
                        .getReference().getValue(
                                "Record",
                                record.getRecordId(),
                                "RecordQCMetrics", null);

                if (metrics != null) {
                    SNPQCmetrics snpfitMetriX = new SNPQCmetrics();
                    snpfitMetriX.setCallRate(metrics.getCallrate());
                    snpfitMetriX.setProbeHetrozygosity(metrics.getHetrozygosity());
                    snpfitMetriX.setsep(metrics.getSeperability());
                    snpfitMetriX.setfitError(metrics.getDiploidGOF());
                    snpfitMetriX.setFitErrorAbrReg(metrics.getAberrantGOF());
                    snpfitMetriX.setfit(metrics.getCalAmbiguity());
                    snpfitMetriX.setCloneFraction(metrics.getCloneFraction());
                    snpfitMetriX.setCallAccuracy(metrics.getCallAccuracy());
                    snpfitMetriX.setLohPercentage(metrics.getLohPercentage());
                    snpfitMetriX.setReferenceConcordance(metrics.getReferenceConcordance());
                    snpfitMetriX.setAOHPercentageMap(metrics.getAOHPercentageMap());
                    
                    arrSnpQCMetrics.add(snpfitMetriX);
                }else{
                    // A null entry is still added, so the metrics list keeps one slot for the
                    // record even when it has no QC metrics.
                    arrSnpQCMetrics.add(null);
                }
                probeId.add(ws.getMicroArrays().getMicroArrayByID(
                        record.getArrayID()));
            }

            // The arrays and the empty column list are put in the workspace before the table model
            // is built.
            MicroArray[] microarry = (MicroArray[]) (probeId
                    .toArray(new MicroArray[] {}));
            // workspace keys for the microarrays and the columns of the QC table
            ws.set(10007, microarry);
            ws.set(31849, corColumnCount);

            List<Class> paramsTypes = new ArrayList<Class>();
            paramsTypes.add(ArrayList.class);
            paramsTypes.add(com.telvizo.cgh.dal.entity.Record.class);
			// The model is built by reflection from the class and method names given here; any
			// failure leaves qcModel null.
			qcModel = (QCMetricsTableModel) runExternalUtil(
					"com.telvizo.cgh.ui.components.QCMetricsTableModel",
					"getModelForCGHSNPPlotDialog",
					paramsTypes, new Object[] {
							arrSnpQCMetrics, record });

        } catch (Exception e) {
            e.printStackTrace();
        }
       
        return qcModel;
    }

    public static boolean checkMetricSetNameAndProtocolNameInRecordProperties(
            com.telvizo.cgh.dal.entity.Record record) {
        boolean isProtocolNameAndMetricSetNamePresent = true;

        if (record != null) {
            Map prop = record.getProperties();
            if (prop != null) {
                String metricSetName = (String) prop.get("Metric Set Name");
                String protocolName = (String) prop.get("Protocol");
                // Only when both names are missing is the result false; a null record or null
                // properties gives true.
                if (metricSetName == null && protocolName == null) {
                    isProtocolNameAndMetricSetNamePresent = false;
                }
            }
        }
        return isProtocolNameAndMetricSetNamePresent;
    }

    public static HashMap<String, Object> goToOncoGenes(String URL,
            boolean isRightArrowClicked) {
        HashMap<String, Object> resultantMap = new HashMap<String, Object>();

        if (URL != null) {
            double start = 0;
            double stop = 0;
            int chrasInt = 0;

            // A missing default build still gives a string here ("null"), because of the string
            // concatenation, so the lookup below fails inside the try and only logs a warning.
            String genomeBuild = "" + ((HashMap) ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS))
                    .get(CytoWorkspaceKeys.DEFAULT_GENOME_BUILD);

            try {
                String refBuild = genomeBuild;

                // The labelled break stops both loops at the first chromosome whose symbol list
                // holds the name, so a symbol found on several chromosomes resolves to the
                // earliest in getAllChromosomes order.
                outer_loop: for (String chr : GenomeBuild
                        .getAllChromosomes(refBuild)) {
                    GenomeBuild gb = GenomeBuild.getGenomeBuild(refBuild, chr);
                    RefseqInfo refSeqInfo = gb.getRefseqInfo();

                    int siz = refSeqInfo.getSymbol().length;
                    String[] symbols = refSeqInfo.getSymbol();

                    for (int i = 0; i < siz; i++) 
                    {
                        // The symbol is matched ignoring case, but the start and stop are then
                        // looked up by the upper-case form of the name.
                        if (URL.equalsIgnoreCase((String) (symbols[i]))) 
                        {
                            double[] exactStartandStop = refSeqInfo
                                    .getStartStopForSymbol(((String) URL).toUpperCase());

                            start = exactStartandStop[0];
                            stop = exactStartandStop[1];
                            chrasInt = getChrAsInt(chr);
                            break outer_loop;
                        }
                    }

                }
            } catch (Exception edd) {
                objLogger.warn(edd);
            }

            // chrasInt stays 0 when no symbol matched or the lookup threw, and the map is then
            // returned empty; callers must treat an empty map as "not found".
            if (chrasInt > 0) {
                String currentChromosome = getChromosomeName(chrasInt);
                if (isRightArrowClicked) {
                    double[] newStartStop = CytoUtil.getNewStartStop(start, stop, currentChromosome);
                    // Start and stop are cut to whole numbers both here and when put in the map.
                    start = (int) newStartStop[0];
                    stop = (int) newStartStop[1];
                }
                resultantMap.put("ChrName", (String) currentChromosome);
                resultantMap.put("Start", + (int) start);
                resultantMap.put("Stop", + (int) stop);
            }
        }
        return resultantMap;
    }
    
    public static boolean isSamplesFolderEmpty(String samplesFolderPath){
		boolean isEmpty = false;
		int numberOfFoldersFound = 0;
		File samplesFolder = new File(samplesFolderPath);
		
		// A sample counts only when its own folder holds the "Job Summary Log", "FE File" and
		// "Reports" folders; the count is added up over all sample folders, so 3 matches anywhere
		// make the result false.
		if(samplesFolder.exists() && samplesFolder.listFiles() != null)
		{
			for(File sampleFolder : samplesFolder.listFiles()){
				if(sampleFolder.isDirectory())
				{
					if(sampleFolder.listFiles() !=null){
						for(File folder : sampleFolder.listFiles()){
							if(folder.isDirectory()){
								if(folder.getName().equals("Job Summary Log") || folder.getName().equals("FE File") || folder.getName().equals("Reports"))
									numberOfFoldersFound++;
							}
						}
					}
				}	
			}	
		}
		if(numberOfFoldersFound < 3)	/* The main folder itself doesn't exist OR One/Two of the sub-folders don't exist*/
			isEmpty = true;
		return isEmpty; 
	}
	
	public static boolean isOutputFolderEmpty(String outputFolderPath){
		boolean isEmpty = true;
		File outputFolder = new File(outputFolderPath);
		if(outputFolder.exists())
		{
			File[] subFolders = outputFolder.listFiles();
			if(subFolders!=null){
				for(File folder : subFolders){
					// The output folder counts as non-empty only when it holds a directory named
					// exactly "Samples"; other files or folders are ignored.
					if(folder.isDirectory() && folder.getName().equals("Samples")){
						isEmpty = false;
						break;
					}
				}
			}	
		}
		return isEmpty; 
	}

	public static void deleteFile(String pathToFile){
		File path=new File(pathToFile);
		try {
			if(path.exists()){
			 FileUtils.forceDelete(path);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    public static String convertForwardToBackwardSlashForMac(String path){
        if(Util.isMacOS){
            // Backslashes become forward slashes, then each double slash is reduced once, so
            // "a\\b" becomes "a/b".
            return path.replace("\\", "/").replace("//", "/");
        }
        return path;
    }

    /**
	 * To append http:// in the url if not present.
	 * @param url
	 * @return
	 */
	public static String appendHttpToUrl(String url) {
		String httpUrl = "";
		if (url != null) {
			// The whole URL, path included, is lower-cased; null gives an empty string, not null.
			url = url.toLowerCase();
			if (!(url.startsWith("http://") || url.startsWith("https://"))) {
				httpUrl = "http://" + url;
			} else {
				httpUrl = url;
			}
		}
		return httpUrl;
	}

	/**
	 * @param array Microarray Object
	 * @param preferredSource
	 * @param rowID SNP id to look for
	 * @param refBuildName Genotype reference
	 * @param designObject Design instance
	 * @param rn RecordNormalization instance
	 * @return boolean if logRatio is NaN
	 */
	public static boolean isLogRatioNaN(MicroArray array,
			String preferredSource, String rowID, GenotypeReference refBuildName,
			Design designObject, RecordNormalization rn) {

		boolean isLogRatioNan = false;
		ArrayList ration = null;
		try {
			Object object = CacheManager.get(array.getId(), preferredSource,
					"LogRatio" + "IS" + "_LOG_RATION_NAN", null);

			// The first call for an array and source loads the data and caches it; later calls
			// reuse the cached list without reloading it.
			if (object == null) {
				ration = (ArrayList) ((IMicroArrayWrapper) array)
						.getDataWithDoublyCutOptions("LogRatio", preferredSource,
								refBuildName, 0, rn);
				CacheManager.put(array.getId(), preferredSource,
						"LogRatio" + "IS" + "_LOG_RATION_NAN", ration);
			} else {
				ration = ((ArrayList) object);
			}
			Object omb = CacheManager.get(array.getId(), preferredSource,
					"SNPId" + "IS" + "_LOG_RATION_NAN", null);
			ArrayList snpId = null;
			if (omb == null) {
				snpId = (ArrayList) ((DesignWrapper) designObject)
						.getDataWithDoublyCutOptions("SNPId", preferredSource,
								refBuildName, 0, rn.isReplicateOn());
				CacheManager.put(array.getId(), preferredSource, "SNPId"
						+ "IS" + "_LOG_RATION_NAN",
						snpId);
			} else {
				snpId = ((ArrayList) omb);
			}

			// ration and snpId are read as parallel lists indexed together, so both must come from
			// the same preferredSource, refBuildName and rn settings; their cache keys share array
			// id and source for that reason.
			for (int index = 0; index < snpId.size(); index++) {
				Float value = (Float) ration.get(index);
				String snipID = (String) snpId.get(index);
				if (value != null && snipID != null) {
					// A log ratio of exactly zero is treated the same as NaN here.
					if (Float.isNaN(value) || ((value.floatValue() == 0))) {
						if (rowID.equals(snipID)) {
							isLogRatioNan = true;
						}

					}
				}
			}

		} catch (Exception e) {
			isLogRatioNan = false;
			e.printStackTrace();
		}

		return isLogRatioNan;
	}
	
	public static Properties loadPropertiesFile(String file){
		FileInputStream in = null;
		Properties keyValuePairs = new Properties();
		try {
			in = new FileInputStream(file);
			keyValuePairs.load(in);
			// The stream is closed here and again in finally; the second close only matters when
			// load throws.
			in.close();
			// On macOS the classpath entries are split with ":" rather than ";".
			if(Util.isMacOS){
				String value = keyValuePairs.getProperty("CLASSPATH");
				if(value != null)
				{
					keyValuePairs.setProperty("CLASSPATH", value.replaceAll(";", ":"));
				}
				value = keyValuePairs.getProperty("CLASSPATH_DEV");
				if(value != null)
				{
					keyValuePairs.setProperty("CLASSPATH_DEV", value.replaceAll(";", ":"));
				}
				
			}
		} catch (IOException e) {
			objLogger.fatal(new CGHException(1001,e));
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					objLogger.fatal(new CGHException(1001,e).toString());
				}
			}
		}
		return keyValuePairs;
	}

	/**
	 * Status codes 1 to 4 map to names; any other code gives an empty string.
	 */
	public static String getStatusForRecord(int status){
		String recordStatus = "";
		switch (status) {
		case 1:
			recordStatus = "Analyzed";
			break;
		case 2:
			recordStatus = "Checked Out";
			break;
		case 3:
			recordStatus = "Checked In";
			break;
		case 4:
			recordStatus = "Reviewed";
			break;
		default:
			recordStatus = "";
			break;
		}
		return recordStatus;
	}

	public static void extractFile(Path zip, String file, Path unzipPath)throws IOException {
		try (FileSystem zipFile = FileSystems.newFileSystem(zip, (ClassLoader) null)) {
			Path pathInZipfile = zipFile.getPath(file);
			// An existing target file is left unchanged, so a file extracted earlier is never
			// overwritten.
			if(!new File(unzipPath.toString()).exists()){
				Files.copy(pathInZipfile, unzipPath);
			}
		}
	}

	/**
	 * This Method is used to convert the Object into String.
	 *  byte array. The object must implement the java.io.Serializable
	 *  interface.
	 *
	 * @param object
	 * @return
	 */
	public static <T> String convertObjectToString(T object)
	{
		// The object must be Serializable; the result is Base64 text of its serialized bytes.
		return Base64.encode(CGHUtil.serialize(object));
	}

	/**
	 * This Method is used to convert  the  string  into Object.
	 *
	 * @param stringObject
	 * @return (T extends java.io.Serializable)
	 */
	@SuppressWarnings("unchecked")
	public static<T> T convertStringToObject(String stringObject)
	{
		T transformedObject = null;
		// Bad Base64 or bytes that do not deserialize give null, not an exception.
		try {
			byte[] decodedbase64String = Base64.decode((String) stringObject);
			transformedObject = (T)deserialize(decodedbase64String);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transformedObject;
	}

   /**
    * An exception counts as accessible, so only a clean false from canWrite reports the storage as
    * unreachable.
    */
   public static boolean isCommonStoragePathAccessible(){
       try{
    	   String commonstorage=CGHUtil.getWorkflowOutputDirectory();
    	   boolean pathExists = CGHUtil.canWrite(commonstorage);
    	   if (pathExists) {
			return true;
		}else{
		return false;
		}
       }catch (Exception e) {
			e.printStackTrace();
			return true;
		}
   }
   
   public static boolean waitAndCheckNWConnection(String nwPath) {
		objLogger.debug(getDebugMsg(1130, "waitAndCheckNWConnection"));
		boolean cNWConnectionStatus = false;
		int cDelay = getProperty("REPORT_DELAY_TO_TEST_NETWORK", 10);
		int cAttemts = getProperty("REPORT_ATTEMPTS_BEFORE_SKIPPING", 6);

		File myFile = new File(nwPath);

		int i = 1;
		// Runs cAttemts + 1 checks, sleeping cDelay seconds after each failed check except the
		// last; with the defaults 10 and 6 that is 7 checks and at most 60 seconds of waiting
		// before giving up.
		while (i <= cAttemts + 1) {
			boolean fileExistedBf = true;
			// A missing file is created so that canWrite() tests whether the location itself is
			// writable; fileExistedBf records that this probe file was made here, so only that
			// file is removed again.
			if (!myFile.exists()) {
				try {
					myFile.createNewFile();
					fileExistedBf = false;
				} catch (IOException e) {
					objLogger.debug("The network path was not found");
				}
			}
			cNWConnectionStatus = myFile.canWrite();
			if (!cNWConnectionStatus) {
				try {
					if (i <= cAttemts) {
						String isConnected = CGHMessages.getPattern(
								84098, new Object[] { "No", nwPath });
						String attempt = CGHMessages.getPattern(84099,
								new Object[] { (i + "") });
						setProgressMessage(isConnected, 3);
						setProgressMessage(attempt, 3);
						objLogger.debug(isConnected);
						objLogger.debug(attempt);
						Thread.sleep(cDelay * 1000);
					}
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			} else {
				// The "Obtained" message is shown only when an earlier check failed, so a
				// connection that works at once stays silent.
				if (i > 1) {
					setProgressMessage(
							CGHMessages.getPattern(84098,
									new Object[] { "Obtained", nwPath }),
							3);
				}
				if (!fileExistedBf) {
					FileUtils.deleteQuietly(myFile);
				}
				break;
			}
			i++;
		}
		// After a failed run i ends at cAttemts + 2, so this reports the failure only when every
		// check failed; a break on success leaves cNWConnectionStatus true and skips it.
		if (i > cAttemts && !cNWConnectionStatus) {
			String unAbleToConnect = CGHMessages.getPattern(84100,
					new Object[] { cAttemts });
			setProgressMessage(unAbleToConnect, 3);
		}
		objLogger.debug(getDebugMsg(1131, "waitAndCheckNWConnection"));
		return cNWConnectionStatus;
	}

    
    /**
     * Shows the error dialog and tray message, stops the workflow manager processes, then ends the
     * JVM; nothing after this call runs.
     */
    public static void closeAppllicationOnDBConnectionLost(){             
        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
                "Connection to Database Server is lost.\nPlease restart application", "Server connection lost", javax.swing.JOptionPane.ERROR_MESSAGE);
        new SystemTrayIcon().display("Database server connection lost", "Connection to CytoGenomics database server is lost. Please restart application", true);
        CGHUtil.terminateWorkflowManager();
        System.exit(0);
    }
    
    public static void terminateWorkflowManager(){
		objLogger.debug(getDebugMsg(1130, "terminateWorkflowManager"));
        // workspace key holding the running workflow manager processes
        List<Process> runningProcesses = (List<Process>) ws.get(31872);
        if(null != runningProcesses && !runningProcesses.isEmpty()){
            for(Process process : runningProcesses){
                objLogger.debug("Destroying the Workflow manager process :"+process);
                if(process != null){
                    process.destroy();
                }
            }
            runningProcesses.clear();
            String fileName = CGHUtil.getCachedDataDirectory()+"WorkflowStatus"+File.separator+"Start.cfg";
            File startFile = new File(fileName);
            FileOutputStream outStream = null;
            if(startFile.exists()){
                try {
                    // Opening the stream empties Start.cfg before the lock is taken; the file is
                    // then deleted whether or not the lock had any effect.
                    outStream = new FileOutputStream(startFile);
                    FileLock lock = outStream.getChannel().lock();
					objLogger.debug("Removing the start file from directory ");
					lock.release();
					boolean isDeleted = startFile.delete();
					objLogger.debug("Start.cfg was removed :: "+isDeleted);
				} catch (IOException e2) {
					objLogger.error(new CGHException(1000, e2));
				} finally {
                    try {
						if (outStream != null) {
							outStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
                }
            }
        }
		objLogger.debug(getDebugMsg(1131, "terminateWorkflowManager"));
    }

    /**
     * Function to get all the attribute names whose values are there in DB.
     * @return attrNameTypeMap 
     */
    public static HashMap<String,String> getAllAttributeNames()
    {
        HashMap<String, MicroArrayAttribute> attrMap= null;
        attrMap = getArrayAttributeLOVs();
        HashMap<String,String> attrNameTypeMap= new HashMap<String, String>();
        String attrName=null;
        String attrType="";
        // The attributes listed below are skipped; others are marked RECORD_SUB_RESULT or
        // MICROARRAY.
        for(Map.Entry<String, MicroArrayAttribute> single:attrMap.entrySet()){
            MicroArrayAttribute obj= single.getValue(); 
            attrName=obj.getName();
            if("ManualQCFlag".equals(attrName) || "isMultiPack".equals(attrName) || "Image Note".equals(attrName) || "Model System".equals(attrName)
            		|| "Status".equals(attrName) || "Array type".equals(attrName) || "Comments".equals(attrName)
            		|| "Reference".equals(attrName) || "ArraySet".equals(attrName)
            		|| "Labeling Method".equals(attrName)){
            	 continue;
            }
            
            if(obj.isRecordAttribute()){
            	attrType="RECORD_SUB_RESULT";
            } else{
            	attrType="MICROARRAY";
            }
            attrNameTypeMap.put(attrName, attrType);
        }
        return attrNameTypeMap;
    }
    
    /**
     * Function to get all the Record attribute names whose values are there in DB.
     * @return recordAttributeList 
     */
    public static List<String> getAllRecordAttributeNames()
    {
        HashMap<String, MicroArrayAttribute> attrMap= getArrayAttributeLOVs();
        String attrName=null;
        List<String> recordAttributeList= new ArrayList<String>();
       
        for(Map.Entry<String, MicroArrayAttribute> single:attrMap.entrySet()){
            MicroArrayAttribute obj= single.getValue(); 
            attrName=obj.getName();
            
            if(obj.isRecordAttribute()){
            	recordAttributeList.add(attrName);
            }
        }
        return recordAttributeList;
    }
    
    /**
     * Get the attribute type Map
     * @return
     */
    public static Map<String,String> loadAttributeTypeMap(){
        HashMap<String, String> attributeTypeMap = getAllAttributeNames();
        // These fixed entries are put after the database attributes, so they replace any database
        // attribute of the same name.
        attributeTypeMap.put("Genome Build", "DESIGN");
        attributeTypeMap.put("Expected Spike-In", "RECORD_SUB_RESULT");
        attributeTypeMap.put("Observed Spike-In", "RECORD_SUB_RESULT");
        attributeTypeMap.put("Spike-In Result", "RECORD_SUB_RESULT");
        attributeTypeMap.put("Spike-In Log Ratio", "RECORD_SUB_RESULT");
        attributeTypeMap.put("Spike-In", "RECORD_SUB_RESULT");
        attributeTypeMap.put("Date-Time", "WORKFLOW");
        attributeTypeMap.put("Analysis Method", "OTHERS");
        return attributeTypeMap;        
    }
    
    public static String getRecordOutputFolder(com.telvizo.cgh.dal.entity.Record record){
        // The record and its properties map must not be null; a missing "outPutFolder" entry gives
        // null.
        String outputFolderPath = (String)record.getProperties().get("outPutFolder");
        if(outputFolderPath != null){
            File outputFolder = new File(outputFolderPath);
            // When the stored folder is gone, the part from "Workflow_Reports\" on is moved onto
            // the current workflow output directory; the stored path is rewritten only if that
            // moved location exists.
            if(!outputFolder.exists()){
            	int indexWorkflowReports = outputFolderPath.indexOf("Workflow_Reports\\");
                if (indexWorkflowReports != -1) {
                	String workflowOutputDirectory = getWorkflowOutputDirectory();
				    // For example, a stored path ending in Workflow_Reports\Run1\Samples\ gives
				    // the output directory with Workflow_Reports\ replaced by that ending.
				    String parentDirectory = workflowOutputDirectory.replace("Workflow_Reports\\", outputFolderPath.substring(indexWorkflowReports));
	                File outputFolder1 = new File(parentDirectory);
	                if (outputFolder1.exists()) {
						File outputFolder2 = new File(outputFolderPath
								+ File.separator
								+ CGHUtil
										.getFolderNameForMicroArrayAndJob(
												record.getOriginalMicroArrayInstance(),
												record.getWorkflowJobId())
								+ File.separator
								+ CGHMessages
										.getMessage(83189));
						outputFolderPath = outputFolder2.getAbsolutePath();
						record.getProperties().put(
								"outPutFolder",
								outputFolderPath);
	                }
                } 
            } else if(outputFolderPath.endsWith("Samples/") || outputFolderPath.endsWith("Samples\\")){
            File resolvedOutputFolder = new File(outputFolderPath
					+ File.separator
					+ CGHUtil
							.getFolderNameForMicroArrayAndJob(
									record.getOriginalMicroArrayInstance(),
									record.getWorkflowJobId())
					+ File.separator
					+ CGHMessages
							.getMessage(83189));
            outputFolderPath = resolvedOutputFolder.getAbsolutePath();
            record.getProperties().put("outPutFolder", outputFolderPath);
        }
        }
        return outputFolderPath;
    }
    
    public static boolean isStackedViewOpen(){
        return StackedTriageView.getInstance().isOpen();
    }

 public static String getSnpFitReportPath(com.telvizo.cgh.dal.entity.Record record){
        
        String pdfPath = null;
        String outputPath = getRecordOutputFolder(record);
        if(outputPath!=null){
            // The PDF path is built even when the file does not exist.
            pdfPath = outputPath + File.separator + "CGH&SNP Fit.pdf";
        }
        
        return pdfPath;
    }

    /*****************************************************************
     * Short Links Interface Start
     *****************************************************************/

    public static List getGlobalLinks(){
        List value = null;
        try {
            value = (List) PersistenceManager.getReference().getValue("CustomizedLink", "", "GET_ENABLED_GLOBAL_LINKS", null);
        } catch (CGHException ex) {
            ex.printStackTrace();
            // On either failure an empty list is returned, but a null from the lookup is returned
            // as it is.
            return new ArrayList();
        } catch (IncompleteImportException ex) {
            ex.printStackTrace();
            return new ArrayList();
        }
        return value;
    }
   
}
