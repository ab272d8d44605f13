package com.telvizo.cgh.ui.components;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * Carries the paths of the tree nodes being dragged. The drop targets of the
 * navigator read them as a TreePath array under {@link DataFlavor#stringFlavor}.
 */
public class NodeTransferable implements Transferable {

    /**
     * Only the string flavor is offered, yet the data is a TreePath array, so a receiver must cast
     * it rather than read it as text.
     */
    private static final DataFlavor[] FLAVORS = { DataFlavor.stringFlavor };

    private final TreePath[] paths;

    public NodeTransferable(TreePath[] paths) {
        // The array is kept as given, not copied, so later changes by the caller show in the
        // transfer.
        this.paths = paths;
    }

    public DataFlavor[] getTransferDataFlavors() {
        // A copy, so no caller can change the shared flavor array.
        return FLAVORS.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.stringFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return paths;
    }
}
