/*
 * Keeps static helpers for the application: loadDefault hands off to the shared application
 * context bean, and storeDBConfig writes a chosen database host and port into two local
 * configuration files. The other methods each take a ConnectionManager connection:
 * getCommonStorageDirectory reads one dbschema value, while addToActiveSession and
 * removeActiveSession run stored calls whose SQL text DatabaseQueryReader supplies by key. Each
 * database method closes its resources in finally and reports SQL failures as an unchecked
 * DataAccessException.
 */
package com.telvizo.earray.common.util;

import com.telvizo.earray.common.beans.EarrayApplicationContextBean;
import com.telvizo.earray.platform.dao.ConnectionManager;
import com.telvizo.earray.probe.dao.exception.DataAccessException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class contains common methods which are useful in probe finder tool.
 * 
 */
public class CommonUtil {
	private static Logger objLogger = Logger.getLogger(CommonUtil.class
			.getName());
	/**
	 * This variable contains expected date format to be support by utility
	 * while generating common file name. Format is
	 * 
	 * yyyyddMM_HHmm
	 * */
	public static final SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyyddMM_HHmm");

	/**
	 * This method is to load default data related to eArray.
	 */
	public static void loadDefault() {
		EarrayApplicationContextBean appContext = EarrayApplicationContextBean
				.getInstance();
		appContext.loadDefaultData();
	}

	/**
	 * This method is to store database configuration parameters selected by
	 * user in propoerties files which will be used by eArray.
	 * 
	 * @param dbHost
	 * @param dbPort
	 */
	public static boolean storeDBConfig(String dbHost, String dbPort) {
		
		// Stays false unless both the properties file and the ini file are rewritten without an
		// IOException; failures are only logged, so the caller sees just false.
		boolean stored = false;
		BufferedReader reader = null;
		FileWriter writer = null;
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			
			Properties prop = new Properties();
			String fileName = CommonConstants.EARRAY_CONFIG_DIRECTORY
					+ "DBConfig.properties";
			
			fis = new FileInputStream(fileName);

			prop.load(fis);
			prop.setProperty("database.hostname", dbHost);
			prop.setProperty("database.portnumber", dbPort);
			
			// Opening the output stream truncates the file, so it must come after prop.load has
			// pulled the existing keys into memory; those other keys are written back unchanged.
			fos = new FileOutputStream(fileName);
			prop
					.store(fos,
							"Database parameters changed by user For eArray DBConfig.Properties.");
			
			/**
			 * Code to update Feautre extraction configurations.
			 */

			String fileNameForFE = "FeatureExtraction" + File.separator
					+ "DBConnectInfo.ini";
			// Starts only after DBConfig.properties has been saved, so a failure from here on
			// leaves the new host and port in that file while the method returns false.
			File file = new File(fileNameForFE);			
			String line = "";
			StringBuffer configParams = new StringBuffer();
			// The relative path resolves against the process's working directory, so the ini file
			// is found only when the application runs from the folder that holds
			// FeatureExtraction.
			reader = new BufferedReader(new FileReader(file));			
			String separator = null;
			try {
				separator = System.getProperty("line.separator");
			} catch (Exception ex) {
			}

			if (separator == null)
				separator = "\n";
			while ((line = reader.readLine()) != null) {
				// A case-sensitive prefix test: with dbHost "h2" and dbPort "5000", "SERVER=h1;"
				// becomes "SERVER=h2;" and "Port=1521;" becomes "Port=5000;", while all other
				// lines pass through unchanged.
				if (line.startsWith("SERVER")) {
					line = "SERVER=" + dbHost + ";";}
				else if (line.startsWith("Port")) {
					line = "Port=" + dbPort + ";";
				}					
				// Every line gets the separator appended, so the rewritten file always ends with
				// one even if the original did not.
				configParams.append(line + separator);			
						
			}
			writer = new FileWriter(fileNameForFE);
			writer.write(configParams.toString());			
			// FileWriter may still hold characters until writer.close in finally; a failure there
			// is only logged and leaves this true.
			stored = true;
			
		} catch (FileNotFoundException e) {			
			objLogger.error("Cannot store database configuration parameters");
		} catch (IOException e) {			
			objLogger.error("Cannot store database configuration parameters");
		}
		finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException ioe) {
				objLogger.error("Error while closing the reader stream.");
			}
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException ioe) {
				objLogger.error("Error while closing the writer stream.");
			}
			if (null != fis)
				try
				{
					fis.close();
				}
				catch (IOException ioe) 
				{
					ioe.printStackTrace();
				}		
			if (null != fos)
				try
				{
					fos.close();
				}
				catch (IOException ioe) 
				{
					ioe.printStackTrace();
				}		
			
		}
		return stored;
	}

	/**
	 * This method returns Path for common storage.
	 * 
	 * @return common storage directory path
	 */
	public static String getCommonStorageDirectory() {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String query = null;
		try {
			connection = ConnectionManager.getConnection();
			query = "SELECT value FROM dbschema where name = ?";
			preparedStatement = connection.prepareStatement(query);
			// The lookup key is the enum constant's name, so the dbschema row must be stored under
			// exactly that text; only the first matching row's value is returned.
			preparedStatement.setString(1,
					CommonConstants.DBSCHEMA.COMMON_STORAGE_DIR.name());
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				return resultSet.getString(1);
			} else {
				throw new DataAccessException(
						"dbschema table does not have entry..");
			}
		} catch (SQLException e) {
			objLogger.fatal("dbschema table does not have entry..");
			throw new DataAccessException(e);
		} finally {
			// Runs on the return path too, so the connection is released after the value has been
			// read.
			ConnectionManager.closeAll(connection, preparedStatement, resultSet);
		}
	}

	public static void addToActiveSession(String ipAddress, String personId,
			String processName, boolean isHeavy, String processId) {
		Connection connection = null;
		CallableStatement statement = null;
		String query = null;
		try {
			connection = ConnectionManager.getConnection();
			query = DatabaseQueryReader
					.getQueryForKey("common.add.active.session.query");
			statement = connection.prepareCall(query);
			statement.setString(1, ipAddress);
			statement.setString(2, personId);
			statement.setString(3, processName);
			// The fourth parameter carries the flag as an integer, 1 for heavy and 0 otherwise.
			if (isHeavy == true) {
				statement.setInt(4, 1);
			} else {
				statement.setInt(4, 0);
			}
			statement.setString(5, processId);
			// The SQL text under the given key must take its five placeholders in the order set
			// above.
			statement.execute();
		} catch (SQLException e) {
			objLogger.fatal("Error while registering active session.");
			throw new DataAccessException(
					"Error while registering active session.");
		} finally {
			ConnectionManager.closeAll(connection, statement, null);
		}
	}

	public static void removeActiveSession(String ipAddress, String processId) {
		Connection connection = null;
		CallableStatement statement = null;
		String query = null;
		try {
			connection = ConnectionManager.getConnection();
			query = DatabaseQueryReader
					.getQueryForKey("common.remove.active.session.query");
			// Identifies the session to drop by the same ip address and process id that were
			// passed to addToActiveSession.
			statement = connection.prepareCall(query);
			statement.setString(1, ipAddress);
			statement.setString(2, processId);
			statement.execute();
		} catch (SQLException e) {
			objLogger.fatal("Error while registering active session.");
			throw new DataAccessException(
					"Error while registering active session.");
		} finally {
			ConnectionManager.closeAll(connection, statement, null);
		}
	}
}
