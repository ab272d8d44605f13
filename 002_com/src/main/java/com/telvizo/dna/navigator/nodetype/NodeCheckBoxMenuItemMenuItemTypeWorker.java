/*
 * Turns a NodeCheckBoxMenuItem description into a JCheckBoxMenuItem in a popup menu. A selector
 * class named in the description is created reflectively and decides whether the item is added and
 * how it starts out. Toggling the item runs the selection command or the deselection command
 * through a new ActionObject that shares the given properties map.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractCheckBoxNodeMenuItemSelector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public class NodeCheckBoxMenuItemMenuItemTypeWorker extends AbsrtactMenuItemTypeWorker{

	/**
	 * Objects of any other type are ignored; the method returns true in every case.
	 */
	public boolean addToPopupMenu(JPopupMenu popup,Object obj,HashMap properties,boolean multiSelection){

		if(obj instanceof NodeCheckBoxMenuItem){

			final NodeCheckBoxMenuItem checkBoxMenuItemObj = (NodeCheckBoxMenuItem)obj;

			JCheckBoxMenuItem popUpMenuItem = new JCheckBoxMenuItem(checkBoxMenuItemObj.getName());
			String className= checkBoxMenuItemObj.getClassName();
			try {
				// Reflection failures are printed and leave the inherited addTolist flag as it
				// was, and that flag alone decides whether the item is added.
				Object menuitemobj = Class.forName(className).newInstance();

				if(menuitemobj instanceof AbstractCheckBoxNodeMenuItemSelector){
					// The selector only sets the item's initial state once it has agreed to show
					// the item.
					addTolist = ((AbstractCheckBoxNodeMenuItemSelector)menuitemobj).addCheckBoxMenuItem(popUpMenuItem);
					if(addTolist)
						((AbstractCheckBoxNodeMenuItemSelector)menuitemobj).initCheckBoxMenuItem(popUpMenuItem);
				}							

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if(addTolist){
				// When several nodes are selected, only items marked for multi-selection are
				// shown.
				if(!multiSelection || checkBoxMenuItemObj.isShowInMultiSelection()){
					popUpMenuItem.addActionListener(new ActionListener() {					
						public void actionPerformed(ActionEvent e) {
							// The item's checked state after the click picks the command: checked
							// runs the selection command, unchecked runs the deselection command.
							if(((JCheckBoxMenuItem)e.getSource()).isSelected())
								new ActionObject(checkBoxMenuItemObj.getSelectionMenuItemCommand(),properties).execute();
							else
								new ActionObject(checkBoxMenuItemObj.getDeSelectionMenuItemCommand(),properties).execute();
						}
					});
					popup.add(popUpMenuItem);
				}	
			}
		}
		return true;
	}
}
