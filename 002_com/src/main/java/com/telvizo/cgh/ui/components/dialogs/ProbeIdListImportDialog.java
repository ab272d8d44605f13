/*
 * Collects a probe ID list name, an optional description and a .txt file path, checks them, and
 * passes them to the "IMPORT_PROBE_ID_LIST" command through the shared WorkSpace. showDataInDialog
 * first checks the import/export privilege. It then saves the current F1 selected panel key and
 * replaces it, and dialogClosed copies the saved value back, so those two must run in that order.
 * createUI builds the form, and the OK action runs validate, writes the three trimmed values into
 * the workspace, closes, and only then calls the command. The browse button opens a filtered file
 * chooser that remembers its last directory in the workspace.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ProbeIdListImportDialog extends CGHDialog {

    private JTextField probeIdListTextField;
    private JTextField probeIdListNameTextField;
    private JTextArea descTextArea;
    /**
     * Holds the text of a failed check while it is being built for display; it is set and read
     * only inside validate.
     */
    private String errorString;
    /**
     * Maximum description length in characters, compared against the untrimmed text area content
     * in validate.
     */
    private int limit = 100;
    WorkSpace workspace=WorkSpace.getInstance();
    
    /**
     * The OK and cancel handlers close the dialog themselves by calling close().
     */
    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void dialogClosed() {
        // Restores the panel key saved in showDataInDialog, undoing the override made while the
        // dialog was open.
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
        return CGHMessages.getMessage(32023);
    }

    @Override
    public void showDataInDialog(WorkSpace workspace) {
        // Without the privilege the user sees an error, the inherited dlg reference is cleared,
        // and the method returns before either panel key is changed.
        if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
					new Object[]{"Import/Export External Data"}),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			dlg = null;
			return;
        }
        // The current value must be saved before it is overwritten; swapping these two lines would
        // save the new value and lose the one dialogClosed needs to restore.
        workspace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, workspace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,"Content|Sub_ImportProbeIdListFile");

    }

    @Override
    public void createUI(JPanel pane) {
        JLabel probeIdListNameLabel = new JLabel();
        probeIdListNameLabel.setText(CGHMessages.getMessage(32024));
        probeIdListNameTextField = new JTextField();

        JLabel descLabel = new JLabel();
        descLabel.setText(CGHMessages.getMessage(CYTOMessageKeys.ANALYSIS_METHOD_DESC_TEXT));
        descTextArea = new JTextArea(3,10);
        descTextArea.setLineWrap(true);
        JScrollPane jsc = new JScrollPane(descTextArea);
        jsc.setPreferredSize(new Dimension(277, 35));
        // getFileSelectionPanel creates probeIdListTextField, so it must be called before
        // setInitialFocus and setPreferredSize use that field below; otherwise they would get
        // null.
        JPanel fileChooser = getFileSelectionPanel();

        setInitialFocus(probeIdListTextField);

        // Set Layout of parent panel
        pane.setLayout(new GridBagLayout());

        // Two-column grid: labels sit in column 0 and inputs in column 1 for rows 0 and 1.
        pane.add(probeIdListNameLabel, getConstraints(0, 0, 1, 1, 0D, 0D, GridBagConstraints.NORTHWEST, 0,new Insets(15, 10, 5, 5), 0, 0));
        pane.add(probeIdListNameTextField, getConstraints(1, 0, 1, 1, 0D, 0D, GridBagConstraints.SOUTHWEST, 0, new Insets(10, 0, 5, 5), 0, 0));

        pane.add(descLabel, getConstraints(0, 1, 1, 1, 0D, 0D, GridBagConstraints.NORTHWEST, 0, new Insets(15, 10, 5, 5), 0, 0));
        pane.add(jsc, getConstraints(1, 1, 1, 1, 0D, 0D, GridBagConstraints.SOUTHWEST, 0, new Insets(5, 0, 5, 10), 0, 0));

        // The file row spans both columns and is the only row with weight and horizontal fill, so
        // it takes any extra width.
        pane.add(fileChooser, getConstraints(0, 2, 2, 1, 1D, 2D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));

        // Rows 3 to 5 hold no components, so the button pane sits directly below the file row,
        // anchored to the right.
        pane.add(getButtonPane(), getConstraints(0, 6, 2, 1, 0D, 0D, GridBagConstraints.NORTHEAST, 0, new Insets(0, 10, 5, 10), 0, 0));
        Dimension preferredSize = new Dimension(277,22);
        probeIdListNameTextField.setPreferredSize(preferredSize);
        probeIdListTextField.setPreferredSize(preferredSize);
        probeIdListNameTextField.requestFocus();
    }

    /**
     * Opens a single-file chooser in the last used probe ID list directory. On approval it writes
     * the absolute path into textField and stores the file's parent directory for the next call.
     */
    private void popupFileChooser(JTextField textField) {
        JFileChooser fileChooser = new JFileChooser((String) WorkSpace.getInstance().get(CGHWorkspaceKeys.LAST_PROBEIDLIST_DIR));

        fileChooser.addChoosableFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                } else {
                    String extension = null;
                    String s = f.getName();
                    // Accepts only names whose last dot is neither first nor last. 'ids.TXT' gives
                    // extension 'txt' and passes, while '.txt' (dot at index 0) and 'ids.' yield
                    // no extension and are rejected.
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
        String pathname = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.LAST_PROBEIDLIST_DIR);
        File location=null;
		if(pathname!=null){
			location=new File(pathname);
			if(location.exists()){
				fileChooser.setCurrentDirectory(location);
			}
		}
		fileChooser.setCurrentDirectory(location);
        if (fileChooser.showOpenDialog(CGHUIManager.getParentComponent()) == JFileChooser.APPROVE_OPTION) {
           textField.setText(fileChooser.getSelectedFile().getAbsolutePath());
           WorkSpace.getInstance().set(CGHWorkspaceKeys.LAST_PROBEIDLIST_DIR,fileChooser.getSelectedFile().getParent());
        }
    }

    private JPanel getButtonPane() {
        JButton okButton = new JButton();
        okButton.setMnemonic('i');
        setDefaultButton(okButton);
        JButton cancelButton = new JButton();
        cancelButton.setMnemonic('c');
        okButton.setText(CGHMessages.getMessage(6129));

        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // All three values are written to the workspace before close() and callCommand, so
                // the import command finds them already set.
                if (validate()) {
                    workspace.set(CGHWorkspaceKeys.PROBE_ID_LIST_IMPORT_FILE, probeIdListTextField.getText().trim());
                    workspace.set(CGHWorkspaceKeys.PROBE_ID_LIST_NAME, probeIdListNameTextField.getText().trim());
                    workspace.set(CGHWorkspaceKeys.NEW_PROBE_ID_LIST_DESCRIPTION, descTextArea.getText().trim());
                    close();
                    callCommand("IMPORT_PROBE_ID_LIST");
                }
            }
        });

        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        cancelButton.setText(CGHMessages.getMessage(5123));
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 2, 5, 5));
        panel.add(okButton);
        panel.add(cancelButton);

        return panel;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing one error dialog
     * and returning false. The order is name characters, empty name, name over 50 characters,
     * empty path, duplicate name, .txt suffix, file existence, then description length.
     */
    private boolean validate() {
        String filePath = this.probeIdListTextField.getText().trim();
        File file = new File(filePath);

        // Matches any character other than a letter, digit, '-', '_' or space. With
        // CASE_INSENSITIVE, 'Run_01 A' finds nothing and passes, while 'run.1' finds '.' and
        // fails. An empty name also passes here and is caught by the next check.
        String propeIdListNamePattern="[^a-z0-9-_ ]";
        Pattern pattern = Pattern.compile(propeIdListNamePattern,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(probeIdListNameTextField.getText().trim());
       
        if(matcher.find()) {
        	CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(30811),
                    CGHMessages.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
	        return false;
        }
        if (probeIdListNameTextField.getText().trim() ==null || probeIdListNameTextField.getText().trim().length() ==0) {
            this.errorString = CGHMessages.getMessage(32026);
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString,
                    "Error", JOptionPane.ERROR_MESSAGE);
            return false;
       }
        if (probeIdListNameTextField.getText().trim().length() > 50){
        	CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(32051,
        			new String[]{Integer.toString(50)}),"Error", JOptionPane.ERROR_MESSAGE);
        	return false;
        }
        if (filePath == null || filePath.length() ==0) {
            this.errorString = CGHMessages.getMessage(5173);
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString,
                    "Error", JOptionPane.ERROR_MESSAGE);
            return false;

        }
        // Rejects a name already used by a probe ID list held in the workspace.
        if(probeIdListNameTextField.getText().trim() !=null && workspace.getProbeIdLists().isExistWithTHisName(probeIdListNameTextField.getText().trim())) {
        	String message = null == probeIdListNameTextField.getText().trim()?CGHMessages.getMessage(32026):CGHMessages.getPattern(32016, new String[]{probeIdListNameTextField.getText().trim()});
        	CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message,
                    "Error", JOptionPane.ERROR_MESSAGE);
	        return false;
        }
        // Only the exact suffixes '.txt' and '.TXT' pass, so a path ending in '.Txt' is rejected
        // here.
        if (!(filePath.endsWith(".txt") || filePath.endsWith(".TXT"))) {

            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(32021),
                    CGHMessages.getMessage(32021), JOptionPane.ERROR_MESSAGE);
            return false;

        }

        if (!file.exists()) {
            this.errorString = CGHMessages.getPattern(10005, new String[]{file.getAbsolutePath()});
            // Long messages are broken up: cnt is length/100, and a '<br/>' goes in at each
            // multiple of 100 counted in the growing builder. For 250 characters cnt is 2, so the
            // first break falls after character 100. The second falls at builder index 200, which
            // after the first 5-character insert is after original character 195.
            if (errorString.length() > 100) {
                int cnt = errorString.length() / 100;
                StringBuilder sb = new StringBuilder(errorString);
                for (int i = 0; i < cnt; i++) {
                    sb.insert((i + 1) * 100, "<br/>");
                }

                // The <html> wrapper marks the text as HTML so Swing renders the inserted <br/>
                // tags as line breaks.
                sb.insert(0, "<html>");
                sb.insert(sb.length(), "</html>");
                errorString = sb.toString();
            }

            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, "Error", JOptionPane.ERROR_MESSAGE);
            return false;

        }
         // The untrimmed length is used, so surrounding spaces count toward the 100 limit even
         // though the stored description is trimmed.
         if ((descTextArea.getText().length() > limit)) {

             CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.DESCRIPTION_BOX_LIMIT), "Error", JOptionPane.ERROR_MESSAGE);
              return false;
        }


        return true;
    }

    /**
     * Builds the file row from a label, the path field and a browse button that fills that same
     * field through popupFileChooser. It also creates probeIdListTextField, which createUI and
     * validate rely on.
     */
    private JPanel getFileSelectionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        probeIdListTextField = new JTextField();
        Dimension preferredSize = new Dimension(260,22);
        probeIdListTextField.setMinimumSize(preferredSize);
        probeIdListTextField.setPreferredSize(preferredSize);
        panel.add(new JLabel(CGHMessages.getMessage(32025) + " "+" "));
        panel.add(probeIdListTextField);
        JButton browseButton = new JButton(CGHMessages.getMessage(5131));
        browseButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                popupFileChooser(probeIdListTextField);
            }
        });

        panel.add(browseButton);

        return panel;
    }
}
