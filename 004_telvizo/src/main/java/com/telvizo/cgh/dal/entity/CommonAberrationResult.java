/*
 * Holds the outcome of one common aberration run: an array of interval arrays indexed by
 * chromosome, the sample IDs, and a map from array ID to array name. The constructor reads the
 * WorkSpace singleton twice. It builds a new CommonAberrationCondition from the workspace's
 * experimental condition, which must be an ExperimentalConditionCGH, and fills the name map from
 * the selected experiment's selected arrays, so both must be set before a result is built. It then
 * takes its ID from CGHUtil.getUniqueId.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.annotations.PropertiesToShow;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;

import java.io.Serializable;
import java.util.HashMap;

public class CommonAberrationResult implements Cloneable, Serializable {
	
	private static final long serialVersionUID = 1L;
	private String id;
	private String parentId;
	@PropertiesToShow(Name = 30518, Value = 80)
	private String name;
	private CommonAberrationCondition commonAberrationCondition;

	private CommonAberrantInterval[][] commonIntervals;

	private String[] sampleIds;
	
	private HashMap <String, String> iDNameMap = new HashMap <String, String> ();

	public CommonAberrationResult(int numofChromosome) {
		this.commonAberrationCondition = new CommonAberrationCondition(
				(ExperimentalConditionCGH) WorkSpace.getInstance()
						.getExperimentalCondition());
		// Only the outer array is allocated, and each chromosome's row stays null until
		// setCommonAberrantIntervalForChr or setCommonIntervals fills it.
		this.commonIntervals = new CommonAberrantInterval[numofChromosome][];
		setIdNameMap();
		id = CGHUtil.getUniqueId(this);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CommonAberrationCondition getCommonAberrationCondition() {
		return commonAberrationCondition;
	}

	public void setCommonAberrationCondition(
			CommonAberrationCondition commonAberrationCondition) {
		this.commonAberrationCondition = commonAberrationCondition;
	}

	public CommonAberrantInterval[][] getCommonIntervals() {
		return commonIntervals;
	}

	public void setCommonIntervals(CommonAberrantInterval[][] commonIntervals) {
		this.commonIntervals = commonIntervals;
	}

	public String[] getSampleIds() {
		return sampleIds;
	}

	public void setSampleIds(String[] sampleIds) {
		this.sampleIds = sampleIds;
	}

	/**
	 * i must lie between 0 and the length of commonIntervals minus one, or the store throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setCommonAberrantIntervalForChr(int i,
			CommonAberrantInterval[] value) {
		this.commonIntervals[i] = value;
	}
	
	public HashMap<String, String> getIDNameMap(){
		return iDNameMap;
	}
	
	/**
	 * Each selected array's ID maps to the name held by its MicroArrayInfo; if two arrays share an
	 * ID, the later name is kept.
	 */
	private void setIdNameMap(){
		((ExperimentalConditionCGH) WorkSpace
		.getInstance().getExperimentalCondition()).getSelArrayIds();
		MicroArrayInfo[] arrayInfo = WorkSpace.getInstance()
				.getSelectedExperiment().getSelectedArrays();
		for(int i=0; i< arrayInfo.length; i++){
			iDNameMap.put(arrayInfo[i].getArray().getId(), arrayInfo[i].getName());
		}
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}	
}
