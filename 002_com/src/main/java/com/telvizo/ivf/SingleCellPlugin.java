/*
 * Command-line entry point that reads workflows from a properties file named by the sixth argument
 * and runs them through SingleCellChannelWorkflowExecutor. It then logs the elapsed wall-clock
 * time as minutes and seconds.
 */
package com.telvizo.ivf;

import org.apache.log4j.Logger;

public class SingleCellPlugin {

	private static Logger log = Logger.getLogger(SingleCellPlugin.class.getName());

	public static void main(String[] args) {
		log.info("main() : Single Cell Plugin started");

		// Time noting for performance
		long pluginStartTime = System.currentTimeMillis();

		// This check covers args[0] and requires at least six arguments, as the path is
		// read from args[5].
		if (args == null || args.length < 6 || args[0].isEmpty()) {
			log.error("main() : Plugin properties file location not parsed or null, hence plugin terminated.");
			return;
		}
		// Only args[5] is used as a value; args[0] is only checked for being non-empty, and
		// args[1] to args[4] are not read here.
		String propertyFileLocation = args[5];
		log.debug("main() : Property File Location = " + propertyFileLocation);

		// Reading all parameters from property file
		log.debug("main() : Start --> parameter reading");
		ParameterReader parameter = new ParameterReader(propertyFileLocation);
		log.debug("main() : End --> parameter reading");

		log.debug("main() : Start --> execute single cell channel workflow");
		SingleCellChannelWorkflowExecutor singleCellExecutor = new SingleCellChannelWorkflowExecutor(
				parameter.getWorkflows());
		singleCellExecutor.execute();
		log.debug("main() : End --> execute single cell channel workflow");

		// final time noting
		long pluginEndTime = System.currentTimeMillis();

		long totalTimeTakenInMilis = pluginEndTime - pluginStartTime;
		// For 125000 ms this gives 125000 / 1000 / 60 = 2 minutes and 125 % 60 = 5 seconds, logged
		// as "2:5" with no zero padding.
		long totalTimeTaken = totalTimeTakenInMilis / 1000 / 60;
		long remainingSecondsTaken = totalTimeTakenInMilis / 1000 % 60;
		log.info("main() : Single Cell Plugin completed. Time taken : " + totalTimeTaken + ":" + remainingSecondsTaken
				+ " min");

	}

}
