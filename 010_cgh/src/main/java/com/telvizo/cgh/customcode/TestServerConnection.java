/*
 * Connects to an existing server database and publishes what it finds as installer variables. The
 * database is MySQL or PostgreSQL, chosen by $DB_TYPE$, and the values read are the
 * SERVER_VERSION, COMMON_STORAGE_LOCAL and COMMON_STORAGE_DIR rows. checkDatabaseConnection stores
 * these values in instance fields as a side effect, so install must call it before reading them,
 * and getCommonStorageLocal relies on commonStrgDir set there. Connection success goes to
 * SERVER_CONNECT_FLAG, while a missing version or storage path sets INSTALL_SERVER_VALIDATION_FLAG
 * to false.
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
import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class TestServerConnection extends CustomCodeAction {
	 private static Logger logger = Logger.getLogger(TestServerConnection.class.getName()); 
	 private FileHandler fh; 
	 /**
	  * Set only by checkDatabaseConnection from the value column of the matching row; stays null
	  * when that row is absent.
	  */
	 private String serverVersion;
	 private String commonStrgLocal;
	 private String commonStrgDir;
	 
	public String getInstallStatusMessage() {
		 return "Connecting CytoGenomics Server...";
	}

	public String getUninstallStatusMessage() {
		return null;
	}
	
	/**
	 * Logs to TestConnection.log, overwritten each run. The filter passes only records whose
	 * source class is this class, so records attributed to other classes on this logger are
	 * dropped.
	 */
	private void setUpLog(String dirPath){		
		
		try {						
				fh = new FileHandler(dirPath+File.separator+"TestConnection.log", false);
				logger.addHandler(fh);
				logger.setLevel(Level.ALL);
				logger.setFilter( new Filter(){
		    		@Override
		    		public boolean isLoggable(LogRecord logRecord) {
		    			if(logRecord.getSourceClassName().equals(TestServerConnection.class.getName())){
		    				return true;
		    			}
		    			return false;
		    		}});
				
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
		
		setUpLog(ip.substitute("$SYSTEM_DRIVE_ROOT$").trim());		
		String host = ip.substitute("$HOST_STRING$").trim();
		String dbType = ip.substitute("$DB_TYPE$").trim();
		String port = ip.substitute("$EXISTING_SERVER_PORT$").trim();
		// Unlike host and port, these two are checked for null before trimming.
		String username  = ip.substitute("$DB_USERNAME$");
		String password  = ip.substitute("$DB_PASSWORD$");
		
		if(username!=null)
			username = username.trim();
		if(password != null)
			password = password.trim();		
	
		logger.log(Level.INFO, "Host: "+ host);
		logger.log(Level.INFO, "Port: "+ port);
		logger.log(Level.INFO, "DBType: "+ dbType);
		logger.log(Level.INFO, "Username: "+ username);		
		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e1) {				
			e1.printStackTrace();
		}
			
		try {
			if(checkDatabaseConnection(host, port, dbType, username, password))	
			{				
				ip.setVariable("SERVER_CONNECT_FLAG", "true");				
				// A null or blank version counts as failed validation; otherwise the trimmed
				// version is passed on as PREVIOUS_SERVER_VERSION.
				if(serverVersion!=null){
					serverVersion = serverVersion.trim();
					if(serverVersion.isEmpty()){
						ip.setVariable("INSTALL_SERVER_VALIDATION_FLAG", "false");
						logger.log(Level.INFO, "Server validation flag: false");
					}else{
						ip.setVariable("PREVIOUS_SERVER_VERSION", serverVersion);
						logger.log(Level.INFO, "Previous server version: "+ serverVersion);
					}
				}else{
					ip.setVariable("INSTALL_SERVER_VALIDATION_FLAG", "false");
					logger.log(Level.INFO, "Server validation flag: false");
				}				
				
				// Any version not starting with "2.5" must come with a local common storage path:
				// "3.0" requires it, while "2.5.1" skips the check. A version trimmed to "" also
				// enters here, since "" does not start with "2.5".
				if(serverVersion!=null &&  !(serverVersion.startsWith("2.5"))){
					if(commonStrgLocal != null){
						commonStrgLocal = commonStrgLocal.trim();
						if(commonStrgLocal.isEmpty()){
							ip.setVariable("INSTALL_SERVER_VALIDATION_FLAG", "false");
							logger.log(Level.INFO, "Server validation flag: false");
						}else{
							ip.setVariable("INSTALLED_SERVER_CMMSTRG_PATH", commonStrgLocal);
							logger.log(Level.INFO, "Common Storage path: "+ commonStrgLocal);
						}
					}else{
						ip.setVariable("INSTALL_SERVER_VALIDATION_FLAG", "false");
						logger.log(Level.INFO, "Server validation flag: false");
					}				
				}
			
				// Runs for every successful connection, whatever the version. Its return value is
				// unused; only the variable it sets matters.
				getCommonStorageLocal(ip);			
			}
			else
			{				
				logger.log(Level.SEVERE,"Server connect flag: false");
				ip.setVariable("SERVER_CONNECT_FLAG", "false");
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE,e.getMessage());						
			ip.setVariable("SERVER_CONN_EXCEPTION", e.getMessage());
			logger.log(Level.SEVERE,"Server connect flag: false");
			ip.setVariable("SERVER_CONNECT_FLAG", "false");						
		}        
	    		
	}

	@Override
	public void uninstall(UninstallerProxy uninstallerProxy)
			throws InstallException {
	}
	/**
	 * Any dbType other than exactly "MySQL" is treated as PostgreSQL. The MySQL branch connects
	 * with a fixed account written in the code and ignores userName and password. Returns true
	 * once at least one row is read; connection or query errors give false, and a missing driver
	 * class is rethrown after logging.
	 */
	public boolean checkDatabaseConnection(String host, String port, String dbType, String userName, String password) throws ClassNotFoundException{
		boolean flag = false;	
        Connection conn = null; 
        PreparedStatement statement = null; 
        ResultSet rsResult = null;         
    
        String sql = "select name, value from dbschema where name='SERVER_VERSION' or name='COMMON_STORAGE_LOCAL' or name='COMMON_STORAGE_DIR';";
  
        try {        	
        	String databaseURL=null;
    	    DriverManager.setLoginTimeout(30);   	    
    	    
            if (dbType.equals("MySQL")) {
            	logger.log(Level.SEVERE,"In Mysql");
            	Class.forName("com.mysql.jdbc.Driver"); 
            	   databaseURL = "jdbc:mysql://" + host + ":" + port + "/" + "EARRAYDB";
            	   conn = DriverManager.getConnection(databaseURL, "EARRAY", "NOPASS");
            } else // Postgres
            {
            	logger.log(Level.SEVERE,"In postgres");
           	   Class.forName("org.postgresql.Driver"); 		  
           	   databaseURL = "jdbc:postgresql://" + host + ":" + port + "/" + "cyto";
           	   conn = DriverManager.getConnection(databaseURL, userName, password);
            }
		
			
			if (!conn.isClosed()) {
				logger.log(Level.SEVERE,"Connection is not closed");
				statement = conn.prepareStatement(sql);
				rsResult = statement.executeQuery();
				// Each row sets the field matching its name, and a later row with the same name
				// overwrites an earlier one. Since the query selects only those three names, any
				// row means a value was found.
				while(rsResult!=null && rsResult.next()){
					String columnName = rsResult.getString(1);
					if(columnName.equals("SERVER_VERSION")){						
						serverVersion = rsResult.getString(2);
					}
					if(columnName.equals("COMMON_STORAGE_LOCAL")){						
						commonStrgLocal = rsResult.getString(2);
					}
					if(columnName.equals("COMMON_STORAGE_DIR")){						
						commonStrgDir = rsResult.getString(2);
					}
					flag = true;
				}
				statement.close();
			}else{
				logger.log(Level.SEVERE,"Connection is closed");
			}

		} catch (ClassNotFoundException e) {
			System.out.println("Incorrect Connector/Jar file path");
			logger.log(Level.SEVERE,e.getLocalizedMessage());
			throw e;
		} catch (Exception ex) {			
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
	
	/**
	 * Builds a local common storage path from the existing server location and the last segment of
	 * commonStrgDir. It resets COMMON_STORAGE_LOCAL to empty first, so a missing input leaves the
	 * variable blank rather than holding an older value.
	 */
	private String getCommonStorageLocal(InstallerProxy ip){
		String serverLoc = ip.substitute("$EXISTING_SERVER_LOCATION$");
		ip.setVariable("COMMON_STORAGE_LOCAL", "");
		if(serverLoc!=null && serverLoc.length()>0){
			serverLoc = serverLoc.trim();
			if(commonStrgDir!=null && !commonStrgDir.isEmpty()){
				// The pattern splits on commas and forward slashes. For "/data/common" the parts
				// are "", "data" and "common", giving serverLoc plus separator plus "common".
				// split drops a trailing slash, and an input made only of separators yields an
				// empty array and a null result.
				String[] strArray = commonStrgDir.split("[\\,/]");
				if(strArray!=null && strArray.length>0){
					String localCommStrg = serverLoc + File.separator + strArray[strArray.length-1];
					ip.setVariable("COMMON_STORAGE_LOCAL", localCommStrg);
					return localCommStrg;
				}
			}
		}
		return null;
	}
}
