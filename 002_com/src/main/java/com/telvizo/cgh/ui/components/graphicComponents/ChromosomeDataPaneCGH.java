package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Class to draw the Data Pane for CGH
 */
public class ChromosomeDataPaneCGH extends ChromosomeDataPane {
    private static final long serialVersionUID = 1L;

    /**
     * Record must be loaded and parsed 
     * 
     * @param name
     * @param description
     * @param rec
     * @throws IncompleteImportException 
     */
    public ChromosomeDataPaneCGH(String name, String description, com.telvizo.cgh.dal.entity.Record rec) throws CGHException, IncompleteImportException {
        super(name, description, rec);
        // The workspace flag is read only after the superclass constructor has run, so the
        // provider it installs replaces whatever dataProvider the superclass set; a missing flag
        // keeps that one, and a non-Boolean value throws ClassCastException.
        Object objUseCytoDataProvider = ws.get(CytoWorkspaceKeys.USE_CYTO_DATA_PROVIDER);
        if (null != objUseCytoDataProvider && ((Boolean)objUseCytoDataProvider).booleanValue()) {
            dataProvider = new CytoDataProvider();
        }
    }

    /**
     * Load and parse rec with the given ID
     * 
     * @param name
     * @param description
     * @param recId
     * @throws IncompleteImportException 
     */
    public ChromosomeDataPaneCGH(String name, String description, String recId) throws CGHException, IncompleteImportException {
        // Same provider override as the Record constructor; the two must stay in step so both ways
        // of building the pane use the same data source.
        super(name, description, recId);
        Object objUseCytoDataProvider = ws.get(CytoWorkspaceKeys.USE_CYTO_DATA_PROVIDER);
        if (null != objUseCytoDataProvider && ((Boolean)objUseCytoDataProvider).booleanValue()) {
            dataProvider = new CytoDataProvider();
        }
    }

    @Override
    protected void drawData(Graphics2D g) {
    	
        // Every later step reads from dataProvider, so nothing is painted, not even the border,
        // until some result is selected.
        if (!dataProvider.isAnyResultSelected()) { // if the Record has nothing to draw
            return;
        }
        
        // Order matters: scatter points are drawn first so aberrations, LOH and moving averages
        // paint over them.
        if (isScatterPlotVisible()) {
            drawScatterPlot(g);
            // Workspace key 30228 is cleared right after each scatter plot is drawn.
            ws.set(30228, Boolean.FALSE);
        }

        if (isAberrationVisible()) {            	
            if (plotAberration()) {
                callDrawAbrResult(g);
            }
        }

        if (isLohVisible()) {
            drawLOH(g);
    	}
        
        // line thickness from the workspace, defaulting to 2
        Object objTmp = ws.get(203);
        // A missing value and an explicit 0 both end up as 2 pixels; a non-numeric value throws
        // NumberFormatException here and aborts the paint.
        int thickness = (objTmp == null ? 0 : Integer.parseInt(objTmp.toString()));
        if (thickness == 0) {
            thickness = 2;
        }
        
        // Save the stroke
        BasicStroke s = (BasicStroke) g.getStroke();

        // Set the stroke to thickness  
        g.setStroke(new BasicStroke(thickness));
        
        // The moving average plot may change the stroke itself, so the thick stroke is restored
        // around it before the original stroke is put back.
        if (isMovingAvergateVisible()) {
            Stroke savedStroke = g.getStroke();
            plotAllMovAvg(g);
            g.setStroke(savedStroke);
        }

        // Restore the stroke after drawing 
        g.setStroke(s);

        // Error bars are drawn after the stroke is restored, so they use the caller's stroke, and
        // only when the scatter plot is also shown.
        if (isLogRatioErrorVisible() && isScatterPlotVisible()) {
            drawLogRatioError(g);
        }
        
        //draw rectangle around chro image
        if (getArrayId() != null){
        	// The border is sized from img, so img must be non-null whenever an array id is
        	// present.
        	g.setColor(Color.black);
            g.drawRect(1, 1, img.getWidth(), img.getHeight());
        }
        
    }
    /**
     * Always draws; the two-argument form is also used with false elsewhere, when only the
     * computation is wanted.
     */
    protected void plotAllMovAvg(Graphics2D g) {
//    	call the original plotAllMovAvg method with isToPlot parameter set to true,meaning I want it to draw in order to display the moving average line on the picture in the UI.
    	plotAllMovAvg (g, true);
    }
}
