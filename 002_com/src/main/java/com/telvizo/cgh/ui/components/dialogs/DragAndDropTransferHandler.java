/*
 * Lets DraggablePanel components be dragged with a move action, using the panel itself as the
 * transferred data. Any other component gets no drag actions and no data.
 */
package com.telvizo.cgh.ui.components.dialogs;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceMotionListener;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

class DragAndDropTransferHandler extends TransferHandler implements DragSourceMotionListener {
	private static final long serialVersionUID = 1L;

	@Override
	public int getSourceActions(final JComponent c) {
		if (c instanceof DraggablePanel) {
			return TransferHandler.MOVE;
		}
		return TransferHandler.NONE;
	}

	public DragAndDropTransferHandler() {
		super();

	}

	@Override
	public Transferable createTransferable(final JComponent c) {
		if (c instanceof DraggablePanel) {
			final DraggablePanel panel = (DraggablePanel) c;
			// The panel is returned as is, so it must implement Transferable; returning null for
			// other components gives them nothing to export.
			return panel;
		}
		return null;
	}

	@Override
	public void dragMouseMoved(final DragSourceDragEvent dsde) {
	}
}
