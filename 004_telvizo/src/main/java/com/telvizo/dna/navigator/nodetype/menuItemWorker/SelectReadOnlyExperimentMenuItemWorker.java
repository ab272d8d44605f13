/*
 * Decides whether the experiment chosen in the navigator can be restored in read-only form, using
 * the inherited properties map and the shared workspace ws. It reads the statistics type, the
 * experiment and its experimental condition from properties. It then resets workspace flags
 * according to the experiment's CGH version and either returns the RESTORE_EXPERIMENT command or
 * shows a message and leaves the command null. The method returns null only when no experiment was
 * supplied; otherwise it returns an array whose first element is true.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import javax.swing.JOptionPane;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SelectReadOnlyExperimentMenuItemWorker extends AbstractMenuItemWorker {

    @Override
    public Object[] getCommand() {
        String cmd = null;
        String statsType = (String) properties.get("statsType");
        Experiment experiment = (Experiment) properties.get("selectedExpt");
        AbstractExperimentalCondition expCond = (AbstractExperimentalCondition) properties.get("experimentalCondition");
        String selectedABRResult = null;
        String selectedArrayCNVResult = null;
        String selectedoutliername = null;
        String selectedMetricSetResult = null;
        String selectedFewRepsStatsResult = null;
        Filters filters = ws.getFilters();
        Object frResult = null;
        // Each filter id held by the condition is resolved against the workspace filters, and a
        // filter that is not found yields a null Conditions. The metric-set filter is looked up
        // only when the persistence layer reports RDBMS.
        if (expCond != null) {
            Filter abrFilter = filters.getFilterById(expCond.getAbrFilterId());
            final Conditions abrCondition = (abrFilter == null ? null : abrFilter.getConditions());
            Filter featFilter = filters.getFilterById(expCond.getFeatureFilterId());
            final Conditions featCondition = (featFilter == null ? null : featFilter.getConditions());
            Filter arrayCNVFilter = filters.getFilterById(expCond.getArrayFilterId());
            final Conditions arrayCNVCondition = (arrayCNVFilter == null ? null : arrayCNVFilter.getConditions());

            Filter designCNVFilter = filters.getFilterById(expCond.getDesFilterId());
            final Conditions designCNVCondition = (designCNVFilter == null ? null : designCNVFilter.getConditions());

            if (AbstractPersistenceType.getInstance().isRDBMS()) {
                Filter metricSetFilter = filters.getFilterById(expCond.getMetricSetFilterId());
                final Conditions metricSetCondition = (metricSetFilter == null ? null : metricSetFilter.getConditions());
            }
        }

        // The cast expects APPLICATION_CONTEXT to hold an Integer. The resulting name is the
        // context key used to read and clear the selected result below.
        String buildName = CGHUtil.getApplicationContextName((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT));
        // The workspace reads above still run when no experiment was given. This path returns null
        // itself, not a {flag, command} array.
        if (experiment == null) {
            return null;
        }
        // A null name means no result is selected in this context, which later blocks the restore.
        String selectedFewRepsStatsResultName = experiment.getExperimentResultList().getSelectedResultInContext(buildName);
        // Old or mixed CGH versions turn both intra-array flags off. Any active feature-level or
        // design-level filter is dropped by blanking its applied id and lowering its flag. Other
        // versions only reset the comparison state to null.
        if (CGHUtil.isOldVersion(experiment.getCghVersion()) || CGHUtil.isMixedVersion(experiment.getCghVersion())) {
            ws.set(CGHWorkspaceKeys.INTRA_ARRAY_FLAG, Boolean.FALSE);
            ws.set(CGHWorkspaceKeys.INTRA_ARRAY_COMP_STATE, Boolean.FALSE);
            Boolean isMethodShow = (Boolean) ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
            if (isMethodShow != null && isMethodShow) {
                ws.set(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID, "");
                ws.set(CGHWorkspaceKeys.FEATURE_FILTER_FLAG, false);
            }
            isMethodShow = (Boolean) ws.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
            if (isMethodShow != null && isMethodShow) {
                ws.set(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID, "");
                ws.set(CGHWorkspaceKeys.DESIGN_FILTER_FLAG, false);
            }
        } else {
            ws.set(CGHWorkspaceKeys.INTRA_ARRAY_COMP_STATE, null);
        }
        // Integer.parseInt throws NumberFormatException on a null or non-numeric statsType. Types
        // 2 and 4 on old or mixed versions get fixed aberration settings: type "0", z-score on,
        // stepgram and CBS off, and threshold 2.5.
        int statTypeInt = Integer.parseInt(statsType);
        if (statTypeInt == 2 || statTypeInt == 4) {
            if (CGHUtil.isOldVersion(experiment.getCghVersion()) || CGHUtil.isMixedVersion(experiment.getCghVersion())) {
                ws.set(CGHWorkspaceKeys.ABERRATION_TYPE, "0");

                ws.set(CGHWorkspaceKeys.IS_ZSCORE_SELECTED, true);

                ws.set(CGHWorkspaceKeys.IS_STEPGRAM_SELECTED, false);
                ws.set(CGHWorkspaceKeys.IS_CBS_SELECTED, false);
                ws.set(CGHWorkspaceKeys.ABERRATION_THRESHOLD, 2.5);
            }
        }
        // When the application context is 6, no restore is attempted: message 31222 is shown and
        // cmd stays null.
        if (6 != ((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue()) {
            // An invalid condition that has a selected result shows an error dialog and then drops
            // expCond, which sends control into the no-restore branch below.
            if (expCond != null && selectedFewRepsStatsResultName != null && CGHUtil.isInvalideExperimentCondition(expCond)) {
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31416), CGHMessages.getMessage(30620), JOptionPane.ERROR_MESSAGE);
                expCond = null;
            }
            // Without a condition or a selected result, the context's selection is cleared before
            // the message is shown. Only the else branch sets the restore command and raises
            // IS_RESTORE_RESULT.
            if (expCond == null || selectedFewRepsStatsResultName == null) {
                experiment.getExperimentResultList().setSelectedResultInContext(buildName, null);
                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31222));
            } else {
                cmd = "RESTORE_EXPERIMENT";
                ws.set(CGHWorkspaceKeys.IS_RESTORE_RESULT, true);
            }
        } else {
            JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31222));
        }

        // The first element is true even when cmd is null, for example after the context-6
        // message.
        return new Object[]{true, cmd};
    }
}
