/*
 * Shows a single check box that mirrors the EXPAND_NON_UNIQUE_PROBE_FLAG workspace entry. display
 * copies the flag into the box, and a click stores the new state and then runs the
 * PERFORM_EXPANSION command.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExpandNonUniqueProbesPanel extends CGHComponent {
    private JCheckBox expansionCheckBox;

    public void createUI(JPanel pnlParent) {
        pnlParent.setLayout(new BorderLayout());
        CustomisedPanel panel = new CustomisedPanel(new GridLayout(1, 1, 2, 2));
        panel.setDrawbg(true);
        Border border2 = new TitledBorder(getLiteral(30198));
        panel.setBorder(border2);
        expansionCheckBox = new JCheckBox(CGHMessages.getMessage("PREFERENCE_EXPANSION_CHECK"));
        // Alt+E toggles the box and fires the same action listener as a mouse click.
        expansionCheckBox.setMnemonic(KeyEvent.VK_E);
        expansionCheckBox.addActionListener(new ActionListener() {
            /**
             * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                // The flag is stored before the command runs, so the expansion reads the new
                // state.
                WorkSpace.getInstance().set(CGHWorkspaceKeys.EXPAND_NON_UNIQUE_PROBE_FLAG, new Boolean(expansionCheckBox.isSelected()));
                callCommand("PERFORM_EXPANSION");
            }
        });

        panel.add(expansionCheckBox);
        pnlParent.add(panel);
        // 110 by 20 is applied as the current, preferred and minimum size.
        Dimension d = new Dimension(110, 20);
        pnlParent.setSize(d);
        pnlParent.setPreferredSize(d);
        pnlParent.setMinimumSize(d);

        try {
            display();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void display() throws Exception {
        // The flag must already be in the workspace. A missing value makes unboxing throw, and
        // createUI catches and prints that exception.
        Boolean expFlag = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.EXPAND_NON_UNIQUE_PROBE_FLAG);
        expansionCheckBox.setSelected(expFlag.booleanValue());
    }
}
