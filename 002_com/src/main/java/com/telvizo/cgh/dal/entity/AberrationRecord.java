package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.CustomAberrantInterval;
import com.telvizo.labs.cgh.analysis.TriageRecord;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class AberrationRecord implements Record, Serializable {

    private static final long serialVersionUID = -5239574085151190588L;

    private static final Logger objLogger = Logger.getLogger(AberrationRecord.class.getName());

    protected String recordId;

    protected String arrayID;

    protected String aberrationResultID;

    protected AberrationResult aberrationResult;

    private String createdBy;

    private String statType;

    protected Date creationDate;

    private String genomeBuild;

    protected Map<String, String> properties = new HashMap<String, String>();

    /**
     * The transient caches below are empty after deserialization and are rebuilt lazily on first
     * use.
     */
    protected transient HashMap<String, ArrayList<AberrantInterval>> aberrationIntervalMap = null;

    protected transient HashMap<String, AberrantInterval[]> originalIntervalMap = null;

    protected transient HashMap<String, ArrayList<AberrantInterval>> aberrationNestedIntervalMap = null;

    protected transient HashMap<String, AberrantInterval[]> originalNestedIntervalMap = null;

    protected transient HashMap<String, ArrayList<Interval>> snpIntervalMap = null;

    protected transient TriageRecord triageRecord = null;

    protected transient ArrayList<String> triageLog = null;

    protected transient ArrayList<Note> triageRecordNote = null;

    protected transient Map<String, Map<String, String>> triageUpdatedNote = null;

    protected transient ArrayList<CustomInterval> allIntervalList = null;

    private transient HashMap<Integer, Integer> abrIntervalStartPerChr = null;

    // transient attribute to hold sorting column of aberration intervals.
    protected transient String colname = "Start";
    // transient attribute to hold sorting column of snp intervals.
    protected transient String snpcolname = "Start";

    // Constants related to Audit Logs
    public static final String ADD_INTERVAL="AddInterval";
    public static final String EDIT_INTERVAL="EditInterval";
    public static final String DELETE_INTERVAL="DeleteInterval";
    public static final String ADD_NOTE="AddNote";
    public static final String EDIT_NOTE="EditNote";
    public static final String DELETE_NOTE="DeleteNote";
    public static final String AUTO_SUPPRESS="AutoSuppress";
    public static final String MANUAL_SUPPRESS="ManualSuppress";
    public static final String MANUAL_UNSUPPRESS="ManualUnSuppress";
    public static final String CLEAR_SUPPRESS="ClearSuppress";
    public static final String SUPPRESS_ALL="SuppressAll";
    public static final String UNSUPPRESS_ALL="UnsuppressAll";
    public static final String SUPPRESS_THROUGH_DIALOG="Suppress through dialog";
    public static final String UNSUPPRESS_THROUGH_DIALOG="Unsuppress through dialog";
    public static final String ADD_LOH_INTERVAL = "LOH";
    public static final String ADD_SNP_INTERVAL = "AddSNPInterval";
    public static final String EDIT_SNP_INTERVAL = "EditSNPInterval";
    public static final String DELETE_SNP_INTERVAL = "DeleteSNPInterval";
    public static final String ADD_SNP_NOTE = "AddSNPNote";
    public static final String EDIT_SNP_NOTE = "EditSNPNote";
    public static final String DELETE_SNP_NOTE = "DeleteSNPNote";
    public static final String SNP_AUTO_SUPPRESS = "SNPAutoSuppress";
    public static final String MANUAL_SUPPRESS_SNP = "ManualSNPSuppress";
    public static final String MANUAL_UNSUPPRESS_SNP = "ManualSNPUnSuppress";
    public static final String CLEAR_SUPPRESS_SNP = "ClearSNPSuppress";
    public static final String SUPPRESS_ALL_SNP = "SuppressAllSNP";
    public static final String UNSUPPRESS_ALL_SNP = "UnsuppressAllSNP";
    public static final String ANNOTATION = "Annotation";
    public static final String SNP_ANNOTATION = "SnpAnnotation";
    public static final String ADD_RECORD_NOTE = "RecordNote";
    public static final String UPDATE_RECORD_NOTE = "UpdateRecordNote";
    public static final String ADD_STANDARDIZED_COMMENT = "AddStandardizedNote";
    public static final String DELETE_RECORD_NOTE = "DeleteSampleNote";
    public static final String DELETE_STANARDIZED_NOTE = "DeleteStdNote";
    public static final String EDITABLE_ATTRIBUTE = "EditableAttribute";
    public static final String ADD_STD_NOTES = "AddStdNote";
    public static final String DELETE_STD_NOTES = "DeleteStdNote";
    public static final String SHOW_IN_REPORT_SAMPLE_NOTE = "ShowInReportSampleNote";
    public static final String SHOW_IN_REPORT_ABR_NOTE = "ShowInReportAbrNote";
    public static final String SHOW_IN_REPORT_SNP_NOTE = "ShowInReportSnpNote";
    public static final String CHECK_OUT = "CheckOut";
    public static final String CHECK_IN = "CheckIn";
    public static final String SIGN_OUT="SignOut";
    public static final String UNLOCK="Unlock";
    public static final String UNDO_CHECK_OUT ="UndoCheckOut";
    public static final String MANUAL_PEAK = "MANUAL_PEAK";
    public static final String MANUAL_PEAK_SEPARATOR = "\u00e6\u00ab\u00e2";
    public static final String MANUAL_PEAK_VALUE_CHANGE = "ManualPeakValueChange";
    public static final String MANUAL_PEAK_LOCK = "ManualPeakLock";
    public static final String MANUAL_PEAK_RECALCULATE = "ManualPeakRecalculate";
    public static final String MANUAL_PEAK_ACCEPT = "ManualPeakAccept";
    public static final String MANUAL_PEAK_REASSIGN_WORKFLOW_START = "ManualPeakReassignWFStart";
    public static final String MANUAL_PEAK_ADD = "ManualPeakAdd";
    public static final String MANUAL_PEAK_DELETE = "ManualPeakDelete";
    public static final String ISCN_USER_NOTES = "ISCNUserNotes";
    public static final String TRIAGE_LOG_SEPARATOR = "\u00ab\u00e2\u00e6";

    // Loop design properties
    public static final String LOOP_DESIGN_OVERLAP_PERCENTAGE = "LDOverlapPerc";
    public static final String LOOP_DESIGN_START_STOP_COORDINATES = "LDStartStop";
    public static final String LOOP_DESIGN_FALSE_POSITIVE = "LDFalsePositive";
    public static final String LOOP_DESIGN_PAIRED_RECORD = "LDPairRecord";
    public static final String UPLOAD_TO_PARTNERS = "UploadToPartners";

    /**
     * Record states, numbered in workflow order from analyzed to reviewed.
     */
    public static final int ANALYZED = 1;
    public static final int CHECKED_OUT = 2;
    public static final int CHECKED_IN = 3;
    public static final int REVIEWED = 4;

    /**
     * Shared by all instances, because the field is static.
     */
    protected static transient SoftHashMap cache = new SoftHashMap(0);

    /**
     * Computed once when the class loads, from the cached data directory.
     */
    private static String _dataFolder = CGHUtil.getCachedDataDirectory() + "RecordImages" + File.separator;

    public static final String SUPPRESS_BY_CHROMOSOME = "SuppressByChromosome";
    public static final String UNSUPPRESS_BY_CHROMOSOME = "UnSuppressByChromosome";
    public static final String AFTER_SIGN_OFF = "AfterSignOff";
    public static final String UPLOAD_TO_CARTAGENIA_FAILED = "UploadtoCartageniaFailed";
    public static final String ABR = "ABR";
    public static final String SNP = "SNP";

    private String conditionId = null;

    private ExperimentalConditionCyto condition = null;

    private int state;

    private String designId;

    private String workflowJobId;

    private String analysisMethodId;

    private String userId;

    private boolean isISCNCalculated;

    private RecordNormalization recordNormalization;

    private Boolean zscoreApplied;

    private RecordAnalysisSettings recordAnalysisSettings;

    public static final String ADD_IVF_REFERENCE = "AddIvfReference";
    
    /**
     * @return the colname
     */
    public String getColname() {
        return colname;
    }

    /**
     * @param colname the colname to set
     */
    public void setColname(String colname) {
        this.colname = colname;
    }

    /**
     * @return the snpcolname
     */
    public String getSNPColname() {
        return snpcolname;
    }

    public void setSNPColname(String snpcolname) {
        this.snpcolname = snpcolname;
    }

    /**
     * <code>
     * AberrationRecord</code> Empty constructor just assigns a unique id for
     * this Record.
     */
    public AberrationRecord() {
        // Both constructors create the log and note lists. A deserialized instance skips them,
        // because those fields are transient.
        setRecordId(CGHUtil.getUniqueId(this));
        triageLog = new ArrayList<String>();
        triageRecordNote = new ArrayList<Note>();
    }

    /**
     * <code>
     * AberrationRecord</code> Constructor which assigns the user passed id to
     * this Record.
     *
     * @param recordId
     */
    public AberrationRecord(String recordId) {
        setRecordId(recordId);
        triageLog = new ArrayList<String>();
        triageRecordNote = new ArrayList<Note>();
    }

    /**
     * <code>
     * getRecordId</code> Accessor method for the RecorId
     *
     * @return String RecordId
     */
    public String getRecordId() {
        return recordId;
    }

    /**
     * <code>
     * setRecordId</code> Accessor method for the RecorId
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * <code>
     * getArrayID</code> Accessor method for the ArrayID
     *
     * @return String ArrayID
     */
    public String getArrayID() {
        return arrayID;
    }

    /**
     * <code>
     * setArrayID</code> Accessor method for the ArrayID
     *
     * @param id ArrayID
     */
    public void setArrayID(String id) {
        arrayID = id;
    }

    /**
     * <code>
     * getAberrationResult</code> Accessor method for the AberrationResult
     *
     * @return AberrationResult
     */
    public AberrationResult getAberrationResult() {

        // The result is looked up lazily from the persisted experiment result and cached in the
        // field. If no matching result is found, the field stays null and the lookup is tried
        // again on the next call.
        if (aberrationResult == null) {
            String experimentName = properties.get("Experiment");
            // Without an "Experiment" property there is nothing to look up, so the method returns
            // null.
            if (experimentName == null) {
                // Record does not have experiment type attribute.
                return null;
            }

            try {
                Experiment exmt = WorkSpace.getInstance().getExperiments().getExperimentByName(experimentName);
                ExperimentResult exr = (ExperimentResult) PersistenceManager.getReference().getValue(ExperimentResult.class.getSimpleName(), exmt.getId(), "object", null);
                if (exr != null) {
                    AbstractResults results = exr.getAberrationResults();
                    if (results != null) {
                        Iterator iter = results.getResults().iterator();
                        Result result = null;
                        while (iter.hasNext()) {
                            result = (Result) iter.next();
                            // A result must match both the stored result id and the
                            // AberrationResult type. The first such match wins.
                            if (result.getResultId().equals(getAberrationResultID())
                                    && result instanceof AberrationResult) {
                                setAberrationResult((AberrationResult) result);
                                // set mircroarray and design info to
                                // aberrationResult
                                aberrationResult.setMicroArray(getMicroArray());
                                aberrationResult.setArrayID(getArrayID());
                                aberrationResult.setDesignInfo(getDesignInfo());
                                break;
                            }
                        }
                    }
                }
            } catch (CGHException e) {
                objLogger.error(e);
                return null;
            } catch (IncompleteImportException e) {
                objLogger.error(e);
                return null;
            }
        }
        return aberrationResult;
    }

    public void setAberrationResult(AberrationResult aberrationResult) {
        this.aberrationResult = aberrationResult;
    }

    /**
     * <code>
     * getMicroArray</code> Accessor method for the MicroArray, looked up in
     * the workspace by this record's array ID.
     *
     * @return IMicroArray
     */
    public IMicroArray getMicroArray() {
        return WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(getArrayID());
    }

    /**
     * <code>
     * getDesign</code> Accessor method for the Design
     *
     * @return Desgn
     */
    public Design getDesign() {
        // If the workspace has no design for designId, the design is taken from the microarray and
        // its id is written back into designId. getDesignInfo reads designId directly, so it may
        // see a different value before and after this method is called.
        Design design = WorkSpace.getInstance().getDesigns().getDesignById(getDesignId());
        if (design == null) {
            design = getMicroArray().getDesign();
            designId = design.getId();
        }
        return design;
    }

    public DesignInfo getDesignInfo() {
        return DesignInfo.getDesignInfo(designId);
    }

    public String[] getChrNames() {
        String[] chrNames;
        try {
            // Any failure to read chromosome names from the design falls back to every chromosome
            // of the genome build.
            chrNames = getDesign().getChrNames();
        } catch (Exception e) {
            chrNames = GenomeBuild.getAllChromosomes(getGenomeBuild());
        }
        return chrNames;
    }

    public void addLog(String log) {
        addLog(log, true);
    }

    public void addLog(String log, boolean addTimeStamp) {
        // triageLog is transient, so it is null after deserialization even though both
        // constructors create it.
        if (triageLog == null) {
            triageLog = new ArrayList<String>();
        }
        String tempLog = log;
        if (addTimeStamp) {
            // The epoch milliseconds are appended straight onto the text with no separator. For
            // example, "AddNote" becomes "AddNote" followed by the digits of the current time.
            tempLog = tempLog + (new Date().getTime());
        }
        triageLog.add(tempLog);
    }

    /**
     * <code>
     * resetTriageRecordNote</code> Sets the TriageRecordNotes to null
     *
     */
    public void resetTriageRecordNote() {
        // Both note fields become null. Code that reads them afterwards must expect null, not an
        // empty collection.
        triageRecordNote = null;
        triageUpdatedNote = null;
    }

    /**
     * This method returns aberrant intervals as an array for the given
     * chromosome, leaving out suppressed custom intervals.
     *
     * @param key
     * @param applyTriage
     * @return AberrantInterval[]
     */
    public AberrantInterval[] getAberrantIntervalsWithoutSuppress(String key, boolean applyTriage) {
        // Only custom intervals flagged as suppressed are dropped. Base intervals are always kept.
        // A null list gives an empty array.
        ArrayList<AberrantInterval> abrIntervals = getAberrantIntervalsList(key, applyTriage);
        if (abrIntervals == null) {
            return new AberrantInterval[0];
        }
        ArrayList<AberrantInterval> abrList = new ArrayList<AberrantInterval>();
        int totalInterval = abrIntervals.size();
        AberrantInterval aberrantInterval;
        for (int i = 0; i < totalInterval; i++) {
            aberrantInterval = abrIntervals.get(i);
            if (aberrantInterval instanceof CustomAberrantInterval) {
                CustomAberrantInterval customInterval = (CustomAberrantInterval) aberrantInterval;
                if (!customInterval.isSuppress()) {
                    abrList.add(aberrantInterval);
                }
            } else {
                abrList.add(aberrantInterval);
            }
        }
        return abrList.toArray(new AberrantInterval[0]);
    }

    /*
     * Method to sort the column passed and reset the interval map
     * @parameter String colName
     */
    public void sortByColumn(String colName, String chrNo) {
        // clear map.
        if (aberrationIntervalMap != null) {
            // Removing the cached list forces the next call to rebuild this chromosome's list from
            // the raw intervals with triage applied.
            aberrationIntervalMap.remove(chrNo);
        }
        // clear interval list
        allIntervalList = null;
        // rebuild and sort the interval list.
        getAberrantIntervalsList(chrNo, true, colName);
        // store sort column.
        colname = colName;
    }

    /*
     * This method returns an array of aberrant intervals.
     */
    public AberrantInterval[] getAberrantIntervals(String key, boolean applyTriage) {
        ArrayList<AberrantInterval> abrList = null;
        try {
            abrList = getAberrantIntervalsList(key, applyTriage);
            // A null list becomes an empty array here, and null is returned only if an exception
            // is thrown.
            if (abrList == null) {
                return new AberrantInterval[0];
            }
            return abrList.toArray(new AberrantInterval[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * <code>
     * getAberrantIntervalsList</code> Accessor method for the list of
     * AberrantInterval with the Key-ChromosomeName passed as parameter.
     *
     * @param key
     * @return
     */
    public ArrayList<AberrantInterval> getAberrantIntervalsList(String key, boolean applyTriage) {
        return getAberrantIntervalsList(key, applyTriage, colname);
    }

    /**
     * Builds, caches and returns the interval list for one chromosome key. The cache is filled on
     * the first call for a key, so applyTriage and colName take effect only then. A later call for
     * the same key returns the stored list unchanged, whatever flags it passes. sortByColumn
     * clears the entry so the list is rebuilt. Any exception is logged and turns into a null
     * return, so callers must handle null as well as an empty list.
     */
    public ArrayList<AberrantInterval> getAberrantIntervalsList(String key, boolean applyTriage, String colName) {
        try {
            Object gbcnvFlag = WorkSpace.getInstance().get(30255);
            Object gbcnvdata = WorkSpace.getInstance().get(30356);

            // When both workspace flags are true, this branch returns intervals from the workspace
            // map and skips the per-record cache and triage entirely. A new list is built on every
            // call, so changes made to it are not kept. If the map is missing, null is returned
            // rather than an empty list.
            if (gbcnvFlag != null && Boolean.valueOf(gbcnvFlag.toString())) {
                if (gbcnvdata != null && Boolean.valueOf(gbcnvdata.toString())) {
                    HashMap<String, AberrantInterval[]> allArrayBasedAbrIntervals = (HashMap<String, AberrantInterval[]>) WorkSpace
                            .getInstance().get(30398);
                    if (allArrayBasedAbrIntervals != null) {
                        ArrayList<AberrantInterval> gbcnvList = new ArrayList<AberrantInterval>();
                        AberrantInterval[] gbcnvtempList = allArrayBasedAbrIntervals.get(key);
                        if (gbcnvtempList != null) {
                            for (int i = 0; i < gbcnvtempList.length; i++) {
                                // filter MEAN='Dynamic' entries from
                                // shortlisted GBCNV interval
                                if (gbcnvtempList[i].mean != 0)
                                    gbcnvList.add(gbcnvtempList[i]);
                            }
                        }
                        return gbcnvList;
                    } else {
                        objLogger.debug("returning null");
                        return null;
                    }
                }
            }

            if (aberrationIntervalMap == null) {
                aberrationIntervalMap = new HashMap<String, ArrayList<AberrantInterval>>();
            }
            // get interval list from interval map.
            ArrayList<AberrantInterval> abrList = aberrationIntervalMap.get(key);

            // Only a cache miss reaches this block. Both the raw array and the finished list are
            // then stored per key, so the result is read only once per key.
            if (abrList == null) {
                // get all abrInterval as array for given key.
                AberrationResult abrResult = getAberrationResult();
                // Starts as an empty array, so a record whose result cannot be found yields an
                // empty list, not null.
                AberrantInterval[] abrInterval = new AberrantInterval[0];
                if (abrResult != null) {
                    if (originalIntervalMap == null) {
                        originalIntervalMap = new HashMap();
                    }
                    abrInterval = originalIntervalMap.get(key);
                    // originalIntervalMap keeps the raw array exactly as the result returns it.
                    // The mean filter and triage act only on the copy in abrList, so later
                    // rebuilds begin from the same raw data.
                    if (abrInterval == null) {
                        abrInterval = abrResult.getAberrantIntervals(key);
                        originalIntervalMap.put(key, abrInterval);
                    }
                }

                // add aberrant interval to list that are MEAN = Not Dynamic.
                // Dynamic intervals are of no interest to the user.
                abrList = new ArrayList<AberrantInterval>();
                if (abrInterval != null) {
                    for (int i = 0; i < abrInterval.length; i++) {
                        if (abrInterval[i].mean != 0)
                            abrList.add(abrInterval[i]);
                    }
                }

                // If triage flag is true then apply triage
                if (applyTriage) {
                    // get Triage record from database and store in
                    // triageRecord field.
                    if (triageRecord == null) {
                        Object customInterval = null;
                        ExperimentalConditionCyto expCondition = getCondition();
                        if (expCondition != null) {
                            ExperimentalConditionCGH condition = expCondition.getExperimentalCondition();
                            if (condition != null) {
                                String experimentId = condition.getExperimentId();
                                // The lookup key is the record id with "AberrationResult" removed,
                                // joined to the experiment id with "_". For example, record
                                // "AberrationResult42" in experiment "E1" gives the key "E1_42".
                                String conditionId = recordId.replaceAll("AberrationResult", "");
                                customInterval = PersistenceManager.getReference().getValue("ExperimentResult",
                                        experimentId + "_" + conditionId, "CustomInterval", null);
                            }
                        }
                        if (customInterval != null) {
                            // This is to prevent change to the object retrieved
                            // from cache
                            triageRecord = (TriageRecord) CGHUtil.deepCopy(customInterval);
                        } else {
                            triageRecord = new TriageRecord();
                        }
                    }

                    // get list of Custom Interval stored in Triage record for
                    // key.
                    ArrayList<CustomAberrantInterval> customList = (ArrayList<CustomAberrantInterval>) triageRecord
                            .getCustomIntervalMap().get(key);
                    // Apply Triage to the aberration Interval List.
                    if (customList != null && customList.size() > 0) {
                        int totalInterval = customList.size();
                        int indexValue;
                        // Custom intervals are applied in their stored order. Each index is
                        // checked against abrList as it stands at that moment, including earlier
                        // replacements and appends.
                        for (int i = 0; i < totalInterval; i++) {
                            CustomAberrantInterval customAbrInterval = customList.get(i);
                            Integer startStopIndex = customAbrInterval.getStartStopIndex();
                            indexValue = startStopIndex.intValue();
                            // An index of -1 marks an interval added by the user. It goes at the
                            // end of the list, and its original start and stop are set to its own
                            // bounds.
                            if (indexValue == -1) {
                                customAbrInterval.setOrgStart(customAbrInterval.begPos);
                                customAbrInterval.setOrgStop(customAbrInterval.endPos);
                                abrList.add(customAbrInterval);
                            } else {
                                // A valid index replaces the base interval at that position and
                                // keeps the list size the same. For example, with three intervals
                                // and index 1, the second interval is swapped for the custom one
                                // and its bounds are kept as the original start and stop. If that
                                // slot already holds a custom interval, this custom interval is
                                // not added at all.
                                if (abrList.size() > startStopIndex) {
                                    AberrantInterval aberrInterval = abrList.get(startStopIndex);
                                    if (!(aberrInterval instanceof CustomAberrantInterval)) {
                                        abrList.remove(aberrInterval);
                                        customAbrInterval.setOrgStart(aberrInterval.begPos);
                                        customAbrInterval.setOrgStop(aberrInterval.endPos);
                                        abrList.add(indexValue, customAbrInterval);
                                    }
                                } else {// Added user defined intervals to end of
                                        // the list if no base interval available
                                    customAbrInterval.setOrgStart(customAbrInterval.begPos);
                                    customAbrInterval.setOrgStop(customAbrInterval.endPos);
                                    abrList.add(customAbrInterval);
                                }
                            }
                        }
                    }

                    // sort list
                    Collections.sort(abrList, new AberrationIntervalComparator(colName));
                }
                // put interval list to interval map.
                aberrationIntervalMap.put(key, abrList);
            }
            return abrList;
        } catch (AnalysisException e) {
            objLogger.error(new CGHException(1000, e).toString());
            e.printStackTrace();
            return null;
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex).toString());
            ex.printStackTrace();
            return null;
        }
    }

}
