/*
 * Shows a single-cell genome chart. It displays a loading label until reOrgStructure builds a
 * SingleCellGenomeViewCGHPane from the stored records and the mediator. The constructor registers
 * the view under "GenomeView", adds four extra title-bar actions to the docking frame and takes
 * the shared single-cell chart settings. Each action either flips a per-view flag on the pane and
 * redraws through onlyUpdateExistingViews, or opens the QC metrics dialog. The toggles do nothing
 * until reOrgStructure has created the pane, and redraws are skipped while the frame is hidden.
 */
package com.telvizo.cgh.stacked.singlecell;

import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.singlecell.menus.SingleCellTriageQCMetricsMenu;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.stacked.views.StackedView_GenomeView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.ImageResource;
import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class SingleCellGenomeView extends StackedView_GenomeView {

	private static final long serialVersionUID = -281505094739719936L;

	/**
	 * Records given at construction. They are handed to each new pane and to the QC metrics
	 * dialog, and because the field is transient they are not serialized.
	 */
	private transient List<Record> genomeRecords;

	/**
	 * Identifiers that tell apart the four actions from loadActionForSingleCell. getValue and
	 * actionPerformed compare them ignoring case.
	 */
	private static final String ADDITIONAL_BTN_ABERRATION = "ADDITIONAL_BTN_ABERRATION";
	private static final String ADDITIONAL_BTN_PROBES = "ADDITIONAL_BTN_PROBES";
	private static final String ADDITIONAL_BTN_MOV_AVG = "ADDITIONAL_BTN_MOV_AVG";
	private static final String ADDITIONAL_BTN_QC_METRICS = "ADDITIONAL_BTN_QC_METRICS";


	/**
	 * dockableFrame must be assigned before loadFrameAdditionalButtonsForSingleCell, which adds
	 * actions to it. chartSettings must be set before reOrgStructure passes it to the pane.
	 */
	public SingleCellGenomeView(DockableFrame dockableFrame, List<Record> genomeRecords) {
		this.genomeRecords = genomeRecords;
		MSTViewUpdater.getInstance().registerView("GenomeView", this);

		this.setLayout(new BorderLayout());
		// This placeholder stays until reOrgStructure calls removeAll.
		this.add(new JLabel("Loading Data for GenomeView...", StackedFrameProperties.WAIT_ICON, SwingConstants.CENTER));

		this.dockableFrame = dockableFrame;

		loadFrameAdditionalButtonsForSingleCell();

		chartSettings = SingleCellGenomeViewChartSettings.getInstance();
	}

	private void loadFrameAdditionalButtonsForSingleCell() {
		// The order of these calls is the order in which the actions are added to the frame.
		dockableFrame.addAdditionalButtonActions(loadActionForSingleCell(ADDITIONAL_BTN_ABERRATION));
		dockableFrame.addAdditionalButtonActions(loadActionForSingleCell(ADDITIONAL_BTN_PROBES));
		dockableFrame.addAdditionalButtonActions(loadActionForSingleCell(ADDITIONAL_BTN_MOV_AVG));
		dockableFrame.addAdditionalButtonActions(loadActionForSingleCell(ADDITIONAL_BTN_QC_METRICS));
	}

	/**
	 * Returns a minimal Action in which setEnabled, putValue and the listener methods ignore their
	 * input, so the action is always enabled and its values never change. getValue picks the icon
	 * or text from buttonName on each call. NAME and SHORT_DESCRIPTION give the same message, and
	 * any other key, or an unmatched name, gives null.
	 */
	private Action loadActionForSingleCell(final String buttonName) {
		Action action = new Action() {
			
			@Override
			public void setEnabled(boolean b) {
			}
			
			@Override
			public void removePropertyChangeListener(PropertyChangeListener listener) {
			}
			
			@Override
			public void putValue(String key, Object value) {
			}
			
			@Override
			public boolean isEnabled() {
				return true;
			}
			
			@Override
			public void addPropertyChangeListener(PropertyChangeListener listener) {
			}
			
			@Override
			public Object getValue(String key) {
				if (key.equals(Action.SMALL_ICON)) {
					if (ADDITIONAL_BTN_ABERRATION.equalsIgnoreCase(buttonName)) {
						return new ImageIcon(ImageResource.class.getResource("jideIcons/Aberr.png"));
					} else if (ADDITIONAL_BTN_PROBES.equalsIgnoreCase(buttonName)) {
						return new ImageIcon(ImageResource.class.getResource("jideIcons/scatter3.png"));
					} else if (ADDITIONAL_BTN_MOV_AVG.equalsIgnoreCase(buttonName)) {
						return new ImageIcon(ImageResource.class.getResource("jideIcons/mov_avg.png"));
					} else if (ADDITIONAL_BTN_QC_METRICS.equalsIgnoreCase(buttonName)) {
						return new ImageIcon(ImageResource.class.getResource("jideIcons/QC_Metric_small.png"));
					}
				} else if (key.equals(Action.SHORT_DESCRIPTION) || key.equals(Action.NAME)) {
					if (ADDITIONAL_BTN_ABERRATION.equalsIgnoreCase(buttonName)) {
						return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_ABERRATION);
					} else if (ADDITIONAL_BTN_PROBES.equalsIgnoreCase(buttonName)) {
						return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_CGH_PROBES);
					} else if (ADDITIONAL_BTN_MOV_AVG.equalsIgnoreCase(buttonName)) {
						return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_MOVING_AVAERAGE);
					} else if (ADDITIONAL_BTN_QC_METRICS.equalsIgnoreCase(buttonName)) {
						return CGHMessages.getMessage(CYTOMessageKeys.SHOW_QC_METRICS);
					}
				}
				return null;
			}
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The names are distinct, so at most one of these independent checks matches.
				if (ADDITIONAL_BTN_ABERRATION.equalsIgnoreCase(buttonName)) {
					actionToggleAberration();
				}
				if (ADDITIONAL_BTN_PROBES.equalsIgnoreCase(buttonName)) {
					actionToggleProbes();
				}
				if (ADDITIONAL_BTN_MOV_AVG.equalsIgnoreCase(buttonName)) {
					actionToggleMovingAverage();
				}
				if (ADDITIONAL_BTN_QC_METRICS.equalsIgnoreCase(buttonName)) {
					actionOpenQCMetrics();
				}
			}
		};
		return action;
	}

	/**
	 * Flips the pane's per-view aberration flag, then redraws. The shared show-aberrant-intervals
	 * setting is forced on only for the redraw and then restored. Example: if it was false, it is
	 * set to true, the chart updates, and it is set back to false.
	 */
	private void actionToggleAberration() {
		if (this.gv_CGHPane == null) {
			return;
		}
		// The casts assume the pane was built by reOrgStructure as a SingleCellGenomeViewCGHPane.
		boolean showAberration = ((SingleCellGenomeViewCGHPane)this.gv_CGHPane).isShowAberrationsForThisView();
		((SingleCellGenomeViewCGHPane)this.gv_CGHPane).setShowAberrationsForThisView(!showAberration);

		boolean old = chartSettings.isShowAberrantIntervals();
		if (!old) {
			chartSettings.setShowAberrantIntervals(true);
		}
		onlyUpdateExistingViews();
		chartSettings.setShowAberrantIntervals(old);
	}

	private void actionToggleProbes() {
		if (this.gv_CGHPane == null) {
			return;
		}
		boolean showProbes = ((SingleCellGenomeViewCGHPane)this.gv_CGHPane).isShowCGHProbesForThisView();
		((SingleCellGenomeViewCGHPane)this.gv_CGHPane).setShowCGHProbesForThisView(!showProbes);
		onlyUpdateExistingViews();
	}

	private void actionToggleMovingAverage() {
		if (this.gv_CGHPane == null) {
			return;
		}
		boolean oldVisibility = ((SingleCellGenomeViewCGHPane)this.gv_CGHPane).isShowMovAvgForThisView();
		((SingleCellGenomeViewCGHPane)this.gv_CGHPane).setShowMovAvgForThisView(!oldVisibility);
		onlyUpdateExistingViews();

		// The legend follows the new moving-average state. If the average was shown (oldVisibility
		// true), it is now hidden and the legend is hidden too.
		SingleCellTriage.getInstance().getStackedDockableFrameManager().setLegendPanelVisible(dockableFrame.getKey(), !oldVisibility);
	}

	/**
	 * Needs only the records, so it works even before the pane exists.
	 */
	private void actionOpenQCMetrics() {
		SingleCellTriageQCMetricsMenu.showQcmetricDialog(getGenomeRecords());
	}

	/**
	 * Re organize the structure according to the current stacked mediator object
	 *
	 * @param stackedMediator
	 */
	@Override
	public void reOrgStructure(StackedMediator stackedMediator) {
		// Each call creates a new pane and discards the previous one, along with the per-view
		// flags held on it.
		this.stackedMediator = stackedMediator;

		removeAll(); // remove loading panel

		currentChromosome = stackedMediator.getSelectedChr();

		gv_CGHPane = new SingleCellGenomeViewCGHPane(stackedMediator, chartSettings, genomeRecords);

		this.add(StackedFrameProperties.putComponentInJScrollPane(gv_CGHPane.getMainPanel(), 20, 30), BorderLayout.CENTER);
		// Revalidates so the newly added scroll pane is laid out after removeAll.
		this.validate();
	}

	/**
	 * only Update existing Views without reOrgStructure.
	 */
	@Override
	public void onlyUpdateExistingViews() {
		// While the frame is hidden nothing is redrawn, and the chart stays stale until a later
		// call made while the frame is visible.
		if (!dockableFrame.isVisible()) {
			return;
		}
		if (gv_CGHPane != null) {
			gv_CGHPane.updateChart();
		}
	}

	public List<Record> getGenomeRecords() {
		return genomeRecords;
	}

	/**
	 * to be used for print and print preview
	 */
	public JPanel getSingleCellGenomeViewPanel() {
		// gv_CGHPane is null until reOrgStructure runs, so calling this earlier throws
		// NullPointerException.
		return gv_CGHPane.getMainPanel();
	}

	public SingleCellGenomeViewCGHPane getCGHPane() {
		// Returns null before reOrgStructure has run.
		return (SingleCellGenomeViewCGHPane)gv_CGHPane;
	}
}
