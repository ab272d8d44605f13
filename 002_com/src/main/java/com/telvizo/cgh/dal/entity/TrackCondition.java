package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;

import org.apache.log4j.Logger;

public class TrackCondition {
	private String trackName;// operand name of the condition
	private String trackid;
	private String logicalOperator;// logical operator for the condition
	

	public String getTrackid() {
		return trackid;
	}

	public void setTrackid(String trackid) {
		this.trackid = trackid;
	}

	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	public String getLogicalOperator() {
		return logicalOperator;
	}

	public void setLogicalOperator(String logicalOperator) {
		this.logicalOperator = logicalOperator;
	}

	private static Logger logger = Logger.getLogger(TrackCondition.class.getName());
	/**
	 * Creates a condition. Only contains the operand and its
	 * logical operator.
	 * 
	 * @param trackid
	 * @param logicalOperator
	 */
	public TrackCondition(String trackid, String logicalOperator) {
		this.trackid = trackid;
		Track track=WorkSpace.getInstance().getTracks().getTrackWithId(trackid);
		if(null!=track)
			this.trackName = track.getTrackName();
		else
		{
			logger.warn("Track with id = "+trackid+"Could not found.initializing with default value");
			// An unknown id still builds a condition, with an empty name, so
			// getConditionByOperandName can match it only with "".
			this.trackName = "";
		}
		this.logicalOperator = logicalOperator;
	
	}

	public TrackCondition() {
		this.trackid = "";
		this.trackName = "";
		this.logicalOperator = "";
	}

	/**
	 * @return String that contains the track name and the logical operator
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(" ");
		result.append(trackName);
		result.append(" ");
		result.append(logicalOperator);
		result.append(" ");
		return result.toString();
	}

	public void clearData() {
		// The id becomes null here, unlike the no-argument constructor, which sets it to "".
		this.trackid = null;
		this.trackName = "";
		this.logicalOperator = "";
		
	}
}
