/*
 * Supplies a parameter page for microarray evaluation criteria. The constructor builds a parameter
 * panel holding one explanatory label and a titled description panel, which the getters hand out.
 * initListeners wires two checkboxes to one shared listener that writes boolean parameters
 * straight into the current workflow through CGHUtil as each box is clicked. Because of that, the
 * OK, cancel and XML load hooks do nothing, and saveToXML reports false. Validation always passes,
 * and the dirty flag changes only through setDirty.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class QCMetricsParamPanel implements IParameterDialog {

	private JPanel paramPanel = null;

	private JPanel descriptionPanel = null;

	WorkSpace ws = null;

	/**
	 * Stays null until setManager is called, so getManager returns null before that.
	 */
	private ParameterDialogManager mgr;

	/**
	 * Starts false, and nothing in this class sets it except setDirty.
	 */
	private boolean dirtyFlag = false;

	/**
	 * Created with the instance so initListeners can attach to it whether or not any panel has
	 * been built.
	 */
	private JCheckBox dontLoad = new JCheckBox();

	private JCheckBox loadButExclude = new JCheckBox();

	/**
	 * Constructor.
	 */
	public QCMetricsParamPanel() {
		ws = WorkSpace.getInstance();
		// Runs in the constructor so getPanelParameter returns a non-null panel as soon as the
		// object exists.
		createParamPanel();
		descriptionPanel = CGHUtil
				.createDescriptionPanel("Microarray evaluation criteria");
	}

	/**
	 * Method creates parameter panel.
	 */
	private void createParamPanel() {

		paramPanel = new JPanel();

		paramPanel.add(new JLabel("Functionality still under implementation."));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.chip.ui.components.dialogs.IParameterDialog#getManager()
	 */
	public ParameterDialogManager getManager() {
		return mgr;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.chip.ui.components.dialogs.IParameterDialog#setManager()
	 */
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.chip.ui.components.dialogs.IParameterDialog#getAlgorithmName
	 * ()
	 */
	public String getAlgorithmName() {
		return "QC Metrics Parameter Panel";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.chip.ui.components.dialogs.IParameterDialog#getErrorString()
	 */
	public String getErrorString() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.chip.ui.components.dialogs.IParameterDialog#getPanelDescription
	 * ()
	 */
	public JPanel getPanelDescription() {
		return descriptionPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.chip.ui.components.dialogs.IParameterDialog#getPanelOkCancel()
	 */
	public JPanel getPanelOkCancel() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.chip.ui.components.dialogs.IParameterDialog#getPanelParameter
	 * ()
	 */
	public JPanel getPanelParameter() {
		return paramPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.chip.ui.components.dialogs.IParameterDialog#init()
	 */
	public void init(JPanel paramDescription) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.chip.ui.components.dialogs.IParameterDialog#actionCancelClicked
	 * ()
	 */
	public void actionCancelClicked() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.chip.ui.components.dialogs.IParameterDialog#actionOkClicked
	 * ()
	 */
	public void actionOkClicked() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.chip.ui.components.dialogs.IParameterDialog#initListeners
	 * ()
	 * 
	 * Add action listeners to the checkboxes. On selecting/deselecting don't load
	 * failed microarrays uncheck/enable load but exclude checkbox.
	 */
	public void initListeners() {

		// One listener serves both checkboxes, so it tells them apart by the event source;
		// JCheckBox keeps the identity equals from Object, so this compares instances.
		ActionListener actionListener = new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				if (event.getSource().equals(dontLoad)) {
					// Swing fires the action after toggling the box, so isSelected already reports
					// the new state here.
					if (dontLoad.isSelected()) {
						CGHUtil
								.saveParameterInCurrentWorkflow(
										99,
										"DONT_LOAD_FAILED_ARRAYS_IN_DNA",
										"DONT_LOAD_FAILED_ARRAYS_IN_DNA",
										"boolean", "true");
						// Writing false for the exclude option along with true for do-not-load
						// keeps the two saved settings from both being true.
						CGHUtil
								.saveParameterInCurrentWorkflow(
										99,
										"LOAD_BUT_EXCLUDE_FROM_ANALYSIS",
										"LOAD_BUT_EXCLUDE_FROM_ANALYSIS",
										"boolean", "false");
						// Unchecks and disables the exclude box so the screen matches the false
						// value just saved and the user cannot turn it on while do-not-load is
						// set.
						loadButExclude.setSelected(false);
						loadButExclude.setEnabled(false);
					} else {
						// Only the do-not-load key is rewritten here; the exclude key keeps the
						// false saved earlier, and its box stays unchecked but becomes clickable
						// again.
						CGHUtil
								.saveParameterInCurrentWorkflow(
										99,
										"DONT_LOAD_FAILED_ARRAYS_IN_DNA",
										"DONT_LOAD_FAILED_ARRAYS_IN_DNA",
										"boolean", "false");
						loadButExclude.setEnabled(true);
					}
				} else if (event.getSource().equals(loadButExclude)) {
					// Appending an empty string turns the boolean into "true" or "false", the same
					// text format as the literal values saved above.
					CGHUtil.saveParameterInCurrentWorkflow(99,
							"LOAD_BUT_EXCLUDE_FROM_ANALYSIS",
							"LOAD_BUT_EXCLUDE_FROM_ANALYSIS", "boolean",
							loadButExclude.isSelected() + "");

				}
			}
		};

		// Each call to initListeners adds another listener instance, so calling it twice would
		// save every click twice.
		loadButExclude.addActionListener(actionListener);
		dontLoad.addActionListener(actionListener);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.chip.ui.components.dialogs.IParameterDialog#initParamValue()
	 */
	public void initParamValue() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.chip.ui.components.dialogs.IParameterDialog#isDirty()
	 */
	public boolean isDirty() {
		// Reports whatever setDirty last stored, or false if it was never called.
		return dirtyFlag;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.chip.ui.components.dialogs.IParameterDialog#resetPanelParameter
	 * ()
	 */
	public void resetPanelParameter() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.chip.ui.components.dialogs.IParameterDialog#saveToXML()
	 */
	public boolean saveToXML() {
		// Always returns false, since the settings go to the workflow as they change rather than
		// to XML.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.chip.ui.components.dialogs.IParameterDialog#setDirty()
	 */
	public void setDirty(boolean dirty) {
		dirtyFlag = dirty;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.chip.ui.components.dialogs.IParameterDialog#validateParmeters
	 * ()
	 */
	public boolean validateParmeters() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.chip.ui.components.dialogs.IParameterDialog#validateParmetersOnRun
	 * ()
	 */
	public boolean validateParmetersOnRun() {
		// Run-time validation uses the same rule as ordinary validation, which accepts everything.
		return validateParmeters();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.chip.ui.components.dialogs.IParameterDialog#loadFromXML()
	 */
	public void loadFromXML() {
	}

}
