/*
 * Shows a small dialog where the user picks an Excel or PDF format for a common or uncommon
 * interval report, then builds that report's rows and starts the matching export. The constructor
 * resolves allRecordIds, with at most one record per entry of gdnList and in gdnList order, by
 * matching record titles. It also caches each record's chromosome names for getChr. Pressing
 * Export closes the dialog and turns every interval in intervalList into a CommonUnCommonInterval.
 * It stores them in the WorkSpace as a CommonUnCommonIntervalInfo, then runs a report worker for
 * Excel or a stacked-view command for PDF. The info key is cleared afterwards unless an earlier
 * return skips that step.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WCommonUnCommonIntervalReportFromStackedTriageView;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Class used to create the record selection dialog used to select which report file format to use in export to report
 */
public class StackedView_CommonUncommonRecordSelectionDialog extends CGHDialog {

        private static Logger objLogger = Logger.getLogger(StackedView_CommonUncommonRecordSelectionDialog.class.getName());
        /**
         * Record names as titled in the stacked view; they fix the order of allRecordIds and are
         * passed unchanged to the report as its record names.
         */
        private List<String> gdnList;
        private List<String> recordIDList;
        private List<MSTInterval> intervalList;
        /**
         * Record ids ordered to follow gdnList; every row's record-to-text map is filled in this
         * order.
         */
        private List<String> allRecordIds;
        /**
         * Chooses between the common branch and the uncommon branch of the export, and is copied
         * into the report info.
         */
        private boolean isCommonIntervals = true; 
        private String percentage = null;
        /**
         * Record id to that record's chromosome names, indexed by the zero-based chromosome number
         * that getChr receives; the list is empty when design info could not be read.
         */
        private Map<String, List<String>> chromosomesPerRecord;
        /**
         * Read once from the application properties, defaulting to false; when true, every
         * uncommon cell text gets a percentage suffix such as " (100%)".
         */
        private boolean isShowThreshold = CGHUtil.getProperty("SHOW_THRESHOLD_FOR_UNCOMMON_INTERVALS", false);
        /**
         * US symbols force a '.' decimal separator whatever the default locale, and the pattern
         * keeps at most two fraction digits, so 66.666 prints as "66.67".
         */
        private DecimalFormat nf = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US)); 
        /**
         * Interval to (record id to overlap percentage); it is read only for uncommon intervals,
         * to split the remaining records into [AT] and [BT].
         */
        private Map<MSTInterval,Map<String,Double>> overlapPercentageMap;

        /**
     * Constructor
     *
     * @param overlapPercentageMap the overlap percentages per interval and record
     * @param gdnList              the record names
     * @param recordIDList         the record ids
     * @param intervalList         the intervals to report
     * @param percentage           the percentage
     * @param isCommonIntervals    true for common intervals, false for uncommon intervals
     */
    public StackedView_CommonUncommonRecordSelectionDialog(Map<MSTInterval,Map<String,Double>> overlapPercentageMap, List<String> gdnList, 
    		List<String> recordIDList, List<MSTInterval> intervalList, String percentage, boolean isCommonIntervals) {
        super();
        this.overlapPercentageMap = overlapPercentageMap;
        this.gdnList = gdnList;
        this.recordIDList = recordIDList;
        this.intervalList = intervalList;
        this.percentage = percentage;
        this.isCommonIntervals = isCommonIntervals;
        allRecordIds = new ArrayList<String>();
        // Record id to display title; it is used to match titles against the names in gdnList.
        Map<String, String> recordNamesMap = StackedTriageView.getInstance().getRecordTitleMap();
        // For each name, the first record in recordIDList whose title matches and which has not
        // been taken yet is added. Two records titled "A" with gdnList ["A","A"] therefore give
        // [r1, r2] rather than [r1, r1]. Names with no matching record add nothing.
        for(String gdn: gdnList){
        	for(String recordId: recordIDList){
        		com.telvizo.cgh.dal.entity.Record r = StackedTriageView.getInstance().getStackedMediator().getRecordById(recordId);
        		if(r!=null){       			
        			String tempName = recordNamesMap.get(r.getRecordId());
        			if(tempName.equals(gdn)){
        				if(!allRecordIds.contains(recordId)){
        					allRecordIds.add(recordId);
        					break;
        				}
        			}
        		}     		
        	}
        }
        
        // Get the chromosome list per record. Needed for old arrays.
        chromosomesPerRecord = new HashMap<String, List<String>>();
        // Chromosome names are cached up front so getChr can resolve a chromosome index for any
        // record without going back to the mediator.
        for(String recordId: recordIDList){
    		com.telvizo.cgh.dal.entity.Record r = StackedTriageView.getInstance().getStackedMediator().getRecordById(recordId);
    		if(r!=null){       			
  				// Starts empty so that a record whose design info is missing or throws still gets
  				// an entry, and getChr then falls back to its computed name.
  				List<String> chrNames = new ArrayList<String>();
  	    		try{
  	    			chrNames = Arrays.asList(r.getDesignInfo().getChrNames());
  	    		}
  	    		catch(Exception ee){
  	    			objLogger.debug(ee);
  	    		}
				chromosomesPerRecord.put(r.getRecordId(), chrNames);
  			}     		
    	}
        
    }

    /**
     * @inheritDoc
     */
    @Override
    public Dimension getDialogSize() {
        // Fixed size, just large enough for the label, combo box and two buttons.
        return new Dimension(240, 150);
    }

    /**
     * @inheritDoc
     */
    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(CYTOMessageKeys.SELECT_REPORT_TYPE_TO_OPEN);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void dialogClosing() {

    }

    /**
     * @inheritDoc
     */
    @Override
    public void dialogClosed() {
        // Undoes showDataInDialog, so later progress bars are no longer parented to this closed
        // dialog.
        CGHUIManager.setProgressBarParentComponent(null);
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean closeOnSuccess() {
        // The framework must not close the dialog itself; the Export and Cancel handlers call
        // close() on their own.
        return false;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setDataInWorkSpace(WorkSpace workSpace) {

    }

    /**
     * @inheritDoc
     */
    @Override
    public void showDataInDialog(WorkSpace workSpace) {
        // Before showing the progress indicator, we need to define the parent to the ui manager
        CGHUIManager.setProgressBarParentComponent(this.dlg);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void createUI(JPanel panel) {
        // Item order matters: index 0 is Excel and index 1 is PDF, and the Export handler branches
        // on getSelectedIndex.
        final JComboBox selectReportComboBox = new JComboBox();
        selectReportComboBox.setPreferredSize(new Dimension(220, 33));
        selectReportComboBox.addItem(CGHMessages.getMessage(CYTOMessageKeys.EXCEL_REPORT));
        selectReportComboBox.addItem(CGHMessages.getMessage(CYTOMessageKeys.PDF_REPORT));

        // The   Cancel   button
        final JButton cancelBtn = new JButton(CGHMessages.getMessage(5009));
        cancelBtn.setMnemonic(KeyEvent.VK_C);
        cancelBtn.addActionListener(new ActionListener() {
            /**
             *  {@inheritDoc}
             */
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });

        final JButton exportToBtn = new JButton(CGHMessages.getMessage("EXPORT"));
        exportToBtn.setMnemonic(KeyEvent.VK_E);
        exportToBtn.addActionListener(new ActionListener() {
                @Override
            public void actionPerformed(ActionEvent e) {
            	// The dialog is closed before the report is built, so the export runs with no
            	// dialog on screen.
            	close();
                WorkSpace workSpace = WorkSpace.getInstance();
                List<CommonUnCommonInterval> commonUnCommonIntervals = new ArrayList<CommonUnCommonInterval>();   
                // The genome build and the record attached to the report come from the first id in
                // recordIDList, so that list must be non-empty and its first id must resolve,
                // because rec is used without a null check.
                com.telvizo.cgh.dal.entity.Record rec = StackedTriageView.getInstance().getStackedMediator().getRecordById(recordIDList.get(0));
    			String genomeBuild = rec.getGenomeBuild();
    			// The shared table model supplies the maps from each representative interval to
    			// its matching intervals in other records.
    			StackedView_CommonUncommonIntervalsTable.StackedView_CommonUncommonIntervalsTableModel model = StackedView_CommonUncommonIntervalsTable.StackedView_CommonUncommonIntervalsTableModel.getInstance();
    			for(MSTInterval mstInterval: intervalList){
    				// Insertion order follows allRecordIds, so the report columns come out in
    				// gdnList order.
    				Map<String, String> recordIntervalMap = new LinkedHashMap<String, String>();
    				Map<MSTInterval, List<MSTInterval>> commonMap = model.getCommonIntervalsMap();
    				if(isCommonIntervals){
    	   				// A null map ends the export with only a log entry; no report is produced
    	   				// and the WorkSpace is left unchanged.
    	   				if (commonMap == null) {
    	   					objLogger.error("Common intervals map commonIntervalsMap is null");
    	        			return;
    	        		}    	   			
    	   				List<MSTInterval> commonIntervalList = commonMap.get(mstInterval);
     					for(String recordId: allRecordIds){
   						 	// Records with no interval in the common group get no entry in the
   						 	// map, so their cell stays empty.
   						 	if(commonIntervalList != null && commonIntervalList.size() != 0){
   							 	for(MSTInterval interval: commonIntervalList){
   					          		if (interval.recordId.equals(recordId)) {
   					          			// The cell shows the record's own range, for example
   					          			// "1000-2000", with "[S]" appended when that interval is
   					          			// suppressed. If a record has several intervals in the
   					          			// group, the last one wins.
   					          			String intervalF = interval.start+"-"+interval.stop;
   					          			if(!interval.isSuppressed)
   					          				recordIntervalMap.put(recordId, intervalF);
   					          			else
   					          				recordIntervalMap.put(recordId, intervalF+"[S]");
   					          		}
   							 	}
   						 	}
     					}
     					
     			
     					// The chromosome name comes from the representative interval's own record,
     					// because chromosome numbering can differ between array designs.
     					String chrName = getChr(mstInterval.chr, mstInterval.recordId);
     					// The stored overlap is parsed from the interval's string percentage; a
     					// non-numeric value throws NumberFormatException and aborts the export.
     					CommonUnCommonInterval uniqueInterval = new CommonUnCommonInterval(chrName, mstInterval.start, mstInterval.stop, 
     							Double.parseDouble(mstInterval.overlapPercentage),true,recordIntervalMap);
     					commonUnCommonIntervals.add(uniqueInterval);
    				}
    				else{ // unCommon list 
    					Map<MSTInterval,Map<String,Double>> overlapPercentMapLocal = overlapPercentageMap;
    					// The uncommon map lists, for this interval, the intervals in other
    					// records that belong to the same uncommon group.
    					List<MSTInterval> unCommonList = model.getUnCommonIntervalsMap().get(mstInterval);
    					Map<String,Double> overlapMapForMst = overlapPercentMapLocal.get(mstInterval);
    					List<String> recordIdFromUnCommon = new ArrayList<String>();
    					// For each record, the first interval in the list that belongs to it marks
    					// the record as present, or as "[S]" when suppressed, and records the id
    					// so the next loop skips it.
    					for(String recordId: allRecordIds){
    						MSTInterval interval1 = null;
    						for(MSTInterval interval : unCommonList){
    							if(interval.recordId.equals(recordId)){
    								interval1 = interval;
    								if(!interval1.isSuppressed){
        		  						// get the info message for the uncommon row
        		  						String uncommons = CGHMessages.getMessage(CYTOMessageKeys.INTERVAL_PRESENT); 
        		  						// add the text for threshold percentage (100% for this case)
        		  						if(isShowThreshold)
        	          						uncommons = uncommons+" (100%)";
        		                      	recordIntervalMap.put(interval1.recordId, uncommons);
        			                  }
        		  					else{
        		  						// interval is filtered out (suppressed)
        		  						String uncommonsFilteredOut = "[S]"; 
        		  						// add the text for threshold percentage (100% for this case)
        		  						if(isShowThreshold)
        		  							uncommonsFilteredOut = uncommonsFilteredOut+" (100%)";
        		  						recordIntervalMap.put(interval1.recordId, uncommonsFilteredOut);
        		  					}
    		  						recordIdFromUnCommon.add(interval1.recordId);
    		  						break;
    							}
    							else
    								recordIntervalMap.put(recordId, CGHMessages.getMessage(CYTOMessageKeys.INTERVAL_PRESENT));

    						}
    					}
    					// records not in the uncommon list are marked as overlapping or better intervals.
    					for(String recordId:allRecordIds){
    						if(recordIdFromUnCommon.contains(recordId))
    							continue;
    						String text = "";
    						Double overlapPercentage = null;
    						if(overlapMapForMst != null){
    							overlapPercentage = overlapMapForMst.get(recordId);
    							// The threshold is inclusive. With the suffix on, an overlap of
    							// 66.666 at or above the threshold yields "[AT] (66.67%)".
    							if(overlapPercentage != null && overlapPercentage >=StackedView_CommonUncommonIntervalsTable.StackedView_CommonUncommonIntervalsTableModel.OVERLAP_PERCENTAGE) {
        		        			text = "[AT]"; 
        		        			if(isShowThreshold)
        		        				text = text+ " ("+nf.format(overlapPercentage)+"%)";
        		        		}	
        		        		else{
        		        			// A missing percentage for this record is shown as 0, giving
        		        			// "[BT] (0%)" when the suffix is on.
        		        			text = "[BT]"; 
        		        			if(isShowThreshold)
        		        				text = text+ " ("+(overlapPercentage != null ? nf.format(overlapPercentage) : "0")+"%)";
        		        		}  
        		        		recordIntervalMap.put(recordId, text);
    						}
    						else{
    							// With no overlap data at all for this interval, every remaining
    							// record is below threshold.
    							text = "[BT]"; 
    							if(isShowThreshold)
    								text = text+ " (0%)";
    							recordIntervalMap.put(recordId, text);
    						}
    					}
     					
     					
     					// Uncommon rows carry an overlap of 0 and isCommon false; only their
     					// per-record texts carry the percentages.
     					String chrName = getChr(mstInterval.chr, mstInterval.recordId);
    					CommonUnCommonInterval uniqueInterval = new CommonUnCommonInterval(chrName, mstInterval.start, mstInterval.stop, 
    							0,false,recordIntervalMap);
    					commonUnCommonIntervals.add(uniqueInterval);	 					
    				}     			
    			}    			        			
    			
    			// gdnList is passed as the record names and percentage is passed as the original
    			// string.
    			CommonUnCommonIntervalInfo report = new CommonUnCommonIntervalInfo(commonUnCommonIntervals, isCommonIntervals, gdnList, genomeBuild, percentage, rec);
                // The info is placed in the WorkSpace before the worker or command runs and is
                // removed at the end of this handler.
                workSpace.set(CytoWorkspaceKeys.COMMON_UNCOMMON_INTERVAL_INFO, report);
                
                // Index 0 is the Excel item added first in the combo box.
                if (selectReportComboBox.getSelectedIndex() == 0) {
                	WCommonUnCommonIntervalReportFromStackedTriageView reportWorker = new WCommonUnCommonIntervalReportFromStackedTriageView();
                	reportWorker.doJob();
                                       	
                } else {
                    //create PDF report
                    final String tempDir = System.getProperty("java.io.tmpdir") + File.separator + "CommonUnCommonPdfReport";
                    File filePath = new File(tempDir);
                    if (!filePath.exists()) {
                        // mkdir creates only the last folder level; if that fails, the export
                        // stops without any message.
                        if(!filePath.mkdir()) {
                            return;
                        }
                    }
                    // The same file name is reused on every export, so a PDF still open from an
                    // earlier export blocks the new one.
                    final File pdfFile = new File(filePath + File.separator + "CommonUnCommonIntervalBasedReport.pdf");
                    if (Util.isMacOS || Util.isLinux) {
                        // On macOS and Linux, CytoUtil decides whether the PDF is still open, and
                        // if so the user is told and the export stops.
                        if (CytoUtil.isFileOpenInMacOs(pdfFile)) {
                            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.ALREADY_OPENED, new Object[]{"CommonUnCommonIntervalBasedReport.pdf"}),
                                    CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    } else {
                        FileChannel channel = null;
                        FileLock lock = null;
                        RandomAccessFile randomAccessFile = null;
                        try {
                            // Opening in "rw" mode creates the file if it does not exist.
                            randomAccessFile = new RandomAccessFile(pdfFile, "rw");
                            channel = randomAccessFile.getChannel();
                            lock = channel.tryLock();
                        } catch (Exception ex) {
                            // Any exception while opening the file for writing or taking the lock
                            // is treated as the file being open in another program.
                            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.ALREADY_OPENED, new Object[]{"CommonUnCommonIntervalBasedReport.pdf"}),
                                    CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                            return;
                        } finally {
                            // The lock and the file are released at once, because they only test
                            // whether the file can be written and the report command writes it
                            // afterwards.
                            try {
                                if (lock != null) {
                                    lock.release();
                                }
                                if (channel != null) {
                                    channel.close();
                                }
                                if (randomAccessFile != null) {
                                    randomAccessFile.close();
                                }
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }                    
                    // The colour-by-array setting is saved so the finally block can restore it
                    // after it is forced off for the PDF.
                    Object previousValue = workSpace.get(CytoWorkspaceKeys.IS_COLOR_BY_ARRAY_SELECTED);
                    try {
                        // The PDF follows the current genome view orientation, taken from the
                        // stacked view's genome chart.
                        workSpace.set(CytoWorkspaceKeys.COMMON_UNCOMMON_GENOME_VIEW_ORIENTATION ,StackedTriageView.getInstance().getStackedDockableFrameManager().getGenomeView().getGenomeViewChart().isVerticalOrientation());
                        workSpace.set(CytoWorkspaceKeys.CREATE_CYTO_REPORT_IMAGE, true);
                        workSpace.set(CytoWorkspaceKeys.DRAW_GENOME_VIEW_FROM_CYTO_REPORT, true);
                        workSpace.set(CytoWorkspaceKeys.IS_COLOR_BY_ARRAY_SELECTED, false);
                        setUIManager(CGHUIManager.getInstance());
                        StackedTriageView.getInstance().callCommand("CREATE_COMMON_UNCOMMON_INTERVAL_PDF_REPORT_FROM_STACKED_TRIAGE_VIEW");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        // These flags are reset even if the command throws, so later genome view
                        // drawing is not left in report mode.
                        workSpace.set(CytoWorkspaceKeys.CREATE_CYTO_REPORT_IMAGE, false);
                        workSpace.set(CytoWorkspaceKeys.DRAW_GENOME_VIEW_FROM_CYTO_REPORT, false);
                        workSpace.set(CytoWorkspaceKeys.IS_COLOR_BY_ARRAY_SELECTED, previousValue);

                    }
                }
                // clean up
                workSpace.set(CytoWorkspaceKeys.COMMON_UNCOMMON_INTERVAL_INFO, null);
            }
        });

        // Configure the layout of the panel
        panel.setLayout(new GridBagLayout());

        panel.add(new JLabel("Select report file format"), new GridBagConstraints(0, 0, 2, 1, 0f, 0f, GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH,
                new Insets(5, 5, 0, 0), 0, 0));

        panel.add(selectReportComboBox, new GridBagConstraints(0, 1, 2, 1, 1f, 1f, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(exportToBtn, new GridBagConstraints(0, 2, 1, 1, 1f, 0f, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 0), 0, 0));
        panel.add(cancelBtn, new GridBagConstraints(1, 2, 1, 1, 0f, 0f, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
    }
    
    /**
     * Turns a zero-based chromosome index into the record's own chromosome name. Any failure, such
     * as an unknown record, an empty name list or an index out of range, falls back to "chr" plus
     * index+1. In that fallback index 22 gives "chrX", 23 gives "chrY" and 0 gives "chr1".
     */
    private String getChr(int chr, String recordId){
    	String ret = null;
    	try{
    		ret = chromosomesPerRecord.get(recordId).get(chr);
    	}
    	catch(Exception ee){
    		objLogger.debug("Ignore error",ee);
    		String chrName = ""+(chr+1);
			if(chrName.equals("23"))
				chrName = "X";
			else if(chrName.equals("24"))
				chrName = "Y";
			ret = "chr" + chrName;
    	}
    	return ret;
    }
    /**
     * Class to hold common and unique intervals
     */
    public static class CommonUnCommonInterval {
        String chr;
        int start;
        int stop;
        /**
         * The parsed overlap percentage for common rows, and always 0 for uncommon rows.
         */
        double overlap;
        /**
         * Record id to cell text, such as "1000-2000", "1000-2000[S]", "[S]", "[AT]" or "[BT]",
         * plus an optional percentage suffix for uncommon rows.
         */
        Map<String, String> recordIntervalMap;
        boolean isCommon;

        public CommonUnCommonInterval(String chr, int start, int stop, double overlap, boolean isCommon, Map<String, String> recordIntervalMap) {
            this.chr = chr;
            this.start = start;
            this.stop = stop;
            this.overlap = overlap;
            this.isCommon = isCommon;
            this.recordIntervalMap= recordIntervalMap;
        }

        public String getChr() {
            return chr;
        }

        public int getStart() {
            return start;
        }

        public int getStop() {
            return stop;
        }

        public double getOverlap() {
            return overlap;
        }
        
        public boolean isCommon() {
            return isCommon;
        }
        
        public Map<String, String> getRecordIntervalMap() {
            return recordIntervalMap;
        }
        
    }
    /**
     * Intervals info to report as a common or unique intervals list.
     */
    public static class CommonUnCommonIntervalInfo {

    	/**
    	 * Holds the rows for both kinds of report despite the field name; isCommonIntervals tells
    	 * which kind they are.
    	 */
    	private List<CommonUnCommonInterval> commonIntervals;
    	private boolean isCommonIntervals; // common or unique list of intervals
    	private List<String> recordNames;
        private String genomeBuild;
        /**
         * The record resolved from the first id in recordIDList, which is also the source of
         * genomeBuild.
         */
        private com.telvizo.cgh.dal.entity.Record record;
        /**
         * The percentage exactly as passed to the dialog, kept as text.
         */
        private String percentage;

        public CommonUnCommonIntervalInfo(List<CommonUnCommonInterval> commonIntervals, boolean isCommonIntervals, List<String> recordNames, String genomeBuild, String percentage, com.telvizo.cgh.dal.entity.Record record) {
            this.commonIntervals = commonIntervals;
            this.isCommonIntervals = isCommonIntervals;
            this.recordNames = recordNames;
            this.genomeBuild = genomeBuild;
            this.record = record;
            this.percentage = percentage;
            
        }

        public List<CommonUnCommonInterval> getCommonIntervals() {
            return commonIntervals;
        }
        
        public boolean isCommonIntervals() {
            return isCommonIntervals;
        }

        public List<String> getRecordNames() {
            return recordNames;
        }

        public String getGenomeBuild() {
            return genomeBuild;
        }
        
        public com.telvizo.cgh.dal.entity.Record getRecord() {
            return record;
        }
        
        public String getPercentage() {
        	return percentage;
        }
    }
}
