/*
 * Gives Swing panels a white opaque background, set only by the no-argument constructor, plus
 * helpers that switch this panel's cursor between the wait cursor and the default cursor.
 */
package com.telvizo.cgh.ui.components;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class CGHPanel extends JPanel {

	public CGHPanel() {
		super();
		this.setOpaque(true);
		this.setBackground(Color.white);
	}

	public CGHPanel(LayoutManager layout) {
		super(layout);
	}

	protected void setBusyCursor() {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}

	protected void setDefaultCursor() {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

}
