/*
 * Adds one context-menu entry for a NodeMenuItem to a popup menu. Fixed name lists and a license
 * check set whether the entry is enabled. For a dynamic item, its selector class then decides
 * through the inherited addTolist field whether the entry is kept. A kept entry gets either a
 * listener loaded by class name or an ActionObject carrying the item's command and the selected
 * nodes.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractNodeMenuItemSelector;

import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class NodeMenuItemMenuItemTypeWorker extends AbsrtactMenuItemTypeWorker {

	/**
	 * Names are matched exactly and case-sensitively against the item text. A match enables the
	 * entry and skips the license check below.
	 */
	public String[] skipLicenseList = {"Select Experiment","Deselect Experiment","Select",
			"Deselect", "New Experiment...", "Show Properties", "Delete", "Export...", "Export Attributes",
			"Edit Array Color...", "Edit Array Order...", "Rename", "Create New Domain",
			"Create New Domain", "Delete Domain", "Update From eArray", "Copy", "View", "Download",
			"Attach", "View Attachments", "Move", "Edit", "Review", "Change Control Type", "Submit", "Request for Quote",
			"View Search Criteria", "Summary Result", "Detail Result", "Create ProbeGroup", "View Result", "Create MicroArray",
			"View Design Summary", "View Design Details", "View Target Fate", "View Bed File","Download Error File","Download from eArray.com",
			"Show In UCSC", "View Details", "Download Report", "View Genome Information","Create Library","Create BaitGroup",
			"ArrayVisualizer","Add New Query","Execute Query","Delete Query","Rename Query","Edit Query","Add New Metric set","Import Metric set","Delete Metrics","Edit Metric set","Duplicate Metric set",
			"Delete Metric set","Rename Metric set", "Export Metric set","Make New Chart", "Edit Chart","Delete Chart", "Rename Chart","View Probe Group","Load","Expand Node","Collapse Node","Import Genotype Reference"};
	/**
	 * Names here are compared after trimming and ignoring case, so " import query " counts as a
	 * match. They are only consulted for names absent from skipLicenseList.
	 */
	public String[] FEComponents= {"Import Query","Export Query","Add New Chart"};
	/**
	 * Names here are forced to disabled. This runs after the skipLicenseList check, so a name
	 * found in both lists ends up disabled. The list is empty as declared, so the loop does
	 * nothing.
	 */
	public String[] keepDisableList={};

	/**
	 * Always returns true; the only thing that varies is whether the entry is added to popMenu.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean addToPopupMenu(JPopupMenu popMenu, Object menuObj, HashMap selectedNodesMap,boolean multiSelection) {
		AbstractNodeMenuItemSelector nodeMenuItemSelector=null;
		if(menuObj instanceof NodeMenuItem){
		NodeMenuItem 			nodeMI			=(NodeMenuItem)menuObj;
		JMenuItem               menuItem        =new JMenuItem(nodeMI.getName());
		WorkSpace 				ws				=WorkSpace.getInstance();
		boolean skipLicenseCheck =false;
		boolean skipDisable =false;
		for(int i=0;i<skipLicenseList.length;i++){
			if(menuItem.getText().equals(skipLicenseList[i])){
				menuItem.setEnabled(true);
				skipLicenseCheck=true;
				skipDisable=true;
				break;
			}
		}
		for(int i=0;i<keepDisableList.length;i++){
			if(menuItem.getText().equals(keepDisableList[i])){
				menuItem.setEnabled(false);
				skipDisable=true;
				break;
			}
		}
		// items listed in FEComponents stay enabled without a valid license
		boolean FleagSet=false;
		// For names not in skipLicenseList, the order is: a valid license enables the entry,
		// otherwise an FEComponents match enables it, otherwise it is disabled. Names in
		// keepDisableList keep the disabled state set above. For example, "Import Query" with an
		// invalid license ends up enabled.
		if(!skipLicenseCheck){
			for(int i=0;i<FEComponents.length;i++){
				if(menuItem.getText().trim().equalsIgnoreCase(FEComponents[i])){
					FleagSet=true;
				}}
				if(!skipDisable){
			if(CGHLicenseUtil.isValidLicense((Integer) ws.get(21185))){
				menuItem.setEnabled(true);
			}else if (FleagSet){
				menuItem.setEnabled(true);
			}else{
				menuItem.setEnabled(false);
			}}
		}


		// A dynamic item's class is instantiated through its no-argument constructor, and only an
		// AbstractNodeMenuItemSelector may set addTolist. The selector receives the JMenuItem with
		// its enabled state already set. Load failures are printed and leave addTolist unchanged.
		if(nodeMI.getType().equalsIgnoreCase("dynamic")){
			String dynamicClass=nodeMI.getClassName();
			try {
				Class<?> cl=Class.forName(dynamicClass);
				Object obj = cl.newInstance();
				if(obj instanceof AbstractNodeMenuItemSelector){
					nodeMenuItemSelector=(AbstractNodeMenuItemSelector)obj;
					addTolist= nodeMenuItemSelector.addMenuItem(menuItem);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// For non-dynamic items, addTolist is not assigned in this method, so it holds whatever
		// value the inherited field already had.
		if(addTolist){
			// In a multi-selection, items not flagged for it are left out of the popup.
			if(multiSelection){
				if(!nodeMI.isShowInMultiSelection()){
					return true;
				}
			}

			// The ArrayVisualizer item gets a listener instantiated by class name instead of an
			// ActionObject. Every other item dispatches its MenuItemCommand together with
			// selectedNodesMap.
			if(nodeMI.getName().equals("ArrayVisualizer")){
			ActionListener actionListener=null;
			try
			{
			 actionListener=(ActionListener) Class.forName("com.telvizo.earray.arraylayout.ui.ArrayVisaulizerListner").newInstance();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			menuItem.addActionListener(actionListener);
			}else{
				menuItem.addActionListener(new ActionObject(nodeMI.getMenuItemCommand(),selectedNodesMap));
			}
			popMenu.add(menuItem);
		}
		}
		return true;
	}

}
