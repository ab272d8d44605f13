/*
 * Sets up the tree label for a design node. It looks up the design whose ID is the rendered path's
 * last node, picks an icon from the design type and multi-pack status, adds the owner's name to
 * the tooltip and marks default designs in the label text. Separately, and whether or not a design
 * is found, nodes whose ID matches two message texts or a fixed string are drawn bold italic in
 * blue when they are the first selected node. The rendered path, workspace, icons and selection
 * flag are fields inherited from CGHDefaultNodeIconSetter.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class SampleMgmtDesignNodeIconSetter extends CGHDefaultNodeIconSetter {

    public SampleMgmtDesignNodeIconSetter(HashMap outerMap) {
        super(outerMap);
    }

    @Override
    public void setIcon(JLabel renderer) {
        // The last path component must be a CGHDefaultMutableTreeNode, or the cast throws
        // ClassCastException.
        Object[] pathNodes = selPath.getPath();
        // Design Node ID is the last node value.
        String nodeName = ((CGHDefaultMutableTreeNode) pathNodes[pathNodes.length - 1])
                .getId();
        Design design = ws.getDesigns().getDesignById(nodeName);

        ImageIcon designIcon = null;
        if (null != design) {
            String str = design.getType();
            URL imgURL = null;
            // Only type "cgh", in any case, gets the CGH or SNP icons. A DesignWrapper instance
            // counts as SNP, and a multi-pack design ID selects the MP variant. Every other type
            // loads build.png.
            if (str.equalsIgnoreCase("cgh")) {
                //different icon for the SNP
                if (design instanceof DesignWrapper) {
                    designIcon = CGHUtil.isMultiPackDesign(design.getId()) ? snpMPicon : snpIcon;
                }
                else {
                    designIcon = CGHUtil.isMultiPackDesign(design.getId()) ? cghMPIcon : cghIcon;
                }
            } else {
                imgURL = ImageResource.class.getResource("build.png");
                designIcon = new ImageIcon(imgURL);
            }    

            //set ToolTip for sample mgmt. design node
            String strOwner = AbstractPersistenceType.getInstance().getUserNameForPersonId(design.getOwner_id());
            // Appends the owner to whatever tooltip the renderer already carries, using HTML so
            // the line break is rendered.
            renderer.setToolTipText("<HTML>" + renderer.getToolTipText() + "<br><B>" + CGHMessages.getMessage(CYTOMessageKeys.ONLY_OWNER) + ": </B>"+ strOwner);
            
            if ( design.isDefaultGeml() ) {
                // Default designs keep the existing label text with a bold italic suffix, while
                // all others have their text replaced by the node ID.
                renderer.setText("<HTML>" + renderer.getText() + "<B><i>(" + CGHMessages.getMessage(80475) + ")</i></B></html>");
            }
            else {
                renderer.setText(nodeName);
            } 
            
            //set icon
            renderer.setIcon(designIcon);            
        }

        // highlight the special nodes when they are the first selected node
        if (  ( nodeName.equalsIgnoreCase(CGHMessages.getMessage(31054)) ) ||
              ( nodeName.equalsIgnoreCase(CGHMessages.getMessage(31124)) ) ||
              ( nodeName.equalsIgnoreCase("Only Stats & Params") ) ) {
            Object o1 = WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_NODE);
            if (o1 != null) {
                // SELECTED_NODE holds a TreePath array. Only its first entry is compared, so the
                // highlight applies only when this node is the first selected one.
                TreePath[] paths = (TreePath[])o1;
                Object o = paths[0].getLastPathComponent();
                if (o != null) {
                    CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode)o;
                    if (node.getId().equals(nodeName)) {
                        renderer.setFont(new Font(renderer.getFont().getName(), Font.BOLD | Font.ITALIC, renderer.getFont().getSize()));
                        renderer.setForeground(Color.BLUE);
                        // While the cell is selected, white replaces the blue set just above.
                        if(selected) {
                            renderer.setForeground(Color.white);
                        }
                    }
                }
            }
        }
    }

}
