package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.dal.entity.CNVRResult;

/**
 * Menuitem to create the genelist for CNVR
 * @see IMenuItemWorker.
 *
 */
public class CreateGenelistCNVRNodeMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		// The CNVR is handed to the dialog through the workspace, since the command array carries
		// only a name.
		CNVRResult cnvr = (CNVRResult) properties.get("cnvr");
		ws.set(30043,cnvr);
		return new Object[] { true, "POP_UP_GENELIST_DIALOG_FOR_CNVR" };
	}

	
}
