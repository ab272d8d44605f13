/*
 * Shows a read-only two-column table of attribute names and values for the record selected in the
 * stacked triage view. When the table model is built, it loads the attribute definitions into
 * static fields, sorts them by absolute triage order and keeps the entries with a non-negative
 * order as rows. It then fills a per-instance value map from one of three sources: Status from the
 * record's triage status, record attributes from the persistence layer, and all others from the
 * micro array's SAF row data. showDataInDialog saves the current F1 help panel key in a workspace
 * slot and points it at triage attributes, and dialogClosed restores the saved key. If the row
 * list is empty when createUI runs, dlg is cleared and a flag that isAttributesNotPresenet reports
 * is set.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * ViewAttributesDialog lists the micro array attributes of the selected
 * triage record together with their values.
 */
public class ViewAttributesDialog extends CGHDialog {

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
		WorkSpace workSpace = WorkSpace.getInstance();
		workSpace
				.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
						workSpace
								.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public Dimension getDialogSize() {
		// Besides returning the size, this makes the window resizable, so dlg must already exist
		// when the framework asks for the size.
		dlg.setResizable(true);
		return new Dimension(600, 400);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace space) {

	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTES);
	}

	@Override
	public void showDataInDialog(WorkSpace space) {
		// The current key must be saved before it is overwritten below; otherwise dialogClosed
		// would restore the attributes key instead of the previous one.
		space.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				space.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));

		// Set the F1 selected pane to Triage Attributes
		space.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				"Triage|Attributes");

	}

	/**
	 * Per-instance map from trimmed attribute name to display value; the row list and definitions
	 * it is built from are static and shared by all instances.
	 */
	private HashMap<String, String> attributeMap = new HashMap<String, String>();
	private static MicroArrayAttribute[] MICRO_ARRAY_ATTRIBUTES;
	/**
	 * Row names in sorted triage order; the static lists are cleared or overwritten on each load,
	 * so the most recent load determines the rows of every open instance.
	 */
	private static ArrayList<String> attributes = new ArrayList<String>();
	private static HashMap<String, MicroArrayAttribute> microArrayAttributes = new HashMap<String, MicroArrayAttribute>();
	private static SAFRowData safData = null;

	private JTable attributeTable = null;

	/**
	 * Set only when createUI finds no rows and drops the dialog.
	 */
	private boolean attributesNotPresent = false;
	private static final Logger objLogger = Logger
			.getLogger(ViewAttributesDialog.class.getName());

	@Override
	public void createUI(JPanel pnl) {

		attributeTable = new JTable();
		attributeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Building the model runs initMicroArrayAttributes while the value map is empty, which
		// refills attributes, so the emptiness check below reflects the current selection.
		AttributesTableModel model = new AttributesTableModel();

		// No attributes to show: mark them as not present and drop the dialog.
		if ((attributes != null) && attributes.isEmpty()) {

			dlg = null;
			attributesNotPresent = true;
			return;
		}

		attributeTable.setModel(model);
		CGHUtil.setCytoHeaderRendererForTable(attributeTable, true);
		attributeTable.getTableHeader().setReorderingAllowed(false);
		JScrollPane pane = new JScrollPane(attributeTable);
		pane.setBorder(BorderFactory.createLoweredBevelBorder());

		// Modify the pane and add it to the panel
		pnl.setLayout(new BorderLayout(0, 0));
		pnl.add(pane, BorderLayout.CENTER);

		// Create a new buttons for dialog
		JButton jbtnClose = new JButton(CGHMessages.getMessage(5009));
		jbtnClose.setMnemonic(KeyEvent.VK_C);

		JPanel jPnlUnDo = new JPanel(new FlowLayout(FlowLayout.TRAILING));

		jPnlUnDo.add(jbtnClose);

		jbtnClose.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evnt) {
				ViewAttributesDialog.this.close();
			}
		});

		// Adding the panel to dialog pnl.
		pnl.add(jPnlUnDo, BorderLayout.SOUTH);

	}

	private static void initMicroArrayAttributes() {
		try {
			// safData is assigned before the definitions are loaded, so a failure in a later step
			// leaves the new row data paired with the previous attribute list.
			safData = ((MicroArray) StackedTriageView.getInstance()
					.getStackedMediator().getSelectedRecord().getMicroArray())
					.getSAFRowData();
			MICRO_ARRAY_ATTRIBUTES = CGHUtil.getMicroArrayAttributes();
			// order the micro array attributes by absolute order in triage
			Arrays.sort(MICRO_ARRAY_ATTRIBUTES,
					new Comparator<MicroArrayAttribute>() {
						public int compare(MicroArrayAttribute o1,
								MicroArrayAttribute o2) {
							// Sorting uses absolute order, so hidden negative entries sit among
							// visible ones: orders 3, -1, 2 sort as -1, 2, 3.
							return Math.abs(o1.getOrderInTriage()) < Math
									.abs(o2.getOrderInTriage()) ? -1 : Math
									.abs(o1.getOrderInTriage()) == Math.abs(o2
									.getOrderInTriage()) ? 0 : 1;
						}
					});

			// Add the genotype reference attributes
			CGHUtil.addGenotypeReferencesToArrtibutes(MICRO_ARRAY_ATTRIBUTES);
			// Clearing prevents repeated loads from duplicating rows; the name map is not cleared,
			// so each load overwrites entries by name.
			attributes.clear();
			// Next, add the order in triage columns and hash up the attributes
			// by name
			for (int i = 0; i < MICRO_ARRAY_ATTRIBUTES.length; i++) {
				microArrayAttributes.put(MICRO_ARRAY_ATTRIBUTES[i].getName(),
						MICRO_ARRAY_ATTRIBUTES[i]);
				// Only entries with non-negative order become rows, and each one's order is
				// replaced by its array index: sorted orders -1, 2, 3 at indexes 0, 1, 2 become
				// skipped, 1 and 2.
				if (MICRO_ARRAY_ATTRIBUTES[i].getOrderInTriage() >= 0) {
					attributes.add(MICRO_ARRAY_ATTRIBUTES[i].getName());
					MICRO_ARRAY_ATTRIBUTES[i].setOrderInTriage(i);
				}
			}

		} catch (Exception e) {
			// the attributes stay as they are
		}
	}

	private class AttributesTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		String[] columns = { CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTE_COLUMN),
				CGHMessages.getMessage(CYTOMessageKeys.VALUE_COLUMN) };

		public AttributesTableModel() {

			// Loads only once per dialog instance, because the value map is filled during this
			// loop.
			if (attributeMap.size() == 0) {
				initMicroArrayAttributes();
				com.telvizo.cgh.dal.entity.Record record = StackedTriageView
						.getInstance().getStackedMediator()
						.getSelectedRecord();
				// With no selected record, recordId is null and is still passed to the record
				// attribute query.
				String recordId = (record != null ? record.getRecordId() : null);
				for (String key : attributes) {
					if (key.trim().equals("Status")) {
						// Status is filled only when the stacked view is open and a record is
						// selected; otherwise it has no map entry and its value cell shows null.
						if (CGHUtil.isStackedViewOpen() && record != null) {
							String status = CGHUtil
									.getCorrectTriageStatus(record
											.getTriageRecordStatus());
							attributeMap.put(key.trim(), status);
						}
					} else {
                                                // The lookup uses the untrimmed key, while the map
                                                // entries are stored under the trimmed name.
                                                if(microArrayAttributes.get(key).isRecordAttribute()) {
	                                                try {
                                                        String recordAttValue = (String)PersistenceManager.getReference().getValue("Record", null, "RECORD_ATTRIBUTE_VALUE", new String[]{key, recordId});
                                                        // A non-empty stored value wins, with "NA" shown as
                                                        // empty text; a null or empty value falls back to
                                                        // the SAF row data, and a query exception is logged
                                                        // and leaves the attribute without a value.
                                                        if(recordAttValue != null && !recordAttValue.isEmpty()) {
                                                            attributeMap.put(key.trim(), recordAttValue.equals("NA")?"":recordAttValue);
                                                        } else {
                                                            attributeMap.put(key.trim(),
                                                                            safData.getOtherValues(key.trim()));
                                                        }
	                                                } catch (Exception e) {
	                                                	objLogger.error(new CGHException(e));
	                                                }
                                                } else {
                                                    // SAF values for non-record attributes are stored as
                                                    // they come, so "NA" stays visible here, unlike in
                                                    // the getValueAt fallback.
                                                    attributeMap.put(key.trim(),
                                                                    safData.getOtherValues(key.trim()));
                                                }
					}
				}
			}

		}

		public int getRowCount() {
			// The row count comes from the shared static list rather than from the value map, so
			// rows without a value still appear.
			return attributes.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public void setValueAt(Object value, int row, int col) {
		}

		public Object getValueAt(int row, int col) {
			try {
				String atts = null;
				// Fallback for a map that is still empty: it reloads the definitions and fills
				// every row from SAF data alone, with "NA" shown as empty; any exception in this
				// method makes the cell show empty text.
				if (attributeMap.size() == 0) {
					initMicroArrayAttributes();
					for (String keys : attributes) {
						String values = safData.getOtherValues(keys.trim());
						attributeMap.put(keys.trim(), values.equals("NA")?"":values);
					}

				}

				if (col == 0) {
					atts = attributes.get(row).trim();
					return atts;
				} else {
					// A name with no map entry yields null for the value cell.
					atts = attributeMap.get(attributes.get(row).trim());
					return atts;
				}
			} catch (Exception e) {
				return "";
			}
		}

		public String getColumnName(int columnIndex) {
			return columns[columnIndex];
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}
	}

	/**
	 * Callers check this after createUI to learn that dlg was cleared because there were no
	 * attributes to show.
	 */
	public boolean isAttributesNotPresenet() {

		return attributesNotPresent;
	}
}
