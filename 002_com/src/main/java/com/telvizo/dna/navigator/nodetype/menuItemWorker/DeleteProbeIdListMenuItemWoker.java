/*
 * Handles deleting the selected probe ID lists after a privilege check and a single confirmation.
 * Each selected list that a design filter uses is kept and its name collected, and every other
 * list is removed from the workspace collection. A result dialog then reports success, a general
 * error, or the kept lists. callCommandFlag makes getCommand return true with the
 * PROBE_ID_LIST_DELETED command.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.ScrollPaneLayout;
import javax.swing.SwingConstants;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class DeleteProbeIdListMenuItemWoker extends AbstractMenuItemWorker {

    private static Logger objLogger = Logger.getLogger(DeleteProbeIdListMenuItemWoker.class.getName());
    /**
     * Set to true only at the end of deleteProbeIdList, after the user has confirmed; getCommand
     * checks it right after the call.
     */
    private boolean callCommandFlag = false;

    public Object[] getCommand() {
        if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Delete Entities")) {
            deleteProbeIdList();
            if (callCommandFlag) {
                return new Object[]{true, "PROBE_ID_LIST_DELETED"};
            }
        }
        else {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Delete Entities"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
        }
        return new Object[]{false, null};
    }

    @SuppressWarnings("unchecked")
    private void deleteProbeIdList() {
        ProbeIdLists probeIdListCollection = ws.getProbeIdLists();
        if (probeIdListCollection == null) {
            return;
        }
        // When the collection is missing or no paths are selected, nothing is asked or deleted,
        // and getCommand reads the flag as any earlier call left it.
        TreePath[] selectedPaths = selPaths;
        if (selectedPaths == null || selectedPaths.length < 1) {
            return;
        }
        ProbeIdList probeIdList;

        // Confirmation is asked once for the whole selection and before any design filter check,
        // so the user is not told in advance which lists will be kept.
        int option2 = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.DELETE_PROBE_ID_LIST_CONFIRMATION), CGHMessages.getMessage(32040), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        if (option2 == JOptionPane.YES_OPTION) {
            probeIdList = null;
        } else {
            return;
        }

        int iConfirm = 1;
        ArrayList alAssociatedDesignFilter = new ArrayList();
        // Lists are looked up by the node id of each selected path. A list used in a design filter
        // is skipped rather than deleted, so a mixed selection deletes only the unused ones.
        for (int i = 0; i < selectedPaths.length; i++) {
            CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selectedPaths[i].getLastPathComponent();
            String id1 = node.getId();
            probeIdList = probeIdListCollection.getProbeIdListById(id1);
            boolean blUsedInDesignFilter = CytoUtil.isEntityUsedInDesignFilter(probeIdList);
            if(blUsedInDesignFilter){
                alAssociatedDesignFilter.add(probeIdList.getName());
            }
            if (!blUsedInDesignFilter ) {
                objLogger.debug("Deleted Probe ID List " + probeIdList.getName());
                probeIdListCollection.delete(probeIdList);
            }
        }
        // Only the last processed list is checked, unless it was kept for a design filter. If its
        // name still exists, a general error is shown instead of the filter report.
        if (!alAssociatedDesignFilter.contains(probeIdList.getName())
                && probeIdListCollection.getAllProbeIdListNamesList().contains(probeIdList.getName())) {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.DELETE_OTHER_USERS_PROBE_ID_LIST), CGHMessages.getMessage(32040), JOptionPane.ERROR_MESSAGE);
        }
        else {
            // With no kept lists the deletion is reported as done; otherwise the message depends
            // on how many names were collected.
            if (alAssociatedDesignFilter.size() == 0) {
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.PROBE_ID_LIST_DELETED), CGHMessages.getMessage(32040), JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                if (alAssociatedDesignFilter.size() == 1) {
                    // A single kept list is named through the message pattern.
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.PROBE_ID_LIST_IS_USED_IN_DESIGN_FILTER, new String[]{(String) alAssociatedDesignFilter.get(0)}), CGHMessages.getMessage(32040), JOptionPane.INFORMATION_MESSAGE);
                } else {
                    // Several kept names are shown as an HTML list, one per line; names X and Y
                    // give "<html>&nbsp;X<br/>&nbsp;Y<br/></html>".
                    String strFilterList = "<html>";
                    String message1 = CGHMessages.getMessage(CYTOMessageKeys.MULTIPLE_PROBE_ID_LIST_CANNOT_BE_DELETED);
                    for (Iterator it = alAssociatedDesignFilter.iterator(); it.hasNext();) {
                        strFilterList += "&nbsp;" + (String) it.next() + "<br/>";
                    }
                    strFilterList += "</html>";
                    JPanel pnlMain = new JPanel();
                    pnlMain.setLayout(new BorderLayout());
                    JPanel pnlTopPanel = new JPanel();
                    pnlTopPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
                    JLabel jlblHeadingTxt = new JLabel(message1);

                    JLabel jlblMessage = new JLabel(strFilterList);
                    jlblMessage.setVerticalAlignment(SwingConstants.TOP);
                    pnlTopPanel.add(jlblHeadingTxt);
                    // The list sits in a scroll pane with a preferred size of 100 by 80 pixels and
                    // a vertical scroll bar shown as needed, so a long list does not grow the
                    // dialog. The heading label is placed above it.
                    JScrollPane jspMessage = new JScrollPane(jlblMessage);
                    jspMessage.setBorder(null);
                    jspMessage.setLayout(new ScrollPaneLayout());
                    jspMessage.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                    jspMessage.setOpaque(true);
                    jspMessage.setPreferredSize(new Dimension(100, 80));
                    pnlMain.add(pnlTopPanel, BorderLayout.NORTH);
                    pnlMain.add(jspMessage, BorderLayout.CENTER);

                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), pnlMain, CGHMessages.getMessage(32040), JOptionPane.INFORMATION_MESSAGE);

                }
            }

        }
        // Reached on every path after the confirmation, including when an error or kept-list
        // message was shown, so the command is returned whenever the user said yes.
        callCommandFlag = true;
    }

}
