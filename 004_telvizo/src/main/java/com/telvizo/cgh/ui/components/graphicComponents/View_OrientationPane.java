/*
 * Provides a two-choice radio group that switches the global view layout between horizontal and
 * default. Both buttons share one listener, which writes the static CGHUIManager.alignment and
 * CGHViewComponent.currentPerspective and then asks CGHUIManager.uiMgr to reorganize the views.
 * display reads alignment back to mark the matching button, and createUI calls it last so the
 * group shows the state set elsewhere.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CustomisedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class View_OrientationPane extends CGHComponent{
	
	/**
	 * These are radio buttons despite their names; the ButtonGroup keeps at most one of them
	 * selected.
	 */
	private JRadioButton horizontal_checkBox;
	private JRadioButton vertical_checkBox;
	 
	@Override
	public void createUI(JPanel panel) {
		
		horizontal_checkBox = new JRadioButton(CGHMessages.getMessage("HORIZONTAL"));
		horizontal_checkBox.setVerticalAlignment(SwingConstants.BOTTOM);
		horizontal_checkBox.setToolTipText(CGHMessages.getMessage("HORIZONTAL"));

		vertical_checkBox = new JRadioButton(CGHMessages.getMessage("VERTICAL"));
		vertical_checkBox.setVerticalAlignment(SwingConstants.BOTTOM);
		vertical_checkBox.setToolTipText(CGHMessages.getMessage("VERTICAL"));
		
		ButtonGroup buttonGroup=new ButtonGroup();
		buttonGroup.add(horizontal_checkBox);
		buttonGroup.add(vertical_checkBox);
		
		ActionListener checkListener=new ActionListener(){			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Any source other than the horizontal button is treated as the vertical choice.
				if(e.getSource()==horizontal_checkBox)
				{
					// Views are reorganized only when both the alignment and the perspective name
					// differ from the target, so clicking the current choice again does nothing,
					// and nothing changes when just one of the two already matches.
					if (CGHUIManager.alignment != 12 &&
							!CGHViewComponent.currentPerspective.equals("Horizontal"))
					{
						// Alignment and perspective name are written as a pair, 12 with
						// "Horizontal" here and 13 with "Default" below, and reorganizeViews runs
						// only after both are set.
						CGHUIManager.alignment = 12;
						CGHViewComponent.currentPerspective="Horizontal";
						CGHUIManager.uiMgr.reorganizeViews();								
					}					
				}
				else
				{					
					if (CGHUIManager.alignment != 13 &&
							!CGHViewComponent.currentPerspective.equals("Default"))
					{
						CGHUIManager.alignment = 13;	
						CGHViewComponent.currentPerspective="Default";
						CGHUIManager.uiMgr.reorganizeViews();								
					}										
				}
			}				
		};		
		horizontal_checkBox.addActionListener(checkListener);
		vertical_checkBox.addActionListener(checkListener);
		
		JPanel orientationPane=new CustomisedPanel(new GridBagLayout());
		((CustomisedPanel)orientationPane).setDrawbg(true);
		orientationPane.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color( 148, 145, 140) ), CGHMessages.getMessage("ORIENTATION")),BorderFactory.createEmptyBorder( -7, 0, 0, 0 )));
     
		   		
		// The vertical button sits in row 0 above the horizontal one in row 1, and both are
		// left-aligned.
		orientationPane.add(vertical_checkBox,new GridBagConstraints(0, 0, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,0,1,0), 0, 0));
		orientationPane.add(horizontal_checkBox,new GridBagConstraints(0, 1, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,0,1,0), 0, 0));
		
	    panel.setLayout(new BorderLayout());
	    panel.add(orientationPane,BorderLayout.CENTER);	    
	    
	    // Exceptions from display are printed and otherwise ignored, so createUI still finishes.
	    try {
			this.display();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void display() throws Exception {
		
		// Any alignment other than 12 selects the vertical button; setSelected fires no
		// ActionEvent, so this cannot trigger a reorganize.
		if(CGHUIManager.alignment==12)
		{
			horizontal_checkBox.setSelected(true);
		}
		else
		{
			vertical_checkBox.setSelected(true);
		}
	}
}
