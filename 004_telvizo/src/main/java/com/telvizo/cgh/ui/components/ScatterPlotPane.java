/*
 * Builds the scatter-plot settings panel: combo boxes for the plot scheme and intensity mode,
 * checkboxes for which views to show, and a button that opens the colour dialog. Everything is
 * stored in the shared WorkSpace, which is the only channel to the views that draw. The layout and
 * the intensity choices depend on whether CGHUtil reports ChIP, CH3 or neither. Listeners behave
 * in one of two ways. While no Apply button is registered through
 * setApplyButtonFromViewPreferenceDialog, each change is written to the workspace straight away
 * and a repaint is requested. Once one is registered, a change only enables that button, and
 * saveSettingInWorkspace later copies every control into the workspace at once. createUI must run
 * before saveSettingInWorkspace or updateSettings, because those methods read the combo selections
 * it fills.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.ScatterPlotColorDialog;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ScatterPlotPane extends CGHComponent
{
    /******************************************************************************************************************
     * 																												  *
     * 																											  *
     * 										Fields                                                                    *
     * 																											  *
     * *****************************************************************************************************************/
    private String[] mCmd; // mCmd stands for command[] which includes commands

    /**
     * Shared key-value store that every listener and save method writes to; draw flags kept here
     * act as change signals for the plotting views.
     */
    WorkSpace ws = WorkSpace.getInstance();

    /**
     * Outer container built by createUI; the left, right, middle and bottom sub-panels are placed
     * on its GridBag grid.
     */
    private JPanel plotPanel;

    /**
     * Both combos are filled only in createUI, so until then getSelectedItem() returns null and
     * the save methods cannot run.
     */
    private JComboBox comboScheme = new JComboBox();
    private JComboBox comboIntenisity = new JComboBox();
    /**
     * These initial instances are replaced in createUI before any listener or layout uses them, so
     * only the createUI instances are ever shown.
     */
    private JCheckBox chkShowSecondary = new JCheckBox();
    private JCheckBox chkShowPrimary = new JCheckBox();
    private JCheckBox chkShowCopyNumber=new JCheckBox();
    /**
     * Opens ScatterPlotColorDialog; how it is shown depends on isInRefSEq, see its listener in
     * createUI.
     */
    private JButton btnConfig = new JButton(CGHMessages.getMessage(31434));

    /**
     * Border titles for the sub-panels; which ones are used depends on ChIP, CH3 or other mode.
     */
    private final String LOG_RATIOS = CGHMessages.getMessage(31435);
    private final String SIGNAL_INTENSITIES = CGHMessages.getMessage(31437);
    private final String METHYLATION_RESULTS = CGHMessages.getMessage(31438);
    private final String RATIOS = CGHMessages.getMessage(31436);
    private final String COPY_NUMBER=CGHMessages.getMessage(31631);

    /**
     * Item texts placed in the combos; the listeners and saveSettingInWorkspace compare selections
     * against these same strings to choose the workspace value.
     */
    private final String LOG_RATIO_STR = CGHMessages.getMessage(31183);
    private final String PROBE_SCORE_STR = CGHMessages.getMessage(31184);
    private final String RATIO_STR = CGHMessages.getMessage(31257);
    private final String Z_SCORE_STR = CGHMessages.getMessage(31439);

    private final String CHANNELS_STR = CGHMessages.getMessage(31206);
    /**
     * Built from the same message id as PROBE_SCORE_STR, so the two strings have equal text, and a
     * selection equal to it matches PROBE_SCORE_INTENSITY_STR first in the intensity checks.
     */
    private final String PROBE_SCORE_INTENSITY_STR = CGHMessages.getMessage(31184);
    private final String INTENSITY_VALUES_STR = CGHMessages.getMessage(31207);
    /**
     * When true, createUI uses white plain JPanels, commands run on the calling thread, the colour
     * dialog is rebuilt on every click, and updateRefSeqScatter does nothing.
     */
    private boolean isInRefSEq=false;

    /**
     * True only while updateSettings pushes workspace values into the controls; listeners check it
     * to skip the REPAINT_CHR_VIEWS command that such programmatic changes would otherwise
     * trigger.
     */
    private boolean isUpdatingSetting = false;
    //when call from dialog
    private  JButton applyButtonFromViewPreferenceDialog=null;
    /**
     * Created lazily by the config button outside RefSeq; saveSettingInWorkspace applies it and
     * resets it to null, so the next click after a save builds a fresh dialog.
     */
    private ScatterPlotColorDialog colorDialog = null;
    /******************************************************************************************************************
     * 																												  *
     * 																											  *
     * 										Methods                                                                   *
     * 																											  *
     * 																											  *
     * *****************************************************************************************************************/
    public ScatterPlotPane()
    {
        // The default pane is the non-RefSeq variant.
        this(false);
    } // end ScatterPlotPane()

    public ScatterPlotPane(boolean _isInRefSEq)
    {
        isInRefSEq=_isInRefSEq;
    }
    /*************************************************************
     *
     *
     * Override super
     *
     *
     *
     *
     **************************************************************/
    @Override
    public void createUI(JPanel scatterPlotPanel)
    {
        // RefSeq variant: white background and a titled border instead of CGHPanel styling.
        if(isInRefSEq){
            scatterPlotPanel.setBackground(Color.WHITE);
            plotPanel = new JPanel(new GridBagLayout());
            plotPanel.setBackground(Color.WHITE);

            plotPanel.setBorder(BorderFactory.createTitledBorder(CGHMessages.getMessage(31433)));
        }else {
            plotPanel = new CGHPanel(new GridBagLayout());
        }

        canCallCommmd();
        if(CGHUtil.isChIP()) {
            // In ChIP mode the scatter-plot cutoff is reset to "0.0" every time the UI is built.
            ws.set(CGHWorkspaceKeys.SCATTERPLOT_WITHIN_CUTOFF_VALUE, "0.0");
        }
        plotPanel.setFont(new Font("SansSerif", Font.BOLD, 14));

        Border titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148,145,140)), LOG_RATIO_STR);
        Border emptyBorder = BorderFactory.createEmptyBorder(-7, 0, 0, 0);
        Border compoundBorder = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);

        Dimension dim = new Dimension(118,21);
        comboScheme.setMaximumSize(dim);
        comboScheme.setMinimumSize(dim);
        comboScheme.setPreferredSize(dim);
        // The scheme combo always offers exactly these two choices, in this order; the first one
        // added becomes the initial selection.
        comboScheme.addItem(LOG_RATIO_STR);
        comboScheme.addItem(PROBE_SCORE_STR);

        Dimension dim0 = new Dimension(118,21);
        comboIntenisity.setMaximumSize(dim0);
        comboIntenisity.setMinimumSize(dim0);
        comboIntenisity.setPreferredSize(dim0);

        // For CH3 only Z_SCORE is offered
        if(CGHUtil.isCH3()) {
            comboIntenisity.addItem(Z_SCORE_STR);
        } else if (CGHUtil.isChIP()) {
            // ChIP gets a single ratio choice; the fall-through branch below gives every other
            // non-CH3 mode three intensity choices.
            comboIntenisity.addItem(RATIO_STR);

        }
        else {
            comboIntenisity.addItem(CHANNELS_STR);
            comboIntenisity.addItem(PROBE_SCORE_INTENSITY_STR);
            comboIntenisity.addItem(INTENSITY_VALUES_STR);
        }

        // Secondary checkbox
        chkShowSecondary = new JCheckBox("");
        // Recreated with a visible label, unlike the primary and secondary checkboxes, which get
        // empty text.
        chkShowCopyNumber=new JCheckBox(CGHMessages.getMessage(31632));
        Dimension dim1 = new Dimension(10,20);
        chkShowSecondary.setHorizontalTextPosition(SwingConstants.LEFT );
        chkShowSecondary.setFont(new Font("Dialog", 0, 10));
        chkShowCopyNumber.setHorizontalTextPosition(SwingConstants.RIGHT);
        // Primary checkbox
        chkShowPrimary = new JCheckBox("");
        chkShowPrimary.setHorizontalTextPosition(SwingConstants.LEFT );
        chkShowPrimary.setFont(new Font("Dialog", 0, 10));

        // Runs before any listener is attached, so loading the stored values here writes nothing
        // back to the workspace and sends no repaint. If a stored scheme is not one of the combo
        // items, JComboBox keeps the first item selected.
        updateSettings();

        //============================== Listener============
        comboScheme.addActionListener(new ActionListener()
                                        {
                                            public void actionPerformed(ActionEvent e) {
                                                // Deferred mode: the choice is only noted by
                                                // enabling the Apply button; saveSettingInWorkspace
                                                // writes it later.
                                                if (applyButtonFromViewPreferenceDialog != null) {
                                                    applyButtonFromViewPreferenceDialog.setEnabled(true);
                                                } else {

                                                    // A selection matching none of the known strings
                                                    // leaves the stored scheme unchanged, but the draw
                                                    // flag below is still flipped.
                                                    String logratio = ((JComboBox) e.getSource()).getSelectedItem().toString();
                                                    if (logratio.equals("None"))
                                                        ws.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME, "None");
                                                    else if (logratio.equals(LOG_RATIO_STR))
                                                        ws.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME, LOG_RATIO_STR);
                                                    else if (logratio.equals(PROBE_SCORE_STR))
                                                        ws.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME, PROBE_SCORE_STR);
                                                    // SCATTERPLOT_DRAW is a toggle, not a state. A
                                                    // missing value becomes true, and after that each
                                                    // change flips it, for example true, false, true, so
                                                    // observers see a new value on every change.
                                                    if (ws.get(CGHWorkspaceKeys.SCATTERPLOT_DRAW) == null)
                                                        ws.set(CGHWorkspaceKeys.SCATTERPLOT_DRAW, true);
                                                    else {
                                                        boolean isUpdated = ((Boolean) ws.get(CGHWorkspaceKeys.SCATTERPLOT_DRAW)).booleanValue();
                                                        ws.set(CGHWorkspaceKeys.SCATTERPLOT_DRAW, !isUpdated);
                                                    }
                                                    // Repaint only for user changes; during
                                                    // updateSettings the workspace is still written but
                                                    // no command is sent.
                                                    if (!isUpdatingSetting) {
                                                        callCommand("REPAINT_CHR_VIEWS");
                                                    }

                                                   // Pushes the change into the RefSeq pane's scatter
                                                   // view; this does nothing when this pane is itself
                                                   // the RefSeq variant.
                                                   updateRefSeqScatter();
                                                }
                                            }
                                        }
        );

        comboIntenisity.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Same deferred-versus-immediate split as the scheme combo, applied to
                // INTENSITY_SCHEME and INTENSITY_DRAW.
                if(applyButtonFromViewPreferenceDialog!=null){
                    applyButtonFromViewPreferenceDialog.setEnabled(true);
                }else{
                    String mode = ( (JComboBox) e.getSource()).getSelectedItem().toString();
                    if (mode.equals("None")) ws.set(CGHWorkspaceKeys.INTENSITY_SCHEME, "None");
                    else if (mode.equals(CHANNELS_STR))
                        ws.set(CGHWorkspaceKeys.INTENSITY_SCHEME, CHANNELS_STR);
                    else if (mode.equals(PROBE_SCORE_INTENSITY_STR))
                        ws.set(CGHWorkspaceKeys.INTENSITY_SCHEME, PROBE_SCORE_INTENSITY_STR);
                    else if (mode.equals(INTENSITY_VALUES_STR))
                        ws.set(CGHWorkspaceKeys.INTENSITY_SCHEME, INTENSITY_VALUES_STR);

                    // INTENSITY_DRAW is flipped the same way as SCATTERPLOT_DRAW: null becomes
                    // true, and after that each change inverts it.
                    if (ws.get(CGHWorkspaceKeys.INTENSITY_DRAW) == null) {
                        ws.set(CGHWorkspaceKeys.INTENSITY_DRAW, true);
                    } else {
                        boolean isUpdated = ((Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_DRAW)).booleanValue();
                        ws.set(CGHWorkspaceKeys.INTENSITY_DRAW, !isUpdated);
                    }
                    if (!isUpdatingSetting) {
                        callCommand("REPAINT_CHR_VIEWS");
                    }
                    updateRefSeqScatter();
                }

            }
        }
        );

        // Plot Scheme Title
        JLabel lblScheme = new JLabel(CGHMessages.getMessage(31202));
        lblScheme.setFont(new Font("Dialog", 0, 10));
        // Intensity title
        JLabel lblIntensity = new JLabel(CGHMessages.getMessage(31202));
        lblIntensity.setFont(new Font("Dialog", 0, 10));

        // Show Primary title
        JLabel lblShowPrimary = new JLabel(CGHMessages.getMessage(31202));
        lblShowPrimary.setFont(new Font("Dialog", 0, 10));

        // Button Config
        btnConfig.addActionListener(new ActionListener() {

           public void actionPerformed(ActionEvent e) {
                try {
                        // Outside RefSeq, the Apply button set through
                        // setApplyButtonFromViewPreferenceDialog is enabled when there is one; the
                        // dialog opens either way. The dialog is created once and then reused by
                        // showing it again.
                        if(!isInRefSEq){
                            if(applyButtonFromViewPreferenceDialog!=null)
                                applyButtonFromViewPreferenceDialog.setEnabled(true);

                            if(colorDialog == null) {
                                colorDialog = new ScatterPlotColorDialog(isInRefSEq);
                                colorDialog.display();
                                // Modality is set only after the first display() call has
                                // returned; later clicks show this same instance again with
                                // setVisible.
                                colorDialog.getDialogInstance().setModal(true);
                            } else colorDialog.getDialogInstance().setVisible(true);
                        }else{
                            // In RefSeq a new dialog is built on every click, and it is never
                            // stored for reuse across clicks.
                            colorDialog = new ScatterPlotColorDialog();
                            colorDialog.display();
                        }
                } catch (Exception ex) {
                    // Failures while opening the dialog are only printed; the pane keeps running.
                    ex.printStackTrace();
                }
            }
        });

        // Single listener shared by all three view checkboxes; it stops the user from hiding every
        // view at once.
        ActionListener listener=new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JCheckBox b;
                // Deferred mode: the checkboxes themselves are the source of truth, and
                // isSelected() already shows the state after the click.
                if(applyButtonFromViewPreferenceDialog!=null){
                    b = (JCheckBox) e.getSource();
                    boolean isCheck=b.isSelected();
                    boolean isValidSelection=false;
                    if(!isCheck){
                        // Despite the variable names, isPrimaryrChecked reads the copy-number box
                        // and isCopyNumberChecked reads the primary box; only the total count
                        // matters.
                        Boolean isSecondaryChecked=(Boolean)chkShowSecondary.isSelected();
                        Boolean isPrimaryrChecked=(Boolean)chkShowCopyNumber.isSelected();
                        Boolean isCopyNumberChecked=(Boolean)chkShowPrimary.isSelected();

                        int count=0;
                        // Boolean.valueOf on toString() counts true whether the value is stored as
                        // a Boolean or as the text "true", in any letter case.
                        if(isSecondaryChecked!=null && (boolean)Boolean.valueOf(isSecondaryChecked.toString())) count=count+1;
                        if(isPrimaryrChecked!=null && (boolean)Boolean.valueOf(isPrimaryrChecked.toString())) count=count+1;
                        if(isCopyNumberChecked!=null && (boolean)Boolean.valueOf(isCopyNumberChecked.toString())) count=count+1;

                        // Zero selected boxes after the click means the user just cleared the last
                        // one. Example: only secondary is checked and it is unchecked, so count is
                        // 0, the error is shown and the box is checked again.
                        if(count==0){
                            JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(31659),"Select one of the view",JOptionPane.ERROR_MESSAGE);
                            isValidSelection=true;
                            b.setSelected(true);
                        }
                    }
                    applyButtonFromViewPreferenceDialog.setEnabled(true);
                }else{
                    // Immediate mode: the workspace has not been updated yet, so it still holds
                    // the state from before this click.
                    b = (JCheckBox) e.getSource();
                    boolean isCheck=b.isSelected();
                    boolean isValidSelection=false;
                    if(!isCheck){
                        // Workspace values may be null or non-Boolean; the null checks and string
                        // parsing below cope with both.
                        Object isSecondaryChecked=ws.get(CGHWorkspaceKeys.SHOW_RAW_INTENSITY);
                        Object isPrimaryrChecked=ws.get(CGHWorkspaceKeys.SHOW_COPY_NUMBER_PANEL);
                        Object isCopyNumberChecked=ws.get(CGHWorkspaceKeys.PRIMARY_SCALE_ON);

                        int count=0;
                        if(isSecondaryChecked!=null && (boolean)Boolean.valueOf(isSecondaryChecked.toString())) count=count+1;
                        if(isPrimaryrChecked!=null && (boolean)Boolean.valueOf(isPrimaryrChecked.toString())) count=count+1;
                        if(isCopyNumberChecked!=null &&(boolean)Boolean.valueOf(isCopyNumberChecked.toString())) count=count+1;

                        // The threshold is 1 rather than 0 because these are pre-click values.
                        // Example: only primary is on and is being unchecked, so count is 1 and
                        // the change is refused.
                        if(count==1){
                            JOptionPane.showMessageDialog(CGHUIManager.frame,CGHMessages.getMessage(31659),"Select one of the view",JOptionPane.ERROR_MESSAGE);
                            // In spite of its name, true here means the change is blocked; the
                            // else branch below undoes the click.
                            isValidSelection=true;
                        }
                    }
                    // Apply the change unless it would hide the last visible view
                    if(!isValidSelection){
                        // Each checkbox maps to its own workspace key; the equals checks pick the
                        // one that was clicked.
                        b = (JCheckBox) e.getSource();
                        isCheck=b.isSelected();
                        if(b.equals(chkShowSecondary)){
                            ws.set(CGHWorkspaceKeys.SHOW_RAW_INTENSITY, isCheck);
                        }
                        if(b.equals(chkShowCopyNumber)){
                            ws.set(CGHWorkspaceKeys.SHOW_COPY_NUMBER_PANEL, isCheck);
                        }
                        if(b.equals(chkShowPrimary)){
                            ws.set(CGHWorkspaceKeys.PRIMARY_SCALE_ON, isCheck);
                            // In ChIP and CH3 the primary box controls the intensity-side view, so
                            // INTENSITY_DRAW is also flipped to signal a redraw.
                            if (CGHUtil.isChIP() || CGHUtil.isCH3()) {
                                if(ws.get(CGHWorkspaceKeys.INTENSITY_DRAW) == null)
                                    ws.set(CGHWorkspaceKeys.INTENSITY_DRAW, true);
                                else {
                                    boolean isUpdated = ((Boolean)ws.get(CGHWorkspaceKeys.INTENSITY_DRAW)).booleanValue();
                                    ws.set(CGHWorkspaceKeys.INTENSITY_DRAW, !isUpdated);
                                }
                            }
                        }

                        // The RefSeq scatter view is refreshed before the repaint command is
                        // issued.
                        updateRefSeqScatter();

                        if (!isUpdatingSetting) {
                            callCommand("REPAINT_CHR_VIEWS");
                        }
                    }else{
                        // isCheck is false on this path, so this checks the box again and restores
                        // the view that was kept visible.
                        b.setSelected(!isCheck);
                        updateRefSeqScatter();
                    }
                }
            }
        };
        chkShowSecondary.addActionListener(listener);
        chkShowCopyNumber.addActionListener(listener);
        chkShowPrimary.addActionListener(listener);

        // Sub-panels used by the layout below: left holds the scheme combo, right holds the
        // intensity combo, middle holds only the copy-number checkbox, and bottom holds the config
        // button.
        JPanel leftPanel = null;
        JPanel middlePanel = null;
        JPanel rightPanel = null;
        JPanel bottomPanel = null;

        // Left panel
        if(isInRefSEq){
            leftPanel = new JPanel(new GridBagLayout());
            leftPanel.setBackground(Color.WHITE);
            // RefSeq puts label and combo side by side in columns 1 and 2, leaving column 0 for a
            // checkbox.
            leftPanel.add(lblScheme, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            leftPanel.add(comboScheme, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }else{
            leftPanel = new CGHPanel(new GridBagLayout());
            // Non-RefSeq stacks the label above the combo in column 1; column 0, row 0 is left for
            // a checkbox.
            leftPanel.add(lblScheme, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            leftPanel.add(comboScheme, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }

        // Middle panel
        if(isInRefSEq){
            middlePanel = new JPanel(new GridBagLayout());
            middlePanel.setBackground(Color.WHITE);
        }else{
            middlePanel =new CGHPanel(new GridBagLayout());
        }
        Dimension dim2 = new Dimension(200,50);
        // The left and right panels get a fixed 200x50 size; the middle panel does not and sizes
        // to its checkbox.
        leftPanel.setMaximumSize(dim2);
        leftPanel.setMinimumSize(dim2);
        leftPanel.setPreferredSize(dim2);

        // Right panel
        if(isInRefSEq){
            rightPanel = new JPanel(new GridBagLayout());
            rightPanel.setBackground(Color.WHITE);
            rightPanel.add(lblIntensity, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            rightPanel.add(comboIntenisity, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }else{
            rightPanel = new CGHPanel(new GridBagLayout());
            rightPanel.add(lblIntensity, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
            rightPanel.add(comboIntenisity, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        }
        Dimension dim3 = new Dimension(200,50);
        rightPanel.setMaximumSize(dim3);
        rightPanel.setMinimumSize(dim3);
        rightPanel.setPreferredSize(dim3);

        // LAYOUT:
            // ChIP and CH3: ratio or methylation panel plus log ratio panel
            // all others: log ratio, signal intensity and copy number panels

        if(!CGHUtil.isChIP() && !CGHUtil.isCH3())
        {
            // Standard mode: the primary box goes with the log-ratio scheme combo on the left,
            // secondary goes with intensities on the right, and copy number goes in the middle
            // panel.
            leftPanel.add(chkShowPrimary, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                    , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            rightPanel.add(chkShowSecondary, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                    , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // Spans two columns so the labelled copy-number checkbox has room for its text.
            middlePanel.add(chkShowCopyNumber, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                    , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            if(!isInRefSEq){
                // plotPanel grid: left at (0,0), right at (1,0), middle at (0,1); the bottom panel
                // added later takes (1,1), beside the middle panel.
                plotPanel.add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1
                    , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
                plotPanel.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 1, 1
                    , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 8, 0, 0), 0, 0));
                plotPanel.add(middlePanel, new GridBagConstraints(0, 1, 1, 1, 1, 1
                    , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 8, 0, 0), 0, 0));
            }else{
                plotPanel.add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1
                                , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
                            plotPanel.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 1, 1
                                , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 8, 0, 0), 0, 0));
                            plotPanel.add(middlePanel, new GridBagConstraints(0, 1, 1, 1, 1, 1
                                , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 8, 0, 0), 0, 0));

            }

            // In standard mode primary therefore means log ratios and secondary means signal
            // intensities.
            leftPanel.setBorder(BorderFactory.createTitledBorder(LOG_RATIOS));

            rightPanel.setBorder(BorderFactory.createTitledBorder(SIGNAL_INTENSITIES));
            middlePanel.setBorder(BorderFactory.createTitledBorder(COPY_NUMBER));
        }
        else
        {
            if(isInRefSEq){
                // In ChIP and CH3 the roles swap: primary sits in the right panel, titled ratios
                // or methylation results, and secondary sits with the log ratios.
                rightPanel.add(chkShowPrimary, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            }else{
                rightPanel.add(chkShowPrimary, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0
                            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
            // The copy-number checkbox and the middle panel are not placed in ChIP or CH3 mode.
            leftPanel.add(chkShowSecondary, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // The right panel is placed in column 0 so the ratio or methylation view comes before
            // the log-ratio panel, which goes to column 1.
            plotPanel.add(rightPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
            plotPanel.add(leftPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 0, 0), 0, 0));

            // CH3 is the only other case that reaches this else branch, so it gets the methylation
            // title.
            if(CGHUtil.isChIP()) {
                rightPanel.setBorder(BorderFactory.createTitledBorder(RATIOS));
            } else {
                rightPanel.setBorder(BorderFactory.createTitledBorder(METHYLATION_RESULTS));
            }

            leftPanel.setBorder(BorderFactory.createTitledBorder(LOG_RATIOS));
        }

        // Button bottomPanel config
        if(isInRefSEq){
            bottomPanel = new JPanel(new GridBagLayout());
            bottomPanel.setBackground(Color.WHITE);
            // The button sits in grid cell (1,1) of plotPanel, under the panel in column 1.
            bottomPanel.add(btnConfig, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                    , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            plotPanel.add(bottomPanel, new GridBagConstraints(1, 1, 1, 1, 1, 1
                    , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        }
        else
        {
            bottomPanel = new CGHPanel(new GridBagLayout());
            bottomPanel.add(btnConfig,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
            // The top inset of 10 drops the button below its neighbour, whereas the RefSeq variant
            // uses 2.
            plotPanel.add(bottomPanel, new GridBagConstraints(1, 1, 1, 1, 1, 1
                    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 0), 0, 0));
            }


        // Any layout the caller had set on the host panel is replaced; plotPanel becomes its
        // content spanning two columns.
        scatterPlotPanel.setLayout(new GridBagLayout());

        if(isInRefSEq){
            scatterPlotPanel.add(plotPanel, new GridBagConstraints(0, 0, 2, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
        }else{
            scatterPlotPanel.add(plotPanel, new GridBagConstraints(0, 0, 2, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), 0, 0));
        }

        // APPLICATION_CONTEXT must hold an Integer here, or the unboxing throws; in context 1 both
        // intensity options are switched off on every build.
        if (((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() == 1) {
            ws.set(CGHWorkspaceKeys.INTENSITY_INCREASE, false);
            ws.set(CGHWorkspaceKeys.INTENSITY_WITHIN_CUTOFF, false);
        }
    } // end createUI()

    /**
     * Copies every control into the workspace in one pass; in deferred mode this is the only place
     * settings reach the workspace. Requires createUI to have run so the combos have selections.
     */
    public void saveSettingInWorkspace() {
        // Store secondary view flag
        boolean isSelected = chkShowSecondary.isSelected();
        ws.set(CGHWorkspaceKeys.SHOW_RAW_INTENSITY, isSelected);

        boolean isCopyNumberView=chkShowCopyNumber.isSelected();
        ws.set(CGHWorkspaceKeys.SHOW_COPY_NUMBER_PANEL, isCopyNumberView);

        // Store scatter plot scheme
        String mode = comboScheme.getSelectedItem().toString();
        // The same string matching as the scheme listener; an unknown selection leaves the stored
        // scheme as it was.
        if (mode.equals("None")) ws.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME, "None");
        else if (mode.equals(LOG_RATIO_STR))
            ws.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME, LOG_RATIO_STR);
        else if (mode.equals(PROBE_SCORE_STR))
            ws.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME, PROBE_SCORE_STR);

        // Refresh
        if(ws.get(CGHWorkspaceKeys.SCATTERPLOT_DRAW) == null) {
            // Each save flips SCATTERPLOT_DRAW here, and flips it once more below outside ChIP and
            // CH3, so observers see two changes.
            ws.set(CGHWorkspaceKeys.SCATTERPLOT_DRAW, true);
        } else {
            boolean isUpdated = ((Boolean)ws.get(CGHWorkspaceKeys.SCATTERPLOT_DRAW)).booleanValue();
            ws.set(CGHWorkspaceKeys.SCATTERPLOT_DRAW, !isUpdated);
        }

        // Store scatter plot intensity mode
        mode = comboIntenisity.getSelectedItem().toString();
        if (mode.equals("None")) ws.set(CGHWorkspaceKeys.INTENSITY_SCHEME, "None");
        else if (mode.equals(CHANNELS_STR))
            ws.set(CGHWorkspaceKeys.INTENSITY_SCHEME, CHANNELS_STR);
        else if (mode.equals(PROBE_SCORE_INTENSITY_STR))
            ws.set(CGHWorkspaceKeys.INTENSITY_SCHEME, PROBE_SCORE_INTENSITY_STR);
        else if (mode.equals(INTENSITY_VALUES_STR))
            ws.set(CGHWorkspaceKeys.INTENSITY_SCHEME, INTENSITY_VALUES_STR);

        // Refresh
        if(ws.get(CGHWorkspaceKeys.INTENSITY_DRAW) == null) {
            // INTENSITY_DRAW is flipped here and, in ChIP or CH3, once more below.
            ws.set(CGHWorkspaceKeys.INTENSITY_DRAW, true);
        } else {
            boolean isUpdated = ((Boolean)ws.get(CGHWorkspaceKeys.INTENSITY_DRAW)).booleanValue();
            ws.set(CGHWorkspaceKeys.INTENSITY_DRAW, !isUpdated);
        }

        // Primary is stored last so the draw flag matching the mode can be flipped after it.
        isSelected = chkShowPrimary.isSelected();
        ws.set(CGHWorkspaceKeys.PRIMARY_SCALE_ON, isSelected);

        // Mirrors the checkbox listener: in ChIP and CH3 the primary view is signalled through
        // INTENSITY_DRAW, otherwise through SCATTERPLOT_DRAW.
        if(CGHUtil.isChIP() || CGHUtil.isCH3()) {
            if (ws.get(CGHWorkspaceKeys.INTENSITY_DRAW) == null)
                ws.set(CGHWorkspaceKeys.INTENSITY_DRAW, true);
            else {
                boolean isUpdated = ((Boolean) ws.get(CGHWorkspaceKeys.INTENSITY_DRAW)).booleanValue();
                ws.set(CGHWorkspaceKeys.INTENSITY_DRAW, !isUpdated);
            }
        } else {
            if(ws.get(CGHWorkspaceKeys.SCATTERPLOT_DRAW) == null) {
                ws.set(CGHWorkspaceKeys.SCATTERPLOT_DRAW, true);
            } else {
                boolean isUpdated = ((Boolean)ws.get(CGHWorkspaceKeys.SCATTERPLOT_DRAW)).booleanValue();
                ws.set(CGHWorkspaceKeys.SCATTERPLOT_DRAW, !isUpdated);
            }
        }
        // Applies the pending colour settings and drops the dialog so that the next config click
        // builds a new one.
        if(colorDialog!= null){
            colorDialog.applySetting();
            colorDialog=null;
        }
    }

    /**
     * Turns both scatter-plot flags on; nothing in this class turns them off again.
     */
    public void setChipScatterPlotFlag() {
        ws.set(CGHWorkspaceKeys.SHOW_SCATTERPLOT_PROBES, true);
        ws.set(CGHWorkspaceKeys.SCATTERPLOT_FLAG, true);
    }

    /**
     * Loads workspace values into the controls; isUpdatingSetting is raised around the loads so
     * that combo listeners fired by setSelectedItem skip their repaint command.
     */
    public void updateSettings() {
        isUpdatingSetting = true;

        String strScheme = null;
        String strIntenisity = null;
        boolean showSecondary = false;
        boolean showPrimary = false;
        boolean showCopyNumber=false;

        strScheme = (String) ws.get(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME);
        strIntenisity = (String) ws.get(CGHWorkspaceKeys.INTENSITY_SCHEME);
        // All three view flags must already be Booleans in the workspace; a missing key throws
        // NullPointerException on unboxing.
        showSecondary = ((Boolean)ws.get(CGHWorkspaceKeys.SHOW_RAW_INTENSITY)).booleanValue();
        showPrimary = ((Boolean)ws.get(CGHWorkspaceKeys.PRIMARY_SCALE_ON)).booleanValue();
        showCopyNumber=((Boolean)ws.get(CGHWorkspaceKeys.SHOW_COPY_NUMBER_PANEL)).booleanValue();
        // Missing or empty schemes become "None"; setSelectedItem ignores a value not in the
        // combo's list, so the current selection is then kept.
        if(strScheme == null || strScheme.equals("")) {
            strScheme = "None";
        }
        if(strIntenisity == null || strIntenisity.equals("")) {
            strIntenisity = "None";
        }

        comboScheme.setSelectedItem(strScheme);
        comboIntenisity.setSelectedItem(strIntenisity);
        // JCheckBox.setSelected fires no ActionEvent, so restoring the checkboxes leaves the
        // view-count listener untouched.
        chkShowSecondary.setSelected(showSecondary);
        chkShowPrimary.setSelected(showPrimary);
        chkShowCopyNumber.setSelected(showCopyNumber);

        // Not reset if a ClassCastException or NullPointerException occurs above, in which case
        // later user changes would no longer repaint.
        isUpdatingSetting = false;
    }


    /**
     * Takes every action listener off each control and adds the same listeners back in the order
     * getActionListeners returned them, so the registered set is the same afterwards.
     */
    public void display() throws Exception
    {
        ActionListener[] actionLis= comboScheme.getActionListeners();
        for(ActionListener a:actionLis){
            comboScheme.removeActionListener(a);
        }
        ActionListener[] actionLis0= comboIntenisity.getActionListeners();
        for(ActionListener a:actionLis0){
            comboIntenisity.removeActionListener(a);
        }
        ActionListener[] actionLis1= chkShowSecondary.getActionListeners();
        for(ActionListener a:actionLis1){
            chkShowSecondary.removeActionListener(a);
        }
        ActionListener[] actionLis3= chkShowPrimary.getActionListeners();
        for(ActionListener a:actionLis3){
            chkShowPrimary.removeActionListener(a);
        }
        Integer chartMode = (Integer)ws.get(CGHWorkspaceKeys.SCATTERPLOT_POINT_SIZE);
        for(ActionListener a:actionLis){
            comboScheme.addActionListener(a);
        }
        for(ActionListener a:actionLis0){
            comboIntenisity.addActionListener(a);
        }
        for(ActionListener a:actionLis1){
            chkShowSecondary.addActionListener(a);
        }
        for(ActionListener a:actionLis3){
            chkShowPrimary.addActionListener(a);
        }
    // The copy-number checkbox gets the same remove-and-re-add treatment as the other controls,
    // done last.
    ActionListener[] actionLis2= chkShowCopyNumber.getActionListeners();
         for(ActionListener a:actionLis2){
             chkShowCopyNumber.removeActionListener(a);
         }
         for(ActionListener a:actionLis2){
             chkShowCopyNumber.addActionListener(a);
         }
    }

    /**
     * Records the commands in mCmd and hands them to the inherited callCommand, either directly or
     * on a new thread.
     */
    public void callCommand(String... cmd)
    {
        mCmd = cmd;
        // RefSeq runs the command on the calling thread, so it finishes before the listener
        // returns.
        if(isInRefSEq){
            parentsCallCommad();
        }
        else{
            // Elsewhere a new thread is started for every call, so the Swing listener returns at
            // once and the command runs later.
            Thread parentsCallCommandThread = new Thread() {
                public void run() {
                    parentsCallCommad();
                }
            };
            parentsCallCommandThread.start();
        }
    }

    /**
     * Refreshes the scatter view of the component registered as "refSeqpane"; if no such component
     * is registered, nothing happens.
     */
    public  synchronized void updateRefSeqScatter(){
        if(!isInRefSEq){
            RefSeqPane refSeqPane = (RefSeqPane)CGHUIManager.getInstance().getCGHComponent("refSeqpane");
            if(refSeqPane!=null)
                refSeqPane.display_scatter();
        }
    }
    /**
     * Asks the UI manager to refresh the scatter menu, but only while the workspace's SELECTED_TAB
     * reads "View".
     */
    public  synchronized void updateScatterPlotMenu(){
        Object objChartMode = WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_TAB);
        if (objChartMode != null && (objChartMode.toString()).equals("View") &&
            CGHUIManager.getInstance() != null) {
            CGHUIManager.getInstance().perform("REFRESH_SCATTERD_MENU",null);
        }

    }
    /**
     * Reads mCmd when it runs, not when callCommand was called, so it sends whatever array was
     * stored last.
     */
    private void parentsCallCommad(){
        super.callCommand(mCmd);
    }
    /**
     * A non-null button switches every listener to deferred mode, in which changes only enable it;
     * passing null restores immediate workspace writes.
     */
    public void setApplyButtonFromViewPreferenceDialog(JButton applyButtonFromViewPreferenceDialog) {
        this.applyButtonFromViewPreferenceDialog = applyButtonFromViewPreferenceDialog;
    }

}// end ScatterPlotPane
