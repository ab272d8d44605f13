/*
 * Asks for confirmation and deletes the Metric Set selected under the navigator's "Metric Sets"
 * node. setDialogTitle stores the selected name, which createUI shows in the question, while the
 * id is read again from the navigator when Yes is pressed. Yes runs three checks in order: use by
 * a chart, use by a filter, and a standard set type. Any failed check shows a message and closes
 * without deleting; otherwise the set is deleted and the navigator refreshed. No only closes, and
 * Esc hides and disposes the dialog.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.cgh.workflow.steps.MetricSetFilter;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;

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

public class DeleteMetricSet extends CGHDialog implements ActionListener {

    private static final Logger objLogger = Logger.getLogger(DeleteMetricSet.class.getName());

    /**
     * Filled in by setDialogTitle. It stays empty until then, so createUI shows an empty name if
     * the title has not been requested first.
     */
    private String selectedMSName = "";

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
        this.selectedMSName = QCChartUtil.getCurrentSelectedNodeName("Metric Sets");
        return "Delete Metric Set: " + this.selectedMSName;
    }

    @Override
    public void showDataInDialog(WorkSpace ws) {
    }

    @Override
    public void createUI(JPanel panel) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "createUI"));

        final Box vert = Box.createVerticalBox();
        // The trailing spaces widen the label's preferred width, and with it the dialog.
        vert.add(new JLabel("Do you want to delete Metric Set '" + this.selectedMSName + "'?                "));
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
            private static final long serialVersionUID = -376895731618336560L;

            public void actionPerformed(ActionEvent e) {

                // Esc hides the dialog, shows its parent and disposes it directly, without going
                // through close().
                dlg.setVisible(false);
                dlg.getParent().setVisible(true);
                dlg.dispose();

            }
        });

        objLogger.debug(CGHUtil.getDebugMsg(1131, "createUI"));

    }

    /*
     * Deletes the Metric Set selected in the Navigator when "Yes" is pressed, unless it is used by a chart or a
     * filter or is a standard Metric Set.
     */

    public void actionPerformed(ActionEvent e) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "actionPerformed"));
        if (e.getActionCommand().equals("Yes")) {
            MetricSetUtility utility = new MetricSetUtility();
            Chartutility chartUtility = new Chartutility();
            Integer id = null;
            // The id is taken from the navigator selection at click time, not when the title was
            // built.
            id = QCChartUtil.getCurrentSelectedNodeId("Metric Sets");
            getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                // A set used by a chart is refused first; the dialog closes and the method returns
                // before any deletion.
                if (chartUtility.isMSUsedByChart(id) == true) {

                    JOptionPane.showMessageDialog(null,
                            "Cannot delete this Metric Set." + "This Metric Set is being used by a Chart.");
                    close();
                    objLogger.debug(CGHUtil.getDebugMsg(1131, "actionPerformed"));
                    return;
                }
                MetricSetEntity metricSetEntity = utility.getMetricSetEntity(id);
                // Filter use is checked by the set's group name.
                if (MetricSetFilter.isMetricsSetMetricUsed(metricSetEntity.getGroupName(), null) == true) {
                    JOptionPane.showMessageDialog(null,
                            "Cannot delete this Metric Set." + "This Metric Set is being used by a Filter.");
                    close();
                    objLogger.debug(CGHUtil.getDebugMsg(1131, "actionPerformed"));
                    return;
                }
                // Deleting the selected node only if it is not a standard ("Agilent") Metric Set.
                MetricSetEntity msEntity = utility.getMetricSetEntity(id);
                // A set whose type equals the standard type string is refused as a standard Metric
                // Set.
                if (msEntity.getMetricSetType().equals("Agilent")) {
                    JOptionPane.showMessageDialog(null, "Cannot delete this Metric Set." + "This is a standard Metric Set.");
                    close();
                    objLogger.debug(CGHUtil.getDebugMsg(1131, "actionPerformed"));
                    return;

                }

                utility.deleteMetricSet(id);
            } catch (Exception e1) {
                // Any exception from the checks or the deletion is logged, and the method still
                // goes on to the navigator refresh and close below.
                objLogger.error("Error deleting Metric Set", e1);
            }
            getPane().setCursor(Cursor.getDefaultCursor());
            // The navigator is refreshed after every Yes that gets past the checks, whether or not
            // the deletion succeeded.
            callCommand(new String[] { "UPDATE_NAVIGATOR" });
        } else if (e.getActionCommand().equals("No")) {
            // nothing to do
        }
        close();
        objLogger.debug(CGHUtil.getDebugMsg(1131, "actionPerformed"));
    }

}
