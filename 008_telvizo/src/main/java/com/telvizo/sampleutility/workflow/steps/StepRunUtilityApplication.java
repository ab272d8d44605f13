/*
 * Launches an external Java application as a child process for one workflow step and reports its
 * error output as progress. processStep unpacks a list input holding a String array of application
 * details, an input location string and a map. preCheck validates the first two before anything
 * runs. getArgumentList then reads the application's app.properties to build the command line, and
 * the child's stderr lines are forwarded one by one as progress messages. The method returns null
 * on every path.
 */
package com.telvizo.sampleutility.workflow.steps;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.sampleutility.application.utility.UtilityUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class StepRunUtilityApplication implements Step {

	private static Logger objLogger = Logger.getLogger(StepRunUtilityApplication.class
			.getName());

	@Override
	public Object processStep(Object input) throws CGHException {
		objLogger.debug("Starting StepRunUtiliyApplication.processStep()");
		ArrayList arrFinalAppDetails = (ArrayList) input;
		// Three parts: AppName/Type/WorkflowName
		String[] arrAppDetails = (String[]) arrFinalAppDetails
				.get(0);
		// Input location
		String strInput = (String) arrFinalAppDetails.get(1);
		HashMap extraParams = (HashMap) arrFinalAppDetails.get(2);
		// The process is started only when preCheck passes; otherwise just an error is logged and
		// the step still returns null.
		if (preCheck(arrAppDetails, strInput)) {
			try {
				//Contains the pattern of arguments
				List<String> argList = getArgumentList(arrAppDetails, strInput,
						extraParams);
				ProcessBuilder processBuilder = new ProcessBuilder(argList);
				// Only stderr is read here. Stdout goes to this process's own stdout, so the
				// child cannot block on a full stdout pipe.
				processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
				Process process = processBuilder.start();
				InputStreamReader inputstreamreader = null;
				BufferedReader bufferedreader = null;
				String strReturned = null;
				inputstreamreader = new InputStreamReader(process
						.getErrorStream());
				bufferedreader = new BufferedReader(inputstreamreader);
				// readLine returns null once the child closes its error stream, normally when it
				// exits, so this loop keeps the step running for the child's lifetime.
				while ((strReturned = bufferedreader.readLine()) != null) {// error stream of the process
					// Each stderr line is passed on individually with level 3.
					CGHUtil.setProgressMessage(strReturned, 3);
				}
			} catch (IOException ioe) {
				// These failures are logged and not rethrown, so the caller receives the same null
				// as after a successful run.
				objLogger.error("IOException on running process", ioe);
				ioe.printStackTrace();
			} catch (OutOfMemoryError outofmem) {
				objLogger.error("Out of Memory Error occured on running process", outofmem);
				outofmem.printStackTrace();
			}

			catch (Exception exception) {
				objLogger.error("Exception occured on running process", exception);
				exception.printStackTrace();

			}

		} else {
			objLogger.error("Parameters invalid / incomplete for running application.");

		}

		objLogger.debug("Finisihed StepRunUtiliyApplication.processStep()");
		return null;
	}

	/**
	 * Builds the command line for launching the application jar.
	 */
	private List<String> getArgumentList(String[] arrAppDetails,
			String strInput, HashMap extraParams) {
		// No further check required
		// Get the app properties
		String strAppName = arrAppDetails[0];
		
		//Fetch application properties
		Properties prop = null;
		try
		{
			// The properties file is looked up in a folder named after the application name,
			// element 0 of the details array.
			String strAppPath = UtilityUtil.getAnalysisAppPath() + strAppName + File.separator;
		    FileInputStream fin = new FileInputStream(strAppPath + "app.properties");
			prop = new Properties();
			prop.clear();
			prop.load(fin);
			fin.close();
		}
		catch (FileNotFoundException filenotfoundexception)
		{
			objLogger.fatal (new CGHException (1001, filenotfoundexception).toString());
		}
		catch (IOException ioe)
		{
			objLogger.fatal (new CGHException (1001, ioe).toString());
		}

		//Constructing list in order
		List<String> argList = new ArrayList<String>();
		// The order matters: JVM executable, heap option, -jar, jar, app arguments, input. For
		// example, with an empty app.properties, details {"X","T","W"} and input "/in" this gives
		// [java, -Xmx512m, -jar, app, T, W, /in].
		argList.add(prop.getProperty("JAVA", "java"));
		argList.add(prop.getProperty("HEAP_SIZE", "-Xmx512m"));
		argList.add("-jar");
		argList.add(prop.getProperty("JAR", "app"));

		// Starting at 1 skips the application name, which only selects the properties folder.
		for (int i = 1; i < arrAppDetails.length; i++) {
			argList.add(arrAppDetails[i]);
		}
		argList.add(strInput);
		objLogger.error(argList.toString());
		return argList;
	}

	/**
	 * Method to check validity of parameters.
	 */
	private boolean preCheck(String[] arrAppDetails, String strInput) {
		if (arrAppDetails == null || strInput == null) {
			objLogger.debug("Either Application or Input Location not provided.");
			return false;
		}
		// Only the first three entries are checked; any later entries are still appended as
		// arguments by getArgumentList.
		for (int i = 0; i < 3; i++) {
			if (arrAppDetails[i] == null) {
				objLogger.debug("Either Application/Type/Workflow is null");
				return false;
			}
		}
		return true;
	}

}
