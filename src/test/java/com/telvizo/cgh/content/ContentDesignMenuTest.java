package com.telvizo.cgh.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PGSQLDesignDAO;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.dna.navigator.nodetype.ActionObject;
import com.telvizo.dna.navigator.nodetype.NodeMenuItem;
import com.telvizo.dna.navigator.nodetype.NodeTypes;

/**
 * A design's right-click items in the Content tab: set it as default design, delete an unused design, refuse to
 * delete the default design, and update from the design portal (which cannot be reached); the design data and
 * properties that the persistence layer updates keep a value with a quote.
 */
class ContentDesignMenuTest {

	static final String OLD = "099001_" + ContentImportTest.BUILD + "_20190501";
	static final String NEW = "099001_" + ContentImportTest.BUILD + "_20190601";

	@Test
	void setDefaultThenDeleteTheUnusedOldVersionButNotTheDefault() throws Exception {
		ContentImportTest.ensureTestDesign();
		if (WorkSpace.getInstance().getDesigns().getDesignById(NEW) == null) {
			ContentImportTest.importDesignOfTestBuild(ContentImportTest.resource("tb_design2.xml"));
		}
		JTree tree = ContentBrowseTest.tree(ContentBrowseTest.showContent());

		// "Set Default Design" (enabled with a licence): the command its menu item performs
		TreePath newPath = ContentBrowseTest.waitForPath(tree, "Array Data", ContentImportTest.BUILD, NEW);
		withOtherBuildsAllowed(() -> {
			runMenuItem(tree, newPath, 1001, "Set Default Design");
			RunningProgram.answerMessage("80357", "Yes", 30);
		});
		waitFor(() -> isDefault(NEW) && !isDefault(OLD));

		TreePath oldPath = ContentBrowseTest.waitForPath(tree, "Array Data", ContentImportTest.BUILD, OLD);
		clickLater(popupItem(tree, oldPath, "Delete"));
		RunningProgram.answerMessage("81449", "Yes", 30);
		RunningProgram.answerMessage("81451", "OK", 30);
		assertEquals(0, (int) ContentImportTest.db().queryForObject("select count(*) from cyto_designs where id = ?", Integer.class, OLD));
		assertEquals(0, (int) ContentImportTest.db().queryForObject("select count(*) from cyto_design_data_cgh where designid = ?",
				Integer.class, OLD));
		waitFor(() -> RunningProgram.onEdt(() -> ContentBrowseTest.path(tree, "Array Data", ContentImportTest.BUILD, OLD)) == null);

		TreePath defaultPath = ContentBrowseTest.waitForPath(tree, "Array Data", ContentImportTest.BUILD, NEW);
		clickLater(popupItem(tree, defaultPath, "Delete"));
		RunningProgram.answerMessage("84145", "OK", 30);
		assertTrue(isDefault(NEW));
	}

	@Test
	void updateFromTheDesignPortalEndsInItsConnectionMessage() throws Exception {
		String designId = ContentImportTest.ensureTestDesign();
		JTree tree = ContentBrowseTest.tree(ContentBrowseTest.showContent());
		TreePath path = ContentBrowseTest.waitForPath(tree, "Array Data", ContentImportTest.BUILD,
				WorkSpace.getInstance().getDesigns().getDesignById(NEW) != null ? NEW : designId);
		clickLater(popupItem(tree, path, "Update From eArray"));
		RunningProgram.answerMessage("10079", "Yes", 30);
		String message = RunningProgram.answerMessage("84413", "OK", 30);
		assertTrue(message.contains("84413"), message);
		// the failed command's error message follows
		RunningProgram.answerMessage("critical error", "OK", 30);
	}

	@Test
	void designDataAndPropertiesTakeAValueWithAQuote() throws Exception {
		String designId = ContentImportTest.ensureTestDesign();
		PGSQLDesignDAO dao = new PGSQLDesignDAO();
		dao.updateCytoDesignData(designId, "Description", "ControlProbes", java.util.List.of("5' end probe"));
		assertEquals("[\"5' end probe\"]", ContentImportTest.db().queryForObject(
				"select Description from cyto_design_data_cgh where designid = ? and chromosome = 'ControlProbes'", String.class, designId));
		dao.updateCytoDesignData(designId, "Description", "ControlProbes", java.util.List.of("-"));
		dao.updateCytoDesignProperties(designId, "additionalinfo", java.util.Map.of("Description", "5' end probes"));
		assertEquals("5' end probes", ContentImportTest.db().queryForObject(
				"select additionalinfo->>'Description' from cyto_design_properties where designid = ?", String.class, designId));
	}

	static boolean isDefault(String designId) {
		return Boolean.TRUE.equals(ContentImportTest.db().queryForObject("select isdefault from cyto_designs where id = ?", Boolean.class,
				designId));
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs the step with other genome builds than the default allowed (a Configure tab setting). */
	static void withOtherBuildsAllowed(Step step) throws Exception {
		WorkSpace ws = WorkSpace.getInstance();
		Object settings = ws.get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
		HashMap<Object, Object> map = settings instanceof HashMap ? new HashMap<>((HashMap<Object, Object>) settings) : new HashMap<>();
		map.put(CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT, "true");
		ws.set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, map);
		try {
			step.run();
		} finally {
			ws.set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, settings);
		}
	}

	/** Selects the node and runs, later on the event thread, the command of its right-click item of that name. */
	static void runMenuItem(JTree tree, TreePath path, int nodeType, String name) throws Exception {
		RunningProgram.onEdt(() -> {
			tree.setSelectionPath(path);
			WorkSpace.getInstance().set(0, new TreePath[] { path });
			return null;
		});
		HashMap<Object, Object> selection = new HashMap<>();
		selection.put("tree", tree);
		selection.put("selPaths", new TreePath[] { path });
		HashMap<?, ?> items = NodeTypes.getInstance().getNodeType(nodeType).getMenuItemMap();
		for (Object entry : items.values()) {
			NodeMenuItem item = (NodeMenuItem) ((Object[]) entry)[1];
			if (name.equals(item.getName())) {
				SwingUtilities.invokeLater(() -> new ActionObject(item.getMenuItemCommand(), selection).execute());
				return;
			}
		}
		throw new AssertionError("no menu item " + name);
	}

	/** Right-clicks the node and returns the enabled item of that name in the popup menu. */
	static JMenuItem popupItem(JTree tree, TreePath path, String name) throws Exception {
		RunningProgram.onEdt(() -> {
			tree.scrollPathToVisible(path);
			Rectangle r = tree.getPathBounds(path);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
			return null;
		});
		JMenuItem item = RunningProgram.onEdt(() -> {
			for (Window window : Window.getWindows()) {
				Component popup = window.isShowing() ? RunningProgram.find(window, c -> c instanceof JPopupMenu && c.isShowing()) : null;
				if (popup != null) {
					for (MenuElement element : ((JPopupMenu) popup).getSubElements()) {
						if (element instanceof JMenuItem && name.equals(((JMenuItem) element).getText())) {
							return (JMenuItem) element;
						}
					}
				}
			}
			return null;
		});
		assertNotNull(item, "no popup item " + name);
		assertTrue(item.isEnabled(), name + " is disabled");
		return item;
	}

	static void clickLater(JMenuItem item) {
		SwingUtilities.invokeLater(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			item.doClick();
		});
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(Condition condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (condition.holds()) {
				return;
			}
			Thread.sleep(100);
		}
		assertFalse(true, "condition not reached");
	}
}
