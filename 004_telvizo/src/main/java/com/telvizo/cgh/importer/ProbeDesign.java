/*
 * Holds one probe row from an array design file and turns raw string columns into typed fields,
 * with a fallback whenever a value is null or cannot be parsed. Text setters replace null with the
 * "-" marker. Numeric setters fall back to 0, -1, NaN or a default read through
 * CGHUtil.getProperty. setSystematicName splits a "chr:start-stop" location and checks the
 * chromosome against a list the caller supplies. Several setters share flags: setControlType and
 * setSystematicName both write isControl, setProbeMapping and setNumPMHits set isNonUnique, and
 * setHomology reads isNonUnique for its default, so the order of calls decides the final values.
 */
package com.telvizo.cgh.importer;

import com.telvizo.cgh.util.CGHUtil;

import java.util.LinkedHashMap;

public class ProbeDesign 
{
    /**
     * Marker for a missing text value; every text field starts as "-" and goes back to it when its
     * setter receives null.
     */
    public final String EMPTY = "-"; 
    private String probeName = EMPTY;
    private String activeSeq = EMPTY;
	private String chrName = EMPTY;
    private String controlType = EMPTY;
	private String geneName = EMPTY;
	private String description = EMPTY;
	private String accession = EMPTY;
    private String probeMapping = EMPTY;
    
    private int startCoord;
	private int featureNum;
	private int start;
	private int stop;
	private double positionX;
	private double positionY;
	
	//	derived
	private boolean isControl = false;
	private boolean isNonUnique = false;
	
	//	probe info
	private int homology = 0;
	private float tm = 0;
	private int numPMHits = 1;
    private int isPseudoautosomal = 0;
    private int CpGCnt100 = -1;
    private int CpGCnt200 = -1;
    
    private float probeScore = Float.NaN;
    private float gcPercent = Float.NaN;
    /**
     * Keyed by window size, with both keys and values kept as text. Entries stay in insertion
     * order, and putting an existing key again replaces its value but keeps its original position.
     */
    private LinkedHashMap<String, String> gcPercentPerWindow = new LinkedHashMap<String, String>();
	
	public static final String PIPE = "|";

	public int getSizeGCPercent()
	{
		return gcPercentPerWindow.size();
	}

	public String getGCPercentForWindowSize(String windowSize)
	{
		return gcPercentPerWindow.get(windowSize);
	}

	/**
	 * A null percentage is dropped, so getGCPercentForWindowSize returns null both for a window
	 * that was never added and for one added with a null value.
	 */
	public void addGCPercentForWindowSize(String windowSize, String gcPercent)
	{
		if (gcPercent!=null)
			gcPercentPerWindow.put(windowSize, gcPercent);
	}

	/**
	 * Returns the field itself, so callers that change the map change this probe's data.
	 */
	public LinkedHashMap<String, String> getGCPercentForWindowSizeMap()
	{
		return gcPercentPerWindow;
	}
	
    public String getActiveSeq() 
    {
        return activeSeq;
    }
    public void setActiveSeq(String activeSeq)
    {
    	if (activeSeq != null)
    	    this.activeSeq = activeSeq;
    	else
    	    this.activeSeq = EMPTY;
    }

	public String getControlType()
	{
		return controlType;
	}
	public byte getControlByte()
	{
		byte cbType = 0; //ignore all control types
		boolean laccProbe = false;
		
		if (controlType == null)
			controlType = "";
		
		// the position order in string "permutation" is used and thus critical.
		// N = negative control, P = positive control, I = LACC probe, R = any other probe that is not ignored
		String	permutation =  "NPIR"; 

		if (this.probeName.startsWith("LACC"))
		{	
			cbType |= (1 << permutation.indexOf("I"));
			laccProbe = true;
		}
			
		
        // These comparisons are case-sensitive, unlike setControlType, so "NEG" falls through to
        // the R bit.
        if (controlType.equals("neg"))  
            cbType |= (1 << permutation.indexOf("N"));
        else
        {
        	if (controlType.equals("pos") && !controlType.equals("ignore"))  
        	    cbType  |= (1 << permutation.indexOf("P"));
        	else
        	{
        		if (!controlType.equals("pos") && !controlType.equals("ignore") && !laccProbe)  
        		{	
        		    cbType |= (1 << permutation.indexOf("R"));
        		}	
        	}
        }
		
		return cbType; 
	}
	public void setControlType(String controlType)
	{
    	if (controlType != null)
    	{
    		this.controlType = controlType;
		    // Any value other than "false" or "snp" (in any case) marks the probe as a control,
		    // including "-" and "ignore".
		    if (controlType.equalsIgnoreCase("false") || controlType.equalsIgnoreCase("snp"))
		        this.isControl = false;
		    else
		        this.isControl = true;
    	}
    	else
    	{
    	    // a blank in control column is the same as "false"
    	    this.controlType = "false";
    	    this.isControl = false;
    	}
	}
	public String getProbeName()
	{
		return probeName;
	}
	public void setProbeName(String probeName)
	{
    	if (probeName != null)
    	    this.probeName = probeName;
    	else
    	    this.probeName = EMPTY;
	}
	public int getStartCoord() {
		return startCoord;
	}
	/**
	 * A non-numeric value throws NumberFormatException to the caller; only null falls back to 0.
	 */
	public void setStartCoord(String value) {
		if (value != null)
		    this.startCoord = Integer.parseInt(value);
		else
		    this.startCoord = 0;
	}
	public String getChrName()
	{
		return chrName;
	}
	public int getStart()
	{
		return start;
	}
	public int getStop()
	{
		return stop;
	}
	public boolean isControl()
	{
		return isControl;
	}
	/**
	 * Parses "chr:start-stop", where any text up to the first "|" before the colon is dropped. For
	 * example, "x|chr1:100-200" with validChr {"chr1"} gives chrName "chr1", start 100 and stop
	 * 200. The stop value starts after the first "-" in the whole string.
	 */
	public void setSystematicName(String systematicName, String[] validChr)
	{
    	if (systematicName != null)
    	{
		    int startChrom = systematicName.indexOf(":");
		    int stopChrom = systematicName.indexOf("-");
		    String tmpChr = "";
		    if ((startChrom!=-1)&&(stopChrom!=-1))
		    {
		        tmpChr = systematicName.substring(0, startChrom);
		        if (tmpChr.contains(PIPE))
		        {
		        	int pipePos = tmpChr.indexOf(PIPE);
		        	tmpChr = tmpChr.substring(pipePos+1);
		        }
		    }
		    
		    // some error checking
		    if ((startChrom!=-1)&&(stopChrom!=-1)&&(validChr(tmpChr, validChr)))
		    {
		    	// Non-numeric coordinates throw NumberFormatException out of this method, after
		    	// chrName has already been changed.
		    	this.chrName = tmpChr;
		        this.start = Integer.parseInt(systematicName.substring(startChrom+1, stopChrom));
		        this.stop = Integer.parseInt(systematicName.substring(stopChrom+1));
			    // Recomputes isControl from the stored control type, so a valid location gives the
			    // same flag whether or not setControlType ran first.
			    if ((controlType != null) && (!controlType.equalsIgnoreCase("false")) && !controlType.equalsIgnoreCase("snp"))
		         	this.isControl = true;
			    else
		         	this.isControl = false;
		    }
		    else
		    {
	    		// An unusable or unlisted location keeps the raw text as the chromosome, zeroes
	    		// the coordinates and forces the probe to count as a control. A later
	    		// setControlType call would overwrite that flag.
	    		this.chrName = systematicName;
	    		this.start = 0;
	    		this.stop = 0;
	    		this.isControl = true;
		    }
    	}
    	else
    	{
    	    this.chrName = EMPTY;
            this.start = 0;
            this.stop = 0;
    	    this.isControl = true;
    	}
	}
	
	public int getFeatureNum()
	{
		return featureNum;
	}
	public void setFeatureNum(String value)
	{
		if (value != null)
	        this.featureNum = Integer.parseInt(value);
		else
		    this.featureNum = 0;
	}
	public double getPositionX()
	{
		return positionX;
	}
	public void setPositionX(String value)
	{
		if (value != null)
		    this.positionX = Double.parseDouble(value);
		else
		    this.positionX = 0.0;
	}
	public double getPositionY()
	{
		return positionY;
	}
	public void setPositionY(String value)
	{
		if (value != null)
		    this.positionY = Double.parseDouble(value);
		else
		    this.positionY = 0.0;
	}
    
	public String getDescription()
	{
		return description;
	}
	public void setDescription(String description)
	{
    	if (description != null)
    	    this.description = description;
    	else
    	    this.description = EMPTY;
	}
    public String getGeneName()
    {
    	return geneName;
    }
    public void setGeneName(String geneName)
    {
    	if (geneName != null)
    	    this.geneName = geneName;
    	else
    	    this.geneName = EMPTY;
    }
    public String getAccession()
    {
    	return accession;
    }
    public void setAccession(String accession)
    {
    	if (accession != null)
    	    this.accession = accession;
    	else
    	    this.accession = EMPTY;
    }
    public String getProbeMapping()
    {
        return probeMapping;
    }
    public boolean isNonUnique()
    {
    	return isNonUnique;
    }
    public void setProbeMapping(String probeMapping)
    {
        // When the parser is not writing non-unique probes, the mapping is discarded and the probe
        // is always treated as unique.
        if (!GEMLDesignParser.writeNonUnique)
        {
    	    this.probeMapping = EMPTY;
            this.isNonUnique = false;
            return;
        }
    	if (probeMapping != null)
    	{
    		// Only a mapping listing several hits separated by "|" is kept. It marks the probe
    		// non-unique and sets homology to 1, and a later setHomology call replaces that value.
    		// A mapping without "|" does not reset a non-unique flag set earlier by setNumPMHits.
    		if (probeMapping.indexOf("|")!=-1)
    		{
		        this.probeMapping = probeMapping;
			    this.isNonUnique = true;
	    	    this.homology = 1;
    		}
    		else
    		{
    		    this.probeMapping = EMPTY;    			
    		}
    	}
    	else
    	{
    	    this.probeMapping = EMPTY;
    	}
    }
    
    /* 
     * A chromosome name is valid when it matches one of validChr;
     * names carrying a "_" suffix (e.g. chr1_random) are rejected.
     */
	protected boolean validChr(String chr, String[] validChr)
	{
		// Splits on "_" and compares only the first part. For example, "chr1_random" matches
		// "chr1" but has two parts, so it is rejected and the loop stops at that first match.
		boolean bValid = false;
		if ((chr!=null)&&(validChr!=null))
		{
			String[] sParts;
			for (int ichr =0; ichr < validChr.length; ichr++)
			{
				sParts = chr.split("_");
				if (sParts[0].equals(validChr[ichr]))
				{
					bValid = sParts.length == 1;
					break;
				}
			}
		}
		return bValid;
	}

    public int getHomology()
    {
        return homology;
    }
    public void setHomology(String value)
    {
    	try
    	{
            this.homology = Integer.parseInt(value);
    	}
    	catch (NumberFormatException e)
    	{
    		// A null or non-numeric value reaches this branch, since Integer.parseInt rejects null
    		// with NumberFormatException. The default then depends on isNonUnique, so
    		// setProbeMapping and setNumPMHits should run before this method.
    		int nonUniqueHomology = CGHUtil.getProperty("HOMOLOGY_DEFAULT_VALUE_IF_PROBE_IS_NON_UNIQUE_PROBE", 1);
    		int uniqueHomology = CGHUtil.getProperty("HOMOLOGY_DEFAULT_VALUE_IF_PROBE_IS_UNIQUE_PROBE", 0);
    		this.homology = (isNonUnique) ? nonUniqueHomology : uniqueHomology;
    	}
    }
    public float getTM()        
    {
    	return tm;
    }
    public void setTM(String value)
    {
    	try
    	{
            // Catching RuntimeException also covers the NullPointerException that Float.parseFloat
            // throws for null.
            this.tm = Float.parseFloat(value);
    	}
    	catch (RuntimeException e)
    	{
    		this.tm = 0;
    	}
    }
    public int getNumPMHits()   
    {
    	return numPMHits;
    }
    public void setNumPMHits(String value)
    {
        // Same switch as setProbeMapping: with non-unique output off, the hit count is pinned at
        // 1.
        if (!GEMLDesignParser.writeNonUnique)
        {
    	    this.numPMHits = 1;
    	    this.isNonUnique = false;
            return;
        }
    	
    	try
    	{
            this.numPMHits = Integer.parseInt(value);
            // A count of 1 or less leaves isNonUnique unchanged rather than clearing it.
            if (numPMHits > 1)
                this.isNonUnique = true;
    	}
    	catch (NumberFormatException e)
    	{
    		this.numPMHits = CGHUtil.getProperty("NUM_PM_HITS_DEFAULT_VALUE", 1);
    	}
    }
    public int getIsPseudoautosomal()   
    {
    	return isPseudoautosomal;
    }
    public void setIsPseudoautosomal(String value)
    {
    	try
    	{
            this.isPseudoautosomal = Integer.parseInt(value);
    	}
    	catch (NumberFormatException e)
    	{
    		this.isPseudoautosomal = CGHUtil.getProperty("PSEUDO_AUTOSOMAL_DEFAULT_VALUE", 0);
    	}
    }
    public int getCpGCnt100()   
    {
    	return CpGCnt100;
    }
    public void setCpGCnt100(String value)
    {
    	try
    	{
            this.CpGCnt100 = Integer.parseInt(value);
    	}
    	catch (NumberFormatException e)
    	{
    		// -1 marks a missing or unparsable CpG count, and setCpGCnt200 uses the same marker.
    		this.CpGCnt100 = -1;
    	}
    }
    public int getCpGCnt200()   
    {
    	return CpGCnt200;
    }
    public void setCpGCnt200(String value)
    {
    	try
    	{
            this.CpGCnt200 = Integer.parseInt(value);
    	}
    	catch (NumberFormatException e)
    	{
    		this.CpGCnt200 = -1;
    	}
    }
	public float getProbeScore()
	{
		return probeScore;
	}
	public void setProbeScore(String value)
	{
    	try
    	{
            this.probeScore = Float.parseFloat(value);
    	}
    	catch (RuntimeException e)
    	{
    		// NaN marks a missing score so it cannot be mistaken for a real 0; gcPercent follows
    		// the same rule.
    		this.probeScore = Float.NaN;
    	}
	}
	public float getGcPercent()
	{
		return gcPercent;
	}
	public void setGcPercent(String value)
	{
    	try
    	{
            this.gcPercent = Float.parseFloat(value);
    	}
    	catch (RuntimeException e)
    	{
    		this.gcPercent = Float.NaN;
    	}
	}
}
