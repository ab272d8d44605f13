/*
 * Carries record-wide settings and chromosome extents for report generation: the chromosomes
 * present in the record, the genome build's chromosome list, per-chromosome min and max positions,
 * triage UI settings, CGH ranges, build name, distortion scale, image directory and SNP and
 * z-score flags. calculateMaxSumAndLongestChrLength sorts the build chromosome list and derives
 * the longest span and a running sum of max positions from it; getMinChrPos and getMaxChrPos look
 * positions up by index in that same list. getMinMaxLegendsFor and getRenderingPattern read from
 * the triage settings, so those must be set before either is called.
 */
package com.telvizo.report.gen.data;

import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.ui.components.dialogs.TriageUISettings;
import com.telvizo.cgh.util.RenderingPattern;
import com.telvizo.cgh.util.Util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataPerRecord implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Row 0 holds each chromosome's minimum position and row 1 its maximum. Each array is indexed
     * in the order of genomeBuildChromosomes.
     */
    private List<int[]> minMaxPositions;
    private List<String> chromosomes;
    private List<String> genomeBuildChromosomes;
    private int longestChrLength;
    private long chrMaxSum;
    private TriageUISettings triageUISettings;
    private List<RangeInfo> cghRangeList;
    private String genomeBuild;
    private int distortionScale;
    private String imageDir;
    private boolean isSNPRecord;

    private boolean isZcoreApplied;

    public String getGenomeBuild() {
        return genomeBuild;
    }

    public void setGenomeBuild(String genomeBuild) {
        this.genomeBuild = genomeBuild;
    }

    public List<int[]> getMinMaxPositions() {
        return minMaxPositions;
    }

    public void setMinMaxPositions(List<int[]> minMaxPositions) {
        this.minMaxPositions = minMaxPositions;
    }

    public List<String> getChromosomes() {
        return chromosomes;
    }

    public void setChromosomes(List<String> chromosomes) {
        this.chromosomes = chromosomes;
    }

    public TriageUISettings getTriageUISettings() {
        return triageUISettings;
    }

    public void setTriageUISettings(TriageUISettings triageUISettings2) {
        this.triageUISettings = triageUISettings2;
    }

    public List<RangeInfo> getCghRangeList() {
        return cghRangeList;
    }

    public void setCghRangeList(List<RangeInfo> cghRangeList) {
        this.cghRangeList = cghRangeList;
    }

    /**
     * Calculate Longest Chr Position and Max Sum
     */
    public void calculateMaxSumAndLongestChrLength() {

        // Both results build on the current field values, and neither is reset here, so a second
        // call adds each max position to chrMaxSum again.
        int positionDiff = 0;
        // Sort the genome build Chromosome
        Collections.sort(genomeBuildChromosomes, new ChromosomeSorter());
        for (int i = 0; i < genomeBuildChromosomes.size(); i++) {

            // Only chromosomes present in the record count. For example, with mins {0, 100} and
            // maxes {500, 300} for two present chromosomes and both fields at zero, the spans are
            // 500 and 200, longestChrLength becomes 500 and chrMaxSum becomes 800.
            if (chromosomes.contains(genomeBuildChromosomes.get(i))) {
                positionDiff = minMaxPositions.get(1)[i] - minMaxPositions.get(0)[i];

                // Check for longest Row Length and assign
                if (positionDiff > longestChrLength) {
                    longestChrLength = positionDiff;
                }
                // calculate total length of all chromosomes
                chrMaxSum = chrMaxSum + minMaxPositions.get(1)[i];
            }
        }
    }

    /**
     * Get Max Value and Min Value of positive and negative legends and respective array
     * 
     * @param viewType
     * @param isZScoreApplied
     * @return
     */
    public Map<Integer, float[]> getMinMaxLegendsFor(String viewType, boolean isZScoreApplied) {
        // Scale and the distortion argument a both start from the same log-scale setting; each
        // legend pairs the distorted value at plus or minus that scale with one at a slightly
        // shifted point.
        int scale = triageUISettings.getCghLogscale();
        int a = triageUISettings.getCghLogscale();

        // key 1 holds the positive legend, key 2 the negative one
        Map<Integer, float[]> minMaxLegends = new HashMap<>();
        // A null viewType makes the string switch throw NullPointerException; an unrecognised one
        // falls to default and returns an empty map.
        switch (viewType) {
        case "GENOME_VIEW":
            if (isZScoreApplied) {
                // The z-score genome view uses fixed bounds symmetric about zero; the plain genome
                // view uses fixed bounds that are not symmetric.
                minMaxLegends.put(1, new float[] { 3.8f, 4.0f });
                minMaxLegends.put(2, new float[] { -3.8f, -4.0f });
            } else {
                minMaxLegends.put(1, new float[] { 3.7f, 3.9f });
                minMaxLegends.put(2, new float[] { -2.8f, -2.6f });
            }
            break;
        // Gene and chromosome views compute identical bounds.
        case "GENE_VIEW":
            float positivePoint = (float) Util.generalizedDistort(scale, a);
            float negativePoint = (float) Util.generalizedDistort(-scale, a);
            minMaxLegends.put(1, new float[] { positivePoint, (float) Util.generalizedDistort(scale + 0.05, a + 0.12) });
            minMaxLegends.put(2, new float[] { negativePoint, (float) Util.generalizedDistort(-scale + 0.05, a + 0.12) });
            break;
        case "CHROMOSOME_VIEW":
            positivePoint = (float) Util.generalizedDistort(scale, a);
            negativePoint = (float) Util.generalizedDistort(-scale, a);
            minMaxLegends.put(1, new float[] { positivePoint, (float) Util.generalizedDistort(scale + 0.05, a + 0.12) });
            minMaxLegends.put(2, new float[] { negativePoint, (float) Util.generalizedDistort(-scale + 0.05, a + 0.12) });
            break;
        default:
            break;
        }
        return minMaxLegends;
    }

    public int getLongestChrLength() {
        return longestChrLength;
    }

    public void setLongestChrLength(int longestChrLength) {
        this.longestChrLength = longestChrLength;
    }

    public long getChrMaxSum() {
        return chrMaxSum;
    }

    public void setChrMaxSum(long chrMaxSum) {
        this.chrMaxSum = chrMaxSum;
    }

    /**
     * Get Min position of a Chromosome
     * 
     * @param chromosome
     *            Name
     * @return
     */
    public int getMinChrPos(String chromosome) {
        // For a name missing from the build list, indexOf gives -1, which makes the array access
        // below throw ArrayIndexOutOfBoundsException.
        int chr = getGenomeBuildChromosomes().indexOf(chromosome);
        return getMinMaxPositions().get(0)[chr];
    }

    /**
     * Get Max position of a Chromosome
     * 
     * @param chromosome
     * @return
     */
    public int getMaxChrPos(String chromosome) {
        int chr = getGenomeBuildChromosomes().indexOf(chromosome);
        return getMinMaxPositions().get(1)[chr];
    }

    /**
     * Cleans up objects
     */
    public void cleanUp() {

        // Both are Lists, so the Collection overload runs; they are emptied in place while the
        // field references stay.
        cleanUpObject(this.chromosomes);
        cleanUpObject(this.minMaxPositions);

    }

    /**
     * Cleans up objects
     * 
     * @param map
     */
    public static <S, T> void cleanUpObject(Map<S, T> map) {
        if (map != null) {
            map.clear();
            map = null;
        }
    }

    public int getDistortionScale() {
        return distortionScale;
    }

    public void setDistortionScale(int distortionScale) {
        this.distortionScale = distortionScale;
    }

    public String getImageDir() {
        return imageDir;
    }

    public void setImageDir(String imageDir) {
        this.imageDir = imageDir;
    }

    public boolean isSNPRecord() {
        return isSNPRecord;
    }

    public void setSNPRecord(boolean isSNPRecord) {
        this.isSNPRecord = isSNPRecord;
    }

    public RenderingPattern getRenderingPattern() {
        // The rendering pattern is looked up by record type: SNP records use the CGHSNP entry and
        // all others the CGH entry.
        String key = "CGH";
        if (isSNPRecord) {
            key = "CGHSNP";
        }
        return triageUISettings.getRenderingPatterns().get(key);
    }

    public boolean isZcoreApplied() {
        return isZcoreApplied;
    }

    public void setZcoreApplied(boolean isZcoreApplied) {
        this.isZcoreApplied = isZcoreApplied;
    }

    /**
     * Cleans up objects
     * 
     * @param col
     */
    public <T> void cleanUpObject(Collection<T> col) {
        if (col != null) {
            col.clear();
            col = null;
        }
    }

    public List<String> getGenomeBuildChromosomes() {
        return genomeBuildChromosomes;
    }

    public void setGenomeBuildChromosomes(List<String> genomeBuildChromosomes) {
        this.genomeBuildChromosomes = genomeBuildChromosomes;
    }

}
