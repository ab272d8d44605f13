/*
 * Shows read-only details of a CNVR result as a two-column table in a dialog. The constructor
 * takes the result from the shared WorkSpace singleton, so that workspace entry must already be
 * set when the dialog is constructed. createUI puts the result's fields and the fields of its CNVR
 * condition's experimental condition into one list. It reads that list as alternating pairs, one
 * table row per pair, and places the table above an OK button that calls close(). The remaining
 * CGHDialog hooks are empty or return constants.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.CNVRResult;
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

import org.apache.log4j.Logger;

/**
 * This class is used to show more details for CNVR result.
 */
public class ViewDetailsDialogForCNVR extends CGHDialog {

	
	/** The workspace. */
	private WorkSpace ws = WorkSpace.getInstance();
	
	/** The cnvr result. */
	private CNVRResult cnvrResult;
	
	/** The log util. */
	private static Logger objLogger = Logger.getLogger(ViewDetailsDialogForCNVR.class.getName());
	
	/**
	 * Constructor.
	 */
	public ViewDetailsDialogForCNVR() {
		
		// Get CNVR result from workspace
		cnvrResult = (CNVRResult) ws.get(21188);

	}
	
	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	public boolean closeOnSuccess() {
		
		// Returns false for the framework's close-on-success hook; this dialog is dismissed
		// through the OK button, which calls close().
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
	 * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
	 */
	public Dimension getDialogSize() {
		// Fixed 400 x 350 size; the scroll pane below prefers 400 x 300, leaving the rest of the
		// height for the button row.
		return new Dimension(400, 350);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void setDataInWorkSpace(WorkSpace workspace) {
		
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	public String setDialogTitle() {
		
		return CGHMessages.getMessage(30160);

	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	public void showDataInDialog(WorkSpace workspace) {

		
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
	 */
	public void createUI(JPanel top) {
		
		
		// get the table content
		Vector data = AbstractExperimentalCondition.createTableVectorFromFields(cnvrResult);
		// The result's own entries come first, then the experimental condition's; cnvrResult and
		// its CNVR condition must be non-null by the time createUI runs.
		data.addAll(AbstractExperimentalCondition.createTableVectorFromFields(cnvrResult.getCNVRCondition().getExperimentalCondition()));
		
		// create table
		JTable objTable = new JTable();
		// One reused row buffer; addRow copies the array into a new row vector, so overwriting it
		// on the next pass leaves earlier rows unchanged.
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
	
		// size()/2 > 0 requires at least two entries, that is, one full pair.
		if(data != null && data.size()/2 > 0) {
			
			for (int i = 0; i < data.size(); i++) {
				rowData[0] = data.get(i);
				// The pre-increment consumes the partner entry, so together with the loop's i++
				// each pass advances by two: entries 0 and 1 form row 0, entries 2 and 3 form row
				// 1.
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
		// dlg is inherited from CGHDialog; made resizable so the scroll pane in CENTER takes any
		// added space while the button row in SOUTH keeps its height.
		dlg.setResizable(true);

	}

}
