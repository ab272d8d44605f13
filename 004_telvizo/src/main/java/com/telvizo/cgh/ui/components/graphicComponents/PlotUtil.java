/*
 * Static helpers that map 1-based chromosome numbers to names, lengths and GenomicLocation objects
 * for the genome build named in the WorkSpace singleton, plus helpers for heat-map colour bands, a
 * positive t-test maximum, placing a gene list on chromosomes and formatting base-pair values.
 * Each chromosome lookup re-reads the build name from the WorkSpace and asks GenomeBuild for its
 * chromosome list, so chromosome n is entry n-1 of that list. Failures are logged through
 * objLogger and turned into a null or -1 return instead of being thrown, so callers must check for
 * those values. getGeneListInfoObject builds on getNoOfChrmomosomes and getChromosomeName to walk
 * the chromosomes in order.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.awt.Color;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Class Description:
 * 
 * This class is a utility class for few defaults of Chromosomeview and utility
 * functions.
 * 
 */

public class PlotUtil {

    /**
     * Shared by every catch block below, which logs failures here at fatal level instead of
     * rethrowing them.
     */
    private static Logger objLogger = Logger.getLogger(PlotUtil.class.getName());

    /**
     * This method returns the GenomicLocation Object from the chromosome number
     * 
     * @param chrID
     *            - chromosome number
     * @return array of GenomicLocation object
     */

    public static GenomicLocation[] getGenomicLocationList(int chrID) {

        // Holds exactly one element, so the result has the same array type as
        // getAllGenomicLocationList but covers only chrID.
        GenomicLocation[] genomicLocationList = new GenomicLocation[1];
        GenomicLocation genomicLocationObj;
        try {
            WorkSpace ws = WorkSpace.getInstance();
            String buidName = ws.getBuidName();
            String[] chrList = GenomeBuild.getAllChromosomes(buidName);
            // chrID is 1-based, so chromosome 1 is chrList[0]. An id of 0 or past the end of the
            // list throws ArrayIndexOutOfBoundsException, which the broad catch below turns into a
            // logged null return.
            GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(buidName, chrList[chrID - 1]);
            // The chromosome length from getMaxChr is truncated to int for GenomicLocation.
            genomicLocationObj = new GenomicLocation(chrList[chrID - 1], chrID,
                    (int) genomeBuild.getMaxChr());
            genomicLocationList[0] = genomicLocationObj;

        } catch (Exception e) {
            objLogger.fatal(new CGHException(1001,
                    e).toString());
            return null;
        }
        return genomicLocationList;
    }

    /**
     * This method returns the end position of the given chromosome
     * 
     * @param iChrID
     *            - chromosome number
     * @return maximum position of the chromosome, or -1 on failure
     */

    public static double getStopForChr(int iChrID) {

        double iMaxChr = 0;
        try {
            WorkSpace ws = WorkSpace.getInstance();
            String buidName = ws.getBuidName();
            String[] chrList = GenomeBuild.getAllChromosomes(buidName);
            GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(buidName, chrList[iChrID - 1]);
            iMaxChr = genomeBuild.getMaxChr();

        } catch (Exception e) {
            objLogger.fatal(new CGHException(1001,
                    e).toString());
            // -1 marks failure, including an out-of-range id. Unlike getGenomicLocationList, a
            // successful call returns the length as an uncast double.
            return -1;
        }

        return iMaxChr;

    }

    /**
     * Returns the chromosome number
     * 
     * @param chrName
     *            - chromosome Name
     * @return chromosome number
     */

    public static int getChromosomeNumber(String chrName) {
        int iChrID = -1;

        try {
            WorkSpace ws = WorkSpace.getInstance();
            String[] chrList = GenomeBuild.getAllChromosomes(ws.getBuidName());

            // Case-insensitive linear scan in which the first match wins and its index is shifted
            // to 1-based: a match at index 22 returns 23. An unknown name leaves -1, so -1 means
            // both "not found" and "lookup failed". A null name throws inside the loop and also
            // ends as -1.
            for (int i = 0; i < chrList.length; i++) {
                if (chrName.equalsIgnoreCase(chrList[i])) {
                    iChrID = i + 1;
                    break;
                }
            }
        } catch (Exception e) {
            objLogger.fatal(new CGHException(1001,
                    e).toString());
            return -1;
        }
        return iChrID;
    }

    /**
     * This method return the chromosome name for a given chromosome id
     * 
     * @param iChr
     *            - chromosome id
     * @return chromosome name
     */

    public static String getChromosomeName(int iChr) {
        String chrName = null;
        try {
            WorkSpace ws = WorkSpace.getInstance();
            String[] chrList = GenomeBuild.getAllChromosomes(ws.getBuidName());
            // Inverse of getChromosomeNumber. An id outside 1..length throws here and yields null
            // through the catch.
            chrName = chrList[iChr - 1];

        } catch (Exception e) {
            objLogger.fatal(new CGHException(1001,
                    e).toString());
            return null;
        }

        return chrName;

    }

    /**
     * 
     * This Method returns the array of GenomicLocation object for the all
     * chromosome id.
     * 
     * @return array of GenomicLocation object
     */

    public static GenomicLocation[] getAllGenomicLocationList() {

        GenomicLocation[] genomicLocationList;

        // This method only catches CGHException and IncompleteImportException. Any other runtime
        // exception, including one from this WorkSpace read outside the try, reaches the caller,
        // whereas the single-chromosome lookups above catch everything.
        WorkSpace ws = WorkSpace.getInstance();
        String buidName = ws.getBuidName();
        String[] chrList = null;

        try {
            chrList = GenomeBuild.getAllChromosomes(buidName);
            genomicLocationList = new GenomicLocation[chrList.length];

            for (int index = 0; index < chrList.length; index++) {
                GenomicLocation genomicLocationObj;
                GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(buidName, chrList[index]);
                // Numbering index+1 keeps the 1-based ids used by the other methods.
                genomicLocationObj = new GenomicLocation(chrList[index], index + 1,
                        (int) genomeBuild.getMaxChr());
                genomicLocationList[index] = genomicLocationObj;

            }

        } catch (CGHException e) {
            objLogger.fatal(new CGHException(1001,
                    e).toString());
            return null;

        } catch (IncompleteImportException kException) {
            objLogger.fatal(kException.toString());
            return null;
        }

        return genomicLocationList;
    }

    /**
     * This method return total number of chromosomes.
     * 
     * @return the totalNumberOfChromosomes
     */

    public static int getNoOfChrmomosomes() {
        // -1 on failure. getGeneListInfoObject uses this value as its loop bound, so a failure
        // there means no chromosome is scanned.
        int totalNumberOfChromosomes = -1;
        try {
            WorkSpace ws = WorkSpace.getInstance();
            totalNumberOfChromosomes = GenomeBuild.getAllChromosomes(ws.getBuidName()).length;

        } catch (CGHException e) {
            objLogger.fatal(new CGHException(1001,
                    e).toString());
            return -1;

        } catch (IncompleteImportException mKException) {
            objLogger.fatal(mKException.toString());
            return -1;
        }
        return totalNumberOfChromosomes;
    }

    /**
     * This method return the maximum score for a given data points
     * 
     * @param dataPoint
     *            - double[]
     * @return maximum data score
     */

    public static double getMaxTTestScore(double dataPoint[]) {
        // Starts at 0, so only positive, non-NaN values can raise the maximum. For example, {-2,
        // 3.5, NaN, 1} gives 3.5.
        double ttestMax = 0;
        for (int index = 0; index < dataPoint.length; index++) {
            double value = dataPoint[index];

            if (!Double.isNaN(value) && value > ttestMax) {
                ttestMax = value;
            }

            // On the last element a maximum still at 0 becomes NaN, so {-2, -1} or {NaN} return
            // NaN. An empty array never enters the loop and returns 0.
            if (index == dataPoint.length - 1) {
                if (ttestMax == 0) {
                    ttestMax = Double.NaN;
                }
            }
        }

        return ttestMax;
    }

    /**
     * static method call for get the data in the array of RangeAndColor with
     * two defaults color of the ChromosomeView.
     * 
     * @param sTTestMaxOld
     *            - max ttest
     * @param sTTestMinOld
     *            - min ttest
     * @return RangeAndColor[]
     */

    public static RangeAndColor[] getColorRangeForHeatMap(double sTTestMaxOld, double sTTestMinOld) {
        // The two bands meet at 0. Index 0 is built from (max, 0) with green and index 1 from (0,
        // min) with red, so the positive band comes first.
        RangeAndColor[] RangeAndColorArray = new RangeAndColor[2];

        RangeAndColor rangeAndColorPositive = new RangeAndColor(sTTestMaxOld, 0, Color.green);
        RangeAndColor rangeAndColorNegative = new RangeAndColor(0, sTTestMinOld, Color.red);

        RangeAndColorArray[0] = rangeAndColorPositive;
        RangeAndColorArray[1] = rangeAndColorNegative;
        return RangeAndColorArray;
    }

    /**
     * This method returns the LocationList for selected genes in a gene list .
     * 
     * @return GeneListInfo[]
     */

    public static GeneListInfo[] getGeneListInfoObject(GeneList lclGeneList) {

        ArrayList<String> geneStrList = null;
        WorkSpace ws = WorkSpace.getInstance();
        // A null list returns null before any lookup, and a failure reading the symbols also
        // returns null.
        if (null == lclGeneList) {
            return null;
        }
        GeneListInfo[] genomicLocationList = null;

        try {
            geneStrList = lclGeneList.getGeneList();
        } catch (CGHException cghExcep) {
            objLogger.fatal(cghExcep.toString());
            return null;
        } catch (IncompleteImportException kException) {
            objLogger.fatal(kException.toString());
            return null;
        }

        // The scan works on this copy, so matched genes can be removed as chromosomes are
        // processed without altering geneStrList.
        ArrayList<String> tempGeneList = new ArrayList<String>(geneStrList.size());
        for (int i = 0; i < geneStrList.size(); i++) {
            tempGeneList.add(geneStrList.get(i));
        }

        String buidName = ws.getBuidName();
        ArrayList<GeneListInfo> glocsList = new ArrayList<GeneListInfo>();
        try {
            // Walks chromosomes 1..N in order and stops early once every gene has been placed.
            // getNoOfChrmomosomes is re-evaluated on each pass, and a -1 from it skips the loop
            // entirely.
            for (int i = 1; i <= getNoOfChrmomosomes() && !tempGeneList.isEmpty(); i++) {
                GeneListInfo glocs;
                GenomeBuild gb = GenomeBuild.getGenomeBuild(buidName, getChromosomeName(i));
                RefseqInfo rfsqInfo = gb.getRefseqInfo();
                ArrayList<String> tempChrGeneList = new ArrayList<String>();
                double startLocs = -1;
                double stopLocs = -1;
                for (String gocsName : tempGeneList) {
                    // A start of -1 is treated as "symbol absent on this chromosome". Otherwise
                    // index 0 is the gene's start and index 1 its stop.
                    double[] startStopForOneGene = rfsqInfo.getStartStopForSymbol(gocsName);
                    if (startStopForOneGene[0] != -1) {
                        tempChrGeneList.add(gocsName);
                        // startLocs and stopLocs grow to the span covering all genes matched on
                        // this chromosome, with -1 meaning "not yet set". For example, genes at
                        // 100-200 and 50-150 give 50-200.
                        if (startLocs == -1 || startStopForOneGene[0] < startLocs) {
                            startLocs = startStopForOneGene[0];
                        }
                        if (stopLocs == -1 || startStopForOneGene[1] > stopLocs) {
                            stopLocs = startStopForOneGene[1];
                        }

                    }

                }
                if (tempChrGeneList.size() != 0) {
                    glocs = new GeneListInfo(i, tempChrGeneList, startLocs, stopLocs);
                    glocsList.add(glocs);
                    // Placed genes are removed, so a symbol is assigned only to the first
                    // chromosome in scan order where it is found. removeAll also drops any
                    // duplicate copies of that symbol.
                    tempGeneList.removeAll(tempChrGeneList);
                }

            }
        } catch (CGHException e) {
            // A lookup failure ends the scan but keeps the chromosomes already collected, so the
            // result can be partial.
            e.printStackTrace();
        } catch (IncompleteImportException exception) {
            exception.printStackTrace();
        }

        // Returns null, not an empty array, when no gene was located.
        if (glocsList.size() == 0) {
            return null;
        }
        genomicLocationList = new GeneListInfo[glocsList.size()];
        for (int i = 0; i < glocsList.size(); i++) {
            genomicLocationList[i] = glocsList.get(i);
        }
        return genomicLocationList;
    }

    /**
     * This method converts a given base-pair value to a string in bp, Kb or
     * Mb.
     * 
     * @param val
     *            - Value to be converted as double
     * @param decimalPlacePrecision
     *            - maximum length of the numeric part
     * @return string value of the passed value.
     */
    public static String getDoubleAsExponentailStr(double val, int decimalPlacePrecision) {
        // Values under 10 in magnitude return at once using Java's default double text and no
        // trimming, so 5.0 gives "5.0 bp".
        double tempVal = 10;
        int power = 1;
        if (Math.abs(val) < tempVal) {
            return "" + val + " bp";
        }
        // Raises power until val/10^power is at most 10. For example, 1234567 stops at power 6
        // with 1.234567, and 4500 stops at power 3 with 4.5.
        while (Math.abs(val / tempVal) > 10) {
            power++;
            tempVal = Math.pow(10, power);

        }
        double res = val / tempVal;

        String powerVal = "";
        // Rescales the mantissa to the unit: power 6 or more gives megabases, 3 to 5 gives
        // kilobases, and below 3 the raw value is used. For example, 99999 stops at power 4 and
        // becomes 9.9999*10, about 99.999 Kb.
        if (power >= 6) {
            res = res * Math.pow(10, power - 6);
        } else if (power >= 3) {
            res = res * Math.pow(10, power - 3);
        } else {
            res = val;
        }
        powerVal = res + "";
        // Cuts the text to decimalPlacePrecision characters, counting digits, point and sign:
        // "1.234567" at 4 becomes "1.23", giving "1.23 Mb".
        if (powerVal.length() > decimalPlacePrecision) {
            powerVal = powerVal.substring(0, decimalPlacePrecision);
        }
        // Drops a point left dangling by the cut. For example, 45 yields "45.0", a cut to 3 leaves
        // "45.", and this step gives "45 bp".
        if (powerVal.endsWith(".")) {
            powerVal = powerVal.substring(0, powerVal.length() - 1);
        }
        if (power >= 6) {
            powerVal += " Mb";
        } else if (power >= 3) {
            powerVal += " Kb";
        } else {
            powerVal += " bp";
        }

        return powerVal;
    }
}
