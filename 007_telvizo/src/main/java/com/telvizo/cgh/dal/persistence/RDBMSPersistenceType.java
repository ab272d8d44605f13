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

/**
 * Persistence type that reads and writes CGH data through a relational database.
 */
public class RDBMSPersistenceType extends AbstractPersistenceType {

    private Properties prop = new Properties();
    private String commonStoragePath;
    private static final String SEMI_COLON = ";";
    private static Logger objLogger = Logger.getLogger(RDBMSPersistenceType.class.getName());

    public AbstractPersistenceType getReference() {
        return new RDBMSPersistenceType();
    }

    @Override
    public CGHEntity createEntity(int objectId, int entityType, boolean isWrapper) {

        CGHEntity entity = null;
        // The id selects the entity class: 1 for micro array, 0 for design, 13 for filter and 14
        // for experiment. Any other id returns null. The entity type is applied only to filters
        // and experiments, and isWrapper only matters for ids 0 and 1.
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

    public HashMap<String, String> getAll3CommonStoragePath() {
        return CGHDBUtil.getCommonStoragePath();
    }

    public boolean isRDBMS() {
        return true;
    }

    public boolean entityExist(int objectID, String Name, String submitType) {
        return false;
    }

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

        objLogger.debug("Transaction active for RDBMSPersistenceType.saveAttributeList() " + TransactionSynchronizationManager.isActualTransactionActive());
        // A null or empty list does nothing, so stored attributes are never deleted when the list
        // is empty.
        if (currentList != null && currentList.size() > 0) {
            //create a ArrayList containing a copy of attribute ArrayList
            //to be used in the separate thread
            ArrayList tempAttributeList = new ArrayList();
            for (Object attributeObj : currentList.values()) {
                MicroArrayAttribute attribute = (MicroArrayAttribute) attributeObj;
                tempAttributeList.add(attribute);
            }
            // The work runs on a fresh thread, but join() makes the call blocking, so the caller
            // sees the same order of effects as a direct call. The thread does not share a
            // transaction bound to the calling thread.
            Thread tx = new Thread() {
                public void run() {
                    try {
                        PGSQLAttributesDAO attrDAO = new PGSQLAttributesDAO();
                        ArrayList attrIdsCurrentlyPresent = new ArrayList();
                        // Every id still present is collected before any write, so the delete
                        // below keeps exactly the attributes that are about to be saved.
                        for (Object obj : tempAttributeList) {
                            MicroArrayAttribute tempAttribute = (MicroArrayAttribute) obj;
                            attrIdsCurrentlyPresent.add(tempAttribute.getId());
                        }
                        //delete attributes stored in DB that are not in the current attribute list
                        attrDAO.deleteOnesNotInThisList(attrIdsCurrentlyPresent);
                        //now save attributes to DB
                        HashMap mapForSaveAttribute = new HashMap();
                        // The DAO looks for the "IN_TRANSACTION" key to decide how it runs the
                        // save; the empty string value is not used by this code.
                        mapForSaveAttribute.put("IN_TRANSACTION", "");

                        try {
                            // The first failing attribute aborts the remaining saves; the error is
                            // logged and never reaches the caller.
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
            tx.start();
            try {
                // If the wait is interrupted, the method returns while the save thread may still
                // be running, and the interrupt status is not restored.
                tx.join();
            } catch (InterruptedException e) {
                objLogger.error(new CGHException(1000, e));
            }
        }
    }

    public void setDBConfigInfo(DatabaseSettingDlg.UserPreferenceInnerHelper helper) {
        // This local prop shadows the field, so the field "prop" is not filled by this method. If
        // the file cannot be read, every original value below is null.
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

        helper.setCommonStoragePath(getCommonStoragePathFromNewDB());

        String path;
        helper.gethostComboBox().setSelectedItem(helper.getOriginalHost());
        helper.getPortTextBox().setText(helper.getOriginalPort());

        path = helper.getCommonStoragePath();
        if (path != null) {
            // This looks for the two-character sequence slash then backslash, not for either
            // separator alone, so a path that uses only one kind of separator is shown unchanged.
            int pos = path.lastIndexOf("/\\");
            if (pos != -1) {
                path = path.substring(0, pos);
            }
            helper.getCommonStoragePathTextBox().setText(path);
        } else {
            helper.getCommonStoragePathTextBox().setText("");
        }

    }

    public boolean storeDBConfig(String commonStoragePath, String replYs) {
        return CommonUtil.storeDBConfig(commonStoragePath, replYs);
    }

    public void storeUserInfoInSettingForRDBMS() {
        new AuthLoginWorker().doJob();
        String dbhost;
        // A backup or restore marked as started is cleared only when the client runs on the
        // database host. Any other client shows an error and closes.
        String backupVal = getValueFromDBSchema("IS_BACKUP_RESTORE_STARTED");
        if (backupVal != null && Boolean.parseBoolean(backupVal)) {
            // This reads the "prop" field, which this class never loads, so dbhost is null unless
            // the field is filled elsewhere, and the check is then skipped.
            dbhost = prop.getProperty("database.hostname");
            if (dbhost != null) {
                if (CytoUtil.isClientServerOnSameMachine(dbhost)) {
                    updateDBSchemaForKey(null, "IS_BACKUP_RESTORE_STARTED", "false", true);
                } else {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(81507), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
                    //close application
                    CGHUIManager.closeApplication(false);
                }
            }
        }
    }

    public CghDAO getWorkflowStatusDAO() {
        return new PGSQLWorkflowJobDAO();
    }

    public void writeColumnDataForChr(String personID, String madID, boolean isCompletekeysetRequired, String chrName, Object data) throws CGHException {

        HashMap isOverridenMap = new HashMap();
        isOverridenMap.put("chromosome", chrName);
        PersistenceManager.getReference().setValue("MicroArray", personID, madID, data, isOverridenMap);

    }

    public void writeFEDetailsData(String madId, Object data, String property) throws CGHException {
        writeFEDetailsData(madId, data, property, false);
    }

    public void writeFEDetailsData(String madId, Object data, String property, boolean localFileOnly) throws CGHException {

    }

    /**
     * write the sample info object against mad id
     */
    public void writeSampleInfoData(String madId, Object data, String property) {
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


    @Override
    public void updateDesignsInWS() {
        RDBMSConfigurationDAO.getUpdateInWorkSpace().updateDesignsInWS(ws.getDesigns(), 0);

    }

    public boolean updateMyMicroArraysAndDesignsInWSForWorkflow() {
        objLogger.debug("updateMyMicroArraysAndDesignsInWSForWorkflow() started");
        boolean isWorkflowModeOn = false;
        Connection conn = ConnectionManager.getConnection();
        try {
            isWorkflowModeOn = RDBMSConfigurationDAO.getUpdateInWorkSpace().updateMicroArraysAndDesignsInWS(ws.getMicroArrays(), ws.getDesigns(), conn, 2);
        } finally {
            ConnectionManager.closeConnection(conn);
        }
        // Both debug messages read "started".
        objLogger.debug("updateMyMicroArraysAndDesignsInWSForWorkflow() started");
        return isWorkflowModeOn;
    }

    public boolean useFirstLevelCachingForWritingData() {
        // A missing workflow flag is treated as non-workflow mode.
        Boolean isWorkflow = (Boolean) ws.get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);

        if (isWorkflow == null || !isWorkflow) {
            return CGHUtil.getProperty("USE_DISK_CACHING1_FOR_ENTERPRISE", false);
        }

        return CGHUtil.getProperty("USE_DISK_CACHING1_TO_WRITE_FOR_ENTERPRISE_WF", false);
    }

    public boolean useFirstLevelCachingForReadingData() {
        Boolean isWorkflow = (Boolean) ws.get(CytoWorkspaceKeys.IS_WORKFLOW_MODE);

        if (isWorkflow == null || !isWorkflow) {
            return CGHUtil.getProperty("USE_DISK_CACHING1_FOR_ENTERPRISE", false);
        }

        return CGHUtil.getProperty("USE_DISK_CACHING1_TO_READ_FOR_ENTERPRISE_WF", false);
    }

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
    public ArrayList<String> executeSQLquery(String queryString) {
        List result = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(queryString, String.class);
        // Both a null and an empty result return null rather than an empty list, so callers must
        // check for null.
        if (result == null || result.isEmpty()) {
            return null;
        }
        ArrayList<String> returnList = new ArrayList<String>();
        for (String temp : (List<String>) result) {
            returnList.add(temp);
        }
        return returnList;
    }

    public ArrayList<Object> executeSQLqueryForMultipleColumn(String queryString) {
        // The connection comes through DataSourceUtils, so it may be one bound to the current
        // transaction. Closing it in finally goes through ConnectionManager, not
        // DataSourceUtils.releaseConnection.
        Connection conn = DataSourceUtils.getConnection(NewDatabaseConnectionManager.getJDBCTemplate().getDataSource());
        Statement s = null;
        ResultSet rs = null;
        try {
            s = conn.createStatement();
            rs = s.executeQuery(queryString);
            // All rows are flattened into one list. With 3 columns and 2 rows, the list holds 6
            // values, and row r, column c sits at index r*3 + c - 1.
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
        // Reached only after an exception, so null means failure while an empty list means no
        // rows.
        return null;

    }

    @Override
    public void executeSqlUpdate(String queryString) {
        NewDatabaseConnectionManager.getJDBCTemplate().execute(queryString);
    }

    /**
     * return the display name for the passed column name
     */
    public String getDisplayNameForColumnName(String displayname) {
        String methodName = "getDisplayName";
        Object argument = displayname;
        return (String) CGHUtil.runExternalUtil("com.telvizo.qccharttool.util.NameForStatsParams", methodName, new Object[]{argument});
    }

    public void deleteZipFileEntryFromCommonDir(HashSet<String> setOfModifiedcustomGEML) {
        String sqlQueryString = "";
        String commonStoragePath = "";
        Connection conn = ConnectionManager.getConnection();
        try {
            boolean isCommonStoragePathDirectoryAccessible = CGHDBUtil.isCommonStorageDirectoryAccessible();
            if (!isCommonStoragePathDirectoryAccessible) {
                // This is thrown inside the try, so it is caught below and only printed. No file
                // is deleted and the caller is not told.
                throw new SecurityException("Error while accessing Common Storage");
            }

            //get common storage path
            commonStoragePath = CGHDBUtil.commonStorageDir;
            for (String fileName : setOfModifiedcustomGEML) {
                // Names may be passed with or without the ".zip" suffix. "x" and "x.zip" both
                // resolve to the same file.
                if (!fileName.endsWith(".zip")) {
                    fileName += ".zip";
                }
                // Backslashes are turned into forward slashes, so on Windows a target such as
                // C:\store\CustomGEML\a.zip becomes C:/store/CustomGEML/a.zip.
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

            // Lines that start with '#' are skipped whole. Other lines are joined without a
            // separator until one contains a ';'. Text after the last ';' on that line is dropped,
            // and a ';' inside a string literal also ends the statement.
            while ((sqlQueryString = reader.readLine()) != null) {
                if (isStartWithHash(sqlQueryString))
                    continue;
                boolean isStatementEnd = ifStatementEnded(sqlQueryString);
                stringBuilder.append(sqlQueryString);
                if (isStatementEnd) {
                    // Only the last ';' is cut off, so a line "a;b;" queues "a;b" as one
                    // statement.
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

        // The connection is left open for the caller; only the reader and statement are closed
        // here.
        return result;
    }

    private boolean isStartWithHash(String str) {
        if (str != null && str.length() > 0) {
            return str.charAt(0) == '#';
        }

        return false;
    }

    private boolean ifStatementEnded(String str) {
        return str.indexOf(SEMI_COLON) != -1;
    }

    public boolean isTrackExistWithThisName(String newName) {
        if (newName == null) {
            return false; //if name is null then track name validation should have faild earlier.
        }
        try {
            Boolean isTrackNameExistFlag = (Boolean) PersistenceManager.getReference().getValue("Track", newName, "IS_TRACK_NAME_PRESENT_IN_DB", null);
            // Unboxing throws NullPointerException if the lookup returns null, and that is not
            // caught here.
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

    public String getTriageRecordOwnerFromAbrRes(String abrRecord) {
        objLogger.info("getTriageRecordOwnerFromAbrRes start");
        String userId = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.user.id.for.record"), new String[]{abrRecord}, String.class);
        return userId;
    }


    public boolean isTriageRecordCheckedOutByCurrentUser(String abrId) {
        objLogger.info("getTriageRecordStatus start");
        try {
            Map returnResult = NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(DatabaseQueryReader.getQueryForKey("cyto.get.user.id.of.record.for.state"), new Object[]{abrId, Integer.valueOf(2)});
            // Only a row with exactly the two columns modifiedby and machinename is checked. The
            // record counts as checked out by this user only if both the owner id and the local
            // machine name match.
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
        List<String> resultList = null;
        try {
            // The boolean is embedded as the text 'true' or 'false', so the column is compared
            // against those strings.
            String select_query = "select distinct displayname from cyto_dispnames_statsparams where isStat = '" + isStat + "'";
            resultList = (List<String>) NewDatabaseConnectionManager.getJDBCTemplate().queryForList(select_query, String.class);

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
        Hashtable<String, ArrayList<String>> builds = AbstractPersistenceType.getInstance().getGenomeBuilds();
        ArrayList<String> buildList = new ArrayList<String>();
        // This throws NullPointerException if getGenomeBuilds failed and returned null. Build
        // names from all species are concatenated, and the order follows the hashtable, so it is
        // unspecified.
        Enumeration<String> enum1 = builds.keys();
        while (enum1.hasMoreElements()) {
            ArrayList<String> buildArr = builds.get(enum1.nextElement());
            for (int i = 0; i < buildArr.size(); i++)
                buildList.add(buildArr.get(i));
        }
        //returning the array
        return buildList.toArray(new String[buildList.size()]);
    }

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
            // Only the first matching job id is returned when a workflow has several rows.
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
            // Failures show an error dialog and return null, the same value as for no mapping
            // found.
            return null;
        } finally {
            ConnectionManager.closeAll(con, ps, rs);
        }
        return null;
    }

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
                    // Each row holds a JSON object, and they are merged into one map, so a key in
                    // a later row overwrites the same key from an earlier row.
                    safAttributeColumnMap.putAll((Map) JSONUtil.convertJSONToObject(rs.getString(1), Map.class));
                }

            }
            //close statement
            ConnectionManager.closeStatement(stmt);
        } catch (SQLException e) {
            objLogger.error("Error while getting entries from SAF attribute-column mapping from DB" + e);
            e.printStackTrace();
            // An SQL failure returns null, while no rows returns an empty map.
            return null;
        } finally {
            //close connection
            ConnectionManager.closeConnection(conn);
        }
        return safAttributeColumnMap;
    }

    public boolean saveSafAttributeColumnMap(int templateId, Map<String, String> attributeColumnMap, String personId) {
        PreparedStatement ps = null;
        Connection conn = ConnectionManager.getConnection();
        String insertSql = DatabaseQueryReader.getQueryForKey("dna.insert.attributeColumnMapping");
        try {
            ps = conn.prepareStatement(insertSql);
            // An empty map still runs an empty batch and returns true. The statement is left
            // unclosed on the error path.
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


}
