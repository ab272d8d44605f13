/*
 * Builds a fixed-size titled panel holding two labels and two check boxes on a grid bag layout,
 * and installs it as the only child of the panel passed to createUI. Texts and tooltips come from
 * getLiteral lookups by number. The auto-update check box starts selected, and display leaves the
 * panel as built.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class DisplayPane extends CGHComponent
{
    public void createUI(JPanel pnlParent)
    {
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        JPanel target = new JPanel();
        // The inner empty border's negative top inset takes 7 pixels off the space the titled
        // border reserves, which pulls the grid up toward the title.
        CompoundBorder compoundBorder1 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140)),getLiteral (6214)),BorderFactory.createEmptyBorder(-7,0,0,0));
        JCheckBox AutoUpdateCheckBox = new JCheckBox();
        JLabel AutoUpdateLabel = new JLabel();
        JLabel AutoUpdateAfterLabel = new JLabel();
        JCheckBox showAberrationCheckBox = new JCheckBox();
       showAberrationCheckBox.setToolTipText(getLiteral(6215));
        // Font style 0 is plain and 10 is the point size; the outer panel below uses style 1,
        // which is bold.
        AutoUpdateAfterLabel.setFont(new java.awt.Font("Dialog", 0, 10));
        AutoUpdateAfterLabel.setText(getLiteral (6216));
        AutoUpdateLabel.setFont(new java.awt.Font("Dialog", 0, 10));
        AutoUpdateLabel.setText(getLiteral(6222));
        AutoUpdateCheckBox.setToolTipText(getLiteral (6213));
        AutoUpdateCheckBox.setSelected(true);
        target.setFont(new java.awt.Font("Dialog", 1, 10));
        target.setBorder(compoundBorder1);
        // Minimum, preferred and maximum are all 180 by 65, so a layout that honors these hints
        // keeps the panel at exactly that size.
        target.setMaximumSize(new Dimension(180, 65));
        target.setMinimumSize(new Dimension(180, 65));
        target.setPreferredSize(new Dimension(180, 65));
        target.setToolTipText(getLiteral (6214));
        target.setLayout(gridBagLayout1);
        // The auto-update box sits in column 0 and spans rows 1 and 2 (gridheight 2), below its
        // label at column 0, row 0. The aberration box added last takes column 1, row 2, beside
        // the lower half of that two-row cell.
        target.add(AutoUpdateCheckBox,
                   new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0
                                          ,GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 0), 0, 0));
        target.add(AutoUpdateLabel,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                          ,GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 0), 0, 0));
        // Column 1, row 0, with zero weights, so spare space goes to the weighted cells around
        // this label rather than to it.
        target.add(AutoUpdateAfterLabel,
                   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                          ,GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 0), 0, 0));
        /* Add ShowAberration Panel */
        target.add(showAberrationCheckBox,
                   new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
                                          ,GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 0), 0, 0));

        // A 1-by-1 grid layout stretches the single child to fill the parent, whatever the child's
        // own size hints.
        pnlParent.setLayout(new GridLayout(1,1));
        pnlParent.add(target);
    }


    public void display() throws Exception
    {
    }
}
