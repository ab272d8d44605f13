/*
 * Deprecated step that performs no translation. The generic processStep logs a debug line and
 * returns its argument unchanged, and the typed overload ignores every input and returns Boolean
 * false. The typed overload declares CGHException and IncompleteImportException, but nothing in it
 * throws either.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.ChrIntervals;
import com.telvizo.labs.cgh.CGHExpData;

import java.util.ArrayList;

import org.apache.log4j.Logger;

@Deprecated
public class DataTranslationStep implements Step {

    private static Logger objLogger =
        Logger.getLogger(DataTranslationStep.class.getName());

    private boolean isFeatureFilterChanged = false;

    public DataTranslationStep() {
    }

    /**
     * Callers get back the same object they passed in.
     */
    public Object processStep(Object targetObj){

        objLogger.debug(" DataTranslation performing ...");

        return targetObj;
    }

    public Object processStep(String[] sampleIds, Double threshold,
                              Integer nestingCredit, Filter featureFilter,
                              Boolean errorModRequested,
                              MicroArrayInfo[] microArrayInfos,
                              MicroArrays microArrays, String[] arrayIds,
                              ChrIntervals chrIntervals,
                              String designID,
                              ArrayList<String> aberrationsColumns,
                              Boolean isPreviousResultExist,
                              CGHExpData expData) throws CGHException,
            IncompleteImportException {
        // The false is autoboxed to Boolean, so callers always receive Boolean.FALSE as the Object
        // result, whatever the sample IDs, filter or arrays.
        return false;
    }
}
