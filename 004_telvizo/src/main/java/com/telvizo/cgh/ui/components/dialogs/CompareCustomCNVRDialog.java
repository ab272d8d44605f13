/*
 * Lets the user choose one imported track, then an Excel file, and runs the custom CNVR comparison
 * in the background. The track list comes from the workspace and is shown as radio buttons in one
 * group; OK stores the chosen track's name in the workspace, closes the dialog and opens a save
 * chooser. The chooser repeats until a path passes existAndOverwrite or the user cancels. The
 * resulting .xls path goes into the workspace, the comparison command runs on a low-priority
 * thread, and a true status is reset before dialogOnSuccess reports the result.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class CompareCustomCNVRDialog extends CGHDialog {

    /**
     * One button per workspace track, in the order getAllTracks returns them; it stays null when
     * there are no tracks, which the OK handler checks for.
     */
    private JRadioButton[] importedTracks;
    private JButton okBtn;
    private JButton cancelBtn;
    private WorkSpace ws = WorkSpace.getInstance();
    private static Logger objLogger = Logger.getLogger(CompareCustomCNVRDialog.class);


    public boolean closeOnSuccess() {
        return false;
    }

    public void dialogClosed() {
    }

    public void dialogClosing() {
    }

    public Dimension getDialogSize() {
        return new Dimension(350, 300);
    }

    public void setDataInWorkSpace(WorkSpace workSpace) {
    }

    public String setDialogTitle() {
        return CGHMessages.getMessage(7004);
    }

    public void showDataInDialog(WorkSpace workSpace) {
    }

    /**
     * Stacks caption, track list and buttons in one column; only the track list has a vertical
     * weight, so it takes all extra height when the resizable dialog grows.
     */
    public void createUI(JPanel panel) {
        dlg.setResizable(true);
        panel.setLayout(new GridBagLayout());

        panel.add(createCaptionPanel(),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        panel.add(createTrackGridPanel(),
                new GridBagConstraints(0, 1, 1, 4, 1.0, 1.0
                        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(12, 12, 12, 12), 0, 0));

        panel.add(createButtonPanel(),
                new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

    }

    private Component createCaptionPanel() {
        return new Label("Select track to compare with the CNVR result.");
    }

    private Component createTrackGridPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Each element is cast to Track; with a null or empty list no buttons are built and only
        // the empty scroll pane is shown.
        ArrayList tracks = WorkSpace.getInstance().getTracks().getAllTracks();
        if (tracks != null && tracks.size() > 0) {
            int listcount = tracks.size();

            // The group keeps at most one track selected; none is selected at first, so the user
            // must click one before OK succeeds.
            ButtonGroup group = new ButtonGroup();
            JRadioButton defaultButton = null;
            importedTracks = new JRadioButton[listcount];
            for (int i = 0; i < tracks.size(); i++) {

                importedTracks[i] = new JRadioButton();
                Track track = (Track) tracks.get(i);
                String trackName = track.getTrackName();
                importedTracks[i].setText(trackName);
                // The component name repeats the track name because the OK handler reads the name,
                // not the label text, when storing the selection.
                importedTracks[i].setName(trackName);
                JPanel gridPanel = new JPanel(new BorderLayout(2, 4));
                gridPanel.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
                gridPanel.add(importedTracks[i], BorderLayout.CENTER);

                panel.add(gridPanel);
                group.add(importedTracks[i]);
            }
        }

        // Only vertical scrolling is offered; a long track list scrolls, while the width is never
        // scrolled.
        JScrollPane areaScrollPane = new JScrollPane(panel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        areaScrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        return areaScrollPane;

    }

    private Component createButtonPanel() {
        JPanel buttonPanel = new JPanel();

        cancelBtn = new JButton();
        cancelBtn.setText(CGHMessages.getMessage(5123));
        okBtn = new JButton();
        okBtn.setText(CGHMessages.getMessage(5122));

        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });

        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {

                boolean isSelected = false;
                // The first selected button wins and the loop stops there; the button group means
                // there is at most one.
                for (int i = 0; importedTracks != null && i < importedTracks.length; i++) {
                    JRadioButton importedTrack = importedTracks[i];

                    if (importedTracks[i].isSelected()) {
                        isSelected = true;
                        // 21192: workspace key of the track to compare with
                        ws.set(CGHWorkspaceKeys.SELECTED_CUSTOM_TRACK, importedTracks[i].getName());
                        break;
                    }
                }

                if (isSelected) {
                    setDataInWorkSpace(ws);
                    // This dialog closes before the chooser opens, so the chooser appears over the
                    // main frame rather than over this dialog.
                    close();
                    popupFileChooser();
                }else{
                    // With nothing selected the dialog stays open so the user can pick a track.
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(7006),
                            CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        buttonPanel.add(okBtn);
        buttonPanel.add(cancelBtn);
        return buttonPanel;
    }

    /**
     * Runs a modal save dialog loop, then stores the chosen path and starts the comparison;
     * cancelling ends without storing a path or running the command.
     */
    private void popupFileChooser() {

        final JFileChooser chooser = new JFileChooser();
        boolean outputDirSelected = false;
        File selectedFile = null;
        String excelFilePath = null;

        chooser.setApproveButtonText(getLiteral(5022));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                String extension = f.getName().toLowerCase();
                if (f.isDirectory() || extension.endsWith("xls") || extension.endsWith("XLS")) {
                    return true;
                }
                return false;
            }

            public String getDescription() {
                return "Excel Files";
            }
        });

        // A rejected file reopens the chooser; a null selection also loops again, and only Cancel
        // or closing the chooser leaves via break.
        while (!outputDirSelected) {
            int selectedOption = chooser.showSaveDialog(CGHUIManager.frame);
            if (selectedOption == JFileChooser.APPROVE_OPTION) {
                selectedFile = chooser.getSelectedFile();

                if (selectedFile != null) {
                    excelFilePath = selectedFile.getAbsolutePath();

                    // For example, reports/cnv is saved as reports/cnv.xls, while cnv.xls keeps
                    // its name.
                    if (!(excelFilePath.endsWith("xls") || excelFilePath.endsWith("XLS"))) {
                        excelFilePath += ".xls";
                    }

                    // The existence and overwrite check runs on the name with the extension added,
                    // since that is the name stored afterwards.
                    outputDirSelected = existAndOverwrite(new File(excelFilePath));
                }
            } else {
                break;
            }
        }

        // outputDirSelected is true only after existAndOverwrite accepted a path, which means both
        // other values were set.
        if (outputDirSelected && selectedFile != null && excelFilePath != null) {
            // 21193: workspace key of the comparison report file path
            WorkSpace.getInstance().set(21193, excelFilePath);

            final Thread thread = new Thread() {
                public void run() {
                    callCommand("COMPARE_CUSTOM_CNVR");
                    // 21194: workspace key of the comparison status
                    Boolean ststus = (Boolean) WorkSpace.getInstance().get(21194);
                    objLogger.info("Compare CNVRs: " + ststus);

                    // The null test comes first because the Boolean is unboxed in the second test.
                    if (ststus != null && ststus) {
                        // reset the status...
                        WorkSpace.getInstance().set(21194, false);
                        // dialogOnSuccess reads back the path stored before the thread started.
                        dialogOnSuccess();
                    }
                }
            };

            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();

        }
    }


    /**
     * On success, offers to open the exported report on Windows, otherwise
     * tells the user that the report has been exported.
     */
    public void dialogOnSuccess() {
        String os = System.getProperty("os.name");
        String fileName = (String) WorkSpace.getInstance().get(21193);
        // Without a stored path nothing is shown.
        if (fileName == null)
            return;
        if (os != null && os.toLowerCase().startsWith("win")) {
            int selectedOption = JOptionPane.showConfirmDialog(CGHUIManager.frame, getLiteral(6189), getLiteral(6131), JOptionPane.YES_NO_OPTION);
            if (selectedOption == JOptionPane.YES_OPTION) {
                try {
                    BrowserLauncher.openURL("file://" + fileName);
                } catch (Exception e) {
                    objLogger.fatal(e);
                }
            }
        } else {
            JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(31138), getLiteral(6131), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Returns true for a path that does not exist or names a directory, without asking. For an
     * existing file it first opens the file and tries a lock to see whether another program holds
     * it, refusing with an error message if so, then asks the user to confirm overwriting.
     */
    private boolean existAndOverwrite(File aFile) {
        if (aFile.exists() && !aFile.isDirectory()) {
            FileLock lock = null;
            FileOutputStream stream = null;
            try {
                // append mode so that probing the lock leaves the existing file intact
                stream = new FileOutputStream(aFile, true);
                FileChannel channel = stream.getChannel();
                // tryLock returns null instead of waiting when another process holds a conflicting
                // lock.
                lock = channel.tryLock();
                if (lock == null) {
                    JOptionPane.showMessageDialog(CGHUIManager.frame,
                            CGHMessages.getMessage(20121),
                            CGHMessages.getMessage(2004), JOptionPane.ERROR_MESSAGE);
                    return false;
                } else {
                    // The lock is only a probe and is released at once; the stream is closed in
                    // finally.
                    lock.release();
                }
            } catch (FileNotFoundException e) {
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getMessage(20121),
                        CGHMessages.getMessage(2004), JOptionPane.ERROR_MESSAGE);
                return false;
            } catch (IOException ignore) {
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignore) {
                    }
                }
            }

            int selectedOption = JOptionPane.showConfirmDialog(CGHUIManager.frame,
                    getLiteral(10029),
                    getLiteral(2004), JOptionPane.YES_NO_OPTION);
            // Only an explicit Yes accepts the file. No or closing the prompt rejects it.
            if (selectedOption != JOptionPane.YES_OPTION) {
                return false;
            } else {
                return true;
            }
        }
        // A new file, or a directory path, needs no confirmation.
        return true;
    }
}
