/*
 * Paints a compact picture of one chromosome by handing all plotting to a ChromosomeDataPane from
 * ChromosomeDataFactory and blitting the pane's buffered image. On each paint the pane is resized
 * to this component, the image is rebuilt when allowed, and then it is drawn, turned a quarter
 * turn when the pane is rotated. When the pane's generateImage1 yields nothing, generateImage2
 * builds a 100x50 image here and draws the zero line, plots, aberration bars and border into it.
 * The pane's img and posIndex fields are shared state that both this view and the pane read and
 * write.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class SmallChrDataView extends JComponent
{
	private static Logger objLogger = Logger.getLogger(SmallChrDataView.class.getName());
	/**
	 * Does all data access and drawing; every other method in this view delegates to it.
	 */
	private ChromosomeDataPane chrPane;

	/**
	 * This view controls display of all chromosome's tracks inspite of selected
	 * chromosome name.
	 * 
	 * On construction or any change of data, keep track of max chromosome's
	 * start position for any array of any design.
	 */
	public SmallChrDataView(String chrName, String designName, com.telvizo.cgh.dal.entity.Record rec)
			throws CGHException, IncompleteImportException {
		// The pane is set up for a small view: a 2-pixel x inset, no graph lines, and the max
		// start position counted across every array of every design.
		chrPane = ChromosomeDataFactory.getInstance(chrName, designName,rec);
		chrPane.setXInset(2);
		chrPane.setGraphLinesVisible(false);
		chrPane.countAllMaxChrStartFlag(true);
	}

	/**
	 * After a chromosome change the max start must be recounted, or the x scale would keep the old
	 * chromosome's range.
	 */
	public void setChrInfo(String chrName, String designName) throws CGHException, IncompleteImportException{
		chrPane.setChrInfo(chrName,designName);
		chrPane.countAllMaxChrStartFlag(true);
	}
	
	public ChromosomeDataPane getRenderer() {
		return chrPane;
	}

	/**
	 * Fixed at 2, which matches the bar width drawZScore gives the pane.
	 */
	protected int getAbrbarWidth() {
		return 2;
	}

	protected boolean showAbrBar() {

		return true;
	}


	
	/**
	 * When the pane says true, refreshImage drops the cached image so it gets rebuilt.
	 */
	private boolean recreateImage() {	
		return chrPane.recreateImage();	
	}

	
	private void refreshImage() {
		int flag = 0;
		// A true value under this key means a report image is being made, which forces a redraw
		// even while a command runs.
		Object value = WorkSpace.getInstance().get(CytoWorkspaceKeys.CREATE_CYTO_REPORT_IMAGE);
		if(value != null && (((Boolean)value).booleanValue() == true)){
			flag = 1;
		}
		// While a command is in progress the last image is reused unless a report image is being
		// made.
		if (!CGHUtil.getCommandInProgress() || flag != 0) {
			if (recreateImage()) {
				// Clearing img is needed because generateImage2 only builds an image when img is
				// null.
				chrPane.img = null;
				objLogger.debug("### recreateImage() Returns [true]");
			}
			// A false result from the pane means it made no image, so this view builds the
			// fallback one.
			if(!chrPane.generateImage1()){
				generateImage2();
			}

		}
	}

	
	/**
	 * With no image yet, painting falls back to the superclass; otherwise the component is first
	 * filled white so areas the image does not cover are blanked.
	 */
	private void renderImage(Graphics g) {
		BufferedImage img = chrPane.img;
		if (img != null) {
			Color c = g.getColor();
			g.setColor(Color.white);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(c);
			// For a rotated view the context is moved down by the image width and turned -90
			// degrees, then put back after drawing; a 50x100 image thus lands as 100 wide and 50
			// tall, with image pixel (0,0) at (0,50).
			if (!chrPane.isViewRotated()) {
				g.drawImage(img, 0, 0, this);
			} else {
				((Graphics2D) g).translate(0, img.getWidth());
				((Graphics2D) g).rotate(-Math.toRadians(90.0));
				g.drawImage(img, 0, 0, null);
				((Graphics2D) g).rotate(Math.toRadians(90.0));
				((Graphics2D) g).translate(0, -img.getWidth());
			}
		} else
			super.paint(g);
	}

	
	/**
	 * The pane must get this component's size before refreshImage, since it builds the image at
	 * that size.
	 */
	@Override
	public void paint(Graphics g) {
		chrPane.setSize(getSize());
		refreshImage();
		renderImage(g);
	}

	

	/**
	 * Generates the image for chromosome graph using a buffered image
	 */
	public void generateImage2() {
		// Fixed size of the fallback image; the rotated case swaps it to 50 wide by 100 tall.
		Dimension d = new Dimension(100,50);
		if (chrPane.img == null) {
			if(!chrPane.isViewRotated())
				chrPane.img = new BufferedImage((int)d.getWidth(),(int)d.getHeight(), BufferedImage.TYPE_INT_ARGB);
			else
				chrPane.img = new BufferedImage((int)d.getHeight(),(int)d.getWidth(), BufferedImage.TYPE_INT_ARGB);
			// A data error is shown to the user in an error dialog, leaving whatever was drawn so
			// far in the image.
			try {
				// This must be drawn first, so that aberration bars
				// do not obscure it.
				if (!chrPane.isPentrancePlotVisible()) {
					drawLines((Graphics2D)chrPane.img.getGraphics());
				}
				drawData((Graphics2D)chrPane.img.getGraphics());
				

			} catch (CGHException  e) {
				String title = CGHMessages.getErrorMessage(2);
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), e.getMessage(), title,
						JOptionPane.ERROR_MESSAGE);
			} catch (IncompleteImportException e) {
				String title = CGHMessages.getErrorMessage(2);
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), e.getMessage(), title,
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Draws one gray vertical line at value 0.0, from the pane's min position to its max position.
	 */
	protected void drawLines(Graphics2D g2) {
		g2.setColor(Color.gray);
		Point zeroPoint = chrPane.transformValue(0.0);

		Point minY = chrPane.getPoint(0.0,  chrPane.getMinPos());
		Point maxY = chrPane.getPoint(0.0,   chrPane.getMaxPos());

		g2.drawLine(zeroPoint.x, minY.y, zeroPoint.x, maxY.y);

	}

	/**
	 * Layers are drawn in order scatter plot, aberration bars, LOH, moving averages, then border,
	 * so later layers cover earlier ones.
	 */
	private void drawData(Graphics2D g2) throws CGHException, IncompleteImportException {
	
		WorkSpace ds = WorkSpace.getInstance();
		
		if (chrPane.isScatterPlotVisible()) {
			chrPane.drawScatterPlot(g2);
		}
		
		if (chrPane.isAberrationVisible() && chrPane.plotAberration()) {	
			callDrawAbrResult(g2);
		}
		
		if (chrPane.isLohVisible()) {
			chrPane.drawLOH(g2);
		}

		
		// line width setting, 1 when unset
		Object obj = ds.get(203);
		// With no stored width, or a stored 0, the stroke is 1 pixel wide.
		int linewidth = obj == null ? 0 : Integer.parseInt(obj.toString());
		if (linewidth == 0) {
			linewidth = 1;
		}

		// The previous stroke is kept so that only the moving averages use the chosen width and
		// the border is drawn with the old stroke.
		BasicStroke oldstroke = (BasicStroke) g2.getStroke();
		g2.setStroke(new BasicStroke(linewidth));

		if (chrPane.isMovingAvergateVisible()){
			Stroke stroke1 = g2.getStroke();
			chrPane.plotAllMovAvg(g2, true);
			g2.setStroke(stroke1);
		}
		g2.setStroke(oldstroke);
		
		// The black frame is drawn only when the pane has an array id.
		if (chrPane.getArrayId() != null){
			g2.setColor(Color.black);
			g2.drawRect(1, 1, chrPane.img.getWidth(), chrPane.img.getHeight());
		}
	}

	/**
	 * Draws the aberration results of every array for the selected chromosome.
	 */
	protected void callDrawAbrResult(Graphics2D g2)  {
		WorkSpace ds = WorkSpace.getInstance();
		// posIndex is reset on each pass and moves forward once per non-null array, even when that
		// array has no match for the chromosome, so each array keeps a fixed lane; with arrays A,
		// null, C the lanes are 0 and 1.
		chrPane.posIndex = 0;
		ChromosomePaneDataProvider paneDataProvider = chrPane.getDataProvider();

		Boolean value = (Boolean)ds.get(30561);
		boolean isGenomeView = (value == null) ? false :value.booleanValue();
		Boolean value1 = (Boolean)ds.get(CytoWorkspaceKeys.CREATE_CYTO_REPORT_IMAGE);
		boolean isToDrawAllTabs = (value1 == null) ? false :value1.booleanValue();
		

		// Walks every design and every array in it, and within each array only the chromosome that
		// matches the pane's, ignoring case.
		int designCount = paneDataProvider.getDesignCount();
		for (int loop1 = 0; loop1 < designCount; loop1++) {
			int arrayCount = paneDataProvider.getArrayCount(loop1);
			
			Design design = paneDataProvider.getDesign(loop1);
			
			String[] chrNames = paneDataProvider.getChrNames(loop1);
			for (int loop2 = 0; loop2 < arrayCount; loop2++) {
				IMicroArray arr = paneDataProvider.getArray(loop1, loop2);
				if (arr != null) {
					int aberrationIndex = 0;
					int displayIndex = arr.getDisplayColor();
					
					String aberrationType = paneDataProvider.getAberrationType(loop1, loop2);
					for (int chrLoop = 0; chrLoop < chrNames.length; chrLoop++) {
						String chrName = chrNames[chrLoop];
	                    if (chrPane.getChrName().equalsIgnoreCase(chrName)) {//Only the selected chromosome should be drawn
	                    	if (aberrationType.equals("Z-score")) {
								//Array ID argument is not required becoz we are drawing results for selected chromosome only.
								float zResult[] = paneDataProvider.getAberrationResultForChr(loop1, loop2,	chrName);
								boolean flag[][] = paneDataProvider.getFilterFlag(loop1, loop2);
								
								int[] startPosition = paneDataProvider.getStartPos(loop1, chrName);
								int[] stopPosition = paneDataProvider.getStopPos(loop1, chrName);
								
								drawZScore(g2, zResult, flag, startPosition, stopPosition, displayIndex,
										design.getType(), aberrationType, chrPane.posIndex, chrLoop, chrName);
									
							} else if (aberrationType.equals("ADM-2") || aberrationType.equals("ADM-1")) {
								try {
									drawInterval(g2, paneDataProvider.getIntervals(true, true, chrLoop), displayIndex,
											design.getType(), chrPane.posIndex);
								} catch (Exception ex) {
									objLogger.warn("NO such aberration type defined for rendering: " + aberrationType);
									// An unknown aberration type, or a failure while drawing
									// intervals, logs a warning and ends the whole pass, so arrays
									// after it are not drawn.
									return;
								}

							} else {
								objLogger.warn("NO such aberration type defined for rendering: " + aberrationType);
								return;
							}
						}
					}
					chrPane.posIndex++;
				}
			}
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "plotAberration"));
	}

	protected void drawInterval(Graphics2D g2, List<MSTInterval> intervalList, int displayIndex, String oFormat, int aberrationIndex) {
		// Clears the genome-view flag in the workspace before the pane draws, so the intervals are
		// drawn as for a single-chromosome view.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_FROM_GENOME_VIEW_OF_MSV, false);
		chrPane.drawInterval(g2, intervalList, displayIndex, oFormat, aberrationIndex);
	}

	protected void drawZScore(Graphics2D g2, float[] zResult,
			boolean[][] flag, int[] startPosition, int[] stopPosition,
			int displayIndex, String oFormat, String aberrationType, int aberrationIndex, int chrLoop, String chrName) {
			// The bar width is set on each call before delegating; the pane gets the lane index as
			// aberrationIndex.
			chrPane.setAbrBarWidth(2);
			chrPane.drawZScore( g2,zResult ,flag ,startPosition, displayIndex,
					oFormat,aberrationType,aberrationIndex,  chrLoop);
	}

}
