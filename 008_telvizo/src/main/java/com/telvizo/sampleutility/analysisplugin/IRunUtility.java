package com.telvizo.sampleutility.analysisplugin;

/**
 * An analysis application the sample utility can run. Implementations are loaded by class name
 * and need a public constructor taking the application type as a String.
 */
public interface IRunUtility {

	/**
	 * Whether the analysis can run now.
	 */
	public boolean canRunAnalysis();

	/**
	 * Runs the analysis with the given arguments; true when it succeeded.
	 */
	public boolean doAnalysis(String[] arguments);

	/**
	 * The application types (such as CGH or CHIP) whose workflows this application offers.
	 */
	public String[] getApplicationTyes();

	/**
	 * The names of the workflows of the given application type.
	 */
	public String[] getWorkflowListByType(String type);
}
