/*
 * Sets whether a menu item is enabled for the selected navigator tree node. The item is disabled
 * when the node is tied to one of two folders whose names are CGHMessages 31054 and 31124, and it
 * is always disabled when several nodes are selected.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JMenuItem;
import javax.swing.tree.TreeNode;

public class DeleteSAFFileNodeMenuItemSelector extends DefaultCGHNodeMenuItemSelector
{
     public boolean addMenuItem(JMenuItem item)
     {
        // Returns false only when no node is set; every other path returns true, even when the
        // item ends up disabled.
        if(node==null)
            return false;

        String id = node.getId();
        int type = node.getType();

        // For type 1002 only the grandparent's name is checked, so a node two levels below either
        // named folder is disabled.
        if(type==1002)
        {
            TreeNode parent = node.getParent();
            if(parent!=null) {
	      TreeNode parentOfParent = parent.getParent();
	      if(parentOfParent!=null) {
		      String name = parentOfParent.toString();
		      if(name.equalsIgnoreCase(CGHMessages.getMessage( 31054 ))||
		         name.equalsIgnoreCase(CGHMessages.getMessage( 31124 )))	      
		      {
                          item.setEnabled(false);
		      }
	      }
            }
        }
        else if(type==1001)
        {
            // For type 1001 the node is disabled if its own id is one of the two folder names;
            // otherwise its parent's name is checked.
            if(id.equalsIgnoreCase(CGHMessages.getMessage( 31054 ))||
               id.equalsIgnoreCase(CGHMessages.getMessage( 31124 )))
            {
                item.setEnabled(false);
            }
            else
            {
                TreeNode parent = node.getParent();
                if(parent!=null)
                {
                    String name = parent.toString();
                    if(name.equalsIgnoreCase(CGHMessages.getMessage( 31054 ))||
                       name.equalsIgnoreCase(CGHMessages.getMessage( 31124 )))
                    {
                        item.setEnabled(false);
                    }
                }
            }
        }

        // Runs after the type checks, so a multiple selection disables the item regardless of node
        // type.
        if (multiSelection) {   // disallow multi selection
            item.setEnabled( false );
        }

        return true;
     }
 }
