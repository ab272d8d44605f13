/*
 * Computes, for each selected array of the selected experiment, the median red and median green
 * signal over one chromosome region, and shows them as a two-series bar chart in a modal dialog.
 * The region depends on the command under workspace key 20072. "userDefined" and
 * "completeGeneView" read start, end and chromosome from keys 800 to 802. "belowCursor" spans
 * every selected aberration interval that contains the cursor on the selected chromosome.
 * getAberrantIntervals collects those intervals from the results held under key 502, and a chart
 * is drawn only if the chromosome has at least one of them. A missing region or interval sets
 * errorCode 30996 and returns false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.VerticalAlignment;

/**
 *
 *  This class obtains the median red and green signal values for the probes in the 
 * chromosome region specified by user and displays them in a graph.
 */
public class WShowCopyNumber extends Worker {
	private static Logger objLogger = Logger.getLogger(WShowCopyNumber.class
			.getName());

	/**
	 * Returns true after the dialog closes or after the no-data message, and false when no region
	 * or interval is found; it also falls through to false if the workspace is absent or key 803,
	 * 804 or a bound is null.
	 */
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
			"doJob"));
		boolean bFlag = false;
		
		WorkSpace ws = WorkSpace.getInstance();
		
		if (ws != null) {
			Double startPos = null;
			Double endPos = null;
			String chrName = null;
			
			String command = (String) ws
					.get(20072);
			
			boolean regionSelected = false;

			// A null or unrecognised command leaves regionSelected false, so the check after this
			// block fails the job.
			if (null != command) {
				if (command
						.equalsIgnoreCase("userDefined")
						|| command
								.equalsIgnoreCase("completeGeneView")) {
					regionSelected = true;
					
					startPos = (Double) ws
							.get(800);
					endPos = (Double) ws
							.get(801);
					chrName = (String) ws
							.get(802);
				} else if (command
						.equalsIgnoreCase("belowCursor")) {
					chrName = PlotUtil.getChromosomeName(ws.getSelectedChrIndex());
					ArrayList intervals = getAberrantIntervals(chrName);
					if (null == intervals || intervals.size() == 0) {
						this.errorCode = 30996;
						return false;
					}
					
					double curPos = (double) ws.getCursorPosition();

					// The bounds start at the cursor and only widen. For example, with the cursor
					// at 150, intervals [100,200] and [120,300] give a region of [100,300], while
					// [400,500] is ignored because it does not contain 150.
					int tempStart = (int) curPos;
					int tempEnd = (int) curPos;
					
					//widen the region to cover all aberrations under the cursor
					for (Iterator iter = intervals.iterator(); iter.hasNext();) {
						Interval element = (Interval) iter.next();
						if (isAberrationUnderCursor(element, curPos)) {
							regionSelected = true;
							if (element.begPos < tempStart) {
								tempStart = element.begPos;
							}
							if (element.endPos > tempEnd) {
								tempEnd = element.endPos;
							}							
						}
					}	
					
					// If no interval contained the cursor, these bounds stay at the cursor, but
					// regionSelected is false, so they are never used.
					startPos = (double) tempStart;
					endPos = (double) tempEnd;
				}
			}			
			if(!regionSelected) {
				this.errorCode = 30996;
				return false;
			}
			
			// This lookup runs for every command, so a user-defined region is also rejected when
			// the chromosome has no selected aberration intervals.
			ArrayList intervals = getAberrantIntervals(chrName);
			
			if (intervals == null || intervals.size() == 0) {
				this.errorCode = 30996;
				return false;
			}
			
			String startTag = (String) ws
					.get(803);
			String separator = (String) ws.get(804);	

			String lineSeparator = (String) ws.get(805);						
			
			// startTag is only checked for null and not read afterwards.
			if(startTag != null && startPos != null && endPos != null && separator != null) {
						
				Experiment exp = ws.getSelectedExperiment();
				
				String[] designList = exp.getDesignsForSelectedArrays();				

				ArrayList data = new ArrayList();
				ArrayList chipIDs = new ArrayList(); 
				// maxVal starts at 1 and is raised to the largest rounded median seen, red or
				// green.
				int maxVal = 1;
				for (int i = 0; i < designList.length; i++) {
					try {
						// A CGHException or IncompleteImportException thrown for one design skips
						// that design's remaining arrays, and the loop continues with the next
						// design.
						MicroArrayInfo[] selArrays= exp.getSelectedArraysForDesign(designList[i]);
						for (int j = 0; j < selArrays.length; j++) {
							MicroArrayInfo hybInfo = selArrays[j];
							IMicroArray microArray = (IMicroArray)hybInfo.getArray();

							//skip the arrays whose design is of the old format
							if(!CGHUtil.isOldVersion(microArray.getDesign().getCghVersion())){
								// The double bounds are narrowed through long to int, so
								// fractional positions are truncated.
								float[] redSignalVal = microArray. 
									getRedSignalValue(chrName, (int)startPos.longValue(), (int)endPos.longValue(), true,true);
								float[] greenSignalVal = microArray.
									getGreenSignalValue(chrName, (int)startPos.longValue(), (int)endPos.longValue(), true,true);
							
								// Both arrays are sorted ascending before their values are copied
								// into lists for the median.
								Arrays.sort(redSignalVal);
								Arrays.sort(greenSignalVal);
								
								float[] lmChipMedian = new float[2];
							
								ArrayList lmList1 = new ArrayList();
								ArrayList lmList2 = new ArrayList();
								// The loop runs to the red array's length, so the green array must
								// hold at least as many values.
								for(int k=0; k<redSignalVal.length; k++) {
									lmList1.add(Float.valueOf(redSignalVal[k]));
									lmList2.add(Float.valueOf(greenSignalVal[k]));
								}
							
								// Each array adds one float[2] entry (red at 0, green at 1) and
								// one name to chipIDs, so data and chipIDs stay parallel by index.
								lmChipMedian[0]= MathUtil.calcMedian(lmList1);
								maxVal = Math.max(maxVal, Math.round(lmChipMedian[0]));
								lmChipMedian[1]= MathUtil.calcMedian(lmList2);
								maxVal = Math.max(maxVal, Math.round(lmChipMedian[1]));
								data.add(lmChipMedian);
								chipIDs.add(microArray.getName());	
							}
						}
					} catch (CGHException e) {
						objLogger.debug(e);
						e.printStackTrace();
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						objLogger.debug(e);
						
						e.printStackTrace();
					}
				}
				// When no array qualified, the user is told and the job still counts as done.
				if (data.isEmpty()){
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31180));
					return true;
				}
				
				BasicStroke lineStroke = 
							new BasicStroke(2.0f, 
									BasicStroke.CAP_ROUND, 
									BasicStroke.JOIN_ROUND);				
				
				// Each array name becomes one category carrying two values. The red series is
				// added first, so it is series 0 and gets the red paint below; the green series is
				// series 1.
				DefaultCategoryDataset lmChipDataSet = new DefaultCategoryDataset();
				for (int i = 0; i < data.size(); i++) {
					float[] lmChipMedian = (float[])data.get(i);

					lmChipDataSet.addValue(lmChipMedian[0], CGHMessages.getMessage(31177),
							(String) chipIDs.get(i));
					lmChipDataSet.addValue(lmChipMedian[1], CGHMessages.getMessage(31178),
							(String) chipIDs.get(i));	
				}							
				
				// The arguments are title, category-axis label, value-axis label, dataset,
				// vertical bars, legend on, tooltips on and URLs off.
				JFreeChart chart = ChartFactory.createBarChart(
						CGHMessages.getMessage(31179), 
						CGHMessages.getMessage(1100), 
						CGHMessages.getMessage(31176), 
						lmChipDataSet, 
						PlotOrientation.VERTICAL, 
						true, 
						true, 
						false);
				chart.setBackgroundPaint(Color.white);
				CategoryPlot plot = (CategoryPlot)chart.getCategoryPlot();
				plot.setBackgroundPaint(Color.WHITE);
				plot.setDomainGridlinePaint(Color.BLACK);
				plot.setRangeGridlinePaint(Color.BLACK);

				Font axisLabelFont = new Font("SansSerif", Font.BOLD, 13);

				NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
				
				// Integer tick units keep the value axis labelled in whole numbers.
				rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
				
				rangeAxis.setLabelFont(axisLabelFont);
				rangeAxis.setTickLabelFont(axisLabelFont);

				BarRenderer renderer = (BarRenderer) plot.getRenderer();			
				renderer.setDrawBarOutline(false);
				renderer.setShadowVisible(false);
				// With the base excluded, the value axis is not forced down to zero and fits the
				// median values instead.
				renderer.setIncludeBaseInRange(false);
				// Start and end colours are the same, so each gradient paints as a solid colour.
				GradientPaint gp0 = new GradientPaint(
				        0.0f, 0.0f, Color.red, 0.0f, 0.0f, 
				        Color.red);
				GradientPaint gp1 = new GradientPaint(
				        0.0f, 0.0f, Color.green, 0.0f, 0.0f, 
				        Color.green);
			
				renderer.setSeriesPaint(0, gp0);
				renderer.setSeriesPaint(1, gp1);
			    renderer.setSeriesFillPaint(0, gp0);
			    renderer.setSeriesFillPaint(1, gp1);
			    // Caps each bar at 5% of the plot width, so a small number of arrays does not
			    // produce very wide bars.
			    renderer.setMaximumBarWidth(0.05);
			      
				// make the legend a little nicer: top-aligned
				LegendTitle legend = chart.getLegend();
				legend.setPosition(RectangleEdge.TOP);
				legend.setVerticalAlignment(VerticalAlignment.TOP);
														
				CategoryAxis domainAxisCA = plot.getDomainAxis();
				// Category labels are rotated upward by pi/5 radians (36 degrees) so that long
				// array names fit.
				domainAxisCA.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(0.6283185307179586));
				domainAxisCA.setLabelFont(axisLabelFont);
				domainAxisCA.setTickLabelFont(axisLabelFont);
												
				// The panel asks for 800 by 100, with a drawing area bounded between 800 by 100
				// and 800 by 1000; the scroll pane added below holds the panel.
				ChartPanel lmBarFrame = new ChartPanel(chart, 
						800, 
						100, 
						800, 
						100, 
						800, 
						1000, 
						false, 
						false, 
						true, 
						true, 
						false, 
						false, 
						true);
				
				// The dialog is modal, so setVisible blocks until the user closes it, and only
				// then is true returned.
				JDialog lmDialog = new JDialog(CGHUIManager.frame,
									CGHMessages.getMessage(31175),
									true);
				lmDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);				
				lmDialog.getContentPane().setLayout(new BorderLayout());
				lmDialog.add(new JScrollPane(lmBarFrame), BorderLayout.CENTER);	
				lmDialog.setSize(800,600);
				lmDialog.setLocationRelativeTo(CGHUIManager.frame.getContentPane()); 
				lmDialog.setVisible(true);
				
				return true;
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,
				"doJob"));
		return bFlag;		
	}
	
	/**
	 * Returns null when key 502 holds nothing. Otherwise it returns a possibly empty list of the
	 * nested intervals on this chromosome from every selected, non-null AberrationResult. An
	 * AnalysisException stops collection and returns the intervals gathered so far.
	 */
	private ArrayList getAberrantIntervals(String chr) {
		ArrayList list = new ArrayList();

		WorkSpace ws = WorkSpace.getInstance();

		AbstractResults output = (AbstractResults) ws
				.get(502);
		if (output == null) {
			return null;
		}
		
		ArrayList resultList = output.getResults();
		
		AberrationResult aberrationResult;
		try {
			for (int i = 0; i < resultList.size(); i++) {
				aberrationResult = (AberrationResult) resultList.get(i);
				if(null != aberrationResult && aberrationResult.isSelected()) {
					AberrantInterval[] intervals = aberrationResult.getNestedAberrantIntervals(chr);
					if (null != intervals && intervals.length != 0) {
						for(int j = 0; j < intervals.length; j++) {
							list.add(intervals[j]);
						}
					}
				}
			}
		} catch (AnalysisException e) {
			e.printStackTrace();
		}
		return list;
	}	
	
	/**
	 * Both ends are inclusive, so a cursor exactly on begPos or endPos counts as under the
	 * aberration.
	 */
	private boolean isAberrationUnderCursor(Interval intv, double pos) {
		if (pos >= intv.begPos && pos <= intv.endPos) {
			return true;
		}
		return false;
	}
}
