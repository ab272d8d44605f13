/*
 * With RDBMS persistence, compares the server version stored in the disk cache under
 * "Server_Version" with the current server version, ignoring case. When they differ, it logs an
 * error and ends the JVM through System.exit(0).
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.AppUpgrade;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;

import org.apache.log4j.Logger;

public class WCheckServerBeforeClosing extends Worker{
	
	private static final Logger logger = Logger.getLogger(WCheckServerBeforeClosing.class);

	@Override
	public boolean doJob() {
	    if(AbstractPersistenceType.getInstance().isRDBMS()){
	    	String svrVersion = RDBMSDiskCache.getInstance().keyValue("Server_Version");
	    	String currentSvrVersion = null;
	
	    	if(svrVersion!=null && svrVersion.length()>0) {
	    		try {
	    			currentSvrVersion = AppUpgrade.getCurrentServerVersion();
	    		} catch(Exception e){
	    			e.printStackTrace();
	    		}
	    		// No comparison happens if no version is stored, or if the current version is null
	    		// or could not be read; the job then returns true.
	    		if(currentSvrVersion != null && !svrVersion.equalsIgnoreCase(currentSvrVersion)){
	    			logger.error("Both versions of servers are different terminate the system:"+svrVersion+" :: "+currentSvrVersion);
	    			System.exit(0);
	    		}
	    	}
	    }
		return true;
	}

}
