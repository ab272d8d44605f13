/*
 * Searches one column of a design for a text and records the matching row in the workspace. The
 * design comes from the DESIGN_PANE key, or else from the selected experiment's first design. The
 * search runs only if the requested column is one of the design's display names. A hit is stored
 * both as the table starting row and as the externally selected row, so the next search starts
 * from there.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.Iterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker to search a column of the selected design for a text
 */
@Deprecated
public class WSearch extends Worker {
    private String errorMessage = "";

    /**
     * Use Log4j to record exception information
     */
    private static Logger objLogger = Logger.getLogger(WSearch.class.getName());

    /**
     * doJob
     * 
     * @return
     *  true | false, return true if success, else return false.
     */
    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        WorkSpace workspace = WorkSpace.getInstance();

        // This value is never set to true, so false is returned only when there is no workspace or
        // selected experiment, or when the column is not found.
        boolean bSuccess = false;

        if (workspace != null) {
            Experiment expSelected = workspace.getSelectedExperiment();
            if (expSelected != null) {

                String arrayId = (String) workspace.get(CGHWorkspaceKeys.DESIGN_PANE);
                // If no design is given, the first design of the experiment is used, and an
                // experiment without designs ends with true.
                if (arrayId == null) {

                    String designIds[] = expSelected.getDesignIds();
                    if (designIds == null || designIds.length == 0) {
                        objLogger.debug(CGHUtil.getDebugMsg(1010, "No array added to experiment."));
                        return true;
                    }
                    arrayId = designIds[0];
                }

                Design design = workspace.getDesigns().getDesignById(arrayId);
                String searchStr = (String) workspace.get(CGHWorkspaceKeys.SEARCH_TEXT);
                String columnName = (String) workspace.get(CGHWorkspaceKeys.SEARCH_COLUMN);
                // The SEARCH_DIRECTION value is passed to search as its alternateGeneSymbol
                // argument, and TABLE_STARTING_ROW is passed as the row to start from.
                int alternateGeneSymbol = (Integer) workspace.get(CGHWorkspaceKeys.SEARCH_DIRECTION);
                int nStart = (Integer) workspace.get(CGHWorkspaceKeys.TABLE_STARTING_ROW);
                Iterator iter = null;
                try {
                    iter = design.getAllDisplayNames().values().iterator();
                } catch (CGHException e) {
                    e.printStackTrace();
                }
                boolean bfound = false;
                // The column name must equal a display name exactly, including case.
                while (iter.hasNext()) {
                    String strColumn = iter.next().toString();
                    if (columnName.equals(strColumn)) {
                        bfound = true;
                        break;
                    }
                }
                if (bfound) {
                    Boolean bMatchCase = (Boolean) workspace.get(CGHWorkspaceKeys.SEARCH_CASE);
                    // A missing match-case or whole-word option defaults to false.
                    boolean bMatchCase_ = false;
                    if (bMatchCase != null) {
                        bMatchCase_ = bMatchCase.booleanValue();
                    }

                    Boolean bWholeWord = (Boolean) workspace.get(CGHWorkspaceKeys.FIND_WHOLE_WORD);
                    boolean bWholeWord_ = false;
                    if (bWholeWord != null) {
                        bWholeWord_ = bWholeWord.booleanValue();
                    }

                    // The value -1 means no match; it also stays -1 when search throws, and in
                    // both cases the table rows are left unchanged.
                    int searchResult = -1;

                    try {
                        searchResult = design.search(searchStr, columnName,
                                bMatchCase_, bWholeWord_, alternateGeneSymbol,
                                nStart);
                    } catch (CGHException e) {
                        e.printStackTrace();
                    } catch (IncompleteImportException e) {
                        e.printStackTrace();
                    }

                    if (searchResult != -1) {
                        // For example, a hit at row 42 sets both TABLE_STARTING_ROW and
                        // EXTERNALLY_SELECTED_ROW to 42.
                        workspace.set(CGHWorkspaceKeys.TABLE_STARTING_ROW, new Integer(searchResult));
                        workspace.set(CGHWorkspaceKeys.EXTERNALLY_SELECTED_ROW,
                                new Integer(searchResult));
                    }
                    // True is returned whether or not a match was found, and this path skips the
                    // exit debug message.
                    return true;
                }
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return bSuccess;

    }
}
