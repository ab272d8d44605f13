/*
 * Builds the sequencing experiment for a T&E workflow and keeps the ELID-based tracks it depends
 * on in step with storage and the workspace. createTEExperiment reads two workflow parameter sets,
 * creates or reuses a track, and records sample and workflow details on a new SeqExperiment. The
 * ELID helpers pass values to each other through the WorkSpace singleton under numeric keys:
 * getElidFileForImport fetches the file, importTrack runs the import, then
 * copyDownloadedElidToCommStorage and makeEntryToGEMLMaster register it. A serialized map file
 * keyed by workflow id links each running workflow to the ELID and track it is creating.
 * addToWFMap writes that file, updateELIDTrackForWorkflow settles finished entries, and
 * canRunWorkflow reads it to refuse a second workflow importing the same ELID.
 */
package com.telvizo.cgh.util;

import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.Seq.application.worker.WDownloadELIDFile;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.TrackImporterWorker;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.ParameterSet.Parameter;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.WorkflowStatusDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.workflow.entity.WorkflowEntity;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Holds only static helpers. All mutable state lives outside the class: in the WorkSpace
 * singleton, in the persistence layer, and in the workflow condition map file.
 */
public class TEUtil {
	private static Logger objLogger = Logger.getLogger(TEUtil.class.getName());
	/**
	 * Keys of the map that makeEntryToGEMLMaster hands to the persistence layer.
	 */
	public static final String AMADID_NUMBER = "AmadidNumber";
	public static final String DESIGN_DATE = "DesignDate";
	public static final String FILE_LOC = "FileLocation";
	/**
	 * Subfolder that copyDownloadedElidToCommStorage writes into; getElidFileForImport reads a
	 * folder also named "BED", spelled as a literal.
	 */
	public static final String BED_FOLDER_NAME = "BED";
	public static final String NEAT_FOLDER_NAME = "NEAT";
	public static final String FILE_SEPERATOR = File.separator;

	/**
	 * dataTypes and fileTypes are parallel arrays: getFileType returns fileTypes[i] for a match on
	 * dataTypes[i], so both must keep the same length and order. For example "AB" gives "AB SOLiD
	 * ma".
	 */
	public static String[] dataTypes = {"ELAND_V2", "AB"};
	public static String[] fileTypes = {"Illumina GA Export", "AB SOLiD ma"};
	
	/**
	 * This method will return columns for mapping file
	 * 
	 * @return columnNames
	 */
	public static String[] getMappingColumnsForSEQ() {
		List<String> columnNameList = new ArrayList<String>();
		columnNameList.add("Read_ID");
		columnNameList.add("Sequence");
		columnNameList.add("ChrName");
		columnNameList.add("ReadStart");
		columnNameList.add("ReadEND");
		columnNameList.add("Mismatch");
		columnNameList.add("Exact matches");
		columnNameList.add("Number 1-Error");
		columnNameList.add("Number 2-Error");
		columnNameList.add("InterpretN");
		columnNameList.add("InterpretN");

		// A new array is built on each call, so callers may change it without affecting later
		// calls.
		return columnNameList.toArray(new String[0]);
	}

	/**
	 * This method will create a SeqExperiment in case of T&E heterogeneous
	 * workflow.
	 * 
	 * @param currentWFID
	 */
	public static void createTEExperiment(String currentWFID) {
		SeqExperiment experiment = new SeqExperiment();
    WorkSpace workSpace = WorkSpace.getInstance();
    WorkSpace ws = WorkSpace.getInstance();
    Workflows workflows = ws.getWorkflows();
    // The first two parameter-set ids of the selected workflow are used. Index 0 supplies the
    // flags that choose the track and sequence branches, and index 1 supplies the values and
    // receives the new parameters. A workflow with fewer than two ids throws here.
    int[] paramsIds = ws.getSelectedWorkflow().getParamsetId();
	  ParameterSet nextNodeParams = workflows.getParameterSet(paramsIds[0]);
	  ParameterSet curNodeParamSet = workflows.getParameterSet(paramsIds[1]);

    // Creating experiment
	  if(curNodeParamSet.getParameterList().get("NEW_EXPERIMENT_NAME") == null) {
	   // With no stored name, a random number in 0..999 is used, e.g. 0.4567 gives 456 and the
	   // name "wfexperiment_456". The name is saved back so later calls reuse it instead of
	   // drawing again.
	   double intDouble=Math.random();
	   int uid=(int)(intDouble*1000);
	   experiment.name = "wfexperiment_" + uid;
	   curNodeParamSet.addParam(2085, "NEW_EXPERIMENT_NAME", "NEW_EXPERIMENT_NAME",
	                            "string", experiment.name);
	  }
	  else {
	   // A stored name is reused as is.
	   experiment.name = curNodeParamSet.getParameterList().get("NEW_EXPERIMENT_NAME").value.toString();
	  }

	  // The description follows the same pattern: a fixed default is stored on first use, and the
	  // stored value is used afterwards.
	  if(curNodeParamSet.getParameterList().get("NEW_EXPERIMENT_DESC") == null) {
	   experiment.description = "Auto created Experiment from workflow";
	   curNodeParamSet.addParam(2075, "NEW_EXPERIMENT_DESC", "NEW_EXPERIMENT_DESC",
	                            "string", experiment.description);
	  }
	  else {
	   experiment.description = curNodeParamSet.getParameterList().get("NEW_EXPERIMENT_DESC").value.toString();
	  }

	  // The id is generated on every call and stored under CREATE_AND_EDIT_EXPERIMENT_ID so later
	  // workflow steps can find this experiment.
	  String expID = CGHUtil.getUniqueId(experiment);
	  experiment.id = expID;
	  curNodeParamSet.addParam(2086, "CREATE_AND_EDIT_EXPERIMENT_ID",
	                           "CREATE_AND_EDIT_EXPERIMENT_ID", "string", expID);

    // Track: Import, select, create
	  HashMap wfParamsList = nextNodeParams.getParameterList();
	  // These flags come from the next node's parameters, while the values they select come from
	  // the current node's set. The ELID import is checked first, then track import, then
	  // selecting an existing track; at most one branch runs.
	  ParameterSet.Parameter trackChoice = (Parameter)wfParamsList.get("IMPORT_TRACK_FLAG");
	  ParameterSet.Parameter elidChoice = (Parameter)wfParamsList.get("IMPORT_ELID_FLAG");

	  if(elidChoice != null && ((Boolean)elidChoice.getValue()).booleanValue()) {
		  String elidNumber = "";
		  Track track = null;
	 	  boolean isNewTrackCreated = false;
	 	  // Read with toString, so the current set must contain ELID_NUMBER_FOR_IMPORT whenever
	 	  // the ELID flag is on.
	 	  elidNumber = curNodeParamSet.getParameterList().get("ELID_NUMBER_FOR_IMPORT").value.toString();
	 	  //if a track with this ELID is already present, reuse it; otherwise create a new track named after the ELID.
      if(isELIDPresent(elidNumber)) {
        Tracks trkList = workSpace.getTracks();
        track = trkList.getTrackWithAttributeValue("ELID", elidNumber);
      }
      else {
        track = new Track();
        // Track creation and saving to workspace and RDBMS
        int z = 0;
        String testTrackName = elidNumber;
        // Finds a free track name. If "E1" is taken it tries "E1_1". If that is also taken, z
        // becomes 2 and the text after the last "_" is replaced, giving "E1_2", and so on.
        while(workSpace.getTracks().getTrack(testTrackName) != null) {
          z++;
          if(z == 1) {
            testTrackName = testTrackName + "_" + z;
          }
          else {
        	  //if it is already appended by _1, replace the suffix after the last "_" with the incremented value
            testTrackName = testTrackName.substring(0, testTrackName.lastIndexOf("_") + 1) + z;
          }
        }
        track.setTrackName(testTrackName);
        // The verification details are pipe-separated; the regex "[|]" matches a literal pipe.
        // With "E1|hg19|OK" the build becomes hg19 and the species is looked up for hg19. The
        // species is set only when there are three fields and the third is non-empty; the build is
        // set whenever there are at least two.
        String strVerificationDetails = curNodeParamSet.getParameterList().get("ELID_VERIFICATION_DETAILS").value.toString();
        String[] elidDetails = strVerificationDetails.split("[|]");
        if(elidDetails != null && elidDetails.length == 3 && elidDetails[2] != null && elidDetails[2].length() > 0) {
        	GenomeBuildReader buildReader = new GenomeBuildReader();
          track.setSpecies(buildReader.getSpecieName(elidDetails[1]));
        }
        if(elidDetails.length > 1) {
          track.setBuildName(elidDetails[1]);
        }
        track.setColor(Color.RED);
        try {
          // The track is saved, marked as an incomplete entity, and added to the workspace.
          // updateELIDTrackForWorkflow later asks isImportComplete to decide whether to tag or
          // delete it. If any step throws, the exception is logged, isNewTrackCreated stays false,
          // and no condition-map entry is written.
          PersistenceManager.getReference().setValue("Track", track.getId(), null, track, null);
          PersistenceManager.getReference().addIncompleteEntities(track.getId());
          workSpace.getTracks().addTrack(track);
          isNewTrackCreated = true;
        }
        catch(Exception e) {
          objLogger.fatal(e);
        }
      }

      // Setting Track to Experiment + storing track name as a workflow parameter
      experiment.trackName = track.getTrackName();
      // addToWFMap reads this parameter back from the current workflow to look up the track id, so
      // it must be saved before the map entries below are written.
      CGHUtil.saveParameterInCurrentWorkflow(2076, "NEW_EXPERIMENT_TRACK", "NEW_EXPERIMENT_TRACK", "String", experiment.trackName);

      // Entry in Flag: if track is created only then put entry.
      if(isNewTrackCreated){
        // Only a newly created track is recorded under this workflow id. canRunWorkflow uses the
        // ELID entry to block a concurrent import of the same ELID, and updateELIDTrackForWorkflow
        // uses both entries once the workflow ends.
        addToWFMap("ELID_NUMBER_FOR_IMPORT", currentWFID);
        addToWFMap("NEW_EXPERIMENT_TRACK", currentWFID);
      }
	   }
   else if (trackChoice != null && ((Boolean) trackChoice.getValue()).booleanValue()) {
    // The track is built entirely from current-set values. Color.decode accepts decimal, hex or
    // octal text, so "16711680" and "#FF0000" both give red.
    Track track = new Track();
    track.setTrackName(curNodeParamSet.getParameterList().get("TRACK_NAME").value.toString());
    track.setBuildName(curNodeParamSet.getParameterList().get("BUILD_NAME_FOR_IMPORT").value.toString());
    track.setSpecies(curNodeParamSet.getParameterList().get("SPECIES_NAME_FOR_IMPORT").value.toString());
    track.setColor(Color.decode(curNodeParamSet.getParameterList().get("TRACK_COLOR_IN_RGB").value.toString()));
    
    // Setting Track to Experiment + storing track name as a workflow parameter
    experiment.trackName = track.getTrackName();
    CGHUtil.saveParameterInCurrentWorkflow(2076, "NEW_EXPERIMENT_TRACK", "NEW_EXPERIMENT_TRACK", "String", experiment.trackName);
    workSpace.getTracks().addTrack(track);

    // The track is already in the workspace. It is saved to the database only under RDBMS
    // persistence, and a save failure is only logged.
    if (AbstractPersistenceType.getInstance().isRDBMS()) {
     try {
      PersistenceManager.getReference().setValue("Track", track.getId(), null, track, null);
     } catch (Exception e) {
      objLogger.fatal(e);
     }
    }
   }
	  else {
	   // Selecting an existing track sets only the experiment's track name; no track is created or
	   // saved.
	   ParameterSet.Parameter selTrack = (Parameter) wfParamsList.get("SELECT_IMPORTED_TRACK_FLAG");
	   if (selTrack != null && ((Boolean) selTrack.getValue()).booleanValue()) {
	    experiment.trackName = curNodeParamSet.getParameterList().get("NEW_EXPERIMENT_TRACK").value.toString();
	   }
	  }

    // Files: Create new Folder and set Reference in Experiment or just select their name
	  ParameterSet.Parameter seqChoice = (Parameter)wfParamsList.get("SEQ_IMPORT_FLAG");
	  if (seqChoice != null && ((Boolean) seqChoice.getValue()).booleanValue()) {
		  String sampleName = null;
	   // Used as the build when no other source supplies one.
	   String assemblyType = "hg18";
	   // Cast to Boolean and unboxed, so this parameter must hold a non-null value whenever
	   // sequence import is on.
	   Boolean isPrimaryReadsFlag = (Boolean)curNodeParamSet.getParameterList().get("IMPORT_READS_FLAG_PRIMARY_SEQ").value;
	   if(isPrimaryReadsFlag) {
	    sampleName = curNodeParamSet.getParameterList().get("PRIMARY_READ_NAME").value.toString();
	    // New primary reads get a folder at CGHDataDirectory/Reads/<sample>. If mkdir returns
	    // false, for instance because the folder already exists, an error is logged and the method
	    // carries on.
	    String readDirPath = CGHUtil.getProperty("CGHDataDirectory") + "/Reads/" + sampleName;
	    File dir = new File(readDirPath);	
      curNodeParamSet.addParam(2087, "NEW_EXPERIMENT_SEQ_SAMPLE", "NEW_EXPERIMENT_SEQ_SAMPLE", "string", sampleName);
	    if(!dir.mkdir()) {
        objLogger.error("Error while creating directory: " + readDirPath);
	    }	    
	    assemblyType = curNodeParamSet.getParameterList().get("SEQ_GENOMEBUILD").value.toString();
	   }
	   else {
	    // For previously imported reads, the build comes from that sample's ReadDetails.txt. If
	    // the file is missing, the build stays hg18; if the file lacks a Build entry, the build
	    // becomes null.
	    sampleName = curNodeParamSet.getParameterList().get("SELECTED_IMPORTED_PRIMARY_SEQ").value.toString();
	    curNodeParamSet.addParam(2087, "PRIMARY_READ_NAME", "PRIMARY_READ_NAME", "string", sampleName);
	    Properties properties = getReadDetails(sampleName);
	    if(properties != null) {
	     assemblyType = (String) properties.get("Build");    
	    }
	   }
     // The chosen build is set on both the experiment and the workspace.
     experiment.setGenomeBuild(assemblyType);
     WorkSpace.getInstance().setBuidName(assemblyType);
	   experiment.seqSampleName = sampleName;
     curNodeParamSet.addParam(2088, "NEW_EXPERIMENT_SEQ_SAMPLE", "NEW_EXPERIMENT_SEQ_SAMPLE", "string", sampleName);
	  }

	  // Checked even when sequence import is off, so ISPairedEnd must exist in the current set. A
	  // null value just skips the secondary sample.
	  Boolean isPaired = (Boolean)curNodeParamSet.getParameterList().get("ISPairedEnd").value;
	  if(isPaired != null && isPaired.booleanValue()) {
	   String secSampleName = null;
	   // The secondary sample mirrors the primary branch but sets no build; it is unboxed, so it
	   // must be non-null for paired runs.
	   Boolean isSecHomeCreated = (Boolean)curNodeParamSet.getParameterList().get("IMPORT_READS_FLAG_SEC_SEQ").value;
	   if(isSecHomeCreated)
	   {
	    secSampleName = curNodeParamSet.getParameterList().get("SECONDARY_READ_NAME").value.toString();
	    String secReadPath = CGHUtil.getProperty("CGHDataDirectory") + "/Reads/" + secSampleName;
	    File secDir = new File(secReadPath);
	    if(!secDir.mkdir()) {
         objLogger.error("Error while creating directory: " + secReadPath);
	    }
	   }
	   else {
	    secSampleName = curNodeParamSet.getParameterList().get("SELECTED_IMPORTED_SEC_SEQ").value.toString();
	    curNodeParamSet.addParam(2087, "SECONDARY_READ_NAME", "SECONDARY_READ_NAME", "string", secSampleName);
	   }
	   experiment.secondSample = secSampleName;
	  }

	  // Workflow Data: Setting workflow id for Experiment
	  experiment.setIsWorkflow(true);
	  // The workflow id is stored as "<workflow id>|<local host name>", e.g. "WF12|host1".
	  String workflowStatus = CGHUtil.getLocalHostName();
	  experiment.setWorkflowId(currentWFID + "|" + workflowStatus);

	  // The experiment joins the workspace only at the end. An exception earlier leaves the
	  // parameters already added in place, but no experiment is created.
	  workSpace.getExperiments().addExperiment(experiment);
	 }

	/**
	 * Returns the workspace track already tagged with this ELID, or runs an import. The result is
	 * null when the import cannot run or fails.
	 */
	public static Track getTrack(String elid) throws CGHException {
		Track track = null;
		WorkSpace workSpace = WorkSpace.getInstance();		
		if(isELIDPresent(elid)) {
			Tracks trkList = workSpace.getTracks();
			track = trkList.getTrackWithAttributeValue("ELID", elid);
		} else {
			track = importTrack(elid);			
		}
		return track;
	}

	/**
	 * Imports the ELID file into the track currently selected in the workspace rather than
	 * creating a new track. The import keys are set first because TrackImporterWorker.doJob takes
	 * its input from the workspace. After a successful import the track is tagged with the ELID.
	 * If the workspace also holds an amadid and a design date, the file is copied to common
	 * storage and registered; getElidFileForImport sets those two values only on its download
	 * path.
	 */
	private static Track importTrack(String elidNo) throws CGHException {
		Track track = null;
		File elidFile= getElidFileForImport(elidNo);
		if(elidFile != null && elidFile.exists()) {
			//Get selected Track object from workspace
			WorkSpace workSpace = WorkSpace.getInstance();
			String selectedTrackName = (String)workSpace.get(190345);
			// With no selected track name, the method returns null without importing.
			if(selectedTrackName != null) {
				track = workSpace.getTracks().getTrack(selectedTrackName);
				//set parameter for Import
				workSpace.set(CGHWorkspaceKeys.TRACK_NAME,selectedTrackName);
				workSpace.set(CGHWorkspaceKeys.TRACK_FILE,elidFile.getAbsolutePath());
				workSpace.set(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT,track.getBuildName());
				workSpace.set(CGHWorkspaceKeys.SPECIES_NAME_FOR_IMPORT,track.getSpecies());
				// The color is stored as a packed RGB int.
				workSpace.set(CGHWorkspaceKeys.TRACK_COLOR_IN_RGB,track.getColor().getRGB());

				TrackImporterWorker worker = new TrackImporterWorker();
				if(worker.doJob()) {
					track.addAttribute("ELID", elidNo);
					String amadid = (String) workSpace.get(190380);
					Date designDate = (Date) workSpace.get(190381);
					if(amadid != null && designDate != null) {
						boolean copyResult = TEUtil.copyDownloadedElidToCommStorage(amadid);						
						if(copyResult) {
							String fileLoc = (String) workSpace.get(190382);
							// The stored location is cut to start at "NEAT", e.g.
							// "/data/x/NEAT/a/BED/f.zip" gives "NEAT/a/BED/f.zip". A path without
							// "NEAT" is kept whole.
							if(fileLoc.contains("NEAT"))
							{
							  fileLoc = fileLoc.substring(fileLoc.indexOf("NEAT"));
							}
							TEUtil.makeEntryToGEMLMaster(amadid, designDate, fileLoc);
						}
					}
					// The tagged track is returned even if the copy or registration failed.
					return track;
				}
			}
		}

		return null;
	}
	
	/**
	 * True when any workspace track carries an ELID attribute equal to the given value. Unlike
	 * verifyELIDPresent, this does not query persistence.
	 */
	public static boolean isELIDPresent(String elid) {
		Tracks trackList = WorkSpace.getInstance().getTracks();
		Track track = trackList.getTrackWithAttributeValue("ELID", elid);
		if(track != null) {
			return true;
		}
		return false;
	}
		
	/**
	 * Produces the ELID file in a working folder: "temp/" normally, or the running workflow's
	 * entity directory when WORK_MODE is 3. If a common-storage directory exists for the ELID, the
	 * first matching zip under its BED folder is copied as elid.zip and unzipped. Otherwise the
	 * file is downloaded. Either way, the resulting file name is read from the workspace after the
	 * downloader runs.
	 */
	public static File getElidFileForImport(String elid) throws CGHException {
		WorkSpace workSpace = WorkSpace.getInstance();
		String commonStorageLocation = AbstractPersistenceType.getInstance().getArrayDesignDirectory(elid);
		String amadid = AbstractPersistenceType.getInstance().getAmadidForELID(elid);		
		String folderForDownload = "temp/";

		if(3 == (Integer)workSpace.get(CGHWorkspaceKeys.WORK_MODE)) {
			folderForDownload = SerializationUtil.getEntityDir(10, (String)workSpace.get(CGHWorkspaceKeys.RUNNING_WF_ID)).toString();				
		}

		WDownloadELIDFile elidDownloader = new WDownloadELIDFile();
		
		// If the storage directory exists but has no BED folder or no matching file, nothing is
		// downloaded and null is returned.
		if(commonStorageLocation != null && commonStorageLocation.length()>0 && (new File(commonStorageLocation).exists())) {						
			File arrayDesignDir = new File(commonStorageLocation + FILE_SEPERATOR + "BED");
			if(arrayDesignDir.exists() && arrayDesignDir.isDirectory()) {				
				File[] entries = arrayDesignDir.listFiles(new AmadidFileFilter(amadid));
				if(entries.length >0) {
					try {
						// listFiles gives no defined order, so with several matches any one of
						// them may be used.
						CGHUtil.copyDirectory(entries[0], new File(folderForDownload + File.separator + "elid.zip"));
						boolean unzipSucess = elidDownloader.unZipFile();
						if(unzipSucess) {
							String elidFileName = (String)WorkSpace.getInstance().get(190379);
							return new File(folderForDownload + FILE_SEPERATOR + elidFileName);
						} else {
							return null;
						}
					} catch(Exception e) {
						// Copy or unzip failures are rethrown wrapped as CGHException with code
						// 1000.
						throw new CGHException(1000,e);
					}
				}			
			} 
		} else {
			// The amadid and a current timestamp are stored before downloading. importTrack reads
			// them to decide whether to copy the file into common storage.
			workSpace.set(190380, amadid);
			workSpace.set(190381, new Date(System.currentTimeMillis()));
			boolean downloadSucess = elidDownloader.downloadELID();
			if(downloadSucess) {
				String elidFileName = (String)WorkSpace.getInstance().get(190379);
				return new File(folderForDownload + FILE_SEPERATOR + elidFileName);
			}
		} 
		
		return null;		

	}

	/**
	 * Copies working-folder elid.zip to <storage>/<formatted design date>/BED/<name>.zip and
	 * stores that path in the workspace for importTrack. It returns true only when the dated
	 * folder did not exist yet. An existing folder returns false without copying, as does an
	 * IOException.
	 */
	public static boolean copyDownloadedElidToCommStorage(String amadid) {
		WorkSpace workSpace = WorkSpace.getInstance();
		String destFolderPath = AbstractPersistenceType.getInstance().getArrayDesignStorageDirectory(amadid);
		Date designDate = (Date) workSpace.get(190381);
		String amadidStorageLoc = AbstractPersistenceType.getInstance().getArrayDesignStorageDirectory(amadid);

		// A missing design date is replaced by now and written back, so makeEntryToGEMLMaster
		// later receives the same date that names the folder.
		if(designDate == null)
		{
			designDate = new Date(System.currentTimeMillis());
			workSpace.set(190381, designDate);
		}
		DateFormat formatter = new SimpleDateFormat("yyyyddMM_HHmm");
		String strdate = formatter.format(designDate);
		String downloadedFileName = (String)WorkSpace.getInstance().get(190379);

		// The name is cut at its first dot before ".zip" is added: "design.v2.txt" becomes
		// "design.zip". The workspace must hold a file name here, or this throws.
		if(downloadedFileName.lastIndexOf(".") != -1) {
			downloadedFileName = downloadedFileName.substring(0,downloadedFileName.indexOf("."));
		}

		downloadedFileName +=".zip";

		String zipFileDestinationPath= destFolderPath + File.separator + strdate + FILE_SEPERATOR + BED_FOLDER_NAME + FILE_SEPERATOR ;
		File zipFileDir = new File(zipFileDestinationPath);

		if(!zipFileDir.exists()) {
			try {
				// A failed mkdirs is only logged; the copy is still tried and its IOException
				// makes the method return false.
				boolean success = zipFileDir.mkdirs();
				if(!success){
				  objLogger.error("Error while creating the folder: " + zipFileDestinationPath);
				}
				String sourcePathPrefix = "temp";
				// The source folder must match the choice made in getElidFileForImport, including
				// the WORK_MODE 3 case, or elid.zip is not found.
				if(3 == (Integer)workSpace.get(CGHWorkspaceKeys.WORK_MODE)) {
					sourcePathPrefix = SerializationUtil.getEntityDir(10, (String)workSpace.get(CGHWorkspaceKeys.RUNNING_WF_ID)).toString();					
				}
				
				CGHUtil.copyFile(new File(sourcePathPrefix + File.separator + "elid.zip"),new File(zipFileDestinationPath+downloadedFileName));
				objLogger.debug("copyied to common Storage location:" + zipFileDestinationPath+downloadedFileName);
				workSpace.set(190382, zipFileDestinationPath+downloadedFileName);
			} catch (IOException e) {
				objLogger.error(e);
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Packs the three values under the class's key constants and returns the persistence layer's
	 * result.
	 */
	public static boolean makeEntryToGEMLMaster(String amadid, Date designDate, String fileLocation)
	{
		HashMap<String, Object> elidInfo = new HashMap<String, Object>();
		elidInfo.put(AMADID_NUMBER, amadid);
		elidInfo.put(DESIGN_DATE, designDate);
		elidInfo.put(FILE_LOC, fileLocation);
		if(!AbstractPersistenceType.getInstance().makeEntryToGEMLMaster(elidInfo))
			return false;

		return true;
	}

	/**
	 * Asks the persistence layer for stored array-design details; any non-empty result counts as
	 * present.
	 */
	public static boolean verifyELIDPresent(String elid) {
		HashMap arrayDesignInfo = AbstractPersistenceType.getInstance().getArrayDesignDetailsIfExists(elid);
		if(arrayDesignInfo !=null && arrayDesignInfo.size()>0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Reads SeqExperiment.readsFolderPath/<sample>/ReadDetails.txt as properties. Returns null
	 * when the file is missing, and also when reading it throws an IOException, which is logged.
	 */
	public static Properties getReadDetails(String sampleID ) {
		  String readDetailsFile = SeqExperiment.readsFolderPath + File.separator + sampleID + File.separator ;
		  readDetailsFile = readDetailsFile + "ReadDetails.txt";
		  if(!new File(readDetailsFile).exists()) {
			  return null;
		  }
		  Properties properties = null;
		  try {
		   properties = CGHUtil.getReadDetails(readDetailsFile);
		  } catch (IOException e) {
		   objLogger.error(e);
		  }	  
		  return properties;
		 }

	/**
	 * Returns a pair: index 0 holds Boolean validity and index 1 holds a CGHMessages text or null.
	 * Checks run in order: an empty path, special characters in the last path element, then an
	 * existing directory, which is rejected unless isTargetEnrichment is set. For example, ""
	 * gives [false, message 31758]. A null path throws.
	 */
	public static Object[] validateReportFolder(String reportPath, boolean isTargetEnrichment) {
		Object[] result = new Object[2];
		  result[0] = null;
		  result[1] = null;
		  if(reportPath.length() == 0)
		  {
			  result[1] = CGHMessages.getMessage(31758);
		   result[0] = false;  		   
		  }
		  else {
		    File repPath = new File(reportPath);
		    if(CGHUtil.checkSpecialCharsInName(repPath.getName()))
		    {
		     result[1] =CGHMessages.getMessage(31759);
		     result[0] = false;
		    }
		    else if(repPath.exists() && repPath.isDirectory() && !isTargetEnrichment) {
		      result[1] = CGHMessages.getMessage(31760);
		      result[0] = false;
		    }
		    else {
		    	result[1] = null;
		    	result[0] = true;
		    }
		  }
		  return result;
	}
	
	public static void logSettingsForTE(String currentWorkflowId) {
		WorkSpace ws = WorkSpace.getInstance();

		// One buffer is reused across sections and cleared with setLength(0) before each, so no
		// section repeats another's lines.
		StringBuffer msg = new StringBuffer();
		String data = null;
	    CGHUtil.setProgressMessage("<HTML><b>Input Target Setting:</b><HTML>", 3);
		
		Boolean elidFlag = (Boolean)ws.get(190376);
		if(elidFlag != null && elidFlag)
		{
			String elidData = (String)ws.get(190378);	//elidNo|buildname|status
			if(elidData != null && elidData.length()>0)
			{
				// Shown only when there are exactly three fields; an empty field prints as "-".
				// split drops trailing empty strings, so "E1|hg19|" yields two fields and nothing
				// is shown.
				String[] values = elidData.split("[|]");
				if(values != null && values.length == 3)
				{
					msg.append("ELID: "+ (values[0].length()>0 ? values[0] : "-"));
					msg.append("\nGenome Build: "+ (values[1].length()>0 ? values[1] : "-"));
					msg.append("\nStatus: "+ (values[2].length()>0 ? values[2] : "-"));
					data = msg.toString();
					CGHUtil.setProgressMessage(data, 3);
				}
			}
		}		
		Boolean trackChoice = (Boolean) ws.get(190351);
		if (trackChoice != null && trackChoice) {
			msg.setLength(0);
			String trackName = (String)ws.get(CGHWorkspaceKeys.TRACK_NAME);
			String buildName = (String)ws.get(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT);
			msg.append("Track Name: "+ trackName+"");
			msg.append("\nGenome Build: "+ buildName);
			data = msg.toString();
			CGHUtil.setProgressMessage(data, 3);
		}
		
		Boolean selTrack = (Boolean)ws.get(190352);
		if(selTrack != null && selTrack) {
			msg.setLength(0);
			String selectedTrackName = (String)ws.get(190345);		
			Tracks trackList = ws.getTracks();
			// The selected track must exist in the workspace, or getBuildName throws.
			Track track = trackList.getTrack(selectedTrackName);
			msg.append("Selected Track: "+ selectedTrackName+"");
			msg.append("\nGenome Build: "+ track.getBuildName());
			data = msg.toString();
			CGHUtil.setProgressMessage(data, 3);
		}

		msg.setLength(0);
		CGHUtil.setProgressMessage("<HTML><b>Input Sequence Setting:</b><HTML>", 3);
		Boolean seqFlag = (Boolean)ws.get(190353);
		// pairedFlag and primaryFlag are unboxed below without null checks, so both must be set
		// whenever the sequence flag is on.
		if(seqFlag != null && seqFlag) {
			Boolean primaryFlag = (Boolean) ws.get(190360);
			Boolean secondaryFlag = (Boolean) ws .get(190361);
			Boolean pairedFlag = (Boolean) ws.get(190348);
			if ((primaryFlag != null && primaryFlag) || (secondaryFlag != null && secondaryFlag)) {
				String fileFormat = (String)ws.get(190357);
		        Integer readLen = ((Integer) ws.get(190356));
		        String gb = ((String) ws.get(190316));
				msg.append("Sequence File Type: " + getFileType(fileFormat)	+"\n");
				msg.append("Read Length: " + readLen + "\n");
			    msg.append("Sequence Genome Build: " + gb + "\n");
				msg.append("Pairing: " + (pairedFlag?"ON":"OFF") + "\n");
				// Logged before the import lines are appended, so the debug output omits them.
				objLogger.debug(msg.toString());
				if (pairedFlag) {
					msg.append("Import Primary Sequence: "+ (primaryFlag?"ON":"OFF")+"\n");
					msg.append("Import Secondary Sequence: "+ (secondaryFlag?"ON":"OFF"));
				} else {
					msg.append("Import Primary Sequence: "+ (primaryFlag?"ON":"OFF"));
				}
			}
			String primSeqName = (String) ws.get(190374);
			String secSeqName = (String) ws.get(190375);

			// Paired runs print the summary and both names. Unpaired imports print the summary and
			// the primary name. An unpaired run that selects existing reads prints the selected
			// name plus the pairing, format and build read from its ReadDetails.txt.
			if (pairedFlag) {
				data = msg.toString();
				CGHUtil.setProgressMessage(data, 3);
				CGHUtil.setProgressMessage("Primary Sequence Name: "+ primSeqName, 3);
				CGHUtil.setProgressMessage("Secondary Sequence Name: "+ secSeqName, 3);
			} else if (!pairedFlag && primaryFlag) {
				data = msg.toString();
				CGHUtil.setProgressMessage(data, 3);
				CGHUtil.setProgressMessage("Primary Sequence Name: "+ primSeqName, 3);
			} else if (!pairedFlag && !primaryFlag) {
				CGHUtil.setProgressMessage("Selected Primary Sequence Name: "+ primSeqName, 3);
				Properties readDetails = getReadDetails(primSeqName);
				if(readDetails != null && readDetails.size()>0) {					
					msg.append("Pairing: " + (pairedFlag?"ON":"OFF") + "\n");				
					msg.append("Sequence File Type: " + getFileType(readDetails.getProperty("Format")) +"\n");
					msg.append("Sequence Genome Build: " + readDetails.getProperty("Build"));
					data = msg.toString();
					CGHUtil.setProgressMessage(data, 3);
				}				
			}			
			CGHUtil.setProgressMessage("*******************************************************", 3);
		}
	}

	/**
	 * Linear lookup in the parallel arrays; returns null for a null, empty or unknown format.
	 */
	public static String getFileType(String fileFormat) {
     	if(fileFormat != null && fileFormat.length() > 0)
     	{
     		for(int i=0;i<dataTypes.length;i++)
     		{
     			if(fileFormat.equals(dataTypes[i]))
     			{
     				return fileTypes[i];
     			}
     		}
     	}
     	return null;
    }
	
	/**
	 * When the current workflow asks to import an ELID that a workspace track already carries,
	 * IMPORT_ELID_FLAG is set to "false" in the given workflow's first parameter set, so the
	 * import is not repeated. Returns the same object.
	 */
	public static WorkflowEntity updateELIDFlag(WorkflowEntity workflow)
	{
		boolean isImportElid = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_ELID_FLAG"));
		if (isImportElid)
		{
		  String elidId = CGHUtil.getParameterValueofCurrentWorkflow("ELID_NUMBER_FOR_IMPORT");
		  if(elidId != null && TEUtil.isELIDPresent(elidId))
		  {
		    ParameterSet parameterSet = workflow.getParameterSetList().get(0);
		    if(parameterSet != null)
		    {
		      parameterSet.setParamValue("IMPORT_ELID_FLAG", "false");
		    }
		  }
		}
		return workflow;
	}
	
	/**
	 * Read-modify-write of a serialized map from workflow id to a map of properties. The stored
	 * workflow entry is taken out, one property is added, and the whole map is written back.
	 * NEW_EXPERIMENT_TRACK is stored as TRACK_ID, holding the track's id. For example, two calls
	 * from createTEExperiment give {"WF1": {ELID_NUMBER_FOR_IMPORT: "E1", TRACK_ID: "t9"}}.
	 */
	public static boolean addToWFMap(String propName, String workflowID)  {
	    boolean isEntryAdded=false;
	    String fileName = CGHUtil.getWorkflowConditionMapFileName();
	    File file = new File(fileName);
	    File wfParamDir = new File(CGHUtil.getProperty("CGHDataDirectory") + "WorkflowStatus");
	    if(!wfParamDir.exists() || !wfParamDir.isAbsolute()) {
	    	wfParamDir.mkdir();
	    }
	    FileInputStream fileInputStream=null;
	    ObjectInputStream objectInputStream = null;
	    FileOutputStream fileOutputStream=null;
	    ObjectOutputStream objectOutputStream =null;
	    HashMap<String, HashMap> conditionMap;
	    HashMap<String, Object> wfMap;
	    try {
	        if (file.exists()) {
	          fileInputStream = new FileInputStream(fileName);
	          objectInputStream = new ObjectInputStream(fileInputStream);
	          conditionMap = (HashMap) objectInputStream.readObject();
	          objectInputStream.close();
	          fileInputStream.close();

	          if(conditionMap.containsKey(workflowID))
	          {
	          	wfMap = conditionMap.get(workflowID);
	          	conditionMap.remove(workflowID);
	          }
	          else
	          {
	          	wfMap = new HashMap();
	          }
	          // The old file is deleted here, and the whole map is written out again below.
	          if(file.delete())
	            objLogger.debug(fileName + " deleted.");
	          else
	            objLogger.debug(fileName + " not deleted.");
	        } else {
	          conditionMap = new HashMap();
	          wfMap = new HashMap();
	        }
	        // The value comes from the current workflow's parameters, not from the workflow named
	        // by workflowID.
	        String propValue = CGHUtil.getParameterValueofCurrentWorkflow(propName);
	        if(propName.equals("NEW_EXPERIMENT_TRACK"))
	        {
	        	String trackName  = CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_TRACK");
	        	Track track = WorkSpace.getInstance().getTracks().getTrack(trackName);
	        	// If no workspace track has that name, no TRACK_ID is stored, and
	        	// updateELIDTrackForWorkflow will later skip this workflow.
	        	if(track != null)
	        	{
	        		wfMap.put("TRACK_ID", track.getId());
	        	}
	        }
	        else
	        {
	        	wfMap.put(propName, propValue);	
	        }
	        
	        conditionMap.put(workflowID,wfMap);
	        
	        if(conditionMap.size() > 0) {
	          fileOutputStream = new FileOutputStream(fileName);
	          objectOutputStream = new ObjectOutputStream(fileOutputStream);
	          objectOutputStream.writeObject(conditionMap);
	          objectOutputStream.flush();
	          objectOutputStream.close();
	          fileOutputStream.close();
	        }
	      } catch (IOException ioe) {
	       ioe.printStackTrace();
	       objLogger.error(new CGHException(1000, ioe).toString());
	      } catch (ClassNotFoundException e) {
	       e.printStackTrace();
	       objLogger.error(new CGHException(1000, e).toString());
	      }
	      finally{
	          fileInputStream=null;
	          objectInputStream = null;
	          objectInputStream =null;
	          fileOutputStream=null;
	          objectOutputStream = null;
	        }
	      return isEntryAdded;  
	 }
	
	 /**
	  * For each finished workflow id that has both an ELID and a TRACK_ID entry, the track is
	  * settled and the entry removed. Entries missing either key stay in the file. The map is
	  * saved once after the loop; any exception is logged, and nothing is saved.
	  */
	 public static void updateELIDTrackForWorkflow(String[] wfIdArray)
	 {
	    System.out.println();
	    objLogger.debug("Inside updateELIDTrackForCompletedWorkflow() API");
	    
	    HashMap<String, HashMap> conditionMap = null;
	    ObjectInputStream objectInputStream = null;
	    FileInputStream fileInputStream = null;
	    String fullPath = CGHUtil.getWorkflowConditionMapFileName();
	    File file = null;

	    file = new File(fullPath);
	    if (file.exists()) {
	      try {
	        objectInputStream = new ObjectInputStream(new FileInputStream(file));
	        conditionMap = (HashMap<String, HashMap>)objectInputStream.readObject();
	        objectInputStream.close();
        
	        String wfId = null;
		    HashMap<String, Object> wfMap = null;
			    
		    for(int i=0;i<wfIdArray.length;i++)
		    {
		      wfId = wfIdArray[i];
		      wfMap = conditionMap.get(wfId);
		      if(wfMap != null && wfMap.size()>0)
		      {
		    	String elid = (String)wfMap.get("ELID_NUMBER_FOR_IMPORT");
		    	String trackId = (String)wfMap.get("TRACK_ID");
		    	if(elid != null && trackId != null)
		    	{
		    		Tracks tracks = WorkSpace.getInstance().getTracks();
		    		Track track = tracks.getTrackWithId(trackId);
		    		// Only a track still lacking an ELID is handled. A completed import gets
		    		// tagged, an incomplete one is deleted, and the entry is dropped in every case.
		    		if(track != null && track.getAttributeValue("ELID") == null)
		    		{
		    			boolean isImportComplete = PersistenceManager.getReference().isImportComplete(trackId);
		    			if(isImportComplete)
		    			{
		    				objLogger.debug("Updating state for Track: "+track.getTrackName());
		    				track.addAttribute("ELID", elid);
		    			}
		    			else
		    			{
		    				tracks.delete(track);
		    			}
	    			}
		    		//Removing Workflow-Track entry after processing
		    		conditionMap.remove(wfId);
		    	}
		      }
		      else
		      {
		          objLogger.debug("HashMap entry is empty for workflow id: "+wfId);
		      }
		    }//for
		    saveConditionMap(conditionMap);
	      } 
	      catch(Exception e)
	      {
	        objLogger.error(e);
	      }
	    }
	 }

	
	 /**
	  * An empty map deletes the file instead of writing an empty map, so a missing file means no
	  * workflow is pending.
	  */
	 private static void saveConditionMap(HashMap<String, HashMap> conditionMap) throws IOException
	 {
	    ObjectOutputStream objectOutputStream = null;
	    String filePath = CGHUtil.getWorkflowConditionMapFileName();
	    File file = new File(filePath);
	    if(conditionMap.size()>0)
	    {
	      objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
	      objectOutputStream.writeObject(conditionMap);
	      objectOutputStream.flush();
	      objectOutputStream.close();
	    }
	    else if(file.delete())
	    {
	       objLogger.debug("Deleted the conditionMap object file");
	    }
	    else
	    {
	       objLogger.debug("Could not delete the conditionMap object file");
	    }
	 }
	 
	 /**
	  * Applies only when the current workflow imports an ELID; otherwise it returns true at once.
	  * It first settles the entries of completed and failed workflows. It then returns false if
	  * any remaining entry records the same ELID, for example the current "E1" against {"WF2":
	  * {ELID_NUMBER_FOR_IMPORT: "E1"}}. Exceptions are logged, and the result is true.
	  */
	 public static boolean canRunWorkflow()
	 {
		 String isImportELID = CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_ELID_FLAG");
		 boolean canRun = true;		 
		 try{
			 if(isImportELID == null || (!Boolean.parseBoolean(isImportELID)))
			 {
				 return canRun;
			 }
		    //Check if any workflow entry is there in conditionMap file
		    //If yes, update ELID flag of track for completed workflow
			//get completed workflow list
			ArrayList completedWFlist = (ArrayList) PersistenceManager.getReference().getValue("WorkflowStatus", null, "getAllCompletedWorkflows", null);
			if (completedWFlist == null){
				completedWFlist = new ArrayList();
			}
			
			//get complete workflow list which are marked failed.
			completedWFlist.addAll((ArrayList) PersistenceManager.getReference().getValue("WorkflowStatus", null, "getAllFailedWorkflows", null));	
			if (completedWFlist != null && completedWFlist.size() > 0) {
				updateELIDTrackForWorkflow((String[]) completedWFlist.toArray(new String[0]));
			}
		 
		    String elidInWF = CGHUtil.getParameterValueofCurrentWorkflow("ELID_NUMBER_FOR_IMPORT");
		    
		    if(elidInWF != null){        
				File file = new File(CGHUtil.getWorkflowConditionMapFileName());
				if(file.exists()) {
				   	ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file));
				   	HashMap<String, Object> conditionMap = (HashMap<String, Object>)objectInputStream.readObject();
				   	objectInputStream.close();
				   	
				   	// A null or empty map means no workflow is pending, so the file is removed and
				   	// the run is allowed.
				   	if (conditionMap == null || conditionMap.size() == 0) {
				   		//File is empty means WF is not running
				   		file.delete();
				   		return canRun;
				   	}
				   	String[] arrWfIds = conditionMap.keySet().toArray(new String[0]);
				   	elidInWF = CGHUtil.getParameterValueofCurrentWorkflow("ELID_NUMBER_FOR_IMPORT");
				   	
				   	for(int i=0;i<arrWfIds.length;i++) {
				   		HashMap<String, Object> tempMap = (HashMap<String, Object>)conditionMap.get(arrWfIds[i]);
				   		
				   		if(tempMap != null) {
					   		if(tempMap.get("ELID_NUMBER_FOR_IMPORT") != null && elidInWF.equals(tempMap.get("ELID_NUMBER_FOR_IMPORT"))) {
					   			return false;
					   		}
				   		}
				   	}
				  
				}
		    }
	      }
		 catch(Exception e) {
			 objLogger.error(e);
		 }
		 return canRun;
	 }
	
	 /**
	  * Case-insensitive suffix check: "Reads.TXT" passes and "reads.fastq" does not. A null name
	  * throws.
	  */
	 public  static boolean isSupportedSequenceFileFormat(String FileName) {		 
		 String strFileName = FileName.toLowerCase();
		 if(!strFileName.endsWith(".zip") && !strFileName.endsWith(".gz") && !strFileName.endsWith(".txt")) 
			 return false;
		 
		 return true;
	 }
}
