/*
 * Opens the QC metric dialog, picking the database-backed variant when CGHUtil reports an RDBMS
 * and the other dialog otherwise; it builds no panel UI itself.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.ui.components.dialogs.NewQCMetricDialog;
import com.telvizo.cgh.ui.components.dialogs.QCMetricDialog;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JPanel;

public class QCMetricComponent extends CGHComponent {


	public QCMetricComponent() {
	
	}


	public void display() throws Exception {
		if (!CGHUtil.isRDBMS())
			new QCMetricDialog().display();
		else
			new NewQCMetricDialog().display();
	}

	@Override
	public void createUI(JPanel panel) {

		
	}

}
