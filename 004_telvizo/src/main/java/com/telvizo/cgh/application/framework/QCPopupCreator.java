/*
 * Builds the right-click menu for a QC tree node from a configuration element, and picks which
 * items appear from a leaf-type value kept in the shared WorkSpace. The creator registers itself
 * as the listener of every item it adds, so a click comes back to actionPerformed, which maps the
 * item's label to a command name and hands it to callCommand from the parent class. getPopup must
 * run before any click, since only it fills the menu; it also records the element's name in the
 * caller's action map with no command attached.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.CytoReport;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JMenuItem;

import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class QCPopupCreator extends AbstractPopupCreator implements ActionListener 
{
	/**
	 * Configuration element this popup was built from; its "name" attribute is the key written
	 * into the action map.
	 */
	private final Element e;
	/**
	 * Set from the "toRemember" attribute; Boolean.parseBoolean yields true only for "true" in any
	 * letter case, so a missing attribute gives false.
	 */
	private boolean isClickble;
	
	public QCPopupCreator(final Element e){
		this.e=e;
		isClickble = Boolean.parseBoolean(e.getAttributeValue("toRemember"));
	}
	
	public IPopUpMenu getPopup(HashMap<String, String> actionMap) {
		final IPopUpMenu menu = new IPopUpMenu(this);
		
		// The name goes in with a null value, so the map holds the key but no command for it.
		actionMap.put(e.getAttributeValue("name"), null);
		getMenuItems(menu);
		WorkSpace ws = WorkSpace.getInstance();
		
		return menu;
	}
	
	/**
	 * Fills the menu for one of three leaf types: 1 gives three query items, 2 gives five metric
	 * set items, 3 gives three chart items, and any other value leaves the menu empty.
	 */
	private void getMenuItems(IPopUpMenu menu){
		int leafType = 1;
		try{
			// A missing value makes the unboxing throw and a non-Integer value makes the cast
			// throw; both are caught and the default of 1 stays.
			leafType = (Integer)WorkSpace.getInstance().get(600064);
		}catch(Exception e){
			// no usable leaf type, stay with the query node menu
		}
		
		if(leafType == 1){
			JMenuItem menuItemExecuteQuery = new JMenuItem("Execute Query");
			// Items get no explicit action command, so Swing reports their label text as the
			// command, and actionPerformed matches on those exact strings; a label renamed here
			// must be renamed there too.
			menuItemExecuteQuery.addActionListener(this);
			menu.add(menuItemExecuteQuery);	
			JMenuItem menuItemDeleteQuery = new JMenuItem("Delete Query");
			menuItemDeleteQuery.addActionListener(this);
			menu.add(menuItemDeleteQuery);
			JMenuItem menuItemRenameQuery = new JMenuItem("Rename Query");
			menuItemRenameQuery.addActionListener(this);
			menu.add(menuItemRenameQuery);
		}
		else if(leafType == 2){
			JMenuItem menuItemConfigureMS = new JMenuItem("Configure Metric set");
			menuItemConfigureMS.addActionListener(this);
			menu.add(menuItemConfigureMS);	
			JMenuItem menuItemDuplicateMS = new JMenuItem("Duplicate Metric set");
			menuItemDuplicateMS.addActionListener(this);
			menu.add(menuItemDuplicateMS);	
			JMenuItem menuItemDeleteMS = new JMenuItem("Delete Metric set");
			menuItemDeleteMS.addActionListener(this);
			menu.add(menuItemDeleteMS);
			JMenuItem menuItemRenameMS = new JMenuItem("Rename Metric set");
			menuItemRenameMS.addActionListener(this);
			menu.add(menuItemRenameMS);
			JMenuItem menuItemExportMS = new JMenuItem("Export Metric set");
			menuItemExportMS.addActionListener(this);
			menu.add(menuItemExportMS);
		}
		else if(leafType == 3){
			JMenuItem menuItemConfigureChart = new JMenuItem("Configure Chart");
			menuItemConfigureChart.addActionListener(this);
			menu.add(menuItemConfigureChart);
			JMenuItem menuItemDeleteChart = new JMenuItem("Delete Chart");
			menuItemDeleteChart.addActionListener(this);
			menu.add(menuItemDeleteChart);
			JMenuItem menuItemRenameChart = new JMenuItem("Rename Chart");
			menuItemRenameChart.addActionListener(this);
			menu.add(menuItemRenameChart);
		}
	}
	
	private JMenuItem getMenuItem(CytoReport report, HashMap<String, String> actionMap){
		JMenuItem menuItem = new JMenuItem(report.getName());
		menuItem.setActionCommand(report.getId());
		WorkSpace workSpace = WorkSpace.getInstance();
		if (isClickble && report.getId().equals(workSpace.get(CGHWorkspaceKeys.CYTO_REPORT_ID)))
		{
			menuItem.setForeground(Color.BLUE);
		}
		
		//register listener on menu item
		menuItem.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent actionEvent) {
				WorkSpace workSpace = WorkSpace.getInstance();
				workSpace.set(CGHWorkspaceKeys.CYTO_REPORT_ID, actionEvent.getActionCommand());
				workSpace.set(CGHWorkspaceKeys.PDF_REPORT_FLAG, true);
				callCommand("CREATE_CYTOGENETIC_REPORT");
				
			}
		});
		
		actionMap.put(e.getAttributeValue("name"), "CREATE_CYTOGENETIC_REPORT");
		return menuItem;
	
	}

	/**
	 * Compares the action command with fixed labels and forwards the first match to callCommand.
	 * The comparison is case-sensitive, so the text must equal a label exactly, and a command that
	 * matches no branch does nothing.
	 */
	public void actionPerformed(ActionEvent actionEvent) 
	{
		if ( (actionEvent.getActionCommand().equals("Configure Metric set")) )
		{
			callCommand("SHOW_MS_CONFIG_DIALOG");
		}
		else if ( (actionEvent.getActionCommand().equals("Add New Metric set")) )
		{
			callCommand("SHOW_ADD_NEW_MS_DIALOG");
		}else if ( actionEvent.getActionCommand().equals("Duplicate Metric set")) {
			callCommand("SHOW_DUPLICATE_MS_DIALOG");
		}else if ( (actionEvent.getActionCommand().equals("Import Metric set")) )
		{
			callCommand("SHOW_IMPORT_MS_DIALOG");
		}	
		else if(actionEvent.getActionCommand().equals("Delete Metric set"))
		{
			callCommand("SHOW_DELETE_MS_DIALOG");
		}
		else if(actionEvent.getActionCommand().equals("Rename Metric set"))
		{
			callCommand("SHOW_RENAME_MS_DIALOG");
		}
		else if(actionEvent.getActionCommand().equals("Export Metric set"))
		{
			callCommand("SHOW_EXPORT_MS_DIALOG");
		}
		else if ( (actionEvent.getActionCommand().equals("Add New Query")) )
		{
			callCommand("SHOW_ADD_NEW_QUERY_DIALOG");
		}
		else if ( (actionEvent.getActionCommand().equals("Edit Using Query Builder")) )
		{
			callCommand("SHOW_QUERY_BUILDER");
			
		}
		else if ( (actionEvent.getActionCommand().equals("Delete Query")) )
		{
			callCommand("SHOW_DELETE_QUERY_DIALOG");
			
		}
		else if ( (actionEvent.getActionCommand().equals("Rename Query")) )
		{
			callCommand("SHOW_RENAME_QUERY_DIALOG");
			
		}
		else if ( (actionEvent.getActionCommand().equals("Make New Chart")) )
		{
			callCommand("SHOW_CHART_NEW_DIALOG");
			
		}else if ( (actionEvent.getActionCommand().equals("Configure Chart")) )
		{
			callCommand("SHOW_CHART_CONFIG_DIALOG");
		}else if ( (actionEvent.getActionCommand().equals("Delete Chart")) )
		{
			callCommand("SHOW_CHART_DELETE_DIALOG");
		}else if ( (actionEvent.getActionCommand().equals("Rename Chart")) )
		{
			callCommand("SHOW_CHART_RENAME_DIALOG");
		}
	}
}
