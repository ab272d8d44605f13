/*
 * Draws one chromosome pane's aberration summary for the common-aberration view, where the
 * aberration results of several samples are shown together. drawData paints a gradient background
 * and a border on the pane image, then calls plotAberration. With no common-aberration result
 * stored in the workspace and the stacked triage view open, plotAberration draws the aberrant
 * intervals of each matching stacked record. drawAbrForThisChr fills one horizontal band for each
 * pair of neighbouring probes, coloured by aberration category. It uses the pane's image size, the
 * workspace aberration type and the inherited visibility flags.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.algorithm.CHRAberrationData;
import com.telvizo.cgh.algorithm.ProbeAberrationData;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;

import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Derived class from GraphicalAberrationSummary to display the aberration result
 * of all the samples at once.
 */

public class GraphicalAberrationSummaryForCommonAberration extends GraphicalAberrationSummary {
    
	private static final long serialVersionUID = 1L;
	/**
     * @param chrName chromosome name
     * @param builName build name
     * @param datasetName dataset name
     * @param arrayName array name
     * @throws CGHException
     */
    
    public GraphicalAberrationSummaryForCommonAberration(String chrName, String builName, 
                                    String datasetName, String arrayName) 
    	throws CGHException, IncompleteImportException {
        // All setup, including the renderer used by the drawing methods, is done by the
        // superclass.
        super(chrName, builName, datasetName, arrayName);
    }
    
    protected void plotAberration(Graphics2D g) {
        
        AbstractResults abrResult = null;
        
        ChromosomeDataPane pane = getRenderer();
        String arrayID = pane.getArrayId();
        
        // The stored result decides the path: only a missing result together with an open stacked
        // view leads to drawing here.
        abrResult = (AbstractResults)WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_RESULTS_FOR_COMMON_ABR);
        
        if (abrResult == null && CGHUtil.isStackedViewOpen()) {
            Iterator itr = StackedTriageView.getInstance().getStackedMediator().getRecords().iterator();
            while (itr.hasNext()) {
                Record record = (Record) itr.next();
                // A null pane array ID lets every stacked record through; otherwise only records
                // of the same array are drawn.
                if (arrayID !=null && !arrayID.equals(record.getArrayID())) {
                    continue;
                }
                // Each record's intervals are looked up by its record ID and drawn with index 0.
                drawAbrResult(g, record, 0 , IntervalDataUtil.getAberrantIntervals(record.getRecordId()));
            }
            
            return;
        }
        
        if (abrResult == null || (abrResult.getResults() == null)|| (abrResult.getResults().isEmpty())) {
            return;
        }
    }
    
    /**
     * Draws nothing unless arrayIds equals the pane's array ID. It then pairs each probe with the
     * one before it and fills a band from the previous probe's point down to the current one. The
     * band spans the image width minus the one-pixel left offset.
     */
    protected void drawAbrForThisChr(Graphics2D g, CHRAberrationData contourChr, int abrColor,
                String arrayIds, int index) {
        
        double start=0.0;
        
        // collect the aberration info from this array.
        WorkSpace ws = WorkSpace.getInstance();
        ChromosomeDataPane pane = getRenderer();
        
        /*
        * Check if the required array is to be drawn on this pane.
        */
        if(!pane.getArrayId().equals(arrayIds))
            return;
        
        int resultColFlag = 0;  //0 - log2 Ratio 1 - Amp 2 - Gain 3 - Loss 4 - Del
        
        //0 - Log2Ratio 1 - Amplification 2 - Gain 3 - Loss 4 - Deletion
        String eodInfo  = ws.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();
        boolean isZeroType = false;
        
        // Type "0" marks log2 ratio data and changes the colours returned by getColor. "1" to "3"
        // keep the default. Any other value is logged and nothing is drawn.
        if(eodInfo.equals("0"))    {
            //This is log2Ratio
            isZeroType = true;
        }
        
        else if(eodInfo.equals("1") || eodInfo.equals("2") || eodInfo.equals("3")) {
            
        }
        
        else   {
            objLogger.warn("NO such aberration type defined for rendering: "+eodInfo);
            return;
        }
        
        
        int height = 0;
        int width = 0;
        
        // The image gives both the lower limit for bands and their width, so without it nothing is
        // drawn.
        BufferedImage dataImage = pane.getImage();
        
        if(dataImage == null)
            return; 
        
        // Bands whose top is at or below this row are skipped later.
        height = dataImage.getHeight()-1;
        
        // The common-aberration sample list comes from the workspace; an empty list is logged and
        // stops drawing.
        MicroArrayNamesAndDesignIds [] infos = (MicroArrayNamesAndDesignIds [])ws.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_SAMPLE_LIST);
        
        MicroArrayInfo[] maInfoList = new MicroArrayInfo[infos.length];
        
        for(int i=0; i<maInfoList.length; i++)   {
            maInfoList[i] = new MicroArrayInfo();
            maInfoList[i].setArray(ws.getMicroArrays().getMicroArrayByID(infos[i].getmArrayId()));
        }
        
        if(maInfoList.length < 1)   {
            objLogger.warn("There is no array in selected experiment.");
            return ;
        }
        
        ArrayList aberrationData = contourChr.getProbeAberrationData();
        
        double j=0.0;
        double k=0.0;
        
        ProbeAberrationData prevInfo = null;
        ProbeAberrationData currInfo = null;
        
        // Used as the x position of every band, so bands start one pixel in from the left border.
        int relativeHt = 1;
        
        Color fillColor = new Color(abrColor);
        
        boolean filterFlag = true;
        
        int pixelsPerTile = 3;
        
        g.setPaint(fillColor);
        
        // Starting at 1 makes each step compare a probe with its predecessor; a list of 0 or 1
        // probes draws nothing.
        for(int indx = 1;indx < aberrationData.size(); indx++)  {
            
            currInfo = (ProbeAberrationData)aberrationData.get(indx);
            
            start = currInfo.getStartPos();
            
            filterFlag = currInfo.isFilterFlag();
            
            j  = currInfo.getAberrationResult();
            
            // A probe with a zero result draws no band, even if its predecessor is aberrant.
            if(j == 0)
                continue;
            
            prevInfo = (ProbeAberrationData)aberrationData.get(indx-1);
            
            double prevP = prevInfo.getStartPos();
            double prevJ = prevInfo.getAberrationResult();
            
            // Both probes of the pair must have their filter flag set; on booleans, & gives the
            // same result as &&.
            if(!(filterFlag & prevInfo.isFilterFlag()))
                continue;
            
            // Only the y values of these points are used, for the band's top and height.
            Point p1 = pane.getPoint(prevJ,prevP,Util.DATATYPE.log10ratio);
            Point p2 = pane.getPoint(j,start,Util.DATATYPE.log10ratio);
            
            
            g.setRenderingHint( RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
            
			width = dataImage.getWidth() - 1;
            
            // The height is clamped to at least 2 pixels, so a small or upward step still shows.
            // For example, p1.y=40 and p2.y=41 give 1, raised to 2; p2.y=30 gives -10, also raised
            // to 2.
            k = p2.y-p1.y;
            
            if(k < 2)
                k=2;
            
            double x = relativeHt;
            
            // Saved here and restored at the end of each pass, so the half blend set in a branch
            // does not carry into the next pair.
            Composite oldComposite = g.getComposite();
            Paint oldPaint = g.getPaint();
            
            // A band starting on row 0 is moved down to row 1.
            if(p1.y == 0)	{
            	p1.y = 1;
            }
            
            if(p1.y < height)	{
            	// The first matching category wins, and a hidden category falls through to the
            	// next test. For example, prevJ=3 and j=1 is amplification; with amplification
            	// hidden, it matches gain because prevJ>0 and j<=2. Each branch fills a vertical
            	// gradient from the previous value's colour to the current one, then overlays a
            	// half-blended gradient.
            	if((prevJ > 2 || j> 2) && amplificationVisible == true)        {
                    g.setPaint(new GradientPaint((float) x,(float) p1.y,getColor(prevJ,isZeroType),(float)x, (float)(p1.y+k),
                            getColor(j,isZeroType)));
                    
                    g.fillRect((int)x, p1.y, width-relativeHt, (int)k);
                    
                    g.setComposite(halfBlend);
                    // The cyclic overlay runs from white at mid-width to dark grey at the right
                    // edge and then repeats, shading the band horizontally.
                    g.setPaint(new GradientPaint((float) (x+width/2),0.0f,Color.white,(float)(x+width),0.0f,Color.darkGray, true));
                    
                    g.fillRect((int)x, p1.y, width-relativeHt, (int)k);
                    
                }
                else if((prevJ > 0 || j > 0) && (prevJ<=2 || j<= 2) && gainVisible == true)   {
                    
                    g.setPaint(new GradientPaint((float) x,(float) p1.y,getColor(prevJ,isZeroType),(float)x, (float)(p1.y+k),
                            getColor(j,isZeroType)));
                    
                    g.fillRect((int)x, p1.y, width-relativeHt, (int)k);
                    
                    g.setComposite(halfBlend);
                    g.setPaint(new GradientPaint((float) (x+width/2),0.0f,Color.white,(float)(x+width),0.0f,Color.darkGray, true));
                    
                    g.fillRect((int)x, p1.y, width-relativeHt, (int)k);
                }
                
                else if((prevJ < -1 || j < -1) && deletionVisible == true)        {
                    g.setPaint(new GradientPaint((float) x,(float) p1.y,getColor(prevJ,isZeroType),(float)x, (float)(p1.y+k),
                            getColor(j,isZeroType)));
                    
                    g.fillRect((int)x, p1.y, width-relativeHt, (int)k);
                    
                    g.setComposite(halfBlend);
                    g.setPaint(new GradientPaint((float) (x+width/2),0.0f,Color.white,(float)(x+width),0.0f,Color.darkGray, true));
                    
                    g.fillRect((int)x, p1.y, width-relativeHt, (int)k);
                    
                }
                
                else if((prevJ < 0 || j < 0) && (prevJ >= -1 || j >= -1) && lossVisible == true)      {
                    g.setPaint(new GradientPaint((float) x,(float) p1.y,getColor(prevJ,isZeroType),(float)x, (float)(p1.y+k),
                            getColor(j,isZeroType)));
                    
                    g.fillRect((int)x, p1.y, width-relativeHt, (int)k);
                    
                    g.setComposite(halfBlend);
                    g.setPaint(new GradientPaint((float) (x+width/2),0.0f,Color.white,(float)(x+width),0.0f,Color.darkGray, true));
                    
                    g.fillRect((int)x, p1.y, width-relativeHt, (int)k);
                }
                
            }
            
            g.setComposite(oldComposite);
            g.setPaint(oldPaint);
        }
        
    }
    
    /**
     * Fills the whole image with a cyclic white-to-light-grey gradient starting at mid-width. It
     * then draws a one-pixel black border and plots the aberrations on top.
     */
    protected void drawData(Graphics2D g2D)   {
        
        BufferedImage dataImage = null;
        ChromosomeDataPane pane = getRenderer();
        
        dataImage = pane.getImage();
        
        if(dataImage == null)
            return;
        
        g2D.setColor(Color.white);
        
        Paint oldPaint = g2D.getPaint();
        g2D.setPaint(new GradientPaint((float)(dataImage.getWidth()/2),0.0f,Color.white,
                (float)dataImage.getWidth(),0.0f,Color.lightGray, true));
        
        g2D.fillRect(0, 0, dataImage.getWidth(), dataImage.getHeight());
        g2D.setPaint(oldPaint);
        
        /* and draw a boundary */
        g2D.setColor(Color.black);
        g2D.drawRect(0, 0, dataImage.getWidth()-1, dataImage.getHeight()-1);
        
        plotAberration(g2D);
    }
    
    /**
     * The tooltip shows only the inherited array name.
     */
    public void setCorrectNameAndTooltip() {
        setToolTipText(arrayName);
    }
}
