/*
 * Runs external commands and waits for them to finish, reading its settings from a job executor
 * property file whose path comes from PipelineUtil's application properties, so loading this class
 * first loads PipelineUtil. startProcess starts the command plus two StreamGobbler threads that
 * copy its error and output streams to standard output and the log.
 */
package com.telvizo.cgh.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ProcessCreator {

	private static Logger objLogger = Logger.getLogger(ProcessCreator.class.getName());
	/**
	 * Filled once during class loading; getProcessProperty reads from it.
	 */
	static Properties processConfig = new Properties();
	static {

		try {
			String jobProperty = PipelineUtil.getApplicationProperty("JOB_EXECUTOR_PROPERTY_FILE");
			InputStream iStream = new FileInputStream(new File(jobProperty));
			processConfig.clear();
			processConfig.load(iStream);
			iStream.close();
		} catch (IOException ioe) {

			ioe.printStackTrace();
			objLogger.error(ioe);
		}
	}

	public static String getProcessProperty(String propName) {
		return processConfig.getProperty(propName);
	}

	/**
	 * Start a process as per the command passed as a list
	 * 
	 * @param command
	 * @return
	 */
	public static boolean startProcess(ArrayList<String> command, String workingDir, boolean isRunAsAdmin) {

		Process proc = null;
		String[] arguments = null;
		boolean processStarted = false;
		try {
			if (command != null) {
				// Execute the command.

				arguments = command.toArray(new String[command.size()]);
				
				
				for (String tempString : arguments) {
					System.out.println("Arguement= " + tempString);
				}
				// The working directory defaults to the JVM's user.dir when workingDir is null or
				// blank.
				ProcessBuilder lb = new ProcessBuilder(arguments);

				if (workingDir != null && workingDir.trim().length() > 0) {
					lb.directory(new File(workingDir));
				} else {
					lb.directory(new File(System.getProperty("user.dir")));
				}
				proc = lb.start();
				processStarted = true;
				// Both streams are drained on their own threads so the child cannot stall on a
				// full pipe while this thread waits.
				StreamGobbler errorGobbler = new StreamGobbler(proc.getErrorStream(), "ERROR");
				StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(), "OUTPUT");

				errorGobbler.start();
				outputGobbler.start();

				// The result is true only when the process started and exited with 0; a null
				// command or any exception gives false. waitFor does not wait for the gobblers, so
				// lines may still be echoed after this method returns.
				int exitVal = proc.waitFor();
				if (exitVal != 0) {
					processStarted = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(e);
		}
		return processStarted;

	}

	// Reads a process stream and echoes each line to stdout and the log
	static class StreamGobbler extends Thread {

		InputStream is;
		String type;

		StreamGobbler(InputStream is, String type) {

			this.is = is;
			this.type = type;
		}

		@Override
		public void run() {

			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {

					System.out.println(type + ">" + line);
					objLogger.info(type + ">" + line);

				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				objLogger.error(ioe);
			}
		}
	}

}
