/*
 * Asks for the custom CNVR comparison dialog when the workspace holds at least one track,
 * otherwise shows an information message instead.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;

/**
 * Menuitem for compare CNVR. {@link IMenuItemWorker}
 *
 */
public class CompareCNVRMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * {@inheritDoc}
	 */
	public Object[] getCommand() {
		if(ws.getTracks().getAllTracksCount()>0)
			return new Object[] { true, "COMPARE_CUSTOM_CNVR_DIALOG" };
		else{
			JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(7005),CGHMessages.getMessage(6131), JOptionPane.INFORMATION_MESSAGE);
			// The command string is null here, unlike the dialog name returned when tracks exist.
			return new Object[] { true, null };
		}
	}
}
