/*
 * Wraps a JTree's selected paths in a NodeTransferable for drags and copies, offering only copy.
 * It also writes the text of one selected node to a clipboard as a plain string, not the node
 * object.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * This transfer handler is used for transferring tree nodes from one component 
 * to another.
 */
public class NodeTransferHandler extends TransferHandler {

    public NodeTransferHandler() {
    }
	
    /**
     * Create transferable
     */
    @Override
    protected Transferable createTransferable(JComponent source) {
        NodeTransferable t 	= null;
                
        // Non-tree sources return null, which TransferHandler treats as nothing to export.
        if (source instanceof JTree) { 
            // getSelectionPaths gives null when nothing is selected, and that null goes into
            // NodeTransferable unchanged.
            TreePath selectionPaths[] = ((JTree)source).getSelectionPaths();
            t = new NodeTransferable(selectionPaths);
        }
        return t;
    }
    
	/**
	 * Override ExportDone
	 */
    @Override
    protected void exportDone(JComponent c, Transferable t, int action) {
        super.exportDone(c, t, action);
    }
    
	/**
	 * Get source action
	 */
    @Override
    public int getSourceActions(JComponent c) {
        // Offering only COPY means a drag never moves nodes out of the source tree.
        return COPY;
    }
    
	/**
	 * Export to clipboard
	 */
    @Override
    public void exportToClipboard(JComponent comp, Clipboard clip, int action) {

        // The cast assumes comp is a JTree; getSelectionPath returns only the first selected path,
        // so with several nodes selected just one is copied.
        TreePath treePath = ((JTree)comp).getSelectionPath();
        if (treePath != null) {
            CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode)(treePath).getLastPathComponent();
                    
            clip.setContents(new StringSelection(selectedNode.toString()), null);
        }
    }
}
