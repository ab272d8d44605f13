package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * Has no panel or print output of its own; displaying it opens the supporting-files view.
 */
public class Navigator extends CGHViewComponent {

	@Override
	public void createView(JPanel mainPanel) {
		
	}

	@Override
	public void print(Graphics2D g2d, Rectangle2D pageFormat) {
		
	}

	@Override
	public void display() throws Exception {
		CGHComponent supportingFiles = CGHUIManager.getInstance().getCGHComponent(
				"view_SupportingFiles");
		// The supporting-files component may not be registered, and then nothing is shown.
		if(supportingFiles != null){
			supportingFiles.display();
		}
	}

	
}
