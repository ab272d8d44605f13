/*
 * Opens the QC metrics view for the records under the tree nodes selected in the workspace. All
 * selected paths must have the same depth; the type of the first selected node decides whether the
 * nodes are treated as designs or arrays, and their ids are passed to the persistence layer to
 * fetch matching record ids. The list is capped by a utility limit before the dialog opens, and
 * unsupported selections leave an error code.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.cytometrics.QCMetricsViewDialog;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * <p>
 * This worker class collects the record IDs of the selected tree nodes and opens the QC Metrics dialog
 * for them
 * </p>
 * 
 */
public class WShowQCMetricDialog extends Worker
{

    private WorkSpace ws = WorkSpace.getInstance();
    private static Logger objLogger = Logger.getLogger(WShowQCMetricDialog.class.getName());

    boolean display = true;

    @Override
    public boolean doJob()
    {
        TreePath[] paths = null;
        List<String> listRecId = null;
        try
        {
            // A value of the wrong type is logged and leaves paths null, which ends the job below.
            paths = (TreePath[]) ws.get(CGHWorkspaceKeys.SELECTED_NODE);
        }
        catch (ClassCastException ce)
        {
            objLogger.fatal(CGHUtil.getDebugMsg(1010, "Exception while fetching selected node. " + ce));
        }
        // An empty selection fails without setting an error code.
        if (null == paths || paths.length == 0) return false;
        TreePath first = paths[0];
        int nodeLevel = first.getPath().length;
        // Paths of different lengths mean nodes from different tree levels were mixed, which is
        // rejected with code 10039.
        for (int i = 1; i < paths.length; i++)
        {
            if (nodeLevel != paths[i].getPath().length)
            {
                errorCode = 10039;
                return false;
            }
        }
        // Only the first path's last node sets the type for the whole selection; the depth check
        // above keeps the other nodes at the same level.
        Object tn = paths[0];
        TreePath tn1 = (TreePath) tn;
        Object[] objects = tn1.getPath();
        CGHDefaultMutableTreeNode node1 = null;
        node1 = (CGHDefaultMutableTreeNode) (objects[objects.length - 1]);
        int type = node1.getType();
        String nodeName = null;
        int nNode = 0;
        switch (type)
        {
        // Type codes 1 and 20, and any code not listed, leave the id list null, so errorCode ends
        // as 81129 below.
        case 1:
        case 20:
            errorCode = 10039;
            break;
        case 1001:
            listRecId = getRecordIdsFromDesignNode(paths);
            break;
        case 1002:
            // Within this case the type is 1002, so nNode is 4 and nodeName is the node three
            // steps above the selected one; for a path of length 6 that is element 2.
            nNode = 1002 == type ? 4 : 5;
            Object[] nodes = paths[0].getPath();
            nodeName = nodes[nodeLevel - nNode].toString();
            // Array ids are fetched when that ancestor is the localized array-data label or "Array
            // Data", or when the root is "Array Data" or "Designs"; otherwise the list stays null.
            if (CGHMessages.getMessage(6084).equals(nodeName) || (null != nodeName && nodeName.equals("Array Data")))
            {
                listRecId = getRecordIdsFromArrayNode(paths);
            }
            if ("Array Data".equals(nodes[0].toString()) || "Designs".equals(nodes[0].toString()))
            {
                listRecId = getRecordIdsFromArrayNode(paths);
            }
            break;
        default:
            errorCode = 10039;
        }
        // Success needs a non-empty id list, and it stays true even when the limit check below
        // skips the dialog.
        boolean status = listRecId != null && listRecId.size() > 0;
        if (status)
        {
            try
            {
                QCMetricsViewDialog qcDialog;
                int size = listRecId.size();
                // A limit of -1 skips the dialog, and a smaller limit keeps only the first
                // limitVal ids, so 120 ids with a limit of 100 open the view on the first 100.
                int limitVal = CytoUtil.validateNumberOfRecordsInQCMetricDialog(size);
                if (limitVal != -1)
                {
                    if (limitVal != size) listRecId = listRecId.stream().limit(limitVal).collect(Collectors.toList());
                    qcDialog = new QCMetricsViewDialog(listRecId);
                    qcDialog.display();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                objLogger.error(new CGHException(1000, e));
            }
        }
        else
        {
            // Overrides any earlier code, including 10039 from the type switch.
            errorCode = 81129;
        }

        return status;
    }

    /**
     * utility method to get interesting genomic records' record ids from Design node selection
     */
    private List<String> getRecordIdsFromDesignNode(TreePath[] paths)
    {
        List<String> listDesignId = new ArrayList<String>();
        for (int n = 0; n < paths.length; n++)
        {
            // Design ids come from the last component of each path; a path without components
            // aborts the lookup with 10039 and returns null.
            if (paths[n].getPath() == null)
            {
                errorCode = 10039;
                return null;
            }
            CGHDefaultMutableTreeNode cNode = (CGHDefaultMutableTreeNode) (paths[n].getLastPathComponent());
            listDesignId.add(cNode.getId());
        }
        try
        {
            // The ids are passed with the "Design" selector under the CGH_METRIC_RECORD_IDS query;
            // persistence failures are logged and give a null result.
            return (List<String>) PersistenceManager.getReference().getValue("Record", null,
                    "CGH_METRIC_RECORD_IDS", new Object[]
                    { "Design", listDesignId });
        }
        catch (CGHException | IncompleteImportException e)
        {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }
        return null;
    }

    /**
     * utility method to get interesting genomic records' record ids from Array node selection
     */
    private List<String> getRecordIdsFromArrayNode(TreePath[] paths)
    {
        // Same lookup as for designs, but with the "array" selector and without the empty-path
        // check.
        List<String> listArrayId = new ArrayList<String>();
        for (int n = 0; n < paths.length; n++)
        {
            CGHDefaultMutableTreeNode cNode = (CGHDefaultMutableTreeNode) (paths[n].getLastPathComponent());
            listArrayId.add(cNode.getId());
        }
        try
        {
            return (List<String>) PersistenceManager.getReference().getValue("Record", null,
                    "CGH_METRIC_RECORD_IDS", new Object[]
                    { "array", listArrayId });

        }
        catch (CGHException | IncompleteImportException e)
        {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }
        return null;
    }

}
