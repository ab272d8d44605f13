package com.telvizo.labs.cgh.analysis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is the model for the vector of Probes or SNPs whether it is part of Aberrant Interval or not.
 *
 */

public class TriageRecord implements Serializable{

	private static final long serialVersionUID = -764225743226123132L;
	
	//Custom interval fields
	protected HashMap<String,ArrayList<CustomAberrantInterval>> customIntervalMap = null;
	
	protected HashMap<String,ArrayList<CustomAberrantInterval>> customSNPIntervalMap = null;
	
	public String trackId = null;
	
	/**
	 * The map is created on first access, so this never returns null and callers can add entries
	 * to it directly.
	 */
	public  HashMap<String, ArrayList<CustomAberrantInterval>>  getCustomIntervalMap()
	{
		if(customIntervalMap == null)
		{
			customIntervalMap = new HashMap<String, ArrayList<CustomAberrantInterval>>();
		}
		return customIntervalMap;
	}
	
	public HashMap<String, ArrayList<CustomAberrantInterval>> getCustomSNPIntervalMap() {
		if(customSNPIntervalMap == null)
		{
			customSNPIntervalMap = new HashMap<String, ArrayList<CustomAberrantInterval>>();
		}
		return customSNPIntervalMap;
	}

	/**
	 * @return the trackId
	 */
	public String getTrackId() {
		return trackId;
	}

	/**
	 * @param trackId the trackId to set
	 */
	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}
}
