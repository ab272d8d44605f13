package com.telvizo.cgh.ui.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.log4j.Logger;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.dna.navigator.DefaultCGHNavigatorTreeCellRenderer;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.navigatorDataWorker.ContentNavigatorDataWorker;
import com.telvizo.dna.navigator.nodetype.DesignNodeType;
import com.telvizo.dna.navigator.nodetype.NodeTypeData;
import com.telvizo.dna.navigator.nodetype.NodeTypeFactory;
import com.telvizo.dna.navigator.nodetype.SpikeinNodeType;
import com.telvizo.dna.navigator.nodetype.TrackNodeType;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The Content tab's view, view_EntityViewPanel: the content tree (workspace MAIN_TREE, filled by
 * ContentNavigatorDataWorker) beside the details of the chosen node. The chosen node's NodeTypeData gives one
 * tab per getListofTabs() entry, each a table of getContent(tab); Export writes getContentForDataExport(tab)
 * to an Excel file. display() refreshes the tree and shows the selection kept in workspace key 0; key 31812
 * (PREVIOUS_SELECTED_NODE) then holds the paths shown, and DEFAULT_NODE the "Array Data" node, which the
 * delete workers fall back to. A track's or design's tables are per chromosome: the chooser beside Export lists
 * its chromosomes and stores the chosen one under the workspace key its node type reads.
 */
public class EntityViewPanel extends CGHViewComponent {

	private static final Logger objLogger = Logger.getLogger(EntityViewPanel.class.getName());

	private final WorkSpace ws = WorkSpace.getInstance();

	private CGHDefaultMutableTreeNode root;
	private DefaultNavigatorPanelTree tree;
	private ContentNavigatorDataWorker dataWorker;
	private JTabbedPane tabs;
	private JButton exportButton;
	private JComboBox<String> chromosomes;
	/** The node whose chromosomes the chooser lists. */
	private String chromosomesOf;

	/** Node data shown before, by node type and id; an id in the workspace's changed-node list is read again. */
	private final Map<String, NodeTypeData> nodeData = new HashMap<String, NodeTypeData>();
	private final Map<NodeTypeData, List<String>> nodeTabs = new HashMap<NodeTypeData, List<String>>();
	private NodeTypeData shownNode;
	private List<String> shownTabs;
	private boolean refreshing;

	@Override
	public void createView(JPanel contentPane) {
		root = new CGHDefaultMutableTreeNode("Content", "Content", 0);
		tree = new DefaultNavigatorPanelTree(root);
		tree.setCellRenderer(new DefaultCGHNavigatorTreeCellRenderer());
		tree.addTreeSelectionListener(e -> {
			TreePath[] paths = tree.getSelectionPaths();
			if (!refreshing && paths != null) {
				ws.set(CGHWorkspaceKeys.SELECTED_NODE, paths);
				showSelection();
			}
		});
		dataWorker = new ContentNavigatorDataWorker(root);
		ws.set(CytoWorkspaceKeys.MAIN_TREE, tree);

		tabs = new JTabbedPane();
		exportButton = new JButton(CGHMessages.getMessage("EXPORT"));
		exportButton.setEnabled(false);
		exportButton.addActionListener(e -> export());
		chromosomes = new JComboBox<String>();
		chromosomes.setVisible(false);
		chromosomes.addActionListener(e -> chooseChromosome());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(chromosomes);
		buttons.add(exportButton);
		JPanel details = new JPanel(new BorderLayout());
		details.add(tabs, BorderLayout.CENTER);
		details.add(buttons, BorderLayout.SOUTH);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), details);
		split.setDividerLocation(280);
		contentPane.setLayout(new BorderLayout());
		contentPane.add(split, BorderLayout.CENTER);
	}

	@Override
	public void print(Graphics2D g2d, Rectangle2D pageFormat) {
	}

	/** Refreshes the tree from the workspace and shows the node selected in workspace key 0. */
	@Override
	public void display() throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			refresh();
		} else {
			SwingUtilities.invokeLater(this::refresh);
		}
	}

	private void refresh() {
		refreshing = true;
		try {
			CGHDefaultMutableTreeNode copy = new CGHDefaultMutableTreeNode((String) root.getUserObject(), root.getId(), root.getType());
			dataWorker.doJob(copy);
			// equal nodes are kept, so the tree paths held in the workspace stay valid
			dataWorker.compareNodes(copy, root);
			((DefaultTreeModel) tree.getModel()).reload();
			for (int i = 0; i < root.getChildCount(); i++) {
				tree.expandPath(new TreePath(new Object[] { root, root.getChildAt(i) }));
			}
			CGHDefaultMutableTreeNode arrayData = (CGHDefaultMutableTreeNode) root.getChildAt(0);
			ws.set(CytoWorkspaceKeys.DEFAULT_NODE, new TreePath[] { new TreePath(arrayData.getPath()) });

			TreePath[] paths = attached((TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE));
			if (paths == null) {
				// nothing chosen yet: the default node, whose summary is shown
				paths = (TreePath[]) ws.get(CytoWorkspaceKeys.DEFAULT_NODE);
			}
			if (paths != null) {
				ws.set(CGHWorkspaceKeys.SELECTED_NODE, paths);
				tree.setSelectionPaths(paths);
				tree.scrollPathToVisible(paths[0]);
			}
		} catch (Exception e) {
			objLogger.error("Content tree could not be refreshed", e);
		} finally {
			refreshing = false;
		}
		showSelection();
	}

	/** The selected paths that still stand in this tree, or null. */
	private TreePath[] attached(TreePath[] paths) {
		if (paths == null || paths.length == 0) {
			return null;
		}
		List<TreePath> kept = new ArrayList<TreePath>();
		for (TreePath path : paths) {
			Object last = path.getLastPathComponent();
			if (last instanceof TreeNode && ((TreeNode) last).getParent() != null && path.getPathComponent(0) == root) {
				kept.add(path);
			}
		}
		return kept.isEmpty() ? null : kept.toArray(new TreePath[0]);
	}

	private void showSelection() {
		TreePath[] paths = attached((TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE));
		tabs.removeAll();
		shownNode = null;
		exportButton.setEnabled(false);
		chromosomes.setVisible(false);
		if (paths == null) {
			return;
		}
		CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) paths[0].getLastPathComponent();
		String key = node.getType() + "#" + node.getId();
		if (ws.getChangedNodeIdList().removeIf(id -> id != null && id.equals(node.getId()))) {
			nodeData.remove(key);
		}
		NodeTypeData data = nodeData.get(key);
		boolean read = data == null;
		List<String> tabList = read ? null : nodeTabs.get(data);
		if (read) {
			data = NodeTypeFactory.getInstance().createNodeInstance(paths);
			// a type the factory does not know (a folder) gives no details
			if (data == null || !isOf(data, node)) {
				ws.set(CGHWorkspaceKeys.PREVIOUS_SELECTED_NODE, paths);
				return;
			}
			tabList = data.getListofTabs();
		}
		shownNode = data;
		shownTabs = tabList;
		int chromosomeKey = chromosomeKey(data);
		boolean otherNode = !key.equals(chromosomesOf);
		String[] names = null;
		if (chromosomeKey != 0 && otherNode) {
			// a node shown anew starts at its first chromosome: a track takes it and publishes its list, a design
			// publishes none, so its own are read
			names = data instanceof DesignNodeType ? designChromosomes(data.getNodeId()) : null;
			ws.set(chromosomeKey, names != null && names.length > 0 ? names[0] : null);
		}
		for (String tab : tabList) {
			Map content = null;
			try {
				// spike-in identifiers keep their attributes under "Spike-In"
				content = data instanceof SpikeinNodeType ? data.getContent("Spike-In") : data.getContent(tab);
			} catch (Exception e) {
				objLogger.error("Content of " + node.getId() + " for " + tab + " could not be read", e);
			}
			tabs.addTab(tab, contentPanel(content));
		}
		// the node data knows whether it may be kept once its content is read
		if (read && data.isAddToSoftHashMap()) {
			nodeData.put(key, data);
			nodeTabs.put(data, tabList);
		}
		if (chromosomeKey != 0 && otherNode) {
			names = names != null ? names : (String[]) ws.get(CytoWorkspaceKeys.CHROMOSOME_NAMES_LIST);
			chromosomes.setModel(new DefaultComboBoxModel<String>(names != null ? names : new String[0]));
			chromosomesOf = key;
		}
		chromosomes.setVisible(chromosomeKey != 0);
		exportButton.setEnabled(true);
		ws.set(CGHWorkspaceKeys.PREVIOUS_SELECTED_NODE, paths);
	}

	/** The workspace key under which the node type reads its chosen chromosome, or 0 for a node of no chromosomes. */
	private static int chromosomeKey(NodeTypeData data) {
		if (data instanceof TrackNodeType) {
			return CytoWorkspaceKeys.SELECTED_CHROMOSOME_FOR_TRACKS_TABLE;
		}
		return data instanceof DesignNodeType ? CytoWorkspaceKeys.SELECTED_CHROMOSOME_FOR_DESIGN : 0;
	}

	private String[] designChromosomes(String designId) {
		try {
			return ws.getDesigns().getDesignById(designId).getChrNames();
		} catch (Exception e) {
			objLogger.error("Chromosomes of " + designId + " could not be read", e);
			return null;
		}
	}

	/** Stores the chosen chromosome under the shown node's key and reads its tabs again. */
	private void chooseChromosome() {
		int chromosomeKey = chromosomeKey(shownNode);
		if (chromosomeKey != 0 && chromosomes.getSelectedItem() != null) {
			ws.set(chromosomeKey, chromosomes.getSelectedItem());
			int tab = tabs.getSelectedIndex();
			showSelection();
			tabs.setSelectedIndex(tab);
		}
	}

	private static boolean isOf(NodeTypeData data, CGHDefaultMutableTreeNode node) {
		return node.getId() != null && node.getId().equals(data.getNodeId());
	}

	/** A panel of the tables in a content map: each "...Actual_Data" list under its "Column_Names..." list. */
	private static JPanel contentPanel(Map content) {
		JPanel panel = new JPanel();
		panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.Y_AXIS));
		if (content != null) {
			List<String> keys = new ArrayList<String>();
			for (Object key : content.keySet()) {
				keys.add(String.valueOf(key));
			}
			java.util.Collections.sort(keys);
			for (String name : keys) {
				Object key = name;
				if (!name.endsWith("Actual_Data") || !(content.get(key) instanceof List)) {
					continue;
				}
				String prefix = name.substring(0, name.length() - "Actual_Data".length());
				Object columns = content.get("Column_Names_" + prefix.replace("_", ""));
				if (!(columns instanceof List)) {
					columns = content.get("Column_Names");
				}
				panel.add(new JScrollPane(table((List) columns, (List) content.get(key))));
			}
		}
		return panel;
	}

	private static JTable table(List columns, List rows) {
		DefaultTableModel model = new DefaultTableModel(columns == null ? new Object[0] : columns.toArray(), 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		for (Object row : rows) {
			model.addRow(row instanceof List ? ((List) row).toArray() : new Object[] { row });
		}
		JTable table = new JTable(model);
		table.setAutoCreateRowSorter(true);
		return table;
	}

	private static Map exportData(NodeTypeData data, String tab) {
		try {
			return data.getContentForDataExport(tab);
		} catch (NullPointerException e) {
			// the node type has no export for this tab
			return null;
		}
	}

	/** Writes the export data of the shown node's tabs to an Excel file, one sheet each. */
	private void export() {
		NodeTypeData data = shownNode;
		if (data == null) {
			return;
		}
		List<Map> sheets = new ArrayList<Map>();
		for (String tab : shownTabs) {
			Map export = exportData(data, tab);
			if (export != null) {
				sheets.add(export);
			}
		}
		if (sheets.isEmpty()) {
			return;
		}
		File file = CytoUtil.getFileChooserDialog("xls", false);
		if (file == null) {
			return;
		}
		if (!file.getName().endsWith(".xls")) {
			file = new File(file.getPath() + ".xls");
		}
		try {
			WritableWorkbook workbook = Workbook.createWorkbook(file);
			int sheetIndex = 0;
			for (Map export : sheets) {
				String sheetName = String.valueOf(export.get("Design_Name"));
				WritableSheet sheet = workbook.createSheet(sheetName.length() > 31 ? sheetName.substring(0, 31) : sheetName, sheetIndex++);
				List columns = (List) export.get("Column_Names");
				for (int c = 0; c < columns.size(); c++) {
					sheet.addCell(new Label(c, 0, String.valueOf(columns.get(c))));
				}
				List rows = (List) export.get("Actual_Data");
				for (int r = 0; r < rows.size(); r++) {
					List row = (List) rows.get(r);
					for (int c = 0; c < row.size(); c++) {
						sheet.addCell(new Label(c, r + 1, String.valueOf(row.get(c))));
					}
				}
			}
			workbook.write();
			workbook.close();
		} catch (Exception e) {
			objLogger.error("Export failed: " + file, e);
		}
	}
}
