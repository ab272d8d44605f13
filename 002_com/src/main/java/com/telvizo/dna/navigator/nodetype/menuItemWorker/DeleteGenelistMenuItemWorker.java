/*
 * Handles the delete action for gene list nodes after a privilege check. It asks the user to
 * confirm and warns about lists used in the global track gene list. getCommand calls
 * deleteGeneList, which only sets callCommandFlag and the static refresh flag and removes nothing
 * itself. When the flag is set, getCommand returns true with the DELETE_GENELIST command;
 * otherwise it returns false and null.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.TracksGlobalList;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class DeleteGenelistMenuItemWorker extends AbstractMenuItemWorker {

    /**
     * Set by deleteGeneList to report that the user confirmed the deletion; getCommand reads it
     * right after the call.
     */
    private boolean callCommandFlag = false;
    /**
     * Set to true once a deletion is confirmed; nothing in this class sets it back to false.
     */
    public static boolean REFRESH_GENELIST_WITHOUT_TIME_CHECK = false;

    public Object[] getCommand() {
        if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Delete Entities")) {
            deleteGeneList();
            if (callCommandFlag) {
                return new Object[]{true, "DELETE_GENELIST"};
            }
        }
        else {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Delete Entities"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
        }
        return new Object[]{false, null};
    }

    @SuppressWarnings("unchecked")
    private void deleteGeneList() {
        GeneLists listOfGeneList = ws.getListOfGeneList();
        if (listOfGeneList == null) {
            return;
        }
        TreePath[] selectedPaths = selPaths;
        if (selectedPaths == null || selectedPaths.length < 1) {
            return;
        }
        boolean isUsedInGlobalList = false;
        List isUsedInGeneList = new ArrayList();
        int selectedGeneListCount = 0;

        // Counts the selected lists whose names appear in the global gene list and collects those
        // names for the warning.
        for (int i = 0; i < selectedPaths.length; i++) {
            CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selectedPaths[i].getLastPathComponent();
            String id1 = node.getId();
            GeneList oGeneList = listOfGeneList.getGeneListById(id1);

            if ((TracksGlobalList.getGlobalGeneList()).contains(oGeneList.getName())) {
                isUsedInGlobalList = true;
                selectedGeneListCount++;
                isUsedInGeneList.add(oGeneList.getName());

            }
        }

        if (isUsedInGlobalList) {
            // If every selected list is in the global gene list, there is nothing left to delete,
            // so an error is shown and the action stops.
            if (selectedGeneListCount == selectedPaths.length) {
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31399), CGHMessages.getErrorMessage(2005), JOptionPane.ERROR_MESSAGE);
                callCommandFlag = false;
                return;
            }
            int count = 0;
            String denyGenelist = "";
            String tempList = "";
            // build a comma separated list of the protected gene lists, wrapping lines at about 100 characters
            for (Iterator gLitr = isUsedInGeneList.iterator(); gLitr.hasNext();) {
                String strGeneList = (String) gLitr.next();
                count++;
                // Before a name is appended that would push the current line past 100 characters,
                // the line is flushed into denyGenelist with a <br>. The next name then starts a
                // fresh line without a leading comma.
                if ((tempList.length() + strGeneList.length()) > 100) {
                    denyGenelist = denyGenelist + tempList + "<br>";
                    tempList = "";
                }
                if (count == 1) {
                    tempList = tempList + strGeneList;
                    if (count == isUsedInGeneList.size())
                        denyGenelist = denyGenelist + strGeneList;
                    continue;
                }
                // On the last name the pending line is flushed, so names a, b and c give "a, b,
                // c". A single name is copied directly by the count == 1 branch.
                if (count == isUsedInGeneList.size()) {
                    if (tempList.equals(""))
                        tempList = tempList + strGeneList;
                    else
                        tempList = tempList + ", " + strGeneList;
                    denyGenelist = denyGenelist + tempList;
                } else {
                    if (tempList.equals(""))
                        tempList = tempList + strGeneList;
                    else
                        tempList = tempList + ", " + strGeneList;
                }

            }

            int option = CGHJOptionPane.showConfirmDialog(CGHUIManager.frame,
                    CGHMessages.getPattern(31400, new Object[]{(denyGenelist)}),
                    CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION);

            // A YES answer (0) continues to the general confirmation; any other answer stops with
            // callCommandFlag false.
            if (option == 0) {
                // do nothing
            } else {
                callCommandFlag = false;
                return;
            }
        }

        //to confirm delete
        int option2 = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(10067), CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Declining the final confirmation returns before the flags are set, so callCommandFlag
        // keeps the value it had before this call.
        if (option2 == JOptionPane.YES_OPTION) {
            // delete .. do nothing
        } else {
            return;
        }

        REFRESH_GENELIST_WITHOUT_TIME_CHECK = true;
        callCommandFlag = true;
    }
}
