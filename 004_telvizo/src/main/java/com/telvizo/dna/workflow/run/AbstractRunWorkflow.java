/*
 * Holds the workflow id, context, target address and port shared by workflow runners, plus a flag
 * that records whether a run has been started. While that flag is set, the address and port cannot
 * be replaced. The nested thread reads a process stream line by line into the log until the stream
 * ends.
 */
package com.telvizo.dna.workflow.run;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Derived classes should implement functionality to start and stop workflow.
 *
 */
public abstract class AbstractRunWorkflow implements IRunWorkflow {
	private static Logger objLogger = Logger.getLogger(AbstractRunWorkflow.class.getName());
	protected String id;
	protected String context;
	protected String ipAddress;
	protected String port;
	/**
	 * Subclasses set and clear this flag. While it is true, resetIpAddress and resetPort ignore
	 * their arguments.
	 */
	protected boolean processStarted = false;
	
	
	public String getId() {
		return id;
	}
	
	public String getContext() {
		return context;
	}
	
	public String getIpAddress() {
		return ipAddress;
	}
	/**
	 * A new value is dropped without notice once a run has started, so a running process keeps the
	 * address it began with.
	 */
	public void resetIpAddress(String ipAddress) {
		if(!processStarted) {
			this.ipAddress = ipAddress;
		}
	}
	public String getPort() {
		return port;
	}
	public void resetPort(String port) {
		if(!processStarted) {
			this.port = port;
		}
	}
	
	public boolean isProcessStarted() {
		return processStarted;
	}
	
	
	/**************************************************************************
	 * Class: StreamGobbler Inherits: Thread Description: Writes the output
	 * Inputs/Return: Thread/void
	 *************************************************************************/
	static class StreamGobbler extends Thread 
	{
	    InputStream is;
	    String type;

	    StreamGobbler(InputStream is, String type)
	    {
	        this.is = is;
	        this.type = type;
	    }

	    /**
	     * Each line is logged with the type label in front, e.g. "ERROR>text". The loop ends at
	     * end of stream, and an IOException is both printed and logged.
	     */
	    public void run()
	    {
	        try
	        {InputStreamReader isr = new InputStreamReader(is);
	            BufferedReader br = new BufferedReader(isr);
	            String line = null;
	            while ( (line = br.readLine()) != null){
	            	objLogger.info(type + ">" + line);    
	        }
	        } catch (IOException ioe)
	        {
	            ioe.printStackTrace();  
	            objLogger.error(ioe);
	        }
	    }
	}	
	

}
