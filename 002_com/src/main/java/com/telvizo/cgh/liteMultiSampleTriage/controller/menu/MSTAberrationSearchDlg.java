/*
 * Runs the interval search dialog for the stacked triage view: the user picks a chromosome, start
 * and stop positions and a match mode, then steps forward or backward through the interval table
 * to the next matching row. createUI builds the form and wires Next and Previous to
 * validateAbrLocation, then to performSearchOnIntervalTable, which wraps searchAbr. searchAbr
 * works out the chosen chromosome's row range from a per-chromosome row index map. It scans that
 * range with wrap-around, starting next to the currently selected row, and selects and scrolls to
 * the first match. The selected row is kept in the workspace under
 * LIGHT_TRIAGE_INTERVAL_TABLE_SELECTED_ROW between presses, and showDataInDialog must run before
 * dialogClosed because it saves the focus value that dialogClosed restores.
 */
package com.telvizo.cgh.liteMultiSampleTriage.controller.menu;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.NumericTextField;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.grid.SortableTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

import org.apache.commons.validator.routines.LongValidator;
import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * @className  : MSTAberrationSearchDlg.java
 * @description: This class displays a dlg to make the Interval Search activity of multi-triage functionality configurable.
 */
public class MSTAberrationSearchDlg extends CGHDialog {

    /**
     * Shared logger for the class; searchAbr and performSearchOnIntervalTable report swallowed
     * exceptions through it.
     */
    private static Logger objLogger = Logger.getLogger(MSTAberrationSearchDlg.class.getName());

    /**
     * ws - This variable holds the reference of the class WorkSpace.
     * <br> stackedTriage - This variable holds the reference of the class StackedTriageView.
     */
    WorkSpace ws = WorkSpace.getInstance();
    /**
     * Both singletons are fetched once when the dialog object is built. ws carries the focus keys,
     * the selected chromosome and the selected row between calls, and stackedTriage supplies the
     * selected record and the interval table that searchAbr scans.
     */
    StackedTriageView stackedTriage = StackedTriageView.getInstance();

    /**
     * @methodName: closeOnSuccess()
     * @params    : N/A
     * @returntype:  boolean
     * @description: This method always returns false, the dialog is not closed on success.
     */
    @Override
    public boolean closeOnSuccess() {
        // Returns false unconditionally; the Close button calls close() explicitly.
        return false;
    }

    /**
     * @methodName: dialogClosed
     * @params    : N/A
     * @returntype:  void
     * @description: This method resets the workspace attribute with the previous stored value.
     */
    @Override
    public void dialogClosed() {
        // Puts back the focus value that showDataInDialog saved; if showDataInDialog did not run
        // first, whatever is stored under the LAST key is copied instead.
        ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    }

    /**
     * @methodName: dialogClosing
     * @params    : N/A
     * @returntype:  void
     * @description: This method is not implemented.
     */
    @Override
    public void dialogClosing() {
    }

    /**
     * @methodName: getDialogSize
     * @params    : N/A
     * @returntype: Dimension
     * @description: This method returns the size of the Dialog.
     */
    @Override
    public Dimension getDialogSize() {
        // Fixed size of 470 by 180 pixels, independent of the number of chromosome names or the
        // message lengths.
        return new Dimension(470, 180);
    }

    /**
     * @methodName: setDataInWorkSpace
     * @params    : workSpace - WorkSpace
     * @returntype: void
     * @description: This method is not implemented.
     */
    @Override
    public void setDataInWorkSpace(WorkSpace workSpace) {
    }

    /**
     * @methodName: setDialogTitle
     * @params    : N/A
     * @returntype: String
     * @description: This method returns the title of the Dialog.
     */
    @Override
    public String setDialogTitle() {
        // The same message key 31536 also titles the panel border set in createUI.
        return CGHMessages.getMessage(31536);
    }

    /**
     * @methodName: showDataInDialog
     * @params    : workSpace - WorkSpace
     * @returntype: void
     * @description: This method sets the attributes into workspace for the current focus, so that it can reset on dialog close.
     */
    @Override
    public void showDataInDialog(WorkSpace workSpace) {
        // Saves the current focus value first; doing the two sets in the other order would
        // overwrite it with the marker, and dialogClosed could no longer restore it.
        ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        // The marker string stays as the current focus until dialogClosed restores the saved
        // value.
        ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Triage|AbrSearch");
    }

    /**
     * @methodName: createUI
     * @params    : panel - JPanel
     * @returntype: void
     * @description: This method creates the user interface of the Dialog and registers the action listeners on the components.
     */
    @Override
    public void createUI(JPanel panel) {
        panel.setLayout(new GridBagLayout());

        // Chromosome names come from the design of the microarray behind the selected record; they
        // fill the combo box, whose index plus one is the chromosome number passed to searchAbr.
        String[] chrNames = null;
        try {
            String arrayID = stackedTriage.getStackedMediator().getSelectedRecord().getArrayID();
            chrNames = ws.getMicroArrays().getMicroArrayByID(arrayID).getDesign().getChrNames();
        } catch (CGHException ce) {
            ce.printStackTrace();
        } catch (IncompleteImportException iie) {
            iie.printStackTrace();
        }

        // If the lookup threw or gave no names, the panel keeps only its layout with no fields or
        // buttons, so no search can be started.
        if (chrNames == null) return;

        panel.setBorder(new TitledBorder(CGHMessages.getMessage(31536)));

        final JComboBox chrField;
        final NumericTextField startField;
        final NumericTextField stopField;
        final JButton nextBtn;
        final JButton closeBtn;
        final JButton resetBtn;
        final JButton prevButton;
        JPanel buttonPanel;
        JLabel chrLabel;
        JLabel startLabel;
        JLabel stopLabel;
        JRadioButton wholeRadio;
        final JRadioButton partRadio;
        ButtonGroup group;


        chrLabel = new JLabel(CGHMessages.getMessage(31537));
        startLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.START));
        stopLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.STOP));

        wholeRadio = new JRadioButton(CGHMessages.getMessage(31565));
        partRadio = new JRadioButton(CGHMessages.getMessage(31566));
        // Part is the default; partRadio.isSelected() is passed as isWholePart, so true selects
        // the overlap test in searchAbr and the whole option selects the containment test.
        partRadio.setSelected(true);

        // The group makes the two radios mutually exclusive, so reading partRadio alone tells the
        // mode.
        group = new ButtonGroup();
        group.add(wholeRadio);
        group.add(partRadio);

        chrField = new JComboBox(chrNames);
        chrField.setPreferredSize(new Dimension(60, 22));
        chrField.setMinimumSize(new Dimension(60, 22));
        chrField.setMaximumSize(new Dimension(60, 22));
        // getSelectedChrIndex is treated as one-based, so subtracting one gives the combo index;
        // chromosome 1 maps to index 0.
        chrField.setSelectedIndex(ws.getSelectedChrIndex() - 1);

        startField = new NumericTextField(12);
        startField.setName("Start");
        startField.setPreferredSize(new Dimension(100, 22));
        startField.setMinimumSize(new Dimension(100, 22));
        startField.setMaximumSize(new Dimension(100, 22));

        stopField = new NumericTextField(12);
        stopField.setPreferredSize(new Dimension(100, 22));
        stopField.setMinimumSize(new Dimension(100, 22));
        stopField.setMaximumSize(new Dimension(100, 22));

        nextBtn = new JButton(CGHMessages.getMessage(31535));     //Next
        nextBtn.setToolTipText(CGHMessages.getMessage(31578)); //goes to next found interval
        nextBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                // Reads the raw form values; validateAbrLocation shows its own error dialog and
                // stops the search if anything is rejected.
                String chrNum = (String)chrField.getSelectedItem();
                String sPos = startField.getText().trim();
                String ePos = stopField.getText().trim();

                if (!validateAbrLocation(chrNum, sPos, ePos)) return;

                try {
                    // Re-parses both positions to normalise the text, for example "000150" becomes
                    // "150"; if a value does not fit in an int, the exception is printed and the
                    // original text is passed on unchanged.
                    int lSPos = Integer.valueOf(sPos);
                    int lEPos = Integer.valueOf(ePos);
                    sPos = "" + lSPos;
                    ePos = "" + lEPos;
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                int chromosomSelIndex = chrField.getSelectedIndex();
                // The combo index is zero-based while searchAbr expects a one-based chromosome
                // number, for example index 2 gives chromosome 3.
                int chrNumber = chromosomSelIndex + 1;
                // The final true makes searchAbr scan forward from the row after the current
                // selection.
                performSearchOnIntervalTable(partRadio.isSelected(), chrNumber, sPos, ePos, true);
            }
        });

        prevButton = new JButton(CGHMessages.getMessage(31567)); //Previous
        prevButton.setToolTipText(CGHMessages.getMessage(31579)); //goes to previous found interval
        prevButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                // Same steps as the Next handler, differing only in the direction flag passed at
                // the end.
                String chrNum = (String) chrField.getSelectedItem();
                String sPos = startField.getText().trim();
                String ePos = stopField.getText().trim();
                if (!validateAbrLocation(chrNum, sPos, ePos)) return;
                try {
                    int lSPos = Integer.valueOf(sPos);
                    int lEPos = Integer.valueOf(ePos);
                    sPos = "" + lSPos;
                    ePos = "" + lEPos;
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                int chromosomSelIndex = chrField.getSelectedIndex();
                int chrNumber = chromosomSelIndex + 1;
                // The final false makes searchAbr scan backward from the row before the current
                // selection.
                performSearchOnIntervalTable(partRadio.isSelected(), chrNumber, sPos, ePos, false);
            }
        });

        resetBtn = new JButton(CGHMessages.getMessage(31541));   //Reset
        resetBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                // The key listeners react only to typing, so Reset must disable Next and Previous
                // itself after clearing the fields. The chromosome goes back to the first entry,
                // not to the workspace chromosome.
                chrField.setSelectedIndex(0);
                startField.setText("");
                stopField.setText("");
                nextBtn.setEnabled(false);
                prevButton.setEnabled(false);
            }
        });

        closeBtn = new JButton(CGHMessages.getMessage(5009));
        closeBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                close();
            }
        });

        startField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(final KeyEvent ke) {

                // Next and Previous are enabled only while both fields hold non-blank text.
                // Clearing either field disables both, and a non-empty start with an empty stop
                // leaves the current state unchanged.
                if (startField.getText().trim().length() == 0) {
                    nextBtn.setEnabled(false);
                    prevButton.setEnabled(false);
                } else if (stopField.getText().trim().length() != 0) {
                    nextBtn.setEnabled(true);
                    prevButton.setEnabled(true);
                }

            }
        });

        stopField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(final KeyEvent ke) {
                // Mirror of the start field listener, with the roles of the two fields swapped.
                if (stopField.getText().trim().length() == 0) {
                    nextBtn.setEnabled(false);
                    prevButton.setEnabled(false);
                } else if (startField.getText().trim().length() != 0) {
                    nextBtn.setEnabled(true);
                    prevButton.setEnabled(true);
                }
            }
        });

        // Buttons are right-aligned in the order Previous, Next, Reset, Close.
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonPanel.add(prevButton);
        buttonPanel.add(nextBtn);
        buttonPanel.add(resetBtn);
        buttonPanel.add(closeBtn);

        // Row 0 holds the two mode radios, each spanning two columns.
        panel.add(wholeRadio, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 12, 2, 2), 0, 0));
        panel.add(partRadio, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 2, 2, 2), 0, 0));

        // Row 1 lays out three label and field pairs across columns 0 to 5.
        panel.add(chrLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 15, 0, 0), 0, 0));
        panel.add(chrField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 4, 0, 0), 0, 0));

        panel.add(startLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 18, 0, 0), 0, 0));
        panel.add(startField, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 4, 0, 0), 0, 0));

        panel.add(stopLabel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 18, 0, 0), 0, 0));
        panel.add(stopField, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 4, 0, 0), 0, 0));

        // Row 2 holds the button panel across all six columns.
        panel.add(buttonPanel, new GridBagConstraints(0, 2, 6, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 0), 0, 0));


        prevButton.setMnemonic(KeyEvent.VK_P);
        nextBtn.setMnemonic(KeyEvent.VK_N);
        resetBtn.setMnemonic(KeyEvent.VK_R);
        closeBtn.setMnemonic(KeyEvent.VK_E);
        wholeRadio.setMnemonic(KeyEvent.VK_C);
        partRadio.setMnemonic(KeyEvent.VK_O);

        // Both navigation buttons start disabled because the position fields start empty; the key
        // listeners enable them once both are filled.
        nextBtn.setEnabled(false);
        prevButton.setEnabled(false);
    }


    /**
     * @methodName: validateAbrLocation
     * @params    : chr - String, startText - String, stopText - String
     * @returntype: boolean
     * @description: This method checks the chromosome and the start/stop positions against the genome build, else shows an error message.
     */
    @SuppressWarnings("boxing")
    private boolean validateAbrLocation(String chr, String startText, String stopText) {
        // The chromosome name must be recognised by CGHUtil.getChrAsInt; a result of -1 means it
        // is not, and message 31576 is shown.
        if (CGHUtil.getChrAsInt(chr) == -1) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31576), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        long startPos = 0;
        long stopPos = 0;
        double minStart = 0;
        double maxStop = 0;
        LongValidator validator = new LongValidator();

        try {
            // Index 0 is the lowest allowed start and index 1 the highest allowed stop for this
            // chromosome in the workspace genome build; a failure here falls into the catch below
            // and shows message 31577.
            double[] chr_MinStart_MaxStop = GenomeBuild.getChr_MinStart_MaxStop(ws.getBuidName(), chr);
            minStart = chr_MinStart_MaxStop[0];
            maxStop = chr_MinStart_MaxStop[1];

            // Each position must pass the validator with the "######" pattern and then parse as a
            // long; otherwise the thrown Exception is caught below and message 31577 is shown.
            if (validator.isValid(startText, "######")) {
                startPos = Long.parseLong(startText);
            } else throw new Exception();
            if (validator.isValid(stopText, "######")) {
                stopPos = Long.parseLong(stopText);
            } else throw new Exception();

            // start pos and stop pos should be in the range of region.
            if (!validator.isInRange(startPos, minStart, maxStop)) {
                // The range test is inclusive at both ends; with bounds 1 to 1000, a start of 0
                // gives message 31550 and a stop of 1001 gives 31553.
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31550), "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!validator.isInRange(stopPos, minStart, maxStop)) {
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31553), "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

        } catch (Exception e) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31577), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // start pos must be less than stop pos
        if (startPos >= stopPos) {
            // Equal positions are rejected too, for example 500 to 500, with the same message as
            // an unparseable value.
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31577), "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }


    /**
     * @methodName: removeActionListner
     * @params    : comp - Component
     * @returntype: void
     * @description: This method removes all action listeners registered to the components passed in as a parameter.
     */
    public void removeActionListner(Component comp) {

        // Only JButton instances are handled, and any other component is left untouched.
        // getActionListeners returns an array, so removing listeners while looping over it does
        // not disturb the loop.
        if (comp instanceof JButton) {
            JButton button = (JButton) comp;
            ActionListener[] listners = button.getActionListeners();
            if (listners != null) {
                for (int i = 0; i < listners.length; i++) {
                    button.removeActionListener(listners[i]);
                }
            }
        }
    }



    /**
     * @methodName: searchAbr
     * @params    : isWholePart - boolean (this indicates whole or part)chromosomeNumber - int, startPos - String, stopPos - String, doSearchForward - boolean (if search is forward)
     * @returntype: void
     * @description: This method searches for the interval as per the user criteria, and updates the selection in the simple interval view table in the stackedtriage page via a rowClicked method.
     */
    @SuppressWarnings({"boxing", "unchecked"})
    private void searchAbr(boolean isWholePart, int chromosomeNumber, String startPos, String stopPos, boolean doSearchForward) {
        // Zero-based index of the chromosome currently shown in the triage view; comparing it with
        // chromosomeNumber - 1 decides whether the current table selection can serve as the
        // starting point.
        int chrIndex = stackedTriage.getStackedMediator().getChromosomeIndex(stackedTriage.getStackedMediator().getSelectedChr());
        final int firstRow = 0;
        int chrLastIndex = -1;
        int selectedRecordIndex = -1;
        int immediateNrestIndex = -1;
        int selectedRowIndex = -1;
        int lastRowIndex = -1;
        // The last selected row stored in the workspace; toString then parseInt accepts either an
        // Integer or its text, and -1 means nothing is selected.
        Object selectedRowIndexObj = ws.get(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL_TABLE_SELECTED_ROW);
        if (selectedRowIndexObj != null) {
            selectedRowIndex = Integer.parseInt(selectedRowIndexObj.toString());
        }
        com.telvizo.cgh.dal.entity.Record selectedRecord = stackedTriage.getStackedMediator().getSelectedRecord();
        SortableTable simpleIntervalTable = (SortableTable) stackedTriage.getStackedDockableFrameManager().getIntervalTable().getTableInstance();
        // Maps a zero-based chromosome index to the row one past that chromosome's last row, so
        // chromosome c occupies rows get(c-2) to get(c-1)-1, with chromosome 1 starting at row 0.
        // For example, get(0)=4 and get(1)=10 put chromosome 1 on rows 0 to 3 and chromosome 2 on
        // rows 4 to 9.
        HashMap startIndexTable = (HashMap<Integer, Integer>) AbstractPersistenceType.getInstance().getRowStartIndexForChromosomes(selectedRecord);
        TableModel tableModel = simpleIntervalTable.getModel();
        if (startIndexTable == null)
            return;

        // This is the exclusive end of the chromosome's rows, 10 for chromosome 2 in the example;
        // a missing key makes the unboxing throw, which performSearchOnIntervalTable catches.
        final int startChrRowIndex = (Integer) startIndexTable.get(chromosomeNumber - 1);
        // Searching a different chromosome ignores the table selection. Forward scans start at the
        // chromosome's first row with the last row as limit, backward scans start at the last row
        // with the first row as limit, and the workspace chromosome is switched to the one
        // searched.
        if (chromosomeNumber - 1 != chrIndex) {
            ws.setSelectedChrIndex(chromosomeNumber);
            if (doSearchForward) {
                if (chromosomeNumber == 1) {
                    selectedRecordIndex = firstRow;
                } else {
                    selectedRecordIndex = (Integer) startIndexTable.get(chromosomeNumber - 2);
                }
                chrLastIndex = startChrRowIndex - 1;
            } else {
                selectedRecordIndex = startChrRowIndex - 1;
                if (chromosomeNumber == 1) {
                    chrLastIndex = firstRow;
                } else {
                    chrLastIndex = (Integer) startIndexTable.get(chromosomeNumber - 2);
                }
            }
        } else {
            // Last row of the chromosome, 9 for chromosome 2 in the example.
            lastRowIndex = startChrRowIndex - 1;
            if (doSearchForward) { //search forward irrespective of interval selection
                if (selectedRowIndex == -1) {// No table row selected
                    if (chromosomeNumber == 1) {
                        selectedRecordIndex = firstRow;
                    } else {
                        selectedRecordIndex = (Integer) startIndexTable.get(chromosomeNumber - 2);
                    }
                    chrLastIndex = startChrRowIndex - 1;
                } else if (selectedRowIndex == lastRowIndex) {// last table row is selected
                    if (chromosomeNumber == 1) {
                        selectedRecordIndex = firstRow;
                    } else {
                        selectedRecordIndex = (Integer) startIndexTable.get(chromosomeNumber - 2);
                    }
                    // When the last row is selected, the forward scan restarts at the first row;
                    // the limit is set one past the end so the wrap step in the loop never fires.
                    chrLastIndex = startChrRowIndex;
                } else {
                    // Otherwise the scan begins just after the selected row if that row lies
                    // within the chromosome, and at the first row if it lies elsewhere in the
                    // table.
                    if (chromosomeNumber == 1) {
                        if (selectedRowIndex > (Integer) startIndexTable.get(chromosomeNumber - 1)) {// selected from next rec to last row
                            selectedRecordIndex = firstRow;
                        } else {
                            selectedRecordIndex = selectedRowIndex + 1;
                        }
                    } else {
                        if (selectedRowIndex >= (Integer) startIndexTable.get(chromosomeNumber - 2) && selectedRowIndex <= (Integer) startIndexTable.get(chromosomeNumber - 1)) {
                            selectedRecordIndex = selectedRowIndex + 1;
                        } else {
                            selectedRecordIndex = (Integer) startIndexTable.get(chromosomeNumber - 2);
                        }
                    }
                    // A start beyond the exclusive end falls back to the chromosome's first row,
                    // for instance when the selection sits on the next chromosome's first row.
                    if (selectedRecordIndex > startChrRowIndex) {// selected row is the last row
                        if (chromosomeNumber == 1) {
                            selectedRecordIndex = firstRow;
                        } else {
                            selectedRecordIndex = (Integer) startIndexTable.get(chromosomeNumber - 2);
                        }
                    }
                    // The selected row becomes the limit, and because the start is greater than
                    // it, the loop wraps from the last row to the first. For chromosome 2 with row
                    // 6 selected, the scan visits 7, 8, 9, 4, 5, 6.
                    chrLastIndex = selectedRowIndex;
                }
            } else {
                if (selectedRowIndex == -1) {// No table row selected
                    if (chromosomeNumber == 1) {
                        chrLastIndex = firstRow;
                    } else {
                        chrLastIndex = (Integer) startIndexTable.get(chromosomeNumber - 2);
                    }
                    // With no selection, a backward scan starts at the chromosome's last row.
                    // The special case for a last row of 1 likewise keeps the start at 1.
                    if (lastRowIndex == 1) {
                        selectedRecordIndex = lastRowIndex;
                    } else {
                        selectedRecordIndex = lastRowIndex;
                    }
                } else if (selectedRowIndex == lastRowIndex) {// Selected last table row
                    // Backward from the last row: the limit is the last row itself and the scan
                    // normally starts one row earlier.
                    chrLastIndex = lastRowIndex;
                    // A chromosome with a single row starts on that row, not on the row before it.
                    if (lastRowIndex == 1 || lastRowIndex == (chromosomeNumber == 1 ? firstRow : (Integer) startIndexTable.get(chromosomeNumber - 2))) {
                        selectedRecordIndex = lastRowIndex;
                    } else {
                        selectedRecordIndex = lastRowIndex - 1;
                    }
                } else {
                    // The selected row is the limit, and starting below it lets the loop wrap from
                    // the first row to the last. For chromosome 2 with row 6 selected, the scan
                    // visits 5, 4, 9, 8, 7, 6.
                    chrLastIndex = selectedRowIndex;
                    // A selected row beyond this chromosome is treated as belonging to the next
                    // chromosome. The backward scan then starts at this chromosome's last row.
                    if (selectedRowIndex > (Integer) startIndexTable.get(chromosomeNumber - 1)) {// selected first record for the next chr interval
                        selectedRecordIndex = (Integer) startIndexTable.get(chromosomeNumber - 1) - 1;
                    } else if ((selectedRowIndex == firstRow)) {
                        // With row 0 selected, the scan starts at the chromosome's last row.
                        selectedRecordIndex = lastRowIndex;
                    } else {
                        if (chromosomeNumber == 1) {
                            selectedRecordIndex = selectedRowIndex - 1;
                        } else {
                            // A selection on the chromosome's first row or on an earlier
                            // chromosome also restarts at the last row.
                            if (selectedRowIndex <= (Integer) startIndexTable.get(chromosomeNumber - 2)) {
                                selectedRecordIndex = (Integer) startIndexTable.get(chromosomeNumber - 1) - 1;
                            } else {
                                selectedRecordIndex = selectedRowIndex - 1;
                            }
                        }
                    }
                }
            }
        }
        int currentIndex;
        int chrIntervalsCount = 0;
        int chrRowStartIndex = firstRow;

        // The number of rows in the chromosome bounds the loop, so each row is read at most once
        // per search; chrRowStartIndex is its first row, 4 for chromosome 2 in the example.
        if (chromosomeNumber == 1) {
            chrIntervalsCount = (Integer) startIndexTable.get(chromosomeNumber - 1);
        } else {
            chrIntervalsCount = (Integer) startIndexTable.get(chromosomeNumber - 1) - (Integer) startIndexTable.get(chromosomeNumber - 2);
            chrRowStartIndex = (Integer) startIndexTable.get(chromosomeNumber - 2);
        }

        // An empty chromosome is counted as one row, so the loop still reads a single row.
        if (chrIntervalsCount == 0)
            chrIntervalsCount = 1;

        immediateNrestIndex = selectedRecordIndex;
        currentIndex = 0;
        Object startPosObj = null;
        Object endPosObj = null;
        int startPosFromTable = 0;
        int endPosFromTable = 0;

        // chromsomes for the records
        List<Integer> chromsomesForRecord = new ArrayList<>();
        try {
            // Zero-based chromosome indexes that hold data for the record; if the lookup throws,
            // the list stays empty and the search ends with the not-found warning.
            chromsomesForRecord = (List<Integer>)PersistenceManager.getReference().getValue("Record", selectedRecord.getRecordId(), "CHROMOSOMES_FOR_RECORD", "");
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }

        // The scan runs only when the record has data on the requested chromosome.
        if (chromsomesForRecord != null && !chromsomesForRecord.isEmpty() && chromsomesForRecord.contains(chromosomeNumber - 1)) {
            while (currentIndex < chrIntervalsCount) {

                // Column 1 holds the interval start and column 2 its end; a row with no start
                // value is stepped over without testing.
                startPosObj = tableModel.getValueAt((immediateNrestIndex), 1);
                if (startPosObj != null) {
                    try {
                        endPosObj = tableModel.getValueAt((immediateNrestIndex), 2);
                        startPosFromTable = (Integer) startPosObj;
                        endPosFromTable = (Integer) endPosObj;

                        boolean isPreviouslySelectedRow = false;
                        boolean isFound = false;
                        int startPosInt = Integer.parseInt(startPos);
                        int endPosInt = Integer.parseInt(stopPos);
                        // Overlap test (part radio): the interval matches if either query end
                        // falls inside it, it equals the query, or the query encloses it. For an
                        // interval 100 to 200, queries 150 to 300 and 50 to 250 match, but 250 to
                        // 300 does not.
                        if (isWholePart) { //search for part or whole
                            if (((startPosInt >= startPosFromTable && startPosInt <= endPosFromTable)
                                    || (endPosInt >= startPosFromTable && endPosInt <= endPosFromTable))
                                    || (startPosInt == startPosFromTable && endPosInt == endPosFromTable)
                                    || (startPosInt < startPosFromTable && endPosInt > endPosFromTable)) {
                                isFound = true;
                            }
                        } else {
                            // Containment test (whole radio): the interval must lie entirely
                            // inside the query, so 50 to 250 matches 100 to 200 while 150 to 300
                            // does not.
                            if (startPosInt <= startPosFromTable && endPosInt >= endPosFromTable) {
                                isFound = true;
                            }
                        }
                        if (isFound) { // found interval
                            // A match on the row that is already selected ends the search
                            // silently, without moving the selection or showing the warning; after
                            // a full wrap this is the last row visited.
                            if (chromosomeNumber - 1 == chrIndex && selectedRowIndex >= 0 && selectedRowIndex == immediateNrestIndex) {
                                isPreviouslySelectedRow = true;
                            }
                            if (isPreviouslySelectedRow) {
                                return;
                            }
                            // Storing the row before updating the table lets the next Next or
                            // Previous press continue from this match.
                            ws.set(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL_TABLE_SELECTED_ROW, immediateNrestIndex);
                            try {
                                // The row index from the scan is passed through getActualRowAt,
                                // and the result is used for selection, scrolling and rowClicked.
                                int actualRowIndex = simpleIntervalTable.getActualRowAt(immediateNrestIndex);
                                simpleIntervalTable.getSelectionModel().setSelectionInterval(actualRowIndex, actualRowIndex);

                                Rectangle currVisibleRect = simpleIntervalTable.getVisibleRect();
                                // Keeps the current visible width and height but moves the top to
                                // the found row, so scrollRectToVisible brings that row into view.
                                currVisibleRect.y = simpleIntervalTable.getCellRect(actualRowIndex, 2, true).y;

                                // override the currently selected cell in table & change it to
                                // the searched row
                                simpleIntervalTable.clearSelection();
                                simpleIntervalTable.getSelectionModel().setSelectionInterval(actualRowIndex, actualRowIndex);
                                simpleIntervalTable.scrollRectToVisible(currVisibleRect);
                                // Hands the found row to the interval table's rowClicked handler
                                // before the search returns.
                                stackedTriage.getStackedDockableFrameManager().getIntervalTable().rowClicked(actualRowIndex);
                                return;
                            } catch (Exception e) {
                                // On a failure here, the row stays stored in the workspace and the
                                // scan moves on to the next row.
                                e.printStackTrace();
                                objLogger.error(new CGHException(1000, e).toString());
                            }
                        }
                    } catch (NumberFormatException nfe) {
                        objLogger.error(new CGHException(1000, nfe).toString());
                    }
                }
                // Forward step: after the chromosome's last row, the index wraps to its first row,
                // but only when the start lies past the limit; otherwise it advances by one.
                if (doSearchForward) { //search forward irrespective of interval selection
                    if (selectedRecordIndex > chrLastIndex && immediateNrestIndex == startChrRowIndex - 1) {
                        immediateNrestIndex = chrRowStartIndex;
                    } else {
                        immediateNrestIndex += 1;
                    }
                } else {
                    // Backward step: at the chromosome's first row, the index wraps to its last
                    // row when the start lies below the limit; otherwise it moves back by one.
                    if (immediateNrestIndex == chrRowStartIndex && selectedRecordIndex < chrLastIndex) {
                        immediateNrestIndex = startChrRowIndex - 1;
                    } else {
                        immediateNrestIndex = immediateNrestIndex - 1;
                    }
                }
                currentIndex++;
            }
        }
        // Reached when no row matched within the counted rows, or when the record has no data on
        // the chromosome.
        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Interval not found.", "Warning", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * @methodName: performSearchOnIntervalTable
     * @params    : isWholePart - boolean, chromosomeNumber - int, startPos - String, stopPos - String, doSearchForward - boolean(if towards forward)
     * @returntype: void
     * @description: This method invokes the actual search for an interval/region based on user inputs.
     */
    private void performSearchOnIntervalTable(boolean isWholePart, int chromosomeNumber, String startPos, String stopPos, boolean doSearchForward) {
        try {
            // Any exception from searchAbr, such as a failed unboxing, is logged at debug level
            // only, so the user sees no error dialog for it.
            searchAbr(isWholePart, chromosomeNumber, startPos, stopPos, doSearchForward);
        } catch (Exception e) {
            objLogger.debug(new CGHException(1000, e));
        }
    }
}
