/*
 * Builds the content of the "Quality" tab each time display() runs, choosing one of three views:
 * the extractions table, the metric set tab or the chart tab. First it may start a background
 * thread that reloads metric statistics. Then it works out the navigator selection, falling back
 * to the path remembered in QCChartUtil when the current one is missing or not under a QC node.
 * Which view is built depends on the WorkSpace Boolean flags 600000, 600020 and 600010, and each
 * branch clears the other two flags so that at most one view is built per call. The static fields
 * and the WorkSpace singleton carry state between calls, and the QC icon setters read the same
 * keys.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.cgh.util.SeperateSessionThread;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class QCChartPaneManager extends CGHViewComponent {
	private static final Logger objLogger = Logger.getLogger(
			QCChartPaneManager.class.getName());
	/**
	 * These three view objects are reused on every display() call; the content pane is emptied and
	 * the chosen one is built into it again.
	 */
	ChartTab currentChartTab = new ChartTab();
	MetricSetTab currentMetricSet = new MetricSetTab();
	ExtractionsTable currentExtTable = new ExtractionsTable();
	/**
	 * Static and never reset in this file, so after the first display() the statistics are
	 * reloaded only when the workspace flag requests it.
	 */
	public static boolean isStatAndParamHeaderGet=false;
	/**
	 * Set by the reload thread itself and cleared in its finally block, so an exception in the
	 * reload still lets a later display() start a new thread.
	 */
	public static boolean isThreadRunning = false;
	public static void setThreadRunning(boolean isThreadRunning) {
		QCChartPaneManager.isThreadRunning = isThreadRunning;
	}

	/**
	 * Builds only the metric set view; display() later clears the content pane and builds
	 * whichever view the flags select.
	 */
	public void createView(JPanel contentPane) {
		objLogger.debug("QCChartPaneManager createView() started.");
		currentMetricSet.createView(contentPane);
		objLogger.debug("QCChartPaneManager createView() end.");
	}

	public void print(Graphics2D g2, Rectangle2D bounds) {}
    public static String pattern = "dd-MM-yyyy HH:mm:ss";
	public void display() throws Exception {
		objLogger.debug("QCChartPaneManager display() started.");
		
		WorkSpace ws = WorkSpace.getInstance();
        Boolean bool = (Boolean)ws.get(CGHWorkspaceKeys.IS_MICROARRAY_IMPORTED_METRIC_SET_UTILITY);
           
        // Reload metric statistics in the background on first display or when an update was requested
        if(!isStatAndParamHeaderGet || (bool!= null && bool)) {
			// If a reload is already running, none is started, yet isStatAndParamHeaderGet is
			// still set to true below.
			if(!isThreadRunning) {
				final SeperateSessionThread t = new SeperateSessionThread(){
					public void run() {
						setThreadRunning(true);
						try {
							MetricSetUtility msUtility = new MetricSetUtility();
							msUtility.getAllMetric_Stats();
							WorkSpace workSpace = WorkSpace.getInstance();
							// Clearing the flag after the load means later display() calls skip
							// the reload until something sets the flag again.
							workSpace.set(CGHWorkspaceKeys.IS_MICROARRAY_IMPORTED_METRIC_SET_UTILITY,false);
						} finally {
							setThreadRunning(false);
						}
					}
				};
				t.start();
				
			}
			isStatAndParamHeaderGet = true;
		}
		
		// Only the "Quality" tab, matched ignoring case, goes on; a null or different tab returns
		// before the cursor or content pane is touched.
		String tabName = (String) ws.get(CGHWorkspaceKeys.SELECTED_TAB);
		if (tabName != null) {
			if (!tabName.equalsIgnoreCase("Quality")) {
				objLogger.debug("QCChartPaneManager display() end.");
				return;
			}
		} else return;
		getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Emptied here so that only the view built below is shown.
		getContentPane().removeAll();
		ws = WorkSpace.getInstance();
		
		TreePath[] selPaths = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);

        TreePath[] lastSelectedPath = QCChartUtil.getLastSelectedPath();
		// With no current selection the remembered path is used, and it may itself be null.
		if (selPaths == null) {
			if (lastSelectedPath != null) {
				selPaths = lastSelectedPath;
			}
		} else {
			// Only the first selected path is examined.
			TreePath parentPath = selPaths[0].getParentPath();
			if (parentPath != null) {
				CGHDefaultMutableTreeNode lastPathComponent = 
						(CGHDefaultMutableTreeNode) parentPath.getLastPathComponent();
				// A selection directly under "Queries", "Metric Sets" or "Charts" becomes the new
				// remembered path. Any other parent means the remembered path replaces the
				// selection, both in the workspace and in
				// DefaultNavigatorPanelTree.currentSelectedNode under "selPaths". If nothing is
				// remembered, the selection becomes null.
				if (lastPathComponent.getId().equals("Queries") 
						|| lastPathComponent.getId().equals("Metric Sets") 
						|| lastPathComponent.getId().equals("Charts")) {
					QCChartUtil.setLastSelectedPath(selPaths);
				} else if (lastSelectedPath == null) {
					selPaths = null;
				} else {
					//for updation of parent path.
					ws.set(CGHWorkspaceKeys.SELECTED_NODE, lastSelectedPath);
					selPaths = lastSelectedPath;
					
					if (DefaultNavigatorPanelTree.currentSelectedNode == null) {
						DefaultNavigatorPanelTree.currentSelectedNode = new HashMap();
					}
					DefaultNavigatorPanelTree.currentSelectedNode.put("selPaths",
							selPaths);
				}
			} else if (lastSelectedPath == null) {
				selPaths = null;
			} else {
				ws.set(CGHWorkspaceKeys.SELECTED_NODE, lastSelectedPath);
				selPaths = lastSelectedPath;
				if (DefaultNavigatorPanelTree.currentSelectedNode == null) {
					DefaultNavigatorPanelTree.currentSelectedNode = new HashMap();
				}
				DefaultNavigatorPanelTree.currentSelectedNode.put("selPaths",
						selPaths);
			}
		}
		// Stays null when there is no path; it is used only as the key into the metric set names.
		String selectedNodeName = null;
		if (selPaths != null) {
			CGHDefaultMutableTreeNode selectedNode = (CGHDefaultMutableTreeNode) selPaths[0]
					.getLastPathComponent();
			selectedNodeName = selectedNode.getId();
		}

		Boolean isExtNodeSelected = (Boolean) WorkSpace.getInstance().get(
				600000);
		// When no path could be resolved, the extraction view is forced even if flag 600000 is
		// unset or false.
		if (isExtNodeSelected == null || !isExtNodeSelected.booleanValue()) {
			if (selPaths == null) {
				isExtNodeSelected = new Boolean(true);
			}
		}
		// Extraction view: clears 600020 and 600010 so the two branches below are skipped, and
		// records 1 under 600064.
		if (isExtNodeSelected != null && isExtNodeSelected.booleanValue() == true) {
			WorkSpace.getInstance().set(600020,
					new Boolean(false));
			WorkSpace.getInstance().set(600010,
					new Boolean(false));
			WorkSpace.getInstance().set(600064,
					new Integer(1));
			currentExtTable.createView((JPanel) getContentPane());

			// Nothing selected: select the Queries/All node in the navigator
			if (selPaths == null) {
				// Storing 600000 as true makes the next display() and QCIconSetter treat the
				// extraction selection as active.
				WorkSpace.getInstance().set(
						600000,
						new Boolean(true));
				WorkSpace.getInstance().set(600020,
						new Boolean(false));
				WorkSpace.getInstance().set(600010,
						new Boolean(false));
				AbstractNavigatorPanel navigatorPanel = Navigator
						.getNavigatorPanel("Extractions");
				CGHDefaultMutableTreeNode queries = new CGHDefaultMutableTreeNode(
						"Queries", "Queries");
				queries.setType(2000);
				CGHDefaultMutableTreeNode all = new CGHDefaultMutableTreeNode(
						"All", "All");
				all.setType(2001);
				all.setParent(queries);
				TreePath path = new TreePath(
						new CGHDefaultMutableTreeNode[] { queries, all });
				navigatorPanel.getTree().setSelectionPath(path);
				// Writing the new path back to the workspace means the next display() finds a
				// non-null selection.
				ws.set(CGHWorkspaceKeys.SELECTED_NODE, new TreePath[] { path });
				// QCIconSetter compares node ids with this value, so the "All" node is drawn
				// highlighted.
				WorkSpace.getInstance().set(600060,
						"All");
				navigatorPanel.getTree().repaint();

			}
		}

		Boolean isMSNodeSelected = (Boolean) WorkSpace.getInstance().get(
				600020);
		// Metric set view: records 2 under 600064 and clears 600000 and 600010, so the chart
		// branch below is skipped.
		if (isMSNodeSelected != null && isMSNodeSelected.booleanValue()) {
			WorkSpace.getInstance().set(600064,
					new Integer(2));
			WorkSpace.getInstance().set(
					600000,
					new Boolean(false));
			WorkSpace.getInstance().set(600010,
					new Boolean(false));
			MetricSetUtility utility = new MetricSetUtility();
			Properties msNames = utility.getListOfMetricSetNames();
			// A node id missing from the name list yields null for the selected metric set.
			currentMetricSet.setSelectedMetricSet(msNames
					.getProperty(selectedNodeName));
			currentMetricSet.createView((JPanel) getContentPane());
		}
		Boolean isChartNodeSelected = (Boolean) WorkSpace.getInstance().get(
				600010);
		// Chart view: records 3 under 600064 and clears the other two flags.
		if (isChartNodeSelected != null && isChartNodeSelected.booleanValue()) {
			WorkSpace.getInstance().set(600064,
					new Integer(3));
			WorkSpace.getInstance().set(
					600000,
					new Boolean(false));
			WorkSpace.getInstance().set(600020,
					new Boolean(false));
			currentChartTab.createView((JPanel) getContentPane());
		}

		JPanel tempPanel = (JPanel) getContentPane();
		// Refreshes the pane after removeAll() and the new view's createView(), then restores the
		// cursor that was set to wait above.
		tempPanel.updateUI();
		getPane().setCursor(Cursor.getDefaultCursor());
		objLogger.debug("QCChartPaneManager display() end.");
	}

	public ChartTab getCurrentChartTab() {
		return currentChartTab;
	}

	/**
	 * Replacing a view object affects only later display() calls; the pane is not rebuilt here.
	 */
	public void setCurrentChartTab(ChartTab currentChartTab) {
		this.currentChartTab = currentChartTab;
	}

	public MetricSetTab getCurrentMetricSet() {
		return currentMetricSet;
	}

	public void setCurrentMetricSet(MetricSetTab currentMetricSet) {
		this.currentMetricSet = currentMetricSet;
	}

	public ExtractionsTable getCurrentExtTable() {
		return currentExtTable;
	}

	public void setCurrentExtTable(ExtractionsTable currentExtTable) {
		this.currentExtTable = currentExtTable;
	}
}
