/*
 * Builds a chromosome model from a microarray design and turns a sample's nested aberrant
 * intervals into one flat, sorted list. The constructor reads the chromosome names from the design
 * of the first selected record. It caches each chromosome's start and stop bounds, and the
 * shortest and longest lengths. getFlatAberrantIntervals loads the sample's intervals into the
 * shared allIntervals map, grouped by chromosome name, and then calls the recursive
 * getFlatAberrantIntervalsList for each chromosome; that method replaces an interval that has
 * children with those children plus filler intervals for the stretches around them.
 * getChildIntervals and getIntervalFromIntervalId read allIntervals, which is cleared and nulled
 * when getFlatAberrantIntervals returns. Classification strings are lists joined by "; " and are
 * deduplicated through an insertion-ordered set.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class IVFTriageDataModel {
    /**
     * Only the first record is read, to find the microarray design; an empty list makes the
     * constructor throw IndexOutOfBoundsException.
     */
    private List<com.telvizo.cgh.dal.entity.Record> selectedRecords;
    private WorkSpace ws = WorkSpace.getInstance();
    private String buildName;
    private List<String> chromosomes;
    /**
     * Per-chromosome lowest start and highest stop from the genome build, indexed in the same
     * order as chromosomes; an entry stays 0 when the build lookup returns null or throws.
     */
    private int[] minYPerChr;
    private int[] maxYPerChr;
    /**
     * Seeded at opposite extremes so that the first chromosome's length replaces both; with no
     * chromosomes they keep these sentinel values.
     */
    private int smallestChrLength = Integer.MAX_VALUE;
    private int longestChrLength = Integer.MIN_VALUE;
    /**
     * Intervals of the sample being flattened, keyed by chromosome name; it is non-null only while
     * getFlatAberrantIntervals runs.
     */
    private Map<String, List<LightTriageInterval>> allIntervals;

    public IVFTriageDataModel(List<com.telvizo.cgh.dal.entity.Record> selectedRecords) {
        this.selectedRecords = selectedRecords;
        // The build and chromosome list come from the microarray whose id the first record
        // carries, looked up in the workspace singleton.
        Design design = ws.getMicroArrays().getMicroArrayByID(this.selectedRecords.get(0).getArrayID()).getDesign();
        buildName = design.getGenomeBuild();
        try {
            // On failure the exception is only printed and chromosomes is left null.
            chromosomes = Arrays.asList(design.getChrNames());
        } catch (CGHException | IncompleteImportException e) {
            e.printStackTrace();
        }

        if (minYPerChr == null || maxYPerChr == null) {
            minYPerChr = new int[chromosomes.size()];
            maxYPerChr = new int[chromosomes.size()];
            for (int chrIndex = 0; chrIndex < chromosomes.size(); chrIndex++) {
                double[] minMax = null;
                try {
                    // Bounds come back as doubles and are truncated to int; for example 500.0 and
                    // 2500.0 give a length of 2000.
                    minMax = GenomeBuild.getChr_MinStart_MaxStop(buildName, chromosomes.get(chrIndex));
                } catch (CGHException | IncompleteImportException e) {
                    e.printStackTrace();
                }
                if (minMax != null) {
                    minYPerChr[chrIndex] = (int) minMax[0];
                    maxYPerChr[chrIndex] = (int) minMax[1];
                }
                // Length is stop minus start, so a chromosome whose bounds were not found counts
                // as length 0 and becomes the smallest.
                int length = maxYPerChr[chrIndex] - minYPerChr[chrIndex];
                if (length > longestChrLength) {
                    longestChrLength = length;
                }
                if (length < smallestChrLength) {
                    smallestChrLength = length;
                }
            }
        }
    }

    public String getChromosomeName(int chrIndex) {
        return chromosomes.get(chrIndex);
    }

    public List<String> getChromosomes() {
        return chromosomes;
    }

    public int getMinYPerChr(int index) {
        return minYPerChr[index];
    }

    public int getMaxYPerChr(int index) {
        return maxYPerChr[index];
    }

    public int getSmallestChrLength() {
        return smallestChrLength;
    }

    public void setSmallestChrLength(int smallestChrLength) {
        this.smallestChrLength = smallestChrLength;
    }

    public int getLongestChrLength() {
        return longestChrLength;
    }

    public void setLongestChrLength(int longestChrLength) {
        this.longestChrLength = longestChrLength;
    }

    /**
     * Returns -1 when the name is not in the design's list.
     */
    public int getChromosomeIndex(String chr) {
        return chromosomes.indexOf(chr);
    }

    /**
     * Flattens each chromosome in design order and concatenates the results, so the output is
     * grouped in the order of chromosomes and sorted within each group.
     */
    public List<LightTriageInterval> getFlatAberrantIntervals(String sampleId, RecordNormalization recordNormalization, boolean isCheckedOutReport) {
        List<LightTriageInterval> overallList = new ArrayList<>();
        // Must be assigned before flattening, because getChildIntervals and
        // getIntervalFromIntervalId look intervals up in this field.
        allIntervals= getIntervals(sampleId, isCheckedOutReport);

        for (String chr:chromosomes) {
            // A fresh accumulator per chromosome; the recursion fills it in place and returns this
            // same list, sorted.
            List<LightTriageInterval>flatIntervalsList= new ArrayList<>();
            List<LightTriageInterval> allAberIntervalForcChr = allIntervals.get(chr);
            if (allAberIntervalForcChr == null || allAberIntervalForcChr.size()==0 ) {
                continue;
            }

            List<LightTriageInterval> flatIntervals = getFlatAberrantIntervalsList(allAberIntervalForcChr,chr,flatIntervalsList, recordNormalization);
            overallList.addAll(flatIntervals);
        }
        //Setting to null to free heap space.
        allIntervals.clear();
        allIntervals=null;
        return overallList;
    }


    //It's a recursive method which helps in geting the flatIntervals.
    public List<LightTriageInterval> getFlatAberrantIntervalsList(List<LightTriageInterval> allAberIntervalForcChr, String chr, List<LightTriageInterval> flatIntervalsList, RecordNormalization recordNormalization) {

        // A top-level interval without children is added as it is; an interval with children gives
        // its childless descendants plus filler intervals for uncovered stretches. Example: parent
        // 100-500 with children 150-200 and 300-400 yields 100-149, 150-200, 201-299, 300-400 and
        // 401-500.
        int chrIndex = getChromosomeIndex(chr);
        int[] centomerePosition = DesignInfo.getCentomereStartStopPosition(chrIndex);
        // Probe positions come from the record stored in the workspace under CUREENT_IVF_RECORD,
        // not from selectedRecords; that record's own replicate flag picks which positions are
        // used.
        com.telvizo.cgh.dal.entity.Record rec = (com.telvizo.cgh.dal.entity.Record) ws.get(CytoWorkspaceKeys.CUREENT_IVF_RECORD);
        DesignInfo designInfo = rec.getDesignInfo();
        boolean allLocOn = rec.getRecordNormalization().isReplicateOn();
        int[] startPos = designInfo.getStartPos(chrIndex, allLocOn);
        int[] stopPos = designInfo.getStopPos(chrIndex, allLocOn);

        MicroArray microArray = (MicroArray) rec.getMicroArray();
        for (LightTriageInterval interval : allAberIntervalForcChr) {

                    // Child intervals skip this block; a childless child is emitted only while its
                    // parent is processed below.
                    if (!interval.child) {
                        // The condition reduces to the parent being non-null and non-empty, so
                        // intervals with a parent id and ones already emitted are skipped.
                        if ((interval.parent != null && (interval.parent == null || interval.parent.length() != 0)) || flatIntervalsList.contains(interval)) {
                            continue;
                        }
                        List<LightTriageInterval> ownChildren = getChildIntervals(interval.intervalId, chrIndex);
                        if (ownChildren == null || ownChildren.isEmpty()) {
                            flatIntervalsList.add(interval);
                            continue;
                        }
                    }
                    // Children come back sorted by start ascending, with longer ones first on
                    // equal starts; the gap arithmetic below relies on that order.
                    List<LightTriageInterval> childIntervals = getChildIntervals(interval.intervalId,chrIndex);
                    //Gap between the start of the interval and its first child.
                    if (childIntervals!= null && childIntervals.size()>0) {
                        // The gap copies the parent's mean, state, class and type; the positions
                        // passed as 0 are set on the next two lines.
                        LightTriageInterval gapInterval = new LightTriageInterval(chrIndex, 0,0, interval.mean);

                        gapInterval.begPos=  interval.begPos;
                        gapInterval.endPos= childIntervals.get(0).begPos - 1;
                        // The strict comparison drops empty and single-position gaps: a first
                        // child starting at 101 under a parent starting at 100 gives 100-100,
                        // which is skipped.
                        if (gapInterval.begPos < gapInterval.endPos) {
                            gapInterval.state = interval.state;
                            gapInterval.classs = interval.classs;
                            gapInterval.type = interval.type;
                            int probeCount = 0;
                            try {
                                // Counts only non-NaN log ratios in the gap's range; if the lookup
                                // throws, the count stays 0.
                                float[] probes = microArray.getLogRatios(chr, gapInterval.begPos, gapInterval.endPos, recordNormalization);
                                for (float probe:probes) {
                                    if (!Float.isNaN(probe))
                                        probeCount++;
                                }
                            } catch (CGHException e) {
                                e.printStackTrace();
                            } catch (IncompleteImportException e) {
                                e.printStackTrace();
                            }
                            gapInterval.noOfNonNanProbes= probeCount;
                            gapInterval.probes=probeCount;
                            gapInterval.calculateMaxStartAndMaxStop(startPos,stopPos,centomerePosition );
                            // A gap takes the parent's classification joined with those of all its
                            // ancestors, deduplicated.
                            gapInterval.classification=removeDuplicateClassification(getClassificationForFlatInterval(interval));
                            // contains uses LightTriageInterval.equals, so whether a rebuilt gap
                            // counts as already present depends on that method.
                            if (!flatIntervalsList.contains(gapInterval)) {
                                flatIntervalsList.add(gapInterval);

                            }
                        }
                    }

                    if (childIntervals!= null && childIntervals.size()>0)
                        for (int i = 0; i < childIntervals.size(); i++) {
                            LightTriageInterval childInterval = childIntervals.get(i);
                            // Whether this child has children of its own decides if it is emitted
                            // directly or replaced by its own flattening.
                            List<LightTriageInterval> superChildIntervals= getChildIntervals(childInterval.intervalId,chrIndex);
                            //below is redundancy logic
                            if (childInterval.classification != null && !childInterval.classification.equals(interval.classification)) {
                                List<String> classes = Arrays.asList(childInterval.classification.split("; "));
                                String[] parentClasses = interval.classification.split(", ");
                                StringBuilder classification = new StringBuilder("");
                                classification.append(childInterval.classification);
                                for (String str : parentClasses) {
                                    if (!classes.contains(str)) {
                                        if (classification.length() != 0) {
                                            classification.append("; ");
                                        }
                                        classification.append(str);
                                    }
                                }
                                childInterval.classification = removeDuplicateClassification(classification.toString());
                            }

                            if (superChildIntervals != null && !superChildIntervals.isEmpty()) {
                                // The recursion adds into the same list; its return value is that
                                // same list object, so it is not kept.
                                getFlatAberrantIntervalsList(superChildIntervals,chr,flatIntervalsList, recordNormalization);
                            } else if (!flatIntervalsList.contains(childInterval)) {
                                flatIntervalsList.add(childInterval);
                            }
                            //Gap between this child and the next one.
                            if (i + 1 < childIntervals.size()) {

                                LightTriageInterval gapIntervalBetween = new LightTriageInterval(chrIndex, 0,0, interval.mean);
                                // Spans from one past this child's end to one before the next
                                // child's start; touching or overlapping children give begPos >=
                                // endPos and no gap.
                                gapIntervalBetween.begPos= childIntervals.get(i).endPos + 1;
                                gapIntervalBetween.endPos=childIntervals.get(i+1).begPos - 1;
                                if (gapIntervalBetween.begPos < gapIntervalBetween.endPos) {
                                    gapIntervalBetween.state = interval.state;
                                    gapIntervalBetween.classs = interval.classs;
                                    gapIntervalBetween.type = interval.type;
                                    int probeCount = 0;
                                    try {
                                        float[] probes = microArray.getLogRatios(chr, gapIntervalBetween.begPos, gapIntervalBetween.endPos, recordNormalization);
                                        for (float probe:probes) {
                                            if (!Float.isNaN(probe))
                                                probeCount++;
                                        }
                                    } catch (CGHException e) {
                                        e.printStackTrace();
                                    } catch (IncompleteImportException e) {
                                        e.printStackTrace();
                                    }
                                    gapIntervalBetween.noOfNonNanProbes= probeCount;
                                    gapIntervalBetween.probes=probeCount;
                                    gapIntervalBetween.calculateMaxStartAndMaxStop(startPos,stopPos,centomerePosition );
                                    gapIntervalBetween.classification=removeDuplicateClassification(getClassificationForFlatInterval(interval));
                                    if (!flatIntervalsList.contains(gapIntervalBetween)) {
                                        flatIntervalsList.add(gapIntervalBetween);

                                    }
                                }

                            }
                        }
                        //Gap between the last child and the end of the interval.
                        if (childIntervals!= null && childIntervals.size()>0) {
                            LightTriageInterval gapIntervalAfter = new LightTriageInterval(chrIndex, 0,0, interval.mean);
                            // Spans from one past the last child's end to the parent's end,
                            // inclusive.
                            gapIntervalAfter.begPos= childIntervals.get(childIntervals.size() - 1).endPos + 1;
                            gapIntervalAfter.endPos=interval.endPos;

                            if (gapIntervalAfter.begPos < gapIntervalAfter.endPos) {

                                gapIntervalAfter.state = interval.state;
                                gapIntervalAfter.classs = interval.classs;
                                gapIntervalAfter.type = interval.type;
                                if (gapIntervalAfter.begPos < gapIntervalAfter.endPos) {
                                    int probeCount = 0;
                                    try {
                                        float[] probes = microArray.getLogRatios(chr, gapIntervalAfter.begPos, gapIntervalAfter.endPos, recordNormalization);
                                        for (float probe:probes) {
                                            if (!Float.isNaN(probe))
                                                probeCount++;
                                        }
                                    } catch (CGHException e) {
                                        e.printStackTrace();
                                    } catch (IncompleteImportException e) {
                                        e.printStackTrace();
                                    }
                                    gapIntervalAfter.noOfNonNanProbes= probeCount;
                                    gapIntervalAfter.probes=probeCount;
                                    gapIntervalAfter.calculateMaxStartAndMaxStop(startPos,stopPos,centomerePosition );
                                    gapIntervalAfter.classification=removeDuplicateClassification(getClassificationForFlatInterval(interval));
                                    if (!flatIntervalsList.contains(gapIntervalAfter)) {
                                        flatIntervalsList.add(gapIntervalAfter);

                                    }
                                }

                            }
                        }
                    }



        //Sort based on first on start position, then on stop position with the condition that if same start, highest stop comes on top.
        return  sortIntervals(flatIntervalsList);
    }

    /*
Given the Sample Name, this method loads the Aberrant Intervals of the sample
and returns them grouped by chromosome name.
 */
    public Map<String, List<LightTriageInterval>> getIntervals(String sampleName, boolean isCheckedOutReport) {
        // The checked-out flag only selects which stored query key is read; both queries run with
        // the same two parameters.
        String query = isCheckedOutReport ? "dna.cyto.intervals.for.checked.out.single.cell.cyto.report" : "dna.cyto.intervals.for.single.cell.cyto.report";
        final String s = DatabaseQueryReader.getQueryForKey(query);
        // Binds the sample name and the literal string "1,2,3,4", in that order, to the query's
        // placeholders.
        return (Map<String, List<LightTriageInterval>>) NewDatabaseConnectionManager.getJDBCTemplate().query(s, new Object[]{sampleName,"1,2,3,4"}, new ResultSetExtractor() {
            @Override
            public Map<String, List<LightTriageInterval>> extractData(ResultSet rs) throws SQLException,
                    DataAccessException {

                Map<String, List<LightTriageInterval>> map = new HashMap<>();
                while (rs.next()) {
                    int chrNo = rs.getInt("chr");
                    // The chr column is used as a zero-based index into the design's chromosome
                    // names; a value at or above chromosomes.size() throws
                    // IndexOutOfBoundsException.
                    String chr = chromosomes.get(chrNo);
                    String parentString=rs.getString("classifications");
                    if (parentString == null) {
                        parentString = "";
                    }
                    else {
                        // Adds a space after each semicolon so the text matches the "; " separator
                        // used by the set conversion; "a;b" becomes "a; b".
                        parentString = parentString.replaceAll(";", "; ");
                    }
                    String parent = rs.getString("parent");
                    // An interval counts as a child when its parent id is non-blank; the parent id
                    // is kept as read, including null.
                    LightTriageInterval interval = new LightTriageInterval(rs.getString("intervalid"),
                            rs.getInt("chr"), rs.getInt("start"), rs.getInt("stop"),
                            rs.getInt("min_start"), rs.getInt("max_stop"), rs.getFloat("mean_logratio"), rs.getDouble("pval"),
                            rs.getInt("begin_index"), rs.getInt("end_index"), rs.getInt("non_nan_probes"),
                            null, parent != null && !parent.trim().isEmpty(), parent, rs.getString("aber_state"),
                            rs.getString("aber_type"), rs.getInt("probe_count"), parentString);

                    // Rows are appended in result-set order, so each chromosome's list follows the
                    // query's row order.
                    List<LightTriageInterval> list = map.get(chr);
                    if (list == null || list.isEmpty()) {
                        list = new ArrayList<>();
                    }
                    list.add(interval);
                    map.put(chr, list);
                }
                return map;
            }
        });
    }

    /**
     * Returns null when the chromosome has no intervals and an empty list when no interval names
     * intervalId as its parent; ids match case-insensitively, and the result is sorted by
     * sortIntervals.
     */
    public List<LightTriageInterval> getChildIntervals(String intervalId, int chrIndex) {
        List<LightTriageInterval> alterIntervals = allIntervals.get(chromosomes.get(chrIndex));
        List<LightTriageInterval> alterSubIntervalsFilter=null;
        if (alterIntervals != null) {
            // A null or blank parent never matches a real id.
            alterSubIntervalsFilter = alterIntervals.stream().filter(interval -> interval.parent != null && interval.parent.equalsIgnoreCase(intervalId)).
                    collect(Collectors.toList());
            alterSubIntervalsFilter= sortIntervals(alterSubIntervalsFilter);
        }
        return alterSubIntervalsFilter;
    }
    /**
     * Returns the first interval on the chromosome whose id matches case-insensitively, or null
     * when there is none.
     */
    public LightTriageInterval getIntervalFromIntervalId(String intervalId, int chrIndex) {
        List<LightTriageInterval> alterIntervals = allIntervals.get(chromosomes.get(chrIndex));
        LightTriageInterval alterSubInterval=null;
        if (alterIntervals != null) {
            alterSubInterval = alterIntervals.stream().filter(interval -> interval.intervalId.equalsIgnoreCase(intervalId)).findFirst().orElse(null);

        }
        return alterSubInterval;
    }

    /**
     * Walks up the parent chain, appending each ancestor's classification after "; ". For example
     * C "x; z" under B "y" under A "x" gives "x; z; y; x", which removeDuplicateClassification
     * turns into "x; z; y".
     */
    private String getClassificationForFlatInterval(LightTriageInterval flatInterval) {
        String classificationSet = "";
        if (flatInterval != null) {
            String outerIntervalClassification = flatInterval.classification;
            if (flatInterval.parent != null) {
                LightTriageInterval parent = null;
                parent=getIntervalFromIntervalId(flatInterval.parent, flatInterval.chr);
                // An unknown parent id gives null, whose classification is "", so a trailing "; "
                // is left; split drops the empty tail, so deduplication turns "a; " into "a".
                if (outerIntervalClassification.length() != 0) {
                    outerIntervalClassification = outerIntervalClassification + "; " + getClassificationForFlatInterval(parent);
                } else {
                    outerIntervalClassification = getClassificationForFlatInterval(parent);
                }
            }
            classificationSet = outerIntervalClassification;
        }
        return classificationSet;
    }

    /*
    * Gets Classification of an interval given a specific Interval Id and chromsome.
     */
    public String getIntervalClassificationFromIntervalId(String interval_id, int chr) {
        // Opens its own connection instead of using the JDBC template from getIntervals, and
        // closes it in the finally block.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String classification = "";
        try {
            conn = AbstractPersistenceType.getInstance().getconnection();
            if (conn != null) {
                String query = "select classification from dna_aberrant_intervals where interval_id=? and chr=?";
                stmt = conn.prepareStatement(query);
                stmt.setString(1, interval_id);
                // The chromosome number is bound as a string.
                stmt.setString(2, String.valueOf(chr));
                rs = stmt.executeQuery();
                if (rs != null) {
                    // When several rows match, the last one read wins; with no row the result
                    // stays "".
                    while (rs.next()) {
                        classification = rs.getString(1);
                    }
                    if (classification == null) {
                        classification = "";
                    } else {
                        classification = classification.replaceAll(";", "; ");
                    }
                }
            }

        } catch (SQLException e1) {
            // The error is only printed, and the method returns whatever classification holds,
            // which is "" if nothing was read.
            e1.printStackTrace();
        } finally {
            // Close the result set and statement.
            //If conn is not closed then a resource leak may occur.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return classification;

    }


    /**
     * Keeps the first occurrence of each class in its original order, so "a; b; a" becomes "a; b";
     * an empty string comes back empty.
     */
    public String removeDuplicateClassification(String classification) {
        LinkedHashSet<String> set = convertClassificationStringToSet(classification);
        classification = convertClassificationSetToString(set);
        return classification;
    }

    public static LinkedHashSet<String> convertClassificationStringToSet(String str) {
        // Only the exact two-character separator splits, so "a;b" or "a, b" stays a single entry.
        String[] separatedClassesArray = str.split("; ");
        List<String> classes = Arrays.asList(separatedClassesArray);
        return new LinkedHashSet<>(classes);
    }

    /**
     * Joins in the set's iteration order and puts "; " before every element except the first.
     */
    public static String convertClassificationSetToString(LinkedHashSet<String> set) {
        StringBuilder str = new StringBuilder("");
        Iterator<String> it = set.iterator();
        int i = 0;
        while (it.hasNext()) {
            if (i != 0) {
                str.append("; ");
            }
            str.append(it.next());
            i++;
        }
        return str.toString();
    }

    /**
     * Sorts the given list in place and returns that same list, ordered by chromosome, then by
     * start ascending, then by stop descending. Null elements sort first.
     */
    public List<LightTriageInterval> sortIntervals(List<LightTriageInterval> mergedIntervals){
        Collections.sort(mergedIntervals, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o1 == null || o2 == null) {
                    if (o1 == null) {
                        return -1;
                    }
                    else{
                        return 1;
                    }
                }
                LightTriageInterval m1=(LightTriageInterval) o1;
                LightTriageInterval m2=(LightTriageInterval) o2;

                if (m1.chr < m2.chr) {
                    return -1;
                }else if(m1.chr > m2.chr) {

                    return 1;
                } else {
                    if (m1.begPos < m2.begPos ) {
                        return -1;
                    }
                    else if (m1.begPos > m2.begPos) {
                        return 1;
                    }
                    else {
                        // Stop is compared in reverse, so for equal starts 100-500 sorts before
                        // 100-200 and an enclosing interval precedes the one nested in it.
                        if (m1.endPos > m2.endPos) {
                            return -1;
                        }
                        else if (m1.endPos < m2.endPos){
                            return 1;
                        }
                        else {
                            return 0;
                        }
                    }

                }
            }
        });
        return mergedIntervals;
    }

}
