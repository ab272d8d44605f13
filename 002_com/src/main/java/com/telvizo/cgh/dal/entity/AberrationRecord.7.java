package com.telvizo.cgh.dal.entity;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.snp.copynumber.IAssigner;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The <code>AberrationRecord</code> class is an entity which represents a <code>Record</code>
 * object. This class implements <code>Record</code> interface.
 * 
 */

public class AberrationRecord implements Record, Serializable {

	private static final Logger objLogger = Logger
			.getLogger(AberrationRecord.class.getName());
	protected String recordId;

	protected transient ArrayList<String> triageLog = null;
	protected transient Map<String, Map<String, String>> triageUpdatedNote = null;

	private String designId;
	private String workflowJobId;
	private String analysisMethodId;
	private String userId;

	private boolean isISCNCalculated;

	private RecordNormalization recordNormalization;
	private RecordAnalysisSettings recordAnalysisSettings;

	private int state;
	
	/**
	 * Set updated Note log data
	 * @param key
	 * @param oldValue
	 * @param newValue
	 */
	public void setUpdateNoteData(String key, String oldValue, String newValue) {

		// The note map is created on first use. Being transient, it is also null again after
		// deserialization, and this check rebuilds it.
		if (triageUpdatedNote == null) {
			triageUpdatedNote = new HashMap<String, Map<String, String>>();
		}

		Map<String, String> tempHashMap = triageUpdatedNote.get(key);

		if (tempHashMap == null) {
			tempHashMap = new HashMap<String, String>();
			triageUpdatedNote.put(key, tempHashMap);
		}

		// Within one key, the old value is the map key, so a second update with the same old value
		// replaces the earlier new value.
		tempHashMap.put(oldValue, newValue);

		// This put is a no-op, since the inner map is already stored under the key and is changed
		// in place.
		triageUpdatedNote.put(key, tempHashMap);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getDesignId()
	 */
	@Override
	public String getDesignId() {
		// The design id is looked up from the microarray only while no value has been set. After
		// that, the cached value is returned even if the microarray changes.
		if (null == designId) {
			designId = getMicroArray().getDesignIdentifier();
		}

		return designId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.entity.Record#setDesignId(java.lang.String)
	 */
	@Override
	public void setDesignId(String designId) {
		this.designId = designId;
	}

	@Override
	public String getWorkflowJobId() {
		return workflowJobId;
	}

	@Override
	public void setWorkflowJobId(String workflowJobId) {
		this.workflowJobId = workflowJobId;
	}

	@Override
	public String getAnalysisMethodId() {
		return analysisMethodId;
	}

	@Override
	public void setAnalysisMethodId(String analysisMethodId) {
		this.analysisMethodId = analysisMethodId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getUserId()
	 */
	@Override
	public String getUserId() {
		return userId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.entity.Record#setUserId(java.lang.String)
	 */
	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getCGHResultData(java.lang.String,
	 * java.lang.Class)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T getCGHResultData(String queryId, Class<T> type) {
		Object obj = null;

		try {
			// The typed result is read through the persistence layer under the CGH category. Load
			// failures are printed and give null, so callers must handle a null result.
			obj = PersistenceManager.getReference().getValue(
					"Record", recordId,
					"CGH", new Object[] {
							queryId, type });

			// The cast is unchecked, so a value of the wrong type fails at the caller's use site
			// rather than here.
			return (T) obj;
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getSNPResultData(java.lang.String,
	 * java.lang.Class)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T getSNPResultData(String queryId, Class<T> type) {
		Object obj = null;

		try {
			obj = PersistenceManager.getReference().getValue(
					"Record", recordId,
					"SNP", new Object[] {
							queryId, type });

			return (T) obj;
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getState()
	 */
	@Override
	public int getState() {
		return state;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.dal.entity.Record#setState(int)
	 */
	@Override
	public void setState(int state) {
		this.state = state;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#updateRecordState()
	 */
	@Override
	public void updateRecordState() {
		try {
			// Unboxing fails if the stored state is null. That exception is caught below, and the
			// cached state is left unchanged.
			int state = (Integer) PersistenceManager.getReference().getValue(
					"Record", recordId,
					"state", null);

			setState(state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getRecordNormalization()
	 */
	@Override
	public RecordNormalization getRecordNormalization() {
		try {
			// Normalization data is loaded once and cached. A failed load leaves the field null,
			// so the next call tries again.
			if (null == recordNormalization) {
				recordNormalization = (RecordNormalization) PersistenceManager
						.getReference()
						.getValue(
								"Record",
								recordId,
								"CGH",
								new Object[] {
										"normalization_corrections",
										null, RecordNormalization.class });
			}

			return recordNormalization;
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#get_ASCN_Genotypes(java.lang.String)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<String> get_ASCN_Genotypes(String chrName) {
		try {
			// Genotypes are fetched for one chromosome name. Any load failure is logged and gives
			// null instead of an empty list.
			return (List<String>) PersistenceManager.getReference().getValue(
					"Record", recordId,
					"SNP", new Object[] {
							"genotype",
							new Object[] { chrName }, List.class });

		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#get_CN_ForChromosomes(java.lang.String)
	 */
	@Override
	public float[] get_CN_ForChromosomes(String chrName) {
		try {
			return (float[]) PersistenceManager.getReference().getValue(
					"Record", recordId,
					"SNP",
					new Object[] { "ascncn",
							new Object[] { chrName }, float[].class });
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#saveSateInDB(int)
	 */
	@Override
	public void saveSateInDB(int state) {
		try {
			PersistenceManager.getReference().setValue(
					"Record", recordId,
					"state", state, null);
			
			// The cached state is updated only after the write succeeds, so on failure it keeps
			// the previous value.
			AberrationRecord.this.setState(state);
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#saveRecordNotesInDB()
	 */
	@Override
	public void saveRecordNotesInDB() {
		try {
			// The current state value is passed under the "Notes" property rather than any note
			// text.
			PersistenceManager.getReference().setValue(
					"Record", recordId,
					"Notes", state, null);
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getAnalysisSettings()
	 */
	@Override
	public RecordAnalysisSettings getAnalysisSettings() {
		try {
			// Analysis settings are loaded once and cached in the same way as normalization. A
			// null result from the store also leaves the field null and is fetched again next
			// time.
			if (null == recordAnalysisSettings) {
				recordAnalysisSettings = (RecordAnalysisSettings) PersistenceManager
						.getReference()
						.getValue(
								"Record",
								recordId,
								"CGH",
								new Object[] { "analysis_settings",
										null, RecordAnalysisSettings.class });
			}

			return recordAnalysisSettings;
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getChrWiseZScoreData(java.lang.String)
	 */
	@Override
	public float[] getChrWiseZScoreData(String chrName) {
		try {
			// Unlike the other lookups, the chromosome name is passed directly as the argument
			// instead of being wrapped in an array.
			return (float[]) PersistenceManager.getReference().getValue(
					"Record", recordId,
					"Z-score", chrName);
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		}

		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getZScoreFilterFlags()
	 */
	@Override
	public boolean[][] getZScoreFilterFlags() {
		try {
			return (boolean[][]) PersistenceManager.getReference().getValue(
					"Record", recordId,
					"ZSCORE_FILTER_FLAGS", null);
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		}

		return null;
	}
	
	@Override
	public Object[] getZScoreResultAndFilterFlags(String chrName) {
		try {
			return (Object[]) PersistenceManager.getReference().getValue(
					"Record", recordId,
					"ZSCORE_RESULT_AND_FLAGS", chrName);
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getCNAssigner()
	 */
	@Override
	public IAssigner getCNAssigner() {
		try {
			return (IAssigner) PersistenceManager.getReference().getValue(
					"Record", recordId,
					"CN_ASSIGNER", null);
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000), e);
		}

		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#isISCNCalculated()
	 */
	@Override
	public boolean isISCNCalculated() {
		return isISCNCalculated;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#setIsISCNCalculated(boolean)
	 */
	@Override
	public void setIsISCNCalculated(boolean isISCNCalculated) {
		this.isISCNCalculated = isISCNCalculated;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#get_AbsCN_IntervalWithCN()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, java.util.List<Interval>> get_AbsCN_IntervalWithCN() {
		try {
			return (Map<String, List<Interval>>) PersistenceManager.getReference().getValue(
					"Record", recordId,
					"_ASCN_AbsCN_INTERVAL", null);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#get_LOH_Filter_Mask()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Boolean[]> get_LOH_Filter_Mask() {
		try {
			return (Map<String, Boolean[]>) PersistenceManager.getReference()
					.getValue(
							"Record",
							recordId,
							"absCN_interval_CN",
							new Object[] {
									"loh_filter_mask",
									null, Map.class });
			
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getCGHFit()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Object> getCGHFit() {
		try {
			return (Map<String, Object>) PersistenceManager.getReference()
					.getValue("Record",
							recordId,
							"SNP",
							new Object[] { "cgh_fit", null, Map.class });
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getSNPFit()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, Object> getSNPFit() {
		try {
			return (Map<String, Object>) PersistenceManager.getReference()
					.getValue("Record",
							recordId,
							"SNP",
							new Object[] { "snp_fit", null, Map.class });
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public TriageLog getRecordLogObject(String oldValue, String newValue,
			String logEvent, Date logTime) {
		TriageLog triageLogObj = new TriageLog();
		// The user on the log is the current owner from the persistence type, not this record's
		// user id.
		triageLogObj.setUserId(AbstractPersistenceType.getInstance()
				.getOwnerId());
		triageLogObj.setOldValue(oldValue);
		triageLogObj.setNewValue(newValue);
		triageLogObj.setLogEvent(logEvent);
		triageLogObj.setLogTime(logTime);
		
		return triageLogObj;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#isSNPSettingsApplied()
	 */
	@Override
	public boolean isSNPSettingsApplied() {
		String flag = (String) getProperties().get("IS_SNP_SETTINGS_APPLIED");
		// A missing flag counts as false. Any value other than "true", ignoring case, also reads
		// as false.
		return flag == null ? false : Boolean.valueOf(flag).booleanValue();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#isVirtualDiploid()
	 */
	@Override
	public boolean isVirtualDiploid() {
		String flag = (String) getProperties().get("VIRTUAL_DIPLOID_FLAG");
		// With no stored flag, the answer is computed from the record itself. A stored flag always
		// takes precedence over that result.
		return flag == null ? MSTUtil.isRecordVirtualDiploid(this) : Boolean.valueOf(flag).booleanValue();
	}
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.entity.Record#getModifiedUserName()
	 */
	@Override
	public String getModifiedUserName() {
		return AbstractPersistenceType.getInstance().getModifiedUserName(this.recordId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getQCMetrics()
	 */
	@Override
	public RecordQCMetrics getQCMetrics() {
		try {
			return (RecordQCMetrics) PersistenceManager.getReference()
					.getValue("Record",
							recordId,
							"RecordQCMetrics", null);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void storeTriageLogs(Record actualRecord) {
		    System.out.println(" Record Id :" + actualRecord.getRecordId());
			
		     List<TriageLog> logList = null;
		     try {
		     // Existing logs are read for the given record id, not this object's id, so the call
		     // may run on one instance for another record.
		     logList = (List<TriageLog>)PersistenceManager.getReference().getValue("Record", actualRecord.getRecordId(), "GET_LOGS_BY_RECORD_ID", null);
		     
		     // A missing log list starts empty, so a record with no stored logs still gets its new
		     // entries saved.
		     if(null == logList)
		     {
		    	 logList =  new ArrayList<TriageLog>();
		     }

		     // Note entries are not stored as triage logs
		     ArrayList<String> tempLog = ((AberrationRecord)actualRecord).getTriageLog();
		     // Entries whose text contains a note marker are removed from the record's own triage
		     // log list, so only non-note entries are stored as logs and the in-memory list is
		     // shortened as a side effect. Removal goes through the iterator because removing from
		     // the list inside this loop would throw a concurrent modification error.
		     for(Iterator<String> temp = tempLog.iterator(); temp.hasNext();)
		     {
		       	String tempSet = (String)temp.next();
		    	if(null != tempSet)
		    	{
		    	  if(tempSet.contains("RecordNote") || tempSet.contains("DeleteSampleNote") || tempSet.contains("AddStandardizedNote") || tempSet.contains("DeleteStdNote"))
		    	  {
		    		 temp.remove(); 
		    	  }
		    	}
		     }
		     
		      for(String tirageLog : (ArrayList<String>)tempLog)
		      {
		    	System.out.println(" " + tirageLog);
		    	
		       	TriageLog log = new TriageLog();

		       	// Each raw entry is split on this separator and the first part selects the log
		       	// event. An entry without the separator gives a one-element array, so the whole
		       	// string is used as the event name.
		       	String[] splitLog = tirageLog.split("«âæ");
		  	System.out.println(" Split [0] " + splitLog[0]);
		  		
		  	if(splitLog[0] != null ) {
		  	switch (splitLog[0]) {
		  	case "AddInterval":
		  		log.setLogEvent("AddInterval");
		  		break;
		    case "EditInterval":
		    	log.setLogEvent("EditInterval");
		  		break;
		    case "DeleteInterval":
		    	log.setLogEvent("DeleteInterval");
		  		break;
		    case "AddNote":
		    	log.setLogEvent("AddNote");
		  		break;
		    case "EditNote":
		    	log.setLogEvent("EditNote");
		  		break;
		    case "DeleteNote":
		    	log.setLogEvent("DeleteNote");
		  		break;
		    case "AutoSuppress":
		    	log.setLogEvent("AutoSuppress");
		  		break;
		    case "ManualSuppress":
		    	log.setLogEvent("ManualSuppress");
		  		break;
		    case "ManualUnSuppress":
		    	log.setLogEvent("ManualUnSuppress");
		  		break;
		    case "ClearSuppress":
		    	log.setLogEvent("ClearSuppress");
		  		break;
		    case "SuppressAll":
		    	log.setLogEvent("SuppressAll");
		  		break;
		    case "UnsuppressAll":
		    	log.setLogEvent("UnsuppressAll");
		  		break;
		    case "Suppress through dialog":
		    	log.setLogEvent("Suppress through dialog");
		  		break;
		    case "Unsuppress through dialog":
		    	log.setLogEvent("Unsuppress through dialog");
		  		break;
		    case "AddSNPInterval":
		    	log.setLogEvent("AddSNPInterval");
		  		break;
		    case "EditSNPInterval":
		    	log.setLogEvent("EditSNPInterval");
		  		break;
		    case "DeleteSNPInterval":
		    	log.setLogEvent("DeleteSNPInterval");
		  		break;
		    case "AddSNPNote":
		    	log.setLogEvent("AddSNPNote");
		  		break;
		    case "EditSNPNote":
		    	log.setLogEvent("EditSNPNote");
		  		break;
		    case "DeleteSNPNote":
		    	log.setLogEvent("DeleteSNPNote");
		  		break;
		    case "SNPAutoSuppress":
		    	log.setLogEvent("SNPAutoSuppress");
		  		break;
		    case "ManualSNPSuppress":
		    	log.setLogEvent("ManualSNPSuppress");
		  		break;
		    case "ManualSNPUnSuppress":
		    	log.setLogEvent("ManualSNPUnSuppress");
		  		break;
		    case "ClearSNPSuppress":
		    	log.setLogEvent("ClearSNPSuppress");
		  		break;
		    case "SuppressAllSNP":
		    	log.setLogEvent("SuppressAllSNP");
		  		break;
		    case "UnsuppressAllSNP":
		    	log.setLogEvent("UnsuppressAllSNP");
		  		break;
		    case "Annotation":
		    	log.setLogEvent("Annotation");
		  		break;		    	
		    case "SnpAnnotation":
		    	log.setLogEvent("SnpAnnotation");
		  		break;
		    case "AddStandardizedNote":
		    	log.setLogEvent("AddStandardizedNote");
		  		break;
		    case "DeleteStdNote":
		    	log.setLogEvent("DeleteStdNote");
		  		break;
		    case "ShowInReportSampleNote":
		    	log.setLogEvent("ShowInReportSampleNote");
		  		break;
		    case "ShowInReportAbrNote":
		    	log.setLogEvent("ShowInReportAbrNote");
		  		break;
		    case "ShowInReportSnpNote":
		    	log.setLogEvent("ShowInReportSnpNote");
		  		break;
		    case "ManualPeakValueChange":
		    	log.setLogEvent("ManualPeakValueChange");
		    	break;
		    case "ManualPeakLock":
		    	log.setLogEvent("ManualPeakLock");
		    	break;
		    case "ManualPeakRecalculate":
		    	log.setLogEvent("ManualPeakRecalculate");
		    	break;
		    case "ManualPeakAccept":
		    	log.setLogEvent("ManualPeakAccept");
		    	break;
		    case "ManualPeakReassignWFStart":
		    	log.setLogEvent("ManualPeakReassignWFStart");
		    	break;
		    case "ManualPeakAdd":
		    	log.setLogEvent("ManualPeakAdd");
		    	break;
		    case "ManualPeakDelete":
		    	log.setLogEvent("ManualPeakDelete");
		    	break;
		    case "SuppressByChromosome":
		    	log.setLogEvent("SuppressByChromosome");
		    	break;
		    case "UnSuppressByChromosome":
		    	log.setLogEvent("UnSuppressByChromosome");
		    	break;
		    case "AfterSignOff":
		    	log.setLogEvent("AfterSignOff");
		    	break;
		    case "UploadtoCartageniaFailed":
		    	log.setLogEvent("UploadtoCartageniaFailed");
		    	break;
		    case "RecordNote":
		    	log.setLogEvent("RecordNote");
		    	break;
		    case "DeleteSampleNote":
		    	log.setLogEvent("DeleteSampleNote");
		    	break;
		    case "EditableAttribute":
		    	log.setLogEvent("EditableAttribute");
		    	break;
		    case "LDOverlapPerc":
		    	log.setLogEvent("LDOverlapPerc");
		    	break;
		    case "LDStartStop":
		    	log.setLogEvent("LDStartStop");
		    	break;
		    case "LDFalsePositive":
		    	log.setLogEvent("LDFalsePositive");
		    	break;
		    case "LDPairRecord":
		    	log.setLogEvent("LDPairRecord");
		    	break;
		    case "UploadToPartners":
		    	log.setLogEvent("UploadToPartners");
		    	break;
			default:
				// A first part starting with this prefix carries a second separator, and the event
				// name is taken from the second piece. A first part with the prefix but without
				// that separator yields a one-element array, and reading index 1 then throws.
				if (splitLog[0].startsWith("MANUAL_PEAK")) {
					String[] splitStrManualPeak = splitLog[0].split("æ«â");
					if (splitStrManualPeak[1].equals("ManualPeakValueChange")) {
						log.setLogEvent("ManualPeakValueChange");
					} else if (splitStrManualPeak[1].equals("ManualPeakLock")) {
						log.setLogEvent("ManualPeakLock");
					} else if (splitStrManualPeak[1].equals("ManualPeakRecalculate")) {
						log.setLogEvent("ManualPeakRecalculate");
					} else if (splitStrManualPeak[1].equals("ManualPeakAccept")) {
						log.setLogEvent("ManualPeakAccept");
					} else if (splitStrManualPeak[1].equals("ManualPeakReassignWFStart")) {
						log.setLogEvent("ManualPeakReassignWFStart");
					} else if (splitStrManualPeak[1].equals("ManualPeakAdd")) {
						log.setLogEvent("ManualPeakAdd");
					} else if (splitStrManualPeak[1].equals("ManualPeakDelete")) {
						log.setLogEvent("ManualPeakDelete");
					}
				} else {
					// Event names not listed above are stored as an empty string rather than
					// skipped, so every remaining entry still produces one log.
					log.setLogEvent("");
				}
				break;
				}
			}
		    
		     log.setUserId(AbstractPersistenceType.getInstance()
			.getOwnerId());
		     log.setOldValue("");
		     // The full raw entry, separators included, is kept as the new value, and the old
		     // value is always empty for these logs.
		     log.setNewValue(tirageLog);
		     log.setLogTime(new Date());
		    
		     logList.add(log);
		      }// for
		      // Previously stored logs and the new ones are sorted together before the whole list
		      // is written back, so the order depends on how the log type compares, not on
		      // insertion order.
		      Collections.sort(logList); 
		      // The merged list replaces the stored logs in one write. If reading the existing
		      // logs fails, the exception skips this write, so nothing is stored.
		      PersistenceManager.getReference().setValue("Record", actualRecord.getRecordId(), "Sample Notes logs", logList, null);
		} 
		catch (CGHException ce) {
			ce.printStackTrace();
		}catch (IncompleteImportException ice) {
			ice.printStackTrace();
		}
	}	
}
