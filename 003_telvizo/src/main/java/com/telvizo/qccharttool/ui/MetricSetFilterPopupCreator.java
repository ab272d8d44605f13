/*
 * Builds a popup menu whose items are check boxes: a leading "no filter" item, then one item per
 * workspace filter of type 7, all in one ButtonGroup so only one stays checked. getMenu first
 * reads the applied metric set filter id from the workspace into a field, and both item builders
 * compare against it to preset the checked item. Clicking an item writes the applied id and the
 * filter flag to the workspace, raises the filter change counter, then runs the
 * APPLY_METRIC_SET_FILTER command.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.AbstractMenuCreator;
import com.telvizo.cgh.application.framework.IMenu;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class MetricSetFilterPopupCreator extends AbstractMenuCreator {

	
	Element e ;
	private String filterId;

	  /**
	     * Constructor.
	     * 
	     * @param obj
	     *            the menu definition element
	     */
	    public MetricSetFilterPopupCreator(Element obj) {
	    	e=obj;
	    }

	    /**
	     * Get IMenu .
	     * 
	     * @return IMenu the instance of IMenu
	     */
	    public IMenu getMenu(HashMap<String, String> clickableMenus) {
	    	IMenu popupMenu = new IMenu(e.getAttributeValue("name"),this);
			
				Filter filter = null;
				WorkSpace workSpace = WorkSpace.getInstance();
			// The id is stored in the field here because getNoFilterChkBoxComp and getChkBoxComp
			// read it, so it must be set before either is called.
			filterId = (String) workSpace.get(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID);
			
			ButtonGroup group = new ButtonGroup();
		       
	      // This item is checked when no filter id is applied, that is when the id is null or
	      // empty.
	      popupMenu.add(getNoFilterChkBoxComp(CGHMessages.getMessage(5117), group));
	        
	        try {
			
				// Any exception while reading the filters is caught below, so the menu is still
				// returned with the items added before the failure.
				ArrayList filterList = workSpace.getFilters().getFiltersByType(7).getFilterList();
				Iterator iter = filterList.iterator();
				while (iter.hasNext()) {
					
			       
	            filter = (Filter) iter.next();
	           
	             
	            // A separator goes before every filter item, including the first, so one also
	            // divides the "no filter" item from the list.
	            popupMenu.addSeparator();
	            popupMenu.add(getChkBoxComp(filter, group, popupMenu));
	            
	            }
	        	
		        	workSpace = WorkSpace.getInstance();
	        }catch (Exception e) {
			}
				return popupMenu;
	      
	    }
	    private JMenuItem getNoFilterChkBoxComp(String message, ButtonGroup group) {
			
			JMenuItem menuItem = new JCheckBoxMenuItem(message);
			if (filterId != null && filterId.length() != 0) {
			} else {
				menuItem.setSelected(true);
			}

			menuItem.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent ex) {
					
					WorkSpace ws = WorkSpace.getInstance();
					JCheckBoxMenuItem source = (JCheckBoxMenuItem) ex.getSource();
					source.setSelected(true);
					ws.set(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID, "");
					ws.set(CGHWorkspaceKeys.METRIC_SET_FILTER_FLAG, false);
					// The counter must already hold an Integer; it is incremented, e.g. 4 becomes
					// 5, so a change of filter can be detected by comparing counts.
					Integer filterCount = (Integer) ws.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER);
					ws.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER, filterCount+1);
					callCommand("APPLY_METRIC_SET_FILTER");	
				}
			});
			

			group.add(menuItem);

			return menuItem;
		}
	    private JMenuItem getChkBoxComp(Filter filter, ButtonGroup group, IMenu popupMenu) {
			
			JMenuItem menuItem = new JCheckBoxMenuItem(filter.getName());
			// The filter id rides as the action command, and the listener writes it to the
			// workspace as the applied filter id.
			menuItem.setActionCommand(filter.getId());
			if (filterId != null && filterId.equals(filter.getId())) {

				menuItem.setSelected(true);

			}

			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ex) {
					JCheckBoxMenuItem source = (JCheckBoxMenuItem) ex.getSource();
					// Setting the source selected keeps the clicked item checked even when it was
					// already the selected one.
					source.setSelected(true);
					WorkSpace ws = WorkSpace.getInstance();
					ws.set(CGHWorkspaceKeys.METRIC_SET_FILTER_FLAG, true);
					ws.set(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID, ex.getActionCommand());
					Integer filterCount = (Integer) ws.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER);
					ws.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER, filterCount+1);
					callCommand("APPLY_METRIC_SET_FILTER");
				}
			});

			group.add(menuItem);

			return menuItem;
		}

	}
