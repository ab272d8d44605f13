package com.telvizo.cgh.dal.entity;

import com.telvizo.annotations.PropertiesToShow;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.CNVRInterval;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * ClassName: CNVRResult 
  * Description: Class to encapsulate the result of CNVR identification experiment
 */
public class CNVRResult implements Serializable, Cloneable{

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;
	
	static Logger objLogger = Logger.getLogger(CNVRResult.class.getName());
	
	@PropertiesToShow(Name=30161, Value=64)
	//This will be shown as name of the CNVR experiment
	private String name;
	private String id;
	
	private CNVRCondition cnvrCondition;
	
	/**
	 * Keep cnvr intervals separated by chromosome
	 * number
	 */
	private CNVRInterval[][] cnvrIntervals;
	
	private String[] sampleIds;
	private String parentId;
	private HashMap<String, String> iDNameMap = new HashMap<String, String>();
	
	/**
	 * numberOfChrom fixes the outer array size, and each row starts null until
	 * setCNVRIntervalForChr fills it.
	 */
	public CNVRResult(int numberOfChrom) {
		super();
		// Takes the workspace's current experimental condition, so the result records the settings
		// in force when it was created; the cast fails if that condition is of another type.
		this.cnvrCondition = new 
				CNVRCondition((ExperimentalConditionCGH)WorkSpace.getInstance().getExperimentalCondition());
		cnvrIntervals = new CNVRInterval[numberOfChrom][];
		// The id-to-name map must be filled before the unique id is made, so the object is
		// complete when CGHUtil sees it.
		setIdNameMap();
		id = CGHUtil.getUniqueId(this);
	}
	
	/**
	 * Set the result id
	 * @param id - String
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Get the result id
	 * @return the result id
	 */
	public String getId() {
		return this.id;
	}
	
    /**
	 * GEt the name
	 * @return String 
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the cnvrCondition
	 */
	public CNVRCondition getCNVRCondition() {
		return cnvrCondition;
	}

	/**
	 * @param cnvrCondition the cnvrCondition to set
	 */
	public void setCNVRCondition(CNVRCondition cnvrCondition) {
		this.cnvrCondition = cnvrCondition;
	}
	

	/**
	 * @return the cnvrIntervals
	 */
	public CNVRInterval[][] getCNVRIntervals() {
		return cnvrIntervals;
	}

	/**
	 * @param cnvrIntervals the cnvrIntervals to set
	 */
	public void setCNVRIntervals(CNVRInterval[][] cnvrIntervals) {
		this.cnvrIntervals = cnvrIntervals;
	}

	/**
	 * chrNumber indexes the array directly and must be from 0 to numberOfChrom minus 1, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public void setCNVRIntervalForChr(int chrNumber,CNVRInterval[] cnvrIntervals){
		this.cnvrIntervals[chrNumber] = cnvrIntervals;
	}
	/**
	 * @return the iDNameMap
	 */
	public HashMap<String, String> getIDNameMap() {
		return iDNameMap;
	}

	/**
	 * Fills the iDNameMap from the arrays selected in the current experiment
	 */
	private void setIdNameMap() {
		Experiment exp = WorkSpace.getInstance().getSelectedExperiment();
		if(null!= exp){
			MicroArrayInfo[] mai = exp.getSelectedArrays();
			// Keyed by array id, so a later array with the same id replaces the earlier display
			// name.
			for(int i=0;i<mai.length;i++)
				iDNameMap.put(mai[i].getArray().getId(), mai[i].getDisplayName());
		}
	}

	/**
	 * @return the sampleIds
	 */
	public String[] getSampleIds() {
		return sampleIds;
	}

	/**
	 * @param sampleIds the sampleIds to set
	 */
	public void setSampleIds(String[] sampleIds) {
		this.sampleIds = sampleIds;
	}

	/**
	 * @return the parentId
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * @param parentId the parentId to set
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	
	
}
