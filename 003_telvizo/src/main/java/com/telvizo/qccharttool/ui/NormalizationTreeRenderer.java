package com.telvizo.qccharttool.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class provides implementation for methods required to render
 * selected node as bold, unselected as plain, also
 * checkbox image for selected and unselected nodes
 */
class NormalizationTreeRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 4252126165662026304L;
	public CheckBoxIcon _chkIcon = new CheckBoxIcon();
	private Font _dfltFont;
	
    public Component getTreeCellRendererComponent(JTree tree,
            Object value, boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {

        Component retComp = super.getTreeCellRendererComponent(tree, value,sel, 
                expanded, leaf, row, hasFocus);
        
        // The first font seen is captured before any node makes the renderer bold.
        if (_dfltFont==null)
            _dfltFont = getFont();
        
        DefaultMutableTreeNode rendNode=(DefaultMutableTreeNode)value;
        // The renderer instance is reused for every node, so _dfltFont is restored before a
        // checked metric node is made bold.
        this.setFont(_dfltFont);
        
        if(rendNode.getUserObject() instanceof MetricNode){
            MetricNode nodeObj=(MetricNode)rendNode.getUserObject();
            if(nodeObj.getKeyValue())
                this.setFont(getFont().deriveFont(Font.BOLD));
            // One shared icon is reset for each node; it is only valid while that node is being
            // painted.
            _chkIcon.setSelected(nodeObj.getKeyValue());
            this.setIcon(_chkIcon);            
            setText(value.toString());
        }

        setToolTipText(value.toString());

        return retComp;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension prefSize =super.getPreferredSize();
        // The height is raised to at least the checkbox icon height, so the icon is never clipped.
        prefSize.height=Math.max(prefSize.height, _chkIcon.getIconHeight());
        return prefSize;
    }
}
