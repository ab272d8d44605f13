/*
 * Shows a dialog that merges the genes of a source gene list into another gene list chosen by the
 * user. showDataInDialog reads the source list id from the workspace, sets the title and fills the
 * combo box built by createUI with every other list name. Selecting a name runs updateInfo, which
 * loads that list's description, genome build, genes and color into the view. The OK handler first
 * runs validate, which resolves the target list and rejects a genome build mismatch. It then
 * appends the source genes missing from the target, stores the edited description and saves the
 * target.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class AddToGeneListUI extends CGHDialog {

	private static Logger objLogger = Logger.getLogger(AddToGeneListUI.class
			.getName());

	private Color color = Color.RED;

	/**
	 * Read-only two-column table model of row number and gene name that reads straight from the
	 * array it holds, so data must be a non-null array before a table asks for rows; the
	 * no-argument constructor leaves it null.
	 */
	static class GeneListTableModel extends AbstractTableModel {

		String[] columnNames = { CGHMessages.getMessage(8000),
				CGHMessages.getMessage(8001) };
		String[][] data = null;

		public GeneListTableModel() {

		}

		/**
		 * Replaces the whole row array and fires a data-changed event so the JTable re-reads the
		 * row count and cells; the array constructor below sets data without firing any event.
		 */
		public void setModeldata(String[][] data) {
			this.data = data;
			fireTableDataChanged();
		}

		public GeneListTableModel(String[][] data) {
			this.data = data;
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

		/**
		 * Every column reports String, so the table shows all cells, row numbers included, as
		 * text.
		 */
		public Class getColumnClass(int columnNum) {
			return new String().getClass();
		}

	}

	private JComboBox genelistComboBox;
	private JTable table;
	private GeneListTableModel model;
	private JLabel buildLabelValue;
	private JTextArea descTextArea;
	private JPanel canvas;

	/**
	 * Source list, set in showDataInDialog from the workspace id; its genes are the ones added to
	 * the target.
	 */
	private GeneList srcGeneList;

	/**
	 * Target list, resolved by validate from the combo selection each time OK is pressed; it is
	 * the list that gets saved.
	 */
	private GeneList targetGeneList;

	/**
	 * Looks up the named list in the workspace and pushes its description, genome build, numbered
	 * genes and color into the dialog's widgets; the description shown here is what OK later
	 * writes back to the target.
	 */
	private void updateInfo(String name) {
		GeneLists geneLists = WorkSpace.getInstance().getListOfGeneList();
		GeneList geneList = geneLists.getGeneListByName(name);

		descTextArea.setText(geneList.getDescription());
		buildLabelValue.setText(geneList.getGenomeBuild());

		String[][] data = getDataForGenelist(geneList);
		model.setModeldata(data);
		canvas.setBackground(geneList.getGeneListColor());
	}

	/**
	 * Turns a gene list into table rows of 1-based position and gene name, e.g. genes ["TP53",
	 * "MYC"] give rows {"1","TP53"} and {"2","MYC"}; if reading the genes throws, the error is
	 * logged and the empty array yields a table with zero rows.
	 */
	private String[][] getDataForGenelist(GeneList geneList) {
		String[] geneArray;
		try {
			geneArray = geneList.getGeneListArray();
		} catch (CGHException e) {
			objLogger.fatal(e.toString());
			geneArray = new String[0];
		} catch (IncompleteImportException e) {
			objLogger.fatal(e.toString());
			geneArray = new String[0];
		}
		String[][] data = new String[geneArray.length][2];

		// build our data array
		for (int loop = 0; loop < data.length; loop++) {
			data[loop][0] = Integer.toString(loop+1);
			data[loop][1] = geneArray[loop];
		}
		return data;
	}

	public void createUI(JPanel pane) {
		JLabel genelistLabel = new JLabel(
				getLiteral(12706));
		genelistComboBox = new JComboBox();
		// Runs whenever the selection changes; a null selected item is ignored, so updateInfo is
		// never asked to look up a missing name.
		genelistComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				String genelistName = (String) cb.getSelectedItem();

				if (null != genelistName) {
					updateInfo(genelistName);
				}

			}

		});

		JLabel descriptionLabel = new JLabel(
				getLiteral(5118));
		descTextArea = new JTextArea("");
		JScrollPane descPane = new JScrollPane(descTextArea);
		descTextArea.setLineWrap(true);
		descTextArea.setWrapStyleWord(true);
		descTextArea.setBorder(BorderFactory.createLoweredBevelBorder());

		JLabel buildLabel = new JLabel(
				getLiteral(5121));
		buildLabelValue = new JLabel("");

		JButton btnOk = new JButton(getLiteral(5122));
		JButton btnCancel = new JButton(getLiteral(5123));
		btnOk.setMnemonic('o');
		btnCancel.setMnemonic('c');

		setDefaultButton(btnOk);
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// validate sets targetGeneList, so it has to run before the merge below; when it
				// fails the dialog stays open.
				if (!validate()) {
					return;
				}
				// Merge both the genelist and save to target genelist
				ArrayList src;
				ArrayList target;
				try {
					src = srcGeneList.getGeneList();
					target = targetGeneList.getGeneList();
				} catch (CGHException e1) {
					objLogger.fatal(e1.toString());
					return;
				} catch (IncompleteImportException e1) {
					objLogger.fatal(e1.toString());
					return;
				}
				// Appends each source gene the target lacks, keeping the target's order and
				// putting new genes at the end; ArrayList.contains uses equals, so the check is
				// case-sensitive, e.g. source [A, B] merged into target [B, C] gives [B, C, A].
				for (Iterator iterator = src.iterator(); iterator.hasNext();) {
					String name = (String) iterator.next();
					if (!target.contains(name)) {
						target.add(name);
					}
				}
				// The merged list and the text typed in the description area are both set on the
				// target before save is called.
				targetGeneList.setGeneList(target);
				targetGeneList.setDescription(descTextArea.getText());
				try {
					targetGeneList.save();
				} catch (CGHException e1) {
					objLogger.fatal(e1.toString());
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							e1.toString(), null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The dialog closes only after a successful save; a failed save shows an error and
				// keeps it open.
				close();
			}
		});

		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new GridLayout(1, 2, 5, 5));
		buttonPane.add(btnOk);
		buttonPane.add(btnCancel);

		// Components are added top to bottom in a two-column grid: the list and build labels, the
		// combo and build value, the description label, the description area, the gene table, the
		// color swatch, then the OK/Cancel pair in the right column.
		pane.setLayout(new GridBagLayout());
		pane.add(genelistLabel, getConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 10, 5, 5), 0, 0));
		pane.add(buildLabel, getConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 5, 5, 5), 0, 0));
		pane.add(genelistComboBox, getConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 0));
		pane.add(buildLabelValue, getConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 5, 10), 0, 0));
		pane.add(descriptionLabel, getConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 5), 0, 0));
		pane.add(descPane, getConstraints(0, 3, 2, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 10), 0, 40));
		pane.add(getGeneNameTableContainer(), getConstraints(0, 4, 2, 1, 0.0,
				0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 10, 0,
						10), 0, 180));
		pane.add(getColorPane(), getConstraints(0, 5, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 0, 10), 0, 20));
		pane.add(buttonPane, getConstraints(1, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 10, 10), 0, 0));
		dlg.setResizable(true);
	}

	private boolean isPresentInTarget(String genename, ArrayList target) {
		for (Iterator iterator = target.iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			if (genename.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	private boolean validate() {
		String selectedGeneList = (String) genelistComboBox.getSelectedItem();
		GeneLists geneLists = WorkSpace.getInstance().getListOfGeneList();
		if (geneLists == null || selectedGeneList == null) {
			return false;
		}

		targetGeneList = geneLists.getGeneListByName(selectedGeneList);

		if (!srcGeneList.getGenomeBuild().equalsIgnoreCase(
				targetGeneList.getGenomeBuild())) {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					"Genome build mismatch");
			return false;
		}
		return true;
	}

	/**
	 * Builds a label plus a 20x20 panel whose background updateInfo sets to the selected list's
	 * color, so canvas exists only after this runs.
	 */
	private Component getColorPane() {
		JPanel panel = new JPanel(new GridBagLayout());
		JLabel label = new JLabel("Genelist Color:");
		panel.add(label, getConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		canvas = new JPanel();
		int size = 20;
		canvas.setPreferredSize(new Dimension(size, size));
		panel.add(canvas, getConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 0, 0), 0, 0));
		return panel;
	}

	/**
	 * Returns a JComponent that hold the gene name table data
	 */
	private JComponent getGeneNameTableContainer() {
		table = new JTable();
		// Starts with one blank row so the table has content before any list is selected;
		// updateInfo later replaces it through setModeldata.
		String[][] data = { { "", "" } };
		model = new GeneListTableModel(data);
		table.setModel(model);

		JScrollPane pane = new JScrollPane(table);
		JTableHeader header = table.getTableHeader();
		header.setReorderingAllowed(false);
		return pane;
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(320, 430);
	}

	@Override
	public String setDialogTitle() {
		// No title is supplied here; showDataInDialog sets the title on dlg directly.
		return null;
	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public void dialogClosed() {

	}

	@Override
	public boolean closeOnSuccess() {
		return true;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace space) {

	}

	@Override
	public void showDataInDialog(WorkSpace space) {
		// The source id comes from the workspace singleton, while the gene lists are read from the
		// space argument.
		String genelistid = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.SOURCE_GENELIST_ID);
		String name = null;
		GeneLists genelists = space.getListOfGeneList();
		if (genelistid != null) {
			srcGeneList = genelists.getGeneListById(genelistid);
			name = srcGeneList.getName();
		}

		// The source list's name fills the message pattern's token to form the dialog title.
		String tokens[] = { name };
		String title = CGHMessages
				.getPattern(12707, tokens);
		dlg.setTitle(title);

		// Adds every list name except the source's, matched ignoring case; by JComboBox behaviour
		// the first item added to an empty combo becomes selected, which fires the action listener
		// and loads that list's details.
		ArrayList lists = genelists.getGeneListList();
		String selected = "";
		for (int i = 0; i < lists.size(); i++) {
			String listName = ((GeneList) lists.get(i)).getName();
			if (name.equalsIgnoreCase(listName)) {
				continue;
			}
			genelistComboBox.addItem(listName);
		}

	}

}
