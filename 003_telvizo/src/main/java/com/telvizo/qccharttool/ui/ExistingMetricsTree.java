/*
 * Builds a single-selection JTree with a fixed "Existing Metrics" root and one child per
 * MetricNode, and passes mouse clicks on it to the owning MetricSetConfigurationDlg. A press
 * selects the nearest row, and the click that follows shows that metric in the dialog. When the
 * click lands in the area left of the row's text, reserved for the renderer's icon, it also flips
 * the node's checked flag. That adds the metric's id to the dialog's temporary threshold map or
 * removes it.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.workflow.steps.MetricSetFilter;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

public class ExistingMetricsTree {

	ArrayList<MetricNode> metricsList = null;
	DefaultMutableTreeNode rootNode = null;

	MetricSetConfigurationDlg dlg;
	private JTree tree = null;

	private static final Logger objLogger = Logger.getLogger(ExistingMetricsTree.class
			.getName());

	public ExistingMetricsTree(MetricSetConfigurationDlg dialog,
			ArrayList<MetricNode> metricsList) {
		this.dlg = dialog;
		// The list is stored first because componentLayout reads it to build the nodes, and
		// setupListeners needs the tree that componentLayout creates.
		setMetricsList(metricsList);
		componentLayout();
		setupListeners();
	}

	public ArrayList<MetricNode> getMetricsList() {
		return metricsList;
	}

	public void setMetricsList(ArrayList<MetricNode> list) {
		metricsList = list;
	}

	private void componentLayout() {
		rootNode = new DefaultMutableTreeNode("Existing Metrics");

		// Each MetricNode becomes the user object of a child node, so its toString name is what
		// the tree shows and what mouseClicked later reads back.
		for (int i = 0; i < metricsList.size(); i++) {

			addNodes(rootNode,
					new DefaultMutableTreeNode(metricsList.get(i)));
		}
		tree = new JTree(rootNode);
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		tree.setCellRenderer(new NormalizationTreeRenderer());
		// JTree only shows per-row tooltips from its renderer once it is registered with the
		// shared ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(tree);

	}

	private void setupListeners() {
		// Row 0 is the root, so the tree starts with "Existing Metrics" selected.
		tree.setSelectionRow(0);
		MouseInputAdapter mouseAdptr = new MouseInputAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {

				// Selecting the closest path on press means the click handler that follows acts on
				// the row nearest the pointer, even when the press lands beside the row's text.
				tree.setSelectionPath(tree.getClosestPathForLocation(e.getX(),
						e.getY()));
			}

			@Override
			public void mouseClicked(MouseEvent e) {

				try {
					MetricSetUtility utility = new MetricSetUtility();
					TreePath selPath = tree.getSelectionPath();
					tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();

					// The root is recognised by its label text. Any other row becomes the dialog's
					// selected metric, and update runs only when the dialog has a selected query.
					// The root instead disables the threshold controls.
					if (!selPath.getLastPathComponent().toString().equals("Existing Metrics")) {
						dlg.setSelectedMetricName(selPath.getLastPathComponent().toString());
						dlg.onMetricChanged();
						if (dlg.getSelectedQuery() != null) {
							dlg.update();
						}
					}else{
						dlg.disableThresholdControls();
					}

					if (inIconRegion(e.getPoint().x, selPath)) {
						if (selNode.getUserObject() instanceof MetricNode) {
							MetricNode nodeObj = (MetricNode) selNode.getUserObject();
							nodeObj.toggleSelectionState();
							tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							// The flag was toggled just above, so true here means the metric has
							// just been checked.
							if (nodeObj.getKeyValue()) {
								// Metric is Checked add it in metric
								// threshold Map
								dlg.getTempMetricsThresholdMap().put(
										utility.getIdForMetricName(nodeObj
												.toString()), null);
								dlg.setSelectedMetricName(selPath.getLastPathComponent().toString());
								dlg.onMetricChanged();
								dlg.refreshMetricsTable();
								dlg.isChanged = true;

							} else // Metric is unchecked so remove it from metric threshold Map
							{

								// When an existing set is being edited rather than a new one, a
								// metric used by a filter of that set's group cannot be unchecked.
								// The toggle is undone and the handler returns before either map
								// changes.
								if (!dlg.isNewButtonSelected) {
									MetricSetEntity metricSetEntity = utility.getMetricSetEntity(dlg.getSelectedMSID());
									boolean metricsSetMetricUsed = MetricSetFilter.
											isMetricsSetMetricUsed(metricSetEntity.getGroupName(), nodeObj.toString());
									if (metricsSetMetricUsed) {
										JOptionPane.showMessageDialog(null, "This metric cannot be dissassociated as it is used in a Filter.");
										nodeObj.toggleSelectionState();
										tree.setCursor(Cursor.getDefaultCursor());
										tree.repaint();
										return;
									}
								}

								// The id leaves both the temporary map and the new-metrics map, so
								// a metric checked and then unchecked in one session leaves no
								// entry in either.
								Integer metricId = utility.getIdForMetricName(nodeObj.toString());
								dlg.getTempMetricsThresholdMap().remove(metricId);
								if (dlg.getNewMetricsThresholdMap().containsKey(metricId)) {
									dlg.getNewMetricsThresholdMap().remove(metricId);
								}
								dlg.setSelectedMetricName(selPath.getLastPathComponent().toString());
								dlg.onMetricChanged();
								dlg.refreshMetricsTable();
								dlg.isChanged = true;
							}
							tree.setCursor(Cursor.getDefaultCursor());
							tree.repaint();
						}
					}
				} catch (CGHException e1) {
					// A CGHException from the id or entity lookups is only logged, and the maps
					// may already be partly updated.
					tree.setCursor(Cursor.getDefaultCursor());
					objLogger.error("Error during tree view operations.", e1);
				}
				tree.setCursor(Cursor.getDefaultCursor());
			}
		};

		tree.addMouseListener(mouseAdptr);
		tree.addMouseMotionListener(mouseAdptr);
	}

	/**
	 * The child is added only when the parent allows children; otherwise it is dropped without
	 * notice.
	 */
	private void addNodes(DefaultMutableTreeNode parentNode,
			DefaultMutableTreeNode childNode) {

		if (parentNode.getAllowsChildren()) {
			parentNode.add(childNode);
		}
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public JTree getTree() {
		return tree;
	}

	/**
	 * Example: with row bounds x=20 and width=100, and an offset of a 4-pixel gap plus a 16-pixel
	 * icon (20), clicks at x up to 40 count. The second test holds because 20 < 95.
	 */
	private boolean inIconRegion(int x, TreePath selPath) {
		Rectangle bounds = tree.getPathBounds(selPath);
		int offset = determineOffset((DefaultMutableTreeNode) selPath
				.getLastPathComponent());

		if (bounds != null && (x <= bounds.x + offset)
				&& (offset < (bounds.width - 5))) {
			return true;
		}

		return false;
	}

	/**
	 * selNode is not used. The result is the width of the renderer's _chkIcon plus its icon-text
	 * gap, or only the gap when that icon is null.
	 */
	private int determineOffset(DefaultMutableTreeNode selNode) {
		Icon selIcon = ((NormalizationTreeRenderer) tree.getCellRenderer())._chkIcon;
		int retVal;

		if (selIcon != null) {
			retVal = ((NormalizationTreeRenderer) tree.getCellRenderer()).getIconTextGap()
					+ selIcon.getIconWidth();
		} else {
			retVal = ((NormalizationTreeRenderer) tree.getCellRenderer()).getIconTextGap();
		}

		return retVal;
	}

}
