package com.telvizo.cgh.ui.components.graphicComponents;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.ArrayResultData;
import com.telvizo.cgh.common.ArrayResultDataCollection;
import com.telvizo.cgh.common.CHRResultData;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IDesignWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ChromosomeDataPane extends GraphPane {
    /** log4j logger */
    protected static Logger objLogger = Logger.getLogger(ChromosomeDataPane.class.getName());

    /** WorkSpace singleton */
    WorkSpace ws = WorkSpace.getInstance();

    /** Line width for movAvg drawing */
    private int oldMVLineWidth;
    private String arrayId;
    private int oldMovAvgCGHRenderingType;
    private int oldMovAvgCH3RenderingType;
    private int oldMovAvgExpressionRenderingType;
    private int oldMovAvgOtherRenderingType;
    protected int oldMovAvgCGH_SNPRenderingType;

    /**
     * Draws the marked event runs of a chromosome on a log scale.
     */
    private void drawPQTypeEventLog(Graphics2D g,
            ArrayList xValues, float[] yValues,
            boolean eventMarked[],
            float altYValues[]) {

        Util.DATATYPE chrDatatype = (Util.DATATYPE) ws.get(13);

        if (xValues.size() != yValues.length) {
            objLogger.debug("Chromosome eventResult Data is incorrect.");
            return;
        }

        double xValue = 0.0;
        double yValue = 0.0;
        double mvalues = 0.0;
        double altYValue = 0.0;
        Point newPoint = new Point();

        if (xValues.size() > 0 && yValues.length > 0) {
            double xVal1 = ((Integer) (xValues.get(0))).intValue();
            double yVal1 = yValues[0];
            Point point = getPoint(yVal1, xVal1, chrDatatype);
        }

        int size = 4;
        g.setColor(Color.RED);

        Point startPoint = null;
        Point leftPoint = null;
        Point rightPoint = null;
        Point topPoint = null;
        Point bottomPoint = null;

        boolean mlinepainted = false;
        ArrayList tmpStartEndPoints = null; //keeps track of the points of the current event run
        ArrayList connectorXCoords = new ArrayList();
        ArrayList connectorYCoords = new ArrayList();

        // Index 0 is skipped, so element 0 never marks, starts or closes an event run; only
        // elements 1 onwards are examined.
        for (int i = 1; i < xValues.size(); i++) {
            xValue = ((Integer) (xValues.get(i))).intValue();
            yValue = yValues[i];
            // NaN or infinite values are skipped entirely: they neither extend nor close the
            // current run, so a marked run continues across them.
            if (!Double.isNaN(yValue) && !Double.isInfinite(yValue)) {

                Point point = getPoint(yValue, xValue, chrDatatype);

                // eventMarked is indexed like yValues, so it must be at least as long as xValues
                // or this throws ArrayIndexOutOfBoundsException.
                if (eventMarked[i] == true) {
                    if (altYValues != null) {
                        //collect the polygon vertices from the alternate values
                        double altYValue1 = altYValues[i];
                        // A zero alternate value falls back to the primary value, which is used as
                        // is; any non-zero alternate value is first logified as a ratio before
                        // plotting.
                        if (altYValues[i] == 0) {
                            altYValue1 = yValues[i];
                        } else {
                            altYValue1 = CGHUtil.logifyValue(altYValue1, Util.DATATYPE.ratio);
                        }
                        Point tmpPoint = new Point();
                        tmpPoint = getPoint(altYValue1, xValue, chrDatatype);

                        connectorXCoords.add(tmpPoint.x);
                        connectorYCoords.add(tmpPoint.y);

                        //paint line segment coords for each event
                        if (startPoint == null) {
                            startPoint = new Point(point);
                            tmpStartEndPoints = new ArrayList();
                            tmpStartEndPoints.add(new Point(point));
                        } else {
                            tmpStartEndPoints.add(new Point(point));
                            // A run counts as drawable only once it has a second marked point; a
                            // run of one marked point is reset without drawing a region.
                            mlinepainted = true;
                        }
                    } else {
                        g.drawRect(point.x - size / 2, point.y - size / 2, size, size);

                        //if its the first event
                        if (startPoint == null) {
                            startPoint = new Point(point);
                            topPoint = new Point(point);
                            bottomPoint = new Point(point);
                            leftPoint = new Point(point);
                            rightPoint = new Point(point);
                            tmpStartEndPoints = new ArrayList();
                            tmpStartEndPoints.add(new Point(point));
                        } else {
                            tmpStartEndPoints.add(new Point(point));
                            // The bounding box is tracked by y and x extremes; ties keep the
                            // earlier point, e.g. points (5,10) then (7,10) keep (5,10) as
                            // topPoint.
                            topPoint = topPoint.y > point.y ? topPoint : new Point(point);
                            bottomPoint = bottomPoint.y < point.y ? bottomPoint : new Point(point);
                            rightPoint = rightPoint.x > point.x ? rightPoint : new Point(point);
                            leftPoint = leftPoint.x < point.x ? leftPoint : new Point(point);
                            mlinepainted = true;
                        }
                    }
                } else if (startPoint != null) {
                    if (mlinepainted == true) {
                        //draw the region
                        if (altYValues != null) {
                            Color oldColor = g.getColor();
                            g.setColor(Color.ORANGE);
                            int xPointsForConnectorLines[] = CGHUtil.arrayListToIntArray(connectorXCoords);
                            int yPointsForConnectorLines[] = CGHUtil.arrayListToIntArray(connectorYCoords);
                            // The polygon uses every alternate point collected since the last
                            // drawn region, including points from an earlier single-point run,
                            // because the lists are only cleared after a drawn region.
                            g.drawPolygon(xPointsForConnectorLines, yPointsForConnectorLines, connectorXCoords.size());
                            //paint background
                            Composite oldComp = g.getComposite();
                            // Fill at 45 percent opacity so the plotted data stays visible under
                            // the region; the previous composite is restored right after.
                            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f));
                            g.fillPolygon(xPointsForConnectorLines, yPointsForConnectorLines, connectorXCoords.size());
                            g.setComposite(oldComp);
                            g.setColor(oldColor);
                            connectorXCoords = new ArrayList();
                            connectorYCoords = new ArrayList();
                        } else {
                            Color oldColor = g.getColor();
                            g.setColor(Color.ORANGE);

                            // With screen y growing downwards, topPoint holds the largest y, so
                            // height is non-negative. Width and height are raised to at least 3 so
                            // a run of nearly equal points still gives a visible box, e.g. width 0
                            // becomes 3, then 3 + size = 7 pixels.
                            int width = rightPoint.x - leftPoint.x;
                            int height = topPoint.y - bottomPoint.y;
                            if (width < 3) {
                                width = 3;
                            }
                            if (height < 3) {
                                height = 3;
                            }

                            Composite oldComp = g.getComposite();
                            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f));
                            // The box is padded by half a marker (size / 2 = 2) on each side so it
                            // encloses the 4 pixel squares drawn at its edge points.
                            g.fill3DRect(leftPoint.x - size / 2, bottomPoint.y - size / 2, width + size, height + size, true);
                            g.setComposite(oldComp);
                            g.drawRect(leftPoint.x - size / 2, bottomPoint.y - size / 2, width + size, height + size);
                            g.setColor(oldColor);
                        }
                        //mark each point of the event run
                        for (int k = 0; k < tmpStartEndPoints.size(); k++) {
                            Point tmpPointx = (Point) tmpStartEndPoints.get(k);
                            g.drawRect(tmpPointx.x - size / 2, tmpPointx.y - size / 2, size, size);
                        }
                        mlinepainted = false;
                    }

                    // Resetting startPoint makes the next marked value open a new run.
                    startPoint = null;
                    tmpStartEndPoints = null;
                    bottomPoint = null;
                    topPoint = null;
                    rightPoint = null;
                    leftPoint = null;
                }
            }
        }
    }

    /**
     * Draws the marked event runs of a chromosome on a linear scale.
     */
    private void drawPQTypeEventLinear(Graphics2D g, ArrayList xValues, float[] yValues, boolean eventMarked[], double offset, float altYValues[]) {

        Util.DATATYPE chrDatatype = (Util.DATATYPE) ws.get(13);
        if (xValues.size() != yValues.length) {
            objLogger.debug("Chromosome eventResult Data is incorrect.");
            return;
        }

        double xValue = 0.0;
        double yValue = 0.0;
        double mvalues = 0.0;
        double altYValue = 0.0;
        double altYValue1 = 0;
        
        Point newPoint = new Point();

        boolean isCustomizeTurnedOn = false;
        double resetVal = 0.0;
        double originalVal = 0.0;

        //if customize is enabled
        boolean b = ws.get(30333) != null ? (Boolean) ws.get(30333) : false;
        if (b == true) {
            isCustomizeTurnedOn = true;
            // Keys 30206 and 30205 must be non-null when customization is on, or toString throws
            // NullPointerException; if either fails to parse, the value not yet set stays 0.0.
            String org = ws.get(30206).toString();
            String rst = ws.get(30205).toString();
            try {
                originalVal = Double.parseDouble(org);
                resetVal = Double.parseDouble(rst);
            } catch (NumberFormatException ne) {
                objLogger.debug(ne);
            }
        }

        if (xValues.size() > 0 && yValues.length > 0) {
            double xVal1 = ((Integer) (xValues.get(0))).intValue();
            double yVal1 = yValues[0];
            Point point;

            if (isCustomizeTurnedOn) {
                try {

                    // The parity of (originalVal - resetVal) picks the even or odd mapping; e.g. 4
                    // - 2 = 2 gives even, 3 - 2 = 1 gives odd. A fractional difference such as 0.5
                    // counts as odd.
                    if (((originalVal - resetVal) % 2) == 0) {
                        point = getCustomEvenPoint(yVal1, xVal1, chrDatatype, resetVal, offset);
                    } else {
                        point = getCustomOddPoint(yVal1, xVal1, chrDatatype, resetVal, offset);
                    }
                } catch (NumberFormatException ne) {
                    objLogger.debug(ne);
                }

            } else {
               // Without customization, values are divided by offset before mapping, so an offset
               // of 0 gives infinite or NaN coordinates.
               point = getPoint(yVal1 / offset, xVal1, chrDatatype);
            }
        }

        int size = 4;
        g.setColor(Color.RED);

        Point startPoint = null;
        Point leftPoint = null;
        Point rightPoint = null;
        Point topPoint = null;
        Point bottomPoint = null;

        boolean mlinepainted = false;
        ArrayList tmpStartEndPoints = null; //keeps track of the points of the current event run

        ArrayList connectorXCoords = new ArrayList();
        ArrayList connectorYCoords = new ArrayList();

        //computing the start, stop of region box from events
        for (int i = 1; i < xValues.size(); i++) {
            xValue = ((Integer) (xValues.get(i))).intValue();
            yValue = yValues[i];
            if (!Double.isNaN(yValue) && !Double.isInfinite(yValue)) {

                // If a custom mapping throws NumberFormatException, point stays at the default
                // (0,0) and is still used for this value.
                Point point = new Point();

                if (isCustomizeTurnedOn && isCustomizeTurnedOn) {
                    try {
                        if (((originalVal - resetVal) % 2) == 0) {
                            point = getCustomEvenPoint(yValue, xValue, chrDatatype, resetVal, offset);
                        } else {
                            point = getCustomOddPoint(yValue, xValue, chrDatatype, resetVal, offset);
                        }
                    } catch (NumberFormatException ne) {
                        objLogger.debug(ne);
                    }
                } else {
                    point = getPoint(yValue / offset, xValue, chrDatatype);
                }

                if (eventMarked[i] == true) {
                    if (altYValues != null) {
                        //collect the polygon vertices from the alternate values
                        altYValue1 = altYValues[i];
                        // Unlike the log variant, a non-zero alternate value is not logified; it
                        // goes through the same mapping as the primary values.
                        if (altYValues[i] == 0) {
                            altYValue1 = yValues[i];
                        }
                        Point tmpPoint = new Point();

                        // Alternate points use the same mapping and offset as primary points so
                        // the polygon lines up with the plotted data.
                        if (isCustomizeTurnedOn && isCustomizeTurnedOn) {
                            try {
                                if (((originalVal - resetVal) % 2) == 0) {
                                    tmpPoint = getCustomEvenPoint(altYValue1, xValue, chrDatatype, resetVal, offset);
                                } else {
                                    tmpPoint = getCustomOddPoint(altYValue1, xValue, chrDatatype, resetVal, offset);
                                }
                            } catch (NumberFormatException ne) {
                                objLogger.debug(ne);
                            }
                        } else {
                            tmpPoint = getPoint(altYValue1 / offset, xValue, chrDatatype);
                        }

                        connectorXCoords.add(tmpPoint.x);
                        connectorYCoords.add(tmpPoint.y);

                        if (startPoint == null) {
                            startPoint = new Point(point);
                            tmpStartEndPoints = new ArrayList();
                            tmpStartEndPoints.add(new Point(point));
                        } else {
                            tmpStartEndPoints.add(new Point(point));
                            mlinepainted = true;
                        }
                    } else {
                        g.drawRect(point.x - size / 2, point.y - size / 2, size, size);

                        //if its the first event
                        if (startPoint == null) {
                            startPoint = new Point(point);
                            topPoint = new Point(point);
                            bottomPoint = new Point(point);
                            leftPoint = new Point(point);
                            rightPoint = new Point(point);
                            tmpStartEndPoints = new ArrayList();
                            tmpStartEndPoints.add(new Point(point));
                        } else {
                            tmpStartEndPoints.add(new Point(point));
                            topPoint = topPoint.y > point.y ? topPoint : new Point(point);
                            bottomPoint = bottomPoint.y < point.y ? bottomPoint : new Point(point);
                            rightPoint = rightPoint.x > point.x ? rightPoint : new Point(point);
                            leftPoint = leftPoint.x < point.x ? leftPoint : new Point(point);
                            mlinepainted = true;
                        }
                    }
                } else if (startPoint != null) {
                    // A region is drawn only for runs of two or more marked points; single-point
                    // runs are dropped when closed.
                    if (mlinepainted == true) {
                        //draw the region
                        if (altYValues != null) {
                            Color oldColor = g.getColor();
                            g.setColor(Color.ORANGE);
                            int xPointsForConnectorLines[] = CGHUtil.arrayListToIntArray(connectorXCoords);
                            int yPointsForConnectorLines[] = CGHUtil.arrayListToIntArray(connectorYCoords);
                            g.drawPolygon(xPointsForConnectorLines, yPointsForConnectorLines, connectorXCoords.size());
                            //paint background
                            Composite oldComp = g.getComposite();
                            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f));
                            g.fillPolygon(xPointsForConnectorLines, yPointsForConnectorLines, connectorXCoords.size());
                            g.setComposite(oldComp);
                            g.setColor(oldColor);
                            connectorXCoords = new ArrayList();
                            connectorYCoords = new ArrayList();
                        } else {
                            Color oldColor = g.getColor();
                            g.setColor(Color.ORANGE);

                            int width = rightPoint.x - leftPoint.x;
                            int height = topPoint.y - bottomPoint.y;
                            if (width < 3) {
                                width = 3;
                            }
                            if (height < 3) {
                                height = 3;
                            }

                            Composite oldComp = g.getComposite();
                            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f));
                            g.fill3DRect(leftPoint.x - size / 2, bottomPoint.y - size / 2, width + size, height + size, true);
                            g.setComposite(oldComp);
                            g.drawRect(leftPoint.x - size / 2, bottomPoint.y - size / 2, width + size, height + size);
                            g.setColor(oldColor);
                        }
                        //mark each point of the event run
                        for (int k = 0; k < tmpStartEndPoints.size(); k++) {
                            Point tmpPointx = (Point) tmpStartEndPoints.get(k);
                            g.drawRect(tmpPointx.x - size / 2, tmpPointx.y - size / 2, size, size);
                        }
                        mlinepainted = false;
                    }
                    // Resetting startPoint lets the next marked value open a new run; an open run
                    // at the end of the data is not drawn.
                    tmpStartEndPoints = null;
                    startPoint = null;
                    bottomPoint = null;
                    topPoint = null;
                    rightPoint = null;
                    leftPoint = null;
                }
            }
        }
    }

    protected void drawCursor(Graphics2D g) {
        double cursorPos = ws.getCursorPosition();
        double filterLength = ws.getRefSeqPosLength();
        // The highlighted window is centred on the cursor and spans the reference sequence length,
        // e.g. cursor 1000 with length 200 gives 900 to 1100.
        double from = cursorPos - filterLength / 2;
        double to = cursorPos + filterLength / 2;

        Point cursorPoint = getPoint(0, cursorPos);
        Point fromPoint = getPoint(0, from);
        Point toPoint = getPoint(0, to);
        Rectangle2D rect = new Rectangle2D.Double();
        g.setPaint(Color.blue);

        if (!isViewRotated()) {
            // Near the top edge the line is pinned to 1 and the rectangle starts at -1 so both
            // stay visible instead of being drawn off the image.
            if (cursorPoint.y > 1) {
                g.drawLine(0, cursorPoint.y - 1, img.getWidth(), cursorPoint.y - 1);
                rect.setFrameFromDiagonal(4.0, fromPoint.y - 1, img.getWidth() - 4, toPoint.y - 1);
            } else {
                g.drawLine(0, 1, img.getWidth(), 1);
                rect.setFrameFromDiagonal(4.0, -1, img.getWidth() - 4, toPoint.y);
            }
        } else {
            // In the rotated view x and y swap, so the mapped y coordinate places a vertical line;
            // the image width still bounds the line length.
            if (cursorPoint.y > 1) {
                g.drawLine(cursorPoint.y - 1, 0, cursorPoint.y - 1, img.getWidth());
                rect.setFrameFromDiagonal(fromPoint.y - 1, 4.0, toPoint.y - 1, img.getWidth() - 4);
            } else {
                g.drawLine(1, 0, 1, img.getWidth());
                rect.setFrameFromDiagonal(-1, 4.0, toPoint.y, img.getWidth() - 4);
            }
        }
        drawSelectedRect(g, rect);
    }

    protected void plotAllMovAvg(Graphics2D g) {
        // The one-argument form draws the default moving averages, which key 201 can switch off.
        plotAllMovAvg(g, true);
    }
    
    
    protected void plotAllMovAvg(Graphics2D g, boolean isToDefault) {

        Object valObj = ws.get(201);
        // In default mode, drawing happens only when key 201 holds Boolean true; a missing value
        // turns it off.
        if (isToDefault && ((valObj != null && !(Boolean) valObj) || valObj == null)) {
            return;
        }

        ArrayResultData arrayResultData;
        Object defMov = null;
        // Key 203 must hold an integer string or parseInt throws NumberFormatException.
        int lwidth = Integer.parseInt(ws.get(203).toString());
        Boolean isSplitView = (Boolean) ws.get(30278);

        // In non-default mode drawing needs split view on; a missing key 30278 makes the unboxing
        // throw NullPointerException.
        if (!isToDefault && !isSplitView) {
            return;
        }
        ArrayResultDataCollection resultData = null;
        // In split view the line width and result data come from their own keys, 30284 and 30279,
        // instead of 203 and 500.
        if(!isToDefault && isSplitView){
            lwidth  = Integer.parseInt(ws.get(30284).toString());
            resultData = (ArrayResultDataCollection) ws.get(30279);
        }else{
            resultData = (ArrayResultDataCollection) ws.get(500);
        }

        defMov = null;
        ArrayList arrayList = null;
        if (resultData != null && (arrayList = resultData.getArrayResults()) != null && arrayList.size() != 0) {

            Experiment selectedExp = ws.getExperiments().getSelectedExperiment();
            Designs designInfo = ws.getDesigns();
            Stroke defaultStroke = g.getStroke();

            // A zero width would give zero-length dash segments, which BasicStroke rejects, so it
            // is raised to 1.
            if (oldMVLineWidth == 0) {
                oldMVLineWidth = 1;
            }
            // Dash pattern scales with oldMVLineWidth: width 1 gives 10 on and 2 off; the dot
            // pattern gives 1 on and 1 off.
            Stroke dashStroke = new BasicStroke(lwidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{((int) (10 * oldMVLineWidth)), ((int) (2 * oldMVLineWidth))}, 0);
            Stroke dotStroke = new BasicStroke(lwidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{((int) (2 * oldMVLineWidth)) / 2, ((int) (2 * oldMVLineWidth)) / 2}, 0);
            Stroke cgh = null, cgh_snp  = null, ch3 = null, expression = null, other = null;

            // rendering types: 25 = dotted, 24 = dashed, 23 = default stroke
            if (oldMovAvgCGHRenderingType == 25) {
                cgh = dotStroke;
            } else if (oldMovAvgCGHRenderingType == 24) {
                cgh = dashStroke;
            }else if(oldMovAvgCGHRenderingType == 23){
                cgh = defaultStroke;
            }
            
            
            if (oldMovAvgCH3RenderingType == 25) {
                ch3 = dotStroke;
            } else if (oldMovAvgCH3RenderingType == 24) {
                ch3 = dashStroke;
            }else if(oldMovAvgCH3RenderingType == 23){
                ch3 = defaultStroke;
            }

            if (oldMovAvgExpressionRenderingType == 25) {
                expression = dotStroke;
            } else if (oldMovAvgExpressionRenderingType == 24) {
                expression = dashStroke;
            }else if(oldMovAvgExpressionRenderingType == 23){
                expression = defaultStroke;
            }

            if (oldMovAvgOtherRenderingType == 25) {
                other = dotStroke;
            } else if (oldMovAvgOtherRenderingType == 24) {
                other = dashStroke;
            }else if(oldMovAvgOtherRenderingType == 23){
                other = defaultStroke;
            }

            if (oldMovAvgCGH_SNPRenderingType == 25) {
                cgh_snp = dotStroke;
            } else if (oldMovAvgCGH_SNPRenderingType == 24) {
                cgh_snp = dashStroke;
            }else if(oldMovAvgCGH_SNPRenderingType == 23){
                cgh_snp = defaultStroke;
            }
            
           //set the stroke.
            for (int i = 0; i < arrayList.size(); i++) {
              
                arrayResultData = (ArrayResultData) arrayList.get(i);
                
                //only the array matching arrayId, if one is set
                if (arrayId != null && !arrayId.replaceAll("_expanded", "").equals(arrayResultData.getArrayID().replaceAll("_expanded","") )) {
                    continue;
                }

                // Arrays not in the selected experiment are skipped.
                MicroArrayInfo mInfo = selectedExp.getArrayById(arrayResultData.getArrayID());

                if (mInfo != null) {
                    Design designInfos = designInfo.getDesignById(mInfo.getArray().getDesignIdentifier());
                    // a design type without a stroke is not drawn
                    if(designInfos instanceof IDesignWrapper){
                        if(cgh_snp == null){
                            continue;
                        }
                        g.setStroke(cgh_snp);
                    }else if ("CGH".equalsIgnoreCase(designInfos.getType())) {
                        if (cgh == null) {
                            continue;
                        }
                        g.setStroke(cgh);
                    } else if ("CH3".equalsIgnoreCase(designInfos.getType())) {
                        if (ch3 == null) {
                            continue;
                        }
                        g.setStroke(ch3);
                    } else if ("expression".equalsIgnoreCase(designInfos.getType())) {
                        if (expression == null) {
                            continue;
                        }
                        g.setStroke(expression);
                    } else {
                        if (other == null) {
                            continue;
                        }
                        g.setStroke(other);
                    }

                    // The stroke is set before the selection check, so an unselected array can
                    // still leave its stroke on g.
                    if(!arrayResultData.isSelected()){
                        objLogger.debug("skipping the movAvg painting for " + arrayResultData.getArrayID());
                        continue;
                    }else{
                        int arrayColor = selectedExp.getArrayColor(arrayResultData.getArrayID());
                        // A color of -1 means no color for this id, so the "_expanded" id is
                        // tried; if that also gives -1 the color is white.
                        if(arrayColor == -1){
                            arrayColor = selectedExp.getArrayColor(arrayResultData.getArrayID()+"_expanded");
                        }
                        Color color = new Color(arrayColor);
                        g.setPaint(color);
                        // The list index is passed as mvIndex, so it follows the position in the
                        // full result list, counting skipped entries.
                        drawMovAvg(g, arrayResultData, i);
                    }
                }
            }

        } else {
            objLogger.debug("$$$ Skipping MovAvg as movAvgResults null or empty");
        }
    }

    private void drawMovAvg(Graphics2D g,ArrayResultData movAvgData,  int mvIndex) {
        ArrayResultData tmpResData = movAvgData;

        ArrayList chrList = tmpResData.getChrResultDataList();
        for(int i=0; i<chrList.size(); i++) {
            CHRResultData data =(CHRResultData) chrList.get(i);
            String drawingChr = getChrName().toLowerCase();
            String dataChrName = data.getChr().toLowerCase();
            // A leading "chr" is stripped from both names, case-insensitively, so "chr1", "Chr1"
            // and "1" all match.
            if(drawingChr.startsWith("chr")) {
                drawingChr = drawingChr.substring(3);
            }
            if(dataChrName.startsWith("chr")){
                dataChrName = dataChrName.substring(3);
            }
            
            
            if(drawingChr.equalsIgnoreCase(dataChrName)) {
                //draw the movAvg values of the chromosome shown in this pane
                drawChrMovAvg(g, data, mvIndex);
            }
        }
    }
}
