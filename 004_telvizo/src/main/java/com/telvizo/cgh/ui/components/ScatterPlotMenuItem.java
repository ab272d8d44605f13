package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This Class handles creating instances of ScatterPlotPane class
 */
public class ScatterPlotMenuItem extends CGHComponent {
	// this flag is true while display() is running.
	public static boolean fromDown = false;

	/**
	 * Static, so the message is looked up once, when the class loads.
	 */
	public static final String toolbarName = CGHMessages.getMessage(31433);
	boolean actionsEnabled = true;

	/**
	 * One pane per menu item, created with it. createUI(JPanel, JButton) builds its UI, and
	 * display delegates to it.
	 */
	private ScatterPlotPane scatterPane = new ScatterPlotPane();

	private final String LOG_RATIO_STR = CGHMessages.getMessage(31183);
	private final String PROBE_SCORE_STR = CGHMessages.getMessage(31184);
	private final String CHANNELS_STR = CGHMessages.getMessage(31206);
	private final String PROBE_SCORE_INTENSITY_STR = CGHMessages.getMessage(31184);
	private final String INTENSITY_VALUES_STR = CGHMessages.getMessage(31207);
	/**
	 * This is empty due to inheritance
	 * 
	 * @param parent
	 */

	@Override
	public void createUI(JPanel parent) {
	}

	/**
	 * Get the layout to the initial state before info has been added to the
	 * structures.
	 * 
	 * @param parent
	 * @param button
	 */
	public void createUI(JPanel parent, JButton button) {
		parent.setLayout(new GridBagLayout());

		CGHPanel myPane = new CGHPanel(new GridBagLayout());
		myPane.setBorder(new TitledBorder(toolbarName));
		// The UI manager is set before createUI, so the pane has it while building.
		scatterPane.setUIManager(getUiManager());
		scatterPane.createUI(scatterPane.getPane());
		

		// The apply button of the view-preference dialog is handed to the pane.
		scatterPane.setApplyButtonFromViewPreferenceDialog(button);

		myPane.add(scatterPane.getPane(), new GridBagConstraints(0, 1, 2, 1,
		      1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
		      new Insets(0, 0, 0, 0), 0, 0));

		parent.add(myPane, new GridBagConstraints(0, 0, 1, 1, 1, 1,
		      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
		            0 , 0, 0, 0), 0, 0));
	}

	/**
	 * Display ScatterPlot with selected arrays on the selected chromosome
	 * dimensions
	 * 
	 */
	@Override
	public void display() throws Exception {
		// Static flag, so code elsewhere can tell the pane is being refreshed from here.
		fromDown = true;
		scatterPane.display();
		fromDown = false;
	}

	/**
	 * calls display_scatter of the RefSeqPane, if there is one.
	 * 
	 */
	private void callDisplayScatter() {
		RefSeqPane refSeqPane = (RefSeqPane) CGHUIManager.getInstance()
		      .getCGHComponent("refSeqpane");
		if (refSeqPane != null) {
			refSeqPane.display_scatter();
		}
	}

	/**
	 * It returns the ScatterPlotPane instance.
	 * 
	 * @return scatterPane
	 */
	public ScatterPlotPane getScatterPane() {
		return scatterPane;
	}
}
