package com.telvizo.cgh.clustering.tree.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * This class represents one level in a UI tree diagram. It is implemented by a JPanel with 
 * GridBagLayout so that the tree level can have its nodes laid out in correct position and correct number of 
 * cells.
 * 
 */
public class ClusterLevel extends JPanel {

	private ClusterTreeManager treeMgr = null;
	
	/** the level number. */
	private int level = -1;
	
	/** a list of AbstractClusterNode objects in this level. */
	private ArrayList<AbstractClusterNode> nodes = null;
	
	/** a point object needed to draw a line. */
	// used for drawing the vertical line tail till the previous node
	private Point previousPoint = null;
	private NodePanel previousNode = null;
	
	/** a static border instance used to mimic highlighting behavior for <code>NodePanel</code> inner label. */
	private static final Border borderHighlighted = new LineBorder(Color.blue);
	
	/** a static border instance used to indicate lost of highlighting for <code>NodePanel</code> inner label. */
	private static final Border borderNormal = new LineBorder(new Color(235, 235, 235));
	
	// these two strings are used to make the tree diagram look better. A value of 20AD represents a branch in ClusterTree.
	private static final String strBRANCH = new Character((char)0x20ad).toString();
	private static final String strLEAF = "-";
	
	/** gridbag constraint used to add inner label to NodePanel. */
	private static final GridBagConstraints statGBC = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
	
	/** a listener to mimic highlighting feature for <code>NodePanel</code> inner label. */
	private static MouseListener listener = new MouseAdapter(){

		/**
		 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseClicked(MouseEvent ev) {
			super.mouseClicked(ev);
			ClusterTreeManager.getInstance().setHighlightNode((NodePanel)((JLabel)ev.getSource()).getParent());
		}
	};
	
	/** default constructor. */
	public ClusterLevel(int level, ArrayList<AbstractClusterNode> nodes) {
		treeMgr = ClusterTreeManager.getInstance();
		this.level = level;
		this.nodes = nodes;
		displaySettings();
		drawAllDisplayableNodes();
	}
	
	private void displaySettings() {
		setBackground(Color.white);
		setLayout(new GridBagLayout());
		setBorder(new LineBorder(new Color(245, 245, 245)));
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public ArrayList<AbstractClusterNode> getNodes() {
		return nodes;
	}

	public void setNodes(ArrayList<AbstractClusterNode> nodes) {
		this.nodes = nodes;
	}

	/** draw all the nodes in this tree level. */
	private void drawAllDisplayableNodes() {
		this.removeAll();
		// Level 0 draws only its first node and assumes the list is non-null and non-empty; other
		// levels tolerate a null list.
		if(level == 0) {
			int count = treeMgr.getLeafCountBelowThisNode(nodes.get(0));
			drawNode(nodes.get(0), 0, count);
		}
		else{
			if(nodes != null){
				for(int i=0; i<nodes.size(); i++){
					int count = treeMgr.getLeafCountBelowThisNode(nodes.get(i));
					drawNode(nodes.get(i), i, count);
				}
			}
		}
	}
	
	// nodeCount is the number of leaves below the node; it sets the node's extent and grid span.
	private void drawNode(AbstractClusterNode node, int index, int nodeCount) {
		/** calculate the node height that should be set. */
		int nodeHeight = nodeCount*ClusterTreeManager.SINGLE_NODE_HEIGHT;	
		double weight = 0.0;
		if(nodeCount > 1) 
			weight = 1.0;
		
		/** create a NodePanel instance. */
		NodePanel nodePnl = new NodePanel(node, nodeHeight);
		/** add the NodePanel instance to GridBagLayout. */
		if(ClusterTreeManager.getOrientation() == SwingConstants.HORIZONTAL){
			// The last level holds the wider name labels and fills both directions; inner levels
			// are narrow and stretch only vertically.
			if(treeMgr.isLastLevel(level)){
				nodePnl.setPreferredSize(new Dimension(120, nodeHeight));
				nodePnl.setMinimumSize(new Dimension(110, nodeHeight));
				add(nodePnl, new GridBagConstraints(0, index, nodeCount, 1, 0.0, weight, 
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}
			else{
				nodePnl.setPreferredSize(new Dimension(40, nodeHeight));
				nodePnl.setMinimumSize(new Dimension(20, nodeHeight));
				add(nodePnl, new GridBagConstraints(0, index, nodeCount, 1, 0.0, weight, 
					GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));	
				
				/** keep track of the last selected label. */
				if(level == 0)
					ClusterTreeManager.selectedNodeLabel = nodePnl;
			}
		}
		else{
			nodePnl.setPreferredSize(new Dimension(nodeHeight, 70));
			nodePnl.setMaximumSize(new Dimension(nodeHeight, 100));
			nodePnl.setMinimumSize(new Dimension(nodeHeight, 100));
			add(nodePnl, new GridBagConstraints(index, 0, 1, nodeCount, weight,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 0, 0, 0), 0, 0));
		}
	}
	
	/** refresh the tree diagram.
	 */
	public void refreshImage(){
		NodePanel nodePnl = null;
		int count = getComponentCount();
		for(int i=0; i<count; i++){
			Component comp = getComponent(i);
			if(comp instanceof NodePanel){
				nodePnl = (NodePanel)comp;
				drawLineTillHead(nodePnl);
				drawLineTillTail(nodePnl);
			}
		}
	}
	
	@Override
	public void paint(Graphics grap) {
		super.paint(grap);
		refreshImage();
	}
	
	private void drawLineTillHead(NodePanel nodePnl) {
		Point point = getNodeHeadPoint(nodePnl);
		Point locationPoint = getLocation();
		Point drawPoint = new Point();	
		// The root level has no incoming line, so level 0 returns before drawing anything.
		if(getLevel() == 0) return;
		
		// getGraphics may return null before the panel is displayed; drawLineBetweenPoints then
		// draws nothing.
		Graphics2D graphics2D = (Graphics2D)getGraphics();
		if(ClusterTreeManager.getOrientation() == SwingConstants.HORIZONTAL){
			drawPoint.x = locationPoint.x;
			drawPoint.y = point.y;
			drawLineBetweenPoints(point, drawPoint, Color.black, graphics2D);	
		}
		else{
			drawPoint.x = point.x;
			drawPoint.y = locationPoint.y;
			drawLineBetweenPoints(point, drawPoint, Color.black, graphics2D);
		}
		
		// draw line that is vertical to head lines
		if(previousNode != null){
			AbstractClusterNode parentNode1 = nodePnl.getParentNode();
			AbstractClusterNode parentNode2 = previousNode.getParentNode();
			// The first node's parent is not null-checked here, because equals is called on it.
			if(parentNode2.equals(parentNode1)){ 
				drawLineBetweenPoints(previousPoint, drawPoint, Color.black, graphics2D);
			}
		}
		// drawPoint is the point on the level edge, not the node head, so sibling connectors run
		// along that edge.
		previousPoint = drawPoint;
		previousNode = nodePnl;
	}
	
	private void drawLineTillTail(NodePanel nodePanel) {
		Point point = getNodeTailPoint(nodePanel);
		Point locationPoint = getLocation();
		Dimension levelDim = getSize();
		Point drawPoint = new Point();
		
		Graphics2D graphics2D = (Graphics2D)nodePanel.getParent().getGraphics();
		if(ClusterTreeManager.getOrientation() == SwingConstants.HORIZONTAL){
			// The tail runs from the node to the far edge of this level, so it meets the head line
			// of the next level.
			drawPoint.x = locationPoint.x + levelDim.width;
			drawPoint.y = point.y;
			drawLineBetweenPoints(point, drawPoint, Color.black, graphics2D);
		}
		else{
			drawPoint.x = point.x;
			
			drawPoint.y = locationPoint.y + levelDim.height;
			drawLineBetweenPoints(point, drawPoint, Color.black, graphics2D);	
		}
	}
	
	private Point getNodeTailPoint(NodePanel nodePanel) {
		Dimension dim = nodePanel.getSize();
		Point point = nodePanel.getLocation();
		if(ClusterTreeManager.getOrientation() == SwingConstants.HORIZONTAL){
			// Horizontal layout: the tail is at the middle of the right edge. Example: at (10,20)
			// with size 40x30 it is (50,35).
			return new Point(point.x+dim.width, point.y+(dim.height/2));
		}
		else{
			return new Point(point.x+dim.width/2, point.y+dim.height);
		}
	}
	
	private Point getNodeHeadPoint(NodePanel nodePanel) {
		Dimension dim = nodePanel.getSize();
		Point point = nodePanel.getLocation();
		if(ClusterTreeManager.getOrientation() == SwingConstants.HORIZONTAL){
			// Horizontal layout: the head is at the middle of the left edge. Vertical layout: it
			// is at the middle of the top edge.
			return new Point(point.x, point.y+(dim.height/2));
		}
		else{
			return new Point(point.x+dim.width/2, point.y);
		}
	}
	
	private void drawLineBetweenPoints(Point point1, Point point2, 
			Color color, Graphics2D graphics2D) {
		// Drawing forces the level to be visible even when the Graphics object is null.
		if(!isVisible()) setVisible(true);
		if(graphics2D == null)return;
		graphics2D.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, 
		BasicStroke.JOIN_MITER));

		graphics2D.setPaint(color);
		graphics2D.drawLine(point1.x, point1.y, point2.x, point2.y);
	}
	
	/**
	 * Returns -1 when the name is absent or no samples are known; returns the first match when
	 * names repeat.
	 */
	private int searchIndexForNode(String nodeName) {
		String[] sampleNames = treeMgr.getClusteredSamples();
		if(sampleNames != null && sampleNames.length > 0){
			for(int i=0;i<sampleNames.length;i++){
				if(sampleNames[i].equals(nodeName)) return i;
			}
		}
		return -1;
	}
	
	/**
	 * Panel showing one cluster node as a label.
	 */
	public class NodePanel extends JPanel {
		/** the cluster node shown by this panel. */
		private AbstractClusterNode node = null;
		private JLabel label = null;

		/** constructor. */
		public NodePanel(AbstractClusterNode clusterNode, int height) {
			super();
			String nodeName = clusterNode.getName();
			node = clusterNode;
		
			label = new JLabel();
			
			setBackground(Color.white);
			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createEmptyBorder());
			add(label, statGBC);
			setToolTipText(nodeName);
			// Non-last levels show only a symbol so that inner columns stay narrow; the last level
			// shows the node name.
			if(treeMgr.isLastLevel(level) == false){ 
			
				if(clusterNode instanceof DummyClusterNode || clusterNode instanceof LeafClusterNode)
					label.setText(strLEAF);
				else 
					label.setText(strBRANCH);
			}
			else
				label.setText(nodeName);
			
			label.setName(nodeName);
			label.setToolTipText(nodeName);
			
			label.setHorizontalTextPosition(SwingConstants.CENTER);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setBorder(borderNormal);
			
			/** mimic highlights feature. */
			label.addMouseListener(listener);	
		}
		
		/**
		 * The range passed to the graph lens spans the node's leaves, from its start position to
		 * start plus leaf count minus 1.
		 */
		public void highLight(boolean flag){
			if(flag){
				label.setBorder(borderHighlighted);
				label.setForeground(Color.blue);
				if(treeMgr.getGraphLensUI() != null){
					ArrayList leaves = treeMgr.getLeavesBelowThisNode(node);
					int startPointer = startPosOfLeavesInLastLevel(node);
					treeMgr.getGraphLensUI().highlightSamples(startPointer, startPointer+leaves.size()-1, flag);
				}
			}
			else{
				label.setBorder(borderNormal);
				label.setForeground(Color.black);
			}
		}

		/**
		 * The start position adds up the leaf counts of the nodes before this one on its level. It
		 * assumes those nodes are in display order. If the node is not found, the total for the
		 * whole level is returned.
		 */
		private int startPosOfLeavesInLastLevel(AbstractClusterNode node) {
			int startPos = 0;
			ArrayList nodes = treeMgr.getTreeLevel(node.getLevel()).getNodes();
			for(int i=0;i<nodes.size();i++){
				AbstractClusterNode tempNode = (AbstractClusterNode)nodes.get(i);
				if(tempNode.equals(node)) return startPos;
				startPos += treeMgr.getLeafCountBelowThisNode((AbstractClusterNode)nodes.get(i));
			}
			return startPos;
		}
		public AbstractClusterNode getParentNode() {
			return (AbstractClusterNode)node.getParent();
		}

		public AbstractClusterNode getNode() {
			return node;
		}

		public void setNode(AbstractClusterNode node) {
			this.node = node;
		}
	
	}
}
