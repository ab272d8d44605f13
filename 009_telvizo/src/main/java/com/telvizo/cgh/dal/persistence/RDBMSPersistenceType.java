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
import com.telvizo.cgh.dal.entity.Records;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.DatabaseSettingDlg;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.earray.common.beans.EarrayApplicationContextBean;
import com.telvizo.earray.common.util.CommonUtil;
import com.telvizo.earray.platform.dao.ConnectionManager;
import java.io.File;
import java.io.FileInputStream;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import com.telvizo.cgh.dal.entity.SearchSimlarInterval;
import com.telvizo.cgh.util.JSONUtil;
import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.stacked.StackedTriageView;
import java.sql.Timestamp;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.ui.components.LightTriageInterval;
import java.text.SimpleDateFormat;
import java.util.Set;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import com.telvizo.cgh.dal.entity.SpikeInInfo;
import com.telvizo.cgh.dal.entity.SpikeInLog;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.liteMultiSampleTriage.model.NoteInformation;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model.MultiSampleInterval;
import java.util.LinkedHashMap;
import org.springframework.jdbc.core.RowMapper;
import com.telvizo.cgh.dal.entity.Classification;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable.MSTIntervalTableRenderer;
import com.telvizo.cgh.liteMultiSampleTriage.view.tables.intervalTable.MSTIntervalTableRenderer.MSTIntervalClassification;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model.FavouritesList;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTClassificationCountIntervalInfo;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTAberrationTrackInterval;
import com.telvizo.cgh.dal.entity.BackupRestore;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import java.util.Comparator;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTFavouriteList;
import com.telvizo.cgh.ui.components.dialogs.AmadidMappingDefaultSettings;
import com.telvizo.cgh.util.Util;
import com.fasterxml.jackson.core.type.TypeReference;
import com.telvizo.cgh.application.worker.FEFileManager;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.persistence.hibernate.GlobalSettingsHistory;
import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * Persistence type backed by a relational database.
 */
public class RDBMSPersistenceType extends AbstractPersistenceType {

    private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class
            .getName());
    private Properties prop = new Properties();
    private String commonStoragePath;

    public AbstractPersistenceType getReference() {
        return new RDBMSPersistenceType();
    }

    @Override
    public CGHEntity createEntity(int entityKey, int entityType,
            boolean isWrapper) {

        CGHEntity entity = null;

        // Only the keys 0, 1, 13 and 14 create an entity; any other key returns null. isWrapper
        // matters only for keys 0 and 1, and entityType is set only for keys 13 and 14.
        switch (entityKey) {

        case 0:
            if (isWrapper) {
                entity = new DesignWrapper();
            } else {
                entity = new Design();
            }
            break;

        case 1:
            if (isWrapper) {
                entity = new MicroArrayWrapper();
            } else {
                entity = new MicroArray();
            }
            break;


        case 13:
            entity = new Filter();
            ((CGHEntity) entity).setEntityType(entityType);
            break;

        case 14:
            entity = new Experiment();
            ((Experiment) entity).setEntityType(entityType);
            break;

        default:
            break;
        }

        return entity;
    }

    @Override
    public Hashtable<String, ArrayList<String>> getGenomeBuilds() {
        // On failure the empty table is returned, so callers such as getAllGenomeBuilds can
        // enumerate it without a null check.
        Object myobj = new Hashtable<String, ArrayList<String>>();

        try {
            PersistenceManager persistencemgr = PersistenceManager.getReference();
            myobj = (Hashtable) persistencemgr.getValue("GenomeBuild", null,
                    "GET_ALL_BUILDS_FOR_ALL_SPECIES", null);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return (Hashtable<String, ArrayList<String>>) myobj;
    }

    @Override
    public String getOwnerId() {
        return CGHDBUtil.getPersonIdForCurrentUser();
    }

    public HashMap<String, String> getAll3CommonStoragePath() {
        return CGHDBUtil.getCommonStoragePath();
    }

    public boolean isRDBMS() {
        return true;
    }

    public boolean entityExist(int entityKey, String platformDesignId,
            String milestoneComment) {
        // The RDBMS type always answers false, whatever is passed in.
        return false;
    }

    public HashMap<String, MicroArrayAttribute> loadArrayAttributes(
            String unUsedId,
            HashMap<String, MicroArrayAttribute> arrayAttributesMap) {
        // The map passed in is ignored and replaced by the database contents; on failure the
        // method returns null.
        try {
            arrayAttributesMap = PGSQLAttributesDAO.getAttributeMapFromDB();
            return arrayAttributesMap;
        } catch (final Exception e) {
            e.printStackTrace();
            logger.error(e);
            return null;
        }
    }

    public void saveAttributeList(String key, HashMap attrMap) {

        objLogger
                .debug("Transaction active for RDBMSPersistenceType.saveAttributeList() "
                        + TransactionSynchronizationManager
                                .isActualTransactionActive());

        // A null or empty map returns before anything is deleted, so an empty map never clears the
        // stored attributes.
        if (attrMap == null || attrMap.size() <= 0) {
            return;
        }

        // The map values are copied into a separate list before the thread starts, so the thread
        // iterates over that copy rather than the caller's map.
        final ArrayList tempAttributeList = new ArrayList();
        for (final Iterator itObj = attrMap.values().iterator(); itObj
                .hasNext();) {
            tempAttributeList.add((MicroArrayAttribute) itObj.next());
        }

        // The worker thread is joined right away, so the caller blocks until every attribute is
        // written; the thread gives the DAO work its own thread context rather than any running
        // concurrently. If the join is interrupted, the error is logged and the method returns
        // while the thread may still be writing.
        final Thread th = new Thread() {

            @Override
            public void run() {

                try {
                    PGSQLAttributesDAO dao = new PGSQLAttributesDAO();
                    ArrayList attributeIdList = new ArrayList();

                    for (Iterator itObj = tempAttributeList.iterator(); itObj
                            .hasNext();) {

                        MicroArrayAttribute attributeObj = (MicroArrayAttribute) itObj
                                .next();
                        attributeIdList.add(attributeObj.getId());
                    }
                    // Deleting first leaves the database holding only the ids in this list; the
                    // loop below then writes each attribute. A failure part way through the writes
                    // leaves the deletions in place, because nothing rolls them back here.
                    dao.deleteOnesNotInThisList(attributeIdList);
                    HashMap map = new HashMap();
                    // Only the presence of this key is passed; its value here is empty, while
                    // writeSampleInfoData passes the key name as the value.
                    map.put("IN_TRANSACTION", "");
                    try {
                        for (Iterator itObj = tempAttributeList.iterator(); itObj
                                .hasNext();) {

                            MicroArrayAttribute attributeObj = (MicroArrayAttribute) itObj
                                    .next();
                            dao.setValue("", "", attributeObj, map);
                        }
                    } catch (Exception ex) {

                        objLogger.error(new CGHException(1000, ex));
                    }
                } catch (Exception e) {

                    objLogger.error(new CGHException(1000, e));
                }
            }
        };
        th.start();

        try {
            th.join();
        } catch (final InterruptedException e) {
            objLogger.error(new CGHException(1000, e));
        }

    }

    public void setDBConfigInfo(
            final DatabaseSettingDlg.UserPreferenceInnerHelper userPrefDuplicateData) {

        // The properties are replaced on every call and kept in the field, which
        // storeUserInfoInSettingForRDBMS later reads for the host name. If the file cannot be
        // read, the object stays empty, every setter below receives null, and the failure is only
        // logged.
        prop = new Properties();
        try (FileInputStream inputStream = new FileInputStream("config/DBConfig.properties")) {
            prop.load(inputStream);

        } catch (IOException ioExp) {
            logger.fatal("Cannot read database configuration parameters",
                    ioExp);
        }

        userPrefDuplicateData.setOriginalHost(prop
                .getProperty("database.hostname"));
        userPrefDuplicateData.setOriginalPort(prop
                .getProperty("database.portnumber"));
        userPrefDuplicateData.setOriginalUser(prop
                .getProperty("database.username"));
        userPrefDuplicateData.setOriginalPass(prop
                .getProperty("database.password"));
        userPrefDuplicateData.setOriginalDB(prop
                .getProperty("database.name"));

        // The storage path comes from the database, not from the properties file, so it can be
        // present even when the file failed to load.
        userPrefDuplicateData.setCommonStoragePath(getCommonStoragePathFromNewDB());

        userPrefDuplicateData.getHostTextBox().setText(
                userPrefDuplicateData.getOriginalHost());
        userPrefDuplicateData.getPortTextBox().setText(
                userPrefDuplicateData.getOriginalPort());

        String path = userPrefDuplicateData.getCommonStoragePath();

        if (path != null) {
            // lastIndexOf looks for the two-character sequence of a forward slash followed by a
            // backslash, not for either separator alone. A path such as "C:\data\store" has no
            // such pair, so it is shown unchanged; only a path containing "/\" is cut at that
            // point.
            int fileSeparatorIndex = path.lastIndexOf("/\\");
            if (fileSeparatorIndex != -1) {
                path = path.substring(0, fileSeparatorIndex);
            }
            userPrefDuplicateData.getCommonStoragePathTextBox().setText(path);
        } else {
            userPrefDuplicateData.getCommonStoragePathTextBox().setText("");
        }

    }

    public boolean storeDBConfig(String comonStorePathtemp, String _backUpPath) {
        return CommonUtil.storeDBConfig(comonStorePathtemp, _backUpPath);
    }

    public void storeUserInfoInSettingForRDBMS() {
        final AuthLoginWorker loginWorker = new AuthLoginWorker();
        // Trigger the login for the database.
        loginWorker.doJob();
        // The flag is stored as text, so anything other than a case-insensitive "true" is taken as
        // false, and a null result skips the whole check.
        String res = getValueFromDBSchema("IS_BACKUP_RESTORE_STARTED");
        if (res != null && Boolean.parseBoolean(res)) {
            String host = prop.getProperty("database.hostname");
            // If the host is null, which happens when setDBConfigInfo never loaded the file, the
            // flag is left untouched.
            if (host != null) {
                // When a backup or restore is still marked as started and the database is on
                // another machine, the user sees an error and the application closes. When the
                // database is on this machine, the flag is reset to "false" instead, so the next
                // start passes this check.
                if (!CytoUtil.isClientServerOnSameMachine(host)) {

                    CGHJOptionPane
                            .showMessageDialog(
                                    CGHUIManager.getParentComponent(),
                                    CGHMessages
                                            .getMessage(81507),
                                    CGHMessages
                                            .getMessage(2005),
                                    JOptionPane.ERROR_MESSAGE);
                    CGHUIManager.closeApplication(false);
                } else {
                    updateDBSchemaForKey(null, "IS_BACKUP_RESTORE_STARTED",
                            false + "", true);

                }

            }
        }

    }

    public CghDAO getWorkflowStatusDAO() {
        return new PGSQLWorkflowJobDAO();
    }

    public void writeColumnDataForChr(String humanreadableMicroArrayId,
            String humanreableMicroArrayName, boolean isRefcolumnData,
            String chromosome, Object value) throws CGHException {
        HashMap hmp = new HashMap();
        hmp.put("chromosome", chromosome);
        PersistenceManager.getReference().setValue("MicroArray",
                humanreadableMicroArrayId, humanreableMicroArrayName, value,
                hmp);

    }

    public void writeSampleInfoData(String humanreadableMicroArrayId,
            Object sampleinfoValue, String microarrayName) {
        try {
            HashMap hmp = new HashMap();
            hmp.put("IN_TRANSACTION",
                    "IN_TRANSACTION");
            PersistenceManager.getReference().setValue("MicroArray",
                    humanreadableMicroArrayId, "SAMPLEINFO", sampleinfoValue,
                    hmp);
        } catch (CGHException e) {
            logger.fatal("Could not persist sample info.::" + e);
        }
    }

    public String getCurrentLoggedInUserName() {
        String userName = CGHDBUtil.getCurrentUserName();
        return userName;
    }

    @Override
    public void updateDesignsInWS() {
        RDBMSConfigurationDAO.getUpdateInWorkSpace().updateDesignsInWS(
                ws.getDesigns(), 0);
    }

    public boolean updateMyMicroArraysAndDesignsInWSForWorkflow() {
        objLogger.debug("updateMyMicroArraysAndDesignsInWSForWorkflow() started");

        boolean isSaved = true;
        // The connection is fetched here and passed into the DAO call, and finally always closes
        // it, even when the update throws.
        Connection conn = ConnectionManager.getConnection();

        try {
            isSaved = RDBMSConfigurationDAO.getUpdateInWorkSpace()
                    .updateMicroArraysAndDesignsInWS(ws.getMicroArrays(), ws.getDesigns(),
                    conn, 2);
        } finally {
            ConnectionManager.closeConnection(conn);
        }

        objLogger.debug("updateMyMicroArraysAndDesignsInWSForWorkflow() started");
        return isSaved;
    }

    public boolean useFirstLevelCachingForWritingData() {

        Boolean isWorkflow = (Boolean) ws.get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
        boolean useFirstLevelCaching = false;
        // Workflow mode reads its own write-caching property; both branches default to false when
        // the property is absent.
        if (isWorkflow != null && isWorkflow == true) {
            useFirstLevelCaching = CGHUtil
                    .getProperty(
                            "USE_DISK_CACHING1_TO_WRITE_FOR_ENTERPRISE_WF",
                            false);
        } else {

            useFirstLevelCaching = CGHUtil.getProperty(
                    "USE_DISK_CACHING1_FOR_ENTERPRISE", false);
        }
        return useFirstLevelCaching;
    }

    public boolean useFirstLevelCachingForReadingData() {
        Boolean isWorkflow = (Boolean) ws.get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);
        boolean useFirstLevelCaching = false;
        if (isWorkflow != null && isWorkflow == true) {
            useFirstLevelCaching = CGHUtil.getProperty(
                    "USE_DISK_CACHING1_TO_READ_FOR_ENTERPRISE_WF", false);
        } else {

            useFirstLevelCaching = CGHUtil.getProperty(
                    "USE_DISK_CACHING1_FOR_ENTERPRISE", false);
        }
        return useFirstLevelCaching;
    }

    public boolean useSecondLevelCaching() {
        return false;
    }

    @Override
    public String getUserNameForPersonId(String personId) {
        return CGHDBUtil.getUserNameForPersonId(personId);
    }

    @Override
    public ArrayList<String> executeSQLquery(String query, Object... objects) {
        List<String> results = NewDatabaseConnectionManager.getJDBCTemplate()
                .queryForList(query, String.class, objects);
        ArrayList<String> returnValue = new ArrayList<String>();
        // The list is the same whether or not the query returns rows; an empty result gives an
        // empty list, not null.
        if (!results.isEmpty()) {
            for (String temp : results) {
                returnValue.add(temp);
            }
            return returnValue;
        }
        return returnValue;

    }

    public ArrayList<Object> executeSQLqueryForMultipleColumn(String query) {
        Connection connection = DataSourceUtils
                .getConnection(NewDatabaseConnectionManager.getJDBCTemplate()
                        .getDataSource());
        Statement statement = null;
        ResultSet resultSet = null;
        ArrayList<Object> results = new ArrayList<Object>();
        try {
            statement = connection.createStatement();

            resultSet = statement.executeQuery(query);
            // All columns of all rows go into one flat list, row after row. For a query returning
            // 2 rows of 3 columns, items 0-2 hold row 1 and items 3-5 hold row 2. An error gives
            // null.
            int numOfColumns = resultSet.getMetaData().getColumnCount();
            while (resultSet.next()) {

                for (int i = 1; i <= numOfColumns; i++) {
                    results.add(resultSet.getObject(i));
                }

            }
        } catch (Exception ex) {
            objLogger.error(new CGHException(1000, ex));
            return null;
        } finally {
            ConnectionManager.closeResultSet(resultSet);
            ConnectionManager.closeStatement(statement);
            ConnectionManager.closeConnection(connection);
        }

        return results;
    }

    @Override
    public void executeSqlUpdate(String query, Object... objects) {
        NewDatabaseConnectionManager.getJDBCTemplate().update(query, objects);

    }

    public String getDisplayNameForColumnName(String args) {

        return (String) CGHUtil.runExternalUtil("com.telvizo.qccharttool.util.NameForStatsParams",
                "getDisplayName", new Object[] { args });
    }

    public void deleteZipFileEntryFromCommonDir(HashSet<String> fileNamesSet) {
        String commonStorageDir = "";
        Connection connection = ConnectionManager.getConnection();
        try {
            // Inaccessible storage throws here; the catch below only prints that exception, so the
            // caller never sees the failure.
            if (!CGHDBUtil.isCommonStorageDirectoryAccessible()) {

                throw new SecurityException("Error while accessing Common Storage");
            }
            commonStorageDir = CGHDBUtil.commonStorageDir;

            // ".zip" is added when missing, and backslashes are changed to forward slashes before
            // the existence check. A file that is missing is skipped without a log entry.
            for (String tempFileName : fileNamesSet) {
                if (!(tempFileName.endsWith(".zip"))) {
                    tempFileName = tempFileName + ".zip";
                }

                String destinationFile = commonStorageDir + File.separator + "CustomGEML" + File.separator + tempFileName;
                destinationFile = destinationFile.replace('\\', '/');
                if (new File(destinationFile).exists()) {// check exists
                    objLogger.info("File with name ="
                            + destinationFile
                            + "exists, So deleting file");

                    if (new File(destinationFile).delete()) {// delete
                        objLogger.info("deleted file" + destinationFile);
                    } else {
                        objLogger.info("delete operation falied for  file = "
                                + destinationFile);
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {

            ConnectionManager.closeConnection(connection);

        }
    }

    public boolean isTrackExistWithThisName(String trackName) {
        if (trackName == null) {
            return false;
        }
        try {
            PersistenceManager reference = PersistenceManager.getReference();
            Boolean value = (Boolean) reference.getValue("Track", trackName,
                    "IS_TRACK_NAME_PRESENT_IN_DB", null);

            // A null result from the lookup would throw a NullPointerException when it is unboxed
            // on return; the caught exceptions give false.
            return value;
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        return false;

    }

    public String getTriageRecordOwnerFromAbrRes(String abrRes) {
        objLogger.info("getTriageRecordOwnerFromAbrRes start");

        // queryForObject throws EmptyResultDataAccessException when no row matches; that exception
        // is not caught, so it reaches the caller.
        String ownerId = (String) NewDatabaseConnectionManager.getJDBCTemplate()
                .queryForObject(
                DatabaseQueryReader.getQueryForKey("cyto.get.user.id.for.record"),
                new String[] { abrRes }, String.class);

        return ownerId;
    }

    public boolean isTriageRecordCheckedOutByCurrentUser(String abrRes) {
        objLogger.info("getTriageRecordStatus start");
        Map<String, Object> userIdAuditTrail = null;
        try {
            // queryForMap throws when there is no row. That case is caught below and gives false;
            // more than one row raises a different exception, which is not caught here.
            userIdAuditTrail = NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(
                    DatabaseQueryReader.getQueryForKey("cyto.get.user.id.of.record.for.state"),
                    new Object[] { abrRes, 2 });
            // Both columns must be present. The record counts as checked out by this user only
            // when both the owner id and the machine name match this client; otherwise, or when no
            // row exists, the method returns false.
            if (userIdAuditTrail != null && userIdAuditTrail.size() == 2) {
                String curUserId = getOwnerId();
                return curUserId.equals(
                        userIdAuditTrail.get("modifiedby").toString())
                        && CytoUtil.getLocalMachineName()
                        .equals(userIdAuditTrail.get("machinename").toString());
            }
        } catch (EmptyResultDataAccessException ex) {
            objLogger.debug("Didnt find checked out record or machine name  for record " + abrRes);

        }

        objLogger.info("getTriageRecordStatus end");

        return false;
    }

    public HashMap<String, ArrayList<String[]>> getAllTriageRecord() {
        Connection connection = null;
        HashMap<String, ArrayList<String[]>> triageRecMap = new HashMap<String, ArrayList<String[]>>();
        Records workspaceObj = ws.getRecords();
        PreparedStatement preparedStatement = null;
        try {
            connection = ConnectionManager.getConnection();

            preparedStatement = connection
                    .prepareStatement(DatabaseQueryReader
                            .getQueryForKey("dna.get.info.all.triage.record"));

            ResultSet rs = preparedStatement.executeQuery();

            if (rs != null) {
                while (rs.next()) {
                    String abrRes = rs.getString(2);
                    // Rows whose record the workspace marks as invalid are dropped before they are
                    // grouped.
                    if (workspaceObj.isRecordInvalidbyAbrRes(abrRes)) {
                        continue;
                    }
                    String owner = rs.getString(1);
                    String checkedIn = rs.getString(3);
                    // The result groups the records by owner id, and each entry is {abrRes,
                    // checkedIn} in the row order the query returns.
                    ArrayList<String[]> userTriageList = triageRecMap
                            .get(owner);
                    String[] record = new String[]{abrRes, checkedIn};
                    if (userTriageList == null) {
                        userTriageList = new ArrayList<String[]>();
                        userTriageList.add(record);
                        triageRecMap.put(owner, userTriageList);
                    } else {
                        userTriageList.add(record);
                    }
                }
            }
        } catch (CannotGetJdbcConnectionException cgjce) {
            objLogger.error(new CGHException(1000, cgjce));
            cgjce.printStackTrace();
        } catch (SQLException e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(preparedStatement);
            ConnectionManager.closeConnection(connection);
        }
        return triageRecMap;
    }

    public void deleteSmoothingInfo(IMicroArray termMicroArray) {
        RDBMSCghNormlizationDAOFactory factory = (RDBMSCghNormlizationDAOFactory) CghNormlizationDAOFactory
                .getDAOFactory();
        RDBMSCghNormlizationDAO cghNormDao = (RDBMSCghNormlizationDAO) factory.getDAO();
        cghNormDao.delete(termMicroArray.getId(), "Smoothing");
    }

    public void loadEarrayDefaultData() {
        EarrayApplicationContextBean appContext = EarrayApplicationContextBean.getInstance();
        appContext.loadDefaultData();
    }

    public synchronized List getStatsParamList(boolean isStat) {
        List displayNameList = null;
        try {
            // The boolean is placed in the SQL as the quoted text 'true' or 'false'. On failure
            // the method returns null, not an empty list.
            String dispNameListQuery = "select distinct displayname from cyto_dispnames_statsparams " + "where isStat = " + "\'" + isStat
            + "\'";

            displayNameList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
                    dispNameListQuery, String.class);
        } catch (Exception exc) {
            exc.printStackTrace();
            objLogger.error(new CGHException(1000, exc));
        }
        return displayNameList;

    }

    public void removeEntryFor(String recordId) {
        Connection connection = null;

        try {
            connection = ConnectionManager.getConnection();

            PreparedStatement preparedStatement = connection
                    .prepareStatement(DatabaseQueryReader
                            .getQueryForKey("delete.entry.dna.incomplete.entities"));

            preparedStatement.setString(1, recordId);

            preparedStatement.executeUpdate();

            // The statement is closed only on success; on an SQLException the finally block closes
            // just the connection.
            ConnectionManager.closeStatement(preparedStatement);

        } catch (CannotGetJdbcConnectionException cgjce) {
            objLogger.error(new CGHException(1000, cgjce));
            cgjce.printStackTrace();
        } catch (SQLException e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        } finally {

            ConnectionManager.closeConnection(connection);
        }

    }

    public void removeEntryFor(ArrayList<String> recordIds) {

        Connection connection = null;

        try {
            connection = ConnectionManager.getConnection();

            String query = DatabaseQueryReader.getQueryForKey("delete.entry.dna.incomplete.entities.multiple");
            // The clause is built with one "?" per id, so three ids give " (?,?,?)" appended to
            // the query. An empty list gives " ()".
            StringBuilder placeholders = new StringBuilder();
            // one bind parameter per record id
            placeholders.append(" (");

            for (int abrResIndex = 0; abrResIndex < recordIds.size(); abrResIndex++) {

                placeholders.append("?");
                if (abrResIndex < recordIds.size() - 1) {
                    placeholders.append(",");
                }

            }
            placeholders.append(")");

            PreparedStatement preparedStatement = connection
                    .prepareStatement(query + placeholders.toString());

            // JDBC parameter indexes start at 1, so id i binds to position i + 1.
            for (int abrResIndex = 0; abrResIndex < recordIds.size(); abrResIndex++) {
                preparedStatement.setString(abrResIndex + 1, recordIds.get(abrResIndex));
            }

            preparedStatement.executeUpdate();

            ConnectionManager.closeStatement(preparedStatement);

        } catch (CannotGetJdbcConnectionException cgjce) {
            objLogger.error(new CGHException(1000, cgjce));
            cgjce.printStackTrace();
        } catch (SQLException e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        } finally {

            ConnectionManager.closeConnection(connection);
        }
    }

    public void updateStdNotesInWs() {
        Connection conn = ConnectionManager.getConnection();
        try {
            RDBMSConfigurationDAO.getUpdateInWorkSpace().updateStdNotesInWS();
        } finally {
            ConnectionManager.closeConnection(conn);
        }

    }

    public String[] getAllGenomeBuilds() {
        Hashtable<String, ArrayList<String>> genomeBuild = AbstractPersistenceType
                .getInstance().getGenomeBuilds();
        Enumeration<String> speciesEnum = genomeBuild.keys();
        ArrayList<String> genomeBuildList = new ArrayList<String>();
        while (speciesEnum.hasMoreElements()) {
            // The builds of all species go into one flat array in the table's enumeration order,
            // with no removal of duplicates.
            ArrayList<String> buildsInSpecies = genomeBuild
                    .get(speciesEnum.nextElement());
            for (int i = 0; i < buildsInSpecies.size(); i++) {
                genomeBuildList.add(buildsInSpecies.get(i));
            }
        }

        return genomeBuildList.toArray(new String[genomeBuildList.size()]);
    }

    public String getJobIDForWorkflow(String workflowID) {
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            conn = ConnectionManager.getConnection();
            stmt = conn
                    .prepareStatement("select job_id from dna_workflow_job_mapping where workflow_id=?");
            stmt.setString(1, workflowID);
            rs = stmt.executeQuery();
            // Only the first matching row is used, and null is returned when there is none. A
            // database error shows a dialog and also returns null.
            if (rs.next()) {
                String jobId = rs.getString(1);
                ConnectionManager.closeStatement(stmt);
                return jobId;
            }
            ConnectionManager.closeStatement(stmt);
        } catch (Exception e) {
            objLogger.error("Database Exception");
            CGHJOptionPane.showMessageDialog(
                    CGHUIManager.getParentComponent(),
                    CGHMessages.getMessage(80226),
                    CGHMessages.getMessage(80160),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        } finally {
            ConnectionManager.closeAll(conn, stmt, rs);
        }

        return null;
    }

    public void saveJobIDForWorkflow(String workflowID, String jobID) {
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            conn = ConnectionManager.getConnection();
            stmt = conn
                    .prepareStatement("insert into dna_workflow_job_mapping (workflow_id,job_id) values(?,?)");
            stmt.setString(1, workflowID);
            stmt.setString(2, jobID);
            stmt.executeUpdate();

        } catch (Exception e) {
            objLogger.error("Database Exception");
            CGHJOptionPane.showMessageDialog(
                    CGHUIManager.getParentComponent(),
                    CGHMessages.getMessage(80226),
                    CGHMessages.getMessage(80160),
                    JOptionPane.ERROR_MESSAGE);

            e.printStackTrace();
        } finally {
            ConnectionManager.closeAll(conn, stmt, rs);
        }
    }

    /**
     * Merges every JSON row into one map. Later rows overwrite keys from earlier ones. Any SQL
     * failure gives an empty, immutable map instead of a partial one.
     */
    public Map<String, String> getSafAttributeColumnMap() {
        Map<String, String> attributeColumnMap = new HashMap<String, String>();
        Connection connection = ConnectionManager.getConnection();
        String query = DatabaseQueryReader.getQueryForKey("cyto.get.default.attributeColumnMapping");
        Statement statement = null;
        ResultSet resultSet = null;
        try {

            statement = connection.createStatement();
            resultSet = statement.executeQuery(query);
            if (resultSet != null) {

                while (resultSet.next()) {
                    String jsonData = resultSet.getString(1);
                    // The JSON must decode to a string-to-string map. A failure in parsing is not
                    // an SQLException, so it is not handled by the catch below.
                    Map<String, String> attributeColumnMapJSON = JSONUtil.convertJSONToObject(jsonData, Map.class);
                    attributeColumnMap.putAll(attributeColumnMapJSON);
                }

            }
        } catch (SQLException ex) {
            objLogger.error("Error while getting entries from SAF attribute-column mapping from DB" + ex);
            ex.printStackTrace();
            attributeColumnMap = Collections.emptyMap();
        } finally {
            ConnectionManager.closeAll(connection, statement, resultSet);
        }
        return attributeColumnMap;
    }

    /**
     * All entries are sent as one batch. The result is false only on SQLException, and nothing
     * here rolls back rows that were already applied.
     */
    public boolean saveSafAttributeColumnMap(int templateId,
                                             Map<String, String> attributeColumnMapping, String templateName) {
        PreparedStatement preparedStatement = null;
        Connection connection = ConnectionManager.getConnection();
        String query = DatabaseQueryReader.getQueryForKey("dna.insert.attributeColumnMapping");
        try {
            preparedStatement = connection.prepareStatement(query);

            for (Map.Entry<String, String> entry : attributeColumnMapping.entrySet()) {
                preparedStatement.setInt(1, templateId);
                preparedStatement.setString(2, entry.getKey());
                preparedStatement.setString(3, entry.getValue());
                preparedStatement.setString(4, templateName);
                preparedStatement.addBatch();
            }

            // An empty mapping still runs an empty batch and returns true.
            preparedStatement.executeBatch();
        } catch (SQLException ex) {

            objLogger.error("Error while inserting SAF attribute-column mapping template to DB" + ex);
            ex.printStackTrace();

            return false;
        } finally {
            ConnectionManager.closeAll(connection, preparedStatement, null);
        }
        return true;
    }

    /**
     * Finds the feature extraction QC PDF for a sample. Returns the absolute path, or null if
     * storage is not reachable or nothing matches.
     */
    public String getFE_QC_PdfFilePath(MicroArray microArray,
                                       String jobReportName, String reportLocation, String sampleName) {
        String qcPdfFile = null;
        // The common storage folder is resolved lazily, on first use.
        if (CGHDBUtil.commonStorageDir == null) {
            CGHDBUtil.isCommonStorageDirectoryAccessible();
        }
        String qcPDFPath = CGHDBUtil.commonStorageDir;

        if (qcPDFPath != null) {
            if (CGHDBUtil.checkAccessOnCommonStorageDirectory(qcPDFPath)) {
                String imgName = microArray.getAttributes().getProperty(
                        "Image Name");
                // An image name of one character or less counts as missing. It is then taken from
                // the last backslash-separated part of the FE file name, with its final 8
                // characters removed. For example, "C:\\data\\img01_A.txt.xml" gives "img01_A.t".
                // A file name shorter than 8 characters throws, and that is only logged.
                if (imgName == null || imgName.length() <= 1) {
                    try {
                        String feFileName = microArray.getAttributes()
                                .getProperty("FE File Name");
                        if (null != feFileName) {
                            String[] temp = feFileName.split("\\\\");
                            if (null != temp && temp.length >= 1) {
                                imgName = temp[(temp.length - 1)].trim();
                                imgName = imgName.substring(0,
                                        (imgName.length() - 8));
                            }
                        }
                    } catch (Exception e) {
                        objLogger.error(new CGHException(1000, e));
                    }
                }

                // The shared storage workflow folder is tried first. The report location is the
                // fallback.
                File filepathWorkflow = CytoUtil.getCanonicalizedFile(null,
                        qcPDFPath + "Workflow_Reports" + File.separator
                                + jobReportName + File.separator + "Samples" + File.separator + sampleName + File.separator
                                + "FE File", true);
                if (!filepathWorkflow.exists())
                    filepathWorkflow = CytoUtil.getCanonicalizedFile(null,
                            reportLocation + File.separator + jobReportName + File.separator + "Samples" + File.separator
                                    + sampleName + File.separator + "FE File", true);
                if (filepathWorkflow.exists()) {
                    File[] fileNames = filepathWorkflow.listFiles();
                    if (fileNames != null && fileNames.length > 0) {
                        for (File file : fileNames) {

                            // The first file in listing order whose name starts with the image
                            // name and ends in ".pdf" wins. If the image name is still null,
                            // startsWith throws NullPointerException, which is not caught here.
                            if (file.getName() != null
                                    && file.getName().startsWith(imgName)
                                    && file.getName().endsWith(".pdf")) {
                                qcPdfFile = file.getAbsolutePath();
                                return qcPdfFile;
                            }
                        }
                    } else {
                        CytoUtil.getCanonicalizedFile(null, qcPDFPath + "Workflow_Reports" + File.separator + jobReportName + File.separator + "FE_Common_Extracts", true);

                        String barCode = microArray.getAttribute("name");

                        // This branch runs only when the "FE File" folder exists but is empty. The
                        // PDF is then taken from the job's common extracts archive and unpacked
                        // next to it.
                        try (ZipFile zipFile = new ZipFile(qcPDFPath + "Workflow_Reports" + File.separator + jobReportName + File.separator + "FE_Common_Extracts" + ".zip")) {
                            FileSystem fs = FileSystems.getDefault();
                            Enumeration<? extends ZipEntry> entries = zipFile.entries();
                            String str = qcPDFPath + "Workflow_Reports" + File.separator + jobReportName + File.separator + "FE_Common_Extracts" + File.separator;
                            if (!CytoUtil.getCanonicalizedFile(null, str, true).exists()) {
                                Files.createDirectory(fs.getPath(str));
                            }

                            while (entries.hasMoreElements()) {
                                ZipEntry entry = entries.nextElement();

                                // the barcode part of the array name must match the barcode part of the PDF entry name
                                if (entry.getName() != null && entry.getName().endsWith(".pdf")
                                        && barCode.substring(barCode.length() - 6, barCode.length() - 2)
                                        .equals(entry.getName().substring(entry.getName().length() - 8, entry.getName().length() - 4))) {
                                    String fileName = str + entry.getName();

                                    Path path = fs.getPath(fileName);
                                    // Entry names come from the archive and may hold ".." parts or
                                    // absolute paths. Both paths are normalized and made absolute,
                                    // so an entry can only be written if it resolves inside the
                                    // extraction folder.
                                    Path extractDir = fs.getPath(str).toAbsolutePath().normalize();
                                    if (!path.toAbsolutePath().normalize().startsWith(extractDir)) {
                                        objLogger.warn("Skipping zip entry outside extraction folder: " + entry.getName());
                                        continue;
                                    }
                                    // An existing file is never overwritten, so a PDF already
                                    // extracted by an earlier call is reused as is.
                                    if (!path.toFile().exists()) {
                                        Files.createFile(path);

                                        try (InputStream in = zipFile.getInputStream(entry);
                                             BufferedInputStream bi = new BufferedInputStream(in);
                                             FileOutputStream fo = new FileOutputStream(fileName)) {
                                            // This copies one byte at a time, for as long as
                                            // available() reports buffered or readable bytes.
                                            while (bi.available() > 0) {
                                                fo.write(bi.read());
                                            }
                                        }
                                    }
                                }
                            }
                            // The folder is looked up again after extraction, so PDFs written by
                            // this call are found as well.
                            filepathWorkflow = CytoUtil.getCanonicalizedFile(null, str, true);
                            // If no image name could be derived, no lookup happens and the method
                            // returns null.
                            if (filepathWorkflow.exists() && imgName != null) {
                                qcPdfFile = getQcReportPath(filepathWorkflow, imgName, barCode);
                            }
                        } catch (IOException e) {
                            objLogger.warn(e.getMessage());
                            return qcPdfFile;
                        }
                    }
                }
            } else {
                objLogger.error("Common Storage not accessible");
            }
        } else {
            objLogger.error("Common Storage not accessible");
        }
        return qcPdfFile;
    }

    /**
     * Unlike the caller's first search, this one also requires the 4-character barcode part in the
     * file name. That tells apart PDFs of different arrays that share an image name prefix.
     * Returns null when nothing matches.
     */
    private String getQcReportPath(File filepathWorkflow, String imgName, String barCode) {
        String filepath = "";
        String zipEntryBarcode = barCode.substring(barCode.length() - 6, barCode.length() - 2);
        File[] fileNames = filepathWorkflow.listFiles();
        if (fileNames != null && fileNames.length > 0) {
            for (File file : fileNames) {
                if (file.getName() != null
                        && file.getName().startsWith(imgName) && file.getName().contains(zipEntryBarcode)
                        && file.getName().endsWith(".pdf")) {
                    filepath = file.getAbsolutePath();
                    return filepath;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the log for the record: an existing entry is deleted first, then one row is
     * inserted. The entries are joined with "~", so an entry that itself holds "~" is split apart
     * on reading. Failures are printed only and never reported to the caller.
     */
    public void setCartageniaUploadLog(String recordId, ArrayList<String> logEntries) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "setCartageniaUploadLog") + recordId);
        try {
            if (getCartageniaUploadLog(recordId, null) != null) {
                NewDatabaseConnectionManager.getJDBCTemplate()
                        .update(DatabaseQueryReader.getQueryForKey("cyto.delete.cartagenia.log.per.record"),
                                new String[]{recordId, "Bench Lab CNV"});
            }
            NewDatabaseConnectionManager.getJDBCTemplate()
                    .update(DatabaseQueryReader.getQueryForKey("dna.insert.record.log"),
                            new Object[]{Calendar.getInstance(Locale.ENGLISH).getTime(), recordId, CGHUtil.getCurrentUser(),
                                    "Bench Lab CNV", logEntries.stream().collect(Collectors.joining("~"))});
        } catch (Exception e) {
            e.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "setCartageniaUploadLog"));
    }

    /**
     * Returns null, not an empty list, when no log is stored. The query default of "" stands for
     * missing. The map argument is not used.
     */
    public ArrayList<String> getCartageniaUploadLog(String recordId, HashMap map) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "getCartageniaUploadLog") + recordId);
        String log = (String) NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.cartagenia.log.per.record"),
                new String[]{recordId, "Bench Lab CNV"}, String.class, "");
        objLogger.debug(CGHUtil.getDebugMsg(1131, "getCartageniaUploadLog"));
        return !log.isEmpty() ? new ArrayList<String>(Arrays.asList(log.split("~"))) : null;
    }

    public void updateExperiments() {
        Connection connection = ConnectionManager.getConnection();
        try {

            RDBMSConfigurationDAO.updateExperiments(ws.getExperiments(), ws.getMicroArrays(), "CGH",
                    connection);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeConnection(connection);
        }
    }

    public Experiment runQueryToGetExperimentFromDatabase(String query, boolean getArButArrayAnnInfo) {
        return null;
    }

    public String getCommonStorageLocation() {
        CGHDBUtil.isCommonStorageDirectoryAccessible();
        return CGHDBUtil.commonStorageDir;
    }

    /**
     * The match is case-insensitive and uses LIKE, so "%" or "_" in the name act as wildcards. Any
     * error is printed and reported as "no duplicate".
     */
    public boolean isJobExist(String jobName) {
        Connection con = null;
        PreparedStatement pstmt = null;

        ResultSet result = null;
        boolean duplicateFlag = false;
        try {

            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement("SELECT workflowid FROM cyto_workflow_job where upper(name) like upper(?)");
            pstmt.setString(1, jobName);
            result = pstmt.executeQuery();
            while (result.next()) {
                if (result.getString(1) != null) {
                    duplicateFlag = true;
                    ConnectionManager.closeStatement(pstmt);
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeAll(con, pstmt, result);
        }
        return duplicateFlag;
    }

    /**
     * Returns a fixed date, not one read from the database. Calendar months start at zero, so 6 is
     * July. Milliseconds are left at the current time.
     */
    public Date getDatabaseInstallationTime() {
        Calendar cal = GregorianCalendar.getInstance(Locale.ENGLISH);
        cal.set(2024, 6, 2, 11, 10, 25);
        Date installationDate = cal.getTime();
        return installationDate;
    }

    public boolean isDesignPresentInGEMLMaster(String designId) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "isDesignPresentInGEMLMaster"));
        String query = DatabaseQueryReader.getQueryForKey("dna.design.present.in.geml.master");
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = ConnectionManager.getConnection();
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setString(1, designId);

            resultSet = preparedStatement.executeQuery();

            if (resultSet.next()) {
                objLogger.debug("Design with design id " + designId + "is present in geml master.");
                return true;
            } else {
                objLogger.debug("Design with design id " + designId + "is not present in geml master.");
            }
        } catch (Exception ce) {
            ce.printStackTrace();
            objLogger.error(new CGHException(1000, ce));
        } finally {
            ConnectionManager.closeAll(connection, preparedStatement, resultSet);
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "isDesignPresentInGEMLMaster"));
        return false;
    }

    /**
     * The query runs on a separate thread, but join() makes this call block until it ends. If the
     * caller is interrupted, the list may be returned while still being filled.
     */
    public ArrayList<String> getAbrresIdsWithAnnotation(final String selectedAnnotation) {
        final ArrayList<String> abrResultIds = new ArrayList<String>();

        Thread getAbrResIdsForAnnotation = new Thread() {
            public void run() {
                int addApplicableChr = 0;
                // Only when the search comes from triage is the chromosome bound as the second
                // parameter. The query text is assumed to hold a matching placeholder.
                Object objIsCalledFromTriage = ws.get(CytoWorkspaceKeys.IS_SEARCH_SIMILAR_INTERVAL_QUERY_FROM_TRIAGE);
                if (objIsCalledFromTriage != null && (Boolean) objIsCalledFromTriage) {
                    addApplicableChr = 1;
                }
                String query = DatabaseQueryReader.getQueryForKey("dna.get.annotation.signoff.aberrationResultIds");
                Connection connection = null;
                PreparedStatement preparedStatement = null;
                ResultSet resultSet = null;
                try {
                    connection = ConnectionManager.getConnection();
                    preparedStatement = connection.prepareStatement(query);
                    preparedStatement.setString(1, selectedAnnotation);
                    if (addApplicableChr != 0) {
                        preparedStatement.setString(2, CGHUtil.getSelectedChrName());
                    }

                    resultSet = preparedStatement.executeQuery();
                    if (resultSet != null) {

                        while (resultSet.next()) {
                            String abrResId = resultSet.getString(1);

                            abrResultIds.add(abrResId);
                        }
                    }
                    ConnectionManager.closeStatement(preparedStatement);
                } catch (Exception ce) {
                    objLogger.debug(new CGHException(1000, ce));
                } finally {
                    ConnectionManager.closeAll(connection, preparedStatement, resultSet);
                }
            }
        };
        getAbrResIdsForAnnotation.start();

        try {
            getAbrResIdsForAnnotation.join();
        } catch (InterruptedException e) {
            objLogger.debug(new CGHException(1000, e));
            e.printStackTrace();
        }
        return abrResultIds;
    }


    public Object getExperimentCondition(String conditionId) {
        Object conditionObject = null;
        if (conditionId != null && !"".equals(conditionId)) {
            try {
                conditionObject = PersistenceManager.getReference().getValue("ExperimentalConditionCyto", conditionId,
                        "experimentalConditionCyto", null);
                return conditionObject;
            } catch (Exception e) {
                objLogger.error(new CGHException(1000, e));
            }
        }
        return conditionObject;
    }

    /**
     * Saves in the background and returns at once. Failures are only logged, and a null record is
     * ignored.
     */
    public void updateRecordProperties(final com.telvizo.cgh.dal.entity.Record record) {
        if (record != null) {
            class UpdateRecordPropThread extends Thread {
                public void run() {
                    try {
                        PersistenceManager.getReference().setValue("Record", record.getRecordId(), "properties",
                                record.getProperties(), null);
                    } catch (CGHException e) {
                        objLogger.error(new CGHException(1000, e));
                    }
                }
            }
            Thread updateRecordProp = new UpdateRecordPropThread();
            updateRecordProp.start();
        }
    }

    /**
     * Results are cached per record, chromosome and array type, under a key like
     * "<recordId>_chr1_ABR_SEARCHINTERVALS" (or "_SNP_" instead). A cache hit returns the stored
     * list itself.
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

                    String abrResId = (String) PersistenceManager.getReference().getValue("Record",
                            recordId, "ABR_RES_ID_FOR_REC", null);
                    connection = ConnectionManager.getConnection();
                    SearchSimlarInterval searchInterval = null;

                    ArrayList<String> annotations = null;
                    String queryKey = "dna.get.record.abr.search.interval.for.chr";
                    if (isArrayTypeSnp) {
                        queryKey = "dna.get.record.snp.search.interval.for.chr";
                    }
                    preparedStatement = connection.prepareStatement(DatabaseQueryReader
                            .getQueryForKey(queryKey));
                    preparedStatement.setString(1, abrResId);
                    preparedStatement.setString(2, chr);
                    // "LOH" is bound as the third parameter of both interval queries.
                    preparedStatement.setString(3, "LOH");
                    resultSet = preparedStatement.executeQuery();
                    if (resultSet != null) {
                        while (resultSet.next()) {
                            searchInterval = null;
                            annotations = null;
                            int begPos = resultSet.getInt(1);
                            int endPos = resultSet.getInt(2);
                            String chrName = resultSet.getString(3);
                            Double mean = resultSet.getDouble(4);

                            annotations = new ArrayList<String>();
                            String queryKeyForAnnotationQuery = "dna.get.all.annotation.for.dumped.data";

                            // separate statement, so the interval result set stays open
                            PreparedStatement annotationStatement = connection.prepareStatement(DatabaseQueryReader
                                    .getQueryForKey(queryKeyForAnnotationQuery));
                            try {
                                // The aberration result id is bound twice, because the annotation
                                // query takes it at two positions.
                                annotationStatement.setString(1, abrResId);
                                annotationStatement.setString(2, abrResId);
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
                    // The cache is written on a background thread, with the same list object that
                    // is returned. A caller that changes the list before the thread stores it
                    // changes the cached value.
                    StoreSearchIntervals searchIntervals = new StoreSearchIntervals(recordId, queryFromCacheKey, intervals);
                    searchIntervals.start();
                    objLogger.debug("end calculating search intervals for record with id " + recordId + ", chrname= " + chr);
                } else {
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
                ConnectionManager.closeAll(connection, preparedStatement, resultSet);
            }
        }
        // This trims the list, which may also be the cached list, in place.
        intervals.trimToSize();
        return intervals;
    }

    public void clearAutomationLogForMachine(String strBarcode) {

    }

    /**
     * Returns the next rerun name, as jobName_N or jobName_<chr>N. Only existing names whose text
     * after jobName splits on "_" into exactly two parts count. For example, "job_3" gives ["",
     * "3"].
     */
    public String getNewReRunJobName(boolean applicableForAllChr, String jobName, String chr) {
        String reRunJobName = null;
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = ConnectionManager.getConnection();
            String query = DatabaseQueryReader
                    .getQueryForKey("dna.check.rerun.workflowJob.exists");

            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setString(1, jobName + "%");
            ResultSet rs = preparedStatement.executeQuery();
            ArrayList<String> lstJobName = new ArrayList<String>();
            if (rs != null) {
                while (rs.next()) {
                    String resultJobName = rs.getString(1);
                    int noOfChars = jobName.length();
                    String subStringAfterJobName = resultJobName.substring(noOfChars);
                    String[] arr = subStringAfterJobName.split("_");
                    if (2 == arr.length) {
                        lstJobName.add(resultJobName);
                    }
                }
                if (lstJobName.isEmpty()) {
                    if (applicableForAllChr) {
                        return jobName + "_" + chr + "1";
                    } else {
                        return jobName + "_1";
                    }
                } else {
                    // Shorter names sort first, so "job_10" comes after "job_9" and the "last" name
                    // carries the highest number.
                    Collections.sort(lstJobName, Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
                    String lastJobName = lstJobName.get(lstJobName.size() - 1);
                    if (applicableForAllChr) {
                        int index = lastJobName.lastIndexOf("_" + chr);
                        if (index != -1) {
                            // The number is read from after "_<chr>". For example, "job_chr13"
                            // with chr "chr1" gives 3, and the result is "job_chr14". A suffix
                            // that is not a number gives null.
                            String numToAppendStr = lastJobName.substring(index + (chr.length() + 1));
                            Integer numToAppendInt = 0;
                            try {
                                numToAppendInt = Integer.parseInt(numToAppendStr);
                            } catch (NumberFormatException nfe) {
                                return null;
                            }
                            numToAppendInt++;
                            return jobName + "_" + chr + numToAppendInt;
                        }
                    } else {
                        int index = lastJobName.lastIndexOf("_");
                        if (index != -1) {
                            String numToAppendStr = lastJobName.substring(index + 1);
                            Integer numToAppendInt = 0;
                            try {
                                numToAppendInt = Integer.parseInt(numToAppendStr);
                            } catch (NumberFormatException nfe) {
                                return null;
                            }
                            numToAppendInt++;
                            return jobName + "_" + numToAppendInt;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.fatal(new CGHException(1000, e));
        } finally {

            ConnectionManager.closeStatement(preparedStatement);
            ConnectionManager.closeConnection(connection);
        }

        return reRunJobName;
    }

    /**
     * Method used to get Record ids which has annotation on that chromosome
     * 
     * @param chromosome
     *            chromosome
     * @param genomeBuild
     *            genome build
     * @param aberrationFlag
     *            aberration flag
     * @return Record id set
     */
    public ArrayList<String> getRecordIdsOfGenomeWithAllAnnotationOnChr(String chromosome, String genomeBuild, boolean aberrationFlag) {
        PreparedStatement preparedStatment = null;
        Connection conn = null;
        ResultSet resultSet = null;
        ArrayList<String> alRecordIds = new ArrayList<String>();

        String query = DatabaseQueryReader.getQueryForKey("dna.get.signedoff.recordId.from.abrresid.of.genome.build.All.Annotations");

        try {
            conn = ConnectionManager.getConnection();
            preparedStatment = conn.prepareStatement(query);
            preparedStatment.setString(1, "genomeBuild");
            preparedStatment.setString(2, genomeBuild);
            preparedStatment.setString(3, chromosome);

            objLogger.debug("Start getRecordIdsOfGenomeWithAnnotationOnChr------------- \n");
            objLogger.debug(preparedStatment.toString());
            objLogger.debug("End getRecordIdsOfGenomeWithAnnotationOnChr------------- \n");

            resultSet = preparedStatment.executeQuery();

            if (resultSet != null) {

                while (resultSet.next()) {
                    alRecordIds.add(resultSet.getString(1));
                }
            }

            ConnectionManager.closeStatement(preparedStatment);
            alRecordIds.trimToSize();
        } catch (Exception exception) {
            objLogger.debug(new CGHException(1000, exception));
            exception.printStackTrace();
        } finally {
            ConnectionManager.closeAll(conn, preparedStatment, resultSet);
        }

        return alRecordIds;
    }

    /*
     * Getting connection to MST schema
     */
    public Connection getconnection() {
        return ConnectionManager.getConnection();
    }

    public void addMSTNotes(Map<String, List<Note>> noteMap, String recID) {
        try {
            PersistenceManager.getReference().setValue("Record", recID, "delete_interval_notes", noteMap, null);
        } catch (CGHException e) {
            e.printStackTrace();
        }
    }

    /*
     * Save sample notes of the record
     */
    public void addSampleNotes(String recordID, List<Note> notesList) {
        Object obj = ws.get(CytoWorkspaceKeys.IS_SAMPLE_NOTES_DELETED);
        if (notesList != null && (!notesList.isEmpty() || obj != null)) {
            ws.set(CytoWorkspaceKeys.IS_SAMPLE_NOTES_DELETED, null);
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

            // ClearOldNotes
            Object[] obje = { recordID };
            String query = DatabaseQueryReader.getQueryForKey("cyto.delete.sample.notes.for.record");
            jdbcTemplate.update(query, obje);

            for (Note note : notesList) {

                String query1 = DatabaseQueryReader.getQueryForKey("cyto.insert.sample.notes.for.record");
                Object[] obj1 = { note.getNoteId(), recordID, note.getText(), note.getUserID(), new Timestamp(note.getTime().getTime()), Boolean.valueOf(note.isShowInReport()) };
                jdbcTemplate.update(query1, obj1);
            }
        }
    }
    

    public List<Note> getNotes(String intervalId,String recordId) {
        List<Note> noteList = new ArrayList<Note>();

        PreparedStatement ps = null;
        ResultSet rs = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.interval.note");
        Connection connection = ConnectionManager.getConnection();

        try {
            ps = connection.prepareStatement(strQuery);
            ps.setString(1, intervalId);
            ps.setString(2, recordId);
            rs = ps.executeQuery();
            Note tempNote = null;
            while (rs.next()) {
                tempNote = new Note();
                tempNote.setNoteId(rs.getString(1));
                tempNote.setIntervalId(rs.getString(2));
                tempNote.setResultId(rs.getString(3));
                tempNote.setType(rs.getString(4));
                tempNote.setText(rs.getString(5));
                tempNote.setUserID(rs.getString(6));
                tempNote.setTime(rs.getTimestamp(7));
                tempNote.setShowInReport(rs.getString(8).equalsIgnoreCase("t"));
                tempNote.setAbrIntervalNote(rs.getString(9).equalsIgnoreCase("t"));
                tempNote.setSnpIntervalNote(rs.getString(10).equalsIgnoreCase("t"));
                noteList.add(tempNote);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }
        return noteList;
    }
    
    public List<Note> getNotes(String recordId) {
        List<Note> noteList = new ArrayList<Note>();

        PreparedStatement ps = null;
        ResultSet rs = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.all.interval.note");
        Connection connection = ConnectionManager.getConnection();

        try {
            ps = connection.prepareStatement(strQuery);
            ps.setString(1, recordId);
            rs = ps.executeQuery();
            Note tempNote = null;
            while (rs.next()) {
                tempNote = new Note();
                tempNote.setNoteId(rs.getString(1));
                tempNote.setIntervalId(rs.getString(2));
                tempNote.setResultId(rs.getString(3));
                tempNote.setType(rs.getString(4));
                tempNote.setText(rs.getString(5));
                tempNote.setUserID(rs.getString(6));
                tempNote.setTime(rs.getTimestamp(7));
                tempNote.setShowInReport(rs.getString(8).equalsIgnoreCase("t"));
                tempNote.setAbrIntervalNote(rs.getString(9).equalsIgnoreCase("t"));
                tempNote.setSnpIntervalNote(rs.getString(10).equalsIgnoreCase("t"));
                noteList.add(tempNote);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }
        return noteList;
    }

    /**
     * get the notes of an interval into List
     * 
     * @param intervalId
     *            interval id
     * @param recordId
     *            recordId, the selected record is used when null
     * @return List
     */
    public List<Note> getMSTNotes(String intervalId, String recordId) {
        List<Note> noteList = null;
        if (recordId == null) {
            recordId = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getRecordId();
        }
        try {
            noteList = (List<Note>) PersistenceManager.getReference().getValue("Record", recordId, "GET_INTERVAL_NOTE_BY_RECORD_ID_AND_INTERVAL_ID", intervalId);
        } catch (CGHException e) {
            e.printStackTrace();
            noteList = new ArrayList<Note>();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
            noteList = new ArrayList<Note>();
        }
        return noteList;
    }

    /**
     * get all interval notes of the record into List
     * 
     * @param recordId
     *            recordId
     * @return List
     */
    public List<Note> getMSTNotes(String recordId) {
        List<Note> noteList = null;
        try {
            int state = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getState();

            // for records in state 2 the state is passed on to the lookup
            if (2 == state) {

                noteList = (List<Note>) PersistenceManager.getReference().getValue("Record", recordId, "GET_INTERVAL_NOTE_BY_RECORD_ID", 2);

            } else {

                noteList = (List<Note>) PersistenceManager.getReference().getValue("Record", recordId, "GET_INTERVAL_NOTE_BY_RECORD_ID", null);
            }
        } catch (CGHException e) {
            e.printStackTrace();
            noteList = new ArrayList<Note>();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
            noteList = new ArrayList<Note>();
        }
        return noteList;
    }

    /**
     * Add created interval to temp table
     * 
     * @param recordID
     *            record id
     * @param start
     *            start
     * @param end
     *            end
     * @param intervalID
     *            interval id
     * @param intervalTypeID
     *            interval type id
     * @param intervalTypeName
     *            interval type name
     * @param probeNo
     *            probe no
     * @param score
     *            score
     * @param status
     *            status
     * @param padded
     *            padded
     * @param region
     *            region
     * @param probeName
     *            probe name
     * @param sampleName
     *            sample name
     * @param sampleId
     *            sample id
     * @param seqName
     *            seq name
     * @param startSignedLogRatio
     *            start signed log ratio
     * @param endSignedLogRatio
     *            end signed log ratio
     * @param gain
     *            gain
     * @param startMarker
     *            start marker
     * @param endMarker
     *            end marker
     * @param note
     *            note
     * @param suppress
     *            suppress
     * @param VibNotes
     *            VibNotes
     * @param startMarkerIndex
     *            start marker index
     * @param endMarkerIndex
     *            end marker index
     * @param loss
     *            loss
     * @param occurrences
     *            occurrences
     * @param qualityFactor
     *            quality factor
     * @param notes
     *            notes
     * @param owner
     *            owner
     * @param autoSuppressFlag
     *            auto suppress flag
     * @param classification
     *            classification
     * @param date
     *            date
     * @param VibChr
     *            VibChr
     * @param aberrationID
     *            aberration ID
     */
    public void addNewInterval(String recordID, int start, int end, String intervalID, int intervalTypeID, String intervalTypeName, int probeNo,
            float score, String status, boolean padded, String region, String probeName, String sampleName, String sampleId, String seqName,
            int startSignedLogRatio, int endSignedLogRatio, double gain, int startMarker, int endMarker, int note, boolean suppress,
            String VibNotes, int startMarkerIndex, int endMarkerIndex, double loss, int occurrences, double qualityFactor, String notes,
            String owner, boolean autoSuppressFlag, String classification, Date date, String VibChr, String aberrationID) {

        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

        String tempIntervalQuery = DatabaseQueryReader.getQueryForKey("dna.insert.interval.temp");
        Object[] tempIntervalObject = { sampleName, sampleId, Integer.parseInt(recordID), start, end,
                MSTUtil.getIntervalTypeInteger(intervalTypeName), probeNo, score, padded,
                startSignedLogRatio, endSignedLogRatio, gain,

                loss, occurrences, note, MSTUtil.getIntervalStateInt(status), qualityFactor,

                region, notes, owner, autoSuppressFlag, null, date, VibChr.substring("chr".length()), aberrationID };
        int intervalAdded = jdbcTemplate.update(tempIntervalQuery, tempIntervalObject);

        if (intervalAdded > 0) {
            String tempIntervalQuery1 = DatabaseQueryReader.getQueryForKey("dna.insert.interval.temp1");
            Object[] tempIntervalObject1 = { sampleName, sampleId, startMarker, endMarker, startMarkerIndex,
                    endMarkerIndex, VibNotes, date };
            jdbcTemplate.update(tempIntervalQuery1, tempIntervalObject1);

        }
    }

    /**
     * Remove checked out record's data from the temp interval tables
     * 
     * @param recordId
     *            record id
     */
    public void unDoCheckOut(String recordId) {
        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
        String query;
        query = DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval1");
        jdbcTemplate.update(query, recordId);
        query = DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval2");
        jdbcTemplate.update(query, recordId);
    }

    /**
     * For checking out new changes are made by copying data to temp table
     */
    @Transactional(value = "txManager")
    public void copyIntervalTableToTemp(String recordid) {

        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

        String query;
        // delete prev all temp added values
        query = DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval1");
        jdbcTemplate.update(query, recordid);
        query = DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval2");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.copy.interval.to.temp1");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.copy.interval.to.temp2");
        jdbcTemplate.update(query, recordid);

    }

    /**
     * Deletes the record's old interval values, copies the temp values in
     * their place and then clears the temp values
     * 
     * @param recordid
     *            record id
     */
    @Transactional(value = "txManager")
    public void copyTempIntervalToIntervalTable(String recordid) {

        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

        String query;

        query = DatabaseQueryReader.getQueryForKey("cyto.delete.interval1");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.delete.interval2");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.copy.temp.to.interval1");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.copy.temp.to.interval2");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval1");
        jdbcTemplate.update(query, recordid);

        query = DatabaseQueryReader.getQueryForKey("cyto.delete.temp.interval2");
        jdbcTemplate.update(query, recordid);

    }

    /**
     * Edit interval and update in db for checked out records
     * 
     * @param start
     *            start
     * @param end
     *            end
     * @param score
     *            score
     * @param status
     *            status
     * @param recordID
     *            record id
     * @param startIndex
     *            start index
     * @param endIndex
     *            end index
     * @param startMarker
     *            start marker
     * @param endMarker
     *            end marker
     * @param markers
     *            markers
     * @param occurrences
     *            occurrences
     * @param note
     *            note
     * @param qualFactor
     *            qualFactor
     * @param notes
     *            notes
     */
    public void editInterval(int start, int end, float score, String status, String recordID, int startIndex, int endIndex,
            int startMarker, int endMarker, int markers, int occurrences, int note, String qualFactor, String notes) {

        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

        String query = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval");
        Object[] obj = { start, end, score, MSTUtil.getIntervalStateInt(status), startMarker,

        endMarker, markers, qualFactor, notes, recordID
        };
        jdbcTemplate.update(query, obj);

    }

    /**
     * update suppression for the interval
     * 
     * @param recordID
     *            recordID
     * @param suppress
     *            suppress
     */
    public void updateIntervalSupress(String recordID, boolean suppress) {
        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

        String query = DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.supress");
        Object[] obj = { suppress, recordID, suppress };
        jdbcTemplate.update(query, obj);
    }

    /**
     * update suppress of all intervals
     * 
     * @param recordID
     *            recordID
     * @param intervalId
     *            interval Id
     * @param suppress
     *            suppress
     */
    public void updateIntervalSupress(String recordID, String intervalId, boolean suppress) {

        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.supress.all");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setBoolean(1, suppress);
            ps.setString(2, recordID);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }
    }

    /**
     * Unsuppress all the records
     * 
     * @param recordID
     *            record ID
     * @param suppress
     *            suppress
     */
    public void updateIntervalUnSupress(String recordID, boolean suppress) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.supress.all");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setBoolean(1, suppress);
            ps.setString(2, recordID);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }

    }

    /**
     * Add tag(classification), a ";" is appended to the classification
     * 
     * @param recordID
     *            record ID
     * @param intervalId
     *            interval id
     * @param classification
     *            classification
     * @param abrTypeName
     *            abr type name
     */
    public void addIntervalClassification(String recordID, String intervalId, String classification, String abrTypeName) {
        JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();

        String updateTempIntervalClassificationQuery = DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.classification");
        Object[] tempIntervalClassificationObject = { classification + ";", intervalId };

        jdbcTemplate.update(updateTempIntervalClassificationQuery, tempIntervalClassificationObject);

    }

    /**
     * remove classification from tag string
     * 
     * @param recordID
     *            record ID
     * @param intervalId
     *            interval id
     * @param classification
     *            classification
     * @param abrTypeName
     *            abr type name
     */
    public void removeIntervalClassification(String recordID, String intervalId, String classification, String abrTypeName) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.classification");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setString(1, classification);
            ps.setString(2, intervalId);
            ps.executeUpdate();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }

    }

    /**
     * update all intervals with provide classification
     * 
     * @param recordID
     *            record ID
     * @param classification
     *            classification
     */
    public void updateIntervalAllClassification(String recordID, String classification) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.classification.all");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setString(1, classification);
            ps.setString(2, recordID);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }

    }

    /**
     * getRowStartIndexForChromosomes
     * 
     * @param record
     *            record
     * @return Map<Integer, Integer>
     */
    public Map<Integer, Integer> getRowStartIndexForChromosomes(com.telvizo.cgh.dal.entity.Record record) {

        Map<Integer, Integer> rowIndexes = new HashMap<Integer, Integer>();
        int prevChrCount = 0;
        for (int iter = 0; iter < 24; iter++) {

            prevChrCount += ((Integer) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                    DatabaseQueryReader.getQueryForKey("cyto.get.interval.count.for.record.chr"), new Object[] { record.getRecordId(), iter },
                    Integer.class)).intValue();

            rowIndexes.put(iter, prevChrCount);
        }

        return rowIndexes;
    }

    public void updateIntervalSupressByChromosome(String chr, String recordId, boolean isSuppressed) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.supress.all.per.chromosome");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setBoolean(1, isSuppressed);
            ps.setString(2, recordId);
            ps.setString(3, chr);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }
    }

    public void updateIntervalUnSupressByChromosome(String chr, String recordId, boolean isSuppressed) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.update.temp.interval.unsupress.all.per.chromosome");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setBoolean(1, isSuppressed);
            ps.setString(2, recordId);
            ps.setString(3, chr);
            ps.executeUpdate();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }

    }

    public void deleteSingleTempInterval(String aberrationId) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.delete.temp.single.interval");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setString(1, aberrationId);
            ps.executeUpdate();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }
    }

    public boolean updateIntervalAutoSupress(HashMap<String, Boolean> intervals) {
        boolean isError = false;

        // Update the suppress flag of each interval in the temp interval table
        try {
            JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
            for (Map.Entry<String, Boolean> entry : intervals.entrySet()) {
                Object[] interObject = { entry.getValue(), entry.getKey(), entry.getValue() };
                String deleteIntervalQuery = DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.supress");
                jdbcTemplate.update(deleteIntervalQuery, interObject);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            isError = true;
        }

        if (!isError) {
            return true;
        } else {
            return false;
        }
    }

    public int getIntervalCount(com.telvizo.cgh.dal.entity.Record record) {
        Connection conn = ConnectionManager.getConnection();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            String sql = DatabaseQueryReader.getQueryForKey("dna.get.count.for.aberrant.intervals");

            preparedStatement = conn.prepareStatement(sql);
            preparedStatement.setString(1, record.getAberrationResultID());
            resultSet = preparedStatement.executeQuery();
            resultSet.next();
            return resultSet.getInt(1);
        } catch (SQLException exception) {
            exception.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(preparedStatement);
            ConnectionManager.closeConnection(conn);
        }
        return 0;
    }

    public boolean checkIfChrBitSetExists(String recordId, String chromosome) {

        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String strQuery = DatabaseQueryReader.getQueryForKey("dna.is.chrbitset.exists");
            connection = ConnectionManager.getConnection();
            ps = connection.prepareStatement(strQuery);
            ps.setString(1, recordId);
            ps.setString(2, chromosome);
            rs = ps.executeQuery();

            if (rs == null) {
                return false;
            }

            while (rs.next()) {
                return true;
            }
        } catch (Exception sqlException) {
            sqlException.printStackTrace();
        } finally {

            ConnectionManager.closeAll(connection, ps, rs);
        }

        return false;
    }

    public void updateChrBitSet(String recordId, String chromosome, Object chrbitset, String bridge) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        String strQuery = DatabaseQueryReader.getQueryForKey("dna.update.record.chrbitset");
        try {
            ps = connection.prepareStatement(strQuery);

            ps.setBytes(1, CGHUtil.serialize(chrbitset));
            ps.setString(2, AbstractPersistenceType.getInstance().getOwnerId());
            ps.setString(3, recordId);
            ps.setString(4, chromosome);
            ps.executeUpdate();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }

        try {
            RDBMSDiskCache.getInstance().setValue("Record", recordId + "_" + chromosome, "CHROMOSOME_BITSET", chrbitset, null);
        } catch (CGHException e) {
            e.printStackTrace();
        }

    }

    public ArrayList<String> getTracksCurrentState() {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<String> ids = new ArrayList<String>();

        String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.tracks.current.state");
        try {
            ps = connection.prepareStatement(strQuery);
            ps.setInt(1, 1);

            rs = ps.executeQuery();

            while (rs != null && rs.next()) {
                String id = rs.getString(1);
                if (id != null && id.trim().length() != 0) {
                    ids.add(id);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(ps);
            ConnectionManager.closeConnection(connection);
        }
        return ids;
    }

    public void updateTracksCurrentState(Set<String> selectedTracks, int status){
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        try {
            for(String selectedTrackName : selectedTracks){
                // A fresh statement is prepared and closed for each track. The finally block
                // closes the last statement again and then the connection.
                objPreparedStatement = objConnection.prepareStatement(DatabaseQueryReader
                        .getQueryForKey("dna.update.tracks.current.state"));
                Calendar objCalendar = Calendar.getInstance(Locale.ENGLISH);
                Date date = objCalendar.getTime();
                // The timestamp is passed as text in the form "dd-MMM-yyyy hh:mm:ss" with English
                // month names, for example "05-Mar-2021 02:07:09". The first parameter is this
                // timestamp, followed by the status, the current user's person id and the trimmed
                // track name.
                String dateString = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss",Locale.ENGLISH).format(date);
                objPreparedStatement.setString(1, dateString);
                objPreparedStatement.setInt(2, status);
                objPreparedStatement.setString(3, CGHDBUtil.getPersonIdForCurrentUser());
                objPreparedStatement .setString(4, selectedTrackName.trim());
                objPreparedStatement.executeUpdate();
                ConnectionManager.closeStatement(objPreparedStatement);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }
    }

    /**
     * This method adds newly selected track names to the reporting database which will be used for auto updation
     * @param selectedTracks selected tracks to be saved in db for auto updation
     */
    public void addNewTracksForAutoUpdation(HashSet<String> selectedTracks){
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        ResultSet objResultSet = null;
        ArrayList<String> dbSavedTracks = new ArrayList<String>();
        // The list read here is the only source of truth for which names count as already stored.
        // If this query fails, the list stays empty and every selected track is inserted.
        String query = "select track_name from cyto_auto_update_tracks";

        //get existing tracks for auto updation
        try {
            objPreparedStatement = objConnection.prepareStatement(query);
            objResultSet = objPreparedStatement.executeQuery();
            while (objResultSet.next()) {
                dbSavedTracks.add(objResultSet.getString(1));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(objResultSet);
            ConnectionManager.closeStatement(objPreparedStatement);
        }

        String insertQuery = DatabaseQueryReader.getQueryForKey("dna.add.tracks.for.auto.updation");
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss",Locale.ENGLISH);
        try {
            objPreparedStatement = objConnection.prepareStatement(insertQuery);
            for(String selectedTrackName : selectedTracks){
                // Only names not already stored are inserted, so calling this again with the same
                // selection adds nothing new. The stored names are compared exactly, without
                // trimming.
                if(!dbSavedTracks.contains(selectedTrackName)){
                    objPreparedStatement.setString(1, selectedTrackName);
                    // The date is formatted separately for each inserted row, so rows in one call
                    // can carry slightly different times.
                    objPreparedStatement.setString(2, format.format(new Date()));
                    // New tracks are saved with state 1, the counterpart of the 0 written when
                    // auto updating stops.
                    objPreparedStatement.setInt(3, 1);
                    objPreparedStatement.setString(4, CGHDBUtil.getPersonIdForCurrentUser());
                    objPreparedStatement.executeUpdate();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }
    }

    /**
     * This method deletes selected track names that are not in cyto_tracks from the reporting database
     * and resets the current state of the others, to stop their auto updation
     * @param selectedTracks selected tracks to be deleted from db
     */
    public void deleteTracksForAutoUpdation(HashSet<String> selectedTracks){
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        ResultSet objResultSet = null;
        ArrayList<String> dbSavedTracks = new ArrayList<String>();
        HashSet<String> toBeUpdatedTracks = new HashSet<String>();
        String query = "select name from cyto_tracks";

        //get existing tracks
        try {
            objPreparedStatement = objConnection.prepareStatement(query);
            objResultSet = objPreparedStatement.executeQuery();
            while (objResultSet.next()) {
                dbSavedTracks.add(objResultSet.getString(1));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(objPreparedStatement);
        }

        String insertQuery = DatabaseQueryReader.getQueryForKey("dna.delete.tracks.for.auto.updation");
        try {
            objPreparedStatement = objConnection.prepareStatement(insertQuery);
            for(String selectedTrackName : selectedTracks){
                // A selected track that is no longer in cyto_tracks has its auto-update row
                // deleted. A track that still exists keeps its row and is only switched off by
                // setting its state to 0. Matching is by exact, case-sensitive name.
                if(!dbSavedTracks.contains(selectedTrackName)){
                    objPreparedStatement.setString(1, selectedTrackName);
                    objPreparedStatement.executeUpdate();
                } else {
                    toBeUpdatedTracks.add(selectedTrackName);
                }
            }
            // The state reset runs through updateTracksCurrentState, which opens its own
            // connection. It happens after all deletes, and it runs even when the set is empty, in
            // which case it does nothing.
            updateTracksCurrentState(toBeUpdatedTracks, 0);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The statement from the select phase was already closed, so this closes the delete
            // statement before the shared connection is released.
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }
    }

    public String getIntervalMoreInfo(String chromosome, int start, int stop, boolean overlap, String recordId) {
        String query = null;
        if (overlap) {
            query = "dna.get.searched.record.more.info.overlap.new.db";
        } else {
            query = "dna.get.searched.record.more.info.contained.new.db";
        }

        final StringBuilder intervals = new StringBuilder();
        intervals.append("<html><body>");
        intervals.append("Below Intervals fall under chromosome : " + chromosome + " and start : " + start + " stop : " + stop + "<br>");
        try {
            if (overlap) {
                // The overlap query takes the start and stop pair three times after the record id
                // and chromosome number. The array must keep this exact order to line up with the
                // placeholders.
                NewDatabaseConnectionManager
                        .getJDBCTemplate()
                        .query(DatabaseQueryReader.getQueryForKey(query),
                                new Object[]{recordId,
                                        chromosome.replace("chr", ""),
                                        start, stop,
                                        start, stop,
                                        start, stop
                                },
                                new ResultSetExtractor() {
                                    @Override
                                    public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
                                        while (resultSet.next()) {
                                            intervals.append(chromosome);
                                            intervals.append(":");
                                            intervals.append(resultSet.getInt(2));
                                            intervals.append("-");
                                            intervals.append(resultSet.getInt(3));
                                            intervals.append(" Type : ");
                                            String type = "";
                                            // Type codes 1 to 5 map to Amplification, Deletion,
                                            // Gain, Loss and LOH. Any other code leaves the type
                                            // text empty.
                                            if (resultSet.getInt(4) == 1)
                                                type = "Amplification";
                                            else if (resultSet.getInt(4) == 2)
                                                type = "Deletion";
                                            else if (resultSet.getInt(4) == 3)
                                                type = "Gain";
                                            else if (resultSet.getInt(4) == 4)
                                                type = "Loss";
                                            else if (resultSet.getInt(4) == 5)
                                                type = "LOH";
                                            intervals.append(type);
                                            intervals.append("<br>");
                                        }
                                        return null;
                                    }
                                });
            } else {
                // The contained query binds the record id, the chromosome number, the start and
                // the stop, each once and in that order.
                NewDatabaseConnectionManager
                        .getJDBCTemplate()
                        .query(DatabaseQueryReader.getQueryForKey(query),
                                new Object[]{
                                        recordId,
                                        chromosome.replace("chr", ""),
                                        start,
                                        stop,
                                },
                                new ResultSetExtractor() {
                                    @Override
                                    public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
                                        while (resultSet.next()) {
                                            intervals.append(chromosome);
                                            intervals.append(":");
                                            intervals.append(resultSet.getInt(2));
                                            intervals.append("-");
                                            intervals.append(resultSet.getInt(3));
                                            intervals.append(" Type : ");
                                            String type = "";
                                            if (resultSet.getInt(4) == 1)
                                                type = "Amplification";
                                            else if (resultSet.getInt(4) == 2)
                                                type = "Deletion";
                                            else if (resultSet.getInt(4) == 3)
                                                type = "Gain";
                                            else if (resultSet.getInt(4) == 4)
                                                type = "Loss";
                                            else if (resultSet.getInt(4) == 5)
                                                type = "LOH";
                                            intervals.append(type);
                                            intervals.append("<br>");
                                        }
                                        return null;
                                    }
                                });
            }
            // The closing tags are appended only when the query succeeds. If an exception occurs,
            // the caller receives the partial HTML built up to that point.
            intervals.append("</body></html>");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return intervals.toString();
    }

    public String getIntervalMoreInfo(String recordId, String geneName) {
        String query = DatabaseQueryReader.getQueryForKey("dna.get.searched.record.more.info.geneName.new.db");
        // values are passed as bind parameters; "??" stands for the literal ? operator
        query = query + "?? ? and r.recordid = ? limit 1";

        final StringBuilder intervals = new StringBuilder();
        intervals.append("<html><body>");
        intervals.append("Below Intervals fall under gene name : " + geneName + "<br>");
        try {
            NewDatabaseConnectionManager
                    .getJDBCTemplate()
                    .query(query, new Object[]{String.valueOf(geneName), String.valueOf(recordId)}, new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
                            while (resultSet.next()) {
                                // The first column is a zero-based chromosome index, so it is
                                // shifted by one before it is turned into a display name.
                                intervals.append(CGHUtil.getChromosomeName(resultSet.getInt(1) + 1));
                                intervals.append(":");
                                intervals.append(resultSet.getInt(2));
                                intervals.append("-");
                                intervals.append(resultSet.getInt(3));
                                intervals.append(" Type : ");
                                String type = "";
                                if (resultSet.getInt(4) == 1)
                                    type = "Amplification";
                                else if (resultSet.getInt(4) == 2)
                                    type = "Deletion";
                                else if (resultSet.getInt(4) == 3)
                                    type = "Gain";
                                else if (resultSet.getInt(4) == 4)
                                    type = "Loss";
                                else if (resultSet.getInt(4) == 5)
                                    type = "LOH";
                                intervals.append(type);
                                intervals.append("<br>");
                            }
                            return null;
                        }
                    });
            intervals.append("</body></html>");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return intervals.toString();
    }

    /**
     * This method will return those intervals which has non-NaN probes count above passed in minimum number of probe
     * @param recordId record id
     * @param minProbesCount minimum number of non-NaN probes
     * @return the matching intervals
     */
    public List<MSTInterval> getIntervalsAboveNumberOfProbes(final String recordId, final int minProbesCount){
        final List<MSTInterval> intervalList = new ArrayList<MSTInterval>();
        final com.telvizo.cgh.dal.entity.Record record = WorkSpace.getInstance().getRecords().getRecordById(recordId);
        String query = DatabaseQueryReader.getQueryForKey("cyto.get.interval.by.no.of.probes");
        // The list is filled inside the extractor and returned directly. The return value of the
        // template call is not needed.
        NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[]{recordId, minProbesCount}, new ResultSetExtractor() {
            @Override
            public Object extractData(ResultSet objResultSet) throws SQLException, DataAccessException {
                while (objResultSet.next()) {
                    // The chromosome name is stored without its prefix. "chr" is added back so it
                    // can be resolved against the record's genome build, and the result is made
                    // zero-based. The record is looked up from the workspace, so it must be loaded
                    // there before this method is called.
                    int chromosomeIndex = CGHUtil.getChrAsInt(record.getGenomeBuild(),"chr" + objResultSet.getString("chrname")) -1;
                    MSTInterval mstInt = MSTInterval.createIntervalWithBegEndIndexes(chromosomeIndex, objResultSet.getInt("begin_index"), objResultSet.getInt("end_index"), objResultSet.getInt("start"), objResultSet.getInt("stop"), objResultSet.getInt("non_nan_probes"));
                    intervalList.add(mstInt);
                }
                return intervalList;
            }
        });
        // This is empty when no interval reaches the minimum non-NaN probe count.
        return intervalList;
    }

    /**
     * Method to check if workflow/reports is being generated or in waiting/running state
     *
     * @return true if a workflow job is running or waiting
     */
    public boolean isWorkflowRunningOrWaiting() {
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        ResultSet objResultSet = null;
        boolean isExists = false;
        try {
            objPreparedStatement = objConnection
                    .prepareStatement(DatabaseQueryReader
                            .getQueryForKey("dna.get.cyto.count.workflow.job.by.status.and.machine"));
            objResultSet = objPreparedStatement.executeQuery();
            // Only the first row's "count" column is read. The result is false when there is no
            // row, the count is zero, or a SQL error occurs.
            if (objResultSet != null && objResultSet.next()) {
                if (objResultSet.getInt("count") > 0) {
                    isExists = true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(objResultSet);
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }
        return isExists;
    }

    public String getValueFromDBSchema(final String key){
        // The empty string is returned both when the key has no row and when any other error
        // occurs. A stored empty value cannot be told apart from a missing key.
        String value = "";
        try {
            value = (String) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader
                    .getQueryForKey("cyto.get.value.from.dbschema"),
                    new String[]{key},
                    String.class);
        } catch (EmptyResultDataAccessException queryException) {
            logger.debug("no value returned for the query : cyto.get.value.from.dbschema : " + key);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return value;
    }

	public void updateDBSchemaForKey(Connection conn, String key, String value, boolean isForGenomeBuild) {
        try {
            String queryForKey = "update.dbschema.for.name";
            String query = DatabaseQueryReader.getQueryForKey(queryForKey);
            // The new value binds first and the key binds second, matching the update's
            // placeholders. Failures are printed and not propagated to the caller.
            NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[] { value, key });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Method to find the highest count appended to names of part arrays or templates, used by the rename dialog
     * @param startsWithText name after which the count is appended
     * @param isPartArray true for part arrays, false for templates
     * @return the highest count found
     */
    public int getHighestAutoRenamCount(String startsWithText, boolean isPartArray){
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        ResultSet objResultSet = null;
        String name = null;
        String countVal = null;
        int maxVal = 0;
        int countValInt = 0;
        try {
            String query = "";
            //when re-naming new part array
            if (isPartArray) {
                query = DatabaseQueryReader.getQueryForKey("dna.get.highest.rename.array.count");
            //when re-naming template for selected set of records
            } else {
                query = DatabaseQueryReader.getQueryForKey("dna.get.highest.template.name.count");
            }
            objPreparedStatement = objConnection.prepareStatement(query);
            // The prefix is turned into a LIKE pattern with a trailing wildcard. This matches
            // every stored name that starts with the text, including the text followed by
            // non-digits.
            objPreparedStatement.setString(1, startsWithText + '%');
            objResultSet = objPreparedStatement.executeQuery();
            while (objResultSet.next()) {
                name = objResultSet.getString(1);
                // The suffix after the prefix is parsed as the count. For example, with the prefix
                // "Array_", the name "Array_12" yields 12. A suffix such as "Array_b", or an empty
                // suffix from an exact match, is not a number and is skipped. If nothing matches,
                // the result is 0.
                countVal = name.substring(startsWithText.length(), name.length());
                try {
                    countValInt = Integer.parseInt(countVal);
                    if (countValInt > maxVal) {
                        maxVal = countValInt;
                    }
                } catch (NumberFormatException exception) {
                    logger.debug("not a valid int to parse");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(objResultSet);
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }

        return maxVal;
    }

    /**
     * Method to get the records signed off for a genome build
     *
     * @param  genomeBuild selected genome build
     * @return all records signed off for selected genome build
     */
    public int getAllValidSignOffReviewedRecordsWithoutTransaction(String genomeBuild) {
        try {
            // Status 4 with the given genome build selects the signed-off records. Any persistence
            // failure is reported as a count of 0.
            return (Integer) PersistenceManager.getReference().getValue("Record",
                    "GET_RECORD_BY_GENOME_AND_STATUS", "GET_RECORD_BY_GENOME_AND_STATUS",
                    new Object[] { 4, genomeBuild });
        } catch (CGHException e) {
            e.printStackTrace();
            return 0;
        } catch (IncompleteImportException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the ids of the given records that match the single cell global display name and analysis method
     */
    public List<String> getPairedSingleCellRecordId(String name, String metricName, String qualityMetricName, List<com.telvizo.cgh.dal.entity.Record> records ) {
        List<String> recordIdsList = new ArrayList<String>();
        String key = metricName;
        // A metric name that is not a single cell global display name returns an empty list
        // without querying. Other names are normalised first.
        if(CytoUtil.isNotSingleCellGlobalDisplayName(key)) {
            return recordIdsList;
        } else {
            key = CytoUtil.updateSingleCellGlobalDisplayName(key);
        }
        String query = DatabaseQueryReader.getQueryForKey("cyto.get.record.id.from.gdn.analysis.method");
        NewDatabaseConnectionManager.getJDBCTemplate().query(query,
                new Object[]{qualityMetricName, key},
                new ResultSetExtractor() {
                    @Override
                    public Object extractData(ResultSet objResultSet) throws SQLException, DataAccessException {
                        while (objResultSet.next()) {
                            // Only ids that belong to the passed records are kept. An id is added
                            // once for each matching record, so duplicates in the input produce
                            // duplicate ids.
                            for (com.telvizo.cgh.dal.entity.Record record : records) {
                                if (objResultSet.getString(1).equals(record.getRecordId())) {
                                    recordIdsList.add(objResultSet.getString(1));
                                }
                            }
                        }
                        return null;
                    }
                });
        return recordIdsList;
    }

    public boolean isIntervalSuppress(String trackName, boolean isTempInterval) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement preparedStatement = null;
        boolean isIntervalSuppressed = false;
        String query = null;
        ResultSet rs = null;
        try {
            if (isTempInterval) {
                query = "dna.select.temp.interval.supress";
            } else {
                query = "dna.select.interval.supress";
            }

            preparedStatement = connection
                    .prepareStatement(DatabaseQueryReader
                            .getQueryForKey(query));
            preparedStatement.setString(1, trackName);
            rs = preparedStatement.executeQuery();
            // The suppression flag is taken from the first column of the first row. False is
            // returned only when a SQL error occurs.
            rs.next();
            return rs.getBoolean(1);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(rs);
            ConnectionManager.closeStatement(preparedStatement);
            ConnectionManager.closeConnection(connection);
        }
        return isIntervalSuppressed;
    }

    /**
     * Fetches the intervals from database
     *
     * @param trackname
     *            Name of the track
     * @param chromosome
     *            chromosome name, e.g. chr1 or chrX
     * @param recordPos
     *            position of the record
     * @return Return the List of intervals
     */
    public List<LightTriageInterval> getIntervalsForAberrationRecordForMSV(String trackname, String chromosome, int recordPos) {
        Connection connection = ConnectionManager.getConnection();
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        String query = DatabaseQueryReader.getQueryForKey("dna.get.intervals.from.triage.for.aberrationResult.for.msv");
        final List<LightTriageInterval> listOfIntervals = new ArrayList<LightTriageInterval>();
        @SuppressWarnings("unchecked")
		Map<String, List<Integer>> suppressedIntervalsFeatures = (Map<String, List<Integer>>) WorkSpace.getInstance().get(
	                CytoWorkspaceKeys.SUPRESSED_INTERVALS_BY_RECORD);
        int chrTemp = 0;
        // The name is expected to carry a three-character "chr" prefix. X maps to index 22, Y maps
        // to 23, and numbered chromosomes become zero-based. For example, "chr5" becomes 4. If the
        // suffix is not a number, the exception is printed and the index stays 0, which is
        // chromosome 1.
        String chrNumberStr = chromosome.substring(3);
        if (chrNumberStr.equalsIgnoreCase("x")) {
            chrTemp = 22;
        } else if (chrNumberStr.equalsIgnoreCase("y")) {
            chrTemp = 23;
        } else {
            try {
                chrTemp = Integer.parseInt(chrNumberStr) - 1;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The name is rebuilt from the zero-based index, so "chr5" turns into "chr4" and the query
        // is bound with "4". The query therefore compares against zero-based chromosome numbers,
        // not the caller's label.
        chromosome = "chr" + chrTemp;
        try {
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setString(1, trackname);
            preparedStatement.setString(2, chromosome.substring(3));
            rs = preparedStatement.executeQuery();
            LightTriageInterval interval = null;
            boolean isIntervalSuppress = false;
            while (rs.next()) {
                // Columns 2 to 6 hold start, stop, classification, mean log ratio and the
                // suppressed flag, in that order.
                isIntervalSuppress = rs.getBoolean(6);
                String classification = (rs.getString(4));
                float meanLogRatio = rs.getFloat(5);
                interval = new LightTriageInterval(chrTemp, rs.getInt(2), rs.getInt(3), classification, recordPos, isIntervalSuppress);
                interval.mean = meanLogRatio;
                // The suppressed flag from the database can only be added to, never cleared. It is
                // also set for this record position when the workspace map lists an equal interval
                // under this track name. A missing map or a missing track entry leaves the
                // database value as it is.
                if (suppressedIntervalsFeatures != null
                && suppressedIntervalsFeatures.get(trackname) != null &&
                (suppressedIntervalsFeatures.get(trackname).contains(
                        interval))) {
                interval.isSuppressed.set(recordPos, true);
                }
                listOfIntervals.add(interval);
            }
        } catch (SQLException sql) {
            objLogger.debug(new CGHException(1000, sql));
            sql.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(rs);
            ConnectionManager.closeStatement(preparedStatement);
            ConnectionManager.closeConnection(connection);
        }
        return listOfIntervals;
    }


    /**
     * Method to check if auto workflow/reports is being generated or in waiting/running state
     *
     * @return true if an auto workflow is running or waiting
     */
    public boolean isAutoWorkflowRunningOrWaiting() {
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        ResultSet objResultSet = null;
        boolean isExists = false;
        try {
            objPreparedStatement = objConnection
                    .prepareStatement(DatabaseQueryReader
                            .getQueryForKey("dna.get.autowating.running.workflow.count"));
            objResultSet = objPreparedStatement.executeQuery();
            // Only the first row's "count" column is read. The result is false when there is no
            // row, the count is zero, or a SQL error occurs.
            if (objResultSet != null && objResultSet.next()) {
                if (objResultSet.getInt("count") > 0) {
                    isExists = true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(objResultSet);
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }
        return isExists;
    }

    /**
     * Fetches the protocols
     *
     * @return Return the Map of protocol id and name
     */
    public Map<String, String> getProtocolIdNames() {
        // This returns an empty map when the lookup fails. The error is logged, not thrown.
        Map<String, String> petLevelCytoAnalysis = new HashMap<String, String>();
        try {
            petLevelCytoAnalysis = (Map<String, String>) PersistenceManager.getReference().getValue("FE",
                    null, "GET_PROTOCOL_ID_NAMES", null);
        } catch (Exception e) {
            objLogger.error((new CGHException(e)));
        }
        return petLevelCytoAnalysis;
    }

    /**
     * Fetches the loh intervals for single cell cyto report
     * @param recordId record Id
     * @param chrNames chrNames array
     * @param checkedOutState flag for check out state
     * @return loh intervals map
     */
    public Map<String, List<LightTriageInterval>> getLohIntervals(String recordId, final String[] chrNames,
            boolean checkedOutState) {
        String query = "";
        if(checkedOutState) {
            query = DatabaseQueryReader.getQueryForKey("dna.cyto.intervals.for.checked.out.single.cell.cyto.report");
        } else {
            query = DatabaseQueryReader.getQueryForKey("dna.cyto.intervals.for.single.cell.cyto.report");
        }

        @SuppressWarnings("unchecked")
		Map<String, List<LightTriageInterval>> lightTriageIntervals = (Map<String, List<LightTriageInterval>>) NewDatabaseConnectionManager
                .getJDBCTemplate().query(query, new Object[] { recordId, "0" }, new ResultSetExtractor() {
                    @Override
                    public Object extractData(ResultSet objResultSet) throws SQLException, DataAccessException {
                        Map<String, List<LightTriageInterval>> allIntervalsMap = new HashMap<String, List<LightTriageInterval>>();
                        int chrPos;
                        String chrName;
                        while (objResultSet.next()) {
                            chrPos = objResultSet.getInt("chr");
                            // The "chr" column is used directly as an index into chrNames. Every
                            // value returned by the query must therefore be a valid position in
                            // that array, or extraction fails with an out-of-bounds error.
                            chrName = chrNames[chrPos];
                            LightTriageInterval intervalToAdd = new LightTriageInterval(chrPos,
                                    objResultSet.getInt("start"), objResultSet.getInt("stop"));
                            intervalToAdd.noOfNonNanProbes = objResultSet.getInt("non_nan_probes");
                            intervalToAdd.maxStart = objResultSet.getInt("min_start");
                            intervalToAdd.maxStart = objResultSet.getInt("min_start");
                            intervalToAdd.classification = objResultSet.getString("classifications");
                            intervalToAdd.mean = objResultSet.getFloat("mean_logratio");
                            intervalToAdd.supress = objResultSet.getBoolean("suppressed");
                            intervalToAdd.type = "LOH";
                            List<LightTriageInterval> intListForChr = allIntervalsMap.get(chrName);
                            // A chromosome's list is created on its first interval and reused
                            // after that, so all intervals of one chromosome share one list in
                            // query order. Chromosomes with no intervals get no key in the map at
                            // all.
                            if (intListForChr != null && intListForChr.size() > 0) {
                                intListForChr.add(intervalToAdd);
                            } else {
                                intListForChr = new ArrayList<LightTriageInterval>();
                                intListForChr.add(intervalToAdd);
                                allIntervalsMap.put(chrName, intListForChr);
                            }
                        }
                        return allIntervalsMap;
                    }
                });

        return lightTriageIntervals;
    }

    /**
     * Method to retrieve XML file from Protocol based on Protocol Name
     */
    public String getProtocolXMLFile(String protocolName) {
        Connection objConnection = ConnectionManager.getConnection();
        PreparedStatement objPreparedStatement = null;
        ResultSet objResultSet = null;
        String fileName = null;
        String query = DatabaseQueryReader.getQueryForKey("get.xmlfile.from.protocol");
        try {
            objPreparedStatement = objConnection.prepareStatement(query);
            objPreparedStatement.setString(1, protocolName);
            objResultSet = objPreparedStatement.executeQuery();
            // Only the first matching protocol is used. The result is null when no protocol has
            // this name or when the query fails.
            if (objResultSet.next()) {
                fileName = objResultSet.getString(1);
                return fileName;
            }
        } catch (SQLException e) {
            objLogger.debug(new CGHException(1000, e));
            e.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(objResultSet);
            ConnectionManager.closeStatement(objPreparedStatement);
            ConnectionManager.closeConnection(objConnection);
        }
        return null;
    }

	@Override
	public Map <String, List<NoteInformation>> getIntervalNotes (com.telvizo.cgh.dal.entity.Record currentRecord) {
		Map<String, List<NoteInformation>> notesMap = new LinkedHashMap <String, List<NoteInformation>>();
		Connection conn = null;
		PreparedStatement stmtParams = null;
		PreparedStatement stmtInnterParams = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		List<String> intervalTypes = new ArrayList<String>();
		intervalTypes.add("CGH");
		intervalTypes.add("SNP");
		try {
			conn = ConnectionManager.getConnection();
			String queryParams = null;
			String queryInnerParams = null;
			String getQueryParams = "dna.get.notes.for.record";
			String getInnerQueryParams = "dna.get.interval.info.from.note";
			queryParams = DatabaseQueryReader.getQueryForKey(getQueryParams);
			queryInnerParams = DatabaseQueryReader.getQueryForKey(getInnerQueryParams);
			stmtParams = conn.prepareStatement(queryParams);
			// The same notes query runs once per interval type; each note is kept for a type only
			// if the inner query finds location data for it under that type.
			for (Iterator<String> i = intervalTypes.iterator(); i.hasNext(); ) {
				String type = i.next();
				List<NoteInformation> noteList = new ArrayList<NoteInformation>();
				stmtParams.setString(1, currentRecord.getAberrationResultID());
				rs = stmtParams.executeQuery();
				while (rs.next()) {
					Note note = new Note();
					note.setNoteId(rs.getString(1));
					note.setIntervalId(rs.getString(2));
					note.setResultId(rs.getString(3));
					note.setType(rs.getString(4));
					note.setText(rs.getString(5));
					note.setUserID(rs.getString(6));
					note.setTime(rs.getDate(7));
					note.setShowInReport(rs.getBoolean(8));
					stmtInnterParams = conn.prepareStatement(queryInnerParams);
					stmtInnterParams.setString(1, rs.getString(2));
					stmtInnterParams.setString(2, type);
					rs1 = stmtInnterParams.executeQuery();
					String chrname = null;
					int start = -1;
					int stop = -1;
					// When several rows come back, the last row wins. The first column is a
					// chromosome index into the record's names array and must be a valid numeric
					// index.
					while (rs1.next()) {
						chrname = currentRecord.getChrNames()[Integer.parseInt(rs1.getString(1))];
						start = rs1.getInt(2);
						stop = rs1.getInt(3);
					}
					// A note with no matching interval keeps the -1 and null defaults and is left
					// out.
					if (chrname!= null && start != -1 && stop != -1) {
						NoteInformation noteInfo = new NoteInformation(note, chrname, start, stop);
						noteList.add(noteInfo);
					}
					rs1.close();
					stmtInnterParams.close();
				}
				notesMap.put(type, noteList);
				stmtParams.clearParameters();
			}
		} catch (SQLException e) {
			objLogger.error(e);
			return notesMap;
		} finally {
			// The outer and inner resources are closed separately because the inner statement is
			// replaced per note.
			ConnectionManager.closeAll(conn, stmtParams, rs);
			ConnectionManager.closeAll(conn, stmtInnterParams, rs1);
		}

		return notesMap;
	}

	@Override
	public List<String> getAllIntervalNotes () {
		final List<String> notesList = new ArrayList<String>();
		String getQueryParams = "dna.get.all.interval.note.text.new.db";
		try {
			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			String queryParams = DatabaseQueryReader.getQueryForKey(getQueryParams);
			jdbcTemplate.query(queryParams, new ResultSetExtractor() {

				@Override
				public Object extractData (ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						notesList.add(rs.getString(1));
					}
					return null;
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return notesList;
	}
	
	public List<String> getAllSampleNotesTitle(){
		final List<String> notesList = new ArrayList<String>();
		String getQueryParams = "cyto.get.std.note.all";
		try {
			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			jdbcTemplate.query(DatabaseQueryReader.getQueryForKey(getQueryParams), new ResultSetExtractor() {

				@Override
				public Object extractData (ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						notesList.add(rs.getString(1));
					}
					return null;
				}
			});
			// Standard note texts come first, then sample note texts, in one list.
			getQueryParams = "cyto.get.sample.note.all";
			jdbcTemplate.query(DatabaseQueryReader.getQueryForKey(getQueryParams), new ResultSetExtractor() {

				@Override
				public Object extractData (ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						notesList.add(rs.getString(1));
					}
					return null;
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return notesList;
	}

	@Override
	public List<String> getAllSampleNotes () {
		final List<String> notesList = new ArrayList<String>();

		String getQueryParams = "dna.get.all.sample.note.text.new.db";
		try {
			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			String queryParams = DatabaseQueryReader.getQueryForKey(getQueryParams);
			jdbcTemplate.query(queryParams, new ResultSetExtractor() {

				@Override
				public Object extractData (ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						notesList.add(rs.getString(1));
					}
					return null;
				}
			});

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Interval note texts are appended after sample note texts; each query has its own catch
		// so one failure does not stop the other.
		String getQueryParams_interval = "dna.get.all.interval.note.text.new.db";
		try {
			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			String queryParams_interval = DatabaseQueryReader.getQueryForKey(getQueryParams_interval);
			jdbcTemplate.query(queryParams_interval, new ResultSetExtractor() {

				@Override
				public Object extractData (ResultSet rs) throws SQLException, DataAccessException {
					while (rs.next()) {
						notesList.add(rs.getString(1));
					}
					return null;
				}
			});

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return notesList;
	}

	@Override
	public String createAuditHistory (final String recordId) {
		JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
		String getQueryParams = "cyto.get.interval.type.state.by.recordId";

		ResultSetExtractor<String> resultSetExtractor = new ResultSetExtractor<String>() {

			@Override
			public String extractData (ResultSet rs) throws SQLException, DataAccessException {
				StringBuilder sb = new StringBuilder();
				int cgh = 0, snp = 0, telo = 0, state2 = 0, state3or4 = 0;

				while (rs.next ()) {
					String typeValue = rs.getString(1);
					String stateValue = rs.getString(2);
					int type = Integer.parseInt(typeValue);
					int state = Integer.parseInt(stateValue);
					// the state takes precedence over the type when counting
					if (state == 2) {
						state2++;
					} else if (state == 3) {
						state3or4++;
					} else if (state == 4) {
						state3or4++;
					} else if (type == 3) {
						snp++;
					} else if (type == 4) {
						telo++;
					} else if (type == 0) {
						cgh++;
					}
				}

				sb.append(CGHMessages.getMessage(81778) +":"+snp);
				sb.append(", ");
				sb.append(CGHMessages.getMessage(81779) +":"+telo);
				sb.append(", ");
				sb.append(CGHMessages.getMessage(83428) +":"+cgh);
				sb.append(", ");
				sb.append(CGHMessages.getMessage(83156) +":"+ state2);
				sb.append(", ");
				sb.append(CGHMessages.getMessage(83157) +":"+ state3or4);
				return sb.toString();
			}
		};
		Object[] arrayobj = new Object[1];
		arrayobj[0] = recordId;
		return jdbcTemplate.query(DatabaseQueryReader.getQueryForKey(getQueryParams), arrayobj, resultSetExtractor);
	}

	@Override
	public boolean insertAuditHistory (String recordId, String content) {
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> prop = (Map<String, Object>) PersistenceManager.getReference()
					.getValue("Record", recordId, "properties", null);
			prop.put("Audit History", content);
			PersistenceManager.getReference().setValue("Record", recordId, "properties", prop, null);
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
			return false;
		}
		return true;
	}

	@Override
	public boolean updateAuditHistory (String recordId, String content) {
		// Update and insert behave the same, overwriting the single "Audit History" entry.
		return insertAuditHistory(recordId, content);
	}

	@Override
	public List<MultiSampleInterval> getIntervalsForMultiSampleTriage (String recordId, boolean forOutliers) {
		List<MultiSampleInterval> intervalsList = new ArrayList<MultiSampleInterval>();
		Connection conn = ConnectionManager.getConnection();
		PreparedStatement stmt = null;

		ResultSet rs = null;
		String paramQuery = null;
		String getParamQuery = null;

		if (!forOutliers)
			getParamQuery = "dna.get.intervals.for.multisampletriage";
		else
			getParamQuery = "dna.get.intervals.for.multisampletriage.checkout";

		paramQuery = DatabaseQueryReader.getQueryForKey(getParamQuery);
		try {
			stmt = conn.prepareStatement(paramQuery);
			stmt.setString(1, recordId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				//Creating MultiSampleInterval object
				intervalsList.add(new MultiSampleInterval(rs.getString(13), rs.getInt(1), rs.getInt(2), rs
						.getInt(3), rs.getString(4), rs.getInt(5), rs.getFloat(6),
						rs.getFloat(7), rs.getBigDecimal(7), rs.getInt(8), rs.getString(9), rs
								.getString(10), rs.getString(11), rs.getString(12), rs.getString(14),
						recordId, rs.getBoolean(15),rs.getInt(16),rs.getInt(17),rs.getInt(18),rs.getInt(19)));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionManager.closeAll(conn, stmt, rs);
		}
		return intervalsList;
	}
	

	@Override
	public List<String> getFEAttributesNamesByType (String type) {
		String query = "select distinct id from cyto_dispnames_statsparams where type = ?";
		List<String> attrNameList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(query,
				new Object[] { type }, String.class);
		return attrNameList;
	}

	@Override
	public void updateCustomTrackWithSuppressedFlag (Track customTrack, boolean isChecked) {
		Connection conn = null;
		PreparedStatement statement = null;
		String paramQuery = null;
		String getParamQuery = null;
		try {
			conn = ConnectionManager.getConnection();
			if (isChecked)
				getParamQuery = "cyto.add.suppress.attribute.to.track.true";
			else
				getParamQuery = "cyto.add.suppress.attribute.to.track.false";
			paramQuery = DatabaseQueryReader.getQueryForKey(getParamQuery);
			statement = conn.prepareStatement(paramQuery);
			statement.setString(1, customTrack.getId());
			statement.executeUpdate();

			// The database is written before the in-memory track attribute, so an SQL failure
			// leaves the workspace track unchanged.
			Track track = ws.getTracks().getTrack(customTrack.getTrackName());
			if (isChecked)
				track.addAttribute("SHOW_SUPPRESSED_INTERVAL", "true");
			else
				track.addAttribute("SHOW_SUPPRESSED_INTERVAL", "false");

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(statement);
			ConnectionManager.closeConnection(conn);
		}

	}

	@Override
	public void addSpikeinDesignDetails (SpikeInInfo spikeInInfo, String designId) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = ConnectionManager.getConnection();
			String query = null;
			//Get the parameterized query
			query = DatabaseQueryReader.getQueryForKey("dna.add.design.spikein.details");
			stmt = conn.prepareStatement(query);
			stmt.setString(1, designId);
			stmt.setString(2, spikeInInfo.getSpikeInInfoId());
			stmt.executeUpdate();
		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(conn);
		}
	}

	@Override
	public void addDesignIdentifierDetails (SpikeInInfo spikeInInfo, Map<String, List<String>> identifierValueMap) {
		Connection conn = null;
		PreparedStatement stmt = null;
		Map<String, String> identifierIdMap = new LinkedHashMap<String, String>();
		try {
			conn = ConnectionManager.getConnection();
			String query = null;
			//Get the parameterized query
			query = DatabaseQueryReader.getQueryForKey("dna.add.design.identifier.chromosome.details");
			stmt = conn.prepareStatement(query);
			for (Map.Entry<String, List<String>> entry : identifierValueMap.entrySet()) {
				List<String> chromList = entry.getValue();
				String chromVals = "";
				for (String value : chromList) {
					chromVals = chromVals + value + ",";
				}
				// Drops the trailing comma, so ["1","2"] becomes "1,2"; an empty list gives an
				// empty string, which cannot be cut and aborts the call.
				chromVals = chromVals.substring(0, chromVals.length() - 1);
				String uuid = CGHUtil.getUniqueId("Identifier");
				stmt.setString(1, uuid);
				stmt.setString(2, chromVals);
				stmt.executeUpdate();
				// Each generated id is remembered with its map key so the second insert can link
				// it to the spike-in.
				identifierIdMap.put(uuid, entry.getKey());
			}
			// The connection is reopened for the second query; rows from the first insert are not
			// rolled back if the second fails.
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(conn);
			conn = ConnectionManager.getConnection();
			//Get the parameterized query
			query = DatabaseQueryReader.getQueryForKey("dna.add.design.identifier.details");
			stmt = conn.prepareStatement(query);
			stmt.setString(1, spikeInInfo.getSpikeInInfoId());
			for (Map.Entry<String, String> entry : identifierIdMap.entrySet()) {
				stmt.setString(2, entry.getKey());
				stmt.setString(3, entry.getValue());
				stmt.executeUpdate();
			}

		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(conn);
		}
	}

	@Override
	public void addCytobandProbeGenomicLocationsDetails (SpikeInInfo spikeInInfo,
			Map<String, Map<String, String>> cytobandProbeDataMap) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = ConnectionManager.getConnection();

			String query = null;
			//Get the parameterized query
			query = DatabaseQueryReader.getQueryForKey("dna.add.cytoband.probe.genomic.location.details");
			stmt = conn.prepareStatement(query);
			for (Map.Entry<String, Map<String, String>> entry : cytobandProbeDataMap.entrySet()) {
				Map<String, String> probeDataMap = entry.getValue();
				for (Map.Entry<String, String> probeDataEntry : probeDataMap.entrySet()) {
					String value = probeDataEntry.getValue();
					// One row is inserted per cytoband and probe pair, all under the same spike-in
					// id.
					stmt.setString(1, spikeInInfo.getSpikeInInfoId());
					stmt.setString(2, entry.getKey());
					stmt.setString(3, probeDataEntry.getKey());
					stmt.setString(4, value);
					stmt.executeUpdate();

				}
			}

		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			ConnectionManager.closeStatement(stmt);
			ConnectionManager.closeConnection(conn);
		}

	}

	@Override
	public List<List<String>> updateIntervalSupress (String selObjIdColName, Map<Integer, Object> queryParams,
			final boolean suppressFlag) {
		final List<List<String>> listNotesTextAndNoteId = new ArrayList<List<String>>();
		StringBuilder updateQueryBuilder = new StringBuilder();
		StringBuilder selectNoteTextQueryBuilder = new StringBuilder();
		try {
			updateQueryBuilder.append(DatabaseQueryReader.getQueryForKey("cyto.supress.triage.intervals"));
			selectNoteTextQueryBuilder.append(DatabaseQueryReader.getQueryForKey("cyto.supress.triage.intervals.select"));
			List<Object> argsList = new ArrayList<Object>();
			// Keys are fixed slots: 0 size, 1 id list, 2 aberration type, 3 state, 4
			// classification, 5 chromosome, 9 size comparison sign. A missing key skips its
			// filter.
			Object aberrationTypeValue = queryParams.get(2);
			Object chromosomeValue = queryParams.get(5);
			Object recordNoteOtherValue = queryParams.get(4);
			Object listIDsValue = queryParams.get(1);
			Object intervalStateValue = queryParams.get(3);
			Object sizeKBValue = queryParams.get(0);
			if (aberrationTypeValue != null) {
				argsList.add(aberrationTypeValue);
				updateQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.type"));
				selectNoteTextQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.type"));
			}
			if (chromosomeValue != null) {
				argsList.add(chromosomeValue);
				updateQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.chromosome"));
				selectNoteTextQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.chromosome"));
			}
			if (recordNoteOtherValue != null) {
				argsList.add(recordNoteOtherValue);
				updateQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.classification"));
				selectNoteTextQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.classification"));
			}
			// An empty id list is ignored and falls through to the state and size filters.
			if (listIDsValue != null) {
				String value = listIDsValue.toString();
				if (!value.isEmpty()) {
					argsList.add(value);
					List<String> intervalIds = splitIdList(value);
					StringBuilder placeholders = new StringBuilder();
					for (int i = 0; i < intervalIds.size(); i++) {
						if (i > 0) {
							placeholders.append(",");
						}
						placeholders.append("?");
					}
					// One placeholder per id keeps the ids bound as parameters; for "'a','b'" the
					// clause becomes intervalid in (?,?) and recordId = ?.
					updateQueryBuilder.append("intervalid in (" + placeholders + ") and recordId = ?");
					selectNoteTextQueryBuilder.append("intervalid in (" + placeholders + ") and recordId = ?");
					List<Object> updateArgs = new ArrayList<Object>();
					// Bind order must match the text: suppress flag first, then each id in split
					// order, then the record id. The select has no flag placeholder here, so it
					// starts with the ids.
					updateArgs.add(suppressFlag);
					updateArgs.addAll(intervalIds);
					updateArgs.add(selObjIdColName);
					List<Object> selectArgs = new ArrayList<Object>();
					selectArgs.addAll(intervalIds);
					selectArgs.add(selObjIdColName);
					// The id-list path updates before selecting and returns at once, so the state
					// and size filters below never apply when an id list is given.
					NewDatabaseConnectionManager.getJDBCTemplate().update(updateQueryBuilder.toString(),
							updateArgs.toArray());
					NewDatabaseConnectionManager.getJDBCTemplate().query(selectNoteTextQueryBuilder.toString(),
							selectArgs.toArray(), new ResultSetExtractor() {
							@Override
							public List<List<String>> extractData (ResultSet rs) throws SQLException,
							DataAccessException {
								while (rs.next()) {
									List<String> subList = new ArrayList<String>();
									subList.add(rs.getString(1));
									subList.add(rs.getString(2));
									subList.add(rs.getString(3));
									listNotesTextAndNoteId.add(subList);
								}
								return listNotesTextAndNoteId;
							}
						});
					return listNotesTextAndNoteId;
				}
			}

			if (intervalStateValue != null) {
				// "Edited" binds two values, itself and "Added_Edited", so its condition must hold
				// two placeholders.
				if (intervalStateValue.equals("Edited")) {
					updateQueryBuilder.append(DatabaseQueryReader
							.getQueryForKey("cyto.supress.triage.intervals.condition.state.added.edited"));
					selectNoteTextQueryBuilder.append(DatabaseQueryReader
							.getQueryForKey("cyto.supress.triage.intervals.condition.state.added.edited"));
					argsList.add(intervalStateValue);
					argsList.add("Added_Edited");
				} else {
					updateQueryBuilder.append(DatabaseQueryReader
							.getQueryForKey("cyto.supress.triage.intervals.condition.state"));
					selectNoteTextQueryBuilder.append(DatabaseQueryReader
							.getQueryForKey("cyto.supress.triage.intervals.condition.state"));
					argsList.add(intervalStateValue);
				}
			}
			if (sizeKBValue != null) {
				updateQueryBuilder.append(DatabaseQueryReader.getQueryForKey("cyto.supress.triage.intervals.condition.size"));
				selectNoteTextQueryBuilder.append(DatabaseQueryReader
						.getQueryForKey("cyto.supress.triage.intervals.condition.size"));
				argsList.add(sizeKBValue);
				Object sizeSignValue = queryParams.get(9);
				if (sizeSignValue != null) {
					// The sign is appended into the SQL text rather than bound, so only the listed
					// comparison operators are let through; anything else aborts the whole call
					// and is caught below, leaving the list empty.
					if (!isComparisonOperator(sizeSignValue.toString())) {
						throw new IllegalArgumentException("Unsupported comparison operator: " + sizeSignValue);
					}
					updateQueryBuilder.append(sizeSignValue + "? and suppressed!=? and recordId = ?");
					selectNoteTextQueryBuilder.append(sizeSignValue + "? and suppressed!=? and recordId = ?");
				} else {
					updateQueryBuilder.append("=? and suppressed!=? and recordId = ?");
					selectNoteTextQueryBuilder.append("=? and suppressed!=? and recordId = ?");
				}
			}
			// The update binds the flag, then every filter value in the order its condition was
			// appended, then the flag and record id for the closing clause; the select binds the
			// same values without the leading flag.
			List<Object> queryParamsList = new ArrayList<Object>();
			List<Object> selectNoteParamsList = new ArrayList<Object>();
			queryParamsList.add(suppressFlag);
			for (int i = 0; i < argsList.size(); i++) {
				Object args = argsList.get(i);
				queryParamsList.add(args);
				selectNoteParamsList.add(args);
			}
			// The closing "suppressed!=? and recordId = ?" clause is appended only when a size
			// filter is present, yet these two values are always bound.
			queryParamsList.add(suppressFlag);
			queryParamsList.add(selObjIdColName);

			selectNoteParamsList.add(suppressFlag);
			selectNoteParamsList.add(selObjIdColName);
			// Notes are read before the update runs, so the rows returned are those whose
			// suppressed value still differs from the new flag.
			NewDatabaseConnectionManager.getJDBCTemplate().query(selectNoteTextQueryBuilder.toString(),
					selectNoteParamsList.toArray(), new ResultSetExtractor() {
					@Override
					public List<List<String>> extractData (ResultSet rs) throws SQLException, DataAccessException {
						while (rs.next()) {
							List<String> subList = new ArrayList<String>();
							subList.add(rs.getString(1));
							subList.add(rs.getString(2));
							subList.add(rs.getString(3));
							listNotesTextAndNoteId.add(subList);
						}
						return listNotesTextAndNoteId;
					}
				});
			NewDatabaseConnectionManager.getJDBCTemplate().update(updateQueryBuilder.toString(),
					queryParamsList.toArray());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listNotesTextAndNoteId;
	}

	private static List<String> splitIdList (String value) {
		List<String> ids = new ArrayList<String>();
		for (String token : value.split(",")) {
			String id = token.trim();
			// A token is unquoted only when it is at least two characters and wrapped in single
			// quotes; doubled quotes inside collapse to one, so 'a''b' becomes a'b. A lone quote
			// or an unquoted token is kept after trimming.
			if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1).replace("''", "'");
			}
			ids.add(id);
		}
		return ids;
	}

	private static boolean isComparisonOperator (String operator) {
		String op = operator.trim();
		return op.equals("=") || op.equals("<") || op.equals(">") || op.equals("<=") || op.equals(">=")
				|| op.equals("<>") || op.equals("!=");
	}

	@Override
	public boolean updateAllIntervalSupress (String selObjIdColName, boolean suppress) {
		String query = null;
		int updateCount = 0;
		query = DatabaseQueryReader.getQueryForKey("cyto.update.temp.interval.supress.all");
		updateCount = NewDatabaseConnectionManager.getJDBCTemplate().update(query,
				new Object[] { suppress, selObjIdColName, suppress });
		if (updateCount > 0)
			return true;
		else
			return false;
	}

	@Override
	public List<SpikeInLog> getSpikeInLog () {
		String query = null;
		query = DatabaseQueryReader.getQueryForKey("dna.get.all.spikein.logs.in.db");
		List<SpikeInLog> spikeInLogDataList = NewDatabaseConnectionManager.getJDBCTemplate().query(query,
				new RowMapper() {

					@Override
					public Object mapRow (ResultSet rs, int rowNum) throws SQLException {
						SpikeInLog spikeInLogData = new SpikeInLog();
						// A null timestamp in column 1 fails the mapping.
						spikeInLogData.setDate(new Date(rs.getTimestamp(1).getTime()));
						spikeInLogData.setId(rs.getString(2));
						spikeInLogData.setUserid(rs.getString(3));
						spikeInLogData.setSettingid(rs.getString(4));
						spikeInLogData.setAttributeValue(rs.getString(5));
						return spikeInLogData;
					}
				});
		return spikeInLogDataList;
	}

	@Override
	public Map<String,Object> getAttributeValue(String microArrayId, String[] attributeName) {
		Map<String,Object> propMap=new HashMap<String, Object>();
		try {
			MicroArray microArray = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(microArrayId);
			for (String attributeString : attributeName) {
				// An unknown microarray id fails at the first attribute and returns the map empty.
				propMap.put(attributeString, microArray.getAttribute(attributeString));
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return propMap;
	}

	@Override
	public List<String> getSignedOffIntervalDetailsFromDB(String intervalId, String chrname, int start, int end, String probeType) {
		final List<String> intervalDetails = new ArrayList<String>();
		String getQuery = DatabaseQueryReader.getQueryForKey("cyto.get.sign.off.interval.details");
		NewDatabaseConnectionManager.getJDBCTemplate().query(getQuery, new Object []  { intervalId,chrname,start,end }
			, new ResultSetExtractor() {
				@Override
				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
					while(rs.next())
					{
						intervalDetails.add(chrname);
						intervalDetails.add(String.valueOf(start));
						intervalDetails.add(String.valueOf(end));
						intervalDetails.add(MSTUtil.getIntervalType(rs.getInt("aber_type")));
						intervalDetails.add(String.valueOf(rs.getInt("non_nan_probes")));
						intervalDetails.add(String.valueOf(rs.getDouble("mean_logratio")));
						intervalDetails.add(String.valueOf(rs.getBoolean("suppressed")));
						intervalDetails.add(String.valueOf(rs.getDouble("pval")));
						intervalDetails.add(String.valueOf(rs.getDouble("aber_score")));
						intervalDetails.add(String.valueOf(rs.getDouble("aber_score")));
						intervalDetails.add(MSTUtil.getIntervalState(rs.getInt("aber_state")));
						intervalDetails.add(String.valueOf(rs.getDouble("copynumber")));
						intervalDetails.add(rs.getString("classifications"));
					}
					return intervalDetails;
				}
		});
		String numsQuery = "select aber_type, non_nan_probes, mean_logratio, suppressed,pval, aber_score, aber_state, copynumber, classifications, interval_note"
			 + " from cyto_record_results where intervalid=" + "(select intervalid from cyto_tracks_liftover_annotations where recordid = ? and chr = ? and " + probeType + 
			 "_start = ? and " + probeType + "_stop = ?)";
		NewDatabaseConnectionManager.getJDBCTemplate().query(numsQuery, new Object []  { intervalId,chrname,start,end }
			, new ResultSetExtractor() {
				@Override
				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
					while(rs.next())
					{
						intervalDetails.add(chrname);
						intervalDetails.add(String.valueOf(start));
						intervalDetails.add(String.valueOf(end));
						intervalDetails.add(MSTUtil.getIntervalType(rs.getInt("aber_type")));
						intervalDetails.add(String.valueOf(rs.getInt("non_nan_probes")));
						intervalDetails.add(String.valueOf(rs.getDouble("mean_logratio")));
						intervalDetails.add(String.valueOf(rs.getBoolean("suppressed")));
						intervalDetails.add(String.valueOf(rs.getDouble("pval")));
						intervalDetails.add(String.valueOf(rs.getDouble("aber_score")));
						intervalDetails.add(String.valueOf(rs.getDouble("aber_score")));
						intervalDetails.add(MSTUtil.getIntervalState(rs.getInt("aber_state")));
						intervalDetails.add(String.valueOf(rs.getDouble("copynumber")));
						intervalDetails.add(rs.getString("classifications"));
					}
					return intervalDetails;
				}
		});
		return intervalDetails;
	}
	
	@Override
	public Map<String, String> getRecordDataFromGenomeBuild(String genomeBuild, ArrayList<String> attributeNames) {
		Map<String, String> recordAttributeData = new HashMap<String, String>();
		Map<String, String> recordIdArraryIdKeyValPair = getRecordIdArrayIDFromGenomeBuild(genomeBuild);
		for (Map.Entry<String, String> recordIdKeyValPair : recordIdArraryIdKeyValPair.entrySet()) {
			String arrayId = recordIdKeyValPair.getValue();
			String value = "";
			for (String atribute : attributeNames) {
				Connection connection = ConnectionManager.getConnection();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					String attributeName = atribute.equals("Global Display Name") ? "gdn" : atribute;
					String query = "select " + attributeName + " from cyto_microarray where id=?";
					pstmt = connection.prepareStatement(query);
					pstmt.setString(1, arrayId);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String attributeValue = rs.getString(1);
						attributeValue = ((attributeValue != null) && (!attributeValue.isEmpty()) ? attributeValue: "NA");
						value = value.isEmpty() ? value + attributeValue : value + "_" + attributeValue;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ConnectionManager.closeAll(connection, pstmt, rs);
				}
			}
			recordAttributeData.put(recordIdKeyValPair.getKey(), value);
		}
		return recordAttributeData;
	}
	
	@Override
	public Map<String, String> getRecordIdArrayIDFromGenomeBuild(String genomeBuild) {
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pstmtOverview = null;
		ResultSet rsOverView = null;
		Map<String, String> recordIdArraryIdKeyValPair = new HashMap<String, String>();
		try {
			String queryForGetRecordId = DatabaseQueryReader.getQueryForKey("dna.get.record.id.from.dna.record");
			pstmtOverview = connection.prepareStatement(queryForGetRecordId);
			pstmtOverview.setString(1,genomeBuild);
			rsOverView = pstmtOverview.executeQuery();
			while (rsOverView.next()) {
				recordIdArraryIdKeyValPair.put(rsOverView.getString(1), rsOverView.getString(2));
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			ConnectionManager.closeResultSet(rsOverView);
			ConnectionManager.closeStatement(pstmtOverview);
			ConnectionManager.closeConnection(connection);
		}
		return recordIdArraryIdKeyValPair;
	}
	
	@Override
	public List<MSTIntervalClassification> getMSTIntervalClassifications(String recordId ) {
		final List<MSTIntervalClassification> msGenericTableProperties = new ArrayList<MSTIntervalTableRenderer.MSTIntervalClassification>();
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.classifications.for.record")  , new Object [] { recordId }
	, new ResultSetExtractor() {
		@Override
		public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
			while (rs.next()) {
				String geneName = rs.getString(2);
				String intervalId = rs.getString(1);
				String formalName = rs.getString(3);
				String classification = rs.getString(4);
				
				if (null != classification && !classification.isEmpty()) {
					if (classification.contains("#")) {
						String[] classificationSplit = classification.split("#");
						for (String classifiInt : classificationSplit) {
							MSTIntervalClassification mstGenericObj = new MSTIntervalClassification(geneName,intervalId,formalName,classifiInt);
							msGenericTableProperties.add(mstGenericObj);
						}
					} else {
						MSTIntervalClassification mstGenericObj = new MSTIntervalClassification(geneName,intervalId,formalName,classification);
						msGenericTableProperties.add(mstGenericObj);
					}
				}
			}
			return msGenericTableProperties;
		}
	});
	return msGenericTableProperties;
	}

	@Override
	public List<FavouritesList> getFavouriteList(String userName) {
		List<FavouritesList> favouritesLists = new ArrayList<FavouritesList>();
		Connection connection = ConnectionManager.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			String queryForFavourites = DatabaseQueryReader.getQueryForKey("dna.get.from.dna.favourite.list");
			pstmt = connection.prepareStatement(queryForFavourites);
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				FavouritesList favouritesList = new FavouritesList(
						rs.getString(1),
						rs.getString(2),
						rs.getString(3),
						rs.getString(4),
						rs.getString(5),
						rs.getString(6));
				favouritesList.setGeneData(Boolean.valueOf(rs.getString(7)));
				favouritesLists.add(favouritesList);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			ConnectionManager.closeStatement(pstmt);
			ConnectionManager.closeConnection(connection);
		}
		return favouritesLists;
	}
	
	@Override
	public Map<String, Object> getAttributeValueForDynamicTrack(String stringMicroarrayId,
			List<String> attributeList, String queryForProperties) {
		String queryForGetRecordDetails = DatabaseQueryReader.getQueryForKey("cyto.get.microarray.details.for.microarray.id");
		Map<String,Object> toolTipDetailsMap = null;
		StringBuilder sb = new StringBuilder("");
		List<Object> queryParams = new ArrayList<Object>();
		for (int i = 0; i < attributeList.size(); i++) {
			if (sb.length() >  0) {
				sb.append(",");
			}
			sb.append("properties#>> CAST(? AS text[])");
			if (attributeList.get(i).equalsIgnoreCase("Hyb\'d By")) {
				queryParams.add("{" + "Hyb\'d By" + "}");
			} else {
				queryParams.add("{" + attributeList.get(i) + "}");
			}
			
		}
		if (queryForProperties != null && queryForProperties.length() > 0) {
			if (sb.length() > 0) {
				sb.append("," + queryForProperties + " ");
			} else {
				sb.append(queryForProperties + " ");
			}
		}
		queryForGetRecordDetails = "Select " + sb.toString() + queryForGetRecordDetails;
		queryParams.add(stringMicroarrayId);
		final List<String> columnNameList = attributeList;
		final String otherAttributes = queryForProperties != null ? queryForProperties : "";
		toolTipDetailsMap = (Map)NewDatabaseConnectionManager.getJDBCTemplate().query(
				queryForGetRecordDetails, queryParams.toArray(), 
				new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, Object> tooltipDetails = new LinkedHashMap<String, Object>();
						while (rs.next()) {
							for (int i = 0; i < columnNameList.size(); i++) {
								if (columnNameList.get(i) != null) {
									tooltipDetails.put(columnNameList.get(i), rs.getString(i+1));
								}
							}
							if (otherAttributes.contains("gdn")) {
								tooltipDetails.put("Global Display Name", rs.getString("gdn"));
							}
							
							if (otherAttributes.contains("arrayid")) {
								tooltipDetails.put("Array ID", rs.getString("arrayid"));
							}
							
							if (otherAttributes.contains("greensample")) {
								tooltipDetails.put("Green Sample", rs.getString("greensample"));
							}
							if (otherAttributes.contains("redsample")) {
								tooltipDetails.put("Red Sample", rs.getString("redsample"));
							}
							if (otherAttributes.contains("polarity")) {
								tooltipDetails.put("Polarity", rs.getString("polarity"));
							}
							if (otherAttributes.contains("gender")) {
								tooltipDetails.put("Gender", rs.getString("gender"));
							}
						}
						return tooltipDetails;
					}
				});
		if (attributeList.contains("Genome Build")) {
			String genomeBuild = toolTipDetailsMap != null ? (String) (toolTipDetailsMap.get("Genome Build")) : null;
			if (genomeBuild == null || genomeBuild.isEmpty()) {
				String genomeBuildQuery = DatabaseQueryReader.getQueryForKey("cyto.get.genome.build.by.record.id");
				ArrayList<String> genomeBuildList = executeSQLquery(
						genomeBuildQuery, stringMicroarrayId);
				if (genomeBuildList != null && !genomeBuildList.isEmpty()) {
					toolTipDetailsMap.put("Genome Build", genomeBuildList.get(0));
				}
			}
		
		}
		return toolTipDetailsMap;
	}

	@Override
	public List<AberrantInterval> getIntervals(String recordId , final String[] chrName) {
		final List<AberrantInterval> aIntervals = new ArrayList<AberrantInterval>();
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.aberrant.intervals.for.record") , new Object [] { recordId }
		, new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				while (rs.next()) {
					AberrantInterval interval = new AberrantInterval();
					int chr = Integer.valueOf(rs.getString(1));
					interval.chr = CGHUtil.getChrAsInt(chrName[chr]) - 1;
					interval.begPos = rs.getInt(2);
					interval.endPos = rs.getInt(3);
					interval.mean = rs.getFloat(4);
					aIntervals.add(interval);
				}
				return aIntervals;
			}
		});
		return aIntervals;
	}
	
	@Override
	public Object getSingleCellReferences(String amaded, String designId) {
		try {
			String constraints[][]=new String[2][2];
			constraints[0]=new String[]{"amaded", amaded};
			constraints[1]=new String[]{"designId", designId};
			CghDAO dao=new PGSQLSingleCellExternalReferenceDAO();
			return dao.getValue(amaded , "GET_SINGLE_CELL_REFERENCE_DETAILS", designId);
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,e));
			return null;
		}
	}

	@Override
	public boolean deleteSingleCellReference(String referenceName) {
		try {
			PGSQLSingleCellExternalReferenceDAO dao=new PGSQLSingleCellExternalReferenceDAO();
			dao.deleteByName(referenceName);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,e));
			return false;
		}
	}
	
	@Override
	public String getSingleCellReferenceLocation(String referenceName) {
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			String query=DatabaseQueryReader.getQueryForKey("dna.get.singlecell.reference.location");
			connection = ConnectionManager.getConnection();
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1,referenceName);
			if(pstmt==null)
				return null;
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				return rs.getString(1);
			}
			return null;
		} catch (Exception e) {
			objLogger.error(e);
		} finally {
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(pstmt);
			ConnectionManager.closeConnection(connection);
		}
		return null;
	}
	
	@Override
	public List<List<String>> getSingleCellReferenceDetails(String referenceId) {
		List<PGSQLSingleCellExternalReferenceMaster> list = null;
		List<List<String>> referenceInfo = new ArrayList<List<String>>();
		try {
			CghDAO dao=new PGSQLSingleCellExternalReferenceDAO();
			list = (List<PGSQLSingleCellExternalReferenceMaster>) dao.getValue(referenceId, "GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID","GET_BY_NAME");
			for (PGSQLSingleCellExternalReferenceMaster reference : list) {
				List<String> info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83686));
				info.add(reference.getName());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83745));
				info.add(reference.getArrayPosition());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83746));
				info.add(reference.getChannelName());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83747));
				info.add(reference.getSavedBy());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83748));
				info.add(reference.getCreationDate().toString());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83749));
				info.add(("" + reference.getNoOfTimeUsed()));
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(83750));
				info.add((reference.getIsFavorite() ? "Yes" : "No"));
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(81665));
				info.add(reference.getAmaded());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add(CGHMessages.getMessage(81299));
				info.add(reference.getDesignId());
				referenceInfo.add(info);
				info = new ArrayList<String>();
				info.add("Description");
				info.add(reference.getDescription());
				referenceInfo.add(info);
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000,	e));
		}
		return referenceInfo;
	}

	@Override
	public List<String> getAllSingleCellReferences() {
		List<String> referenceList = new ArrayList<String>();
		try {
			CghDAO dao=new PGSQLSingleCellExternalReferenceDAO();
			referenceList = (List<String>)dao.getValue(null, "GET_SAVED_SINGLE_CELL_REF_NAMES", null);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		return referenceList;
	}

	@Override
	public String getSingleCellReferenceUserID(String referenceName) {
		Connection connection = null;
		Statement stmnt = null;
		ResultSet rs = null;
		try {
			
			List<PGSQLSingleCellExternalReferenceMaster> list = null;
			CghDAO dao=new PGSQLSingleCellExternalReferenceDAO();
			list = (List<PGSQLSingleCellExternalReferenceMaster>) dao.getValue(referenceName, "GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID","GET_BY_NAME");
			
			if(list.isEmpty())
				return "GLOBAL";
			String savedByUser=list.get(0).getSavedBy();
			
			String userid=(String) PersistenceManager.getReference().getValue("Users", savedByUser , "GET_USERID_FROM_USERNAME", null);
			return userid;
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		} finally {
			ConnectionManager.closeResultSet(rs);
			ConnectionManager.closeStatement(stmnt);
			ConnectionManager.closeConnection(connection);
		}
		return "GLOBAL";
	}

	public boolean byPass_Authentication() {
		boolean byPass_Auth = false;
		if (CGHUtil.getProperty("BYPASS_AUTHENTICATION", false)){
			String bypassAuth;
			try {
				bypassAuth = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject("select value from dbschema where name ='BYPASS_AUTHENTICATION'",String.class);
				if(bypassAuth!=null &&  !bypassAuth.isEmpty()){
					byPass_Auth=Boolean.valueOf(bypassAuth);
				}
			} catch (EmptyResultDataAccessException e) {
			}
		}
		return byPass_Auth;
	}

	@Override
	public boolean isClassificationExistsOnAnyInterval(List<String> intervalIds, String classificationName) {
		boolean isExists = false;
		try {
			MapSqlParameterSource parameters = new MapSqlParameterSource();
			parameters.addValue("classi", classificationName);
			parameters.addValue("ids", intervalIds);
			isExists = NewDatabaseConnectionManager.getNamedParameterJdbcTemplate().queryForObject(
				DatabaseQueryReader.getQueryForKey("cyto.check.if.classification.is.assigned"), parameters,
				Boolean.class);
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return isExists;
	}
	
	@Override
	public Set<String> getAllDisabledEntity(String entityType)
	{
		Set<String> disabledEntities = new HashSet<String>();
		List<Map<String, Object>> entityList = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.disabled.entity"));
		for (Map<String, Object> map : entityList) {
			disabledEntities.add((String)map.get("id"));
		}
		return disabledEntities;
	}
	
	@Override
	public boolean isExternalReferenceNameExists(String referenceName) {
		boolean isExists = false;
		CghDAO dao=new PGSQLSingleCellExternalReferenceDAO();
		try
		{
			isExists = (boolean)dao.getValue(referenceName, "SINGLE_CELL_REF_EXISTS", null);
		}
		catch(CGHException e)
		{
		  e.printStackTrace();
		}

		return isExists;
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void increaseNoOfTimesUsedCountForExReference(String referenceId) {
		try {
			CghDAO dao=new PGSQLSingleCellExternalReferenceDAO();
			  if(dao.getValue(referenceId, "SINGLE_CELL_REF_EXISTS", null) != null)
			  {
				  List<PGSQLSingleCellExternalReferenceMaster> list = (List<PGSQLSingleCellExternalReferenceMaster>) dao.getValue(referenceId, "GET_SINGLE_CELL_REFERENCE_DETAILS_FROM_ID","GET_BY_ID");
				  PGSQLSingleCellExternalReferenceMaster reference = list.get(0);
				  reference.setNoOfTimeUsed(reference.getNoOfTimeUsed() + 1);
				  objLogger.debug("In method increaseNoOfTimesUsedCountForExReference" + this.getClass().getName());
				  dao.setValue(reference.getReferenceId(), "SET_NO_OF_TIMES_USED", reference.getNoOfTimeUsed(), null);
			  }
		} catch (Exception e) {
			objLogger.error(new CGHException(1000,e));
		}
	}
	
	@Override
	public ArrayList<Classification> getAllClassifications() {
		final ArrayList<Classification> classifications = new ArrayList<Classification>();
		NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.classifications")
		, new Object[]{	},
		new ResultSetExtractor() {
			@Override
			public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
				while (rs.next()) {
					Classification classification = new Classification(rs.getString(1),rs.getString(2), rs.getString(5),rs.getString(3),rs.getBoolean(4),rs.getBoolean(6));
					classifications.add(classification);
				}
				return classifications;
			}
		});
		return classifications;
	}

	/**
	 * The genome build names the liftover columns (e.g. hg19_start), so it has to be a plain SQL identifier.
	 */
	private static void checkGenomeColumnPrefix(String genome) {
		// The name must start with a letter or underscore and contain only letters, digits and
		// underscores. Null is rejected.
		if (genome == null || !genome.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("Invalid genome build: " + genome);
		}
	}

	/**
	 * Fetch a unique id for external reference parameters.
	 * @return the id, or null if none could be read.
	 */
	public String getUniqueIdForExRefParameters(){
		Connection objConnection = null;
		PreparedStatement prepStmt = null;
		ResultSet rset = null;
		String strExRefId = null;
		try{
			objConnection = ConnectionManager.getConnection();
			String strQuery = DatabaseQueryReader.getQueryForKey("external.reference.get.unique.id.parameters");
			prepStmt = objConnection.prepareStatement(strQuery);
			rset = prepStmt.executeQuery() ;
			// If there is no row, the id stays null.
			if(rset!=null && rset.next()) {
				strExRefId = rset.getString(1);
			}
		} catch(SQLException e){
			objLogger.debug(new CGHException(1000 , e));
			e.printStackTrace();
		}
		finally{
			// The connection is returned even when the query throws, so a failure yields a null id
			// rather than a leaked connection.
			ConnectionManager.closeStatement(prepStmt);
			ConnectionManager.closeConnection(objConnection);
		}
		return strExRefId;
	}
	/**
	 * return whether or not there is an external reference with the given name
	 * @param strExtRefName
	 * @return true if an external reference with that name exists, otherwise false.
	 */
	public boolean isExternalReferenceNameAlreadySet(final String strExtRefName){
		boolean isExtRefNameExists = false;
		CghDAO cghDAO = new PGSQLSingleCellExternalReferenceDAO();
		try {
			// The DAO result is unboxed to boolean. On CGHException the method answers false.
			isExtRefNameExists =  (Boolean) cghDAO.getValue(strExtRefName,"SINGLE_CELL_REF_WITH_SAME_NAME_EXISTS",null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		return isExtRefNameExists;
	}
	public ArrayList<List> getGenomicRegionsFromDatabase(String strAnalysisMethod,String strGenomeBuild){
		Connection objConnection = null;
		PreparedStatement prepStmt = null;
		ResultSet rset = null;
		ArrayList<List> lstAllRegions = new ArrayList<List>();
		try{
			objConnection = ConnectionManager.getConnection();
			String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.analysis.method.genomic.regions.mapping");
			prepStmt = objConnection.prepareStatement(strQuery);
			prepStmt.setString(1, strAnalysisMethod);
			prepStmt.setString(2, strGenomeBuild);
			rset = prepStmt.executeQuery();
			// Each region name is wrapped in its own one-element list.
			while(rset.next()){
				List<String> lstRegionName = new ArrayList<String>();
				lstRegionName.add(rset.getString(1));
				lstAllRegions.add(lstRegionName);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			// Closing runs in result set, statement, connection order, whether or not the query
			// succeeded.
			ConnectionManager.closeResultSet(rset);
			ConnectionManager.closeStatement(prepStmt);
			ConnectionManager.closeConnection(objConnection);
		}
		return lstAllRegions;
	}
	public boolean isAdvancedSettingsExists(final String strWorkflowId){
		String strLabVal = null;
		ParameterSet []objPS = null;
		try {
			objPS = (ParameterSet []) PersistenceManager.getReference().getValue("Workflow", strWorkflowId,
					"Parameters", null);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		// A missing or empty parameter set counts as no advanced settings.
		if(objPS == null || objPS.length < 1 || objPS[0] == null)
			return false;
		strLabVal = objPS[0].getParamValueAsStringByKey("GENOMIC_REGION_FILTERING");
		if(strLabVal != null){
			// Only "true", ignoring case, gives true.
			return (Boolean.parseBoolean(strLabVal));
		}
		return false;
	}
	/**
	 * To check whether the single cell external reference is associated to any of the running workflow or not.
	 * @param strExternalRefId
	 * @return true if a running workflow uses the external reference
	 */
	public boolean isAnyWorkflowRunningByUsingSingleCellExRef(String strExternalRefId){
		boolean isTrue = false;
		try{
			CghDAO cghDAO = new PGSQLSingleCellExternalReferenceDAO();
			// Any exception, including one raised while unboxing, leaves the answer false.
			isTrue = (Boolean)cghDAO.getValue(strExternalRefId,"IS_ANY_WF_RUNNING_WITH_EXT_REF",null);
		}catch (Exception e){
			e.printStackTrace();
		}
		return isTrue;
	}
	/**
	 * To check whether single cell external reference id  exists or not
	 */
	public boolean isExternalReferenceExists(final String strExternalRefId){
		boolean isExtRefIdExists = false;
		CghDAO cghDAO = new PGSQLSingleCellExternalReferenceDAO();
		try {
			isExtRefIdExists = (Boolean) cghDAO.getValue(strExternalRefId,"SINGLE_CELL_REF_ID_EXISTS",null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		return isExtRefIdExists;
	}
	public ArrayList<String> getAllDisabledClassifications(){
		final ArrayList<String> lstClassfications = new ArrayList<String>();
		String strQuery = DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.disabled.calssifications");
		// The extractor fills the outer list, so the list returned below is the same one the rows
		// were added to.
		NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, new Object[]{}, new ResultSetExtractor() {

			@Override
			public Object extractData(ResultSet rs) throws SQLException,
					DataAccessException {

				while(rs.next()){
					lstClassfications.add(rs.getString(1));
				}

				return lstClassfications;
			}
		});
		return lstClassfications;
	}
	public void removeExternalReferenceParameterGDNEntry(final String strExRefId){
		CghDAO cghDAO = new PGSQLSingleCellExternalReferenceDAO();
		try {
			cghDAO.setValue(strExRefId,"REMOVE_EXT_REF",null,null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<String> getRecordIdsOfGenomeWithAnnotationOnChr(String strGenome, String strChr,
			boolean isOnlySign, Object []aberrationRecordId){
		//the boolean parameter is dummy
		ArrayList<String> lstRecIds = new ArrayList<String>();
		String strAberReportQuery = DatabaseQueryReader.getQueryForKey("dna.get.signedoff.recordId.from.abrresid.annotations.of.genome.build");
		Connection objConnection = null;
		PreparedStatement prepStmt = null;
		ResultSet rset = null;
		try{
			objConnection = ConnectionManager.getConnection();
			prepStmt = objConnection.prepareStatement(strAberReportQuery);
			prepStmt.setString(1,"genomeBuild");
			prepStmt.setString(2, strChr);
			// The record ids are bound as a single varchar array parameter.
			prepStmt.setArray(3,objConnection.createArrayOf("varchar",aberrationRecordId));
			prepStmt.setString(4, strGenome);

			objLogger.debug("Start getRecordIdsOfGenomeWithAnnotationOnChr------------- \n");
			objLogger.debug(prepStmt.toString());
			objLogger.debug("End getRecordIdsOfGenomeWithAnnotationOnChr------------- \n");
			rset = prepStmt.executeQuery();
			if(rset != null){
				while(rset.next()){
					lstRecIds.add(rset.getString(1));
				}
			}
			// The list is trimmed because it is handed back as it is and is not grown any further.
			lstRecIds.trimToSize();
		}
		catch(Exception e){
			objLogger.debug(new CGHException(1000, e));
			e.printStackTrace();
		}
		finally{
			// The connection, statement and result set are closed together whether or not the
			// query succeeded.
			ConnectionManager.closeAll(objConnection, prepStmt, rset);
		}
		return lstRecIds;
	}
	

	
		/*
		 * Begin: Database call for Mutiple Triage Workflow Tool. 
		 */
		public Map<String, List<MSTClassificationCountIntervalInfo>> getOverlapIntervalsForClassificationMST(final String genome, final int chr, final int start, final int stop, final String classificationName, final boolean showHiddenClassification){
			String queryKey = "cyto.get.overlap.intervals.with.selected.classification";
			
			// The classification is matched as "%name;%", so it only hits entries where the name
			// is followed by ';'. For example, "Loss" builds "%Loss;%". Start and stop are bound
			// three times, once for each overlap condition in the stored query, and the order must
			// follow the placeholders.
			return (Map<String, List<MSTClassificationCountIntervalInfo>>)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey(queryKey),new Object[]{"%" + classificationName+";%", genome, chr, start, stop, start, stop, start, stop}, 
					new ResultSetExtractor() {
						
						@SuppressWarnings("unchecked")
						@Override
						public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
							Map<String, List<MSTClassificationCountIntervalInfo>> overlapClassificationMap = new HashMap<String, List<MSTClassificationCountIntervalInfo>>();
							
							while(resultSet.next()){
								String classificationName = resultSet.getString(1);
								// Rows are grouped by classification name, and each list keeps the
								// row order of the result set.
								if (overlapClassificationMap.containsKey(classificationName)){
									((List<MSTClassificationCountIntervalInfo>)overlapClassificationMap.get(classificationName)).add(new MSTClassificationCountIntervalInfo(classificationName, null, resultSet.getInt(2), resultSet.getInt(3)));
								} else {
									List<MSTClassificationCountIntervalInfo> argIntervals = new ArrayList<MSTClassificationCountIntervalInfo>();
									argIntervals.add(new MSTClassificationCountIntervalInfo(classificationName, null, resultSet.getInt(2), resultSet.getInt(3)));
									overlapClassificationMap.put(classificationName, argIntervals);
								}
							}
							return overlapClassificationMap;
						}
					});
		}
		
		public Map<String, List<MSTClassificationCountIntervalInfo>> getOverlapIntervalsForAllClassificationsMST(final String genome, final int chr, final int start, final int stop){
			String queryKey = "cyto.get.overlap.intervals.with.all.classification";
			
			// This uses the same grouping as the single-classification variant, without the name
			// pattern, so the query takes one fewer parameter.
			return (Map<String, List<MSTClassificationCountIntervalInfo>>)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey(queryKey),new Object[]{genome, chr, start, stop, start, stop, start, stop}, 
					new ResultSetExtractor() {
						
						@SuppressWarnings("unchecked")
						@Override
						public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
							Map<String, List<MSTClassificationCountIntervalInfo>> overlapClassificationMap = new HashMap<String, List<MSTClassificationCountIntervalInfo>>();
							
							while(resultSet.next()){
								String classificationName = resultSet.getString(1);
								if (overlapClassificationMap.containsKey(classificationName)){
									((List<MSTClassificationCountIntervalInfo>)overlapClassificationMap.get(classificationName)).add(new MSTClassificationCountIntervalInfo(classificationName, null, resultSet.getInt(2), resultSet.getInt(3)));
								} else {
									List<MSTClassificationCountIntervalInfo> argIntervals = new ArrayList<MSTClassificationCountIntervalInfo>();
									argIntervals.add(new MSTClassificationCountIntervalInfo(classificationName, null, resultSet.getInt(2), resultSet.getInt(3)));
									overlapClassificationMap.put(classificationName, argIntervals);
								}
							}
							return overlapClassificationMap;
						}
					});
		}
		
		
		public int getOverlapIntervalCountForAllClassificationsMST(final String genome, int chr, final int start, final int stop){
			String queryKey = "cyto.get.overlap.interval.count.with.all.classification";
			
			// The arguments are the same eight values as the interval query, so the count agrees
			// with the intervals returned for that region.
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey(queryKey),new Object[]{genome, chr, start, stop, start, stop, start, stop}, Integer.class);
		}
		
		public void insertClassificationCountForRecord(String arg_recordId, Map<String, Integer> arg_classificationMap){
			// Existing counts for the record are deleted first, so a rerun replaces them rather
			// than adding duplicate rows.
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.interval.classification.count.info.for.record"),new String[]{arg_recordId});
			final StringBuilder sbdQuery = new StringBuilder(DatabaseQueryReader.getQueryForKey("cyto.insert.into.interval.classification.count.info"));
			Set<Map.Entry<String, Integer>> classificationCountSet = arg_classificationMap.entrySet();
			// values are bound as parameters, one (?,?,?) group per classification
			List<Object> insertArgs = new ArrayList<Object>();
			// An empty map gets no VALUES group, so the insert is skipped. With
			// two entries the query ends in "(?,?,?),(?,?,?);" and six arguments are bound:
			// record, name, count for each entry.
			int count = 0;
			for(Map.Entry<String, Integer> entry :  classificationCountSet){
				if(count != 0){
					sbdQuery.append(",");
				}
				sbdQuery.append("(?,?,?)");
				insertArgs.add(arg_recordId);
				insertArgs.add(entry.getKey());
				insertArgs.add(entry.getValue());
				count++;
			}
			sbdQuery.append(";");
			if (count > 0) {
				NewDatabaseConnectionManager.getJDBCTemplate().update(sbdQuery.toString(), insertArgs.toArray());	
			}
			
			// The generation time is replaced in the same way as the counts, delete then insert,
			// so each record keeps one time row.
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.interval.classification.count.time.for.record"),new String[]{arg_recordId});
			
			// The time comes from the database clock, so it is comparable with the unlock time
			// written by updateSignOffUnlockTime.
			double currentTimeStamp = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.currunt.time")
					, Double.class);
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.insert.into.interval.classification.count.time"), new Object[]{arg_recordId, currentTimeStamp});
			
		}
		
		/**
		 * Returns an empty map if the record has no counts or the query fails. argIntervalId is
		 * not used.
		 */
		public Map<String, Integer> getClassificationCountforRecord(String arg_recordId, String argIntervalId){
			final HashMap<String, Integer> classificationCountMap = new HashMap<String, Integer>();

			try {
				NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.classification.count.for.record"), new Object[]{arg_recordId}
					, new ResultSetExtractor() {

					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						while(rs.next()){
							classificationCountMap.put(rs.getString(1), rs.getInt(2));
						}
						return classificationCountMap;
					}
				});			
			} catch (DataAccessException e) {
				objLogger.debug(new CGHException(1000, e));
				e.printStackTrace();
			}
			return classificationCountMap;
		}
		
		public String getTimeWhenClassiifcationCountGenerated(String arg_recordId){
			String util_date = null;
			try{
				// No stored time yields null, which is logged at debug level and not treated as an
				// error.
				util_date = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.last.time.classification.count.generated.for.record"), new String[]{arg_recordId}, String.class);
			} catch(EmptyResultDataAccessException epdae){
				objLogger.debug("No classification count last update time found for record : "+arg_recordId);
			} catch(Exception e){
				e.printStackTrace();
				objLogger.error(new CGHException(1000, e));
			}
			return util_date;
		}
		
		public void updateSignOffUnlockTime(){
			try{
				double currentTime = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.currunt.time")
						, Double.class);

				// If the setting has no row, the extractor yields 0. If there are several rows,
				// the last one wins.
				double existingUnlockTimeValue = (Double) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.value.from.dbschema"),
						new String[]{"LAST_REVIWEED_OR_UNLOCK_RECORD_TIME"}, new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
								double timeVal = 0D;
								while(resultSet.next()){
									timeVal = resultSet.getDouble(1);
								}
								return timeVal;
							}
						});
				
				// A value of 0 means no unlock time has been stored yet.
				if(existingUnlockTimeValue != 0){
					// When the stored time is later than the database's current time, all cached
					// classification counts and their times are cleared.
					if(currentTime < existingUnlockTimeValue){
						//Delete Classification Count Information
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.interval.classification.count.time"));
						NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.interval.classification.count.info"));
					}
				}
				
				
				// The value is stored as text. An update that touches no row falls through to an
				// insert, so the setting exists after the first call.
				int recordUpdated = NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.update.value.in.dbschema"), new String[]{currentTime+"", "LAST_REVIWEED_OR_UNLOCK_RECORD_TIME" });
				if(recordUpdated == 0){
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.insert.in.dbschema"), new Object[]{6501, "LAST_REVIWEED_OR_UNLOCK_RECORD_TIME", currentTime +""} );
				}				
			} catch(Exception e){
				e.printStackTrace();
				objLogger.error(new CGHException(1000, e));
			}
		}
		
		
		/**
		 * Collects the signed-off sample intervals and the imported annotation intervals
		 * for the aberration track of the given chromosome region.
		 * @param genome
		 * @param chromosome
		 * @param begin
		 * @param end
		 * @param displaySeq
		 * @param microarrayIdEnabled
		 * @param showSuppressed
		 * @return the track intervals
		 */
		public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsForMST(String genome, String chromosome, int begin, int end, boolean[] displaySeq, boolean microarrayIdEnabled, boolean showSuppressed){
			
			final List<MSTAberrationTrackInterval> trackIntervals = new ArrayList<MSTAberrationTrackInterval>();

			String queryString = null;
			if(!microarrayIdEnabled) {
				if(!showSuppressed) {
					queryString = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.triage.without.microarray.id");
				} else {
					queryString = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.triage.without.microarray.id.with.suppressed");
				}
			} else {
				if(!showSuppressed) {
					queryString = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.triage");
				} else {
					queryString = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.for.triage.with.suppressed");
				}
			}

			Object[] parameters = {genome, chromosome, begin, end, begin, end, begin, end};
			// The "All" choice drops the genome build filter. The text passed to replace must
			// match the stored query exactly, and the first bound value (genome) is removed so
			// that the remaining seven placeholders still line up.
			if("All (hg17, 18, 19, 38...)".equalsIgnoreCase(genome)) {
				queryString = queryString.replace("and c.genomebuild= ?", "");
				parameters = new Object[] {chromosome, begin, end, begin, end, begin, end};
			}
			

			NewDatabaseConnectionManager.getJDBCTemplate().query(queryString
					, parameters
					, new ResultSetExtractor() {
						public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
							while (resultSet.next()) {

								// The arrayid column is read only when microarrayIdEnabled is set,
								// because that flag also selects the query variants that return
								// it.
								MSTAberrationTrackInterval interval = new MSTAberrationTrackInterval(resultSet.getString("recordId"),
										resultSet.getString("intervalid"), resultSet.getInt("start"), resultSet.getInt("stop"),
										MSTUtil.getIntervalType(resultSet.getInt("aber_type")), null, 
										"Signed-off Sample", null, (microarrayIdEnabled ? resultSet.getString("arrayid") : null),
												resultSet.getString("genomebuild"), resultSet.getBoolean("suppressed"));
								trackIntervals.add(interval);
							}

							return trackIntervals;
						}
					});
			
			String queryAnnotation = "";
			// The build name is concatenated into the annotation query as part of column names
			// such as hg19_start, so it must pass this identifier check before either query string
			// below is built.
			checkGenomeColumnPrefix(genome);
			if(!showSuppressed){
				queryAnnotation = "select a.recordId,a.intervalid,b." + genome
				+ "_start,b." + genome + "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed" +
					" from cyto_record_results a join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid)" +
					" join  cyto_records c on (a.recordId = c.recordid) where c.state = 4 and a.signoff = true and b."
				+ genome + "_start is not null and b." + genome + "_stop is not null and b.chr = ? " +
						"and isunlocked = false and a.suppressed = false and b.actualgenome <> ? order by b." + genome + "_start,b." + genome + "_stop";
			}else{
				queryAnnotation = "select a.recordId,a.intervalid,b." + genome
				+ "_start,b." + genome + "_stop,a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed" +
					" from cyto_record_results a join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid)" +
					" join  cyto_records c on (a.recordId = c.recordid) where c.state = 4 and a.signoff = true and b."
				+ genome + "_start is not null and b." + genome + "_stop is not null and b.chr = ? and isunlocked = false " +
						"and b.actualgenome <> ? order by b." + genome + "_start,b." + genome + "_stop";
			}

			// The first placeholder is b.chr and the second is b.actualgenome <> ?, so annotations
			// whose own build equals the requested build are left out of this pass.
			NewDatabaseConnectionManager.getJDBCTemplate().query(queryAnnotation, new Object[] {chromosome, genome},
					new ResultSetExtractor() {
						public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
							while (resultSet.next()) {
								MSTAberrationTrackInterval interval = new MSTAberrationTrackInterval(resultSet.getString("recordid"),
										resultSet.getString("intervalid"), resultSet.getInt(genome + "_start"), resultSet.getInt(genome + "_stop"),
										MSTUtil.getIntervalType(resultSet.getInt("aber_type")), "Imported Annotation", 
											resultSet.getString("modifiedby"), genome, resultSet.getBoolean("isunlocked"),resultSet.getString("arrayid"), resultSet.getBoolean("suppressed"));
								trackIntervals.add(interval);
							}

							return trackIntervals;
						}
					});

			// Both extractors append to the same list, so signed-off sample intervals come first,
			// followed by the imported annotation intervals in start/stop order.
			return trackIntervals;
		}

    public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsForMST(String genomeBuild, String sampleName, int start, int stop,
                                                                              String sqlQry) {

        boolean hasAnnotationType = false;
        if (sqlQry.contains("Annotation Type")) {
            hasAnnotationType = true;
            sqlQry = sqlQry.replaceAll("Annotation Type", "");
        }
        String sqlQuery = sqlQry;
        Object[] param = new Object[]{genomeBuild, sampleName, start, stop, start, stop, start, stop};

        if (sqlQuery.contains("c.genomebuild= ?")) {

        } else {
            param = new Object[]{sampleName, start, stop, start, stop, start, stop};
        }

        final List<MSTAberrationTrackInterval> list = new ArrayList<MSTAberrationTrackInterval>();

        boolean exception = false;
        try {
            NewDatabaseConnectionManager.getJDBCTemplate().query(sqlQuery, param, new ResultSetExtractor() {

                @Override
                public Object extractData(ResultSet rs) throws SQLException,
                        DataAccessException {

                    while (rs.next()) {
                        String sampleId = null;
                        try {
                            sampleId = rs.getString("arrayid");
                        } catch (SQLException ex) {

                        }

                        String myGenomeBuild = null;
                        try {
                            myGenomeBuild = rs.getString("genomebuild");
                        } catch (SQLException ex) {
                        }

                        boolean supressed = false;
                        try {
                            supressed = rs.getBoolean("suppressed");
                        } catch (SQLException ex) {
                        }

                        MSTAberrationTrackInterval mstAberrationTrackInterval = new MSTAberrationTrackInterval(rs
                                .getString("recordId"), rs.getString("intervalid"), rs.getInt("start"), rs.getInt("stop"), MSTUtil
                                .getIntervalType(rs.getInt("aber_type")), null, "Signed-off Sample", null, sampleId, myGenomeBuild, supressed);
                        list.add(mstAberrationTrackInterval);
                    }
                    return list;
                }

            });
        } catch (Exception e) {
            exception = true;
        }

        if (exception || !sqlQuery.contains("actualgenome")) {

            try {
                String query = "";
                Object[] params = null;
                if (sqlQuery.contains("actualgenome")) {
                    query = sqlQuery;
                    params = new Object[]{sampleName, genomeBuild};
                } else {
                    String sqlEnd = sqlQuery.substring(sqlQuery.indexOf("chrname = ?") + 11, sqlQuery.length());
                    if (hasAnnotationType) {
                        return list;
                    }

                    if (!sqlQuery.contains("suppressed = true")) {
                        query = "select a.recordId,a.intervalid,b." + genomeBuild + "_start,b." + genomeBuild + "_stop," +
                                "a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed " +
                                "from cyto_record_results a " +
                                "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) " +
                                "join  cyto_records c on (a.recordId = c.recordid) " +
                                "where c.state = 4 " +
                                "and a.signoff = true " +
                                "and b." + genomeBuild + "_start is not null and b." + genomeBuild + "_stop is not null " +
                                "and b.chr = ? and isunlocked = false and suppressed = false and b.actualgenome <> ?";
                    } else {
                        query = "select a.recordId,a.intervalid,b." + genomeBuild + "_start,b." + genomeBuild + "_stop," +
                                "a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed " +
                                "from cyto_record_results a " +
                                "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) " +
                                "join  cyto_records c on (a.recordId = c.recordid) " +
                                "where c.state = 4 " +
                                "and a.signoff = true " +
                                "and b." + genomeBuild + "_start is not null and b." + genomeBuild + "_stop is not null " +
                                "and b.chr = ? and isunlocked = false and suppressed = true and b.actualgenome <> ?";
                    }

                    query += sqlEnd;
                    query += " order by b." + genomeBuild + "_start,b." + genomeBuild + "_stop";

                    params = new Object[]{sampleName, genomeBuild, start, stop, start, stop, start, stop};
                }
                final String genome = genomeBuild;
                NewDatabaseConnectionManager.getJDBCTemplate().query(query, params, new ResultSetExtractor() {

                    @Override
                    public Object extractData(ResultSet rs) throws SQLException,
                            DataAccessException {

                        while (rs.next()) {

                            MSTAberrationTrackInterval mstAberrationTrackInterval = new MSTAberrationTrackInterval(rs.getString("recordid"), rs.getString("intervalid"), rs.getInt(genome + "_start"), rs.getInt(genome + "_stop"),
                                    MSTUtil.getIntervalType(rs.getInt("aber_type")), "Imported Annotation", rs.getString("modifiedby"), genome, rs.getBoolean("isunlocked"), rs.getString("arrayid"), rs.getBoolean("suppressed"));
                            list.add(mstAberrationTrackInterval);
                        }
                        return list;
                    }

                });
            } catch (Exception e) {
                System.out.println();

            }
        }
        return list;
    }

    @Override
    public List<MSTAberrationTrackInterval> getAberrationTrackIntervalsNewWay(
            String builName, String chr, boolean fetchSignedoffSamplesOnly,
            int[] limits, boolean fetchSuppressedIntervals) {
        Object[] params = null;
        String query = null;
        if (!fetchSignedoffSamplesOnly && !fetchSuppressedIntervals) {
            query = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data");
        } else if (!fetchSignedoffSamplesOnly && fetchSuppressedIntervals) {
            query = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.with.suppressed");
        } else if (!fetchSuppressedIntervals) {
            query = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.with.microarray.id");
        } else {
            query = DatabaseQueryReader.getQueryForKey("cyto.get.aberration.track.data.with.microarray.id.with.suppressed");
        }

        params = new Object[]{builName, chr};

        if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(builName)) {
            query = query.replace("and c.genomebuild= ?", "");
            params = new Object[]{chr};
        }

        if (limits != null) {
            query += " LIMIT " + limits[0] + " OFFSET " + limits[1];
        }

        final List<MSTAberrationTrackInterval> result = new ArrayList<MSTAberrationTrackInterval>();

        NewDatabaseConnectionManager.getJDBCTemplate().query(query, params, new ResultSetExtractor() {

            @Override
            public Object extractData(ResultSet rs) throws SQLException,
                    DataAccessException {

                while (rs.next()) {

                    MSTAberrationTrackInterval mstAberrationTrackInterval =
                            new MSTAberrationTrackInterval(rs.getString("recordId"),
                                    rs.getString("intervalid"),
                                    rs.getInt("start"),
                                    rs.getInt("stop"),
                                    MSTUtil.getIntervalType(rs.getInt("aber_type")),
                                    rs.getString("recordId"),
                                    rs.getString("userid"),
                                    rs.getString("modifiedby"),
                                    (fetchSignedoffSamplesOnly) ? rs.getString("arrayid") : null,
                                    rs.getString("genomebuild"),
                                    rs.getBoolean("suppressed")
                            );

                    result.add(mstAberrationTrackInterval);
                }
                return result;
            }
        });

        query = "";

        String genomeBuild = CytoUtil.getGenomeStringForSql(builName);

        if (!fetchSuppressedIntervals) {
            query = "select a.recordId,a.intervalid,b." + genomeBuild + "_start,b." + genomeBuild + "_stop," +
                    "a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed " +
                    "from cyto_record_results a " +
                    "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) " +
                    "join cyto_records c on (a.recordId = c.recordid) " +
                    "where c.state = 4 " +
                    "and a.signoff = true " +
                    "and b." + genomeBuild + "_start is not null and b." + genomeBuild + "_stop is not null " +
                    "and b.chr = ? and isunlocked = false and a.suppressed = false and b.actualgenome <> ? " +
                    "order by b." + genomeBuild + "_start,b." + genomeBuild + "_stop";
        } else {
            query = "select a.recordId,a.intervalid,b." + genomeBuild + "_start,b." + genomeBuild + "_stop," +
                    "a.aber_type,c.userid,c.modifiedby,b.actualgenome,b.isunlocked,c.arrayid,a.suppressed " +
                    "from cyto_record_results a " +
                    "join cyto_tracks_liftover_annotations b on (a.intervalid = b.intervalid) " +
                    "join cyto_records c on (a.recordId = c.recordid) " +
                    "where c.state = 4 " +
                    "and a.signoff = true " +
                    "and b." + genomeBuild + "_start is not null and b." + genomeBuild + "_stop is not null " +
                    "and b.chr = ? and isunlocked = false and b.actualgenome <> ? " +
                    "order by b." + genomeBuild + "_start,b." + genomeBuild + "_stop";
        }

        NewDatabaseConnectionManager.getJDBCTemplate().query(query, new Object[]{chr, genomeBuild}, new ResultSetExtractor() {

            @Override
            public Object extractData(ResultSet rs) throws SQLException,
                    DataAccessException {

                while (rs.next()) {

                    MSTAberrationTrackInterval mstAberrationTrackInterval =
                            new MSTAberrationTrackInterval(rs.getString("recordid"),
                                    rs.getString("intervalid"), rs.getInt(genomeBuild + "_start"),
                                    rs.getInt(genomeBuild + "_stop"),
                                    MSTUtil.getIntervalType(rs.getInt("aber_type")),
                                    "Imported Annotation",
                                    rs.getString("modifiedby"),
                                    genomeBuild,
                                    rs.getBoolean("isunlocked"),
                                    rs.getString("arrayid"),
                                    rs.getBoolean("suppressed")
                            );
                    result.add(mstAberrationTrackInterval);
                }
                return result;
            }
        });

        Collections.sort(result, new AberrationTrackIntervalSorter());

        return result;

    }

    class AberrationTrackIntervalSorter implements Comparator<MSTAberrationTrackInterval> {

        public int compare(MSTAberrationTrackInterval interval1, MSTAberrationTrackInterval interval2) {

            if (interval1.getStart() > interval2.getStart()) {
                return 1;
            } else if (interval1.getStart() < interval2.getStart()) {
                return -1;
            } else if (interval1.getStop() > interval2.getStop()) {
                return 1;
            } else if (interval1.getStop() < interval2.getStop()) {
                return -1;
            }

            return 0;
        }

    }

    public void insertIntoDbSchema(int schemaversion, String chip_type, String batch_id) {
        PreparedStatement pstmt = null;
        Connection con = ConnectionManager.getConnection();
        try {
            pstmt = con.prepareStatement(DatabaseQueryReader.getQueryForKey("dna.insert.into.dbschema"));
            pstmt.setInt(1, schemaversion);
            pstmt.setString(2, chip_type);
            pstmt.setString(3, batch_id);
            pstmt.executeUpdate();
        } catch (SQLException sqe) {
            objLogger.debug(new CGHException(1000, sqe));
            sqe.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(pstmt);
            ConnectionManager.closeConnection(con);
        }
    }

    /***
     * This method fetches dynamic track data for the specified parameters
     *
     * @param trackID
     * @param chr
     * @param isAberrationTrack
     * @param buildName
     * @param classificationName
     * @param attribute
     * @param subTrack
     * @param requireMicroarrayIds
     * @param limits
     * @return
     */
    public RefseqInfo getDynamicTrackData(String trackID, String chr,
                                          String isAberrationTrack, String buildName, String classificationName,
                                          String attribute, String subTrack, String requireMicroarrayIds, String limits) {
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("IS_ABERRATION_TRACK", isAberrationTrack);
        props.put("CHR", chr);
        props.put("BUILD_NAME", buildName);
        props.put("CLASSIFICATION_NAME", classificationName);
        props.put("ATTRIBUTE_NAME", attribute);
        props.put("ATTRIBUTE_VALUE", subTrack);
        props.put("REQUIRE_MICROARRAY_IDS", requireMicroarrayIds);
        props.put("LIMITS", limits);

        Track t = ws.getTracks().getTrackWithId(trackID);
        if (t != null && t.getAttributeValue("SHOW_SUPPRESSED_INTERVAL") != null) {
            props.put("SHOW_SUPPRESSED_INTERVAL", t
                    .getAttributeValue("SHOW_SUPPRESSED_INTERVAL"));
        } else {
            // default case
            props.put("SHOW_SUPPRESSED_INTERVAL", "false");
        }

        RefseqInfo refseqInfo = new RefseqInfo();

        try {
            refseqInfo = (RefseqInfo) PersistenceManager.getReference()
                    .getValue("Track", trackID, "GET_DYNAMIC_TRACKS",
                            props);
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }

        return refseqInfo;
    }

    public ArrayList<String> getDuplicateMicroarrayNames(String microArrayNameList) {

        ArrayList<String> gdnList = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().query(
                DatabaseQueryReader.getQueryForKey("cyto.get.already.existing.gdns")
                        + "(" + microArrayNameList + ")", new ResultSetExtractor() {

                    ArrayList<String> gdns = new ArrayList<String>();

                    @Override
                    public Object extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        while (rs.next()) {
                            gdns.add(rs.getString(1));
                        }
                        return gdns;
                    }
                });
        return gdnList;
    }

    public void saveOrUpdateCytoEntityReferenceses(Map<String, String> insertClasses, Map<String, String> updateClasses, String Type) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "saveOrUpdateCytoEntityReferenceses"));
        updateCytoEntityRefrences(updateClasses);
        addNewCytoEntityRefrences(insertClasses, Type);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "saveOrUpdateCytoEntityReferenceses"));
    }

    private void updateCytoEntityRefrences(Map<String, String> tobeUpdatedClasses) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "updateCytoEntityRefrences"));
        if (tobeUpdatedClasses != null && tobeUpdatedClasses.size() > 0) {
            final Object[] keySetArray = tobeUpdatedClasses.keySet().toArray();
            NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(
                    DatabaseQueryReader.getQueryForKey("dna.update.cyto.entity.references"),
                    new BatchPreparedStatementSetter() {
                        public void setValues(PreparedStatement ps, int i) throws SQLException {
                            ps.setString(1, (String) tobeUpdatedClasses.get((String) keySetArray[i]));
                            ps.setString(2, (String) keySetArray[i]);
                        }

                        public int getBatchSize() {
                            return keySetArray.length;
                        }
                    });
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "updateCytoEntityRefrences"));

    }

    public void addNewCytoEntityRefrences(Map<String, String> tobeInsertedClasses, String Type) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "addNewCytoEntityRefrences"));
        if (tobeInsertedClasses != null && tobeInsertedClasses.size() > 0) {
            final Object[] keySetArray = tobeInsertedClasses.keySet().toArray();
            final String analysisMethod = Type;
            boolean flag = false;
            String key = (String) keySetArray[0];
            String value = tobeInsertedClasses.get(key);
            int i = ((Integer) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                    DatabaseQueryReader.getQueryForKey("dna.get.cyto.entity.references"),
                    new String[]{value}, Integer.class)).intValue();
            if (i > 0) {
                flag = true;
            }
            if (!flag) {
                NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(
                        DatabaseQueryReader.getQueryForKey("dna.insert.cyto.entity.references"),
                        new BatchPreparedStatementSetter() {
                            public void setValues(PreparedStatement ps, int i) throws SQLException {
                                ps.setString(1, (String) keySetArray[i]);
                                ps.setString(2, tobeInsertedClasses.get((String) keySetArray[i]));
                                ps.setString(3, analysisMethod);
                            }

                            public int getBatchSize() {
                                return keySetArray.length;
                            }
                        });
            } else {
                NewDatabaseConnectionManager.getJDBCTemplate().update(
                        DatabaseQueryReader.getQueryForKey("dna.update.cyto.entity.references.for.analysis.method"),
                        new String[]{key, value});
            }
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "addNewCytoEntityRefrences"));

    }

    public Map<String, String> getCytoEntityReferences(String analysisName) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "getCytoEntityReferences"));
        Map<String, String> entityMap = (Map<String, String>) NewDatabaseConnectionManager
                .getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.cyto.entity.references.old.way"),
                        new Object[]{analysisName}, new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        Map<String, String> entityMap = new HashMap<String, String>();
                        while (rs.next()) {
                            entityMap.put(rs.getString(1), rs.getString(2));
                        }
                        objLogger.debug(CGHUtil.getDebugMsg(1131, "getCytoEntityReferences"));
                        return entityMap;
                    }
                });
        return entityMap;
    }

    public boolean checkIfCytoEntityReferencesPresent(String name, boolean checkBoth) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "checkIfCytoEntityReferencesPresent"));
        int i = ((Integer) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                checkBoth ? DatabaseQueryReader.getQueryForKey("dna.check.entity.and.reference.if.present")
                        : DatabaseQueryReader.getQueryForKey("dna.check.entity.or.reference.if.present"),
                new Object[]{name, name}, Integer.class)).intValue();
        objLogger.debug(CGHUtil.getDebugMsg(1131, "checkIfCytoEntityReferencesPresent"));
        return i != 0 ? true : false;
    }

    public boolean deleteAndInsertCytoEntityReferences(String entity, String reference, String Type) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteAndInsertCytoEntityReferences"));
        if (!checkIfCytoEntityReferencesPresent(entity, true)) {
            deleteCytoEntityReferences(entity, null);
            Map<String, String> map = new HashMap<String, String>();
            map.put(entity, reference);
            addNewCytoEntityRefrences(map, Type);
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteAndInsertCytoEntityReferences"));
        return false;
    }


    @Override
    public void deleteCytoEntityReferences(String entity, String reference) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteCytoEntityReferences"));
        String query = "";
        Object[] obj = null;
        if (entity != null && reference != null) {
            query = DatabaseQueryReader.getQueryForKey("dna.delete.cyto.report.template.entity.references.checkboth");
            obj = new Object[]{entity, reference};
        } else if (entity != null) {
            query = DatabaseQueryReader.getQueryForKey("dna.delete.cyto.report.template.entity.references.checkentity");
            obj = new Object[]{entity};
        } else if (reference != null) {
            query = DatabaseQueryReader.getQueryForKey("dna.delete.cyto.report.template.entity.references.checkreference");
            obj = new Object[]{reference};
        } else {
            return;
        }
        NewDatabaseConnectionManager.getJDBCTemplate().update(query, obj);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteCytoEntityReferences"));

    }

    public void executeInsertSQLqueryForBackupRestore(BackupRestore backupRestore) {
        String query = DatabaseQueryReader.getQueryForKey("cyto.backup.insert.lastbackup.details");
        Object[] params = new Object[]{backupRestore.getType(), backupRestore.getUser(),
                backupRestore.getLastBackupRestoreDate(), backupRestore.getLastBackupRestoreLocation(),
                backupRestore.getStatus()};
        NewDatabaseConnectionManager.getJDBCTemplate().update(query, params);
    }

    public int getNewHighestAutoRenameCount(String commonName, boolean isMicroarray) {
        List<String> list = null;
        int maxCount = 0;

        String entityType = isMicroarray ? "MicroArray" : "CytoReportTemplate";

        try {
            list = (List<String>) PersistenceManager.getReference().getValue(entityType, null, "FETCH_SIMILAR_NAMES", commonName + "\\__");

            maxCount = list
                    .parallelStream()
                    .parallel()
                    .mapToInt((item) -> {
                        if (item != null && !item.trim().isEmpty()) {
                            return Integer.parseInt(item.substring(item.length() - 1));
                        }
                        return 0;
                    }).max().orElse(0);

        } catch (CGHException | IncompleteImportException | NumberFormatException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }
        return maxCount;
    }

	public Map<String, AmadidMappingDefaultSettings> getDefaultSettings()
	{

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getDefaultSettings"));

		return (Map) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.default.settings"), new ResultSetExtractor()
		{
			@Override
			public Object extractData(ResultSet iResultSet) throws SQLException, DataAccessException
			{
				Map objResult = new HashMap();

				while (iResultSet.next())
				{
					AmadidMappingDefaultSettings obj = new AmadidMappingDefaultSettings();
					obj.setId(iResultSet.getString(1));
					obj.setType(iResultSet.getString(2));
					obj.setAnalysisMethod(iResultSet.getString(3));
					obj.setCytoReportTemplate(iResultSet.getString(4));
					obj.setProtocolNames(iResultSet.getString(5));
					// Settings are keyed by the id column. If ids repeat, the last row read wins.
					objResult.put(iResultSet.getString(1), obj);
				}
				objLogger.debug(CGHUtil.getDebugMsg(1131, "getDefaultSettings"));
				return objResult;
			}
		});

	}

	/**
	 * Finds out the two sets of Default Settings where one needs to be updated and rest of the criterias are inserted and
	 * then calls the function
	 * @param iDefaultSettings
	 * @return
	 */
	public boolean addNewDefaultSettings(Map<String, AmadidMappingDefaultSettings> iDefaultSettings)
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "addNewDefaultSettings"));

		Map objPersistedDefaultSettings = getDefaultSettings();

		final Map toBeUpdated = new HashMap();
		final Map toBeInserted = new HashMap();

		for (String key : iDefaultSettings.keySet())
		{
			// Each incoming key is routed by whether a row with that id already exists. Existing
			// ids go to the update batch and the rest go to the insert batch, so one call never
			// inserts a duplicate id.
			if (objPersistedDefaultSettings.keySet().contains(key))
			{
				toBeUpdated.put(key, iDefaultSettings.get(key));
			}
			else
			{
				toBeInserted.put(key, iDefaultSettings.get(key));
			}
		}

		if (toBeInserted != null && toBeInserted.size() > 0)
		{

			// The keys are copied into an array once, so the batch index maps to the same entry
			// for the whole batch. getBatchSize and setValues both rely on this array.
			final Object[] keySetArray = toBeInserted.keySet().toArray();

			NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.insert.default.settings"), new BatchPreparedStatementSetter()
			{

				public int getBatchSize()
				{
					return keySetArray.length;
				}

				public void setValues(PreparedStatement iPreparedStatement, int iIndex) throws SQLException
				{
					String key = (String) keySetArray[iIndex];
					AmadidMappingDefaultSettings objDefaultSettings = (AmadidMappingDefaultSettings) toBeInserted.get(key);
					iPreparedStatement.setString(1, objDefaultSettings.getId());
					// When the caller gives no type, it is looked up from the part of the key
					// before the first "X", so a key "abcXdef" looks up prefix "abc". Such a key
					// must contain "X", or substring gets -1 and throws.
					iPreparedStatement.setString(2, objDefaultSettings.getType() == null ? getAmadidType(key.substring(0, key.indexOf("X"))) : objDefaultSettings.getType());
					iPreparedStatement.setString(3, objDefaultSettings.getAnalysisMethod());
					iPreparedStatement.setString(4, objDefaultSettings.getCytoReportTemplate());
					iPreparedStatement.setString(5, objDefaultSettings.getProtocolNames());
				}
			});
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "addNewDefaultSettings"));

		if (toBeUpdated.size() > 0)
		{
			return updateDefaultSettings(toBeUpdated);
		}
		else
		{
			// The return value reports only whether rows were updated. A call that only inserts
			// new settings returns false even though the batch ran.
			return false;
		}

	}

	/**
	 * Helper method: based on the amadid prefix, finds out the design type ("CGH+SNP" or "CGH")
	 * @param iAmadidPrefix
	 * @return
	 */
	private String getAmadidType(String iAmadidPrefix)
	{
		ArrayList lstDesign;
		String amadidType = "";
		if (iAmadidPrefix != null)
		{
			// Only the first design returned for the prefix decides the type.
			lstDesign = ws.getDesigns().getAllDesignForAmaded(iAmadidPrefix);
			if (lstDesign != null && !lstDesign.isEmpty())
			{
				Design objDesign = (Design) lstDesign.get(0);

				if (objDesign != null)
				{
					// A DesignWrapper means "CGH+SNP" and any other Design means "CGH". With a
					// null prefix or no designs, the result is an empty string.
					amadidType = (objDesign instanceof DesignWrapper) ? "CGH+SNP" : "CGH";
				}
			}
		}
		return amadidType;
	}

	/**
	 * Update Default Settings
	 * @param iDefaultSettings
	 * @return boolean
	 */
	public boolean updateDefaultSettings(Map<String, AmadidMappingDefaultSettings> iDefaultSettings)
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "updateDefaultSettings"));

		if (iDefaultSettings != null && iDefaultSettings.size() > 0)
		{

			final Object[] keySetArray = iDefaultSettings.keySet().toArray();

			final Map updateMap = iDefaultSettings;

			NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.update.default.settings"), new BatchPreparedStatementSetter()
			{

				public int getBatchSize()
				{
					return keySetArray.length;
				}

				public void setValues(PreparedStatement iPreparedStatement, int iIndex) throws SQLException
				{
					String key = (String) keySetArray[iIndex];
					AmadidMappingDefaultSettings objDefaultSettings = (AmadidMappingDefaultSettings) updateMap.get(key);
					iPreparedStatement.setString(1, objDefaultSettings.getAnalysisMethod());
					iPreparedStatement.setString(2, objDefaultSettings.getCytoReportTemplate());
					iPreparedStatement.setString(3, objDefaultSettings.getProtocolNames());
					// The id is bound last, at position 4, after the three value columns. The
					// update statement's placeholders must follow this order.
					iPreparedStatement.setString(4, objDefaultSettings.getId());

				}
			});
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "updateDefaultSettings"));

		return true;
	}

	public void deleteDefaultSetting(String iKey)
	{

		objLogger.debug(CGHUtil.getDebugMsg(1130, "deleteDefaultSetting"));

		// Add % in the end
		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.default.settings.by.id"), new String[]
			{ iKey + "%" });

		objLogger.debug(CGHUtil.getDebugMsg(1131, "deleteDefaultSetting"));
	}

	public Map<String, String> getDefaultAnalysisMethods()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getDefaultAnalysisMethods"));

		return (Map) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.default.wf.settings"), new ResultSetExtractor()
		{
			@Override
			public Object extractData(ResultSet iResultSet) throws SQLException, DataAccessException
			{
				Map objResult = new HashMap();

				while (iResultSet.next())
				{
					// The first column is the key and the second is the value. If keys repeat, the
					// last row wins.
					objResult.put(iResultSet.getString(1), iResultSet.getString(2));
				}

				objLogger.debug(CGHUtil.getDebugMsg(1131, "getDefaultAnalysisMethods"));

				return objResult;
			}
		});

	}

	public Map<String, String> getDefaultCytoReportMappings()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getDefaultCytoReportMappings"));

		return (Map) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.default.cyto.template.mapping"), new ResultSetExtractor()
		{
			@Override
			public Object extractData(ResultSet iResultSet) throws SQLException, DataAccessException
			{
				Map objResult = new HashMap();

				while (iResultSet.next())
				{
					objResult.put(iResultSet.getString(1), iResultSet.getString(2));
				}

				objLogger.debug(CGHUtil.getDebugMsg(1131, "getDefaultCytoReportMappings"));

				return objResult;
			}
		});

	}

	@Override
	public String getCommonStoragePathFromNewDB()
	{
		objLogger.debug("Start of getCommonStoragePathFromDB API");
		String commonStoragePath_TMP = "";

		try
		{

			// The path is cached in the field after the first lookup that gives a value. While it
			// stays null, every call repeats the external utility and database lookups.
			if (commonStoragePath == null)
			{
				// The external utility is tried first. The database is consulted only when it
				// returns null.
				commonStoragePath_TMP = (String) CGHUtil.runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "getCommonStorageAccessibleDirectory", null);

				if (commonStoragePath_TMP != null)
				{
					commonStoragePath = commonStoragePath_TMP;
				}
				else
				{
					if (Util.isMacOS)
					{
						commonStoragePath = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.common.storage.path.from.db_MAC"), String.class);

						// On a Mac client whose server is not a Mac, the stored path is
						// reformatted and mapped to its local mount point.
						if (Util.isMacOS && !CGHUtil.getBooleanIsServerMacOS())
						{
							commonStoragePath = CytoUtil.getFormattedPathForMac(commonStoragePath);
							commonStoragePath = CytoUtil.getPathForMacAfterMount(commonStoragePath);
						}
					}
					else
					{
						commonStoragePath = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.common.storage.path.from.db"), String.class);

					}
					// If the platform-specific query yields null, the local storage path column is
					// used as the last fallback.
					if (commonStoragePath == null)
						commonStoragePath = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.common.storage.local.path.from.db"), String.class);
				}
			}
		}
		catch (Exception objEx)
		{

			// Failures are logged and not rethrown. The method then returns whatever is cached,
			// which may be null.
			objEx.printStackTrace();
			objLogger.error((new CGHException(1000, objEx)));

		}

		objLogger.debug("End of getCommonStoragePathFromDB API");
		return commonStoragePath;

	}

	public void saveFavouriteListForMST(ArrayList<MSTFavouriteList> favouriteList)
	{
		try
		{
			// The favourite list is stored against the record currently selected in the stacked
			// triage view, not against a record passed in.
			String commonCount = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getRecordId();
			// A null list is stored as an empty JSON list, so later reads see an empty list rather
			// than nothing.
			if (favouriteList == null)
			{
				favouriteList = new ArrayList<MSTFavouriteList>();
			}
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.into.dna.favourite.list"), new Object[]
				{ JSONUtil.convertObjectToJSON(favouriteList, new TypeReference<List<MSTFavouriteList>>()
				{ }), commonCount });

		}
		catch (Exception ex)
		{
			objLogger.debug(new CGHException(1000, ex));
			ex.printStackTrace();
		}

	}

	public List<MSTFavouriteList> getFavouriteListforMST(String iRecordID)
	{
		try
		{
			String moduleList = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.from.dna.favourite.list"), new Object[]
				{ iRecordID }, String.class);
			// An empty or null stored value yields null, not an empty list.
			if (moduleList != null && moduleList.length() > 0)
			{
				return (List<MSTFavouriteList>) JSONUtil.convertJSONToObject(moduleList, new TypeReference<List<MSTFavouriteList>>()
				{ });
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Any failure, including a missing row, also yields null, so callers cannot tell it
			// apart from no favourites.
			return null;
		}
		return null;
	}

	public String getRecordState(String iRecordID)
	{
		try
		{
			// The numeric state is mapped to a status string. A lookup failure returns null.
			Integer record_State = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.state.of.record"), new Object[]
				{ iRecordID }, Integer.class);

			return CGHUtil.getStatusForRecord(record_State);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	public boolean checkConnectionToDatabase()
	{
		try
		{
			// The no-argument form checks the connection with the startup flag false.
			return ConnectionManager.canConnectAtStartup(false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	public boolean checkConnectionToDatabase(boolean iIsStartup)
	{
		try
		{
			return ConnectionManager.canConnectAtStartup(iIsStartup);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	public List<MSTAberrationTrackInterval> getDynamicTrackIntervalsForTriage(final String recordId,
																			  String chromosome, String intervalId, int start, int stop, String sqlQuery)
	{

		Object[] parameterValueArray = null;
		if (intervalId != null)
		{
			// The order must match the query placeholders. Start and stop are passed three times,
			// once per overlap condition, and intervalId is included only when the query filters
			// on it.
			parameterValueArray = new Object[]
				{ recordId, chromosome, intervalId, start, stop, start, stop, start, stop };

		}
		else
			parameterValueArray = new Object[]
				{ recordId, chromosome, start, stop, start, stop, start, stop };

		// The check is case-sensitive on "arrayid" in the query text. It decides whether the
		// arrayId column is read.
		final boolean isArrayIdDisplayed = sqlQuery.contains("arrayid");
		final List<MSTAberrationTrackInterval> aberrationIntervalConstraints = new ArrayList<MSTAberrationTrackInterval>();

		ResultSetExtractor resultSetExtractor = new ResultSetExtractor()
		{
			@Override
			public Object extractData(ResultSet iRS) throws SQLException, DataAccessException
			{

				while (iRS.next())
				{
					String endArrayId = null;

					if (isArrayIdDisplayed)
					{
						// A missing or unreadable arrayId column is logged and leaves the array id
						// null, so the row is still returned.
						try
						{
							endArrayId = iRS.getString("arrayId");
						}
						catch (Exception e)
						{
							objLogger.debug("Error while getting arrayId for dynamic track query", e);
						}
					}
					MSTAberrationTrackInterval aberrationTrackInterval = new MSTAberrationTrackInterval(iRS.getString("recordId"), iRS.getInt("start"), iRS.getInt("stop"), MSTUtil.getIntervalType(iRS.getInt("aber_type")), null, null, null, endArrayId, null, iRS.getBoolean("suppressed"));

						aberrationIntervalConstraints.add(aberrationTrackInterval);

				}
				return aberrationIntervalConstraints;
			}
		};

		// The extractor fills the list declared above, and that same list is returned. With no
		// rows, the result is an empty list, not null.
		NewDatabaseConnectionManager.getJDBCTemplate().query(sqlQuery, parameterValueArray, resultSetExtractor);

		return aberrationIntervalConstraints;
	}

	public List<MSTAberrationTrackInterval> getDynamicTrackIntervalsForTriageRendering(String recordId, String chromosome, String classification, String attribute, String attributeValue, int start, int stop, boolean iIsArrayIdDisplayed,boolean isSuppressedDisplayed)
	{
		String sql = null;
		// Exactly one of three shapes is built: classification only, attribute only, or both. If
		// neither is given, sql stays null and an empty list is returned.
		if (classification != null && !classification.isEmpty() && (attribute == null || attribute.isEmpty()))
		{
			String filterByClassSql;
			if(!isSuppressedDisplayed)
			 filterByClassSql = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part1");
			else
				filterByClassSql = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part1.with.suppressed");
			
			// The classification condition is spliced between the part1 and part2 fragments. The
			// fragments must leave room for it in that position.
			filterByClassSql += getClassificationQuery(classification);
			filterByClassSql += DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part2");
			sql = filterByClassSql;

			// With array ids shown, the whole query is rebuilt from the microarray fragments and
			// replaces the one built above.
			if (iIsArrayIdDisplayed)
			{ String filterByClassSqlWithArrayId;
			if(!isSuppressedDisplayed)
				filterByClassSqlWithArrayId = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.with.microarray.part1");
			else
				filterByClassSqlWithArrayId = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.with.microarray.part1.with.suppressed");

				filterByClassSqlWithArrayId += getClassificationQuery(classification);


				filterByClassSqlWithArrayId = filterByClassSqlWithArrayId + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.with.microarray.part2");
				sql = filterByClassSqlWithArrayId;
			}
		}
		else if (attribute != null && !attribute.isEmpty() && (classification == null || classification.isEmpty()))
		{

			String filterByAttributeSql;
			if(!isSuppressedDisplayed)
				filterByAttributeSql = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1");
			else
				filterByAttributeSql = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1.with.suppressed");
			if (iIsArrayIdDisplayed)
			{

				// The array id column is inserted after the first "a.recordId," in the select
				// list. The dot is escaped because replaceFirst takes a regular expression.
				filterByAttributeSql = filterByAttributeSql.replaceFirst("a\\.recordId,", "a.recordId, b.arrayid,");
			}
			String filterByAttributeSqlWithArrayId = filterByAttributeSql + getAttributeCondition(attribute);


			filterByAttributeSqlWithArrayId += DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
			sql = filterByAttributeSqlWithArrayId;

		}
		else if (attribute != null && !attribute.isEmpty() && classification != null && !classification.isEmpty())
		{
		String filterByAttributeSql;
		if(!isSuppressedDisplayed)
			filterByAttributeSql = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1");
		else
			filterByAttributeSql = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1.with.suppressed");
		if (iIsArrayIdDisplayed)
		{

			filterByAttributeSql = filterByAttributeSql.replaceFirst("a\\.recordId,", "a.recordId, b.arrayid,");
		}

		String filterByAttributeSqlWithArrayId = filterByAttributeSql + getAttributeCondition(attribute);
		// In the combined case the attribute condition comes first and the classification
		// condition second. The parameter array below binds only the attribute value before the
		// chromosome.
		filterByAttributeSqlWithArrayId += getClassificationQuery(classification);

		filterByAttributeSqlWithArrayId += DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
		sql = filterByAttributeSqlWithArrayId;

		}
		final boolean isArrayIdDisplayed = iIsArrayIdDisplayed;
		final List<MSTAberrationTrackInterval> aberrationIntervalConstraints = new ArrayList<MSTAberrationTrackInterval>();
		if (sql != null)
		{

			Object[] parameterValueArray = null;

				if (attribute != null && !attribute.isEmpty())
				{
					if ("Polarity".equals(attribute))
					{
						// A Polarity value must be an integer string, or parseInt throws
						// NumberFormatException.
						int polarity_id = Integer.parseInt(attributeValue);
						parameterValueArray = new Object[]
							{ recordId, polarity_id, chromosome, start, stop, start, stop, start, stop };
					}
					else
					{
						parameterValueArray = new Object[]
							{ recordId, attributeValue, chromosome, start, stop, start, stop, start, stop };
					}
				}
				else
				{
					parameterValueArray = new Object[]
						{ recordId, chromosome, start, stop, start, stop, start, stop };
				}

			// queries using the ->> operator take the attribute name and value as separate parameters
			if (sql.contains("->>"))
			{
				parameterValueArray = new Object[]
					{ recordId, attribute, attributeValue, chromosome, start, stop, start, stop, start, stop };
			}

			ResultSetExtractor resultSetExtractor = new ResultSetExtractor()
			{
				@Override
				public Object extractData(ResultSet iRS) throws SQLException, DataAccessException
				{

					while (iRS.next())
					{
						// arrayId is read only when array ids were requested. Otherwise the column
						// may be absent from the select list.
						MSTAberrationTrackInterval aberrationTrackInterval = new MSTAberrationTrackInterval(iRS.getString("recordId"), iRS.getString("intervalid"), iRS.getInt("start"), iRS.getInt("stop"), MSTUtil.getIntervalType(iRS.getInt("aber_type")), null, null, null, isArrayIdDisplayed ? iRS.getString("arrayId") : null, null, iRS.getBoolean("suppressed"));

						aberrationIntervalConstraints.add(aberrationTrackInterval);

					}
					return aberrationIntervalConstraints;
				}
			};

			NewDatabaseConnectionManager.getJDBCTemplate().query(sql, parameterValueArray, resultSetExtractor);
		}

		return aberrationIntervalConstraints;
	}																						

	class GetGlobalSettingHistoryMapper implements RowMapper  
    {  
         public Object mapRow(ResultSet rs, int rownumber) throws SQLException 
         {  
        		GlobalSettingsHistory globalSettingsHistory = new GlobalSettingsHistory();
        		globalSettingsHistory.setId(rs.getString(1));
        		globalSettingsHistory.setSettingid(rs.getString(2));
        		globalSettingsHistory.setOldvalue(rs.getString(3));
        		globalSettingsHistory.setNewvalue(rs.getString(4));
        		globalSettingsHistory.setDate(rs.getTimestamp(5));
        		globalSettingsHistory.setUserid(rs.getString(6));
        		globalSettingsHistory.setType(rs.getString(7));					 
    			return globalSettingsHistory;
         
         }  
	}
	
public List<MSTInterval> getDynamicTrackIntervalsForTriage(String genomeBuild,
		String chrName, String dynamicTrackClassification,
		String propertyName, String propertyValue,int start, int stop) {
		String sql = null;
		
		String basequery = null;
		
		if (dynamicTrackClassification != null && !dynamicTrackClassification.isEmpty() && (propertyName == null || propertyName.isEmpty())) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part1")+ getClassificationQuery(dynamicTrackClassification);
			sql = basequery + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.part2");
		} 
		else if (propertyName != null && !propertyName.isEmpty() && (dynamicTrackClassification == null || dynamicTrackClassification.isEmpty())) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1")+ getAttributeCondition(propertyName);
			sql = basequery + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
		} 
		else if (propertyName != null && !propertyName.isEmpty() && dynamicTrackClassification != null && !dynamicTrackClassification.isEmpty()) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute1")+ getAttributeCondition(propertyName);
			basequery = basequery + getClassificationQuery(dynamicTrackClassification);			
			sql = basequery + DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.triage.for.attribute2");
		}

		final List<MSTInterval> intervalList = new ArrayList<MSTInterval>();
		if (sql != null) 
		{
			Object attVal = null;
			attVal = propertyValue;
			if("Polarity".equals(propertyName))
				attVal=Integer.parseInt(propertyValue);
			
			Object propValue[] = new Object[] { genomeBuild, attVal, chrName,start, stop,start, stop,start, stop };
			if (propertyName == null || propertyName.isEmpty()) 
				propValue = new Object[] { genomeBuild, chrName, start, stop,start, stop,start, stop };
			
			Object[] finalArg = propValue;
			if (sql.contains("->>")) 
			{
				Object propValue1[] = new Object[] { genomeBuild, propertyName, propertyValue, chrName,start, stop,start, stop,start, stop };
				finalArg = propValue1;
			}
			
			NewDatabaseConnectionManager.getJDBCTemplate().query(sql,
					finalArg, new ResultSetExtractor(){
				public Object extractData(ResultSet rs) throws SQLException,DataAccessException	
				{	  
					while (rs.next()) 
					{
				        	String intervalType = MSTUtil.getIntervalType(rs.getInt(5));
							int chrNo = CGHUtil.getChrAsInt(genomeBuild, "chr" +chrName) - 1;
			    			final MSTInterval interval = new MSTInterval(rs.getString(1), chrNo, rs.getInt(3), rs.getInt(4), rs.getFloat(6), intervalType);
			    			intervalList.add(interval);
				     }		    	  		    	  
				     return intervalList;
				}		
		    });
			
		}
		return intervalList;
	}
	public static String getAttributeCondition(String propertyName)
	{
		String condition = "d.properties ->> ? = ?";
		if (propertyName.equals("Array ID")) 
			condition = "d.arrayid=?";
		else if (propertyName.equals("Gender")) 
			condition = "d.gender=?";
		else if (propertyName.equals("Global Display Name")) 
			condition = "d.gdn=?";
		else if (propertyName.equals("Green Sample")) 
			condition = "d.greensample=?";
		else if (propertyName.equals("Polarity")) 
			condition = "d.polarity=?";
		else if (propertyName.equals("Red Sample")) 
			condition = "d.redsample=?";
		return condition;
	}

	public static String getClassificationQuery(String dynamicTrackClassification)
	{
		String str = escapeLiteral(dynamicTrackClassification);
		String[] dynamicTrackClassificationlst = dynamicTrackClassification.split(";");
		
		if (dynamicTrackClassificationlst.length < 2)
			return " and (classifications like '%;" + str + "%' or classifications like '" + str + ";%')";
		
		String basequery = " and classifications like any ('{";
		StringBuilder sbQuery = new StringBuilder();	
		
		for (String element : dynamicTrackClassificationlst) 
		{
			if(sbQuery.length() > 0)
				sbQuery.append(",");
			sbQuery.append("\"").append(escapeLiteral(element.trim())).append(";%\"");
		}
		
		sbQuery.append("}')");
		
		basequery = basequery + sbQuery.toString();
		return basequery;
	}

	private static String escapeLiteral(String value)
	{
		return value.replace("'", "''");
	}
		
	public List<MSTInterval> getDynamicTrackIntervals(String genomeBuild, String chrName, String dynamicTrackClassification, 
													  String propertyName, String propertyValue,int[] pageSizeOffset , boolean includeSuppressedData) 
	{
		String sql = null, basequery = null, orderByClause = null;
		
		if (dynamicTrackClassification != null && !dynamicTrackClassification.isEmpty() && (propertyName == null || propertyName.isEmpty()) && !includeSuppressedData) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data");
			basequery = basequery + getClassificationQuery(dynamicTrackClassification);
			orderByClause = " order by start,stop";
			sql = basequery + orderByClause;
		} 
		else if (dynamicTrackClassification != null && !dynamicTrackClassification.isEmpty() && (propertyName == null || propertyName.isEmpty()) && includeSuppressedData) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.with.suppressed");
			basequery = basequery + getClassificationQuery(dynamicTrackClassification);
			orderByClause = " order by start,stop";
			sql = basequery + orderByClause;
		} 
		else if (propertyName != null && !propertyName.isEmpty() && (dynamicTrackClassification == null || dynamicTrackClassification.isEmpty()) && !includeSuppressedData) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute");
			basequery = basequery + getAttributeCondition(propertyName);
			orderByClause = " order by start,stop";
			sql = basequery + orderByClause;
		} 
		else if (propertyName != null && !propertyName.isEmpty() && (dynamicTrackClassification == null || dynamicTrackClassification.isEmpty()) && includeSuppressedData) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.with.suppressed");
			basequery = basequery + getAttributeCondition(propertyName);
			orderByClause = " order by start,stop";
			sql = basequery + orderByClause;
		} 
		else if (propertyName != null && !propertyName.isEmpty() && dynamicTrackClassification != null && !dynamicTrackClassification.isEmpty() && !includeSuppressedData ) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute");
			basequery = basequery + getAttributeCondition(propertyName);
			basequery = basequery + getClassificationQuery(dynamicTrackClassification);
			orderByClause = " order by start,stop";
			sql = basequery + orderByClause;
		} 
		else if (propertyName != null && !propertyName.isEmpty() && dynamicTrackClassification != null && !dynamicTrackClassification.isEmpty() && includeSuppressedData ) 
		{
			basequery = DatabaseQueryReader.getQueryForKey("dna.get.dynamic.track.data.for.attribute.with.suppressed");
			basequery = basequery + getAttributeCondition(propertyName);
			basequery = basequery + getClassificationQuery(dynamicTrackClassification);
			orderByClause = " order by start,stop";
			sql = basequery + orderByClause;
		}

		final List<MSTInterval> intervalList = new ArrayList<MSTInterval>();
		if (sql != null) 
		{
			Object attVal = null;
			if("Polarity".equals(propertyName))
				attVal=Integer.parseInt(propertyValue);
			else
				attVal=propertyValue;

					
			Object propValue[] = new Object[] { genomeBuild, chrName, attVal };
			if (propertyName == null || propertyName.isEmpty()) 
				propValue = new Object[] { genomeBuild, chrName };
			
			Object[] finalArg = propValue;
			if (sql.contains("->>")) 
			{
				Object propValue1[] = new Object[] { genomeBuild, chrName, propertyName, propertyValue };
				finalArg = propValue1;
			}
			
			if(pageSizeOffset != null)
			{
				sql = sql + " LIMIT " +pageSizeOffset[0]+ " OFFSET "+pageSizeOffset[1];
			}
			
			NewDatabaseConnectionManager.getJDBCTemplate().query(sql,
					finalArg, new ResultSetExtractor(){
				public Object extractData(ResultSet rs) throws SQLException,DataAccessException	
				{	  
					while (rs.next()) 
					{
						String intervalType = MSTUtil.getIntervalType(rs.getInt("aber_type"));
						int chrNo = CGHUtil.getChrAsInt(genomeBuild, "chr" +chrName) - 1;
			    		final MSTInterval interval = new MSTInterval(rs.getString("recordId"), chrNo, rs.getInt("start"), rs.getInt("stop"), rs.getFloat("mean_logratio"), intervalType, rs.getString("userid"), rs.getString("modifiedby"), rs.getString("arrayid"), rs.getBoolean("suppressed"));
			    		intervalList.add(interval);
				     }		    	  		    	  
				     return intervalList;
				}		
		    });
			
		} 
		return intervalList;
	}
	
				
	public void saveGlobalSettingsHistoryLog(final ArrayList<GlobalSettingsLog> gsHistoryLog){		
			for(GlobalSettingsLog log:gsHistoryLog){
				GlobalSettingsHistory gs=new GlobalSettingsHistory();
				gs.setId(log.getId());
				gs.setSettingid(log.getSettingid());
				gs.setOldvalue(log.getOldvalue());
				gs.setNewvalue(log.getNewvalue());
				gs.setDate(log.getDate());
				gs.setUserid(log.getUserid());
				gs.setType(log.getType());
				
				try
				{
					Object[] params = new Object[] { log.getId() };
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.delete.global.settings.by.id"),params);
					
					Object[] params1 = new Object[] { gs.getId(), gs.getSettingid(),gs.getOldvalue(),gs.getNewvalue(), gs.getDate(), gs.getUserid(), gs.getType()};			
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.insert.globalSettingsHistory"),params1);
				}
				catch(Exception ex)
				{
					objLogger.warn("Error Saving Audit History :"+ ex.getMessage());
				}
			}
	}
	
	public Map<String, String> getRecordIdGDNMap(final String recordIds[])
	{
		final Map<String, String> recordIdGdnMap = new HashMap<String, String>();
		if(recordIds == null || recordIds.length == 0)
			return recordIdGdnMap;

		String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.record.id.gdn.map.first.part");
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		int i=0;
		// one bind parameter per record id
		for(String recId : recordIds)
		{
			sb.append("?");
			if(i < recordIds.length -1)
				sb.append(",");
			i++;
		}
		
		query = query + sb.toString() + "))";

		NewDatabaseConnectionManager.getJDBCTemplate().query(query, (Object[]) recordIds, new ResultSetExtractor()	
		{
			public Object extractData(ResultSet rs) throws SQLException,DataAccessException	
			{
			    	while (rs.next()) 
				{
				    	 recordIdGdnMap.put(rs.getString(1), rs.getString(2));
				     }		    	  		    	  
				     return recordIdGdnMap;
			  		}
		});
		
		return recordIdGdnMap;
    }
		
	public List<GlobalSettingsLog> getGlobalHistorySettingsLogs(int type){
			List<GlobalSettingsHistory> globalSettingsHistoryList = null;
			List<GlobalSettingsLog> globalSettingsLogList = new ArrayList<GlobalSettingsLog>();
			GlobalSettingsLog globalSettingsLog = null;
			if(type>0){
				globalSettingsHistoryList = getGlobalSettingHistoryListByType(type);
			}
			else{
				globalSettingsHistoryList = getGlobalSettingHistoryList();
			}
	
			
			for(GlobalSettingsHistory gs:globalSettingsHistoryList){
				globalSettingsLog = new GlobalSettingsLog();
				globalSettingsLog.setId(gs.getId());
				globalSettingsLog.setSettingid(gs.getSettingid());
				globalSettingsLog.setOldvalue(gs.getOldvalue());
				globalSettingsLog.setNewvalue(gs.getNewvalue());
				globalSettingsLog.setDate(gs.getDate());
				globalSettingsLog.setUserid(gs.getUserid());
				globalSettingsLog.setType(gs.getType());
				globalSettingsLogList.add(globalSettingsLog) ;
			}
			
			return globalSettingsLogList;
	}	
	
	private List<GlobalSettingsHistory> getGlobalSettingHistoryList(){
		return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.globalSettingsHistory"), new GetGlobalSettingHistoryMapper());
	}		

	private List<GlobalSettingsHistory> getGlobalSettingHistoryListByType(Object typeId){
		return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.globalSettingsHistory.by.type"), new Object[] { typeId.toString() }, new GetGlobalSettingHistoryMapper());
	}		
				
	public String getCytoReportTemplateForPack(String packId){
		
		String xmlTemplate=null;
		try
		{
			xmlTemplate= (String)NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.default.cyto.report.template.for.enity"),new String[] {packId },String.class,null);
		}
		catch(Exception e)
		{
			objLogger.error(new CGHException(1000, e));
		}
		return xmlTemplate;
	}
	
	public void updateCytoReportTemplateForPack(String packId, String xmlTemplate)
	{
		try
		{
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.default.cyto.report.template.for.entity"), new String[] { packId,xmlTemplate });			 
		}
		catch(Exception e)
		{
			objLogger.error(new CGHException(1000, e));
		}
	}
	
	public boolean saveExternalReferenceFromTriage(String selectedFeature, String designId, String barcode, String fePath, String channelName, String amadId, String description)
	{
		CghDAO spotDataDAO = new PGSQLSingleCellExternalReferenceDAO();
		String fileNameMatchingAmadId ="";
		
		BufferedReader reader = null;
		try
		{
			PGSQLSingleCellExternalReferenceMaster extRefMaster = new PGSQLSingleCellExternalReferenceMaster();
			extRefMaster.setReferenceId((String) spotDataDAO.getValue(null,"GET_UNIQUE_ID_FOR_SINGLE_CELL_REF_MASTER", null));
			extRefMaster.setName(selectedFeature);
			extRefMaster.setAmaded(CGHUtil.getAmadedFromBarcode(barcode));
			extRefMaster.setBarcode(barcode);
			extRefMaster.setDesignId(designId);
			extRefMaster.setGlobalDisplayName(selectedFeature);
			extRefMaster.setChannelName(channelName);
			extRefMaster.setDescription(description);
			extRefMaster.setArrayPosition(amadId);
			extRefMaster.setSavedBy((String) PersistenceManager.getReference().getValue("Users", CGHDBUtil.getPersonIdForCurrentUser() ,"GET_USERNAME_FROM_USERID", null));
			extRefMaster.setIsFavorite(false);
			extRefMaster.setNoOfTimeUsed(0);
			extRefMaster.setCreationDate(new Date());
			
			try(ZipFile  zfile = new ZipFile(fePath)) {
			      Enumeration zenum = zfile.entries();
			      
			      while (zenum.hasMoreElements()) 
			      {
			    	  ZipEntry entry = (ZipEntry) zenum.nextElement();
			        
			        String zipName = entry.getName();
			        if(zipName.endsWith("_"+ amadId +".txt"))
			        	fileNameMatchingAmadId = zipName;
			      }
			}
			File extractedFile = null;
			String outputFilePath = "";
			if(!fileNameMatchingAmadId.isEmpty())
			{
				outputFilePath  = fePath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\")+ fileNameMatchingAmadId;
				try
				{
					CGHUtil.extractFile(Paths.get(fePath), fileNameMatchingAmadId, Paths.get(outputFilePath));
					extractedFile = CytoUtil.getCanonicalizedFile(null, outputFilePath,false);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			
			
			// fall back to the Samples folder next to the zip when the file could not be extracted
			if(fileNameMatchingAmadId.isEmpty() || extractedFile == null || (extractedFile != null && !extractedFile.exists()))
			{
				try
				{
					String [] fileListInsideSamples = CytoUtil.getCanonicalizedFile(null, fePath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\Samples\\\\"),true).list();
					if(fileListInsideSamples != null)
					{
							    for(String file : fileListInsideSamples)
							    {
							    	if(file.endsWith("_"+ amadId +".txt"))
							    	{
							    		fileNameMatchingAmadId = file;
							    		break;
							    	}
							    }
							    
							    
						     if(!fileNameMatchingAmadId.isEmpty())
								{
								    File sampleFile = CytoUtil.getCanonicalizedFile(null,fePath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\Samples\\\\") + fileNameMatchingAmadId,true);
								    outputFilePath  = fePath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\")+ fileNameMatchingAmadId;
								    extractedFile = CytoUtil.getCanonicalizedFile(null, outputFilePath,false);
								    CGHUtil.copyFile(sampleFile, extractedFile);
								}
							  else
							    {
							    	outputFilePath  = fePath.replaceFirst("\\\\FE_Common_Extracts\\.zip", "\\\\")+ fileNameMatchingAmadId;
							    	extractedFile = CytoUtil.getCanonicalizedFile(null, outputFilePath,false);
							    }
				    		}
				                
					
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				
			}
			
		       if(extractedFile != null)
		       {
					reader = new BufferedReader(new FileReader(extractedFile,StandardCharsets.UTF_8));		
		         
					
					String line;
					int lineNumber = 0;
					FEFileManager feManager = new FEFileManager();
					while ((line = reader.readLine()) != null)
					{
						String row[] = line.split("\t");
						
						// the FE file header row is the seventh line
						if (lineNumber ==6)
						{								
						    extRefMaster.setHeader(feManager.getFEFileHeaderObject(row));
						}
						
						 if(lineNumber > 6)
			          	{
			          		break;
			          	}
						
						lineNumber++;
					}	
		       }
			
			
			spotDataDAO.setValue(selectedFeature,  "SET_REF_DATA_FROM_TRIAGE",extRefMaster,outputFilePath);
		}
		catch (CGHException | IOException | IncompleteImportException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if(reader != null)
					reader.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return true;
	}

	public String getModifiedUserName(String intervalRecordId)
	{			
		return (String)NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.modified.user.id.of.record"), new Object[] { intervalRecordId }, String.class,"");
	}
	
	public void updateMultipleRecordProperties(final List<com.telvizo.cgh.dal.entity.Record> records)
	{
		if(records == null || records.isEmpty())
			return;
		
		NewDatabaseConnectionManager.getJDBCTemplate().batchUpdate(DatabaseQueryReader.getQueryForKey("dna.insert.record.properties.new"), new BatchPreparedStatementSetter() 
		{
			public void setValues(PreparedStatement ps, int i) throws SQLException
			{
				final com.telvizo.cgh.dal.entity.Record rec = records.get(i);
				ps.setString(1, rec.getRecordId());
				ps.setString(2, JSONUtil.convertObjectToJSON(rec.getProperties()));
			}

			public int getBatchSize()
			{
				return records.size();
			}
		});
	}
	
	public Map<String, String> getDynamicTrackLabelData(String []intervalIds, String labelField)
	{
		if(intervalIds == null || intervalIds.length <= 0)
		{
			return new HashMap<String, String>();
		}
		final String recordIdStr = MSTUtil.getRecordIdListInStringFormat(intervalIds);
		String sqlQuery = "select recordid, " + labelField + " from cyto_microarray m join cyto_records r on m.id = r.arrayid where recordid in ( "+ recordIdStr +")";
		if(labelField.endsWith("'{Genome Build}'"))
			sqlQuery = "select recordid, d.genomebuild from cyto_designs d join cyto_records r on d.id = r.designid where recordid in ( "+ recordIdStr +")";
		
		final Map<String, String> recordId_labelValue_map = new HashMap<String, String>();
		
		NewDatabaseConnectionManager.getJDBCTemplate().query(sqlQuery, new ResultSetExtractor(){
				public Object extractData(final ResultSet rs) throws SQLException, DataAccessException	{	  
					while (rs.next()) 
					{
						recordId_labelValue_map.put(rs.getString(1), rs.getString(2));
				     }		    	  		    	  
				     return recordId_labelValue_map;
				}		
		    });
			
		return recordId_labelValue_map;
	}
	
	public String getAnalysisMethodsForSinglePack(String amadId)
	{
		try
		{
			return NewDatabaseConnectionManager.getJDBCTemplate()
	                .queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.getanalysismethod.forSinglePack.by.amadid"),new String[]{ amadId }, String.class);
		}
		catch(EmptyResultDataAccessException exc)
		{
			logger.debug("no value returned for the query : dna.get.getanalysismethod.forSinglePack.by.amadid : "  +amadId);
			return "";
		}
		catch(Exception e)
		{
			objLogger.error(new CGHException(1000, e));
		}
		return "";
	}

    /**
     * Get number of aberration track intervals of a chromosome
     */
    public int getNumberOfAberrationTrackIntervals(String strGenomeBuild, String strChromosome,
            String strClassification, String strAttributeName, String strAttributeValue, boolean isSuppressed) {
        int intNumberOfTracks = 0;
        String strQuery = "";
        Object[] params = null;
        String strChromosomeNumber = strChromosome.substring("chr".length(), strChromosome.length());
        if ((strClassification != null && !strClassification.isEmpty()) || strAttributeValue == null
                || !"Any".equalsIgnoreCase(strAttributeValue) || isSuppressed) {
            if ((strClassification != null && !strClassification.isEmpty()) || strAttributeValue == null
                    || !"Any".equalsIgnoreCase(strAttributeValue) || !isSuppressed)
            {
                if (strClassification != null && !strClassification.isEmpty()
                        && (strAttributeName == null || strAttributeName.isEmpty()) && !isSuppressed) {
                    strQuery = DatabaseQueryReader
                            .getQueryForKey("dna.get.dynamic.track.of.classification.count.per.chr");
                    params = new Object[] { strGenomeBuild, strChromosomeNumber, strClassification };
                } else if (strClassification != null && !strClassification.isEmpty()
                        && (strAttributeName == null || strAttributeName.isEmpty()) && isSuppressed) {
                    strQuery = DatabaseQueryReader
                            .getQueryForKey("dna.get.dynamic.track.of.classification.count.per.chr.with.suppressed");
                    params = new Object[] { strGenomeBuild, strChromosomeNumber, strClassification };
                } else {
                    Object attValue = strAttributeValue;
                    if ("Polarity".equals(strAttributeName)) {
                        attValue = Integer.parseInt(strAttributeValue);
                    }
                    if (strAttributeName != null && !strAttributeName.isEmpty()
                            && (strClassification == null || strClassification.isEmpty()) && !isSuppressed) {
                        // get the attribute query
                        strQuery = DatabaseQueryReader
                                .getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr");
                        strQuery = strQuery + getAttributeCondition(strAttributeName);
                        if (strQuery.contains("->>"))
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, strAttributeName,
                                    strAttributeValue };
                        else
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, attValue };
                    } else if (strAttributeName != null && !strAttributeName.isEmpty()
                            && (strClassification == null || strClassification.isEmpty()) && isSuppressed) {
                        // get the attribute query
                        strQuery = DatabaseQueryReader
                                .getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr.with.suppressed");
                        strQuery = strQuery + getAttributeCondition(strAttributeName);
                        if (strQuery.contains("->>"))
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, strAttributeName,
                                    strAttributeValue };
                        else
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, attValue };
                    } else if (strAttributeName != null && !strAttributeName.isEmpty()
                            && strClassification != null && !strClassification.isEmpty() && !isSuppressed) {
                        // get the attribute query
                        strQuery = DatabaseQueryReader
                                .getQueryForKey("dna.get.dynamic.track.of.attribute.count.per.chr");
                        strQuery = strQuery + getAttributeCondition(strAttributeName);
                        strQuery = strQuery + " and classifications ~ ?";
                        if (strQuery.contains("->>"))
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, strAttributeName,
                                    strAttributeValue, strClassification };
                        else
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, attValue,
                                    strClassification };
                    } else if (strAttributeName != null && !strAttributeName.isEmpty()
                            && strClassification != null && !strClassification.isEmpty() && isSuppressed) {
                        // get the attribute query
                        strQuery = DatabaseQueryReader.getQueryForKey(
                                "dna.get.dynamic.track.of.attribute.count.per.chr.with.suppressed");
                        strQuery = strQuery + getAttributeCondition(strAttributeName);
                        strQuery = strQuery + " and classifications ~ ?";
                        if (strQuery.contains("->>"))
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, strAttributeName,
                                    strAttributeValue, strClassification };
                        else
                            params = new Object[] { strGenomeBuild, strChromosomeNumber, attValue,
                                    strClassification };
                    }
                }
            } else {
                strQuery = DatabaseQueryReader
                        .getQueryForKey("dna.get.aberration.track.count.per.chr.with.suppressed");
                params = new Object[] { strGenomeBuild, strChromosomeNumber };
            }
        } else {
            strQuery = DatabaseQueryReader.getQueryForKey("dna.get.aberration.track.count.per.chr");
            params = new Object[] { strGenomeBuild, strChromosomeNumber };
        }

        if (params != null) {
            intNumberOfTracks = (Integer) NewDatabaseConnectionManager.queryForObject(strQuery,
                params, Integer.class, 0);
        }
        // Also count the aberration intervals of signed-off records lifted over to the current genome build.
        strQuery = "select count(a.recordId) " + "from cyto_records a " + "join cyto_record_results b "
                + "on (a.recordId = b.recordId) " + "join cyto_tracks_liftover_annotations c "
                + "on (b.intervalId = c.intervalid) "
                + "join cyto_designs d on (a.designid = d.id) " + "where b.signoff = true and b.suppressed = false "
                + "and c." + strGenomeBuild + "_start is not null " + "and c." + strGenomeBuild
                + "_stop is not null and c.isunlocked = false and c.actualgenome <> ? and c.chr = ?";
        Object[] strAmpParams = new Object[] { strGenomeBuild, strChromosomeNumber };

        int intAdditionalTracks = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(strQuery,
                strAmpParams, Integer.class);

        return intNumberOfTracks + intAdditionalTracks;
    }

    public HashSet<String> getUniqueMicroarrayIdsForAberrationTrack(String strGenomeBuild,
            String strColumnName) {
        if ("Genome Build".equalsIgnoreCase(strColumnName)) {
            try {
                HashSet<String> gbsSet = new HashSet<>(
                        Arrays.asList(GenomeBuild.getAllGenomeBuilds()));
                return gbsSet;
            } catch (CGHException | IncompleteImportException e1) {
                e1.printStackTrace();
            }

        }
        String strQuery = "select distinct("
                + MSTUtil.getMicroarrayAttributeName(strColumnName) + ") ";
        strQuery = strQuery
                + DatabaseQueryReader
                        .getQueryForKey("cyto.get.unique.microarray.ids.for.aberration.track");
        Object[] params = new Object[] { strGenomeBuild };
        if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(strGenomeBuild)) {
            strQuery = strQuery.replace("and c.genomebuild= ?", "");
            params = new Object[] {};
        }
        final HashSet<String> microarrayIds = new HashSet<>();
        NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, params,
                new ResultSetExtractor() {
                    @Override
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                            microarrayIds.add(rs.getString(1));
                        }
                        return microarrayIds;
                    }
                });
        return microarrayIds;
    }

    public HashSet<String> getUniqueRecordAttributesForAberrationTrack(String strGenomeBuild,
            String strColumnName) {
        String strJsonPath = "{" + strColumnName + "}";
        String strQuery = "select distinct(m.notes #>> ?::text[]) ";
        strQuery = strQuery
                + DatabaseQueryReader
                        .getQueryForKey("cyto.get.unique.record.attributes.for.aberration.track");
        strQuery += "and m.notes #>> ?::text[] != '';";
        final HashSet<String> microarrayIds = new HashSet<>();
        Object[] params = new Object[] { strJsonPath, strGenomeBuild, strJsonPath };
        if ("All (hg17, 18, 19, 38...)".equalsIgnoreCase(strGenomeBuild)) {
            strQuery = strQuery.replace("and c.genomebuild= ?", "");
            params = new Object[] { strJsonPath, strJsonPath };
        }
        NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, params,
                new ResultSetExtractor() {
                    @Override
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                            microarrayIds.add(rs.getString(1));
                        }
                        return microarrayIds;
                    }
                });
        return microarrayIds;
    }

    /**
     * Get Unique microarray ids for the filter set
     */
    public HashSet<String> getUniqueMicroarrayIdsForDynamicTrack(String strGenomeBuild,
            String strAttributeName, String strAttributeValue2, String strAttributeValue,
            String strColumnName) {
        String strColumnNameForMicroarrayTable = MSTUtil.getMicroarrayAttributeName(strColumnName);
        String strQuery = null;
        Object[] params = null;
        if (((strAttributeName != null && !strAttributeName.isEmpty()))
                && (strAttributeValue2 == null || strAttributeValue2.isEmpty()))
        {
            strQuery = "select distinct(" + strColumnNameForMicroarrayTable + ") ";
            strQuery += DatabaseQueryReader
                    .getQueryForKey("dna.get.dynamic.track.data.for.selected.attribute");
            params = new Object[] { strGenomeBuild, strAttributeName };

        } else {
            Object attValue = strAttributeValue;
            if ("Polarity".equals(strAttributeValue2)) {
                attValue = Integer.parseInt(strAttributeValue);
            }
            if (strAttributeValue2 != null && !strAttributeValue2.isEmpty()
                    && (strAttributeName == null || strAttributeName.isEmpty())) {
                // get the attribute query
                strQuery = "select distinct("
                        + strColumnNameForMicroarrayTable.replace("m.", "d.") + ") ";
                strQuery += DatabaseQueryReader
                        .getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.attribute");
                strQuery = strQuery + getAttributeCondition(strAttributeValue2);
                if (strQuery.contains("->>"))
                    params = new Object[] { strGenomeBuild, strAttributeValue2, strAttributeValue };
                else
                    params = new Object[] { strGenomeBuild, attValue };
            } else if (strAttributeValue2 != null && !strAttributeValue2.isEmpty()
                    && (strAttributeName != null && !strAttributeName.isEmpty())) {
                strQuery = "select distinct("
                        + strColumnNameForMicroarrayTable.replace("m.", "d.") + ") ";
                strQuery += DatabaseQueryReader
                        .getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.attribute");
                strQuery = strQuery + getAttributeCondition(strAttributeValue2);
                strQuery = strQuery + " and classifications ~ ?";
                if (strQuery.contains("->>"))
                    params = new Object[] { strGenomeBuild, strAttributeValue2, strAttributeValue,
                            strAttributeName + ";" };
                else
                    params = new Object[] { strGenomeBuild, attValue, strAttributeName + ";" };
            }
        }
        final HashSet<String> microarrayIds = new HashSet<>();
        if (strQuery != null && params != null)
            NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, params,
                    new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet rs)
                                throws SQLException, DataAccessException {
                            while (rs.next()) {
                                microarrayIds.add(rs.getString(1));
                            }
                            return microarrayIds;
                        }
                    });
        return microarrayIds;
    }

    public HashSet<String> getUniqueRecordAttributesForDynamicTrack(String strGenomeBuild,
            String strAttributeName, String strAttributeValue2, String strAttributeValue,
            String strColumnName) {
        String strJsonPath = "{" + strColumnName + "}";
        String strQuery = "select distinct(m.notes #>> ?::text[]) ";
        Object[] params = null;
        if (((strAttributeName != null && !strAttributeName.isEmpty()))
                && (strAttributeValue2 == null || strAttributeValue2.isEmpty()))
        {
            strQuery += DatabaseQueryReader
                    .getQueryForKey("dna.get.dynamic.track.data.for.selected.record.attribute");
            strQuery += " and m.notes #>> ?::text[] != '';";
            params = new Object[] { strGenomeBuild, strAttributeName };

        } else {
            Object attValue = strAttributeValue;
            if ("Polarity".equals(strAttributeValue2)) {
                attValue = Integer.parseInt(strAttributeValue);
            }
            if (strAttributeValue2 != null && !strAttributeValue2.isEmpty()
                    && (strAttributeName == null || strAttributeName.isEmpty())) {
                // get the attribute query
                strQuery += DatabaseQueryReader
                        .getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.record.attribute");
                strQuery = strQuery + getAttributeCondition(strAttributeValue2);
                strQuery += " and m.notes #>> ?::text[] != '';";
                if (strQuery.contains("->>"))
                    params = new Object[] { strGenomeBuild, strAttributeValue2, strAttributeValue };
                else
                    params = new Object[] { strGenomeBuild, attValue };
            } else if (strAttributeValue2 != null && !strAttributeValue2.isEmpty()
                    && (strAttributeName != null && !strAttributeName.isEmpty())) {
                strQuery += DatabaseQueryReader
                        .getQueryForKey("dna.get.dynamic.track.data.for.attribute.for.selected.record.attribute");
                strQuery = strQuery + getAttributeCondition(strAttributeValue2);
                strQuery = strQuery + " and classifications ~ ?";
                strQuery += " and m.notes #>> ?::text[] != '';";
                if (strQuery.contains("->>"))
                    params = new Object[] { strGenomeBuild, strAttributeValue2, strAttributeValue,
                            strAttributeName + ";" };
                else
                    params = new Object[] { strGenomeBuild, attValue, strAttributeName + ";" };
            }
        }
        if (params != null) {
            params = withJsonPathParams(strJsonPath, params);
        }
        final HashSet<String> microarrayIds = new HashSet<>();
        NewDatabaseConnectionManager.getJDBCTemplate().query(strQuery, params,
                new ResultSetExtractor() {
                    @Override
                    public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                        while (rs.next()) {
                            microarrayIds.add(rs.getString(1));
                        }
                        return microarrayIds;
                    }
                });
        return microarrayIds;
    }

    private static Object[] withJsonPathParams(String strJsonPath, Object[] params) {
        Object[] result = new Object[params.length + 2];
        result[0] = strJsonPath;
        System.arraycopy(params, 0, result, 1, params.length);
        result[result.length - 1] = strJsonPath;
        return result;
    }

    public boolean verifyTrackReferenceInTemplateNMethods(Track objTrack) {
        boolean refsExist = false;
        if (objTrack != null) {
            try {
                String paramString = "%\"GENE_VIEW_loadedTrackName\":\"" + objTrack.getTrackName()
                        + "\"%";
                // Getting templates having given track name in track display names
                @SuppressWarnings("unchecked")
                ArrayList<String> arrResultSet = executeSQLquery(
                        DatabaseQueryReader.getQueryForKey("cyto.get.template.name.where.section.like"),
                        paramString);
                if (arrResultSet == null || arrResultSet.isEmpty()) {
                    paramString = "%" + objTrack.getId() + "%";
                    // Getting custom analysis methods for a given Track Id
                    @SuppressWarnings("unchecked")
                    ArrayList<String> arrResultSet1 = executeSQLquery(
                            DatabaseQueryReader.getQueryForKey("cyto.get.analysis.method.name.where.parameters.like"),
                            paramString);
                    if (arrResultSet1 == null || arrResultSet1.isEmpty()) {
                        refsExist = false;
                    } else {
                        refsExist = true;
                    }
                } else {
                    refsExist = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return refsExist;
    }
	
	/**
     * Update the column with current time
     */
    public void updateLiftOverAnnotationAndSignOffUnlockTime(String geneome, String columnName) {
        try {
            double currentTime = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
                    DatabaseQueryReader.getQueryForKey("cyto.get.currunt.time"), Double.class);

            String updateQuery = "update cyto_tracks_liftover_annotations_updated_time set"
                    + " " + columnName + " = ? where genome = ?";
            NewDatabaseConnectionManager.getJDBCTemplate().update(
                    updateQuery, new Object[] { currentTime, geneome });
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }
    }
    
    
    public void addReportChecksumEntry(String strReportId, String strFileType, Object checksum) {
        PreparedStatement psAddEntryToChecksumLog = null;
        Connection dbConn = ConnectionManager.getConnection();
        try {
            psAddEntryToChecksumLog = dbConn
                    .prepareStatement(DatabaseQueryReader.getQueryForKey("dna.add.checksum.log.entry"));
            psAddEntryToChecksumLog.setString(1, strReportId);
            psAddEntryToChecksumLog.setString(2, strFileType);
            psAddEntryToChecksumLog.setObject(3, checksum);
            psAddEntryToChecksumLog.executeUpdate();
        } catch (SQLException e1) {
            e1.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(psAddEntryToChecksumLog);
            ConnectionManager.closeConnection(dbConn);
        }
    }
    
    /**
     * Get the checksum logged for a report
     */
    public Object getChecksumForRepor(String strReportId) {
        PreparedStatement psGetChecksumForReport = null;
        Connection dbConn = ConnectionManager.getConnection();
        ResultSet resultSet = null;
        Object oChecksum = null;
        try {
            psGetChecksumForReport = dbConn
                    .prepareStatement(DatabaseQueryReader.getQueryForKey("dna.get.checksum.for.report"));
            psGetChecksumForReport.setString(1, strReportId);
            resultSet = psGetChecksumForReport.executeQuery();
            if (resultSet.next()) {
                oChecksum = resultSet.getObject(1);
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        } finally {
            ConnectionManager.closeResultSet(resultSet);
            ConnectionManager.closeStatement(psGetChecksumForReport);
            ConnectionManager.closeConnection(dbConn);
        }
        return oChecksum;
    }
    
    /**
     * Delete a record from checksum log
     */
    public void deleteEntryFromChecksumLog(String strReportId, String strFileType) {
        PreparedStatement psAddEntryToChecksumLog = null;
        Connection dbConn = ConnectionManager.getConnection();
        try {
            psAddEntryToChecksumLog = dbConn.prepareStatement(
                    DatabaseQueryReader.getQueryForKey("delete.checksum.for.report"));
            psAddEntryToChecksumLog.setString(1, strReportId);
            psAddEntryToChecksumLog.setString(2, strFileType);
            psAddEntryToChecksumLog.executeUpdate();
        } catch (SQLException e1) {
            e1.printStackTrace();
        } finally {
            ConnectionManager.closeStatement(psAddEntryToChecksumLog);
            ConnectionManager.closeConnection(dbConn);
        }
    }

    /**
     * Load the array attributes of the migration database, keyed by lower-case
     * attribute name
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, MicroArrayAttribute> loadArrayAttributesForMigration() {
        JdbcTemplate objLocalJdbcTemplate = (JdbcTemplate) CGHUtil.runExternalUtil(
                "com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection",
                null);
        HashMap<String, MicroArrayAttribute> hmAllAttributes = new HashMap<>();
        List<String> arrAttributeIds = objLocalJdbcTemplate
                .queryForList("select distinct(id) from cyto_application_attributes", String.class);
        String sampleAttributeOrderInTriage = CGHUtil.getProperty(
                "SAMPLE_ATTRIBUTES_ORDER_IN_TRIAGE",
                "ArraySet=-8;Array type=-9;Polarity=6;Status=3;Hyb'd By=-19;Model System=-25;Green Sample=4;Red Sample=5;Hyb time=-21;Labeling Method=-23;Hyb Date=-22;ManualQCFlag=-12;isMultiPack=-11;Comments=7;Global Display Name=2;Array ID=1;Image Note=10;Gender=13;").trim();
        String[] sampleColumnNamesAndOrder = sampleAttributeOrderInTriage
                .split(";");
        Map<String, Integer> hmTriageColumnOrder = new HashMap<>();

        if (sampleColumnNamesAndOrder != null && sampleColumnNamesAndOrder.length > 0) {
            List<String> myList = new ArrayList<>(Arrays.asList(sampleColumnNamesAndOrder));
            myList.stream().forEach(sampleOrder -> {
                String[] nameValuePair = sampleOrder.split("=");
                if (nameValuePair.length == 2) {
                    try {
                        hmTriageColumnOrder.put(nameValuePair[0],
                                Integer.parseInt(nameValuePair[1]));
                    } catch (NumberFormatException e) {
                        hmTriageColumnOrder.put(nameValuePair[0], 10000);
                    }
                }
            });
        }
        ArrayList<String> arrGenoTypes = ((ArrayList<String>) objLocalJdbcTemplate
                .queryForList("select name from cyto_genotype_reference",
                        String.class));
        for (String strId : arrAttributeIds) {
            MicroArrayAttribute objMicroArrayAttribute = getMicroArrayAttributeByID(strId);
            if (objMicroArrayAttribute != null && !objMicroArrayAttribute.isCustomAttribute()
                    && hmTriageColumnOrder
                            .containsKey(objMicroArrayAttribute.getName())) {
                objMicroArrayAttribute
                        .setOrderInTriage(hmTriageColumnOrder.get(objMicroArrayAttribute.getName())
                                .intValue());
            }
            if (objMicroArrayAttribute != null) {
                // Sort Genotype for Green and Red sample attributes
                if (objMicroArrayAttribute.getName()
                        .equalsIgnoreCase("Green Sample")
                        || objMicroArrayAttribute.getName()
                                .equalsIgnoreCase("Red Sample")) {
                    Collections.sort(arrGenoTypes);
                    objMicroArrayAttribute.setListOfValues(arrGenoTypes);
                }
                hmAllAttributes.put(objMicroArrayAttribute.getName().toLowerCase(),
                        objMicroArrayAttribute);
            }
        }
        return hmAllAttributes;
    }

    /**
     * Get Microarray attributes
     */
    @SuppressWarnings("unchecked")
    public static MicroArrayAttribute getMicroArrayAttributeByID(String strID) {
        JdbcTemplate objLocalJdbcTemplate = (JdbcTemplate) CGHUtil.runExternalUtil(
                "com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection",
                null);
        List<Map<String, Object>> liAttributes = objLocalJdbcTemplate.queryForList(
                "select * from cyto_application_attributes where id = ?", new Object[] { strID });
        LinkedCaseInsensitiveMap<Object> attributeMap;
        if (liAttributes != null && !liAttributes.isEmpty()) {
            for (int o = 0; o < liAttributes.size(); o++) {
                attributeMap = (LinkedCaseInsensitiveMap<Object>) liAttributes.get(o);
                if (attributeMap != null) {
                    MicroArrayAttribute objCurrent = new MicroArrayAttribute();
                    objCurrent.setId(String.valueOf(attributeMap.get("id")));
                    objCurrent.setName(String.valueOf(attributeMap.get("name")));
                    objCurrent.setType(String.valueOf(attributeMap.get("attributetype")));
                    objCurrent.setDataType(
                            Integer.parseInt(String.valueOf(attributeMap.get("datatype"))));
                    objCurrent.setPersonId(String.valueOf(attributeMap.get("userid")));
                    objCurrent.setOrderInSAFTable("");
                    objCurrent.setOrderInTriage("");
                    ArrayList<String> values = new ArrayList<>();
                    String strVal = String.valueOf(attributeMap.get("attvalues"));
                    if (strVal != null && strVal.contains(",")) {
                        String[] valArray = strVal.split(",");
                        for (String s : valArray) {
                            values.add(s);
                        }
                    }
                    objCurrent.setListOfValues(values);
                    objCurrent.setReadOnly(false);
                    objCurrent.setShowInGroupBy(false);
                    objCurrent.setShowInProperties(false);
                    objCurrent.setShowInOrderBy(false);
                    objCurrent.setFilterColumn(false);
                    objCurrent.setCustomAttribute(
                            !String.valueOf(attributeMap.get("userid")).equals(CGHMessages.getMessage(80561)));
                    objCurrent.setEditable(Boolean.parseBoolean(String.valueOf(attributeMap.get("editable"))));
                    objCurrent.setRecordAttribute(Boolean.parseBoolean(String.valueOf(attributeMap.get("recordattribute"))));
                    objCurrent.setCreationDate((Timestamp) attributeMap.get("creationdate"));
                    return objCurrent;
                }
            }
        }
        return null;
    }

}
