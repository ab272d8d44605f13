/*
 * Marks the design behind the first selected navigator node as the default GEML design after
 * checking its genome build and asking the user to confirm. The default settings are loaded into
 * the workspace first, because the default build and the allow-other-build flag are read from that
 * settings map. On success it stores the design id under the default GEML design key and returns
 * the SET_DEFAULT_GEML command with a true flag. A failed check, a declined dialog or no selection
 * returns null.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class is responsible to get the command.
 */
public class SetDefaultGEML extends AbstractMenuItemWorker {
    
    @Override
    public Object[] getCommand() {
        // Must run before the lookup below, otherwise the common default settings map may not be
        // in the workspace yet.
        CGHUtil.loadDeafultSettingsToWorkspace();
        HashMap settingsMap = (HashMap)ws
                        .get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);       
        // Appending "" turns a missing entry into the text "null", which then matches no design
        // build.
        String defaultBuild = settingsMap.get(
                        CytoWorkspaceKeys.DEFAULT_GENOME_BUILD)+"";
        
        // parseBoolean gives true only for "true" in any case, so a missing or other value forbids
        // non-default builds.
        Boolean allowOtherBuild = 
            Boolean.parseBoolean(
                        settingsMap.get(CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT)+"");
        
        String id = null;
        TreePath selPaths[] = null; 
        try {
            selPaths = 
                (TreePath[])WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_NODE);
            // With no selection, id stays null and the method returns null at the end; only the
            // first selected path is used.
            if(selPaths != null && selPaths.length != 0){
                CGHDefaultMutableTreeNode lastNode = (CGHDefaultMutableTreeNode) selPaths[0]
                                                .getLastPathComponent();
                id = lastNode.getId();
                Design design = ws.getDesigns().getDesignById(id);
                // The build check runs only when other builds are not allowed, and it blocks
                // before any confirmation is shown.
                if(!allowOtherBuild && !defaultBuild.equals(design.getGenomeBuild())) {
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                        CGHMessages.getMessage(80415), 
                        CGHMessages.getMessage(2005),
                        JOptionPane.ERROR_MESSAGE);
                    return null;
                }
                
                final int confirmResult = CGHJOptionPane.showConfirmDialog(
                                CGHUIManager.getParentComponent(), 
                                CGHMessages.getPattern(80357, new Object[]{id}),
                                CGHMessages.getMessage(5157),     
                                JOptionPane.YES_NO_OPTION);
                
                // OK_OPTION and YES_OPTION are both 0, so choosing Yes passes this test.
                if(confirmResult != JOptionPane.OK_OPTION) {
                    return null;
                } else {
                    ws.set(CytoWorkspaceKeys.DEFAULT_GEML_DESIGN_ID, id);
                }
            }            
        } catch (ClassCastException e) {
            e.printStackTrace();
        } 
        // Also covers a ClassCastException on the selection, which is only printed.
        if(id == null){
            return null;
        }
        return new Object[]{true, "SET_DEFAULT_GEML"};
    }
}
