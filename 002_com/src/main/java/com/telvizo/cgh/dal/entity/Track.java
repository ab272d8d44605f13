/*
 * Holds one genomic track's display settings and metadata, and fetches, stores and combines its
 * per-chromosome RefseqInfo through PersistenceManager. Two static caches are shared by every
 * track: refseqInfoMap, keyed by track id plus "_" plus chromosome, and chrNames, keyed by track
 * id. Ordinary tracks read and fill refseqInfoMap, while custom query tracks skip it and ask
 * AbstractPersistenceType for fresh dynamic data on each call. combineTrack reads two tracks'
 * chromosome lists and RefseqInfo and writes the merged result into a third track through
 * putRefseqInfo. compareTo orders global tracks by name and all others by the numeric part of
 * their ids.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * A class that holds the track object.This also holds a static map of chromosome vs Refseq info. So that it is loaded
 * once.On clean up the memory will be released.
 */
public class Track implements Serializable, Comparable {
    private static final long serialVersionUID = 2170585613045624968L;

    private static Logger objLogger = Logger.getLogger(Track.class.getName());

    /**
     * Kind of track: 3 makes isGlobal true and 1 makes isReadOnly true; the default 0 sets
     * neither.
     */
    private int entityType = 0;

    private boolean fence;

    private boolean isMethylationCreatedTrack;

    private String id;

    /** Cache of RefseqInfo keyed by track id and chromosome name */
    protected static transient SoftHashMap refseqInfoMap = new SoftHashMap();

    private String trackName;

    private String personId = null;

    private String buildName;

    boolean isVisible;

    /**
     * Track Type
     */
    private String FormatType;

    /**
     * Track Description
     */
    private String description;

    /**
     * ShowInReport
     */
    private boolean showInReport = false;

    /**
     * Track color
     */
    private Color color;

    /** Additional key/value attributes */
    private Properties attributes;

    /**
     * Static map from track id to chromosome name array, shared by all tracks. getAllChromosomes
     * creates it lazily, combineTrack writes into it directly, and clearCache removes one id from
     * it.
     */
    private static HashMap chrNames;

    private String species;

    /**
     * Chooses the data path in getRefseqInfo, putRefseqInfo and getAllChromosomes: true sends
     * calls to dynamic query data and bypasses refseqInfoMap.
     */
    private boolean isCustomQueryTrack = false;

    private boolean isExonPresent = false;

    private String browserInformation;

    public boolean isExonPresent() {
        return isExonPresent;
    }

    public void setExonPresent(boolean isExonPresent) {
        this.isExonPresent = isExonPresent;
    }

    public boolean isImportComplete() {
        return isImportComplete;
    }

    public void setImportComplete(boolean isImportComplete) {
        this.isImportComplete = isImportComplete;
    }

    /**
     * Starts true, so a new track counts as fully imported until it is set otherwise.
     */
    private boolean isImportComplete = true;

    /**
     * Sets every text field to "" and the attributes to an empty Properties, so getAttributeValue
     * and addAttribute can be used on a new track without null checks; the id comes from
     * CGHUtil.getUniqueId.
     */
    public Track() {
        this.attributes = new Properties();
        this.id = CGHUtil.getUniqueId(this);
        this.trackName = "";
        this.buildName = "";
        this.species = "";
        this.description = "";
        this.FormatType = "bed";
        this.color = Color.BLACK;
    }

    /**
     * Calls this() first, so the id and defaults exist before buildName is overridden.
     */
    public Track(String buildName) {
        this();
        this.buildName = buildName;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public String getFormatType() {
        return FormatType;
    }

    public void setFormatType(String formatType) {
        FormatType = formatType;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getSpecies() {
        return species;
    }

    public void setSpecies(String species) {
        this.species = species;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isGlobal() {
        return entityType == 3;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    /**
     * Get Refseqinfo instance for the passed chromosome
     * 
     * @param chr
     *            The chromosome.
     * @return Refseqinfo instance.
     */
    public RefseqInfo getRefseqInfo(String chr) {
        RefseqInfo refseqInfo = null;
        try {
            if (!isCustomQueryTrack) {
                // Cache key joins id and chromosome, e.g. id "Track12" and chr "chr1" give
                // "Track12_chr1"; putRefseqInfo uses the same form.
                refseqInfo = (RefseqInfo) refseqInfoMap.get(id + "_" + chr);
                if (refseqInfo == null) {
                    refseqInfo = (RefseqInfo) PersistenceManager.getReference().getValue("Track", getId(),
                            "GET_STATIC_TRACKS", chr);
                    // A null from persistence becomes a CGHException, so the method returns null
                    // and nothing is cached for that chromosome; a later call queries again.
                    if (refseqInfo == null)
                        throw new CGHException();
                    refseqInfoMap.put(id + "_" + chr, refseqInfo);
                }
            }
            else {
                boolean isNeedToCreate = false;
                // True when this track's name is among the aberration track names; it is passed to
                // the query as the text "true" or "false".
                isNeedToCreate = CytoUtil.getAberrationTrackNames().contains(getTrackName());
                // Dynamic results are never cached, so each call runs the query again; this
                // overload always passes "false" for the all-data flag.
                refseqInfo = AbstractPersistenceType.getInstance().getDynamicTrackData(getId(), chr,
                        "" + isNeedToCreate, getBuildName(), getAttributeValue("QUERY_TRACK_ANNOTATION"),
                        getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME"),
                        getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE"), "false", null);
            }

        } catch (CGHException e) {
            return null;
        } catch (Exception e) {
            // Other failures are only printed, and whatever refseqInfo holds at that point is
            // returned, usually null.
            e.printStackTrace();
        }
        return refseqInfo;
    }

    /**
     * Works exactly like getRefseqInfo(chr) except that the caller's ALLDATA value replaces the
     * fixed "false" in the dynamic query, so getRefseqInfo(chr, "false") behaves like
     * getRefseqInfo(chr).
     */
    public RefseqInfo getRefseqInfo(String chr, String ALLDATA) {
        RefseqInfo refseqInfo = null;
        try {
            if (!isCustomQueryTrack) {
                refseqInfo = (RefseqInfo) refseqInfoMap.get(id + "_" + chr);
                if (refseqInfo == null) {
                    refseqInfo = (RefseqInfo) PersistenceManager.getReference().getValue("Track", getId(),
                            "GET_STATIC_TRACKS", chr);
                    if (refseqInfo == null)
                        throw new CGHException();
                    refseqInfoMap.put(id + "_" + chr, refseqInfo);
                }
            }
            else {
                boolean isNeedToCreate = false;
                isNeedToCreate = CytoUtil.getAberrationTrackNames().contains(getTrackName());
                refseqInfo = AbstractPersistenceType.getInstance().getDynamicTrackData(getId(), chr,
                        "" + isNeedToCreate, getBuildName(), getAttributeValue("QUERY_TRACK_ANNOTATION"),
                        getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME"),
                        getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE"), ALLDATA, null);
            }

        } catch (CGHException e) {

            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refseqInfo;
    }

    /**
     * Store the refseqinfo instance for the given chromosome.
     * 
     * @param chr
     *            The chromosome.
     * @return false if the chromosome name is null, true otherwise
     */
    public boolean putRefseqInfo(String chr, RefseqInfo refseqInfo) {
        // Without a chromosome nothing is saved or cached, and false is the only failure result
        // this method gives.
        if (null == chr) {
            objLogger.warn("Unable to store chromosome name is null");
            return false;
        }
        try {
            if (!isCustomQueryTrack) {
                // The full chr text, including any ",noOfColumns," suffix, goes to persistence
                // together with this track. The cache key keeps only the part before that suffix,
                // e.g. "chr1,noOfColumns,5" is cached as id + "_chr1", so a later
                // getRefseqInfo("chr1") hits the cache.
                PersistenceManager.getReference().setValue("Track", chr, "SAVE_IMPORTED_TRACK",
                        refseqInfo, this);
                refseqInfoMap.put(id + "_" + chr.split(",noOfColumns,")[0], refseqInfo);
            }
            else {
                // For custom query tracks the text before the bare word "noOfColumns" is kept and
                // saved under this track's id; refseqInfoMap is left untouched, matching
                // getRefseqInfo, which never reads it for these tracks.
                if (chr.contains("noOfColumns"))
                    chr = chr.split("noOfColumns")[0];
                PersistenceManager.getReference().setValue("Track", getId(), chr, refseqInfo, null);
            }
        } catch (CGHException e) {
            e.printStackTrace();
        }
        try {
            // Runs after either path, even when the save above failed; its own failure is only
            // printed, and true is still returned.
            PersistenceManager.getReference().setValue("Track", "SET_CHR_TO_NULL", "SET_CHR_TO_NULL", null, null);
        } catch (CGHException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean isShowInReport() {
        return showInReport;
    }

    public void setShowInReport(boolean showInReport) {
        this.showInReport = showInReport;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isFence() {
        return fence;
    }

    public void setFence(boolean isFence) {
        this.fence = isFence;
    }

    /**
     * @return the chromosome names of this track, cached per track id
     * @throws IncompleteImportException
     */
    public String[] getAllChromosomes() throws CGHException, IncompleteImportException {
        // Lazy creation of the shared map; combineTrack depends on this having run before it
        // writes into chrNames.
        if (chrNames == null) {
            chrNames = new HashMap();
        }
        // Only a null entry counts as a miss, so an empty array, once stored, is returned without
        // querying again.
        String[] chromosomes = (String[]) chrNames.get(id);
        if (chromosomes == null) {

            ArrayList list = null;
            // Both branches run the same ALLCHRNAMES query and differ only in the flag, which
            // equals isCustomQueryTrack.
            if (isCustomQueryTrack) {
                list = (ArrayList) PersistenceManager.getReference().getValue("Track", id, "ALLCHRNAMES", true);

                chromosomes = CGHUtil.arrayListToStringArray(list);

            }
            else {
                list = (ArrayList) PersistenceManager.getReference().getValue("Track", id, "ALLCHRNAMES", false);
                chromosomes = CGHUtil.arrayListToStringArray(list);

            }
            // The same array object is stored and returned, so a caller that writes into it
            // changes what later calls see for this id.
            chrNames.put(id, chromosomes);
            return chromosomes;
        }
        else {
            return chromosomes;
        }
    }

    public String[] getColNames() {
        String[] colNames = null;
        String names = null;

        try {
            // Persistence returns the extra headers as one comma-separated text, e.g.
            // "chromosome,start,stop,score" gives four names.
            names = (String) PersistenceManager.getReference().getValue("Track", getId(),
                    "GET_ADDITIONAL_HEADERS", null);
            if (names != null && !names.equals("")) {
                colNames = new String[names.split(",").length];
                for (int i = 0; i < names.split(",").length; i++) {
                    colNames[i] = names.split(",")[i];
                    // The raw names chromosome, start and stop are replaced by localized messages
                    // 5124, 5119 and 5120; any other name is kept as stored.
                    if (colNames[i].equals("chromosome")) {
                        colNames[i] = CGHMessages.getMessage(5124);
                    }
                    else if (colNames[i].equals("start")) {
                        colNames[i] = CGHMessages.getMessage(5119);
                    }
                    else if (colNames[i].equals("stop")) {
                        colNames[i] = CGHMessages.getMessage(5120);
                    }
                }
                return colNames;
            }
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }

        // Reached when the header text is null or empty or the lookup failed, giving the default
        // RefseqInfo field names instead.
        return RefseqInfo.getAllFieldNames();
    }

    public Color getColor() {
        // A null color, including one set through setColor(null), turns red on the next read.
        if (null == color) {
            color = Color.RED;
        }
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Get the combined track
     * 
     * @param track1
     *            Track from set
     * @param track2
     *            Track from set
     * @param combinedTrack
     *            combined Track
     * @param operation
     *            combination operation
     * @return Combined Track.
     */
    public static Track combineTrack(Track track1, Track track2, Track combinedTrack, String operation)
            throws CGHException, IncompleteImportException {
        // The TreeSet with ChromosomeSorter merges both chromosome lists, drops the names that
        // sorter treats as equal and keeps its order, e.g. {chr1, chr2} and {chr2, chrX} give
        // chr1, chr2, chrX.
        TreeSet treeSet = new TreeSet<String>(new ChromosomeSorter());

        String[] allChromosomes1 = track1.getAllChromosomes();
        for (int i = 0; i < allChromosomes1.length; i++)
            treeSet.add(allChromosomes1[i]);
        allChromosomes1 = track2.getAllChromosomes();
        for (int i = 0; i < allChromosomes1.length; i++)
            treeSet.add(allChromosomes1[i]);
        String[] combinedAllChromosome = (String[]) treeSet.toArray(new String[0]);
        // Stores the union for the combined id so that combinedTrack.getAllChromosomes returns it
        // without a query; chrNames already exists here because the getAllChromosomes calls above
        // create it.
        chrNames.put(combinedTrack.getId(), combinedAllChromosome);
        for (int i = 0; i < combinedAllChromosome.length; i++) {
            // Either value may be null when a track has no data for that chromosome or the load
            // fails, and getCombinedRefSeqInfo receives it as it is.
            RefseqInfo refseqinfoOfTrack1 = track1.getRefseqInfo(combinedAllChromosome[i]);
            RefseqInfo refseqinfoOfTrack2 = track2.getRefseqInfo(combinedAllChromosome[i]);

            RefseqInfo combinedRefseqInfo = RefseqInfo.getCombinedRefSeqInfo(refseqinfoOfTrack1, refseqinfoOfTrack2,
                    operation);
            // Each combined result is saved and, for an ordinary combinedTrack, cached under its
            // id through putRefseqInfo.
            combinedTrack.putRefseqInfo(combinedAllChromosome[i], combinedRefseqInfo);
        }

        return combinedTrack;
    }

    public String getBrowserInformation() {
        return browserInformation;
    }

    public void setBrowserInformation(String browserInformation) {
        this.browserInformation = browserInformation;
    }

    public String getExpNames() {
        return expNames;
    }

    public void setExpNames(String expNames) {
        this.expNames = expNames;
    }

    private String expNames;

    public boolean isMethylationCreatedTrack() {
        return isMethylationCreatedTrack;
    }

    public void setMethylationCreatedTrack(boolean isMethylationCreatedTrack) {
        this.isMethylationCreatedTrack = isMethylationCreatedTrack;
    }

    public boolean isReadOnly() {
        return entityType == 1;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public int getEntityType() {
        return entityType;
    }

    /**********************************************************************
     * Methods for attribute handling
     **********************************************************************/

    /**
     * Returns the value associated with the given key, or null if the key is unknown.
     */
    public String getAttributeValue(String key) {
        // Properties.getProperty gives null for a value that is not a String, so only String
        // values come back.
        if (attributes.containsKey(key)) {
            return attributes.getProperty(key);
        }

        return null;
    }

    /** Add or replace a key/value pair in the attributes. */
    public void addAttribute(String key, String value) {
        // Both branches store the pair; Properties, as a Hashtable, throws NullPointerException
        // for a null key or value.
        if (attributes.containsKey(key)) {
            attributes.setProperty(key, value);
        }
        else {
            attributes.put(key, value);
        }
    }

    public Properties getAttributes() {
        return attributes;
    }

    public void setAttributes(Properties attributes) {
        this.attributes = attributes;
    }

    public boolean isCustomQueryTrack() {
        return isCustomQueryTrack;
    }

    public void setCustomQueryTrack(boolean isCustomQueryTrack) {
        this.isCustomQueryTrack = isCustomQueryTrack;
    }

    /**
     * Releases the cached chromosome names of this track and all cached RefseqInfo.
     */
    public void clearCache() {
        // Removes only this track's chromosome names, but clears the RefseqInfo cache of every
        // track.
        if (chrNames != null) {
            chrNames.remove(id);
        }
        if (refseqInfoMap != null) {
            refseqInfoMap.clear();
        }
    }

    public HashMap<String, RefseqInfo> clearCacheOfRecord(Record record) {
        HashMap<String, RefseqInfo> clearedRecordMap = new HashMap<>();
        Map<String, RefseqInfo> actualRecordMap = null;
        if (record != null) {
            String recordId = record.getRecordId();
            if (recordId != null) {
                // WorkSpace map from record id to that record's RefseqInfo entries; an empty map
                // is returned if it is missing or empty, or if the record or its id is null.
                Map<String, Map<String, RefseqInfo>> recordtoRefseqInfoMap = (Map<String, Map<String, RefseqInfo>>) WorkSpace
                        .getInstance().get(CytoWorkspaceKeys.REFSEQINFO_OF_ABERRATION_TRACK_PER_RECORD);
                if (recordtoRefseqInfoMap != null && recordtoRefseqInfoMap.size() > 0) {
                    Set<String> keys = recordtoRefseqInfoMap.keySet();
                    boolean mapEmpty = (keys.size() == 0) ? true : false;
                    Iterator iter = new ArrayList<String>(keys).iterator();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        // Collect the RefseqInfo of the other records
                        if (!recordId.equals(key) && mapEmpty == false) {
                            if (recordtoRefseqInfoMap.size() > 0) {
                                actualRecordMap = recordtoRefseqInfoMap.get(key);
                                // Entries of all other records are merged into the result, and a
                                // later record overwrites an equal key from an earlier one. For
                                // example, {A:{x:i1}, B:{y:i2}} with record A gives {y:i2} and
                                // removes A.
                                Iterator<Map.Entry<String, RefseqInfo>> iterator = actualRecordMap.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry entry = (Map.Entry) iterator.next();
                                    clearedRecordMap.put((String) entry.getKey(), (RefseqInfo) entry.getValue());
                                }
                            }
                            // The keys are iterated from a copy, so removing from the map here
                            // does not disturb the iteration.
                            recordtoRefseqInfoMap.remove(recordId);
                            // The map without the given record is written back to the WorkSpace;
                            // if only the given record is present, nothing is removed and the
                            // result is empty.
                            WorkSpace.getInstance().set(CytoWorkspaceKeys.REFSEQINFO_OF_ABERRATION_TRACK_PER_RECORD,
                                    recordtoRefseqInfoMap);
                        }
                    }
                }
            }
        }
        return clearedRecordMap;
    }

    @Override
    public int compareTo(Object object) {
        boolean bothGlobal = false;
        String trackId1 = null;
        String trackId2 = null;

        // Name order is used only when both tracks are global; a global track compared with a
        // non-global one falls through to the id comparison.
        if (isGlobal()) {
            bothGlobal = ((Track) object).isGlobal();
        }
        if (bothGlobal) {
            return this.getTrackName().compareToIgnoreCase(((Track) object).getTrackName());
        }
        // strip the "Track" or "AberrationRecord" prefix to compare the numeric part of the ids
        if (this.getId().startsWith("Track")) {
            // "Track" is 5 characters and "AberrationRecord" is 16, so the substrings keep what
            // follows each prefix.
            trackId1 = this.getId().substring(5);
        }
        else if (this.getId().startsWith("AberrationRecord")) {
            trackId1 = this.getId().substring(16);
        }
        if (((Track) object).getId().startsWith("Track")) {
            trackId2 = ((Track) object).getId().substring(5);
        }
        else if (((Track) object).getId().startsWith("AberrationRecord")) {
            trackId2 = ((Track) object).getId().substring(16);
        }
        Double d1 = null;
        Double d2 = null;
        int l = 0;

        if (trackId1 != null && trackId2 != null) {
            // The longer id text is cut to the shorter's length before parsing, e.g. "Track123"
            // against "Track45" compares 12 with 45 and returns a negative result.
            l = trackId1.length() - trackId2.length();
        }
        if (l > 0) {
            trackId1 = trackId1.substring(0, trackId1.length() - l);
        }
        else if (l < 0) {
            trackId2 = trackId2.substring(0, trackId2.length() + l);
        }

        if (trackId1 != null && trackId2 != null) {
            try {
                d1 = Double.parseDouble(trackId1);
                d2 = Double.parseDouble(trackId2);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // An id with neither prefix, or one that does not parse, leaves d1 or d2 null; 0 then
        // means equal.
        if (d1 != null && d2 != null) {
            return d1.compareTo(d2);
        }
        return 0;
    }

}
