/*
 * Lets a user add, rename, re-point and delete named URL links held by the persistence layer,
 * through a dialog with a name combo box, a URL field and New, Edit/Save, Delete and Cancel
 * buttons. createUI builds the tool panel first, so the combo and URL field exist before the
 * buttons are made. New, Edit/Save and Delete run their action only when the current user holds
 * the record privilege. The name-to-URL map in the table field is reloaded from persistence before
 * most actions. The fields oldName, isNewLink and dataEditedbutNotUpdated carry an edit in
 * progress from the listeners into update, and successful saves and deletes are also pushed to the
 * shared link table of CreateEditCustomizedLinkDialog and logged.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CustomizedLink;
import com.telvizo.cgh.dal.entity.CustomizedLinkLogs;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class SearchLinkCustomizeDlg extends CGHDialog
{
	/** <code>gapX</code> Column wise gap */
	private int gapX = 5;

	/** <code>gapY</code> Row wise gap */
	private int gapY = 5;

	/** <code>NoteArea</code> TextArea for viewiing message */
	private JTextArea NoteArea;

	/** <code>urlField</code> TextField for URL */
	private JTextField urlField;

	/** <code>urlNameCombo</code> ComboBox for URL name */
	private JComboBox urlNameCombo;

	/** <code>table</code> table of customized links */
	private Hashtable table;
	/**
	 * Created in createUI after createToolPanel has run; the tool panel's listeners reach them
	 * only through events that come after both methods have finished.
	 */
	private JButton newBtn, updateBtn, deleteBtn;

	/** <code>dataEditedbutNotUpdated</code> boolean to know for editing */
	protected boolean dataEditedbutNotUpdated = false;
	/**
	 * Name that was selected when the user began typing in the combo's editor; update compares it
	 * with the current name to tell a rename from a plain edit, and it is cleared by newSiteName
	 * and by update once it has been used.
	 */
	protected String oldName;
	/**
	 * Set by newSiteName; makes update take the add path instead of the update path, and is
	 * cleared when update rejects the URL.
	 */
	protected boolean isNewLink = false;

	/**
	 * Overrides CGHDialog abstract method for retireving the dialog size
	 */
	public Dimension getDialogSize()
	{
		// Fixed size of 350 by 230 pixels, independent of how many links are listed.
		return new Dimension(350, 230);
	}

	/**
	 * Overrides CGHDialog abstract method for retireving the dialog title
	 */
	public String setDialogTitle()
	{
		return getLiteral(6081);

	}

	/**
	 * Overrides CGHDialog abstract method for doing work when the dialog is closing
	 */
	public void dialogClosing()
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	public void dialogClosed()
	{

	}

	/**
	 * Overrides CGHDialog abstract method when 'OK' button is clicked
	 */
	public boolean closeOnSuccess()
	{
		// Returning false leaves closing to the buttons: Cancel and a successful update call
		// close() themselves.
		return false;
	}

	/**
	 * Overrides CGHDialog abstract method for storing data into WorkSpace
	 * @param workSpace which holds data entered by user in an instance of WorkSpace class
	 */
	public void setDataInWorkSpace(WorkSpace workSpace)
	{

	}

	/**
	 * Overrides CGHDialog abstract method for getting data from the WorkSpace
	 * @param workSpace which holds data from DataLayer class
	 */

	public void showDataInDialog(WorkSpace workSpace)
	{
		// Makes sure the shared link table used by CreateEditCustomizedLinkDialog exists, creating
		// it over a fresh CustomizedLinkTableModel when none is set; an existing table is left as
		// it is.
		JTable linktable = CreateEditCustomizedLinkDialog.getLinktable();
		if (linktable == null)
		{
			CustomizedLinkTableModel customizedLinkTableModel = new CustomizedLinkTableModel();

			if (linktable == null)
			{
				CreateEditCustomizedLinkDialog.setLinktable(new JTable(customizedLinkTableModel));
			}

		}

	}

	/**
	 * @param toolPanel Layout for the dialog
	 */
	void createToolPanel(JPanel toolPanel)
	{

		toolPanel.setLayout(new GridBagLayout());
		// The note area swallows mouse and key events and reports itself unfocusable, so its text
		// is shown but cannot be selected or edited.
		NoteArea = new JTextArea(getLiteral(6168))
		{
			public void processMouseEvent(MouseEvent e)
			{
			}

			public void processKeyEvent(KeyEvent e)
			{
			}

			public boolean isFocusable()
			{
				return false;
			}
		};
		NoteArea.setOpaque(false);
		NoteArea.setFont(new Font("Dialog", Font.PLAIN, 10));

		// Row 0 spans both grid columns and takes all spare space; the name and URL rows below sit
		// in column 0 for labels and column 1 for inputs.
		toolPanel.add(NoteArea, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(gapY, gapX, 0, gapX), 0, 0));

		urlNameCombo = new JComboBox();
		urlNameCombo.setEditable(false);
		// The map must be loaded and urlField created before resetUI runs, because resetUI fills
		// the combo from the map and writes the first URL into the field.
		table = getCusomizedlinks();

		urlField = new JTextField();
		// Both keyReleased and keyTyped run the same check, so the Edit/Save button and the edit
		// flag follow the URL text: enabled and set only while the URL is non-blank and a
		// non-blank name is selected.
		urlField.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
			}

			public void keyReleased(KeyEvent e)
			{
				Object selected = urlNameCombo.getSelectedItem();
				String urlName = selected == null ? "" : selected.toString();
				if ((urlField.getText().trim().length() >= 1) && (!urlName.trim().isEmpty()))
				{

					updateBtn.setEnabled(true);
					dataEditedbutNotUpdated = true;
				}
				else
				{
					updateBtn.setEnabled(false);
					dataEditedbutNotUpdated = false;
				}

			}

			public void keyTyped(KeyEvent e)
			{
				Object selected = urlNameCombo.getSelectedItem();
				String urlName = selected == null ? "" : selected.toString();
				if ((urlField.getText().trim().length() >= 1) && (!urlName.trim().isEmpty()))
				{
					updateBtn.setEnabled(true);
					dataEditedbutNotUpdated = true;
				}
				else
				{
					updateBtn.setEnabled(false);
					dataEditedbutNotUpdated = false;
				}

			}

		});
		// resetUI runs before any combo listener is attached, so filling the combo here fires none
		// of the listeners added below.
		resetUI();
		// Shows the stored URL for the chosen name. A name missing from the map, such as one just
		// added by newSiteName, clears the field unless a rename is in progress, in which case the
		// URL being edited is kept.
		urlNameCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String selection = (String) ((JComboBox) e.getSource()).getSelectedItem();

				if ((table != null) && (selection != null))
				{
					String urlname = (String) table.get(selection);

					if (urlname != null)
					{
						urlField.setText(urlname);
					}
					else
					{
						if (oldName == null)
						{
							urlField.setText("");
						}
					}

				}
				else
				{
					urlField.setText("");

				}

			}
		});
		// Watches typing in the combo's own editor, which is usable only after newSiteName makes
		// the combo editable; the cast assumes the editor component is a JTextField.
		urlNameCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				JTextField tmpEditor = (JTextField) e.getSource();
				String editorText = tmpEditor.getText();
				if ((editorText != null) && (editorText.trim().length() >= 1))

				{
					if (!(urlField.getText().trim().isEmpty()))
					{
						updateBtn.setEnabled(true);
					}
					// Once a rename is being tracked, later keystrokes leave oldName and the URL
					// field unchanged.
					if (oldName != null)
					{
						return;
					}
					if (urlNameCombo.getSelectedItem() != null)
					{
						// The selected item still holds the name from before editing, so it is
						// captured as the old name and its stored URL is loaded into the field.
						oldName = urlNameCombo.getSelectedItem().toString();
					}
					table = getCusomizedlinks();
					if (table == null)
					{
						return;
					}

					if (oldName != null)
					{
						String urlname = (String) table.get(oldName);
						if (urlname != null)
						{
							urlField.setText(urlname);
						}
					}
				}
				else
				{
					updateBtn.setEnabled(false);
				}

			}
		});
		// Delete is switched on only when the combo has items and Delete is currently off; any
		// other item event, including one that arrives while Delete is already on, turns off both
		// Delete and Edit/Save.
		urlNameCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				if ((urlNameCombo.getItemCount() > 0) && !deleteBtn.isEnabled())
				{
					deleteBtn.setEnabled(true);
				}
				else
				{
					deleteBtn.setEnabled(false);
					updateBtn.setEnabled(false);
				}

			}
		});

		NoteArea.setBorder(BorderFactory.createEtchedBorder());
		JLabel addLabel = new JLabel(getLiteral(6203));

		toolPanel.add(addLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(gapY, gapX, 0, 0), 0, 0));

		// The ipadx of 180 widens the combo past its preferred width, while the URL field below
		// stretches horizontally instead.
		toolPanel.add(urlNameCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(gapY, gapX, 0, gapX), 180, 0));

		NoteArea.setBorder(BorderFactory.createEtchedBorder());
		JLabel urlLabel = new JLabel(getLiteral(6202));

		toolPanel.add(urlLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(gapY, gapX, 0, 0), 0, 0));

		toolPanel.add(urlField, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(gapY, gapX, 0, gapX), 0, 0));
	}

	/**
	 * @param mainPanel Layout for the dialog
	 */
	public void createUI(JPanel mainPanel)
	{
		JPanel toolPanel = new JPanel();
		createToolPanel(toolPanel);

		mainPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc_item = new GridBagConstraints();
		gbc_item.gridx = 0;
		gbc_item.gridy = 0;
		gbc_item.gridwidth = 1;
		gbc_item.gridheight = 1;
		gbc_item.weightx = 1.0;
		gbc_item.weighty = 1.0;
		gbc_item.anchor = GridBagConstraints.CENTER;
		gbc_item.fill = GridBagConstraints.BOTH;
		gbc_item.insets = new Insets(gapY, gapX, gapY, gapX);
		gbc_item.ipadx = 0;
		gbc_item.ipady = 0;

		mainPanel.add(toolPanel, gbc_item);

		GridBagConstraints gbc_ok = new GridBagConstraints();
		gbc_ok.gridx = 0;
		gbc_ok.gridy = 1;
		gbc_ok.gridwidth = 1;
		gbc_ok.gridheight = 1;
		gbc_ok.weightx = 0.0;
		gbc_ok.weighty = 0.0;
		gbc_ok.anchor = GridBagConstraints.EAST;
		gbc_ok.fill = GridBagConstraints.NONE;
		gbc_ok.insets = new Insets(0, 0, 0, gapX);
		gbc_ok.ipadx = 0;
		gbc_ok.ipady = 0;

		JPanel panel = new JPanel();
		newBtn = new JButton(getLiteral(5014));

		updateBtn = new JButton(getLiteral(5013) + "/" + getLiteral(5022));

		deleteBtn = new JButton(getLiteral(5012));
		JButton cancelBtn = new JButton(getLiteral(5009));

		newBtn.setMnemonic('a');
		updateBtn.setMnemonic('e');
		deleteBtn.setMnemonic('d');
		cancelBtn.setMnemonic('c');
		updateBtn.setEnabled(false);
		// With no stored links there is nothing to delete, and the name stays uneditable until New
		// is used.
		if (urlNameCombo.getItemCount() == 0)
		{
			deleteBtn.setEnabled(false);
			urlNameCombo.setEditable(false);
		}

		panel.add(newBtn);
		panel.add(updateBtn);
		panel.add(deleteBtn);
		panel.add(cancelBtn);

		mainPanel.add(panel, gbc_ok);
		newBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The same privilege check and error message guard New, Edit/Save and Delete;
				// without the privilege the action is not run at all.
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records"))
				{
					newSiteName();
				}
				else
				{
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
							.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]
							{ "Checkin/Checkout Records" }), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR), CGHJOptionPane.ERROR_MESSAGE);
				}

			}
		});

		updateBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records"))
				{
					update();
				}
				else
				{
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
							.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]
							{ "Checkin/Checkout Records" }), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR), CGHJOptionPane.ERROR_MESSAGE);
				}

			}
		});
		cancelBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel with an unsaved edit, when the user holds the record privilege, goes
				// through update, which asks for confirmation, before closing.
				if (dataEditedbutNotUpdated && UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records"))
				{
					update();
				}
				close();
			}
		});
		deleteBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records"))
				{
					remove();
				}
				else
				{
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
							.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]
							{ "Checkin/Checkout Records" }), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR), CGHJOptionPane.ERROR_MESSAGE);
				}

			}
		});
	}

	protected void remove()
	{
		// Works on a freshly loaded map; with no links, or with an empty selected name, nothing is
		// deleted and the combo is not rebuilt.
		table = getCusomizedlinks();
		if ((table != null) && !table.isEmpty())
		{
			String name = (String) urlNameCombo.getSelectedItem();
			if (name.length() > 0)
			{
				try
				{
					// The database row is deleted by name first; the local map entry is removed
					// only if that call does not throw, so a failed delete leaves the name listed
					// after resetUI.
					PersistenceManager.getReference().delete(CustomizedLink.class.getSimpleName(), name);
					table.remove(name);

					// The shared table row and the delete log entry are touched only when a row
					// with that name is found in the table model.
					int rowindexdb = CustomizedLinkTableModel.getRowNumberByName(name);
					if (rowindexdb > -1)
					{
						CreateEditCustomizedLinkDialog.UpdateUI("DELETE_CUSTOMIZED_LINK", null, rowindexdb);
						/*
						 * update logs
						 */
						CustomizedLinkLogs customizedlinklog = CreateEditCustomizedLinkDialog.getCustomizedLinkLogsObject(
								"delete customized Link", name, new Date());

						List previousCustomizedLinkLogList = new ArrayList();
						previousCustomizedLinkLogList.add(customizedlinklog);
						CreateEditCustomizedLinkDialog.updateCustomizedLinkLogs(previousCustomizedLinkLogList);

					}
				}
				catch (CGHException e)
				{
					e.printStackTrace();
				}

				// Runs whether or not the delete succeeded, rebuilding the combo from the map and
				// showing the first remaining link.
				resetUI();
			}
		}
	}

	/**
	 * Rebuilds the combo from the map's keys and shows the URL of the first one. With a null or
	 * empty map the combo ends up empty and the URL field keeps its old text. Clearing and
	 * refilling fires the combo listeners once they are attached.
	 */
	private void resetUI()
	{
		urlNameCombo.removeAllItems();

		if ((table != null) && !table.isEmpty())
		{
			// Names are listed in the Hashtable's own key order, which is not sorted, so the
			// preselected first name is not necessarily alphabetical.
			Object[] urlNames = table.keySet().toArray();
			for (int i = 0; i < urlNames.length; i++)
			{
				urlNameCombo.addItem(urlNames[i].toString());
			}
			urlNameCombo.setSelectedIndex(0);
			urlField.setText((String) table.get(urlNameCombo.getSelectedItem()));

		}
	}

	/**
	 * Prompts for a new link name, validates it, and adds it to the combo without saving; the link
	 * is written to the database only by a later update.
	 */
	private void newSiteName()
	{
		// A pending rename is offered for saving before the new name replaces it.
		if (oldName != null)
		{
			update();
		}
		oldName = null;
		table = getCusomizedlinks();
		if (table == null)
		{
			table = new Hashtable();
		}
		String newNameText = null;
		String trimmedName = "";
		do
		{

			newNameText = CGHJOptionPane.showInputDialog(CGHUIManager.getParentComponent(), CGHMessages
					.getMessage(6203), CGHMessages.getMessage(CYTOMessageKeys.ENTER_TEXT),
					JOptionPane.QUESTION_MESSAGE);
			// Cancel, an empty entry or a single space ends the whole action. A longer blank name
			// such as two spaces passes these checks and is caught by the trim test below, which
			// is the only case that repeats the prompt.
			if ((newNameText == null) || newNameText.isEmpty() || newNameText.equals(" "))
			{
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
						.getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_VALIDATION_MSG1), "URL name error", CGHJOptionPane.ERROR_MESSAGE);
				return;

			}
			// The length limit of 50 is checked on the untrimmed text, so leading and trailing
			// spaces count.
			if (newNameText.length() > 50)
			{
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "URL name should not exceed 50 characters", "URL name too long",
						CGHJOptionPane.ERROR_MESSAGE);
				return;

			}

			if (CGHUtil.checkSpecialCharsInName(newNameText))
			{
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
						.getMessage(CYTOMessageKeys.SPECIAL_CHARACTERS_ARE_NOT_ALLOWED) + " in url name.", "URL name error", CGHJOptionPane.ERROR_MESSAGE);
				return;
			}

			CreateCustomizedDialog createCustomizedDialog = new CreateCustomizedDialog(null, null, false, null, 0);
			CustomizedLink customizedLink = new CustomizedLink();
			customizedLink.setUrlname(newNameText);
			// The database is asked whether the name already exists; a match ends the action with
			// an error message.
			boolean isNameExists = createCustomizedDialog.isContainLinkInDB(customizedLink);
			if (isNameExists)
			{
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "'"
						+ customizedLink.getUrlname() + "' " + CGHMessages.getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_ERROR_MSG1), "Error",
						CGHJOptionPane.ERROR_MESSAGE);
				return;

			}

			trimmedName = newNameText.trim();

			if (trimmedName.isEmpty())
			{
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
						.getMessage(CYTOMessageKeys.ENTER_URL_NAME_MESSAGE), CGHMessages.getMessage(2005), CGHJOptionPane.ERROR_MESSAGE);

			}

		}
		while (trimmedName.isEmpty());

		// The untrimmed name is added and selected; selecting it clears the URL field, since the
		// name has no stored URL, and Edit/Save stays off until a URL is typed.
		urlNameCombo.addItem(newNameText);
		urlNameCombo.setSelectedItem(newNameText);
		updateBtn.setEnabled(false);
		isNewLink = true;
		urlNameCombo.setEditable(true);

	}

	/**
	 * Saves the current name and URL after the user confirms. It does nothing unless an edit is
	 * pending, and a declined confirmation leaves the edit flag set so a later Cancel asks again.
	 */
	private void update()
	{
		if (!dataEditedbutNotUpdated)
		{
			return;
		}
		int value = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages
				.getMessage(6260), CGHMessages.getMessage(5157), JOptionPane.OK_OPTION);
		// Zero is the first (OK) choice of the confirmation dialog; any other answer returns here.
		if (value == 0)
		{

		}
		else
		{
			return;
		}
		table = getCusomizedlinks();

		if (table == null)
		{
			table = new Hashtable();
		}
		// Name and URL are both trimmed before they are validated and stored.
		String name1 = urlNameCombo.getSelectedItem().toString();

		if (name1 != null && name1.trim().length() >= 1)
		{
			String url = urlField.getText().trim();
			String name = name1.trim();

			// An invalid URL resets the combo, clears the field and drops both the edit and
			// new-link flags, so the edit is discarded rather than kept for retry.
			boolean isValidUrl = CreateCustomizedDialog.isValidURL(url);
			if (!isValidUrl)
			{
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
						.getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_VALIDATION_MSG3), "URL error", CGHJOptionPane.ERROR_MESSAGE);
				resetUI();
				urlField.setText("");
				dataEditedbutNotUpdated = false;
				isNewLink = false;
				return;
			}
			// The check covers every stored link, including the one being edited, so any save
			// whose URL equals a stored URL stops here. The field is then restored to the old
			// name's stored URL when there is one, otherwise to the current name's.
			if (table.values().contains(url))
			{
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
						.getMessage(CYTOMessageKeys.DUPLICATE_CUSTOMIZED_LINK_IS_NOT_ALLOWED), "URL error", CGHJOptionPane.ERROR_MESSAGE);
				resetUI();
				if (oldName != null && (String) table.get(oldName) != null)
				{
					urlField.setText((String) table.get(oldName));
				}
				else
				{
					urlField.setText((String) table.get(name));
				}
				dataEditedbutNotUpdated = false;
				isNewLink = false;
				return;
			}
			if (url.length() > 0 && name.length() > 0)
			{
				String customizedLinkId = null;
				int rowKeyToUpdate = -1;
				// A rename is recognised only when oldName is set, differs from the new name
				// ignoring case, and is still a stored key. Then the row and id are looked up by
				// the old name and the old key is dropped from the map. Renaming Foo to foo counts
				// as a plain edit.
				if (oldName == null || name.equalsIgnoreCase(oldName) || !table.keySet().contains(oldName))
				{
				}
				else
				{
					/*
					 * while editing if url name changed
					 */
					rowKeyToUpdate = CustomizedLinkTableModel.getRowNumberByName(oldName);
					customizedLinkId = getCustomizedLinkIdbyname(oldName);
					table.remove(oldName);
				}
				oldName = null;
				if (!isNewLink)
				{

					// Without a rename the row and id are looked up by the current name instead.
					if (customizedLinkId == null || customizedLinkId.isEmpty())
					{
						rowKeyToUpdate = CustomizedLinkTableModel.getRowNumberByName(name);
						customizedLinkId = getCustomizedLinkIdbyname(name);
					}

					// Only a row found in the shared table model is written to the database; when
					// none is found, nothing is persisted, yet the map entry, combo rebuild and
					// close below still run.
					if (rowKeyToUpdate > -1)
					{
						CustomizedLink previousCustomizedLink = getCustomizedLinkById(customizedLinkId);

						CustomizedLink customizedlink = new CustomizedLink();
						customizedlink.setId(customizedLinkId);
						customizedlink.setUrlname(name);
						customizedlink.setUrldesc(url);

						List updateCustomizedLinks = new ArrayList();
						updateCustomizedLinks.add(customizedlink);
						try
						{
							PersistenceManager.getReference().setValue(CustomizedLink.class.getSimpleName(),
									"", "UPDATE_CUSTOMIZED_LINK_IN_DB",
									updateCustomizedLinks, null);
							CreateEditCustomizedLinkDialog.UpdateUI("UPDATE_CUSTOMIZED_LINK",
									customizedlink, rowKeyToUpdate);

							// Log details have the form newName##old@new; renaming Foo to Bar
							// while keeping the URL writes Bar##Foo@Bar under the name log only.
							if (!previousCustomizedLink.getUrlname().equals(customizedlink.getUrlname()))
							{
								CustomizedLinkLogs customizedlinklog = CreateEditCustomizedLinkDialog.getCustomizedLinkLogsObject(
										"update customized Link urlname",
										customizedlink.getUrlname() + "##"
												+ previousCustomizedLink.getUrlname() + "@"
												+ customizedlink.getUrlname(), new Date());

								List customizedLinkLogs = new ArrayList();

								customizedLinkLogs.add(customizedlinklog);

								CreateEditCustomizedLinkDialog.updateCustomizedLinkLogs(customizedLinkLogs);

							}
							if (!previousCustomizedLink.getUrldesc().equals(customizedlink.getUrldesc()))
							{
								CustomizedLinkLogs customizedlinklog = CreateEditCustomizedLinkDialog.getCustomizedLinkLogsObject(
										"update customized Link url", customizedlink.getUrlname() + "##"
												+ previousCustomizedLink.getUrldesc() + "@"
												+ customizedlink.getUrldesc(), new Date());

								List customizedLinkLogs = new ArrayList();

								customizedLinkLogs.add(customizedlinklog);

								CreateEditCustomizedLinkDialog.updateCustomizedLinkLogs(customizedLinkLogs);

							}
						}
						catch (CGHException e)
						{
							e.printStackTrace();
							CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), e.getMessage(),
									"Error", CGHJOptionPane.ERROR_MESSAGE);
							return;
						}
					}

				}
				else
				{
					CustomizedLink customizedLink = new CustomizedLink(name, url);
					List newLinks = new ArrayList();
					newLinks.add(customizedLink);

					try
					{
						PersistenceManager.getReference().setValue(CustomizedLink.class.getSimpleName(),
								"", "ADD_CUSTOMIZED_LINK_IN_DB", newLinks, null);
						// A new link is written, added to the shared table and logged as an add; a
						// persistence failure shows its message and returns with the edit flag
						// still set.
						CreateEditCustomizedLinkDialog.UpdateUI("ADD_CUSTOMIZED_LINK", newLinks, 0);
						CustomizedLinkLogs customizedlinklog = CreateEditCustomizedLinkDialog.getCustomizedLinkLogsObject(
								"add customized Link", customizedLink.getUrlname(), new Date());

						List customizedLinkLogs = new ArrayList();

						customizedLinkLogs.add(customizedlinklog);

						CreateEditCustomizedLinkDialog.updateCustomizedLinkLogs(customizedLinkLogs);
					}
					catch (CGHException e)
					{
						e.printStackTrace();
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), e.getMessage(),
								"Error", CGHJOptionPane.ERROR_MESSAGE);
						return;
					}

				}

				// The local map gets the new entry once the database write above has not
				// failed; a failed write is reported and keeps the dialog open.
				table.put(name, url);
				resetUI();

				close();
			}
			// Reached when both name and URL are non-empty after a successful save, and also when
			// the trimmed URL is empty.
			dataEditedbutNotUpdated = false;
		}
	}

	/**
	 * Fetches the enabled links as a Hashtable mapping each link name to its URL. Either
	 * persistence exception is printed and null is returned; callers read null as no links.
	 */
	public static Hashtable getCusomizedlinks()
	{

		try
		{
			return (Hashtable) PersistenceManager.getReference().getValue(
					CustomizedLink.class.getSimpleName(), "",
					"GET_ENABLED_CUSTOMIZED_LINKS", null);
		}
		catch (CGHException e)
		{
			e.printStackTrace();
		}
		catch (IncompleteImportException e)
		{
			e.printStackTrace();

		}
		return null;

	}

	/**
	 * Looks up a link's id by its name, returning null when the persistence call throws.
	 */
	private String getCustomizedLinkIdbyname(String name)
	{
		try
		{
			return (String) PersistenceManager.getReference().getValue(
					CustomizedLink.class.getSimpleName(), "",
					"GET_CUSTOMIZED_LINK_ID_BY_NAME", name);
		}
		catch (CGHException e)
		{
			e.printStackTrace();
		}
		catch (IncompleteImportException e)
		{
			e.printStackTrace();

		}
		return null;

	}

	/**
	 * The parameter carries a link id, as passed by update; the result is the stored link used to
	 * compare old values for logging, or null when the call throws.
	 */
	private CustomizedLink getCustomizedLinkById(String name)
	{
		try
		{
			return (CustomizedLink) PersistenceManager.getReference().getValue(
					CustomizedLink.class.getSimpleName(), "",
					"GET_CUSTOMIZED_LINK_BY_ID", name);
		}
		catch (CGHException e)
		{
			e.printStackTrace();
		}
		catch (IncompleteImportException e)
		{
			e.printStackTrace();

		}
		return null;

	}
}
