/*
 * Draws a heat map with one row per sample across genomic locations. setData stores the points and
 * seeds a table keyed by sample number. When rendering, each sample's entry is rebuilt as an image
 * as wide as the component and 20 pixels tall. In it, every point fills the part of the chromosome
 * between midpoints with its neighbours, using the legend colour of its first log ratio. Each
 * image is then stretched into the sample's row, ordered by sample number or by the sort array.
 * imageRecreationRequired sets the flags that trigger the rebuild, and paintComponent draws the
 * colour legend after the plot.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class HeatMap extends GenomicPlot {
	private static final long serialVersionUID = 1L;
	/**
	 * Maps Integer sample numbers to their row images; the 10x10 placeholders from setData are
	 * replaced on the next rebuild.
	 */
	private Hashtable imagePerSample = new Hashtable();
	private static Logger objLogger = Logger.getLogger(HeatMap.class.getName());
	private GenomicLocation[] genomicLocationList;
	private int yAxisSteps = 10;
	private HeatMapDataObject[] data;
	private boolean showHorizLines = false;
	private String [] yStepNames = null;
	private boolean newDataArrived;
	private boolean isLabelsVisible = false;
	private boolean entireGenomeModeActivated = false;
	/**
	 * Entry i holds the zero-based index of the sample shown in row i; sample numbers are that
	 * index plus 1.
	 */
	private int [] sortedSampleIndexes = null;
	Legend colorLegend = null;
	boolean sampleImageCreationRequired = true;
	/**
	 * Sample images are built at this height and scaled to the row height when drawn.
	 */
	private static final int SAMPLE_IMAGE_HEIGHT = 20;
	/**
	 * Constructor
	 */
	public HeatMap(JScrollPane scrollPane, JDialog dialog) {
				super(scrollPane, dialog);
				setPlotHeading(CGHMessages.getMessage(12504));
				colorLegend = new Legend(this);
	}

	public void setXAxisInfo(GenomicLocation[] genomicLocationList) {
		// Makes the next imageRecreationRequired call return true and request new sample images.
		newDataArrived = true;
		this.genomicLocationList = genomicLocationList;
	}

	public void setYAxisInfo(int ysteps) {
		this.yAxisSteps = ysteps;
	}
	
	/**
	 * Only adds keys; samples from an earlier call remain in the table and are rebuilt along with
	 * the new ones.
	 */
	public void setData(HeatMapDataObject[] data) {
		this.data = data;
		for(int dataIndex=0; dataIndex<data.length; dataIndex++){
			HeatMapDataObject singlePointInfo = data[dataIndex];
			if(!imagePerSample.containsKey(singlePointInfo.sample)){
				imagePerSample.put(singlePointInfo.sample, new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB));
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 * This method calls the super's paintComponent() method and then 
	 * calls the drawLegend() method 
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Drawn after the superclass paint so the legend sits on top of the plot.
		drawLegend((Graphics2D) g);
	}
	
	
	/*
	 *  (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#drawPlot(java.awt.Graphics2D)
	 * This method draws the Genomic plot by calling the drawPlot method of the super class
	 * and then renders the data points by calling the renderDataPoints() method
	 */
	void drawPlot(Graphics2D bufferedGraphics) {
		super.drawPlot(bufferedGraphics);
		renderDataPoints(bufferedGraphics);
	}
	
	private void drawLegend(Graphics2D graphics) {
		colorLegend.drawLegend(graphics);
	}

	/**
	 * the method renderDataPoints renders the data points
	 * @param g2d
	 */
	private void renderDataPoints(Graphics2D g2d){
		if(data == null)
			return;

		// The flag is cleared before rebuilding, so the images are built once per request.
		if(sampleImageCreationRequired){
			sampleImageCreationRequired = false;
			Enumeration enumeration = imagePerSample.keys();
			while(enumeration.hasMoreElements()){
				Integer sampleNo = (Integer)enumeration.nextElement();
				imagePerSample.put(sampleNo, getImageForSample(sampleNo));
			}
		}
		Enumeration enumeration = imagePerSample.keys();		
		while(enumeration.hasMoreElements()){
			Integer sampleNo = (Integer)enumeration.nextElement();
			// The unsorted row top is origin.y - sampleNo*yScale; origin.y=300, yScale=20 and
			// sample 2 give 260. With sorting, the row is found by position instead. For sort
			// [2,0,1], sample 1 (index 0) sits at position 1, so y = 300 - 2*20 = 260. A sample
			// missing from the sort array falls to position 0.
			double y = getOrigin().y - sampleNo.intValue() * getYScale();
			if(sortedSampleIndexes != null){
				int hSampleIndex = 0;
				for(int counter=0; counter<sortedSampleIndexes.length; counter++){
					if(sortedSampleIndexes[counter]+1 == sampleNo.intValue()){
						hSampleIndex = counter;
						break;
					}
				}
				y = getOrigin().y - (hSampleIndex + 1) * getYScale();
			}
			y = Math.round(y);
			
			// Each image is drawn from x=0 across the full component width, scaled to one row's
			// height.
			double ySize = Math.round(getYScale());
			
			g2d.drawImage((BufferedImage) imagePerSample.get(sampleNo), 0, (int)y, getWidth(), (int)ySize, null);
		}

	}
	
	/**
	 * Builds one sample's strip from all points with that sample number. Each interval runs from
	 * the midpoint between the previous point's stop and this start, to the midpoint between this
	 * stop and the next start. For example, prev stop 1000, start 1200, stop 1500 and next start
	 * 1700 give 1100 to 1600. A point standing in for its own neighbour on both sides collapses to
	 * its own midpoint, a zero-length interval drawn 2 pixels wide.
	 */
	private BufferedImage getImageForSample(Integer sampleNo){
		GenomicStep step = null;
		BufferedImage returnImage = null;
		returnImage = new BufferedImage(getWidth(), SAMPLE_IMAGE_HEIGHT, BufferedImage.TYPE_INT_ARGB);
		for(int dataIndex=0; dataIndex<data.length; dataIndex++){
			HeatMapDataObject singlePointInfo = data[dataIndex];
			if(singlePointInfo.sample != sampleNo.intValue()){
				continue;
			}
			step = super.getGenomicStepforChr(singlePointInfo.chrNo);
			if(null == step) //can be null -during view entire genome- 
				continue;
			
			double intervalStart = 0.0;
			double intervalEnd = 0.0;
			HeatMapDataObject previousPoint = null;
			HeatMapDataObject nextPoint = null;
			// The first and last data points have no neighbour on one side, so they use their own
			// bounds on both sides. Other points use the neighbouring array entries, or their own
			// bounds on a side where the neighbour belongs to another sample or chromosome.
			if( (dataIndex == 0) || (dataIndex == data.length - 1) ) {
				previousPoint = singlePointInfo;
				nextPoint = singlePointInfo;
			}else{
				previousPoint = data[dataIndex-1];
				nextPoint = data[dataIndex+1];
				if(!isSameSeries(previousPoint, singlePointInfo))
					previousPoint = singlePointInfo;
				if(!isSameSeries(nextPoint, singlePointInfo))
					nextPoint = singlePointInfo;
			}
			intervalStart = (previousPoint.stopPos + singlePointInfo.startPos)/ 2.0;
			intervalEnd = (singlePointInfo.stopPos + nextPoint.startPos)/ 2.0;
			
			// Intervals overlapping the chromosome's centromere are left blank.
			if(!isOverlappingCentromere(singlePointInfo.chrNo, intervalStart, intervalEnd))
				if(singlePointInfo.sample == sampleNo.intValue())
					plotInterval(intervalStart, intervalEnd, singlePointInfo, step, (Graphics2D) returnImage.getGraphics());
		}

		return returnImage;
	}
	/**
	 * Neighbours count only within the same sample and chromosome; otherwise interpolating across
	 * a boundary would stretch intervals between unrelated series.
	 */
	private static boolean isSameSeries(HeatMapDataObject a, HeatMapDataObject b) {
		return a.sample == b.sample && a.chrNo == b.chrNo;
	}
	/**
	 * Converts genomic positions to pixels within the strip: x = chrStartInPixels + start*xScale,
	 * and width = round(end*xScale - start*xScale). With chrStart 100, xScale 0.01 and interval
	 * 1100 to 1600, x is 111 and the width is 5.
	 */
	private void plotInterval(double start, double end, HeatMapDataObject singlePointInfo,
			GenomicStep step, Graphics2D g2d) {
		double chrStartInPixels = step.chrStartInPixels;
		double origin_x = start;
		double endPointX = end;
		Point point = new Point();

		double pixelWidth = chrStartInPixels + origin_x * getXScale();
		double pixelHeight = 20; 
		double pixelEnd = (endPointX * getXScale());
		pixelEnd = Math.round(pixelEnd - origin_x * getXScale());
		point.y = 0;
		point.x = (int)pixelWidth;
		plotGradientRectangle(g2d, point, pixelEnd, pixelHeight, singlePointInfo.logRatioValues);
	}

	/**
	 * Fills a rectangle at the given point with the legend colour of the first log ratio.
	 */
	private void plotGradientRectangle(Graphics2D graphics2D, Point point,
			double pixelEnd, double pixelHeight, double [] logRatios) {
		// The rectangle is shifted one pixel right; a zero width becomes 2 so single points stay
		// visible, and only logRatios[0] picks the colour.
		Rectangle2D.Double rect = new Rectangle2D.Double();
		point.x = point.x + 1;
		if(pixelEnd == 0)
			pixelEnd = 2;
		rect.setRect(point.x, point.y, pixelEnd, pixelHeight);
		graphics2D.setColor(colorLegend.getColorGradient(logRatios[0]));
		graphics2D.fill(rect);
	}
	String getXTitle() {
			return "Genomic Location";
	}
	
	String getYTitle() {
		return "Samples";
	}

	int getYAxisSteps() {
		return yAxisSteps;
	}
	
	GenomicLocation[] getGenomicLocationList() {
		return genomicLocationList;
	}
	
	boolean isHorizontalLinesVisible() {
		 return showHorizLines;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#getXScale()
	 */
	public double getXScale() {
		// Pixels per genomic unit across the x axis, used by plotInterval.
		return getXAxisLength() / totalGenomicLocations;
	}
	
	public double getYScale() {
		// Pixels per sample row; zero steps give an infinite or NaN scale through double division.
		return (getYAxisLength() * 1.0)/( yAxisSteps * 1.0);
	}
	
	public void setHorizontalLinesVisible(boolean show) {
	    showHorizLines = show;
	}

	/**
	 * @param rangeAndColorList
	 */
	public void setColorRange(RangeAndColor[] rangeAndColorList) {
		colorLegend.setColorRange(rangeAndColorList);
	}
	
	public void setYStepNames(String[] yStepNames) {
		this.yStepNames = yStepNames;
	}
	
	/**
	 * With sorting active, row i gets the name of sample sortedSampleIndexes[i]; sort [2,0,1] over
	 * names A,B,C gives C,A,B. The sort array must be at least as long as the names.
	 */
	protected String[] getYStepNames() {
		if(sortedSampleIndexes != null){
			String sortedNames[] = new String[yStepNames.length];
			for(int strPos=0; strPos<(sortedNames.length); strPos++){
				sortedNames[strPos] = yStepNames[sortedSampleIndexes[strPos]];
			}
			return sortedNames;
		}else{
			return yStepNames;	
		}
	}
	private int oldHeight;
	/**
	 * Checks run in order. A height change alone returns true without requesting new sample
	 * images, because the existing images are stretched to the new size. Superclass changes or new
	 * data request new images. An active sort keeps returning true on every check.
	 */
	public boolean imageRecreationRequired(){
		if(oldHeight != getHeight()){
			oldHeight = getHeight();
			return true;
		}
		if(super.imageRecreationRequired() || newDataArrived){
			newDataArrived = false;
			sampleImageCreationRequired = true;
			return true;
		}
		if( sortedSampleIndexes != null)
			return true;
		return false;
	}
	
	/**
	 * Truncates the inherited y value to an int and swaps it for that row's label when 0 <= index
	 * < label count; for example, "2.7" maps to label 2. A value that does not parse is logged and
	 * returned unchanged.
	 */
	public String getYForTooltip(){
		String yValue = super.getYForTooltip();
		try{
			int yValueAsInt = (int)Double.parseDouble(yValue);
			String [] horizontalLabels = getYStepNames();
			if(horizontalLabels != null && horizontalLabels.length > yValueAsInt){
				if(yValueAsInt >= 0){
					yValue = horizontalLabels[yValueAsInt];
				}
			}
		}catch (NumberFormatException numFe) {
			objLogger.fatal(new CGHException(1001, numFe).toString());
		}
		return yValue;
	}
	
	public boolean isLabelsVisible() {
		return isLabelsVisible;
	}

	public void setLabelsVisible(boolean isLabelsVisible) {
		this.isLabelsVisible = isLabelsVisible;
		// Hiding labels sets the horizontal inset to 18; showing them leaves the inset unchanged
		// here.
		if(this.isLabelsVisible == false)
			setMaxHorizontalInset(18);
		compulsoryRepaint();
	}
	
	public boolean isEntireGenomeVisible() {
		return entireGenomeModeActivated;
	}

	public void setEntireGenomeVisible(boolean entireGenomeView) {
		this.entireGenomeModeActivated = entireGenomeView;
	}

	public int[] getSortedSampleIndexes() {
		return sortedSampleIndexes;
	}

	public void setSortedSampleIndexes(int[] sortedSampleIndexes) {
		this.sortedSampleIndexes = sortedSampleIndexes;
	}
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.GenomicPlot#drawYAxisLabels(java.awt.Graphics2D)
	 * 
	 * This method calls the getYStepArray() method to get the pixels on the Y axis
	 * and then draws the labels on the Y axis using the Y axis steps returned by this method 
	 */
	protected void drawYAxisLabels(Graphics2D g2d) {
		// Draws nothing while labels are hidden, or when there are 6 or more steps while the
		// inherited status is 0. Each name is right-aligned 5 pixels left of the axis and lowered
		// by 5 pixels plus half a row, so it sits inside its row.
		if(!isLabelsVisible())
			return;
		
		int arr[] = getYStepArray();
	    String names[] = getYStepNames();
        int xpos = getOrigin().x;
        int i = 0;
        
        if(arr.length >= 6 && super.status==0){
            return;
        }
        int ysteps = getYAxisSteps();
        double yScale = (getYAxisLength() * 1.0)/(ysteps * 1.0);
        for(i = 0; i < arr.length; i++){
            int size =  getStringWidth(g2d,names[i],g2d.getFont());
            g2d.drawString(names[i], xpos-size-5, arr[i] +5 + (int)(yScale/2.0));
        }
    }

	public Legend getColorLegend() {
		return colorLegend;
	}
}
