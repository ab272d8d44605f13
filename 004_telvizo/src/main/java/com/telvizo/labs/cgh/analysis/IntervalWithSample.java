package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.labs.cgh.Interval;

import java.io.Serializable;

/**
 * An interval paired with the sample and chromosome it belongs to.
 */
public class IntervalWithSample implements Serializable{
	/**
	 * Serializable id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * sampleId
	 */
	String sampleId;
	/**
	 * chromosome name
	 */
	String chrName;
	/**
	 * interval region 
	 */
	Interval interval;
	
	/**
	 * Interval region 
	 * @return  region interval for interval   
	 */
	public Interval getInterval() {
		return interval;
	}

	/**
	 * set interval
	 * @param interval  interval region 
	 */
	public void setInterval(Interval interval) {
		this.interval = interval;
	}

	/**
	 * get sample id
	 * @return sample id
	 */
	public String getSampleId() {
		return sampleId;
	}

	/**
	 * 
	 * @param id          sampleId
	 * @param sign        not stored
	 * @param interval    interval region 
	 * @param chrName     chromosome name
	 */
	public IntervalWithSample(String id, int sign, Interval interval, String chrName) {
		super();
		this.sampleId = id;
		this.interval = interval;
		this.chrName = chrName;
	}
	
	/**
	 * 
	 * @param id          sampleId
	 * @param interval    interval region
	 * @param chrName     chromosome name
	 */
	public IntervalWithSample(String id, Interval interval, String chrName) {
		super();
		this.sampleId = id;
		this.interval = interval;
		this.chrName = chrName;
	}
	
	/**
	 * set sampleId
	 * @param sampleId
	 */
	public void setSampleId(String sampleId) {
		this.sampleId = sampleId;
	}
	
	/**
	 * get design for the current IntervalWithSample
	 * @return  design for the current IntervalWithSample
	 */
	public Design getDesign() {
		// Looks up the design through the workspace on each call; an unknown sample id makes
		// getMicroArrayByID's result be dereferenced as is.
		return WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(this.sampleId).getDesign();
	}

	
}
