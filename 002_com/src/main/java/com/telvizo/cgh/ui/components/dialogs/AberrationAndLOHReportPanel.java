/*
 * Builds the option panel for the aberration and LOH interval report and keeps it in step with
 * values held in the shared WorkSpace singleton. The constructor first builds the widgets through
 * createUI, then initParamValue copies workspace values into them and disables the caller's Apply
 * and Cancel buttons. User edits re-enable those buttons through listeners, and applySettings
 * writes every widget back to the workspace. restorePreviousSettings and getPanelParameter both
 * reload from the workspace, so edits not yet applied are dropped whenever the panel is fetched
 * again.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class AberrationAndLOHReportPanel {

    private JPanel                          jp;

    private JCheckBox                       isFlatIntervalChk;
    private JCheckBox                       minMaxAberrations;
    private JCheckBox                       bedFileFormatChkBox;
    private JCheckBox                       addNotesToSignedOff;
    /**
     * Shared workspace whose keys are read in initParamValue and written in applySettings, so an
     * applied value appears the next time the panel is loaded.
     */
    private WorkSpace                       ws                                = WorkSpace.getInstance();
    private JButton                         applyButton;
    private JButton                         cancelButton;
    private JComboBox<String>               attributeCombo;
    private JTextField                      snpLOHtext;
    private JCheckBox                       checkBox;

    public AberrationAndLOHReportPanel(JButton applyButton, JButton cancelButton) {
        this.applyButton = applyButton;
        this.cancelButton = cancelButton;
        // Must follow createUI, because initParamValue sets selections on widgets that createUI
        // creates and would hit null fields otherwise.
        createUI();
        initParamValue();
    }

    protected void createUI() {
        jp = new JPanel();
        init(jp);
    }

    public void init(JPanel panel2) {
        panel2.setLayout(new GridBagLayout());
        panel2.setOpaque(false);
        panel2.setBorder(MainMenuTabs.Panel_Rounded_Border);

        JPanel snpLohPanel = getReportNamePanel();
        panel2.add(snpLohPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 10, 0, 0), 0, 0));

        JPanel otherOptionsPanel = getOtherOptionsPanel();
        panel2.add(otherOptionsPanel, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(1, 1, 0, 10), 0, 0));
    }

    /** Create the panel containing the report option check boxes
     * 
     * @return */
    private JPanel getOtherOptionsPanel() {

        isFlatIntervalChk = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.REPORT_FLAT_ABERRATION_INTERVALS));
        minMaxAberrations = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_MIN_MAX_ABERRATIONS));
        bedFileFormatChkBox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_AND_LOH_BED_REPORT));
        addNotesToSignedOff = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.ADD_NOTES_TO_SIGNED_OFF_REPORT));

        // One listener is shared by the four report option boxes, and a user click on any of them
        // enables both Apply and Cancel. The name field, append box and attribute combo enable
        // only Apply.
        ActionListener al = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                applyButton.setEnabled(true);
                cancelButton.setEnabled(true);
            }
        };
        isFlatIntervalChk.addActionListener(al);
        minMaxAberrations.addActionListener(al);
        bedFileFormatChkBox.addActionListener(al);
        addNotesToSignedOff.addActionListener(al);

        // Acummulate all the above options in a panel

        JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setOpaque(false);

        optionsPanel.add(isFlatIntervalChk, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(1, 1, 1, 1), 0, 0));
        optionsPanel.add(minMaxAberrations, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(1, 1, 1, 1), 0, 0));
        optionsPanel.add(bedFileFormatChkBox, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(1, 1, 1, 1), 0, 0));
        optionsPanel.add(addNotesToSignedOff, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(1, 1, 1, 1), 0, 0));

        return optionsPanel;
    }

    /** Create the panel containing: Report name and the attribute value for snp_loh
     * 
     * @return */
    private JPanel getReportNamePanel() {
        JPanel snpLohPanel = new JPanel(new GridBagLayout());
        snpLohPanel.setOpaque(false);

        // Report name
        JLabel label = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SNP_LOH_BASED_REPORT_NAME_LABEL));
        snpLohPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(2, 0, 0, 0), 0, 0));
        // The default name sits exactly at the 25-character limit checked on focus loss: 10 for
        // ABERRATION, 3 for _&_, 3 for LOH, 1 underscore and 8 for INTERVAL.
        snpLOHtext = new JTextField("ABERRATION_&_LOH_INTERVAL", 20);
        snpLohPanel.add(snpLOHtext, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, 0, new Insets(2, 0, 0, 0), 0, 0));

        // Check box to append the attribute value
        checkBox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.APPEND_VALUE_LABEL));
        snpLohPanel.add(checkBox, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(0, 15, 0, 5), 0, 0));

        // Combo box for selecting attribute value
        attributeCombo = new JComboBox<String>();
        MicroArrayAttribute[] displayAttributes = CGHUtil.getMicroArrayAttributes();
        // If this list is null the condition below fails for every attribute, so the combo stays
        // empty and getSelectedItem later yields null.
        List<String> uneditableAttributeList = CytoUtil.getEditableAttributeName();

        for (MicroArrayAttribute attribute : displayAttributes) {
            // Offered attributes exclude "Status", any name in the returned list, and record
            // attributes.
            if (!attribute.getName().equals("Status") && uneditableAttributeList != null && !uneditableAttributeList.contains(attribute.getName())
                    && !(attribute.isRecordAttribute())) {
                attributeCombo.addItem(attribute.getName());
            }
        }

        // Set before the combo's action listener is attached, so this default does not enable
        // Apply. If the name was not added, the uneditable combo keeps its current selection,
        // which is the first item added.
        attributeCombo.setSelectedItem("Global Display Name");
        snpLohPanel.add(attributeCombo, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, 0, new Insets(5, 15, 0, 5), 0, 0));

        // Reject empty, too long or special-character report names and restore the previous name
        snpLOHtext.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                JTextField source = (JTextField) e.getSource();
                String text = source.getText();

                // Rejects null, blank, names longer than 25 characters and names the
                // special-character check flags, so a 26-character name or "   " is replaced.
                // Accepted text is kept in the field but reaches the workspace only through
                // applySettings.
                if (text == null || text.trim().length() == 0 || text.length() > 25 || CGHUtil.checkSpecialCharsInAttributeNameForCreatingFolder(text)) {
                    // get the previous report name
                    if (ws.get(CytoWorkspaceKeys.SNP_LOH_BASED_REPORT_TEXT) != null) {
                        source.setText((String) ws.get(CytoWorkspaceKeys.SNP_LOH_BASED_REPORT_TEXT));
                    } else {
                        source.setText("ABERRATION_&_LOH_INTERVAL");
                    }
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.REPORT_NAME_TEXT_VALIDATION),
                            CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        // Listener that enables the apply button
        snpLOHtext.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
                // Enables Apply but not Cancel, and the typed text is only checked later, when the
                // field loses focus.
                applyButton.setEnabled(true);
            }

            @Override
            public void keyReleased(KeyEvent e) {}

            @Override
            public void keyPressed(KeyEvent e) {}
        });
        checkBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                applyButton.setEnabled(true);
            }
        });
        attributeCombo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                applyButton.setEnabled(true);
            }
        });

        return snpLohPanel;
    }

    /**
     * Loads each widget from its workspace key and falls back to unselected boxes, the default
     * report name and "Global Display Name" when a key holds null. Stored values must be Boolean
     * for the check boxes and String for the name and attribute, or the casts throw
     * ClassCastException.
     */
    public void initParamValue() {

        if (ws.get(CytoWorkspaceKeys.REPORT_FLAT_ABERRATION_INTERVALS) != null) {
            isFlatIntervalChk.setSelected((Boolean) ws.get(CytoWorkspaceKeys.REPORT_FLAT_ABERRATION_INTERVALS));
        } else {
            isFlatIntervalChk.setSelected(false);
        }

        if (ws.get(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_LOH_REPORT) != null) {
            minMaxAberrations.setSelected((Boolean) ws.get(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_LOH_REPORT));
        } else {
            minMaxAberrations.setSelected(false);
        }

        if (ws.get(CytoWorkspaceKeys.SNP_LOH_BASED_REPORT_TEXT) != null) {
            snpLOHtext.setText((String) ws.get(CytoWorkspaceKeys.SNP_LOH_BASED_REPORT_TEXT));
        } else {
            snpLOHtext.setText("ABERRATION_&_LOH_INTERVAL");
        }

        if (ws.get(CytoWorkspaceKeys.SNP_LOH_BASED_BED_REPORT_CHECK) != null) {
            // The primitive cast unboxes the stored Boolean, which has the same effect as the
            // Boolean casts used for the other boxes when the value is non-null.
            bedFileFormatChkBox.setSelected((boolean) ws.get(CytoWorkspaceKeys.SNP_LOH_BASED_BED_REPORT_CHECK));

        } else {
            bedFileFormatChkBox.setSelected(false);
        }

        if (ws.get(CytoWorkspaceKeys.ADD_NOTES_TO_ABERRATION_AND_LOH_INTERVAL_REPORT) != null) {
            addNotesToSignedOff.setSelected((boolean) ws.get(CytoWorkspaceKeys.ADD_NOTES_TO_ABERRATION_AND_LOH_INTERVAL_REPORT));

        } else {
            addNotesToSignedOff.setSelected(false);
        }

        if (ws.get(CytoWorkspaceKeys.APPEND_VALUE_CHECK_SNP_LOH) != null) {
            checkBox.setSelected((Boolean) ws.get(CytoWorkspaceKeys.APPEND_VALUE_CHECK_SNP_LOH));
        } else {
            checkBox.setSelected(false);
        }

        if (ws.get(CytoWorkspaceKeys.ATTRIBUTE_VALUE_SNP_LOH) != null) {
            // Unlike setSelected on the check boxes, setSelectedItem on the combo fires its action
            // listener, which enables Apply. The disabling at the end of this method undoes that.
            attributeCombo.setSelectedItem((String) ws.get(CytoWorkspaceKeys.ATTRIBUTE_VALUE_SNP_LOH));
        } else {
            attributeCombo.setSelectedItem("Global Display Name");
        }

        // Must stay after every setter above, so both buttons start disabled even though the combo
        // update just re-enabled Apply.
        applyButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }



    /** Gets the panel for the parameters
     * 
     * @return the JPanel */
    public JPanel getPanelParameter() {
        // Reloading on every fetch means the returned panel shows the workspace values with Apply
        // and Cancel disabled, and edits not yet applied are lost.
        initParamValue();
        return jp;
    }

    /** Algorithm name
     * 
     * @return the String */
    public String getAlgorithmName() {
        // The trailing space is part of the returned name.
        return CGHMessages.getMessage(31661) + " ";
    }



    public void applySettings() {
        ws.set(CytoWorkspaceKeys.REPORT_FLAT_ABERRATION_INTERVALS, isFlatIntervalChk.isSelected());
        ws.set(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_LOH_REPORT, minMaxAberrations.isSelected());
        ws.set(CytoWorkspaceKeys.SNP_LOH_BASED_BED_REPORT_CHECK, bedFileFormatChkBox.isSelected());
        ws.set(CytoWorkspaceKeys.ADD_NOTES_TO_ABERRATION_AND_LOH_INTERVAL_REPORT, addNotesToSignedOff.isSelected());
        // The report text is stored twice: under SNP_LOH_BASED_REPORT_TEXT, which initParamValue
        // and the focus check read back, and under SNP_LOH_BASED_REPORT_NAME below.
        ws.set(CytoWorkspaceKeys.SNP_LOH_BASED_REPORT_TEXT, snpLOHtext.getText());
        ws.set(CytoWorkspaceKeys.APPEND_VALUE_CHECK_SNP_LOH, checkBox.isSelected());
        // Stores the selected item as an Object, and the value is null when the combo has no
        // items.
        ws.set(CytoWorkspaceKeys.ATTRIBUTE_VALUE_SNP_LOH, attributeCombo.getSelectedItem());
        String reportName = snpLOHtext.getText();
        ws.set(CytoWorkspaceKeys.SNP_LOH_BASED_REPORT_NAME, reportName);
    }


    public void restorePreviousSettings() {
        // Widgets return to the last applied workspace values, and both buttons are disabled
        // again.
        initParamValue();
    }
}
