/*
 * Asks for confirmation and deletes the query selected under the navigator's "Queries" node.
 * setDialogTitle captures both the selected name and id, which createUI and the Yes handler then
 * use, so the title must be requested before the buttons are pressed. On Yes, the id -999, which
 * the message calls the 'All' query, and any query used by a chart are refused with a message.
 * Otherwise the query is deleted and the navigator refreshed. No only closes, and Esc hides and
 * disposes the dialog.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.QCChartUtil;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class DeleteQuery extends CGHDialog implements ActionListener {

    private static final Logger objLogger = Logger.getLogger(DeleteQuery.class.getName());

    /**
     * Null until setDialogTitle runs.
     */
    private Integer selectedQueryId = null;
    private String selectedQueryName = "";

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void dialogClosed() {
        QCChartUtil.setMenubarButtonClick(false);
    }

    @Override
    public void dialogClosing() {
    }

    @Override
    public Dimension getDialogSize() {

        // returning null means we don't want to set the size and allow UI component to set it internally.
        return null;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace ws) {
    }

    @Override
    public String setDialogTitle() {
        this.selectedQueryName = QCChartUtil.getCurrentSelectedNodeName("Queries");
        this.selectedQueryId = QCChartUtil.getCurrentSelectedNodeId("Queries");
        return "Delete Query: " + this.selectedQueryName;
    }

    @Override
    public void showDataInDialog(WorkSpace ws) {
    }

    @Override
    public void createUI(JPanel panel) {
        final Box vert = Box.createVerticalBox();
        // The trailing spaces widen the label's preferred width, and with it the dialog.
        vert.add(new JLabel("Do you want to delete Query '" + this.selectedQueryName + "'?            "));
        final JPanel horz = new JPanel();
        final JButton yesButton = new JButton("Yes");
        yesButton.setMnemonic(KeyEvent.VK_Y);
        yesButton.addActionListener(this);
        final JButton noButton = new JButton("No");
        noButton.setMnemonic(KeyEvent.VK_N);
        noButton.addActionListener(this);
        horz.add(yesButton);
        horz.add(noButton);
        vert.add(horz);
        panel.add(vert);

        // Making No the default button means Enter declines the deletion.
        setDefaultButton(noButton);

        // Let us close the dialog when Esc key is pressed
        final JRootPane rootPane = dlg.getRootPane();
        final InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        final ActionMap aMap = rootPane.getActionMap();
        aMap.put("escape", new AbstractAction() {
            private static final long serialVersionUID = 9141554063224325503L;

            public void actionPerformed(ActionEvent e) {
                // Esc hides the dialog, shows its parent and disposes it directly, without going
                // through close().
                dlg.setVisible(false);
                dlg.getParent().setVisible(true);
                dlg.dispose();
            }
        });

    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Yes")) {
            QueryUtility utility = new QueryUtility();
            Chartutility chartUtility = new Chartutility();
            getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                // If the id is still null here, intValue throws, and the catch below logs it.
                if (this.selectedQueryId.intValue() == -999) {
                    JOptionPane.showMessageDialog(null, "The 'All' query cannot be deleted!");
                    close();
                    return;
                }

                // A query used by a chart is refused; the dialog closes and the method returns
                // before any deletion.
                if (chartUtility.isQueryUsedByChart(this.selectedQueryId) == true) {
                    JOptionPane.showMessageDialog(null, "Cannot delete this Query."
                            + " This Query is being used by a Chart.");
                    close();
                    return;
                }
                utility.deleteQuery(this.selectedQueryId);
            } catch (Exception e1) {
                // Any exception is logged, and the navigator is still refreshed and the dialog
                // closed.
                objLogger.error("Error while deleting Query.", e1);
            }
            // Here the navigator refresh comes before the cursor reset, so the wait cursor stays
            // during the refresh.
            callCommand(new String[] { "UPDATE_NAVIGATOR" });
            getPane().setCursor(Cursor.getDefaultCursor());
        } else if (e.getActionCommand().equals("No")) {
            // nothing to do
        }
        // Reached after No, and after a Yes that got past the checks.
        close();
    }

}
