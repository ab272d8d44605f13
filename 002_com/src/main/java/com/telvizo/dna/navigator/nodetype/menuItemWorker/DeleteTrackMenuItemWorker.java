/*
 * Handles deleting the selected tracks after a privilege check. With an RDBMS persistence layer,
 * deleteTrack sorts the selection into preloaded tracks, tracks referenced elsewhere, and the
 * rest. It then either confirms and deletes all of them, or warns, drops the protected ones and
 * deletes the remainder on confirmation. Completing sets the static refresh flag and
 * callCommandFlag, which makes getCommand return true with the DELETE_DETAILS_OF_TRACK command.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.TrackSettingDialog;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class DeleteTrackMenuItemWorker extends AbstractMenuItemWorker {

    /**
     * Set to true whenever deleteTrack completes; nothing in this class sets it back to false.
     */
    public static boolean REFRESH_TRACK_WITHOUT_TIME_CHECK = false;
    private boolean callCommandFlag = false;


    public Object[] getCommand() {
        boolean isCurUserHasMessProvlg = true;
        if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Delete Entities")) {
            isCurUserHasMessProvlg = false;
        }
        if (isCurUserHasMessProvlg) {
            deleteTrack();
            if (callCommandFlag) {
                return new Object[]{true, "DELETE_DETAILS_OF_TRACK"};
            }
        }
        else {
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Delete Entities"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
        }
        return new Object[]{false, null};
    }

    @SuppressWarnings("unchecked")
    private void deleteTrack() {
        Tracks trackCollection = ws.getTracks();
        if (trackCollection == null) {
            return;
        }
        TreePath[] selectedPaths = selPaths;
        if (selectedPaths == null || selectedPaths.length < 1) {
            return;
        }

        // depLstTracks holds referenced tracks that are not preloaded, and depLstTracks1 holds
        // preloaded tracks. deleteTrackList starts with every selected track in selection order.
        List depLstTracks = new ArrayList();
        List depLstTracks1 = new ArrayList();
        List deleteTrackList = new ArrayList();
        Track track;
        Track oDepSoftDeleteTrack = null;

        int count = 0;

        boolean isTrackRef = false;
        boolean hasRef = false;
        // Without an RDBMS persistence layer the whole block is skipped, so no track is checked or
        // deleted, yet the flags below are still set.
        if (AbstractPersistenceType.getInstance().isRDBMS()) {
            for (int i = 0; i < selectedPaths.length; i++) {
                CGHDefaultMutableTreeNode node = (CGHDefaultMutableTreeNode) selectedPaths[i].getLastPathComponent();
                String id1 = node.getId();
                track = trackCollection.getTrackWithId(id1);
                deleteTrackList.add(track);
                // count tracks how many selected tracks have names in
                // TrackSettingDialog.PRE_LOADED_TRACKS.
                if (TrackSettingDialog.PRE_LOADED_TRACKS.contains(track.getTrackName())) {
                    depLstTracks1.add(track);
                    count++;
                }
                try {
                    //check if any references are present.
                    isTrackRef = (Boolean) PersistenceManager.getReference().getValue("Track", track.getId(), "GET_REFERENCES_FOR_TRACK", null);
                    if (!isTrackRef) {
                        isTrackRef = AbstractPersistenceType.getInstance().checkIfCytoEntityReferencesPresent(track.getId(), false);
                    }
                    if (!isTrackRef) {
                        //for Track Filter
                        isTrackRef = CytoUtil.isEntityUsedInDesignFilter(track);
                    }
                    if (!isTrackRef) {
                        isTrackRef = AbstractPersistenceType.getInstance().verifyTrackReferenceInTemplateNMethods(track);
                    }
                } catch (CGHException e) {
                    e.printStackTrace();
                } catch (IncompleteImportException e) {
                    e.printStackTrace();
                }
                // A preloaded track is never also put in depLstTracks, so the two protected lists
                // stay disjoint.
                if (isTrackRef && !depLstTracks1.contains(track)) {
                    depLstTracks.add(track);
                    hasRef = true;
                }
            }
            // With no preloaded and no referenced tracks, the user confirms once and every
            // selected track is deleted.
            if (!(count > 0 || hasRef)) {
                //to confirm delete
                int option = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.DELETE_TRACK_CONFIRMATION), CGHMessages.getMessage(30898), JOptionPane.YES_NO_OPTION);
                // Answering no here leaves callCommandFlag false and returns without deleting.
                if (option != JOptionPane.YES_OPTION) {
                    callCommandFlag = false;
                    return;
                }
                if (option == JOptionPane.YES_OPTION) {
                    // delete      
                    if (deleteTrackList.size() > 0) {
                        for (Iterator trackItr = deleteTrackList.iterator(); trackItr.hasNext();) {
                            oDepSoftDeleteTrack = (Track) trackItr.next();
                            ws.getTracks().delete(oDepSoftDeleteTrack);
                        }
                    }
                }
            }


            else {
                // Both lists are built in selection order, so this equality means every selected
                // track is preloaded. Likewise depLstTracks equals deleteTrackList when every
                // selected track is referenced and none is preloaded. Either case leaves nothing
                // to delete and stops with an error.
                if (depLstTracks1.equals(deleteTrackList)) {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(31394), CGHMessages.getErrorMessage(2005), JOptionPane.ERROR_MESSAGE);
                    callCommandFlag = false;
                    return;
                }
                if (depLstTracks.equals(deleteTrackList)) {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.DELETE_TRACK_ERROR));
                    callCommandFlag = false;
                    return;
                }

                // Starts at 1, which is JOptionPane.NO_OPTION, so the deletion is abandoned unless
                // one of the dialogs below returns YES.
                int intUserOption = 1;
                // The protected tracks are removed before the user is asked. For example,
                // selecting A (preloaded), B (referenced) and C gives count 1, depLstTracks1 [A]
                // and depLstTracks [B]. This branch leaves [C] and deletes it if the user answers
                // yes.
                if (count > 0 && deleteTrackList.size() > 0 && depLstTracks.size() > 0) {
                    deleteTrackList.removeAll(depLstTracks1);
                    deleteTrackList.removeAll(depLstTracks);
                    intUserOption = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SOME_SEL_TRACKS_FOR_DELETE_ARE_GLOBAL_REFERENCED), " Error Deleting Track(s)", JOptionPane.YES_NO_OPTION);

                } else {
                    // Only preloaded tracks are protected in this case, so only they are dropped
                    // before the user is asked.
                    if (count > 0 && deleteTrackList.size() > 0) {
                        deleteTrackList.removeAll(depLstTracks1);
                        intUserOption = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(80282), " Error Deleting Track(s)", JOptionPane.YES_NO_OPTION);

                    } else if (depLstTracks.size() > 0 && deleteTrackList.size() > 0) {
                        // Only referenced tracks are protected in this case, so only they are
                        // dropped before the user is asked.
                        deleteTrackList.removeAll(depLstTracks);
                        intUserOption = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SOME_SEL_TRACKS_FOR_DELETE_ARE_REFERENCED), " Error Deleting Track(s)", JOptionPane.YES_NO_OPTION);
                    }

                }
                if (intUserOption != JOptionPane.YES_OPTION) {
                    callCommandFlag = false;
                    return;
                }
                //delete
                if (!deleteTrackList.isEmpty()) {
                    for (Iterator trackItr = deleteTrackList.iterator(); trackItr.hasNext();) {
                        oDepSoftDeleteTrack = (Track) trackItr.next();
                        ws.getTracks().delete(oDepSoftDeleteTrack);
                    }
                }
            }


        }
        // Reached after any completed deletion, and also when the RDBMS block was skipped.
        REFRESH_TRACK_WITHOUT_TIME_CHECK = true;
        callCommandFlag = true;
    }

}
