/*
 * Builds SNP analysis controls: an ASCN box with a threshold field and a manual peak-reassign box,
 * beside an LOH box with its own threshold. It keeps them in step with the shared WorkSpace.
 * createUI must run before display, which copies workspace flags and thresholds into the widgets.
 * Checkbox clicks and threshold commits (Enter or focus loss) pass through shouldCallASCN or
 * shouldCallLOH, which store flags and changed thresholds and report whether a rerun is due.
 * Validation then decides whether a command goes to callCommand. The LOH controls stay enabled
 * only while ASCN is ticked.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.snp.misc.SNPConfig;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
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
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SNPAnalysisPane extends CGHComponent
{
	private static Logger objLogger = Logger.getLogger( SNPAnalysisPane.class.getName() );
    /**
     * Shared workspace singleton. display reads the flags and thresholds from it, and every
     * listener writes its changes back to it, so other components see the same values this pane
     * shows.
     */
    private WorkSpace ws = WorkSpace.getInstance();

    /**
     * Small plain font shared by all the column labels, so they fit inside the fixed 70-pixel-high
     * outer panel.
     */
    private Font _mobjFont = new Font("Dialog",Font.PLAIN,10);
    /**
     * Static finals, so these LOH bounds and the starting value are read from SNPConfig once, when
     * the class loads. validateThreshold and validateTextboxThreshold treat both ends as
     * inclusive, so 0.1 and 50 pass with the literals shown.
     */
    public static final double LOH_DEFAULT_VALUE = SNPConfig.getProperty("LOH.THRESHOLD_DEFAULT_VALUE", 6.0);
    public static final double LOH_DEFAULT_MIN_VALUE = SNPConfig.getProperty("LOH.THRESHOLD_MIN_VALUE", 0.1);
    public static final double LOH_DEFAULT_MAX_VALUE = SNPConfig.getProperty("LOH.THRESHOLD_MAX_VALUE", 50);
    /**
     * ASCN confidence values have their own range, 0.0 to 1.0 with the literals shown, starting at
     * 0.95. The range is applied to every threshold field other than the LOH one.
     */
    public static final double ASCN_DEFAULT_VALUE = SNPConfig.getProperty("ASCN.THRESHOLD_DEFAULT_VALUE", 0.95); 
	public static final double ASCN_DEFAULT_MIN_VALUE = SNPConfig.getProperty("ASCN.THRESHOLD_MIN_VALUE", 0.0); 
	public static final double ASCN_DEFAULT_MAX_VALUE = SNPConfig.getProperty("ASCN.THRESHOLD_MAX_VALUE", 1.0);

    /**
     * Created in createUI and createLOHPanel, so they are null until createUI has run. display and
     * the listeners dereference them without checks.
     */
    private JCheckBox chkASCN, chkLOH, chkASCNManuallyReassign;
    /**
     * Each field commits its text through thresholdChange, either when Enter is pressed or when
     * the field loses focus.
     */
    private CGHTextField txtAscnCGHthreshold, txtAscnSNPthreshold, txtLOHthreshold;

    /**
     * Last threshold values accepted by shouldCallASCN and shouldCallLOH. An edit counts as a
     * change, and so triggers a rerun, only when its parsed value differs from these.
     * validateTextboxThreshold writes them back into a field after bad input. display reloads them
     * from the workspace, falling back to the defaults.
     */
    private Double oldAscnCGH = ASCN_DEFAULT_VALUE;
    private Double oldAscnSNP = ASCN_DEFAULT_VALUE;
    private Double oldLOHthresh = LOH_DEFAULT_VALUE;

    /**
     * Kept as a field so enableDisableLOHPanel can enable or disable every child of the LOH panel
     * at once. It stays null until createLOHPanel runs.
     */
    JPanel lohPanel = null;
    /**
     * Set by validateTextboxThreshold after it has shown its own error dialog. The next failing
     * validateThreshold then skips its dialog and clears the flag, so a single bad entry does not
     * produce two dialogs.
     */
    private boolean showMessage = false;

    /**
     * Constructor for the SNPAnalysisPane object
     *
     */
    public SNPAnalysisPane()
    {
        // No widgets are built here; createUI must be called before display or before any listener
        // can fire.
        super();
    }

    /**
     * Method which creates the UI
     *
     * @param parent Panel on which the UI is drawn
     */
    public void createUI(JPanel parent)
    {
        // Builds the fixed-size titled outer panel. The ASCN sub-panel spans grid columns 0 to 2
        // with weight 1, so it takes any spare width, while the LOH sub-panel sits in column 3
        // with weight 0 and keeps its natural width.
        JPanel snpPanel = new CustomisedPanel();
        ((CustomisedPanel) snpPanel).setDrawbg(true);
        snpPanel.setFont(new Font("SansSerif", Font.BOLD, 14));
        Border lineBorder1 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        TitledBorder snpTitledBorder = new TitledBorder(lineBorder1, 
        		getLiteral(31627));
        Border snpborder = BorderFactory.createCompoundBorder(snpTitledBorder, BorderFactory
                .createEmptyBorder(-7, 0, 0, 0));
        snpPanel.setBorder(snpborder);
        Dimension snpDimension = new Dimension(330, 70);
        snpPanel.setPreferredSize(snpDimension);
        // Setting the minimum size equal to the preferred size keeps GridBagLayout from shrinking
        // the panel when the parent is short of space.
        snpPanel.setMinimumSize(snpDimension);
        snpPanel.setMaximumSize(snpDimension);
        snpPanel.setToolTipText(getLiteral(31627));
        snpPanel.setLayout(new GridBagLayout());
        snpPanel.add(createASCNPanel(), new GridBagConstraints(0, 0, 3, 1, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        snpPanel.add(createLOHPanel(), new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));

        // The parent's layout manager is replaced and this panel is added at grid cell 0,0 with
        // fill BOTH, so the panel is laid out to fill the parent.
        parent.setLayout(new GridBagLayout());
        parent.add(snpPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    private Component createLOHPanel()
    {
        // Builds the LOH sub-panel as a two-by-two grid: labels in row 0, the checkbox and
        // threshold field in row 1. Assigning the lohPanel field here is what lets
        // enableDisableLOHPanel toggle this panel later.
        lohPanel = new CustomisedPanel();
        ((CustomisedPanel) lohPanel).setDrawbg(true);
        lohPanel.setFont(new Font("SansSerif", Font.BOLD, 12));
        Border lineBorder1 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        TitledBorder lohTitledBorder = new TitledBorder(lineBorder1, getLiteral(31628));
        CompoundBorder lohborder = BorderFactory
                .createCompoundBorder(lohTitledBorder, BorderFactory.createEmptyBorder(-7, 0, 0, 0));
        lohPanel.setBorder(lohborder);

        lohPanel.setLayout(new GridBagLayout());

        JLabel lblThreshold = new JLabel(getLiteral(31634));
        JLabel lblPeaks = new JLabel(getLiteral(6198));
        chkLOH = new JCheckBox("");
        txtLOHthreshold = new CGHTextField();

        lblThreshold.setFont(_mobjFont);
        lblPeaks.setFont(_mobjFont);

        lohPanel.add(lblThreshold, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        lohPanel.add(lblPeaks, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // The negative ipady shrinks the checkbox below its preferred height, so the second row
        // fits in the compact outer panel. The threshold field uses -3 for the same reason.
        lohPanel.add(chkLOH, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 0, -4));
        lohPanel.add(txtLOHthreshold, new GridBagConstraints(1, 1, 1, 1, 0, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0,
                -3));

        // shouldCallLOH both decides whether a run is due and records the new flag and threshold,
        // so it must run first. Validation happens only when a run is due. Example: with LOH_FLAG
        // false and the field showing 6.0, ticking the box stores true and returns true; 6.0
        // validates, and PERFORM_LOH runs if an experiment is selected.
        chkLOH.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (shouldCallLOH())
                {
                    if (validateThreshold(txtLOHthreshold, 30591))
                    {
                        if (ws.getExperiments().getSelectedExperiment() != null)
                            callCommand("PERFORM_LOH");
                    }
                    else
                    {
                        // After a failed validation the field shows the stored workspace
                        // threshold. If none is stored, the default is shown and also stored, so
                        // later reads find a value.
                        Double tempLOHthreshold = (Double) ws.get(CGHWorkspaceKeys.LOH_THRESHOLD);
                        if (tempLOHthreshold != null)
                        {
                            txtLOHthreshold.setText(tempLOHthreshold.toString());
                        }
                        else
                        {
                            txtLOHthreshold.setText(LOH_DEFAULT_VALUE + "");
                            ws.set(CGHWorkspaceKeys.LOH_THRESHOLD, new Double(LOH_DEFAULT_VALUE));
                        }
                    }
                }
                // Runs whether or not a command was issued, so the status bar reflects flag
                // changes as well as reruns.
                CGHUIManager.getInstance().refreshStatusBarLabel();
            }
        });

        // Enter is bound through the field's own input and action maps. The action name "pressed"
        // only has to match within this field's two maps, and it leads to the same thresholdChange
        // path as focus loss.
        txtLOHthreshold.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
        txtLOHthreshold.getActionMap().put("pressed", getThresholdAction());
        txtLOHthreshold.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent event)
            {
                thresholdChange(event);
            }

        });
        return lohPanel;

    }

    /**
     * Creates the ASCN panel
     *
     * @return Panel which contains the ASCN controls
     */
    private Component createASCNPanel()
    {
        // Builds the ASCN sub-panel. Row 0 holds the threshold, SNP and reassign labels, and row 1
        // holds the ASCN box, the SNP threshold field and the manual-reassign box. One action
        // listener serves both boxes, and one focus adapter serves the threshold fields.
        JPanel ascnPanel = new CustomisedPanel();
        ((CustomisedPanel) ascnPanel).setDrawbg(true);
        ascnPanel.setFont(new Font("SansSerif", Font.BOLD, 12));
        Border lineBorder1 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        TitledBorder ascnTitledBorder = new TitledBorder(lineBorder1, getLiteral(31629));
        CompoundBorder ascnborder = BorderFactory.createCompoundBorder(ascnTitledBorder, BorderFactory
                .createEmptyBorder(-7, 0, 0, 0));
        ascnPanel.setBorder(ascnborder);
        ascnPanel.setLayout(new GridBagLayout());

        JLabel lblThreshold = new JLabel(getLiteral(31634));

        // HTML label text lets each label break onto two lines; the leading non-breaking spaces
        // indent the first line to sit over the field.
        JLabel lblCGHthreshold = new JLabel("<HTML>&nbsp;&nbsp;CGH CN<br>Conf. Level</html>");
        JLabel lblSNPthreshold = new JLabel("<HTML>&nbsp;&nbsp;&nbsp;SNP CN<br>Conf. Level</html>");
        JLabel lblPeaks = new JLabel("<HTML>Manually<br>Reassign Peaks</html>");
        chkASCN = new JCheckBox("");
        txtAscnCGHthreshold = new CGHTextField();
        txtAscnSNPthreshold = new CGHTextField();
        chkASCNManuallyReassign = new JCheckBox("");

        lblThreshold.setFont(_mobjFont);
        lblCGHthreshold.setFont(_mobjFont);
        lblSNPthreshold.setFont(_mobjFont);
        lblPeaks.setFont(_mobjFont);

        ascnPanel.add(lblThreshold, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        ascnPanel.add(lblSNPthreshold, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        ascnPanel.add(lblPeaks, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        ascnPanel.add(chkASCN, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, -4));
        ascnPanel.add(txtAscnSNPthreshold, new GridBagConstraints(1, 1, 1, 1, 0.5, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, -3));
        ascnPanel.add(chkASCNManuallyReassign, new GridBagConstraints(2, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, -4));

        // The shared listener tells the two boxes apart by event source. The selected experiment
        // is read once, at the start, and used by both branches.
        ActionListener ascnActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                Experiment experiment = ws.getExperiments().getSelectedExperiment();
                if (ae.getSource().equals(chkASCN))
                {
                    // shouldCallASCN runs before enableDisableLOHPanel because it can untick
                    // chkASCN when its checks fail, and the LOH panel must follow the box's final
                    // state.
                    boolean callASCN = shouldCallASCN();
                    enableDisableLOHPanel();
                    if (callASCN)
                    {
                        // The && short-circuits, so the SNP field is not validated, and shows no
                        // dialog, when the CGH field has already failed.
                        if (validateThreshold(txtAscnCGHthreshold, 30587)
                                && validateThreshold(txtAscnSNPthreshold, 30588))
                        {
                            if (CGHUtil.checkForSNPArrays(null))
                            {
                                if (experiment != null)
                                    callCommand("PERFORM_ASCN");
                            }
                            else
                            {
                                // When CGHUtil.checkForSNPArrays(null) returns false, the tick is
                                // rolled back in the box, in ASCN_FLAG and in the LOH panel, so
                                // the three agree again after the error dialog.
                                JOptionPane.showMessageDialog(CGHUIManager.frame,
                                        CGHMessages.getMessage(31666), CGHMessages
                                                .getMessage(2005),
                                        JOptionPane.ERROR_MESSAGE);
                                chkASCN.setSelected(false);
                                ws.set(CGHWorkspaceKeys.ASCN_FLAG, new Boolean(false));
                                enableDisableLOHPanel();
                            }
                        }
                        else
                        {
                            // Validation failed, so each field is reset to its stored workspace
                            // threshold. A missing threshold gets the default, which is written to
                            // the workspace as well.
                            Double storedThreshold = (Double) ws.get(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD);
                            if (storedThreshold != null)
                            {
                                txtAscnCGHthreshold.setText(storedThreshold.toString());
                            }
                            else
                            {
                                txtAscnCGHthreshold.setText(ASCN_DEFAULT_VALUE + "");
                                ws.set(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD, new Double(ASCN_DEFAULT_VALUE));
                            }

                            storedThreshold = (Double) ws.get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD);
                            if (storedThreshold != null)
                            {
                                txtAscnSNPthreshold.setText(storedThreshold.toString());                               
                            }
                            else
                            {
                                txtAscnSNPthreshold.setText(ASCN_DEFAULT_VALUE + "");
                                ws.set(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD, new Double(ASCN_DEFAULT_VALUE));
                                txtAscnCGHthreshold.setText(ASCN_DEFAULT_VALUE + "");
                                ws.set(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD, new Double(ASCN_DEFAULT_VALUE + ""));
                            }
                        }
                    }
                }
                else if (ae.getSource().equals(chkASCNManuallyReassign))
                {
                    // The reassign command runs only on a tick, and only when an experiment is
                    // selected and it has at least one selected array.
                    if (experiment != null)
                    {
                        MicroArrayInfo mai[] = experiment.getSelectedArrays();
                        if (mai != null && mai.length > 0)
                        {
                            if (chkASCNManuallyReassign.isSelected())
                            {
                                // The flag is stored before callCommand, so the command sees the
                                // tick.
                                ws.set(CGHWorkspaceKeys.ASCN_MANUALLY_REASSIGN_PEAKS_FLAG, new Boolean(
                                        chkASCNManuallyReassign.isSelected()));
                                ws.set(CGHWorkspaceKeys.REASSIGN_DIALOG_SHOW_CANCEL, true);//set the Apply button disable
                                int start = 0;
                                int length = 0;
                                // REASSIGN_DIALOG_SHOW_CANCEL is set to true just before this call
                                // and to false just after, so it is true exactly while callCommand
                                // runs.
                                callCommand("UPDATE_ASCN_MANUALLY_REASSIGN_PEAKS");
                                ws.set(CGHWorkspaceKeys.REASSIGN_DIALOG_SHOW_CANCEL, false);//Re-enable the button after it's usage
                            }
                        }
                    }
                    // Written again after the block so that an untick, or a tick with no
                    // experiment or no selected arrays, is still recorded in the workspace.
                    ws.set(CGHWorkspaceKeys.ASCN_MANUALLY_REASSIGN_PEAKS_FLAG, new Boolean(chkASCNManuallyReassign
                            .isSelected()));

                }
                CGHUIManager.getInstance().refreshStatusBarLabel();
            }
        };
        chkASCN.addActionListener(ascnActionListener);
        chkASCNManuallyReassign.addActionListener(ascnActionListener);

        // One adapter is shared by both ASCN fields; thresholdChange tells them apart by the event
        // source.
        FocusAdapter focusListner = new FocusAdapter()
        {
            public void focusLost(FocusEvent event)
            {
                thresholdChange(event);
            }

        };

        txtAscnCGHthreshold.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
        txtAscnCGHthreshold.getActionMap().put("pressed", getThresholdAction());
        txtAscnCGHthreshold.addFocusListener(focusListner);

        txtAscnSNPthreshold.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
        txtAscnSNPthreshold.getActionMap().put("pressed", getThresholdAction());
        txtAscnSNPthreshold.addFocusListener(focusListner);

        return ascnPanel;
    }
    
    /**
     * This method will be fired when threshold change event fired
     * it can be due to pressing the enter key or re focussing the focus
     * @param event - action event or focus event
     */
    private synchronized void thresholdChange(AWTEvent event)
    {
        // Handles a commit from any of the three threshold fields. While it runs, the field's
        // focus listeners are removed: the modal dialogs it can show take focus, which would
        // otherwise fire focusLost again and re-enter this method on the same thread. Being
        // synchronized does not block re-entry from the same thread.
        FocusListener fl[] = null;
        // The cast is guarded so that only the three threshold fields have their listeners
        // stripped, and later restored.
        if (event.getSource().equals(txtAscnCGHthreshold) || event.getSource().equals(txtAscnSNPthreshold)
                || event.getSource().equals(txtLOHthreshold))
            fl = switchOffFocusListeners((CGHTextField) event.getSource());

        if (event.getSource().equals(txtAscnCGHthreshold))
        {
            // If shouldCallASCN reports a change, the edited field is validated and PERFORM_ASCN
            // runs for the selected experiment. If validation fails, the stored value, or the
            // default, is put back in the field.
            if (shouldCallASCN())
            {
                if (validateThreshold(txtAscnCGHthreshold, 30587))
                {
                    if (ws.getExperiments().getSelectedExperiment() != null)
                        callCommand("PERFORM_ASCN");
                }
                else
                {
                    Double tempAscnthreshold = (Double) ws.get(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD);
                    if (tempAscnthreshold != null)
                    {
                        txtAscnCGHthreshold.setText(tempAscnthreshold.toString());
                    }
                    else
                    {
                        txtAscnCGHthreshold.setText(ASCN_DEFAULT_VALUE + "");
                        ws.set(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD, new Double(ASCN_DEFAULT_VALUE + ""));
                    }
                }
            }
            else if (!validateThreshold(txtAscnCGHthreshold, 30587))
            {
                Double tempAscnthreshold = (Double) ws.get(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD);
                if (tempAscnthreshold != null)
                {
                    txtAscnCGHthreshold.setText(tempAscnthreshold.toString());
                }
                else
                {
                    txtAscnCGHthreshold.setText(ASCN_DEFAULT_VALUE + "");
                    ws.set(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD, new Double(ASCN_DEFAULT_VALUE + ""));
                }
            }
        }
        else if (event.getSource().equals(txtAscnSNPthreshold))
        {
            // Example: ASCN is on, 0.95 is stored and the user enters 1.5 here. shouldCallASCN
            // calls validateTextboxThreshold, which rejects 1.5 as above 1.0, shows the error and
            // puts 0.95 back. shouldCallASCN returns false, and the following validateThreshold
            // then passes on 0.95, so no command runs.
            if (shouldCallASCN())
            {
                if (validateThreshold(txtAscnSNPthreshold, 30588))
                {
                    if (ws.getExperiments().getSelectedExperiment() != null)
                        callCommand("PERFORM_ASCN");
                }
                else
                {
                    Double tempAscnthreshold = (Double) ws.get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD);
                    if (tempAscnthreshold != null)
                    {
                        txtAscnSNPthreshold.setText(tempAscnthreshold.toString());
                    }
                    else
                    {
                        txtAscnSNPthreshold.setText(ASCN_DEFAULT_VALUE + "");
                        ws.set(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD, new Double(ASCN_DEFAULT_VALUE));
                        txtAscnCGHthreshold.setText(ASCN_DEFAULT_VALUE + "");
                        ws.set(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD, new Double(ASCN_DEFAULT_VALUE + ""));
                    }

                }
            }
            else if (!validateThreshold(txtAscnSNPthreshold, 30588))
            {
                Double aSNPthreshold = (Double) ws.get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD);
                if (aSNPthreshold != null)
                {
                    txtAscnSNPthreshold.setText(aSNPthreshold.toString());
                }
                else
                {
                    txtAscnSNPthreshold.setText(ASCN_DEFAULT_VALUE + "");
                    ws.set(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD, new Double(ASCN_DEFAULT_VALUE));
                    txtAscnCGHthreshold.setText(ASCN_DEFAULT_VALUE + "");
                    ws.set(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD, new Double(ASCN_DEFAULT_VALUE + ""));
                }

            }
        }
        else if (event.getSource().equals(txtLOHthreshold))
        {
            // Same pattern as the ASCN fields, using shouldCallLOH, the LOH bounds, the
            // LOH_THRESHOLD key and the PERFORM_LOH command.
            if (shouldCallLOH())
            {

                if (validateThreshold(txtLOHthreshold, 30591))
                {
                    if (ws.getExperiments().getSelectedExperiment() != null)
                        callCommand("PERFORM_LOH");
                }
                else
                {
                    Double tempLOHthreshold = (Double) ws.get(CGHWorkspaceKeys.LOH_THRESHOLD);
                    if (tempLOHthreshold != null)
                    {
                        txtLOHthreshold.setText(tempLOHthreshold.toString());
                    }
                    else
                    {
                        txtLOHthreshold.setText(LOH_DEFAULT_VALUE + "");
                        ws.set(CGHWorkspaceKeys.LOH_THRESHOLD, new Double(LOH_DEFAULT_VALUE));
                    }
                }
            }
            else if (!validateThreshold(txtLOHthreshold, 30591))
            {
                Double LOHthreshold = (Double) ws.get(CGHWorkspaceKeys.LOH_THRESHOLD);
                if (LOHthreshold != null)
                {
                    txtLOHthreshold.setText(LOHthreshold.toString());
                }
                else
                {
                    txtLOHthreshold.setText(LOH_DEFAULT_VALUE + "");
                    ws.set(CGHWorkspaceKeys.LOH_THRESHOLD, new Double(LOH_DEFAULT_VALUE));
                }
            }
        }
        // Listeners are restored only after all dialogs and text changes are done, so the field's
        // own setText and focus changes cannot re-trigger this method.
        if (event.getSource().equals(txtAscnCGHthreshold) || event.getSource().equals(txtAscnSNPthreshold)
                || event.getSource().equals(txtLOHthreshold))
            switchONFocusListeners((CGHTextField) event.getSource(), fl);
        // The status bar is refreshed after every commit, including ones that changed nothing.
        CGHUIManager.getInstance().refreshStatusBarLabel();
    }

    /**
     * Re-registers the given focus listeners on the text field
     *
     * @param txtThreshold text field to restore the listeners on
     * @param fl listeners previously removed, may be null
     */
    private void switchONFocusListeners(CGHTextField txtThreshold, FocusListener fl[])
    {
        // A null array, meaning no listeners were removed, is a no-op. Listeners are re-added in
        // the order getFocusListeners returned them.
        if (fl != null)
        {
            for (int i = 0; i < fl.length; i++)
            {
                txtThreshold.addFocusListener(fl[i]);
            }
        }
    }

    /**
     * Removes all focus listeners from the text field
     *
     * @param txtThreshold text field to strip the listeners from
     * @return the removed listeners
     */
    private FocusListener[] switchOffFocusListeners(CGHTextField txtThreshold)
    {
        // getFocusListeners returns an array, so removing listeners while looping over it does not
        // disturb the loop. Every focus listener on the field is removed, not only the ones added
        // here, and all stay off until switchONFocusListeners runs.
        FocusListener fl[] = txtThreshold.getFocusListeners();
        for (int i = 0; i < fl.length; i++)
            txtThreshold.removeFocusListener(fl[i]);
        return fl;
    }

    /**
     * Method which gets the action when a threshold is chnaged
     *
     * @return The Action
     */
    private Action getThresholdAction()
    {

        // A new action instance is returned for each field; all of them route to thresholdChange,
        // which tells the fields apart by event source.
        return new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                thresholdChange(e);
            }
        };
    }

    /**
     * Method which determines if LOH has to be called
     *
     * @return True if it has to be called False Otherwise
     */
    protected boolean shouldCallLOH()
    {
        // Compares the box with LOH_FLAG. Off and off returns false. Off while the flag is on
        // stores false and returns true, so an untick triggers a run. On while the flag is off
        // stores true, records the field's value and returns true. On and on returns true only
        // when the validated value differs from oldLOHthresh. LOH_FLAG must already hold a
        // Boolean, which display ensures.
        if (!chkLOH.isSelected())
        {
            if (!((Boolean) ws.get(CGHWorkspaceKeys.LOH_FLAG)).booleanValue())
            {
                return false;
            }
            else
            {
                ws.set(CGHWorkspaceKeys.LOH_FLAG, new Boolean(chkLOH.isSelected()));
                return true;
            }
        }
        else
        {
            if (!((Boolean) ws.get(CGHWorkspaceKeys.LOH_FLAG)).booleanValue())
            {
                ws.set(CGHWorkspaceKeys.LOH_FLAG, new Boolean(chkLOH.isSelected()));
                // Example: if oldLOHthresh is 6.0 and the field reads "8", then 8.0 becomes both
                // the cached value and LOH_THRESHOLD. If the field reads "6", nothing is stored,
                // but the method still returns true because the box was just ticked.
                double lastSetValue = Double.parseDouble(txtLOHthreshold.getText());
                if (oldLOHthresh.doubleValue() != lastSetValue)
                {
                    oldLOHthresh = lastSetValue;
                    ws.set(CGHWorkspaceKeys.LOH_THRESHOLD, new Double(lastSetValue));
                }
                return true;
            }
            else if (validateTextboxThreshold(txtLOHthreshold, oldLOHthresh))
            {
                boolean ret = false;
                double lastSetValue = Double.parseDouble(txtLOHthreshold.getText());
                // An exact double comparison: "6", "6.0" and "6.00" all parse to 6.0, so retyping
                // the same number in another form does not trigger a rerun.
                if (oldLOHthresh.doubleValue() != lastSetValue)
                {
                    oldLOHthresh = lastSetValue;
                    ws.set(CGHWorkspaceKeys.LOH_THRESHOLD, new Double(lastSetValue));
                    ws.set(CGHWorkspaceKeys.LOH_FLAG, new Boolean(chkLOH.isSelected()));
                    ret = true;
                }
                return ret;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Method which determines if ASCN has to be called
     *
     * @return True if it has to be called False Otherwise
     */
    protected boolean shouldCallASCN()
    {
        // With the box unticked, this works like shouldCallLOH: an untick while ASCN_FLAG is on
        // stores false and returns true. With the box ticked, each call, including a threshold
        // edit, first requires ABERRATION_FLAG to be true, ABERRATION_TYPE to be neither "4" nor
        // "0", and a valid genotype reference. If any check fails, the tick is rolled back and the
        // method returns false.
        if (!chkASCN.isSelected())
        {
            if (!((Boolean) ws.get(CGHWorkspaceKeys.ASCN_FLAG)).booleanValue())
            {
                return false;
            }
            else
            {
                ws.set(CGHWorkspaceKeys.ASCN_FLAG, new Boolean(chkASCN.isSelected()));
                return true;
            }
        }
        else
        {
            // Every rejecting path unticks the box and writes the cleared flag before calling
            // enableDisableLOHPanel, which reads the box to decide the LOH panel state.
            if (!((Boolean) ws.get(CGHWorkspaceKeys.ABERRATION_FLAG)).booleanValue())
            {
                JOptionPane.showMessageDialog(CGHUIManager.frame, getLiteral(32054),
                        getLiteral(2005), JOptionPane.ERROR_MESSAGE);
                chkASCN.setSelected(false);
                ws.set(CGHWorkspaceKeys.ASCN_FLAG, new Boolean(chkASCN.isSelected()));
                enableDisableLOHPanel();
                return false;
            }
            else
            {
                // ABERRATION_TYPE must hold a non-null String here; a null value would throw when
                // equals is called on it.
                String refName = (String) ws.get(CGHWorkspaceKeys.ABERRATION_TYPE);
                if (refName.equals("4") || refName.equals("0"))
                {
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                            .getMessage(31774), getLiteral(2005),
                            JOptionPane.ERROR_MESSAGE);
                    chkASCN.setSelected(false);
                    ws.set(CGHWorkspaceKeys.ASCN_FLAG, new Boolean(chkASCN.isSelected()));
                    enableDisableLOHPanel();
                    return false;
                }
                else if (!CGHUtil.checkForValidGenotypeReference(true))
                {
                    chkASCN.setSelected(false);
                    ws.set(CGHWorkspaceKeys.ASCN_FLAG, new Boolean(chkASCN.isSelected()));
                    enableDisableLOHPanel();
                    return false;
                }

                // A fresh tick, where the flag is still false, stores true and reports a run
                // without looking at the threshold fields.
                if (!((Boolean) ws.get(CGHWorkspaceKeys.ASCN_FLAG)).booleanValue())
                {
                    ws.set(CGHWorkspaceKeys.ASCN_FLAG, new Boolean(chkASCN.isSelected()));
                    return true;
                }
                else if (validateTextboxThreshold(txtAscnCGHthreshold, oldAscnCGH)
                        && validateTextboxThreshold(txtAscnSNPthreshold, oldAscnSNP))
                {
                    boolean ret = false;
                    double cghthresh = Double.parseDouble(txtAscnCGHthreshold.getText());
                    // Each field is compared with its own cached value; the method returns true
                    // when either one changed, and each changed value is stored along with the
                    // flag.
                    if (oldAscnCGH.doubleValue() != cghthresh)
                    {
                        oldAscnCGH = cghthresh;
                        ws.set(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD, new Double(cghthresh));
                        ws.set(CGHWorkspaceKeys.ASCN_FLAG, new Boolean(chkASCN.isSelected()));
                        ret = true;
                    }
                    double snpthresh = Double.parseDouble(txtAscnSNPthreshold.getText());
                    if (oldAscnSNP.doubleValue() != snpthresh)
                    {
                        oldAscnSNP = snpthresh;
                        ws.set(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD, new Double(snpthresh));
                        ws.set(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD, new Double(snpthresh));
                        ws.set(CGHWorkspaceKeys.ASCN_FLAG, new Boolean(chkASCN.isSelected()));
                        ret = true;
                    }
                    return ret;
                }
            }
        }
        // Reached when a threshold failed validation while ASCN was already on.
        return false;
    }

    /**
     * Method which validates the threshold value
     *
     * @param txtThreshold and fieldname
	 * @return true if the specified threshold value is valid
     */
    private boolean validateThreshold(CGHTextField txtThreshold, int fieldName)
    {
        // Validates a field's trimmed text against the bounds for its kind: the LOH field uses the
        // LOH limits, and any other field the ASCN limits. Empty text fails without a dialog.
        // Unparsable or out-of-range text fails with a dialog, unless showMessage says one was
        // just shown.
        String strValue;
        try
        {
            strValue = txtThreshold.getText().trim();
            // An empty field returns false silently; the callers then restore the stored or
            // default value themselves.
            if (strValue.equals(""))
            {
                return false;
            }
            double thresholdValue = Double.parseDouble(strValue);
            double thresholdMinValue = 0.0;
            double thresholdMaxValue = 0.0;
            if (txtThreshold.equals(txtLOHthreshold))
            {
                thresholdMinValue = LOH_DEFAULT_MIN_VALUE;
                thresholdMaxValue = LOH_DEFAULT_MAX_VALUE;
            }
            else
            {
                thresholdMinValue = ASCN_DEFAULT_MIN_VALUE;
                thresholdMaxValue = ASCN_DEFAULT_MAX_VALUE;
            }


            // Both bounds are inclusive. Example with the LOH literals: 0.1 and 50 pass, while
            // 0.05 and 75 fail.
            if (thresholdValue < thresholdMinValue || thresholdValue > thresholdMaxValue
                    || Double.toString(thresholdValue).equals("-" + thresholdMinValue))
            {
                // When showMessage is set, the dialog is skipped and the flag is consumed, so only
                // the next failure after a validateTextboxThreshold error is silenced.
                if (!showMessage)
                {
                    JOptionPane.showMessageDialog(CGHUIManager.frame,
                            "Threshold value should be equal to or between 0.0 to " + thresholdMaxValue, CGHMessages
                                    .getMessage(2), JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    showMessage = false;
                }

                // After an out-of-range value, the field is refilled from the workspace lookup
                // when it returns a value, otherwise from the default for the field's kind.
                Double lastValue = (Double) ws.get(fieldName);
                if (lastValue != null)
                    txtThreshold.setText(lastValue.toString());
                else
                {
                    if (txtThreshold.equals(txtLOHthreshold))
                        txtThreshold.setText(LOH_DEFAULT_VALUE + "");
                    else
                        txtThreshold.setText(ASCN_DEFAULT_VALUE + "");
                }

                return false;
            }

        }
        catch (NumberFormatException ne)
        {
            // The same showMessage rule applies to parse errors. This dialog has a null parent, so
            // it is not tied to the main frame.
            if (!showMessage)
            {
                JOptionPane.showMessageDialog(null, CGHMessages.getMessage(6235));
            }
            else
            {
                showMessage = false;
            }
            return false;
        }
        return true;
    }

    private boolean validateTextboxThreshold(CGHTextField txtThreshold, Double oldValue)
    {
        String strValue;
        if (txtThreshold.getText().length() >= 0)
        {
            try
            {
                strValue = txtThreshold.getText();
                // Used by the should-call methods on untrimmed text. Unlike validateThreshold, it
                // puts the caller's cached old value back into the field and selects all of it so
                // the user can retype at once.
                double thresholdValue = Double.parseDouble(strValue);
                double thresholdMinValue = 0.0;
                double thresholdMaxValue = 0.0;
                if (txtThreshold.equals(txtLOHthreshold))
                {
                    thresholdMinValue = LOH_DEFAULT_MIN_VALUE;
                    thresholdMaxValue = LOH_DEFAULT_MAX_VALUE;
                }
                else
                {
                    thresholdMinValue = ASCN_DEFAULT_MIN_VALUE;
                    thresholdMaxValue = ASCN_DEFAULT_MAX_VALUE;
                }

                if (thresholdValue < thresholdMinValue || thresholdValue > thresholdMaxValue
                        || strValue.equals("-" + thresholdMinValue))
                {
                    // Set before the dialog, so the validateThreshold call that follows in the
                    // same commit stays quiet.
                    showMessage = true;
                    JOptionPane.showMessageDialog(CGHUIManager.frame,
                            "Threshold value should be equal to or between 0.0 to " + thresholdMaxValue, CGHMessages
                                    .getMessage(2), JOptionPane.ERROR_MESSAGE);
                    // Example: if oldValue is 0.95, the field shows "0.95", fully selected.
                    txtThreshold.setText("" + oldValue);
                    txtThreshold.selectAll();
                    return false;
                }
            }
            catch (NumberFormatException ne)
            {
                showMessage = true;
                String message = null;
                // The message pattern gets the rejected text inserted before the field is reset,
                // so the dialog shows what the user typed.
                message = CGHMessages.getPattern(20094, new String[] {
                    txtThreshold.getText()});
                JOptionPane.showMessageDialog(CGHUIManager.frame, message, CGHMessages
                        .getMessage(2), JOptionPane.ERROR_MESSAGE);
                txtThreshold.setText("" + oldValue);
                txtThreshold.selectAll();
                return false;
            }
        }
        else
        {
            if (null != oldValue)
            {
                txtThreshold.setText("" + oldValue);
                txtThreshold.selectAll();
            }
            return true;
        }
        return true;
    }

    /**
     * Refresh the UI
     *
     * @throws Exception
     */
    public void display() throws Exception
    {
        // Copies the workspace state into the widgets. Missing flags are written as FALSE, so the
        // Boolean casts in the should-call methods always find a value after this runs. Cached old
        // thresholds are reset to the stored value or the default, so change detection compares
        // against the workspace. Field text is replaced only when a value is stored; otherwise the
        // field keeps its current text.
        Boolean bVal = (Boolean) ws.get(CGHWorkspaceKeys.ASCN_FLAG);
        if (bVal == null)
            ws.set(CGHWorkspaceKeys.ASCN_FLAG, (bVal = Boolean.FALSE));
        chkASCN.setSelected(bVal.booleanValue());

        bVal = (Boolean) ws.get(CGHWorkspaceKeys.ASCN_MANUALLY_REASSIGN_PEAKS_FLAG);
        if (bVal == null)
            ws.set(CGHWorkspaceKeys.ASCN_MANUALLY_REASSIGN_PEAKS_FLAG, (bVal = Boolean.FALSE));
        chkASCNManuallyReassign.setSelected(bVal.booleanValue());

        bVal = (Boolean) ws.get(CGHWorkspaceKeys.LOH_FLAG);
        if (bVal == null)
            ws.set(CGHWorkspaceKeys.LOH_FLAG, (bVal = Boolean.FALSE));
        chkLOH.setSelected(bVal.booleanValue());

        Double storedThreshold = (Double) ws.get(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD);
        // The cached value is reset even when nothing is stored, so an edit to the default after a
        // reload is not treated as a change.
        oldAscnCGH = (storedThreshold != null) ? storedThreshold : new Double(ASCN_DEFAULT_VALUE);
        if (storedThreshold != null)
            txtAscnCGHthreshold.setText(storedThreshold.toString());

        storedThreshold = (Double) ws.get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD);
        oldAscnSNP = (storedThreshold != null) ? storedThreshold : new Double(ASCN_DEFAULT_VALUE);
        if (storedThreshold != null)
        {
            txtAscnSNPthreshold.setText(storedThreshold.toString()); 
            txtAscnCGHthreshold.setText(storedThreshold.toString());
        }

        storedThreshold = (Double) ws.get(CGHWorkspaceKeys.LOH_THRESHOLD);
        oldLOHthresh = (storedThreshold != null) ? storedThreshold : new Double(LOH_DEFAULT_VALUE);
        if (storedThreshold != null)
            txtLOHthreshold.setText(storedThreshold.toString());
        // Run last, so the LOH panel state follows the ASCN box just restored. With ASCN off, this
        // also clears the LOH and reassign flags that were read above.
        enableDisableLOHPanel();
    }

    /**
     * Enables the LOH panel when ASCN is selected, otherwise disables it and clears the dependent selections
     */
    private void enableDisableLOHPanel()
    {
        // With ASCN ticked, the LOH panel is enabled and LOH_FLAG mirrors chkLOH. Otherwise LOH
        // and manual reassign are unticked, the panel is disabled, and the ASCN, LOH and reassign
        // flags are all written false. Calling setSelected from code fires no action events, so
        // the checkbox listeners do not run here.
        if (chkASCN.isSelected()) 
				        {
            CGHUtil.recursiveEnableDisable(lohPanel, true);
            ws.set(CGHWorkspaceKeys.LOH_FLAG, chkLOH.isSelected());
        }
        else
        {
            ws.set(CGHWorkspaceKeys.LOH_FLAG, false);
            chkLOH.setSelected(false);
            CGHUtil.recursiveEnableDisable(lohPanel, false);
            chkASCNManuallyReassign.setSelected(false);
            ws.set(CGHWorkspaceKeys.ASCN_FLAG, false);
            ws.set(CGHWorkspaceKeys.ASCN_MANUALLY_REASSIGN_PEAKS_FLAG, false);
        }
    }

}
