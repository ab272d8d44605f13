package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.MenubarUpdater;
import com.telvizo.cgh.ui.CGHMenuBar;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

/**
 * This class acts as the menu updator for this application. Any
 * change in the state of AgilentCGH core applications will be updated by
 * this class.
 * 
 *
 */

public class JAMenuUpdator extends MenubarUpdater{

	 private static Logger objLogger = Logger.getLogger(JAMenuUpdator.class.getName());
	 
	 @Override
	 protected void updateMenus(CGHMenuBar menuBar) {
		 objLogger.debug("updateMenus() start");
		 refreshPerformStatus(menuBar);
		 objLogger.debug("updateMenus() end");
	 }
	 
	/***
	 * This will disable the perform menu items for the Correlation Analysis and
	 * Enrichment Analysis menus under Joint-Analysis
	 * @param cghMenuBar
	 */
	private void refreshPerformStatus(CGHMenuBar cghMenuBar){
		
		
		JMenu workFlowNameMenu = null;
		
		// The Joint-Analysis menu is searched for under the tools menu, matching by its shown text
		// with case ignored.
		JMenu jointAnalysisMenu = cghMenuBar.getMenuByVarName("tools_menu");
		
		if(null != jointAnalysisMenu){
			Component[] components = jointAnalysisMenu.getMenuComponents();
			String jointAnalysisMenuText = "Joint-Analysis";
			String correlationAnalysisMenuText = "Correlation Analysis";
			String enrichmentAnalysisText = "Enrichment Analysis";
			
			for( int i = 0; i < components.length; i++){
				if(components[i] instanceof JMenuItem){
					JMenuItem menuItem = (JMenuItem)components[i];
					// A menu item with null text would throw here, and a plain JMenuItem that
					// matches would fail the JMenu cast.
					if(menuItem.getText().equalsIgnoreCase(jointAnalysisMenuText)){
						workFlowNameMenu = (JMenu)components[i];
						break;
					}
				}
			}	
			
			if(null != workFlowNameMenu){
				Component []workFlowTypeList = workFlowNameMenu.getMenuComponents();
				
				// getMenuComponentsFor returns null when a submenu is missing, and
				// setEnablePerformMenuItem does not check for null, so a missing Correlation or
				// Enrichment menu throws here.
				setEnablePerformMenuItem(getMenuComponentsFor(workFlowTypeList, correlationAnalysisMenuText),false);

				setEnablePerformMenuItem(getMenuComponentsFor(workFlowTypeList, enrichmentAnalysisText),false);
			
			}
		}
		
		
	}
	
	/**
	 * Returns the sub items of the menu with the given text, or null if no such menu exists.
	 * 
	 * @param components
	 * @param workFlowTypeText
	 * @return
	 */
	private Component[] getMenuComponentsFor(Component []components, String workFlowTypeText){
		JMenu  menu = null;
		for(int i=0;i<components.length; i++ ){
			if(components[i] instanceof JMenuItem){
				JMenuItem menuItem = (JMenuItem)components[i];
				if(menuItem.getText().equalsIgnoreCase(workFlowTypeText)){
					menu = (JMenu)components[i];
					break;
				}
			}
		}
		
		if(menu != null)
			return menu.getMenuComponents();
		
		return null;
	}
	
	/***
	 * Sets the enabled state of the first "Perform" item among the components.
	 * 
	 * @param components
	 * @param flag
	 */
	private void setEnablePerformMenuItem(Component []components, boolean flag){
		for(int i=0;i<components.length; i++ ){
			if(components[i] instanceof JMenuItem){
				JMenuItem menuItem = (JMenuItem)components[i];
				// The match on "Perform" is exact and case sensitive, unlike the menu lookups
				// above.
				if(menuItem.getText().equals("Perform")){
					menuItem.setEnabled(flag);
					break;
				}
			}
						
		}		
		
	}

}
