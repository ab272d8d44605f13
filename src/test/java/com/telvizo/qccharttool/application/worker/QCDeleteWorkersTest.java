package com.telvizo.qccharttool.application.worker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;

import java.util.HashMap;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class QCDeleteWorkersTest {

	/**
	 * The selection and the menu bar flag are static, so they are reset to keep one test's state
	 * out of the next.
	 */
	@AfterEach
	void clearSelection() {
		DefaultNavigatorPanelTree.currentSelectedNode = null;
		QCChartUtil.setMenubarButtonClick(false);
	}

	/** Selects node id under the branch named parentId, as the navigator tree's selection listener does. */
	private static void select(String parentId, String id) {
		CGHDefaultMutableTreeNode parent = new CGHDefaultMutableTreeNode(parentId, parentId);
		CGHDefaultMutableTreeNode node = new CGHDefaultMutableTreeNode(id, id);
		parent.add(node);
		HashMap<String, Object> selection = new HashMap<String, Object>();
		// The workers read the selection from the selPaths entry, and the parent's name decides
		// which branch the node lies in.
		selection.put("selPaths", new TreePath[] { new TreePath(new Object[] { parent, node }) });
		DefaultNavigatorPanelTree.currentSelectedNode = selection;
	}

	@Test
	void deleteWorkersRefuseWithoutANodeOfTheirBranch() {
		// It is cleared first so the last assertion shows that the refused deletes left it false.
		QCChartUtil.setMenubarButtonClick(false);
		WChartDelete chartDelete = new WChartDelete();
		assertFalse(chartDelete.doJob());
		// Each worker reports its own code when it refuses: chart 31262, query 31260, metric set
		// 31261.
		assertEquals(31262, chartDelete.getErrorCode());

		// A metric set node is selected: neither the chart nor the query worker may act on it.
		select("Metric Sets", "ms1");
		WChartDelete wrongBranch = new WChartDelete();
		assertFalse(wrongBranch.doJob());
		assertEquals(31262, wrongBranch.getErrorCode());
		WQueryDelete queryDelete = new WQueryDelete();
		assertFalse(queryDelete.doJob());
		assertEquals(31260, queryDelete.getErrorCode());

		select("Charts", "chart1");
		WDeleteMS msDelete = new WDeleteMS();
		assertFalse(msDelete.doJob());
		assertEquals(31261, msDelete.getErrorCode());
		// A refused delete must not mark the menu bar action as started.
		assertFalse(QCChartUtil.isMenubarButtonClick());
	}
}
