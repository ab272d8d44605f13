/*
 * Shows a dialog for one probe-ID list picked in the workspace tree. createUI reads the selected
 * path from the WorkSpace, looks the list up by the name at depth 2 of that path, and lists its
 * latest probe IDs in a numbered read-only table, with the list's description in an editable text
 * area. OK writes the edited description back to the ProbeIdList and closes; Cancel closes without
 * changes. The window size is fixed at 287 by 600 whatever the list's length.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DisplayProbeIdListUI extends CGHDialog {
	// Initialize the Logger
	static private Logger objLogger = Logger.getLogger(DisplayProbeIdListUI.class.getName());

	public DisplayProbeIdListUI() {
		super();
	}

	public boolean closeOnSuccess() {
		return false;
	}

	public void dialogClosed() {
	}

	public void dialogClosing() {

	}

	public Dimension getDialogSize() {
		return new Dimension(287, 600);
	}

	public void setDataInWorkSpace(WorkSpace arg0) {
	}

	public String setDialogTitle() {
		return CGHMessages.getMessage(32017);
	}

	public void showDataInDialog(WorkSpace arg0) {

	}

	/**
	 * Returns with the panel unfilled if no path is selected, if the selection value is not a
	 * TreePath array, or if the selected node's type is not 33.
	 */
	public void createUI(final JPanel panel) {
		panel.setLayout(null);
		TreePath paths[] = null;

		WorkSpace workSpace = WorkSpace.getInstance();

		try {
			paths = (TreePath[]) workSpace.get(CGHWorkspaceKeys.SELECTED_NODE);
		} catch (ClassCastException ex) {
			objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + ex));
		}
		if (paths == null || paths.length == 0) {
			return;
		}

		Object[] nodes = paths[0].getPath();
		CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) nodes[nodes.length - 1];
		if (selectedNode.getType() != 33) {
			objLogger.debug(CGHUtil.getDebugMsg(1010, "Invalid Node."));
			return;
		}

		// The path must have at least three elements; the third supplies the name used for the
		// lookup.
		String name = nodes[2].toString();
		final ProbeIdList probeIdList = workSpace.getProbeIdLists().getProbeIdListByName(name);
		ArrayList probeIdLst;
		// On a load failure the error is logged and an empty list is shown instead.
		try {
			probeIdLst = probeIdList.getLatestProbeIdList();
		} catch (CGHException e) {
			objLogger.fatal(e.toString());
			probeIdLst = new ArrayList();
		} catch (IncompleteImportException e) {
			objLogger.fatal(e.toString());
			probeIdLst = new ArrayList();
		}

		// Each row pairs a 1-based index with a probe ID, so the third ID becomes {"3", id}. Every
		// element must be a String for the cast to succeed.
		String[][] data = new String[probeIdLst.size()][2];
		int counter = 0;
		for (int i = 0; i < probeIdLst.size(); i++) {
			String gene = (String) probeIdLst.get(i);

			data[counter][0] = Integer.toString(counter + 1);
			data[counter][1] = gene;
			counter++;
		}

		JLabel nameLabel = new JLabel();
		JLabel descLabel = new JLabel();

		JTextArea exptDesc = new JTextArea(3, 10);
		exptDesc.setLineWrap(true);
		JScrollPane descScrollPane = new JScrollPane(exptDesc);
		descScrollPane.setMaximumSize(new Dimension(80, 35));
		descScrollPane.setMinimumSize(new Dimension(80, 35));

		JLabel nameValueLabel = new JLabel();

		nameLabel.setText(CGHMessages.getMessage(5010) + ": ");

		nameValueLabel.setText(name);

		descLabel.setText(CGHMessages.getMessage(5118) + ": ");

		exptDesc.setText(probeIdList.getDescription());

		JButton ok = new JButton();
		this.setDefaultButton(ok);
		JButton cancel = new JButton();
		ok.setMnemonic('o');
		cancel.setMnemonic('c');
		JPanel panelBut = new JPanel();
		panelBut.setLayout(new GridLayout(1, 2, 5, 5));
		panelBut.add(ok);
		panelBut.add(cancel);

		cancel.setText(this.getLiteral(5123));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				close();
			}
		});

		ok.setText(this.getLiteral(5122));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Only the description is written back before closing; there is no colour or
				// re-apply step.
				probeIdList.setDescription(exptDesc.getText());
				close();
			}
		});

		JTable geneListTable = new JTable();
		geneListTable.setModel(new MyTableModel(data));
		JScrollPane scrollingPane = new JScrollPane(geneListTable);
		scrollingPane.setVisible(true);
		scrollingPane.setMinimumSize(new java.awt.Dimension(80, 15));

		panel.setLayout(new GridBagLayout());

		// anchor / fill values as in java.awt.GridBagConstraints
		panel.add(nameLabel, getConstraints(0, 0, 1, 1, 0, 0, 10, 0,
				new Insets(10, 12, 5, 0), 0, 0));
		// Anchor 17 is WEST and fill 2 is HORIZONTAL, so the name value stretches across columns 1
		// to 3.
		panel.add(nameValueLabel, getConstraints(1, 0, 3, 1, 0, 0, 17,
				2, new Insets(10, 2, 5, 7), 0, 0));
		panel.add(descLabel, getConstraints(0, 1, 4, 1, 0, 0, 17, 0,
				new Insets(0, 12, 5, 0), 0, 0));
		// Anchor 18 is NORTHWEST and fill 1 is BOTH, so the description area fills its full
		// four-column row.
		panel.add(descScrollPane, getConstraints(0, 2, 4, 1, 0, 0, 18, 1,
				new Insets(0, 12, 5, 12), 0, 0));
		// Anchor 11 is NORTH. Weight 1 in both directions gives this table row all the extra
		// space, and it is padded internally by 200 by 400.
		panel.add(scrollingPane, getConstraints(0, 3, 4, 1, 1, 1, 11, 0,
				new Insets(10, 10, 5, 10), 200, 400));
		// Anchor 12 is NORTHEAST, which puts the buttons at the top right of row 4, the last row
		// in this dialog.
		panel.add(panelBut, getConstraints(1, 4, 3, 1, 0, 0, 12, 0,
				new Insets(0, 10, 10, 12), 0, 0));

		JButton okBut = new JButton();
		okBut.setMnemonic('c');
		okBut.setText(CGHMessages.getMessage(5009));
		okBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

	}

	/**
	 * Read-only model over the rows built in createUI. The second column title is a fixed English
	 * string, not a looked-up message.
	 */
	static class MyTableModel implements TableModel {
		String[] columnNames = { CGHMessages.getMessage(8000),
				"Probe Name" };

		String[][] data = null;

		public MyTableModel(String[][] tableData) {
			data = tableData;
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public int getRowCount() {
			return data.length;
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public Class getColumnClass(int col) {
			return new String().getClass();
		}

		public void setValueAt(Object arg0, int arg1, int arg2) {
		}

		public void addTableModelListener(TableModelListener arg0) {
		}

		public void removeTableModelListener(TableModelListener arg0) {
		}
	}
}
