/*
 * Loads a properties file and turns each key starting with COUPLE_ into a SingleCellWorkflow, in
 * the order the keys appear in the file. The constructor does all the work: readParameters fills
 * an order-keeping MyProperties from the path, then generateParameters picks one location property
 * by the IS_FE_FILES flag and hands it, the key, its value and the flag to each workflow. Failures
 * are logged, not thrown, so getWorkflows returns whatever was built before a failure, possibly
 * nothing.
 */
package com.telvizo.ivf;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class ParameterReader {
	private static Logger log = Logger.getLogger(ParameterReader.class.getName());

	private String propertyFilePath;
	/**
	 * MyProperties makes keySet iterate in file order, which fixes the order of the workflows
	 * list.
	 */
	private MyProperties parameterProperties = new MyProperties();
	private List<SingleCellWorkflow> workflows = new ArrayList<SingleCellWorkflow>();

	public ParameterReader(String propertyFilePath) {
		super();
		this.propertyFilePath = propertyFilePath;

		readParameters();

		if (parameterProperties != null) {
			generateParameters();
		}
	}

	private void readParameters() {
		log.debug("readParameters() : reading parameters from properties file.");
		try {
			FileInputStream in = new FileInputStream(propertyFilePath);
			parameterProperties.clear();
			parameterProperties.load(in);
			in.close();
		} catch (Exception e) {
			log.error("readParameters() : Error occured --> " + new SingleCellException(e));
		}
	}

	private void generateParameters() {
		try {
			log.debug("generateParameters() : generating parameters from properties file");
			// Boolean.parseBoolean is true only for "true" in any letter case; a missing key gives
			// null and so false, which selects the SHP_FILE_LOCATION branch.
			boolean isFeFiles = Boolean.parseBoolean(parameterProperties.getProperty("IS_FE_FILES"));
			if (isFeFiles) {
				String outputFolder = parameterProperties.getProperty("MODIFIED_OUTPUT_FOLDER");
				log.debug("generateParameters() : Output location = " + outputFolder);
				for (Object keyObject : parameterProperties.keySet()) {
					String key = keyObject.toString();
					// For example, keys COUPLE_1 and COUPLE_2 yield two workflows in that order,
					// and every other key is skipped.
					if (key.startsWith("COUPLE_")) {
						String couple = parameterProperties.getProperty(key);
						SingleCellWorkflow fEWorkflows = new SingleCellWorkflow(key, outputFolder, couple, isFeFiles);
						workflows.add(fEWorkflows);
					}
				}
			} else {
				String shpFileLocation = parameterProperties.getProperty("SHP_FILE_LOCATION");
				log.debug("generateParameters() : SHP File location = " + shpFileLocation);
				for (Object keyObject : parameterProperties.keySet()) {
					String key = keyObject.toString();
					if (key.startsWith("COUPLE_")) {
						String couple = parameterProperties.getProperty(key);
						SingleCellWorkflow fEWorkflows = new SingleCellWorkflow(key, shpFileLocation, couple, isFeFiles);
						workflows.add(fEWorkflows);
					}
				}
			}

		} catch (Exception e) {
			// An exception from building one workflow ends the loop; workflows added before it
			// stay in the list.
			log.error("generateParameters() : Error occured --> " + new SingleCellException(e));
		}

	}

	/**
	 * Returns the internal list itself, so a caller's changes to it also change this reader's
	 * list.
	 */
	public List<SingleCellWorkflow> getWorkflows() {
		return workflows;
	}

	// Properties that keep their keys in insertion order.
	static class MyProperties extends Properties {
		private static final long serialVersionUID = 7122064236244067870L;

		/**
		 * Filled only through put, which Properties.load calls for each entry it reads.
		 */
		private final HashSet<Object> keys = new LinkedHashSet<Object>();

		@Override
		public Enumeration<Object> keys() {
			return Collections.enumeration(keys);
		}

		@Override
		public Set<Object> keySet() {
			return keys;
		}

		/**
		 * A repeated key keeps its first position in the set while super.put replaces its value
		 * with the later one.
		 */
		@Override
		public Object put(Object key, Object value) {
			keys.add(key);
			return super.put(key, value);
		}
	}

}
