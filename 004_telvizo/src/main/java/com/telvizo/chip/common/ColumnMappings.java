package com.telvizo.chip.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ColumnMappings {
	/*
	 * Design specific mappings for Axon column names to cgh core column names.
	 */
	static HashMap<String, String> designMap = null;
	/*
	 * Array specific mappings for Axon column names to cgh core column names.
	 */
	static HashMap<String, String> arrayMap = null;

	public static final String LogRatioAxon = "Log Ratio (635/532)";

	public static void freeResources() {
		designMap = null;
		arrayMap = null;
	}

	/**
	 * Returns Axon Array name when core module column name is given.
	 * 
	 * @param feName
	 * @return
	 */
	public static String getAxonArrayName(String feName) {
		// Maps are built lazily and rebuilt after freeResources, so callers need no setup step.
		if (arrayMap == null) {
			populateArrayNameMappings();
		}
		// containsValue is case-sensitive while the loop below compares ignoring case, so only an
		// exact-case core name reaches the loop.
		if (arrayMap.containsValue(feName)) {
			Set<String> feNames = arrayMap.keySet();
			Iterator<String> itr = feNames.iterator();
			while (itr.hasNext()) {
				String feCol = itr.next();
				String axName = arrayMap.get(feCol);
				if (axName.equalsIgnoreCase(feName)) {
					// Returns the first key found; HashMap iteration order is unspecified, so
					// duplicate values would give an arbitrary key.
					return feCol;
				}
			}
		}
		return null;
	}

	/**
	 * Returns core module array column name when Axon column name is given.
	 * 
	 * @param axonName
	 * @return
	 */
	public static String getFEArrayName(String axonName) {
		if (arrayMap == null) {
			populateArrayNameMappings();
		}
		return arrayMap.get(axonName);
	}

	/**
	 * Returns Axon Design name when core module column name is given.
	 * 
	 * @param feName
	 * @return
	 */
	public static String getAxonDesignName(String feName) {
		if (designMap == null) {
			populateDesignNameMappings();
		}
		// Same reverse lookup as for arrays: exact-case containsValue first, then a
		// case-insensitive scan of the keys.
		if (designMap.containsValue(feName)) {
			Set<String> feNames = designMap.keySet();
			Iterator<String> itr = feNames.iterator();
			while (itr.hasNext()) {
				String feCol = itr.next();
				String axName = designMap.get(feCol);
				if (axName.equalsIgnoreCase(feName)) {
					return feCol;
				}
			}
		}
		return null;
	}

	/**
	 * Returns core module design column name when Axon column name is given.
	 * 
	 * @param axonName
	 * @return
	 */
	public static String getFEDesignName(String axonName) {
		if (designMap == null) {
			populateDesignNameMappings();
		}
		return designMap.get(axonName);
	}

	/**
	 * Keys are Axon column names and values are core column names, so lookups by core name must
	 * search values.
	 */
	private static void populateDesignNameMappings() {
		designMap = new HashMap<String, String>();
		designMap.put("ID", "ProbeName");
		designMap.put("RefNumber", "FeatureNum");
		designMap.put("TopHit", "Accession");

	}

	/**
	 * Keys are Axon column names and values are core column names; the log ratio key is shared
	 * through LogRatioAxon.
	 */
	private static void populateArrayNameMappings() {
		arrayMap = new HashMap<String, String>();
		arrayMap.put("F635 Median", "rMedianSignal");
		arrayMap.put("F532 Median", "gMedianSignal");
		arrayMap.put("B635 Median", "rBGMedianSignal");
		arrayMap.put("B532 Median", "gBGMedianSignal");
		arrayMap.put("B635 SD", "rBGPixSDev");
		arrayMap.put("B532 SD", "gBGPixSDev");
		arrayMap.put(LogRatioAxon, "LogRatio");
	}

}
