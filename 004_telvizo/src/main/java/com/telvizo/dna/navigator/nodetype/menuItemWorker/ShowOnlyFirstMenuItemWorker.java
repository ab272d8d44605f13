/*
 * Builds display information for the gene list selected in the navigator and hands it on through
 * the properties map under "GeneListInfo". It returns {true, null} on success. A null info result
 * shows a warning, and an exception is printed; both cases end in {false, null}.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.GeneListInfo;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;

import javax.swing.JOptionPane;

public class ShowOnlyFirstMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        try {
            // Only the first selected path is read, and its last node's id is taken as the gene
            // list id.
            CGHDefaultMutableTreeNode genelistNode = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
            GeneLists oGeneLists = ws.getListOfGeneList();
            com.telvizo.cgh.dal.entity.GeneList selectedGL = oGeneLists.getGeneListById(genelistNode.getId());
            GeneListInfo gInfo[] = PlotUtil.getGeneListInfoObject(selectedGL);
            if (gInfo != null) {
                // ShowOnlySecondMenuItemWorker reads this same properties key.
                properties.put("GeneListInfo", gInfo);
                return new Object[]{true, null};
            } else {
                JOptionPane.showMessageDialog(CGHUIManager.frame, "Invalid genelist, Cant Apply", CGHMessages
                        .getMessage(2004), JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Object[]{false, null};
    }

}
