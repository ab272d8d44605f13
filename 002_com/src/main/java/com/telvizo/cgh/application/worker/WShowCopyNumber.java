/*
 * Builds and shows a modal bar chart of the median red and green signal values of each microarray
 * over one chromosome region. doJob reads the region mode from the WorkSpace, and when the stacked
 * view is open it first copies that view's chromosome and cursor position into the WorkSpace. The
 * "userDefined" and "completeGeneView" modes take the region from stored start and stop values.
 * The "belowCursor" mode takes the span of every aberrant interval that covers the cursor.
 * populateData then fills two parallel lists that become the chart's dataset. If no aberration is
 * found, errorCode is set to 30996 and false is returned.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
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
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.VerticalAlignment;
import org.jfree.data.category.DefaultCategoryDataset;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Controller that shows Copy number either for all samples in view or selected samples.
 */
public class WShowCopyNumber extends Worker {

    /**
     * Shared by doJob for its entry and exit debug messages and by populateData for the exceptions
     * it catches and skips.
     */
    private static Logger objLogger = Logger.getLogger(WShowCopyNumber.class .getName());
   

    /*
     * (non-Javadoc)
     * @see com.telvizo.cgh.application.worker.Worker#doJob()
     */
    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        final WorkSpace ws = WorkSpace.getInstance();
        // Never assigned afterwards, so the fall-through paths at the end return false: no
        // workspace instance, or a missing workspace value.
        boolean bExecuted = false;
        if (null != ws) {
            boolean aberrationFound = false;
            Double userDefStartPos = null;
            Double userDefStopPos = null;
            String chr = null;
            // Region mode; the branches below compare it case-insensitively against "userDefined",
            // "completeGeneView" and "belowCursor".
            final String currSelection =
                    (String) ws.get(CGHWorkspaceKeys.GENELIST_DATA_SOURCE);
            // Never assigned below, so populateData's non-stacked branch gets null here, while its
            // stacked branch uses each record's own normalization.
            RecordNormalization recordNormalization = null;
          
            // Set Workspace values
            if (CGHUtil.isStackedViewOpen()) {
            	//Stacked view
                final StackedMediator mediator =
                        StackedTriageView.getInstance().getStackedMediator();
                // The chromosome index and cursor position are written into the WorkSpace so that
                // later reads, such as ws.getCursorPosition in the belowCursor branch, see the
                // stacked view's current state.
                chr = mediator.getSelectedChr();
                //Add it to the workspace
                WorkSpace.getInstance().setSelectedChrIndex(mediator.getChromosomeIndex(chr));
                
                double currCursorPos = mediator.getCursorPosition();
                
                WorkSpace.getInstance().setCursorPosition(currCursorPos);
                
                // Stored because the belowCursor branch below reads the chromosome back from the
                // workspace rather than from this local.
                if (currSelection.equalsIgnoreCase("belowCursor")) {
                    ws.set(CGHWorkspaceKeys.SELECTED_CHR, chr);
                }
            }
            if (null != currSelection) {
                // These modes take the region straight from the workspace and skip the cursor
                // check, so only the interval check after this block can reject them.
                if (currSelection.equalsIgnoreCase("userDefined")
                                || currSelection.equalsIgnoreCase("completeGeneView")) {       
                    // allow the generation of the graph.
                    aberrationFound = true;
                    userDefStartPos = (Double) ws.get(CGHWorkspaceKeys.CHR_START);
                    userDefStopPos = (Double) ws.get(CGHWorkspaceKeys.CHR_STOP);
                    chr = (String) ws.get(CGHWorkspaceKeys.SELECTED_CHR);
                } else if (currSelection.equalsIgnoreCase("belowCursor")) {
                    // Check if the cursor Position was in any of the aberration interval.
                    chr = (String) ws.get(CGHWorkspaceKeys.SELECTED_CHR);
                    MSTInterval aberrantInterval = null;
                    // getAberrantIntervals returns null unless the stacked view is open, so
                    // outside that view belowCursor always ends here with 30996.
                    List<MSTInterval> overlapAbNumeticIntervalList = getAberrantIntervals(chr);

                    if (null == overlapAbNumeticIntervalList
                            || overlapAbNumeticIntervalList.size() == 0) {
                        // No aberration found for the selected records
                        errorCode = 30996;
                        return false;
                    }
                    double pos = ws.getCursorPosition();

                    // The region starts as the cursor position truncated to an int and only
                    // widens. For example, a cursor at 1900 with intervals [1000,2000] and
                    // [1800,2500] gives 1000..2500, and an interval [3000,4000] that misses the
                    // cursor is ignored.
                    int userStart = (int) pos;
                    int userEnd = (int) pos;

                    for (Iterator<MSTInterval> iter = overlapAbNumeticIntervalList.iterator(); 
                    			iter.hasNext();) {
                        aberrantInterval = iter.next();                       
                        // A cursor exactly on an interval's start or stop counts as covered.
                        if (isAberrationUnderCursor(aberrantInterval, pos)) {
                        	//check if there are more than one aberration overlap the cursor
                        	if (aberrantInterval.start < userStart) {
                        		userStart = aberrantInterval.start;
                        	}
                        	if (aberrantInterval.stop > userEnd) {
                        		userEnd = aberrantInterval.stop;
                        	}
                        	aberrationFound = true;
                        }
                    }
                    // Assign User defined start and stop Positions
                    userDefStartPos = userStart + 0.0;
                    userDefStopPos = userEnd + 0.0;
                }
            }
            // Also reached when the mode is null or matches none of the three names.
            if (!aberrationFound) {
                // No aberration found for the selected records
                errorCode = 30996;
                return false;
            }
            List<MSTInterval> overlapAbNumeticIntervalList = null;
            // Fetched again for every mode, so the userDefined and completeGeneView modes also
            // need at least one aberrant interval on the chromosome, which means the stacked view
            // must be open.
            overlapAbNumeticIntervalList = getAberrantIntervals(chr);
            if (null == overlapAbNumeticIntervalList
                    || overlapAbNumeticIntervalList.size() == 0) {
                // No aberration found for the selected records
                errorCode = 30996;
                return false;
            }

            // Both values have to be present in the workspace before the chart is drawn
            final String firstSelectionValue = (String) ws.get(CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST);
            final String secondSelectionValue = (String) ws.get(CGHWorkspaceKeys.NEW_GENELIST_NAME);
            // If any of the four values is null, control skips the chart and falls through to
            // return false without setting errorCode or showing a message.
            if (null != firstSelectionValue && null != userDefStartPos && null != userDefStopPos
                    && null != secondSelectionValue) {
            	// dataList and nameList are parallel: entry i of each describes the same array, in
            	// the order populateData visits them.
            	ArrayList dataList = new ArrayList(); //each item is float[] --> [red, green]
            	ArrayList nameList = new ArrayList();
                populateData(dataList, nameList, userDefStartPos,
                		userDefStopPos, chr, recordNormalization);
                // Empty when there are no arrays or records to read, or when every read threw. The
                // user then sees message 31180, and the method still returns true.
                if (dataList.isEmpty()) {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                            CGHMessages.getMessage(31180));
                } else {
                	DefaultCategoryDataset dataset = new DefaultCategoryDataset ( );
                    for (int i = 0; i < dataList.size(); i++) {
                    	float[] data = (float[])dataList.get(i);
                    	String name = (String)nameList.get(i);
                    	// The dataset holds one value per row and column key, so a repeated array
                    	// name would overwrite the earlier bars. The list index is appended
                    	// instead; for example, a second "A" at index 3 becomes "A(3)".
                    	if (dataset.getColumnKeys().contains(name)) {
                    		name = name + "(" + i + ")";
                    	}
                    	// The red medians go in row 31177 and the green medians in row 31178.
                    	// Because they are added in that order they become series 0 and 1, which
                    	// the renderer colours red and green below.
                    	dataset.addValue(data[0], CGHMessages.getMessage(31177),
                    			name);
                    	dataset.addValue(data[1], CGHMessages.getMessage(31178),
                    			name);
                    }
                    final JFreeChart chart = ChartFactory.createBarChart( CGHMessages.getMessage(31179),
                    		CGHMessages.getMessage(1100), CGHMessages.getMessage(31176), dataset, 
                    		PlotOrientation.VERTICAL, true, true, false );                    
                    chart.setBackgroundPaint(java.awt.Color.white);
                    final CategoryPlot plot = chart.getCategoryPlot();
                    plot.setBackgroundPaint(java.awt.Color.white);
                    plot.setDomainGridlinePaint(java.awt.Color.black);
                    plot.setRangeGridlinePaint(java.awt.Color.black);                   
                    
                    final Font lableFont = new java.awt.Font("SansSerif", Font.BOLD, 13);
                    final NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
                   	// Forces whole-number ticks on the value axis.
                   	rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
                    rangeAxis.setLabelFont(lableFont);
                    rangeAxis.setTickLabelFont(lableFont);
                    
                    final BarRenderer renderer = (BarRenderer)plot.getRenderer();
                    renderer.setDrawBarOutline(false);
                    renderer.setShadowVisible(false);
                    // Leaves zero out of the automatic value range, so the axis fits the medians
                    // themselves.
                    renderer.setIncludeBaseInRange(false);
                    
                    // Both ends of the gradient use the same colour, so the bars are filled with
                    // plain red and green.
                    final GradientPaint redGp = new GradientPaint(0.0f, 0.0f, Color.red,
                            0.0f, 0.0f, Color.red);
                    final GradientPaint greenGp = new GradientPaint(0.0f, 0.0f, Color.green,
                            0.0f, 0.0f, Color.green);
                    renderer.setSeriesPaint(0, redGp);
                    renderer.setSeriesPaint(1, greenGp);
                    renderer.setSeriesFillPaint(0, redGp);
                    renderer.setSeriesFillPaint(1, greenGp);
                    // Caps each bar at 5% of the axis length, so a few arrays do not produce very
                    // wide bars.
                    renderer.setMaximumBarWidth(.05);
                    final LegendTitle legend = chart.getLegend();
                    legend.setPosition(RectangleEdge.TOP);
                    legend.setVerticalAlignment(VerticalAlignment.TOP);
                    
                    //x-axis
                    final CategoryAxis domainAxis = plot.getDomainAxis();
                    // Tilts category labels upward by PI/5 (36 degrees) so long array names do not
                    // overlap.
                    domainAxis.setCategoryLabelPositions(
                    		CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 5.0));
                   
                    domainAxis.setLabelFont(lableFont);
                    domainAxis.setTickLabelFont(lableFont);
                    
                    // Preferred size is 800x100. The chart is scaled when the panel is narrower or
                    // shorter than 800x100 or larger than 800x1000. There is no off-screen buffer,
                    // the popup menu offers only copy and save, zoom is off, and tooltips are on.
                    final ChartPanel chartPanel = new ChartPanel (chart, 800, 100, 800, 100, 800, 1000, 
                    		false, false, true, true, false, false, true);

                    // Modal, so setVisible blocks this job until the user closes the dialog, and
                    // DISPOSE_ON_CLOSE then releases it.
                    javax.swing.JDialog dialog = new javax.swing.JDialog(
                    		CGHUIManager.getParentComponent(),
                    		CGHMessages.getMessage(31175), true);
                    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    dialog.getContentPane().setLayout(new BorderLayout());
                    dialog.add(new JScrollPane(chartPanel), BorderLayout.CENTER);
                    dialog.setSize(800, 600);
                    dialog.setLocationRelativeTo(CGHUIManager.getParentComponent().getContentPane());
                    dialog.setVisible(true);                
                }
                return true;
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return bExecuted;
    }
    /**
     * Appends one float[2] of {median red, median green} to dataList and the array name to
     * nameList for each array. With the stacked view open it reads every enabled record with that
     * record's normalization. Otherwise it walks the selected arrays of each selected design ID
     * with the given normalization. The start and stop values are truncated to ints before each
     * read.
     */
    public void populateData(ArrayList dataList, ArrayList nameList, Double start, Double stop, String chromosome,
    	    RecordNormalization recordNormalization) {
    	float[] data;	// "two" element data array.
	
    	int maxValue=1;
    	 // Launch Stacked view
    	 if (CGHUtil.isStackedViewOpen()) {
    		 for (Record record : StackedTriageView.getInstance().getStackedMediator().getEnabledRecords()) {
    			 try {
    				 final MicroArray array = MSTUtil.getMicroArray(record);
    				 float [] chadjRedSigVal = array.getRedSignalValue(
    						 chromosome, (int) start.longValue(), (int) stop.longValue(),
    						 true, true, record.getRecordNormalization());
    				 float [] chadjGreenSigVal = array.getGreenSignalValue(
    						 chromosome, (int) start.longValue(), (int) stop.longValue(),
    						 true, true, record.getRecordNormalization());
    				 // A null read is treated as an empty array, so the sort and copy steps still
    				 // run for this record.
    				 if (chadjRedSigVal == null) {
    					 chadjRedSigVal = new float[0];
    				 }
    				 if (chadjGreenSigVal == null) {
    					 chadjGreenSigVal = new float[0];
    				 }
    				 Arrays.sort(chadjRedSigVal);
    				 Arrays.sort(chadjGreenSigVal);
    				 data = new float[2];
    				 ArrayList<Float> redList = new ArrayList<Float>();
    				 ArrayList<Float> greenList = new ArrayList<Float>();
    				 for (int index = 0; index < chadjRedSigVal.length; index++) {
    					 redList.add(Float.valueOf(chadjRedSigVal[index]));
    					 greenList.add(Float.valueOf(chadjGreenSigVal[index]));
    				 }
    				 data[0] = MathUtil.calcMedian(redList);
    				 maxValue = Math.max(maxValue, Math.round(data[0]));
    				 data[1] = MathUtil.calcMedian(greenList);
    				 maxValue = Math.max(maxValue, Math.round(data[1]));
    				 dataList.add(data);
    				 nameList.add(array.getName());
    			 } catch (CGHException e) {
    				 // The exception drops only this record; the loop goes on with the next
    				 // enabled record.
    				 objLogger.debug(e);
    				 e.printStackTrace();
    				 e.printStackTrace();
    			 } catch (IncompleteImportException e) {
    				 objLogger.debug(e);
    				 e.printStackTrace();
    			 }

    		 } 
    	 }
    else {   		
        // The arrays are grouped by selected design ID, and getSelectedArray picks out the arrays
        // belonging to each one.
        String[] projectIds = WorkSpace.getInstance().getSelectedDesignIds();
        for (int index = 0; index < projectIds.length; index++) {
       	 try {
            // The try covers the whole design, so an exception here also skips the design's
            // remaining arrays and goes on with the next design ID.
            List<MicroArrayInfo> microArrayInfoList = getSelectedArray(projectIds[index]);
            for (int arrayIndex = 0; arrayIndex < microArrayInfoList.size(); arrayIndex++) {
                MicroArrayInfo info = microArrayInfoList.get(arrayIndex);
                final IMicroArray array = info.getArray();
                float [] chadjRedSigVal = array.getRedSignalValue(
                        chromosome, (int) start.longValue(), (int) stop.longValue(),
                        true, true, recordNormalization);
                float [] chadjGreenSigVal = array.getGreenSignalValue(
               		 chromosome, (int) start.longValue(), (int) stop.longValue(),
                        true, true, recordNormalization);              
                Arrays.sort(chadjRedSigVal);
                Arrays.sort(chadjGreenSigVal);
                data = new float[2];
                ArrayList<Float> redList = new ArrayList<Float>();
                ArrayList<Float> greenList = new ArrayList<Float>();
                for (int i = 0; i < chadjRedSigVal.length; i++) {
               	 redList.add(Float.valueOf(chadjRedSigVal[i]));
               	 greenList.add(Float.valueOf(chadjGreenSigVal[i]));
                }
                data[0] = MathUtil.calcMedian(redList);
                maxValue = Math.max(maxValue, Math.round(data[0]));
                data[1] = MathUtil.calcMedian(greenList);
                maxValue = Math.max(maxValue, Math.round(data[1]));
                dataList.add(data);
                nameList.add(array.getName());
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
    } 
}

	

    /**
     * To find the array info corresponding to the selected design node
     * @param designId for which the selected array info is required
     * @return the selected arrays list, which corresponds to the given design Id.
     */
    private List<MicroArrayInfo> getSelectedArray(String designId) {
        // Returns an empty list when nothing is selected or no selected array belongs to designId.
        List<MicroArrayInfo> selectedArrayList = new ArrayList<MicroArrayInfo>();
        final MicroArrayInfo[] microArrays =
                WorkSpace.getInstance().getSelectedArrays();
        if (null != microArrays) {
            for (int i = 0; i < microArrays.length; i++) {
                MicroArrayInfo info = microArrays[i];
                // Equality is tested on each array's design identifier, in selection order, and
                // that order sets the bar order in the chart.
                if (info.getArray().getDesignIdentifier().equals(designId))
                    selectedArrayList.add(info);
            }
        }
        return selectedArrayList;
    }         
   
            
    /**
     * Method to check if the cursor position is within the start and stop position of the
     * aberration interval
     */
    private boolean isAberrationUnderCursor(MSTInterval interval, double pos) {
    	// Both bounds are inclusive, so a position equal to stop counts as under the cursor.
    	double start = interval.start;
    	double stop = interval.stop;
    	if (pos >= start && pos <= stop) {
    		return true;
    	}
        return false;
    }
    
    /**
     * Get aberrant intervals for the current chromosome.
     */
    private List<MSTInterval> getAberrantIntervals(String chr) {
    	List<MSTInterval> overlapAbNumeticIntervalList = null;
    	 // Outside the stacked view the method returns null, which doJob treats as no aberration
    	 // (errorCode 30996).
    	 if (CGHUtil.isStackedViewOpen()) {
             final StackedMediator mediator =
                     StackedTriageView.getInstance().getStackedMediator();            
             // The intervals come from every enabled record, looked up by the chromosome's index
             // in the mediator.
             overlapAbNumeticIntervalList = IntervalDataUtil.getAberrantIntervalsForAllEnabledRecords(
	        		 mediator, mediator.getChromosomeIndex(chr));              
    	 }
         return overlapAbNumeticIntervalList;
    }
}
