/*
 * Shows, inside a docking frame, one chart pane per track selected for the current genome build,
 * stacked in a split pane inside a scroll pane, and keeps them in step with the chromosome and
 * range chosen in other views. The constructor registers the panel with MSTViewUpdater, shows a
 * loading label, adds three frame buttons and reads the orientation from the WorkSpace.
 * reOrgStructure tears down and rebuilds the panes, and it must run before update, the action
 * methods or onlyUpdateExistingViews, because it sets the mediators and the current track list.
 * update chooses between a full rebuild and a refresh of the panes already built, which
 * onlyUpdateExistingViews does from the shared ChartSettings_Tracks.
 */
package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewToUpdate;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTViewUpdater;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.data.StackedView_TrackMediator;
import com.telvizo.cgh.stacked.draw.ChartSettings_Tracks;
import com.telvizo.cgh.stacked.draw.GeneView_TrackPane_Chart;
import com.telvizo.cgh.stacked.draw.PaneChartInterface;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class StackedView_Tracks extends JPanel implements MSTViewToUpdate {
	private static final long serialVersionUID = 1L;

	/**
	 * Key under which the panel registers with MSTViewUpdater, also returned by getViewName.
	 */
	public final String FRAME_KEY = "TracksView";

	/**
	 * Button identifiers passed to loadAction, which compares them case-insensitively to pick each
	 * button's icon, text and behaviour.
	 */
	public final String ADDITIONAL_BTN_CURSOR = "CURSOR";
	public final String ADDITIONAL_BTN_ORIENTATION = "ORIENTATION";
	public final String ADDITIONAL_BTN_TRACKS = "TRACKS";

	/**
	 * When true, each track pane is laid side by side in a horizontal split that scrolls
	 * horizontally; when false, panes stack in a vertical split that scrolls vertically.
	 */
	private boolean isVerticalOrientation = true;

	private DockableFrame dockableFrame;

	private StackedMediator stackedMediator;
	private StackedView_TrackMediator trackMediator;

	private ChartSettings_Tracks chartSettings;

	private String currentChromosome;

	private List<Track> currentTracks;

	private int selectedStart;
	private int selectedStop;
	/**
	 * Last scroll position of the viewport, saved by a change listener and restored after each
	 * rebuild so the user keeps their place.
	 */
	private Point viewPosition;

	/**
	 * Chart panes keyed by track id, refilled by reOrgStructure and walked by
	 * onlyUpdateExistingViews.
	 */
	private HashMap<String, PaneChartInterface> mapCharts = new HashMap<String, PaneChartInterface>();
	/**
	 * Filter marker label from each track header, keyed by the same track id as mapCharts,
	 * restyled by updateFilterLabels.
	 */
	private HashMap<String, JLabel> mapFilterLabels = new HashMap<String, JLabel>();

	private JPanel messagePanel;

	/**
	 * Created on the first tracks-button press and kept for later presses.
	 */
	private StackedTrackSelectionPopUp trackPopupObject = null;
	/**
	 * Fallback used when the screen size cannot be read; decides whether the track popup opens
	 * below or above the frame.
	 */
	private int screenHeight = 768;

	/**
	 * Default constructor, initializes most variables and creates the master
	 * panel for this plot.
	 * 
	 * @param pFrame
	 * 
	 */
	 
	public StackedView_Tracks(DockableFrame pFrame) {

		//01 Register the view with the MSTViewUpdater
		MSTViewUpdater.getInstance().registerView(FRAME_KEY, this);

		//02 UI setup for the frame.
		setLayout(new BorderLayout());
		// Placeholder shown until the first reOrgStructure call removes it.
		add(new JLabel("Loading Data for TracksView...",
				StackedFrameProperties.WAIT_ICON, SwingConstants.CENTER));
		this.dockableFrame = pFrame;
		// Needs dockableFrame assigned on the line above, since the buttons are added to that
		// frame.
		loadFrameAdditionalButtons();

		//03 Initialize Dependent Objects and Setting Values from Workspace
		chartSettings = new ChartSettings_Tracks(this);

		// A missing value means vertical; a present value must be a Boolean for the cast below.
		Object cellOrientation_Wkspace = WorkSpace.getInstance().get(
				CytoWorkspaceKeys.SV_TRACKS__ISVERTICAL);
		isVerticalOrientation = cellOrientation_Wkspace == null ? true
				: ((Boolean) cellOrientation_Wkspace).booleanValue();
		chartSettings.setOrientationVertical(isVerticalOrientation);

		//04 Screen size
		try {
			// Can throw, for example in a headless environment; the exception is swallowed and
			// screenHeight keeps 768.
			Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
			screenHeight = scrDim.height;
		} catch (Exception e) {
		}
	}

	@Override
	public String getViewName() {
		return FRAME_KEY;
	}

	private void loadFrameAdditionalButtons() {
		dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_ORIENTATION));
		dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_CURSOR));
		dockableFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_TRACKS));
	}

	private Action loadAction(final String buttonName) {
		// Minimal Action: it is always enabled, ignores stored values and listeners, and answers
		// getValue only for the "SmallIcon", "ShortDescription" and "Name" keys, returning null
		// for every other key.
		return new Action() {
			public void setEnabled(boolean isEnabled) {}
			public void removePropertyChangeListener(PropertyChangeListener listener) {}
			public void putValue(String key, Object value) {}
			public boolean isEnabled() {
				return true;
			}
			public void addPropertyChangeListener(PropertyChangeListener listener) {}
			public Object getValue(String key) {
				if (key.equals("SmallIcon")) {
					if (ADDITIONAL_BTN_ORIENTATION.equalsIgnoreCase(buttonName)) {
						return StackedFrameProperties.ICON_ORIENTATION;
					} else if (ADDITIONAL_BTN_CURSOR.equalsIgnoreCase(buttonName)) {
						return StackedFrameProperties.ICON_CURSOR;
					} else if (ADDITIONAL_BTN_TRACKS.equalsIgnoreCase(buttonName)) {
						return StackedFrameProperties.ICON_TRACKS;
					}
				} else if (key.equals("ShortDescription") || key.equals("Name")) {
					if (ADDITIONAL_BTN_ORIENTATION.equalsIgnoreCase(buttonName)) {
						return CGHMessages.getMessage(CYTOMessageKeys.TOGGLE_ORIENTATION);
					} else if (ADDITIONAL_BTN_CURSOR.equalsIgnoreCase(buttonName)) {
						return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_CURSOR);
					} else if (ADDITIONAL_BTN_TRACKS.equalsIgnoreCase(buttonName)) {
						return "Select or remove tracks for display";
					}
				}

				return null;
			}

			public void actionPerformed(ActionEvent e) {
				if (ADDITIONAL_BTN_ORIENTATION.equalsIgnoreCase(buttonName)) {
					action_changeOrientation();
				}

				// The cursor button toggles both the cursor line and the grid lines; each call
				// refreshes the existing charts on its own.
				if (ADDITIONAL_BTN_CURSOR.equalsIgnoreCase(buttonName)) {
					action_toggleChartCursorVisibility();
					action_changeGridLinesVisiblity();
				}

				if (ADDITIONAL_BTN_TRACKS.equalsIgnoreCase(buttonName)) {
					action_changeTrackPopup();
				}
			}
		};
	}

	// Reformat structure of ui items.
	public void reOrgStructure(StackedMediator mediator) {
		// Stored here and used by later update and action calls, which also rely on currentTracks
		// being set below.
		this.stackedMediator = mediator;

		this.trackMediator = StackedView_TrackMediator.getInstance();

		//01 Remove existing view
		removeAll();
		// Cleared so panes and labels of tracks no longer selected do not linger; every pane is
		// created anew during this rebuild.
		mapCharts.clear();
		mapFilterLabels.clear();

		//02: Setup Scroller Settings
		int splitterOrientation = JideSplitPane.HORIZONTAL_SPLIT;
		int verticalScrollBarPolicy = JScrollPane.VERTICAL_SCROLLBAR_NEVER;
		int horizontalScrollBarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
		if (isVerticalOrientation == false) {
			verticalScrollBarPolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
			horizontalScrollBarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
			splitterOrientation = JideSplitPane.VERTICAL_SPLIT;
		}

		//03: Prepare and Refresh Chart Settings
		chartSettings.refreshSettings();
		JideSplitPane tracksHolderPane = new JideSplitPane(splitterOrientation);

		//04 : Add track data
		currentTracks = getTracksToDisplay();
		//If track queue has no trackconfig entry
		if(currentTracks.size() == 0)
		{
				messagePanel = new JPanel();
				messagePanel.setLayout(new BorderLayout());

				//Setting Message Label
				String noTracksMessage = CGHMessages.getPattern(CYTOMessageKeys.NO_TRACKS_FOR_GENOME_BUILD_MESSAGE,new Object[]{stackedMediator.getBuildName()});
				JLabel messageLabel = new JLabel(noTracksMessage);
				messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
				messageLabel.setFont(StackedFrameProperties.RENDERFONT_1) ;
				messageLabel.setForeground(new Color(80,80,80));
				messagePanel.add(messageLabel,BorderLayout.CENTER);

				JComponent[] chartComps = StackedFrameProperties.addHeaderToTrackPane(messagePanel, "",
						isVerticalOrientation, true);
				// addHeaderToTrackPane returns the holder panel at index 0 and the header's filter
				// label at index 1.
				JPanel chartHolder = (JPanel) chartComps[0];
				tracksHolderPane.add(chartHolder, "flexible");
		}
		else
		{
			for (int i = 0; i < currentTracks.size(); i++) {
				Track track = currentTracks.get(i);

				PaneChartInterface pci = createPane_Tracks(track);
				if (pci != null && pci.isVisible()) {
					JComponent[] chartComps = StackedFrameProperties.addHeaderToTrackPane(pci
							.getChart(), track.getTrackName(), isVerticalOrientation, true);
					JPanel chartHolder = (JPanel) chartComps[0];
					JLabel labelFilter = (JLabel) chartComps[1];
					mapFilterLabels.put(track.getId(), labelFilter);
					tracksHolderPane.add(chartHolder, "flexible");
				}
			}
		}
		//05: Put data into scroller now
		final JScrollPane scrollPane = StackedFrameProperties.putComponentInJScrollPane(
				tracksHolderPane, verticalScrollBarPolicy, horizontalScrollBarPolicy);
		add(scrollPane, BorderLayout.CENTER);
		// Restored before the listener below is attached.
		if(viewPosition!=null)
		{
			scrollPane.getViewport().setViewPosition(viewPosition);
		}

		//06: Preserve Scroller Locations
		scrollPane.getViewport().addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent arg0) {
				viewPosition = scrollPane.getViewport().getViewPosition();
			}
		});

		//07: Setup divider margins
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					int dividerIndexes[] = tracksHolderPane.getDividerLocations();

					if (dividerIndexes != null) {
						for (int i = 0; i < dividerIndexes.length; i++) {
							JideSplitPaneDivider divider = tracksHolderPane.getDividerAt(i);
							if(divider != null)
								divider.setDividerSize(2);
						}
						revalidate();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns the tracks selected for the current genome build.
	 */
	private List<Track> getTracksToDisplay() {
		// Selection is looked up by the build name of the current StackedMediator.
		return trackMediator.getSelectedTracksForGenomeBuild(stackedMediator.getBuildName());
	}

	/**
	 * Creates one track pane, reusing a cached one for the same track.
	 */
	private GeneView_TrackPane_Chart createPane_Tracks(Track track) {
		// The track id keys both mapCharts and mapFilterLabels, so a pane and its label stay
		// paired.
		String key = track.getId();
		GeneView_TrackPane_Chart chartComp = (GeneView_TrackPane_Chart) mapCharts.get(key);
		if (chartComp == null) {
			chartComp = new GeneView_TrackPane_Chart(track, stackedMediator, trackMediator,
					chartSettings);
			mapCharts.put(key, chartComp);
		}

		//Mandatory
		chartComp.setVisible(true);

		return chartComp;
	}

	/**
	 * Excecutes the updates from events triggered from other views.
	 */
	public void update(String chromosomeNumber, int startPos, int endPos) {

		// 01: Determine Chromosome Change.
		boolean isChromoChanged = false;
		// Names are compared case-insensitively, so "x" and "X" count as the same; the first call,
		// with no current chromosome, always counts as a change.
		if (currentChromosome == null || currentChromosome.equalsIgnoreCase(chromosomeNumber) == false) {
			isChromoChanged = true;
		}
		currentChromosome = chromosomeNumber;
		selectedStart = startPos;
		selectedStop = endPos;

		boolean isTrackDifferent = false;

		// 02: Determine Track Change.
		List<Track> newTrack = getTracksToDisplay();
		// Comparison is by position, so order matters: [A, B] against [B, A] is different at index
		// 0 and forces a rebuild, as does any difference in size.
		if (currentTracks.size() == newTrack.size()) {
			int i = 0;
			for (Track track : currentTracks) {
				Track newt = newTrack.get(i);
				i++;
				if (!track.equals(newt)) {
					isTrackDifferent = true;
					break;
				}
			}
		} else {
			isTrackDifferent = true;
		}

		// 03: Determine Orientation change in Datasource.
		boolean isVertOrien = true;
		Object oValue = WorkSpace.getInstance().get(CytoWorkspaceKeys.SV_TRACKS__ISVERTICAL);
		isVertOrien = oValue == null ? true : ((Boolean) oValue).booleanValue();
		// If the stored orientation differs from the panel's, action_changeOrientation flips it
		// and already rebuilds and refreshes, so the method returns early.
		if (isVerticalOrientation != isVertOrien) {
			action_changeOrientation();
			return;
		}
		else {
			// Panes are rebuilt only when the chromosome, the record or the track list changed;
			// otherwise the existing panes are just redrawn for the new range.
			if (isChromoChanged || stackedMediator.isRecordChange() || isTrackDifferent) {
				reOrgStructure(stackedMediator);
				onlyUpdateExistingViews(false);
			} else {
				onlyUpdateExistingViews(false);
			}
		}
	}

	/**
	 * Flips the shared grid-line flag, then redraws the existing panes.
	 */
	public void action_changeGridLinesVisiblity() {
		boolean value = chartSettings.isShowGridLines();
		chartSettings.setShowGridLines(!value);
		onlyUpdateExistingViews(false);
	}

	/**
	 * Only the in-memory flag is flipped, not the WorkSpace value; the layout is rebuilt, then the
	 * panes are refreshed with repaint set.
	 */
	public void action_changeOrientation() {
		isVerticalOrientation = !isVerticalOrientation;
		chartSettings.setOrientationVertical(isVerticalOrientation);
		reOrgStructure(stackedMediator);
		onlyUpdateExistingViews(true);
	}

	public void action_toggleChartCursorVisibility() {
		boolean value = chartSettings.isShowCursorLine();
		chartSettings.setShowCursorLine(!value);
		onlyUpdateExistingViews(false);
	}

	/**
	 * Opens or closes the popup for selecting the tracks to display.
	 */
	public void action_changeTrackPopup() {
		//Check if popup is already visible
		JidePopup popupComponent = null;
		// The button works as a toggle: a visible popup is hidden, otherwise a fresh popup
		// component is built and shown.
		if (trackPopupObject != null) {
			popupComponent = trackPopupObject.getPopupComponent();
		}
		if (popupComponent != null && popupComponent.isPopupVisible()) {
			popupComponent.hidePopup();

			//Create popup first
		} else {
			if (trackPopupObject == null) {
				trackPopupObject = new StackedTrackSelectionPopUp();
			}

			// Create popup object.
			popupComponent = trackPopupObject.createPopup();

			//Open popup.
			popupComponent.setOwner(dockableFrame);
			popupComponent.setResizable(true);
			popupComponent.setMovable(false);
			popupComponent.setVisible(true);
			Point pt = dockableFrame.getLocationOnScreen();
			int xOfFrame = dockableFrame.getSize().width;
			// Doubles the popup's natural width and adds 5 pixels of height.
			popupComponent.setPreferredSize((new Dimension(popupComponent.getPreferredSize().width
					* 2, popupComponent.getPreferredSize().height + 5)));

			int y = 0;
			// Example with screenHeight 1080 and popup height 400: a frame at y 100 fits (1080 >
			// 500), so the popup opens at y 120; a frame at y 800 does not (1080 > 1200 is false),
			// so it opens at y 400, above the frame.
			if (screenHeight > pt.y + popupComponent.getPreferredSize().height) {
				y = pt.y + 20; // Provide some gap for decoration.
			} else {
				y = pt.y - popupComponent.getPreferredSize().height;
			}

			//Ensuring that popup does not run off the right margin of the screen.
			popupComponent.showPopup(pt.x + xOfFrame - popupComponent.getPreferredSize().width, y);
		}
	}

	/**
	 * This is the only function where changes to existing ui structure is
	 * completely ignored. The underlying assumption here is that only existing
	 * views need to be updated. This method is called when there is a change in
	 * things like display orientation, grid line visibility, showing and hiding
	 * cursor etc.
	 */
	public void onlyUpdateExistingViews(boolean repaint) {
		// Nothing is refreshed while the frame is hidden.
		if (!dockableFrame.isVisible())return;

		chartSettings.refreshSettings();

		for (Map.Entry<String, PaneChartInterface> entry : mapCharts.entrySet()) {
			PaneChartInterface chartComp = entry.getValue();
			if (chartComp.isVisible()) {
				chartComp.updateChart();
			}
		}

		// Run after the chart updates, so the markers match the current filters.
		updateFilterLabels();

		// clearFlags runs only after events already queued on the Swing thread are handled, so the
		// settings flags stay set while those events run.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				chartSettings.clearFlags();
			}
		});
	}

	/**
	 * Used for marking the filter that has been applied and hence the name.
	 */
	public void updateFilterLabels() {
		try {
			if (mapFilterLabels.size() > 0) {
				for (Map.Entry<String, JLabel> entry : mapFilterLabels.entrySet()) {
					JLabel labelFilter = entry.getValue();

					//Refreshing to Unselected Status
					labelFilter.setToolTipText(labelFilter.getToolTipText().replace(" (Filter Applied)", ""));

					//Setting all filter labels to text
					if (labelFilter != null) {
						StackedView_TrackMediator.getInstance();
						// Filter state is looked up statically by track id; a filtered track shows
						// the filter icon with no text and the tooltip suffix, while any other
						// track shows a single space and no icon.
						if (StackedView_TrackMediator.hasSetFilter(entry.getKey())) {
							labelFilter.setText("");
							labelFilter.setIcon(StackedFrameProperties.ICON_TRK_FILTER);
							labelFilter.setToolTipText(labelFilter.getToolTipText()
									+ " (Filter Applied)");
						} else {
							labelFilter.setText(" ");
							labelFilter.setIcon(null);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception is printed and ends the loop, leaving the remaining labels unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * @return whether this frame is currently selected
	 */
	public boolean isDockableFrameActive() {
		return dockableFrame.isActive();
	}

	/**
	 * Holds the chromosome from the last update call; it is null before the first one.
	 */
	public String getCurrentChromosome() {
		return this.currentChromosome;
	}
}
