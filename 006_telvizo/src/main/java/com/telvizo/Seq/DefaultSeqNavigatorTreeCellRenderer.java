/*
 * Draws each navigator tree row as a label whose colour shows selection and search state and whose
 * icon comes from its node type. The Swing default renderer builds the label first. This method
 * then resets opacity and colour, sets the tooltip, and looks up the node type of the node at the
 * end of that row's tree path. That type's icon is either a static image resource or a class built
 * by reflection; the class gets a map of the selection flag, the cell value and the row path, and
 * sets the icon on the label.
 */
package com.telvizo.Seq;

import com.telvizo.Seq.application.framework.SeqDefaultMutableTreeNode;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.dna.navigator.nodetype.NodeIcon;
import com.telvizo.dna.navigator.nodetype.NodeType;
import com.telvizo.dna.navigator.nodetype.NodeTypes;
import com.telvizo.dna.navigator.nodetype.nodeIconSetter.AbstractNodeIconSetter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class DefaultSeqNavigatorTreeCellRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		JLabel comp = (JLabel) super.getTreeCellRendererComponent(tree, value,
				isSelected, expanded, leaf, row, hasFocus);

		comp.setFont(tree.getFont());
		// Handed to the icon setter's constructor; "selPath" is added only once the row is known
		// to have a path.
		HashMap props = new HashMap();
		
		props.put("selected", new Boolean(isSelected));
		props.put("value", value);
		
		boolean searchTarget = false, highLighted = false;
		
		if (value instanceof SeqDefaultMutableTreeNode) {
			searchTarget = ((SeqDefaultMutableTreeNode) value).isSearchTarget();
            highLighted = ((SeqDefaultMutableTreeNode)(value)).isSearchHightLighted();
		}
		
		// Reset on every call because the default renderer returns the same label for all rows;
		// only a highlighted search target turns opacity back on.
		comp.setOpaque(false);

		// Selection wins over search state, so a selected search target is drawn white and never
		// yellow.
		if (isSelected) {
			comp.setForeground(Color.white);
		}
		else if (searchTarget) {
			comp.setForeground(Color.RED);
            
            if ( highLighted )
            {
                // to draw the background of the label with the bg color
                comp.setOpaque(true);
                comp.setBackground(Color.YELLOW);
            }
		}
		
		else {
			comp.setForeground(Color.black);
		}

		comp.setToolTipText(value.toString());

		// Get path for current row
		TreePath selPath = tree.getPathForRow(row);
		if ((selPath == null) || (selPath.getPath() == null))
		{
			return comp;
		}
		else {
			props.put("selPath", selPath);
		}

		Object path[] = selPath.getPath();

		// get the current SeqDefaultMutableTreeNode
		SeqDefaultMutableTreeNode node = (SeqDefaultMutableTreeNode) path[path.length - 1];
		
		// get the node type
		NodeType nodeType = NodeTypes.getInstance().getNodeType(node.getType());
		NodeIcon nodeIcon = null;
		if (nodeType != null) {
			nodeIcon = nodeType.getNodeIcon();
		}

		if (nodeIcon != null) {
			String iconType = nodeIcon.getType();
			String value1 = nodeIcon.getFileName();

			// A "static" type, in any case, names an image resource found relative to Navigator;
			// any other type names a class to instantiate.
			if (iconType.equalsIgnoreCase("static")) {
				if (value1 != null && value1.length() > 0) {
					comp.setIcon(new ImageIcon(Navigator.class
							.getResource(value1)));
				}
			} else {
				if (value1 != null && value1.length() > 0) {

					try {
						Class cls = Class.forName(value1);
						// The first public constructor is called with the props map as its one
						// argument; reflection fixes no constructor order, so a setter class with
						// one public constructor is called predictably.
						Constructor ctor = cls.getConstructors()[0];
						Object instance = ctor
								.newInstance(new Object[] { props });
						if (instance instanceof AbstractNodeIconSetter) {

							AbstractNodeIconSetter nodeIconSetter = (AbstractNodeIconSetter) instance;
							nodeIconSetter.setIcon(comp);
						}

					}
					catch(SecurityException se)
					{
						se.printStackTrace();
					}
					catch (ClassNotFoundException e)
					{
						e.printStackTrace();
					}
					catch(IllegalArgumentException ie)
					{
						ie.printStackTrace();
					}
					catch(InstantiationException iee)
					{
						iee.printStackTrace();
					}
					catch(IllegalAccessException iae)
					{
						iae.printStackTrace();
					}
					catch(InvocationTargetException ite)
					{
						ite.printStackTrace();
					}
					
				}
			}

		}
		return comp;
	}

	public Dimension getPreferredSize() {
		return new Dimension(400, 15);
	}
}
