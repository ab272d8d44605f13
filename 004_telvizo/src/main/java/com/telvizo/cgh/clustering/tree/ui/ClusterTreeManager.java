package com.telvizo.cgh.clustering.tree.ui;

import garraRen.GarraRen;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/** This singleton class manages the cluster tree UI entirely.
 *
 */

public class ClusterTreeManager {

	// Constant variables related to orientation.
	public static final int ORIENT_HORIZONTAL = 0;
	public static final int ORIENT_VERTICAL = 1;
	private static int orientation = 0;

	private static Logger objLogger = Logger.getLogger(ClusterTreeManager.class.getName());

	// A holder for the tree levels.
	private TreeMap<Integer, ClusterLevel> mapLevels = null;

	private static ClusterTreeManager instance = null;

	private GarraRen graphLensUI = null;

	public static int SINGLE_NODE_HEIGHT = 30;

	public int tempVar = -1;

	static ClusterLevel.NodePanel selectedNodeLabel = null;

	/**
	 * @return the highLightnode
	 */
	public ClusterLevel.NodePanel getHighlightNode() {
		return selectedNodeLabel;
	}

	/**
	 * @return the orientation
	 */
	public static int getOrientation() {
		return orientation;
	}

	/**
	 * @param orientation
	 *                the orientation to set
	 */
	public static void setOrientation(int orientation) {
		ClusterTreeManager.orientation = orientation;
	}

	/**
	 * @param node
	 *                the highLightnode to set
	 */
	public static void setHighlightNode(ClusterLevel.NodePanel node) {
		// The old selection is cleared even when node is null, but selectedNodeLabel keeps
		// pointing at it.
		if (selectedNodeLabel != null) {
			selectedNodeLabel.highLight(false);
		}
		if (node != null) {
			node.highLight(true);
			selectedNodeLabel = node;
		}
	}

	private ClusterTreeManager() {
		mapLevels = new TreeMap<Integer, ClusterLevel>();
	}

	/**
	 * Method which creates new instance of ClusterTreeManager. The singleton instance of this class is returned.
	 *
	 * @return ClusterTreeManager
	 */
	public static ClusterTreeManager getInstance() {
		// Not thread-safe; creation assumes a single calling thread.
		if (instance == null) {
			instance = new ClusterTreeManager();
		}
		return instance;
	}

	/**
	 * This method is used to add the contents at a level.
	 *
	 * @param iLevel
	 * @param treeLevel
	 */
	public void addLevel(int iLevel, ClusterLevel treeLevel) {
		mapLevels.put(iLevel, treeLevel);
	}

	/**
	 * @param iLevel
	 */
	public void removeLevel(int iLevel) {
		if (mapLevels.containsKey(iLevel)) {
			mapLevels.remove(iLevel);
			objLogger.debug("Level " + iLevel + " removed.");
		}

	}

	/**
	 * Removes all the levels in the cluster tree
	 */
	public void removeAll() {
		mapLevels.clear();
	}

	/**
	 * This method is used to retrieve the contents at a level.
	 *
	 * @param level
	 * @return
	 */
	public ClusterLevel getTreeLevel(Integer level) {
		return mapLevels.get(level);
	}

	/**
	 * This method returns the tree depth of the incoming tree.
	 *
	 * @return
	 */
	public int getCountLevels() {
		if (mapLevels == null) {
			return 0;
		}
		return (mapLevels.size());
	}

	/**
	 * This method returns the Graphlen GUI attached ot this class.
	 *
	 * @return
	 */
	public GarraRen getGraphLensUI() {
		return graphLensUI;
	}

	/**
	 * This method is used to set the Graphlen GUI to this class.
	 *
	 * @param graphLensUI
	 */
	public void setGraphLensUI(GarraRen graphLensUI) {
		this.graphLensUI = graphLensUI;
	}

	/**
	 * Method used to refresh the cluster image.
	 */
	public synchronized void refreshImage() {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				refreshImageTillLevel(0, false);
			}
		});
	}

	/**
	 * Method used to refresh the cluster image.
	 *
	 * @param iLevel
	 *
	 */
	public synchronized void refreshImageTillLevel(int iLevel, boolean deHighlight) {
		// Refreshes from the deepest level up to iLevel inclusive; deHighlight is unused here.
		for (int level = getCountLevels() - 1; level >= iLevel; level--) {
			// Throws if a level key in the range is missing from the map.
			getTreeLevel(level).refreshImage();
		}
	}

	/**
	 * This is a recursive method to find the total number of leaf nodes found in the branch structure.
	 *
	 * @param node
	 */
	public int getLeafCountBelowThisNode(AbstractClusterNode node) {
		int count = 0;
		// Counts nodes with no children as leaves, so a childless branch counts as one.
		if (node.hasChildNodes()) {
			// Branch node
			ArrayList<AbstractClusterNode> children = node.getChildNodes();
			for (int iChild = 0; iChild < children.size(); iChild++) {
				AbstractClusterNode child = children.get(iChild);
				count += getLeafCountBelowThisNode(child);
			}
		} else {
			// Leaf node
			count++;
		}
		return count;
	}

	/**
	 * This is a recursive method to find the leaf nodes found in the branch structure.
	 *
	 * @param node
	 */
	public ArrayList<AbstractClusterNode> getLeavesBelowThisNode(AbstractClusterNode node) {
		int count = 0;
		ArrayList<AbstractClusterNode> leaves = new ArrayList<AbstractClusterNode>();
		if (node.hasChildNodes()) {
			// Branch node
			ArrayList<AbstractClusterNode> children = node.getChildNodes();
			for (int iChild = 0; iChild < children.size(); iChild++) {
				AbstractClusterNode child = children.get(iChild);
				leaves.addAll(getLeavesBelowThisNode(child));
			}
		} else {
			// Leaf node
			leaves.add(node);
		}
		return leaves;
	}

	/**
	 * @param leafCount
	 */
	public void settingDimension(int leafCount) {
		// Every non-last level gets the full tree height, e.g. 10 leaves give 300 pixels.
		int imageHeight = leafCount * SINGLE_NODE_HEIGHT;
		for (int iLevel = 0; iLevel < this.getCountLevels(); iLevel++) {
			ClusterLevel level = getTreeLevel(iLevel);
			if (ClusterTreeManager.getOrientation() == ClusterTreeManager.ORIENT_HORIZONTAL) {
				// In horizontal mode the last level is the fixed 18-pixel name strip.
				if (isLastLevel(level.getLevel())) {
					level.setPreferredSize(new Dimension(140, 18));
					level.setMaximumSize(new Dimension(400, 18));
					level.setMinimumSize(new Dimension(140, 18));
				} else {
					level.setPreferredSize(new Dimension(50, imageHeight));
					level.setMaximumSize(new Dimension(150, imageHeight));
					level.setMinimumSize(new Dimension(30, imageHeight));
				}
			} else {
				level.setPreferredSize(new Dimension(imageHeight, 100));
				level.setMaximumSize(new Dimension(imageHeight, 100));
				level.setMinimumSize(new Dimension(imageHeight, 70));
			}
		}
	}

	public boolean isLastLevel(int iLevel) {
		// tempVar holds the level count, so the last level index is one less; before any tree is
		// built it is -1 and no level matches.
		if (tempVar - 1 == iLevel) {
			return true;
		}
		return false;
	}

	public String[] getClusteredSamples() {
		// Throws if no levels exist, since getTreeLevel returns null.
		ArrayList<AbstractClusterNode> leaves = getTreeLevel(getCountLevels() - 1).getNodes();
		if (leaves == null) {
			return new String[0];
		}
		String[] samples = new String[leaves.size()];
		for (int iSample = 0; iSample < leaves.size(); iSample++) {
			AbstractClusterNode node = leaves.get(iSample);
			samples[iSample] = node.getName();
		}
		return samples;
	}

	/**
	 * Later calls on this object fail on the null map; getInstance builds a fresh manager.
	 */
	public void clear() {
		mapLevels = null;
		graphLensUI = null;
		instance = null;
	}
}
