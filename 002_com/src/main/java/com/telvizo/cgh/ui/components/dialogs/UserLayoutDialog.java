/*
 * Dialog that saves the current stacked triage layout under a new or existing name and deletes
 * saved layouts, which are stored as .layout files in a Layouts folder under the process working
 * directory. showDataInDialog remembers the workspace's F1 selected-panel value and replaces it,
 * and dialogClosed restores the remembered value. createUI builds a save panel, whose two radio
 * buttons swap a name field for a list of existing layouts, and a delete panel. It then calls
 * setupListeners to wire the save and delete buttons. Both lists come from getExistingLayouts,
 * which reads that folder.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedProfileManager;
import com.telvizo.cgh.stacked.views.StackedDockableFrameManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.io.FilenameUtils;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class UserLayoutDialog extends CGHDialog {

	private JButton okButton;
	private JButton deleteButton;
	private JTextField createNewLayoutText;
	private JRadioButton checkExisting;
	private JRadioButton checkNew;
	private JComboBox<String> existingLayoutText;
	private JComboBox<String> existingLayoutTextToDelete;

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	@Override
	public boolean closeOnSuccess() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	@Override
	public void dialogClosed() {
		// Restores the value stored by showDataInDialog, undoing the switch to "Triage|Layouts".
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	@Override
	public void dialogClosing() {

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
	 */
	@Override
	public Dimension getDialogSize() {
		return new Dimension(500, 230);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(
	 * com.telvizo.cgh.application.framework.WorkSpace)
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace ws) {

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.CT_DIALOG_TITLE_USER_LAYOUT);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo
	 * .cgh.application.framework.WorkSpace)
	 */
	@Override
	public void showDataInDialog(WorkSpace ws) {
		// The previous value is stored first so that dialogClosed can put it back.
		ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Triage|Layouts");
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
	 */
	@Override
	public void createUI(JPanel dialogPanel) {
		JPanel configurePanel = new JPanel();
		configurePanel.setLayout(new GridBagLayout());
		configurePanel.setBorder(MainMenuTabs.Panel_North_Border);
		final GridBagConstraints gc = new GridBagConstraints();
		createNewLayoutText = new JTextField();
		createNewLayoutText.setPreferredSize(new Dimension(170, 23));
		createNewLayoutText.setMinimumSize(new Dimension(170, 23));
		createNewLayoutText.requestFocus();
		createNewLayoutText.requestFocusInWindow();

		existingLayoutText = new JComboBox<String>();
		existingLayoutText.setPreferredSize(new Dimension(170, 23));
		existingLayoutText.setMinimumSize(new Dimension(170, 23));
		// The label reuses the name-prompt message. The radio listeners swap its text between this
		// prompt and the select-from-list prompt.
		final JLabel createNewLayoutLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CT_DIALOG_NAME_INVALID_MSG_LAYOUT));
		okButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.SAVE_LAYOUT));
		okButton.setMnemonic(KeyEvent.VK_S);
		deleteButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.DELETE_LAYOUT));
		deleteButton.setMnemonic(KeyEvent.VK_D);
		checkNew = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.NEW_USER_LAYOUT), true);
		checkExisting = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.EXISTING_USER_LAYOUT), false);
		ButtonGroup createNewRadioGroup = new ButtonGroup();
		createNewRadioGroup.add(checkNew);
		createNewRadioGroup.add(checkExisting);

		// Re-adds the label and name field to the grid cell the combo box shares (column 1, row 1)
		// and hides the combo box. gc is shared with the initial layout and the other listener, so
		// each re-add resets gridx, gridy, gridwidth, fill and insets. anchor keeps whatever value
		// was set last.
		checkNew.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {

				existingLayoutText.setVisible(false);
				createNewLayoutLabel.setText(CGHMessages.getMessage(CYTOMessageKeys.CT_DIALOG_NAME_INVALID_MSG_LAYOUT));
				gc.gridx = 0;
				gc.gridy = 1;
				gc.gridwidth = 1;
				gc.fill = GridBagConstraints.HORIZONTAL;
				gc.insets = new Insets(10, 0, 3, 3);
				configurePanel.add(createNewLayoutLabel, gc);
				gc.gridx = 1;
				gc.gridy = 1;
				gc.gridwidth = 1;
				gc.insets = new Insets(10, 10, 3, 5);
				configurePanel.add(createNewLayoutText, gc);
				createNewLayoutText.setVisible(true);
				createNewLayoutText.setPreferredSize(new Dimension(170, 23));
				createNewLayoutText.setMinimumSize(new Dimension(170, 23));
				// Saving under a new name is always possible here; the name itself is checked only
				// when the button is clicked.
				okButton.setEnabled(true);
			}
		});

		checkExisting.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The combo box is cleared and reloaded from disk on every switch, so it reflects
				// deletions and saves made since the last switch.
				existingLayoutText.removeAllItems();
				createNewLayoutText.setVisible(false);
				createNewLayoutLabel.setText(CGHMessages.getMessage(CYTOMessageKeys.SELECT_LAYOUT_FROM_LIST));
				gc.gridx = 0;
				gc.gridy = 1;
				gc.gridwidth = 1;
				gc.fill = GridBagConstraints.HORIZONTAL;
				gc.insets = new Insets(10, 0, 3, 3);
				configurePanel.add(createNewLayoutLabel, gc);
				gc.gridx = 1;
				gc.gridy = 1;
				gc.gridwidth = 1;
				gc.insets = new Insets(10, 10, 3, 5);
				configurePanel.add(existingLayoutText, gc);
				existingLayoutText.setVisible(true);
				existingLayoutText.setPreferredSize(new Dimension(170, 23));
				existingLayoutText.setMinimumSize(new Dimension(170, 23));
				List<String> existingLayouts = getExistingLayouts();
				boolean isLayoutPresent = false;
				if (existingLayouts != null && existingLayouts.size() > 0) {
					isLayoutPresent = true;
					for (String layoutName : existingLayouts) {
						existingLayoutText.addItem(layoutName);
					}
				}
				// The save button, the existing-name list and the delete list are enabled only
				// when at least one user layout file exists.
				okButton.setEnabled(isLayoutPresent);
				existingLayoutText.setEnabled(isLayoutPresent);
				existingLayoutTextToDelete.setEnabled(isLayoutPresent);
			}
		});

		// Adding Components on the UI
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(10, 15, 3, 3);
		configurePanel.add(checkNew, gc);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.insets = new Insets(10, 15, 3, 5);
		configurePanel.add(checkExisting, gc);

		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(10, 0, 3, 3);
		configurePanel.add(createNewLayoutLabel, gc);
		gc.gridx = 1;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.insets = new Insets(10, 10, 3, 5);
		configurePanel.add(createNewLayoutText, gc);

		JLabel notePlace = new JLabel(
				"<html><i><font size = 2 color = '#696969'>* Layouts are machine specific and all users present on this machine will only be able to load saved layouts.</font></i></html>");
		gc.gridx = 0;
		gc.gridy = 2;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(3, 4, 3, 3);
		configurePanel.add(notePlace, gc);

		// The save button sits in column 2 of row 1, beside whichever of the name field or combo
		// box is showing.
		gc.gridx = 2;
		gc.gridy = 1;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(10, 10, 3, 5);
		configurePanel.add(okButton, gc);

		JPanel deletePanel = new JPanel();
		deletePanel.setLayout(new GridBagLayout());
		deletePanel.setBorder(MainMenuTabs.Panel_North_Border);
		JLabel existingLabel = new JLabel("Select Layout To Delete");
		existingLayoutTextToDelete = new JComboBox<String>();
		existingLayoutTextToDelete.setPreferredSize(new Dimension(170, 23));
		existingLayoutTextToDelete.setMinimumSize(new Dimension(170, 23));
		// The delete list is filled once here. After that only the delete listener changes it, by
		// removing items.
		List<String> existingLayouts = getExistingLayouts();
		boolean isLayoutPresent = false;
		if (existingLayouts != null && existingLayouts.size() > 0) {
			isLayoutPresent = true;
			for (String layoutName : existingLayouts) {
				existingLayoutTextToDelete.addItem(layoutName);
			}
		}
		deleteButton.setEnabled(isLayoutPresent);
		existingLayoutTextToDelete.setEnabled(isLayoutPresent);

		GridBagConstraints gBC = new GridBagConstraints();
		gBC.gridx = 0;
		gBC.gridy = 1;
		gBC.gridwidth = 1;
		gBC.fill = GridBagConstraints.HORIZONTAL;
		gBC.insets = new Insets(10, 10, 3, 3);
		deletePanel.add(existingLabel, gBC);
		gBC.gridx = 1;
		gBC.gridy = 1;
		gBC.gridwidth = 1;
		gBC.insets = new Insets(10, 20, 3, 5);
		deletePanel.add(existingLayoutTextToDelete, gBC);
		gBC.gridx = 2;
		gBC.gridy = 1;
		gBC.gridwidth = 1;
		gBC.fill = GridBagConstraints.BOTH;
		gBC.anchor = GridBagConstraints.EAST;
		gBC.insets = new Insets(10, 10, 3, 5);
		deletePanel.add(deleteButton, gBC);
		dialogPanel.add(configurePanel, BorderLayout.NORTH);
		dialogPanel.add(deletePanel, BorderLayout.CENTER);

		// Must run after the buttons and combo boxes exist, because the listeners read these
		// fields.
		setupListeners();
	}

	private void setupListeners() {
		// Ok button listener
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent a) {
				try {
					// The canonical path of "." is the working directory, so every layout path is
					// relative to where the process was started.
					File file = new File(".");
					String fileName = "";
					if (createNewLayoutText.isVisible()) {
						// Checks run in this order: blank name, more than 100 characters (counted
						// before trimming), name already taken, then disallowed characters. Each
						// failure shows an error and returns, leaving the dialog open.
						if (createNewLayoutText.getText() == null || "".equals(createNewLayoutText.getText().trim())) {
							CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
									CGHMessages.getMessage(CYTOMessageKeys.CT_DIALOG_NAME_INVALID_MSG_LAYOUT), CGHMessages.getMessage(80126),
									JOptionPane.ERROR_MESSAGE);
							return;
						} else if (createNewLayoutText.getText().length() > 100) {
							CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
									CGHMessages.getMessage(80138), CGHMessages.getMessage(80126),
									JOptionPane.ERROR_MESSAGE);
							return;
						} else if (checkIfLayoutWithThisNameExists(createNewLayoutText.getText().trim())) {
							CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
									CGHMessages.getMessage(CYTOMessageKeys.USER_LAYOUT_EXISTS_MSG),
									CGHMessages.getMessage(80126), JOptionPane.ERROR_MESSAGE);
							return;
						} else {
							if (CGHUtil.checkSpecialCharsInAttributeNameForCreatingFolder(
									createNewLayoutText.getText().trim())) {
								CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
										CGHMessages.getMessage(CYTOMessageKeys.USER_LAYOUT_SPECIAL_CHARACTER_MSG),
										CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
								return;
							} else {
								fileName = file.getCanonicalPath() + "/Layouts/"
										+ createNewLayoutText.getText().trim() + ".layout";
							}
						}
					} else {
						// Existing mode uses the selected combo item. The button is enabled in
						// this mode only when the list has items.
						Object selectedItem = existingLayoutText.getSelectedItem();
						fileName = file.getCanonicalPath() + "/Layouts/" + selectedItem.toString().trim() + ".layout";
					}

					Object initialLayoutFile = WorkSpace.getInstance().get(CGHWorkspaceKeys.TRIAGE_INITIAL_LAYOUT_FILE);
					Object initialLayoutOrientation = WorkSpace.getInstance().get(CGHWorkspaceKeys.TRIAGE_CURRENT_LAYOUT_NAME);
					// With no initial layout file recorded, the legacy config file and the
					// "legacy" orientation are used.
					if(initialLayoutFile == null) {
						initialLayoutFile = "config/Stacked_LegacyView.ilayout";
						initialLayoutOrientation = "legacy";
					}
					// When only the file is known, the orientation is derived from it: the legacy
					// config path gives "legacy" and any other file gives "modern".
					if (initialLayoutOrientation == null)
						initialLayoutOrientation = "config/Stacked_LegacyView.ilayout".equals(initialLayoutFile)
								? "legacy" : "modern";
					StackedDockableFrameManager sfManager = StackedTriageView.getInstance()
							.getStackedDockableFrameManager();
					// The profile manager may map the orientation name to a stored initial layout
					// name. A non-null result replaces the orientation.
					String initial = sfManager.getProfileManager()
							.getLayoutStoredInitialFor(initialLayoutOrientation.toString().trim());
					if (initial != null)
						initialLayoutOrientation = initial;
					// BASIC_LAYOUT_STRING is set only for the duration of the save and is removed
					// once settings are pointed back at the orientation.
					WorkSpace.getInstance().set(CytoWorkspaceKeys.BASIC_LAYOUT_STRING,
							initialLayoutOrientation.toString().trim());
					if(createNewLayoutText.isVisible()) {
						// A new name is lowercased before it is stored, which matches
						// checkIfLayoutWithThisNameExists comparing the lowercased input with file
						// names. Existing names come from file names and keep their case.
						sfManager.getProfileManager().setCurrentUserSettings(
								createNewLayoutText.getText().toLowerCase().trim(), (String) initialLayoutFile);
						sfManager.saveUserLayoutSettings();
					} else {
						sfManager.getProfileManager().setCurrentUserSettings(existingLayoutText.getSelectedItem().toString().trim(), (String) initialLayoutFile);
						sfManager.saveUserLayoutSettings();
					}
					// After saving, current settings are pointed back at the base orientation name
					// with the same initial layout file.
					sfManager.getProfileManager().setCurrentUserSettings(initialLayoutOrientation.toString().toLowerCase().trim(), (String) initialLayoutFile);
					WorkSpace.getInstance().remove(CytoWorkspaceKeys.BASIC_LAYOUT_STRING);
					CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
							CGHMessages.getMessage(CYTOMessageKeys.USER_LAYOUT_CREATED_MSG),
							CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
					// The dialog closes only after a full save. Any exception is printed and the
					// dialog stays open.
					close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Delete button listener
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent a) {
				try {
					Object selectedItem = existingLayoutTextToDelete.getSelectedItem();
					// The selection is null only when the delete list is empty.
					if (selectedItem == null) {
						return;
					}
					int choice = CGHJOptionPane.showConfirmDialog(
							StackedTriageView.getInstance().getFrameInstance(),
							"Do you want to delete '" + selectedItem.toString() + "' layout?", "Delete Layout",
							JOptionPane.YES_NO_OPTION);
					if (choice == JOptionPane.YES_OPTION) {
						File file = new File(".");
						String fileName = file.getCanonicalPath() + "/Layouts/"
								+ selectedItem.toString().trim() + ".layout";
						File layoutToDelete = new File(fileName);
						// The combo items and the profile state change only when the file is
						// actually deleted; a failed delete changes nothing.
						if(layoutToDelete.delete()) {
							existingLayoutText.removeItem(selectedItem);
							existingLayoutTextToDelete.removeItem(selectedItem);
							StackedProfileManager manager = StackedTriageView.getInstance().getStackedDockableFrameManager()
									.getProfileManager();
							// If the deleted layout was the current one, current settings switch
							// to its stored initial layout and the manager's initial layout file.
							if(manager.getCurrentLayout().equals(selectedItem)) {
								manager.setCurrentUserSettings(
										manager.getLayoutStoredInitialFor(selectedItem.toString()), manager.getInitialLayoutFile());
							}
							manager.removeFromLayoutOrientationMap(selectedItem.toString());
							CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(),
									CGHMessages.getMessage(CYTOMessageKeys.USER_LAYOUT_DELETED_MSG), CGHMessages.getMessage(6131),
									JOptionPane.INFORMATION_MESSAGE);
							// When the last layout is gone, the delete controls and the existing
							// list are disabled. The save button is disabled only in existing
							// mode, because saving under a new name still works.
							if (existingLayoutTextToDelete.getItemCount() == 0) {
								deleteButton.setEnabled(false);
								existingLayoutText.setEnabled(false);
								existingLayoutTextToDelete.setEnabled(false);
								if (checkExisting.isSelected()) {
									okButton.setEnabled(false);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns true for the exact names "legacy" and "modern", or when a .layout file's base name
	 * equals the lowercased input. The file-name comparison is case-sensitive, so "MyLayout"
	 * matches mylayout.layout but not MyLayout.layout. Returns false when the folder is missing or
	 * cannot be read.
	 */
	private boolean checkIfLayoutWithThisNameExists(String layoutName) {
		File file = new File(".");
		File[] layouts = null;
		// The built-in "legacy" and "modern" names are not allowed either
		if (layoutName.equals("legacy")
				|| layoutName.equals("modern")) {
			return true;
		}
		try {
			layouts = new File(file.getCanonicalPath() + "/Layouts/").listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					// Keeps only files whose path ends in ".layout", so other files and subfolders
					// are ignored.
					if (file.getAbsolutePath().endsWith(".layout")) {
						return true;
					}
					return false;
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (layouts != null) {
			boolean isFound = false;
			for (File layoutFile : layouts) {
				String filename = FilenameUtils.removeExtension(layoutFile.getName());
				if (filename != null && !filename.isEmpty() && filename.equals(layoutName.toLowerCase())) {
					isFound = true;
					break;
				}
			}
			if (isFound) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Returns the trimmed base names of the .layout files and hides "legacy", "modern" and
	 * "singlecell". The list is never null: it is empty when the folder is missing or an error
	 * occurs. Its order is whatever listFiles returns.
	 */
	private List<String> getExistingLayouts() {
		List<String> existingLayouts = new ArrayList<String>();
		try {
			File file = new File(".");
			File[] layouts = new File(file.getCanonicalPath() + "/Layouts/").listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					if (file.getAbsolutePath().endsWith(".layout")) {
						return true;
					}
					return false;
				}
			});
			if (layouts != null) {
				for (File layoutFile : layouts) {
					String filename = FilenameUtils.removeExtension(layoutFile.getName());
					if (filename != null && !filename.isEmpty()) {
						if (!filename.equals("legacy")
								&& !filename.equals("modern")
								&& !filename.equals("singlecell"))
							existingLayouts.add(filename.trim());
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return existingLayouts;
	}
}
