/*
 * Exports the filters selected in the workspace as a metadata file written through the persistence
 * layer. doJob resolves each selected id against the workspace filters and, in RDBMS mode,
 * collects the first condition value of every type-7 filter into a set that it stores back in the
 * workspace. It then passes PersistenceManager.setValue a metadata map in which only the filters
 * and the probe id lists come from the workspace. The file name comes from the workspace, or
 * defaults to Filters.xml. No zip is built, so the returned flag reflects only the input checks
 * and the persistence call.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CGHExperimentQueries;
import com.telvizo.cgh.dal.entity.CytoReports;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Document;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WExportFilters extends Worker {

    private static Logger objLogger = Logger
            .getLogger (WExportFilters.class.getName());
    private String dataConfigExportFileName;

    private Document objDocument;
    private final String dataFolderName = "data";
    private String cghDataFolderName;

    /**
     * Exports specified filters to disk
     */
    public boolean doJob() {

        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob()"));
        boolean result = true;
        HashMap hmpAllMetaInfo = new HashMap();
        Filters objFilters = new Filters();
        WorkSpace objWS = WorkSpace.getInstance();
        PersistenceManager objPM = PersistenceManager.getReference();
        String objFilterArray[] = null;
        // holds selected filters
        try {
            // A wrong type under FILTERS_TO_EXPORT ends the job with error code 10041.
            objFilterArray = (String[]) objWS.get(CGHWorkspaceKeys.FILTERS_TO_EXPORT);
        } catch (NullPointerException npe) {
            new CGHException(1001, npe).toString();
            errorCode = 10041;
            return false;
        } catch (ClassCastException cce) {
            new CGHException(1001, cce).toString();
            errorCode = 10041;
            return false;
        }
        cghDataFolderName = CGHUtil.getProperty("CGHDataDirectory");
        if (cghDataFolderName != null && cghDataFolderName.length() > 0) {
            cghDataFolderName = cghDataFolderName.substring (0, cghDataFolderName.length() - 1);
        }
        // This result replaces the value derived from the property above and is the one checked
        // for null.
        cghDataFolderName = CGHUtil.getCGHDataDirectoryName();
        if (cghDataFolderName == null) {
            objLogger.warn("Unable to detremine data directory");
            return false;
        }
        // An empty or missing selection returns true without writing anything.
        if (objFilterArray == null || objFilterArray.length == 0) {
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
            return result;
        }

        ArrayList filesToExport = new ArrayList();
        Set listenerIds = new HashSet();
        for (int idx = 0; idx < objFilterArray.length; idx++) {
            Filter filt = objWS.getFilters().getFilterById (objFilterArray[idx]);
            if (filt != null) {
                objFilters.addFilter (filt, false);
                if (CGHUtil.isRDBMS()) {
                    // Type-7 filters contribute the value of their first condition; the Set keeps
                    // each value once even when several filters share it.
                    if (filt.getType() == 7) {
                        listenerIds.add (filt.getConditions().get (0).getValue());
                    }
                }
            } else {
                objLogger.fatal("Cannot find filter with id = " + objFilterArray[idx]);
            }
        } // end filter for
        if(CGHUtil.isRDBMS()){
            // The collected values are stored only in RDBMS mode.
            WorkSpace.getInstance().set(CGHWorkspaceKeys.EXPORT_METRIC_SET_NAME, listenerIds);
        }

        //add all experiments
        hmpAllMetaInfo.put("Experiments", new Experiments());
        if( AbstractPersistenceType.getInstance().isRDBMS() ){
            hmpAllMetaInfo.put("ExperimentQueries", CGHExperimentQueries.getInstance() );
        }
        //add designs
        hmpAllMetaInfo.put("Designs", new Designs());
        //add microarrays
        hmpAllMetaInfo.put("MicroArrays", new MicroArrays());
        //add filters
        hmpAllMetaInfo.put("Filters", objFilters);
        //add genelists
        hmpAllMetaInfo.put("GeneLists", new GeneLists());
        //add CytoReports
        hmpAllMetaInfo.put("CytoReports", new CytoReports());
        hmpAllMetaInfo.put("ProbeIdLists", objWS.getProbeIdLists());

        HashMap settings = new HashMap();
        // The export file name comes from the workspace and defaults to Filters.xml when none is
        // set.
        dataConfigExportFileName = (String) objWS.get(CGHWorkspaceKeys.FILE_EXPORT_FILTERS);
        if (dataConfigExportFileName == null) {
            dataConfigExportFileName = "Filters.xml";
        }
        settings.put("CGH_EXPORT_DATA_FILENAME", dataConfigExportFileName);
        if( AbstractPersistenceType.getInstance().isRDBMS() ){
            settings.put("UseSerializedDAO", true);
        }

        try {
            // A CGHException here ends the job with that exception's error code.
            objPM.setValue("Configuration", "", "CGH_EXPORT", hmpAllMetaInfo,
                    settings);
        } catch (CGHException ce) {
            objLogger.warn(ce);
            errorCode = ce.getErrorCode();
            return false;
        } //Catch

        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return result;
    }

}
