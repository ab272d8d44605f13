package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.StdNote;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * @description This dialog is used to add and edit std note
 */
public class StdNoteDialog extends CGHDialog {

	/** Logger for this class */
	private static Logger objLogger = Logger.getLogger(StdNoteDialog.class
			.getName());
	/** nameLabel for name field */
	private JLabel nameLabel = null;
	/** noteTextLabel for noteText field */
	private JLabel noteTextLabel = null;
	/** nameText for nameText field */
	private JTextField nameText = null;
	/** noteTextText for noteTextText field */
	private JTextArea noteTextText = null;
	/** okButton for ok button */
	private JButton okButton = null;
	/** cancelButton for cancel button */
	private JButton cancelButton = null;
	/** stdNote for selected std note */
	private StdNote stdNote = null;

	/**
	 * Dialog for adding a standard note (opened from CreateEditStdNotesDialog) or editing an
	 * existing one (opened with a StdNote).
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	
	
	/** stdNotesDialog for opening add std note from create/edit std notes dialog */
	private CreateEditStdNotesDialog stdNotesDialog = null;

	/**
	 * @description This is default constructor
	 */
	public StdNoteDialog() {
		super();
	}

	/**
	 * @description This is parameterized constructor
	 */
	public StdNoteDialog(StdNote stdNote) {
		super();
		this.stdNote = stdNote;
	}

	/**
	 * @description This is parameterized constructor
	 */
	public StdNoteDialog(CreateEditStdNotesDialog s) {
		stdNotesDialog = s;

	}
	// -------------------------------------
	// ---------- implements CGHDialog Abstract methods ----------
	// -------------------------------------
	// implements CGHDialog closeOnSuccess()
	/**
	 * @description check For close Dialog
	 * @param none
	 * @return boolean
	 */
	@Override
	public boolean closeOnSuccess() {
		// Returning false keeps the dialog open after OK; addStdNote closes it itself only on
		// success.
		return false;
	}

	// implements CGHDialog dialogClosed()
	/**
	 * @description perform operation while closing the dialog
	 * @param none
	 * @return none
	 */
	@Override
	public void dialogClosed() {
		// Restores the help context saved in showDataInDialog.
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));

	}

	// implements CGHDialog dialogClosing()
	/**
	 * @description called while the dialog is closing; does nothing
	 * @param none
	 * @return none
	 */
	@Override
	public void dialogClosing() {
	}

	// implements CGHDialog getDialogSize()
	/**
	 * @description setting the size of dialog
	 * @param none
	 * @return Dimension
	 */
	@Override
	public Dimension getDialogSize() {
		return new Dimension(400, 250);
	}

	// implements CGHDialog setDataInWorkSpace()
	/**
	 * @description set the data in workspace
	 * @param ws
	 * @return none
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace ws) {

	}

	// implements CGHDialog setDialogTitle()
	/**
	 * @description setting the title of dialog
	 * @param none
	 * @return String
	 */
	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(80326);
	}

	// implements CGHDialog showDataInDialog()
	/**
	 * @description show the data in the dialog
	 * @param ws
	 * @return none
	 */
	@Override
	public void showDataInDialog(WorkSpace ws) {
		// Saves the current help context so dialogClosed can put it back after it is switched to
		// the notes page.
		ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure" + "|" + "Sub_Notes" + "|" + "Create_Notes");
	}

	// implements CGHDialog createUI()
	/**
	 * @description create the user interface and set UI Manager
	 * @param parentPanel
	 * @return none
	 */
	@Override
	public void createUI(JPanel parentPanel) {
		parentPanel.setLayout(new GridBagLayout());
		// add name label
		nameLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.NAME) + " ");
		nameLabel.setDisplayedMnemonic(KeyEvent.VK_N);
		parentPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 10, 0, 0), 0, 0));

		// add name text field
		nameText = new JTextField(8);
		nameText.setPreferredSize(new Dimension(250, 30));
		nameLabel.setLabelFor(nameText);
		parentPanel.add(nameText, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 0, 5), 0, 0));

		// edit std note then only...
		if (stdNote != null) {
			if (stdNote.getName() != null) {
				nameText.setText(stdNote.getName());
				// When editing, the name is the key used to find the note, so it is locked.
				nameText.setEditable(false);
			}
		}

		// add std text label
		noteTextLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.TEXT) + " ");
		noteTextLabel.setDisplayedMnemonic(KeyEvent.VK_T);
		parentPanel.add(noteTextLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 10, 0, 0), 0, 0));

		// add noteText Text Area
		noteTextText = new JTextArea();
		noteTextText.setLineWrap(true);
		noteTextText.setWrapStyleWord(true);

		noteTextLabel.setLabelFor(noteTextText);
		JScrollPane jsp = new JScrollPane(noteTextText);
		jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		parentPanel.add(jsp, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						10, 5, 0, 5), 0, 0));
		// edit std note then only...
		if (stdNote != null) {
			if (stdNote.getText() != null) {
				noteTextText.setText(stdNote.getText());
			}
		}

		// set the buttonPanel
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttonPanel.setBorder(MainMenuTabs.Panel_North_Border);

		// build ok button
		okButton = new JButton(CGHMessages.getMessage(80123));
		okButton.setMnemonic(KeyEvent.VK_O);

		// build cancel button
		cancelButton = new JButton(CGHMessages.getMessage(80124));
		cancelButton.setMnemonic(KeyEvent.VK_C);
		// add ok button to button panel
		buttonPanel.add(okButton);
		// add cancel button to button panel
		buttonPanel.add(cancelButton);

		parentPanel.add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 5, 5), 0, 0));

		// setup listeners
		setupListeners();
		setDefaultButton(okButton);
		setUIManager(CGHUIManager.uiMgr);
	}

	// setup listeners
	/**
	 * @description perform actions on buttons
	 * @param none
	 * @return none
	 */
	private void setupListeners() {

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Every save needs the "Configure Settings" privilege; without it only an error is
				// shown.
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					try {
						if (addStdNote()) {
							// Having a parent list dialog means add mode; otherwise the note was
							// edited.
							if (stdNotesDialog != null){
								objLogger.info("Std Note Added.");
								CGHJOptionPane.showMessageDialog(
										CGHUIManager.getParentComponent(), CGHMessages.getMessage(80341));
							}
							else{
								objLogger.info("Std Note edited.");
								CGHJOptionPane.showMessageDialog(
										CGHUIManager.getParentComponent(),CGHMessages.getMessage(80342));

							}
						}
					} catch (CGHException e1) {
						e1.printStackTrace();
					}  catch (IncompleteImportException e1) {
						e1.printStackTrace();
						objLogger.error(e1.getStackTrace());
					}
				} else {
					CGHJOptionPane.showMessageDialog(
							CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// closing the dialog
				close();
			}
		});

	}

	// Add std note
	/**
	 * @description performs actions to add std note
	 * @param none
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	private boolean addStdNote() throws CGHException, IncompleteImportException {
		WorkSpace ws = WorkSpace.getInstance();
		boolean added = false;
		String name = nameText.getText();
		if (name != null && name.length() > 0)
			name = name.trim();
		String noteText = noteTextText.getText();
		if (noteText != null && noteText.length() > 0)
			noteText = noteText.trim();
		int SNNAME_LENGTH = CGHUtil.getProperty(
				"STANDARD_NOTE_NAME_LENGTH",
				50);
		int SNTEXT_LENGTH = CGHUtil.getProperty(
				"STANDARD_NOTE_TEXT_LENGTH",
				400);
		// Name and text are both required; an empty name is reported before an empty text.
		if (name != null && name != "" && name.length() != 0) {
			if (noteText != null && noteText != "" && noteText.length() != 0) {
				// reject special characters in the name
				if(CGHUtil.checkSpecialCharsInNameForSpikeIn(name.trim())){
					CGHJOptionPane.showMessageDialog(
							CGHUIManager.getParentComponent(),
							CGHMessages.getMessage(30811), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					return added;
				}
				
				if (name.length() > SNNAME_LENGTH) {
					// Std Note name exceeds the configured maximum length.
					CGHJOptionPane.showMessageDialog(
							CGHUIManager.getParentComponent(), CGHMessages
							.getPattern(80324, new Object[] { SNNAME_LENGTH }), CGHMessages
							.getMessage(80126), JOptionPane.ERROR_MESSAGE);
					return added;
				} else if (noteText.length() > SNTEXT_LENGTH) {
					// Std Note text exceeds the configured maximum length.
					CGHJOptionPane.showMessageDialog(
							CGHUIManager.getParentComponent(), CGHMessages
							.getPattern(80325, new Object[] { SNTEXT_LENGTH }), CGHMessages
							.getMessage(80126), JOptionPane.ERROR_MESSAGE);
					return added;
				} else {
					StdNote sn = new StdNote();
					List<StdNote> stdNotes = null;
					// Edit mode: the stored note with the same name is found and its text compared
					// with the new text.
					if (stdNotesDialog == null) {
						stdNotes = (List<StdNote>) PersistenceManager
								.getReference().getValue("StdNotes", null,
										"All", null);

						for (StdNote stdnt : stdNotes) {
							if (name.equals(stdnt.getName())) {
								sn = stdnt;
							}
						}
						// unchanged note text
						if (sn.getText().equals(noteText.trim())) {
							CGHJOptionPane.showMessageDialog(
									CGHUIManager.getParentComponent(),
									CGHMessages.getMessage(80340), CGHMessages
									.getMessage(80126),
									JOptionPane.ERROR_MESSAGE);
							// Saving unchanged text is refused with a message.
							return added;
						}
					} else {
						sn.setName(name);
					}
					sn.setText(noteText);
					Timestamp currentTime = new Timestamp(new Date().getTime());
					
					String userId = AbstractPersistenceType.getInstance().getOwnerId();
					if (stdNotesDialog != null) {
						// The workspace note list and the parent dialog are refreshed before the
						// duplicate check runs.
						AbstractPersistenceType.getInstance()
						.updateStdNotesInWs();
						stdNotesDialog.showDataInDialog(WorkSpace.getInstance());

						Object value1 = null;
						try {
							// A non-null result means a note with this name already exists, so the
							// add is refused.
							value1 = PersistenceManager.getReference().getValue("StdNotes", null, "name", name);
						} catch (CGHException e1) {
							objLogger.error("Could not get Std Note with same name : ", e1);
							e1.printStackTrace();
						}
						String existingName = (String) value1;
						if (existingName != null) {
							CGHJOptionPane.showMessageDialog(
									CGHUIManager.getParentComponent(),
									CGHMessages.getPattern(80333, new Object[] { name }),
									CGHMessages.getMessage(80126),
									JOptionPane.ERROR_MESSAGE);
							return added;
						}

						sn.setCreatedBy(userId);
						sn.setCreationDate(currentTime);
						sn.setLastUpdated(currentTime);
						sn.setLastUpdatedBy(userId);
						try {
							PersistenceManager.getReference().setValue(
									"StdNotes", sn.getStdNotesId(),
									"lastUpdatedTimeAndUser", null,
									new Object[] {
											sn.getLastUpdated(),
											sn.getLastUpdatedBy() });
						} catch (Exception e2) {
							e2.printStackTrace();
						}

					} else if (stdNote != null){
						// Edit keeps the original id, creator and creation date and only stamps
						// the updating user and time.
						sn.setStdNotesId(stdNote.getStdNotesId());
						sn.setCreatedBy(stdNote.getCreatedBy());
						sn.setCreationDate(stdNote.getCreationDate());
						sn.setLastUpdatedBy(AbstractPersistenceType.getInstance().getOwnerId());
						sn.setLastUpdated(currentTime);
	
						try {
							PersistenceManager.getReference().setValue(
									"StdNotes", sn.getStdNotesId(),
									"lastUpdatedTimeAndUser", null,
									new Object[] {
											sn.getLastUpdated(),
											sn.getLastUpdatedBy() });
							// The "name" action updates the stored note's text, so the note text is passed.
							PersistenceManager.getReference().setValue(
									"StdNotes", sn.getStdNotesId(), "name", null,noteText);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					// The note is handed to the SAVE_STD_NOTES command through the workspace.
					ws.set(CytoWorkspaceKeys.SAVE_STD_NOTE, sn);
					// save the std note
					callCommand("SAVE_STD_NOTES");
					// added is set true only when the command succeeded.
					Object execSuccessful = ws
							.get(CGHWorkspaceKeys.EXECUTE_NEXT_COMMAND_IN_GROUP);
					added = execSuccessful != null && (Boolean) execSuccessful;
					if (added && stdNotesDialog != null) {
						if (ws.getStdNotes() != null) {
							ws.getStdNotes().addStdNote(sn);
						}
						((CreateEditStdNotesDialog.StdNotesTableModel) stdNotesDialog.getStdNotesTable()
								.getModel()).addNote(sn);
					}
					// Workspace key 21177 holds the command's success flag; only a successful edit
					// refreshes the cached note text.
					if (added && this.stdNote != null) {
						this.stdNote = sn;
						AbstractPersistenceType.getInstance().updateStdNotesInWs();
						ws.getStdNotes().getStdNote(stdNote.getName()).setText(stdNote.getText());
					}

					if (added) {
						close();
					}
				}
			} else {
				CGHJOptionPane.showMessageDialog(
						CGHUIManager.getParentComponent(), CGHMessages
						.getMessage(80322), CGHMessages
						.getMessage(80126), JOptionPane.ERROR_MESSAGE);
				return added;
			}
		} else {
			CGHJOptionPane.showMessageDialog(
					CGHUIManager.getParentComponent(), CGHMessages
					.getMessage(80321), CGHMessages
					.getMessage(80126), JOptionPane.ERROR_MESSAGE);
			return added;
		}

		return added;
	}

	/**
	 * @description Responsibility of the subclasses to position the dialog
	 *              within the application window
	 * @param none
	 * @return Component
	 */
	@Override
	protected Component setLocationRelativeTo() {
		// Focus is deferred until the dialog is shown; edit mode starts in the text area since the
		// name is locked.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (stdNote != null) { 
					if (stdNote.getName() != null) {
						noteTextText.requestFocusInWindow();
					} else {
						nameText.requestFocusInWindow();
					}
		
				} else {
					nameText.requestFocusInWindow();
				}
			}
		});
		return super.setLocationRelativeTo();
	}

}
