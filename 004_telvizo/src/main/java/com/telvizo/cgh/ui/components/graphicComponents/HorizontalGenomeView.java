/*
 * Draws a genome-wide horizontal strip. setBuild loads a build's chromosome names, with any "chr"
 * prefix removed, and lengths into the CGHScalePane scale, and creates one ChromosomeDataPane per
 * chromosome through ChromosomeDataFactory. paintComponent maps each chromosome's start and end
 * onto the scale and draws grey boundary lines. It then resizes and refreshes the pane image
 * unless a command is in progress, and paints the image rotated by -90 degrees below the scale; in
 * gene-list mode only the listed regions are drawn. Each visibility setter pushes its flag to
 * every current pane and stores it. setBuild does not reapply the stored flags to the panes it
 * creates.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/***
 *    The side line of each horizontal layer is exactly the 
 *    tick mark of the ChromosomePlot. 
 */
public class HorizontalGenomeView extends CGHScalePane {
	private static Logger objLogger = Logger
			.getLogger(HorizontalGenomeView.class.getName());

	/**
	 * Starts empty, so painting or refreshing before setBuild draws nothing.
	 */
	private ChromosomeDataPane [] datapanes = new ChromosomeDataPane[0];

	/**
	 * Stored with a +2 offset that the getter removes. Setting 5 stores 7, getGapInLineAndData
	 * returns 5, and painting offsets the images by 7.
	 */
	private int gapInLineAndData;

	/**
	 * Passed as the first argument to each pane's setSize during painting.
	 */
	private int dataRenderingHeight;

	/**
	 * These flags hold the last value given to the matching setter; the getters return them, while
	 * the panes hold their own copies.
	 */
	private boolean scatterPlotVisible = true;
	
	private boolean MovingAvergateVisible = true;
	
	private boolean aberrationVisible = true;
		
	private boolean aberrationLegendVisible = true;
	
	private boolean ascnVisible = true;
	
	private boolean lohVisible = true;
	
	private boolean genomeView=false;
	private boolean cnvrVisible=true;
	private boolean logratioErrorVisible=true;
	private boolean commonAberrationVisiable=false;

	private boolean pentrancePlotVisible=false;



	public boolean isCommonAberrationVisiable() {
		return commonAberrationVisiable;
	}
	/**
	 * The flag goes to each existing pane before it is stored here.
	 */
	public void setCommonAberrationVisiable(boolean commonAberrationVisiable) {
		if (datapanes != null) {
			for (int i=0;i<datapanes.length;i++){
				datapanes[i].setCommonAberrationVisible(commonAberrationVisiable);
			}
		}
		this.commonAberrationVisiable = commonAberrationVisiable;
	}
	/**
	 * Shows a hand cursor over the whole strip.
	 */
	public HorizontalGenomeView(){
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}
	
    
       public boolean isPentrancePlotVisible() {
		return pentrancePlotVisible;
	}
	public void setPentrancePlotVisible(boolean pentrancePlotVisible) {
		
		if (datapanes != null) {
			for (int i=0;i<datapanes.length;i++){
				datapanes[i].setPentrancePlotVisible(pentrancePlotVisible);
			}
		}
		this.pentrancePlotVisible = pentrancePlotVisible;
	}
	public boolean isLogratioErrorVisible() {
		return logratioErrorVisible;
	}
	public void setLogratioErrorVisible(boolean logratioErrorVisible) {
		if (datapanes != null) {
			for (int i=0;i<datapanes.length;i++){
				datapanes[i].setLogRatioErrorVisible(logratioErrorVisible);
			}
		}
		this.logratioErrorVisible = logratioErrorVisible;
	}
	public boolean isAberrationVisible() {
		return aberrationVisible;
	}
	public void setAberrationVisible(boolean aberrationVisible) {
		if (datapanes != null) {
			for (int i=0;i<datapanes.length;i++){
				datapanes[i].setAberrationVisible(aberrationVisible);
			}
		}
		this.aberrationVisible = aberrationVisible;
	}
	/**
	 * Regenerates each pane's image; this method does not itself request a repaint of the strip.
	 */
	public void refresh(){
		for (int i=0;i<datapanes.length;i++){
	    	datapanes[i].refreshImage();
	    }
	}
	public boolean isMovingAvergateVisible() {
		return MovingAvergateVisible;
	}
	public void setMovingAvergateVisible(boolean movingAvergateVisible) {
		if (datapanes != null) {
			for (int i=0;i<datapanes.length;i++){
				datapanes[i].setMovingAvergateVisible(movingAvergateVisible);
			}
		}
		MovingAvergateVisible = movingAvergateVisible;
	}
	public boolean isScatterPlotVisible() {
		return scatterPlotVisible;
	}
	public void setScatterPlotVisible(boolean scatterPlotVisible) {
		if (datapanes != null) {
			for (int i=0;i<datapanes.length;i++){
				datapanes[i].setScatterPlotVisible(scatterPlotVisible);
			}
		}
		this.scatterPlotVisible = scatterPlotVisible;
	}
	public int getGapInLineAndData() {
		return gapInLineAndData - 2;
	}

	public void setGapInLineAndData(int gapInLineAndData) {
		this.gapInLineAndData = gapInLineAndData + 2;
	}   
	
	/**
	 * The scale's names and maximum positions are set before the panes are created. paintComponent
	 * looks positions up by the stripped name, so both must use the same naming. Each chromosome's
	 * maximum position comes from getChrMaxStop for the build.
	 */
	public void setBuild(String build) throws CGHException, IncompleteImportException {

		WorkSpace ws = WorkSpace.getInstance();		
		String [] as = GenomeBuild.getAllChromosomes(build);
		
		int length = as.length;
		String [] symnames = new String[length]; //remove the "chr"
		double [] symPos = new double[length];
		String name = null;
		for (int i=0; i<symPos.length; i++) {
			// "chr7" becomes "7", and names without the prefix are kept as they are;
			// paintComponent strips them the same way.
			if (as[i].startsWith("chr")) {
				symnames[i] = as[i].substring(3);
				if (ws.getSelectedChrIndex()==i+1) {
					name = symnames[i];
				}
			}  else symnames[i] = as[i];
			symPos[i] = GenomeBuild.getChrMaxStop(build, as[i]);
		}
		
		super.setSymbolNames(symnames);
		super.setSymbolMaximumPositions(symPos);
		
		// Replaces the old panes, so settings made earlier through the visibility setters are not
		// carried over.
		datapanes = new ChromosomeDataPane[as.length];
		
		for (int i=0; i<as.length; i++) {
		    datapanes[i] = ChromosomeDataFactory.getInstance(build, as[i],false);
		    // Every new pane starts with graph lines, line drawing and the scatter plot off,
		    // whatever scatterPlotVisible holds.
		    datapanes[i].setGraphLinesVisible(false);
		    datapanes[i].setDrawLines(false);
		    datapanes[i].setScatterPlotVisible(false);
		}
	}
	
	public void setDataRenderingHeight(int size) {
		dataRenderingHeight = size;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (int i = 0; i < datapanes.length; i++) {	    
			String name = datapanes[i].getChrName();
			if (name.startsWith("chr")) name = name.substring(3);
			// getPoint maps a position within the named chromosome onto the scale. If p0.x is 100
			// and p1.x is 160, the chromosome spans a width of 60 pixels.
			Point p0 = super.getPoint(name, 0);
			Point p1 = super.getPoint(name, (int)(datapanes[i].getMaxPos()));
			int width = p1.x - p0.x;
			
		    int height = dataRenderingHeight;
		    g.setColor(Color.gray);
            // The start and end of each chromosome are marked by vertical lines running from the
            // top down to the horizontal line gap minus the upper tick length.
            g.drawLine(p0.x, 0, p0.x,
                        (int) getHorizontalLineGapfromTop()
                                    - (int) getLineLengthUpSide());
            g.drawLine(p1.x, 0, p1.x, (int) getHorizontalLineGapfromTop()
                        - (int) getLineLengthUpSide());

            // redraw image unless a command is in progress
            if (!CGHUtil.getCommandInProgress()) {
                        // Width and height are passed swapped because the image is later drawn
                        // rotated.
                        datapanes[i].setSize(height, width);
                        datapanes[i].refreshImage();
            }
            
			BufferedImage im = datapanes[i].getImage();
			// A pane with no image is skipped before any transform is applied, so there is nothing
			// to undo.
			if (im == null) continue;
			((Graphics2D)g).translate(p0.x, p0.y + (int)(im.getWidth() / 2.0) + gapInLineAndData);
			((Graphics2D)g).rotate(-Math.toRadians(90));
            WorkSpace ws=WorkSpace.getInstance();
            // A null or false flag means gene-list mode is off, and the whole image is drawn.
            Boolean genomeViewState = (Boolean) ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);
            GeneListInfo aInfo[] = null;
            if (genomeViewState != null && genomeViewState) {
                aInfo = (GeneListInfo[]) ws
                            .get(CGHWorkspaceKeys.APPLY_GL_INFO_DATA);
                if (aInfo != null) {
                    // Pane i is matched as chromosome i+1, and gene-list entries are compared by
                    // PlotUtil chromosome name.
                    String geneName = PlotUtil.getChromosomeName(i + 1);
                    for (int j = 0; j < aInfo.length; j++) {
                                GeneListInfo info = aInfo[j];
                                if (geneName
                                            .equalsIgnoreCase(PlotUtil
                                                        .getChromosomeName(info.chrNumber))) {
                                    Rectangle rect=g.getClipRect();
                                            // Pixels per position unit. With width 60 and stop
                                            // 60,000,000, a gene from 10,000,000 to 20,000,000
                                            // gives startLoc p0.x+10 and stopLoc p0.x+20.
                                            double widthKb = width
                                                        / PlotUtil
                                                                    .getStopForChr(info.chrNumber);
                                            double startLoc = (int) ((info.start * widthKb)
                                                        + p0.x);
                                            double stopLoc = (int) ((info.stop * widthKb) + p0.x);
                                            // In the rotated space the clip spans the full height
                                            // across and, along the chromosome, the band from the
                                            // gene start for the gene's pixel length. Only that
                                            // part of the image is painted, then the previous clip
                                            // is restored.
                                            g
                                                        .setClip(new Rectangle(
                                                                    0,
                                                                    (int) (info.start * widthKb),
                                                                    height,
                                                                    (int) stopLoc
                                                                                - (int) startLoc));
                                            g.drawImage(im, 0, 0, null);
                                    if(rect!=null)
                                        g.setClip(rect);
                        }
                    }
                }
            } else {
                g.drawImage(im, 0, 0, null);
            }
			((Graphics2D)g).rotate(Math.toRadians(90));
			((Graphics2D)g).translate(-p0.x, -(p0.y + (int)(im.getWidth() * (1.0/2.0)) + gapInLineAndData));		
		}
	}
	public boolean isCnvrVisible() {
		return cnvrVisible;
	}
	/**
	 * The flag goes to each existing pane before it is stored here.
	 */
	public void setCnvrVisible(boolean cnvrVisible) {
		if (datapanes != null) {
			for (int i=0;i<datapanes.length;i++){
				datapanes[i].setCnvrVisible(cnvrVisible);
			}
		}
		this.cnvrVisible = cnvrVisible;
	}	
		
	/**
	 * @return the aberrationLegendVisible
	 */
	public boolean isAberrationLegendVisible() {
		return aberrationLegendVisible;
	}
	/**
	 * @param aberrationLegendVisible the aberrationLegendVisible to set
	 */
	public void setAberrationLegendVisible(boolean aberrationLegendVisible) {
		if (datapanes != null) {
		  for (int i=0;i<datapanes.length;i++){
			datapanes[i].setAberrationLegendVisible(aberrationLegendVisible);
		  }
		}
		this.aberrationLegendVisible = aberrationLegendVisible;
	}
	/**
	 * @return the ascnVisible
	 */
	public boolean isAscnVisible() {
		return ascnVisible;
	}
	/**
	 * @param ascnVisible the ascnVisible to set
	 */
	public void setAscnVisible(boolean ascnVisible) {
		if (datapanes != null) {
			for (int i=0;i<datapanes.length;i++){
				datapanes[i].setAscnVisible(ascnVisible);
			}
		}
		this.ascnVisible = ascnVisible;
	}

	/**
	 * @return the lohVisible
	 */
	public boolean isLohVisible() {
		return lohVisible;
	}
	/**
	 * @param lohVisible the lohVisible to set
	 */
	public void setLohVisible(boolean lohVisible) {
		if (datapanes != null) {
		  for (int i=0;i<datapanes.length;i++){
		       datapanes[i].setLohVisible(lohVisible);
		  }
		}
		this.lohVisible = lohVisible;
	}

	/**
	 * @param genomeView the genomeView to set
	 */
	public void setGenomeView(boolean genomeView)
	{
		// Passes the genome-view flag to every current pane before storing it.
		if (datapanes != null) {
			  for (int i=0;i<datapanes.length;i++){
			       datapanes[i].setGenomeView(genomeView);
			  }
			}
		this.genomeView = genomeView;
	}

	/**
	 * A CGH pane whose drawLines does nothing, built from a chromosome name and build; setBuild
	 * gets its panes from the factory instead.
	 */
	static class ChromosomedataPaneWithoutGraphLines extends ChromosomeDataPaneCGH {	
		public ChromosomedataPaneWithoutGraphLines(String chrName, String build) throws CGHException, IncompleteImportException {
			super(chrName, build);
		}
		
		public void drawLines(Graphics2D g) {
			//do nothing
		}
	}
}
