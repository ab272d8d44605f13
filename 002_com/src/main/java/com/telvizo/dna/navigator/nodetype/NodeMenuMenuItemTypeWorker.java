/*
 * Builds a submenu for a NodeMenu and adds it to a popup menu. For a dynamic NodeMenu, a selector
 * loaded by class name decides through addTolist whether the submenu is shown, and a failed
 * license check disables the submenu. Child items are read from the menu's item map by consecutive
 * integer keys. Each dynamic child is checked by its own selector, and kept children get an
 * ActionObject with their command and the selected nodes.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractNodeMenuItemSelector;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractNodeMenuSelector;

import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * NodeMenuItemType handler for NodeMenu
 *
 */
public class NodeMenuMenuItemTypeWorker extends AbsrtactMenuItemTypeWorker{

	/**
	 * Always returns true. addTolist is inherited and is only assigned here for dynamic menus, so
	 * static menus use its current value.
	 */
	@Override
	@SuppressWarnings({ "unchecked" })
	public boolean addToPopupMenu(JPopupMenu popMenu, Object menuObj, HashMap selectedNodesMap, boolean multiSelection) {

		boolean flag=true;AbstractNodeMenuSelector nodeMenuSelector=null;Class<?> cl=null;Object obj=null;
		if(menuObj instanceof NodeMenu){

			NodeMenu              nodeMI				=(NodeMenu)menuObj;
			JMenu                 menuItem              =new JMenu(nodeMI.getMenuName());

			if(nodeMI.getType().equalsIgnoreCase("dynamic")){
				String dynamicClass=nodeMI.getClassName();
				try {
					cl=Class.forName(dynamicClass);
					obj = cl.newInstance();
					if(obj instanceof AbstractNodeMenuSelector){
						nodeMenuSelector=(AbstractNodeMenuSelector)obj;
						WorkSpace 				ws				=WorkSpace.getInstance();
						// The license state is applied before addMenu runs, so with an invalid
						// license the selector sees the submenu already disabled.
						if(!CGHLicenseUtil.isValidLicense((Integer) ws.get(21185))){
								menuItem.setEnabled(false);
						}
						addTolist=nodeMenuSelector.addMenu(menuItem);
					}

				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			if(addTolist){
				HashMap menuItems=nodeMI.getMenuItems();
				if(menuItems!=null && menuItems.size()>0){
					JMenuItem menuI=null;
					NodeMenuItem nodeMIC=null;
					// Keys are looked up as Integer 1 to size. A map keyed 1, 2 and 5 therefore
					// visits 1, 2 and 3: key 3 yields null and is skipped, and item 5 is never
					// shown.
					for (int i=1,size=menuItems.size();i<=size;i++){
						// Reset for each item so that a veto by one dynamic child does not carry
						// over to the next.
						flag=true;
						Object tmpObj = menuItems.get(i); 
						if ( ! ( tmpObj instanceof NodeMenuItem ) ) {
							continue;
						}
						nodeMIC=(NodeMenuItem) tmpObj;
						menuI=new JMenuItem(nodeMIC.getName());
						if(nodeMIC.getType().equalsIgnoreCase("dynamic")){
							String dynamicClass=nodeMIC.getClassName();
							try {
								cl=Class.forName(dynamicClass);
								obj = cl.newInstance();
								if(obj instanceof AbstractNodeMenuItemSelector){
									AbstractNodeMenuItemSelector nodeMenuItemSelector=(AbstractNodeMenuItemSelector)obj;
									flag= nodeMenuItemSelector.addMenuItem(menuI);
								}
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}//dynamic NodeMenuItem
						// In a multi-selection, only children flagged for it are added.
						if(flag){
							if(multiSelection){
								if(nodeMIC.isShowInMultiSelection()){
									menuI.addActionListener(new ActionObject(nodeMIC.getMenuItemCommand(),selectedNodesMap));
									menuItem.add(menuI);
								}
							}else{
								menuI.addActionListener(new ActionObject(nodeMIC.getMenuItemCommand(),selectedNodesMap));
								menuItem.add(menuI);
							}
						}
					}//for loop of menuItems
				}//menuItems not null
				// The submenu is added even when no child passed the filters.
				popMenu.add(menuItem);
			}
		}//if NodeMenu
		return true;
	}

}
