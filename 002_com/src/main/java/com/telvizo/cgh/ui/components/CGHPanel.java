package com.telvizo.cgh.ui.components;

import de.centigrade.agilentlaf.support.AgilentLafControl;
import de.centigrade.bizlaf.BizLafControl;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * JPanel with a shared empty border and helpers for the cursor and look-and-feel styles.
 */
public class CGHPanel extends JPanel

{
	/** Look-and-feel style for toolbar sub panels */
	public static String TOOLBAR_SUB_PANEL = ":bizlaf:Standard";
	/** Look-and-feel style for description boxes */
	public static String DESCRIPTION_BOX = ":agilentlaf:Introduction";
	/** Look-and-feel style for button panel on the bottom of the dialog */
	public static String BUTTON_PANEL = ":bizlaf:Standard";
	
	/**
	 * A single empty border instance is shared by every CGHPanel.
	 */
	private static Border border;
	static {
		border = BorderFactory.createEmptyBorder();
	}

	public CGHPanel() {
		setBorder(border);
	}
	
	public CGHPanel(LayoutManager layout) {
		super(layout);
		setBorder(border);
	}
	


	/**
	 * Sets the busy cursor
	 */
	public void setBusyCursor() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Restores default cursor to panel
	 */
	public void setDefaultCursor() {
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Sets BizLaf style for panel
	 * 
	 * @param style
	 */
	public void setBizLafStyle(String style) {
		// Applies the given style name, such as TOOLBAR_SUB_PANEL or BUTTON_PANEL, through BizLaf.
		BizLafControl.get().setStyle(this, style);
	}

	/**
	 * Creates a new CGHPanel
	 * 
	 * @return CGHPanel
	 */
	public static CGHPanel createNewPanel() {
		return new CGHPanel();
	}

	/**
	 * Sets a component's main properties according to the type
	 * 
	 * @param type
	 *            1 headline, 2 label; other values leave the component unchanged
	 */
	public static void setComponentProperties(JComponent comp, int type) {
		// A type of 1 applies the look-and-feel headline style, and 2 only sets the text colour to
		// black.
		if (type == 1) {
			AgilentLafControl.get().setStyle(comp, ":agilentlaf:Subhead");
		} else if (type == 2) {
			comp.setForeground(Color.black);
		}
	}
}
