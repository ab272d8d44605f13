/*
 * Builds a workflow parameter panel where the user enters an ELID, verifies it against stored
 * array design details and sees the result as a table of ELID, genome build and status. The
 * entered number and the verification result are kept as the current workflow's
 * ELID_NUMBER_FOR_IMPORT and ELID_VERIFICATION_DETAILS parameters, the latter as a pipe-joined
 * string. Validating on focus loss, on Enter or on verify also saves the number, and a changed
 * number clears the table and the stored details. The run check reuses stored details or verifies
 * afresh, rejects an ELID whose status equals message 31745, then asks TEUtil whether the workflow
 * can run.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.cgh.util.TEUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class ImportELIDParamPanel extends com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog {

	private ParameterDialogManager mgr;
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Set only when a validation fails and returned by getErrorString; success never clears it, so
	 * it can still hold an earlier message.
	 */
	private String errorString;
	/**
	 * Header labels; their count also fixes the table model's column count.
	 */
	private String[] columnNames = new String[] { "ELID", "Genome Build",
			"Status" };
	/**
	 * Becomes true only when a changed ELID is saved; setDirty can set it either way.
	 */
	private boolean dirty = false;
	private JTextField elidNumTextField;
	private final Font lblFont = new Font("Microsoft Sans Serif", Font.BOLD, 11);
	private JTable elidTable;
	/**
	 * init must run before initListeners, initParamValue and resetPanelParameter, because this
	 * panel sets the model, text field and button only in getELIDPanel.
	 */
	private MyTableModel tableModel;
	private JButton verifyELIDBtn;

	public ImportELIDParamPanel() {
		createUI();
	}

	@Override
	public void actionCancelClicked() {
		

	}

	@Override
	public void actionOkClicked() {
		

	}

	@Override
	public String getAlgorithmName() {
		return CGHMessages.getMessage(31740);
	}

	@Override
	public String getErrorString() {
		return errorString;
	}

	@Override
	public ParameterDialogManager getManager() {
		return mgr;
	}

	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(31742));
	}

	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(31742);
	}

	@Override
	public JPanel getPanelOkCancel() {
		return null;
	}

	@Override
	public JPanel getPanelParameter() {
		// Refills the text field from the stored workflow value each time the panel is fetched.
		initParamValue();
		return jp;
	}

	@Override
	public void init(JPanel able) {
		// A 1x1 grid lets the ELID panel fill the whole host panel.
		able.setLayout(new GridLayout(1, 1));
		JPanel elidPanel = getELIDPanel();
		able.add(elidPanel);
		able.setBorder(BorderFactory
				.createTitledBorder(new LineBorder(Color.GRAY, 1), ""));

	}

	private JPanel getELIDPanel() {
		JLabel elidNumLbl = new JLabel(CGHMessages.getMessage(31275));
		elidNumLbl.setFont(lblFont);

		elidNumTextField = new JTextField();
		Dimension d = new Dimension(160, 22);
		elidNumTextField.setPreferredSize(d);
		elidNumTextField.setMinimumSize(d);
		elidNumTextField.setMaximumSize(d);

		// An empty list makes the model show one row of dashes until an ELID is verified.
		tableModel = new MyTableModel(new ArrayList<String>(0));
		elidTable = new JTable(tableModel);
		// Scrollbars are off; the viewport is sized further down to exactly one row.
		JScrollPane elidTablePanel = new JScrollPane(elidTable,
				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		CGHUtil.setHeaderRendererForTable(elidTable, true);
		elidTable.setOpaque(true);
		elidTable.setRowHeight(20);
		elidTable.getTableHeader().setReorderingAllowed(false);
		// With auto-resize off, the fixed widths below (120, 120 and 210 pixels) hold instead of
		// being stretched to the viewport.
		elidTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		TableColumnModel cols = elidTable.getColumnModel();
		cols.getColumn(0).setCellRenderer(centerRenderer);
		cols.getColumn(0).setPreferredWidth(120);
		cols.getColumn(0).setMinWidth(120);

		cols.getColumn(1).setCellRenderer(centerRenderer);
		cols.getColumn(1).setPreferredWidth(120);
		cols.getColumn(1).setMinWidth(120);

		cols.getColumn(2).setCellRenderer(centerRenderer);
		cols.getColumn(2).setPreferredWidth(210);
		cols.getColumn(2).setMinWidth(210);

		verifyELIDBtn = new JButton(CGHMessages.getMessage(31741));

		// Must follow setRowHeight, since the viewport height is read from the row height: one row
		// at 20 pixels gives 20.
		setVisibleRowCount(elidTable, 1);

		// Row 0 holds the label, text field and verify button; row 1 holds the table spanning all
		// three columns.
		JPanel jp = new JPanel(new GridBagLayout());

		jp.add(elidNumLbl,
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 5),
						0, 0));
		jp.add(elidNumTextField,
				new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 5, 5, 5),
						0, 0));
		jp.add(verifyELIDBtn,
				new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 5, 5, 5), 0,
						0));
		jp.add(elidTablePanel,
				new GridBagConstraints(0, 1, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(25, 10, 5, 5), 0, 0));

		return jp;
	}

	/**
	 * Keeps the current preferred viewport width and sets its height to rowCount times the row
	 * height, e.g. 3 rows at height 20 give 60 pixels.
	 */
	public static void setVisibleRowCount(JTable table, int rowCount) {
		table.setPreferredScrollableViewportSize(new Dimension(
				table.getPreferredScrollableViewportSize().width,
				rowCount * table.getRowHeight()));
	}

	@Override
	public void initListeners() {
		verifyELIDBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String elidNum = elidNumTextField.getText();

				// Only non-empty text is trimmed; the trimmed value is what gets verified.
				if (elidNum != null && elidNum.length() > 0) {
					elidNum = elidNum.trim();
				}

				// Validation saves the entered number and may clear the table if the number
				// changed, so it runs before the new result is loaded.
				boolean isValid = vaildateELIDNumber();
				if (isValid) {
					// verifyELID always returns a three-item list, so its pipe-joined form is
					// stored as the verification details.
					ArrayList<String> arrList = verifyELID(elidNum);
					if (arrList != null) {
						CGHUtil
								.saveParameterInCurrentWorkflow(
										2078,
										"ELID_VERIFICATION_DETAILS",
										"ELID_VERIFICATION_DETAILS",
										"string",
										convertArrayListToString(arrList));
					}

					// Replaces the model's list and fires an insert event so the table repaints
					// with the new cells.
					tableModel.changeTableData(arrList);
					tableModel.fireTableRowsInserted(0, tableModel
							.getRowCount());
				}

			}
		});

		// Losing focus or pressing Enter validates and thereby saves the number; the boolean
		// result is ignored here.
		elidNumTextField.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				vaildateELIDNumber();
			}

		});

		elidNumTextField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				vaildateELIDNumber();
			}

		});

	}

	/**
	 * Joins items with '|' and writes null items as empty text, e.g. ["123", null, "OK"] gives
	 * "123||OK"; an empty list gives an empty string. A null last item leaves a trailing '|', so
	 * ["a", null] gives "a|".
	 */
	public static String convertArrayListToString(ArrayList<String> list) {
		String str = "";

		int count = list.size();
		if (count > 0) {

			for (int i = 0; i < count - 1; i++) {

				if(list.get(i)!=null){
					str = str + list.get(i) + "|";
				}else{
					str = str + "|";
				}

			}

			if(list.get(count-1)!=null){
				str = str + list.get(count - 1);
			}

		}
		return str;
	}

	/**
	 * Builds the result cells in order: the given id, a genome build and a status message. The
	 * build is the stored build when present, otherwise the first build GenomeBuildReader lists
	 * for the stored species, otherwise null. Status is message 31744 when the details hold an
	 * amadid entry, and message 31745 with a null build when the lookup is empty or lacks that
	 * entry.
	 */
	private ArrayList<String> verifyELID(String amadid) {

		ArrayList<String> arrList = new ArrayList<String>();
		arrList.add(amadid);

		HashMap details = AbstractPersistenceType.getInstance()
				.getArrayDesignDetailsIfExists(amadid);

		if (details != null && details.size() > 0) {
			if (details.get("amadid") != null) {

				String build = (String) details.get("build");

				if (build != null && build.length() > 0) {
					arrList.add(build);
				} else {
					String species = (String) details.get("species");
					if (species != null && species.length() > 0) {
						GenomeBuildReader gr = new GenomeBuildReader();
						String[] builds = gr.getAllBuilds(species);
						if (builds != null && builds.length > 0) {
							arrList.add(builds[0]);
						}
					}
				}
				// keep the genome build column even when no build is known
				if (arrList.size() < 2) {
					arrList.add(null);
				}

				arrList.add(CGHMessages.getMessage(31744));
				objLogger.debug("ELID Available");

			} else {
				arrList.add(null);
				arrList.add(CGHMessages.getMessage(31745));

			}

		} else {
			arrList.add(null);
			arrList.add(CGHMessages.getMessage(31745));

		}

		return arrList;
	}

	// Shows a single row; the list holds the ELID, genome build and status cells.
	class MyTableModel extends DefaultTableModel {

		/**
		 * The cells in column order; getValueAt ignores the row index, so every row shows these
		 * same cells.
		 */
		ArrayList<String> data;

		MyTableModel(ArrayList<String> data) {
			this.data = data;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			// The row count is the list size, or 1 when the list is empty, so the placeholder row
			// still shows.
			if (data != null && data.size() > 0) {
				return data.size();
			}
			return 1;
		}

		@Override
		public Class getColumnClass(int col) {
			// getValueAt never returns null, so row 0 always gives a class, and every column
			// reports String.
			return getValueAt(0, col).getClass();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Shows '-' for a null cell or a column past the list's end, e.g. with ["123", null,
			// "OK"] column 1 shows '-'.
			String value = "-";
			if (rowIndex > -1 && columnIndex >= 0 && columnIndex < 3
					&& columnIndex < data.size()) {
				value = data.get(columnIndex);
				if (value != null)
					return value;
			}
			if (value == null) {
				value = "-";
			}

			return value;
		}

		@Override
		public String getColumnName(int col) {
			if (col >= 0 && col < columnNames.length) {
				return columnNames[col];
			}
			return null;
		}

		/**
		 * Only swaps the list; callers fire a table event afterwards so the view refreshes.
		 */
		public void changeTableData(ArrayList<String> arrList) {
			this.data = arrList;
		}
	}

	/**
	 * Rejects blank text with message 31743; otherwise saves the number through saveELIDNumber and
	 * returns true, so every validation may also reset the verification state.
	 */
	private boolean vaildateELIDNumber() {
		String elidNum = elidNumTextField.getText();

		if (elidNum != null && elidNum.length() > 0) {
			elidNum = elidNum.trim();
		}

		if (elidNum.length() == 0) {
			errorString = CGHMessages.getMessage(31743);
			return false;
		}
		saveELIDNumber();
		return true;
	}

	/**
	 * Compares the trimmed text with the stored ELID_NUMBER_FOR_IMPORT. When a stored value exists
	 * and differs, it stores the new number, empties the table, clears the verification details
	 * and notifies the manager, so an earlier verification is not kept for a different ELID. With
	 * no stored value it only stores the number, without clearing or notifying.
	 */
	private void saveELIDNumber() {
		String elidNumber = elidNumTextField.getText().trim();
		String oldElidNumber = CGHUtil.getParameterValueofCurrentWorkflow("ELID_NUMBER_FOR_IMPORT");

		if (oldElidNumber != null && oldElidNumber.length() >= 0) {
			if (!oldElidNumber.equals(elidNumber)) {

				CGHUtil.saveParameterInCurrentWorkflow(2077,
						"ELID_NUMBER_FOR_IMPORT",
						"ELID_NUMBER_FOR_IMPORT",
						"string", elidNumber);
				tableModel.changeTableData(new ArrayList<String>(0));
				tableModel
					.fireTableRowsDeleted(0, tableModel.getRowCount());

				CGHUtil.saveParameterInCurrentWorkflow(2078,
						"ELID_VERIFICATION_DETAILS",
						"ELID_VERIFICATION_DETAILS",
						"String", "");
				notifyParameterChange();
			}
		} else {

			CGHUtil.saveParameterInCurrentWorkflow(2077,
					"ELID_NUMBER_FOR_IMPORT",
					"ELID_NUMBER_FOR_IMPORT",
					"string", elidNumber);

		}

	}

	private void notifyParameterChange() {
		dirty = true;
		// The dirty flag is set even when no manager has been assigned.
		if (mgr != null) {
			mgr.notifyParamterChange();
		}

	}

	@Override
	public void initParamValue() {
		// Copies a non-empty stored ELID into the text field; a missing or empty value leaves the
		// field's text as it is.
		if (CGHUtil.getParameterValueofCurrentWorkflow("ELID_NUMBER_FOR_IMPORT") != null
				&& CGHUtil.getParameterValueofCurrentWorkflow("ELID_NUMBER_FOR_IMPORT").length() > 0) {
			String elidNum = CGHUtil.getParameterValueofCurrentWorkflow("ELID_NUMBER_FOR_IMPORT");
			elidNumTextField.setText(elidNum);
		}
	}

	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void loadFromXML() {
		

	}

	@Override
	public void resetPanelParameter() {
		// Clears both stored parameters and the table, but leaves the text field's text and the
		// dirty flag unchanged.
		CGHUtil.saveParameterInCurrentWorkflow(
				2077,
				"ELID_NUMBER_FOR_IMPORT",
				"ELID_NUMBER_FOR_IMPORT", "String", "");
		tableModel.changeTableData(new ArrayList<String>(0));
		tableModel.fireTableRowsDeleted(0, tableModel.getRowCount());

		CGHUtil.saveParameterInCurrentWorkflow(
				2078,
				"ELID_VERIFICATION_DETAILS",
				"ELID_VERIFICATION_DETAILS", "String", "");

	}

	@Override
	public boolean saveToXML() {
		return false;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;

	}

	@Override
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;

	}

	@Override
	public boolean validateParmeters() {
		// Same check as on focus loss, so it also saves the entered number.
		return vaildateELIDNumber();
	}

	@Override
	public boolean validateParmetersOnRun() {
		// Checks run in order (entered number, ELID status, TEUtil.canRunWorkflow), and each
		// failure sets its own message.
		if (validateParmeters()) {

			String elidDetails = CGHUtil.getParameterValueofCurrentWorkflow("ELID_VERIFICATION_DETAILS");
			// Stored details are reused without a new lookup; the ELID is verified here only when
			// none are stored.
			if (elidDetails != null && elidDetails.length() > 0) {
				String[] details = elidDetails.split("[|]");
				// Only a three-part ELID|build|status string has its status compared with message
				// 31745.
				if (details != null && details.length == 3) {
					if (details[2]
							.equalsIgnoreCase(CGHMessages.getMessage(31745))) {

						errorString = CGHMessages.getMessage(31746);
						return false;

					}
				}

			} else {
				ArrayList<String> arrList = verifyELID(elidNumTextField
						.getText().trim());
				if (arrList != null) {

					CGHUtil
							.saveParameterInCurrentWorkflow(
									2078,
									"ELID_VERIFICATION_DETAILS",
									"ELID_VERIFICATION_DETAILS",
									"string",
									convertArrayListToString(arrList));
					// Index 2 is the status cell, which verifyELID adds in every branch.
					if (arrList.get(2).equalsIgnoreCase(
							CGHMessages.getMessage(31745))) {
						errorString = CGHMessages.getMessage(31746);
						return false;
					}

				} else {
					errorString = "";
					return false;
				}
			}

			if(!TEUtil.canRunWorkflow()){
				errorString = CGHMessages.getMessage(31761);
				return false;
			}

			return true;
		}
		return false;
	}

}
