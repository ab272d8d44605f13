/*
 * Rebuilds a navigator node's children from the shared WorkSpace singleton as three folder nodes,
 * added in a fixed order: gene lists, tracks and probe id lists. Each folder's label comes from
 * CGHMessages, and each entry becomes a leaf holding the entry's name and id. A folder is added
 * even when its source is null or empty, so a non-null node always ends up with exactly three
 * children.
 */
package com.telvizo.dna.navigator.navigatorDataWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;

/**
 * This is the class contains implementation of job of entity list node.
 *
 */
public class EntityListNavigatorDataWorker extends AbstractNavigatorDataWorker {

    /**
     * The constructor.
     * @param node The node.
     */
    public EntityListNavigatorDataWorker(CGHDefaultMutableTreeNode node) {
        super(node);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker
     * #doJob
     * (com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode)
     */
    @Override
    public boolean doJob(CGHDefaultMutableTreeNode node) {
        WorkSpace ws = WorkSpace.getInstance();
        if (node != null) {
            // Clearing first makes the job repeatable: calling doJob again on the same node
            // replaces the three folders instead of appending a second set.
            node.removeAllChildren();
            // gene list folder
            CGHDefaultMutableTreeNode temp_node = new CGHDefaultMutableTreeNode(
                    CGHMessages.getMessage(6111), null, 20);
            GeneLists g_list = null;
            g_list = ws.getListOfGeneList();
            if (g_list != null && g_list.size() != 0) {
                for (int i = 0; i < g_list.size(); i++) {
                    // Indexes getGeneListList() with a bound taken from g_list.size(), so it
                    // assumes both report the same length.
                    temp_node.add(new CGHDefaultMutableTreeNode(g_list.getGeneListList().get(i)
                            .getName(), g_list.getGeneListList().get(i).getId(), 21));
                }
            }
            node.add(temp_node);

            // track folder
            temp_node = new CGHDefaultMutableTreeNode(
                    CGHMessages.getMessage(30254), null, 23);
            Tracks tracks = ws.getTracks();
            if (tracks != null && tracks.getAllTracksCount() != 0) {
                // getAllTracks() returns a raw list, so each element is cast to Track when its
                // name and id are read.
                ArrayList tmp_tracks = tracks.getAllTracks();
                for (int i = 0; i < tmp_tracks.size(); i++) {
                    temp_node.add(new CGHDefaultMutableTreeNode(
                            ((Track) tmp_tracks.get(i)).getTrackName(),
                            ((Track) tmp_tracks.get(i)).getId(), 24));
                }
            }
            node.add(temp_node);

            // probe id list
            temp_node = new CGHDefaultMutableTreeNode(
                    CGHMessages.getMessage(32017), null, 32);
            ProbeIdLists pids = ws.getProbeIdLists();
            if (pids != null && pids.getAllProbeIdListsCount() != 0) {
                // The guard tests getAllProbeIdListsCount(), but the leaves come from
                // getUniqueProbeIdList(), so the number of leaves follows that list rather than
                // the count.
                ArrayList tmp_pids = pids.getUniqueProbeIdList();
                for (int i = 0; i < tmp_pids.size(); i++) {
                    temp_node.add(new CGHDefaultMutableTreeNode(
                            ((ProbeIdList) tmp_pids.get(i)).getName(),
                            ((ProbeIdList) tmp_pids.get(i)).getId(), 33));
                }
            }
            node.add(temp_node);
        }
        // Returns true on every path, including a null node, where nothing is touched.
        return true;

    }

}
