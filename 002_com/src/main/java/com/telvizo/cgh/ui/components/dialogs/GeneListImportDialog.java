/*
 * Collects a gene list import request (name, description, text file path, display colour, species
 * and genome build), checks it, and hands it to the application through the shared WorkSpace.
 * showDataInDialog checks the import privilege and saves the selected panel key so dialogClosed
 * can restore it. createUI builds the form, and the species combo fills the build combo through
 * GenomeBuildReader. The Import button runs validate, writes six values under gene list workspace
 * keys, runs the NEW_IMPORT_GENELIST command and closes. Cancel only closes.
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
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class GeneListImportDialog extends CGHDialog {
    /**
     * Supplies the species list and each species' builds. It is shared by the species listener and
     * isBuildName, and it is created in createUI, so both need createUI to have run first.
     */
    private GenomeBuildReader gbReader;

    /**
     * Shared application state that receives the import parameters and the saved panel selection.
     */
    private WorkSpace workspace = WorkSpace.getInstance();

    /**
     * Colour for the imported list, red until the user picks another in the colour pane; it is
     * stored as a packed RGB int on import.
     */
    private Color color = Color.RED;

    /**
     * Its items are replaced by the species listener whenever the species selection fires.
     */
    private JComboBox buildCombo;

    private JComboBox speciesCombo;

    private JTextField geneListTextField;

    private JTextField geneListNameTextField;

    private JTextArea descTextArea;

    /**
     * Some failing checks in validate store their message here, and a fully passing validate
     * resets it to null.
     */
    private String errorString;

    /**
     * Set to true by either combo's action listener and by a confirmed colour change; nothing in
     * this class sets it back to false.
     */
    private boolean dirty = false;

    /**
     * Returning false leaves closing to the Import and Cancel handlers, which call close
     * themselves.
     */
    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void dialogClosed() {
        // Puts back the panel key saved in showDataInDialog, replacing the value that method set
        // while the dialog was open.
        workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, workspace.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    }

    @Override
    public void dialogClosing() {
    }

    @Override
    public Dimension getDialogSize() {
        return null;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace workspace) {
    }

    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(10033);
    }

    @Override
    public void showDataInDialog(WorkSpace workspace) {
        // check for user privileges
        if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")) {
            // Without the privilege, an error is shown and the method returns before either panel
            // key is touched.
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                    CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Import/Export External Data" }), CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                    JOptionPane.ERROR_MESSAGE);
            dlg = null;
            return;
        }
        // The current selection must be saved before the next line overwrites it, otherwise
        // dialogClosed would have nothing to restore.
        workspace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, workspace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Content|Sub_ImportGeneList");
    }

    @Override
    public void createUI(JPanel mainContainer) {
        this.setUIManager(CGHUIManager.getInstance());

        final JLabel geneListLabel = new JLabel();
        geneListTextField = new JTextField();

        final JLabel descLabel = new JLabel();
        final JLabel nameLabel = new JLabel();
        nameLabel.setText(CGHMessages.getMessage(32122));
        geneListNameTextField = new JTextField();
        descLabel.setText(CGHMessages.getMessage(CYTOMessageKeys.ANALYSIS_METHOD_DESC_TEXT));
        // Three rows by ten columns with line wrapping, so long descriptions stay inside the
        // scroll pane's fixed 277 by 35 preferred size.
        descTextArea = new JTextArea(3, 10);
        descTextArea.setLineWrap(true);
        final JScrollPane textAreaScrollPanel = new JScrollPane(descTextArea);
        textAreaScrollPanel.setPreferredSize(new Dimension(277, 35));

        // Focus starts on the file path field even though the name field sits above it.
        this.setInitialFocus(geneListTextField);
        final JButton openFileChooserBtn = new JButton();
        openFileChooserBtn.setMnemonic('b');

        final JLabel buildLabel = new JLabel();
        final JLabel speciesLabel = new JLabel();
        gbReader = new GenomeBuildReader();
        buildCombo = new JComboBox();
        // This listener only marks the form as changed; the empty-list check returns early, but
        // nothing follows it.
        buildCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dirty = true;
                if (buildCombo.getItemCount() == 0) {
                    return;
                }

            }
        });
        // The species items and their order come straight from the array the reader returns.
        speciesCombo = new JComboBox(gbReader.getAllSpecies());
        speciesCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dirty = true;
                if (speciesCombo.getItemCount() == 0) {
                    return;
                }
                String species = (String) speciesCombo.getSelectedItem();
                // Each species selection reloads the build combo with that species' builds.
                String[] builds = gbReader.getAllBuilds(species);
                // refill the build list without firing the build listener
                ActionListener[] listeners = buildCombo.getActionListeners();
                // Only the first listener is detached, so this relies on the build listener added
                // above being the only one. Removing it and adding it back keeps removeAllItems
                // and addItem from firing it while the list is rebuilt.
                buildCombo.removeActionListener(listeners[0]);
                buildCombo.removeAllItems();
                for (int index = 0; index < builds.length; index++) {
                    buildCombo.addItem(builds[index]);
                }
                buildCombo.addActionListener(listeners[0]);
                // With the default combo model, the first build added becomes the selection. This
                // call then switches to hg19 when that build is in the list and otherwise keeps
                // the first build. The build listener is attached again by now, so this call fires
                // it.
                buildCombo.setSelectedItem("hg19");
            }
        });
        buildLabel.setText(CGHMessages.getMessage(5148));
        speciesLabel.setText(CGHMessages.getMessage(5149));
        // JComboBox fires an action event from setSelectedItem, so this runs the species listener
        // and fills the build combo for the selected species. The listener must be attached before
        // this line, or the build list would start empty.
        speciesCombo.setSelectedItem("H. sapiens");
        geneListLabel.setToolTipText("");
        geneListLabel.setText(CGHMessages.getMessage(32123));
        geneListLabel.setAlignmentX(1.0f);
        openFileChooserBtn.setText(CGHMessages.getMessage(5131));
        // The browse button fills the path field from a file chooser limited to txt files.
        openFileChooserBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                popupFileChooser(geneListTextField);
            }
        });
        // Components are added in this order: name, description, file path with its browse button,
        // colour pane, species, build, then the button row.
        mainContainer.setLayout(new GridBagLayout());
        mainContainer.add(nameLabel,
                getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        mainContainer.add(geneListNameTextField,
                getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        mainContainer.add(descLabel,
                getConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        mainContainer.add(textAreaScrollPanel,
                getConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 0, 5), 0, 0));
        mainContainer.add(geneListLabel,
                getConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        mainContainer.add(geneListTextField,
                getConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        mainContainer.add(openFileChooserBtn, getConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
        mainContainer.add(createColorPane(), getConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        mainContainer.add(speciesLabel,
                getConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        mainContainer.add(speciesCombo,
                getConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        mainContainer.add(buildLabel,
                getConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        mainContainer.add(buildCombo,
                getConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // The button row spans three columns and is the only cell given horizontal weight, so it
        // takes any extra width when the dialog grows.
        mainContainer.add(getButtonPane(), getConstraints(0, 7, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Both combos share one 150 by 22 size and both text fields share one 250 by 22 size, so
        // their edges line up.
        final Dimension dimension = new Dimension(150, 22);
        speciesCombo.setPreferredSize(dimension);
        buildCombo.setPreferredSize(dimension);
        final Dimension dim = new Dimension(250, 22);
        geneListNameTextField.setPreferredSize(dim);
        geneListTextField.setPreferredSize(dim);
    }

    /**
     * Builds the Import and Cancel row, right-aligned by the trailing FlowLayout.
     */
    private JPanel getButtonPane() {
        final JButton importBtn = new JButton();
        importBtn.setMnemonic('i');
        // Import is registered as the dialog's default button.
        setDefaultButton(importBtn);
        final JButton cancelBtn = new JButton();
        cancelBtn.setMnemonic('c');
        importBtn.setText(CGHMessages.getMessage(6129));
        importBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Nothing is written to the workspace unless every check in validate passes; on
                // failure the dialog stays open with the user's input intact.
                if (validate()) {
                    // All six values are written before callCommand so they are in place when the
                    // command runs. Each text value is trimmed, so a name typed as " Panel A " is
                    // stored as "Panel A".
                    workspace.set(CGHWorkspaceKeys.GENELIST_FILE, geneListTextField.getText().trim()); // set gene list file path in workspace
                    workspace.set(CGHWorkspaceKeys.GENELIST_NAME, geneListNameTextField.getText().trim()); // set gene list name in workspace
                    workspace.set(CGHWorkspaceKeys.GENELIST_DESCRIPTION, descTextArea.getText().trim()); // set gene list description in workspace
                    // getRGB packs alpha, red, green and blue into one int; the default red gives
                    // 0xFFFF0000, which is -65536.
                    workspace.set(CGHWorkspaceKeys.GENELIST_COLOR_IN_RGB, color.getRGB()); // set color in workspace
                    workspace.set(CGHWorkspaceKeys.GENELIST_BUILD_NAME_FOR_IMPORT, buildCombo.getSelectedItem().toString().trim()); // set build in workspace
                    workspace.set(CGHWorkspaceKeys.GENELIST_SPECIES_NAME_FOR_IMPORT, speciesCombo.getSelectedItem().toString().trim()); // set species in workspace
                    callCommand("NEW_IMPORT_GENELIST");
                    close();
                }
            }
        });
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        cancelBtn.setText(CGHMessages.getMessage(5123));
        final JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        bottomPanel.add(importBtn);
        bottomPanel.add(cancelBtn);
        bottomPanel.setBorder(MainMenuTabs.Panel_Rounded_Border);
        return bottomPanel;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, which shows its own message
     * and returns false. A result of true means every check passed, so the order decides which
     * message the user sees when several problems exist.
     */
    private boolean validate() {
        final String species = speciesCombo.getSelectedItem().toString().trim();
        final String build = buildCombo.getSelectedItem().toString().trim();
        final String geneListPath = geneListTextField.getText().trim();
        final String geneListName = geneListNameTextField.getText().trim();
        File geneListFile = new File(geneListPath);
        // Matches any character other than letters, digits, hyphen, underscore and space, in
        // either case. "Gene list-1" passes, while "list#2" or "genes.v2" is refused.
        Pattern pattern = Pattern.compile("[^a-z0-9-_ ]", Pattern.CASE_INSENSITIVE);
        Matcher spchar = pattern.matcher(geneListNameTextField.getText().trim());
        if (spchar.find()) {
            final String error = CGHMessages.getMessage(30811);
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), error, CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR)), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Blank species or build selections are rejected before any check on the name.
        if (species == null || species.length() == 0 || build == null || build.length() == 0) {
            errorString = CGHMessages.getMessage(5172);
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR)), JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (geneListName == null || geneListName.length() == 0) {
            errorString = CGHMessages.getMessage(32127);
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR)), JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (geneListName.length() > 50) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                    CGHMessages.getPattern(32128, new String[] { Integer.toString(50) }), "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (CGHUtil.checkSpecialCharsInName(geneListName)) {
            final String error = CGHMessages.getMessage(30811);
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), error, CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR)), JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (geneListPath == null || geneListPath.length() == 0) {
            errorString = CGHMessages.getMessage(5173);
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR)), JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (workspace.getListOfGeneList().isExistWithTHisName(geneListName)) {
            final String error = CGHMessages.getPattern(10008, new String[] { geneListName });
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), error, CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR)), JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (isBuildName(geneListName)) {
            final String error = CGHMessages.getPattern(32125, new String[] { geneListName });
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), error, CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR)), JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (geneListName.equals(CGHMessages.getMessage(30255))) {
            errorString = CGHMessages.getPattern(6007, new String[] { geneListName });
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString);
            return false;
        } else if (!geneListFile.exists()) {
            errorString = CGHMessages.getPattern(32265, new String[] { geneListFile.getAbsolutePath() });
            // wrap long messages into lines of 100 characters
            if (errorString.length() > 100) {
                int numbToken = errorString.length() / 100;
                StringBuilder buffer = new StringBuilder(errorString);
                for (int index = 0; index < numbToken; index++) {
                    buffer.insert(100 * (index + 1), "<br/>");
                }
                buffer.insert(0, "<html>");
                buffer.insert(buffer.length(), "</html>");
                errorString = buffer.toString();
            }
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.ERROR)), JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (!geneListPath.endsWith(".txt")) {

            // The suffix check is case-sensitive, so "genes.txt" passes and "genes.TXT" does not.
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(32126), CGHMessages.getMessage(80106),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        } else if ((species == null || species.length() == 0) && (build == null || build.length() == 0)) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SPECIES_BUILD_NAME_MANDATORY), CGHMessages.getMessage(CGHMessages.getMessage(7001)), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Clearing the message means getErrorString reports null after a successful check.
        errorString = null;
        return true;
    }

    /**
     * checks whether the given gene list-name is exist as build name
     * 
     * @param buildName the name to look for among the builds of all species
     * @return true if some build has this name
     */
    boolean isBuildName(String buildName) {
        // Walks every species in the combo and every build the reader returns for it, skipping
        // null entries. With an empty species combo, nothing is compared and the result is false.
        if (speciesCombo.getItemCount() > 0) {
            for (int index = 0; index < speciesCombo.getItemCount(); index++) {
                String speciesName = speciesCombo.getItemAt(index).toString();
                String[] buildNames = gbReader.getAllBuilds(speciesName);
                for (int index1 = 0; index1 < buildNames.length; index1++) {
                    if (buildNames[index1] != null) {
                        if (buildNames[index1].equals(buildName)) return true;
                    }
                }
            }
        }
        return false;
    }

    private void popupFileChooser(JTextField geneListField) {
        // The chooser opens in the directory saved after the last approved pick, if any.
        final JFileChooser fc = new JFileChooser((String) WorkSpace.getInstance().get(CGHWorkspaceKeys.LAST_GENELIST_DIR));
        FileFilter glfileFilter = new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Directories are always shown so the user can navigate through them.
                if (f.isDirectory()) {
                    return true;
                }

                String extension = null;
                String s = f.getName();
                // The extension is the text after the last dot, lowercased, so "genes.TXT" is
                // accepted. ".txt" (dot at index 0), "genes." (dot at the end) and "genes" yield
                // no extension and are hidden.
                int i = s.lastIndexOf('.');

                if (i > 0 && i < s.length() - 1) {
                    extension = s.substring(i + 1).toLowerCase();
                }

                if (extension != null) {
                    if (extension.equals("txt")) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }

            @Override
            public String getDescription() {
                return "*.txt";
            }
        };
        fc.addChoosableFileFilter(glfileFilter);
        // Only a single regular file can be picked.
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setMultiSelectionEnabled(false);

        final String currentOpenedFilePath = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.LAST_GENELIST_DIR);
        File f = null;
        if (currentOpenedFilePath != null) {
            f = new File(currentOpenedFilePath);
            if (f.exists()) {
                fc.setCurrentDirectory(f);
            }
        }
        fc.setCurrentDirectory(f);
        final int returnVal = fc.showOpenDialog(CGHUIManager.getParentComponent());
        // On approval, the absolute path goes into the field and the file's parent directory is
        // saved for the next chooser. Cancelling leaves both unchanged.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            final File file = fc.getSelectedFile();
            geneListField.setText(file.getAbsolutePath());
            WorkSpace.getInstance().set(CGHWorkspaceKeys.LAST_GENELIST_DIR, fc.getSelectedFile().getParent());

        }
    }

    /**
     * Builds the colour row: a 10 by 10 swatch showing the current colour, next to a button that
     * opens a colour chooser.
     */
    private JPanel createColorPane() {
        final JPanel colorPanel = new JPanel();
        final JPanel swatchPanel = new JPanel();
        swatchPanel.setBackground(color);
        swatchPanel.setOpaque(true);

        final JButton changeButton = new JButton(CGHMessages.getMessage(80494));

        final int height = 10;
        final int width = 10;

        swatchPanel.setPreferredSize(new Dimension(width, height));

        changeButton.setToolTipText(CGHMessages.getMessage(80495));
        changeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final JButton button = (JButton) e.getSource();
                // The chooser starts at the current colour and returns null on cancel, in which
                // case the colour, the swatch and dirty stay as they were.
                Color newColor = JColorChooser.showDialog(button, CGHMessages.getMessage(32124), color);
                if (newColor != null) {
                    color = newColor;
                    dirty = true;
                    swatchPanel.setBackground(color);
                }
            }
        });

        // One constraints object is reused. The swatch goes in column 0, then gridx is bumped so
        // the button sits to its right with its own insets and a width of two columns.
        final GridBagConstraints colorC = new GridBagConstraints();
        colorPanel.setLayout(new GridBagLayout());

        colorC.gridy = 0;
        colorC.gridx = 0;
        colorC.gridheight = 1;
        colorC.gridwidth = 1;
        colorC.weighty = 1.0;
        colorC.weightx = 1.0;
        colorC.anchor = GridBagConstraints.EAST;
        colorC.fill = GridBagConstraints.NONE;
        colorC.insets = new Insets(0, 2, 0, 5);
        colorPanel.add(swatchPanel, colorC);
        ++colorC.gridx;
        colorC.insets = new Insets(1, 0, 0, 5);
        colorC.gridwidth = 2;
        colorPanel.add(changeButton, colorC);
        colorPanel.setBorder(new TitledBorder(CGHMessages.getMessage(10032)));
        return colorPanel;
    }

    /**
     * Returns the last message saved by validate, or null before any check and after a successful
     * one.
     */
    public String getErrorString() {
        return errorString;
    }

    /**
     * True once either combo has fired an action or a new colour has been picked.
     */
    public boolean isDirty() {
        return dirty;
    }

}
