/*
 * Starts a move drag when the mouse is pressed on a component, but only if that component has a
 * transfer handler.
 */
package com.telvizo.cgh.ui.components.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class DraggableMouseListener extends MouseAdapter

{
	@Override
	public void mousePressed(final MouseEvent evt)

	{

		// The cast throws if this listener is attached to anything that is not a JComponent.
		final JComponent c = (JComponent) evt.getSource();

		final TransferHandler handler = c.getTransferHandler();

		if (handler != null) {
			handler.exportAsDrag(c, evt, TransferHandler.MOVE);
		}

	}

}
