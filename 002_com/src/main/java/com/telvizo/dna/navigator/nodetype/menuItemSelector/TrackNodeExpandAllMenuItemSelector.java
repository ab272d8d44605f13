/*
 * Shows the track expand-all item unless IS_TRACKS_NODE_EXPANDED holds true.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import javax.swing.JMenuItem;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class TrackNodeExpandAllMenuItemSelector extends DefaultCGHNodeMenuItemSelector {
	
	public boolean addMenuItem(JMenuItem item) {
		Boolean flag = (Boolean)ws.get(CGHWorkspaceKeys.IS_TRACKS_NODE_EXPANDED);
		if(flag==null) {
			// An unset flag is stored as false on the first call, so the item is shown.
			ws.set(CGHWorkspaceKeys.IS_TRACKS_NODE_EXPANDED, false);
			return true;
		}
        if(!flag)
        	return true;
		return false;
	}

}
