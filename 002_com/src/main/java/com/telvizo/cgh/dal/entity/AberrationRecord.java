/*
 * Represents one analyzed array record. It resolves the record's aberration result, microarray,
 * design and condition on demand, and builds per-chromosome lists of aberrant, nested and SNP
 * (LOH) intervals. Those lists drop zero-mean entries and merge in user-edited custom intervals
 * from a triage record loaded through PersistenceManager. The lists live in transient maps keyed
 * by chromosome name, so after an edit the matching reset method must run before the next getter
 * rebuilds them. Workflow calls such as checkOut, checkIn, signOut and unlockRecord write the
 * record state and TriageLog entries, and checkIn also saves notes queued in MSTWorkspace.
 */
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
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import java.util.List;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTWorkspace;
import com.telvizo.cgh.stacked.views.StackedView_CommonUncommonIntervalsTable;
import com.telvizo.cgh.stacked.views.StackedView_LoopDesignTab;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.sql.Timestamp;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.worker.WSNPIntervalSummaryReport;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.LinkedHashMap;
import javax.imageio.ImageIO;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import com.telvizo.snp.copynumber.IAssigner;
import com.telvizo.snp.loh.LOHInterval;
import java.util.Comparator;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Only non-transient fields are written when a record is serialized. Every interval map, the
 * triage record, the pending logs and the notes are transient, so they come back null and are
 * rebuilt lazily by their getters or reset by readObject below.
 */
public class AberrationRecord implements Record, Serializable {

    /**
     * Fixed so that records serialized earlier still deserialize after the class changes; changing
     * it makes those stored instances unreadable.
     */
    private static final long serialVersionUID = -5239574085151190588L;

    private static final Logger objLogger = Logger.getLogger(AberrationRecord.class.getName());

    /**
     * Also the persistence key for the record. Custom intervals are looked up under an experiment
     * id, an underscore, and this id with every "AberrationResult" removed.
     */
    protected String recordId;

    protected String arrayID;

    /**
     * Compared with each Result's id in getAberrationResult to pick this record's result out of
     * the experiment's aberration results.
     */
    protected String aberrationResultID;

    /**
     * Stays null until getAberrationResult finds a match or a caller sets it. Several methods read
     * this field directly, so they depend on that having happened first.
     */
    protected AberrationResult aberrationResult;

    private String createdBy;

    private String statType;

    protected Date creationDate;

    private String genomeBuild;

    /**
     * String flags persisted with the record, such as IS_SNP_RESULT_AVAILABLE, REPORT_PATH,
     * LAST_CHECKIN_TIME and the report-generated flags. setProperties and getUpdatedProperties
     * replace the whole map rather than merging into it.
     */
    protected Map<String, String> properties = new HashMap<String, String>();

    /**
     * Per chromosome name, the working aberrant interval list: zero-mean intervals removed and,
     * when triage was applied, custom intervals merged and sorted. A null value counts as a cache
     * miss.
     */
    protected transient HashMap<String, ArrayList<AberrantInterval>> aberrationIntervalMap = null;

    /**
     * Per chromosome name, the raw array from the aberration result before any filtering. It is
     * kept so that rebuilds and getIntervalIndex do not query the result again.
     */
    protected transient HashMap<String, AberrantInterval[]> originalIntervalMap = null;

    /**
     * Nested-interval counterpart of aberrationIntervalMap, filled by
     * getNestedAberrantIntervals(String, boolean).
     */
    protected transient HashMap<String, ArrayList<AberrantInterval>> aberrationNestedIntervalMap = null;

    /**
     * Unfiltered nested intervals per chromosome, as returned by
     * getNestedAberrantIntervals(String).
     */
    protected transient HashMap<String, AberrantInterval[]> originalNestedIntervalMap = null;

    /**
     * Per chromosome name, the LOH interval list, with custom SNP intervals merged when requested;
     * cleared by resetSNPIntervals.
     */
    protected transient HashMap<String, ArrayList<Interval>> snpIntervalMap = null;

    /**
     * Deep copy of the persisted custom-interval record, shared by the aberrant, nested and SNP
     * list builders and the custom-interval getters. Whichever of them runs first loads it.
     */
    protected transient TriageRecord triageRecord = null;

    /**
     * Pending audit entries added by addLog. Each is an event name and values joined by the audit
     * separator, ending with a millisecond timestamp when addLog appends one.
     */
    protected transient ArrayList<String> triageLog = null;

    /**
     * In-memory notes shown for the record; getRecordNote reloads it from persistence whenever it
     * is null or empty.
     */
    protected transient ArrayList<Note> triageRecordNote = null;

    /**
     * Note edits waiting for checkIn. The outer key is as given to setUpdateNoteData, and the
     * inner map goes from old value to new value.
     */
    protected transient Map<String, Map<String, String>> triageUpdatedNote = null;

    /**
     * Cached result of getAberrantAndSNPIntervalsForAllChromosems; sortByColumn and
     * resetAberrantIntervals set it to null so the next call rebuilds it.
     */
    protected transient ArrayList<CustomInterval> allIntervalList = null;

    /**
     * For each chromosome index 0 to 23, the running total of combined intervals up to and
     * including that chromosome. It is filled alongside allIntervalList.
     */
    private transient HashMap<Integer, Integer> abrIntervalStartPerChr = null;

    // transient attribute to hold sorting column of aberration intervals.
    protected transient String colname = "Start";
    // transient attribute to hold sorting column of snp intervals.
    protected transient String snpcolname = "Start";

    // Constants related to Audit Logs
    public static final String ADD_INTERVAL="AddInterval";
    /**
     * Each of these strings is the first field of an audit entry. getFormattedString and
     * storeTriageLogs compare against literal copies of the values rather than these constants, so
     * changing a value means changing those literals too.
     */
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
    /**
     * Loop design property names also serve as audit event names. getFormattedString renders them
     * as "set" when the old value is the text "null" and as "changed" otherwise.
     */
    public static final String LOOP_DESIGN_START_STOP_COORDINATES = "LDStartStop";
    public static final String LOOP_DESIGN_FALSE_POSITIVE = "LDFalsePositive";
    public static final String LOOP_DESIGN_PAIRED_RECORD = "LDPairRecord";
    public static final String UPLOAD_TO_PARTNERS = "UploadToPartners";

    /**
     * Record states. checkOut writes 2, checkIn 3, signOut 4 and undoCheckOutForMultiSampleTriage
     * 1 through saveSateInDB, all as literals rather than through these constants.
     */
    public static final int ANALYZED = 1;
    public static final int CHECKED_OUT = 2;
    public static final int CHECKED_IN = 3;
    public static final int REVIEWED = 4;

    /**
     * Genome view images keyed by record id and shared by all records. getGenomeViewImage falls
     * back to the copy under _dataFolder when an entry is absent.
     */
    protected static transient SoftHashMap cache = new SoftHashMap(0);

    /**
     * Computed once when the class loads and ends with a separator; image files inside it are
     * named by record id.
     */
    private static String _dataFolder = CGHUtil.getCachedDataDirectory() + "RecordImages" + File.separator;

    public static final String SUPPRESS_BY_CHROMOSOME = "SuppressByChromosome";
    public static final String UNSUPPRESS_BY_CHROMOSOME = "UnSuppressByChromosome";
    public static final String AFTER_SIGN_OFF = "AfterSignOff";
    public static final String UPLOAD_TO_CARTAGENIA_FAILED = "UploadtoCartageniaFailed";
    public static final String ABR = "ABR";
    public static final String SNP = "SNP";

    /**
     * Used by getCondition to look the condition up through AbstractPersistenceType the first time
     * it is needed.
     */
    private String conditionId = null;

    private ExperimentalConditionCyto condition = null;

    /**
     * In-memory copy of the persisted state, one of the constants above.
     * getRecordStatusForAberrationID turns it into the status text that the is-methods compare.
     */
    private int state;

    /**
     * Filled lazily, from the microarray by getDesignId or from the design by getDesign;
     * getDesignInfo reads the field as it stands.
     */
    private String designId;

    private String workflowJobId;

    private String analysisMethodId;

    private String userId;

    private boolean isISCNCalculated;

    private RecordNormalization recordNormalization;

    /**
     * Boxed so that null means not yet computed; isZScoreApplied fills it once.
     */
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
        // Only lists built after this call use the new column; lists already cached keep their
        // order until they are reset.
        this.colname = colname;
    }

    /**
     * @return the snpcolname
     */
    public String getSNPColname() {
        return snpcolname;
    }

    public void setSNPColname(String snpcolname) {
        // Affects only SNP lists built after the call; cached ones keep their sort until
        // resetSNPIntervals.
        this.snpcolname = snpcolname;
    }

    /**
     * <code>
     * AberrationRecord</code> Empty constructor just assigns a unique id for
     * this Record.
     */
    public AberrationRecord() {
        // The generated id becomes the persistence key. The note list starts empty so
        // addRecordNoteInMultiSampleTriage, which does not check for null, can append to it.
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
        // Same as the no-argument constructor, but keeps the caller's id instead of generating
        // one.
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

        // Resolution needs the "Experiment" property. The experiment is found by that name and its
        // ExperimentResult is loaded. The first Result whose id equals aberrationResultID and
        // which is an AberrationResult is taken. When nothing matches, the field stays null and
        // the whole lookup repeats on the next call.
        if (aberrationResult == null) {
            String experimentName = properties.get("Experiment");
            if (experimentName == null) {
                // Record does not have experiment type attribute.
                return null;
            }

            try {
                Experiment exmt = WorkSpace.getInstance().getExperiments().getExperimentByName(experimentName);
                // The stored ExperimentResult object is read under the experiment's id; a null
                // object or missing aberration results leave the field null.
                ExperimentResult exr = (ExperimentResult) PersistenceManager.getReference().getValue(ExperimentResult.class.getSimpleName(), exmt.getId(), "object", null);
                if (exr != null) {
                    AbstractResults results = exr.getAberrationResults();
                    if (results != null) {
                        Iterator iter = results.getResults().iterator();
                        Result result = null;
                        while (iter.hasNext()) {
                            result = (Result) iter.next();
                            if (result.getResultId().equals(getAberrationResultID())
                                    && result instanceof AberrationResult) {
                                // The field is set first because the next three lines attach the
                                // microarray, array id and design info through it.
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
                // Lookup failures are logged and reported as null, leaving the field unset so a
                // later call retries.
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
        // Looked up in the workspace on every call rather than cached. It returns whatever the
        // workspace holds for arrayID, which may be null.
        return WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(getArrayID());
    }

    /**
     * <code>
     * getDesign</code> Accessor method for the Design
     *
     * @return Desgn
     */
    public Design getDesign() {
        // Falls back to the microarray's design when the workspace has no design for
        // getDesignId(). That design's id is then recorded in designId so getDesignInfo and later
        // calls use it.
        Design design = WorkSpace.getInstance().getDesigns().getDesignById(getDesignId());
        if (design == null) {
            design = getMicroArray().getDesign();
            designId = design.getId();
        }
        return design;
    }

    public DesignInfo getDesignInfo() {
        // Reads the designId field directly, so it sees null until getDesignId, getDesign or
        // setDesignId has filled it.
        return DesignInfo.getDesignInfo(designId);
    }

    public String[] getChrNames() {
        String[] chrNames;
        try {
            // Any failure on the design path, including a missing design or microarray, falls back
            // to the chromosome list of the genome build. Only a failure there escapes, wrapped in
            // IllegalStateException.
            chrNames = getDesign().getChrNames();
        } catch (Exception e) {
            try {
                chrNames = GenomeBuild.getAllChromosomes(getGenomeBuild());
            } catch (CGHException | IncompleteImportException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return chrNames;
    }

    public void addLog(String log) {
        // Adds the entry with the current epoch-millisecond time appended.
        addLog(log, true);
    }

    public void addLog(String log, boolean addTimeStamp) {
        // resetTriageRecord and deserialization leave this null, so it is recreated here rather
        // than assumed.
        if (triageLog == null) {
            triageLog = new ArrayList<String>();
        }
        String tempLog = log;
        if (addTimeStamp) {
            // The time is concatenated with nothing in between. Callers therefore end the entry
            // with their own separator characters, as signOut and unlockRecord do, to keep the
            // time as its own field.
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
        // The next getRecordNote call reloads notes from persistence, and any note edits not yet
        // saved by checkIn are dropped.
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
        // Plain AberrantIntervals always pass; only CustomAberrantIntervals marked suppressed are
        // dropped. A null list from the builder becomes an empty array.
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
            // Only this chromosome's cached list is dropped and rebuilt with triage and the new
            // column. Lists of other chromosomes keep their old order until they are reset.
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
        // A null list gives an empty array, while an exception gives null, so callers can tell "no
        // intervals" from a failure.
        ArrayList<AberrantInterval> abrList = null;
        try {
            abrList = getAberrantIntervalsList(key, applyTriage);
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
        // Uses the current colname, which is null after deserialization; the comparator then sorts
        // by Start.
        return getAberrantIntervalsList(key, applyTriage, colname);
    }

    public ArrayList<AberrantInterval> getAberrantIntervalsList(String key, boolean applyTriage, String colName) {
        try {
            // Both workspace flags are read through toString, so either a Boolean or the text
            // "true" in any case turns the workflow path on.
            Object gbcnvFlag = WorkSpace.getInstance().get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
            Object gbcnvdata = WorkSpace.getInstance().get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);

            // In per-array workflow mode the list comes straight from the shared
            // CHR_WISE_INTERVAL_MAP. Zero-mean entries are dropped, but no triage, sorting or
            // caching happens, and a fresh list is returned on each call.
            if (gbcnvFlag != null && Boolean.valueOf(gbcnvFlag.toString())) {
                if (gbcnvdata != null && Boolean.valueOf(gbcnvdata.toString())) {
                    HashMap<String, AberrantInterval[]> allArrayBasedAbrIntervals = (HashMap<String, AberrantInterval[]>) WorkSpace
                            .getInstance().get(CGHWorkspaceKeys.CHR_WISE_INTERVAL_MAP);
                    if (allArrayBasedAbrIntervals != null) {
                        ArrayList<AberrantInterval> gbcnvList = new ArrayList<AberrantInterval>();
                        AberrantInterval[] gbcnvtempList = allArrayBasedAbrIntervals.get(key);
                        if (gbcnvtempList != null) {
                            // Same zero-mean filter as the normal path below; a chromosome missing
                            // from the shared map gives an empty list.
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
                        // With no shared map yet, null is returned, which getAberrantIntervals
                        // turns into an empty array.
                        return null;
                    }
                }
            }

            // Built lists are cached by chromosome name alone. The applyTriage and colName of the
            // call that built a list therefore decide what later calls get, until that entry is
            // reset.
            if (aberrationIntervalMap == null) {
                aberrationIntervalMap = new HashMap<String, ArrayList<AberrantInterval>>();
            }
            // get interval list from interval map.
            ArrayList<AberrantInterval> abrList = aberrationIntervalMap.get(key);

            if (abrList == null) {
                // get all abrInterval as array for given key.
                AberrationResult abrResult = getAberrationResult();
                // Without a result the array stays empty, so an empty list is still built and
                // cached for this chromosome.
                AberrantInterval[] abrInterval = new AberrantInterval[0];
                if (abrResult != null) {
                    // The raw array is fetched from the result once per chromosome and kept in
                    // originalIntervalMap for later rebuilds.
                    if (originalIntervalMap == null) {
                        originalIntervalMap = new HashMap();
                    }
                    abrInterval = originalIntervalMap.get(key);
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
                        // A mean of exactly zero marks intervals that are skipped. The same rule
                        // decides which intervals getIntervalIndex counts, so stored
                        // startStopIndex values line up with positions in this filtered list.
                        if (abrInterval[i].mean != 0)
                            abrList.add(abrInterval[i]);
                    }
                }

                // If triage flag is true then apply triage
                if (applyTriage) {
                    // get Triage record from database and store in
                    // triageRecord field.
                    if (triageRecord == null) {
                        // The triage record is loaded once per record. Its key is the condition's
                        // experiment id, then "_", then the record id with "AberrationResult"
                        // removed; for example, experiment E7 and record AberrationResult42 give
                        // E7_42. With no condition or nothing stored, an empty TriageRecord is
                        // used.
                        Object customInterval = null;
                        ExperimentalConditionCyto expCondition = getCondition();
                        if (expCondition != null) {
                            ExperimentalConditionCGH condition = expCondition.getExperimentalCondition();
                            if (condition != null) {
                                String experimentId = condition.getExperimentId();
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
                    ArrayList<CustomAberrantInterval> customList = triageRecord
                            .getCustomIntervalMap().get(key);
                    // Apply Triage to the aberration Interval List.
                    if (customList != null && customList.size() > 0) {
                        // Custom intervals are applied in stored order. A startStopIndex of -1
                        // appends the interval, with its own bounds as original bounds. An index
                        // inside the list replaces the plain interval there and copies that
                        // interval's bounds into orgStart and orgStop; if the slot already holds a
                        // custom interval, the new one is not added at all. An index past the end
                        // appends it.
                        int totalInterval = customList.size();
                        int indexValue;
                        for (int i = 0; i < totalInterval; i++) {
                            CustomAberrantInterval customAbrInterval = customList.get(i);
                            Integer startStopIndex = customAbrInterval.getStartStopIndex();
                            indexValue = startStopIndex.intValue();
                            if (indexValue == -1) {
                                customAbrInterval.setOrgStart(customAbrInterval.begPos);
                                customAbrInterval.setOrgStop(customAbrInterval.endPos);
                                abrList.add(customAbrInterval);
                            } else {
                                // Example: a filtered list [A, B, C] and a custom X with index 1
                                // give [A, X, C], with X's original bounds taken from B. A second
                                // custom Y with index 1 then finds X and is skipped. Each index is
                                // read against the list as already changed by earlier customs.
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
            // Any failure is logged and reported as null. The list is not cached, so the next call
            // tries again.
            objLogger.error(new CGHException(1000, e).toString());
            e.printStackTrace();
            return null;
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex).toString());
            ex.printStackTrace();
            return null;
        }
    }
	

	/**
	 * Takes a zero-based chromosome index and adds one because getChrname is one-based; for
	 * example, 0 gives the first name in the genome build. In per-array workflow mode custom
	 * intervals are never applied. Failures print a stack trace and return null.
	 */
	@Override
	public AberrantInterval[] getAberrantIntervals(int iChr, boolean bEvaluateCustomInterval)
	{
		try
		{
			Object oIsInvokedByAnalysisWF = WorkSpace.getInstance().get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
			Object oExecuteWFPerArray = WorkSpace.getInstance().get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
			if(oIsInvokedByAnalysisWF!=null && Boolean.valueOf(oIsInvokedByAnalysisWF.toString())
					&& oExecuteWFPerArray!=null && Boolean.valueOf(oExecuteWFPerArray.toString()))
			{
				objLogger.debug("IS_INVOKED_BY_ANALYSIS_WORKFLOW : "+oIsInvokedByAnalysisWF+" EXECUTE_WF_PER_ARRAY : "+oExecuteWFPerArray);
				return getAberrantIntervals(getChrname(iChr + 1), false);
			}
			else
			{
				return getAberrantIntervals(getChrname(iChr + 1), bEvaluateCustomInterval);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns unfiltered nested intervals: from the shared CHR_WISE_INTERVAL_MAP in per-array
	 * workflow mode, otherwise from the aberration result. Nothing is cached here; the
	 * two-argument overload caches the filtered form. Null comes back when there is no map, no
	 * result, or an AnalysisException.
	 */
	@Override
	public AberrantInterval[] getNestedAberrantIntervals(String chrname)
	{
		try
		{
			Object oIsInvokedByAnalysisWF = WorkSpace.getInstance().get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
			Object oExecuteWFPerArray = WorkSpace.getInstance().get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
			if(oIsInvokedByAnalysisWF!=null && Boolean.valueOf(oIsInvokedByAnalysisWF.toString())
					&& oExecuteWFPerArray!=null && Boolean.valueOf(oExecuteWFPerArray.toString()))
			{
				objLogger.debug("IS_INVOKED_BY_ANALYSIS_WORKFLOW : "+oIsInvokedByAnalysisWF+" EXECUTE_WF_PER_ARRAY : "+oExecuteWFPerArray);
				HashMap<String, AberrantInterval[]> oAllIntervalMap = (HashMap<String, AberrantInterval[]>)WorkSpace.getInstance().get(CGHWorkspaceKeys.CHR_WISE_INTERVAL_MAP);
				if(oAllIntervalMap==null)
				{
					return null;
				}
				else
				{
					objLogger.debug("returning intervals for "+chrname);
					return oAllIntervalMap.get(chrname);
				}
			}
			else
			{
				AberrationResult abrResult = getAberrationResult();
				if (abrResult == null)
				{
					return null;
				}
				return abrResult.getNestedAberrantIntervals(chrname);
			}
		} catch (AnalysisException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds or reuses the nested list, then drops suppressed custom intervals; a null list
	 * becomes an empty array.
	 */
	@Override
	public AberrantInterval[] getNestedAberrantIntervalsWithoutSuppressedIntervals(String chrname, boolean bEvaluateCustomInterval)
	{
		AberrantInterval[] origNetstedIntervalList = getNestedAberrantIntervals(chrname, bEvaluateCustomInterval);
		return fiterOutSuppressedIntervals(origNetstedIntervalList);
	}
	
	/**
	 * Keeps every plain interval and every custom interval not marked suppressed, in the same
	 * order; a null input gives an empty array.
	 */
	protected AberrantInterval[] fiterOutSuppressedIntervals(AberrantInterval orrInt[])
	{
		if(orrInt == null)
		{
			return new AberrantInterval[0];
		}
		ArrayList<AberrantInterval> afiltered = new ArrayList<AberrantInterval>();
		for(AberrantInterval current : orrInt)
		{
			if(current instanceof CustomAberrantInterval)
			{
				CustomAberrantInterval customAberrInterval = (CustomAberrantInterval) current;
				if(!customAberrInterval.isSuppress())
				{
					afiltered.add(current);
				}
			}
			else
			{
				afiltered.add(current);
			}
		}

		return afiltered.toArray(new AberrantInterval[0]);
	}

	/**
	 * Same build as getAberrantIntervalsList, but for nested intervals. Raw intervals are memoized
	 * per chromosome, zero-mean ones are dropped, and custom intervals are merged when requested.
	 * Unlike that method, custom intervals here get no orgStart or orgStop, and the sort uses the
	 * colname field rather than a parameter. The result is cached by chromosome alone.
	 */
	@Override
	public AberrantInterval[] getNestedAberrantIntervals(String chr, boolean isCustomIntervalIncluded)
	{
		if(aberrationNestedIntervalMap == null)
		{
			aberrationNestedIntervalMap = new HashMap<String, ArrayList<AberrantInterval>>();
		}
		ArrayList<AberrantInterval> alFiteredNestedInterval = aberrationNestedIntervalMap.get(chr);
		if(alFiteredNestedInterval == null)
		{
			if(originalNestedIntervalMap == null)
			{
				originalNestedIntervalMap = new HashMap<String, AberrantInterval[]>();
			}
			
			AberrantInterval orrInt[] = originalNestedIntervalMap.get(chr);
			if(orrInt == null)
			{
				orrInt = getNestedAberrantIntervals(chr);
				originalNestedIntervalMap.put(chr, orrInt);
			}
			//filter out the zero interval from intervals
			alFiteredNestedInterval = new ArrayList<AberrantInterval>();
			
			if(orrInt != null)
			{
				for(AberrantInterval oInterval : orrInt)
				{
					if(oInterval.mean!=0)
					{
						alFiteredNestedInterval.add(oInterval);
					}
				}
			}
			
			if(isCustomIntervalIncluded)
			{
				try
				{
					//load the saved custom intervals once
					if(triageRecord == null)
					{
		        // Same key and fallback as the triage load in getAberrantIntervalsList; whichever
		        // method runs first loads the shared triageRecord.
		        Object crecord = null;

		        ExperimentalConditionCyto ecc = getCondition();
		        if(ecc != null)
		        {
		            ExperimentalConditionCGH ecc_cgh = ecc.getExperimentalCondition();
		            if(ecc_cgh != null)
		            {
		                String experiementId = ecc_cgh.getExperimentId();
		                String id = recordId.replaceAll("AberrationResult", "");
		                crecord = PersistenceManager.getReference().getValue("ExperimentResult", experiementId + "_" + id, "CustomInterval", null);
		            }
		        }
		        if(crecord != null)
		        {
		            triageRecord = (TriageRecord) CGHUtil.deepCopy(crecord);
		        }
		        else
		        {
		            triageRecord = new TriageRecord();
		        }
					}
					
			    ArrayList<CustomAberrantInterval> alCustomInterval = triageRecord.getCustomIntervalMap().get(chr);
			    if(alCustomInterval != null && alCustomInterval.size()>0)
			    {
				    int len = alCustomInterval.size();
				    for(int i=0; i<len; i++)
				    {
				    	CustomAberrantInterval cInterval = alCustomInterval.get(i);
				  		Integer customIntervalIndexInBase = cInterval.getStartStopIndex();
				  		// Same index rules as the aberrant merge. -1 appends; an index inside the
				  		// list replaces a plain interval, and the custom one is skipped when the
				  		// slot already holds a custom; an index past the end appends.
				  		if(customIntervalIndexInBase.intValue() == -1)
				  		{
				  			//cInterval is not tied to a base interval
				  			alFiteredNestedInterval.add(cInterval);
				  		}
				  		else if(alFiteredNestedInterval.size()>customIntervalIndexInBase.intValue())
				    	{
				    		AberrantInterval baseIntervalToOverwrite = alFiteredNestedInterval.get(customIntervalIndexInBase);	
				            if(!(baseIntervalToOverwrite instanceof CustomAberrantInterval))
				            {
				            	alFiteredNestedInterval.remove(baseIntervalToOverwrite);
				            	alFiteredNestedInterval.add(customIntervalIndexInBase.intValue(), cInterval);
				            }
				    	}
				    	else
				    	{
				    		alFiteredNestedInterval.add(cInterval);
				    	}
				    }
			    } 
		    	// Sorting happens only when custom intervals are merged; otherwise the list keeps
		    	// the result's order.
		    	Collections.sort(alFiteredNestedInterval, new AberrationIntervalComparator(colname));
				}catch(Exception e)
				{
					objLogger.error(new CGHException(1000, e).toString());
					e.printStackTrace();
					// On failure nothing is cached for the chromosome, so the next call rebuilds
					// it.
					return null;
				}
			}
			aberrationNestedIntervalMap.put(chr, alFiteredNestedInterval);
		}
		
		AberrantInterval[] aoAberrantInterval = null;
		try
		{
			// The cached list is copied into a new array, so callers may change the array without
			// touching the cache, though the interval objects themselves are shared.
			aoAberrantInterval = alFiteredNestedInterval.toArray(new AberrantInterval[0]);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return aoAberrantInterval;
	}
	
	
	/**
	 * The aberration result per probe is taken from the aberrationResult_Chr_Non_LOH table.
	 */
	
	@Override
	public float[] getAberrationResultForChr_Without_LOH(int chr)
	{
		// Expands stored ranges into one value per probe. The log ratios fix the array length and
		// mark which probes hold data, and each stored entry fills its probe range with its value.
		// Example: 5 ratios with ratios[2] NaN and an entry {1, 3, 0.4} give [0, 0.4, 0, 0.4, 0].
		// Probes outside every entry, NaN probes and indices past the end stay 0.
		try{
			
			// The chromosome number is turned into a name through MSTUtil, and log ratios are read
			// with the record's normalization corrections.
			String chrName = MSTUtil.getChromosomeName(chr, this);
			float[] ratios = getMicroArray().getLogRatios(chrName, getRecordNormalization());
			
			
			if(ratios == null)
			{
				return null;
			}
			
			float[] rtnValue = new float[ratios.length];

			PersistenceManager pmDB = PersistenceManager.getReference();
			
			// Read from the non-LOH table, keyed by record id and the chromosome number as given;
			// getAberrationResultForChr reads entries of the same shape from the other table.
			List<float[]> value = (List<float[]>)pmDB.getValue("Record", recordId,"aberrationResult_Chr_Non_LOH",Integer.valueOf(chr));//call in to db to get aberration value for chr
			value.stream().forEach(aberrResultProbeInfo -> {
			      //each entry holds first probe, last probe and value
			      for(int ii=(int) aberrResultProbeInfo[0] ; ii<=(int) aberrResultProbeInfo[1] ; ii++)
			      {
			    	  if (ii < ratios.length) {
				    	  if(!Float.isNaN(ratios[ii]))
				    	  {
				    		  rtnValue[ii] = aberrResultProbeInfo[2];
				    	  }
			    	  }
			      }
			});
			return rtnValue;
		}
		catch(CGHException | IncompleteImportException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same expansion as getAberrationResultForChr_Without_LOH, but reading the
	 * "aberrationResult_Chr" table.
	 */
	@Override
	public float[] getAberrationResultForChr(int chr)
	{
		try{
			
			String chrName = MSTUtil.getChromosomeName(chr, this);
			float[] ratios = getMicroArray().getLogRatios(chrName, getRecordNormalization());
			
			
			if(ratios == null)
			{
				return null;
			}
			
			float[] rtnValue = new float[ratios.length];

			PersistenceManager pmDB = PersistenceManager.getReference();
			
			List<float[]> value = (List<float[]>)pmDB.getValue("Record", recordId,"aberrationResult_Chr",Integer.valueOf(chr));//call in to db to get aberration value for chr
			value.stream().forEach(aberrResultProbeInfo -> {
			      //each entry holds first probe, last probe and value
			      for(int ii=(int) aberrResultProbeInfo[0] ; ii<=(int) aberrResultProbeInfo[1] ; ii++)
			      {
			    	  if (ii < ratios.length) {
				    	  if(!Float.isNaN(ratios[ii]))
				    	  {
				    		  rtnValue[ii] = aberrResultProbeInfo[2];
				    	  }
			    	  }
			      }
			});
			return rtnValue;
		}
		catch(CGHException | IncompleteImportException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public float[] getAberrationResultForZScoreForChr(int iChr)
	{
		// Null when the aberration result cannot be resolved; otherwise delegated to the result.
		AberrationResult abrResult = getAberrationResult();
		return abrResult == null ? null : abrResult.getAberrationResultForZScoreForChr(iChr);
	}

	@Override
	public double getAberrationResult(int iChr)
	{
		// Requires getAberrationResult() to resolve; the value comes from the result for the given
		// chromosome index.
		return getAberrationResult().getAberrationResult(iChr);
	}
	
	@Override
	public String getName()
	{
		// The record's display name is its microarray's name, or an empty string when the array is
		// not in the workspace.
		IMicroArray ma = getMicroArray();
		if (ma != null)
		{
			return ma.getName();
		}
		return "";
	}
	
	@Override
	public Map<String, String> getProperties()
	{
	    return properties;
	}
	
	@Override
	public void setProperties(Map<String, String> properties)
	{
	    // Keeps the caller's map itself, not a copy. It stamps createdCytoVersion from the
	    // configured cyto_version when the key is missing, so the caller's map changes too.
	    this.properties = properties;
	    if(!properties.containsKey("createdCytoVersion"))
	    {
	        properties.put("createdCytoVersion",
	                        CGHUtil.getProperty("cyto_version", "5.3"));
	    }
	}
	
	@Override
	public Date getCreationDate()
	{
	    return creationDate;
	}
	
	@Override
	public void setCreationDate(Date creationDate)
	{
	    this.creationDate = creationDate;
	}
	
	@Override
	public String getCreatedBy()
	{
	    return createdBy;
	}
	
	@Override
	public void setCreatedBy(String createdBy)
	{
	    this.createdBy = createdBy;
	}

	
	/**
		Change the type of stat that was used to generate the
		scores.
	 */
	@Override
	public void setStatType(String statType)
	{
		this.statType = statType;
	}

	/**
		Get the type of stat that was used to generate the
		scores.
	 */
	@Override
	public String getStatType()
	{
		return statType;
	}

	@Override
	public boolean[][] getFilterFlag()
	{
		// Any failure, including an unresolved result, is printed and reported as null.
		try {
			return getAberrationResult().getFilterFlag();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public HashMap<String, ArrayList<CustomAberrantInterval>> getCustomIntervalList()
  {
      // Loads the shared triageRecord if needed, but builds the key from the experiment result id
      // selected in the workspace with "ExperimentResult" removed, not from the condition as the
      // list builders do. Example: selected ExperimentResultE7 and record AberrationResult42 give
      // E7_42. Failures are logged and give null.
      try {
          if (triageRecord == null) {
              String sExperimentId = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.SAMPLE_UTILITY_SELECTED_EXPERIMNT_RESULT_ID);
              sExperimentId = sExperimentId.replaceAll("ExperimentResult", "");
              String id = recordId.replaceAll("AberrationResult", "");
              Object crecord = PersistenceManager.getReference().getValue("ExperimentResult", sExperimentId + "_" + id, "CustomInterval", null);
              if (crecord != null)
              {
                  this.triageRecord = ((TriageRecord) CGHUtil.deepCopy(crecord));
              } else {
                  this.triageRecord = new TriageRecord();
              }
          }
          return this.triageRecord.getCustomIntervalMap();
      }
      catch (Exception e) {
          objLogger.error(new CGHException(1000, e).toString());
      }

      return null;
  }

  @Override
  public int getIntervalIndex(String sChrName, int iStartIndex, int iStopIndex) {
      // Returns the position of the interval with the given start and stop among intervals with
      // non-zero mean. That position is the index stored as startStopIndex and used by the merge
      // in getAberrantIntervalsList. Example: means 0.5, 0 and -0.3 with the match third gives 1,
      // because the zero-mean interval is not counted. No match gives -1.
      try {
          AberrantInterval[] aoAberrantInterval = null;

          Object oIsInvokedByAnalysisWF = WorkSpace.getInstance().get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
          Object oExecuteWFPerArray = WorkSpace.getInstance().get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
          objLogger.debug("in getIntervalIndex IS_INVOKED_BY_ANALYSIS_WORKFLOW : "+oIsInvokedByAnalysisWF+" EXECUTE_WF_PER_ARRAY : "+oExecuteWFPerArray);

          if(oIsInvokedByAnalysisWF!=null && Boolean.valueOf(oIsInvokedByAnalysisWF.toString())
                  && oExecuteWFPerArray!=null && Boolean.valueOf(oExecuteWFPerArray.toString()))
          {
              HashMap<String, AberrantInterval[]> oAllIntervalMap = (HashMap<String, AberrantInterval[]>)
                      WorkSpace.getInstance().get(CGHWorkspaceKeys.CHR_WISE_INTERVAL_MAP);
              // In workflow mode the shared map is searched. A missing map gives -1 directly; a
              // missing chromosome entry gives -1 through the exception handler.
              if(oAllIntervalMap!=null)
              {
                  aoAberrantInterval  = oAllIntervalMap.get(sChrName);
                  int index = 0;
                  for(int i=0; i<aoAberrantInterval.length; i++)
                  {
                      AberrantInterval aberrInterval = aoAberrantInterval[i];
                      if(aberrInterval.mean != 0.0f)
                      {
                          if(aberrInterval.begPos == iStartIndex && aberrInterval.endPos == iStopIndex)
                          {
                              return index;
                          }
                          else
                          {
                              ++index;
                              continue;
                          }
                      }
                  }
              }
              objLogger.debug("returning DEFAULT_START_STOP_INDEX");
              return -1;
          }
          else
          {
              // Outside workflow mode, originalIntervalMap and aberrationResult are used as
              // fields, so they must already be set, normally by getAberrantIntervalsList. If
              // either is null the exception is caught and -1 is returned.
              aoAberrantInterval  = this.originalIntervalMap.get(sChrName);
              if(aoAberrantInterval == null)
              {
                  aoAberrantInterval = aberrationResult.getAberrantIntervals(sChrName);
                  this.originalIntervalMap.put(sChrName, aoAberrantInterval);
              }
              int index = 0;
              for(int i=0; i<aoAberrantInterval.length; i++)
              {
                  AberrantInterval aberrInterval = aoAberrantInterval[i];
                  if(aberrInterval.mean != 0.0f)
                  {
                      if(aberrInterval.begPos == iStartIndex && aberrInterval.endPos == iStopIndex)
                      {
                          return index;
                      }
                      else
                      {
                          ++index;
                          continue;
                      }
                  }
              }
          }
          return -1;
      } catch (Exception e) {
          e.printStackTrace();
          objLogger.error(new CGHException(1000, e).toString());
      }

      return -1;
  }

  /**
   * Same counting as getIntervalIndex, over nested intervals. This path creates the memo map
   * itself and loads unfiltered nested intervals, so the result matches positions in the filtered
   * nested list.
   */
  @Override
  public int getNestedIntervalIndex(String sChrName, int iStartIndex, int iStopIndex) {
      try {
          AberrantInterval[] aoAberrantInterval = null;

          Object oIsInvokedByAnalysisWF = WorkSpace.getInstance().get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
          Object oExecuteWFPerArray = WorkSpace.getInstance().get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
          objLogger.debug("in getIntervalIndex IS_INVOKED_BY_ANALYSIS_WORKFLOW : "+oIsInvokedByAnalysisWF+" EXECUTE_WF_PER_ARRAY : "+oExecuteWFPerArray);

          if(oIsInvokedByAnalysisWF!=null && Boolean.valueOf(oIsInvokedByAnalysisWF.toString())
                  && oExecuteWFPerArray!=null && Boolean.valueOf(oExecuteWFPerArray.toString()))
          {
              HashMap<String, AberrantInterval[]> oAllIntervalMap = (HashMap<String, AberrantInterval[]>)
                      WorkSpace.getInstance().get(CGHWorkspaceKeys.CHR_WISE_INTERVAL_MAP);
              if(oAllIntervalMap!=null)
              {
                  aoAberrantInterval  = oAllIntervalMap.get(sChrName);
                  int index = 0;
                  for(int i=0; i<aoAberrantInterval.length; i++)
                  {
                      AberrantInterval aberrInterval = aoAberrantInterval[i];
                      if(aberrInterval.mean != 0.0f)
                      {
                          if(aberrInterval.begPos == iStartIndex && aberrInterval.endPos == iStopIndex)
                          {
                              return index;
                          }
                          else
                          {
                              ++index;
                              continue;
                          }
                      }
                  }
              }
              objLogger.debug("returning DEFAULT_START_STOP_INDEX");
              return -1;
          }
          else
          {
              if(this.originalNestedIntervalMap == null)
              {
                  this.originalNestedIntervalMap = new HashMap<String, AberrantInterval[]>();
              }
              aoAberrantInterval  = this.originalNestedIntervalMap.get(sChrName);
              if(aoAberrantInterval == null)
              {
                  aoAberrantInterval = this.getNestedAberrantIntervals(sChrName);
                  this.originalNestedIntervalMap.put(sChrName, aoAberrantInterval);
              }
              int index = 0;
              for(int i=0; i<aoAberrantInterval.length; i++)
              {
                  AberrantInterval aberrInterval = aoAberrantInterval[i];
                  if(aberrInterval.mean != 0.0f)
                  {
                      if(aberrInterval.begPos == iStartIndex && aberrInterval.endPos == iStopIndex)
                      {
                          return index;
                      }
                      else
                      {
                          ++index;
                          continue;
                      }
                  }
              }
          }
          return -1;
      } catch (Exception e) {
          e.printStackTrace();
          objLogger.error(new CGHException(1000, e).toString());
      }

      return -1;
  }

  /**
   * A null name drops every cached aberrant and nested list; a given name stores null for that
   * chromosome, which the getters treat as a miss. Raw arrays and the loaded triage record stay,
   * so rebuilds merge the current custom intervals without fetching again. SNP lists are
   * untouched, and the combined list is always cleared.
   */
  @Override
  public void resetAberrantIntervals(String chrName)
  {
      if(chrName == null)
      {
          aberrationIntervalMap = null;
          aberrationNestedIntervalMap = null;
      }
      else
      {
          if(aberrationIntervalMap != null)
          {
              ArrayList<AberrantInterval> aAbrInt = aberrationIntervalMap.get(chrName);
              if(aAbrInt != null)
              {
                  this.aberrationIntervalMap.put(chrName, null);
              }
          }
          if(aberrationNestedIntervalMap != null)
          {
              ArrayList<AberrantInterval> aAbrInt = aberrationNestedIntervalMap.get(chrName);
              if(aAbrInt != null)
              {
                  this.aberrationNestedIntervalMap.put(chrName, null);
              }
          }
      }
      allIntervalList = null;
  }

  /**
   * The next getAberrantIntervalsList call recreates the map and refetches raw intervals. Until
   * then, getIntervalIndex outside workflow mode fails and returns -1.
   */
  @Override
  public void resetOriginalIntervalMap()
  {
      this.originalIntervalMap = null;
  }

  /**
   * One-based: 1 gives the first chromosome of the record's genome build. Numbers outside 1 to the
   * chromosome count throw ArrayIndexOutOfBoundsException, and genome build failures become
   * IllegalStateException.
   */
  @Override
  public String getChrname(int iChr)
  {
      String[] chromes;
      try {
          chromes = GenomeBuild.getAllChromosomes(getGenomeBuild());
      } catch (CGHException | IncompleteImportException e) {
          throw new IllegalStateException(e);
      }
      if (chromes != null) {
          return chromes[iChr - 1];
      }
      return null;
  }

  /**
   * Zero-based position of the first chromosome with exactly this name, or -1; so
   * getChrname(getChromosomeIndex(name) + 1) returns the same name.
   */
  @Override
  public int getChromosomeIndex(String chrName)
  {
      String[] chromes;
      try {
          chromes = GenomeBuild.getAllChromosomes(getGenomeBuild());
      } catch (CGHException | IncompleteImportException e) {
          throw new IllegalStateException(e);
      }
      if(chromes != null)
      {
          int index = -1;
          for (int i = 0; i < chromes.length && index == -1; i ++)
          {
              if(chromes[i].equals(chrName))
              {
                  index = i;
              }
          }
          return index;
      }
      return -1;
  }

  /**
   * Persists state 2 and, if that succeeds, a CheckOut log, then updates the open stacked triage
   * dialog. The in-memory state is set to 2 at the end even when the database write failed,
   * because that failure is only printed.
   */
  @Override
  public void checkOut()
  {
      boolean fromMST;

      try
      {
          PersistenceManager database = PersistenceManager.getReference();
          database.setValue("Record", getRecordId(), "state", Integer.valueOf(2), null);

          createLogsForTriageStateChangeOperation("CheckOut");
      }
      catch (CGHException e)
      {
          e.printStackTrace();
      }
      Object fMST = WorkSpace.getInstance().get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
      // The workspace flag must be a Boolean here; a missing flag counts as false.
      fromMST = (fMST != null) && (((Boolean)fMST).booleanValue());
      if (fromMST)
      {
          StackedTriageView stv = StackedTriageView.getInstance();
          if (stv.isOpen())
          {
            stv.changeDialogStatus("Checked Out");
          }
      }
      setState(2);
  }

	/**
	 * Check-in order: persist state 3, update the dialog, drop pending addLog entries, then save
	 * each kind of queued note change from MSTWorkspace. It then stamps LAST_CHECKIN_TIME, saves
	 * properties, logs CheckIn and sets state 3. Each note section reads the stored log list,
	 * appends entries, sorts, and writes the whole list back. It then removes this record's queue
	 * entry so a later check-in does not repeat it.
	 */
	@Override
	public void checkIn(boolean isUserInAction) {
		try {
			PersistenceManager.getReference().setValue("Record", getRecordId(),
					"state", 3, null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		// Check whether to change status on triage dialog prompt or not depending on triage running state
		Object runningFromTriage = WorkSpace.getInstance().get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
		// The dialog status changes only when running from multi-sample triage with its view open.
		if (null != runningFromTriage && (Boolean) runningFromTriage) {
			StackedTriageView stackedTriage = StackedTriageView.getInstance();
			if (stackedTriage.isOpen()) {
				stackedTriage.changeDialogStatus("Checked In");
			}
		}

		// Entries collected by addLog are discarded here without being written; storeTriageLogs is
		// what turns such entries into persisted logs.
		triageLog = new ArrayList<String>();
		// 1. Save newly added standard notes and add logs for them.
		Object stdNotesForRecord = MSTWorkspace.getInstance().get(CytoWorkspaceKeys.STD_NOTES_FOR_RECORD);
		// Queued standardized notes are keyed by record id; an absent or empty entry for this
		// record skips the step.
		if (null != stdNotesForRecord) {
			Map<String, List<Map<String, String>>> map = (Map<String, List<Map<String, String>>>) stdNotesForRecord;
			if (null != map && (map.get(recordId) != null) && !map.get(recordId).isEmpty()) {
				try {
					List<Map<String, String>> stdNotes = map.get(recordId);
					List<TriageLog> logObjs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record", recordId,
							"GET_LOGS_BY_RECORD_ID", null);
					if (null == logObjs) {
						logObjs = new ArrayList<TriageLog>();
					}
					for (Map<String, String> stdNoteMap : stdNotes) {
						// The standardized note's text is read by its stdNoteId, so the AddStdNote
						// log shows text rather than an id.
						logObjs.add(getRecordLogObject("",
								(String) PersistenceManager.getReference().getValue("StdNotes",
										stdNoteMap.get("stdNoteId"),
										"GET_STD_NOTE_TEXT_BY_NOTEID", null),
								"AddStdNote", new Date()));

					}
					// TriageLog's own ordering is applied before the list replaces the stored one.
					Collections.sort(logObjs);
					PersistenceManager.getReference().setValue("Record", getRecordId(), "Sample Notes logs", logObjs,
							null);
					// Std notes are saved only after their logs. The queue entry is removed only
					// after both writes succeed, so a failure leaves it queued.
					PersistenceManager.getReference().setValue("Record", recordId, "StdNotes", map.get(recordId), null);
					map.remove(recordId);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}

			}
		}
		// 2. Save the note's updation.
		if (null != triageUpdatedNote) {
			try {
				// Sends the whole pending edit map. This method does not clear it, so the same
				// edits are sent again on the next check-in unless the map is reset in between.
				PersistenceManager.getReference().setValue("Record", recordId,
						"UPDATE_NOTES", triageUpdatedNote, null);
			} catch (CGHException e1) {
				e1.printStackTrace();
			}

		}
		// saving new notes
		Object newNotes = MSTWorkspace.getInstance().get(CytoWorkspaceKeys.SAMPLE_NOTES_FOR_RECORD);
		if (null != newNotes) {
			Map<String, List<Map<String, String>>> map = (Map<String, List<Map<String, String>>>) newNotes;
			if (null != map && (map.get(recordId) != null) && !(map.get(recordId)).isEmpty()) {
				try {
					// New sample notes are saved before the queue entry is removed; their logs
					// quote each note's text.
					PersistenceManager.getReference().setValue("Record", this.recordId, "Sample Notes",
							map.get(this.recordId), null);

					List<Map<String, String>> notes = map.get(recordId);
					map.remove(recordId);

					List<TriageLog> logObjs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record", recordId,
							"GET_LOGS_BY_RECORD_ID", null);
					if (null == logObjs) {
						logObjs = new ArrayList<TriageLog>();
					}
					for (Map<String, String> noteMap : notes) {
						logObjs.add(getRecordLogObject("", noteMap.get("text"), "RecordNote", new Date()));
					}
					Collections.sort(logObjs);
					PersistenceManager.getReference().setValue("Record", getRecordId(), "Sample Notes logs", logObjs,
							null);
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				} catch (CGHException e) {
					e.printStackTrace();
				}
			}
		}
		// saving deleted notes
		Object notesToRemove = MSTWorkspace.getInstance().get(CytoWorkspaceKeys.NOTES_TO_REMOVE_FROM_RECORD);
		if (null != notesToRemove) {
			Map<String, List<String>> noteMap = (Map<String, List<String>>) notesToRemove;
			List<String> noteIds = noteMap.get(this.recordId);
			if (null != noteIds && !noteIds.isEmpty()) {
				try {
					List<String> listOfTexts = new ArrayList<String>();
					// Note texts are fetched before DELETE_NOTES runs so that the deletion logs
					// can quote them. Ids that are null or empty, or whose lookup fails, add no
					// text.
					for (Object noteId : noteIds) {
						if (null != noteId && !((String) noteId).isEmpty()) {
							try {
								Object noteText = PersistenceManager.getReference().getValue("Record", (String) noteId,
										"GET_NOTE_TEXT_BY_RECORD_AND_NOTE_ID", null);
								if (null != noteText) {
									listOfTexts.add((String) noteText);
								}
							} catch (CGHException e) {
								e.printStackTrace();
							} catch (IncompleteImportException e) {
								e.printStackTrace();
							}
						}
					}

					PersistenceManager.getReference().setValue("Record", this.recordId,
							"DELETE_NOTES", noteIds, null);
					noteMap.remove(this.recordId);

					List<TriageLog> logObjs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record", recordId,
							"GET_LOGS_BY_RECORD_ID", null);
					if (null == logObjs) {
						logObjs = new ArrayList<TriageLog>();
					}
					for (String deletedNote : listOfTexts) {
						TriageLog TriageobjToBeStoredInLog = null;
						// Texts carrying the **@stdNote@** marker belong to standardized comments.
						// The marker is stripped, and the log event is DeleteStdNote instead of
						// DeleteSampleNote.
						if (deletedNote.contains("**@stdNote@**")) {
							deletedNote = deletedNote.replace("**@stdNote@**", "");
							TriageobjToBeStoredInLog = getRecordLogObject("", deletedNote, "DeleteStdNote", new Date());
						} else {
							TriageobjToBeStoredInLog = getRecordLogObject("", deletedNote, "DeleteSampleNote", new Date());

						}
						logObjs.add(TriageobjToBeStoredInLog);
					}
					Collections.sort(logObjs);
					PersistenceManager.getReference().setValue("Record", getRecordId(), "Sample Notes logs", logObjs,
							null);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			}
		}
		// update / insert logs for updated record notes
		Object updatedNotes = MSTWorkspace.getInstance().get(CytoWorkspaceKeys.UPDATED_SAMPLE_NOTES_FOR_RECORD);
		if (null != updatedNotes) {
			try {
				List<TriageLog> logObjs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record", recordId,
						"GET_LOGS_BY_RECORD_ID", null);
				if (null == logObjs) {
					logObjs = new ArrayList<TriageLog>();
				}
				// This queue is a plain list, not keyed by record, so all its entries are saved
				// against this record. The queue is cleared afterwards, even when saving failed.
				List<Map<String, String>> updatedNotesObj = (List<Map<String, String>>) updatedNotes;
				try {
					for (Map<String, String> updatedNote : updatedNotesObj) {
						String updatedNoteId = updatedNote.get("id");
						String newNoteText = updatedNote.get("text");
						Object oldNoteText = null;
						try {
							oldNoteText = PersistenceManager.getReference().getValue("Record", updatedNoteId,
									"GET_NOTE_TEXT_BY_RECORD_AND_NOTE_ID", null);
						} catch (CGHException e) {
							e.printStackTrace();
						} catch (IncompleteImportException e) {
							e.printStackTrace();
						}
						// getRecordLogObject takes the old value first, so the new text is stored
						// as the log's oldValue and the previous text as its newValue.
						// getSummary's UpdateRecordNote sentence reads them in that order.
						logObjs.add(getRecordLogObject(newNoteText, (String) oldNoteText, "UpdateRecordNote", new Date()));
					}
					PersistenceManager.getReference().setValue("Record", recordId, "Sample Notes", updatedNotesObj,
							null);
					Collections.sort(logObjs);
					PersistenceManager.getReference().setValue("Record", getRecordId(), "Sample Notes logs", logObjs,
							null);
				} catch (CGHException e) {
					e.printStackTrace();
				}
				MSTWorkspace.getInstance().set(CytoWorkspaceKeys.UPDATED_SAMPLE_NOTES_FOR_RECORD, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stored as epoch-millisecond text and saved with the other properties.
		properties.put("LAST_CHECKIN_TIME", String.valueOf(System.currentTimeMillis()));
		saveRecordProperties();
		createLogsForTriageStateChangeOperation("CheckIn");
		setState(3);
	}
	
	@Override
	public void signOut() {
		// Queues a SignOut entry made of the name followed three times by the same characters as
		// TRIAGE_LOG_SEPARATOR, then the timestamp that addLog appends.
		this.addLog("SignOut\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6");
		try {
			// The payload carries state 4, the current user, true and the genome build. The
			// in-memory state changes only if this write succeeds, but notes and sign-off times
			// are written either way.
			PersistenceManager.getReference().setValue("Record", recordId, "SIGN_OFF_OR_UNLOCK",
					new Object[] { 4, CGHUtil.getCurrentUser(), true, getGenomeBuild() }, null);
			this.setState(4);
		} catch (CGHException e) {
			objLogger.error(new CGHException(1000, e));
		}
		this.saveRecordNotesInDB();
		AbstractPersistenceType.getInstance().updateSignOffUnlockTime();
		AbstractPersistenceType.getInstance().updateLiftOverAnnotationAndSignOffUnlockTime(getGenomeBuild(),
				"record_signoff_time");
	}

	/**
	 * Returns the record to state 1 from the stacked triage view. The view's selected record has
	 * its interval state updated and is undone in persistence, properties are reloaded, tables are
	 * refreshed, and pending notes and logs are dropped. An UndoCheckOut log is written and the
	 * dialog is set to Analyzed. Any failure is logged at debug level only.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void undoCheckOutForMultiSampleTriage() {
		try {
			StackedTriageView stackedTriage = StackedTriageView.getInstance();
			try {
				// The id used for these persistence calls comes from the view's selected record,
				// not from this object's recordId.
				Record record = stackedTriage.getStackedMediator().getSelectedRecord();
				stackedTriage.getStackedMediator().updateIntervalsForRecordState(record.getRecordId(), false);
				AbstractPersistenceType.getInstance().unDoCheckOut(record.getRecordId());
				
				// Writes state 1 and sets it in memory. A failure earlier in this block skips it,
				// but the rest of the method still runs.
				this.saveSateInDB(1);	
			} catch (Exception e) {
				objLogger.debug("Error during undo checkout operation from multisample triage", e);
			}
			// Reloads properties from persistence, replacing whatever the map held before.
			this.getUpdatedProperties();
			stackedTriage.getStackedDockableFrameManager().getIntervalTable().initNotes();
			stackedTriage.getStackedDockableFrameManager().getIntervalTable().refreshTable();
			stackedTriage.getStackedMediator().updateViews();
			// Unsaved notes and note edits are cleared, so a later check-in will not save them.
			if (null != triageRecordNote && !triageRecordNote.isEmpty()) {
				triageRecordNote.clear();
			}
			if (null != triageUpdatedNote && triageUpdatedNote.size() > 0) {
				triageUpdatedNote.clear();
			}

			ArrayList<String> tempList = new ArrayList<String>();
			tempList.add("UndoCheckOut\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6" + (new Date()).getTime());
			// Writes the UndoCheckOut log directly; pending addLog entries are then discarded
			// rather than stored.
			this.createLogsForTriageStateChangeOperation("UndoCheckOut");
			triageLog = new ArrayList<String>();
			// Check whether to change status on triage dialog prompt or not depending on triage running state
			Object runningFromTriage = WorkSpace.getInstance().get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
			if (null != runningFromTriage && (Boolean) runningFromTriage) {
				if (stackedTriage.isOpen()) {
					stackedTriage.changeDialogStatus("Analyzed");
					stackedTriage.getStackedDockableFrameManager().getIntervalTable().setMultiSampleTriageRecordUpdate(getRecordId(), false);
					stackedTriage.getStackedDockableFrameManager().getIntervalTable().getTableInstance().updateUI();

					StackedView_CommonUncommonIntervalsTable compareStackedTable = stackedTriage.getStackedDockableFrameManager()
							.getCommonUncommonIntervalTable();
					if (null != compareStackedTable) {
						compareStackedTable.refreshTable();
					}
					StackedView_LoopDesignTab iLoopDesignTable = stackedTriage.getStackedDockableFrameManager().getLoopDesignTab();
					if (null != iLoopDesignTable) {
						iLoopDesignTable.refreshTable();
					}
				}
			}
		} catch (Exception e) {
			objLogger.debug("Error during undo checkout operation from multisample triage", e);
		}
	}

	@Override
	public boolean isCheckOut() {
		// True only when the status text for the in-memory state is exactly "Checked Out".
		String status = getRecordStatusForAberrationID();
		if (null != status && status.equals("Checked Out")) {
			return true;
		} else {
			return false;
		}
	}

	
	@Override
	public String getTriageRecordStatus() {
		return getRecordStatusForAberrationID();		
	}

	@Override
	public String getTriageRecordOwner() {
		return AbstractPersistenceType.getInstance().getTriageRecordOwnerFromAbrRes(recordId);
	}

	@Override
	public boolean isSignOut() {
		// False only for a non-null status other than "Reviewed"; a null status counts as signed
		// off.
		String status = getRecordStatusForAberrationID();
		if (null != status && !status.equals("Reviewed")) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String getRecordStatusForAberrationID() {
		// Uses the in-memory state, so it reflects the last setState, saveSateInDB or
		// updateRecordState rather than the database.
		return CGHUtil.getStatusForRecord(state);
	}
	
	@Override
	public boolean isCheckOutByCurrentUser() {
		return AbstractPersistenceType.getInstance().isTriageRecordCheckedOutByCurrentUser(recordId);
	}

	@Override
	public String getSummary() {
		// Builds the audit text from two sources: persisted TriageLog objects first, in stored
		// order, then pending addLog entries. Known events get fixed sentences with the log's time
		// and the user's name. Other persisted events are rendered by getFormattedString from the
		// raw entry kept in newValue. Persistence failures give null.
		try {
			StringBuilder summaryBuilder = new StringBuilder();
			List<TriageLog> logObjs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record", recordId,
					"GET_LOGS_BY_RECORD_ID", null);
			if (null != logObjs && (logObjs.size() > 0)) {
				logObjs.forEach((logObj) -> {
					// Each line starts with the log time in day-month-year form with English month
					// names.
					SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
					String time = simpleDate.format(logObj.getLogTime());
					String username = AbstractPersistenceType.getInstance().getUserNameForPersonId(logObj.getUserId());
					if (null != logObj.getLogEvent()) {
						if (logObj.getLogEvent().equals("CheckOut")) {
							summaryBuilder.append(time + " " + username + " has checked out the record" + "\n");
						} else if (logObj.getLogEvent().equals("CheckIn")) {
							summaryBuilder.append(time + " " + username + " has checked in the record" + "\n");
						} else if (logObj.getLogEvent().equals("UndoCheckOut")) {
							summaryBuilder.append(time + " " + username + " has undo check out the record" + "\n");
						} else if (logObj.getLogEvent().equals("RecordNote")) {
							summaryBuilder.append(
									time + " " + username + " has added note \"" + logObj.getNewValue() + "\" to sample" + "\n");
						} else if (logObj.getLogEvent().equals("DeleteSampleNote")) {
							summaryBuilder.append(
									time + " " + username + " has deleted note \"" + logObj.getNewValue() + "\" from sample" + "\n");
						} else if (logObj.getLogEvent().equals("UpdateRecordNote")) {
							summaryBuilder.append(time + " " + username + " has updated note \"" + logObj.getOldValue() + "\" from \"" + logObj.getNewValue()
									+ "\" to sample." + "\n");
						} else if (logObj.getLogEvent().equals("SIGNED_OFF_COMMENTS")) {
							summaryBuilder.append(
									time + " " + username + " has added/updated comments \"" + logObj.getNewValue() + "\" to record." + "\n");
						} else if (logObj.getLogEvent().equals("SignOut")) {
							summaryBuilder.append(time + " " + username + " has signed off the record." + "\n");
						} else if (logObj.getLogEvent().equals("AddStdNote")) {
							summaryBuilder.append(time + " " + username + " has added standardized comment " + "\"" + logObj.getNewValue()
									+ "\" to sample." + "\n");
						} else if (logObj.getLogEvent().equals("DeleteStdNote")) {
							summaryBuilder.append(time + " " + username + " has deleted standardized comment " + "\"" + logObj.getNewValue()
									+ "\" from sample." + "\n");
						} else if (logObj.getLogEvent().equals("Unlock")) {
							summaryBuilder.append(
									time + " " + username + " has unlocked the record and it has been changed to checked out state." + "\n");
						} else if (logObj.getLogEvent().equals("AddIvfReference")) {
						    summaryBuilder.append(
						            time + " " + username + " has saved single cell reference " + "\"" + logObj.getNewValue()
						                    + "\" from Save single cell reference dialog." + "\n");
						} else {
							// Persisted entries that getFormattedString cannot parse are left out
							// of the summary.
							String message = getFormattedString(logObj.getNewValue(), true, logObj.getUserId());
							if (null != message) {
								summaryBuilder.append(message + "\n");
							}
						}
					}
				});
			}
			if (triageLog != null && !triageLog.isEmpty()) {
				for (String message : triageLog) {
					// Pending entries carry their own timestamp field, and the null user id makes
					// getFormattedString name the current owner.
					summaryBuilder.append(getFormattedString(message, true, null) + "\n");
				}
			}
			return summaryBuilder.toString();
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Loads notes from persistence when the cached list is null or empty, so a record with no
	 * notes queries again on each call. Failures are printed and leave the list empty. The cached
	 * list itself is returned, so changes made to it are seen by later calls.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<Note> getRecordNote() {
		if (null == triageRecordNote || triageRecordNote.size() == 0) {
			triageRecordNote = new ArrayList<Note>();
			List<Note> localList = new ArrayList<Note>();
			try {
				// Stored notes arrive as attribute maps holding id, text or title, stdNoteId,
				// showInReport, userId and date.
				List<Map<String, String>> recordNotes = (List<Map<String, String>>) PersistenceManager.getReference().getValue("Record",
						recordId, "Notes", null);
				if (null != recordNotes) {
					for (Map<String, String> noteMap : recordNotes) {
						populateNote(localList, noteMap, false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (null != localList && localList.size() > 0) {
				triageRecordNote.addAll(localList);
			}
		}
		return triageRecordNote;
	}

	private void populateNote(List<Note> localList, Map<String, String> noteMap, boolean stdNote) {
		// A note counts as standardized when the flag is passed or its stdNoteId contains
		// "StdNote"; its text then comes from "title", otherwise from "text". The date is parsed
		// in the form Date.toString() produces, which is how addRecordNoteInMultiSampleTriage
		// stores it. A parse failure leaves the time unset but still adds the note.
		Note note = new Note();
		note.setNoteId(noteMap.get("id"));
		note.setShowInReport(Boolean.valueOf(noteMap.get("showInReport")));
		note.setAbrIntervalNote(false);
		note.setSnpIntervalNote(false);
		String stdNoteObj;
		if ((stdNoteObj = noteMap.get("stdNoteId")) != null && stdNoteObj.contains("StdNote")) {
			stdNote = true;
		}
		if (stdNote) {
			note.setType("StdNotes");
			note.setText(noteMap.get("title"));
		} else {
			note.setType("Sample Notes");
			note.setText(noteMap.get("text"));
		}
		note.setUserID(noteMap.get("userId"));
		try {
			note.setTime((new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH)).parse(noteMap.get("date")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		localList.add(note);
	}
	
	public void resetTriageRecord() {
		// The next interval build reloads custom intervals from persistence. Cached interval lists
		// are not cleared here, so they show the reload only after their own reset. Pending log
		// entries are dropped.
		triageRecord = null;
		triageLog = null;
		
	}
	
	public static String getFormattedString(String unformattedMessage, boolean showDate, String userId) {
		// Shortcut that always shows the timestamp.
		return getFormattedString(unformattedMessage, showDate, true, userId);
	}

    /**
     * Turns one audit entry into a sentence: an optional time, the user's name, and a phrase
     * chosen by the first field. Later fields are split on commas, and the number of parts picks
     * the variant; longer forms carry a quoted type label or min/max coordinates. A wrong field
     * count gives null unless the entry is an ISCN note. An event with no phrase gives just the
     * time and name, and any exception gives null.
     */
    public static String getFormattedString(String val, boolean timestampChecked, boolean showTimestamp, String archivedRecordOwnerId) {
        // audit entries are split into fields by a three-character separator
        String[] templateString = val.split("«âæ");
        // With timestampChecked the entry must have 4 fields, the last being epoch milliseconds.
        // Otherwise it needs 5 fields, where the fourth is the owner id and the fifth a ready-made
        // date string.
        int expectedLen = 5;
        if (timestampChecked) {
            expectedLen = 4;
        }
        try {
            // ISCN user note entries skip the field-count check and are formatted whatever their
            // length.
            if (templateString.length == expectedLen || templateString[0].equals("ISCNUserNotes")) {

                Timestamp timestamp;
                String dateTimeString = "";
                if (timestampChecked) {
                    try {
                        // A non-numeric time is logged and leaves the date empty; formatting
                        // continues.
                        Long longTime = Long.parseLong(templateString[3]);
                        timestamp = new Timestamp(longTime);
                        dateTimeString = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(timestamp);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        objLogger.error(new CGHException(1000, e).toString());
                    }
                } else {
                    // In the archived layout the fourth field overrides any owner id passed in.
                    dateTimeString = templateString[4];
                    archivedRecordOwnerId = templateString[3];
                }
                String userName;
                // With no owner id, the name is that of the current owner from
                // AbstractPersistenceType.
                if (null == archivedRecordOwnerId) {
                    AbstractPersistenceType persistenceType = AbstractPersistenceType.getInstance();
                    String ownerId = persistenceType.getOwnerId();
                    userName = persistenceType.getUserNameForPersonId(ownerId);
                } else {
                    AbstractPersistenceType persistenceType = AbstractPersistenceType.getInstance();
                    userName = persistenceType.getUserNameForPersonId(archivedRecordOwnerId);

                }
                String returnString = "";
                if (showTimestamp) {
                    returnString += dateTimeString + ": ";
                }
                returnString += userName;


                // An empty previous value means the note was added, otherwise updated; the new
                // text is in the third field.
                if (templateString[0].equals("ISCNUserNotes")) {
                    if (templateString[1] == null || templateString[1].trim().length() == 0)
                        returnString += " has added ISCN User note: " + templateString[2];
                    else
                        returnString += " has updated ISCN User note to: " + templateString[2];
                } else if (templateString[0].equals("AddInterval")) {
                    // Example: values chr1,100,200,0.5 have 4 parts and read "has added aberration
                    // Interval [chr1:start=100, stop=200, mean=0.5]." A leading type label gives 5
                    // parts and the quoted form; 6 or 7 parts carry min and max start and stop.
                    String args[] = templateString[1].split(",");
                    if (args.length > 6)
                        returnString += " has added '" + args[0] + "' Interval [" + args[1] +
                                ":min start=" + args[2] + ", max start=" + args[3] + ", min stop=" +
                                args[4] + ", max stop=" + args[5] + ", mean=" + args[6] + "].";
                    else if (args.length > 5)
                        returnString += " has added aberration Interval [" + args[0] +
                                ":min start=" + args[1] + ", max start=" + args[2] + ", min stop=" +
                                args[3] + ", max stop=" + args[4] + ", mean=" + args[5] + "].";
                    else if (args.length > 4)
                        returnString += " has added '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", mean=" + args[4] + "].";
                    else
                        returnString += " has added aberration Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", mean=" + args[3] + "].";
                } else if (templateString[0].equals("AddSNPInterval")) {
                    // Same layout as AddInterval, except that the last value in the start/stop
                    // forms is read as LOH Score.
                    String args[] = templateString[1].split(",");
                    if (args.length > 6)
                        returnString += " has added '" + args[0] + "' Interval [" + args[1] +
                                ":min start=" + args[2] + ", max start=" + args[3] + ", min stop=" +
                                args[4] + ", max stop=" + args[5] + ", mean=" + args[6] + "].";
                    else if (args.length > 5)
                        returnString += " has added aberration Interval [" + args[0] +
                                ":min start=" + args[1] + ", max start=" + args[2] + ", min stop=" +
                                args[3] + ", max stop=" + args[4] + ", mean=" + args[5] + "].";
                    else if (args.length > 4)
                        returnString += " has added '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", LOH Score=" + args[4] + "].";
                    else
                        returnString += " has added aberration Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", LOH Score=" + args[3] + "].";
                } else if (templateString[0].equals("LOH")) {
                    // Expects exactly chromosome, start, stop and score; fewer parts throw, and
                    // the entry gives null.
                    String args[] = templateString[1].split(",");
                    returnString += " has added LOH Interval[" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", LOH Score=" + args[3] + "].";
                } else if (templateString[0].equals("EditInterval")) {
                    // The second field holds the new interval and the third the old one; the
                    // sentence reads old to new. In the min/max forms the old interval's min
                    // start, max start, min stop, max stop and mean sit at indices 5, 1, 2, 6 and
                    // 3, one higher for a labelled new interval.
                    String args1[] = templateString[1].split(",");
                    String args2[] = templateString[2].split(",");
                    if (args1.length > 7 && args2.length > 6)
                        returnString += " has changed '" + args1[0] + "' Interval [" + args2[0] + ":min start=" + args2[5] + ", max start=" + args2[1] + ", min stop=" + args2[2] + ", max stop=" + args2[6] + ", mean=" + args2[3] + "] to '" + args1[0] + "' Interval [" + args1[1] + ":min start=" + args1[6] + ", max start=" + args1[2] + ", min stop=" + args1[3] + ", max stop=" + args1[7] + ", mean=" + args1[4] + "].";
                    else if (args1.length > 6 && args2.length > 6)
                        returnString += " has changed aberration Interval [" + args2[0] + ":min start=" + args2[5] + ", max start=" + args2[1] + ", min stop=" + args2[2] + ", max stop=" + args2[6] + ", mean=" + args2[3] + "] to aberration Interval [" + args1[0] + ":min start=" + args1[5] + ", max start=" + args1[1] + ", min stop=" + args1[2] + ", max stop=" + args1[6] + ", mean=" + args1[3] + "].";
                    else if (args1.length > 4 && args2.length > 3)
                        returnString += " has changed '" + args1[0] + "' Interval [" + args2[0] + ":start=" + args2[1] + ", stop=" + args2[2] + ", mean=" + args2[3] + "] to '" + args1[0] + "' Interval [" + args1[1] + ":start=" + args1[2] + ", stop=" + args1[3] + ", mean=" + args1[4] + "].";
                    else
                        returnString += " has changed aberration Interval [" + args2[0] + ":start=" + args2[1] + ", stop=" + args2[2] + ", mean=" + args2[3] + "] to aberration Interval [" + args1[0] + ":start=" + args1[1] + ", stop=" + args1[2] + ", mean=" + args1[3] + "].";
                } else if (templateString[0].equals("EditSNPInterval")) {
                    String args1[] = templateString[1].split(",");
                    String args2[] = templateString[2].split(",");
                    if (args1.length > 6 && args2.length > 5)
                        returnString += " has changed '" + args1[0] + "' Interval [" + args2[0] + ":min start=" + args2[4] + ", max start=" + args2[1] + ", min stop=" + args2[2] + ", max stop=" + args2[5] + ", LOH Score=" + args2[3] + "] to '" + args1[0] + "' Interval [" + args1[1] + ":min start=" + args1[5] + ", max start=" + args1[2] + ", min stop=" + args1[3] + ", max stop=" + args1[6] + ", LOH Score=" + args1[4] + "].";
                    else if (args1.length > 5 && args2.length > 5)
                        returnString += " has changed aberration Interval [" + args2[0] + ":min start=" + args2[4] + ", max start=" + args2[1] + ", min stop=" + args2[2] + ", max stop=" + args2[5] + ", LOH Score=" + args2[3] + "] to LOH Interval [" + args1[0] + ":min start=" + args1[4] + ", max start=" + args1[1] + ", min stop=" + args1[2] + ", max stop=" + args1[5] + ", LOH Score=" + args1[3] + "].";
                    else if (args1.length > 4 && args2.length > 3)
                        returnString += " has changed '" + args1[0] + "' Interval [" + args2[0] + ":start=" + args2[1] + ", stop=" + args2[2] + ", LOH Score=" + args2[3] + "] to '" + args1[0] + "' Interval [" + args1[1] + ":start=" + args1[2] + ", stop=" + args1[3] + ", LOH Score=" + args1[4] + "].";
                    else
                        returnString += " has changed LOH Interval [" + args2[0] + ":start=" + args2[1] + ", stop=" + args2[2] + ", LOH Score=" + args2[3] + "] to LOH Interval [" + args1[0] + ":start=" + args1[1] + ", stop=" + args1[2] + ", LOH Score=" + args1[3] + "].";
                } else if (templateString[0].equals("CheckOut")) {
                    returnString += " has checked out the record.";
                } else if (templateString[0].equals("CheckIn")) {
                    returnString += " has checked in the record.";
                } else if (templateString[0].equals("UndoCheckOut")) {
                    returnString += " has undo check out the record.";
                } else if (templateString[0].equals("AddNote")) {
                    // The note text is the third field and the interval values the second; the
                    // p-value sits at index 5 in the labelled forms and at index 4 in the short
                    // form.
                    String args[] = templateString[1].split(",");
                    if (args.length > 7)
                        returnString += " has added note \"" + templateString[2] + "\" to '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[6] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[7] + ", pvalue=" + args[5] + "].";
                    else if (args.length > 5)
                        returnString += " has added note \"" + templateString[2] + "\" to '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", pvalue=" + args[5] + "].";
                    else if (args.length > 5)
                        returnString += " has added note \"" + templateString[2] + "\" to '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", pvalue=" + args[5] + "].";
                    else
                        returnString += " has added note \"" + templateString[2] + "\" to aberration Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", pvalue=" + args[4] + "].";
                } else if (templateString[0].equals("AddSNPNote")) {
                    String args[] = templateString[1].split(",");
                    if (args.length > 6)
                        returnString += " has added note \"" + templateString[2] + "\" to '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[5] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[6] + ", LOH Score=" + args[4] + "].";
                    else if (args.length > 5)
                        returnString += " has added note \"" + templateString[2] + "\" to aberration Interval [" + args[0] + ":min start=" + args[4] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[5] + ", LOH Score=" + args[3] + "].";
                    else if (args.length > 4)
                        returnString += " has added note \"" + templateString[2] + "\" to '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", LOH Score=" + args[4] + "].";
                    else
                        returnString += " has added note \"" + templateString[2] + "\" to 'LOH' Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", LOH Score=" + args[3] + "].";
                } else if (templateString[0].equals("RecordNote")) {
                    returnString += " has added note \"" + templateString[1] + "\" to sample.";
                } else if (templateString[0].equals("DeleteSampleNote")) {
                    returnString += " has deleted note \"" + templateString[1] + "\" from sample.";
                } else if (templateString[0].equals("ShowInReportAbrNote")) {
                    // The third field holds the show flag, then the interval's label and
                    // coordinates; a false flag inserts "not" before "showed".
                    String[] showInRepArgs = templateString[2].split("\\,");
                    Boolean showInReport = Boolean.valueOf(showInRepArgs[0]);
                    String condition = "";
                    if (!showInReport)
                        condition = "not ";
                    if (showInRepArgs.length > 2) {
                        returnString += " has " + condition + "showed note \"" + templateString[1] + "\" of '" + showInRepArgs[1] + "' interval [" + showInRepArgs[2] + "] in report.";
                    } else {
                        returnString += " has " + condition + "showed note \"" + templateString[1] + "\" of aberration interval [" + showInRepArgs[1] + "] in report.";
                    }
                } else if (templateString[0].equals("ShowInReportSnpNote")) {
                    String[] showInRepArgs = templateString[2].split("\\,");
                    Boolean showInReport = Boolean.valueOf(showInRepArgs[0]);
                    String condition = "";
                    if (!showInReport)
                        condition = "not ";
                    if (showInRepArgs.length > 2) {
                        returnString += " has " + condition + "showed note \"" + templateString[1] + "\" of '" + showInRepArgs[1] + "' interval [" + showInRepArgs[2] + "] in report.";
                    } else {
                        returnString += " has " + condition + "showed note \"" + templateString[1] + "\" of LOH interval [" + showInRepArgs[1] + "] in report.";
                    }
                } else if (templateString[0].equals("ShowInReportSampleNote")) {
                    // Here the third field is the flag alone and the second is the note text.
                    Boolean showInReport = Boolean.valueOf(templateString[2]);
                    String condition = "";
                    if (!showInReport)
                        condition = "not ";
                    returnString += " has " + condition + "showed sample note \"" + templateString[1] + "\" in report.";
                }
                // These tests start new if statements after the chain above. Event names differ,
                // so each entry still matches at most one phrase.
                if (templateString[0].equals("AddStandardizedNote")) {
                    returnString += " has added standardized comment \"" + templateString[1] + "\" to sample.";
                }
                if (templateString[0].equals("DeleteStdNote")) {
                    returnString += " has deleted standardized comment \"" + templateString[1] + "\" from sample.";
                } else if (templateString[0].equals("EditNote")) {
                    // Single fixed layout: label, chromosome, start, stop, mean, p-value and the
                    // new note text in parts 0 to 6, with the old text in the third field.
                    String args[] = templateString[1].split(",");
                    returnString += " has changed note \"" + templateString[2] + "\" of '" + args[0] + "' Interval [" + args[1] + ":" + args[2] + "-" + args[3] + ", mean=" + args[4] + ", pvalue=" + args[5] + "] to \"" + args[6] + "\".";
                } else if (templateString[0].equals("EditSNPNote")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has changed note \"" + templateString[2] + "\" of '" + args[0] + "' Interval [" + args[1] + ":" + args[2] + "-" + args[3] + ", pvalue=" + args[4] + "] to \"" + args[5] + "\".";
                } else if (templateString[0].equals("AutoSuppress")) {
                    returnString += " has applied track \"" + templateString[1] + "\" to suppress the intervals.";
                } else if (templateString[0].equals("SNPAutoSuppress")) {
                    returnString += " has applied track \"" + templateString[1] + "\" to suppress snp intervals.";
                } else if (templateString[0].equals("ManualSuppress")) {
                    // More than 7 parts means a labelled min/max interval, more than 6 an
                    // unlabelled one, and more than 3 a labelled start/stop one; otherwise the
                    // parts are chromosome, start and stop.
                    String args[] = templateString[1].split(",");
                    if (args.length > 7)
                        returnString += " has manually suppressed the '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[6] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[7] + "].";
                    else if (args.length > 6)
                        returnString += " has manually suppressed the aberration Interval [" + args[0] + ":min start=" + args[5] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[6] + "].";
                    else if (args.length > 3)
                        returnString += " has manually suppressed the '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + "].";
                    else
                        returnString += " has manually suppressed the aberration Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + "].";
                } else if (templateString[0].equals("ManualSNPSuppress")) {
                    String args[] = templateString[1].split(",");
                    if (args.length > 6)
                        returnString += " has manually suppressed the '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[5] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[6] + ", LOH Score=" + args[4] + "].";
                    else if (args.length > 5)
                        returnString += " has manually suppressed the LOH Interval [" + args[0] + ":min start=" + args[4] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[5] + ", LOH Score=" + args[3] + "].";
                    else if (args.length > 4)
                        returnString += " has manually suppressed the '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", LOH Score=" + args[4] + "].";
                    else
                        returnString += " has manually suppressed the LOH Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", LOH Score=" + args[3] + "].";
                } else if (templateString[0].equals("ManualUnSuppress")) {
                    String args[] = templateString[1].split(",");
                    if (args.length > 6)
                        returnString += " has manually unsuppressed the " + args[0] + " Interval [" + args[1] + ":min start=" + args[5] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[6] + "].";
                    else if (args.length > 5)
                        returnString += " has manually unsuppressed the aberration Interval [" + args[0] + ":min start=" + args[4] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[5] + "].";
                    else if (args.length > 3)
                        returnString += " has manually unsuppressed the " + args[0] + " Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + "].";
                    else
                        returnString += " has manually unsuppressed the aberration Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + "].";
                } else if (templateString[0].equals("ManualSNPUnSuppress")) {
                    String args[] = templateString[1].split(",");
                    if (args.length > 6)
                        returnString += " has manually unsuppressed the '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[5] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[6] + ", LOH Score=" + args[4] + "].";
                    else if (args.length > 5)
                        returnString += " has manually unsuppressed the LOH Interval [" + args[0] + ":min start=" + args[4] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[5] + ", LOH Score=" + args[3] + "].";
                    else if (args.length > 4)
                        returnString += " has manually unsuppressed the '" + args[0] + "' Interval [" + args[1] + ":start=" + args[2] + ", stop=" + args[3] + ", LOH Score=" + args[4] + "].";
                    else
                        returnString += " has manually unsuppressed the LOH Interval [" + args[0] + ":start=" + args[1] + ", stop=" + args[2] + ", LOH Score=" + args[3] + "].";
                } else if (templateString[0].equals("ClearSuppress")) {
                    returnString += " has unsuppressed all suppressed intervals.";
                } else if (templateString[0].equals("ClearSNPSuppress")) {
                    returnString += " has unsuppressed all suppressed LOH intervals.";
                } else if (templateString[0].equals("DeleteInterval")) {
                    // The third field describes the interval the deleted one became. In the
                    // start/stop forms it is appended after "to" when it has more than 3 parts or
                    // exactly 3; the min/max forms ignore it.
                    String args[] = templateString[1].split(",");
                    String notes[] = templateString[2].split(",");
                    if (args.length > 7)
                        returnString += " has deleted '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[6] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[7] + "].";
                    else if (args.length > 6)
                        returnString += " has deleted aberration Interval [" + args[0] + ":min start=" + args[5] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[6] + "].";
                    else {
                        if (args.length > 3)
                            returnString += " has deleted '" + args[0] + "' Interval [" + args[1] + ":start=" +
                                    args[2] + ", stop=" + args[3] + "]";
                        else
                            returnString += " has deleted aberration Interval [" + args[0] + ":start=" +
                                    args[1] + ", stop=" + args[2] + "]";

                        // Exactly 3 parts means an unlabelled interval; fewer parts add nothing.
                        if (notes.length > 3)
                            returnString += "to '" + notes[0] + "' [" + notes[1] + ":start=" + notes[2]
                                    + ", stop=" + notes[3] + "]";
                        else if (notes.length == 3)
                            returnString += "to aberration Interval [" + notes[0] + ":start=" + notes[1]
                                    + ", stop=" + notes[2] + "]";
                        returnString += ".";
                    }


                } else if (templateString[0].equals("DeleteSNPInterval")) {
                    String args[] = templateString[1].split(",");
                    String notes[] = templateString[2].split(",");
                    if (args.length > 6)
                        returnString += " has deleted '" + args[0] + "' Interval [" + args[1] + ":min start=" + args[5] + ", max start=" + args[2] + ", min stop=" + args[3] + ", max stop=" + args[6] + ", LOH Score=" + args[4] + "]";
                    else if (args.length > 5)
                        returnString += " has deleted LOH Interval [" + args[0] + ":min start=" + args[4] + ", max start=" + args[1] + ", min stop=" + args[2] + ", max stop=" + args[5] + ", LOH Score=" + args[3] + "]";
                    else {
                        if (args.length > 4)
                            returnString += " has deleted '" + args[0] + "' Interval [" + args[1] + ":start=" +
                                    args[2] + ", stop=" + args[3] + ", LOH Score=" + args[4] + "].";
                        else
                            returnString += " has deleted LOH Interval [" + args[0] + ":start=" +
                                    args[1] + ", stop=" + args[2] + ", LOH Score=" + args[3] + "].";

                        if (notes.length > 4)
                            returnString += "to '" + notes[0] + "' [" + notes[1] + ":start=" + notes[2]
                                    + ", stop=" + notes[3] + ",  LOH Score==" + notes[4] + "]";
                        else if (notes.length == 4)
                            returnString += "to LOH Interval [" + notes[0] + ":start=" + notes[1]
                                    + ", stop=" + notes[2] + ",  LOH Score==" + notes[3] + "]";
                        returnString += ".";
                    }
                } else if (templateString[0].equals("DeleteNote")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has deleted  note \"" + templateString[2] + "\" of '" + args[0] + "' Interval [" + args[1] + ":" + args[2] + "-" + args[3] + ", mean=" + args[4] + ", pvalue=" + args[5] + "].";
                } else if (templateString[0].equals("DeleteSNPNote")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has deleted note \"" + templateString[2] + "\" of '" + args[0] + "' Interval [" + args[1] + ":" + args[2] + "-" + args[3] + ", pvalue=" + args[4] + "].";
                } else if (templateString[0].equals("SignOut")) {
                    returnString += " has signed off the record.";
                } else if (templateString[0].equals("Unlock")) {
                    returnString += " has unlocked the record and it has been changed to checked out state.";
                } else if (templateString[0].equals("SuppressAll")) {
                    returnString += " has suppressed all intervals ";
                } else if (templateString[0].equals("UnsuppressAll")) {
                    returnString += " has unsuppressed all intervals ";
                } else if (templateString[0].equals("SuppressByChromosome")) {
                    // Only the first comma-separated value, the chromosome, is used.
                    String args[] = templateString[1].split(",");
                    returnString += " has suppressed all intervals on " + args[0] + ".";
                } else if (templateString[0].equals("UnSuppressByChromosome")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has unsuppressed all intervals on " + args[0] + ".";
                } else if (templateString[0].equals("AfterSignOff")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has uploaded signed off " + args[0] + " to Bench Lab CNV.";
                } else if (templateString[0].equals("UploadtoCartageniaFailed")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has failed to upload signed off " + args[0] + " to Bench Lab CNV.";
                } else if (templateString[0].equals("SuppressAllSNP")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has suppressed all LOH intervals on " + args[0] + ".";
                } else if (templateString[0].equals("UnsuppressAllSNP")) {
                    String args[] = templateString[1].split(",");
                    returnString += " has unsuppressed all LOH intervals on " + args[0] + ".";
                } else if (templateString[0].equals("Annotation")) {
                    // The first value is an action code. Code 1 adds a classification to one
                    // interval, 2 adds it to all unclassified intervals, 3 removes it from one
                    // interval, and 4 removes it from all intervals; other codes add nothing.
                    String[] argsAnno = templateString[1].split(",");
                    switch (argsAnno[0]) {
                        case "1":
                            if (argsAnno.length > 4) {
                                // The fifth value is a start-stop pair split on "-". Example:
                                // values 1,Gain,Benign,chr2,100-200 read "has added 'Benign'
                                // classification on 'Gain' interval [chr2:start=100, stop=200]."
                                String[] location = argsAnno[4].split("-");
                                returnString += " has added '" + argsAnno[2] + "' classification on '" + argsAnno[1] + "' interval [" + argsAnno[3] + ":start=" + location[0] + ", stop=" + location[1] + "].";
                            } else {
                                returnString += " has added '" + argsAnno[1] + "' classification on aberration interval [" + argsAnno[2] + "].";
                            }
                            break;
                        case "2":
                            if (argsAnno.length > 2) {
                                // Several classifications arrive joined by semicolons and are
                                // shown separated by commas.
                                returnString += " has added '" + argsAnno[2].replaceAll(";", ", ") + "' classification on all unclassified intervals on all chromosomes.";
                            } else {
                                returnString += " has added '" + argsAnno[1].replaceAll(";", ", ") + "' classification on all unclassified intervals on all chromosomes.";
                            }
                            break;
                        case "3":
                            if (argsAnno.length > 4) {
                                String[] location = argsAnno[4].split("-");
                                returnString += " has removed '" + argsAnno[2] + "' classification from '" + argsAnno[1] + "' interval [" + argsAnno[3] + ":start=" + location[0] + ", stop=" + location[1] + "].";
                            } else {
                                returnString += " has removed '" + argsAnno[1] + "' classification from aberration interval [" + argsAnno[2] + "].";
                            }
                            break;
                        case "4":
                            returnString += " has removed '" + argsAnno[2] + "' classification from all intervals on all chromosomes.";
                            break;
                    }
                } else if (templateString[0].equals("SnpAnnotation")) {
                    // Same action codes as Annotation, for SNP intervals; here semicolons are kept
                    // as they are.
                    String[] snpAnnotation = templateString[1].split(",");
                    switch (snpAnnotation[0]) {
                        case "1":
                            if (snpAnnotation.length > 4) {
                                String[] location = snpAnnotation[4].split("-");
                                returnString += " has added '" + snpAnnotation[2] + "' classification on '" + snpAnnotation[1] + "' interval[" + snpAnnotation[3] + ":start= " + location[0] + ", stop=" + location[1] + "].";
                            } else {
                                returnString += " has added '" + snpAnnotation[1] + "' classification on aberration interval[" + snpAnnotation[2] + "].";
                            }
                            break;
                        case "2":
                            if (snpAnnotation.length > 2) {
                                returnString += " has added '" + snpAnnotation[2] + "' classification on all unclassified intervals on all chromosomes.";
                            } else {
                                returnString += " has added '" + snpAnnotation[1] + "' classification on all unclassified intervals on all chromosomes.";
                            }
                            break;
                        case "3":
                            if (snpAnnotation.length > 4) {
                                String[] location = snpAnnotation[4].split("-");
                                returnString += " has removed '" + snpAnnotation[2] + "' classification from '" + snpAnnotation[1] + "' interval [" + snpAnnotation[3] + ":start= " + location[0] + ", stop=" + location[1] + "].";
                            } else {
                                returnString += " has removed '" + snpAnnotation[1] + "' classification from aberration interval [" + snpAnnotation[2] + "].";
                            }
                            break;
                        case "4":
                            if (snpAnnotation.length > 2) {
                                returnString += " has removed '" + snpAnnotation[2] + "' classification from all intervals on all chromosomes.";
                            } else {
                                returnString += " has removed '" + snpAnnotation[1] + "' classification from all intervals on all chromosomes.";
                            }
                            break;
                    }
                } else if (templateString[0].startsWith("MANUAL_PEAK")) {
                    // The first field combines MANUAL_PEAK and the peak event name. The name after
                    // the separator selects the sentence, and fields 2 and 3 carry the row numbers
                    // and values.
                    String[] prefix = templateString[0].split("æ«â");
                    if (prefix[1].equals("ManualPeakValueChange")) {
                        String[] args = templateString[1].split(",");
                        returnString += " has changed peak at row no. " + args[0] + ", CN value from " + templateString[2] + " to " + args[1];
                    } else if (prefix[1].equals("ManualPeakLock")) {
                        String[] args = templateString[1].split(",");
                        Boolean lockFlag = Boolean.valueOf(args[1]);
                        if (lockFlag)
                            returnString += " has locked peak at row no. " + args[0] + ".";
                        else
                            returnString += " has unlocked peak at row no. " + args[0] + ".";
                    } else if (prefix[1].equals("ManualPeakRecalculate")) {
                        returnString += " has recalculated peaks. New peak's CN values: [" + templateString[1] + "]. Old peak's CN values: [" + templateString[2] + "].";
                    } else if (prefix[1].equals("ManualPeakAccept")) {
                        returnString += " has accepted peaks. Accepted peak's CN values: [" + templateString[1] + "].";
                    } else if (prefix[1].equals("ManualPeakReassignWFStart")) {
                        returnString += " has submitted job with changed peaks. Submitted job name is '" + templateString[1] + "'.";
                    } else if (prefix[1].equals("ManualPeakAdd")) {
                        String[] args = templateString[1].split(",");
                        returnString += " has added peak (logratio=" + args[0] + ", CN=" + args[1] + ") at row no. " + args[2] + ".";
                    } else if (prefix[1].equals("ManualPeakDelete")) {
                        String[] args = templateString[1].split(",");
                        returnString += " has deleted peak (Height=" + args[0] + ", Width=" + args[1] + ", LogRatio=" + args[2] + ", CN=" + args[3] + ") at row no. " + args[4] + ".";
                    }
                } else if (templateString[0].startsWith("SIGNED_OFF_COMMENTS")) {
                    try {
                        // The report name is whatever follows the first comma in the first field;
                        // a failure falls back to the sentence without a name.
                        String reportName = templateString[0].substring(templateString[0].indexOf(",") + 1, templateString[0].length());
                        if (reportName != null && !reportName.isEmpty())
                            returnString += " has added/updated signed off comments as '" + reportName + "'.";
                        else
                            returnString += " has added/updated signed off comments.";
                    } catch (Exception e) {
                        returnString += " has added/updated signed off comments.";
                    }
                } else if (templateString[0].equals("Suppress through dialog")) {
                    // The first value is the criteria; each remaining value is listed on its own
                    // line.
                    String[] args = templateString[1].split(",");
                    returnString += " has suppressed following intervals through Suppress / Un-Suppress dialog. [Criteria : " + args[0] + "] \n";
                    for (int i = 1; i < args.length; i++) {
                        returnString += args[i];
                        if ((i + 1) != args.length) {
                            returnString += "\n";
                        }
                    }
                } else if (templateString[0].equals("Unsuppress through dialog")) {
                    String[] args = templateString[1].split(",");
                    returnString += " has un-suppressed following intervals through Suppress / Un-Suppress dialog. [Criteria : " + args[0] + "] \n";
                    for (int i = 1; i < args.length; i++) {
                        returnString += args[i];
                        if ((i + 1) != args.length) {
                            returnString += "\n";
                        }
                    }
                } else if (templateString[0].equals("EditableAttribute")) {
                    // An empty value adds nothing after the user's name.
                    if (null != templateString[2] && templateString[2].length() > 0) {
                        returnString += " has set value '" + templateString[2] + "' to editable attribute '" + templateString[1] + "'";
                    }
                } else if (templateString[0].equals("LDOverlapPerc")) {
                    // The literal text "null" as the old value means the setting was set for the
                    // first time.
                    if (templateString[1].equals("null")) {
                        returnString += " has set Loop Design: Common Interval Overlapping Threshold Percentage to '" + templateString[2] + "'";
                    } else {
                        returnString += " has changed Loop Design: Common Interval Overlapping Threshold Percentage from '" + templateString[1] + "' to '" + templateString[2] + "'";

                    }
                } else if (templateString[0].equals("LDStartStop")) {
                    if (templateString[1].equals("null")) {
                        returnString += " has set Loop Design: Start-Stop coordinates to consider for overlapping interval to '" + templateString[2] + "'";
                    } else {
                        returnString += " has changed Loop Design: Start-Stop coordinates to consider for overlapping interval from '" + templateString[1] + "' to '" + templateString[2] + "'";

                    }
                } else if (templateString[0].equals("LDFalsePositive")) {
                    if (templateString[1].equals("null")) {
                        returnString += " has set Loop Design: Include False Positive Interval Regions to '" + templateString[2] + "'";
                    } else {
                        returnString += " has changed Loop Design: Include False Positive Interval Regions from '" + templateString[1] + "' to '" + templateString[2] + "'";

                    }
                } else if (templateString[0].equals("LDPairRecord")) {
                    if (templateString[1].equals("null")) {
                        returnString += " has set Loop Design: Pairing Sample (Record) to '" + templateString[2] + "'";
                    } else {
                        returnString += " has changed Loop Design: Pairing Sample (Record) from '" + templateString[1] + "' to '" + templateString[2] + "'";

                    }
                } else if ("UploadToPartners".equals(templateString[0])) {
                    returnString += " has uploaded reports to '" + templateString[1] + "'";
                }

                return returnString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e).toString());
        }
        // Reached on a field-count mismatch or on any exception.
        return null;
    }

    /**
     * Loaded once through AbstractPersistenceType by conditionId. If the lookup gives nothing of
     * the right type, null is returned and the lookup repeats on the next call.
     */
    @Override
    public ExperimentalConditionCyto getCondition() {
        if (condition == null) {
            Object o = AbstractPersistenceType.getInstance().getExperimentCondition(conditionId);
            if (o != null && o instanceof ExperimentalConditionCyto) {
                setCondition((ExperimentalConditionCyto) o);
            }
        }
        return condition;
    }

    @Override
    public void setCondition(ExperimentalConditionCyto condition) {
        this.condition = condition;
    }

    @Override
    public String getConditionId() {
        return conditionId;
    }

    @Override
    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    @Override
    public String getAberrationResultID() {
        return aberrationResultID;
    }

    @Override
    public void setAberrationResultID(String aberrationResultID) {
        this.aberrationResultID = aberrationResultID;
    }

    /**
     * Same key source as getCustomIntervalList, the workspace's selected experiment result. It
     * returns the SNP custom-interval map of the shared triage record, or null on failure.
     */
    @Override
    public HashMap<String, ArrayList<com.telvizo.labs.cgh.analysis.CustomAberrantInterval>> getCustomSNPIntervalList() {
        HashMap<String, ArrayList<com.telvizo.labs.cgh.analysis.CustomAberrantInterval>> map = null;
        try {
            if (triageRecord == null) {
                String wpRecordKey = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.SAMPLE_UTILITY_SELECTED_EXPERIMNT_RESULT_ID);
                wpRecordKey = wpRecordKey.replaceAll("ExperimentResult","");
                String rkey = this.recordId.replaceAll("AberrationResult","");
                Object objtr = PersistenceManager.getReference().getValue("ExperimentResult",
                        wpRecordKey + "_" + rkey, "CustomInterval", null);
                if (objtr != null) {
                    triageRecord = (TriageRecord) CGHUtil.deepCopy(objtr);
                } else {
                    triageRecord = new TriageRecord();
                }
            }
            map = triageRecord.getCustomSNPIntervalMap();
        } catch (Exception e) {
            objLogger.error((new CGHException(1000, e)).toString());
        }
        return map;
    }

    /**
     * Position of the LOH interval with these bounds in the result's raw list, or -1. No intervals
     * are skipped, so the position is the plain list index. It uses the aberrationResult field, so
     * the result must already be resolved; failures give -1.
     */
    @Override
    public int getSNPIntervalIndex(String chrname, int begPos, int endPos) {
        try {
            int index = -1;
            List list = aberrationResult.getSnpResult().get_LOH_Interval(chrname, true, true);
            if (list != null) {
                int j = 0;
                for (int i = 0; i < list.size(); i++) {
                    com.telvizo.labs.cgh.Interval snpinterval = (com.telvizo.labs.cgh.Interval) list.get(i);
                    if (snpinterval.begPos == begPos && snpinterval.endPos == endPos) {
                        index = j;
                        break;
                    } else {
                        j++;
                    }
                }
            }
            return index;
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e).toString());
            return -1;
        }
    }

    /**
     * Get aberrations intervals array
     *
     * @param chrname        - Chromosome name
     * @param applycustomint - flag to get the custom or non custom intervals
     * @return array of intervals
     */
    @Override
    public Interval[] getSNPIntervals(String chrname, boolean applycustomint) {
        // A null list gives an empty array; an exception gives null.
        Interval[] intervals = null;
        try {
            ArrayList list = getSNPIntervalsList(chrname, applycustomint);
            if (list == null) {
                intervals = new Interval[0];
            } else {
                intervals = (Interval[]) list.toArray(new Interval[0]);
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return intervals;
    }

    @Override
    public Interval[] getSNPIntervals(int index, boolean applycustomint) {
        Interval[] intervals = null;
        try {
            // Zero-based index, converted to the one-based form that getChrname expects.
            intervals = getSNPIntervals(getChrname(index + 1), applycustomint);
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return intervals;
    }


    @Override
    public ArrayList<Interval> getSNPIntervalsList(String chrName, boolean applycustomint) {
        // Uses the current snpcolname, which is null after deserialization; the comparator then
        // sorts by Start.
        return getSNPIntervalsList(chrName, applycustomint, snpcolname);

    }

    /**
     * Builds and caches one chromosome's LOH list: raw intervals from the SNP result, then custom
     * SNP intervals when asked, with a sort by snpColName. The cache is keyed by chromosome name
     * alone, so the flags of the first build stay until resetSNPIntervals. Failures are logged and
     * give null without caching.
     */
    public ArrayList<Interval> getSNPIntervalsList(String chrName, boolean applycustomint, String snpColName) {
        ArrayList<Interval> list = null;
        try {
            if (snpIntervalMap == null) snpIntervalMap = new HashMap<String, ArrayList<Interval>>();
            list = snpIntervalMap.get(chrName);
            if (list == null) {
                List snpList = null;
                AberrationResult result = getAberrationResult();
                if (result != null) {
                    SNPResult snpResult = result.getSnpResult();
                    if (snpResult != null)
                        snpList = snpResult.get_LOH_Interval(chrName, true, true);
                }
                list = new ArrayList<Interval>();
                if (snpList != null) {
                    for (int i = 0; i < snpList.size(); i++) {
                        list.add((com.telvizo.labs.cgh.Interval) snpList.get(i));
                    }
                }
                // Custom intervals are merged in. Those with start/stop index -1, or an index past
                // the end of the list, are appended. The
                // others replace the original interval at that index and remember its bounds as
                // orgStart and orgStop, unless that slot already holds a custom interval.
                if (applycustomint) {
                    // Triage record loaded with the same key and fallback as the aberrant builder.
                    if (triageRecord == null) {
                        Object objtr = null;
                        ExperimentalConditionCyto condition = this.getCondition();
                        if (condition != null) {
                            ExperimentalConditionCGH conditionCGH = condition.getExperimentalCondition();
                            if (conditionCGH != null) {
                                String experimentId = conditionCGH.getExperimentId();
                                String recordKey = recordId.replaceAll("AberrationResult", "");
                                objtr = PersistenceManager.getReference().getValue("ExperimentResult",
                                        experimentId + "_" + recordKey, "CustomInterval", null);
                            }
                        }
                        if (objtr != null) {
                            triageRecord = (TriageRecord) CGHUtil.deepCopy(objtr);
                        } else {
                            triageRecord = new TriageRecord();
                        }
                    }

                    ArrayList<CustomAberrantInterval> customlist = triageRecord.getCustomSNPIntervalMap().get(chrName);
                    if (customlist != null && customlist.size() > 0) {
                        int size = customlist.size();
                        for (int i = 0; i < size; i++) {
                            CustomAberrantInterval ci = customlist.get(i);
                            Integer startstopindex = ci.getStartStopIndex();
                            if (startstopindex.intValue() == -1) {
                                // interval without an original counterpart is appended as is
                                ci.setOrgStart(ci.begPos);
                                ci.setOrgStop(ci.endPos);
                                list.add(ci);
                            } else if (startstopindex.intValue() < list.size()) {
                                com.telvizo.labs.cgh.Interval orgci = list.get(startstopindex);
                                if (!(orgci instanceof CustomAberrantInterval)) {
                                    list.remove(orgci);
                                    ci.setOrgStart(orgci.begPos);
                                    ci.setOrgStop(orgci.endPos);
                                } else {
                                    ci.setOrgStart(ci.begPos);
                                    ci.setOrgStop(ci.endPos);
                                }
                                // Unlike the aberrant merge, a custom interval is inserted here
                                // even when the slot already holds a custom one, and later entries
                                // shift down. Example: list [A, X, C] with X custom and a new Y at
                                // index 1 gives [A, Y, X, C].
                                list.add(startstopindex.intValue(), ci);
                            } else {
                                // no base interval at that index, so it is appended as is
                                ci.setOrgStart(ci.begPos);
                                ci.setOrgStop(ci.endPos);
                                list.add(ci);
                            }
                        }
                    }
                    // Only lists with custom intervals merged are sorted; others keep the result's
                    // order.
                    Collections.sort(list, new SNPIntervalComparator(snpColName));
                }
                snpIntervalMap.put(chrName, list);
            }
        } catch (Exception e) {
            objLogger.error((new CGHException(1000, e).toString()));
            e.printStackTrace();
            return null;
        }
        return list;
    }

    @Override
    public Interval[] getSNPIntervalsWithoutSuppress(String chrName, boolean applyCustom) {
        // Same suppression rule as for aberrant intervals: only custom intervals marked suppressed
        // are left out.
        ArrayList list = getSNPIntervalsList(chrName, applyCustom);
        if (list == null) {
            return new Interval[0];
        }

        ArrayList<Interval> listWithoutSuppressed = new ArrayList<Interval>();

        for (int i = 0, len = list.size(); i < len; i++) {
            Interval interval = (Interval) list.get(i);
            if (interval instanceof CustomAberrantInterval) {
                CustomAberrantInterval ci = (CustomAberrantInterval) interval;
                if (!ci.isSuppress()) listWithoutSuppressed.add(interval);
            } else {
                listWithoutSuppressed.add(interval);
            }
        }
        return listWithoutSuppressed.toArray(new Interval[0]);
    }

    /**
     * A null name drops every cached SNP list; a given name stores null for it so the next call
     * rebuilds. The triage record is kept.
     */
    @Override
    public void resetSNPIntervals(String chrName) {
        if (chrName == null) {
            snpIntervalMap = null;
        } else if (snpIntervalMap != null) {
            ArrayList<Interval> list = snpIntervalMap.get(chrName);
            if (list != null) snpIntervalMap.put(chrName, null);
        }
    }

    /**
     * Counts non-NaN probes in an interval whose chr field is treated as a zero-based chromosome
     * index. New or edited custom intervals are counted from their positions on the array, giving
     * 0 on failure. Others use the SNP array when isSNPArray is set and the array is a
     * MicroArrayWrapper, and the main array otherwise.
     */
    @Override
    public int getNumberOfProbes(Interval interval, boolean isSNPArray) {
        MicroArrays experiments = WorkSpace.getInstance().getMicroArrays();
        MicroArray experiment = experiments.getMicroArrayByID(arrayID);
        String chrname = CGHUtil.getChromosomeName(interval.chr + 1);
        if (interval instanceof CustomAberrantInterval) {
            CustomAberrantInterval ci = (CustomAberrantInterval) interval;
            if (ci.isNew() || ci.isEdit()) {
                try {
                    // to recompute probe no for the new interval
                    return experiment.getNumberOfNonNanProbeFromPosition(interval.begPos, interval.endPos,
                            chrname, isSNPArray, this.getRecordNormalization());
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            } else if (isSNPArray && experiment instanceof MicroArrayWrapper) {
                // to get the number of probe from snp array
                IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
                return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
            }
        } else if (isSNPArray && experiment instanceof MicroArrayWrapper) {
            // to get the number of probe from snp array
            IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
            return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
        }
        return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, experiment, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
    }


    /**
     * Same choice of array, but the count starts from the interval's precomputed probe indices and
     * non-NaN count.
     */
    public int getNumberOfProbes(MSTInterval ci, boolean isSNPArray) {
        MicroArrays experiments = WorkSpace.getInstance().getMicroArrays();
        MicroArray experiment = experiments.getMicroArrayByID(arrayID);
        String chrname = CGHUtil.getChromosomeName(ci.chr + 1);
        if (isSNPArray && experiment instanceof MicroArrayWrapper) {
            // to get the number of probe from snp array
            IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
            return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(ci.begIndex, ci.endIndex, ci.noOfNonNanProbes, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
        }
        return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(ci.begIndex, ci.endIndex, ci.noOfNonNanProbes, chrname, experiment, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
    }

    /**
     * Same rules as the first overload, with the chromosome name given rather than derived from
     * chr.
     */
    @Override
    public int getNumberOfProbes(com.telvizo.labs.cgh.Interval interval, String chrname, boolean isSNPArray) {
        MicroArrays experiments = WorkSpace.getInstance().getMicroArrays();
        MicroArray experiment = experiments.getMicroArrayByID(arrayID);
        if (interval instanceof CustomAberrantInterval) {
            CustomAberrantInterval ci = (CustomAberrantInterval) interval;
            if (ci.isNew() || ci.isEdit()) {
                try {
                    // to recompute probe no for the new interval
                    return experiment.getNumberOfNonNanProbeFromPosition(interval.begPos, interval.endPos,
                            chrname, isSNPArray, this.getRecordNormalization());
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            } else if (isSNPArray && experiment instanceof MicroArrayWrapper) {
                // to get the number of probe from snp array
                IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
                return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
            }
        } else if (isSNPArray && experiment instanceof MicroArrayWrapper) {
            // to get the number of probe from snp array
            IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
            return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
        }
        return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, experiment, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
    }

    /**
     * Edited or added intervals and unchanged ones reach the same count. Only the array differs:
     * the SNP array for SNP counts on a MicroArrayWrapper, the main array otherwise.
     */
    @Override
    public int getNumberOfProbes(LightTriageInterval interval, boolean isSNPArray) {
        MicroArrays experiments = WorkSpace.getInstance().getMicroArrays();
        MicroArray experiment = experiments.getMicroArrayByID(arrayID);
        String chrname = CGHUtil.getChromosomeName(interval.chr + 1);
        if (interval.isEdited() || interval.isAdded()) {
            //modified intervals
            if (isSNPArray && experiment instanceof MicroArrayWrapper) {
                // to get the number of probe from snp array
                IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
                return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
            } else {
                return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, experiment, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
            }
        } else if (isSNPArray && experiment instanceof MicroArrayWrapper) {
            // to get the number of probe from snp array
            IMicroArray array = ((MicroArrayWrapper) experiment).getSnpArray();
            return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, array, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
        }

        return WSNPIntervalSummaryReport.getNumberOfNonNanProbe(interval, chrname, experiment, new LinkedHashMap<String, Object>(), this.getRecordNormalization());
    }


    int triageCompare(Object obj1, Object obj2, String sortOrder) {
        int order = 1;
        if (sortOrder.contains("@desc")) {
            order = -1;
        }
        if (obj1 instanceof Integer) {
            Integer i1 = (Integer) obj1;
            Integer i2 = (Integer) obj2;
            if (i1.intValue() == i2.intValue()) {
                return 0;
            } else if (i1.intValue() < i2.intValue()) {
                return 1 * -1 * order;
            } else {
                return 1 * order;
            }
        } else if (obj1 instanceof Float) {
            Float i1 = (Float) obj1;
            Float i2 = (Float) obj2;
            if (i1.floatValue() == i2.floatValue()) {
                return 0;
            } else if (i1 < i2) {
                return 1 * -1 * order;
            } else {
                return 1 * order;
            }
        } else if (obj1 instanceof Boolean) {
            String val1 = ((Boolean) obj1).toString();
            String val2 = ((Boolean) obj2).toString();
            return val1.toString().compareTo(val2.toString()) * order;
        } else {
            return obj1.toString().compareTo(obj2.toString()) * order;
        }
    }


    /**
     * Deletes the record through PersistenceManager; the cached image and interval caches are left
     * as they are.
     */
    @Override
    public void delete() {
        try {
            PersistenceManager.getReference().delete("Record", this.getRecordId());
        } catch (CGHException e) {
            objLogger.warn(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Reads the shared cache first, then the file under _dataFolder named by the record id, and
     * puts a found image back into the cache; null when neither has one.
     */
    public java.awt.image.BufferedImage getGenomeViewImage() {
        Object o = cache.get(this.getRecordId());
        if (o == null) {
            try {
                o = readObject();
            } catch (Exception e) {
                objLogger.error("Unable read genome view image from disk for record: " + this.getRecordId());
                objLogger.error(e);
            }
            if (o != null) cache.put(this.getRecordId(), o);
        }
        return (BufferedImage) o;
    }

    /**
     * A null image is ignored. The image goes into the cache before the disk write, so it is
     * served from memory even if the write fails.
     */
    public void setGenomeViewImage(java.awt.image.BufferedImage image) {
        if (image != null) {
            cache.put(this.getRecordId(), image);
            try {
                objectWriter(image);
            } catch (Exception e) {
                objLogger.error("Unable to write genome view image to disk for record: " + this.getRecordId());
                objLogger.error(new CGHException(1000, e));
                e.printStackTrace();
            }
        }
    }

    // Writes the image to disk
    private void objectWriter(BufferedImage image) {
        // The output format comes from REPORT_IMAGE_FORMAT, png by default, and the file has no
        // extension; ImageIO.read detects the format from the content when reading it back. The
        // parent folder is created on first write.
        try {

            File file = new File(_dataFolder + File.separator + getRecordId());
            File parent = file.getParentFile();
            if (!parent.exists()) parent.mkdirs();

            ImageIO.write(image, CGHUtil.getProperty("REPORT_IMAGE_FORMAT", "png"), file); // default output of png

        } catch (Exception e) {
            objLogger.error("Unable to write genome view image to disk for record: " + this.getRecordId());
            objLogger.error(new CGHException(1000, e));
        }
    }

    // Reads the image from disk
    private BufferedImage readObject() {
        // A missing file gives null; read failures are logged as a warning and also give null.
        BufferedImage image = null;
        try {


            File file = new File(_dataFolder + File.separator + getRecordId());

            if (file.exists()) {
                image = javax.imageio.ImageIO.read(file);
            }

        } catch (Exception e) {
            objLogger.warn("Genome View Image not found on disk, Image will be rebuilt and saved for record: " + this.getRecordId());
        }
        return image;
    }

    /**
     * Java serialization hook, told apart from the image reader above by its parameter. Transient
     * fields come back null, including colname and snpcolname, whose initializers do not run on
     * deserialization; the comparators fall back to Start for a null column. Read failures are
     * only logged.
     */
    private void readObject(ObjectInputStream in) {
        try {
            in.defaultReadObject();
            this.triageRecordNote = null;
            this.triageUpdatedNote = null;
        } catch (IOException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }
    }

	/**
	 * @return Properties
	 */
	public Map<String, String> getUpdatedProperties()
	{
		// Replaces the map with the stored one. A persistence failure keeps the current map, and a
		// null stored value leaves the field null.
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

		// Same load as in the list builders, so whichever runs first sets the shared record. A
		// failure is printed, and null may be returned.
		if (triageRecord == null) {
			try {
				Object triageRecord = null;
				ExperimentalConditionCyto experimentConditionWTS = getCondition();
				if (experimentConditionWTS != null) {
					ExperimentalConditionCGH experimentCondition = experimentConditionWTS.getExperimentalCondition();
					if (experimentCondition != null) {
						String expId = experimentCondition.getExperimentId();
						String resultId = this.recordId.replaceAll("AberrationResult", "");
						triageRecord = PersistenceManager.getReference().getValue("ExperimentResult", expId + "_" + resultId, "CustomInterval", null);
					}
				}
				if (triageRecord != null) {
					this.triageRecord = (TriageRecord) CGHUtil.deepCopy(triageRecord);
				} else {
					this.triageRecord = new TriageRecord();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this.triageRecord;
	}
	public String getGenomeBuild() {
		// Cached after the first lookup through getDesign, which may itself fall back to the
		// microarray's design.
		if(genomeBuild != null)
			return genomeBuild;
				
		genomeBuild = this.getDesign().getGenomeBuild();
		
		return genomeBuild;
	}
	public boolean isSNPResultAvailable() {
		// The IS_SNP_RESULT_AVAILABLE property short-circuits the check when present. Otherwise an
		// SNP result counts as available only for a MicroArrayWrapper with a genotype reference
		// whose aberration result has an SNP result with a genotype reference id. The answer is
		// then stored as TRUE or FALSE and the properties are written back.
		boolean isSNPResultAvailable = false;
		Map properties = this.getProperties();
		if(properties != null) {
			String isSNPResultAvailableString = (String) properties.get("IS_SNP_RESULT_AVAILABLE");//DONT HARDCODE STRAING HERE
			if(isSNPResultAvailableString != null) {
				try {
					// Boolean.valueOf ignores case, so the stored TRUE reads back as true, and it
					// returns false rather than throwing for any other text.
					isSNPResultAvailable = Boolean.valueOf(isSNPResultAvailableString);
					return isSNPResultAvailable;
				} catch (Exception e) {
					objLogger.error(new CGHException(1000,e));
				}
			}
		}
		objLogger.debug("Start check for snp result available in record "  + this.recordId);
		MicroArray microArray = (MicroArray)this.getMicroArray();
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
		return WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(this.getArrayID());
	}
	//returns Associated Reports List for getXls view
	public List<String> getReportsForRecord(){
		// Each flag must be present. A missing one raises NullPointerException, which is caught
		// and logged, so the list holds only the reports checked before it and lacks the final FIT
		// entry.
		List<String> reports = new ArrayList< String >();
		
		try{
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
		// Only for a record whose status is Reviewed; otherwise null. Signed-off files are looked
		// for under REPORT_PATH, and each report kind is probed only while its flag is missing or
		// "true". A missing flag is set to true when the file is found; for the two LOH kinds the
		// flag becomes false when the file is not found.
		try {
			if (!getTriageRecordStatus().equals("Reviewed"))
			{
				return null;
			}
			boolean needToUpdateReportName = false;
			List<String> reports = new ArrayList<String>();

			String rootPath = getProperties().get("REPORT_PATH");							// Get the Report Path
			// An empty REPORT_PATH is replaced by the folder name for the array and workflow job
			// plus a suffix.
			if(rootPath != null && rootPath.length() == 0 && getRecordId() != null){
				rootPath  = rootPath + CGHUtil.getFolderNameForMicroArrayAndJob(this.getMicroArray(), this.getWorkflowJobId()) + "_Signed Off.pdf";
			}
			// Records that CytoUtil.isRecordOld reports as old read their reports from the common
			// storage path instead.
			if(CytoUtil.isRecordOld((Record)this, 2.5F))
			{
				rootPath = CytoUtil.getCommonStoragePathForMigratedJobs(this);
			}
			String commonStoragePath = null;
			// On a macOS client with a non-macOS server, the path is converted to its mounted form
			// first.
			if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS())
			{
				commonStoragePath = CytoUtil.getFormattedPathForMac(rootPath);
				commonStoragePath = CytoUtil.getPathForMacAfterMount(commonStoragePath);
				rootPath = commonStoragePath;
			}
			
			Object oldVal = properties.get("IS_ONLY_LOH_REPORT_GENERATED");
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
				// Four file names count as a CGH aberration report, and more than one probe-based
				// file can match, each adding its own list entry.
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
				// The CGH flag is set to false only when it was missing; a stored true stays true
				// even if no file is found.
				if(!isCGHAbrReportInSignedOffFormatFound){
					if(oldVal == null){
						properties.put("IS_CGH_ABERRATION_REPORT_GENERATED", "false");
					}
				}
			}
			// Properties are written back only when an LOH flag was newly set true or a CGH file
			// was found; a flag changed only to false stays in memory.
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
		// Writes the whole properties map through AbstractPersistenceType.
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
			// Built once, then returned from allIntervalList until resetAberrantIntervals or
			// sortByColumn clears it, so the argument matters only on the first build. Chromosomes
			// 1 to 24 are taken by CGHUtil name, and each gets nested aberrant and SNP intervals.
			// nonSuppressedOnly is passed as the custom-interval flag, and suppressed custom
			// intervals are kept.
			if (this.allIntervalList == null )
			{
				this.allIntervalList = new ArrayList<CustomInterval>();
				ArrayList<AberrantInterval> abrIntervals;
				abrIntervals = new ArrayList<AberrantInterval>();
				int totalIntervals=0;
				this.abrIntervalStartPerChr = new HashMap<Integer,Integer>();
				ArrayList<CustomInterval> perChrAllIntervals;
				for(int i=0;i<24;i++)
				{
					String chrName = CGHUtil.getChromosomeName(i+1);
					perChrAllIntervals = getAllIntervalsForChr(chrName, true, true, true, nonSuppressedOnly, true);
					totalIntervals=totalIntervals+perChrAllIntervals.size();
					// Stores the running total after this chromosome. Example: 3, 0 and 2
					// intervals on the first three give {0:3, 1:3, 2:5}, so chromosome index i
					// starts at the value stored for i - 1, or at 0 for the first.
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
			// Wraps aberrant intervals with type CGH and SNP intervals with type SNP in one list
			// sorted by the colname field. isSuppressedIntervalNeeded is passed down as the
			// apply-custom-intervals flag. isNonSuppressedIntervals true keeps suppressed custom
			// intervals, while false drops them.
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
			// Four sources: flat or nested intervals, each with suppressed custom intervals kept
			// or removed.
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
			// Null until getAberrantAndSNPIntervalsForAllChromosems has built the combined list.
			return abrIntervalStartPerChr;
		}		
	//END: Methods to support Aberration + LOH view
			
		public boolean canUnlockRecord() {

			// Decides whether a signed-off record may be unlocked. Without SIGN_OFF_RECORD_PATH
			// the answer is true, and a missing folder gives false. If the folder has no cyto
			// sign-off report, IS_CYTO_REPORT_GENERATED is set false and true is returned.
			// Otherwise the flag is set true, and true comes back only when the file passes the
			// checks below and a temp file can be created and deleted in the folder.
			String signOffRecordPath = this.getProperties().get("SIGN_OFF_RECORD_PATH");
			if (signOffRecordPath == null) {
				return true;
			}

			// On a macOS client with a non-macOS server, the stored path is converted to its
			// mounted form.
			if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS())
				signOffRecordPath = CytoUtil.getPathForMacAfterMount(CytoUtil.getFormattedPathForMac(signOffRecordPath));

			File fileName = new File(signOffRecordPath);
			File dirName = new File(fileName.getParent());

			if (!dirName.exists()) {
				return false;
			}
			boolean isCytoSignOff = CytoUtil.isCytoSignOfReportPresent(dirName);
			if (!isCytoSignOff) {
				WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_CYTO_REPORT_GENERATED, false);
				return true;
			} else {
				WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_CYTO_REPORT_GENERATED, true);
			}

			boolean isLocked = false;
			// The sign-off file must already exist and allow reading and writing; otherwise false
			// is returned before the folder test.
			if (fileName.exists() && fileName.canRead() && fileName.canWrite()) {

				FileChannel ch = null;
				RandomAccessFile randomAccessFile = null;
				try {
					// Opening in rw mode tests that the file can be written. The channel and file
					// are closed in finally whatever happens.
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
				// Creating a temp file in the folder tests that the folder itself is writable; the
				// file is removed straight away.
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
		// Queues an Unlock entry, sends the unlock request with the record id and genome build
		// inside the payload, and logs Unlock. It returns true even when the write fails and does
		// not change the in-memory state.
		this.addLog("Unlock\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6\u00ab\u00e2\u00e6");
		try {
			PersistenceManager.getReference().setValue("Record", "SIGN_OFF_OR_UNLOCK",
					"SIGN_OFF_OR_UNLOCK", new Object[]{4,
					CGHUtil.getCurrentUser(), false, recordId, getGenomeBuild()}, null);
			createLogsForTriageStateChangeOperation("Unlock");
		} catch (CGHException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
		public ArrayList<CustomInterval> getAllIntervalsForChr(int Chr_Number,
				boolean nestedIntervals, boolean includeAberrantIntervals,
				boolean includeSNPIntervals, boolean isSuppressedIntervalNeeded, boolean isNonSuppressedIntervals) {
			// Chr_Number is passed to getChrname unchanged, so it is one-based here, unlike
			// getAberrantIntervals(int, boolean), which adds one.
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
		// Adds a note in memory and queues it for checkIn. A non-null noteId marks a standardized
		// note stored by that id; otherwise it is a sample note stored by its text. The queue is a
		// map in MSTWorkspace from record id to attribute maps, created when absent and written
		// back each time. The stacked view's interval table is marked as updated for this record.
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addRecordNoteInMultiSampleTriage"));
		objLogger.debug("Note : " + recordNote);
		StackedTriageView stackedTriageView = StackedTriageView.getInstance();
		stackedTriageView.getStackedDockableFrameManager().getIntervalTable().setMultiSampleTriageRecordUpdate(this.recordId, true);
		Date date = new Date();
		Note n = new Note();
		String id = CGHUtil.getUniqueId(n);
		String ownerId = AbstractPersistenceType.getInstance().getOwnerId();
		n.setNoteId(id);
		n.setShowInReport(true);
		n.setAbrIntervalNote(false);
		n.setSnpIntervalNote(false);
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
		// triageRecordNote must be non-null here. It is null after deserialization or
		// resetTriageRecordNote until getRecordNote runs.
		triageRecordNote.add(n);
		Map noteMap = null;
		Object storedNotes = null;
		if(noteId != null){
			storedNotes = MSTWorkspace.getInstance().get(CytoWorkspaceKeys.STD_NOTES_FOR_RECORD);
		}
		else{
			storedNotes = MSTWorkspace.getInstance().get(CytoWorkspaceKeys.SAMPLE_NOTES_FOR_RECORD);
		}
		if(storedNotes != null)
		{
			noteMap = (Map)storedNotes;
			// Each record gets its own list the first time a note is queued for it.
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
		if(noteId != null){
			// Standardized notes are stored by their stdNoteId, which populateNote later uses to
			// recognize them; sample notes are stored by their text.
			attributeNoteMap.put("stdNoteId", noteId);
		}
		else{
			attributeNoteMap.put("text", recordNote);
		}

		attributeNoteMap.put("showInReport", "true");
		attributeNoteMap.put("userId", ownerId);
		// Date.toString() text, which populateNote parses back when notes are loaded.
		attributeNoteMap.put("date", date.toString());
		noteProperty.add(attributeNoteMap);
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
		
		// Changes the flag on every in-memory note with this id and marks the record updated in
		// the view; this method queues nothing in MSTWorkspace.
		Iterator itr = triageRecordNote.iterator();
		Note n = null;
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
	
	/**
	 * Set updated Note log data
	 * @param key
	 * @param oldValue
	 * @param newValue
	 */
	public void setUpdateNoteData(String key, String oldValue, String newValue) {

		// Records an edit under key as old value to new value; a second edit with the same key and
		// old value replaces the first. checkIn sends the whole map as UPDATE_NOTES.
		if (triageUpdatedNote == null) {
			triageUpdatedNote = new HashMap<String, Map<String, String>>();
		}

		Map<String, String> tempHashMap = triageUpdatedNote.get(key);

		if (tempHashMap == null) {
			tempHashMap = new HashMap<String, String>();
			triageUpdatedNote.put(key, tempHashMap);
		}

		tempHashMap.put(oldValue, newValue);

		triageUpdatedNote.put(key, tempHashMap);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#getDesignId()
	 */
	@Override
	public String getDesignId() {
		// Filled from the microarray on first use, so the microarray must be in the workspace
		// while designId is still unset.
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
		Object storedValue = null;

		try {
			// Packs the query id and expected type into the request. Because of the unchecked
			// cast, a mismatched stored type fails with ClassCastException where the caller uses
			// the value, not here. Errors are printed and give null.
			storedValue = PersistenceManager.getReference().getValue(
					"Record", recordId,
					"CGH", new Object[] {
							queryId, type });

			return (T) storedValue;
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
		Object storedValue = null;

		try {
			// SNP-side twin of getCGHResultData, with the same cast and error behavior.
			storedValue = PersistenceManager.getReference().getValue(
					"Record", recordId,
					"SNP", new Object[] {
							queryId, type });

			return (T) storedValue;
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
			// Reads the stored state. A missing value fails to unbox and, like any other error,
			// leaves the in-memory state unchanged.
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
			if (null == recordNormalization) {
				// Loaded once and kept; a null from persistence is not remembered, so it is
				// requested again on the next call.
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
			// Genotype strings for one chromosome, requested by name; null on failure.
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
			// Copy-number values for one chromosome from the SNP data; null on failure.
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
			// The in-memory state changes only after the write succeeds, unlike checkOut, which
			// sets it either way.
			PersistenceManager.getReference().setValue(
					"Record", recordId,
					"state", state, null);
			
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
			if (null == recordAnalysisSettings) {
				// Loaded once like the normalization; a null from persistence is requested again
				// on the next call.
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
			// Z-score values for one chromosome by name; null on failure.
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
			// Filter flags for all chromosomes in one request; null on failure.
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

	/**
	 * Builds a log whose user is the current owner, not the record's owner. The parameter order is
	 * old value, then new value.
	 */
	public TriageLog getRecordLogObject(String oldValue, String newValue,
			String logEvent, Date logTime) {
		TriageLog triageLogObj = new TriageLog();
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
		// A missing flag counts as false, and any text other than true, in any case, also reads as
		// false.
		String flag = getProperties().get("IS_SNP_SETTINGS_APPLIED");
		return flag == null ? false : Boolean.valueOf(flag).booleanValue();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.Record#isVirtualDiploid()
	 */
	@Override
	public boolean isVirtualDiploid() {
		// The stored flag wins when present; otherwise MSTUtil decides on every call, and the
		// answer is not stored.
		String flag = getProperties().get("VIRTUAL_DIPLOID_FLAG");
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

	/**
	 * Persists the pending addLog entries of the given record, not this one. Note events are
	 * removed from its list in place. Each remaining entry becomes a TriageLog whose event is its
	 * first field, whose newValue is the whole raw entry and whose time is now. The stored log
	 * list is then rewritten sorted. The record must be an AberrationRecord with a non-null
	 * pending list.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void storeTriageLogs(Record actualRecord) {
		    System.out.println(" Record Id :" + actualRecord.getRecordId());
			
		     List<TriageLog> logList = null;
		     try {
		     logList = (List<TriageLog>)PersistenceManager.getReference().getValue("Record", actualRecord.getRecordId(), "GET_LOGS_BY_RECORD_ID", null);
		     
		     if(null == logList)
		     {
		    	 logList =  new ArrayList<TriageLog>();
		     }

		     // Note entries are not stored as triage logs
		     ArrayList<String> tempLog = ((AberrationRecord)actualRecord).getTriageLog();
		     for(Iterator<String> temp = tempLog.iterator(); temp.hasNext();)
		     {
		       	String tempSet = temp.next();
		    	if(null != tempSet)
		    	{
		    	  // The match is on the whole text, so any entry that mentions one of these names
		    	  // anywhere is removed, not only one whose event field is that name.
		    	  if(tempSet.contains("RecordNote") || tempSet.contains("DeleteSampleNote") || tempSet.contains("AddStandardizedNote") || tempSet.contains("DeleteStdNote"))
		    	  {
		    		 temp.remove(); 
		    	  }
		    	}
		     }
		     
		      for(String tirageLog : tempLog)
		      {
		    	System.out.println(" " + tirageLog);
		    	
		       	TriageLog log = new TriageLog();

		       	// Split only to read the event name; the raw text is kept so getFormattedString
		       	// can parse it later.
		       	String[] splitLog = tirageLog.split("«âæ");
		  	System.out.println(" Split [0] " + splitLog[0]);
		  		
		  	if(splitLog[0] != null ) {
		  	// Known event names map to themselves. Entries whose first field begins with
		  	// MANUAL_PEAK take the peak event name after the separator. Anything else gets an
		  	// empty event, which getSummary renders through getFormattedString.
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
					log.setLogEvent("");
				}
				break;
				}
			}
		    
		     log.setUserId(AbstractPersistenceType.getInstance()
			.getOwnerId());
		     log.setOldValue("");
		     log.setNewValue(tirageLog);
		     // The log time is the moment of storing, not the timestamp inside the entry.
		     // getSummary shows the entry's own time only for events it formats through
		     // getFormattedString.
		     log.setLogTime(new Date());
		    
		     logList.add(log);
		      }// for
		      Collections.sort(logList); 
		      PersistenceManager.getReference().setValue("Record", actualRecord.getRecordId(), "Sample Notes logs", logList, null);
		} 
		catch (CGHException ce) {
			ce.printStackTrace();
		}catch (IncompleteImportException ice) {
			ice.printStackTrace();
		}
	}

    /**
     * Creates the logs for triage state change operation.
     * 
     * @param strAction
     *            Undo Checkout, Check Out, Check In, Unlock.
     */
    @SuppressWarnings("unchecked")
    public void createLogsForTriageStateChangeOperation(String strAction) {
        // Reads the stored log list, appends one entry for the four known actions, sorts, and
        // writes the whole list back; any other action rewrites the list unchanged.
        try {

            List<TriageLog> logs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record",
                    this.recordId, "GET_LOGS_BY_RECORD_ID", null);

            if (logs == null) {
                logs = new ArrayList<TriageLog>();
            }

            switch (strAction) {
            case "UndoCheckOut":
                logs.add(getRecordLogObject("", "", "UndoCheckOut", new Date()));
                break;

            case "CheckOut":
                logs.add(getRecordLogObject("", "", "CheckOut", new Date()));
                break;

            case "CheckIn":
                logs.add(getRecordLogObject("", "", "CheckIn", new Date()));
                break;

            case "Unlock":
                logs.add(getRecordLogObject("", "", "Unlock", new Date()));
                break;
            }

            Collections.sort(logs);
            PersistenceManager.getReference().setValue("Record", this.getRecordId(), "Sample Notes logs",
                    logs, null);

        } catch (CGHException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000), e);
        } catch (IncompleteImportException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000), e);
        }

    }

    /**
     * Checks if is z score applied.
     * 
     * @return the boolean
     */
    @Override
    public boolean isZScoreApplied() {
        // Computed once from the analysis settings: true when the algorithm text contains
        // lower-case "z-score", and the match is case-sensitive. It requires getAnalysisSettings()
        // to return settings.
        if (zscoreApplied == null) {
            zscoreApplied = (getAnalysisSettings().getAlogorithm().contains("Z-score".toLowerCase()) ? true : false);
        }
        return zscoreApplied;
    }

    /**
     * Gets the complete state details.
     * 
     * @return the complete state details
     */
    @Override
    public Object[] getCompleteStateDetails() {
        // Null when the lookup fails.
        Object[] completeStateOfRecord = null;
        try {
            completeStateOfRecord = (Object[]) PersistenceManager.getReference().getValue("Record",
                    this.recordId, "COMPLETE_RECORD_STATE_DETAILS", null);
        } catch (CGHException | IncompleteImportException e) {
            e.printStackTrace();
        }
        return completeStateOfRecord;
    }

    /**
     * Creates the logs for triage save single cell ref.
     * 
     * @param strReference
     *            the added reference, logged as the new value
     */
    @SuppressWarnings("unchecked")
    public void createLogsForTriageSaveSingleCellRef(String strReference) {
        // Same read, append, sort and write cycle as createLogsForTriageStateChangeOperation. The
        // reference is the new value under AddIvfReference, which getSummary renders as a saved
        // single cell reference.
        try {

            List<TriageLog> logs = (List<TriageLog>) PersistenceManager.getReference().getValue("Record",
                    this.recordId, "GET_LOGS_BY_RECORD_ID", null);

            if (logs == null) {
                logs = new ArrayList<TriageLog>();
            }

            TriageLog log = new TriageLog();
            log.setUserId(AbstractPersistenceType.getInstance().getOwnerId());
            log.setOldValue("");
            log.setNewValue(strReference);
            log.setLogEvent("AddIvfReference");
            log.setLogTime(new Date());
            logs.add(log);

            Collections.sort(logs);
            PersistenceManager.getReference().setValue("Record", this.getRecordId(), "Sample Notes logs",
                    logs, null);

        } catch (CGHException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000), e);
        } catch (IncompleteImportException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000), e);
        }
    }

    /**
     * The Class AberrationIntervalComparator.
     */
    class AberrationIntervalComparator implements Comparator {

        /**
         * Default column when the constructor gets null, as happens after deserialization.
         */
        String colName = "Start";

        /**
         * Instantiates a new aberration interval comparator.
         * 
         * @param colName
         *            the col name
         */
        public AberrationIntervalComparator(String colName) {
            if (colName != null)
                this.colName = colName;
        }

        /**
         * Compare.
         * 
         * @param o1
         *            the o1
         * @param o2
         *            the o2
         * @return the int
         */
        @Override
        public int compare(Object o1, Object o2) {
            int compareIntCustom = 0;

            AberrantInterval i1 = null, i2 = null;
            // Accepts raw AberrantIntervals or CustomInterval wrappers holding them. If either
            // side is a wrapper, both are unwrapped, so both must then be wrappers.
            if (o1 instanceof com.telvizo.cgh.dal.entity.CustomInterval
                    || o2 instanceof com.telvizo.cgh.dal.entity.CustomInterval) {
                i1 = (AberrantInterval) ((CustomInterval) o1).data;
                i2 = (AberrantInterval) ((CustomInterval) o2).data;
            } else {
                i1 = (AberrantInterval) o1;
                i2 = (AberrantInterval) o2;
            }

            String columnName = "";
            // The @desc suffix is removed only for matching; the full name still goes to
            // triageCompare, which reverses the order.
            if (colName.contains("@desc"))
                columnName = colName.replace("@desc", "");
            else
                columnName = colName;

            if (columnName.equalsIgnoreCase("Start")) {
                compareIntCustom = triageCompare(i1.begPos, i2.begPos, colName);
                return compareIntCustom;
            } else if (columnName.equalsIgnoreCase("Stop")) {

                compareIntCustom = triageCompare(i1.endPos, i2.endPos, colName);
                return compareIntCustom;
            } else if (columnName.equalsIgnoreCase("GeneName")) {
                // GeneName and Actions give 0 for every pair; Collections.sort is stable, so these
                // leave the list's current order.
                return 0;
            } else if (columnName.equalsIgnoreCase("Type")) {
                // Type orders by mean.
                compareIntCustom = triageCompare(i1.mean, i2.mean, colName);
                return compareIntCustom;
            } else if (columnName.equalsIgnoreCase("#Probes")) {

                // Probe counts are recomputed on every comparison, so sorting a long list by this
                // column queries the array many times.
                int abllNoOfProbes1 = getNumberOfProbes(i1, false);
                int abllNoOfProbes2 = getNumberOfProbes(i2, false);
                compareIntCustom = triageCompare(abllNoOfProbes1, abllNoOfProbes2, colName);
                return compareIntCustom;
            } else if (columnName.equalsIgnoreCase("Region Size(bp)")) {

                // Region size is the absolute distance between start and stop; for example, begPos
                // 100 and endPos 250 give 150.
                int absRegionSize1 = ((i1.begPos - i1.endPos) < 0) ? (-(i1.begPos - i1.endPos)) : (i1.begPos - i1.endPos);
                int absRegionSize2 = ((i2.begPos - i2.endPos) < 0) ? (-(i2.begPos - i2.endPos)) : (i2.begPos - i2.endPos);
                compareIntCustom = triageCompare(absRegionSize1, absRegionSize2, colName);
                return compareIntCustom;
            } else if (columnName.equalsIgnoreCase("Mean Log Ratio / LOH Score")) {

                // If either mean is infinite, the pair counts as equal.
                if ((i1.mean == (Float.POSITIVE_INFINITY)) || (i1.mean == (Float.NEGATIVE_INFINITY))
                        || (i2.mean == (Float.POSITIVE_INFINITY)) || (i2.mean == (Float.NEGATIVE_INFINITY))) {
                    return 0;
                } else {

                    compareIntCustom = triageCompare(i1.mean, i2.mean, colName);
                    return compareIntCustom;
                }
            } else if (columnName.equalsIgnoreCase("State")) {

                // Only edited custom intervals are labelled Edited; new and plain ones both read
                // Algorithm Generated, which sorts first when ascending.
                String strState1 = "Algorithm Generated";
                String strState2 = "Algorithm Generated";

                if (i1 instanceof CustomAberrantInterval) {
                    if (((CustomAberrantInterval) i1).isEdit())
                        strState1 = "Edited";
                    else if (((CustomAberrantInterval) i1).isNew())
                        strState1 = "Algorithm Generated";

                }
                if (i2 instanceof CustomAberrantInterval) {
                    if (((CustomAberrantInterval) i2).isEdit())
                        strState2 = "Edited";
                    else if (((CustomAberrantInterval) i2).isNew())
                        strState2 = "Algorithm Generated";

                }

                compareIntCustom = triageCompare(strState1, strState2, colName);

                return compareIntCustom;

            } else if (columnName.equalsIgnoreCase("Suppress")) {

                // Plain intervals count as not suppressed. As text, false sorts before true, so
                // unsuppressed intervals come first when ascending.
                boolean strState1 = false;
                boolean strState2 = false;

                if (i1 instanceof CustomAberrantInterval) {

                    strState1 = ((CustomAberrantInterval) i1).isSuppress();

                }
                if (i2 instanceof CustomAberrantInterval) {

                    strState2 = ((CustomAberrantInterval) i2).isSuppress();
                }

                compareIntCustom = triageCompare(strState1, strState2, colName);

                return compareIntCustom;
            } else if (columnName.equalsIgnoreCase("Actions")) {
                return 0;
            } else {
                // Unknown column names sort by start.
                compareIntCustom = triageCompare(i1.begPos, i2.begPos, colName);
                return compareIntCustom;
            }
        }
    }

    /**
     * The Class SNPIntervalComparator.
     */
    class SNPIntervalComparator implements Comparator<Interval> {

        /**
         * Same column rules as the aberrant comparator, but over Interval objects directly, and
         * probes are counted as SNP. It has no Type column, so Type falls to the start order.
         */
        String colName = "Start";

        /**
         * Instantiates a new sNP interval comparator.
         * 
         * @param colName
         *            the col name
         */
        public SNPIntervalComparator(String colName) {
            if (colName != null)
                this.colName = colName;
        }

        /**
         * Compare.
         * 
         * @param i1
         *            the i1
         * @param i2
         *            the i2
         * @return the int
         */
        @Override
        public int compare(Interval i1, Interval i2) {
            int compareIntCustom = 0;

            String columnName = "";
            if (colName.contains("@desc"))
                columnName = colName.replace("@desc", "");
            else
                columnName = colName;

            if (columnName.equalsIgnoreCase("Start")) {
                compareIntCustom = triageCompare(i1.begPos, i2.begPos, colName);
                return compareIntCustom;
            } else if (columnName.equalsIgnoreCase("Stop")) {

                compareIntCustom = triageCompare(i1.endPos, i2.endPos, colName);
                return compareIntCustom;
            } else if (columnName.equalsIgnoreCase("GeneName")) {
                return 0;
            } else if (columnName.equalsIgnoreCase("#Probes")) {
                int absNoOfProbes1 = getNumberOfProbes(i1, true);
                int absNoOfProbes2 = getNumberOfProbes(i2, true);
                compareIntCustom = triageCompare(absNoOfProbes1, absNoOfProbes2, colName);
                return compareIntCustom;
            } else if (columnName.equalsIgnoreCase("Region Size(bp)")) {

                int absRegionSize1 = ((i1.begPos - i1.endPos) < 0) ? (-(i1.begPos - i1.endPos)) : (i1.begPos - i1.endPos);
                int absRegionSize2 = ((i2.begPos - i2.endPos) < 0) ? (-(i2.begPos - i2.endPos)) : (i2.begPos - i2.endPos);
                compareIntCustom = triageCompare(absRegionSize1, absRegionSize2, colName);
                return compareIntCustom;
            } else if (columnName.equalsIgnoreCase("Mean Log Ratio / LOH Score")) {
                if ((i1.mean == (Float.POSITIVE_INFINITY)) || (i1.mean == (Float.NEGATIVE_INFINITY))
                        || (i2.mean == (Float.POSITIVE_INFINITY)) || (i2.mean == (Float.NEGATIVE_INFINITY))) {
                    return 0;
                } else {

                    compareIntCustom = triageCompare(i1.mean, i2.mean, colName);
                    return compareIntCustom;
                }
            } else if (columnName.equalsIgnoreCase("State")) {

                String strState1 = "Algorithm Generated";
                String strState2 = "Algorithm Generated";

                if (i1 instanceof CustomAberrantInterval) {
                    if (((CustomAberrantInterval) i1).isEdit())
                        strState1 = "Edited";
                    else if (((CustomAberrantInterval) i1).isNew())
                        strState1 = "Algorithm Generated";

                }
                if (i2 instanceof CustomAberrantInterval) {
                    if (((CustomAberrantInterval) i2).isEdit())
                        strState2 = "Edited";
                    else if (((CustomAberrantInterval) i2).isNew())
                        strState2 = "Algorithm Generated";

                }

                compareIntCustom = triageCompare(strState1, strState2, colName);

                return compareIntCustom;

            } else if (columnName.equalsIgnoreCase("Suppress")) {

                boolean strState1 = false;
                boolean strState2 = false;

                if (i1 instanceof CustomAberrantInterval) {

                    strState1 = ((CustomAberrantInterval) i1).isSuppress();

                }
                if (i2 instanceof CustomAberrantInterval) {

                    strState2 = ((CustomAberrantInterval) i2).isSuppress();
                }

                compareIntCustom = triageCompare(strState1, strState2, colName);

                return compareIntCustom;
            } else if (columnName.equalsIgnoreCase("Actions")) {
                return 0;
            } else {
                compareIntCustom = triageCompare(i1.begPos, i2.begPos, colName);
                return compareIntCustom;
            }
        }
    }

    /**
     * The Class CustomIntervalComparator.
     */
    class CustomIntervalComparator implements Comparator {

        String colName = "Start";

        /**
         * Instantiates a new custom interval comparator.
         * 
         * @param colName
         *            the col name
         */
        public CustomIntervalComparator(String colName) {
            if (colName != null)
                this.colName = colName;
        }

        /**
         * Compare.
         * 
         * @param o1
         *            the o1
         * @param o2
         *            the o2
         * @return the int
         */
        @Override
        public int compare(Object o1, Object o2) {

            // Orders CGH and SNP wrappers together. Start, Stop, Type, Region Size and the mean
            // column need both intervals unwrapped, and give 0 when either side was not. GeneName,
            // Actions, #Probes, State and Suppress are tested even then.
            CustomInterval i1 = null, i2 = null;

            Interval interval1 = null, interval2 = null;

            i1 = (CustomInterval) o1;
            i2 = (CustomInterval) o2;

            // Each side is unwrapped to its Interval data when it is tagged CGH, holds an
            // LOHInterval, or holds a CustomAberrantInterval. Any other wrapper leaves the interval
            // null, and only the null-tolerant columns below can still order it.
            if (i1.type == "CGH") {
                interval1 = ((CustomInterval) o1).data;
            } else if ((Object) i1.data instanceof LOHInterval) {
                interval1 = ((CustomInterval) o1).data;
            } else if (i1.data instanceof CustomAberrantInterval) {
                interval1 = ((CustomInterval) o1).data;
            }

            if (i2.type == "CGH") {
                interval2 = ((CustomInterval) o2).data;

            } else if ((Object) i2.data instanceof LOHInterval) {
                interval2 = ((CustomInterval) o2).data;
            } else if (i2.data instanceof CustomAberrantInterval) {
                interval2 = ((CustomInterval) o2).data;

            }
            String columnName = "";
            if (colName.contains("@desc"))
                columnName = colName.replace("@desc", "");
            else
                columnName = colName;

            if ((interval1 != null && interval2 != null) && columnName.equalsIgnoreCase("Start")) {
                return triageCompare(interval1.begPos, interval2.begPos, colName);
            } else if ((interval1 != null && interval2 != null) && columnName.equalsIgnoreCase("Stop")) {
                return triageCompare(interval1.endPos, interval2.endPos, colName);
            } else if (columnName.equalsIgnoreCase("GeneName")) {
                return 0;
            } else if ((interval1 != null && interval2 != null) && columnName.equalsIgnoreCase("Type")) {
                return triageCompare(interval1.mean, interval2.mean, colName);
            } else if (columnName.equalsIgnoreCase("#Probes")) {
                // AberrantIntervals are counted as CGH; every other interval is counted as SNP.
                int abllNoOfProbes1 = 0;
                int abllNoOfProbes2 = 0;
                if (interval1 instanceof AberrantInterval) {
                    abllNoOfProbes1 = getNumberOfProbes(interval1, false);
                } else
                    abllNoOfProbes1 = getNumberOfProbes(interval1, true);
                if (interval2 instanceof AberrantInterval) {

                    abllNoOfProbes2 = getNumberOfProbes(interval2, false);
                } else
                    abllNoOfProbes2 = getNumberOfProbes(interval2, true);
                return triageCompare(abllNoOfProbes1, abllNoOfProbes2, colName);
            } else if ((interval1 != null && interval2 != null) && columnName.equalsIgnoreCase("Region Size(bp)")) {
                int absRegionSize1 = ((interval1.begPos - interval1.endPos) < 0) ? (-(interval1.begPos - interval1.endPos)) : (interval1.begPos - interval1.endPos);
                int absRegionSize2 = ((interval2.begPos - interval2.endPos) < 0) ? (-(interval2.begPos - interval2.endPos)) : (interval2.begPos - interval2.endPos);
                return triageCompare(absRegionSize1, absRegionSize2, colName);
            } else if ((interval1 != null && interval2 != null) && columnName.equalsIgnoreCase("Mean Log Ratio / LOH Score")) {

                if ((interval1.mean == (Float.POSITIVE_INFINITY)) || (interval1.mean == (Float.NEGATIVE_INFINITY))
                        || (interval2.mean == (Float.POSITIVE_INFINITY)) || (interval2.mean == (Float.NEGATIVE_INFINITY))) {
                    return 0;
                } else {
                    return triageCompare(interval1.mean, interval2.mean, colName);
                }
            } else if (columnName.equalsIgnoreCase("State")) {

                String strState1 = "Algorithm Generated";
                String strState2 = "Algorithm Generated";

                if (interval1 instanceof CustomAberrantInterval) {
                    if (((CustomAberrantInterval) interval1).isEdit())
                        strState1 = "Edited";
                    else if (((CustomAberrantInterval) interval1).isNew())
                        strState1 = "Algorithm Generated";

                }
                if (interval2 instanceof CustomAberrantInterval) {
                    if (((CustomAberrantInterval) interval2).isEdit())
                        strState2 = "Edited";
                    else if (((CustomAberrantInterval) interval2).isNew())
                        strState2 = "Algorithm Generated";

                }
                int compareIntCustom = triageCompare(strState1, strState2, colName);

                return compareIntCustom;
            } else if (columnName.equalsIgnoreCase("Suppress")) {

                boolean strState1 = false;
                boolean strState2 = false;

                if (interval1 instanceof CustomAberrantInterval) {

                    strState1 = ((CustomAberrantInterval) interval1).isSuppress();

                }
                if (interval2 instanceof CustomAberrantInterval) {

                    strState2 = ((CustomAberrantInterval) interval2).isSuppress();
                }

                int compareIntCustom = triageCompare(strState1, strState2, colName);

                return compareIntCustom;
            } else if (columnName.equalsIgnoreCase("Actions")) {
                return 0;
            } else if (interval1 != null && interval2 != null) {
                return triageCompare(interval1.begPos, interval2.begPos, colName);
            } else
                return 0;
        }
    }

    /**
     * Per chromosome (by name): the cytobands the record's aberrations cover, and the same for
     * its SNP (copy-neutral LOH) intervals. Null until a bit set is given to the record.
     */
    Map<String, ChromosomeBitSet> abrChrBitSetMap = null;

    Map<String, ChromosomeBitSet> snpChrBitSetMap = null;

    public ChromosomeBitSet getAbrChrBitset(String chrName) {
        return (abrChrBitSetMap == null) ? null : abrChrBitSetMap.get(chrName);
    }

    public ChromosomeBitSet getSnpChrBitset(String chrName) {
        return (snpChrBitSetMap == null) ? null : snpChrBitSetMap.get(chrName);
    }

    public java.util.BitSet getQueryBitSet(String chrName, int beginCytoBand, int endCytoBand) {
        // Aberration bits for the inclusive cytoband range.
        return getRange(getAbrChrBitset(chrName), beginCytoBand, endCytoBand);
    }

    /**
     * SNP variant of getQueryBitSet.
     */
    public java.util.BitSet getSNPQueryBitSet(String chrName, int beginCytoBand, int endCytoBand) {
        return getRange(getSnpChrBitset(chrName), beginCytoBand, endCytoBand);
    }

    /**
     * BitSet.get treats its end as exclusive, hence the + 1, and the returned set is re-based to
     * start at bit 0. Example: bands 2 to 4 return bits 2, 3 and 4 of the chromosome as bits 0, 1
     * and 2. A missing chromosome set gives null.
     */
    private static java.util.BitSet getRange(ChromosomeBitSet chrBitSet, int beginCytoBand, int endCytoBand) {
        if (chrBitSet == null) {
            return null;
        }
        return chrBitSet.getChrBitSet().get(beginCytoBand, endCytoBand + 1);
    }

}
