/*
 * Builds a dialog that lets the user pick a color for each attribute name in the selected-track
 * attribute set held in the shared WorkSpace. createUI copies the stored attribute-to-color map,
 * gives each attribute without a color a random one, and lays out one row per attribute with a
 * swatch and a button that opens a color chooser. Picks change only attrColorMap; the OK button
 * writes it into the WorkSpace and closes, and the other button just closes.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ColorSettingDialogForTrack extends CGHDialog {
	/**
	 * Working map of attribute colors; null until createUI runs, then shared by every row listener
	 * and the OK handler.
	 */
	HashMap<String, Color> attrColorMap = null;
	
	@Override
	public boolean closeOnSuccess() {
	
		return false;
	}

	@Override
	public void dialogClosed() {

	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace wSpace) {
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.SET_COLOR);
	}

	@Override
	public void showDataInDialog(WorkSpace wSpace) {

	}

	@Override
	public void createUI(JPanel panel) {
		// Picks are made in the map returned here and reach the WorkSpace under the same key only
		// when OK is pressed.
		attrColorMap = (HashMap<String, Color>)CGHUtil.deepCopy(WorkSpace.getInstance().get(CGHWorkspaceKeys.TRACK_ATTR_COLOR_MAP));
		if (attrColorMap == null){
			attrColorMap = new HashMap<String, Color>();
		}
		panel.setLayout(new BorderLayout());
		// This set is iterated without a null check, so the WorkSpace must already hold one under
		// this key when the dialog is built.
		HashSet attrNameSet = (HashSet)WorkSpace.getInstance().get(CGHWorkspaceKeys.ATTRIBUTE_VALUE_SELECTED_TRACK_COLOR);
		
		CGHPanel basicPanel = CGHPanel.createNewPanel();
	    basicPanel.setLayout(new GridBagLayout());
	    TitledBorder titledBorder = new TitledBorder("");
	    basicPanel.setBorder(titledBorder);
		Iterator iter = attrNameSet.iterator();
		SecureRandom random = new SecureRandom();
		Dimension colorPanelSize = new Dimension(15,15);
		int currentRow = 0;
		
		JButton selecColorBtn;
		JLabel colorPanel = null;
		while(iter.hasNext()){
			String attr = (String)iter.next();
			// A null name is labeled and stored under the empty-string key.
			if (attr == null){
				attr = "";
			}
			// The listener below captures this final copy of the name.
			final String attrName = attr;
			Color c = null;
			// Attributes without a stored color get a random one
			if (attrColorMap.get(attr) == null){
				// Each channel is in [0, 1); for example 0.5, 0.25 and 0.0 give RGB 128, 64, 0.
				// The color is also put into the map, so OK saves it.
				float red = random.nextFloat();
				float green =random.nextFloat();
				float blue =random.nextFloat();
				c = new Color(red, green, blue);
				attrColorMap.put(attr, c);
			}else{
				c= attrColorMap.get(attr);
			}
			
			// Each row gets its own final label so its listener repaints only that swatch.
			final JLabel colorPanelNew = new JLabel();
			colorPanelNew.setBackground(c);
			colorPanelNew.setOpaque(true);
			colorPanelNew.setPreferredSize(colorPanelSize);
			colorPanel = colorPanelNew; 
			selecColorBtn= new JButton(CGHMessages.getMessage(80494));
			
			// Each row has four columns (name, colon, swatch, button), and currentRow is the grid
			// row.
			basicPanel.add(new JLabel(attr), new GridBagConstraints(0, currentRow, 1, 1, 1D, 1D,
		            GridBagConstraints.WEST, GridBagConstraints.NONE,
		            new Insets(5, 5, 0, 5), 0, 0));
			basicPanel.add(new JLabel(":"), new GridBagConstraints(1, currentRow, 1, 1, 1D, 1D,
	            GridBagConstraints.WEST, GridBagConstraints.NONE,
	            new Insets(5, 5, 0, 5), 0, 0));
		    basicPanel.add(colorPanel, new GridBagConstraints(2, currentRow, 1, 1, 1D, 1D,
		            GridBagConstraints.WEST, GridBagConstraints.NONE,
		            new Insets(5, 5, 0, 5), 0, 0));
		    basicPanel.add(selecColorBtn, new GridBagConstraints(3, currentRow, 1, 1, 1D, 1D,
		            GridBagConstraints.WEST, GridBagConstraints.NONE,
		            new Insets(5, 5, 0, 5), 0, 0));
		    currentRow += 1;
		
			selecColorBtn.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					JButton theButton = (JButton)e.getSource();
					Color initColor=attrColorMap.get(attrName);
					// showDialog returns null when the chooser is cancelled, so the map and swatch
					// keep their old color.
					initColor = JColorChooser.showDialog(theButton, CGHMessages.getMessage(CYTOMessageKeys.CHOOSE_COLOR), initColor);
					if(initColor != null){
						attrColorMap.put(attrName, initColor);
						colorPanelNew.setBackground(initColor);
					}	
				}	
			});
		}
		JScrollPane  tempScrPane = new JScrollPane(basicPanel);
		// Height is 60 pixels per row for up to six rows, e.g. 3 rows give 420 by 180; with more
		// rows it stays at 300 and the pane scrolls.
		if (currentRow > 6 ){
			tempScrPane.setPreferredSize(new Dimension(420, 300));
		}else{
			tempScrPane.setPreferredSize(new Dimension(420, currentRow * 60));
		}
	    panel.add(tempScrPane, BorderLayout.CENTER);		
		panel.add(getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Both buttons share one listener, which tells them apart by their text.
	 */
	private Component getButtonPanel() {

		CGHPanel buttonPanel = CGHPanel.createNewPanel();
		
		buttonPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		JButton okBtn = new JButton(CGHMessages.getMessage(80104));
		JButton cancelBtn = new JButton(CGHMessages.getMessage(80109));
		ColorActionListener plotButtonListener = new ColorActionListener();
		okBtn.addActionListener(plotButtonListener);
		cancelBtn.addActionListener(plotButtonListener);
		buttonPanel.add(okBtn);
		buttonPanel.add(cancelBtn);
		return buttonPanel;
	}
	private class ColorActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent cnvFileListEvent) {
			// A JButton's action command defaults to its text, so only a button labeled with
			// message 80104 stores the map.
			if (cnvFileListEvent.getActionCommand().equals(
					CGHMessages.getMessage(80104))) {
				WorkSpace.getInstance().set(CGHWorkspaceKeys.TRACK_ATTR_COLOR_MAP, attrColorMap);
				ColorSettingDialogForTrack.this.close();
			} else {
				ColorSettingDialogForTrack.this.close();
			}
		}
	}
}
