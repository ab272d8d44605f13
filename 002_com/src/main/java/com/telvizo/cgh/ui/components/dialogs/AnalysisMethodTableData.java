/*
 * Supplies a paginated table of workflows, either analysis methods for the current application
 * context or FE workflows whose analysis type parameter is "CGH". The constructor picks the column
 * headings, reads the page size and pagination visibility, and then calls
 * setDisabledAnalysisMethods to gather the workflow ids referenced by the settings and reset a
 * per-workflow cache. isCellEditable fills that cache lazily to decide whether a row's Disable
 * checkbox may be changed. setValueAt writes the new flag to the workflow and to the workspace's
 * Workflows. Rows are mapped to list positions through getActualRowNumber from the pagination
 * base.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class AnalysisMethodTableData extends PaginationTableModel {
    private static final long serialVersionUID = 108617605899517361L;

    /**
     * These column indices are shared by getValueAt, setValueAt, isCellEditable and both heading
     * arrays, so the headings must keep this order.
     */
    public static final int NO_COLUMN_INDEX = 0;
    public static final int NAME_COLUMN_INDEX = 1;
    public static final int CREATION_DATE_COLUMN_INDEX = 2;
    public static final int CREATOR_COLUMN_INDEX = 3;
    public static final int STATUS_COLUMN_INDEX = 4;
    public static final int DISABLE_COLUMN_INDEX = 5;
    public static final int ACTION_COLUMN_INDEX = 6;
    /**
     * Built-in method names; a workflow whose name exactly equals one of these fails the first
     * disable condition.
     */
    private final List<String> defaultAnalysisMethodList =
    		Stream.of(
    				CGHMessages.getMessage(CYTOMessageKeys.DEFAULT_ANALYSIS_METHOD_CGH_V2),
					CGHMessages.getMessage(CYTOMessageKeys.DEFAULT_ANALYSIS_METHOD_CGH_SNP_V2),
					CGHMessages.getMessage(CYTOMessageKeys.MOSAIC_ANALYSIS_METHOD),
					"Single Cell Recommended Analysis Method",
					"Single Cell Small Aberration Analysis Method",
					"Single Cell Long Low Aberration Analysis Method",
					"Default Irregular Ploidy Analysis").collect(Collectors.toList());
    
    /**
     * Cache keyed by workflow id. The first two entries come from
     * createValidDisableAnalysisMethodConditionForRow, and an ownership flag is appended as the
     * third on the first editability check. setDisabledAnalysisMethods empties it.
     */
    private Map<String, List<Boolean>> validConditionsOfDisableAnalysisMethod;

    /**
     * Entries taken from the settings values that start with "Workflow", compared against workflow
     * ids by the second disable condition.
     */
    private Set<String> designMappingWfs = null; // workflow id

    protected String columnNames[] = null;

    /**
     * The list that view rows index into through getActualRowNumber. It is loaded lazily in
     * analysis-method mode and rebuilt on every getRowCount otherwise.
     */
    List<Workflow> workflowList = null;
    WorkSpace ws = WorkSpace.getInstance();
    boolean isanalysisMethod = true;

    private Set<String> disabledAnalysisMethods = null;
    private static Logger objLogger = Logger
            .getLogger(InputOutputDefaultSettingsDialog.class.getName());
    private String currentUserName = "";
    /**
     * Set only in setDisabledAnalysisMethods when the user holds the "Configure Settings"
     * privilege; once true it makes every row count as owned.
     */
    private boolean isAdmin;

    /**
     * Passing true shows analysis methods, and false shows CGH FE workflows under a workflow-name
     * heading.
     */
    public AnalysisMethodTableData(boolean inAnalysisMethod) {
        isanalysisMethod = inAnalysisMethod;
        if (inAnalysisMethod) {
            columnNames = new String[] {
                    CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO),
                    CGHMessages.getMessage(CYTOMessageKeys.METHOD_NAME),
                    CGHMessages.getMessage(CYTOMessageKeys.CREATION_DATE),
                    CGHMessages.getMessage(CYTOMessageKeys.CREATOR),
                    CGHMessages.getMessage(CYTOMessageKeys.STATUS),
                    CGHMessages.getMessage(CYTOMessageKeys.DISABLE),
                    CGHMessages.getMessage(CYTOMessageKeys.ACTION) };

        } else {
            columnNames = new String[] {
                    CGHMessages.getMessage(CYTOMessageKeys.SERIAL_NO),
                    CGHMessages.getMessage(CYTOMessageKeys.WORKFLOW_NAME),
                    CGHMessages.getMessage(CYTOMessageKeys.CREATION_DATE),
                    CGHMessages.getMessage(CYTOMessageKeys.CREATOR),
                    CGHMessages.getMessage(CYTOMessageKeys.STATUS),
                    CGHMessages.getMessage(CYTOMessageKeys.DISABLE),
                    CGHMessages.getMessage(CYTOMessageKeys.ACTION) };

        }
        // Reads the rows-per-page count from the property, falling back to 25 when it is not set.
        NO_OF_RECORDS_PER_PAGE = CGHUtil.getProperty("NO_OF_RECORD_IN_WORKFLOW_ANALYSIS_TEMPLATE", 25);
        isPaginationPanelVisible = CytoUtil.isShowPaginationPanel();

        currentUserName = AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();

        setDisabledAnalysisMethods();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * Analysis-method mode loads workflows by the application context name only when the list is
     * null or empty, so a list set through setWorkflowList survives. The other mode recomputes the
     * filtered list on each call. The total size goes to getActualRowCount from the pagination
     * base.
     */
    @SuppressWarnings("unchecked")
    public int getRowCount() {
        if (isanalysisMethod) {
            if (workflowList == null || workflowList.size() == 0) {
                workflowList =
                        ws.getWorkflows().getWorkflowListByType(CGHUtil
                                .getApplicationContextName(((Integer) ws
                                        .get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue()));
            }
        } else {
            workflowList = getWorkflowList();
        }
        if (workflowList != null) {
            return getActualRowCount(workflowList.size());
        }
        return 0;
    }

    public void setWorkflowList(List<Workflow> inData) {
        workflowList = inData;
    }

    /**
     * Uses the English locale, so month abbreviations do not depend on the machine's default
     * locale.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);

    public Class<?> getColumnClass(int col) {
        if (col == DISABLE_COLUMN_INDEX) {
            return Boolean.class;
        }
        return super.getColumnClass(col);
    }

    @Override
    public Object getValueAt(int row, int column) {
        int actualRowNumber = getActualRowNumber(row);
        Workflow workflow = workflowList.get(actualRowNumber);
        switch (column) {

            case NO_COLUMN_INDEX:
                // Numbering uses the position in the full list, so it continues across pages
                // instead of restarting at 1.
                return actualRowNumber + 1;
            case NAME_COLUMN_INDEX:
                return workflow.getName();
            case CREATION_DATE_COLUMN_INDEX:
                // The creation date column shows the workflow's last-updated time, or "--" when
                // there is none.
                return workflow.getLastUpdated() != null
                        ? dateFormat.format(workflow.getLastUpdated())
                        : "--";
            case CREATOR_COLUMN_INDEX:
                return AbstractPersistenceType.getInstance()
                        .getUserNameForPersonId(workflow.getOwner_id());
            case STATUS_COLUMN_INDEX:
                String postAnalysisCaptionString = "Private";
                if (workflow.isShared()) {
                    postAnalysisCaptionString = "Public";
                }
                return postAnalysisCaptionString;
            case DISABLE_COLUMN_INDEX:
                return workflow.isDisable();
            case ACTION_COLUMN_INDEX:
                return "View/Edit";
            default:
                return "";
        }

    }

    /**
     * Only Boolean edits to the Disable column act; the flag is set on the workflow object and
     * also passed to the workspace's Workflows for storage.
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (DISABLE_COLUMN_INDEX == columnIndex && value instanceof Boolean) {
            Workflow workflow = workflowList.get(getActualRowNumber(rowIndex));
            workflow.setDisable(((Boolean) value).booleanValue());
            ws.getWorkflows().enableDisableAnalysisMethod(workflow, ((Boolean) value).booleanValue());
        }
    }
    /**
     * The Action column is always editable. The Disable column needs the "Configure Settings"
     * privilege and all three cached conditions true: the workflow is not built-in, it is not
     * referenced in the design mapping, and the user is an admin or the creator.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
    	boolean returnVal = false;
		switch (columnIndex) {

		case DISABLE_COLUMN_INDEX:
			if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
				String wFId = workflowList.get(getActualRowNumber(rowIndex)).getId();
				if (!validConditionsOfDisableAnalysisMethod.containsKey(wFId)) {
					validConditionsOfDisableAnalysisMethod.put(
							wFId, createValidDisableAnalysisMethodConditionForRow(getActualRowNumber(rowIndex)));
				}
				// A size of 2 means the ownership flag has not been added yet; after the add the
				// list has 3 entries, so the flag is appended once per cache fill. Creator names
				// are compared trimmed and without regard to case.
				if (validConditionsOfDisableAnalysisMethod.get(wFId) != null
						&& validConditionsOfDisableAnalysisMethod.get(wFId).size() == 2) {
					if (currentUserName == null || currentUserName.isEmpty()) {
						currentUserName = AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
					}
					boolean isOwner = isAdmin
							|| String.valueOf(getValueAt(rowIndex, CREATOR_COLUMN_INDEX)).trim()
									.equalsIgnoreCase(currentUserName.trim());
					validConditionsOfDisableAnalysisMethod.get(wFId).add(isOwner);

					objLogger.debug("Creator" + getValueAt(rowIndex, CREATOR_COLUMN_INDEX));
				}
				List<Boolean> list = validConditionsOfDisableAnalysisMethod.get(wFId);
				// For example, a workflow named "Default Irregular Ploidy Analysis" gets false as
				// its first entry, so its Disable cell stays read-only for every user.
				returnVal = list.get(0) && list.get(1) && list.get(2);
			}
			break;
		case ACTION_COLUMN_INDEX:
			returnVal = true;
			break;
		}
		return returnVal;
	}

    /**
     * Unlike getRowCount, this always loads by application context whatever the mode, and it
     * returns an empty list rather than null.
     */
    public List<Workflow> getWorkflowLists() {
        if (workflowList == null || workflowList.size() == 0) {
            workflowList =
                    ws.getWorkflows().getWorkflowListByType(CGHUtil
                            .getApplicationContextName(((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT))
                                    .intValue()));
        }
        if (workflowList == null) {
            workflowList = new ArrayList<Workflow>();
        }
        return workflowList;
    }

    /** Returns the "FE" workflows whose FE_ANALYSIS_TYPE_SELECTED parameter is "CGH" **/
    public List<Workflow> getWorkflowList() {
        Workflows wks = ws.getWorkflows();
        List<Workflow> onlyCGHWFList = new ArrayList<Workflow>();
        if (wks != null) {

            List<Workflow> sortedList =
                    wks.getWorkflowListByType("FE");
            int sortedListSize = 0;
            if (sortedList != null && sortedList.size() > 0) {
                sortedListSize = sortedList.size();
                for (int i = 0; i < sortedListSize; i++) {
                    if (sortedList.get(i) != null) {
                        String applicationValue =
                                (String) sortedList.get(i).getParamValueByParamKey("FE_ANALYSIS_TYPE_SELECTED");
                        // Null entries are skipped, and the parameter must equal "CGH" exactly,
                        // with case counting.
                        if (applicationValue != null && applicationValue.equals("CGH"))
                            onlyCGHWFList.add(sortedList.get(i));
                    }

                }
            }
        }
        return onlyCGHWFList;

    }

    public Set<String> getDisabledAnalysisMethods() {
        return disabledAnalysisMethods;
    }

    /**
     * Reloads the current settings into the workspace and rebuilds designMappingWfs from their
     * values. It also sets isAdmin and empties the condition cache, so editability is recomputed
     * against the new mapping.
     */
    public void setDisabledAnalysisMethods() {
        HashMap<String, String> settings = CGHUtil.loadCurrentSettingsToWorkspace();
        if (designMappingWfs != null) {
            designMappingWfs.clear();
        } else {
            designMappingWfs = new HashSet<String>();
        }
        if (settings != null) {
            try {
                HashMap resultMap = (HashMap) settings;
                Iterator iterator = resultMap.keySet().iterator();
                String key;
                Object caValue;

                String designSettings;
                String[] designSplitStrings;
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    caValue = resultMap.get(key);
                    designSettings = String.valueOf(caValue);
                    // Each value is split on "; " and only pieces that begin with "Workflow" are
                    // kept; a value of "WorkflowA; xyz" adds "WorkflowA" and drops "xyz".
                    designSplitStrings = designSettings.split("; ");
                    for (String targetString : designSplitStrings) {
                        if (targetString == null || targetString.indexOf("Workflow") != 0)
                            continue;
                        designMappingWfs.add(targetString);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the settings is logged at debug level and leaves
                // whatever ids were gathered so far.
                objLogger.debug("In setDisabledAnalysisMethods", e);
            }
        }
        if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
            isAdmin = true;
        }
        if (validConditionsOfDisableAnalysisMethod == null) {
        	validConditionsOfDisableAnalysisMethod = new HashMap<String, List<Boolean>>();
        } else {
        	validConditionsOfDisableAnalysisMethod.clear();
        }

    }

    public Set<String> getDesignMappingWfs() {
        return designMappingWfs;
    }

    public List<String> getDefaultAnalysisMethodList() {
        return defaultAnalysisMethodList;
    }

    /**
     * Builds the first two conditions for the workflow at a position in the full list; the
     * ownership flag is added later by isCellEditable.
     */
    private List<Boolean> createValidDisableAnalysisMethodConditionForRow(int actualRowNumber) {
        Workflow workflow = workflowList.get(actualRowNumber);
        List<Boolean> disableConditionList = new ArrayList<Boolean>();
        // condition 1 is not default workflow
        disableConditionList.add(!defaultAnalysisMethodList.contains(workflow.getName()));
        // condition 2 AM is not set in design mapping
        disableConditionList.add((designMappingWfs == null || !designMappingWfs.contains(workflow.getId())));
        return disableConditionList;
    }

    /**
     * Returns the cached list for the workflow at the given index, or null when isCellEditable has
     * not yet filled it. The list has two or three entries, depending on whether the ownership
     * flag has been appended.
     */
    public List<Boolean> getValidCondtionsOfDisableAnalysisMethod(int rowIndex) {
        String wFId = workflowList.get(rowIndex).getId();
    	List<Boolean> returnList;
    	try {
    		returnList = validConditionsOfDisableAnalysisMethod.get(wFId);
    	} catch (Exception e) {
    		e.printStackTrace();
    		returnList = createValidDisableAnalysisMethodConditionForRow(rowIndex);
    		validConditionsOfDisableAnalysisMethod.put(wFId, returnList);
    	}
        return returnList;
    }
}
