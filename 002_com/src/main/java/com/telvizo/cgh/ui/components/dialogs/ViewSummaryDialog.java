/*
 * Shows one workflow job's summary header and its log, and keeps the log current while the job is
 * still active. The constructor loads the job through the workflow status DAO, builds the HTML
 * header and sets the initial status. createUI builds the log pane and buttons and starts a
 * polling thread only when the status is Running or Waiting. That thread calls refreshUI each
 * interval, which appends only the newly added log text and reloads the status, and it stops once
 * the status leaves those two states. The Swing thread and the polling thread share status,
 * prevLogMessage, autoScroll and isUserScrolling.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class is responsible for viewing information about Workflow by user.
 * 
 */
public class ViewSummaryDialog extends CGHDialog {

	/**
	 * Title prefix; setDialogTitle appends the job name after it.
	 */
	private String dialogType = CGHMessages.getMessage(CYTOMessageKeys.JOB_SUMMARY_LOG);
	public static final Color  LIGHT_BLUE = new Color(80, 170, 255);
	protected static Logger objLogger = Logger.getLogger(ViewSummaryDialog.class.getName());
	/**
	 * Evaluated once when the class loads, so moving the dialog to another screen does not change
	 * the size getDialogSize picks.
	 */
	private static boolean bigScreenSize = false;
	/**
	 * Created in createUI; the click listener and the scroll listener depend on it existing.
	 */
	private JTextPane txtRecordLogs;
	private String jobId;
	private String jobName;
	/**
	 * Empty until the constructor maps the job's numeric state, so a job that cannot be loaded is
	 * treated as inactive and never polled.
	 */
	private String status ="";
	private String describe ="";
	private String consoleFileName;
	private WorkflowJob job = null;
	private CghDAO dao = null;
	private String logMessgae = null;
	/**
	 * Holds the full log text already appended to the pane; each refresh appends only what lies
	 * past its length, so for a stored log "abc" followed by "abcde" the pane receives just "de".
	 */
	private String prevLogMessage = "";
	/**
	 * Turned on only by the polling thread after its first sleep, so the scroll listener does not
	 * jump to the bottom while the dialog first opens.
	 */
	private boolean autoScroll = false;
	/**
	 * True while the mouse is held on the vertical scrollbar; it blocks both the automatic scroll
	 * and new appends so the view does not move under the user.
	 */
	private boolean isUserScrolling = false;
	
	/**
	 * The kit and document are shared by the text pane and appendToPaneInHTML, which always
	 * inserts at the document's current length.
	 */
	private HTMLEditorKit htmlEditorKit = new HTMLEditorKit();
	private HTMLDocument htmlDocument  = new HTMLDocument();
	
	static {
		bigScreenSize = Toolkit.getDefaultToolkit().getScreenSize().getWidth() > 950;
	}
	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
		
	}

	@Override
	public void dialogClosing() {
		
	}

	@Override
	public Dimension getDialogSize() {
		// A width over 950 pixels gives a 950x500 dialog; otherwise the dialog is 600x500.
		return bigScreenSize ? new Dimension(950, 500) : new Dimension(600,500);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
		
	}

	public ViewSummaryDialog(String jobId){

		this.jobId=jobId;
		consoleFileName = SerializationUtil.getBinaryFileName(10, jobId, "consoleLogger.txt");
		dao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
		try {
			// An empty key with this DAO returns the job entity itself; if it is null, the header,
			// name and status keep their defaults.
			job = (WorkflowJob)dao.getValue(jobId, "", null);
			if(job != null){
				jobName=job.getName();
				String tempD = job.getDescription();
				if(tempD != null){
					// Angle brackets are escaped so the user's description is shown as text inside
					// the header table instead of being read as tags.
					tempD = tempD.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
				}
				// This string decides whether the polling thread is started and whether automatic
				// scrolling applies.
				status=getWorkflowStateString(job.getStatus());
				// The sample name, status and submitter are inserted into the markup as they are;
				// only the description was escaped above.
				describe=	"<html>\r\n"+
						"        <table>\r\n"+
						"            <tr>\r\n"+
						"                <td width=\"75px\">Sample Name</td>\r\n"+
						"                <td>:</td>\r\n"+
						"                <td>"+job.getProperties().get("GLOBAL_DISPLAY_NAME")+"</td>\r\n"+
						"            </tr>\r\n"+
						"            <tr>\r\n"+	
						"                <td>Workflow Status</td>\r\n"+
						"                <td>:</td>\r\n"+
						"                <td>"+status+"</td>\r\n"+
						"            </tr>\r\n"+
						"            <tr>\r\n"+	
						"                <td>Submitted By User</td>\r\n"+
						"                <td>:</td>\r\n"+
						"                <td>"+CGHUtil.getUserNameForPersonId(job.getPersonId())+"</td>\r\n"+
						"            </tr>\r\n"+                             
						"            <tr>\r\n"+      
						"                <td vertical-align:top>Job Description</td>\r\n"+
						"                <td vertical-align:top>:</td>\r\n"+
						"                <td>"+tempD+"</td>\r\n"+
						"            </tr>\r\n"+
						"        </table>\r\n"+
				"</body>\r\n"+
				"</html>\r\n";
			}
		} catch (CGHException e) {
			// The failure is only printed, and construction continues with the default empty
			// header and status.
			e.printStackTrace();
		}
	}

	@Override
	public String setDialogTitle() {
		return dialogType+ " :  " + jobName;
	}

	@Override
	public void showDataInDialog(WorkSpace ws) {
		// Fills the pane once with the whole stored log; after that, only the polling thread adds
		// text.
		getNewLoggedMessage();
	}
	
	@Override
	public void createUI(JPanel contentPanel) {
		contentPanel.setLayout(new BorderLayout(2,2));

		JPanel descPanel = CGHUtil.createDescriptionPanelSmall(describe, false);
		contentPanel.add(descPanel, BorderLayout.NORTH);
		setUIManager(CGHUIManager.getInstance());
		
		txtRecordLogs = new JTextPane();
		final JScrollPane scroller = new JScrollPane(txtRecordLogs, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Fires on every adjustment, including those caused by newly inserted text, and snaps to
		// the maximum so the newest lines stay visible while the job is active.
		scroller.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				if( isWorkflowRunningOrWaiting() && autoScroll && !isUserScrolling )  {
		    		  e.getAdjustable().setValue(e.getAdjustable().getMaximum());
				}		          		
			}
		});
		txtRecordLogs.setBorder(BorderFactory.createEmptyBorder());
		txtRecordLogs.setBackground(Color.white);
		txtRecordLogs.setEditable(false);
		txtRecordLogs.setContentType("text/html");
		txtRecordLogs.setEditorKit(htmlEditorKit);
		// Setting the editor kit gives the pane a fresh document, so the shared document must be
		// set afterwards or appends would go to a document that is not displayed.
		txtRecordLogs.setDocument(htmlDocument);
		txtRecordLogs.addMouseListener(new TextClickListener());
		
		
		// Press and release on the scrollbar bracket a manual drag; these flags are read by the
		// scroll listener and by getNewLoggedMessage.
		scroller.getVerticalScrollBar().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				isUserScrolling = false;
			}
			@Override
			public void mousePressed(MouseEvent e) {
				isUserScrolling = true;
			}
		});

		contentPanel.add(scroller, BorderLayout.CENTER);

		JPanel buttonsPanel = new JPanel(new BorderLayout());

		buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		JButton closeBtn = new JButton(CGHMessages.getMessage(80164));
		closeBtn.setMnemonic(KeyEvent.VK_C);
		JButton saveBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.SAVE_LOG_FILE));
		saveBtn.setMnemonic(KeyEvent.VK_S);	
		
		//Buttons for opening the job folder and the output folder
		if(CGHUtil.getProperty("GOTO_WORKFLOW_STATUS_FOLDER", false)) {
			JButton openJobFolderBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.OPEN_PROCESS_LOG_FOLDER));
			openJobFolderBtn.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// With an empty file part, this resolves the job's own folder; it opens
						// only if that folder exists on this machine, and otherwise a warning
						// shows the path.
						String fileName = SerializationUtil.getBinaryFileName(10, jobId, "");
						File filePath = new File(fileName);
						if(filePath.exists()) {
							BrowserLauncher.openURL(filePath.getAbsolutePath());
						}else {
							CGHJOptionPane.showMessageDialog(dlg, "Path provided was not found.\n" + filePath.getAbsolutePath() + "\n\n Application can open folders only if the job was run on this machine.", 	"Path not found", JOptionPane.WARNING_MESSAGE);
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
			});
			buttonsPanel.add(openJobFolderBtn);
			
			JButton openOutputFolderBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.OPEN_OUTPUT_FOLDER));
			openOutputFolderBtn.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						Map jobMap = job.getProperties();
						String filePath = "";
						if(jobMap.get("CONSOLE_FILE_PATH") != null){
							// The recorded console path is split on the localized console-folder
							// title and the part before it is kept as the folder; if the title is
							// not found, filePath stays empty.
							String[] arrayPath = ((String)jobMap.get("CONSOLE_FILE_PATH")).split(CGHMessages.getMessage(CYTOMessageKeys.JOB_SUMMARY_LOG_CONSOLE_FOLDER_TITLE));
							if(arrayPath.length > 1) {
								filePath = arrayPath[0];
							}
							if(!new File(filePath).exists()){
								try {
									String reportFolderPath = CGHUtil.getWorkflowOutputDirectory();
									//get work flow report folder path
									int pathIndex =filePath.indexOf("Workflow_Reports");
									// When "Workflow_Reports" is absent, the index becomes 0 and
									// the whole recorded path is treated as relative, e.g.
									// "Workflow_Reports\Job1\" becomes "Job1\" and is appended to
									// the configured output directory.
									pathIndex = pathIndex == -1 ? 0 : pathIndex;
									//substring workflow report folder path
									String relativePath = filePath.substring(pathIndex);
									//remove extra workflow report folder added path
									relativePath = relativePath.replace("Workflow_Reports\\", "");
									//concat and create actual path
									String tempPath = reportFolderPath +relativePath;
									if(Util.isMacOS){
										tempPath = CytoUtil.getFormattedPathForMac(tempPath);
									}
									// The rebuilt path replaces the recorded one only if it
									// exists; otherwise the check below reports the recorded path.
									if(new File(tempPath).exists()){
										filePath = tempPath;
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}else{
							// Used when no console path was recorded; on macOS a missing folder is
							// re-rooted under /Volumes/ from its "CommonStorage" segment onward.
							String outputFolder = (String)jobMap.get("JOB_OUTPUT_DIR");
							if(Util.isMacOS && !new File(outputFolder).exists()){
								outputFolder = "/Volumes/"+outputFolder.substring(outputFolder.indexOf("CommonStorage"));
							}
							// Falls back to the configured workflow output directory, rewritten
							// the same way on macOS, only when that directory exists.
							if(!new File(outputFolder).exists()){
								String workflowOutputFolder = CGHUtil.getWorkflowOutputDirectory();
								if(Util.isMacOS){
									workflowOutputFolder = "/Volumes/"+workflowOutputFolder.substring(workflowOutputFolder.indexOf("CommonStorage"));
								}
								if(new File(workflowOutputFolder).exists()){
									outputFolder = workflowOutputFolder;
								}
							}
							// The job's folder name is joined with the platform separator; a
							// missing name property gives the text "null" here, and that path then
							// fails the existence check.
							filePath = outputFolder+File.separator+(String)jobMap.get("JOB_OUTPUT_FOLDER_NAME");
						}
						File file = new File(filePath);
						
						// The empty check covers the case where the console path split found no
						// separator.
						if(!filePath.isEmpty() && file.exists()) {
							BrowserLauncher.openURL(file.getAbsolutePath());
						}else {
							CGHJOptionPane.showMessageDialog(dlg, "Path provided was not found.\n" + filePath + "\n\n Application can open folders only if the job was run on this machine.", 	"Path not found", JOptionPane.WARNING_MESSAGE);
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
			});
			buttonsPanel.add(openOutputFolderBtn);
		}
		buttonsPanel.add(saveBtn);
		buttonsPanel.add(closeBtn);
		
		closeBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});

		saveBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser saveFileChooser = new JFileChooser();
				saveFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				saveFileChooser.setMultiSelectionEnabled(false);
				saveFileChooser.setDialogTitle(CGHMessages.getMessage(CYTOMessageKeys.SAVE_LOG_FILE));
				// Directories are accepted so the user can navigate; only names ending in .log are
				// listed, matched without regard to case.
				FileFilter filter= createFileFilter(".log", CGHMessages.getMessage(CYTOMessageKeys.LOG_FILE), true);
				saveFileChooser.setFileFilter(filter);
				int returnCode = saveFileChooser.showSaveDialog(dlg);
				if(returnCode == JFileChooser.APPROVE_OPTION) 
				{
					String saveFileName = saveFileChooser.getSelectedFile().getAbsolutePath();

					// The suffix check is case-sensitive, so "run1" becomes "run1.log" and
					// "run1.LOG" becomes "run1.LOG.log".
					if(!saveFileName.endsWith(".log"))
					{
						saveFileName = saveFileName + ".log";
					}
					
					try 
					{
						saveLog(saveFileName.trim());
					} 
					catch (IOException ioe) 
					{
						ioe.printStackTrace();
					}
				}
			}

			private void saveLog(String saveFileName) throws IOException {

				BufferedWriter outFile = null;

				try {
					File saveFile = new File(saveFileName);
					// Starts at 0, the YES value, so a file that does not exist yet is written
					// without asking.
					int choice = 0;
					if(saveFile.exists()) {
						choice = CGHJOptionPane.showConfirmDialog(
								CGHUIManager.frame,
								"The file " + saveFileName + " already exists. Do you want to replace the existing file?",
								"File Already Exists", JOptionPane.YES_NO_OPTION);
					}
					if (choice == JOptionPane.NO_OPTION || choice == JOptionPane.CLOSED_OPTION) {
						return;
					}
					// The log is read again from the DAO instead of the pane, so the saved file
					// holds the whole log even when appends were paused by scrolling.
					logMessgae = (String) dao.getValue(jobId, "WORKFLOW_LOG", null);
					outFile = new BufferedWriter(new FileWriter(saveFileName));
					// Removes each shortest span from "<" to the next ">", so "<b>Done</b>"
					// becomes "Done"; the dot does not match newlines, so a tag split across lines
					// is kept.
					String logString = logMessgae.replaceAll("\\<.*?\\>","");
					outFile.write(logString);

				} catch (CGHException ce) {
					ce.printStackTrace();
				} finally {
					// Closing in finally releases the file even when writing fails.
					if(outFile != null)
						outFile.close();
				}

			}  
		});

		contentPanel.add(buttonsPanel,BorderLayout.SOUTH);
		final Thread thread = new Thread(new Runnable() {
			// Refresh interval in milliseconds, read from a property with a default of 5000.
			int i_time =  Integer.parseInt(CGHUtil.getProperty("JOB_SUMARRY_REFRESH_TIME", String.valueOf(5000)));	//Refresh interval in milliseconds
			public void run() { 
				// Re-evaluated each pass, so the loop ends after refreshUI loads a finished
				// status.
				while (isWorkflowRunningOrWaiting()) {
					try { 
						// Sleeps before each refresh, because showDataInDialog has already loaded
						// the initial text.
						Thread.sleep(i_time);
						autoScroll  = true;
						// Runs on this background thread, not on the Swing event thread.
						refreshUI();
					} catch (InterruptedException e) { 
						objLogger.debug("Error while thread sleep : " + e.getMessage());
					} 
				}
				// Cleared after the loop so the scroll listener stops pinning the view once the
				// job ends.
				autoScroll = false;
			};
		});
		// A job that is already finished when the dialog opens shows a static log and gets no
		// thread.
		if(isWorkflowRunningOrWaiting()){
			thread.start();
		}
		dlg.setResizable(true);
	}
	
	private boolean isWorkflowRunningOrWaiting() {
		// Compares against the strings produced by getWorkflowStateString, ignoring case.
		return ("Running".equalsIgnoreCase(status)) || ("Waiting".equalsIgnoreCase(status)) ? true:  false;
	}
	private void refreshUI(){
		try{
			getNewLoggedMessage();
			// The job is reloaded after reading the log so that the next loop check sees its
			// latest status.
			job = (WorkflowJob)dao.getValue(jobId, "", null);
			status = getWorkflowStateString(job.getStatus());
		}catch(CGHException e){
			objLogger.error("Error occurred while loading messages from console file : " + e.getMessage());
		}
	}
	private FileFilter createFileFilter(final String fileExtension, final String fileDescription, final boolean allowDirectories) {
		FileFilter filter = 	new FileFilter() {
			@Override
			public String getDescription() {
				return fileDescription;
			}

			@Override
			public boolean accept(File f) {
				if(f.isDirectory() && allowDirectories) 
					return true;
				else if(f.getName().toLowerCase().endsWith(fileExtension.toLowerCase())) 
					return true;
				else 
					return false;
			}

		};
		return filter;
	}
	

    private void getNewLoggedMessage() {
    	
        String textToAppend = "";
        try {
            File in =null;
            if(consoleFileName!=null){
            	in = new File(consoleFileName);  
            }
           
            // Each call reads the complete stored log and works out the new part locally.
            logMessgae = (String) dao.getValue(jobId, "WORKFLOW_LOG", null);
            if(logMessgae != null ){
        		if( prevLogMessage.equals(logMessgae))
        			return;
        		// Returning here leaves prevLogMessage unchanged, so the skipped text is appended
        		// on a later call after the scrollbar is released.
        		if(isUserScrolling)
        			return;
        		
        		// Assumes the stored log only grows, with the earlier text as its prefix.
        		textToAppend = logMessgae.substring(prevLogMessage.length());//get diff between msgs
        		appendToPaneInHTML(textToAppend);
        		prevLogMessage = logMessgae;
        	}
        } catch (Exception ioe) {
        	objLogger.warn("Could not read console for " + jobId + "\n" + ioe);
        }
    }

    private void appendToPaneInHTML(String msg) {
		// Only the exact uppercase HTML wrapper tags are removed before the text is split into
		// lines.
		String plainMessage = msg.replaceAll("<HTML>", "").replaceAll("</HTML>", "");
		try {
			Object attr = null;
			// StringTokenizer merges consecutive newlines, so blank lines are dropped from the
			// pane.
			StringTokenizer tokenizer = new StringTokenizer(plainMessage, "\n");
			while (tokenizer.hasMoreTokens()) {
				String line = tokenizer.nextToken();
				
				// A line such as "hyperlink:C:\out\r.xls" becomes an underlined anchor whose href
				// and text are both the path; every other line is inserted as HTML followed by a
				// break.
				if(line.startsWith("hyperlink:")){
					String name = line.substring("hyperlink:".length());
					String link = "<font color='blue'> <u> <A href='" + name +"'>"+name+"</A></u> </font>";
					htmlEditorKit.insertHTML(htmlDocument, htmlDocument.getLength(), link + "<BR>", 0, 0, null);	
				}else{
					htmlEditorKit.insertHTML(htmlDocument, htmlDocument.getLength(), line + "<BR>", 0, 0, null);
				}
			}
		} catch (Exception e) {
			objLogger.error("Could not append text in job summary panel : " + e.getMessage());
		}

	}
    
	private class TextClickListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			try {

				// The click point is mapped to a document offset, and the anchor attribute on that
				// character element carries the href.
				int pos = txtRecordLogs.viewToModel(e.getPoint());
				AttributeSet attr = htmlDocument.getCharacterElement(pos).getAttributes();
				SimpleAttributeSet link = (SimpleAttributeSet) attr.getAttribute(HTML.Tag.A);

				if (link != null) {
					String fileName = link.getAttribute(HTML.Attribute.HREF).toString();
					if(validate(fileName)){
						BrowserLauncher.openURL(fileName);
					}
				}
			} catch (Exception e2) {
				objLogger.error("Could not open link in job summary panel : " + e2.getMessage());
			}
		}

		public boolean validate(String fileName){
			String msg = "";
			File file =  new File(fileName);
			
			// On Windows, a readable file still opens, but a warning appears when its path is
			// longer than 255 characters, or longer than 218 for .xls files.
			if(file.exists() && file.canRead()){
				if(Util.isWin32){
					int maxLen = 255;
					if(fileName.length() > 0 && fileName.endsWith(".xls")) {
						maxLen = 218;
					}
					if(fileName.length() > maxLen){
						//MEssage en id 80570
						msg = CGHMessages.getMessage(80570);
						CGHJOptionPane.showMessageDialog(new JPanel(), msg, "Warning...", JOptionPane.WARNING_MESSAGE);
					}
				}
				return true;
			}else {
				StringBuilder path = new StringBuilder();
				int fromIndex = 0;
				int endIndex = 150;
				int i_len = fileName.length();
				// Long paths are broken into 150-character lines for the message; a 320-character
				// path gives chunks 0–150, 150–300 and 300–320, as i_len goes 320, 170, 20, -130.
				if(i_len > 150){
					// split long paths into lines of 150 characters
					while(i_len > 0){
						path.append(fileName.substring(fromIndex, endIndex)+ "\n");
						fromIndex +=150;
						endIndex = fromIndex + 150;
						if(endIndex > fileName.length()){
							endIndex = fileName.length();
						}
						i_len -= 150;
					}
				}else{
					path.append(fileName);
				}
				String[] errorPathStringArray = { path.toString() };
				// If the current user did not submit the job, the message names the owner instead
				// of showing the path.
				if(!CGHUtil.getCurrentUser().equals(job.getPersonId())){
					String errorPathStringArray1 =  CGHUtil.getUserNameForPersonId(job.getPersonId());
					msg = CGHMessages.getPattern(CYTOMessageKeys.ANOTHER_USER_JOB, new String[]{errorPathStringArray1});
				}else{
					msg = CGHMessages.getPattern(CYTOMessageKeys.FILE_NOT_FOUND, errorPathStringArray);
					// Text from the pattern's last closing html tag onward is dropped before the
					// message is shown.
					msg = msg.substring(0, msg.lastIndexOf("</html>"));
				}
				
				CGHJOptionPane.showMessageDialog(getDialogInstance(), msg);
				return false;
			}
		}
	};
	
	/**
	 * Maps the job's numeric state codes to display names; any other code gives "NA", which counts
	 * as inactive.
	 */
	public String getWorkflowStateString(int state) {
        String message = "NA";
        if (state == 2) {
            message = "Cancelled";
        } else if (state == 3) {
            message = "Completed";
        } else if (state == 5) {
            message = "Failed";
        } else if (state == 4) {
            message = "Aborted";
        } else if (state == 0) {
            message = "Running";
        } else if (state == 1) {
            message = "Waiting";
        } else if (state == 6) {
			message = "Completed with error";
		}
        return message;
    }
}
