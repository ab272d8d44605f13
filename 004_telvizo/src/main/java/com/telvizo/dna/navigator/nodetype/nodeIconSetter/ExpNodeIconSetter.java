/*
 * Decorates the tree label of an experiment node by looking up the experiment whose id matches the
 * last component of the selected path. It sets the tooltip from the experiment's ownership and,
 * for read-only or shared experiments, also sets the icon. A second block then checks whether the
 * node is the workspace's selected experiment. If it is, that block overwrites the tooltip,
 * colours the text and may swap in the read-only icon, so it wins over the first pass.
 */
package com.telvizo.dna.navigator.nodetype.nodeIconSetter;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;

import java.awt.Color;
import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * IconSetter for experiment node
 * Adds a tooltip indicating the exp. type and follows a different method for setting exp icons.
 */
public class ExpNodeIconSetter extends CGHDefaultNodeIconSetter {

    public ExpNodeIconSetter(HashMap map) {
        super(map);
    }

    @Override
    public void setIcon(JLabel label) {
        // The workspace's selected experiment is only compared with the node id after the
        // ownership tooltip has been built.
        Experiment expWs = ws.getSelectedExperiment();
        CGHDefaultMutableTreeNode selectedExperimentNode = (CGHDefaultMutableTreeNode) selPath.getLastPathComponent();
        String selNdId = selectedExperimentNode.getId();

        Experiment selectedExperiment = ws.getExperiments().getExperimentById(selNdId);

        // Branch order matters: a global experiment gets only the GLOBAL owner tooltip and keeps
        // its current icon even if it is also read-only.
        if (selectedExperiment != null && selectedExperiment.isGlobal()) {
            String OWNER_STR = "<br><B>Owner: </B>GLOBAL";
            labelToolTip = "<HTML><B>Experiment: </B>" + selectedExperimentNode.getUserObject().toString() + OWNER_STR;
            label.setToolTipText(labelToolTip);
        } else if (selectedExperiment != null && selectedExperiment.isReadOnly()) {
            label.setIcon(ReadOnlyIcon);
            String userName = AbstractPersistenceType.getInstance().getUserNameForPersonId( selectedExperiment.getOwner_id() );
            // When no user name is found the owner line is left out entirely.
            String OWNER_STR = userName != null? "<br><B>Owner: </B>" + userName : "";
            labelToolTip = "<HTML><B>Read-Only Experiment: </B>" + selectedExperimentNode.getUserObject().toString() + OWNER_STR;
            label.setToolTipText(labelToolTip);
        } else if (selectedExperiment != null) {
            // A shared-to value that is null or only whitespace counts as not shared, so the icon
            // is kept and the tooltip is just the node text.
            String sharedTo = AbstractPersistenceType.getInstance().getSharedUsersforEntity(selNdId);
            if (sharedTo != null && sharedTo.trim().length() > 0) {
                URL genUrl = Navigator.class.getResource("SharedExp.png");
                Icon sicon = new ImageIcon(genUrl);
                label.setIcon(sicon);
                labelToolTip = "<HTML><B>Experiment: </B>" + selectedExperimentNode.getUserObject().toString() + "<br><B>Shared To: </B>" + sharedTo;
                label.setToolTipText(labelToolTip);
            } else {
                label.setToolTipText(selectedExperimentNode.getUserObject().toString());
            }
        }
        // Runs after the ownership branches, so for the selected experiment its tooltip replaces
        // theirs; blue text becomes white when the row is selected.
        if (expWs != null && expWs.getId().equals(selNdId)) {
            labelToolTip = "<html><b>" + CGHMessages.getMessage(6181) + ": </B>"
                    + selectedExperimentNode.getUserObject().toString();
            label.setToolTipText(labelToolTip);

            label.setForeground(Color.blue);
            if (selected) {
                label.setForeground(Color.white);
            }
            // The read-only icon is applied only if the inherited icon is loaded; the owner comes
            // from the experiment found by node id.
            if (expWs.isReadOnly() && ReadOnlyIcon != null) {
                label.setIcon(ReadOnlyIcon);
                String userName = AbstractPersistenceType.getInstance().getUserNameForPersonId(selectedExperiment.getOwner_id());
                String OWNER_STR = userName != null ? "<br><B>Owner: </B>" + userName : "";
                labelToolTip = "<html><b>" + CGHMessages.getMessage(6181) + ": </B>"
                        + selectedExperimentNode.getUserObject().toString() + OWNER_STR;
                label.setToolTipText(labelToolTip);
            }

        }
    }
}
