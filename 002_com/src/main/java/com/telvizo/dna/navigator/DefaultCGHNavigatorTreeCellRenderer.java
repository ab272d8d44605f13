package com.telvizo.dna.navigator;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.dna.navigator.nodetype.NodeIcon;
import com.telvizo.dna.navigator.nodetype.NodeType;
import com.telvizo.dna.navigator.nodetype.NodeTypes;
import com.telvizo.dna.navigator.nodetype.nodeIconSetter.AbstractNodeIconSetter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * To display tree node icon as default icon for generics
 */
public class DefaultCGHNavigatorTreeCellRenderer extends DefaultTreeCellRenderer {
    private static final long serialVersionUID = 1843694963658236151L;


	/**
	 * Get the component of icon to display according to the defined node type icon @ NodeIcon
	 * 
	 * @param tree the Navigator Tree
	 * @param value the tree node element 
	 * @param sel selected or not
	 * @param expanded expanded or not
	 * @param leaf leaf or not
	 * @param row at the row
	 * @param hasFocus has focus or not
	 * 
	 * @return the UI component
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		JLabel component = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		// Set after super so the base renderer's selection colour is overridden: white on selected
		// rows, black otherwise.
		component.setForeground(sel ? Color.white : Color.black);

		String tooltip = null;
		if (value instanceof CGHDefaultMutableTreeNode) {
			CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) value;
			tooltip = node.getToolTipText();
		} else {
			// Throws NullPointerException if the tree hands in a null value.
			tooltip = value.toString();
		}
		component.setToolTipText(tooltip);

		
		TreePath treePath =tree.getPathForRow(row);
		// Rows outside the visible range have no path; the label is returned with text and tooltip
		// but no custom icon.
		if(treePath==null||treePath.getPath()==null)
		{
			return component;
		}
		
		Object path[] = treePath.getPath();
		
		// Assumes every node in this tree is a CGHDefaultMutableTreeNode; any other type throws
		// ClassCastException here. The node comes from the row's path, not from value.
		CGHDefaultMutableTreeNode node =(CGHDefaultMutableTreeNode) path[path.length -1];

		// Setup icon for the node
		NodeType nodeType = NodeTypes.getInstance().getNodeType(node.getType());
		if (nodeType != null) {
			NodeIcon nodeIcon = nodeType.getNodeIcon();

			if (nodeIcon != null) {
				String type = nodeIcon.getType();
				String name = nodeIcon.getFileName();

				// A "static" icon is a resource path resolved relative to ImageResource; other
				// types treat the name as a class name.
				if ("static".equalsIgnoreCase(type)) {
					if (name != null && name.length() > 0) {
						component.setIcon(new ImageIcon(ImageResource.class.getResource(name)));
					}
				} else {
					// Otherwise the file name is the class of an icon setter
					if (name != null && name.length() > 0) {
						try {
							Map<String, Object> pms = new HashMap<String, Object>();
							pms.put("selected", sel);
							pms.put("value", value);
							pms.put("selPath", treePath);

							Class<?> cls = Class.forName(name);
							// Uses the first public constructor, which must take the single map
							// argument; the map keys "selected", "value" and "selPath" are what
							// the setter receives.
							Object iconSetter = cls.getConstructors()[0].newInstance(pms);
							// Classes that are not icon setters are built but ignored, leaving the
							// default icon.
							if (iconSetter instanceof AbstractNodeIconSetter) {
								AbstractNodeIconSetter nodeIconSetter = (AbstractNodeIconSetter) iconSetter;
								nodeIconSetter.setIcon(component);
							}
						} catch (SecurityException e) {
							// Reflection failures are only printed so one bad node type does not
							// stop painting the tree.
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
		
		return component;
	}
	
	@Override
	public Dimension getPreferredSize() {
		
		Dimension dm = super.getPreferredSize();
		
		if(dm != null){
			// Adds 70 pixels of width to leave room beyond the default measurement; height is
			// unchanged.
			dm = new Dimension(dm.width + 70, dm.height);
		}
		
		return dm;
	}
	
}
