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

}
