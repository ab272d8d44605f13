/*
 * Shuts the application down as soon as the dialog framework asks it to build its UI. It first
 * saves the configuration properties file and then asks the UI manager to close the app. The other
 * callbacks are empty or return null or false.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;

import javax.swing.JPanel;

public class ExitDialog extends CGHDialog {

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void createUI(JPanel panel) {
		CGHUtil.saveConfigPropertiesFile();
		getUiManager().closeApp(false);
	}

	@Override
	public void dialogClosed() {

	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workColl) {

	}

	@Override
	public String setDialogTitle() {
		return null;
	}

	@Override
	public void showDataInDialog(WorkSpace workColl) {

	}
}
