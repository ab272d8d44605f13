/*
 * Collects the workspace's entity collections into one map keyed by name and persists it. With
 * second-level caching it writes to the XML cache and then to the database; otherwise it goes
 * through the persistence manager. It then copies the current threshold triples into the slots for
 * the selected preference and saves the disk cache, user settings and changed reports. All steps
 * run inside one try, so the first exception skips every later step and yields errorCode 206.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.ReportManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;
import com.telvizo.cgh.dal.persistence.XMLCacheManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * This worker saves the application state (workspace) and the user settings.
 */
public class WSaveApplicationState extends Worker {

    /**
     * Logger for the class
     */
    private static Logger logger = Logger.getLogger(WSaveApplicationState.class.getName());

    /**
     * @see Worker#doJob()
     */
    @Override
    public boolean doJob() {
        logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

        // Stays true unless the cache write fails or a CGHException or other Exception escapes the
        // steps below, which then set errorCode 206 and return false.
        boolean isSaved = true;
        try {

            // save the workspace
            WorkSpace ws = WorkSpace.getInstance();
            // Each key names one collection, and the cache or persistence call receives the whole
            // map, so adding a collection to the saved workspace means adding a key here.
            HashMap<String, Object> wsInEDT = new HashMap<String, Object>();
            Experiments experiments = ws.getExperiments();
            // The general list and the CGH list of this fresh Experiments both point at the
            // workspace's CGH list, so the "Experiments" entry carries only CGH experiments; the
            // TE wrapper below does the same with the TE list.
            Experiments experimentsCGH = new Experiments();
            experimentsCGH.setExperimentList(experiments.getCGHExperimentList());
            experimentsCGH.setCGHExperimentList(experiments.getCGHExperimentList());

            Experiments experimentsTE = new Experiments();
            experimentsTE.setExperimentList(experiments.getTEExperimentList());
            experimentsTE.setTEExperimentList(experiments.getTEExperimentList());

            wsInEDT.put("Experiments", experimentsCGH);
            wsInEDT.put("TEExperiment", experimentsTE);
            wsInEDT.put("Designs", ws.getDesigns());
            wsInEDT.put("MicroArrays", ws.getMicroArrays());
            wsInEDT.put("Filters", ws.getFilters());
            wsInEDT.put("CytoReports", ws.getCytoReports());
            wsInEDT.put("GeneLists", ws.getListOfGeneList());
            wsInEDT.put("Workflows", ws.getWorkflows());
            wsInEDT.put("ExperimentQueries", ws.getCGHExperimentQueries());
            wsInEDT.put("GenotypeReferences", ws.getGenotypeReferences());
            wsInEDT.put("ProbeIdLists", ws.getProbeIdLists());

            // write to database
            if (AbstractPersistenceType.getInstance().useSecondLevelCaching()) {
                try {
                    //Write the workspace to DataConfig.xml first before saving to DB
                    XMLCacheManager.getCacheManager().writeWSToXml(wsInEDT);
                    // The XML write comes first and the database write reads from the same map; a
                    // failure in either is logged and marks the workspace save as failed.
                    XMLCacheManager.getCacheManager().writeXmlToDatabase(wsInEDT);
                } catch (Exception e) {
                    logger.warn("Unable to write to DBdataconfig.xml", e);
                    isSaved = false;
                    this.errorCode = 206;
                }
            } else {
                // Stores the map under the "Configuration"/"CGH" pair; a CGHException thrown here
                // is caught by the outer handler and sets errorCode 206.
                PersistenceManager.getReference().setValue("Configuration", "", "CGH", wsInEDT, null);
            }

            // The value under 21185 is cast and unboxed, so it must be a non-null Integer;
            // otherwise the generic handler catches the exception and the save fails with 206.
            int prefs = (Integer) ws.get(21185);
            // Copy the current threshold values into the slots of the selected signal ratio type
            if (ws.get(30343) == null || prefs == ((Integer) ws.get(30343)).intValue()) {

                // For example, prefs 1 copies 30331, 30332 and 30333 into 30337, 30338 and 30339;
                // 2 and 0 use their own triples, and any other value copies nothing.
                if (prefs == 2) {
                    ws.set(30340, ws.get(30331));
                    ws.set(30342, ws.get(30333));
                    ws.set(30341, ws.get(30332));

                } else if (prefs == 1) {
                    ws.set(30337, ws.get(30331));
                    ws.set(30339, ws.get(30333));
                    ws.set(30338, ws.get(30332));

                } else if (prefs == 0) {
                    ws.set(30334, ws.get(30331));
                    ws.set(30336, ws.get(30333));
                    ws.set(30335, ws.get(30332));
                }

                // Repeats the same copy for the triple read from 30353–30355, again choosing the
                // target slots by prefs.
                if (prefs == 2) {
                    ws.set(30350, ws.get(30353));
                    ws.set(30352, ws.get(30355));
                    ws.set(30351, ws.get(30354));

                } else if (prefs == 1) {
                    ws.set(30347, ws.get(30353));
                    ws.set(30349, ws.get(30355));
                    ws.set(30348, ws.get(30354));

                } else if (prefs == 0) {
                    ws.set(30344, ws.get(30353));
                    ws.set(30346, ws.get(30355));
                    ws.set(30345, ws.get(30354));
                }

                // This third triple has slots only for prefs 0, so other values leave 30581–30583
                // unchanged.
                if (prefs == 0) {
                    ws.set(30581, ws.get(30578));
                    ws.set(30583, ws.get(30580));
                    ws.set(30582, ws.get(30579));
                }

            }

            // The property defaults to false, so the disk cache is saved only in RDBMS mode when
            // that property is explicitly set.
            if (CGHUtil.isRDBMS() && CGHUtil.getProperty("USE_DISK_CACHING1_FOR_ENTERPRISE", false)) {
                RDBMSDiskCache.getInstance().saveRDBMSCache();
            }
            // Settings and reports are saved after the workspace map is persisted and the
            // thresholds are copied.
            UserSettings.save();
            ReportManager.getInstance().saveIfChanged();
        } catch (CGHException ex) {
            logger.warn(ex.toString());
            isSaved = false;
            this.errorCode = 206;
        } catch (Exception e) {
            logger.warn(new CGHException(206, e));
            isSaved = false;
            this.errorCode = 206;
        }

        logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return isSaved;
    }
}
