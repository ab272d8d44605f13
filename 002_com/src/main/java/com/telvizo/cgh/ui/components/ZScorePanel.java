package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHViewComponent;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Every overridden method here is empty except createView, so display and print do nothing and the
 * panel only shows one fixed button.
 */
@Deprecated
public class ZScorePanel extends CGHViewComponent {

	public ZScorePanel()
	{

	}

	@Override
	public void display() {
	}

	@Override
	public void print(Graphics2D graphics, Rectangle2D pageBounds) {
	}

	@Override
	public void createView(JPanel panel) {
		panel.setLayout(new BorderLayout());
		// BorderLayout puts a component added without a constraint in the center, so the button
		// fills the whole panel.
		panel.add(new JButton("Just for CGH Analytics"));
	}

}
