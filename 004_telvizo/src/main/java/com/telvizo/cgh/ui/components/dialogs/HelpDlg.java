/*
 * A minimal dialog that reports a fixed 100 by 100 size and a literal title, and asks to be closed
 * on success. Its UI is a single "help" button added to the panel it is given. No data passes
 * between it and the WorkSpace, because both exchange methods and both closing hooks are empty.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class HelpDlg extends CGHDialog {
    private static Logger objLogger = Logger.getLogger(HelpDlg.class.getName());

	public HelpDlg() {
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(100, 100);	
	}

	@Override
	public String setDialogTitle() {
		return ("Help Dlg");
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
	public void setDataInWorkSpace(WorkSpace workSpace) {
		

	}

	@Override
	public void showDataInDialog(WorkSpace workSpace) {
		

	}

	@Override
	public void createUI(javax.swing.JPanel panel) {
		JButton jbutton = new JButton("help");
		panel.add(jbutton);
	}

}
