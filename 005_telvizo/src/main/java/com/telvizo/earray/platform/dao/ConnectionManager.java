package com.telvizo.earray.platform.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

import com.telvizo.earray.platform.util.SpringFramework;

/**
 * Hands out JDBC connections from the data source bean of the Spring context
 * ("newDatabaseConnection", the same database the JDBC templates use) and closes
 * connections, statements and result sets quietly.
 */
public class ConnectionManager {

    private static Logger objLogger = Logger.getLogger(ConnectionManager.class.getName());

    /** Name of the data source bean in the Spring context. */
    private static final String DATA_SOURCE_BEAN = "newDatabaseConnection";

    /**
     * Cached after the first lookup, so the Spring bean is fetched once per class loader.
     */
    private static DataSource dataSource = null;

    /**
     * Synchronized so that threads calling at the same time both see the cached data source and do
     * not race on the first lookup.
     */
    private static synchronized DataSource getDataSource() {
        if (dataSource == null) {
            dataSource = (DataSource) SpringFramework.getBean(DATA_SOURCE_BEAN);
        }
        return dataSource;
    }

    /**
     * Gets a connection from the data source; a failure is thrown unchecked.
     */
    public static Connection getConnection() {
        // The caller owns the returned connection and must close it, for example through
        // closeConnection or closeAll.
        try {
            return getDataSource().getConnection();
        } catch (SQLException e) {
            objLogger.error("Unable to get a database connection.", e);
            // Wrapped unchecked so callers need no throws clause; the SQLException stays as the
            // cause.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Tells whether a connection to the database can be made now. At startup a failure is
     * only logged as a warning, later as an error.
     */
    public static boolean canConnectAtStartup(boolean isStartup) {
        Connection connection = null;
        try {
            // The data source lookup is inside the try, so a failed lookup also returns false
            // instead of throwing.
            connection = getDataSource().getConnection();
            return connection != null && !connection.isClosed();
        } catch (Exception e) {
            if (isStartup) {
                objLogger.warn("Unable to connect to the database at startup: " + e.getMessage());
            } else {
                objLogger.error("Unable to connect to the database.", e);
            }
            return false;
        } finally {
            // The test connection is closed on every path, including the one that returned true.
            closeConnection(connection);
        }
    }

    public static void closeConnection(Connection connection) {
        if (connection != null) {
            try {
                // Close failures are logged and swallowed, so a close in a finally block cannot
                // hide the first error.
                connection.close();
            } catch (SQLException e) {
                objLogger.error("Unable to close the connection.", e);
            }
        }
    }

    public static void closeStatement(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                objLogger.error("Unable to close the statement.", e);
            }
        }
    }

    public static void closeResultSet(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                objLogger.error("Unable to close the result set.", e);
            }
        }
    }

    /**
     * Closes the result set, then the statement, then the connection; any of them may be null.
     */
    public static void closeAll(Connection connection, Statement statement, ResultSet resultSet) {
        // Closes inner to outer: result set, then statement, then connection. Each close swallows
        // its own failure, so the later ones still run.
        closeResultSet(resultSet);
        closeStatement(statement);
        closeConnection(connection);
    }
}
