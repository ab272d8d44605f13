package com.telvizo.cgh.clustering.tree.ui;

import com.telvizo.cgh.util.CGHUtil;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/** This class draws a tree on UI from the XML file.
 *
 */

public class ClusterTreeMaker extends JPanel {

	/**
	 * Shared singleton; createTree clears it, so only one tree's levels are held at a time.
	 */
	ClusterTreeManager treeMgr = null;

	public ClusterTreeMaker() {

		// Initializing the manager.
		treeMgr = ClusterTreeManager.getInstance();

		// Setting layout according to the orientation.
		setLayout(new BoxLayout(this, ClusterTreeManager.getOrientation()));

		// Creates a dendrogramic tree.
		createTree(getRoot());
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Each paint schedules a refresh of all level images on the event thread.
		treeMgr.refreshImage();
	}

	public static void main(String[] args) {
		try {
			// apply a ThemePack
			String fileName = "lib/aquathemepack.zip";
			SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(fileName));
			UIManager.setLookAndFeel(new SkinLookAndFeel());
		} catch (Exception e) {
			// ignored.
		}
		// Shown before the tree is added; validate lays out the scroll pane afterwards.
		JFrame frame = new JFrame("!!!!Trial!!!!");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(550, 400);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		ClusterTreeMaker treeMaker = new ClusterTreeMaker();
		JScrollPane scrollPane = new JScrollPane(treeMaker.getTreePanel(), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
		        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		frame.add(scrollPane);
		frame.validate();
	}

	private static Element getRoot() {
		Element element = null;
		try {
			// Reads clusTree.xml from the workflow status directory; the tree starts at the first
			// "branch" child of the root element.
			File inputFile = new File(CGHUtil.getProperty("workflowStatusDir") + File.separator + "clusTree.xml");
			FileInputStream fis = new FileInputStream(inputFile);
			Reader reader = new InputStreamReader(fis);
			SAXBuilder builder = new SAXBuilder();
			// External entities are not resolved.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(reader);
			element = doc.getRootElement();
			element = element.getChild("branch");
			// Closed only on success; an exception skips this and returns null, which createTree
			// treats as an empty tree.
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return element;
	}

	public void createTree(Element root) {
		treeMgr.removeAll();
		if (root == null) {
			return;
		}
		try {
			// Creating nodes from the XML.
			HashMap<Integer, ArrayList<AbstractClusterNode>> mapLevels = createNodesPerLevel(root);
			// Filling some missing levels.
			mapLevels = fillInTheMissingNodesInLevel(mapLevels);
			// Creating levels and storing them in the manager.
			treeMgr.tempVar = mapLevels.size();

			// Levels are stored deepest first; the manager's TreeMap keeps them sorted by key, so
			// order here does not matter for display.
			for (int iLevel = mapLevels.size() - 1; iLevel >= 0; iLevel--) {
				ArrayList<AbstractClusterNode> levelNodes = mapLevels.get(iLevel);
				ClusterLevel clusLevel = new ClusterLevel(iLevel, levelNodes);
				treeMgr.addLevel(iLevel, clusLevel);
			}
			// The deepest level holds one node per leaf or dummy, so its size sets the image
			// height, e.g. 12 leaves give 360 pixels.
			ArrayList<AbstractClusterNode> leavesList = mapLevels.get(mapLevels.size() - 1);
			treeMgr.settingDimension(leavesList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Adding levels to UI.
		int maxLevel = treeMgr.getCountLevels();
		// Runs even after a parse failure, adding whatever levels were stored before the
		// exception.
		for (int iLevel = 0; iLevel < maxLevel; iLevel++) {
			this.add(panelMaker(treeMgr.getTreeLevel(iLevel)));
		}
	}

	/**
	 * @param mapLevels
	 * @return the levels with dummy nodes added for the missing levels
	 */
	private HashMap<Integer, ArrayList<AbstractClusterNode>> fillInTheMissingNodesInLevel(
	        HashMap<Integer, ArrayList<AbstractClusterNode>> mapLevels) {
		// Creating the dummy nodes for missing levels.
		// The creation is based on the mapLevels and its children presence.
		HashMap<Integer, ArrayList<AbstractClusterNode>> tempLevels =
		                                                              new HashMap<Integer, ArrayList<AbstractClusterNode>>();
		// Checking necessity to create the dummy nodes.
		for (int key = 0; key < mapLevels.size(); key++) {
			// putting the root level first
			if (key == 0) {
				tempLevels.put(0, mapLevels.get(0));
				continue;
			}
			// picking up the previous level nodes.
			ArrayList<AbstractClusterNode> prevLeavesList = tempLevels.get(key - 1);
			// A missing previous level leaves later levels unfilled, so they are dropped from the
			// result.
			if (prevLeavesList == null) {
				continue;
			}
			ArrayList<AbstractClusterNode> leavesList = new ArrayList<AbstractClusterNode>();
			// For all the nodes in the previous level.
			for (int iNode = 0; iNode < prevLeavesList.size(); iNode++) {
				AbstractClusterNode node = prevLeavesList.get(iNode);
				// if it is a branch node.
				if (node instanceof BranchClusterNode) {
					ArrayList<AbstractClusterNode> children = node.getChildNodes();
					if (children != null) {
						for (int iChild = 0; iChild < children.size(); iChild++) {
							// For all the children
							// If the child have their own children.
							AbstractClusterNode child = children.get(iChild);
							if (child.hasChildNodes()) {
								// Copies are made so the filled map never shares node objects with
								// the parsed map; children lists are shared.
								BranchClusterNode bNode =
								                            new BranchClusterNode(child.level, child.name,
								                                                  child.getParent());
								bNode.setChildNodes(child.getChildNodes());
								leavesList.add(bNode);
							} else {
								AbstractClusterNode aNode =
								                            new LeafClusterNode(child.level, child.name,
								                                                child.getParent());
								leavesList.add(aNode);
							}
						}
					}
				} else if (node instanceof LeafClusterNode) {
					// A leaf is carried to every deeper level as a dummy so the final level lists
					// all samples.
					AbstractClusterNode dNode = new DummyClusterNode((LeafClusterNode) node);
					leavesList.add(dNode);
				} else if (node instanceof DummyClusterNode) {
					AbstractClusterNode dNode = new DummyClusterNode((DummyClusterNode) node);
					leavesList.add(dNode);
				}
			}
			tempLevels.put(key, leavesList);
		}
		return tempLevels;
	}

	/**
	 * @param node
	 * @return a panel holding the level and its number label
	 */
	private JPanel panelMaker(ClusterLevel node) {
		JPanel pnlMain = new JPanel(new BorderLayout(1, 1));
		pnlMain.add(node, BorderLayout.CENTER);
		// Levels are 0-based internally; the label shows them 1-based.
		JLabel label = new JLabel(node.getLevel() + 1 + "", SwingConstants.CENTER);
		label.setOpaque(false);
		label.setBorder(new LineBorder(new Color(200, 200, 200), 1));
		label.setForeground(new Color(200, 200, 200));
		if (ClusterTreeManager.getOrientation() == ClusterTreeManager.ORIENT_HORIZONTAL) {
			pnlMain.add(label, BorderLayout.SOUTH);
		} else {
			pnlMain.add(label, BorderLayout.WEST);
		}
		return pnlMain;
	}

	/**
	 * @param root
	 */
	private HashMap<Integer, ArrayList<AbstractClusterNode>> createNodesPerLevel(Element root) {
		HashMap<Integer, ArrayList<AbstractClusterNode>> mapLevels =
		                                                             new HashMap<Integer, ArrayList<AbstractClusterNode>>();

		// Creating the root node and adding it to the first level.
		BranchClusterNode rootNode = new BranchClusterNode(0, getNameAttrib(root), null);
		ArrayList<AbstractClusterNode> rootLevel = new ArrayList<AbstractClusterNode>();
		rootLevel.add(rootNode);
		mapLevels.put(0, rootLevel);

		// Picking up the children elements to an arraylist.
		List<Element> levelElements = getElementChildren(root);
		// Initializing a temporary hashmap to hold the node names & its object.
		HashMap<String, AbstractClusterNode> levelResultMap = new HashMap<String, AbstractClusterNode>();
		levelResultMap.put(rootNode.getName(), rootNode);
		// Initializing the variables.
		int level = 1;
		// If no level-1 element has children, the loop still runs once to emit that level, then
		// stops.
		boolean hasFound = anyOneHasChild(levelElements);
		boolean isNew = false;
		if (!hasFound) {
			isNew = true;
			hasFound = true;
		}
		// Looping.
		while (hasFound) {
			List<Element> newLevelList = new ArrayList<Element>();
			ArrayList<AbstractClusterNode> currentLevel = new ArrayList<AbstractClusterNode>();
			// Temporary hashmap to hold the name and object for this level.
			HashMap<String, AbstractClusterNode> currLevelResultMap = new HashMap<String, AbstractClusterNode>();
			for (int iElement = 0; iElement < levelElements.size(); iElement++) {
				Element elementNew = levelElements.get(iElement);
				String name = getNameAttrib(elementNew);
				// Picking up the parent name of this element.
				Element parentElement = elementNew.getParentElement();
				// The parent is looked up by name in the previous level only, so duplicate names
				// in one level map to the last node stored, and a name missing there gives a null
				// parent and ends the build.
				BranchClusterNode parentLeaf = (BranchClusterNode) levelResultMap.get(getNameAttrib(parentElement));
				// Creating the node for current-level.
				BranchClusterNode node = new BranchClusterNode(level, name, parentLeaf);
				// Adding this node as its parent's child.
				parentLeaf.addChildNode(node);
				// Add this node to the level.
				currentLevel.add(node);
				// Store this node into a temporary hashmap.
				currLevelResultMap.put(name, node);
				// Pick up the child elements for next level.
				List<Element> childElems = getElementChildren(elementNew);
				newLevelList.addAll(childElems);
			}
			// Assigning to the temporary variables.
			levelElements = newLevelList;
			levelResultMap = currLevelResultMap;
			// Set this level to the main map.
			mapLevels.put(level, currentLevel);
			level++;
			// Find if at least one element has got a child.
			hasFound = anyOneHasChild(levelElements);
			// isNew turns the loop into one extra pass, so the deepest elements, which have no
			// children, still get a level.
			if (isNew == true) {
				hasFound = false;
			}
			// The first time no element has children, one more pass is allowed; the next check
			// ends the loop.
			if (!hasFound && isNew == false) {
				hasFound = true;
				isNew = true;
			}
		}
		return mapLevels;
	}

	private ArrayList<Element> getElementChildren(Element element) {
		// Branches come before leaves, so sibling order in the XML is not kept between the two
		// kinds.
		List<Element> children = element.getChildren("branch");
		List<Element> children1 = element.getChildren("leaf");
		ArrayList<Element> elements = new ArrayList<Element>();
		elements.addAll(children);
		elements.addAll(children1);
		return elements;
	}

	private String getNameAttrib(Element elementNew) {
		Element attribElement = elementNew.getChild("attribute");
		String name = "";
		if (attribElement != null) {
			// A missing attribute or value yields an empty name, and empty names collide in the
			// name maps.
			name = attribElement.getAttributeValue("value", "");
		}
		return name;
	}

	private boolean anyOneHasChild(List<Element> levelElements) {
		for (int iElem = 0; iElem < levelElements.size(); iElem++) {
			Element elem = levelElements.get(iElem);
			List<Element> newList = getElementChildren(elem);
			if (newList != null && newList.size() > 0) {
				return true;
			}
		}
		return false;
	}

	public JPanel getTreePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		// Pins the tree to the top-left corner, stretching only horizontally, inside a scroll
		// pane.
		panel.add(this, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
		                                       GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		return panel;
	}
}
