/*
 * Turns a record's aberration intervals into ISCN array notation such as arr[GRCh37]
 * 7q11.23(72000000_73000000)x3. getISCNInformationString loads gender, chromosome names and
 * intervals, asks getISCNInformationMap for one text block per chromosome, orders the autosome and
 * sex-chromosome blocks, and appends a summary clause like arr[GRCh37](1-22)x2 for a group that
 * has no intervals. getISCNInformationMap walks intervals in chromosome runs and either
 * recalculates each one through calculateISCNForSingleInterval or reuses its stored ISCN. It then
 * either joins the lines per chromosome or writes the text back onto each interval.
 * calculateISCNForSingleInterval picks the copy number by mode (mean log ratio bands, amp/del, or
 * thresholded copy number) and splits male X/Y intervals at pseudoautosomal boundaries, while the
 * static workspace reference supplies intervals when no UI manager exists and receives a flag when
 * X/Y cannot be described.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordAnalysisSettings;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.snp.misc.SNPConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Static helpers only; the one shared mutable piece is the workspace reference, which is read for
 * intervals when no UI manager exists and written when sex-chromosome ISCN cannot be determined.
 */
public class ISCNUtil {
    /**
     * Pairs of [start, stop] positions scanned in row order by
     * getISCNDetailsStringForPseudoautosomal. The table is chosen only when the build string is
     * exactly "hg18" and the interval lies on chrX or chrY of a male sample. The same four rows
     * are tested for either chromosome, and each start must not exceed its stop for the splitting
     * walk to advance.
     */
    public static final double[][] PSEUDO_AUTOSOMAL_HG18_REGION = {
            {1., 2709520.},
            {154584237., 154913754.},
            {1., 2709520.},
            {57443438., 57772954.}
    };

    /**
     * Same layout as the hg18 table, chosen for build "hg19". Other builds, hg38 included, get no
     * table, so pseudoAutosomalRegion stays null and male X/Y intervals are formatted as one
     * unsplit range.
     */
    public static final double[][] PSEUDO_AUTOSOMAL_HG19_REGION = {
            {60001., 2699520.},
            {154931044., 155260560.},
            {10001., 2649520.},
            {59034050., 59363566.}
    };

    /**
     * HTML entity appended to an interval line when replaceWhiteSpaceForClick is set.
     * getISCNInformationString removes a single trailing copy before returning, so only the final
     * line loses it.
     */
    private static final String ZERO_WIDTH_SPACE = "&#x200B;";
    private static final Logger objLogger = Logger.getLogger(ISCNUtil.class.getName());
    /**
     * Captured once at class load; getIntervals reads complete intervals from it when no UI
     * manager exists.
     */
    private static WorkSpace ws = WorkSpace.getInstance();

    /**
     * Upper cap for the rounded copy number in calculateCopyNumber: a value of 12 becomes x10, and
     * 9.5 becomes x9~10.
     */
    private static final int maxCNValue = 10;
    /**
     * Fallback for the confidence threshold setting; getCNThreshold turns "5%" into the fraction
     * 0.05.
     */
    private static final String defaultCNThreshold = "5%";

    /**
     * ISCN Constants
     */
    private static final String PRE_CN_SYMBOL = "x";

    /**
     * Returned by getCNfromMeanLogRatio when the mean is above the mode's scale, and in AT mode
     * for a mean of zero or more. It has no leading x, so setIscnCn stores it unchanged.
     */
    private static final String AMPLIFICATION = "amp";

    private static final String DELETION = "del";
    /**
     * Mode codes accepted from MODE_OF_CN_FOR_ISCN: CN uses the interval's copy number rounded
     * with the threshold, AT writes only amp or del, MLRL maps the mean log ratio up to x4, and
     * MLRE extends that scale to x10.
     */
    private static final String COPY_NUMBER = "CN";
    private static final String ABERRATION_TYPE = "AT";
    private static final String MEAN_LOG_RATIO_LIMITED = "MLRL";
    private static final String MEAN_LOG_RATIO_EXTENDED = "MLRE";

    /**
     * Generation of ISCN string with the ISCN user notes of the record appended.
     */
    public static String getISCNInfoStringWithUserNotesFor(Record rec, boolean showAmpInfo, boolean showGain, boolean showLoss, boolean showDel, boolean showLoh, boolean showGpHmz) {
        // Uses the per-chromosome path with the five legacy aberration type names; any interval
        // whose type is not in that list is ignored.
        String ISCNString = getISCNInformationString(rec, showAmpInfo, showGain, showLoss, showDel, showLoh, showGpHmz, "Legacy Triage", Arrays.asList("Amplification", "Gain", "Loss", "Deletion", "LOH"));
        if (ISCNString == null) {
            return null;
        }
        // User notes go on their own line after the generated text, and only when non-empty; a
        // null ISCN result returns before the properties are read.
        String userNotes = rec.getProperties().get("ISCNUserNotes");
        if (userNotes != null && userNotes.length() > 0) {
            ISCNString = ISCNString + "\n" + userNotes;
        }
        return ISCNString;
    }

    /**
     * Generation of ISCN string
     */
    public static String getISCNInformationString(Record rec, boolean showAmpInfo, boolean showGain, boolean showLoss,
                                                  boolean showDel, boolean showLoh, boolean showGpHmz,
                                                  final String category, final List<String> aberrationTypes) {
        // Starts empty so that the gender-specific summary below can append to it even when no
        // aberration text was produced.
        String toolTipString = "";
        final IMicroArray microArray = rec.getMicroArray();
        String gender = null;
        // A missing or unreadable gender becomes the empty string, which routes the sample into
        // the unknown-gender branches: no chrX/chrY lines and only an autosome summary.
        try {
            gender = microArray.getAttribute("Gender");
        } catch (CGHException e) {
            objLogger.debug("Error while fetching gender", e);
        }
        gender = gender == null ? "" : gender;
        String chromosomes[];
        try {
            // Failing to resolve the build's chromosome list is turned into an unchecked exception
            // rather than an empty result.
            chromosomes = GenomeBuild.getAllChromosomes(rec.getGenomeBuild());
        } catch (CGHException | IncompleteImportException e) {
            throw new IllegalStateException(e);
        }
        // With no chromosome names there is nothing to index intervals by, so the method returns
        // null, which getISCNInfoStringWithUserNotesFor passes on.
        if (chromosomes != null && chromosomes.length > 0) {
            boolean checkout = rec.isCheckOutByCurrentUser();
            List<MSTInterval> intervals = getIntervals(rec.getRecordId(), checkout);
            // Asks for per-chromosome text (isISCNForRecord true) with a null varargs array, which
            // makes the map method take the genome build, mode and deletion/LOH ids from the
            // record itself.
            Map<String, String> toolTipInfoMap = ISCNUtil.getISCNInformationMap(rec, showAmpInfo,
                    showGain, showLoss, showDel, showLoh, showGpHmz, true, category, aberrationTypes, gender, chromosomes, false, intervals, (Object[]) null);

            boolean isAutosomePresent = false;
            boolean isGenderConnomesPresent = false;
            // Classifies an interval by its chromosome index: true for anything but chrX and chrY.
            // The flags below look at every interval, suppressed ones and all types included,
            // whereas the map only reports filtered intervals.
            Predicate<MSTInterval> p = interval -> {
                String chr = chromosomes[interval.chr];
                if (chr.equals("chrX") || chr.equals("chrY")) {
                    return false;
                }
                return true;
            };
            if (intervals != null) {
                // With a null interval list both flags stay false, which selects the fully normal
                // summary further down.
                isAutosomePresent = intervals.stream().anyMatch(p);
                isGenderConnomesPresent = intervals.stream().anyMatch(p.negate());
            }

            gender = gender == null ? "" : gender;
            boolean isAberrationPresents = toolTipInfoMap != null && toolTipInfoMap.size() > 0;
            if (isAberrationPresents) {
                final String NEW_LINE = "\n";
                String autosomeISCN = "";
                String genderChrISCN = "";
                String extraISCN = "";

                // Sex-chromosome text is kept apart so it can be placed before or after the
                // autosomes and left out when the gender does not allow it: a male sample shows X
                // then Y, a female one only X, and an unknown one neither.
                String chrXISCN = toolTipInfoMap.get("chrX");
                String chrYISCN = toolTipInfoMap.get("chrY");

                // Male case
                if (gender.equalsIgnoreCase("Male")) {
                    genderChrISCN = genderChrISCN + (chrXISCN == null ? "" : (chrXISCN + NEW_LINE))
                            + (chrYISCN == null ? "" : (chrYISCN + NEW_LINE));
                } else if (gender.equalsIgnoreCase("Female")) {
                    // Female case
                    genderChrISCN = genderChrISCN + (chrXISCN == null ? "" : (chrXISCN + NEW_LINE));
                }
                // Walks the build's chromosome order rather than the HashMap, so autosome lines
                // come out in genome order; an empty entry adds no newline.
                for (int chr = 0; chr < chromosomes.length; chr++) {
                	
                	  String chrISCN = toolTipInfoMap.get(chromosomes[chr]);
                    if (chromosomes[chr].equalsIgnoreCase("chrX") || chromosomes[chr].equalsIgnoreCase("chrY")) {
                        // sex chromosomes are collected separately above
                    } else {
                        if (chrISCN != null)
                            autosomeISCN = autosomeISCN + (!chrISCN.trim().isEmpty() ? chrISCN + NEW_LINE : chrISCN);
                    }
                }

                // Defaults to autosomes first; a missing or non-Boolean property value also means
                // true.
                Boolean isAutosomesFirstLocal = (Boolean) CGHUtil.getProperty("SHOW_AUTOSOMES_FIRST_ISCN_INFO_DIALOG", true);
                boolean  isAutosomesFirst  = isAutosomesFirstLocal != null && 
                	    isAutosomesFirstLocal instanceof Boolean? 
                	    		isAutosomesFirstLocal.booleanValue() : true;
                toolTipString = isAutosomesFirst ?
                        autosomeISCN.concat(genderChrISCN) : genderChrISCN.concat(autosomeISCN);

                // Removes the one newline left after the last line, so the summary appended below
                // is separated by exactly one newline.
                if (toolTipString.length() > 0 && toolTipString.endsWith(NEW_LINE)) {
                    toolTipString = toolTipString.substring(0, toolTipString.length() - NEW_LINE.length());
                }
            }
            Boolean showLocal = (Boolean) CGHUtil.getProperty("SHOW_GENOME_BUILD_IN_ISCN", true);
            boolean shouldShowGenomeBuild = showLocal != null && showLocal instanceof Boolean ? showLocal.booleanValue() : true;
            // Names the build for display: null or hg19 becomes GRCh37, hg38 becomes GRCh38, and
            // any other name is shown as stored.
            String buidName = WorkSpace.getInstance().getBuidName(); 
			if(buidName==null||buidName.equalsIgnoreCase("hg19")){
				buidName = "GRCh37";
			}else if(buidName.equalsIgnoreCase("hg38")){
				buidName = "GRCh38";
			}
            // Male summary. With no intervals at all, the whole text is replaced by the normal
            // male result. If only autosomes have intervals, the normal (XY)x1 clause is appended;
            // if only X/Y have them, the normal (1-22)x2 clause is appended. When both groups have
            // intervals, nothing is added.
            if (gender.equalsIgnoreCase("Male")) {
                if (!isGenderConnomesPresent && !isAutosomePresent) {
                    toolTipString =  shouldShowGenomeBuild?"arr[" + buidName + "](1-22)x2,(XY)x1":"arr(1-22)x2,(XY)x1";
                } else if (!isGenderConnomesPresent && isAutosomePresent) {
                    // A separator newline is added only when there is visible text before it, so
                    // an empty aberration string does not start with a blank line.
                    toolTipString = toolTipString + (toolTipString != null && !toolTipString.trim().isEmpty() ? "\n" : "");
                    toolTipString = toolTipString + (shouldShowGenomeBuild?("arr[" + buidName + "](XY)x1"):"arr(XY)x1");
                } else if (isGenderConnomesPresent && !isAutosomePresent) {
                    toolTipString = toolTipString + (toolTipString != null && !toolTipString.trim().isEmpty() ? "\n" : "");
                    toolTipString = toolTipString + (shouldShowGenomeBuild?("arr[" + buidName + "](1-22)x2"):"arr(1-22)x2");
                }
            } else if (gender.equalsIgnoreCase("Female")) {
                // Female counterpart of the male matrix, with X counted as two copies in the
                // normal clause.
                if (!isGenderConnomesPresent && !isAutosomePresent) {
                    toolTipString = shouldShowGenomeBuild?("arr[" + buidName + "](1-22,X)x2"):"arr(1-22,X)x2";
                } else if (!isGenderConnomesPresent && isAutosomePresent) {
                    toolTipString = toolTipString + (toolTipString != null && !toolTipString.trim().isEmpty() ? "\n" : "");
                    toolTipString = toolTipString + (shouldShowGenomeBuild?("arr[" + buidName + "](X)x2"):"arr(X)x2");
                } else if (isGenderConnomesPresent && !isAutosomePresent) {
                    toolTipString = toolTipString + (toolTipString != null && !toolTipString.trim().isEmpty() ? "\n" : "");
                    toolTipString = toolTipString + (shouldShowGenomeBuild?("arr[" + buidName + "](1-22)x2"):"arr(1-22)x2");
                }
            } else {
                // Unknown gender: the map produces no chrX/chrY text, so with only X/Y intervals
                // the result is replaced by the autosome clause and a workspace flag records that
                // X/Y could not be described. When autosomes have intervals, their text is
                // returned without a summary.
                if (!isGenderConnomesPresent && !isAutosomePresent) {
                    toolTipString = shouldShowGenomeBuild?("arr[" + buidName + "](1-22)x2"):"arr(1-22)x2";
                } else if (isGenderConnomesPresent && !isAutosomePresent) {
                    // without a known gender the ISCN of chrX/chrY cannot be determined
                    ws.set(CytoWorkspaceKeys.ISCN_CANNOT_DETERMINED_FOR_CHR_X_Y, true);
                    toolTipString = shouldShowGenomeBuild?("arr[" + buidName + "](1-22)x2"):"arr(1-22)x2";
                }
            }
            // Strips the zero-width marker that calculateISCNForSingleInterval may have put at the
            // end of the last interval line.
            if (toolTipString != null && toolTipString.length() > 0 && toolTipString.endsWith(ZERO_WIDTH_SPACE)) {
                toolTipString = toolTipString.substring(0, toolTipString.length() - ZERO_WIDTH_SPACE.length());
            }
            return toolTipString;
        }
        return null;
    }

    /**
     * Computes ISCN for every interval of the record, suppressed ones included, and stores it on
     * each interval (isISCNForRecord false), so the returned map is not needed. Chromosome names
     * come from the record rather than the genome build.
     */
    public static void generateISCNInformation(Record rec) {
        String[] chromosomes = rec.getChrNames();

        String gender = null;
        IMicroArray microArray = rec.getMicroArray();
        try {

            gender = microArray.getAttribute("Gender");
        } catch (CGHException e) {
            objLogger.debug("Error while fetching gender", e);
        }
        gender = gender == null ? "" : gender;

        boolean checkout = rec.isCheckOutByCurrentUser();
        List<MSTInterval> intervals = getIntervals(rec.getRecordId(), checkout);

        // showAmpInfo false both disables the max-range layout and lets the map call setISCN;
        // showGain false keeps the zero-width marker off.
        ISCNUtil.getISCNInformationMap(rec, false,
                false, true, true, true, true, false, "Triage",
                Arrays.asList("Amplification",
                        "Gain", "Deletion",
                        "Loss", "LOH"),
                gender, chromosomes, true, intervals, (Object[]) null);
        // Set even when the map method failed, because that method logs its own exceptions instead
        // of throwing.
        rec.setIsISCNCalculated(true);
    }

    /**
     * @param isISCNForRecord true to build the ISCN per chromosome, false to set the ISCN on each interval.
     */
    public static Map<String, String> getISCNInformationMap(Record record, boolean showAmpInfo,
                                                            boolean showGain, boolean showLoss, boolean showDel, boolean showLoh,
                                                            boolean showGpHmz,
                                                            boolean isISCNForRecord,
                                                            final String category, final List<String> aberrationTypes,
                                                            String genderValue, String[] chromosomes,
                                                            boolean includeSupressedIntervals, List<MSTInterval> intervals, Object... objects) {
        // Keys are chromosome names with the chr prefix, for example chr7; each value is that
        // chromosome's interval lines joined by newlines.
        Map<String, String> mapISCNInvervals = new HashMap<String, String>();
        try {
            String genomeBuild, modeOfCN;
            boolean showGenomeBuild = true;
            String iscn = "";
            // Stays true on the migration path, so stored ISCN can only be reused for record-based
            // calls.
            boolean reCalculate = true;
            float cnThreshold;  //5% default
            List<Integer> deletionAndLOHintervals = null;
            List<MSTInterval> mstIntervals = intervals;

            Map<String, GenomeBuild> intervalBuildMap = null;
            // A null varargs array selects record-based settings. Otherwise the array is
            // positional: [0] build name, [1] ASCN Boolean choosing CN over MLRL mode, [2]
            // deletion/LOH interval ids, [3] GenomeBuild per chromosome name. Fewer than four
            // elements throw, and the outer catch turns that into an empty map.
            if (objects == null) {
                modeOfCN = modeOfCNCalculationInISCN(record, false);
                genomeBuild = record.getGenomeBuild();
                // isISCNForRecord is passed as reCalculateISCN's reCalculate argument, so
                // per-chromosome requests always recompute.
                reCalculate = reCalculateISCN(record.isSNPResultAvailable(), isISCNForRecord, modeOfCN);
                Boolean showLocal = (Boolean) CGHUtil.getProperty("SHOW_GENOME_BUILD_IN_ISCN", true);
                showGenomeBuild = showLocal != null && showLocal instanceof Boolean ? showLocal.booleanValue() : true;
                
                try {
                    // Deletion/LOH interval ids exist only once SNP settings are applied. The
                    // lookup differs with and without a UI manager, and any failure just leaves
                    // the list null.
                    if (record.isSNPSettingsApplied()) {
                        if (CGHUIManager.uiMgr != null) {
                            deletionAndLOHintervals = (List<Integer>) PersistenceManager.getReference().getValue(Record.class.getSimpleName(), record.getRecordId(), "SNP", new Object[]{"deletionlohintervals", null, List.class});
                        } else {
                            deletionAndLOHintervals = (List<Integer>) PersistenceManager.getReference().getValue("AberrationResult", record.getAberrationResultID(), "deletionlohintervals", null);
                        }
                    }
                } catch (Exception e) {
                    objLogger.debug(e);
                }
            } else {
                //genomeBuild, ASCN flag, deletionAndLOHintervals, genome build per chromosome
                genomeBuild = ((objects[0] != null) && (objects[0] instanceof String)) ? String.valueOf(objects[0]) : "";
                boolean isCopyNumberMode = ((objects[1] != null) && (objects[1] instanceof Boolean)) ? ((Boolean) objects[1]).booleanValue() : false;
                modeOfCN = isCopyNumberMode ? COPY_NUMBER : MEAN_LOG_RATIO_LIMITED;
                deletionAndLOHintervals = ((objects[2] != null) && (objects[2] instanceof List)) ? (List<Integer>) objects[2] : null;
                intervalBuildMap = ((objects[3] != null) && (objects[3] instanceof Map)) ? (Map<String, GenomeBuild>) objects[3] : null;
            }
            // Fraction between 0.01 and 0.5 used by calculateCopyNumber to decide whether a copy
            // number rounds to an integer.
            cnThreshold = getCNThreshold();

            String chr = "";
            if (mstIntervals != null && mstIntervals.size() > 0) {
                double[][] pseudoAutosomalRegion = null;
                GenomeBuild genomeBuildObj = null;
                boolean isMale = false;

                String lastProcessedChr = "";
                String chrName = "";
                if (reCalculate) {
                    // Intervals are expected grouped by chromosome, because each change of
                    // chromosome flushes the text gathered so far. A chromosome whose intervals
                    // appear in two separate runs ends up with only the later run in the map;
                    // getIntervals sorts the list on the UI path.
                    for (MSTInterval iterInterval : mstIntervals) {
                        if (!includeSupressedIntervals && iterInterval.isSupressed()) {
                            continue;
                        }
                        // The type filter is an exact, case-sensitive match against the caller's
                        // list of names.
                        if (!aberrationTypes.contains(iterInterval.type)) {
                            continue;
                        }
                        // An interval's own chromosome name wins and gets the chr prefix;
                        // otherwise its index selects from the chromosomes array.
                        chr = iterInterval.getChrName()!= null?"chr"+iterInterval.getChrName():chromosomes[iterInterval.chr];
                        if (chr.equalsIgnoreCase(lastProcessedChr) == false) { // change in current chr
                            // Build data, sex-chromosome status and the pseudoautosomal table are
                            // resolved once per chromosome run. isMale needs both chrX/chrY and a
                            // Male sample, and the table is set only for hg19 or hg18.
                            genomeBuildObj = (objects == null ? GenomeBuild.getGenomeBuild(genomeBuild, chr) : intervalBuildMap.get(chr));
                            isMale = ((chr.equalsIgnoreCase("chrX") || chr.equalsIgnoreCase("chrY"))
                                    && genderValue.equalsIgnoreCase("Male"));
                            if (isMale) {
                                if ("hg19".equals(genomeBuild)) {
                                    pseudoAutosomalRegion = PSEUDO_AUTOSOMAL_HG19_REGION;
                                    
                                } else if ("hg18".equals(genomeBuild)) {
                                    pseudoAutosomalRegion = PSEUDO_AUTOSOMAL_HG18_REGION;
                                }
                            }
                            
                            // Turns chrX into X for the text; replace removes every occurrence of
                            // chr.
                            chrName = chr.replace("chr", "");
                            // Flushes the previous chromosome, dropping one trailing newline; the
                            // first change finds lastProcessedChr empty and writes nothing.
                            if (lastProcessedChr.equalsIgnoreCase("") == false) {
                                mapISCNInvervals.put(lastProcessedChr, (iscn.length() > 0 && iscn.endsWith("\n"))
                                        ? iscn.substring(0, iscn.length() - 1) : iscn);
                            }
                            iscn = "";
                            lastProcessedChr = chr;
                        }
                        // A female chrY interval, or any X/Y interval of a sample with unknown
                        // gender, gets no ISCN: in per-interval mode its ISCN becomes NA and its
                        // copy number NaN. The chromosome still gets a map entry, usually empty,
                        // because the run change happened above.
                        if (genderValue.equalsIgnoreCase("Female")
                                && chr.equalsIgnoreCase("chrY")) {
                            if (!isISCNForRecord) {
                                iterInterval.setISCN("NA"); // reset
                                iterInterval.copyNumber = Double.NaN; // reset;
                            }
                            continue;
                        } else if (!genderValue.equalsIgnoreCase("Female")
                                && !genderValue.equalsIgnoreCase("Male")
                                && (chr.equalsIgnoreCase("chrX")
                                || chr.equalsIgnoreCase("chrY"))) {
                            if (!isISCNForRecord) {
                                iterInterval.setISCN("NA"); // reset
                                iterInterval.copyNumber = Double.NaN; // reset;
                            }
                            continue;
                        }
                        // Listed deletion/LOH intervals lose their copy number, and
                        // calculateISCNForSingleInterval returns NA for them.
                        boolean isDeletionOrLohInterval = (deletionAndLOHintervals != null && deletionAndLOHintervals.contains(iterInterval.intervalId));
                        if (isDeletionOrLohInterval) {
                            iterInterval.copyNumber = Double.NaN;
                        }

                        // showAmpInfo is passed as showMaxRange and showGain as
                        // replaceWhiteSpaceForClick.
                        String calculatedISCN = ISCNUtil.calculateISCNForSingleInterval(chr, iterInterval, showAmpInfo, showGain, genderValue, pseudoAutosomalRegion, isMale,
                                genomeBuildObj, showGenomeBuild, chrName, cnThreshold, modeOfCN, isDeletionOrLohInterval, genomeBuild);
                        // Per-interval mode: a normal result ends with a newline, which is cut. A
                        // blank result, or NA, which has no trailing newline, is stored as NA. The
                        // value is written only when showAmpInfo is false, and nothing accumulates
                        // for the map.
                        if (!isISCNForRecord) {
                            iscn = calculatedISCN != null && (!calculatedISCN.trim().isEmpty()) && calculatedISCN.endsWith("\n")
                                    ? calculatedISCN.substring(0, calculatedISCN.length() - 1) : "NA";

                            if (!showAmpInfo) iterInterval.setISCN(iscn);
                            iscn = "";
                            continue;
                        }
                        // Per-chromosome mode joins results, each already ending in a newline, and
                        // drops NA.
                        if (calculatedISCN != null && !calculatedISCN.trim().isEmpty() && !calculatedISCN.equalsIgnoreCase("NA")) {
                            iscn = iscn + calculatedISCN;
                        }
                    }
                } else {
                    // Reuse path: the interval's stored ISCN is taken as is, with a newline added
                    // so the per-chromosome joining matches the recalculating branch; stored NA
                    // entries are skipped.
                    for (MSTInterval iterInterval : mstIntervals) {
                        if (!includeSupressedIntervals && iterInterval.isSupressed()) {
                            continue;
                        }
                        if (!aberrationTypes.contains(iterInterval.type)) {
                            continue;
                        }

                        chr = iterInterval.getChrName() != null ? "chr" + iterInterval.getChrName() : chromosomes[iterInterval.chr];
                        if (chr.equalsIgnoreCase(lastProcessedChr) == false) {
                            if (lastProcessedChr.equalsIgnoreCase("") == false) {
                                mapISCNInvervals.put(lastProcessedChr, (iscn.length() > 0 && iscn.endsWith("\n"))
                                        ? iscn.substring(0, iscn.length() - 1) : iscn);
                            }
                            iscn = "";
                            lastProcessedChr = chr;
                        }
                        String calculatedISCN = iterInterval.getISCN() + "\n";

                        // In per-interval mode this branch neither recalculates nor writes
                        // anything to the interval.
                        if (!isISCNForRecord) {
                            iscn = calculatedISCN != null && (!calculatedISCN.trim().isEmpty()) && calculatedISCN.endsWith("\n")
                                    ? calculatedISCN.substring(0, calculatedISCN.length() - 1) : "NA";
                            iscn = "";
                            continue;
                        }
                        if (calculatedISCN != null && !calculatedISCN.trim().isEmpty() && !calculatedISCN.equalsIgnoreCase("NA\n")) {
                            iscn = iscn + calculatedISCN;
                        }
                    }
                }
                //To store ISCN data for the last chr
                if (lastProcessedChr.equalsIgnoreCase("") == false) {
                    mapISCNInvervals.put(lastProcessedChr, (iscn.length() > 0 && iscn.endsWith("\n"))
                            ? iscn.substring(0, iscn.length() - 1) : iscn);
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the entries gathered so far are returned.
            objLogger.error("generateISCNInformationMap", e);
        }
        return mapISCNInvervals;
    }


    /**
     * Builds one interval's ISCN on demand using the triage mode rule: CN once SNP settings are
     * applied, otherwise MLRL. Female chrY and unknown-gender X/Y intervals get NA and a NaN copy
     * number without formatting. The result has no trailing newline, no max-range layout and no
     * zero-width marker, and it is NA when blank or when lookups throw.
     */
    public static String generateISCNInformation(Record record, String chromosomename, MSTInterval mstinterval) {
        try {
            String modeOfCN = modeOfCNCalculationInISCN(record, true);
            IMicroArray microArray = record.getMicroArray();
            String gender = null;
            try {
                gender = microArray.getAttribute("Gender");
            } catch (CGHException e) {
                objLogger.debug("Error while fetching gender", e);
            }
            gender = gender == null ? "" : gender;
            if (gender.equalsIgnoreCase("Female")
                    && chromosomename.equalsIgnoreCase("chrY")) {
                mstinterval.setCopyNumber(Double.NaN); // reset;
                mstinterval.setIscnCn("NA");
                return "NA";
            } else if (!gender.equalsIgnoreCase("Female")
                    && !gender.equalsIgnoreCase("Male")
                    && (chromosomename.equalsIgnoreCase("chrX")
                    || chromosomename.equalsIgnoreCase("chrY"))) {
                mstinterval.setCopyNumber(Double.NaN); // reset;
                mstinterval.setIscnCn("NA");
                return "NA";
            }

            String buildName = record.getGenomeBuild();

            Boolean showLocal = (Boolean) CGHUtil.getProperty("SHOW_GENOME_BUILD_IN_ISCN", true);
            // instanceof is false for null, so a missing property means the build is shown.
            boolean showGenomeBuild = showLocal instanceof Boolean ? showLocal.booleanValue() : true;
            boolean isMale = ((chromosomename.equalsIgnoreCase("chrX") || chromosomename.equalsIgnoreCase("chrY"))
                    && gender.equalsIgnoreCase("Male"));
            double[][] pseudoAutosomalRegion = null;
            if (isMale) {
                if ("hg19".equals(buildName)) {
                    pseudoAutosomalRegion = PSEUDO_AUTOSOMAL_HG19_REGION;
                } else if ("hg18".equals(buildName)) {
                    pseudoAutosomalRegion = PSEUDO_AUTOSOMAL_HG18_REGION;
                }
            }
            String chrName = chromosomename.replace("chr", "");
            float cnThreshold = getCNThreshold();
            GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(buildName, chromosomename);
            String calculatedISCN = ISCNUtil.calculateISCNForSingleInterval(chromosomename, mstinterval, false, false, gender, pseudoAutosomalRegion, isMale,
                    genomeBuild, showGenomeBuild, chrName, cnThreshold, modeOfCN, false, buildName);
            // Drops the trailing newline that calculateISCNForSingleInterval adds.
            String iscn = calculatedISCN != null && (!calculatedISCN.trim().isEmpty()) && calculatedISCN.endsWith("\n")
                    ? calculatedISCN.substring(0, calculatedISCN.length() - 1) : calculatedISCN;
            return iscn != null && !iscn.trim().isEmpty() ? iscn : "NA";
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        return "NA";
    }


    /**
     * @param record
     * @return key="LOHStatus::Boolean:,SNPCNStatus:Boolean"
     */
    public static boolean[] populateFlags(Record record) {
        // Index 0 is true unless the LOH status contains OFF, and index 1 likewise for the SNP
        // copy-number status; without settings both are false. The status strings are
        // dereferenced, so they must be non-null when settings exist.
        boolean[] settingsArr;
        RecordAnalysisSettings settings = record.getAnalysisSettings();
        if (settings != null) {
            String lohStatus = settings.getLohStatus();
            String snpcnStatus = settings.getSnpCNStatus();

            settingsArr = new boolean[]{
                    !lohStatus.contains("OFF"),
                    !snpcnStatus.contains("OFF")
            };
        } else {
            settingsArr = new boolean[]{false, false};
        }
        return settingsArr;
    }


    /**
     * Get ISCN description of the interval, ex. arr[GRCh37] &lt;chr&gt;&lt;cytoband&gt;(&lt;start&gt;_&lt;stop&gt;)x3, ending with a new line.
     * 1. In MLRL/MLRE mode the CN is derived from the mean log ratio, otherwise from the copy number of the interval.
     * 2. In AT mode the CN is amp or del.
     */
    public static String calculateISCNForSingleInterval(String chromosomeName, MSTInterval currInterval, boolean showMaxRange,
                                                        boolean replaceWhiteSpaceForClick, String gender, double[][] pseudoAutosomalRegion, boolean isChrXYGPH, GenomeBuild genomeBuild, boolean showGenomeBuild,
                                                        String chrName, float cnThreshold, String modeOfCN, boolean isDeletionOrLohInterval, String buildName) {
        String iscn = "";
        String cn = "";
        boolean isAmpInterval = false;
        try {
            // Mean of the interval's log2 ratios; its sign picks between amp/del, x3/x1 and x2/x0
            // in several places below.
            float log2Mean = currInterval.mean;

            float cnValue = (float) currInterval.copyNumber;
            // Deletion/LOH intervals return NA without the trailing newline that normal results
            // carry; the per-interval caller uses that difference to store NA.
            if (isDeletionOrLohInterval) {
                currInterval.setIscnCn("NA");
                return "NA";
            }
            // LOH intervals skip the mode choice and always go through calculateCopyNumber with
            // their stored copy number.
            if (!currInterval.isLoh()) {
                // Mean log ratio modes fix the copy number from bands; only amp marks the interval
                // as amplified.
                if (MEAN_LOG_RATIO_LIMITED.equalsIgnoreCase(modeOfCN) || MEAN_LOG_RATIO_EXTENDED.equalsIgnoreCase(modeOfCN)) {
                    cn = getCNfromMeanLogRatio(log2Mean, modeOfCN);
                    isAmpInterval = AMPLIFICATION.equalsIgnoreCase(cn);
                } else if (ABERRATION_TYPE.equalsIgnoreCase(modeOfCN)) {
                    // AT mode writes amp for a mean of zero or more and del otherwise. It flags
                    // both as amplified, so the pseudoautosomal formatting keeps the word
                    // unchanged.
                    cn = log2Mean >= 0 ? AMPLIFICATION : DELETION;
                    isAmpInterval = true;
                } else if (cnValue == 0 && (currInterval.state == null || !currInterval.state.equals("Algorithm Generated"))) {
                    cnValue = log2Mean >= 0 ? 3f : 1f;
                }
            }
            int chrStart = currInterval.start;
            int chrStop = currInterval.stop;
            String chrStartStr = formatPosition(chrStart);
            String chrStopStr = formatPosition(chrStop);

            cn = cn != null ? cn : "";

            // Only an empty cn reaches calculateCopyNumber; isChrXYGPH is passed as its isMale
            // flag.
            String cnForInterval = cn.isEmpty() ? calculateCopyNumber(isChrXYGPH, chromosomeName, gender,
                    cnValue, log2Mean, cnThreshold, currInterval.type) : cn;
            // The stored copy number omits the leading x: x3 becomes 3 and x2~3 becomes 2~3, while
            // amp and del stay as they are.
            currInterval.setIscnCn(cnForInterval.startsWith(PRE_CN_SYMBOL)
                    ? cnForInterval.substring(1, cnForInterval.length()) : cnForInterval);
            // The cytoband separator is removed, so a range such as p11 - p12 is written p11p12.
            String cytoObj = genomeBuild.getCytobandInfoStringForInterval(chrStart, chrStop);
            if(cytoObj.contains(" - ")){
            	cytoObj = cytoObj.replace(" - ", "");
            }
            String build = buildName;
			if(build==null||build.equalsIgnoreCase("hg19")){
				build = "GRCh37";
			}else if(build.equalsIgnoreCase("hg38")){
				build = "GRCh38";
			}
            // The space after the build prefix separates it from the chromosome, e.g. arr[GRCh37]
            // 7q11.23(...).
            String buildStr = showGenomeBuild ? "arr[" + (build) + "] " : "arr ";

            iscn = iscn + buildStr;

            // Max-range layout, used only when the flag is set and the widest bounds differ: the
            // flanks show the outer positions with the baseline copy number. For example, start
            // 200, stop 300, x3 with maxStart 100 and maxStop 400 gives
            // 7q11(100x2,200_300x3,400x2), with the copy number inside the parentheses.
            if (showMaxRange && (currInterval.maxStart != chrStart || currInterval.maxStop != chrStop)) {

            	 if(cytoObj.contains(" - "))  cytoObj = cytoObj.replace(" - ", "");
                iscn = iscn + chrName + cytoObj + "(";
                String maxStartStr = formatPosition(currInterval.maxStart);
                String maxStopStr = formatPosition(currInterval.maxStop);
                if (Locale.getDefault().equals(Locale.FRANCE)) {
                    maxStartStr = "" + currInterval.maxStart;
                    maxStopStr = "" + currInterval.maxStop;
                }
                // SNP-type intervals are never split at pseudoautosomal boundaries.
                if (pseudoAutosomalRegion != null
                        && pseudoAutosomalRegion.length != 0
                        && (!"SNP".equalsIgnoreCase(currInterval.type))) {
                    String gphISCNDetail = getISCNDetailsStringForPseudoautosomal(log2Mean,
                            pseudoAutosomalRegion, chrStartStr, chrStopStr, chrStart, chrStop, cnForInterval, isAmpInterval);

                    // For non-amplified intervals this first value is replaced below. On male X/Y
                    // the flank is x1 unless the split detail is a single segment whose number is
                    // neither 0 nor 2, in which case it is x2; elsewhere it is x2. For example, a
                    // detail of 500_900x3 on male chrX gives x2 flanks.
                    String copyNoAppend = isAmpInterval ? cnForInterval : "x" + ((int) gphISCNDetail.chars().filter(ch -> ch == 'x').count());
                    if (!isAmpInterval) {
                        String[] values = gphISCNDetail.split(String.valueOf("x"));
                        copyNoAppend = isChrXYGPH && (values.length != 2 || values[(int) gphISCNDetail.chars().filter(ch -> ch == 'x').count()].equalsIgnoreCase("0") || values[(int) gphISCNDetail.chars().filter(ch -> ch == 'x').count()].equalsIgnoreCase("2")) ? "x1" : "x2";
                    }
                    iscn = iscn + (currInterval.maxStart != chrStart ? maxStartStr + copyNoAppend + "," : "");
                    iscn = iscn + gphISCNDetail;
                    iscn = iscn + (currInterval.maxStop != chrStop ? "," + maxStopStr + copyNoAppend : "");
                } else {
                    // Without splitting, the flanks use the amp/del label as is for amplified
                    // intervals, x1 on male X/Y and x2 elsewhere.
                    String copyNoAppend = isAmpInterval ? cnForInterval : isChrXYGPH ? "x1" : "x2";
                    iscn = iscn + (currInterval.maxStart != chrStart ? maxStartStr + copyNoAppend + "," : "");
                    iscn = iscn + chrStartStr + "_" + chrStopStr + cnForInterval;
                    iscn = iscn + (currInterval.maxStop != chrStop ? "," + maxStopStr + copyNoAppend : "");
                }
                iscn = iscn + ")";
            } else {
                // Normal layout, e.g. arr[GRCh37] 7q11.23(72000000_73000000)x3.
                iscn = iscn + chrName + cytoObj + "(";
                if (pseudoAutosomalRegion != null
                        && pseudoAutosomalRegion.length != 0
                        && (!"SNP".equalsIgnoreCase(currInterval.type))) {
                    String gphISCNDetail = getISCNDetailsStringForPseudoautosomal(log2Mean,
                            pseudoAutosomalRegion, chrStartStr, chrStopStr, chrStart, chrStop, cnForInterval, isAmpInterval);
                    // An amplified detail with one occurrence of its label that splits into a
                    // single part (label at the end) becomes (start_stop)label, and several
                    // segments stay inside the parentheses. The label is compiled as a regular
                    // expression.
                    if (isAmpInterval) {
                        Pattern pattern = Pattern.compile(cnForInterval);
                        if (countMatches(pattern, gphISCNDetail) == 1) {
                            String[] sp = gphISCNDetail.split(cnForInterval);
                            if (sp.length == 1) {
                                iscn = iscn + sp[0] + ")" + cnForInterval;
                            } else {
                                iscn = iscn + gphISCNDetail + ")";
                            }
                        } else {
                            iscn = iscn + gphISCNDetail;
                            iscn = iscn + ")";
                        }
                    } else {
                        // A single segment such as 2700000_3000000x3 is rewritten as
                        // (2700000_3000000)x3, while split results like 1_100x1,101_200x3 stay
                        // wholly inside the parentheses.
                        Pattern pattern = Pattern.compile("x");
                        if (countMatches(pattern, gphISCNDetail) == 1) {
                            String gphDtlStr[] = gphISCNDetail.split("x");
                            if (gphDtlStr.length == 2) {
                                iscn = iscn + gphDtlStr[0] + ")x" + gphDtlStr[1];
                            } else {
                                iscn = iscn + gphISCNDetail + ")";
                            }
                        } else {
                            iscn = iscn + gphISCNDetail;
                            iscn = iscn + ")";
                        }
                    }
                } else {
                    iscn = iscn + chrStartStr + "_" + chrStopStr;
                    iscn = iscn + ")" + cnForInterval;
                }
            }
            // LOH intervals get the hmz suffix after the copy number.
            if (currInterval.isLoh()) {
                iscn = iscn + " hmz";
            }
            if (replaceWhiteSpaceForClick) {
                iscn = iscn + ZERO_WIDTH_SPACE;
            }

            // Every normal result ends with a newline, which callers trim or use as a separator.
            iscn = iscn + "\n";

        } catch (Exception e) {
            // On failure the text built so far is returned without the newline, which per-interval
            // callers store as NA.
            objLogger.error(e.getMessage(), e);
        }
        return iscn;
    }

    /**
     * Splits the interval at the boundaries of the pseudoautosomal regions and joins the parts
     * as start_stop followed by their copy number, separated by commas.
     *
     * @param chrStartStr unused
     * @param chrStopStr  unused
     * @param chrStart_i  interval start, ex. 48187150
     * @param chrStop_i   interval stop, ex. 48313291
     * @return
     */
    private static String getISCNDetailsStringForPseudoautosomal(float mean, double[][] pseudoAutosomalRegion,
                                                                 String chrStartStr, String chrStopStr, int chrStart_i, int chrStop_i, String cn, boolean isAmpInterval) {
        // Walk state: tempStart is the first position not yet written. Each table row can emit the
        // part before its region with cn and the overlap with copyNo, and once the rows run out
        // the rest is written with cn.
        String iscnDetail = "";

        int tempStart = chrStart_i;
        int tempStop = 0;
        int iscnRegion = -1;
        // Inside a pseudoautosomal region the label is x3 for a positive mean and x1 otherwise, or
        // the amp label; outside it is the caller's copy number.
        String copyNo = isAmpInterval ? cn : "x" + String.valueOf((mean > 0) ? 3 : 1);
        boolean controlToIf = false;
        // Worked example with hg19, interval 1000000_3000000, mean 0.4 and cn x2: row 0 covers the
        // start and gives 1000000_2699520x3, row 1 starts beyond the stop and gives
        // 2699521_3000000x2, and the loop ends at 3000001. The result is
        // 1000000_2699520x3,2699521_3000000x2.
        do {
            iscnRegion = iscnRegion + 1;
            if (iscnRegion < pseudoAutosomalRegion.length) {
                int startISCN = (int) pseudoAutosomalRegion[iscnRegion][0];
                tempStop = (int) pseudoAutosomalRegion[iscnRegion][1];

                if (tempStart < startISCN || tempStart > tempStop) {
                    controlToIf = false;
                } else {
                    controlToIf = true;
                }
                if (controlToIf) {
                    // start lies inside the region
                } else if (tempStart < startISCN) {
                    // The part before a region ends just before the region, or at the interval
                    // stop if the region starts later; a one-base part is written as a single
                    // position.
                    int segmentStop = startISCN <= chrStop_i ? startISCN - 1 : chrStop_i;
                    iscnDetail = iscnDetail + ((tempStart != segmentStop) ?
                            (formatPosition(tempStart) + "_" + formatPosition(segmentStop)) + cn + "," :
                            formatPosition(tempStart) + cn + ",");
                    tempStart = segmentStop + 1;
                }
                // Overlap with the current region, clipped to the interval stop.
                if (tempStart <= chrStop_i && tempStart <= tempStop) {
                    int segmentStop = tempStop <= chrStop_i ? tempStop : chrStop_i;
                    iscnDetail = iscnDetail + ((tempStart != segmentStop) ?
                            (formatPosition(tempStart) + "_" + formatPosition(segmentStop) + copyNo) + "," :
                            formatPosition(tempStart) + copyNo + ",");
                    tempStart = segmentStop + 1;
                }
            } else {
                // After the last row, the remainder up to the interval stop is written; an
                // interval lying wholly past every region is written here in one piece with cn.
                tempStop = (tempStop <= chrStop_i && tempStart <= tempStop) ? tempStop : chrStop_i;
                iscnDetail = iscnDetail + ((tempStart != tempStop) ?
                        (formatPosition(tempStart) + "_" + formatPosition(tempStop) + cn) + "," :
                        formatPosition(tempStart) + cn + ",");
                tempStart = tempStop + 1;
            }
        } while (tempStart <= chrStop_i);
        //remove last comma
        if (iscnDetail.length() != 0) {
            // Drops the comma after the last segment.
            iscnDetail = iscnDetail.substring(0, iscnDetail.length() - 1);
        }
        return iscnDetail;
    }

    /**
     * Format interval position
     *
     * @param value
     * @return
     */
    private static String formatPosition(Object value) {
        // Only Integer values are formatted. int positions autobox, so 48187150 becomes "48187150"
        // with no grouping, and anything else becomes empty.
        String prm = "";
        prm = value != null && (value instanceof Integer) ? String.valueOf(value) : "";
        return prm;
    }

    /**
     * Fetch ISCN confidence threshold range from the SNP configuration, limited to 1-50% and returned as a fraction.
     *
     * @return
     */
    private static float getCNThreshold() {

        // Example: "5%" splits to "5", giving 5.0 and then 0.05.
        String val = SNPConfig.getProperty("ISCN_CONFIDENCE_THRESHOLD_RANGE_FOR_INTERVAL", defaultCNThreshold);
        Float parsedValue = 0.0F;
        try {
            parsedValue = Float.valueOf((String.valueOf(val)).split("%")[0]);
        } catch (Exception exception) {
            // Unparseable text falls back to 5 percent.
            parsedValue = 5F;
            exception.printStackTrace();
            objLogger.debug(new CGHException(1000, exception));
        }

        // The negated comparison also catches NaN. Values are clamped to 1..50, so 0.5 gives 0.01
        // and 80 gives 0.5.
        if (!(parsedValue >= 1.0F)) parsedValue = 1F;
        if (parsedValue > 50.0F) parsedValue = 50F;
        return parsedValue / 100;
    }

    /**
     * Male X/Y intervals (isMale is the caller's isChrXYGPH) and female chrX intervals that are
     * not LOH are decided by the sign of the mean alone: x2/x0 and x3/x1. Otherwise the copy
     * number is rounded to an integer only when it lies within the threshold of one.
     */
    private static String calculateCopyNumber(boolean isMale, String chr, String gender,
                                              float copyNo, float mean, float threshold, String type) {
        int cn = 0;
        try {
            if (isMale && (!"LOH".equalsIgnoreCase(type))) {
                return "x" + (mean >= 0 ? 2 : 0);
            } else if (chr.equalsIgnoreCase("chrX") && gender.equalsIgnoreCase("Female")
                    && (!"LOH".equalsIgnoreCase(type))) {
                return "x" + (mean >= 0 ? 3 : 1);
            }
            // Negative or NaN copy numbers count as 0.
            float copyNumber = copyNo > 0 ? copyNo : 0;
            // The floor is capped at 9 and the ceiling at 10, so a range never exceeds x9~10.
            int provision_floor = copyNumber <= (maxCNValue - 1) ? (int) Math.floor(copyNumber) : maxCNValue - 1;
            int provision_ceil = copyNumber <= maxCNValue ? (int) Math.ceil(copyNumber) : maxCNValue;
            // With threshold 0.05, 2.97 is not within 2.05 but is within 2.95, giving x3; 2.03
            // gives x2, and 2.5 gives x2~3. A floor of 0 is never chosen here, so 0.03 gives x0~1,
            // while exactly 0 gives x0 through the ceiling test.
            if (provision_floor != 0 && copyNumber <= provision_floor + threshold) {
                cn = provision_floor;
            } else if (copyNumber >= provision_ceil - threshold) {
                cn = provision_ceil;
            } else {
                return "x" + provision_floor + "~" + provision_ceil;
            }
        } catch (Exception e) {
            // A failure leaves cn at 0, so the result is x0.
            e.printStackTrace();
            objLogger.debug(new CGHException(1000, e));
        }
        return PRE_CN_SYMBOL + String.valueOf(cn);
    }

    /**
     * Without a UI manager, or for triage, the mode is CN once SNP settings are applied and MLRL
     * otherwise. With a UI, an active SNP copy-number setting forces CN. Otherwise the
     * MODE_OF_CN_FOR_ISCN property is used, and blank or unknown values fall back to MLRL.
     */
    public static String modeOfCNCalculationInISCN(Record record, boolean isISCNForTriage) {
        String mode = MEAN_LOG_RATIO_LIMITED;
        try {
            if (CGHUIManager.uiMgr == null || isISCNForTriage) {
                return record.isSNPSettingsApplied() ? COPY_NUMBER : MEAN_LOG_RATIO_LIMITED;
            } else {
                if (record != null) {
                    boolean[] flagTemp = populateFlags(record);
                    if (flagTemp[1]) return COPY_NUMBER;
                }
                mode = CGHUtil.getProperty("MODE_OF_CN_FOR_ISCN", mode);
                if (mode == null || mode.trim().isEmpty()) {
                    mode = MEAN_LOG_RATIO_LIMITED;
                } else if ((COPY_NUMBER.equalsIgnoreCase(mode) || ABERRATION_TYPE.equalsIgnoreCase(mode)
                        || MEAN_LOG_RATIO_LIMITED.equalsIgnoreCase(mode) || MEAN_LOG_RATIO_EXTENDED.equalsIgnoreCase(mode)) == false) {
                    mode = MEAN_LOG_RATIO_LIMITED;
                }
            }

        } catch (Exception e) {
            // Errors are logged and the current mode value is returned, MLRL by default.
            e.printStackTrace();
            objLogger.debug(new CGHException(1000, e));
        }
        return mode;
    }

    /**
     * Copy number for a mean log ratio; the MLRE mode extends the scale up to x10.
     */
    private static String getCNfromMeanLogRatio(float mean, String mode) {
        // NaN or infinite means fall back to two copies.
        if (Float.isNaN(mean) || Float.isInfinite(mean)) {
            return "x2";
        } else if (mean < -1.1) {
            return "x0";
        } else if (mean >= -1.1 && mean <= -0.25) {
            return "x1";
        } else if (mean > -0.25 && mean < 0.25) {
            return "x2";
        } else if (mean >= 0.25 && mean <= 0.585) {
            return "x3";
        } else if (mean > 0.585 && mean <= 1.0) {
            return "x4";
        } else if ("MLRE".equalsIgnoreCase(mode)) {
            if (mean > 1.0 && mean <= 1.322) {
                return "x5";
            } else if (mean > 1.322 && mean <= 1.585) {
                return "x6";
            } else if (mean > 1.585 && mean <= 1.807) {
                return "x7";
            }
            else if (mean > 1.807 && mean <= 2.0) {
                return "x8";
            } else if (mean > 2.0 && mean <= 2.17) {
                return "x9";
            } else if (mean > 2.17 && mean <= 2.322) {
                return "x10";
            }

        }
        // Any mean above the mode's scale, e.g. 2.5, is reported as amp.
        return "amp";
    }

    /**
     * Counts overlapping matches by restarting one character after each match start; for pattern x
     * in 1_5x1,6_9x3 it returns 2. Null text counts as empty, and errors give the count reached so
     * far.
     */
    private static int countMatches(Pattern pattern, String text) {
        int count = 0;
        Matcher matcher = null;
        int index = 0;
        try {
            matcher = pattern.matcher(text != null ? text : "");
            while (matcher.find(index)) {
                count += 1;
                index = matcher.start() + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.debug(new CGHException(1000, e));
        }
        return count;
    }

    /**
     * Without a UI manager, the same list object stored in the workspace is returned, unsorted.
     * With a UI, the record's aberrations are loaded and sorted in place by MSTInterval's natural
     * ordering, and null means none. Lookup exceptions become unchecked.
     */
    private static List<MSTInterval> getIntervals(String recordID, boolean checkout) {
        try {
            if (CGHUIManager.uiMgr == null) {
                Object lightMSTIntervals = ws.get(CytoWorkspaceKeys.COMPLETE_MST_INTERVALS);
                if (lightMSTIntervals != null) {
                    return (List<MSTInterval>) lightMSTIntervals;
                }
            } else {
                List<MSTInterval> tempValue = (List<MSTInterval>) PersistenceManager.getReference().
                        getValue(Record.class.getSimpleName(), recordID, "ABERRATIONS_FOR_SINGLE_RECORD", checkout);
                if (tempValue != null) {
                    Collections.sort(tempValue);
                    return tempValue;
                }
            }
        } catch (com.telvizo.cgh.exception.CGHException exception) {
            throw new IllegalStateException(exception);
        } catch (IncompleteImportException exception) {
            throw new IllegalStateException(exception);
        }
        return null;
    }
    
    /**
     * Stored ISCN is reused only when every term is false: a UI manager exists, the reCalculate
     * flag is off, and the mode matches the stored results (CN when SNP results exist, MLRL when
     * they do not). Example: SNP results available with mode MLRL gives true.
     */
    public static boolean reCalculateISCN(boolean isSNPCNResultAvailable, boolean reCalculate, String modeOfCN) {
        return (isSNPCNResultAvailable && !modeOfCN.equalsIgnoreCase(COPY_NUMBER)) ||
               (!isSNPCNResultAvailable && !modeOfCN.equalsIgnoreCase(MEAN_LOG_RATIO_LIMITED)) || reCalculate ||
               CGHUIManager.uiMgr == null;
    }

    /**
     * Migration entry point: reads intervals, gender, chromosome names and positional settings
     * from the map and writes ISCN onto each interval with no record. Missing or mistyped
     * intervals and chromosomes become null and gender becomes empty, while the settings values
     * are passed positionally as they are. Holding the class lock makes concurrent migration calls
     * run one at a time.
     */
    public static synchronized void generateISCNForMigration(Map<String, Object> attributeMap) {
        List<MSTInterval> intervals = (attributeMap.get("Intervals") != null && attributeMap.get("Intervals") instanceof List ? (List<MSTInterval>) attributeMap.get("Intervals") : null);
        String gender = (attributeMap.get("Gender") != null && attributeMap.get("Gender") instanceof String ? String.valueOf(attributeMap.get("Gender")) : "");
        String[] chrs = (attributeMap.get("chromosome") != null && attributeMap.get("chromosome") instanceof String[] ? (String[]) attributeMap.get("chromosome") : null);

        ISCNUtil.getISCNInformationMap(null, false,
                false, true, true, true, true, false, "Triage",
                Arrays.asList("Amplification",
                        "Gain", "Deletion",
                        "Loss", "LOH"),
                gender, chrs, true, intervals, attributeMap.get("Genome Build"), attributeMap.get("ASCN") , attributeMap.get("deletionlohintervals"), attributeMap.get("GENOME_BUILD_FOR_REC"));
    }
}
