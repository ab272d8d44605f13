/*
 * Builds and backs a Swing form for a neighbourhood model with six thresholds: a maximum neighbour
 * distance, a minimum neighbour count and four probability cut-offs. Each text field is committed
 * when it loses focus. Its setter parses the text as an int or float and stores it either in the
 * shared WorkSpace under keys 30089 to 30094 or, when the work mode is 3, as a parameter of the
 * current workflow. If parsing fails, the setter puts back the text held when the field gained
 * focus. Outside workflow mode, the values read when the panel is fetched are kept so Cancel can
 * write them back, and OK flips the Boolean under key 30095 before firing an update event.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Each instance owns its text fields and panels, but outside workflow mode it reads and writes
 * keys of the WorkSpace returned by getInstance, so anything else using those keys sees every
 * committed edit at once.
 */
public class WhiteheadNeighbourhoodParameterDialog implements IParameterDialog {
    private ParameterDialogManager mgr;
    /**
     * Set true by each workflow-mode save and cleared when getPanelParameter reloads from the
     * workflow; workspace-mode saves never touch it, and only setDirty can otherwise change it.
     */
    private boolean dirtyFlag = false;
    WorkSpace ws = null;
    /**
     * False after any parse failure since the last focus gain: focusGained resets it to true and
     * validInput sets it false on failure, but a later successful parse does not set it back.
     */
    private boolean isValid = true;
    /**
     * True when WORK_MODE holds 3; fixed once in initParameters, it decides whether each setter
     * writes to the workflow or to a WorkSpace key.
     */
    private boolean isWKFLW = false;
    /**
     * Trimmed text of the field that last gained focus, passed as the restore value when that
     * field loses focus with text that does not parse.
     */
    private String strTemp = null;
    /**
     * Holds the message of the last parse failure in workflow mode only; outside workflow the
     * message goes to an error dialog and this stays as it was.
     */
    private String errorString = null;
    private JPanel paramPanel = null;
    private JPanel descriptionPanel = null;
    /**
     * Never assigned anything but null, so getPanelOkCancel returns null.
     */
    private JPanel okCancelPanel = null;
    private JTextField txtMaxDistForNeighbors;
    private JTextField txtPXbarVal;
    private JTextField txtRedPx;
    private JTextField txtBluePx;
    private JTextField txtNeighborNum;
    private JTextField txtAtLeastPx;
    /**
     * Parameter names: each is appended to "NEIGHBORHOOD_MODEL_" to form the workflow parameter
     * name, e.g. NEIGHBORHOOD_MODEL_maxDistBetnNeighbours, and is also passed as the name argument
     * when saving.
     */
    public static final String maxDistBetnNeighbours = "maxDistBetnNeighbours";
    public static final String maxPvalueForNeighboursInBoundRegion = "maxPvalueForNeighboursInBoundRegion";
    public static final String maxPbarForCentralProbeInBoundRegion = "maxPbarForCentralProbeInBoundRegion";
    public static final String numNeighboursRequiredForBoundRegion = "numNeighboursRequiredForBoundRegion";
    public static final String centreProbePvalue = "centreProbePvalue";
    public static final String flankingProbePvalues = "flankingProbePvalues";
    /**
     * Defaults used by loadingWorkspaceKeys, by the null-key branches of setToWorkSpaceValues and
     * by resetPanelParameter; the distance and the neighbour count must parse as int, the other
     * four as float.
     */
    public static final String VAL_maxDistBetnNeighbours = "1000";
    public static final String VAL_maxPvalueForNeighboursInBoundRegion = "0.005";
    public static final String VAL_maxPbarForCentralProbeInBoundRegion = "0.001";
    public static final String VAL_numNeighboursRequiredForBoundRegion = "1";
    public static final String VAL_centreProbePvalue = "0.001";
    public static final String VAL_flankingProbePvalues = "0.1";
    /**
     * The "<HTML>" prefix makes JLabel render the markup, giving the bold and coloured words and
     * the subscript in P(Xbar).
     */
    private final String strMaxDistForNeighbors = "<HTML>" + "Maximum distance (in bp) for two probes to be considered as neighbors: ";

    private final String strBound = "<HTML>" + "A probe is considered \"<b>bound</b>\" if:";

    private final String strPXbar = "<HTML>" + "P(X<SUB>bar</SUB>) &lt";
    private final String strRedPx = "<HTML> Central probe (<b><font style=\"color: red\">red</font></b> probe above) has P(X) &lt ";
    private final String strBluePx = "<HTML> At least one neighboring probe (<b><font style=\"color: blue\">blue</font></b>) has P(X) &lt ";

    private final String strAtLeastPx = "<HTML> of the neighbors (<b><font style=\"color: blue\">blue</font></b>) has P(X) &lt; ";
    /**
     * Values seen when setToWorkSpaceValues last ran, or the default where a key was null;
     * actionCancelClicked writes these back to the WorkSpace outside workflow mode.
     */
    private String org_maxDistBetnNeighbours;
    private String org_maxPvalueForNeighboursInBoundRegion;
    private String org_maxPbarForCentralProbeInBoundRegion;
    private String org_numNeighboursRequiredForBoundRegion;
    private String org_centreProbePvalue;
    private String org_flankingProbePvalues;

    /**
     * Seeds each of keys 30089 to 30094 with its default only when the key holds null, so values
     * already present are kept. The key order differs from the order of the constants: for
     * example, 30090 gets the P(Xbar) default and 30094 the neighbour P(X) default. Key 30095 is
     * not seeded.
     */
    public static void loadingWorkspaceKeys() {
        WorkSpace ws = WorkSpace.getInstance();
        if (ws.get(30089) == null) {
            ws.set(30089, VAL_maxDistBetnNeighbours);
        }
        if (ws.get(30090) == null) {
            ws.set(30090, VAL_maxPbarForCentralProbeInBoundRegion);
        }
        if (ws.get(30091) == null) {
            ws.set(30091, VAL_centreProbePvalue);
        }
        if (ws.get(30092) == null) {
            ws.set(30092, VAL_flankingProbePvalues);
        }
        if (ws.get(30093) == null) {
            ws.set(30093, VAL_numNeighboursRequiredForBoundRegion);
        }
        if (ws.get(30094) == null) {
            ws.set(30094, VAL_maxPvalueForNeighboursInBoundRegion);
        }
    }

    /**
     * Order matters: initParameters sets ws and isWKFLW and creates the text fields that
     * createComponents lays out and setToWorkSpaceValues fills. In workflow mode the fields keep
     * their initial text until getPanelParameter loads the workflow values. The listeners are
     * added last.
     */
    public WhiteheadNeighbourhoodParameterDialog() {
        initParameters();
        createComponents();
        if (!isWKFLW) {
            setToWorkSpaceValues();
        }
        setupListeners();
    }

    /**
     * For each parameter, a non-null key is shown and recorded as the Cancel value. A null key
     * makes the setter validate and store the field's current text, with the default as the
     * restore value, and the default is recorded as the Cancel value. Example: with 30090 null and
     * the field still at its initial "0.0010", outside workflow 30090 becomes "0.0010" while the
     * recorded Cancel value is "0.001". This runs from the constructor and on each non-workflow
     * getPanelParameter.
     */
    public void setToWorkSpaceValues() {
        // Key 30089 backs the maximum neighbour distance field.
        Object value = ws.get(30089);//get value from workspace
        if (value != null) {
            txtMaxDistForNeighbors.setText("" + value);
            this.org_maxDistBetnNeighbours = "" + value;//store original
        } else {
            // Null key: store the text the field already holds; if it fails to parse, the field is
            // reset to the default instead.
            setMaxDistBetnNeighbours(txtMaxDistForNeighbors.getText()
                                         .trim(),
                                     VAL_maxDistBetnNeighbours);
            this.org_maxDistBetnNeighbours = VAL_maxDistBetnNeighbours;
        }

        // Key 30090 backs the P(Xbar) field.
        value = ws.get(30090);//get value from workspace
        if (value != null) {
            txtPXbarVal.setText("" + value);
            this.org_maxPbarForCentralProbeInBoundRegion = "" + value;//store original
        } else {
            setMaxPbarForCentralProbeInBoundRegion(txtPXbarVal.getText()
                                                       .trim(),
                                                   VAL_maxPbarForCentralProbeInBoundRegion);
            this.org_maxPbarForCentralProbeInBoundRegion = VAL_maxPbarForCentralProbeInBoundRegion;
        }

        // Key 30091 backs the red central-probe field.
        value = ws.get(30091);//get value from workspace
        if (value != null) {
            txtRedPx.setText("" + value);
            this.org_centreProbePvalue = "" + value;//store original
        } else {
            setCentreProbePvalue(txtRedPx.getText()
                                     .trim(),
                                 VAL_centreProbePvalue);
            this.org_centreProbePvalue = VAL_centreProbePvalue;
        }

        // Key 30092 backs the blue neighbouring-probe field.
        value = ws.get(30092);//get value from workspace
        if (value != null) {
            txtBluePx.setText("" + value);
            this.org_flankingProbePvalues = "" + value;//store original
        } else {
            setFlankingProbePvalues(txtBluePx.getText()
                                        .trim(),
                                    VAL_flankingProbePvalues);
            this.org_flankingProbePvalues = VAL_flankingProbePvalues;
        }

        // Key 30093 backs the "At least" neighbour count field.
        value = ws.get(30093);//get value from workspace
        if (value != null) {
            txtNeighborNum.setText("" + value);
            this.org_numNeighboursRequiredForBoundRegion = "" + value;//store original
        } else {
            setNumNeighboursRequiredForBoundRegion(txtNeighborNum.getText()
                                                       .trim(),
                                                   VAL_numNeighboursRequiredForBoundRegion);
            this.org_numNeighboursRequiredForBoundRegion = VAL_numNeighboursRequiredForBoundRegion;
        }

        // Key 30094 backs the P(X) field that follows the neighbour count.
        value = ws.get(30094);//get value from workspace
        if (value != null) {
            txtAtLeastPx.setText("" + value);
            this.org_maxPvalueForNeighboursInBoundRegion = "" + value;//store original
        } else {
            setMaxPvalueForNeighboursInBoundRegion(txtAtLeastPx.getText()
                                                       .trim(),
                                                   VAL_maxPvalueForNeighboursInBoundRegion);
            this.org_maxPvalueForNeighboursInBoundRegion = VAL_maxPvalueForNeighboursInBoundRegion;
        }
    }

    /**
     * Integer-validated. On success, outside workflow the trimmed text goes to key 30089; in
     * workflow mode it is saved as workflow parameter 44, marks the dialog dirty and notifies the
     * manager if one is set. On failure, validInput has already reported the error and cleared
     * isValid, and only the field text is reset. The other five setters follow this pattern with
     * their own key, id, field and number type.
     */
    private void setMaxDistBetnNeighbours(String val, String restoreVal) {
        if (validInput(val, isWKFLW, false, "\"max distance between neighbours\"")) {
            if (!isWKFLW)
                ws.set(30089, val.trim());
            else {
                dirtyFlag = true;
                // Workflow ids 44 to 49 go with the six setters in the order they appear here.
                CGHUtil.saveParameterInCurrentWorkflow(44, "NEIGHBORHOOD_MODEL_" + maxDistBetnNeighbours,
                                                       "maxDistBetnNeighbours", "String", val.trim());
                // mgr stays null until setManager is called; the save still happens, just without
                // notification.
                if (mgr != null)
                    this.mgr.notifyParamterChange();
                objLogger.debug("saved " + "NEIGHBORHOOD_MODEL" + "_" + maxDistBetnNeighbours + " as " + val);
            }
        } else {//restore
            // Puts back the pre-edit text; the stored value was never changed, so the field and
            // the store agree again.
            txtMaxDistForNeighbors.setText(restoreVal);
        }
    }

    /**
     * Float-validated; stores to key 30090 or workflow id 45.
     */
    private void setMaxPbarForCentralProbeInBoundRegion(String val, String restoreVal) {
        if (validInput(val, isWKFLW, true, "\"P[Xbar]\"")) {
            if (!isWKFLW)
                ws.set(30090, val.trim());
            else {
                dirtyFlag = true;
                CGHUtil.saveParameterInCurrentWorkflow(45, "NEIGHBORHOOD_MODEL_" + maxPbarForCentralProbeInBoundRegion,
                                                       "maxPbarForCentralProbeInBoundRegion", "String", val.trim());
                if (mgr != null)
                    this.mgr.notifyParamterChange();
                objLogger.debug("saved " + "NEIGHBORHOOD_MODEL" + "_" + maxPbarForCentralProbeInBoundRegion + " as " +
                                val);
            }
        } else {//restore
            txtPXbarVal.setText(restoreVal);
        }
    }

    /**
     * Float-validated; stores to key 30091 or workflow id 46.
     */
    private void setCentreProbePvalue(String val, String restoreVal) {
        if (validInput(val, isWKFLW, true, "\"P[X] of Central Probe\"")) {
            if (!isWKFLW)
                ws.set(30091, val.trim());
            else {
                dirtyFlag = true;
                CGHUtil.saveParameterInCurrentWorkflow(46, "NEIGHBORHOOD_MODEL_" + centreProbePvalue,
                                                       "centreProbePvalue", "String", val.trim());
                if (mgr != null)
                    this.mgr.notifyParamterChange();
                objLogger.debug("saved " + "NEIGHBORHOOD_MODEL" + "_" + centreProbePvalue + " as " + val);
            }
        } else {//restore
            txtRedPx.setText(restoreVal);
        }
    }

    /**
     * Float-validated; stores to key 30092 or workflow id 47.
     */
    private void setFlankingProbePvalues(String val, String restoreVal) {
        if (validInput(val, isWKFLW, true, "\"P[X] of atleast 1 neighboring probe\"")) {
            if (!isWKFLW)
                ws.set(30092, val.trim());
            else {
                dirtyFlag = true;
                CGHUtil.saveParameterInCurrentWorkflow(47, "NEIGHBORHOOD_MODEL_" + flankingProbePvalues,
                                                       "flankingProbePvalues", "String", val.trim());
                if (mgr != null)
                    this.mgr.notifyParamterChange();
                objLogger.debug("saved " + "NEIGHBORHOOD_MODEL" + "_" + flankingProbePvalues + " as " + val);
            }
        } else {//restore
            txtBluePx.setText(restoreVal);
        }
    }

    /**
     * Integer-validated, so "1.5" or even "2.0" is rejected; stores to key 30093 or workflow id
     * 48.
     */
    private void setNumNeighboursRequiredForBoundRegion(String val, String restoreVal) {
        if (validInput(val, isWKFLW, false, "\"Least number of Neighbors\"")) {
            if (!isWKFLW)
                ws.set(30093, val.trim());
            else {
                dirtyFlag = true;
                CGHUtil.saveParameterInCurrentWorkflow(48,
                                                       "NEIGHBORHOOD_MODEL_" + numNeighboursRequiredForBoundRegion,
                                                       "numNeighboursRequiredForBoundRegion", "String", val.trim());
                if (mgr != null)
                    this.mgr.notifyParamterChange();
                objLogger.debug("saved " + "NEIGHBORHOOD_MODEL" + "_" + numNeighboursRequiredForBoundRegion + " as " +
                                val);
            }
        } else {//restore
            txtNeighborNum.setText(restoreVal);
        }
    }

    /**
     * Float-validated; stores to key 30094 or workflow id 49.
     */
    private void setMaxPvalueForNeighboursInBoundRegion(String val, String restoreVal) {
        if (validInput(val, isWKFLW, true, "\"Max P[X] for neighbours in bound region\"")) {
            if (!isWKFLW)
                ws.set(30094, val.trim());
            else {
                dirtyFlag = true;
                CGHUtil.saveParameterInCurrentWorkflow(49,
                                                       "NEIGHBORHOOD_MODEL_" + maxPvalueForNeighboursInBoundRegion,
                                                       "maxPvalueForNeighboursInBoundRegion", "String", val.trim());
                if (mgr != null)
                    this.mgr.notifyParamterChange();
                objLogger.debug("saved " + "NEIGHBORHOOD_MODEL" + "_" + maxPvalueForNeighboursInBoundRegion + " as " +
                                val);
            }
        } else {//restore
            txtAtLeastPx.setText(restoreVal);
        }
    }

    /**
     * Must run before anything else, since the other methods dereference ws and the text fields.
     * WORK_MODE must already hold an Integer, because the cast and intValue would throw on
     * anything else or on null.
     */
    private void initParameters() {
        ws = WorkSpace.getInstance();
        isWKFLW =
                ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3; //check whether in workflow mode
        txtMaxDistForNeighbors =
                new JTextField(WhiteheadNeighbourhoodParameterDialog.VAL_maxDistBetnNeighbours, 10);
        // Initial text "0.0010" is written differently from the "0.001" default, though both parse
        // to the same float; the same holds for "0.0050" below.
        txtPXbarVal =
                new JTextField("0.0010", 10);
        txtRedPx =
                new JTextField("0.0010", 10);
        txtBluePx =
                new JTextField(WhiteheadNeighbourhoodParameterDialog.VAL_flankingProbePvalues, 10);
        txtNeighborNum =
                new JTextField(WhiteheadNeighbourhoodParameterDialog.VAL_numNeighboursRequiredForBoundRegion, 10);
        txtAtLeastPx =
                new JTextField("0.0050", 10);
    }

    /**
     * Lays out one GridBagLayout form. Row 0 holds the distance label and field in a nested panel,
     * and row 2 the "bound" heading. Row 3 holds P(Xbar) followed by AND, and rows 4 to 6 hold
     * EITHER with the red and blue conditions. Row 7 holds OR, and row 8 holds "At least", the
     * count field, the label and the neighbour P(X) field. Row 1 is left empty.
     */
    private void createComponents() {
        JPanel tmpPanel = new JPanel(new GridBagLayout());
        // The grey line border is drawn only outside workflow mode.
        if (!isWKFLW)
            tmpPanel.setBorder(new LineBorder(new Color(200, 200, 200), 1, false));
        JPanel tmpPanelMaxDistBetnNeighbours = new JPanel(new GridBagLayout());
        tmpPanelMaxDistBetnNeighbours.setBorder(null);
        tmpPanelMaxDistBetnNeighbours.add(new JLabel(strMaxDistForNeighbors),
                                          new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                 new Insets(5, 5, 5, 0), 0, 0));
        tmpPanelMaxDistBetnNeighbours.add(txtMaxDistForNeighbors,
                                          new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                                                 GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 5),
                                                                 0, 0));
        // The nested distance panel spans all four columns of row 0.
        tmpPanel.add(tmpPanelMaxDistBetnNeighbours,
                     new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
        tmpPanel.add(new JLabel(strBound),
                     new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(2, 5, 0, 0), 0, 0));
        tmpPanel.add(new JLabel(strPXbar),
                     new GridBagConstraints(0, 3, 1, 1, 0.1, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets(1, 25, 0, 0), 0, 0));
        tmpPanel.add(txtPXbarVal,
                     new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                            new Insets(1, 2, 0, 2), 0, 0));
        tmpPanel.add(new JLabel("<HTML><B>AND"),
                     new GridBagConstraints(2, 3, 1, 1, 0.3, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(1, 2, 0, 5), 0, 0));
        tmpPanel.add(new JLabel("<HTML><B>EITHER", SwingConstants.LEFT),
                     new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(5, 15, 0, 0), 0, 0));
        tmpPanel.add(new JLabel(strRedPx),
                     new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(1, 25, 0, 0), 0, 0));
        tmpPanel.add(txtRedPx,
                     new GridBagConstraints(2, 5, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                            new Insets(1, 5, 0, 0), 0, 0));
        tmpPanel.add(new JLabel(strBluePx),
                     new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(1, 25, 0, 0), 0, 0));
        tmpPanel.add(txtBluePx,
                     new GridBagConstraints(2, 6, 1, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                            new Insets(1, 5, 0, 0), 0, 0));
        tmpPanel.add(new JLabel("<HTML><B>OR", SwingConstants.LEFT),
                     new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(5, 15, 0, 1), 0, 0));
        tmpPanel.add(new JLabel("At least", SwingConstants.LEFT),
                     new GridBagConstraints(0, 8, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets(2, 15, 0, 0), 0, 0));
        tmpPanel.add(txtNeighborNum,
                     new GridBagConstraints(1, 8, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                            new Insets(2, 1, 0, 0), 0, 0));
        tmpPanel.add(new JLabel(strAtLeastPx),
                     new GridBagConstraints(2, 8, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets(2, 4, 0, 0), 0, 0));
        tmpPanel.add(txtAtLeastPx,
                     new GridBagConstraints(3, 8, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets(2, 4, 1, 5), 0, 0));

        //create paramPanel
        paramPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // FlowLayout gives the form its preferred size and centres it instead of stretching it.
        paramPanel.add(tmpPanel);
        //create description panel
        descriptionPanel = createPanelDescription();
        okCancelPanel = null;
    }

    /**
     * Stacks a WhiteheadEventModelGaussianPanel above a read-only, word-wrapped text area holding
     * message 30790, with the caret at the start and a 10-pixel strut on its right. The area is
     * white outside workflow and takes the look-and-feel "control" colour in workflow mode;
     * WORK_MODE is read again here instead of using isWKFLW.
     */
    private JPanel createPanelDescription() {
        JPanel description = new JPanel(new BorderLayout(2, 2));
        description.add(new WhiteheadEventModelGaussianPanel(), BorderLayout.CENTER);
        String strDescription =
            CGHMessages.getMessage(30790);
        JTextArea descriptionSite = new JTextArea();
        descriptionSite.setText(strDescription);
        descriptionSite.setEditable(false);
        descriptionSite.setLineWrap(true);
        descriptionSite.setWrapStyleWord(true);
        descriptionSite.setBackground(((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() != 3 ?
                                      Color.WHITE : UIManager.getColor("control"));
        descriptionSite.setBorder(BorderFactory.createEmptyBorder());
        descriptionSite.setCaretPosition(0);
        JPanel label = new JPanel(new BorderLayout(2, 2));
        label.add(descriptionSite, BorderLayout.CENTER);
        label.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
        description.add(label, BorderLayout.SOUTH);
        return description;
    }

    /**
     * One listener serves all six fields and picks the setter by comparing the event source with
     * each field.
     */
    private void setupListeners() {
        FocusListener focusListener = new FocusListener() {
                // Commits the field that lost focus through its setter, with the text saved on
                // focus gain as the restore value.
                public void focusLost(FocusEvent e) {
                    if (e.getSource().equals(txtMaxDistForNeighbors)) {
                        setMaxDistBetnNeighbours(txtMaxDistForNeighbors.getText().trim(),
                                                 strTemp);
                    } else if (e.getSource().equals(txtPXbarVal)) {
                        setMaxPbarForCentralProbeInBoundRegion(txtPXbarVal.getText().trim(),
                                                               strTemp);
                    } else if (e.getSource().equals(txtRedPx)) {
                        setCentreProbePvalue(txtRedPx.getText().trim(),
                                             strTemp);
                    } else if (e.getSource().equals(txtBluePx)) {
                        setFlankingProbePvalues(txtBluePx.getText().trim(),
                                                strTemp);
                    } else if (e.getSource().equals(txtNeighborNum)) {
                        setNumNeighboursRequiredForBoundRegion(txtNeighborNum.getText().trim(),
                                                               strTemp);
                    } else if (e.getSource().equals(txtAtLeastPx)) {
                        setMaxPvalueForNeighboursInBoundRegion(txtAtLeastPx.getText().trim(),
                                                               strTemp);
                    }
                }

                // Records the pre-edit text and resets isValid. Example: the field shows "1000"
                // and the user types "abc" and tabs away. focusLost calls
                // setMaxDistBetnNeighbours("abc", "1000"), parseInt fails, the error is reported,
                // the field shows "1000" again and isValid is false.
                public void focusGained(FocusEvent e) {
                    strTemp = ((JTextField)e.getSource()).getText().trim();
                    isValid = true;
                }
            };

        txtMaxDistForNeighbors.addFocusListener(focusListener);
        txtPXbarVal.addFocusListener(focusListener);
        txtRedPx.addFocusListener(focusListener);
        txtBluePx.addFocusListener(focusListener);
        txtNeighborNum.addFocusListener(focusListener);
        txtAtLeastPx.addFocusListener(focusListener);
    }

    /**
     * Returns the same text as the static getAlgorithmAnalysisName, which can be called without an
     * instance.
     */
    public String getAlgorithmName() {
        return "Whitehead Per-Array Neighbourhood Model";
    }

    public static final String getAlgorithmAnalysisName() {
        return "Whitehead Per-Array Neighbourhood Model";
    }

    public JPanel getPanelDescription() {
        return descriptionPanel;
    }

    /**
     * In workflow mode, reloads the field texts from the current workflow, clears dirtyFlag and
     * notifies the manager. Otherwise it re-reads the WorkSpace, which also refreshes the values
     * Cancel will restore.
     */
    public JPanel getPanelParameter() {
        if (isWKFLW) {
            initParamValue();
            dirtyFlag = false;
            if (mgr != null)
                this.mgr.notifyParamterChange(); //reset
        } else {
            setToWorkSpaceValues();
        }

        return paramPanel;
    }

    public JPanel getPanelOkCancel() {
        return okCancelPanel;
    }

    /**
     * Does not store parameters itself, since each field was stored on focus loss. It flips the
     * Boolean under 30095: null becomes TRUE, TRUE becomes FALSE and FALSE becomes TRUE, so each
     * OK changes the stored value. It then performs EVENT_UPDATE through the UI manager.
     */
    public void actionOkClicked() {
        Object obj = ws.get(30095);
        if (obj != null) {
            // Assumes key 30095 holds a Boolean; any other type makes the cast throw.
            boolean b = ((Boolean)obj).equals(Boolean.TRUE) ? false : true;
            ws.set(30095, Boolean.valueOf(b));
        } else
            ws.set(30095, Boolean.TRUE);

        CGHUIManager.uiMgr.perform("EVENT_UPDATE", null);
    }

    /**
     * Workflow-mode edits are not undone here. Otherwise it writes back the six values recorded by
     * the last setToWorkSpaceValues, replacing any focus-loss saves made since then.
     */
    public void actionCancelClicked() {
        if (isWKFLW)
            return;
        WorkSpace ws = WorkSpace.getInstance();
        ws.set(30089, this.org_maxDistBetnNeighbours);
        ws.set(30090, this.org_maxPbarForCentralProbeInBoundRegion);
        ws.set(30091, this.org_centreProbePvalue);
        ws.set(30092, this.org_flankingProbePvalues);
        ws.set(30093, this.org_numNeighboursRequiredForBoundRegion);
        ws.set(30094, this.org_maxPvalueForNeighboursInBoundRegion);
    }

    /**
     * Changes only the field texts; nothing is stored until a field loses focus and runs its
     * setter.
     */
    public void resetPanelParameter() {
        txtMaxDistForNeighbors.setText(VAL_maxDistBetnNeighbours);
        txtPXbarVal.setText(VAL_maxPbarForCentralProbeInBoundRegion);
        txtRedPx.setText(VAL_centreProbePvalue);
        txtBluePx.setText(VAL_flankingProbePvalues);
        txtNeighborNum.setText(VAL_numNeighboursRequiredForBoundRegion);
        txtAtLeastPx.setText(VAL_maxPvalueForNeighboursInBoundRegion);
    }

    /**
     * Requests focus for the panel so that a field being edited can lose focus and run its setter.
     * Workflow mode returns isValid; workspace mode returns true, because invalid text there was
     * already rejected and reset.
     */
    public boolean validateParmeters() {
        paramPanel.requestFocus();
        if (isWKFLW)
            return isValid;
        return true;
    }

    public void loadFromXML() {
    }

    public boolean saveToXML() {
        return false;
    }

    public boolean isDirty() {
        return dirtyFlag;
    }

    public ParameterDialogManager getManager() {
        return mgr;
    }

    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;
    }

    public String getErrorString() {
        return errorString;
    }

    public void initListeners() {
    }

    public void init(JPanel paramPanel) {
    }

    /**
     * Reads each of the six parameters from the current workflow by its prefixed name. A null
     * result leaves that field's current text unchanged, and loaded text is neither validated nor
     * written back.
     */
    public void initParamValue() {
        String str = CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_" + maxDistBetnNeighbours);
        if (str != null)
            txtMaxDistForNeighbors.setText("" + str);
        str = CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_" + maxPbarForCentralProbeInBoundRegion);
        if (str != null)
            txtPXbarVal.setText("" + str);
        str = CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_" + centreProbePvalue);
        if (str != null)
            txtRedPx.setText("" + str);
        str = CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_" + flankingProbePvalues);
        if (str != null)
            txtBluePx.setText("" + str);
        str = CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_" + numNeighboursRequiredForBoundRegion);
        if (str != null)
            txtNeighborNum.setText("" + str);
        str =
                CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_" + maxPvalueForNeighboursInBoundRegion);
        if (str != null)
            txtAtLeastPx.setText("" + str);
    }

    /**
     * Unlike validateParmeters, returns isValid in both modes.
     */
    public boolean validateParmetersOnRun() {
        paramPanel.requestFocus();
        return isValid;
    }

    public void setDirty(boolean dirtyFlag) {
        this.dirtyFlag = dirtyFlag;
    }

    /**
     * Checks only that s parses: Integer.parseInt when isFloat is false, Float.parseFloat
     * otherwise. So "1000.0" fails the integer check, while "1e-3" and "NaN" pass as floats. Empty
     * text fails both, and there is no range check, so "-5" passes. The isWKFLW parameter shadows
     * the field, though every caller passes the field.
     */
    private boolean validInput(String s, boolean isWKFLW, boolean isFloat,
                               String paramName) {
        try {
            if (!isFloat)
                Integer.parseInt(s);
            else
                Float.parseFloat(s);
        } catch (Exception ex) {
            // Outside workflow the user sees an error dialog at once; in workflow mode the message
            // is kept for getErrorString.
            if (!isWKFLW)
                MessagesDialog.showError("Value " + s + " is not valid for parameter " + paramName);
            else
                errorString = "Value " + s + " is not valid for parameter " + paramName;
            isValid = false;
            return false;
        }
        return true;
    }
}
