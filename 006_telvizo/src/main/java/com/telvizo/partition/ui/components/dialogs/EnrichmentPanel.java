/*
 * Behaves as NoParametersDialog, and on construction also stores Boolean true in the shared
 * WorkSpace under key 190342.
 */
package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;

public class EnrichmentPanel extends NoParametersDialog {
	private WorkSpace ws = null;
	
	public EnrichmentPanel() {
		super();
		ws = WorkSpace.getInstance();  
		ws.set(190342, new Boolean(true));
	}
}
