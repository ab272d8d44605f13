package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.ColorPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.dna.result.Result;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ChromosomeDataPane extends GraphPane
{

    protected static Logger objLogger = Logger.getLogger(ChromosomeDataPane.class
            .getName());

    WorkSpace ws = WorkSpace.getInstance();

    private double centStart;

    public String chrName;

    private AlphaComposite tenthBlend =  AlphaComposite.getInstance(
        AlphaComposite.SRC_OVER, 0.15f);



    private String arrayId;

    protected boolean bStorePoints=false;


    /**
     * Returns log or linear normalized ratios for the range as doubles. Both a null result and any
     * exception give null, so callers must check for null and cannot tell the two cases apart.
     */
    protected double [] getRatiosDependingOnUserSelection(IMicroArray array,
                                                          String chrName,
                                                          int startPos,
                                                          int endPos, boolean islogRatios) throws CGHException,
            IncompleteImportException {
        // Getting signal ratios as log or linear values depending on the selection
        float [] signalRatios = null;
        try{

            Vector flagNameSet = null;

            if(islogRatios)
                signalRatios = array.getNormalizedSignalRatioLOG(-1,
                    chrName,
                    startPos,
                    endPos,
                    false,
                    false,
                    true,true);
            else
                signalRatios = array.getNormalizedSignalRatio(-1,
                    chrName,
                    startPos,
                    endPos,
                    false,
                    false,
                    true,true);
            if (signalRatios == null) {
                return null;
            }          
            return (CGHUtil.floatTodoubleArray(signalRatios));
        }catch(Exception e){
            return(null);
        }
    }


    /**
     * Draw logratio Error Bars
     * @param g Graphics2D
     *
     */
    protected void drawLogRatioError(Graphics2D g) {

        // The workspace value must be a Boolean. When it is false, the busy cursor is cleared and
        // nothing is drawn.
        Boolean bVal=(Boolean) ws.get(30392);
        if(!bVal.booleanValue())
        {
           // Hide the hour glass and return because the workspace flag is not set.
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        // Validate the members of workspace...if we get invalid values, then we
        // might as well not proceed and return...
        String colorModeSel = (String) ws.get(30357);
        // Without a color mode no band is drawn. The busy cursor is cleared first so the UI is not
        // left waiting.
        if(colorModeSel==null)
        {            
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        Experiment exp = ws.getSelectedExperiment();

        Experiment exp2 = ws.getSelectedExperiment();
        String designId = null;

        String designList[] = exp2.getDesignIds();
        if (designList == null || designList.length == 0)
            return;
        
        Designs designs = ws.getDesigns();
        if (designs ==null || designs.size()==0)
            return;

        Vector pts=new Vector(20000,1000);
        Vector ptsOdd=new Vector(20000,1000);
        
        
        try
        {
            for (int ii = 0; ii < designList.length; ii++) {
                designId = designList[ii];
	            Design design = ws.getDesigns().getDesignById(designId);
                //  getting array id
                MicroArrayInfo [] maInfos = exp2.getSelectedArraysForDesign(design.getId());
                if (maInfos == null || maInfos.length==0)
                    continue;
	            // Range limits are cut to int because the design lookups take int positions.
	            int startPos = (int)getMinPos();
	            int endPos   = (int)getMaxPos();
	            ArrayList position_array = design.getDataForChrStartStop("Start",getChrName(), startPos,endPos);
	            int [] positions = new int[position_array.size()];
	            for(int i=0;i<positions.length;++i)
	                positions[i] = Integer.parseInt(position_array.get(i).toString());
	            for(int i=0;i<maInfos.length;++i)
	            {
	                MicroArrayInfo maInfo = maInfos[i];
	                IMicroArray array = maInfo.getArray();
	                // A null arrayId draws every selected array. Otherwise ids are compared with
	                // any "_expanded" text removed, so an id with it and one without still match.
	                if(arrayId==null||arrayId.replaceAll("_expanded","").equals(array.getId().replaceAll("_expanded", "")))
	                {
	                    float [] signalRatios =
	                        array.getLogRatios(getChrName(), startPos, endPos);
                        // Older array versions get a zero-filled error array of the same length,
                        // so both edges match the ratio and the band shrinks to a line. This also
                        // keeps the length check below satisfied.
                        float []logratioError = new float[0];
                        if(!CGHUtil.isOldVersion(array.getCghVersion()))
                        {
                            logratioError = array.
                                getLogRatioErrorForChrStartStop(getChrName(), startPos, endPos);
                        }
                        else
                            logratioError = new float[signalRatios.length];

	                    // Positions, ratios and errors are matched by index, so all three arrays
	                    // must have the same length. On a mismatch the message is shown and
	                    // drawing stops for every remaining array and design.
	                    if (position_array.size()!= signalRatios.length || signalRatios.length != logratioError.length)
	                    {
                            JOptionPane.showMessageDialog(null,
                              CGHMessages.getMessage(1022));

                          return;
	                    }
	                    // The band is drawn in two parts, split at the centromere start
	                    int lastIndex=0;
	                    for (int cnt = 0; cnt < signalRatios.length && cnt<position_array.size(); cnt++) {
		                    double signalRatio = signalRatios[cnt];
		                    // NaN ratios are skipped, so the band edges link the nearest valid
		                    // probes on either side of the gap.
		                    if (Double.isNaN(signalRatio))
		                        continue;
		                    int chrPos = positions[cnt];	                        
	                        double val = logratioError[cnt];
	                        double value2Plot = signalRatio + val;
	                        Point pPt = getPoint(value2Plot, chrPos);
	                        
	                        value2Plot = signalRatio - val;
	                        Point pPtOdd = getPoint(value2Plot, chrPos);
	    	                        	    	      	                
	    	                // The point that crosses the centromere start is not added here, but
	    	                // the second loop starts at lastIndex, so it becomes the first point
	    	                // of the second band. The break assumes positions ascend along the
	    	                // chromosome.
	    	                if (chrPos > centStart){ lastIndex = cnt; break;}
	                        
	                        pts.add(pPt);
	                        ptsOdd.add(pPtOdd);
	                    }
	                    // The band is closed as one polygon: the upper edge (ratio + error) runs
	                    // left to right, then the lower edge (ratio - error) runs back right to
	                    // left. For ratios 0.2 and 0.4 with errors 0.1 and 0.05, the outline goes
	                    // through 0.3, 0.45, then 0.35, 0.1.
	                    GeneralPath shading = new GeneralPath();

	                    for(int i2=0;i2<pts.size();++i2)
	                    {
	                    	Point p2=  (Point)pts.elementAt(i2);
	                    	if(i2==0)
	                    		shading.moveTo(p2.x,p2.y);
	                    	else
	                    		shading.lineTo(p2.x,p2.y);	                    		
	                    }
	                    // Walking the lower edge in reverse keeps the outline from crossing
	                    // itself, so the fill covers only the area between the two edges.
	                    for(int i2=ptsOdd.size()-1;i2>=0;--i2)
	                    {
	                    	Point p2=  (Point)ptsOdd.elementAt(i2);
	                    	shading.lineTo(p2.x,p2.y);	                    		
	                    }
	                    
	                    // The point lists are shared by both halves and by every array, so they
	                    // must be emptied before the next band is built.
	                    pts.clear();
	                    ptsOdd.clear();
	                    
	                    // Each array's band uses that array's color from the experiment.
	                    int squareColor = exp.getArrayColor(array.getId());
	                    g.setPaint(new Color(squareColor));
	                    // The translucent composite is used for both band fills and put back only
	                    // after the second fill, so later drawing on this Graphics is not blended.
	                    Composite compOld = g.getComposite();
	                    g.setComposite(tenthBlend);
	                    g.fill(shading);
	                    
	                    for (int cnt = lastIndex; cnt < signalRatios.length && cnt<position_array.size(); cnt++) {
	                        double signalRatio = signalRatios[cnt];
	                        if (Double.isNaN(signalRatio))
	                            continue;
	                        int chrPos = positions[cnt];	                        
	                        double val = logratioError[cnt];
	                        double value2Plot = signalRatio + val;
	                        Point pPt = getPoint(value2Plot, chrPos);
	                        
	                        value2Plot = signalRatio - val;
	                        Point pPtOdd = getPoint(value2Plot, chrPos);
	    	                        	    	      	                
	                        pts.add(pPt);
	                        ptsOdd.add(pPtOdd);
	                    }
	                    shading = new GeneralPath();
	                    for(int i2=0;i2<pts.size();++i2)
	                    {
	                    	Point p2=  (Point)pts.elementAt(i2);
	                    	if(i2==0)
	                    		shading.moveTo(p2.x,p2.y);
	                    	else
	                    		shading.lineTo(p2.x,p2.y);	                    		
	                    }
	                    for(int i2=ptsOdd.size()-1;i2>=0;--i2)
	                    {
	                    	Point p2=  (Point)ptsOdd.elementAt(i2);
	                    	shading.lineTo(p2.x,p2.y);	                    		
	                    }
	                    pts.clear();ptsOdd.clear();
	                    g.fill(shading);
	                    g.setComposite(compOld);	                 	
	                }
	            }
            }
        }
        catch (CGHException cghExc)
        {
            String  message = CGHMessages.getErrorMessage(2);

            javax.swing.JOptionPane.showMessageDialog(
                CGHUIManager.frame, cghExc.getMessage(),
                message, JOptionPane.ERROR_MESSAGE);
            return;
        }
        catch (IncompleteImportException cghExc)
        {
            String  message = CGHMessages.getErrorMessage(2);

            javax.swing.JOptionPane.showMessageDialog(
                CGHUIManager.frame, cghExc.getMessage(),
                message, JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    

    /*
     * Draw Scatter Logratio data
     */
    protected void drawScatterPlot(Graphics2D g) {
    	
    	 // The same workspace flag as for the error bands decides whether the scatter points are
    	 // drawn.
    	 Boolean bVal=(Boolean) ws.get(30392);
         if(!bVal.booleanValue())
         {
            // Hide the hour glass and return because the workspace flag is not set.
             CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
             CGHUIManager.frame.getGlassPane().setVisible(false);
             return;
         }
    	
        String colorModeSel = (String) ws.get(30357);
        if (colorModeSel == null) {
        	CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
               
        // The wait cursor is shown before the long data walk. Each earlier exit resets it first.
        CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));        
        CGHUIManager.frame.getGlassPane().setVisible(true);
      
        Experiment exp = ws.getSelectedExperiment();
        int i=0,cnt=0;
        
        AberrationResults results = (AberrationResults) ws.get(502);
        if (results == null)
            return;

        String designList[] = exp.getDesignsForSelectedArrays();
        if (designList == null || designList.length == 0)
        {
        	CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }
        
        Designs designs = ws.getDesigns();
        if (designs ==null || designs.size()==0)
        {
        	CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
            return;
        }

        int pointSize = (int)getPointSize();
        
        double stDev = 0.0;
        double mean = 0.0;
        Map hmColorSelection = (Map) ws.get(30358);
        if (hmColorSelection == null){
            return;
        }            
        
        ArrayList rangeInfoArray = (ArrayList) hmColorSelection.get(colorModeSel);
        if (rangeInfoArray == null) {
            return;
        }
        
        // Each list holds one set per color range, with matching indices, so range i's points of
        // each kind are drawn together in rangeInfo i's color.
        ArrayList linptsArrList4 = new ArrayList(rangeInfoArray.size());
        ArrayList linptsArrList = new ArrayList(rangeInfoArray.size());
        ArrayList linptsArrList2 = new ArrayList(rangeInfoArray.size());
        ArrayList linptsArrList3 = new ArrayList(rangeInfoArray.size());
        ArrayList linptsArrList5 = new ArrayList(rangeInfoArray.size());
        
        String colorModeSelPS = CGHMessages.getMessage(31184);
        String colorModeSelLR = CGHMessages.getMessage(31183);
        for (i = 0; i < rangeInfoArray.size(); i++) {
            linptsArrList4.add(new HashSet());
            linptsArrList.add(new HashSet());
            linptsArrList2.add(new HashSet());  
            linptsArrList3.add(new HashSet());
            linptsArrList5.add(new HashSet());
        }
        HashMap hmDesignArrayScatterPt = null;
        if(bStorePoints)
            hmDesignArrayScatterPt = new HashMap();
        ArrayList francisHitIndices = new ArrayList();
        Util.DATATYPE probName=getDataType();
        try {
            for (i = 0; i < designList.length; i++) {

                Design design = ws.getDesigns().getDesignById(designList[i]);
                int cghType =0,expType=0,wrapperType=0;
                // Expression is checked before the wrapper type, and the wrapper type before CGH,
                // so each design sets at most one of the three flags. A design matching none of
                // them falls into the second set.
                if("expression".equalsIgnoreCase(design.getType()))
                	expType = 1;
                else if(design instanceof IDesignWrapper)
                	wrapperType = 1;
                else if("CGH".equalsIgnoreCase(design.getType()))
                	cghType=1;
                Result[] selectedResults = results.
                    getSelectedResultForDesign(designList[i]);
                if (selectedResults == null || selectedResults.length ==0)
                    continue;

                ArrayList globalProbScores = new ArrayList();
                try
                {
                	// Probe scores are loaded only in probe-score mode. In the other modes the
                	// list stays empty and is never read.
                	if(colorModeSel.equals(colorModeSelPS)) {                	
                		globalProbScores = design.getData("PerformanceScore",getChrName());	// This array holds the probe scores of the current design.                
                	}                 
                }
                catch(Exception exc)
                {
                	// A failed score load stops drawing only in probe-score mode, because only
                	// that mode needs the list.
                	if(colorModeSel.equals(colorModeSelPS) && (globalProbScores==null || globalProbScores.size() <= 0))
                	{                		
                		objLogger.error("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                		System.out.println("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");
                		exc.printStackTrace();
                		return;                		
                	}
                }
                for (int index = 0; index < selectedResults.length; index++) {
                	if(arrayId==null||arrayId.replaceAll("_expanded", "").equals(selectedResults[index].getArrayID().replaceAll("_expanded", "")))
                	{
                		int startPos = (int)getMinPos();
	                    int endPos   = (int)getMaxPos();
	                    String chrNames[] = selectedResults[index].getDesignInfo().
	                        getChrNames();
	                    // Results whose design has no chromosome with this name are skipped.
	                    int chrPosition = -1;
	                    for (int cnt1 = 0; cnt1 < chrNames.length; cnt1++) {
	                        if (chrNames[cnt1].equals(chrName)) {
	                            chrPosition = cnt1;
	                            break;
	                        }
	                    }
	                    if (chrPosition == -1)
	                        continue;
	                    int chrStartPos[] = selectedResults[index].getDesignInfo().getStartPos(
	                        chrPosition);
	                    int probeID=0,probeIDPos=0;
	                    // binarySearch returns -(insertion point) - 1 when the value is absent,
	                    // and this line turns that back into the insertion point. For start
	                    // positions {100,200,300}, startPos 150 gives -2, so fromIndex is 1.
	                    int fromIndex = Arrays.binarySearch(chrStartPos, (int)
	                        startPos);
	                    if (fromIndex < 0) fromIndex = -(fromIndex + 1);
	                    // The index is capped at the array length so the loop bounds stay inside
	                    // chrStartPos.
	                    if (fromIndex >= chrStartPos.length) fromIndex = chrStartPos.length;
	
	                    // The same conversion is used for the end. endPos 250 gives toIndex 2.
	                    // Because the loop below stops before toIndex, a probe exactly at endPos
	                    // is not drawn.
	                    int toIndex = Arrays.binarySearch(chrStartPos, (int) endPos);
	                    if (toIndex < 0) toIndex = -(toIndex + 1);
	                    if (toIndex >= chrStartPos.length) toIndex = chrStartPos.length;
	
	                    String arrProbeNames[]=null;
	                    String arrProbeDescription[]=null;
	                    // Probe names and descriptions are only needed for tooltips. A failure to
	                    // read them leaves them null, and the tooltip then shows just the array
	                    // name and ratio.
	                    if(bStorePoints)
	                    {
	                        try{
		                        arrProbeNames = selectedResults[index].getDesignInfo().getProbeNames(chrPosition);
		                        arrProbeDescription=selectedResults[index].getDesignInfo().getDescription(chrPosition);
	                        }catch(Exception exc){
	                        }
	                    }
	                    float linRatios[] = ((AbstractResult)selectedResults[index]).getInputValueForChr(chrPosition);
	
	                    if(design!=null)
	                    {
	                        try {
	                            // Hit counts are loaded only when this workspace flag is set.
	                            // Otherwise the list keeps its earlier value, an empty list at
	                            // first.
	                            Object obj = ws.get(30364);
	                            if (obj != null && ((Boolean)obj).booleanValue())
	                                // get# of pm entries...
	                                francisHitIndices =design.getData("NumPMHits", getChrName());	                            	
	                        }
	                        catch (CGHException cghExc) {
	                            cghExc.printStackTrace();
	                        }
	                        catch (IncompleteImportException incExc) {
	                            incExc.printStackTrace();
	                        }
	                    }
	
	                    // Ratios are looked up by the same index as start positions, so a ratio
	                    // array shorter than the position array is only logged, and that result is
	                    // skipped.
	                    if (chrStartPos.length > linRatios.length) {
	                        objLogger.debug(CGHMessages.getMessage(1021));
	                    } else {
	                        for (cnt = fromIndex; cnt < toIndex; cnt++) {
	                            double score = Double.NaN;
	                        	double someRatio = linRatios[cnt];
	                        	if(Double.isNaN(someRatio)) continue;
	                            if(colorModeSel.equals(colorModeSelPS))
	                            {
	                            	// In probe-score mode an empty score list ends the whole draw.
	                            	// Scores are indexed by the same cnt as the chromosome
	                            	// positions.
	                            	if(globalProbScores==null || globalProbScores.size() <= 0)
	                    		    {	                    			
	                            		objLogger.error("ChromosomeDataPane:drawScatterPlot(): Probe Score List is empty");	                    			
	                            		return;
	                            	}                        	
	                        	try	{
	                        		// Scores may be stored as Float or Double. Any other type, or
	                        		// a missing index, is logged and leaves the score NaN, so the
	                        		// probe is skipped below.
	                        		Object obj = globalProbScores.get(cnt);	                        	
	                        		if(obj instanceof Float)
	                        			score = ((Float)obj).floatValue();
		                        	else
		                        		score = ((Double)obj).doubleValue();	  
	                        	}catch(Exception exc)
	                        	{
	                        		objLogger.error("ChromosomeDataPane:drawScatterPlot(): Error while getting Probe Score value");
	                        		exc.printStackTrace();	                        		
	                        	}
	                            }
	                            else if(colorModeSel.equals(colorModeSelLR))
	                            {
	                            	try	{
		                            	score = someRatio;	                            	
	                        	}catch(Exception exc)
	                        	{
	                        		objLogger.error("ChromosomeDataPane:drawScatterPlot(): Error while getting Log Ratio value");
	                        		exc.printStackTrace();	                        		
	                        	}
	                            }	                            
	                            // Probes whose score cannot be read or is undefined are not
	                            // plotted.
	                            if (Double.isNaN(score)) {
	                                continue;
	                            }
	                            int chrPos = chrStartPos[cnt];
	                            Point p = null;
	                            for (int colorFlagIndex = 0; colorFlagIndex < rangeInfoArray.size(); colorFlagIndex++) {
	                                ColorPanel.RangeInfo rangeInfo = (ColorPanel.RangeInfo) rangeInfoArray.get(colorFlagIndex);
	                                double upperThreshold = rangeInfo.max;
	                                double lowerThreshold = rangeInfo.min;
	
	                                // Both range bounds are inclusive. A score that lies in
	                                // several overlapping ranges is added once for each range, in
	                                // that range's color.
	                                if (score <= upperThreshold && score >= lowerThreshold) {
	                                    HashSet pointArr = null;
	                                	// A probe with more than one hit goes into the fifth set
	                                	// whatever its design type, so the hit check runs before
	                                	// the design-type checks.
	                                	if(francisHitIndices!=null&&francisHitIndices.size()>cnt&&((Integer)francisHitIndices.get(cnt)).intValue()>1){
	                                    	pointArr = (HashSet) linptsArrList5.get(colorFlagIndex);
	                                    	if(pointArr == null){
	                                        	pointArr = new HashSet();
	                                        	linptsArrList5.set(colorFlagIndex, pointArr);
	                                    	}
	                                	}else if(expType ==1){
	                                        pointArr = (HashSet) linptsArrList4.get(colorFlagIndex);
	                                        if (pointArr == null) {
	                                            pointArr = new HashSet();
	                                            linptsArrList4.set(colorFlagIndex, pointArr);
	                                        }
	                                	}else if(cghType ==1){
	                                		pointArr = (HashSet) linptsArrList.get(colorFlagIndex);
	                                        if (pointArr == null) {
	                                            pointArr = new HashSet();
	                                            linptsArrList.set(colorFlagIndex, pointArr);
	                                        }
	                                    }else if(wrapperType == 1){
	                                		pointArr = (HashSet) linptsArrList3.get(colorFlagIndex);
	                                        if (pointArr == null) {
	                                            pointArr = new HashSet();
	                                            linptsArrList3.set(colorFlagIndex, pointArr);
	                                        }
	                                	}else{
	                                    	pointArr = (HashSet) linptsArrList2.get(colorFlagIndex);
	                                        if (pointArr == null) {
	                                            pointArr = new HashSet();
	                                            linptsArrList2.set(colorFlagIndex, pointArr);
	                                        }
	                                	}
                                      // The point is placed using the ratio even when coloring is
                                      // by probe score. The score only chooses the range and
                                      // color.
                                      p = getPoint(someRatio,chrPos,probName);
	                                    	if(bStorePoints)
	                                    	{
		                                    String pointInfo = "&nbsp;<b>Array Name:</b> "
		                                    + ((ADTypeAberrationResult)selectedResults[index]).getMicroArray().getName()
		                                    + "<br>&nbsp;<b>Logratio:</b> " + someRatio;
		                                    if(!CGHUtil.isOldVersion(design.getCghVersion()))
		                                    {
		                                        if(arrProbeNames!=null&&cnt<arrProbeNames.length)
		                                        {
			                                        String withLabel = pointInfo + "<br>&nbsp;<b>Probe Name:</b> ";
		                                                    
			                                        pointInfo = withLabel + arrProbeNames[cnt];
		                                        }
		                                        String strDesc=null;
		                                        if(arrProbeDescription!=null&&cnt<arrProbeDescription.length)
		                                        {
		                                        	strDesc=arrProbeDescription[cnt];
		                                        }
		                                        if(strDesc!=null&&strDesc.trim().length()>0)
		                                        {
		                                        	pointInfo = pointInfo + "<br>&nbsp;<b>Desc:</b> " + strDesc;
		                                        }
		                                     }
		                                    // Tooltip text is keyed by screen point, so a later
		                                    // probe at the same pixel replaces the text of an
		                                    // earlier one.
		                                    hmDesignArrayScatterPt.put(p, pointInfo);
	                                    
                                    }
	                              // The sets hold Points, so probes that land on the same pixel in
	                              // the same range and set are drawn only once.
	                              pointArr.add(p);                                    
	                                } 
	                            } //end of for loop
	                        }
	
	                    }
                	}
                }
                
            } //end of for design loop
            // The tooltip map is published only after all designs are processed, so it holds
            // points from every design.
            if(bStorePoints)
                ws.set(20118, hmDesignArrayScatterPt);            
	         // Rendering happens after collection. Points are grouped by range and kind so each
	         // color is set once per range rather than once per point.
	         for (i = 0; i < rangeInfoArray.size(); i++) {
	             ColorPanel.RangeInfo rangeInfo = (ColorPanel.RangeInfo) rangeInfoArray.get(i);
	             Color color = rangeInfo.color;
	             HashSet pointArr5 = (HashSet) linptsArrList5.get(i);
	         	 HashSet pointArr4 = (HashSet) linptsArrList4.get(i);
	         	 HashSet pointArr1 = (HashSet) linptsArrList.get(i);
	         	 HashSet pointArr2 = (HashSet) linptsArrList2.get(i);
	         	 HashSet pointArr3 = (HashSet) linptsArrList3.get(i);
	             renderPoints(g,pointSize, pointArr5,pointArr1,pointArr4,pointArr2,pointArr3,color,0);	
	         }
        }
        finally {
        	CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
    } //end of draw

    
    

} //end of class
