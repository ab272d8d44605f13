/*
 * Shows one workflow's console messages in a scrolling list. Above the list sit a progress label,
 * a button back to the summary console, and a button that either aborts the run or closes the tab.
 * The button text and the label follow the workflow state, which is read from the live process
 * communicator or else from the serialized status. Aborting or closing first marks the panel
 * inactive, which reloads the stored log. It then removes experiment or microarray data and
 * finally unregisters the panel in cleanFolders. Shared flags control how often the log is
 * re-read, whether the view follows new lines, and whether finished-state cleanup has already run.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Hyperlink;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.WorkflowStatusDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.SwingWorker;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.entity.StepFromStartFile;
import com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import org.apache.log4j.Logger;

/**
 * Provides an area which displays the initialization and run-time messages of a 
 * workflow process.
 * 
 */

@SuppressWarnings("unchecked")
public class ConsolePanel extends CGHPanel {
	/**
	 * The state word from getWorkflowStateString is appended straight after this prefix, e.g. the
	 * label reads "Workflow Progress: Running" in bold-prefixed HTML.
	 */
	private static String txtPrgBold = "<HTML><B>Workflow Progress: </B>";

	private static Logger objLogger = Logger.getLogger(ConsolePanel.class.getName());
	/**
	 * Shared by all panels and loaded by the first constructor that finds it null; if the resource
	 * is missing it stays null and the label shows no icon.
	 */
	private static ImageIcon imgWait = null;

	/**
	 * These texts are also the button's action commands, since a JButton's action command defaults
	 * to its text, so the listener dispatches on the current caption.
	 */
	private static final String ABORT_WORKFLOW = "Abort Workflow";
	private static final String CLOSE_TAB = "Close Tab";

	private JLabel lblProgress;
	private String id;					// workflow id
	private String name;				// name of the workflow
	private String context;				// context of the Workflow (like Im or
	// TargetEnrichment etc)
	private boolean isActive;
	//Console messages when workflow running
	private JScrollPane jscrConsole;	
	private MessageListModel _msgListMdl;
	private JList _msgList;

	private JButton btnKillClose;
	private JButton btn2Console;

	/**
	 * When cleared through askConfirmation(boolean), getConfirmation answers YES without showing a
	 * dialog.
	 */
	private boolean askConfirmation = true;
	/**
	 * Set only by performKillCloseButtonOperation, so that actionCloseTab skips its own close
	 * prompt.
	 */
	private boolean isKillingAll = false;  
	/**
	 * Becomes true once the stored log contains an end-of-console line; refresh then allows
	 * exactly one more reload.
	 */
	private boolean lastLineFound = false;
	private boolean refresh = true;
	/**
	 * False while a scroll bar is held down, so scrollToLastStatusLine leaves the view where the
	 * user is dragging it.
	 */
	private boolean myMouseReleased = true;
	/**
	 * One-shot guard so the finished-state cleanup in changeAbortButtonText runs at most once per
	 * panel.
	 */
	private boolean isRemovedCorrupedData = false;

	/**
	 * Call constructor to initialize
	 * @param id
	 * @param name
	 */
	public ConsolePanel(String id, String name){
		this.id = id;	
		this.name = name;
		// Returns "NA" when the lookup throws, but can be null if the stored value is null;
		// updateELIDTrackForTEWorkflow checks for null.
		this.context = findContext(id);
		if(imgWait == null) {
			URL imgURL = Navigator.class.getResource("wait.gif");
			if (imgURL != null) {
				imgWait = new ImageIcon(imgURL);
			}
		}	
		// createUI builds the button panel, which reads the workflow state for the button caption
		// and the progress label.
		createUI(this);
	}

	private static String findContext(String id) {
		String context = "NA";
		WorkflowStatusDAO wdao = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
		try {
			context = (String)wdao.getValue(id, "context",null);
		} catch (CGHException e) {
			objLogger.warn(e.getMessage());
		} 
		return context;
	}

	public String getId() 
	{
		return id;
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String val) 
	{
		this.name = val;
	}

	public String getContext() 
	{
		return context;
	}

	public void setContext(String val) 
	{
		this.context = val;
	}

	/**
	 * The flag is set before clicking so a "Close Tab" click skips its prompt; if the caption is
	 * "Abort Workflow", the click still goes through actionAbortTab, whose prompt depends on
	 * askConfirmation.
	 */
	public void performKillCloseButtonOperation()
	{
		this.isKillingAll = true;
		this.btnKillClose.doClick();
	}

	private void createUI(CGHPanel pnlContainer) {
		pnlContainer.setLayout(new BorderLayout(2, 2));
		JPanel pnlButton = createButtonPanel();
		pnlContainer.add(pnlButton, BorderLayout.NORTH);

		_msgListMdl = new MessageListModel();
		_msgList = new JList(_msgListMdl);
		 
		// override default implementation, since we handle null strings
		_msgList.setCellRenderer(new DefaultListCellRenderer(){
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, value != null ? value.toString() : "", index, isSelected, cellHasFocus);
			}
		});

		// implement event listeners
		MouseInputAdapter listMouseHandler = new MouseInputAdapter() {
			// Last pointer position, used to skip repeated work when mouseMoved reports the same
			// point.
			Point prevPt;

			public void mousePressed(MouseEvent event) {
				// A right click selects the row under the pointer unless it is already selected,
				// so the selection matches the clicked row.
				if (SwingUtilities.isRightMouseButton(event)) {
					// locationToIndex returns -1 only when the list is empty; otherwise it gives
					// the nearest row, even below the last one.
					int iRow = _msgList.locationToIndex(event.getPoint());
					if (iRow != -1 && !_msgList.isSelectedIndex(iRow)){
						_msgList.setSelectedIndex(iRow);
					}
				}				
			}

			public void mouseMoved(MouseEvent event) {
				Point ptCurr = event.getPoint();
				if (ptCurr.equals(prevPt)) {
					return;		// still in the same cell
				}
				prevPt = ptCurr;
				int iRow = _msgList.locationToIndex(prevPt);
				if (iRow == -1) {
					return;
				}
				
				// HyperLink found, set cursor to hand mode
				if (_msgListMdl.getElementAt(iRow) instanceof Hyperlink) {
					_msgList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					_msgList.setCursor(Cursor.getDefaultCursor());
				}
			}

			public void mouseClicked(MouseEvent event) {
				prevPt = event.getPoint();
				if (!SwingUtilities.isLeftMouseButton(event)) {
					return;
				}
				int iRow = _msgList.locationToIndex(prevPt);
				if (iRow == -1) {
					return;
				}
				
				// Final so the worker below can read it.
				final Object rowObj = _msgListMdl.getElementAt(iRow);
				if (rowObj instanceof Hyperlink) {
					SwingWorker worker = new SwingWorker(){
						public Object construct() {							
							try {
								String address = ((Hyperlink) rowObj).getAddress();
								if(address.equalsIgnoreCase("Select it now...")){									
									WorkflowStatusDAO wdao = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
									String wfName = (String)wdao.getValue(id, "expName", null);									
									WorkSpace.getInstance().setWorkflowExpNameToSelect(wfName);
									CGHUIManager.getInstance().perform("SWITCH_MODE", null);
									CGHUIManager.getInstance().perform("SELECT_WORKFLOW_EXPERIMENT", null);
								}else{
									BrowserLauncher.openURL("file://" + address);
								}
							} catch (IOException ie) {
								objLogger.error("Error occured while reading experiment name.", ie);
							} catch (CGHException e) {
								objLogger.error("Error occured while reading experiment name.", e);
							}
							return null;
						}
					};
					worker.start();
				}
			}

		};

		_msgList.addMouseListener(listMouseHandler);
		_msgList.addMouseMotionListener(listMouseHandler);
		
		// Pressing and releasing either scroll bar toggles myMouseReleased, pausing the
		// auto-scroll while the user drags.
		MouseInputAdapter scrollerMouseHandler = new MouseInputAdapter(){
							
			public void mousePressed(MouseEvent event) {
				myMouseReleased = false;
			}
			
			public void mouseReleased(MouseEvent event){
				myMouseReleased = true;
			}			
		};
		
		jscrConsole = new JScrollPane(_msgList);
		jscrConsole.getVerticalScrollBar().addMouseListener(scrollerMouseHandler);	
		jscrConsole.getHorizontalScrollBar().addMouseListener(scrollerMouseHandler);
		pnlContainer.add(jscrConsole, BorderLayout.CENTER);	
	}

	private JPanel createButtonPanel(){
		// One listener serves both buttons, choosing the action from the event source and the
		// kill/close button's current caption.
		ActionListener listenBtn = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (event.getSource().equals(btnKillClose)
						&& event.getActionCommand().equals(ABORT_WORKFLOW)) {//Abort the wf.
					actionAbortTab();
				} else if (event.getSource().equals(btnKillClose)
						&& event.getActionCommand().equals(CLOSE_TAB)) {//close the wf 
					actionCloseTab();                    
                } else if (event.getSource().equals(btn2Console)) {
					// go to Summary Console Tab
					CGHComponent cghComp = CGHUIManager.getInstance().getCGHComponent("summarytables");
					if(cghComp!=null && cghComp instanceof CombinedTabbedPane){
						((CombinedTabbedPane)cghComp).selectSummaryTab();											 
					}
				}				
			}
		};		
		// The caption comes from the state at build time: Running (0) gives "Abort Workflow", and
		// every other state, including unknown (-1), gives "Close Tab".
		btnKillClose = new JButton(getButtonTextStatus());
		btnKillClose.addActionListener(listenBtn);
		btnKillClose.setToolTipText("Close Tab or Abort Running Workflow");		
		
		btn2Console = new JButton("\u00AB Summary Console");
		btn2Console.setFocusPainted(false);
		btn2Console.addActionListener(listenBtn);
		btn2Console.setToolTipText("Goto Summary Console Tab");
		
		String txtPrgr = getWorkflowStateString();		
		// The wait icon appears only when the state string is exactly "Running".
		lblProgress = new JLabel(txtPrgBold + txtPrgr, (txtPrgr.equals("Running")) ? imgWait : null, SwingConstants.LEFT);
		
		JPanel pnlBtn = new JPanel(new GridBagLayout());		
        // The label spans columns 0–1 with weight 1.0, taking all spare width and pushing the two
        // buttons in columns 3 and 4 to the right.
        pnlBtn.add(lblProgress, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 12, 2, 2), 0, 0));
        pnlBtn.add(btn2Console, new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		pnlBtn.add(btnKillClose, new GridBagConstraints(4, 0, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		
		return pnlBtn;
	}
	
	/**
	 * Returns YES_OPTION without asking when askConfirmation is false; closing the dialog returns
	 * CLOSED_OPTION, which callers treat as a refusal.
	 */
	private int getConfirmation(boolean isAbortAction){
		int answer = JOptionPane.YES_OPTION;
		if(askConfirmation){
			String title = "Abort ?";
			String msg = isAbortAction ?
					"Are you sure you want to abort workflow '" + name + "'?" :
					"Closing the tab of waiting workflow will abort the workflow.\nDo you still want to close the tab for workflow '" + name +"'?";
			answer = JOptionPane.showConfirmDialog(CGHUIManager.frame,
					msg, ABORT_WORKFLOW, JOptionPane.YES_NO_OPTION);					
		}
		return answer;
	}
	
	private void actionAbortTab(){
		//confirmation
		if(getConfirmation(true) != JOptionPane.YES_OPTION)
			return;

		// Marks the panel inactive, which recomputes the caption and reloads the log; the button
		// is then disabled so a second abort cannot start while the kill is in progress.
		setActive(false, false);
		btnKillClose.setEnabled(false);

		// The kill waits seconds for the process to stop, so it runs off the event thread; the
		// tab is removed on the event thread once it is done.
		new SwingWorker(){
			public Object construct() {
				try{
					// Any exception from the kill is logged, and the finally block still records
					// state 4 and deletes the experiment.
					killProcess();
				}catch(Exception exce){
					objLogger.error("Excetion occured during killing process. ",new CGHException(1000, exce));
				} finally {
					try {
						// state 4: aborted
						PersistenceManager.getReference().setValue("WorkflowStatus", id, "state", 
								4, null);
					} catch (CGHException e) {
						objLogger.error("Error occured while chaning State.");
						objLogger.error(new CGHException(1000, e).toString());
					}
					deleteExperiment();
				}
				return null;
			}
			public void finished() {
				// Runs after construct returns, unregistering the panel and deleting the status
				// record.
				cleanFolders();
			}
		}.start();
	}

	private void actionCloseTab(){
		int stat = -1;		
		// The state is read before setActive, whose reload and caption update can trigger cleanup
		// of their own.
		Integer state = getWorkflowState();
		setActive(false, false);

		Experiments jpnlExperiment = WorkSpace.getInstance().getExperiments();

		// For a Waiting (1) workflow, the experiment named by expName is removed from the
		// workspace list, then experiment data is deleted and the panel cleaned up. Declining
		// leaves the tab open, but the panel is already inactive; both paths return here.
		if(state.intValue() == 1){//Waiting: abort is similar to close the tab.
			if(getConfirmation(false) == JOptionPane.YES_OPTION){
				try {
					WorkflowStatusDAO wdao = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
					String wfName = (String)wdao.getValue(id, "expName", null);
					if (jpnlExperiment != null) {
						jpnlExperiment.deleteExperiment(wfName);
					}
					deleteExperiment();
				} catch (Exception exce) {//Closing waiting tab shall let you close the tab and stop the wait.
					objLogger.error(exce);
				}
				cleanFolders();				
			}

			return;
		}

		if (!this.isKillingAll) {
			stat = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages
					.getMessage(31055), CLOSE_TAB,
					JOptionPane.YES_NO_OPTION);
			// Both NO and a closed dialog (-1) cancel the close.
			if (stat == JOptionPane.NO_OPTION || stat == -1) {
				return;
			}
		}


		// keep the experiment for completed, running and waiting workflows
		if(state.intValue() != 3 && 
				state.intValue() != 0 &&
				state.intValue() != 1){
			// For example, Failed (5), Aborted (4), Cancelled (2), Completed with error (6) or
			// unknown (-1) reach this deletion.
			deleteExperiment();			
		}
		actionOnComplete();
		cleanFolders();	
	}

	/**
	 * Re-reads the state. Only Complete (3) registers the run's microarrays, and a
	 * TargetEnrichment context also updates the ELID track; the workflow is then dropped from the
	 * workflow map.
	 */
	private void actionOnComplete(){

		Integer state = getWorkflowState();
		updateELIDTrackForTEWorkflow();	
		if(state.intValue() == 3){
			CGHUtil.addMicroArraysForCompletedWorkflow(id);
		}            		
		CGHUtil.removeWorkflowFromWFMap(new String[]{id});

	}
	
	/**
	 * Calls TEUtil.updateELIDTrackForWorkflow through runExternalUtil. The type list holds
	 * String[].class, and the argument array wraps ids as its single element, so the whole
	 * String[] is one argument.
	 */
	private void updateELIDTrackForTEWorkflow(){
		if(this.context != null && context.equals("TargetEnrichment")){
			String[] ids = {id};     
			List typeList = new ArrayList();
			typeList.add(ids.getClass());		
			CGHUtil.runExternalUtil("com.telvizo.cgh.util.TEUtil", "updateELIDTrackForWorkflow", typeList, 
					new Object[]{ids});	
		}
	}

	/**
	 * Asks the workflow to stop by creating a marker file named "killProcess" at the path from
	 * SerializationUtil, then waits 3 seconds before deleting the experiment and notifying a
	 * connected workflow manager.
	 */
	protected void killProcess(){
		String binDirectoryPath = SerializationUtil.getBinaryFileName(10, id, "killProcess");
		File file = new File(binDirectoryPath);
		try {               	
			// An existing marker file is left as is; createNewFile is only attempted when it is
			// absent.
			if(!file.exists()){
				file.createNewFile();
			}
			Thread.sleep(3000);

		} catch (IOException ioe) {
			objLogger.error("killProcess file for workflow " + id +" not created "+ ioe);
			objLogger.error( new CGHException(1000, ioe).toString());
		} catch (InterruptedException ie) {
			objLogger.error( new CGHException(1000, ie).toString());
		}
		deleteExperiment();

		//send abort message to the workflow manager if connected
		TalkApplication2WorkflowMgr comm = WorkSpace.getInstance().getProcessCommunicator();
		if (comm != null && comm.isConnectionAlive()){	
			comm.msgWorkflowAbort(id);
		}
	}

	/**
	 * Drops the workflow from the workflow map and the console pane manager, then deletes its
	 * WORKFLOWSTATUS record if one exists.
	 */
	protected void cleanFolders(){	
		objLogger.debug("**********cleanFolders() started");
		ConsolePaneManager cpMgr = ConsolePaneManager.getInstance();
		CGHUtil.removeWorkflowFromWFMap(new String[]{id});
		cpMgr.removeConsolePanel(id);
		if(PersistenceManager.entityExist("WORKFLOWSTATUS", id, null)){
			AbstractPersistenceType.getInstance().getWorkflowStatusDAO().delete(id);
		}
		objLogger.debug("**********cleanFolders() end");
	}
	
	protected void deleteExperiment(){
		try{
			objLogger.debug("************deleteExperiment() started");
			// Waits one second before removing the run's microarrays and triggering the
			// DELETE_WF_CORRUPT_EXPERIMENT UI action; an interrupt logs the error and skips all of
			// these steps.
			Thread.sleep(1000);

			updateELIDTrackForTEWorkflow();	
			CGHUtil.removeMicroArraysForFailedWorkflow(false, id);
			
			CGHUIManager.getInstance().perform("DELETE_WF_CORRUPT_EXPERIMENT", null);
			objLogger.debug("************deleteExperiment() end");
		}catch (InterruptedException ie) {
			objLogger.error( new CGHException(1000, ie).toString());
		}		
	}	

	private String  getButtonTextStatus(){
		return isWorkflowRunning() ? ABORT_WORKFLOW : CLOSE_TAB;
	}

	private boolean isWorkflowRunning(){
		Integer state = getWorkflowState();
		return (state.intValue() == 0);
	}

	/**
	 * Prefers the live communicator and falls back to the serialized status; null becomes -1 so
	 * callers can call intValue without a null check, and -1 maps to "NA".
	 */
	private Integer getWorkflowState(){
		Integer state;

		// check process communicator instantiated
		TalkApplication2WorkflowMgr comm = WorkSpace.getInstance().getProcessCommunicator();
		if (comm != null){
			state = comm.getWorkflowState(id);				
		} else {
			state = TalkApplication2WorkflowMgr.getWorkflowSerializedStatus(id);
		}	

		return (state != null) ? state :  new Integer(-1);		
	}
	

	public String getWorkflowStateString(){
		
		Integer state = getWorkflowState();
		
		if(state.intValue() == 2){
			return "Cancelled";
		}else if(state.intValue() == 3){
			return "Complete";
		}else if(state.intValue() == 5){
			return "Failed";
		}else if(state.intValue() == 4){
			return "Aborted";
		}else if(state.intValue() == 0){
			return "Running";
		}else if(state.intValue() == 1){
			return "Waiting";
		}else if(state.intValue() == 6){
			return "Completed with error";
		}
		else{
			return "NA";
		}
	}
	/**
	 * Returns "-" unless execState is exactly "Running". Otherwise it passes the first line of
	 * startFile in the workflow's temp directory to StepFromStartFile. A missing file, an empty
	 * file or a read error all yield "NA".
	 */
	public String getCurrentStep(String execState){
		if((execState == null ||
				!execState.equals("Running"))) return "-";

		String startFileName = SerializationUtil.getBinaryFileName(10,id,  "temp");
		File currStartFile = new File(startFileName,  "startFile");


		if(currStartFile.exists()){
			try{
				FileReader	fr = new FileReader(currStartFile);
				BufferedReader st = new BufferedReader(fr);
				String firstLine = st.readLine();
				st.close();
				if(firstLine == null){
					return "NA";
				}
				return StepFromStartFile.getStepFromStartFile(firstLine);
			}catch (Exception ie){
				System.err.println(ie);
			}
		}
		else{ 
			return "NA";
		}
		return "NA";

	}

	public void clearText(){
		_msgListMdl.clear();
	}

	/**
	 * Appends given text to progress window. EOL is NOT added implicitly.
	 * 
	 * @param text text to append
	 */
	public void addStatusText(String text) {
		// Empty or null text is ignored, so no blank line or scroll is triggered.
		if (text != null && text.length() > 0) {
			_msgListMdl.addStatusLine(text);
			scrollToLastStatusLine();
		}
	}

	public void addStatusText(List<String> lines) {
		if (lines != null && lines.size() > 0) {
			addStatusText(lines.toArray(new String[0]));
		}
	}

	/**
	 * Lines beginning with "hyperlink:" become Hyperlink entries using the remainder as their
	 * address, e.g. "hyperlink:/out/a.html" gives "/out/a.html"; other lines go to the model as
	 * they are.
	 */
	public void addStatusText(String[] lines) {
		if (lines != null && lines.length > 0) {
			String link = "";
			
			for (int i=0; i<lines.length; i++) {
				if (lines[i] != null && lines[i].startsWith("hyperlink:")) {
					link = lines[i].substring("hyperlink:".length());
					_msgListMdl.addStatusLine(new Hyperlink(link, link, link));
				} else {
					_msgListMdl.addStatusLine(lines[i]);
				}
										
			}
			// Scrolls once after the whole batch instead of once per line.
			scrollToLastStatusLine();
		}
	}
	
	public void addStatusLink(String address){
		if (address != null && address.length() > 0) {
			_msgListMdl.addStatusLine(new Hyperlink(address, address, address));
			scrollToLastStatusLine();
		}
	}	

	/**
	 * Follows new output only while the state is not 3, 5 or 6, no scroll bar is held and the list
	 * is not empty; it moves the viewport so the last row's top edge is at the top of the view.
	 */
	private void scrollToLastStatusLine() {
		WorkflowStatusDAO wdao = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
		try {
			Integer reason = (Integer) wdao.getValue(getId(), "state", null);

			// only follow the output while the workflow is not finished and the user is not scrolling
			if ((reason.intValue() != 3)&&
					(reason.intValue() != 5)&&
					(reason.intValue() != 6)&&
					(myMouseReleased) && _msgListMdl.getSize() > 0) {

				// set view to last line
				jscrConsole.getViewport().setViewPosition(
						new Point(0, _msgList.indexToLocation(
								_msgListMdl.getSize() - 1).y));
				jscrConsole.validate();

				// repaint
				jscrConsole.repaint();
			}
		} catch (CGHException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Updates the caption and the progress label together. "Abort Workflow" adds the wait icon if
	 * it is missing. Any other caption removes it, and the first time the state is neither Running
	 * nor Waiting, it also runs cleanup.
	 */
	public void changeAbortButtonText(String newText){
		
		if (btnKillClose != null) {
			btnKillClose.setText(newText);
			String txtPrgr = getWorkflowStateString();
			lblProgress.setText(txtPrgBold + txtPrgr);
			lblProgress.setToolTipText("Progress: " + txtPrgr);
			if (newText.equals(ABORT_WORKFLOW)) {
				if (lblProgress.getIcon() == null) {
					lblProgress.setIcon(imgWait);
				}
			} else {				
				if(!isRemovedCorrupedData && 
						txtPrgr != null &&
						(!(txtPrgr.equalsIgnoreCase("Running"))) &&
						(!(txtPrgr.equalsIgnoreCase("Waiting")))
						){					
						isRemovedCorrupedData = true;										
						// Failure-type states delete experiment data; the remaining states, such
						// as Complete or NA, go through actionOnComplete.
						if (txtPrgr.equalsIgnoreCase("Failed") || 
								txtPrgr.equalsIgnoreCase("Aborted") ||
								txtPrgr.equalsIgnoreCase("Cancelled") ||
								txtPrgr.equalsIgnoreCase("Completed with error")) {							
							deleteExperiment();
						} else {
							actionOnComplete();							
						}


				}			
				lblProgress.setIcon(null);

			}

			// repaint
			btnKillClose.validate();
			btnKillClose.repaint();
		}

	}
	
	public String getAbortButtonText(){
		String text = null;
		if (btnKillClose != null) {			
			text = btnKillClose.getText();			
		}
		return text;
	}

	public boolean isActive(){
		return this.isActive;
	}

	/**
	 * Setting the flag also refreshes the caption and label and reloads the log; forceFlag forces
	 * the reload even after the end-of-console line has been seen.
	 */
	public void setActive(boolean active,boolean forceFlag){
		this.isActive = active;
		changeAbortButtonText(getButtonTextStatus());
		lastUpdateOfConsole(forceFlag);
	}

	private void lastUpdateOfConsole(boolean alwaysRefresh){		
		// Until a line marking the end of the console has been seen, every call re-reads the whole
		// stored log of the job (its WORKFLOW_LOG, which the run's progress writer keeps). After
		// that the log is re-read only once more, or whenever alwaysRefresh is passed.
		if(lastLineFound){
			if(!refresh && !alwaysRefresh){
				return;
			}
			// For example, the first call after the marker is found still reloads and clears
			// refresh; later calls return early unless alwaysRefresh is true.
			refresh = false;
		}
		try{
			// The list is emptied before reloading because the whole log is read back from the
			// start on every pass.
			_msgListMdl.clear();
			WorkflowStatusDAO wdao = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
			String log = (String) wdao.getValue(id, "WORKFLOW_LOG", null);
			if(log != null && log.length() > 0){
				ArrayList lines = new ArrayList();
				for(String line : log.split("\n")){
					lines.add(line);
					// A line ends the console if it equals the text of message 30862, ignoring
					// case, or starts with the text of message 30864.
					if(line.equalsIgnoreCase(CGHMessages.getMessage(30862)) || 
							line.startsWith(CGHMessages.getMessage(30864))){
						lastLineFound = true;
					}
				}
				// The reloaded lines go through addStatusText, so "hyperlink:" lines and duplicate
				// filtering are handled the same way as live output.
				addStatusText(lines);
			}
			// Reading the log marks the panel inactive, even when the job has no log yet.
			isActive = false;
		} catch (Exception exception) {
			objLogger.warn("Could not read console for " + id +"\n"+ exception);
		}
	}
	
	public void askConfirmation(boolean flag){
		this.askConfirmation = flag;
	}

	/**
	 * Holds the displayed entries, which are strings or Hyperlink objects, in insertion order.
	 */
	static class MessageListModel extends AbstractListModel {
		private ArrayList _messages;

		MessageListModel() {
			_messages = new ArrayList();
		}

		/**
		 * An entry is skipped if an equal entry is already present. Hyperlinks always pass this
		 * check. Lines with the "FE Msg: " or "FE Verifier Msg: " prefix also always pass, are
		 * stored without the prefix, and are dropped if the rest starts with ".". For example, "FE
		 * Msg: Loading" is stored as "Loading".
		 */
		public void addStatusLine(Object obj) {
			// Don't add the same object twice unless it is being added as a hyperlink
			if ((obj instanceof Hyperlink) || (_messages.indexOf(obj) == -1) || (obj.toString().startsWith("FE Msg: ")) || (obj.toString().startsWith("FE Verifier Msg: "))) {
				//If the message starts with "FE Msg: " then remove it prior to displaying
				if (obj.toString().startsWith("FE Msg: ")) {
					if (!(obj.toString().substring("FE Msg: ".length(),obj.toString().length()).startsWith("."))) {
						_messages.add(obj.toString().substring("FE Msg: ".length(),obj.toString().length()));
					}
				} else if (obj.toString().startsWith("FE Verifier Msg: ")) {
					if (!(obj.toString().substring("FE Verifier Msg: ".length(),obj.toString().length()).startsWith("."))) {
						_messages.add(obj.toString().substring("FE Verifier Msg: ".length(),obj.toString().length()));
					}
				} else {
					_messages.add(obj);
				}
				// The change event spans the whole list; Math.max keeps the range at 0 when a
				// dropped prefixed line leaves the list empty.
				fireContentsChanged(this, 0, Math.max(0, _messages.size() - 1));
			}
		}

		public void clear() {
			_messages.clear();
			// A single change event over index 0 tells the list to repaint after everything is
			// removed.
			fireContentsChanged(this, 0, 0);			
		}

		public int getSize() {
			return _messages.size();
		}

		public Object getElementAt(int index) {
			return _messages.get(index);
		}
	}
}
