/*
 * Builds the "Metric Sets" panel. createUI wraps a header in a titled, etched border and places it
 * in the centre of the given content pane. The header comes from createHeaderPanel, which asks a
 * CytoCreateDialogMenuItem for the "MS" element and passes it to getMenuCustomePanel with
 * horizontal orientation. getMenuCustomePanel has that same helper fill one Hashtable with menus,
 * panel headers and custom panels, then lays the entries out by key and starts a new subpanel at
 * each separator. If no element is found or no panel results, an empty JPanel is used instead, so
 * createUI always has a header to add.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.ui.CytoCreateDialogMenuItem;
import com.telvizo.cgh.ui.components.CustomisedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.jdom.Element;

public class MetricSetsPane extends CGHComponent {
    /**
     * This method will create an UI for MetricSet pane 
     */
	public void createUI(JPanel contentPane){
		// The outer panel uses GridBagLayout so the header, with weights of 1.0, can stretch in
		// both directions.
		JPanel plotPanel = new CustomisedPanel(new GridBagLayout());
		((CustomisedPanel)plotPanel).setDrawbg(true);
		
		JComponent menuHeaderPane = createHeaderPanel();
		// Minimum and preferred size are both 60x40, so the layout reserves that much room even
		// when the header is an empty JPanel.
		Dimension minimumSize = new Dimension(60, 40);		
		menuHeaderPane.setMinimumSize(minimumSize);
		menuHeaderPane.setPreferredSize(minimumSize);
		plotPanel.add(menuHeaderPane, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		
		// The negative top inset of the inner empty border pulls the content 7 pixels up toward
		// the title line.
		Border aberrPaneBorder = BorderFactory.createCompoundBorder(
				new TitledBorder(BorderFactory.createEtchedBorder(
						Color.white, new Color(148, 145, 140)), "Metric Sets"),
				BorderFactory.createEmptyBorder(-7, 0, 0, 0));
		plotPanel.setBorder(aberrPaneBorder);
		// setLayout replaces the content pane's existing layout, so plotPanel fills the whole
		// pane.
		contentPane.setLayout(new BorderLayout());
		contentPane.add(plotPanel, BorderLayout.CENTER);
	}
	
	public JComponent createHeaderPanel(){
		JComponent topPanel = null;
		CytoCreateDialogMenuItem cyto = new CytoCreateDialogMenuItem();
		Element element = null;
		try{
			// An exception here is printed and swallowed, which leaves element null, and the
			// caller then receives an empty panel.
			element = cyto.getElement("MS");
		}catch(Exception e){
			e.printStackTrace();
		}
		if(element != null){
			topPanel = getMenuCustomePanel(element,"Horizontal", cyto);
		}
		if(topPanel == null)
			topPanel = new JPanel();
		return topPanel;
	}
	
	public void display() throws Exception {
	}
	
	//This method is used to get the custom panel with content given in XML
	public CustomisedPanel  getMenuCustomePanel( Element elem , String viewOrientation , CytoCreateDialogMenuItem cyto ){
		
		// The three cyto calls share this table, and its keys are cast to Integer below, so every
		// entry must be stored under an Integer key.
		Hashtable table = new Hashtable();
		cyto.getMenus(elem,table);
		cyto.getPanelHeaders(elem,table);
		
		try{
			// Only this call is guarded, so an exception from getMenus or getPanelHeaders is not
			// caught here.
			cyto.getCustomPanels(elem,table);
		}catch(Exception e){
			e.printStackTrace();
		}

		//create the panel  ......
		//following variables are used for layout ...
		GridBagConstraints defaultgbc = new GridBagConstraints(0, 0, 1, 1,
				0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(2, 2, 2, 2), 0, 0);

		// Children of a subpanel get a small horizontal weight of 0.1 and fill both ways, while
		// subpanels in the main panel keep their natural width.
		GridBagConstraints gbcForSubPanel = new GridBagConstraints(0, 0, 1, 1,
				0.1, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 2, 0, 2),0,0);

		CustomisedPanel mainPanel = new CustomisedPanel(new GridBagLayout());
		mainPanel.setDrawbg(true);

		CustomisedPanel subPanel = new CustomisedPanel();
		subPanel.setOpaque(true);
		subPanel.setDrawbg(true);
		subPanel.setLayout(new GridBagLayout());
		
		// Hashtable key order is unspecified, so the loop below walks positions 0 to n-1 and looks
		// up the key equal to each position instead of iterating the keys directly.
		Object [] keys = table.keySet().toArray();
		
		//arrange the components from table .......
		int subPanelIndex = 0;
		// Example with keys {0,1,2,3}: 0 is a String, 1 a component, 2 a JSeparator and 3 a
		// component. The title goes on the first subpanel and the component joins it. The
		// separator then adds that subpanel at gridx 2 and starts a fresh one, and key 3 goes into
		// the fresh subpanel.
		for (int i = 0; i < keys.length; i++) {
			
			//For specifing the coordinates .....
			if(viewOrientation.equals("Horizontal")){
				defaultgbc.gridx = i;
				gbcForSubPanel.gridx = subPanelIndex++;
			}else{
				defaultgbc.gridy = i;
				gbcForSubPanel.gridy = subPanelIndex++;
			}
			
			//get the component for key ...
			Integer index = i;
			Object matchingKey = null;
			// If no key equals position i, matchingKey stays null and the position is skipped, but
			// subPanelIndex has already advanced.
			for(int j=0; j<keys.length; j++){
				if(index.intValue() == ((Integer)keys[j]).intValue())
					matchingKey = keys[j];
			}
			
			//get the object from table ....
			if(matchingKey != null){
				Object cmp = table.get(matchingKey);
				
				if(cmp instanceof JSeparator){
					// A separator starts a new subpanel. The previous one is added to the main
					// panel first.
					mainPanel.add(subPanel, defaultgbc);
					subPanel = new CustomisedPanel();
					subPanel.setDrawbg(true);
					subPanelIndex = 0;
					subPanel.setLayout(new GridBagLayout());
				}else if(cmp instanceof String ){
					// A String titles the current subpanel, and a later CGHComponent entry in the
					// same subpanel clears that border again.
					subPanel.setBorder(BorderFactory.createTitledBorder((String)cmp));
				}else if(cmp instanceof CGHComponent){
					subPanel.add(((CGHComponent)cmp).getPane(),gbcForSubPanel);
					subPanel.setBorder(null);
				}else{
					subPanel.add((JComponent)cmp,gbcForSubPanel);
				}
			}
		}//end for loop...
		// With no separator nothing was added to mainPanel, so the single subpanel is returned on
		// its own.
		if(mainPanel.getComponentCount() == 0)
			return subPanel;
		// keys.length lies past every index used in the loop, so the last subpanel lands after all
		// earlier ones.
		if(viewOrientation.equals("Horizontal"))
			defaultgbc.gridx = keys.length;
		else
			defaultgbc.gridy = keys.length;
		mainPanel.add(subPanel, defaultgbc);
		return mainPanel;
	}

}
