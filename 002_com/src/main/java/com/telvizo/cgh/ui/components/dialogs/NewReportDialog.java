/*
 * Shows a dialog that lets the user pick one log or report for a sample or job and opens the
 * chosen file in the system browser. The constructor reads a workspace flag that says whether the
 * dialog was opened from triage, and that flag decides the layout, the size, the title and whether
 * the FE QC report is looked up. createUI lays out a description box, then the options built by
 * createOptions, then the buttons, and attaches the listeners last. createOptions enables each
 * option only when its log or report is found, using the record state, the signed-off report names
 * and job properties read through PersistenceManager. It stores the resolved QC path in pathForQC
 * and in a static cache keyed by display name, and the Show listener later turns the selected
 * option into a file path and opens it or warns the user.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.dialogs.loopdesign.LoopDesignUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.jidesoft.swing.MultilineLabel;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class NewReportDialog extends CGHDialog {

	/*---------------------------------------------------------------
	 * 					PRIVATE - STATIC FIELDS
	 *--------------------------------------------------------------*/

	/**
	 * The logger.
	 */
	final private static Logger objLogger = Logger.getLogger(NewReportDialog.class.getName());


	/*---------------------------------------------------------------
	 *  					 PRIVATE - FIELDS
	 *--------------------------------------------------------------*/
	

	JRadioButton sampleLog = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.JOB_SUMMARY_LOG));
	/**
	 * All ten options share one ButtonGroup in createOptions, so at most one is selected. Each
	 * starts disabled and is enabled only when its log or report is available. When allReports is
	 * selected, the Show listener appends no file name and opens the signed-off reports path
	 * itself.
	 */
	JRadioButton qcReport = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.FE_QC_REPORT));
	JRadioButton loh = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.LOH_REPORT_SIGNED_OFF));
	JRadioButton abbAndLoh = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_LOH_REPORT_SIGNED_OFF));
	JRadioButton interval = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.INTERVAL_BASED_SIGNED_OFF_REPORT));
	JRadioButton probe = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.PROBE_BASED_SIGNED_OFF_REPORT));
	JRadioButton cytoreport = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.CYTO_REPORT));
	JRadioButton allReports = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.ALL_REPORTS));
	JRadioButton ploidyScoreReport = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.PLOIDY_SCORE_REPORT));
	JRadioButton loopDesignReport = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.LOOP_DESIGN_REPORT));

	/**
	 * Show button.
	 */
	private JButton showButton = new JButton(CGHMessages.getMessage(5008));

	/**
	 * Cancel button.
	 */
	private JButton cancelButton = new JButton(CGHMessages.getMessage(5123));

	/**
	 * Shared workspace singleton. The constructor, showDataInDialog and dialogClosed use it to
	 * read the triage flag and to save and restore the help panel key.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	private Record record;
	private String jobId;
	private String globalDisplayName;	
	/**
	 * Zero-based position passed in by the caller. setDialogTitle adds one to it before showing
	 * it, and a negative value means no number is shown.
	 */
	private int index;
	/**
	 * Static, so it is shared by every instance of the dialog. It maps a global display name to
	 * its resolved FE QC report path. An empty string means a lookup was done and found nothing,
	 * which sends the next dialog for that name back through the full lookup.
	 */
	private static HashMap<String, String> arrayQcReportmap = new HashMap<String, String>();
	/**
	 * Holds either a found .pdf or .html report, or the "FE File" folder where the report was
	 * expected. The Show listener tells the two apart by the file extension.
	 */
	private String pathForQC;
	private boolean isOpenedFromTriage;
	/**
	 * Set when the probe report is listed only without its .xls extension. The Show listener then
	 * appends the name without an extension.
	 */
	private boolean isChrWiseProbeReport;

	/*---------------------------------------------------------------
	 * 						CONSTRUCTOR
	 *--------------------------------------------------------------*/

	public NewReportDialog(Record record, String jobId, String globalDisplayName, int index) {
		this.jobId = jobId;
		this.record = record;
		this.globalDisplayName = globalDisplayName;
		this.index = index;		
		// Any value that is not a Boolean, including a missing key, counts as not opened from
		// triage.
		Object openedFromTriage = ws.get(CytoWorkspaceKeys.OPEN_SIGNED_OFF_REPORTS_FROM_TRIAGE);
		isOpenedFromTriage = (openedFromTriage!=null && openedFromTriage instanceof Boolean)? (Boolean)openedFromTriage:false;
		
		
	}


	/*---------------------------------------------------------------
	 * 						PUBLIC METHODS
	 *--------------------------------------------------------------*/

	/**
	 * Returns true so the dialog closes on success.
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	public boolean closeOnSuccess() {
		return true;
	}


	/**
	 * Restores the previously selected help panel once the dialog is closed.
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	public void dialogClosed() {
		// Puts back the help panel saved by showDataInDialog. When the dialog was opened from
		// triage nothing was saved, so this copies whatever the last-panel key already holds.
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}


	public void dialogClosing() {
	}


	/**
	 * Gets the size of this dialog box.
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
	 */
	public Dimension getDialogSize() {
		// The triage layout is 70 pixels shorter because createOptions leaves out the general
		// reports panel and its separator.
		if(isOpenedFromTriage)
			return new Dimension(320, 380);
		else
			return new Dimension(320, 450);
	}



	/**
	 * Nothing is stored in the workspace by this dialog.
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void setDataInWorkSpace(WorkSpace workspace) {
	}

	/**
	 * Gets the title of this dialog.
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	public String setDialogTitle() {
		String title =  CGHMessages.getMessage(80101) + ":";
		// The number is shown only outside triage. Example: an index of 2 becomes 3, and the title
		// ends in ": #3".
		if(!isOpenedFromTriage && index >= 0){
			index++; // index is zero based
			title = title + " #" + index;
		}

		return title;
	}

	/**
	 * Remembers the current help panel and selects the view reports help panel.
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void showDataInDialog(WorkSpace workspace) {
		if(!isOpenedFromTriage){
			// The current panel must be saved before it is overwritten, so that dialogClosed can
			// restore it.
			workspace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
			workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "SampleReview|View_Reports");
		}

	}

	/**
	 * Builds the dialog content: info box, report options and buttons.
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#createUI()
	 */
	public void createUI(JPanel dialogPanel) {

		CGHPanel mainPanel = CGHPanel.createNewPanel();
		mainPanel.setLayout(new BorderLayout());
		CGHPanel infoPanel = CGHPanel.createNewPanel();
		infoPanel.setLayout(new GridBagLayout());
		infoPanel.setBizLafStyle( CGHPanel.DESCRIPTION_BOX);
		infoPanel.setBorder(MainMenuTabs.Panel_Rounded_Border );
		// The description box shows a heading, then the global display name in large bold blue
		// text on a second grid row.
		JLabel titleLbl = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.REPORT_DESC));
		AgilentLafControl.get().setStyle(titleLbl,":agilentlaf:LargeBold");
		MultilineLabel description = new MultilineLabel(globalDisplayName);
		description.setForeground(Color.BLUE);
		AgilentLafControl.get().setStyle(description,":agilentlaf:LargeBold");
		infoPanel.add(titleLbl,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		infoPanel.add(description,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 5), 0, 0));
		mainPanel.add(infoPanel,BorderLayout.NORTH);

		// createOptions also sets pathForQC and isChrWiseProbeReport, which the Show listener
		// reads when it is clicked.
		mainPanel.add(createOptions(), BorderLayout.CENTER);
		mainPanel.add(buttonPanel(),BorderLayout.SOUTH);
		dialogPanel.setOpaque(false);
		dialogPanel.setLayout(new BorderLayout());
		dialogPanel.add(mainPanel);
		// This must run after buttonPanel, because buttonPanel replaces cancelButton with a new
		// button. A listener added before that would sit on a button that is never shown.
		setupListeners();
	}


	/**
	 * Creates the options panel.
	 * 
	 * @return The options panel.
	 */
	private CGHPanel createOptions() {

		// Every option is grouped and disabled first, so that only the checks further down can
		// enable one.
		ButtonGroup optionsGroup = new ButtonGroup();
		optionsGroup.add(sampleLog);
		optionsGroup.add(qcReport);
		optionsGroup.add(loh);
		optionsGroup.add(abbAndLoh);
		optionsGroup.add(interval);
		optionsGroup.add(probe);
		optionsGroup.add(cytoreport);
		optionsGroup.add(allReports);
		optionsGroup.add(ploidyScoreReport);
		optionsGroup.add(loopDesignReport);
		sampleLog.setEnabled(false);
		qcReport.setEnabled(false);
		loh.setEnabled(false);
		abbAndLoh.setEnabled(false);
		interval.setEnabled(false);
		probe.setEnabled(false);
		cytoreport.setEnabled(false);
		allReports.setEnabled(false);
		ploidyScoreReport.setEnabled(false);
		loopDesignReport.setEnabled(false);
		
		// This stays null in triage. It is added to finalPanel only under the same non-triage
		// condition.
		JPanel processingPanel = null;
		if(!isOpenedFromTriage){
			processingPanel = new JPanel(new GridBagLayout());
			processingPanel.setBorder(new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.GENERAL_REPORSTS)));
			processingPanel.add(sampleLog, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
			//qc option is not shown on mac 
			if (!Util.isMacOS){
				processingPanel.add(qcReport, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));
			}
		}

		// This local counter hides the index field and gives each added option the next grid row.
		// Example: in triage, sampleLog is row 0, allReports row 1 and cytoreport row 2. Otherwise
		// cytoreport is row 0, and sampleLog and allReports are not placed on this panel.
		int index = 0;
		JPanel pnlReports = new JPanel(new GridBagLayout());
		pnlReports.setBorder(new TitledBorder(CGHMessages.getMessage(CYTOMessageKeys.SIGNEDOFF_REPORSTS)));
		if(isOpenedFromTriage){
			pnlReports.add(sampleLog, new GridBagConstraints(0, index++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
			pnlReports.add(allReports, new GridBagConstraints(0, index++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		}
		pnlReports.add(cytoreport, new GridBagConstraints(0, index++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));        
		pnlReports.add(interval, new GridBagConstraints(0, index++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		pnlReports.add(probe, new GridBagConstraints(0, index++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		pnlReports.add(abbAndLoh, new GridBagConstraints(0, index++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		pnlReports.add(loh, new GridBagConstraints(0, index++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		// The ploidy option appears only when ploidy scoring is turned on, and the loop design
		// option only when loop design was applied to this record.
		if (CytoUtil.isCalculatePloidyScoresEnabled())
			pnlReports.add(ploidyScoreReport, new GridBagConstraints(0, index++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		if (LoopDesignUtil.isLoopDesignAppliedForRecord(record))
			pnlReports.add(loopDesignReport, new GridBagConstraints(0, index++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		// Create the final panel
		CGHPanel finalPanel = CGHPanel.createNewPanel();
		finalPanel.setLayout(new GridBagLayout());

		// The counter restarts for the outer panel. The weights 0.3 and 1.0 give the signed-off
		// panel most of the spare height.
		index = 0;
		if(!isOpenedFromTriage){
			finalPanel.add(processingPanel, new GridBagConstraints(0, index++, 1, 1, 1.0, 0.3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
			finalPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, index++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 25), 0, 0));
		}
		finalPanel.add(pnlReports, new GridBagConstraints(0, index++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));


		// With a job id, the job log is enabled and preselected. Without one, no option starts
		// selected.
		if (this.jobId != null) {
			sampleLog.setEnabled(true);
			sampleLog.setSelected(true);
		}

		//Enable QC Report and Runtime Log using arrayId, jobId
		MicroArray microArray = null;
		if(this.record != null){
			// microArray stays null when there is no record or the array id is not found, and the
			// null case sends the code to the folder scan branch below.
			microArray = ws.getMicroArrays().getMicroArrayByID(record.getArrayID());
		}
		// The QC report is resolved only outside triage, since the QC option is never placed in
		// the triage layout.
		if(!isOpenedFromTriage){
			String path = null;
			boolean fileExist = false;
			String jsonOutput = null;
			String jobOutputDir = null;
			String jobName = null;
			if (microArray != null) {

				// Cache hit with a non-empty path: only fileExist is worked out again from the job
				// properties, and the path comes from the map at the read-back further down.
				if (microArray != null && (null != arrayQcReportmap.get(this.globalDisplayName) )
						&& (!arrayQcReportmap.get(this.globalDisplayName).equals(""))) {
					try
					{
						// If the job properties are null, the get call below throws. The exception
						// is caught and printed, and fileExist stays false, so the QC option is
						// disabled.
						Map<String, String> jobProperties = (Map<String, String>) PersistenceManager.getReference().getValue(
								"WorkflowStatus", this.jobId, "WORKFLOW_JOB_PROPERTIES", null);
						String parentJobId = (String) PersistenceManager.getReference().getValue("WorkflowStatus", this.jobId,"ParentId",null);
						String asccFilePath = jobProperties.get("DESIGN_ID_TO_BE_IMPORTED");
						// A child job with no design to import counts as having the file.
						// Otherwise the file counts as present unless SKIP_3RD_JVM parses as true.
						// Example: "TRUE" gives false, while "yes" or a missing key gives true.
						if(parentJobId != null && parentJobId.length() > 0 && asccFilePath == null){
							fileExist = true;
						}else{
							String skip3ndPartyStr = jobProperties.get("SKIP_3RD_JVM");
							if(skip3ndPartyStr == null){
								fileExist = true;
							}else{
								fileExist = !Boolean.parseBoolean(skip3ndPartyStr);
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}

				}else{
					// Cache miss, or a cached empty string: the path is looked up again from the
					// job and record properties.
					Map<String, String> jobProperties = null;
					String parentName = null;
					try
					{
						// If the job has no records, get(0) throws. The exception is caught, and
						// fileExist stays false.
						Map<String, String> recordProperties = CGHUtil.getRecordsForJob(this.jobId).get(0).getProperties();
						jobName = (String) PersistenceManager.getReference().getValue("WorkflowStatus", this.jobId, "name", null);
						jobProperties = (Map<String, String>) PersistenceManager.getReference().getValue(
								"WorkflowStatus", this.jobId, "WORKFLOW_JOB_PROPERTIES", null);
						String parentJobId = (String) PersistenceManager.getReference().getValue("WorkflowStatus", this.jobId,"ParentId",null);
						if(parentJobId != null)
							parentName = (String) PersistenceManager.getReference().getValue("WorkflowStatus", parentJobId,"name",null);
						String asccFilePath = jobProperties.get("DESIGN_ID_TO_BE_IMPORTED");
						boolean isTiffImageWorkflow = false;
						String tiffImageWorkflowStr = null;
						// The TIFF workflow flag comes from the first record of the parent job
						// when there is a parent, otherwise from this job's first record.
						if(parentJobId != null && parentJobId.length() > 0){
							List<Record> recordList = CGHUtil.getRecordsForJob(parentJobId);
							if(!recordList.isEmpty()){
								Record record = recordList.get(0);
								tiffImageWorkflowStr = record.getProperties().get("IS_TIFF_IMAGE_WORKFLOW"); // properties of the parent job
							}
						}else{
							tiffImageWorkflowStr = recordProperties.get("IS_TIFF_IMAGE_WORKFLOW");
						}
						if(tiffImageWorkflowStr != null){
							isTiffImageWorkflow = tiffImageWorkflowStr.equalsIgnoreCase("true") ? true:false;
						}

						// Unlike the cache hit branch, a child job counts as having the file here
						// only when it is also a TIFF image workflow.
						if(parentJobId != null && parentJobId.length() > 0 && (asccFilePath == null) && isTiffImageWorkflow){
							fileExist = true;
						}else{
							String skip3ndPartyStr = jobProperties.get("SKIP_3RD_JVM");
							if(skip3ndPartyStr == null){
								fileExist = true;
							}else{
								fileExist = !Boolean.parseBoolean(skip3ndPartyStr);
							}
						}

					} catch (Exception e)
					{
						e.printStackTrace();
					}

					// These defaults are computed after the try block, so they use whatever job
					// properties were fetched even if a later step threw. The sample folder falls
					// back to the display name, and the job output folder may stay null.
					jsonOutput = ((jobProperties != null) && ((jobProperties.get("SAMPLE_OUTPUT_DIR") != null))) ? jobProperties.get("SAMPLE_OUTPUT_DIR") : this.globalDisplayName;
					jobOutputDir = ((jobProperties != null) && ((jobProperties.get("JOB_OUTPUT_DIR") != null))) ? jobProperties.get("JOB_OUTPUT_DIR") : null;
					// The parent job's name is used when there is a parent, otherwise this job's
					// name.
					path = (AbstractPersistenceType.getInstance().getFE_QC_PdfFilePath(microArray,(parentName!=null) ? parentName :jobName,jobOutputDir,jsonOutput));
					try {
						if(path == null){ // sample output dir may be missing in job properties; take it from the job summary log path
							if(jobProperties != null){
								Object obj = jobProperties.get("SAMPLE_OUTPUT_DIR");
								if(obj == null){
									String consoleFilePath = jobProperties.get("CONSOLE_FILE_PATH");
									if(consoleFilePath != null){
										final String samples = "Samples";
										final String consoleLog = "Job Summary Log";
										// Example: for a console path ".../Samples/S1/Job Summary
										// Log.txt", the start skips "Samples" plus one separator
										// and the end stops one character before "Job Summary
										// Log". This leaves "S1". Exceptions from the substring
										// call are caught below.
										int iFirstIndex = consoleFilePath.indexOf(samples);
										int iLastIndex = consoleFilePath.indexOf(consoleLog);
										if(iFirstIndex!=-1 && iLastIndex!=-1){
											final int pad = 1;
											String sampleOutputDir = consoleFilePath.substring(iFirstIndex+samples.length()+pad, iLastIndex-pad);
											path = AbstractPersistenceType.getInstance().getFE_QC_PdfFilePath(microArray,jobName,jobOutputDir,sampleOutputDir);
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A failed lookup is stored as an empty string rather than null, so the map
					// records that it was tried.
					if(null == path){
						arrayQcReportmap.put(this.globalDisplayName, "" );
					}
					else{
						arrayQcReportmap.put(this.globalDisplayName, path );
					}
				}

				// Reads the path back from the cache, so both the hit and miss branches leave the
				// same value in path.
				path = arrayQcReportmap.get(this.globalDisplayName);

			} else{ // no microarray found
				// With no microarray, the report is searched for directly in
				// jobOutputDir/jobName/Samples/sampleDir/"FE File".
				Map<String, String> jobProperties = null;
				try {
					jobProperties = (Map<String, String>) PersistenceManager.getReference().getValue("WorkflowStatus",
							this.jobId, "WORKFLOW_JOB_PROPERTIES",
							null);
					jsonOutput = ((jobProperties != null) && ((jobProperties.get("SAMPLE_OUTPUT_DIR") != null))) ? jobProperties.get("SAMPLE_OUTPUT_DIR") : this.globalDisplayName;
					jobOutputDir = ((jobProperties != null) && ((jobProperties.get("JOB_OUTPUT_DIR") != null))) ? jobProperties.get("JOB_OUTPUT_DIR") : null;
					jobName = (String) PersistenceManager.getReference().getValue("WorkflowStatus", this.jobId,"name",null);

					String parentJobId = (String) PersistenceManager.getReference().getValue("WorkflowStatus", this.jobId,"ParentId",null);
					String asccFilePath = jobProperties.get("DESIGN_ID_TO_BE_IMPORTED");

					if(parentJobId != null && parentJobId.length() > 0 && (asccFilePath == null)){
						fileExist = true;
						File jsonFile = new File(jobOutputDir + File.separator + jobName + File.separator + "Samples" + 
												 File.separator + jsonOutput + File.separator + "FE File");
						// The first .pdf or .html file in listing order wins. If the folder has
						// files but none match, null is cached. If the folder is missing or empty,
						// the cache is not touched.
						File[] jsonFiles = jsonFile.listFiles();
						if(jsonFiles != null && jsonFiles.length > 0 ){
							for(File file : jsonFiles){
								if(file.getName()!= null && (file.getName().endsWith(".pdf") || file.getName().endsWith(".html"))){
									path = file.getAbsolutePath(); 
									break;
								}
							}  
							arrayQcReportmap.put(this.globalDisplayName, path);
						}
					}
					else{
						// A job without a parent, or one with a design to import, caches an empty
						// path and leaves fileExist false, so the QC option stays disabled.
						path = "";
						arrayQcReportmap.put(this.globalDisplayName, path);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// When the file is expected but no report path was found, pathForQC points at the
			// folder. The Show listener sees no report extension and searches that folder again.
			if (fileExist){
				qcReport.setEnabled(true);
				if(null != path && !path.isEmpty()){
					pathForQC = path;
				}
				else{
					// no report found, keep the folder so the user can be told where it was expected
					File jsonFile = new File(jobOutputDir + File.separator + jobName + File.separator + "Samples" + 
							File.separator + jsonOutput + File.separator + "FE File");
					pathForQC = jsonFile.getAbsolutePath();
				}
			}else
				qcReport.setEnabled(false);

		}
		// The signed-off options are reset here and then enabled one by one from the record's
		// report list.
		cytoreport.setEnabled(false);



		abbAndLoh.setEnabled(false);
		interval.setEnabled(false);
		probe.setEnabled(false);
		loh.setEnabled(false);
		loopDesignReport.setEnabled(false);

		if (this.record != null) {
			List<String> reportNameList = CytoUtil.getOtherReportsName(this.record);
			int recordState = record.getState();

			// The all reports option is enabled for any record, whatever its state.
			allReports.setEnabled(true);

			// Only records whose state equals 4 get the cyto report and the signed-off report
			// options.
			if (recordState == 4) {				
				cytoreport.setEnabled(true);

				if (reportNameList.contains("IntervalBasedReport_Signed Off.xls")){
					interval.setEnabled(true);
				}
				if (reportNameList.contains("LOH_INTERVAL_Signed Off.xls")){
					loh.setEnabled(true);
				}
				// The .xls name is checked first. Example: a list holding only
				// "ProbeBasedReport_Signed Off" enables probe and marks the report as
				// chromosome-wise.
				if (reportNameList.contains("ProbeBasedReport_Signed Off.xls")){
					probe.setEnabled(true);
				}else if (reportNameList.contains("ProbeBasedReport_Signed Off")){
					probe.setEnabled(true);
					isChrWiseProbeReport = true;
				}
				if (reportNameList.contains("ABERRATION_&_LOH_INTERVAL_Signed Off.xls")){
					abbAndLoh.setEnabled(true);
				}
				if (reportNameList.contains("Ploidy_Score_Report_Signed Off.xls")){
					ploidyScoreReport.setEnabled(true);
				}
				if (reportNameList.contains("LoopDesignReport_Signed Off.xls")){
					loopDesignReport.setEnabled(true);
				}
			}

		} 


		return finalPanel;
	}


	/**
	 * Creates the Show/Cancel buttons.
	 * 
	 * @return The Show/Cancel buttons.
	 */
	private CGHPanel buttonPanel() {
		// Create the buttonPanel
		CGHPanel buttonPanel = CGHPanel.createNewPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.TRAILING, 5, 5));
		buttonPanel.add(showButton);
		showButton.setMnemonic('S');
		// This replaces the button built in the field initializer, so the label comes from message
		// 80109. Listeners must be attached after this call.
		cancelButton = new JButton(CGHMessages.getMessage(80109));
		cancelButton.setMnemonic('C');
		buttonPanel.add(cancelButton); 		
		buttonPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
		buttonPanel.setBorder(MainMenuTabs.Panel_North_Border);

		return buttonPanel;
	}

	/**
	 * Sets up all the listeners.
	 */
	private void setupListeners() {
		// Setup listener on show button
		showButton.addActionListener(new ActionListener() {            

			public void actionPerformed(ActionEvent ev) {

				try {
					String jobName = (String) PersistenceManager.getReference().getValue("WorkflowStatus", jobId, "name", null);
					String commonStorageReportPath = CGHUtil.getCommonStorageReportPath(jobName, jobId);
					if (CytoUtil.isRecordOld(record, 2.5F)) {
						commonStorageReportPath = CytoUtil.getCommonStoragePathForMigratedJobs(record);
					}
					if (Util.isMacOS) {
						commonStorageReportPath.replace("\\", File.separator);
					}
					// Options are checked in order: job log, then QC report, then everything else,
					// which counts as a signed-off report.
					if (sampleLog.isSelected()) {
						openSampleSummaryDialog(jobId);
					} else  if (qcReport.isSelected()){
						// The file is opened directly only if the stored path exists and names a
						// .pdf or .html file. A stored folder path goes to the search below.
						File f = new File(pathForQC);
						if(f != null && f.exists() && (pathForQC.endsWith(".pdf") || pathForQC.endsWith(".html"))){
							openBrowser(pathForQC);
						}
						else{
							// look for the report in the sample folder of the job output directory
							String folderNameOfJobFromSampleAttributeMap = CytoUtil.getFolderNameOfJobFromSampleAttributeMap(globalDisplayName);
							Map<String, String> jobProperties = (Map<String, String>) PersistenceManager.getReference().getValue("WorkflowStatus", jobId, "WORKFLOW_JOB_PROPERTIES", null);
							String jobOutputDir = ((jobProperties != null) && ((jobProperties.get("JOB_OUTPUT_DIR") != null))) ? jobProperties.get("JOB_OUTPUT_DIR") : null;
							if(jobProperties != null && jobProperties.get("SAMPLE_OUTPUT_DIR") == null){
								//query the sample output path of this sample by crosscheck of global display name.
								String jobGdnDirectoryMapString = jobProperties.get("JOB_GDN_DIRECTORY_MAP_STRING");
								if(jobGdnDirectoryMapString != null && !jobGdnDirectoryMapString.isEmpty()){
									if(jobGdnDirectoryMapString.contains("|")){
										String[] gdnSamplePathMaps = jobGdnDirectoryMapString.split("\\|");
										for(String samplePathMap : gdnSamplePathMaps){
											String[] displayNameAndOuputPath = samplePathMap.split(":");
											String displayName = displayNameAndOuputPath[0];
											String samplePath = displayNameAndOuputPath[1];
											if(globalDisplayName.equals(displayName)){
												folderNameOfJobFromSampleAttributeMap = samplePath;
												break; 
											}
										}
									}else{
										String[] displayNameAndOuputPath = jobGdnDirectoryMapString.split(":");
										String displayName = displayNameAndOuputPath[0];
										String samplePath = displayNameAndOuputPath[1];
										if(globalDisplayName.equals(displayName)){
											folderNameOfJobFromSampleAttributeMap = samplePath;
										}
									}
								}
							}else{
								folderNameOfJobFromSampleAttributeMap = jobProperties.get("SAMPLE_OUTPUT_DIR");
							}
							pathForQC = jobOutputDir + File.separator + jobName + File.separator + "Samples" + 
									File.separator + folderNameOfJobFromSampleAttributeMap + File.separator + "FE File";
							File jsonFile = new File(pathForQC);
							// In a non-empty folder, the first .pdf or .html file is opened and
							// cached. If no file matches, the folder path itself is opened and
							// cached. An empty folder opens nothing and shows no message.
							if(jsonFile.exists()){
								File[] jsonFiles = jsonFile.listFiles();
								if(jsonFiles != null && jsonFiles.length > 0 ){
									for(File file : jsonFiles){
										if(file.getName()!= null && (file.getName().endsWith(".pdf") || file.getName().endsWith(".html"))){
											pathForQC = file.getAbsolutePath(); 
											break;
										}
									}      
									openBrowser(pathForQC);
									arrayQcReportmap.put(globalDisplayName, pathForQC);
								}
							}else{
								// If the path ends in a report file name, that name is cut off so
								// the warning shows the folder. Otherwise the path is shown as it
								// is.
								String splitedPath = ((!pathForQC.endsWith(".pdf")) && (!pathForQC.endsWith(".html")))? 
										pathForQC : 
											pathForQC.substring(0,pathForQC.lastIndexOf(File.separator));
										CGHJOptionPane
										.showMessageDialog(
												CGHUIManager
												.getParentComponent(),
												"<html>The FE QC Report you are trying to access is not available at following location : <br>" + splitedPath,
												CGHMessages.getMessage(2004),JOptionPane.WARNING_MESSAGE);
							}
						}
					}
					else {						
						// The signed-off folder is rebuilt from the record's job when the stored
						// value is missing, blank or does not exist. It is then written back into
						// the record properties for later clicks.
						String path = record.getProperties().get("SignedOff_Reports");
						// set the signed off report path in the record if it is missing or invalid
						if ((path == null) || (path != null && (path.trim().isEmpty() || !new File(path).exists()))){
							String recordJobName = (String) PersistenceManager.getReference().getValue("Record", 
									record.getRecordId(), "Job Name", null);
							path = CGHUtil.getCommonStorageReportPath(recordJobName, record.getWorkflowJobId());
							record.getProperties().put("SignedOff_Reports", path);
						}
						// Every report but the cyto report has its Mac path converted before the
						// file name is added. The cyto report is converted after its name is
						// appended, further down.
						if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS() && !cytoreport.isSelected()){
							path=CytoUtil.getPathForMacAfterMount(CytoUtil.getFormattedPathForMac(path));
						}
						// Report names are added with no separator, so the folder path must
						// already end with one for the result to name a file inside it.
						if (loh.isSelected()) {
							path += "LOH_INTERVAL_Signed Off.xls";
						}else if(abbAndLoh.isSelected()){
							path +="ABERRATION_&_LOH_INTERVAL_Signed Off.xls";
						}
						else if (cytoreport.isSelected()) {
							MicroArray array = (MicroArray) record.getMicroArray();
							String appendName = CGHUtil.getFolderNameForMicroArrayAndJob(array,record.getWorkflowJobId());
							// The cyto report file is the folder name built from the array and
							// job, followed by "_Signed Off.pdf".
							path += appendName + "_Signed Off.pdf";
						} else if (interval.isSelected()) {
							path += "IntervalBasedReport_Signed Off.xls";
						} else if (probe.isSelected()) {
							path += isChrWiseProbeReport? "ProbeBasedReport_Signed Off": "ProbeBasedReport_Signed Off.xls";
						} else if (ploidyScoreReport.isSelected()) {
							path += "Ploidy_Score_Report_Signed Off.xls";
						} else if (loopDesignReport.isSelected()) {
							path += "LoopDesignReport_Signed Off.xls";
						}
						if(Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS() && cytoreport.isSelected()){
							path=CytoUtil.getPathForMacAfterMount(CytoUtil.getFormattedPathForMac(path));
						}
						if (path == null) return;
						File f = new File(path);
						
						// An existing file opens in the browser. Otherwise an error dialog
						// appears.
						if (f.exists()) {
							openBrowser(f.getAbsolutePath());
						} else {
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(CYTOMessageKeys.UNABLE_TO_OPEN_SIGNED_OFF_REPORT), CGHMessages
									.getMessage(CYTOMessageKeys.ERROR),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
			}

			// Launch failures are logged with code 1000 and printed, and the user is shown no
			// message.
			private void openBrowser(String path)  {
				try {
					BrowserLauncher.openURL(path);
				} catch (IOException ex) {
					objLogger.error(new CGHException(1000, ex));
					ex.printStackTrace();
				}
			}
		});

		// Setup listener on cancel button
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev) {
				close();
			}
		});

	}

	/**
	 * Opens the summary dialog for the given job. Any failure during construction or display is
	 * logged and not shown to the user.
	 */
	public void openSampleSummaryDialog(String jobId) {
		ViewSummaryDialog sampleSummaryDialog;
		try {
			sampleSummaryDialog = new ViewSummaryDialog(jobId);
			sampleSummaryDialog.display();
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
		}

	}


}
