package com.telvizo.sampleutility.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.analysisplugin.IRunUtility;
import com.telvizo.sampleutility.application.utility.UtilityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This worker class executes the selected analysis application.
 * 
 */
public class WRunAnalysisApplication extends Worker
{
	private static Logger objLogger = Logger.getLogger(WRunAnalysisApplication.class.getName());

	/**
	 * This method finds the class to be executed from the properties file. The
	 * method uses an external API to run analysis application.
	 * 
	 * @return boolean returns true on successfully execution
	 */
	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		CGHUtil.setProgressMessage("******************************************************", 3);
		String workflowType = "", input = "", appName = "", className = "";

		boolean bStatus = true;

		WorkSpace workSpace = WorkSpace.getInstance();

		if (workSpace != null)
		{
			// one color extraction channels found during the FE result verification
			ArrayList<String> filesPending = (ArrayList<String>) workSpace.get(500027);

			// One-color channels block the analysis. The list is reset to empty so a later run is
			// not blocked by this run's data.
			if (filesPending != null && filesPending.size() > 0)
			{
				CGHUtil.setProgressMessage(CGHMessages.getMessage(31083), 3);
				CGHUtil.setProgressMessage("");
				workSpace.set(500027, new ArrayList<String>());
				return false;
			}

			appName = (String) workSpace.get(500001);
			className = (String) workSpace.get(500002);
			workflowType = (String) workSpace.get(500003);
			input = (String) workSpace.get(CGHWorkspaceKeys.FE_OUTPUT_MODIFIED_FOLDER);

			String inputArguments[] = { appName, className, workflowType, input };


			if (preCheck(inputArguments))
			{


				String className2Execute = getClass2Exec(inputArguments[0]);

				try
				{

					if (className2Execute == null)
					{
						throw new ClassNotFoundException("No Class entry for " + inputArguments[0]);
					}

					// The plugin class needs a public constructor that takes the application name
					// as a String. Any reflection failure is printed and sets bStatus to false.
					IRunUtility analysisUtility = (IRunUtility) Class.forName(className2Execute).getConstructor(String.class).newInstance(inputArguments[0]);

					if (analysisUtility.canRunAnalysis())
					{
						workSpace.set(CGHWorkspaceKeys.IRUNNING_UTILITY, analysisUtility);

						bStatus = analysisUtility.doAnalysis(inputArguments);
					}else{
						objLogger.warn("Cannot run analysis application " + inputArguments[0] + " as analysisUtility.canRunAnalysis() returned false.");
						bStatus = false;
					}

				}
				catch (ClassNotFoundException | IllegalArgumentException | SecurityException | NoSuchMethodException
						| InstantiationException | IllegalAccessException | InvocationTargetException e)
				{
					bStatus = false;
					e.printStackTrace();
				}

				// The running utility is published under 30273 only while the analysis runs, and
				// this key is cleared after each attempt, including a failed one.
				workSpace.set(CGHWorkspaceKeys.IRUNNING_UTILITY, null);

			}
			
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

		return bStatus;
	}

	/**
	 * This method finds the class to be executed.
	 * 
	 * @param appName
	 * @return
	 */
	private String getClass2Exec(String appName)
	{
		FileInputStream fis = null;

		Properties properties = null;

		try
		{

			// The path is the analysis app folder, then the application name, then app.properties.
			fis = new FileInputStream(UtilityUtil.getAnalysisAppPath() + appName + File.separator + "app.properties");

			properties = new Properties();

			properties.clear();

			properties.load(fis);

			fis.close();

			// The "Class" key names the IRunUtility implementation. If the key is absent this
			// returns null.
			return properties.getProperty("Class");

		}
		catch (FileNotFoundException e)
		{
			objLogger.fatal(new CGHException(1001, e).toString());
		}
		catch (IOException e)
		{
			objLogger.fatal(new CGHException(1001, e).toString());
		}

		return null;
	}

	/**
	 * Method checks for the pre-condition before executing the application.
	 * 
	 * @param inputArguments
	 * @return
	 */
	private boolean preCheck(String inputArguments[])
	{
		if (inputArguments != null)
		{
			// The loop reads exactly four entries: application, class, workflow type and input
			// location. All of them must be non-null.
			for (int i = 0; i < 4; i++)
			{
				if (inputArguments[i] == null)
				{
					objLogger.debug("Either Application/Type/Workflow is null");

					return false;
				}
			}
		}
		else
		{
			objLogger.debug("Either Application or Input Location not provided.");
			return false;
		}

		return true;
	}

}
