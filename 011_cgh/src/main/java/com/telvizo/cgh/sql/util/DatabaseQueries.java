/*
 * Runs parameterised SQL on a caller-supplied connection. executeQuery and selectQuery both build
 * their statement either directly or through getPreparedStatement, which binds each argument by
 * its runtime type. Failures are logged and signalled through return values: -1 for updates and
 * null for selects. Update statements are closed here, while select statements stay open for their
 * result set.
 */
package com.telvizo.cgh.sql.util;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * 
 * This class will have the methods which will involve executing the queries in
 * database like the select/ create table operations.
 * 
 */
public class DatabaseQueries {
    private static Logger logger = Logger.getLogger(DatabaseQueries.class.getName());

    /**
     * 
     * @param connection
     *            The connection the query is executed on.
     * @param strQuery
     *            The SQL query to be executed.
     * @return Returns the number of rows affected else -1 in case of errors.
     */
    public static int executeQuery(Connection connection, String strQuery, Object[] parameters) {
        // With parameters null the query is prepared with no binding. The result is the update
        // count from executeUpdate, or -1 when binding failed or a SQLException occurred.
        PreparedStatement stmt = null;
        try {
            if (parameters != null) {
                stmt = getPreparedStatement(connection, strQuery, parameters);
            } else {
                stmt = connection.prepareStatement(strQuery);
            }

            // Null only when getPreparedStatement caught a SQLException and discarded the
            // statement.
            if (stmt == null) {
                return -1;
            }
            logger.debug("query executed" + strQuery);
            return stmt.executeUpdate();
        } catch (SQLException sqle) {
            logger.error("Can not execute into table\n" + sqle);
        } finally {
            // Runs on every path, including the early return, so the statement never outlives this
            // call.
            close(stmt);
        }

        return -1;
    }

    /**
     * Returns the live ResultSet or null on failure. The statement is not closed here because
     * closing a JDBC statement also closes its current result set, so the caller owns that
     * cleanup.
     */
    public static ResultSet selectQuery(Connection connection, String strQuery, Object[] parameters) {
        PreparedStatement stmt = null;
        try {
            if (parameters != null) {
                stmt = getPreparedStatement(connection, strQuery, parameters);
            } else {
                stmt = connection.prepareStatement(strQuery);
            }
            if (stmt == null) {
                return null;
            }
            logger.debug("query executed" + strQuery);
            return stmt.executeQuery();
        } catch (SQLException sqle) {
            logger.error(sqle);
        }
        return null;
    }

    @SuppressWarnings("boxing")
    private static PreparedStatement getPreparedStatement(Connection connection, String strQuery, Object[] parameters) {
        // Parameter i is bound to placeholder i + 1 because JDBC indexes from 1. For example,
        // {"2.1", 5} gives setString(1, "2.1") and setInt(2, 5). On a SQLException the statement
        // is closed and null is returned.
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(strQuery);
            for (int i = 0; i < parameters.length; i++) {
                int j = i + 1;
                // A Timestamp is not a java.sql.Date, so it skips the Date tests and reaches its
                // own setTimestamp branch.
                if (parameters[i] instanceof Integer) {
                    stmt.setInt(j, (Integer) parameters[i]);
                } else if (parameters[i] instanceof Date) {
                    stmt.setDate(j, (Date) parameters[i]);
                } else if (parameters[i] instanceof Long) {
                    stmt.setLong(j, (Long) parameters[i]);
                } else if (parameters[i] instanceof Boolean) {
                    stmt.setBoolean(j, (Boolean) parameters[i]);
                } else if (parameters[i] instanceof String) {
                    stmt.setString(j, (String) parameters[i]);
                } else if (parameters[i] instanceof Double) {
                    stmt.setDouble(j, (Double) parameters[i]);
                } else if (parameters[i] instanceof Float) {
                    stmt.setFloat(j, (Float) parameters[i]);
                } else if (parameters[i] instanceof Date) {
                    stmt.setDate(j, (Date) parameters[i]);
                } else if (parameters[i] instanceof byte[]) {
                    // A byte array is sent as a stream with its exact length, so {1, 2, 3} binds
                    // three bytes.
                    stmt.setBinaryStream(j, new ByteArrayInputStream((byte[]) parameters[i]), ((byte[]) parameters[i]).length);
                } else if (parameters[i] instanceof Timestamp) {
                    stmt.setTimestamp(j, (Timestamp) parameters[i]);
                } else {
                    // Types not tested above, and null elements, which fail every instanceof
                    // check, are left to the driver through setObject.
                    stmt.setObject(j, parameters[i]);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            close(stmt);
            stmt = null;
        }
        return stmt;
    }

    /**
     * Accepts null and logs, rather than throws, a failure to close.
     */
    private static void close(PreparedStatement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                logger.error(e);
            }
        }
    }

}
