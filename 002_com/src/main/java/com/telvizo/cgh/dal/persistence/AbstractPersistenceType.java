package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.BackupRestore;
import com.telvizo.cgh.dal.entity.CGHEntity;
import com.telvizo.cgh.dal.entity.Classification;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.SearchSimlarInterval;
import com.telvizo.cgh.dal.entity.SpikeInLog;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTClassificationCountIntervalInfo;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTFavouriteList;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable.MSTIntervalTableRenderer;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTAberrationTrackInterval;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import com.telvizo.cgh.ui.components.dialogs.AmadidMappingDefaultSettings;
import com.telvizo.cgh.ui.components.dialogs.DatabaseSettingDlg;
import com.telvizo.cgh.ui.components.dialogs.UserPreferencesDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.AberrantInterval;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * AbstractPersistenceType is an base persistence calss wherein common persistent functionlaity comes.
 *
 */
public abstract class AbstractPersistenceType {

	/**
	 * Cached on first successful lookup; without synchronization two threads can both see null and
	 * each build an instance, the later one winning.
	 */
	private static AbstractPersistenceType persistenceObj = null;
	protected final String dataFolderName = "data";
	protected WorkSpace ws = WorkSpace.getInstance();
	protected static Logger logger = Logger.getLogger(AbstractPersistenceType.class.getName());

	/**
	 * Get the instance of persistence.
	 * Falls back to RDBMSPersistenceType when the Spring bean cannot be obtained.
	 * @return AbstractPersistenceType
	 */
	public static AbstractPersistenceType getInstance(){
		//check first
		if(persistenceObj == null) {
			 try {

				 // The parameter-type list must match the getBean signature, taking a single
				 // String, for the reflective call to resolve.
				 List typeList = new ArrayList();
		            typeList.add(String.class);
		            // The bean name must match the configured Spring bean; any failure here falls
		            // through to direct reflective construction below.
		            persistenceObj = (AbstractPersistenceType) CGHUtil.runExternalUtil("com.telvizo.earray.platform.util.SpringFramework", "getBean", typeList, new Object[]{"rdbmsPersistenceType"});

			     } catch (Exception cgex) {
			    	 	// Fallback path: builds an RDBMSPersistenceType with its no-argument
			    	 	// constructor and asks it for its reference through getReference.
			    	 	Class persistenceClass = null;
						Object o1 = null;
						try{
							persistenceClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSPersistenceType");
							Method m2 = persistenceClass.getMethod("getReference", new Class[] {});
							// newInstance needs a public no-argument constructor; getReference is
							// invoked on that fresh object and its result is what gets cached.
							o1 = m2.invoke(persistenceClass.newInstance(), new Object[] {});
							persistenceObj = (AbstractPersistenceType) o1;
						}catch (Exception ex) {
							ex.printStackTrace();
							logger.error(new CGHException(1000,ex));
						}
			     }

		}
		// May be null when both lookups failed; callers must handle that.
		return persistenceObj;
	}

	public abstract String getUserNameForPersonId(String personIdName);


	public abstract ArrayList<String> executeSQLquery(String query, Object... objects);


	public abstract void executeSqlUpdate(String query);


	public abstract CGHEntity createEntity(int entityType, int typeID, boolean isTriageDataNeeded);


	public abstract boolean isRDBMS();

	public abstract Hashtable<String, ArrayList<String>> getGenomeBuilds();

	public abstract String getOwnerId();

	public abstract boolean entityExist(int entityType, String entityName, String userName);

	public abstract HashMap<String, MicroArrayAttribute> loadArrayAttributes(String groupId, HashMap<String, MicroArrayAttribute> configuredAttributes);

	public abstract HashMap<String, MicroArrayAttribute> loadArrayAttributesForMigration();

	public abstract void saveAttributeList(String attributeListName, HashMap attributeAndGroupMap);


	/**
	 * This is called in <class>DatataseSettingDlg</class> to add the
	 * Logging info in gloabl settings Table and
	 * To store the Server info in UserSettings Table
	 *
	 * @param aUserPreferenceInnerHelper -
	 * 		the inner helper obj which has server info and history and comments
	 */
	public abstract void setDBConfigInfo(DatabaseSettingDlg.UserPreferenceInnerHelper aUserPreferenceInnerHelper);


    /*
	 * this is done when a user is configureing db in earray to store the previous and present grid and stc. file name/location.
	 */
	public abstract void updateDesignsInWS();

	public abstract void deleteZipFileEntryFromCommonDir(HashSet<String> zipFileEntries);


	/**
	 * returns string containing contents of chromosome to start row mapping stored in WS
	 * format: "chr1=5\n"
	 *
	 * @param chrStartRowData map of chromosome index in string and row
	 * @return String
	 */
	public String getChrStartRowString(Object chrStartRowData) {
       // Null input, or input that is neither a Map nor a String, yields an empty string.
       StringBuilder sbChrStartRow = new StringBuilder();
      if(chrStartRowData != null){

          if(chrStartRowData instanceof Map){
              Map chrStartRowMap = (Map)chrStartRowData;
                // Map keys must be Strings, otherwise toArray throws ArrayStoreException.
                String[] mapKeys = (String[])chrStartRowMap.keySet().toArray(new String[0]);
                if((mapKeys != null) && (mapKeys.length > 0)) {
        		  // Keys are ordered with ChromosomeSorter so the text lists chromosomes in that
        		  // order, e.g. a map of chr2=9 and chr1=5 gives "chr1=5\nchr2=9\n".
        		  Arrays.sort(mapKeys, new ChromosomeSorter());
        		  for (int i=0; i < mapKeys.length; i++) {
        			  sbChrStartRow.append(mapKeys[i]+"="+chrStartRowMap.get(mapKeys[i])+"\n");
        		  }
                }
        }else if (chrStartRowData instanceof String){
            // A String is taken to be already in the "chr=row" line format and is returned
            // unchanged.
            return (String)chrStartRowData;
        }
      }
        return sbChrStartRow.toString();
    }

	/**
	 * Writes one "key=value\n" line per entry in the map's own iteration order, with no sorting; a
	 * null or empty map gives an empty string.
	 */
	public String getMapToString(Map aMap){
        StringBuilder sb = new StringBuilder();
      if(aMap != null){
                // Keys must be Strings or toArray throws ArrayStoreException.
                String[] mapKeys = (String[])aMap.keySet().toArray(new String[0]);
                if((mapKeys != null) && (mapKeys.length > 0)) {
                  for (int i=0; i < mapKeys.length; i++) {
                      sb.append(mapKeys[i]+"="+aMap.get(mapKeys[i])+"\n");
                  }
                }
        }
        return sb.toString();
    }

	/**
	 * Parses "key=value" lines, the format written by getChrStartRowString, back into a map sorted
	 * by plain string order, so "chr10" sorts before "chr2".
	 */
	public java.util.TreeMap<String, String>  getChrStartMap(byte[] byteData){
        java.util.TreeMap<String, String> chrStartMap = new java.util.TreeMap<String, String>();
		              try {
		            	  ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
		            	  // Bytes are decoded with the platform default charset.
		            	  InputStreamReader isr = new InputStreamReader(bais);
		            	  BufferedReader br = new BufferedReader(isr);
		            	  String val = null;
		            	  while((val = br.readLine())!=null){
		            		 // A line without "=" makes chrProbe[1] throw; the catch below then
		            		 // discards the whole map and null is returned.
		            		 String chrProbe[] = val.split("=");
		            		 // A repeated key keeps only the last value read; text after a second
		            		 // "=" on a line is dropped.
		            		 chrStartMap.put(chrProbe[0],chrProbe[1]);
		            	  }

		            	  return chrStartMap;
              }catch(Exception e){
                  logger.error(e);
                  e.printStackTrace();
              }
           // Reached only on failure; null here differs from an empty map, which means empty
           // input.
           return null;

    }

	public abstract boolean storeDBConfig(String dbPathKey, String dbPathValue);

	public abstract void commitTransaction();

	public abstract boolean runDBScripts();

	/**
	 * Builds the RefseqInfo of one chromosome of a custom track from its DnaTrackCustomData rows,
	 * one interval per row in the order given. The rows carry the same details as aberration track
	 * intervals (type, added by, array, aberration result), so they are kept under the same
	 * optional fields; the symbol of an interval is its array id.
	 */
	public Object createRefSeqInfo(List rows, String trackId, String chromosome) {
		int size = (rows == null) ? 0 : rows.size();
		double[][] startStop = new double[size][2];
		String[] symbol = new String[size];
		ArrayList ampOrDel = new ArrayList();
		ArrayList addedBy = new ArrayList();
		ArrayList microArrayIds = new ArrayList();
		ArrayList resultIds = new ArrayList();
		for (int i = 0; i < size; i++) {
			com.telvizo.cgh.dal.persistence.hibernate.DnaTrackCustomData row = (com.telvizo.cgh.dal.persistence.hibernate.DnaTrackCustomData) rows.get(i);
			startStop[i][0] = row.getStart();
			startStop[i][1] = row.getStop();
			symbol[i] = row.getMicroarrayId();
			ampOrDel.add(row.getAmp_del());
			addedBy.add(row.getAddedBy());
			microArrayIds.add(row.getMicroarrayId());
			resultIds.add(row.getAbrResId());
		}
		RefseqInfo refseqInfo = new RefseqInfo();
		refseqInfo.setStartStop(startStop);
		refseqInfo.setSymbol(symbol);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_AMP_DEL", ampOrDel, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_ADDED_BY", addedBy, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_MICROARRAY_ID", microArrayIds, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_ABRRES_ID", resultIds, 2);
		return refseqInfo;
	}

	public abstract void storeUserInfoInSettingForRDBMS();

	public abstract CghDAO getWorkflowStatusDAO();

	public abstract void writeColumnDataForChr(String entityName, String chromosomeName, boolean updateData, String columnName, Object data) throws CGHException;

	public abstract void writeFEDetailsData(String feAttributes, Object data, String entityName) throws CGHException;

	public abstract void writeFEDetailsData( String feAttributes, Object data, String entityName, boolean attributeChanges) throws CGHException;

	public abstract void writeSampleInfoData(String entityType, Object data, String entityName);

	public abstract boolean  updateMyMicroArraysAndDesignsInWSForWorkflow();

	public abstract String getCurrentLoggedInUserName();

	public abstract boolean useFirstLevelCachingForWritingData();

	public abstract boolean useFirstLevelCachingForReadingData();

	public abstract boolean useSecondLevelCaching();

	public abstract String getDisplayNameForColumnName(String columnName);

	public abstract boolean isTrackExistWithThisName(String trackName);

	public abstract String getTriageRecordStatus( String setId,  String setDir);

	public abstract boolean isTriageRecordCheckedOutByCurrentUser(String triageRecord);

	public abstract void deleteSmoothingInfo(IMicroArray microArray);

	public abstract void  loadEarrayDefaultData();

	public abstract List getStatsParamList(boolean b);

	public abstract void updateStdNotesInWs();

	public abstract String getTriageRecordOwnerFromAbrRes(String tempName);

	public abstract String[] getAllGenomeBuilds();

	public abstract String getJobIDForWorkflow(String caseNumber);

	public abstract void saveJobIDForWorkflow(String caseNumber, String jobId);

	public abstract Map<String, String> getSafAttributeColumnMap();

	public abstract boolean saveSafAttributeColumnMap(int safId,Map<String, String> mapAttr, String userId);

	public abstract String getFE_QC_PdfFilePath(MicroArray microArray, String recordFolder , String qcFile,String fileName);

	public abstract void setCartageniaUploadLog(String recordId, ArrayList<String> logs);

	public abstract ArrayList<String> getCartageniaUploadLog(String recordId, HashMap aMap);

	public abstract String getCommonStorageLocation();

	public abstract boolean isJobExist(String currentJobName);

	public abstract Date getDatabaseInstallationTime();

	public abstract boolean isDesignPresentInGEMLMaster(String designIdentifier);

	public abstract Object getExperimentCondition(String userId);

	public abstract void updateRecordProperties(com.telvizo.cgh.dal.entity.Record tempRecord);

	public abstract void clearAutomationLogForMachine(String machineName);

	public abstract String getNewReRunJobName(boolean b, String oldJobName, String jobStartTime);

	public abstract int getAllValidSignOffReviewedRecordsWithoutTransaction(String recordId);

	public abstract Connection getconnection();

	public abstract List<Note> getMSTNotes(String archiveId);

	public abstract List<Note> getMSTNotes(String archiveId, String recordId);

	public abstract void addMSTNotes(Map<String, List<Note>> map, String recordId);

	public abstract void addSampleNotes(String userName,List<Note> noteList);

	public abstract void addNewInterval(String recordId, int index, int start, String dialogReturnValues, int end, String probes, int countProbeLocations, float mean,
			String probeString, boolean filterProbes, String comment, String rootName, String annotations, String date, String status, int startProbe, int endProbe, double pVal, int pGain, int pHighAmp, int pHomoAmp, boolean pGeneName, String pScores, int pHomoDel, int pLOH, double pTransloc, int intervalNum, double pMedian, String pStartCoord, String pEndCoord, boolean manual, String genomeBuild, Date timeStampDate, String eggRootName, String ratioSum);

	public abstract void unDoCheckOut(String archiveId);

	public abstract void copyIntervalTableToTemp(String string);

	public abstract void copyTempIntervalToIntervalTable(String name);

	public abstract void editInterval(int index, int int1, float originalMean, String modifiedMean, String string,int int2, int int3, int int4, int int5, int int6, int int7, int int8, String pStartCoord, String pEndCoord);

	public abstract boolean updateAllIntervalSupress(String archiveId, boolean supress);

	public abstract List<List<String>> updateIntervalSupress(String recordId, Map<Integer, Object> suppressedMap, boolean suppress);

	public abstract void updateIntervalSupress(String recordId, boolean suppressFlag);

	public abstract void updateIntervalSupress(String archiveId, String intervalId, boolean supress);

	public abstract void updateIntervalUnSupress(String string, boolean unSupress);

	public abstract void addIntervalClassification(String recordId, String intervalId, String classification, String userId);

	public abstract void removeIntervalClassification(String recordId, String intervalId, String classification, String userId);

	public abstract void updateIntervalAllClassification(String recordId, String classification);

	public abstract void deleteSingleTempInterval(String intervalId);

	public abstract Map<Integer, Integer> getRowStartIndexForChromosomes(
			com.telvizo.cgh.dal.entity.Record triageRecord);

	public abstract boolean updateIntervalAutoSupress(HashMap<String, Boolean> classificationSupressMap);

	public abstract ArrayList<String> getTracksCurrentState();

	public abstract void updateTracksCurrentState(Set<String> selectedTracks, int update);

	public abstract void addNewTracksForAutoUpdation(HashSet<String> newTracks);

	public abstract void deleteTracksForAutoUpdation(HashSet<String> deleterecords);

	public abstract String getIntervalMoreInfo(String selectedRecordId, int i,	int j,boolean intervalStartProbe,String genomeBuild);

	public abstract String getIntervalMoreInfo(String archiveId,String intervalId);

	public abstract List<MSTInterval> getIntervalsAboveNumberOfProbes(String archiveId, int numberOfProbes);

	public abstract boolean isWorkflowRunningOrWaiting();

	public abstract String getValueFromDBSchema(String key);

	public abstract void updateDBSchemaForKey(Connection conn, String key,String value, boolean updateDBSchema);

	public abstract int getHighestAutoRenamCount(String archiveName);

	public abstract List<String> getPairedSingleCellRecordId(String singleCellControlRecordId, String genomeBuild, String systemSettingName, List<com.telvizo.cgh.dal.entity.Record> singleTriageRecords);

	public abstract boolean isAutoWorkflowRunningOrWaiting();

	public abstract Map<String, List<LightTriageInterval>> getLohIntervals(String archiveId,String[] lohIntervalsClassifications, boolean supressed);

	public abstract String getProtocolXMLFile(String name);

	public abstract  List<String> getAllIntervalNotes();

	public abstract  List<String> getAllSampleNotes();

	public abstract String createAuditHistory(String name);

	public abstract boolean insertAuditHistory(String name, String hisString);

	public abstract boolean updateAuditHistory(String name, String hisString);

	public abstract List<String> getFEAttributesNamesByType(String type);

	public abstract List<SpikeInLog> getSpikeInLog();

	public abstract void deleteSpikeInProbes( List<String> spikeInProbeRefs);

	public abstract Map<String, Object> getAttributeValue(String recordId, String[] selectedTrack);

	public abstract List<String> getSignedOffIntervalDetailsFromDB(String recordId,String userName, int chromParamEnum, int startLocParamEnum,String intervalAcrossChroInfo);

	public abstract Map<String, String> getRecordDataFromGenomeBuild(String genomeBuild,
            ArrayList<String> recordIdAll);

    public abstract Map<String, String> getRecordIdArrayIDFromGenomeBuild(String genomeBuild);

    /**
     *
     * @param recordId
     * @return List<MSTIntervalTableRenderer.MSTIntervalClassification>
     */
    public abstract List<MSTIntervalTableRenderer.MSTIntervalClassification> getMSTIntervalClassifications(String recordId);

    /**
     *
     * Get the overlap intervals count for All classifications
     */

    public abstract int getOverlapIntervalCountForAllClassificationsMST(String recordId, int chromosome, int start, int end);


    /**
     * Save user Created Favorite List for MST
     * @param finalListForDBStorage
     *      - List of Lists of objects ('MSTFavouriteList') to be saved in DB.
     *
     */
    public abstract void saveFavouriteListForMST(ArrayList<MSTFavouriteList> finalListForDBStorage);
    /**
     * Load user Created Favorite List for MST
     * @param userName
     *      - user whose favourite lists are loaded.
     *
     */
    public abstract List<MSTFavouriteList> getFavouriteListforMST(String userName);


    /**
     * This method returns the selected attribute values for a dynamic track for a specific record.
     * @return a map of Attribute value stored with corresponding attribute
     */
    public abstract Map<String, Object> getAttributeValueForDynamicTrack(String selTrack,
		List<String> selectedAttributes, String archiveId);

    /**
	 * This function will return the List<AberrantIntervals> from the record file
	 * based on the given record id and chromosome.
	 *
	 * @param recordId
	 *            - Record Id
	 * @param chromo
	 *            - Chromosome
	 * @return here the list of aberrant intervals that are created from given record id and chromosome are returned.
	 *
     * ToDo: This method should not return LRM-specific type
	 */
	public abstract List<AberrantInterval> getIntervals(String recordId, String[] chromo);

	/**
     * @return settingsFile location for the given settings file name
     */
	public abstract String getSingleCellReferenceLocation(String sRefName);

	/**
	 * This method will give the info about all single cell references
	 * present in the database.
	 * @return list of list of strings containing reference name, comments,
	 * no of records used for the reference, user info and last modified date.
	 */
	public abstract List<List<String>> getSingleCellReferenceDetails(String referenceName);

	/**
	 * This method will give the info about all single cell references(Names)
	 * present in the database.
	 * @return list of strings containing reference name.
	 */
	public abstract List<String> getAllSingleCellReferences();

	/**
	 * This method will give the User ID about a specific single cell references
	 * present in the database.
	 * @return a String containing the User Id
	 */
	public abstract String getSingleCellReferenceUserID( String referenceName);
	/**
	 * @param sRefName
	 * @return
	 */
	public abstract boolean deleteSingleCellReference(String sRefName);

	/** This method is used to get the complete Object of Single cell reference data from ativecgh_data table referenceas property.
	 * It can be used in Save/load external control ref, recalc mean, Advanced settings as well.
	 *
	 * @param externalRefName - external ref like Agilent-single standard, Agilent-female single or HapMap female, version 4.3 .so on
	 * @param refId - refID opted from singleCellExReferenceNames table
	 * @return
	 */
	public abstract Object getSingleCellReferences(String externalRefName, String refId);

	/**
	 * This method will return true if we want by pass auhentication.
	 * @return boolean
	 */
	public abstract boolean byPass_Authentication();

	/**
	 * This method is used to validate is classification exists on any interval or not
	 * @return boolean
	 */
	public abstract boolean isClassificationExistsOnAnyInterval(	String archiveId, String classToCheck);

	public abstract Set<String> getAllDisabledEntity(String entityType);

	public abstract boolean isExternalReferenceNameExists(String defaultExRefName);

	public abstract void increaseNoOfTimesUsedCountForExReference(String selReferenceName);

	public abstract ArrayList<Classification> getAllClassifications();

	public abstract ArrayList<SearchSimlarInterval> getSignedOffIntervalsForRecord(String recordId, String chr, boolean isArrayTypeSnp);

	public abstract String getUniqueIdForExRefParameters();

	/*
	 * Methods related to Advanced Settings
	 * Settings can be both from Earray and Minerva
	 */
	public abstract boolean isExternalReferenceNameAlreadySet(String refName);

	public abstract boolean isAdvancedSettingsExists(String GDNEntryName);

	public abstract boolean isAnyWorkflowRunningByUsingSingleCellExRef(String exRefName);

	/*
	 * This Method will check whether External Reference name exists in remote
	 * controlled standard in cgh_ErrorModelParameters table
	 */
	public abstract boolean isExternalReferenceExists(String exRefName);

	/**
	 * This will give all the single cell classification which is disabled
	 *
	 * @return
	 */
	public abstract ArrayList<String> getAllDisabledClassifications();

	public abstract void removeExternalReferenceParameterGDNEntry(String gdn);
	/**
	 * This method is used to get Overlap Intervals for a classification MST ;
	 */
	public abstract Map<String, List<MSTClassificationCountIntervalInfo>> getOverlapIntervalsForClassificationMST(
		String recordId, int selectedIntervalChromosome,
		int intervalStart, int intervalEnd, String retCode, boolean flag);

	/**
	 * This method is used to get Overlap Intervals for All classifications MST ;
	 */
	public abstract Map<String, List<MSTClassificationCountIntervalInfo>> getOverlapIntervalsForAllClassificationsMST(String recordId, int selChromo,
			int startLoc, int endLoc);

	/**
	 * This method is to check if the count value is valid or not ;
	 */
	public abstract String getTimeWhenClassiifcationCountGenerated(String recordId); 
	
	public abstract void insertClassificationCountForRecord(String recordid, Map<String, Integer> map);

	public abstract Map<String, Integer> getClassificationCountforRecord(String recordId,String lastModificationTime);

	public abstract void updateSignOffUnlockTime();
	
	public abstract void insertIntoDbSchema(int i, String string, String currentTimeStamp2);
	
	public abstract RefseqInfo getDynamicTrackData(String trackType, String genomebuild,
		   String chr, String startLoc, String endLoc, String dbName, String ucscDir,
		   String labelProbeField, String Identifier);

	public abstract ArrayList<String> getDuplicateMicroarrayNames(String mid);

	public abstract void saveOrUpdateCytoEntityReferenceses(Map<String, String> map,Map<String, String> cytoTemp, String cytoRecordId);

	public abstract Map<String, String> getCytoEntityReferences(String recordId);

	public abstract boolean checkIfCytoEntityReferencesPresent(String recordId, boolean isCurrent);

	public abstract boolean deleteAndInsertCytoEntityReferences(String archiveId, String oldName, String newRecordName);

	public abstract void deleteCytoEntityReferences(String recordId, String fileName);

	public abstract void executeInsertSQLqueryForBackupRestore(BackupRestore tableUpdateStmt);

	public abstract ArrayList<Object> executeSQLqueryForMultipleColumn(String query);

	public abstract int getNewHighestAutoRenameCount(String archiveName,boolean isNewLookandFeel);

	public abstract List<MSTAberrationTrackInterval> getAberrationTrackIntervalsForMST(
			 String rId, String cmp, int selectedIntervalChromosome,
			int intervalStart, boolean[] trackStatus, boolean isDynamicTrack,boolean isSmoothed);

	public abstract List<MSTAberrationTrackInterval> getAberrationTrackIntervalsForMST(String rId, String fileName, int selectedIntervalChromosome, int intervalStart, String filterString);

	public abstract String getCommonStoragePathFromNewDB();
	
	public abstract HashMap<String, String> getAll3CommonStoragePath();
	
	public abstract Map<String, AmadidMappingDefaultSettings> getDefaultSettings();
	
	public abstract Map<String, String> getProtocolIdNames();
	
	public abstract boolean addNewDefaultSettings(Map<String, AmadidMappingDefaultSettings> fields);
	
	public abstract Map<String, String> getDefaultAnalysisMethods();
	
	public abstract boolean updateDefaultSettings(Map<String,AmadidMappingDefaultSettings> fieldMap);

	public abstract String getRecordState(String recordId);
	
	public abstract boolean checkConnectionToDatabase();
	
	public abstract boolean checkConnectionToDatabase(boolean isLoggedINOnly); 

	public abstract List<MSTInterval> getDynamicTrackIntervalsForTriage(String selectedTrack,String genomeBuild, String chromosome, String startLocation,String prefGETDB, int numberOfProbesSliderStartValue, int numberOfProbesSliderEndValue);
	
	public abstract List<MSTAberrationTrackInterval> getDynamicTrackIntervalsForTriageRendering(String selectedTrack,String genomeBuild, String chromosome, String startLocation,String prefGETDB, int  numberOfProbesSliderStartValue,  int numberOfProbesSliderEndValue, boolean showLabels,boolean isSmoothed);
	
	public abstract List<MSTAberrationTrackInterval> getDynamicTrackIntervalsForTriage(String selectedTrack,String genomeBuild, String chromosome, int intervalStart, int end,String prefGETDB);
	
	public abstract List<MSTInterval> getDynamicTrackIntervals(String selectedTrack,String genomeBuild, String chromosome, String startLocation,String prefGETDB,int[] probeRanges,boolean showLabels);
	
	public abstract List<MSTAberrationTrackInterval> getAberrationTrackIntervalsNewWay(String rId,
			String cmp, boolean isLocalPeriper,int[] probesRange,boolean isSmoothed);

	
	public abstract void addNewCytoEntityRefrences(Map<String, String> params, String archId);
 
	public abstract void saveGlobalSettingsHistoryLog(
			ArrayList<GlobalSettingsLog> globalHistoryLogs);
 
	public abstract List<GlobalSettingsLog> getGlobalHistorySettingsLogs(int historyRowCount);
	
	public abstract Map<String, String> getRecordIdGDNMap(String[] genomeProbeNamesArray);
	
	public abstract void deleteDefaultSetting(String id);
	
	//CytoReportTemplateForPack
	
	/**
	 * This method returns the mapping for Single cell pack to Analysis method.
	 * 
	 * @return
	 */
	public abstract Map<String, String> getDefaultCytoReportMappings();
	
	/**
	 * This method can be used to get the Cyto report template for a given pack.
	 * @return
	 */
	public abstract String getCytoReportTemplateForPack(String fileName);

	/**
	 * This method will remove the previous entry based on Pack name and then it will insert a new entry.
	 * 
	 * @param templateName
	 * @param comboBox
	 */
	
	public abstract void updateCytoReportTemplateForPack(String comboBox,String templateName);
	
	public abstract boolean isExternalReferenceWithSameNameExists(String defaultExRefName);

	public abstract boolean saveExternalReferenceFromTriage(String GDN, String extRefName,
			String uploadStatus, String controlName, String probeName,
			String systemName, String comments);

	public abstract String getModifiedUserName(String selectedUser);

	public abstract List<String> getAllSampleNotesTitle();

	public abstract void updateMultipleRecordProperties(List<com.telvizo.cgh.dal.entity.Record> records);
	
	public abstract  Map<String, String> getDynamicTrackLabelData(String[] dynTrack,String probRef);

	public abstract String getAnalysisMethodsForSinglePack(String dropVal);
	
	public abstract int getNumberOfAberrationTrackIntervals(String recordID, final String genomeProbeName, final String chrom, String startString, String endString,boolean isSmoothed);
	
	public abstract HashSet<String> getUniqueMicroarrayIdsForAberrationTrack(String genomeBuild, String probeNameString);
	
	public abstract HashSet<String> getUniqueRecordAttributesForAberrationTrack(String recordId, String probeNameString);
	
	public abstract HashSet<String> getUniqueMicroarrayIdsForDynamicTrack(String string,
			String genomeBuild, String chr, String start, String end);

	public abstract HashSet<String> getUniqueRecordAttributesForDynamicTrack(String recordId,
			String string, String chr, String start, String end);
	public abstract boolean verifyTrackReferenceInTemplateNMethods(Track custTrack);
	public abstract void updateCustomTrackWithSuppressedFlag(Track updatedTrack,	boolean hasSuppressed);
	public abstract void updateLiftOverAnnotationAndSignOffUnlockTime(String refVersion,String archId);

	/*
	 * Array design (ELID) storage and the GEML master entry of a downloaded design. No persistence
	 * type of this build keeps such storage, so these answer as the serialized type always did:
	 * nothing stored, nothing found, no entry made.
	 */
	public String getArrayDesignDirectory(String designId) {
		return null;
	}

	public String getArrayDesignStorageDirectory(String designId) {
		return null;
	}

	public boolean makeEntryToGEMLMaster(HashMap<String,Object> elemObject) {
		return false;
	}

	public String getAmadidForELID(String family) {
		return null;
	}

	public HashMap getArrayDesignDetailsIfExists(String elidFromFE) {
		return null;
	}

	/** Import status of a custom design on the design server; there is no such server here. */
	public String getDesignImportStatusOnServer(String amdid) {
		return null;
	}

	public abstract void setDBConfigInfo(UserPreferencesDialog.UserPreferenceInnerHelper helperObj);

	public abstract String getpropertyFromCommonMsgBundle(String string);

	public abstract String getPropertyFromCommonLabelsBundle(String string);

	public abstract void beginTransaction();

	public abstract void rollBackTransaction();

	/**
	 * Transaction bracket for a command; endCmdTransaction's flag selects commit or rollback.
	 */
	public abstract void beginCmdTransaction() throws CGHException;

	public abstract void endCmdTransaction(boolean isCommit) throws CGHException;

	public abstract void flushNClearSeesion() throws Exception;

	public abstract void updateWsFromDataSource();

	public abstract void updateMicroArraysAndDesignsInWS();

	public abstract void updateExpsInWS();

	public abstract boolean isEArrayDesign(String designId);

	public abstract boolean isEArrayDesignByAmdid(String id);

	public abstract String getDesignStatus(Designs cghDesigns, String id) throws SQLException;

	public abstract void zipData(String argEntityId, String argEntityName, ZipOutputStream argZipObj, String argEntry);

	public abstract void importZipFile(String serverzip, String arg_pid, Designs cghDesigns,
			MicroArrays cghExpts, ZipInputStream zin, StringBuffer importStatusBuf, HashMap<String, Object> options) throws Exception;

	public abstract DesignDAO getDesignDAO();

	public abstract void deleteExpandedOnly(int entityType, String entityID);

	public abstract HashMap getPenetrancePlot(String experimentId);

	public abstract void copyChrStartRowData(MicroArray microArray) throws Exception;

	public abstract void copySampleInfoData(String id, MicroArray targetMicroarray) throws Exception;

	public abstract void writeControlProbesNsampleInfo4Array(MicroArray control, MicroArray copy, String[] colsNotAllowedForCopy);

	/**
	 * Inner abstract class, so an implementation needs an enclosing AbstractPersistenceType
	 * instance.
	 */
	public abstract class AxonArrayImpoterHelper
	{

		public abstract void writeFiles(String tree_table_shareColumnName,String id2Write) throws CGHException ;

		public abstract void saveData(String designId, Object computedResults,String id2Write,String currentName) throws CGHException ;

		public abstract void saveSampleInfo(String id, Object computedResults,String id2Write,String currentName) throws CGHException;
	}

	public abstract AxonArrayImpoterHelper getAxonArrayImpoterHelper(String designId) throws CGHException;

	public abstract void resetAxonHelper();

	/*
	 * Entity sharing, catalog and eArray design downloads, eArray tree nodes and the user info
	 * entries are kept by no persistence type of this build (the database schema has no such
	 * tables), so these answer as the serialized type always did.
	 */
	public String getSharedUsersforEntity(String sharedEntityId) {
		return null;
	}

	public boolean isShared(int type, String id) {
		return false;
	}

	public boolean isDesignIdCatalog(String designId) {
		return false;
	}

	public String getGenomeBuild4Catalog(String designId) {
		return null;
	}

	public boolean isDesignIdSNP(String designId) {
		return false;
	}

	public boolean isDataAvailableForEArrayDesign(String designId) {
		return false;
	}

	public boolean isDesignTranslationOnServerFailed(String targetDesignAMDID) {
		return false;
	}

	public boolean isDesignCurrentlyUsedInFE(Design selectedDesign, String userId,
			LinkedHashSet<String> filteredUserNames, HashSet<String> deletedFEIds) {
		return false;
	}

	public boolean isGenomeBuildDataTranslated(Experiment selectedExp) {
		return true;
	}

	public CGHDefaultMutableTreeNode getCopyOfEArrayTreeNode(CGHDefaultMutableTreeNode eArrayNode) {
		return null;
	}

	public boolean isEArrayDefaultMutableTreeNode(CGHDefaultMutableTreeNode selTreeNode) {
		return false;
	}

	public void addUserINfoEntry(String key, String val) {
	}

	/** Attributes live in the array object only; a type that stores them elsewhere overrides this. */
	public void deleteAttribute(MicroArray microArray, String trackKey) {
	}

	/**
	 * Tells whether the array, or any array of the same name, is used by an experiment of the
	 * workspace; the name of the first one found is added to the list.
	 */
	public boolean isArrayPresentInExperiment(String amaId, ArrayList<String> microArraysNamesList) {
		WorkSpace ws = WorkSpace.getInstance();
		MicroArray ma = ws.getMicroArrays().getMicroArrayByID(amaId);
		if (ma == null)
			return false;
		// Every array sharing this name is checked, not just the one with this id. Any of them
		// being used blocks the check.
		MicroArray[] allMA = ws.getMicroArrays().getAllMicroArraysWithThisName(ma.getName());
		Experiment candidateExperiment = null;

		ArrayList experimentList = ws.getExperiments().getExperimentList();
		boolean microArrayPresentInExp = false;
		for (int cent = 0; cent < allMA.length; cent++) {
			if (allMA[cent] != null) {
				if (experimentList != null) {
					int whileCount = experimentList.size();
					if (whileCount == 0) {
						continue;
					}
					// Experiments are scanned from last to first. The first use found adds that
					// array's name and returns true at once, so the list gets at most one name per
					// call.
					while (whileCount != 0) {
						candidateExperiment = null;
						try {
							candidateExperiment = (Experiment) experimentList.get(whileCount - 1);
						} catch (ClassCastException e) {
							// This is not acceptable. Log It
							logger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching Experiment. " + e));
						}
						if (candidateExperiment != null) {
							if (candidateExperiment.getArrayById(allMA[cent].getId()) == null) {

								// An array is also counted as used if it took part in combining,
								// even when the experiment does not hold it directly.
								microArrayPresentInExp = candidateExperiment.isParticipatedInCombining(allMA[cent].getId());
							} else {
								microArrayPresentInExp = true;
							}
							if (microArrayPresentInExp) {
								microArraysNamesList.add(allMA[cent].getName());
								logger
								        .debug(CGHUtil.getDebugMsg(1010, "MicroArray" + allMA[cent].getName()
								                + "cannot be deleted as it is included in Experiment."));
								return microArrayPresentInExp;
							}
						}
						whileCount--;
					}
				}
			}
		}
		return microArrayPresentInExp;
	}

	/**
	 * Tells whether no experiment of the workspace uses the design (plain or "_expanded"); the
	 * names of the designs found in use are added to the list.
	 */
	public boolean isDesignNotPresentInAnyExperiment(Design dst, String amdId, LinkedHashSet<String> designNamesList) {
		boolean isDesignNotPresentInExp = true;
		WorkSpace ws = WorkSpace.getInstance();
		ArrayList experimentList = ws.getExperiments().getExperimentList();
		Experiment objExperiment = null;
		if (dst == null) {
			return isDesignNotPresentInExp;
		}

		if (experimentList != null) {
			int whileCount = experimentList.size();
			int expCount = whileCount;
			if (whileCount == 0) {
				isDesignNotPresentInExp = true;
			} else {
				while (whileCount != 0) {
					objExperiment = null;

					try {
						objExperiment = (Experiment) experimentList.get(expCount - whileCount);
					} catch (ClassCastException e) {
						// This is not acceptable. Log It
						logger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching Experiment. " + e));
					}
					if (objExperiment != null) {
						String[] arrDesignIds = objExperiment.getDesignIds();
						String designId;
						boolean isFound = false;
						for (int i = 0; i < arrDesignIds.length; i++) {
							designId = arrDesignIds[i];
							// Ids are compared with "_expanded" removed, so a design and its
							// expanded copy count as the same design.
							if (amdId.replaceAll("_expanded", "").equals(designId.replaceAll("_expanded", ""))) {
								isDesignNotPresentInExp = false;
								designNamesList.add(ws.getDesigns().getDesignById(arrDesignIds[i]).getName());
								isFound = true;
								break;
							}
						}
						if (!isFound) {
							// Arrays are looked up under both the plain and the "_expanded" design
							// id.
							MicroArrayInfo[] arrays = objExperiment.getArraysForDesign(amdId.replaceAll("_expanded", ""));
							MicroArrayInfo[] arraysExp = objExperiment.getArraysForDesign(amdId.replaceAll("_expanded", "") + "_expanded");
							if (arrays != null && arrays.length != 0) {
								isDesignNotPresentInExp = false;
								designNamesList.add(ws.getDesigns().getDesignById(amdId).getName());
								// This break ends the scan of all experiments, while a direct
								// design match above only ends the inner loop. A design found
								// through arrays therefore records one name, and a direct match
								// keeps scanning.
								break;
							} else if (arraysExp != null && arraysExp.length != 0) {
								isDesignNotPresentInExp = false;
								designNamesList.add(ws.getDesigns().getDesignById(amdId).getName());
								break;
							}
						}
					}
					whileCount--;
				}
			}
		}
		return isDesignNotPresentInExp;
	}

	/**
	 * Reads the user defined field names from UDFColumnMappings.xml in the data directory, keyed
	 * by identifier; null when the file is missing or malformed.
	 */
	public HashMap<String, String> readUDFMappings() {
		HashMap<String, String> udfMap = new HashMap<String, String>();
		StringBuffer udfMappingFileName = new StringBuffer(CGHUtil.getProperty("CGHDataDirectory"));
		udfMappingFileName.append("UDFColumnMappings.xml");
		org.jdom.Element rootElement = com.telvizo.cgh.util.XMLHelper.getRootElement(udfMappingFileName.toString());

		// A missing or unparseable file returns null, not an empty map. Callers must treat the two
		// differently.
		if (rootElement == null) {
			logger.warn(CGHUtil.getDebugMsg(1010, "File UDFColumnMappings.xml  is missing"));
			return null;
		}

		List mappingEntryList = rootElement.getChildren();

		if (mappingEntryList == null) {
			logger.warn(CGHUtil.getDebugMsg(1010, "No Mapping Entries in in UDFColumnMappings.xml"));
			return null;
		}

		int size = mappingEntryList.size();
		org.jdom.Element mapping = null;
		for (int i = 0; i < size; i++) {
			mapping = (org.jdom.Element) mappingEntryList.get(i);
			String key = mapping.getAttributeValue("name");
			String value = mapping.getAttributeValue("identifier");
			// One mapping without a name or identifier attribute discards the whole file,
			// including entries already read.
			if (key == null || value == null) {
				logger.fatal(CGHUtil.getDebugMsg(1010, "Syntax error in UDFColumnMappings.xml"));
				return null;
			}
			// The map is keyed by identifier. A repeated identifier keeps the name from its last
			// occurrence.
			udfMap.put(value, key);
		}
		return udfMap;
	}

	/**
	 * Writes the map (identifier to name) back to UDFColumnMappings.xml in the data directory.
	 */
	public boolean updateUDFMappings(HashMap<String, String> udfMap) {
		logger.debug(CGHUtil.getDebugMsg(1130, "updateUDFMappingXMLFile"));

		if (null == udfMap) {
			logger.error(CGHUtil.getDebugMsg(1010, "Err writing UDF Mappings File"));
			logger.debug(CGHUtil.getDebugMsg(1131, "updateUDFMappingXMLFile"));
			return false;
		}

		StringBuffer udfMappingFileName = new StringBuffer(CGHUtil.getProperty("CGHDataDirectory"));
		udfMappingFileName.append("UDFColumnMappings.xml");
		org.jdom.Element elmRoot = new org.jdom.Element("UDFColumnMappings");

		org.jdom.Element elmNode;
		Iterator<String> itrAttList = udfMap.keySet().iterator();
		while (itrAttList.hasNext()) {
			String key = itrAttList.next();
			String value = udfMap.get(key);
			// This writes the inverse of readUDFMappings: key to identifier, value to name. Saving
			// a map that was read gives the same pairs back.
			elmNode = new org.jdom.Element("mapping");
			elmNode.setAttribute("name", value);
			elmNode.setAttribute("identifier", key);
			elmRoot.addContent(elmNode);
		}
		org.jdom.Document doc = new org.jdom.Document(elmRoot);
		String encoding = null;
		try {
			encoding = CGHUtil.getProperty("defaultEncoding");
			// The file is overwritten in place. A failure while writing can leave it truncated,
			// and then readUDFMappings returns null.
			FileOutputStream fos = new FileOutputStream(udfMappingFileName.toString());
			OutputStreamWriter out = new OutputStreamWriter(fos, encoding);
			org.jdom.output.Format format = org.jdom.output.Format.getCompactFormat();
			format.setIndent("    ");
			format.setLineSeparator(System.getProperty("line.separator"));
			format.setEncoding(encoding);
			org.jdom.output.XMLOutputter outputter = new org.jdom.output.XMLOutputter(format);
			outputter.output(doc, out);
			out.close();
			fos.close();
			return true;
		} catch (Exception e) {
			logger.error(CGHUtil.getDebugMsg(1010, e.getMessage()));
		}
		return false;
	}

	public abstract void deleteDanglingSNPResult(String microarrayId,String amdid,
			HashMap deleteOutputmap);

	public abstract void copySNPResult(String sourceArrayID, String newArrayId, String designId);
}
