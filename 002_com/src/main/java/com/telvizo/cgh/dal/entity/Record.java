/*
 * Declares the contract for one analysed array record. It covers identifiers and ownership fields,
 * per-chromosome aberrant, SNP and custom intervals, numeric result arrays, check-out and sign-off
 * state, notes, reports, stored analysis settings and QC metrics. A chromosome is addressed either
 * by name or by int index, and several lookups come in both forms. Many interval getters take a
 * boolean for filtering or suppression, so the same chromosome can yield different arrays
 * depending on the flag passed.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.CustomAberrantInterval;
import com.telvizo.snp.copynumber.IAssigner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface Record {
    String getRecordId();
    void setRecordId(String recordId);
    String getArrayID();
    void setArrayID(String arrayID);
    AberrationResult getAberrationResult();
    String getAberrationResultID() ;
    void setAberrationResult(AberrationResult aberrationResult);
    void setAberrationResultID(String aberrationResultID) ;
	IMicroArray getMicroArray();
    DesignInfo getDesignInfo();
    //Copy number and LOH related
    String[] getChrNames();
    /**
     * getChromosomeIndex and getChrname map between the two ways a chromosome is addressed here,
     * so callers can switch between the name and index overloads below.
     */
    int getChromosomeIndex(String chromosomeName);
    /**
     * Aberrant intervals for one chromosome come as an ArrayList by name, or as an array by name
     * or by index, and applyFilter chooses whether filtering applies to what is returned.
     */
    ArrayList<AberrantInterval> getAberrantIntervalsList(String chrName, boolean applyFilter);
    AberrantInterval[] getAberrantIntervals(String chrName, boolean applyFilter);
    AberrantInterval[] getAberrantIntervals(int chromosomeIndex, boolean applyFilter);
    /**
     * Unlike the applyFilter variants, this one takes a suppress flag, so suppression and
     * filtering are separate switches in the contract.
     */
    AberrantInterval[] getAberrantIntervalsWithoutSuppress(String chrName, boolean suppress);
    /**
     * Lookups by start and stop return a plain int position, so the value for no match is left to
     * the implementation rather than fixed by this interface.
     */
    int getIntervalIndex(String chromosome, int start, int stop);
    int getNestedIntervalIndex(String chromosome, int start, int stop);
    void resetAberrantIntervals(String chromosome);
    
    HashMap<String, ArrayList<CustomAberrantInterval>> getCustomIntervalList();
	AberrantInterval[] getNestedAberrantIntervals(String chrName);
	
    //SNP
    ArrayList<Interval> getSNPIntervalsList(String chromosome, boolean get_annotation);
    /**
     * The SNP getters mirror the aberrant ones, with get_annotation in place of applyFilter and
     * the same name or index addressing.
     */
    Interval[] getSNPIntervals(String chromosome, boolean get_annotation);
    Interval[] getSNPIntervals(int chrIndex, boolean get_annotation);
    Interval[] getSNPIntervalsWithoutSuppress(String chrName, boolean suppress);
    int getSNPIntervalIndex(String chromosome, int start, int stop);
    void resetSNPIntervals(String chromosome);
	HashMap<String, ArrayList<CustomAberrantInterval>> getCustomSNPIntervalList();

    // combined aberrent and SNP intervals 
    CustomInterval[] getAberrantAndSNPIntervalsForAllChromosems(boolean suppress);
    
    //results
    float[] getAberrationResultForChr_Without_LOH(int chromosomeIndex);
    float[] getAberrationResultForChr(int chromosomeIndex);
    //zScore
    float[] getAberrationResultForZScoreForChr(int chromosomeIndex);
    
    //Overall Ploidy Score
    double getAberrationResult(int eSCNColumn);
    
    boolean [][] getFilterFlag();
    
    String getName();
	String getStatType();
	void setStatType(String statType);
	Date getCreationDate();
	void setCreationDate(Date date);
	String getCreatedBy();
	void setCreatedBy(String createdBy);
   
	Map<String,String> getProperties();
	Map<String,String> getUpdatedProperties();
	void setProperties(Map<String,String> properties);
	String getChrname(int chrIndex);

	void checkIn(boolean
			evaluateSummaryAfterCheckInIfSigned);
	/**
	 * checkIn, checkOut and signOut change the record's lock state, and isCheckOut and isSignOut
	 * report it.
	 */
	void checkOut();
	void signOut();
	boolean isCheckOut();
	boolean isSignOut();
	//For multi sample triage only, record cannot be checked out by current gui user
	boolean isCheckOutByCurrentUser();
	void undoCheckOutForMultiSampleTriage();
	String getTriageRecordStatus();
	String getTriageRecordOwner();
	String getSummary();
	ExperimentalConditionCyto getCondition() ;
	void setCondition(ExperimentalConditionCyto condition);
	String getConditionId();
	void setConditionId(String conditionId);
	int getNumberOfProbes(Interval interval, boolean isSNPInterval);
	int getNumberOfProbes(Interval interval, String chrName, boolean isSNPInterval);
	int getNumberOfProbes(LightTriageInterval interval,	boolean isSNPInterval);
	void resetOriginalIntervalMap();
	void delete();
	String getRecordStatusForAberrationID();
	ArrayList<Note> getRecordNote();
	
	String getGenomeBuild();
	boolean isSNPResultAvailable();    
	//Returns only GEDataSetInstance and not extended GEDataSetInstance
	IMicroArray getOriginalMicroArrayInstance() ;
	boolean canUnlockRecord();

	boolean unlockRecord();
	List<String> getReportsForRecord() ;
	List<String> getSignedOffReportsForRecord();
	
	//Used for getting abr interval index from array index
	Map<Integer, Integer> getAbrIntervalStartPerChr();
	AberrantInterval[] getNestedAberrantIntervals(String chrName,boolean filter);
	AberrantInterval[] getNestedAberrantIntervalsWithoutSuppressedIntervals(String chrName, boolean filter);
	
	ArrayList<CustomInterval> getAllIntervalsForChr(String chromosome, boolean excludeLOH, boolean excludeCN, boolean excludeSuppressInterval, boolean fromScroll, boolean applyDGVFilter);
	ArrayList<CustomInterval> getAllIntervalsForChr(int chrIndex, boolean excludeLOH, boolean excludeCN, boolean excludeSuppressInterval, boolean fromScroll, boolean applyDGVFilter);
	void setSampleNoteShowInReportFromMultiSampleTriage(String noteText,
			boolean isCheckboxSelected);
	void addRecordNoteInMultiSampleTriage(String userName, String noteText);
	
	String getDesignId();
	Design getDesign();
	void setDesignId(String designId);

	String getWorkflowJobId();

	void setWorkflowJobId(String workflowJobId);

	String getAnalysisMethodId();

	void setAnalysisMethodId(String analysisMethodId);

	String getUserId();

	void setUserId(String userId);
	
	<T> T getCGHResultData(String tableName, Class<T> returnType);
	<T> T getSNPResultData(String tableName, Class<T> returnType);
	int getState();
	void setState(int state);
	RecordNormalization getRecordNormalization();
	List<String> get_ASCN_Genotypes(String chrName);
	float[] get_CN_ForChromosomes(String chrName);
	/**
	 * Besides setState, state can be changed through saveSateInDB, whose name includes database
	 * storage; both take the same int state value.
	 */
	void saveSateInDB(int state);
	void saveRecordNotesInDB();
	RecordAnalysisSettings getAnalysisSettings();
	
	float[] getChrWiseZScoreData(String chromosome);
	boolean[][] getZScoreFilterFlags();
	/**
	 * Result and flags come back together as Object[], whose element order and types the signature
	 * does not declare, so callers and implementations must agree on them.
	 */
	Object[] getZScoreResultAndFilterFlags(String chromosome);
	IAssigner getCNAssigner();
	boolean isISCNCalculated();
	void setIsISCNCalculated(boolean iscnCalculationFlag);
	Map<String, List<Interval>> get_AbsCN_IntervalWithCN();
	Map<String, Boolean[]> get_LOH_Filter_Mask();
	
	Map<String,Object> getCGHFit();
	Map<String,Object> getSNPFit();
	
	boolean isSNPSettingsApplied();
	boolean isVirtualDiploid();
	String getModifiedUserName();
	RecordQCMetrics getQCMetrics();
	void storeTriageLogs(Record record);

	boolean isZScoreApplied();

	Object[] getCompleteStateDetails();

	//update record states and let Record take care of its state
	void updateRecordState();
}
