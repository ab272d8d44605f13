package com.telvizo.cgh.updater;

import com.telvizo.cgh.sql.util.BatchDatabaseUpdater;
import com.telvizo.cgh.sqlfileparser.SQLFileParser;
import com.telvizo.cgh.utility.Util;
import com.telvizo.cgh.utility.VersionFileLimiter;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServerUpdater {

    private static Logger objLogger = Logger.getLogger(ServerUpdater.class.getName());

    /**
     * Files newer than currentVersion are applied version by version in ascending version order.
     * Each version runs in its own transaction and is logged as upgraded from the previous one.
     * Returns false when nothing newer exists or a batch fails.
     */
    public static boolean updateServer(List<File> updateFiles, String currentVersion) {
        boolean status = true;

        objLogger.debug("Updating the server started. Current version " + currentVersion);
        String host = Util.getLocalHostName();
        String oldVersion = currentVersion;
        VersionFileLimiter limiter = new VersionFileLimiter(currentVersion, ".sql");
        Map<String, List<File>> sortedAndLimitedList = limiter.getSortedAndLimitedFileMap(updateFiles);
        List<String> keys = new ArrayList<String>(sortedAndLimitedList.keySet());
        // The keys are sorted as versions, so for example "1.10" sorts after "1.9".
        Collections.sort(keys, VersionFileLimiter::compareVersions);

        BatchDatabaseUpdater objBatchDatabaseUpdater = new BatchDatabaseUpdater();
        try {
            for (String key : keys) {
                List<File> files = sortedAndLimitedList.get(key);
                // The return values of beginTransaction and endTransaction are ignored, so a
                // failed commit still gets logged as a successful upgrade.
                objBatchDatabaseUpdater.beginTransaction();
                for (File file : files) {
                    objBatchDatabaseUpdater.batchUpdateDatabase(SQLFileParser.readAndParseFile(file));
                }
                objBatchDatabaseUpdater.endTransaction(true);
                objBatchDatabaseUpdater.logUpdateInDB(oldVersion, key, host);
                // The next version records this key as its starting version, giving a chain such
                // as 1.0 -> 1.1 -> 1.2.
                oldVersion = key; // Updating the version of the server in case
                // the upgrade is done successfully

            }
            if (keys.isEmpty()) {
                objLogger.debug("Server upgrade not done. The no higher version server update file encountered");
                status = false;
            }

        }

        catch (SQLException objSqlException) {
            objLogger.error("Exception in update " + objSqlException);
            // Only the version that failed is rolled back. Versions committed earlier stay
            // applied.
            objBatchDatabaseUpdater.endTransaction(false);
            status = false;
            objSqlException.printStackTrace();
        } finally {
            objBatchDatabaseUpdater.closeConnection();
        }

        return status;
    }

}
