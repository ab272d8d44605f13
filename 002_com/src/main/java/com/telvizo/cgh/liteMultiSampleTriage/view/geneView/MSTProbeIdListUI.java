/*
 * A dialog that builds a probe ID list from the probes in one chromosome region, or adds them to
 * an existing list. The region and the record come from the stacked triage view's mediator.
 * createUI first fills a read-only table with each probe's name, start, stop and log ratio, then
 * seeds a pick list from the table's first column. The user moves probes between two lists, gives
 * a description, and either names a new list or picks an existing one. OK validates the input,
 * writes the name, the chosen probes and the description into the shared WorkSpace, and then asks
 * the stacked view to run the matching command.
 */
package com.telvizo.cgh.liteMultiSampleTriage.view.geneView;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.dialogs.ProbeListModel;
import com.telvizo.cgh.util.CGHUtil;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Both list models are fields. The add/remove buttons and the double-click listener all move
 * elements between the same two models. The region fields hold the chromosome, start and stop that
 * the table is built from.
 */
public class MSTProbeIdListUI extends CGHDialog {
        /**
         * Used by the index and log-ratio helpers to report warnings and errors about region
         * lookups.
         */
        private static Logger objLogger = Logger.getLogger(MSTProbeIdListUI.class
                        .getName());
        /**
         * This radio button and checkExisting share a ButtonGroup. Whichever is selected decides
         * whether OK creates a new list or adds to an existing one.
         */
        private JRadioButton checkNew;
        /**
         * Holds the existing lists returned by getUniqueProbeIdList. It is enabled only while "add
         * to existing" is selected.
         */
        private JComboBox probeIdListCombo;
        private JRadioButton checkExisting;
        /**
         * Holds the name for a new list. It is cleared and disabled when the user switches to "add
         * to existing".
         */
        private JTextField nameTextField;

        /**
         * Shows the probes that are still available to pick. Its model starts with the unique
         * probe names from the region table.
         */
        private JList probes;
        /**
         * Shows the probes the user has chosen. These are what OK writes to the workspace.
         */
        private JList selectedProbes;

        /**
         * It is created in createUI before any panel is built, because the selection panel's
         * description area and the radio and combo listeners all use this same instance.
         */
        private JTextArea descTextArea;
        /**
         * start, stop and chromosome keep their defaults (0, 0 and null) unless the stacked view
         * is open when createUI runs.
         */
        private int start;
        private int stop;
        private String chromosome;
        /**
         * Maximum description length, in characters, that validate accepts. The untrimmed text is
         * checked, so surrounding spaces count toward the limit.
         */
        private int limit = 100; // for Description

        /**
         * Backs the available-probes list. It starts with every unique probe name found in the
         * region.
         */
        ProbeListModel model;
        /**
         * Backs the chosen-probes list. It starts empty and is what OK stores under the
         * probes-list workspace key.
         */
        ProbeListModel selectedProbeModel;
        /**
         * Shared application workspace. It is read for existing lists and written on OK.
         */
        WorkSpace ws = WorkSpace.getInstance();

        /**
         * Holds the message of the most recent validation failure that used it.
         */
        String errorMsg;
        /**
         * Set only when the stacked view is open at construction. It is the source of the selected
         * region and of the record shown in the table.
         */
        private StackedMediator stackedMediator;
        /**
         * Built in createUI before the selection panel, which reads its rows to seed the
         * available-probes list.
         */
        private ProbeTableModel probeTableModel;

        /**
         * The mediator is captured here once. createUI and ProbeTableModel.setValue later read
         * from it under the same stacked-view-open check.
         */
        public MSTProbeIdListUI() {
                if (CGHUtil.isStackedViewOpen()) {
                        StackedTriageView stackedTriageView = StackedTriageView
                                        .getInstance();
                        this.stackedMediator = stackedTriageView.getStackedMediator();
                }
        }

        /**
         * Returning false leaves closing to the OK and Cancel handlers, which call close()
         * themselves.
         */
        public boolean closeOnSuccess() {
                return false;
        }

        public void dialogClosed() {
        }

        public void dialogClosing() {
        }

        /**
         * The width is fixed at 600 and the height is the screen height less 100. For example, a
         * 1080-pixel-high screen gives a 600×980 dialog.
         */
        public Dimension getDialogSize() {
                Dimension screenSize = Toolkit.getDefaultToolkit()
                                .getScreenSize();
                return new Dimension(600, screenSize.height - 100);
        }

        public void setDataInWorkSpace(WorkSpace space) {
        }

        public String setDialogTitle() {
                return CGHMessages.getMessage(32015);
        }

        public void showDataInDialog(WorkSpace space) {
        }

        /**
         * Lays out the radio buttons at the top, the pick lists and the region table in the
         * centre, and the OK/Cancel bar at the bottom. The order of steps matters. The region is
         * read first, then the description area is created, then the table model is filled, and
         * only then is the selection panel built, because that panel reads both the table data and
         * the description area.
         */
        public void createUI(JPanel panel) {
                // With the stacked view closed, chromosome stays null and start and stop stay 0.
                // The table then ends up with no rows, because setValue gathers records only in
                // the stacked view.
                if (CGHUtil.isStackedViewOpen()) {
                        this.start = this.stackedMediator.getSelectedStart();
                        this.stop = this.stackedMediator.getSelectedStop();
                        this.chromosome = this.stackedMediator.getSelectedChr();
                }
                this.descTextArea = new JTextArea();
                this.descTextArea.setLineWrap(true);

                JTable table = new JTable();
                table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                // setValue must run before setModel. The model's data array is null until setValue
                // fills it, and getRowCount reads its length.
                this.probeTableModel = new ProbeTableModel();
                this.probeTableModel.setValue(this.chromosome, this.start, this.stop);
                table.setModel(this.probeTableModel);
                CGHUtil.setHeaderRendererForTable(table, true);
                JScrollPane scrollPane = new JScrollPane(table);
                AgilentLafControl.get()
                                .setStyle(scrollPane, ":bizlaf:PlainDark");
                scrollPane.setBorder(com.telvizo.cgh.ui.MainMenuTabs.Panel_Rounded_Border);

                // The selection panel gets a weighty of 0.3 and the table 1.0, so the table takes
                // most of any extra vertical space.
                JPanel contentPanel = new JPanel(new GridBagLayout());
                contentPanel
                                .add(
                                                getSelectionPanel(),
                                                new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.3D,
                                                                GridBagConstraints.CENTER,
                                                                GridBagConstraints.BOTH,
                                                                new Insets(5, 5, 0, 5), 0, 0));
                contentPanel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0D,
                                1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(5, 5, 5, 5), 0, 0));
                panel.setOpaque(false);
                panel.setLayout(new BorderLayout());
                panel.add(getRadioButtonPanel(), "North");
                panel.add(contentPanel, "Center");
                panel.add(getButtonPane(), "South");
        }

        /**
         * Builds the new/existing choice and wires its listeners. The item listeners update the
         * description, and the action listeners enable or disable the name field and the combo.
         */
        private JPanel getRadioButtonPanel() {
                CGHPanel panel = CGHPanel.createNewPanel();
                panel.setOpaque(false);

                this.checkNew = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.CREATE_NEW_PROBE_ID_LIST));
                // Not editable, so only lists already in the workspace can be chosen.
                this.probeIdListCombo = new JComboBox();
                this.probeIdListCombo.setEditable(false);
                this.checkExisting = new JRadioButton(CGHMessages.getMessage(CYTOMessageKeys.ADD_TO_EXISTING_PROBE_ID_LIST));

                this.nameTextField = new JTextField();
                // With no probe ID lists in the workspace, the combo stays empty. validate then
                // rejects "add to existing" because there is no selected item.
                ProbeIdLists probeIdLists = this.ws.getProbeIdLists();
                if (probeIdLists != null) {
                        ArrayList uniqueProbeIdList = probeIdLists.getUniqueProbeIdList();
                        // Items are added before the item listener is attached. The automatic
                        // selection of the first item therefore does not fill the description.
                        for (int i = 0; i < uniqueProbeIdList.size(); i++)
                                this.probeIdListCombo.addItem(uniqueProbeIdList.get(i));
                }
                // Whenever the combo selection changes, the description shows the latest version
                // of the chosen list, as returned by getLatestVersionObject.
                this.probeIdListCombo.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                                ProbeIdList selectedItem = (ProbeIdList) MSTProbeIdListUI.this.probeIdListCombo
                                                .getSelectedItem();
                                if (selectedItem != null) {
                                        ProbeIdList latestVersion = MSTProbeIdListUI.this.ws
                                                        .getProbeIdLists().getLatestVersionObject(
                                                                        selectedItem);
                                        MSTProbeIdListUI.this.descTextArea
                                                        .setText(latestVersion.getDescription());
                                }
                        }
                });
                this.checkNew.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                                if (MSTProbeIdListUI.this.checkNew.isSelected()) {
                                        MSTProbeIdListUI.this.descTextArea.setText("");
                                }
                        }
                });

                // Switching to "add to existing" shows the chosen list's latest description. An
                // empty description leaves whatever text the user had typed.
                this.checkExisting.addItemListener(new ItemListener() {
                        public void itemStateChanged(ItemEvent e) {
                                if (MSTProbeIdListUI.this.checkExisting.isSelected()) {
                                        ProbeIdList selectedItem = (ProbeIdList) MSTProbeIdListUI.this.probeIdListCombo
                                                        .getSelectedItem();
                                        if (selectedItem != null) {
                                                ProbeIdList latestVersion = MSTProbeIdListUI.this.ws
                                                                .getProbeIdLists()
                                                                .getLatestVersionObject(selectedItem);
                                                String description = latestVersion.getDescription();
                                                if (!description.equals(""))
                                                        MSTProbeIdListUI.this.descTextArea
                                                                        .setText(description);
                                        }
                                }
                        }
                });
                panel.setLayout(new GridBagLayout());
                panel.add(this.checkNew, getConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
                                                5, 0, 5), 0, 0));
                panel.add(this.nameTextField, getConstraints(1, 0, 1, 1, 1.0D,
                                0.0D, GridBagConstraints.SOUTHWEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 0, 20), 0, 0));
                panel.add(this.checkExisting, getConstraints(0, 1, 1, 1, 0.0D,
                                0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                new Insets(8, 5, 5, 5), 0, 0));
                panel.add(this.probeIdListCombo, getConstraints(1, 1, 1, 1, 1.0D,
                                0.0D, GridBagConstraints.SOUTHWEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(8, 5, 5, 20), 0, 0));

                // The ButtonGroup keeps exactly one of the two choices selected.
                ButtonGroup group = new ButtonGroup();
                group.add(this.checkNew);
                group.add(this.checkExisting);
                // setSelected fires the item listeners above but not the action listeners added
                // below. That is why the combo is disabled explicitly on the next lines.
                this.checkNew.setSelected(true);
                this.checkExisting.setSelected(false);

                // This matches the default "create new" state. The action listeners keep it in
                // step after that, but only on user clicks.
                this.probeIdListCombo.setEnabled(false);
                // Action events come only from user clicks. These handlers toggle which input is
                // usable, while the item listeners handle the description text.
                this.checkNew.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                if (MSTProbeIdListUI.this.checkNew.isSelected()) {
                                        MSTProbeIdListUI.this.nameTextField.setEnabled(true);
                                        MSTProbeIdListUI.this.probeIdListCombo.setEnabled(false);
                                }
                        }
                });

                // The typed name is cleared so that a stale new-list name is not left behind. OK
                // reads the combo, not the text field, in this mode.
                this.checkExisting.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                if (MSTProbeIdListUI.this.checkExisting.isSelected()) {
                                        MSTProbeIdListUI.this.nameTextField.setText("");
                                        MSTProbeIdListUI.this.nameTextField.setEnabled(false);
                                        MSTProbeIdListUI.this.probeIdListCombo.setEnabled(true);
                                }
                        }
                });
                return panel;
        }

        /**
         * Builds the two pick lists, the four move buttons and the description area. Every move
         * takes elements out of one model and adds them to the other, so a probe is never in both
         * lists.
         */
        private JPanel getSelectionPanel() {
                ArrayList uniqueProbes = new ArrayList();
                JPanel panel = new JPanel();
                this.probes = new JList();
                this.selectedProbes = new JList();
                try {
                        ArrayList probeNames = new ArrayList();
                        // The first column of each table row is the probe name. The rows are
                        // already sorted by start, so the available list follows genomic order.
                        Object[][] data = this.probeTableModel.getData();
                        for (Object[] row : data) {
                                probeNames.add(row[0]);
                        }
                        // removeDuplicates keeps the first occurrence of each name in table order.
                        // For example, [A, B, A] becomes [A, B].
                        uniqueProbes = removeDuplicates(probeNames);
                        this.model = new ProbeListModel(uniqueProbes);
                        this.probes.setModel(this.model);

                        ArrayList selectedList = new ArrayList();
                        this.selectedProbeModel = new ProbeListModel(selectedList);
                        this.selectedProbes.setModel(this.selectedProbeModel);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                // One listener instance serves both lists. It tells them apart by the event
                // source.
                ListMouseListener listener = new ListMouseListener();
                this.probes.addMouseListener(listener);
                this.selectedProbes.addMouseListener(listener);
                JButton addButton = new JButton(CGHMessages.getMessage(6033));
                JButton addAllButton = new JButton(CGHMessages.getMessage(6034));
                JButton removeButton = new JButton(CGHMessages.getMessage(6031));
                JButton removeAllButton = new JButton(CGHMessages.getMessage(6032));
                // Moves the highlighted available probes into the chosen list.
                addButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                int[] selectedIndices = MSTProbeIdListUI.this.probes
                                                .getSelectedIndices();
                                // The indices are walked from last to first. Removing a later
                                // element then never shifts the index of an earlier one still to
                                // be read. For example, with indices {1, 3}, index 3 is read and
                                // removed first, and index 1 is still valid afterwards. As a
                                // result, the moved probes are appended in reverse order.
                                for (int i = selectedIndices.length - 1; i >= 0; i--) {
                                        Object element = MSTProbeIdListUI.this.model
                                                        .getElementAt(selectedIndices[i]);
                                        MSTProbeIdListUI.this.selectedProbeModel.addElement(element);
                                        MSTProbeIdListUI.this.model.removeElement(element);
                                }
                                MSTProbeIdListUI.this.selectedProbes.updateUI();
                                MSTProbeIdListUI.this.probes.updateUI();
                        }
                });
                // Copies every available probe across in list order, then empties the source. The
                // selection is cleared first so that no stale index outlives the emptied model.
                addAllButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                int size = MSTProbeIdListUI.this.model.getSize();
                                for (int i = 0; i < size; i++) {
                                        Object element = MSTProbeIdListUI.this.model
                                                        .getElementAt(i);
                                        MSTProbeIdListUI.this.selectedProbeModel.addElement(element);
                                }
                                MSTProbeIdListUI.this.probes.clearSelection();
                                MSTProbeIdListUI.this.model.removeAllElements();
                                MSTProbeIdListUI.this.selectedProbes.updateUI();
                                MSTProbeIdListUI.this.probes.updateUI();
                        }
                });

                // This mirrors the add handler in the other direction. The backward walk keeps the
                // remaining indices valid for the same reason.
                removeButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                int[] selectedIndices = MSTProbeIdListUI.this.selectedProbes
                                                .getSelectedIndices();
                                for (int i = selectedIndices.length - 1; i >= 0; i--) {
                                        Object element = MSTProbeIdListUI.this.selectedProbeModel
                                                        .getElementAt(selectedIndices[i]);
                                        MSTProbeIdListUI.this.model.addElement(element);
                                        MSTProbeIdListUI.this.selectedProbeModel
                                                        .removeElement(element);
                                }
                                MSTProbeIdListUI.this.selectedProbes.updateUI();
                                MSTProbeIdListUI.this.probes.updateUI();
                        }
                });

                // Returns every chosen probe to the end of the available list. They are not put
                // back in their original positions.
                removeAllButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                int size = MSTProbeIdListUI.this.selectedProbeModel.getSize();
                                for (int i = 0; i < size; i++) {
                                        Object element = MSTProbeIdListUI.this.selectedProbeModel
                                                        .getElementAt(i);
                                        MSTProbeIdListUI.this.model.addElement(element);
                                }
                                // After a non-empty move, the first row of the available list is
                                // selected. That may be a probe that was already there.
                                if (size > 0)
                                        MSTProbeIdListUI.this.probes.setSelectedIndex(0);
                                MSTProbeIdListUI.this.selectedProbeModel.removeAllElements();
                                MSTProbeIdListUI.this.selectedProbes.updateUI();
                                MSTProbeIdListUI.this.probes.updateUI();
                        }
                });

                // Four equal-height rows separated by 5-pixel gaps, in the order add, remove, add
                // all, remove all.
                JPanel buttonPanel = new JPanel(new GridLayout(4, 1, 0, 5));
                buttonPanel.setOpaque(false);
                buttonPanel.add(addButton);
                buttonPanel.add(removeButton);
                buttonPanel.add(addAllButton);
                buttonPanel.add(removeAllButton);

                // Per the Swing constants, 22 shows the vertical scroll bar always and 30 shows
                // the horizontal one as needed.
                JScrollPane probesPane = new JScrollPane(this.probes, 22, 30);
                JScrollPane selectedProbesPane = new JScrollPane(this.selectedProbes, 22,
                                30);
                JLabel probesLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.PROBES));
                JLabel selectedProbesLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SELECTED_PROBES));

                panel.setLayout(new GridBagLayout());
                panel.add(probesLabel, new GridBagConstraints(0, 0, 3, 1, 1.0D,
                                0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                new Insets(0, 0, 0, 0), 0, 0));
                panel.add(selectedProbesLabel, new GridBagConstraints(4, 0, 2, 1, 1.0D,
                                0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                new Insets(0, 0, 0, 0), 0, 0));
                panel.setPreferredSize(new Dimension(1000, 500));
                probesPane.setPreferredSize(new Dimension(400, 200));
                selectedProbesPane.setPreferredSize(new Dimension(400, 200));

                panel.add(probesPane, new GridBagConstraints(0, 1, 3, 1,
                                1.0D, 0.4D, GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                panel.add(buttonPanel, new GridBagConstraints(3, 1, 1, 1, 0.0D,
                                0.2D, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(25, 5, 25, 5), 0, 0));
                // The ipadx of -150 shrinks this pane's minimum width, letting the chosen list
                // give up space to the available list.
                panel.add(selectedProbesPane, new GridBagConstraints(4, 1, 2, 1,
                                1.0D, 0.4D, GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), -150, 0));
                panel.add(getDescriptionPanel(), new GridBagConstraints(0, 2, 6, 1,
                                1.0D, 0.3D, GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                panel.setOpaque(false);
                return panel;
        }

        /**
         * A LinkedHashSet drops later duplicates while keeping the order of first appearance. A
         * null list yields a new empty list rather than null.
         */
        private ArrayList<Object> removeDuplicates(ArrayList<Object> list) {
                if (list == null) {
                        return new ArrayList();
                }
                LinkedHashSet uniqueSet = new LinkedHashSet(list);
                ArrayList result = new ArrayList(uniqueSet);
                return result;
        }

        /**
         * Wraps the shared description area in a scroll pane, with its label pinned to the top
         * left.
         */
        private JPanel getDescriptionPanel() {
                JPanel panel = new JPanel(new GridBagLayout());
                panel.setOpaque(false);
                JLabel label = new JLabel();
                label.setText(CGHMessages.getMessage(CYTOMessageKeys.DESCRIPTION) + ": ");
                JScrollPane scrollPane = new JScrollPane(this.descTextArea);
                scrollPane
                                .setBorder(com.telvizo.cgh.ui.MainMenuTabs.Panel_Rounded_Border);
                panel.add(label, getConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(8,
                                                5, 1, 2), 0, 0));
                panel.add(scrollPane, getConstraints(1, 0, 4, 1, 1.0D, 0.6D,
                                GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(
                                                5, 5, 1, 2), 0, 0));
                return panel;
        }


        /**
         * Builds the OK/Cancel bar. OK closes the dialog only when validate succeeds, so a
         * rejected input leaves everything as the user entered it.
         */
        private CGHPanel getButtonPane() {
                // The spaces padded around the text widen the OK button.
                JButton okButton = new JButton("  "
                                + CGHMessages.getMessage(5122) + "  ");
                JButton cancelButton = new JButton(CGHMessages.getMessage(5123));
                CGHPanel panel = CGHPanel.createNewPanel();
                panel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
                panel.setLayout(new FlowLayout(FlowLayout.TRAILING));
                panel.add(okButton);
                panel.add(cancelButton);

                // Both modes write the same three workspace keys before the stacked view command
                // runs, because the command reads its input from those keys. In "create new" mode
                // the name key holds the trimmed text. In "add to existing" mode it holds the
                // combo's selected ProbeIdList object.
                okButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                if (MSTProbeIdListUI.this.validate()) {
                                        if (MSTProbeIdListUI.this.checkNew.isSelected()) {
                                                MSTProbeIdListUI.this.ws.set(CGHWorkspaceKeys.PROBE_ID_LIST_NAME,
                                                                MSTProbeIdListUI.this.nameTextField.getText()
                                                                                .trim());
                                                MSTProbeIdListUI.this.ws.set(CGHWorkspaceKeys.PROBE_ID_LIST_PROBES_LIST,
                                                                MSTProbeIdListUI.this.selectedProbeModel
                                                                                .getList());
                                                MSTProbeIdListUI.this.ws.set(CGHWorkspaceKeys.NEW_PROBE_ID_LIST_DESCRIPTION,
                                                                MSTProbeIdListUI.this.descTextArea.getText()
                                                                                .trim());
                                                // The command is issued only when the stacked view
                                                // is open. Otherwise the workspace values are set
                                                // and nothing further happens here.
                                                if (CGHUtil.isStackedViewOpen()) {
                                                        StackedTriageView stackedTriageView = StackedTriageView
                                                                        .getInstance();
                                                        stackedTriageView
                                                                        .callCommand("CREATE_PROBE_ID_LIST");
                                                }
                                        } else if (MSTProbeIdListUI.this.checkExisting.isSelected()) {
                                                // This stores the selected list object itself under
                                                // the name key, not its text.
                                                MSTProbeIdListUI.this.ws.set(CGHWorkspaceKeys.PROBE_ID_LIST_NAME,
                                                                MSTProbeIdListUI.this.probeIdListCombo
                                                                                .getSelectedItem());
                                                MSTProbeIdListUI.this.ws.set(CGHWorkspaceKeys.PROBE_ID_LIST_PROBES_LIST,
                                                                MSTProbeIdListUI.this.selectedProbeModel
                                                                                .getList());
                                                MSTProbeIdListUI.this.ws.set(CGHWorkspaceKeys.NEW_PROBE_ID_LIST_DESCRIPTION,
                                                                MSTProbeIdListUI.this.descTextArea.getText()
                                                                                .trim());
                                                if (CGHUtil.isStackedViewOpen()) {
                                                        StackedTriageView stackedTriageView = StackedTriageView
                                                                        .getInstance();
                                                        stackedTriageView
                                                                        .callCommand("ADD_TO_EXISTING_PROBE_ID_LIST");
                                                }
                                        }
                                        // Reached after either branch. If neither radio button
                                        // were selected, the dialog would close without writing
                                        // anything.
                                        MSTProbeIdListUI.this.close();
                                }
                        }
                });
                // Cancel closes the dialog without touching the workspace.
                cancelButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                                MSTProbeIdListUI.this.close();
                        }
                });
                return panel;
        }

        /**
         * Checks are made in a fixed order and stop at the first failure, which is reported in an
         * error dialog. The order is: description length, at least one chosen probe, then the name
         * rules for "create new" or a selected list for "add to existing".
         */
        private boolean validate() {
                // For example, with the limit of 100, a 101-character description fails even if it
                // is mostly trailing spaces.
                if (this.descTextArea.getText().length() > this.limit) {
                        CGHJOptionPane
                                        .showMessageDialog(
                                                        CGHUIManager.getParentComponent(),
                                                        CGHMessages.getMessage(CYTOMessageKeys.DESCRIPTION_BOX_LIMIT),
                                                        CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                        return false;
                }
                // An empty chosen list is rejected in both modes.
                if (this.selectedProbeModel.getSize() == 0) {
                        this.errorMsg = CGHMessages.getMessage(32038);
                        CGHJOptionPane.showMessageDialog(
                                        CGHUIManager.getParentComponent(), this.errorMsg, "Error",
                                        JOptionPane.ERROR_MESSAGE);
                        return false;
                }
                // Every name check works on the trimmed text. This is the same value OK stores, so
                // a name of "  abc  " is checked and saved as "abc".
                if (this.checkNew.isSelected()) {
                        if (this.nameTextField.getText().trim().equals("")) {
                                this.errorMsg = CGHMessages.getMessage(32026);
                                CGHJOptionPane.showMessageDialog(
                                                CGHUIManager.getParentComponent(), this.errorMsg, "Error",
                                                JOptionPane.ERROR_MESSAGE);
                                return false;
                        }
                        // The trimmed name may be at most 50 characters. The message is filled in
                        // with that same number.
                        if (this.nameTextField.getText().trim().length() > 50) {
                                CGHJOptionPane
                                                .showMessageDialog(
                                                                CGHUIManager.getParentComponent(),
                                                                CGHMessages
                                                                                .getPattern(
                                                                                                32051,
                                                                                                new String[] { Integer
                                                                                                                .toString(50) }),
                                                                CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                                                                JOptionPane.ERROR_MESSAGE);
                                return false;
                        }
                        // Duplicate names are refused only when the workspace has probe ID lists.
                        // The check uses the workspace's own isExistWithTHisName test.
                        if (this.ws.getProbeIdLists() != null
                                        && this.ws.getProbeIdLists().isExistWithTHisName(
                                                        this.nameTextField.getText().trim())) {
                                CGHJOptionPane
                                                .showMessageDialog(
                                                                CGHUIManager.getParentComponent(),
                                                                CGHMessages
                                                                                .getPattern(
                                                                                                32016,
                                                                                                new String[] { this.nameTextField
                                                                                                                .getText().trim() }),
                                                                CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                                                                JOptionPane.ERROR_MESSAGE);
                                return false;
                        }
                        // Flag 2 is Pattern.CASE_INSENSITIVE, so both upper- and lower-case
                        // letters fall inside the allowed class. Any character outside the class
                        // makes find() succeed, and the name is then refused.
                        Pattern pattern = Pattern.compile("[^a-z0-9-_ ]",
                                        2);
                        if (pattern.matcher(this.nameTextField.getText().trim()).find()) {
                                CGHJOptionPane
                                                .showMessageDialog(
                                                                CGHUIManager.getParentComponent(),
                                                                CGHMessages.getMessage(30811),
                                                                CGHMessages
                                                                                .getMessage(CGHMessages
                                                                                                .getMessage(CYTOMessageKeys.ERROR)),
                                                                JOptionPane.ERROR_MESSAGE);
                                return false;
                        }
                } else if (this.checkExisting.isSelected()) {
                        // With an empty combo this is null. That is the only thing checked in "add
                        // to existing" mode.
                        Object selectedItem = this.probeIdListCombo
                                        .getSelectedItem();
                        if (selectedItem == null) {
                                this.errorMsg = CGHMessages.getMessage(32042);
                                CGHJOptionPane.showMessageDialog(
                                                CGHUIManager.getParentComponent(), this.errorMsg,
                                                CGHMessages.getMessage(CYTOMessageKeys.ERROR),
                                                JOptionPane.ERROR_MESSAGE);
                                return false;
                        }
                }
                // Reached only when every check for the selected mode has passed.
                return true;
        }



        /*
         * find the List for array for any particular colName, CHR, start, stop region
         */
        public ArrayList<Object> getDataForChrStartStop(String columnName,
                        Design design, String chromosome, int start,
                        int stop, boolean replicateOn) throws CGHException,
                        IncompleteImportException {
                // Fetches one design column for the whole chromosome, then keeps only the slice
                // between the row indexes that getIndexes finds for start and stop. For example,
                // indexes {2, 4} copy rows 2, 3 and 4.
                ArrayList designData = design.getDesignData(
                                columnName, chromosome, replicateOn);
                ArrayList result = new ArrayList();
                if (designData != null) {

                        Object columnObject = null;

                        // This placeholder is overwritten by getIndexes. A thrown exception
                        // returns an empty list instead.
                        int[] indexes = new int[2];

                        try {
                                indexes = getIndexes(design, chromosome, start,
                                                stop, replicateOn);
                        } catch (Exception e) {
                                return new ArrayList();
                        }
                        int count;
                        // A null result from getIndexes, for example when start > stop or the
                        // design has no Start data, leaves the result empty.
                        if ((indexes != null) && (indexes.length == 2)) {
                                result = new ArrayList();
                                count = 0;
                                // If either index is -1, count stays 0 and nothing is copied. For
                                // example, the pair {-1, -1} that getIndexes returns yields an
                                // empty list.
                                if ((indexes[1] != -1) && (indexes[0] != -1)) {
                                        count = indexes[1] - indexes[0] + 1;
                                }
                                // A count below zero never enters the loop, so any stop index
                                // below the start index gives an empty slice.
                                if (count != -1) {
                                        for (int i = 0; i < count; i++) {
                                                result.add(designData.get(i
                                                                + indexes[0]));
                                        }
                                }
                        }
                }
                return result;
        }

        /**
         * Generate list of log ratio value in between start and stop.
         * 
         */
        public float[] getLogRatios(IMicroArray microArray,
                        String chromosome, int start, int stop,
                        boolean flag1, boolean flag2,
                        RecordNormalization normalization)
                        throws CGHException, IncompleteImportException {
                // Fetches the chromosome-wide log ratios, then copies the slice between the same
                // row indexes that getDataForChrStartStop uses. Element i of the result therefore
                // lines up with element i of that method's lists.
                float[] logRatios = microArray.getLogRatios(chromosome,
                                flag1, flag2, normalization);

                // The empty result is kept when the microarray returns no log ratios or when
                // getIndexes returns null.
                float[] result = new float[0];
                int[] indexes = null;
                if (logRatios != null) {
                        // normalization is dereferenced here for the replicate flag, so callers
                        // must pass a non-null normalization.
                        try {
                                indexes = getIndexes(
                                                microArray.getDesign(), chromosome, start,
                                                stop, normalization.isReplicateOn());
                        } catch (Exception e) {
                                objLogger
                                                .error(CGHUtil.getDebugMsg(1010,
                                                                "Error while calculating required indexes."));
                                return new float[0];
                        }
                        int i;
                        // Unlike getDataForChrStartStop, -1 indexes are not special-cased. For
                        // {-1, -1} the array has length 1, and reading index -1 throws, is logged,
                        // and leaves 0.0.
                        if ((indexes != null) && (indexes.length == 2)) {
                                result = new float[indexes[1]
                                                - indexes[0] + 1];
                                for (i = 0; i < result.length; i++) {
                                        // An out-of-range read only logs a warning and leaves that
                                        // slot at 0.0, so the array keeps its computed length.
                                        try {
                                                result[i] = logRatios[(i + indexes[0])];
                                        } catch (ArrayIndexOutOfBoundsException e) {
                                                objLogger
                                                                .warn(CGHUtil
                                                                                .getDebugMsg(
                                                                                                1010,
                                                                                                "getLogRatiosForChrStartStop "
                                                                                                                + chromosome
                                                                                                                + " Log length is "
                                                                                                                + logRatios.length
                                                                                                                + ". start="
                                                                                                                + indexes[0]
                                                                                                                                + " stop="
                                                                                                                                + indexes[1]));
                                        }
                                }
                        }
                }
                return result;
        }

        /*
         * To calculate the indexes between start and stop
         */
        public int[] getIndexes(Design design, String chromosome,
                        int start, int stop, boolean replicateOn)
                        throws Exception {
                // Returns {startIndex, stopIndex} as row positions in the chromosome's Start
                // column, or null after logging a warning. Null is returned when start > stop,
                // when there is no workspace or design, or when the Start column is null or empty.
                if (start <= stop) {
                        WorkSpace workSpace = WorkSpace.getInstance();
                        if (workSpace != null) {
                                if (design != null) {
                                        // Start and Stop are read as parallel per-row lists. The
                                        // casts below require Integer elements, and binarySearch
                                        // requires the Start list to be sorted ascending.
                                        ArrayList startData = design.getDesignData(
                                                        "Start", chromosome, replicateOn);
                                        ArrayList stopData = design.getDesignData(
                                                        "Stop", chromosome, replicateOn);
                                        if ((startData != null)
                                                        && (startData.size() != 0)) {
                                                int pastEnd = 0;
                                                // binarySearch returns the row index on an exact
                                                // match. Otherwise it returns -(insertionPoint) - 1,
                                                // which the code below negates to insertionPoint +
                                                // 1.
                                                int startIndex = Collections
                                                                .binarySearch(
                                                                                startData.subList(
                                                                                                0,
                                                                                                startData.size()),
                                                                                Integer.valueOf(start));
                                                int stopIndex = Collections
                                                                .binarySearch(
                                                                                startData.subList(
                                                                                                0,
                                                                                                startData.size()),
                                                                                Integer.valueOf(stop));
                                                // -1 from both searches means both positions fall
                                                // before the first Start value. The pair {-1, -1} is
                                                // returned at once, and callers treat it as an empty
                                                // range.
                                                if ((startIndex == stopIndex) && (startIndex == -1)) {
                                                        return new int[] { startIndex, stopIndex };
                                                }
                                                // Worked example with Start [100, 200, 300] and Stop
                                                // [150, 250, 350]. For start = 160, the search
                                                // returns -2 and negation gives 2. Stop[1] = 250 is
                                                // not below 160, so there is one decrement, giving
                                                // row 1, which starts at 200.
                                                if (startIndex < 0) {
                                                        startIndex = -startIndex;
                                                        // For a start beyond the last row, the negated value
                                                        // reaches the size. For example, start = 320 returns
                                                        // -4, negated to 4 with size 3, which is clamped to
                                                        // row 2 without further adjustment.
                                                        if ((startIndex != 0)
                                                                        && (startIndex >= startData.size())) {
                                                                if (startIndex == startData.size()) {
                                                                        pastEnd = 1;
                                                                }
                                                                startIndex = startData.size() - 1;
                                                        }
                                                        // The adjustments run only when the value was not
                                                        // clamped as past the end. Row 0 is never
                                                        // decremented further.
                                                        if (pastEnd == 0) {
                                                                if ((startIndex != 0)
                                                                                && (((Integer) stopData
                                                                                                .get(startIndex - 1))
                                                                                                .intValue() < start)) {
                                                                        startIndex--;
                                                                }
                                                                if (startIndex != 0) {
                                                                        startIndex--;
                                                                }
                                                        }
                                                }
                                                // pastEnd is reset so that the stop-side clamping is
                                                // decided independently of the start side.
                                                pastEnd = 0;
                                                // Same example as for start. For stop = 180, the
                                                // search returns -2 and negation gives 2. Stop[1] =
                                                // 250 is above 180, so it decrements to 1 and then
                                                // to 0, giving row 0. stop = 400 is clamped to the
                                                // last row, 2.
                                                if (stopIndex < 0) {
                                                        stopIndex = -stopIndex;
                                                        if ((stopIndex != 0)
                                                                        && (stopIndex >= startData.size())) {
                                                                if (stopIndex >= startData.size()) {
                                                                        pastEnd = 1;
                                                                }
                                                                stopIndex = startData.size() - 1;
                                                        }
                                                        // Exact matches skip this block entirely and keep
                                                        // the index that binarySearch found.
                                                        if (pastEnd == 0) {
                                                                if ((stopIndex != 0)
                                                                                && (((Integer) stopData
                                                                                                .get(stopIndex - 1))
                                                                                                .intValue() > stop)) {
                                                                        stopIndex--;
                                                                }
                                                                if (stopIndex != 0) {
                                                                        stopIndex--;
                                                                }
                                                        }
                                                }
                                                // The pair may have stopIndex < startIndex. For
                                                // example, start 160 with stop 180 gives {1, 0},
                                                // which both callers turn into an empty slice.
                                                return new int[] { startIndex, stopIndex };
                                        }
                                        // Reached only when the Start column is null or empty. The
                                        // method then falls through to return null.
                                        objLogger.warn(CGHUtil.getDebugMsg(
                                                        1010,
                                                        "Cannot find Start column for CHR=" + chromosome));
                                } else {
                                        objLogger.warn(CGHUtil.getDebugMsg(1010,
                                                        "Design  is NULL."));
                                }
                        } else {
                                objLogger.warn(CGHUtil.getDebugMsg(1010,
                                                "WorkSpace is NULL."));
                        }
                } else {
                        objLogger.warn(CGHUtil.getDebugMsg(1010,
                                        "Start cannot be greater than stop."));
                }
                // Every warning path ends here, so callers must handle null as "no range".
                return null;
        }

        /**
         * A double click moves the highlighted items out of whichever list was clicked and into
         * the other. It works like the add and remove buttons, including walking the indices
         * backwards.
         */
        private class ListMouseListener extends MouseAdapter {
                private ListMouseListener() {
                }

                /**
                 * Single clicks are ignored, so plain selection still works normally.
                 */
                public void mouseClicked(MouseEvent event) {
                        if (event.getClickCount() == 2) {
                                if (event.getSource() == MSTProbeIdListUI.this.probes) {
                                        int[] selectedIndices = MSTProbeIdListUI.this.probes
                                                        .getSelectedIndices();
                                        // Walking backwards keeps the indices that are not yet
                                        // read valid while elements are removed.
                                        for (int i = selectedIndices.length - 1; i >= 0; i--) {
                                                Object element = MSTProbeIdListUI.this.model
                                                                .getElementAt(selectedIndices[i]);
                                                MSTProbeIdListUI.this.selectedProbeModel
                                                                .addElement(element);
                                                MSTProbeIdListUI.this.model.removeElement(element);
                                        }
                                        MSTProbeIdListUI.this.selectedProbes.updateUI();
                                        MSTProbeIdListUI.this.probes.updateUI();
                                } else if (event.getSource() == MSTProbeIdListUI.this.selectedProbes) {
                                        int[] selectedIndices = MSTProbeIdListUI.this.selectedProbes
                                                        .getSelectedIndices();
                                        for (int i = selectedIndices.length - 1; i >= 0; i--) {
                                                Object element = MSTProbeIdListUI.this.selectedProbeModel
                                                                .getElementAt(selectedIndices[i]);
                                                MSTProbeIdListUI.this.model.addElement(element);
                                                MSTProbeIdListUI.this.selectedProbeModel
                                                                .removeElement(element);
                                        }
                                        MSTProbeIdListUI.this.selectedProbes.updateUI();
                                        MSTProbeIdListUI.this.probes.updateUI();
                                }
                        }
                }
        }

        /**
         * Holds one immutable row per probe in the region: name, start, stop and log ratio.
         * setValue must be called before the model is attached, because data and columnNames stay
         * null until then.
         */
        private class ProbeTableModel extends AbstractTableModel {
                private static final long serialVersionUID = 1077989755469777443L;
                private String[] columnNames;
                /**
                 * Each row is {probeName, start, stop, logRatio}. The rows are sorted by start,
                 * and each probe name appears only once.
                 */
                private Object[][] data = null;

                private ProbeTableModel() {
                }

                public int getColumnCount() {
                        return this.columnNames.length;
                }

                public Class<String> getColumnClass(int column) {
                        return String.class;
                }

                public boolean isCellEditable(int row, int column) {
                        return false;
                }

                /**
                 * Reads data.length, so this fails if setValue has not run.
                 */
                public int getRowCount() {
                        return this.data.length;
                }

                /**
                 * Returns the live array, not a copy. The selection panel reads column 0 of it.
                 */
                public Object[][] getData() {
                        return this.data;
                }

                /**
                 * Null, blank and the text "NaN" all show as a single space, so empty or missing
                 * cells render blank.
                 */
                public Object getValueAt(int row, int column) {
                        Object value = this.data[row][column];
                        if ((value == null)
                                        || (value.toString().trim().length() < 1)
                                        || (value.toString().equals("NaN"))) {
                                value = " ";
                        }
                        return value;
                }

                public String getColumnName(int column) {
                        return this.columnNames[column];
                }

                /**
                 * Builds the rows for one record in the given region. It collects parallel name,
                 * start, stop and log-ratio lists, drops rows with a NaN ratio, keeps only the
                 * first row for each name, then sorts by start. Either checked exception from the
                 * helpers leaves an empty table.
                 */
                public void setValue(String chromosome, int start,
                                int stop) {
                        // The column headers are set before the data. Even when row building
                        // fails, getColumnCount then has four names.
                        this.columnNames = new String[] {
                                        CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME),
                                        CGHMessages.getMessage(CYTOMessageKeys.START),
                                        CGHMessages.getMessage(CYTOMessageKeys.STOP),
                                        CGHMessages.getMessage(31092) };
                        try {
                                List records = null;
                                ArrayList probeNames = new ArrayList();
                                ArrayList starts = new ArrayList();
                                ArrayList stops = new ArrayList();
                                ArrayList logRatioValues = new ArrayList();
                                // Records are gathered only in the stacked view. Otherwise records
                                // stays null and every list stays empty, so the table ends up with
                                // zero rows.
                                if (CGHUtil.isStackedViewOpen()) {
                                        records = new ArrayList();
                                        // The workspace flag selects the source record. true uses
                                        // the mediator's selected record, and false looks up the
                                        // record whose id is stored for the pane.
                                        boolean useSelectedRecord = ((Boolean) WorkSpace
                                                        .getInstance().get(CGHWorkspaceKeys.SHOW_OVERLAID_DATA)).booleanValue();
                                        if (useSelectedRecord) {
                                                records
                                                                .add(MSTProbeIdListUI.this.stackedMediator
                                                                                .getSelectedRecord());
                                        } else {
                                                String recordId = (String) WorkSpace.getInstance().get(
                                                                CGHWorkspaceKeys.RECORD_ID_FOR_PANE);
                                                records
                                                                .add(MSTProbeIdListUI.this.stackedMediator
                                                                                .getRecordById(recordId));
                                        }
                                }
                                // Exactly one record is added above, but the loop keeps the lists
                                // parallel for any number of records by appending each one's
                                // slices in turn.
                                if (records != null) {
                                        for (Iterator iterator = records.iterator(); iterator
                                                        .hasNext();) {
                                                com.telvizo.cgh.dal.entity.Record record = (com.telvizo.cgh.dal.entity.Record) iterator.next();
                                                IMicroArray microArray = record
                                                                .getMicroArray();
                                                Design design = microArray.getDesign();
                                                RecordNormalization normalization = record
                                                                .getRecordNormalization();
                                                boolean replicateOn = normalization.isReplicateOn();
                                                // Each helper is given the same design, region and
                                                // replicate flag. All four lists therefore come from
                                                // the same row indexes and line up element by
                                                // element.
                                                probeNames.addAll(MSTProbeIdListUI.this
                                                                .getDataForChrStartStop("ProbeName",
                                                                                design, chromosome,
                                                                                start, stop, replicateOn));
                                                starts.addAll(MSTProbeIdListUI.this
                                                                .getDataForChrStartStop("Start",
                                                                                design, chromosome,
                                                                                start, stop, replicateOn));
                                                stops.addAll(MSTProbeIdListUI.this
                                                                .getDataForChrStartStop("Stop",
                                                                                design, chromosome,
                                                                                start, stop, replicateOn));
                                                float[] logRatios = MSTProbeIdListUI.this
                                                                .getLogRatios(microArray, chromosome,
                                                                                start, stop,
                                                                                true, true, normalization);
                                                for (int i = 0; i < logRatios.length; i++) {
                                                        logRatioValues.add(Float
                                                                        .valueOf(logRatios[i]));
                                                }
                                        }
                                }
                                // Iterates over the probe-name count and reads the other three
                                // lists at the same index, relying on them all having the same
                                // length.
                                int size = probeNames.size();
                                Set seenNames = new HashSet();
                                ArrayList rows = new ArrayList();
                                for (int i = 0; i < size; i++) {
                                        // Rows whose log ratio is NaN are dropped before the
                                        // duplicate check. A later row with the same name and a
                                        // real ratio can still be kept.
                                        if (!Double.isNaN(((Float) logRatioValues.get(i))
                                                        .floatValue())) {
                                                String probeName = probeNames.get(i).toString();
                                                // Only the first kept row for each name survives.
                                                // For example, rows (A, 0.2), (B, NaN), (A, 0.5)
                                                // keep just (A, 0.2), because B is dropped as NaN
                                                // and the second A is a duplicate.
                                                if (!seenNames.contains(probeName)) {
                                                        rows
                                                                        .add(new Object[] {
                                                                                        probeName,
                                                                                        starts
                                                                                                        .get(i),
                                                                                        stops
                                                                                                        .get(i),
                                                                                        logRatioValues
                                                                                                        .get(i) });
                                                        seenNames.add(probeName);
                                                }
                                        }
                                }
                                // The sort compares column 1 as Integer, so rows end up ordered by
                                // probe start position.
                                Collections.sort((List) rows,
                                                new Comparator<Object[]>() {
                                                        public int compare(Object[] first,
                                                                        Object[] second) {
                                                                return ((Integer) first[1])
                                                                                .compareTo((Integer) second[1]);
                                                        }
                                                });
                                // Passing an Object[0][0] makes toArray return an array whose
                                // elements are the Object[] rows, which is then usable as
                                // Object[][].
                                Object rowArray = new Object[0][0];
                                rowArray = rows
                                                .toArray((Object[]) rowArray);
                                this.data = ((Object[][]) rowArray);
                        } catch (CGHException e) {
                                // After a failure the table shows the headers and no rows. The
                                // selection panel then starts with an empty available list.
                                e.printStackTrace();
                                this.data = new Object[0][0];
                        } catch (IncompleteImportException e) {
                                e.printStackTrace();
                                this.data = new Object[0][0];
                        }
                }
        }
}
