package com.telvizo.cgh.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.ui.components.EntityViewPanel;

/**
 * Browsing the Content tab: its tree (view_EntityViewPanel) lists the imported design under "Array Data" and its
 * genome build, and choosing the design shows its probes in the entity view.
 */
class ContentBrowseTest {

	@Test
	void choosingADesignShowsItsProbes() throws Exception {
		String designId = ContentImportTest.ensureTestDesign();
		EntityViewPanel view = showContent();
		JTree tree = tree(view);
		TreePath design = waitForPath(tree, "Array Data", ContentImportTest.BUILD, designId);
		// the folders of every kind of content: designs by build, gene lists, tracks, probe-ID lists, genotype
		// references, spike-in identifiers, single-cell references
		assertEquals(java.util.List.of(1000, 20, 23, 32, 30, 34, 36), RunningProgram.onEdt(() -> {
			java.util.List<Integer> types = new java.util.ArrayList<>();
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			for (int i = 0; i < root.getChildCount(); i++) {
				types.add(((CGHDefaultMutableTreeNode) root.getChildAt(i)).getType());
			}
			return types;
		}));
		RunningProgram.onEdt(() -> {
			tree.setSelectionPath(design);
			return null;
		});
		JTabbedPane tabs = RunningProgram.onEdt(() -> RunningProgram.find(view.getPane(), JTabbedPane.class));
		List<String> probes = RunningProgram.onEdt(() -> tableTexts(tabs, "6084"));
		assertTrue(probes.contains("TB_P001") && probes.contains("TB_P003"), probes.toString());
	}

	@Test
	void aDesignsAttributesShowItsPackCount() throws Exception {
		String designId = ContentImportTest.ensureTestDesign();
		EntityViewPanel view = showContent();
		JTree tree = tree(view);
		TreePath design = waitForPath(tree, "Array Data", ContentImportTest.BUILD, designId);
		RunningProgram.onEdt(() -> {
			tree.setSelectionPath(design);
			return null;
		});
		JTabbedPane tabs = RunningProgram.onEdt(() -> RunningProgram.find(view.getPane(), JTabbedPane.class));
		List<String> attributes = RunningProgram.onEdt(() -> tableTexts(tabs, "5108"));
		// the design's name, then its pack count (the test GEML's one pack) and default protocol
		assertTrue(attributes.contains("099001"), attributes.toString());
		assertEquals("1", attributes.get(attributes.indexOf("80551") + 1), attributes.toString());
		assertTrue(attributes.contains("32276"), attributes.toString());
	}

	@Test
	void anArrayOfADesignIsListedUnderIt() throws Exception {
		String designId = ContentImportTest.ensureTestDesign();
		String sample = "tbsample" + System.nanoTime() % 100000;
		ContentImportTest.db().update("insert into cyto_microarray (id, designid, gdn) values (?, ?, ?)", sample + "_id", designId, sample);
		try {
			EntityViewPanel view = showContent();
			TreePath path = ContentTrackTest.waitForPath(view, "Array Data", ContentImportTest.BUILD, designId, sample);
			assertTrue(((CGHDefaultMutableTreeNode) path.getLastPathComponent()).getId().equals(sample + "_id"));
		} finally {
			ContentImportTest.db().update("delete from cyto_microarray where id = ?", sample + "_id");
		}
	}

	/** A genotype reference node whose reference is no longer found keeps the label the tree gave it. */
	@Test
	void aGenotypeReferenceNodeOfAMissingReferenceIsDrawnWithItsLabel() throws Exception {
		showContent();
		java.util.HashMap<String, Object> nodeMap = new java.util.HashMap<String, Object>();
		nodeMap.put("selPath", new TreePath(new CGHDefaultMutableTreeNode("gone", "no-such-genotype-reference", 31)));
		javax.swing.JLabel label = new javax.swing.JLabel("gone");
		RunningProgram.onEdt(() -> {
			new com.telvizo.dna.navigator.nodetype.nodeIconSetter.GenotypeReferenceNodeIconSetter(nodeMap).setIcon(label);
			return null;
		});
		assertEquals("gone", label.getText());
	}

	/** Selects the Content tab and its Content sub-menu; returns the entity view once its tree is filled. */
	static EntityViewPanel showContent() throws Exception {
		RunningProgram.selectTab("Content");
		RunningProgram.selectSubMenu("sub_content");
		EntityViewPanel view = (EntityViewPanel) RunningProgram.view("view_EntityViewPanel");
		view.display();
		return view;
	}

	static JTree tree(EntityViewPanel view) throws Exception {
		return RunningProgram.onEdt(() -> RunningProgram.find(view.getPane(), JTree.class));
	}

	/** Waits for the node reached by the labels from the root's children down, and returns its path. */
	static TreePath waitForPath(JTree tree, String... labels) throws Exception {
		for (int i = 0; i < 100; i++) {
			TreePath path = RunningProgram.onEdt(() -> path(tree, labels));
			if (path != null) {
				return path;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no node " + String.join("/", labels));
	}

	/** The path of the node reached by the labels, or null. */
	static TreePath path(JTree tree, String... labels) {
		TreeNode node = (TreeNode) tree.getModel().getRoot();
		TreePath path = new TreePath(node);
		for (String label : labels) {
			TreeNode next = null;
			for (int i = 0; i < node.getChildCount(); i++) {
				if (label.equals(String.valueOf(((CGHDefaultMutableTreeNode) node.getChildAt(i)).getUserObject()))) {
					next = node.getChildAt(i);
				}
			}
			if (next == null) {
				return null;
			}
			node = next;
			path = path.pathByAddingChild(node);
		}
		return path;
	}

	/** The cell texts of the tables in the tab with that title. */
	static List<String> tableTexts(JTabbedPane tabs, String title) {
		int index = tabs.indexOfTab(title);
		assertTrue(index >= 0, "no tab " + title);
		JTable table = RunningProgram.find((java.awt.Container) tabs.getComponentAt(index), JTable.class);
		assertNotNull(table);
		List<String> texts = new ArrayList<String>();
		for (int r = 0; r < table.getRowCount(); r++) {
			for (int c = 0; c < table.getColumnCount(); c++) {
				texts.add(String.valueOf(table.getValueAt(r, c)));
			}
		}
		return texts;
	}
}
