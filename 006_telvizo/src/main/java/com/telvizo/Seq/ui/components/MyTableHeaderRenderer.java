/*
 * Renders the column headers of the horizontal data table. getTableCellRendererComponent stores
 * the header text, column index and table in fields, and builds a tooltip from the workspace's
 * table cache and aberration results. paintComponent then reads those fields. It draws a colour
 * square for selected arrays, a "C" for calibrated ones, and the header text beside them. Painting
 * therefore depends on a render call having been made for the same column just before.
 */
package com.telvizo.Seq.ui.components;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.components.TableDataCache;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Statistics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/** MyTableHeaderRenderer<br>
 * <code>MyTableHeaderRenderer</code> implements header renderer for the tables.<br>
 */
class MyTableHeaderRenderer extends DefaultTableCellRenderer {
	private WorkSpace workSpace;
	/**
	 * These three fields are overwritten on every render call. paintComponent only sees the values
	 * from the most recent call.
	 */
	private String headerName;
	private int columnIndex;
	private JTable table;
	private int WIDTH = 5;
	private int HEIGHT = 20;
	
	public MyTableHeaderRenderer(WorkSpace workSpace) {
		super();
		this.workSpace = workSpace;
		
		setMinimumSize(new Dimension(WIDTH, HEIGHT));
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
	}
	
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
    	// value must be non-null here, because toString is called on it directly.
    	this.headerName = value.toString();
    	columnIndex = column;
    	this.table = table;
    	TableDataCache tdc = (TableDataCache) workSpace.get(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
    	StringBuilder toolTipText = null;
    	String[] ids = tdc.getColumnIds();
    	// A column with no id in the cache gets no new tooltip. Since setToolTipText runs only
    	// when text was built, the tooltip from an earlier column stays on the shared renderer.
    	if (ids.length > column) {
    		String uid = ids[column];
    		AbstractResults ar = (AbstractResults)workSpace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
    		if (ar != null) {
        		AberrationResult result = (AberrationResult)ar.getResult(uid);
    			if (result != null) {
    				final double DLR_STD_DEV;
    				float p;
    				float pDash;
    				// statsType "3" shows only the header name. "0" uses the array's DLR standard
    				// deviation for the current experimental condition, plus p and pDash. Any
    				// other value requires the result to be an ADTypeAberrationResult, or the cast
    				// fails.
    				if ("3".equals(AberrationResults.statsType)) {
    					DLR_STD_DEV = 0d;
    					p = 0f;
    					pDash = 0f;
    				} else if ("0".equals(AberrationResults.statsType)) {
    					DLR_STD_DEV = result.getMicroArray().getStats(WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV).doubleValue();
    					p = result.p;
    					pDash = result.pDash;
    				} else {
    					ADTypeAberrationResult adResult;
    					adResult = (ADTypeAberrationResult)result;
    					DLR_STD_DEV = adResult.getDlrSTDDeviation();
    					p = 0;
    					pDash = 0;
    				}
    				// For example, with statsType "0", p = 0.5 and pDash = 0.25, the tooltip lists
    				// the name, then the italic DLRSTDDev line, then "R/N = 0.5" and "R'/N =
    				// 0.25".
    				toolTipText = new StringBuilder("<html>&nbsp;" + value);
    				if (!"3".equals(AberrationResults.statsType)) {
    					toolTipText.append("<br>&nbsp;<i>DLRSTDDev = " + DLR_STD_DEV + "</i>");
    					if ("0".equals(AberrationResults.statsType)) {
    						toolTipText.append("<br>&nbsp;R/N     = " + p + "<br>&nbsp;R'/N    = " + pDash);
    					}
    				}
    				toolTipText.append("</html>");
    			}
    		}
    	}
    	if (toolTipText!=null)
    		this.setToolTipText(toolTipText.toString());
    	setBorder(BorderFactory.createEtchedBorder());
    	return this;
    }
    
    public void paintComponent(Graphics g) {
    	super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        Dimension d = this.getSize();
    	boolean isSelected = false;
    	boolean isCalibrated = false;
    	Experiment currentExperiment = workSpace.getSelectedExperiment();
    	if (currentExperiment != null) {
    		// The array is looked up using the table's model, cast to MyTableModel, and the column
    		// index saved by the last render call.
    		MicroArrayInfo mai = currentExperiment.getArrayById(((MyTableModel)table.getModel()).horizontalCache.getColumnIds()[columnIndex]);
    		if (mai != null) {
    			isSelected = currentExperiment.isArraySelected(mai.getArray().getId());
    			isCalibrated = currentExperiment.isArrayCalibrated(mai.getArray().getId());
    			if (isSelected) {
    				int color = mai.getColor();
            		g2d.setPaint(new Color(color));
                	// The square sits at x = 2, y = 4 with side height minus 8. At the 20-pixel
                	// preferred height it is 12 pixels wide, ending at x = 14, which keeps it
                	// clear of text drawn at x = 18.
                	g2d.fill(new Rectangle2D.Double(2,4,d.height-8,d.height-8));
                	g2d.setPaint(Color.black);
                	g2d.draw(new Rectangle2D.Double(2,4,d.height-8,d.height-8));
    			}
    			if (isCalibrated) {
    				// A calibrated but unselected array still gets an empty white box, so the "C"
    				// always has a frame.
    				if (!isSelected) {
                		g2d.setPaint(Color.white);
                    	g2d.fill(new Rectangle2D.Double(2,4,d.height-8,d.height-8));
                    	g2d.setPaint(Color.black);
                    	g2d.draw(new Rectangle2D.Double(2,4,d.height-8,d.height-8));
    				}
            		g2d.setPaint(Color.black);
                	g2d.drawString("C", 5, d.height-6);
    			}
    		}
    	}
    	// The text is shifted right only when a square was drawn. Otherwise it starts at x = 5,
    	// the same x the "C" uses.
    	if (isCalibrated||isSelected) {
    		g2d.setPaint(Color.black);
        	g2d.drawString(headerName, 18, d.height-6);
    	} else {
    		g2d.setPaint(Color.black);
        	g2d.drawString(headerName, 5, d.height-6);
    	}
    }
}
