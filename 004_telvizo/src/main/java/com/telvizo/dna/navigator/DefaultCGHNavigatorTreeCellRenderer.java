/*
 * Renders each navigator tree node as a label whose colours show selection and search state, whose
 * tooltip comes from the node, and whose icon comes from the node's registered type. That icon is
 * either a static image resource or set by an object built by reflection from a class name. The
 * object receives a map holding the selection flag, the node and its tree path. The same renderer
 * instance is returned for every cell, so each call resets opacity and colours first.
 */
package com.telvizo.dna.navigator;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.dna.navigator.nodetype.NodeIcon;
import com.telvizo.dna.navigator.nodetype.NodeType;
import com.telvizo.dna.navigator.nodetype.NodeTypes;
import com.telvizo.dna.navigator.nodetype.nodeIconSetter.AbstractNodeIconSetter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree cell renderer for the navigator that colours search results and sets
 * the icon defined by the node type.
 */

public class DefaultCGHNavigatorTreeCellRenderer extends DefaultTreeCellRenderer{
	
	@SuppressWarnings("unchecked")
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel,boolean expanded, boolean leaf, int row,boolean hasFocus) {
		
		// Checking for settings at the CGHDefaultMutableTreeNode
		boolean isSearchTarget = false;
		boolean isSearchHighLighted = false;

		// Calling super first lets the default renderer set the text and default icon, which the
		// lines below then override.
		super.getTreeCellRendererComponent(tree, value, sel,
				expanded, leaf, row, hasFocus);
		this.setFont(tree.getFont());
        HashMap map = new HashMap();
		map.put("selected", new Boolean(sel));
		map.put("value", value);
		
		if(value instanceof CGHDefaultMutableTreeNode){
			isSearchTarget = ((CGHDefaultMutableTreeNode)value).isSearchTarget();
			isSearchHighLighted = ((CGHDefaultMutableTreeNode)value).isSearchHightLighted();
		}

		// The instance is reused for every row, so opacity is cleared each time; only a
		// highlighted search target turns opaque again.
		this.setOpaque(false);
		
		// Selection wins over search state. A highlighted search target is black on yellow, other
		// search targets are red, and everything else is black.
		if (sel)
		{
			this.setForeground (Color.white);
		}else{
			if(isSearchTarget){
				this.setForeground (Color.RED);
				if (isSearchHighLighted){
					this.setForeground (Color.black);
					this.setOpaque(true);
					this.setBackground (Color.YELLOW );
				}				
			}else{
				this.setForeground (Color.black);
			}		
		}
		
		// Plain values fall back to their toString text as the tooltip.
		String tooltipText = value.toString();		
		if(value instanceof CGHDefaultMutableTreeNode){
			tooltipText = ((CGHDefaultMutableTreeNode)value).getToolTipText();
		}
		this.setToolTipText(tooltipText);
		
		TreePath selPath = tree.getPathForRow(row);		
        // The last element of the row's path is cast to CGHDefaultMutableTreeNode, so every node
        // in this tree must be of that type.
        if ((selPath != null) && (selPath.getPath() != null )){
			map.put("selPath", selPath);
			Object[] hiearchy = selPath.getPath();
		
	        // check if there is user type defined
        	NodeType nodeType = 
        		NodeTypes.getNodeType(
        				((CGHDefaultMutableTreeNode)hiearchy[hiearchy.length -1]).getType());
        	NodeIcon nodeIcon = null;
        	if (nodeType!= null){
        		nodeIcon = nodeType.getNodeIcon();	
        	}
        	if(nodeIcon!= null){
	    		String type = nodeIcon.getType();
	    		String fullClassName = nodeIcon.getFileName();
	    		// The type is compared ignoring case, and the static icon's file name is resolved
	    		// as a resource relative to the Navigator class.
	    		if(type.equalsIgnoreCase("static")){
	    			if (fullClassName != null && fullClassName.length() > 0){
	    				this.setIcon(new ImageIcon(Navigator.class.getResource(fullClassName)));
	    			}
	    		}else{
	    			if (fullClassName != null && fullClassName.length() > 0){
						try {
							// The first constructor that getConstructors returns is called with
							// the map as its only argument. Any failure prints a stack trace and
							// leaves the icon set by super.
							Object nodeIterator = Class.forName(fullClassName).getConstructors()[0].newInstance(new Object[] { map });
							if (nodeIterator instanceof AbstractNodeIconSetter){
								((AbstractNodeIconSetter)nodeIterator).setIcon(this);
							}
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}					

	    			}
	    		}
        	}        	
        }    
		return this;
	}	
	
	/**
	 * Every cell reports a fixed 400 by 15 size, whatever its text.
	 */
	public Dimension getPreferredSize(){
		return new Dimension(400, 15);
	}
}
