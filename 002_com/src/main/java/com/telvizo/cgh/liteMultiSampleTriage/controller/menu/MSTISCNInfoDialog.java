/*
 * Shows the ISCN text generated for the record selected in the stacked triage view and lets a user
 * who holds that record's check-out edit and save free-text notes that are appended below it.
 * createUI must run first: it reads the selected record and loads saved notes from the record's
 * "ISCNUserNotes" property. It then builds the aberration-type checkboxes through
 * populateAberrationTypes, before getInputPanel lays them out and the first text is generated.
 * Every change to the min/max or type filters calls ISCNUtil again and rewrites the read-only area
 * as the generated text, a newline, then the notes. Saving, from the button or from the prompt on
 * close, goes through applyNotesChanges, which updates, logs and persists the property and flags
 * the record as updated.
 */
package com.telvizo.cgh.liteMultiSampleTriage.controller.menu;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTWorkspace;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.ISCNUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class MSTISCNInfoDialog extends CGHDialog {
    /**
     * Taken from the stacked view when createUI runs; it stays null if that view is closed, and
     * createUI then returns before building anything.
     */
    private com.telvizo.cgh.dal.entity.Record record;
    /**
     * Static, so one checkbox and its selected state are shared by every instance of this dialog;
     * createUI removes its old listeners before adding one bound to the current instance.
     */
    private static JCheckBox withMinmax = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_ISCN_WITH_MIN_MAX));
    private final JTextArea iscnInfoMsg = new JTextArea();

    private List<JCheckBox> aberrationTypeCheckBoxList;
    /**
     * Last text returned by ISCNUtil, kept apart from the notes so the combined display can be
     * rebuilt whenever either of them changes.
     */
    private String swGeneratedISCNString = "";
    /**
     * Its enabled state doubles as the "unsaved notes" flag: it is disabled in createUI and after
     * each save attempt, and a key release in the notes area enables it again.
     */
    private final JButton save = new JButton(CGHMessages.getMessage(31528));
    private final JTextArea UserNotesArea = new JTextArea();
    /**
     * Notes as last loaded from or saved to the record, not the live text of UserNotesArea; only
     * these are appended to the ISCN display.
     */
    private String userNotes = "";

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void dialogClosed() {
        // Puts back the F1 panel key that showDataInDialog stored, so the key again names the
        // panel that was active before this dialog opened.
        WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    }

    @Override
    public void dialogClosing() {
        // Window close takes the same path as the Close button: it offers to save pending notes
        // and disposes, then lets the framework close.
        saveISCNANDClose();
        close();
    }

    @Override
    public Dimension getDialogSize() {
        return new Dimension(820, 400);
    }

    @Override
    public void setDataInWorkSpace(WorkSpace workSpace) {
    }

    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(CYTOMessageKeys.ISCN_DIALOG_TITLE);
    }

    @Override
    public void showDataInDialog(WorkSpace workSpace) {

        // The current F1 key is stored before it is replaced, so dialogClosed can restore it.
        workSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, workSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Triage|Show_ISCN");

    }

    @Override
    public void createUI(JPanel panel) {
        // The record only comes from the stacked triage view; if that view is not open, nothing is
        // built.
        if (CGHUtil.isStackedViewOpen()) {
            record = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
        }
        if (record == null) {
            return;
        }
        // Without this, listeners added by earlier dialogs would keep firing and regenerate text
        // into those dialogs' own fields.
        for (ActionListener a : withMinmax.getActionListeners()) {
            withMinmax.removeActionListener(a);
        }

        // Saved notes live in the record's property map; a missing or empty value leaves userNotes
        // as "".
        final String userNotesStr = record.getProperties().get("ISCNUserNotes");
        if (userNotesStr != null && userNotesStr.length() > 0) {
            userNotes = userNotesStr;
        }

        // Must run before getInputPanel, which reads boxes 0 to 4, and before
        // getSelectedAberrationTypes; all five boxes start checked, so the first text covers every
        // listed type.
        populateAberrationTypes(Arrays.asList("Amplification", "Gain", "Deletion", "Loss", "LOH"));
        // The boolean flags after the min/max choice and the "Triage" argument are the same in
        // every call in this class; only min/max and the type list vary.
        swGeneratedISCNString = ISCNUtil.getISCNInformationString(record,
                withMinmax.isSelected(), false, true, true, true, true, "Triage", getSelectedAberrationTypes());

        if (userNotes != null && userNotes.length() > 0) {
            // If the generated text is blank only the notes are shown; otherwise generated "A" and
            // notes "B" display as "A\nB".
            iscnInfoMsg.setText(swGeneratedISCNString.isBlank() ? userNotes : swGeneratedISCNString + "\n" + userNotes);
        } else {
            iscnInfoMsg.setText(swGeneratedISCNString);
        }
        // The ISCN area is read-only; notes can only be edited in UserNotesArea.
        iscnInfoMsg.setEditable(false);
        iscnInfoMsg.setLineWrap(true);

        final JScrollPane spIscn = new JScrollPane(iscnInfoMsg);
        spIscn.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        spIscn.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        final JScrollPane spNotes = new JScrollPane(UserNotesArea);
        UserNotesArea.setText(userNotes);
        UserNotesArea.setLineWrap(true);
        spNotes.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        spNotes.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Any key release, including keys that leave the text unchanged, enables Save, which also
        // makes Close prompt to save.
        UserNotesArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                save.setEnabled(true);
            }
        });

        // Rebuilds with the current min/max and type filters; unsaved text in the notes area is
        // not included, only userNotes.
        withMinmax.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                swGeneratedISCNString = ISCNUtil.getISCNInformationString(record, withMinmax.isSelected(), false, true, true, true, true, "Triage", getSelectedAberrationTypes());
                if (userNotes != null && userNotes.length() > 0) {
                    iscnInfoMsg.setText(swGeneratedISCNString.isBlank() ? userNotes : swGeneratedISCNString + "\n" + userNotes);
                } else {
                    iscnInfoMsg.setText(swGeneratedISCNString);
                }
            }
        });

        JPanel top = new JPanel(new GridBagLayout());

        int top_gridy = 0;

        GridBagLayout layout = new GridBagLayout();
        final JPanel chkboxPanel = new JPanel(layout);
        final String title = CGHMessages.getMessage(CYTOMessageKeys.ISCN_NOMENCLATURE_INFO_TITLE);
        chkboxPanel.setBorder(new TitledBorder(title));
        // Row 0 holds the filter controls and row 1 the ISCN area; only row 1 has vertical weight,
        // so it takes the extra height.
        chkboxPanel.add(getInputPanel(),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
        chkboxPanel.add(spIscn,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 2, 2, 2), 0, 0));

        // Spans two grid rows, which is why the notes panel is placed at gridy 2.
        top.add(
                chkboxPanel, new GridBagConstraints(0, top_gridy, 1, 2, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 2, 2, 2), 0, 0));

        // The flag comes from the shared workspace; only a Boolean true adds the notice, and it is
        // then reset to false so the notice shows once per time the flag is set.
        final Object ISCN_CANNOT_DETERMINED_FOR_CHR_X_Y = WorkSpace.getInstance().get(CytoWorkspaceKeys.ISCN_CANNOT_DETERMINED_FOR_CHR_X_Y);
        boolean alert = false;
        if (ISCN_CANNOT_DETERMINED_FOR_CHR_X_Y != null && ISCN_CANNOT_DETERMINED_FOR_CHR_X_Y instanceof Boolean) {
            alert = (Boolean) ISCN_CANNOT_DETERMINED_FOR_CHR_X_Y;
        }
        if (alert) {
            chkboxPanel.add(
                    new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ISCN_CALCULATION_FOR_SEX_CHROMOSOME_SKIPPED)),
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(2, 2, 2, 2), 0, 0));
            WorkSpace.getInstance().set(CytoWorkspaceKeys.ISCN_CANNOT_DETERMINED_FOR_CHR_X_Y, false);
        }

        top_gridy += 2;

        // Notes can be edited only when the record is checked out and that check-out belongs to
        // the current user; otherwise the notes panel and Save button are left out, though saved
        // notes still appear in the ISCN text.
        boolean recordHasNotesAccess = false;
        if (this.record.isCheckOut()) {
            recordHasNotesAccess = this.record.isCheckOutByCurrentUser();
        }

        //Render the user notes only if the record is checked out by current user...
        if (recordHasNotesAccess) {
            JPanel middle = new JPanel(new BorderLayout());
            middle.add(spNotes);
            final String title2 = CGHMessages.getMessage(CYTOMessageKeys.ISCN_USER_NOTE);
            middle.setBorder(new TitledBorder(title2));

            top.add(
                    middle, new GridBagConstraints(0, top_gridy, 1, 1, 1.0, 0.5,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                            new Insets(2, 2, 2, 2), 0, 0));
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 5));

        // Starts disabled, so closing without typing skips the save prompt.
        save.setEnabled(false);
        save.setMnemonic(KeyEvent.VK_S);

        save.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                // Text is trimmed and then limited to 500 characters: 505 characters that include
                // 10 trailing spaces trim to 495 and are saved, while 501 after trimming shows the
                // error and nothing is saved.
                String notes = UserNotesArea.getText();
                if (notes != null) {
                    notes = notes.trim();
                    if (notes.length() <= 500) {
                        applyNotesChanges(notes.trim());
                    } else {
                        final String msg = CGHMessages.getPattern(CYTOMessageKeys.NOTES_CAN_NOT_HAVE_MORE_THAN_500, new Object[]{
                                CGHMessages.getMessage(CYTOMessageKeys.ISCN_USER_NOTE)});
                        final String title3 = CGHMessages.getErrorMessage(2005);
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), msg, title3, JOptionPane.ERROR_MESSAGE);
                    }
                }
                // Disabled even after a rejected save, so closing afterwards does not prompt again
                // for the rejected text.
                save.setEnabled(false);
            }
        });

        JButton closeBtn = new JButton(CGHMessages.getMessage(31529));
        closeBtn.setMnemonic(KeyEvent.VK_C);
        closeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Shares the window-close path, so leaving by either route gives the same save
                // prompt.
                saveISCNANDClose();
                close();
            }
        });
        // Save is added only with notes access; without it, Save can never become enabled, because
        // the notes area it listens to is never shown.
        if (recordHasNotesAccess) {
            buttons.add(save);
        }
        buttons.add(closeBtn);
        buttons.setBorder(MainMenuTabs.Panel_North_Border);

        JLabel info = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ISCN_COPY_NUMBER_VALIDATION_MESSAGE));
        // Shown on the left of the footer, beside the buttons, in red.
        info.setForeground(Color.RED);

        final JPanel footerPanel = new JPanel(new GridBagLayout());

        footerPanel.setBorder(MainMenuTabs.Panel_North_Border);
        footerPanel.add(info, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));
        footerPanel.add(buttons, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0));

        // dlg is the dialog inherited from CGHDialog.
        dlg.setResizable(true);
        layout = new GridBagLayout();
        // The panel gets a fresh GridBagLayout; the earlier layout object stays in use by
        // chkboxPanel.
        panel.setLayout(layout);
        // Only this cell has vertical weight, so the content area grows when the dialog is resized
        // and the footer keeps its height.
        panel.add(top,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 2, 2, 2), 0, 0));

        // No component uses gridy 1, so the footer sits directly below the content.
        panel.add(footerPanel,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));

    }

    /**
     * Called on Close and on window closing: if Save is still enabled, asks whether to save the
     * notes before disposing. Notes longer than 500 characters are rejected with an error.
     */
    private void saveISCNANDClose() {
        // Save enabled means notes were typed after the last save attempt.
        if (save.isEnabled()) {
            String msg = CGHMessages.getMessage(CYTOMessageKeys.SAVE_ISCN_NOTES);
            String title = CGHMessages.getMessage(CYTOMessageKeys.SAVE_ISCN_NOTES_TITLE);
            int selection = CGHJOptionPane.showConfirmDialog(dlg, msg, title, JOptionPane.YES_NO_OPTION);
            if (selection == JOptionPane.YES_OPTION) {
                String notes = UserNotesArea.getText();

                if (notes != null) {
                    notes = notes.trim();
                    if (notes.length() <= 500) {
                        applyNotesChanges(notes);
                    } else {
                        final String errMsg = CGHMessages.getPattern(CYTOMessageKeys.NOTES_CAN_NOT_HAVE_MORE_THAN_500, new Object[]{
                                CGHMessages.getMessage(CYTOMessageKeys.ISCN_USER_NOTE)});
                        final String errTitle = CGHMessages.getErrorMessage(2005);
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errMsg, errTitle, JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
        // Disposes whatever the answer, and even if saving was rejected for length.
        dlg.dispose();
    }

    /**
     * Stores the notes in userNotes and on the record, refreshes the display, logs old and new
     * values, persists the properties and flags the record as updated; callers pass text already
     * trimmed and checked against the 500-character limit.
     */
    private void applyNotesChanges(final String notes) {
        userNotes = notes;
        Map props = this.record.getProperties();
        // Read before the put so the log holds the previous value; if no notes were ever saved it
        // is null and is logged as "null".
        String oldNotes = (String) props.get("ISCNUserNotes");
        props.put("ISCNUserNotes", notes);
        if (userNotes != null && userNotes.length() > 0) {
            // Refreshes the combined display straight away so the saved notes show without
            // touching the filters.
            iscnInfoMsg.setText(swGeneratedISCNString.isBlank() ? userNotes : swGeneratedISCNString + "\n" + userNotes);
        } else {
            iscnInfoMsg.setText(swGeneratedISCNString);
        }
        // update the log before priting in audit report
        ((AberrationRecord)
                this.record).addLog("ISCNUserNotes\u00ab\u00e2\u00e6" + oldNotes + "\u00ab\u00e2\u00e6" + notes + "\u00ab\u00e2\u00e6");
        // The map is written back and persisted only after the log entry has been added.
        this.record.setProperties(props);
        ((AberrationRecord) this.record).saveRecordProperties();

        // Shared map from record id to true that marks records whose notes changed; it is created
        // on the first save, and later saves add to it.
        Object iscnNoteUpdatedMap = MSTWorkspace.getInstance().get(CytoWorkspaceKeys.IS_ISCN_NOTE_UPDATED_MAP);
        if (iscnNoteUpdatedMap != null) {
            ((Map) iscnNoteUpdatedMap).put(this.record.getRecordId(), true);
        } else {
            Map isISCNUpdated = new HashMap<>();
            isISCNUpdated.put(this.record.getRecordId(), true);
            MSTWorkspace.getInstance().set(CytoWorkspaceKeys.IS_ISCN_NOTE_UPDATED_MAP, isISCNUpdated);
        }

        // When the stacked view is open, its interval table is also told that this record changed.
        if (CGHUtil.isStackedViewOpen()) {
            StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable().setMultiSampleTriageRecordUpdate(this.record.getRecordId(), true);
        }

    }

    /**
     * Places the min/max checkbox in column 0 and the aberration-type box in column 1. The five
     * boxes go at grid cells (0,0), (1,0), (0,1), (1,1) and (2,0), so with createUI's list the
     * first row reads Amplification, Gain, LOH and the second reads Deletion, Loss. A non-empty
     * list therefore needs at least five boxes.
     */
    private Component getInputPanel() {
        final JPanel northPanel = new JPanel(new GridBagLayout());
        northPanel.add(withMinmax,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                        , GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));

        if (aberrationTypeCheckBoxList != null && aberrationTypeCheckBoxList.size() > 0) {
            final JPanel checkboxPanel = new JPanel(new GridBagLayout());
            final String title = CGHMessages.getMessage(CYTOMessageKeys.DISPLAY_ABERRATION_TYPE_TEXT);
            checkboxPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title));
            checkboxPanel.setBackground(new Color(243, 245, 248));
            checkboxPanel.add(
                    aberrationTypeCheckBoxList.get(0),
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 0, 0, 0), 0, 0));

            checkboxPanel.add(
                    aberrationTypeCheckBoxList.get(1),
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 0, 0, 0), 0, 0));
            checkboxPanel.add(
                    aberrationTypeCheckBoxList.get(2),
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 0, 0, 0), 0, 0));
            checkboxPanel.add(
                    aberrationTypeCheckBoxList.get(3),
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 0, 0, 0), 0, 0));
            checkboxPanel.add(
                    aberrationTypeCheckBoxList.get(4),
                    new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 0, 0, 0), 0, 0));
            northPanel.add(checkboxPanel,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(0, 0, 0, 0), 0, 0));
        }
        return northPanel;
    }

    /**
     * Replaces the list with one new checkbox per type, all checked and all sharing one listener
     * that rebuilds the ISCN display. A null list leaves it empty, so getInputPanel omits the type
     * box and getSelectedAberrationTypes returns an empty list.
     */
    public void populateAberrationTypes(List<String> types) {
        aberrationTypeCheckBoxList = new ArrayList<JCheckBox>();
        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                swGeneratedISCNString = ISCNUtil.getISCNInformationString(record, withMinmax.isSelected(), false, true, true, true, true, "Triage", getSelectedAberrationTypes());

                if (userNotes != null && userNotes.length() > 0) {
                    iscnInfoMsg.setText(swGeneratedISCNString.isBlank() ? userNotes : swGeneratedISCNString.isBlank() ? userNotes : swGeneratedISCNString + "\n" + userNotes);
                } else {
                    iscnInfoMsg.setText(swGeneratedISCNString);
                }
            }
        };
        if (types != null) {
            for (String type : types) {
                JCheckBox chk = new JCheckBox(type, true);
                chk.addActionListener(actionListener);
                aberrationTypeCheckBoxList.add(chk);
            }
        }
    }

    /**
     * Returns the labels of checked boxes in list order; with Gain and LOH unchecked it returns
     * [Amplification, Deletion, Loss]. It returns an empty list when none are checked or no boxes
     * exist.
     */
    private List<String> getSelectedAberrationTypes() {
        List<String> buff = new ArrayList<String>();
        if (aberrationTypeCheckBoxList != null && aberrationTypeCheckBoxList.size() > 0) {
            for (JCheckBox box : aberrationTypeCheckBoxList) {
                if (box.isSelected()) {
                    buff.add(box.getText());
                }
            }
        }
        return buff;
    }
}
