/*
 * Base class for parameter dialogs that wraps the content built by init in a centered FlowLayout
 * panel stored in jp.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public abstract  class AbstractIParameterDialog implements IParameterDialog {

	public JPanel jp;
	
    /*
     * Creates a new UI component
     */
    protected void createUI() {
        JPanel mainPanel = new JPanel();
        // init fills the panel before the listeners attach.
        this.init(mainPanel);
        this.initListeners();
        jp = new JPanel();
        jp.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 50));
        jp.add(mainPanel);
    }
}
