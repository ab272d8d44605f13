package com.telvizo.cgh.customcode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Main {
	private static Logger logger = Logger.getLogger(Main.class.toString());
	public static void main(String[] args) {
		try {			
			checkDatabaseConnection(System.getProperty("customcode.db.host", "localhost"), "3306", "MySQL","postgres","DB_PASSWORD_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Checks whether the database connection is valid or not.
	 * @param host is Name or IPAddress of database server
	 * @param port is the port number used to connect to the database
	 * @param dbType is the database type (MySQL, otherwise PostgreSQL)
	 * @param userName is user name of database
	 * @param password is the password of the database.
	 * @return is true if the database is valid, otherwise false
	 * @throws ClassNotFoundException 
	 */
	public static boolean checkDatabaseConnection(String host, String port,
			String dbType, String userName, String password) throws ClassNotFoundException {
		// The result stays false unless the query returns at least one row; any non-class-loading
		// failure also yields false.
		boolean success = false;		
		Connection conn = null;
		PreparedStatement statement = null;
		ResultSet rsResult = null;
		String connectionString = null;		
		try {
			// Applies JVM-wide to every later DriverManager connection, not just this one.
			DriverManager.setLoginTimeout(30);
			// Any value other than exactly "MySQL" (case-sensitive) selects PostgreSQL.
			if (dbType.equals("MySQL")) {
				Class.forName("com.mysql.jdbc.Driver");
				connectionString = "jdbc:mysql://" + host + ":" + port + "/"
						+ "EARRAYDB";
				// The MySQL branch ignores the userName and password arguments.
				conn = DriverManager.getConnection(connectionString, "EARRAY",
						"MYSQL_PASSWORD_PLACEHOLDER");
			} 
			else {
				Class.forName("org.postgresql.Driver");				
				connectionString = "jdbc:postgresql://" + host + ":" + port + "/"
						+ "cyto";				
				conn = DriverManager.getConnection(connectionString, userName,
						password);				
			}

			String query = "select name, value from dbschema where name='SERVER_VERSION' or name='COMMON_STORAGE_LOCAL';";
			// Only a connected, open connection is queried; otherwise success stays false.
			if (!conn.isClosed()) {
				statement = conn.prepareStatement(query);
				rsResult = statement.executeQuery();
				while (rsResult != null && rsResult.next()) {
					String columnName = rsResult.getString(1);
					// The values are read but not kept; only the presence of a row matters.
					if (columnName.equals("SERVER_VERSION")) {
						rsResult.getString(2);
					}
					if (columnName.equals("COMMON_STORAGE_LOCAL")) {
						rsResult.getString(2);
					}
					success = true;
				}
				statement.close();
			}
		} catch (ClassNotFoundException e) {
			System.out.println("Incorrect Connector/Jar file path");
			logger.log(Level.SEVERE, e.getLocalizedMessage());
			// Rethrown so callers can tell a missing driver jar from a failed login.
			throw e;
		} catch (Exception ex) {			
			success = false;
		} 
		finally {			
			// Closing the connection also releases its statement and result set.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					// Do nothing
				}
			}
		}
		return success;
	}
}
