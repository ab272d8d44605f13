/*
 * Adds probe ids to a probe id list chosen in the workspace by creating a new version of that list
 * rather than changing the old one. The selection, the ids to add and the description all come
 * from WorkSpace keys. The ids are deduplicated, and any already in the latest version are
 * dropped. A new version is persisted and registered only if at least one id remains, and a dialog
 * reports the added and skipped counts in either case.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.util.ArrayList;
import java.util.HashSet;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This worker class adds the probeId(s) to a selected ProbeList under
 * CreateProbeIdList node.
 *
 *
 */
public class WAddToExistingProbeIdList extends Worker {

    @Override
    public boolean doJob() {
        WorkSpace workspace = WorkSpace.getInstance();
        ProbeIdLists probeIdLists = workspace.getProbeIdLists();
        int newProbeIdsAddCount = 0;
        int duplicatesSkippedCount = 0;
        HashSet<String> probeIdSet;
        ArrayList<String> probeIdListNonDupe;
        ProbeIdList selectedProbeIdList = (ProbeIdList) workspace.get(CGHWorkspaceKeys.PROBE_ID_LIST_NAME);
        if (selectedProbeIdList != null) {
            ArrayList<String> probeIdListToBeAdded = (ArrayList<String>) workspace.get(CGHWorkspaceKeys.PROBE_ID_LIST_PROBES_LIST);
            if (probeIdListToBeAdded != null) {
                // Passing through a HashSet removes repeated input ids, but the original input
                // order is not kept.
                probeIdSet = new HashSet<>(probeIdListToBeAdded);
                probeIdListNonDupe = new ArrayList<>(probeIdSet);
                selectedProbeIdList = probeIdLists.getLatestVersionObject(selectedProbeIdList);
                // The version is the part after "v". For example, id "PL12v3" splits into "PL12"
                // and "3", so the new id is "PL12v4".
                String[] splitId = selectedProbeIdList.getId().split("v");
                int oldVersion = Integer.parseInt(splitId[1]);
                ProbeIdList newProbeIdList = new ProbeIdList();
                newProbeIdList.setId(splitId[0] + "v" + (oldVersion + 1));
                newProbeIdList.setName(selectedProbeIdList.getName());
                newProbeIdList.setOwner_id(AbstractPersistenceType.getInstance().getOwnerId());
                newProbeIdList.setDescription((String) workspace.get(CGHWorkspaceKeys.NEW_PROBE_ID_LIST_DESCRIPTION));
                try {
                    ArrayList latestProbeIds = selectedProbeIdList.getLatestProbeIdList();
                    // Example: latest holds [a,b] and the input is [b,c,c]. The set gives {b,c},
                    // so b is skipped (1) and c is added (1). The new version then holds only [c],
                    // not the merged list.
                    for (int i = 0; i < probeIdListNonDupe.size(); i++) {
                        if (latestProbeIds.contains(probeIdListNonDupe.get(i))) {
                            probeIdListNonDupe.remove(i);
                            // Stepping back after remove() re-checks the element that shifted into
                            // slot i, which would otherwise be skipped.
                            i--;
                            ++duplicatesSkippedCount;
                        } else {
                            ++newProbeIdsAddCount;
                        }
                    }
                    // With nothing new to add, no version is created, though the dialog still
                    // reports the counts.
                    if (newProbeIdsAddCount != 0) {
                        newProbeIdList.setProbeIdList(probeIdListNonDupe);
                        PersistenceManager.getReference().setValue("ProbeIdList", newProbeIdList.getId(), "Create", newProbeIdList, null);
                        probeIdLists.addProbeIdList(newProbeIdList);
                    }
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(
                            32046,
                            new Object[]{newProbeIdsAddCount, duplicatesSkippedCount, newProbeIdList.getName()}),
                            CGHMessages.getMessage(32015), 1);
                } catch (Throwable t) {
                    // Any failure removes the half-built new version from the workspace, prints the
                    // error and reports failure.
                    workspace.getProbeIdLists().delete(newProbeIdList);
                    try {
                        throw t;
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    // Returns false for any failure inside the try, including the persistence call
                    // and the dialog.
                    return false;
                }
                return true;
            }
        }
        // Reached when no list is selected or no ids to add are in the workspace.
        return false;
    }
}
