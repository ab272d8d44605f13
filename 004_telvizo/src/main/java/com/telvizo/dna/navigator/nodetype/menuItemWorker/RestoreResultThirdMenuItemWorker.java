/*
 * Hides the CNVR and common aberration displays, then asks for the chromosome views to be
 * repainted.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.util.CGHUtil;

public class RestoreResultThirdMenuItemWorker extends AbstractMenuItemWorker {

	@Override
	public Object[] getCommand()
	{
		CGHUtil.hideCNVR();
        CGHUtil.hideCommonAberration();
        return new Object[] { true, "REPAINT_CHR_VIEWS" };
	}
}
