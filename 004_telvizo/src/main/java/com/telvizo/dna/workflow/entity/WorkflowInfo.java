package com.telvizo.dna.workflow.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;

/**
 * Represents workflow info
 *
 */
public class WorkflowInfo {
/**
 * State codes are persisted as plain integers and setState accepts only these seven values, so
 * renumbering one changes how stored workflows read back.
 */
public static final int STATE_RUNNING            = 0;
public static final int STATE_WAITING            = 1;
public static final int STATE_CANCELLED          = 2;

public static final int STATE_COMPLETED          = 3;
public static final int STATE_KILLED = 4;


public static final int STATE_FAILED  = 5;

public static final int STATE_COMPLETED_WITH_ERROR =6;

/**
 * Priority range enforced by setPriority; the constructors that take a priority store it without
 * clamping.
 */
public static final int MAX_PRIORITY = 10;
public static final int MIN_PRIORITY = 1;
public static final int NORMAL_PRIORITY = 5;

private String                  id;
private String                  name;
private String                  experimentName;
private String                  context;
private String                  currentStep;
private String wName ;

private int                     state;
private int                     priority;

private int						entryNum; 

/**
 * Shared by every instance and not synchronized; each new workflow advances it by 5, so the first
 * gets 5, the second 10 and so on.
 */
private static int              ENTRY_NUM = 0;

private static Logger objLogger = Logger.getLogger(WorkflowInfo.class.getName());

/** Creating a workflow info
 * 
 * @param id
 *            id
 * @param name
 *            name
 * @param experimentName
 *            experiment name
 * @param context
 *            context
 */
public WorkflowInfo(String id, String name, String experimentName, String context) {
	// The constructors only set fields and never write them through the persistence layer, except
	// for the entry number.
	this.id = id;
	this.name = name;
	this.experimentName = experimentName;
	this.context = context;
	this.currentStep = null;
	this.state = STATE_WAITING;
	this.priority = NORMAL_PRIORITY;
	generateEntryNumber();
}

/** Creating a workflow info
 * 
 * @param id
 *            id
 * @param name
 *            name
 * @param experimentName
 *            experiment name
 * @param context
 *            context
 * @param priority
 *            priority
 */
public WorkflowInfo(String id, String name, String experimentName, String context, int priority) {
	this(id, name, experimentName, context);
	this.priority = priority;
}
/** Creating a workflow info
 * 
 * @param id
 *            id
 * @param name
 *            name
 * @param experimentName
 *            experiment name
 * @param context
 *            context
 * @param priority
 *            priority
 * @param entryNum
 *            entry number
 */
public WorkflowInfo(String id, String name, String experimentName, String context, int priority, int entryNum) {
	// The chained constructor has already drawn a number from the counter; the caller's value
	// replaces it in memory and, when a status record exists, in storage.
	this(id, name, experimentName, context);
	this.priority = priority;
	this.entryNum = entryNum;
	persistEntryNumber();
}

public WorkflowInfo(String id, String name, String experimentName, String context, int priority, String wName) {
	this(id, name, experimentName, context);
	this.priority = priority;
	this.wName=wName;
	
}

/** Get id
 *
 * @return id
 */
public String getId() {
	return this.id;
}

/**Get name
 *
 * @return name
 */
public String getName() {
	return this.name;
}

/** Set name
 *
 * @param name
 *             name
 * @throws CGHException 
 */
public void setName(String name) throws CGHException {
	this.name = name;
	PersistenceManager.getReference().setValue("WorkflowStatus", this.id, "workflowName", name, null);
}

/** Get context
 *
 * @return context
 */
public String getContext() {
	return this.context;
}

/** Set context
 *
 * @param context
 *             context
 * @throws CGHException 
 */
public void setContext(String context) throws CGHException {
	this.context = context;
	PersistenceManager.getReference().setValue("WorkflowStatus", this.id, "context", context, null);
}

/**Get experiment name
 *
 * @return experiment name
 */
public String getExperimentName() {
	return this.experimentName;
}

/** Set experiment name
 *
 * @param experimentName
 *             experiment name
 * @throws CGHException 
 */
public void setExperimentName(String experimentName) throws CGHException {
	this.experimentName = experimentName;
	PersistenceManager.getReference().setValue("WorkflowStatus", this.id, "expName", experimentName, null);
}


/**
 * Method to get current workflow step
 *
 * @return current step
 */
public String getCurrentStep() {
	return this.currentStep;
}

/** Set workflow current step
 *
 * @param currentStep
 *             current step
 * @throws CGHException 
 */
public void setCurrentStep(String currentStep) throws CGHException {
	this.currentStep = currentStep;
	PersistenceManager.getReference().setValue("WorkflowStatus", this.id, "step", currentStep, null);
}

/**Get workflow state
 *
 * @return state
 */
public int getState() {
	return this.state;
}

/** Set workflow state
 *
 * @param state
 * 			 state
 * @throws CGHException 
 * @return true if set successfully
 */
public boolean setState(int state) throws CGHException {
	// Returns false and persists nothing when the code is not one of the STATE_ constants; the
	// current state is then left as it was.
	boolean ret = true;
        
	switch(state) {
	case STATE_RUNNING:
	case STATE_WAITING:
	case STATE_CANCELLED:
	case STATE_COMPLETED:
	case STATE_KILLED:
	case STATE_FAILED:
	case STATE_COMPLETED_WITH_ERROR:
        
		this.state = state;
		break;
	default:
		ret = false;
		break;
	}

	if(ret)
		PersistenceManager.getReference().setValue("WorkflowStatus", this.id, "state", state, null);
        
	return ret;
}

/**Get workflow priority
 *
 * @return priority
 */
public int getPriority() {
	return this.priority;
}

/** Set workflow priority
 *
 * @param priority
 * 			 priority
 * @throws CGHException 
 */
public void setPriority(int priority) throws CGHException {
	// Out-of-range values are clamped, not rejected: 12 becomes 10 and 0 becomes 1, and the
	// clamped value is what gets persisted.
	if(priority > MAX_PRIORITY)
		priority = MAX_PRIORITY;
	if(priority < MIN_PRIORITY)
		priority = MIN_PRIORITY;

	this.priority = priority;
	PersistenceManager.getReference().setValue("WorkflowStatus", this.id, "priority", priority, null);
}

/**
 * Get workflow Entry number
 *
 * @return entryNumber
 */
public int getEntryNumber() {
	return this.entryNum;
}

/** 
 * Set workflow entry number
 *
 * @param entryNum
 * 			 entry Number
 * @throws CGHException 
 */
public void setEntryNumber(int entryNum) throws CGHException {
	

	this.entryNum=entryNum;
	PersistenceManager.getReference().setValue("WorkflowStatus", this.id, "entryNumber", entryNum, null);
}

/**
 * Get workflow name
 *
 * @return workflow name
 */
public String getWName() {
	return this.wName;
}

/** 
 * Set workflow name
 *
 * @param wName
 * 			 workflow name
 */
public void setWName(String wName) {
	
	this.wName=wName;
	
}
/**
 * Bumps the shared counter and takes its value, then persists it only if a WORKFLOWSTATUS entry
 * already exists for this id; a failed write is logged and the in-memory number kept.
 */
public void generateEntryNumber(){

	ENTRY_NUM+=5;
	entryNum= ENTRY_NUM;
	persistEntryNumber();
}

/**
 * Persists entryNum only if a WORKFLOWSTATUS entry already exists for this id; a failed write is
 * logged and the in-memory number kept.
 */
private void persistEntryNumber(){
	//persist to DB
	try{
		if(PersistenceManager.entityExist("WORKFLOWSTATUS", this.id, null)){
		PersistenceManager.getReference().setValue("WorkflowStatus", this.id, "entryNumber", entryNum, null);
		}
	}catch(CGHException e){
		objLogger.warn("entryNumber"+ "value ("+entryNum+") could not be persisted to workflow folder for " + this.id);
	}
	
}
/**
 * Returns null when the stored value is missing or the lookup throws; errors are only logged.
 */
public WorkflowEntity getWorkflowParameterObject() {

	WorkflowEntity wkObj = null;
	try {
		wkObj = (WorkflowEntity) PersistenceManager.getReference().getValue("WorkflowStatus", this.id, "Workflow", null);
	} catch (CGHException e) {
		objLogger.error(e);
	} catch (IncompleteImportException e) {
		objLogger.error(e);
	}

	return wkObj;
}
/**
 * Returns null on lookup failure as well as when no tab name is stored.
 */
public String getFolderTabName() {
	String tabName = null;
	try {
		tabName = (String) PersistenceManager.getReference().getValue("WorkflowStatus", this.id, "tabName", null);
	} catch (CGHException e) {
		objLogger.error(e);
	} catch (IncompleteImportException e) {
		objLogger.error(e);
	}
	return tabName;
}
}
