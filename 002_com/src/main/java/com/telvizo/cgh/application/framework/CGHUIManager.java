/*
 * Builds the main window and runs named commands: a single manager creates the frame, views, menu
 * tabs and init hooks from an XML UI description, executes commands from a commands file and
 * displays each command's UI components. perform splits a command into pieces, runs those with a
 * progress bar on a joined worker thread and the rest on the calling thread, and restarts from an
 * earlier piece when a workspace flag asks. The static frame, the WorkSpace singleton and the
 * commandInProgress flag link these paths. Startup checks folders, licence expiry and updates;
 * closing prompts, saves settings, runs hooks and exits.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.application.worker.WCheckProxyForAutoUpdationOfTracks;
import com.telvizo.cgh.application.worker.WCheckServerBeforeClosing;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.MetricsUtil;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.singlecell.SingleCellTriage;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CGHViews;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.HelpEngine;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.dialogs.GEMLDesignFileChooserDialog;
import com.telvizo.cgh.ui.components.dialogs.TrackImportDialog;
import com.telvizo.cgh.ui.components.dialogs.UpdateNotificationDialog;
import com.telvizo.cgh.util.CGHExecThread;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHProgressThreadWithotCancelButton;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.LicenseManager;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.cgh.util.Util;
import com.telvizo.cgh.util.WorkflowStepList;
import com.telvizo.cgh.util.xmlReader.UIReader;
import com.telvizo.cgh.workflow.WorkflowEngine;
import com.telvizo.chip.ui.components.IWorkflowToolbar;
import com.telvizo.dna.navigator.nodetype.NodeTypes;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.macrovision.flexlm.FlexlmException;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.jdom2.Element;

/**
 * This class uses the singleton pattern.
 *
 * This manager maintains all the UI components for CGH, along with the methods
 * needed to manage these components.
 *
 * It offers the functionality to create the components related to a command,
 * as well as methods to display them (at the end of a successful command).
 * Additionally all of the views may be controlled herein. See perform() below
 * for information about the mechanisms involved by command execution.
 */

public class CGHUIManager
{
	private static Logger objLogger = Logger.getLogger(CGHUIManager.class.getName());
	/**
	 * Shared WorkSpace singleton. perform, closeApp, closeApplication and initWorkSpace read and
	 * write its integer-keyed entries, including the restart, close-cancel and error entries these
	 * methods depend on.
	 */
	private static WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Values for the static alignment field below, which starts at VERTICAL_VIEW.
	 */
	public static final int HORIZONTAL_VIEW = 12;
    public static final int VERTICAL_VIEW = 13;
    /**
     * Main window, created by createParentFrame at the start of createAndShowGUI. setBusyCursor,
     * perform, closeApplication and the fallback of getParentComponent dereference it, so they
     * need that step to have run.
     */
    public static JFrame frame;
    /**
     * Searched by getRelatedComponents, which matches entries by class name, and walked by
     * refreshAllViews; getExistingComponents hands out this same object.
     */
    private UIComponents existingComponent = new UIComponents(); // repository of
                                                                 // created
                                                                 // components.
                                                                 // ie. Dialogs
                                                                 // and frames
    private CommandManager cm; // actual implementation of commands sends back
    // its result
    private CGHViews views;
    /**
     * Before-closing hooks in the order load_BeforeClosing read them from the XML. closeApp calls
     * each hook's doJob and lets the last result decide whether the process exits. The vector is
     * static and is only appended to here.
     */
    private static Vector beforeClosingClasses = new Vector(4, 2);
    /**
     * Set for the whole of a perform call and cleared again before each of perform's later
     * returns. A perform arriving while it is true returns false, and getCurrentCommand reports a
     * command only while it is true.
     */
    private boolean commandInProgress = false;

    /**
     * Looked up by name in perform, where an unknown name makes perform return false, and again in
     * getRelatedComponents to get the component class names of the same command.
     */
    private CommandHash commands; // repository that provides the commands
                                    // by their name.

    private CGHDialog currentDialog;
    /**
     * Filled as a side effect of getTitle. load_Menubar adds the menu panel and status strip to
     * it, so getTitle must run first, as createUI_JIDE arranges.
     */
    private Container contentPane;
    public static boolean dontRepeatMsgOnZScoreSelection = true;

    /**
     * Set by perform just before it starts a thread that calls showCurrentFrame; that thread reads
     * the field when it runs, not when it is created.
     */
    private CGHFrame currentFrame;
    public static int alignment = CGHUIManager.VERTICAL_VIEW;
    public static Map<Integer, Integer> alignmentMap = new HashMap<Integer, Integer>();
    public static boolean overLapping = true;
    /**
     * The single instance. The constructor stores itself here before building the commands and the
     * GUI, so a getInstance call reached during construction returns this partly built object
     * instead of starting a second construction.
     */
    public static CGHUIManager uiMgr;
    public static int tempTabSelected = 0;
    private MainMenuTabs mainMenuTabs;
    private Command currentCommand;
    /**
     * perform makes this window the owner of its progress window only while the workspace reports
     * the multi-sample triage as open; set through setProgressBarParentComponent.
     */
    public static Window progressBarParentComponent = null;
    public static boolean IS_CGHUIMANAGER_CREATED = true;
    /**
     * Days until licence expiry, written by checkisLicenseAboutToExpire and read right after that
     * call by validateDirectoryPaths to pick the warning text; negative once the expiry date has
     * passed by a day or more.
     */
    public int dayDifference;
    public static boolean isLicenseExpired = false;
    public static boolean wasLicenseAddedAgain = false;
    /**
     * When true, getParentComponent takes the open triage view's own frame as the candidate
     * instead of the window that currently has focus.
     */
    public static boolean isSetTriageAsOwner = false;
    
    /**
     * Reads the commands file path from the COMMANDS_FILE property, builds the command repository
     * and its CommandManager, then builds and shows the whole GUI. Any exception here is logged
     * and handed to closeApp(true), which may ask the user and exits only if its closing sequence
     * completes; otherwise the constructor returns with a partly built manager.
     */
    private CGHUIManager()
    {
        objLogger.info("Constructor called");

        String commandsfile = null;

        try
        {
            commandsfile = CGHUtil.getProperty("COMMANDS_FILE",
                                    "config/commands.xml");
            uiMgr = this;

            commands = new CommandHash(commandsfile);
            cm = new CommandManager(commands);
            //throws Exception
            createAndShowGUI();
        }
        catch (Exception e)
        {
            objLogger.info("Error in constructor");
            objLogger.info("Error: " + e.toString());
            e.printStackTrace();
            closeApp(true);
        }

    }

	/**
     * Returns the instance of this class.
     */
    public static CGHUIManager getInstance()
    {
        // Creates the manager on first use. Because the constructor also builds and shows the GUI
        // and runs the startup checks, that first call does all startup work and may open dialogs
        // before it returns.
        if (uiMgr == null)
        {
            synchronized(CGHUIManager.class)
            {
                uiMgr = new CGHUIManager();
            }
        }
        return uiMgr;
    }

	
	 /**
     * The driving mechanism for CGH is through the commands, which can be
     * directly tied to menu items.
     * 
     * The name of the command is passed in, and the components involved will be
     * automatically refreshed (displayed), given that they implement
     * CGHComponent. Dialogs and frames have also been defined as CGHComponents,
     * so they can be popped up through this as well.
     * 
     * After the successful execution of perform, the calling dialog or frame
     * is closed if it asks for it, and all of the relevant CGHComponents are
     * called to refresh.
     * 
     * Returns false if the command is unknown, another command is already in
     * progress or the execution failed.
     */

	 
	public synchronized boolean perform(String name, CGHComponent component)
    {
        // The command is resolved first, so an unknown name returns false without touching the
        // busy cursor or the in-progress flags.
        currentCommand = commands.getCommand(name);
        if (currentCommand == null) {
            return false;
        } else {
            objLogger.info("Command Called " + name);
        }

        // perform locks this object and Java monitors are reentrant, so this test turns away a
        // nested perform made on the same thread while a command is still running.
        if (commandInProgress) {
            objLogger.info("Command returned since other command is already in progress ");
            return false;
        }

        // create a progress bar window and put it in front on top of whatever
        // frame is active

        String commandMessage = null;
        String msgKey = null;
        // From here on the in-progress flags and the busy cursor are set, so each later return has
        // to clear them; the error-code return below does this by hand before showing its dialog.
        commandInProgress = true;
        CGHUtil.setCommandInProgress(commandInProgress);
        setBusyCursor(true);
        boolean retVal = true;
        CGHProgressThreadWithotCancelButton mProgressBar = null;
        if (retVal)
        {
            objLogger.info("Calling execute function of Commands Manager");
            int length = 0;
            
            // The command's message key is resolved to text, and that text is then passed through
            // getMessage(String), which looks it up once more in CGHMessages and trims it; a
            // missing message gives an empty progress text.
            msgKey = currentCommand.getMessage();
            commandMessage = CGHMessages.getMessage(msgKey);
            if (commandMessage == null) {
                commandMessage = "";
            } else {
                commandMessage = getMessage(commandMessage);
            }

            // Commands that do not ask for a progress bar are run directly by the CommandManager
            // on the calling thread, without being split into pieces.
            if (!currentCommand.isDisplayProgressbar()) {
                retVal = cm.execute(name);
            } else {

                // A progress window is opened only once the main frame is visible, so commands run
                // during startup, before setVisible, run without one.
                if (frame.isVisible()) {

                    Object tmpObj = WorkSpace.getInstance()
                            .get(CytoWorkspaceKeys.IS_MULTISAMPLETRIAGE_OPEN);
                    // A missing workspace entry counts as closed.
                    boolean isMSTOpen = tmpObj == null ? false : ((Boolean) tmpObj)
                            .booleanValue();

                    // The registered parent window owns the progress window only when it is set
                    // and the multi-sample triage is open; otherwise getParentComponent chooses
                    // the owner.
                    if (CGHUIManager.progressBarParentComponent != null
                            && isMSTOpen) {
                        mProgressBar = new CGHProgressThreadWithotCancelButton(
                                CGHUIManager.progressBarParentComponent);
                    } else {
                        mProgressBar = new CGHProgressThreadWithotCancelButton(
                                getParentComponent());
                    }

                    mProgressBar.display(commandMessage);

                }

                boolean restartNeeded = false;
                String result = null;
                ArrayList<Command> commands = null;
                // A deep copy is split and, on restart, edited by
                // reBreakCommandsOnManualStepChange, so the command held in the repository keeps
                // its original workflow start step for the next call.
                Command brokenCommand = (Command) CGHUtil.deepCopy(currentCommand);
                // index of the first broken command to run, kept across restarts
                int restartMinCmdId = 0;
                // Becomes 1 after a restart so that the next piece wanting a progress bar gets a
                // fresh window on the main frame; it drops back to 0 once that window exists.
                int recreateProgressBar = 0;
                do {
                    restartNeeded = false;
                    // The copy is split again on each pass because a restart can change its
                    // workflow start step, which changes the pieces.
                    commands = breakCommand(brokenCommand);

                    // With one piece, or none, the else branch below runs the whole command by
                    // name on a joined thread instead.
                    if (commands.size() > 1) {
                        // a single piece is executed by its name in the old
                        // style command execution code
                        for (int i = restartMinCmdId; i < commands.size(); i++) {
                            // The loop starts at 0 on the first pass and at the chosen restart
                            // index after a jump, so pieces before that index are not run again.
                            boolean currentDisplayProgressBar = commands.get(i)
                                    .isDisplayProgressbar();
                            // A piece without a progress bar first stops and drops any open
                            // progress window, so nothing sits over the dialogs that piece may
                            // show.
                            if (!currentDisplayProgressBar) {
                                // disable progress bar since it shows up
                                // when it does not need to
                                if (mProgressBar != null) {
                                    mProgressBar.Stop();
                                    mProgressBar = null;
                                }
                            } else if (recreateProgressBar != 0) {
                                // create progress bar since we have reached
                                // the end of UI step
                                mProgressBar = new CGHProgressThreadWithotCancelButton(
                                        frame);
                                mProgressBar.display(commandMessage);
                                recreateProgressBar = 0;
                            }
                            // Pieces with a progress bar run on a separate thread that is joined,
                            // so this call returns only when the piece is done; other pieces run
                            // on this thread.
                            result = executeInCGHExecThread(commands.get(i),
                                    currentDisplayProgressBar, cm);
                            // After each piece the workspace entry under key 31752 is read; a TRUE
                            // value ends this pass and makes the do-while split and run again from
                            // an earlier piece.
                            Boolean restart = (Boolean) ws
                                    .get(31752);
                            if (restart != null && restart.equals(Boolean.TRUE))// A
                                                                                // jump
                                                                                // is
                                                                                // needed
                            {
                                // if step changed then the result is never
                                // inclusive
                                // if i equals 0 then we cant subtract by one
                                if (i > 0) {
                                    // The restart index steps back one piece when the entry under
                                    // key 31794 is TRUE and two otherwise, clamped at 0: a jump
                                    // after piece 3 restarts at piece 2 or piece 1, one after
                                    // piece 1 without the entry restarts at 0, and a jump at piece
                                    // 0 restarts at 0.
                                    Boolean orientationmanual = (Boolean) ws
                                            .get(31794);
                                    if (orientationmanual != null
                                            && orientationmanual == true) {
                                        restartMinCmdId = i - 1;
                                    } else {
                                        restartMinCmdId = i - 2;
                                    }

                                    if (restartMinCmdId < 0)
                                        restartMinCmdId = 0;
                                } else
                                    restartMinCmdId = i;
                                restartNeeded = true;
                                // Both entries are cleared before leaving the loop, so the next
                                // pass does not jump again unless a piece sets them anew.
                                ws.set(31794, false);
                                ws.set(31752,
                                        false);
                                break;
                            }

                            // After a piece that ran without a progress bar, a fresh window is
                            // opened on the main frame for the pieces that follow; a following
                            // piece that again wants none stops it at the top of the loop.
                            if (!currentDisplayProgressBar) {
                                mProgressBar = new CGHProgressThreadWithotCancelButton(
                                        frame);
                                mProgressBar.display(commandMessage);

                            }
                            // A null or "false" result, in any case, ends the remaining pieces;
                            // the checks after the do-while turn it into a failure.
                            if (result == null || result.equalsIgnoreCase("false"))
                            {
								break;
							}
							
                        } // end for
                    } // end if
                    else {
                        // Runs the whole command by name through the CommandManager on a joined
                        // thread.
                        result = executeInCGHExecThread(name, true, cm);
                    }
                    // Sets the copy's workflow start step to the step named in the workspace
                    // before the next pass splits it again.
                    if (restartNeeded) {
                        reBreakCommandsOnManualStepChange(brokenCommand);
                        recreateProgressBar = 1;
                    }
                } while (restartNeeded);

                // These three result strings are error codes. The progress window, cursor and
                // commandInProgress are reset here, the code is parsed back to a number (31365 if
                // parsing fails) and its message shown, and perform returns false without calling
                // showError, without recording the outcome in the workspace and without displaying
                // components.
                if (result != null
                        && (result.equalsIgnoreCase("31365")
                                || result.equalsIgnoreCase("31366") || result
                                .equalsIgnoreCase("31367"))) {
                    commandInProgress = false;
                    if (mProgressBar != null)
                        mProgressBar.Stop();
                    setBusyCursor(false);
                    currentCommand = null;
                    int errNo = 31365;
                    try {
                        errNo = Integer.parseInt(result.trim());
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                    CGHJOptionPane.showMessageDialog(getParentComponent(),
                            getErrorMsg(errNo), CGHMessages.getMessage(31482),
                            CGHJOptionPane.ERROR_MESSAGE);
                    return false;
                }
                // Any other non-null result that is not "false" counts as success.
                retVal = result != null && !result.equalsIgnoreCase("false");
                if (!retVal)
					commandInProgress = false;
			}

            // The outcome is stored in the workspace under key 21177 on every path that reaches
            // here, with or without a progress bar.
            ws.set(21177, retVal);

            CGHUtil.setCommandInProgress(false);
            objLogger.info("Commands Manager returned");

            // if the execution has failed, no components are displayed
            if (!retVal) {
                // A failed command sets the progress to 100 and shows the error text and type the
                // command left in the workspace; component display is skipped.
                CGHUtil.setProgressPercentage(100);
                showError();
                retVal = false;// no need to do further process for
                // command group if any
                objLogger
                        .info("This command was not executed properly. So further commands in command group(if any)  will not be executed");
            } else {
				objLogger.debug("Now checking whether to close dialogs and frames");
                // On success the calling dialog or frame is closed only when its closeOnSuccess
                // returns true; other component types are left as they are.
                if (component != null && component instanceof CGHDialog) {
					if (((CGHDialog) component).closeOnSuccess())
                    {
                        objLogger.info("Dialog closed");
                        ((CGHDialog) component).close();
                        
                    }
                } else {
					if (component != null && component instanceof CGHFrame) {
						if (((CGHFrame) component).closeOnSuccess()) {
							objLogger.info("Frame closed");

							((CGHFrame) component).close();
                        }
                    }
                }
            }
        }

        if (retVal) {
			objLogger.info("Time to call display of components");

             try
             {
                 // Related components are resolved after the caller is closed, and missing ones
                 // are created on demand. An exception from this lookup skips all display and is
                 // only logged in the catch below.
                 CGHComponent compnentsToCall[] = getRelatedComponents(name);

                for (int i = 0; i < compnentsToCall.length; i++) {
					// Each component's display is guarded on its own, so one failing component
					// does not stop the rest.
					try {
						objLogger.info(new String("Calling display() of "
								+ compnentsToCall[i].getClass().getName()));

						// Dialogs go through the currentDialog field. One that asks for it is
						// shown from a new thread, which reads the field when it starts; otherwise
						// it is shown here before the loop moves on.
						if ((compnentsToCall[i] instanceof CGHDialog)) {
							currentDialog = (CGHDialog) compnentsToCall[i];

							if (currentDialog.isStartFromThread()) {
								new Thread() {
									public void run() {
										showCurrentDialog();
									}

								}.start();
							}
							else
							{
								showCurrentDialog();//just called
							}
						} else {
							// show the frame with the attribute
							if ((compnentsToCall[i] instanceof CGHFrame)) {

								// Frames are displayed from a new thread through the currentFrame
								// field, so perform does not wait for them.
								currentFrame = (CGHFrame) compnentsToCall[i];
								new Thread() {
									public void run() {
										showCurrentFrame();
									}
								}.start();
							} else {
								// View components with status 5005 are not displayed. After
								// display the pane is repainted unless the view has status 5003
								// and the workspace table-view entry under key 30561 is missing or
								// false.
								if ((compnentsToCall[i] instanceof CGHViewComponent)) {
									Object tmpObj = ws
											.get(30561);
									boolean isTableView = tmpObj == null ? false
											: ((Boolean) tmpObj).booleanValue();
									if (((CGHViewComponent) compnentsToCall[i])
											.getStatus() != 5005) {
										CGHUtil
												.setProgressMessage("Updating UI.... ");
										compnentsToCall[i].display();
										if (isTableView
												|| ((CGHViewComponent) compnentsToCall[i])
														.getStatus() != 5003) {
											((CGHViewComponent) compnentsToCall[i])
													.getPane().repaint();
										}
									}
								} else {
									// Any other component is simply told to display.
									CGHUtil.setProgressMessage("Updating UI...");
									compnentsToCall[i].display();
								}
							}

						}
					} catch (Exception e1) {
						objLogger
								.warn(e1 + " - bcos of different context component.");
					}
				}
			}

            catch (Exception ex) {
				objLogger
				.fatal("Error in calling display related code: "
						+ ex.toString());
				objLogger.fatal(new CGHException(9999, ex).toString());
			}
        }
        // On this return path the progress window is stopped and the cursor and command state are
        // reset, whether or not the command succeeded.
        if (mProgressBar != null) {
			mProgressBar.Stop();
        }
        setBusyCursor(false);

        // after returning - set to null
        currentCommand = null;
        commandInProgress = false;

        objLogger.debug(CGHUtil.getDebugMsg(1131, "perform"));
        return retVal;
    }

	 
	 /**
	  * With true, puts the wait cursor on the frame and its glass pane and makes the glass pane
	  * visible, switching its opacity on only while the cursor is set; with false, hides the glass
	  * pane and restores the default cursor on both. It uses the static frame, so
	  * createParentFrame must have run.
	  */
	 public void setBusyCursor(boolean busy){
		if(busy){
			((JComponent)frame.getGlassPane()).setOpaque(true); // NEEDED to display the waiting cursor forever!!
			frame.getGlassPane().setCursor(Cursor
                    .getPredefinedCursor(Cursor.WAIT_CURSOR));
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			((JComponent)frame.getGlassPane()).setOpaque(false); // NEEDED else the mouse pointer could not display correctly after glassPane set its visibility to true !!
			frame.getGlassPane().setVisible(true);
			frame.invalidate();
		}else{
			frame.getGlassPane().setVisible(false);
			frame.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	 }
	 
	/**
	 * Points the command at the step named in the workspace under key 31754; that entry must be
	 * set, since toString is called on it. Only the first WorkFlowCommand whose class name equals
	 * cghUDWF, ignoring case, gets the new start step; without such an entry the command is left
	 * unchanged. perform passes its deep copy here and then splits it again.
	 */
	public static void reBreakCommandsOnManualStepChange(
            Command currentCommand2) {
        String stepName = WorkSpace.getInstance()
                .get(31754).toString();
        String workFlowName = "cghUDWF";
        Vector vector = currentCommand2.getWorkerWorkflowVector();
        int size = vector.size();
        Object obj = null;

        for (int i = 0; i < size; i++) {
			obj = vector.get(i);

            if (obj instanceof WorkFlowCommand) {
				WorkFlowCommand workFlowCommand = (WorkFlowCommand) obj;
				if (workFlowCommand.workFlowClassName
						.equalsIgnoreCase(workFlowName)) {
					workFlowCommand.workFlowStartStep = stepName;
					objLogger.warn("Copy Numbers were changed in "
							+ "Manual Reassign Peaks"
							+ " step, so jumping back to step " + stepName);
					return;
                }
            }
        }
    }

	/**
	 * Splits a command's ordered worker and workflow entries into pieces, each a new Command
	 * carrying the parent's name and message; the flag given to completeCommand says whether the
	 * piece shows a progress bar. Consecutive plain workers are gathered into one piece, a UI
	 * worker becomes a piece of its own without a bar, and each workflow is cut into step ranges
	 * by WorkflowEngine. Example: W1, W2, U, W3 gives W1+W2 with a bar, U without, and W3 without,
	 * since a UI worker was seen. Entries of other types are skipped.
	 */
	public static ArrayList<Command> breakCommand(Command cmd)
    {

        ArrayList<Command> commandList = new ArrayList<Command>();
        boolean ui = false;
        Vector vector = cmd.getWorkerWorkflowVector();
        Vector workerCommands = new Vector();
        Object obj = null;
        String textValue = "";
        WorkFlowCommand command = null;
        for (int i = 0; i < vector.size(); i++)
        {
            obj = vector.get(i);

            // collect ui steps
            if (obj instanceof WorkerCommand)
            {
                // uistep counts as UI only when it reads true after trimming, in any case; null or
                // any other text marks a plain worker.
                textValue = ((WorkerCommand) obj).uistep;
                if (textValue != null
                        && textValue.trim().equalsIgnoreCase("true"))
                {
                    ui = true;
                    // Workers gathered so far are closed off as a piece with a progress bar before
                    // the UI piece, so the original order is kept.
                    if (workerCommands.size() > 0)
                        commandList.add(completeCommand(workerCommands, true, cmd));
                    Vector workerList = new Vector();
                    workerList.add(obj);
                    commandList.add(completeCommand(workerList, false, cmd));//only ui commands
                    workerCommands = new Vector();
                }
                else
                {
                    workerCommands.add(obj);
                }
            }
            else
            {
                if (obj instanceof WorkFlowCommand)
                {
                    // Pending workers become a piece before the workflow's own pieces, again to
                    // keep the order.
                    if (workerCommands.size() != 0)
                    {
                        commandList.add(completeCommand(workerCommands, true, cmd));
                    }
                   
                    WorkFlowCommand workFlowCommand = (WorkFlowCommand) obj;
                    // The workflow is cut up from its start step, which
                    // reBreakCommandsOnManualStepChange may have changed on a restart.
                    ArrayList<WorkflowStepList> workflowStepLists = WorkflowEngine
                            .getInstance().breakWorkflow(
                                    new String[]
                                    {
                                            workFlowCommand.workFlowClassName,
                                            workFlowCommand.workFlowStartStep });
                    if (workflowStepLists != null)
                    {
                        for (WorkflowStepList temp : workflowStepLists)
                        {
                            ArrayList steps = temp.stepList;
                            int len = steps.size();
                            // Empty step lists are skipped, so each workflow piece covers at least
                            // one step.
                            if (len == 0)
                            {
                                continue;
                            }
                            // Each non-empty step list becomes a WorkFlowCommand running from its
                            // first to its last step and copying the value, workspace key index
                            // and uistep of the original; it shows a progress bar unless the list
                            // is a UI step.
                            command = new WorkFlowCommand();
                            command.workFlowClassName = ((WorkFlowCommand) obj).workFlowClassName;
                            command.workFlowStartStep = (String) steps
                                    .get(0);
                            command.workFlowEndStep = (String) steps
                                    .get(len - 1);
                            command.value = workFlowCommand.value;
                            command.workSpaceKeyIndex = workFlowCommand.workSpaceKeyIndex;
                            command.uistep = ((WorkFlowCommand) obj).uistep;
                            //add wfcmd to vector of commands to be executed
                            Vector workerList = new Vector();
                            workerList.add(command);
                            commandList.add(completeCommand(workerList,
                                    !temp.isUIStep, cmd));
                        }
                        workerCommands = new Vector();
                    }
                }
            }
        }// end iteration

        // Workers left after the last entry get a progress bar only if no UI worker appeared in
        // the command; UI workflow steps do not count here.
        if(ui == false){
            if(workerCommands.size() > 0){
                commandList.add(completeCommand(workerCommands, true, cmd));
            }
        }else{
            if(workerCommands.size() > 0){
                commandList.add(completeCommand(workerCommands, false, cmd));
            }
        }
               
        return commandList;
    }

	/**
	 * Builds one piece: a new Command holding the given entries and progress setting, with the
	 * parent's message and name, so each piece shows the same progress text as the whole command.
	 */
	public static Command completeCommand(Vector workerCommands,
            boolean displayProgress, Command parent)
    {
        Command cmd = new Command();
        cmd.setDisplayProgressbar(displayProgress);
        cmd.setMessage(parent.getMessage());
        cmd.setName(parent.getName());
        cmd.setWorkerWorkflowVector(workerCommands);
        return cmd;
    }

    /**
     * Runs a Command or a command name through CGHExecThread and returns the text of its res
     * field; any other argument gives null. With a progress bar the thread is started at maximum
     * priority and joined, so the caller blocks until it ends; without one, run() is called
     * directly on the caller's thread. An exception from join is logged and res is read
     * afterwards.
     */
    public static String executeInCGHExecThread(Object commandOrName,
            boolean isDisplayProgressbar, CommandManager cmdMgr)
    {

        CGHExecThread v = null;
        if (commandOrName instanceof Command)
        {
            v = new CGHExecThread(cmdMgr, ((Command) commandOrName));
        }
        else if (commandOrName instanceof String)
        {
            v = new CGHExecThread(cmdMgr, ((String) commandOrName));
        }
        else
        {
            return null;
        }
        try
        {

            v.setPriority(Thread.MAX_PRIORITY);
            if (isDisplayProgressbar)
            {
                v.start();
                v.join();
            }
            else
            {
                v.run();
            }
        }
        catch (Exception e)
        {
            objLogger.error(e);
        }
        return v.res.toString();
    }

	/**
	 * Maps each of the three command error codes to its own error message; any other code falls
	 * back to the message used for 31365.
	 */
	private String getErrorMsg(int errNo)
    {
        switch (errNo)
        {
        case 31365:
            return CGHMessages.getErrorMessage(31479);
        case 31366:
            return CGHMessages.getErrorMessage(31480);
        case 31367:
            return CGHMessages.getErrorMessage(31481);
        default:
            return CGHMessages.getErrorMessage(31479);
        }

    }

    // displays the current dialog
	protected void showCurrentDialog()
    {
        try
        {
        	//show a message if the common storage path is not accessible
            //and track import/gemL file import option is selected
			if ((currentDialog instanceof TrackImportDialog)
					|| (currentDialog instanceof GEMLDesignFileChooserDialog)) {
				if (!CGHUtil.isCommonStoragePathAccessible())
				{
					CGHJOptionPane.showMessageDialog(getParentComponent(), CGHMessages
                            .getMessage(84095),
                            CGHMessages.getMessage(2004), CGHJOptionPane.WARNING_MESSAGE);
                    return;
                }
            }

            // Any exception from the check or from display, including a null currentDialog, is
            // logged as CGHException 1001 and not rethrown.
            currentDialog.display();
        }
        catch (Exception ex)
        {
            objLogger.fatal(new CGHException(1001, ex).toString());
            ex.printStackTrace();
        }
    }

    /**
     * Hides the current dialog's window without closing it, so it can be shown again; any
     * exception, including a null currentDialog, is logged and swallowed.
     */
    public void hideCurrentDialog()
    {
        try
        {
            currentDialog.dlg.setVisible(false);
        }
        catch (Exception ex)
        {
            objLogger.fatal(new CGHException(1001, ex).toString());
            ex.printStackTrace();
        }
    }

    /**
     * Closes whichever dialog perform last stored in currentDialog; failures are logged as
     * CGHException 1001.
     */
    protected void closeCurrentDialog()
    {
        try
        {
            currentDialog.close();
        }
        catch (Exception ex)
        {
            objLogger.fatal(new CGHException(1001, ex).toString());
            ex.printStackTrace();
        }
    }

    // displays the current frame
	protected void showCurrentFrame()
    {
        try
        {
            // The progress text names the frame through its setDialogTitle result before the frame
            // is displayed.
            CGHUtil.setProgressMessage("Updating UI ["+currentFrame.setDialogTitle()+"]");
            currentFrame.display();
        }
        catch (Exception ex)
        {
            objLogger.fatal(new CGHException(1001, ex).toString());
            ex.printStackTrace();
        }
    }

    /**
     * Returns the repository object itself, so changes made through it are seen by
     * getRelatedComponents and refreshAllViews.
     */
    public UIComponents getExistingComponents()
	{
		return existingComponent;
	}

    /**
     * Class names from the command's definition are matched, trimmed and ignoring case, against
     * the runtime class names of existing components, and the first match is reused. Unmatched
     * names are instantiated through their no-argument constructor and given this manager; an
     * unknown class is logged and skipped, while one that is not a CGHComponent or cannot be
     * instantiated throws and ends the whole lookup. A unique dialog is added only while CGHDialog
     * counts no instance. The result keeps the order of the names.
     */
    private CGHComponent[] getRelatedComponents(String commandName)
            throws Exception
    {
        // verify through existingComponent first, all the components that have
        // been populated and return them.
        // if not found in existingComponent, the components defined for this
        // command are created; classes that cannot be found are ignored.

        ArrayList components = existingComponent.getAllCGHComponents();
        Vector relatedComponents = new Vector();
        Command command = commands.getCommand(commandName);
        // An unknown command gives an empty array, so perform displays nothing.
        if (command == null)
            return new CGHComponent[] {};
        String[] listOfRelatedComponentClassNames = command
                .getComponentClassNames();

		// find out matching components in existing components and return them
        findoutRelatedExistingComponents: for (int i = 0; i < listOfRelatedComponentClassNames.length; i++)
        {
            // Breaking out of this labelled block skips the creation code below once an existing
            // component has matched.
            searchExistingComponents: {
                for (int j = 0; j < components.size(); j++)
                {
                    String componentClassName = ((CGHComponent) components
                            .get(j)).getClass().getName().trim();

                    if (listOfRelatedComponentClassNames[i].trim()
                            .equalsIgnoreCase(componentClassName))
                    {
                        relatedComponents.addElement(components.get(j));
                        break searchExistingComponents;
                    }
                } // end for j

                // if we reached here, then we don't have the component in the
                // existing components list

                // now create the components specified in the Commands.xml
                String strClassName = listOfRelatedComponentClassNames[i].trim();
                Class c = null;
                Object objComponent = null;
                try
                {
                    c = Class.forName(strClassName);
                    objComponent = c.newInstance();
                }
                catch (ClassNotFoundException cnf)
                {
                    objLogger.warn("Class " + strClassName
                            + " not found so Ignoring the component.");
                }

                if (c != null)
                {
                    if (!(objComponent instanceof CGHComponent))
                    {
                        throw new Exception(
                                "Unexpected UI class: " + c.getName());
                    }

					((CGHComponent) objComponent).setUIManager(this);
                    if (objComponent instanceof CGHDialog
                            && ((CGHDialog) objComponent).isUnique())
					{
						// don't add a dialog, only one instance is allowed at a
						// time
						if (CGHDialog.getInstanceCnt() == 0) {
							relatedComponents.addElement(objComponent);
                        }
                        else
                        {
                            objLogger
                                    .warn("Not able to open dialog : == >"
                                            + objComponent.getClass().getName()
                                            + "\nSome instance of CGHDialog is not closed");
						}
					} else {
						relatedComponents.addElement(objComponent);
                    }
                } // end if
            } // end searchExistingComponents:
        } // end for i

        CGHComponent[] retComponents = new CGHComponent[relatedComponents
                .size()];

        for (int i = 0; i < relatedComponents.size(); i++)
        {
            retComponents[i] = (CGHComponent) relatedComponents.elementAt(i);
        }
        return retComponents;

    } // end method

    /**
     * Create the complete UI by loading it from the xml files.
     */
    private void createUI() throws Exception
	{
        createUI_JIDE();
    }

	/**
	 * Startup sequence. The frame is created first because every later step, including the dialogs
	 * opened by the checks at the end, uses it. Workspace defaults and single-cell data load next;
	 * a failure there is only printed and startup goes on. createUI then builds the window from
	 * XML and its exceptions propagate to the constructor. The folder, licence and update checks
	 * run after setVisible.
	 */
	public void createAndShowGUI() throws Exception
    {
     
    	 long ldRemovedLabel = System.currentTimeMillis();
         createParentFrame();
         try {
               initWorkSpace(ws);
               CytoUtil.loadSingleCellAmadids();
               CytoUtil.loadSingleCellSupportedMethods();
         } catch (Exception e) {
               e.printStackTrace();
         }

        //throws Exception
        createUI();
        CytoUtil.addLoggerForPerformanceMeasures(ldRemovedLabel,
                "CGHUIManager - createUI frame");
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The explicit size, the screen less 50 by 100 pixels, is the normal size the window takes
        // if the user leaves the maximized state; a 1920 by 1080 screen gives 1870 by 980.
        frame.setSize(dim.width - 50, dim.height - 100);
        frame.setExtendedState(Frame.MAXIMIZED_BOTH);

        frame.setVisible(true);

        //load web links for Support page in Help
        CytoUtil.loadWebLinksProperties();
        
        // Loads the default values to cyto workspace
        CGHUtil.loadDeafultSettingsToWorkspace();

        //update std notes file node in ws
        AbstractPersistenceType.getInstance().updateStdNotesInWs();

        ///// Checking input/output paths for Read/Write Operations///////////////////////
        validateDirectoryPaths();
       // check for update/upgrade for software and tracks
      checkForSoftwareUpdate();
        
    }
       

	
	 /**
     * Function to check write permission on the output directories and read
     * permission on the input directories
     */
    private void validateDirectoryPaths() {
        // Problems are collected as numbered lines, each starting on a new line, with separate
        // counters for folders that cannot be written and inputs that cannot be read.
        StringBuilder unwriteableDirectory = new StringBuilder();
        StringBuilder unreadableDirectory = new StringBuilder();
        int problemCount = 0;
        int problemCountRead = 0;
        // Cleared when a configured SAF archive, automated workflow or input folder fails its
        // check, but not for install folder failures; when cleared and anything is listed, message
        // 83888 is added to the warning.
        boolean writeValueForPath = true;
        // The report output folder problem is only read from the workspace here; a missing entry
        // means no problem.
        Boolean aberrationDirAccessProblem = false;
        
        if (ws.get(CytoWorkspaceKeys.OUTPUT_DIR_ACESS_PROBLEM) != null) {
            aberrationDirAccessProblem = (Boolean) ws
                    .get(CytoWorkspaceKeys.OUTPUT_DIR_ACESS_PROBLEM);
        }
        
        try {
            if (aberrationDirAccessProblem) {
                problemCount += 1;
                unwriteableDirectory.append("\n" + problemCount
                        + ". Report Output Directory");
            }
            if (ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS) != null) {
                Map<String, Object> defaultSettings = (Map<String, Object>) ws
                        .get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);

                // path for SAF Archive Directory
                String dir = (String) defaultSettings
                        .get(CytoWorkspaceKeys.SAF_ARCHIVE_DIR);
                // The SAF archive and automated workflow checks, like the read checks further
                // down, are skipped on macOS; empty or unset paths are not checked.
                if (!Util.isMacOS) {
                    if (dir != null && dir.length() > 0
                            && !CGHUtil.canWrite(dir)) {
                        problemCount += 1;
                        unwriteableDirectory.append("\n" + problemCount
                                + ". SAF Archive Directory");
                        writeValueForPath = false;
                    }

                    // path for Automated Workflow Directory
                    dir = (String) defaultSettings
                            .get(CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR);
                    if (dir != null && dir.length() > 0
                            && !CGHUtil.canWrite(dir)) {
                        problemCount += 1;
                        unwriteableDirectory.append("\n" + problemCount + ". "
                                + CGHMessages.getMessage(80405));
                        writeValueForPath = false;
                    }
                }
                // path for Client Install dir
                String relativePath = new File(".").getAbsoluteFile()
                        .getParent();
                // The install folder is the parent of the absolute form of ".", which is the
                // working directory itself: a working directory D gives D/. whose parent is D.
                if (relativePath != null && relativePath.length() > 0) {
                    // When the install folder itself cannot be written, its config,
                    // FeatureExtraction, temp and log subfolders and the cache folder are not
                    // checked, so it is reported once.
                    if (!CGHUtil.canWrite(relativePath)) {
                        problemCount += 1;
                        unwriteableDirectory.append("\n" + problemCount
                                + ". Client Install Directory");
                    } else {
                        if (!CGHUtil.canWrite(relativePath + File.separator
                                + "config")) {
                            problemCount += 1;
                            unwriteableDirectory.append("\n" + problemCount
                                    + ". Client Install Directory/config");
                        }
                        if (!CGHUtil.canWrite(relativePath + File.separator
                                + "FeatureExtraction")
                                && !Util.isMacOS) {
                            problemCount += 1;
                            unwriteableDirectory
                                            .append("\n" + problemCount
                                                                + ". Client Install Directory/FeatureExtraction");
                        }
                        if (!CGHUtil.canWrite(relativePath + File.separator
                                + "temp")) {
                            problemCount += 1;
                            unwriteableDirectory.append("\n" + problemCount
                                    + ". Client Install Directory/temp");
                        }
                        if (!CGHUtil.canWrite(relativePath + File.separator
                                + "log")) {
                            problemCount += 1;
                            unwriteableDirectory.append("\n" + problemCount
                                    + ". Client Install Directory/log");
                        }
                        String cacheDir = CGHUtil.getCachedDataDirectory();
                        if (cacheDir != null && cacheDir.length() > 0
                                && !CGHUtil.canWrite(cacheDir)) {
                            problemCount += 1;
                            unwriteableDirectory.append("\n" + problemCount
                                    + ". " + cacheDir);
                        }
                    }
                }

                if (!Util.isMacOS) {
                    // check read access for paths.
                    String dirRead = (String) defaultSettings
                            .get(CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR);
                    if (dirRead != null && dirRead.length() > 0
                            && !CGHUtil.canRead(dirRead)) {
                        problemCountRead += 1;
                        unreadableDirectory.append("\n" + problemCountRead
                                + ". " + CGHMessages.getMessage(80402));
                        writeValueForPath = false;
                    }
                    // Whatever CGHUtil.getUnreadableDirectory reports for the TIFF input folder is
                    // appended when it holds more than one character; it is called even when the
                    // folder setting is empty or missing.
                    StringBuilder unreadableFiles = CGHUtil
                            .getUnreadableDirectory(dirRead);
                    if (unreadableFiles != null && unreadableFiles.length() > 1) {
                        unreadableDirectory.append("\n").append(unreadableFiles);
                    }
                    dirRead = (String) defaultSettings
                            .get(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR);
                    if (dirRead != null && dirRead.length() > 0
                            && !CGHUtil.canRead(dirRead)) {
                        problemCountRead += 1;
                        unreadableDirectory.append("\n" + problemCountRead
                                + ". " + CGHMessages.getMessage(80403));
                        writeValueForPath = false;
                    }  
                        unreadableFiles = CGHUtil.getUnreadableDirectory(dirRead);
                    if (unreadableFiles != null && unreadableFiles.length() > 1) {
                            unreadableDirectory.append("\n").append(
                                    unreadableFiles);
                    }
                }
            }

            String infoMsg = "";
            // Unwritable folders are only turned into warning text here; that text is shown later
            // in the single combined warning, ahead of the licence notes.
            if (unwriteableDirectory.length() > 0) {
                unwriteableDirectory.append("\n\n");
                infoMsg = CGHMessages.getPattern(80545,
                                        new String[]
                    {
                            unwriteableDirectory.toString() });
            }
            if (unreadableDirectory.length() > 0) {
                // Unreadable inputs are shown at once in an error dialog holding a read-only,
                // scrollable text area of 6 rows by 50 columns, before the combined warning.
                JTextArea textArea = new JTextArea(6, 50);
                String finalMsg = CGHMessages.getPattern(80544,
                        new Object[]
                        {
                                String.join("\n", unreadableDirectory
                                        .toString()) });
                textArea.setText(finalMsg);

                textArea.setEditable(false);
                JScrollPane scrollPane = new JScrollPane(textArea);
                CGHJOptionPane.showMessageDialog(
                        getParentComponent(), scrollPane, CGHMessages
                                .getMessage(2005),
                        CGHJOptionPane.ERROR_MESSAGE);

            }
            if (!writeValueForPath
                    && (unwriteableDirectory.length() > 0 || unreadableDirectory
                            .length() > 0)) {
                infoMsg += CGHMessages
                        .getMessage(83888) +"\n";
            }
            //check for soon to expire license
            if (checkisLicenseAboutToExpire()) {
                // With 2 or more days left the count goes into message 81405; a negative count, an
                // expiry date already passed, selects 83347; 0 or 1 day selects 81462.
                if (dayDifference >= 2) { // {EXPIREIN_DAYS}
                    infoMsg += CGHMessages.getPattern(81405,
                            new Object[]
                            {dayDifference});
                } else if (dayDifference < 0) {
                    infoMsg += CGHMessages
                            .getMessage(83347);
                } else {
                    infoMsg += CGHMessages
                            .getMessage(81462);
                }
            }
            // The combined warning appears only when at least one folder or licence note was
            // added.
            if(infoMsg.length() >0){
            CGHJOptionPane.showMessageDialog(getParentComponent(),
                    infoMsg, CGHMessages.getMessage(7001),
                    CGHJOptionPane.WARNING_MESSAGE);
        }
        } catch (Exception e) {
            // Any failure while checking is logged without a dialog, and startup continues.
            objLogger
                    .error("Error occured while checking read/write access to input/output directories : "
                            + e.getMessage());
        }
    }

	// check for update/upgrade for software and tracks
    private void checkForSoftwareUpdate() {
        // Non-release builds skip both the one-time update message and the online check.
        if(CGHUtil.isNotaReleasedVersion()){
            objLogger
                    .debug("For beta version/release software update is not supported.");
            return;
        }
        
        BufferedReader reader = null;
        String FILE_NAME = "";
        try {
            // show the message left by a software update once, then delete it
            FILE_NAME = new File(".").getCanonicalPath()
                    + File.separator + "SoftwareUpdatedMessage.txt";
            File allTracksUpdatedDataFile = new File(FILE_NAME);
            // Only the first line is shown, and only when it is not blank; the file is deleted
            // afterwards either way. If reading fails, the error is logged and the file stays for
            // the next start.
            if (allTracksUpdatedDataFile.exists()) {
                reader = new BufferedReader(new FileReader(allTracksUpdatedDataFile));
                String line = reader.readLine();
                if (line != null && line.trim().length() > 0) {
                    CGHJOptionPane.showMessageDialog(getParentComponent(), line, CGHMessages.getMessage(81131), CGHJOptionPane.INFORMATION_MESSAGE);
                }
                reader.close();
                allTracksUpdatedDataFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(e.getStackTrace());
        }
        
        Object preference = WorkSpace
                .getInstance()
                .get(
                        CytoWorkspaceKeys.CHECK_FOR_AUTO_UPDATES_OF_SOFTWARE_AND_TRACKS);
        // Only an explicit FALSE preference turns the online check off; a missing setting means
        // check.
        if (preference != null
                && !((Boolean) preference).booleanValue()) {
            objLogger
                    .debug("Software and track updates will not be checked.");
            return;
        }

        // The startup entry is true only for the duration of the doJob call below and is set false
        // again afterwards.
        WorkSpace
                .getInstance()
                .set(
                        CytoWorkspaceKeys.TRACK_UPDATES_CALLED_WHILE_APPLICATION_STARTUP,
                        true);

        boolean isUpdateAvail = new WCheckProxyForAutoUpdationOfTracks()
                .doJob();

        WorkSpace
                .getInstance()
                .set(
                        CytoWorkspaceKeys.TRACK_UPDATES_CALLED_WHILE_APPLICATION_STARTUP,
                        false);

        // The notification dialog is built and initialised only when doJob reports an update;
        // errors there are printed and startup continues.
        if (isUpdateAvail) {
            // if an update is available...
            try {
                UpdateNotificationDialog dialog = new UpdateNotificationDialog();
                dialog.init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    
    }

	/**
	 * Reports whether the licence file's expiry date lies within the configured warning window and
	 * stores the days left in dayDifference. A missing file, a permanent licence or any read or
	 * parse error gives false; an expiry date already passed gives true.
	 */
	public boolean checkisLicenseAboutToExpire() {
        boolean isExpired = false;
        try {
            FileReader reader = null;
            // The CONTEXTS property, default cyto, is joined to analytics.lic with no separator
            // added, so the default gives cytoanalytics.lic relative to the working directory.
            String DEFAULT_LIC_FILE_PATH = CGHUtil.getProperty("CONTEXTS",
                    "cyto")
                    + "analytics.lic";
       
            File fxLicFile = new File(DEFAULT_LIC_FILE_PATH);
            if (!fxLicFile.exists()) {
                return isExpired;
        }
            reader = new FileReader(DEFAULT_LIC_FILE_PATH);
            BufferedReader bufferedReader = new BufferedReader(reader);

           // The first line is split on single spaces and its fifth token is taken as the expiry
           // date or the word permanent; a shorter line or an empty file throws and ends in the
           // catch with false.
           String FEATURE_LINE = bufferedReader.readLine();
            String dateLineDate = FEATURE_LINE.split(" ")[4];
            if ("permanent".equalsIgnoreCase(dateLineDate)) {
                bufferedReader.close();
                return false;
            }
            Date today = new Date();
            // The date is read as day, English month abbreviation and four-digit year, at midnight
            // of that day.
            Date expDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
                    .parse(dateLineDate);

            // 86,400,000 ms per day. dateDiff below is whole days between now and the expiry
            // midnight, truncated toward zero: 36 hours ahead gives 1, 20 hours ahead gives 0, 36
            // hours past gives -1.
            int divisor = 24 * 60 * 60 * 1000;
            // MSEC (msec/sec)(sec/min)(min/hour)(hour/day) = (msec/day)
            // today - expDate returns a diff in days and a remainder
            int dateDiff = (int) ((expDate.getTime() - today.getTime()) / divisor);

            // less than a whole day apart: compare the day numbers instead
            if (dateDiff == 0)// this case arises by lacking enough precision
            // in either time
            {
                {
                    // Less than a day apart, the days of the month are compared instead and the
                    // expiry day itself is counted: expiry on the 12th seen on the 11th gives 2,
                    // seen on the 12th gives 1.
                    SimpleDateFormat df = new SimpleDateFormat("dd", Locale.ENGLISH);
                    String expirydatenumber = df.format(expDate.getTime());
                    String todaysdatenumber = df.format(today.getTime());
                    dayDifference = Integer.parseInt(expirydatenumber)
                            - Integer.parseInt(todaysdatenumber) + 1;
                }
            } else {
                if (dateDiff > 0)// we are account for partial days
                {
                    // More than a day ahead, 2 is added, so 36 hours ahead, dateDiff 1, becomes 3.
                    dayDifference = dateDiff + 2;

                } else
                    dayDifference = dateDiff;// at this point it will be
                                                // negative
            }
            
            // The warning window defaults to 30 days; the LICENSE_EXPIRATION_DAYS_LIMIT property
            // replaces it only when above 2, so 10 gives 10 and 2 gives 30.
            int days_left = 30;
            int date_property = CGHUtil.getProperty(
                    "LICENSE_EXPIRATION_DAYS_LIMIT", days_left);
            days_left = date_property > 2 ? date_property : days_left;

            System.out.println("Licence Expiration Days Limit:: " + days_left);

            // Any day count at or below the window, negative counts included, reports the licence
            // as about to expire.
            if (dayDifference <= days_left) {                    
                isExpired = true;
            }
                        
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExpired;
    }
    
    /*
     * closes the application; if the close was cancelled the frame is kept
     * open.
     */
	public static void closeApplication(boolean prompt) {
        // If the server check reports no connection, the process exits at once, without prompts,
        // saved settings or before-closing hooks.
        WCheckServerBeforeClosing wCheckServerBeforeClosing = new WCheckServerBeforeClosing();
        boolean isConnected = wCheckServerBeforeClosing.doJob();
        if (!isConnected) {
            System.exit(0);
        }

        // closeApp exits the process when its sequence completes; when it returns instead, the
        // workspace entry under key 30154 tells whether the close was refused.
        closeApp(prompt);

        Object obj = ws.get(30154);

        // A refused close sets DO_NOTHING_ON_CLOSE and clears the entry, so the window stays open;
        // otherwise EXIT_ON_CLOSE is set. JFrame applies its default close operation after window
        // listeners run, so when called from windowClosing this decides the current close. If the
        // last before-closing hook returned false, closeApp returns without setting the entry, so
        // EXIT_ON_CLOSE is set.
        if (obj != null && ((Boolean) obj).booleanValue()) {
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            ws.set(30154, null);
        } else {
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        }
    }

/**
 * Creates the main frame titled with message 6153, which createUI_JIDE replaces later, and an icon
 * named by the TRAY_ICON_IMAGE property and resolved next to ImageResource. Closing the window
 * goes through closeApplication(true), so the user is asked first.
 */
private void createParentFrame()
	{
		// Frame Component starts
		frame = new CGHMainFrame( CGHMessages.getMessage(6153));

        frame.setIconImage(Toolkit.getDefaultToolkit().createImage(
                ImageResource.class.getResource(CGHUtil.getProperty(
                        "TRAY_ICON_IMAGE", "tray_icon_cyto.png"))));

		frame.addWindowListener(new WindowAdapter()

        {
            public void windowClosing(WindowEvent we)
            {
                closeApplication(true);
            }

        }

        );

    }

    /**
     * Closing sequence: refuses while a stacked or single-cell view is open, optionally asks the
     * user, removes this machine's connected-user record, saves session settings, runs the
     * before-closing hooks and exits if the last hook succeeded. Each refusal or No answer sets
     * the workspace entry under key 30154 to TRUE before returning, which closeApplication reads
     * to keep the window open.
     */
    public static void closeApp(boolean prompt)
    {

        boolean isStackedViewOpen = CGHUtil.isStackedViewOpen();
        boolean isSingleCellViewOpen = SingleCellTriage.getInstance().isOpen();

        if (isStackedViewOpen || isSingleCellViewOpen) {

            // The warning names the single-cell view when it is open, otherwise the stacked view.
            CGHJOptionPane.showMessageDialog(
                    getParentComponent(),
                    CGHMessages
                            .getPattern(
                                    84258,
                                    new Object[]
                                    {
                                            isSingleCellViewOpen ? CGHMessages
                                                    .getMessage(81746)
                                                    : CGHMessages
                                                            .getMessage(83453) }),
                    CGHMessages.getMessage(2004),
                    CGHJOptionPane.WARNING_MESSAGE);

            ws.set(30154, true);
            return;
        }

        if (prompt) {

            Object object = ws
                    .get(CytoWorkspaceKeys.CURRENT_REPORT_ACTION);
            int parentId = 0;

            // While downloaded tracks are still being extracted, the user has to confirm once more
            // before the normal close question.
            if (CytoUtil.CLOUD_DOWNLOADED_TRACKS_BEING_EXTRACTED) {
                int option = CGHJOptionPane
                        .showConfirmDialog(
                                frame,
                                "New tracks are being extracted in background.\n"
                                        + "Process may take some time to complete. We recommend you not to close the application for few more minutes.\n\n"
                                        + "Do you wish to close the application?",
                                CGHMessages.getMessage(2004) + " - Extracting Tracks",
                                CGHJOptionPane.YES_NO_OPTION,
                                CGHJOptionPane.WARNING_MESSAGE);

                if (option != CGHJOptionPane.YES_OPTION) {
                    ws.set(30154, true);
                    return;
                }
            }
            // The question asked depends on whether a current report action is stored in the
            // workspace.
            int msgId = object != null ? 84066 : 80670;
            int option = CGHJOptionPane.showConfirmDialog(
                    frame, CGHMessages.getMessage(msgId),
                    CGHMessages.getMessage(5157), CGHJOptionPane.YES_NO_OPTION,
                    CGHJOptionPane.QUESTION_MESSAGE);
            if (option != CGHJOptionPane.YES_OPTION) {
                ws.set(30154, true);
                return;
            }
            // Deletes this machine's connected-user entry through the persistence layer; a failure
            // is logged and closing continues.
            String ownerId = AbstractPersistenceType.getInstance().getOwnerId();
            String dbUserName = CytoUtil.getLocalMachineName();
            try {
                PersistenceManager.getReference().getValue(
                        "Users",
                        ownerId,
                        "DELETE_CONNECTED_USER_FROM_DB",
                        dbUserName);
            } catch (CGHException | IncompleteImportException ioe) {
                ioe.printStackTrace();
                objLogger.error(Integer.valueOf(1000), ioe);
            }
        }

        // make the values of the current session persist as the last session values
        ws.set(30334, ws.get(30331));
        ws.set(30336, ws.get(30333));
        ws.set(30335, ws.get(30332));
        ws.set(30344, ws.get(30353));
        ws.set(30346, ws.get(30355));
        ws.set(30345, ws.get(30354));
        ws.set(30581, ws.get(30578));
        ws.set(30582, ws.get(30579));
        ws.set(30583, ws.get(30580));

        // Settings are taken from the workspace only after the copies above, and saved before any
        // hook runs, so they are saved even when a hook later stops the exit.
        UserSettings.setWorkspaceStateIntoUserSettings();
        UserSettings.save();
        boolean status = true;
        // Every hook runs, in load order, but status keeps only the last result; with no hooks it
        // stays true and the process exits.
        for (int i = 0; i < beforeClosingClasses.size(); i++) {
            BeforeClosing obj = (BeforeClosing) beforeClosingClasses
                    .elementAt(i);
            status = obj.doJob();
        }
        if (status) {
            // A held licence is checked in before exit; a check-in failure is ignored and the log
            // line is written anyway.
            if (LicenseManager.cLic != null) {
                try {
                    LicenseManager.cLic.checkin();
                } catch (FlexlmException fle) {
                }
                objLogger.info("license checked in.");
            }
            //Abort aberration update process
            Boolean isAbProcessOn = (Boolean) ws
                    .get(CytoWorkspaceKeys.ABERRATION_TRACK_UPDATION_PROCESS_RUNNING);
            // While the aberration track update is marked as running, its start record
            // ABERRATION_TRACK_UPDATE_STARTED_AT is deleted from dbschema before exit.
            if (isAbProcessOn != null && isAbProcessOn) {
                AbstractPersistenceType.getInstance()
                        .executeSqlUpdate(
                                "delete from dbschema where name = 'ABERRATION_TRACK_UPDATE_STARTED_AT'");
            }

            System.exit(0);
        }

    }

    /**
     * Seeds the workspace with default values before the UI is built: numbers, the log2ratio data
     * type, the metrics to calculate and to display, boolean switches, a threshold from user
     * settings with default 4.0 and the topFrac property with default 0.10. Existing values under
     * these keys are overwritten.
     */
    public static void initWorkSpace(WorkSpace ws)
    {
        ws.set(17, 0);
        ws.set(3, 0);
        ws.set(4001, 0);
        ws.set(4, 50);
        ws.set(4002, 15);
        ws.set(13, Util.DATATYPE.log2ratio);
        ws.set(604, 0);
        ws
                .set(10006, MetricsUtil
                        .getMetricsToCalculate());
        ws.set(10009, MetricsUtil
                .getMetricsToDisplay());
        ws.set(20001, true);
        ws.set(20004, true);
        ws.set(20009, false);
        ws.set(20005, true);
        ws.set(20050, 5);
        ws.set(20040, 6.0);
        ws.set(20041, (double) CGHConstants.MIN_MEAN_DIFF);
        ws.set(20024
                , (float) UserSettings.getProperty("mHGThreshold",4.0));
        ws
                .set(20031, CGHUtil.getProperty("topFrac",
                        .10F));

        // One StepGramAnalyzer is stored under two keys, so both entries refer to the same
        // analyzer and its state.
        StepGramAnalyzer analyzer = new StepGramAnalyzer();
        ws.set(20008, analyzer);
        ws.set(20111, analyzer);

    }

    /**
     * Besides building the title from the application name and message 6205, stores the frame's
     * content pane in contentPane, which load_Menubar needs.
     */
    private String getTitle()
    {
        contentPane = frame.getContentPane();

        return CGHUtil.APPLICATION_NAME+" "
                + CGHMessages.getMessage(6205)
                ;
    }

    /**
     * Builds the UI from the XML element tree provided by UIReader.
     */
    private void createUI_JIDE() throws Exception
	{
		// Each timing log entry below measures from this one start time, so it reports the time
		// since createUI_JIDE began.
		Long ldRemovedLabel = System.currentTimeMillis();

        frame.setTitle(getTitle());

        NodeTypes.getInstance();
        CytoUtil.addLoggerForPerformanceMeasures(ldRemovedLabel,
                "CGHUIManager - Load NodeTypes.xml");

        // Workspace key 21186 is set to 3 before any init hook runs.
        ws.set(21186, 3);
        
        Element root = (new UIReader()).getRootelement();

        // Order matters: BeforeInit hooks run first, then the views are built, the before-closing
        // hooks registered and the menu tabs added to the content pane, and AfterInit hooks run
        // last, once the window content exists. A missing BeforeInit, AfterInit or BeforeClosing
        // section is skipped.
        load_Before_After_Init(root.getChild("BeforeInit"), true, true);
        load_Views(root.getChild("Views"));
        CytoUtil.addLoggerForPerformanceMeasures(ldRemovedLabel,
                "CGHUIManager - Load Views");
        load_BeforeClosing(root.getChild("BeforeClosing"));
        load_Menubar(root.getChild("Menubar"));
        CytoUtil.addLoggerForPerformanceMeasures(ldRemovedLabel,
                "CGHUIManager - Load MenuBars");
        load_Before_After_Init(root.getChild("AfterInit"), true, false);

        // A global key dispatcher opens help when F1 is released anywhere in the application; it
        // returns false, so the key event is still delivered normally.
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addKeyEventDispatcher(new KeyEventDispatcher()
                {
                    public boolean dispatchKeyEvent(KeyEvent e)
                    {
                        if (e.getID() == KeyEvent.KEY_RELEASED
                                && e.getKeyCode() == KeyEvent.VK_F1)
                        {
                            try
                            {
                                HelpEngine.getInstance().openHelp();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }

                        return false;
                    }
                });
    }

    /**
     * Instantiates each trimmed Class entry through its public no-argument constructor, checks it
     * against BeforeInit or AfterInit as the before flag says, gives it this manager and runs
     * doJob. A BeforeInit instance is held in an AfterInit variable, so BeforeInit must be a
     * subtype of AfterInit. A wrong interface or a reflection failure throws and stops the
     * remaining hooks and the UI build; doJob returning false is only logged. With doJob false
     * nothing is instantiated.
     */
    private void load_Before_After_Init(Element init, boolean doJob,
										boolean before) throws Exception {
		if (init == null)
		{
			return;
		}
		List classes = init.getChildren("Class");

		for (int i = 0; i < classes.size(); i++)
		{
			Element curr = (Element) classes.get(i);
			String className = curr.getTextTrim();
			if (doJob)
			{
				Object obj = null;
				Class c = Class.forName(className);
				obj = c.getConstructor().newInstance();
				AfterInit initHook = null;
				if (before)
				{
					if (!(obj instanceof BeforeInit))
					{
						throw new Exception(className
								+ " should implement BeforeInit interface");
					}
					else
					{
						initHook = (BeforeInit) obj;
					}
				}
				else
				{
					if (!(obj instanceof AfterInit))
					{
						throw new Exception(className
								+ " should implement AfterInit interface");
					}
					else
					{
						initHook = (AfterInit) obj;
					}
				}
				initHook.setUIManager(this);
				if (!initHook.doJob())
				{
					objLogger.fatal("BeforeInit doJob() of class" + className
							+ "failed.");
				} // end if
			} // end if
		} // end for

		return;
	} // end load_Before_After_Init

	/**
	 * Adds the menu tab panel in the centre and the shared status strip at the bottom of the
	 * content pane stored by getTitle.
	 */
	private void load_Menubar(Element menuBars)
	{
		mainMenuTabs = new MainMenuTabs(menuBars, "");
		contentPane.add(mainMenuTabs.getMainPanel(), BorderLayout.CENTER);
		contentPane.add(ApplicationStatusBarStrip.getInstance(), BorderLayout.SOUTH);

	}

	/**
	 * Until this runs views is null, and the view accessors below then return defaults or do
	 * nothing.
	 */
	private void load_Views(Element viewComponent) throws Exception
	{
		views = new CGHViews(viewComponent, this);
    }

    /**
     * Instantiates each listed class through its public no-argument constructor, requires
     * BeforeClosing, gives it this manager and appends it to the static hook list; the hooks run
     * only later, from closeApp. A class that fails any of these steps throws and stops the UI
     * build.
     */
    private void load_BeforeClosing(Element beforeClosing) throws Exception
    {
        if (beforeClosing == null)
        {
            return;
        }
        List classes = beforeClosing.getChildren("Class");
        for (int i = 0; i < classes.size(); i++)
        {
            Element curr = (Element) classes.get(i);
            String className = curr.getTextTrim();
            Object obj = null;
            Class c = Class.forName(className);
            obj = c.getConstructor().newInstance();

            BeforeClosing closingHook = null;

            if (!(obj instanceof BeforeClosing))
            {
                throw new Exception(className
                        + " should implement AfterInit interface");
            }
            else
            {
                closingHook = (BeforeClosing) obj;
            }
            closingHook.setUIManager(this);
            beforeClosingClasses.add(closingHook);
        }
        return;
    }

	/**
	 * Shows the error the last command left in the workspace. Blank text is replaced by a generic
	 * note; type 1 opens a warning, type 2 an information dialog, type 3 nothing, and any other
	 * type an error dialog unless the workspace marks a backup as started.
	 */
	public void showError()
	{
		String errString = ws.getErrString();
		int errType = ws.getErrType();

		if (errString == null || errString.trim().length() == 0)
		{
			errString = "Error, please see the logger for more info";
        }

        if (errType == 1)
        {
            CGHJOptionPane.showMessageDialog(
                    getParentComponent(), errString, CGHMessages
                            .getMessage(2004),
                    CGHJOptionPane.WARNING_MESSAGE);
        }
        else if (errType == 2)
        {
            CGHJOptionPane.showMessageDialog(
                    getParentComponent(), errString, CGHMessages
                            .getMessage(7001),
                    CGHJOptionPane.INFORMATION_MESSAGE);
        }
        else if (errType == 3)
        {
            // no popup for now
        }

        else
        {
            // for fatal errors. and other errors not expected

            //do not show any pop up if backup process is initiated
            boolean isBackupInitiated = false;
            if(ws.get(CytoWorkspaceKeys.BACKUP_PROCESS_INITIATED)!=null){
                isBackupInitiated = (Boolean) ws.get(CytoWorkspaceKeys.BACKUP_PROCESS_INITIATED);
            }
            
            if(!isBackupInitiated){
            CGHJOptionPane.showMessageDialog(
                    getParentComponent(), errString, CGHMessages
                            .getMessage(2005),
                    CGHJOptionPane.ERROR_MESSAGE);
        }
        }
    }

    /**
     * Looks the component up by name in the repository of created components.
     */
    public CGHComponent getCGHComponent(String name)
	{
		return existingComponent.getComponent(name);
	}

	public CGHViewComponent getCGHViewComponent(String name)
	{
		if (views != null)
		{
			return views.getCGHViewComponent(name);
		}
		return null;
	}

    /**
     * Unlike the name lookup, this has no null check, so load_Views must have run.
     */
    public CGHViewComponent getCGHViewComponent(int i_intViewsIndex)
    {
        return views.getViewAtIndex(i_intViewsIndex);
    }

    /**
     * Returns 0 before the views are built.
     */
    public int getViewComponentCount()
    {
        if (views == null)
        {
            return 0;
        } else
        {
            return views.getViewCount();
        }
    }

    /**
     * Returns what CGHViews.getThis gives, or null before the views are built.
     */
    public JComponent getAllClippableViews()
    {
        if (views != null)
        {
            return views.getThis();
        }
        return null;

    }

    /**
     * Get the index of currently selected comparison tab
     * 
     * @return - index of selected tab
     */
    public int getTabSelected()
    {

        // Returns 0 before the views are built.
        if (views != null)
        {
            return views.getTabSelected();
        } else
        {
            return 0;
        }
    }

	public void showViews(List<String> listOfViews)
	{
		if (views != null)
		{
			views.showViewNew(listOfViews);
		}
	}

	public CGHViews getCurrentViews()
	{
		return views;
	}

	/**
	 * Both lookups trim the text, so the message must exist; a null from CGHMessages would throw
	 * here.
	 */
	public String getMessage(int msgCode)
	{
		return CGHMessages.getMessage(msgCode).trim();
	}
	public String getMessage(String key)
	{
		return CGHMessages.getMessage(key).trim();

	}

    public void updateTitle()
	{

		if (frame == null)
		{
			return;
		}

		// Removes any unlicensed marker, keeps only the text before the first colon and adds the
		// marker again when the workspace licence code is invalid. Example: "Name: Extra-
		// Unlicensed Version" becomes "Name", then "Name- Unlicensed Version" if still unlicensed,
		// so repeated calls do not stack the marker.
		String srcString = frame.getTitle().replace("- Unlicensed Version",
                "");

        String[] splitSubStr = srcString.split(":");
        srcString = splitSubStr[0];
        Integer licenseCode = (Integer) ws.get(21185);
        if (!CGHLicenseUtil.isValidLicense(licenseCode))
        {
            srcString = srcString + "- Unlicensed Version";
            objLogger.debug("Invalid License-Setting title");
        }

        frame.setTitle(srcString);

	}

	/**
	 * Picks the workflow toolbar stored in the workspace for the mode under key 30217: the cyto
	 * workflow panel for Cyto Workflow, the entry under key 30397 for Analysis Method, and null
	 * for any other mode. The mode entry must be set, since equalsIgnoreCase is called on it.
	 */
	public IWorkflowToolbar getWorkflowToolBarAsPerMode() {
        String currentMode = (String) ws
                .get(30217);
        if (currentMode.equalsIgnoreCase("Cyto Workflow")) {
            return (IWorkflowToolbar) ws
                    .get(CytoWorkspaceKeys.CYTO_WORKFLOW_PANEL_CONTAINER);
        }
        if (currentMode.equalsIgnoreCase("Analysis Method")) {
            return (IWorkflowToolbar) ws
                    .get(30397);
        }
        return null;
    }

	/**
     * This returns the current command executing in the system.
     * 
     * @return
     */
    public synchronized Command getCurrentCommand()
    {
        
        // This method and perform lock the same object, so a caller on another thread gets here
        // only after perform has ended and cleared the flag; a non-null answer reaches code
        // running on the thread that is inside perform.
        return (commandInProgress)?currentCommand:null;
    }

    /**
     * get progress bar parent component
     * 
     * @return
     */
    public static Window getProgressBarParentComponent()
    {
        return progressBarParentComponent;
    }

	/**
     * set progressbar parent component
     * 
     * @param progressBarParentComponent
     */
    public static void setProgressBarParentComponent(Window progressBarParentComponent)
    {
        // perform uses the stored window as progress owner only while the multi-sample triage is
        // open.
        CGHUIManager.progressBarParentComponent = progressBarParentComponent;
    }

    /**
     * Returns the MainMenuTabs built by load_Menubar, or null before the UI is built.
     */
    public MainMenuTabs getCytoUpdatedMenuBar() {
        return mainMenuTabs;
    }

	/**
     * It returns the JFrame to be set as parent based on this function
     * It checks whether MST or the single cell triage is open. If open, it
     * returns its frame instance so that the progressbar is invoked exactly on
     * top of that frame.
     * Or else, it returns cyto frame.
     * 
     * @return
     */
    public static JFrame getParentComponent()
    {  
    	 StackedTriageView view = StackedTriageView.getInstance();
         // Starts from the window that currently has focus, which may be null.
         Window triageWindow = KeyboardFocusManager
                 .getCurrentKeyboardFocusManager().getActiveWindow();

        if (CGHUtil.isStackedViewOpen())
        {   
            // On macOS with no focused window the stacked view's own frame stands in;
            // isSetTriageAsOwner forces that frame on every platform.
            triageWindow = (Util.isMacOS && triageWindow==null)? view.frame : triageWindow ;
            if(isSetTriageAsOwner){
                triageWindow = view.frame;
            }
            
            if(triageWindow!=null){
                JFrame MSTFrame = view.getFrameInstance();
               
                // The stacked view frame is returned when the candidate is that frame, its child
                // or a child one level further down; any other window falls through to the
                // single-cell check.
                if(MSTFrame.equals(triageWindow) || MSTFrame.equals(triageWindow.getParent())){
                    return MSTFrame;
                }else{
                    if(triageWindow.getParent()!=null && MSTFrame.equals(triageWindow.getParent().getParent())){
                        return MSTFrame;
                    }
                }                       
            }
        }
        
        // The single-cell triage gets the same test; the stacked view is checked first, so it wins
        // if both match, and the main frame is returned when neither does.
        SingleCellTriage singleCellTriage = SingleCellTriage.getInstance();
        if(singleCellTriage.isOpen()){
            triageWindow = (Util.isMacOS && triageWindow==null)? singleCellTriage.frame : triageWindow ;
            if(isSetTriageAsOwner){
                triageWindow = singleCellTriage.frame;
            }
            
            if(triageWindow!=null){
                JFrame SingleCellTriageFrame = singleCellTriage.getFrameInstance();
                
                if(SingleCellTriageFrame.equals(triageWindow) || SingleCellTriageFrame.equals(triageWindow.getParent())){
                    return SingleCellTriageFrame;
                }else{
                    if(triageWindow.getParent()!=null && SingleCellTriageFrame.equals(triageWindow.getParent().getParent())){
                        return SingleCellTriageFrame;
                    }
                }
            }
                        
        }
        
        return frame;
    }
    
    

    // --- members moved from the 004_telvizo copy, which its callers use ---
    /**
     * // selects the specified tab.
     * 
     * @param id
     *            - id of the tabs in the current Tablbed pane
     */
    public void setTabSelected(String id)
    {
        // The tab calls below pass straight to the views and are ignored while the views are not
        // built.
        if (views != null)
        {
            views.setTabSelected(id);
        }

    }

    /**
     * // selects the specified tab.
     * 
     * @param index
     *            - index of the tab to be selected
     */
    public void setTabSelected(int index)
    {
        if (views != null)
        {
            views.setTabSelected(index);
        }

    }

    /**
     * // Sets the specified index of the either Data or Genome tab.
     * 
     * @param index
     *            - index of the tabs in the current views
     * @param enabled
     *            - true to enable; false to disable
     */
    public void setTabMutEx_Enabled(int index, boolean enabled)
    {
        // Before the views exist the enabled state is dropped.
        if (views != null)
        {
            views.setTabMutEx_Enabled(index, enabled);
        }

    }

    /**
     * // Sets the specified index of the either Data or Genome tab.
     * 
     * @param tabID
     *            - id of the tab for which enable property is to be set
     * @param enabled
     *            - true to enable; false to disable
     */
    public void setTabMutEx_Enabled(String tabID, boolean enabled)
    {
        if (views != null)
        {
            views.setTabMutEx_Enabled(tabID, enabled);
        }
    }

    public void reorganizeViews()
    {
        if (views != null)
        {
            // Locks this manager, the lock perform holds for a whole command, so the views are
            // never reorganised while another thread is inside perform.
            synchronized (this)
            {
                views.organize();
            }
        }
    }

    /**
     * // Sets the specified index of the tab enabled or disabled.
     * 
     * @param index
     *            - index of the tabs in the current views
     * @param enabled
     *            - true to enable; false to disable
     */
    public void setTabEnabled(int index, boolean enabled)
    {
        if (views != null)
        {
            views.setTabEnabled(index, enabled);
        }

    }

    /**
     * // Sets the specified tab enabled or disabled.
     * 
     * @param tabID
     *            - id of the tabs in the current views
     * @param enabled
     *            - true to enable; false to disable
     */
    public void setTabEnabled(String tabID, boolean enabled)
    {
        if (views != null)
        {
            views.setTabEnabled(tabID, enabled);
        }

    }

    public void refreshViews()
    {
        // No null check here, so calling before the views are built throws.
        views.refreshViews();
    }

    /*
     * Displays all components again.
     */
    public void refreshAllViews()
    {
        try
        {
            // Displays every created component again, skipping view components with status 5005
            // and posting a progress message naming each view first. One try wraps the whole loop,
            // so the first failing component stops the remaining ones and is only logged.
            for (CGHComponent component : existingComponent.getAllCGHComponents())
            {
                // View panes with the status "off, do not create UI" are not
                // displayed.
                if (component instanceof CGHViewComponent)
                {
                    if (((CGHViewComponent) component).getStatus() != 5005)
                    {
                        CGHUtil.setProgressMessage("Updating UI ["
                                + ((CGHViewComponent) component).getDisplayName() + "]");

                        component.display();
                    }
                } else
                {
                    CGHUtil.setProgressMessage("Updating UI...");
                    component.display();
                }
            }
        } catch (Exception exp)
        {
            objLogger.fatal("refreshAllViews(): " + exp);

        }

    }

    public CGHViewComponent getCGHViewComponentByDisplayName(String i_strViewsDisplayName)
    {
        if (views != null)
        {
            return views.getCGHViewComponentByDisplayName(i_strViewsDisplayName);
        } else
        {
            return null;
        }
    }

    // --- members moved from the 004_telvizo copy, which its callers use ---
    /**
     * This variable is used to represent based on normalization parameter data
     * needs to recreate or not.
     */
    public boolean recreateImage = false;

    /*
     * Members of the older window, whose tab bar is the CGHUpdatedMenuBar: its mnemonics, its
     * licence and component states and its status labels. The main window built here has neither
     * that menu bar nor a status bar, so without them these change nothing.
     */
    public final static HashMap<Character, String> mnemonicMap = new HashMap<Character, String>();

    private com.telvizo.cgh.ui.CGHUpdatedMenuBar updatedMenuBar;

    private javax.swing.JLabel aberrLbl = null;

    private javax.swing.JLabel ascnLbl = null;

    private javax.swing.JLabel lohLbl = null;

    private javax.swing.JLabel centralisationLbl = null;

    private javax.swing.JLabel gcCentralisationLbl = null;

    private javax.swing.JLabel diploidlbl = null;

    private javax.swing.JLabel manuallbl = null;

    /**
     * @return the updatedMenuBar
     */
    public com.telvizo.cgh.ui.CGHUpdatedMenuBar getUpdatedMenuBar()
    {
        return updatedMenuBar;
    }

    /**
     * True when the os.name system property starts with Windows, compared case-sensitively.
     */
    public boolean isWindows()
    {
        String osName = System.getProperty("os.name");
        return osName.startsWith("Windows");
    }

    /**
     * Enables tabs and menu items by licence and does nothing until the menu bar field is set. The
     * general licence follows the workspace context under key 21185. The tabs Sample Manager,
     * Quality and Workflow follow the same result, except that on Windows, when the general
     * licence is invalid or the context is 3 or 4, they follow licence code 11. Example: context
     * 3, valid general licence, invalid code 11, on Windows, disables only those three tabs.
     */
    public void updateStatusForLicense()
    {
        if (updatedMenuBar == null)
        {
            return;
        }
        com.telvizo.cgh.ui.components.TabbedPaneSimulator tabPane = updatedMenuBar.getTabbedPane();

        Integer currentContext = (Integer) WorkSpace.getInstance().get(21185);
        boolean generalLic = CGHLicenseUtil.isValidLicense(currentContext);

        boolean feFeatureHasLic = generalLic;

        //Special check for FE Campatibility as the workflow, samplemanager and quality context
        //has lined to FE campatibility licence.
        if (!generalLic || currentContext.intValue() == 3
                || currentContext.intValue() == 4)
        {

            if (isWindows())
            {
                feFeatureHasLic = CGHLicenseUtil.isValidLicense(Integer.valueOf(11));
            }
        }

        for (String currentTab : updatedMenuBar.getNeedLicArray())
        {
            if (currentTab.equalsIgnoreCase("Sample Manager")
                    || currentTab.equalsIgnoreCase("Quality")
                    || currentTab.equalsIgnoreCase("Workflow"))
            {
                tabPane.setEnabledForFELicenseAt(currentTab, feFeatureHasLic);
            } else
            {
                if (!generalLic)
                {
                    tabPane.setEnabledForLicenseAt(currentTab, false);
                } else
                {
                    tabPane.setEnabledForLicenseAt(currentTab, true);
                }
            }
        }
        // Lets the tab pane refresh the components of the selected tab once the enabled states
        // have changed.
        tabPane.updateCGHCompsForSelectedTab();

        // Licence-dependent image labels update themselves; plain menu items are enabled with the
        // general licence and get message 30652 as tooltip while unlicensed, or their own text
        // otherwise.
        for (JComponent component : updatedMenuBar.getNeedLic_menuItemList())
        {
            if (component instanceof com.telvizo.cgh.ui.LabelWithImagePanel)
            {
                ((com.telvizo.cgh.ui.LabelWithImagePanel) component).updateForLic();
            } else if (component instanceof javax.swing.JMenuItem)
            {
                javax.swing.JMenuItem menuItem = ((javax.swing.JMenuItem) component);
                menuItem.setEnabled(generalLic);
                if (!generalLic)
                {
                    menuItem.setToolTipText(CGHMessages.getMessage(30652));
                } else
                {
                    menuItem.setToolTipText(menuItem.getText());
                }
            }
        }
    }

    /**
     * Sets the enabled and visible state of one component through the tab pane; ignored while
     * there is no menu bar.
     */
    public void updateStateofComp(String compId, Boolean enable, Boolean isVisible)
    {
        if (updatedMenuBar != null)
        {
            updatedMenuBar.getTabbedPane().updateStateOfComp(compId, enable, isVisible);
        }
    }

    /**
     * Refresh status bar: the window has no status bar panel of its own, so its labels are
     * repainted.
     */
    public void refreshStatusBar()
    {
        refreshStatusBarLabel();
    }

    /**
     * Repaints each status label that is set; unset labels are skipped.
     */
    public void refreshStatusBarLabel()
    {
        // re-paint status bar labels
        if (aberrLbl != null)
        {
            aberrLbl.repaint();
        }

        if (ascnLbl != null)
        {
            // lohLbl is repainted under the ascnLbl check, so it must be set whenever ascnLbl is.
            ascnLbl.repaint();
            lohLbl.repaint();
        }

        if (centralisationLbl != null)
        {
            centralisationLbl.repaint();
        }
        if (gcCentralisationLbl != null)
        {
            gcCentralisationLbl.repaint();
        }
        if (diploidlbl != null)
        {
            diploidlbl.repaint();
        }
        if (manuallbl != null)
        {
            manuallbl.repaint();
        }
    }

    /**
     * The older window rebuilt its navigator and status bar on a mode change. The window built
     * here has one set of views for every mode, so they and the status bar labels are shown
     * again.
     */
    public void refreshOnModeChange()
    {
        try
        {
            // Views first, then the status labels; refreshAllViews catches its own errors, so this
            // catch only sees status bar failures.
            refreshAllViews();
            refreshStatusBar();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The older window read its UI again for the new context. The window built here has one UI
     * for every context, so all views are displayed again.
     */
    public void refreshOnContextChange()
    {
        try
        {
            // Redisplays all created components; errors inside are already logged by
            // refreshAllViews.
            refreshAllViews();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
