/*
 * Runs lists of SQL strings as JDBC batches and records version upgrades, all over one connection
 * held in a field. The connection is opened lazily through the "dataSource" bean of the Spring
 * context and reopened whenever it is null or closed. Callers are expected to call
 * beginTransaction, then batchUpdateDatabase, then endTransaction, and afterwards logUpdateInDB
 * and closeConnection.
 */
package com.telvizo.cgh.sql.util;

import com.telvizo.cgh.main.Main;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * 
 * This class facilitates us to batch update the Database.
 * 
 */
public class BatchDatabaseUpdater {

    /**
     * Shared by every method; null until getConnection first runs, and left closed but non-null by
     * closeConnection.
     */
    private Connection connection;

    private static Logger objLogger = Logger.getLogger(BatchDatabaseUpdater.class.getName());

    /**
     * Every string goes into one Statement batch run by a single executeBatch; any SQLException
     * reaches the caller, so true is returned only on success, and an empty array runs an empty
     * batch and still returns true.
     */
    public boolean batchUpdateDatabase(String[] sqlArray) throws SQLException {
        boolean flag = false;
        objLogger.debug("Performing batch execution of sql file");
        Statement objStatement = getConnection().createStatement();

        for (String sql : sqlArray) {
            objStatement.addBatch(sql);
        }
        objStatement.executeBatch();
        objLogger.debug("Batch execution completed");
        flag = true;
        objStatement.close();
        return flag;
    }

    /**
     * Returns false when setAutoCommit fails or getConnection could not supply a connection and
     * returned null.
     */
    public boolean beginTransaction() {
        objLogger.debug("Starting transaction");
        try {
            getConnection().setAutoCommit(false);
            return true;
        } catch (SQLException objSQLException) {
            objSQLException.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        objLogger.debug("Error starting transaction");
        return false;
    }

    public void closeConnection() {
        objLogger.debug("Closing connection");
        try {
            // Uses the field directly, so calling this before any connection was opened ends in
            // the caught NullPointerException.
            connection.close();
            return;
        } catch (SQLException objSQLException) {
            objSQLException.printStackTrace();
        } catch (NullPointerException e) {
            objLogger.debug("Null pointer exception while closing connection");
        }
        objLogger.debug("Error closing connection");
    }

    /**
     * 
     * @return true in the case of success
     */
    public boolean endTransaction(boolean flag) {

        try {
            // True commits and false rolls back the work done since beginTransaction.
            if (flag) {
                objLogger.debug("Commiting transaction");
                getConnection().commit();
            } else {
                objLogger.debug("Rolling back the transaction");
                getConnection().rollback();
            }
            // Restores auto-commit so that later statements, such as those in logUpdateInDB,
            // commit one by one.
            getConnection().setAutoCommit(true);
            return true;
        } catch (SQLException objSQLException) {
            objSQLException.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        objLogger.debug("Error ending the transaction");
        return false;
    }

    public void logUpdateInDB(String oldVersion, String newVersion, String hostName) {
        // Both statements go through DatabaseQueries.executeQuery, which returns -1 instead of
        // throwing, so a failed insert or update here is not reported to the caller.
        DatabaseQueries.executeQuery(getConnection(), "INSERT INTO UPGRADE_DETAILS VALUES ( ?, ?, ?, ?);",
                new Object[] { oldVersion, newVersion, new Date(System.currentTimeMillis()), hostName });
        DatabaseQueries.executeQuery(getConnection(), "UPDATE dbschema SET value=? WHERE name=?;",
                new Object[] { newVersion, "SERVER_VERSION" });
    }

    /**
     * 
     * @return the connection object.
     */
    private Connection getConnection() {
        try {
            // On a SQLException the field is returned as it stands, possibly null or closed, which
            // is why callers catch NullPointerException.
            if (connection == null || connection.isClosed()) {
                objLogger.debug("Connection not found...Getting new connection");
                DataSource dataSource = (DataSource) Main.getSpringAppContext().getBean("dataSource");
                connection = dataSource.getConnection();
                objLogger.debug("Connection set up successful.");
            }
        } catch (SQLException e1) {
            objLogger.debug("Exception occured  " + e1);
            e1.printStackTrace();
        }
        return connection;
    }

}
