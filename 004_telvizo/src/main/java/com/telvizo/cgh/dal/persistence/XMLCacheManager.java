/*
 * Writes the data configuration to a fresh XML file and later loads that file into the database.
 * writeWSToXml picks an unused DBDataconfig file name in CGHDataDirectory, saves the given map
 * through PersistenceManager and records the name in latestFileName. writeXmlToDatabase prepares a
 * daemon thread that promotes that file to DBDataconfig.xml and passes it to XmlToRdbmsWriter
 * inside a transaction. startWritingToDataBase starts the thread. writeWSToXml,
 * startWritingToDataBase and the thread body share the class lock and repoint the global
 * CGHConstants.CGH_DATACONFIG_FILENAME.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SeperateSessionThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class XMLCacheManager {

    static XMLCacheManager cacheManager = null;

    private static Logger logger = Logger.getLogger(XMLCacheManager.class.getName());

    static boolean isThreadActive;

    /**
     * Name most recently chosen by writeWSToXml. It starts as the configured name and is read by
     * the database thread.
     */
    static String latestFileName;

    static ArrayList<SeperateSessionThread> threadQue = new ArrayList<SeperateSessionThread>();

    /**
     * Thread prepared by writeXmlToDatabase. Each call replaces it, so only the latest prepared
     * thread can be started.
     */
    static SeperateSessionThread t;

    public static XMLCacheManager getCacheManager() {
        if (cacheManager != null) {
            return cacheManager;
        }
        cacheManager = new XMLCacheManager();
        return cacheManager;
    }

    static {
        isThreadActive = false;
        latestFileName = CGHConstants.CGH_DATACONFIG_FILENAME;
    }

    public static synchronized void writeWSToXml(HashMap data) {
        String oldFileName;
        String fileName;
        logger.debug("WRITING TO DBDATACONFIG.XML--");
        int i = 1;
        // Keeps the caller's file name so it can be put back once the save is done.
        oldFileName = CGHConstants.CGH_DATACONFIG_FILENAME;
        fileName = CGHConstants.CGH_DATACONFIG_FILENAME = "DBDataconfig.xml";
        // Walks a chain of names until one does not exist, deleting existing numbered files but
        // never the base file. Each step inserts the next digit before .xml of the current name:
        // DBDataconfig.xml, DBDataconfig1.xml, DBDataconfig12.xml, and so on.
        while (true) {
            File dataConfigFile = null;

            // CGHDataDirectory is concatenated directly, so it must end with a path separator.
            dataConfigFile = new File(CGHUtil.getProperty("CGHDataDirectory")
                    + fileName);

            if (dataConfigFile.exists()) {
                if (!fileName.trim().equalsIgnoreCase("DBDataconfig.xml")) {
                    logger.debug("DELETing ***************************************" + fileName);
                    dataConfigFile.delete();
                }
            } else {
                break;
            }
            fileName = fileName.replace(".xml", Integer.toString(i++) + ".xml");
        }
        
        // The global name points at the chosen file while saveDBConfig runs and is then set back
        // to its old value.
        CGHConstants.CGH_DATACONFIG_FILENAME = fileName;
        latestFileName = fileName;
        PersistenceManager.getReference();
        PersistenceManager.saveDBConfig(
                "Configuration", "", "CGH", data, null);
        CGHConstants.CGH_DATACONFIG_FILENAME = oldFileName;
        logger.debug("WRITING TO DBDATACONFIG.XML ENDS--");
    }

    public static void writeXmlToDatabase(HashMap data) {
        logger.info("writeXmlToDatabase() start");

        // The thread is built here but not started; startWritingToDataBase does that.
        t = new SeperateSessionThread() {
            public void run() {
                // This locks the class, the same lock that writeWSToXml holds.
                synchronized (XMLCacheManager.class) {
                    CGHConstants.CGH_DATACONFIG_FILENAME = latestFileName;

                    logger.debug("************************************removing back up file."
                            + "->"
                            + CGHUtil.getProperty("CGHDataDirectory")
                            + CGHConstants.CGH_DATACONFIG_FILENAME);

                    File dataConfigFile = null;
                    dataConfigFile = new File(CGHUtil.getProperty("CGHDataDirectory")
                            + "DBDataconfig.xml");

                    // Replace DBDataconfig.xml with the latest numbered copy
                    if (!latestFileName.trim().equalsIgnoreCase("DBDataconfig.xml")) {
                        File newDataConfigFile = new File(CGHUtil.getProperty("CGHDataDirectory")
                                + latestFileName);

                        // The swap happens only if DBDataconfig.xml exists. Otherwise the numbered
                        // file is left in place and DBDataconfig.xml is still the file read below.
                        if (dataConfigFile.exists()) {
                            dataConfigFile.delete();
                            newDataConfigFile.renameTo(new File(CGHUtil.getProperty("CGHDataDirectory")
                                    + "DBDataconfig.xml"));
                        }
                    }

                    AbstractPersistenceType.getInstance().beginTransaction();
                    // After the thread finishes, the global name is left pointing at
                    // DBDataconfig.xml.
                    CGHConstants.CGH_DATACONFIG_FILENAME = "DBDataconfig.xml";
                    //  Read DbDataconfig.xml to insert values into database
                    XmlToRdbmsWriter.getInstance().saveDataconfigXml();
                    // saveDataconfigXml logs a CGHException instead of throwing it, so
                    // commitTransaction is reached in that case too.
                    AbstractPersistenceType.getInstance().commitTransaction();

                    logger.debug("************************************writeXmlToDatabase() ends");
                }
            }
        };
        // As a daemon, this thread does not keep the JVM running.
        t.setDaemon(true);
    }

    public static synchronized void startWritingToDataBase() {
        // A thread can be started only once, so the NEW check keeps a second call from throwing
        // IllegalThreadStateException.
        if (t != null && t.getState() == Thread.State.NEW) {
            t.start();
        }
    }
}
