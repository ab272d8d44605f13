/*
 * Default menu selector that always accepts its menu, plus a shared builder that fills a cyto
 * report menu from the workspace's reports.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.CytoReports;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.navigator.nodetype.CytoMenuAction;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Class DefaultCGHNodeMenuSelector.
 */
public class DefaultCGHNodeMenuSelector extends AbstractNodeMenuSelector {
    
    @Override
    public boolean addMenu( JMenu menu ) {
        return true;
    }
    
    
  /**
   * Creates the cyto menu.
   * 
   * @return the j menu
   */
  public static JMenu createCytoMenu(JMenu cytoMenu){
	  WorkSpace workspace = WorkSpace.getInstance();
	  CytoReports cytoReports = workspace.getCytoReports();
	  if (cytoReports != null) {
		  cytoReports.sortReports();
	  }
	  int retension = 0;
	  // No report list disables the menu; an empty list adds one disabled placeholder item
	  // instead.
	  if (cytoReports == null) {
		  cytoMenu.setEnabled(false);
	  } else if (cytoReports.size() == 0) {
		  JMenuItem item = new JMenuItem(CGHMessages.getMessage(30148));
		  item.setEnabled(false);
		  cytoMenu.add(item);                        
	  } else {
		  for (int i = 0; i < cytoReports.size(); i++) {
			  CytoReport cytoReport = cytoReports.get(i);
			  JMenuItem item = new JMenuItem(cytoReport.getName());
			  // The report id is the action command, so CytoMenuAction can tell which report was
			  // picked.
			  item.setActionCommand(cytoReport.getId());
			  item.addActionListener(new CytoMenuAction());
			  cytoMenu.add(item);
		  }                        
	  } 
                // the cyto menu is only enabled in mode 0
	  retension = ((Integer) (workspace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT))).intValue();
	  // The context value must be present in the workspace, as it is unboxed without a null check;
	  // any nonzero context disables the menu even when reports were added.
	  if (retension != 0) {
	      cytoMenu.setEnabled(false);
	  }
	  return cytoMenu;
	}
}
