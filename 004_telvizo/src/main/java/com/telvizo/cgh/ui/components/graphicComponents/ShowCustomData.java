/*
 * Builds a titled panel holding one checkbox that mirrors the DRAW_CUSTOM_DATA flag in the
 * WorkSpace singleton. Toggling the box writes the flag and, when an experiment is selected,
 * issues the TABLE_ROW_CLICKED command through the inherited callCommand. display() reads the flag
 * back into the box. createUI must run before display, since it creates the checkbox and assigns
 * the ws field the listener uses.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CustomisedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ShowCustomData extends CGHComponent {

    JCheckBox showCustomDataCheckBox;
    WorkSpace ws;

    @SuppressWarnings("unchecked")
    public void createUI(JPanel panel) {
        ws = WorkSpace.getInstance();
        JPanel mp = new CustomisedPanel(new GridBagLayout());
        ((CustomisedPanel) mp).setDrawbg(true);

        showCustomDataCheckBox = new JCheckBox(CGHMessages.getMessage(5008));
        showCustomDataCheckBox.setHorizontalTextPosition(JCheckBox.CENTER);
        showCustomDataCheckBox.setVerticalTextPosition(JCheckBox.BOTTOM);

        showCustomDataCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The flag is stored even with no experiments loaded, so display() reflects it
                // later. The command is sent only when a selected experiment exists.
                ws.set(CGHWorkspaceKeys.DRAW_CUSTOM_DATA, showCustomDataCheckBox.isSelected());
                Experiments exps = ws.getExperiments();
                if (exps != null) {
                    Experiment selExp = exps.getSelectedExperiment();
                    if (selExp != null) {
                        callCommand("TABLE_ROW_CLICKED");
                    }
                }
            }
        });

        Dimension dm = new Dimension(90, 40);
        /** Set min and preferred size **/
        showCustomDataCheckBox.setMinimumSize(dm);
        showCustomDataCheckBox.setPreferredSize(dm);

        mp.add(showCustomDataCheckBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 25, 0, 0), 0, 0));

        // The empty border's -7 top inset shrinks the gap the titled border leaves above the
        // checkbox.
        mp.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                CGHMessages.getMessage(31269)), BorderFactory.createEmptyBorder(-7, 0, 0, 0)));

        /** Set min and max **/
        panel.setMinimumSize(dm);
        // The host panel is pinned to the same 90x40 size as the checkbox, so its layout cannot
        // stretch it.
        panel.setMaximumSize(dm);
        panel.setPreferredSize(dm);

        panel.setLayout(new BorderLayout());
        panel.add(mp);

    }

    public void display() throws Exception {

        Object customDataChkBoxObj = WorkSpace.getInstance().get(CGHWorkspaceKeys.DRAW_CUSTOM_DATA);
        // A missing flag counts as unchecked.
        if (customDataChkBoxObj != null && (Boolean) customDataChkBoxObj) {
            showCustomDataCheckBox.setSelected(true);
        } else {
            showCustomDataCheckBox.setSelected(false);
        }
    }

}
