/*
 * Builds the Swing panel for auto-processing settings: run limits, archive folders, and the SAF
 * and tiff input folder lists. refresh() loads values from the workspace's common default settings
 * map and records each one in an old_ baseline. Key, browse, radio and list listeners compare
 * edits against those baselines, set isDirty and enable Apply. On Apply, action_ApplyButton
 * validates the fields in turn, builds GlobalSettingsLog entries for changed values, and merges
 * the new values into the workspace map. It then saves the map and the logs and clears the pending
 * list history text. isSettingsChanged lets a host offer to save pending edits before the panel is
 * left.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.AutomatedWorkFlowHistoryDialog;
import com.telvizo.cgh.ui.components.dialogs.InputOutputDefaultSettingsDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Panel for auto-processing settings; refresh() must run before the user can edit, because every
 * listener compares the widgets against old_ baselines that refresh() sets.
 */
public class AutoProcessingSettingsPanel extends JPanel  
{
	/**
	 * Upper bound on the number of entries in each input folder list. It is read once when the
	 * class loads, with 10 as the fallback passed to CGHUtil.getProperty, and is shared by both
	 * add actions and their error messages.
	 */
	private static int MAX_ALLOWED_PATHS = CGHUtil.getProperty("MAXIMUM_NUMBER_OF_PATHS_IN_AUTOPROCESSING_SETTINGS", 10);
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each list holds plain folder path strings in a DefaultListModel; action_ApplyButton joins
	 * them with ";" when saving.
	 */
	private JList<String> tiffInputDirectoryList, safFileInputDirectoryList;
	private JTextField numberOfAttemptsTxt, idleTimeoutTxt, safArchiveDirectoryTxt, tiffImageArchiveDirectoryTxt;
	private JRadioButton doNotArchiveTiffOption, archiveTiffToSampleOutputOption, archiveTiffToDiffLocationOption;
	private JButton button_tiffArchiveBrowse, buttonApply;

	/**
	 * Baselines set by refresh() and updated by action_ApplyButton; an edit marks the panel dirty
	 * only when the trimmed widget text differs from these values.
	 */
	private String old_numberOfAttemptsTxt, old_idleTimeoutTxt, old_safArchiveDirectoryTxt, old_tiffImageArchiveDirectoryTxt;
	/**
	 * Selection state of the three archive radio buttons as last loaded or saved; Apply compares
	 * against them to decide which option change to log.
	 */
	private boolean old_doNotArchiveTiffOption, old_archiveTiffToSampleOutputOption, old_archiveTiffToDiffLocationOption;
	
	/**
	 * Human-readable history of tiff input list edits since the last successful Apply, stored as
	 * the new value of that list's log entry and reset to "" after saving.
	 */
	private  String tiffImageHistoryLog=""; 
	private  String safFileHistoryLog=""; 

	Timestamp date = new Timestamp((new Date()).getTime());
	/**
	 * Formats the bracketed timestamps in the list history text, with English month abbreviations,
	 * e.g. "[05-Mar-2021 14:07:09]" for a time of that form.
	 */
	SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
	String timestamp = format.format(date);
	/**
	 * Current user's name, resolved once when the panel is built from the persistence layer's
	 * owner id and written into every history line.
	 */
	String username=AbstractPersistenceType.getInstance().getUserNameForPersonId(AbstractPersistenceType.getInstance().getOwnerId());

	/**
	 * True once any widget differs from its baseline; cleared only by a successful Apply or by
	 * declining to save in isSettingsChanged, never by typing the original value back.
	 */
	private boolean isDirty = false;

	/**
	 * Lays out four regions on a GridBagLayout: a bold hint in row 0 across both columns, run
	 * settings and tiff archive options in row 1, SAF and tiff input lists in row 2, and the
	 * button bar in row 3. The button bar has weighty 1, so it takes the spare height and sits at
	 * the bottom. buttonApply is created last, but the earlier panels' listeners only reach it
	 * after construction has finished.
	 */
	public AutoProcessingSettingsPanel()
	{		
		this.setLayout(new GridBagLayout());
		
		JPanel runSettingsPanel = createPanel_RunSettings();
		JPanel archiveFolderPanel = createPanel_ArchiveFolder();
		JPanel tiffInputFolderPanel = createPanel_TiffInputFolder();
		JPanel safInputFolderPanel = createPanel_SAFInputFolder();
		JPanel applyButtonPanel = createPanel_ApplyButton();

		JLabel lblHintSettings = new JLabel(CGHMessages.getMessage(80367));
		lblHintSettings.setFont(lblHintSettings.getFont().deriveFont(Font.BOLD));
		this.add(lblHintSettings,  new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 2), 0, 0));
		
		this.add(runSettingsPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(archiveFolderPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		this.add(safInputFolderPanel, new GridBagConstraints(0, 2, 1, 1, 0.01, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));		
		this.add(tiffInputFolderPanel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));		
		
		this.add(applyButtonPanel, new GridBagConstraints(0, 3, 2, 1, 1, 1, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

	}
	
	
	/**
	 * Builds the attempts, idle timeout and SAF archive directory rows. One shared KeyAdapter
	 * tells the three text fields apart by event source and marks the panel dirty when a field's
	 * trimmed text leaves its baseline.
	 */
	private JPanel createPanel_RunSettings()
	{
		JLabel lblAttempts = new JLabel(CGHMessages.getMessage(80388));
		lblAttempts.setToolTipText(CGHMessages.getMessage(80389));
		JLabel lblHintAttempts = new JLabel(CGHMessages.getMessage(80389));
		lblHintAttempts.setFont(lblHintAttempts.getFont().deriveFont(Font.ITALIC));
		
		numberOfAttemptsTxt = new JTextField(5);
		numberOfAttemptsTxt.setPreferredSize(new Dimension(50, 22));

		JLabel lblIdleTimeout = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.AUTO_TIMEOUT_LABEL));
		lblIdleTimeout.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.AUTO_TIMEOUT_TOOL_TIP));
		JLabel lblHintTimeout = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.MINUTE_LABEL));
		lblHintTimeout.setFont(lblHintTimeout.getFont().deriveFont(Font.ITALIC));
		
		idleTimeoutTxt = new JTextField(5);
		idleTimeoutTxt.setPreferredSize(new Dimension(50,22));

		JLabel lblSAF = new JLabel(CGHMessages.getMessage(80386));
		safArchiveDirectoryTxt = new JTextField(10);
		safArchiveDirectoryTxt.setPreferredSize(new Dimension(100,24));		
		JButton button_safArchiveBrowse = new JButton(CGHMessages.getMessage(5131));
		button_safArchiveBrowse.setPreferredSize(new Dimension(80, 26));

		button_safArchiveBrowse.addActionListener(new ActionListener()
		{			
			@Override
			public void actionPerformed(ActionEvent e)
			{
				String msgKey = CGHMessages.getMessage(80404);
				// The chooser opens at the saved baseline rather than the current text. Because a
				// null list is passed, an invalid pick returns null without a dialog and leaves
				// the text unchanged.
				String path = inputFolderChooser(msgKey, old_safArchiveDirectoryTxt, null);
				if (path != null) safArchiveDirectoryTxt.setText(path);
				
				// The dirty check runs even if the chooser was cancelled; it only fires when the
				// text now differs from the baseline.
				if (!old_safArchiveDirectoryTxt.equals(safArchiveDirectoryTxt.getText().trim()))
				{
					buttonApply.setEnabled(true);
					isDirty = true;
				}
				
			}
		});
		
		KeyAdapter keyListener = new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				// The same listener is registered on all three fields below, so the event source
				// decides which baseline to compare against.
				JTextField source = (JTextField)e.getSource();
				if (source.equals(numberOfAttemptsTxt))
				{
					if (!old_numberOfAttemptsTxt.equals(numberOfAttemptsTxt.getText().trim()))
					{
						buttonApply.setEnabled(true);
						isDirty = true;
					}					
				}
				else if (source.equals(idleTimeoutTxt))
				{
					if (!old_idleTimeoutTxt.equals(idleTimeoutTxt.getText().trim()))
					{
						buttonApply.setEnabled(true);
						isDirty = true;
					}					
				}
				else if (source.equals(safArchiveDirectoryTxt))
				{
					if (!old_safArchiveDirectoryTxt.equals(safArchiveDirectoryTxt.getText().trim()))
					{
						buttonApply.setEnabled(true);
						isDirty = true;
					}					
				}
				
			}
		};
		numberOfAttemptsTxt.addKeyListener(keyListener);
		idleTimeoutTxt.addKeyListener(keyListener);
		safArchiveDirectoryTxt.addKeyListener(keyListener);
		
		JPanel panel = new JPanel(new GridBagLayout());
		// A blank title string gives the panel a titled border with no visible caption, matching
		// the frame of the neighbouring titled panels.
		panel.setBorder(new TitledBorder(" "));
		panel.add(lblAttempts, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(numberOfAttemptsTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		panel.add(lblHintAttempts, new GridBagConstraints(2, 0, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
		
		panel.add(lblIdleTimeout, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		panel.add(idleTimeoutTxt, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		panel.add(lblHintTimeout, new GridBagConstraints(2, 1, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
		
		panel.add(lblSAF, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		// The right inset of 90 leaves room for the browse button, which is placed in column 4 of
		// the same row and overlaps the field's last grid cell.
		panel.add(safArchiveDirectoryTxt, new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 90), 0, 0));
		panel.add(button_safArchiveBrowse, new GridBagConstraints(4, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(4, 7, 0, 0), 0, 0));
		
		return panel;
	}


	/**
	 * Builds the tiff archive choice: three mutually exclusive radio buttons plus a directory
	 * field and browse button. The field and button are enabled only while the "different
	 * location" option is selected.
	 */
	private JPanel createPanel_ArchiveFolder()
	{
		ActionListener radioAction;
		
		doNotArchiveTiffOption = new JRadioButton(CGHMessages.getMessage(80395));
		archiveTiffToSampleOutputOption = new JRadioButton(CGHMessages.getMessage(80396));
		archiveTiffToDiffLocationOption = new JRadioButton(CGHMessages.getMessage(80397));
		
		tiffImageArchiveDirectoryTxt = new JTextField(10);
		tiffImageArchiveDirectoryTxt.setPreferredSize(new Dimension(100,24));
		
		button_tiffArchiveBrowse = new JButton(CGHMessages.getMessage(5131));
		button_tiffArchiveBrowse.setPreferredSize(new Dimension(80,26));

		
		tiffImageArchiveDirectoryTxt.addKeyListener(new KeyAdapter()
		{	
			@Override
			public void keyReleased(KeyEvent e)
			{
				// The tiff archive field has its own listener, separate from the shared one in
				// createPanel_RunSettings, and marks the panel dirty on any trimmed difference
				// from its baseline.
				if (!old_tiffImageArchiveDirectoryTxt.equals(tiffImageArchiveDirectoryTxt.getText().trim()))
				{
					buttonApply.setEnabled(true);
					isDirty = true;
				}					
			}
		});
		
		button_tiffArchiveBrowse.addActionListener(new ActionListener()
		{			
			@Override
			public void actionPerformed(ActionEvent e)
			{

				// As with the SAF browse, a null list means an invalid or cancelled pick returns
				// null silently, and the chooser starts at the saved baseline.
				String path = inputFolderChooser(CGHMessages.getMessage(80394), old_tiffImageArchiveDirectoryTxt, null);
				if (path != null) tiffImageArchiveDirectoryTxt.setText(path);
				
				if (!old_tiffImageArchiveDirectoryTxt.equals(tiffImageArchiveDirectoryTxt.getText().trim()))
				{
					buttonApply.setEnabled(true);
					isDirty = true;
				}

				
			}
		});

		// The ButtonGroup keeps at most one option selected, so Apply sees at most one of the
		// three flags as true.
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(doNotArchiveTiffOption);
		btnGroup.add(archiveTiffToSampleOutputOption);
		btnGroup.add(archiveTiffToDiffLocationOption);

		// Every radio click marks the panel dirty, even a click on the option that is already
		// selected. Only the "different location" option re-enables the directory field and browse
		// button.
		radioAction = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JRadioButton source_RadioButton = (JRadioButton)e.getSource();
				if (source_RadioButton.equals(doNotArchiveTiffOption))
				{
					tiffImageArchiveDirectoryTxt.setEnabled(false);
					button_tiffArchiveBrowse.setEnabled(false);
					buttonApply.setEnabled(true);
					isDirty = true;
				}
				else if (source_RadioButton.equals(archiveTiffToSampleOutputOption))
				{
					tiffImageArchiveDirectoryTxt.setEnabled(false);
					button_tiffArchiveBrowse.setEnabled(false);
					buttonApply.setEnabled(true);
					isDirty = true;
				}
				else if (source_RadioButton.equals(archiveTiffToDiffLocationOption))
				{
					tiffImageArchiveDirectoryTxt.setEnabled(true);
					button_tiffArchiveBrowse.setEnabled(true);
					buttonApply.setEnabled(true);
					isDirty = true;
				}
			}
		};
		doNotArchiveTiffOption.addActionListener(radioAction);
		archiveTiffToSampleOutputOption.addActionListener(radioAction);
		archiveTiffToDiffLocationOption.addActionListener(radioAction);
	
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(CGHMessages.getMessage(80394)));
		
		panel.add(doNotArchiveTiffOption, new GridBagConstraints(0 , 0, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,  new Insets(5, 15, 0, 2), 0, 0));
		panel.add(archiveTiffToSampleOutputOption, new GridBagConstraints(0 , 1, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,  new Insets(5, 15, 0, 2), 0, 0));
		panel.add(archiveTiffToDiffLocationOption, new GridBagConstraints(0 , 2, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,  new Insets(5, 15, 0, 2), 0, 0));

		panel.add(tiffImageArchiveDirectoryTxt, new GridBagConstraints(0 , 3, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,  new Insets(2, 35, 2, 2), 0, 0));
		panel.add(button_tiffArchiveBrowse, new GridBagConstraints(1 , 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,  new Insets(2, 5, 2, 2), 0, 0));
		

		return panel;
	}


	/**
	 * Builds the tiff input folder list with Add and Remove buttons; one listener dispatches by
	 * source button to the add or remove action.
	 */
	private JPanel createPanel_TiffInputFolder()
	{
		tiffInputDirectoryList = new JList<String>(new DefaultListModel<String>());

		JButton buttonAdd = new JButton(CGHMessages.getMessage(CYTOMessageKeys.ADD_FOLDERS_TEXT));
		JButton buttonRemove = new JButton(CGHMessages.getMessage(CYTOMessageKeys.REMOVE_FOLDERS_TEXT));

		buttonAdd.setPreferredSize(new Dimension(100,26));
		buttonRemove.setPreferredSize(new Dimension(100,26));

		ActionListener action = new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				JButton source = (JButton)e.getSource();
				if (source.equals(buttonAdd)) AutoProcessingSettingsPanel.this.action_addPaths2TiffImageFolderList();
				else if (source.equals(buttonRemove)) AutoProcessingSettingsPanel.this.action_removePaths4TiffImageFolderList();
			}
		};
		buttonAdd.addActionListener(action);
		buttonRemove.addActionListener(action);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(CGHMessages.getMessage(80384)));
		
		// The scroll pane spans two grid rows, so it sits beside both buttons, and it stretches
		// horizontally with weightx 1.
		panel.add(new JScrollPane(tiffInputDirectoryList), new GridBagConstraints(0, 0, 1, 2, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 2, 0), 0, 0));
		panel.add(buttonAdd, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 2), 0, 0));
		panel.add(buttonRemove, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 2, 2), 0, 0));

		return panel;
	}

	
	/**
	 * Builds the SAF input folder list with the same layout and dispatch as the tiff list, routed
	 * to the SAF add and remove actions.
	 */
	private JPanel createPanel_SAFInputFolder()
	{
		safFileInputDirectoryList = new JList<String>(new DefaultListModel<String>());

		JButton buttonAdd = new JButton(CGHMessages.getMessage(CYTOMessageKeys.ADD_FOLDERS_TEXT));
		JButton buttonRemove = new JButton(CGHMessages.getMessage(CYTOMessageKeys.REMOVE_FOLDERS_TEXT));

		buttonAdd.setPreferredSize(new Dimension(100,26));
		buttonRemove.setPreferredSize(new Dimension(100,26));

		ActionListener action = new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				JButton source = (JButton)e.getSource();
				if (source.equals(buttonAdd)) AutoProcessingSettingsPanel.this.action_addPaths2SAFFolderList();
				else if (source.equals(buttonRemove)) AutoProcessingSettingsPanel.this.action_removePaths4SAFFolderList();
			}
		};
		buttonAdd.addActionListener(action);
		buttonRemove.addActionListener(action);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(CGHMessages.getMessage(80385)));
		
		panel.add(new JScrollPane(safFileInputDirectoryList), new GridBagConstraints(0, 0, 1, 2, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 2, 0), 0, 0));
		panel.add(buttonAdd, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 2), 0, 0));
		panel.add(buttonRemove, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 2, 2), 0, 0));

		return panel;
	}

	
	/**
	 * Builds the trailing-aligned button bar. Apply starts disabled and is enabled by any edit;
	 * the history button opens the audit dialog.
	 */
	private JPanel createPanel_ApplyButton()
	{
		buttonApply = new JButton(CGHMessages.getMessage(80372));
		JButton btnHistory = new JButton("Settings History");
		
		btnHistory.setMnemonic('S');
		
		ActionListener action = new ActionListener()
		{			
			public void actionPerformed(ActionEvent e)
			{
				JButton source = (JButton)e.getSource();
				if (source.equals(buttonApply))
				{
					// Applying requires the "Change Admin Settings" privilege. Without it an error
					// dialog is shown and the panel stays dirty with Apply still enabled.
					if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Change Admin Settings"))
					{
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
								CGHMessages.getPattern(	CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,new Object[]{"Change Admin Settings"}),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR), 
								CGHJOptionPane.ERROR_MESSAGE);
						return;
					}
					// Only a fully successful save disables Apply and clears the dirty flag; a
					// validation failure leaves both as they were so the user can correct and
					// retry.
					if (action_ApplyButton())
					{
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(80406));
						buttonApply.setEnabled(false);
						isDirty = false;
					}
				}
				else if (source.equals(btnHistory))
				{
					action_displayAudit();
				}
				
			}
		};
		buttonApply.addActionListener(action);
		btnHistory.addActionListener(action);
		buttonApply.setEnabled(false);
		
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 10, 10));
		panel.setBorder(MainMenuTabs.Panel_North_Border);
		
		panel.add(btnHistory);
		panel.add(buttonApply);
		return panel;
	}


	
	
	/**
	 * Reloads current settings into the workspace, then copies each value into its widget and
	 * records it as the baseline. Missing values fall back to "3" attempts, "120" timeout, empty
	 * directories and unselected options. Both input lists are rebuilt from ";"-separated strings,
	 * e.g. "C:\a;D:\b;" gives two entries. The method does not reset isDirty or the Apply button.
	 */
	public void refresh()
	{
		CGHUtil.loadCurrentSettingsToWorkspace();
		HashMap commonSettings = (HashMap) WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
		
		//Update Number of Attempts
		Object value = commonSettings.get(CytoWorkspaceKeys.NUMBER_OF_ATTEMPTS_PER_IMAGE);
		numberOfAttemptsTxt.setText(((value == null) ? "3" : value.toString()));
		old_numberOfAttemptsTxt = numberOfAttemptsTxt.getText();
		
		//Idle Timeout
		value = commonSettings.get(CytoWorkspaceKeys.AUTO_WORKFLOW_TIMEOUT);
		idleTimeoutTxt.setText(((value == null) ? "120" : value.toString()));
		old_idleTimeoutTxt = idleTimeoutTxt.getText();
		
		//SAF Archive Directory
		String ser = (String) commonSettings.get(CytoWorkspaceKeys.SAF_ARCHIVE_DIR);
		safArchiveDirectoryTxt.setText(((ser == null ) ? "" : ser.toString()));
		// Moving the caret to 0 shows the start of a long path instead of its tail.
		safArchiveDirectoryTxt.setCaretPosition(0);
		old_safArchiveDirectoryTxt = safArchiveDirectoryTxt.getText();
		
		//Tiff Images Archive Directory
		value = commonSettings.get(CytoWorkspaceKeys.TIFF_IMAGE_ARCHIVE_DIR);
		tiffImageArchiveDirectoryTxt.setText(((value == null ) ? "" : value.toString()));
		tiffImageArchiveDirectoryTxt.setCaretPosition(0);
		old_tiffImageArchiveDirectoryTxt = tiffImageArchiveDirectoryTxt.getText();
		
		//Do not archive Tiff images after creation
		value = commonSettings.get(CytoWorkspaceKeys.DO_NOT_ARCHIVE_TIFF_IMAGES);
		doNotArchiveTiffOption.setSelected((value == null) ? false : Boolean.parseBoolean(value.toString()));
		old_doNotArchiveTiffOption = doNotArchiveTiffOption.isSelected();

		//Archive Tiff Images to sample output Directory
		value = commonSettings.get(CytoWorkspaceKeys.ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR);
		archiveTiffToSampleOutputOption.setSelected((value == null) ? false : Boolean.parseBoolean(value.toString()));
		old_archiveTiffToSampleOutputOption = archiveTiffToSampleOutputOption.isSelected();

		//Archive Tiff Images to a different location....
		ser = (String) commonSettings.get(CytoWorkspaceKeys.ARCHIVE_TIFF_TO_DIFFERENT_DIR);
		// The three flags are read independently, so stored data with more than one flag true is
		// passed to the ButtonGroup as it stands.
		archiveTiffToDiffLocationOption.setSelected((ser == null) ? false : Boolean.parseBoolean(ser.toString()));
		old_archiveTiffToDiffLocationOption =archiveTiffToDiffLocationOption.isSelected();
		

		//Panel 1: Archive option for Tiff images
		tiffImageArchiveDirectoryTxt.setEnabled(archiveTiffToDiffLocationOption.isSelected());
		// Field and browse button follow the "different location" option, the same rule the radio
		// listener applies on clicks.
		button_tiffArchiveBrowse.setEnabled(archiveTiffToDiffLocationOption.isSelected());
		
		//Panel 2: SAF input Directory List
		DefaultListModel model = (DefaultListModel) safFileInputDirectoryList.getModel();
		// Clearing first keeps repeated refresh calls from duplicating entries.
		model.clear();
		ArrayList<String> al = CGHUtil.convertStringToList((String) commonSettings.get(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR), ";");
		
		for (String dirPath : al) model.addElement(dirPath);
		safFileInputDirectoryList.validate();

		//Panel 3: Tiff input Directory List
		model = (DefaultListModel) tiffInputDirectoryList.getModel();
		model.clear();
		al = CGHUtil.convertStringToList((String) commonSettings.get(CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR), ";");
		for (String dirPath : al) model.addElement(dirPath);

		tiffInputDirectoryList.validate();
		
	}

	
	/**
	 * Removes the selected path, or the last one when nothing is selected; e.g. with three entries
	 * and no selection, index 2 goes. At least one folder must remain, so with one entry a message
	 * is shown and that entry is selected instead. Each removal is appended to the tiff history
	 * text.
	 */
	private void action_removePaths4TiffImageFolderList()
	{
		DefaultListModel model = (DefaultListModel) tiffInputDirectoryList.getModel();
		if (model.getSize() > 1)
		{
			int idx = tiffInputDirectoryList.getSelectedIndex();
			if (idx == -1) idx = model.getSize() - 1;
			
			String pathValue = (String)model.getElementAt(idx);
			model.remove(idx);
			
			addtoTiffImageLogs(null,pathValue,"Removed");
			buttonApply.setEnabled(true);
			isDirty = true;
		}
		else
		{
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.ATLEAST_ONE_TIFF_FOLDER_SHOULD_BE_PRESENT));
			tiffInputDirectoryList.setSelectedIndex(0);
		}
	}

	
	/**
	 * Refuses once the list holds MAX_ALLOWED_PATHS entries; e.g. with the fallback of 10, an
	 * eleventh add shows an error. Otherwise the chooser opens at the last entry and validates
	 * against this model, and a new path is appended, logged, marked dirty and selected.
	 */
	private void action_addPaths2TiffImageFolderList()
	{
		DefaultListModel model = (DefaultListModel) tiffInputDirectoryList.getModel();
		if (model.getSize() >= MAX_ALLOWED_PATHS)
		{
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
					CGHMessages.getPattern(CYTOMessageKeys.MAX_NUMBER_OF_FOLDERS_ALLOWED_AS_INPUT, new Object[]{MAX_ALLOWED_PATHS}),
					CGHMessages.getMessage(CYTOMessageKeys.TIFF_IMAGE_INPUT_DIRECTORY),
					CGHJOptionPane.ERROR_MESSAGE);
			return;
		}

		// Passing the model makes validateFolderPath show error dialogs and reject duplicates,
		// unlike the archive browse calls.
		String path = inputFolderChooser(CGHMessages.getMessage(80402), model.isEmpty() ? null : (String) model.getElementAt(model.getSize() - 1), model);
		if (path != null)
		{
			model.addElement(path);
			buttonApply.setEnabled(true);
			isDirty = true;
			addtoTiffImageLogs(null,path,"Added");
			tiffInputDirectoryList.setSelectedIndex(model.getSize() - 1);
		}
	}
	
	 /**
	  * Appends one line to the pending tiff history text; entries after the first are preceded by
	  * "' \n". An "Added" line ends with the opening quote before the path, and a type other than
	  * "Added" or "Removed" adds only the separator. padID is not read.
	  */
	 public void addtoTiffImageLogs(String padID,String path,String type)
	 {
		 if (!tiffImageHistoryLog.equals(""))
		 {
			 tiffImageHistoryLog += "' \n";
		 }
		 if (type.equalsIgnoreCase("Added"))
		 {
			 tiffImageHistoryLog += "["+format.format(new Date())+"] "+username+" has added new 'Tiff image input directory' as '"+path; 
		 }else if (type.equalsIgnoreCase("Removed")) 
		 {
			 tiffImageHistoryLog += "["+format.format(new Date())+"] "+username+" has removed '"+path+"' from 'Tiff image input directory'";
		}
	 }

	/**
	 * Same rules as the tiff remove: at least one SAF folder must remain, with the last entry
	 * removed when nothing is selected. The removal is written to the SAF history text.
	 */
	private void action_removePaths4SAFFolderList()
	{
		DefaultListModel model = (DefaultListModel) safFileInputDirectoryList.getModel();
		if (model.getSize() > 1)
		{
			int idx = safFileInputDirectoryList.getSelectedIndex();
			if (idx == -1) idx = model.getSize() - 1;
			
			String pathValue = (String)model.getElementAt(idx);
			
			model.remove(idx);
			buttonApply.setEnabled(true);
			isDirty = true;
			addtoSafFileLogs(null,pathValue,"Removed");
		}
		else
		{
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.ATLEAST_ONE_SAF_FOLDER_SHOULD_BE_PRESENT));
			safFileInputDirectoryList.setSelectedIndex(0);
		}
	}

	
	
	/**
	 * Same limit and flow as the tiff add, validated against the SAF list model and logged to the
	 * SAF history text.
	 */
	private void action_addPaths2SAFFolderList()
	{
		DefaultListModel model = (DefaultListModel) safFileInputDirectoryList.getModel();
		if (model.getSize() >= MAX_ALLOWED_PATHS)
		{
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
					CGHMessages.getPattern(CYTOMessageKeys.MAX_NUMBER_OF_FOLDERS_ALLOWED_AS_INPUT, new Object[]{MAX_ALLOWED_PATHS}),
					CGHMessages.getMessage(CYTOMessageKeys.SAF_FILE_INPUT_DIRECTORY),
					CGHJOptionPane.ERROR_MESSAGE);
			return;
		}
		
		String path = inputFolderChooser(CGHMessages.getMessage(80403), model.isEmpty() ? null : (String) model.getElementAt(model.getSize() - 1), model);
		if (path != null)
		{
			model.addElement(path);
			buttonApply.setEnabled(true);
			isDirty = true;
			addtoSafFileLogs(null,path,"Added");
			safFileInputDirectoryList.setSelectedIndex(model.getSize() - 1);
		}
	}
	
	 /**
	  * SAF counterpart of addtoTiffImageLogs, with the same separator and line format, writing to
	  * safFileHistoryLog.
	  */
	 public void addtoSafFileLogs(String padID,String path,String type)
	 {
		 if (!safFileHistoryLog.equals(""))
		 {
			 safFileHistoryLog += "' \n";
		 }
		 if (type.equalsIgnoreCase("Added"))
		 {
			 safFileHistoryLog += "["+format.format(new Date())+"] "+username+" has added new 'SAF file input directory' as '"+path; 
		 }else if (type.equalsIgnoreCase("Removed")) 
		 {
			 safFileHistoryLog += "["+format.format(new Date())+"] "+username+" has removed '"+path+"' from 'SAF file input directory'";
		}
	 }
	 
	/**
	 * Opens a single-selection, directories-only chooser starting at path (null starts at the
	 * chooser's default directory). It returns the chosen absolute path only if validateFolderPath
	 * accepts it, and null on cancel or rejection. The title argument is passed through
	 * CGHMessages.getMessage before use.
	 */
	private String inputFolderChooser(String fileChooserTitleKey, String path, DefaultListModel<String> folderList)
	{
		JFileChooser fc = new JFileChooser(path);	
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setMultiSelectionEnabled(false);
		fc.setDialogTitle(CGHMessages.getMessage(fileChooserTitleKey));	
		
		if (fc.showOpenDialog(CGHUIManager.getParentComponent()) == JFileChooser.APPROVE_OPTION)
		{
			String folderPath = fc.getSelectedFile().getAbsolutePath();
			
			boolean isFolderPathValid = validateFolderPath(folderPath, folderList);
			if (isFolderPathValid) return folderPath;
		}
		return null;
	}
	
	
	/**
	 * Rejects null or blank paths and folders that do not exist or cannot be read. When a list
	 * model is given, it also rejects exact duplicates already in that list. Error dialogs appear
	 * only when folderList is non-null, so archive checks fail silently and leave the messaging to
	 * their callers.
	 */
	private boolean validateFolderPath(String folderPath, DefaultListModel<String> folderList)
	{
		if ((folderPath == null) || (folderPath.trim().isEmpty()))
		{
			if (folderList != null) CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(CYTOMessageKeys.PLEASE_ENTER_VALID_FOLDER_NAME), CGHMessages.getMessage(2005), CGHJOptionPane.ERROR_MESSAGE);
			return false;			
		}
		
		File folder = new File(folderPath);
		if ((!folder.exists()) || (!folder.canRead()))
		{
			if (folderList != null) CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(CYTOMessageKeys.FOLDER_DOES_NOT_EXISTS), CGHMessages.getMessage(2005), CGHJOptionPane.ERROR_MESSAGE);
			return false;			
		}
		
		
		//If path for Input List, check for existence in folder list
		if ((folderList != null) && (folderList.contains(folderPath)))
		{
			CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(CYTOMessageKeys.SELECTED_PATH_ALREADY_EXIST_IN_LIST), CGHMessages.getMessage(2005), CGHJOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}
	
	
	/**
	 * Shows the settings history dialog; any exception from display is printed to the error stream
	 * and not shown to the user.
	 */
	private void action_displayAudit()
	{	
			
			AutomatedWorkFlowHistoryDialog computerAuditDialog = new AutomatedWorkFlowHistoryDialog();
			try {
					computerAuditDialog.display();
			} catch (Exception e) 
			{
					e.printStackTrace();
			}
	}

	/**
	 * Validates and saves all settings in a fixed order: SAF archive, tiff archive, input lists,
	 * attempts, timeout, archive options. The first failure shows an error and returns false
	 * before anything is written to the workspace or database. Changed values each add a
	 * GlobalSettingsLog entry, and some old_ baselines are updated as soon as their check passes,
	 * before the later checks run.
	 */
	private boolean action_ApplyButton()
	{
		HashMap commonSettingsMap = (HashMap) WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
		HashMap settingsToSave = new HashMap();
		ArrayList<GlobalSettingsLog> logs = new ArrayList<GlobalSettingsLog>();
		GlobalSettingsLog globalSettingLogObject ;
		Date currentTime = new Date();
		
		//--Create new settings map to save new settings to database
		
		//SAF Archive Directory
		String folderPath = safArchiveDirectoryTxt.getText();
		// validateFolderPath runs with a null list, so it shows no dialog here; the message below
		// covers every failure case.
		boolean validFolderPath = validateFolderPath(folderPath, null);
		if (folderPath == null || folderPath.trim().isEmpty() || !validFolderPath)
		{
			CGHJOptionPane.showMessageDialog(this, "SAF File Archive directory is not valid.", "Error saving Auto-Processing settings", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		settingsToSave.put(CytoWorkspaceKeys.SAF_ARCHIVE_DIR, folderPath);
		if (!folderPath.equals(old_safArchiveDirectoryTxt))
		{
			globalSettingLogObject = getGlobalSettingLogObject(CGHMessages.getMessage(80386), old_safArchiveDirectoryTxt, folderPath, currentTime);
			old_safArchiveDirectoryTxt = folderPath;
			logs.add(globalSettingLogObject);
		}
		
		
		//Tiff Image Archive Directory
		folderPath = tiffImageArchiveDirectoryTxt.getText();
		validFolderPath = validateFolderPath(folderPath, null);
		// The tiff archive path must be valid only when the "different location" option is
		// selected; otherwise whatever text is in the field is still saved unchecked.
		if (archiveTiffToDiffLocationOption.isSelected() && (folderPath == null || folderPath.trim().isEmpty() || !validFolderPath))
		{
			CGHJOptionPane.showMessageDialog(this, "Tiff File Archive directory is not valid.", "Error saving Auto-Processing settings", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		settingsToSave.put(CytoWorkspaceKeys.TIFF_IMAGE_ARCHIVE_DIR, folderPath);
		if (!folderPath.equals(old_tiffImageArchiveDirectoryTxt))
		{
			globalSettingLogObject = getGlobalSettingLogObject(CGHMessages.getMessage(80394), old_tiffImageArchiveDirectoryTxt, folderPath, currentTime);
			old_tiffImageArchiveDirectoryTxt = folderPath;
			logs.add(globalSettingLogObject);
		}

		//Warn if either archive directory is not a UNC path
		if (!safArchiveDirectoryTxt.getText().startsWith("\\") || (!tiffImageArchiveDirectoryTxt.getText().startsWith("\\")))
			CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage(CYTOMessageKeys.AUTO_PROC_LOCAL_PATH_WARNING), CGHMessages.getMessage(2004), CGHJOptionPane.WARNING_MESSAGE);
			
		
		//Tiff input directories List
		String dir = "";
		DefaultListModel model = (DefaultListModel) tiffInputDirectoryList.getModel();
		// Each entry is trimmed and followed by ";", so the list "C:\a", "D:\b" becomes
		// "C:\a;D:\b;".
		for (int i = 0; i < model.size(); i++) dir += ((String)model.getElementAt(i)).trim() + ";";

		String old_dir = (String) commonSettingsMap.get(CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR);
		// A stored single path may lack the trailing separator; e.g. a stored "C:\a" becomes
		// "C:\a;" so it matches an unchanged one-entry list and no log entry is made.
		if (model.size() == 1 && !old_dir.contains(";")) old_dir += ";";
		
		settingsToSave.put(CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR, dir);
		
		if (!dir.equals(old_dir))
		{
			// The new value logged for a list change is the accumulated history text, not the
			// joined path string, while the old value is the raw stored string.
			globalSettingLogObject = getGlobalSettingLogObject(CGHMessages.getMessage(80384), (String) commonSettingsMap.get(CytoWorkspaceKeys.TIFF_IMAGE_INPUT_DIR), tiffImageHistoryLog, currentTime);
			logs.add(globalSettingLogObject);
		}
		
		//SAF input directories List
		dir = "";
		model = (DefaultListModel) safFileInputDirectoryList.getModel();
		for (int i = 0; i < model.size(); i++) dir += ((String)model.getElementAt(i)).trim() + ";";
		
		old_dir = (String) commonSettingsMap.get(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR);
		// Same single-entry normalisation as the tiff list, so an unchanged one-path SAF list logs
		// nothing.
		if (model.size() == 1 && !old_dir.contains(";")) old_dir += ";";
		
		settingsToSave.put(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR, dir);
		
		if (!dir.equals(old_dir))
		{
			globalSettingLogObject = getGlobalSettingLogObject(CGHMessages.getMessage(80385), (String) commonSettingsMap.get(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR), safFileHistoryLog, currentTime);
			logs.add(globalSettingLogObject);
			
		}
		
		//Number of Attempts
		String numOfAttempts = numberOfAttemptsTxt.getText();
		// NumberUtils.isNumber accepts any numeric form, including decimals, so this only screens
		// out non-numbers; the integer and range checks follow.
		if (numOfAttempts == null || numOfAttempts.trim().isEmpty() || !NumberUtils.isNumber(numOfAttempts.trim()))
		{
			CGHJOptionPane.showMessageDialog(this, "Please provide a valid number for 'Number of Attempts'", "Error saving Auto-Processing settings", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		int iAttempts = 3;
		// A numeric string that is not a plain int becomes 0 and is rejected by the range check;
		// e.g. "2.5" passes isNumber, parseInt throws, iAttempts becomes 0, and the 1 to 10 error
		// is shown.
		try { iAttempts = Integer.parseInt(numOfAttempts.trim()); } catch (Exception e) { iAttempts = 0; }
		if ((iAttempts < 1) || (iAttempts > 10))
		{
			CGHJOptionPane.showMessageDialog(this, 
												"Value of 'Number of Attempts' should be a integer number between 1 to " + 10 + ".",
												"Error saving Auto-Processing settings", 
												JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		settingsToSave.put(CytoWorkspaceKeys.NUMBER_OF_ATTEMPTS_PER_IMAGE, numOfAttempts.trim());
		// The comparison uses the untrimmed text while the map gets the trimmed value, so
		// surrounding spaces alone can produce a log entry.
		if (!numOfAttempts.equals(old_numberOfAttemptsTxt))
		{
			globalSettingLogObject = getGlobalSettingLogObject(CGHMessages.getMessage(80388), old_numberOfAttemptsTxt, numOfAttempts, currentTime);
			old_numberOfAttemptsTxt = numOfAttempts;
			logs.add(globalSettingLogObject);
		}
		
		
		//Idle Timeout
		String txtTimeout = idleTimeoutTxt.getText();
		if (txtTimeout == null || txtTimeout.trim().isEmpty() || !NumberUtils.isNumber(txtTimeout.trim()))
		{
			CGHJOptionPane.showMessageDialog(this, "Please provide a valid number for 'Idle Timeout'", "Error saving Auto-Processing settings", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		int iTimeout = 120;
		// As for attempts, "1.5" or a value beyond int range becomes 0 and is rejected; there is
		// no upper limit besides the int range.
		try { iTimeout = Integer.parseInt(txtTimeout.trim()); } catch (Exception e) { iTimeout = 0; }
		if (iTimeout < 1)
		{
			CGHJOptionPane.showMessageDialog(this, 
												"Value of 'Idle Timeout' should be a integer number between 1 to Integer Max.",
												"Error saving Auto-Processing settings", 
												JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		settingsToSave.put(CytoWorkspaceKeys.AUTO_WORKFLOW_TIMEOUT, txtTimeout.trim());
		if (!txtTimeout.equals(old_idleTimeoutTxt))
		{
			globalSettingLogObject = getGlobalSettingLogObject(CGHMessages.getMessage(CYTOMessageKeys.AUTO_TIMEOUT_LABEL), old_idleTimeoutTxt, txtTimeout, currentTime);
			old_idleTimeoutTxt = txtTimeout;
			logs.add(globalSettingLogObject);
		}
		
		
		//Archive options for Tiff images
		boolean newOption1 = doNotArchiveTiffOption.isSelected();
		boolean newOption2 = archiveTiffToSampleOutputOption.isSelected();
		boolean newOption3 = archiveTiffToDiffLocationOption.isSelected();
		
		//Option is changed to this option now....
		if (newOption1 != old_doNotArchiveTiffOption)
		{
			if (doNotArchiveTiffOption.isSelected())
				logs.add(getGlobalSettingLogObject(CGHMessages.getMessage(80395), old_doNotArchiveTiffOption+"", newOption1+"", currentTime));
		}
		
		if (newOption2 != old_archiveTiffToSampleOutputOption)
		{
			if (archiveTiffToSampleOutputOption.isSelected())
				logs.add(getGlobalSettingLogObject(CGHMessages.getMessage(80396), old_archiveTiffToSampleOutputOption+"", newOption2+"", currentTime));
		}
		
		if (newOption3 != old_archiveTiffToDiffLocationOption)
		{
			if (archiveTiffToDiffLocationOption.isSelected())
				logs.add(getGlobalSettingLogObject( CGHMessages.getMessage(80397), old_archiveTiffToDiffLocationOption+"", newOption3+"", currentTime));
		}

		// Flags are stored as the strings "true" or "false", which refresh reads back with
		// Boolean.parseBoolean.
		settingsToSave.put(CytoWorkspaceKeys.DO_NOT_ARCHIVE_TIFF_IMAGES, newOption1+"");
		settingsToSave.put(CytoWorkspaceKeys.ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR, newOption2+"");
		settingsToSave.put(CytoWorkspaceKeys.ARCHIVE_TIFF_TO_DIFFERENT_DIR, newOption3+"");
		
		old_doNotArchiveTiffOption = newOption1;
		old_archiveTiffToSampleOutputOption = newOption2;
		old_archiveTiffToDiffLocationOption= newOption3;
		
		
		//Store new settings map and changed values to database
		commonSettingsMap.putAll(settingsToSave);
		WorkSpace.getInstance().set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, commonSettingsMap);
		
		CGHUtil.saveDeafultSettingsToDatabase(commonSettingsMap);
		AbstractPersistenceType.getInstance().saveGlobalSettingsHistoryLog(logs);
		// History text is cleared only after both saves are requested, so a failed validation
		// keeps pending list history for the next attempt.
		tiffImageHistoryLog = "";
		safFileHistoryLog = "";
		return true;
	}

	/**
	 * Builds one audit record for a setting change, stamped with the given time and the current
	 * owner id, with type "2". One currentTime is shared by all records from a single Apply.
	 */
	private GlobalSettingsLog getGlobalSettingLogObject(String settingID, String oldValue, String newValue, Date currentTime)
	{
		//Audit trail 
		GlobalSettingsLog globalSettingLogObject = new GlobalSettingsLog();
		globalSettingLogObject.setSettingid(settingID);
		globalSettingLogObject.setOldvalue(oldValue);
		globalSettingLogObject.setNewvalue(newValue);
		globalSettingLogObject.setDate(currentTime);
		globalSettingLogObject.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
		globalSettingLogObject.setType("2");
		return globalSettingLogObject;
	}


	
	/**
	 * Always returns false. When the panel is dirty and the user has "Configure Settings" and
	 * "Change Admin Settings", it offers to save. Yes runs the full Apply (a failed validation leaves the panel dirty). No
	 * clears the dirty state without reverting the fields, so the unsaved edits stay on screen
	 * until refresh().
	 */
	public boolean isSettingsChanged()
	{
		if (isDirty)
		{
			// Without both privileges the prompt is skipped and the panel stays dirty.
			if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings") && UserPrivilegesUtil.isCurrentUserHasPrvlg("Change Admin Settings"))
			{
				// A Yes that then fails validation keeps isDirty true, and the method still
				// returns false.
				if (InputOutputDefaultSettingsDialog.displayUnsavedStateMessage(CGHMessages.getMessage(80363), CGHMessages.getMessage(80363)) == JOptionPane.YES_OPTION)
				{
					if (action_ApplyButton())
					{
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(80406));
						buttonApply.setEnabled(false);
						isDirty = false;
					}
				}
				else
				{
					buttonApply.setEnabled(false);
					isDirty = false;
				}
			}
		}
		return false;
	}

}
