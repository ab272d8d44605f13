package com.telvizo.cgh.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 *	Custom Action to Run the Data Migration Scripts
 */
public class RunDataMigration extends CustomCodeAction {

	private FileHandler fh;
	/**
	 * Uses the RunServerScripts-for-upgrade class name, so this logger is shared with that class
	 * rather than keyed to this one.
	 */
	private static final Logger logger = Logger.getLogger(RunServerScriptsForUpgrade.class.getName());
	
	/**
	 *	Sets up a log file of the action
	 * 
	 * 	@param path Path of the log
	 */
	private void setUpLog(String path)
	{
		 try {
		        // This block configure the logger with handler and formatter
		        fh = new FileHandler(path + File.separator + "UpgradeServerLogger.log", false);
		        // Each call adds another handler to the static logger, so repeated calls write
		        // each record to every file opened so far.
		        logger.addHandler(fh);
		        logger.setLevel(Level.ALL);
		        // Passes only records whose source class is RunServerScriptsForUpgrade; records
		        // logged from this class are dropped by this filter.
		        logger.setFilter(new Filter () {
					
					@Override
					public boolean isLoggable(LogRecord record) {
						if(record.getSourceClassName().equals(RunServerScriptsForUpgrade.class.getName()))
							return true;
						else
							return false;
					}
				});
		        
		       
		        // This is to format messages logged to the log file
		        SimpleFormatter formatter = new SimpleFormatter();
		        fh.setFormatter(formatter);		        
		        logger.log(Level.WARNING," ");		        
		        		 
		    } catch (SecurityException e) {
		        logger.log(Level.SEVERE, e.getMessage());

		    } catch (IOException e) {
		        logger.log(Level.SEVERE, e.getMessage());
		    }
	}
	
	public String getInstallStatusMessage()
    {
        return null;
    }

	public String getUninstallStatusMessage()
    {
        return null;
    }

	public void install(InstallerProxy ip) throws InstallException
    {		
		// If the handler cannot be created, the failure is only logged and installation continues.
		setUpLog(ip.substitute("$USER_INSTALL_DIR$"));	
		String installDir = ip.substitute("$USER_INSTALL_DIR$");
		logger.log(Level.INFO, installDir);
        // A null or empty install directory skips the migration silently.
        if(installDir != null && installDir.length() > 0){        	
        	installDir = installDir.trim();
        	//Default path of the file is in the Destination Location     	
        	String batchFile = installDir + File.separator + "Run_Migration.bat";
        	Process p = null;
        	boolean migrationSuccess = true;

        	logger.log(Level.INFO, "batch file path: " + batchFile);
        	try {
        		// Only exit code 1 counts as failure; any other nonzero code is treated as
        		// success.
        		if (runscript(p, batchFile) == 1)
        		{
        			migrationSuccess = false;
        		}
        	} 
        	catch (Exception e) {
        		e.printStackTrace();
        		logger.log(Level.SEVERE, e.getLocalizedMessage());
        		migrationSuccess = false;
        	} finally {
        		// p here is never assigned, because runscript assigns only its own parameter copy,
        		// so the process is not destroyed here.
        		if (p != null) {
        			p.destroy();
        		}
        	}  
        	logger.log(Level.INFO, "Migration success: " + migrationSuccess);
        	if (!migrationSuccess) {
        		throw new InstallException("Data migration failed: " + batchFile);
        	}
        }
    }

	public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException
    {
    }
	
	/**
	 * Thread that prints a process stream to System out and logs error lines
	 *
	 */
	public static class StreamGobbler extends Thread
	{
	    InputStream is;
	    String type;

	    StreamGobbler(InputStream is, String type)
	    {
	        this.is = is;
	        this.type = type;
	    }
	        
	    /**
	     * Draining both streams keeps the child process from blocking when its output buffer
	     * fills.
	     */
	    public void run()
	    {
	        try
	        {
	            InputStreamReader isr = new InputStreamReader(is);
	            BufferedReader br = new BufferedReader(isr);
	            String line=null;
	            while ( (line = br.readLine()) != null)
	            {
	                System.out.println(type + ": " + line);
	                
	                if(type.equals("ERROR"))
	                {
	                    logger.log(Level.SEVERE, line);
	                }
	            }
	            } catch (IOException ioe)
	                {
	                ioe.printStackTrace();  
	            }
	        }
	    }
	
	/**
	 *	Run script to run the batch file
	 * 
	 * 	@param p The process of the command to run
	 *  @param command String representation of the command to run(batch file)
	 * 	@return The result of the exit value of the command
	 *  @throws Exception If any exception occurs during the execution
	 */
	private int runscript(Process p, String command) throws Exception
	{
		Runtime run = Runtime.getRuntime();
		p = run.exec(command);
		StreamGobbler errorGobbler  = new StreamGobbler(p.getErrorStream(), "ERROR");            
		StreamGobbler outputGobbler = new StreamGobbler(p.getInputStream(), "OUTPUT");
		errorGobbler.start();
		outputGobbler.start();
		// Blocks until the batch file exits; the gobbler threads are not joined, so output may
		// still be arriving.
		return p.waitFor();
	}
}
