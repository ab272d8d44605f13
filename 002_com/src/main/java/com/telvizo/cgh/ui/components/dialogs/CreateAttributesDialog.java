/*
 * Collects a new attribute name and a type (sample or record), checks the name and hands it to the
 * owning SampleAttributeDialog. createUI builds the form and wires the listeners. The OK handler
 * runs its checks in a fixed order and stops at the first failure with an error box, leaving the
 * dialog open. On success it closes the dialog, stores the type choice in the shared WorkSpace
 * under IS_RECORD_ATTRIBUTE and then calls addCustomAttributes. showDataInDialog saves the current
 * F1_CURRENT_SELECTED_PANEL value before replacing it, and dialogClosed puts the saved value back.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CreateAttributesDialog extends CGHDialog
{
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JLabel nameLabel = null;
    private JTextField nameText = null;
    /**
     * Built once at field initialisation; getButtonPanel adds the buttons to this same instance,
     * and createUI calls it once.
     */
    private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
    /**
     * Both radio buttons are grouped in createUI so exactly one is selected; the record button's
     * state decides the IS_RECORD_ATTRIBUTE flag written on success.
     */
    private JRadioButton sampleAttribute = new JRadioButton("Sample Attribute");
    private JRadioButton recordAttribute = new JRadioButton("Record Attribute");
    private JLabel descriptionLabel = null;

    /**
     * Owner that answers the duplicate-name check and receives the accepted name;
     * okActionPerformed dereferences it without a null check, so it must be non-null.
     */
    private SampleAttributeDialog attributeDlg;

    @Override
    public Dimension getDialogSize()
    {
        // No fixed size is supplied from this class.
        return null;
    }

    @Override
    public String setDialogTitle()
    {
        return CGHMessages.getMessage(CYTOMessageKeys.CREATE_ATTRIBUTE_TITLE);
    }

    @Override
    public void dialogClosing()
    {
    }

    @Override
    public void dialogClosed()
    {
        // Restores the value that showDataInDialog saved, undoing the key it set while this dialog
        // was open.
        WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
            WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));

    }

    @Override
    public boolean closeOnSuccess()
    {
        // The dialog closes itself instead, by calling close() from the Cancel handler and from a
        // successful OK.
        return false;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace aWorkSpace)
    {
    }

    @Override
    public void showDataInDialog(WorkSpace aWorkSpace)
    {
        // The current value must be copied into LAST_F1_CURRENT_SELECTED_PANEL before the next
        // line overwrites it, or dialogClosed would have nothing to restore.
        aWorkSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
            aWorkSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        aWorkSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_Attributes|AddNew");

    }

    /**
     * Constructor for CreateAttributesDialog
     */

    public CreateAttributesDialog(SampleAttributeDialog attributeDlg)
    {
        this.attributeDlg = attributeDlg;
    }

    /**
     * Builds the content of the dialog inside the given panel.
     */
    @Override
    public void createUI(JPanel aPanel)
    {
        nameLabel = new JLabel("Enter Attribute Name");

        nameText = new JTextField();
        nameText.setPreferredSize(new Dimension(250, 25));
        // The padding spaces on both sides widen the OK button beyond its text.
        okButton = new JButton("   " + CGHMessages.getMessage(5122) + "   ");
        okButton.setMnemonic(KeyEvent.VK_O);
        cancelButton = new JButton(CGHMessages.getMessage(80124));
        cancelButton.setMnemonic(KeyEvent.VK_C);

        JPanel inputPanel = new JPanel(new GridBagLayout());
        inputPanel.setBorder(new TitledBorder(""));

        inputPanel.add(nameLabel, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(10, 10, 0, 5), 0, 0));
        inputPanel.add(nameText, getConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        // The sample button starts selected, which matches the sample description text given to
        // descriptionLabel further down.
        sampleAttribute.setSelected(true);
        // The ButtonGroup makes the two radio buttons mutually exclusive.
        ButtonGroup bgrp = new ButtonGroup();
        bgrp.add(sampleAttribute);
        bgrp.add(recordAttribute);
        inputPanel.add(new JLabel("Select type of attribute:"), getConstraints(0, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 5), 0, 0));
        inputPanel.add(sampleAttribute, getConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        inputPanel.add(recordAttribute, getConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        descriptionLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.NEW_SAMPLE_ATTRIBUTE_DESCRIPTION));
        inputPanel.add(descriptionLabel, getConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 5), 0, 0));

        aPanel.setLayout(new BorderLayout(2, 2));
        aPanel.add(inputPanel, BorderLayout.CENTER);
        aPanel.add(getButtonPanel(), BorderLayout.SOUTH);
        // Set focus to text box
        setInitialFocus(nameText);
        // Pressing Enter in the dialog triggers OK, which runs the same checks as clicking it.
        setDefaultButton(okButton);
        // Setup listeners on buttons
        setupListeners();
        // setupListeners runs only after every button and label has been created, since the
        // listeners reference these fields.
        setUIManager(CGHUIManager.uiMgr);
    }

    /**
     * Setup the listeners for the ok, cancel and attribute type buttons.
     */
    private void setupListeners()
    {
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okActionPerformed();
            }

        });
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                close();
            }

        });
        sampleAttribute.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Switching type only swaps the explanatory text and returns focus to the name
                // field; the typed name is kept.
                descriptionLabel.setText(CGHMessages.getMessage(CYTOMessageKeys.NEW_SAMPLE_ATTRIBUTE_DESCRIPTION));
                nameText.requestFocus();
            }

        });
        recordAttribute.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                descriptionLabel.setText(CGHMessages.getMessage(CYTOMessageKeys.NEW_RECORD_ATTRIBUTE_DESCRIPTION));
                nameText.requestFocus();
            }

        });
    }

    /**
     * Adds the ok and cancel buttons to the button panel.
     * 
     * @return A <code>JPanel</code> containing the buttons.
     */
    private JPanel getButtonPanel()
    {
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(MainMenuTabs.Panel_Rounded_Border);
        return buttonPanel;
    }

    /*
     * Perform actions on user selecting Ok button.
     */
    private void okActionPerformed()
    {
        // Leading and trailing spaces are removed before any check, so "  Age " is handled as
        // "Age" and a blank entry counts as empty.
        String aData = nameText.getText().trim();

        if (aData != null)
        {
            if (aData.isEmpty())
            {
                CGHJOptionPane.showMessageDialog(dlg, "Attribute " + CGHMessages.getMessage(80321),
                    CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            }
            else
                // validations
                if (aData.equals("Spike-In"))
                {
                    // The match is exact and case-sensitive: "Spike-In" is refused here, while
                    // "spike-in" goes on to the later checks.
                    CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.SPIKE_IN_SAMPLE_ATTRIBUTE_NOT_ALLOWED),
                        CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
                }
                else
                    // Text length validation
                    if (aData.length() > CGHUtil.getProperty("SAMPLE_ATTRIBUTE_CHAR_LIMIT", 50))
                    {
                        // The limit comes from the SAMPLE_ATTRIBUTE_CHAR_LIMIT property with 50 as
                        // the fallback; with that fallback a 50-character name passes and a
                        // 51-character name is refused.
                        CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_ATTRIBUTE_CHARACTERS_LIMIT),
                            CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
                    }
                    else
                        // Duplication validation
                        if (attributeDlg.isAttributeExists(aData))
                        {
                            // Whether the name already exists is decided by attributeDlg; the
                            // offending name is inserted into the ATTRIBUTE_NAME_EXISTS message.
                            CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
                                "ATTRIBUTE_NAME_EXISTS", new String[] { aData }),
                                CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
                        }
                        else
                        {
                            // Commas are refused even when checkSpecialCharsInName does not flag
                            // them, so "a,b" always ends in the special-character error.
                            boolean isSpecialCharExists = CGHUtil.checkSpecialCharsInName(aData);
                            // Commas are not allowed in the name
                            if (aData.contains(",")) isSpecialCharExists = true;
                            // Check for Special chars. in name
                            if (isSpecialCharExists)
                            {
                                CGHJOptionPane.showMessageDialog(dlg, "Attribute "
                                    + CGHMessages.getMessage(31075), CGHMessages
                                    .getMessage(2005), JOptionPane.ERROR_MESSAGE);
                            }
                            else
                            {
                                // All checks have passed; the dialog is closed first, and the type
                                // flag is then stored before addCustomAttributes runs.
                                close();

                                // True only when the record button is selected; otherwise false,
                                // so a value left over from an earlier use is overwritten.
                                WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_RECORD_ATTRIBUTE,
                                    recordAttribute.isSelected());

                                // add new attribute
                                attributeDlg.addCustomAttributes(aData);
                            }
                        }
        }
    }
}
