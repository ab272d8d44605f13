package com.telvizo.cgh.ui.components;

import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

/**
 * A component that shows the parameter panels of the selected workflow or
 * analysis node; the ParameterDialogManager hands it the node's parameter
 * dialog to lay out.
 */
public interface CGHParameterDialog {

	/**
	 * Shows the parameter, description and header panels of the given dialog.
	 */
	void setParamPanel(IParameterDialog dialog);
}
