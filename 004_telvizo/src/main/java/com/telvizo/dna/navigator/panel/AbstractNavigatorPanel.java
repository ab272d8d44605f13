/*
 * Provides a base navigator panel that shows a tree under a title bar and can move itself between
 * the main view and a separate frame. init reads the panel settings from an XML element, builds
 * the data worker and the tree cell renderer by reflection, then calls createUI, which lays out
 * the title pane, the scrolled tree and an optional "more..." row in mainPane. Node lookups,
 * additions and deletions all go through searchNodeFrom, a breadth-first walk that compares either
 * node text or node id without regard to case. Clicks on the title bar are handed to Navigator's
 * static methods along with the panel title, and the status and Expand_status fields then decide
 * which icons and tool tips the title bar shows.
 */
package com.telvizo.dna.navigator.panel;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.GradientPaintLabel;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.dna.navigator.DefaultCGHNavigatorTreeCellRenderer;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdom.Element;

public abstract class AbstractNavigatorPanel implements INavigatorPanel {

	/**
	 * Read from the height attribute in init; falls back to 200 when that attribute is missing,
	 * empty or not an integer.
	 */
	protected int dividerHeight;

	protected String orientation = "left";

	protected String title;

	protected String navigatorDataWorkerClassName;

	/**
	 * Built by reflection in init with root as its constructor argument; stays null when no worker
	 * is configured or the class is not an AbstractNavigatorDataWorker, and refreshPanel uses it
	 * without a null check.
	 */
	protected AbstractNavigatorDataWorker abstractNavigatorDataWorker;

	/**
	 * Created in the constructor and passed to both the tree and the data worker; every search in
	 * this class starts from getRoot().
	 */
	public CGHDefaultMutableTreeNode root;

	public JTree tree;

	/**
	 * Frame that hosts the panel while it is undocked; created and disposed in minMaxButClicked.
	 */
	protected JFrame dlg;

	protected JPanel mainPane;

	protected JPanel titlePane;

	/**
	 * Component below the title, by default the scroll pane from createMiddlePane; highLightNode
	 * only scrolls when it is a JScrollPane.
	 */
	protected JComponent middleComp;

	protected JPanel morePane;

	/**
	 * IN_VIEW and IN_DLG are the two values of status: IN_VIEW while the panel sits in the main
	 * view, IN_DLG while it is shown in dlg.
	 */
	protected static final int IN_VIEW = 5003;

	protected static final int IN_DLG = 5004;

	protected int status = IN_VIEW;

	/**
	 * 3 shows the collapse icon and the dock icon, 4 shows the expand icon and hides the dock
	 * icon; any other value leaves both labels as they are.
	 */
	protected int Expand_status = 3;

	protected String treeRendererClassName;

	public WorkSpace ws;

	/**
	 * Loaded from resources beside the Navigator class; this image goes on the dock/undock label.
	 */
	protected ImageIcon icon = new ImageIcon(Navigator.class
			.getResource("navMinMax.png"));;

	protected ImageIcon collapseIcon = new ImageIcon(Navigator.class
			.getResource("collapse.png"));;

	protected ImageIcon expandIcon = new ImageIcon(Navigator.class
			.getResource("expand.png"));;

	protected GradientPaintLabel docableImage = null;

	protected GradientPaintLabel expandCollapseLabel = null;

	/**
	 * When true, createUI and getMainPane(3) add a "more..." row under the tree.
	 */
	protected boolean morePanelRequired = false;

	/**
	 * Nodes matched by the last searchNodesByTitleAndSetNodeStatus call, in preorder; rebuilt on
	 * every call and read by containsSerachedNode.
	 */
	protected LinkedList<CGHDefaultMutableTreeNode> searchedNodeMap = null;

	protected JScrollPane scrollPane = null;

	/**
	 * Copied into the tree in init when the tree is a DefaultNavigatorPanelTree.
	 */
	protected boolean deSelectPrevPanelNode = false;
	
	/**
	 * Wraps the tree in a borderless scroll pane and keeps it in scrollPane, so callers can attach
	 * scroll listeners; an override that leaves scrollPane null gets no listeners.
	 */
	public JComponent createMiddlePane(){	
		scrollPane = new JScrollPane(tree);
		scrollPane.setBorder(null);
		return scrollPane;
	}
	
	/**
	 * Builds the root node and the tree first, so init can set the renderer and hand root to the
	 * data worker; the panes are built only later, when init calls createUI.
	 */
	public AbstractNavigatorPanel() {
		ws = WorkSpace.getInstance();
		root = new CGHDefaultMutableTreeNode(CGHMessages.getMessage(6084), null, 1);
		tree = new DefaultNavigatorPanelTree(root);
	}

	public CGHDefaultMutableTreeNode getRoot() {
		return root;
	}

	public void setRoot(CGHDefaultMutableTreeNode root) {
		this.root = root;
	}

	public String getNavigatorDataWorkerClassName() {
		return navigatorDataWorkerClassName;
	}

	public void setNavigatorDataWorkerClassName(
			String navigatorDataWorkerClassName) {
		this.navigatorDataWorkerClassName = navigatorDataWorkerClassName;
	}

	/**
	 * Must run before the panes are used, since it ends in createUI, which creates titlePane,
	 * middleComp and mainPane. A blank title becomes null, while blank boolean attributes leave
	 * those fields at their current values.
	 */
	public void init(Element eachElement) {
		String title = eachElement.getAttributeValue("title");
		if (title != null && title.trim().length() > 0) {
			this.title = title.trim();
		} else {
			this.title = null;
		}
		String heightStr = eachElement.getAttributeValue("height");
		if (heightStr != null && heightStr.length() > 0) {
			try {
				// For example height="350" gives 350, while height="abc" gives 200.
				this.dividerHeight = Integer.parseInt(heightStr);
			} catch (NumberFormatException e2) {
				this.dividerHeight = 200;
			}
		} else {
			this.dividerHeight = 200;
		}
		String deSelectPrevPanelNodeOnClick = eachElement
				.getAttributeValue("deSelectPrevPanelNodeOnClick");
		if (deSelectPrevPanelNodeOnClick != null
				&& deSelectPrevPanelNodeOnClick.trim().length() > 0) {
			// Boolean.valueOf yields true only for "true", ignoring case; any other text sets
			// false.
			this.deSelectPrevPanelNode = Boolean
					.valueOf(deSelectPrevPanelNodeOnClick.trim());
			if (tree instanceof DefaultNavigatorPanelTree) {
				((DefaultNavigatorPanelTree) tree)
						.setDeSelectPrevPanelNode(deSelectPrevPanelNode);
			}
		}
		String morePanelRequired = eachElement
				.getAttributeValue("morePanelRequired");
		if (morePanelRequired != null && morePanelRequired.length() > 0) {
			try {
				this.morePanelRequired = Boolean.valueOf(morePanelRequired);
			} catch (Exception e) {
			}
		}

		Element eachRootElement = eachElement.getChild("NavigatorDataWorker");
		if (eachRootElement != null) {
			navigatorDataWorkerClassName = eachRootElement.getAttributeValue(
					"class").trim();
			try {
				if (navigatorDataWorkerClassName != null
						&& navigatorDataWorkerClassName.length() > 0) {
					Class eachClass = Class.forName(navigatorDataWorkerClassName
							.trim());
					// Takes the first public constructor the class reports and passes root as its
					// only argument; a constructor with other parameters throws
					// IllegalArgumentException, which is printed and leaves the worker as it was.
					Constructor[] constructors = eachClass.getConstructors();
					Object object = constructors[0].newInstance(root);
					if (object instanceof AbstractNavigatorDataWorker) {
						abstractNavigatorDataWorker = (AbstractNavigatorDataWorker) object;
					} else {
						abstractNavigatorDataWorker = null;
					}
				} else {
					navigatorDataWorkerClassName = null;
				}
			} catch (InstantiationException e) {
				// Each failure is only printed; init still goes on to set the renderer and build
				// the UI.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		Element eachTreeRendererElement = eachElement
				.getChild("TreeRenderer");
		if (eachTreeRendererElement != null) {
			treeRendererClassName = eachTreeRendererElement.getAttributeValue(
					"class").trim();
			try {
				if (treeRendererClassName != null
						&& treeRendererClassName.length() > 0) {
					// The renderer class needs a public no-argument constructor; an instance that
					// is not a TreeCellRenderer is ignored and the tree keeps its current
					// renderer.
					Object eachClassObject = Class.forName(
							treeRendererClassName.trim()).newInstance();
					if (eachClassObject instanceof TreeCellRenderer) {
						TreeCellRenderer itemTreeCellRenderer = (TreeCellRenderer) eachClassObject;
						tree.setCellRenderer(itemTreeCellRenderer);
					}
				} else {
					// An empty class attribute falls back to the default renderer, just like a
					// missing TreeRenderer element.
					treeRendererClassName = "com.telvizo.dna.navigator.DefaultCGHNavigatorTreeCellRenderer";
					tree.setCellRenderer(new DefaultCGHNavigatorTreeCellRenderer());
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		} else {
			treeRendererClassName = "com.telvizo.dna.navigator.DefaultCGHNavigatorTreeCellRenderer";
			tree.setCellRenderer(new DefaultCGHNavigatorTreeCellRenderer());
		}
		createUI();
	}

	/**
	 * Queues tree.updateUI on the event thread, so callers on any thread can refresh the tree
	 * after changing nodes.
	 */
	public void display() {
		if (tree != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tree.updateUI();
				}
			});
		}
	}

	public int getDividerHeight() {
		return dividerHeight;
	}

	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public AbstractNavigatorDataWorker getAbstractNavigatorDataWorker() {
		return abstractNavigatorDataWorker;
	}

	public void setAbstractNavigatorDataWorker(
			AbstractNavigatorDataWorker abstractNavigatorDataWorker) {
		this.abstractNavigatorDataWorker = abstractNavigatorDataWorker;
	}

	/**
	 * Deletes only the first breadth-first match for the name, so with duplicate names the
	 * shallowest one goes; returns false when nothing matches.
	 */
	public boolean deleteNodeByName(String name) {
		boolean isNodeDeleted = false;
		DefaultMutableTreeNode node = searchNodeByName(name);
		if (node != null) {
			deleteNode(node);
			tree.updateUI();
			isNodeDeleted = true;
		}
		return isNodeDeleted;
	}

	/**
	 * Works like deleteNodeByName but compares ids, which only CGHDefaultMutableTreeNode nodes
	 * carry.
	 */
	public boolean deleteNodeByID(String ID) {
		boolean isNodeDeleted = false;
		DefaultMutableTreeNode node = searchNodeByID(ID);
		if (node != null) {
			deleteNode(node);
			tree.updateUI();
			isNodeDeleted = true;
		}
		return isNodeDeleted;
	}

	/**
	 * The child search starts at the parent node itself, so if the parent's own name equals
	 * childName the parent is the node removed.
	 */
	public boolean deleteNodeByNameFrom(String parentName, String childName) {
		boolean isNodeDeleted = false;
		DefaultMutableTreeNode node = searchNodeByName(parentName);
		if (node != null) {
			DefaultMutableTreeNode childNode = searchNodeByNameFrom(node,
					childName);
			if (childNode != null) {
				deleteNode(childNode);
				tree.updateUI();
				isNodeDeleted = true;
			}
		}
		return isNodeDeleted;
	}

	public boolean deleteNodeByIDFrom(String parentID, String childID) {
		boolean isNodeDeleted = false;
		DefaultMutableTreeNode node = searchNodeByID(parentID);
		if (node != null) {
			DefaultMutableTreeNode childNode = searchNodeByIDFrom(node, childID);
			if (childNode != null) {
				deleteNode(childNode);
				tree.updateUI();
				isNodeDeleted = true;
			}
		}
		return isNodeDeleted;
	}

	/**
	 * removeFromParent does nothing for a node without a parent, such as root. Unlike the
	 * delete... methods above, this one does not refresh the tree.
	 */
	public void deleteNode(DefaultMutableTreeNode node) {
		node.removeFromParent();
	}

	/**
	 * Appends node as the last child of the first match; DefaultMutableTreeNode.add first detaches
	 * node from any earlier parent.
	 */
	public boolean addNodeByNameTo(String parentName,
			DefaultMutableTreeNode node) {
		boolean isNodeAdded = false;
		DefaultMutableTreeNode parentNode = searchNodeByName(parentName);
		if (parentNode != null) {
			parentNode.add(node);
			tree.updateUI();
			isNodeAdded = true;
		}
		return isNodeAdded;
	}

	public boolean addNodeByIDTo(String parentID, DefaultMutableTreeNode node) {
		boolean isNodeAdded = false;
		DefaultMutableTreeNode parentNode = searchNodeByID(parentID);
		if (parentNode != null) {
			parentNode.add(node);
			tree.updateUI();
			isNodeAdded = true;
		}
		return isNodeAdded;
	}

	public DefaultMutableTreeNode searchNodeByName(String name) {
		DefaultMutableTreeNode node = null;
		DefaultMutableTreeNode root = getRoot();
		node = searchNodeByNameFrom(root, name);
		return node;
	}

	/**
	 * Finds parentName from root, then searches for childName from that node down, the node itself
	 * included.
	 */
	public DefaultMutableTreeNode searchNodeByNameFrom(String parentName,
			String childName) {
		DefaultMutableTreeNode node = null;
		DefaultMutableTreeNode parentNode = searchNodeByNameFrom(getRoot(),
				parentName);
		if (parentNode != null) {
			node = searchNodeByNameFrom(parentNode, childName);
		}
		return node;
	}

	public DefaultMutableTreeNode searchNodeByID(String ID) {
		DefaultMutableTreeNode node = null;
		DefaultMutableTreeNode root = getRoot();
		node = searchNodeByIDFrom(root, ID);
		return node;
	}

	public DefaultMutableTreeNode searchNodeByIDFrom(String parentID,
			String childID) {
		DefaultMutableTreeNode node = null;
		DefaultMutableTreeNode parentNode = searchNodeByIDFrom(getRoot(),
				parentID);
		if (parentNode != null) {
			node = searchNodeByIDFrom(parentNode, childID);
		}
		return node;
	}

	public DefaultMutableTreeNode searchNodeByNameFrom(DefaultMutableTreeNode node,
			String name) {
		return searchNodeFrom(node, name, true);
	}

	public DefaultMutableTreeNode searchNodeByIDFrom(DefaultMutableTreeNode node,
			String ID) {
		return searchNodeFrom(node, ID, false);
	}

	/**
	 * Walks parentNode and its descendants breadth-first, starting with parentNode itself. It
	 * returns the first node whose text (forName true) or id (forName false) equals key ignoring
	 * case, or null when none does.
	 */
	private DefaultMutableTreeNode searchNodeFrom(DefaultMutableTreeNode parentNode,
			String key, boolean forName) {
		DefaultMutableTreeNode foundNode = null;
		DefaultMutableTreeNode icon = null;
		CGHDefaultMutableTreeNode ioIcon = null;
		if (parentNode != null) {
			Enumeration localEnumeration = parentNode.breadthFirstEnumeration();
			while (localEnumeration.hasMoreElements()) {
				Object object = localEnumeration.nextElement();
				if (object instanceof DefaultMutableTreeNode) {
					// icon and ioIcon keep their values across iterations; ioIcon changes only
					// when the current element is a CGHDefaultMutableTreeNode.
					icon = (DefaultMutableTreeNode) object;
				}
				if (object instanceof CGHDefaultMutableTreeNode) {
					ioIcon = (CGHDefaultMutableTreeNode) object;
				}
				String value = null;
				if (forName && icon != null) {
					value = icon.getUserObject().toString();
				} else {
					if (ioIcon != null) {
						value = ioIcon.getId();
						icon = ioIcon;
					} else {
						icon = null;
					}
				}
				// For example key "Sample" matches a node whose text is "SAMPLE", and the first
				// such node in breadth-first order wins.
				if (value != null && key.equalsIgnoreCase(value)) {
					foundNode = icon;
					return foundNode;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the search flag on every node whose text matches value, or clears it when isTargeted is
	 * false, and collects those nodes. A null value only empties searchedNodeMap and touches no
	 * node flags.
	 */
	public void searchNodesByTitleAndSetNodeStatus(boolean isTargeted, String value) {
		if (value == null) {
			searchedNodeMap = new LinkedList<CGHDefaultMutableTreeNode>();
			return;
		}
		searchedNodeMap = new LinkedList<CGHDefaultMutableTreeNode>();
		String treeNodeValue = null;
		CGHDefaultMutableTreeNode root = getRoot();
		if (root != null) {
			Enumeration localEnumeration = root.preorderEnumeration();
			while (localEnumeration.hasMoreElements()) {
				// The cast assumes that every node under root is a CGHDefaultMutableTreeNode.
				CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) localEnumeration
						.nextElement();
				treeNodeValue = node.getUserObject().toString();
				// Stars at both ends mean "contains", so "*gen*" matches "Antigen list". The
				// length check keeps a lone "*" out of this branch; it falls to the prefix branch
				// with an empty pattern and matches every node.
				if (value.length() > 1 && value.startsWith("*") && value.endsWith("*")) {
					String pattern = value.substring(1, value.length() - 1);
					if (treeNodeValue.toLowerCase().contains(pattern.toLowerCase())) {
						setSearchTarget(node, isTargeted);
					}
				} else if (value.endsWith("*")) {
					String pattern = value.substring(0, value.length() - 1);
					if (treeNodeValue.toLowerCase().startsWith(pattern.toLowerCase())) {
						setSearchTarget(node, isTargeted);
					}
				} else if (value.startsWith("*")) {
					// A leading star alone means "ends with", so "*.txt" matches any text ending
					// in ".txt", ignoring case.
					String pattern = value.substring(1, value.length());
					if (treeNodeValue.toLowerCase().endsWith(pattern.toLowerCase())) {
						setSearchTarget(node, isTargeted);
					}
				} else {
					if (treeNodeValue.equalsIgnoreCase(value)) {
						setSearchTarget(node, isTargeted);
					}
				}
			}
		}
		tree.updateUI();
	}

	/**
	 * Records node, sets its flag, and expands the path to its parent (or collapses it when
	 * untargeting), so a match becomes visible. For path [root, A, B] the path [root, A] is
	 * expanded.
	 */
	private void setSearchTarget(CGHDefaultMutableTreeNode node, boolean isTargeted) {
		String treeNodeValue = null;
		treeNodeValue = node.getUserObject().toString().toLowerCase();
		searchedNodeMap.add(node);
		node.setSearchTarget(isTargeted);
		TreeNode[] pathTosearchedNode = node.getPath();
		TreeNode[] pathToParent = new TreeNode[pathTosearchedNode.length - 1];
		for (int i = 0; i < pathToParent.length; i++) {
			pathToParent[i] = pathTosearchedNode[i];
		}
		// The length is 0 only for root, whose path holds just itself, so nothing is expanded for
		// it.
		if (pathToParent != null && pathToParent.length > 0) {
			if (isTargeted) {
				tree.expandPath(new TreePath(pathToParent));
			} else {
				tree.collapsePath(new TreePath(pathToParent));
			}
		}

	}

	public JTree getTree() {
		return tree;
	}

	public void setTree(JTree tree) {
		this.tree = tree;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private JPanel getTitlePane() {
		return titlePane;
	}

	public JPanel getMainPane() {
		return mainPane;
	}

	/**
	 * titlePane must already exist, which means init has run, because it is enabled before the
	 * switch. Type 3 builds a new panel, 4 returns the title pane (or an empty panel if the title
	 * pane was only just created), 6 returns the title pane disabled, and 5 or any other type
	 * returns null.
	 */
	public JPanel getMainPane(int panelType) {
		JPanel pane = null;		
		titlePane.setEnabled(true);
		switch (panelType) {
		case 3:
			pane = new JPanel();
			pane.setLayout(new GridBagLayout());
			if (titlePane == null) {
				titlePane = createTitle();
			}			
			if (middleComp == null) {
				middleComp = createMiddlePane();
				// Listeners are attached only when the middle pane is created here; one built by
				// createUI already has its listeners.
				if(scrollPane!= null){
					JScrollBar vscroolBar = scrollPane.getVerticalScrollBar();
					JScrollBar hscroolBar = scrollPane.getHorizontalScrollBar();
					vscroolBar.setAutoscrolls(false);
					vscroolBar.addAdjustmentListener(new ScrollAdjustMentListener());
					hscroolBar.addAdjustmentListener(new ScrollAdjustMentListener());
					hscroolBar.setAutoscrolls(false);
				}	
			}
			// Adding the shared titlePane and middleComp here moves them out of mainPane, because
			// a Swing component has only one parent.
			pane.add(titlePane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D,
					GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
					new Insets(2, 2, 0, 2), 0, 0));
			pane.add(middleComp, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
			if (morePanelRequired) {
				morePane = createMorePanel();
				pane.add(morePane, new GridBagConstraints(0, 2, 1, 1, 0.0D,
						0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 2, 2, 2), 0, 0));
			}
			break;
		case 5:
			return null;
		case 4:
			pane = new JPanel();

			if (titlePane == null) {
				titlePane = createTitle();
			} else {
				pane = titlePane;
			}
			break;
		case 6:
			if (titlePane == null) {
				titlePane = createTitle();
			}
			titlePane.setEnabled(false);			
			return titlePane;
		}
		return pane;
	}

	private JComponent getMiddleComp() {
		return middleComp;
	}

	private JPanel getMorePane() {
		return morePane;
	}

	/**
	 * Each of these setters throws NullPointerException if its pane was never created; morePane
	 * exists only when morePanelRequired was true.
	 */
	public void setTitlePaneVisible(boolean visible) {
		this.titlePane.setVisible(visible);
	}

	public void setMorePaneVisible(boolean visible) {
		this.morePane.setVisible(visible);
	}

	public void setMiddleCompVisible(boolean visible) {
		this.middleComp.setVisible(visible);
	}

	/**
	 * Builds a row with the title label stretching on the left, then the expand/collapse and dock
	 * icons. The two icon labels are kept in fields because setIconForExpandCollLab and
	 * setToolTipForDocIcon update them later.
	 */
	protected JPanel createTitle() {

		GradientPaintLabel titleLab = new GradientPaintLabel(title);
		titleLab.setBoldFont(true);
		titleLab.convertToBlue();
		titleLab.setDrawbg(true);

		expandCollapseLabel = new GradientPaintLabel(collapseIcon);
		expandCollapseLabel.setDrawbg(true);
		expandCollapseLabel.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200)));

		docableImage = new GradientPaintLabel(icon);
		docableImage.setDrawbg(true);
		// The dock label's name carries the panel title, which minMaxButClicked passes to
		// Navigator.changeInViewStatus.
		docableImage.setName(this.title);
		docableImage.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200)));
		// Must follow the creation of both labels, since these two methods use them.
		setToolTipForDocIcon();
		setIconForExpandCollLab();

		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new GridBagLayout());
		titlePanel.add(titleLab, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		titlePanel.add(expandCollapseLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		titlePanel.add(docableImage, new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

		docableImage.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				minMaxButClicked(e);
			}
		});

		titleLab.addMouseListener(new MouseAdapter() {
			// A double click on the title text and a single click on the expand/collapse icon both
			// lead to titleClicked.
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					titleClicked(e);
			}
		});

		expandCollapseLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				titleClicked(e);
			}
		});

		return titlePanel;
	}

	private void setIconForExpandCollLab() {
		if (Expand_status == 3) {
			this.expandCollapseLabel.setIcon(this.collapseIcon);
			this.expandCollapseLabel.setToolTipText(CGHMessages.getMessage(30933));
			this.docableImage.setVisible(true);
		} else if (Expand_status == 4) {
			this.expandCollapseLabel.setIcon(this.expandIcon);
			this.expandCollapseLabel.setToolTipText(CGHMessages.getMessage(30934));
			this.docableImage.setVisible(false);
		}
	}

	/** handling Min and Max of DLG with this Button **/
	public void minMaxButClicked(MouseEvent e) {

		// The clicked label's name is the title set in createTitle. changeInViewStatus returns a
		// panel for it, and that panel's status decides whether to undock it into a new frame or
		// close the frame.
		JLabel minMaxbutClicked = (JLabel) e.getSource();
		AbstractNavigatorPanel navpanel;
		navpanel = (AbstractNavigatorPanel) Navigator
				.changeInViewStatus(minMaxbutClicked.getName());

		if (navpanel != null && navpanel instanceof AbstractNavigatorPanel) {
			if (navpanel.getStatus() == IN_VIEW) {
				navpanel.setStatus(IN_DLG);
				// Undocking: getMainPane(3) lays the title, tree and optional "more..." row into a
				// new panel, which becomes the content of a 200 by 200 frame.
				dlg = new JFrame(navpanel.getTitle());
				dlg.setIconImage(Toolkit.getDefaultToolkit().createImage(
						(Navigator.class.getResource("sml_chr.gif"))));
				dlg.setAlwaysOnTop(false);
				JPanel pane = navpanel.getMainPane(3);
				dlg.setContentPane(pane);
				dlg.setSize(new Dimension(200, 200));
				dlg.setVisible(true);
				dlg.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent arg0) {
						JFrame frame = (JFrame) arg0.getSource();
						final String title = frame.getTitle();
						// Closing the frame from its window controls queues work on the event
						// thread that looks the panel up again by the frame title, sets it back to
						// IN_VIEW and refreshes the tool tip.
						Runnable updateExpandCollapseThread = new Thread() {
							public void run() {
								AbstractNavigatorPanel navpanel;
								navpanel = (AbstractNavigatorPanel) Navigator
										.changeInViewStatus(title);
								if (navpanel != null
										&& navpanel instanceof AbstractNavigatorPanel) {
									navpanel.setStatus(IN_VIEW);
									setToolTipForDocIcon();
								}
							}
						};
						SwingUtilities
								.invokeLater(updateExpandCollapseThread);
					}
				});
			} else {
				// Docking back hides and disposes the frame held in this panel's dlg field, then
				// clears that field.
				navpanel.setStatus(IN_VIEW);
				dlg.setVisible(false);
				dlg.dispose();
				dlg = null;
			}
		}
		// Runs after either branch, so the tool tip follows this panel's new status.
		setToolTipForDocIcon();
	}

	/**
	 * Any status other than IN_VIEW or IN_DLG leaves the current tool tip unchanged.
	 */
	private void setToolTipForDocIcon() {
		if (this.status == IN_VIEW) {
			this.docableImage.setToolTipText(CGHMessages.getMessage(30931));
		}
		if (this.status == IN_DLG) {
			this.docableImage.setToolTipText(CGHMessages.getMessage(30932));
		}
	}

	// when the title label or the expand/collapse icon is clicked
	public void titleClicked(MouseEvent e) {

		// Passes only the title; Navigator.changeExpandStatus receives it, and no state in this
		// class changes here.
		Navigator.changeExpandStatus(this.getTitle());
	}

	/**
	 * Builds a white row with a right-aligned "more..." label whose clicks go to moreLabelClicked,
	 * which does nothing here unless a subclass overrides it.
	 */
	protected JPanel createMorePanel() {
		JPanel morePanel = new JPanel();
		morePanel.setLayout(new BorderLayout());
		morePanel.setBackground(new Color(255, 255, 255));
		JLabel moreLab = new JLabel("more...", JLabel.RIGHT);
		moreLab.setBackground(new Color(255, 255, 255));
		morePanel.add(moreLab, BorderLayout.EAST);
		moreLab.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				moreLabelClicked(e);
			}
		});
		return morePanel;
	}

	public void moreLabelClicked(MouseEvent e) {

	}

	/**
	 * Builds a fresh mainPane: the title row takes no extra height, the tree row takes all spare
	 * space, and the "more..." row sits at the bottom when requested. init calls this at its end.
	 */
	public void createUI() {
		mainPane = new JPanel();
		mainPane.setLayout(new GridBagLayout());
		titlePane = createTitle();
		middleComp = createMiddlePane();
		// Every scrollbar movement repaints the tree through ScrollAdjustMentListener; scrollPane
		// is null when an overriding createMiddlePane does not set it.
		if(scrollPane!= null){
			JScrollBar vscroolBar = scrollPane.getVerticalScrollBar();
			JScrollBar hscroolBar = scrollPane.getHorizontalScrollBar();
			vscroolBar.setAutoscrolls(false);
			vscroolBar.addAdjustmentListener(new ScrollAdjustMentListener());
			hscroolBar.addAdjustmentListener(new ScrollAdjustMentListener());
			hscroolBar.setAutoscrolls(false);
		}
		mainPane.add(titlePane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0, 0));
		mainPane.add(middleComp, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
		if (morePanelRequired) {
			morePane = createMorePanel();
			mainPane.add(morePane, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
		}
	}

	public int getExpand_status() {
		return Expand_status;
	}

	/**
	 * Updates the icons at once, so the title pane must already exist.
	 */
	public void setExpand_status(int expand_status) {
		Expand_status = expand_status;
		setIconForExpandCollLab();
	}

	public LinkedList<CGHDefaultMutableTreeNode> getSearchedNodeMap() {
		return searchedNodeMap;
	}

	public void setSearchedNodeMap(Object searchedNodeMap) {
		this.searchedNodeMap = null;
	}

	/**
	 * Scrolls so that the node's row comes to the top, using the title pane's height as the row
	 * step: row 4 with a 20-pixel title pane gives y = 80. getRowForPath returns -1 for a node
	 * under a collapsed parent.
	 */
	public void highLightNode(CGHDefaultMutableTreeNode nodeToBeHighLighted) {
		if (nodeToBeHighLighted != null && tree != null && this.middleComp != null && this.middleComp instanceof JScrollPane) {
			JScrollPane jScrollPane = (JScrollPane) this.middleComp;
			int rowNode = tree.getRowForPath(new TreePath(nodeToBeHighLighted
					.getPath()));
			jScrollPane.getViewport().setViewPosition(
					new Point(0, rowNode * titlePane.getHeight()));
			jScrollPane.validate();
			jScrollPane.repaint();
		}
	}

	/**
	 * True only when the last title search matched this node; false before any search and after a
	 * search with a null value.
	 */
	public boolean containsSerachedNode(CGHDefaultMutableTreeNode iotreeNode) {
		if (searchedNodeMap != null && searchedNodeMap.size() > 0
				&& searchedNodeMap.contains(iotreeNode)) {
			return true;
		}
		return false;
	}
	
	

	/**
	 * Asks the data worker to rebuild the tree; init must have created the worker first.
	 */
	public void refreshPanel() {
		abstractNavigatorDataWorker.constructTree();
	}
	/**
	 * Repaints the whole tree on every adjustment of either scrollbar.
	 */
	class ScrollAdjustMentListener implements AdjustmentListener{
		public void adjustmentValueChanged(AdjustmentEvent e) {
			tree.repaint();			
		}
		
	}

}
