/*
 * Builds a window that shows matched copy-number and expression data as four linked genomic plots
 * above a sortable per-gene score table. showDataInDialog reads the matched array data, aberration
 * results and single-gene analyzer from the workspace. It fills the heat map, interval plot and
 * table, then draws the first score column in the correlation plot. Plot clicks, table row changes
 * and the arrow buttons all go through updateCursorPosition, updatePlots and
 * updateGeneExpressionPlotFromRow, which share currentChrIndex, entireGenomeModeActivated and
 * sortSampleBySelGene. createUI must run before showDataInDialog, because the latter uses the
 * plots and table that createUI builds.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.CGHFrame;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.IconSizeButton;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.graphicComponents.CRTableDataObject;
import com.telvizo.cgh.ui.components.graphicComponents.ChrIntervals;
import com.telvizo.cgh.ui.components.graphicComponents.CorelationResultPlot;
import com.telvizo.cgh.ui.components.graphicComponents.CorrelationResultTableDataModel;
import com.telvizo.cgh.ui.components.graphicComponents.DataPoint;
import com.telvizo.cgh.ui.components.graphicComponents.ExpressionDataPoint;
import com.telvizo.cgh.ui.components.graphicComponents.GeneExpressionPlot;
import com.telvizo.cgh.ui.components.graphicComponents.GenomicLocation;
import com.telvizo.cgh.ui.components.graphicComponents.GlassPaneSwingWorker;
import com.telvizo.cgh.ui.components.graphicComponents.HeaderState;
import com.telvizo.cgh.ui.components.graphicComponents.HeatMap;
import com.telvizo.cgh.ui.components.graphicComponents.HeatMapDataObject;
import com.telvizo.cgh.ui.components.graphicComponents.IntervalDataObject;
import com.telvizo.cgh.ui.components.graphicComponents.IntervalPlot;
import com.telvizo.cgh.ui.components.graphicComponents.NaNCellrenderer;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.ui.components.graphicComponents.RadioBtnHeaderRenderer;
import com.telvizo.cgh.ui.components.graphicComponents.SorterDataModel;
import com.telvizo.cgh.ui.components.graphicComponents.TestDataGenerator;
import com.telvizo.cgh.ui.components.graphicComponents.XYPlot;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.exp.CghExpSingleGeneAnalyzer;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.vistachrom.ComponentImageSelection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Implements the CGHFrame hooks for title, close behaviour, layout, data loading, closing and
 * frame size, and keeps every plot, table and navigation field as instance state shared by the
 * listeners below.
 */
public class CorrelationResultDialog extends CGHFrame {
    private static org.apache.log4j.Logger objLogger =
        org.apache.log4j.Logger.getLogger(CorrelationResultDialog.class
            .getName());

    /**
     * Supplies the data the four plots are constructed with in createPlots; showDataInDialog later
     * overwrites each plot's data through setData.
     */
    TestDataGenerator testInst = new TestDataGenerator();

    /**
     * Table rows in the order they were built in showDataInDialog; updateTableStatus scans this
     * array and converts the matching position through model.getIndex before selecting a table
     * row.
     */
    private Object[] dataArray;

    /**
     * Created in createTable during createUI; its model is attached only later in
     * showDataInDialog.
     */
    JTable table;

    /**
     * Sorting wrapper around the score table model; its updatePlot override redraws the
     * correlation plot for whichever score column is chosen.
     */
    private SorterDataModel model;

    private HeatMap heatMapPlot;

    private CorelationResultPlot corelationResultPlot;

    private IntervalPlot aberrationResultPlot;

    private GeneExpressionPlot geneExpressionPlot;

    /**
     * Chromosome indices here are 1-based, matching the chrNo values stored in table rows and plot
     * objects.
     */
    int minChrIndex = 1; // Represent min chr number;

    /**
     * Set from PlotUtil.getNoOfChrmomosomes when data is loaded or single-chromosome mode is
     * restored; validateBtnStatus disables the right arrow when currentChrIndex reaches it.
     */
    int maxChrIndex = 1; //Represent max chr number;

    /**
     * Chromosome currently shown on the x axes in single-chromosome mode; the arrow buttons and
     * updateCursorPosition change it.
     */
    int currentChrIndex = 1; //Represent current chr number

    private IconSizeButton rightArrowBtn;

    private IconSizeButton leftArrowBtn;

    private JButton zoomInpBtn;

    private JButton zoomOutBtn;

    private JButton resetZoomBtn;

    /**
     * getColumnNames adds four fixed columns before the scores, so column 4 holds score[0], column
     * 5 score[1], and so on; the last column holds the maximum score.
     */
    public static final int T_SCORE_COL_START_INDEX = 4;

    private JButton enrichmemtAnalysisBtn;

    /**
     * While true, updateCursorPosition keeps the whole-genome axes instead of switching
     * chromosome, and validateBtnStatus leaves the arrow buttons as they are.
     */
    private boolean entireGenomeModeActivated = false;

    /**
     * Set from the third check box; when true, updateGeneExpressionPlotFromRow reorders samples by
     * expression of the selected gene in three of the plots.
     */
    protected boolean sortSampleBySelGene = false;

    /**
     * Split pane holding all four plots; the copy-all menu item places an image of this whole pane
     * on the clipboard.
     */
    private JComponent allPlotsPane;

    /**
     * Returned by closeOnSuccess; it is lowered only while this window runs callCommand for
     * another command and is restored to true right after.
     */
    protected boolean closeDialogOnSuccessFlag = true;
    
    /**
     * Position in the model data of the row last found by getRowForChromosome; moveToRight and
     * moveToLeft use it as the table row to select.
     */
    private int rowIndex = 0;

    @Override
    public String setDialogTitle(){
        return getLiteral(12505) + ": " + WorkSpace.getInstance().getSelectedExperiment().getName();
    }
    
    @Override
    public boolean closeOnSuccess(){
    	return this.closeDialogOnSuccessFlag;
    }
    
    @Override
    public void setDataInWorkSpace(WorkSpace workSpace) {    	
    }

    @Override
    public void showDataInDialog(WorkSpace workSpace) {
        try {
            // The wait cursor and visible glass pane block the main frame while loading; the
            // finally block always undoes both.
            CGHUIManager.frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(true);
            // Both casts fail with ClassCastException, and a missing key makes the later calls
            // throw NullPointerException; the generic catch below handles either.
            CGHExpData expCGHData = (CGHExpData) workSpace.get(CGHWorkspaceKeys.MATCHED_CGH_EXP_ARRAYDATA);            
            CghExpSingleGeneAnalyzer singleGeneAnalyzer = (CghExpSingleGeneAnalyzer) workSpace.get(CGHWorkspaceKeys.CORRELATION_RESULT);
            
            heatMapPlot.setYAxisInfo(expCGHData.expArrayData.getNumOfSamples());
            
            // Sample names in the data are array IDs; each is matched case-insensitively against
            // the experiment's arrays to get the display name for the plot rows.
            MicroArrayInfo arr[] = workSpace.getSelectedExperiment().getArrays();
            // Both name arrays are filled in one loop over the copy-number sample count that also
            // reads expression sample i, so the loop relies on both data sets having the same
            // number of samples.
            String mArraynames[] = new String[expCGHData.cghArrayData.getNumOfSamples()];
            String hArraynames[] = new String[expCGHData.expArrayData.getNumOfSamples()];
            
            for (int i = 0; i < expCGHData.cghArrayData.getNumOfSamples(); i++) {
                String sName = expCGHData.cghArrayData.getSampleName(i);
                // The scan does not stop at a match, so if several arrays share an ID the last one
                // wins; an ID with no match leaves a null entry.
                for (int k = 0; k < arr.length; k++) {
                    String msample = arr[k].getArray().getId();
                    if (msample.equalsIgnoreCase(sName)) {
                        mArraynames[i] = arr[k].getName();
                    } else {
                        continue;
                    }
                }
                
                String hName = expCGHData.expArrayData.getSampleName(i);
                for (int k = 0; k < arr.length; k++) {
                    String hsample = arr[k].getArray().getId();
                    if (hsample.equalsIgnoreCase(hName)) {
                        hArraynames[i] = arr[k].getName();
                    } else {
                        continue;
                    }
                }
            }

            // Expression names label the heat-map rows and the gene expression x axis; copy-number
            // names label the aberration plot rows.
            heatMapPlot.setYStepNames(hArraynames);
            aberrationResultPlot.setYStepNames(mArraynames);
            geneExpressionPlot.setXStepNames(hArraynames);
            // Both bounds start at zero, so the colour range always spans zero even when every log
            // ratio has the same sign.
            double minLogRatio = 0;
            double maxLogRatio = 0;
            //-------------------------HeatMap Points-------------------------
            ArrayList htList = new ArrayList();

            // For each chromosome and sample, each pair of adjacent log ratios (j, j+1) becomes
            // one heat-map cell placed at probe j's start and stop. A sample with n probes yields
            // n-1 cells, and one with zero or one probe yields none; chromosome and sample are
            // stored 1-based.
            for (int chr = 0; chr < expCGHData.expArrayData.getNumOfChromosomes(); chr++) {
                int positions[] = expCGHData.expArrayData.getProbePositions(chr);
                int stopPositions[] = expCGHData.expArrayData.getProbeStopPositions(chr);

                for (int sample = 0; sample < expCGHData.expArrayData.getNumOfSamples(); sample++) {
                    float dataLogRatio[] = expCGHData.expArrayData.getDataLogRatio(chr, sample);
                    
                    for (int j = 0; j < dataLogRatio.length - 1; j++) {
                        double htData[] = new double[2];
                        htData[0] = dataLogRatio[j];
                        htData[1] = dataLogRatio[j + 1];
                        if (htData[0] < minLogRatio) {
                            minLogRatio = htData[0];
                        } else if (htData[1] < minLogRatio) {
                            minLogRatio = htData[1];
                        }

                        if (htData[0] >= maxLogRatio) {
                            maxLogRatio = htData[0];
                        } else if (htData[1] >= maxLogRatio) {
                            maxLogRatio = htData[1];
                        }

                        HeatMapDataObject hm = new HeatMapDataObject(chr + 1, htData, sample + 1, positions[j], stopPositions[j]);
                        htList.add(hm);
                    }
                }
            }

            // Takes the larger magnitude so the colour scale is symmetric about zero: a minimum of
            // -2.5 and a maximum of 1.8 give a range of -2.5 to 2.5.
            maxLogRatio = maxLogRatio > Math.abs(minLogRatio) ? maxLogRatio : Math.abs(minLogRatio);            
            heatMapPlot.setColorRange(PlotUtil.getColorRangeForHeatMap(-1 * maxLogRatio, maxLogRatio));
            
            HeatMapDataObject heatmapObjects[] = new HeatMapDataObject[htList.size()];

            for (int i = 0; i < heatmapObjects.length; i++) {
                heatmapObjects[i] = (HeatMapDataObject) htList.get(i);
            }

            // The heat map receives the cells as a typed array copied from the raw list above.
            heatMapPlot.setData(heatmapObjects);

            //--------------------------------------------------------
            //----------------EnrichedInterValPlot Points----------------
            double minMean = 0;
            double maxMean = 0;

            // One interval-plot row per copy-number sample.
            aberrationResultPlot.setYAxisInfo(expCGHData.cghArrayData.getNumOfSamples());
            // Aberration results are looked up per sample by the sample's name, so every
            // copy-number sample name must have a result or the next line throws.
            AbstractResults ar = (AbstractResults) workSpace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);

            ArrayList intervalList = new ArrayList();

            int chrCount = expCGHData.cghArrayData.getNumOfChromosomes();
            for (int i = 0; i < expCGHData.cghArrayData.getNumOfSamples(); i++) {
                AberrationResult aberResult = (AberrationResult) ar.getResultById(expCGHData.cghArrayData.getSampleName(i));
                // Indexed first by chromosome index, which runs up to the copy-number data's
                // chromosome count.
                AberrantInterval intervals[][] = aberResult.getAberrantIntervals();
                for (int j = 0; j < chrCount; j++) {
                    Interval temp = null;
                    for (Interval interval : intervals[j]) {
                        // Intervals with a mean of exactly zero are left out; the rest become plot
                        // objects with chromosome j+1, sample i+1, and a type of 0 for a positive
                        // mean or 1 for a negative one.
                        if (interval.mean != 0.f) {                            
                            IntervalDataObject id = new IntervalDataObject(j + 1, interval.begPos, interval.endPos, i + 1, interval.mean, (interval.mean > 0) ? 0 : 1);                            
                            intervalList.add(id);
                            if (interval.mean < minMean) {
                                minMean = interval.mean;
                            }
                            if (interval.mean > maxMean) {
                                maxMean = interval.mean;
                            }
                        }
                    }                    
                }
            }

            // Symmetric colour range as for the heat map: interval means from -0.4 to 0.9 give a
            // range of -0.9 to 0.9.
            maxMean = maxMean > Math.abs(minMean) ? maxMean : Math.abs(minMean);
            
            double minCoLor = -1 * maxMean;
            
            IntervalDataObject[] transferObjects = new IntervalDataObject[intervalList.size()];

            for (int i = 0; i < intervalList.size(); i++) {
                transferObjects[i] = (IntervalDataObject) intervalList.get(i);
            }
            aberrationResultPlot.setColorRange(PlotUtil.getColorRangeForHeatMap(minCoLor, maxMean));
            aberrationResultPlot.setData(transferObjects);

            //--------------------------------------------------------
            //---------------Table Points-----------------------------
            ArrayList tempList = new ArrayList();

            int chrCount1 = expCGHData.expArrayData.getNumOfChromosomes();
            
            singleGeneAnalyzer.getGeneScores(0);
            // Chooses the row filter: "Active Genelist" counts only when the oncogene list is
            // non-empty, and "Genomic Regions" counts only when the workspace holds a non-empty
            // interval set; in any other case every probe becomes a row.
            ArrayList<String> activeOncogenes = GenomeBuild.getOncogenes();
            String selectionType =(String) workSpace.get(CGHWorkspaceKeys.GENE_SELECTION);
            boolean isGenelistSelected = false;
            boolean isRegionSelected = false;
            ChrIntervals regions = null;
            if(selectionType != null){
            	if(selectionType.equals("Active Genelist") && activeOncogenes != null && activeOncogenes.size() > 0){
	        		isGenelistSelected = true;	        		
	        	}else if(selectionType.equals("Genomic Regions")){
	        		regions = (ChrIntervals) WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_INTERVALS);
	        		if(regions != null && regions.size() > 0){
	        			isRegionSelected = true;
	        		}
	        	}
        	}
            
            // One candidate row per expression probe, so the gene scores for a chromosome are read
            // at the same index as the probe.
            for (int chr = 0; chr < chrCount1; chr++) {
                CghExpSingleGeneAnalyzer.GeneScore[] geneScorePerChr = singleGeneAnalyzer.getGeneScores(chr);

                int probeCount = expCGHData.expArrayData.getNumOfProbes(chr);

                // The design comes from the first element of the expression data, and its
                // chromosome names are indexed by the data's chromosome index, so both must list
                // chromosomes in the same order.
                Design design = ((ADTypeAberrationResult) ((ADTypeAberrationResults) expCGHData.expArrayData).get(0)).getMicroArray().getDesign();
                String[] chrNames = design.getChrNames();
                ArrayList geneNames = design.getDesignData("GeneName", chrNames[chr], true);
                int startArray[] = expCGHData.expArrayData.getProbePositions(chr);
                int stopArray[] = expCGHData.expArrayData.getProbeStopPositions(chr);

                // Gene names are used only when the design returns exactly one per probe;
                // otherwise a row is labelled "chr:start-stop", so chromosome index 2 with a probe
                // at 1000-2000 gets "3:1000-2000".
                if (geneNames != null && geneNames.size() == probeCount) {
                    if(isRegionSelected){
                        for(int jj=0; jj < probeCount; jj++){
                            String name = (String) geneNames.get(jj);
                            // The region test uses only the probe's start position against the
                            // region bounds.
                            if(regions != null && regions.isRegionInBounds(chrNames[chr], startArray[jj])){
                                CRTableDataObject ctable = new CRTableDataObject(chr+1, name, startArray[jj], stopArray[jj], geneScorePerChr[jj].score);
                                tempList.add(ctable);
                            }
                        }
                    }else if(isGenelistSelected){ //This option is added for Display only selected Genes.
                     	for(int index=0; index < probeCount; index++){
                     		String name = (String) geneNames.get(index);
                                // A probe is kept only when its gene name is in the oncogene list
                                // by exact string match.
                                if(activeOncogenes != null && activeOncogenes.contains(name)){
                    	                CRTableDataObject ctable = new CRTableDataObject(chr+1, name, startArray[index], stopArray[index], geneScorePerChr[index].score);
    	                         tempList.add(ctable);
                                }
                    	}
                    }else{ //ELSE - Show all Genes
                        for (int j = 0; j < probeCount; j++) {
                            String name = (String) geneNames.get(j);
                            CRTableDataObject ctable = new CRTableDataObject(chr + 1, name, startArray[j], stopArray[j], geneScorePerChr[j].score);
                            tempList.add(ctable);
                        }
                    }
                } else {
                     // Without usable gene names, only the region filter still applies; gene list
                     // mode falls through to showing every probe, since names cannot be matched.
                     if(isRegionSelected){
                      	 for(int jj=0; jj < probeCount; jj++){
    	                     
    	                         if(regions != null && regions.isRegionInBounds(chrNames[chr], startArray[jj])){
    	                             CRTableDataObject ctable = new CRTableDataObject(chr+1, ""+(chr+1)+":"+startArray[jj]+"-"+stopArray[jj], startArray[jj], stopArray[jj], geneScorePerChr[jj].score);
    	                             tempList.add(ctable);
    	                         }
    	                     }
                    }else{
                        for (int j = 0; j < probeCount; j++) {
                            CRTableDataObject ctable = new CRTableDataObject(chr + 1, "" + (chr + 1) + ":" + startArray[j] + "-" + stopArray[j], startArray[j], stopArray[j], geneScorePerChr[j].score);
                            tempList.add(ctable);
                        }
                    }
                }                
            }

            // The columns come from getColumnNames: four fixed ones, three scores and the maximum
            // score, eight in all.
            final CorrelationResultTableDataModel tableModel = new CorrelationResultTableDataModel(getColumnNames());
            // updatePlot receives the table column chosen by the user through the header listener,
            // and is also called once below for the initial column.
            model = new SorterDataModel(tableModel) {
                @Override
                public void updatePlot(final int columnIndex) {
                            try {
                                // Starting at 1.0 keeps the y axis at 1 or more even when all
                                // scores are smaller.
                                double maxScore = 1.0;

                                ArrayList mainList = new ArrayList();

                                int chrCount = expCGHData.expArrayData.getNumOfChromosomes();
                                
                                singleGeneAnalyzer.getGeneScores(0);

                                for (int i = 0; i < chrCount; i++) {
                                    CghExpSingleGeneAnalyzer.GeneScore[] gscr = singleGeneAnalyzer.getGeneScores(i);

                                    int probeCount = expCGHData.expArrayData.getNumOfProbes(i);
                                    int startArray[] = expCGHData.expArrayData.getProbePositions(i);

                                    for (int j = 0; j < probeCount; j++) {
                                        double score = 0.0;
                                        // The last column plots the maximum of the gene's scores;
                                        // any other column maps to score[column - 4], so column 5
                                        // plots score[1]. Only columns from 4 up carry the header
                                        // renderers that trigger this.
                                        if (columnIndex == getColumnCount() - 1) {
                                            score = PlotUtil.getMaxTTestScore(gscr[j].score);
                                        } else {
                                            score = gscr[j].score[columnIndex - T_SCORE_COL_START_INDEX];
                                        }
                                        // NaN scores are left out of the plot instead of being
                                        // drawn.
                                        if (!Double.isNaN(score)) {                                            
                                            DataPoint dp = new DataPoint(i + 1, startArray[j], score);
                                            mainList.add(dp);
                                        }
                                    }
                                }

                                for (Iterator iter = mainList.iterator(); iter.hasNext();) {
                                    DataPoint dp3 = (DataPoint) iter.next();
                                    if (maxScore < dp3.score) {
                                        maxScore = dp3.score;
                                    }
                                }

                                DataPoint[] transferObjects = new DataPoint[mainList.size()];

                                for (int i = 0; i < transferObjects.length; i++) {
                                    transferObjects[i] = (DataPoint) mainList.get(i);
                                }

                                // The axis is 1.5 times the top score, truncated to an int: a
                                // maximum of 3.2 gives 4, and the floor of 1.0 gives 1.
                                corelationResultPlot.setYAxisInfo((int) (maxScore * 1.5));
                                corelationResultPlot.setData(transferObjects);

                                Object thresholdObj = WorkSpace.getInstance().get(CGHWorkspaceKeys.CORRELATION_PLOT_THRESHOLD_SCORE);
                                // A threshold set earlier in the workspace is reused; without a
                                // Double there, 0.5 is used.
                                if (thresholdObj != null && thresholdObj instanceof Double) {
                                    corelationResultPlot.setThreshold(((Double) thresholdObj).doubleValue(), true);
                                } else {
                                    corelationResultPlot.setThreshold(0.5, true);
                                }

                                corelationResultPlot.setPlotHeading("Correlation result for "
                                    + getColumnName(columnIndex));
                                corelationResultPlot.repaint();
                            }catch (BadDesignException e) {
                                objLogger.fatal(new CGHException(
                                    1001, e).toString());
                                e.printStackTrace();
                            } catch (Exception e) {
                                objLogger.fatal(new CGHException(
                                    1001, e).toString());
                                e.printStackTrace();
                            }
                }
            };
            // The header listener lets a click on a score column header reach updatePlot.
            model.addMouseListenerToHeaderInTable(table);
            // The model and dataArray each get their own array from the same list, holding the
            // same row objects in build order.
            model.setModelData(tempList.toArray());

            dataArray = tempList.toArray();
            table.setModel(model);
            // Renderers are attached only after setModel, because the table has no columns before
            // that.
            addRendererToTable();
            // After this, the correlation plot is drawn for the first score column, matching the
            // header that addRendererToTable marks as selected.
            model.fireTableDataChanged();

            // Update cPlot With Initial Column
            model.updatePlot(T_SCORE_COL_START_INDEX);

            //----------------Gene Expression Plot ----------------

            int nsamples = expCGHData.expArrayData.getNumOfSamples();
            // The initial expression plot shows, for each sample, the first probe of the first
            // chromosome; samples with no probes there are skipped.
            ArrayList edpList = new ArrayList();
            for (int i = 0; i < nsamples; i++) {
                float dataLogRatio[] = expCGHData.expArrayData.getDataLogRatio(0, i);
                if (dataLogRatio.length != 0) {
                    ExpressionDataPoint edp = new ExpressionDataPoint(dataLogRatio[0], i + 1);
                    edpList.add(edp);
                }

            }
            double geneExpMaxIntensity = 0;
            double geneExpMinIntensity = 0;
            ExpressionDataPoint edps[] = new ExpressionDataPoint[edpList.size()];
            for (int i = 0; i < edps.length; i++) {
                edps[i] = (ExpressionDataPoint) edpList.get(i);
                double intensity = edps[i].getExpressionLevel();
                if (!Double.isNaN(intensity)) {
                    if (intensity > geneExpMaxIntensity) {
                        geneExpMaxIntensity = intensity;
                    } else if (intensity <= geneExpMinIntensity) {
                        geneExpMinIntensity = intensity;
                    }
                }
            }
            geneExpressionPlot.setXAxisInfo(nsamples);
            // The y axis is 1.5 times the larger magnitude: a maximum of 2.0 and a minimum of -3.0
            // give 4.5.
            if (geneExpMaxIntensity >= Math.abs(geneExpMinIntensity)) {
                geneExpressionPlot.setYAxisInfo(geneExpMaxIntensity * 1.5);
            } else {
                geneExpressionPlot.setYAxisInfo(
                    Math.abs(geneExpMinIntensity * 1.5));
            }
            geneExpressionPlot.setData(edps);
            //----------------------------------------------
            entireGenomeModeActivated = false;
            // Data loading always starts in single-chromosome mode on chromosome 1, with the
            // arrows checked against the full chromosome range.
            minChrIndex = 1;
            maxChrIndex = PlotUtil.getNoOfChrmomosomes();
            currentChrIndex = 1;
            validateBtnStatus();
            updatePlots(PlotUtil.getGenomicLocationList(currentChrIndex));
            // Selects and focuses the first row; with an empty table, index 0 throws, the catch
            // logs it, and the cursor, expression plot and selection stay unset.
            CRTableDataObject rowModel = (CRTableDataObject) model.getModelData()[0];
            updateCursorPosition(rowModel.getChrNo(), rowModel.getStop());
            updateGeneExpressionPlotFromRow(rowModel);
            table.setRowSelectionInterval(0, 0);
            Rectangle rect = table.getCellRect(0, 0, true);
            table.scrollRectToVisible(rect);
            
        }catch (BadDesignException e) {
            // Both handlers log the error wrapped as CGHException code 1001 and print the stack
            // trace.
            objLogger.fatal(new CGHException(
                1001, e).toString());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.fatal(new CGHException(
                1001, e).toString());
        } finally {
            // Runs on every path, so the glass pane never stays up after loading.
            CGHUIManager.frame.getGlassPane().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            CGHUIManager.frame.getGlassPane().setVisible(false);
        }
    }

    @Override
    public void createUI(JPanel mainJPanel) {
        frame.setResizable(true);
        createPlots();
        addMouseListenerToGenomicPanes();
        JMenuBar menuBar = getMenuBarForDialog();
        setMenuBarForFrame(menuBar);
        mainJPanel.setLayout(new BorderLayout());
        mainJPanel.add(getToolbarPanel(), BorderLayout.NORTH);
        allPlotsPane = getSplitPaneContainer();
        createTable();
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JSplitPane mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, allPlotsPane, scrollPane);
        // The divider sits 300 pixels above the screen height, leaving the table a short strip at
        // the bottom of a frame that getFrameSize makes 50 pixels shorter than the screen.
        mainSplitPane.setDividerLocation(Toolkit.getDefaultToolkit().getScreenSize().height - 300);
        mainSplitPane.setDividerSize(7);
        mainSplitPane.setOneTouchExpandable(true);
        mainJPanel.add(mainSplitPane, BorderLayout.CENTER);
    }

    /**
     * The File menu holds save and gene-list creation. The options menu holds the legend submenu,
     * the copy submenu and, after a separator, the load-selection item.
     */
    private JMenuBar getMenuBarForDialog() {
        JMenuBar menuBar = new JMenuBar();

        JMenuItem copyAllItem = new JMenuItem();
        JMenuItem copyGeneExpressionItem = new JMenuItem();
        JMenuItem copyCorrelationItem = new JMenuItem();
        JMenuItem copyHeatMapItem = new JMenuItem();
        JMenuItem copyAberrationItem = new JMenuItem();

        // options menu
        JMenu optionsMenu = new JMenu();

        // file menu
        JMenu fileMenu = new JMenu(CGHMessages.getMessage("File"));
        // selection item
        JMenuItem loadSelectionItem = new JMenuItem(getLiteral(20103));
        
        loadSelectionItem.addActionListener(new ActionListener(){
                        
            // Lowers the close flag while the match-sample command runs, so closeOnSuccess returns
            // false during it, and sets a workspace flag that disables the continue button in that
            // dialog.
            public void actionPerformed(ActionEvent e) {
                closeDialogOnSuccessFlag = false;
                WorkSpace.getInstance().set(CGHWorkspaceKeys.DISABLE_CONTINUE_BTN_IN_MATCHED_SAMPLE_DLG, true);
                callCommand("SHOW_MATCH_SAMPLE_DIALOG");
                closeDialogOnSuccessFlag = true;
            }            
        });

        // copy menu
        JMenu copyMenu = new JMenu(getLiteral(6071));
        
        JMenuItem setHeatmapSaturation = new JMenuItem(getLiteral(20100));
        setHeatmapSaturation.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                heatMapPlot.getColorLegend().editSaturationValue();
            }            
        });
        JMenuItem setAberrationPlotSaturation = new JMenuItem(getLiteral(20101));
        setAberrationPlotSaturation.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                aberrationResultPlot.getColorLegend().editSaturationValue();
            }            
        });
        JMenuItem setThreshold = new JMenuItem(getLiteral(20102));
        setThreshold.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                corelationResultPlot.editThreshold();
            }            
        });
        JMenu groupLegendMenu = new JMenu(getLiteral(20099));
        groupLegendMenu.add(setHeatmapSaturation);
        groupLegendMenu.add(setAberrationPlotSaturation);
        groupLegendMenu.add(setThreshold);
        optionsMenu.add(groupLegendMenu);
        optionsMenu.add(copyMenu);
        optionsMenu.addSeparator();
        optionsMenu.add(loadSelectionItem);

        copyAllItem.setMnemonic('C');
        copyAllItem.setText(getLiteral(6044));
        // Ctrl+A copies the whole plot area as an image.
        copyAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
            KeyEvent.CTRL_DOWN_MASK, false));
        copyAllItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                copyItem_actionPerformed(allPlotsPane);
            }
        });

        copyGeneExpressionItem.setMnemonic('G');
        copyGeneExpressionItem
            .setText(getLiteral(12028));
        copyGeneExpressionItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                copyItem_actionPerformed(geneExpressionPlot);
            }
        });
        copyCorrelationItem.setMnemonic('O');
        copyCorrelationItem.setText(getLiteral(12505));
        copyCorrelationItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                copyItem_actionPerformed(corelationResultPlot);
            }
        });

        copyHeatMapItem.setMnemonic('H');
        copyHeatMapItem.setText(getLiteral(12504));
        copyHeatMapItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                copyItem_actionPerformed(heatMapPlot);
            }
        });

        copyAberrationItem.setMnemonic('A');
        copyAberrationItem.setText(getLiteral(12029));
        copyAberrationItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                copyItem_actionPerformed(aberrationResultPlot);
            }
        });

        fileMenu.setMnemonic('F');
        fileMenu.setBackground(Color.lightGray);
        menuBar.add(fileMenu);

        optionsMenu.setText(getLiteral(5015));
        optionsMenu.setMnemonic('E');
        optionsMenu.setBackground(Color.lightGray);
        menuBar.add(optionsMenu);

        copyMenu.add(copyAllItem);
        copyMenu.add(copyGeneExpressionItem);
        copyMenu.add(copyCorrelationItem);
        copyMenu.add(copyHeatMapItem);
        copyMenu.add(copyAberrationItem);

        JMenuItem saveItem = new JMenuItem();
        JMenuItem geneListItem = new JMenuItem();

        saveItem.setMnemonic('S');
        // Ctrl+S saves the table; Ctrl+G creates a gene list from it.
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
            KeyEvent.CTRL_DOWN_MASK, false));
        saveItem.setText(getLiteral(12030));
        saveItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                popupFileChooser();
            }
        });

        geneListItem.setMnemonic('G');
        geneListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
            KeyEvent.CTRL_DOWN_MASK, false));
        geneListItem.setText(getLiteral(20104));
        geneListItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // A null name means the user cancelled, so no list is built.
                String genelistName = inputGeneListName();
                if(genelistName != null){
                    createGeneList(genelistName);
                }                
            }
        });
        fileMenu.add(saveItem);      
        fileMenu.add(geneListItem);
        
        return menuBar;
    }
    /**
     * Keeps asking until the user enters a name that is not blank after trimming and is not
     * already a gene list in the workspace, or cancels. Returns the trimmed name, or null on
     * cancel.
     */
    public String inputGeneListName(){
        String retVal = null;
        GeneLists geneLists = WorkSpace.getInstance().getListOfGeneList();
        
        while(true){
            Object val = JOptionPane.showInputDialog(frame, CGHMessages.getMessage(20107), "");
            if(val == null){
                break;
            }else{
                String name = val.toString().trim();
                if(name.length() == 0){
                    // A blank or all-space entry shows an error and asks again.
                    CGHJOptionPane.showMessageDialog(this.frame, CGHMessages.getMessage(20085), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
                }else{
                    if(geneLists.getGeneListByName(name) == null){
                        retVal = name;
                        break;
                    }else{

                        // A name already in use shows an error naming it and asks again.
                        CGHJOptionPane.showMessageDialog(this.frame, CGHMessages.getPattern(6007, new String[]{name}), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
        return retVal;
    }
    /**
     * Collects the gene names of every model row whose score in the selected column is above the
     * correlation plot's threshold, then saves them as a new gene list.
     */
    private void createGeneList(String geneListName ){
        
        Object[] data = model.getModelData();
        
        int tScoreColStartIndex = model.getTScoreColIndex();
        double threshold = corelationResultPlot.getThresholdValue();
        ArrayList geneList = new ArrayList();
        for(int i=0; i < data.length; i++){
            CRTableDataObject tableObject = (CRTableDataObject) data[i];
            double tScoreDouble = 0.0;
            // When the selected column is the last one, the row's maximum score is used.
            if(tScoreColStartIndex + 1 == table.getColumnCount()){
                tScoreDouble = tableObject.getMaxTTestScore();                
            }else{
                double[] tScores = tableObject.getTTestScore();
                // With three scores, column 5 gives 5 - 3 - 1 = 1, the same index as column minus
                // T_SCORE_COL_START_INDEX.
                int position = tScoreColStartIndex - tScores.length - 1 ;
                tScoreDouble = tScores[position];
            }
            // The comparison is strict and false for NaN, so rows with NaN scores or scores equal
            // to the threshold are never added.
            if(tScoreDouble > threshold){
                geneList.add(tableObject.getGeneName());
            }            
        }
        // No matching genes gives a warning and nothing is saved; a failed save gives an error
        // message.
        if(geneList.size() == 0){
            CGHJOptionPane.showMessageDialog(this.frame, "No Genes found above correlation threshold value", this.getLiteral(2004), JOptionPane.WARNING_MESSAGE);
        }else{
            if(!saveGeneList(geneListName, geneList, threshold)){
                CGHJOptionPane.showMessageDialog(this.frame, this.getLiteral(20129), this.getLiteral(2005), JOptionPane.ERROR_MESSAGE);                
            }
        }
    }
    /**
     * Builds a GeneList with a generated unique ID, the genome build stored in the workspace, an
     * overlay colour and a description holding the threshold. It returns false, without
     * registering the list, when save throws CGHException.
     */
    private boolean saveGeneList(String geneListName, ArrayList geneList, double threshold){
        WorkSpace workspace = WorkSpace.getInstance();
        String genomeBuildId = (String)workspace.get(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST);
    
        GeneList geneListInstance = new GeneList();
        
        geneListInstance.setName(geneListName);
        geneListInstance.setId(CGHUtil.getUniqueId(geneListInstance));
        geneListInstance.setGenomeBuild(genomeBuildId);
        geneListInstance.setGeneListColor(Util.getOverlayColor());
        geneListInstance.setDescription(CGHMessages.getPattern(20130, new String[]{""+threshold}));
        geneListInstance.setGeneList(geneList);        
        try{
            geneListInstance.save();            
        }catch (CGHException ex) {
            objLogger.fatal(ex);
            return false;
        }
        // The list is added to the workspace only after a successful save, then the navigator is
        // refreshed with the close flag lowered so this window stays open.
        workspace.getListOfGeneList().addGeneList(geneListInstance);
        //Refresh the Navigator with new Gene List
        closeDialogOnSuccessFlag = false;
        callCommand("UPDATE_NAVIGATOR");
        closeDialogOnSuccessFlag = true;
        CGHJOptionPane.showMessageDialog(getFrameInstance(), this.getLiteral(20131), this.getLiteral(6131), JOptionPane.INFORMATION_MESSAGE);
        return true;
    }
    /**
     * Asks for a target file and saves the table on a low-priority background thread, so the
     * dialog is not blocked while rows are written.
     */
    private void popupFileChooser() {
        JFileChooser fs = new JFileChooser();

        fs.setApproveButtonText(getLiteral(5022));
        fs.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fs.setMultiSelectionEnabled(false);
        fs.setFileFilter(new FileFilter() {

            // Directories stay visible so the user can navigate; other files must end in "xls".
            public boolean accept(File f) {
                String name = f.getName().toLowerCase();

                if (f.isDirectory()
                    || (name.endsWith("xls") || name.endsWith("XLS"))) {
                    return true;
                }
                return false;
            }

            public String getDescription() {
                return "Excel Files";
            }
        });

        if (fs.showSaveDialog(CGHUIManager.getParentComponent()) == JFileChooser.APPROVE_OPTION) {
            File selFile = fs.getSelectedFile();

            if (selFile != null) {
                String aFile = selFile.getAbsolutePath();

                // A path without the extension gets it: "report" becomes "report.xls".
                if (!aFile.endsWith("xls") && !aFile.endsWith("XLS")) {
                    aFile = aFile + ".xls";
                }

                final String finalFile = aFile;
                Thread t = new Thread() {

                    public void run() {
                        saveTabularDataToFile(finalFile);
                    }
                };
                t.setPriority(Thread.MIN_PRIORITY);
                t.start();
            }
        }
    }

    /**
     * Writes the table as tab-separated text: a heading line, a blank line, the column names (each
     * followed by a tab), then one line per model row. writeBytes keeps only the low byte of each
     * character.
     */
    private void saveTabularDataToFile(String fileName) {
        try {
            FileOutputStream out = new FileOutputStream(fileName);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeBytes(
                CGHMessages.getMessage(12505)
                    + "\n\n");
            StringBuilder bf = new StringBuilder();
            Iterator<String> iter = getColumnNames().iterator();
            while (iter.hasNext()) {
                bf.append(iter.next() + "\t");
            }
            dos.writeBytes(bf.toString() + "\n");

            Object[] data = model.getModelData();
            for (int i = 0; i < data.length; i++) {
                CRTableDataObject tableObject = (CRTableDataObject) data[i];
                bf = new StringBuilder();
                // A row line looks like "Chr3", gene name, start and stop, each followed by a tab,
                // then each score followed by a tab, then the maximum score.
                bf.append("Chr" + tableObject.getChrNo() + "\t"
                    + tableObject.getGeneName() + "\t" + tableObject.getStart()
                    + "\t" + tableObject.getStop() + "\t");
                bf.append(getScoresStr(tableObject.getTTestScore()));
                bf.append(tableObject.getMaxTTestScore());
                bf.append("\n");
                dos.writeBytes(bf.toString());

            }

            dos.close();
            bos.close();
            out.close();
        } catch (FileNotFoundException fne) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                CGHMessages.getMessage(11003),
                getLiteral(2005),
                JOptionPane.ERROR_MESSAGE);
            objLogger.fatal(fne);
            return;
        } catch (IOException ie) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                CGHMessages.getMessage(11003),
                getLiteral(2005),
                JOptionPane.ERROR_MESSAGE);
            objLogger.fatal(ie);
            return;
        }
        showReportCompletionMessage(fileName);
    }

    /**
     * Tells the user the report is written. On an os.name starting with "win" (case-insensitive),
     * it offers to open the file through BrowserLauncher; elsewhere it only shows a message. A
     * null file name does nothing.
     */
    public void showReportCompletionMessage(String fileName) {
        String osName = System.getProperty("os.name");

        if (fileName == null) {
            return;
        }
        if (osName != null && osName.toLowerCase().startsWith("win")) {
            int choice = CGHJOptionPane.showConfirmDialog(
                CGHUIManager.getParentComponent(),
                getLiteral(20127),
                getLiteral(6131),
                JOptionPane.YES_NO_OPTION);

            if (choice == JOptionPane.YES_OPTION) {
                try {
                    BrowserLauncher.openURL(fileName);
                } catch (Exception e1) {
                    objLogger.fatal(e1);
                }
            }
        } else {
            CGHJOptionPane.showMessageDialog(
                CGHUIManager.getParentComponent(),
                getLiteral(20128),
                getLiteral(6131),
                JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Each score is followed by a tab, so an empty array gives an empty string and the maximum
     * score column that follows still lines up.
     */
    private Object getScoresStr(double[] scores) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < scores.length; i++) {
            sb.append(scores[i] + "\t");
        }
        return sb.toString();
    }

    /**
     * The component shows a wait cursor while its image is placed on the system clipboard; the
     * same ComponentImageSelection object is passed as both the contents and the clipboard owner.
     */
    private void copyItem_actionPerformed(final Component comp) {
                comp.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                Clipboard clipBoard = Toolkit.getDefaultToolkit()
                    .getSystemClipboard();

                ComponentImageSelection image = new ComponentImageSelection(comp);
                clipBoard.setContents(image, image);
                comp.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Finds the first row, in build order, on the given chromosome whose stop is at or past the
     * position, selects it in the table and returns its stop. With rows at stops 100, 250 and 400
     * on chromosome 1, position 180 selects the 250 row and returns 250. No match clears the
     * selection and returns 0.
     */
    private int updateTableStatus(int chrNo, int position) {
        int inx = -1;
        int stopPosition = 0;
        for (int i = 0; i < dataArray.length; i++) {
            CRTableDataObject rowObject = (CRTableDataObject) dataArray[i];

            if ((rowObject.getChrNo() == chrNo)
                && (position <= rowObject.getStop())) {
                // dataArray is in build order, so the index is converted through the sorter before
                // being used as a table row.
                inx = model.getIndex(i);
                stopPosition = rowObject.getStop();
                break;
            }
        }

        if (inx >= 0 && inx < table.getRowCount()) {
            table.setRowSelectionInterval(inx, inx);
            Rectangle rect = table.getCellRect(inx, 0, true);
            table.scrollRectToVisible(rect);
        } else {
            table.clearSelection();
        }

        return stopPosition;
    }

    /**
     * Dragging over any of the four plots moves that plot's mouse marker. A left click on the heat
     * map, correlation plot or aberration plot selects the matching table row and moves the shared
     * cursor to that row's stop; the expression plot gets only the drag listener.
     */
    private void addMouseListenerToGenomicPanes() {
        MouseMotionAdapter mouseMotionListener = new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent e) {
                if (e.getSource() instanceof XYPlot) {
                    XYPlot plot = (XYPlot) e.getSource();
                    plot.setCurrentMouseLocation(e.getPoint());
                    plot.repaint();
                }
            }
        };
        MouseAdapter mouseListener = new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                // Right clicks and popup triggers are left alone so plot context menus can work.
                if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
                    return;
                }
                int chrNo = 1;
                int position = 0;
                getFrameInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if (e.getSource() == aberrationResultPlot) {
                    chrNo = aberrationResultPlot.getChromosomeBelowPoint(e.getPoint());
                    position = aberrationResultPlot.getPositionBelowPoint(e.getPoint());
                    // The cursor snaps to the stop of the row found at or after the clicked
                    // position, or to 0 when none is found.
                    position = updateTableStatus(chrNo, position);

                } else if (e.getSource() == corelationResultPlot) {

                    chrNo = corelationResultPlot.getChromosomeBelowPoint(e.getPoint());
                    position = corelationResultPlot.getPositionBelowPoint(e.getPoint());
                    position = updateTableStatus(chrNo, position);

                } else if (e.getSource() == heatMapPlot) {

                    chrNo = heatMapPlot.getChromosomeBelowPoint(e.getPoint());
                    position = heatMapPlot.getPositionBelowPoint(e.getPoint());
                    position = updateTableStatus(chrNo, position);

                }

                //----------------Gene Expression Plot ----------------
                updateGeneExpressionPlot(chrNo, position);                

                //----------------------------------------------
                heatMapPlot.setCursorGenomicPosition(chrNo, position);
                // A click sets the cursor directly and does not change the displayed chromosome or
                // scroll position, unlike updateCursorPosition.
                corelationResultPlot.setCursorGenomicPosition(chrNo, position);
                aberrationResultPlot.setCursorGenomicPosition(chrNo, position);
                // Repaints happen on a low-priority thread, which also restores the default cursor
                // on the frame afterwards.
                Thread thr = new Thread(new Runnable() {

                    public void run() {
                        heatMapPlot.repaint();
                        corelationResultPlot.repaint();
                        aberrationResultPlot.repaint();
                        getFrameInstance().setCursor(Cursor.getDefaultCursor());
                    }
                });
                thr.setPriority(Thread.MIN_PRIORITY);
                thr.start();
            }
        };

        heatMapPlot.addMouseListener(mouseListener);
        aberrationResultPlot.addMouseListener(mouseListener);
        corelationResultPlot.addMouseListener(mouseListener);

        heatMapPlot.addMouseMotionListener(mouseMotionListener);
        aberrationResultPlot.addMouseMotionListener(mouseMotionListener);
        corelationResultPlot.addMouseMotionListener(mouseMotionListener);
        geneExpressionPlot.addMouseMotionListener(mouseMotionListener);

    }

    /**
     * Sets label visibility on the three genomic plots, then repaints them inside a
     * GlassPaneSwingWorker.
     */
    private void updateLabelStatus(boolean isSelected) {
        heatMapPlot.setLabelsVisible(isSelected);
        aberrationResultPlot.setLabelsVisible(isSelected);
        corelationResultPlot.setLabelsVisible(isSelected);
        new GlassPaneSwingWorker(getFrameInstance()) {

            public Object doConstruct() {
                heatMapPlot.repaint();
                aberrationResultPlot.repaint();
                corelationResultPlot.repaint();
                return null;
            }
        }.start();

    }

    private void updateGeneExpressionPlot(final int chrNo, final int position) {
    	// Uses the first model row on that chromosome whose stop is at or past the position; with
    	// none found, the expression plot is cleared.
    	updateGeneExpressionPlotFromRow(getSelectedTableRow(chrNo, position));
    }
    
    /**
     * For each sample, builds an aberration value and an expression value for the selected gene,
     * then rescales and refills the expression plot. Optionally it reorders samples in three plots
     * by that gene's expression. A null row sends an empty gene name with -1 positions and stops.
     */
    private void updateGeneExpressionPlotFromRow(CRTableDataObject rowObject){
    	if(null == rowObject){
    		geneExpressionPlot.setSelectedGeneInfo("",-1,-1);	//send NO INFO if no gene found 
    		return;
    	}
    	geneExpressionPlot.setSelectedGeneInfo(rowObject.getGeneName(),rowObject.getStart(),rowObject.getStop());
        try {
        	WorkSpace workspace = WorkSpace.getInstance();
            CGHExpData expCGHData = (CGHExpData) workspace.get(CGHWorkspaceKeys.MATCHED_CGH_EXP_ARRAYDATA);            
            int nsamples = expCGHData.expArrayData.getNumOfSamples();
            ArrayList edpList = new ArrayList();
            AbstractResults ar = (AbstractResults) workspace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
            AberrantInterval[] intervals = null;
            ArrayList aberrationEdpList = new ArrayList();
            int rowStart = rowObject.getStart();
            int rowStop = rowObject.getStop();
            int[] chrPositions = expCGHData.expArrayData.getProbePositions(rowObject.getChrNo() - 1);
            Design design = ((ADTypeAberrationResult) ((ADTypeAberrationResults) expCGHData.expArrayData).get(0)).getMicroArray().getDesign();
            String[] chrNames = design.getChrNames();
            
            for (int i = 0; i < nsamples; i++) {
                float dataLogRatio[] = expCGHData.expArrayData.getDataLogRatio(rowObject.getChrNo() - 1, i);
                // Intervals are looked up by chromosome name from the design, for the copy-number
                // sample with the same index.
                intervals = ((AberrationResult) ar.getResultById(
                    expCGHData.cghArrayData.getSampleName(i)))
                    .getAberrantIntervals(chrNames[rowObject.getChrNo() - 1]);

                // Each sample's aberration value defaults to 0 and becomes the mean of any
                // interval covering the whole gene, with a later covering interval overriding an
                // earlier one. For a gene at 5000-9000, an interval 4000-12000 with mean 0.6 gives
                // 0.6, while 6000-12000 does not count.
                ExpressionDataPoint edp1 = new ExpressionDataPoint(0, i + 1);
                aberrationEdpList.add(edp1);
                for (final Interval interval : intervals) {
                    if (interval.begPos <= rowStart && interval.endPos >= rowStop) {
                        edp1.setExpressionLevel(interval.mean);
                    }                        
                }
                // Expression is read at the first probe whose position is at or past the gene
                // start; a sample with no such probe adds no expression point.
                for (int j = 0; j < chrPositions.length; j++) {
                    if (chrPositions[j] >= rowStart && j < dataLogRatio.length) {      
                        ExpressionDataPoint edp = new ExpressionDataPoint(
                            dataLogRatio[j], i + 1);
                        edpList.add(edp);
                        break;
                    }
                }
                
            }
            double geneExpMaxIntensity = 0;
            double geneExpMinIntensity = 0;
            double aberrationPlotMaxIntensity = 0;
            double aberrationPlotMinIntensity = 0;
            ExpressionDataPoint edps[] = new ExpressionDataPoint[edpList.size()];                
            // Both arrays take the length of the expression list, and entry i of each is taken
            // from index i of its own list.
            ExpressionDataPoint aberrationEdps[] = new ExpressionDataPoint[edpList.size()];
            for (int i = 0; i < edps.length; i++) {
                edps[i] = (ExpressionDataPoint) edpList.get(i);
                aberrationEdps[i] = (ExpressionDataPoint)aberrationEdpList.get(i);
                double intensity = edps[i].getExpressionLevel();
                double aberrationPlotIntensity = aberrationEdps[i].getExpressionLevel();
                if (!Double.isNaN(intensity)) {
                    if (intensity > geneExpMaxIntensity) {
                        geneExpMaxIntensity = intensity;
                    } else if (intensity <= geneExpMinIntensity) {
                        geneExpMinIntensity = intensity;
                    }
                    if (aberrationPlotIntensity > aberrationPlotMaxIntensity) {
                        aberrationPlotMaxIntensity = aberrationPlotIntensity;
                    } else if (aberrationPlotIntensity <= aberrationPlotMinIntensity) {
                        aberrationPlotMinIntensity = aberrationPlotIntensity;
                    }
                }
            }
            geneExpressionPlot.setXAxisInfo(nsamples);
            // Each y axis is 1.5 times the larger magnitude of its values, as in the initial
            // expression plot.
            if (geneExpMaxIntensity >= Math.abs(geneExpMinIntensity)) {
                geneExpressionPlot.setYAxisInfo(geneExpMaxIntensity * 1.5);
            } else {
                geneExpressionPlot.setYAxisInfo(
                    Math.abs(geneExpMinIntensity * 1.5));
            }
            if (aberrationPlotMaxIntensity >= Math.abs(aberrationPlotMinIntensity)) {
                geneExpressionPlot.setYAxisInfoForAberrationPlot(aberrationPlotMaxIntensity * 1.5);
            } else {
                geneExpressionPlot.setYAxisInfoForAberrationPlot(
                    Math.abs(aberrationPlotMinIntensity * 1.5));
            }
            geneExpressionPlot.setData(edps);
            geneExpressionPlot.setDataForAberrationPlot(aberrationEdps);
            geneExpressionPlot.setHorizontalLinesVisible(true);
            // Orders samples by expression, highest first, with NaN values pushed to the end. For
            // values [NaN, 2, 1] the order becomes [1, 2, 0] with values [2, 1, NaN]. The same
            // order is applied to the expression plot, heat map and aberration plot.
            if(sortSampleBySelGene && edpList.size() != 0){
                int[] index = new int[edpList.size()];                
                double[] exprVal = new double[index.length];                                    
                for(int i=0; i < exprVal.length; i++){
                    index[i] = i;
                    exprVal[i] = edps[i].getExpressionLevel();
                }
                for(int i = 0; i < edps.length-1; i++){
                    double max = exprVal[i];
                    for(int j = i + 1; j < index.length; j++){      
                        if(Double.isNaN(max) || max < exprVal[j]){
                            
                            int temp = index[i];
                            index[i] = index[j];
                            index[j] = temp;
                            
                            max = exprVal[j];
                            exprVal[j] = exprVal[i];
                            exprVal[i] = max;
                        }
                    }
                }            
                geneExpressionPlot.setSortedSampleIndexes(index);
                heatMapPlot.setSortedSampleIndexes(index);
                aberrationResultPlot.setSortedSampleIndexes(index);
                
            }else{
                // Passing null removes any earlier sample ordering from all three plots.
                objLogger.debug("**listEDP size "+edpList.size());
                geneExpressionPlot.setSortedSampleIndexes(null);
                heatMapPlot.setSortedSampleIndexes(null);
                aberrationResultPlot.setSortedSampleIndexes(null);
            }
            
        }catch (BadDesignException e) {
            objLogger.fatal(new CGHException(
                1001, e).toString());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.fatal(new CGHException(
                1001, e).toString());
        }
    
    }

    /**
     * Same search as updateTableStatus, but over the model data and returning the row itself, or
     * null when none matches.
     */
    private CRTableDataObject getSelectedTableRow(int chrNo, int position) {
    	Object[] data = model.getModelData();        
        CRTableDataObject retVal = null;        
        for(int i=0; i < data.length; i++){
            CRTableDataObject rowObject = (CRTableDataObject) data[i];
            if ((rowObject.getChrNo() == chrNo)
                && (position <= rowObject.getStop())) {
            	retVal = rowObject;
                break;
            }
        }
       return retVal;
    }
    
    /**
     * Lays out the check boxes on the left, the zoom and arrow buttons in the middle filling the
     * spare width, and the enrichment button on the right.
     */
    private JPanel getToolbarPanel() {
        JPanel toolbar = new JPanel(new GridBagLayout());
        JPanel checkPanel = getCheckBoxPanel();
        JPanel btnPanel = getButtonPanel();

        toolbar.add(checkPanel, new GridBagConstraints(0, 0, 1, 1, 4, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10,
                0, 0), 0, 0));
        toolbar.add(btnPanel, new GridBagConstraints(1, 0, 1, 1, 5, 1,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 0, 5, 10), 0, 0));
        enrichmemtAnalysisBtn = new JButton(
            getLiteral(11027));
        GridBagConstraints gbc = new GridBagConstraints(2, 0, 1, 1, 1, 1,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(2, 0, 0, 10), 0, 0);
        toolbar.add(enrichmemtAnalysisBtn, gbc);
        enrichmemtAnalysisBtn.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                // The score description is stored in the workspace before the enrichment setup
                // command is called.
                WorkSpace.getInstance().set(
                    CGHWorkspaceKeys.INTPUT_SCORES,
                    "Enrichment of correlation score");
                callCommand("ENRICHMENT_SETUP_DIALOG");                
            }            
        });
        return toolbar;
    }

    /**
     * Every button is a square sized from the zoom-in icon's height. Zoom actions run inside a
     * GlassPaneSwingWorker, while the arrow actions run directly on the event thread.
     */
    private JPanel getButtonPanel() {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        ImageIcon moveLeftIcon = new ImageIcon(ImageResource.class
            .getResource("moveleft.gif"));
        ImageIcon moveRightIcon = new ImageIcon(ImageResource.class
            .getResource("moveright.gif"));
        ImageIcon zoomInIcon = new ImageIcon(ImageResource.class
            .getResource("zoomin.gif"));
        ImageIcon zoomOutIcon = new ImageIcon(ImageResource.class
            .getResource("zoomout.gif"));
        ImageIcon zoomReset = new ImageIcon(ImageResource.class
            .getResource("reset.gif"));

        Dimension btnDimension =
            new Dimension(zoomInIcon.getIconHeight(), zoomInIcon
                .getIconHeight());
        zoomInpBtn = new IconSizeButton(zoomInIcon);
        zoomInpBtn.setToolTipText(getLiteral(6209));
        zoomInpBtn.setPreferredSize(btnDimension);
        zoomInpBtn.setMinimumSize(btnDimension);
        zoomInpBtn.setMaximumSize(btnDimension);
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1, 1,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0,
                0, 2), 0, 0);
        buttonPanel.add(zoomInpBtn, gbc);

        zoomOutBtn = new IconSizeButton(zoomOutIcon);
        zoomOutBtn.setToolTipText(getLiteral(6210));
        zoomOutBtn.setSize(btnDimension);
        zoomOutBtn.setMinimumSize(btnDimension);
        zoomOutBtn.setMaximumSize(btnDimension);
        gbc = new GridBagConstraints(1, 0, 1, 1, 1, 1,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0,
                0, 2), 0, 0);
        buttonPanel.add(zoomOutBtn, gbc);

        resetZoomBtn = new IconSizeButton(zoomReset);
        resetZoomBtn.setSize(btnDimension);
        resetZoomBtn.setMinimumSize(btnDimension);
        resetZoomBtn.setMaximumSize(btnDimension);
        resetZoomBtn.setToolTipText(getLiteral(12021));
        gbc = new GridBagConstraints(2, 0, 1, 1, 1, 1, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0);
        buttonPanel.add(resetZoomBtn, gbc);

        leftArrowBtn = new IconSizeButton(moveLeftIcon);
        leftArrowBtn.setToolTipText(getLiteral(12020));
        leftArrowBtn.setPreferredSize(btnDimension);
        leftArrowBtn.setMinimumSize(btnDimension);
        leftArrowBtn.setMaximumSize(btnDimension);
        gbc = new GridBagConstraints(3, 0, 1, 1, 1, 1, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 1), 0, 0);
        buttonPanel.add(leftArrowBtn, gbc);

        rightArrowBtn = new IconSizeButton(moveRightIcon);
        rightArrowBtn.setToolTipText(getLiteral(12019));
        rightArrowBtn.setSize(btnDimension);
        rightArrowBtn.setMinimumSize(btnDimension);
        rightArrowBtn.setMaximumSize(btnDimension);
        gbc = new GridBagConstraints(4, 0, 1, 1, 1, 1, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
        buttonPanel.add(rightArrowBtn, gbc);

        zoomInpBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                new GlassPaneSwingWorker(getFrameInstance()) {

                    public Object doConstruct() {
                        zoomIn();
                        return null;
                    }
                }.start();

            }
        });
        zoomOutBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                new GlassPaneSwingWorker(getFrameInstance()) {

                    public Object doConstruct() {
                        zoomOut();
                        return null;
                    }
                }.start();
            }
        });
        resetZoomBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                new GlassPaneSwingWorker(getFrameInstance()) {

                    public Object doConstruct() {
                        resetZoom();
                        return null;
                    }
                }.start();
            }
        });
        rightArrowBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                moveToRight();
            }
        });
        leftArrowBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                moveToLeft();
            }
        });

        return buttonPanel;
    }

    /**
     * The heat map decides whether zoom is possible; only when it zooms do the other two follow,
     * so the three stay at one level. When it refuses, zoom-in is disabled, and zoom-out is
     * enabled in either case.
     */
    private void zoomIn() {
        if (heatMapPlot.zoomIn()) {
            corelationResultPlot.zoomIn();
            aberrationResultPlot.zoomIn();
        } else {
            zoomInpBtn.setEnabled(false);
        }
        zoomOutBtn.setEnabled(true);
    }

    /**
     * Mirror of zoomIn: a refused zoom-out disables the zoom-out button, and zoom-in is enabled
     * again.
     */
    private void zoomOut() {
        if (heatMapPlot.zoomOut()) {
            corelationResultPlot.zoomOut();
            aberrationResultPlot.zoomOut();
        } else {
            zoomOutBtn.setEnabled(false);
        }
        zoomInpBtn.setEnabled(true);
    }

    /**
     * Resets all three plots together and enables both zoom buttons.
     */
    private void resetZoom() {
        heatMapPlot.resetZoom();
        corelationResultPlot.resetZoom();
        aberrationResultPlot.resetZoom();
        zoomInpBtn.setEnabled(true);
        zoomOutBtn.setEnabled(true);
    }

    /**
     * Three unselected check-box menu items control, in order, whole-genome view, sorting samples
     * by the selected gene, and plot labels.
     */
    private JPanel getCheckBoxPanel() {
        JPanel checkPanel = new JPanel(new GridBagLayout());
        JCheckBoxMenuItem checkBoxTwo = new JCheckBoxMenuItem(getLiteral(
            12018));
        checkBoxTwo.setSelected(false);
        checkPanel.add(checkBoxTwo, new GridBagConstraints(0, 0, 1, 1, 1, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
                0, 0), 0, 0));

        JCheckBoxMenuItem checkBoxThree = new JCheckBoxMenuItem(getLiteral(
            12027));
        checkBoxThree.setSelected(false);
        checkPanel.add(checkBoxThree, new GridBagConstraints(1, 0, 1, 1, 1, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
                0, 0), 0, 0));

        JCheckBoxMenuItem checkBoxFour = new JCheckBoxMenuItem(getLiteral(
            12016));
        checkBoxFour.setSelected(false);
        checkPanel.add(checkBoxFour, new GridBagConstraints(2, 0, 1, 1, 1, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
                0, 0), 0, 0));

        checkBoxTwo
            .addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    boolean flag = ((JCheckBoxMenuItem) e.getSource())
                        .isSelected();
                    showEntireGenome(flag);
                }
            });

        checkBoxThree
            .addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    boolean flag = ((JCheckBoxMenuItem) e.getSource())
                        .isSelected();
                    // The flag is stored even with no row selected; it then takes effect at the
                    // next row change.
                    sortSampleBySelGene = flag;
                    //----------------Gene Expression Plot ----------------
                    int row = table.getSelectedRow();
                    if(row < 0){
                        return;
                    }
                    // Re-runs the cursor and expression update for the selected row so the sample
                    // order changes at once.
                    CRTableDataObject rowObject = (CRTableDataObject) model.getModelData()[row];
                    updateCursorPosition(
                        rowObject.getChrNo(), rowObject.getStop());
                    updateGeneExpressionPlotFromRow(rowObject);                    
                    //----------------------------------------------                    
                    
                }
            });

        checkBoxFour
            .addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    boolean flag = ((JCheckBoxMenuItem) e.getSource())
                        .isSelected();
                    updateLabelStatus(flag);
                }
            });
        return checkPanel;

    }

    /**
     * Single-row table whose selection changes drive the cursor and expression plot.
     */
    private void createTable() {
        table = new JTable();
        table.setPreferredScrollableViewportSize(new Dimension(550, 50));
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION) ;
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);


        table.addKeyListener(new KeyAdapter() {
            // Listens for key release so the selection has already moved when the selected row is
            // read.
            public void keyReleased(KeyEvent e){
                switch ( e.getKeyCode() ){
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_PAGE_UP:
                    case KeyEvent.VK_DOWN:
                    case KeyEvent.VK_PAGE_DOWN:
                        callCommandOnCursorKeyRelease();                        
                }
            }
        });
        
        table.addMouseListener(new MouseAdapter(){
            public void mouseReleased(MouseEvent e) {
                // Right clicks and popup triggers do not change the plots.
                if( e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)){
                    return;
                }
                callCommandOnCursorKeyRelease();
            }
        });
    }

    /**
     * Moves the plot cursor to the selected row's stop and redraws the expression plot for it;
     * does nothing without a selection.
     */
    private void callCommandOnCursorKeyRelease(){
        int row = table.getSelectedRow();
        if(row < 0){
            return;
        }
        CRTableDataObject rowObject = (CRTableDataObject) model.getModelData()[row];
        updateCursorPosition(rowObject.getChrNo(), rowObject.getStop());
        updateGeneExpressionPlotFromRow(rowObject);
    }
    
    /**
     * Turning the mode on switches only when not already active. Turning it off always returns to
     * single-chromosome mode. All four plots are then told which view to show.
     */
    private void showEntireGenome(boolean flag) {
        if (flag) {
            if (!entireGenomeModeActivated) {
                switchToEntireGenomeMode();
            }
        } else {
            switchToSingleChrMode();
        }
        corelationResultPlot.setEntireGenomeVisible(flag);
        heatMapPlot.setEntireGenomeVisible(flag);
        aberrationResultPlot.setEntireGenomeVisible(flag);
        geneExpressionPlot.setEntireGenomeVisible(flag);
    }

    
    /**
     * Clears the whole-genome flag first. Without a selected row it returns before resetting the
     * axes or arrow buttons; otherwise it shows the selected row's chromosome with the cursor at
     * the row's stop.
     */
    private void switchToSingleChrMode(){
        entireGenomeModeActivated = false;
        int row = table.getSelectedRow();
        if(row < 0){
            return;
        }
        CRTableDataObject rowObject = (CRTableDataObject) model.getModelData()[row];        
        minChrIndex = 1;
        maxChrIndex = PlotUtil.getNoOfChrmomosomes();
        currentChrIndex = rowObject.getChrNo();
        validateBtnStatus();
        updatePlots(PlotUtil.getGenomicLocationList(currentChrIndex));
        updateCursorPosition(
            rowObject.getChrNo(), rowObject.getStop());
    }
    
    /**
     * Returns the first model row on the given chromosome and stores its index in rowIndex; with
     * no such row it returns null and leaves rowIndex unchanged.
     */
    private CRTableDataObject getRowForChromosome(int chrIndex){        
        Object[] data = model.getModelData();
        for(int i=0;i<data.length;i++){
            CRTableDataObject rowObject = (CRTableDataObject) data[i];
            if(chrIndex != rowObject.getChrNo()){
            	continue;
            }
            rowIndex = i;
            return rowObject;
        }
        return null;
        
    }
    
    /**
     * The arrows are disabled here because validateBtnStatus does not touch them while the flag is
     * set.
     */
    private void switchToEntireGenomeMode(){      

        //Disable the Left and Right Arrow Buttons
        this.rightArrowBtn.setEnabled(false);
        this.leftArrowBtn.setEnabled(false);
        entireGenomeModeActivated = true;
        updatePlots(PlotUtil.getAllGenomicLocationList());       
    }
    
    /**
     * In single-chromosome mode, a position on another chromosome first switches the axes to it.
     * The cursor is then set on three plots and repainted on a low-priority thread.
     */
    private void updateCursorPosition(int chrIndex, int position){
        if(!entireGenomeModeActivated && chrIndex != currentChrIndex){            
            currentChrIndex = chrIndex;
            updatePlots(PlotUtil.getGenomicLocationList(currentChrIndex));
            validateBtnStatus();
        }

        getFrameInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        heatMapPlot.setCursorGenomicPosition(chrIndex, position);
        corelationResultPlot.setCursorGenomicPosition(chrIndex, position);
        aberrationResultPlot.setCursorGenomicPosition(chrIndex, position);

        Thread thr = new Thread(
            new Runnable() {
                public void run() {
                    heatMapPlot.repaint();
                    corelationResultPlot.repaint();
                    aberrationResultPlot.repaint();
                    getFrameInstance().setCursor(Cursor.getDefaultCursor());
                }
        });
        thr.setPriority(Thread.MIN_PRIORITY);
        thr.start();


        // The heat map's cursor x is read on this thread, right after it was set, and handed to
        // UpdateOnScroll.bringCursorToCenter.
        int x = heatMapPlot.getXCursor();
        UpdateOnScroll.bringCursorToCenter(new Point(x,0), heatMapPlot);

    }
    
    /**
     * Puts the gene expression plot above the correlation plot on top, and the heat map above the
     * aberration plot below.
     */
    private JSplitPane getSplitPaneContainer() {
        JSplitPane splitPane = getSplitPane(JSplitPane.VERTICAL_SPLIT, getTopComponent(), getBottomComponent());
        splitPane.setDividerSize(7);
        return splitPane;
    }

    private JComponent getTopComponent() {
        UpdateOnScroll scrollPane1 = new UpdateOnScroll(corelationResultPlot);
        scrollPane1.setName("correlation");
        corelationResultPlot.setParent(scrollPane1);
        // The correlation and heat-map panes hide their horizontal scroll bar, the aberration pane
        // keeps the default policy, and each plot is given its scroll pane through setParent.
        scrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);        
        JScrollPane geneExpScrollPane = new JScrollPane(geneExpressionPlot);
        geneExpScrollPane.setName("gePlot");
        JSplitPane splitPane = getSplitPane(JSplitPane.VERTICAL_SPLIT, geneExpScrollPane, scrollPane1);
        geneExpressionPlot.setParent(geneExpScrollPane);
        splitPane.setDividerSize(7);
        return splitPane;
    }

    private JComponent getBottomComponent() {

        UpdateOnScroll scrollPane1 = new UpdateOnScroll(heatMapPlot);
        UpdateOnScroll aberPlotScrollPane = new UpdateOnScroll(aberrationResultPlot);
        aberPlotScrollPane.setName("AberationPlot");
        scrollPane1.setName("heatmap");
        heatMapPlot.setParent(scrollPane1);
        scrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        JSplitPane splitPane = getSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPane1, aberPlotScrollPane);
        aberrationResultPlot.setParent(aberPlotScrollPane);
        splitPane.setDividerSize(7);
        return splitPane;

    }

    @Override
    public void frameClosed() {
    }

    @Override
    public void frameClosing() {
        // Closes all four plots when the window is closing.
        aberrationResultPlot.close();
        heatMapPlot.close();
        corelationResultPlot.close();
        geneExpressionPlot.close();
    }

    /**
     * Each plot is constructed with a screen-sized JDialog owned by this frame, fixed initial axes
     * and data from testInst.
     */
    private void createGeneExpressionPlot(){
        JDialog dialog = new JDialog(frame);        
        dialog.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        geneExpressionPlot = new GeneExpressionPlot(null, dialog);
        geneExpressionPlot.setXAxisInfo(35);
        geneExpressionPlot.setYAxisInfo(20.0);
        geneExpressionPlot.setData(testInst.getGeneExpressionPlotData());
        geneExpressionPlot.setPointSize(4);
    }
    
    private void createHeatMap() {
        JDialog dialog = new JDialog(frame);
        dialog.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        heatMapPlot = new HeatMap(null, dialog);
        heatMapPlot.setXAxisInfo(testInst.getGenomicLocationList());        
        heatMapPlot.setYAxisInfo(40);
        heatMapPlot.setData(testInst.getHeatMapData());
        heatMapPlot.setPlotHeading("Heatmap for Expression Data");
    }

    private void createCorelationResultPlot() {
        JDialog dialog = new JDialog(frame);
        dialog.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        corelationResultPlot = new CorelationResultPlot(null, dialog);
        corelationResultPlot.setXAxisInfo(testInst.getGenomicLocationList());
        corelationResultPlot.setYAxisInfo(100000);
        corelationResultPlot.setData(testInst.getCorelationResultData());
        corelationResultPlot.setThreshold(5, false);
    }

    private void createEnrichedIntervalPlot() {
        JDialog dialog = new JDialog(frame);

        dialog.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        aberrationResultPlot = new IntervalPlot(null, dialog);
        aberrationResultPlot.setXAxisInfo(testInst.getGenomicLocationList());
        aberrationResultPlot.setYAxisInfo(10);
        aberrationResultPlot.setHorizontalLinesVisible(true);
        aberrationResultPlot.setData(testInst.getEnrichedIntervalData());
        aberrationResultPlot.setPlotHeading("Aberration Summary ");

    }

    /**
     * All four plots must exist before the listeners and split panes in createUI are built.
     */
    private void createPlots() {

        createCorelationResultPlot();
        createEnrichedIntervalPlot();
        createHeatMap();
        createGeneExpressionPlot();
    }

    /**
     * Resize weight 0.5 shares extra space equally between the two sides; continuous layout
     * redraws while the divider is dragged.
     */
    private JSplitPane getSplitPane(int orientation, JComponent com1,
        JComponent com2) {
        JSplitPane tempSplitPane = new JSplitPane(orientation, com1, com2);
        tempSplitPane.setContinuousLayout(true);
        tempSplitPane.setOneTouchExpandable(true);
        tempSplitPane.setResizeWeight(0.5);
        return tempSplitPane;
    }

    /**
     * Builds a new list on each call: four fixed names, the three score names of GeneScore, and
     * the maximum-score name, eight in all. The last index is the one updatePlot and
     * createGeneList treat as the maximum score.
     */
    private ArrayList getColumnNames() {
        ArrayList retVal = new ArrayList();
        CghExpSingleGeneAnalyzer.GeneScore tempGeneScore = new CghExpSingleGeneAnalyzer.GeneScore();
        retVal.add(getLiteral(5124));
        retVal.add(getLiteral(12022));        
        retVal.add(getLiteral(5119));
        retVal.add(getLiteral(5120));
        for(int i = 0; i < 3; i++){
            retVal.add(tempGeneScore.getScoreName(i));
        }
        retVal.add(this.getLiteral(12023));
        return retVal;

    }

    /**
     * Moves to the first row of the next chromosome, and updateCursorPosition then switches the
     * axes. With no rows there, it only advances currentChrIndex and redraws the axes. updatePlots
     * checks the buttons after the increment, so reaching maxChrIndex disables the right arrow.
     */
    private void moveToRight(){	          
        
        CRTableDataObject rowObject = getRowForChromosome(currentChrIndex + 1);
        if(null != rowObject){
        	// rowIndex is an index into the model data, used here as the table row to select.
        	if(this.rowIndex != -1 && this.rowIndex < this.table.getRowCount()){        		
            	table.setRowSelectionInterval(rowIndex, rowIndex);
            	Rectangle rect = table.getCellRect(rowIndex, 0, true);
            	table.scrollRectToVisible(rect);
        	}
            updateCursorPosition(rowObject.getChrNo(), rowObject.getStop());
            updateGeneExpressionPlotFromRow(rowObject);
        }else{
            updatePlots(PlotUtil.getGenomicLocationList(++currentChrIndex));
        }
    }
    
    
    /**
     * Mirror of moveToRight for the previous chromosome; reaching minChrIndex disables the left
     * arrow.
     */
    private void moveToLeft(){
        CRTableDataObject rowObject = getRowForChromosome(currentChrIndex - 1);
        if(null != rowObject){
        	if(this.rowIndex != -1 && this.rowIndex < this.table.getRowCount()){        		
            	table.setRowSelectionInterval(rowIndex, rowIndex);
            	Rectangle rect = table.getCellRect(rowIndex, 0, true);
            	table.scrollRectToVisible(rect);
        	}
        	updateCursorPosition(rowObject.getChrNo(), rowObject.getStop());
            updateGeneExpressionPlotFromRow(rowObject);
        }else{
            updatePlots(PlotUtil.getGenomicLocationList(--currentChrIndex));
        }
    }
    
    /**
     * Buttons are checked on the calling thread. The three genomic plots then get the new x axis
     * and repaint inside a GlassPaneSwingWorker, while the expression plot keeps its own axis.
     */
    private void updatePlots(final GenomicLocation[] genomicLocations) {
        validateBtnStatus();
        new GlassPaneSwingWorker(getFrameInstance()){

            public Object doConstruct() {
                heatMapPlot.setXAxisInfo(genomicLocations);
                heatMapPlot.repaint();
                aberrationResultPlot.setXAxisInfo(genomicLocations);
                aberrationResultPlot.repaint();
                corelationResultPlot.setXAxisInfo(genomicLocations);
                corelationResultPlot.repaint();
                return null;
            }
            
        }.start();
    }
    
    /**
     * Each arrow is disabled exactly when the current chromosome is at its end of the range, so on
     * chromosome 1 only the right arrow works. In whole-genome mode nothing changes.
     */
    private void validateBtnStatus(){
        if(entireGenomeModeActivated){
            return;
        }
        if(minChrIndex == currentChrIndex){
            leftArrowBtn.setEnabled(false);
        }else{
            leftArrowBtn.setEnabled(true);
        }
        if(maxChrIndex == currentChrIndex){
            rightArrowBtn.setEnabled(false);
        }else{
            rightArrowBtn.setEnabled(true);
            
        }
        
    }
    
    /**
     * The local model is the column model, shadowing the field of the same name. Every score
     * column, index 4 upward, gets the NaN renderer and a radio-button header starting unselected.
     */
    private void addRendererToTable(){
        NaNCellrenderer cellRenderer = new NaNCellrenderer();
        TableColumnModel model = table.getColumnModel();
        RadioBtnHeaderRenderer headerRenderer = new RadioBtnHeaderRenderer();
        for(int i=T_SCORE_COL_START_INDEX; i < table.getColumnCount(); i++){
            model.getColumn(i).setCellRenderer(cellRenderer);
            model.getColumn(i).setHeaderRenderer(headerRenderer);
            model.getColumn(i).setHeaderValue(new HeaderState((String)getColumnNames().get(i), false));
        }
        // the first score column starts out selected
        model.getColumn(T_SCORE_COL_START_INDEX).setHeaderValue(
            new HeaderState((String)getColumnNames().get(T_SCORE_COL_START_INDEX), true));
    }
    
    @Override
    public Dimension getFrameSize() {
        // Leaves a small margin around the screen: a 1920x1080 screen gives a 1915x1030 frame.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        return new Dimension(screenSize.width-5, screenSize.height-50);

    }
}
