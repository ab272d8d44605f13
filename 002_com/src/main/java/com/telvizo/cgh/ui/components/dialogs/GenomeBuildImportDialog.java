/*
 * Collects a species, a build name and the paths of a RefSeq file and a cytoband file, validates
 * them when Import is pressed, stores them under workspace keys and runs the IMPORT_GENOME_BUILD
 * command. Each Browse button goes through popupFileChooser, which fills its own text field and
 * remembers the chosen folder in the workspace for the next chooser. The checks run in a fixed
 * order and stop at the first failure with a message, so nothing is stored unless every check
 * passes. An oncogenes path is stored alongside the others without any check.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class GenomeBuildImportDialog extends CGHDialog {

    /**
     * Returns the size of the dialog
     * @return Dimension dialog's size
     */
    @Override
    public Dimension getDialogSize() {
        return null;
    }

    /**
     * Returns the title of the dialog
     * @return String dialog's title
     */
    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(5147);
    }

    @Override
    public void dialogClosing() {
        // no implementation needed
    }

    @Override
    public void dialogClosed() {
        // no implementation needed
    }

    @Override
    public boolean closeOnSuccess() {
        return true;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace ws) {
        // no implementation needed

    }

    @Override
    public void showDataInDialog(WorkSpace ws) {
        // no implementation needed
    }

    @Override
    public void createUI(JPanel panel) {

        // All widgets are locals captured by the listeners, so the field values are read only when
        // a button fires.
        JLabel labelRefSeq = new JLabel();
        final JTextField refSeqTextField = new JTextField();
        // Focus starts in the RefSeq path field, and Import is the default button, so Enter runs
        // the validation below.
        setInitialFocus(refSeqTextField);

        final JButton buttonRefSeqBrowse = new JButton();
        buttonRefSeqBrowse.setMnemonic('b');
        JLabel labelCytoband = new JLabel();
       final JTextField cytobandtextField = new JTextField();
        final JButton buttonCytobandBrowse = new JButton();
        buttonCytobandBrowse.setMnemonic('r');
        JLabel labelOncogenes = new JLabel();
        final JTextField oncogenesTextField = new JTextField();
        final JButton buttonOncogenesBrowse = new JButton();
        final JButton importbutton = new JButton();
        importbutton.setMnemonic('o');
        setDefaultButton(importbutton);
        JButton cancelButton = new JButton();
        cancelButton.setMnemonic('c');
        JLabel separatorlabel = new JLabel();
        JLabel labelBuildname = new JLabel();
        JLabel labelSpecies = new JLabel();
        final JTextField buildTextField = new JTextField();
        final JTextField speciesTextField = new JTextField();

        labelBuildname.setText(CGHMessages.getMessage(5148));
        labelSpecies.setText(CGHMessages.getMessage(5149));
        // Species is prefilled, while the build name starts empty and must be typed.
        speciesTextField.setText("H. sapiens");

        labelRefSeq.setToolTipText("");
        labelRefSeq.setText(CGHMessages.getMessage(5127));
        labelRefSeq.setAlignmentX(1.0F);
        buttonRefSeqBrowse.setText(CGHMessages.getMessage(5131));
        buttonRefSeqBrowse.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                popupFileChooser(refSeqTextField);
            }
        });

        labelCytoband.setText(CGHMessages.getMessage(5128));
        labelCytoband.setAlignmentX(1.0F);

        buttonCytobandBrowse.setText(CGHMessages.getMessage(5131));
        buttonCytobandBrowse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                popupFileChooser(cytobandtextField);
            }
        });

        labelOncogenes.setText(CGHMessages.getMessage(5129));
        labelOncogenes.setAlignmentX(1.0F);
        buttonOncogenesBrowse.setText(CGHMessages.getMessage(5131));
        buttonOncogenesBrowse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                popupFileChooser(oncogenesTextField);
            }
        });

        importbutton.setText(CGHMessages.getMessage(5122));
        importbutton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                String species = speciesTextField.getText();
                String buildname = buildTextField.getText();
                String refSeqFile = refSeqTextField.getText();
                String cytobandFile = cytobandtextField.getText();
                // Both required paths are tested for blank text before existence, so an empty
                // field gets the 5173 message rather than a file-not-found one.
                if (refSeqFile.trim().length() == 0 || cytobandFile.trim().length() == 0) {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                            CGHMessages.getMessage(5173), "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // File resolves a relative path against the working directory, and the message
                // shows the resulting absolute path; only existence is tested, not readability or
                // type.
                File refseqfile = new File(refSeqFile);
                if (!refseqfile.exists()) {
                    String filename[] = {refseqfile.getAbsolutePath()};
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(
                            10005, filename));
                    return;
                }
                File cytobandfile = new File(cytobandFile);
                if (!cytobandfile.exists()) {
                    String filename[] = {cytobandfile.getAbsolutePath()};
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(
                            10005, filename));
                    return;
                }
                // A blank species or a blank build name alone is enough to stop here,
                // whitespace-only text included.
                if ((species == null || species.trim().length() == 0) || (buildname == null || buildname.trim().length() == 0)) {
                   CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                            CGHMessages.getMessage(5172));
                        return;
                }
                // The trimmed build name may not be "." or "..", and it may not contain a forward
                // or back slash, so it cannot be a relative path step or hold a path separator.
                if (buildname.trim().equals(".") || buildname.trim().equals("..")) {
              CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
               CGHMessages.getMessage(5180));
               return;
                }
                if (buildname.trim().contains("\\") || buildname.trim().contains("/")) {

             CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
            CGHMessages.getMessage(5181));
            return;
               }

                if ((species == null || species.trim().length() == 0) && (buildname == null || buildname.trim().length() == 0)) {
                  CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Species and Build name are mandatory.",
                            "Message", JOptionPane.ERROR_MESSAGE);
                        return;
                }

                // The trimming above applies only to the tests, so the build name and species are
                // stored exactly as typed. Example: " hg19 " passes and is stored with its spaces.
                WorkSpace.getInstance().set(CGHWorkspaceKeys.REFSEQ_FILE, refSeqTextField.getText());
                WorkSpace.getInstance().set(CGHWorkspaceKeys.CYTOBAND_FILE, cytobandtextField.getText());
                WorkSpace.getInstance().set(CGHWorkspaceKeys.ONCOGENES_FILE, oncogenesTextField.getText());
                WorkSpace.getInstance().set(CGHWorkspaceKeys.BUILD_NAME_FOR_IMPORT, buildname);
                WorkSpace.getInstance().set(CGHWorkspaceKeys.SPECIES_NAME_FOR_IMPORT, species);

                // Runs the import only after all five workspace values have been set.
                callCommand("IMPORT_GENOME_BUILD");
            }
        });

        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        cancelButton.setText(CGHMessages.getMessage(5123));

        separatorlabel.setText("");
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
        buttonPanel.add(importbutton);
        buttonPanel.add(cancelButton);

        // Rows from top to bottom are species, build name, a separator, RefSeq, cytoband, a
        // three-column separator and then the buttons. Only the species field has horizontal
        // weight, so column 1 takes the extra width, and its 100-pixel internal padding widens
        // that column's minimum.
        panel.setLayout(new GridBagLayout());
        panel.add(labelSpecies, getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(10,
                10, 5, 5), 0, 0));
        panel.add(speciesTextField, getConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 5, 5), 100, 0));
        panel.add(labelBuildname, getConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0,
                10, 5, 5), 0, 0));
        panel.add(buildTextField, getConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 5), 0, 0));
        panel.add(new JSeparator(), getConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 10, 5), 0, 0));
        panel.add(labelRefSeq, getConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                0, 10, 5, 5), 0, 0));
        panel.add(refSeqTextField, getConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 5), 0, 0));
        panel.add(buttonRefSeqBrowse, getConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 10), 0, 0));
        panel.add(labelCytoband, getConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 5, 5), 0, 0));
        panel.add(cytobandtextField, getConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 5), 0, 0));
        panel.add(buttonCytobandBrowse, getConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 10), 0, 0));
        panel.add(new JSeparator(), getConstraints(0, 5, 3, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 10, 10), 0, 0));
        // The button pair starts in column 1 and spans two columns, anchored top-right beneath the
        // path rows.
        panel.add(buttonPanel, getConstraints(1, 6, 2, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 10,
                5, 10), 0, 0));

    }

    /**
     * Shows the file chooser and puts the selected input file path into the given field
     * @param txtfield field that receives the selected path
     */
    private void popupFileChooser(final JTextField txtfield) {
        JFileChooser fileChooser = new JFileChooser();
        // Accepts folders so the user can navigate, plus files whose extension after the last dot
        // is txt or bed in any case, such as "Genes.TXT". Names with no dot, a trailing dot or
        // only a leading dot, such as ".bed", are rejected.
        fileChooser.addChoosableFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }

                String extension = null;
                String fileName = f.getName();
                int i = fileName.lastIndexOf('.');

                if (i > 0 && i < fileName.length() - 1) {
                    extension = fileName.substring(i + 1).toLowerCase();
                }

                if (extension != null) {
                    if (!extension.equals("txt") && !extension.equals("bed")) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public String getDescription() {
                return "txt";
            }
        });
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        // Holds the last folder picked in any of the Browse dialogs, shared through the workspace;
        // it is applied only when it still exists.
        String currDirectory = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.LAST_GENOMEBUILD_DIR);
        File curDir = null;
        if (null != currDirectory) {
            curDir = new File(currDirectory);
            if (curDir.exists()) {
                fileChooser.setCurrentDirectory(curDir);
            }
        }
        fileChooser.setCurrentDirectory(curDir);
        if (fileChooser.showOpenDialog(CGHUIManager.getParentComponent()) == JFileChooser.APPROVE_OPTION) {
            // A cancelled chooser changes neither the field nor the stored folder. On approval,
            // the parent folder of the pick is saved for the next chooser.
            String sSelectedPath = fileChooser.getSelectedFile().getAbsolutePath();
            txtfield.setText(sSelectedPath);
            File selectedFile = new File(sSelectedPath);
            WorkSpace.getInstance().set(CGHWorkspaceKeys.LAST_GENOMEBUILD_DIR, selectedFile.getParent());
        }
    }
}
