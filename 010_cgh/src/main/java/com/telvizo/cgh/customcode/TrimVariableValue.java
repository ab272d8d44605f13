/*
 * Converts the path in $USER_MAGIC_FOLDER_6$ to forward slashes, stores it as
 * COMMON_STRG_DIR_LOCAL and logs each step to a file under $SYSTEM_DRIVE_ROOT$. setUpLog must run
 * first, because install logs through the handler it attaches. The nested StreamGobbler reads a
 * stream line by line on its own thread, echoing each line to standard output and to this log.
 */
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
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class TrimVariableValue extends CustomCodeAction                             
{
	private static Logger logger = Logger.getLogger(TrimVariableValue.class.toString());
	private FileHandler fh;
	
    private void setUpLog(String dirPath){	
		
		try {						
				fh = new FileHandler(dirPath+File.separator+"TrimVariables.log", false);
				logger.addHandler(fh);
				logger.setLevel(Level.ALL);
				// Writes only the message, with no timestamp or source. SEVERE records appear as
				// "*** ERROR: message ***" and every other level as the bare message, each on its
				// own line.
				SimpleFormatter formatter = new SimpleFormatter() {		
		            @Override
		            public synchronized String format(LogRecord record){                              
            			if (record.getLevel().equals(Level.SEVERE)) {
            				return "*** ERROR: "+record.getMessage()+" ***\n";
     	            	}
     	            	else {
     	            		return (record.getMessage()+"\n");
     	            	}
		            }
		        };
				fh.setFormatter(formatter);	
				logger.log(Level.WARNING," ");	
		} catch (SecurityException e) {
				logger.log(Level.SEVERE, e.getMessage());
		} catch (IOException e) {
				logger.log(Level.SEVERE, e.getMessage());
		}
	 }
	
    @Override
    public void install(InstallerProxy installerProxy) throws InstallException 
    { 
        setUpLog(installerProxy.substitute("$SYSTEM_DRIVE_ROOT$").trim());        
                
        String serverInstallPath = installerProxy.substitute("$USER_MAGIC_FOLDER_6$"); 
        logger.log(Level.INFO,"Server Dir Path: "+serverInstallPath);        
        //Turn each backslash into a forward slash
        if(serverInstallPath!=null){        	
        	serverInstallPath = serverInstallPath.trim();
        	logger.log(Level.INFO,"String Replacement: "+serverInstallPath);
        	// Doubling every backslash and then replacing each doubled pair with one slash maps
        	// each original backslash to one forward slash. "C:\Srv\Data" becomes "C:\\Srv\\Data"
        	// and then "C:/Srv/Data", and a leading pair of backslashes becomes "//".
        	serverInstallPath = serverInstallPath.replace("\\", "\\\\");        	
        	logger.log(Level.INFO,"String Replacement1: "+serverInstallPath);
        	serverInstallPath = serverInstallPath.replace("\\\\", "/");		
        	logger.log(Level.INFO,"String Replacement2: "+serverInstallPath);
        }
        // If the variable resolved to null, null is stored as is.
        installerProxy.setVariable("COMMON_STRG_DIR_LOCAL",serverInstallPath);
        logger.log(Level.INFO,"Local CmmStrg: "+serverInstallPath);
       
    }
 
    @Override
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException    {       	
        
    }

    @Override
    public String getInstallStatusMessage() 
    {
        return "Trimming...";
    }

    @Override
    public String getUninstallStatusMessage() 
    {
        return "";
    }

	/**
	 * Reads an input stream until it ends, printing each line prefixed with type and logging it at
	 * SEVERE, so the log file shows it with the error marker. Reading on a separate thread keeps
	 * the stream drained while the caller does other work. A read error prints a stack trace and
	 * ends the thread.
	 */
	static class StreamGobbler extends Thread
	   {
	       InputStream is;
	       String type;
	       
	       StreamGobbler(InputStream is, String type)
	       {
	           this.is = is;
	           this.type = type;
	       }
	   
	       @Override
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
	                   logger.log(Level.SEVERE, line);                                     
	               }
	               
	               } catch (IOException ioe)
	              {
	                  ioe.printStackTrace();  
	              }
	       }
	   }
}
