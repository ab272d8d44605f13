package com.telvizo.cgh.importer;

import com.telvizo.cgh.util.CGHUtil;

import java.util.LinkedHashMap;

/**
 * This class handles the reading of the data from the design extraction.
 *
 */
public class ProbeDesign {
    /**
     * Bit flags OR-ed together by getControlByte; each is a distinct power of two so a probe can
     * carry more than one.
     */
    public static final byte BLANK_MASK = 1;
    public static final byte POS_MASK   = 2;
    public static final byte COMMON_MASK = 4;
    public static final byte DATA_MASK    = 8;
    /**
     * Placeholder stored when a text field arrives as null, so text getters never return null for
     * these fields.
     */
    public final String EMPTY = "-";
    public static final String PIPE="|";
    /**
     * Name of the probe.
     */
    private String probeName = EMPTY;
    /**
     * This is the active sequence of the probe design.
     */
    private String activeSeq = EMPTY;
    /**
     * This is the name of the chromosome which the probe best aligns to.
     */
    private String chrName = EMPTY;
    /**
     * This indicates the type of control the probe row is.
     */
    private String controlType = EMPTY;
    /**
     * This is the gene name that the probe is relevant to.
     */
    private String geneName = EMPTY;
    /**
     * This is the description of the probe row.
     */
    private String description = EMPTY;
    /**
     * This is the accession string.
     */
    private String accession = EMPTY;
    /**
     * Probe Mapping Field
     */
    private String probeMapping = EMPTY;
    /**
     * This is the initial X coordinate of the start of the probe.
     */
    private int startCoord;
    /**
     * This is the index of the feature in the gff file.
     */
    private int featureNum;
    /**
     * This is the initial position of the probe.
     */
    private int start;
    /**
     * This is the last position of the probe.
     */
    private int stop;
    /**
     * This is the initial X position of the feature.
     */
    private double positionX;
    /**
     * This is the initial Y position of the feature.
     */
    private double positionY;
    /**
     * This will be true if the particular probe is a control.
     */
    private boolean isControl = false;
    /**
     * True if the probe is non-unique
     */
    private boolean isNonUnique = false;
    /**
     * Is the probe highly homologous with the rest of genome
     */
    private int homology = 0;
    /**
     * The TM for the probe
     */
    private float tm = 0.0f;
    /**
     * The Number of Perfect match hits in the genome
     */
    private int numPMHits = 1;
    /**
     * Was the probe design in a pseudoautosomal region
     */
    private int isPseudoautosomal = 0;
    /**
     * CpG Count 100bp
     */
    private int CpGCnt100=-1;
    /**
     * CpG Count 200bp
     */
    private int CpGCnt200=-1;
    /**
     * Probe On-Design Score.
     */
    private float probeScore = Float.NaN;
    /**
     * Percentage of GC bases 
     */
    private float gcPercent = Float.NaN;
    /**
     * Percentage of GC bases per window size
     */
    private LinkedHashMap<String, String> gcPercentPerWindow = new LinkedHashMap<String, String>();

    /**
     * Returns a LinkedHashMap size for the gcPercentPerWindow.
     *
     * @return the size of the LinkedHashMap
     */
    public int getSizeGCPercent() {
        return gcPercentPerWindow.size();
    }
    /**
     * Returns a gcPercent for a window size
     *
     * @return a gcPercent for a window size
     */
    public String getGCPercentForWindowSize(final String key) {
        return gcPercentPerWindow.get(key);
    }
    /**
     * Stores a gcPercent for a window size; null values are ignored.
     *
     * @param key the window size
     * @param value the gcPercent to store
     */
    public void addGCPercentForWindowSize(final String key, final String value) {
        // A null value is skipped, so an earlier value for the same key survives.
        if (value != null) {
            gcPercentPerWindow.put(key,value);
        }
    }
    /**
     * Returns a map.
     *
     * @return the map
     */
    public LinkedHashMap<String, String> getGCPercentForWindowSizeMap() {
        // Returns the live map, not a copy; changes made through it alter this probe.
        return gcPercentPerWindow;
    }

    /**
     * Returns the active sequence of the probe design.
     *
     * @return the active sequence
     */
    public String getActiveSeq() {
        return activeSeq;
    }

    /**
     * Sets the name of the active sequence. If the string passed in has a
     * NULL value then set the reference to "-".
     *
     * @param nameFromFile the name of the active sequence from the design file.
     */
    public void setActiveSeq(final String nameFromFile) {
        if (nameFromFile != null) {
            activeSeq = nameFromFile;
        } else {
            activeSeq = EMPTY;
        }
    }

    /**
     * Gets the type of control that the probe represents.
     *
     * @return the type of control probe is.
     */
    public String getControlType() {
        return controlType;
    }
    /**
     * Gets the type of control that the probe represents in a byte format
     *
     * @return the byte type of control probe is.
     */
    public byte getControlByte(){
        // Worked example: name "LACC1" with type "neg" gives COMMON|BLANK = 5; name "A1" with type
        // "false" gives DATA = 8; "LACC1" with "false" gives COMMON only = 4.
        byte control = 0;
        // A null type is replaced by "" in the field itself, so this getter can change state.
        if(controlType == null)
	   controlType = "";
	boolean common=false;
	if (probeName.startsWith("LACC")){
            control |= COMMON_MASK;
	    common=true;
	}
        if(controlType.equals("neg")){
            control |= BLANK_MASK;
        }
	else if(controlType.equals("pos")&&!controlType.equals("ignore")){
            control |= POS_MASK;
        }
	else if(!controlType.equals("pos")&&!controlType.equals("ignore")&&!common){
	    control|=DATA_MASK;
	}
        return control;
    }
    /**
     * Set the type of control probe in question.
     *
     * @param nameFromFile the string containing the control type.
     */
    public void setControlType(final String nameFromFile) {
        if (nameFromFile != null) {
            controlType = nameFromFile;
            // Any value except "false" or "snp" (case ignored), including an empty string, marks
            // the probe as a control.
            if (!nameFromFile.equalsIgnoreCase("false") && !nameFromFile.equalsIgnoreCase("snp") ) {
                isControl = true;
            } else {
                isControl = false;
            }
        } else {
            // Null is stored as "false" rather than EMPTY, so later control checks treat it as a
            // non-control.
            controlType = "false";
            isControl = false;
        }
    }

    /**
     * Get the name from the design table associated with a probe.
     *
     * @return the name of the probe
     */
    public String getProbeName() {
        return probeName;
    }

    /**
     * Sets the name of the probe design.
     *
     * @param nameFromFile the name of the probe
     */
    public void setProbeName(final String nameFromFile) {
        if (nameFromFile != null) {
            probeName = nameFromFile;
        } else {
            probeName = EMPTY;
        }
    }

    /**
     * Returns the starting coordinate of the probe.
     *
     * @return the start coordinate of the probe
     */
    public int getStartCoord() {
        return startCoord;
    }

    /**
     * Set the starting coordinate of the entire feature.
     *
     * @param nameFromFile the coord of the Probe
     */
    public void setStartCoord(final String nameFromFile) {
        if (nameFromFile != null) {
            // Throws NumberFormatException on text that is not an integer; only null falls back to
            // 0.
            startCoord = Integer.parseInt(nameFromFile);
        } else {
            startCoord = 0;
        }
    }

    /**
     * return the chromosome that the probes aligns to.
     *
     * @return the name of the chromosome
     */
    public String getChrName() {
        return chrName;
    }
    /**
     * return the start coordinate of the probes alignment
     *
     * @return the start of hybridization
     */
    public int getStart() {
        return start;
    }
    /**
     * return the end coordinate of the probes alignment
     *
     * @return the end of hybridization
     */
    public int getStop() {
        return stop;
    }
    /**
     * return if this probe design is a control
     *
     * @return is a control
     */
    public boolean isControl() {
        return isControl;
    }
    /**
     * Parses out the start and stop for the probe compared to the chromosomal
     * reference.
     *
     * @param nameFromFile the reference name from the file.
     */
    public void setSystematicName(final String nameFromFile, String[] validChromosomes) {
        if (nameFromFile != null) {
            String trimmedNameFromFile;

            // Expects "chr:start-stop", e.g. "chr1:100-160" gives chrName "chr1", start 100, stop
            // 160.
            int indexOfColon = nameFromFile.indexOf(":");
            // This is the first dash in the whole string, so a dash in the chromosome part breaks
            // the start and stop split.
            int indexOfDash = nameFromFile.indexOf("-");
            String chromosome = ""; 
            if (indexOfColon != -1 && indexOfDash != -1) {
                chromosome = nameFromFile.substring(0, indexOfColon);
                // handles names such as chr|chrX:152152758-152152884
                if(chromosome.contains(PIPE)){
                    // Keeps only the text after the first pipe, e.g. "chr|chrX" becomes "chrX".
                    chromosome=chromosome.substring(chromosome.indexOf(PIPE)+1);
                }
            }
            // Names without a colon or dash, or on an unlisted chromosome, keep the whole raw
            // string as chrName with no coordinates and are marked as controls.
            if ((indexOfColon == -1) || (indexOfDash == -1) || (!validChr(chromosome, validChromosomes))) {
                trimmedNameFromFile = nameFromFile;
                chrName = trimmedNameFromFile;
                start = 0;
                stop = 0;
                isControl = true;
            } else {

                trimmedNameFromFile = chromosome;
                chrName = trimmedNameFromFile;
                // Throws NumberFormatException if the coordinates are not integers, e.g. when the
                // dash comes before the colon.
                start = Integer.parseInt(nameFromFile.substring(indexOfColon + 1, indexOfDash));
                stop = Integer.parseInt(nameFromFile.substring(indexOfDash + 1));
                // Must agree with setControlType: only a null, "false" or "snp" type leaves a
                // mapped probe as a non-control, so setting the type first gives the intended
                // result.
                if (controlType == null || controlType.equalsIgnoreCase("false") || controlType.equalsIgnoreCase("snp")) {
                    isControl = false;
                } else {
                    isControl = true;
                }
            }

        } else {
            chrName = EMPTY;
            start = 0;
            stop = 0;
            isControl = true;
        }
    }
    /**
     * Retrieves the Feature Num of the feature.
     *
     * @return the int feature number
     */
    public int getFeatureNum() {
        return featureNum;
    }
    /**
     * Sets the feature num of the feature or probe.
     *
     * @param nameFromFile the name of the feature from the gff file.
     */
    public void setFeatureNum(final String nameFromFile) {
        if (nameFromFile != null) {
            featureNum = Integer.parseInt(nameFromFile);
        } else {
            featureNum = 0;
        }
    }
    /**
     * retrieves the X position of a probe on the array
     *
     * @return the x position of the probe
     */
    public double getPositionX() {
        return positionX;
    }
    /**
     * sets the X position for the probe
     *
     * @param nameFromFile the name of the x position from the file
     */
    public void setPositionX(final String nameFromFile) {
        if (nameFromFile != null) {
            positionX = Double.parseDouble(nameFromFile);
        } else {
            positionX = 0;
        }
    }
    /**
     * Returns the probe's y position on the array.
     *
     * @return the y position of the probe
     */
    public double getPositionY() {
        return positionY;
    }
    /**
     * Set the position Y from the data provided on init.
     *
     * @param nameFromFile y position of the probe.
     */
    public void setPositionY(final String nameFromFile) {
        if (nameFromFile != null) {
            positionY = Double.parseDouble(nameFromFile);
        } else {
            positionY = 0;
        }
    }

    /**
     * retrieves the description of the feature.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * sets the description from the design file.
     *
     * @param nameFromFile the description from the file
     */
    public void setDescription(final String nameFromFile) {
        if (nameFromFile != null) {
            description = nameFromFile;
        } else {
            description = EMPTY;
        }
    }
    /**
     * retrieves the gene name of the feature.
     *
     * @return gene class name
     */
    public String getGeneName() {
        return geneName;
    }

    /**
     * sets the name of the gene if available
     *
     * @param nameFromFile the gene name from the file if it exists.
     */
    public void setGeneName(final String nameFromFile) {
        if (nameFromFile != null) {
            geneName = nameFromFile;
        } else {
            geneName = EMPTY;
        }
    }
    /**
     * retrieves the accession string of the feature.
     *
     * @return the accession string
     */
    public String getAccession() {
        return accession;
    }

    /**
     * sets the Accession string if available
     *
     * @param nameFromFile the accession string from the file if it exists.
     */
    public void setAccession(final String nameFromFile) {
        if (nameFromFile != null) {
            accession = nameFromFile;
        } else {
            accession = EMPTY;
        }
    }
    
    /**
     * Returns the Probe Mapping string if available
     * 
     * @return Probe Mapping
     */
    public String getProbeMapping(){
        return probeMapping;
    }
    
    /**
     * Returns true if feature is a nonUnique probe
     * 
     * @return nonUnique status
     */
    public boolean isNonUnique() {
        return isNonUnique;
    }
    
    /**
     * sets the Probe Mapping string if available
     *
     * @param nameFromFile the probe mapping from the file if it exists.
     */
    public void setProbeMapping(final String nameFromFile) {
        
        // While non-unique output is off, every probe stays unique and the mapping stays EMPTY,
        // whatever the file says.
        if (!GEMLDesignParser.writeNonUnique) {
            probeMapping = EMPTY;
            isNonUnique = false;
            return;
        }

        // A pipe marks a probe that maps to several places; such a probe also gets homology 1.
        if (nameFromFile != null && nameFromFile.indexOf(PIPE)!=-1) {
            probeMapping = nameFromFile;
            isNonUnique = true;
            homology = 1;
        } else {
            probeMapping = EMPTY;
        }        
    }

    /**
     * Method that loops through a String array and tests the string against it.
     *
     * @param positionString the string to be tested.
     * @param validChrs the String array to test the input string against.
     * @return true if the string matches a valid chromosome name
     */
    protected boolean validChr(final String positionString, String[] validChrs) {
        boolean isValidChrName;
        if (positionString == null || validChrs == null) {
            isValidChrName = false;
        } else {
            isValidChrName = false;
            for (int i = 0; i < validChrs.length; i++) {
                // The split does not depend on i; a name such as "chr1_random" has a suffix and is
                // rejected even though "chr1" matches.
                String[] chrName = positionString.split("_", 0);
                if (chrName[0].equals(validChrs[i])) {

                    if (chrName.length > 1) {
                        isValidChrName = false;
                    } else {
                        isValidChrName = true;
                    }
                    // The first matching entry decides the result.
                    break;
                }
            }
        }
        return isValidChrName;
    }
    
    /**
     * Retrieves homology value
     */
    public int getHomology() {
        return homology;
    }

    /**
     * Store homology value
     */
    public void setHomology(String nameFromFile) {
        try {
            homology = Integer.parseInt(nameFromFile);
        } catch (NumberFormatException nfe) {
            // isNonUnique is read here, so this fallback depends on setProbeMapping or
            // setNumPMHits having run earlier; a null argument also lands here.
            int isNonUniqueDefaultValue = CGHUtil.getProperty("HOMOLOGY_DEFAULT_VALUE_IF_PROBE_IS_NON_UNIQUE_PROBE",1);
            int isUniqueDefaultValue = CGHUtil.getProperty("HOMOLOGY_DEFAULT_VALUE_IF_PROBE_IS_UNIQUE_PROBE",0);
            homology = isNonUnique?isNonUniqueDefaultValue:isUniqueDefaultValue;
        }
    }
    
    /**
     * Retrieves the Tm value 
     */
    public float getTM() {
        return tm;
    }

    /**
     * Stores a the TM value
     */
    public void setTM(String nameFromFile) {
        try {
            tm = (nameFromFile == null) ? 0.0f : Float.parseFloat(nameFromFile);
        } catch (NumberFormatException nfe) {
            tm = 0.0f;
        }
    }
    
    /**
     * Retrieves the number of perfect match hits
     */
    public int getNumPMHits() {
        return numPMHits;
    }

    /**
     * Stores the number of perfect match hits
     */
    public void setNumPMHits(String nameFromFile) {

        /**
         * When non-unique probes are not written, numPMHits is set to 1
         */
        if (!GEMLDesignParser.writeNonUnique) {
            // Matches setProbeMapping: with non-unique output off, the hit count is forced to 1.
            numPMHits = 1;
            isNonUnique = false;
            return;
        }

        try {
            numPMHits = Integer.parseInt(nameFromFile);
            // A count of 1 or less leaves isNonUnique unchanged rather than clearing it.
            if (numPMHits > 1) {
                isNonUnique = true;
            }
        } catch (NumberFormatException nfe) {
            // Unparsable or null input takes the configured default and leaves isNonUnique
            // unchanged.
            numPMHits = CGHUtil.getProperty("NUM_PM_HITS_DEFAULT_VALUE",1);
        }
    }
    
    /**
     * Retrieves if probe design in a pseudoautosomal region
     */
    public int getIsPseudoautosomal() {
        return isPseudoautosomal;
    }

    /**
     * Stores value if probe design in a pseudoautosomal region
     */
    public void setIsPseudoautosomal(String nameFromFile) {
        try {
            isPseudoautosomal = Integer.parseInt(nameFromFile);
        } catch (NumberFormatException nfe) {
         isPseudoautosomal = CGHUtil.getProperty("PSEUDO_AUTOSOMAL_DEFAULT_VALUE",0);
        }
    }
    
    /**
     * Retrieves the cpg Cnt in 100bp
     */
    public int getCpGCnt100() {
        return CpGCnt100;
    }

    /**
     * Stores the value for cpg Cnt in100bp
     */
    public void setCpGCnt100(String nameFromFile) {
        try {
            CpGCnt100 = Integer.parseInt(nameFromFile);
        } catch (NumberFormatException nfe) {
            // -1 means no usable count was given.
            CpGCnt100 = -1;
        }
    }    
    /**
     * Retrieves the cpg Cnt in 200bp
     */
    public int getCpGCnt200() {
        return CpGCnt200;
    }

    /**
     * Stores the value for cpg Cnt in 200bp
     */
    public void setCpGCnt200(String nameFromFile) {
        try {
            CpGCnt200 = Integer.parseInt(nameFromFile);
        } catch (NumberFormatException nfe) {
            CpGCnt200 = -1;
        }
    }

    /**
     * Retrieves the Probe Score.
     */
    public float getProbeScore() {
        return probeScore;
    }

    /**
     * Saves the value for Probe Score.
     */
    public void setProbeScore(String nameFromFile) {
        try {
            probeScore = (nameFromFile == null) ? Float.NaN : Float.parseFloat(nameFromFile);
        } catch (NumberFormatException nfe) {
            // NaN marks a missing score; compare it with Float.isNaN, because NaN is never equal
            // to itself.
            probeScore = Float.NaN;
        }
    }
    /**
     * Retrieves the GC Percent.
     */
    public float getGcPercent() {
        return gcPercent;
    }

    /**
     * Saves the value for GC Percent.
     */
    public void setGcPercent(String nameFromFile) {
        try {
            gcPercent = (nameFromFile == null) ? Float.NaN : Float.parseFloat(nameFromFile);
        } catch (NumberFormatException nfe) {
            gcPercent = Float.NaN;
        }
    }

}
