package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTWorkspace;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.TriageRecord;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AberrationRecord implements Record,
		Serializable
	 {
	
	private static final Logger objLogger = Logger.getLogger(AberrationRecord.class.getName());
	protected String recordId;
	protected Map<String,String> properties = new HashMap<String,String>();//store extra information
	protected transient TriageRecord triageRecord = null;
	protected AberrationResult aberrationResult;
	private String genomeBuild;
	protected transient ArrayList<String> triageLog = null;
	protected transient ArrayList<Note> triageRecordNote = null;
	protected transient ArrayList<CustomInterval> allIntervalList = null;	
	private transient HashMap<Integer, Integer> abrIntervalStartPerChr = null;
	protected transient String colname = "Start";
	private ExperimentalConditionCyto condition = null;

	/**
	 * @return Properties
	 */
	public Map<String, String> getUpdatedProperties()
	{
		try {																		//Returning the Properties
			properties = (Map) PersistenceManager.getReference().getValue("Record", this.getRecordId(), "properties", null);
		} catch (CGHException e) {
			objLogger.error(new CGHException(1000,e));
		} catch (IncompleteImportException e) {
			objLogger.error(new CGHException(1000,e));
		}
		return properties;
	}
	public TriageRecord getTriageRecord() {

		// The record is loaded lazily and cached. If loading throws, the field stays null, so the
		// next call tries again.
		if (triageRecord == null) {
			try {
				Object triageRecord = null;
				ExperimentalConditionCyto experimentConditionWTS = getCondition();
				if (experimentConditionWTS != null) {
					ExperimentalConditionCGH experimentCondition = experimentConditionWTS.getExperimentalCondition();
					if (experimentCondition != null) {
						String expId = experimentCondition.getExperimentId();
						// The persisted key is the experiment id and the record id with
						// "AberrationResult" removed, joined by "_".
						String resultId = this.recordId.replaceAll("AberrationResult", "");
						triageRecord = PersistenceManager.getReference().getValue("ExperimentResult", expId + "_" + resultId, "CustomInterval", null);
					}
				}
				if (triageRecord != null) {
					// A deep copy is kept, so edits to this record do not change the object held
					// by the persistence layer.
					this.triageRecord = (TriageRecord) CGHUtil.deepCopy(triageRecord);
				} else {
					// With no condition, experiment or stored result, an empty TriageRecord is
					// used, so callers get null only when an exception is thrown.
					this.triageRecord = new TriageRecord();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this.triageRecord;
	}
	public String getGenomeBuild() {
		// The build is read from the design once and then reused.
		if(genomeBuild != null)
			return genomeBuild;
				
		genomeBuild = this.getDesign().getGenomeBuild();
		
		return genomeBuild;
	}
	public boolean isSNPResultAvailable() {
		boolean isSNPResultAvailable = false;
		Map properties = this.getProperties();
		if(properties != null) {
			// A stored flag short-cuts the check. Boolean.valueOf ignores case and reads anything
			// other than "true" as false.
			String isSNPResultAvailableString = (String) properties.get("IS_SNP_RESULT_AVAILABLE");//DONT HARDCODE STRAING HERE
			if(isSNPResultAvailableString != null) {
				try {
					isSNPResultAvailable = Boolean.valueOf(isSNPResultAvailableString);
					return isSNPResultAvailable;
				} catch (Exception e) {
					objLogger.error(new CGHException(1000,e));
				}
			}
		}
		objLogger.debug("Start check for snp result available in record "  + this.recordId);
		MicroArray microArray = (MicroArray)this.getMicroArray();
		// A SNP result counts only when the array is a MicroArrayWrapper with a genotype reference
		// and the result carries a genotype reference id.
		if (microArray != null && microArray instanceof MicroArrayWrapper && microArray.getGenotypeReference() != null) {
			AberrationResult aberrationResult = this.getAberrationResult();
			if (aberrationResult != null) {

				SNPResult snpResult = aberrationResult.getSnpResult();
				if (snpResult != null && snpResult.getGenotypeReferenceId() != null) {
					isSNPResultAvailable = true;
				}
			}
		} 
		objLogger.debug("snp result available in record " + this.recordId + " : " + isSNPResultAvailable);
		objLogger.debug("end check for snp result available in record " + this.recordId);
		// The computed answer is cached as "TRUE" or "FALSE" and persisted, so later calls return
		// it from properties.
		if(isSNPResultAvailable) {
			this.properties.put("IS_SNP_RESULT_AVAILABLE", "TRUE");//DONT HARDCODE STRAING HERE
		} else {
			this.properties.put("IS_SNP_RESULT_AVAILABLE", "FALSE");//DONT HARDCODE STRAING HERE
		}
		try {
			PersistenceManager.getReference().setValue("Record", this.getRecordId(), "properties", this.properties, null);
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,e));
		}
		return isSNPResultAvailable;

	}
	public IMicroArray getOriginalMicroArrayInstance() {
		IMicroArray microArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(this.getArrayID());
		return microArray;
	}
	//returns Associated Reports List for getXls view
	public List<String> getReportsForRecord(){
		List<String> reports = new ArrayList< String >();
		
		try{
			// A missing flag throws NullPointerException, which is caught. The list then holds
			// only the reports added before that flag, and the FIT report is added only when all
			// four flags exist.
			if(properties.get("IS_ONLY_LOH_REPORT_GENERATED").equalsIgnoreCase("true")){
				reports.add("LOH Report");
			}
			if(properties.get("IS_SNP_LOH_REPORT_GENERATED").equalsIgnoreCase("true")){
				reports.add("Aberration & LOH Report");
			}
			if(properties.get("IS_SNP_GENOTYPE_REPORT_GENERATED").equalsIgnoreCase("true")){
				reports.add("SNP Genotype Report");
			}
			if(properties.get("IS_CGH_ABERRATION_REPORT_GENERATED").equalsIgnoreCase("true")){
				reports.add("CGH Aberration Report");
			}
			reports.add("CGH&SNP FIT Report");		// Add this always
		}
		catch(NullPointerException e){
			this.objLogger.error(e.getStackTrace());
		}
		return reports;
	}
	public List<String> getSignedOffReportsForRecord(){
		try {
			// Only records with status "Reviewed" have signed-off reports. Any other status
			// returns null, not an empty list.
			if (!getTriageRecordStatus().equals("Reviewed"))
			{
				return null;
			}
			boolean needToUpdateReportName = false;
			List<String> reports = new ArrayList<String>();

			String rootPath = (String) getProperties().get("REPORT_PATH");							// Get the Report Path
			if(rootPath != null && rootPath.length() == 0 && getRecordId() != null){
				rootPath  = rootPath + CGHUtil.getFolderNameForMicroArrayAndJob(this.getMicroArray(), this.getWorkflowJobId()) + "_Signed Off.pdf";
			}
			// Records older than 2.5 use the common storage path for migrated jobs instead of
			// REPORT_PATH.
			if(CytoUtil.isRecordOld((Record)this, 2.5F))
			{
				rootPath = CytoUtil.getCommonStoragePathForMigratedJobs(this);
			}
			String commonStoragePath = null;
			// A Mac client talking to a non-Mac server needs the path reformatted and mapped to
			// its mount point before the files are checked.
			if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS())
			{
				commonStoragePath = CytoUtil.getFormattedPathForMac(rootPath);
				commonStoragePath = CytoUtil.getPathForMacAfterMount(commonStoragePath);
				rootPath = commonStoragePath;
			}
			
			Object oldVal = properties.get("IS_ONLY_LOH_REPORT_GENERATED");
			// A null flag means unknown, so the file is looked for and the flag is filled in.
			// "true" is rechecked. Any other value skips this report.
			if(oldVal == null || oldVal.equals("true"))
			{
				if((new File( rootPath + "LOH_INTERVAL_Signed Off.xls")).exists()){
					reports.add("LOH Report Signed Off");
					if(oldVal == null){
						properties.put("IS_ONLY_LOH_REPORT_GENERATED", "true");
						needToUpdateReportName = true;
					}
				}
				else{
					// The "false" flag set here is persisted only if another change in this call
					// triggers the save below.
					properties.put("IS_ONLY_LOH_REPORT_GENERATED", "false");
				}
			}
			
			oldVal = properties.get("IS_SNP_LOH_REPORT_GENERATED");
			if(oldVal == null || oldVal.equals("true"))
			{
				if((new File( rootPath + "ABERRATION_&_LOH_INTERVAL_Signed Off.xls")).exists()){
					reports.add("Aberration & LOH Report Signed Off");
					if(oldVal == null){
						properties.put("IS_SNP_LOH_REPORT_GENERATED", "true");
						needToUpdateReportName = true;
					}
				}
				else{
					properties.put("IS_SNP_LOH_REPORT_GENERATED", "false");
				}
			}
			
			// CGH aberration Report is checked if flag is not initialized or it is true otherwise not
			oldVal = properties.get("IS_CGH_ABERRATION_REPORT_GENERATED");
			boolean isCGHAbrReportInSignedOffFormatFound = false;
			if(oldVal == null || oldVal.equals("true"))
			{
				if((new File( rootPath + "IntervalBasedReport_Signed Off.xls")).exists()){
					reports.add("Interval Based Signed Off Report");
					isCGHAbrReportInSignedOffFormatFound = true;
					if(oldVal == null){
						properties.put("IS_CGH_ABERRATION_REPORT_GENERATED", "true");
						
					}
				}
				if((new File( rootPath + "ProbeBasedReport_Signed Off.xls")).exists()){
					reports.add("Probe Based Signed Off Report");
					isCGHAbrReportInSignedOffFormatFound = true;
					if(oldVal == null){
						properties.put("IS_CGH_ABERRATION_REPORT_GENERATED", "true");
						
					}
				}
				// The old format has no file extension. Several probe-based files may exist at
				// once, so the same name can be added more than once.
				if((new File( rootPath + "ProbeBasedReport_Signed Off")).exists()){		//Old Format
					reports.add("Probe Based Signed Off Report");
					isCGHAbrReportInSignedOffFormatFound = true;
					if(oldVal == null){
						properties.put("IS_CGH_ABERRATION_REPORT_GENERATED", "true");
						
					}
				}
				if((new File( rootPath + "ProbeBasedReport_Signed Off_Part1.xls")).exists()){
					reports.add("Probe Based Signed Off Report");	// Handle Multiple Sheet Titles
					isCGHAbrReportInSignedOffFormatFound = true;
					if(oldVal == null){
						properties.put("IS_CGH_ABERRATION_REPORT_GENERATED", "true");
						
					}
				}
				// The flag is turned to "false" only when it was unset. A stored "true" stays even
				// if no file is found.
				if(!isCGHAbrReportInSignedOffFormatFound){
					if(oldVal == null){
						properties.put("IS_CGH_ABERRATION_REPORT_GENERATED", "false");
					}
				}
			}
			// Properties are saved only when a flag was newly set to true or a CGH report file was
			// found.
			if(needToUpdateReportName || isCGHAbrReportInSignedOffFormatFound)
				saveRecordProperties();
			return reports;
		} catch (NullPointerException e) {
			e.printStackTrace();
			this.objLogger.error(e.getStackTrace());
		}
		return null;
	}
	public void saveRecordProperties(){
		AbstractPersistenceType.getInstance().updateRecordProperties(this);
	}
	
	//START: Methods to support Aberration + LOH view
		
		/**
		 * Gets the aberrantAndSNPIntervalsForAllChromosems for the current record
		 * 
		 * @param nonSuppressedOnly <code>true</code> if we want suppressed intervals in the list
		 * @return the aberrantAndSNPIntervalsForAllChromosems for the current record
		 */
		public CustomInterval[] getAberrantAndSNPIntervalsForAllChromosems(boolean nonSuppressedOnly)
		{
			// The merged list is built only on the first call and then cached. Later calls return
			// the cached list whatever nonSuppressedOnly they pass, until allIntervalList is reset
			// to null.
			if (this.allIntervalList == null )
			{
				this.allIntervalList = new ArrayList<CustomInterval>();
				ArrayList<AberrantInterval> abrIntervals;
				abrIntervals = new ArrayList<AberrantInterval>();
				int totalIntervals=0;
				this.abrIntervalStartPerChr = new HashMap<Integer,Integer>();
				ArrayList<CustomInterval> perChrAllIntervals;
				// Walks chromosome numbers 1 to 24 in order, so the list and the offsets follow
				// chromosome order.
				for(int i=0;i<24;i++)
				{
					String chrName = CGHUtil.getChromosomeName(i+1);
					// nonSuppressedOnly is passed as isSuppressedIntervalNeeded. Nested intervals,
					// aberrant intervals, SNP intervals and non-suppressed intervals are always
					// requested here.
					perChrAllIntervals = getAllIntervalsForChr(chrName, true, true, true, nonSuppressedOnly, true);
					totalIntervals=totalIntervals+perChrAllIntervals.size();
					// Each entry holds the running total of intervals up to and including
					// chromosome index i, counted from 0, so it marks where the next chromosome
					// starts in allIntervalList. For example, with 3 intervals on the first
					// chromosome and 5 on the second, the map holds {0:3, 1:8}.
					this.abrIntervalStartPerChr.put(i, totalIntervals);
					this.allIntervalList.addAll(perChrAllIntervals);
				}
			}
			return this.allIntervalList.toArray(new CustomInterval[allIntervalList.size()]);
		}

		/**
		 * Gets the Interval[] for the given chromosome for the current record
		 * @param chrName 
		 * @param nestedIntervals whether to include NestedIntervals or not
		 * @param includeAberrantIntervals
		 * @param includeSNPIntervals
		 * @param isSuppressedIntervalNeeded whether to include suppressed intervals or not
		 * @param isNonSuppressedIntervals whether to include non suppressed intervals
		 * 
		 * @return the Interval[] for the given chromosome for the current record
		 */
		@Override
		public ArrayList<CustomInterval> getAllIntervalsForChr(String chrName,
				boolean nestedIntervals, boolean includeAberrantIntervals,
				boolean includeSNPIntervals, boolean isSuppressedIntervalNeeded, boolean isNonSuppressedIntervals) {
			ArrayList<CustomInterval> allIntervalList = new ArrayList<CustomInterval>();
			AberrantInterval[] abrIntervals;
			if(includeAberrantIntervals){
				abrIntervals = getAberrantIntervalsForChr(chrName,nestedIntervals,isSuppressedIntervalNeeded,isNonSuppressedIntervals);
				if(abrIntervals!=null){
					for (AberrantInterval abrInterval : abrIntervals) {
						CustomInterval custAbrInterval = new CustomInterval();
						custAbrInterval.data = abrInterval;
						custAbrInterval.type = "CGH";
						allIntervalList.add(custAbrInterval);
					}
				}
			}			
			if(includeSNPIntervals){
				Interval[] SNPIntervals = null;
				if(isNonSuppressedIntervals){
					SNPIntervals = getSNPIntervals(chrName,isSuppressedIntervalNeeded);
				}
				else{
					SNPIntervals = getSNPIntervalsWithoutSuppress(chrName,isSuppressedIntervalNeeded);
				}
				if(SNPIntervals!=null){
					for (Interval snpInterval : SNPIntervals) {
						CustomInterval snpCustInterval = new CustomInterval();
						snpCustInterval.data = snpInterval;
						snpCustInterval.type = "SNP";
						allIntervalList.add(snpCustInterval);
					}
				}
			}
			// CGH and SNP intervals are merged into one list and sorted by the column held in
			// colname, which is "Start" by default. Types are interleaved and not grouped.
			Collections.sort(allIntervalList, new CustomIntervalComparator(colname));
			return allIntervalList;
		}

		/**
		 * Gets the aberrant intervals of the given chromosome, nested or not,
		 * with or without the suppressed ones.
		 */
		private AberrantInterval[] getAberrantIntervalsForChr(String chrName, boolean nestedIntervals,
				boolean isSuppressedIntervalNeeded, boolean isNonSuppressedIntervals) {
			AberrantInterval[] abrIntervals;
			if(!nestedIntervals){
				if(isNonSuppressedIntervals){
					abrIntervals = getAberrantIntervals(chrName, isSuppressedIntervalNeeded);
				}
				else{
					abrIntervals = getAberrantIntervalsWithoutSuppress(chrName, isSuppressedIntervalNeeded);
				}
			}
			else if(isNonSuppressedIntervals){
				abrIntervals = getNestedAberrantIntervals(chrName, isSuppressedIntervalNeeded);
			}
			else{
				abrIntervals = getNestedAberrantIntervalsWithoutSuppressedIntervals(chrName, isSuppressedIntervalNeeded);
			}
			return abrIntervals;
		}

		public HashMap<Integer, Integer> getAbrIntervalStartPerChr() {
			return abrIntervalStartPerChr;
		}		
	//END: Methods to support Aberration + LOH view
			
		public boolean canUnlockRecord() {

			String signOffRecordPath = (String) this.getProperties().get("SIGN_OFF_RECORD_PATH");
			// With no sign-off path recorded, the record is treated as unlockable.
			if (signOffRecordPath == null) {
				return true;
			}

			if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS())
				signOffRecordPath = CytoUtil.getPathForMacAfterMount(CytoUtil.getFormattedPathForMac(signOffRecordPath));

			File fileName = new File(signOffRecordPath);
			File dirName = new File(fileName.getParent());

			if (!dirName.exists()) {
				return false;
			}
			// The workspace flag records whether a cyto sign-off report exists. Without one,
			// unlocking is allowed at once.
			boolean isCytoSignOff = CytoUtil.isCytoSignOfReportPresent(dirName);
			if (!isCytoSignOff) {
				WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_CYTO_REPORT_GENERATED, false);
				return true;
			} else {
				WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_CYTO_REPORT_GENERATED, true);
			}

			boolean isLocked = false;
			// The sign-off file must exist, be readable and writable, and open in "rw" mode.
			// Otherwise false is returned.
			if (fileName.exists() && fileName.canRead() && fileName.canWrite()) {

				FileChannel ch = null;
				RandomAccessFile randomAccessFile = null;
				try {
					randomAccessFile = new RandomAccessFile(fileName, "rw");
					ch = randomAccessFile.getChannel();
				} catch (Exception ex) {
					isLocked = false;
					return isLocked;

				} finally {
					if (ch != null) {
						try {
							ch.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (randomAccessFile != null) {
						try {
							randomAccessFile.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				isLocked = false;
				return isLocked;
			}
			try {
				// Creating and deleting a temporary file in the report directory checks write
				// access there. Only if that works is true returned.
				File tempFile = File.createTempFile("Temp", ".temp", dirName);

				if (!tempFile.exists()) {
					isLocked = false;
				} else {
					tempFile.delete();
					isLocked = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				isLocked = false;

			}
			return isLocked;
		}
	
	public boolean unlockRecord() {
		// Log entry marking the unlock, written before the state change is persisted.
		this.addLog("Unlock\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6");
		try {
			// The array holds, in this order, the operation code 4, the current user, false, the
			// record id and the genome build. Its layout must match what the persistence layer
			// expects for SIGN_OFF_OR_UNLOCK.
			PersistenceManager.getReference().setValue("Record", "SIGN_OFF_OR_UNLOCK",
					"SIGN_OFF_OR_UNLOCK", new Object[]{4,
					CGHUtil.getCurrentUser(), false, recordId, getGenomeBuild()}, null);
			createLogsForTriageStateChangeOperation("Unlock");
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
		// Returns true even when persisting throws CGHException.
		return true;
	}
	
		public ArrayList<CustomInterval> getAllIntervalsForChr(int Chr_Number,
				boolean nestedIntervals, boolean includeAberrantIntervals,
				boolean includeSNPIntervals, boolean isSuppressedIntervalNeeded, boolean isNonSuppressedIntervals) {
			// The chromosome number is turned into its name and the call is forwarded to the
			// string-based overload.
			return getAllIntervalsForChr(getChrname(Chr_Number), nestedIntervals, includeAberrantIntervals, includeSNPIntervals, isSuppressedIntervalNeeded, isNonSuppressedIntervals);
		}
		
	public ArrayList<String> getTriageLog() {
		return triageLog;
	}
	
	public void setTriageLog(ArrayList<String> triageLog) {
		this.triageLog  = triageLog;
	}
	/** For MultiSampleTriage To add a Record Note To the Triage Interval 
	 *  addRecordNoteInMultiSampleTriage()
	 **/
	@Override
	public void addRecordNoteInMultiSampleTriage(String noteId,
			String recordNote) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addRecordNoteInMultiSampleTriage"));
		objLogger.debug("Note : " + recordNote);
		StackedTriageView stackedTriageView = StackedTriageView.getInstance();
		// The interval table is told that this record changed in multi-sample triage.
		stackedTriageView.getStackedDockableFrameManager().getIntervalTable().setMultiSampleTriageRecordUpdate(this.recordId, true);
		Date date = new Date();
		Note n = new Note();
		String id = CGHUtil.getUniqueId(n);
		String ownerId = AbstractPersistenceType.getInstance().getOwnerId();
		n.setNoteId(id);
		n.setShowInReport(true);
		n.setAbrIntervalNote(false);
		n.setSnpIntervalNote(false);
		// A non-null noteId means a standard note referenced by that id. Otherwise it is a
		// free-text sample note.
		if(noteId != null)
		{
			n.setType("StdNotes");
		}
		else
		{
			n.setType("Sample Notes");
		}
		n.setText(recordNote);
		n.setUserID(ownerId);
		n.setTime(date);
		// triageRecordNote must already be set, or this throws NullPointerException.
		triageRecordNote.add(n);
		Map noteMap = null;
		Object temp = null;
		// Standard notes and sample notes are kept under separate workspace keys, each mapping a
		// record id to a list of attribute maps.
		if(noteId != null){
			temp = MSTWorkspace.getInstance().get(CytoWorkspaceKeys.STD_NOTES_FOR_RECORD);
		}
		else{
			temp = MSTWorkspace.getInstance().get(CytoWorkspaceKeys.SAMPLE_NOTES_FOR_RECORD);
		}
		if(temp != null)
		{
			noteMap = (Map)temp;
			if(noteMap.get(this.recordId) == null){
				ArrayList arrayList = new ArrayList();
				noteMap.put(this.recordId, arrayList);
			}
		}
		else
		{
			noteMap = new HashMap();
			ArrayList arrayList = new ArrayList();
			noteMap.put(this.recordId, arrayList);
		}
		List noteProperty = (List)noteMap.get(this.recordId);
		Map attributeNoteMap = new HashMap();
		attributeNoteMap.put("id", id);
		// A standard note stores only the referenced id, while a sample note stores its text.
		if(noteId != null){
			attributeNoteMap.put("stdNoteId", noteId);
		}
		else{
			attributeNoteMap.put("text", recordNote);
		}

		attributeNoteMap.put("showInReport", "true");
		attributeNoteMap.put("userId", ownerId);
		attributeNoteMap.put("date", date.toString());
		noteProperty.add(attributeNoteMap);
		// The map is written back so that a newly created map also reaches the workspace.
		if(noteId != null){
			MSTWorkspace.getInstance().set(CytoWorkspaceKeys.STD_NOTES_FOR_RECORD,noteMap);
		}
		else{
			MSTWorkspace.getInstance().set(CytoWorkspaceKeys.SAMPLE_NOTES_FOR_RECORD,noteMap);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "addRecordNoteInMultiSampleTriage"));
	}
	
	/**For MultiSampleTriage To set a Record Note's ShowInReport property from the Triage Window
	 *   setSampleNoteShowInReportFromMultiSampleTriage()
	 **/
	@Override
	public void setSampleNoteShowInReportFromMultiSampleTriage(String noteId,
			boolean isShowInReport) {
		
		Iterator itr = triageRecordNote.iterator();
		Note n = null;
		// Every note with a matching id is updated, and the table is marked changed for each
		// match. Each stored note must have a non-null id.
		while(itr.hasNext()){
			n = (Note) itr.next();
			//Compare cyto NoteID
			if(n.getNoteId().equals(noteId))
			{
				//set the isShowInReport property of the particular cyto Note
				n.setShowInReport(isShowInReport);
				StackedTriageView stackedTriageView = StackedTriageView.getInstance();
				stackedTriageView.getStackedDockableFrameManager().getIntervalTable().setMultiSampleTriageRecordUpdate(this.recordId, true);
			}
		}
	}
	
}
