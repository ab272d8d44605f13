package com.telvizo.chip.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.CustomisedPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This is the toolbar that allows user to select the display of line in chromosome
 * view.
 */
public class ChIPScatterPlotPane extends CGHComponent {

	//title for Toolbar
	/** The name of the toolbar. */
	public static final String toolbarName = "Line Connector";

	/**
	 * Mirrors workspace key 30052, which tells the chromosome views whether to draw connecting
	 * lines.
	 */
	private JCheckBox chkLine;
	
	//to indicate if the actions from all those component listeners in the toolbar is enabled
	boolean actionsEnabled = true;
	
	private WorkSpace ws = null;
		

	/** Create user interface for the toolbar. */
	public void createUI(JPanel panel) {
		
		// init() must run before componentLayouts() and setupListeners(), since both use the
		// checkbox it creates.
		CustomisedPanel  pnlLine = new CustomisedPanel(new GridBagLayout());		
		
		pnlLine.setDrawbg(true);				
		Dimension size = new Dimension (100, 80);
		pnlLine.setMaximumSize(size);			
		pnlLine.setMinimumSize(size);
		pnlLine.setPreferredSize(size);
		pnlLine.setBorder(BorderFactory.createCompoundBorder(
				new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), toolbarName),
				BorderFactory.createEmptyBorder(-7, 0, 0, 0)));		
		pnlLine.setToolTipText(toolbarName);
					
		init();
		componentLayouts(pnlLine);
		setupListeners();
		panel.setLayout(new GridLayout(1, 1));
		panel.add(pnlLine);
		
		
	}
	

	/** Initialise the job of displaying the line connector in the chromosome view. 
	 */
	private void init() {
		
		ws = WorkSpace.getInstance();
		
		// Checked by default, and initKeys() writes that state to key 30052, so lines are shown
		// until the user turns them off.
		chkLine = new JCheckBox("Show",true);		
		chkLine.setHorizontalTextPosition(SwingConstants.CENTER);
		chkLine.setVerticalTextPosition(SwingConstants.BOTTOM);

		initKeys();
		
	}//end init()
	
	/** Initialise the keys to the workspace.	 
	 */
	private void initKeys(){		
		ws.set(CGHWorkspaceKeys.SHOW_SCATTERPLOT_LINE_CONNECTOR,chkLine.isSelected());
		
	}

	/** Arrange the components in the component panel of the toolbar.
	 * @param pnlLine The panel of the toolbar.
	 */
	private void componentLayouts(JPanel pnlLine) {
		
		// Replaces the GridBagLayout already given in the constructor with a new one. Any
		// constraints set earlier are discarded.
		pnlLine.setLayout(new GridBagLayout());		
		
		pnlLine.add(chkLine, new GridBagConstraints(1,1,1,1,1.0,1.0, 
						GridBagConstraints.CENTER,
						GridBagConstraints.NONE, 
						new Insets(5,2,0,2),0,0));				
	}

	
	/** Set the listeners for the components in the toolbar. */
	private void setupListeners() {
		ActionListener actionListener = new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				if(actionsEnabled) {					
													
						//show line
						if(e.getSource().equals(chkLine)) {									
							actionShowLine(chkLine.isSelected());				
						}
										
				}
			}
		};
				
		chkLine.addActionListener(actionListener);		
	}
	
	/**
	 * Stores whether probes are drawn in the workspace and repaints the chromosome views.
	 */
	public void actionShowProbe(boolean drawingProbe) {
		
		// Writes key 30051 but does not touch chkLine, which controls only the line setting.
		ws.set(CGHWorkspaceKeys.SHOW_SCATTERPLOT_PROBES, drawingProbe);		
		callCommand("REPAINT_CHR_VIEWS");		
		
	}

	
	/**
	 * Can be called from outside the toolbar. The checkbox is updated only when it differs, and
	 * setSelected does not fire an ActionEvent, so there is no recursion through the listener.
	 */
	public void actionShowLine(boolean drawingLine) {	
		
		
			if (chkLine.isSelected() != drawingLine) 
				chkLine.setSelected(drawingLine);
													
			ws.set(CGHWorkspaceKeys.SHOW_SCATTERPLOT_LINE_CONNECTOR, drawingLine);
			callCommand("REPAINT_CHR_VIEWS");		
			
	}
	
	/**
	 * 	The toolbar is displayed. Nothing needs to be done.
	 */
	public void display() throws Exception {

	}//end display()
}
