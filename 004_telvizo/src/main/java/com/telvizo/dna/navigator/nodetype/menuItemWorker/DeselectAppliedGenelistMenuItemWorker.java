/*
 * Turns off applied gene list mode. When the workspace flag is set, the GenomeBuild oncogene list
 * is replaced, the flag is cleared and APPLY_GENELIST is returned.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.dal.entity.GenomeBuild;

import java.util.ArrayList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Menu item worker for Deselect applied gene list option. 
 *
 */
public class DeselectAppliedGenelistMenuItemWorker extends AbstractMenuItemWorker {
	@Override
	public Object[] getCommand() {
		Boolean geneListApplied = (Boolean) ws.get(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED);

		// A missing flag counts as off and gives a true result with no event.
		if(geneListApplied != null && geneListApplied){
			ArrayList <String> geneNames = new ArrayList<String>();
			geneNames.add("");			
			// resets the oncogene names
			GenomeBuild.setOncogenes(geneNames);
			ws.set(CGHWorkspaceKeys.APPLY_GL_MODE_ACTIVATED, false);
			return new Object[]{true, "APPLY_GENELIST" };
		} else
		return new Object[]{true, null};
	}
}
