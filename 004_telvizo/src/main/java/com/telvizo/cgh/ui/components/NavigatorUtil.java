/*
 * Static checks run before a saved experimental condition is restored, each comparing the saved
 * condition with the live WorkSpace. areAppliedFiltersPresent walks the filter kinds in a fixed
 * order. It returns a message for the first filter that no longer exists or whose conditions
 * differ, or null when all match. The areSelectedArraysChanged pair compares saved and current
 * array ids and can show an error dialog. areArrayGenotypesChanged lists selected arrays whose
 * genotype reference no longer matches, and changeArraySelection copies saved array statuses onto
 * an experiment.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CommandConfigurationException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class NavigatorUtil {

    private static Logger objLogger = Logger.getLogger(NavigatorUtil.class.getName());

    /**
     * Captured once when the class loads and used by the filter and array checks; the genotype
     * check calls WorkSpace.getInstance() itself.
     */
    static WorkSpace ws = WorkSpace.getInstance();

    /**
     * Method checks if the filters applied against the experiment exist in the WS and are unchanged.
     *
     * @param conditions
     * @return a message describing the first missing or changed filter, or null if none
     */
    public static String areAppliedFiltersPresent(AbstractExperimentalCondition conditions) {
        // A null condition has nothing to check and reports no problem.
        if (conditions == null) return null;
        String featureFilterId = conditions.getFeatureFilterId();
        String abrFilterId = conditions.getAbrFilterId();
        String LOHFilterId = conditions.getLOHFilterId();
        String arrayFilterId = conditions.getArrayFilterId();
        String desFilterId = conditions.getDesFilterId();
        String metricFilterId = null;
        // The metric set id is read only for RDBMS persistence; otherwise it stays null and its
        // existence check below passes.
        if (AbstractPersistenceType.getInstance().isRDBMS())
            metricFilterId = conditions.getMetricSetFilterId();

        String msg = null;
        // Each filter kind gets two checks. An id that is set must resolve through
        // CGHUtil.getFilter, and when the kind's flag is set, the saved filter conditions must
        // equal those of the same-id filter in the WorkSpace. Every failure returns at once, so
        // only the first problem is reported.
        try {

			/* Feature filter */
            if ((featureFilterId == null) || featureFilterId.equals("") || (CGHUtil.getFilter(featureFilterId) != null)) {
            } else {
                // The missing-filter message is assembled from catalog messages around the filter
                // kind's name.
                msg = CGHMessages.getMessage(30620) + CGHMessages.getMessage(30621) + " Feature " + CGHMessages.getMessage(30622);
                objLogger.debug(msg);
                return msg;
            }

            // Check for any changes to the filter
            boolean featureFilterStatus = conditions.getFeatureFilterFlag();
            if (featureFilterStatus) {
                String featureFilerOrigId = conditions.getFeatureFilterId();
                Filter f = ws.getFilters().getFilterById(featureFilerOrigId);
                // A flagged filter whose id is null or absent from the WorkSpace counts as changed
                // and returns the same message as a condition mismatch.
                if (f == null || featureFilerOrigId == null) {
                    msg = CGHMessages.getMessage(CGHMessages.getPattern(30645, new String[]{"Feature"}));
                    return msg;
                } else {
                    // Comparing saved conditions requires conditions to be an
                    // ExperimentalConditionCGH; any other subclass with this flag set throws
                    // ClassCastException here.
                    ExperimentalConditionCGH sessionExpt = (ExperimentalConditionCGH) conditions;
                    if (!ExperimentalConditionCGH.sameConditions(sessionExpt.getFeatureFilterCon(), f.getConditions())) {
                        msg = CGHMessages.getMessage(CGHMessages.getPattern(30645, new String[]{"Feature"}));
                        return msg;
                    }
                }

            }

			/* Aberration filter */
            if ((abrFilterId == null) || abrFilterId.equals("") || (CGHUtil.getFilter(abrFilterId) != null)) {
            } else {
                msg = CGHMessages.getMessage(30620) + CGHMessages.getMessage(30621) + " Aberration " + CGHMessages.getMessage(30622);
                objLogger.debug(msg);
                return msg;
            }

            // Check for any changes to the filter
            boolean abrFilterStatus = conditions.getAbrFilterFlag();
            if (abrFilterStatus) {
                String aberrationFilterId = conditions.getAbrFilterId();
                Filter f = ws.getFilters().getFilterById(aberrationFilterId);
                if (f == null || aberrationFilterId == null) {
                    // Same pattern as the feature check, with the kind's label taken from the
                    // message catalog instead of a literal.
                    msg = CGHMessages.getMessage(CGHMessages.getPattern(30645, new String[]{CGHMessages.getMessage(6035)}));
                    return msg;
                } else {
                    ExperimentalConditionCGH sessionExpt = (ExperimentalConditionCGH) conditions;
                    if (!ExperimentalConditionCGH.sameConditions(sessionExpt.getAbrFilterCon(), f.getConditions())) {
                        msg = CGHMessages.getMessage(CGHMessages.getPattern(30645, new String[]{CGHMessages.getMessage(6035)}));
                        return msg;
                    }
                }

            }

			/* LOH filter */
            if ((LOHFilterId == null) || LOHFilterId.equals("") || (CGHUtil.getFilter(LOHFilterId) != null)) {
            } else {
                msg = CGHMessages.getMessage(30620) + CGHMessages.getMessage(30621) + " LOH  " + CGHMessages.getMessage(30622);
                objLogger.debug(msg);
                return msg;
            }

            // Check for any changes to the filter
            boolean lohFilterStatus = conditions.getLOHFilterFlag();
            if (lohFilterStatus) {
                String LohFilterId = conditions.getLOHFilterId();
                Filter f = ws.getFilters().getFilterById(LohFilterId);
                if (f == null || LohFilterId == null) {
                    msg = CGHMessages.getMessage(CGHMessages.getPattern(30645, new String[]{CGHMessages.getMessage(31843)}));
                    return msg;
                } else {
                    ExperimentalConditionCGH sessionExpt = (ExperimentalConditionCGH) conditions;
                    if (!ExperimentalConditionCGH.sameConditions(sessionExpt.getLOHFilterCon(), f.getConditions())) {
                        msg = CGHMessages.getMessage(CGHMessages.getPattern(30645, new String[]{CGHMessages.getMessage(31843)}));
                        return msg;
                    }
                }

            }
			
			/* Array filter */
            if ((arrayFilterId == null) || arrayFilterId.equals("") || (CGHUtil.getFilter(arrayFilterId) != null)) {
            } else {
                msg = CGHMessages.getMessage(30620) + CGHMessages.getMessage(30621) + " Array " + CGHMessages.getMessage(30622);
                objLogger.debug(msg);
                return msg;
            }

            // Check for any changes to the filter
            boolean arrayFilterStatus = conditions.getArrayFilterFlag();
            if (arrayFilterStatus) {
                String arrayFilterOId = conditions.getArrayFilterId();
                Filter f = ws.getFilters().getFilterById(arrayFilterOId);
                if (f == null || arrayFilterOId == null) {
                    msg = CGHMessages.getMessage(CGHMessages.getPattern(30645, new String[]{CGHMessages.getMessage(21124)}));
                    return msg;
                } else {
                    ExperimentalConditionCGH sessionExpt = (ExperimentalConditionCGH) conditions;
                    if (!ExperimentalConditionCGH.sameConditions(sessionExpt.getArrayFilterCon(), f.getConditions())) {
                        msg = CGHMessages.getMessage(CGHMessages.getPattern(30645, new String[]{CGHMessages.getMessage(21124)}));
                        return msg;
                    }
                }

            }

            
			/* Design filter */
            if ((desFilterId == null) || desFilterId.equals("") || (CGHUtil.getFilter(desFilterId) != null)) {
            } else {
                msg = CGHMessages.getMessage(30620) + CGHMessages.getMessage(30621) + " Design " + CGHMessages.getMessage(30622);
                objLogger.debug(msg);
                return msg;
            }

            // Check for any changes to the filter
            boolean desFilterStatus = conditions.getDesFilterFlag();
            if (desFilterStatus) {
                String desFilterOId = conditions.getDesFilterId();
                Filter f = ws.getFilters().getFilterById(desFilterOId);
                if (f == null || desFilterOId == null) {
                    msg = CGHMessages.getMessage(CGHMessages.getPattern(30645, new String[]{CGHMessages.getMessage(1103)}));
                    return msg;
                } else {
                    ExperimentalConditionCGH sessionExpt = (ExperimentalConditionCGH) conditions;
                    if (!ExperimentalConditionCGH.sameConditions(sessionExpt.getDesFilterCon(), f.getConditions())) {
                        msg = CGHMessages.getMessage(CGHMessages.getPattern(30645, new String[]{CGHMessages.getMessage(1103)}));
                        return msg;
                    }
                }

            }
			
			/* MetricSet filter */
            if ((metricFilterId == null) || metricFilterId.equals("") || (CGHUtil.getFilter(metricFilterId) != null)) {
            } else {
                msg = CGHMessages.getMessage(30620) + CGHMessages.getMessage(30621) + " Metric Set " + CGHMessages.getMessage(30622);
                objLogger.debug(msg);
                return msg;
            }
            // The metric set flag is consulted only for RDBMS persistence, matching how its id was
            // read above.
            if (AbstractPersistenceType.getInstance().isRDBMS()) {
                // Check for any changes to the filter
                boolean MetricSetCondition = conditions.isMetricSetFilterFlag();
                if (MetricSetCondition) {
                    String metricFilterOId = conditions.getMetricSetFilterId();
                    Filter f = ws.getFilters().getFilterById(metricFilterOId);
                    // Missing filter, missing id and condition mismatch are folded into one test
                    // here.
                    if ((f == null || metricFilterOId == null) ||
                            (!ExperimentalConditionCGH.sameConditions(((ExperimentalConditionCGH) conditions).getMetricFilterConditions(), f.getConditions()))) {
                        msg = CGHMessages.getMessage(CGHMessages.getPattern(30645, new String[]{CGHMessages.getMessage(31212)}));
                        return msg;
                    }
                }
            }

        } catch (CommandConfigurationException e) {
            // A lookup exception is only logged. Because every failing branch returns right after
            // setting msg, msg is still null here, so the method reports no problem.
            objLogger.debug(e);
        } catch (IOException e) {
            objLogger.debug(e);
        }
        // Reached only when no check failed or a lookup threw, and msg is then null.
        return msg;
    }

    /**
     * Method checks for original and restored array list. This check will be performed only in the recent selected array ids.
     *
     * @param expTable
     * @param conditions
     * @return true if all original arrays if the experiment are restored. Otherwise false.
     */
    public static boolean areSelectedArraysChanged(Experiment expTable, AbstractExperimentalCondition conditions) {
        // Delegates with error dialogs enabled.
        return areSelectedArraysChanged(expTable, conditions, true);
    }

    /**
     * Returns false when the saved condition's array count differs from the current WorkSpace
     * condition's count. It also returns false when a saved selected id, stripped of "_expanded",
     * is not among the current ids stripped the same way; selected ids containing "#" are exempt.
     * Each false is preceded by an error dialog when isInfoReq is true, and a null condition gives
     * true. Example: two saved ids, current ids A_expanded and B, and selected ids A and C#1 yield
     * true, since A matches and C#1 is skipped.
     */
    public static boolean areSelectedArraysChanged(Experiment expTable, AbstractExperimentalCondition conditions, boolean isInfoReq) {
        if (conditions != null) {
            String[] sessionArrIds = conditions.getArrayIds();
            String[] recentArrIds = ws.getExperimentalCondition().getArrayIds();
            ArrayList<String> sessionArrList = new ArrayList<String>();
            String[] selectedArraysId = conditions.getSelArrayIds();

            // Only the counts are compared here; the membership test below covers selected ids
            // alone.
            if (sessionArrIds.length != recentArrIds.length) {
                if (isInfoReq) {
                    String arrayRemovalMsg = CGHMessages.getMessage(30618);
                    JOptionPane.showMessageDialog(CGHUIManager.frame, arrayRemovalMsg, CGHMessages.getMessage(30620), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
            for (int i = 0; i < recentArrIds.length; i++) {
                // Stripping the suffix lets an expanded array match its unexpanded id.
                sessionArrList.add(recentArrIds[i].replace("_expanded", ""));
            }
            // Check if the Selected Array IDs are contained the saved in experiment
            for (int i = 0; i < selectedArraysId.length; i++) {
                if (!sessionArrList.contains(selectedArraysId[i].replace("_expanded", ""))) {
                    // The "#" exemption is tested only after the lookup fails, so such ids never
                    // cause a false result.
                    if (selectedArraysId[i].contains("#")) continue;
                    if (isInfoReq) {
                        String arrayRemovalMsg = CGHMessages.getMessage(30618);
                        JOptionPane.showMessageDialog(CGHUIManager.frame, arrayRemovalMsg, CGHMessages.getMessage(30620), JOptionPane.ERROR_MESSAGE);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Applies the array statuses saved in the condition to the experiment.
     *
     * @param expTable
     * @param conditions
     * @return always true
     */
    public static boolean changeArraySelection(Experiment expTable, AbstractExperimentalCondition conditions) {
        // conditions must be non-null, and arrays with no saved status keep their current status
        // in the experiment.
        String[] arrayIds = conditions.getArrayIds();
        if (arrayIds != null && arrayIds.length > 0) {
            AbstractExperimentalCondition condition = conditions;
            for (int i = 0; i < arrayIds.length; i++) {
                Integer arrayStatus = condition.getArrayStatus(arrayIds[i]);
                if (arrayStatus != null) {
                    expTable.setArrayStatus(arrayIds[i], arrayStatus);
                }
            }
        }
        // The result is true whatever was applied.
        return true;
    }

    /**
     * Check if any of the array genotypes has changed between this saved experiment and exiting experiment
     *
     * @param sessionExpt
     */
    public static String areArrayGenotypesChanged(ExperimentalConditionCGH sessionExpt) {

        String message = null;
        String[] selArr = sessionExpt.getSelArrayIds();
        String[] sessionArrayIds = sessionExpt.getArrayIds();
        String[] sessionGenotypeIds = sessionExpt.getArrayGenotypesIds();

        // With any of the three arrays null, nothing is checked and null is returned.
        if (sessionArrayIds != null && selArr != null && sessionGenotypeIds != null) {
            MicroArrays references = WorkSpace.getInstance().getMicroArrays();
            GenotypeReferences genotypes = WorkSpace.getInstance().getGenotypeReferences();
            ArrayList<String> selArrayList = CGHUtil.stringArrayToArrayList(selArr);
            if (selArrayList != null) {
                // Genotype ids are parallel to array ids: the genotype saved at an index belongs
                // to the array at the same index, so the array id list must be at least as long as
                // the genotype list. Only arrays in the saved selection are examined.
                for (int index = 0; index < sessionGenotypeIds.length; index++) {
                    if (selArrayList.contains(sessionArrayIds[index])) {

                        // The selected array must exist in the WorkSpace, since its current
                        // genotype reference is read without a null check.
                        MicroArray selExpMicroArray = references.getMicroArrayByID(sessionArrayIds[index]);
                        GenotypeReference selExpMicroArrayGenotype = selExpMicroArray.getGenotypeReference();

                        // The saved genotype id is resolved against the WorkSpace's current
                        // genotype references, and that reference is compared with the one the
                        // array carries now.
                        GenotypeReference currExpGenRef = genotypes.getGenotypeReferenceWithId(sessionGenotypeIds[index]);
                        boolean isConflicting = false;
                        if ((selExpMicroArrayGenotype == null && currExpGenRef != null)
                                || (selExpMicroArrayGenotype != null && currExpGenRef == null)) {
                            isConflicting = true;
                        }

                        // Check if both genotypes are null                        
                        boolean bothGenotypesNull = false;
                        // Two null references count as unchanged. One null counts as a conflict,
                        // and that conflict check also keeps equals from being called on null.
                        if (selExpMicroArrayGenotype == null && currExpGenRef == null) {
                            bothGenotypesNull = true;
                        }

                        // Example: if the array now carries reference R2 while the saved id
                        // resolves to R1, equals fails and the array's name is appended; with both
                        // present and equal, nothing is added.
                        if (!bothGenotypesNull && (isConflicting || !selExpMicroArrayGenotype.equals(currExpGenRef))) {
                            if (message == null) {
                                // The heading is added once, before the first name; each
                                // conflicting array then adds its name on its own line, and null
                                // means no conflict.
                                message = "Cannot restore experiment as Genotype Reference have changed for array(s): \n";
                            }
                            message += selExpMicroArray.getName() + "\n";
                        }
                    }
                }
            }
        }
        return message;
    }
}
