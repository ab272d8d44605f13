/*
 * Marks, in the tools menu, which filter of each kind is currently applied. updateMenus acts only
 * in one work mode and application context. setFilterDetailsToMenubar then passes each applied
 * filter ID from the workspace, paired with its localized submenu title, to updateFilterMenu. That
 * method finds the submenu, resolves the ID to a filter name and checks the item with that name in
 * the submenu's "Apply" menu. For four filter kinds it also records in the workspace whether a
 * real filter, rather than "NoFilter", is applied.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.MenubarUpdater;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.ui.CGHMenuBar;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Component;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Updates the filter menus of the tools menu to show the currently applied filters.
 */
public class FilterMenuUpdater extends MenubarUpdater
{
    private static Logger objLogger = Logger.getLogger(FilterMenuUpdater.class.getName());
        
    protected void updateMenus(CGHMenuBar menuBar) 
    {
        objLogger.debug("updateMenus() start");
        WorkSpace ws = WorkSpace.getInstance();
        
        // WORK_MODE is compared with the value 2; any other value, or no value, skips the update.
        Integer intExperimentCount = (Integer) ws.get(CGHWorkspaceKeys.WORK_MODE);                
        Integer transientContext = new Integer(0);
    
        // Names are compared ignoring case, and the current APPLICATION_CONTEXT must resolve to
        // the same name as context 0. That entry must hold an Integer, since it is unboxed without
        // a null check.
        if ( (new Integer(2).equals(intExperimentCount)) && 
        CGHUtil.getApplicationContextName(transientContext.intValue()).equalsIgnoreCase(CGHUtil.getApplicationContextName(((Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue())))
    	{
	            setFilterDetailsToMenubar(ws, menuBar);
    	}
    	objLogger.debug("updateMenus() end");
    }

    private void setFilterDetailsToMenubar(WorkSpace ws, CGHMenuBar menu) 
    {
        updateFilterMenu(ws, menu, (String) ws.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID), CGHMessages.getMessage("FeatureLevelFilters"));
        updateFilterMenu(ws, menu, (String) ws.get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID), CGHMessages.getMessage("AberrationFilters"));
        updateFilterMenu(ws, menu, (String) ws.get(CGHWorkspaceKeys.APPLIED_ARRAY_LEVEL_FILTER_ID), CGHMessages.getMessage("ArrayLevelFilters"));
        updateFilterMenu(ws, menu, (String) ws.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID), CGHMessages.getMessage("DesignLevelFilters"));
        updateFilterMenu(ws, menu, (String) ws.get(CGHWorkspaceKeys.APPLIED_LOH_FILTER_ID), CGHMessages.getMessage("LOHFilters"));
        // The metric-set filter is handled only when CGHUtil.isRDBMS() reports true.
        if (CGHUtil.isRDBMS()) {
        	updateFilterMenu(ws, menu, (String)ws.get(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID), 
        						CGHMessages.getMessage("31215"));
        }
    }

    private void updateFilterMenu(WorkSpace ws, CGHMenuBar menu, String currentID, String menuString) 
    {
    	String currentName = null;
    	Filters filtersCollection = ws.getFilters();
    	
        JMenu myMenu = null;
		// The submenu is matched by its localized text, ignoring case, so menuString must equal
		// the title shown in the menu; the matched item is then cast to JMenu.
		Component[] items = menu.getMenuByVarName("tools_menu").getMenuComponents();
		
		for (int i = 0; i < items.length; i++) {
			if ((items[i] instanceof JMenuItem) && (((JMenuItem)items[i]).getText().equalsIgnoreCase(menuString))) {
				myMenu = (JMenu)items[i];
				break;
			}		
		}

        // If no submenu carries that title, the method does nothing.
        if (myMenu != null){

			Filter currentFilter = filtersCollection.getFilterById(currentID);
			
			// An unknown or null ID falls back to the localized "NoFilter" name, which then
			// selects the item of that name.
			if (null != currentFilter) {
				currentName = currentFilter.getName();
			} else {
				currentName = CGHMessages.getMessage("NoFilter");
				objLogger.warn("filter id ("+currentID+") was not correct! Setting name to "+currentName);
			}
			
			JMenu myApplyItem = null;

			// Find the "Apply" submenu:
			Component[] arrSubItems = myMenu.getMenuComponents();

			// Each entry up to "Apply" is cast to JMenu. The "Apply" title is compared exactly and
			// is not localized, unlike the submenu titles.
			for (int i = 0; i < arrSubItems.length; i++) {
				if (((JMenu) arrSubItems[i]).getText().equals("Apply")) {
					myApplyItem = (JMenu) arrSubItems[i];
					break;
				}
			}

			// Walk through its menu items and update their status:
			Component[] arrSubApply = myApplyItem.getMenuComponents();
			
			for (int i = 0; i < arrSubApply.length; i++) {
                // Example: an applied feature-level filter named "Peaks" checks the "Peaks" item
                // and sets FEATURE_FILTER_FLAG true. With no filter, the "NoFilter" item is
                // checked and the flag is set false. Only the first item whose text matches is
                // handled, and it must be a JCheckBoxMenuItem.
                if (arrSubApply[i] instanceof JMenuItem && ((JMenuItem) arrSubApply[i]).getText().equals(currentName)) {
                    ((JCheckBoxMenuItem) arrSubApply[i]).setSelected(true);
                    // These comparisons use the localized messages, as currentName and menuString
                    // hold the localized messages too.
                    if (!CGHMessages.getMessage("NoFilter").equals(currentName)) 
                	{
		                // The LOH and metric-set titles match none of these tests, so those menus
		                // get the check mark but no flag.
		                if (CGHMessages.getMessage("FeatureLevelFilters").equals(menuString)) {
		                	ws.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG, new Boolean(true));
		                }
		                else if (CGHMessages.getMessage("AberrationFilters").equals(menuString)) {
		                	ws.set(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG, new Boolean(true));
		                }
		                else if (CGHMessages.getMessage("ArrayLevelFilters").equals(menuString)) {
		                	ws.set(CGHWorkspaceKeys.ARRAY_FILTER_FLAG, new Boolean(true));
		                }
		                else if (CGHMessages.getMessage("DesignLevelFilters").equals(menuString)) {
		                	ws.set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG, new Boolean(true));
		                }
	                }
                    else 
                    {
		                if (CGHMessages.getMessage("FeatureLevelFilters").equals(menuString)) {
		                	ws.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG, new Boolean(false));
		                }
		                else if (CGHMessages.getMessage("AberrationFilters").equals(menuString)) {
		                	ws.set(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG, new Boolean(false));
		                }
		                else if (CGHMessages.getMessage("ArrayLevelFilters").equals(menuString)) {
		                	ws.set(CGHWorkspaceKeys.ARRAY_FILTER_FLAG, new Boolean(false));
		                }	
		                else if (CGHMessages.getMessage("DesignLevelFilters").equals(menuString)) {
		                	ws.set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG, new Boolean(false));
		                }
		                
		        	}
                    break;
				}
			}
		}

	
    }
    
}
