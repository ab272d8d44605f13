/*
 * Implements the relational-database persistence type. It creates CGH entities, loads and saves
 * array attributes, and reads and writes records, intervals, notes, tracks, settings and
 * single-cell references; it also builds the interval lists that the triage and track views draw.
 * Most methods do one of three things: run a query whose text DatabaseQueryReader looks up by key
 * on the shared Spring JdbcTemplate from NewDatabaseConnectionManager; take a plain JDBC
 * connection from ConnectionManager and close it in a finally block; or hand an entity name and
 * column key to PersistenceManager. Interval editing works through temp tables:
 * copyIntervalTableToTemp fills them, the edit and suppress methods change them, and
 * copyTempIntervalToIntervalTable or unDoCheckOut ends the edit. Each instance holds two pieces of
 * state: the database configuration loaded by readConfigFile, which storeUserInfoInSettingForRDBMS
 * reads, and the common storage path cached by getCommonStoragePathFromNewDB.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.auth.admin.ui.worker.AuthLoginWorker;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.CGHEntity;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.SearchSimlarInterval;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.DatabaseSettingDlg;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.common.beans.EarrayApplicationContextBean;
import com.telvizo.earray.common.util.CommonConstants;
import com.telvizo.earray.common.util.CommonUtil;
import com.telvizo.earray.platform.dao.ConnectionManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.StackedTriageView;
import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.ui.components.dialogs.UserPreferencesDialog;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.util.Crypto;
import java.io.UnsupportedEncodingException;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Set;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import com.telvizo.cgh.dal.entity.SpikeInLog;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import org.springframework.jdbc.core.RowMapper;
import com.telvizo.cgh.dal.entity.Classification;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTClassificationCountIntervalInfo;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable.MSTIntervalTableRenderer;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model.FavouritesList;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import java.util.LinkedHashMap;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTAberrationTrackInterval;
import java.util.Comparator;
import com.telvizo.cgh.dal.entity.BackupRestore;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTFavouriteList;
import com.telvizo.cgh.ui.components.dialogs.AmadidMappingDefaultSettings;
import com.telvizo.cgh.util.Util;
import com.fasterxml.jackson.core.type.TypeReference;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import com.telvizo.cgh.application.worker.FEFileManager;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.persistence.hibernate.GlobalSettingsHistory;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import org.springframework.util.LinkedCaseInsensitiveMap;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Persistence type that reads and writes CGH data through a relational database.
 */
public class RDBMSPersistenceType extends AbstractPersistenceType {

    /**
     * Filled only by readConfigFile. storeUserInfoInSettingForRDBMS reads database.hostname from
     * it, so without an earlier readConfigFile call on the same instance that check finds no host
     * and does nothing.
     */
    private Properties prop = new Properties();
    /**
     * Cache for getCommonStoragePathFromNewDB. Once a lookup has set it, that method returns it
     * without querying again for the life of this instance.
     */
    private String commonStoragePath;
    /**
     * Statement terminator for runScript. A line holding it ends a statement, and the gathered
     * text is cut off just before its last occurrence.
     */
    private static final String SEMI_COLON = ";";
    private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

    /**
     * Returns a fresh instance rather than this one, so the loaded configuration and cached
     * storage path of this object are not shared with the caller.
     */
    public AbstractPersistenceType getReference() {
        return new RDBMSPersistenceType();
    }

    /**
     * Chooses the entity class by objectId: 1 gives a MicroArray and 0 a Design, each as its
     * wrapper subclass when isWrapper is set; 13 gives a Filter and 14 an Experiment. Only those
     * two receive entityType, and isWrapper does not affect them. Any other objectId falls through
     * the switch and returns null.
     */
    @Override
    public CGHEntity createEntity(int objectId, int entityType, boolean isWrapper) {

        CGHEntity entity = null;
        switch (objectId) {
            case 1:
                if (isWrapper) {
                    entity = new MicroArrayWrapper();
                } else {
                    entity = new MicroArray();
                }
                break;
            case 0:
                if (isWrapper) {
                    entity = new DesignWrapper();
                } else {
                    entity = new Design();
                }
                break;

            case 13:
                entity = new Filter();
                entity.setEntityType(entityType);
                break;
            case 14:
                entity = new Experiment();
                entity.setEntityType(entityType);
                break;
        }
        return entity;

    }

    /**
     * Asks PersistenceManager for the GenomeBuild entity under the GET_ALL_BUILDS_FOR_ALL_SPECIES
     * key. The table maps each key to a list of build names, the shape getAllGenomeBuilds
     * flattens. Any exception is printed and null is returned, so callers get null rather than an
     * empty table.
     */
    @Override
    public Hashtable<String, ArrayList<String>> getGenomeBuilds() {
        Hashtable builds = null;
        try {
            builds = (Hashtable) PersistenceManager.getReference().getValue("GenomeBuild", null, "GET_ALL_BUILDS_FOR_ALL_SPECIES", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builds;
    }

    @Override
    public String getOwnerId() {
        return CGHDBUtil.getPersonIdForCurrentUser();
    }

    /**
     * Reads the paths straight from CGHDBUtil on every call; it does not use the path cached in
     * commonStoragePath.
     */
    public HashMap<String, String> getAll3CommonStoragePath() {
        return CGHDBUtil.getCommonStoragePath();
    }

    public boolean isRDBMS() {
        return true;
    }

    /**
     * Reports false for every object id, name and submit type, so no existing entity is ever found
     * through this method.
     */
    public boolean entityExist(int objectID, String Name, String submitType) {
        return false;
    }

    /**
     * Both arguments are ignored: PGSQLAttributesDAO reads the full attribute map from the
     * database. A failure is printed and logged, and the method then returns null rather than the
     * current map.
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, MicroArrayAttribute> loadArrayAttributes(String personID, HashMap<String, MicroArrayAttribute> currentMap) {

        HashMap<String, MicroArrayAttribute> map = null;

        try {
            map = PGSQLAttributesDAO.getAttributeMapFromDB();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
        }
        return map;
    }

    /*
     * Saves the attributes on a separate thread and waits for it to finish.
     */
    @SuppressWarnings("unchecked")
    public void saveAttributeList(String personID, HashMap currentList) {

        // Logs whether a Spring-managed transaction is bound to the calling thread. Spring binds
        // transactions per thread, so the worker thread started below does not run inside that
        // transaction.
        objLogger.debug("Transaction active for RDBMSPersistenceType.saveAttributeList() " + TransactionSynchronizationManager.isActualTransactionActive());
        // A null or empty map saves nothing and deletes nothing. Otherwise the attribute values
        // are first copied into a list, which the worker thread then iterates.
        if (currentList != null && currentList.size() > 0) {
            //create a ArrayList containing a copy of attribute ArrayList
            //to be used in the separate thread
            ArrayList tempAttributeList = new ArrayList();
            for (Object attributeObj : currentList.values()) {
                MicroArrayAttribute attribute = (MicroArrayAttribute) attributeObj;
                tempAttributeList.add(attribute);
            }
            Thread tx = new Thread() {
                public void run() {
                    try {
                        // First the ids of the listed attributes are gathered and every stored
                        // attribute whose id is not among them is deleted. Then each listed
                        // attribute is written through setValue, so when every save succeeds the
                        // database holds the listed set.
                        PGSQLAttributesDAO attrDAO = new PGSQLAttributesDAO();
                        ArrayList attrIdsCurrentlyPresent = new ArrayList();
                        for (Object obj : tempAttributeList) {
                            MicroArrayAttribute tempAttribute = (MicroArrayAttribute) obj;
                            attrIdsCurrentlyPresent.add(tempAttribute.getId());
                        }
                        //delete attributes stored in DB that are not in the current attribute list
                        attrDAO.deleteOnesNotInThisList(attrIdsCurrentlyPresent);
                        //now save attributes to DB
                        HashMap mapForSaveAttribute = new HashMap();
                        // setValue receives the IN_TRANSACTION key in its override map; only the
                        // key's presence is set here, and its value is left empty.
                        mapForSaveAttribute.put("IN_TRANSACTION", "");

                        // This inner try wraps the whole save loop, so the first save that throws
                        // stops the remaining saves. The deletions made just before stay in
                        // effect.
                        try {
                            for (Object obj : tempAttributeList) {
                                MicroArrayAttribute tempAttribute = (MicroArrayAttribute) obj;
                                attrDAO.setValue("", "", tempAttribute, mapForSaveAttribute);
                            }
                        } catch (Exception e) {
                            objLogger.error(new CGHException(1000, e));
                        }
                    } catch (Exception e) {
                        objLogger.error(new CGHException(1000, e));
                    }
                }
            };
            // join makes the call synchronous, so the caller resumes only after the worker ends.
            // If the waiting thread is interrupted, the interrupt is logged and the method returns
            // while the worker may still be running.
            tx.start();
            try {
                tx.join();
            } catch (InterruptedException e) {
                objLogger.error(new CGHException(1000, e));
            }
        }
    }

    /**
     * Fills the database settings dialog from DBConfig.properties in the configuration directory.
     * If the file cannot be read the failure is logged and the Properties stay empty, so host,
     * port, user, password and database name are all set to null.
     */
    public void setDBConfigInfo(DatabaseSettingDlg.UserPreferenceInnerHelper helper) {
        Properties prop = new Properties();
        try {
            FileInputStream in = new FileInputStream(CommonConstants.EARRAY_CONFIG_DIRECTORY + "DBConfig.properties");
            prop.load(in);
            in.close();
        } catch (IOException e) {
            logger.fatal("Cannot read database configuration parameters", e);
        }

        helper.setOriginalHost(prop.getProperty("database.hostname"));
        helper.setOriginalPort(prop.getProperty("database.portnumber"));
        helper.setOriginalUser(prop.getProperty("database.username"));
        helper.setOriginalPass(prop.getProperty("database.password"));
        helper.setOriginalDB(prop.getProperty("database.name"));

        // The storage path comes from getCommonStoragePathFromNewDB, so a path already cached on
        // this instance is shown without a new lookup.
        helper.setCommonStoragePath(getCommonStoragePathFromNewDB());

        String path;
        helper.gethostComboBox().setSelectedItem(helper.getOriginalHost());
        helper.getPortTextBox().setText(helper.getOriginalPort());

        path = helper.getCommonStoragePath();
        // A null storage path leaves the text box empty rather than showing "null".
        if (path != null) {
            int pos = path.lastIndexOf("/\\");
            if (pos != -1) {
                path = path.substring(0, pos);
            }
            helper.getCommonStoragePathTextBox().setText(path);
        } else {
            helper.getCommonStoragePathTextBox().setText("");
        }

    }

    /**
     * Commits the work staged in the current Hibernate session and closes that session. With no
     * session open there is nothing to commit.
     */
    public void commitTransaction() {
        try {
            HibernateUtil.commitNewTransaction();
        } catch (CGHException e) {
            objLogger.debug(new CGHException(1000, e));
        }
    }

    /**
     * The database scripts are run by the server installer, not by the client, so none is run
     * here and false is returned.
     */
    public boolean runDBScripts() {
        return false;
    }

    public boolean storeDBConfig(String commonStoragePath, String replYs) {
        return CommonUtil.storeDBConfig(commonStoragePath, replYs);
    }

    /**
     * Runs the login worker, then reads the IS_BACKUP_RESTORE_STARTED value through
     * getValueFromDBSchema. When that value parses as true and the configured host is this
     * machine, the flag is reset to false. On any other machine an error dialog is shown and the
     * application is closed. A missing host skips both branches.
     */
    public void storeUserInfoInSettingForRDBMS() {
        new AuthLoginWorker().doJob();
        String dbhost;
        String backupVal = getValueFromDBSchema("IS_BACKUP_RESTORE_STARTED");
        if (backupVal != null && Boolean.parseBoolean(backupVal)) {
            dbhost = prop.getProperty("database.hostname");
            if (dbhost != null) {
                if (CytoUtil.isClientServerOnSameMachine(dbhost)) {
                    updateDBSchemaForKey(null, "IS_BACKUP_RESTORE_STARTED", "false", true);
                } else {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.CANNOT_CONNECT_WHILE_BACKUP_RESTORE), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
                    //close application
                    CGHUIManager.closeApplication(false);
                }
            }
        }
    }

    public CghDAO getWorkflowStatusDAO() {
        return new PGSQLWorkflowJobDAO();
    }

    /**
     * PersistenceManager.setValue receives the chromosome name in the override map under the
     * "chromosome" key, with personID and madID as its two identifying arguments. Failures
     * propagate as CGHException.
     */
    public void writeColumnDataForChr(String personID, String madID, boolean isCompletekeysetRequired, String chrName, Object data) throws CGHException {

        HashMap isOverridenMap = new HashMap();
        isOverridenMap.put("chromosome", chrName);
        PersistenceManager.getReference().setValue("MicroArray", personID, madID, data, isOverridenMap);

    }

    /**
     * Delegates with localFileOnly set to false.
     */
    public void writeFEDetailsData(String madId, Object data, String property) throws CGHException {
        writeFEDetailsData(madId, data, property, false);
    }

    public void writeFEDetailsData(String madId, Object data, String property, boolean localFileOnly) throws CGHException {

    }

    /**
     * write the sample info object against mad id
     */
    public void writeSampleInfoData(String madId, Object data, String property) {
        // Writes the value under the array's SAMPLEINFO key with the IN_TRANSACTION flag set in
        // the override map. A CGHException is only logged, never rethrown, so callers go on as if
        // the write succeeded.
        try {
            HashMap isOverridenMap = new HashMap();
            isOverridenMap.put("IN_TRANSACTION", "IN_TRANSACTION");
            PersistenceManager.getReference().setValue("MicroArray", madId, "SAMPLEINFO", data, isOverridenMap);
        } catch (CGHException e) {
            logger.fatal("Could not persist sample info." + "::" + e);
        }
    }

    public String getCurrentLoggedInUserName() {
        return CGHDBUtil.getCurrentUserName();
    }


    /**
     * Refreshes the workspace designs through the updater from RDBMSConfigurationDAO, passing 0 as
     * its mode argument.
     */
    @Override
    public void updateDesignsInWS() {
        RDBMSConfigurationDAO.getUpdateInWorkSpace().updateDesignsInWS(ws.getDesigns(), 0);

    }

    /**
     * Refreshes workspace arrays and designs with mode argument 2, on one connection that the
     * finally block always closes. The updater's boolean result is returned as whether workflow
     * mode is on.
     */
    public boolean updateMyMicroArraysAndDesignsInWSForWorkflow() {
        objLogger.debug("updateMyMicroArraysAndDesignsInWSForWorkflow() started");
        boolean isWorkflowModeOn = false;
        Connection conn = ConnectionManager.getConnection();
        try {
            isWorkflowModeOn = RDBMSConfigurationDAO.getUpdateInWorkSpace().updateMicroArraysAndDesignsInWS(ws.getMicroArrays(), ws.getDesigns(), conn, 2);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        objLogger.debug("updateMyMicroArraysAndDesignsInWSForWorkflow() started");
        return isWorkflowModeOn;
    }

    /**
     * Outside workflow mode, when the flag is absent or false, one property governs writing. In
     * workflow mode writing has its own property. Every property read here defaults to false.
     */
    public boolean useFirstLevelCachingForWritingData() {
        Boolean isWorkflow = (Boolean) ws.get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);

        if (isWorkflow == null || !isWorkflow) {
            return CGHUtil.getProperty("USE_DISK_CACHING1_FOR_ENTERPRISE", false);
        }

        return CGHUtil.getProperty("USE_DISK_CACHING1_TO_WRITE_FOR_ENTERPRISE_WF", false);
    }

    /**
     * Same choice as useFirstLevelCachingForWritingData: outside workflow mode the shared property
     * decides, and in workflow mode a separate read property is used.
     */
    public boolean useFirstLevelCachingForReadingData() {
        Boolean isWorkflow = (Boolean) ws.get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);

        if (isWorkflow == null || !isWorkflow) {
            return CGHUtil.getProperty("USE_DISK_CACHING1_FOR_ENTERPRISE", false);
        }

        return CGHUtil.getProperty("USE_DISK_CACHING1_TO_READ_FOR_ENTERPRISE_WF", false);
    }

    /**
     * Second-level caching is never used by this persistence type.
     */
    public boolean useSecondLevelCaching() {
        return false;
    }

    @Override
    public String getUserNameForPersonId(String userid) {
        return CGHDBUtil.getUserNameForPersonId(userid);
    }
    /**
     * This method executes the query and returns the result in ArrayList with all the records as separate String elements in ArrayList.
     * @param queryString
     * @return
     */

    @Override
    public ArrayList<String> executeSQLquery(String queryString, Object... objects) {
        // Runs the query with the varargs as bind values and reads each row's single column as a
        // String. An empty result returns null rather than an empty list, so callers must test for
        // null. Two matching rows give a two-element list in result order.
        List result = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(queryString, String.class, objects);
        if (result == null || result.isEmpty()) {
            return null;
        }
        ArrayList<String> returnList = new ArrayList<String>();
        for (String temp : (List<String>) result) {
            returnList.add(temp);
        }
        return returnList;
    }

    /**
     * Runs the text as given, with no bind values, and flattens the result row by row. For
     * example, two rows of three columns give six objects, the first row's three first. Column
     * boundaries are not kept, so the caller must know the column count. Any exception is logged
     * and null is returned.
     */
    public ArrayList<Object> executeSQLqueryForMultipleColumn(String queryString) {
        Connection conn = DataSourceUtils.getConnection(NewDatabaseConnectionManager.getJDBCTemplate().getDataSource());
        Statement s = null;
        ResultSet rs = null;
        try {
            s = conn.createStatement();
            rs = s.executeQuery(queryString);
            ArrayList<Object> al = new ArrayList<Object>();
            int columns = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                for (int i = 1; i <= columns; i++) {
                    al.add(rs.getObject(i));
                }
            }
            return al;
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
        } finally {
            ConnectionManager.closeResultSet(rs);
            ConnectionManager.closeStatement(s);
            ConnectionManager.closeConnection(conn);
        }
        return null;

    }

    /**
     * Passes the text to JdbcTemplate.execute unchanged; database errors propagate as Spring
     * DataAccessException.
     */
    @Override
    public void executeSqlUpdate(String queryString) {
        NewDatabaseConnectionManager.getJDBCTemplate().execute(queryString);
    }

    /**
     * return the display name for the passed column name
     */
    public String getDisplayNameForColumnName(String displayname) {
        // Resolves the name by reflection: runExternalUtil calls getDisplayName on the named
        // utility class with the column name as its only argument, and the result is cast to
        // String.
        String methodName = "getDisplayName";
        Object argument = displayname;
        return (String) CGHUtil.runExternalUtil("com.telvizo.qccharttool.util.NameForStatsParams", methodName, new Object[]{argument});
    }

    /**
     * Deletes the named archives from the CustomGEML folder under common storage. When the storage
     * is not reachable, a SecurityException is thrown and then caught by the handler below, so
     * nothing is deleted and the caller is not told.
     */
    public void deleteZipFileEntryFromCommonDir(HashSet<String> setOfModifiedcustomGEML) {
        String sqlQueryString = "";
        String commonStoragePath = "";
        Connection conn = ConnectionManager.getConnection();
        try {
            boolean isCommonStoragePathDirectoryAccessible = CGHDBUtil.isCommonStorageDirectoryAccessible();
            if (!isCommonStoragePathDirectoryAccessible) {
                throw new SecurityException("Error while accessing Common Storage");
            }

            //get common storage path
            commonStoragePath = CGHDBUtil.commonStorageDir;
            for (String fileName : setOfModifiedcustomGEML) {
                // A name may be given with or without the extension: "designA" and "designA.zip"
                // both address designA.zip.
                if (!fileName.endsWith(".zip")) {
                    fileName += ".zip";
                }
                // The storage path, folder and name are joined with the platform separator, and
                // every backslash is then turned into a forward slash. A file that does not exist
                // is skipped silently, and a failed delete is only logged.
                String targetFilePath = (commonStoragePath + java.io.File.separator + "CustomGEML" + java.io.File.separator + fileName).replace('\\', '/');
                if (new File(targetFilePath).exists()) {
                    objLogger.info("File with name =" + targetFilePath + "exists.So deleting file");
                    if (new File(targetFilePath).delete()) {
                        objLogger.info("deleted file" + targetFilePath);
                    } else {
                        objLogger.info("delete operation falied for  file = " + targetFilePath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //close connection
            ConnectionManager.closeConnection(conn);
        }

    }

    /**
     * Reads the SQL file line by line and skips lines that start with '#'. Text is gathered until
     * a line holding a semicolon; the text up to the last semicolon becomes one batch entry. Lines
     * are joined with no separator, and anything after that semicolon on the same line is dropped.
     * All entries run as one batch. An I/O or SQL failure returns false. Only the statement is
     * closed; the connection stays with the caller.
     */
    protected boolean runScript(String scriptfile, Connection conn) {

        boolean result = true;
        BufferedReader reader = null;
        java.sql.Statement stmt = null;
        try {
            int iCtr = 0;
            reader = new BufferedReader(new FileReader(scriptfile));

            stmt = conn.createStatement();
            String sqlQueryString;
            StringBuilder stringBuilder = new StringBuilder();

            while ((sqlQueryString = reader.readLine()) != null) {
                if (isStartWithHash(sqlQueryString))
                    continue;
                boolean isStatementEnd = ifStatementEnded(sqlQueryString);
                stringBuilder.append(sqlQueryString);
                if (isStatementEnd) {
                    stmt.addBatch(stringBuilder.substring(0, stringBuilder.lastIndexOf(SEMI_COLON)));
                    stringBuilder.setLength(0);
                }
            }
            // executeBatch returns update count for every single statement fired
            stmt.executeBatch();
            objLogger.info("Batch updated ");
        } catch (IOException e) {
            result = false;
            objLogger.fatal(new CGHException(0, e));
        } catch (SQLException sqlexp) {
            result = false;
            objLogger.fatal(new CGHException(0, sqlexp));
        }

        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            ConnectionManager.closeStatement(stmt);
        }

        return result;
    }

    /**
     * Only a '#' in the very first column marks a comment, so a line that starts with spaces and
     * then '#' is kept as SQL. Null and empty lines return false, and an empty line is then
     * appended as nothing.
     */
    private boolean isStartWithHash(String str) {
        if (str != null && str.length() > 0) {
            return str.charAt(0) == '#';
        }

        return false;
    }

    /**
     * A semicolon anywhere on the line counts, including one inside a string literal.
     */
    private boolean ifStatementEnded(String str) {
        return str.indexOf(SEMI_COLON) != -1;
    }

    public boolean isTrackExistWithThisName(String newName) {
        // A null name returns false before any lookup.
        if (newName == null) {
            return false; //if name is null then track name validation should have faild earlier.
        }
        try {
            // Asks PersistenceManager whether a track of this name is already stored. A
            // CGHException or IncompleteImportException is printed and false is returned.
            Boolean isTrackNameExistFlag = (Boolean) PersistenceManager.getReference().getValue("Track", newName, "IS_TRACK_NAME_PRESENT_IN_DB", null);
            return isTrackNameExistFlag;
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getTriageRecordStatus(String recId, String tableName) {
        return null;

    }

    /**
     * queryForObject expects exactly one row. No row or several rows make Spring throw, and
     * nothing here catches that.
     */
    public String getTriageRecordOwnerFromAbrRes(String abrRecord) {
        objLogger.info("getTriageRecordOwnerFromAbrRes start");
        return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.user.id.for.record"), new String[]{abrRecord}, String.class);
    }


    /**
     * Reads the modifiedby and machinename columns for the record, with 2 bound as the state
     * value. Both must match: the current user's person id and this machine's name. The map must
     * hold exactly two columns or the result is false. No row (EmptyResultDataAccessException) or
     * a null column (NullPointerException from toString) also gives false.
     */
    public boolean isTriageRecordCheckedOutByCurrentUser(String abrId) {
        objLogger.info("getTriageRecordStatus start");
        try {
            Map returnResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(DatabaseQueryReader.getQueryForKey("cyto.get.user.id.of.record.for.state"), new Object[]{abrId, Integer.valueOf(2)});
            if (returnResult != null && returnResult.size() == 2) {
                return getOwnerId().equals(returnResult.get("modifiedby").toString()) && CytoUtil.getLocalMachineName().equals(returnResult.get("machinename").toString()) ? true : false;
            }
        } catch (EmptyResultDataAccessException e) {
            objLogger.debug("Didnt find checked out record or machine name  for record " + abrId);
        } catch (NullPointerException e) {
            objLogger.debug("Didnt find checked out record or machine name  for record " + abrId);
        }
        objLogger.info("getTriageRecordStatus end");
        return false;
    }

    /**
     * Deletes the array's "Smoothing" entry through the normalization DAO. The casts require the
     * factory and DAO to be the RDBMS implementations; any other class throws ClassCastException.
     */
    public void deleteSmoothingInfo(IMicroArray madObj) {
        ((RDBMSCghNormlizationDAO) ((RDBMSCghNormlizationDAOFactory) (Object) CghNormlizationDAOFactory.getDAOFactory()).getDAO()).delete(madObj.getId(), "Smoothing");
    }

    public void loadEarrayDefaultData() {
        // Make sure all earrays default data are loaded
        EarrayApplicationContextBean eabean = EarrayApplicationContextBean.getInstance();
        eabean.loadDefaultData();

    }

    /**
     * get all those statsparam whose isStat key matches the passed value.
     */
    public synchronized List getStatsParamList(boolean isStat) {
        // The method is synchronized on this instance, so two threads never run it at the same
        // time on the same object.
        List<String> resultList = null;
        try {
            // isStat is a boolean, so only the text 'true' or 'false' is spliced into the query.
            // Distinct display names are returned. If the query fails, the result is null rather
            // than an empty list.
            String select_query = "select distinct displayname from cyto_dispnames_statsparams where isStat = '" + isStat + "'";
            resultList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(select_query, String.class);

        } catch (Exception exp) {
            exp.printStackTrace();
            objLogger.error(new CGHException(
                    1000, exp));

        }
        return resultList;
    }

    public void updateStdNotesInWs() {
        RDBMSConfigurationDAO.getUpdateInWorkSpace().updateStdNotesInWS();

    }

    /** get all the genome builds.
     * @return String[] array of all builds.
     */
    public String[] getAllGenomeBuilds() {
        // Flattens the build lists of every key, in the table's enumeration order, into one array;
        // a build listed under two keys appears twice. The table comes from the instance returned
        // by AbstractPersistenceType.getInstance(), which need not be this object.
        Hashtable<String, ArrayList<String>> builds = AbstractPersistenceType.getInstance().getGenomeBuilds();
        ArrayList<String> buildList = new ArrayList<String>();
        Enumeration<String> enum1 = builds.keys();
        while (enum1.hasMoreElements()) {
            ArrayList<String> buildArr = builds.get(enum1.nextElement());
            for (int i = 0; i < buildArr.size(); i++)
                buildList.add(buildArr.get(i));
        }
        //returning the array
        return buildList.toArray(new String[buildList.size()]);
    }

    /**
     * Returns the first job id mapped to the workflow id, or null when none is mapped. On a
     * database error an error dialog is shown and null is also returned. closeAll in the finally
     * block releases the connection, statement and result set on every path.
     */
    public String getJobIDForWorkflow(String workflowId) {
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            con = ConnectionManager.getConnection();
            //to get the job-id using the worflow-id
            ps = con.prepareStatement("select job_id from dna_workflow_job_mapping where workflow_id=?");
            ps.setString(1, workflowId);
            rs = ps.executeQuery();
            if (rs.next()) {
                String jobId = rs.getString(1);
                ConnectionManager.closeStatement(ps);
                return jobId;
            }
            ConnectionManager.closeStatement(ps);

        } catch (Exception e) {
            objLogger.error("Database Exception");
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(80226),
                    CGHMessages.getMessage(80160), JOptionPane.ERROR_MESSAGE);
            return null;
        } finally {
            ConnectionManager.closeAll(con, ps, rs);
        }
        return null;
    }

    /**
     * Inserts one mapping row. Nothing here checks for an existing row, so unless the table
     * forbids duplicates a second call stores a second row, and getJobIDForWorkflow returns
     * whichever comes first.
     */
    public void saveJobIDForWorkflow(String workflowId, String jobId) {
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            con = ConnectionManager.getConnection();
            //to save job-id using the worflow-id in the Database
            ps = con.prepareStatement("insert into dna_workflow_job_mapping (workflow_id,job_id) values(?,?)");
            ps.setString(1, workflowId);
            ps.setString(2, jobId);

            ps.executeUpdate();

        } catch (Exception e) {
            objLogger.error("Database Exception");
            CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(80226),
                    CGHMessages.getMessage(80160), JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        } finally {
            ConnectionManager.closeAll(con, ps, rs);
        }
    }

    /**
     * Each row's first column holds a JSON object that is parsed into a map and merged into the
     * result. When two rows share a key, the later row's value wins. A SQL failure returns null;
     * an empty result returns an empty map.
     */
    public Map<String, String> getSafAttributeColumnMap() {
        Map<String, String> safAttributeColumnMap = new HashMap<String, String>();
        Connection conn = ConnectionManager.getConnection();
        Statement stmt = null;
        ResultSet rs = null;
        String selectSql = DatabaseQueryReader.getQueryForKey("cyto.get.default.attributeColumnMapping");
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(selectSql);
            if (rs != null) {
                while (rs.next()) {
                    safAttributeColumnMap.putAll(JSONUtil.convertJSONToObject(rs.getString(1), Map.class));
                }

            }
            //close statement
            ConnectionManager.closeStatement(stmt);
        } catch (SQLException e) {
            objLogger.error("Error while getting entries from SAF attribute-column mapping from DB" + e);
            e.printStackTrace();
            return null;
        } finally {
            //close connection
            ConnectionManager.closeConnection(conn);
        }
        return safAttributeColumnMap;
    }

    /**
     * Adds one batch row per map entry, each binding the template id, the key, the value and the
     * person id, and sends them as a single batch. A SQL failure returns false and the connection
     * is still closed.
     */
    public boolean saveSafAttributeColumnMap(int templateId, Map<String, String> attributeColumnMap, String personId) {
        PreparedStatement ps = null;
        Connection conn = ConnectionManager.getConnection();
        String insertSql = DatabaseQueryReader.getQueryForKey("dna.insert.attributeColumnMapping");
        try {
            ps = conn.prepareStatement(insertSql);
            for (Map.Entry<String, String> entry : attributeColumnMap.entrySet()) {
                ps.setInt(1, templateId);
                ps.setString(2, entry.getKey());
                ps.setString(3, entry.getValue());
                ps.setString(4, personId);
                //add batch
                ps.addBatch();
            }
            ps.executeBatch();
            ConnectionManager.closeStatement(ps);
        } catch (SQLException e) {
            objLogger.error("Error while inserting SAF attribute-column mapping template to DB" + e);
            e.printStackTrace();
            return false;
        } finally {
            //close connection
            ConnectionManager.closeConnection(conn);
        }
        return true;
    }

	/**
	 * Finds the array's QC report PDF and returns its absolute path, or null. The sample's "FE
	 * File" folder is looked for first under common storage, then under localStorageDir. In the
	 * first folder found, the first listed PDF whose name starts with the image name wins. When
	 * that folder exists but lists no files, matching PDFs are extracted from the workflow's
	 * FE_Common_Extracts.zip and searched with getQcReportPath. Failures are logged and give null.
	 */
	public String getFE_QC_PdfFilePath(MicroArray microarray, String wfName, String localStorageDir, String jobName) {
		String internalPdfStorageLocation = null;
		try {
			// An unset directory is resolved first by the accessibility check; commonStorageDir is
			// read after it.
			if (CGHDBUtil.commonStorageDir == null) {
				CGHDBUtil.isCommonStorageDirectoryAccessible();
			}
			String commonStorageDirAbsoluteName = CGHDBUtil.commonStorageDir;
			if (commonStorageDirAbsoluteName != null && CGHDBUtil.checkAccessOnCommonStorageDirectory(commonStorageDirAbsoluteName)) {
				String imageName = microarray.getAttributes().getProperty("Image Name");
				// Without an Image Name of at least two characters, the name is derived from the
				// FE File Name: its last backslash-separated segment with the final 8 characters
				// removed, so a 20-character segment keeps its first 12. A segment shorter than 8
				// characters throws, and that error is only logged, leaving the image name as
				// before.
				if (imageName == null || imageName.length() <= 1) {
					try {
						String FEFileName = microarray.getAttributes().getProperty("FE File Name");
						if (null != FEFileName) {
							String[] strSplit = FEFileName.split("\\\\");
							int len = strSplit.length;
							if (null != strSplit && len >= 1) {
								FEFileName = strSplit[len - 1].trim();
								imageName = FEFileName.substring(0, FEFileName.length() - 8);
							}
						}
					} catch (Exception e) {
						objLogger.error(new CGHException(1000, e));
					}
				}

				// The storage directory string is joined directly to "Workflow_Reports" without a
				// separator, so it has to end with one already.
				String pdfFolderLocation = commonStorageDirAbsoluteName + "Workflow_Reports" + File.separator + wfName + File.separator + "Samples"
						+ File.separator + jobName + File.separator + "FE File";
				File pdfFolder = new File(pdfFolderLocation);
				// A missing common-storage folder falls back to the same layout under
				// localStorageDir. When neither folder exists, null is returned without trying the
				// archive.
				if (!pdfFolder.exists()) {
					pdfFolderLocation = localStorageDir + File.separator + wfName + File.separator + "Samples" + File.separator + jobName + File.separator
							+ "FE File";
					pdfFolder = new File(pdfFolderLocation);
				}

				if (pdfFolder.exists()) {
					File[] pdfFiles = pdfFolder.listFiles();
					if (pdfFiles != null && pdfFiles.length > 0) {
						for (File pdfFile : pdfFiles) {
							if (pdfFile.getName() != null && pdfFile.getName().startsWith(imageName) && pdfFile.getName().endsWith(".pdf")) {
								internalPdfStorageLocation = pdfFile.getAbsolutePath();

								break;
							}
						}
					} else {
						// No report in the sample folder: extract the matching PDFs from the workflow's common extracts archive
						try {
							String commonExtractFolderLocation = commonStorageDirAbsoluteName + "Workflow_Reports" + File.separator + wfName + File.separator
									+ "FE_Common_Extracts";
							pdfFolder = new File(commonExtractFolderLocation);
							String datFileName = microarray.getAttribute("name");
							FileSystem fileSystem = null;
							try (ZipFile feCommonExtractZipFile = new ZipFile(commonStorageDirAbsoluteName + "Workflow_Reports" + File.separator + wfName
									+ File.separator + "FE_Common_Extracts.zip");) {
								fileSystem = FileSystems.getDefault();
								Enumeration<? extends ZipEntry> fileEnum = feCommonExtractZipFile.entries();
								String extractedDatFolderLocation = commonStorageDirAbsoluteName + "Workflow_Reports" + File.separator + wfName
										+ File.separator + "FE_Common_Extracts" + File.separator;
								File extractedDatFolder = new File(extractedDatFolderLocation);

								if (!extractedDatFolder.exists()) {
									Files.createDirectory(fileSystem.getPath(extractedDatFolderLocation));
								}

								ZipEntry entry = null;
								while (fileEnum.hasMoreElements()) {
									entry = fileEnum.nextElement();
									// An entry matches when it is a PDF and the four characters
									// before its ".pdf" equal the array name's characters from six
									// before its end to two before its end. For example, the entry
									// "report1234.pdf" matches the array name "ab1234cd".
									if (entry.getName() != null && entry.getName().endsWith(".pdf") &&
											(datFileName.substring(datFileName.length() - 6, datFileName.length() - 2)).equals
											(entry.getName().substring((entry.getName().length() - 8), (entry.getName().length() - 4)))) {

										String loc = extractedDatFolderLocation + entry.getName();
										Path target = fileSystem.getPath(loc);
										// The target path is normalized and must stay under the
										// extract folder; an entry name such as "../x.pdf"
										// resolves outside it and is skipped with a warning.
										Path extractBase = fileSystem.getPath(extractedDatFolderLocation).toAbsolutePath().normalize();
										if (!target.toAbsolutePath().normalize().startsWith(extractBase)) {
											objLogger.warn("Skipping archive entry outside the extract folder: " + entry.getName());
											continue;
										}
										// A file already present from an earlier call is left as
										// it is, so each entry is written only once.
										if (!target.toFile().exists()) {
											Files.createFile(target);

											InputStream is = feCommonExtractZipFile.getInputStream(entry);
											BufferedInputStream bis = new BufferedInputStream(is);

											FileOutputStream fos = new FileOutputStream(loc);

											while (bis.available() > 0) {
												fos.write(bis.read());
											}
											fos.close();
											if (bis != null) {
												bis.close();
											}
											if (is != null) {
												is.close();
											}
										}
									}
								}

								// The extract folder is then searched by getQcReportPath, which
								// requires both the image-name prefix and the four characters
								// taken from the array name.
								pdfFolder = new File(extractedDatFolderLocation);
								if (pdfFolder.exists()) {
									internalPdfStorageLocation = getQcReportPath(pdfFolder, imageName, datFileName);
								}
							} catch (IOException e) {
								objLogger.warn(e.getMessage());
							}  finally {
								if (fileSystem != null) {
									try {
										fileSystem.close();
									} catch (Exception e) {
									}
								}
							}

						} catch (Exception e) {
							objLogger.error(new CGHException(1000, e));
							e.printStackTrace();
						}
					}
				}
			} else {
				objLogger.error("Common Storage not accessible");
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}

		return internalPdfStorageLocation;
	}

	/**
	 * Returns the first listed PDF whose name starts with imageName and contains datFileName's
	 * characters from six before its end to two before its end ("ab1234cd" gives "1234"). Null
	 * when nothing matches or the folder cannot be listed. The order comes from File.listFiles and
	 * is not sorted.
	 */
	private String getQcReportPath(File pdfFolder, String imageName, String datFileName) {
		String pdfFileName = "";
		String input = datFileName.substring((datFileName.length() - 6), (datFileName.length() - 2));
		File[] pdfFiles = pdfFolder.listFiles();
		if (pdfFiles != null && pdfFiles.length > 0) {
			for (File pdfFile : pdfFiles) {
				if (pdfFile.getName() != null && pdfFile.getName().startsWith(imageName)
						&& pdfFile.getName().contains(input)
						&& pdfFile.getName().endsWith(".pdf")) {
					pdfFileName = pdfFile.getAbsolutePath();
					return pdfFileName;
				}
			}
		}
		return null;
	}

	/**
	 * To create a record log which is required for displaying upload status. Stores the list of strings
	 * joined with '~'.
	 */
	public void setCartageniaUploadLog(String recordID, ArrayList<String> cartageniaLogList) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "setCartageniaUploadLog") + recordID);
		// Every log written and read by this pair is filed under this one fixed log type.
		String cartageniaUploadLog = "Bench Lab CNV";

		try {
			// An existing log for the record is deleted before the insert, so the record keeps a
			// single log of this type. The list ["a", "b"] is stored as "a~b".
			if (getCartageniaUploadLog(recordID, null) != null) {
				NewDatabaseConnectionManager.getJDBCTemplate()
						.update(DatabaseQueryReader.getQueryForKey("cyto.delete.cartagenia.log.per.record"),
								new String[]{recordID, cartageniaUploadLog});
			}
			// The timestamp comes from the client clock in an English-locale Calendar; the current
			// user and the record id are bound with it.
			java.util.Calendar cal = java.util.Calendar.getInstance(Locale.ENGLISH);

			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader.getQueryForKey("dna.insert.record.log"),
					new Object[]{cal.getTime(), recordID, CGHUtil.getCurrentUser(),
							cartageniaUploadLog, cartageniaLogList.stream().collect(Collectors.joining("~"))});
		} catch (Exception e) {
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "setCartageniaUploadLog"));
	}

	/**
	 * To retrieve a record log which is required for displaying upload status. Splits the stored '~'-joined
	 * log into a list, or returns null when there is none.
	 */
	public ArrayList<String> getCartageniaUploadLog(String recordID, HashMap map) {

			objLogger.debug(CGHUtil.getDebugMsg(1130, "getCartageniaUploadLog") + recordID);
			String cartageniaUploadLog = "Bench Lab CNV";
			String completeLog = "";
			// The fourth argument, "", is what the result is tested against below. An empty string
			// returns null, and a stored "a~b" returns ["a", "b"].
			completeLog = NewDatabaseConnectionManager.queryForObject(
					DatabaseQueryReader.getQueryForKey("cyto.get.cartagenia.log.per.record"),
					new String[]{recordID, cartageniaUploadLog}, String.class, "");

			objLogger.debug(CGHUtil.getDebugMsg(1131, "getCartageniaUploadLog"));
			if (!completeLog.isEmpty()) {
				return new ArrayList<String>(Arrays.asList(completeLog.split("~")));
			}
		return null;
	}

	public String getCommonStorageLocation() {
		// The accessibility check runs first so that the static directory field is filled before
		// it is read.
		CGHDBUtil.isCommonStorageDirectoryAccessible();
		return CGHDBUtil.commonStorageDir;
	}

	/**
	 * Matches job names case-insensitively with LIKE, so a name without % or _ must equal a stored
	 * name apart from case, while % or _ inside jobName act as wildcards. The first row with a
	 * non-null workflow id returns true. Any exception counts as no such job.
	 */
	@Override public boolean isJobExist(String jobName) {
		Connection connection = null;
		try {
			connection = ConnectionManager.getConnection();
			PreparedStatement stmtWfJob = connection.prepareStatement("SELECT workflowid FROM cyto_workflow_job where upper(name) like upper(?)");
			stmtWfJob.setString(1, jobName);
			ResultSet workflowJobSet = stmtWfJob.executeQuery();
			while (workflowJobSet.next()){
				String result = workflowJobSet.getString(1);
				if(result!=null) {
					ConnectionManager.closeStatement(stmtWfJob);
					return true;
				}
			}
			ConnectionManager.closeStatement(stmtWfJob);
		} catch (Exception e1) {
			// treated as "job does not exist"
		} finally {
			ConnectionManager.closeConnection(connection);
		}
		return false;
	}

	@Override public Date getDatabaseInstallationTime() {
		Calendar doomsdateCal = GregorianCalendar.getInstance(Locale.ENGLISH);
		doomsdateCal.set(2024, 3, 14, 4, 30, 45);// month is zero-based: 14 April 2024
		Date doomsday = doomsdateCal.getTime();
		return doomsday;
	}
	/**
	 * Checks whether the given design is present in the GEML master.
	 * @param designId
	 */
	public boolean isDesignPresentInGEMLMaster(String designId) {
		// True as soon as the query returns a row for the design id; no row or any error gives
		// false. The statement is closed on both branches, and the connection in the finally
		// block.
		objLogger.debug(CGHUtil.getDebugMsg(1130, "isDesignPresentInGEMLMaster"));
		String query = DatabaseQueryReader.getQueryForKey("dna.design.present.in.geml.master");
		Connection con = null;
		PreparedStatement st = null;
		ResultSet resultSet = null;
		try {
			con = ConnectionManager.getConnection();
			st = con.prepareStatement(query);
			st.setString(1, designId);
			resultSet = st.executeQuery();
			if (resultSet.next()) {
				ConnectionManager.closeStatement(st);
				objLogger.debug("Design with design id "+designId+"is present in geml master.");
				return true;
			}else {
				ConnectionManager.closeStatement(st);
				objLogger.debug("Design with design id "+designId+"is not present in geml master.");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			objLogger.error(new CGHException(1000, e1));
		} finally {
			ConnectionManager.closeConnection(con);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "isDesignPresentInGEMLMaster"));
		return false;
	}

	/**
	 * @param objectKey
	 *      Experimental_Condition ID, Experimental Condition Custom Id
	 * @return Requested object is returned.
	 */
	public Object getExperimentCondition(String objectKey) {
		Object objectToReturn = null;
		// A null or empty key returns null without a lookup; a lookup failure is logged and also
		// returns null.
		if (objectKey != null && !"".equals(objectKey)) {
			try {
				objectToReturn = PersistenceManager.getReference()
						.getValue("ExperimentalConditionCyto", objectKey, "experimentalConditionCyto", null);
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e));
			}
		}
		return objectToReturn;
	}

	/**
	 * Saves the record's properties map on a new thread and returns at once without joining it,
	 * unlike saveAttributeList. The write may therefore finish after the caller moves on, and its
	 * failure is only logged. A null record does nothing.
	 */
	public void updateRecordProperties(final com.telvizo.cgh.dal.entity.Record record) {
		if (record != null) {
			class UpdateRecordPropThread extends Thread {
				public void run() {
					try {
						PersistenceManager.getReference()
								.setValue("Record", record.getRecordId(), "properties", record.getProperties(),
										null);
					} catch (CGHException e) {
						objLogger.error(new CGHException(1000, e));
					}
				}
			}
			UpdateRecordPropThread thr = new UpdateRecordPropThread();
			thr.start();
		}
	}

    /**
     * Returns the record's search intervals for one chromosome, trying a cached copy first. The
     * cache key is the record id, an underscore, the chromosome, then _ABR or _SNP, then
     * _SEARCHINTERVALS: record "42" on "chr1" without SNP gives "42_chr1_ABR_SEARCHINTERVALS". On
     * a miss the intervals are queried, and a second query fills each one's annotations. The list
     * is then stored back on a background thread. A null record id or chromosome returns an empty
     * list.
     */
    public ArrayList<SearchSimlarInterval> getSignedOffIntervalsForRecord(String recordId, String chr, boolean isArrayTypeSnp) {
        ArrayList<SearchSimlarInterval> intervals = new ArrayList<SearchSimlarInterval>();
        if (recordId != null && chr != null) {

            Connection connection = null;
            PreparedStatement preparedStatement = null;
            ResultSet resultSet = null;
            String queryFromCacheKey = null;
            try {

                queryFromCacheKey = chr + "_ABR";
                if (isArrayTypeSnp) {
                    queryFromCacheKey = chr + "_SNP";
                }
                queryFromCacheKey += "_SEARCHINTERVALS";
                Object objForSearchIntervals = null;
                objForSearchIntervals = PersistenceManager.getReference().getValue("Record",
                        recordId + "_" + queryFromCacheKey, "SEARCHINTERVALS", null);
                if (objForSearchIntervals == null) {
                    objLogger.debug("start calculating search intervals for record with id " + recordId + ", chrname= " + chr);

                    // The record's ABR result id keys both the interval query and each annotation
                    // query.
                    String abrResId = (String) PersistenceManager.getReference().getValue("Record",
                            recordId, "ABR_RES_ID_FOR_REC", null);
                    connection = ConnectionManager.getConnection();
                    SearchSimlarInterval searchInterval = null;

                    ArrayList<String> annotations = null;
                    String queryKey = "dna.get.record.abr.search.interval.for.chr";
                    // SNP arrays use the SNP interval query; the cache key above was chosen with
                    // the same flag, so the two always agree.
                    if (isArrayTypeSnp) {
                        queryKey = "dna.get.record.snp.search.interval.for.chr";
                    }
                    preparedStatement = connection.prepareStatement(DatabaseQueryReader
                            .getQueryForKey(queryKey));
                    preparedStatement.setString(1, abrResId);
                    preparedStatement.setString(2, chr);
                    // The aberration type "LOH" is bound as the third parameter of the interval
                    // query, after the result id and the chromosome.
                    preparedStatement.setString(3, "LOH");
                    resultSet = preparedStatement.executeQuery();
                    if (resultSet != null) {
                        while (resultSet.next()) {
                            searchInterval = null;
                            annotations = null;
                            int begPos = resultSet.getInt(1);
                            int endPos = resultSet.getInt(2);
                            String chrName = resultSet.getString(3);
                            // The mean is read as a Double and narrowed to float for the interval,
                            // and the chromosome column becomes the interval's type.
                            Double mean = resultSet.getDouble(4);

                            annotations = new ArrayList<String>();
                            String queryKeyForAnnotationQuery = "dna.get.all.annotation.for.dumped.data";

                            // separate statement, so the interval result set stays open
                            PreparedStatement annotationStatement = connection.prepareStatement(DatabaseQueryReader
                                    .getQueryForKey(queryKeyForAnnotationQuery));
                            try {
                                annotationStatement.setString(1, abrResId);
                                annotationStatement.setString(2, abrResId);
                                // The annotation query binds the result id twice, then the
                                // interval's begin and end positions.
                                annotationStatement.setInt(3, begPos);
                                annotationStatement.setInt(4, endPos);
                                ResultSet rs1 = annotationStatement.executeQuery();
                                if (rs1 != null) {
                                    while (rs1.next()) {
                                        annotations.add(rs1.getString(1));

                                    }
                                }
                            } finally {
                                ConnectionManager.closeStatement(annotationStatement);
                            }

                            searchInterval = new SearchSimlarInterval();
                            searchInterval.setBegPos(begPos);
                            searchInterval.setEndPos(endPos);
                            searchInterval.setMean(mean.floatValue());
                            searchInterval.setType(chrName);
                            searchInterval.setAnnotations(annotations);
                            intervals.add(searchInterval);
                        }
                    }
                    ConnectionManager.closeStatement(preparedStatement);
                    // Stores the computed list on a thread that is never joined. The list returned
                    // to the caller is the same object that thread writes, so the caller and the
                    // store share it.
                    class StoreSearchIntervals extends Thread {
                        private Object object = null;
                        private String recordId = null;
                        private String columnName = null;

                        private StoreSearchIntervals(String recordId, String columnName, Object object) {
                            this.object = object;
                            this.recordId = recordId;
                            this.columnName = columnName;
                        }

                        public void run() {
                            try {
                                PersistenceManager.getReference().setValue("Record",
                                        recordId + "_" + columnName, "SEARCHINTERVALS", object, null);
                            } catch (CGHException e) {
                                objLogger.error("exception for record :" + recordId + "  and columnName = " + columnName);
                                e.printStackTrace();
                                objLogger.error(new CGHException(1000, e));

                            }
                        }
                    }
                    StoreSearchIntervals searchIntervals = new StoreSearchIntervals(recordId, queryFromCacheKey, intervals);
                    searchIntervals.start();
                    objLogger.debug("end calculating search intervals for record with id " + recordId + ", chrname= " + chr);
                } else {
                    // A cache hit returns the stored object cast to the list type, with no
                    // database query.
                    intervals = (ArrayList<SearchSimlarInterval>) objForSearchIntervals;
                }
            } catch (CGHException cce) {
                objLogger.error(new CGHException(1000, cce));
                cce.printStackTrace();
            } catch (IncompleteImportException ie) {
                objLogger.error(new CGHException(1000, ie));
                ie.printStackTrace();
            } catch (java.sql.SQLException sql) {
                objLogger.error(new CGHException(1000, sql));
                sql.printStackTrace();
            } finally {
                // On a failure the error is logged and printed; intervals built before it are
                // still returned, trimmed to size.
                ConnectionManager.closeAll(connection, preparedStatement, resultSet);
            }
        }
        intervals.trimToSize();
        return intervals;
    }

	@Override
	public void clearAutomationLogForMachine(String machineName){
	}

	/**
	 * Takes existing job names that begin with the base name and keeps those whose remainder is a
	 * single underscore suffix: for base "Job", "Job_3" and "Job_A3" qualify but "Job_A_3" does
	 * not. With none, "_1" is appended, or "_" plus the chip location plus "1". Otherwise the
	 * highest-numbered name is incremented: "Job_9" and "Job_10" give "Job_11", and with chip
	 * location "A", "Job_A3" gives "Job_A4". A suffix that does not parse, or a missing chip
	 * location, gives null.
	 */
	public String getNewReRunJobName(boolean addChipLocation, String jobNameWithoutChipLocation, String chipLocation) {

		Connection con = null;
		PreparedStatement st = null;
		try {
			con = ConnectionManager.getConnection();
			st = con.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.check.rerun.workflowJob.exists"));
			// Appending "%" makes the query receive a prefix pattern for the base name.
			st.setString(1, jobNameWithoutChipLocation + "%");
			ResultSet result = st.executeQuery();
			String jobName = null;
			ArrayList<String> jobList = new ArrayList<>();
			if (result != null) {
				while (result.next()) {
					jobName = result.getString(1);
					String substring = jobName.substring(jobNameWithoutChipLocation.length());
					String[] split = substring.split("_");
					if (split.length == 2) // a single "_" suffix after the base job name
					{
						jobList.add(jobName);
					}
				}
				if (jobList.isEmpty()) {
					if (addChipLocation) {
						return jobNameWithoutChipLocation + "_" + chipLocation
								+ "1";
					} else {
						return jobNameWithoutChipLocation + "_1";
					}
				} else {
					// Shorter names sort first, so "_10" sorts after "_9" and the chosen "last" job
					// carries the highest number.
					Collections.sort(jobList, Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
					jobName = jobList.get(jobList.size() - 1);
					if (addChipLocation) {
						int index = jobName
								.lastIndexOf("_" + chipLocation);
						if (index != -1) {
							String num = jobName
									.substring(index + chipLocation.length() + 1);
							Integer count = 0;
							try {
								count = Integer.parseInt(num);
							} catch (NumberFormatException e) {
								return null;
							}
							jobName = jobNameWithoutChipLocation + "_" + chipLocation
									+ (count + 1);
						} else {
							return null;
						}
					} else {
						int index = jobName.lastIndexOf("_");
						if (index != -1) {
							String num = jobName
									.substring(index + 1);
							Integer count = 0;
							try {
								count = Integer.parseInt(num);
							} catch (NumberFormatException e) {
								return null;
							}
							jobName = jobNameWithoutChipLocation + "_" + (count + 1);
						}
						else  {
							return null;
						}
					}
				}
			} else {
				return null;
			}
			return jobName;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.fatal(new CGHException(1000, e));
		} finally {
			ConnectionManager.closeStatement(st);
			ConnectionManager.closeConnection(con);
		}

		return null;
	}

	/**
	 * Hands out a connection from ConnectionManager that the caller owns and must close.
	 */
	public Connection getconnection(){
		return ConnectionManager.getConnection();
	}

	public void addMSTNotes(Map<String, List<Note>> notes, String recordId) {

		/**
		 * Passes the interval notes to the record so that removed notes are deleted in the database.
		 */
		try {
			// The whole notes map for the record goes to PersistenceManager under the
			// delete_interval_notes key; a CGHException is printed only.
			PersistenceManager.getReference()
					.setValue("Record", recordId, "delete_interval_notes",
							notes, null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}

	public List<Note> getMSTNotes(String intervalUniqueID, String oid) {
		List<Note> result = null;
		// A null record id falls back to the record selected in the stacked triage view, so that
		// view must have a selection.
		if (oid == null) {
			oid = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord()
					.getRecordId();
		}
		try {
			// A lookup failure returns an empty list; on success the value PersistenceManager
			// returns is cast and passed through as it is.
			result = (List<Note>) PersistenceManager.getReference().getValue("Record", oid, "GET_INTERVAL_NOTE_BY_RECORD_ID_AND_INTERVAL_ID",
							intervalUniqueID);
		} catch (CGHException e) {
			e.printStackTrace();
			result = new ArrayList<>();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			result = new ArrayList<>();
		}

		return result;
	}

	public List<Note> getMSTNotes(String oid) {
		List<Note> result = null;
		try {
			// The state comes from the record selected in the stacked triage view, not from oid,
			// so the filter value 2 is chosen by that selection even when oid names another
			// record.
			int state = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getState();
			if (2 == state) {
				result = (List<Note>) PersistenceManager.getReference().getValue("Record", oid, "GET_RECORD_NOTE_BY_RECORD_ID", 2);
			} else {
				result = (List<Note>) PersistenceManager.getReference().getValue("Record", oid, "GET_RECORD_NOTE_BY_RECORD_ID", null);
			}
		} catch (CGHException e) {
			e.printStackTrace();
			result = new ArrayList<>();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
			result = new ArrayList<>();
		}

		return result;
	}

	/**
	 * Saves the sample notes for the given recordId, replacing the existing ones.
	 * @param  oid      REcord id
	 * @param  noteList List of Notes
	 */
	public void addSampleNotes(String oid, List<Note> noteList) {
		// The workspace flag lets an empty list still go on to clear the stored notes; the flag is
		// reset to null before the delete runs.
		Object isSampleNotesDeleted =	ws.get(CytoWorkspaceKeys.IS_SAMPLE_NOTES_DELETED);
		/**
		 * Here check for if there are no notes to add and the note is not yet deleted.
		 * If no note is existing, then no need to do anything.
		 */
		if (noteList == null || (noteList.size() == 0 && isSampleNotesDeleted == null))
			return;
		/**
		 * Otherwise
		 * 1.Reset the variable.
		 * 2.Delete the existing notes for given oid.
		 * 3.Insert the new notes.
		 */
		ws.set(CytoWorkspaceKeys.IS_SAMPLE_NOTES_DELETED,null);
		NewDatabaseConnectionManager.getJDBCTemplate()
				.update(DatabaseQueryReader.getQueryForKey("cyto.delete.sample.notes.for.record"), new String[]{oid});
		// Each note is inserted with its id, the record id, its text, its user, its time as a SQL
		// Timestamp and its show-in-report flag.
		for (Note note : noteList) {
			NewDatabaseConnectionManager.getJDBCTemplate()
					.update(DatabaseQueryReader.getQueryForKey("cyto.insert.sample.notes.for.record"),
							new Object[]{note.getNoteId(), oid, note.getText(), note.getUserID(),
									new Timestamp(note.getTime().getTime()), note.isShowInReport()});
		}
	}

	/**
	 * Inserts the interval into the temp tables in two steps; the second insert runs only when the
	 * first reports at least one row. MSTUtil converts the type and state strings to their integer
	 * codes. intTempId loses its first three characters, so "chr7" is stored as "7". oid must
	 * parse as an integer or the call throws.
	 */
	public void addNewInterval(String oid, int intervalUquiueId, int shared_interval_id, String chr_name, int start_pos,
			String interval_type, int probes, float score, String interval_state, boolean report_interval, String comment, String dna_call,
			String algo_call, String sample_call, String intervalLabel, int start_marker, int end_mark, double view_log_ratio, int interval_unique_id,
			int sourceid, int state, boolean supress, String created_by, int shared_state, int shared_source_id, double view_min, int modifiedstate, double log_ratio, String cnvSegmentID,
			String  algoCNVCallID, boolean isTextColorYellow, String gain_loss, Date  checkeddate, String intTempId, String parentID) {
		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		int result = jdbcTemp.update(DatabaseQueryReader.getQueryForKey("dna.insert.interval.temp"),
				algo_call,
				sample_call,
				Integer.parseInt(oid),
				intervalUquiueId,
				shared_interval_id,
				MSTUtil.getIntervalTypeInteger(interval_type),
				probes,
				score,
				report_interval,
				start_marker,
				end_mark,
				view_log_ratio,
				view_min,
				modifiedstate,
				state,
				MSTUtil.getIntervalStateInt(interval_state),
				log_ratio,
				comment,
				cnvSegmentID,
				algoCNVCallID,
				isTextColorYellow,
				null,
				checkeddate,
				intTempId.substring("chr".length()),
				parentID);
		if (result > 0) {
			jdbcTemp.update(DatabaseQueryReader.getQueryForKey("dna.insert.interval.temp1"),
					algo_call,
					sample_call,
					interval_unique_id,
					sourceid,
					shared_state,
					shared_source_id,
					created_by,
					checkeddate);
		}
	}

	/**
	 * Deletes the record's rows through the two temp-interval delete queries, the same pair that
	 * begins copyIntervalTableToTemp; the main interval tables are not touched.
	 */
	public void unDoCheckOut( String recordId) {
		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval1"), recordId);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval2"), recordId);
	}

	/**
	 * Replaces the record's temp rows with a fresh copy of its interval rows: both delete queries
	 * run first, then both copy queries. It is marked transactional on the txManager bean, so when
	 * Spring proxies the call the four statements commit or roll back together.
	 */
	@Transactional(value = "txManager")
	public void copyIntervalTableToTemp(String oid) {
		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval1"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval2"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.copy.interval.to.temp1"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.copy.interval.to.temp2"), oid);
	}

	/**
	 * The reverse of copyIntervalTableToTemp: the record's interval rows are deleted and refilled
	 * from its temp rows, and only then are the temp rows cleared. Clearing the temp rows before
	 * the copy would leave the record with no intervals.
	 */
	@Transactional(value = "txManager")
	public void copyTempIntervalToIntervalTable(String oid) {
		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.interval1"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.interval2"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.copy.temp.to.interval1"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.copy.temp.to.interval2"), oid);
		//clear tempinterval
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval1"), oid);
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval2"), oid);
	}

	@Override public void editInterval(int recordId, int intervalUniqueId, float score, String intervalState,
			String intervalLabel, int start_pos, int end_pos, int start_marker, int end_marker, int probes, int interval_unique_id,
			int shared_interval_id, String category, String comment) {
		// Binds, in this order, the record and interval ids, the score, the state code, the
		// markers, the probe count, the category, the comment and the label; the query text must
		// expect exactly that order.
		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("dna.update.temp.interval"),
				recordId,
				intervalUniqueId,
				score,
				MSTUtil.getIntervalStateInt(intervalState),
				start_marker,
				end_marker,
				probes,
				category,
				comment,
				intervalLabel);
	}

	public void updateIntervalSupress( String oid, boolean suppress) {
		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		// The flag is bound twice, before and after the record id, to match the query's
		// placeholder order.
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.supress"), suppress,oid,suppress);
	}

	public void updateIntervalSupress( String oid,String selectedIntervalsUniqueIds , boolean suppress) {
		Connection con = ConnectionManager.getConnection();
		PreparedStatement st = null;
		try {
			// Sets the flag on every temp interval of the record through the "supress.all" query.
			st = con.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.supress.all"));
			st.setBoolean(1, suppress);
			st.setString(2, oid);
			st.executeUpdate();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(st);
			ConnectionManager.closeConnection(con);
		}
	}
	/**
	 * Runs the same query as the three-argument updateIntervalSupress; the direction comes only
	 * from the suppress flag.
	 */
	public void updateIntervalUnSupress( String oid, boolean suppress) {
		Connection con = ConnectionManager.getConnection();
		PreparedStatement st = null;
		try {
			st = con.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.supress.all"));
			st.setBoolean(1, suppress);
			st.setString(2, oid);
			st.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(st);
			ConnectionManager.closeConnection(con);
		}
	}

	public void addIntervalClassification(String oid, String categoryID, String category, String ClassLabel) {

		JdbcTemplate jdbcTemp = NewDatabaseConnectionManager.getJDBCTemplate();
		// A ";" is appended to the category before binding, so "Benign" is stored as "Benign;",
		// the form that getClassificationQuery and the "%...;%" patterns search for.
		jdbcTemp.update(DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.classification"), category + ";", categoryID);
	}
	
	public void removeIntervalClassification(String keyField, String keyValue, String columnName, String tableName)
	{
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		try
		{
			// Uses the same query as addIntervalClassification, binding columnName where that
			// method binds the category text and keyValue where it binds the category id.
			query = DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.classification");
				pStatement = connection.prepareStatement(query);
				pStatement.setString(1, columnName);
				pStatement.setString(2, keyValue);
				pStatement.executeUpdate();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
	}
	
	public void updateIntervalAllClassification(String recordId, String classification)
	{
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		try
		{
			// Writes one classification text onto every temp interval of the record.
			query = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.classification.all");
			pStatement = connection.prepareStatement(query);
			pStatement.setString(1, classification);
			pStatement.setString(2, recordId);
			pStatement.executeUpdate();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
	}
	
	/**
	 * Sums per-chromosome interval counts over the fixed 24 chromosome indexes 0 to 23, so each
	 * key maps to the running total through that chromosome. Counts 3, 5 and 2 give 0→3, 1→8,
	 * 2→10, so the rows after chromosome k start at the value stored for k.
	 */
	public Map<Integer, Integer> getRowStartIndexForChromosomes(com.telvizo.cgh.dal.entity.Record record) {
		Map<Integer, Integer> rowStartIndex  =  new HashMap<Integer, Integer>();
		int startIndex = 0;
		for(int chromosome = 0; chromosome < 24; chromosome++){
			startIndex += NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.interval.count.for.record.chr"), new Object[]{record.getRecordId(), chromosome}, Integer.class).intValue();
			rowStartIndex.put(chromosome, startIndex);
		}

		return rowStartIndex;
	}
	
	public void deleteSingleTempInterval(String intervalId)
	{
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		try
		{
			// Deletes one temp interval by its id.
			query = DatabaseQueryReader.getQueryForKey("dna.delete.temp.single.interval");
				pStatement = connection.prepareStatement(query);
				pStatement.setString(1, intervalId);
				pStatement.executeUpdate();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
	}
	
	/**
	 * Each map entry updates one interval: the flag is bound, then the id, then the flag again.
	 * The first failure stops the loop and returns false, but updates already sent stay in effect.
	 */
	public boolean updateIntervalAutoSupress(HashMap<String, Boolean> suppressMap)
	{
		boolean isRollback = false;
		try
		{
			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			Iterator<Map.Entry<String, Boolean>> iterator = suppressMap.entrySet().iterator();

			while (iterator.hasNext())
			{
				Map.Entry<String, Boolean> next = iterator.next();
				jdbcTemplate.update(DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.supress"), new Object[]
				{ next.getValue(), next.getKey(), next.getValue() });
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			isRollback = true;
		}

		if (!isRollback)
		{
			return true;
		}
		return false;
	}
	
	public ArrayList<String> getTracksCurrentState()
	{
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		ArrayList<String> tracksCurrentState = new ArrayList<String>();
		try
		{
			query = DatabaseQueryReader.getQueryForKey("dna.get.tracks.current.state");
			pStatement = connection.prepareStatement(query);
			// 1 is bound as the query's only parameter, the same value addNewTracksForAutoUpdation
			// stores for selected tracks; blank names are skipped.
			pStatement.setInt(1, 1);
			rs = pStatement.executeQuery();
			while (rs != null && rs.next())
			{
				String trackName = rs.getString(1);
				if (trackName != null && trackName.trim().length() != 0)
				{
					tracksCurrentState.add(trackName);
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
		return tracksCurrentState;
	}
	
	/**
	 * Updates each named track with the current time formatted as "dd-MMM-yyyy hh:mm:ss", the
	 * given flag and the current user's person id, after trimming the name. A statement is
	 * prepared and closed per track, and the first SQL failure stops the remaining tracks.
	 */
	public void updateTracksCurrentState(Set<String> tracksSelected, int true_false)
	{
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		try
		{
			Iterator<String> iterator = tracksSelected.iterator();
			while (iterator.hasNext())
			{
				String trackname = iterator.next();
				query = DatabaseQueryReader.getQueryForKey("dna.update.tracks.current.state");
				pStatement = connection.prepareStatement(query);
				Date today = Calendar.getInstance(Locale.ENGLISH).getTime();
				pStatement.setString(1, new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss", Locale.ENGLISH).format(today));
				pStatement.setInt(2, true_false);
				pStatement.setString(3, CGHDBUtil.getPersonIdForCurrentUser());
				pStatement.setString(4, trackname.trim());
				pStatement.executeUpdate();
				ConnectionManager.closeStatement(pStatement);
			}
			
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
	}
	
	/**
	 * Reads every track name already registered, then inserts only names not yet present, each
	 * marked selected with 1 and stamped with the time and current user. Both steps share one
	 * connection, which is closed at the end. If the first read fails its list stays empty, so
	 * every name is inserted.
	 */
	public void addNewTracksForAutoUpdation(HashSet<String> autoUpdateTracks) {
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;	
		List<String> tarcksWhichExist = new ArrayList<String>();
		query = "select track_name from cyto_auto_update_tracks";	
		try {
			pStatement = connection.prepareStatement(query);
			rs = pStatement.executeQuery();
			while(rs.next())
				tarcksWhichExist.add(rs.getString(1));
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pStatement);			
		}

		
		query = DatabaseQueryReader.getQueryForKey("dna.add.tracks.for.auto.updation");
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss",Locale.ENGLISH);
		try {
			pStatement = connection.prepareStatement(query);		
			for(String tName : autoUpdateTracks){
				if(tarcksWhichExist.contains(tName))
					continue;
				pStatement.setString(1, tName);
				pStatement.setString(2, sdf.format(new Date()));
				pStatement.setInt(3,1); //Set current tracks as SELECTED
				pStatement.setString(4, CGHDBUtil.getPersonIdForCurrentUser());
				pStatement.executeUpdate();
			}		
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
		
	}	

	/**
	 * Names no longer present in cyto_tracks are removed from auto-update. Names still present are
	 * kept but set to 0 through updateTracksCurrentState, which opens its own connection. If the
	 * read of cyto_tracks fails, its list stays empty and every name is deleted.
	 */
	public void deleteTracksForAutoUpdation(HashSet<String> autoUpdateTracks) {
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		List<String> tarcksWhichExist = new ArrayList<String>();
		query = "select name from cyto_tracks";	
		try {
			pStatement = connection.prepareStatement(query);
			rs = pStatement.executeQuery();
			while(rs.next())
				tarcksWhichExist.add(rs.getString(1));
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pStatement);
		}
	
		query = DatabaseQueryReader.getQueryForKey("dna.delete.tracks.for.auto.updation");
		HashSet<String> tracksToBeUpdated = new HashSet<String>();
		try
		{
			pStatement = connection.prepareStatement(query);		
			for(String tName : autoUpdateTracks){
				if(!tarcksWhichExist.contains(tName))
				{
					pStatement.setString(1, tName);
					pStatement.executeUpdate();
				}
				else
					tracksToBeUpdated.add(tName);
			}		
			updateTracksCurrentState(tracksToBeUpdated, 0);
		} 
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
	}

	/**
	 * Loads DBConfig.properties into the prop field that storeUserInfoInSettingForRDBMS reads. A
	 * second call loads into the same Properties, so keys from both loads remain and later values
	 * replace earlier ones.
	 */
	public void readConfigFile() {
		FileInputStream file = null;
		try {
			file = new FileInputStream(CommonConstants.EARRAY_CONFIG_DIRECTORY + "DBConfig.properties");			
			prop.load(file);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Builds an HTML snippet listing the record's intervals on one chromosome that fall in or
	 * overlap a range. Each row adds a line such as "chr7:100-200 Type : Gain<br>". Aberration
	 * codes 1 to 5 become Amplification, Deletion, Gain, Loss and LOH, and any other code gives an
	 * empty type. On a failure the text is returned without its closing tags.
	 */
	public String getIntervalMoreInfo(final String chromosome, final int begin, final int end, final boolean isoverlap, final String recId)
	{
		String query = null;
		if (isoverlap)
		{
			query  = DatabaseQueryReader.getQueryForKey("dna.get.searched.record.more.info.overlap.new.db");
		}
		else
		{
			query  =  DatabaseQueryReader.getQueryForKey("dna.get.searched.record.more.info.contained.new.db");
		}
		final StringBuilder intervals = new StringBuilder("<html><body>Below Intervals fall under chromosome : " + chromosome + " and start : " + begin + " stop : " + end + "<br>");
		try
		{
			// Execute the query to get the intervals
			if (isoverlap)
			{
				// The "chr" prefix is stripped before binding, so "chr7" is queried as "7"; the
				// overlap query takes the begin and end three times.
				NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[] {recId, chromosome.replace("chr", ""), begin, end, begin, end, begin, end}, new ResultSetExtractor()  
				{
					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException
					{
						while (resultSet.next())
						{
							intervals.append(chromosome).append(":").append(resultSet.getInt(2)).append("-").append(resultSet.getInt(3)).append(" Type : ");
							String type = "";
							if (resultSet.getInt(4) == 1) type = "Amplification";
							else if (resultSet.getInt(4) == 2) type = "Deletion";
							else if (resultSet.getInt(4) == 3) type = "Gain";
							else if (resultSet.getInt(4) == 4) type = "Loss";
							else if (resultSet.getInt(4) == 5) type = "LOH";
							intervals.append(type).append("<br>");
						}
						return null;
					}

				});

			}
			else
			{
				// Execute the query to get the intervals
				NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[] {recId, chromosome.replace("chr", ""), begin, end}, new ResultSetExtractor()  {

					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException
					{
						while (resultSet.next())
						{
							intervals.append(chromosome).append(":").append(resultSet.getInt(2)).append("-").append(resultSet.getInt(3)).append(" Type : ");
							String type = "";
							if (resultSet.getInt(4) == 1) type = "Amplification";
							else if (resultSet.getInt(4) == 2) type = "Deletion";
							else if (resultSet.getInt(4) == 3) type = "Gain";
							else if (resultSet.getInt(4) == 4) type = "Loss";
							else if (resultSet.getInt(4) == 5) type = "LOH";
							intervals.append(type).append("<br>");
						}
						return null;
					}
				});
			}
			intervals.append("</body></html>");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return intervals.toString();
	}
	
	/**
	 * Lists intervals of the record that the gene-name query matches. Lines are built as in the
	 * chromosome variant, but the chromosome name comes from the first column plus one. query1
	 * ends in "limit 1", so at most one interval is listed.
	 */
	public String getIntervalMoreInfo(final String recId, final String geneName)
	{
		String query = DatabaseQueryReader.getQueryForKey("dna.get.searched.record.more.info.geneName.new.db");
		// "??" is sent to the database as the "?" operator; the single "?" marks are bind parameters
		String query1 = query + "??" + " ?" + " and r.recordid=? limit 1";
		final StringBuilder intervals = new StringBuilder("<html><body>Below Intervals fall under gene name : " + geneName + "<br>");
		try
		{
			NewDatabaseConnectionManager.getJDBCTemplate().query(query1, new Object[] {geneName, recId}, new ResultSetExtractor()  
			{

				@Override
				public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException
				{
					while (resultSet.next())
					{
						intervals.append(CGHUtil.getChromosomeName(resultSet.getInt(1) + 1)).append(":").append(resultSet.getInt(2)).append("-").append(resultSet.getInt(3)).append(" Type : ");
						String type = "";
						if (resultSet.getInt(4) == 1) type = "Amplification";
						else if (resultSet.getInt(4) == 2) type = "Deletion";
						else if (resultSet.getInt(4) == 3) type = "Gain";
						else if (resultSet.getInt(4) == 4) type = "Loss";
						else if (resultSet.getInt(4) == 5) type = "LOH";
						intervals.append(type).append("<br>");
					}
					return null;
				}
			});
			intervals.append("</body></html>");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return intervals.toString();
	}
	
	/**
	 * Builds triage intervals from the probe-count query. The chromosome index is getChrAsInt for
	 * the record's genome build minus one, so "chr1" becomes 0. The record is taken from the
	 * workspace, so it must be loaded there.
	 */
	public List<MSTInterval> getIntervalsAboveNumberOfProbes(final String recordId, int numProbes) {
		final List<MSTInterval> mstIntervalList = new ArrayList<MSTInterval>();		
		final com.telvizo.cgh.dal.entity.Record currentRecord = WorkSpace.getInstance().getRecords().getRecordById(recordId);
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.interval.by.no.of.probes"), new Object[] {recordId,numProbes}, new ResultSetExtractor()  
		{
			@Override
			public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException
			{
				while (resultSet.next())
				{
					MSTInterval mstInterval = MSTInterval.createIntervalWithBegEndIndexes(CGHUtil.getChrAsInt(currentRecord.getGenomeBuild(), "chr"+resultSet.getString("chrname"))-1,resultSet.getInt("begin_index"),resultSet.getInt("end_index"),resultSet.getInt("start"),resultSet.getInt("stop"), resultSet.getInt("non_nan_probes"));
					mstIntervalList.add(mstInterval);					
				}
				return mstIntervalList;
			}

		});
		return mstIntervalList;
	}

	
	/**
	 * This method used to check the workflow is running or not.
	 * @return true if workflow is running or watting, else return false
	 */
	public boolean isWorkflowRunningOrWaiting() {
		// Reads the count column of the first row; any count above zero gives true, and a SQL
		// failure gives false.
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		boolean isRunning = false;
		
		try
		{
			
			query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.count.workflow.job.by.status.and.machine");
			pStatement = connection.prepareStatement(query);
			rs = pStatement.executeQuery();

			if (rs != null && rs.next())
			{
				int count = rs.getInt("count");
				if (count > 0)
				{
					isRunning = true;
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
		return isRunning;
	}
	
	/**
	 * Returns "" when no row exists for the key (the empty-result case is only logged at debug
	 * level), null when the row holds null, and "" on any other error after printing it.
	 */
	public String getValueFromDBSchema(String key)
	{
		String value = "";
		try
		{
			value = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.value.from.dbschema"), new String[]
			{ key }, String.class);
			
		}
		catch (EmptyResultDataAccessException erdae)
		{
			// No entry exists for this key
			logger.debug("no value returned for the query : cyto.get.value.from.dbschema : "+key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Binds the value, then the key, to an update through JdbcTemplate. Only an update is issued,
	 * so a key with no row is not created.
	 */
	public void updateDBSchemaForKey(Connection conn, String key, String value, boolean isProtected)
	{
		try
		{
			String update_key_value_query = null;
			update_key_value_query = DatabaseQueryReader.getQueryForKey("update.dbschema.for.name");
			NewDatabaseConnectionManager.getJDBCTemplate().update(update_key_value_query, new Object[] 
			{ value, key });
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Scans names starting with the given prefix and parses the text after the prefix as a number,
	 * keeping the largest. For prefix "Array_", the rows "Array_3", "Array_12" and "Array_x" give
	 * 12; a suffix that does not parse is skipped, and no match gives 0.
	 */
	public int getHighestAutoRenamCount(String autoRename){
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		
		int highestAutoCount = 0;
		try
		{
			query = DatabaseQueryReader.getQueryForKey("dna.get.highest.rename.array.count");
			pStatement = connection.prepareStatement(query);
			pStatement.setString(1, autoRename + "%");
			rs = pStatement.executeQuery();
			while (rs.next())
			{
				String recordName = rs.getString(1);
				String numString = recordName.substring(autoRename.length(),
						recordName.length());
				try
				{
					int num = Integer.parseInt(numString);
					if(num > highestAutoCount){
						highestAutoCount = num;
					}
				}
				catch (NumberFormatException e)
				{
					logger.debug("not a valid int to parse");
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}

		return highestAutoCount;
	}
	
	/**
	 * Opens a PostgreSQL connection directly through DriverManager from the values in
	 * DBConfig.properties, outside ConnectionManager, so the caller must close it. The stored
	 * password is decrypted with Crypto first. A missing driver or a failed connect returns null.
	 */
	public Connection getStandAloneConnection() {
		Properties prop = new Properties();
		try
		{
			final FileInputStream file = new FileInputStream(CommonConstants.EARRAY_CONFIG_DIRECTORY + "DBConfig.properties");
			prop.load(file);
			file.close();
		}
		catch (IOException e)
		{
			logger.fatal("Cannot read database configuration parameters", e);
		}

		final String host = prop.getProperty("database.hostname");
		String port = prop.getProperty("database.portnumber");
		final String dbName = prop.getProperty("database.name");
		final String dbUserName = prop.getProperty("database.username");
		String dbPassword = prop.getProperty("database.password");
		try {
			dbPassword = Crypto.decrypt(dbPassword.getBytes());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		Connection conn = null;
		try {
			Class.forName("org.postgresql.Driver");
			conn = DriverManager.getConnection("jdbc:postgresql://"
					+ host + ":" + port + "/" + dbName, dbUserName,
					dbPassword);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return conn;
	}
	
	public int getAllValidSignOffReviewedRecordsWithoutTransaction(String genome) {
		int numOfValidRecords = 0;
		try
		{
			// The lookup receives 4 and the genome as its arguments and must return an Integer
			// count; on failure the count stays 0.
			numOfValidRecords = (Integer) PersistenceManager.getReference().getValue("Record", "GET_RECORD_BY_GENOME_AND_STATUS", "GET_RECORD_BY_GENOME_AND_STATUS",
					new Object[]
					{ 4, genome });
		}
		catch (CGHException cghException)
		{
			cghException.printStackTrace();
		}
		catch (IncompleteImportException e)
		{
			e.printStackTrace();
		}

		return numOfValidRecords;
	}

	/**
	 * Returns an empty list for a display name that CytoUtil does not treat as single-cell.
	 * Otherwise CytoUtil rewrites the name, record ids are queried by analysis method and that
	 * name, and only ids belonging to one of selectedRecords are kept. An id that matches two
	 * entries of selectedRecords is added twice.
	 */
	public List<String> getPairedSingleCellRecordId(String recordId, String globalDisplayName, String analysisMethod, final List<com.telvizo.cgh.dal.entity.Record> selectedRecords) {
		final List<String> recordIds = new ArrayList<String>();
		String singleCellGlobalDisplayName = globalDisplayName;
		if (CytoUtil.isNotSingleCellGlobalDisplayName(singleCellGlobalDisplayName))
		{
			return recordIds;
		}
		singleCellGlobalDisplayName = CytoUtil
				.updateSingleCellGlobalDisplayName(singleCellGlobalDisplayName);
		NewDatabaseConnectionManager.getJDBCTemplate().query(
				DatabaseQueryReader
						.getQueryForKey("cyto.get.record.id.from.gdn.analysis.method"),
				new Object[] { analysisMethod,singleCellGlobalDisplayName },
				new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet resultSet)
							throws SQLException, DataAccessException {
						while (resultSet.next()) {
							for(com.telvizo.cgh.dal.entity.Record record : selectedRecords){
								if(resultSet.getString(1).equals(record.getRecordId())){
									recordIds.add(resultSet.getString(1));
								}
							}
						}
						return null;
					}

				});
		return recordIds;
	}

	public boolean isAutoWorkflowRunningOrWaiting() {
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pStatement = null;
		ResultSet rs = null;
		String query = null;
		boolean isRunning = false;

		try {
			query = DatabaseQueryReader
					.getQueryForKey("dna.get.autowating.running.workflow.count");
			pStatement = connection.prepareStatement(query);
			rs = pStatement.executeQuery();
			// Any count above zero means true; a SQL failure gives false.
			if (rs != null && rs.next()) {
				int count = rs.getInt("count");
				if (count > 0) {
					isRunning = true;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pStatement);
			ConnectionManager.closeConnection(connection);
		}
		return isRunning;
	}

	public Map<String, String> getProtocolIdNames() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			 // An empty map is returned on failure; on success, whatever PersistenceManager
			 // returns for the FE protocol lookup.
			 map = (Map<String, String>) PersistenceManager
					.getReference().getValue(
							"FE",
							null,
							"GET_PROTOCOL_ID_NAMES",
							null);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Groups the record's intervals by chromosome name, using the chr column as an index into
	 * chromosomeNames. The checked-out flag picks the query key, "0" is bound as the second
	 * argument, and every interval is labelled "LOH".
	 */
	public Map<String, List<LightTriageInterval>> getLohIntervals(String recordID, final String[] chromosomeNames, boolean isCheckedOut) {

		String query1;
		if (isCheckedOut) {
			query1 = "dna.cyto.intervals.for.checked.out.single.cell.cyto.report";
		} else {
			query1 = "dna.cyto.intervals.for.single.cell.cyto.report";
		}
		return (Map<String, List<LightTriageInterval>>)NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader.getQueryForKey(query1), new Object[] { recordID, "0" },
						new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								Map<String, List<LightTriageInterval>> results = new HashMap<String, List<LightTriageInterval>>();
								while (rs.next()) {
									int chromSeaInt = rs.getInt("chr");
									String currentChromosome = chromosomeNames[chromSeaInt];
									LightTriageInterval interval = new LightTriageInterval(chromSeaInt, rs.getInt("start"),
											rs.getInt("stop"));
									interval.noOfNonNanProbes = rs.getInt("non_nan_probes");
									interval.maxStart = rs.getInt("min_start");
									interval.maxStart = rs.getInt("min_start");
									interval.classification = rs.getString("classifications");
									interval.mean = rs.getFloat("mean_logratio");
									interval.supress = rs.getBoolean("suppressed");
									// TODO Move this to Transfer Object
									interval.type = "LOH";
									// The first interval of a chromosome creates its list; later
									// ones are appended, so each chromosome keeps query order.
									List<LightTriageInterval> list = results.get(currentChromosome);
									if (null == list || list.size() == 0) {
										list = new ArrayList<LightTriageInterval>();
										list.add(interval);
										results.put(currentChromosome, list);
									} else {
										list.add(interval);
									}
								}

								return results;
							}
						});
	}

	/**
	 * Copies six columns of the matching protocol row into a map under fixed keys. With several
	 * rows the last one wins, and with none the map is empty.
	 */
	public Map<String, String> getProtcol(String name) {
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String query = DatabaseQueryReader.getQueryForKey("dna.select.protocol");
		Map<String, String> props = new HashMap<String, String>();
		try {
			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setString(1, name);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				props.put("label", resultSet.getString(1));
				props.put("description", resultSet.getString(2));
				props.put("xmlfile", resultSet.getString(3));
				props.put("ispermanent", resultSet.getString(4));
				props.put("originalprotocol", resultSet.getString(5));
				props.put("isnotremovable", resultSet.getString(6));

			}
		} catch (SQLException e) {
			objLogger.debug(new CGHException(1000, e));
			e.printStackTrace();
		} finally {
			ConnectionManager.closeResultSet(resultSet);
			ConnectionManager.closeStatement(preparedStatement);
			ConnectionManager.closeConnection(connection);
		}
		return props;
	}

	public String getProtocolXMLFile(String name) {
		Connection cn = ConnectionManager.getConnection();
		PreparedStatement pst = null;
		ResultSet rs = null;
		String query = DatabaseQueryReader.getQueryForKey("get.xmlfile.from.protocol");
		try {
			pst = cn.prepareStatement(query);
			pst.setString(1, name);
			rs = pst.executeQuery();
			// Returns the first row's XML file name; no row, or a SQL failure, gives null.
			if (rs.next()) {
				return rs.getString(1);

			}
		} catch (SQLException e) {
			objLogger.debug(new CGHException(1000, e));
			e.printStackTrace();
		} finally {
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pst);
			ConnectionManager.closeConnection(cn);
		}
		return null;
	}


	/**
	 * Collects the first column of every row into one list; a failure is printed and the rows read
	 * so far are returned.
	 */
	public List<String> getAllIntervalNotes() {
		final ArrayList<String> rtn = new ArrayList<String>();
		String queryId = "dna.get.all.record.note.text.new.db";
		try{
			NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader.getQueryForKey(queryId), new ResultSetExtractor() {
					
					@Override
					public Object extractData(ResultSet rs) throws SQLException,
							DataAccessException {
						while(rs.next()){
							rtn.add(rs.getString(1));
						}
						return null;
					}
				});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return rtn;
	}
	
	/**
	 * Standard note titles come first, then sample note titles, in one list that keeps duplicates.
	 * A failure in the second query keeps the titles from the first.
	 */
	public List<String> getAllSampleNotesTitle(){
		final ArrayList<String> sampleNotesList = new ArrayList<String>();
		try{
			NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.std.note.all"),new ResultSetExtractor() {
				
				@Override
				public Object extractData(ResultSet rs)
						throws SQLException, DataAccessException {
					while(rs.next()){
						sampleNotesList.add(rs.getString(1));
					}
					return null;
				}
			});
			
			NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.sample.note.all"),new ResultSetExtractor() {
				
				@Override
				public Object extractData(ResultSet rs)
						throws SQLException, DataAccessException {
					while(rs.next()){
						sampleNotesList.add(rs.getString(1));
					}
					return null;
				}
			});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return sampleNotesList;
	}

	/**
	 * Sample note texts come first, then record note texts. Each query has its own try, so one
	 * failing does not stop the other.
	 */
	public List<String> getAllSampleNotes(){
		final ArrayList<String> rtn = new ArrayList<String>();
		String queryId = "dna.get.all.sample.note.text.new.db";
		try{
			NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader.getQueryForKey(queryId), new ResultSetExtractor() {
					
					@Override
					public Object extractData(ResultSet rs) throws SQLException,
							DataAccessException {
						while(rs.next()){
							rtn.add(rs.getString(1));
						}
						return null;
					}
				});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		String queryId1 = "dna.get.all.record.note.text.new.db";
		try{
			NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader.getQueryForKey(queryId1), new ResultSetExtractor() {
					
					@Override
					public Object extractData(ResultSet rs) throws SQLException,
							DataAccessException {
						while(rs.next()){
							rtn.add(rs.getString(1));
						}
						return null;
					}
				});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return rtn;
	}
	
	/**
	 * Counts the record's intervals by state and by type into one line of localized labels. State
	 * 1 counts as AMP, 3 as GAIN, 4 as LOSS, 2 as DEL and 0 as LOH. Type 2 counts as added, and
	 * types 3 and 4 together as edited. For example, rows (state 1, type 2) and (state 3, type 4)
	 * give AMP:1, GAIN:1, LOSS:0, DEL:0, LOH:0, added 1, edited 1.
	 */
	public String createAuditHistory(String recordID){
		return (String)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.interval.type.state.by.recordId"), 
				new Object[]{recordID}, new ResultSetExtractor() {
					
					@Override
					public Object extractData(ResultSet rs) throws SQLException,
							DataAccessException {
						StringBuilder sb = new StringBuilder();
						int intervalState1Count = 0;
						int intervalState2Count = 0;
						int intervalState3Count = 0;
						int intervalState4Count = 0;
						int intervalState0Count = 0;
						int intervalType2Count = 0;
						int intervalType3and4Count = 0;
						while(rs.next()){
							String intervalState = rs.getString(1);
							String intervalType = rs.getString(2);
							int curIntervalState = Integer.parseInt(intervalState);
							int curIntervalType = Integer.parseInt(intervalType);
							if(curIntervalType == 2 ){
								intervalType2Count++;
							}
							else if(curIntervalType == 3){
								intervalType3and4Count++;
							}
							else if(curIntervalType == 4){
								intervalType3and4Count++;
							}
							if(curIntervalState == 1){
								intervalState1Count++;
							}else if(curIntervalState == 2){
								intervalState2Count++;
							}else if(curIntervalState == 3){
								intervalState3Count++;
							}else if(curIntervalState == 4){
								intervalState4Count++;
							}else if(curIntervalState == 0){
								intervalState0Count++;
							}
						}
						sb.append(CGHMessages.getMessage(CYTOMessageKeys.AMP)+":"+intervalState1Count);
						sb.append(", ");
						sb.append(CGHMessages.getMessage(CYTOMessageKeys.GAIN)+":"+intervalState3Count);
						sb.append(", ");
						sb.append(CGHMessages.getMessage(CYTOMessageKeys.LOSS)+":"+intervalState4Count);
						sb.append(", ");
						sb.append(CGHMessages.getMessage(CYTOMessageKeys.DEL)+":"+intervalState2Count);
						sb.append(", ");
						sb.append(CGHMessages.getMessage(CYTOMessageKeys.LOH)+":"+intervalState0Count);
						sb.append(", ");
						sb.append(CGHMessages.getMessage(CYTOMessageKeys.ADDED)+":"+intervalType2Count);
						sb.append(", ");
						sb.append(CGHMessages.getMessage(CYTOMessageKeys.EDITED_INTERVAL)+":"+intervalType3and4Count);
						return sb.toString();
					}
				});
	}

	/**
	 * Reads the record's properties map, sets "Audit History" to the given text and writes the
	 * whole map back. Any exception returns false.
	 */
	public boolean insertAuditHistory(String recordID, String objectToSave) {
		try{
			Map<String, String> props = (Map<String, String>)PersistenceManager.getReference().getValue("Record", recordID, "properties", null);
			props.put("Audit History", objectToSave);
			PersistenceManager.getReference().setValue("Record", recordID, "properties", props, null);
		}
		catch(Exception e){
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
			return false;
		}
		return true;
	}
	
	public boolean updateAuditHistory(String passedIDs, String objectToSave) {
		
		// The put in insertAuditHistory replaces any older entry, so insert and update behave the
		// same.
		return insertAuditHistory(passedIDs, objectToSave);
	}
	
	public List<String> getFEAttributesNamesByType(String type){
		// Returns the distinct ids of the display-name rows of the given type.
		String sqlSt = "select distinct id from cyto_dispnames_statsparams where type = ?";
		return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(sqlSt, new Object[]{type}, String.class);
	}
	
	/**
	 * Runs the true or false variant of the track query for the track id. It then mirrors the flag
	 * on the workspace track of that name as SHOW_SUPPRESSED_INTERVAL, the attribute
	 * getDynamicTrackData reads. A SQL failure skips the workspace update.
	 */
	public void updateCustomTrackWithSuppressedFlag(Track tk, boolean showSuppressedInterval){
		Connection cn = null;
		PreparedStatement pst = null;
		try{
			cn = ConnectionManager.getConnection();
			String query = null;
			if(showSuppressedInterval){
				query = DatabaseQueryReader.getQueryForKey("cyto.add.suppress.attribute.to.track.true");
			}
			else{
				query = DatabaseQueryReader.getQueryForKey("cyto.add.suppress.attribute.to.track.false");
			}
			pst = cn.prepareStatement(query);
			pst.setString(1, tk.getId());
			pst.executeUpdate();
			Track tempTrack = ws.getTracks().getTrack(tk.getTrackName());
			if(showSuppressedInterval){
				tempTrack.addAttribute("SHOW_SUPPRESSED_INTERVAL", "true");
			}
			else{
				tempTrack.addAttribute("SHOW_SUPPRESSED_INTERVAL", "false");
			}
		}
		catch(SQLException e){
			e.printStackTrace();
		}
		finally{
			ConnectionManager.closeStatement(pst);
			ConnectionManager.closeConnection(cn);
		}
	}

	/**
	 * Suppresses or restores a record's intervals that match filters from value: key 0 is size, 1
	 * a comma-separated list of interval ids, 2 type, 3 state, 4 classification, 5 chromosome and
	 * 9 an operator for size. Each present filter appends the same condition text to both the
	 * update and the select. The first three columns of each matched row are returned.
	 */
	public List<List<String>> updateIntervalSupress(final String recordID, Map<Integer, Object> value, boolean isSupressed){
		final List<List<String>> updatedIntervals = new ArrayList<List<String>>();
		String query = null;
		StringBuilder sb = new StringBuilder();
		StringBuilder selectSB = new StringBuilder();
		try{
			sb.append(DatabaseQueryReader.getQueryForKey("cyto.supress.triage.intervals"));
			selectSB.append(DatabaseQueryReader.getQueryForKey("cyto.supress.triage.intervals.select"));
			List<Object> objs = new ArrayList<Object>();
			
			Object type = value.get(2);
			if(type != null){
				String key = "cyto.supress.triage.intervals.condition.type";
				sb.append(DatabaseQueryReader.getQueryForKey(key));
				selectSB.append(DatabaseQueryReader.getQueryForKey(key));
				objs.add(type);
			}
			
			Object chr = value.get(5);
			if(chr != null){
				String key = "cyto.supress.triage.intervals.condition.chromosome";
				sb.append(DatabaseQueryReader.getQueryForKey(key));
				selectSB.append(DatabaseQueryReader.getQueryForKey(key));
				objs.add(chr);
			}
			
			Object classification = value.get(4);
			if(classification != null){
				String key = "cyto.supress.triage.intervals.condition.classification";
				sb.append(DatabaseQueryReader.getQueryForKey(key));
				selectSB.append(DatabaseQueryReader.getQueryForKey(key));
				objs.add(classification);
			}
			
			Object genes = value.get(1);
			if(genes != null){
				String key = "cyto.supress.triage.intervals.condition.genes";
				String geneIds = genes.toString();
				// The interval ids get one placeholder each: "5, 8" gives "intervalid in (?,?) and
				// recordId = ?" with "5" and "8" bound. This path updates first, then selects, and
				// returns at once.
				if(!geneIds.isEmpty()){
					objs.add(geneIds); 
					List<Object> geneParams = new ArrayList<Object>();
					StringBuilder placeholders = new StringBuilder();
					for(String geneId : geneIds.split(",")){
						if(placeholders.length() > 0){
							placeholders.append(",");
						}
						placeholders.append("?");
						geneParams.add(geneId.trim());
					}
					sb.append("intervalid in ("+placeholders.toString()+") and recordId = ?");
					selectSB.append("intervalid in ("+placeholders.toString()+") and recordId = ?");
					List<Object> geneUpdateParams = new ArrayList<Object>();
					geneUpdateParams.add(isSupressed);
					geneUpdateParams.addAll(geneParams);
					geneUpdateParams.add(recordID);
					List<Object> geneSelectParams = new ArrayList<Object>(geneParams);
					geneSelectParams.add(recordID);
					NewDatabaseConnectionManager.getJDBCTemplate().update(sb.toString(), geneUpdateParams.toArray());
					NewDatabaseConnectionManager.getJDBCTemplate().query(selectSB.toString(), geneSelectParams.toArray(), new ResultSetExtractor() {
								
								@Override
								public Object extractData(ResultSet rs) throws SQLException,
										DataAccessException {
									
									while(rs.next()){
										List<String> intervals = new ArrayList<String>();
										intervals.add(rs.getString(1));
										intervals.add(rs.getString(2));
										intervals.add(rs.getString(3));
										updatedIntervals.add(intervals);
									}
									return 	updatedIntervals;
								}
							});
					return updatedIntervals;
				}
			}
			
			Object state = value.get(3);
			if(state != null){
				// State "Edited" binds two values, "Edited" and "Added_Edited", so intervals in
				// either state match.
				if(state.equals("Edited")){
					String key = "cyto.supress.triage.intervals.condition.state.added.edited";
					sb.append(DatabaseQueryReader.getQueryForKey(key));
					selectSB.append(DatabaseQueryReader.getQueryForKey(key));
					objs.add(state);
					objs.add("Added_Edited");
				}
				else{
					String key = "cyto.supress.triage.intervals.condition.state";
					sb.append(DatabaseQueryReader.getQueryForKey(key));
					selectSB.append(DatabaseQueryReader.getQueryForKey(key));
					objs.add(state);
				}
			}
			
			Object size = value.get(0);
			if(size != null){
				String key = "cyto.supress.triage.intervals.condition.size";
				sb.append(DatabaseQueryReader.getQueryForKey(key));
				selectSB.append(DatabaseQueryReader.getQueryForKey(key));
				objs.add(size);
				Object sizeValueCondition = value.get(9);
				// With an operator such as ">" it is spliced in before the placeholder; without
				// one the size must be equal. Only this branch adds the suppressed and recordId
				// conditions.
				if(sizeValueCondition != null){
					sb.append(sizeValueCondition+"? and suppressed!=? and recordId = ?");
					selectSB.append(sizeValueCondition+"? and suppressed!=? and recordId = ?");
				}
				else{
					sb.append("=? and suppressed!=? and recordId = ?");
					selectSB.append("=? and suppressed!=? and recordId = ?");
				}
			}	
			List<Object> updateObjs = new ArrayList<Object>();
			List<Object> selectObjs = new ArrayList<Object>();
			// The new flag is bound first for the update's SET and again near the end. The select
			// list omits that first value.
			updateObjs.add(isSupressed);
			for(int i=0; i<objs.size(); i++){
				Object obj = objs.get(i);
				updateObjs.add(obj);
				selectObjs.add(obj);
			}
			updateObjs.add(isSupressed);
			updateObjs.add(recordID);
			selectObjs.add(isSupressed);
			selectObjs.add(recordID);
			// The select runs before the update, so the rows it returns are read in their state
			// before the change.
			NewDatabaseConnectionManager.getJDBCTemplate().query(selectSB.toString(), selectObjs.toArray(), new ResultSetExtractor() {
				
				@Override
				public Object extractData(ResultSet rs) throws SQLException,
						DataAccessException {
					
					while(rs.next()){
						List<String> intervals = new ArrayList<String>();
						intervals.add(rs.getString(1));
						intervals.add(rs.getString(2));
						intervals.add(rs.getString(3));
						updatedIntervals.add(intervals);
					}
					return 	updatedIntervals;
				}
			});
			NewDatabaseConnectionManager.getJDBCTemplate().update(sb.toString(),updateObjs.toArray());
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return updatedIntervals;
	}
	
	/**
	 * True when at least one row changed; the flag is bound before and after the record id.
	 */
	public boolean updateAllIntervalSupress(String recordID, boolean isSupressed){
		int success = NewDatabaseConnectionManager.getJDBCTemplate().
				update(DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.supress.all"),
						new Object[]{isSupressed, recordID, isSupressed});
		if(success > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Maps each log row to a SpikeInLog: a timestamp converted to Date, then the id, user, setting
	 * id and attribute value columns in order.
	 */
	public List<SpikeInLog> getSpikeInLog(){
		return NewDatabaseConnectionManager.getJDBCTemplate()
				.query(DatabaseQueryReader
				.getQueryForKey("dna.get.all.spikein.logs.in.db"), new RowMapper() {
					
					@Override
					public Object mapRow(ResultSet rs, int num) throws SQLException {
						SpikeInLog spikeInLog = new SpikeInLog();
						spikeInLog.setDate(new Date(rs.getTimestamp(1).getTime()));
						spikeInLog.setId(rs.getString(2));
						spikeInLog.setUserid(rs.getString(3));
						spikeInLog.setSettingid(rs.getString(4));
						spikeInLog.setAttributeValue(rs.getString(5));
						return spikeInLog;
					}
				});
	}
	/**
	 * Reads the values from the array held in the workspace, not from the database. A missing
	 * array throws on the first name, and the exception is printed, so the returned map is empty.
	 */
	public Map<String,Object> getAttributeValue(String id, String[] names){
		Map<String,Object> objs = new HashMap<String,Object>();
		try {
			MicroArray ma = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(id);
			for(String n:names){
				objs.put(n, ma.getAttribute(n));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objs;
	}

	/**
	 * Runs two queries whose rows are appended to the same list, thirteen strings per row,
	 * starting with chr, start and stop as passed. The second query reads the liftover table with
	 * prefix spliced into its column names: prefix "hg19" selects hg19_start and hg19_stop.
	 */
	public List<String> getSignedOffIntervalDetailsFromDB(String recordID, final String chr, final int start, final int stop, final String prefix) {
		final List<String> l = new ArrayList<String>();
		
		String sql = DatabaseQueryReader.getQueryForKey("cyto.get.sign.off.interval.details");
		NewDatabaseConnectionManager.getJDBCTemplate().query(sql, new Object[]{recordID, chr, start, stop}, new ResultSetExtractor() {
			
			@Override
			public Object extractData(ResultSet rs) throws SQLException,
					DataAccessException {
				while(rs.next()){
					l.add(chr);
					l.add(String.valueOf(start));
					l.add(String.valueOf(stop));
					l.add(MSTUtil.getIntervalType(rs.getInt("aber_type")));
					l.add(String.valueOf(rs.getInt("non_nan_probes")));
					l.add(String.valueOf(rs.getDouble("mean_logratio")));	
					l.add(String.valueOf(rs.getBoolean("suppressed")));
					l.add(String.valueOf(rs.getDouble("pval")));
					l.add(String.valueOf(rs.getDouble("aber_score")));
					l.add(String.valueOf(rs.getDouble("aber_score")));
					l.add(MSTUtil.getIntervalState(rs.getInt("aber_state")));
					l.add(String.valueOf(rs.getDouble("copynumber")));
					l.add(rs.getString("classifications"));
				}
				return l;
			}
		});
		
		String recordSql = "select aber_type, non_nan_probes, mean_logratio, suppressed,pval, aber_score, aber_state, copynumber, classifications, interval_note from cyto_record_results where intervalid=" + 
				"(select intervalid from cyto_tracks_liftover_annotations where recordid = ? and chr = ? and "+prefix+"_start = ? and "+prefix+"_stop = ?)";
		NewDatabaseConnectionManager.getJDBCTemplate().query(recordSql, new Object[]{recordID, chr, start, stop}, new ResultSetExtractor() {
			
			@Override
			public Object extractData(ResultSet rs) throws SQLException,
			DataAccessException {
				while(rs.next()){
					l.add(chr);
					l.add(String.valueOf(start));
					l.add(String.valueOf(stop));
					l.add(MSTUtil.getIntervalType(rs.getInt("aber_type")));
					l.add(String.valueOf(rs.getInt("non_nan_probes")));
					l.add(String.valueOf(rs.getDouble("mean_logratio")));	
					l.add(String.valueOf(rs.getBoolean("suppressed")));
					l.add(String.valueOf(rs.getDouble("pval")));
					l.add(String.valueOf(rs.getDouble("aber_score")));
					l.add(String.valueOf(rs.getDouble("aber_score")));
					l.add(MSTUtil.getIntervalState(rs.getInt("aber_state")));
					l.add(String.valueOf(rs.getDouble("copynumber")));
					l.add(rs.getString("classifications"));
				}
				return l;
			}
		});
		
		return l;
	}
	/**
	 * For every record the id lookup returns, reads each listed attribute from cyto_microarray and
	 * joins the values with "_", writing "NA" for null or empty. For example, "Global Display
	 * Name" (read as gdn) "S1" and an empty gender give "S1_NA". A fresh connection is opened and
	 * closed per attribute per record.
	 */
	public Map<String,String> getRecordDataFromGenomeBuild(String genomeBuild, ArrayList<String> attrList){
		Map<String,String> recordDataFromGenomeBuild = new HashMap<String,String>();
		final Map<String, String> recordIDArrayID = getRecordIdArrayIDFromGenomeBuild(genomeBuild);
		for(String recordID:recordIDArrayID.keySet()){
			String uID = recordIDArrayID.get(recordID); 
			String val = "";
			for(String attr:attrList){
				Connection cn = ConnectionManager.getConnection();
				PreparedStatement pst = null;
				ResultSet rs = null;
				try{
					String colName = null;
					if(attr.equals("Global Display Name")){
						colName = "gdn";
					}
					else{
						colName = attr;
					}
					// The attribute name is spliced in as a column name; only "Global Display
					// Name" is mapped, to gdn.
					pst = cn.prepareStatement("select "+colName+" from cyto_microarray where id=?");
					pst.setString(1, uID);
					rs = pst.executeQuery();
					while (rs.next()) {
						String tempVal = rs.getString(1);
						tempVal = tempVal==null||tempVal.isEmpty()?"NA":tempVal;
						if(val.isEmpty()){
							val+=tempVal;
						}
						else{
							val+="_"+tempVal;
						}
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
				finally{
					ConnectionManager.closeResultSet(rs);
					ConnectionManager.closeStatement(pst);
					ConnectionManager.closeConnection(cn);
				}
			}
			recordDataFromGenomeBuild.put(recordID, val); 
		}
		return recordDataFromGenomeBuild;
	}

	/**
	 * Reads the id pairs stored for the given record, keyed by the first column of the result.
	 */
	public Map<String, String> getRecordIdArrayIDFromGenomeBuild(String recordId) {
		Connection con = ConnectionManager.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<String, String> recordArrayIds = new HashMap<String, String>();
		try {
			stmt = con.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.get.record.id.from.dna.record"));
			stmt.setString(1, recordId);
			rs = stmt.executeQuery();
			// When two rows share a first-column value, the later row's second column replaces the
			// earlier.
			while (rs.next()) {
				recordArrayIds.put(rs.getString(1), rs.getString(2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(con);
		}
		return recordArrayIds;
	}
	
	public List<MSTIntervalTableRenderer.MSTIntervalClassification> getMSTIntervalClassifications(final String recordId) {
		final List<MSTIntervalTableRenderer.MSTIntervalClassification> mstIntervalClassifications = new ArrayList<MSTIntervalTableRenderer.MSTIntervalClassification>();
		
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.classifications.for.record"),
                new Object[]{recordId}, new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                        MSTIntervalTableRenderer.MSTIntervalClassification mIC  =  new MSTIntervalTableRenderer.MSTIntervalClassification(
                                    rs.getString(1),
                                    rs.getString(2),
                                    rs.getString(3),
                                    rs.getString(4));
	                        String aest = rs.getString(2);
	                    	String chr = rs.getString(1);
	                    	String aestPos = rs.getString(3);
	                    	String classifications = rs.getString(4);
	                    	
	                    	
	                    	// Only non-empty classifications produce entries, one per
	                    	// '#'-separated part: "A#B" adds one entry for A and one for B, each
	                    	// with the same interval columns.
	                    	if(classifications != null && !classifications.isEmpty() )
	                    	{
	                    		// several classifications of one interval are joined with '#'
	                    		if(classifications.contains("#")){
	                    			String[] classificationsSplit = classifications.split("#");
	                    			for(int i = 0 ; i<classificationsSplit.length;i++){
	                    				MSTIntervalTableRenderer.MSTIntervalClassification mstIntervalClassification = new MSTIntervalTableRenderer.MSTIntervalClassification(
	                        				aest,
	                        				chr,
	                        				aestPos,
	                        				classificationsSplit[i]
	                        				);
	                    				mstIntervalClassifications.add(mstIntervalClassification);
	                    			}
	                    		}
	                    		else
	                    		{
	                    			MSTIntervalTableRenderer.MSTIntervalClassification mstIntervalClassification = new MSTIntervalTableRenderer.MSTIntervalClassification(
	                    				aest,
	                    				chr,
	                    				aestPos,
	                    				classifications
	                    				);
	                    			mstIntervalClassifications.add(mstIntervalClassification);
	                    		}
	                    	}
                        }
                        return mstIntervalClassifications;
                    }

                });
		return mstIntervalClassifications;
	}
	/**
	 * Returns null on a SQL failure and an empty list when nothing matches. The seventh column is
	 * read as a string, and Boolean.valueOf gives true only for "true" in any case.
	 */
	public  List<FavouritesList> getFavouriteList(String gblId){
		List<FavouritesList> quickList=new ArrayList<FavouritesList>();
		Connection con = ConnectionManager.getConnection();
		PreparedStatement stmt = null;
	    ResultSet rs =null;
	    try {
	    	stmt = con.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.get.from.dna.favourite.list"));
	    	stmt.setString(1, gblId);
	 		rs = stmt.executeQuery();
	 		while(rs.next()){
	 			FavouritesList favouriteList=new FavouritesList(
	 						rs.getString(1),rs.getString(2),rs.getString(3),
	 						rs.getString(4),rs.getString(5),rs.getString(6));
	 					favouriteList.setGeneData(Boolean.valueOf(rs.getString(7)));
	 					quickList.add(favouriteList);
	 		}
	    } catch (SQLException  e) {
			e.printStackTrace();
                        return null;
		}finally{
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(con);
		}
	    return quickList;
	}
	
	/**
	 * Builds a select list with one "properties#>> ?::text[]" per attribute, each bound as
	 * "{name}", so "Gender" reads the Gender key of the properties JSON. arrayIdAttribute columns
	 * are appended to the list as raw text, and recordId is bound after the attribute paths. Each
	 * row fills the map by attribute name and known column, so the last row wins. A missing or
	 * empty Genome Build is then taken from the record's design.
	 */
	public Map<String, Object> getAttributeValueForDynamicTrack(String recordId,final List<String> attributes,String arrayIdAttribute){
		String querstringAttributeValue=DatabaseQueryReader.getQueryForKey("cyto.get.microarray.details.for.microarray.id");
		final Map<String, Object> attributeValue=new LinkedHashMap<String, Object>();
		StringBuilder attributeKeyValue = new StringBuilder("");
		List<Object> queryArgs = new ArrayList<Object>();
		for(int i =0; i < attributes.size();i++){
			
			
			if(attributeKeyValue.length() > 0)
				attributeKeyValue.append(",");
			// Attribute names go in as bind values, not as text, so only the count of attributes
			// shapes the SQL.
			attributeKeyValue.append("properties#>> ?::text[]");
			queryArgs.add("{" + attributes.get(i) + "}");
		}
		queryArgs.add(recordId);
		if(arrayIdAttribute!=null){
			
			if(arrayIdAttribute!=null && arrayIdAttribute.length() > 0){
				if(attributeKeyValue.length() > 0)
					attributeKeyValue.append(",").append(arrayIdAttribute + " ");
				else
					attributeKeyValue.append(arrayIdAttribute + " ");
				}		
			
		}
		Map<String, Object> gblMap = (Map<String, Object>)NewDatabaseConnectionManager.getJDBCTemplate().query("Select " +attributeKeyValue.toString() +querstringAttributeValue
                ,queryArgs.toArray(), new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                    	
                        while (rs.next()) {
                        	for(int i =0;i < attributes.size();i++){
                        		if(attributes.get(i) !=null)
                        			attributeValue.put( attributes.get(i) , rs.getString(i+1));
                        			
                        	}
                        	// Each recognised column name found in arrayIdAttribute is read by
                        	// column label and stored under its display name.
                        	if(arrayIdAttribute != null){
                        	if(arrayIdAttribute.contains("gdn")){
                        		attributeValue.put("Global Display Name",rs.getString("gdn"));
                        	}
                        	if(arrayIdAttribute.contains("arrayid")){
                        		attributeValue.put("Array ID",rs.getString("arrayid"));
                        	}
                        	if(arrayIdAttribute.contains("greensample")){
                        		attributeValue.put("Green Sample",rs.getString("greensample"));
                        	}
                        	if(arrayIdAttribute.contains("redsample")){
                        		attributeValue.put("Red Sample",rs.getString("redsample"));
                        	}
                        	if(arrayIdAttribute.contains("polarity")){
                        		attributeValue.put("Polarity",rs.getString("polarity"));
                        	}
                        	if(arrayIdAttribute.contains("gender")){
                        		attributeValue.put("Gender",rs.getString("gender"));
                        	}
                        	}
                        	
                        }
                    	return attributeValue;
                    }
                });
		if(attributes.contains("Genome Build"))
		{
			String genomeBuildPresent = (String) gblMap.get("Genome Build");
			if(genomeBuildPresent == null || genomeBuildPresent.isEmpty()) {
				String query = "select genomebuild from cyto_designs where id = (select designid from cyto_records where recordid=?)";
				List<String> result = null;
				try {
					result = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(query, new Object[]{recordId}, String.class);
				} catch (DataAccessException e) {
					objLogger.error(e);
				}
				if(result != null && result.size() >= 1) {
					gblMap.put("Genome Build", result.get(0));
				}
			}
		}
		return gblMap;
	}
	
	/**
	 * A record checked out by this user and machine is read from the in-memory triage data; any
	 * other record is read from the database. In both branches the chromosome index maps through
	 * chrnames and getChrAsInt minus one, so "chr1" becomes 0.
	 */
	public List<AberrantInterval> getIntervals(final String recordId, final String[] chrnames) {

		final List<AberrantInterval> aberrantIntervals = new ArrayList<AberrantInterval>();
		if (isTriageRecordCheckedOutByCurrentUser(recordId)) {
			List<?> intervals = IntervalDataUtil.getAberrantIntervals(recordId);
			for (int i = 0; i < intervals.size(); i++) {
				MSTInterval intervalAnnotated = (MSTInterval) intervals.get(i);
				AberrantInterval interval = new AberrantInterval();
				interval.chr = CGHUtil.getChrAsInt(chrnames[intervalAnnotated.chr]) - 1;
				interval.begPos = intervalAnnotated.start;
				interval.endPos = intervalAnnotated.stop;
				interval.mean = intervalAnnotated.mean;
				aberrantIntervals.add(interval);
			}
		} else {
			String query = DatabaseQueryReader.getQueryForKey("cyto.get.aberrant.intervals.for.record");
			NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[] { recordId },
					new ResultSetExtractor() {
						public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								AberrantInterval interval = new AberrantInterval();
								interval.chr = CGHUtil.getChrAsInt(chrnames[Integer.valueOf(rs.getString(1))]) - 1;
								interval.begPos = rs.getInt(2);
								interval.endPos = rs.getInt(3);
								interval.mean = rs.getFloat(4);
								aberrantIntervals.add(interval);
							}
							return aberrantIntervals;
						}
					});
		}
		return aberrantIntervals;
	}
	
	public Object getSingleCellReferences(String expRef,String designId) {
		CghDAO dao;
		Object result = null;

		try {
			String arguments[][]=new String[2][2];
			arguments[0] = new String[]{"amaded", expRef};
			arguments[1] = new String[]{ "designId", designId };
			dao = new PGSQLSingleCellExternalReferenceDAO();
			// Asks the single-cell reference DAO for the details by name, with the design id as
			// the extra argument; a failure is logged and null is returned.
			result = dao.getValue(expRef, "GET_SINGLE_CELL_REFERENCE_DETAILS", designId);
		} catch (Exception e) {
		
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		}
		return result;
	}
	
	public boolean deleteSingleCellReference(String expRef) {
		boolean result = false;
		try {
			PGSQLSingleCellExternalReferenceDAO dao = new PGSQLSingleCellExternalReferenceDAO();
			// True once deleteByName returns without throwing.
			dao.deleteByName(expRef);
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		}
		return result;
	}
	
	public String getSingleCellReferenceLocation(String nameAmadee) {
		String result = null;
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rset = null;
		try {

			// Returns the first column of the first row, or null when there is no row or an error
			// occurs.
			String query = DatabaseQueryReader.getQueryForKey("dna.get.singlecell.reference.location");
			connection = ConnectionManager.getConnection();
			statement = connection.prepareStatement(query);
			statement.setString(1, nameAmadee);
			if (statement == null)
				return null;
			rset = statement.executeQuery();
			if (rset == null || !rset.next())
				return null;
			else {
				result = rset.getString(1);
			}
		} catch (Exception ex) {
			objLogger.error(ex);
		} finally {
			ConnectionManager.closeResultSet(rset);
			ConnectionManager.closeStatement(statement);
			ConnectionManager.closeConnection(connection);
		}
		return result;
	}
	
	/**
	 * Each reference found by name adds ten two-column rows, a localized label and then its value,
	 * in a fixed order from name to description. The favourite flag reads "Yes" or "No". A failure
	 * returns the rows built so far.
	 */
	public List<List<String>> getSingleCellReferenceDetails(String exRefName) {
		List<List<String>> nameVsValues = new ArrayList<List<String>>();

		try {
			CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();
			List<PGSQLSingleCellExternalReferenceMaster> sqlSingleCellExternalReferenceMasterList = (List<PGSQLSingleCellExternalReferenceMaster>) dao
					.getValue(exRefName, "GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID", "GET_BY_NAME");
			for (PGSQLSingleCellExternalReferenceMaster sqlSingleCellExternalReferenceMaster : sqlSingleCellExternalReferenceMasterList) {
				List<String> row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(CYTOMessageKeys.SINGLECELL_REFERENCE_DLG_NAME_COLMN_HEADER));
				row.add(sqlSingleCellExternalReferenceMaster.getName());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(CYTOMessageKeys.EXTERNAL_REFERENCE_TABLE_ARRAY_POSITION_COLUMN));
				row.add(sqlSingleCellExternalReferenceMaster.getArrayPosition());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(CYTOMessageKeys.EXTERNAL_REFERENCE_TABLE_CHANNEL_NAME_COLUMN));
				row.add(sqlSingleCellExternalReferenceMaster.getChannelName());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(CYTOMessageKeys.EXTERNAL_REFERENCE_TABLE_SAVED_BY_COLUMN));
				row.add(sqlSingleCellExternalReferenceMaster.getSavedBy());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(CYTOMessageKeys.EXTERNAL_REFERENCE_TABLE_CREATION_DATE_COLUMN));
				row.add(sqlSingleCellExternalReferenceMaster.getCreationDate().toString());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(CYTOMessageKeys.EXTERNAL_REFERENCE_TABLE_NO_OF_TIMES_USED_COLUMN));
				row.add(sqlSingleCellExternalReferenceMaster.getNoOfTimeUsed() + "");
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(CYTOMessageKeys.EXTERNAL_REFERENCE_TABLE_FAVORITE_COLUMN));
				row.add(sqlSingleCellExternalReferenceMaster.getIsFavorite()?"Yes":"No");
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(CYTOMessageKeys.AMADID));
				row.add(sqlSingleCellExternalReferenceMaster.getAmaded());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add(CGHMessages.getMessage(CYTOMessageKeys.DESIGN_ID));
				row.add(sqlSingleCellExternalReferenceMaster.getDesignId());
				nameVsValues.add(row);
				row = new ArrayList<String>();
				row.add("Description");
				row.add(sqlSingleCellExternalReferenceMaster.getDescription());
				nameVsValues.add(row);
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		return nameVsValues;
	}

	public List<String> getAllSingleCellReferences() {
		 List<String> nameVsValues = new ArrayList<String>();
		String query = "GET_SAVED_SINGLE_CELL_REF_NAMES";
		try {
			
			CghDAO dao= new PGSQLSingleCellExternalReferenceDAO();
			// The list comes straight from the DAO; on failure the empty list created above is
			// returned.
			nameVsValues=(List<String>)dao.getValue(null, query, null);
		} catch (Exception e) {
			
			objLogger.error(new CGHException(1000, e));
		}
		return nameVsValues;
	}
	
	public String getSingleCellReferenceUserID(String name) {
		String usrID = null;
		Connection connection = null;
		Statement statement = null;
		ResultSet rset = null;
		try {
			// Finds who saved the named reference and maps that user name to a user id. No
			// reference, or any failure, returns "GLOBAL".
			CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();
			Object referenceMaster = dao.getValue(name, "GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID", "GET_BY_NAME");
			List<PGSQLSingleCellExternalReferenceMaster> list = (List<PGSQLSingleCellExternalReferenceMaster>) referenceMaster;

			if (list.size() <= 0)
				return "GLOBAL";

			String userName = (list.get(0)).getSavedBy();
			usrID = (String) PersistenceManager.getReference().getValue("Users", userName, "GET_USERID_FROM_USERNAME",
					null);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			usrID = "GLOBAL";
		} finally {
			ConnectionManager.closeResultSet(rset);
			ConnectionManager.closeStatement(statement);
			ConnectionManager.closeConnection(connection);
		}
		return usrID;
	}
    
    
    /**
     * Two switches are both needed: the BYPASS_AUTHENTICATION application property, and a dbschema
     * row of that name whose text Boolean.valueOf reads as true. The property off, a missing row
     * or an empty value each give false.
     */
    public boolean byPass_Authentication(){
	if(CGHUtil.getProperty("BYPASS_AUTHENTICATION",false)){
	try{
	    String authenticationResult=NewDatabaseConnectionManager.getJDBCTemplate().queryForObject("select value from dbschema where name ='BYPASS_AUTHENTICATION'", String.class);
		if(authenticationResult==null || authenticationResult.isEmpty()) return false;
		else return Boolean.valueOf(authenticationResult);
		}catch (EmptyResultDataAccessException EE) {
			return false;
		}
	}
		
	else return false;
    }

    /**
     * splitIdList turns recordIds into one placeholder per id. The name is matched with
     * PostgreSQL's ~ operator, a regular-expression match, so characters such as '.' or '+' act as
     * pattern syntax. The result is true as soon as one row matches; a DataAccessException is
     * printed and gives false.
     */
    public boolean isClassificationExistsOnAnyInterval(final String recordIds, String classificationName) {
        boolean classificationExists = false;
        try {
            List<String> ids = splitIdList(recordIds);
            List<Object> args = new ArrayList<Object>();
            args.add(classificationName);
            args.addAll(ids);
            String placeholders = String.join(",", Collections.nCopies(ids.size(), "?"));
            classificationExists = (Boolean) NewDatabaseConnectionManager.getJDBCTemplate().query("select recordid from cyto_record_results_temp where classifications ~ ? and recordid in ("+placeholders+")", args.toArray(), new ResultSetExtractor() {
				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
					if (rs.next()) {
						return true;
					} else {
						return false;
					}
				}
			});
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return classificationExists;
    }
	
	
	public Set<String> getAllDisabledEntity(final String disabledEntity){
		Set<String> disabledEntities = new HashSet<String>();

		// Collects the id column of every disabled-entity row into a set.
		List<Map<String, Object>> rows =  NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.disabled.entity"));
		for(Map<String, Object> row : rows) {
			disabledEntities.add((String)row.get("id"));
		}
		return disabledEntities;
	}
	
	public boolean isExternalReferenceNameExists(String nameParameter) {
		boolean exreferenceNameAlreadyExist = false;
		CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();

		try {
			// Returns the DAO's answer for the name; a CGHException is printed and gives false.
			exreferenceNameAlreadyExist = (Boolean) dao.getValue(nameParameter, "SINGLE_CELL_REF_EXISTS", null);
		} catch (CGHException e) {
			
			e.printStackTrace();
		}
		return exreferenceNameAlreadyExist;
	}
	
	/**
	 * Reads the reference's use count, adds one and writes the new value back under its reference
	 * id. A name the existence check rejects changes nothing, and any failure is only logged.
	 */
	public void increaseNoOfTimesUsedCountForExReference(String singleCellReferenceName) {
		try {
			CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();
			Object singleCellReference = dao.getValue(singleCellReferenceName, "SINGLE_CELL_REF_EXISTS", null);

			
			if (singleCellReference != null) {
				Object referenceMaster = dao.getValue(singleCellReferenceName, "GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID", "GET_BY_ID");
				List<PGSQLSingleCellExternalReferenceMaster> list = (List<PGSQLSingleCellExternalReferenceMaster>) referenceMaster;
				PGSQLSingleCellExternalReferenceMaster pGSQLSingleCellExternalReferenceMaster = list.get(0);
				int noOfTimeUsed = pGSQLSingleCellExternalReferenceMaster.getNoOfTimeUsed();
				noOfTimeUsed++;
				pGSQLSingleCellExternalReferenceMaster.setNoOfTimeUsed(noOfTimeUsed);
				objLogger.debug("In method increaseNoOfTimesUsedCountForExReference"+getClass().getName());
				dao.setValue(pGSQLSingleCellExternalReferenceMaster.getReferenceId(), "SET_NO_OF_TIMES_USED", noOfTimeUsed, null);
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}

	}
	
	/**
	 * The columns go to Classification in the order 1, 2, 5, 3, 4, 6; columns 4 and 6 are read as
	 * booleans.
	 */
	public ArrayList<Classification> getAllClassifications(){
		final ArrayList<Classification> lAllClassifications = new ArrayList<Classification>();
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.classifications"),
                new Object[]{}, new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                        Classification classification = new Classification(rs.getString(1),rs.getString(2),
                                rs.getString(5),rs.getString(3),rs.getBoolean(4),rs.getBoolean(6));
                            lAllClassifications.add(classification);
                        }
                        return lAllClassifications;
                    }
                });
		return lAllClassifications;
	}
	
	public String getUniqueIdForExRefParameters() {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String exrefParameterName = null;
		try {
			con = ConnectionManager.getConnection();
			stmt = con.prepareStatement(DatabaseQueryReader.getQueryForKey("external.reference.get.unique.id.parameters"));
			rs = stmt.executeQuery();
			// Takes the first row's value as the unique id, or null when there is no row or the
			// query fails.
			if (rs != null && rs.next()) {

				exrefParameterName = rs.getString(1);
			}
		} catch (SQLException e) {
			objLogger.debug(new CGHException(1000, e));
			e.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(con);
		}
		return exrefParameterName;
	}
	
	public boolean isExternalReferenceNameAlreadySet(String nameParameter) {
		boolean exreferenceNameAlreadyExist = false;
		CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();

		try {
			exreferenceNameAlreadyExist = (Boolean) dao.getValue(nameParameter, "SINGLE_CELL_REF_WITH_SAME_NAME_EXISTS", null);
		} catch (CGHException e) {
			
			e.printStackTrace();
		}
		return exreferenceNameAlreadyExist;
	}
	
	/**
	 * True only when the workflow's first parameter set exists and its GENOMIC_REGION_FILTERING
	 * value reads as "true"; Boolean.valueOf gives false for null or any other text.
	 */
	public boolean isAdvancedSettingsExists(String workflowId){ 
		
		ParameterSet[] parametesSet = null;
		try{
			parametesSet =(ParameterSet[]) PersistenceManager.getReference().getValue("Workflow", workflowId, "Parameters", null);

		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		if (parametesSet != null && parametesSet.length >= 1) {
			if (parametesSet[0] == null) { 
				return false;
			}else{
				return Boolean.valueOf(parametesSet[0].getParamValueAsStringByKey("GENOMIC_REGION_FILTERING"));
			}
		}
		return false;
     }
	
	public boolean isAnyWorkflowRunningByUsingSingleCellExRef(String singleCellName){
		boolean workflowRunning = false;
		try {
			// A failure is printed and leaves the result false.
			workflowRunning = (Boolean) new PGSQLSingleCellExternalReferenceDAO().getValue(singleCellName, "IS_ANY_WF_RUNNING_WITH_EXT_REF",null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return workflowRunning;
	}
	
	public boolean isExternalReferenceExists(String singleCellName) {
		boolean referenceAlreadyExist = false;
		CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();
		try {
			referenceAlreadyExist = (Boolean) dao.getValue(singleCellName, "SINGLE_CELL_REF_ID_EXISTS", null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		return referenceAlreadyExist;
	}
	
	public ArrayList<String> getAllDisabledClassifications(){
		final ArrayList<String> allDisabledClassifications = new ArrayList<String>();
		// Gathers the first column of every disabled-classification row.
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.disabled.calssifications"),
                new Object[]{}, new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                        	allDisabledClassifications.add(rs.getString(1));
                        }
                        return allDisabledClassifications;
                    }
                });
		return allDisabledClassifications;
	}
	
	public void removeExternalReferenceParameterGDNEntry(String gdnName) {
		CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();
		try {
			// Asks the DAO to remove the entry under REMOVE_EXT_REF; a failure is printed only.
			dao.setValue(gdnName, "REMOVE_EXT_REF", null, null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The classification is bound as "%" + name + ";%", so "Benign" matches any stored list
	 * containing "Benign;", including a longer name such as "LikelyBenign;". The range is bound
	 * three times. Rows are grouped by their first column, each adding its second and third
	 * columns as an interval.
	 */
	public Map<String, List<MSTClassificationCountIntervalInfo>> getOverlapIntervalsForClassificationMST(
			String recordID, int chr, int startPos, int stopPos, String classification, final boolean baseline) {
		String query = DatabaseQueryReader.getQueryForKey("cyto.get.overlap.intervals.with.selected.classification");
		return (Map<String, List<MSTClassificationCountIntervalInfo>>) NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[] { "%" + classification + ";%",
				recordID, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos }, new ResultSetExtractor() {
            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                Map<String, List<MSTClassificationCountIntervalInfo>> responseMap = new HashMap<String, List<MSTClassificationCountIntervalInfo>>();
                while (rs.next()) {
                	String recordIdClassification = rs.getString(1);
                	if (responseMap.containsKey(recordIdClassification)) {
                		responseMap.get(recordIdClassification).add(
        						new MSTClassificationCountIntervalInfo(recordIdClassification, null, rs.getInt(2), rs.getInt(3)));
                	} else {
                		List<MSTClassificationCountIntervalInfo> mstClassificationCountInterval = new ArrayList<MSTClassificationCountIntervalInfo>();
                		mstClassificationCountInterval.add(new MSTClassificationCountIntervalInfo(recordIdClassification,
                				null, rs.getInt(2), rs.getInt(3)));
                		responseMap.put(recordIdClassification, mstClassificationCountInterval);
                	}
                }
                return responseMap;
            }
        });
	}
	
	/**
	 * Binds the classification, start, end and build, then end and build twice more, in the order
	 * the query expects; rows are grouped by classification name in first-seen order within each
	 * list.
	 */
	public Map<String, List<MSTClassificationCountIntervalInfo>> getOverlapIntervalsForAllClassificationsMST(
			final String classification, final int start, final int end,
			final int genomeBuild) {
		
		Map<String, List<MSTClassificationCountIntervalInfo>> map = (Map<String, List<MSTClassificationCountIntervalInfo>>) NewDatabaseConnectionManager
				.getJDBCTemplate().query(
						DatabaseQueryReader
								.getQueryForKey("cyto.get.overlap.intervals.with.all.classification"),
						new Object[] { classification, start,
								end, genomeBuild, end,genomeBuild,
								end, genomeBuild}, new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {
								Map<String, List<MSTClassificationCountIntervalInfo>> map = new HashMap<String, List<MSTClassificationCountIntervalInfo>>();

								// Get all the data into the array from the
								// resultset.
								while (result.next()) {

									String classification = result.getString(1);

									if (map.containsKey(classification)) {
										List<MSTClassificationCountIntervalInfo> overlapIntervals = map
												.get(classification);
										overlapIntervals
												.add(new MSTClassificationCountIntervalInfo(
														classification, null,
														result.getInt(2),
														result.getInt(3)));
									} else {

										List<MSTClassificationCountIntervalInfo> overlapIntervals = new ArrayList<MSTClassificationCountIntervalInfo>();
										overlapIntervals
												.add(new MSTClassificationCountIntervalInfo(
														classification, null,
														result.getInt(2),
														result.getInt(3)));
										map.put(classification,
												overlapIntervals);
									}

								}
								return map;
							}
						});
		return map;
	}

	public int getOverlapIntervalCountForAllClassificationsMST(
			final String classification, final int start, final int end,
			final int genomeBuild) {
		// Same binding order as getOverlapIntervalsForAllClassificationsMST; the query returns one
		// integer.
		return NewDatabaseConnectionManager
				.getJDBCTemplate().queryForObject(
						DatabaseQueryReader
								.getQueryForKey("cyto.get.overlap.interval.count.with.all.classification"),
						new Object[] { classification, start,
								end, genomeBuild, end,genomeBuild,
								end, genomeBuild}, Integer.class);
	}
	
	/**
	 * Replaces the record's classification counts: the old rows are deleted, then all new counts
	 * go in as one multi-row insert. For example, record "12" with {"Benign": 3} appends
	 * "('12','Benign','3');". An empty map skips the insert. The generation time is then replaced
	 * with the database's current time.
	 */
	public void insertClassificationCountForRecord(String recordId,
			Map<String, Integer> classificationCount) {

		NewDatabaseConnectionManager.getJDBCTemplate().update(
				DatabaseQueryReader
						.getQueryForKey("cyto.delete.interval.classification.count.info.for.record"),
				new String[] { recordId });

		StringBuilder batchStatementString = new StringBuilder(
				DatabaseQueryReader
						.getQueryForKey("cyto.insert.into.interval.classification.count.info"));
		Set<Map.Entry<String, Integer>> entrySet = classificationCount.entrySet();
		int i = 0;
		for (Map.Entry<String, Integer> entry : entrySet) {
			if (i != 0) {
				batchStatementString.append(",");
			}
			// quotes are doubled so the values stay string literals
			batchStatementString.append("('" + String.valueOf(recordId).replace("'", "''") + "'").append(",")
					.append("'" + String.valueOf(entry.getKey()).replace("'", "''") + "'").append(",")
					.append("'" + entry.getValue() + "')");
			i++;
		}
		batchStatementString.append(";");

		// With no entries the text would end in ";" with no rows, so the insert is skipped.
		if (i > 0) {
			NewDatabaseConnectionManager.getJDBCTemplate().update(batchStatementString.toString());
		}

		// insert time for interval classification count
		NewDatabaseConnectionManager.getJDBCTemplate().update(
				DatabaseQueryReader
						.getQueryForKey("cyto.delete.interval.classification.count.time.for.record"),
				new String[] { recordId });
		double currentTime = NewDatabaseConnectionManager
				.getJDBCTemplate().queryForObject(
						DatabaseQueryReader
								.getQueryForKey("cyto.get.currunt.time"),
						Double.class);
		NewDatabaseConnectionManager.getJDBCTemplate()
				.update(DatabaseQueryReader
						.getQueryForKey("cyto.insert.into.interval.classification.count.time"),
						recordId, currentTime);

	}

	/**
	 * Maps each classification to its count; a query failure returns the rows read so far.
	 */
	public Map<String, Integer> getClassificationCountforRecord(
			String recordId, final String tabPlot) {
		final Map<String, Integer> map = new HashMap<String, Integer>();
		try {
			NewDatabaseConnectionManager.getJDBCTemplate()
					.query(DatabaseQueryReader
							.getQueryForKey("cyto.get.classification.count.for.record"),
							new Object[] { recordId },
							new ResultSetExtractor() {

								@Override
								public Object extractData(ResultSet result)
										throws SQLException, DataAccessException {

									while (result.next()) {

										map.put(result.getString(1),
												result.getInt(2));
									}
									return map;
								}
							});

		} catch (DataAccessException e) {
			objLogger.debug(new CGHException(1000,
					e));
			e.printStackTrace();
		}

		return map;
	}

	public String getTimeWhenClassiifcationCountGenerated(String recordId) {

		String dateTime = null;
		try {
			// Returns null when no generation time is stored for the record (only logged at debug
			// level) or on any other error.
			dateTime = NewDatabaseConnectionManager
					.getJDBCTemplate().queryForObject(
							DatabaseQueryReader
									.getQueryForKey("cyto.get.last.time.classification.count.generated.for.record"),
							new String[] { recordId }, String.class);
		} catch (EmptyResultDataAccessException resultDataAccessException) {
			objLogger
					.debug("No classification count last update time found for record : "
							+ recordId);
		} catch (Exception exception) {
			exception.printStackTrace();
			objLogger.error(new CGHException(1000,
					exception));
		}

		return dateTime;
	}

	/**
	 * Reads the database's current time and the stored LAST_REVIWEED_OR_UNLOCK_RECORD_TIME value.
	 * When a stored value is nonzero and later than the current time, all classification count
	 * rows and their times are deleted. The stored value is then updated to the current time, and
	 * a row is inserted when the update changed none.
	 */
	public void updateSignOffUnlockTime() {
		try {
			double currentTime = NewDatabaseConnectionManager
					.getJDBCTemplate().queryForObject(
							DatabaseQueryReader
									.getQueryForKey("cyto.get.currunt.time"),
							Double.class);
			double lastReviewedOrUnlockTime = (Double) NewDatabaseConnectionManager
					.getJDBCTemplate().query(
							DatabaseQueryReader
									.getQueryForKey("cyto.get.value.from.dbschema"),
							new String[] { "LAST_REVIWEED_OR_UNLOCK_RECORD_TIME" },
							new ResultSetExtractor() {

								@Override
								public Object extractData(ResultSet result)
										throws SQLException,
										DataAccessException {
									double timeValue = 0.0;
									// Missing rows leave timeValue at 0.0, which the check below
									// treats as no stored time.
									while (result.next()) {
										timeValue = result.getDouble(1);
									}
									return timeValue;
								}
							});

			if (lastReviewedOrUnlockTime != 0.0
					&& currentTime < lastReviewedOrUnlockTime) {
				NewDatabaseConnectionManager.getJDBCTemplate().update(
						DatabaseQueryReader
								.getQueryForKey("cyto.delete.interval.classification.count.time"));
				NewDatabaseConnectionManager.getJDBCTemplate().update(
						DatabaseQueryReader
								.getQueryForKey("cyto.delete.interval.classification.count.info"));
			}
			int count = NewDatabaseConnectionManager.getJDBCTemplate()
					.update(DatabaseQueryReader
							.getQueryForKey("cyto.update.value.in.dbschema"),
							new String[] { currentTime + "",
									"LAST_REVIWEED_OR_UNLOCK_RECORD_TIME" });
			if (count == 0) {
				NewDatabaseConnectionManager
						.getJDBCTemplate()
						.update(DatabaseQueryReader
								.getQueryForKey("cyto.insert.in.dbschema"),
								6501,
								"LAST_REVIWEED_OR_UNLOCK_RECORD_TIME",
								currentTime + "");
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			objLogger.error(new CGHException(1000,
					exception));
		}
	}
	
	/**
	 * Orders intervals by start, then by stop, both ascending: (10,50) sorts before (10,80), and
	 * both before (20,30).
	 */
	class AberrationTrackIntervalSorter implements Comparator<MSTAberrationTrackInterval> {
		@Override
		public int compare(MSTAberrationTrackInterval interval1, MSTAberrationTrackInterval interval2) {
			if (interval1.getStart() > interval2.getStart()) return 1;
			else if (interval1.getStart() < interval2.getStart()) return -1;
			if (interval1.getStop() > interval2.getStop()) return 1;
			else if (interval1.getStop() < interval2.getStop()) return -1;
			return 0;
		}
	}

	/**
	 * gets all of the intervals that should be represented on an aberration track
	 * @param genome
	 * @param chr
	 * @return a list of MSTAberrationTrackInterval models
	 */

	public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsForMST(final String genome, String chr,
			int startPageIndex, int endPageIndex, boolean[] flags, final boolean includeArrayIds, final boolean suppressedOnly) {
		
		// One of four queries is chosen by whether array ids are wanted and whether only
		// suppressed intervals are shown.
		String sql = null;
		if (!includeArrayIds) {
			if (!suppressedOnly) {
				sql = DatabaseQueryReader
						.getQueryForKey("cyto.get.aberration.track.data.for.triage.without.microarray.id");
			} else {
				sql = DatabaseQueryReader
						.getQueryForKey("cyto.get.aberration.track.data.for.triage.without.microarray.id.with.suppressed");
			}
		} else {
			if (!suppressedOnly) {
				sql = DatabaseQueryReader
						.getQueryForKey("cyto.get.aberration.track.data.for.triage");
			} else {
				sql = DatabaseQueryReader
						.getQueryForKey("cyto.get.aberration.track.data.for.triage.with.suppressed");
			}
		}
		
		// The page indexes are bound three times after genome and chr. For "All (hg17, 18, 19,
		// 38...)" the genome-build clause is cut from the text, and the genome is dropped from the
		// parameters with it.
		Object[] params = { genome, chr, startPageIndex, endPageIndex,
				startPageIndex, endPageIndex, startPageIndex,
				endPageIndex };
		if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(genome)) {
			//change sql
			sql = sql.replace("and c.genomebuild= ?", "");
			params = new Object[]{ chr, startPageIndex, endPageIndex,
					startPageIndex, endPageIndex, startPageIndex,
					endPageIndex};
		}

		final List<MSTAberrationTrackInterval> intervals = new ArrayList<MSTAberrationTrackInterval>();
		NewDatabaseConnectionManager.getJDBCTemplate()
				.query(sql, params,
						new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {
								MSTAberrationTrackInterval interval = null;

								while (result.next()) {
									interval = new MSTAberrationTrackInterval(
											result.getString("recordId"),
											result.getString("intervalid"),
											result.getInt("start"),
											result.getInt("stop"),
											// Aberration Type Conversion
											MSTUtil.getIntervalType(result
													.getInt("aber_type")),
											null,
											"Signed-off Sample",
											null,
											includeArrayIds ? result.getString("arrayid") : null,
											result.getString("genomebuild"), result.getBoolean("suppressed"));
									intervals.add(interval);
								}

								return intervals;
							}

						});
		// Adds lifted-over signed-off intervals whose own genome differs from genome. The genome
		// name is spliced into column names, so "hg19" reads hg19_start and hg19_stop. These rows
		// follow the first query's rows, and the combined list is not re-sorted here.
		String unsignedSql = "";
		if (!suppressedOnly) {
			unsignedSql = "select a.recordId,a.intervalid,b."
				+ genome
				+ "_start,b."
				+ genome
				+ "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed from cyto_record_results a join "
				+ "cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join  cyto_records c on "
				+ "(a.recordId = c.recordid) where c.state = 4 and a.signoff = "
				+ "true" + " and b." + genome + "_start is not null and b."
				+ genome + "_stop is not null and b.chr = ? and isunlocked = false and a.suppressed = false and "
				+ "b.actualgenome <> ? order by b." + genome + "_start,b."
				+ genome + "_stop";
		} else {
			unsignedSql = "select a.recordId,a.intervalid,b."
				+ genome
				+ "_start,b."
				+ genome
				+ "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed from cyto_record_results a join "
				+ "cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join  cyto_records c on "
				+ "(a.recordId = c.recordid) where c.state = 4 and a.signoff = "
				+ "true" + " and b." + genome + "_start is not null and b."
				+ genome + "_stop is not null and b.chr = ? and isunlocked = false and "
				+ "b.actualgenome <> ? order by b." + genome + "_start,b."
				+ genome + "_stop";
		}
		
		NewDatabaseConnectionManager
				.getJDBCTemplate()
				.query(unsignedSql,
						new Object[] { chr, genome }, new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {

								MSTAberrationTrackInterval interval = null;

								while (result.next()) {
									interval = new MSTAberrationTrackInterval(
											result.getString("recordid"), result
													.getString("intervalid"),
											result.getInt(genome + "_start"),
											result.getInt(genome + "_stop"),
											// Aberration Type Conversion
											MSTUtil.getIntervalType(result
													.getInt("aber_type")),
											"Imported Annotation",
											result.getString("modifiedby"), genome, result.getBoolean("isunlocked"), result.getString("arrayid"), result.getBoolean("suppressed"));
									intervals.add(interval);
								}
								return intervals;
							}
						});
		return intervals;
	}
	
	/**
	 * Runs a caller-built query for signed-off intervals. The marker "Annotation Type" is removed
	 * from its text first. The genome is bound only when the text still holds the genome-build
	 * clause. The lifted-over query runs when the first query failed or the text lacks
	 * "actualgenome". Columns missing from a caller's select leave array id and genome build null
	 * and suppressed false.
	 */
	public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsForMST(
			final String genome, String chr, final int startPageIndex,
			final int endPageIndex, String sql) {
		
		String str = "";
		
		boolean isAnnotationType = false;
		// check whether annotation type filter is selected
		if (sql.contains("Annotation Type")) {
			isAnnotationType = true;
		}
		
		//remove annotation type filter
		str = sql.replaceAll("Annotation Type", "");
		
		Object[] params = { genome, chr, startPageIndex, endPageIndex,
				startPageIndex, endPageIndex, startPageIndex,
				endPageIndex };
		if (!str.contains("c.genomebuild= ?")) {
			params = new Object[]{ chr, startPageIndex, endPageIndex,
					startPageIndex, endPageIndex, startPageIndex,
					endPageIndex};
		}
		
		final List<MSTAberrationTrackInterval> intervals = new ArrayList<MSTAberrationTrackInterval>();
		boolean enableSQLTry = false;
		try {
		NewDatabaseConnectionManager.getJDBCTemplate()
				.query(str, params,
						new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {
								MSTAberrationTrackInterval interval = null;

								while (result.next()) {
										String arrayid = null;
										try {
											arrayid = result.getString("arrayid");
										} catch (Exception e) {}
										String genomebuild = null;
										try {
											genomebuild = result.getString("genomebuild");
										} catch (Exception e) {}
										boolean suppressed = false;
										try {
											suppressed = result.getBoolean("suppressed");
										} catch (Exception e) {}
										interval = new MSTAberrationTrackInterval(
												result.getString("recordId"),
												result.getString("intervalid"),
												result.getInt("start"),
												result.getInt("stop"),
												MSTUtil.getIntervalType(result
														.getInt("aber_type")),
												null,
												"Signed-off Sample",
												null,
												arrayid, genomebuild, suppressed);
										intervals.add(interval);
									
								}

								return intervals;
							}

						});
	} catch (Exception e) {
		enableSQLTry = true;
	}
		
	// A caller text that holds "actualgenome" is run as the lifted-over query itself, with chr and
	// genome bound.
	if (enableSQLTry || !str.contains("actualgenome")) {
		try {
			
		String unsignedSql = "";
		Object[] params1 = null;
		
		if (str != null && str.contains("actualgenome")) {
			unsignedSql = str;
			params1 = new Object[] { chr, genome };
		} else {
			// Whatever follows "chrname = ?" (11 characters) in the caller's text is appended to
			// the lifted-over filter: "... chrname = ? and x > 1" gives " and x > 1". With the
			// annotation-type marker the first query's results are returned as they are.
			String lastString = str.substring(str.indexOf("chrname = ?") + 11, str.length());
			if (isAnnotationType) {
				return intervals;
			}

			
			if (!str.contains("suppressed = true")) {
				unsignedSql = "select a.recordId,a.intervalid,b."
					+ genome
					+ "_start,b."
					+ genome
					+ "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed from cyto_record_results a join "
					+ "cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join  cyto_records c on "
					+ "(a.recordId = c.recordid) where c.state = 4 and a.signoff = "
					+ "true" + " and b." + genome + "_start is not null and b."
					+ genome + "_stop is not null and b.chr = ? and isunlocked = false and suppressed = false and "
					+ "b.actualgenome <> ?" + lastString + " order by b."
					+ genome + "_start,b." + genome + "_stop";
			} else {
				unsignedSql = "select a.recordId,a.intervalid,b."
					+ genome
					+ "_start,b."
					+ genome
					+ "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed from cyto_record_results a join "
					+ "cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join  cyto_records c on "
					+ "(a.recordId = c.recordid) where c.state = 4 and a.signoff = "
					+ "true" + " and b." + genome + "_start is not null and b."
					+ genome + "_stop is not null and b.chr = ? and isunlocked = false and suppressed = true and "
					+ "b.actualgenome <> ?" + lastString + " order by b."
					+ genome + "_start,b." + genome + "_stop";
			}
			params1 = new Object[] { chr, 
					genome, startPageIndex, endPageIndex,
					startPageIndex, endPageIndex, startPageIndex,
					endPageIndex};

		}
		

		NewDatabaseConnectionManager
				.getJDBCTemplate()
				.query(unsignedSql,
						params1, new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {

								MSTAberrationTrackInterval interval = null;

								while (result.next()) {
									interval = new MSTAberrationTrackInterval(
											result.getString("recordid"), result
													.getString("intervalid"),
											result.getInt(genome + "_start"),
											result.getInt(genome + "_stop"),
											// Aberration Type Conversion
											MSTUtil.getIntervalType(result
													.getInt("aber_type")),
											"Imported Annotation",
											result.getString("modifiedby"), genome, result.getBoolean("isunlocked"), result.getString("arrayid"), result.getBoolean("suppressed"));
									intervals.add(interval);
								}
								return intervals;
							}
						}); } catch (Exception e) {
			System.out.println();
		}
		}
		
		
		return intervals;
	}
	
	
	/**
	 * Reads signed-off intervals with one of four queries, then appends lifted-over intervals from
	 * other builds and sorts the whole list by start and stop. For "All (hg17, 18, 19, 38...)" the
	 * genome-build clause and its parameter are dropped. limitOffset, when given, appends LIMIT
	 * and OFFSET to the first query only, so the lifted-over rows are never paged.
	 */
	@Override
	public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsNewWay(final String genome, String chr, final boolean includeArrayIds, int[] limitOffset, final boolean suppressedOnly) {
		
		String sql = null;
		
		// if includeArrayIds is false and not on the suppressed filter
		if (!includeArrayIds && !suppressedOnly) {
			sql = DatabaseQueryReader
					.getQueryForKey("cyto.get.aberration.track.data");
		} else if (!includeArrayIds && suppressedOnly){
			sql = DatabaseQueryReader
					.getQueryForKey("cyto.get.aberration.track.data.with.suppressed");
		} else if (!suppressedOnly) {
			sql = DatabaseQueryReader
					.getQueryForKey("cyto.get.aberration.track.data.with.microarray.id");
		} else {
			sql = DatabaseQueryReader
					.getQueryForKey("cyto.get.aberration.track.data.with.microarray.id.with.suppressed");
		}

		
		Object[] params = { genome, chr };
		if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(genome)) {
			//change sql
			sql = sql.replace("and c.genomebuild= ?", "");
			params = new Object[]{ chr };
		}

		if (limitOffset != null) {
			sql += " LIMIT " + limitOffset[0] + " OFFSET " + limitOffset[1];
		}
		
		final List<MSTAberrationTrackInterval> intervals = new ArrayList<MSTAberrationTrackInterval>();
		NewDatabaseConnectionManager.getJDBCTemplate()
				.query(sql, params,
						new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {
								MSTAberrationTrackInterval interval = null;

								while (result.next()) {
										interval = new MSTAberrationTrackInterval(
												result.getString("recordId"),
												result.getString("intervalid"),
												result.getInt("start"),
												result.getInt("stop"),
												// Aberration Type
												// Conversion
												MSTUtil.getIntervalType(result
														.getInt("aber_type")),
												result.getString("recordId"),
												result.getString("userid"),
												result.getString("modifiedby"),
												includeArrayIds ? result.getString("arrayid") : null,
												result.getString("genomebuild"),
												result.getBoolean("suppressed"));
										
										intervals.add(interval);
								}

								return intervals;
							}

						});
		
		String unsignedSql = "";
		if (!suppressedOnly) {
			unsignedSql = "select a.recordId,a.intervalid,b."
				+ genome
				+ "_start,b."
				+ genome
				+ "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed from cyto_record_results a join "
				+ "cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join cyto_records c on "
				+ "(a.recordId = c.recordid) where c.state = 4 and a.signoff = "
				+ "true" + " and b." + genome + "_start is not null and b."
				+ genome + "_stop is not null and b.chr = ? and isunlocked = false and a.suppressed = false and "
				+ "b.actualgenome <> ? order by b." + genome + "_start,b."
				+ genome + "_stop";
		} else {
			unsignedSql = "select a.recordId,a.intervalid,b."
				+ genome
				+ "_start,b."
				+ genome
				+ "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed from cyto_record_results a join "
				+ "cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) join cyto_records c on "
				+ "(a.recordId = c.recordid) where c.state = 4 and a.signoff = "
				+ "true" + " and b." + genome + "_start is not null and b."
				+ genome + "_stop is not null and b.chr = ? and isunlocked = false and "
				+ "b.actualgenome <> ? order by b." + genome + "_start,b."
				+ genome + "_stop";
		}
		NewDatabaseConnectionManager
				.getJDBCTemplate()
				.query(unsignedSql,
						new Object[] { chr, genome }, new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet result)
									throws SQLException, DataAccessException {

								MSTAberrationTrackInterval interval = null;

								while (result.next()) {
									interval = new MSTAberrationTrackInterval(
											result.getString("recordid"), result
													.getString("intervalid"),
											result.getInt(genome + "_start"),
											result.getInt(genome + "_stop"),
											// Aberration Type Conversion
											MSTUtil.getIntervalType(result
													.getInt("aber_type")),
											"Imported Annotation",
											result.getString("modifiedby"), genome, result.getBoolean("isunlocked"), result.getString("arrayid"), result.getBoolean("suppressed"));
									intervals.add(interval);
								}
								return intervals;
							}
						});
		
		
		// sort the intervals by start, then by stop
		Collections.sort(intervals, new AberrationTrackIntervalSorter());
		
		return intervals;
	}

	public void insertIntoDbSchema(int capp_id, String cname, String cvalue) {

		Connection conn = ConnectionManager.getConnection();
		PreparedStatement psmt = null;
		try {
			psmt = conn.prepareStatement(
					DatabaseQueryReader
							.getQueryForKey("dna.insert.into.dbschema"));

			// Binds an application id, a name and a value for one new dbschema row; a SQL failure
			// is logged and printed.
			psmt.setInt(1, capp_id);
			psmt.setString(2, cname);
			psmt.setString(3, cvalue);

			psmt.executeUpdate();
			

		} catch (SQLException sqe) {
			objLogger.debug(new CGHException(1000,
					sqe));
			sqe.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(psmt);
			ConnectionManager.closeConnection(conn);
		}
	}
    

    /**
     * Collects the filter arguments into a string map for PersistenceManager's GET_DYNAMIC_TRACKS
     * lookup. The track is found through a new Tracks instance, and its SHOW_SUPPRESSED_INTERVAL
     * attribute is passed on, defaulting to "false". A failed lookup returns an empty RefseqInfo.
     */
    public RefseqInfo getDynamicTrackData(String trackID,String chromosome,String isAberrationCGHTrue,String tcgBuildName,String geneClassificationName,String attributeName,String attributeValue,String requireMicroarrayIDs, String limits){
    	RefseqInfo refseqInfo = new RefseqInfo();
    	new Track();
		Tracks tracks = new Tracks();
		Track trk = tracks.getTrackWithId(trackID);
    	
    	Map<String, String> map = new HashMap<>();
    	map.put("IS_ABERRATION_TRACK", isAberrationCGHTrue);
    	map.put("CHR", chromosome);
    	map.put("BUILD_NAME", tcgBuildName);
    	map.put("CLASSIFICATION_NAME", geneClassificationName);
    	map.put("ATTRIBUTE_NAME", attributeName);
    	map.put("ATTRIBUTE_VALUE", attributeValue);
    	map.put("REQUIRE_MICROARRAY_IDS", requireMicroarrayIDs);
    	map.put("LIMITS", limits);
    	if(trk.getAttributeValue("SHOW_SUPPRESSED_INTERVAL") != null)
    	    map.put("SHOW_SUPPRESSED_INTERVAL", trk.getAttributeValue("SHOW_SUPPRESSED_INTERVAL"));
    	else
    	    map.put("SHOW_SUPPRESSED_INTERVAL", "false");
    	try {
    		refseqInfo = (RefseqInfo)PersistenceManager.getReference().getValue(Track.class.getSimpleName(), trackID, "GET_DYNAMIC_TRACKS", map);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
    	return refseqInfo;
    }


	public ArrayList<String> getDuplicateMicroarrayNames(String idList) 
	{		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		List<String> ids = splitIdList(idList);
		String placeholders = String.join(",", Collections.nCopies(ids.size(), "?"));
		ArrayList<String> gdns = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.already.existing.gdns") +"("+ placeholders+")",ids.toArray(),new ResultSetExtractor(){
			
			ArrayList<String> gdns = new ArrayList<String>();
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException{
				while(rs.next())
					gdns.add(rs.getString(1));
				return gdns;
			}
		});
		
		return gdns;
	}

	/**
	 * Splits on commas, trims, and strips one pair of surrounding single quotes, turning doubled
	 * quotes inside into single ones. For example, "'a', 'b''c',d" gives a, b'c and d. A null list
	 * gives no ids; an empty string gives one empty id.
	 */
	private static List<String> splitIdList(String idList) {
		List<String> ids = new ArrayList<String>();
		if (idList == null)
			return ids;
		for (String token : idList.split(",")) {
			String id = token.trim();
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'"))
				id = id.substring(1, id.length() - 1).replace("''", "'");
			ids.add(id);
		}
		return ids;
	}

	/**
	 * Updates run before inserts, so an id present in both maps is first updated, then handled by
	 * the insert logic.
	 */
	public void saveOrUpdateCytoEntityReferenceses(Map<String,String> entityReferencesToInsert,Map<String,String> entityReferencesToUpdate, String obj) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "saveOrUpdateCytoEntityReferenceses"));
		updateCytoEntityRefrences(entityReferencesToUpdate);
		addNewCytoEntityRefrences(entityReferencesToInsert, obj);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "saveOrUpdateCytoEntityReferenceses"));
	}
	private void updateCytoEntityRefrences(Map<String,String> entityReferencesToUpdate) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateCytoEntityRefrences"));
		// The key array fixes the order of the batch, so row i binds the value and id of key i.
		if(entityReferencesToUpdate != null && entityReferencesToUpdate.size()>0){
			final Object[] keySetArray = entityReferencesToUpdate.keySet().toArray();
			final Map<String,String> entityReferencesToUpdateFinal = entityReferencesToUpdate;
			NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.update.cyto.entity.references"),new BatchPreparedStatementSetter(){
				public void setValues(PreparedStatement ps, int paramInt) throws SQLException {
					String entityID = (String) keySetArray[paramInt];
				ps.setString(1, entityReferencesToUpdateFinal.get(entityID));
				ps.setString(2, entityID);
				}
				public int getBatchSize(){
					return keySetArray.length;
				}
				
			});
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateCytoEntityRefrences"));
	}
	/**
	 * Uses the first key in the map's iteration order and its value as the workflow name. When the
	 * count query returns zero or less, every entry is batch-inserted with obj as its type.
	 * Otherwise only that first key is updated against the workflow name.
	 */
	public void addNewCytoEntityRefrences(Map<String,String> entityReferencesToInsert, String obj) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addNewCytoEntityRefrences"));
		if(entityReferencesToInsert != null && entityReferencesToInsert.size()>0){
			Integer singleRefentityID = 0;
		
			Object[] keySetArray = entityReferencesToInsert.keySet().toArray();
			String amadId = (String) keySetArray[0];
			String workflowName = entityReferencesToInsert.get(amadId);
			String query1 = DatabaseQueryReader.getQueryForKey("dna.get.cyto.entity.references");
			singleRefentityID = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query1, new String[] {workflowName}, Integer.class);
			if(singleRefentityID <= 0){
				final Map<String,String> map = entityReferencesToInsert;
				final String type = obj;
				final Object[] keySetArray1 = entityReferencesToInsert.keySet().toArray();
				NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.insert.cyto.entity.references"),new BatchPreparedStatementSetter(){
					public void setValues(PreparedStatement ps, int paramInt) throws SQLException {
						String entityID = (String) keySetArray1[paramInt];
						ps.setString(1,entityID);
						ps.setString(2, map.get(entityID));
						ps.setString(3, type);
					}
					public int getBatchSize(){
						return keySetArray1.length;
					}
					
				});
			}else {
				String query2 = DatabaseQueryReader.getQueryForKey("dna.update.cyto.entity.references.for.analysis.method");
				NewDatabaseConnectionManager.getJDBCTemplate().update(query2, new String[] {amadId,workflowName});
			}
		
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "addNewCytoEntityRefrences"));
	}

	public Map<String,String> getCytoEntityReferences(String entityId){
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getCytoEntityReferences"));
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Map<String,String> map = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.entity.references.old.way"),new Object[] {entityId},new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<String,String> map = new HashMap<String,String>();
		  		while(rs.next()) {
					String entityId = rs.getString(1);
					String referenceValue = rs.getString(2);
					map.put(entityId, referenceValue);
		   		}
		  	objLogger.debug(CGHUtil.getDebugMsg(1131, "getCytoEntityReferences"));
		  	return map;
			}
		});
		return map;
	}
	public boolean checkIfCytoEntityReferencesPresent(String entityID, boolean recordIDFound) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "checkIfCytoEntityReferencesPresent"));
		String queryKey = "dna.check.entity.or.reference.if.present";
		if(recordIDFound)
			queryKey = "dna.check.entity.and.reference.if.present";
		// The entity id is bound twice; recordIDFound picks the query that needs both entity and
		// reference rather than either.
		int count = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey(queryKey), new Object[] {entityID,entityID}, Integer.class);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "checkIfCytoEntityReferencesPresent"));
		return count == 0 ? false:true;
	}
	
	public boolean deleteAndInsertCytoEntityReferences(String entityID, String analysisMethod, String obj ) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteAndInsertCytoEntityReferences"));
		// Acts only when the "entity and reference" check finds nothing: the entity's references
		// are deleted and one entity-to-method mapping is inserted. The method returns false on
		// every path.
		if (!(checkIfCytoEntityReferencesPresent(entityID, true))) {
			deleteCytoEntityReferences(entityID, null);
			addNewCytoEntityRefrences(new HashMap(){{put(entityID, analysisMethod);}}, obj);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteAndInsertCytoEntityReferences"));
		return false;
	}
	
	@Override
	public void deleteCytoEntityReferences(String entityId,String reference_value) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteCytoEntityReferences"));
		String query = "";
		Object[] arrOfObj = null;
		// Deletes by whichever of entity id and reference value is given, or by both together;
		// with neither it returns without running a query.
		if(entityId != null && reference_value != null){
			query = DatabaseQueryReader.getQueryForKey("dna.delete.cyto.report.template.entity.references.checkboth");
			arrOfObj = new Object[] {entityId,reference_value};
		}else if(entityId != null && reference_value == null){
			query = DatabaseQueryReader.getQueryForKey("dna.delete.cyto.report.template.entity.references.checkentity");
			arrOfObj = new Object[] {entityId};
		}else if(entityId == null && reference_value != null){
			query = DatabaseQueryReader.getQueryForKey("dna.delete.cyto.report.template.entity.references.checkreference");
			arrOfObj = new Object[] {reference_value};
		}else 
			return;
		NewDatabaseConnectionManager.getJDBCTemplate().update(query,arrOfObj);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteCytoEntityReferences"));
	}
	
	
	public void executeInsertSQLqueryForBackupRestore(BackupRestore insertIntoQueRenewal)
    {
		// Binds the backup or restore type, user, date, location and status in that order.
		String query = DatabaseQueryReader.getQueryForKey("cyto.backup.insert.lastbackup.details");
		Object[] arrOfObj = {insertIntoQueRenewal.getType(),insertIntoQueRenewal.getUser(),insertIntoQueRenewal.getLastBackupRestoreDate(),insertIntoQueRenewal.getLastBackupRestoreLocation(),insertIntoQueRenewal.getStatus()};
		NewDatabaseConnectionManager.getJDBCTemplate().update(query,arrOfObj);
    }


	/**
	 * Fetches names like the base name through FETCH_SIMILAR_NAMES, with "\\__" appended to the
	 * pattern. It returns the largest final character parsed as a digit: "Name_3" and "Name_7"
	 * give 7. A final character that is not a digit makes the whole call return 0.
	 */
	public int getNewHighestAutoRenameCount(String baseName, boolean microArray) {
		List<String> similarNames = null;
		String objectType = microArray ? "MicroArray" : "CytoReportTemplate";
		
		try {
			similarNames = (List<String>)PersistenceManager.getReference().getValue(objectType, null, "FETCH_SIMILAR_NAMES", baseName + "\\__");
			
			return similarNames.parallelStream().parallel().mapToInt((String name)-> {if(name != null && !name.trim().isEmpty())
			{ return Integer.parseInt(name.substring(name.length()-1));}else{return 0;}}).max().orElse(0);
		}
		 catch (CGHException | IncompleteImportException | NumberFormatException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,e));
		} 
		return 0;
	}

	public Map<String, AmadidMappingDefaultSettings> getDefaultSettings()  {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getDefaultSettings"));
		// Maps each default-setting row by its first column, an AMADID-style id, to a settings
		// bean filled from five columns.
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Map<String, AmadidMappingDefaultSettings> map = (Map<String, AmadidMappingDefaultSettings>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.default.settings"),new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<String,AmadidMappingDefaultSettings> map = new HashMap<String,AmadidMappingDefaultSettings>();
		  		while(rs.next()) {
					AmadidMappingDefaultSettings amadidMappingDefaultSettings = new AmadidMappingDefaultSettings();
					amadidMappingDefaultSettings.setId(rs.getString(1));
					amadidMappingDefaultSettings.setType(rs.getString(2));
					amadidMappingDefaultSettings.setAnalysisMethod(rs.getString(3));
					amadidMappingDefaultSettings.setCytoReportTemplate(rs.getString(4));
					amadidMappingDefaultSettings.setProtocolNames(rs.getString(5));
					map.put(rs.getString(1), amadidMappingDefaultSettings);
		   		}
		  	objLogger.debug(CGHUtil.getDebugMsg(1131, "getDefaultSettings"));
		  	return map;
			}
		});
		return map;
	}

	/**
	 * Splits the given settings into ids already stored, which are updated, and new ids, which are
	 * batch-inserted. A missing type is derived from the id's text before its first "X", so
	 * "12345X1" looks up designs for "12345". The result is false unless an update ran, even when
	 * inserts were made.
	 */
	public boolean addNewDefaultSettings(Map<String, AmadidMappingDefaultSettings> defaultSettingsMapToSave) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addNewDefaultSettings"));
		Map<String, AmadidMappingDefaultSettings> defaultSettingsMap = getDefaultSettings();
		
		Map<String, AmadidMappingDefaultSettings> mapToBeUpdated = new HashMap<String, AmadidMappingDefaultSettings>();
		Map<String, AmadidMappingDefaultSettings> mapToBeInserted = new HashMap<String, AmadidMappingDefaultSettings>();
		
		for(String obj : defaultSettingsMapToSave.keySet())
		{
			if(defaultSettingsMap.keySet().contains(obj))
			{
				mapToBeUpdated.put(obj, defaultSettingsMapToSave.get(obj));
			} else
			{
				mapToBeInserted.put(obj, defaultSettingsMapToSave.get(obj));
			}
		}
		
		if(mapToBeInserted != null && mapToBeInserted.size()>0){
			final Map<String,AmadidMappingDefaultSettings> mapToBeInsertedFinal = mapToBeInserted;
			final Object[] keySetArray = mapToBeInserted.keySet().toArray();
			NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.insert.default.settings"),new BatchPreparedStatementSetter(){
				public void setValues(PreparedStatement ps, int paramInt) throws SQLException {
				String id = (String) keySetArray[paramInt];
				AmadidMappingDefaultSettings amadidMappingDefaultSettings =  mapToBeInsertedFinal.get(id);
				ps.setString(1, amadidMappingDefaultSettings.getId());
				String type = amadidMappingDefaultSettings.getType() != null ? amadidMappingDefaultSettings.getType() : getAmadidType(id.substring(0, id.indexOf("X")));
				ps.setString(2, type);
				ps.setString(3, amadidMappingDefaultSettings.getAnalysisMethod());
				ps.setString(4, amadidMappingDefaultSettings.getCytoReportTemplate());
				ps.setString(5, amadidMappingDefaultSettings.getProtocolNames());
				
				}
				public int getBatchSize(){
					return keySetArray.length;
				}
			});
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "addNewDefaultSettings"));	
		if(mapToBeUpdated.size() > 0)
			 return updateDefaultSettings(mapToBeUpdated);
		
		return false;
	}

	/**
	 * Returns "CGH+SNP" when the first workspace design for the AMADID is a DesignWrapper, "CGH"
	 * for a plain design, and "" when there is none.
	 */
	private String getAmadidType(String amadid) {
		String type = "";
		if(amadid != null)
		{
			ArrayList<Design> list = ws.getDesigns().getAllDesignForAmaded(amadid);
			if(list != null && list.size()>0)
			{
				Design design = list.get(0);
				if(design != null)
					type = design instanceof DesignWrapper? "CGH+SNP" : "CGH";
			}
		}
		return type;
	}

	public boolean updateDefaultSettings(Map<String, AmadidMappingDefaultSettings> defaultSettingsAmadidMappingsToBeUpdated) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateDefaultSettings"));
		// Binds analysis method, report template and protocol names, then the id last for the
		// WHERE; the method returns true even when the map is empty.
		if(defaultSettingsAmadidMappingsToBeUpdated != null && defaultSettingsAmadidMappingsToBeUpdated.size()>0){
			final Map<String,AmadidMappingDefaultSettings> settingsMap = defaultSettingsAmadidMappingsToBeUpdated;
			final Object[] keySetArray = defaultSettingsAmadidMappingsToBeUpdated.keySet().toArray();
			NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.update.default.settings"),new BatchPreparedStatementSetter(){
				public void setValues(PreparedStatement ps, int paramInt) throws SQLException {
					String amadid = (String) keySetArray[paramInt];
				AmadidMappingDefaultSettings amadidMappingDefaultSettings =  settingsMap.get(amadid);
				ps.setString(1, amadidMappingDefaultSettings.getAnalysisMethod());
				ps.setString(2, amadidMappingDefaultSettings.getCytoReportTemplate());
				ps.setString(3, amadidMappingDefaultSettings.getProtocolNames());
				ps.setString(4, amadidMappingDefaultSettings.getId());
				
				}
				public int getBatchSize(){
					return keySetArray.length;
				}
				
			});
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateDefaultSettings"));
		return true;
	}
	public void deleteDefaultSetting(String id) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteDefaultSetting"));
		// The id is bound with "%" appended, so every setting whose id starts with it is deleted:
		// "123" removes "123" and "12345X1" alike.
		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.default.settings.by.id"),new String[]
				{id+"%"});
		objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteDefaultSetting"));
	}
	public Map<String, String> getDefaultAnalysisMethods() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getDefaultAnalysisMethods"));
		// Maps each AMADID to its default analysis method name; a repeated AMADID keeps the last
		// row.
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Map<String, String> map = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.default.wf.settings"),new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<String,String> map = new HashMap<String,String>();
		  		while(rs.next()) {
					String amadid = rs.getString(1);
					String analysisMethodName = rs.getString(2);
					map.put(amadid, analysisMethodName);
		   		}
		  	objLogger.debug(CGHUtil.getDebugMsg(1131, "getDefaultAnalysisMethods"));
		  	return map;
			}
		});
		return map;
	}
	public Map<String, String> getDefaultCytoReportMappings() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getDefaultCytoReportMappings"));
		// Maps each AMADID to its default report template name; a repeated AMADID keeps the last
		// row.
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Map<String, String> map = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.default.cyto.template.mapping"),new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<String,String> map = new HashMap<String,String>();
		  		while(rs.next()) {
					String amadid = rs.getString(1);
					String cytoReportTemplateName = rs.getString(2);
					map.put(amadid, cytoReportTemplateName);
		   		}
		  	objLogger.debug(CGHUtil.getDebugMsg(1131, "getDefaultCytoReportMappings"));
		  	return map;
			}
		});
		return map;
	}
	

	/**
	 * Returns the cached path when one is set. Otherwise it tries, in order, CGHDBUtil's
	 * accessible directory, an OS-specific path query and, when that gives null, the local path
	 * query. A Mac client whose server is not macOS reformats and remaps the path. Failures are
	 * logged, and the cached value, possibly still null, is returned.
	 */
	@Override
	public String getCommonStoragePathFromNewDB() {
		String commonStorageAccessibleDirectory = null;
		objLogger.debug("Start of getCommonStoragePathFromDB API");
		try {
			if (commonStoragePath != null) {
			} else {
				commonStorageAccessibleDirectory = (String) CGHUtil.runExternalUtil("com.telvizo.cgh.util.CGHDBUtil",
						"getCommonStorageAccessibleDirectory", null);
				if (commonStorageAccessibleDirectory != null) {
					commonStoragePath = commonStorageAccessibleDirectory;
				} else {
					if (Util.isMacOS) {
						commonStoragePath = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
								DatabaseQueryReader.getQueryForKey("dna.get.common.storage.path.from.db_MAC"),
								String.class);

						if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS()) {
							commonStoragePath = CytoUtil.getFormattedPathForMac(commonStoragePath);
							commonStoragePath = CytoUtil.getPathForMacAfterMount(commonStoragePath);
						}
					} else {
						commonStoragePath = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
								DatabaseQueryReader.getQueryForKey("dna.get.common.storage.path.from.db"), String.class);
					}

					if (commonStoragePath == null) {
						commonStoragePath = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
								DatabaseQueryReader.getQueryForKey("dna.get.common.storage.local.path.from.db"),
								String.class);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		}
		objLogger.debug("End of getCommonStoragePathFromDB API");
		return commonStoragePath;
	}
	
	public void saveFavouriteListForMST(ArrayList<MSTFavouriteList> mstFavouriteList) {
		try {
			StackedTriageView view = StackedTriageView.getInstance();
			String recordId = view.getStackedMediator().getSelectedRecord().getRecordId();
			ArrayList<MSTFavouriteList> arrFavouriteList;
			// A null list is saved as an empty JSON list for the record selected in the stacked
			// triage view, so a selection must exist.
			if(mstFavouriteList == null) {
				arrFavouriteList = new ArrayList<MSTFavouriteList>();
			}else {
				arrFavouriteList = mstFavouriteList;
			}
			
			NewDatabaseConnectionManager.getJDBCTemplate().update(
					DatabaseQueryReader.getQueryForKey("dna.insert.into.dna.favourite.list"),new Object[] {JSONUtil.convertObjectToJSON(arrFavouriteList,new TypeReference<List<MSTFavouriteList>>() {}),recordId});
		} catch (Exception e) {
			objLogger.debug(new CGHException(1000, e));
			e.printStackTrace();
		}
	}

	public List<MSTFavouriteList> getFavouriteListforMST(String recordId) {
		
		try {
			// Returns null when no JSON is stored, the text is empty, or parsing fails.
			String favListStr = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.from.dna.favourite.list"), new Object[] {recordId}, String.class);
			if(favListStr != null && favListStr.length() > 0)
				return JSONUtil.convertJSONToObject(favListStr,new TypeReference<List<MSTFavouriteList>>() {} );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getRecordState(String recID) {
		
		try {
			// Converts the stored integer state to its status text with CGHUtil; a failure returns
			// null.
			Integer ststus = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.state.of.record"), new Object[] {recID}, Integer.class);
			return CGHUtil.getStatusForRecord(ststus);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public boolean checkConnectionToDatabase() {
		try {
			// Both variants ask ConnectionManager whether a connection can be made; any exception
			// gives false.
			return ConnectionManager.canConnectAtStartup(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean checkConnectionToDatabase(boolean canConnectToDatabaseAtStartup) {
		try {
			return ConnectionManager.canConnectAtStartup(canConnectToDatabaseAtStartup);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	
    /**
     * Runs a caller-built query. The date is bound after the version and chromosome when given,
     * then the range three times. Array ids are read only when the query text names arrayid, and a
     * failed read is logged and leaves the id null.
     */
    public List<MSTAberrationTrackInterval> getDynamicTrackIntervalsForTriage(final String ucscVersion, String chr, String dateString, int startPos, int stopPos, String query){	
    	List<MSTAberrationTrackInterval> intervals = null;
    	Object[] args = null;
    	if (dateString != null) {
    		args = new Object[]{ucscVersion, chr, dateString, startPos, stopPos, startPos, stopPos, startPos, stopPos};
    	} else {
    		args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};
    	}
    	
    	final boolean withArrayId = query.contains("arrayid");
		intervals = (List<MSTAberrationTrackInterval>)NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
    		@Override    		
    		public List<MSTAberrationTrackInterval> extractData(ResultSet rs) throws SQLException,
    				DataAccessException {
    			List<MSTAberrationTrackInterval> list = new ArrayList<MSTAberrationTrackInterval>();
    			while (rs.next()) {
    				String arrayId = null;
    				if (withArrayId) {
    					try {
							arrayId = rs.getString("arrayId");
						} catch (Exception e) {
							objLogger.debug("Error while getting arrayId for dynamic track query", e);
						}
    				}
    				MSTAberrationTrackInterval interval = new MSTAberrationTrackInterval(rs.getString("recordId"), rs.getInt("start"), rs.getInt("stop"), MSTUtil.getIntervalType(rs.getInt("aber_type")), null, null, null, arrayId, null, rs.getBoolean("suppressed"));
    				list.add(interval);
    			}
    			return list;
    		}
    	});
    	
    	return intervals;
    }
    
	/**
	 * Builds the query from classification alone, attribute alone, or both, with suppressed
	 * picking the with-suppressed text. For arrays, the array id column is added to the select.
	 * Every branch binds version, chromosome and the range three times. When neither
	 * classification nor attribute is given, no branch sets a query.
	 */
	public List<MSTAberrationTrackInterval> getDynamicTrackIntervalsForTriageRendering(final String ucscVersion, String chr, String classification, String attribute, String attrVal, int startPos, int stopPos, final boolean isMicroArray, final boolean suppressed) {
		List<MSTAberrationTrackInterval> intervals = null;
		String query = null;
		Object[] args = null;
		if (classification != null && !classification.isEmpty() && (attribute == null || attribute.isEmpty())) {
	        query = suppressed ? DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part1.with.suppressed"):
	        							DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part1");
	        
	        query = query + getClassificationQuery(classification);
	        query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part2");
	        
	        if (isMicroArray) {
	           
	            query = suppressed ? DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.with.microarray.part1.with.suppressed") :
	            						DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.with.microarray.part1");
	            query = query + getClassificationQuery(classification);
	            query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.with.microarray.part2");
	        }
    		args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};
	        
		} else if (attribute != null && !attribute.isEmpty() && (classification == null || classification.isEmpty())) {
	        query = suppressed ? DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1.with.suppressed"):
	        							DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1");
			
	        if (isMicroArray) {
	        	// Inserts b.arrayid after the first "a.recordId," of the select list, so the array
	        	// id can be read back by name.
	        	query = query.replaceFirst("a\\.recordId,", "a.recordId, b.arrayid,");
	        }
	        query = query + " " + MSTUtil.getAttributeCondition(attribute, attrVal);
	        query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");	        
	        args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};
		} else if (attribute != null && !attribute.isEmpty() && classification != null && !classification.isEmpty()) {			
			
			query = suppressed ? DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1.with.suppressed"):
									DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1");

			if (isMicroArray) {
	        	query = query.replaceFirst("a\\.recordId,", "a.recordId, b.arrayid,");
	        }

			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);
			query = query + getClassificationQuery(classification);
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
			args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};
		}
		
		intervals = (List<MSTAberrationTrackInterval>)NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			@Override    		
			public List<MSTAberrationTrackInterval> extractData(ResultSet rs) throws SQLException,
					DataAccessException {
				List<MSTAberrationTrackInterval> list = new ArrayList<MSTAberrationTrackInterval>();
				while (rs.next()) {
					MSTAberrationTrackInterval interval = new MSTAberrationTrackInterval(rs.getString("recordId"), rs.getString("intervalid"), rs.getInt("start"), rs.getInt("stop"), MSTUtil.getIntervalType(rs.getInt("aber_type")), null, null, null, isMicroArray?rs.getString("arrayId"):null, null, rs.getBoolean("suppressed"));
					list.add(interval);
				}
				return list;
			}
		});
		
		return intervals;
	}
    
    
    /**
     * Builds the query from classification, attribute, or both, and maps each row by position. The
     * chromosome index is getChrAsInt for the version minus one, computed from chr rather than
     * from the row.
     */
    public List<MSTInterval> getDynamicTrackIntervalsForTriage(final String ucscVersion, String chr, String classification, String attribute, String attrVal, int startPos, int stopPos){	
    	List<MSTInterval> intervals = null;
    	String query = null;
    	Object[] args = null;
    	if (classification != null && !classification.isEmpty() && (attribute == null || attribute.isEmpty())) {
	        query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part1");
	        
	        query = query + getClassificationQuery(classification);
	        query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part2");
	        args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};    		    
		} else if (attribute != null && !attribute.isEmpty() && (classification == null || classification.isEmpty())) {			
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1");
			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);	
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
			args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};
		} else if (attribute != null && !attribute.isEmpty() && classification != null && !classification.isEmpty()) {
		
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1");
			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);
			query = query + getClassificationQuery(classification);
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
			
			args = new Object[]{ucscVersion, chr, startPos, stopPos, startPos, stopPos, startPos, stopPos};
		}
    	
		intervals = (List<MSTInterval>)NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			@Override    		
			public List<MSTInterval> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<MSTInterval> list = new ArrayList<MSTInterval>();
				while (rs.next()) {
					String aberType = MSTUtil.getIntervalType(rs.getInt(5));
					int chrIdx = CGHUtil.getChrAsInt(ucscVersion, "chr"+chr)-1;
					MSTInterval interval = new MSTInterval(rs.getString(1), chrIdx, rs.getInt(3), rs.getInt(4), rs.getFloat(6), aberType);
					list.add(interval);
				}
				return list;
			}    			
    	});
    	
    	return intervals;
    }
    
    /**
     * A single classification gives a two-way LIKE test: "Benign" yields " and (classifications
     * like '%;Benign%' or classifications like 'Benign;%')". Several ";"-separated names give one
     * LIKE ANY array: "A;B" yields " and classifications like any ('{"A;%","B;%"}')". Single
     * quotes are doubled in both forms.
     */
    public static String getClassificationQuery(String classification) {
    	String[] classList = classification.split(";");
    	if (classList.length < 2) {
    		String escaped = classification.replace("'", "''");
    		return (" and (classifications like '%;" + escaped + "%' or " + "classifications like '" + escaped + ";%')");
    	} else {
    		String inlistsStr = " and classifications like any ('{";
    		StringBuilder sb = new StringBuilder();
    		
    		for (String str : classList) {
    			if (sb.length() > 0) {
    				sb.append(",");
    			}
    			sb.append("\"" + str.trim().replace("'", "''") + ";%\"");
    		}
    		inlistsStr += sb.toString() + "}')";
    		return inlistsStr;
    	}
    }
    
    
    /**
     * Six branches cover classification, attribute or both, each with and without suppressed
     * intervals. Each appends "order by start,stop" and binds only version and chromosome. range,
     * when given, adds LIMIT range[0] and OFFSET range[1].
     */
    public List<MSTInterval> getDynamicTrackIntervals(final String ucscVersion, String chr, String classification, String attribute, String attrVal, int[] range, boolean withSuppressed){	
    	List<MSTInterval> intervals = null;
    	String query = null;
    	Object[] args = null;
    	if (classification != null && !classification.isEmpty() && (attribute == null || attribute.isEmpty()) && !withSuppressed) {
	        query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data");
	        
	        query = query + getClassificationQuery(classification);
	        query = query + " order by start,stop";
	        args = new Object[]{ucscVersion, chr};
    	} else if (classification != null && !classification.isEmpty() && (attribute == null || attribute.isEmpty()) && withSuppressed) {
	        query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.with.suppressed");
	        
	        query = query + getClassificationQuery(classification);
	        query = query + " order by start,stop";
	        args = new Object[]{ucscVersion, chr};
		} else if (attribute != null && !attribute.isEmpty() && (classification == null || classification.isEmpty()) && !withSuppressed) {			
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute");
			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);	
			query = query + " order by start,stop";
			args = new Object[]{ucscVersion, chr};
		} else if (attribute != null && !attribute.isEmpty() && (classification == null || classification.isEmpty()) && withSuppressed) {			
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.with.suppressed");
			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);	
			query = query + " order by start,stop";
			args = new Object[]{ucscVersion, chr};
		} else if (attribute != null && !attribute.isEmpty() && classification != null && !classification.isEmpty() && !withSuppressed) {
		
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute");
			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);
			query = query + getClassificationQuery(classification);
			query = query + " order by start,stop";
			
			args = new Object[]{ucscVersion, chr};
		} else if (attribute != null && !attribute.isEmpty() && classification != null && !classification.isEmpty() && withSuppressed) {
			
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.with.suppressed");
			query = query + MSTUtil.getAttributeCondition(attribute, attrVal);
			query = query + getClassificationQuery(classification);
			query = query + " order by start,stop";
			
			args = new Object[]{ucscVersion, chr};
		}
    	if (range != null) {
    		query += " LIMIT " + range[0] + " OFFSET " + range[1];
    	}
    	
		intervals = (List<MSTInterval>)NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			@Override    		
			public List<MSTInterval> extractData(ResultSet rs) throws SQLException, DataAccessException {
				List<MSTInterval> list = new ArrayList<MSTInterval>();
				while (rs.next()) {
					String aberType = MSTUtil.getIntervalType(rs.getInt("aber_type"));
					int chrIdx = CGHUtil.getChrAsInt(ucscVersion, "chr"+chr)-1;
					MSTInterval interval = new MSTInterval(rs.getString("recordId"), chrIdx, rs.getInt("start"), rs.getInt("stop"), rs.getFloat("mean_logratio"), aberType,rs.getString("userid"),rs.getString("modifiedby"),rs.getString("arrayid"),rs.getBoolean("suppressed"));
					list.add(interval);
				}
				return list;
			}    			
    	});
    	
    	return intervals;
    }
		
	/**
	 * Each log entry is written by deleting any row with its id and inserting a history row. A
	 * failure is logged as a warning and the loop goes on with the next entry.
	 */
	public void saveGlobalSettingsHistoryLog(ArrayList<GlobalSettingsLog>globalSettingLogList){
		for(GlobalSettingsLog settingLog : globalSettingLogList){
			
			GlobalSettingsHistory settingHistory = new GlobalSettingsHistory();								
			settingHistory.setId(settingLog.getId());
			settingHistory.setSettingid(settingLog.getSettingid());
			settingHistory.setOldvalue(settingLog.getOldvalue());
			settingHistory.setNewvalue(settingLog.getNewvalue());
			settingHistory.setDate(settingLog.getDate());
			settingHistory.setUserid(settingLog.getUserid());
			settingHistory.setType(settingLog.getType());
			try {
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.global.settings.by.id"), new Object[] {settingLog.getId()});
				Object[] args = new Object[]{settingHistory.getId(),settingHistory.getSettingid(),settingHistory.getOldvalue(),settingHistory.getNewvalue(),settingHistory.getDate(),settingHistory.getUserid(),settingHistory.getType()};
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.globalSettingsHistory"), args);
			} catch (Exception exc) {
				objLogger.warn("Error Saving Audit History :"+exc.getMessage());
			}		
		}
	}
	
	/**
	 * One placeholder per report id: three ids give "(?,?,?)", followed by "))" to close the
	 * template. A null or empty array returns an empty map without a query.
	 */
	public Map<String, String> getRecordIdGDNMap(String[] cytoReportIds) {
		final Map<String,String> recordIdGdnMap= new HashMap<String,String>();
		
		if (cytoReportIds == null || cytoReportIds.length == 0) return recordIdGdnMap;
		String queryTemplate = DatabaseQueryReader.getQueryForKey("dna.get.cyto.record.id.gdn.map.first.part");
		
		// one bind placeholder per report id
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		int count = 0;
		for (String cytoReportId : cytoReportIds) {
			sb.append("?");
			if (count < cytoReportIds.length -1) {
				sb.append(",");
			}
			count++;
		}
		String query = queryTemplate + sb.toString() + "))";
		
		Object[] args = cytoReportIds;
		NewDatabaseConnectionManager.getJDBCTemplate().query(query,args,new ResultSetExtractor() { 			
			@Override
			public Map<String,String> extractData(ResultSet rs) throws SQLException, DataAccessException {
				while(rs.next()){
					 recordIdGdnMap.put(rs.getString(1),rs.getString(2));			 
				 }
				return recordIdGdnMap;
			}
    		});	
		return recordIdGdnMap;
	}

	/**
	 * Maps the seven history columns, id through type, in order, with column 5 read as a
	 * timestamp.
	 */
	class GetGlobalSettingHistoryMapper implements RowMapper {
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			GlobalSettingsHistory settingHistory= new GlobalSettingsHistory();
			  settingHistory.setId(rs.getString(1));
			  settingHistory.setSettingid(rs.getString(2));
			  settingHistory.setOldvalue(rs.getString(3));
			  settingHistory.setNewvalue(rs.getString(4));
			  settingHistory.setDate(rs.getTimestamp(5));
			  settingHistory.setUserid(rs.getString(6));
			  settingHistory.setType(rs.getString(7));
			return settingHistory;
		}
	}
	
	public List<GlobalSettingsLog> getGlobalHistorySettingsLogs(int type) {
		 List<GlobalSettingsHistory> list = null;
         List<GlobalSettingsLog> finalLog = new ArrayList<GlobalSettingsLog>();
         // A positive type filters the history by type text; zero or negative reads all of it.
         if (type > 0) {
             list = getGlobalSettingHistoryListByType(type);
         } else {
             list = getGlobalSettingHistoryList();
         }
         
         for(GlobalSettingsHistory obj :list){          	 	
       	  GlobalSettingsLog log = new GlobalSettingsLog();
       	  log.setId(obj.getId());
       	  log.setSettingid(obj.getSettingid());
       	  log.setOldvalue(obj.getOldvalue());
       	  log.setNewvalue(obj.getNewvalue());
       	  log.setDate(obj.getDate());
       	  log.setUserid(obj.getUserid());
       	  log.setType(obj.getType());
       	  finalLog.add(log);
         }
		return finalLog;
	}
	
	
  private List<GlobalSettingsHistory> getGlobalSettingHistoryList() {

      List<GlobalSettingsHistory> globalsettingHistoryList = (List<GlobalSettingsHistory>)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.globalSettingsHistory"), new GetGlobalSettingHistoryMapper());

      return globalsettingHistoryList;
  }


  private List<GlobalSettingsHistory> getGlobalSettingHistoryListByType(Object type) {
      return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.globalSettingsHistory.by.type"), new Object[]{type.toString()}, new GetGlobalSettingHistoryMapper() );        
  }
      
  public String getCytoReportTemplateForPack(String packId) {
		String template = null;
		try {
			String queryTemplate = DatabaseQueryReader.getQueryForKey("dna.get.default.cyto.report.template.for.entity");
			// Returns null when no template is set for the pack or the lookup fails.
			template = NewDatabaseConnectionManager.queryForObject(queryTemplate, new String[]{packId}, String.class, null);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}

		return template;
	}
  
  public void updateCytoReportTemplateForPack(String packId, String cytoTemplate) {
		try {
			// Binds the pack id first and the template second, in the order the query expects.
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.default.cyto.report.template.for.entity"), new String[]{packId, cytoTemplate});
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		
  }
  
  public boolean isExternalReferenceWithSameNameExists(String refName) {
	  boolean isReferenceExistWithSameName = false;
	  
	  CghDAO refJpaDao = new PGSQLSingleCellExternalReferenceDAO();
	  try {
			// A CGHException is printed and gives false.
			isReferenceExistWithSameName = (Boolean)refJpaDao.getValue(refName, "SINGLE_CELL_REF_WITH_SAME_NAME_EXISTS", null);
	  } catch (CGHException e) {
		e.printStackTrace();
	  }
	  return isReferenceExistWithSameName;
  }
  
  /**
   * This method is used to save an External Reference to the SingleCellReference Table from Triage
   * @return true if the reference was saved, false on any error
   */
  public boolean saveExternalReferenceFromTriage(String refName,String designId,String barcode,String triageRefPath,String referenceChannel,String refArrPosition, String refDesc)
  {
	  // Saves a single-cell external reference built from a triage workflow. It finds the FE text
	  // file for the array position, reads that file's header from line index 6, and stores both
	  // through the DAO. Path rewriting only matches a backslash before "FE_Common_Extracts.zip",
	  // so for "W\\FE_Common_Extracts.zip" files go to "W\\" and "W\\Samples\\". Any failure
	  // returns false.
	  CghDAO refJpaDao = new PGSQLSingleCellExternalReferenceDAO();
	  String feFileName="";
	  try{
		
		PGSQLSingleCellExternalReferenceMaster extRefData = new PGSQLSingleCellExternalReferenceMaster();
		extRefData.setReferenceId((String)refJpaDao.getValue(null, "GET_UNIQUE_ID_FOR_SINGLE_CELL_REF_MASTER", null));
		extRefData.setName(refName);
		extRefData.setAmaded(CGHUtil.getAmadedFromBarcode(barcode));
		extRefData.setBarcode(barcode);
		extRefData.setDesignId(designId);
		extRefData.setGlobalDisplayName(refName);
		extRefData.setChannelName(referenceChannel);
		extRefData.setDescription(refDesc);
		extRefData.setArrayPosition(refArrPosition);
		String refSavedBy = (String)PersistenceManager.getReference().getValue("Users", CGHDBUtil.getPersonIdForCurrentUser(), "GET_USERNAME_FROM_USERID", null);
		extRefData.setSavedBy(refSavedBy);
		extRefData.setIsFavorite(false);
		extRefData.setNoOfTimeUsed(0);
		extRefData.setCreationDate(new Date());
		
		 try (ZipFile zipFile = new ZipFile(triageRefPath)) {
	         for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
	        	 ZipEntry entry = (ZipEntry) e.nextElement();
	             String fileName = entry.getName();
	             // Looks for an entry ending "_" plus the array position plus ".txt" whose
	             // extracted path stays inside the zip's folder; when several match, the last one
	             // wins.
	             if (fileName.endsWith("_" + refArrPosition + ".txt")
	            		 && isWithinFolderOf(triageRefPath, triageRefPath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\") + fileName)) {
	            	 feFileName = fileName;
	            } 
	         }
		 }
         File toCopyFile =  null;
         String extractedFileLoc = "";
         if (!feFileName.isEmpty()) {
        	 extractedFileLoc = triageRefPath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\") + feFileName;
	       	 	try {
					CGHUtil.extractFile(Paths.get(triageRefPath), feFileName, Paths.get(extractedFileLoc));
					toCopyFile = new File(extractedFileLoc);
				} catch (Exception e) {
					e.printStackTrace();
				}
	       	 }
         
         // fall back to the Samples folder next to the zip when extraction gave no file
         if (feFileName.isEmpty() || (toCopyFile != null && !toCopyFile.exists()) || toCopyFile == null) {
        	 String[] fileList = null;
        	 try {
	        	 fileList = new File(triageRefPath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\Samples\\\\")).list();
					if (fileList != null) {
				        for (int i = 0; i < fileList.length; i++) {
				             String fileName = fileList[i];
				            if (fileName.endsWith("_" + refArrPosition + ".txt")) {
				            	feFileName = fileName ;
				            	break;
				           } 
				        }
				        if (!feFileName.isEmpty()) {
				        	File samplesFile = new File(triageRefPath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\Samples\\\\") + feFileName);
				        	extractedFileLoc = triageRefPath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\") + feFileName;
				        	toCopyFile = new File(extractedFileLoc);
				        	CGHUtil.copyFile(samplesFile, toCopyFile);
				        } else {
				        	extractedFileLoc = triageRefPath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\") + feFileName;
				        	toCopyFile = new File(extractedFileLoc);
				        } 
					}
        	 } catch(Exception e){
        		 e.printStackTrace();
        	 }
         }
         
		BufferedReader bufferedReader = new BufferedReader(new FileReader(toCopyFile));  
		int lineNumber = 0;
	    String line;
	    FEFileManager feFileManager = new FEFileManager();
		while ((line = bufferedReader.readLine()) != null){
			String[] elements = line.split("\t");
			// Only line index 6, the seventh line, is parsed as the FE header; reading stops at
			// the next line.
			if (lineNumber == 6) {
				extRefData.setHeader(feFileManager.getFEFileHeaderObject(elements));
			}
			
			if (lineNumber > 6){
				break;
			}
			lineNumber++;
		}
		bufferedReader.close();
		refJpaDao.setValue(refName, "SET_REF_DATA_FROM_TRIAGE", extRefData, extractedFileLoc);
		
		
	} catch (Exception e) {
		e.printStackTrace();
		return false;
		}
	
	return true;
  }

  /**
   * True when target, once normalized, lies under the zip's folder; a zip path with no parent
   * accepts any target, and an invalid path gives false.
   */
  private static boolean isWithinFolderOf(String zipPath, String target) {
	  try {
		  Path folder = Paths.get(zipPath).toAbsolutePath().normalize().getParent();
		  Path resolved = Paths.get(target).toAbsolutePath().normalize();
		  return folder == null || resolved.startsWith(folder);
	  } catch (InvalidPathException e) {
		  return false;
	  }
  }

	public String getModifiedUserName(String recordId)
	{
		// Returns "" when no modifying user is found.
		return NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader
	             .getQueryForKey("cyto.get.modified.user.id.of.record"), new Object[]{recordId}, String.class, "");
		
	}
	
	/**
	 * Writes every record's properties as JSON in one batch, one row per record in list order; a
	 * null or empty list does nothing.
	 */
	public void updateMultipleRecordProperties(final List<com.telvizo.cgh.dal.entity.Record> records) {
		if(records==null||records.isEmpty())
			return;
		String sql = DatabaseQueryReader.getQueryForKey("dna.insert.record.properties.new");
		NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {

			@Override
			public void setValues(PreparedStatement ps, int counter) throws SQLException {
				com.telvizo.cgh.dal.entity.Record rec = records.get(counter);
				ps.setString(1, rec.getRecordId());
				ps.setString(2,JSONUtil.convertObjectToJSON(rec.getProperties()));
			}

			@Override
			public int getBatchSize() {
				return records.size();
			}
		});
	}

	
	/**
	 * attributeExpression is spliced into the select as text. An expression ending in '{Genome
	 * Build}' is replaced by the design's genomebuild column. Each record id maps to the second
	 * column, and a null or empty array returns an empty map.
	 */
	public Map<String,String> getDynamicTrackLabelData(String[] recordIds,String attributeExpression){
		
		if(recordIds == null || recordIds.length <= 0){
			return new HashMap<String, String>();
		}
		String recordsIdString = MSTUtil.getRecordIdListInStringFormat(recordIds);
		String query = "select recordid, "+attributeExpression+" from cyto_microarray m join cyto_records r on m.id = r.arrayid where recordid in ( "+recordsIdString+")";
		
		if(attributeExpression.endsWith("'{Genome Build}'")){
			query = "select recordid, d.genomebuild from cyto_designs d join cyto_records r on d.id = r.designid where recordid in ( "+recordsIdString+")";
		}
		final Map<String,String> map = new HashMap<String, String>();
		NewDatabaseConnectionManager.getJDBCTemplate().query(query, new ResultSetExtractor(){
			@Override
			public Object extractData(ResultSet rs) throws SQLException,
					DataAccessException {
				
				while(rs.next()){
					map.put(rs.getString(1), rs.getString(2));
				}
				return map;
			}
		});
		return map;
	}
	
	public String getAnalysisMethodsForSinglePack(String amadId){
		try{
			// Returns "" when no analysis method is stored for the AMADID or the lookup fails.
			String query = DatabaseQueryReader.getQueryForKey("dna.get.getanalysismethod.forSinglePack.by.amadid");
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new String[]{amadId}, String.class);
		}catch(EmptyResultDataAccessException e){
			logger.debug("no value returned for the query : dna.get.getanalysismethod.forSinglePack.by.amadid : "+amadId);
		}catch(Exception e){
	        objLogger.error(new CGHException(1000,e));
		}
		return "";
	}
	
	/**
	 * Counts a chromosome's track intervals with one of eight queries, chosen by whether a
	 * classification, an attribute column, or the "Any" value is given, and whether suppressed
	 * intervals count. "chr7" is bound as "7". No matching branch leaves args null and the count
	 * at 0 before the lifted-over count.
	 */
	public int getNumberOfAberrationTrackIntervals(String build,String chromosome, String classification, String columnName, String columnValue,boolean includeSuppressedIntervals) {
		String query = "";
		Object[] args = null;
		String chr = chromosome.substring("chr".length(),chromosome.length());
		
		if((classification==null||classification.isEmpty())&&columnValue!=null&& columnValue.equalsIgnoreCase("Any") && !includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.aberration.track.count.per.chr");
			args = new Object[]{build,chr};
		}else if((classification==null||classification.isEmpty())&&columnValue!=null&& columnValue.equalsIgnoreCase("Any") && includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.aberration.track.count.per.chr.with.suppressed");
			args = new Object[]{build,chr};
		}else if(classification != null && !classification.isEmpty() && (columnName==null||columnName.isEmpty()) && !includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.of.classification.count.per.chr");
			args = new Object[]{build,chr,classification};
		}else if(classification != null && !classification.isEmpty() && (columnName==null||columnName.isEmpty()) && includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.of.classification.count.per.chr.with.suppressed");
			args = new Object[]{build,chr,classification};
		}else if((columnName!=null&&!columnName.isEmpty())&& (classification==null||classification.isEmpty()) && !includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr")+ MSTUtil.getAttributeCondition(columnName,columnValue);
			args = new Object[]{build,chr};
		}else if((columnName!=null&&!columnName.isEmpty())&& (classification==null||classification.isEmpty()) && includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr.with.suppressed")+ MSTUtil.getAttributeCondition(columnName,columnValue);
			args = new Object[]{build,chr};
		}else if((columnName!=null&&!columnName.isEmpty())&& (classification != null && !classification.isEmpty()) && !includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr")+ MSTUtil.getAttributeCondition(columnName,columnValue);
			query = query+ " and classifications ~ ?";
			args = new Object[]{build,chr,classification};
		}else if((columnName!=null&&!columnName.isEmpty())&& (classification != null && !classification.isEmpty()) && includeSuppressedIntervals){
			query = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr.with.suppressed")+ MSTUtil.getAttributeCondition(columnName,columnValue);
			query = query+ " and classifications ~ ?";
			args = new Object[]{build,chr,classification};
		}
		
		int queryResultCount = 0;
		
		if(args!=null)
		queryResultCount = NewDatabaseConnectionManager.queryForObject(query, args, Integer.class, 0).intValue();
		
		// an aberration track also counts the signed-off intervals lifted over from another genome build (as
		// GET_INTERVALS_COUNT_ABERRATION_TRACK does; a dynamic track's rows and total hold none)
		if ((classification == null || classification.isEmpty()) && "Any".equalsIgnoreCase(columnValue)) {
		String q2 = "select count(a.recordId) from cyto_records a join cyto_record_results b on (a.recordId = b.recordId) join cyto_tracks_liftover_annotations c on (b.intervalId = c.intervalid) join cyto_designs d on (a.designid = d.id) where b.signoff = true and b.suppressed = false and c."+build+"_start is not null and c."+build+"_stop is not null and c.isunlocked = false and c.actualgenome <> ? and c.chr = ?";
		queryResultCount = queryResultCount + NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(q2, new Object[]{build,chr},Integer.class).intValue();
		}
		
		return queryResultCount;
	}
	
	
	public HashSet<String> getUniqueMicroarrayIdsForAberrationTrack(String build, String columnName) {
		
		// "Genome Build" returns the full build list without a query; on failure it falls through
		// to the database query.
		if("Genome Build".equalsIgnoreCase(columnName)){
			try {
				return new HashSet<String>(Arrays.asList(GenomeBuild.getAllGenomeBuilds()));
			} catch (CGHException | IncompleteImportException e) {
				e.printStackTrace();
			}
		}
		
		// The column expression from MSTUtil is spliced in; for "All (hg17, 18, 19, 38...)" the
		// build clause is cut and no parameters are bound.
		String query = "select distinct(" + MSTUtil.getMicroarrayAttributeName(columnName) + ") ";
		query = query + DatabaseQueryReader.getQueryForKey("cyto.get.unique.microarray.ids.for.aberration.track");
		
		Object[] args = new Object[] { build };
		if("All (hg17, 18, 19, 38...)".equalsIgnoreCase(build)) {
			query = query.replace("and c.genomebuild= ?", "");
			args = new Object[0];
		}
		
		final HashSet<String> microarrayIds = new HashSet<String>();
	
		NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException,DataAccessException {
				while (rs.next()) {
					microarrayIds.add(rs.getString(1));
				}
				return microarrayIds;
			}
		});
		
		return microarrayIds;
		
	}
	
	public HashSet<String> getUniqueRecordAttributesForAberrationTrack(String build, String columnName) {
		// Reads distinct values of one key of the notes JSON, bound as "{name}" twice: once to
		// select, once to exclude empty values. The build is bound between them unless all builds
		// are wanted.
		String attributePath = "{" + columnName + "}";
		String query = "select distinct(m.notes #>> cast(? as text[])) ";
		query = query + DatabaseQueryReader.getQueryForKey("cyto.get.unique.record.attributes.for.aberration.track");
		
		query = query + "and m.notes #>> cast(? as text[]) != '';";
		
		final HashSet<String> microarrayIds = new HashSet<String>();
		
		Object[] args = new Object[] { attributePath, build, attributePath };
		if("All (hg17, 18, 19, 38...)".equalsIgnoreCase(build)) {
			query = query.replace("and c.genomebuild= ?", "");
			args = new Object[] { attributePath, attributePath };
		}
		
		NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			
			@Override
			public Object extractData(ResultSet rs) throws SQLException,DataAccessException {
				while (rs.next()) {
					microarrayIds.add(rs.getString(1));
				}
				return microarrayIds;
			}
		});
		
		
		return microarrayIds;
		
	}
	
	/**
	 * Picks the distinct-value query by classification, attribute column or both. For the
	 * attribute forms the column alias is changed from "m." to "d.". With both, the classification
	 * is bound with ";" appended. When neither is given, no branch sets a query.
	 */
	public HashSet<String> getUniqueMicroarrayIdsForDynamicTrack(String build,String classification, String columnName, String columnValue, String attributeName) {
		String attributeString = MSTUtil.getMicroarrayAttributeName(attributeName);
		String query = null;
		Object[] args = null;
		if(classification != null && !classification.isEmpty() && (columnName==null||columnName.isEmpty())){
			query = "select distinct(" + attributeString + ") ";
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.selected.attribute");
			args = new Object[]{build,classification};
		}else if(columnName != null && !columnName.isEmpty() && (classification==null||classification.isEmpty())){
			query = "select distinct(" + attributeString.replace("m.", "d.") + ") ";
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.attribute");
			query = query + MSTUtil.getAttributeCondition(columnName, columnValue);
			args = new Object[]{build};
		}else if((columnName!=null&&!columnName.isEmpty())&&(classification != null && !classification.isEmpty())){
			query = "select distinct(" + attributeString.replace("m.", "d.") + ") ";
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.attribute");
			query = query + MSTUtil.getAttributeCondition(columnName, columnValue);
			query = query+ " and classifications ~ ?";
			args = new Object[]{build, classification + ";"};
		}
		
		final HashSet<String> microarrayIds = new HashSet<String>();
		
		NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException,DataAccessException {
				while (rs.next()) {
					microarrayIds.add(rs.getString(1));
				}
				return microarrayIds;
			}
		});
		
		return microarrayIds;
	}
	
	
	public HashSet<String> getUniqueRecordAttributesForDynamicTrack(String build,String classification, String columnName, String columnValue, String attributeName) {
		Object[] args = null;
		// The notes key is bound as "{name}" both to select and to exclude empty values; the
		// classification, when used with an attribute, gets ";" appended.
		String attributePath = "{" + attributeName + "}";
		String query = "select distinct(m.notes #>> cast(? as text[])) ";
		
		if(classification != null && !classification.isEmpty() && (columnName==null||columnName.isEmpty())){
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.selected.record.attribute");
			query = query + " and m.notes #>> cast(? as text[]) != '';";
			args = new Object[]{attributePath, build, classification, attributePath};
		}else if(columnName != null && !columnName.isEmpty() && (classification==null||classification.isEmpty())){
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.record.attribute");
			query = query + MSTUtil.getAttributeCondition(columnName, columnValue);
			query = query + " and m.notes #>> cast(? as text[]) != '';";
			args = new Object[]{attributePath, build, attributePath};
		}else if((columnName!=null&&!columnName.isEmpty())&&(classification != null && !classification.isEmpty())){
			query = query + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.record.attribute");
			query = query + MSTUtil.getAttributeCondition(columnName, columnValue);
			query = query+ " and classifications ~ ?";
			query = query + " and m.notes #>> cast(? as text[]) != '';";
			args = new Object[]{attributePath, build, classification + ";", attributePath};
		}
		
		final HashSet<String> microarrayIds = new HashSet<String>();
		
		NewDatabaseConnectionManager.getJDBCTemplate().query(query, args, new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException,DataAccessException {
				while (rs.next()) {
					microarrayIds.add(rs.getString(1));
				}
				return microarrayIds;
			}
		});
		
		return microarrayIds;
	}
	
	/**
	 * True when any report template's sections text contains the track's name as
	 * GENE_VIEW_loadedTrackName, or any analysis method's parameters contain the track id; a null
	 * track, no match or an error gives false.
	 */
	public boolean verifyTrackReferenceInTemplateNMethods(Track track){
		boolean trackRefExist = false;
		if(track==null)
			return false;
		try{
			String trackName = String.valueOf(track.getTrackName());
			List<String> results = NewDatabaseConnectionManager.getJDBCTemplate().queryForList("select name from cyto_cytoreport_template where sections::text like ?", new Object[]{"%\"GENE_VIEW_loadedTrackName\":\""+trackName+"\"%"}, String.class);
			if(results!=null&&!results.isEmpty())
				return true;
			
			List<String> results1 = NewDatabaseConnectionManager.getJDBCTemplate().queryForList("select name from cyto_analysis_method where parameters::text like ?", new Object[]{"%"+track.getId()+"%"}, String.class);
			if(results1!=null&&!results1.isEmpty())
				return true;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return trackRefExist;
	}
	
	public void updateLiftOverAnnotationAndSignOffUnlockTime(String build, String columnName){
		try {
			// Stores the database's current time in the named column for the build; the column
			// name is spliced into the text, and the value and build are bound.
			double d = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.currunt.time"), Double.class);
			NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_tracks_liftover_annotations_updated_time set "+ columnName +" = ? where genome = ?", new Object[]{d, build});
		} catch (Exception e) {
			e.printStackTrace();
		    objLogger.error(new CGHException(1000, e));
			
		}
	}
	
	/**
	 * Loads attribute definitions through the migration connection, keyed by lower-cased name. The
	 * triage order comes from SAMPLE_ATTRIBUTES_ORDER_IN_TRIAGE: "Polarity=6" sets 6, "X=abc" sets
	 * 10000, and parts without exactly one "=" are skipped. Built-in attributes named in that
	 * order take it. Green Sample and Red Sample get the sorted genotype reference names as
	 * values.
	 */
	public HashMap<String, MicroArrayAttribute> loadArrayAttributesForMigration() {
		HashMap<String,MicroArrayAttribute> attributeMap = new HashMap<>();
		JdbcTemplate jDBCTemplate = ((JdbcTemplate)CGHUtil.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection",null));
		List<String> idList = jDBCTemplate.queryForList("select distinct(id) from cyto_application_attributes",String.class);
		String orderAttributes = CGHUtil.getProperty("SAMPLE_ATTRIBUTES_ORDER_IN_TRIAGE", "ArraySet=-8;Array type=-9;Polarity=6;Status=3;Hyb'd By=-19;Model System=-25;Green Sample=4;Red Sample=5;Hyb time=-21;Labeling Method=-23;Hyb Date=-22;ManualQCFlag=-12;isMultiPack=-11;Comments=7;Global Display Name=2;Array ID=1;Image Note=10;Gender=13;").trim();
		String[] orderStrings = orderAttributes.split(";");
		Map<String,Integer> orderMap = new HashMap<String, Integer>();
		
		if(orderStrings!=null&&orderStrings.length>0){
			ArrayList<String> asList = new ArrayList<String>(Arrays.asList(orderStrings));
			
			asList.stream().forEach(o->{
				String template[] = o.split("=");
				if(template.length == 2){
					try{
						orderMap.put(template[0], Integer.parseInt(template[1]));
					}catch(NumberFormatException e){
						orderMap.put(template[0], 10000);	
					}
				}
			});
		}
		
		ArrayList<String> genotypeValues = (ArrayList<String>) jDBCTemplate.queryForList("select name from cyto_genotype_reference",String.class);
		
		for (String id : idList) {

			MicroArrayAttribute attr = getMicroArrayAttributeByID(id);
			
			if (!attr.isCustomAttribute() && orderMap.containsKey(attr.getName())) {
				attr.setOrderInTriage(orderMap.get(attr.getName()).intValue());
			}
			
			if((attr.getName().equalsIgnoreCase("Green Sample") || attr.getName().equalsIgnoreCase("Red Sample")) && genotypeValues !=null){
				Collections.sort(genotypeValues);
				attr.setListOfValues(genotypeValues);
			}

			attributeMap.put(attr.getName().toLowerCase(), attr);
		}
		
		return attributeMap;
	}
	
	/**
	 * Builds the attribute from the first non-null row for the id, or returns null when none
	 * exists. Values split on commas only when a comma is present; otherwise the list stays empty.
	 * The attribute is custom unless its userid equals the bundle message 80561.
	 */
	public static MicroArrayAttribute getMicroArrayAttributeByID(String attId) {
		JdbcTemplate jDBCTemplate = ((JdbcTemplate)CGHUtil.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection",null));
		List  attributelist=(jDBCTemplate.queryForList("select * from cyto_application_attributes where id = ?",new Object[]{attId}));
		if(attributelist!=null&&!attributelist.isEmpty()){
		for(int i=0;i<attributelist.size();i++){
		LinkedCaseInsensitiveMap omap=(LinkedCaseInsensitiveMap)attributelist.get(i);
			if(omap!=null){
				MicroArrayAttribute attr = new MicroArrayAttribute();			
				attr.setId(String.valueOf(omap.get("id")));
				attr.setName(String.valueOf(omap.get("name")));				
				attr.setType(String.valueOf(omap.get("attributetype")));
				attr.setDataType(Integer.parseInt(String.valueOf(omap.get("datatype"))));
				attr.setPersonId(String.valueOf(omap.get("userid")));
				attr.setOrderInSAFTable("");
				attr.setOrderInTriage("");
				
				ArrayList<String> lOfValues = new ArrayList<String>();
				String attValues = String.valueOf(omap.get("attvalues"));
				
				if (attValues != null && attValues.contains(",")) {
					String[] values = attValues.split(",");
					for (String value : values) {
						lOfValues.add(value);
					}
				}
				attr.setListOfValues(lOfValues);
				attr.setReadOnly(false);
				attr.setShowInGroupBy(false);
				attr.setShowInProperties(false);
				attr.setShowInOrderBy(false);
				attr.setFilterColumn(false);

				attr.setCustomAttribute(!String.valueOf(omap.get("userid")).equals(CGHMessages.getMessage(80561)));
				attr.setEditable(Boolean.parseBoolean(String.valueOf(omap.get("editable"))));
				attr.setRecordAttribute(Boolean.parseBoolean(String.valueOf(omap.get("recordattribute"))));
				attr.setCreationDate((Timestamp)omap.get("creationdate"));
				return attr;
			}
		}
		}
		return null;
	}
	
	public void deleteSpikeInProbes(List<String> spikeinProbes){
		try{
			if(spikeinProbes==null||spikeinProbes.isEmpty())
				return;
			// One placeholder per probe name; a null or empty list does nothing, and failures are
			// printed only.
			String spikeinProbes_CS = String.join(",", Collections.nCopies(spikeinProbes.size(), "?"));
			NewDatabaseConnectionManager.getJDBCTemplate().update("delete from cyto_spikein_probes where probename in ("+spikeinProbes_CS+")", spikeinProbes.toArray());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Fills the database settings of the preferences dialog from DBConfig.properties, as the
     * database settings dialog is filled.
     */
    public void setDBConfigInfo(UserPreferencesDialog.UserPreferenceInnerHelper helper) {
        Properties prop = new Properties();
        try {
            FileInputStream in = new FileInputStream(CommonConstants.EARRAY_CONFIG_DIRECTORY + "DBConfig.properties");
            prop.load(in);
            in.close();
        } catch (IOException e) {
            logger.fatal("Cannot read database configuration parameters", e);
        }

        helper.setOriginalHost(prop.getProperty("database.hostname"));
        helper.setOriginalPort(prop.getProperty("database.portnumber"));
        // Unlike the dialog variant, the stored path is shown as it is, with no trimming.
        helper.setCommonStoragePath(getCommonStoragePathFromNewDB());

        helper.getHostTextBox().setText(helper.getOriginalHost());
        helper.getPortTextBox().setText(helper.getOriginalPort());
        helper.getCommonStoragePathTextBox().setText(helper.getCommonStoragePath() != null ? helper.getCommonStoragePath() : "");
    }

    /** Texts of the database settings are looked up in the application's message bundle. */
    public String getpropertyFromCommonMsgBundle(String key) {
        return CGHMessages.getMessage(key);
    }

    public String getPropertyFromCommonLabelsBundle(String key) {
        return CGHMessages.getMessage(key);
    }

    /**
     * Failures are logged at debug level and swallowed; beginCmdTransaction lets them propagate
     * instead.
     */
    public void beginTransaction() {
        try {
            HibernateUtil.beginNewTransaction();
        } catch (CGHException e) {
            objLogger.debug(new CGHException(1000, e));
        }
    }

    /**
     * Rolls back the Hibernate transaction; a failure is logged at debug level and swallowed.
     */
    public void rollBackTransaction() {
        try {
            HibernateUtil.rollbackNewTransaction();
        } catch (CGHException e) {
            objLogger.debug(new CGHException(1000, e));
        }
    }

    public void beginCmdTransaction() throws CGHException {
        HibernateUtil.beginNewTransaction();
    }

    /**
     * Commits when isCommit is set, otherwise rolls back; failures propagate to the caller.
     */
    public void endCmdTransaction(boolean isCommit) throws CGHException {
        if (isCommit) {
            HibernateUtil.commitNewTransaction();
        } else {
            HibernateUtil.rollbackNewTransaction();
        }
    }

    /**
     * Flushing before clearing writes pending changes first, so clearing the session does not
     * discard them; with no current session nothing happens.
     */
    public void flushNClearSeesion() throws Exception {
        org.hibernate.Session session = HibernateUtil.getCurrentSession();
        if (session != null) {
            session.flush();
            session.clear();
        }
    }

    public void updateWsFromDataSource() {
        // Arrays and designs are refreshed first, then experiments.
        updateMicroArraysAndDesignsInWS();
        updateExpsInWS();
    }

    public void updateMicroArraysAndDesignsInWS() {
        Connection conn = ConnectionManager.getConnection();
        try {
            // Uses UPDATE_ALL on one connection that the finally block always closes.
            RDBMSConfigurationDAO.getUpdateInWorkSpace().updateMicroArraysAndDesignsInWS(ws.getMicroArrays(), ws.getDesigns(), conn, UpdateEntitiesInWorkSpace.UPDATE_ALL);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /**
     * The workspace updater (UpdateEntitiesInWorkSpace) refreshes designs, arrays and notes, not
     * experiments, so the experiments stay as the workspace holds them.
     */
    public void updateExpsInWS() {
    }

    /**
     * The attributes of an array are kept in its metadata, so the array, whose attribute is
     * already removed, is saved again.
     */
    public void deleteAttribute(MicroArray microArray, String attributeName) {
        try {
            PersistenceManager.getReference().setValue("MicroArray", microArray.getId(), null, microArray, null);
        } catch (CGHException e) {
            objLogger.error(new CGHException(1000, e));
        }
    }

    /**
     * Both this and isEArrayDesignByAmdid pass their argument to the same CGHDBUtil check.
     */
    public boolean isEArrayDesign(String designId) {
        return CGHDBUtil.isEArrayDesign(designId);
    }

    public boolean isEArrayDesignByAmdid(String amdId) {
        return CGHDBUtil.isEArrayDesign(amdId);
    }

    /**
     * The database keeps no design import queue, so a design that is not in the workspace is not
     * on the server ("N"); one that is there is available ("Y").
     */
    public String getDesignStatus(Designs designs, String amdId) {
        // Designs are looked up under the AMADID plus "_expanded".
        Design[] found = (Design[]) designs.getAllDesignsByName(amdId + "_expanded");
        return (found != null && found.length > 0) ? "Y" : "N";
    }

    /** The exported entity folders are files on disk, zipped as the serialized type zips them. */
    public void zipData(String dirPath, String entityName, ZipOutputStream zipOut, String rootName) {
        new SerializedPersistenceType().zipData(dirPath, entityName, zipOut, rootName);
    }

    /** Writes the current zip entry to the file whose path the buffer holds. */
    public void importZipFile(String combinedZipFileName, String destinationDirectory, Designs allDesigns, MicroArrays allMicroarrays,
            ZipInputStream zis, StringBuffer entryPath, HashMap<String, Object> entityMap) throws Exception {
        // Parent folders are created as needed and an existing file is overwritten. Files.copy
        // reads the ZipInputStream to the end of the current entry and leaves the stream open for
        // the next entry.
        Path target = Paths.get(entryPath.toString());
        if (target.getParent() != null) {
            Files.createDirectories(target.getParent());
        }
        Files.copy(zis, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    public DesignDAO getDesignDAO() {
        return new PGSQLDesignDAO();
    }

    /**
     * Entity type 0 deletes the design, and 1 the array, named amdId plus "_expanded"; other types
     * do nothing.
     */
    public void deleteExpandedOnly(int entityType, String amdId) {
        switch (entityType) {
            case 0:
                new PGSQLDesignDAO().delete(amdId + "_expanded");
                break;
            case 1:
                new PGSQLMicroArrayDAO().delete(amdId + "_expanded");
                break;
        }
    }

    /**
     * The plots are stored one per chromosome under "penetrancePlot_" names, and the database
     * gives no list of those names, so none is returned (no caller reads them back).
     */
    public HashMap getPenetrancePlot(String experimentId) {
        return null;
    }

    /** An array reads its chromosome start rows from its design, so there is nothing to copy. */
    public void copyChrStartRowData(MicroArray dest) throws Exception {
    }

    public void copySampleInfoData(String baseId, MicroArray dest) throws Exception {
        // Reads the base array's SAMPLEINFO value and writes it for dest through
        // writeSampleInfoData, whose own failures are only logged.
        writeSampleInfoData(dest.getId(), PersistenceManager.getReference().getValue("MicroArray", baseId, "SAMPLEINFO", null), "SAMPLEINFO");
    }

    /** Control probes are not kept per array in the database, so there is nothing to copy. */
    public void writeControlProbesNsampleInfo4Array(MicroArray baseMA, MicroArray copyMA, String[] fileNames) {
    }

    /**
     * One helper is cached per instance; each getAxonArrayImpoterHelper call points it at a new
     * array id.
     */
    private RDBMSAxonArrayImpoterHelper axonArrayHelper;

    /**
     * Creates the helper on first use, then sets its array id on every call, so two callers share
     * one helper and the latest id wins until resetAxonHelper drops it.
     */
    public AxonArrayImpoterHelper getAxonArrayImpoterHelper(String arrayId) throws CGHException {
        if (axonArrayHelper == null) {
            axonArrayHelper = new RDBMSAxonArrayImpoterHelper();
        }
        axonArrayHelper.arrayId = arrayId;
        return axonArrayHelper;
    }

    public void resetAxonHelper() {
        axonArrayHelper = null;
    }

    /**
     * Axon import helper for the database: the chromosome start rows, column data and sample info
     * of the array go through the persistence manager.
     */
    class RDBMSAxonArrayImpoterHelper extends AbstractPersistenceType.AxonArrayImpoterHelper {

        /**
         * Set by getAxonArrayImpoterHelper; writeFiles stores the chromosome start rows under this
         * id.
         */
        String arrayId;

        /**
         * fileName is not part of the key: the raw text always goes under the array's ChrStartRow
         * key with the IN_TRANSACTION flag.
         */
        public void writeFiles(String fileName, String rawData) throws CGHException {
            HashMap isOverridenMap = new HashMap();
            isOverridenMap.put("IN_TRANSACTION", "IN_TRANSACTION");
            PersistenceManager.getReference().setValue("MicroArray", arrayId, "ChrStartRow", rawData, isOverridenMap);
        }

        public void saveData(String amaId, Object obj, String serialId, String chrSubName) throws CGHException {
            // amaId goes in as the person id and serialId as the array id of
            // writeColumnDataForChr.
            writeColumnDataForChr(amaId, serialId, false, chrSubName, obj);
        }

        public void saveSampleInfo(String amaId, Object value, String sampleInfo, String extension) throws CGHException {
            // Stores the value as the array's sample info; the extension does not affect the key.
            writeSampleInfoData(amaId, value, sampleInfo);
        }
    }

	/**
	 * The SNP result files are kept on disk, as the serialized type keeps them.
	 */
	public void deleteDanglingSNPResult(String entityId, String fileNamePart, HashMap versionMap) {
		// Delegates to a new SerializedPersistenceType instance.
		new SerializedPersistenceType().deleteDanglingSNPResult(entityId, fileNamePart, versionMap);
	}

	public void copySNPResult(String entityId, String oldPrefix, String newPrefix) {
		// Delegates to a new SerializedPersistenceType instance, as the result files are handled
		// there.
		new SerializedPersistenceType().copySNPResult(entityId, oldPrefix, newPrefix);
	}
}
