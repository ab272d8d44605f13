/*
 * Builds the view preferences dialog and moves its values between the widgets and the shared
 * WorkSpace. createUI must run first: it builds the buttons, then every sub-panel and widget that
 * the other methods read. showDataInDialog fills the widgets from the workspace and makes working
 * copies: viewPlotMap holds the plot flags per view and mPatterns holds the rendering patterns per
 * design type. The listeners edit these copies and enable Apply, which serves as the
 * unsaved-changes flag. Apply and OK run validate, write the widgets and copies back through
 * setDataInWorkSpace and refresh the stacked views, while resetSettings writes defaults to the
 * workspace and reloads.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.CustomScaleMenuItem;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.JTextFieldLimit;
import com.telvizo.cgh.ui.components.ScatterPlotMenuItem;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.RenderingPattern;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ShadowSettings;
import com.jidesoft.tooltip.shadows.DropShadow;
import com.jidesoft.tooltip.shadows.LeftBottomDrop;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import de.centigrade.agilentlaf.support.AgilentLafControl;
import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * class to launch the dialog box to modify the view settings(Rendering Pattern)
 */
public class ViewPreferenceSettingDialog extends CGHDialog
{
	// A private Logger
	private static final Logger logger = Logger.getLogger(ViewPreferenceSettingDialog.class.getName());
	// WorkSpace object
	private WorkSpace ws = WorkSpace.getInstance();

	/**
	 * Values the caller stores under VIEW_FLAG; showDataInDialog maps them to a view combo entry.
	 * The first three equal the view combo indexes and the viewPlotMap row indexes. FROM_NO_VIEW
	 * (3), like any unknown value, selects the fourth combo entry.
	 */
	public static final int FROM_GENOME_VIEW = 0;
	public static final int FROM_CHROMSOME_VIEW = 1;
	public static final int FROM_GENE_VIEW = 2;
	public static final int FROM_NO_VIEW = 3;

	/**
	 * Static, so they outlive one dialog instance. setDataInWorkSpace and showDataInDialog record
	 * the selected view and design type here, and the next showDataInDialog restores them before
	 * the VIEW_FLAG switch and the SNP check may override them.
	 */
	private static int index_of_view_combo = 0;
	private static int index_of_designType_combo = 0;

	// strings for combo box data
	private final String[] viewNames = { CGHMessages.getMessage(6116),
			CGHMessages.getMessage(6065),
			CGHMessages.getMessage(6112),
			CGHMessages.getMessage(6243) };

	/**
	 * Items of the scatter plot, green intensity, red intensity and ASCN pattern combos.
	 * setPatterns stores the chosen item text in the RenderingPattern, and showDataInDialog
	 * matches items back by equal text.
	 */
	private final String[] scatterplotRenderingTypes = { CGHMessages.getMessage(6249),
			CGHMessages.getMessage(6250),
			CGHMessages.getMessage(6251),
			CGHMessages.getMessage(30940),
			CGHMessages.getMessage(30941),
			CGHMessages.getMessage(30942) };
	/**
	 * Items of the moving average pattern combo; the LOH pattern combo is built from the first
	 * entry only.
	 */
	private final String[] movAvgRenderingTypes = { CGHMessages.getMessage(6252),
			CGHMessages.getMessage(6253),
			CGHMessages.getMessage(6254),
			CGHMessages.getMessage(6258) };
	/**
	 * Items of the aberration pattern combo.
	 */
	private final String[] aberrationRenderingTypes = { CGHMessages.getMessage(6255),
			CGHMessages.getMessage(6257),
			CGHMessages.getMessage(6258) };

	/**
	 * Design type combo items, which are also the keys for a RenderingPattern in mPatterns.
	 * showDataInDialog selects index 1 when the stacked triage view reports SNP data and 0
	 * otherwise, and setPatterns enables the ASCN and LOH pattern combos only for the second
	 * entry.
	 */
	private final String[] designTypes = { CGHMessages.getMessage(6061),
			CGHMessages.getMessage(31630) };

	// the buttons on dialog bottom
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * The enabled state of applyButton serves as the unsaved-changes flag. Every edit listener
	 * enables it, and dialogClosing, validateDialog and setDataInWorkSpace read it to decide
	 * whether anything must be written.
	 */
	private JButton applyButton;
	private JButton resetButton;

	// the rendering style buttons and the combo box that selects the view
	private JRadioButton overlaidRendering;
	/**
	 * Both radio buttons share one ButtonGroup, so at most one is selected; setDataInWorkSpace
	 * copies the overlaid state to CGHUIManager.overLapping.
	 */
	private JRadioButton stackedRendering;
	/**
	 * Its selected index picks the viewPlotMap row that the plot check boxes show and edit; the
	 * fourth entry stands for all three rows at once.
	 */
	private JComboBox viewComboBox;

	// all dialog menus used to enable/disable some
	private JCheckBox scatterPlotCheckBox;
	private JCheckBox movingAvgCheckBox;
	private JCheckBox aberrationCheckBox;
	private JCheckBox logratioErrorCheckBox;
	private JCheckBox penetrancePlotCheckBox;
	private JCheckBox cytoBandInfoInGeneView;
	private JCheckBox geneNameInfoInGeneView;

	private JCheckBox suppressedIntervals;
	private JLabel geneNameFontSize;
	private JComboBox<Integer> geneNameFontSizeCombo;
	/**
	 * Always a plain SansSerif font whose size comes from geneNameFontSizeCombo; the OK and apply
	 * paths write it to GENE_SYMBOL_FONT.
	 */
	private Font geneNameFont;
	private JCheckBox disableOpeningSureFISH;
	private JCheckBox rememberClassificationCountCheckboxState;
	private JCheckBox countColumnInIntervalTable;
	private JCheckBox stateColumnInIntervalTable;
	/**
	 * Sub-pane that loads and saves its own moving average settings through setCurrentSettings and
	 * saveCurrentSettings.
	 */
	private MovingAvgPaneForViewSettings movingAvgPanel;

	// dialog panes for the custom scale and the scatter plot coloring
	CustomScaleMenuItem customScaleMenuItem = null;
	/**
	 * Created by createPanel_ColoringScheme. setDataInWorkSpace and showDataInDialog call into it,
	 * so they need getViewSettingPanel to have run.
	 */
	ScatterPlotMenuItem scatterPlotMenuItem = null;
	CGHPanel orientation, viewPane;

	// true when opened from a result dialog, the stacked view or multisample triage
	private boolean inDialogView = false;

	// labels and combo boxes which control the patterns used in the views
	private JLabel aberLabel;
	private JLabel ascnLabel;
	private JLabel lohLabel;
	private JCheckBox scatterTipCheckBox;
	private JLabel movAvgLabel;
	/**
	 * Its selected item text is the key under which setPatterns stores the current pattern in
	 * mPatterns.
	 */
	private JComboBox designTypeComboBox;
	private JComboBox scatterPlotComboBox;
	private JComboBox greenIntensityComboBox;
	private JComboBox redIntensityComboBox;
	private JComboBox movingAveragePatternComboBox;
	private JComboBox aberrationPatternComboBox;
	private JComboBox ascnPatternComboBox;
	private JComboBox lohPatternComboBox;

	// local hashtable which hold the pattern that might be used in the
	// views(according to different patterns)

	private Hashtable mPatterns;
	/**
	 * Records components together with a flag; getAllDisabledComponents returns those recorded
	 * with false.
	 */
	private ViewPreferencesDisablerComponent disabledComponentsList = new ViewPreferencesDisablerComponent();
	/**
	 * Created with the instance rather than in a build method. They sit at plotCheckBoxes
	 * positions 8 (red), 9 (green), 5 (ASCN) and 6 (LOH).
	 */
	JCheckBox redIntensityCheck = new JCheckBox(CGHMessages.getMessage(31077));
	JCheckBox greenIntensityCheck = new JCheckBox(CGHMessages.getMessage(31076));
	JCheckBox ascn = new JCheckBox(CGHMessages.getMessage(31629));
	JCheckBox loh = new JCheckBox(CGHMessages.getMessage(31628));

	/**
	 * Position 7 of plotCheckBoxes. In the all-views mode, changeCheckBoxStatus leaves it cleared
	 * and forces rows 1 and 2 of its column to true.
	 */
	JCheckBox aberrationLegends = new JCheckBox(CGHMessages.getMessage(31662));
	/** The stacked mediator. */
	private StackedMediator stackedMediator;

	/**
	 * Plot flags per view. The row index is the view combo index (0 to 2) and the column index is
	 * the position in plotCheckBoxes. showDataInDialog makes it as a copy of VIEW_PLOT_MAP, the
	 * check box listeners edit it, and setDataInWorkSpace stores it back.
	 */
	private boolean[][] viewPlotMap;

	/**
	 * Fixed order that defines the viewPlotMap columns; it is null until showDataInDialog builds
	 * it.
	 */
	private JCheckBox[] plotCheckBoxes;
	/**
	 * Guiding line threshold fields. The matching Value fields keep the last loaded values, which
	 * the validators write back into a field when its entry is rejected.
	 */
	private FloatTextField ampFieldLog = new FloatTextField();
	private FloatTextField delFieldLog = new FloatTextField();
	private Float ampFieldLogValue;
	private Float delFieldLogValue;
	/**
	 * Set by the key listeners when a guiding line field or the probe region field holds empty,
	 * unparsable or too small text. The OK handler and applySettings then clear it, together with
	 * the custom scale flag, instead of saving, so the user has to confirm again. A successful
	 * field validation also clears it.
	 */
	private boolean isWrongValueAdd = false;

	/**
	 * Default line colors with alpha 160. showDataInDialog replaces them with
	 * AMPLIFICATION_LINE_CANVAS_COLOR and DELETION_LINE_CANVAS_COLOR when those keys are set.
	 */
	private Color amplificationcolor = new Color(102, 102, 255, 160);
	private Color deletionColor = new Color(255, 102, 102, 160);

	/**
	 * Swatches showing the current line colors; their backgrounds change with the color choosers.
	 */
	private final JPanel amplificationCanvas = new JPanel();
	private final JPanel deletionCanvas = new JPanel();

	/**
	 * IntTextField is an inner class of CustomScaleMenuItem, so a CustomScaleMenuItem instance is
	 * made only to serve as its enclosing instance.
	 */
	private CustomScaleMenuItem.IntTextField probeRegionSizeField = new CustomScaleMenuItem().new IntTextField();
	/**
	 * Percent field, shown only for the third flanking option. validateGeneViewFlankingPercent
	 * checks it against 0 to 100, and geneViewFlankingPercentValue keeps the last accepted value
	 * for restoring bad input.
	 */
	private JTextField geneViewFlankingPercentField;
	private JComboBox<String> geneViewFlankingCombo;
	/**
	 * Last probe region size loaded from the workspace; it restores the field when the field's
	 * text does not parse.
	 */
	private Integer probeRegionSizeValue;
	private Integer geneViewFlankingPercentValue;

	/**
	 * Set by RenderingStyleChangeListener. setDataInWorkSpace writes the three per-view overlaid
	 * flags only while it is true, so opening and applying without touching the radio buttons
	 * keeps differing per-view values.
	 */
	private boolean isRenderingStyleChanged = false;
	private JCheckBox showAberrationLegendCheckBox;
	private JCheckBox overrideAberrationLegendColorCheckBox;
	private JPanel aberrationLegendColorPane;

	/**
	 * Bounds handed to isValidatePositiveInteger for the probe region size field.
	 */
	private static int GENE_VIEW_SIZE_MIN_VALUE = 1;
	private static int GENE_VIEW_SIZE_MAX_VALUE = 10000;
	private Boolean isValidGeneViewSizeRange = true;
	/**
	 * The balloon tip that getMoreInfoToolTip currently shows; it is hidden before a new one
	 * replaces it.
	 */
	private BalloonTip moreInfoToolTip = null;

    /**
     * Returns false unconditionally; the dialog is closed explicitly through close() by the OK and
     * Cancel handlers and by applySettings.
     */
    @Override
	public boolean closeOnSuccess()
    {
        return false;
    }

    /**
     * The dialog closed.
     *
     * @see CGHDialog#dialogClosed()
     */
    @Override
	public void dialogClosed()
    {
        // Restores the F1 panel key that showDataInDialog saved in LAST_F1_CURRENT_SELECTED_PANEL
        // before replacing it with this dialog's panel.
        ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    }

    /*
     * (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
     */
    @Override
	public void dialogClosing()
    {
        // Prompts only when Apply is enabled, that is, when edits are pending.
        if (applyButton.isEnabled())
        {
            // A result of 0 applies the pending edits, and 1 drops them by disabling the buttons;
            // any other result leaves the buttons as they are.
            int displayUnsavedStateMessage = displayUnsavedStateMessage(CGHMessages.getMessage(80619), CGHMessages.getMessage(80618));

            if (0 == displayUnsavedStateMessage)
            {
                if (applyButton.isEnabled())
                {
                    applyAction();
                    // Disabling both buttons marks the edits as handled, so later checks of
                    // applyButton see nothing pending.
                    applyButton.setEnabled(false);
                    cancelButton.setEnabled(false);
                }
            }
            else if (1 == displayUnsavedStateMessage)
            {
                applyButton.setEnabled(false);
                cancelButton.setEnabled(false);
            }
        }
    }

    /**
     * The get dialog size.
     *
     * @return dialogSize(Dimension)<br>
     * @see CGHDialog#getDialogSize()
     */
    @Override
	public Dimension getDialogSize()
    {
        dlg.setResizable(true);
        Dimension frameSize ;
        Dimension dialogSize = null;

        try
        {
            // When opened from a result dialog, the sample manager or multi-sample triage, the
            // size follows the main frame, or the screen when there is no frame. It takes 90% of
            // the width and 92% of the height, capped at 850 by 740. Example: a 1280 by 800 frame
            // gives 1152 by 736, which is capped to 850 by 736.
            if (inDialogView)
            {
                if(CGHUIManager.frame != null){
                	frameSize = CGHUIManager.frame.getBounds().getSize();
                }
                else{
				    frameSize=Toolkit.getDefaultToolkit().getScreenSize();}
                    double frameWidth = frameSize.width * .90;
                    double frameHeight = frameSize.height * .92;
                    if (850 <= frameWidth)
                    {
                        frameWidth = 850;
                    }
                    if (740 <= frameHeight)
                    {
                        frameHeight = 740;
                    }
                    dialogSize = new Dimension((int) frameWidth, (int) frameHeight);
            }

        }
        catch (Exception e)
        {

        }

        // Outside those contexts, or when the sizing threw, the fixed 890 by 720 size is used.
        if (dialogSize == null)
        {
            dialogSize = new Dimension(890, 720);
        }
        return dialogSize;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com
     * .agilent.cgh.application.framework.WorkSpace)
     */
    @Override
	public void setDataInWorkSpace(WorkSpace workspace)
    {
        // The combo indexes are recorded before the early return, so they are kept even when
        // nothing else is written.
        index_of_view_combo = viewComboBox.getSelectedIndex();

        index_of_designType_combo = designTypeComboBox.getSelectedIndex();
        // Nothing is written unless Apply is enabled, so callers must disable Apply only after
        // calling this method.
        if (!applyButton.isEnabled())
        {
            return;
        }
        applyButton.setEnabled(false);
        workspace.set(CGHWorkspaceKeys.VIEW_PLOT_MAP, viewPlotMap);
        // red and green intensity flags of the gene view
        workspace.set(CGHWorkspaceKeys.RED_INTENSITY_USER_PREF_CHECK, viewPlotMap[2][8]);
        workspace.set(CGHWorkspaceKeys.GREEN_INTENSITY_USER_PREF_CHECK, viewPlotMap[2][9]);
        // The scatter coloring and custom scale sub-panes write their own workspace keys.
        scatterPlotMenuItem.getScatterPane().saveSettingInWorkspace();
        customScaleMenuItem.saveSettingInWorkspace();
        ((JComponent) dlg.getGlassPane()).setOpaque(true);
        // Shows a wait cursor on the dialog glass pane while the workspace is updated; it is
        // hidden again further below.
        dlg.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ((JComponent) dlg.getGlassPane()).setOpaque(false);
        dlg.getGlassPane().setVisible(true);
        dlg.invalidate();
        // Merges the working patterns into the workspace table key by key, so design types absent
        // from mPatterns keep their stored patterns.
        Hashtable pat_table = (Hashtable) workspace.get(CGHWorkspaceKeys.RENDERING_PATTERNS);

        if (mPatterns != null)
        {
            Object[] keys = mPatterns.keySet().toArray();

            for (int i = 0; i < keys.length; i++)
            {
                pat_table.put(keys[i], mPatterns.get(keys[i]));
            }
        }
        // get the selected rendering style from the radio buttons
        CGHUIManager.overLapping = overlaidRendering.isSelected();
        // The per-view overlaid flags are written only after a radio button was clicked, and the
        // same choice goes to the genome, chromosome and gene views.
        if(isRenderingStyleChanged){
        	if(overlaidRendering.isSelected()){
        		WorkSpace.getInstance().set(CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID, true);
        		WorkSpace.getInstance().set(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_OVERLAID, true);
        		WorkSpace.getInstance().set(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_OVERLAID, true);
        	}
        	else{
        		WorkSpace.getInstance().set(CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID, false);
        		WorkSpace.getInstance().set(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_OVERLAID, false);
        		WorkSpace.getInstance().set(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_OVERLAID, false);
        	}
        }

        // record whether the penetrance plot is shown in any view
        workspace.set(CGHWorkspaceKeys.IS_PENETRANCE_VISIBLE_IN_ANY_VIEW, false);
        if (plotCheckBoxes != null)
        {
            for (int i = 0; i < plotCheckBoxes.length; i++)
            {
                // Penetrance is column 4. Its flag is ORed over all rows, so a single view with
                // penetrance enabled makes IS_PENETRANCE_VISIBLE_IN_ANY_VIEW true. Example: column
                // 4 rows false, false and true give true.
                if ((plotCheckBoxes[i] == penetrancePlotCheckBox) && viewPlotMap != null)
                {
                    boolean needIntensityPlot = false;
                    for (int j = 0; j < viewPlotMap.length; j++)
                    {
                        needIntensityPlot = needIntensityPlot || viewPlotMap[j][i];
                    }
                    workspace.set(CGHWorkspaceKeys.IS_PENETRANCE_VISIBLE_IN_ANY_VIEW, needIntensityPlot);
                }
            }
        }

        workspace.set(CGHWorkspaceKeys.IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW, scatterTipCheckBox.isSelected());
        // Restores the default cursors and hides the glass panes of both the main frame and the
        // dialog.
        CGHUIManager.frame.getGlassPane().setVisible(false);
        CGHUIManager.frame.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        dlg.getGlassPane().setVisible(false);
        dlg.getGlassPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // With penetrance checked this passes false, which disables the other plot check boxes
        // again for the selected view.
        if (penetrancePlotCheckBox.isSelected())
        {
            setPlotCheckBoxEnabledStateForPenetrance(!penetrancePlotCheckBox.isSelected());
        }
        // FloatTextField.getValue returns 0 for text that does not parse; the apply and OK paths
        // run validate first.
        workspace.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MAX_VAL, ampFieldLog.getValue());
        workspace.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MIN_VAL, delFieldLog.getValue());
        workspace.set(CytoWorkspaceKeys.AMPLIFICATION_LINE_CANVAS_COLOR, amplificationcolor);
        workspace.set(CytoWorkspaceKeys.DELETION_LINE_CANVAS_COLOR, deletionColor);
        // The probe region value, which validate range-checks before the apply and OK paths reach
        // this line.
        workspace.set(CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW, probeRegionSizeField.getValue());
        // Writes the legend flag for all three views only when the check box differs from the
        // stored gene view flag. Example: a stored true and a cleared box give !true == false,
        // which is true, so all three keys become false.
        if(!(Boolean)workspace.get(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENE_VIEW) == showAberrationLegendCheckBox.isSelected()){
        	workspace.set(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENOME_VIEW, showAberrationLegendCheckBox.isSelected());
        	workspace.set(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_CHR_VIEW, showAberrationLegendCheckBox.isSelected());
        	workspace.set(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENE_VIEW, showAberrationLegendCheckBox.isSelected());
        }
        workspace.set(CytoWorkspaceKeys.OVERRIDE_ABERRATION_LEGEND_COLOR, overrideAberrationLegendColorCheckBox.isSelected());
        workspace.set(CytoWorkspaceKeys.ABERRATION_LEGEND_COLOR, aberrationLegendColorPane.getBackground());
        workspace.set(CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION, geneViewFlankingCombo.getSelectedItem());
        // parseInt throws on empty or non-numeric text; on the apply and OK paths,
        // validateGeneViewFlankingPercent inside validate has already rejected such text.
        workspace.set(CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT, Integer.parseInt(geneViewFlankingPercentField.getText()));
    }

    /**
     * The set dialog title.
     *
     * @return title(String)
     * @see CGHDialog#setDialogTitle()
     */
    @Override
	public String setDialogTitle()
    {
        return CGHMessages.getMessage("VIEW_PREFERENCES_DIALOG_TITLE");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com
     * .agilent.cgh.application.framework.WorkSpace)
     */
    @Override
	public void showDataInDialog(WorkSpace workspace)
    {
        setLazyLoading(false);
        // Keeps the view the combo currently shows; the VIEW_FLAG switch below may still replace
        // it.
        index_of_view_combo = viewComboBox.getSelectedIndex();
        // These keys must hold Boolean values, because setSelected unboxes them. The SureFISH and
        // classification count keys below instead treat a missing value as false.
        Boolean cytoBandInfo = (Boolean) workspace.get(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_CYTOBAND);
        cytoBandInfoInGeneView.setSelected(cytoBandInfo);
        Boolean geneNameInfo = (Boolean) workspace.get(CGHWorkspaceKeys.SHOW_GENE_NAME_IN_MSV);
        geneNameInfoInGeneView.setSelected(geneNameInfo);
        Boolean suppressed = (Boolean) workspace.get(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS);
        suppressedIntervals.setSelected(suppressed);
        Boolean countColumn = (Boolean) workspace.get(CytoWorkspaceKeys.SHOW_CLASSIFICATION_COLUMN);
        countColumnInIntervalTable.setSelected(countColumn);
        Boolean stateColumn = (Boolean) workspace.get(CytoWorkspaceKeys.SHOW_STATE_COLUMN);
        stateColumnInIntervalTable.setSelected(stateColumn);
        Boolean disableSureFishObj = (Boolean) workspace.get(CytoWorkspaceKeys.DISABLE_SUREFISH_ON_CLICK);
        Boolean disableSureFish = ((disableSureFishObj == null) ? false : disableSureFishObj.booleanValue());
        disableOpeningSureFISH.setSelected(disableSureFish);
        Boolean keepCountObj = (Boolean) workspace.get(CytoWorkspaceKeys.KEEP_CLASSIFICATION_COUNT_CHECKBOX_SELECTED);
        Boolean keepCount = ((keepCountObj == null) ? false : keepCountObj.booleanValue());
        rememberClassificationCountCheckboxState.setSelected(keepCount);
        // Lets the moving average pane load its own settings from the workspace.
        movingAvgPanel.setCurrentSettings();

        // set check boxes
        plotCheckBoxes = new JCheckBox[] { scatterPlotCheckBox, movingAvgCheckBox, aberrationCheckBox,
                logratioErrorCheckBox, penetrancePlotCheckBox, ascn, loh, aberrationLegends, redIntensityCheck, greenIntensityCheck };

        // The plotCheckBoxes order fixes the viewPlotMap columns: 0 scatter, 1 moving average, 2
        // aberration, 3 log ratio error, 4 penetrance, 5 ASCN, 6 LOH, 7 aberration legends, 8 red
        // intensity and 9 green intensity.
        boolean[][] plotMap = (boolean[][]) workspace.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
        // Rows are copied one by one, so check box edits change only this dialog's map until
        // setDataInWorkSpace stores it.
        viewPlotMap = new boolean[plotMap.length][];
        // hard copy
        for (int i = 0; i < viewPlotMap.length; i++)
        {
            boolean[] plotFlagsCopy = new boolean[plotMap[i].length];
            System.arraycopy(plotMap[i], 0, plotFlagsCopy, 0, plotMap[i].length);
            viewPlotMap[i] = plotFlagsCopy;
        }

        // get the selected rendering style from the workspace
        Object isOverlaidObj = WorkSpace.getInstance().get(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_OVERLAID);
        // With no stored style, the genome view is set to overlaid, the chromosome and gene views
        // to stacked, and the radio shows stacked. Otherwise the gene view flag alone decides the
        // radio button.
        if (isOverlaidObj == null)
        {
        	WorkSpace.getInstance().set(CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID, true);
        	WorkSpace.getInstance().set(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_OVERLAID, false);
        	WorkSpace.getInstance().set(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_OVERLAID, false);
            stackedRendering.setSelected(true);
        }
        else
        {
            boolean isOverlaid = ((Boolean) isOverlaidObj).booleanValue();
            if (isOverlaid)
            {
                overlaidRendering.setSelected(true);
            }
            else
            {
                stackedRendering.setSelected(true);
            }
        }
        // end of rendering style part
        for (int i = 0; i < plotCheckBoxes.length; i++)
        {
            // The initial fill uses row 0. When the scatterplotOnGenomeViewFlag property is false,
            // the scatter box is disabled and keeps its state; every other box takes row 0 of its
            // column.
            if (i == 0)
            {
                if (!CGHUtil.getProperty("scatterplotOnGenomeViewFlag", false))
                {
                    plotCheckBoxes[i].setEnabled(false);
                }
                else
                {
                    plotCheckBoxes[i].setSelected(viewPlotMap[0][i]);
                }
            }
            else
            {
                plotCheckBoxes[i].setSelected(viewPlotMap[0][i]);
            }
            // A checked penetrance box disables the other plot boxes, and the scatter box state
            // decides whether the log ratio error box is enabled.
            if (plotCheckBoxes[i] == penetrancePlotCheckBox)
            {
                setPlotCheckBoxEnabledStateForPenetrance(!plotCheckBoxes[i].isSelected());
            }
            else if (plotCheckBoxes[i] == scatterPlotCheckBox)
            {
                setLRECheckBoxEnabledState(scatterPlotCheckBox.isSelected());
            }

        }

        // The key must hold a Boolean; a missing value fails when it is unboxed.
        scatterTipCheckBox.setSelected(((Boolean) workspace.get(CGHWorkspaceKeys.IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW)).booleanValue());
        // event handler
        overlaidRendering.addActionListener(new RenderingStyleChangeListener());
        // Listeners are added after the boxes were filled and before the combo selections below.
        // setSelected on a check box fires no action event, but setSelectedIndex and
        // setSelectedItem on a combo do.
        stackedRendering.addActionListener(new RenderingStyleChangeListener());

        // Every change of the view combo, including the setSelectedIndex and setSelectedItem calls
        // further down, reloads the plot boxes from viewPlotMap through changeCheckBoxStatus.
        viewComboBox.addActionListener(new ActionListener()
        {

            @Override
			public void actionPerformed(ActionEvent e)
            {
                changeCheckBoxStatus(e);
            }

        });

        // The index given to each PlotCheckBoxListener is the column of its box in plotCheckBoxes.
        scatterPlotCheckBox.addActionListener(new PlotCheckBoxListener(0));
        scatterPlotCheckBox.addActionListener(new ActionListener()
        {

			@Override
			public void actionPerformed(ActionEvent e)
            {
                applyButton.setEnabled(true);
            }
        });

        redIntensityCheck.addActionListener(new PlotCheckBoxListener(8));
        greenIntensityCheck.addActionListener(new PlotCheckBoxListener(9));
		scatterTipCheckBox.addActionListener(new ActionListener()
        {


            @Override
			public void actionPerformed(ActionEvent e)
            {
                applyButton.setEnabled(true);
            }
        });

        movingAvgCheckBox.addActionListener(new PlotCheckBoxListener(1));

        aberrationCheckBox.addActionListener(new PlotCheckBoxListener(2));
        logratioErrorCheckBox.addActionListener(new PlotCheckBoxListener(3));
        // super.actionPerformed records the column first. Then a checked penetrance box disables
        // the other plot boxes and a cleared one enables them.
        penetrancePlotCheckBox.addActionListener(new PlotCheckBoxListener(4)
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                super.actionPerformed(e);
                boolean disableFlag = (((JCheckBox) e.getSource()).isSelected());
                setPlotCheckBoxEnabledStateForPenetrance(!disableFlag);
            }

        });

        ascn.addActionListener(new PlotCheckBoxListener(5));
        loh.addActionListener(new PlotCheckBoxListener(6));
        // Acts only in the genome view. When the SHOW_ABERRATION_INTERVAL_WHILE_LOH_IS_SELECTED
        // property is false, the legend column follows the inverse of LOH; otherwise it stays
        // true. Example: with the property false, checking LOH clears the legend box and sets row
        // 0, column 7 to false.
        loh.addActionListener(new ActionListener()
        {

			@Override
			public void actionPerformed(ActionEvent e)
            {
                boolean disableFlag = (((JCheckBox) e.getSource()).isSelected());
                // in the genome view the aberration legends follow the LOH selection
                if (viewComboBox.getSelectedIndex() == 0)
                {
                    if (!CGHUtil.getProperty("SHOW_ABERRATION_INTERVAL_WHILE_LOH_IS_SELECTED", true))
                    {
                        plotCheckBoxes[7].setSelected(!disableFlag);
                        viewPlotMap[0][7] = !disableFlag;
                    }
                    else
                    {
                        viewPlotMap[0][7] = true;
                    }
                }
            }

        });
        aberrationLegends.addActionListener(new PlotCheckBoxListener(7));
        // Checking the legend box while LOH is checked shows a warning and clears LOH, so this box
        // never leaves both checked.
        aberrationLegends.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e)
            {

                JCheckBox aberrationLegendCheckBox = (JCheckBox) e.getSource();
                if (aberrationLegendCheckBox.isSelected() && aberrationLegendCheckBox.isEnabled() && loh.isSelected())
                {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31664), "Warning",
                            JOptionPane.WARNING_MESSAGE);
                    loh.setSelected(false);
                    plotCheckBoxes[6].setSelected(false);
                    updateViewPlotMap(6, false);
                }

            }
        });

        // A fresh working copy is made on every call. setPatterns stores new RenderingPattern
        // objects instead of changing these, so the workspace table stays unchanged until
        // setDataInWorkSpace merges the copy.
        mPatterns = new Hashtable();
        Hashtable pat_table = (Hashtable) workspace.get(CGHWorkspaceKeys.RENDERING_PATTERNS);

        if (pat_table != null)
        {
            Object[] keys = pat_table.keySet().toArray();

            for (int i = 0; i < keys.length; i++)
            {
                mPatterns.put(keys[i], pat_table.get(keys[i]));
            }

        }

        // Expects mPatterns to hold a pattern for the currently selected design type. A combo
        // given a value that is not among its items keeps its old selection.
        String selectedString = designTypeComboBox.getSelectedItem().toString();
        Object obj = null;
        RenderingPattern r_pattern = (RenderingPattern) mPatterns.get(selectedString);
        // show different properties for different renders types
        scatterPlotComboBox.setSelectedItem(r_pattern.getScatterPlotPattern());
        greenIntensityComboBox.setSelectedItem(r_pattern.getGreenIntensityPattern());
        redIntensityComboBox.setSelectedItem(r_pattern.getRedIntensityPattern());
        movingAveragePatternComboBox.setSelectedItem(r_pattern.getMovingAveragePattern());
        aberrationPatternComboBox.setSelectedItem(r_pattern.getAberrationPattern());

        ascnPatternComboBox.setSelectedItem(r_pattern.getAscnPattern());
        lohPatternComboBox.setSelectedItem(r_pattern.getLohPattern());
        // end
        Boolean settingForSNP = Boolean.valueOf(true);
        // A missing RUNNING_FROM_SAMPLE_MANAGER counts as true, so the design type then comes from
        // the stacked triage view: index 1 when it reports SNP data, otherwise 0.
        Object obSettingForSNP = workspace.get(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER);
        if (obSettingForSNP != null)
        {
            settingForSNP = ((Boolean) obSettingForSNP);
        }
        if(settingForSNP){
        	index_of_designType_combo = StackedTriageView.getInstance().isSNPInRecord() ? 1 : 0;
        }
        // The design combo listener from getRenderingPatternsPane fires here and runs setPatterns,
        // which needs the mPatterns set above. It reloads the pattern combos, updates their
        // enabled states, writes SELECTED_DESIGN_TYPE and enables Apply, which is disabled again
        // near the end of this method.
        designTypeComboBox.setSelectedIndex(index_of_designType_combo);

        viewComboBox.setSelectedIndex(index_of_view_combo);

        // The caller's VIEW_FLAG decides which view is shown; a missing flag counts as
        // FROM_NO_VIEW.
        Integer isFromView = (Integer) workspace.get(CGHWorkspaceKeys.VIEW_FLAG);

        int is_from_view = 3;
        if (isFromView != null)
        {
            is_from_view = (isFromView.intValue());
        }

        // Each case selects the combo entry built from the same message as in viewNames, which
        // fires changeCheckBoxStatus.
        switch (is_from_view)
        {
            case FROM_GENOME_VIEW:
                viewComboBox.setSelectedItem(getLiteral(6116));
                break;
            case FROM_CHROMSOME_VIEW:
                viewComboBox.setSelectedItem(getLiteral(6065));
                break;
            case FROM_GENE_VIEW:
                viewComboBox.setSelectedItem(getLiteral(6112));
                break;
            case FROM_NO_VIEW: // for FROM_NO_VIEW case, still show "Show
                // None" in the combo box
            default:
                viewComboBox.setSelectedIndex(3);
                break;
        }

        // Reset so that a later opening without a caller-set flag shows the fourth entry.
        workspace.set(CGHWorkspaceKeys.VIEW_FLAG, Integer.valueOf(FROM_NO_VIEW));

        try
        {
            // Errors from the sub-pane display are logged, so the remaining fields still load.
            customScaleMenuItem.display();
            scatterPlotMenuItem.display();
        }
        catch (Exception ex)
        {
            logger.error(ex);
            ex.printStackTrace();
        }
        if (penetrancePlotCheckBox.isSelected())
        {
            setPlotCheckBoxEnabledStateForPenetrance(!penetrancePlotCheckBox.isSelected());
        }
        // Loads the guiding line thresholds and checks them against the log scale maximum. Example
        // with a maximum of 2: a stored amplification of 3 exceeds 2 and is replaced by 0.58,
        // while a stored deletion of -3 is below -2 and is replaced by -1.0. When either key is
        // missing, only the value field is set and the text is left as it was.
        try
        {
            Object availableValue = workspace.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL);

            if ((workspace.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MAX_VAL) == null) || (availableValue == null))
            {
                ampFieldLogValue = 0.58f;
            }
            else
            {
                ampFieldLogValue = Float.parseFloat(workspace.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MAX_VAL).toString());
                // String.valueOf lets the maximum be stored as any number type, such as the
                // Integer that resetSettings writes.
                if (Float.parseFloat(String.valueOf(availableValue)) < ampFieldLogValue)
                {
                    ampFieldLogValue = 0.58f;
                    ampFieldLog.setText("0.58");
                }
                else
                {
                    ampFieldLog.setText(workspace.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MAX_VAL).toString());
                }
            }
            if ((workspace.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MIN_VAL) == null) || (availableValue == null))
            {
                delFieldLogValue = -1.00f;
            }
            else
            {
                delFieldLogValue = Float.parseFloat(workspace.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MIN_VAL).toString());
                if (((Float.parseFloat(String.valueOf(availableValue))) * -1) > delFieldLogValue)
                {
                    delFieldLogValue = -1.00f;
                    delFieldLog.setText("-1.0");
                }
                else
                {
                    delFieldLog.setText(workspace.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MIN_VAL).toString());
                }
            }

        }
        catch (Exception ex)
        {
            logger.error(ex);
            ex.printStackTrace();
        }
        // Stored colors replace the defaults; missing keys keep the current field values.
        Object replaceColorObj = workspace.get(CytoWorkspaceKeys.AMPLIFICATION_LINE_CANVAS_COLOR);
        Object stateColorObj = workspace.get(CytoWorkspaceKeys.DELETION_LINE_CANVAS_COLOR);
        if (replaceColorObj != null)
        {
            amplificationcolor = (Color) replaceColorObj;
        }
        if (stateColorObj != null)
        {
            deletionColor = (Color) stateColorObj;
        }
        amplificationCanvas.setBackground(amplificationcolor);
        deletionCanvas.setBackground(deletionColor);
        // Any stored font is normalized to plain SansSerif of the same size. A missing or non-Font
        // value gives size 10, which is also written back to the workspace.
        Object fontObj = workspace.get(CGHWorkspaceKeys.GENE_SYMBOL_FONT);
        if (fontObj != null && fontObj instanceof Font)
        {
            Font font = (Font) fontObj;
            geneNameFontSizeCombo.setSelectedItem(font.getSize());
            if(!font.getFontName().equals("SansSerif"))
                geneNameFont = new Font("SansSerif", Font.PLAIN, font.getSize());
            else
                geneNameFont = font;
        }
        else
        {
            geneNameFont = new Font("SansSerif", Font.PLAIN, 10);
            workspace.set(CGHWorkspaceKeys.GENE_SYMBOL_FONT, geneNameFont);
            geneNameFontSizeCombo.setSelectedItem(geneNameFont.getSize());
        }

        // The flanking percent key must hold an Integer, which also becomes the restore value for
        // invalid percent input.
        geneViewFlankingCombo.setSelectedItem(workspace.get(CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION));
        Object geneViewFlankingdata = workspace.get(CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT);
        geneViewFlankingPercentValue = (Integer) geneViewFlankingdata;
        geneViewFlankingPercentField.setText(geneViewFlankingdata.toString());

        // These keys must hold a Boolean, a Boolean and a Color, in that order.
        Object checkboxSelected = workspace.get(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENE_VIEW);
        showAberrationLegendCheckBox.setSelected((Boolean) checkboxSelected);

        checkboxSelected = workspace.get(CytoWorkspaceKeys.OVERRIDE_ABERRATION_LEGEND_COLOR);
        overrideAberrationLegendColorCheckBox.setSelected((Boolean) checkboxSelected);

        checkboxSelected = workspace.get(CytoWorkspaceKeys.ABERRATION_LEGEND_COLOR);
        aberrationLegendColorPane.setBackground((Color) checkboxSelected);
        //disable the apply button here.
        applyButton.setEnabled(false);

        logger.debug(CGHUtil.getDebugMsg(1131, "showDataInDialog"));
        // Saves the previous F1 panel for dialogClosed to restore, then marks this dialog's panel
        // as current.
        workspace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, workspace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_ViewPreferences");
        // Only an Integer value is used. Values below 1 show 1500, and any other stored type
        // leaves the field text unchanged.
        Object probeRegionSize = workspace.get(CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW);
        if(probeRegionSize instanceof Integer){
        	probeRegionSizeValue = Integer.valueOf(probeRegionSize.toString());
        	if(probeRegionSizeValue >= 1){
        		probeRegionSizeField.setText(String.valueOf(probeRegionSizeValue));
        	}else{
        		probeRegionSizeField.setText(String.valueOf(1500));
        	}
        }
    }

    /**
     * The create UI.
     *
     * @param parentPane
     *            <br>
     * @see CGHDialog#createUI(javax.swing.JPanel)
     */
    @Override
	public void createUI(JPanel parentPane)
    {
    	
        // Clears earlier content, so a repeated call does not stack a second set of panels.
        parentPane.removeAll();
        BizLafControl.get().setStyle(parentPane, CGHPanel.TOOLBAR_SUB_PANEL);
        logger.debug(CGHUtil.getDebugMsg(1130, "createUI"));
        // Built first because the sub-panels that getViewSettingPanel builds receive applyButton
        // and attach it to their listeners; if built later, they would receive null.
        JPanel buttonPane = getButtonPanel();
        parentPane.setLayout(new BorderLayout());
        Object opened_from_resultDialog = ws.get(CytoWorkspaceKeys.RUNNING_FROM_RESULT_DIALOG);
        Object settingForSNP = ws.get(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER);
        Object settingForMultiSampleTriage = ws.get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
        // Any of the three launch flags puts the dialog in dialog view, which drops the
        // description box and makes getDialogSize follow the main frame.
        if (((opened_from_resultDialog != null) && ((Boolean) opened_from_resultDialog))
                || ((settingForSNP != null) && ((Boolean) settingForSNP))
                || ((settingForMultiSampleTriage != null) && ((Boolean) settingForMultiSampleTriage)))
        {
            inDialogView = true;
            parentPane.add(new JScrollPane(getViewSettingPanel()), BorderLayout.CENTER);
            parentPane.add(buttonPane, BorderLayout.PAGE_END);

        }
        else
        {
            inDialogView = false;
            parentPane.add(CytoUtil.createDescriptionBoxes(CGHMessages.getMessage(CYTOMessageKeys.VIEWING_PREFERENCES), null), BorderLayout.PAGE_START);
            parentPane.add(new JScrollPane(getViewSettingPanel()), BorderLayout.CENTER);
            parentPane.add(buttonPane, BorderLayout.PAGE_END);
        }
        
        // Each time the dialog is shown, Apply starts disabled, whatever events the filling of the
        // fields fired.
        dlg.addComponentListener(new ComponentAdapter(){
        	@Override
        	public void componentShown(ComponentEvent e) {
        		applyButton.setEnabled(false);
        	}
		}); 
        
        setUIManager(CGHUIManager.uiMgr);
        dlg.setResizable(false);
        try
        {
            int design = 0;
            // Caches the stacked mediator when the dialog is launched from the sample manager; the
            // OK handler fetches it again before use.
            Object settingForStackedView = ws.get(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER);
            if ((settingForStackedView != null) && ((Boolean) settingForStackedView))
            {
                stackedMediator = StackedTriageView.getInstance().getStackedMediator();
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Falls back to the design type text "CGH" when none is stored.
        if ((String) ws.get(CytoWorkspaceKeys.SELECTED_DESIGN_TYPE) == null)
        {

            ws.set(CytoWorkspaceKeys.SELECTED_DESIGN_TYPE, "CGH");
        }

        logger.debug(CGHUtil.getDebugMsg(1131, "createUI"));

    }

    /**
     * Builds every sub-panel and lays them out in two grid columns. The left column holds data
     * visibility, rendering style, scale, coloring and aberration legend; the right holds
     * rendering patterns, other view settings, guiding lines and moving average. The interval
     * column panel is built but not placed, yet the call still creates the count and state column
     * check boxes that showDataInDialog and the save paths read.
     */
    public JPanel getViewSettingPanel()
    {
        CGHPanel viewSetPanel = CGHPanel.createNewPanel();
        viewSetPanel.setLayout(new GridBagLayout());

        CGHPanel renderingStyelPanel = createPanel_RenderStyle();

        CGHPanel dataVisibilityPanel = createPanel_DataVisibility();
        CGHPanel renderingPatternPanel = createPanel_RenderingPattern();
        CGHPanel scaleMenuPanel = createPanel_ConfigureScale();
        CGHPanel colorMenuPanel = createPanel_ColoringScheme();
        CGHPanel moveingAvgPanel = createPanel_MovingAverage();
        CGHPanel showCytobandInfo = createPanel_CytoBandInfo();
        createPanel_showHideIntervalTableColumns();
        CGHPanel guidingAmpDelLinesPanel = createPanel_guidingAmpDelLinesPanel();
        CGHPanel aberrationLegendPanel = createPanel_AberrationLegend();
        // Add the panels to the main canvas.
        viewSetPanel.add(dataVisibilityPanel, new GridBagConstraints(0, 0, 1, 2, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                0, 0));

        viewSetPanel.add(renderingStyelPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        viewSetPanel.add(scaleMenuPanel, new GridBagConstraints(0, 3, 1, 3, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        viewSetPanel.add(colorMenuPanel, new GridBagConstraints(0, 6, 1, 4, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        viewSetPanel.add(aberrationLegendPanel, new GridBagConstraints(0, 10, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        viewSetPanel.add(renderingPatternPanel, new GridBagConstraints(1, 0, 1, 3, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                0, 0));
        viewSetPanel.add(showCytobandInfo, new GridBagConstraints(1, 3, 1, 2, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        viewSetPanel.add(guidingAmpDelLinesPanel, new GridBagConstraints(1, 5, 1, 3, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        viewSetPanel.add(moveingAvgPanel, new GridBagConstraints(1, 8, 1, 3, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // A leading FlowLayout gives the grid its preferred size instead of stretching it across
        // the scroll pane.
        JPanel parent = new JPanel(new FlowLayout(FlowLayout.LEADING));
        parent.add(viewSetPanel);

        return parent;

    }

    private CGHPanel createPanel_guidingAmpDelLinesPanel(){
    	return showGuidingAmpDelLinePanel();
    }


    /**
     * Builds the guiding line fields with their color panes. Pressing Enter in a field validates
     * it against the custom scale log maximum, and every key release enables Apply and may set
     * isWrongValueAdd.
     */
    private CGHPanel showGuidingAmpDelLinePanel(){
    	CGHPanel panel = CGHPanel.createNewPanel();
        panel.setBorder(new TitledBorder(""));
        panel.setLayout(new GridBagLayout());
        // The labels turn gray when disabled and black when enabled.
        JLabel amplificationLInesLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.LOCAL_SETTINGS_AMPLIFICATION_LINE)){
			private static final long serialVersionUID = 1L;

			@Override
             public void setEnabled(boolean flag)
             {
                 super.setEnabled(flag);
                 this.setForeground(flag ? Color.black : Color.gray);
             }

        };
        JLabel deletionLinesLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.LOCAL_SETTINGS_DELETION_LINE)){
			private static final long serialVersionUID = 1L;

			@Override
             public void setEnabled(boolean flag)
             {
                 super.setEnabled(flag);
                 this.setForeground(flag ? Color.black : Color.gray);
             }

        };
        CGHPanel.setComponentProperties(amplificationLInesLabel, 2);
        CGHPanel.setComponentProperties(deletionLinesLabel, 2);

        AbstractAction amplificationAction = new AbstractAction()
        {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
            {
                applyButton.setEnabled(true);

                String str_Value = ampFieldLog.getText().trim();
                ampFieldLog.setText(str_Value);

                // The custom scale log maximum bounds the amplification line; with a maximum of 2,
                // the field accepts 0 to 2.
                int intLineAfterLog = customScaleMenuItem.getCustomMaxFieldLog().getValue();

                isValidatePositiveFloat(ampFieldLog, ampFieldLogValue, true, (intLineAfterLog * -1), intLineAfterLog, 32217,
                        32219);
            }
        };

        ampFieldLog.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
        ampFieldLog.getActionMap().put("pressed", amplificationAction);
        AbstractAction deletionFieldAction = new AbstractAction()
        {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e)
            {
                applyButton.setEnabled(true);
                String str_Value = delFieldLog.getText().trim();
                delFieldLog.setText(str_Value);
                int intLineAfterLog = customScaleMenuItem.getCustomMaxFieldLog().getValue();
                // The deletion line must lie between the negated maximum and 0, for example -2 to
                // 0 with a maximum of 2.
                isValidateNegativeFloat(delFieldLog, delFieldLogValue, true, (intLineAfterLog * -1), intLineAfterLog, 32218,
                        32220);

            }
        };
        delFieldLog.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
        delFieldLog.getActionMap().put("pressed", deletionFieldAction);
        // Only sets the flag: empty text, unparsable text or a value below 0.1 (such as 0.05)
        // marks the entry wrong. Clearing is left to the validators and the save handlers.
        ampFieldLog.addKeyListener(new KeyAdapter()
        {

			@Override
			public void keyReleased(KeyEvent evt)
            {
                applyButton.setEnabled(true);
                String str_Amp_Value = ampFieldLog.getText().trim();
                if (str_Amp_Value.equals(""))
                {
                    isWrongValueAdd = true;
                }
                else
                {
                    try
                    {
                        float value = Float.parseFloat(str_Amp_Value);
                        if (value < 0.1)
                        {
                            isWrongValueAdd = true;
                        }
                    }
                    catch (NumberFormatException ex)
                    {
                        isWrongValueAdd = true;
                    }
                }
            }

        });
        // Mirror of the amplification check: values above -0.1, such as -0.05, mark the entry
        // wrong.
        delFieldLog.addKeyListener(new KeyAdapter()
        {

			@Override
			public void keyReleased(KeyEvent evt)
            {
                applyButton.setEnabled(true);
                String str_Del_Value = delFieldLog.getText().trim();
                if (str_Del_Value.equals(""))
                {
                    isWrongValueAdd = true;
                }
                else
                {
                    try
                    {
                        float value = Float.parseFloat(str_Del_Value);
                        if (value > -0.100)
                        {
                            isWrongValueAdd = true;
                        }
                    }
                    catch (NumberFormatException nex)
                    {
                        isWrongValueAdd = true;
                    }
                }
            }

        });
        panel.add(createJLabel(CGHMessages.getMessage(CYTOMessageKeys.VIEW_PREFERENCES_GUIDING_LINES) + ": "), new GridBagConstraints(0, 0, 4, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0));
        panel.add(amplificationLInesLabel, new GridBagConstraints(0, 1, 1, 1, 0.1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 15, 0, 1), 0, 0));
        panel.add(deletionLinesLabel, new GridBagConstraints(0, 2, 1, 1, 0.1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(3, 15, 0, 1), 0, 0));
        panel.add(ampFieldLog, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 1, 0, 0),
                0, 0));
        panel.add(delFieldLog, new GridBagConstraints(1, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 1, 0, 0),
                0, 0));

        panel.add(createAmplificationColorPane(),new GridBagConstraints(2, 1, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 1, 0, 2), 0, 0));

        panel.add(createDeletionColorPane(),new GridBagConstraints(2, 2, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 1, 0, 2), 0, 0));
        return panel;
    }

    /**
     * @return CGHPanel
     */
    private CGHPanel createPanel_CytoBandInfo()
    {
        return showCytobandInfoPanel();
    }

    /**
     * @return CGHPanel
     */
    private CGHPanel createPanel_showHideIntervalTableColumns()
    {
        return showHideIntervalColumnPanel();
    }

    /**
     * @return CGHPanel
     */
    private CGHPanel createPanel_MovingAverage()
    {
        return showMovingAvgPanel();
    }

    /**
     * The create panel_ coloring scheme.
     *
     * @return panel(CGHPanel) <br>
     */
    private CGHPanel createPanel_ColoringScheme()
    {
        // A new ScatterPlotMenuItem replaces the field on each call; it fills the panel and
        // enables applyButton on its own edits.
        CGHPanel panel = CGHPanel.createNewPanel();
        scatterPlotMenuItem = new ScatterPlotMenuItem();
        scatterPlotMenuItem.createUI(panel, applyButton);
        return panel;
    }

    /**
     * The create panel_ configure scale.
     *
     * @return panel(CGHPanel) <br>
     */
    private CGHPanel createPanel_ConfigureScale()
    {
        // A new CustomScaleMenuItem replaces the field. Its log maximum field bounds the guiding
        // lines, and its validate runs first in validate.
        CGHPanel panel = CGHPanel.createNewPanel();
        customScaleMenuItem = new CustomScaleMenuItem();
        customScaleMenuItem.createUI(panel, applyButton);
        return panel;

    }

    /**
     * to add the Rendering pattern gui on the dialog
     *
     * @return CGHPanel
     */
    private CGHPanel createPanel_RenderingPattern()
    {

        CGHPanel panel = getRenderingPatternsPane();

        return panel;
    }

    /**
     * to add the VisiblityPanel on the dialog
     *
     * @return CGHPanel
     */
    private CGHPanel createPanel_DataVisibility()
    {
        // Creates viewComboBox and, through getGenomeViewerPanel, the plot check boxes;
        // showDataInDialog needs both.
        CGHPanel panel = CGHPanel.createNewPanel();
        panel.setBorder(new TitledBorder(""));
        panel.setLayout(new BorderLayout());
        CGHPanel label = CGHPanel.createNewPanel();
        label.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 5));
        label.setOpaque(false);
        JLabel infolabel = new JLabel(CGHMessages.getMessage(6206));
        CGHPanel.setComponentProperties(infolabel, 2);
        viewComboBox = new JComboBox(viewNames);
        BizLafControl.get().setStyle(viewComboBox, ":bizlaf:Separated");
        label.add(createJLabel(CGHMessages.getMessage("DATA_VISIBILITY") + ": "));
        label.add(infolabel);
        label.add(viewComboBox);
        CGHPanel genomeViewPane = getGenomeViewerPanel();

        panel.add(label, BorderLayout.NORTH);
        panel.add(genomeViewPane, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Header label style shared by the panel titles.
     */
    private JLabel createJLabel(String text){
    	JLabel label = new JLabel(text);
    	AgilentLafControl.get().setStyle(label, ":bizlaf:Badge");
    	return label;
    }

    /**
     * to add the rendering style panel to the dialog
     *
     * @return CGHPanel
     */
    private CGHPanel createPanel_RenderStyle()
    {
        CGHPanel panel = CGHPanel.createNewPanel();

        panel.setBorder(new TitledBorder(""));

        panel.setLayout(new BorderLayout());
        // The ButtonGroup keeps the two styles exclusive; neither is selected until
        // showDataInDialog picks one.
        ButtonGroup bg = new ButtonGroup();

        panel.add(createJLabel(CGHMessages.getMessage("RENDERING_STYLE") + ": "), BorderLayout.NORTH);
        CGHPanel renderingPanel = CGHPanel.createNewPanel();
        renderingPanel.setLayout(new GridBagLayout());
        overlaidRendering = new JRadioButton(CGHMessages.getMessage("OVERLAID"));
        bg.add(overlaidRendering);

        renderingPanel.add(overlaidRendering, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 5));
        stackedRendering = new JRadioButton(CGHMessages.getMessage("STACKED"));
        bg.add(stackedRendering);
        renderingPanel.add(stackedRendering, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 5));

        // Fixed text, unlike the other labels, which come from CGHMessages.
        String labelText = "*Rendering style will get applied to all views.";

        JLabel infolabel = new JLabel(labelText);
        infolabel.setFont(StackedFrameProperties.RENDERFONT_2);
        infolabel.setForeground(new Color(80, 80, 80));
        renderingPanel.add(infolabel, new GridBagConstraints(1, 2, 2, 1, 0.1, 0.3, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        panel.add(renderingPanel, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Both check boxes only enable Apply; setDataInWorkSpace reads their states and the swatch
     * color.
     */
    private CGHPanel createPanel_AberrationLegend(){
    	CGHPanel panel = CGHPanel.createNewPanel();
        panel.setBorder(new TitledBorder(""));
        panel.setLayout(new GridBagLayout());
        JLabel aberLegendHeader = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_LEGEND) + ":");
        AgilentLafControl.get().setStyle(aberLegendHeader, ":bizlaf:Badge");
		panel.add(aberLegendHeader,
				new GridBagConstraints(0, 0, 4, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 0), 0, 0));

        showAberrationLegendCheckBox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_ABERRATION_LEGEND));
        showAberrationLegendCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
			}
		});
        panel.add(showAberrationLegendCheckBox, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 1, 1, 5), 0, 0));
        overrideAberrationLegendColorCheckBox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_LEGEND_OVERRIDE_COLOR));
        overrideAberrationLegendColorCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
			}
		});
        panel.add(overrideAberrationLegendColorCheckBox, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 1, 0), 0, 0));
        panel.add(createAberrationLegendColorPane(),new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 20, 1, 0), 0, 0));
        JLabel aberLegendFooter = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_LEGEND_NOTE));
        aberLegendFooter.setFont(StackedFrameProperties.RENDERFONT_2);
        aberLegendFooter.setForeground(new Color(80, 80, 80));
        panel.add(aberLegendFooter, new GridBagConstraints(0, 3, 4, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * A 17 by 17 swatch plus a button that opens a color chooser. Cancelling the chooser returns
     * null, which keeps the color.
     */
    private JPanel createAberrationLegendColorPane(){
    	aberrationLegendColorPane = new JPanel();
    	aberrationLegendColorPane.setOpaque(true);
	    int height = 19;
	    aberrationLegendColorPane.setPreferredSize(new Dimension(height - 2, height - 2));
	    JButton aberrationLegendColorButton = new JButton(CGHMessages.getMessage(10032));
	    aberrationLegendColorButton.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.CHANGE_COLOR));
	    aberrationLegendColorButton.setPreferredSize(new Dimension(aberrationLegendColorButton.getPreferredSize().width + 5, height+4));
	    aberrationLegendColorButton.addActionListener(new ActionListener()
	    {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color highlightColor = JColorChooser.showDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(32262),
						aberrationLegendColorPane.getBackground());
				if (highlightColor != null) {
					aberrationLegendColorPane.setBackground(highlightColor);
					 if (!applyButton.isEnabled()) {
	                        applyButton.setEnabled(true);
					 }
				}
			}
        });
	    JPanel aberrationLegendColorButtonPane = new JPanel();

	    aberrationLegendColorButtonPane.setOpaque(false);
	    aberrationLegendColorButtonPane.setLayout(new GridBagLayout());
	    aberrationLegendColorButtonPane.add(aberrationLegendColorPane,new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
	    aberrationLegendColorButtonPane.add(aberrationLegendColorButton,new GridBagConstraints(1, 0, 2, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
	    return aberrationLegendColorButtonPane;
    }
    /*
     * (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#callSaveOnDirty()
     */
    @Override
	public void callSaveOnDirty()
    {
        // Runs the prompt-and-apply of validateDialog, then disables Apply whatever the outcome,
        // so declined edits no longer count as pending.
        validateDialog();
        applyButton.setEnabled(false);

    }

    /**
     * to get the CGHPanel (button panel).
     *
     * @return the button panel
     */
    private CGHPanel getButtonPanel()
    {
        // Creates the OK, Cancel, Apply and Reset buttons with their handlers; applyButton starts
        // disabled.
        okButton = new JButton(CGHMessages.getMessage(5122));
        okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Stops when a field check fails; the validators show their own messages.
                if (!validate())
                    return;
                // A wrong-value flag set while typing clears both flags and keeps the dialog open
                // without saving, so a second OK is needed.
                if (customScaleMenuItem.isWrongValueAdd || isWrongValueAdd)
                {
                    customScaleMenuItem.isWrongValueAdd = false;
                    isWrongValueAdd = false;
                }
                else
                {
                    // close() runs on a separate thread at minimum priority, which is started
                    // before the workspace writes that follow.
                    Thread t = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            ViewPreferenceSettingDialog.this.close();
                        }
                    };

                    // Writes the same settings that applySettings writes.
                    ws.set(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_CYTOBAND, cytoBandInfoInGeneView.isSelected());
                    ws.set(CGHWorkspaceKeys.SHOW_GENE_NAME_IN_MSV, geneNameInfoInGeneView.isSelected());
                    ws.set(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS, suppressedIntervals.isSelected());
                    ws.set(CGHWorkspaceKeys.GENE_SYMBOL_FONT, geneNameFont);
                    ws.set(CytoWorkspaceKeys.DISABLE_SUREFISH_ON_CLICK, disableOpeningSureFISH.isSelected());
                    ws.set(CytoWorkspaceKeys.KEEP_CLASSIFICATION_COUNT_CHECKBOX_SELECTED, rememberClassificationCountCheckboxState.isSelected());
                    ws.set(CytoWorkspaceKeys.SHOW_CLASSIFICATION_COLUMN, countColumnInIntervalTable.isSelected());
                    ws.set(CytoWorkspaceKeys.SHOW_STATE_COLUMN, stateColumnInIntervalTable.isSelected());
                    movingAvgPanel.saveCurrentSettings();
                    t.setPriority(Thread.MIN_PRIORITY);
                    // Written here unconditionally because setDataInWorkSpace returns at once when
                    // Apply is disabled.
                    ws.set(CGHWorkspaceKeys.RED_INTENSITY_USER_PREF_CHECK, viewPlotMap[2][8]);
                    ws.set(CGHWorkspaceKeys.GREEN_INTENSITY_USER_PREF_CHECK, viewPlotMap[2][9]);
                    t.start();
                    ws.set(CytoWorkspaceKeys.REMEMBER_TRACK_LOCATION, false);
                    setDataInWorkSpace(ws);

                    // Refreshes the views. When launched from the sample manager the stacked views
                    // update; otherwise an open multi-sample triage reapplies the preferences.
                    boolean isMultiSampleOpen = false;
                    Object objIsMultiSampleOpen = ws.get(CytoWorkspaceKeys.IS_MULTISAMPLETRIAGE_OPEN);
                    if (objIsMultiSampleOpen != null)
                    {
                        isMultiSampleOpen = (Boolean) objIsMultiSampleOpen;
                    }

                    boolean settingForSNP = false;
                    Object obSettingForSNP = ws.get(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER);
                    if (obSettingForSNP != null)
                    {
                        settingForSNP = (Boolean) obSettingForSNP;
                        stackedMediator = StackedTriageView.getInstance().getStackedMediator();
                    }

                    if (settingForSNP)
                    {
                        stackedMediator.updateViews();
                    }
                    else if (isMultiSampleOpen)
                    {
                        StackedTriageView.getInstance().getStackedMediator().applyViewPreferencesSettings();
                    }
                    dlg.setCursor(Cursor.getDefaultCursor());
                }
            }
        });
        okButton.setMnemonic(KeyEvent.VK_O);
        cancelButton = new JButton(CGHMessages.getMessage(5123));
        // Closes without writing any field.
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                ViewPreferenceSettingDialog.this.close();
            }

        });
        cancelButton.setMnemonic(KeyEvent.VK_C);

        applyButton = new JButton(CGHMessages.getMessage(6046));

        applyButton.setMnemonic(KeyEvent.VK_L);
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener()
        {

            @Override
			public void actionPerformed(ActionEvent e)
            {

                // Focus moves to Reset after applying.
                applyAction();
                resetButton.requestFocus();

            }

        });

        // A missing or true IS_IN_VIEW shows Apply without Cancel; false adds Cancel.
        Boolean isSecondLevelToggle = (Boolean) ws.get(CytoWorkspaceKeys.IS_IN_VIEW);
        CGHPanel buttonPanel = CGHPanel.createNewPanel();
        buttonPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
        if ((isSecondLevelToggle == null) || (isSecondLevelToggle))
        {
            buttonPanel.add(applyButton);
        }
        else
        {
            buttonPanel.add(applyButton);
            buttonPanel.add(cancelButton);
        }

        resetButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.RESET_TO_DEFAULT));
        resetButton.setMnemonic(KeyEvent.VK_R);
        // Shows wait cursors on the dialog and the main frame while resetSettings runs.
        resetButton.addActionListener(new ActionListener()
        {

            @Override
			public void actionPerformed(ActionEvent e)
            {
                dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                CGHUIManager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                resetSettings();
                dlg.setCursor(Cursor.getDefaultCursor());
                CGHUIManager.frame.setCursor(Cursor.getDefaultCursor());
            }

        });

        buttonPanel.add(resetButton);
        return buttonPanel;
    }

    /**
     * When no wrong-value flag is set, writes all settings and refreshes the views, then disables
     * Apply and closes the dialog; otherwise it only clears both flags. It returns true either
     * way.
     */
    protected boolean applySettings()
    {
        if(!customScaleMenuItem.isWrongValueAdd && !isWrongValueAdd){
	    		ws.set(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_CYTOBAND, cytoBandInfoInGeneView.isSelected());
	    		ws.set(CGHWorkspaceKeys.SHOW_GENE_NAME_IN_MSV, geneNameInfoInGeneView.isSelected());
	    		ws.set(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS, suppressedIntervals.isSelected());
	    		ws.set(CGHWorkspaceKeys.GENE_SYMBOL_FONT, geneNameFont);
	    		ws.set(CytoWorkspaceKeys.DISABLE_SUREFISH_ON_CLICK, disableOpeningSureFISH.isSelected());
	    		ws.set(CytoWorkspaceKeys.KEEP_CLASSIFICATION_COUNT_CHECKBOX_SELECTED, rememberClassificationCountCheckboxState.isSelected());
	    		ws.set(CytoWorkspaceKeys.SHOW_CLASSIFICATION_COLUMN, countColumnInIntervalTable.isSelected());
                ws.set(CytoWorkspaceKeys.SHOW_STATE_COLUMN, stateColumnInIntervalTable.isSelected());

	    		movingAvgPanel.saveCurrentSettings();
	    		ws.set(CytoWorkspaceKeys.REMEMBER_TRACK_LOCATION, false);
	    		// Repeats the penetrance enabling rule before saving.
	    		if (penetrancePlotCheckBox.isSelected())
	            {
	                setPlotCheckBoxEnabledStateForPenetrance(!penetrancePlotCheckBox.isSelected());
	            }
	    		// Called while Apply is still enabled, so the workspace is written; Apply is
	    		// disabled only afterwards.
	    		setDataInWorkSpace(ws);
	    		boolean isMultiSampleOpen = false;
	    		Object objIsMultiSampleOpen = ws.get(CytoWorkspaceKeys.IS_MULTISAMPLETRIAGE_OPEN);
	    		if (objIsMultiSampleOpen != null)
	            {
	                isMultiSampleOpen = (Boolean) objIsMultiSampleOpen;
	            }

	    		boolean settingForSNP = false;
	            Object obSettingForSNP = ws.get(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER);
	            if (obSettingForSNP != null)
	            {
	                settingForSNP = (Boolean) obSettingForSNP;
	            }
	            StackedMediator stackedMediator = StackedTriageView.getInstance().getStackedMediator();
	            // When the stacked view is open and the dialog was launched from the sample
	            // manager, the chromosome window is recomputed from the selected interval.
	            // getNewStartStop takes the interval bounds and the chromosome name prefixed with
	            // "chr". Its result is truncated to int, and updateViews runs between
	            // setRecordChange(true) and setRecordChange(false).
	            if ( settingForSNP && (stackedMediator !=null) && CGHUtil.isStackedViewOpen()) {
	            	MSTInterval currentInterval = StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable().getSelectedInterval();
	            	stackedMediator.setRecordChange(true);
	            	double[] transModel = CytoUtil.getNewStartStop(currentInterval.start, currentInterval.stop,"chr"+currentInterval.chrName);
	            	int newStart = (int)transModel[0];
	                int newStop = (int)transModel[1];
	                stackedMediator.setChrStartStop(stackedMediator.getSelectedChr(),newStart,newStop);
	            	stackedMediator.updateViews();
	            	stackedMediator.setRecordChange(false);
	            }else if (isMultiSampleOpen && stackedMediator != null)
	            {
	                // For multi-sample triage, the preferences are reapplied and the gene view is
	                // redrawn for the selected region.
	                stackedMediator.applyViewPreferencesSettings();
	                StackedTriageView.getInstance().getStackedDockableFrameManager().updateGeneView(stackedMediator.getSelectedChr(), stackedMediator.getSelectedStart(), stackedMediator.getSelectedStop());
	            }
	    		applyButton.setEnabled(false);
	    		this.close();
    	}else{
    		customScaleMenuItem.isWrongValueAdd = false;
	        isWrongValueAdd = false;
    	}
    	return true;
    }

    /**
     * reset to default..
     */
    public void resetSettings()
    {
    	// Writes default values straight into the workspace, reloads the dialog from them and
    	// refreshes an open stacked view, so no Apply is needed.
    	applyButton.setEnabled(false);
        ws.set(CytoWorkspaceKeys.SV_GENOMEVIEW__ISSHOW_OVERLAID, false);
    	ws.set(CytoWorkspaceKeys.SV_CHRVIEW__ISSHOW_OVERLAID, false);
    	ws.set(CytoWorkspaceKeys.SV_GENEVIEW__ISSHOW_OVERLAID, false);
        ws.set(CGHWorkspaceKeys.VIEW_FLAG, Integer.valueOf(ViewPreferenceSettingDialog.FROM_NO_VIEW));
        ws.set(CGHWorkspaceKeys.IS_SCATTER_TIP_VISIBLE_IN_GENE_VIEW, false);
        ws.set(CGHWorkspaceKeys.RED_INTENSITY_USER_PREF_CHECK, false);
        ws.set(CGHWorkspaceKeys.GREEN_INTENSITY_USER_PREF_CHECK, false);
        // The same flags for all three views: scatter, aberration, ASCN and LOH (columns 0, 2, 5
        // and 6) are on, and the rest are off.
        boolean viewMax[][] = { { true, false, true, false, false, true, true, false, false, false }, { true, false, true, false, false, true, true, false, false, false },
                { true, false, true, false, false, true, true, false, false, false }, };

        ws.set(CGHWorkspaceKeys.VIEW_PLOT_MAP, viewMax);
        this.index_of_designType_combo = 0;
        ws.set(CytoWorkspaceKeys.SELECTED_DESIGN_TYPE, CGHMessages.getMessage(6061));

        // The pattern texts are joined with commas and split again, which relies on none of them
        // containing a comma. The indexes are 0 scatter, 1 green, 2 red, 3 moving average, 4
        // aberration, 5 ASCN and 6 LOH.
        String cgh_raw_result = CGHMessages.getMessage(6249) + "," + CGHMessages.getMessage(6250) + ","
                + CGHMessages.getMessage(30940) + "," + CGHMessages.getMessage(6252);

        String pattern[] = (cgh_raw_result + "," + CGHMessages.getMessage(6255) + "," + CGHMessages.getMessage(6249) + ","
                + CGHMessages.getMessage(6252)).split(",");

        RenderingPattern r_pattern = new RenderingPattern();
        r_pattern.setScatterPlotPattern(pattern[0]);
        r_pattern.setGreenIntensityPattern(pattern[1]);
        r_pattern.setRedIntensityPattern(pattern[2]);

        r_pattern.setMovingAveragePattern(pattern[3]);
        r_pattern.setAberrationPattern(pattern[4]);

        r_pattern.setAscnPattern(pattern[5]);
        r_pattern.setLohPattern(pattern[6]);

        // One RenderingPattern serves all six design type keys. setPatterns later stores a new
        // object per key, so editing one design type does not change the others.
        Hashtable ph = new Hashtable();
        ph.put(CGHMessages.getMessage(6061), r_pattern);
        ph.put(CGHMessages.getMessage(31630), r_pattern);

        ph.put(CGHMessages.getMessage(30858), r_pattern);
        ph.put(CGHMessages.getMessage(6246), r_pattern);
        ph.put(CGHMessages.getMessage(6247), r_pattern);
        ph.put(CGHMessages.getMessage(30172), r_pattern);
        ws.set(CGHWorkspaceKeys.RENDERING_PATTERNS, ph);

        ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL, 2);
        ws.set(CGHWorkspaceKeys.COPY_NUMBER_SCALE_CHECK, true);
        ws.set(CGHWorkspaceKeys.COPY_NUMBER_SCALE_MAX_VAL, 4);
        ws.set(CGHWorkspaceKeys.SCATTERPLOT_POINT_SIZE, 3);

        ws.set(CytoWorkspaceKeys.GENE_VIEW_SCATTERPLOT_POINT, 5);

        ws.set(CGHWorkspaceKeys.CUSTOM_SCALE_CHECK, true);
        ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK, true);
        ws.set(CGHWorkspaceKeys.CUSTOM_SCALE_MAX_VAL, 4);
        ws.set(CGHWorkspaceKeys.CUSTOM_SCALE_MIN_VAL, 2);
        ws.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME, CGHMessages.getMessage(31183));
        ws.set(CGHWorkspaceKeys.INTENSITY_SCHEME, CGHMessages.getMessage(31206));

        HashMap wsMap = new HashMap();
        HashMap copyMap = new HashMap();

        String SINGLE_COLOR = CGHMessages.getMessage(31183);
        String TRIPLE_COLOR = CGHMessages.getMessage(31184);
        String COPY_TRIPLE_COLOR = CGHMessages.getMessage(31207);
        String TRIPLE_COLOR_LOH = CGHMessages.getMessage(31206);

        // Each color scale comes from a property or, when that is blank, a built-in default of
        // semicolon-separated min,max,R,G,B entries parsed by getRangeList. Example: the entry
        // -5,0.0,0,255,0 gives the range -5 to 0.0 with color (0, 255, 0).
        String log_ratios = CGHUtil.getProperty("LOG_SCALE");
        if ((log_ratios == null) || log_ratios.trim().equals(""))
        {
            log_ratios = "-5,0.0,0,255,0;0.0,5,255,0,0;";
        }

        if (log_ratios != null)
        {
            StringTokenizer st = new StringTokenizer(log_ratios, ";");
            if (st != null)
            {
                wsMap.put(SINGLE_COLOR, getRangeList(st));
            }
        }

        String probeScore = CGHUtil.getProperty("PROBE_SCORE_SCALE");
        if ((probeScore == null) || probeScore.trim().equals(""))
        {
            probeScore = "0.0,0.25,0,255,0;0.25,0.5,225,255,0;0.5,0.75,255,195,115;0.75,1.0,255,0,0;";
        }

        if (probeScore != null)
        {
            StringTokenizer st = new StringTokenizer(probeScore, ";");
            if (st != null)
            {
                // The probe score list goes into both maps under the same key.
                ArrayList rangeList = getRangeList(st);
                wsMap.put(TRIPLE_COLOR, rangeList);
                copyMap.put(TRIPLE_COLOR, rangeList);
            }
        }

        String copyNumber = CGHUtil.getProperty("INTENSITY_VALUES_SCALE");
        if ((copyNumber == null) || copyNumber.trim().equals(""))
        {
            copyNumber = "0.0,10.0,0,255,0;11.00,100.00,225,255,0;101.00,1000.00,255,195,115;1001.00,10000.00,255,100,0;10001.00,50000.00,255,0,0;";
        }

        if (copyNumber != null)
        {
            StringTokenizer st = new StringTokenizer(copyNumber, ";");
            if (st != null)
            {
                copyMap.put(COPY_TRIPLE_COLOR, getRangeList(st));
            }
        }

        // Two LOH entries, green then red, each spanning Double.MIN_VALUE (the smallest positive
        // double) to Double.MAX_VALUE.
        ArrayList lohRangeList = new ArrayList();
        RangeInfo ri = new RangeInfo();
        ri.max = Double.MAX_VALUE;
        ri.min = Double.MIN_VALUE;
        ri.color = Color.green;
        lohRangeList.add(ri);
        ri = new RangeInfo();
        ri.max = Double.MAX_VALUE;
        ri.min = Double.MIN_VALUE;
        ri.color = Color.red;
        lohRangeList.add(ri);

        copyMap.put(TRIPLE_COLOR_LOH, lohRangeList);

        ws.set(CGHWorkspaceKeys.SCATTER_PLOT_SCHEME_RANGE_MAP, wsMap);
        ws.set(CGHWorkspaceKeys.INTENSITY_RANGE_MAP, copyMap);

        ws.set(CGHWorkspaceKeys.GENE_VIEW_MOV_AVG_FLAG, false);
        ws.set(CGHWorkspaceKeys.GENOME_VIEW_MOV_AVG_FLAG, false);
        ws.set(CGHWorkspaceKeys.CHR_VIEW_MOV_AVG_FLAG, false);
        ws.set(CGHWorkspaceKeys.MOVING_AVG_TYPE, "Linear");
        ws.set(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH, 1);
        ws.set(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE, "2 Mb");
        ws.set(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR, true);
        ws.set(CGHWorkspaceKeys.MOV_AVG_COLOR, Color.BLACK);
        ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MAX_VAL, 0.58);
        ws.set(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MIN_VAL, -1.00);
        ws.set(CytoWorkspaceKeys.AMPLIFICATION_LINE_CANVAS_COLOR, new Color(102, 102, 255, 160));
        ws.set(CytoWorkspaceKeys.DELETION_LINE_CANVAS_COLOR, new Color(255, 102, 102, 160));

        ws.set(CytoWorkspaceKeys.SV_GENEVIEW__SHOW_CYTOBAND, true);
        ws.set(CGHWorkspaceKeys.SHOW_GENE_NAME_IN_MSV, true);
        ws.set(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS, true);
        Font font = new Font("SansSerif", Font.PLAIN, 10);
        ws.set(CGHWorkspaceKeys.GENE_SYMBOL_FONT, font);
        geneNameFontSizeCombo.setSelectedItem(font.getSize());
        ws.set(CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW, 1500);
        ws.set(CytoWorkspaceKeys.DISABLE_SUREFISH_ON_CLICK, false);
        ws.set(CytoWorkspaceKeys.KEEP_CLASSIFICATION_COUNT_CHECKBOX_SELECTED, false);
        ws.set(CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT, 50);
        // The first comma-separated option becomes the default flanking option.
        ws.set(CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION, CGHMessages.getMessage(CYTOMessageKeys.GENE_VIEW_FLANKING_COMBOBOX_OPTIONS).split(",")[0]);

		ws.set(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENOME_VIEW, true);
		ws.set(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_CHR_VIEW, true);
		ws.set(CytoWorkspaceKeys.SHOW_ABERRATION_LEGEND_GENE_VIEW, true);
		ws.set(CytoWorkspaceKeys.OVERRIDE_ABERRATION_LEGEND_COLOR, false);
		ws.set(CytoWorkspaceKeys.ABERRATION_LEGEND_COLOR, Color.BLACK);


        // Reloading fires the dialog's own listeners; showDataInDialog disables Apply again at its
        // end.
        showDataInDialog(ws);
        if (CGHUtil.isStackedViewOpen()) {
        	StackedTriageView.getInstance().getStackedMediator().setRecordChange(true);
        	StackedTriageView.getInstance().getStackedMediator().updateViews();
        	StackedTriageView.getInstance().getStackedMediator().setRecordChange(false);
        }
        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.VIEW_PREFERENCES_RESET_TO_DEFAULT));
    }

    /**
     * Creates the data visibility check boxes (scatter plot, tooltip,
     * aberration, log-ratio error, intensities, ASCN and LOH).
     *
     * @return the panel holding the check boxes
     */
    public CGHPanel getGenomeViewerPanel()
    {
        // Lays the plot check boxes out in two columns: scatter and tooltip, then aberration and
        // log ratio error, then, after a separator, green and red intensity, then ASCN and LOH.
        CGHPanel panel = CGHPanel.createNewPanel();
        panel.setLayout(new GridBagLayout());
        JCheckBox scatterPlot = new JCheckBox(CGHMessages.getMessage(6164));

        panel.add(scatterPlot, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 25, 0, 1), 0, 0));
        scatterPlotCheckBox = scatterPlot;

        JCheckBox scatterTip = new JCheckBox(CGHMessages.getMessage(21063));
        panel.add(scatterTip, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 1), 0, 0));
        scatterTipCheckBox = scatterTip;

        JCheckBox aberrLine = new JCheckBox(CGHMessages.getMessage(6035));
        panel.add(aberrLine, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 25, 1, 1), 0, 0));
        aberrationCheckBox = aberrLine;
        // Recorded with false, so getAllDisabledComponents lists it.
        this.disabledComponentsList.add2DisabledComponentsList(this.aberrationCheckBox, false);

        JCheckBox logratioError = new JCheckBox(CGHMessages.getMessage(5179));
        panel.add(logratioError, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 1, 1), 0, 0));
        logratioErrorCheckBox = logratioError;
        this.disabledComponentsList.add2DisabledComponentsList(this.logratioErrorCheckBox, false);

        JPopupMenu.Separator jsp = new JPopupMenu.Separator();
        panel.add(jsp, new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 10, 0, 10), 0, 0));
        panel.add(greenIntensityCheck, new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 25, 1, 1), 0, 0));


        panel.add(redIntensityCheck, new GridBagConstraints(1, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 1, 1), 0, 0));

        panel.add(ascn, new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 25, 1, 1), 0, 0));

        panel.add(loh, new GridBagConstraints(1, 4, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 1, 1), 0, 0));

        // The penetrance and moving average boxes are created here but not placed in this panel;
        // creating them keeps plotCheckBoxes free of null entries.
        penetrancePlotCheckBox = new JCheckBox(CGHMessages.getMessage("PENETRANCE_PLOT"));
        this.disabledComponentsList.add2DisabledComponentsList(this.penetrancePlotCheckBox, false);

        movingAvgCheckBox = new JCheckBox(CGHMessages.getMessage(6137));
        this.disabledComponentsList.add2DisabledComponentsList(this.movingAvgCheckBox, false);

        CGHPanel examplePanel = CGHPanel.createNewPanel();
        examplePanel.setLayout(new BorderLayout());
        panel.setOpaque(false);

        examplePanel.add(panel, BorderLayout.CENTER);
        return examplePanel;
    } /* getGenomeViewerPanel */

    /**
     * Creates the rendering pattern panel: the design type combo box and one
     * pattern combo box per plot type.
     *
     * @return the rendering pattern panel
     */
    private CGHPanel getRenderingPatternsPane()
    {
        // All combos share one listener that calls setPatterns, so any change in them, including a
        // programmatic selection, updates mPatterns.
        CGHPanel panel = CGHPanel.createNewPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(new TitledBorder(""));

        designTypeComboBox = new JComboBox(designTypes);
        scatterPlotComboBox = new JComboBox(scatterplotRenderingTypes);
        greenIntensityComboBox = new JComboBox(scatterplotRenderingTypes);
        redIntensityComboBox = new JComboBox(scatterplotRenderingTypes);
        movingAveragePatternComboBox = new JComboBox(movAvgRenderingTypes);
        aberrationPatternComboBox = new JComboBox(aberrationRenderingTypes);
        ascnPatternComboBox = new JComboBox(scatterplotRenderingTypes);
        // The LOH pattern offers a single choice: the first moving average pattern.
        lohPatternComboBox = new JComboBox(new Object[] { movAvgRenderingTypes[0] });
        BizLafControl.get().setStyle(designTypeComboBox, ":bizlaf:Separated");
        ActionListener listener = new ActionListener()
        {

			@Override
			public void actionPerformed(ActionEvent e)
            {

                setPatterns(e);

            }
        };

        designTypeComboBox.addActionListener(listener);
        scatterPlotComboBox.addActionListener(listener);
        greenIntensityComboBox.addActionListener(listener);
        redIntensityComboBox.addActionListener(listener);
        movingAveragePatternComboBox.addActionListener(listener);
        aberrationPatternComboBox.addActionListener(listener);
        ascnPatternComboBox.addActionListener(listener);
        lohPatternComboBox.addActionListener(listener);
        // Right after creation the design combo shows its first entry; the enable flags recorded
        // below follow that entry and the literal text "CHIP".
        if (designTypeComboBox.getSelectedItem().toString().equals("CHIP"))
        { // disable the moving avg pattern only for Chip
            this.disabledComponentsList.add2DisabledComponentsList(movingAveragePatternComboBox, false);
        }
        else
        { // enable the moving avg pattern for other design types
            this.disabledComponentsList.add2DisabledComponentsList(movingAveragePatternComboBox, true);

        }

        if ((!(designTypeComboBox.getSelectedItem().toString().equals("CHIP"))) && (!designTypeComboBox.getSelectedItem().toString().equals(getLiteral(6246))))
        {
            this.disabledComponentsList.add2DisabledComponentsList(aberrationPatternComboBox, true);
        }
        else
        {
            this.disabledComponentsList.add2DisabledComponentsList(aberrationPatternComboBox, false);
        }

        if (designTypeComboBox.getSelectedItem().toString().equals(getLiteral(31630)))
        {
            this.disabledComponentsList.add2DisabledComponentsList(ascnPatternComboBox, true);
            this.disabledComponentsList.add2DisabledComponentsList(lohPatternComboBox, true);

        }
        else
        {
            this.disabledComponentsList.add2DisabledComponentsList(ascnPatternComboBox, false);
            this.disabledComponentsList.add2DisabledComponentsList(lohPatternComboBox, false);
        }

        CGHPanel list = CGHPanel.createNewPanel();
        list.setLayout(new FlowLayout(FlowLayout.LEADING, 10, 0));
        list.setOpaque(false);
        JLabel designTypeLabel = new JLabel(CGHMessages.getMessage(6245));
        CGHPanel.setComponentProperties(designTypeLabel, 2);
        BizLafControl.get().setStyle(designTypeComboBox, ":bizlaf:Separated");
        designTypeComboBox.setPreferredSize(new Dimension(120, 25));
        list.add(createJLabel(CGHMessages.getMessage(6244) + ": "));
        list.add(designTypeLabel);
        list.add(designTypeComboBox);
        panel.add(list, BorderLayout.NORTH);

        // add combo boxes for rendering patterns
        CGHPanel centralPanel = CGHPanel.createNewPanel();
        centralPanel.setLayout(new GridBagLayout());

        JLabel scatter_plot = new JLabel(CGHMessages.getMessage(31435));
        CGHPanel.setComponentProperties(scatter_plot, 2);

        centralPanel.add(scatter_plot, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.3, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 25, 0, 2), 0, 0));

        centralPanel.add(scatterPlotComboBox, new GridBagConstraints(2, 0, 1, 1, 1, 0.3, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 2, 0, 2), 0, 0));
        JLabel greenIntensity = new JLabel(CGHMessages.getMessage(31076));
        CGHPanel.setComponentProperties(greenIntensity, 2);
        centralPanel.add(greenIntensity, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.3, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 0, 2), 0, 0));
        centralPanel.add(greenIntensityComboBox, new GridBagConstraints(2, 1, 1, 1, 1, 0.3, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));

        JLabel redIntensity = new JLabel(CGHMessages.getMessage(31077));
        CGHPanel.setComponentProperties(redIntensity, 2);
        centralPanel.add(redIntensity, new GridBagConstraints(0, 2, 1, 1, 0.1, 0.3, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 0, 2), 0, 0));
        centralPanel.add(redIntensityComboBox, new GridBagConstraints(2, 2, 1, 1, 1, 0.3, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
        aberLabel = new JLabel(getLiteral(6035));
        CGHPanel.setComponentProperties(aberLabel, 2);
        centralPanel.add(aberLabel, new GridBagConstraints(0, 3, 1, 1, 0.1, 0.3, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 0, 2), 0, 0));
        centralPanel.add(aberrationPatternComboBox, new GridBagConstraints(2, 3, 1, 1, 1, 0.3, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));

        ascnLabel = new JLabel(getLiteral(31629));
        CGHPanel.setComponentProperties(ascnLabel, 2);
        centralPanel.add(ascnLabel, new GridBagConstraints(0, 4, 1, 1, 0.1, 0.3, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 0, 2), 0, 0));
        centralPanel.add(ascnPatternComboBox, new GridBagConstraints(2, 4, 1, 1, 1, 0.3, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));

        lohLabel = new JLabel(getLiteral(31628));
        CGHPanel.setComponentProperties(lohLabel, 2);
        centralPanel.add(lohLabel, new GridBagConstraints(0, 5, 1, 1, 0.1, 0.3, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 0, 2), 0, 0));
        centralPanel.add(lohPatternComboBox, new GridBagConstraints(2, 5, 1, 1, 1, 0.3, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));

        // Not placed in the panel, but setPatterns enables and disables it, so it must exist.
        movAvgLabel = new JLabel(CGHMessages.getMessage(6137));

        panel.add(centralPanel, BorderLayout.CENTER);
        return panel;
    }

    /**
     *
     * @return the moving average panel
     */
    private CGHPanel showMovingAvgPanel()
    {
        // The pane receives applyButton so its own edits can enable Apply.
        movingAvgPanel = new MovingAvgPaneForViewSettings(applyButton);
        return movingAvgPanel;
    }

    /**
     * to add the Cytoband Panel on the dialog
     *
     * @return CGHPanel
     */
    private CGHPanel showCytobandInfoPanel()
    {
        // Builds the other view settings: cytoband and gene name options, the gene name font size
        // (8 to 15), the probe region size, suppressed intervals, the SureFISH and classification
        // count options and the gene view flanking choice. Each check box only enables Apply; the
        // OK and apply paths read their states.
        CGHPanel panel = CGHPanel.createNewPanel();
        panel.setBorder(new TitledBorder(""));
        panel.setLayout(new GridBagLayout());

        cytoBandInfoInGeneView = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_CYTOBAND_INFO_IN_GENE_VIEW_LABEL));
        cytoBandInfoInGeneView.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                applyButton.setEnabled(true);
            }
        });
        geneNameInfoInGeneView = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_GENES_IN_GENE_VIEW_LABEL));

        geneNameInfoInGeneView.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e)
            {
                applyButton.setEnabled(true);
            }
        });
        suppressedIntervals = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_SUPPRESSED_INTERVALS_LABEL));

        suppressedIntervals.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e)
            {
                applyButton.setEnabled(true);
            }
        });
        geneNameFontSize = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.GENE_NAME_FONT_SIZE));
        geneNameFontSizeCombo = new JComboBox<Integer>(new Integer[] { Integer.valueOf(8), Integer.valueOf(9), Integer.valueOf(10), Integer.valueOf(11), Integer.valueOf(12), Integer.valueOf(13),
                Integer.valueOf(14), Integer.valueOf(15) });

        // Applies the same font normalization as showDataInDialog, so the combo has a selection
        // before the first load.
        Object fontObj = ws.get(CGHWorkspaceKeys.GENE_SYMBOL_FONT);
        if (fontObj != null && fontObj instanceof Font)
        {
            Font font = (Font) fontObj;
            geneNameFontSizeCombo.setSelectedItem(font.getSize());
            if(!font.getFontName().equals("SansSerif"))
                geneNameFont = new Font("SansSerif", Font.PLAIN, font.getSize());
            else
                geneNameFont = font;
        }else{
        	geneNameFont = new Font("SansSerif", Font.PLAIN, 10);

        	ws.set(CGHWorkspaceKeys.GENE_SYMBOL_FONT, geneNameFont);
        	geneNameFontSizeCombo.setSelectedItem(geneNameFont.getSize());
        }
        // Rebuilds the plain SansSerif font in the chosen size.
        geneNameFontSizeCombo.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e)
            {
                geneNameFont = new Font("SansSerif", Font.PLAIN, ((Integer) geneNameFontSizeCombo.getSelectedItem()).intValue());
                applyButton.setEnabled(true);
            }
        });
        disableOpeningSureFISH=new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.DISABLE_SUREFISH_ON_CLICK_VIEW_PREF));
        disableOpeningSureFISH.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e)
           {
               applyButton.setEnabled(true);
           }
        });
        rememberClassificationCountCheckboxState = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.KEEP_CLASSIFICATION_COUNT_CHECKBOX_SELECTED_VIEW_PREF));
        rememberClassificationCountCheckboxState.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e)
           {
               applyButton.setEnabled(true);
           }
        });
        panel.add(createJLabel("Other View Settings: "), new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 1, 1), 0, 0));
        panel.add(cytoBandInfoInGeneView, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 1, 1), 0, 0));
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the probe region panel takes
        // the rest of its row.
        panel.add(createProbeRegionSizePanel(), new GridBagConstraints(0, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        panel.add(geneNameInfoInGeneView, new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 1, 1), 0, 0));
        panel.add(geneNameFontSize, new GridBagConstraints(0, 4, 1, 1, 0.0, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 1, 10), 0, 0));
        panel.add(geneNameFontSizeCombo, new GridBagConstraints(1, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 1, 1), 0, 0));
        panel.add(suppressedIntervals, new GridBagConstraints(0, 6, 1, 1, 0.0, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 10), 0, 0));
        panel.add(disableOpeningSureFISH, new GridBagConstraints(0, 7, 2, 1, 0.0, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 1, 10), 0, 0));
        panel.add(rememberClassificationCountCheckboxState, new GridBagConstraints(0, 8, 2, 1, 0.0, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 1, 10), 0, 0));
        panel.add(createGeneViewFlankingPanel(), new GridBagConstraints(0, 9, 2, 1, 0.0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 1, 0), 0, 0));

        return panel;
    }

    /**
     * to add the Show Hide Interval column Panel on the dialog
     *
     * @return CGHPanel
     */

    private CGHPanel showHideIntervalColumnPanel()
    {
        // Builds the interval table column check boxes. They only enable Apply, and the OK and
        // apply paths write SHOW_CLASSIFICATION_COLUMN and SHOW_STATE_COLUMN.
        CGHPanel panel = CGHPanel.createNewPanel();
        panel.setBorder(new TitledBorder(""));
        panel.setLayout(new GridBagLayout());

        countColumnInIntervalTable = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.CLASSI_COUNT_VIEW_PREF_LABEL));
        countColumnInIntervalTable.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                applyButton.setEnabled(true);
            }
        });
        stateColumnInIntervalTable = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_STATE_VIEW_PREF_LABEL));

        stateColumnInIntervalTable.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                applyButton.setEnabled(true);
            }
        });
        panel.add(createJLabel(CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_INTERVAL_COLUMN_HEADER) + ": "), new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 1, 1), 0, 0));
        panel.add(countColumnInIntervalTable, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 1, 1), 0, 0));
        panel.add(stateColumnInIntervalTable, new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 1, 1), 0, 0));

        return panel;
    }

    /**
     * Enables the plot boxes for true and disables them for false; callers pass the inverse of the
     * penetrance box. The genome view scatter box stays disabled when scatterplotOnGenomeViewFlag
     * is false, the scatter tooltip box is enabled only in the chromosome and gene views, and log
     * ratio error needs the scatter box checked. Example: true in the gene view with scatter
     * cleared leaves log ratio error disabled.
     */
    private void setPlotCheckBoxEnabledStateForPenetrance(boolean status)
    {
        if (viewComboBox.getSelectedIndex() == FROM_GENOME_VIEW)
        {
            if (!CGHUtil.getProperty("scatterplotOnGenomeViewFlag", false))
            {
                scatterPlotCheckBox.setEnabled(false);
            }
            else
            {
                scatterPlotCheckBox.setEnabled(status);
            }
        }
        else
        {
            scatterPlotCheckBox.setEnabled(status);
        }
        movingAvgCheckBox.setEnabled(status);
        aberrationCheckBox.setEnabled(status);
        if (viewComboBox.getSelectedIndex() == FROM_CHROMSOME_VIEW || viewComboBox.getSelectedIndex() == FROM_GENE_VIEW)
        {
            scatterTipCheckBox.setEnabled(status);
        }
        else
        {
            scatterTipCheckBox.setEnabled(false);
        }
        if (!scatterPlotCheckBox.isSelected())
        {
            logratioErrorCheckBox.setEnabled(false);
        }
        else
        {
            logratioErrorCheckBox.setEnabled(status);
        }
    }

    private void setLRECheckBoxEnabledState(boolean status)
    {

        logratioErrorCheckBox.setEnabled(status);
    }

    /**
     * Runs for every pattern combo event. A design type change loads that type's pattern into the
     * combos and sets which combos are enabled; every event then stores the combos' current texts
     * as a new pattern under the selected design type.
     */
    private void setPatterns(ActionEvent e)
    {
        if (mPatterns == null)
        {
            return;
        }
        applyButton.setEnabled(true);
        if (e.getSource() == designTypeComboBox)
        {
            String selectedString = designTypeComboBox.getSelectedItem().toString();
            Object obj = null;
            RenderingPattern r_pattern = (RenderingPattern) mPatterns.get(selectedString);
            // A missing pattern leaves the combos as they are. Each setSelectedItem below fires
            // this method again with a pattern combo as source, which stores partial patterns; the
            // store made after the last combo is set wins.
            if (r_pattern != null)
            {
                // show different properties for different renders types
                scatterPlotComboBox.setSelectedItem(r_pattern.getScatterPlotPattern());
                redIntensityComboBox.setSelectedItem(r_pattern.getRedIntensityPattern());
                greenIntensityComboBox.setSelectedItem(r_pattern.getGreenIntensityPattern());
                movingAveragePatternComboBox.setSelectedItem(r_pattern.getMovingAveragePattern());
                aberrationPatternComboBox.setSelectedItem(r_pattern.getAberrationPattern());

                ascnPatternComboBox.setSelectedItem(r_pattern.getAscnPattern());
                lohPatternComboBox.setSelectedItem(r_pattern.getLohPattern());
            }
            // ASCN and LOH start disabled, and only the design type with message 31630 enables
            // them again.
            ascnPatternComboBox.setEnabled(false);
            lohPatternComboBox.setEnabled(false);
            lohLabel.setEnabled(false);
            ascnLabel.setEnabled(false);
            // Enabling by design type text: 6246 and 30858 allow the moving average only, 30172
            // allows neither, 31630 allows everything including ASCN and LOH, and any other text
            // allows moving average and aberration.
            if (selectedString.equalsIgnoreCase(getLiteral(6246)))
            {
                movAvgLabel.setEnabled(true);
                movingAveragePatternComboBox.setEnabled(true);
                aberrationPatternComboBox.setEnabled(false);
                aberLabel.setEnabled(false);
            }
            else if (selectedString.equalsIgnoreCase(getLiteral(30172)))
            {
                movAvgLabel.setEnabled(false);
                movingAveragePatternComboBox.setEnabled(false);
                aberrationPatternComboBox.setEnabled(false);
                aberLabel.setEnabled(false);
            }
            else if (selectedString.equalsIgnoreCase(getLiteral(30858)))
            {
                movAvgLabel.setEnabled(true);
                movingAveragePatternComboBox.setEnabled(true);
                aberLabel.setEnabled(false);
                aberrationPatternComboBox.setEnabled(false);
            }
            else if (selectedString.equalsIgnoreCase(getLiteral(31630)))
            {
                movAvgLabel.setEnabled(true);
                movingAveragePatternComboBox.setEnabled(true);
                aberrationPatternComboBox.setEnabled(true);
                aberLabel.setEnabled(true);
                ascnPatternComboBox.setEnabled(true);
                lohPatternComboBox.setEnabled(true);
                lohLabel.setEnabled(true);
                ascnLabel.setEnabled(true);
            }
            else
            {
                movAvgLabel.setEnabled(true);
                movingAveragePatternComboBox.setEnabled(true);
                aberrationPatternComboBox.setEnabled(true);
                aberLabel.setEnabled(true);
            }

            // with the change of design type, also need to notify other panels
            WorkSpace.getInstance().set(CytoWorkspaceKeys.SELECTED_DESIGN_TYPE, selectedString);
        } // end of if (e.getSource()==designTypeCombo)

        // Rebuilt from the combo texts rather than edited in place, so patterns shared with the
        // workspace table stay unchanged.
        RenderingPattern r_pattern = new RenderingPattern();
        r_pattern.setScatterPlotPattern(scatterPlotComboBox.getSelectedItem().toString());
        r_pattern.setGreenIntensityPattern(greenIntensityComboBox.getSelectedItem().toString());
        r_pattern.setRedIntensityPattern(redIntensityComboBox.getSelectedItem().toString());
        r_pattern.setMovingAveragePattern(movingAveragePatternComboBox.getSelectedItem().toString());
        r_pattern.setAberrationPattern(aberrationPatternComboBox.getSelectedItem().toString());

        r_pattern.setAscnPattern(ascnPatternComboBox.getSelectedItem().toString());
        r_pattern.setLohPattern(lohPatternComboBox.getSelectedItem().toString());

        mPatterns.put(designTypeComboBox.getSelectedItem().toString(), r_pattern);
    }

    /**
     * this will update the view plot map...between genome view, chr view and
     * gene view
     *
     * @param index
     *            the plot column
     * @param value
     */
    private void updateViewPlotMap(int index, boolean value)
    {
        // For the all-views entry, every row takes all box states and index is ignored; otherwise
        // only the cell at the selected row and the given column changes. Example: with the gene
        // view selected, checking LOH sets row 2, column 6 to true.
        int rowIndex = viewComboBox.getSelectedIndex();
        if (viewComboBox.getSelectedItem().equals(CGHMessages.getMessage(6243)))
        {
            for (int colIndex = 0; colIndex < plotCheckBoxes.length; colIndex++)
            {
                // Row 0, column 0 stays false unless scatterplotOnGenomeViewFlag is true.
                if (colIndex == 0)
                {
                    if (!CGHUtil.getProperty("scatterplotOnGenomeViewFlag", false))
                    {
                        viewPlotMap[0][colIndex] = false;
                    }
                    else
                    {
                        viewPlotMap[0][colIndex] = plotCheckBoxes[colIndex].isSelected();
                    }
                }
                else
                {
                    viewPlotMap[0][colIndex] = plotCheckBoxes[colIndex].isSelected();
                }
                // In the legend column, rows 1 and 2 are always true. Row 0 is true unless LOH is
                // checked, in which case the SHOW_ABERRATION_INTERVAL_WHILE_LOH_IS_SELECTED
                // property decides.
                if (colIndex == 7)
                {
                    if (plotCheckBoxes[6].isSelected())
                    {
                        boolean p = CGHUtil.getProperty("SHOW_ABERRATION_INTERVAL_WHILE_LOH_IS_SELECTED", true);
                        viewPlotMap[0][7] = p;
                    }
                    else
                    {
                        viewPlotMap[0][7] = true;
                    }

                    viewPlotMap[1][colIndex] = true;
                    viewPlotMap[2][colIndex] = true;
                }
                else
                {
                    viewPlotMap[1][colIndex] = plotCheckBoxes[colIndex].isSelected();
                    viewPlotMap[2][colIndex] = plotCheckBoxes[colIndex].isSelected();
                }

            } // end for
        }
        else
        {
            viewPlotMap[rowIndex][index] = value;
        }
    }

    /**
     * based the selection of combo box of view, change the status for some
     * check box
     *
     * @param e
     */
    private void changeCheckBoxStatus(ActionEvent e)
    {
        // Reloads the plot boxes for the selected view and sets their enabled states; a null event
        // uses the view combo field.
        JComboBox combo = this.viewComboBox;// the default is changed
        if (e != null)
        {
            combo = (JComboBox) (e.getSource());// trigger by user

        }
        int rowIndex = combo.getSelectedIndex();// get the index
        for (int i = 0; i < plotCheckBoxes.length; i++)
        {
            // Starts with all boxes enabled; the rules below disable some of them again.
            plotCheckBoxes[i].setEnabled(true);
        }
        if (combo.getSelectedItem().equals(CGHMessages.getMessage(6112)))
        {
            this.scatterTipCheckBox.setEnabled(true);
        }
        else
        {
            this.scatterTipCheckBox.setEnabled(false);
        }
        // For the all-views entry, a box is checked only when every relevant row has its flag.
        // Scatter (when the genome flag property is false), red, green and ASCN ignore row 0.
        // Example: aberration rows true, false and true leave the box cleared.
        if (combo.getSelectedItem().equals(CGHMessages.getMessage(6243)))
        {
            for (int i = 0; i < plotCheckBoxes.length; i++)
            {
                if (i == 0)
                {
                    if (!CGHUtil.getProperty("scatterplotOnGenomeViewFlag", false))
                    {
                        plotCheckBoxes[i].setSelected(viewPlotMap[1][i] && viewPlotMap[2][i]);
                    }
                    else
                    {
                        plotCheckBoxes[i].setSelected(viewPlotMap[0][i] && viewPlotMap[1][i] && viewPlotMap[2][i]);
                    }
                } // end if
                else if (i == 8)
                {
                    plotCheckBoxes[i].setSelected(viewPlotMap[1][i] && viewPlotMap[2][i]);
                }
                else if (i == 9)
                {
                    plotCheckBoxes[i].setSelected(viewPlotMap[1][i] && viewPlotMap[2][i]);
                }
                else if (i == 5)
                {
                    plotCheckBoxes[i].setSelected(viewPlotMap[1][i] && viewPlotMap[2][i]);
                }
                else
                {
                    plotCheckBoxes[i].setSelected(viewPlotMap[0][i] && viewPlotMap[1][i] && viewPlotMap[2][i]);
                }

                scatterTipCheckBox.setEnabled(true);
                // check for pentrance cases
                if (plotCheckBoxes[i] == penetrancePlotCheckBox && plotCheckBoxes[i].isSelected())
                {
                    // A checked penetrance box applies its disabling rule and ends the loop, so
                    // the boxes after it keep their previous checked state.
                    setPlotCheckBoxEnabledStateForPenetrance(!plotCheckBoxes[i].isSelected());
                    break;
                }
                else
                {
                    if (plotCheckBoxes[i] == scatterPlotCheckBox)
                    {
                        setLRECheckBoxEnabledState(plotCheckBoxes[i].isSelected());
                    }
                    else if (plotCheckBoxes[i] == aberrationLegends)
                    {
                        // The legend box is always cleared here, and its column is set from the
                        // LOH box: row 0 to the inverse of LOH, rows 1 and 2 to true.
                        viewPlotMap[0][i] = !plotCheckBoxes[6].isSelected();
                        viewPlotMap[2][i] = true;
                        viewPlotMap[1][i] =  true;
                        plotCheckBoxes[i].setSelected(false);

                    }
                }

            } // end for
        }
        else
        {
            for (int i = 0; i < plotCheckBoxes.length; i++)
            {

                // For a single view, each box shows its flag in the selected row. In the genome
                // view, the scatter box is cleared and disabled when the
                // scatterplotOnGenomeViewFlag property is false.
                if ((rowIndex == FROM_GENOME_VIEW) && (i == 0))
                {
                    if (!CGHUtil.getProperty("scatterplotOnGenomeViewFlag", false))
                    {
                        plotCheckBoxes[0].setSelected(false);
                        plotCheckBoxes[0].setEnabled(false);
                    }
                    else
                    {
                        plotCheckBoxes[i].setSelected(viewPlotMap[rowIndex][i]);
                    }
                }
                else
                {
                    plotCheckBoxes[i].setSelected(viewPlotMap[rowIndex][i]);

                }
                if (plotCheckBoxes[i] == scatterPlotCheckBox)
                {
                    setLRECheckBoxEnabledState(plotCheckBoxes[i].isSelected());
                }
            } // end for
        }

        if (penetrancePlotCheckBox.isSelected())
        {
            setPlotCheckBoxEnabledStateForPenetrance(!penetrancePlotCheckBox.isSelected());
        }

        // Final per-view enabling, applied after the penetrance rule. The first entry (6116)
        // disables the tooltip, log ratio error and ASCN, and disables and clears the intensity
        // boxes without changing viewPlotMap. The second entry (6065) disables the tooltip and log
        // ratio error. The others enable everything.
        if (combo.getSelectedItem().equals(CGHMessages.getMessage(6116)))
        {
            scatterPlotCheckBox.setEnabled(true);
            this.scatterTipCheckBox.setEnabled(false);
            aberrationCheckBox.setEnabled(true);
            logratioErrorCheckBox.setEnabled(false);
            redIntensityCheck.setEnabled(false);
            greenIntensityCheck.setEnabled(false);
            redIntensityCheck.setSelected(false);
            greenIntensityCheck.setSelected(false);
            ascn.setEnabled(false);
            loh.setEnabled(true);
        }
        else if (combo.getSelectedItem().equals(CGHMessages.getMessage(6065)))
        {
            scatterPlotCheckBox.setEnabled(true);
            this.scatterTipCheckBox.setEnabled(false);
            aberrationCheckBox.setEnabled(true);
            logratioErrorCheckBox.setEnabled(false);
            redIntensityCheck.setEnabled(true);
            greenIntensityCheck.setEnabled(true);
            ascn.setEnabled(true);
            loh.setEnabled(true);
        }else if (combo.getSelectedItem().equals(CGHMessages.getMessage(6112)))
        {
        	scatterPlotCheckBox.setEnabled(true);
            this.scatterTipCheckBox.setEnabled(true);
            aberrationCheckBox.setEnabled(true);
            logratioErrorCheckBox.setEnabled(true);
            redIntensityCheck.setEnabled(true);
            greenIntensityCheck.setEnabled(true);
            ascn.setEnabled(true);
            loh.setEnabled(true);
        }
        else
        {
        	scatterPlotCheckBox.setEnabled(true);
            this.scatterTipCheckBox.setEnabled(true);
            aberrationCheckBox.setEnabled(true);
            logratioErrorCheckBox.setEnabled(true);
            redIntensityCheck.setEnabled(true);
            greenIntensityCheck.setEnabled(true);
            ascn.setEnabled(true);
            loh.setEnabled(true);
        }
    }

    @Override
    public boolean validateDialog()
    {
        // Returns false when Apply is disabled or the user declines the prompt. After a confirmed,
        // successful apply, the dialog reloads from the workspace and Apply is disabled.
        boolean succeeded = false;
        if (applyButton.isEnabled())
        {
            if (0 == displayUnsavedStateMessage(CGHMessages.getMessage(32116), CGHMessages
                    .getMessage(32117)))
            {
                succeeded = applyAction();
            }
            if (succeeded)
            {
                showDataInDialog(ws);
                applyButton.setEnabled(false);
            }
        }
        return succeeded;
    }

    /**
     * Accepts text that parses to a float from 0 to maxRangeValue. Out-of-range text shows the
     * valideErrorMsg pattern filled with 0 and the maximum, unparsable text shows rangeErrorMsg,
     * and both restore value into the field. Example: with a maximum of 2, the text 2.5 is
     * rejected. Success clears isWrongValueAdd and resets the cursors.
     */
    public boolean isValidatePositiveFloat(FloatTextField component, Float value, boolean isValidateRange, Integer minRangeValue, Integer maxRangeValue, Object valideErrorMsg, Object rangeErrorMsg)
    {
        try
        {
            float floatValue = Float.parseFloat(component.getText());

            if (floatValue < 0 || floatValue > maxRangeValue.intValue())
            {
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(((Integer) valideErrorMsg).intValue(), new Object[] { 0f, maxRangeValue }),
                        "Incorrect values", JOptionPane.ERROR_MESSAGE);
                component.setText(value.toString());
                return false;
            }
        }
        catch (NumberFormatException nex)
        {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(((Integer) rangeErrorMsg).intValue()), CGHMessages.getMessage(CYTOMessageKeys.INCORRECT_VALUES), JOptionPane.ERROR_MESSAGE);
            component.setText(value.toString());
            return false;
        }
        isWrongValueAdd = false;
        CGHUIManager.frame.setCursor(Cursor.getDefaultCursor());
        dlg.setCursor(Cursor.getDefaultCursor());
        return true;
    }

    /**
     * Negative counterpart that accepts minRangeValue to 0, for example -2 to 0 when the custom
     * maximum is 2, with the same messages, restore and flag handling.
     */
    public boolean isValidateNegativeFloat(FloatTextField component, Float value, boolean isValidateRange, Integer minRangeValue, Integer maxRangeValue, Object valideErrorMsg, Object rangeErrorMsg)
    {
        try
        {
            float floatValue = Float.parseFloat(component.getText());

            if (floatValue > 0 || floatValue < minRangeValue.intValue())
            {
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(((Integer) valideErrorMsg).intValue(), new Object[] { 0f, minRangeValue }),
                        "Incorrect values", JOptionPane.ERROR_MESSAGE);
                component.setText(value.toString());
                return false;
            }
        }
        catch (NumberFormatException nfex)
        {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(((Integer) rangeErrorMsg).intValue()), CGHMessages.getMessage(CYTOMessageKeys.INCORRECT_VALUES), JOptionPane.ERROR_MESSAGE);
            component.setText(value.toString());
            return false;
        }
        isWrongValueAdd = false;
        CGHUIManager.frame.setCursor(Cursor.getDefaultCursor());
        dlg.setCursor(Cursor.getDefaultCursor());
        return true;
    }

    /**
     * A swatch sized just under the height of ampFieldLog, plus a button that opens a color
     * chooser. A chosen color updates the field, the swatch and Apply, and cancelling keeps the
     * color.
     */
    private JPanel createAmplificationColorPane()
    {
        amplificationCanvas.setOpaque(true);
        JButton highlightMarkerButton = new JButton("Color");
        int height = this.ampFieldLog.getPreferredSize().height;
        amplificationCanvas.setPreferredSize(new Dimension(height - 2, height - 2));
        highlightMarkerButton.setText(CGHMessages.getMessage(10032));
        highlightMarkerButton.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.CHANGE_COLOR));
        highlightMarkerButton.setPreferredSize(new Dimension(highlightMarkerButton.getPreferredSize().width + 5, height + 2));

        highlightMarkerButton.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e)
            {
                Color highlightColor = JColorChooser.showDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.AMPLIFICATION_LINE_CHANGE_COLOR_TOOLTIP), amplificationcolor);
                if (highlightColor != null)
                {
                    amplificationcolor = highlightColor;
                    amplificationCanvas.setBackground(amplificationcolor);
                    if (!applyButton.isEnabled())
                    {
                        applyButton.setEnabled(true);
                    }
                }
            }
        });
        JPanel amlificationColorButton = new JPanel();
        amlificationColorButton.setLayout(new GridBagLayout());
        amlificationColorButton.add(amplificationCanvas,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        amlificationColorButton.add(highlightMarkerButton,
                new GridBagConstraints(1, 0, 2, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        return amlificationColorButton;

    }

    /**
     * Same as the amplification pane, for the deletion color and aligned to the west.
     */
    private JPanel createDeletionColorPane()
    {
        deletionCanvas.setOpaque(true);
        JButton highlightMarkerButton = new JButton("Color");
        int height = this.delFieldLog.getPreferredSize().height;
        deletionCanvas.setPreferredSize(new Dimension(height - 2, height - 2));
        highlightMarkerButton.setText(CGHMessages.getMessage(10032));
        highlightMarkerButton.setToolTipText(CGHMessages.getMessage(CYTOMessageKeys.CHANGE_COLOR));
        highlightMarkerButton.setPreferredSize(new Dimension(highlightMarkerButton.getPreferredSize().width + 5, height + 2));

        highlightMarkerButton.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e)
            {
                Color highlightColor = JColorChooser.showDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.DELETION_LINE_CHANGE_COLOR_TOOLTIP), deletionColor);
                if (highlightColor != null)
                {
                    deletionColor = highlightColor;
                    deletionCanvas.setBackground(deletionColor);
                    if (!applyButton.isEnabled())
                    {
                        applyButton.setEnabled(true);
                    }
                }
            }
        });
        JPanel deletionColorButton = new JPanel();
        deletionColorButton.setLayout(new GridBagLayout());
        deletionColorButton.add(deletionCanvas,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        deletionColorButton.add(highlightMarkerButton,
                new GridBagConstraints(1, 0, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        return deletionColorButton;

    }
    /**
     * Accepts whole numbers from 1 to maxRangeValue. Out-of-range input shows the rangeErrorMsg
     * pattern with 1 and the maximum and resets the text to 1500; unparsable text shows
     * valideErrorMsg and restores value. Example: with a maximum of 10000, 20000 is replaced by
     * 1500.
     */
    public boolean isValidatePositiveInteger(CustomScaleMenuItem.IntTextField component, Integer value, Integer minRangeValue, Integer maxRangeValue, Object rangeErrorMsg, Object valideErrorMsg){

    	try{
    		int enteredValue = Integer.parseInt(component.getText());
    		if(enteredValue < 1 || enteredValue > maxRangeValue){
    			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(((Integer) rangeErrorMsg).intValue(), new Object[] {Integer.valueOf(1),maxRangeValue }), "Incorrect values", JOptionPane.ERROR_MESSAGE);
    			component.setText(String.valueOf(1500));
    			return false;
    		}
    	} catch(NumberFormatException nex){
    		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(((Integer) valideErrorMsg).intValue()), CGHMessages.getMessage(CYTOMessageKeys.INCORRECT_VALUES), JOptionPane.ERROR_MESSAGE);
    		component.setText(value.toString());
            return false;
    	}
        isWrongValueAdd = false;
        CGHUIManager.getParentComponent().setCursor(Cursor.getDefaultCursor());
        dlg.setCursor(Cursor.getDefaultCursor());
    	return true;
    }
    /**
     * Probe region size field with Enter validation and a key check. Empty or non-integer text,
     * and values below 0.1 (that is, 0 or negative integers), set isWrongValueAdd. The info icon
     * opens a balloon tip.
     */
    private CGHPanel createProbeRegionSizePanel(){
    	CGHPanel probeRegionSizePanel = CGHPanel.createNewPanel();
        AbstractAction rangeAction = new AbstractAction()
        {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
            {
				applyButton.setEnabled(true);
		        String str_Value = probeRegionSizeField.getText().trim();
		        probeRegionSizeField.setText(str_Value);
		        isValidatePositiveInteger(probeRegionSizeField, probeRegionSizeValue, GENE_VIEW_SIZE_MIN_VALUE, GENE_VIEW_SIZE_MAX_VALUE, 83644, 83645);

            }
        };
        probeRegionSizeField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
        probeRegionSizeField.getActionMap().put("pressed", rangeAction);
        probeRegionSizeField.addKeyListener(new KeyAdapter()
        {
			@Override
			public void keyReleased(KeyEvent evt)
            {
                applyButton.setEnabled(true);
                String str_Amp_Value = probeRegionSizeField.getText().trim();
                if (str_Amp_Value.equals(""))
                {
                    isWrongValueAdd = true;
                }
                else
                {
                    try
                    {
                        float value = Integer.parseInt(str_Amp_Value);
                        if (value < 0.1)
                        {
                            isWrongValueAdd = true;
                        }
                    }
                    catch (NumberFormatException nex)
                    {
                        isWrongValueAdd = true;
                    }
                }
            }

        });

        JLabel probeRegionLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.GENE_VIEW_SIZE_SHOW_PROBE_REGION));
        JLabel infolabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.IN_BP));

        JLabel probeRegionInfo = new JLabel(new ImageIcon(ImageResource.class.getResource("jideIcons/sinfo_16x16.png")));
        probeRegionInfo.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mouseClicked(MouseEvent e) {
        		super.mouseClicked(e);
        		getMoreInfoToolTip(e.getPoint(), "<html>Start and stop boundaries for a probe <br>are marked on gene view with dotted lines,<br>when gene view is zoomed below mentioned <br>base-pair(bp) size.", probeRegionInfo);
        	}
		});
        probeRegionSizePanel.add(probeRegionLabel, new GridBagConstraints(0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
        probeRegionSizePanel.add(probeRegionSizeField, new GridBagConstraints(0, 1, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        probeRegionSizePanel.add(infolabel, new GridBagConstraints(0, 2, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
        probeRegionSizePanel.add(probeRegionInfo, new GridBagConstraints(0, 3, 0, 0, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));

    	return probeRegionSizePanel;
    }

    /**
     * Flanking option combo with a digits-only percent field, shown only while the third option is
     * selected. Choosing an option adds or removes the field and its % label and enables Apply.
     */
    private CGHPanel createGeneViewFlankingPanel(){
    	CGHPanel geneViewFlankingPanel = CGHPanel.createNewPanel();
    	JLabel geneViewFlankingPercentLabel = new JLabel("%");
    	JLabel geneViewFlankingInfo = new JLabel(new ImageIcon(ImageResource.class.getResource("jideIcons/sinfo_16x16.png")));
        geneViewFlankingInfo.addMouseListener(new MouseAdapter() {
        	@Override
        	public void mouseClicked(MouseEvent e) {
        		super.mouseClicked(e);
        		getMoreInfoToolTip(e.getPoint(), CGHMessages.getMessage(CYTOMessageKeys.GENE_VIEW_FLANKING_INFO), geneViewFlankingInfo);
        	}
		});
        geneViewFlankingPercentField = new JTextField(3);
        geneViewFlankingPercentField.setPreferredSize(new Dimension(75, 26));
        geneViewFlankingPercentField.setDocument(new JTextFieldLimit(3));
        geneViewFlankingPercentField.addKeyListener(new KeyAdapter() {
        	@Override
        	public void keyTyped(KeyEvent evt) {
                char ch = evt.getKeyChar();
                // Consumes every typed character other than digits, backspace and delete, so only
                // digits reach the field.
                if ((!Character.isDigit(ch))&&(ch!= KeyEvent.VK_BACK_SPACE)&&(ch!= KeyEvent.VK_DELETE))  {
                    evt.consume();
                 } else {
                     applyButton.setEnabled(true);
                }
            }
        });

        final String[] geneViewFlankingOptions = CGHMessages.getMessage(CYTOMessageKeys.GENE_VIEW_FLANKING_COMBOBOX_OPTIONS).split(",");
        geneViewFlankingCombo = new JComboBox<String>(geneViewFlankingOptions);

        geneViewFlankingCombo.setPreferredSize(new Dimension(100, 26));
        BizLafControl.get().setStyle(geneViewFlankingCombo, ":bizlaf:Separated");

        geneViewFlankingCombo.setSelectedItem(ws.get(CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION));
        geneViewFlankingCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(geneViewFlankingCombo.getSelectedItem().equals(geneViewFlankingOptions[2])){
					geneViewFlankingPanel.add(geneViewFlankingPercentField, new GridBagConstraints(2, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
					geneViewFlankingPanel.add(geneViewFlankingPercentLabel, new GridBagConstraints(3, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
					geneViewFlankingPanel.add(geneViewFlankingInfo, new GridBagConstraints(4, 0, 0, 0, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
				} else{
					geneViewFlankingPanel.remove(geneViewFlankingPercentField);
					geneViewFlankingPanel.remove(geneViewFlankingPercentLabel);
				}
				applyButton.setEnabled(true);
			}
		});
        geneViewFlankingPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.GENE_VIEW_FLANKING_LABEL)), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
        geneViewFlankingPanel.add(geneViewFlankingCombo, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,10,0,0), 0, 0));

        // The initial placement mirrors the listener for the option loaded from the workspace.
        if(geneViewFlankingCombo.getSelectedItem().equals(geneViewFlankingOptions[2])){
			geneViewFlankingPanel.add(geneViewFlankingPercentField, new GridBagConstraints(3, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			geneViewFlankingPanel.add(geneViewFlankingPercentLabel, new GridBagConstraints(4, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		}
        geneViewFlankingPanel.add(geneViewFlankingInfo, new GridBagConstraints(4, 0, 0, 0, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
    	return geneViewFlankingPanel;

    }
    /**
     * Accepts 0 to 100 inclusive and then remembers the value. Otherwise it shows the range
     * message, restores the last accepted value and resets the cursor. It runs for every flanking
     * option, not only the third.
     */
    public boolean validateGeneViewFlankingPercent(){

    	try{
    		int enteredValue = Integer.parseInt(geneViewFlankingPercentField.getText());
    		if(enteredValue < 0 || enteredValue > 100){
    			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.GENE_VIEW_FLANKING_ERROR_MSG, new Object[] {0,100 }), CGHMessages.getMessage(CYTOMessageKeys.INCORRECT_VALUES), JOptionPane.ERROR_MESSAGE);
    			geneViewFlankingPercentField.setText(geneViewFlankingPercentValue.toString());
    			dlg.setCursor(Cursor.getDefaultCursor());
    	        return false;
    		}
    	} catch(NumberFormatException nex){
    		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.GENE_VIEW_FLANKING_ERROR_MSG, new Object[] {0,100 }), CGHMessages.getMessage(CYTOMessageKeys.INCORRECT_VALUES), JOptionPane.ERROR_MESSAGE);
    		geneViewFlankingPercentField.setText(geneViewFlankingPercentValue.toString());
    		dlg.setCursor(Cursor.getDefaultCursor());
            return false;
    	}
    	geneViewFlankingPercentValue = Integer.valueOf(geneViewFlankingPercentField.getText());
    	return true;
    }

	/**
	 * Hides the previous balloon, then, for non-empty text, shows a new rounded balloon with white
	 * text at the click point relative to the icon label.
	 */
	private void getMoreInfoToolTip(Point point, String arrowToolTipInfo, JLabel arrowLabel) {

		if (moreInfoToolTip != null) {
			moreInfoToolTip.hide();
		}
		if ((arrowToolTipInfo != null) && (arrowToolTipInfo.toString().length() != 0)) {

			JLabel label = new JLabel(arrowToolTipInfo);
			label.setForeground(Color.white);
			moreInfoToolTip = new BalloonTip(label);
			ShadowSettings settings = moreInfoToolTip.getShadowSettings();
			settings.setColor(Color.BLACK);
			settings.setOpacity((float) .25);
			RoundedRectangularBalloonShape shape = new RoundedRectangularBalloonShape();
			shape.setArrowLeftRatio(0.47);
			shape.setArrowRightRatio(0.41);
			shape.setVertexPosition(0.17);
			shape.setBalloonSizeRatio(0.69);
			shape.setCornerSize(15);
			shape.setPosition(3);
			moreInfoToolTip.setBalloonShape(shape);
			DropShadow dropShadow = new LeftBottomDrop();
			dropShadow.setXOffset(40);
			dropShadow.setYOffset(40);
			dropShadow.setScale(0.1);
			moreInfoToolTip.show(arrowLabel, point.x , (point.y));

		}
	}

    /**
     * Validates under a wait cursor and applies only when every check passes; the result tells
     * validateDialog whether to reload.
     */
    private boolean applyAction()
    {
        dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (!validate())
        {
            dlg.setCursor(Cursor.getDefaultCursor());
            return false;
        }
        applySettings();
        dlg.setCursor(Cursor.getDefaultCursor());
        return true;
    }

    /**
     * Parses tokens of the form min,max,R,G,B into RangeInfo entries, skipping empty tokens.
     * Example: 0.25,0.5,225,255,0 gives min 0.25, max 0.5 and color (225, 255, 0). Missing fields
     * throw NoSuchElementException, and color components outside 0 to 255 make the Color
     * constructor throw.
     */
    private ArrayList<RangeInfo> getRangeList(StringTokenizer st)
    {
        String[] list = new String[st.countTokens()];
        ArrayList<RangeInfo> rangeList = new ArrayList<RangeInfo>();
        for (int i = 0; i < list.length; i++)
        {
            list[i] = st.nextToken();
            String rangeToken = list[i];
            if ((rangeToken != null) && !rangeToken.equals(""))
            {
                StringTokenizer st_temp = new StringTokenizer(rangeToken, ",");
                Double startRange = Double.parseDouble(st_temp.nextToken().trim());
                Double endRange = Double.parseDouble(st_temp.nextToken().trim());
                Integer R = Integer.parseInt(st_temp.nextToken().trim());
                Integer G = Integer.parseInt(st_temp.nextToken().trim());
                Integer B = Integer.parseInt(st_temp.nextToken().trim());
                RangeInfo ri = new RangeInfo();
                ri.min = startRange;
                ri.max = endRange;
                ri.color = new Color(R.intValue(), G.intValue(), B.intValue());
                rangeList.add(ri);
            }
        }

        return rangeList;
    }

    /**
     * validate the fields of the contol panels
     *
     * @return boolean , true if valid else false
     */
    private boolean validate()
    {
        // The checks run in order and stop at the first failure: custom scale first, since its log
        // maximum bounds the guiding lines, then probe region size, amplification line, deletion
        // line and flanking percent.
        if (!customScaleMenuItem.validate())
        {
            return false;
        }
        if(!isValidatePositiveInteger(probeRegionSizeField, probeRegionSizeValue, GENE_VIEW_SIZE_MIN_VALUE, GENE_VIEW_SIZE_MAX_VALUE, 83644, 83645)){
        	return false;
        }
        int intLineAfterLog = customScaleMenuItem.getCustomMaxFieldLog().getValue();
        if (!isValidatePositiveFloat(ampFieldLog, ampFieldLogValue, true, (intLineAfterLog * -1), intLineAfterLog, 32217,
                32219))
        {
            return false;
        }
        if (!isValidateNegativeFloat(delFieldLog, delFieldLogValue, true, (intLineAfterLog * -1), intLineAfterLog, 32218,
                32220))
        {
            return false;
        }
        if(!validateGeneViewFlankingPercent()){
        	return false;
        }
        return true;

    }

    /**
     * Keeps components and their flags in two parallel lists, where index i of one belongs to
     * index i of the other.
     */
    class ViewPreferencesDisablerComponent
    {
        /**
         * list of disabled components.
         */
        private ArrayList<JComponent> disabledComponentsList2 = new ArrayList<JComponent>(20);
        /**
         * context for each components as boolean true indicates that component
         * is already there and false shows the components need to be disabled.
         */
        private ArrayList<Boolean> listContext = new ArrayList<Boolean>(20);

        /**
         * Constructor
         */
        public ViewPreferencesDisablerComponent()
        {

        }

        public void add2DisabledComponentsList(JComponent component, boolean value)
        {
            this.disabledComponentsList2.add(component);
            this.listContext.add(Boolean.valueOf(value));
        }

        /**
         * Returns a new list of the components recorded with false, in the order they were added.
         */
        public ArrayList<JComponent> getAllDisabledComponents()
        {
            ArrayList<JComponent> list = new ArrayList<JComponent>();
            for (int i = 0; i < disabledComponentsList2.size(); i++)
            {
                if (listContext.get(i).equals(Boolean.FALSE))
                {
                    list.add(disabledComponentsList2.get(i));
                }
            }
            return list;
        }
    }

    /**
     * Records a check box change in viewPlotMap at the column given by index and enables Apply.
     */
    private class PlotCheckBoxListener implements ActionListener
    {
        int index;

        public PlotCheckBoxListener(int index)
        {
            this.index = index;
        }

        @Override
		public void actionPerformed(ActionEvent e)
        {
            JCheckBox source = (JCheckBox) e.getSource();
            updateViewPlotMap(this.index, source.isSelected());
            ViewPreferenceSettingDialog.this.applyButton.setEnabled(true);
        }
    }

    /**
     * Marks the style as changed, so setDataInWorkSpace writes the per-view overlaid flags, and
     * enables Apply.
     */
    private class RenderingStyleChangeListener implements ActionListener
    {

		@Override
		public void actionPerformed(ActionEvent e)
		{
			isRenderingStyleChanged = true;
            ViewPreferenceSettingDialog.this.applyButton.setEnabled(true);
		}
    }
    /**
     * Text field that holds a float. FloatTextDocument filters typing, and when focus leaves, the
     * field reports the value as vetoable and bound property changes named value.
     */
    public class FloatTextField extends JTextField implements Serializable
    {

        private static final long serialVersionUID = 1L;
        private float lastValue;

        public FloatTextField()
        {
            this(0, 10);
        }

        public FloatTextField(float value, int columns)
        {
            super("" + value, columns);
            // Temporary focus changes are ignored; lastValue is captured on gaining focus and
            // compared on losing it.
            addFocusListener(new FocusListener()
            {

                @Override
                public void focusGained(FocusEvent e)
                {
                    if (!e.isTemporary())
                    {
                        lastValue = getValue();
                    }
                }

                @Override
                public void focusLost(FocusEvent e)
                {
                    if (!e.isTemporary())
                    {
                        editComplete();
                    }
                }

            });
        }

        /**
         * A vetoed change shows the veto message, restores lastValue and takes the focus back.
         */
        public void editComplete()
        {
            Float oldValue = Float.valueOf(lastValue);
            Float newValue = Float.valueOf(getValue());
            try
            {
                fireVetoableChange("value", oldValue, newValue);
                firePropertyChange("value", oldValue, newValue);
            }
            catch (PropertyVetoException ex)
            {
                CGHJOptionPane.showMessageDialog(this, "" + ex, CGHMessages.getMessage(CYTOMessageKeys.INPUT_ERROR), JOptionPane.WARNING_MESSAGE);
                setText("" + lastValue);
                requestFocus();
            }
        }

        /**
         * Unparsable or empty text gives 0.
         */
        public float getValue()
        {
            try
            {
                return Float.parseFloat(getText());
            }
            catch (NumberFormatException e)
            {
                return 0;
            }
        }

        /**
         * The veto check runs before the text changes, so a veto leaves the text as it was.
         */
        public void setValue(float value) throws PropertyVetoException
        {
            Float oldValue = getValue();
            Float newValue = value;
            fireVetoableChange("value", oldValue, newValue);
            setText("" + value);
            firePropertyChange("value", oldValue, newValue);
        }

        @Override
        protected Document createDefaultModel()
        {
            return new FloatTextDocument();
        }
    }

    /**
     * Accepts an insertion only when the resulting text followed by 0 parses as a float, which
     * lets partial entries such as -, 1. or 1e through. Example: typing x into 0.5 gives 0.5x0,
     * which fails, so nothing is inserted. Removals are not checked.
     */
    class FloatTextDocument extends PlainDocument
    {
        private static final long serialVersionUID = 1L;

        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
        {
            if (str == null)
            {
                return;
            }
            String oldString = getText(0, getLength());
            String newString = oldString.substring(0, offs) + str + oldString.substring(offs);
            try
            {
                Float.parseFloat(newString + "0");
                super.insertString(offs, str, a);
            }
            catch (NumberFormatException e)
            {
            }
        }

    }

}
