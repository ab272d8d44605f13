/*
 * Renames the array behind the selected navigator node throughout the data tree. It first
 * refreshes the workspace from the data source, then prompts until the user cancels, re-enters the
 * current name, or gives a name that passes the length checks and is neither taken by a full or
 * half array nor refused by the global display name check. Every full and half array carrying the
 * old name is renamed, together with the matching leaf nodes under the selected node's
 * grandparent. Then the SAF list flag is reset and CGHUtil is told that an array or SAF row
 * changed.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.Objects;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

public class RenameArrayInDataMenuItemWoker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        return renameArrayInDataNode();
    }

    private Object[] renameArrayInDataNode() {
        String name;
        String arrayID;
        
        // refresh the workspace from the data source before renaming
        AbstractPersistenceType pt = AbstractPersistenceType.getInstance();
        pt.updateWsFromDataSource();
        
        CGHDefaultMutableTreeNode curNode = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
        arrayID = curNode.getId();
        IMicroArray ma = ws.getMicroArrays().getMicroArrayByID(arrayID);
        String oldName = ma.getName();
        String name1 = oldName;
        boolean isValiNewName = true;
        while (isValiNewName) {
            // Each prompt starts from the old name, not from the last rejected entry. A null
            // result means the dialog was cancelled.
            name = JOptionPane.showInputDialog(CGHUIManager.frame, CGHMessages.getMessage("Enter new name for array"),
                            name1);
            if (name == null) {
                return null;
            }
            if (name.trim().length() < 1) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6008));
                isValiNewName = true;
                continue;
            }
            // Both length limits use the trimmed text, so "  ab  " passes as 2 characters, but the
            // untrimmed text is what gets compared and stored.
            if (name.trim().length() > 50) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
                        "VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) } ), CGHMessages.getMessage(2005),
                        JOptionPane.WARNING_MESSAGE);
                isValiNewName = true;
                continue;
            }

            MicroArray[] microArrays;
            MicroArray[] halfMicroArrays;
            // Entering the old name unchanged ends the rename with null. The comparison is exact,
            // so the old name with an extra space goes on to the checks.
            if (name.equals(name1)) {
                return null;
            }
            boolean isNewNameNotExistInSAFRow = CGHUtil.validateGlobalDisplayName(null,
                    ((MicroArray) ma).getSAFRowData(), name);

            microArrays = ws.getMicroArrays().getAllMicroArraysWithThisName(name);
            halfMicroArrays = ws.getMicroArrays().getHalfAllMicroArraysWithThisName(name);
            //some other array in data with the same name
            if ((!isNewNameNotExistInSAFRow) || (microArrays != null && microArrays.length >= 1)) {
                isValiNewName = true;
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6219), CGHMessages
                        .getMessage(2), JOptionPane.ERROR_MESSAGE);
                continue;
            } else {
                if (halfMicroArrays != null && halfMicroArrays.length >= 1) {
                    isValiNewName = true;
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(6219), CGHMessages
                            .getMessage(2), JOptionPane.ERROR_MESSAGE);
                    continue;
                }
            }

            // Tree nodes are searched from the selected node's grandparent down, so matching
            // leaves outside that subtree keep their old text.
            TreeNode parent = curNode.getParent().getParent();
            // These old-name lookups run only after the new name was shown to be unused, so they
            // find only arrays still carrying the old name.
            MicroArray maArrays[] = ws.getMicroArrays().getAllMicroArraysWithThisName(oldName);
            for (int i = 0; i < maArrays.length; i++) {
                maArrays[i].setName(name);
                setUserObject(parent, name, maArrays[i].getId());
            }

            MicroArray maArrays_0[] = ws.getMicroArrays().getHalfAllMicroArraysWithThisName(oldName);
            for (int i = 0; i < maArrays_0.length; i++) {
                maArrays_0[i].setName(name);
                setHalfUserObject(parent, name, maArrays_0[i].getId());
            }

            ws.getMicroArrays().resetFlagSAFList();
            CGHUtil.setIsArrayDeletedOrSafRowUpdated(true);
            return new Object[] { true, "ARRAY_RENAMED" };
        }
        return null;
    }

    /**
     * Walks the subtree depth first and renames each leaf of type 5 whose id equals the given id.
     * Any other child, including a null one, goes to the recursive call, where null simply
     * returns. For example, a parent holding a folder with two type 5 leaves with ids "a" and "b"
     * renames only the "a" leaf when called with "a".
     */
    private void setUserObject(TreeNode node, String name, String id) {
        if (node == null)
            return;
        for (int index = 0; index < node.getChildCount(); index++) {
            CGHDefaultMutableTreeNode tempChild = (CGHDefaultMutableTreeNode) node.getChildAt(index);
            // leaf array nodes (type 5) with this id get the new name
            if (tempChild != null && tempChild.getType() == 5
                    && Objects.equals(tempChild.getId(), id) && tempChild.isLeaf()) {
                tempChild.setUserObject(name);
            } else {
                setUserObject(tempChild, name, id);
            }
        }
    }

    /**
     * Same depth-first walk as setUserObject, but it matches leaves of type 25, so the half-array
     * nodes get the new name.
     */
    private void setHalfUserObject(TreeNode node, String name, String id) {
        if (node == null)
            return;
        for (int index = 0; index < node.getChildCount(); index++) {
            CGHDefaultMutableTreeNode tempChild = (CGHDefaultMutableTreeNode) node.getChildAt(index);
            // leaf half array nodes (type 25) with this id get the new name
            if (tempChild != null && tempChild.getType() == 25
                    && Objects.equals(tempChild.getId(), id) && tempChild.isLeaf()) {
                tempChild.setUserObject(name);
            } else {
                setHalfUserObject(tempChild, name, id);
            }
        }
    }

}
