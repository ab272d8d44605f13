/*
 * Swing parameter panel that keeps two confidence-threshold text fields and two ploidy checkboxes
 * in step with the parameters of the currently selected workflow. Values flow both ways.
 * initParamValue pulls stored values, or SNPUtil defaults, into the widgets. Listeners and the
 * validate methods push edits back through CGHUtil.saveParameterInCurrentWorkflow, set the dirty
 * flag and notify the ParameterDialogManager. Each update method compares the new value with the
 * stored one and writes only when they differ, while the two checkboxes exclude each other and
 * checking ploidy scoring also rearranges workflow navigator steps and shows a warning.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CytoWorkflowNavigatorPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepGroupPanel;
import com.telvizo.cgh.application.framework.CytoWorkflowStepNodeElement;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet.Parameter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.dialogs.AbstractIParameterDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.snp.misc.SNPUtil;
import com.jidesoft.swing.MultilineLabel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ASCNParamPanel extends AbstractIParameterDialog {
    
    /**
     * Set by setManager; every notification path checks it for null except calculatePloidyAction,
     * which calls it directly.
     */
    private ParameterDialogManager mgr;
    private JTextField txtAscnCGHthreshold;
    private JTextField txtAscnSNPthreshold;
    /**
     * Last stored values read from the workflow's parameter list. They are replaced only when a
     * parameter is found, so if a later lookup finds none, the comparison uses the value cached by
     * an earlier call; null means nothing has been seen yet, which forces a save.
     */
    private Double oldAscnCGH;
    private Double oldAscnSNP;
    private Boolean oldWholeGenomeTriploidy;
    private Boolean oldCalculatePloidyScore;
    private JCheckBox detectWholeGenomeTriploidy;
    private JCheckBox calculatePloidyScore;
    /**
     * Holds the message from the most recent failed validation; focus and Enter handlers replace
     * it with a fixed marker text after a failure, and the validateParmeters methods do the same
     * after showing their dialog, so getErrorString may return either.
     */
    protected String errorString = "";
    /**
     * Workspace singleton fetched once at construction; the update methods ask it for the selected
     * workflow on every call, so they always read and write the workflow selected at that moment.
     */
    WorkSpace ws = WorkSpace.getInstance();
    /**
     * Set true whenever a changed value is written back to the workflow; returned by isDirty.
     */
    boolean dirty = false;
    
    public ASCNParamPanel() {
        createUI();
        // initParamValue dereferences the widgets that init assigns, so it can only run after they
        // exist.
        initParamValue();
    }
    
    @Override
    public String getAlgorithmName() {
        return CGHMessages.getMessage(31643) + " "; //$NON-NLS-1$
    }
    
    @Override
    public ParameterDialogManager getManager() {
        return mgr;
    }
    
    @Override
    public JPanel getPanelDescription() {
        return CGHUtil.createDescriptionPanel(CGHUIManager.getInstance().getMessage(31644));
    }
    
    @Override
    public String getPanelDescriptionText() {
        return CGHUIManager.getInstance().getMessage(31644);
    }
    
    @Override
    public JPanel getPanelOkCancel() {
        return null;
    }
    
    @Override
    public JPanel getPanelParameter() {
        // Re-reads the workflow each time the panel is requested, so the widgets show values
        // changed elsewhere, for example by resetPanelParameter, before the panel is displayed.
        initParamValue();
        return jp;
    }
    
    @Override
    public void init(JPanel jp) {
        jp.setLayout(new GridBagLayout());
        
        // All controls sit in an inner bordered panel that the outer GridBag stretches in both
        // directions.
        CGHPanel innerPanel = CGHPanel.createNewPanel();
        innerPanel.setLayout(new GridBagLayout());
        
        JLabel labelAscnCGHthreshold = new JLabel(CGHMessages.getMessage(31648));//$NON-NLS-1$
        JLabel labelAscnSNPthreshold = new JLabel(CGHMessages.getMessage(31649));//$NON-NLS-1$
        
        // Five-column width hint; for the SNP field the fixed Dimension set below replaces the
        // size derived from columns.
        txtAscnCGHthreshold = new JTextField(5);
        txtAscnSNPthreshold = new JTextField(5);
        detectWholeGenomeTriploidy = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.DETECT_WHOLE_GENOME_TRIPLOIDY));
        calculatePloidyScore = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.CALCULATE_PLOIDY_SCORE));
        
        // Validating on focus loss also stores the value, because a successful validate calls the
        // matching update method. On failure the specific message is replaced by the marker text
        // instead of opening a dialog.
        txtAscnCGHthreshold.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (!validateASCN_CGHThreshold()) {
                    // do not show Dialog we have alrady shown one
                    errorString = "do not show Dialog."; //$NON-NLS-1$
                }
            }
        });
        txtAscnCGHthreshold.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Runs on Enter. All focus listeners are detached while validating, so a focus
                // change triggered during this handler does not run the focus-lost validation a
                // second time; they are then re-added in their original order.
                FocusListener[] fls = txtAscnCGHthreshold.getFocusListeners();
                // remove focus listener temporarily.
                if (fls != null && fls.length > 0) {
                    for (int i = 0, size = fls.length; i < size; i++) {
                        txtAscnCGHthreshold.removeFocusListener(fls[i]);
                    }
                }
                // validate and store the setting in the current workflow
                if (!validateASCN_CGHThreshold()) {
                    //do not show Dialog we have alrady shown one
                    errorString = "do not show Dialog.";
                }
                // add the focus listener again
                if (fls != null && fls.length > 0) {
                    for (int i = 0, size = fls.length; i < size; i++) {
                        txtAscnCGHthreshold.addFocusListener(fls[i]);
                    }
                }
            }
        });
        
        // Same focus and Enter handling as the CGH field, but a successful SNP validation also
        // overwrites the CGH threshold parameter with the SNP value, as updateAscnSNPthreshold
        // shows.
        txtAscnSNPthreshold.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (!validateASCN_SNPThreshold()) {
                    // do not show Dialog we have alrady shown one
                    errorString = "do not show Dialog."; //$NON-NLS-1$
                }
            }
        });
        txtAscnSNPthreshold.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                FocusListener[] fls = txtAscnSNPthreshold.getFocusListeners();
                // remove focus listener temporarily.
                if (fls != null && fls.length > 0) {
                    for (int i = 0, size = fls.length; i < size; i++) {
                        txtAscnSNPthreshold.removeFocusListener(fls[i]);
                    }
                }
                // validate and store the setting in the current workflow
                if (!validateASCN_SNPThreshold()) {
                    //do not show Dialog we have alrady shown one
                    errorString = "do not show Dialog.";
                }
                // add the focus listener again
                if (fls != null && fls.length > 0) {
                    for (int i = 0, size = fls.length; i < size; i++) {
                        txtAscnSNPthreshold.addFocusListener(fls[i]);
                    }
                }
            }
        });
        
        // An ItemListener fires on programmatic setSelected calls as well as clicks, so
        // initParamValue and calculatePloidyAction changing this box also run this handler, saving
        // the new state, marking the panel dirty and notifying the manager.
        detectWholeGenomeTriploidy.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean selected = detectWholeGenomeTriploidy.isSelected();
                CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.DETECT_WHOLE_GENOME_TRIPLOIDY, getWholeGenomeTriploidyKey(), getWholeGenomeTriploidyKey(), "boolean", String.valueOf(selected)); //$NON-NLS-1$  
                dirty = true;
                if (getManager() != null) {
                    getManager().notifyParamterChange();
                }
                
                // This is the other side of the mutual exclusion. setSelected(false) does not fire
                // calculatePloidyScore's ActionListener, so the workflow value for ploidy score is
                // saved here directly.
                if (selected) {
                    calculatePloidyScore.setSelected(false);
                    CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.CALCULATE_PLOIDY_SCORE, getCalculatePloidyScoreKey(), getCalculatePloidyScoreKey(), "boolean", "false"); //$NON-NLS-1$
                }
            }
        });
        
        // An ActionListener fires only on user clicks, not on setSelected. Restoring a stored true
        // in initParamValue therefore saves nothing here and never starts calculatePloidyAction;
        // only a click that checks the box does.
        calculatePloidyScore.addActionListener(aActionEvent -> {
            boolean selected = calculatePloidyScore.isSelected();
            CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.CALCULATE_PLOIDY_SCORE, getCalculatePloidyScoreKey(), getCalculatePloidyScoreKey(), "boolean", String.valueOf(selected));  //$NON-NLS-1$ 
            dirty = true;
            if (getManager() != null) {
                getManager().notifyParamterChange();
            }
            
            // A click that unchecks the box only saves false; the navigator changes and the
            // warning run only when the box becomes checked.
            if (selected) {
                calculatePloidyAction();
            }
        });
        
        // fixed size for the SNP threshold field
        Dimension fieldDimension = new Dimension(100, 25);
        txtAscnSNPthreshold.setMaximumSize(fieldDimension);
        txtAscnSNPthreshold.setMinimumSize(fieldDimension);
        txtAscnSNPthreshold.setPreferredSize(fieldDimension);
        
        labelAscnCGHthreshold.setHorizontalAlignment(SwingConstants.RIGHT);
        labelAscnSNPthreshold.setHorizontalAlignment(SwingConstants.RIGHT);
        
        // The header, the ploidy checkbox and its note are added only when ploidy scoring is
        // enabled, while the triploidy checkbox is always added. The ploidy checkbox is created
        // and wired either way, so initParamValue can set it even when it is not shown.
        JLabel labelPloidySetting = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.EITHER_TRIPLOID_OR_CALCULATE_PLOIDY_HEADER));
        
        // The note pattern gets two further messages filled into its placeholders; the 11-point
        // font and fixed 400x50 size keep it beside the ploidy checkbox in row 4.
        MultilineLabel multiLabelDescription = new MultilineLabel(CGHMessages.getPattern(CYTOMessageKeys.CALCULATE_PLOIDY_NOTE, new String[]{CGHMessages.getMessage(CYTOMessageKeys.CENTRALIZATION_LEGACY_CALCULATE_PLOIDY_WARNING), CGHMessages.getMessage(CYTOMessageKeys.GC_CORRECTION_CALCULATE_PLOIDY_WARNING)}));
        Font whiteFont = multiLabelDescription.getFont().deriveFont(11f);
        multiLabelDescription.setFont(whiteFont);
        multiLabelDescription.setPreferredSize(new Dimension(400, 50));
        
        // Row 1 holds the SNP label and field, row 2 the optional header spanning six columns, row
        // 3 the triploidy box, and row 4 the ploidy box with its note across columns 1 to 5.
        innerPanel.add(labelAscnSNPthreshold, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        innerPanel.add(txtAscnSNPthreshold, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        if (CytoUtil.isCalculatePloidyScoresEnabled())
            innerPanel.add(labelPloidySetting, new GridBagConstraints(0, 2, 6, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 0, 0), 0, 0));
        innerPanel.add(detectWholeGenomeTriploidy, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
        if (CytoUtil.isCalculatePloidyScoresEnabled()) {
            innerPanel.add(calculatePloidyScore, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
            innerPanel.add(multiLabelDescription, new GridBagConstraints(1, 4, 5, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(13, 15, 10, 0), 0, 0));
        }
        innerPanel.setBorder(new TitledBorder(""));
        
        jp.add(innerPanel, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    }
    
    /**
     * Deselects the log ratio visualization step, selects the copy numbers per chromosome step,
     * switches to this panel and shows the ploidy notice.
     */
    private void calculatePloidyAction() {
        // Unchecking triploidy fires its ItemListener, which saves false for triploidy; since the
        // box is then unselected, that handler leaves the ploidy setting alone.
        detectWholeGenomeTriploidy.setSelected(false);
        // Requires the navigator to hold this step group and both step nodes under these message
        // texts, with JCheckBox components. A missing group or step throws NullPointerException,
        // and another component type throws ClassCastException.
        HashMap<String, CytoWorkflowStepNodeElement> stepNodeMap = CytoWorkflowNavigatorPanel.getInstance().getStepGroupPanelsMap().get(CGHMessages.getMessage(CYTOMessageKeys.NORMALIZATION_TEXT)).getStepNodeMap();
        
        CytoWorkflowStepNodeElement visualizeLogRatiosStepNodeElement = stepNodeMap.get(CGHMessages.getMessage(80200));
        CytoWorkflowStepNodeElement visualizeCNsPerChromosomeStepNodeElement = stepNodeMap.get(CGHMessages.getMessage(80199));
        
        JCheckBox logRatioCheckBox = (JCheckBox) visualizeLogRatiosStepNodeElement.getComponent();
        JCheckBox chromosomeCheckBox = (JCheckBox) visualizeCNsPerChromosomeStepNodeElement.getComponent();
        
        // The step checkboxes are changed by calling each registered mouse listener's press and
        // release handlers directly with a synthetic event, so whatever those listeners attach to
        // a click runs; setSelected would not reach them.
        if (logRatioCheckBox.isSelected()) {
            //If visualizeLogRatios parameters selected. Click on the checkbox to deselect the ticked checkbox.
            MouseListener[] publicLogRatioCheckBoxListeners = logRatioCheckBox.getMouseListeners();
            if (publicLogRatioCheckBoxListeners != null) {
                MouseEvent mouseEvent = new MouseEvent(logRatioCheckBox, 0, 0L, 0, 0, 0, 0, false);
                for (MouseListener listener : publicLogRatioCheckBoxListeners) {
                    listener.mousePressed(mouseEvent);
                    listener.mouseReleased(mouseEvent);
                }
            }
        }
        //If not ticked . Click on the checkbox to select the checkbox
        if (!chromosomeCheckBox.isSelected()) {
            MouseListener[] publicChromosomeCheckBoxListeners = chromosomeCheckBox.getMouseListeners();
            if (publicChromosomeCheckBoxListeners != null) {
                MouseEvent mouseEvent = new MouseEvent(chromosomeCheckBox, 0, 0L, 0, 0, 0, 0, false);
                for (MouseListener listener : publicChromosomeCheckBoxListeners) {
                    listener.mousePressed(mouseEvent);
                    listener.mouseReleased(mouseEvent);
                }
            }
        }
        
        //Change to the ASCN settings panel
        getManager().showParameterPanel(this.getClass().getName());
        //Show the ploidy notice
        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.CALCULATE_PLOIDY_WARNING, new String[]{CGHMessages.getMessage(CYTOMessageKeys.CENTRALIZATION_LEGACY_CALCULATE_PLOIDY_WARNING), CGHMessages.getMessage(CYTOMessageKeys.GC_CORRECTION_CALCULATE_PLOIDY_WARNING), CGHMessages.getMessage(CYTOMessageKeys.OPTION_RECOMMENDED_FOR_IRREGULAR_PLOIDY)}), CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
    }
    
    @Override
    public void initListeners() {
    
    }
    
    @Override
    public void initParamValue() {
        // Each of the four parameters uses its stored value when non-empty and a default
        // otherwise. The update methods write it back only if it differs from what is stored, so a
        // workflow lacking these parameters gets the defaults saved and the panel marked dirty.
        String paramValue = CGHUtil.getParameterValueofCurrentWorkflow(getASCN_CGHThresholdKey());
        if (paramValue != null && paramValue.length() > 0) {
            updateAscnCGHthreshold(paramValue);
        } else {
            updateAscnCGHthreshold(SNPUtil.ASCN_DEFAULT_VALUE + ""); //$NON-NLS-1$
        }
        
        paramValue = CGHUtil.getParameterValueofCurrentWorkflow(getASCN_SNPThresholdKey());
        if (paramValue != null && paramValue.length() > 0) {
            updateAscnSNPthreshold(paramValue);
        } else {
            updateAscnSNPthreshold(SNPUtil.ASCN_DEFAULT_VALUE + ""); //$NON-NLS-1$
        }
        
        // Triploidy is restored before the ploidy score. If the stored triploidy is true and the
        // box was unchecked, setSelected fires the item listener, which saves false for the ploidy
        // score; the read below then sees false, so the two boxes do not both end up checked.
        paramValue = CGHUtil.getParameterValueofCurrentWorkflow(getWholeGenomeTriploidyKey());
        if (paramValue != null && paramValue.length() > 0) {
            // Boolean.valueOf treats any text other than "true", case ignored, as false; a stored
            // "yes" loads as unchecked.
            updateWholeGenomeTriploidySetting(Boolean.valueOf(paramValue));
            detectWholeGenomeTriploidy.setSelected(Boolean.valueOf(paramValue));
        } else {
            updateWholeGenomeTriploidySetting(false);
            detectWholeGenomeTriploidy.setSelected(false);
        }
        
        paramValue = CGHUtil.getParameterValueofCurrentWorkflow(getCalculatePloidyScoreKey());
        if (paramValue != null && paramValue.length() > 0) {
            updateCalculatePloidyScoreSetting(Boolean.valueOf(paramValue));
            calculatePloidyScore.setSelected(Boolean.valueOf(paramValue));
        } else {
            updateCalculatePloidyScoreSetting(false);
            calculatePloidyScore.setSelected(false);
        }
        
        // Enabling is deferred to a later event-dispatch turn and keyed on the ASCN_FLAG
        // parameter. Boolean.parseBoolean returns false for null, so a workflow without that flag
        // disables the SNP field and both checkboxes; the CGH field is not touched.
        SwingUtilities.invokeLater(() -> {
            boolean isSNPChecked = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ASCN_FLAG"));
            txtAscnSNPthreshold.setEnabled(isSNPChecked);
            detectWholeGenomeTriploidy.setEnabled(isSNPChecked);
            calculatePloidyScore.setEnabled(isSNPChecked);
        });
        
    }
    
    public void updateAscnCGHthreshold(String ascnCGHThreshold) {
        
        txtAscnCGHthreshold.setText(ascnCGHThreshold);
        
        // Looks up the stored parameter in the selected workflow; a stored value that is not a
        // Double makes the cast throw ClassCastException.
        Parameter pm = ws.getWorkflows()
                .getParameterSet(ws.getSelectedWorkflow()
                        .getId(), 1)
                .getParameterList()
                .get(getASCN_CGHThresholdKey());
        if (null != pm) {
            oldAscnCGH = (Double) pm.getValue();
        }
        
        //if not equals, update and notify
        if (null == oldAscnCGH || !ascnCGHThreshold.equals(oldAscnCGH.toString())) {
            CGHUtil.saveParameterInCurrentWorkflow(1001, getASCN_CGHThresholdKey(), getASCN_CGHThresholdKey(), "double", ascnCGHThreshold); //$NON-NLS-1$
            dirty = true;
            if (this.getManager() != null) {
                this.getManager().notifyParamterChange();
            }
        }
    }
    
    public void updateAscnSNPthreshold(String ascnSNPThreshold) {
        txtAscnSNPthreshold.setText(ascnSNPThreshold);
        Parameter pm = ws.getWorkflows()
                .getParameterSet(ws.getSelectedWorkflow()
                        .getId(), 1)
                .getParameterList()
                .get(getASCN_SNPThresholdKey());
        if (null != pm) {
            oldAscnSNP = (Double) pm.getValue();
        }
        
        //      if not equals, update and notify
        if (null == oldAscnSNP || !ascnSNPThreshold.equals(oldAscnSNP.toString())) {
            CGHUtil.saveParameterInCurrentWorkflow(1002, getASCN_SNPThresholdKey(), getASCN_SNPThresholdKey(), "double", ascnSNPThreshold); //$NON-NLS-1$
            CGHUtil.saveParameterInCurrentWorkflow(1001, getASCN_CGHThresholdKey(), getASCN_CGHThresholdKey(), "double", ascnSNPThreshold); //$NON-NLS-1$        
            dirty = true;
            if (this.getManager() != null) {
                this.getManager().notifyParamterChange();
            }
        }
    }
    
    public void updateWholeGenomeTriploidySetting(Boolean wholeGenomeTriploidySetting) {
        Parameter pm = ws.getWorkflows().getParameterSet(ws.getSelectedWorkflow().getId(), 1).getParameterList().get(getWholeGenomeTriploidyKey());
        if (null != pm) {
            oldWholeGenomeTriploidy = (Boolean) pm.getValue();
        }
        
        // Same compare-then-save pattern using Boolean.equals. A null argument throws
        // NullPointerException on either branch, through equals or through toString.
        if (null == oldWholeGenomeTriploidy || !wholeGenomeTriploidySetting.equals(oldWholeGenomeTriploidy)) {
            CGHUtil.saveParameterInCurrentWorkflow(80522, getWholeGenomeTriploidyKey(), getWholeGenomeTriploidyKey(), "boolean", wholeGenomeTriploidySetting.toString()); //$NON-NLS-1$  
            dirty = true;
            if (this.getManager() != null) {
                this.getManager().notifyParamterChange();
            }
        }
    }
    
    public void updateCalculatePloidyScoreSetting(Boolean calculatePloidyScoreSetting) {
        Parameter pm = ws.getWorkflows().getParameterSet(ws.getSelectedWorkflow().getId(), 1).getParameterList().get(getCalculatePloidyScoreKey());
        if (null != pm) {
            oldCalculatePloidyScore = (Boolean) pm.getValue();
        }
        
        // Same pattern as the triploidy setting, saved under the ploidy score key; a null argument
        // also throws NullPointerException.
        if (null == oldCalculatePloidyScore || !calculatePloidyScoreSetting.equals(oldCalculatePloidyScore)) {
            CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.CALCULATE_PLOIDY_SCORE, getCalculatePloidyScoreKey(), getCalculatePloidyScoreKey(), "boolean", calculatePloidyScoreSetting.toString()); //$NON-NLS-1$  
            dirty = true;
            if (this.getManager() != null) {
                this.getManager().notifyParamterChange();
            }
        }
    }
    
    @Override
    public boolean isDirty() {
        return dirty;
    }
    
    @Override
    public void loadFromXML() {
    
    }
    
    @Override
    public void resetPanelParameter() {
        // Writes the defaults straight to the workflow without touching the widgets, the cached
        // old values or the dirty flag; the widgets show them the next time initParamValue runs,
        // for example through getPanelParameter.
        CGHUtil.saveParameterInCurrentWorkflow(1001, "ASCN_CGH_CONFIDENCE_THRESHOLD", "ASCN_CGH_CONFIDENCE_THRESHOLD", "double", SNPUtil.ASCN_DEFAULT_VALUE + ""); //$NON-NLS-1$
        CGHUtil.saveParameterInCurrentWorkflow(1002, "ASCN_SNP_CONFIDENCE_THRESHOLD", "ASCN_SNP_CONFIDENCE_THRESHOLD", "double", SNPUtil.ASCN_DEFAULT_VALUE + ""); //$NON-NLS-1$
        CGHUtil.saveParameterInCurrentWorkflow(80522, getWholeGenomeTriploidyKey(), getWholeGenomeTriploidyKey(), "boolean", "false");
        CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.CALCULATE_PLOIDY_SCORE, getCalculatePloidyScoreKey(), getCalculatePloidyScoreKey(), "boolean", "false");
    }
    
    public String getASCN_CGHThresholdKey() {
        return "ASCN_CGH_CONFIDENCE_THRESHOLD";
    }
    
    public String getASCN_SNPThresholdKey() {
        return "ASCN_SNP_CONFIDENCE_THRESHOLD";
    }
    
    public String getWholeGenomeTriploidyKey() {
        return "DETECT_WHOLE_GENOME_TRIPLOIDY";
    }
    
    public String getCalculatePloidyScoreKey() {
        return "CALCULATE_PLOIDY_SCORE";
    }
    
    @Override
    public boolean saveToXML() {
        return false;
    }
    
    @Override
    public void setDirty(boolean dirty) {
    
    }
    
    @Override
    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;
    }
    
    @Override
    public boolean validateParmeters() {
        
        // The SNP check runs first and short-circuits: if it fails, the CGH field is not checked
        // and the dialog shows the SNP message. If it passes, it has already stored the SNP value
        // under both keys, and the CGH check that follows stores the CGH field's text again if it
        // differs.
        if (!validateASCN_SNPThreshold() || !validateASCN_CGHThreshold()) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            errorString = "do not show Dialog."; //$NON-NLS-1$
            return false;
        }
        return true;
    }
    
    @Override
    public boolean validateParmetersOnRun() {
        // Same checks and dialog as validateParmeters, with the same SNP-first order and the same
        // writes on success.
        if (!validateASCN_SNPThreshold() || !validateASCN_CGHThreshold()) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), errorString, CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
            errorString = "do not show Dialog."; //$NON-NLS-1$
            return false;
        }
        return true;
    }
    
    private boolean validateASCN_CGHThreshold() {
        try {
            // Empty or whitespace-only text fails before parsing. Double.parseDouble also accepts
            // forms such as "1e-2", which parses to 0.01 and is then range-checked like any other
            // value.
            String vta = txtAscnCGHthreshold.getText().trim();
            if (vta.equals("")) { //$NON-NLS-1$
                errorString = "CGH CN Configuration Level value should not be blank."; //$NON-NLS-1$
                return false;
            }
            double ta = Double.parseDouble(vta);
            double tamin = SNPUtil.ASCN_DEFAULT_MIN_VALUE;
            double tamax = SNPUtil.ASCN_DEFAULT_MAX_VALUE;
            // between bounds?
            if (ta < tamin || ta > tamax || (ta + "").equals("-" + tamin)) //$NON-NLS-1$
            {
                errorString = "CGH CN Configuration Level value should be between " + tamin + " to " + tamax; //$NON-NLS-1$
                return false;
            }
        } catch (NumberFormatException e) {
            errorString = CGHMessages.getMessage(6235);
            return false;
        }
        // Passing validation also persists the value, so each successful validate may write to the
        // workflow and notify the manager.
        updateAscnCGHthreshold(txtAscnCGHthreshold.getText().trim());
        return true;
    }
    
    private boolean validateASCN_SNPThreshold() {
        try {
            String vta = txtAscnSNPthreshold.getText().trim();
            if (vta.equals("")) {
                errorString = "SNP Configuration value should not be blank.";
                return false;
            }
            double ta = Double.parseDouble(vta);
            double tamin = SNPUtil.ASCN_DEFAULT_MIN_VALUE;
            double tamax = SNPUtil.ASCN_DEFAULT_MAX_VALUE;
            // between bounds?
            if (ta < tamin || ta > tamax || (ta + "").equals("-" + tamin)) //$NON-NLS-1$
            {
                errorString = "SNP Configuration value should be between " + tamin + " to " + tamax; //$NON-NLS-1$
                return false;
            }
        } catch (NumberFormatException e) {
            errorString = CGHMessages.getMessage(6235);
            return false;
        }
        // On success this writes the SNP text under both threshold keys through
        // updateAscnSNPthreshold.
        updateAscnSNPthreshold(txtAscnSNPthreshold.getText().trim());
        return true;
    }
    
    @Override
    public void actionCancelClicked() {
    
    }
    
    @Override
    public void actionOkClicked() {
    
    }
    
    @Override
    public String getErrorString() {
        return errorString;
    }
}
