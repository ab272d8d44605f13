package com.telvizo.cgh.ui.components.graphicComponents;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ChromosomeDataPane extends GraphPane {

    protected static Logger objLogger = Logger.getLogger(ChromosomeDataPane.class.getName());

    private double minPos;
    private double maxPos;


    protected AlphaComposite quarterBlend = AlphaComposite.getInstance(
            AlphaComposite.SRC_OVER, 0.35f);

    public static enum ScaleType
    {
        DEFAULT_LOG_SCALE,
        DEFAULT_LINEAR_SCALE,
        SCALE_LOG_0to8,
        SCALE_LINEAR_8,
        SCALE_LINEAR_100to100000
    }

    private boolean viewRotated = false;

    private boolean pentrancePlotVisible = false;

    private boolean commonAberrationVisible = false;

    private boolean graphLinesVisible = true;

    private boolean isShowAbrBar = true;

    private boolean isTrack = false;

    private String trackName = "";

    /**
     * Draws each nonzero-scored common aberrant interval as a translucent bar on this chromosome,
     * using getPoint for screen coordinates; commonObj must not be null.
     */
    private void drawCommonAberrationForChromosome(Graphics2D g2,
                                                   CommonAberrantInterval[] commonObj) {

        Color amplifiedColor = new Color(0, 128, 0);
        Color deletedColor = Color.RED;

        double calcAbrPercentage = 0;
        double abrPercentsge = 0;
        double caculatedValue = 0;
        double absCalculatedValue = 0;

        Composite originalComposite = g2.getComposite();
        int x, y, width, height;
        int ilength = 0;
        int jlength = commonObj.length;
        g2.setComposite(quarterBlend);
        for (int i = ilength; i < jlength; i++) {
            abrPercentsge = commonObj[i].score;

            //intervals with a zero score are not drawn
            if (abrPercentsge == 0.0) continue;

            double startPos = commonObj[i].begPos;
            // The last interval always ends at its own endPos; both branches of the ternary give
            // the same value for it.
            double stopPos = i < jlength - 1 ? commonObj[i].endPos : commonObj[jlength - 1].endPos;

            // Midpoint of the interval, e.g. begPos 1000 and endPos 3000 give 2000; it is what the
            // centromere check receives.
            double abrExtentsPos = (startPos + stopPos) / 2;          
            // The loop stops at the first interval this check rejects, so later intervals are not
            // drawn either; this class always answers false, so only an override changes that.
            if (isOverlappingCentromere(startPos, abrExtentsPos)) break;

            Point p1 = getPoint(0, startPos, null);
            Point p2 = getPoint(abrPercentsge, startPos, null);

            y = p1.y;

            Point p3 = getPoint(0, stopPos, null);


            // Position runs along y here, so the bar height is the screen span from start to stop;
            // it is clamped to 2 pixels so very short intervals stay visible.
            height = p3.y - p1.y;
            if (height < 2)
                height = 2;

            x = (p1.x < p2.x ? p1.x : p2.x);

            // The score runs along x from the zero line; width is clamped to 2 pixels so tiny
            // scores still show.
            width = Math.abs(p2.x - p1.x);
            if (width < 2)
                width = 2;

            // The side of the zero line picks the color: bars extending right of zero are drawn
            // red, the others green.
            if (p2.x > p1.x) {
                g2.setPaint(deletedColor);
                g2.fillRect(x, y, width, height);
            } else {
                g2.setPaint(amplifiedColor);
                g2.fillRect(x, y, width, height);
            }

            // This check comes after the bar has been drawn and is the last statement in the loop,
            // so it changes nothing in what is painted.
            if (abrPercentsge == 0 || showAbrBar()) continue;


        } //end of for

        // Restore the caller's composite, since the 0.35 alpha blend was set only for these bars;
        // the paint is left as gray, not restored.
        g2.setComposite(originalComposite);
        g2.setPaint(Color.GRAY);

    }

    protected boolean isOverlappingCentromere(double startPos, double abrExtentsPos) {
        return false;
    }

    public double getMinPos() {
        return minPos;
    }

    public double getMaxPos() {
        return maxPos;
    }


    protected boolean showAbrBar() {
        return isShowAbrBar;
    }


    public void setShowAbrBar(boolean val) {
        isShowAbrBar = val;
    }


    /**
        * @return chromosome image
        */
    public final BufferedImage getImage() {
        return img;
    }


    /**
        * Finds the nearest probe start at or after the given position.
        *
        * @param pos
        * @return the nearest probe position, or the given position if none is found
        */
    public static double getNearestProbeAfterPosition(double pos) {
        WorkSpace workspace = WorkSpace.getInstance();
        // Integer.MAX_VALUE is the "not found" sentinel; the final return falls back to pos when
        // no design moved it below that.
        double nearestProbePos = Integer.MAX_VALUE;
        Experiment selectedExperiment = null;
        String[] genomeBuildAndChr = CGHUtil.getGenomeBuildAndSelectedChrNameFromWS();
        GenomeBuild genomeBuild;
        try {
            // Any missing build, chromosome, experiment or array selection falls back to returning
            // pos unchanged.
            if (genomeBuildAndChr == null) return pos;
            genomeBuild = GenomeBuild.getGenomeBuild(genomeBuildAndChr[0], genomeBuildAndChr[1]);
        } catch (CGHException e) {
            objLogger.fatal(e);
            return pos;
        } catch (IncompleteImportException ie) {
            objLogger.fatal(ie.toString());
            return pos;
        }
        selectedExperiment = workspace.getSelectedExperiment();
        if (selectedExperiment == null) return pos;
        String[] arrayIds = selectedExperiment.getDesignsForSelectedArrays();
        if (arrayIds == null || arrayIds.length == 0) return pos;
        try {
            Designs designs = workspace.getDesigns();
            for (int iCount = 0; iCount < arrayIds.length; iCount++) {
                // Each selected design is asked for start positions from pos up to the build's
                // getMaxChr value; the first entry is taken as that design's closest start, and
                // the smallest over all designs wins.
                ArrayList nearestPosArry = designs.getDesignById(arrayIds[iCount]).
                        getDataForChrStartStop("Start",
                                genomeBuildAndChr[1], (int) pos,
                                (int) genomeBuild.getMaxChr());
                if (nearestPosArry != null && nearestPosArry.size() > 0) {
                    double nearestPos = Double.parseDouble(nearestPosArry.get(0).toString());
                    // Only starts at or after pos count, so a design returning an earlier first
                    // entry is ignored.
                    if ((nearestPos >= pos) && (nearestPos < nearestProbePos)) {
                        nearestProbePos = nearestPos;
                    }
                }
            }
        } catch (CGHException ce) {
            // Lookup errors here are shown to the user in a dialog, unlike build errors above
            // which are only logged.
            String msgTitle = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame, ce.getMessage(), msgTitle, JOptionPane.ERROR_MESSAGE);
            return pos;
        } catch (IncompleteImportException ie) {
            String msgTitle = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame, ie.getMessage(), msgTitle, JOptionPane.ERROR_MESSAGE);
            return pos;
        }
        // E.g. pos 5000 with designs returning 5200 and 5100 gives 5100; no valid starts gives
        // 5000.
        return (nearestProbePos < Integer.MAX_VALUE) ? nearestProbePos : pos;
    }

    /**
     * Mirror of getNearestProbeAfterPosition: the largest probe start at or before pos across
     * selected designs, or pos when none is found.
     */
    public static double getNearestProbeBeforePosition(double pos) {
        WorkSpace workspace = WorkSpace.getInstance();
        // -1 is the "not found" sentinel, so a real position must be at least 0 to be returned.
        double nearestProbePos = -1;
        Experiment selectedExperiment = null;
        String[] genomeBuildAndChr = CGHUtil.getGenomeBuildAndSelectedChrNameFromWS();
        GenomeBuild genomeBuild;
        try {
            if (genomeBuildAndChr == null) return pos;
            genomeBuild = GenomeBuild.getGenomeBuild(genomeBuildAndChr[0], genomeBuildAndChr[1]);
        } catch (CGHException e) {
            objLogger.fatal(e);
            return pos;
        } catch (IncompleteImportException ie) {
            objLogger.fatal(ie);
            return pos;
        }
        selectedExperiment = workspace.getSelectedExperiment();
        if (selectedExperiment == null) return pos;
        String[] arrayIds = selectedExperiment.getDesignsForSelectedArrays();
        if (arrayIds == null || arrayIds.length == 0) return pos;

        try {
            Designs designs = workspace.getDesigns();
            for (int iCount = 0; iCount < arrayIds.length; iCount++) {
                ArrayList nearestPosArry = designs.getDesignById(arrayIds[iCount]).
                        getDataForChrStartStop("Start", genomeBuildAndChr[1],
                                (int) genomeBuild.getMinChr(), (int) pos);
                if (nearestPosArry != null && nearestPosArry.size() > 0) {
                    // The last entry of the range from getMinChr up to pos is taken as that
                    // design's closest start before pos.
                    double nearestPos = Double.parseDouble(nearestPosArry.get(nearestPosArry.size() - 1).toString());
                    if ((nearestPos <= pos) && (nearestPos > nearestProbePos)) {
                        nearestProbePos = nearestPos;
                    }
                }
            }
        } catch (CGHException ce) {
            String msgTitle = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame, ce.getMessage(), msgTitle, JOptionPane.ERROR_MESSAGE);
            return pos;
        } catch (IncompleteImportException ie) {
            String msgTitle = CGHMessages.getErrorMessage(2);
            JOptionPane.showMessageDialog(CGHUIManager.frame, ie.getMessage(), msgTitle, JOptionPane.ERROR_MESSAGE);
            return pos;
        }
        // E.g. pos 5000 with designs returning 4800 and 4900 gives 4900; no valid starts gives
        // 5000.
        return (nearestProbePos > -1) ? nearestProbePos : pos;
    }

    public void saveAsVector() throws IOException, CGHException {

    }

    public boolean isViewRotated() {
        return viewRotated;
    }

    public void setViewRotated(boolean b) {
        viewRotated = b;
    }

    public boolean isGraphLinesVisible() {
        return graphLinesVisible;
    }

    public void setGraphLinesVisible(boolean b) {
        graphLinesVisible = b;
    }

    private boolean eventVisible = true;

    public boolean isEventVisible() {
        return eventVisible;
    }

    public void setEventVisible(boolean b) {
        eventVisible = b;
    }

    private boolean aberrationVisible = true;

    public boolean isAberrationVisible() {
        return aberrationVisible;
    }

    public void setAberrationVisible(boolean b) {
        aberrationVisible = b;
    }

    private boolean aberrationLegendVisible = true;

    public boolean isAberrationLegendVisible() {
        return aberrationLegendVisible;
    }

    public void setAberrationLegendVisible(boolean b) {
        aberrationLegendVisible = b;
    }

    private boolean lohVisible = true;

    public boolean isLohVisible() {
        return lohVisible;
    }

    public void setLohVisible(boolean b) {
        lohVisible = b;
    }

    private boolean ascnVisible = true;

    public boolean isAscnVisible() {
        return ascnVisible;
    }

    public void setAscnVisible(boolean b) {
        ascnVisible = b;
    }

    private boolean MovingAvergateVisible = true;

    public boolean isMovingAvergateVisible() {
        return MovingAvergateVisible;
    }

    public void setMovingAvergateVisible(boolean b) {
        MovingAvergateVisible = b;
    }

    protected boolean scatterPlotVisible = true;

    public boolean isScatterPlotVisible() {
        return scatterPlotVisible;
    }

    public void setScatterPlotVisible(boolean b) {
        scatterPlotVisible = b;
    }

    public boolean isPentrancePlotVisible() {
        return pentrancePlotVisible;
    }

    public void setPentrancePlotVisible(boolean b) {
        pentrancePlotVisible = b;
    }

    private boolean logRatioErrorVisible = true;

    public boolean isLogRatioErrorVisible() {
        return logRatioErrorVisible;
    }

    public void setLogRatioErrorVisible(boolean b) {
        logRatioErrorVisible = b;
    }

    public boolean isCommonAberrationVisible() {
        // Intensity and copy number panes never report common aberrations, whatever the flag
        // holds.
        if (isIntensityPane() || isCopyNumberPane()) return false;
        return commonAberrationVisible;
    }

    public void setCommonAberrationVisible(boolean b) {
        commonAberrationVisible = b;
    }

    private boolean cnvrVisible = true;

    public boolean isCnvrVisible() {
        return cnvrVisible;
    }

    public void setCnvrVisible(boolean b) {
        cnvrVisible = b;
    }

    private boolean isGreenIntensityVisible_old = false;

    public boolean isGreenIntensityVisible() {
        return isGreenIntensityVisible_old;
    }

    public void setGreenIntensityVisible(boolean b) {
        isGreenIntensityVisible_old = b;
    }

    private boolean isRedIntensityVisible_old = false;

    public boolean isRedIntensityVisible() {
        return isRedIntensityVisible_old;
    }

    public void setRedIntensityVisible(boolean b) {
        isRedIntensityVisible_old = b;
    }


    public boolean isMultipleScaleRequired() {
        return false;
    }

    public boolean isFirstIntensityPane() {
        return false;
    }

    public boolean isSecondIntensityPane() {
        return false;
    }


    public ScaleType getScaleForFirstPane() {
        return ScaleType.DEFAULT_LOG_SCALE;
    }

    public ScaleType getScaleForSecondPane() {
        return ScaleType.SCALE_LOG_0to8;
    }


    private Hashtable oldMicroArrayInfoHashTable = null;


    /**
     * Maps each array id to its color; a repeated id keeps only the last color.
     */
    private Hashtable createHashTableFromArrayInfo(MicroArrayInfo[] maInfoArryProxy) {
        Hashtable hashTable = new Hashtable();
        for (int iCount = 0; iCount < maInfoArryProxy.length; iCount++) {
            MicroArrayInfo maInfoProxy = maInfoArryProxy[iCount];
            hashTable.put(maInfoProxy.getArray().getId(), new Integer(maInfoProxy.getColor()));
        }        
        return hashTable;
    }

    /**
     * Returns true when the array-to-color map differs from the stored one in size, key order or
     * color; a null argument counts as unchanged. The stored map must be set first, or a non-null
     * argument throws.
     */
    private boolean isMicroArrayAttributesChanged(Hashtable hashArryProxy) {
        boolean changedFlag = false;
        if (hashArryProxy == null) return changedFlag;
        if (oldMicroArrayInfoHashTable.size() != hashArryProxy.size()) {
            return true;
        }
        //compare the two hash for the keys and values
        Enumeration keysEnum = hashArryProxy.keys();
        Enumeration oldHashKeysEnum = oldMicroArrayInfoHashTable.keys();
        // Keys are compared pairwise in enumeration order, so the same ids enumerated in a
        // different order count as changed.
        for (int iCounter = 0; iCounter < hashArryProxy.size(); iCounter++) {
            String oldArrayId = (String) oldHashKeysEnum.nextElement();
            String newArrayId = (String) keysEnum.nextElement();
            if (!oldArrayId.equalsIgnoreCase(newArrayId)) {
                changedFlag = true;
                break;
            }
            // else
            if (((Integer) hashArryProxy.get(newArrayId)).intValue() != ((Integer) oldMicroArrayInfoHashTable.get(newArrayId)).intValue()) {
                changedFlag = true;
                break;
            }
        }
        return changedFlag;
    }

    private Hashtable oldVisibleTracks = null;

    /**
     * Reports true only when a track present at the same enumeration position in both maps has a
     * different color; a size change or a null map reports false.
     */
    private boolean isVisibleTrackColorChanged(Hashtable currentVisibleTracks) {
        if(currentVisibleTracks == null || oldVisibleTracks == null )   return false;
        //else
        if (currentVisibleTracks.size() != oldVisibleTracks.size()) return false;
        //else
        //compare the two hash for the keys and values
        Enumeration keysEnum = currentVisibleTracks.keys();
        Enumeration oldHashKeysEnum = oldVisibleTracks.keys();
        for (int iCounter = 0; iCounter < currentVisibleTracks.size(); iCounter++) {
            String oldTrackId = (String) oldHashKeysEnum.nextElement();
            String newTrackId = (String) keysEnum.nextElement();
            // Mismatched keys at the same position are skipped rather than treated as a change.
            if (oldTrackId.equalsIgnoreCase(newTrackId)) {
                if (((Integer) currentVisibleTracks.get(newTrackId)).intValue() != ((Integer) oldVisibleTracks.get(newTrackId)).intValue())
                    return true;
            }
        }
        //else
        return false;
    }



    private String arrayId;

    /**
     * @return the array id.
     */
    public String getArrayId() {
        return arrayId;
    }


    public int getImgWidth() {
        if (null != img)
            return img.getWidth();
        else
            return 0;
    }


    private boolean isGenomeView = false;

    public boolean isGenomeView() {
        return isGenomeView;
    }

    public void setGenomeView(boolean isGenomeView) {
        this.isGenomeView = isGenomeView;
    }

    protected boolean fixedPointSize = false;

    public boolean isFixedPointSize() {
        return fixedPointSize;
    }

    public void setFixedPointSize(boolean fixedPointSize) {
        this.fixedPointSize = fixedPointSize;
    }

    /**
     * Default scale value per type: 8 for SCALE_LINEAR_8 and 4 for all others, including the types
     * that break out of the switch; a null type throws.
     */
    public static int getDefaultValueForScale(ScaleType type) {

        switch (type) {
            case DEFAULT_LOG_SCALE:
                return 4;
            case DEFAULT_LINEAR_SCALE:
                break;
            case SCALE_LOG_0to8:
                break;
            case SCALE_LINEAR_8:
                return 8;
            case SCALE_LINEAR_100to100000:
                return 4;
        }

        return 4;
    }
    public ScaleType getScaleForCopyNumberPane() {
        return ScaleType.DEFAULT_LINEAR_SCALE;
    }

    public boolean isTrack() {
        return isTrack;
    }

    public void setTrack(boolean track) {
        isTrack = track;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

}
