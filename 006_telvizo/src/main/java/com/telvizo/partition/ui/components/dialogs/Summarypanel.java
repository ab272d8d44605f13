/*
 * Sets workspace key 100006 to true on construction; otherwise behaves as its parameterless dialog
 * base.
 */
package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;

public class Summarypanel extends NoParametersDialog {
	private WorkSpace ws;
	
	public Summarypanel(){
		ws = WorkSpace.getInstance();		
		ws.set(100006, new Boolean(true));		
	}
}
