/*
 * Base for menu selectors that captures the current tree selection from the shared static
 * properties map when constructed, and offers a helper that disables a menu on multi-selection.
 */
package com.telvizo.dna.navigator.nodetype.menuItemSelector;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.tree.TreePath;

public abstract class AbstractNodeMenuSelector implements INodeMenuSelector {

   public WorkSpace ws = null;
   public TreePath paths[] = null;
   public TreePath selPath = null;
   public CGHDefaultMutableTreeNode node = null;
   public boolean multiSelection = false;
   


   public static HashMap properties;
   
   public static void setProperties(HashMap properties)
   {
      AbstractNodeMenuSelector.properties = properties;
   }

   public AbstractNodeMenuSelector()
   {
      this.ws = WorkSpace.getInstance();
      this.multiSelection= false;
      // setProperties must have been called with a non-empty selPaths array first; node comes from
      // the first path, and two paths set multiSelection to true.
      this.paths = (TreePath[])properties.get("selPaths");
      if( paths.length > 1 ) {
         this.multiSelection = true;
      }
      this.selPath = paths[0];
      this.node = (CGHDefaultMutableTreeNode)this.selPath.getLastPathComponent();
   }
   

   public void disableOnMultiSelection( JMenu menu ) {
      menu.setEnabled( !this.multiSelection );
   }
}
