package com.telvizo.dna.workflow.run;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * This is the abstract class for defining common fields and methods of all types workflows
 */
public abstract class AbstractRunWorkflow implements IRunWorkflow {
	// logger
	private static Logger objLogger = Logger.getLogger(AbstractRunWorkflow.class.getName());

	/**
	 * Id for identifying the run.
	 */
	protected String id;
	/**
	 * Context will be used for identifying the run context.
	 */
	protected String context;
	/**
	 * IP address of the run.
	 */
	protected String ipAddress;
	/**
	 * Port number of the run.
	 */
	protected String port;
	
	/**
	 * Flag status to change the value of IP addess and port only if the process in not started.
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

	public void resetIpAddress(String ipAddress) {
		// The address is kept unchanged once processStarted is true, so a running process keeps
		// the address it was started with.
		if(!processStarted)
		this.ipAddress = ipAddress;
	}
	
	public String getPort() {
		return port;
	}
	
	public void resetPort(String port) {
		// Same guard as resetIpAddress: the port can only change before the process starts.
		if(!processStarted)
		this.port = port;
	}
	
	public boolean isProcessStarted() {
		return processStarted;
	}


	/**
	 * This class is used to read the output/error stream and redirect it into the log4j logger. Thread is used to not
	 * block the process or task.
	 */
	public static class StreamGobbler extends Thread {

		/**
		 * This is input stream raw character streams.
		 */
		InputStream is;
		/**
		 * This is used to record the type of stream.
		 */
		String type;

		/**
		 * Constructor for StreamGobbler
		 * 
		 * @param is
		 *            -Input stream
		 * @param type
		 *            -Typs of stream whether it is output or error
		 */
		public StreamGobbler(InputStream is, String type) {
			this.is = is;
			this.type = type;
		}

		/**
		 * This method read the stream from output/error stream. This method runs in different thread than main thread.
		 */
		@Override
		public void run() {
			try {
				// Reads with the platform default charset; lines are logged as they arrive so the
				// child process never blocks on a full output or error pipe.
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;

				// Ends only when the stream reaches end of file, which for a process stream means
				// the process has closed it.
				while ((line = br.readLine()) != null) {
					objLogger.info(type + ">" + line);
				}
			} catch (IOException ioe) {
				// A read failure ends this thread quietly after logging; the reader is not closed
				// here.
				ioe.printStackTrace();
				objLogger.error(ioe);
			}
		}
	}
}
