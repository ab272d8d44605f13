/*
 * Copies quality-control metric values from each array's feature-extraction header into numeric
 * array attributes, then passes those attribute sets on to fused arrays from the arrays that feed
 * them. calculateMetrics first turns the two XPath lists into two name lists: normal names and
 * flipped names. For each non-fused array it reads the sample info map and picks the flipped or
 * normal name by polarity. It parses the value and stores it under the normal name. It then uses
 * the WorkSpace singleton to copy contributor attribute sets into fused arrays: first those named
 * under key 30225, then those in the given list, then those in the work arrays under key 10007.
 */
package com.telvizo.cgh.metrics;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.exception.FEHeaderNotFoundException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.jdom.JDOMException;

public class MetricsFromFE extends QCMetric {

    private static Logger objLogger =
            Logger.getLogger(MetricsFromFE.class.getName());

    /**
     * Header names used as lookup keys for arrays that are not flipped, and always the attribute
     * name that receives the parsed value.
     */
    private String[] metricsNames;
    /**
     * Flipped header names, read at the same index as metricsNames, so the two lists are used
     * index-aligned.
     */
    private String[] fliipedNames;

    /**
     * @param aMicroArrays                   array
     * @param xpathToGetMetricsToBeCalculatedFrom xpath
     * @param xpathToGetFlippedMetricsToBeCalculatedFrom
     *                                       xpath
     * @param aMicroArraySettingRead          map
     * @throws FEHeaderNotFoundException ex
     */
    @Override
    public void calculateMetrics(MicroArray[] aMicroArrays,
                                 String[] xpathToGetMetricsToBeCalculatedFrom,
                                 String[] xpathToGetFlippedMetricsToBeCalculatedFrom,
                                 HashMap aMicroArraySettingRead)
            throws FEHeaderNotFoundException {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "calculateMetrics"));
        try {
            metricsNames = this.getMetricNames(xpathToGetMetricsToBeCalculatedFrom);
            fliipedNames = this.getFlippedMetricNames(xpathToGetFlippedMetricsToBeCalculatedFrom);
        } catch (JDOMException jdo) {
            StackTraceElement[] ste = jdo.getStackTrace();
            objLogger.fatal(jdo.getMessage());
            for (int steCnt = 0; steCnt < ste.length; steCnt++) {
                objLogger.fatal(ste[steCnt].toString());
            }
            return;
        }
        if ((metricsNames == null) && (fliipedNames == null)) {
            objLogger.warn("No metrics to calculate. metricsNames is null.");
            return;
        }
        // The call stops here only when both lists are empty; the inner loop below runs over
        // metricsNames and indexes fliipedNames at the same position.
        if (this.metricsNames.length == 0 && this.fliipedNames.length == 0) {
            objLogger.warn("No metrics to calculate.");
            return;
        }
        if (aMicroArrays == null || aMicroArrays.length == 0) {
            objLogger.fatal("Error in calculateMetrics. mArray is null.");
            return;
        }
        for (int microArraysCnt = 0; microArraysCnt < aMicroArrays.length; microArraysCnt++) {
            MicroArray lMicroArray = aMicroArrays[microArraysCnt];
            // skip FUSED arrays
            if (aMicroArrays[microArraysCnt].isFused()) {
                continue;
            }
            // Because the map starts empty, a failing getSampleInfo leaves nothing to find, so
            // each metric logs a missing-header warning and moves on instead of aborting the
            // array. A null return instead reaches the NullPointerException handler below.
            HashMap headerName = new HashMap(); //contains feHeaderNames and its metric values
            try {
                headerName = lMicroArray.getSampleInfo();
            } catch (CGHException cghe) {
                objLogger.fatal(cghe.toString());
            } catch (IncompleteImportException iie) {
                objLogger.fatal(iie.toString());
            }
            for (int metricNamesCnt = 0; metricNamesCnt < this.metricsNames.length; metricNamesCnt++) {

                try {
                    MicroArraySampleInfo lAttribute = null; //contains metric value name whose FE will be in value
                    // polarity -1 marks a flipped array
                    if (lMicroArray.getAttribute("Polarity", 1) == -1) {
                        lAttribute = (MicroArraySampleInfo) headerName.get(this.fliipedNames[metricNamesCnt]);
                    } else {
                        lAttribute = (MicroArraySampleInfo) headerName.get(this.metricsNames[metricNamesCnt]);
                    }
                    if (lAttribute == null) {
                        objLogger.warn(
                                "Feheader " + this.metricsNames[metricNamesCnt] +
                                "or " + this.fliipedNames[metricNamesCnt] +
                                " not found for array " + lMicroArray.getName());
                        continue;
                    }
                    String lVal = lAttribute.value;
                    // A header with no value is skipped silently, and no attribute is written for
                    // that metric.
                    if (lVal != null) {
                        try {
                            // For example, a header value "0.125" stores 0.125. A value such as
                            // "n/a" throws NumberFormatException, which is logged, and the array
                            // keeps whatever attribute it had.
                            double lValAsDouble = Double.parseDouble(lVal);
                            // The value is stored under the normal name even for flipped arrays,
                            // so later readers find each metric under one name whatever the
                            // polarity.
                            lMicroArray.setAttribute(this.metricsNames[metricNamesCnt], lValAsDouble);
                        } catch (NumberFormatException nfe) {
                            StackTraceElement[] ste = nfe.getStackTrace();
                            objLogger.fatal(nfe.getMessage());
                            for (int steCnt = 0; steCnt < ste.length; steCnt++) {
                                objLogger.fatal(ste[steCnt].toString());
                            }
                        }
                    }
                } catch (ClassCastException jdo) {
                    StackTraceElement[] ste = jdo.getStackTrace();
                    objLogger.fatal(jdo.getMessage());
                    for (int steCnt = 0; steCnt < ste.length; steCnt++) {
                        objLogger.fatal(ste[steCnt].toString());
                    }
                } catch (NullPointerException jdo) {
                    StackTraceElement[] ste = jdo.getStackTrace();
                    objLogger.fatal(jdo.getMessage());
                    for (int steCnt = 0; steCnt < ste.length; steCnt++) {
                        objLogger.fatal(ste[steCnt].toString());
                    }
                }
            }
        }
        //set attrib for fused arrays
        WorkSpace lWorkSpace = WorkSpace.getInstance();
        //copy artifact info from dependent
        if (lWorkSpace.get(30225) != null) {
            ArrayList fusedArrayNames = (ArrayList) lWorkSpace.get(30225);
            for (Object fusedArrayName : fusedArrayNames) {
                String lFusedArray = fusedArrayName.toString();
                // Names are resolved through the workspace's own array collection, so fused arrays
                // that are not in aMicroArrays are covered too.
                MicroArray lFusedArrayObject = lWorkSpace.getMicroArrays().getMicroArrayByName(lFusedArray);
                if (lFusedArrayObject == null) continue;
                String[] lArray1SourceArrays = lFusedArrayObject.getContributingArrays();
                if (lArray1SourceArrays == null) continue;
                for (int lFusedArraySourceArrayCnt = 0; lFusedArraySourceArrayCnt < lArray1SourceArrays.length; lFusedArraySourceArrayCnt++) {
                    MicroArray lFusedArraySourceArray = lWorkSpace.getMicroArrays().getMicroArrayByName(lArray1SourceArrays[lFusedArraySourceArrayCnt]);
                    // This overwrites whatever was stored under the source name. Contributing
                    // names that do not resolve are skipped.
                    if (lFusedArraySourceArray == null) continue;
                    // Each contributor's full attribute set is filed under its name, replacing any
                    // set already there, unlike the two fill-only passes below.
                    lFusedArrayObject.setAttributes(lFusedArraySourceArray.getName(), lFusedArraySourceArray.getAttributes());
                }
            }
            // Clearing the key means this copy runs once for each list placed there; later calls
            // skip it until the key is set again.
            lWorkSpace.set(30225, null);
        }
        //copy metrics info from dependent
        for (int microArraysCnt = 0; microArraysCnt < aMicroArrays.length; microArraysCnt++) {
            MicroArray lMicroArray = aMicroArrays[microArraysCnt];
            //fused sources
            if (lMicroArray.isFused()) {
                String[] lArray1SourceArrays = lMicroArray.getContributingArrays();
                if (lArray1SourceArrays == null) continue;
                for (int lFusedArraySourceArrayCnt = 0; lFusedArraySourceArrayCnt < lArray1SourceArrays.length; lFusedArraySourceArrayCnt++) {
                    MicroArray lFusedArraySourceArray = lWorkSpace.getMicroArrays().getMicroArrayByName(lArray1SourceArrays[lFusedArraySourceArrayCnt]);
                    if (lFusedArraySourceArray == null) continue;
                    boolean lIsMetricCalculated = lFusedArraySourceArray.getAttribute("isQCMetricCalculated", false);
                    if ((lIsMetricCalculated && (lMicroArray.getAttributes(lFusedArraySourceArray.getName()) == null || lMicroArray.getAttributes(lFusedArraySourceArray.getName()).size() == 0)))
                        lMicroArray.setAttributes(lFusedArraySourceArray.getName(), lFusedArraySourceArray.getAttributes());
                }
            }
        }
        //copy metric into work arrays
        MicroArray[] lWorkArrays = (MicroArray[]) lWorkSpace.get(10007);
        for (int microArraysCnt = 0; microArraysCnt < lWorkArrays.length; microArraysCnt++) {
            MicroArray lMicroArray = lWorkArrays[microArraysCnt];
            //fused sources
            if (lMicroArray.isFused()) {
                String[] lArray1SourceArrays = lMicroArray.getContributingArrays();
                if (lArray1SourceArrays == null) continue;
                for (int lFusedArraySourceArrayCnt = 0; lFusedArraySourceArrayCnt < lArray1SourceArrays.length; lFusedArraySourceArrayCnt++) {
                    MicroArray lFusedArraySourceArray = lWorkSpace.getMicroArrays().getMicroArrayByName(lArray1SourceArrays[lFusedArraySourceArrayCnt]);
                    if (lFusedArraySourceArray == null) continue;
                    boolean lIsMetricCalculated = lFusedArraySourceArray.getAttribute("isQCMetricCalculated", false);
                    if (lIsMetricCalculated && (lMicroArray.getAttributes(lFusedArraySourceArray.getName()) == null || lMicroArray.getAttributes(lFusedArraySourceArray.getName()).size() == 0))
                        lMicroArray.setAttributes(lFusedArraySourceArray.getName(), lFusedArraySourceArray.getAttributes());
                }
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "calculateMetrics"));
    }

}
