/*
 * A Swing panel for editing cyto report settings: a combo box that picks the report, option
 * checkboxes built from the panel's XML "Options" element, a table of sample attributes (name,
 * label, default value) and a free-text comments area. createUI must run before anything else,
 * because it calls init to create every widget the other methods touch. When the combo selection
 * changes, the listener asks checkSave whether to save or discard the previous report, then has
 * desEditdlg load the new one. saveReportData copies the widget state into a CytoReport and
 * fillData copies a report back into the widgets. A placeholder entry named dummyReportName sits
 * first in the combo whenever no real report is chosen, and the dummy-report methods add, detect
 * and remove it.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;

import earray.PBEUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.jdom.Element;

public class CytoReportsSettings extends CytoReportsCommon {
	private JComboBox comboReportNames = null;
	private JTextArea txtAreaComments = null;

	private JButton btnUp = null;

	private JButton btnDown = null;

	private JButton btnAdd = null;

	private JButton btnRemove = null;

	private JButton btnPassword = null;

	private JPanel panelUserSelection = null;

	JPanel namePanel = null;

	private JTable attribTable = null;

	/**
	 * Option widgets created from the XML children, in document order. saveReportData, fillData
	 * and the checkbox listener read them by index: 0 password, 1 image, 2 table, 3 flat
	 * intervals. The XML must keep that order.
	 */
	private List<JComponent> userParameters = null;

	/**
	 * Report currently loaded into the widgets. The combo listener reverts to it on Cancel, and
	 * checkSave offers to save it. Null means nothing loaded yet, or the report was discarded.
	 */
	private CytoReport prevReport = null;

	/**
	 * Password held in plain form while editing. It is encrypted only when saveReportData writes
	 * it, and decrypted when fillData loads it.
	 */
	private String reportPassword = "";

	private MicroArrayAttribute[] attributes = null;

	/**
	 * Label of the placeholder combo entry. getCurrentSelectedReport maps it to null, and
	 * SortComboNames sorts it after every real report.
	 */
	public final String dummyReportName = CGHMessages.getMessage(30063);

	public CytoReportsSettings() {

		super();

		objLogger.debug("In constructor CytoReportsSettings");
	}

	/**
	 * Creates the widgets and loads the attribute list that getAttribute searches. createUI calls
	 * it first, so no listener or layout code sees null fields.
	 */
	private void init() {
		comboReportNames = new JComboBox();
		panelUserSelection = new JPanel();
		attribTable = new JTable();
		txtAreaComments = new JTextArea();

		txtAreaComments.setBorder(new BevelBorder(BevelBorder.RAISED));

		txtAreaComments.setLineWrap(true);

		txtAreaComments.setWrapStyleWord(true);

		btnUp = new JButton(CGHMessages.getMessage(30064));

		btnDown = new JButton(CGHMessages.getMessage(30065));

		btnAdd = new JButton(CGHMessages.getMessage(30039));

		btnRemove = new JButton(CGHMessages.getMessage(30040));
		// Uses the lock images when both can be found. Otherwise it falls back to a text button,
		// so btnPassword is never null for setTooltips and later listeners.
		URL imgURL = Navigator.class.getResource("lock_rollOff.gif"); //$NON-NLS-1$
		URL imgURLRollOver = Navigator.class.getResource("lock_rollOver.gif"); //$NON-NLS-1$
		if (imgURL != null && null != imgURLRollOver) {
			btnPassword = new JButton(new ImageIcon(imgURL));
			btnPassword.setRolloverIcon(new ImageIcon(imgURLRollOver));
		} else {
			btnPassword = new JButton("P...");
		}

		comboReportNames.setMaximumRowCount(6);

		setTooltips();

		attributes = CGHUtil.getMicroArrayAttributesForProperties();
	}

	private void setTooltips() {
		btnPassword.setToolTipText(CGHMessages.getMessage(30066));
		btnUp.setToolTipText(CGHMessages.getMessage(30103));
		btnDown.setToolTipText(CGHMessages.getMessage(30104));
		btnAdd.setToolTipText(CGHMessages.getMessage(30105));
		btnRemove.setToolTipText(CGHMessages.getMessage(30106));
		txtAreaComments.setToolTipText(CGHMessages.getMessage(30107));
	}

	@Override
	public void createUI() {
		// init must come first: the panel builders, fillComboBoxReportNames and setupListeners all
		// use the widgets it creates.
		init();

		Border border = null;
		JScrollPane pUserSelection = new JScrollPane(createUserSelectionPanel());

		pUserSelection.setBorder(new EmptyBorder(2, 2, 2, 2));

		border = new TitledBorder("");

		pUserSelection.setBorder(border);

		setLayout(new GridBagLayout());


		// The name row sits top-left and the option list fills the three rows below it. The
		// attribute panel spans the right side, and the comments panel spans the full width at the
		// bottom with 0.3 vertical weight.
		add(createNamePanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(21, 5, 5, 3), 0, 0));
		add(pUserSelection, new GridBagConstraints(0, 1, 1, 3, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(15, 5, 5, 3), 0, 0));
		add(createAttributePanel(), new GridBagConstraints(1, 0, 2, 4, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 3, 5), 0, 0));
		add(createCommentsPanel(), new GridBagConstraints(0, 4, 3, 0, 0, 0.3,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 2, 5), 0, 0));

		// Lists the workspace reports and selects the placeholder, so the panel starts with no
		// report loaded. Listeners are attached only afterwards, so this initial selection does
		// not run the switch logic.
		fillComboBoxReportNames(true, null);
		desEditdlg.displayButtonOnReportQTY();

		setupListeners();
		
		
	}

	private JPanel createNamePanel() {
		namePanel = new JPanel();
		namePanel.setLayout(new BorderLayout(15, 5));

		namePanel.add(new JLabel(CGHMessages.getMessage(30067)), BorderLayout.WEST);
		namePanel.add(comboReportNames, BorderLayout.CENTER);

		Dimension dimension = new Dimension(150, 25);
		comboReportNames.setMaximumSize(dimension);
		comboReportNames.setMinimumSize(dimension);
		comboReportNames.setPreferredSize(dimension);

		return namePanel;
	}

	/**
	 * Rebuilds the option list from XML each time. resetData calls it again to return the
	 * checkboxes to their default state.
	 */
	private JPanel createUserSelectionPanel() {
		panelUserSelection.removeAll();
		panelUserSelection.setLayout(new BoxLayout(panelUserSelection, BoxLayout.Y_AXIS));

		loadDefaultValuesFromXML();

		for (int i = 0; i < userParameters.size(); i++) {
			JComponent comp = userParameters.get(i);
			// The password checkbox gets the password button beside it in the same row. The button
			// is shown only while the box is checked.
			if (comp instanceof JCheckBox
					&& ((JCheckBox) comp).getText().startsWith("Password")) {
				Box box = Box.createHorizontalBox();
				box.setAlignmentX(Component.LEFT_ALIGNMENT);
				box.add(comp);
				box.add(btnPassword);
				btnPassword.setVisible(((JCheckBox) comp).isSelected());
				panelUserSelection.add(box);
			} else {
				Box box = Box.createHorizontalBox();
				box.setAlignmentX(Component.LEFT_ALIGNMENT);
				box.add(comp);
				panelUserSelection.add(box);
			}
		}
		// Any checkbox change enables Save. Checking "Password" opens the password dialog at once
		// through doClick. Unchecking it clears the stored password.
		ActionListener userSelAL = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				desEditdlg.setEnableSaveButton(true);

				JCheckBox cb = (JCheckBox) e.getSource();

				if (cb.getText().startsWith("Password")) {
					if (cb.isSelected()) {
						btnPassword.setVisible(true);

						btnPassword.doClick();
					} else {
						btnPassword.setVisible(false);

						reportPassword = "";
					}

				} else {
					// For every other checkbox, warns when both the image box (index 1) and the
					// table box (index 2) are cleared. It only warns; the change is not undone.
					cb = (JCheckBox) userParameters.get(1);

					JCheckBox cb1 = (JCheckBox) userParameters.get(2);

					if (cb.isSelected() == false && cb1.isSelected() == false) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
								.getMessage(30068), CGHMessages.getMessage(30006),
								JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		};

		// The listener is attached after the rows are built, and only to checkboxes; other
		// components from createComponent get none.
		for (int i = 0; i < userParameters.size(); i++) {
			JComponent comp = userParameters.get(i);

			if (comp instanceof JCheckBox) {
				((JCheckBox) comp).addActionListener(userSelAL);
			}
		}

		return panelUserSelection;
	}

	private JPanel createAttributePanel() {
		JPanel attribPanel = new JPanel();

		TitledBorder border = new TitledBorder(CGHMessages.getMessage(30069));

		attribPanel.setBorder(border);

		JPanel moveButtonPanel = new JPanel(new GridLayout(1, 5, 5, 5));

		moveButtonPanel.add(btnUp);
		moveButtonPanel.add(btnDown);
		moveButtonPanel.add(Box.createHorizontalStrut(10));
		moveButtonPanel.add(btnAdd);
		moveButtonPanel.add(btnRemove);

		createAttribTable(false);

		attribPanel.setLayout(new BorderLayout(5, 5));
		attribPanel.add(new JScrollPane(attribTable), BorderLayout.CENTER);
		attribPanel.add(moveButtonPanel, BorderLayout.SOUTH);

		return attribPanel;
	}

	private JPanel createCommentsPanel() {
		JPanel panel = new JPanel();

		panel.setLayout(new BorderLayout(25, 5));

		JScrollPane scrollArea = new JScrollPane(txtAreaComments,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		panel.add(new JLabel(CGHMessages.getMessage(30070)), BorderLayout.WEST);
		panel.add(scrollArea, BorderLayout.CENTER);

		return panel;
	}

	private void setupListeners() {

		btnUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				movingRowsOfTable("UP");
			}
		});

		btnDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {

				movingRowsOfTable("DOWN");
			}
		});

		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Commits any open cell edit so the attribute names collected below are current.
				stopTableCellEditing();

				ArrayList<String> l = new ArrayList<String>();

				for (int i = 0; i < attribTable.getModel().getRowCount(); i++) {
					l.add((String) attribTable.getValueAt(i, 0));
				}

				// Passes the names already in the table. The dialog is expected to call
				// resetSampleAttributeTable with the final selection.
				CytoSampleAttributeDialog csa = new CytoSampleAttributeDialog(CytoReportsSettings.this, l);

				try {
					csa.display();
				} catch (Exception ex) {

					objLogger.fatal(ex.toString());
				}
			}
		});

		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				stopTableCellEditing();
				// Rows are sorted and removed from the highest index down, so each removal leaves
				// the lower indexes valid. Example: selected rows {3, 1} are sorted to {1, 3},
				// then row 3 is removed, then row 1.
				int[] selRows = attribTable.getSelectedRows();
				Arrays.sort(selRows);
				AttributeTableModel model = (AttributeTableModel) attribTable
						.getModel();
				for (int i = selRows.length - 1; i >= 0; i--) {
					model.removeRow(selRows[i]);
				}
			}
		});

		comboReportNames.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {

				// Selecting the placeholder, or an empty combo, forgets the previous report
				// without asking to save it.
				if (getCurrentSelectedReport() == null) {
					prevReport = null;
					comboReportNames.setToolTipText("");
					return;
				}

				// Reselecting the report that is already loaded does nothing, so no save prompt
				// repeats.
				if (prevReport != null
						&& getCurrentSelectedReport().equals(prevReport)) {
					return;
				}

				// The user may save or discard the previous report first. Cancel returns the
				// combo to the previous report.
				int result = checkSave();
				if (result == JOptionPane.CANCEL_OPTION) {
					comboReportNames.setSelectedItem(prevReport);
					return;
				}

				// The placeholder is dropped once a real report is chosen, so it cannot be picked
				// again.
				removeDummyReport();

				// handling save or load only after decision is taken
				boolean load = desEditdlg.loadReport(getCurrentSelectedReport());
				// If loading fails, the combo goes back to the previous report. With no previous
				// report, the list is rebuilt and the placeholder is selected.
				if (load == false) {
					if (prevReport != null) {
						comboReportNames.setSelectedItem(prevReport);
					} else {
						fillComboBoxReportNames(true, null);
					}
				} else {
					// On success the new report becomes prevReport and Save is disabled. Save
					// becomes enabled again only after a further edit.
					prevReport = getCurrentSelectedReport();
					desEditdlg.displayButtonOnReportQTY();
					desEditdlg.setEnableSaveButton(false);
					comboReportNames.setToolTipText(getCurrentSelectedReportName());
				}
			}
		});

		// registering caret listener for report comment text area to enable "save" button on any text change
		txtAreaComments.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent ce) {
				desEditdlg.setEnableSaveButton(true);
			}
		});

		btnPassword.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {

				CytoPasswordDialog cpd = new CytoPasswordDialog(CytoReportsSettings.this,
						reportPassword);
				try {
					cpd.display();
					desEditdlg.setEnableSaveButton(true);
				} catch (Exception ex) {

					objLogger.fatal(ex.toString());
				}
			}
		});

		// Column 0 is read-only, so a click on the name column moves the selection to the
		// default-value column (2) and starts editing there.
		attribTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (attribTable.getSelectedRowCount() == 1) {
					int row = attribTable.getSelectedRow();
					if (attribTable.getSelectedColumn() == 0) {
						attribTable.setColumnSelectionInterval(2, 2);
					}
					attribTable.editCellAt(row, attribTable.getSelectedColumn());
					// Later edits in this column then start on a single click instead of the
					// editor's default count.
					DefaultCellEditor dce = (DefaultCellEditor) attribTable.getCellEditor(row, attribTable.getSelectedColumn());
					if (dce != null) {
						dce.setClickCountToStart(1);
					}
				}
			}
		});
	}

	/**
	 * Called back by the password dialog. With checked true and a non-null password, it stores the
	 * password. A null password is handled as an unchecked call.
	 */
	public void setReportPassword(String password, boolean checked) {
		if (checked) {
			if (password != null) {
				reportPassword = password;
			} else {
				setReportPassword(null, false);
			}
		} else {
			// When unchecked, the checkbox and button are cleared only if no password is stored
			// yet, so cancelling the dialog keeps an existing password.
			if (reportPassword == null || reportPassword.length() < 1) {
				((JCheckBox) userParameters.get(0)).setSelected(false);
				btnPassword.setVisible(false);
			}
		}
	}

	/**
	 * Returns -1 when there is nothing to ask about: no previous report, or Save not enabled.
	 * Otherwise it returns the user's YES/NO/CANCEL choice, and a YES whose save fails is turned
	 * into CANCEL.
	 */
	public int checkSave() {

		if (prevReport == null || desEditdlg.isSaveEnabled() == false)
			return -1;

		int result = -1;

		// if previous report is existing report, prompt for save
		if (WorkSpace.getInstance().getCytoReports().contains(prevReport)) {
			// if some changes have been made, prompt to save
			if (desEditdlg.isSaveEnabled()) {

				// The report is already in the workspace, so NO just drops the edits; the report
				// stays in the combo.
				result = JOptionPane.showConfirmDialog(desEditdlg.getDialogInstance(),
						CGHMessages.getPattern(30030, new Object[] { desEditdlg
								.getModifiedRptName(prevReport.getName()) }), CGHMessages
								.getMessage(30006), JOptionPane.YES_NO_CANCEL_OPTION);

				if (result == JOptionPane.YES_OPTION) {
					if (desEditdlg.saveReport(prevReport) == false) {
						return JOptionPane.CANCEL_OPTION;
					}
				}
			}
		} else {
			// if it is a newly created report

			// if changes have been made, prompt to save or discard

			result = JOptionPane.showConfirmDialog(desEditdlg.getDialogInstance(),
					CGHMessages.getPattern(30071, new Object[] { desEditdlg
							.getModifiedRptName(prevReport.getName()) }), CGHMessages
							.getMessage(30006), JOptionPane.YES_NO_CANCEL_OPTION);

			// The report is not in the workspace, so NO removes it from the combo as well as
			// dropping the edits.
			if (result == JOptionPane.YES_OPTION) {
				if (desEditdlg.saveReport(prevReport) == false) {
					return JOptionPane.CANCEL_OPTION;
				}
			} else if (result == JOptionPane.NO_OPTION) {
				removeReport(prevReport);
			}

		}

		return result;
	}

	@SuppressWarnings("serial")
	public int getNumberOfReports() {
		if (isDummyReportPresent()) {
			return comboReportNames.getModel().getSize() - 1;
		} else {
			return comboReportNames.getModel().getSize();
		}
	}

	/**
	 * Each call installs a new model, so the save-enabling listener is attached again here. Any
	 * row add, remove, move or cell edit then enables Save.
	 */
	private void createAttribTable(boolean defaults) {
		attribTable.setModel(new AttributeTableModel(defaults));
		attribTable.getModel().addTableModelListener(new TableModelListener(){

			public void tableChanged(TableModelEvent tme) {
				desEditdlg.setEnableSaveButton(true);
			}});

		CGHUtil.setHeaderRendererForTable(attribTable, true);

		attribTable.getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * Makes the table match newSampleAttrs while keeping the labels and defaults of rows that
	 * stay.
	 */
	public void resetSampleAttributeTable(ArrayList<String> newSampleAttrs) {

		ArrayList<String> oldAttributes = new ArrayList<String>();

		for (int i = 0; i < attribTable.getModel().getRowCount(); i++) {
			oldAttributes.add((String) attribTable.getValueAt(i, 0));
		}

		// Removes a row and its list entry together and steps i back, so the following row, now at
		// index i, is not skipped. This keeps oldAttributes aligned with the table rows.
		for (int i = 0; i < oldAttributes.size(); i++) {
			if (newSampleAttrs.indexOf(oldAttributes.get(i)) == -1) {
				oldAttributes.remove(i);
				((AttributeTableModel) attribTable.getModel()).removeRow(i);
				i--;

			}
		}

		// Appends missing names as new rows, using the name as the label and an empty default.
		// Names not found by getAttribute are skipped.
		for (int i = 0; i < newSampleAttrs.size(); i++) {
			if (oldAttributes.indexOf(newSampleAttrs.get(i)) == -1) {
				MicroArrayAttribute mAttr = getAttribute(newSampleAttrs.get(i));
				Vector row = new Vector();
				if (mAttr != null) {
					row.add(mAttr.getName());
					row.add(mAttr.getName());
					row.add("");
					((AttributeTableModel) attribTable.getModel()).addRow(row);
				}
			}
		}

	}

	public void stopTableCellEditing() {
		if (attribTable.isEditing()) {
			attribTable.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Moves the single selected row one place up or down. The selection follows the row, and Save
	 * is enabled.
	 */
	private void movingRowsOfTable(String direction) {
		stopTableCellEditing();
		AttributeTableModel atModel = (AttributeTableModel) attribTable.getModel();
		int startIndex = attribTable.getSelectedRow();

		// Example: with 3 rows, row 0 moved UP gives destIndex -1, and row 2 moved DOWN gives 3,
		// which is not below 3; both return unchanged.
		int destIndex = startIndex;

		if (direction.equalsIgnoreCase("UP")) {
			destIndex--;
		}

		if (direction.equalsIgnoreCase("DOWN")) {
			destIndex++;
		}

		// nothing selected or target outside the table
		if (startIndex == -1 || destIndex == -1 || destIndex >= attribTable.getRowCount()) {
			return;
		}

		// Moving the range startIndex..startIndex to destIndex swaps the row with its neighbour.
		atModel.moveRow(startIndex, startIndex, destIndex);
		attribTable.setRowSelectionInterval(destIndex, destIndex);
		
		desEditdlg.setEnableSaveButton(true);
	}

	/**
	 * Always replaces userParameters with a new list, which is empty when there is no "Options"
	 * element. Code that reads fixed indexes then fails.
	 */
	protected void loadDefaultValuesFromXML() {

		Element options = panelElement.getChild("Options");
		userParameters = new ArrayList<JComponent>();

		if (options != null) {
			List optionElnts = options.getChildren();
			for (int i = 0; i < optionElnts.size(); i++) {
				Element elnt = (Element) optionElnts.get(i);

				// Children for which createComponent returns null are skipped, which would shift
				// the indexes of the later options.
				JComponent comp = createComponent(elnt);

				if (comp != null) {
					userParameters.add(comp);
				}

			}
		}
	}

	/**
	 * Clears comments and password and rebuilds the option list. The attribute table is refilled
	 * with the default attributes only when a real report is selected.
	 */
	public void resetData() {
		txtAreaComments.setText("");

		reportPassword = "";
		
		if (getCurrentSelectedReport() != null) {
			createAttribTable(true);
		} else {
			createAttribTable(false);
		}

        createUserSelectionPanel();
        panelUserSelection.validate();
        panelUserSelection.repaint();
	}

	/**
	 * Drops the placeholder, then rebuilds the model from all entries sorted by name, and selects
	 * the new report. Selecting it can fire the combo listener.
	 */
	public void addReport(CytoReport rep) {
		removeDummyReport();

		comboReportNames.addItem(rep);

		Object[] allNames = getAllReportList(false);

		Arrays.sort(allNames, new SortComboNames());

		comboReportNames.setModel(new DefaultComboBoxModel(allNames));

		if (getNumberOfReports() > 0) {
			comboReportNames.setSelectedItem(rep);
		}
	}

	/**
	 * Clearing prevReport first keeps the combo listener from treating the removed report as the
	 * one to save or revert to.
	 */
	private void removeReport(CytoReport rep) {
		prevReport = null;
		((DefaultComboBoxModel) comboReportNames.getModel()).removeElement(rep);
	}

	/**
	 * Linear search by exact name among the loaded attributes; returns null when no name matches.
	 */
	private MicroArrayAttribute getAttribute(String displayName) {
		for (int z = 0; z < attributes.length; z++) {

			if (attributes[z].getName().equals(displayName)) {
				return attributes[z];
			}
		}
		return null;
	}

	/**
	 * Swaps newlines with the " #x10; " token: the token becomes newlines for display, and
	 * newlines become the token for storing. Null or empty text is returned unchanged.
	 */
	private String replaceNewLineText(boolean forDisplay, String text) {
		if (text != null && text.length() > 0) {
			if (forDisplay == true) {
				text = text.replaceAll(" #x10; ", "\n");
			} else {
				text = text.replaceAll("\n", " #x10; ");
			}
		}
		return text;
	}

	/**
	 * Copies the panel state into the report and returns false only for a null report. It does not
	 * persist anything itself.
	 */
	protected boolean saveReportData(CytoReport reportToSave) {
		if (reportToSave == null) {
			return false;
		}

		reportToSave.setStaticText(replaceNewLineText(false, txtAreaComments.getText()));

		reportToSave.setShowTable(((JCheckBox) userParameters.get(2)).isSelected());
		if (((JCheckBox) userParameters.get(1)).isSelected()) {
			// With the image box checked, the image type comes from the "showAberrationType"
			// property (default 0). Unchecked stores -1.
			reportToSave.setImageType(CGHUtil.getProperty("showAberrationType", 0));
		} else {
			reportToSave.setImageType(-1);
		}
		// The password is stored encrypted only while its checkbox is checked; otherwise an empty
		// string is stored.
		if (((JCheckBox) userParameters.get(0)).isSelected()) {
			reportToSave.setPassword(encryptDecrypt(reportPassword, true));
		} else {
			reportToSave.setPassword("");
		}
		reportToSave.setShowFlatIntervals(((JCheckBox) userParameters.get(3)).isSelected());
		stopTableCellEditing();

		ArrayList<CytoReport.Parameter> params = new ArrayList<CytoReport.Parameter>();

		CytoReport.Parameter param = null;

		// One parameter per table row, in display order. The label starts as the name and is
		// replaced by column 1 when that cell is non-null.
		for (int i = 0; i < attribTable.getRowCount(); i++) {
			param = reportToSave.new Parameter();

			param.setName((String) attribTable.getValueAt(i, 0));

			param.setLabel((String) attribTable.getValueAt(i, 0));

			param.setDefaultVal((String) attribTable.getValueAt(i, 2));

			if (((String) attribTable.getValueAt(i, 1)) != null) {
				param.setLabel((String) attribTable.getValueAt(i, 1));
			}

			params.add(param);
		}

		// Parameters are marked shown only when at least one row exists.
		if (attribTable.getRowCount() <= 0) {
			reportToSave.setShowParameters(false);
		} else {
			reportToSave.setShowParameters(true);
		}

		reportToSave.setParameters(params);

		return true;
	}

	/**
	 * PBEUtil does the work. A failed decryption is logged and yields an empty string, so loading
	 * still completes.
	 */
	private String encryptDecrypt(String password, boolean encrypt) {
		String retVal = null;
		if (encrypt) {
			retVal = PBEUtil.encryptPass(password);
		} else {
			try {
				retVal = PBEUtil.decryptPass(password);
			} catch (Exception ex) {

				objLogger.fatal("Error decrypting cyto report password for.");
				retVal = "";
			}
		}
		return retVal;
	}

	/**
	 * Assumes a non-null report and the fixed checkbox order. The table is emptied from the last
	 * row down before the report's parameters are added in order.
	 */
	public void fillData(CytoReport reportToLoad) {
		txtAreaComments.setText(replaceNewLineText(true, reportToLoad.getStaticText()));
		((JCheckBox) userParameters.get(2)).setSelected(reportToLoad.isShowTable());

		DefaultTableModel dtm =
				(DefaultTableModel) attribTable.getModel();
		for (int i = dtm.getRowCount() - 1; i >= 0; i--) {
			dtm.removeRow(i);
		}

		List params =
				reportToLoad.getParameters();
		for (Iterator iter = params.iterator(); iter.hasNext();) {
			CytoReport.Parameter param =
					(CytoReport.Parameter) iter.next();
			Vector newRow = new Vector();

			newRow.addElement(param.getName());
			newRow.addElement(param.getLabel());
			newRow.addElement(param.getDefaultVal());

			dtm.addRow(newRow);
		}

		if (reportToLoad.isShowImage()) {
			((JCheckBox) userParameters.get(1)).setSelected(true);
		} else {
			((JCheckBox) userParameters.get(1)).setSelected(false);
		}

		if (reportToLoad.isShowTable()) {
			((JCheckBox) userParameters.get(2)).setSelected(true);
		} else {
			((JCheckBox) userParameters.get(2)).setSelected(false);
		}
		if (reportToLoad.isShowFlatIntervals()) {
			((JCheckBox) userParameters.get(3)).setSelected(true);
		} else {
			((JCheckBox) userParameters.get(3)).setSelected(false);
		}

		// A non-empty stored password checks the box, shows the button, and keeps the decrypted
		// form in reportPassword for editing and re-saving.
		if (reportToLoad.getPassword() != null && reportToLoad.getPassword().length() > 0) {
			((JCheckBox) userParameters.get(0)).setSelected(true);
			btnPassword.setVisible(true);
			reportPassword = encryptDecrypt(reportToLoad.getPassword(), false);
		} else {
			reportPassword = "";
			((JCheckBox) userParameters.get(0)).setSelected(false);
			btnPassword.setVisible(false);
		}
	}

	/**
	 * No checks are made: this panel always allows saving.
	 */
	public boolean checkBeforeSave() {
		return true;
	}

	///////////////////Summary: Dummy Report handling //////////////////
	private boolean isDummyReportPresent() {
		// The placeholder is found by equality with dummyReportName in the current model.
		if (((DefaultComboBoxModel) comboReportNames.getModel()).getIndexOf(dummyReportName) != -1) {
			return true;
		}
		return false;
	}

	private boolean isDummyReportSelected() {
		if (comboReportNames.getSelectedItem().equals(dummyReportName)) {
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the model with the placeholder prepended to the sorted reports, then selects it.
	 * getAllReportList relies on this placement.
	 */
	public void addNSelectDummyReport() {
		if (isDummyReportPresent() == false) {

			Object[] allNames = getAllReportList(false);

			Arrays.sort(allNames, new SortComboNames());

			// Example: sorted reports [A, B] become [placeholder, A, B].
			Object[] newNames = new Object[allNames.length + 1];

			newNames[0] = dummyReportName;
			System.arraycopy(allNames, 0, newNames, 1, allNames.length);

			comboReportNames.setModel(new DefaultComboBoxModel(newNames));
		}

		comboReportNames.setSelectedItem(dummyReportName);
	}

	@SuppressWarnings("rawtypes")
	public void removeDummyReport() {
		// Listeners are detached while the placeholder is removed and attached again afterwards,
		// so the model change does not notify the combo box. Otherwise the removal could change
		// the selection and re-enter the report-switch listener that calls this method.
		ListDataListener[] ldlar = null;
		if (((DefaultComboBoxModel) comboReportNames.getModel()).getIndexOf(dummyReportName) != -1) {
			// temporarily removing list data listeners
			ldlar = ((DefaultComboBoxModel) comboReportNames.getModel()).getListDataListeners();
			for (int i = 0; i < ldlar.length; i++) {
				((DefaultComboBoxModel) comboReportNames.getModel())
				.removeListDataListener(ldlar[i]);
			}

			// removing dummy report
			((DefaultComboBoxModel) comboReportNames.getModel()).removeElement(dummyReportName);

			// adding back listeners
			for (int i = 0; i < ldlar.length; i++) {
				((DefaultComboBoxModel) comboReportNames.getModel()).addListDataListener(ldlar[i]);
			}
		}
	}
	///////////////////End Dummy Report handling //////////////////

	@SuppressWarnings("unchecked")
	public void fillComboBoxReportNames(boolean excludeDummyReport, CytoReport selectedReport) {
		List<CytoReport> reportList = WorkSpace.getInstance().getCytoReports().getReportList();

		// With excludeDummyReport false, selectedReport is added to the list if absent, so a new
		// report not yet in the workspace still shows. It is then selected.
		if (!excludeDummyReport) {
			if (reportList.indexOf(selectedReport) == -1) {
				reportList.add(selectedReport);
			}
		}

		Object[] allNames = reportList.toArray();
		Arrays.sort(allNames, new SortComboNames());
		comboReportNames.setModel(new DefaultComboBoxModel(allNames));

		// Otherwise the placeholder is added and selected, and the attribute table is emptied.
		if (!excludeDummyReport && selectedReport != null) {
			comboReportNames.setSelectedItem(selectedReport);
		} else {
			addNSelectDummyReport();

			((AttributeTableModel) attribTable.getModel()).removeAllRows();
		}

	}

	/**
	 * Returns null for no selection or for the placeholder, so callers can always cast the result
	 * as a report.
	 */
	public CytoReport getCurrentSelectedReport() {
		Object currItem = comboReportNames.getSelectedItem();

		if (currItem == null || currItem.equals(dummyReportName)) {
			return null;
		}

		return (CytoReport) currItem;
	}

	public String getCurrentSelectedReportName() {
		CytoReport rep = getCurrentSelectedReport();
		if (rep == null) {
			return null;
		}
		return rep.getName();
	}

	/**
	 * Returns the model's entries, skipping the leading placeholder only when excludeDummy is
	 * false and the placeholder is present.
	 */
	public Object[] getAllReportList(boolean excludeDummy) {
		DefaultComboBoxModel dcm = (DefaultComboBoxModel) comboReportNames.getModel();

		if (excludeDummy == true || isDummyReportPresent() == false) {
			Object[] allNames = new Object[dcm.getSize()];
			for (int i = 0; i < dcm.getSize(); i++) {
				allNames[i] = dcm.getElementAt(i);
			}
			return allNames;
		} else {
			// the dummy entry is always the first element
			Object[] allNames = new Object[dcm.getSize() - 1];
			for (int i = 0; i < dcm.getSize() - 1; i++) {
				allNames[i] = dcm.getElementAt(i + 1);
			}
			return allNames;
		}
	}

	/**
	 * Three columns: attribute name, label and default value. Only the name column is read-only.
	 */
	private class AttributeTableModel extends DefaultTableModel {

		@SuppressWarnings({ "unchecked" })
		public AttributeTableModel(boolean defaults) {
			dataVector = new Vector();
			columnIdentifiers = new Vector();
			columnIdentifiers.addElement(CGHMessages.getMessage(5010));
			columnIdentifiers.addElement(CGHMessages.getMessage(30072));
			columnIdentifiers.addElement(CGHMessages.getMessage(30073));

			// Seeds one row per default attribute name that getAttribute knows, using the name as
			// the label and an empty default. Unknown names are dropped.
			if (defaults) {
				// setting defaults
				List<String> defaultVals = CGHUtil.getCytoReportDefaultAttributes();
				for (int i = 0; i < defaultVals.size(); i++) {
					Vector v = new Vector();

					MicroArrayAttribute attr = getAttribute(defaultVals.get(i));
					if (attr != null) {
						v.add(attr.getName());
						v.add(attr.getName());
						v.add("");
						dataVector.addElement(v);
					}
				}
			}
		}

		@SuppressWarnings("unchecked")
		public void removeAllRows() {
			dataVector.clear();
			fireTableDataChanged();
		}

		public boolean isCellEditable(int row, int col) {
			if (col == 0) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Sorts reports by name, ignoring case, ahead of any non-report entry such as the placeholder.
	 * Example: "beta" and "Alpha" compare as "beta" and "alpha", so Alpha comes first.
	 */
	private static class SortComboNames implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			if (o1 instanceof CytoReport && o2 instanceof CytoReport)
				return ((CytoReport) o1).getName().toLowerCase()
						.compareTo(((CytoReport) o2).getName().toLowerCase());
			else if (o1 instanceof CytoReport)
				return -1;
			else
				return +1;
		}
	}
}
