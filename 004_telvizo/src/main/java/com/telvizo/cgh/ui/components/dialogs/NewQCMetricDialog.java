package com.telvizo.cgh.ui.components.dialogs;

/**
 * The QC metrics dialog used when the application works on a database
 * (enterprise edition). The metrics are read through the persistence layer
 * like in the serialized edition, so it shows the same dialog.
 */
public class NewQCMetricDialog extends QCMetricDialog {

	/**
	 * Adds nothing; all behaviour comes from QCMetricDialog.
	 */
	public NewQCMetricDialog() {
		super();
	}
}
