package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Renders the workflow tree: a step group in bold, and each step with a
 * check box (in a group where several steps may be chosen) or a radio
 * button (in a group where one step is chosen), selected when the step is
 * enabled. The box is drawn at the left edge of the row, where the workflow
 * node selection listener takes clicks as toggles.
 */
public class WorkflowTreeRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * One shared icon of each kind, set per node just before it is returned; a renderer paints one
     * cell at a time.
     */
    private final ToggleIcon checkIcon = new ToggleIcon(new JCheckBox());

    private final ToggleIcon radioIcon = new ToggleIcon(new JRadioButton());

    private Font defaultFont;

    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean isLeaf, int row, boolean focused) {
        Component c = super.getTreeCellRendererComponent(tree, value, selected,
                expanded, isLeaf, row, focused);
        // The font from the first call is kept and put back on every row. Otherwise the bold of a
        // group row would carry over to later rows painted by this same renderer. It may still be
        // null, hence the check below.
        if (defaultFont == null) {
            defaultFont = getFont();
        }
        setFont(defaultFont);
        if (value instanceof WorkflowDefaultMutableTreeNode) {
            WorkflowDefaultMutableTreeNode node = (WorkflowDefaultMutableTreeNode) value;
            if (node.isStepGroup()) {
                if (defaultFont != null) {
                    setFont(defaultFont.deriveFont(Font.BOLD));
                }
            } else {
                TreeNode parent = node.getParent();
                // A step whose parent is not a workflow node, or not multiselect, gets a radio
                // button.
                boolean multi = (parent instanceof WorkflowDefaultMutableTreeNode)
                        && ((WorkflowDefaultMutableTreeNode) parent).isMultiselect();
                ToggleIcon icon = multi ? checkIcon : radioIcon;
                // The box shows whether the step is enabled, not whether the row is selected.
                icon.setSelected(node.isEnabled());
                // Group rows keep the icon chosen by the default renderer.
                setIcon(icon);
            }
        }
        // The tooltip repeats the node text so names cut off in the tree can still be read.
        setToolTipText(value == null ? null : value.toString());
        return c;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Rows are at least as tall as a check box so the icon is not clipped.
        d.height = Math.max(d.height, checkIcon.getIconHeight());
        return d;
    }

    /** Paints a check box or radio button as an icon. */
    private static class ToggleIcon implements Icon {

        private final JToggleButton button;

        ToggleIcon(JToggleButton button) {
            this.button = button;
            // Not opaque so the row's selection background shows through the box.
            button.setOpaque(false);
            // The button is never placed in a container, so it is given its own size to lay out
            // and paint in.
            button.setSize(button.getPreferredSize());
        }

        void setSelected(boolean selected) {
            button.setSelected(selected);
        }

        public int getIconWidth() {
            return button.getPreferredSize().width;
        }

        public int getIconHeight() {
            return button.getPreferredSize().height;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // A clipped copy at the icon position, so the button paints at its own origin and
            // cannot draw outside the icon.
            Graphics g2 = g.create(x, y, getIconWidth(), getIconHeight());
            try {
                button.paint(g2);
            } finally {
                g2.dispose();
            }
        }
    }
}
