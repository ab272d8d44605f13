/*
 * Keeps a lazily created single map from application name to its types and their workflows, built
 * by scanning the analysis application directory. A subfolder is loaded only if its entity folder
 * holds app.xml, app.properties and app.jar; its app.xml is then read through PersistenceManager
 * into a name and a map from type to workflows. refreshWFMap rebuilds this map in place, and the
 * getters answer lookups from it, returning null for an unknown application.
 */
package com.telvizo.sampleutility.application.utility;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * <p/>
 * <p/>
 * Title: ApplicationCollector
 * </p>
 * <p/>
 * <p/>
 * Description: ApplicationCollector - Keeps track of all External applications
 * and its details.
 * </p>
 */

public class ApplicationCollector {

    /**
     * Keyed by the name read from each app.xml, so two folders that declare the same name leave
     * only the one loaded last.
     */
    private HashMap<String, AnalysisApp> appMap = null;

    private static Logger objLogger = Logger.getLogger(ApplicationCollector.class.getName());

    /**
     * The location of the data directory.
     */
    public String dataDirectory = null;

    private static ApplicationCollector applicationCollector = null;

    private ApplicationCollector() {
        appMap = new HashMap<String, AnalysisApp>();
        // The directory path is read once here; refreshWFMap rescans this same path and does not
        // read it again.
        dataDirectory = UtilityUtil.getAnalysisAppPath();
        loadApplications();
    }

    public static ApplicationCollector getInstance() {
        if (applicationCollector == null)
            applicationCollector = new ApplicationCollector();

        return applicationCollector;
    }

    /**
     * Refreshes the applications in memory
     */
    public static void refreshWFMap() {
        // Check if there is a current instance of Application collector and use it
        if (applicationCollector == null) {
            applicationCollector = new ApplicationCollector();
        }
        else {
            applicationCollector.appMap.clear();
            applicationCollector.loadApplications();
        }
    }

    private void loadApplications() {
        File file = new File(dataDirectory);

        // When the directory is missing, a fatal message is logged and the map stays empty.
        if (file.exists() && file.isDirectory()) {
            // Only subdirectories pass, so plain files in the data directory are never considered.
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    File file = new File(dir, name);
                    if (file.isDirectory())
                        return true;
                    else
                        return false;
                }
            };
            String[] files = file.list(filter);
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // Folders that fail the three-file check are logged and skipped, not loaded.
                    if (entityExist("UTILITYAPPLICATION", files[i]))
                        addApplication(files[i]);
                    else
                        objLogger.error(files[i] + " is not a utilityApplication folder and should be removed.");
                }
            }
        }
        else {
            String str = dataDirectory;
            objLogger.fatal("No working directory found at location " + str);
        }
    }

    private void addApplication(String appDir) {
        try {
            // The result is read as an array with the application name at index 0 and a map from
            // type to workflow names at index 1.
            Object[] arr = (Object[]) PersistenceManager.getReference().getValue("UtilityApplication",
                    appDir, "app.xml", null);
            if (arr != null) {
                String appName = (String) arr[0];
                AnalysisApp app = new AnalysisApp();
                app.setAppType((HashMap) arr[1]);
                appMap.put(appName, app);
            }
            else
                objLogger.error("Could not add application at location " + appDir);
        }
        catch (Exception e) {
            objLogger.error("Could not add application at location " + appDir);
            objLogger.error(new CGHException(1000, e));
        }
    }

    /**
     * Reads the public static int field on SerializationUtil named by the upper-cased entity name,
     * for example UTILITYAPPLICATION, to build the entity folder path. The result is true only
     * when that folder lists all three files app.xml, app.properties and app.jar. Any exception
     * gives false.
     */
    private boolean entityExist(String sEntityName, String entityKey) {
        boolean bOK = false;
        try {
            Class cls = SerializationUtil.class;
            Field f = cls.getField(sEntityName.toUpperCase());
            int val = f.getInt(null);
            String dir = SerializationUtil.getEntityDir(val, entityKey).toString();

            File file = new File(dir);
            if (file.exists() && file.isDirectory()) {
                String[] sFiles = file.list();
                List<String> fileList = Arrays.asList(sFiles);
                if ((sFiles != null) && fileList.indexOf("app.xml") != -1
                        && fileList.indexOf("app.properties") != -1
                        && fileList.indexOf("app.jar") != -1) {
                    bOK = true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }
        return bOK;
    }


    /**
     * The names come out in HashMap iteration order, which is not sorted.
     */
    public String[] getAllApplication() {
        Set<String> set = appMap.keySet();
        String[] appList = new String[set.size()];
        int ii = 0;
        for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
            appList[ii] = iterator.next();
            ii++;
        }

        return appList;
    }

    public String[] getAllApplicationType(String application) {
        AnalysisApp app = appMap.get(application);
        if (app != null)
            return app.getAllApplicationType();
        else
            return null;
    }

    /**
     * Null for an unknown application; an unknown type in a known application gives an empty array
     * instead.
     */
    public String[] getAllWorkflows(String application, String applicationType) {
        AnalysisApp app = appMap.get(application);
        if (app != null)
            return app.getAllWorkflows(applicationType);
        else
            return null;
    }


    /**
     * One application's map from type name to workflow names.
     */
    private class AnalysisApp {
        private HashMap<String, String[]> appType = null;

        AnalysisApp() {
            appType = new HashMap<String, String[]>();
        }

        public String[] getAllWorkflows(String applicationType) {
            String[] list = appType.get(applicationType);
            if (list == null)
                return new String[0];
            else
                return list;
        }

        public String[] getAllApplicationType() {
            Set<String> set = appType.keySet();
            String[] list = new String[set.size()];
            int ii = 0;
            for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
                list[ii] = iterator.next();
                ii++;
            }
            return list;
        }

        /**
         * Keeps the given map object itself, so later changes the caller makes to it show up in
         * lookups.
         */
        public void setAppType(HashMap<String, String[]> appType) {
            this.appType = appType;
        }
    }
}
