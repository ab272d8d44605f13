/*
 * Holds the display settings for the stacked track charts and builds the popups they use. It keeps
 * per-track plot style and label mode, plus global switches for the tooltip, orientation, grid
 * lines, cursor line and zoom/pan mode. It also shows a hover tooltip and the right-click context
 * menu. Per-track values live in a nested map kept in the WorkSpace under SV_TRACKS__UI_SETTINGS,
 * and the global switches are mirrored to their own WorkSpace keys and reloaded by
 * refreshSettings. The orientation, grid-line and zoom setters raise change flags that stay set
 * until clearFlags, so the view can poll what changed. The context menu is rebuilt on every right
 * click from the clicked chart and point, and its items call back into the view, the mediators and
 * various dialogs.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.data.StackedView_TrackMediator;
import com.telvizo.cgh.stacked.views.StackedAberrationTrackFilterAttributeDialog;
import com.telvizo.cgh.stacked.views.StackedExonDialog;
import com.telvizo.cgh.stacked.views.StackedGeneInfoDialog;
import com.telvizo.cgh.stacked.views.StackedView_Tracks;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.GeneViewDialogForTriage;
import com.telvizo.cgh.ui.components.dialogs.SearchLinkCustomizeDlg;
import com.telvizo.cgh.ui.components.dialogs.ViewDetailsDlgForCustomTrack;
import com.telvizo.cgh.ui.components.dialogs.ViewDetailsDlgForTrack;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.OmimUtil;
import com.jidesoft.chart.Chart;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolTip;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ChartSettings_Tracks {


	private static Logger objLogger = Logger.getLogger(ChartSettings_Tracks.class.getName());
	/**
	 * Shared store that the per-track map and every global switch are written to, so values
	 * outlive this object and reach other readers of the same WorkSpace.
	 */
	private WorkSpace  ws =  WorkSpace.getInstance();
	private ActionListener popUpMenuListener;
	/**
	 * Rebuilt on every right click by showPopupMenuForChart. The checkbox listener hides it, so it
	 * must be non-null whenever that listener fires.
	 */
	public JPopupMenu popupMenuForRightClick;
	/**
	 * Replaced by a fresh popup on every showToolTipPopup call, and again by the scrollable
	 * variant when the text is too tall.
	 */
	private JidePopup popupTooltip;
	private JToolTip toolTp;
	private JTextPane toolTipTextPane;
	private JScrollPane toolTipscroll;
	private MouseWheelListener toolTipWheelListener;
	/**
	 * Fixed width of the scrollable tooltip's text pane; the popup itself is made 10 pixels wider.
	 */
	public int TOOLTIP_TEXT_AREA_WIDTH = 400;
	/**
	 * The value 500 only lasts until the constructor, which resets it to screen height minus 110
	 * (for example 970 on a 1080-pixel screen).
	 */
	public int TOOLTIP_TEXT_AREA_HEIGHT = 500;
	private StackedView_Tracks stackedView_tracks;
	private int screenMaxWidth;
	private int screenMaxHeight;
	/**
	 * Maps a track id to that track's property map. Known keys are PLOT, MODE, SHOW_EXON and
	 * SHOW_STRAND. The object is shared through the WorkSpace, not owned by this instance.
	 */
	private HashMap<String,HashMap<String,Object>> trackProperties;
	private boolean isShowTooltip_Tracks = true;
	private boolean isInZoomMode = true;
	/**
	 * Set when the zoom/pan mode really changes and cleared only by clearFlags.
	 * isChanged_Orientation and isShowGridLinesChanged below behave the same way.
	 */
	private boolean isChanged_ZoomPanMode = false;
	private int minChartScale = 0;
	/**
	 * Bounds of the chart zoom scale, returned as is by getMinChartScale and getMaxChartScale;
	 * nothing here changes them.
	 */
	private int maxChartScale = 4;//for zoom 
	private boolean isVertical = true;
	private boolean isOrientationChanged = false;
	private boolean isShowGridLines = false;
	private boolean isShowGridLinesChanged = false;
	private boolean isShowCursorLine = true;

	public ChartSettings_Tracks(StackedView_Tracks stackedView){
		this.stackedView_tracks = stackedView;
		// Reuses the map already kept in the WorkSpace when one exists, so per-track choices made
		// by an earlier instance are kept. Otherwise a new empty map is stored there for later
		// instances.
		Object o = ws.get(CytoWorkspaceKeys.SV_TRACKS__UI_SETTINGS);
		if (o == null) {
			trackProperties = new HashMap<String,HashMap<String,Object>>();
			ws.set(CytoWorkspaceKeys.SV_TRACKS__UI_SETTINGS, trackProperties);
		} else {
			trackProperties = (HashMap<String,HashMap<String,Object>>)o;
		}

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.screenMaxWidth = screenSize.width;
		screenMaxHeight = screenSize.height;
		// Leaves 110 pixels of screen height as margin. showToolTipPopup uses the same
		// screenMaxHeight minus 110 as its threshold for switching to the scrollable tooltip.
		TOOLTIP_TEXT_AREA_HEIGHT = screenMaxHeight - 110; 

		// The plain tooltip is built here so toolTp and popupTooltip are non-null before the first
		// clearToolTipPopup. The listener must exist before any common-menu checkbox is added.
		createToolTipComponent();
		createPopupMenuListerner();


	}

	/**
	 * Builds a plain, non-scrolling tooltip popup around a JToolTip. Each call discards the
	 * previous popup and tooltip objects, and it refreshes the stored screen size.
	 */
	private void createToolTipComponent(){
		popupTooltip = new JidePopup();
		popupTooltip.setLayout(new BorderLayout(0, 0));
		popupTooltip.setBorder(null);
		popupTooltip.setKeepPreviousSize(false);
		popupTooltip.setBackground(new Color(74,81,93));
		popupTooltip.setPopupType(0);
		popupTooltip.setEnsureInOneScreen(true);
		popupTooltip.packPopup();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		screenMaxWidth  = screenSize.width;
		screenMaxHeight = screenSize.height;

		toolTp = new JToolTip();
		popupTooltip.add(toolTp);
	}

	/**
	 * Replaces the popup with a fixed-size HTML text pane inside a vertical scroll pane, with a
	 * hint label at the bottom. It is used only for tooltips too tall for the screen.
	 */
	private void createScrollableToolTipComponent(Chart ch, int x, int y){
		popupTooltip = new JidePopup();
		popupTooltip.setLayout(new BorderLayout(1, 1));
		popupTooltip.setBorder(null);
		popupTooltip.setKeepPreviousSize(false);

		popupTooltip.setBackground(new Color(74,81,93));
		popupTooltip.setPopupType(0);
		popupTooltip.setEnsureInOneScreen(true);
		popupTooltip.packPopup();  

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		screenMaxWidth  = screenSize.width;
		screenMaxHeight = screenSize.height;
		TOOLTIP_TEXT_AREA_HEIGHT = screenMaxHeight - 110; 
		toolTipTextPane = new JTextPane();
		toolTipTextPane.setPreferredSize(new Dimension(TOOLTIP_TEXT_AREA_WIDTH, TOOLTIP_TEXT_AREA_HEIGHT));
		popupTooltip.setPreferredSize(new Dimension(TOOLTIP_TEXT_AREA_WIDTH + 10, TOOLTIP_TEXT_AREA_HEIGHT));   
		toolTipTextPane.setContentType("text/html");
		toolTipTextPane.setEditable(false);
		toolTipTextPane.setBackground(new Color(74,81,93));
		toolTipTextPane.setForeground(Color.WHITE);

		toolTipscroll = new JScrollPane(toolTipTextPane); 
		toolTipscroll.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED); 
		toolTipscroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		// A unit increment of 1 makes each forwarded wheel notch move the text by a small step.
		toolTipscroll.getVerticalScrollBar().setUnitIncrement(1);
		// Forward wheel scrolling on the chart to the tooltip's scroll pane
		if (toolTipWheelListener == null) {
			// The listener is built once and reused, so every chart gets the same instance. The
			// remove-then-add below therefore never leaves duplicate forwarding on a chart.
			toolTipWheelListener = new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {          
				// Re-targets the wheel event to the scroll pane with a zero position, so wheel
				// moves over the chart scroll the tooltip instead.
				toolTipscroll.dispatchEvent(new MouseWheelEvent(toolTipscroll, e.getID(), e.getWhen(), e.getModifiersEx(),
						0, 0, e.getClickCount(), e.isPopupTrigger(), e.getScrollType(), e.getScrollAmount(),
						e.getWheelRotation()));
			}       
			};
		}
		ch.removeMouseWheelListener(toolTipWheelListener);
		ch.addMouseWheelListener(toolTipWheelListener);

		JLabel lbl = new JLabel("<html><p style=\"font-style: italic; color:#D3D3D3; text-align:right;\">*Use Mouse Wheel to scroll through the tool tip&nbsp;</p></html>");
		lbl.setHorizontalAlignment(SwingConstants.RIGHT);
		popupTooltip.add(lbl, BorderLayout.SOUTH);

		popupTooltip.add(toolTipscroll, BorderLayout.CENTER);
	}

	/**
	 * Shows the tooltip near the mouse's screen position. A null text shows nothing and leaves any
	 * current popup as it is.
	 */
	public void showToolTipPopup(Chart ch, String tooltipTextToShow, MouseEvent evt) {
		if (tooltipTextToShow == null)
			return;

		// A fresh plain tooltip is needed each time because its preferred size, measured below,
		// decides whether the scrollable variant is used.
		createToolTipComponent();

		toolTp.setTipText(tooltipTextToShow);
		int xPos = evt.getXOnScreen();
		int yPos = evt.getYOnScreen();
		//Use a scrollable tooltip if the tooltip is taller than the screen allows
		int toolTipWidth = (int)toolTp.getPreferredSize().getWidth();
		int toolTipHeight = (int)toolTp.getPreferredSize().getHeight();
		// Example on a 1080-pixel screen: the threshold is 970, so a 1000-pixel tip goes to the
		// scrollable branch and a 600-pixel tip stays plain.
		if (toolTipHeight >= (this.screenMaxHeight - 110)) {
			xPos = evt.getXOnScreen();
			yPos = evt.getYOnScreen();
			// With width 1920 and x=1600, 1600+400 reaches 1920, so the pane is placed 412 pixels
			// to the left at x=1188. Otherwise it starts one pixel right of the cursor.
			if (xPos + TOOLTIP_TEXT_AREA_WIDTH >= this.screenMaxWidth ) {
				xPos = xPos - TOOLTIP_TEXT_AREA_WIDTH - 12;
			} else {
				xPos = xPos + 1;
			}
			// Compared against the pane height, not the screen height. With y=500 and a 1000-pixel
			// tip the sum passes 970, y becomes 500-970=-470, and it is clamped to 20.
			if (yPos + toolTipHeight >= TOOLTIP_TEXT_AREA_HEIGHT ) {
				yPos = yPos - TOOLTIP_TEXT_AREA_HEIGHT;
				if ( yPos <= 20) {
					yPos = 20;
				}
			}
			createScrollableToolTipComponent(ch, xPos, yPos);
			toolTipTextPane.setText(tooltipTextToShow); 
			// Moving the caret to 0 shows the start of the text instead of wherever setText left
			// the view.
			toolTipTextPane.setCaretPosition(0); //To scroll to top
		} else {
			// Example on a 1920x1080 screen: x=1800 and a 300-wide tip overflow, so x becomes
			// 1500. A result below 0 is clamped to 0.
			if (xPos + toolTipWidth >= this.screenMaxWidth ){
				xPos = xPos - toolTipWidth;
				if (xPos < 0) {
					xPos= 0;
				}
			} 
			// Uses a 100-pixel bottom margin. y=900 with a 200-high tip reaches 980, so the tip is
			// drawn above the cursor at y=700, never above 20.
			if (yPos + toolTipHeight >= this.screenMaxHeight - 100) {
				yPos = yPos - toolTipHeight;
				if ( yPos <= 20) {
					yPos = 20;
				};
			}
		}
		popupTooltip.showPopup(xPos,yPos, ch);
	}

	/**
	 * Safe to call before anything was shown, because both targets are null-checked. It hides the
	 * current popup at once.
	 */
	public void clearToolTipPopup() {
		if (toolTp != null)
			toolTp.setTipText("");
		if (popupTooltip != null)
			popupTooltip.hidePopupImmediately(); // better than just hidePopup					
	}

	/**
	 * @param isShowTooltip_Tracks the isShowTooltip_Tracks to set
	 */
	public void setShowTooltip_Tracks(boolean isShowTooltip_Tracks) {
		this.isShowTooltip_Tracks = isShowTooltip_Tracks;
		ws.set(CytoWorkspaceKeys.SV_TRACKS__ISSHOW_TOOLTIP, isShowTooltip_Tracks);
	}

	/**
	 * @return the isShowTooltip_Tracks information
	 */
	public boolean isShowTooltip_Tracks() {
		return isShowTooltip_Tracks;
	}

	/**
	 * Reloads four global switches from the WorkSpace, using true for any missing key. Grid lines
	 * therefore start on here even though the field default is false. Each setter writes the value
	 * back, and orientation is not reloaded.
	 */
	private void loadTracksSpecifics(){	
		Object objTrackCursor =   ws.get(CytoWorkspaceKeys.SV_TRACKS__ISSHOW_CURSORLINE);
		setShowCursorLine((objTrackCursor == null) ? true : (Boolean) objTrackCursor);

		Object objTrackZoomMode =   ws.get(CytoWorkspaceKeys.SV_TRACKS__ISIN_ZOOMMODE);
		// Going through the setter means a stored value that differs from the current field raises
		// the matching change flag.
		setInZoomORPanMode((objTrackZoomMode == null) ? true : (Boolean) objTrackZoomMode);

		Object objTrackGridLines =   ws.get(CytoWorkspaceKeys.SV_TRACKS__ISSHOW_GRIDLINES);
		setShowGridLines((objTrackGridLines == null) ? true : (Boolean) objTrackGridLines);

		Object objTrackShowToolTip =   ws.get(CytoWorkspaceKeys.SV_TRACKS__ISSHOW_TOOLTIP);
		setShowTooltip_Tracks((objTrackShowToolTip == null) ? true : (Boolean) objTrackShowToolTip);
	}


	public boolean isInZoomMode() {
		return isInZoomMode;
	}

	public boolean isZoomPanModeChanged() {
		return isChanged_ZoomPanMode;
	}

	public void setInZoomORPanMode(boolean isInZoomMode) {
		// The value is written to the WorkSpace even when unchanged. Only a real change raises
		// isChanged_ZoomPanMode.
		ws.set(CytoWorkspaceKeys.SV_TRACKS__ISIN_ZOOMMODE, isInZoomMode);
		if (this.isInZoomMode != isInZoomMode) {
			this.isInZoomMode = isInZoomMode;
			this.isChanged_ZoomPanMode = true;
		}
	}

	public int getMinChartScale() {
		return minChartScale;
	}

	public int getMaxChartScale() {
		return maxChartScale;
	}

	public boolean isVerticalOrientation (){
		return isVertical;
	}

	public boolean isChanged_Orientation() {
		return this.isOrientationChanged;
	}

	public void setOrientationVertical(boolean b) {
		// Same pattern as the zoom setter: always persisted, and isOrientationChanged is raised
		// only when the value flips.
		ws.set(CytoWorkspaceKeys.SV_TRACKS__ISVERTICAL, b);
		if (this.isVertical != b) {
			this.isVertical = b;
			isOrientationChanged = true;
		}
	}

	public boolean isShowGridLines() {
		return isShowGridLines;
	}

	public boolean isChanged_ShowGridLines() {
		return this.isShowGridLinesChanged;
	}

	public void setShowGridLines(boolean isShowGridLines) {
		ws.set(CytoWorkspaceKeys.SV_TRACKS__ISSHOW_GRIDLINES, isShowGridLines);
		if (this.isShowGridLines != isShowGridLines) {
			this.isShowGridLines = isShowGridLines;
			isShowGridLinesChanged = true;
		}
	}

	public boolean isShowCursorLine() {
		return this.isShowCursorLine;
	}

	/**
	 * Unlike the other toggles, the cursor line has no change flag, so callers read its current
	 * value directly.
	 */
	public void setShowCursorLine(boolean b) {
		ws.set(CytoWorkspaceKeys.SV_TRACKS__ISSHOW_CURSORLINE, b);
		if (this.isShowCursorLine != b) {
			this.isShowCursorLine = b;
		}
	}

	/**
	 * Re-runs loadTracksSpecifics so the fields and change flags follow whatever is now stored in
	 * the WorkSpace.
	 */
	public void refreshSettings() {
		loadTracksSpecifics();
	}

	/**
	 * Resets the three change flags. Callers poll them after a settings change and should call
	 * this once they have reacted, or the same change is reported again.
	 */
	public void clearFlags(){
		isOrientationChanged = false;
		isShowGridLinesChanged = false;	
		isChanged_ZoomPanMode = false;
	}


	/**
	 * Rebuilds the context menu for one chart and click. Items are added in this order: the
	 * optional Add Record item, plot style and mode, filter items, external databases, common
	 * settings, Track Details and Close. The previous menu and tooltip are hidden first.
	 */
	public void showPopupMenuForChart(String strName, GeneView_TrackPane_Chart aberrationChart, MouseEvent evt) {
		if (this.popupMenuForRightClick != null) {
			this.popupMenuForRightClick.setVisible(false);
			this.popupMenuForRightClick = null;
		}

		this.popupMenuForRightClick = new JPopupMenu();
		this.clearToolTipPopup();
		this.popupMenuForRightClick.removeAll();

		
		// Add a specific menu called "Add Record" if right clicking at a
		// gene region on a dynamic track.

		if (aberrationChart.isDynamicTrack()) {
			// Retrieve gene region information at the clicked point.  A gene field is 
			// returned if the click is within a gene region.
			GeneSymbolInfo geneSymbolInfo = aberrationChart.getGeneSymbolInfo(evt.getPoint());
			// Add Record appears only on dynamic tracks and only when the click falls on a gene
			// region.
			if (geneSymbolInfo != null) {
				this.popupMenuForRightClick.addSeparator();
				JMenuItem jmiAddRecord = new JMenuItem("Add Record");
				this.popupMenuForRightClick.add(jmiAddRecord);

				jmiAddRecord.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						String recordId = geneSymbolInfo.recordId;
						// A region without a record id, or an id the WorkSpace cannot find, makes
						// the item do nothing.
						if (recordId != null) 						{
							StackedTriageView stackedView = StackedTriageView.getInstance();
							StackedMediator stackedMediator = stackedView.getStackedMediator();
							Record record = WorkSpace.getInstance().getRecords().getRecordById(recordId);
							if (record != null) {
								List<Record> recordList = new ArrayList();
								recordList.add(record);
								// Validation runs before the limit check, so any warnings from
								// addMultipleRecordValidations are given even when the record is
								// then refused.
								if (stackedMediator.addMultipleRecordValidations(recordList)){
									int sum = StackedTriageView.getInstance().getStackedMediator().getRecords().size();
									int maxRecord = CGHUtil.getProperty("MAX_RECORDS_IN_MULTI_SAMPLE_TRIAGE", 24);
									// The current count is checked before adding. With the default
									// limit of 24, holding 23 records still allows one more, and
									// holding 24 shows the error and adds nothing.
									if (sum >= maxRecord){
										CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages.getPattern(CYTOMessageKeys.EXCCEDS_MAX_RECORD_SELECTION_LIMIT, new Object[]{maxRecord}), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
										return;
									}
									stackedView.getStackedMediator().addRecord(record);
									// After the record is added the three views are reorganized,
									// then the virtual diploid and SNP call rate messages are
									// given for just this one record.
									stackedView.getStackedMediator().action_reOrganize3Views();

									stackedView.virtualDiploidMessage(recordList, null);
									stackedView.snpCallRateFailedMessage(recordList, null);
								}
							}
						}
					}
				});
			}
		}

		this.popupMenuForRightClick.addSeparator();
		this.addPopupMenuForTrack(aberrationChart, evt.getPoint());
		
		if (aberrationChart.isDynamicTrack()) {
			this.popupMenuForRightClick.addSeparator();
			JMenuItem jMenuItemSelectionDlg = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.DYNAMIC_TRACK_FILTER_DIALOG_FILTER_ABERRATIONS));
			this.popupMenuForRightClick.add(jMenuItemSelectionDlg);
			jMenuItemSelectionDlg.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					showAberrationFilterDialog(aberrationChart); 
					// Filter labels are refreshed after the dialog so they show any query it
					// stored.
					stackedView_tracks.updateFilterLabels();
				}
			});
			
			final String trackID = aberrationChart.getTrack().getId();
			JMenuItem jMenuItemReset = new JMenuItem("Reset Filter");
			this.popupMenuForRightClick.add(jMenuItemReset);
			final StackedView_TrackMediator stackedTrackMediator = StackedView_TrackMediator.getInstance();
			jMenuItemReset.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// Removes this track's filter settings, then redraws the chart and its labels
					// to match.
					stackedTrackMediator.removeTrackFilterSettingsForTrack(trackID);
					aberrationChart.updateChart();
					stackedView_tracks.updateFilterLabels();
				}
			});
			// Reset is greyed out when the track has no filter set, so it is only live when there
			// is something to clear.
			if (!StackedView_TrackMediator.hasSetFilter(trackID)){
				jMenuItemReset.setEnabled(false);
			}
		}

		addExternalDatabaseMenu(aberrationChart, evt.getPoint());		
		this.popupMenuForRightClick.addSeparator();
        this.popupMenuForRightClick.add(this.addCommonMenus()); 
	this.popupMenuForRightClick.addSeparator();
        JMenuItem jMenuItemSelectionDlg1 = new JMenuItem("Track Details");
        this.popupMenuForRightClick.add(jMenuItemSelectionDlg1);
        jMenuItemSelectionDlg1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    CGHDialog dlgForTrackOption = null;
                    Track track = aberrationChart.getTrack();

                    // Custom query tracks have their cache cleared before their details dialog
                    // opens.
                    if (track.isCustomQueryTrack()) {
                        track.clearCache(); 
                        dlgForTrackOption = new ViewDetailsDlgForCustomTrack(track);
                    } else {
                        dlgForTrackOption = new ViewDetailsDlgForTrack(track);
                    }                            
                    dlgForTrackOption.display(); 
                    
                    /* the dialog may have changed the track annotation, so refresh the chart */
                    aberrationChart.updateChart();
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
	this.popupMenuForRightClick.addSeparator();
        JMenuItem jMenuItemRemove = new JMenuItem("Close");
        this.popupMenuForRightClick.add(jMenuItemRemove);
        jMenuItemRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String trackName = aberrationChart.getTrack().getTrackName();
                // Removes the track by its name, not by id.
                Chart_CommonActions.removeTrack(trackName);
            }
        });
		
		this.popupMenuForRightClick.setVisible(true);
		// The event source is cast to JComponent, so this method expects right clicks that come
		// from a Swing component.
		this.popupMenuForRightClick.show(((JComponent)evt.getSource()).getParent(), evt.getX(), evt.getY());
	}

	/**
	 * Builds the global-settings submenu from the current field values. All five checkboxes share
	 * popUpMenuListener, which tells them apart by label text, so a label changed here must also
	 * be changed there.
	 */
	private JideMenu addCommonMenus() {
		JideMenu jmCommon = new JideMenu("Common Display Settings");

		//Show Tooltip Info
		JCheckBoxMenuItem jchkShowToolTip = new JCheckBoxMenuItem("Gene Info Tooltip",
				isShowTooltip_Tracks());
		jchkShowToolTip.addActionListener(this.popUpMenuListener);
		jmCommon.add(jchkShowToolTip);

		jmCommon.addSeparator();

		//Vertical Orientation 
		JCheckBoxMenuItem jchkBoxVerticalOrientation = new JCheckBoxMenuItem("Vertical Orientation", isVerticalOrientation());
		jchkBoxVerticalOrientation.addActionListener(this.popUpMenuListener);
		jmCommon.add(jchkBoxVerticalOrientation);

		//show grid lines
		JCheckBoxMenuItem jchkShowGridLines = new JCheckBoxMenuItem("Chart Grid Lines", isShowGridLines());
		jchkShowGridLines.addActionListener(this.popUpMenuListener);
		jmCommon.add(jchkShowGridLines);

		//cursor on chart
		JCheckBoxMenuItem jchkCursor = new JCheckBoxMenuItem("Cursor on Chart", isShowCursorLine());
		jchkCursor.addActionListener(this.popUpMenuListener);
		jmCommon.add(jchkCursor);

		//Pan mode
		JCheckBoxMenuItem jchkZoomPanMode = new JCheckBoxMenuItem("Pan Mode (Toggle Zoom/Slide)",  !isInZoomMode());
		jchkZoomPanMode.addActionListener(this.popUpMenuListener);
		jmCommon.add(jchkZoomPanMode);

		return jmCommon;
	}


	/**
	 * Adds three plot-style radio items and a label-mode submenu reflecting the track's stored
	 * PLOT and MODE values. For non-dynamic tracks it also adds gene detail items when the point
	 * hits a gene.
	 */
	private void addPopupMenuForTrack(final GeneView_TrackPane_Chart aberrationChart, Point point){
		final Track track  = aberrationChart.getTrack();
		final String trackID = track.getId();

		//add menu for plotting style
		final JRadioButtonMenuItem jrPlotFreq = new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.FREQUENCY_PLOT), false);
		final JRadioButtonMenuItem jrPlotHeatmap = new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.HEATMAP_LABEL), false);
		final JRadioButtonMenuItem jrPlotOrig = new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.NORMAL_TRACK), false);
		ButtonGroup grpPlottingstyle = new ButtonGroup();
		grpPlottingstyle.add(jrPlotFreq);
		grpPlottingstyle.add(jrPlotHeatmap);
		grpPlottingstyle.add(jrPlotOrig);

		// plotting styles: 0 = original, 1 = heat map, 2 = frequency
		int plotting_style_value = getPlottingStyle(trackID);
		// Any PLOT value other than 1 or 2, including 0, selects the original style.
		if (2 == plotting_style_value){
			jrPlotFreq.setSelected(true);
		} else if (1 == plotting_style_value){
			jrPlotHeatmap.setSelected(true);
		} else {
			jrPlotOrig.setSelected(true);
		}
		this.popupMenuForRightClick.add(jrPlotFreq);
		this.popupMenuForRightClick.add(jrPlotHeatmap);
		this.popupMenuForRightClick.add(jrPlotOrig);

		JideMenu jMenuNormalMode = new JideMenu(CGHMessages.getMessage(CYTOMessageKeys.TRACK_MODES));

		//add menu for custom mode
		final JRadioButtonMenuItem jrDenseMode = new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.DENSE_TRACK), false);
		final JRadioButtonMenuItem jrSquishMode= new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.SQUISH_TRACK), false);
		final JRadioButtonMenuItem jrPackMode= new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.PACK_TRACK), false);
		final JRadioButtonMenuItem jrCustomMode = new JRadioButtonMenuItem(CGHMessages.getMessage(CYTOMessageKeys.CUSTOM_TRACK), false);

		//annotation mode
		jrPackMode.setToolTipText("Label is displayed for every annotation.");
		jrCustomMode.setToolTipText("Label is displayed if there is enough space available.");
		jrSquishMode.setToolTipText("Annotations are rendered without labels");
		jrDenseMode.setToolTipText("All annotations are rendered one level, effective to check if region has any annotaion.");


		ButtonGroup grpNormalMode = new ButtonGroup();
		grpNormalMode.add(jrPackMode);
		grpNormalMode.add(jrCustomMode);
		grpNormalMode.add(jrSquishMode);
		grpNormalMode.add(jrDenseMode);

		// modes: 0 = squish, 1 = dense, 2 = pack, 3 = custom
		int mode_value = getNormalTrackMode(trackID);
		if (1 == mode_value){
			jrDenseMode.setSelected(true);
		} else if (0 == mode_value){
			jrSquishMode.setSelected(true);
		} else if (2 == mode_value){
			jrPackMode.setSelected(true);
		} else {
			jrCustomMode.setSelected(true);
		}
		jMenuNormalMode.add(jrPackMode);
		jMenuNormalMode.add(jrCustomMode);
		jMenuNormalMode.add(jrSquishMode);
		jMenuNormalMode.add(jrDenseMode);
		// Label modes only apply to the original plot style, so the submenu is disabled for heat
		// map (1) and frequency (2).
		jMenuNormalMode.setEnabled(0 == plotting_style_value ? true : false);
		this.popupMenuForRightClick.add(jMenuNormalMode);

		ActionListener listener = new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				Object source = evt.getSource(); 
				// Maps the clicked radio item back to its number, matching the decoding above. The
				// chart is then redrawn so the new style or mode takes effect at once.
				if (source.equals(jrPlotFreq)){
					setTrackProperty(trackID, "PLOT", 2);
				} else if (source.equals(jrPlotHeatmap)){
					setTrackProperty(trackID, "PLOT", 1);
				} else if (source.equals(jrPlotOrig)){
					setTrackProperty(trackID, "PLOT", 0);
				} else if (source.equals(jrSquishMode)){
					setTrackProperty(trackID, "MODE", 0);
				} else if (source.equals(jrDenseMode)){
					setTrackProperty(trackID, "MODE", 1);
				} else if (source.equals(jrPackMode)){
					setTrackProperty(trackID, "MODE", 2);
				} else if (source.equals(jrCustomMode)){
					setTrackProperty(trackID, "MODE", 3);
				}
				aberrationChart.updateChart();
			}
		};
		jrPlotFreq.addActionListener(listener);
		jrPlotHeatmap.addActionListener(listener);
		jrPlotOrig.addActionListener(listener);
		jrSquishMode.addActionListener(listener);
		jrDenseMode.addActionListener(listener);
		jrPackMode.addActionListener(listener);
		jrCustomMode.addActionListener(listener);


		// Exon and entity info items are offered only on non-dynamic tracks; dynamic tracks get
		// Add Record instead.
		if (!aberrationChart.isDynamicTrack()) {
			final GeneSymbolInfo geneSymbolInfo = aberrationChart.getGeneSymbolInfo(point);
			if (geneSymbolInfo != null) {
				this.popupMenuForRightClick.addSeparator();
				JMenuItem item = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.SHOW_EXON_INFO_FOR_GENE));
				this.popupMenuForRightClick.add(item);
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						StackedExonDialog gdd = new StackedExonDialog(geneSymbolInfo);
						gdd.show();
					}
				});

				JMenuItem jmiGeneInfo = new JMenuItem("Show Entity Info");
				this.popupMenuForRightClick.add(jmiGeneInfo);
				jmiGeneInfo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						StackedGeneInfoDialog gdd = new StackedGeneInfoDialog(track, geneSymbolInfo);
						gdd.show();
					}
				});
			}
		}
	}

	/**
	 * Handles every common-settings checkbox. Grid lines, cursor and orientation are handed to the
	 * view's own toggle actions, while pan mode and tooltip set this object's state from the
	 * checkbox value.
	 */
	private void createPopupMenuListerner() {
		this.popUpMenuListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				JCheckBoxMenuItem jchkSource = (JCheckBoxMenuItem)evt.getSource();
				String strSource = ((JCheckBoxMenuItem)evt.getSource()).getText();
				boolean isSelected = jchkSource.isSelected();
				// Hides the open context menu before acting. This needs popupMenuForRightClick to
				// be set, which holds because these checkboxes only exist inside that menu.
				popupMenuForRightClick.setVisible(false);
				if (strSource.equalsIgnoreCase("Chart Grid Lines")) {
					stackedView_tracks.action_changeGridLinesVisiblity();
				} else if (strSource.equalsIgnoreCase("Cursor on Chart")) {
					stackedView_tracks.action_toggleChartCursorVisibility();
				} else if (strSource.equalsIgnoreCase("Vertical Orientation")) {
					stackedView_tracks.action_changeOrientation();
				} else if (strSource.equalsIgnoreCase("Pan Mode (Toggle Zoom/Slide)")) {
					// A checked pan box means zoom mode off. The existing views are then updated
					// with this new mode.
					setInZoomORPanMode( ! isSelected);
					stackedView_tracks.onlyUpdateExistingViews(false);
				} else if (strSource.equalsIgnoreCase("Gene Info Tooltip")) {
					setShowTooltip_Tracks(isSelected);
				}
			}
		};
	}



	/**
	 * Both methods answer true in every case.
	 */
	public boolean isToUpdateTrackPlotStyle() {
		return true;
	}

	public boolean isToUpdateTrackPlotData() {
		return true;
	}



	/**
	 * Reads the track's PLOT value, with 0 meaning original, 1 heat map and 2 frequency. A missing
	 * value is stored as 0 and returned. Both Integer values and numeric strings parse through
	 * toString, and text that does not parse returns 0 without being stored.
	 */
	public int getPlottingStyle(String trackId){
		Object objValue = getTrackProperty(trackId, "PLOT");
		if (objValue == null){
			setTrackProperty(trackId, "PLOT", 0);
			return 0;
		} else {
			try {
				return Integer.parseInt(objValue.toString());
			} catch (Exception e){
				e.printStackTrace();
			}	
		}
		return 0;
	}

	/**
	 * Works like getPlottingStyle for MODE, with 0 squish, 1 dense, 2 pack and 3 custom. It
	 * defaults to 3, which is stored only when the key is missing.
	 */
	public int getNormalTrackMode(String trackId){
		Object objValue = getTrackProperty(trackId, "MODE");
		if (objValue == null){
			setTrackProperty(trackId, "MODE", 3);
			return 3;
		} else {
			try {
				return Integer.parseInt(objValue.toString());
			} catch (Exception e){
				e.printStackTrace();
			}	
		}
		return 3;
	}

	/**
	 * Even a read creates and stores an empty map for an unknown track id. Later writes then find
	 * it, and the shared map gains an entry per track id queried.
	 */
	public Object getTrackProperty(String track_ID, String propertyKey){
		HashMap<String,Object> tempProperty = trackProperties.get(track_ID);
		if (tempProperty == null){
			tempProperty = new HashMap<String,Object>();
			trackProperties.put(track_ID, tempProperty);
		}
		return tempProperty.get(propertyKey);
	}

	/**
	 * Overwrites any earlier value for the key. The change lands in the WorkSpace map at once,
	 * because that map is the same object.
	 */
	public void setTrackProperty(String track_ID, String propertyKey, Object propertyValue){
		HashMap<String,Object> tempProperty = trackProperties.get(track_ID);
		if (tempProperty == null){
			tempProperty = new HashMap<String,Object>();
			trackProperties.put(track_ID, tempProperty);
		}
		tempProperty.put(propertyKey, propertyValue);
	}

	/**
	 * A missing value is stored as the string "true". Boolean.parseBoolean returns false for any
	 * other text except "true" in any letter case, so a stored "yes" reads as false.
	 */
	public boolean isShowExonInformation(String trackID) {
		Object objShowExon = getTrackProperty(trackID, "SHOW_EXON");
		if (objShowExon == null){
			this.setTrackProperty(trackID, "SHOW_EXON", "true");
			return true;
		} else {
			try {
				return Boolean.parseBoolean(objShowExon.toString());
			} catch (Exception e){
				e.printStackTrace();
			}
			return true;
		}
	}

	//add popup menu for external databases
	private void addExternalDatabaseMenu(final GeneView_TrackPane_Chart geneChart, Point location) {
		JMenu jmiSearchMenu = new JMenu(CGHMessages.getMessage(CYTOMessageKeys.VIEW_IN_EXTERNAL_DATABASES));

		GeneSymbolInfo geneSymbolInfo = geneChart.getGeneSymbolInfo(location);
		if (geneSymbolInfo != null) {
			this.popupMenuForRightClick.addSeparator();
			JMenuItem jmiSearch = null;
			// add menu items for the clicked gene
			final String geneName;
			// When the region has a record id, the search text becomes "symbol #
			// chromosome:start-stop"; trailing zeros are stripped and plain notation keeps 1200.0 as "1200".
			if (geneSymbolInfo.recordId != null) {
				String _geneStartSt = new BigDecimal(geneSymbolInfo.start).stripTrailingZeros().toPlainString();
				String _geneStopSt = new BigDecimal(geneSymbolInfo.stop).stripTrailingZeros().toPlainString();
				// Example: symbol ABC, chromosome value 7, start 15000000.0 and stop 15002000.0
				// give "ABC # 7:15000000-15002000".
				geneName = geneSymbolInfo.symbol + " # " + stackedView_tracks.getCurrentChromosome() + ":" + _geneStartSt + "-" + _geneStopSt;
			} else {
				geneName = geneSymbolInfo.symbol;
			}

			// get global links
			@SuppressWarnings("unchecked")
			List<Vector<String>> globalLinks = (List<Vector<String>>)(Chart_CommonActions.getGlobalLinks());
			// add global links to the popup menu
			for (int i = 0; i < globalLinks.size(); i++) {
				// Each global link holds the menu label at index 0 and the link text at index 1.
				// The link text is passed back through the action command when clicked.
				final Vector<String> vec = globalLinks.get(i);

				// check whether to show Decipher link for current data or not
				if (vec.get(0).toString().equals("Decipher")) {
					boolean showDecipher = CGHUtil.getProperty("SHOW_DECIPHER_LINK_FOR_OTHER_GENOME_BUILD_RECORDS", false);
					String build = StackedTriageView.getInstance().getStackedMediator().getBuildName();
					// Decipher is shown when the property allows other builds, or when the build
					// is null or hg38. With the property off and build hg19, for example, the item
					// is skipped.
					if (!showDecipher && !(build == null || build.equals("hg38"))) {
						continue;
					}
				}
				if (vec.get(0).toString().equals("OMIM")) {
					// OMIM is offered only when OmimUtil reports a relation for geneName. geneName
					// may be the composite "symbol # chromosome:start-stop" text rather than a
					// bare symbol.
					if (!OmimUtil.isOmimRelatedToAnyOfGenes(geneName, ",")) {
						continue;
					}
				}
				jmiSearch = new JMenuItem(vec.get(0).toString());
				jmiSearch.setActionCommand(vec.get(1).toString());
				jmiSearch.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						String url = evt.getActionCommand();
						String database = ((JMenuItem)evt.getSource()).getText();
						try {
							GeneViewDialogForTriage gvd = new GeneViewDialogForTriage(url, geneName, false, database);
							gvd.display();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				jmiSearchMenu.add(jmiSearch);
			}

			Hashtable<String,String> cusomizedlinks = SearchLinkCustomizeDlg.getCusomizedlinks();
			if (cusomizedlinks != null && cusomizedlinks.size() > 0){
				jmiSearchMenu.addSeparator();
				// User-defined links follow a separator. They are listed in Hashtable key order,
				// which is not sorted.
				Object[] keys = cusomizedlinks.keySet().toArray();
				for (int i=0;i<keys.length;i++){
					jmiSearch = new JMenuItem(keys[i].toString());
					jmiSearch.setActionCommand(cusomizedlinks.get(keys[i]).toString()); 
					jmiSearch.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							String url = evt.getActionCommand();						
							String database = ((JMenuItem)evt.getSource()).getText();
							try {
								GeneViewDialogForTriage gvd = new GeneViewDialogForTriage(url, geneName, false, database);
								gvd.display();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					jmiSearchMenu.add(jmiSearch);
				}
			}

			jmiSearchMenu.addSeparator();
			// This last item opens the dialog that edits the user-defined links. Failures are
			// logged as fatal rather than shown.
			jmiSearch = new JMenuItem(CGHMessages.getMessage(6080));
			jmiSearch.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					try {
						SearchLinkCustomizeDlg customizeLnk = new SearchLinkCustomizeDlg();
						customizeLnk.setUIManager(CGHUIManager.uiMgr);
						customizeLnk.display();
					} catch (Exception e) {
						objLogger.fatal(new CGHException(-1, e)); 
					}
				}
			});

			jmiSearchMenu.add(jmiSearch);
			this.popupMenuForRightClick.add(jmiSearchMenu);
		}
	}

	/**
	 * Same rules as isShowExonInformation, applied to the SHOW_STRAND key.
	 */
	public boolean isShowStrand(String trackID) {
		Object objShowStrand = getTrackProperty(trackID, "SHOW_STRAND");

		if (objShowStrand == null){
			this.setTrackProperty(trackID, "SHOW_STRAND", "true");
			return true;
		} else {
			try {
				return Boolean.parseBoolean(objShowStrand.toString());
			} catch (Exception e){
				e.printStackTrace();
			}
			return true;
		}

	}
	/**
	 * Opens the filter dialog for a dynamic track and stores the query it returns into the track's
	 * existing filter settings, then redraws the chart. Any exception is printed, and the chart is
	 * then not redrawn.
	 */
	private void showAberrationFilterDialog(GeneView_TrackPane_Chart aberrationChart) {
		String myTrackName = aberrationChart.getTrack().getTrackName();
		try {
			String annotation = null, attrName = null, attrValue = null;
			StackedView_TrackMediator stackedTrackMediator = StackedView_TrackMediator.getInstance();
			boolean isRTrack = stackedTrackMediator.isAberrationTrack(myTrackName);

			// Only tracks that are not aberration tracks pass their stored query annotation and
			// attribute to prefill the dialog; aberration tracks pass nulls.
			if (!isRTrack) {
				Track qTrack = aberrationChart.getTrack();
				annotation = qTrack.getAttributeValue("QUERY_TRACK_ANNOTATION");
				attrName =   qTrack.getAttributeValue("QUERY_TRACK_ATTRIBUTE_NAME");
				attrValue =  qTrack.getAttributeValue("QUERY_TRACK_ATTRIBUTE_VALUE");			
			}

			StackedAberrationTrackFilterAttributeDialog dlg = new StackedAberrationTrackFilterAttributeDialog(
					isRTrack, aberrationChart.getTrack(), annotation, attrName, attrValue);		
			dlg.display();

			String query = dlg.getQuery();
			StackedView_TrackMediator.TrackFilterSettings tfs = stackedTrackMediator.getTrackFilterSettingsForTrack(aberrationChart.getTrack().getId());
			// The query is kept only when filter settings already exist for the track. An empty
			// query or the word reset clears it.
			if (tfs != null) {
				if (query == null || query.isEmpty()) {
					tfs.query = null;
				} else if (query.equals("reset")) {	
					tfs.query = null;
				} else {
					tfs.query = query;
				}
			}
			aberrationChart.updateChart();


		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public boolean isDockableFrameActive() {
		// Delegates to the view.
		return stackedView_tracks.isDockableFrameActive();
	}
}
