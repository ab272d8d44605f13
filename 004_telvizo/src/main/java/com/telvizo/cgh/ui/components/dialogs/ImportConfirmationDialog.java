/*
 * Lets the user pick which pending experiments to import, choose a data type per experiment for
 * import type 0, and settle clashes with designs and microarrays already in the workspace. The
 * experiment table reads and writes two row-indexed arrays, selectedExpts and selectedDataTypes,
 * which showDataInDialog allocates after createUI has built the table. On OK, okButtonClicked
 * walks the checked experiments and marks each experiment, design and array id true or false in
 * one map. It collects existing designs and arrays with matching ids or names and passes them to
 * the modal nested ConfirmationDialog, where the user unticks what must not be overwritten. The
 * map is then stored in the workspace and an import command is invoked.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util.DATATYPE;
import com.telvizo.chip.ui.components.dialogs.MessagesDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This is the dialog through which the user selects the experiments to be
 * imported.
 */
public class ImportConfirmationDialog extends CGHDialog {

	private JButton okButton;

	private JButton cancelButton;

	/**
	 * Each dialog works on some data, know the primary type of the data via
	 * this variable and use approriately in ui creation code and code
	 * associated with ok, cancel buttons etc
	 * (0 = CGH 3.1 import, 1 = zip file import)
	 */

	private int IMPORT_TYPE = -1;

	/**
	 * Entity map taken from the workspace under CGH_ENTITIES_FOR_IMPORT, looked up by the keys
	 * "Experiments", "MicroArrays" and "Designs"; okButtonClicked reads it again rather than
	 * trusting the copy taken in createUI.
	 */
	private HashMap entityMap;

	/**
	 * One check flag per experiment, at the same index as in the Experiments list; null until
	 * showDataInDialog runs, and every entry starts false.
	 */
	private boolean[] selectedExpts;

	/**
	 * Data type chosen for each experiment row, indexed like selectedExpts; filled with
	 * version-based defaults in showDataInDialog and changed through the table's combo editor.
	 */
	private DATATYPE[] selectedDataTypes;

	private JTable experimentTable;

	private String[] exptIds;

	/**
	 * Count of checked rows, kept up to date by the table model's setValueAt and by the
	 * select/deselect-all actions; OK refuses to proceed while it is zero.
	 */
	private int nSelectedExps = 0;

	/**
	 * Choices offered by the data type combo box editor.
	 */
	private DATATYPE[] availableDataTypes = { DATATYPE.ratio, DATATYPE.log2ratio,
			DATATYPE.log10ratio, DATATYPE.logeratio };

	/**
	 * The import type is stored in the workspace as an Integer; if the key is absent, unboxing the
	 * null throws NullPointerException before any UI is built.
	 */
	public ImportConfirmationDialog() {
		WorkSpace workSpace = WorkSpace.getInstance();
		IMPORT_TYPE = ((Integer) workSpace.get(CGHWorkspaceKeys.CGH_IMPORT_TYPE)).intValue();
	}

	/*
	 * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
	 */
	public Dimension getDialogSize() {
		return null;
	}

	/*
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	public String setDialogTitle() {
		return CGHMessages.getMessage(6129);
	}

	/*
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	public void dialogClosing() {
		// Do nothing
	}

	/*
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	public void dialogClosed() {
		// Do nothing
	}

	/*
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	public boolean closeOnSuccess() {
		// Returning false leaves closing to this class, which calls close() itself on every
		// finishing path of okButtonClicked.
		return false;
	}

	/*
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void setDataInWorkSpace(WorkSpace workSpace) {
		// Do nothing
	}
	/*
	 * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void showDataInDialog(WorkSpace workSpace) {
		// Both lookups depend on the import step having placed the entity map and the list of
		// invalid experiments in the workspace before this dialog is shown.
		HashMap experimentZipMap = (HashMap) workSpace.get(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT);
		Experiments exps = new Experiments();
		ArrayList exptsWithoutCellGreenSpot = (ArrayList)workSpace.get(CGHWorkspaceKeys.INVALID_EXP_NAMES);
		
		// Every invalid experiment is reported together in a single message before the table is
		// filled, so the user sees them once.
		if (exptsWithoutCellGreenSpot.size() > 0)
		{
			String errorArrays = null;
			Iterator iter=exptsWithoutCellGreenSpot.iterator();
			while(iter.hasNext())
			{
				// The first name starts the text and later names are appended with " , " between
				// them, so experiments A and B give "A , B".
				if (errorArrays == null)
					errorArrays = ((Experiment)iter.next()).getName();
				else
					errorArrays = errorArrays + " , " + ((Experiment)iter.next()).getName();
			}
			
			JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getPattern(30796,new String[] {errorArrays}));
		}
		// Without the entity map, exps stays the empty collection made above; if the map exists
		// but has no "Experiments" entry, exps becomes null and the method returns before any
		// model is installed.
		if (experimentZipMap != null) {
			exps = (Experiments) experimentZipMap.get("Experiments");
		}
		if (null == exps) {
			return;
		}

		Experiments experiments = exps;

		// Row i of the model is experiment i, the same index used by selectedExpts,
		// selectedDataTypes and the loop in okButtonClicked.
		experimentTable.setModel(new ExperimentTableModel(experiments));
		// The CGH version column is not shown
		experimentTable.getColumnModel().removeColumn(
				experimentTable.getColumnModel().getColumn(2));

		// Both arrays are sized to the experiment count, so each model row has a slot in each.
		int size  = experiments.size();
		selectedExpts = new boolean[size];
		selectedDataTypes = new DATATYPE[size];
		String cghVersion;
		// Default data type per experiment: a version equal to 3.1 gives log10ratio, one equal to
		// 3.0 gives ratio, and any other version gives log2ratio.
		for (int i = 0; i < selectedDataTypes.length; i++)
		{
			cghVersion = experiments.get(i).getCghVersion(); 
			if (CGHUtil.compareCGHVersions("3.1", cghVersion) == 0)
				selectedDataTypes[i] = DATATYPE.log10ratio;
			else if (CGHUtil.compareCGHVersions("3.0", cghVersion) == 0)
				selectedDataTypes[i] = DATATYPE.ratio;
			else
				selectedDataTypes[i] = DATATYPE.log2ratio;
		}
		// Only import type 0 has a data type column (getColumnCount returns 4), so the combo
		// editor and renderer are installed only then.
		if (IMPORT_TYPE == 0) {
			TableColumn dataTypeCol = experimentTable.getColumnModel().getColumn(
					experimentTable.convertColumnIndexToView(ExperimentTableModel.COL_EXPT_DATATYPE));
			dataTypeCol.setCellEditor(new DatatypeCellEditor(new JComboBox(availableDataTypes)));
			// Editable cells are drawn as a one-item combo box showing the current value, so they
			// look like the editor; for cells the model marks non-editable the renderer returns
			// null.
			dataTypeCol.setCellRenderer(new TableCellRenderer() {
				/*
				 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
				 *      java.lang.Object, boolean, boolean, int, int)
				 */
				public Component getTableCellRendererComponent(JTable table,
						Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					if (table.isCellEditable(row, column)) {
						return new JComboBox(new Object[] { table.getValueAt(row, column) });
					}
					return null;
				}
			});
		}
	}//end of showDataInDialog(WorkSpace)

	/**
	 * Adds nothing to DefaultCellEditor with a combo box; the DATATYPE the user picks is handed to
	 * ExperimentTableModel.setValueAt.
	 */
	private static class DatatypeCellEditor extends DefaultCellEditor {

		/**
		 * Constructs a <code>DefaultCellEditor</code> that uses a combo box.
		 * 
		 * @param comboBox
		 *            a combo box
		 */
		public DatatypeCellEditor(final JComboBox comboBox) {
			super(comboBox);
		}

	}

	/*
	 * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
	 */
	public void createUI(JPanel panel) {
		// When no experiments are pending, a listener closes the dialog as soon as its window
		// opens, so there is nothing for the user to confirm.
		entityMap = (HashMap) WorkSpace.getInstance().get(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT);
		Experiments exps = (Experiments) entityMap.get("Experiments");
		if (null == exps || exps.size() < 1) {
			dlg.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					close();
				}
			});
		}
		// Row 0 holds the table panel and grows in both directions; row 1 holds the OK/Cancel pair
		// aligned to the right without stretching.
		panel.setLayout(new GridBagLayout());
		//add the main content of the panel.
		panel.add(getMainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
		//add the okButton and cancel button
		panel.add(getButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
	}

	/**
	 * Returns the Main panel in the import confirmation dialog
	 * 
	 * @return Component
	 */
	private Component getMainPanel() {
		// yPos counts grid rows; the select-all and deselect-all buttons share one row, so only
		// the second placement advances it.
		int yPos = 0;
		WorkSpace workSpace = WorkSpace.getInstance();
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());

		JLabel text;

		text = new JLabel(CGHMessages.getMessage("SELECT_EXPERIMENTS_TO_IMPORT"));
		mainPanel.add(text, new GridBagConstraints(0, yPos++, 2, 1, 1.0, .1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
				0, 0));

		// The table starts with no model; showDataInDialog installs ExperimentTableModel later.
		// Column reordering is disabled so view positions stay fixed relative to the model.
		experimentTable = new JTable();
		experimentTable.getTableHeader().setReorderingAllowed(false);
		JScrollPane scList = new JScrollPane(experimentTable);
		// The same 390x150 dimension for minimum, maximum and preferred keeps the list area from
		// resizing with the dialog.
		Dimension dim = new Dimension(390, 150);
		scList.setMinimumSize(dim);
		scList.setMaximumSize(dim);
		scList.setPreferredSize(dim);

		mainPanel.add(scList, new GridBagConstraints(0, yPos++, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 1), 0, 0));

		JButton selectAll = new JButton(CGHMessages.getMessage(6239));
		selectAll.addActionListener(new ActionListener() {

			/*
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent e) {
				selectAllExperiments();

			}

		});
		mainPanel.add(selectAll, new GridBagConstraints(0, yPos, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0));

		JButton deSelectAll = new JButton(CGHMessages.getMessage(6240));
		deSelectAll.addActionListener(new ActionListener() {

			/*
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent e) {
				deSelectAllExperiments();

			}

		});
		mainPanel.add(deSelectAll, new GridBagConstraints(1, yPos++, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 1), 0, 0));

		return mainPanel;
	}//end of getMainPanel()

	/**
	 * Clears the selection of all experiments.
	 */
	protected void deSelectAllExperiments() {
		// Before showDataInDialog has run, selectedExpts is null and only the counter is reset.
		// fireTableDataChanged makes the check box column repaint from the cleared flags.
		if (null != selectedExpts) {
			for (int i = 0; i < selectedExpts.length; i++) {
				selectedExpts[i] = false;
			}
		}
		nSelectedExps = 0;
		((AbstractTableModel) experimentTable.getModel()).fireTableDataChanged();
	}

	/**
	 * Selects all experiments.
	 */
	protected void selectAllExperiments() {
		// The counter is set to the row count whatever was ticked before, so with 5 rows it
		// becomes 5.
		if (null != selectedExpts) {
			for (int i = 0; i < selectedExpts.length; i++) {
			
					selectedExpts[i] = true;
			}
			nSelectedExps = selectedExpts.length;
		} else {
			nSelectedExps = 0;
		}
		((AbstractTableModel) experimentTable.getModel()).fireTableDataChanged();


	}

	/**
	 * GridLayout with one row and two columns gives OK and Cancel equal widths; Cancel closes
	 * without writing anything to the workspace.
	 */
	private Component getButtonPanel() {
		okButton = new JButton(CGHMessages.getMessage(5122));
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				okButtonClicked();
			}
		};
		okButton.addActionListener(al);

		cancelButton = new JButton(CGHMessages.getMessage(5123));
		al = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				close();
			}
		};
		cancelButton.addActionListener(al);

		//create a panel to hold the okButton/cancelButton
		JPanel jp = new JPanel();
		jp.setLayout(new GridLayout(1, 2, 10, 5));
		jp.add(okButton);
		jp.add(cancelButton);

		return jp;
	}

	/**
	 * Builds selectedForImportMap (entity id to Boolean) and, for import type 0,
	 * selectedArrayDataTypeMap (array id to DATATYPE), then stores them and starts the import
	 * command.
	 */
	protected void okButtonClicked() {
		int importType;
		Boolean saveFilesToNewLocation;
		WorkSpace workSpace = WorkSpace.getInstance();
		// With no experiment rows the dialog simply closes and no import map is stored.
		if( selectedExpts == null || selectedExpts.length == 0){
			close();
			return;
		}

		// The warning keeps this dialog open so the user can tick rows.
		if (nSelectedExps == 0) {
			//no experiments selected.
			JOptionPane.showMessageDialog(dlg, CGHMessages
					.getMessage("NO_EXPERIMENTS_SELECTED"), CGHMessages
					.getMessage(2), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// duplicateDesigns collects existing designs matched by name and genome build;
		// duplicateDesignerror collects names where exactly one of the two designs is a
		// DesignWrapper; duplicateArrays collects existing arrays that share an id with an
		// imported one.
		Designs duplicateDesigns = new Designs();
		ArrayList duplicateDesignerror = new ArrayList();
		MicroArrays duplicateArrays = new MicroArrays();
		Designs offlineDesigns = workSpace.getDesigns();
		MicroArrays offlineArrays = workSpace.getMicroArrays();
		Design designZip = null;
		Design designOf = null;

		entityMap = (HashMap)workSpace.get(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT);

    Experiments exps = (Experiments) entityMap.get("Experiments");
    MicroArrays arrays = (MicroArrays) entityMap.get("MicroArrays");
    Designs designs = (Designs) entityMap.get("Designs");
    

    importType = IMPORT_TYPE;
    
		Experiment exp;
		HashMap selectedForImportMap = new HashMap();
		HashMap selectedArrayDataTypeMap = new HashMap();

		// The loop relies on exps being the same collection, in the same order, as the one shown
		// in the table, so index i refers to the same experiment in all arrays.
		int size = selectedExpts.length;
		for (int i = 0; i < size; i++) {
			//each entry is table is an experiment
			exp = exps.get(i);
			if (selectedExpts[i]) {
				String uuid = exp.getId();

				// Experiments, designs and arrays share this one map: true means import or
				// overwrite, false means skip.
				selectedForImportMap.put(uuid, new Boolean(true));
				//process the designs.
				// 1. Get the designIds
				String[] dIds = exp.getDesignIds();
				// Each design id of the experiment is resolved in the incoming Designs, then
				// matched against the workspace designs by name and genome build.
				for (int j = 0; j < dIds.length; j++) {
					designZip = designs.getDesignById(dIds[j]);
					designOf = offlineDesigns.getDesignByName(designZip.getName(), designZip.getGenomeBuild());
					// A matching existing design that isEarrayDesign gets no map entry at all and
					// is not offered for overwrite.
					if (designOf != null && designOf.isEarrayDesign()){
						continue;
					}
					// With no match, or when the existing design is fused, the incoming design's
					// own id is marked for import and no conflict is recorded.
					if (designOf == null || designOf.isFused())
					{
						selectedForImportMap.put(dIds[j], new Boolean(true));
						continue;
					}
					// For a real clash, the existing design's id is marked, because the overwrite
					// choices applied later are keyed by the existing designs' ids.
					selectedForImportMap.put(designOf.getId(),new Boolean(true));
					// An existing design shared by several selected experiments is added to the
					// conflict list only once.
					if (duplicateDesigns.getDesignById( designOf.getId())== null)
					{
						// Clashing designs of the same kind (both DesignWrapper or both plain)
						// become overwrite candidates; a mixed pair is recorded by name as an
						// error instead.
						if (((designOf instanceof DesignWrapper) && (designZip instanceof DesignWrapper)) ||
								( !(designOf instanceof DesignWrapper) && ! (designZip instanceof DesignWrapper))
						)
							duplicateDesigns.addDesign(designOf);
						else
							duplicateDesignerror.add(designOf.getName());
					}
				}
				//check for duplicate arrayIds
				//Add only if the ones selected

				MicroArrayInfo[] infos = exp.getArrays();
				// Each array of the experiment is marked for import and given the data type of
				// this experiment's row; an existing array with the same id is added to the
				// conflicts once.
				if (infos != null) {
					for (int x = 0; x < infos.length; x++) {
						MicroArray array = (MicroArray)infos[x].getArray();
						selectedForImportMap.put(array.getId(), new Boolean(true));
						selectedArrayDataTypeMap.put(array.getId(), selectedDataTypes[i]);
						MicroArray duplArray = offlineArrays.getMicroArrayByID(array.getId());
						if (duplArray != null) {
							if (duplicateArrays.getMicroArrayByID(array.getId()) == null) {
								duplicateArrays.addMicroArray(duplArray);
							}
						}
					}
				}

			} else {
				// An unticked experiment is recorded as false; its designs and arrays get no
				// entries from this row.
				selectedForImportMap.put(exp.getId(), new Boolean(false));
			}
		}
		// Any mixed-kind design clash stops the whole import: the names are joined with "," into
		// one error message, the dialog closes and no import map is stored.
		if (duplicateDesignerror.size()>0){
			String duplicateDesignName = CGHUtil.convertArrayListToCommaDelString(duplicateDesignerror,100, ",");
			JOptionPane.showMessageDialog(dlg,CGHMessages.getPattern(31748,new Object[]{duplicateDesignName}),"Error",JOptionPane.ERROR_MESSAGE);
			close();
			return;
		}
		// ConfirmationDialog is modal, so show() blocks until it is disposed; its option is read
		// only afterwards.
		if ((duplicateArrays.size() > 0) || (duplicateDesigns.size() > 0)) {
			ConfirmationDialog cDialog = new ConfirmationDialog(dlg, importType, duplicateDesigns,
					duplicateArrays);
			cDialog.show();
			// Cancelling the conflict dialog returns to this dialog with its selections kept and
			// nothing stored.
			if (cDialog.getOption() != JOptionPane.OK_OPTION) {
				return;
			}
			// The returned flag arrays are indexed like duplicateDesigns and duplicateArrays,
			// since ConfirmationDialog built them from those same collections.
			boolean[] overWriteArrays = cDialog.getOverWriteArrays();
			boolean[] overWriteDesigns = cDialog.getOverWriteDesigns();
			// Remove from delete list depending upon over write status

			for (int i = 0; i < overWriteDesigns.length; i++) {
				if (!overWriteDesigns[i]) {
					selectedForImportMap.put(duplicateDesigns.get(i).getId(), new Boolean(false));

				}
			}

			// An unticked array is switched to false and also loses its data type entry; with
			// conflicts A and B and flags [true, false], B maps to false and has no data type.
			for (int i = 0; i < overWriteArrays.length; i++) {
				if (!overWriteArrays[i]) {
					selectedForImportMap.put(duplicateArrays.get(i).getId(), new Boolean(false));
					selectedArrayDataTypeMap.remove(duplicateArrays.get(i).getId());
				}
			}

		}
		// The map is stored before close() and before the command is called.
		workSpace.set(CGHWorkspaceKeys.CGH_ENTITIES_IMPORT_MAP, selectedForImportMap);
		close();
		// A true IS_PROCEED_TO_MOVE_DATA flag takes precedence over the import type, and in that
		// branch the data type map is not stored.
		saveFilesToNewLocation = (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.IS_PROCEED_TO_MOVE_DATA);
		if ((saveFilesToNewLocation != null)&&(saveFilesToNewLocation.booleanValue()))
		{
			callCommand("IMPORT_AND_MOVE_DATA_TO_NEW_LOCATION");
			CGHUtil.saveConfigPropertiesFile();
		}
		else
		{
      
			// Type 1 runs the zip import; type 0 first stores the per-array data types that
			// command reads; any other type closes without starting an import.
			switch (importType) {
			case 1:
				callCommand("IMPORT_EXPERIMENTS_ZIP");
				break;
			case 0:
				workSpace.set(CGHWorkspaceKeys.CGH_IMPORT_DATATYPE_MAP, selectedArrayDataTypeMap);
				callCommand("IMPORT_EXPERIMENTS_CGH31");
				break;

			default:
				break;
			}
	  
		}//if-else

		return;
	}//end of okButtonClicked()


	/** Table model used in conjunction with experiment table */
	private class ExperimentTableModel extends AbstractTableModel {
		/**
		 * Column indexes are in model coordinates; COL_EXPT_VERSION exists in the model even
		 * though showDataInDialog removes it from the view.
		 */
		static final int COL_SELECTION = 0;

		static final int COL_EXPT_NAME = 1;
		static final int COL_EXPT_VERSION = 2;
		static final int COL_EXPT_DATATYPE = 3;
		
		private Experiments exps;

		public ExperimentTableModel(Experiments exps) {
			this.exps = exps;
		}

		/*
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			// Four columns only for import type 0, which adds COL_EXPT_DATATYPE; every other type
			// reports three.
			if (IMPORT_TYPE == 1) {
				return 3;
			} else if (IMPORT_TYPE == 0) {
				return 4;
			} else {
				return 3;
			}
		}

		/*
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			if (exps != null) {
				return exps.size();
			}
			return 0;
		}

		/*
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value = null;
			if(exps == null){
				return value;
			}
			// The selection and data type columns come from the outer arrays by row, not from the
			// Experiment, so they must be allocated before the table paints.
			Experiment experiment = exps.get(rowIndex);
			if(experiment == null){
				return value;
			}
			switch (columnIndex) {
			case COL_SELECTION:
				value = new Boolean(selectedExpts[rowIndex]);
				break;
			case COL_EXPT_NAME:
				value = experiment.getName();
				break;
			case COL_EXPT_VERSION:
				value = experiment.getCghVersion();
				break;
			case COL_EXPT_DATATYPE:
				value = selectedDataTypes[rowIndex];
				break;

			}
			return value;
		}

		/**
		 * The column class comes from row 0's value; the selection column therefore reports
		 * Boolean, which makes JTable use its check box renderer and editor.
		 */
		public Class getColumnClass(int columnIndex) {
			Object value = getValueAt(0, columnIndex);
			return (value == null ? String.class : value.getClass());
		}

		/*
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName(int column) {
			String columnName = "";
			switch (column) {
			case COL_SELECTION:
				columnName = CGHMessages.getMessage(6129);
				break;
			case COL_EXPT_NAME:
				columnName = CGHMessages.getMessage(1102);
				break;
			case COL_EXPT_VERSION:
				columnName = CGHMessages.getMessage(6204);
				break;
			case COL_EXPT_DATATYPE:
				columnName = CGHMessages.getMessage("DATA_TYPE");
				break;
			}
			return columnName;
		}

		/*
		 * @see javax.swing.table.TableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int row, int column) {
			// The selection column is always editable; the data type column is editable only when
			// compareCGHVersions("3.0", version) is not positive. The name and version columns are
			// never editable.
			boolean editable = false;
			switch (column) {
			case COL_SELECTION:
				editable = true;
				break;

			case COL_EXPT_DATATYPE: {
				String cghVersion = exps.get(row).getCghVersion();
				editable = CGHUtil.compareCGHVersions("3.0", cghVersion) <= 0;
			}
			}
			return editable;
		}

		/*
		 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int,
		 *      int)
		 */
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			switch (columnIndex) {
			case COL_SELECTION:
				// Ticking adds one to the count and unticking subtracts one; after select-all on 4
				// rows, unticking one leaves 3.
				selectedExpts[rowIndex] = ((Boolean) value).booleanValue();
				if(selectedExpts[rowIndex]){
					nSelectedExps++;
					break;
				}
				nSelectedExps--;
			break;
			case COL_EXPT_DATATYPE:
				// The value arrives from the combo box editor as one of availableDataTypes.
				selectedDataTypes[rowIndex] = (DATATYPE) value;
				break;
			}
		}
	}

	/**
	 * Dialog listing the designs and microarrays that already exist, letting
	 * the user choose which of them to over write. Each table has a column
	 * that holds the check box for over writing.
	 */
	private class ConfirmationDialog extends JDialog {

		int importType;

		/**
		 * Existing designs that clash with the import, in the same order as the outer
		 * duplicateDesigns; the flag array and table rows share this order.
		 */
		Designs conflictingDesigns;

		MicroArrays conflictingArrays;

		JTable designTable;

		JTable arrayTable;

		/**
		 * One overwrite flag per conflicting design, at the same index; the outer dialog reads
		 * this array through getOverWriteDesigns.
		 */
		boolean[] overWriteDesignIds;

		/**
		 * One overwrite flag per conflicting array, at the same index, read through
		 * getOverWriteArrays.
		 */
		boolean[] overWriteArrayIds;

		DATATYPE[] selectedDataTypes;

		private DATATYPE[] availableDataTypes = { DATATYPE.ratio, DATATYPE.log2ratio,
				DATATYPE.log10ratio, DATATYPE.logeratio };

		/**
		 * Starts as CANCEL so that every way of leaving except a confirmed OK reports cancel.
		 */
		protected int option = JOptionPane.CANCEL_OPTION;

		/**
		 * Modal with the import dialog as parent; flags are loaded before init builds the buttons
		 * that use them, while the tables receive their models only in show().
		 */
		public ConfirmationDialog(JDialog parent, int importType, Designs conflictingDesigns,
				MicroArrays conflictingArrays) throws HeadlessException {
			super(parent, true);
			this.importType = importType;
			this.conflictingDesigns = conflictingDesigns;
			this.conflictingArrays = conflictingArrays;
			loadOverWritingStatus();
			init();
		}

		/**
		 * Marks every entry that is neither shared nor global for over writing.
		 */
		private void loadOverWritingStatus() {
			// Every design starts marked for overwrite unless it is shared or global; with three
			// designs where the second is shared, the flags become [true, false, true].
			if (conflictingDesigns.size() > 0) {
				overWriteDesignIds = new boolean[conflictingDesigns.size()];

				for (int i = 0; i < conflictingDesigns.size(); i++) {
					if (conflictingDesigns.get(i).isShared()
							|| conflictingDesigns.get(i).isGlobal()) {
						overWriteDesignIds[i] = false;
					} else {
						overWriteDesignIds[i] = true;
					}
				}
			} else {
				// Empty arrays instead of null let later loops, table models and the outer caller
				// handle zero conflicts.
				overWriteDesignIds = new boolean[0];
			}

			if (conflictingArrays.size() > 0) {
				overWriteArrayIds = new boolean[conflictingArrays.size()];
				for (int i = 0; i < conflictingArrays.size(); i++) {
					if (conflictingArrays.get(i).isShared()
							|| conflictingArrays.get(i).isGlobal()) {
						overWriteArrayIds[i] = false;
					} else {
						overWriteArrayIds[i] = true;
					}
				}
			} else {
				overWriteArrayIds = new boolean[0];
			}
		}

		private void init() {
			//init the UI
			Container cont = getContentPane();

			JPanel jp = new JPanel();
			jp.setLayout(new GridBagLayout());

			JLabel text;
			int yPos = 0;

			JTextArea jta = new JTextArea(CGHMessages.getMessage("CONFIRM_IMPORT_OVERWRITE"));
			jta.setBackground(new Color(255, 255, 128));
			jta.setEditable(false);
			jta.setLineWrap(true);
			jta.setWrapStyleWord(true);
			jp.add(jta, new GridBagConstraints(0, yPos++, 1, 1, 1.0, .1, GridBagConstraints.NORTHEAST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0, 0));
			// The extra warning text appears only when persistence is RDBMS.
			if (AbstractPersistenceType.getInstance().isRDBMS())
			{
				JTextArea jta1 = new JTextArea(CGHMessages.getMessage(31289));
				jta1.setBackground(new Color(255, 255, 128));
				jta1.setForeground(new Color(255, 0, 0));
				jta1.setEditable(false);
				jta1.setLineWrap(true);
				jta1.setWrapStyleWord(true);
				jp.add(jta1, new GridBagConstraints(0, yPos++, 1, 1, 1.0, .1, GridBagConstraints.NORTHEAST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
			}
			
			
			text = new JLabel(CGHMessages.getPattern("SELECT_OVERWRITE_MESSAGE",
					new String[] { CGHMessages.getMessage("DESIGNS") }));
			jp.add(text, new GridBagConstraints(0, yPos++, 1, 1, 1.0, .1, GridBagConstraints.NORTHEAST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

			// No model yet; show() installs DesignTableModel so the table reflects the flags at
			// display time.
			designTable = new JTable();
			designTable.getTableHeader().setReorderingAllowed(false);
			jp.add(new JScrollPane(designTable), new GridBagConstraints(0, yPos++, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

			JPanel jpb = new JPanel();
			jpb.setLayout(new GridLayout(1, 2, 10, 2));

			JButton jb = new JButton(CGHMessages.getMessage(6239));
			ActionListener al;
			al = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					selectAllDesigns(overWriteDesignIds, true, designTable);
				}
			};
			jb.addActionListener(al);
			jpb.add(jb);
			jb = new JButton(CGHMessages.getMessage(6240));
			al = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					selectAllDesigns(overWriteDesignIds, false, designTable);
				}
			};
			jb.addActionListener(al);
			jpb.add(jb);
			jp.add(jpb, new GridBagConstraints(0, yPos++, 1, 1, 1.0, .2, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

			text = new JLabel(CGHMessages.getPattern("SELECT_OVERWRITE_MESSAGE",
					new String[] { CGHMessages.getMessage("MICROARRAYS") }));
			jp.add(text, new GridBagConstraints(0, yPos++, 1, 1, 1.0, .1, GridBagConstraints.NORTHEAST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

			arrayTable = new JTable();
			arrayTable.getTableHeader().setReorderingAllowed(false);
			jp.add(new JScrollPane(arrayTable), new GridBagConstraints(0, yPos++, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

			cont.add(jp);

			//The panel used to select and deselect all arrays
			jpb = new JPanel();
			jpb.setLayout(new GridLayout(1, 2, 10, 2));

			jb = new JButton(CGHMessages.getMessage(6239));
			al = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					selectAllArrays(overWriteArrayIds, true, arrayTable);
				}
			};
			jb.addActionListener(al);
			jpb.add(jb);

			jb = new JButton(CGHMessages.getMessage(6240));
			al = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					selectAllArrays(overWriteArrayIds, false, arrayTable);
				}
			};
			jb.addActionListener(al);
			jpb.add(jb);

			jp.add(jpb, new GridBagConstraints(0, yPos++, 1, 1, 1.0, .2, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

			JPanel jpc = new JPanel();
			jpc.setLayout(new GridLayout(1, 2, 10, 2));

			JButton okButton = new JButton(CGHMessages.getMessage(5122));
			al = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					int pos = 0;
					// 1 or 2: a design or array of the displayed experiment would be over written
					if ((pos = checkInSelExp()) == 1 || pos == 2) {
						getDialogInstance().setEnabled(true);
						return;
					}
					// Flushes each entity still marked for overwrite.
					flushAllOverwriting();
					int localOption = JOptionPane.YES_OPTION;
					// When an overwritten design has version 3.0 or 3.4 the user must answer Yes;
					// No leaves option as CANCEL and the dialog open.
					if(has30_34_Design())
						localOption = JOptionPane.showConfirmDialog(CGHUIManager.frame,CGHMessages.getMessage(30874), "Confirm invalidate results", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
					if (localOption == JOptionPane.YES_OPTION)
					{
						option = JOptionPane.OK_OPTION;
						dispose();
					}
					else
					{
						option = JOptionPane.CANCEL_OPTION;
					}

					
				}
			};
			okButton.addActionListener(al);
			jpc.add(okButton);

			JButton cancelButton = new JButton(CGHMessages.getMessage(5123));
			al = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					option = JOptionPane.CANCEL_OPTION;
					dispose();
				}
			};
			cancelButton.addActionListener(al);
			jpc.add(cancelButton);

			jp.add(jpc, new GridBagConstraints(0, yPos++, 1, 1, 1.0, .2, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(2, 2, 2, 5), 0, 0));

			setTitle(CGHMessages.getMessage("CONFIRM_OVERWRITE_TITLE"));

			// Closing from the window frame counts as cancel.
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					option = JOptionPane.CANCEL_OPTION;
					dispose();
				}
			});
		}

		/**
		 * Exact string comparison: only versions spelled "3.0" or "3.4" count, and only for
		 * designs whose overwrite flag is set.
		 */
		protected boolean has30_34_Design() {
			String cghVersion = null;
			if ((conflictingDesigns!=null))
			{
				for (int i = 0; i < conflictingDesigns.size(); i++) {
					cghVersion = conflictingDesigns.get(i).getCghVersion();
					if (overWriteDesignIds[i])
					{
						if(cghVersion.equals("3.0")||(cghVersion.equals("3.4")))
							return true;
					}
				}
			}
			return false;
		}

		/**
		 * Index i in each flag array refers to entry i of the matching conflict list, so only
		 * ticked entries are flushed.
		 */
		protected void flushAllOverwriting() {
			if ((conflictingDesigns != null) && (conflictingDesigns.size() > 0)) {
				for (int i = 0; i < conflictingDesigns.size(); i++) {
					if (overWriteDesignIds[i])
						conflictingDesigns.get(i).flush();
				}
			}
			if ((conflictingArrays != null) && (conflictingArrays.size() > 0)) {
				for (int i = 0; i < conflictingArrays.size(); i++) {
					if (overWriteArrayIds[i])
						conflictingArrays.get(i).flush();
				}
			}

		}

		/**
		 * Returns 0 when there is no selected experiment or no clash, 1 for the first ticked
		 * design whose id the selected experiment uses, 2 for the first ticked array whose name
		 * matches one of its arrays; designs are checked before arrays.
		 */
		protected int checkInSelExp() {
			WorkSpace workSpace = WorkSpace.getInstance();
			int result = 0;
			Experiment exp = workSpace.getSelectedExperiment();
			if (null == exp) {
				return result;
			}
			String[] dIds = exp.getDesignIds();
			List list = Arrays.asList(dIds);
			if ((null == list) || (list.size() <= 0)) {
				//do nothing;
			} else {

				for (int i = 0; i < conflictingDesigns.size(); i++) {
					if (list.indexOf(conflictingDesigns.get(i).getId()) != -1) {
						if (overWriteDesignIds[i]) {
							MessagesDialog.showError(CGHMessages
									.getMessage(30870));
							return 1;
						}
					}
				}

			}
			// Arrays are compared by name rather than id, so an existing array with the same name
			// as one in the selected experiment counts even with a different id.
			ArrayList arrayNames = new ArrayList();
			MicroArrayInfo[] arrayInfo = exp.getArrays();
			for (int i = 0; i < arrayInfo.length; i++) {
				arrayNames.add(arrayInfo[i].getArray().getName());
			}

			if ((null == arrayNames) || (arrayNames.size() <= 0)) {
				//do nothing;
			} else {
				for (int i = 0; i < conflictingArrays.size(); i++) {
					if (arrayNames.indexOf(conflictingArrays.get(i).getName()) != -1) {
						if (overWriteArrayIds[i]) {
							MessagesDialog.showError(CGHMessages.getPattern(
									30871,
									new Object[] { conflictingArrays.get(i).getName() }));
							return 2;
						}
					}
				}
			}
			return result;
		}

		/**
		 * Shared or global designs are forced to false whatever state is asked for, matching their
		 * disabled check boxes; the table is then refreshed from the flags.
		 */
		private void selectAllDesigns(boolean[] overWriteDesignIds2, boolean state, JTable designTable2) {
			if (overWriteDesignIds2 != null) {
				for (int i = 0; i < overWriteDesignIds2.length; i++) {
					Design design = conflictingDesigns.get(i);
					if (design.isShared() || design.isGlobal())
					{
						overWriteDesignIds2[i] = false;
						continue;
					}
					overWriteDesignIds2[i] = state;
				}
				((AbstractTableModel) designTable2.getModel()).fireTableDataChanged();
			}

		}

		/**
		 * Same rule as selectAllDesigns, applied to the array flags and the array table.
		 */
		private void selectAllArrays(boolean[] overWriteArrayIds2, boolean state, JTable arrayTable2) {
			if (overWriteArrayIds2 != null) {
				for (int i = 0; i < overWriteArrayIds2.length; i++) {
					MicroArray array = conflictingArrays.get(i);
					if (array.isShared() || array.isGlobal())
					{
						overWriteArrayIds2[i] = false;
						continue;
					}
					overWriteArrayIds2[i] = state;
				}
				((AbstractTableModel) arrayTable2.getModel()).fireTableDataChanged();
			}
		}

		/*
		 * @see javax.swing.JDialog#show()
		 */
		public void show() {
			// Models and overwrite renderers are set here, right before display, then the dialog
			// is sized 400x400 and centred on the parent; super.show() blocks because the dialog
			// is modal.
			designTable.setModel(new DesignTableModel(conflictingDesigns));
			arrayTable.setModel(new ArrayTableModel(conflictingArrays));
			// overwrite column of the design table
			designTable.getColumnModel().getColumn(1).setCellRenderer(
					new DesignCheckBoxRenderer());

			// overwrite column of the array table
			arrayTable.getColumnModel().getColumn(2)
					.setCellRenderer(new ArrayCheckBoxRenderer());

			setSize(400, 400);
			setLocationRelativeTo(getParent());
			super.show();
		}

		/**
		 * @return Returns the option.
		 */
		public int getOption() {
			return option;
		}

		/**
		 * @return Returns the overWriteArrays.
		 */
		public boolean[] getOverWriteArrays() {
			// Returns the live flag array, so the caller sees the user's final choices.
			return overWriteArrayIds;
		}

		/**
		 * @return Returns the overWriteDesigns.
		 */
		public boolean[] getOverWriteDesigns() {
			return overWriteDesignIds;
		}

		/**
		 * Table model for the conflicting designs
		 */
		private class DesignTableModel extends AbstractTableModel {
			private final int COL_DESIGN_ID = 0;
			private final int COL_OVERWRITE = 1;
			private Designs designs;


			public DesignTableModel(Designs designs) {
				this.designs = designs;
			}
			/*
			 * @see javax.swing.table.TableModel#getColumnCount()
			 */
			public int getColumnCount() {
				return 2;
			}

			/*
			 * @see javax.swing.table.TableModel#getRowCount()
			 */
			public int getRowCount() {
				int rowCount = 0;
				if (designs != null)
					rowCount = designs.size();
				return rowCount;
			}

			public boolean isCellEditable(int row, int column) {
				boolean editable = false;
				// Only the overwrite column is editable, and only for designs that are neither
				// shared nor global, the same rule the renderer uses to disable the box.
				if (column > COL_DESIGN_ID) {
					if (designs.get(row).isShared()|| designs.get(row).isGlobal())
						editable = false;
					else 
						editable= true;
				}
				return editable;
			}

			/*
			 * @see javax.swing.table.TableModel#getColumnClass(int)
			 */
			public Class getColumnClass(int columnIndex) {
				// Row 0's value decides the class, so the overwrite column reports Boolean and
				// gets JTable's check box editor.
				Object firstValue = getValueAt(0, columnIndex);
				if (firstValue != null)
					return firstValue.getClass();
				return String.class;
			}//end of getColumnClass()

			/*
			 * @see javax.swing.table.TableModel#getColumnName(int)
			 */
			public String getColumnName(int column) {
				String retVal = "";
				switch (column) {
				case COL_DESIGN_ID:
					retVal = CGHMessages.getMessage(1103);
					break;
				case COL_OVERWRITE:
					retVal = CGHMessages.getMessage("OVERWRITE");
					break;
				}
				return retVal;
			}

			/*
			 * @see javax.swing.table.TableModel#getValueAt(int, int)
			 */
			public Object getValueAt(int rowIndex, int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				case COL_DESIGN_ID:
					// The id is read only when the row is in range; otherwise the cell is null.
					if (designs != null && rowIndex < designs.size())
						value = designs.get(rowIndex).getId();
					break;
				case COL_OVERWRITE:
					value = new Boolean(overWriteDesignIds[rowIndex]);
					break;
				default:
					break;

				}

				return value;
			}

	

			public void setValueAt(Object value, int rowIndex, int colIndex) {
				switch (colIndex) {
				case COL_OVERWRITE:
					// Editing writes straight into the dialog's flag array, which
					// flushAllOverwriting and the outer dialog read later.
					overWriteDesignIds[rowIndex] = ((Boolean) value).booleanValue();
					break;
				default:
					break;
				}//end of switch
			}//end of setValueAt()

		}//end of DesignTableModel

		/**
		 * Table model for the conflicting microarrays
		 */
		private class ArrayTableModel extends AbstractTableModel {
			private final int COL_ARRAY_ID = 0;

			private final int COL_ARRAY_NAME = 1;

			private final int COL_ARRAY_OVERWRITE = 2;

			private MicroArrays microArrays;


			public ArrayTableModel(MicroArrays microArrays) {
				this.microArrays = microArrays;
			}
			/*
			 * @see javax.swing.table.TableModel#getColumnCount()
			 */
			public int getColumnCount() {
				return 3;
			}
			/*
			 * @see javax.swing.table.TableModel#getRowCount()
			 */
			public int getRowCount() {
				int rowCount = 0;
				if (microArrays != null) {
					rowCount = microArrays.size();
				}
				return rowCount;
			}
			/*
			 * @see javax.swing.table.TableModel#isCellEditable(int, int)
			 */
			public boolean isCellEditable(int row, int column) {
				boolean flag = false;
				// Only the overwrite column (index 2) is editable, and only for arrays that are
				// neither shared nor global.
				if (column > COL_ARRAY_NAME) {
					MicroArray array = microArrays.get(row);
					if (array.isShared()||array.isGlobal())
						return false;
					else 
						return true;
				}
				return flag;
			}

			/*
			 * @see javax.swing.table.TableModel#getColumnClass(int)
			 */
			public Class getColumnClass(int columnIndex) {
				Object firstValue = getValueAt(0, columnIndex);
				if (firstValue != null) {
					return firstValue.getClass();
				}
				return String.class;
			}

			/*
			 * @see javax.swing.table.TableModel#getColumnName(int)
			 */
			public String getColumnName(int column) {
				String retVal = "";
				switch (column) {
				case COL_ARRAY_ID:
					retVal = CGHMessages.getMessage(1100);
					break;
				case COL_ARRAY_NAME:
					retVal = CGHMessages.getMessage(5010);
					break;
				case COL_ARRAY_OVERWRITE:
					retVal = CGHMessages.getMessage("OVERWRITE");
					break;

				}
				return retVal;
			}
			/*
			 * @see javax.swing.table.TableModel#getValueAt(int, int)
			 */
			public Object getValueAt(int rowIndex, int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				case COL_ARRAY_ID:
					if (microArrays != null && microArrays.size() > rowIndex) {
						value = microArrays.get(rowIndex).getId();
					}
					break;
				case COL_ARRAY_NAME:
					if (microArrays != null && microArrays.size() > rowIndex) {
						value = microArrays.get(rowIndex).getName();
						break;
					}
				case COL_ARRAY_OVERWRITE:
					value = new Boolean(overWriteArrayIds[rowIndex]);
					break;
				default:
					break;
				}//end of switch().
				return value;
			}

			/*
			 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object,
			 *      int, int)
			 */
			public void setValueAt(Object value, int rowIndex, int colIndex) {
				switch (colIndex) {
				case COL_ARRAY_OVERWRITE:
					// Writes directly into overWriteArrayIds, the array returned by
					// getOverWriteArrays.
					overWriteArrayIds[rowIndex] = ((Boolean) value).booleanValue();
					break;

				}//end of switch
			}//end of setValueAt()


		}//end of ArrayTableModel

		/**
		 * Class to create the checkboxes in the table for the design table
		 */
		private class DesignCheckBoxRenderer extends JCheckBox implements TableCellRenderer {

			public DesignCheckBoxRenderer() {
				super();
				setHorizontalAlignment(JLabel.CENTER);
			}
			/*
			 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
			 *      java.lang.Object, boolean, boolean, int, int)
			 */
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				// Reads the id from view column 0; shared or global designs show a disabled,
				// unticked box, and others mirror the overwrite flag passed in as value.
				String designId = (String) table.getValueAt(row, 0);
				if (designId != null) {
					boolean designAttachedToExp = false;
					if (conflictingDesigns.get(row).isShared()||conflictingDesigns.get(row).isGlobal())
						designAttachedToExp = true;
					if (designAttachedToExp) {
						setEnabled(false);
						setSelected(false);
					} else {
						setEnabled(true);
						setSelected(((Boolean) value).booleanValue());
					}
				}
				return this;
			}
		}

		/**
		 * Class to create the checkboxes in the table for the array table
		 */
		private class ArrayCheckBoxRenderer extends JCheckBox implements TableCellRenderer {

			public ArrayCheckBoxRenderer() {
				super();
				setHorizontalAlignment(JLabel.CENTER);
			}

			/*
			 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
			 *      java.lang.Object, boolean, boolean, int, int)
			 */
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				// Same rule as the design renderer: shared or global arrays show a disabled,
				// unticked box, and others show the current overwrite flag.
				String arrayId = (String) table.getValueAt(row, 0);
				if (arrayId != null) {
					boolean arrayAttachedToExp = false;
					if (conflictingArrays.get(row).isShared()||conflictingArrays.get(row).isGlobal())
						arrayAttachedToExp = true;
					if (arrayAttachedToExp) {
						setEnabled(false);
						setSelected(false);
					} else {
						setEnabled(true);
						setSelected(((Boolean) value).booleanValue());
					}
				}
				return this;
			}//end of getTableCellRendererComponent()

		}

	}//end of ConfirmationDialog()

}
