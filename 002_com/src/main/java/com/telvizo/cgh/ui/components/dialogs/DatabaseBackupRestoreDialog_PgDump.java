/*
 * Shows a Swing dialog that backs up or restores the application's PostgreSQL database with the
 * pg_dump tools, in a mode picked when the dialog is built. The constructor reads the connection
 * settings from DBConfig.properties. createUI builds the description, folder and button panels.
 * The action button first finds the PostgreSQL bin folder through checkCommonConditions, then
 * calls callBackupCommand or callRestoreCommand, which check the input, write a history log entry
 * and start a worker thread. The worker reports through the static progress bar and then shuts the
 * application down on success. The static mode, progress counters and progress widgets are shared
 * by every instance of the dialog.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.BackupRestore.BackupRestoreUtil;
import com.telvizo.BackupRestore.DatabaseBackup_PGDUMP;
import com.telvizo.BackupRestore.DatabaseRestore_PGRestore;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.BackupRestore;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.AdminMode;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.Util;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import de.centigrade.agilentlaf.support.AgilentLafControl;
import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dialog for handling database backup and restore using pg_dump utility.
 * Provides UI for user to specify backup/restore location and manages the backup/restore process.
 */
public class DatabaseBackupRestoreDialog_PgDump extends CGHDialog {

    /**
     * Used for debug timing messages and for errors caught during loading, path lookup, backup and
     * restore.
     */
    private static final Logger logger = Logger.getLogger(DatabaseBackupRestoreDialog_PgDump.class.getName());    
    public static final String LOCALHOST = "localhost";
    public static final String LOCALIP = "127.0.0.1";    
    public static final String PG_SQL = "pgsql";
    public static final String BIN = "bin";
    public static final String BACKUP_FOLDER = "BACKUP";

    // Operation mode constants
    public static final int BACKUP_MODE = 0;
    public static final int RESTORE_MODE = 1;
    
    /**
     * Static, so it applies to every instance: the constructor sets it, and setDialogTitle and
     * createUI read it back.
     */
    private static int operationMode = BACKUP_MODE;
    private static String progressMessage = "";
    /**
     * Upper bound for currentStep and the denominator in the "[Step n/total]" suffix; each worker
     * thread replaces it with the message count of its backup or restore helper before starting.
     */
    private static int steps2Complete = 1;
    /**
     * Advanced by setProgressMessage only while below steps2Complete, and reset to 0 after a
     * restore returns normally or after a cancel.
     */
    private static int currentStep = 0;

    // State flags
    private boolean taskCancelled = false;
    /**
     * Set only after a backup or restore thread has been started; the Cancel button uses it to
     * choose between closing at once and asking to abort the running task.
     */
    private boolean taskStarted = false;

    // Database connection details
    private String actualHost = null;
    /**
     * host and actualHost get the same value from database.hostname; host is passed to the dump
     * and restore helpers, and actualHost is used for the same-machine check and the public
     * getter.
     */
    private String host = null;
    private String port = null;
    private String user = null;
    /**
     * Value as read from the properties file; checkCommonConditions turns it into
     * decryptedPassword on every press of the action button.
     */
    private String password = null;
    private String database = null;

    private String decryptedPassword = null;
    /**
     * Folder holding pg_dump, set by the path lookups in checkCommonConditions; it is passed to
     * backup and restore and used for the free-space check.
     */
    private String postgresHome = null;

    // UI Components
    private static JProgressBar progressBar = null;
    /**
     * Notice put into labelWarning once a task starts and again when a worker finishes.
     */
    private String lbl  = " * During database service restart, OS may request for permission. Please select 'Allow' option.";
    private static JLabel labelWarning = null;
    private JTextField filePathTextField = null;
    private JButton btnBrowse = null;
    private JButton btnCancel = null;

    /**
     * Worker thread of the current backup or restore; callCancelCommand checks whether it is alive
     * before trying to stop it.
     */
    private Thread operationThread = null;
    BackupRestore backupRestore = null;
    /**
     * Backup/restore status saved just before a restore runs, so it can be written back whatever
     * the restore's outcome.
     */
    private String lastBackupState = null;
    /**
     * Reset at the start of each backup and set by callCancelCommand; the backup worker then maps
     * its exit code to 1, so neither the success branch nor the failure branch runs.
     */
    private boolean isCancelCalled = false;
    
    // Backup/Restore handler objects
    DatabaseBackup_PGDUMP dbBackup;
    /**
     * Set only when the timestamped backup subfolder was created; the abort log entry reports it
     * as the location.
     */
    private String freshBackupLocation;

    public String getActualHost() {
        return actualHost;
    }

    /**
     * Constructor
     * @param pOperationMode - The operation mode to set.    
     */
    public DatabaseBackupRestoreDialog_PgDump(int pOperationMode){
        // initialize must run first so the connection fields and dbBackup exist. The mode is
        // stored in a static, so it also decides the title and layout of any other instance built
        // later.
        initialize();
        backupRestore = new BackupRestore();
        setOperationMode(pOperationMode);
    }
    
    private void initialize() {
    	// The path is the EARRAY_CONFIG_PREFIX property, default empty, followed by
    	// config/earray/DBConfig.properties. If opening or reading the file fails, the fields read
    	// after the failure and dbBackup stay null; the error is only printed and logged.
    	try{
    		Properties properties = new Properties();
            String configPrefix = CGHUtil.getProperty("EARRAY_CONFIG_PREFIX","");
            FileInputStream xmlInputStream = new FileInputStream(configPrefix + "config/earray/DBConfig.properties");
            properties.load(xmlInputStream);
            xmlInputStream.close();
            host = (String) properties.get("database.hostname");
            actualHost = host;
            password = (String) properties.get("database.password");
            database = (String) properties.get("database.name");
            port = (String) properties.get("database.portnumber");
            user = (String) properties.get("database.username");
            dbBackup = new DatabaseBackup_PGDUMP();
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    		logger.error(new CGHException(ex));
    	}
    }
    
    public static int getOperationMode() {
    	return operationMode;
    }

    public static void setOperationMode(int pOperationMode) {
    	operationMode = pOperationMode;
    }

    public static String getProgressMessage() {
    	return progressMessage;
    }
    
    /**
     * With showProgress set, the step counter goes up by one unless it already equals
     * steps2Complete, and the text gets a step suffix. For example, with 5 steps and currentStep 2
     * the bar reads the message plus "[Step 3/5]"; a sixth call at 5/5 keeps 5. Requires
     * createButtonPanel to have created progressBar first.
     */
    public static void setProgressMessage(String pProgressMessage, boolean showProgress) {
        progressMessage = pProgressMessage;
        if(showProgress){
            currentStep = (currentStep < steps2Complete) ? ++currentStep : currentStep;
            progressBar.setString(pProgressMessage + "\t  [" + CGHMessages.getMessage(CYTOMessageKeys.STEP) + " " + currentStep +"/" + steps2Complete + "]");
        }
        else {
            progressBar.setString(pProgressMessage);
        }
    }
    
    @Override
	public Dimension getDialogSize() {
		return new Dimension(850, 225);
	}

	@Override
	public String setDialogTitle() {
		if(BACKUP_MODE == getOperationMode()) {
			return CGHMessages.getMessage(CYTOMessageKeys.BACKUP_DIALOG_TITLE);
		}
		return CGHMessages.getMessage(CYTOMessageKeys.RESTORE_DIALOG_TITLE);
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public void dialogClosed() {
		// Puts back the selected-panel key that showDataInDialog saved, so the help context
		// returns to what it was before the dialog opened.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {
	}

	@Override
	public void showDataInDialog(WorkSpace workspace) {
		// Saves the current selected-panel key before pointing it at the backup/restore admin
		// page; dialogClosed relies on this saved value.
		workspace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, workspace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Admin|Sub_BackUpRestore");
	}
	
	@Override
	public void createUI(final JPanel parentPane) {
		JPanel infoPanel = null;
		JPanel fileSelectionPanel = null;
		JPanel buttonPanel = null;
		
		// The description message key depends on both the mode and whether the client runs on
		// macOS.
		boolean isMacOS = Util.isMacOS;
		
		if(BACKUP_MODE == getOperationMode()){
    		infoPanel = createDescriptionPanel(true, CGHMessages.getMessage(isMacOS ? 84313 : 81488));
    		fileSelectionPanel = createFileSelectionPanel(true);
    		buttonPanel = createButtonPanel(true);
    	}
    	else if(RESTORE_MODE == getOperationMode()){
    		infoPanel = createDescriptionPanel(false, CGHMessages.getMessage(isMacOS ? 84314 : 81489));
    		fileSelectionPanel = createFileSelectionPanel(false);
    		buttonPanel = createButtonPanel(false);
    	}
    	
    	parentPane.setLayout(new BorderLayout(2, 2));
    	parentPane.add(infoPanel, BorderLayout.NORTH);
    	parentPane.add(fileSelectionPanel, BorderLayout.CENTER);
    	parentPane.add(buttonPanel, BorderLayout.SOUTH);
    	
    	// The window icon is loaded from the TRAY_ICON_IMAGE property, with tray_icon_cyto.png
    	// next to ImageResource as the default.
    	dlg.setIconImage(Toolkit.getDefaultToolkit().createImage(
				ImageResource.class.getResource(CGHUtil.getProperty("TRAY_ICON_IMAGE",
				"tray_icon_cyto.png"))));
	}

    private JPanel createDescriptionPanel(boolean isBackup, String text) {
       	 CGHPanel descriptionPanel = CGHPanel.createNewPanel();
    	 descriptionPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
         descriptionPanel.setBizLafStyle(CGHPanel.DESCRIPTION_BOX);
         descriptionPanel.setBorder(MainMenuTabs.Panel_Rounded_Border);
         
         // Wrapping the text in html tags makes the JLabel render it as HTML, so the message can
         // carry markup and wrap over several lines.
         text = "<html>" + text + "</html>";
         
         JLabel labelText = new JLabel(text);
         descriptionPanel.add(labelText);
         
         return descriptionPanel;
    }
    
    private JPanel createButtonPanel(boolean isBackup){
        JPanel panel = new JPanel(new GridBagLayout());

        btnCancel = new JButton(CGHMessages.getMessage(5123));

        JButton taskOperationButton = createTaskOperationButton(isBackup);
        try{

            // The warning label and progress bar are created under the Metal look and feel, and
            // then the previous look and feel is restored, so that only these two widgets get
            // Metal delegates. If switching fails, only the progress bar is created again, under
            // whatever look and feel is active at that point.
            LookAndFeel systemLaf = UIManager.getLookAndFeel();
            UIManager.setLookAndFeel(new MetalLookAndFeel());

            labelWarning = new JLabel();

            progressBar = new JProgressBar();

            UIManager.setLookAndFeel(systemLaf);
        }
        catch(Exception e){
            progressBar = new JProgressBar();
        }

        progressBar.setDoubleBuffered(true); // reduce flickering
        BizLafControl.get().setStyle(progressBar, ":bizlaf:Accented");
        progressBar.setVisible(false);

        panel.add( labelWarning   , new GridBagConstraints(0,0,3,1,1.0,0.0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5),0,0));
        panel.add( taskOperationButton   , new GridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(5,5,5,0),0,0));
        panel.add( btnCancel   , new GridBagConstraints(4,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));
        panel.add( progressBar  , new GridBagConstraints(0,1,5,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(10,5,15,5),0,0));

        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// Before any task has started, Cancel just closes the dialog. Afterwards it asks,
				// in wording that depends on the mode, and only a Yes clears the
				// IS_BACKUP_RESTORE_STARTED schema flag and aborts the task.
				if(!taskStarted) {
					close();
				}
				else{
					String promptMsg = CGHMessages.getMessage(CYTOMessageKeys.TREMINATE_RESTORE_CONFIRMATION);

					if(isBackup) {
						promptMsg = CGHMessages.getMessage(CYTOMessageKeys.TREMINATE_BACKUP_CONFIRMATION);
					}

					int response = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), promptMsg, CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if(response == JOptionPane.YES_OPTION) {
						AbstractPersistenceType.getInstance().updateDBSchemaForKey(null, "IS_BACKUP_RESTORE_STARTED", "false", false);
						callCancelCommand();
					}
				}
			}
		});
        
        panel.setBorder(MainMenuTabs.Panel_North_Border);

        return panel;
    }

    private JPanel createFileSelectionPanel(final boolean isBackup){

        JPanel filePathPanel = null;

        int msgKey = (isBackup)? 81302: 81456;
        JLabel filePathLabel = new JLabel(CGHMessages.getMessage(msgKey));

        AgilentLafControl.get().setStyle(filePathLabel, ":agilentlaf:LargeBold");

        filePathTextField = new JTextField(50);
        filePathTextField.setPreferredSize(new Dimension(220, 28));

        // The field starts with the last folder remembered by BackupRestoreUtil when one is set
        // and non-empty; otherwise it shows the blank-string message.
        if(BackupRestoreUtil.backupFolderPath != null && BackupRestoreUtil.backupFolderPath.length()>0)
            filePathTextField.setText(BackupRestoreUtil.backupFolderPath);
        else
            filePathTextField.setText(CGHMessages.getMessage(CYTOMessageKeys.BLANK_STRING));

        btnBrowse = new JButton(CGHMessages.getMessage(CYTOMessageKeys.SELECT_FOLDER_LABEL));

        btnBrowse.setMnemonic('S');
        btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
                // The chooser opens at the remembered folder and accepts directories only; if the
                // user cancels, the text field keeps its previous value.
                JFileChooser folderChooser = new JFileChooser(BackupRestoreUtil.backupFolderPath);
                folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                folderChooser.setAcceptAllFileFilterUsed(false);
                int returnValue = folderChooser.showOpenDialog(dlg);

                if(JFileChooser.APPROVE_OPTION == returnValue){
                    File selectedDir = folderChooser.getSelectedFile();
                    filePathTextField.setText(selectedDir.getAbsolutePath());
                }
			}
		});
        
        filePathPanel = CGHPanel.createNewPanel();
    	filePathPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
    	
    	filePathPanel.add(filePathLabel);
    	filePathPanel.add(filePathTextField);
    	filePathPanel.add(btnBrowse);

    	return filePathPanel;
    }
    
    /**
     * Performs pre-validation checks before opening the dialog.
     * Verifies client-server location, admin privileges, running workflows, and connected users.
     * @param pOperationMode Operation mode (BACKUP or RESTORE)
     * @return true if all pre-validations pass, false otherwise
     */
    public boolean preValidationsForOpeningDialog(int pOperationMode){
    	// operationName goes into several of the messages below, and it also decides whether
    	// incomplete jobs are aborted.
    	String operationName = "Backup";
        if (pOperationMode != BACKUP_MODE) { // restore operation
        	operationName = "Restore";
        }
        
        // The checks run in a fixed order, and the first blocking failure returns false after an
        // error dialog. The connected-machines and backup-in-progress messages only inform the
        // user and do not stop the dialog from opening.
        if (CGHUtil.isStackedViewOpen()) {
        	CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.BACKUP_RESTORE_MSG_WHEN_TRIAGE_IS_OPEN), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
        	return false;
        }
        
        //The server should be on the same machine as that of the client
        if(!CytoUtil.isClientServerOnSameMachine(actualHost)){
        	CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.BACKUP_RESTORE_FROM_NON_SERVER_MACHINE_ERROR), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
        	return false;
        }
        
        //Check if the user is running in Admin Mode or not.
        AdminMode aMode = new AdminMode();
        if (!aMode.isRunningAsAdmin()) {
        	CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.RESTART_IN_ADMIN_MODE), operationName + " " + CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
        	return false;
        }
        
        //Workflow manager and auto process must not be running
        if(CGHUtil.isWorkflowMGRStarted() || CGHUtil.isAutoProcessRunning()) {
        	if(Util.isMacOS) {
        		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.BACKUP_RESTORE_MSG_WHEN_WORKFLOW_MANAGER_IS_RUNNING_MAC_OS), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
        	}
        	else{
        		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
        				CGHMessages.getMessage(CYTOMessageKeys.BACKUP_RESTORE_MSG_WHEN_WORKFLOW_MANAGER_IS_RUNNING), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);	
        	}        	

            return false;
        }
        
        //Abort incomplete jobs if it is a backup operation
    	if(null != operationName && operationName.equals("Backup")){
        
	        // For a backup, every workflow job returned by the incomplete-jobs query gets one
	        // batch row. Parameter 1 is set to 3 and parameter 2 to the workflow number, and the
	        // batch size equals the list size, so an empty list skips the update.
	        @SuppressWarnings("unchecked")
			ArrayList<String> runningOrWaitingWFList = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.incomplete.jobs"), java.lang.String.class);
	        if(runningOrWaitingWFList != null && runningOrWaitingWFList.size() > 0) {
	            NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.update.cyto.workflow.job.status.column"), new BatchPreparedStatementSetter() {
	                public void setValues(PreparedStatement ps, int i) throws SQLException {
	                    String currentWorkflowNumber = runningOrWaitingWFList.get(i);
	                    ps.setInt(1, 3);
	                    ps.setString(2, currentWorkflowNumber);
	                }
	
	                public int getBatchSize() {
	                    return runningOrWaitingWFList.size();
	                }
	            });
	        }
        }
        
        boolean isRunningOrWaitingWF = false;
        // Runs after the backup-only job update, so a backup is blocked here only by jobs that the
        // update did not change; a restore is blocked by any running or waiting workflow.
        isRunningOrWaitingWF = AbstractPersistenceType.getInstance().isWorkflowRunningOrWaiting();
        if(isRunningOrWaitingWF) {
        	CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent()
                    , CGHMessages.getPattern(CYTOMessageKeys.WORKFLOW_RUNNING_OR_WAITING_STATE, new String[]{operationName})
                    , CGHMessages.getMessage(CYTOMessageKeys.ERROR)
                    , JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // check for other connected machines
        List<String> machineNames = null;
        StringBuilder machineNameStr = new StringBuilder();
        try {
                // A lookup failure is only printed and leaves machineNames null, so no machine
                // message is shown; null names in the list are skipped.
                machineNames = (ArrayList<String>) PersistenceManager.getReference().getValue("Users", null, "GET_ALL_CONNECTED_MACHINE_NAMES", CGHUtil.getCurrentUser());
        } catch (CGHException | IncompleteImportException e) {
                e.printStackTrace();
        }
        
        if(machineNames != null && machineNames.size() > 0) {
	        for(String machineName : machineNames) {
	                if(null == machineName) {
	                        continue;
	                }
	                machineNameStr.append(machineName + "<br>");
	        }
        }
        
        if(machineNameStr.length() > 0){
        	String machineNamesMessage = "<html><body>" + machineNameStr.toString() + "</body></html>";
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent()
                    , CGHMessages.getPattern(CYTOMessageKeys.OTHER_USER_CONNECTED_TO_DB_WHILE_BACKUP_RESTORE, new String[]{machineNamesMessage, operationName})
                    , CGHMessages.getMessage(CYTOMessageKeys.ERROR)
                    , JOptionPane.ERROR_MESSAGE);
        }
        
        //pop error msg if backup is in-progress
        if (pOperationMode == BACKUP_MODE && BackupRestoreUtil.getCurrentBackupRestoreStatus().equalsIgnoreCase("in-progress") ) {
         	CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent()
         		, CGHMessages.getPattern(CYTOMessageKeys.BACKUP_IN_PROGRESS, new String[]{operationName})
                , CGHMessages.getMessage(CYTOMessageKeys.ERROR)
                , JOptionPane.ERROR_MESSAGE);
        }
         
         try{
	         HashSet<String> connectedUSers = (HashSet) PersistenceManager.getReference().getValue("Users", null, "GET_ALL_CONNECTED_USERS", null);
	         // More than one connected user means someone besides the current user is connected,
	         // which blocks opening. If the lookup throws, the error is logged and the method
	         // returns true, so opening proceeds.
	         if (connectedUSers != null && connectedUSers.size() > 1) { //if another user is connected
	        	 CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.MULTIPLE_USERS_CONNECTED_WHILE_BACKUP, new String[]{operationName}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
	        	 return false;
	         }
         }
         catch (CGHException | IncompleteImportException e) {
        	 e.printStackTrace();
        	 logger.error(new CGHException(e));
        	 return true;
         }
	        
        return true;
    }
    
    private JButton createTaskOperationButton(final boolean isBackup){

        // The label key and the mnemonic, B or R, depend on the mode.
        int msgKey = (isBackup)? 81306: 81307;
        JButton btnTaskOperation = new JButton(CGHMessages.getMessage(msgKey));
        btnTaskOperation.setMnemonic((isBackup)? 'B': 'R');

         btnTaskOperation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {

                dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The wait cursor covers the password decryption and the pg_dump folder lookup,
                // which may show its own error dialog.
                boolean successForCommonValidations = checkCommonConditions();
                dlg.setCursor(Cursor.getDefaultCursor());
                if(!successForCommonValidations)
                    return;

                // Nothing to start once the task has been cancelled
                if(!taskCancelled) {
                    dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    int threadCount = 0;

                    boolean successfullyTriggered;
                    if(isBackup){
                        successfullyTriggered = callBackupCommand();
                    }
                    else {
                       successfullyTriggered = callRestoreCommand();
                    }

                    // On success the dialog switches to its running state: an indeterminate bar
                    // with text, the warning label, and the action button, path field and Browse
                    // button disabled so the task cannot be started again or retargeted.
                    if(successfullyTriggered){

                    	taskStarted = true;

                        labelWarning.setText(lbl);

                        // Set directly rather than through setProgressMessage, so starting a task
                        // does not advance the step counter.
                        progressMessage = "Please wait " + (isBackup? "backup": "restore") + " is in progress...";
                        progressBar.setString(progressMessage);
                        progressBar.setStringPainted(true);
                        progressBar.setIndeterminate(true);
                        progressBar.setVisible(true);
                        btnTaskOperation.setEnabled(false);
                        filePathTextField.setEnabled(false);
                        btnBrowse.setEnabled(false);                            
                        dlg.pack();
                        dlg.validate();
                        dlg.repaint();
                    }
                    else{
                    	// Any false return, including a declined confirmation or a blank path,
                    	// clears the started flag and records the status Failed.
                    	AbstractPersistenceType.getInstance().updateDBSchemaForKey(null, "IS_BACKUP_RESTORE_STARTED", "false", false);
                    	BackupRestoreUtil.updateCurrentBackupRestoreStatus("Failed");
                    }


                    dlg.setCursor(Cursor.getDefaultCursor());

                }
            }
        });

        return btnTaskOperation;
    }
    
    /**
     * Decrypts the stored password as the data source does (CytoUtil.decryptPass keeps a password
     * that is not stored encrypted) and finds the pg_dump folder into postgresHome.
     */
    private boolean checkCommonConditions() {
        boolean isPassed = true;

        decryptedPassword = CytoUtil.decryptPass(password);
        // The FETCH_COMMON_STORAGE_PATH_WITH_NEW_API property, default true, picks the lookup
        // order. The newer lookup returns true without setting postgresHome when there is no
        // server directory, and only then does the older lookup run here. The result is whatever
        // the last lookup returned.
        if(CGHUtil.getProperty("FETCH_COMMON_STORAGE_PATH_WITH_NEW_API",true)){
            isPassed = calculatePgSqlLocationNewWay();
            if(postgresHome == null){
                isPassed = calculatePgSqlLocationOldWay();
            }
        }
        else{
            isPassed = calculatePgSqlLocationOldWay();
        }
        // Sets the application-wide progress message through CGHUtil, not this dialog's bar,
        // whether or not the lookup passed.
        CGHUtil.setProgressMessage("Database backup/restore operation is in progress..");
        return isPassed;
    }
    private boolean calculatePgSqlLocationNewWay(){
         File pgSqlFile = null;
         
         logger.debug("using new way to fetch server path");
         String earrayBase = CGHUtil.getServerDirectoryPath();
         logger.debug("Server path:: " + earrayBase);
         
         if(earrayBase != null) {
             // The bin folder is the server directory plus pgsql/bin. If the platform-specific
             // pg_dump file is missing there, the result comes from the older lookup instead,
             // which may replace postgresHome.
             postgresHome = earrayBase + File.separator + PG_SQL + File.separator + BIN;
             
             if(Util.isMacOS || Util.isLinux){
                 pgSqlFile = new File(postgresHome + File.separator + "pg_dump");    
             }
             else{
                 pgSqlFile = new File(postgresHome + File.separator + "pg_dump.exe");
             }
             logger.debug("pgSqlFile Path:: " + pgSqlFile.getAbsolutePath());
             if(pgSqlFile == null || (pgSqlFile.exists() == false)) {
                 return calculatePgSqlLocationOldWay();
             }
        }
        return true;
    }
    
    private boolean calculatePgSqlLocationOldWay(){
        File pgSqlFile = null;

        try{

            logger.debug("using old way to fetch server path");
            AbstractPersistenceType abstractPersistenceType = AbstractPersistenceType.getInstance();

            // Derives the bin folder from the COMMON_STORAGE_LOCAL path, as a sibling pgsql/bin
            // folder beside the storage folder's parent entry.
            String commonStoragePath = abstractPersistenceType.getAll3CommonStoragePath().get("COMMON_STORAGE_LOCAL");

            if(commonStoragePath != null){
                // On Windows, forward slashes become backslashes and the parts are joined again
                // with File.separator. After the replace, the split on "/" gives a single element,
                // so the split on backslashes is the one that takes effect. Example:
                // "C:/Srv/Storage/" becomes "C:\Srv\Storage".
                if(!(Util.isMacOS || Util.isLinux)){
                    commonStoragePath = commonStoragePath.replace("/","\\");
                    String[] commonStoragePathArray = commonStoragePath.split("/");

                    if(commonStoragePathArray != null && commonStoragePathArray.length == 1){
                        commonStoragePathArray = commonStoragePath.split("\\\\");
                    }
                    String commonStoragePathProper = "";
                    for(String path: commonStoragePathArray){
                        if(commonStoragePathProper.length() == 0){
                            commonStoragePathProper = path;
                        }
                        else{
                            commonStoragePathProper += File.separator + path;
                        }

                    }
                    commonStoragePath = commonStoragePathProper;
                }
                    // Removing a trailing separator makes lastIndexOf find the separator before
                    // the storage folder's own name. For example, "C:\Srv\Storage" gives
                    // "C:\Srv\pgsql\bin". A path with no separator makes substring throw, which
                    // leads to the error dialog below.
                    if(commonStoragePath.endsWith(File.separator)){
                        commonStoragePath = commonStoragePath.substring(0,commonStoragePath.length()-1);
                    }

                    postgresHome = commonStoragePath.substring(0,commonStoragePath.lastIndexOf(File.separator)) + File.separator + PG_SQL + File.separator + BIN;

                    if(Util.isMacOS || Util.isLinux){
                        pgSqlFile = new File(postgresHome + File.separator + "pg_dump");    
                    }
                    else{
                        pgSqlFile = new File(postgresHome + File.separator + "pg_dump.exe");
                    }
             }

            // A null storage path leaves pgSqlFile null, and a missing executable leads to the
            // same place: the invalid-location error dialog and a false return.
            if(pgSqlFile == null || (pgSqlFile != null && pgSqlFile.exists() == false)) {
                throw new Exception (CGHMessages.getMessage(CYTOMessageKeys.INVALID_POSTGRES_BIN_LOCATION_ERROR));
            }

        }catch (Exception e){
            e.printStackTrace();
            logger.error(new CGHException(1000,e));
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.INVALID_POSTGRES_BIN_LOCATION_ERROR), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }
    
    @SuppressWarnings("deprecation")
    private boolean callBackupCommand(){

        isCancelCalled = false;
        String backupFileLocation = filePathTextField.getText();
        // A blank field fails at once. On macOS, choosing Cancel in the network-mount warning also
        // stops the backup before anything is created.
        if(backupFileLocation == null || backupFileLocation.length() <= 0){
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent()
                    , CGHMessages.getMessage(CYTOMessageKeys.BLANK_BACKUP_LOCATION_ERROR)
                    , CGHMessages.getMessage(CYTOMessageKeys.ERROR)
                    , JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if(Util.isMacOS)
        {

            int response = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.NETWORK_LOCATION_SHOULD_BE_MOUNTED_FOR_BACKUP_MAC), CGHMessages.getMessage(CYTOMessageKeys.WARNING),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if(response == JOptionPane.CANCEL_OPTION) {
                return false;
            }
        }
        
        File backUpFile = new File(backupFileLocation);

        // A folder that does not exist yet is created. A bare name with no ":" or separator is
        // moved one level above the working directory. For example, "Bk" with working directory
        // C:\App\bin resolves to C:\App\bin\Bk, is cut to C:\App\bin and then to C:\App, giving
        // C:\App\Bk. If the path arithmetic throws, the resolved path is kept.
        if(!backUpFile.exists()){

            if((!backupFileLocation.contains(":") && !backupFileLocation.contains(File.separator) && !backupFileLocation.contains("/")))
            {
                try {
                    String path = backUpFile.getAbsolutePath();
                    String pathWithOutFile = path.substring(0,path.lastIndexOf(backupFileLocation)-1);
                    pathWithOutFile = pathWithOutFile.substring(0,pathWithOutFile.lastIndexOf(File.separator));
                    backUpFile = new File(pathWithOutFile + File.separator + filePathTextField.getText());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // mkdirs returns false when nothing could be created, which is reported as an invalid
            // location. After creation the location becomes the absolute path.
            boolean isFolderCreated = backUpFile.mkdirs();
            if(!isFolderCreated){
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.INVALID_BACKUP_LOCATION_ERROR), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                return false;

            }
            backupFileLocation = backUpFile.getAbsolutePath();
        }

        if(!CGHUtil.canWrite(backupFileLocation)) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.NO_WRITE_PERMISSION_FOR_BACKUP_FOLDER_ERROR, new Object[]{backupFileLocation}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Dropping a trailing separator keeps the subfolder path below from having a doubled
        // separator.
        if(backupFileLocation.endsWith(File.separator)){
            backupFileLocation = backupFileLocation.substring(0,backupFileLocation.length()-1);
        }

        String baseBackupFileLocation = backupFileLocation;
        String backupFilePath = backupFileLocation;
        String[] backFilePathArray = null;
        
        int response = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent()
                , CGHMessages.getMessage(CYTOMessageKeys.CONTINUE_BACKUP_RESTORE_MESSAGE)
                , CGHMessages.getMessage(5157)
                , JOptionPane.YES_NO_OPTION);
        // 0 is JOptionPane.YES_OPTION, so No or closing the prompt aborts before any folder is
        // changed.
        if (response != 0) {
            return false;
        }
        
        if(Util.isMacOS){
            backFilePathArray = backupFilePath.split(File.separator);
        }
        else{
            backFilePathArray = backupFilePath.split("\\\\");
        }

        if(backFilePathArray != null && backFilePathArray.length > 0){
             // Each backup goes into a new subfolder named BACKUP_ plus day, English month
             // abbreviation, two-digit year, hour and minute. If mkdirs fails, for example because
             // that minute's folder already exists, the backup is written to the base folder and
             // freshBackupLocation stays unchanged.
             String subFolder = "BACKUP_" + new SimpleDateFormat("dd_MMM_yy_HH_mm", Locale.ENGLISH).format(new Date());

             String timeDirPath = baseBackupFileLocation + File.separator + subFolder + File.separator;

            File timeFile = new File(timeDirPath);
            boolean isFolderCreated = timeFile.mkdirs();
            if(isFolderCreated){
                backupFileLocation = timeDirPath;
                freshBackupLocation = timeDirPath;
            }
         }

        // Removing the first window listener and the CloseAction binding, together with
        // DO_NOTHING_ON_CLOSE, keeps the user from closing the dialog while the task runs; only
        // Cancel or the worker's own close remains.
        if(dlg.getWindowListeners() != null && dlg.getWindowListeners().length > 0){
            dlg.removeWindowListener(dlg.getWindowListeners()[0]);
        }
        dlg.getRootPane().getActionMap().remove("CloseAction");
        dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        CGHUIManager.getInstance();
        
        setUIManager(CGHUIManager.uiMgr);
        // Saves the application configuration through the UI manager before the dump starts.
        callCommand("SAVE_APPLICATION_DATA_CONFIG");
        
        final String backupLocation = backupFileLocation;
        
        operationThread = new Thread(new Runnable() {
			public void run() {

				if(!taskCancelled) {
					logger.debug("Starting backup task");
					// The worker raises the IS_BACKUP_RESTORE_STARTED schema flag itself, so the
					// flag is only set when the thread actually runs.
					AbstractPersistenceType.getInstance().updateDBSchemaForKey(null, "IS_BACKUP_RESTORE_STARTED", "true", true);
					int exitCode = -1;
					try{
						long startTime = System.currentTimeMillis();
						// The total number of steps comes from the backup helper's message count,
						// and it must be set before backup runs so that step messages show the
						// right total.
						steps2Complete = dbBackup.getMessageCount();
						BackupRestoreUtil.setBackupRestoreInprogress(backupLocation, true);
						// Returns the helper's exit code; any exception counts as -1, that is,
						// failure.
						exitCode = dbBackup.backup(backupLocation, postgresHome,host,port,user,decryptedPassword,database);
						long endTime = System.currentTimeMillis();
						long timeTaken = (endTime - startTime)/1000;
						System.out.println("Completed Backup task in " + timeTaken + " secs.");
						logger.debug("Completed Backup task in " + timeTaken + " secs.");
					}
					catch(Exception ex){
						ex.printStackTrace();
						logger.error("Error occured during backup", ex);
						exitCode = -1;
					}
					finally {
						// Runs on every outcome: it stops the indeterminate animation and keeps
						// the bar visible for the final message.
						labelWarning.setText(lbl);
						progressBar.setIndeterminate(false);
						progressBar.setVisible(true);
						dlg.pack();
						dlg.validate();
						dlg.repaint();
					}
					
					//A cancel by the user is reported neither as success nor as failure
					if(isCancelCalled){
						exitCode = 1;
					}

					// Success clears the in-progress flag, sets status Successful, shows the
					// location, writes a history entry of type 4 whose errors are only printed,
					// and then closes the application.
					if (exitCode == 0) {
						WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_BACKUP_RESTORE_IN_PROGRESS, false);
						WorkSpace.getInstance().set(CytoWorkspaceKeys.BACKUP_PROCESS_INITIATED, true);
						
						BackupRestoreUtil.updateCurrentBackupRestoreStatus("Successful");
						setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.BACKUP_DATABASE_SUCCESS), false);

						CGHJOptionPane.showMessageDialog(
								CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.BACKUP_SUCESS_MESSAGE, new Object[]{backupLocation}),
								CGHMessages.getMessage(CYTOMessageKeys.SUCESS), JOptionPane.INFORMATION_MESSAGE);
						
						try{
							ArrayList<GlobalSettingsLog> globalsettingFinalList = new ArrayList<GlobalSettingsLog>();
							GlobalSettingsLog log = new GlobalSettingsLog();
							log.setSettingid(CGHMessages.getMessage(CYTOMessageKeys.BACKUP_DATABASE_SUCCESS));
							log.setOldvalue("");
							String newValue =  "Backup at: " + backupLocation;
							log.setNewvalue(newValue);
							log.setDate(new Date());
							log.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
							log.setType("4");
							globalsettingFinalList.add(log);
							AbstractPersistenceType.getInstance().saveGlobalSettingsHistoryLog(globalsettingFinalList);
						}catch(Exception ex){
							ex.printStackTrace();
						}   
						
						CGHUIManager.closeApplication(false);
					} else if (exitCode == -1){
						setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.DATABSE_BACKUP_FAILED_TITLE), false);
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent()
		                   , CGHMessages.getMessage(CYTOMessageKeys.DATABSE_BACKUP_FAILED_MESSAGE)
		                   , CGHMessages.getMessage(CYTOMessageKeys.ERROR)
		                   , JOptionPane.ERROR_MESSAGE);
						
						WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_BACKUP_RESTORE_IN_PROGRESS, false);
						BackupRestoreUtil.updateCurrentBackupRestoreStatus("Failed");
						
						ArrayList<GlobalSettingsLog> globalsettingFinalList = new ArrayList<GlobalSettingsLog>();
						GlobalSettingsLog log = new GlobalSettingsLog();
						log.setSettingid(CGHMessages.getMessage(CYTOMessageKeys.DATABSE_BACKUP_FAILED_TITLE));
						log.setOldvalue("");
						String newValue =  "Location: " + backupLocation;
						log.setNewvalue(newValue);
						log.setDate(new Date());
						log.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
						log.setType("4");
						globalsettingFinalList.add(log);
						AbstractPersistenceType.getInstance().saveGlobalSettingsHistoryLog(globalsettingFinalList);
					}

					close();
				}
			}
		});
         // The initiated entry is written before the thread starts, so it is recorded even if the
         // thread later does nothing because of a cancel. Errors while writing it are only
         // printed.
         try {
             String userName = AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
             ArrayList<GlobalSettingsLog> globalsettingFinalList = new ArrayList<GlobalSettingsLog>();
             GlobalSettingsLog log = new GlobalSettingsLog();
             log.setSettingid(CGHMessages.getMessage(CYTOMessageKeys.BACKUP_DATABASE_INITIATED));
             log.setOldvalue("");
             String newValue =  CGHMessages.getPattern(CYTOMessageKeys.BACKUP_RESTORE_INITIATED_BY, new String[]{userName}) + " Backing up to: " + backupLocation;
             log.setNewvalue(newValue);
             log.setDate(new Date());
             log.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
             log.setType("4");
             globalsettingFinalList.add(log);
             AbstractPersistenceType.getInstance().saveGlobalSettingsHistoryLog(globalsettingFinalList);
         } catch (Exception ex) {
             ex.printStackTrace();
         }
         operationThread.start();
         return true;
    }
    
   private boolean callRestoreCommand(){
        
        String restoreFileLocation = filePathTextField.getText();
        if(restoreFileLocation == null || restoreFileLocation.length() <= 0){
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent()
                    , CGHMessages.getMessage(CYTOMessageKeys.BLANK_RESTORE_LOCATION_ERROR)
                    , CGHMessages.getMessage(CYTOMessageKeys.ERROR)
                    , JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // 2 is JOptionPane.CANCEL_OPTION, so cancelling the macOS mount warning stops the restore.
        if(Util.isMacOS){
            if(2 == CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.NETWORK_LOCATION_SHOULD_BE_MOUNTED_FOR_RESTORE_MAC), CGHMessages.getMessage(CYTOMessageKeys.WARNING), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)){
                return false;
            }
        }
        
        // The common storage path is read from the database, and a null result ends the restore
        // silently, without a message.
        String commonStoragePath = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.common.storage.local.path.from.db"), String.class);
        if(commonStoragePath == null) {
            return false;
        }

        File backUpFile = new File(restoreFileLocation);
        
        int response = CGHJOptionPane.showConfirmDialog( CGHUIManager.getParentComponent()
        											   , CGHMessages.getMessage(CYTOMessageKeys.DATABASE_RESTORE_CONFIRMATION)
        											   , CGHMessages.getMessage(5157)
        											   , JOptionPane.YES_NO_OPTION);
        if (response != 0) {
            return false;
        }
        
        // Nothing is changed until the backup folder, the storage path, the info file and the free
        // space all pass.
        if(doValidationsForRestore(commonStoragePath, backUpFile, postgresHome)) {

            // The backup format is read from the info file before the thread starts and passed to
            // the restore helper.
            String backupFormat = BackupRestoreUtil.getBackupFormatFromBackupInfo(backUpFile.getPath());
            WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_BACKUP_RESTORE_IN_PROGRESS, true);
            // Same close lock as for backup, but this call expects at least one window listener to
            // be present.
            dlg.removeWindowListener(dlg.getWindowListeners()[0]);
            dlg.getRootPane().getActionMap().remove("CloseAction");
            dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            
            final File zipFile = backUpFile;
            
            //Preserve all currentSettings
            final List<GlobalSettingsLog> listOfPreviousActions = AbstractPersistenceType.getInstance().getGlobalHistorySettingsLogs(4);  
            operationThread = new Thread(new Runnable() {
    			public void run() {

    				if(!taskCancelled) {
    					logger.debug("Starting Restore task");
    					AbstractPersistenceType.getInstance().updateDBSchemaForKey(null, "IS_BACKUP_RESTORE_STARTED", "true", true);
    					int exitCode = -1;
    					try{
    						// Cancel is disabled once the restore begins, so it can only abort a
    						// restore before the worker reaches this point.
    						btnCancel.setEnabled(false);
    						dlg.validate();
    						
    						long startTime = System.currentTimeMillis();
    						DatabaseRestore_PGRestore restorePGRestore = new DatabaseRestore_PGRestore();
    						steps2Complete = DatabaseRestore_PGRestore.getMessageCount();
    						// The status is recorded before restoring and written back on both
    						// success and -1 failure, so a restore never leaves its own status
    						// behind.
    						lastBackupState = BackupRestoreUtil.getCurrentBackupRestoreStatus();
    						System.out.println("********last backup state is : "+ lastBackupState+"  **************");
    						exitCode = restorePGRestore.restore(zipFile, commonStoragePath, backupFormat, host,port,user,decryptedPassword,database, postgresHome);

    						long endTime = System.currentTimeMillis();
    						long timeTaken = (endTime - startTime)/1000;
    						System.out.println("Completed Restore task in " + timeTaken + " secs.");
    						logger.debug("Completed Restore task in " + timeTaken + " secs.");
    						// Runs only when restore returns normally; an exception leaves the
    						// counter where it was.
    						currentStep = 0;
    					}
    					catch(Exception ex){
    						logger.error("Error while database restore", ex);
    						ex.printStackTrace();
    						exitCode = -1;
    					}
    					finally {
    						labelWarning.setText(lbl);
    						// Unlike the backup worker, the restore worker clears the started flag
    						// itself on every outcome.
    						AbstractPersistenceType.getInstance().updateDBSchemaForKey(null, "IS_BACKUP_RESTORE_STARTED", "false", false);
    						progressBar.setIndeterminate(false);
    						progressBar.setVisible(true);
    						dlg.pack();
    						dlg.validate();
    						dlg.repaint();
    					}

    					// Success shows a message, restores the previous status, saves the
    					// preserved history plus a "Restored from" entry, and closes the
    					// application; -1 records a failure entry instead, and other codes only
    					// close the dialog.
    					if (exitCode == 0) {
    						setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.RESTORE_DATABASE_SUCCESS), false);
    						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
    							CGHMessages.getMessage(CYTOMessageKeys.RESTORE_SUCESS_MESSAGE), CGHMessages.getMessage(CYTOMessageKeys.SUCESS),
    							JOptionPane.INFORMATION_MESSAGE);
    							
    						WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_BACKUP_RESTORE_IN_PROGRESS, false);
    						BackupRestoreUtil.updateCurrentBackupRestoreStatus(lastBackupState);
    						
    						ArrayList<GlobalSettingsLog> globalsettingFinalList = new ArrayList<GlobalSettingsLog>();
    						if(null != listOfPreviousActions && listOfPreviousActions.size() > 0){
    							globalsettingFinalList.addAll(listOfPreviousActions);
    						}						
    								
    						GlobalSettingsLog newLog = new GlobalSettingsLog();
    						newLog.setSettingid(CGHMessages.getMessage(CYTOMessageKeys.RESTORE_DATABASE_SUCCESS));
    						newLog.setOldvalue("");
    						String newValue =  "Restored from: " + zipFile.getPath();
    						newLog.setNewvalue(newValue);
    						newLog.setDate(new Date());
    						newLog.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
    						newLog.setType("4");
    						globalsettingFinalList.add(newLog);
    						
    						AbstractPersistenceType.getInstance().saveGlobalSettingsHistoryLog(globalsettingFinalList);

    						CGHUIManager.closeApplication(false);
    					} else if (exitCode == -1) {
    						setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.DATABSE_RESTORE_FAILED_TITLE), false);
    							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent()
                                    , CGHMessages.getMessage(CYTOMessageKeys.DATABSE_RESTORE_FAILED_MESSAGE)
                                    , CGHMessages.getMessage(CYTOMessageKeys.ERROR)
                                    , JOptionPane.ERROR_MESSAGE);
    							
    							WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_BACKUP_RESTORE_IN_PROGRESS, false);
    							BackupRestoreUtil.updateCurrentBackupRestoreStatus(lastBackupState);
    							
    							ArrayList<GlobalSettingsLog> globalsettingFinalList = new ArrayList<GlobalSettingsLog>();
    							GlobalSettingsLog log = new GlobalSettingsLog();
    							log.setSettingid(CGHMessages.getMessage(CYTOMessageKeys.DATABSE_RESTORE_FAILED_TITLE));
    							log.setOldvalue("");
    							String newValue =  "Location: " + zipFile.getPath();
    							log.setNewvalue(newValue);
    							log.setDate(new Date());
    							log.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
    							log.setType("4");
    							globalsettingFinalList.add(log);
    							AbstractPersistenceType.getInstance().saveGlobalSettingsHistoryLog(globalsettingFinalList);
    					}
    					
    					close();
    				}
    			}
    		});
             // Logs who started the restore and from where before starting the worker; errors here
             // are only printed and do not prevent the restore.
             try {
                 String userName = AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
                 ArrayList<GlobalSettingsLog> globalsettingFinalList = new ArrayList<GlobalSettingsLog>();
                 GlobalSettingsLog log = new GlobalSettingsLog();
                 log.setSettingid(CGHMessages.getMessage(CYTOMessageKeys.RESTORE_DATABASE_INITIATED));
                 log.setOldvalue("");
                 String newValue =  CGHMessages.getPattern(CYTOMessageKeys.BACKUP_RESTORE_INITIATED_BY, new String[]{userName}) + " Restoring from: " + zipFile.getPath();
            	 log.setNewvalue(newValue);
          		 log.setDate(new Date());
          		 log.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
          		 log.setType("4");
          		 globalsettingFinalList.add(log);
          		 AbstractPersistenceType.getInstance().saveGlobalSettingsHistoryLog(globalsettingFinalList);

             } catch (Exception ex) {
                 ex.printStackTrace();
             }
            operationThread.start();
        }
        else{
            return false;
        }
        
        return true;
    }
    
    private boolean doValidationsForRestore(String commonStoragePath, File backupPath, String postgresPath) {
        // The three BackupRestoreUtil checks run in order, and the first one to fail ends
        // validation with false.
        if(!BackupRestoreUtil.validateBackupDir(backupPath)) {
            return false;
        }
        if(!BackupRestoreUtil.validateCommonStorageFile(commonStoragePath)) {
            return false;
        }
        
        if(!BackupRestoreUtil.validateBackupInfoFile(backupPath.getPath(), logger)) {
            return false;
        }
        
        long dbBackupDirSize = 0;
        
        // The dump size comes from cyto-db-dir-backup when that folder exists, otherwise from
        // cyto-db-custom-backup.
        File dbBackupDir = new File(backupPath.getPath() + File.separator + "cyto-db-dir-backup");
        
        if(dbBackupDir.exists()) {
            dbBackupDirSize = FileUtils.sizeOf(dbBackupDir);
        } else {
            dbBackupDir = new File(backupPath.getPath() + File.separator + "cyto-db-custom-backup");
            dbBackupDirSize = FileUtils.sizeOf(dbBackupDir);
        }

        // Usable space is measured on the volume of the PostgreSQL bin folder.
        long freeSpace = new File(postgresPath).getUsableSpace();
        // The requirement is the whole backup folder's size plus the dump folder's size plus
        // 524,288,000 bytes, which fits in an int. For example, 3,000,000,000 plus 2,000,000,000
        // gives 5,524,288,000 bytes, reported as about 5.14 GB.
        long requiredFreeSpaceForPostgres = FileUtils.sizeOf(backupPath) + dbBackupDirSize + (500 * 1024 * 1024); // backup size plus 500 MB headroom
        
        if(freeSpace < requiredFreeSpaceForPostgres) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent()
                    , CGHMessages.getPattern(CYTOMessageKeys.RESTORE_NOT_ENOUGH_SPACE_ERROR, new Object[]{(requiredFreeSpaceForPostgres/1024.0/1024.0/1024.0)})
                    , CGHMessages.getMessage(CYTOMessageKeys.ERROR)
                    , JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        return true;
    }

    private boolean callCancelCommand(){
        // Requires the progress bar to exist, because the aborting message is written to it before
        // anything else.
        setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.ABORTING_BACKUP_PROCESS), false);
        dlg.invalidate();
        Component glassPane = dlg.getGlassPane();
        // A visible glass pane with a wait cursor blocks input to the dialog while the task is
        // being aborted.
        dlg.getGlassPane().setVisible(true);
        dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        btnCancel.setEnabled(false);

        try{
        	// Setting taskCancelled first stops a worker that has not yet reached its check from
        	// starting the backup or restore.
        	taskCancelled = true;
        	logger.debug("Cancel called during backup task");
        	// Only a live worker is stopped. isCancelCalled makes the backup worker use exit code
        	// 1, terminateBackupProcess ends the pg_dump process, and the interrupt signals the
        	// thread. Then the flags are cleared, status Aborted is recorded, and an abort entry
        	// with freshBackupLocation is logged.
        	if(operationThread.isAlive()){
				isCancelCalled = true;
				dbBackup.terminateBackupProcess();
				operationThread.interrupt();
				setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.DATA_BASE_BACKUP_ABORTED), false);
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent()
						, CGHMessages.getMessage(CYTOMessageKeys.DATA_BASE_BACKUP_ABORTED)
						, CGHMessages.getMessage(CYTOMessageKeys.WARNING)
						, JOptionPane.INFORMATION_MESSAGE);
				AbstractPersistenceType.getInstance().updateDBSchemaForKey(null, "IS_BACKUP_RESTORE_STARTED", "false", false);
				WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_BACKUP_RESTORE_IN_PROGRESS, false);
				BackupRestoreUtil.updateCurrentBackupRestoreStatus("Aborted");
				
				ArrayList<GlobalSettingsLog> globalsettingFinalList = new ArrayList<GlobalSettingsLog>();
				GlobalSettingsLog log = new GlobalSettingsLog();
				log.setSettingid(CGHMessages.getMessage(CYTOMessageKeys.DATA_BASE_BACKUP_ABORTED));
				log.setOldvalue("");
				String newValue =  "Location: " + freshBackupLocation;
				log.setNewvalue(newValue);
				log.setDate(new Date());
				log.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
				log.setType("4");
				globalsettingFinalList.add(log);
				AbstractPersistenceType.getInstance().saveGlobalSettingsHistoryLog(globalsettingFinalList);	
			}   
        }
        catch(Exception ex){
            // If any step throws, the method returns false at once, leaving Cancel disabled, the
            // wait cursors in place and the dialog open.
            ex.printStackTrace();
            return false;
        }

        // The step counter is static, so it is reset here so that the next dialog starts counting
        // from zero.
        currentStep = 0;
        
        btnCancel.setEnabled(true);
        glassPane.setCursor(Cursor.getDefaultCursor());
        dlg.setCursor(Cursor.getDefaultCursor());

        close();
        return true;
    }
}
