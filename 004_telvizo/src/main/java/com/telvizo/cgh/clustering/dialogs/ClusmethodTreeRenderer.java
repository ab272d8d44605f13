/*
 * Renders the rows of the clustering-method tree. A node whose user object is an
 * IClusteringParamDialog gets a check box icon matching getKeyValue(), with bold text when that is
 * true. Every row gets its own text as a tooltip.
 */
package com.telvizo.cgh.clustering.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Custom Tree Item renderer
 */
class ClusmethodTreeRenderer extends DefaultTreeCellRenderer {
    public CheckBoxIcon _chkIcon = new CheckBoxIcon();
    private Font _dfltFont;
    public Component getTreeCellRendererComponent(JTree tree,
            Object value, boolean selected, boolean expanded, boolean isLeaf,
            int row, boolean focused) {
        Component c = super.getTreeCellRendererComponent(tree, value,
                selected, expanded, isLeaf, row, focused);
        // Captures the font once, on the first render, then restores it on each call. The renderer
        // component is reused for every row, so without this a bold font from an earlier row would
        // carry over.
        if ( _dfltFont == null ) {
            _dfltFont = getFont();
        }
        setFont(_dfltFont);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        if(node.getUserObject() instanceof IClusteringParamDialog){
            IClusteringParamDialog nodeInfo = (IClusteringParamDialog) node.getUserObject();
            if ( nodeInfo.getKeyValue() ) {
                setFont(getFont().deriveFont(Font.BOLD));
            }
            _chkIcon.setSelected(nodeInfo.getKeyValue());
            setIcon(_chkIcon);
        }
        setToolTipText(value.toString());
        return c;
    }
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Keeps each row at least as tall as the check box icon.
        d.height = Math.max(d.height, _chkIcon.getIconHeight());
        return d;
    }
}
