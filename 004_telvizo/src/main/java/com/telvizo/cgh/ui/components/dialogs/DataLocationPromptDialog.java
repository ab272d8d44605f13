/*
 * Asks the user for the folder that holds the application data and, if wanted, a location of
 * earlier data to import, then records the choices in the WorkSpace and runs the matching command.
 * showDataInDialog fills the folder field from the CGHDataDirectory property, and createUI builds
 * the two input panels and the OK and Cancel buttons. On OK, validateImportDataLocation runs
 * before validateDataLocation because it resets shouldCloseDialog to true; after that, a failed
 * check or a declined confirmation sets it false and the dialog stays open. performAction then
 * either starts the import command or, once a move is confirmed, moves the data, saves the
 * configuration and closes the application.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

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
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DataLocationPromptDialog extends CGHDialog {
    /**
     * Marker file name: a folder holding it is treated as an existing data folder, and an import
     * location must contain it to be accepted.
     */
    public static final String DATA_CONFIG_FILENAME = "dataconfig.xml";
    private static final Logger logger = Logger.getLogger(DataLocationPromptDialog.class);

    private JTextField dataFolderTextBox;
    /**
     * Data folder from the configuration, normalised by showDataInDialog; a field value equal to
     * it, ignoring case, means the folder was not changed.
     */
    private String dataPath;
    private JButton browseButton;
    private JTextField importDataPathTextBox;
    private JButton browseImportDataButton;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Set only after the user confirms moving data to a validated new folder; performAction reads
     * it.
     */
    private boolean isProceedToMoveData = false;
    /**
     * Set when the import path passes validateImportDataLocation.
     */
    private boolean shouldImportData = false;
    /**
     * Cleared by any failed check or declined confirmation during OK, and set back to true at the
     * start of validateImportDataLocation.
     */
    private boolean shouldCloseDialog = true;

    /**
     * Builds two titled panels stacked in one column. Row 0 holds the data folder label, field,
     * browse button and a hint. Row 1 holds the import location with the same layout and two hint
     * lines.
     */
    private JPanel getMainPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        int row = 0;


        // select data folder label.
        JPanel selectDataFolderPanel = new JPanel();
        selectDataFolderPanel.setBorder(new TitledBorder(CGHMessages
                .getMessage(10082)));
        selectDataFolderPanel.setLayout(new GridBagLayout());
        int gridX = 0;
        int gridy = 0;

        JLabel label = new JLabel(CGHMessages
                .getMessage(6084));
        selectDataFolderPanel.add(label, new GridBagConstraints(gridX++, gridy, 1, 1, 0.05,
                1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(1, 5, 5, 5), 0, 0));

        // text box.
        dataFolderTextBox = new JTextField();
        // A weightx of 14, against 0.05 for the label and 1.0 for the button, gives the text field
        // nearly all the extra width.
        selectDataFolderPanel.add(dataFolderTextBox, new GridBagConstraints(gridX++, gridy, 1, 1,
                14,
                1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(1, 10, 5, 5), 0, 0));


        browseButton = new JButton(CGHMessages
                .getMessage(5131));
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popupFileChooser(dataFolderTextBox);
            }
        });
        selectDataFolderPanel.add(browseButton, new GridBagConstraints(gridX++, gridy, 1, 1,
                1.0,
                1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 5, 5, 5), 0, 0));

        gridy++;
        label = new JLabel(CGHMessages.getMessage(10133));
        // gridwidth 3 lets the hint run under the label, field and button.
        selectDataFolderPanel.add(label, new GridBagConstraints(0, gridy, 3, 1,
                1.0,
                1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 2, 5), 0, 0));
        panel.add(selectDataFolderPanel,
                new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(10, 5, 1, 5), 0, 0));

        // import data panel.
        JPanel importDataPanel = new JPanel();
        importDataPanel.setBorder(new TitledBorder(CGHMessages
                .getMessage(10130)));
        importDataPanel.setLayout(new GridBagLayout());
        gridX = 0;
        gridy = 0;

        label = new JLabel(CGHMessages
                .getMessage(6129));
        importDataPanel.add(label, new GridBagConstraints(gridX++, gridy, 1, 1, 0.05,
                1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(1, 5, 5, 5), 0, 0));

        // text box.
        importDataPathTextBox = new JTextField();
        importDataPanel.add(importDataPathTextBox, new GridBagConstraints(gridX++, gridy, 1, 1,
                14,
                1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(1, 3, 5, 5), 0, 0));

        // browse button
        browseImportDataButton = new JButton(CGHMessages
                .getMessage(5131));
        browseImportDataButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The import location uses the chooser that accepts both directories and .zip
                // files.
                popupZipFileChooser(importDataPathTextBox);
            }
        });
        importDataPanel.add(browseImportDataButton, new GridBagConstraints(gridX++, gridy, 1, 1,
                1.0,
                1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(1, 5, 5, 5), 0, 0));

        gridy++;


        label = new JLabel(CGHMessages.getMessage(10131));
        importDataPanel.add(label, new GridBagConstraints(0, gridy, 3, 1,
                1.0,
                1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 2, 5), 0, 0));
        gridy++;

        label = new JLabel(CGHMessages.getMessage(10132));
        importDataPanel.add(label, new GridBagConstraints(0, gridy, 3, 1,
                1.0,
                1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(4, 5, 5, 5), 0, 0));

        panel.add(importDataPanel,
                new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(1, 5, 1, 5), 0, 0));

        return panel;
    }

    /**
     * Returns true only when a new, usable data folder has been stored in the WorkSpace. A blank
     * field warns and keeps the dialog open. A folder that holds dataconfig.xml must be confirmed.
     * An existing folder is accepted. A missing folder is created if the user agrees.
     */
    private boolean validateDataLocation() {
        if (dataFolderTextBox.getText().trim().length() == 0) {
            showBlankInputWarning();
            shouldCloseDialog = false;
            return false;
        }


        // Example: with dataPath "C:\cgh\data" and the field "c:\CGH\data" the paths match
        // ignoring case, so the method returns false without touching shouldCloseDialog, no move
        // is offered, and OK can still close the dialog.
        if (!dataFolderTextBox.getText().equalsIgnoreCase(dataPath)) {
            File dataConfigFile = new File(dataFolderTextBox.getText() + File.separator
                    + DATA_CONFIG_FILENAME);
            if (dataConfigFile.exists()) {
                String title = CGHMessages.getMessage(2004);
                String message = CGHMessages.getMessage(10137);
                // showConfirmDialog returns 0 for Yes, so Yes adopts a folder that already holds
                // data.
                if (JOptionPane.showConfirmDialog(CGHUIManager.frame, message, title,
                        JOptionPane.YES_NO_OPTION) == 0) {
                    setNewDataLocationToWS(dataFolderTextBox.getText());
                    return true;
                } else {
                    shouldCloseDialog = false;
                    return false;
                }
            }

            File tempDir = new File(dataFolderTextBox.getText());
            if (tempDir.exists()) {
                setNewDataLocationToWS(dataFolderTextBox.getText());
                return true;
            }

            // For a missing folder, Yes calls mkdirs, which also creates missing parent folders;
            // if that fails an error is shown, and both a failure and No fall through to keep the
            // dialog open.
            if (showDirNotExixtWarning()) {
                boolean dirCreated = tempDir.mkdirs();
                if (dirCreated) {
                    setNewDataLocationToWS(dataFolderTextBox.getText());
                    return true;
                } else {
                    showErrorMessageBox();
                }
            }

            shouldCloseDialog = false;
            return false;
        } else {
            return false;
        }
    }

    private JPanel getButtonPanel() {
        okButton = new JButton(CGHMessages.getMessage(5122));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both flags are reset on each press, so a result from an earlier press cannot
                // carry over.
                shouldImportData = false;
                isProceedToMoveData = false;
                // The import check must come first: it resets shouldCloseDialog to true, and the
                // checks after it can only clear it.
                if (validateImportDataLocation()) {
                    shouldImportData = true;
                }

                // A move is offered only for a validated new folder; answering No keeps the dialog
                // open and sets no move.
                if (validateDataLocation()) {
                    String title = CGHMessages.getMessage(2004);
                    String message = CGHMessages.getMessage(10081);
                    if (JOptionPane.showConfirmDialog(CGHUIManager.frame, message, title,
                            JOptionPane.YES_NO_OPTION) == 0) {
                        isProceedToMoveData = true;
                    } else {
                        shouldCloseDialog = false;
                    }
                }

                // When the dialog is to close, close runs on its own thread, while performAction
                // below continues on the calling thread with no ordering between the two.
                Thread t = new Thread() {
                    public void run() {
                        close();
                    }
                };

                if (shouldCloseDialog) {
                    t.start();
                }

                // The startup flag is set whether or not the dialog closes.
                WorkSpace.getInstance().set(
                        CGHWorkspaceKeys.DO_NOT_SHOW_DLG_AT_STARTUP, true);
                // Example: blank import path, an existing new folder, and Yes to the move prompt
                // give shouldImportData false, isProceedToMoveData true and shouldCloseDialog
                // true, so the move command runs.
                if (shouldCloseDialog) {
                    performAction();
                }
            }
        });

        cancelButton = new JButton(CGHMessages.getMessage(5123));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel stores nothing but the startup flag and leaves the data location
                // unchanged.
                WorkSpace.getInstance().set(
                        CGHWorkspaceKeys.DO_NOT_SHOW_DLG_AT_STARTUP, true);
                close();
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 2, 10, 5));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        return buttonPanel;
    }

    private void performAction() {

        // Import comes first: the move choice is passed to the import command through the
        // WorkSpace, and the move command is not called here.
        if (shouldImportData) {
            WorkSpace.getInstance().set(CGHWorkspaceKeys.IS_PROCEED_TO_MOVE_DATA, new Boolean(isProceedToMoveData));
            callCommand("IMPORT_CGH31");
            return;
        }

        // The move path runs the move command, saves the configuration properties and then closes
        // the application.
        if (this.isProceedToMoveData) {
            callCommand("MOVE_DATA_TO_NEW_LOCATION");
            CGHUtil.saveConfigPropertiesFile();
            getUiManager().closeApp(false);
        }
    }


    /**
     * Directory-only chooser that copies the chosen absolute path into the field. A WorkSpace key
     * is written only when the field's component name matches one of the two constants: a File for
     * the data folder key, a String for the import key. Returns whether the user approved a
     * choice.
     */
    private boolean popupFileChooser(JTextField textBox) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setMultiSelectionEnabled(false);

        if (chooser.showOpenDialog(CGHUIManager.frame) == JFileChooser.APPROVE_OPTION) {
            String selectedFile = chooser.getSelectedFile().getAbsolutePath();
            textBox.setText(selectedFile);
            File f = new File(selectedFile);
            if ("DATA_FOLDER_TEXT_BOX".equalsIgnoreCase(textBox.getName())) {
                WorkSpace.getInstance().set(CGHWorkspaceKeys.NEW_DATA_LOCATION_FOLDER_PATH, f);
            } else if ("IMPORT_DATA_PATH_TEXT_BOX".equalsIgnoreCase(textBox.getName())) {
                WorkSpace.getInstance().set(CGHWorkspaceKeys.CGH31_IMPORT_FOLDER_PATH, selectedFile);
            }


            return true;
        }
        return false;
    }

    /**
     * Same as popupFileChooser, except it allows both files and directories, filtered through
     * getFilter.
     */
    private boolean popupZipFileChooser(JTextField textBox) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileFilter(getFilter());
        if (chooser.showOpenDialog(CGHUIManager.frame) == JFileChooser.APPROVE_OPTION) {
            String selectedFile = chooser.getSelectedFile().getAbsolutePath();
            textBox.setText(selectedFile);
            File f = new File(selectedFile);
            if ("DATA_FOLDER_TEXT_BOX".equalsIgnoreCase(textBox.getName())) {
                WorkSpace.getInstance().set(CGHWorkspaceKeys.NEW_DATA_LOCATION_FOLDER_PATH, f);
            } else if ("IMPORT_DATA_PATH_TEXT_BOX".equalsIgnoreCase(textBox.getName())) {
                WorkSpace.getInstance().set(CGHWorkspaceKeys.CGH31_IMPORT_FOLDER_PATH, selectedFile);
            }


            return true;
        }
        return false;

    }

    protected FileFilter getFilter() {
        return new FileFilter() {

            public boolean accept(File f) {
                // The name is lowercased so ".ZIP" also matches; directories are always accepted
                // so the user can move through them.
                String filename = f.getName().toLowerCase();
                if (f.isDirectory() ) {
                    return true;
                } else return filename.endsWith(".zip");
            }

            public String getDescription() {
                return "ZIP";
            }
        };
    }

    /**
     * Normalises the configured path: a value of "data/" (ignoring case) becomes user.dir plus the
     * separator plus "data", then one trailing / or \ is removed, so "D:/cgh/data/" becomes
     * "D:/cgh/data". When the property is null the field stays empty and dataPath stays null, so
     * any entry counts as a change.
     */
    public void showDataInDialog(WorkSpace ws) {
        String currentDir = System.getProperty("user.dir");
        dataPath = CGHUtil.getProperty("CGHDataDirectory");
        if (dataPath != null) {
            if (dataPath.equalsIgnoreCase("data/")) {
                dataPath = currentDir + File.separator + "data";
            }
            char charToCompare = dataPath.charAt(dataPath.length() - 1);
            if ((charToCompare == '/') || (charToCompare == '\\')) {
                dataPath = dataPath.substring(0, dataPath.length() - 1);
            }
            dataFolderTextBox.setText(dataPath);
        }
    }

    public void setDataInWorkSpace(WorkSpace ws) {
        // Do-nothing.
    }

    public void createUI(JPanel uiPanel) {
        logger.debug(CGHUtil.getDebugMsg(1130, "createUI"));

        uiPanel.setLayout(new GridBagLayout());
        JPanel mainPanel = getMainPanel();
        JPanel buttonPanel = getButtonPanel();

        int row = 0;

        // adding main panel
        uiPanel.add(mainPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 2, 0, 2), 0, 0));
        row++;

        // adding button panel
        uiPanel.add(buttonPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 1, 5, 5), 0, 0));

        logger.debug(CGHUtil.getDebugMsg(1131, "createUI"));
    }

    /**
     * Returns true only when the import path names a folder holding dataconfig.xml, and then
     * stores the path. A blank field returns false without a message, and the dialog can still
     * close; any other path shows a message and keeps the dialog open.
     */
    private boolean validateImportDataLocation() {
        shouldCloseDialog = true;

        if (importDataPathTextBox.getText().trim().length() == 0) {

            return false;
        }

        File dataConfigFile = new File(importDataPathTextBox.getText() + File.separator
                + DATA_CONFIG_FILENAME);
        if (dataConfigFile.exists()) {
            setCGH31ImportLocationToWS(importDataPathTextBox.getText());
            return true;
        } else {
            String title = CGHMessages.getMessage(2004);
            String message = CGHMessages.getMessage(10136);
            JOptionPane.showMessageDialog(CGHUIManager.frame, message, title,
                    JOptionPane.OK_OPTION);
            shouldCloseDialog = false;
            return false;
        }
    }

    public void dialogClosing() {
    }

    public void dialogClosed() {
    }

    public boolean closeOnSuccess() {
        return false;
    }

    public Dimension getDialogSize() {
        return new Dimension(470, 260);
    }

    public String setDialogTitle() {
        return CGHMessages.getMessage(10135);
    }

    private void setNewDataLocationToWS(String newDataLocation) {
        File folder = new File(newDataLocation);
        // The data folder is stored as a File, while the import location is stored as a String.
        WorkSpace.getInstance().set(CGHWorkspaceKeys.NEW_DATA_LOCATION_FOLDER_PATH, folder);
    }

    private void setCGH31ImportLocationToWS(String newDataLocation) {
        WorkSpace.getInstance().set(CGHWorkspaceKeys.CGH31_IMPORT_FOLDER_PATH, newDataLocation);
    }

    private void showErrorMessageBox() {
        String title = CGHMessages.getMessage(2004);
        String message = CGHMessages.getMessage(10138);
        JOptionPane.showMessageDialog(CGHUIManager.frame, message, title,
                JOptionPane.OK_OPTION);
    }

    private boolean showDirNotExixtWarning() {
        String title = CGHMessages.getMessage(2004);
        String message = CGHMessages.getMessage(10121);
        // Yes (0) returns true; No, or closing the prompt, returns false.
        if (JOptionPane.showConfirmDialog(CGHUIManager.frame, message, title,
                JOptionPane.YES_NO_OPTION) == 0) {
            return true;
        } else {
            return false;
        }
    }

    private void showBlankInputWarning() {
        String title = CGHMessages.getMessage(2004);
        String message = CGHMessages.getMessage(10139);
        JOptionPane.showMessageDialog(CGHUIManager.frame, message, title,
                JOptionPane.OK_OPTION);
    }
}
