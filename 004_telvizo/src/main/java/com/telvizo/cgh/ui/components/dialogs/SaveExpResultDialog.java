/*
 * Modal dialog that collects a name and a free-text description for saving an experiment result.
 * createUI blocks in setVisible until OK or Cancel disposes the dialog; the caller then reads
 * isOkPressed, getName and getDescription. The name field starts with a default that does not
 * clash with any result ID already in the selected experiment.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SaveExpResultDialog {
    public JDialog dialog;

    public JTextField nameField;

    public JTextArea area;

    /**
     * Stays false unless OK is pressed, so closing the window from its title bar counts as a
     * cancel.
     */
    private boolean isOkPressed = false;

    private String name = "";

    private String description = "";

    private JButton okButton = null;

    /**
     * One GridBagConstraints object is reused for every add, so each step changes only the fields
     * it needs. okButton is created inside getOkCancelPanel, which must run before requestFocus.
     * On a modal dialog, setVisible(true) returns only after dispose.
     */
    public void createUI() {
        dialog = new JDialog(CGHUIManager.frame, "", true);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(CGHMessages.getMessage(30515)));

        area = new JTextArea();
        area.setLineWrap(true);
        area.setWrapStyleWord(true);

        GridBagConstraints c = new GridBagConstraints();
        JScrollPane scrollPane = new JScrollPane(area,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(new Dimension(300, 80));
        c.fill = GridBagConstraints.BOTH;
        panel.add(scrollPane, c);

        dialog.setLayout(new GridBagLayout());
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        dialog.add(getNamePanel(), c);

        c.gridy = 1;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1.0;
        dialog.add(panel, c);

        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 2;
        c.weighty = 0;
        dialog.add(getOkCancelPanel(), c);

        dialog.pack();

        dialog.setTitle(CGHMessages.getMessage(30530));
        dialog.setLocationRelativeTo(CGHUIManager.frame);
        dialog.setResizable(false);
        okButton.requestFocus();
        dialog.setVisible(true);
    }

    /**
     * Builds the name row and picks the default name: the plain prefix first, then the prefix with
     * 1, 2, ... appended. For example, if the prefix and prefix1 are already result IDs, the field
     * gets prefix2. With no selected experiment the plain prefix is used unchecked.
     */
    private JPanel getNamePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        JLabel nameLabel = new JLabel(CGHMessages.getMessage(30508));
        c.anchor = GridBagConstraints.NORTHEAST;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(5, 5, 5, 5);
        panel.add(nameLabel, c);

        nameField = new JTextField();
        String defaultName = CGHMessages.getMessage(30517);
        Experiment exp = WorkSpace.getInstance().getSelectedExperiment();
        if (exp != null) {
            int nameCounter = 1;
            while (exp.getExperimentResultList().getResultID(defaultName) != null) {
                String namePrefix = CGHMessages.getMessage(30517);
                defaultName = namePrefix + nameCounter;
                nameCounter++;
            }
        }
        nameField.setText(defaultName);

        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(nameField, c);
        return panel;
    }

    private JPanel getOkCancelPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        okButton = new JButton(CGHMessages.getMessage(5122));
        okButton.setMnemonic('O');
        JButton cancelButton = new JButton(CGHMessages.getMessage(5123));
        cancelButton.setMnemonic('C');

        c.insets = new Insets(5, 5, 5, 5);
        // Only OK stores values; the name is trimmed, the description is kept as typed.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (nameField != null) {
                    setOkPressed(true);
                    name = nameField.getText().trim();
                    setDescription(area.getText());
                    dialog.dispose();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                dialog.dispose();
                setOkPressed(false);
            }
        });

        // Gives the OK button the Cancel button's preferred size so both buttons match.
        okButton.setPreferredSize(cancelButton.getPreferredSize());
        panel.add(okButton, c);
        c.gridx = 1;
        panel.add(cancelButton, c);
        return panel;
    }

    private void setOkPressed(boolean isOkPressed) {
        this.isOkPressed = isOkPressed;
    }

    public boolean isOkPressed() {
        return isOkPressed;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
