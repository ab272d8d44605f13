/*
 * Shows a notice-only dialog. createUI displays a message naming the probe ID list stored in the
 * workspace, then arranges for the dialog to close itself as soon as its window opens.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ProbeIdListConfirmationDialog extends CGHDialog {
    public boolean closeOnSuccess() {
        return false;
    }

    public void dialogClosed() {
    }

    public void dialogClosing() {
    }

    public Dimension getDialogSize() {
        // A 1x1 size suits a dialog that closes as soon as it opens.
        return new Dimension(1, 1);
    }

    public void setDataInWorkSpace(WorkSpace workSpace) {

    }

    public String setDialogTitle() {
        return CGHMessages.getMessage(7001);
    }

    public void showDataInDialog(WorkSpace workSpace) {

    }

    public void createUI(JPanel container) {
        WorkSpace ws = WorkSpace.getInstance();
        String fileName = (String) ws.get(CGHWorkspaceKeys.PROBE_ID_LIST_NAME);
        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(32022, new Object[]{fileName}));
        // The listener closes the dialog on its first open, so the user sees only the message box.
        dlg.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                ProbeIdListConfirmationDialog.this.close();
            }
        });
    }
}
