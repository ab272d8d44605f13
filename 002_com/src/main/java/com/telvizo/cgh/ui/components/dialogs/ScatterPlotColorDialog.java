/*
 * A two-tab dialog for editing scatter-plot colour ranges, each tab a TreeAndRangePanel. The first
 * tab holds two nodes and the second three, one of which shows a two-colour CutomColorPanel
 * instead of ranges. Range limits come from properties, falling back to ±25000, and the initial
 * selections and per-node data come from workspace entries 30357, 30358, 30361 and 30362. createUI
 * must run first because it builds both panels and sets callCreateUI, which makes the next
 * showDataInDialog skip reloading once. Apply writes the panels' data back under 30358 and 30362,
 * flips the Booleans under 30359 and 30363, and closes the dialog.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Keeps the two panels in fields so that the listeners created in createUI and the later calls to
 * showDataInDialog, setDataInWorkSpace and applySetting all work on the same instances.
 */
public class ScatterPlotColorDialog extends CGHDialog {

	/** log4j logger for the class */
	protected static Logger objLogger = Logger
			.getLogger(ScatterPlotColorDialog.class.getName());

	/** Root node for Log ratio tree */
	private final String LOG_RATIO_STR = CGHMessages.getMessage(31183);

	/** Root node for Prob score tree */
	private final String PROBE_SCORE_STR = CGHMessages.getMessage(31184);

	/** Root node for Channels tree */
	private final String CHANNELS_STR = CGHMessages.getMessage(31206);

	/** Root node for Intensity component PROBE SCORE tree */
	private final String PROBE_SCORE_INTENSITY_STR = CGHMessages
			.getMessage(31184);

	/** Root node for Intensity component INTENSITY tree */
	private final String INTENSITY_VALUES_STR = CGHMessages.getMessage(31207);

	/**
	 * Property name passed to CGHUtil.getProperty; the constant's value is the same as its name.
	 */
	private final String SCATTER_PLOT_LOG_RATIO_MAX_RANGE = "SCATTER_PLOT_LOG_RATIO_MAX_RANGE";

	private final String SCATTER_PLOT_LOG_RATIO_MIN_RANGE = "SCATTER_PLOT_LOG_RATIO_MIN_RANGE";

	private final String SCATTER_PLOT_PROBE_SCORE_MAX_RANGE = "SCATTER_PLOT_PROBE_SCORE_MAX_RANGE";

	private final String SCATTER_PLOT_PROBE_SCORE_MIN_RANGE = "SCATTER_PLOT_PROBE_SCORE_MIN_RANGE";

	private final String SCATTER_PLOT_INTENSITY_MAX_RANGE = "SCATTER_PLOT_INTENSITY_MAX_RANGE";

	private final String SCATTER_PLOT_INTENSITY_MIN_RANGE = "SCATTER_PLOT_INTENSITY_MIN_RANGE";

	/**
	 * Created in createUI with the LOG_RATIO_STR and PROBE_SCORE_STR nodes; its data is stored
	 * under workspace key 30358.
	 */
	TreeAndRangePanel panelLog;

	/**
	 * Created in createUI with the CHANNELS_STR, PROBE_SCORE_INTENSITY_STR and
	 * INTENSITY_VALUES_STR nodes; its data is stored under workspace key 30362.
	 */
	TreeAndRangePanel panelintensity;
	/**
	 * Set true by createUI so that the next showDataInDialog does not reload the panels the
	 * constructor has just filled; that call clears it again.
	 */
	boolean callCreateUI = false;
	/**
	 * Static, so every instance shares it; the colour buttons in CutomColorPanel set it true and
	 * showDataInDialog resets it to false.
	 */
	public static boolean isDlgChanged = false;

	/**
	 * Says if the dialog closes after a successful operation.
	 */
	public boolean closeOnSuccess() {
		// Returning false leaves closing to this class: applySetting calls close() itself after
		// writing the workspace.
		return false;
	}

	/**
	 * Restores the previously selected help panel when the dialog is closed.
	 */
	public void dialogClosed() {
		// Undoes the help-panel switch that showDataInDialog makes, by copying the value saved
		// under LAST_F1_CURRENT_SELECTED_PANEL back into F1_CURRENT_SELECTED_PANEL.
		WorkSpace.getInstance()
				.set(
						CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
						WorkSpace.getInstance().get(
								CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}


	/**
	 *  which is used when the dialog is closing.
	 */
	public void dialogClosing() {

	}

	/**
	 * Returns the dimension of the dialog.
	 */
	public Dimension getDialogSize() {
		// Fixed size in pixels, width 700 and height 460.
		return new Dimension(700, 460);
	}

	/**
	 * Updates the workspace with the new settings.
	 */
	public void setDataInWorkSpace(WorkSpace workspace) {

		// Works on the singleton rather than the workspace argument, and merges into the stored
		// map so keys other than the panel nodes survive. Example: if 30358 holds a map with an
		// extra key, that key remains and only the two node entries are replaced.
		WorkSpace work = WorkSpace.getInstance();
		HashMap result_1 = null;
		Object scatterLogCustomized = work
				.get(30358);

		if (scatterLogCustomized != null
				&& scatterLogCustomized instanceof HashMap) {
			result_1 = (HashMap) scatterLogCustomized;
		}

		// A missing entry, or one that is not a HashMap, is replaced by a new map holding only
		// this panel's nodes.
		if (result_1 == null) {
			result_1 = new HashMap();
		}

		result_1.put(LOG_RATIO_STR, panelLog.getDataForNode(LOG_RATIO_STR));
		result_1
				.put(PROBE_SCORE_STR, panelLog.getDataForNode(PROBE_SCORE_STR));
		work.set(30358, result_1);

		HashMap result = null;
		Object scatterIntensityCustomized = work
				.get(30362);

		if (scatterIntensityCustomized != null
				&& scatterIntensityCustomized instanceof HashMap) {
			result = (HashMap) scatterIntensityCustomized;
		}

		if (result == null) {
			result = new HashMap();
		}

		// All three intensity nodes are written, including CHANNELS_STR, whose data comes from the
		// CutomColorPanel colours.
		result.put(INTENSITY_VALUES_STR, panelintensity
				.getDataForNode(INTENSITY_VALUES_STR));
		result.put(PROBE_SCORE_INTENSITY_STR, panelintensity
				.getDataForNode(PROBE_SCORE_INTENSITY_STR));
		result.put(CHANNELS_STR, panelintensity.getDataForNode(CHANNELS_STR));
		work.set(30362, result);

	}

	/**
	 * which sets the dialog title to be displayed
	 * 
	 * @return String representing the Dialog Title
	 */
	public String setDialogTitle() {
		return CGHMessages.getMessage(31190);
	}

	/**
	 * which is used to show the current settings in the dialog.
	 */
	public void showDataInDialog(WorkSpace workspace) {
		// Needs panelLog and panelintensity to exist, so createUI must have run before this method
		// is called.
		isDlgChanged = false;
		panelLog.setDialog(this);
		panelintensity.setDialog(this);
		// On the first show after createUI the constructors already received the same inputs, so
		// the reload is skipped. Later shows rebuild the lists and push them to the existing
		// panels through setters.
		if(!callCreateUI){
		WorkSpace work = WorkSpace.getInstance();
		String selectedLlo = (String) work.get(30357);
		String selectedIntensity = (String) work
				.get(30361);

		// ****** LOG RATIO PANEL ***************

		List nodeList = new ArrayList();
		List rangeMaxList = new ArrayList();
		List rangeMinList = new ArrayList();
		// Stays empty when the stored selection matches neither node.
		String nodeForCustomize = "";
		nodeList.add(LOG_RATIO_STR);

		double loRatMax;
		// The property is parsed as an int and widened to double. For example "30000" gives
		// 30000.0, while a non-integer such as "2.5" throws NumberFormatException and the
		// hard-coded default is used instead.
		try {
			loRatMax = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_LOG_RATIO_MAX_RANGE, "25000"));
		} catch (NumberFormatException e) {
			loRatMax = Integer.parseInt("25000");
		}
		// The max and min lists run parallel to nodeList: index i of each list holds the limits
		// for node i, so the add calls must stay in the same order.
		rangeMaxList.add(Double.valueOf(loRatMax));

		double loRatMin;
		try {
			loRatMin = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_LOG_RATIO_MIN_RANGE, "-25000"));
		} catch (NumberFormatException e) {
			loRatMin = Integer.parseInt("-25000");
		}
		rangeMinList.add(Double.valueOf(loRatMin));

		nodeList.add(PROBE_SCORE_STR);
		double pbScoreMax;
		try {
			pbScoreMax = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_PROBE_SCORE_MAX_RANGE, "25000"));
		} catch (NumberFormatException e) {
			pbScoreMax = Integer.parseInt("25000");
		}
		rangeMaxList.add(Double.valueOf(pbScoreMax));

		double pbScoreMin;
		try {
			pbScoreMin = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_PROBE_SCORE_MIN_RANGE, "-25000"));
		} catch (NumberFormatException e) {
			pbScoreMin = Integer.parseInt("-25000");
		}
		rangeMinList.add(Double.valueOf(pbScoreMin));

		if (selectedLlo!= null) {
			if (selectedLlo.equals(LOG_RATIO_STR)) {
				nodeForCustomize = LOG_RATIO_STR;
			} else if (selectedLlo.equals(PROBE_SCORE_STR)) {
				nodeForCustomize = PROBE_SCORE_STR;
			}
		}
		// Reads the same entry that setDataInWorkSpace and applySetting write, so the panel starts
		// from the last saved data.
		HashMap initialCustomizedMap_1 = (HashMap) work
				.get(30358);
		panelLog.setNodeList(nodeList);
		panelLog.setSelectedNodeStr(nodeForCustomize);
		panelLog.setSchemeRangeMap(initialCustomizedMap_1);
		panelLog.setMaxRangeLimitList(rangeMaxList);
		panelLog.setMinRangeLimitList(rangeMinList);
		// Passing null clears any custom node and panel, since the log tab has none.
		panelLog.setCustomizedNode(null);
		panelLog.setCustomColorPanel(null);
		panelLog.showDataInDilaog();

		// ****** INTENSITY PANEL ***************

		List nodeList_1 = new ArrayList();
		List rangeMaxList_1 = new ArrayList();
		List rangeMinList_1 = new ArrayList();
		// CHANNELS_STR gets 0.0/0.0 limits only to keep the three lists aligned; its colours come
		// from the CutomColorPanel and not from ranges.
		nodeList_1.add(CHANNELS_STR);
		rangeMaxList_1.add(Double.valueOf(0.0));
		rangeMinList_1.add(Double.valueOf(0.0));

		nodeList_1.add(PROBE_SCORE_INTENSITY_STR);
		double pbScoreMax_1;
		try {
			pbScoreMax_1 = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_PROBE_SCORE_MAX_RANGE, "25000"));
		} catch (NumberFormatException e) {
			pbScoreMax_1 = Integer.parseInt("25000");
		}
		rangeMaxList_1.add(Double.valueOf(pbScoreMax_1));

		double pbScoreMin_1;
		try {
			pbScoreMin_1 = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_PROBE_SCORE_MIN_RANGE, "-25000"));
		} catch (NumberFormatException e) {
			pbScoreMin_1 = Integer.parseInt("-25000");
		}
		rangeMinList_1.add(Double.valueOf(pbScoreMin_1));

		nodeList_1.add(INTENSITY_VALUES_STR);
		double inteVals_1;
		try {
			inteVals_1 = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_INTENSITY_MAX_RANGE, "25000"));
		} catch (NumberFormatException e) {
			inteVals_1 = Integer.parseInt("25000");
		}
		rangeMaxList_1.add(Double.valueOf(inteVals_1));

		double lloRan_1;
		try {
			lloRan_1 = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_INTENSITY_MIN_RANGE, "-25000"));
		} catch (NumberFormatException e) {
			lloRan_1 = Integer.parseInt("-25000");
		}

		rangeMinList_1.add(Double.valueOf(lloRan_1));
		// the log ratio selection carries over unless an intensity node matches
		if (selectedIntensity != null) {
			// This is a separate if and not part of the else-if chain below. A CHANNELS_STR
			// selection sets the node here, and because the chain then finds no match it is left
			// unchanged.
			if (selectedIntensity.equals(CHANNELS_STR)) {
				nodeForCustomize = CHANNELS_STR;
			}
			if (selectedIntensity.equals(INTENSITY_VALUES_STR)) {
				nodeForCustomize = INTENSITY_VALUES_STR;
			} else if (selectedIntensity.equals(PROBE_SCORE_INTENSITY_STR)) {
				nodeForCustomize = PROBE_SCORE_INTENSITY_STR;
			}
		}
		HashMap initialCustomizedMap_2 = (HashMap) work
				.get(30362);
		panelintensity.setNodeList(nodeList_1);
		panelintensity.setSelectedNodeStr(nodeForCustomize);
		panelintensity.setSchemeRangeMap(initialCustomizedMap_2);
		panelintensity.setMaxRangeLimitList(rangeMaxList_1);
		panelintensity.setMinRangeLimitList(rangeMinList_1);
		// A new CutomColorPanel is made on every reload, so colours picked earlier are not carried
		// over by the panel object itself; they come back only through the scheme map.
		panelintensity.setCustomizedNode(CHANNELS_STR);
		ColorPanel channelsNode = new CutomColorPanel(CHANNELS_STR);
		panelintensity.setCustomColorPanel(channelsNode);
		panelintensity.showDataInDilaog();
		}else{
			// Clears the flag so that the next opening of the dialog reloads from the workspace.
			callCreateUI = false;
		}
		// Saves the current help panel before overriding it; dialogClosed copies the saved value
		// back.
		WorkSpace
				.getInstance()
				.set(
						CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
						WorkSpace.getInstance().get(
								CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		WorkSpace.getInstance().set(
				CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				"Configure|Sub_ViewPreferences_ColorRanges");

	}

	public void createUI(final JPanel contentPanel) {
		objLogger.debug("ScatterPlotColorDialog : createUI() called");
		// Tells the showDataInDialog call that follows not to reload the panels this method
		// builds.
		callCreateUI = true;
		WorkSpace work = WorkSpace.getInstance();
		String selectedLlo = (String) work.get(30357);
		String selectedIntensity = (String) work
				.get(30361);
		// Uses a BorderLayout: the explanatory label goes north, the tabs in the center and the
		// buttons south.
		contentPanel.setLayout(new BorderLayout());
		setUIManager(CGHUIManager.getInstance());
		JPanel expTextPanel = new JPanel();
		expTextPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		expTextPanel.add(new JLabel(CGHMessages.getMessage(31191)));

		contentPanel.add(expTextPanel, BorderLayout.NORTH);

		// ****** LOG RATIO PANEL ***************

		List nodeList = new ArrayList();
		List rangeMaxList = new ArrayList();
		List rangeMinList = new ArrayList();
		String nodeForCustomize = "";
		nodeList.add(LOG_RATIO_STR);

		double loRatMax;
		try {
			loRatMax = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_LOG_RATIO_MAX_RANGE, "25000"));
		} catch (NumberFormatException e) {
			loRatMax = Integer.parseInt("25000");
		}
		rangeMaxList.add(Double.valueOf(loRatMax));

		double loRatMin;
		try {
			loRatMin = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_LOG_RATIO_MIN_RANGE, "-25000"));
		} catch (NumberFormatException e) {
			loRatMin = Integer.parseInt("-25000");
		}
		rangeMinList.add(Double.valueOf(loRatMin));

		nodeList.add(PROBE_SCORE_STR);
		double pbScoreMax;
		try {
			pbScoreMax = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_PROBE_SCORE_MAX_RANGE, "25000"));
		} catch (NumberFormatException e) {
			pbScoreMax = Integer.parseInt("25000");
		}
		rangeMaxList.add(Double.valueOf(pbScoreMax));

		double pbScoreMin;
		try {
			pbScoreMin = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_PROBE_SCORE_MIN_RANGE, "-25000"));
		} catch (NumberFormatException e) {
			pbScoreMin = Integer.parseInt("-25000");
		}
		rangeMinList.add(Double.valueOf(pbScoreMin));

		if (selectedLlo!= null) {
			if (selectedLlo.equals(LOG_RATIO_STR)) {
				nodeForCustomize = LOG_RATIO_STR;
			} else if (selectedLlo.equals(PROBE_SCORE_STR)) {
				nodeForCustomize = PROBE_SCORE_STR;
			}
		}
		HashMap initialCustomizedMap_1 = (HashMap) work
				.get(30358);
		// Constructor arguments follow the setters used in showDataInDialog: nodes, selected node,
		// scheme map, max limits, min limits, customized node and custom panel, with null meaning
		// none.
		panelLog = new TreeAndRangePanel(nodeList,nodeForCustomize,initialCustomizedMap_1,rangeMaxList,rangeMinList, null, null);

		// ****** INTENSITY PANEL ***************

		List nodeList_1 = new ArrayList();
		List rangeMaxList_1 = new ArrayList();
		List rangeMinList_1 = new ArrayList();
		String nodeForCustomize_1;
		nodeList_1.add(CHANNELS_STR);
		rangeMaxList_1.add(Double.valueOf(0.0));
		rangeMinList_1.add(Double.valueOf(0.0));

		nodeList_1.add(PROBE_SCORE_INTENSITY_STR);
		double pbScoreMax_1;
		try {
			pbScoreMax_1 = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_PROBE_SCORE_MAX_RANGE, "25000"));
		} catch (NumberFormatException e) {
			pbScoreMax_1 = Integer.parseInt("25000");
		}
		rangeMaxList_1.add(Double.valueOf(pbScoreMax_1));

		double pbScoreMin_1;
		try {
			pbScoreMin_1 = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_PROBE_SCORE_MIN_RANGE, "-25000"));
		} catch (NumberFormatException e) {
			pbScoreMin_1 = Integer.parseInt("-25000");
		}
		rangeMinList_1.add(Double.valueOf(pbScoreMin_1));

		nodeList_1.add(INTENSITY_VALUES_STR);
		double inteVals_1;
		try {
			inteVals_1 = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_INTENSITY_MAX_RANGE, "25000"));
		} catch (NumberFormatException e) {
			inteVals_1 = Integer.parseInt("25000");
		}
		rangeMaxList_1.add(Double.valueOf(inteVals_1));

		double lloRan_1;
		try {
			lloRan_1 = Integer.parseInt(CGHUtil.getProperty(
					SCATTER_PLOT_INTENSITY_MIN_RANGE, "-25000"));
		} catch (NumberFormatException e) {
			lloRan_1 = Integer.parseInt("-25000");
		}

		rangeMinList_1.add(Double.valueOf(lloRan_1));
		if (selectedIntensity != null) {
			if (selectedIntensity.equals(CHANNELS_STR)) {
				nodeForCustomize_1 = CHANNELS_STR;
			}
			if (selectedIntensity.equals(INTENSITY_VALUES_STR)) {
				nodeForCustomize_1 = INTENSITY_VALUES_STR;
			} else if (selectedIntensity.equals(PROBE_SCORE_INTENSITY_STR)) {
				nodeForCustomize_1 = PROBE_SCORE_INTENSITY_STR;
			}
		}
		HashMap initialCustomizedMap_2 = (HashMap) work
				.get(30362);

		// The CHANNELS_STR node is drawn by this two-colour panel instead of range rows.
		ColorPanel channelsNode = new CutomColorPanel(CHANNELS_STR);
		panelintensity = new TreeAndRangePanel(nodeList_1, selectedIntensity,
				initialCustomizedMap_2, rangeMaxList_1, rangeMinList_1,
				CHANNELS_STR, channelsNode);

		final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		// Applies the look-and-feel's secondary tab style.
		AgilentLafControl.get().setStyle(tabbedPane, ":agilentlaf:Secondary");
		// Adding both the screens to JTabbedPane
		tabbedPane.add(CGHMessages.getMessage(31435), panelLog);
		tabbedPane.add(CGHMessages.getMessage(31437), panelintensity);

		// Putting all the componentes on the Main Panel
		contentPanel.add(tabbedPane, BorderLayout.CENTER);

		// Stops the user from leaving a tab while its panel has a range edit open. Example: while
		// editing in the second tab, clicking the first selects the second again and shows message
		// 31199. That re-selection fires this listener once more, and the else branch then tests
		// panelLog.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The cast holds because both tabs added above are TreeAndRangePanels.
				if (((TreeAndRangePanel) tabbedPane.getSelectedComponent())
						.equals(panelLog)) {
					if (panelintensity.isRangeEditing()) {
						tabbedPane.setSelectedComponent(panelintensity);
						CGHJOptionPane.showMessageDialog(CGHUIManager
								.getParentComponent(), CGHMessages
								.getMessage(31199), "", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					if (panelLog.isRangeEditing()) {
						tabbedPane.setSelectedComponent(panelLog);
						CGHJOptionPane.showMessageDialog(CGHUIManager
								.getParentComponent(), CGHMessages
								.getMessage(31199), "", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});

		// Create apply & cancel buttons
		JButton applyButton = new JButton(CGHMessages.getMessage(5122));
		JButton cancelButton = new JButton(CGHMessages.getMessage(5123));

		// Apply is refused while either panel is mid-edit. Intensity is checked first, so only one
		// message appears even if both panels are editing.
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (panelintensity.isRangeEditing()) {
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages
							.getMessage(31199), "", JOptionPane.ERROR_MESSAGE);
					return;
				} else if (panelLog.isRangeEditing()) {
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages
							.getMessage(31199), "", JOptionPane.ERROR_MESSAGE);
					return;
				} else {
					// Hides the dialog before applySetting writes the workspace and calls close().
					ScatterPlotColorDialog.this.getDialogInstance().setVisible(
							false);
					applySetting();
				}
			}
		});
		// Cancel writes nothing to the workspace; it hides the dialog and refreshes only panelLog
		// through showDataInDilaog.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ScatterPlotColorDialog.this.getDialogInstance().setVisible(
						false);
				panelLog.showDataInDilaog();
			}
		});

		JPanel mainButtonPanel = new JPanel();
		mainButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
		mainButtonPanel.add(applyButton);
		mainButtonPanel.add(cancelButton);
		// Uses the shared border from MainMenuTabs so the button row matches other panels.
		mainButtonPanel.setBorder(MainMenuTabs.Panel_North_Border);
		contentPanel.add(mainButtonPanel, BorderLayout.SOUTH);
	}

	public void applySetting() {
		WorkSpace work = WorkSpace.getInstance();
		if(isDlgChanged){
			isDlgChanged = true;
		}
		// toggle the reinitialize flags so listeners see a changed value
		if(work.get(30359)==null)
			work.set(30359, true);
		else
			work.set(30359, !((Boolean)work.get(30359)));
		
		// Each toggle flips the stored Boolean (null gives true, true gives false, false gives
		// true), so the value always changes on every apply.
		if(work.get(30363)==null)
			work.set(30363, true);
		else
			work.set(30363, !((Boolean)work.get(30363)));
		
		// Unlike setDataInWorkSpace, this starts from new maps, so any other keys previously
		// stored under 30358 and 30362 are dropped.
		HashMap result_1 = new HashMap();
		result_1.put(LOG_RATIO_STR, panelLog.getDataForNode(LOG_RATIO_STR));
		result_1
				.put(PROBE_SCORE_STR, panelLog.getDataForNode(PROBE_SCORE_STR));
		work.set(30358, result_1);

		HashMap result = new HashMap();
		result.put(INTENSITY_VALUES_STR, panelintensity
				.getDataForNode(INTENSITY_VALUES_STR));
		result.put(PROBE_SCORE_INTENSITY_STR, panelintensity
				.getDataForNode(PROBE_SCORE_INTENSITY_STR));
		result.put(CHANNELS_STR, panelintensity.getDataForNode(CHANNELS_STR));
		work.set(30362, result);
		// close() is called here because closeOnSuccess returns false.
		this.close();
	}

	/**
	 * The CHANNELS_STR node's panel holds two colours, each shown as a label background that a
	 * button edits; the background itself is the stored state.
	 */
	public class CutomColorPanel extends ColorPanel {
		private static final long serialVersionUID = 1L;

		private JLabel labelGreen;

		private JLabel labelRed;

		private JLabel labelGreenColor;

		private JLabel labelRedColor;

		private JButton btnGreen;

		private JButton btnRed;

		public CutomColorPanel(String scheme) {
			// Passes 0.0 for both limits, matching the 0.0/0.0 entries the dialog adds for this
			// node.
			super(scheme, 0.0, 0.0);
		}

		public void initUI() {
			// Each row has a caption, a colour swatch and a button, and the two rows are stacked
			// in a GridBagLayout.
			setBorder(BorderFactory.createTitledBorder(this.scheme));
			setLayout(new GridBagLayout());
			labelGreen = new JLabel(CGHMessages.getMessage(31076));
			labelGreen.setMinimumSize(new Dimension(140, 20));
			labelGreen.setMaximumSize(new Dimension(Integer.MAX_VALUE,
					Integer.MAX_VALUE));
			labelGreen.setPreferredSize(new Dimension(140, 20));
			labelRed = new JLabel(CGHMessages.getMessage(31077));
			labelRed.setMinimumSize(new Dimension(140, 20));
			labelRed.setMaximumSize(new Dimension(Integer.MAX_VALUE,
					Integer.MAX_VALUE));
			labelRed.setPreferredSize(new Dimension(140, 20));
			labelGreenColor = new JLabel("");
			labelGreenColor.setMinimumSize(new Dimension(25, 20));
			labelGreenColor.setMaximumSize(new Dimension(Integer.MAX_VALUE,
					Integer.MAX_VALUE));
			labelGreenColor.setPreferredSize(new Dimension(25, 20));
			// Green and red are the defaults until setData supplies stored colours.
			labelGreenColor.setBackground(Color.green);
			labelGreenColor.setOpaque(true);
			labelGreenColor.setBorder(BorderFactory
					.createLineBorder(Color.black));
			labelRedColor = new JLabel("");
			labelRedColor.setMinimumSize(new Dimension(25, 20));
			labelRedColor.setMaximumSize(new Dimension(Integer.MAX_VALUE,
					Integer.MAX_VALUE));
			labelRedColor.setPreferredSize(new Dimension(25, 20));
			labelRedColor.setBackground(Color.red);
			labelRedColor.setOpaque(true);
			labelRedColor.setBorder(BorderFactory.createLineBorder(Color.black));
			btnGreen = new JButton(CGHMessages.getMessage(10032));
			btnRed = new JButton(CGHMessages.getMessage(10032));
			btnGreen.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The chooser is anchored to the button's grandparent, which is this panel,
					// falling back to the sub-panel when there is no grandparent.
					Container parentContainer = btnGreen.getParent()
							.getParent();
					if (parentContainer == null) {
						parentContainer = btnGreen.getParent();
					}
					Color c = JColorChooser.showDialog(parentContainer,
							"Choose Color", labelGreenColor.getBackground());
					// JColorChooser.showDialog returns null when the user cancels, so the swatch
					// and isDlgChanged are left as they were.
					if (c != null) {
						labelGreenColor.setBackground(c);
						isDlgChanged = true;
					}
				}
			});
			btnRed.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Container parentContainer = btnRed.getParent().getParent();
					if (parentContainer == null) {
						parentContainer = btnRed.getParent();
					}
					Color c = JColorChooser.showDialog(parentContainer,
							"Choose Color", labelRedColor.getBackground());
					if (c != null) {
						labelRedColor.setBackground(c);
						isDlgChanged = true;
					}
				}
			});

			// Each row is held at 250x40 by equal preferred, minimum and maximum sizes.
			JPanel subPanel1 = new JPanel();
			subPanel1.setPreferredSize(new Dimension(250, 40));
			subPanel1.setMaximumSize(new Dimension(250, 40));
			subPanel1.setMinimumSize(new Dimension(250, 40));
			subPanel1.setLayout(new GridBagLayout());
			// One constraints object is reused for every cell. GridBagLayout copies the
			// constraints on add, so each field is set again before every add to avoid stale
			// values.
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1;
			c.weighty = 1;
			c.insets = new Insets(2, 2, 2, 2);
			c.anchor = GridBagConstraints.CENTER;
			subPanel1.add(labelGreen, c);

			c.gridx = 1;
			c.gridy = 0;
			c.weightx = .5;
			c.weighty = .5;
			c.insets = new Insets(2, 2, 2, 2);
			c.anchor = GridBagConstraints.EAST;
			subPanel1.add(labelGreenColor, c);

			c.gridx = 2;
			c.gridy = 0;
			c.weightx = .5;
			c.weighty = .5;
			c.insets = new Insets(2, 2, 2, 2);
			c.anchor = GridBagConstraints.WEST;
			subPanel1.add(btnGreen, c);

			GridBagConstraints subPanelCons = new GridBagConstraints();
			subPanelCons.gridx = 0;
			subPanelCons.gridy = 0;
			subPanelCons.weightx = 1;
			subPanelCons.weighty = 1;
			subPanelCons.insets = new Insets(2, 2, 2, 2);
			subPanelCons.anchor = GridBagConstraints.SOUTH;
			add(subPanel1, subPanelCons);

			JPanel subPanel2 = new JPanel();
			subPanel2.setPreferredSize(new Dimension(250, 40));
			subPanel2.setMaximumSize(new Dimension(250, 40));
			subPanel2.setMinimumSize(new Dimension(250, 40));
			subPanel2.setLayout(new GridBagLayout());
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1;
			c.weighty = 1;
			c.insets = new Insets(2, 2, 2, 2);
			c.anchor = GridBagConstraints.CENTER;
			subPanel2.add(labelRed, c);

			c.gridx = 1;
			c.gridy = 0;
			c.weightx = .5;
			c.weighty = .5;
			c.insets = new Insets(2, 2, 2, 2);
			c.anchor = GridBagConstraints.EAST;
			subPanel2.add(labelRedColor, c);

			c.gridx = 2;
			c.gridy = 0;
			c.weightx = .5;
			c.weighty = .5;
			c.insets = new Insets(2, 2, 2, 2);
			c.anchor = GridBagConstraints.WEST;
			subPanel2.add(btnRed, c);

			// The first row is anchored south and the second north in cells of equal weight, so
			// the two rows meet at the middle of the panel.
			subPanelCons.gridx = 0;
			subPanelCons.gridy = 1;
			subPanelCons.weightx = 1;
			subPanelCons.weighty = 1;
			subPanelCons.insets = new Insets(2, 2, 2, 2);
			subPanelCons.anchor = GridBagConstraints.NORTH;
			add(subPanel2, subPanelCons);
		}

		/**
		 * Index 0 is green and index 1 is red. A null list or null entry falls back to the
		 * defaults, and a non-null list must hold at least two entries.
		 */
		public void setData(List<RangeInfo> l) {
			Color green = null;
			Color red = null;
			if (l != null) {
				RangeInfo green_info = l.get(0);

				if (green_info != null) {
					green = green_info.color;
				}
				RangeInfo red_info = l.get(1);
				if (red_info != null) {
					red = (red_info.color);
				}
			}
			if (green == null) {
				green = Color.green;
			}
			if (red == null) {
				red = Color.red;
			}
			labelGreenColor.setBackground(green);
			labelRedColor.setBackground(red);
		}

		/**
		 * Returns the two colours in the same order setData reads them, so a save and reload keeps
		 * them. The bounds are fixed constants, and only the colour records the user's choice.
		 */
		public List<RangeInfo> getRanges() {
			List rangeList = new ArrayList();

			RangeInfo greenRange = new RangeInfo();
			greenRange.max = Double.MAX_VALUE;
			greenRange.min = Double.MIN_VALUE;
			greenRange.color = labelGreenColor.getBackground();
			rangeList.add(greenRange);

			RangeInfo redRange = new RangeInfo();
			redRange.max = Double.MAX_VALUE;
			redRange.min = Double.MIN_VALUE;
			redRange.color = labelRedColor.getBackground();
			rangeList.add(redRange);

			return rangeList;
		}
	}

}
