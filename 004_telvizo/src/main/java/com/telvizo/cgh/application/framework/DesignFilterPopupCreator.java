/*
 * Builds a submenu of design-level filters, the type 6 list from WorkSpace, as a radio group
 * headed by a no-filter entry; the entry matching APPLIED_DESIGN_LEVEL_FILTER_ID starts checked.
 * Choosing an entry writes its id, or an empty string for no filter, sets DESIGN_FILTER_FLAG to
 * match, adds one to FILTER_CHANGE_COUNTER and runs APPLY_DESIGN_FILTER. The submenu is disabled
 * when the selected experiment's version is old or mixed and enabled otherwise. With no selected
 * experiment, its enabled state is left as created.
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

public class DesignFilterPopupCreator extends AbstractMenuCreator {
	
    Element e;
    /**
     * Set at the start of each getMenu call, before either item builder compares against it.
     */
    private  String filterId;

	public DesignFilterPopupCreator(Element el) {
		e = el;
	}

    public IMenu getMenu(HashMap<String, String> map) {
    	
			IMenu popup = new IMenu(e.getAttributeValue("name"),this);
			WorkSpace ws = WorkSpace.getInstance();
			// An empty id stands for no design filter, which checks the no-filter entry.
			filterId=(String)ws.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID); 
			
			// One shared ButtonGroup keeps the check-box items mutually exclusive.
			ButtonGroup radiogroup = new ButtonGroup();
			popup.add(getNoFilterChkBoxComp(CGHMessages.getMessage(5117), radiogroup));
			
			try {
				// Each filter item is preceded by a separator, the first one included.
				for (Object o : ws.getFilters().getFiltersByType(6).getFilterList()) {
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
            		wSpace.set(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID, "");    
            		wSpace.set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG, false);
            		// The counter must already hold an Integer because intValue is called on it
            		// directly. It grows on every pick, even a re-pick of the current filter.
            		Integer fNo=(Integer) wSpace.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER); 
            		wSpace.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER,new Integer(fNo.intValue()+1));
            		callCommand("APPLY_DESIGN_FILTER");
            }
        });
        radiogroup.add(mi);
        return mi;
	}
	
	private JMenuItem getChkBoxComp(Filter f,ButtonGroup radiogroup,IMenu menu) {
	    JMenuItem mi = new JCheckBoxMenuItem(f.getName());
	    mi.setActionCommand(f.getId());
	    // Only the filter whose id equals the applied id starts checked.
	    if(filterId.equals(f.getId())) {
	    	mi.setSelected(true);
	    }
	    mi.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent ae) {
	        		((JCheckBoxMenuItem)ae.getSource()).setSelected(true);
	        		WorkSpace wSpace = WorkSpace.getInstance();
            		// Flag and id are both written before APPLY_DESIGN_FILTER runs, so the command
            		// sees the new choice.
            		wSpace.set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG, true);
	            	wSpace.set(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID, ae.getActionCommand()); 
	            	Integer fNo=(Integer) wSpace.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER); 
            		wSpace.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER,new Integer(fNo.intValue()+1));
	            	callCommand("APPLY_DESIGN_FILTER");
	        }
	    });
	    radiogroup.add(mi);
	    return mi;
}
}
