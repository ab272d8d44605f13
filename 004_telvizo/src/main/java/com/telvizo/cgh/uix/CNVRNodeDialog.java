/*
 * A modal Swing dialog that asks for a name for a new CNVR result and for where its node goes,
 * checks the input against the selected experiment, and passes the choices to the CREATE_CNVR_NODE
 * command through the shared WorkSpace. createUI lays out the rows and calls getSaveNodePanel,
 * which fills the parent-result combo. Two grouped radio buttons choose between typing a new
 * parent name and picking an existing result, and stateChanged enables only the matching control.
 * After the command runs, the OK handler reads a workspace flag. When that flag is true it resets
 * it, may update the plot view map, and refreshes the navigator and chromosome views.
 */
package com.telvizo.cgh.uix;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class CNVRNodeDialog extends CGHDialog implements ChangeListener{
	
	private static Logger objLogger = Logger.getLogger(CNVRNodeDialog.class.getName());

	/**
	 * Singleton workspace shared with commands; every value CREATE_CNVR_NODE needs is written into
	 * it before the command is called.
	 */
	private WorkSpace ws = WorkSpace.getInstance();

	private JTextField saveAs;
	
	JCheckBox showInUIChkBox;
	
	private ExperimentResult experimentResult = null;
	
	private JComboBox resultCombo;
	
	/**
	 * check picks a new parent typed into cnvrParentName; createUnderRadio picks an existing
	 * result from resultCombo. Both share one ButtonGroup, so selecting one deselects the other.
	 */
	private JRadioButton check,  createUnderRadio;
	
	private JTextField cnvrParentName;

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	@Override
	public void dialogClosed() {
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	@Override
	public void dialogClosing() {
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.Dialog#getDialogSize()
	 */
	@Override
	public Dimension getDialogSize() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.Dialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.Dialog#setDialogTitle()
	 */
	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(30578);
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.Dialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
	 */
	@Override
	public void showDataInDialog(WorkSpace workspace) {
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.Dialog#createUI(javax.swing.JPanel)
	 */
	@Override
	public void createUI(JPanel contentPane) {
		// declare variables
		final int textBoxCols = 20;

		// Modal, so input to other windows is blocked until the dialog closes.
		dlg.setModal(true);
		dlg.setResizable(true);

		// dialog clean up during close
		dlg.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window goes through the same close() path as Cancel.
				CNVRNodeDialog.this.close();
			}
		});
		
		contentPane.setLayout(new GridBagLayout());
		JButton cancelBtn = new JButton();
		JButton okBtn = new JButton();
		okBtn.setText(CGHMessages.getMessage(5122));
		okBtn.setToolTipText(CGHMessages.getMessage(5122));
		setDefaultButton(okBtn);
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		
		cancelBtn.setText(CGHMessages.getMessage(5123));
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CNVRNodeDialog.this.close();
			}
		});
		cancelBtn.setToolTipText(CGHMessages.getMessage(5123));
		FlowLayout buttonLayout = new FlowLayout(FlowLayout.CENTER);
		buttonLayout.setHgap(15);
		buttonLayout.setVgap(0);
		JPanel buttonPanel = new JPanel(buttonLayout);
		buttonPanel.add(okBtn);
		buttonPanel.add(cancelBtn);
		
		JLabel saveLbl = new JLabel(CGHMessages.getMessage(30161), SwingConstants.RIGHT);
		saveAs = new JTextField(textBoxCols);
		saveAs.setToolTipText(CGHMessages.getMessage(30164));
		setInitialFocus(saveAs);
		
		showInUIChkBox = new JCheckBox(CGHMessages.getPattern(21001,
															  new String[] {CGHMessages.getMessage(30168)}));
		// Selected by default; after creation it decides whether the new result is shown and the
		// view map is updated.
		showInUIChkBox.setSelected(true);				

		// add components
		int y = 0;
		// Rows come from ++y: label and name field on row 0, checkbox on 1, separator on 2,
		// placement panel on 3, buttons on 4; the name field spans columns 1 to 3 and the
		// full-width rows span all 4.
		contentPane.add(saveLbl, new GridBagConstraints(0, y, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 10, 0, 10), 0, 5));
		contentPane.add(saveAs, new GridBagConstraints(1, y, 3, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 10), 0, 5));
		
		contentPane.add(showInUIChkBox, new GridBagConstraints(0, ++y, 4, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 10, 10, 0), 0, 8));
		
		contentPane.add(new JSeparator(), new GridBagConstraints(0, ++y, 4, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
						5, 0, 5, 0), 0, 0));
		
		contentPane.add(getSaveNodePanel(), new GridBagConstraints(0, ++y, 4, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
						5, 0, 5, 0), 0, 0));
		
		contentPane.add(buttonPanel, new GridBagConstraints(0, ++y, 4, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
						5, 0, 5, 0), 0, 0));
		
	}
	
	private JPanel getSaveNodePanel(){
		
		createUnderRadio  = new JRadioButton(CGHMessages.getMessage(30535));
		
		JPanel checkPanel = new JPanel();
		checkPanel.setLayout(new GridBagLayout());
		// Needs a selected experiment and an Integer application context in the workspace; a
		// missing context fails at intValue() below.
		Experiment experiment = ws.getSelectedExperiment();
		Integer conditionId = (Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
			
		
			// Takes the id/name entries stored for the current context's name; a null result skips
			// the loop and leaves the combo empty.
			ArrayList conditions = experiment.getExperimentResultList().getResult(CGHUtil.getApplicationContextName(conditionId.intValue()));
			
			ArrayList resultList = new ArrayList();
			
			if(conditions != null) {
				ListIterator li = conditions.listIterator();
				while(li.hasNext()) {
					String resultId = ((ExpResultIdNameMap)li.next()).getId();
					AbstractExperimentalCondition next = experiment.getExperimentResultList().getExperimentalCondition(resultId);
					// Only results whose experimental condition equals the workspace's current
					// condition are offered. The equals call is made on the workspace's condition,
					// so that condition must be set.
					if (ws.getExperimentalCondition().equals(next)) {
						resultList.add(experiment.getExperimentResultList().getResultName(resultId));
					}
				}
			}
			
		// With no matching results, the combo holds a single empty string; the OK handler checks
		// for exactly this entry before it allows placing the node under a result.
		if(resultList.size() == 0) {
			resultCombo = new JComboBox(new String[] {""}); 
		} else {
		
				resultCombo = new JComboBox(resultList.toArray());
		}
	
		GridBagConstraints gbc1 = new GridBagConstraints();
	
		gbc1.anchor = GridBagConstraints.NORTHWEST; 
		gbc1.fill = GridBagConstraints.NONE;
		gbc1.gridx = 0;
		gbc1.gridy = 1;		
		
		check =  new JRadioButton(CGHMessages.getMessage(30533));
		ButtonGroup bg = new ButtonGroup();
		bg.add(check);
		bg.add(createUnderRadio);
		
		check.addChangeListener(this);
		createUnderRadio.addChangeListener(this);
		checkPanel.add(check,gbc1);
		gbc1.gridx = 1;
		gbc1.gridy = 1;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		cnvrParentName = new JTextField();
		cnvrParentName.setText(CGHMessages.getMessage(30534));
		checkPanel.add(cnvrParentName,gbc1);
		gbc1.fill = GridBagConstraints.NONE;
		gbc1.gridx = 0;
		gbc1.gridy = 2;
		gbc1.weightx = 0.0;
		checkPanel.add(createUnderRadio,gbc1);
		gbc1.gridx = 1;
		gbc1.weightx = 1.0;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		checkPanel.add(resultCombo,gbc1);
		// Starts disabled because check ends up selected below.
		resultCombo.setEnabled(false);
	
		// Each selection fires stateChanged; selecting check last leaves the name field enabled
		// and the combo disabled as the opening state.
		createUnderRadio.setSelected(true);
		check.setSelected(true);
		
		return checkPanel;
	}


	/**
	 * Builds and shows the dialog on its own; any exception is printed instead of being rethrown.
	 */
	public static void main(String[] args) {
		try {
			CNVRNodeDialog gen1 = new CNVRNodeDialog();
			gen1.display();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Event handler for OK button.
	 * @param e the ActionEvent for this button
	 */
	protected void okButton_actionPerformed(ActionEvent e) {
		// The blank test sits outside the isEnabled clause, so an empty parent-name field stops OK
		// in either placement mode.
		if(  ( cnvrParentName.isEnabled() && cnvrParentName.getText() == null ) || ( cnvrParentName.getText().trim().equals("") ) ) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(30581), getLiteral(2), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// In new-parent mode, a non-null result ID means the typed name already belongs to a
		// result, so it is refused.
		if(  cnvrParentName.isEnabled() && ws.getSelectedExperiment().getExperimentResultList().getResultID(cnvrParentName.getText().trim()) != null )
		{			
			JOptionPane.showMessageDialog(null, getLiteral(30538)+"\" "+cnvrParentName.getText().trim()+"\" "+getLiteral(30582), getLiteral(30569), JOptionPane.WARNING_MESSAGE);			
			return;
		}
		
		// Placing under an existing result is refused when the combo holds only the empty entry
		// added for "no matching results".
		if( createUnderRadio.isSelected() && resultCombo.getItemCount() == 1 && resultCombo.getSelectedItem().equals("") ) {						
			JOptionPane.showMessageDialog(null, getLiteral(30528), getLiteral(30529), JOptionPane.ERROR_MESSAGE);						
			check.setSelected(false);						
			return;							
		}
		
		// The save name is trimmed, so "  " counts as empty and shows the error.
		String strSaveAs = saveAs == null ? null : saveAs.getText().trim();
		if (strSaveAs == null || strSaveAs.trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
                                          CGHMessages.getMessage(30575),
                                          CGHMessages.getMessage(2005),
                                          JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// A CNVR result with the same name already exists in the experiment; the message pattern
		// gets the name filled in.
		if (ws.getSelectedExperiment().isCNVRResultExistWithThisName(strSaveAs)) {
			String message = CGHMessages.getPattern(30162, new String[] {strSaveAs});
			JOptionPane.showMessageDialog(CGHUIManager.frame, message);
			return;
		}
		
		// Key 21191 carries the save name to the command.
		ws.set(21191, strSaveAs);
		
		// The configured algorithm name is resolved inside the analysis package. For example, a
		// property value "Foo" is looked up as com.telvizo.labs.cgh.analysis.Foo.
		String CNVRAlgoDefault = CGHUtil.getProperty("CNVRAlgo");
		String pack ="com.telvizo.labs.cgh.analysis.";	
		try {
			// This only checks that the class can be loaded. If it is missing, the error is shown,
			// but the method still stores the name and runs the command.
			Class.forName(pack+CNVRAlgoDefault);
        } catch (ClassNotFoundException ce) {
        	JOptionPane.showMessageDialog(
					CGHUIManager.frame,
					CGHMessages.getMessage(11018),
					CGHMessages.getMessage(2005),
					JOptionPane.ERROR_MESSAGE);                   
        }
		
		ws.set(21179, CNVRAlgoDefault);
		
		// Keys 50004 to 50006 hold the chosen existing result, the typed parent name and whether
		// to place under the existing result.
		ws.set(50004, resultCombo.getSelectedItem());
		ws.set(50005, cnvrParentName.getText().trim());
		ws.set(50006, createUnderRadio.isSelected());

		// The dialog is closed before the command runs, so the command does its work after the
		// dialog is gone.
		close();
		
		callCommand("CREATE_CNVR_NODE");
		
		// The flag is read after the command; only a non-null true triggers the follow-up, and it
		// is reset so a later run starts from false.
		Boolean notRemoved = (Boolean)ws.get(21180);
		
		if (notRemoved != null && notRemoved) {
			ws.set(21180, false);
			
			if(showInUIChkBox.isSelected()) {
				// Key 21183 gets the newly created result, looked up by the name it was saved
				// under.
				ws.set(21183, ws.getSelectedExperiment().getCNVRResultByName(strSaveAs));
			
				boolean[][] resultViewState = (boolean[][])ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
				// Runs only inside the checkbox branch, so column 3 of every row is set to true.
				// The map must be present and each row must have at least four entries.
				for(int i =0 ;i< resultViewState.length; i++){
					resultViewState[i][3] = showInUIChkBox.isSelected();
					}
				ws.set(CGHWorkspaceKeys.VIEW_PLOT_MAP, resultViewState);
			
				CGHUtil.hideCommonAberration();
			}
			
			// The views are refreshed whenever the flag was true, whether or not the result is
			// shown.
			callCommand("UPDATE_NAVIGATOR");
		  	callCommand("REPAINT_CHR_VIEWS");	
		}
		
		// The typed parent name is cleared once the handler gets this far, whether or not the flag
		// was true.
		ws.set(50005, null);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Reacts only to the two radio buttons; exactly one of the combo and the name field ends
		// up enabled.
		if(e.getSource() == check || e.getSource() == createUnderRadio ) {
			resultCombo.setEnabled(!check.isSelected());
			cnvrParentName.setEnabled(check.isSelected());
		}
		
	}

}
