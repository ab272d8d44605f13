/*
 * Carries one aberration interval for a track: its start and stop positions, type, sample, user,
 * sign-off, microarray and genome build, plus suppressed and unlocked flags. Four constructors
 * each fill a different subset of fields. Any String field a constructor skips stays null, and any
 * skipped flag keeps its false default. After construction the values are read only through
 * getters, except the two flags, which are public and can be reassigned directly.
 */
package com.telvizo.cgh.liteMultiSampleTriage.view.track;

public class MSTAberrationTrackInterval {
	
	private String recordRsultId;
	private String intervalId;
	private int start;
	private int stop;
	private String type;
	private String sampleName;
	private String user;
	private String signedOffBy;
	private String microarrayId;
	private String genomeBuild;
	/**
	 * These are public and boxed, so any caller may change them. If null is assigned, isSupressed
	 * throws NullPointerException when it unboxes the value.
	 */
	public Boolean isSuppressed = false;
	public Boolean isUnlocked = false;

	
	
	public MSTAberrationTrackInterval(String recordRsultId, String intervalId, int start, int stop, String type,
			String sampleName, String user, String signedOffBy, String microarrayId, String genomeBuild) {
		super();
		this.recordRsultId = recordRsultId;
		this.intervalId = intervalId;
		this.start = start;
		this.stop = stop;
		this.type = type;
		this.sampleName = sampleName;
		this.user = user;
		this.signedOffBy = signedOffBy;
		this.microarrayId = microarrayId;
		this.genomeBuild = genomeBuild;
	}
	
	/**
	 * Same fields as the first constructor, plus the suppressed flag; isUnlocked keeps its false
	 * default.
	 */
	public MSTAberrationTrackInterval(String recordRsultId, String intervalId, int start, int stop, String type,
			String sampleName, String user, String signedOffBy, String microarrayId, String genomeBuild, 
			boolean isSuppressed) {
		super();
		this.recordRsultId = recordRsultId;
		this.intervalId = intervalId;
		this.start = start;
		this.stop = stop;
		this.type = type;
		this.sampleName = sampleName;
		this.user = user;
		this.signedOffBy = signedOffBy;
		this.microarrayId = microarrayId;
		this.genomeBuild = genomeBuild;
		this.isSuppressed = isSuppressed;
	}

	/**
	 * Takes no intervalId, so getIntervalId returns null for objects built this way.
	 */
	public MSTAberrationTrackInterval(String recordRsultId, int start, int stop, String type,
			String sampleName, String user, String signedOffBy, String microarrayId, String genomeBuild, 
			boolean isSuppressed) {
		super();
		this.recordRsultId = recordRsultId;
		this.start = start;
		this.stop = stop;
		this.type = type;
		this.sampleName = sampleName;
		this.user = user;
		this.signedOffBy = signedOffBy;
		this.microarrayId = microarrayId;
		this.genomeBuild = genomeBuild;
		this.isSuppressed = isSuppressed;
	}
	/**
	 * Parameter order differs from the other constructors: genomeBuild comes before isUnlocked and
	 * microarrayId. sampleName is not taken and stays null. This is the only constructor that sets
	 * isUnlocked.
	 */
	public MSTAberrationTrackInterval(String recordRsultId, String intervalId, int start, int stop, String type,
			String user, String signedOffBy, String genomeBuild, boolean isUnlocked, String microarrayId, 
			boolean isSuppressed) {
		super();
		this.recordRsultId = recordRsultId;
		this.intervalId = intervalId;
		this.start = start;
		this.stop = stop;
		this.type = type;
		this.user = user;
		this.signedOffBy = signedOffBy;
		this.genomeBuild = genomeBuild;
		this.isUnlocked = isUnlocked;
		this.microarrayId = microarrayId;
		this.isSuppressed = isSuppressed;
	}

	public String getRecordRsultId() {
		return recordRsultId;
	}

	public String getIntervalId() {
		return intervalId;
	}

	public int getStart() {
		return start;
	}

	public int getStop() {
		return stop;
	}

	public String getType() {
		return type;
	}

	public String getSampleName() {
		return sampleName;
	}
	
	/**
	 * Example: start 1000 and stop 1500 give 500. Reversed bounds give a negative size, since
	 * nothing orders start and stop.
	 */
	public int getSize(){
		return this.stop - this.start;
	}
	public String getUser(){
		return user;
	}
	
	public String getSignedOffBy(){
		return signedOffBy;
	}

	public String getMicroarrayId() {
		return microarrayId;
	}

	public String getGenomeBuild() {
		return genomeBuild;
	}

	/**
	 * Unboxes the public isSuppressed field, so its result follows any direct assignment made to
	 * that field.
	 */
	public boolean isSupressed(){
		return isSuppressed;
	}
		
}
