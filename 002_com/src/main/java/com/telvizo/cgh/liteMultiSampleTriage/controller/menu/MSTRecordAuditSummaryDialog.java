/*
 * Shows the summary text of the record selected in the stacked triage view in a read-only,
 * scrollable area, with buttons to export that text or close. createUI must run before
 * showDataInDialog, because it creates the text area that showDataInDialog fills. showDataInDialog
 * also stores and replaces the F1 panel key, and dialogClosed restores it.
 */
package com.telvizo.cgh.liteMultiSampleTriage.controller.menu;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.AuditExportDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class MSTRecordAuditSummaryDialog extends CGHDialog {
    /**
     * Created in createUI and null until then, so showDataInDialog relies on createUI having run
     * first.
     */
    JTextArea area = null;

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void dialogClosed() {

        WorkSpace workSpace = WorkSpace.getInstance();
        workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, workSpace.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    }

    @Override
    public void dialogClosing() {

    }

    @Override
    public Dimension getDialogSize() {
        return null;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace workSpace) {

    }

    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTE_AUDIT);
    }

    @Override
    public void showDataInDialog(WorkSpace workSpace) {
        // Needs the stacked view to have a selected record; the text is loaded once here and does
        // not follow later selection changes.
        String t = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getSummary();
        area.setText(t);

        // The current F1 key is stored before it is replaced so dialogClosed can put it back.
        workSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, workSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Triage|AuditTrail");
    }

    @Override
    public void createUI(JPanel panel) {
        panel.setLayout(new BorderLayout());
        area = new JTextArea();
        area.setEditable(false);
        final JScrollPane sp = new JScrollPane(area);
        sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        // The preferred size of the scroll pane sets the initial dialog size, since getDialogSize
        // returns no fixed size.
        sp.setPreferredSize(new Dimension(700, 500));
        panel.add(sp, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        JButton btnClose = new JButton(CGHMessages.getMessage(31529));
        btnClose.setMnemonic(KeyEvent.VK_C);
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });

        JButton btnExport = new JButton(CGHMessages.getMessage(80111));
        btnExport.setMnemonic(KeyEvent.VK_E);
        btnExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Passes the text area itself and the current dialog title; any failure is
                    // only printed as a stack trace, and this dialog stays open.
                    AuditExportDialog auditDailog = new AuditExportDialog(area, true, dlg.getTitle());
                    auditDailog.display();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        // Both columns have equal weight, with Export anchored east and Close anchored west, so
        // the two buttons sit side by side at the center.
        buttonPanel.add(btnExport,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                        , GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(2, 2, 2, 2), 0, 0));
        buttonPanel.add(btnClose,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(2, 2, 2, 2), 0, 0));

        panel.add(buttonPanel, BorderLayout.SOUTH);
        dlg.setResizable(true);

    }

}
