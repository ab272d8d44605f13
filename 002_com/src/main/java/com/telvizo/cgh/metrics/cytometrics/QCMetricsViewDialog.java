/*
 * Builds a dockable QC metrics dialog around one docking manager owned by mainHolder. createUI
 * sets up the manager, loads its saved layout, adds the metrics table frame and the toolbar, and
 * adds the navigator and graph frames only when metric graphs are enabled in QCMetricSettings. The
 * navigator and graph view are linked to each other so selection and drawing stay in step. The
 * title-bar buttons on the table and graph frames write layout and pane-visibility flags into the
 * shared WorkSpace and then rebuild the table. A right-click on table rows offers to remove
 * records from the shared table data, after which the table and charts are refreshed.
 */
package com.telvizo.cgh.metrics.cytometrics;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.jidesoft.action.DockableBarDockableHolderPanel;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableScrollPane;
import com.jidesoft.grid.TableSplitPane;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.PartialEtchedBorder;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The QC data summary dialog box.
 * 
 *
 */
public class QCMetricsViewDialog extends CGHDialog {
	
	/**
	 * Static, so it is shared by every instance: set to true in showDataInDialog and back to false
	 * in dialogClosing and dialogClosed.
	 */
	public static boolean isQCDialogOpen =false;

	/**
	 * Created in the constructor, so getDockingManager returns a manager from then on.
	 */
	private DockableBarDockableHolderPanel mainHolder=null;

	private QCMetricsToolbar menuToolBarInstance = null;

	private QCMetricTable qcMetricTableInstance =null;

	/**
	 * Stays null until createOtherDockableViews runs, which may never happen if graphs stay
	 * hidden.
	 */
	private QCMetricNavigator qcMetricNavigatorInstance =null;

	/**
	 * Null under the same conditions as the navigator, so callers check it before refreshing.
	 */
	private QCMetricGraphView qcMetricGraphViewInstance=null;

	private List<String> recordIds = null;
	
	/**
	 * Taken from the table model in createTableView; the remove-records popup edits this data
	 * directly.
	 */
	private QCMetricTableData qcMetricTableData;
	
	/**
	 * Button keys that loadAction compares case-insensitively to pick each button's icon, label
	 * and behaviour.
	 */
	private static final String ADDITIONAL_BTN_VERTICAL = "VERTICAL";
	private static final String ADDITIONAL_BTN_HORIZONTAL = "HORIZONTAL";
	private static final String ADDITIONAL_BTN_TABBED = "TABBED";
	private static final String ADDITIONAL_BTN_CGH = "CGH";
	private static final String ADDITIONAL_BTN_SNP = "SNP";
	private static final String ADDITIONAL_BTN_PLOIDY = "PLOIDY_SCORES";
	
	private static final ImageIcon ICON_VERTICAL = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/verticalorient.png"));
	private static final ImageIcon ICON_HORIZONTAL = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/horizontalorient.png"));
	private static final ImageIcon ICON_TABBED = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/tabbedorient.png"));

	private static final ImageIcon ICON_CGH = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/cghpane.png"));
	private static final ImageIcon ICON_SNP = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/snppane.png"));
	private static final ImageIcon ICON_PLOIDY = new ImageIcon(ImageResource.class.getResource("jideIcons/stacked/ploidypane.png"));
	
	/**
	 * Shared workspace holding the graph layout, the pane-visibility flags and the F1 panel keys.
	 */
	private static final WorkSpace ws = WorkSpace.getInstance();
	
	/**
	 * A value of "CGH", in any case, makes isShowCGHMetric true; the table and navigator read it
	 * when they are built, so it must be set before createUI.
	 */
	private String dialogType;
	
	private boolean showAddRecord;
	/**
	 * These frame titles also act as docking keys for showing, hiding and looking up frames.
	 */
	public final String KEY_GraphFrame 		= "Metric Graphs";
	public final String KEY_NavigatorFrame 	= "Metric Navigator";
	
	/**
	 * The QC data summary dialog box.
	 * 
	 * @param recordIds 	List of sample sets(when start from sample sets) and sample records(when start from Metric Table)
	 *  
	 */
	public QCMetricsViewDialog(List<String> recordIds) {
		super();
        
		mainHolder = new DockableBarDockableHolderPanel();
		mainHolder.setBorder(new PartialEtchedBorder());
		
		this.recordIds = recordIds;
		
		// A null list is replaced by an empty one, so getDialogSize and the table always receive a
		// list.
		if(this.recordIds == null)
			this.recordIds = new ArrayList<String>();
	}
	
	public DockingManager getDockingManager() {
		if(mainHolder != null)
			return mainHolder.getDockingManager();
		return null;
	}

	@Override
	public void createUI(JPanel contentPanel) {
		// Start time for the performance log written at the end of createUI.
		long st = System.currentTimeMillis();
		contentPanel.setLayout(new BorderLayout());
		
		setUIManager(CGHUIManager.getInstance());
		// The profile key is read from a property, with a default value, and is set before
		// loadLayoutData so the saved layout is read under that key.
		getDockingManager().setProfileKey(CGHUtil.getProperty("QCMetricsViewDialog.PROFILE", "QCMetricsProfile"));
		getDockingManager().setShowWorkspace(false);
		getDockingManager().setFloatingFramesResizable(true);
		getDockingManager().setDockedFramesResizable(true);
		getDockingManager().setUseDecoratedFloatingContainer(true);
		getDockingManager().setFloatingContainerType(0);

		getDockingManager().beginLoadLayoutData();
		getDockingManager().loadLayoutData();
		
		getDockingManager().addFrame(createTableView());
		// createMenuToolBar also stores the toolbar in its field, and it receives this dialog.
		menuToolBarInstance = createMenuToolBar();
		
		// With graphs disabled, the navigator and graph fields stay null until
		// action_showHideGraphs creates them.
		if(QCMetricSettings.getInstance().isShowMetricGraphs())
			createOtherDockableViews();
		
		contentPanel.add(menuToolBarInstance, BorderLayout.NORTH);
		contentPanel.add(mainHolder, BorderLayout.CENTER);
		
		CytoUtil.addLoggerForPerformanceMeasures(st, "to open QC chart");
	}
	
	private void createOtherDockableViews(){
		// Both frames must exist before they are cross-linked, and the first refresh comes only
		// after the links are in place.
		getDockingManager().addFrame(createMetricNavigationView());
		getDockingManager().addFrame(createMetricGraphsView());
		
		qcMetricNavigatorInstance.setGraphViewerInstance(qcMetricGraphViewInstance);
		qcMetricGraphViewInstance.setNavigatorViewerInstance(qcMetricNavigatorInstance);
		
		qcMetricGraphViewInstance.refreshViews(true);
	}
	
	/**
	 * Create the metrics table view.
	 * 
	 */
	private DockableFrame createTableView() {
		DockableFrame dockFrame = new DockableFrame("Metrics Table", JideIconsFactory.getImageIcon("jide/dockableframe_1.gif"));
		qcMetricTableInstance=new QCMetricTable(recordIds, isShowCGHMetric(), this);
		dockFrame.getContentPane().add(qcMetricTableInstance.getPane());
		
		qcMetricTableInstance.addMouseListener(new TableMouseAdapter());
		
		// Sets the initial docking placement; the navigator and graph frames use the same mode
		// with other sides and indexes.
		dockFrame.getContext().setInitMode(4);
		dockFrame.getContext().setInitSide(1);
		dockFrame.setDockedHeight(160);
		dockFrame.getContext().setInitIndex(0);
		
		qcMetricTableData = qcMetricTableInstance.getQcTableModel().getQCMetricTableData();
		
		// The ploidy button is added only when ploidy score calculation is enabled; the SNP and
		// CGH buttons are always added.
		if(CytoUtil.isCalculatePloidyScoresEnabled())
			dockFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_PLOIDY));
		dockFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_SNP));
		dockFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_CGH));
		
		return dockFrame;
	}

	/**
	 * Creates metric navigation view.
	 * 
	 * @return the created navigator dockable view
	 */
	private DockableFrame createMetricNavigationView(){
		DockableFrame dockFrame = new DockableFrame(KEY_NavigatorFrame, JideIconsFactory.getImageIcon("jide/dockableframe_2.gif"));
		qcMetricNavigatorInstance=new QCMetricNavigator(isShowCGHMetric());
		JScrollPane scrollPane = new JScrollPane(qcMetricNavigatorInstance);
		AgilentLafControl.get().setStyle(scrollPane, ":bizlaf:NoBorders");
		dockFrame.getContentPane().add(scrollPane);
		
		dockFrame.getContext().setInitMode(4);
		dockFrame.getContext().setInitSide(8);
		dockFrame.getContext().setInitIndex(1);
		dockFrame.setDockedHeight(420);
		dockFrame.setDockedWidth(100);
		dockFrame.setPreferredSize(new Dimension(100, 420));
		
		return dockFrame;
	}
	
	/**
	 * Creates metric graph view.
	 * 
	 * @return the created graph dockable view
	 */
	private DockableFrame createMetricGraphsView(){
		DockableFrame dockFrame = new DockableFrame(KEY_GraphFrame, JideIconsFactory.getImageIcon("jide/dockableframe_3.gif"));
		
		qcMetricGraphViewInstance=new QCMetricGraphView(this);
		dockFrame.getContentPane().add(qcMetricGraphViewInstance);
		
		dockFrame.getContext().setInitMode(4);
		dockFrame.getContext().setInitSide(4);
		dockFrame.getContext().setInitIndex(3);
		dockFrame.setDockedHeight(420);
		dockFrame.setDockedWidth(650);
		
		dockFrame.setPreferredSize(new Dimension(650, 420));
		
		// Layout buttons are placed only on the graph frame, so their actions run only after the
		// graph view exists.
		dockFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_VERTICAL));
		dockFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_HORIZONTAL));
		dockFrame.addAdditionalButtonActions(loadAction(ADDITIONAL_BTN_TABBED));

		return dockFrame;
	}
	
	/**
	 * Returns a minimal Action: it is always enabled and ignores listeners and putValue. getValue
	 * returns an icon for SMALL_ICON and a localized label for SHORT_DESCRIPTION or NAME; any
	 * other key, or an unknown button name, gives null.
	 */
	private Action loadAction(final String buttonName) {
		return new Action() {
			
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
				if(key.equals(Action.SMALL_ICON)){
					if(ADDITIONAL_BTN_VERTICAL.equalsIgnoreCase(buttonName)){
						return ICON_VERTICAL;
					}else if(ADDITIONAL_BTN_HORIZONTAL.equalsIgnoreCase(buttonName)){
						return ICON_HORIZONTAL;
					}else if(ADDITIONAL_BTN_TABBED.equalsIgnoreCase(buttonName)){
						return ICON_TABBED;
					}else if(ADDITIONAL_BTN_CGH.equalsIgnoreCase(buttonName)){
						return ICON_CGH;
					}else if(ADDITIONAL_BTN_SNP.equalsIgnoreCase(buttonName)){
						return ICON_SNP;
					}else if(ADDITIONAL_BTN_PLOIDY.equalsIgnoreCase(buttonName)){
						return ICON_PLOIDY;
					}
				}else if( key.equals(Action.SHORT_DESCRIPTION) || key.equals(Action.NAME)){
					if(ADDITIONAL_BTN_VERTICAL.equalsIgnoreCase(buttonName)){
						return CGHMessages.getMessage(CYTOMessageKeys.QC_METRIC_GRAPHS_VERTICAL_LAYOUT);
					}else if(ADDITIONAL_BTN_HORIZONTAL.equalsIgnoreCase(buttonName)){
						return CGHMessages.getMessage(CYTOMessageKeys.QC_METRIC_GRAPHS_HORIZONTAL_LAYOUT);
					}else if(ADDITIONAL_BTN_TABBED.equalsIgnoreCase(buttonName)){
						return CGHMessages.getMessage(CYTOMessageKeys.QC_METRIC_GRAPHS_TABBED_LAYOUT);
					}else if(ADDITIONAL_BTN_CGH.equalsIgnoreCase(buttonName)){
						return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_CGH_METRICS);
					}else if(ADDITIONAL_BTN_SNP.equalsIgnoreCase(buttonName)){
						return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_SNP_METRICS);
					}else if(ADDITIONAL_BTN_PLOIDY.equalsIgnoreCase(buttonName)){
						return CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_PLOIDY_SCORES);
					}
				}
				return null;
			}
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The three layout buttons store their layout string and then redraw the graphs
				// with refreshViews(false).
				if(ADDITIONAL_BTN_VERTICAL.equalsIgnoreCase(buttonName)){
					ws.set(CytoWorkspaceKeys.QC_METRIC_GRAPH_LAYOUT, "vertical");
				}
				if(ADDITIONAL_BTN_HORIZONTAL.equalsIgnoreCase(buttonName)){
					ws.set(CytoWorkspaceKeys.QC_METRIC_GRAPH_LAYOUT, "horizontal");
				}
				if(ADDITIONAL_BTN_TABBED.equalsIgnoreCase(buttonName)){
					ws.set(CytoWorkspaceKeys.QC_METRIC_GRAPH_LAYOUT, "tabbed");
				}
				if(ADDITIONAL_BTN_VERTICAL.equalsIgnoreCase(buttonName) || ADDITIONAL_BTN_HORIZONTAL.equalsIgnoreCase(buttonName) || ADDITIONAL_BTN_TABBED.equalsIgnoreCase(buttonName)){
					
					qcMetricGraphViewInstance.refreshViews(false);
				}
				
				if(ADDITIONAL_BTN_CGH.equalsIgnoreCase(buttonName)){
					// Flips the stored flag; the cast unboxes, so this workspace key must already
					// hold a Boolean.
					ws.set(CytoWorkspaceKeys.SHOW_CGH_METRIC_TABLE_PANE, !(boolean)ws.get(CytoWorkspaceKeys.SHOW_CGH_METRIC_TABLE_PANE));
				}
				
				if(ADDITIONAL_BTN_SNP.equalsIgnoreCase(buttonName)){
					ws.set(CytoWorkspaceKeys.SHOW_SNP_METRIC_TABLE_PANE, !(boolean)ws.get(CytoWorkspaceKeys.SHOW_SNP_METRIC_TABLE_PANE));
				}
				
				if(ADDITIONAL_BTN_PLOIDY.equalsIgnoreCase(buttonName)){
					ws.set(CytoWorkspaceKeys.SHOW_PLOIDY_SCORES_TABLE_PANE, !(boolean)ws.get(CytoWorkspaceKeys.SHOW_PLOIDY_SCORES_TABLE_PANE));
				}
				
				// Runs after every button, including the layout ones, so the table always reflects
				// the current pane flags.
				qcMetricTableInstance.updateTable();
			}
		};
	}

	
	/**
	 * Create a menu toolbar instance for current dialog box.
	 * 
	 */
	private QCMetricsToolbar createMenuToolBar() {
		menuToolBarInstance=new QCMetricsToolbar(this);
		return menuToolBarInstance;
	}
	
	/**
	 * Show or hide metric navigator and graph dockable views.
	 *
	 * @param enable Display the navigator and graph dockable views when the value is true. 
	 * Hide them vice versa. 
	 */
	public void action_showHideGraphs(boolean enable) {
		// Frame keys are captured before any change; they later decide whether the navigator and
		// graph frames must be built.
		Collection<String> keys = getDockingManager().getAllFrames();
		if(enable) {
			getDockingManager().showFrame("Metric Navigator");
			getDockingManager().showFrame("Metric Graphs");
			// getDialogSize also moves the dialog next to its parent and makes it resizable, not
			// only sizing it.
			dlg.setSize( getDialogSize());
		}else{
			getDockingManager().hideFrame("Metric Navigator");
			getDockingManager().hideFrame("Metric Graphs");
			dlg.setSize( getDialogSize() );
		}
		
		// Redraws only when showing the frames and only if the graph view has been built.
		if(qcMetricGraphViewInstance != null && enable)
			qcMetricGraphViewInstance.refreshViews(true);
		 
		// After a reset with more than the table frame present, both graph keys are dropped from
		// keys, so the check below rebuilds those frames. Floated frames inside the graph view's
		// own docking manager are also reset to default. For example, keys {table, navigator,
		// graph} with reset true leads to a rebuild.
		Boolean isReset = ((Boolean)ws.get(CytoWorkspaceKeys.QC_CHART_RESET_CALLED));
		if(isReset != null && isReset && keys.size() > 1){
			keys.remove(KEY_NavigatorFrame);
			keys.remove(KEY_GraphFrame);
			
			for (String key : qcMetricGraphViewInstance.getDockingManager().getAllFrames()) {
				DockableFrame dockableFrame = qcMetricGraphViewInstance.getDockingManager().getFrame(key);
				if(dockableFrame.isFloated()){
					dockableFrame.getDockingManager().resetToDefault();
				}
			}
		}
		
		// Also covers the first show when graphs were off at createUI: keys holds only the table
		// frame, so both views are built here whenever the navigator key is absent.
		if(!keys.contains(KEY_NavigatorFrame)){
			createOtherDockableViews();
		}
		
		// Clears the reset flag so the next call does not rebuild the frames again.
		ws.set(CytoWorkspaceKeys.QC_CHART_RESET_CALLED, false);
	}
	
	/**
	 * Return current menu toolbar instance for current dialog box.
	 * 
	 * @return Current menu toolbar instance for current dialog box.
	 */
	public QCMetricsToolbar getMenuToolBarInstance() {
		return menuToolBarInstance;
	}
	
	/**
	 * Return current metric table instance for current dialog box.
	 *
	 * @return Current metric table instance for current dialog box..
	 */
	public QCMetricTable getQcMetricTableInstance() {
		return qcMetricTableInstance;
	}
	
	/**
	 * Return current metric navigator instance for current dialog box.
	 * 
	 * @return Current metric navigator instance for current dialog box..
	 */
	public QCMetricNavigator getQcMetricNavigatorInstance() {
		return qcMetricNavigatorInstance;
	}


	/**
	 * Return current metric graph view instance for current dialog box.
	 * 
	 * @return Current metric graph view instance for current dialog box.
	 */
	public QCMetricGraphView getQcMetricGraphViewInstance() {
		return qcMetricGraphViewInstance;
	}
	
	@Override
	public Dimension getDialogSize() {
		// Uses the main frame's size when it exists and falls back to the screen size otherwise.
		Dimension parentSize = CGHUIManager.frame != null ? CGHUIManager.frame.getBounds().getSize() : Toolkit.getDefaultToolkit().getScreenSize();
		super.predefineLocation = true;
		dlg.setResizable(true);
		Point l = CGHUIManager.getParentComponent().getLocationOnScreen();
		dlg.setLocation(l.x + 8, l.y + 25);
		// With graphs shown, the dialog takes the parent size minus 20 wide and 80 high. Otherwise
		// the height is 200 plus 42 per record, capped at 450: 3 records give 326, 6 records give
		// 452 and are capped to 450, and an empty list stays at 450.
		if(QCMetricSettings.getInstance().isShowMetricGraphs())
			return new Dimension(parentSize.width-20, parentSize.height-80);
		else {
			final int defaultDiff = 200, defaultHeight = 450;
			int h = defaultHeight;
			if(recordIds != null && !recordIds.isEmpty()) {
				// 42 pixels per record row
				h = defaultDiff+42*recordIds.size();
				if(h > defaultHeight) h = defaultHeight;
			}
			return new Dimension ( parentSize.getSize().width-20,h);
		}
	}

	@Override
	public String setDialogTitle() {
		dlg.setResizable(true);
		return CGHMessages.getMessage(10020);
	}

	@Override
	public void dialogClosing() {
		// Saves the navigator's selected metric names so they can be restored next time; this is
		// skipped if the navigator was never built.
		isQCDialogOpen = false;
		if(qcMetricNavigatorInstance != null){
			QCMetricSettings.getInstance().setLastSelectedMetrics(qcMetricNavigatorInstance.getNamesOfSelectedMetrics());
		}
	}

	@Override
	public void dialogClosed() {
		isQCDialogOpen = false;
		// Restores the F1 panel that showDataInDialog saved before it switched to the QC panel.
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace aWorkSpace) {
	}

	@Override
	public void showDataInDialog(WorkSpace aWorkSpace) {
		// Remembers the current F1 panel and then points it at the QC metrics panel; dialogClosed
		// restores the saved value.
		isQCDialogOpen = true;
		aWorkSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, aWorkSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		aWorkSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "SampleReview|QCMetrics");		
	}
	
	public QCMetricTableData getQcMetricTableData() {
		return qcMetricTableData;
	}
	
	public void refreshChartData(){
		// Charts are redrawn only when the graph frame exists and is visible; otherwise nothing
		// happens.
		if(getDockingManager().getFrame(KEY_GraphFrame) != null && getDockingManager().getFrame(KEY_GraphFrame).isVisible()){
			qcMetricGraphViewInstance.refreshViews(true);
		}
	}
	
	/**
	 * Builds a new single-item popup on each right-click and shows it at the click position.
	 */
	private void addPopupToTableRows(final MouseEvent ev) {
		JMenuItem menuItem = new JMenuItem(CGHMessages.getMessage(CYTOMessageKeys.REMOVE_RECORDS));
		JPopupMenu popup = new JPopupMenu();
		
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Assumes the table pane is a TableSplitPane; its first scroll pane's main table
				// supplies the selection and the row count.
				final TableScrollPane[] tableScrollPanes = ((TableSplitPane)qcMetricTableInstance.getPane()).getTableScrollPanes();
				final JTable table = tableScrollPanes[0].getMainTable();
				int[] selectedRowsFromTable = tableScrollPanes[0].getSelectedRows();
				
				// If nothing is selected, the row under the original right-click is selected
				// instead; a click below the last row leaves the selection empty.
				if(selectedRowsFromTable.length == 0) {
					Point p = ev.getPoint();
					int row = tableScrollPanes[0].getMainTable().rowAtPoint(p);
					
					if(row >= 0) {
						tableScrollPanes[0].getMainTable().setRowSelectionInterval(row,row);
						selectedRowsFromTable = tableScrollPanes[0].getSelectedRows();
					}
				}
				
				// No selection shows an error, and selecting every row is refused so that at least
				// one record stays in the dialog.
				if(selectedRowsFromTable.length == 0) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(80264), 
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					
				} else if(table.getRowCount() == selectedRowsFromTable.length) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.CANNOT_REMOVE_ALL_RECORDS_FROM_QC_METRIC_DIALOG), 
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					
				} else {
					int res = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.QC_METREIC_RECORD_REMOVE_CONFIRM_MSG),
							CGHMessages.getMessage(CYTOMessageKeys.REMOVE_RECORDS), JOptionPane.YES_NO_OPTION);
					
					if(res == JOptionPane.YES_OPTION) {
						// View rows are mapped to model rows through the sortable model and sorted
						// from high to low, so removing one index does not shift the ones still
						// waiting. For example, view rows 0 and 2 that map to model rows 5 and 1
						// become [5, 1].
						SortableTableModel model = (SortableTableModel) TableModelWrapperUtils.getActualTableModel(table.getModel(), SortableTableModel.class);
						List<Integer> selectedRowsFromModel = Arrays.stream(selectedRowsFromTable).map(r -> {return TableModelWrapperUtils.getActualRowAt(model, r);}).boxed().sorted(Comparator.reverseOrder()).collect(Collectors.toList());

						getQcMetricTableData().removeRows(selectedRowsFromModel);
						// The table is refreshed before the charts so both read the updated data.
						qcMetricTableInstance.refreshTable();
						refreshChartData();
					}
				}
			}
		});
		popup.add(menuItem);
		popup.show((Component)ev.getSource(), ev.getX(), ev.getY());
	}

	/**
	 * Only a right-click opens the remove popup; other clicks are ignored here.
	 */
	private class TableMouseAdapter extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent ev) {
			if(SwingUtilities.isRightMouseButton(ev)) {
				addPopupToTableRows(ev);
			}
		}
	}
	
	/**
	 * Never null after construction, because the constructor substitutes an empty list.
	 */
	public List<String> getRecordIds() {
		return recordIds;
	}
	
	public String getDialogType() {
		return dialogType;
	}
	
	public void setDialogType(String dialogType) {
		this.dialogType = dialogType;
	}
	
	public boolean isShowCGHMetric() {
		// Case-insensitive match on "CGH"; a null type gives false.
		return ((dialogType != null) && dialogType.equalsIgnoreCase("CGH")) ? true : false;
	}
	
	public boolean isShowAddRecord() {
		return showAddRecord;
	}
	
	/**
	 * Only stores the flag; other code reads it through isShowAddRecord.
	 */
	public void setShowAddRecord(boolean showAddRecord) {
		this.showAddRecord = showAddRecord;
	}
}
