/*
 * Builds the application's main window and dispatches named commands. Construction loads the
 * command table, then createAndShowGUI creates the frame, seeds the WorkSpace and calls createUI,
 * which reads the current context's XML configuration to build the menubar, views and status bar
 * and to run or collect callback classes. perform is the command path: license check, busy guard
 * and wait cursor, then execution through the CommandManager, either in one transaction or split
 * by breakCommand into groups run on CGHExecThread with progress dialogs between them, followed by
 * menubar updates and display of related components. Shared state lives in the WorkSpace under
 * integer keys and in public static fields.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.application.worker.NavigatorDataWorker;
import com.telvizo.cgh.application.worker.WCheckServerBeforeClosing;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.TrackConditions;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.XMLCacheManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.MetricsUtil;
import com.telvizo.cgh.ui.CGHMenuBar;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CGHToolbar;
import com.telvizo.cgh.ui.CGHUpdatedMenuBar;
import com.telvizo.cgh.ui.CGHViews;
import com.telvizo.cgh.ui.LabelWithImagePanel;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.RefSeqPane;
import com.telvizo.cgh.ui.components.TabbedPaneSimulator;
import com.telvizo.cgh.ui.components.TableDataCache;
import com.telvizo.cgh.ui.components.dialogs.AskUserToRenderGenomeView;
import com.telvizo.cgh.ui.components.dialogs.DialogToRecommendUserToUseWorkflow;
import com.telvizo.cgh.ui.components.dialogs.DialogToSaveWorkflow;
import com.telvizo.cgh.ui.components.graphicComponents.CGHMessageBox;
import com.telvizo.cgh.ui.components.graphicComponents.CGHUIUpdator;
import com.telvizo.cgh.ui.components.graphicComponents.GlassPaneSwingWorker;
import com.telvizo.cgh.util.CGHExecThread;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.cgh.util.CGHProgressThread;
import com.telvizo.cgh.util.CGHProgressThreadWithotCancelButton;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildUtil;
import com.telvizo.cgh.util.LicenseManager;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.cgh.util.Util;
import com.telvizo.cgh.util.WorkflowStepList;
import com.telvizo.cgh.util.xmlReader.UIReader;
import com.telvizo.cgh.workflow.WorkflowEngine;
import com.telvizo.chip.ui.components.IWorkflowToolbar;
import com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker;
import com.telvizo.dna.navigator.nodetype.NodeTypes;
import com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.macrovision.flexlm.FlexlmException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * This is the UI Manager. This class handles all the Actions performed by the
 * application. We can go through this class to trace the flow. User's action is
 * finally converted to the button click, or menu&#39;s actionPerformed; then
 * the contol is passed to CGHUIManager. When it comes iside CGHUIManager, the
 * contol is transferred to any of the concerned classes concerned with the
 * action. There in these classes (worker class), the actual execution of action
 * performed by the user takes place.
 * 
 */

public class CGHUIManager
{

    private static Logger objLogger = Logger.getLogger(CGHUIManager.class.getName());

    /**
     * Cached reference to the WorkSpace singleton, taken when this object is constructed. The
     * class reads and writes almost all shared application state through ws.get and ws.set with
     * integer keys, so the meaning of a value depends on which key it sits under.
     */
    private WorkSpace ws = WorkSpace.getInstance();

    /**
     * Alignment codes; the static alignment field starts at VERTICAL_VIEW.
     */
    final static public int HORIZONTAL_VIEW = 12;
    final static public int VERTICAL_VIEW = 13;

    public static int tempTabSelected = 0;

    /**
     * The main window, created by createParentFrame. perform, closeApp, showError and the dialogs
     * built here all use it as owner or target, so it must be set before createUI or perform runs;
     * createAndShowGUI calls createParentFrame first for that reason.
     */
    public static JFrame frame;

    /**
     * Registry of the CGHComponent instances built from the current UI configuration. It is passed
     * to the CGHUpdatedMenuBar and CGHViews constructors, getRelatedComponents reuses its entries
     * by class name, and createUI empties it before a rebuild.
     */
    private UIComponents existingComponent = new UIComponents();

    /**
     * Executes commands by name or as Command objects. It is built over the same CommandHash as
     * commands, so a name that perform resolves with getCommand is also known to cm.execute.
     */
    private CommandManager cm;

    private CGHMenuBar menubar;

    private CGHToolbar toolbar;

    /**
     * Container of the view panes, replaced on every createUI. Most tab and view accessors below
     * check it for null because it only exists once createUI has run.
     */
    private CGHViews views;

    /**
     * BeforeClosing callbacks collected by createUI from the configuration, in document order;
     * closeApp runs their doJob in that order. createUI empties the vector on a rebuild so
     * callbacks from a previous context do not accumulate.
     */
    private Vector beforeClosingClasses = new Vector(4, 2);

    /**
     * Re-entrancy guard for perform. It is tested and set inside a synchronized block and cleared
     * on each exit path after that block, so a second command issued while one is running returns
     * false instead of waiting. getCurrentCommand also uses it to decide whether to expose
     * currentCommand.
     */
    private boolean commandInProgress = false;

    /**
     * It contains all the commands read from the file
     */
    private CommandHash commands;

    /**
     * Created once by the first refreshStatusBar call and reused afterwards; later calls only
     * replace its children, so the same panel stays in the content pane across rebuilds.
     */
    private JPanel statusBar;

    /**
     * Target of showCurrentDialog, hideCurrentDialog and closeCurrentDialog. perform overwrites it
     * whenever it displays a dialog, so those helpers always act on the most recently displayed
     * one.
     */
    private CGHDialog currentDialog;

    private Container contentPane;

    /**
     * Zero-based row shown, plus one, by the selected-row status label. perform recomputes it
     * after each successful command from workspace key 17, falling back to key 16.
     */
    public static int selectedRow = 0;

    /**
     * Starts true, so showAlertMsg returns at once until something sets it to false; the alert
     * dialog's checkbox writes its state back here.
     */
    public static boolean dontRepeatMsgOnZScoreSelection = true;

    /**
     * Built on the first showAlertMsg call and reused afterwards. It is modal, so setVisible(true)
     * blocks the caller until the OK button hides it.
     */
    private JDialog alertDlg;

    /**
     * Target of showCurrentFrame; perform overwrites it each time it displays a frame component.
     */
    private CGHFrame currentFrame;

    /**
     * The status-bar labels below are kept as fields so refreshStatusBarLabel can repaint them.
     * They stay null in contexts where their builder methods are never called, and each status bar
     * rebuild replaces them.
     */
    private JLabel aberrLbl = null;

    private JLabel ascnLbl = null;

    private JLabel lohLbl = null;

    private JLabel centralisationLbl = null;

    private JLabel gcCentralisationLbl = null;

    private JLabel diploidlbl = null;

    private JLabel manuallbl = null;

    public static int alignment = VERTICAL_VIEW;

    public static Map<Integer, Integer> alignmentMap = new HashMap<Integer, Integer>();

    public static boolean overLapping = true;

    /**
     * The singleton instance. The constructor assigns it before building the UI, so getInstance
     * calls made while the UI is being built return this partly built object instead of starting a
     * second construction.
     */
    public static CGHUIManager uiMgr;

    private Element navigator;

    /**
     * Menubar and tab strip rebuilt by every createUI. The Alt-key handler, resetNavigator,
     * updateStatusForLicense and updateStateofComp all reach the tabbed pane through it, so none
     * of them may run before the first createUI.
     */
    private CGHUpdatedMenuBar updatedMenuBar;

    /**
     * Maps a mnemonic character to a tab name. The frame's key listener looks the pressed
     * character up in upper case first and then in lower case, so an entry under either case is
     * found.
     */
    public final static HashMap<Character, String> mnemonicMap = new HashMap<Character, String>();

    /**
     * Set from the command table at the start of each perform call and reset to null on the exit
     * paths after the busy guard. getCurrentCommand only returns it while commandInProgress is
     * true.
     */
    private Command currentCommand;

    /**
     * Shared raised bevel border applied to most of the status-bar labels built below.
     */
    private Border border = BorderFactory.createBevelBorder(
            BevelBorder.RAISED, Color.gray, Color.lightGray);

    /**
     * Progress Bar close flag.
     */
    private boolean isProgressBarClosed = false;

    /**
     * This variable is used to represent based on normalization parameter data
     * needs to recreate or not.
     */
    public boolean recreateImage = false;

    /**
     * Fully qualified class names matched by isFreeToUsePanel with exact, case-sensitive equality;
     * a name differing only in case is not treated as free.
     */
    static String[] freePanels = {
            "com.telvizo.cgh.ui.components.graphicComponents.SwitchModePane",
            "com.telvizo.cgh.ui.components.ScatterPlotPane",
            "com.telvizo.chip.ui.components.ChIPScatterPlotPane" };

    /**
     * The constructor for CGHUIManager passes the control to createAndShowGUI
     * 
     */

    private CGHUIManager()
    {
        objLogger.info("Constructor called");

        try
        {

            String strPropertyFileName = CGHUtil.getProperty("COMMANDS_FILE",
                    "config/commands.xml");

            // Assigned before anything else is built so that getInstance, called from
            // createAndShowGUI and the code it triggers, returns this object rather than entering
            // the constructor again.
            uiMgr = this;

            // load commands
            commands = new CommandHash(strPropertyFileName);
            // CommandManager and this class share one CommandHash, so command definitions seen by
            // perform and by cm.execute are the same objects.
            cm = new CommandManager(commands);

            // createUI
            createAndShowGUI();

            // The shutdown hook closes any progress dialog thread when the JVM exits, which also
            // covers the System.exit calls made by closeApp and windowClosing.
            Runtime r = Runtime.getRuntime();
            r.addShutdownHook(new Thread(new Runnable()
            {
                public void run()
                {
                    CGHProgressThread.shutDown();
                }
            }));
        } catch (Exception e)
        {
            // Any failure while loading commands or building the UI is logged and then closeApp
            // runs, which saves state and exits the JVM when its checks allow; the object is
            // otherwise left partly built.
            objLogger.info("Error in constructor");
            objLogger.info("Error: " + e.toString());
            e.printStackTrace();
            closeApp();
        }

    }

    /**
     * This function returns the single instance in the system.
     * 
     * @return the instance of the CGHUIManager
     */
    public static CGHUIManager getInstance()
    {
        // Double-checked creation: the unsynchronized test skips the lock once the instance
        // exists, and the second test inside the lock stops two threads that passed the first test
        // from both constructing it.
        if (uiMgr == null)
        {
            synchronized (CGHUIManager.class)
            {
                if (uiMgr == null)
                {
                    uiMgr = new CGHUIManager();
                }
            }
        }
        return uiMgr;
    }

    /**
     * This is one of the main functions in CGHUIManager. Whenever a &quot;Action
     * Command&quot; (command) is performed by the user, this function is
     * invoked. So, you should debug at this place if you want to trace the code
     * as per user action. It checks the license requirement of the command,
     * blocks the UI with a wait cursor, passes the command to the command
     * manager (split into worker and workflow steps when a progress bar is
     * shown), then updates the menubar and displays the components related to
     * the command.
     * 
     * @param commandName
     *            is a string in the command file, e.g.
     *            <b>perform(&quot;SELECT_ANNOTATION_FILE&quot;, this);</b>
     * @param cghCallingComponent
     *            Calling component.
     * @return true if the command was executed successfully
     */
    public boolean perform(String commandName,
            CGHComponent cghCallingComponent)
    {
        //Get Command with this name.
        currentCommand = commands.getCommand(commandName);
        // An unknown command name returns false before any state changes, so the busy flag, cursor
        // and glass pane are left untouched.
        if (currentCommand == null)
        {
            return false;
        }

        // Requesting a context switch.
        if (commandName != null
                && commandName.equalsIgnoreCase("SWITCH_CONTEXT"))
        {
            // The context-switch flag is raised before the license and busy checks, so it is
            // already set even when this call then returns false.
            CGHUtil.isSwitchingContext = true;
        }
        
        //Check for current license requirement.
        Integer currentContext = (Integer) WorkSpace.getInstance().get(21185);
        // License results are cached per context value in contextLicenseMap: true or false once
        // checked, null if never checked. Example: the first license-requiring command in a
        // context finds null, calls checkLicense and stores true, so later commands in that
        // context skip the check.
        Boolean hasLicense = CGHLicenseUtil.contextLicenseMap.get(currentContext);
        // Commands not marked as needing a license skip this whole block, even when the cached
        // result for the current context is false.
        if (currentCommand.isNeedLicense())
        {
            // No cached answer, or no context value at all, triggers a real check; its result,
            // pass or fail, is cached under the context value, which may itself be null.
            if (currentContext == null || hasLicense == null)
            {
                boolean isLicensed = CGHLicenseUtil.checkLicense(currentContext, false);
                if (!isLicensed)
                {
                    CGHLicenseUtil.contextLicenseMap.put(currentContext, false);
                    objLogger.debug("***********License is required command-" + commandName + "-so it wont be executed************");
                    return false;
                } else
                {
                    CGHLicenseUtil.contextLicenseMap.put(currentContext, true);
                }
            }
            else if (!hasLicense)
            {
                // A cached false rejects the command at once without checking the license again.
                objLogger.debug("***********License is required command-" + commandName + "-so it wont be executed************");
                return false;
            }
                        
        }
        
        
        objLogger.debug(CGHUtil.getDebugMsg(1130, "perform"));
        objLogger.info("Command Called " + commandName);
        // The test and set happen under the instance lock so two threads calling perform at the
        // same time cannot both start a command; the one that loses returns false.
        synchronized (this)
        {
            if (commandInProgress)
            {
                objLogger.info("Command returned since other command is already in progress ");
                return false;
            } else
            {
                commandInProgress = true;
            }
        }

        // proceed becomes this method's return value. It turns false only when execution reports
        // failure, and that also skips the menubar updates and component display further down.
        boolean proceed = true;
        CGHProgressThread progressThread = null;
        boolean cancelEnable = false;

        // When a cancel is already pending the new progress dialog gets no cancel button;
        // otherwise the command's own cancel setting is honoured only if a valid experiment result
        // is available.
        if (CGHUtil.isCancelProgressBar()) // To avoid more than one cancel
        {
            cancelEnable = false;
        } else if (currentCommand.isCancelEnable())
        {
            if (CGHUtil.isValidExpResultAvailable())
            {
                cancelEnable = true;
            }
        }

        // The global progress and cancel flags are reset before any progress dialog starts, so a
        // cancel left over from a previous command cannot stop this one.
        CGHUtil.setCommandInProgress(true);
        CGHUtil.setCancelProgressBar(false);
        CGHUtil.setDoCancelProgressBar(false);

        if (proceed)
        {
            ((JComponent) frame.getGlassPane()).setOpaque(true);
            // The glass pane is shown with a wait cursor to block mouse input to the frame during
            // the run; the exits below hide it again and restore the default cursor, which is what
            // new Cursor(0) creates.
            frame.getGlassPane().setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ((JComponent) frame.getGlassPane()).setOpaque(false);
            frame.getGlassPane().setVisible(true);
            frame.invalidate();

            CGHProgressThreadWithotCancelButton cghprogressthreadWithoutCancelButton = null;

                if (proceed)
                {
                    objLogger.info("Calling execute function of Commands Manager");
                    boolean exOK;
                    int countOfBFlow = 0;
                    String message;
                    // Progress dialog text: the command's message key is looked up first, and a
                    // missing entry gives an empty message.
                    String commandMessage = CGHMessages.getMessage(currentCommand.getMessage());
                    if (commandMessage == null)
                    {
                        message = "";
                    } else
                    {
                        message = getMessage(commandMessage);
                    }
                    String result = null;
                    
                    // A progress dialog appears only when the command asks for one and the frame
                    // is visible; while the frame is hidden the command runs without any dialog.
                    if (currentCommand.isDisplayProgressbar() && frame.isVisible())
                    {                        
                    	objLogger.debug("isDisplayProgressbar() = " + currentCommand.isDisplayProgressbar());
                        // The DISPLAY_OLD_PROGRESS_BAR property selects the older dialog without a
                        // cancel button, but only when cancelling is not enabled for this run;
                        // otherwise the cancellable CGHProgressThread is used. The same choice is
                        // repeated wherever the dialog is restarted below.
                        boolean isOldprogressbarDisplay = CGHUtil.getProperty("DISPLAY_OLD_PROGRESS_BAR", false);
                        if (!cancelEnable && isOldprogressbarDisplay)
                        {
                            cghprogressthreadWithoutCancelButton = new CGHProgressThreadWithotCancelButton(frame);
                            if (cghprogressthreadWithoutCancelButton != null)
                                {
                                    cghprogressthreadWithoutCancelButton.Display(message);
                            }
                        }
                        else
                        {
                            progressThread = new CGHProgressThread(frame, message, cancelEnable);
                            if (progressThread != null)
                            {
                                progressThread.Display();
                            }
                            isProgressBarClosed = false;
                        }
                    }

                    // Commands without a progress bar run in one piece on the calling thread,
                    // inside a command transaction that is begun before execute and ended with the
                    // execution result afterwards.
                    if (!currentCommand.isDisplayProgressbar())
                    {
                        AbstractPersistenceType dbAccess = AbstractPersistenceType.getInstance();
                        // Clear whatever transction were in cache, before start
                        // of command execution.
                        try
                        {
                            dbAccess.beginCmdTransaction();
                        } catch (CGHException ce)
                        {
                            // Only error 31365 from beginCmdTransaction aborts; other CGHException
                            // codes are dropped and the command still runs. The abort path
                            // restores the glass pane, cursor and busy flag itself because it
                            // returns before the shared cleanup at the end of the method.
                            if (ce.getErrorCode() == 31365)
                            {
                                frame.getGlassPane().setVisible(false);
                                frame.getGlassPane().setCursor(new Cursor(0));
                                frame.setCursor(new Cursor(0));
                                currentCommand = null;
                                commandInProgress = false;
                                String msg = getErrorMsg(ce.getErrorCode());
                                JOptionPane.showMessageDialog(frame, msg, CGHMessages.getMessage(31482),
                                        JOptionPane.ERROR_MESSAGE);
                                return false;
                            }
                        }

                        // cm.execute runs the whole command synchronously; its boolean becomes
                        // exOK and is handed to endCmdTransaction so the transaction outcome
                        // follows the command's success.
                        exOK = cm.execute(commandName);
                        // Save all transactions into DB
                        try
                        {
                            dbAccess.endCmdTransaction(exOK);
                        }catch (CGHException ce)
                        {
                            // Codes 31365, 31366 and 31367 from ending the transaction are
                            // reported with a message chosen by getErrorMsg and perform returns
                            // false; any other code falls through with exOK unchanged.
                            if (ce.getErrorCode() == 31365 ||  ce.getErrorCode() == 31366
                                    || ce.getErrorCode() == 31367)
                            {
                                frame.getGlassPane().setVisible(false);
                                frame.getGlassPane().setCursor(new Cursor(0));
                                frame.setCursor(new Cursor(0));
                                currentCommand = null;
                                commandInProgress = false;
                                String msg = getErrorMsg(ce.getErrorCode());
                                JOptionPane.showMessageDialog(frame, msg, CGHMessages.getMessage(31482),
                                        JOptionPane.ERROR_MESSAGE);
                                return false;        
                            }
                        }
                    } else
                    {
                        // break the command into groups of worker and workflow steps
                        Command cmdToBreak = (Command) CGHUtil.deepCopy(currentCommand);
                        // The command is deep-copied so that reBreakCommandsOnManualStepChange can
                        // rewrite workflow start steps without touching the definition held in the
                        // CommandHash. restartProgressBar records that an earlier pass stopped the
                        // dialog and it must be shown again at the next progress group.
                        boolean restartProgressBar = false;
                        boolean recreateCmdLst = true;
                        // Each pass breaks the copy into groups and runs them. A pass is repeated
                        // when a step sets workspace key 31752 to true; countOfBFlow then holds
                        // the group index to resume from.
                        while (recreateCmdLst)
                        {
                            recreateCmdLst = false;
                            // breakCommand returns the groups followed by one trailing Integer,
                            // the index of the first group produced from the last workflow;
                            // removing it leaves only Command objects. Example: worker W, then a
                            // workflow split into steps a..b and a UI step c, gives [W group,
                            // F(a..b), F(c..c), 1], so breakFlowIndex is 1.
                            ArrayList brackedCommandList = breakCommand(cmdToBreak);
                            Integer breakFlowIndex = (Integer) brackedCommandList.remove(brackedCommandList.size() - 1);
                            if (brackedCommandList.size() > 1)
                            {
                                // The loop starts at countOfBFlow, 0 on the first pass, so a
                                // repeated pass skips the groups that lie before the resume point.
                                for (int i = countOfBFlow; i < brackedCommandList.size(); i++)
                                {
                                    // Groups flagged without a progress bar are the UI steps from
                                    // breakCommand; the dialog is closed before they run and
                                    // reopened after them.
                                    boolean isCommandProgressbar = ((Command) brackedCommandList.get(i)).isDisplayProgressbar();
                                    if (!isCommandProgressbar)
                                    {
                                        // to stop the previous progress bar.
                                        if (cghprogressthreadWithoutCancelButton != null)
                                        {
                                            cghprogressthreadWithoutCancelButton.Stop();                                            
                                            cghprogressthreadWithoutCancelButton = null;
                                        }
                                        else
                                        {
                                            //waitfor Cancelling the progress bar.
                                            while (CGHUtil.isDoCancelProgressBar())
                                            {
                                            }
                                            // progress bar null and cancel enabled 
                                            if (CGHUtil.isCancelProgressBar())
                                            {
                                                // If the user cancelled while the dialog was up, the
                                                // remaining groups are abandoned with result
                                                // "false", which leads into the cancel handling
                                                // after the loop.
                                                objLogger.debug("Cancel Command Manager");
                                                result = "false";
                                                break;
                                            }
                                            else
                                            {
                                                //Close the progress bar so that it will be ready for next command.
                                                CGHProgressThread.shutDown();
                                                // With no cancel pending the cancellable dialog is
                                                // shut down and both cancel flags cleared, so the UI
                                                // step runs without a dialog and a fresh dialog can
                                                // start afterwards.
                                                CGHUtil.setDoCancelProgressBar(false);
                                                CGHUtil.setCancelProgressBar(false);
                                            }
                                        }
                                    } else
                                    {
                                        // Again start the progress bar after manual
                                        // peaks reassigned.
                                        if (restartProgressBar)
                                        {
                                            // After a resumed pass the first progress group
                                            // reopens the dialog with the same message and cancel
                                            // setting as the original one.
                                            boolean isOldprogressbarDisplay1 = CGHUtil.getProperty("DISPLAY_OLD_PROGRESS_BAR", false);
                                            if (!cancelEnable && isOldprogressbarDisplay1)
                                            {
                                                cghprogressthreadWithoutCancelButton = new CGHProgressThreadWithotCancelButton(frame);
                                                if (cghprogressthreadWithoutCancelButton != null)
                                                {
                                                    cghprogressthreadWithoutCancelButton.Display(message);
                                                }
                                            }
                                            else
                                            {
                                                progressThread = new CGHProgressThread(frame, message, cancelEnable);
                                                if (progressThread != null)
                                                {
                                                    progressThread.Display();
                                                }
                                                isProgressBarClosed = false;
                                            }
                                            restartProgressBar = false;
                                        }
                                    }
                                    // The group runs through executeInCGHExecThread: progress
                                    // groups on a started and joined thread, UI groups directly on
                                    // this thread. The returned string is "false" or null on
                                    // failure and may carry a transaction error code.
                                    result = executeInCGHExecThread(brackedCommandList.get(i), isCommandProgressbar, cm);
                                    // A step that sets key 31752 to true asks for the flow to be
                                    // rebuilt and resumed. For i greater than 0 the resume index
                                    // is breakFlowIndex, clamped to 0; for i equal to 0 it is 0.
                                    // Keys 31794 and 31752 are cleared so the next pass does not
                                    // stop again straight away.
                                    Boolean breakFlow = (Boolean) ws.get(31752);
                                    //if workflow break commands executing continuously.
                                    if (breakFlow != null && breakFlow.equals(true))
                                    {
                                        if (i > 0)
                                        {
                                            countOfBFlow = breakFlowIndex;
                                            if (countOfBFlow < 0)
                                            {
                                                countOfBFlow = 0;
                                            }
                                        } else
                                        {
                                            countOfBFlow = i;
                                        }
                                        recreateCmdLst = true;
                                        ws.set(31794, false);
                                        ws.set(31752, false);
                                        break;
                                    }
                                    // After a UI group finishes, a new progress dialog is started
                                    // for the groups that follow, including after the last group,
                                    // where the cleanup below closes it.
                                    if (!isCommandProgressbar)
                                    {
                                        boolean isOldprogressbarDisplay2 = CGHUtil.getProperty("DISPLAY_OLD_PROGRESS_BAR", false);
                                        if (!cancelEnable && isOldprogressbarDisplay2)
                                        {
                                            cghprogressthreadWithoutCancelButton = new CGHProgressThreadWithotCancelButton(
                                                    frame);
                                            if (cghprogressthreadWithoutCancelButton != null)
                                            {
                                                cghprogressthreadWithoutCancelButton.Display(message);
                                            }
                                        } else
                                        {
                                            progressThread = new CGHProgressThread(frame, message, cancelEnable);
                                            if (progressThread != null)
                                            {
                                                progressThread.Display();
                                            }
                                            isProgressBarClosed = false;
                                        }
                                    }
                                    //Breaks commands running if any of the comamnd OK status is false .
                                    if (result == null || result.equalsIgnoreCase("false"))
                                    {
                                        // A null or "false" result stops the remaining groups; the
                                        // result is kept for the checks after the loop.
                                        break;
                                    }
                                }
                            } else
                            {
                                // With fewer than two groups there is nothing to interleave, so
                                // the command is executed by name in one joined thread.
                                result = executeInCGHExecThread(commandName, true, cm);
                            }

                            if (recreateCmdLst)
                            {
                                // Before repeating, recreateImage is raised for the display step
                                // and the copy's workflow start step is moved to the step stored
                                // under key 31754, so the next breakCommand begins the normal or
                                // user-defined workflow from there.
                                recreateImage = true;
                                reBreakCommandsOnManualStepChange(cmdToBreak);
                                restartProgressBar = true;
                            }
                        }
                        if (progressThread != null)
                        {
                            progressThread.setCommandRun(true);
                        }
                        // Transaction error codes come back from the worker thread as the result
                        // string. They close whichever dialog is open, clear the busy state,
                        // restore the cursor and show the message chosen by getErrorMsg before
                        // returning false.
                        if (result != null && (result.equalsIgnoreCase("31365")
                                || result.equalsIgnoreCase("31366")
                                || result.equalsIgnoreCase("31367")))
                        {
                            commandInProgress = false;
                            isProgressBarClosed = true;
                            if (cghprogressthreadWithoutCancelButton != null)
                            {
                                cghprogressthreadWithoutCancelButton.Stop();                            
                            }
                            else
                            {
                                CGHProgressThread.shutDown();
                            }
                            frame.getGlassPane().setVisible(false);
                            frame.getGlassPane().setCursor(new Cursor(0));
                            frame.setCursor(new Cursor(0));
                            currentCommand = null;
                            commandInProgress = false;
                            int errCode = 31365;
                            try
                            {
                                errCode = Integer.parseInt(result.trim());
                            } catch (NumberFormatException nfe)
                            {
                                nfe.printStackTrace();
                            }
                            String msg = getErrorMsg(errCode);
                            JOptionPane.showMessageDialog(frame, msg, CGHMessages.getMessage(31482),
                                    JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                        // Any result other than null or "false" in any letter case counts as
                        // success.
                        exOK = result == null || result.equalsIgnoreCase("false") ? false : true;
                        // A failure after a user cancel is not shown as an error: the dialog is
                        // closed, in CGH mode deleteDanglingSNPResult is applied to the selected
                        // experiment, and perform runs RESTORE_EXPERIMENT_AFTER_CANCEL, whose
                        // result becomes this call's result. commandInProgress is cleared first,
                        // otherwise that nested call would be rejected as busy.
                        if (!exOK && CGHUtil.isCancelProgressBar())
                        {
                            commandInProgress = false;
                            isProgressBarClosed = true;
                            CGHProgressThread.shutDown();
                            if (progressThread != null)
                            {
                                progressThread.setDone(true);
                            }
                            if (CGHUtil.isCGH())
                            {
                                Experiment selExperiment = WorkSpace.getInstance().getSelectedExperiment();
                                if (selExperiment != null)
                                {
                                    CGHUtil.deleteDanglingSNPResult(selExperiment);
                                }
                            }
                            return perform("RESTORE_EXPERIMENT_AFTER_CANCEL", cghCallingComponent);
                        }
                    }

                    // The success flag is published under workspace key 21177 and the global
                    // in-progress flag cleared before the error dialog or the display work, both
                    // of which run on this thread.
                    ws.set(21177, exOK);
                    CGHUtil.setCommandInProgress(false);
                    objLogger.info("Commands Manager returned");

                    // Showing Error
                    if (!exOK)
                    {
                        CGHUtil.setProgressPercentage(100);

                        showError();
                        proceed = false;
                        objLogger.info("This command was not executed properly. So further commands in command group(if any)  will not be executed");
                    }

                    /*
                     * If any command exceutes with successfully, it checks for
                     * the flags associated with specific component and closes
                     * the dialog or frame based on that flag
                     */
                    else
                    {
                        objLogger.debug("Now checking whether to close dialogs and frames");

                        // On success a calling dialog or frame that reports closeOnSuccess is
                        // closed here, before the related components are displayed.
                        if (cghCallingComponent instanceof CGHDialog)
                        {
                            if (((CGHDialog) cghCallingComponent)
                                    .closeOnSuccess())
                            {
                                objLogger.info("Dialog closed");
                                ((CGHDialog) cghCallingComponent).close();
                            }
                        } else if (cghCallingComponent instanceof CGHFrame)
                        {
                            if (((CGHFrame) cghCallingComponent).closeOnSuccess())
                            {
                                objLogger.info("Frame closed");
                                ((CGHFrame) cghCallingComponent).close();
                            }
                        }
                    }
                }

                if (proceed)
                {
                    // The selected row prefers key 17 when it holds 0 or more, falls back to key
                    // 16, and otherwise stays -1. Example: key 17 = -1 and key 16 = 4 gives
                    // selectedRow 4, shown as 5 by the status label.
                    int currSelectedRow = -1;
                    Integer calledNos = (Integer) ws.get(17);
                    if (calledNos != null && calledNos.intValue() >= 0)
                    {
                        currSelectedRow = calledNos;
                    }

                    if (currSelectedRow < 0)
                    {
                        calledNos = (Integer) ws.get(16);
                        if (calledNos != null)
                        {
                            currSelectedRow = calledNos.intValue();
                        }
                    }
                    selectedRow = currSelectedRow;

                    // The status labels compute their text in paintComponent, so repainting the
                    // bar makes them pick up the workspace values this command may have changed.
                    if (null != statusBar)
                    {
                        statusBar.repaint();
                    }
                    // update the menubars configured for this command
                    objLogger.info("Time to updateMenbar");
                    String[] menubarClasses = null;
                    // MenubarUpdater classes named in the command definition are created by
                    // reflection with their no-argument constructors; a missing class, wrong type
                    // or failed instantiation shows error 20120 and the loop moves on to the next
                    // name.
                    menubarClasses = commands.getCommand(commandName).getUpdateMenubarClassnames();
                    for (int i = 0; i < menubarClasses.length; i++)
                    {
                        try
                        {
                            MenubarUpdater menubarUpdater = (MenubarUpdater) Class.forName(menubarClasses[i]).newInstance();
                            menubarUpdater.setMenubar(menubar);
                            menubarUpdater.updateMenubar();
                        } catch (ClassNotFoundException e)
                        {
                            CGHMessageBox.showError(20120);
                            objLogger.fatal(e.toString());
                        } catch (java.lang.ClassCastException e)
                        {
                            CGHMessageBox.showError(20120);
                            objLogger.fatal(e.toString());
                        } catch (java.lang.InstantiationException e)
                        {
                            CGHMessageBox.showError(20120);
                            objLogger.fatal(e.toString());
                        } catch (java.lang.IllegalAccessException e)
                        {
                            CGHMessageBox.showError(20120);
                            objLogger.fatal(e.toString());
                        }
                    }

                    // display the components configured for this command
                    objLogger.info("Time to call display of components");
                    try
                    {

                        // Components configured for the command are displayed in their listed
                        // order; an exception from one is logged as a warning and the rest still
                        // display.
                        CGHComponent[] components = getRelatedComponents(commandName);

                        for (int i = 0; i < components.length; i++)
                        {
                            try
                            {
                                objLogger.info("Calling display() of "
                                        + components[i].getClass().getName());

                                // If the component is dialog then after
                                // execution
                                // it is to be made visible
                                if (components[i] instanceof CGHDialog)
                                {
                                    // Dialogs and frames are shown from a new thread via
                                    // showCurrentDialog or showCurrentFrame, so perform does not
                                    // wait for their display call. The helpers read the target
                                    // from the field, not from a local variable.
                                    currentDialog = (CGHDialog) components[i];

                                    new Thread()
                                    {
                                        public void run()
                                        {
                                            showCurrentDialog();
                                        }
                                    }.start();
                                } else if (components[i] instanceof CGHFrame)
                                {
                                    currentFrame = (CGHFrame) components[i];
                                    new Thread()
                                    {
                                        public void run()
                                        {
                                            showCurrentFrame();
                                        }
                                    }.start();
                                } else
                                // components other than dialogs and frames
                                {
                                    if (components[i] instanceof CGHViewComponent)
                                    {
                                        // View panes with status 5005 are skipped, and after
                                        // display a pane is repainted unless its status is 5003;
                                        // setCGHViewmpVisible uses the same two values for visible
                                        // and hidden.
                                        if (((CGHViewComponent) components[i]).getStatus() != 5005)
                                        {
                                            CGHUtil.setProgressMessage("Updating UI ["
                                                    + ((CGHViewComponent) components[i]).getDisplayName()
                                                    + "]");

                                            components[i].display();

                                            if (((CGHViewComponent) components[i]).getStatus() != 5003)
                                            {
                                                ((CGHViewComponent) components[i]).getPane().repaint();
                                            }
                                        }
                                    } else
                                    {
                                        CGHUtil.setProgressMessage("Updating UI...");
                                        components[i].display();
                                    }

                                }
                            } catch (Exception e_)
                            {
                                objLogger.warn(e_
                                        + " - bcos of different context component.");
                            }
                        }
                        // recreateImage, raised when the flow was resumed, is cleared after the
                        // display pass; an exception from getRelatedComponents skips this line and
                        // leaves it set.
                        recreateImage = false;
                    } catch (Exception exp)
                    {
                        objLogger.fatal("Error in calling display related code: "
                                + exp.toString());
                        objLogger.fatal(new CGHException(
                                9999, exp).toString());
                    }
                }
                // The cancellable dialog thread is marked done and joined so it has ended before
                // the cursor is restored; the older dialog type is only stopped.
                if (progressThread != null)
                {
                    objLogger.debug("progressThread ! = null");
                    isProgressBarClosed = true;
                    progressThread.setDone(true);
                    try
                    {
                        progressThread.join();
                    } catch (InterruptedException ex)
                    {
                        objLogger.fatal(ex);
                        ex.printStackTrace();

                    }
                }
                if (cghprogressthreadWithoutCancelButton != null)
                {
                    objLogger.debug("progressThreadWithoutCancelButton");
                    cghprogressthreadWithoutCancelButton.Stop();
                }
                // Restoring normal cursor

                frame.getGlassPane().setVisible(false);
                frame.getGlassPane().setCursor(new Cursor(0));
                frame.setCursor(new Cursor(0));
                // Resetting current command to null
                currentCommand = null;
                commandInProgress = false;
        }

        long totalMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        objLogger.debug("UI Manager - memory in use is " + totalMemory);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "perform"));
        // Any remaining progress dialog is shut down whatever the outcome, including one started
        // after the last UI group.
        CGHProgressThread.shutDown();
        // When second-level caching is in use, a successful command then starts the cache
        // manager's write to the database.
        if (proceed && AbstractPersistenceType.getInstance().useSecondLevelCaching())
        {
            XMLCacheManager cacheMgr = XMLCacheManager.getCacheManager();
            cacheMgr.startWritingToDataBase();
        }
        return proceed;

    }

    

    /**
     * Based on usage case (user action) regarding Paremeter/Method setting
     * changes which impact parameter setting ex: Manual Peak reassiguments which
     * imapct copy number data changes should cause starting the flow from the
     * manual peak reassignemnt considering only Normalization and Segmentation
     * workflow commands as per requirements.
     * 
     * @param cmdCombinedDisplay
     */
    public static void reBreakCommandsOnManualStepChange(Command cmdCombinedDisplay)
    {
        // Key 31754 must hold the step to restart from; its toString value is copied into the
        // matching workflow entry.
        Object startStepObj = WorkSpace.getInstance().get(31754);
        String currentAnalysisStep = startStepObj.toString();

        String normalWFlow = "cghNormalFlow";
        String userWFlow = "cghUDWF";

        // restrict only to normal flow and UDWF flow
        int newCommandSize = 0;
        WorkFlowCommand workFlowCommand = null;
        Object workFlowCmd = null;
        Vector commandSteps = cmdCombinedDisplay.getWorkerWorkflowVector();
        newCommandSize = commandSteps.size();
        // Only the first workflow entry named cghNormalFlow or cghUDWF, compared ignoring case, is
        // changed; worker entries and other workflows keep their steps. The change is made in
        // place on the command's vector, which is why perform passes it a deep copy.
        for (int i = 0; i < newCommandSize; i++)
        {
            workFlowCmd = commandSteps.get(i);
            if (workFlowCmd instanceof WorkFlowCommand)
            {
                workFlowCommand = (WorkFlowCommand) workFlowCmd;
                if (workFlowCommand.workFlowClassName.equalsIgnoreCase(normalWFlow)
                        || workFlowCommand.workFlowClassName.equalsIgnoreCase(userWFlow))
                {
                    workFlowCommand.workFlowStartStep = currentAnalysisStep;
                    objLogger.warn("Copy Numbers were changed in Manual Reassign Peaks step, so jumping back to step "
                            + currentAnalysisStep);
                    break;
                }
            }
        }

    }

    /**
     * Splits a command's worker and workflow vector into a list of Commands for perform.
     * Consecutive ordinary workers are grouped into one command with a progress bar; a worker
     * whose uistep is "true" becomes its own command without one; each workflow is split by
     * WorkflowEngine.breakWorkflow into runs of steps, each becoming a command that shows a
     * progress bar unless the run is a UI step. The last element is an Integer, the list size when
     * the last workflow started to be expanded.
     */
    public static ArrayList breakCommand(Command cmdCombinedDisplay)
    {
        int flowStartIndesx = 0;
        ArrayList<Object> flowCommands = new ArrayList<Object>();
        Vector commandSteps = cmdCombinedDisplay.getWorkerWorkflowVector();
        Object workFlowCommand;
        Vector<Object> workFlowCommandToExe = new Vector<Object>();

        boolean isUIFlow = false;
        for (int i = 0; i < commandSteps.size(); i++)
        {
            workFlowCommand = commandSteps.get(i);
            if (workFlowCommand instanceof WorkerCommand)
            {
                String flowStep = ((WorkerCommand) workFlowCommand).uistep;

                // uistep is trimmed and compared ignoring case. Workers collected so far are
                // flushed as one progress group before the UI worker's own group, which keeps the
                // original order.
                if (flowStep != null && (flowStep.trim()).equalsIgnoreCase("true"))
                {
                    isUIFlow = true;
                    if (workFlowCommandToExe.size() > 0)
                    {
                        flowCommands.add(completeCommand(workFlowCommandToExe, true, cmdCombinedDisplay));
                    }
                    Vector command = new Vector();
                    command.add(workFlowCommand);
                    flowCommands.add(completeCommand(command, false, cmdCombinedDisplay));
                    workFlowCommandToExe = new Vector<Object>();
                } else
                {
                    workFlowCommandToExe.add(workFlowCommand);
                }
            } else if (workFlowCommand instanceof WorkFlowCommand)
            {
                // A workflow entry first flushes the pending workers so they run before it.
                if (workFlowCommandToExe.size() != 0)
                {
                    flowCommands.add(completeCommand(workFlowCommandToExe, true, cmdCombinedDisplay));
                }

                WorkFlowCommand wfCommand = (WorkFlowCommand) workFlowCommand;

                /**
                 * For a given workflow from and to step break into normal steps
                 * and ui steps into a List
                 */
                ArrayList wflowSteps = WorkflowEngine.getInstance().breakWorkflow(
                        new String[] { wfCommand.workFlowClassName, wfCommand.workFlowStartStep });
                // When breakWorkflow returns null the workflow entry adds no groups.
                if (wflowSteps != null)
                {
                    // The resume index perform uses after a flow break: the position of this
                    // workflow's first group in the output list.
                    flowStartIndesx = flowCommands.size();
                    for (Iterator it = wflowSteps.iterator(); it.hasNext();)
                    {
                        WorkflowStepList stepsList = (WorkflowStepList) it.next();
                        ArrayList stepList = stepsList.stepList;
                        if (stepList.size() == 0)
                        {
                            continue;
                        }

                        // Each run of steps becomes a fresh WorkFlowCommand covering its first to
                        // last step name, with value, workspace key index and uistep copied from
                        // the source entry.
                        WorkFlowCommand wfCmdToExe = new WorkFlowCommand();
                        wfCmdToExe.workFlowClassName = wfCommand.workFlowClassName;

                        wfCmdToExe.workFlowStartStep = (String) stepList.get(0);
                        wfCmdToExe.workFlowEndStep = (String) stepList.get(stepList.size() - 1);

                        wfCmdToExe.value = wfCommand.value;
                        wfCmdToExe.workSpaceKeyIndex = wfCommand.workSpaceKeyIndex;
                        wfCmdToExe.uistep = wfCommand.uistep;

                        Vector command = new Vector();
                        command.add(wfCmdToExe);
                        // A run flagged as a UI step gets no progress bar; the others do.
                        flowCommands.add(completeCommand(command, !stepsList.isUIStep, cmdCombinedDisplay));
                    }
                    workFlowCommandToExe = new Vector<Object>();
                }
            }
        }

        // Trailing workers get a progress bar only if no UI worker was seen; once one was seen
        // they are added without one.
        if (!isUIFlow)
        {
            if (workFlowCommandToExe.size() > 0)
            {
                flowCommands.add(completeCommand(workFlowCommandToExe, true, cmdCombinedDisplay));
            }

        } else
        {
            if (workFlowCommandToExe.size() > 0)
            {
                flowCommands.add(completeCommand(workFlowCommandToExe, false, cmdCombinedDisplay));
            }
        }

        // Appended last, so callers must remove it before treating the remaining elements as
        // Commands.
        flowCommands.add(Integer.valueOf(flowStartIndesx));
        return flowCommands;
    }

    /**
     * Wraps a group of steps in a new Command that copies message, cancel setting and name from
     * the full command, so every group shows the same progress text and cancel behaviour; apart
     * from its steps, only the progress-bar flag differs between groups.
     */
    public static Command completeCommand(Vector workFlowCommandToExe, boolean isProgressbar,
            Command cmdCombinedDisplay)
    {
        Command command = new Command();
        command.setDisplayProgressbar(isProgressbar);

        command.setMessage(cmdCombinedDisplay.getMessage());
        command.setCancelEnable(cmdCombinedDisplay.isCancelEnable());
        command.setName(cmdCombinedDisplay.getName());
        command.setWorkerWorkflowVector(workFlowCommandToExe);

        return command;
    }

    /**
     * Runs a Command or a command name on a CGHExecThread at maximum priority and returns the
     * string form of its res field. With isBateExe true the thread is started and joined, so the
     * work happens on another thread while the caller waits; with false, run() executes on the
     * calling thread. Any other argument type returns null, which perform treats as failure. An
     * exception while starting or joining shuts the progress dialog down and res is still read
     * afterwards.
     */
    public static String executeInCGHExecThread(Object objeToExecute, boolean isBateExe,
            CommandManager cm)
    {
        CGHExecThread cghExecThread = null;
        if (objeToExecute instanceof Command)
        {
            cghExecThread = new CGHExecThread(cm, (Command) objeToExecute);
        } else if (objeToExecute instanceof String)
        {
            cghExecThread = new CGHExecThread(cm, (String) objeToExecute);
        } else
        {
            return null;
        }

        try
        {
            cghExecThread.setPriority(Thread.MAX_PRIORITY);
            if (isBateExe)
            {
                cghExecThread.start();
                cghExecThread.join();
            } else
            {
                cghExecThread.run();
            }
        } catch (Exception ex)
        {
            objLogger.error(ex);
            CGHProgressThread.shutDown();
        }
        return cghExecThread.res.toString();
    }

    

    /**
     * Maps the transaction error codes 31365, 31366 and 31367 to messages 31479, 31480 and 31481;
     * any other code gets the message for 31365.
     */
    private String getErrorMsg(int i_OpCode)
    {
        String msg;
        switch (i_OpCode)
        {
        case 31365:
            msg = CGHMessages.getErrorMessage(31479);
            break;
        case 31366:
            msg = CGHMessages.getErrorMessage(31480);
            break;
        case 31367:
            msg = CGHMessages.getErrorMessage(31481);
            break;
        default:
            msg = CGHMessages.getErrorMessage(31479);
        }
        return msg;
    }

    /**
     * Repaints the labels that compute their text at paint time, so they follow current workspace
     * values; labels not built for the current context are null and skipped.
     */
    public void refreshStatusBarLabel()
    {
        // re-paint status bar labels
        if (aberrLbl != null)
        {
            aberrLbl.repaint();
        }

        // lohLbl is created in the same branch as ascnLbl, so the null check on ascnLbl covers
        // both.
        if (ascnLbl != null)
        {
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
     * Runs on the helper thread started by perform; the progress message uses the dialog's title
     * before display, and any exception is logged with code 1001 instead of being propagated.
     */
    protected void showCurrentDialog()
    {
        try
        {
            CGHUtil.setProgressMessage("Updating UI ["
                    + currentDialog.setDialogTitle() + "]");
            currentDialog.display();
        } catch (Exception exp)
        {
            objLogger.fatal(new CGHException(1001, exp).toString());
            exp.printStackTrace();
        }
    }

    /**
     * Only hides the dialog's window, unlike closeCurrentDialog, which calls close on the
     * CGHDialog.
     */
    public void hideCurrentDialog()
    {
        try
        {
            currentDialog.dlg.setVisible(false);
        } catch (Exception exp)
        {
            objLogger.fatal(new CGHException(1001, exp).toString());
            exp.printStackTrace();
        }
    }

    protected void closeCurrentDialog()
    {
        try
        {
            currentDialog.close();
        } catch (Exception exp)
        {
            objLogger.fatal(new CGHException(1001, exp).toString());
            exp.printStackTrace();
        }
    }

    /**
     * Runs on the helper thread started by perform, in the same way as showCurrentDialog but for
     * currentFrame.
     */
    protected void showCurrentFrame()
    {
        try
        {
            CGHUtil.setProgressMessage("Updating UI ["
                    + currentFrame.setDialogTitle() + "]");
            currentFrame.display();
        } catch (Exception exp)
        {
            objLogger.fatal(new CGHException(1001, exp).toString());
            exp.printStackTrace();
        }
    }

    /**
     * Builds the components perform must display for a command, in the order the command lists
     * their class names. An existing component whose class name matches, trimmed and ignoring
     * case, is reused; otherwise the class is instantiated by reflection and given this manager.
     * Unknown class names are logged and skipped; a class that is not a CGHComponent throws.
     */
    private CGHComponent[] getRelatedComponents(String commandName)
            throws Exception
    {
        CGHComponent[] existedCompponent = existingComponent.getAllCGHComponents();
        Vector<CGHComponent> componentsToInitialize = new Vector<CGHComponent>();
        String componentName;

        Command command = commands.getCommand(commandName);
        if (command == null)
        {
            return new CGHComponent[0];
        }

        String[] componentClassNames = command.getComponentClassNames();

        for (int i = 0; i < componentClassNames.length; i++)
        {

            // ------Here first check whether any of the component of
            // existedComponent matches with name (componentClassNameName).
            // If so, add it to vector and continue (to get the next name).
            boolean isFound = false;

            // When workspace key 21186 is 3, the Tables component is replaced by
            // CombinedTabbedPane before the lookup.
            if (componentClassNames[i].trim().equalsIgnoreCase(
                    "com.telvizo.cgh.ui.components.Tables")
                    && new Integer(3).equals((Integer) ws.get(21186)))
            {
                componentClassNames[i] = "com.telvizo.cgh.ui.components.CombinedTabbedPane";

            }

            for (int j = 0; j < existedCompponent.length; j++)
            {
                componentName = existedCompponent[j].getClass().getName().trim();
                if (componentClassNames[i].trim().equalsIgnoreCase(
                        componentName))
                {
                    isFound = true;
                    componentsToInitialize.addElement(existedCompponent[j]);
                    break;
                }
            }

            // ------If it is not found, than search thru the classes (by its
            // name);
            // and if it is instance of CGHComponent, than add to
            // componentsToInitialize.
            if (!isFound)
            {
                String componentClassName = componentClassNames[i].trim();
                Object componentObject = null;

                Class componentClass = null;

                // Only ClassNotFoundException is caught here; other instantiation failures reach
                // perform, where the whole display pass is abandoned and logged.
                try
                {
                    componentClass = Class.forName(componentClassName.trim());
                    componentObject = componentClass.newInstance();

                } catch (ClassNotFoundException clsNotFound_exp)
                {
                    objLogger.warn("Class " + componentClassName
                            + " not found so Ignoring the component.");
                }

                if (componentClass != null)
                {
                    if (componentObject instanceof CGHComponent)
                    {
                        ((CGHComponent) componentObject).setUIManager(this);
                    } else
                    {
                        throw new Exception(
                                "Unexpected UI class: " + componentClass.getName());
                    }

                    if (componentObject instanceof CGHDialog)
                    {
                        CGHDialog dialog = (CGHDialog) componentObject;
                        if (dialog.isUnique())
                        {
                            // A unique dialog is returned only when getInstanceCnt is 0; otherwise
                            // it is dropped with a warning and nothing is shown for it.
                            if (CGHDialog.getInstanceCnt() == 0)
                            {
                                componentsToInitialize.addElement((CGHComponent) componentObject);
                            } else
                            {
                                objLogger.warn("Not able to open dialog : == >"
                                        + componentObject.getClass().getName()
                                        + "\nSome instance of CGHDialog is not closed");
                            }
                        } else
                        // Non-Unique Dialogs
                        {
                            componentsToInitialize.addElement((CGHComponent) componentObject);
                        }
                    }
                    // ---Component other than dialogs
                    else
                    {
                        componentsToInitialize.addElement((CGHComponent) componentObject);
                    }
                }
            }
        }
        CGHComponent[] resultComponent = new CGHComponent[componentsToInitialize.size()];

        for (int j = 0; j < componentsToInitialize.size(); j++)
        {
            resultComponent[j] = (CGHComponent) componentsToInitialize.elementAt(j);
        }
        return resultComponent;
    }

    public void refreshOnModeChange()
    {
        // Recreates the UI if the views are not created yet; otherwise only
        // the navigator and status bar are refreshed.
        try
        {
            // The result is not used; the call only makes sure the NodeTypes instance exists
            // before the navigator is rebuilt.
            NodeTypes.getInstance();
            boolean viewsCreated = views.areViewscreated();
            if (!viewsCreated)
            {
                createUI(false);
                getInstance().refreshAllViews();
            } else
            {
                // The Navigator view is found by id and its UI rebuilt, then tab selection and
                // navigator data, status bar and view layout are refreshed in that order.
                Navigator nav = (Navigator) CGHUIManager.getInstance().getCGHViewComponent(
                        "Navigator");
                nav.createUI();
                resetNavigator();
                refreshStatusBar();
                views.organize(false);
            }
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void refreshOnContextChange()
    {
        // The createUI() is creating the complete ui again.
        // display() is invoked to repaint all views (navigator, table etc.)
        try
        {
            createUI(false);
            getInstance().refreshAllViews();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Initial build: runs createUI(true), then, when the workflow manager is running, gives the
     * workspace its process communicator. Only createAndShowGUI calls it; rebuilds call
     * createUI(false) directly and skip the communicator step.
     */
    private void createUI()
            throws Exception
    {
        createUI(true);
        if (CGHUtil.isWorkflowMGRStarted())
        {
            WorkSpace.getInstance().setProcessCommunicator(
                    TalkApplication2WorkflowMgr.getInstance());
        }
    }

    /**
     * CGHUIManager's createAndShowGUI is invoked from CGHUIManager's constructor.
     * It creates the parent frame, initializes the workspace, builds the menubar
     * and views from the UI configuration, shows the frame and restores the
     * last selected experiment if the user asks for it.
     */
    public void createAndShowGUI()
            throws Exception
    {

        // create the parent frame
        createParentFrame();

        // initWorkSpace
        initWorkSpace();

        /*
         * create the menubar, the application's mainwindow and all the views
         */
        createUI();

        // The frame's root pane is double-buffered before the window is shown.
        frame.getRootPane().setDoubleBuffered(true);
        // Key 10031 holds frame bounds, kept current by the componentResized listener. Positive
        // stored bounds are applied before maximizing; the frame is maximized in either case.
        Rectangle2D rect = (Rectangle2D) ws.get(10031);
        if (rect.getWidth() > 0 && rect.getHeight() > 0)
        {
            frame.setBounds((int) rect.getX(), (int) rect.getY(),
                    (int) rect.getWidth(), (int) rect.getHeight());
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        } else
        {
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
        frame.setVisible(true);

        // Navigator update
        perform("REFRESH_NAVIGATOR", null);
        // Key 10029 is written false when absent and otherwise read as the flag; the data-location
        // dialog is offered only in DNA Analytics mode when the flag is false. Example: with no
        // stored value the key becomes false, the local flag stays false and the prompt is
        // performed.
        boolean impDataLocationWFacilitate = false;
        Boolean firstTimeRun = (Boolean) ws.get(10029);
        if (null == firstTimeRun)
        {
            ws.set(10029, false);
        } else
        {
            impDataLocationWFacilitate = firstTimeRun;
        }

        Boolean jumpToWfWidget = (Boolean) ws.get(30316);
        boolean toBeShown = CGHUtil.getProperty("SHOW_WF_RECOMD_DIALOG_FOR_MARRAYS", false);
        // The workflow recommendation dialog needs both the SHOW_WF_RECOMD_DIALOG_FOR_MARRAYS
        // property and key 30316 to be true.
        if (toBeShown && jumpToWfWidget != null && jumpToWfWidget)
        {
            new DialogToRecommendUserToUseWorkflow().display();
        }

        if (!impDataLocationWFacilitate)
        {
            if (CGHUtil.isDNAAnalytics())
            {
                perform("PROMPT_DATA_LOCATION_CHANGE_DLG", null);
            }
        }

        // A user info entry is recorded and committed once the window is up.
        AbstractPersistenceType dbAccess = AbstractPersistenceType.getInstance();
        dbAccess.addUserINfoEntry(null, null);
        dbAccess.commitTransaction();
        // Restoring the last experiment is skipped for the Sample Manager and Workflow contexts;
        // key 30246 must hold a name here.
        String initContextName = (String) ws.get(30246);
        if (!(initContextName.equals("Sample Manager"))
                && !(initContextName.equals("Workflow")))
        {
            // Key 15 holds the id of the last experiment; a blank id or one not found among the
            // experiments skips the restore.
            String expid = (String) ws.get(15);
            if (expid != null && expid.trim().length() != 0)
            {
                Experiment exp = ws.getExperiments().getExperimentById(expid);
                if (exp != null)
                {
                    CGHMessages.getMessage(21381);
                    // The name is stored under key 30289 only while AskUserToRenderGenomeView is
                    // displayed; an Integer found under key 30288 afterwards replaces the default
                    // of 1 and that key is cleared.
                    String name = CGHMessages.getPattern(6232,
                            new String[] { exp.getName() });
                    ws.set(30289, name);
                    Integer isGenomeView;
                    try
                    {

                        new AskUserToRenderGenomeView().display();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    isGenomeView = 1;
                    ws.set(30289, null);
                    Object genomeViewObj = ws.get(30288);
                    if (genomeViewObj != null && (genomeViewObj instanceof Integer))
                    {
                        isGenomeView = (Integer) genomeViewObj;
                        ws.set(30288, null);
                    }

                    // The experiment is reopened only when that value is 0; with the default 1
                    // nothing further is restored.
                    if (isGenomeView == 0)
                    {
                        ws.getExperiments().setSelectedExperimentId(expid);
                        GenomeBuildUtil genomeUtil = new GenomeBuildUtil();
                        genomeUtil.doJob();
                        String computedRatioObj = ws.get(302).toString();
                        boolean isReadOnly = exp.isReadOnly();
                        if (isReadOnly)
                        {
                            JOptionPane.showMessageDialog(frame, CGHMessages.getMessage(31421));
                        }
                        // This is meant for the Z_SCORE Normalization. Do not
                        // change this.
                        if ("0".equals(computedRatioObj))
                        {
                            // Each design of the experiment is scanned for calibration arrays;
                            // finding none for any design calls showAlertMsg, which shows nothing
                            // while dontRepeatMsgOnZScoreSelection is true.
                            Experiment experiment = ws.getExperiments().getExperimentById(expid);
                            if (experiment != null)
                            {
                                String desIDs[] = experiment.getDesignIds();
                                boolean calibrationArrayExists = false;
                                for (int i = 0; i < desIDs.length; i++)
                                {
                                    MicroArrayInfo[] calibArrays = experiment.getCalibrationArraysForDesign(desIDs[i]);
                                    if (calibArrays != null && calibArrays.length > 0)
                                    {
                                        calibrationArrayExists = true;
                                        break;
                                    }
                                }
                                if (!calibrationArrayExists)
                                {
                                    showAlertMsg();
                                }
                            }
                        }
                        AbstractExperimentalCondition ehcObject = null;
                        // With the SaveResults property off, ehcObject stays null, so the saved
                        // condition is not restored and the experiment is selected afresh.
                        boolean saveResult = CGHUtil.getProperty("SaveResults", true);
                        if (saveResult)
                        {
                            ehcObject = exp.getExperimentalCondition();
                        }

                        boolean isLastSavedExperimentFromWF = CGHUtil.isWFExperiment(exp, expid);

                        // Only when key 21186 is 2 is the experiment restored or selected; an
                        // invalid saved condition is reported and dropped, which sends it down the
                        // select path. Example: licensed with a valid condition runs
                        // RESTORE_EXPERIMENT; licensed without one runs
                        // SAVE_LAST_EXPERIMENT_RESULT and then SELECT_EXPERIMENT_ plus the context
                        // name unless the experiment is read-only.
                        if (((Integer) ws.get(21186)).intValue() == 2)
                        {
                            if (ehcObject != null && CGHUtil.isInvalideExperimentCondition(ehcObject))
                            {

                                JOptionPane.showMessageDialog(frame,
                                        CGHMessages.getMessage(31416),
                                        CGHMessages.getMessage(30620),
                                        JOptionPane.ERROR_MESSAGE);

                                ehcObject = null;
                            }
                            if (CGHLicenseUtil.isValidLicense() && ehcObject != null)
                            {
                                perform("RESTORE_EXPERIMENT", null);
                            } else
                            {
                                if (CGHLicenseUtil.isValidLicense())
                                {
                                    perform("SAVE_LAST_EXPERIMENT_RESULT", null);
                                }
                                isReadOnly = exp.isReadOnly();
                                if (isReadOnly)
                                {
                                    JOptionPane.showMessageDialog(frame, CGHMessages.getMessage(31222));
                                } else
                                {
                                    perform("SELECT_EXPERIMENT_"
                                            + CGHUtil.getApplicationContextNameForCommand(((Integer) ws.get(21185))
                                                    .intValue()), null);
                                }
                            }
                        }
                        // For an experiment that came from a workflow, the selected row under key
                        // 17 and the cursor position are reset to 0.
                        if (isLastSavedExperimentFromWF)
                        {
                            ws.set(17, 0);
                            ws.setCursorPosition(0.0);
                        }

                        Experiment selExperiment = ws.getSelectedExperiment();
                        // A true value under key 18 produces a warning dialog with messages 6085
                        // and 6086; the key is set back to false in all cases.
                        Boolean isLocal = (Boolean) ws.get(18);
                        if (isLocal != null && isLocal)
                        {
                            String msg = getMessage(6085);
                            String title = getMessage(6086);
                            JOptionPane.showMessageDialog(frame, msg, title, JOptionPane.WARNING_MESSAGE);
                        }
                        ws.set(18, false);                        
                        if (selExperiment != null)
                        {
                            // The UI is then adjusted to the selected experiment's version through
                            // CGHUIUpdator.
                            new CGHUIUpdator(this).updateUIForVersion(selExperiment.getCghVersion());
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows a modal notice with a checkbox whose state is written to
     * dontRepeatMsgOnZScoreSelection; once the box is ticked, later calls return at once. The
     * dialog is built once and kept in alertDlg, so later calls only show it again and keep the
     * checkbox state.
     */
    protected void showAlertMsg()
    {
        if (dontRepeatMsgOnZScoreSelection)
            return;
        if (alertDlg == null)
        {
            alertDlg = new JDialog(frame, getMessage(6131), true);
            JComponent pane = (JComponent) alertDlg.getContentPane();
            pane.setLayout(new GridBagLayout());

            pane.add(new JLabel(getMessage(6237)), new GridBagConstraints(0, 0,
                    3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(15, 30, 5, 30), 0, 0));

            JCheckBox checkBox = new JCheckBox(getMessage(6238));
            checkBox.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    dontRepeatMsgOnZScoreSelection = ((JCheckBox) e.getSource()).isSelected();
                }
            });
            pane.add(checkBox, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(0, 30, 10, 0), 0, 0));

            JButton button = new JButton(CGHMessages.getMessage(5122));
            button.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    alertDlg.setVisible(false);
                }
            });

            pane.add(button, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                    new Insets(0, 0, 10, 30), 0, 0));

            alertDlg.pack();
            alertDlg.setLocationRelativeTo(frame);
        }
        alertDlg.setVisible(true);
    }

    /**
     * This function creates the parent window of the application, sized to the
     * screen, and sets its icon, close operation and the window, resize and
     * key listeners. On close of the parent window the state of the system is
     * saved through closeApp().
     */
    private void createParentFrame()
    {
        // frame is of MainFrame class which extends JFrame

        frame = new CGHMainFrame(CGHMessages.getMessage(6153));

        // The frame starts at full screen size; createAndShowGUI later applies stored bounds and
        // maximizes it.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        frame.setSize(dim);
        frame.setBackground(Color.white);

        // The icon resource name comes from the TRAY_ICON_IMAGE property and is resolved relative
        // to the Navigator class.
        Image image = Toolkit.getDefaultToolkit().createImage(
                Navigator.class.getResource(
                        CGHUtil.getProperty(
                                "TRAY_ICON_IMAGE",
                                "tray_icon.png")));
        frame.setIconImage(image);

        /*
         * By default exit on close. windowClosing() saves the state of the
         * system through closeApp(), and switches to DO_NOTHING_ON_CLOSE when
         * a server operation has failed.
         */
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Setting the window adapter
        frame.addWindowListener(new WindowAdapter()
        {
            // Closing runs in this order: offer to save a dirty workflow when key 21186 is 3, ask
            // WCheckServerBeforeClosing, then closeApp. A false answer from that check exits the
            // JVM at once, before closeApp saves anything.
            public void windowClosing(WindowEvent e)
            {
                // check if current workflow is dirty
                if (((Integer) ws.get(21186)).intValue() == 3)
                {
                    Workflow w = ws.getSelectedWorkflow();
                    if (w != null)
                    {
                        w.setDirtyWorkflowFlag();
                        if (w.isDirtyWorkflow())
                        {
                            try
                            {
                                new DialogToSaveWorkflow().display();
                            } catch (Exception ce)
                            {
                                objLogger.error(new CGHException(1000,
                                        ce).toString());
                            }
                        }
                    }
                }
                // The check's boolean decides whether closeApp runs at all.
                WCheckServerBeforeClosing setServerAsTTMode = new WCheckServerBeforeClosing();
                boolean isToClose = setServerAsTTMode.doJob();
                if (!isToClose)
                {
                    System.exit(0);
                }

                closeApp();

                // closeApp sets key 30154 to true when saving the SAF table fails and then does
                // not exit; the frame is switched to DO_NOTHING_ON_CLOSE so the window stays open,
                // and the key is cleared for the next attempt. Otherwise EXIT_ON_CLOSE stays in
                // force.
                if (ws.get(30154) != null
                        && (Boolean) ws.get(30154))
                {
                    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                    ws.set(30154, null);
                } else
                {
                    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                }

            }

            // Minimizing the frame disposes the hidden scatter panes held by the RefSeqPane view,
            // when that view exists.
            public void windowIconified(WindowEvent eve)
            {
                CGHViewComponent component = CGHUIManager.getInstance().getCGHViewComponent(
                        "RefSeqPane");
                if (component != null)
                {
                    ((RefSeqPane) component).disposeHiddenScatteredPane();
                }
            }

        });

        // remember the frame bounds in the workspace
        frame.addComponentListener(new ComponentAdapter()
        {
            // Each resize stores the current bounds under key 10031 as a Rectangle2D.Double, the
            // value createAndShowGUI reads when it sizes the window.
            public void componentResized(final ComponentEvent event)
            {
                int state = frame.getExtendedState();
                if (state == JFrame.MAXIMIZED_BOTH)
                {

                }
                Rectangle cghMFRect1 = frame.getBounds();
                Rectangle2D.Double rect1 = new Rectangle2D.Double(
                        cghMFRect1.getX(), cghMFRect1.getY(),
                        cghMFRect1.getWidth(), cghMFRect1.getHeight());
                ws.set(10031, rect1);
            }
        });

        // The frame must be focusable for its key listener to receive the Alt mnemonic key events.
        frame.setFocusable(true);

        frame.addKeyListener(new KeyAdapter()
        {

            public void keyPressed(KeyEvent keyEvent)
            {
                // Alt plus a character selects the tab mapped to it in mnemonicMap, trying the
                // upper-case and then the lower-case character; a temporary glass pane covers the
                // frame while the tab switch runs.
                if (keyEvent.isAltDown())
                {
                    String tabName = CGHUIManager.mnemonicMap.get(Character.toUpperCase(keyEvent.getKeyChar()));
                    if (tabName == null)
                    {
                        tabName = CGHUIManager.mnemonicMap.get(Character.toLowerCase(keyEvent.getKeyChar()));
                    }
                    if (tabName != null)
                    {
                        GlassPaneSwingWorker.GlassPane glassPane = new GlassPaneSwingWorker.GlassPane(frame);
                        glassPane.applyGlassPane();
                        uiMgr.updatedMenuBar.getTabbedPane().selectComponentByName(tabName);
                        glassPane.removeGlassPane();
                    }
                }
            }
        });

        // pressing Alt gives the focus back to the frame
        ActionListener action = new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                frame.requestFocus();

            }

        };

        // Pressing Alt alone anywhere in the window returns focus to the frame, where the key
        // listener above can see the next Alt combination.
        KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ALT, InputEvent.ALT_DOWN_MASK);
        frame.getRootPane().registerKeyboardAction(action, keystroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    }

    /**
     * Function to close the application. Saves the SAF table, incomplete
     * entities and the workspace state, runs the BeforeClosing classes and
     * exits if all of them allow it.
     */
    public void closeApp()
    {
        boolean exitFromApp = true;

        // Check and save SAF table.

        Object result = CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "saveSAFTable", null);
        // The external utility's saveSAFTable is invoked by reflection and must return a Boolean;
        // false keeps the application open and sets key 30154, which windowClosing uses to stop
        // the default exit.
        boolean chkFlag = ((Boolean) result).booleanValue();

        
        if (!chkFlag)
        {
            // the application can't close if server operations fail.
            ws.set(30154, true);
            exitFromApp = false;
        }
        
        //Save Error entities to file.
        //Once JVM exits, entities with errors will get reloaded and during that process errors would be resolved
        PersistenceManager.getReference().getIncompleteEntities();

        // Corrupted entity ids are deleted from the micro-array list when they name an array and
        // removed from the incomplete set, so they are not saved for reload below.
        HashSet corruptEntities = PersistenceManager.getReference().getCorruptedEntities();

        if (corruptEntities != null)
        {
            String[] corruptids = (String[]) corruptEntities.toArray(new String[0]);

            for (int i = 0; i < corruptids.length; i++)
            {
                String corid = corruptids[i];
                MicroArray currArray = ws.getMicroArrays().getMicroArrayByID(corid);
                if (currArray != null)
                {
                    currArray.delete();
                    ws.getMicroArrays().remove(corid);
                }
                PersistenceManager.getReference().getIncompleteEntities().remove(corid);
            }
        }

        // Remaining incomplete entities are saved; with none left their file is deleted.
        HashSet incompleteEntities = PersistenceManager.getReference().getIncompleteEntities();
        if (incompleteEntities != null && incompleteEntities.size() > 0)
        {
            PersistenceManager.getReference().save();
        } else
        {
            PersistenceManager.getReference().deleteincompleteEntitiesFile();
        }
        
        // Six workspace values, keys 30331 to 30333 and 30353 to 30355, are copied into a target
        // set chosen by key 21185: values 2, 1 and 0 each have their own target keys, and 0 also
        // copies keys 30578 to 30580. Any other value copies nothing. This happens before
        // setWorkspaceStateIntoUserSettings is called.
        int workMode = ((Integer) ws.get(21185)).intValue();
        if (workMode == 2)
        {
            ws.set(30340, ws.get(30331));
            ws.set(30342, ws.get(30333));
            ws.set(30341, ws.get(30332));
            ws.set(30350, ws.get(30353));
            ws.set(30352, ws.get(30355));
            ws.set(30351, ws.get(30354));
        } else if (workMode == 1)
        {
            ws.set(30337, ws.get(30331));
            ws.set(30339, ws.get(30333));
            ws.set(30338, ws.get(30332));
            ws.set(30347, ws.get(30353));
            ws.set(30349, ws.get(30355));
            ws.set(30348, ws.get(30354));
        } else if (workMode == 0)
        {
            ws.set(30334, ws.get(30331));
            ws.set(30336, ws.get(30333));
            ws.set(30335, ws.get(30332));
            ws.set(30344, ws.get(30353));
            ws.set(30346, ws.get(30355));
            ws.set(30345, ws.get(30354));
            ws.set(30581, ws.get(30578));
            ws.set(30582, ws.get(30579));
            ws.set(30583, ws.get(30580));
        }
        
        UserSettings.setWorkspaceStateIntoUserSettings();

        boolean forcefulFlow = true;

        // Each BeforeClosing callback collected by createUI runs in order; the value left in
        // forcefulFlow after the loop gates the exit.
        for (int i = 0; i < beforeClosingClasses.size(); i++)
        {
            forcefulFlow = ((BeforeClosing) beforeClosingClasses.elementAt(i)).doJob();
        }
        
        // Exit needs both that value and a successful SAF save; the license is checked back in
        // first, and a failure to check it in is ignored.
        if ( forcefulFlow && exitFromApp)
        {
            if (LicenseManager.cLic != null)
            {
                try
                {
                    LicenseManager.cLic.checkin();
                } catch (FlexlmException fexp)
                {
                }
                objLogger.info("license checked in.");
            }
            System.exit(0);
        }
    }

    /**
     * This method creates the instance variables for the WorkSpace
     * 
     */
    private void initWorkSpace()
    {
        // Delegates to the static overload with this manager's workspace.
        WorkSpace uiMgrWS = ws;
        initWorkSpace(uiMgrWS);
    }

    /**
     * Seeds a workspace with the table size, default numeric settings, metric lists, analysis
     * thresholds and a StepGramAnalyzer instance.
     */
    public static void initWorkSpace(WorkSpace uiMgrWS)
    {

        uiMgrWS.setTableColumnCount(1);
        uiMgrWS.setTableRowCount(10000);

        uiMgrWS.set(17, new Integer(0));
        uiMgrWS.set(3, new Integer(0));
        uiMgrWS.set(4001, new Integer(0));
        uiMgrWS.set(4, new Integer(50));
        uiMgrWS.set(4002, new Integer(15));

        uiMgrWS.set(13, Util.DATATYPE.log2ratio);
        // The genome build defaults to hg18 when none is set, and is forced back to hg18 when the
        // stored name is not among GenomeBuild.getAllGenomeBuilds(); if that lookup throws, the
        // list stays empty, so the build is also reset to hg18.
        if (null == uiMgrWS.getBuidName())
        uiMgrWS.setBuidName("hg18");        
        
        String buidName = uiMgrWS.getBuidName();
        String[] buidStr = new String[0];

        try
        {
            buidStr = GenomeBuild.getAllGenomeBuilds();
        } catch (CGHException e)
        {
            e.printStackTrace();
        } catch (IncompleteImportException e)
        {
            e.printStackTrace();
        }

        boolean genomeExits = false;
        for (int i = 0; i < buidStr.length; i++)
        {
            if (buidStr[i].equals(buidName))
            {
                genomeExits = true;
                break;
            }
        }
        if (!genomeExits)
        {
            uiMgrWS.setBuidName("hg18");
        } else if (buidName == null)
        {
            uiMgrWS.setBuidName("hg18");
        }

        uiMgrWS.set(604, new Integer(0));
        uiMgrWS.set(10006, MetricsUtil.getMetricsToCalculate());
        uiMgrWS.set(30308, MetricsUtil.getFlippedMetricsToCalculate());
        uiMgrWS.set(10009, MetricsUtil.getMetricsToDisplay());

        uiMgrWS.set(20001, true);
        uiMgrWS.set(20004, true);
        uiMgrWS.set(20009, false);
        uiMgrWS.set(20005, true);
        uiMgrWS.set(20050, new Integer(5));
        uiMgrWS.set(20040, new Double(6.0));
        uiMgrWS.set(20041, new Double(CGHConstants.MIN_MEAN_DIFF));

        // The mHG threshold comes from user settings with 4.0 as default; topFrac must be present
        // as a property because Float.parseFloat throws on a missing value.
        float tempMHGThreashold = (float) UserSettings.getProperty("mHGThreshold", 4.0);

        uiMgrWS.set(20024, new Float(tempMHGThreashold));

        float topFracValue = Float.parseFloat(CGHUtil.getProperty("topFrac"));

        uiMgrWS.set(20031, new Float(topFracValue));
        // The same StepGramAnalyzer object is stored under keys 20008 and 20111, so both keys
        // share one instance.
        StepGramAnalyzer stepGramAnalyzer = new StepGramAnalyzer();
        uiMgrWS.set(20008, stepGramAnalyzer);
        uiMgrWS.set(20111, stepGramAnalyzer);
        uiMgrWS.setTrackConditions(new TrackConditions());
    }

    /**
     * get titel from property
     * 
     * @return String
     */
    private String getTitle()
    {
        // Builds the title as application name, context display name in brackets, and the selected
        // experiment name after a colon; the experiment part is empty when key 21186 is 3. For an
        // unlicensed context the title becomes name and context plus "- Unlicensed Version", and
        // the content pane's foreground and font change. Sample utility mode returns the bare
        // name. It also sets contentPane, which createUI uses right after calling it.
        String title = CGHUtil.APPLICATION_NAME;

        contentPane = frame.getContentPane();
        Font f1;
        if (!CGHUtil.isSampleUtility())
        {
            title = title + " - [ "
                    + CGHUtil.getApplicationContextDisplayName(((Integer) ws.get(21185)).intValue())
                    + " ]";

            if (!new Integer(3).equals((Integer) ws.get(21186))
                    && ws.getExperiments() != null
                    && ws.getExperiments().getSelectedExperiment() != null
                    && ws.getExperiments().getSelectedExperiment().getName() != null)
            {
                String expName = ws.getExperiments().getSelectedExperiment().getName();
                title = title + ": " + expName;
            } else
            {
                title = title + ": ";
            }

            if (!CGHLicenseUtil.isValidLicense((Integer) ws.get(21185)))
            {
                f1 = new Font("SansSerif", Font.ITALIC, 48);
                contentPane.setForeground(Color.RED);
                contentPane.setFont(f1);
                title = CGHUtil.APPLICATION_NAME + " - [ "
                        + CGHUtil.getApplicationContextDisplayName(((Integer) ws.get(21185)).intValue())
                        + " ]" + "- Unlicensed Version";

            }
        }

        return title;
    }

    /**
     * Only built in RDBMS mode; it returns null otherwise, and callers check for that. The label
     * asks AppUpgrade for its status on each paint, showing the upgrade comment and tooltip when
     * an upgrade is flagged and clearing both when not.
     */
    private JLabel status_AppUpgrade()
    {
        if (!CGHUtil.isRDBMS()) return null;
        
        JLabel statusLabel = new JLabel()
        {
            // The status labels place their tooltip inside the label, here at a quarter of its
            // width and a third of its height.
            public Point getToolTipLocation(MouseEvent event)
            {
                return new Point(getWidth() / 4, getHeight() / 3);
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);

                try
                {
                    if (AppUpgrade.getUpgradeNGetStatus())
                    {
                        setText(AppUpgrade.getNewUpgradeComment());
                        setToolTipText(AppUpgrade.getNewUpgradeToolTip());
                    } else
                    {
                        setText("");
                        setToolTipText("");
                    }
                } catch (Exception e)
                {
                    objLogger.fatal(e);
                }
            }
        };
        statusLabel.setHorizontalAlignment(JLabel.LEADING);
        statusLabel.setPreferredSize(new Dimension(140, 20));
        statusLabel.setMinimumSize(new Dimension(140, 20));
        statusLabel.setBorder(border);

        return statusLabel;
    }

    /**
     * Shows chromosome and position, both computed at paint time. The chromosome comes from the
     * build's chromosome list with the 1-based selected index; names ending in X or Y show as X or
     * Y, others as the index. Example: index 3 and cursor 15230.7 show "3:15230". A lookup failure
     * is logged and the previous text stays.
     */
    private JLabel status_CursorLbl()
    {
        JLabel statusLabel = new JLabel()
        {
            public Point getToolTipLocation(MouseEvent event)
            {
                return new Point(getWidth() / 4, getHeight() / 3);
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                String str1 = "", str2 = "";
                try
                {
                    String chrName = GenomeBuild.getAllChromosomes(ws.getBuidName())[ws.getSelectedChrIndex() - 1];
                    if (chrName.endsWith("X") || chrName.endsWith("x"))
                    {
                        str1 = "X";
                    } else if (chrName.endsWith("Y") || chrName.endsWith("y"))
                    {
                        str1 = "Y";
                    } else
                    {
                        str1 = Integer.toString(ws.getSelectedChrIndex());
                    }

                    // The cursor position is truncated to an int, and negative values are shown as
                    // 0.
                    int x = (int) ws.getCursorPosition();
                    if (x < 0)
                    {
                        x = 0;
                    }
                    str2 = Integer.toString(x);
                    setText(str1 + ":" + str2);
                } catch (Exception e)
                {
                    objLogger.fatal(e);
                }
            }
        };
        statusLabel.setToolTipText(getMessage(6180));
        statusLabel.setHorizontalAlignment(JLabel.LEADING);
        statusLabel.setPreferredSize(new Dimension(80, 15));
        statusLabel.setMinimumSize(new Dimension(80, 15));
        statusLabel.setBorder(border);

        return statusLabel;
    }

    /**
     * @return the label showing the selected aberration algorithm
     */
    private JLabel status_AberrationLbl()
    {
        // In CGH or ChIP mode a paint-time label is built and kept in aberrLbl; other modes get an
        // empty fixed-width placeholder.
        if (CGHUtil.isCGH() || CGHUtil.isChIP())
        {
            aberrLbl = new JLabel()
            {
                public Point getToolTipLocation(MouseEvent event)
                {
                    return new Point(getWidth() / 4, getHeight() / 3);
                }

                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    try
                    {
                        String str = "";
                        String ttip = "";
                        if (CGHUtil.isCGH())
                        {
                            Boolean isDoExtractionFlag = (Boolean) ws.get(301);
                            String selectedAlgo = (String) ws.get(302);
                            if (selectedAlgo != null)
                            {

                                // For algorithm value "4" the tooltip lists the values under keys
                                // 30271 and 30242; for others it lists key 303, and for "0" also
                                // key 202. The visible text is the entry at that index in message
                                // 5006 split on commas, so the stored value must be a numeric
                                // index within that list.
                                if ("4".equalsIgnoreCase(selectedAlgo))
                                {
                                    String msg = " (";
                                    msg += (CGHMessages.getMessage(31084) + "="
                                            + ws.get(30271).toString() + ", ");
                                    msg += (CGHMessages.getMessage(31085) + "="
                                            + ws.get(30242).toString());

                                    ttip += msg;
                                } else
                                {
                                    ttip += (" (" + CGHMessages.getMessage(6198) + "="
                                            + ws.get(303).toString());
                                }
                                if ("0".equalsIgnoreCase(selectedAlgo))
                                {
                                    ttip += (", " + CGHMessages.getMessage(6208) + "="
                                            + ws.get(202).toString());
                                }
                                ttip += ")";
                                str = (CGHMessages.getMessage(5006)).split(",")[Integer.parseInt(selectedAlgo)];
                            }

                            // The label is enabled only when key 301 is true; its text and tooltip
                            // are the same either way.
                            if (isDoExtractionFlag != null && isDoExtractionFlag)
                            {
                                setText(str);
                                setToolTipText("Selected Algorithm: " + str + ttip);
                                setEnabled(true);
                            } else
                            {
                                setText(str);
                                setToolTipText("Selected Algorithm: " + str + ttip);
                                setEnabled(false);
                            }
                        } else if (CGHUtil.isChIP())
                        {
                            String algoNamesStr = CGHUtil.getSelectedChIPAlgoName();
                            String disTtip = "";
                            // With no ChIP algorithm selected the label is widened to 270 pixels
                            // and shown disabled with no tooltip.
                            if (algoNamesStr == null)
                            {
                                algoNamesStr = "";
                                aberrLbl.setPreferredSize(new Dimension(270, 15));
                            }

                            setText(algoNamesStr);

                            if (algoNamesStr.trim().length() > 0)
                            {
                                disTtip = ("Selected Algorithm" + ": " + algoNamesStr);
                                setToolTipText(disTtip);
                                setEnabled(true);
                            } else
                            {
                                setToolTipText("");
                                setEnabled(false);
                            }
                        }

                    } catch (Exception e)
                    {
                        objLogger.fatal(e);
                    }

                }
            };
            aberrLbl.setHorizontalAlignment(JLabel.CENTER);
            aberrLbl.setBorder(border);
        } else
        {
            aberrLbl = new JLabel();
            aberrLbl.setBorder(BorderFactory.createBevelBorder(
                    BevelBorder.RAISED, Color.gray, Color.lightGray));
            aberrLbl.setPreferredSize(new Dimension(40, 15));
            aberrLbl.setMinimumSize(new Dimension(40, 15));
        }

        return aberrLbl;
    }

    /**
     * @return JPanel
     */
    private JPanel status_SNPAnalysisPane()
    {
        // Outside CGH and ChIP this returns an empty placeholder panel and leaves ascnLbl and
        // lohLbl null. In ChIP only ascnLbl is placed; in CGH ascnLbl and lohLbl sit side by side
        // in a two-column grid.
        if (CGHUtil.isCGH() || CGHUtil.isChIP())
        {
            ascnLbl = new JLabel()
            {
                public Point getToolTipLocation(MouseEvent event)
                {
                    return new Point(getWidth() / 4, getHeight() / 3);
                }

                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    try
                    {
                        String str = "";
                        String ttip = "";
                        if (CGHUtil.isCGH())
                        {
                            // Key 30586 switches the analysis label; when on, the tooltip adds the
                            // value under key 30588 and whether key 30589 is true.
                            Boolean isDoExtractionFlag = (Boolean) ws.get(30586);
                            if (isDoExtractionFlag)
                            {
                                ttip = "" + CGHMessages.getMessage(31673) + "="
                                        + ws.get(30588).toString();
                                Boolean isUseLowFilter = (Boolean) ws.get(30589);
                                if (isUseLowFilter != null && isUseLowFilter)
                                {
                                    ttip += ("<br> " + CGHMessages.getMessage(31674) + "= ON");
                                } else
                                {
                                    ttip += ("<br> " + CGHMessages.getMessage(31674) + "= OFF");
                                }
                                setToolTipText("<html><b>" + CGHMessages.getMessage(31629) + ": ON"
                                        + "</b> <br>" + ttip + "</html>");
                            } else
                            {
                                setToolTipText("<html><b>" + CGHMessages.getMessage(31629)
                                        + ": OFF" + "</b></html>");
                            }
                            str = CGHMessages.getMessage(31629);

                            if (isDoExtractionFlag != null && isDoExtractionFlag)
                            {
                                setText(str);
                                setEnabled(true);
                            } else
                            {
                                setText(str);
                                setEnabled(false);
                            }
                        } else if (CGHUtil.isChIP())
                        {
                            // In ChIP the label reads key 30024: true shows "Use FE Output", false
                            // shows "User Defined" with a tooltip listing each normalization whose
                            // key from 30018 to 30022 is true, separated by line breaks, or NONE
                            // when none is.
                            boolean isUseFE = (Boolean) ws.get(30024);
                            if (isUseFE)
                            {

                                String strSetText = "Use FE Output";
                                setText(strSetText);
                                setToolTipText("<html><b>Normalization:</b> Use FE Output</html>");

                            } else
                            {
                                String strSetText = "User Defined";
                                setText(strSetText);

                                Object temp = ws.get(30018);
                                String ttipStr = "<html><b>Applied Normalization:</b><br> ";
                                boolean isTtipStrEmpty = true;
                                if (temp != null && (Boolean) temp)
                                {
                                    ttipStr += "Blank Subtraction Normalization";
                                    isTtipStrEmpty = false;
                                }
                                temp = ws.get(30019);

                                if (temp != null && (Boolean) temp)
                                {
                                    if (!isTtipStrEmpty)
                                    {
                                        ttipStr += "<br> ";
                                    }

                                    ttipStr += "Inter-Array Median Normalization";
                                    isTtipStrEmpty = false;
                                }
                                temp = ws.get(30020);

                                if (temp != null && (Boolean) temp)
                                {
                                    if (!isTtipStrEmpty)
                                    {
                                        ttipStr += "<br> ";
                                    }
                                    ttipStr += "Dye-bias (intra-array) Median Normalization";
                                    isTtipStrEmpty = false;
                                }
                                temp = ws.get(30021);

                                if (temp != null && (Boolean) temp)
                                {
                                    if (!isTtipStrEmpty)
                                    {
                                        ttipStr += "<br> ";
                                    }
                                    ttipStr += "Intra-Array Lowess (Intensity dependent) Normalization";
                                    isTtipStrEmpty = false;
                                }
                                temp = ws.get(30022);

                                if (temp != null && (Boolean) temp)
                                {
                                    if (!isTtipStrEmpty)
                                    {
                                        ttipStr += "<br> ";
                                    }
                                    ttipStr += "Variance Stabilization";
                                    isTtipStrEmpty = false;
                                }
                                if (isTtipStrEmpty)
                                {
                                    ttipStr += ("NONE");
                                }
                                ttipStr += "</html>";
                                setToolTipText(ttipStr);
                            }
                            setEnabled(true);
                        }

                    } catch (Exception e)
                    {
                        objLogger.fatal(e);
                    }

                }

            };
            ascnLbl.setHorizontalAlignment(JLabel.CENTER);
            ascnLbl.setBorder(border);
            ascnLbl.setPreferredSize(new Dimension(30, 15));
            ascnLbl.setMinimumSize(new Dimension(30, 15));

            lohLbl = new JLabel()
            {
                public Point getToolTipLocation(MouseEvent event)
                {
                    return new Point(getWidth() / 4, getHeight() / 3);
                }

                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    try
                    {
                        String str = "";
                        String ttip = "";
                        if (CGHUtil.isCGH())
                        {
                            // Key 30590 switches the LOH label; when on, the tooltip adds the
                            // value under key 30591. In ChIP the label is left disabled and is not
                            // added to the panel.
                            Boolean isDoLOHFlag = (Boolean) ws.get(30590);
                            if (isDoLOHFlag)
                            {
                                ttip = "" + CGHMessages.getMessage(31675) + "="
                                        + ws.get(30591).toString();
                                setToolTipText("<html><b>LOH: ON" + "</b> <br>" + ttip + "</html>");
                            } else
                            {
                                setToolTipText("<html><b>LOH: OFF" + "</b></html>");
                            }
                            str = "LOH";

                            if (isDoLOHFlag != null && isDoLOHFlag)
                            {
                                setText(str);
                                setEnabled(true);
                            } else
                            {
                                setText(str);
                                setEnabled(false);
                            }
                        } else if (CGHUtil.isChIP())
                        {
                            setToolTipText("");
                            setEnabled(false);
                        }

                    } catch (Exception e)
                    {
                        objLogger.fatal(e);
                    }

                }
            };
            lohLbl.setHorizontalAlignment(JLabel.CENTER);
            lohLbl.setBorder(border);
            lohLbl.setPreferredSize(new Dimension(30, 15));
            lohLbl.setMinimumSize(new Dimension(30, 15));
        } else
        {
            JPanel panel = new JPanel();
            panel.setOpaque(false);
            panel.setLayout(new GridLayout(1, 2));
            panel.setPreferredSize(new Dimension(70, 15));
            panel.setMinimumSize(new Dimension(70, 15));
            return panel;
        }
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        
        if (CGHUtil.isChIP())
        {
            panel.setLayout(new GridLayout(1, 1));
            panel.setPreferredSize(new Dimension(100, 15));
            panel.setMinimumSize(new Dimension(100, 15));
            panel.add(ascnLbl);
        } else
        {
            panel.setLayout(new GridLayout(1, 2));
            panel.setPreferredSize(new Dimension(70, 15));
            panel.setMinimumSize(new Dimension(70, 15));
            panel.add(ascnLbl);
            panel.add(lohLbl);
        }

        return panel;
    }

    /**
     * Reads key 402 at paint time; only a Boolean true enables the label, and anything else,
     * including null, shows it as off.
     */
    private JLabel status_IntraLbl()
    {
        JLabel statusLabel = new JLabel()
        {
            public Point getToolTipLocation(MouseEvent event)
            {
                return new Point(getWidth() / 4, getHeight() / 3);
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                Object jobCompletionObj = ws.get(402);
                setText("Intra");
                if (jobCompletionObj != null && jobCompletionObj instanceof Boolean
                        && ((Boolean) jobCompletionObj).booleanValue())
                {
                    setEnabled(true);
                    setToolTipText("Combine Intra Array Replicates: ON");
                } else
                {
                    setEnabled(false);
                    setToolTipText("Combine Intra Array Replicates: OFF");

                }

            }

        };
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        statusLabel.setPreferredSize(new Dimension(35, 15));
        statusLabel.setMinimumSize(new Dimension(35, 15));
        statusLabel.setBorder(border);
        return statusLabel;
    }

    /**
     * Same pattern as the intra label but for key 401; when on, the tooltip also shows the value
     * under key 403.
     */
    private JLabel status_InterLbl()
    {
        JLabel statusLabel = new JLabel()
        {
            public Point getToolTipLocation(MouseEvent event)
            {
                return new Point(getWidth() / 4, getHeight() / 3);
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                Object jobCompletionObj = ws.get(401);

                setText("Inter");
                if (jobCompletionObj != null && jobCompletionObj instanceof Boolean
                        && ((Boolean) jobCompletionObj).booleanValue())
                {
                    setEnabled(true);
                    setToolTipText("Combine Inter Array Replicates: ON (GroupBy "
                            + ws.get(403).toString() + ")");
                } else
                {
                    setEnabled(false);
                    setToolTipText("Combine Inter Array Replicates: OFF");

                }
            }

        };
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        statusLabel.setPreferredSize(new Dimension(35, 15));
        statusLabel.setMinimumSize(new Dimension(35, 15));
        statusLabel.setBorder(border);
        return statusLabel;
    }

    /**
     * @return the label showing the applied probe filter
     */
    private JLabel status_ProbeFilter()
    {
        // The filter labels share one pattern: when the on-flag key is true and the id key names
        // an existing filter, its name is shown; in every other case the text is empty and the
        // tooltip is the plain caption. Here the keys are 603 and 601, and an experiment whose
        // version compares equal to 3.0 always shows the label empty.
        JLabel statusLabel = new JLabel()
        {
            public Point getToolTipLocation(MouseEvent event)
            {
                return new Point(getWidth() * 3 / 4, getHeight() / 3);
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);

                Experiments experiments = ws.getExperiments();
                if (experiments != null)
                {
                    Experiment selExperiment = experiments.getSelectedExperiment();
                    if (selExperiment != null && CGHUtil.compareCGHVersions(selExperiment.getCghVersion(), "3.0") == 0)
                    {
                        setText("");
                        setToolTipText(getMessage(6151));
                        return;
                    }
                }
                Boolean isFilterOn = (Boolean) ws.get(603);
                if (isFilterOn != null && isFilterOn)
                {
                    String filterID = (String) ws.get(601);
                    if (filterID != null && filterID.trim().length() > 0)
                    {
                        Filter currentFilter = ws.getFilters().getFilterById(filterID);
                        if (currentFilter != null)
                        {
                            setText(currentFilter.getName());
                            setToolTipText(getMessage(6151) + " : "
                                    + currentFilter.getName());
                        } else
                        {
                            setText("");
                            setToolTipText(getMessage(6151));
                        }
                    } else
                    {
                        setText("");
                        setToolTipText(getMessage(6151));
                    }
                } else
                {
                    setText("");
                    setToolTipText(getMessage(6151));
                }

            }
        };
        statusLabel.setBorder(border);
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        return statusLabel;
    }

    /**
     * Filter label for keys 605 (on flag) and 600 (filter id) with caption message 6048; unlike
     * the probe filter it has no version check.
     */
    private JLabel status_ArrayFilter()
    {
        JLabel statusLabel = new JLabel()
        {
            public Point getToolTipLocation(MouseEvent event)
            {
                return new Point(getWidth() * 3 / 4, getHeight() / 3);
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                Boolean isFilterOn = (Boolean) ws.get(605);
                if (isFilterOn != null && isFilterOn)
                {
                    String filterID = (String) ws.get(600);
                    if (filterID != null && filterID.trim().length() > 0)
                    {
                        Filter currentFilter = ws.getFilters().getFilterById(filterID);
                        if (currentFilter != null)
                        {
                            setText(currentFilter.getName());
                            setToolTipText(getMessage(6048) + " : "
                                    + currentFilter.getName());
                        } else
                        {
                            setText("");
                            setToolTipText(getMessage(6048));
                        }
                    } else
                    {
                        setText("");
                        setToolTipText(getMessage(6048));
                    }
                } else
                {
                    setText("");
                    setToolTipText(getMessage(6048));
                }

            }
        };
        statusLabel.setBorder(border);
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        return statusLabel;
    }

    /**
     * Filter label for keys 606 (on flag) and 602 (filter id) with caption message 30060.
     */
    private JLabel status_AberrationFilter()
    {
        JLabel statusLabel = new JLabel()
        {
            public Point getToolTipLocation(MouseEvent event)
            {
                return new Point(getWidth() * 3 / 4, getHeight() / 3);
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                Boolean isFilterOn = (Boolean) ws.get(606);
                if (isFilterOn != null && isFilterOn)
                {
                    String filterID = (String) ws.get(602);
                    if (filterID != null && filterID.trim().length() > 0)
                    {
                        Filter currentFilter = ws.getFilters().getFilterById(filterID);
                        if (currentFilter != null)
                        {
                            setText(currentFilter.getName());
                            setToolTipText(getMessage(30060) + " : "
                                    + currentFilter.getName());
                        } else
                        {
                            setText("");
                            setToolTipText(getMessage(30060));
                        }
                    } else
                    {
                        setText("");
                        setToolTipText(getMessage(30060));
                    }
                } else
                {
                    setText("");
                    setToolTipText(getMessage(30060));
                }

            }
        };
        statusLabel.setBorder(border);
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        return statusLabel;
    }
    
    /**
     * Filter label for keys 31736 (on flag) and 31735 (filter id) with caption message 31841.
     */
    private JLabel status_LOHFilter()
    {
        JLabel statusLabel = new JLabel()
        {
            public Point getToolTipLocation(MouseEvent event)
            {
                return new Point(getWidth() * 3 / 4, getHeight() / 3);
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                Boolean isFilterOn = (Boolean) ws.get(31736);
                if (isFilterOn != null && isFilterOn)
                {
                    String filterID = (String) ws.get(31735);
                    if (filterID != null && filterID.trim().length() > 0)
                    {
                        Filter currentFilter = ws.getFilters().getFilterById(filterID);
                        if (currentFilter != null)
                        {
                            setText(currentFilter.getName());
                            setToolTipText(getMessage(31841) + " : "
                                    + currentFilter.getName());
                        } else
                        {
                            setText("");
                            setToolTipText(getMessage(31841));
                        }
                    } else
                    {
                        setText("");
                        setToolTipText(getMessage(31841));
                    }
                } else
                {
                    setText("");
                    setToolTipText(getMessage(31841));
                }

            }
        };
        statusLabel.setBorder(border);
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        return statusLabel;
    }

    /**
     * Filter label for keys 30319 (on flag) and 30317 (filter id) with caption message 31163,
     * shown empty for experiments whose version compares equal to 3.0.
     */
    private JLabel status_DesignFilter()
    {
        JLabel statusLabel = new JLabel()
        {
            public Point getToolTipLocation(MouseEvent event)
            {
                return new Point(getWidth() * 3 / 4, getHeight() / 3);
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);

                Experiments experiments = ws.getExperiments();
                if (experiments != null)
                {
                    Experiment selExperiment = experiments.getSelectedExperiment();
                    if (selExperiment != null && CGHUtil.compareCGHVersions(selExperiment.getCghVersion(), "3.0") == 0)
                    {
                        setText("");
                        setToolTipText(getMessage(31163));
                        return;
                    }
                }
                Boolean isFilterOn = (Boolean) ws.get(30319);
                if (isFilterOn != null && isFilterOn)
                {
                    String filterID = (String) ws.get(30317);
                    if (filterID != null && filterID.trim().length() > 0)
                    {
                        Filter currentFilter = ws.getFilters().getFilterById(filterID);
                        if (currentFilter != null)
                        {
                            setText(currentFilter.getName());
                            setToolTipText(getMessage(31163) + " : "
                                    + currentFilter.getName());
                        } else
                        {
                            setText("");
                            setToolTipText(getMessage(31163));
                        }
                    } else
                    {
                        setText("");
                        setToolTipText(getMessage(31163));
                    }
                } else
                {
                    setText("");
                    setToolTipText(getMessage(31163));
                }

            }
        };
        statusLabel.setBorder(border);
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        return statusLabel;
    }
    
    /**
     * Built only in RDBMS mode and null otherwise, which is why status_Filters adds it only when
     * isRDBMS is true. It uses keys 10034 and 10035 with caption 31215 and is shown empty for 3.0
     * experiments.
     */
    private JLabel status_MetricSetFilter()
    {
        JLabel statusLabel = null;

        if (CGHUtil.isRDBMS())
        {
            statusLabel = new JLabel()
            {
                public Point getToolTipLocation(MouseEvent event)
                {
                    return new Point(getWidth() * 3 / 4, getHeight() / 3);
                }

                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    
                    Experiments experiments = ws.getExperiments();
                    if (experiments != null)
                    {
                        Experiment selExperiment = experiments.getSelectedExperiment();
                        if (selExperiment != null && CGHUtil.compareCGHVersions(selExperiment.getCghVersion(), "3.0") == 0)
                        {
                            setText("");
                            setToolTipText(getMessage(31215));
                            return;
                        }
                    }
                    Boolean isFilterOn = (Boolean) ws.get(10034);
                    if (isFilterOn != null && isFilterOn)
                    {
                        String filterID = (String) ws.get(10035);
                        if (filterID != null && filterID.trim().length() > 0)
                        {
                            Filter currentFilter = ws.getFilters().getFilterById(filterID);
                            if (currentFilter != null)
                            {
                                setText(currentFilter.getName());
                                setToolTipText(getMessage(31215) + " : "
                                        + currentFilter.getName());
                            } else
                            {
                                setText("");
                                setToolTipText(getMessage(31215));
                            }
                        } else
                        {
                            setText("");
                            setToolTipText(getMessage(31215));
                        }
                    } else
                    {
                        setText("");
                        setToolTipText(getMessage(31215));
                    }
                }
            };
            statusLabel.setBorder(border);
            statusLabel.setHorizontalAlignment(JLabel.CENTER);
        }
        return statusLabel;
    }

    /**
     * @return the label showing the selected row
     */
    private JLabel status_SelectedRow()
    {
        // Shows selectedRow plus one, so row index 0 reads as 1, and only while an experiment is
        // selected.
        JLabel statusLabel = new JLabel()
        {
            public Point getToolTipLocation(MouseEvent event)
            {
                return new Point(getWidth() * 3 / 4, getHeight() / 3);
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);

                if (ws.getExperiments() != null && ws.getExperiments().getSelectedExperiment() != null)
                {
                    setText(getMessage(6182) + " = " + (CGHUIManager.selectedRow + 1));
                } else
                {
                    setText("");
                }
            }
        };
        statusLabel.setToolTipText(getMessage(6183));
        statusLabel.setPreferredSize(new Dimension(120, 15));
        statusLabel.setMinimumSize(new Dimension(120, 15));
        statusLabel.setBorder(border);
        return statusLabel;
    }

    /**
     * @return the label showing the genome build
     */
    private JLabel status_BuildLbl()
    {
        // Shows the workspace's build name, or "-" with a different tooltip when none is set.
        JLabel statusLabel = new JLabel()
        {
            public Point getToolTipLocation(MouseEvent event)
            {
                return new Point(getWidth() * 3 / 4, getHeight() / 3);
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                String buildName = ws.getBuidName();
                if (buildName != null)
                {
                    setText(buildName);
                    setToolTipText(getMessage(6078));
                } else
                {
                    setText("-");
                    setToolTipText(getMessage(1010));
                }
            }
        };
        statusLabel.setPreferredSize(new Dimension(35, 15));
        statusLabel.setMinimumSize(new Dimension(35, 15));
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        statusLabel.setBorder(border);
        return statusLabel;
    }

    /**
     * @return the panel with the centralization labels
     */
    private JPanel status_CentralizationLbl()
    {
        // If CGH add labels for Centralization
        if (CGHUtil.isCGH())
        {
            // CGH only: three small bold toggle labels G, C and D read keys 30584, 20002 and 31749
            // and are added in that order. Each is enabled when its key is true and shows no
            // letter while its key is null. Other modes get an empty bordered panel of the same
            // width.
            JPanel panel = new JPanel();
            panel.setOpaque(false);
            panel.setLayout(new GridLayout(1, 3));
            panel.setPreferredSize(new Dimension(75, 15));
            panel.setMinimumSize(new Dimension(75, 15));

            centralisationLbl = new JLabel()
            {
                public Point getToolTipLocation(MouseEvent event)
                {
                    return new Point(getWidth() * 3 / 4, getHeight() / 3);
                }

                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    Object isCentralise = ws.get(20002);
                    // The buffer named preferredSize collects the tooltip: the caption followed by
                    // ": ON" or ": OFF".
                    StringBuffer preferredSize = new StringBuffer(getMessage(12501));
                    if (isCentralise != null)
                    {
                        String str = " C";
                        setText(str);

                        if (((Boolean) isCentralise).booleanValue())
                        {
                            setEnabled(true);
                            preferredSize.append(": ON");
                        } else
                        {
                            setEnabled(false);
                            preferredSize.append(": OFF");
                        }
                    } else
                    {
                        setEnabled(false);
                        preferredSize.append(": OFF");
                    }
                    setToolTipText(preferredSize.toString());

                }
            };
            centralisationLbl.setBorder(border);
            centralisationLbl.setPreferredSize(new Dimension(22, 15));
            centralisationLbl.setMinimumSize(new Dimension(22, 15));
            centralisationLbl.setHorizontalAlignment(JLabel.CENTER);
            Font biggerFont = centralisationLbl.getFont().deriveFont(Font.BOLD, 12.0f);
            centralisationLbl.setFont(biggerFont);

            gcCentralisationLbl = new JLabel()
            {
                public Point getToolTipLocation(MouseEvent event)
                {
                    return new Point(getWidth() * 3 / 4, getHeight() / 3);
                }

                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    Object isGCCentralise = ws.get(30584);
                    StringBuffer preferredSize = new StringBuffer(getMessage(31633));
                    if (isGCCentralise != null)
                    {
                        String str = " G";
                        setText(str);

                        if (((Boolean) isGCCentralise).booleanValue())
                        {
                            setEnabled(true);
                            preferredSize.append(": ON");
                        } else
                        {
                            setEnabled(false);
                            preferredSize.append(": OFF");
                        }
                    } else
                    {
                        setEnabled(false);
                        preferredSize.append(": OFF");
                    }
                    setToolTipText(preferredSize.toString());

                }
            };
            gcCentralisationLbl.setBorder(border);
            gcCentralisationLbl.setPreferredSize(new Dimension(22, 15));
            gcCentralisationLbl.setMinimumSize(new Dimension(22, 15));
            gcCentralisationLbl.setHorizontalAlignment(JLabel.CENTER);
            gcCentralisationLbl.setFont(biggerFont);

            diploidlbl = new JLabel()
            {
                public Point getToolTipLocation(MouseEvent event)
                {
                    return new Point(getWidth() * 3 / 4, getHeight() / 3);
                }

                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    Boolean isDiploid = (Boolean) ws.get(31749);
                    StringBuffer preferredSize = new StringBuffer(getMessage(31892));
                    if (isDiploid != null)
                    {
                        String str = " D";
                        setText(str);

                        if (isDiploid)
                        {
                            setEnabled(true);
                            preferredSize.append(": ON");
                        } else
                        {
                            setEnabled(false);
                            preferredSize.append(": OFF");
                        }
                    } else
                    {
                        setEnabled(false);
                        preferredSize.append(": OFF");
                    }
                    setToolTipText(preferredSize.toString());

                }
            };
            diploidlbl.setBorder(border);
            diploidlbl.setPreferredSize(new Dimension(22, 15));
            diploidlbl.setMinimumSize(new Dimension(22, 15));
            diploidlbl.setHorizontalAlignment(JLabel.CENTER);
            diploidlbl.setFont(biggerFont);

            panel.add(gcCentralisationLbl);
            panel.add(centralisationLbl);
            panel.add(diploidlbl);
            return panel;
        } else
        {
            JPanel panel = new JPanel();
            panel.setBorder(border);
            panel.setPreferredSize(new Dimension(75, 15));
            panel.setMinimumSize(new Dimension(75, 15));
            return panel;
        }
    }

    /**
     * @return the label showing the manual reassign peaks state
     */

    private JLabel status_ManualReAssignStep()
    {
        // CGH only: shows "M", enabled when key 30589 is true; other modes get a 15-pixel blank
        // label instead.
        if (CGHUtil.isCGH())
        {
            manuallbl = new JLabel()
            {
                public Point getToolTipLocation(MouseEvent event)
                {
                    return new Point(getWidth() * 3 / 4, getHeight() / 3);
                }

                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    Boolean isManual = (Boolean) ws.get(30589);
                    StringBuffer preferredSize = new StringBuffer("Manual Reassign Peaks");
                    if (isManual != null)
                    {
                        String str = "M";
                        setText(str);

                        if (isManual)
                        {
                            setEnabled(true);
                            preferredSize.append(": ON");
                        } else
                        {
                            preferredSize.append(": OFF");
                            setEnabled(false);
                        }
                    } else
                    {
                        preferredSize.append(": OFF");
                        setEnabled(false);
                    }
                    setToolTipText(preferredSize.toString());
                }
            };
            manuallbl.setBorder(border);
            manuallbl.setPreferredSize(new Dimension(22, 15));
            manuallbl.setMinimumSize(new Dimension(22, 15));
            Font biggerFont = manuallbl.getFont().deriveFont(Font.BOLD, 11.0f);
            manuallbl.setFont(biggerFont);
            manuallbl.setHorizontalAlignment(JLabel.CENTER);
            return manuallbl;
        } else
        {
            JLabel label = new JLabel();
            label.setBorder(border);
            label.setPreferredSize(new Dimension(15, 15));
            label.setMinimumSize(new Dimension(15, 15));
            return label;
        }
    }


    /**
     * @return the label showing the fuzzy zero state
     */
    private JLabel status_FuzzyZeroLbl()
    {
        // If CGH add label for FuzzyZero
        if (CGHUtil.isCGH())
        {
            // Shows "F", enabled when key 20149 is true; like the other toggles it shows no letter
            // while the key is null.
            JLabel fuzzyZeroLbl = new JLabel()
            {
                public Point getToolTipLocation(MouseEvent event)
                {
                    return new Point(getWidth() * 3 / 4, getHeight() / 3);
                }

                public void paintComponent(Graphics g)
                {
                    super.paintComponent(g);
                    Object isFuzzyZero = ws.get(20149);
                    StringBuffer preferredSize = new StringBuffer(getMessage(21389));
                    if (isFuzzyZero != null)
                    {
                       String str = "F";
                    
                        setText(str);
    
                        if (((Boolean) isFuzzyZero).booleanValue())
                        {
                            setEnabled(true);
                            preferredSize.append(": ON");
                        } else
                        {
                            preferredSize.append(": OFF");
                            setEnabled(false);
                        }
                    } else
                    {
                        preferredSize.append(": OFF");
                        setEnabled(false);
                    }
                    setToolTipText(preferredSize.toString());
                }
            };
            fuzzyZeroLbl.setBorder(border);
            fuzzyZeroLbl.setPreferredSize(new Dimension(22, 15));
            fuzzyZeroLbl.setMinimumSize(new Dimension(22, 15));
            fuzzyZeroLbl.setFont(fuzzyZeroLbl.getFont().deriveFont(Font.BOLD,
                    12.0f));
            fuzzyZeroLbl.setHorizontalAlignment(JLabel.CENTER);
            return fuzzyZeroLbl;
        } else
        {
            JLabel label = new JLabel();
            label.setBorder(border);
            label.setPreferredSize(new Dimension(15, 15));
            label.setMinimumSize(new Dimension(15, 15));
            return label;
        }
    }

    /**
     * @return the label showing the applied gene list
     */
    private JLabel status_AppliedGeneList()
    {
        // Shows the name of the gene list whose id is under key 10026; an unknown id or empty key
        // shows no text, and the tooltip is only set when a list is found, so an earlier tooltip
        // may remain.
        JLabel statusLabel = new JLabel()
        {
            public Point getToolTipLocation(MouseEvent event)
            {
                return new Point(getWidth() * 3 / 4, getHeight() / 3);
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                String string = (String) ws.get(10026);
                if (string != null && string.length() > 0)
                {
                    GeneList currentGeneList = ws.getListOfGeneList().getGeneListById(string);
                    if (null != currentGeneList)
                    {
                        setText(currentGeneList.getName());
                        setToolTipText(getMessage(12002) + ": " + currentGeneList.getName());
                    } else
                    {
                        setText("");
                    }
                } else
                {
                    setText("");
                }
            }
        };
        statusLabel.setPreferredSize(new Dimension(80, 15));
        statusLabel.setMinimumSize(new Dimension(60, 15));
        statusLabel.setBorder(border);
        return statusLabel;
    }
    
    /**
     * @return the memory panel; its timer runs while free memory display is on
     */
    private JPanel status_MemoryLbl()
    {
        // Each repaint starts or stops the MemoryInStatusBar timer according to key 30145, so a
        // change to that key takes effect at the next repaint of the status bar.
        MemoryInStatusBar statusLabel = new MemoryInStatusBar()
        {
            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
            
                Boolean isFreeMemory = (Boolean) ws.get(30145);
                if (isFreeMemory != null && isFreeMemory == true)
                {
                    startTimer();
                } else
                {
                    stopTimer();
                }
            }
        };

        statusLabel.setPreferredSize(new Dimension(90, 15));
        statusLabel.setMinimumSize(new Dimension(90, 15));
        statusLabel.setBorder(border);
        return statusLabel;
    }

    /**
     * @return the label showing the displayed data type
     */
    private JLabel status_DataSourceLbl()
    {
        // Unlike the other labels this one reads key 13 once, when it is built; it changes only
        // when refreshStatusBar builds the bar again.
        JLabel statusLabel = new JLabel();
        statusLabel.setToolTipText(getMessage(6077));

        Util.DATATYPE dataType = (Util.DATATYPE) ws.get(13);
        if (dataType != null)
        {
            statusLabel.setText(dataType.toString());
        }

        statusLabel.setPreferredSize(new Dimension(60, 15));
        statusLabel.setMinimumSize(new Dimension(60, 15));
        statusLabel.setBorder(border);
        statusLabel.setHorizontalAlignment(JLabel.CENTER);

        return statusLabel;
    }

    /**
     * combines all filter
     * 
     * @return JPanel
     */
    private JPanel status_Filters()
    {
        // CGH gets five filter labels, plus the metric-set label in RDBMS mode, in a one-row grid
        // whose column count matches; other modes get a bordered blank panel, 330 pixels wide for
        // ChIP and 480 otherwise.
        if (CGHUtil.isCGH())
        {
            JPanel filter = new JPanel();
            filter.setOpaque(false);
            filter.setLayout(new GridLayout(1,CGHUtil.isRDBMS()?6:5));
            filter.setPreferredSize(new Dimension(450, 20));
            filter.setMinimumSize(new Dimension(450, 20));
            filter.add(status_ProbeFilter());
            filter.add(status_ArrayFilter());
            filter.add(status_AberrationFilter());
            filter.add(status_DesignFilter());
            filter.add(status_LOHFilter());
            if (CGHUtil.isRDBMS())
                filter.add(status_MetricSetFilter());
            return filter;
        } else
        {
            JPanel filter = new JPanel();
            filter.setBorder(border);
            if (CGHUtil.isChIP())
            {
                filter.setPreferredSize(new Dimension(330, 20));
                filter.setMinimumSize(new Dimension(330, 20));
            } else
            {
                filter.setPreferredSize(new Dimension(480, 20));
                filter.setMinimumSize(new Dimension(480, 20));
            }
            return filter;
        }
    }

    /**
     * @return the label showing rows and columns in the table
     */
    private JLabel status_TabelLbl()
    {
        // Shows "rows x columns" from the TableDataCache under key 4004 at paint time, or nothing
        // when no cache is stored.
        JLabel statusLabel = new JLabel()
        {
            TableDataCache tableDataCache;

            public Point getToolTipLocation(MouseEvent event)
            {
                return new Point(getWidth() * 3 / 4, getHeight() / 3);
            }

            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                tableDataCache = (TableDataCache) ws.get(4004);
                if (tableDataCache != null)
                {
                    String str = tableDataCache.getRowCount() + " x "
                            + tableDataCache.getColumnCount();
                    setText(str);
                } else
                {
                    setText("");
                }
            }
        };
        statusLabel.setToolTipText("Rows and columns in table");
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        statusLabel.setPreferredSize(new Dimension(75, 15));
        statusLabel.setMinimumSize(new Dimension(75, 15));
        statusLabel.setBorder(border);
        return statusLabel;
    }

    /**
     * Refresh status bar.
     */
    public void refreshStatusBar()
    {

        // Rebuilds the status bar's children for the current mode; the panel itself is created
        // once. Workflow mode and the eArrayXD, Quality and Sample Manager contexts show only the
        // upgrade label in RDBMS mode. The analysis contexts get three GridBag panels: memory,
        // build, data source, row and table at EAST, cursor, replicate, algorithm and analysis
        // labels at WEST, and filters and toggles in the CENTER. Other applications show only the
        // upgrade label.
        if (statusBar == null)
        {
            statusBar = new JPanel();
            statusBar.setOpaque(false);
            statusBar.setFont(new Font("Dialog", Font.PLAIN, 8));
            statusBar.setEnabled(false);
            statusBar.setLayout(new BorderLayout());
            Border outerBorder = BorderFactory.createBevelBorder(
                    BevelBorder.LOWERED, Color.darkGray, Color.gray);
            Border innerBorder = BorderFactory.createBevelBorder(
                    BevelBorder.RAISED, Color.gray, Color.lightGray);
            outerBorder = BorderFactory.createCompoundBorder(outerBorder, innerBorder);
            statusBar.setBorder(outerBorder);
        }

        if (CGHUtil.isCGH() || CGHUtil.isChIP() || CGHUtil.isCH3())
        {
            if (CGHUtil.isWorkflowMode())
            {
                // for workflow mode
                statusBar.removeAll();
                JLabel  USLabel  = status_AppUpgrade();
                if (USLabel != null)
                    statusBar.add(USLabel, BorderLayout.CENTER);

                
            } else
            {
                // others.

                String context = (String)ws.get(30246);
                if ("eArrayXD".equalsIgnoreCase(context) ||
                        "Quality".equalsIgnoreCase(context) ||
                        "Sample Manager".equalsIgnoreCase(context) )
                {
                    statusBar.removeAll();
                    JLabel  USLabel  = status_AppUpgrade();
                    if (USLabel != null)
                    {
                        statusBar.add(USLabel, BorderLayout.CENTER);
                        statusBar.validate();

                    }
                    return;
                }

                statusBar.removeAll();
                GridBagConstraints constraints = new GridBagConstraints();
                // weighty 1.0 with fill BOTH stretches each label to the bar's full height;
                // weightx stays 0, so widths come from the preferred sizes.
                constraints.weighty = 1.0;// for label maps to panel

                constraints.insets = new Insets(0, 0, 0, 0);

                constraints.fill = GridBagConstraints.BOTH;

                // right side of the status bar
                JPanel leftBar = new JPanel();
                leftBar.setLayout(new GridBagLayout());

                // The same constraints object is reused, so labels appear left to right in the
                // order they are added.
                leftBar.add(status_MemoryLbl(), constraints);

                leftBar.add(status_BuildLbl(), constraints);

                leftBar.add(status_DataSourceLbl(), constraints);

                leftBar.add(status_SelectedRow(), constraints);

                leftBar.add(status_TabelLbl(), constraints);

                // left side of the status bar
                JPanel westBar = new JPanel();

                westBar.setLayout(new GridBagLayout());

                JLabel upgradeLabel = status_AppUpgrade();
                if (upgradeLabel != null)
                {
                    westBar.add(upgradeLabel, constraints);
                }

                westBar.add(status_CursorLbl(), constraints);

                westBar.add(status_IntraLbl(), constraints);
                westBar.add(status_InterLbl(), constraints);

                westBar.add(status_AberrationLbl(), constraints);
                westBar.add(status_SNPAnalysisPane(), constraints);
                
                // center of the status bar
                JPanel eastBar = new JPanel();
                eastBar.setLayout(new GridBagLayout());

                eastBar.add(status_Filters(), constraints);
                eastBar.add(status_CentralizationLbl(), constraints);
                eastBar.add(status_FuzzyZeroLbl(), constraints);
                eastBar.add(status_ManualReAssignStep(), constraints);
                eastBar.add(status_AppliedGeneList(), constraints);

                statusBar.add(leftBar, BorderLayout.EAST);
                statusBar.add(eastBar, BorderLayout.CENTER);
                statusBar.add(westBar, BorderLayout.WEST);
            }

        } else
        {
            statusBar.removeAll();
            JLabel  USLabel  = status_AppUpgrade();
            if (USLabel != null)
                statusBar.add(USLabel, BorderLayout.CENTER);
        }

    }

    /**
     * This is the method which will actually create the menubar and the
     * mainwindow from the UI configuration of the current application context.
     * The BeforeInit callback classes are run before creating the UI, the
     * AfterInit callback classes after it, and the BeforeClosing classes are
     * collected to be run on close. When the UI is recreated, the existing
     * components are removed first and the startup callback class is skipped.
     * 
     * @param isInitialCreate
     *            true when the UI is created for the first time
     * @exception Exception
     */
    private void createUI(boolean isInitialCreate)
            throws Exception
    {
        NodeTypes.getInstance();
        // getTitle also sets contentPane, so it must run before the removeAll below and before
        // anything is added to the pane.
        frame.setTitle(getTitle());

        // Remove all existing components
        if (!isInitialCreate)
        {
            // A rebuild clears the content pane, the component registry, the menubar and the
            // collected BeforeClosing callbacks, so nothing from the previous context survives.
            contentPane.removeAll();
            existingComponent.removeAll();
            frame.setJMenuBar(null);
            beforeClosingClasses.removeAllElements();
        }
        int currentApplContextVal = ((Integer) ws.get(21185)).intValue();

        UIReader xmlReader = new UIReader(currentApplContextVal);
        // Contexts 6 and 2 force key 21186 to 2 before the callbacks and views are built.
        if (currentApplContextVal == 6)
        {
            ws.set(21186, 2);
        }

        if (currentApplContextVal == 2)
        {
            ws.set(21186, 2);
        }
        // The configuration root may hold BeforeInit, Menubar, Views, AfterInit and BeforeClosing
        // children; absent callback sections are skipped.
        Element rootElement = xmlReader.getRootelement();

        Element beForeInitElement = rootElement.getChild("BeforeInit");

        Element menubarElement = rootElement.getChild("Menubar");
        Element viewsElement = rootElement.getChild("Views");
        Element afterInitElement = rootElement.getChild("AfterInit");
        Element beforeclosingElement = rootElement.getChild("BeforeClosing");

        // -------- BeforeInit callbacks --------
        if (beForeInitElement != null)
        {
            List list = beForeInitElement.getChildren("Class");

            for (int i = 0; i < list.size(); i++)
            {
                Element componentNode = (Element) list.get(i);

                // Only entries whose mode attribute maps to action 0 through
                // CGHUpdatedMenuBar.getAction run. CGHAppStartup runs only on the initial create.
                // Each class is created with its no-argument constructor; a false doJob shows a
                // message and continues, while a class that does not implement BeforeInit throws
                // and aborts the build.
                int caction = CGHUpdatedMenuBar.getAction(componentNode.getAttributeValue("mode"));

                if (caction == 0)
                {
                    String currCallBackClass = ((componentNode.getTextTrim()).trim());

                    Object beforeClassObject;
                    if (isInitialCreate
                            || !currCallBackClass.equals("com.telvizo.cgh.application.framework.CGHAppStartup"))
                    {
                        beforeClassObject = Class.forName(currCallBackClass).newInstance();

                        if (beforeClassObject != null
                                && beforeClassObject instanceof BeforeInit)
                        {
                            ((BeforeInit) beforeClassObject).setUIManager(this);
                            boolean isok = ((BeforeInit) beforeClassObject).doJob();
                            if (!isok)
                            {
                                JOptionPane.showMessageDialog(frame, currCallBackClass
                                        + " has failed.");
                            }
                        } else
                        {
                            throw new Exception(
                                    currCallBackClass
                                            + " should implement BeforeInit interface");
                        }
                    }
                }
            }
        }

        // Menubar, license state, views and status bar are built in this order, since
        // updateStatusForLicense reads the new updatedMenuBar.
        updatedMenuBar = new CGHUpdatedMenuBar(menubarElement, existingComponent, this);
        updateStatusForLicense();
        contentPane.add(updatedMenuBar, BorderLayout.NORTH);

        views = new CGHViews(viewsElement, existingComponent, this, toolbar);
        contentPane.add(views, BorderLayout.CENTER);

        // for CGH Status bar
        refreshStatusBar();
        contentPane.add(statusBar, BorderLayout.SOUTH);
        // -------- AfterInit callbacks --------
        if (afterInitElement != null)
        {
            List list = afterInitElement.getChildren("Class");

            for (int i = 0; i < list.size(); i++)
            {
                Element componentNode = (Element) list.get(i);

                // AfterInit entries follow the same mode filter, startup exclusion and failure
                // rules as BeforeInit, but run once menubar, views and status bar are in place.
                int caction = CGHUpdatedMenuBar.getAction(componentNode.getAttributeValue("mode"));

                if (caction == 0)
                {
                    String currCallBackClass = ((componentNode.getTextTrim()).trim());

                    if (isInitialCreate
                            || !currCallBackClass.equals("com.telvizo.cgh.application.framework.CGHAppStartup"))
                    {
                        Object afterInitClassObject = Class.forName(currCallBackClass).newInstance();

                        if (afterInitClassObject != null
                                && afterInitClassObject instanceof AfterInit)
                        {
                            ((AfterInit) afterInitClassObject).setUIManager(this);
                            boolean isok = ((AfterInit) afterInitClassObject).doJob();
                            if (!isok)
                            {
                                JOptionPane.showMessageDialog(frame, currCallBackClass
                                        + " has failed.");
                            }
                        }

                        else
                        {
                            throw new Exception(
                                    currCallBackClass
                                            + " should implement AfterInit interface");
                        }
                    }
                }
            }
        }

        if (beforeclosingElement != null)
        {
            // BeforeClosing classes are only instantiated and stored here, with no mode filter and
            // no startup exclusion; closeApp runs them later.
            List componentElements = beforeclosingElement.getChildren("Class");
            Object object;
            for (int i = 0; i < componentElements.size(); i++)
            {
                Element componentNode = (Element) componentElements.get(i);
                String currCallBackClass = ((componentNode.getTextTrim()).trim());

                object = Class.forName(currCallBackClass).newInstance();

                if (object != null && object instanceof BeforeClosing)
                {
                    ((BeforeClosing) object).setUIManager(this);
                    beforeClosingClasses.add(object);

                } else
                    throw new Exception(
                            currCallBackClass
                                    + " should implement AfterInit interface");
            }
        }

        // On a rebuild every registered component gets initData before the navigator is reset; the
        // initial create skips this step.
        if (!isInitialCreate)
        {
            CGHComponent[] assembledComponents = existingComponent.getAllCGHComponents();
            for (int i = 0; i < assembledComponents.length; i++)
            {
                assembledComponents[i].initData();
            }
        }
        resetNavigator();

    }

    /**
     * Selects the tab named by key 30246, turning an empty value into Home; if that tab cannot be
     * selected the key is rewritten to Home and Home is selected. The navigator is then organised,
     * its data worker run with isEArrayRefresh set, and its first level opened; any exception
     * there is caught and discarded.
     */
    private void resetNavigator()
    {
        // Initialise select mode tabs - Navigator with Home.
        String currentApp = (String) ws.get(30246);

        if (currentApp == null || currentApp.length() == 0)
        {
            ws.set(30246, "Home");
            currentApp = "Home";
        }
        boolean isSelected = updatedMenuBar.getTabbedPane().selectComponentByName(currentApp);

        if (!isSelected && !currentApp.equalsIgnoreCase("Home"))
        {
            currentApp = "Home";
            ws.set(30246, currentApp);
            updatedMenuBar.getTabbedPane().selectComponentByName(currentApp);
        }
        NavigatorDataWorker nwdw = new NavigatorDataWorker();

        try
        {
            Navigator.organise();
            AbstractNavigatorDataWorker.isEArrayRefresh = true;
            nwdw.doJob();
            Navigator.openFirstLevel();
        } catch (Exception e)
        {

        }

    }

    /*
     * Displays all components again.
     */
    public void refreshAllViews()
    {
        // Displays every registered component, skipping view panes with status 5005; the first
        // exception ends the loop and is logged, so later components are not displayed.
        try
        {
            CGHComponent[] allComponents = existingComponent.getAllCGHComponents();
            for (int i = 0; i < allComponents.length; i++)
            {
                // View panes with the status "off, do not create UI" are not
                // displayed.
                if (allComponents[i] instanceof CGHViewComponent)
                {
                    if (((CGHViewComponent) allComponents[i]).getStatus() != 5005)
                    {
                        CGHUtil.setProgressMessage("Updating UI ["
                                + ((CGHViewComponent) allComponents[i]).getDisplayName() + "]");

                        allComponents[i].display();
                    }
                } else
                {
                    CGHUtil.setProgressMessage("Updating UI...");
                    allComponents[i].display();
                }
            }
        } catch (Exception exp)
        {
            objLogger.fatal("refreshAllViews(): " + exp);

        }

    }

    /**
     * Delegates directly to views, which must already exist.
     */
    public void refreshViews()
    {
        views.refreshViews();
    }

    /**
     * organize runs under the instance lock, the same monitor perform uses for its busy check.
     */
    public void reorganizeViews()
    {
        if (views != null)
        {
            synchronized (this)
            {
                views.organize();
            }
        }
    }

    /**
     * Matches the os.name system property by its "Windows" prefix, case-sensitive.
     */
    public boolean isWindows()
    {
        String osName = System.getProperty("os.name");
        return osName.startsWith("Windows");
    }

    /**
     * Returns true if the application using RDBMS, operating repository.
     * 
     * @return
     */
    public boolean isEnterpriseEdition()
    {
        // Asks the persistence layer directly whether it runs on a relational database.
        return AbstractPersistenceType.getInstance().isRDBMS();
    }

    /**
     * Enables or disables license-gated tabs and menu items for the context under key 21185.
     * Sample Manager, Quality and Workflow tabs follow the license for context 11 on Windows when
     * the general license fails or the context is 3 or 4, and the general result otherwise. Other
     * tabs and plain menu items follow the general license; disabled menu items show message 30652
     * as tooltip, enabled ones their own text.
     */
    public void updateStatusForLicense()
    {
        TabbedPaneSimulator tabPane = updatedMenuBar.getTabbedPane();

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
        tabPane.updateCGHCompsForSelectedTab();

        for (JComponent component : updatedMenuBar.getNeedLic_menuItemList())
        {
            if (component instanceof LabelWithImagePanel)
            {
                ((LabelWithImagePanel) component).updateForLic();
            } else if (component instanceof JMenuItem)
            {
                JMenuItem menuItem = ((JMenuItem) component);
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
     * Delegates to the tabbed pane of the current menubar, so it needs a completed createUI.
     */
    public void updateStateofComp(String compId, Boolean enable, Boolean isVisible)
    {
        updatedMenuBar.getTabbedPane().updateStateOfComp(compId, enable, isVisible);
    }

    /**
     * setCGHViewmpStatus method to set CGHViewmp status
     * 
     * @param i_strCGHViewmpId
     *            - id of view component whos status to be set
     * @param i_intStatus
     *            - status of CGHViewmp
     */
    public void setCGHViewmpStatus(String i_strCGHViewmpId, int i_intStatus)
    {
        // A no-op until views exist.
        if (views != null)
        {
            views.setComponentStatus(i_strCGHViewmpId, i_intStatus);
        }
    }

    /**
     * setCGHViewmpVisible method to set CGHViewmp visiblity
     * 
     * @param i_strCGHViewmpId
     *            - id of view component whos visiblity to be set
     */
    public void setCGHViewmpVisible(String i_strCGHViewmpId, boolean i_boolVisible)
    {
        // 5003 and 5005 are the statuses perform and refreshAllViews test: 5005 panes are not
        // displayed and 5003 panes are displayed without the extra repaint.
        if (views != null)
        {
            if (i_boolVisible)
            {
                views.setComponentStatus(i_strCGHViewmpId, 5003);
            } else
            {
                views.setComponentStatus(i_strCGHViewmpId, 5005);
            }
        }
    }

    /**
     * Returns the views container itself, or null before the first createUI.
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
     * // Sets the specified index of the either Data or Genome tab.
     * 
     * @param index
     *            - index of the tabs in the current views
     * @param enabled
     *            - true to enable; false to disable
     */
    public void setTabMutEx_Enabled(int index, boolean enabled)
    {
        // Like the other tab helpers below, this does nothing before views exist.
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
     * Get the index of currently selected comparison tab
     * 
     * @return - index of selected tab
     */
    public int getTabSelected()
    {

        // Before views exist this reports 0.
        if (views != null)
        {
            return views.getTabSelected();
        } else
        {
            return 0;
        }
    }

    /**
     * Returns number of tabs present
     * 
     * @return - number of tabs present
     */
    public int getTabCount()
    {

        if (views != null)
        {
            return views.getTabCount();
        } else
        {
            return 0;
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

    /**
     * // selects the specified tab.
     * 
     * @param id
     *            - id of the tabs in the current Tablbed pane
     */
    public void setTabSelected(String id)
    {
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
     * Shows the workspace's last error string with a dialog type chosen by its error type: 1
     * warning, 2 information, 3 nothing, anything else an error. An empty or missing string is
     * replaced by a generic message.
     */
    public void showError()
    {

        String errMessage = ws.getErrString();
        int errorCode = ws.getErrType();
        if (errMessage == null || errMessage.trim().length() == 0)
        {
            errMessage = "Error, please see the logger for more info";
        }
        if (errorCode == 1)
        {
            JOptionPane.showMessageDialog(frame, errMessage, CGHMessages.getMessage(2004),
                    JOptionPane.WARNING_MESSAGE);
        } else if (errorCode == 2)
        {
            JOptionPane.showMessageDialog(frame, errMessage, CGHMessages.getMessage(7001),
                    JOptionPane.INFORMATION_MESSAGE);
        } else if (errorCode == 3)
        {
            // no message is shown for this type
        } else
        {
            JOptionPane.showMessageDialog(frame, errMessage, CGHMessages.getMessage(2005),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Always returns 0.
     */
    public static int getNextSelectedContext()
    {
        return 0;
    }

    /**
     * Looks the name up in the component registry that createUI fills.
     */
    public CGHComponent getCGHComponent(String componentName)
    {
        return existingComponent.getComponent(componentName);
    }

    /**
     * Delegates the index lookup straight to views.
     */
    public CGHViewComponent getCGHViewComponent(int i_intViewsIndex)
    {
        return views.getViewAtIndex(i_intViewsIndex);
    }

    public CGHViewComponent getCGHViewComponent(String i_strViewsId)
    {
        if (views != null)
        {
            return views.getCGHViewComponent(i_strViewsId);
        } else
        {
            return null;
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
     * Returns the looked-up message with surrounding whitespace trimmed.
     */
    public String getMessage(int messageNumber)
    {
        String msg = CGHMessages.getMessage(messageNumber);
        return msg.trim();
    }

    public String getMessage(String messageKey)
    {
        String msg = CGHMessages.getMessage(messageKey);
        return msg.trim();
    }

    public Element getNavigator()
    {

        return this.navigator;
    }

    /**
     * updates the frame title
     */
    public void updateTitle()
    {
        // Rebuilds the title from the current one: the unlicensed suffix is removed, the part
        // before the first colon is kept, and the experiment name and suffix are added again.
        // Example: "App - [ X ]: exp1" with exp2 selected becomes "App - [ X ]: exp2".
        String title = frame.getTitle();
        title = title.replace("- Unlicensed Version", "");
        String[] strArry = title.split(":");
        if (!new Integer(3).equals((Integer) ws.get(21186))
                && ws.getExperiments() != null
                && ws.getExperiments().getSelectedExperiment() != null
                && ws.getExperiments().getSelectedExperiment().getName() != null)
        {
            String expName = ws.getExperiments().getSelectedExperiment().getName();
            title = strArry[0] + ": " + expName;
        } else
        {
            title = strArry[0] + ": ";
        }
        if (!CGHLicenseUtil.isValidLicense((Integer) ws.get(21185)))
        {
            title = title + "- Unlicensed Version";
            objLogger.debug("Invalid License-Setting title");
        }
        frame.setTitle(title);
    }

    /**
     * @param panelName
     */
    public static boolean isFreeToUsePanel(String panelName)
    {

        // Linear exact match of a full class name against freePanels.
        for (int i = 0; i < freePanels.length; i++)
        {
            if (freePanels[i].equals(panelName))
            {
                return true;
            }
        }
        return false;

    }

    /**
     * Shows or hides the glass pane; the empty mouse listeners make it take mouse events while
     * visible, so clicks do not reach the frame. Each call adds another pair of listeners.
     */
    public void waitUntilWorkflowRun(boolean i_isWaitForrWorkflowRun)
    {

        JComponent gpane = (JComponent) frame.getGlassPane();
        gpane.addMouseListener(new MouseAdapter()
        {
        });
        gpane.addMouseMotionListener(new MouseMotionAdapter()
        {
        });
        if (i_isWaitForrWorkflowRun)
        {
            gpane.setVisible(true);
        } else
        {
            gpane.setVisible(false);
        }
    }

    /**
     * Returns the component registered as workflowToolbarFE in sample utility mode, otherwise
     * workflowToolbar, cast to IWorkflowToolbar.
     */
    public IWorkflowToolbar getWorkflowToolBarAsPerMode()
    {
        if (CGHUtil.isSampleUtility())
            return (IWorkflowToolbar) getCGHComponent("workflowToolbarFE");
        else
            return (IWorkflowToolbar) getCGHComponent("workflowToolbar");
    }

    /**
     * @return the updatedMenuBar
     */
    public CGHUpdatedMenuBar getUpdatedMenuBar()
    {
        return updatedMenuBar;
    }

    /**
     * Get the Currently executing command's object.
     * 
     * @return
     */
    public Command getCurrentCommand()
    {
        // Returns null whenever no command is running, even if currentCommand still holds a value.
        if (commandInProgress)
        {
            return currentCommand;
        }
        return null;
    }
}
