/*
 * Deprecated view that only fills its pane with one fixed-label button, placed in the BorderLayout
 * centre. display and print do nothing.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHViewComponent;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JPanel;

@Deprecated
public class ZScorePanel extends CGHViewComponent {

	@Override
	public void display() {		
	}

	@Override
	public void print(Graphics2D g2d, Rectangle2D pageFormat) {
		
	}

	@Override
	public void createView(JPanel pane) {
		pane.setLayout(new BorderLayout());
		pane.add(new JButton("Just for CGH Analytics"));
	}		
}
