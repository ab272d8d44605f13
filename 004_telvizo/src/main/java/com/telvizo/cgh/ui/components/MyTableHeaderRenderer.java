/*
 * Renders each column header of the array table as an etched cell. Its tooltip summarizes that
 * array's aberration statistics, and its painting marks selection and calibration. One instance
 * serves every header cell: getTableCellRendererComponent stores the header text, column index and
 * table in fields and builds the tooltip, and paintComponent then reads those fields, so a paint
 * reflects the most recent call. Column indexes are mapped to array ids through a TableDataCache.
 * The tooltip uses the cache stored in the WorkSpace, while painting uses the one held by the
 * table's MyTableModel.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Statistics;
import com.telvizo.snp.misc.SNPQCmetrics;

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

class MyTableHeaderRenderer extends DefaultTableCellRenderer {

    private WorkSpace workSpace;
    private String headerName;
    private int columnIndex;
    private JTable table;
    /**
     * Minimum and preferred size are set to 5 by 20 pixels; the paint geometry below scales with
     * the actual height.
     */
    private int WIDTH = 5;
    private int HEIGHT = 20;

    public MyTableHeaderRenderer(WorkSpace workSpace) {
        super();
        this.workSpace = workSpace;
        this.setMinimumSize(new Dimension(WIDTH, HEIGHT));
        this.setPreferredSize(new Dimension(WIDTH, HEIGHT));
    }

    /*
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        headerName = value.toString();
        columnIndex = column;
        this.table = table;
        TableDataCache cache = (TableDataCache) workSpace.get(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE);
        StringBuilder toolTipText = null;
        // Columns past the end of the cache's id list get no tooltip text.
        if (cache.getColumnIds().length > column) {
            String arrayId = cache.getColumnIds()[column];
            AbstractResults abstractResults = (AbstractResults) workSpace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
            if (abstractResults != null) {
                AberrationResult aberrationResult = (AberrationResult) abstractResults.getResult(arrayId);
                if (aberrationResult != null) {
                    double dlrSTdDev = 0.0D;
                    float cloneFraction = Float.NaN;
                    float p = 0.0F;
                    float pDash = 0.0F;
                    // Without braces, the inner if/else is the whole body of this if. A statsType
                    // of "3" leaves the deviation at 0, and "0" reads it from the array's
                    // statistics for the current experimental condition along with p and pDash.
                    // Any other value expects an ADTypeAberrationResult and takes its deviation.
                    if (!"3".equals(AberrationResults.statsType))
                        if ("0".equals(AberrationResults.statsType)) {
                            dlrSTdDev = aberrationResult.getMicroArray().getStats(WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV).doubleValue();
                            p = aberrationResult.p;
                            pDash = aberrationResult.pDash;
                        } else
                            dlrSTdDev = ((ADTypeAberrationResult) aberrationResult).getDlrSTDDeviation();
                    // Clone fraction stays NaN unless both an SNP result and its QC metrics exist.
                    SNPResult snpResult = aberrationResult.getSnpResult();
                    if (snpResult != null) {
                        SNPQCmetrics snpqCmetrics = snpResult.getQcMetrics();
                        if (snpqCmetrics != null)
                            cloneFraction = snpqCmetrics.getCloneFraction();
                    }
                    MicroArray microArray = workSpace.getMicroArrays().getMicroArrayByID(arrayId);
                    // The tooltip opens with the array's FE file name, or with the header value
                    // when the array is not in the WorkSpace.
                    if (microArray != null) {
                        toolTipText = new StringBuilder("<html>&nbsp;" + microArray.getFeFileName());
                    } else toolTipText = new StringBuilder("<html>&nbsp;" + value);
                    if (!"3".equals(AberrationResults.statsType)) {
                        toolTipText.append("<br>&nbsp;<i>" + "DLRSTDDev = " + dlrSTdDev + "</i>");
                        toolTipText.append("<br>&nbsp;<i>" + "Clone Fraction = " + cloneFraction + "</i>");
                        if ("0".equals(AberrationResults.statsType))
                            toolTipText.append("<br>&nbsp;R/N     = " + p + "<br>&nbsp;R'/N    = " + pDash);
                    }
                    toolTipText.append("</html>");
                }
            }
        }
        // setToolTipText is only called when text was built; otherwise the component keeps
        // whatever tooltip it last had.
        if (toolTipText != null) {
            setToolTipText(toolTipText.toString());
        }
        setBorder(BorderFactory.createEtchedBorder());
        return this;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        Dimension d = getSize();
        boolean isSelected = false;
        boolean isCalibrated = false;

        Experiment experiment = workSpace.getSelectedExperiment();
        if (experiment != null) {
            MicroArrayInfo microarrayInfo = null;
            // columnIndex comes from the last getTableCellRendererComponent call, and the cast
            // requires the table's model to be a MyTableModel.
            microarrayInfo = experiment.getArrayById(((MyTableModel) table.getModel()).horizontalCache.getColumnIds()[columnIndex]);
            if (microarrayInfo != null) {
                isSelected = experiment.isArraySelected(microarrayInfo.getArray().getId());
                isCalibrated = experiment.isArrayCalibrated(microarrayInfo.getArray().getId());
                if (isSelected) {
                    int color = microarrayInfo.getColor();
                    g2.setPaint(new java.awt.Color(color));
                    // The marker square sits at x 2, y 4 with a side of height minus 8; at the
                    // preferred height of 20 that is a 12-pixel square ending at x 14.
                    g2.fill(new java.awt.geom.Rectangle2D.Double(2, 4, d.height - 8, d.height - 8));
                    g2.setPaint(Color.black);
                    g2.draw(new java.awt.geom.Rectangle2D.Double(2, 4, d.height - 8, d.height - 8));
                }

                if (isCalibrated) {
                    if (!isSelected) {
                        g2.setPaint(Color.white);
                        g2.fill(new java.awt.geom.Rectangle2D.Double(2, 4, d.height - 8, d.height - 8));
                        g2.setPaint(Color.black);
                        g2.draw(new java.awt.geom.Rectangle2D.Double(2, 4, d.height - 8, d.height - 8));
                    }

                    g2.setPaint(Color.black);
                    // A calibrated array gets a "C" drawn over its square, on a white fill when no
                    // colour square was painted.
                    g2.drawString("C", 5, d.height - 6);
                }
            }
        }
        // Text starts at x 5 when no marker was drawn and at x 18 otherwise, which clears the
        // square. The baseline sits 6 pixels above the bottom, at 14 for a height of 20.
        if (!isCalibrated && !isSelected) {
            g2.setPaint(Color.black);
            g2.drawString(headerName, 5, d.height - 6);
        } else {
            g2.setPaint(Color.black);
            g2.drawString(headerName, 18, d.height - 6);
        }
    }
}
