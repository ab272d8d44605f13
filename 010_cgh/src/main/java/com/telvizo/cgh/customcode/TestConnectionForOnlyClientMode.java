/*
 * Checks, during an install, whether a PostgreSQL server at the entered host and port answers a
 * query for a SERVER_VERSION row, and records the result in the installer variable
 * SERVER_CONNECTION_FLAG_CLIENT_ONLY. install first attaches a log file in the install directory
 * through setUpLog. It then reads the connection settings from installer variables, waits three
 * seconds and lets the boolean from checkDatabaseConnection decide the flag. The logger is static
 * and shared, so install adds its file handler at the start and removes it at the end.
 */
package com.telvizo.cgh.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class TestConnectionForOnlyClientMode extends CustomCodeAction {

	private static Logger logger = Logger.getLogger(TestConnectionForOnlyClientMode.class.getName());
	private FileHandler fh; 
	
	public String getInstallStatusMessage() {
		 return "Testing Server connection...";
	}

	public String getUninstallStatusMessage() {
		return null;
	}
	
	/**
	 * Opens TestServerConnection.log under dirPath with append off, so each run replaces the
	 * previous log. If the file cannot be created, the error goes only to the logger's other
	 * handlers and fh is not set.
	 */
	private void setUpLog(String dirPath){		
		
		try {						
				fh = new FileHandler(dirPath+File.separator+"TestServerConnection.log", false);
				logger.addHandler(fh);
				logger.setLevel(Level.ALL);
				SimpleFormatter formatter = new SimpleFormatter();
				fh.setFormatter(formatter);	
				logger.log(Level.WARNING," ");	
		} catch (SecurityException e) {
				logger.log(Level.SEVERE, e.getMessage());
		} catch (IOException e) {
				logger.log(Level.SEVERE, e.getMessage());
		}
	 }

	@Override
	public void install(InstallerProxy ip) throws InstallException {

		setUpLog(ip.substitute("$USER_INSTALL_DIR$").trim());
		// The flag holds false before the check runs, whichever path follows.
		ip.setVariable("SERVER_CONNECTION_FLAG_CLIENT_ONLY", "false");
		
		String host = ip.substitute("$HOST_STRING$").trim();
		String port = ip.substitute("$PORT_STRING$").trim();			
		
		logger.log(Level.INFO, "Host is : " + host);
        logger.log(Level.INFO, "Port is : " +port);		
		
		String username  = ip.substitute("$DB_USERNAME$").trim();
		String password  = ip.substitute("$DB_PASSWORD$").trim();		
		
		logger.log(Level.INFO, "Username is : " +username);
				
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {				
			e1.printStackTrace();
		}
			
		try {
			if(checkDatabaseConnection(host, port, username, password))	
			{
				logger.log(Level.INFO, "Server connection successful");
				ip.setVariable("SERVER_CONNECTION_FLAG_CLIENT_ONLY", "true");
			}
			else
			{
				logger.log(Level.INFO, "Server connection failed");
				ip.setVariable("SERVER_CONNECTION_FLAG_CLIENT_ONLY", "false");				
			}
		} catch (Exception e) {
			logger.log(Level.INFO, "Exception occurred: " +e.getMessage());
			ip.setVariable("SERVER_CONNECTION_FLAG_CLIENT_ONLY", "false");						
		}
        
        // Detaches this run's handler from the shared static logger, so a later run does not keep
        // writing into this file alongside its own.
        logger.removeHandler(fh);       		
	}

	@Override
	public void uninstall(UninstallerProxy uninstallerProxy)
			throws InstallException {
	}
	/**
	 * Returns true only when the connection opens and the query returns at least one row.
	 * Connection and query errors give false, and a missing driver class is rethrown. The
	 * 30-second login timeout is set on DriverManager and so applies process-wide.
	 */
	public boolean checkDatabaseConnection(String host, String port, String username, String password) throws ClassNotFoundException{
		boolean flag = false;	
        Connection conn = null; 
        PreparedStatement statement = null; 
        ResultSet rsResult = null; 
  
        try {
        	Class.forName("org.postgresql.Driver"); 
        	String databaseURL = "jdbc:postgresql://" + host + ":" + port + "/" + "cyto";
        	String sql = "select name, value from dbschema where name='SERVER_VERSION';";
		
			DriverManager.setLoginTimeout(30);
			conn = DriverManager.getConnection(databaseURL, username, password);
			
			if (!conn.isClosed()) {
				logger.log(Level.INFO, "Connection successful");
				// The scroll-insensitive type lets the cursor jump to the last row, so getRow
				// yields the row count. One SERVER_VERSION row gives 1 and true; no rows leaves
				// getRow at 0 and the flag false.
				statement = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
				rsResult = statement.executeQuery();
				if (rsResult != null) {
					rsResult.last();
					int rowcount = rsResult.getRow();
					if (rowcount > 0) {
						logger.log(Level.INFO, "Fetched row count = " + rowcount);	
						logger.log(Level.INFO, "Server is valid server");	
						flag = true;
					}
				}

				statement.close();
			}

		} catch (ClassNotFoundException e) {
			logger.log(Level.SEVERE, "Connection failed");	
			System.out.println("Incorrect Connector/Jar file path");
			throw e;
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Connection failed");	
			flag = false;
		} finally {
			// Runs on every path, the rethrown driver error included; errors while closing are
			// ignored.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
				}

			}
		}
        return flag;
    }
}
