/*
 * Builds the probe-level counterpart of the design filter submenu from the type 1 filter list,
 * with a no-filter entry first and the entry matching APPLIED_PROBE_LEVEL_FILTER_ID checked. A
 * pick stores the chosen id or an empty string, sets FEATURE_FILTER_FLAG, adds one to
 * FILTER_CHANGE_COUNTER and then runs APPLY_PROBE_FILTER. If a selected experiment exists, the
 * submenu is disabled for old or mixed versions and enabled for any other version.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class FeatureFilterPopupCreator extends AbstractMenuCreator {
	
    Element e;
    /**
     * Refreshed from the workspace on every getMenu call and read by both item builders.
     */
    private  String filterId;

	public FeatureFilterPopupCreator(Element el) {
		e = el;
	}

    public IMenu getMenu(HashMap<String, String> map) {
    	
			IMenu popup = new IMenu(e.getAttributeValue("name"),this);
			WorkSpace ws = WorkSpace.getInstance();
			// An empty id means no probe filter is applied, so the no-filter entry is checked.
			filterId=(String)ws.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID); 
			// Grouping the items makes checking one uncheck the rest.
			ButtonGroup radiogroup = new ButtonGroup();
			popup.add(getNoFilterChkBoxComp(CGHMessages.getMessage(5117), radiogroup));
			try {
				// Any exception while listing filters or checking the version is dropped, keeping
				// the items added so far.
				for (Object o : ws.getFilters().getFiltersByType(1).getFilterList()) {
					popup.addSeparator();
					Filter filter = (Filter) o;
					popup.add(getChkBoxComp(filter,radiogroup,popup));
				}
				Experiments exps=WorkSpace.getInstance().getExperiments();
				if(null!=exps&&null!=exps.getSelectedExperiment()){
					String version=exps.getSelectedExperiment().getCghVersion();
					if(!(CGHUtil.isOldVersion(version))&&(!(CGHUtil.isMixedVersion(version)))){
						popup.setEnabled(true);
					}else{
						popup.setEnabled(false);
					}
				}
			} catch (Exception e) {
				/* ignore */
			}
			return popup;
	}

	private JMenuItem getNoFilterChkBoxComp(String s, ButtonGroup radiogroup) {
        JMenuItem mi = new JCheckBoxMenuItem(s);
        if(filterId.length()==0) {
        	mi.setSelected(true);
        }
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
            		WorkSpace wSpace = WorkSpace.getInstance();
            		((JCheckBoxMenuItem)ae.getSource()).setSelected(true);
	            	wSpace.set(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID, "");    
	            	
           			wSpace.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG, false);
            		// The counter is assumed to be an Integer already present, since it is unboxed
            		// without a check. Raising it by one marks a filter change.
            		Integer fNo=(Integer) wSpace.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER); 
            		wSpace.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER,new Integer(fNo.intValue()+1));
            		callCommand("APPLY_PROBE_FILTER");
            }
        });
        radiogroup.add(mi);
        return mi;
	}
	
	private JMenuItem getChkBoxComp(Filter f,ButtonGroup radiogroup,IMenu menu) {
	    JMenuItem mi = new JCheckBoxMenuItem(f.getName());
	    mi.setActionCommand(f.getId());
	    // Ids are compared as strings, so the applied filter starts checked.
	    if(filterId.equals(f.getId())) {
	    	mi.setSelected(true);
	    }
	    mi.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent ae) {
	        		((JCheckBoxMenuItem)ae.getSource()).setSelected(true);
	        		
	        		WorkSpace wSpace = WorkSpace.getInstance();
            		// The workspace is updated before APPLY_PROBE_FILTER is called, so the command
            		// reads the new filter.
            		wSpace.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG, true);
	            	wSpace.set(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID, ae.getActionCommand()); 
	            	Integer fNo=(Integer) wSpace.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER); 
            		wSpace.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER,new Integer(fNo.intValue()+1));
	            	callCommand("APPLY_PROBE_FILTER");
	        }
	    });
	    radiogroup.add(mi);
	    return mi;
}
}
