/*
 * Shows read-only details of a common aberration result as a two-column table. The constructor
 * reads the result from the shared WorkSpace under
 * CGHWorkspaceKeys.COMMON_ABERRATION_RESULT_FOR_VIEW_DETAILS, so that entry must be stored before
 * the dialog is built. createUI concatenates the field entries of three objects: the result, its
 * common aberration condition and that condition's experimental condition. It reads the combined
 * list as alternating pairs, adds one row per pair, and adds an OK button that calls close(). The
 * other CGHDialog hooks are empty or return constants.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class is used to show the details of common aberration result.
 */
public class ViewDetailsDialogForCommonAberration extends CGHDialog{
	
	/**
	 * Returned unchanged by setDialogTitle; it is a literal, not a CGHMessages lookup.
	 */
	private String title = "Common Aberration";
	private CommonAberrationResult car;
	
	/**
	 * Constructor.
	 */
	public ViewDetailsDialogForCommonAberration() {
		// get details from workspace
		WorkSpace workspace = WorkSpace.getInstance();
		
		// Read once, at construction; createUI later dereferences car and its condition without
		// checks, so a missing entry fails there.
		car = (CommonAberrationResult) workspace.get(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT_FOR_VIEW_DETAILS);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	public String setDialogTitle() {
		
		return title;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
	 */
	public void createUI(JPanel top) {
		
		
		// get the table content
		Vector data = AbstractExperimentalCondition.createTableVectorFromFields(car);
		// Order matters for the table: the result's rows come first, then the condition's rows,
		// then the experimental condition's rows.
		data.addAll(AbstractExperimentalCondition.createTableVectorFromFields(car.getCommonAberrationCondition()));
		data.addAll(AbstractExperimentalCondition.createTableVectorFromFields(car.getCommonAberrationCondition().getExperimentalCondition()));
		
		// create table
		JTable objTable = new JTable();
		// Reused for every row; addRow copies the array into a fresh row vector, so later writes
		// do not alter rows already added.
		Object[] rowData =	new Object[2];
	
		// create default table model
		DefaultTableModel objTabModel = new DefaultTableModel(){
			public boolean isCellEditable(int row, int column) {	
				return false;
			}
		};
		
		// add columns to the table model
		objTabModel.addColumn(getLiteral(30511));
		objTabModel.addColumn(getLiteral(30512));
	
		// Needs at least two entries, one complete pair, before any row is added.
		if(data != null && data.size()/2 > 0) {
			
			for (int i = 0; i < data.size(); i++) {
				rowData[0] = data.get(i);
				// ++i takes the second entry of the pair, and the loop's own i++ then moves to the
				// next pair: entries 4 and 5 become row 2.
				rowData[1] = data.get(++i);
				objTabModel.addRow(rowData);
			}
		}
		objTable.setModel(objTabModel);
		
		// Making columns of table non reorderable.
		objTable.getTableHeader().setReorderingAllowed(false);	
		CGHUtil.setHeaderRendererForTable(objTable, true);
		
		JScrollPane scrollPane = new JScrollPane(objTable);
		scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		// Preferred 400 x 300 inside a 450 x 400 dialog; the rest of the height goes to the button
		// row in SOUTH.
		scrollPane.setPreferredSize(new Dimension(400, 300));
		
		// create ok button
		JButton okButton = new JButton(CGHMessages.getMessage(5009));
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				close();
			}

		});

		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		// Create the Grid Bag constraints object
		GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 7), 0, 0);
		buttonPanel.add(okButton, c);

		top.setLayout(new BorderLayout());
		top.add(scrollPane, BorderLayout.CENTER);
		top.add(buttonPanel, BorderLayout.SOUTH);
		// dlg comes from CGHDialog; resizing hands extra space to the CENTER scroll pane.
		dlg.setResizable(true);

		
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
	 */
	public Dimension getDialogSize() {
		return new Dimension(450, 400);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	public boolean closeOnSuccess() {
		// The dialog is closed only by the OK button's close() call, not by the framework's
		// success path.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	public void dialogClosed() {		
		
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	public void dialogClosing() {
		
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void setDataInWorkSpace(WorkSpace workspace) {
		
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void showDataInDialog(WorkSpace workspace) {
		
	}


}
