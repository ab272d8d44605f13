/*
 * Shows a "Highlight" check box in a titled panel and keeps it in step with the
 * HIGHLIGHT_EXPAND_IN_TABLE workspace entry and the static TableDataCache.showExpandInTable flag.
 * display copies the stored value into the box, defaulting to true when none is stored. Each click
 * writes the new state to both places and then runs the REFRESH_TABLE command.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExpandHighLightMenuItem extends CGHComponent {
    /**
     * The workspace singleton is captured once, when the component is constructed, and is shared
     * by createUI, the listener and display.
     */
    WorkSpace ws = WorkSpace.getInstance();
    private JCheckBox chkExpand = null;

    public void createUI(JPanel pnlParent) {
        chkExpand = new JCheckBox("Highlight");
        // Centered horizontal and bottom vertical text positions put the label under the box
        // instead of beside it.
        chkExpand.setHorizontalTextPosition(JCheckBox.CENTER);
        chkExpand.setVerticalTextPosition(JCheckBox.BOTTOM);
        Dimension ddd = new Dimension(110, 40);
        chkExpand.setMinimumSize(ddd);
        chkExpand.setPreferredSize(ddd);
        // display runs before the listener is attached, and any exception it throws is dropped
        // here.
        try {
            display();
        } catch (Exception e) {
        }
        chkExpand.addActionListener(new ActionListener() {
            /**
             * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                // Workspace and cache are both updated before the refresh command, so the refresh
                // sees the new value.
                ws.set(CGHWorkspaceKeys.HIGHLIGHT_EXPAND_IN_TABLE, new Boolean(chkExpand.isSelected()));
                TableDataCache.showExpandInTable  = chkExpand.isSelected();

                callCommand("REFRESH_TABLE");
            }
        });
        // The parent is pinned at 110 by 40 through equal minimum, maximum and preferred sizes.
        pnlParent.setMinimumSize(ddd);
        pnlParent.setMaximumSize(ddd);
        pnlParent.setPreferredSize(ddd);
        pnlParent.setLayout(new BorderLayout());
        pnlParent.add(getPanel());
    }

    private Component getPanel() {
        CustomisedPanel p = new CustomisedPanel(new GridBagLayout());
        p.setDrawbg(true);
        CompoundBorder cp = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Non-Unique Probes"), BorderFactory.createEmptyBorder(-7, 0, 0, 0));
        p.setBorder(cp);
        // A left inset of 25 pixels shifts the box right inside its horizontally filled cell.
        p.add(chkExpand, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));
        return p;
    }

    public void display() throws Exception {
        if (ws.get(CGHWorkspaceKeys.HIGHLIGHT_EXPAND_IN_TABLE) != null) {
            // The stored value must be a Boolean, since it is cast and unboxed.
            chkExpand.setSelected(((Boolean) ws.get(CGHWorkspaceKeys.HIGHLIGHT_EXPAND_IN_TABLE)).booleanValue());
            TableDataCache.showExpandInTable  = chkExpand.isSelected();
        } else {
            // With no stored value the box defaults to checked, and true is written back so the
            // key exists for later reads.
            chkExpand.setSelected(true);
            ws.set(CGHWorkspaceKeys.HIGHLIGHT_EXPAND_IN_TABLE, new Boolean(true));
            TableDataCache.showExpandInTable = true;
        }
    }
}
