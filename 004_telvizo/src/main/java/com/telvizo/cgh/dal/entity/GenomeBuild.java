package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.BandInfo;
import com.telvizo.cgh.util.SoftHashMap;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * This class models a genome build object. The genome build object provides
 * cytoband and RefseqInfo property which holds cytoband and Refseq names and
 * their starts and stops.
 */
public class GenomeBuild implements Serializable {

    private CytobandInfo cytoband;

    private RefseqInfo refseqInfo;

    private static ArrayList oncogenes;

    private static Color oncogenesColor;

    // chromosome number/name
    String chrName;

    // name of the build
    String buildName;

    // Species
    String species;

    // minimum and maximum values of chromosome
    private double minChr;

    private double maxChr;

    // stores the chromosome names per build.
    private static HashMap chrNames;

    // stores the genomeBuildNames.
    private static String[] buildNames;

    // start and stop(stop>start) of the centromeral region in the given
    // chromosome.
    private double centStart;

    private double centStop;

    // ends of the arms
    private int pArmEnd;

    private int qArmStart;

    // the split point of the chromosome.
    private int splitPoint;

    private static HashMap<String, Double> minMaxStops;

    // logger instance.
    private static Logger logger = Logger.getLogger(GenomeBuild.class.getName());

    public GenomeBuild() {
        this.centStart = -1;
        this.centStop = -1;
        this.pArmEnd = -1;
        this.qArmStart = -1;
        this.splitPoint = -1;
    }

    /**
     * Constructor
     *
     * @param buildName String buildName
     * @param chrName   String chromosome name
     */
    public GenomeBuild(String buildName, String chrName) {
        this.buildName = buildName;
        this.chrName = chrName;
        cytoband = new CytobandInfo();
        refseqInfo = new RefseqInfo();
        centStart = -1;
        centStop = -1;
        splitPoint = -1;
        setCytoband(cytoband);
        setRefseqInfo(refseqInfo);
        setMinChr(0);
        setMaxChr(0);
        cytoband.setStartStop(new double[0][0]);

        cytoband.setLabel(new String[0]);
        cytoband.setStain(new String[0]);

        refseqInfo.setSymbol(new String[0]);
        refseqInfo.setStartStop(new double[0][0]);
        refseqInfo.putOptionalField(RefseqInfo.STRAND, new ArrayList(), 2);
    }

    public static ArrayList getOncogenes() {
        // With no list set, this returns a fresh empty list each time (not stored) and resets the
        // colour to red as a side effect.
        if (oncogenes == null) {
            oncogenesColor = Color.red;
            return new ArrayList();
        }
        return oncogenes;
    }

    public static void setOncogenes(ArrayList oncogenes) {
        GenomeBuild.oncogenes = oncogenes;
    }

    public CytobandInfo getCytoband() {
        return cytoband;
    }

    public void setCytoband(CytobandInfo cytoband) {
        this.cytoband = cytoband;
    }

    public RefseqInfo getRefseqInfo() {
        return refseqInfo;
    }

    public void setRefseqInfo(RefseqInfo refseqInfo) {
        this.refseqInfo = refseqInfo;
    }

    public void setChrName(String chrName) {
        this.chrName = chrName;
    }

    public String getChrName() {
        return chrName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getBuildName() {
        return this.buildName;
    }

    /**
     * This method stores the current GenomeBuild object for reuse in the future.
     *
     * @throws CGHException CGHException
     */
    public void save() throws CGHException {
        PersistenceManager.getReference().setValue("GenomeBuild", buildName,
                chrName, this, null);

        // if allBuildNames array is not empty, then set the genomebuild name too

        if (buildNames != null) {
            boolean found = false;
            for (int i = 0; i < buildNames.length; i++) {
                buildNames[i] = buildNames[i];
                if (buildName.equals(buildNames[i])) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                String[] temparray = new String[buildNames.length + 1];
                for (int i = 0; i < buildNames.length; i++) {
                    temparray[i] = buildNames[i];
                }
                temparray[temparray.length - 1] = buildName;
                buildNames = temparray;
            }
        }
    }

    /**
     * This method retrieves GenomeBuild object from the workspace cache or,
     * if not cached, from the persistence layer.
     *
     * @param buildName String
     * @param chrName   String
     * @return GenomeBuild
     * @throws CGHException           CGHException
     * @throws IncompleteImportException IncompleteImportException
     */
    @SuppressWarnings("unchecked")
    public static GenomeBuild getGenomeBuild(String buildName, String chrName) throws CGHException, IncompleteImportException {
        // get the HashMap from workspace
        WorkSpace ws = WorkSpace.getInstance();
        SoftHashMap hm = ws.getGenomeBuilds();

        if (hm == null) {
            hm = new SoftHashMap(0);
            ws.setGenomeBuilds(hm);
        }
        // The cache key ignores case, so "HG18"/"chrX" and "hg18"/"chrx" share one entry; '#'
        // separates build from chromosome.
        String key = buildName.toLowerCase() + "#" + chrName.toLowerCase();
        GenomeBuild IDVR = (GenomeBuild) hm.get(key);

        if (IDVR == null) {
            // A value missing from persistence is cached as null and then throws a
            // NullPointerException at getMaxChr().
            IDVR = (GenomeBuild) PersistenceManager.getReference().getValue("GenomeBuild", buildName, chrName, null);
            hm.put(key, IDVR);
        }
        double temp = IDVR.getMaxChr();
        CytobandInfo cytoband = IDVR.getCytoband();
        int len = cytoband.getLabel().length;
        BandInfo bandInfo[] = new BandInfo[len];
        String[] stains = cytoband.getStain();
        double[][] startStops = cytoband.getStartStop();
        // Scans bands in order for those whose stain starts with "acen". The first such band sets
        // centStart, pArmEnd and splitPoint; centStop and qArmStart come from the acen band that
        // stops the scan. For bands acen[100,200] then q11[200,300], the result is centStart=100,
        // centStop=200, qArmStart=200.
        for (int i = 0; i < len; i++) {
            if (stains[i].startsWith("acen")) {
                // The -1 sentinels mean "not yet derived". Since the object is cached, these are
                // set only on the first fetch and kept on later calls.
                if (IDVR.centStart == -1) {
                    IDVR.centStart = (int) startStops[i][0];
                    IDVR.pArmEnd = (int) startStops[i][1];
                }
                if (IDVR.splitPoint == -1)
                    IDVR.splitPoint = (int) startStops[i][1];
                IDVR.centStop = (int) startStops[i][1];
                // The scan stops at the first acen band that has a following band. An acen band
                // that is last in the list leaves qArmStart unchanged.
                if (i < len - 1) {
                    IDVR.qArmStart = (int) startStops[i + 1][0];
                    break;
                }
            }
        }
        // If no bandinfo data or no centromeres
        if (IDVR.centStart == -1) {
            IDVR.centStop = temp;
            IDVR.centStart = temp;
            IDVR.splitPoint = (int) temp;
            IDVR.qArmStart = (int) temp;
            IDVR.pArmEnd = (int) temp;
        }
        return IDVR;
    }

    /**
     * Gets the list of all chromosomes.
     *
     * @param buildName String
     * @return a String[] which contains all of the chromosome names.
     * @throws CGHException           CGHException
     * @throws IncompleteImportException IncompleteImportException
     */
    @SuppressWarnings("unchecked")
    public static String[] getAllChromosomes(String buildName) throws CGHException, IncompleteImportException {
        if (chrNames == null) {
            chrNames = new HashMap();
        }
        Object storedListArr = chrNames.get(buildName);
        // An empty cached array counts as a miss and triggers a reload; a cached null does too.
        if (storedListArr != null && ((String[]) storedListArr).length >= 1) {
            return (String[]) storedListArr;
        }
        String[] chromosomeNameArray = null;
        PersistenceManager em = PersistenceManager.getReference();
        ArrayList names = new ArrayList();
        try {
            names = (ArrayList) em.getValue(
                    "GenomeBuild", buildName,
                    "ALLCHRNAMES", null);
            names = cleanOfList(names);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (names != null) {
            int count = names.size();
            chromosomeNameArray = new String[count];
            for (int i = 0; i < count; i++) {
                chromosomeNameArray[i] = (names.get(i)).toString();
            }
        }

        // A null result is cached as well, and getAllChrMaxStop would then throw on its length.
        chrNames.put(buildName, chromosomeNameArray);
        return chromosomeNameArray;
    }

    /**
     * This method retrieves all the genome builds as an array
     * from the persistence layer.
     *
     * @return a String[] which contains the names of the genomebuilds.
     * @throws CGHException           CGHException
     * @throws IncompleteImportException IncompleteImportException
     */
    public static String[] getAllGenomeBuilds() throws CGHException, IncompleteImportException {
        // Loaded once per process; after that, only save() changes it.
        if (buildNames == null) {
            String[] genomeBuildArray = null;
            PersistenceManager em = PersistenceManager.getReference();
            ArrayList names = (ArrayList) em.getValue("GenomeBuild",
                    "BUILD",
                    "ALLBUILDNAMES", null);
            if (names != null) {
                int count = names.size();
                genomeBuildArray = new String[count];
                for (int i = 0; i < count; i++) {
                    genomeBuildArray[i] = (names.get(i)).toString();
                }
            }
            buildNames = genomeBuildArray;
        }
        return buildNames;
    }

    /**
     * Method to check if the given string is a valid 'genome build' string (Eg. hg16, hg17)
     *
     * @param build String
     * @return True if 'build' matches to one of the String in buildNames , else False.
     */
    public static boolean isValidGenomeBuild(String build) {
        if (build == null)
            return false;
        try {
            String[] genomeBuildNames = GenomeBuild.getAllGenomeBuilds();
            if (null != genomeBuildNames) {
                for (int i = 0; i < genomeBuildNames.length; i++) {
                    if (build.equalsIgnoreCase(genomeBuildNames[i])) {
                        return true;
                    }
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            logger.error((new CGHException(1000, e)).toString());
        }
        return false;
    }

    /**
     * Sets the min chromosome start point.
     *
     * @param min The minimum value of start point to be set.
     */
    public void setMinChr(double min) {
        this.minChr = min;
    }

    /**
     * Sets the max chromosome start point.
     *
     * @param max The maximum value of start point to be set.
     */
    public void setMaxChr(double max) {
        this.maxChr = max;
    }

    /**
     * Gets the min chromosome start point.
     *
     * @return The minimum value of start point to be set.
     */
    public double getMinChr() {
        return minChr;
    }

    /**
     * Gets the max chromosome start point.
     *
     * @return The maximum value of start point to be set.
     */
    public double getMaxChr() {
        return maxChr;
    }

    /**
     * Method to get the maximum chromosome extent for an organism (build)
     * to provide a common reference across chromosomes
     *
     * @param buildName String
     * @return The maxStop value for the given build (genome build)
     * @throws CGHException CGHException
     * @throws IncompleteImportException IncompleteImportException
     */
    public static double getAllChrMaxStop(String buildName) throws CGHException, IncompleteImportException {
        if (minMaxStops == null) {
            minMaxStops = new HashMap<String, Double>();
        }

        // Per-build maximum over all chromosomes, computed once and never invalidated, so a later
        // save with a larger maxChr is not reflected.
        Double maxStop = minMaxStops.get(buildName);
        if (maxStop != null) {
            return maxStop;
        }
        double tempMax = 0;
        String[] chromosomes = getAllChromosomes(buildName);
        GenomeBuild gb;
        for (int i = 0; i < chromosomes.length; i++) {
            gb = GenomeBuild.getGenomeBuild(buildName, chromosomes[i]);
            if (tempMax < gb.getMaxChr())
                tempMax = gb.getMaxChr();
        }
        minMaxStops.put(buildName, tempMax);
        return tempMax;
    }

    /**
     * Gets the maximum chromosome extent for the given organism (build) and chromosome.
     *
     * @param buildName String
     * @param chromosome String
     * @return double
     * @throws CGHException           CGHException
     * @throws IncompleteImportException IncompleteImportException
     */
    public static double getChrMaxStop(String buildName, String chromosome) throws CGHException, IncompleteImportException {
        double max = 0;
        GenomeBuild gb = GenomeBuild.getGenomeBuild(buildName, chromosome);
        max = gb.getMaxChr();
        return max;
    }

    /**
     * Gets the minimum chromosome extent for the given organism (build) and chromosome.
     *
     * @param buildName String
     * @param chromosome String
     * @return double
     * @throws CGHException           CGHException
     * @throws IncompleteImportException IncompleteImportException
     */
    public static double getChrMinStart(String buildName, String chromosome) throws CGHException, IncompleteImportException {
        double min = 0;
        GenomeBuild gb = GenomeBuild.getGenomeBuild(buildName, chromosome);
        min = gb.getMinChr();
        return min;
    }

    /**
     * Gets the species.
     *
     * @return Species name in a String.
     */
    public String getSpecies() {
        return species;
    }

    /**
     * Sets the species name.
     *
     * @param species String
     */
    public void setSpecies(String species) {
        this.species = species;
    }

    /**
     * Gets the centromeral start point.
     *
     * @return Centromeral start point.
     */
    public double getCentStart() {
        return centStart;
    }

    /**
     * Sets the centromeral start point.
     *
     * @param centStart double
     */
    public void setCentStart(double centStart) {
        this.centStart = centStart;
    }

    /**
     * Gets the centromeral stop point.
     *
     * @return Centromeral stop point.
     */
    public double getCentStop() {
        return centStop;
    }

    /**
     * Sets the centromeral stop point.
     *
     * @param centStop double
     */
    public void setCentStop(double centStop) {
        this.centStop = centStop;
    }

    public static Color getOncogenesColor() {
        return oncogenesColor;
    }

    public static void setOncogenesColor(Color oncogenesColor) {
        GenomeBuild.oncogenesColor = oncogenesColor;
    }

    /**
     * Returns String containing cytoband info for the interval start-stop.
     *
     * @param start start position
     * @param stop  stop position
     * @return String with cytoband label
     */
    public String getCytobandInfoStringForInterval(int start, int stop) {
        String description = null;
        int startIndex = 0;
        int endIndex = 0;
        double[][] startStops = this.cytoband.getStartStop();
        int i = 0;
        // Finds the last band whose start is at or below start, or index 0 if none is. The second
        // loop advances past bands that end at or before stop, then clamps to the last band. For
        // bands [0,10],[10,20],[20,30], start=12 and stop=25 gives indexes 1..2, so the result is
        // "label1 - label2". An empty band table throws.
        while (i < startStops.length && startStops[i][0] <= start) {
            i++;
        }
        if (i > 0) {
            i--;
        }
        startIndex = i;
        while (i < startStops.length && startStops[i][1] <= stop) {
            i++;
        }
        if (i > startStops.length - 1) {
            i = startStops.length - 1;
        }
        endIndex = i;
        description = cytoband.getLabel()[startIndex];
        if (startIndex != endIndex) {
            description = description + " - " + cytoband.getLabel()[endIndex];
        }

        return description;
    }

    /**
     * Returns the cytobands covering the interval start-stop, one CytobandInfo per band.
     *
     * @param start start position
     * @param stop  stop position
     * @return list of single-band CytobandInfo objects
     */
    public LinkedList<CytobandInfo> getAllCytobandInfoForInterval(double start, double stop) {
        CytobandInfo cytobandInfo;
        LinkedList<CytobandInfo> list = null;
        int startIndex = 0;
        int endIndex = 0;
        double[][] startStops = this.cytoband.getStartStop();
        int i = 0;
        while (i < startStops.length && startStops[i][0] <= start) {
            i++;
        }
        if (i > 0) {
            i--;
        }
        startIndex = i;
        list = new LinkedList<CytobandInfo>();
        cytobandInfo = new CytobandInfo();
        cytobandInfo.setLabel(new String[]{cytoband.getLabel()[startIndex]});
        cytobandInfo.setStain(new String[]{cytoband.getStain()[startIndex]});
        cytobandInfo.setStartStop(new double[][]{cytoband.getStartStop()[startIndex]});
        list.add(cytobandInfo);
        // Adds each following band while the current band ends at or before stop; the length check
        // keeps the last step in range.
        while (i < startStops.length && startStops[i][1] <= stop) {
            i++;
            if (cytoband.getLabel().length > i) {
                cytobandInfo = new CytobandInfo();
                cytobandInfo.setLabel(new String[]{cytoband.getLabel()[i]});
                cytobandInfo.setStain(new String[]{cytoband.getStain()[i]});
                cytobandInfo.setStartStop(new double[][]{cytoband.getStartStop()[i]});
                list.add(cytobandInfo);
            }

        }
        if (i > startStops.length - 1) {
            i = startStops.length - 1;
        }
        endIndex = i;

        return list;
    }

    /**
     * Returns the set of cytoband labels covering the interval start-stop.
     *
     * @param start start position
     * @param stop  stop position
     * @return set of cytoband labels
     */
    public HashSet<String> getAllCytobandInfoStringForInterval(int start, int stop) {
        int startIndex = 0;
        int endIndex = 0;
        HashSet<String> labels = new HashSet<String>();
        double[][] startStops = this.cytoband.getStartStop();
        int i = 0;
        while (i < startStops.length && startStops[i][0] <= start) {
            i++;
        }
        if (i > 0) {
            i--;
        }
        startIndex = i;
        labels.add(cytoband.getLabel()[startIndex]);
        while (i < startStops.length && startStops[i][1] <= stop) {
            i++;
            if (cytoband.getLabel().length > i) {
                labels.add(cytoband.getLabel()[i]);
            }
        }
        if (i > startStops.length - 1) {
            i = startStops.length - 1;
        }
        endIndex = i;
        return labels;
    }


    /**
     * This method returns the end of P arm.
     *
     * @return int
     */
    public int getPArmEnd() {
        return pArmEnd;
    }

    /**
     * This method returns the start of Q arm.
     *
     * @return int
     */
    public int getQArmStart() {
        return qArmStart;
    }

    public void setChromosomeList(ArrayList newChromosomeList) {
        PersistenceManager em = PersistenceManager.getReference();
        try {
            ArrayList list = cleanOfList(newChromosomeList);
            em.setValue("GenomeBuild",
                    buildName, "ALLCHRNAMES",
                    list, null);
        } catch (Exception e) {
            logger.error("Could not write " + "ALLCHRNAMES" + " file for the genomebuild " + getBuildName());
        }
    }

    /**
     * Removes only the first "ControlProbes" entry, ignoring case, and changes the given list in
     * place. Non-String elements throw ClassCastException.
     */
    public static ArrayList cleanOfList(ArrayList list) {
        if (list == null) return list;
        for (int i = 0; i < list.size(); i++) {
            if ("ControlProbes".equalsIgnoreCase((String) list.get(i))) {
                list.remove(i);
                break;
            }
        }

        return list;
    }

    public int getSplitPoint() {
        return splitPoint;
    }

    public void setSplitPoint(int splitPoint) {
        this.splitPoint = splitPoint;
    }
}
