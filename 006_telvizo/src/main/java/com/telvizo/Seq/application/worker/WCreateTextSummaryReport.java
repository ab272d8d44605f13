/*
 * Copies the selected experiment's existing Analysis/summary.txt to a .txt path the user picks in
 * a Swing file chooser. The chooser is preselected with the last saved path, overwriting needs
 * confirmation, and the path is remembered after a successful copy. A missing report, after an
 * error dialog, and a cancelled dialog both return true. A failed copy returns false with
 * errorCode 1013.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCreateTextSummaryReport extends Worker {
    public boolean doJob() {
        WorkSpace workSpace = WorkSpace.getInstance();
        Experiment exp = workSpace.getSelectedExperiment();
        String summaryFolder = (String) workSpace.get(190320);
        // The report sits under the folder stored in the workspace, in Experiment/<experiment
        // name>/Analysis.
        summaryFolder += "/Experiment/" + exp.getName() + "/Analysis";
        String name = summaryFolder + File.separator + "summary.txt";
        File reportFile = new File(name);

        if (!reportFile.exists()) {
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31370), CGHMessages
                    .getMessage(2005), JOptionPane.ERROR_MESSAGE);
            return true;
        }

        JFileChooser fileChooser = new JFileChooser();

        String presave = (String) workSpace.get(CGHWorkspaceKeys.LAST_SAVED_TEXT_SUMMARY_PATH);

        if (presave != null) {
            fileChooser.setSelectedFile(new File(presave));
        }

        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        // The filter shows directories and names ending in .txt in any letter case.
        fileChooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                String path = f.getName().toLowerCase();
                if (f.isDirectory() || path.endsWith(".txt")) {
                    return true;
                }
                return false;
            }

            public String getDescription() {
                return "Text File";
            }

        });
        int retval = fileChooser.showDialog(CGHUIManager.frame, CGHMessages.getMessage(10028));

        if (retval == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            String fullName = selectedFile.getAbsolutePath();
            // The suffix check is case-sensitive, so a name like Report.TXT becomes
            // Report.TXT.txt.
            if (!fullName.endsWith(".txt")) {
                fullName = fullName + ".txt";
                selectedFile = new File(fullName);
            }

            if (selectedFile == null)
                return true;
            else {
                // An existing file is overwritten only after a Yes answer; any other answer ends
                // the job with true.
                if (selectedFile.exists()) {
                    int option = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(10029),
                            CGHMessages.getMessage("CONFIRM_OVERWRITE_TITLE"), JOptionPane.YES_NO_OPTION);

                    if (option != JOptionPane.YES_OPTION)
                        return true;
                }

                try {
                    CGHUtil.copyFile(reportFile, selectedFile);
                    CGHUtil.openReport("Save Successfull", CGHMessages.getPattern(31368, new String[] { fullName }),
                            fullName);
                    // The path is remembered only after the copy succeeds, to preselect it next
                    // time.
                    workSpace.set(CGHWorkspaceKeys.LAST_SAVED_TEXT_SUMMARY_PATH, fullName);
                } catch (IOException ioexception) {
                    this.errorCode = 1013;
                    return false;
                }

                return true;
            }
        }
        return true;
    }
}
