package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * CGH chromosome data pane containing track to draw data
 *
 *
 */
public class ChromosomeDataPaneCGH extends ChromosomeDataPane {


    /**
     * Constructor
     * @param annotId annotId for ChromosomeDataPane
     * @param yAxisLabel yAxisLabel for ChromosomeDataPane
     * @param singleSelectionInclOverlappedRegion true/false
     * @throws CGHException
     * @throws IncompleteImportException
     */
    public ChromosomeDataPaneCGH(String annotId, String yAxisLabel, boolean singleSelectionInclOverlappedRegion) throws CGHException, IncompleteImportException {
        super(annotId, yAxisLabel, singleSelectionInclOverlappedRegion);
    }

    /**
     * Constructor
     * @param annotId annotId for ChromosomeDataPane
     * @param yAxisLabel yAxisLabel for ChromosomeDataPane
     * @throws CGHException
     * @throws IncompleteImportException
     */
    public ChromosomeDataPaneCGH(String annotId, String yAxisLabel) throws CGHException, IncompleteImportException {
        super(annotId, yAxisLabel);
    }

    /**
     * Constructor
     * @param annotId annotId for ChromosomeDataPane
     * @param yAxisLabel yAxisLabel for ChromosomeDataPane
     * @param experimentName experimentName for ChromosomeDataPane
     * @throws CGHException
     * @throws IncompleteImportException
     */
    public ChromosomeDataPaneCGH(String annotId, String yAxisLabel, String experimentName) throws CGHException, IncompleteImportException {
        super(annotId, yAxisLabel, experimentName);
    }

    public ChromosomeDataPaneCGH(String annotId, String yAxisLabel, double min, double max) {
        super(annotId, yAxisLabel, min, max);
    }

    public ChromosomeDataPaneCGH(String annotId, String yAxisLabel, String string, double min, double max) {
        super(annotId, yAxisLabel, string, min, max);
    }

    /**
     * draw data in the pane
     *
     * @param g graphics2d object
     * @throws CGHException
     * @throws IncompleteImportException
     */
    protected void drawData(Graphics2D g) throws CGHException, IncompleteImportException {


        // ws is inherited; without experiments or a selected one nothing, not even the border, is
        // drawn.
        Experiments exps = ws.getExperiments();
        if(exps == null) return;

        Experiment se = exps.getSelectedExperiment();
        if(se == null) return;

        // draw intensity
        if(isIntensityPane()) {

            // Intensity is drawn only for experiments whose CGH version is not an old one; old
            // versions leave the intensity pane blank.
            if (!CGHUtil.isOldVersion(ws.getSelectedExperiment().getCghVersion())) {

                // Tooltips are cleared before redrawing so they only describe the intensities
                // drawn in this pass.
                intensityToolTip.clear();
                if(isRedIntensityVisible()) {
                    drawIntensityInLog(g, true);
                }

                if(isGreenIntensityVisible()) {
                    drawIntensityInLog(g, false);
                }
                // Resets workspace flag 30207 after the intensity redraw.
                ws.set(CGHWorkspaceKeys.INTENSITY_CUT_OFF_CHANGED, false);
            }

        }
        // draw copy number
        else if(isCopyNumberPane()) {
            // Copy number tracks are drawn only when at least one CGH SNP array design is
            // selected.
            String[] arrays = se.getDesignsForSelectedCGHSNPArrays();
            if(arrays != null && arrays.length > 0) {

                if(isAscnVisible()) {
                    drawASCN(g);
                }

                if(isLohVisible()) {
                    drawLOH(g);
                }
            }

        }
        else {
            // draw scatter plot
            if(isScatterPlotVisible()) {
                String[] designs = se.getDesignsForSelectedArrays();
                String[] cghDesigns = se.getDesignsForSelectedCGHArrays();
                int arrayLen = 0, cghLen = 0;
                // If either design list is null both lengths stay 0, so the difference is 0 and
                // the new scatter plot is used.
                if(designs != null && cghDesigns != null){
                    arrayLen = designs.length;
                    cghLen = cghDesigns.length;
                }
                // fewer CGH designs than selected designs: use the old scatter plot
                if(cghLen - arrayLen < 0){
                    drawScatterPlotOld(g);
                }
                else{
                    drawScatterPlot(g);
                }
                // Resets workspace flag 30228 once the scatter plot is drawn.
                ws.set(CGHWorkspaceKeys.SCATTERPLOT_CUT_OFF_CHANGED, false);
            }

            // draw aberration
            if(isAberrationVisible()) {
                if(plotAberration(g)) {
                    callDrawAbrResult(g);
                }
            }

            // draw cnvr
            if(isCnvrVisible()) {
                drawCNVRIntervals(g);
            }

            // draw loh
            if(isLohVisible()) {
                drawLOH(g);
            }

            // line thickness of Moving average
            int lineTh=Integer.parseInt(ws.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH).toString());
            // default value
            if(lineTh==0)
                lineTh=1;

            // The stroke in place before is saved so the thicker moving-average stroke does not
            // leak into later drawing.
            BasicStroke bs = (BasicStroke)g.getStroke();
            g.setStroke(new BasicStroke(lineTh));

            // draw moving average
            if(isMovingAvergateVisible()) {
                Stroke defaultStroke = g.getStroke();
                plotAllMovAvg(g);
                g.setStroke(defaultStroke);
            }
            // Restored even when the moving average is hidden, because the stroke was changed
            // above regardless.
            g.setStroke(bs);

            // draw logRatio error
            if(!isIntensityPane() && isLogRatioErrorVisible() && isScatterPlotVisible()) {
                drawLogRatioError(g);
            }

        }

        // draw border
        if(getArrayId()!=null) {
            g.setColor(Color.black);
            // The rectangle starts at (1,1) with the full image size, so its right and bottom
            // edges fall one pixel past the image.
            g.drawRect(1, 1, img.getWidth(), img.getHeight());
        }
    }

    /**
     * Lets the pane show a log scale first and a linear 100 to 100000 scale second.
     */
    public boolean isMultipleScaleRequired() {
        return true;
    }

    public ScaleType getScaleForFirstPane() {
        return ScaleType.DEFAULT_LOG_SCALE;
    }

    public ScaleType getScaleForSecondPane() {
        return ScaleType.SCALE_LINEAR_100to100000;
    }

    public boolean isSecondIntensityPane() {
        return true;
    }

    public boolean isFirstIntensityPane() {
        return false;
    }

}// end of ChromosomeDataPaneCGH
