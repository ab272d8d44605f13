/*
 * Shows one check box tied to the FUZZY_ZERO_FLAG workspace entry. display sets the box from the
 * flag when one is stored, and each click runs the ADM_UPDATE command.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class FuzzyZeroPanel extends CGHComponent
{
    private JCheckBox fuzzyZeroChkBox;

    public void createUI(JPanel pnlParent)
    {
        pnlParent.setLayout(new BorderLayout());
        CustomisedPanel panel = new CustomisedPanel(new GridLayout(1,1,2,2));
        panel.setDrawbg(true);
        Border border2 = new TitledBorder(getLiteral (21389));
        panel.setBorder(border2);
        fuzzyZeroChkBox= new JCheckBox(CGHMessages.getMessage(21388));
        fuzzyZeroChkBox.addActionListener(new ActionListener(){
           // Only the command is issued here; this class does not write the box's state to the
           // workspace.
           public void actionPerformed(ActionEvent e) {
               callCommand("ADM_UPDATE");
           }
        });
        panel.add(fuzzyZeroChkBox);
        pnlParent.add(panel);
        // try to display.
        try
        {
            // Exceptions from display are printed, not rethrown, so UI creation still completes.
            display();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void display() throws Exception
    {
        Boolean fuzzyZeroFlag=(Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);
        // With no stored flag the box keeps its current state, which is unchecked right after
        // creation.
        if(fuzzyZeroFlag != null)
            fuzzyZeroChkBox.setSelected(fuzzyZeroFlag.booleanValue());
    }
}
