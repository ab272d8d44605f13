/*
 * Lays out the whole genome along a horizontal scale, with each chromosome's data image drawn
 * beneath its span. setBuild sets the scale's symbol names (chromosome names without the "chr"
 * prefix) and maximum positions. It then creates one data pane per chromosome with graph lines,
 * drawn lines and the scatter plot turned off. paintComponent draws grey boundary lines at each
 * chromosome's ends, resizes and refreshes each pane, and draws its image rotated a quarter turn.
 * Until setBuild is called the pane array is empty and only the scale is painted, and every
 * visibility setter forwards its value to each current pane.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

public class HorizontalGenomeView extends CGHScalePane {

    /**
     * Panes are held in the build's chromosome order, matching the symbol names given to the
     * scale.
     */
    private ChromosomeDataPane [] datapanes;
        
    /**
     * Vertical offset added below the scale before drawing data images; the setter adds 2 to the
     * given value, so 5 becomes 7.
     */
    private int gapInLineAndData = 0;

    /**
     * Passed to each pane as its first size dimension, which runs vertically on screen once the
     * image is rotated.
     */
    private int dataRenderingHeight = 0;
        
    public HorizontalGenomeView() {
        super();
        datapanes = new ChromosomeDataPane[0];
        
        setCursor(new Cursor(Cursor.HAND_CURSOR));
    }
    
    /**
     * Like the other visibility setters, this applies only to the panes that exist now; panes
     * created by a later setBuild do not get the value from this class.
     */
    public void setPentrancePlotVisible(boolean visible) {
        if(datapanes != null) {
            for(int i=0, total=datapanes.length; i<total; i++) {
                datapanes[i].setPentrancePlotVisible(visible);
            }
        }
    }
    
    public void setLogratioErrorVisible(boolean logratioErrorVisible) {
        if(datapanes != null) {
            for(int i=0, total=datapanes.length; i<total; i++) {
                datapanes[i].setLogRatioErrorVisible(logratioErrorVisible);
            }
        }
    }
    
    public void setAberrationVisible(boolean aberrationVisible) {
        if(datapanes != null) {
            for(int i=0, total=datapanes.length; i<total; i++) {
                datapanes[i].setAberrationVisible(aberrationVisible);
            }
        }
    } 
    
    public void setScatterPlotVisible(boolean scatterPlotVisible) {
        if(datapanes != null) {
            for(int i=0, total=datapanes.length; i<total; i++) {
                datapanes[i].setScatterPlotVisible(scatterPlotVisible);
            }
        }
    }    
    
    public void setGapInLineAndData(int gapInLineAndData) {
        this.gapInLineAndData = gapInLineAndData + 2;
    }

    /**
     * Names starting with "chr" lose the prefix so they match the names used for lookups in
     * paintComponent. Each chromosome's maximum position comes from its maximum stop in the build.
     */
    public void setBuild(String build, Record r) throws CGHException, IncompleteImportException  {
    	WorkSpace ws = WorkSpace.getInstance();
        String [] chrlist = GenomeBuild.getAllChromosomes(build);
        String sySNames[] = new String[chrlist.length];
        double sySMaxPoss [] = new double[chrlist.length];
        String selected = null;
        
        
        for(int i=0; i<sySMaxPoss.length; i++) {
            
            if(chrlist[i].startsWith("chr")) {
                sySNames[i] = chrlist[i].substring(3);
                if(ws.getSelectedChrIndex() == (i+1)) {
                    selected = sySNames[i];
                }
            } else {
                sySNames[i] = chrlist[i];           
            }
            sySMaxPoss[i] = GenomeBuild.getChrMaxStop(build, chrlist[i]);
        }
        
        setSymbolNames(sySNames);
        setSymbolMaximumPositions(sySMaxPoss);
        
        // Replaces any earlier panes, one per chromosome of the new build.
        datapanes = new ChromosomeDataPane[chrlist.length];
        
        for(int i=0; i<datapanes.length;i++) {
            datapanes[i] = ChromosomeDataFactory.getInstance(build, chrlist[i],r);
            datapanes[i].setGraphLinesVisible(false);
            datapanes[i].setDrawLines(false);
            datapanes[i].setScatterPlotVisible(false);
        }
    }

    public void setDataRenderingHeight(int dataRenderingHeight) {
        this.dataRenderingHeight = dataRenderingHeight;
    }
    
    /**
     * Positions each chromosome's image by looking up its stripped name on the scale at 0 and at
     * the pane's maximum position; the difference gives the width in pixels.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        for(int i=0; i<datapanes.length; i++) {
            
            String chrName = datapanes[i].getChrName();
            
            if(chrName.startsWith("chr")) {
                chrName = chrName.substring(3);
            }
            
            Point origin = getPoint(chrName, 0);
            Point end = getPoint(chrName, (int) datapanes[i].getMaxPos());
            
            int width = end.x - origin.x;
            int height = dataRenderingHeight;
            
            g.setColor(Color.gray);

            // Both lines run from the top down to where the scale's upward tick marks begin.
            g.drawLine(origin.x,0,origin.x,(int)getHorizontalLineGapfromTop() - (int)getLineLengthUpSide());
            g.drawLine(end.x,0,end.x,(int)getHorizontalLineGapfromTop() - (int)getLineLengthUpSide());
            // While a command is running, panes keep their old size and image, and the last image
            // is redrawn.
            if(!CGHUtil.getCommandInProgress()) {
                datapanes[i].setSize(height,width);
                datapanes[i].refreshImage();
            }
            BufferedImage image = datapanes[i].getImage();
            
            // After this translate and the -90 degree rotate, the image's width runs upward from
            // the translated point, centring it on origin.y plus the gap. For example, width 100,
            // gap 7 and origin.y 50 translate to y=107, and the image covers rows 7 to 107.
            if(image != null) {
               ((Graphics2D)g).translate(origin.x,origin.y+ (int)(image.getWidth()/2.0)+gapInLineAndData);
               
               ((Graphics2D)g).rotate(-Math.toRadians(90.0));
               // The rotation and translation are undone in reverse order so the next chromosome
               // starts from untransformed coordinates.
               g.drawImage(image,0,0,null);
               ((Graphics2D)g).rotate(Math.toRadians(90.0));
               ((Graphics2D)g).translate(-origin.x,-(origin.y+ (int)(image.getWidth()*1.0/2.0)+gapInLineAndData));
            }
        }
    }

    public void setAberrationLegendVisible(boolean aberrationLegendVisible) {
        if(datapanes != null) {
            for(int i=0, total=datapanes.length; i<total; i++) {
                datapanes[i].setAberrationLegendVisible(aberrationLegendVisible);
            }
        }
    }

    public void setAscnVisible(boolean ascnVisible) {
        if(datapanes != null) {
            for(int i=0, total=datapanes.length; i<total; i++) {
                datapanes[i].setAscnVisible(ascnVisible);
            }
        }
    }

    public void setLohVisible(boolean lohVisible) {
        if(datapanes != null) {
            for(int i=0, total=datapanes.length; i<total; i++) {
                datapanes[i].setLohVisible(lohVisible);
            }
        }
    }
    
    public void setGenomeView(boolean entire) {
        if(datapanes != null) {
            for(int i=0, total=datapanes.length; i<total; i++) {
                datapanes[i].setGenomeView(entire);
            }
        }
    }
}
