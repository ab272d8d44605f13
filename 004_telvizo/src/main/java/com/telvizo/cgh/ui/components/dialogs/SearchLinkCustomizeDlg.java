/*
 * Edits a table of named links, a Hashtable from name to URL kept in the workspace under key 3004.
 * An editable combo lists the names and a text field shows the selected name's URL. New adds a
 * name to the combo, Update writes the edited name and URL to the table after a yes/no prompt,
 * Delete removes the selected name, and Cancel runs a pending update before closing. The handlers
 * share the table field, which is fetched again from the workspace before most changes, plus the
 * dataEditedbutNotUpdated flag and oldName, which together track an edit in progress; resetUI
 * refills the combo after each change.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SearchLinkCustomizeDlg extends CGHDialog {

	private int gapX = 5;
	private int gapY = 5;
	private JTextArea NoteArea;
	private JTextField urlField;
	private JComboBox urlNameCombo;
	private Hashtable table;
	private JButton newBtn, updateBtn, deleteBtn;
	/**
	 * Set by key releases in the URL field or the name editor and cleared at the end of update;
	 * while it is false, update returns at once and Cancel just closes.
	 */
	protected boolean dataEditedbutNotUpdated = false;
	/**
	 * Name that was selected when the user first typed into the combo editor; update drops that
	 * entry on a rename and then clears it, and null means no name edit is under way.
	 */
	protected String oldName;

	/**
	 * Returns the size of this dialog.
	 * 
	 * @return Dimension.
	 */
	public Dimension getDialogSize() {
		return new Dimension(280, 230);

	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	public String setDialogTitle() {
		return getLiteral(6081);
	}

	/**
	 * Does nothing.
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	public void dialogClosing() {

	}

	/**
	 * Does nothing.
	 * 
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	public void dialogClosed() {

	}

	/**
	 * Keeps the dialog open on success.
	 */
	public boolean closeOnSuccess() {
		return false;
	}

	/**
	 * Nothing to set in the workspace.
	 */
	public void setDataInWorkSpace(WorkSpace ws) {
	}

	/**
	 * Nothing to show from the workspace.
	 */
	public void showDataInDialog(WorkSpace ws) {
	}

	void createToolPanel(JPanel panel) {
		panel.setLayout(new GridBagLayout());

		// Ignores mouse and key input and takes no focus, so the note behaves like a static label.
		NoteArea = new JTextArea(getLiteral(6168)) {
			public void processMouseEvent(MouseEvent e) {
			}

			public void processKeyEvent(KeyEvent e) {
			}

			public boolean isFocusable() {
				return false;
			}
		};

		NoteArea.setOpaque(false);
		NoteArea.setFont(new Font("Dialog", Font.PLAIN, 10));
		panel.add(NoteArea, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(gapY, gapX, gapY - gapY, gapX), gapX - gapX,
				gapX - gapX));

		urlNameCombo = new JComboBox();
		urlNameCombo.setEditable(true);
		// May be null; resetUI then leaves the combo empty.
		table = (Hashtable) WorkSpace.getInstance().get(3004);

		urlField = new JTextField();

		urlField.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				return;
			}

			// Update is enabled only while the URL has non-blank text; only this release handler
			// marks the data as edited.
			public void keyReleased(KeyEvent e) {

				if (urlField.getText().trim().length() < 1) {
					updateBtn.setEnabled(false);
				} else
					updateBtn.setEnabled(true);
				dataEditedbutNotUpdated = true;
			}

			public void keyTyped(KeyEvent e) {

				if (urlField.getText().trim().length() < 1) {
					updateBtn.setEnabled(false);
				} else
					updateBtn.setEnabled(true);

			}

		});

		// Runs before the combo's action listener is added, so filling the combo and selecting its
		// first item here does not trigger that listener, which uses updateBtn before createUI has
		// made it.
		resetUI();

		urlNameCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				String linkname = (String) cb.getSelectedItem();
				String urlString;

				// A stored name loads its URL; an unknown name clears the field only when no name
				// edit is under way, so a name typed over an existing entry keeps that entry's
				// URL. A missing table or a null selection puts the text Error 1 in the field.
				if (table != null && linkname != null) {
					urlString = (String) table.get(linkname);

					if (urlString != null) {
						urlField.setText(urlString);
					} else if (oldName == null) {
						urlField.setText("");
					}
				} else {
					urlField.setText("Error 1");
				}

				if (urlField.getText().trim().length() > 0) {
					updateBtn.setEnabled(true);
				} else
					updateBtn.setEnabled(false);

				String selectTxt = (String) urlNameCombo.getSelectedItem();

				if (selectTxt != null && selectTxt.trim().length() != 0) {
					urlField.setEnabled(true);
				} else
					urlField.setEnabled(false);

			}
		});

		urlNameCombo.getEditor().getEditorComponent().addKeyListener(
				new KeyAdapter() {
					public void keyReleased(KeyEvent e) {

						// Only the first key release after oldName is cleared does any work: it
						// records the selected item as oldName, even when the editor is blank, and
						// reloads that name's URL.
						if (oldName != null) {
							return;
						}

						JTextField tf = (JTextField) e.getSource();
						String text = tf.getText();
						Object selected = urlNameCombo.getSelectedItem();
						if (selected == null) {
							return;
						}
						oldName = selected.toString();

						if (text == null || (text.trim().length() < 1)) {
							return;
						}

						WorkSpace ws = WorkSpace.getInstance();
						table = (Hashtable) ws.get(3004);
						if (table == null) {
							return;
						}

						String urlString = (String) table.get(oldName);

						if (urlString != null) {
							urlField.setText(urlString);
						}

						dataEditedbutNotUpdated = true;
					}

				});

		NoteArea.setBorder(BorderFactory.createEtchedBorder());
		panel.add(new JLabel(getLiteral(6203)), new GridBagConstraints(0, 1, 1,
				1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(gapY, gapX, gapY - gapY, gapX - gapX), gapX - gapX,
				gapX - gapX));

		panel.add(urlNameCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(gapY, gapX, gapY - gapY, gapX), 180, gapX - gapX));

		NoteArea.setBorder(BorderFactory.createEtchedBorder());
		panel.add(new JLabel(getLiteral(6202)), new GridBagConstraints(0, 2, 1,
				1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(gapY, gapX, gapY - gapY, gapX - gapX), gapX - gapX,
				gapX - gapX));

		panel.add(urlField, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(gapY, gapX, gapY - gapY, gapX), gapX - gapX,
				gapX - gapX));
	}

	/**
	 * Builds the link editor panel and the button row.
	 */
	public void createUI(JPanel panel) {

		JPanel btnPanel;
		GridBagConstraints gbc;
		
		JPanel jp = new JPanel();
		createToolPanel(jp);		
						
		panel.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(gapY, gapX, gapY, gapX);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		panel.add(jp, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, gapX);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		
		btnPanel = new JPanel();
		newBtn = new JButton(getLiteral(5014));
		updateBtn = new JButton(getLiteral(5013));
		deleteBtn = new JButton(getLiteral(5012));
		JButton cancelBtn = new JButton(getLiteral(5009));
		newBtn.setMnemonic('a');
		updateBtn.setMnemonic('e');
		deleteBtn.setMnemonic('d');
		cancelBtn.setMnemonic('c');
		btnPanel.add(newBtn);
		btnPanel.add(updateBtn);		
		btnPanel.add(deleteBtn);
		btnPanel.add(cancelBtn);
		panel.add(btnPanel, gbc);
		
				
		
		newBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newSiteName();
			}
		});

		updateBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				update();
				
			}
		});
		
		cancelBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
			// Pending edits go through update, with its prompt, before closing; declining the
			// prompt still closes the dialog.
			if(dataEditedbutNotUpdated)
				update();
			close();				
			}			
		});	
		
		deleteBtn.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ev){
		   remove();
		}
		});
		
	}
	
	/**
	 * Removes the selected name without asking; nothing happens when the table is missing or
	 * empty.
	 */
	protected void remove(){
		
		table = (Hashtable) WorkSpace.getInstance().get(3004);
		if (table == null || table.isEmpty())
			return;
		
		String name = (String)	urlNameCombo.getSelectedItem();
        
        if (name.length() > 0) {
            table.remove(name);
            resetUI(); 
        }
        
	}

	/**
	 * Refills the combo in the table's key order, selects the first name and shows its URL; with a
	 * missing or empty table the combo is left empty and the URL field unchanged.
	 */
	private void resetUI() {
		urlNameCombo.removeAllItems();

		if (table != null && !table.isEmpty()) {
			Object items[] = table.keySet().toArray();
			for (int i = 0; i < items.length; i++) {
				urlNameCombo.addItem(items[i].toString());
			}
			urlNameCombo.setSelectedIndex(0);
			urlField.setText((String) table.get(urlNameCombo.getSelectedItem()));
		}	

	}

	/**
	 * Finishes any name edit first, then makes sure a table exists in the workspace. The new name
	 * goes only into the combo and reaches the table through update once a URL is typed. A
	 * cancelled or blank prompt adds nothing.
	 */
	private void newSiteName() {

		if(oldName != null)
			update();
		
		oldName = null;
		
		WorkSpace ws = WorkSpace.getInstance();
		table = (Hashtable) ws.get(3004);

		if (table == null) {
			table = new Hashtable();
			ws.set(3004, table);
		}

		String name = JOptionPane.showInputDialog(CGHUIManager.frame,
				CGHMessages.getMessage(6203));

		if (name == null || (name.trim().length() < 1)){
			return;
		}
	   urlNameCombo.addItem(name);
	   urlNameCombo.setSelectedItem(name);
	   updateBtn.setEnabled(false);

	}

	/**
	 * Reads the name from the editor text rather than the selected item, so a typed name counts.
	 * Example: oldName Foo, typed name Bar, URL field u gives removal of the Foo entry and Bar
	 * mapped to u. If the two names match ignoring case, the old entry is not removed before the
	 * put.
	 */
	private void update() {

		if (!dataEditedbutNotUpdated) {
			return;
		}

		int n = JOptionPane.showConfirmDialog(CGHUIManager.frame,
				CGHMessages.getMessage(6260), CGHMessages.getMessage(5157),
				JOptionPane.YES_NO_OPTION);
		if (n != JOptionPane.YES_OPTION) {
			return;
		}

		WorkSpace ws = WorkSpace.getInstance();
		table = (Hashtable) ws.get(3004);

		if (table == null) {
			table = new Hashtable();
			ws.set(3004, table);
		}

		String name = ((JTextField) urlNameCombo.getEditor()
				.getEditorComponent()).getText();

		// Returns with the edited flag still set, so a later Cancel asks again.
		if (name == null || (name.trim().length() < 1)) {
			return;
		}
		String url = urlField.getText().trim();
		name = name.trim();

		if (url.length() > 0 && name.length() > 0) {

			if (oldName != null) {
				if (!name.equalsIgnoreCase(oldName)
						&& table.keySet().contains(oldName)) {
					table.remove(oldName);
				}
				oldName = null;
			}

			table.put(name, url);
			resetUI();
		}
		// Cleared even when a blank URL meant nothing was stored.
		dataEditedbutNotUpdated = false;
	}
}
