/*
 * A Swing panel that lists scheme names as leaves under one root in a tree on the left, and on the
 * right shows one ColorPanel per scheme in a CardLayout, switching the card when the selected tree
 * node changes. The constructor stores the names, the range map and the limit lists, then initUI
 * builds the tree and calls initColorPanel, which registers each scheme's ColorPanel in
 * nodeColroPanleMap. selectedNode, focuseddNode and currentScheme are shared by the selection
 * listener, the mouse listener and the cell renderer. A scheme switch is refused with an error
 * dialog while the current ColorPanel reports range editing. getDataForNode and getCurrentScheme
 * read the results back.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeAndRangePanel extends JPanel{

	private CGHDefaultMutableTreeNode root;
	private JTree tree;
	/**
	 * The node chosen as the scheme; its enabled flag is what the renderer shows as the radio
	 * button's checked state.
	 */
	private CGHDefaultMutableTreeNode selectedNode ; 
	/**
	 * The node the renderer highlights; every accepted switch sets it to the same node as
	 * selectedNode.
	 */
	private CGHDefaultMutableTreeNode focuseddNode ;
	private String selectedNodeStr;
	private List<String> nodeList = new ArrayList<String>(); 
	/**
	 * Maps each scheme name to its ColorPanel; filled by initColorPanel and read by isRangeEditing
	 * and getDataForNode.
	 */
	private Map<String,ColorPanel> nodeColroPanleMap = new HashMap<String,ColorPanel>(); 
	private JPanel rightSidePanle = new JPanel();
	String customizedNode;
	private String currentScheme;
	private ColorPanel customColorPanel;
	/**
	 * Range lists keyed by scheme name; when this map is null, no panel receives setData.
	 */
	HashMap<String, List<RangeInfo>> schemeRangeMap;
	/**
	 * Index-aligned with nodeList: entry i belongs to nodeList.get(i), so this list and
	 * minRangeLimitList need at least as many entries as there are names, or get(i) throws.
	 */
	List<Double> maxRangeLimitList = new ArrayList<Double>();
	List<Double> minRangeLimitList = new ArrayList<Double>();
	
	public TreeAndRangePanel(){
		
	}
	
	/**
	 * selectedNode names both the initially selected leaf and the starting currentScheme; nodeList
	 * must not be empty, because initUI falls back to the first child.
	 */
	public TreeAndRangePanel(List<String> nodeList, String selectedNode, HashMap<String, List<RangeInfo>> schemeRangeMap, List<Double> maxRangeLimitList, List<Double> minRangeLimitList, String customizedNode, ColorPanel customColorPanel){
		this.nodeList = nodeList;
		this.selectedNodeStr = selectedNode;
		this.currentScheme = selectedNode;
		this.schemeRangeMap = schemeRangeMap;
		this.maxRangeLimitList = maxRangeLimitList;
		this.minRangeLimitList = minRangeLimitList;
		this.customizedNode = customizedNode;
		this.customColorPanel = customColorPanel;
		initUI();
	}

	public void initUI(){
		setLayout(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());
		root = new CGHDefaultMutableTreeNode(CGHMessages.getMessage(31202), null);
		tree = new DefaultNavigatorPanelTree(root);
		for(String nodeName: nodeList){
			CGHDefaultMutableTreeNode node = new CGHDefaultMutableTreeNode(nodeName, null);
			root.add(node);
			// Matching uses equals, so with duplicate names the last matching node becomes
			// selectedNode.
			if( nodeName.equals(selectedNodeStr)){
				selectedNode = node;
			}
		}
		focuseddNode = selectedNode;
		panel.add(tree, BorderLayout.CENTER);
		if( selectedNode != null){
			selectedNode.setEnabled(true);
			// The selection is set before the listener is attached below, so no switch logic or
			// dialog runs during construction.
			tree.setSelectionPath(new TreePath(selectedNode.getPath()));
		}else{
			// Reached when no name matches selectedNodeStr, including when it is null;
			// getChildAt(0) throws on an empty nodeList.
			CGHDefaultMutableTreeNode firstChild = (CGHDefaultMutableTreeNode) root.getChildAt(0);
			tree.setSelectionPath(new TreePath(firstChild.getPath()));
			selectedNode = firstChild;
			focuseddNode = firstChild;
		}
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);	
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
				CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) tree
						.getLastSelectedPathComponent();
				// Selecting the root, or clearing the selection, puts the selection back on
				// selectedNode, so the root never stays selected.
				if (node == null || node.equals(root))
				{ 
					tree.setSelectionPath(new TreePath(selectedNode.getPath()));
					
				}else{
					node.getUserObject();
					String scheme = (String) node.getUserObject();
					if( selectedNode != null ){
						selectedNode.setEnabled(false);
					}
					// Choosing the scheme that is already current leaves the shown card as it is.
					if( scheme.equals(currentScheme)){
						return;
					}
					// The reverted selection fires this listener again with the current scheme,
					// which then stops at the equality check above.
					if( isRangeEditing() ){
						// keep the current scheme selected while its ranges are being edited
						tree.setSelectionPath(new TreePath(selectedNode.getPath()));
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31199), "", JOptionPane.ERROR_MESSAGE);
					}else{
						// The node and focus are updated and the tree repainted so the renderer
						// redraws the radio state before currentScheme and the visible card
						// change.
						selectedNode = node;
						focuseddNode = node;
						selectedNode.setEnabled(true);
					    tree.revalidate();
					    tree.repaint();
						currentScheme = scheme;
						changeColorPanel(scheme);
					}
				}
				
			}
		});
		rightSidePanle = new JPanel();
		initColorPanel();
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, rightSidePanle);
		// Widens the divider to 1.5 times its default, truncated by the cast; for example a width
		// of 5 becomes 7.
		splitPane.setDividerSize((int) (splitPane.getDividerSize() * 1.5));
		splitPane.setContinuousLayout(false);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerLocation(150);
		add(splitPane, BorderLayout.CENTER);
	}
	
	/**
	 * Each name in nodeList becomes both a CardLayout key and a key in nodeColroPanleMap, so the
	 * tree's user objects can select cards directly.
	 */
	private void initColorPanel(){
		rightSidePanle.setLayout(new CardLayout());
		ColorPanel colorPanel = null;
		int i = 0;
		// These limits carry over between iterations: a null entry reuses the last non-null value,
		// or 0 before any. With max limits [10.0, null], the second panel also gets 10.0.
		double customizedMaxLimit = 0;
		double customizedMinLimit = 0;
		for(String name : nodeList){
			// The customized scheme uses the supplied panel and ignores its limits, but i still
			// advances to keep the lists aligned with nodeList.
			if(name.equals(customizedNode)){
				colorPanel = customColorPanel;
			}else{
				if(maxRangeLimitList.get(i) != null){
					customizedMaxLimit = maxRangeLimitList.get(i);
				}
				if(minRangeLimitList.get(i) != null){
					customizedMinLimit = minRangeLimitList.get(i);
				}
				colorPanel = new ColorPanel(name, customizedMaxLimit, customizedMinLimit);
			}
			if(schemeRangeMap != null){
				minRangeLimitList.get(i);
				// A name missing from schemeRangeMap passes null to setData.
				colorPanel.setData(schemeRangeMap.get(name));
			}
			rightSidePanle.add(name, colorPanel);
			if( nodeColroPanleMap == null){
				nodeColroPanleMap = new HashMap<String, ColorPanel>();
			}
			nodeColroPanleMap.put(name, colorPanel);
			i++;
		}
		// Shows the card for the requested name; if that name was not in nodeList, CardLayout
		// keeps showing the first card added.
		changeColorPanel(selectedNodeStr);
	}
	
	/**
	 * CardLayout.show does nothing when schemeName was never added as a card.
	 */
	private void changeColorPanel(String schemeName){
		((CardLayout) rightSidePanle.getLayout()).show(rightSidePanle, schemeName);
	}
	
	/**
	 * Delegates to the current scheme's ColorPanel and answers false when currentScheme has no
	 * panel.
	 */
	public boolean isRangeEditing(){
		ColorPanel panel = nodeColroPanleMap.get(currentScheme);
		if( panel != null){
			return panel.isRangeEditing();
		}
		return false;
	}
	
	/**
	 * The map is created by its field initializer, so the null branch only applies if it is
	 * cleared; a name not in nodeList makes get return null and the getRanges call throw.
	 */
	public List<RangeInfo> getDataForNode(String name){
		if( nodeColroPanleMap != null){
			return nodeColroPanleMap.get(name).getRanges();
		}else{
			return null ;
		}
   } 
	
   public String getCurrentScheme(){
	   return currentScheme;
   }
   
   /**
    * Draws the non-leaf root as a folder label and each leaf as a radio button beside a TreeLabel,
    * reusing one panel for every leaf row.
    */
   class RadioButtonTreeCellRenderer implements TreeCellRenderer{
		
		protected JRadioButton radio;
		protected TreeLabel radioLabel = new TreeLabel();
		protected JPanel jpnlRadioButton;
		protected JLabel rootLabel = new TreeLabel();
		
		public RadioButtonTreeCellRenderer(){
			
		}
		
		/**
		 * The checked state comes from node.isEnabled(), and the highlight applies only when the
		 * node is focuseddNode.
		 */
		public Component getTreeCellRendererComponent(JTree tree,
				Object value,boolean sel,boolean expanded,boolean leaf,int row,boolean hasFocus){
			CGHDefaultMutableTreeNode node=(CGHDefaultMutableTreeNode)value;
			String cl=(String)node.getUserObject();
			boolean isfocus = false ;
			if( node.equals(focuseddNode)){
				isfocus = true ;
			}
			return getCheckBoxpanel(leaf,tree,expanded, cl,node.isEnabled(),isfocus,node);
		}
		public Component getCheckBoxpanel(boolean leaf,JTree tree,boolean expanded,
				String labelName,boolean ischecked,boolean isfocus,CGHDefaultMutableTreeNode node){
			if( !leaf){//for root
				rootLabel.setText(labelName);
				rootLabel.setEnabled(tree.isEnabled());
				// A disabled tree gets the open or closed folder icon as the disabled icon, so the
				// folder still shows in its greyed form.
				if(!tree.isEnabled()){
					rootLabel.setEnabled(false);
					if(expanded){
						rootLabel.setDisabledIcon(UIManager.getIcon("Tree.openIcon"));
					}else{
						rootLabel.setDisabledIcon(UIManager.getIcon("Tree.closedIcon"));
					}
				}else{
					rootLabel.setEnabled(true);
					if(expanded){
						rootLabel.setIcon(UIManager.getIcon("Tree.openIcon"));
					}else{
						rootLabel.setIcon(UIManager.getIcon("Tree.closedIcon"));
					}
				}
				rootLabel.setFont(tree.getFont());
				return rootLabel;
			}else{
				//for the other nodes
				radioLabel.setText(labelName);
				
				// Built once on first use and reused for every later leaf row.
				if(jpnlRadioButton==null){
					radio=new JRadioButton();
					jpnlRadioButton=new JPanel(){
						public Dimension getPreferredSize(){
							Dimension rd=radio.getPreferredSize();
							Dimension rd2=radioLabel.getPreferredSize();
							// Widths add and the height is the larger one; a 20x18 radio and a
							// 60x16 label give 80x18.
							return new Dimension(rd.width+rd2.width,
									(rd.height<rd2.height ? rd2.height:rd.height));
						}
						
						public void doLayout(){
							Dimension rd=radio.getPreferredSize();
							Dimension rd2=radioLabel.getPreferredSize();
							int y_checkbox=0;
							int y_label=0;
							// Centres the shorter child vertically: a 16-high label beside an
							// 18-high radio gets y_label = (18 - 16) / 2 = 1.
							if(rd.height<rd2.height){
								y_checkbox=(rd2.height-rd.height)/2;
							}else{
								y_label=(rd.height-rd2.height)/2;
							}
							radio.setLocation(0,y_checkbox);
							radio.setBounds(0,y_checkbox,rd.width,rd.height);
							radioLabel.setLocation(rd.width,y_label);
							radioLabel.setBounds(rd.width,y_label,rd2.width,rd2.height);
						}
						
						public void setBackground(Color color){
							// A background from the look and feel becomes null, so the panel takes
							// its parent's background instead.
							if(color instanceof ColorUIResource){
								color=null;
							}
							super.setBackground(color);
						}
					};
					// With no layout manager, the doLayout override above places the radio and
					// label by hand.
					jpnlRadioButton.setLayout(null);
					jpnlRadioButton.add(radio);
					jpnlRadioButton.add(radioLabel);
					radio.setBackground(UIManager.getColor("Tree.textBackground"));
					radioLabel.setForeground(UIManager.getColor("Tree.textForeground"));
					radioLabel.setFont(tree.getFont());
					radioLabel.setOpaque(true);
				}
				
				radio.setSelected(ischecked);
				radioLabel.setFocus(isfocus);
				// The focused row is drawn as white text on the fixed colour (25, 73, 144); other
				// rows use the tree's text colours.
				if(isfocus){
					radioLabel.setForeground(Color.white);
					radioLabel.setBackground(new Color(25, 73, 144));
				}else{
					radioLabel.setForeground(UIManager.getColor("Tree.textForeground"));
					radioLabel.setBackground(UIManager.getColor("Tree.textBackground"));
				}
				
				return jpnlRadioButton;
			}
			
		}
	}
   
   /**
    * On a click, finds the row under the pointer and applies the same editing check as the
    * selection listener, but without skipping the root or the current scheme.
    */
   public class SchemeNodeSelectionListener implements MouseListener, KeyListener{
		
		private JTree tree;
		
		public SchemeNodeSelectionListener(JTree tree){
			this.tree = tree;
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			JCheckBox checkBox = new JCheckBox();
		    int checkWidth = checkBox.getPreferredSize().width;
		    int x = e.getX();
		    int y = e.getY();
		    int row = tree.getRowForLocation(x,y);
		    TreePath pathx = tree.getPathForRow(row);
		    // pathx is null when the click falls outside every row, and then nothing changes.
		    if( pathx != null){
		    	CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode)pathx.getLastPathComponent();
			    String scheme = (String) node.getUserObject();
		    if( selectedNode != null ){
		    	selectedNode.setEnabled(false);
			 }
		    // Needs a panel registered for currentScheme, or this call throws.
		    if(nodeColroPanleMap.get(currentScheme).isRangeEditing()){
		    	tree.setSelectionPath(new TreePath(selectedNode.getPath()));
		    	JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31199), "", JOptionPane.ERROR_MESSAGE);
		    }else{
		    	selectedNode = node;
		    	focuseddNode = node;
	    		selectedNode.setEnabled(true);
	    		tree.revalidate();
				tree.repaint();
	    		currentScheme = scheme;
		    	 changeColorPanel(scheme);
		    }
		  
		
		    }
			  
			
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			
		}

		@Override
		public void mouseExited(MouseEvent e) {
			
		}

		@Override
		public void mousePressed(MouseEvent e) {
			
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			
		}

		@Override
		public void keyPressed(KeyEvent e) {
			
		}

		@Override
		public void keyReleased(KeyEvent e) {
			
		}

		@Override
		public void keyTyped(KeyEvent e) {
			
		}
	}
   
   /**
    * A label that fills the area behind its text, starting to the right of its icon, and draws a
    * border around it when focused.
    */
   public class TreeLabel extends JLabel {
       boolean isSelected;
       boolean hasFocus;
       public TreeLabel() { 
           
       }

    public void setBackground(Color color) {
	    if(color instanceof ColorUIResource)
		   color = null;
	    super.setBackground(color);
    }

    public void paint(Graphics g) {
    	String str;
    	// A null or empty text skips the fill, and only the normal label painting runs.
    	if((str = getText()) != null){
    		if(0 < str.length()){
    			if(isSelected){
    				g.setColor(UIManager.getColor(
    				"Tree.selectionBackground"));
    			} else {
    				g.setColor(UIManager.getColor(
    				"Tree.textBackground"));
    			}
    			Dimension d = getPreferredSize();
    			int imageOffset = 0;
    			Icon currentI = getIcon();
    			if(currentI != null){
    				 // The fill starts after the icon and one pixel less than the icon gap; a
    				 // 16-wide icon with a gap of 4 gives an offset of 19.
    				 imageOffset = currentI.getIconWidth() + 
    				    Math.max(0, getIconTextGap() - 1);
    			}
    			// The fill runs from the offset to one pixel short of the preferred width, so the
    			// focus border drawn next covers the same area.
    			g.fillRect(imageOffset,0,d.width - 1 - imageOffset, d.height);
    			if(hasFocus){
    				g.setColor(UIManager.getColor( "Tree.selectionBorderColor"));
    				g.drawRect(imageOffset,0,d.width - 1 - imageOffset, d.height - 1);
    			}
    		}
    	}
    	super.paint(g);		
    }

    /**
     * Adds 3 pixels of width to the size the JLabel computes, leaving room past the text for the
     * fill and border.
     */
    public Dimension getPreferredSize() {
    	Dimension retDimension = super.getPreferredSize();
    	if(retDimension != null){
    		retDimension = new Dimension(retDimension.width + 3,retDimension.height);
    	}
    	return retDimension;
    }

    public void setSelected(boolean isSelected) {
    	// Chooses the fill colour in paint: the tree's selection background when true, its text
    	// background otherwise.
    	this.isSelected = isSelected;
    }

    public void setFocus(boolean hasFocus) {
    	// When true, paint draws the selection border around the filled area.
    	this.hasFocus = hasFocus;
    }			
}
	
}
