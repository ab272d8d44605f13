package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHComponent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Component holding a label-with-image panel; it builds no UI of its own.
 */
public class MenuComponent  extends CGHComponent{

	/**
	 * Null until setLabelWithImagePanel is called; callers must handle null.
	 */
	JComponent labelWithImagePanel = null;
	
	public JComponent getLabelWithImagePanel() {
		return labelWithImagePanel;
	}

	public void setLabelWithImagePanel(JComponent labelWithImagePanel) {
		this.labelWithImagePanel = labelWithImagePanel;
	}
	
	/**
	 * createUI and display are empty, so this component draws nothing itself.
	 */
	public void createUI(JPanel contentPane) {
	}

	public void display() throws Exception {
	}
}
